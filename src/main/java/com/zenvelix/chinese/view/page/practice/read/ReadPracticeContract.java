/*
 * Pairs a read-practice view that shows a score, its text and a flag with a presenter that submits
 * recorded audio for marking.
 */
package com.zenvelix.chinese.view.page.practice.read;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public class ReadPracticeContract {

    interface ReadPracticeView extends LoginView {
        void showScore(int points, String message, boolean markError);
    }

    interface ReadPracticePresenter extends LoadingView {
        void markPracticeAudio(String practiceId, String audioPath);
    }
}
