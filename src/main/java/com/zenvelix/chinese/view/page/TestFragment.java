package com.zenvelix.chinese.view.page;

/**
 * Empty page behind the debug route 10086.
 */
public class TestFragment extends BaseFragment {
}
