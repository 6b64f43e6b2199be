/*
 * Sends feedback through the repository inherited from AccountPresenter2 on an IO thread and
 * reports back to the view on the main thread. A loading dialog brackets the request. Success
 * hides it and calls reset on the view. Failure hides it and shows the error message.
 */
package com.zenvelix.chinese.view.page.settings.feedback;

import com.socks.library.KLog;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FeedBackPresenterImpl extends AccountPresenter2
  implements FeedBackContract.FeedBackPresenter {

  FeedBackContract.FeedBackView view;

  public FeedBackPresenterImpl(FeedBackContract.FeedBackView view) {
    this.view = view;
  }

  /**
   * Takes the mail address first, while postFeedback takes the opinion first; the call below swaps
   * the two to match.
   */
  public void sendFeedback(String mailAddress, String opinion) {
    // Shown before subscribing. Both handlers hide it, so every outcome closes it.
    view.showLoadingDialog();
    repository
      .postFeedback(opinion, mailAddress)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        new Consumer<RequestResult<String>>() {
          @Override
          public void accept(RequestResult<String> result) throws Exception {
            handleResult(result);
          }

          // The result's content is not checked; any emitted result counts as success.
          public void handleResult(RequestResult<String> result) throws Exception {
            KLog.d("Successful Feedback");
            view.hideProgress();
            view.reset();
          }
        },
        new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            handleError(throwable);
          }

          // Failure keeps the typed text and the screen open for a retry, and says why it failed.
          public void handleError(Throwable throwable) throws Exception {
            view.hideProgress();
            // Throwable.getMessage can return null, which is then what gets shown and logged.
            view.showErrorMessage(throwable.getMessage());
            KLog.e(throwable.getMessage());
          }
        });
  }

}
