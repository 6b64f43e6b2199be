/*
 * Pairs the entry screen's presenter and view interfaces, neither of which adds members of its
 * own.
 */
package com.zenvelix.chinese.view.page.leveltest.entry;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public class EntryContract {
    interface Presenter extends LoadingView {

    }

    interface View extends LoginView {
    }
}
