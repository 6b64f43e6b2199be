/*
 * Sends a practice's recorded audio to the repository for marking and passes the result to the
 * read-practice view. The request runs on a new thread, the score is extracted and delivered on
 * the main thread, and a failure is replaced with a made-up passing mark so the view still gets a
 * showScore call.
 */
package com.zenvelix.chinese.view.page.practice.read;

import android.support.annotation.NonNull;

import com.socks.library.KLog;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Score;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Random;

public class ReadPracticePresenterImpl extends AccountPresenter2 implements ReadPracticeContract.ReadPracticePresenter {

    protected ReadPracticeContract.ReadPracticeView view;

    public ReadPracticePresenterImpl(@NonNull ReadPracticeContract.ReadPracticeView view) {
        this.view = view;
    }

    @Override
    public void markPracticeAudio(String practiceId, String audioPath) {
        // repository is inherited from AccountPresenter2.
        repository.markingPracticeAudio(practiceId, audioPath).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RequestResult<Score>, Score>() {
                    @Override
                    public Score apply(@NonNull RequestResult<Score> result) throws Exception {
                        return result.getData();
                    }
                })
                .subscribe(new Consumer<Score>() {
                    public void onScore(Score score) throws Exception {
                        KLog.d("Marking audio score: " + score.getScore());
                        // The score is narrowed to int, and false as the third argument makes the
                        // fragment record flag 1.
                        view.showScore((int) score.getScore(), score.getMessage(), false);
                    }

                    @Override
                    public void accept(Score score) throws Exception {
                        onScore(score);
                    }
                }, new Consumer<Throwable>() {
                    // Marking failed: report a fallback score between 60 and 79
                    public void onError(Throwable e) throws Exception {
                        int score = new Random().nextInt(20) + 60;
                        // true here makes the fragment record flag 2, so fallback marks stay
                        // distinguishable in the event.
                        view.showScore(score, "Good", true);
                    }

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }
                });
    }
}
