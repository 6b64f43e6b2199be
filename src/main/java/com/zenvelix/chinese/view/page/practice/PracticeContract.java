/*
 * Groups the practice screen's view interfaces: PracticeView adds delivering loaded practices or
 * an error message to the LoginView contract.
 */
package com.zenvelix.chinese.view.page.practice;

import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public class PracticeContract {
    interface PracticeBaseView extends LoadingView {
    }

    interface PracticeView extends LoginView {
        void showPractices(List<Practicebean> practices);

        void showError(String error);
    }
}
