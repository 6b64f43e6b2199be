/*
 * Pairs the view and presenter roles of the phonetic grid screen: the view accepts a map of
 * syllables or an error message, and the presenter role adds nothing beyond LoadingView.
 */
package com.zenvelix.chinese.view.page.pinyin.phonetic;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.Map;

/**
 * Contract for phonetic generate
 */

public interface PhoneticContract {

    interface PhoneticViewContract extends LoginView {
        void showPhonetics(Map<String, String> phoneticMap);
        void showError(String message);
    }

    interface PhoneticPresenterContract extends LoadingView {
    }
}
