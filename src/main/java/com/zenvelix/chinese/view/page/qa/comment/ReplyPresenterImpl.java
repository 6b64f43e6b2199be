/*
 * Sends answer-reply actions (like, report, best answer, delete) and reply-thread page loads to
 * the Repository, and turns each response into calls on the CommentView. Every request runs on the
 * io scheduler and is observed on the Android main thread, with one Consumer for the result and
 * one for the Throwable. The four action methods have the same error consumer: it hides progress,
 * maps an ApiException code through showErrorMessage and logs the message, while other throwables
 * are only logged. loadNewerReplies and loadMoreReplies both go through loadReplyDetail with
 * silent set, and loadReplyDetail stores each fetched Reply in the reply field.
 */
package com.zenvelix.chinese.view.page.qa.comment;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.request.qa.DeleteReply;
import com.zenvelix.chinese.model.request.qa.LikeReply;
import com.zenvelix.chinese.model.request.qa.Report;
import com.zenvelix.chinese.model.request.qa.SetBestAnswer;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.view.page.LoginView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for one answer's reply thread. It keeps the last fetched Reply so that loadNewerReplies
 * can choose between paging from last_id and a fresh load.
 */
public class ReplyPresenterImpl implements CommentContract.CommentActionListener {

    /**
     * Last Reply delivered by loadReplyDetail. It is null until the first successful load and is
     * overwritten by every later one, whatever its dir.
     */
    private Reply reply;
    private Repository repository;
    /**
     * Receives all results and errors; every callback that touches it runs on the main thread
     * because of observeOn.
     */
    private CommentContract.CommentView view;

    public ReplyPresenterImpl(CommentContract.CommentView view) {
        this.view = view;
        repository = Repository.getInstance();
    }


    /**
     * Posts a like or dislike for answer_id, passing operate_type unchanged to
     * LikeReply.buildRequestBody. No loading dialog is shown before the request, and on success
     * the only view call is hideProgress, so the thread is not refreshed here.
     */
    @Override
    public void onLikeClicked(String answer_id, int operate_type) {
        repository.postLikeOrDislikeReply(LikeReply.buildRequestBody(answer_id,operate_type))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result result) throws Exception {
                        view.hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    public void handleError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        // Only an ApiException carries a server code; network or parsing failures
                        // show no message and are only logged.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            showErrorMessage(exception.getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });

    }

    /**
     * For answer_id, this posts a Report request with the fixed arguments Report.REPLY and an
     * empty string.
     */
    @Override
    public void reportReply(String answer_id) {
        view.showLoadingDialog();
        repository.postReport(Report.buildRequestBody(answer_id,Report.REPLY,"")).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result result) throws Exception {
                        // Progress is hidden first, then refreshData reloads the thread, then the
                        // success string goes to showLoadingDialog, which is the same call
                        // showErrorMessage uses for its messages.
                        view.hideProgress();
                        view.refreshData();
                        view.showLoadingDialog(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_submit_successd));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    // Unlike the success path, this does not call refreshData.
                    public void handleError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            showErrorMessage(exception.getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    /**
     * Sends SetBestAnswer for parent_id. On success the thread is reloaded through refreshData and
     * the shared success string is shown; on failure the code-mapped message is shown and nothing
     * is reloaded.
     */
    @Override
    public void setBestAnswer(String question_id, String parent_id) {
        view.showLoadingDialog();
        repository.postSetBestAnswer(SetBestAnswer.buildRequestBody(parent_id)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result result) throws Exception {
                        view.hideProgress();
                        view.refreshData();
                        view.showLoadingDialog(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_submit_successd));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    public void handleError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            showErrorMessage(exception.getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }


    /**
     * Posts a DeleteReply request for parent_id. position is final so the success callback can
     * report it back through onReplyDeleted.
     */
    @Override
    public void deleteReply(final String parent_id,final int position) {
        view.showLoadingDialog();
        repository.postDeleteReply(DeleteReply.buildRequestBody(parent_id)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result>() {
                    @Override
                    public void accept(Result result) throws Exception {
                        handleResult(result);
                    }

                    public void handleResult(Result result) throws Exception {
                        view.hideProgress();
                        // Reports the deletion with success set to true and the captured id and
                        // position, instead of calling refreshData as reportReply and
                        // setBestAnswer do.
                        view.onReplyDeleted(true,parent_id,position);
                        view.showLoadingDialog(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_submit_successd));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }
                    public void handleError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            showErrorMessage(exception.getCode());
                        }
                        com.socks.library.KLog.e(throwable.getMessage());
                    }
                });
    }

    /**
     * Maps server error codes to messages. 10011 means login is needed and 10012 means no
     * permission. Any other code falls through to the qa_answer_submit_failed string.
     */
    private void showErrorMessage(final int code){
        // Each case passes its text to showLoadingDialog(String), so errors and confirmations
        // reach the user through one view method.
        switch (code){
            case 10011:
                view.showLoadingDialog(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_need_login));
                break;
            case 10012:
                view.showLoadingDialog(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_no_permision));
                break;
            default:
                view.showLoadingDialog(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_submit_failed));
                break;
        }
    }
    /**
     * Fetches one page of the reply thread. last_id and dir go straight to getReplyDetail, and dir
     * also decides how the result is shown. dir must not be null, because the success consumer
     * calls dir.equals. silent suppresses the loading dialog and the matching hideProgress, but
     * hideLoading is always called.
     */
    @Override
    public void loadReplyDetail(String answer_id,String last_id,final String dir,final boolean silent) {
        if(!silent){
            view.showLoadingDialog();
        }
        // throttleWithTimeout passes an item on only after 300 ms go by with no newer item, so if
        // the source emits several Replies in quick succession, only the last one reaches the
        // view.
        repository.getReplyDetail(answer_id,last_id,dir)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult<Reply>>() {
                    @Override
                    public void accept(RequestResult<Reply> replyRequestResult) throws Exception {
                        handleResult(replyRequestResult);
                    }

                    public void handleResult(RequestResult<Reply> replyRequestResult) throws Exception {
                        view.hideLoading();
                        if(!silent) {
                            view.hideProgress();
                        }
                        // Stored for loadNewerReplies, which tests whether any replies have been
                        // loaded.
                        reply = replyRequestResult.getData();
                        List<Reply> replies = reply.getReplys();
                        if(dir.equals("bottom")){
                            view.showReplies(replies, dir);
                        }else if(dir.equals("top")){
                            view.showReplies(replies, dir);
                        }else{
                            // Any dir other than "bottom" or "top" lands here. Example: the
                            // fallback in loadNewerReplies passes "", so the whole Reply goes to
                            // addReply, while loadMoreReplies passes "bottom" and the nested list
                            // goes to showReplies.
                            view.addReply(reply);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    // The retry action only calls refreshData, which reloads the whole reply
                    // rather than repeating this request's last_id and dir.
                    public void handleError(Throwable throwable) throws Exception {
                        // Both indicators are hidden whatever silent was. Unlike in the action
                        // methods, no ApiException code is mapped here.
                        view.hideProgress();
                        view.hideLoading();
                        view.showSnackBarOnLoadFail(new LoginView.RetryAction() {
                            @Override
                            public void onAction() {
                                view.refreshData();
                            }
                        });
                    }
                });
    }

    /**
     * Example: before any load, reply is null, so the call becomes loadReplyDetail(answer_id, "",
     * "", true) and the result goes to addReply. After a load that returned three replies, it
     * becomes a silent "top" request from last_id.
     */
    @Override
    public void loadNewerReplies(String answer_id,String last_id) {
        // A stored Reply whose nested list is missing is treated like one with an empty list; both
        // fall back to a full load.
        if(reply != null && reply.getReplys() != null && reply.getReplys().size() > 0){
            loadReplyDetail(answer_id,last_id,"top",true);
        }else{
            loadReplyDetail(answer_id,"","",true);
        }
    }

    /**
     * Always pages "bottom" from last_id, silently, without consulting the stored reply.
     */
    @Override
    public void loadMoreReplies(String answer_id,String last_id) {
        loadReplyDetail(answer_id,last_id,"bottom",true);
    }

}
