/*
 * Sends a recorded answer for scoring and records whether the current level-test step counts it as
 * correct. submitAudio uploads the file through the inherited repository on a new thread, maps the
 * reply to its score on the main thread and passes that score to markQuestionResult.
 */
package com.zenvelix.chinese.view.page.leveltest.read;

import android.support.annotation.NonNull;

import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Score;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReadTestPresenter extends AccountPresenter2
        implements ReadTestContract.Presenter {

    protected ReadTestContract.View2 view;

    public ReadTestPresenter(@NonNull ReadTestContract.View2 view) {
        this.view = view;
    }

    /**
     * Passing null detaches the view, as the fragment does in onDestroy.
     */
    public void attachView(ReadTestContract.View2 view) {
        this.view = view;
    }

    public void submitAudio(final int questionId, final String objectId, String audioPath) {
        repository.markingPracticeAudio(objectId, audioPath)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RequestResult<Score>, Float>() {
                    @Override
                    public Float apply(@NonNull RequestResult<Score> scoreRequestResult) throws Exception {
                        // A failure here or in the request goes to the error consumer, which does
                        // nothing, so the step is left unmarked.
                        return scoreRequestResult.getData().getScore();
                    }
                })
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float score) throws Exception {

                        com.socks.library.KLog.e("--Score-- " + score.intValue());
                        markQuestionResult(questionId, objectId, score);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void markQuestionResult(int questionId, String objectId, Float score) {
        // Scores of 70 or more count as correct: 70 passes and 69.9 fails. The result is stored on
        // the current step under the object id.
        repository.getLevelTestResult().getCurrentStep().qstCorrect(objectId, score >= 70);
    }
}
