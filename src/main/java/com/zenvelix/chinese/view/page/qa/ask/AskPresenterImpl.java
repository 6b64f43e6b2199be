/*
 * Submits a new question and loads suggested questions for the ask screen. submitAsk saves its
 * arguments in fields so that the snackbar retry can resend the same request, shows a loading
 * dialog, then builds the repository upload on a pooled thread, running it on the io scheduler and
 * delivering the result on the main thread. Success and failure both delete the cache file derived
 * from the image path and hide progress. On success inside a RouteActivity it broadcasts, forwards
 * an event, opens route 204 for the new question and finishes the activity. The view must also be
 * a BaseFragment, since success casts it.
 */
package com.zenvelix.chinese.view.page.qa.ask;

import android.content.Intent;
import android.os.Bundle;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Interested;
import com.zenvelix.chinese.model.responsedata.PostAddAsk;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiException;
import com.zenvelix.chinese.net.ProgressListener;
import com.zenvelix.chinese.util.CacheFileUtil;
import com.zenvelix.chinese.util.FileUtil;
import com.zenvelix.chinese.util.ThreadPoolHelper;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.LoginView;
import com.zenvelix.chinese.view.page.RouteActivity;

import io.reactivex.functions.Consumer;

import retrofit2.Call;
import retrofit2.Response;

public class AskPresenterImpl implements AskContract.AskPresenter {

    private AskContract.AskView view;
    private Repository repository = Repository.getInstance();

    public AskPresenterImpl(AskContract.AskView view) {
        this.view = view;
    }

    /**
     * Arguments of the most recent submitAsk call; retrySubmit and the result callbacks read these
     * fields rather than the original parameters.
     */
    int categoryId;
    String audioPath;
    String imagePath;
    String[] contentLines;

    private void retrySubmit() {
        this.submitAsk(categoryId, contentLines, audioPath, imagePath);
    }

    @Override
    public void submitAsk(final int category_id, final String[] contentLines, final String audioPath, final String imagePath) {
        this.categoryId = category_id;
        this.contentLines = contentLines;
        this.audioPath = audioPath;
        this.imagePath = imagePath;

        // A retry calls submitAsk again, so the check avoids opening a second dialog on top of one
        // already showing.
        if (!view.isLoadingDialogShowing()) {
            view.showLoadingDialog();
        }
        com.socks.library.KLog.d("AskTime Presenter-submitAsk:" + System.currentTimeMillis());
        // The observable is created on the pool thread; subscribeOn moves the request to io, and
        // observeOn brings both callbacks to the main thread where view methods are called.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                repository.addAskQuestions(categoryId, AskPresenterImpl.this.contentLines, AskPresenterImpl.this.audioPath, AskPresenterImpl.this.imagePath, new ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength) {

                    }

                    @Override
                    public void onComplete(Call call, Response response) {

                    }

                    @Override
                    public void onFailure(Call call, Throwable e) {

                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(long bytesRead, long contentLength) {

                    }

                    @Override
                    public void onComplete(Call call, Response response) {

                    }

                    @Override
                    public void onFailure(Call call, Throwable e) {

                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<PostAddAsk>() {
                            @Override
                            public void accept(PostAddAsk postAddAsk) throws Exception {
                                onAskAdded(postAddAsk);
                            }

                            public void onAskAdded(final PostAddAsk postAddAsk) throws Exception {
                                // The cache file keyed by the image path is removed on both
                                // success and failure.
                                FileUtil.deleteFile(CacheFileUtil.getCacheFilePath(AskPresenterImpl.this.imagePath));
                                view.onAskSuccess();
                                view.hideProgress();
                                com.socks.library.KLog.d("AskTime Success-Accept:" + System.currentTimeMillis());
                                // Throws ClassCastException if the view is not a BaseFragment.
                                final BaseFragment fragment = (BaseFragment) view;
                                // Outside a RouteActivity, success only updates the view: no
                                // broadcast, event or navigation happens.
                                if (fragment.getActivity() instanceof RouteActivity) {
                                    fragment.getActivity().sendBroadcast(new Intent("com.zenvelix.new_ask_question"));

                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("is_success", true);

                                    fragment.forwardEvent("ask_question", bundle);

                                    // The question id is sent as a string, so an id of 57 becomes
                                    // "57", together with route id 204.
                                    Intent intent = new Intent();
                                    intent.putExtra("need_show_status_bar", true);
                                    intent.putExtra("route_id", 204);
                                    intent.putExtra("qa_question_id", "" + postAddAsk.getQuestionDetail().getId());
                                    fragment.startActivity(intent);

                                    // Finishing after the launch takes the ask screen off the back
                                    // stack.
                                    fragment.getActivity().finish();

                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onAskAddFailed(throwable);
                            }

                            public void onAskAddFailed(final Throwable throwable) throws Exception {
                                FileUtil.deleteFile(CacheFileUtil.getCacheFilePath(AskPresenterImpl.this.imagePath));
                                view.hideProgress();
                                com.socks.library.KLog.e(throwable.getMessage());
                                // Server errors carrying an ApiException code get a fixed message;
                                // any other throwable gets a snackbar whose action resubmits the
                                // saved arguments.
                                if (throwable instanceof ApiException) {
                                    showSubmitError(((ApiException) throwable).getCode());
                                } else {
                                    view.showSnackBarOnLoadFail(new LoginView.RetryAction() {
                                        @Override
                                        public void onAction() {
                                            retrySubmit();
                                        }
                                    });
                                }
                                // Reached on every failure path, after the message or snackbar is
                                // shown.
                                view.onAskError();
                            }
                        });

            }
        });
    }

    @Override
    public void loadInterested() {
        fetchInterested();
    }

    private void fetchInterested() {
        repository.getInterested(view.getUserId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Interested>() {
                            @Override
                            public void accept(Interested interested) throws Exception {
                                onInterested(interested);
                            }

                            public void onInterested(Interested interested) throws Exception {
                                // A null result or null question list is ignored, and the view
                                // keeps whatever it showed before.
                                if (interested != null && interested.getQuestion() != null) {
                                    view.showInterested(interested.getQuestion());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onFetchError(throwable);
                            }

                            public void onFetchError(Throwable throwable) throws Exception {
                                // Load errors are only printed; the view is not told.
                                throwable.printStackTrace();
                            }
                        }
                );
    }

    /**
     * Code 10011 maps to the need-login message, 10012 to the no-permission message, and any other
     * code to the generic submit-failed message.
     */
    private void showSubmitError(int code) {
        switch (code) {
            case 10011:
                view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_need_login));
                break;
            case 10012:
                view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_no_permision));
                break;
            default:
                view.showErrorMessage(PandaApplication.getInstance().getResources().getString(R.string.qa_answer_submit_failed));
                break;
        }
    }
}
