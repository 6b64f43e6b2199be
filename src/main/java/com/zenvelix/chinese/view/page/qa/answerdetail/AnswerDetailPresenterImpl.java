/*
 * Every request subscribes on the io scheduler and delivers on the main thread, so the callbacks
 * may touch the view directly. loadQuestionDetail is the single read path: the newer and older
 * reply loaders only fix its position argument, and the callback uses that position to choose
 * between showing the whole question and handing over a page of replies. Every write action builds
 * its request body and passes the Observable to post. post brackets the call with the loading
 * dialog and maps failures to one of three messages. No state is shared between calls beyond the
 * view and the repository.
 */
package com.zenvelix.chinese.view.page.qa.answerdetail;

import android.annotation.SuppressLint;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.bean.qa.QuestionDetail;
import com.zenvelix.chinese.model.request.qa.CloseAnswer;
import com.zenvelix.chinese.model.request.qa.DeleteReply;
import com.zenvelix.chinese.model.request.qa.LikeReply;
import com.zenvelix.chinese.model.request.qa.Report;
import com.zenvelix.chinese.model.request.qa.SetBestAnswer;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.view.page.LoginView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the question and pages its replies, and posts the reply and question actions. A successful
 * action reloads the question.
 */
public class AnswerDetailPresenterImpl implements AnswerDetailContract.AnswerDetailPresenter {
    private AnswerDetailContract.AnswerDetailView view;
    private Repository repository = Repository.getInstance();

    public AnswerDetailPresenterImpl(AnswerDetailContract.AnswerDetailView view) {
        this.view = view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadQuestionDetail(String questionId, String lastId, final String position) {
        // The position is passed both to the server and to the callback, which reads it again to
        // route the result. The fourth argument is always the empty string here.
        repository.getQuestionDetail(questionId, lastId, position, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult<QuestionDetail>>() {
                    @Override
                    public void accept(RequestResult<QuestionDetail> result) throws Exception {
                        view.hideLoading();
                        QuestionDetail detail = result.getData();
                        // position must not be null, because equals is called on it. For "top" or
                        // "bottom" only the reply page and the best reply reach the view, together
                        // with the position, so the view knows where to place the page.
                        if (position.equals("")) {
                            view.showQuestion(detail);
                        } else {
                            view.onRepliesLoaded(detail.getReplys(), position, detail.getBestReply());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        // The retry does not repeat this exact request. It asks the view to
                        // refreshData, so the view decides what to reload.
                        view.showSnackBarOnLoadFail(new LoginView.RetryAction() {
                            @Override
                            public void onAction() {
                                view.refreshData();
                            }
                        });
                    }
                });
    }

    @Override
    public void loadNewerReplies(String questionId, String newestId) {
        // "top" asks for replies newer than newestId, so the view can put them above the ones it
        // already shows.
        loadQuestionDetail(questionId, newestId, "top");
    }

    @Override
    public void loadMoreReplies(String questionId, String lastId) {
        // "bottom" asks for replies older than lastId, to append a further page below.
        loadQuestionDetail(questionId, lastId, "bottom");
    }

    @Override
    public void voteReply(String replyId, int type) {
        post(repository.postLikeOrDislikeReply(LikeReply.buildRequestBody(replyId, type)));
    }

    @Override
    public void acceptReply(String replyId) {
        post(repository.postSetBestAnswer(SetBestAnswer.buildRequestBody(replyId)));
    }

    @Override
    public void reportReply(String questionId, String replyId) {
        // The report body names only the reply and tags it Report.REPLY. reportQuestion sends the
        // same request with Report.ANSWER.
        post(repository.postReport(Report.buildRequestBody(replyId, Report.REPLY, "")));
    }

    @Override
    public void deleteReply(String replyId) {
        post(repository.postDeleteReply(DeleteReply.buildRequestBody(replyId)));
    }

    @Override
    public void closeQuestion(String questionId) {
        // The question is closed through the CloseAnswer request with its CLOSE_TYPE.
        post(repository.postCloseAnswer(CloseAnswer.buildRequestBody(questionId, CloseAnswer.CLOSE_TYPE)));
    }

    @Override
    public void reportQuestion(String questionId) {
        post(repository.postReport(Report.buildRequestBody(questionId, Report.ANSWER, "")));
    }

    @SuppressLint("CheckResult")
    private void post(Observable<Result> request) {
        // The dialog is shown before subscribing and hidden on both the success path and the error
        // path. This keeps it from staying up after the request ends.
        view.showLoadingDialog();
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        view.hideProgress();
                        // A vote, accept, delete, report or close can change what the page shows,
                        // so any success triggers a full refresh rather than a local edit.
                        view.refreshData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideProgress();
                        // 10011 needs a login, 10012 lacks the permission; anything else failed.
                        int code = throwable instanceof ApiException ? ((ApiException) throwable).getCode() : 0;
                        // For example, an ApiException with code 10012 gives
                        // qa_answer_no_permision. A throwable that is not an ApiException, such as
                        // a network error, counts as code 0 and gives qa_answer_submit_failed.
                        view.showErrorMessage(PandaApplication.getInstance().getResources().getString(
                                code == 10011 ? R.string.qa_answer_need_login
                                        : code == 10012 ? R.string.qa_answer_no_permision
                                        : R.string.qa_answer_submit_failed));
                    }
                });
    }
}
