package com.zenvelix.chinese.view.widget.layoutmanager;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * FlexboxLayoutManager for the word-block lists of the compose exercises.
 */
public class CustomFlexBoxLayoutManager extends FlexboxLayoutManager {
}
