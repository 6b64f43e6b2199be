/*
 * Defines the contract between the course detail screen and its presenter: the view side takes a
 * title and four lists (sentences, words, characters and grammar) to display, and the presenter
 * side carries loading-view behaviour.
 */
package com.zenvelix.chinese.view.page.coursedetail;

import com.zenvelix.chinese.model.bean.ChatMessage;
import com.zenvelix.chinese.model.bean.coursedetailbean.CharacterBean;
import com.zenvelix.chinese.model.bean.coursedetailbean.GrammerBean;
import com.zenvelix.chinese.model.bean.coursedetailbean.WordBean;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public interface CourseDetailContract {

    interface Presenter extends LoadingView {

    }

    interface View2 extends LoginView {

        void setTitle(String title);

        void showSentences(final List<ChatMessage> sentences);

        void showWords(List<WordBean> words);

        void showCharacters(List<CharacterBean> characters);

        void showGrammars(List<GrammerBean> grammars);

    }

}
