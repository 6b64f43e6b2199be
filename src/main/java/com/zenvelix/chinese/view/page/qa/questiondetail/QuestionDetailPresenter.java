/*
 * Loads a question with its replies and posts actions on its replies for the question-detail
 * screen. Each request goes through the shared Repository on an io thread, and results are
 * delivered to the view on the main thread. Three volatile flags link the calls. loading stops a
 * second page request while one is in flight. hasMore ends paging once a page returns fewer than
 * 10 replies, and loadQuestionDetail turns it back on. relatedLoaded makes related questions load
 * at most once. The like, best-answer, report, delete and close actions each post one request and
 * report the outcome through the view.
 */
package com.zenvelix.chinese.view.page.qa.questiondetail;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.bean.qa.QuestionDetail;
import com.zenvelix.chinese.model.bean.qa.RelatedQuestions;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.request.qa.CloseAnswer;
import com.zenvelix.chinese.model.request.qa.DeleteReply;
import com.zenvelix.chinese.model.request.qa.LikeReply;
import com.zenvelix.chinese.model.request.qa.Report;
import com.zenvelix.chinese.model.request.qa.SetBestAnswer;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.view.page.LoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QuestionDetailPresenter implements QuestionDetailContract.CommentCallback {


    private QuestionDetailContract.QuestionDetailView view;

    private Repository repository;
    /**
     * Read on the io thread inside the detail map and written on the main thread by the
     * related-questions consumer, hence volatile. It becomes true only after a successful related
     * fetch.
     */
    private volatile boolean relatedLoaded;
    /**
     * Cleared only inside fetchQuestionDetail's map, when a page has fewer than 10 replies.
     * loadQuestionDetail sets it back to true before it fetches.
     */
    private volatile boolean hasMore;
    private String submitSuccessText;

    /**
     * hasMore starts true so the first loadMoreReplies is allowed. relatedLoaded starts false so
     * the first short page triggers the related-questions fetch.
     */
    public QuestionDetailPresenter(QuestionDetailContract.QuestionDetailView view) {
        this.view = view;
        repository = Repository.getInstance();
        relatedLoaded = false;
        hasMore = true;
        // Read once at construction. It is shown after most successful posts.
        submitSuccessText = PandaApplication.getInstance().getResources()
                .getString(R.string.qa_answer_submit_successd);
    }

    /**
     * order picks both the layout and the view callback: "bottom" is a load-more page with no
     * pinning, and any other value pins the best reply first. order must be non-null, because
     * equals is called on it.
     */
    private void fetchQuestionDetail(final String questionId, final String sort, final String order) {
        // view.getQuestionCode() is read on the calling thread when the chain is built, not later
        // on the io thread.
        repository.getQuestionDetail(questionId, sort, order, view.getQuestionCode())
                .subscribeOn(Schedulers.io())
                .map(new Function<RequestResult<QuestionDetail>, QuestionDetail>() {
                    @Override
                    public QuestionDetail apply(@NonNull RequestResult<QuestionDetail> detailRequestResult) throws Exception {
                        // Cleared as soon as the data arrives, on the io thread and before the
                        // view is updated. A load-more can therefore start again while this page
                        // is still being shown.
                        loading = false;
                        // A null getData() throws a NullPointerException at getReplys below.
                        // RxJava sends that to the error consumer, which also clears loading.
                        QuestionDetail questionDetail = detailRequestResult.getData();
                        List<Reply> replies = questionDetail.getReplys();
                        // Ten replies is treated as a full page. For example, 7 replies sets
                        // hasMore to false and asks for related questions, while exactly 10 leaves
                        // hasMore unchanged so paging can continue.
                        if (replies == null || replies.size() < 10) {
                            // if replies not exists or it's size less than 10, we set has more flag to false
                            hasMore = false;
                            if (!relatedLoaded) {
                                // Runs on the io thread. fetchRelatedQuestions subscribes its own
                                // chain and returns at once, so this page is not delayed.
                                fetchRelatedQuestions(questionId);
                            }
                        }
                        if (!order.equals("bottom")) {
                            //pinned the best answer to top
                            Reply bestReply = questionDetail.getBestReply();
                            if (bestReply != null) {
                                // Example: best reply id 5 and replies with ids [3, 5, 8] become
                                // [5, 3, 8]. The duplicate 5 is dropped, and any null entries are
                                // skipped rather than copied.
                                List<Reply> pinned = new ArrayList<Reply>();
                                pinned.add(bestReply);
                                if (replies != null) {
                                    for (int i = 0; i < replies.size(); i++) {
                                        if (replies.get(i) != null) {
                                            if (bestReply.getId() != replies.get(i).getId()) {
                                                pinned.add(replies.get(i));
                                            }
                                        }
                                    }
                                }
                                // The list is replaced only when a best reply exists. Without one,
                                // the server order is kept.
                                questionDetail.setReplys(pinned);
                            }
                        }
                        return questionDetail;
                    }
                })
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QuestionDetail>() {
                    // Runs on the main thread. throttleWithTimeout first holds each item until 300
                    // ms pass without a newer one.
                    @Override
                    public void accept(QuestionDetail questionDetail) throws Exception {
                        view.hideProgress2();
                        Reply bestReply = questionDetail.getBestReply();
                        // Both "bottom" and "top" go to showQuestionDetailFor, which receives
                        // order so the view can tell them apart. Any other order uses
                        // showQuestionDetail.
                        if (order.equals("bottom")) {
                            view.showQuestionDetailFor(questionDetail,order);
                        } else if (order.equals("top")) {
                            view.showQuestionDetailFor(questionDetail,order);
                        } else {
                            view.showQuestionDetail(questionDetail);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Clearing loading on failure lets a later loadMoreReplies or
                        // loadQuestionDetail try again.
                        loading = false;
                        throwable.printStackTrace();
                        com.socks.library.KLog.i("2333", throwable.fillInStackTrace());
                        view.hideProgress2();
                        // Tapping the snackbar action calls view.showError. This presenter makes
                        // no request from it.
                        view.showSnackBarOnLoadFail(new LoginView.RetryAction() {
                            @Override
                            public void onAction() {
                                view.showError();
                            }
                        });
                    }
                });
    }

    /**
     * Fetches related questions at most once per presenter. The early return and the flag keep
     * repeated short pages from fetching again.
     */
    private void fetchRelatedQuestions(String questionId) {
        if (relatedLoaded) {
            return;
        }
        repository.getRelatedQuestions(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RelatedQuestions>() {
                    @Override
                    public void accept(RelatedQuestions relatedQuestions) throws Exception {
                        // A null result or an empty list shows nothing, but it still counts as
                        // loaded.
                        if (relatedQuestions != null && relatedQuestions.getQuestions() != null
                                && relatedQuestions.getQuestions().size() > 0) {
                            view.showQuestions(relatedQuestions.getQuestions());
                        }
                        // Set only on success. The error consumer leaves it false, so the next
                        // short page tries again.
                        relatedLoaded = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * Set by loadMoreReplies and cleared by fetchQuestionDetail on both data and error. It is
     * volatile because the map clears it on the io thread.
     */
    private volatile boolean loading = false;

    @Override
    public void loadMoreReplies(String questionId, String sort) {
        // A page is requested only while more replies may exist and none is in flight. For
        // example, a second scroll during a pending request does nothing.
        if (hasMore && !loading) {
            loading = true;
            view.showProgress();
            // Always uses order "bottom", so the page is not reordered and goes to
            // showQuestionDetailFor.
            fetchQuestionDetail(questionId, sort, "bottom");
        }
    }

    @Override
    public void loadQuestionDetail(String questionId, String sort, String order) {
        // While a load-more is pending, a full reload is skipped and only the second progress
        // indicator is hidden.
        if (loading) {
            view.hideProgress2();
        } else {
            // hasMore is reset before fetching, so a refresh after the last page turns paging back
            // on.
            this.hasMore = true;
            fetchQuestionDetail(questionId, sort, order);
        }
    }


    @SuppressLint("CheckResult")
    @Override
    public void likeOrDislikeReply(String replyId, int action) {
        // Unlike the other posts, this shows no loading dialog and, on success, only hides
        // progress with no message.
        repository.postLikeOrDislikeReply(LikeReply.buildRequestBody(replyId, action))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        onLikeSuccess(result);
                    }

                    public void onLikeSuccess(Result result) throws Exception {
                        view.hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        // Only ApiException codes produce a message. Any other throwable is just
                        // logged after progress is hidden.
                        if (throwable instanceof ApiException) {
                            showErrorMessage(((ApiException) throwable).getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });

    }

    /**
     * setBestAnswer, reportReply, deleteReply and closeAnswer share one shape. showLoadingDialog runs
     * before the post. Success calls hideProgress, showError, then shows submitSuccessText. Errors
     * go through showErrorMessage.
     */
    @Override
    public void setBestAnswer(String questionId, String replyId) {
        view.showLoadingDialog();
        // Only the reply id goes into the request body. The questionId parameter is not used.
        repository.postSetBestAnswer(SetBestAnswer.buildRequestBody(replyId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        onBestAnswerSuccess(result);
                    }

                    public void onBestAnswerSuccess(Result result) throws Exception {
                        view.hideProgress();
                        view.showError();
                        view.showErrorMessage(submitSuccessText);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        if (throwable instanceof ApiException) {
                            showErrorMessage(((ApiException) throwable).getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    @Override
    public void reportReply(String replyId) {
        view.showLoadingDialog();
        // Reports a reply by passing 2 as the second argument. reportQuestion passes 1 and is
        // otherwise built the same way.
        repository.postReport(Report.buildRequestBody(replyId, 2, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        onReportSuccess(result);
                    }

                    public void onReportSuccess(Result result) throws Exception {
                        view.hideProgress();
                        view.showError();
                        view.showErrorMessage(submitSuccessText);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        if (throwable instanceof ApiException) {
                            showErrorMessage(((ApiException) throwable).getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    @Override
    public void deleteReply(String replyId) {
        view.showLoadingDialog();
        repository.postDeleteReply(DeleteReply.buildRequestBody(replyId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        onDeleteSuccess(result);
                    }

                    public void onDeleteSuccess(Result result) throws Exception {
                        view.hideProgress();
                        view.showError();
                        view.showErrorMessage(submitSuccessText);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        if (throwable instanceof ApiException) {
                            showErrorMessage(((ApiException) throwable).getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });

    }

    @Override
    public void closeAnswer(String questionId) {
        view.showLoadingDialog();
        // Sends the question id with CloseAnswer.CLOSE_TYPE, and follows the same success and
        // error steps as deleteReply.
        repository.postCloseAnswer(CloseAnswer.buildRequestBody(questionId, CloseAnswer.CLOSE_TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        onCloseSuccess(result);
                    }

                    public void onCloseSuccess(Result result) throws Exception {
                        view.hideProgress();
                        view.showError();
                        view.showErrorMessage(submitSuccessText);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        if (throwable instanceof ApiException) {
                            showErrorMessage(((ApiException) throwable).getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    @Override
    public void reportQuestion(String questionId) {
        view.showLoadingDialog();
        // The same as reportReply with 1 in place of 2, except that success does not call
        // view.showError before showing submitSuccessText.
        repository.postReport(Report.buildRequestBody(questionId, 1, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        onReportSuccess(result);
                    }

                    public void onReportSuccess(Result result) throws Exception {
                        view.hideProgress();
                        view.showErrorMessage(submitSuccessText);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        if (throwable instanceof ApiException) {
                            showErrorMessage(((ApiException) throwable).getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    /**
     * Only ApiException codes get here. 10011 shows the need-login text and 10012 the
     * no-permission text. Any other code shows the submit-failed text. Other throwables show no
     * message at all.
     */
    private void showErrorMessage(int code) {
        // Example: an ApiException with code 10011 shows qa_answer_need_login, and code 500 falls
        // to default and shows qa_answer_submit_failed.
        switch (code) {
            case 10011:
                view.showErrorMessage(PandaApplication.getInstance().getResources()
                        .getString(R.string.qa_answer_need_login));
                break;
            case 10012:
                view.showErrorMessage(PandaApplication.getInstance().getResources()
                        .getString(R.string.qa_answer_no_permision));
                break;
            default:
                view.showErrorMessage(PandaApplication.getInstance().getResources()
                        .getString(R.string.qa_answer_submit_failed));
                break;
        }
    }


    List<Reply> replies = new ArrayList<>();

}
