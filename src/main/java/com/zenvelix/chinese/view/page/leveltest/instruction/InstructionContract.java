/*
 * Declares the instruction screen's presenter and view. The view adds only setButtonState, which
 * takes a FutureData test status and whether a report exists.
 */
package com.zenvelix.chinese.view.page.leveltest.instruction;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public class InstructionContract {
    interface Presenter extends LoadingView {

    }

    interface View extends LoginView {
        void setButtonState(int btnState, boolean hasTestReport);
    }
}
