/*
 * Sends one word's recite results to the server and reports back to a ReciteActions.
 * submitWordResult posts word_id and type to markVocabMastered and, on errorCode 10000, asks
 * actions to load words for the same mode. submitWordReview posts the same pair to collectVocab
 * and, on 10000, saves progress for that word. Every subscription goes into one
 * CompositeDisposable, so cancelPendingRequests stops all requests still running and their
 * callbacks then do not fire; responses arrive on the main thread.
 */
package com.zenvelix.chinese.view.page.recitewords.model;

import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.view.page.recitewords.presenter.ReciteActions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 单词背诵过程中的数据来源，将单词的记录上传至服务器
 *
 */
public class WordRecordRepository implements WordRecordDataSource{

    private final ApiRepository api;
    /**
     * Each request's Disposable is handed to this container in onSubscribe, and
     * cancelPendingRequests works on the same container.
     */
    private CompositeDisposable disposables;

    public WordRecordRepository() {

        api = ApiRepository.getInstance();
        disposables = new CompositeDisposable();

    }

    /**
     * 单词学习或掌握的结果
     *
     * @param actions 当前方法的调度层
     * @param wordId  当前掌握的单词
     * @param mode   交互模式
     */
    @Override
    public void submitWordResult(ReciteActions actions, int wordId, int mode) {

        // The body maps word_id to the word and type to the mode; word 42 in mode 1 gives
        // {word_id=42, type=1}.
        Map<String, Integer> record = new HashMap<>();
        record.put("word_id", wordId);
        record.put("type", mode);

        ApiRepository.getInstance().markVocabMastered(record).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

                // onSubscribe runs before the request starts, so a request still in flight can be
                // stopped.
                disposables.add(d);

            }

            @Override
            public void onNext(Object o) {

                handleResponse((BaseResponse) o);

            }

            @Override
            public void onError(Throwable e) {

                // A failed request reports result 2, distinct from the result 1 used for errorCode
                // 10010.
                actions.onReciteResult(2);


            }

            @Override
            public void onComplete() {

            }

            public void handleResponse(BaseResponse baseReponse) {

                // On 10000 words are reloaded for the same mode that was sent as type; on 10010
                // result 1 is reported; any other code calls nothing on actions.
                if (baseReponse.errorCode == 10000) {

                    actions.loadWords(mode);

                } else if (baseReponse.errorCode == 10010){

                    actions.onReciteResult(1);

                }

            }

        });

    }

    /**
     * 单词认知的结果
     *
     * @param actions 当前方法的调度层
     * @param wordId  当前认知的单词
     * @param mode    交互模式
     */
    @Override
    public void submitWordReview(ReciteActions actions, int wordId, int mode) {

        Map<String, Integer> record = new HashMap<>();
        record.put("word_id", wordId);
        record.put("type", mode);

        api.collectVocab(record).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {

                        // Tracked the same way as in submitWordResult, so cancelPendingRequests
                        // covers review requests too.
                        disposables.add(d);

                    }

                    @Override
                    public void onNext(Object o) {

                        handleResponse((BaseResponse) o);

                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failed request is reported with the same onWordChanged(1) as errorCode
                        // 10010.
                        actions.onWordChanged(1);

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(BaseResponse baseResponse) {

                        // Progress is saved only for 10000; codes other than 10000 and 10010 call
                        // nothing on actions.
                        if (baseResponse.errorCode == 10000) {

                            actions.saveProgress(wordId, mode);

                        } else if (baseResponse.errorCode == 10010) {

                            actions.onWordChanged(1);

                        }

                    }

                });

    }

    /**
     * 取消所有未完成的请求
     */
    @Override
    public void cancelPendingRequests() {

        // clear disposes every tracked request but, unlike dispose, leaves the container usable,
        // so later submissions are still tracked. Finished requests stay in it until cleared, so
        // size counts them as well.
        if (disposables != null && disposables.size() > 0) {

            disposables.clear();

        }

    }

}
