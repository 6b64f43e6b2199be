/*
 * Pairs the chat view, which shows a title and chat messages and extends LoginView, with a
 * presenter type that adds nothing to LoadingView.
 */
package com.zenvelix.chinese.view.page.chat;

import com.zenvelix.chinese.model.bean.ChatMessage;
import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

import java.util.List;

public interface ChatContract {

  interface ChatView extends LoginView {
    void showMessages(List<ChatMessage> messages);
    void showTitle(String title);

  }

  interface ChatPresenter extends LoadingView {

  }

}
