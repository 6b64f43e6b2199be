/*
 * Declares the two interfaces a pinyin practice screen and its presenter share. The presenter
 * loads either all practices of a course or only its mistake practices, then hands the view a map
 * keyed by integer id or reports an error.
 */
package com.zenvelix.chinese.view.page.pinyin.practice;

import android.annotation.SuppressLint;
import android.support.v4.util.ArrayMap;

import com.zenvelix.chinese.model.bean.pinyin.PinyinPractice;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public interface PinyinPracticeContract {
    interface PracticeView extends LoginView {

        void showPractices(ArrayMap<Integer, PinyinPractice> list);

        void showError(String message);
    }

    interface PracticePresenter extends LoadingView {

        void loadPinyinCourse(int id);

        @SuppressLint("CheckResult")
        void loadMistakePractices(int courseId);
    }
}
