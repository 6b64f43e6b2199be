/*
 * Pairs a presenter role, extending LoadingView, with a view role extending LoginView that
 * receives a loaded PinyinCourse or an error message.
 */
package com.zenvelix.chinese.view.page.pinyin;

import com.zenvelix.chinese.model.bean.pinyin.PinyinCourse;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public interface PinyinContract {

    interface PinyinPresenter extends LoadingView {

    }

    interface PinyinView extends LoginView {

        void showCourse(PinyinCourse course);

        void showError(String errorMessage);
    }
}
