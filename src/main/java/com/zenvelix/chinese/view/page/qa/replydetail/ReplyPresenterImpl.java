/*
 * Sends a reply through the repository and reports the outcome to the reply view. submitReply
 * disables the reply button, shows a loading dialog and calls postReplyQuestion for any nonzero
 * reply type or postReplyOtherReply for type 0, passing two progress listeners that forward upload
 * percentages to the view. The request runs on the RxJava io scheduler and its result is observed
 * on the Android main thread. Success calls onQuestionSubmitted or onAnswerSubmitted, while errors
 * are mapped to messages before the button is re-enabled.
 */
package com.zenvelix.chinese.view.page.qa.replydetail;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.responsedata.PostReply;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.net.ProgressListener;
import com.zenvelix.chinese.util.StringUtils;

import io.reactivex.functions.Consumer;

import retrofit2.Call;
import retrofit2.Response;

public class ReplyPresenterImpl implements ReplyContract.ReplyPresenter {

    /**
     * Every progress, success and error callback reports through this view, which is held for the
     * presenter's whole life.
     */
    private ReplyContract.ReplyView view;
    // model data source
    private Repository repository = Repository.getInstance();

    public ReplyPresenterImpl(ReplyContract.ReplyView view) {
        this.view = view;
    }

    @Override
    public void submitReply(int replyType, String comment, int qaReplyId, String voicePath, String imagePath) {
        int pr = 0;
        // Disabled before any work so the button cannot start a second upload; only the error
        // consumers turn it back on.
        view.setReplyEnabled(false);
        // each attached file adds 100 to the progress base
        if (!StringUtils.isEmpty(voicePath)) {
            pr = pr + 100;
        }
        // StringUtils.isEmpty decides whether a path counts. Example: a voice path and an image
        // path both given make the base 200, neither gives 0.
        if (!StringUtils.isEmpty(imagePath)) {
            pr = pr + 100;
        }
        view.showLoadingDialog();
        // pr is reassigned above, so the anonymous listeners cannot capture it; this final copy is
        // what they read.
        final int startPr = pr;
        if (replyType != 0) {
            repository.postReplyQuestion(comment, qaReplyId, voicePath, imagePath,
                    new ProgressListener() {

                        @Override
                        public void onProgress(long total, long progress) {
                            // The float cast avoids integer division, which would stay 0 until the
                            // upload finished. Example: 512 of 2048 bytes gives 0.25 * 100 = 25,
                            // sent with the file-count base as the first argument.
                            view.onUploadProgress(startPr, (int) (((float) progress / total) * 100));
                        }

                        @Override
                        public void onComplete(Call call, Response response) {

                        }

                        @Override
                        public void onFailure(Call call, Throwable ex) {
                        }


                    },
                    // upload image progress
                    new ProgressListener() {

                        @Override
                        public void onProgress(long total, long progress) {
                            // Forwards image upload progress the same way, with the same base as
                            // the first argument.
                            view.onUploadProgress(startPr, (int) (((float) progress / total) * 100));
                        }

                        @Override
                        public void onComplete(Call call, Response response) {

                        }

                        @Override
                        public void onFailure(Call call, Throwable ex) {
                        }


                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                                   @Override
                                   public void accept(Object o) throws Exception {
                                       handleReply((PostReply) o);
                                   }

                                   public void handleReply(PostReply postReply) throws Exception {
                                       view.hideProgress();
                                       // onQuestionSubmitted finishes the activity, and the
                                       // success text is then shown through showErrorMessage.
                                       view.onQuestionSubmitted(postReply.getReply());
                                       view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_submit_successd));
                                   }
                               },
                            // error process
                            new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    handleError((Throwable) o);
                                }

                                public void handleError(Throwable throwable) throws Exception {
                                    view.hideProgress();
                                    // For an ApiException the mapped text is shown first, then the
                                    // raw message as well; the button is re-enabled afterwards so
                                    // the user can submit again.
                                    if (throwable instanceof ApiException) {
                                        showErrorMessage(((ApiException) throwable).getCode());
                                    }
                                    com.socks.library.KLog.e(throwable.getMessage());
                                    view.showErrorMessage(throwable.getMessage());
                                    view.setReplyEnabled(true);
                                }
                            });
        } else {
            // Type 0 goes through postReplyOtherReply with the same arguments and listener layout
            // as the question branch.
            repository.postReplyOtherReply(comment, qaReplyId, voicePath, imagePath,
                    new ProgressListener() {

                        @Override
                        public void onProgress(long total, long progress) {
                            // Same float percentage as the other branch; each value is also
                            // written to the error-level log.
                            int pros = ((int) (((float) progress / total) * 100));
                            view.onUploadProgress(startPr, pros);
                            com.socks.library.KLog.e("showWaitingDialog : postReplyOtherReply+onLoading+pr:" + pros);
                        }

                        @Override
                        public void onComplete(Call call, Response response) {

                        }

                        @Override
                        public void onFailure(Call call, Throwable ex) {
                        }


                    },
                    // upload image progress
                    new ProgressListener() {

                        @Override
                        public void onProgress(long total, long progress) {
                            int pros = ((int) (((float) progress / total) * 100));
                            view.onUploadProgress(startPr, pros);
                            com.socks.library.KLog.e("showWaitingDialog : UploadCallback+onLoading+pr:" + pros);
                        }

                        @Override
                        public void onComplete(Call call, Response response) {

                        }

                        @Override
                        public void onFailure(Call call, Throwable ex) {
                        }


                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                                   @Override
                                   public void accept(Object qaQuestion) throws Exception {
                                       handleReply((PostReply) qaQuestion);
                                   }

                                   public void handleReply(PostReply question) throws Exception {
                                       view.hideProgress();
                                       // Success here goes to onAnswerSubmitted, which also sets
                                       // the result and finishes the activity before the success
                                       // text is shown.
                                       view.onAnswerSubmitted(question.getReply());
                                       view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_submit_successd));
                                   }
                               },
                            // error process
                            new Consumer() {
                                @Override
                                public void accept(Object throwable) throws Exception {
                                    handleError((Throwable) throwable);
                                }

                                public void handleError(Throwable throwable) throws Exception {
                                    // Same error handling as the question branch: mapped text for
                                    // an ApiException, then the raw message, then the button is
                                    // re-enabled.
                                    view.hideProgress();
                                    if (throwable instanceof ApiException) {
                                        showErrorMessage(((ApiException) throwable).getCode());
                                    }
                                    com.socks.library.KLog.e(throwable.getMessage());
                                    view.showErrorMessage(throwable.getMessage());
                                    view.setReplyEnabled(true);
                                }
                            });
        }
    }

    /**
     * 10011 maps to the need-login text and 10012 to the no-permission text. Every other code
     * shows the qa_answer_submit_failed string. The caller then shows the raw throwable message.
     */
    private void showErrorMessage(int errCode) {
        switch (errCode) {
            case 10011:
                view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_need_login));
                break;
            case 10012:
                view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_no_permision));
                break;
            default:
                view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_submit_failed));
        }
    }
}
