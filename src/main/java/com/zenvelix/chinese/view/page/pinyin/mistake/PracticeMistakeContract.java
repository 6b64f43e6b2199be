/*
 * Pairs a presenter that loads a course's mistakes with a view that receives them as a map.
 */
package com.zenvelix.chinese.view.page.pinyin.mistake;

import android.support.v4.util.ArrayMap;

import com.zenvelix.chinese.model.bean.pinyin.PinyinPractice;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

/**
 * Contract between the practice mistake view and its presenter
 */
public interface PracticeMistakeContract {

    interface MistakePresenter extends LoadingView {
        void loadMistakes(int courseId);
    }

    interface MistakeView extends LoginView {
        /**
         * Keys are practice ids and values the matching practices; an empty map means there is
         * nothing to show.
         */
        void showMistakes(ArrayMap<Integer, PinyinPractice> practices);
    }
}
