package com.zenvelix.chinese.view.page.settings.feedback;

import com.zenvelix.chinese.view.page.LoadingView;
import com.zenvelix.chinese.view.page.LoginView;

public interface FeedBackContract {

  /**
   * reset is called once a send attempt succeeds.
   */
  interface FeedBackView extends LoginView {
    void reset();
  }

  interface FeedBackPresenter extends LoadingView {
  }
}
