/*
 * Drives the dictionary word-detail screen: each method starts one request through Repository or
 * ApiRepository and reports the outcome to the DictDetailView given to the constructor.
 * fetchDetail loads a word, turns up to three of its questions into QuestionItem rows through
 * buildQuestions, and passes them with the detail to the view. markPracticeAudio and collectWord
 * also update the view, while the like calls only log and recordWriteWord discards its result.
 * Most chains make the request on a background scheduler and observe on the Android main thread,
 * so view methods are called there. The questions list is the one piece of state shared between
 * calls.
 */
package com.zenvelix.chinese.view.page.dictionary.dictdetail;

import android.support.annotation.NonNull;

import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.bean.Score;
import com.zenvelix.chinese.model.bean.qa.Questions;
import com.zenvelix.chinese.model.request.dict.LikePron;
import com.zenvelix.chinese.model.request.dict.LikeSentence;
import com.zenvelix.chinese.model.responsedata.GetDictWordDetail;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.qa.questions.QuestionItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 功能作用：词典的presenter
 */
public class DictDetailPresenter implements DictDetailContract.DictDetailPresenter {

    private DictDetailContract.DictDetailView view;
    /**
     * Reused by every fetchDetail: buildQuestions clears and refills this same instance, and the
     * same reference goes to showDetail each time, so a list the view received earlier changes as
     * well.
     */
    private List<QuestionItem> questions = new ArrayList<>();
    private Repository repository;
    private final ApiRepository api;

    public DictDetailPresenter(DictDetailContract.DictDetailView view) {
        this.view = view;
        this.repository = Repository.getInstance();
        api = ApiRepository.getInstance();
    }

    /**
     * Scores the practice recording at audioPath for objectId. The raw Function and Consumer
     * types need unchecked casts of the stream items.
     */
    @SuppressWarnings({"unchecked", "RedundantCast"})
    @Override
    public void markPracticeAudio(String objectId, String audioPath) {

        // The request runs on a fresh thread, but observeOn comes before map, so the score
        // extraction and both consumers run on the main thread.
        repository.markingPracticeAudio(objectId, audioPath)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object response) throws Exception {
                        return extractScore((RequestResult<Score>) response);
                    }

                    public Float extractScore(@NonNull RequestResult<Score> response) throws Exception {
                        // If the response carried no data object, this line would throw, and the
                        // stream would go to the error consumer below.
                        return response.getData().getScore();
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object f) throws Exception {
                        onScore((Float) f);
                    }

                    public void onScore(Float f) throws Exception {
                        // The score is truncated, not rounded, before display: 87.9 becomes 87 and
                        // is shown as 87.0.
                        view.showScore((float) f.intValue());
                        com.socks.library.KLog.e("--Score-- " + f.intValue());
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onScoreError((Throwable) throwable);
                    }

                    public void onScoreError(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e("--Score-- " + throwable);
                        // On failure the view still receives a score: nextInt(40) yields 0 to 39,
                        // so the value shown lies between 60 and 99.
                        int random = new Random().nextInt(40) + 60;
                        view.showScore((float) random);
                        com.socks.library.KLog.e("--Score-- Random score: " + random + throwable);
                    }
                });
    }


    @Override
    public void fetchDetail(final int wordId) {
        // The loading dialog is closed through hideProgress on both the success and the error
        // path.
        view.showLoadingDialog();
        repository.getDictWordDetailById(wordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object detail) throws Exception {
                        onDetail((RequestResult<GetDictWordDetail>) detail);
                    }

                    public void onDetail(RequestResult<GetDictWordDetail> dictDetailRequestResult) throws Exception {
                        GetDictWordDetail detail = dictDetailRequestResult.getData();
                        // buildQuestions must run before showDetail so the shared questions list
                        // holds this word's rows when the view gets it; a null data object leaves
                        // the list empty.
                        buildQuestions(detail);
                        // The same "by_id" tag is passed to showError when the request fails.
                        view.showDetail(detail, questions, "by_id");
                        view.hideProgress();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onDetailError((Throwable) throwable);
                    }

                    public void onDetailError(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                        view.hideProgress();
                        view.showError("by_id");
                    }
                });
    }


    @Override
    public void likePron(final int pronId) {
        // The id is sent as a string together with the value 1; the outcome is only logged and the
        // view is not touched.
        repository.postLikePron(LikePron.buildRequestBody(String.valueOf(pronId), 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        onLiked((Result) result);
                    }

                    public void onLiked(Result result) throws Exception {
                        com.socks.library.KLog.e("likePron:id[" + pronId + "]-Success");
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onLikeError((Throwable) throwable);
                    }

                    public void onLikeError(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                        com.socks.library.KLog.e("likePron:id[" + pronId + "]-Error");
                    }
                });
    }


    @Override
    public void likeSentence(final int sentenceId) {
        // Posts a sentence like for sentenceId with the value 1. The outcome is only logged, and
        // the view is not touched.
        repository.postLikeSentence(LikeSentence.buildRequestBody(String.valueOf(sentenceId), 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        onLiked((Result) result);
                    }

                    public void onLiked(Result result) throws Exception {
                        com.socks.library.KLog.e("likeSentences:id[" + sentenceId + "]-Success");

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onLikeError((Throwable) throwable);
                    }

                    public void onLikeError(Throwable throwable) throws Exception {
                        com.socks.library.KLog.e(throwable.getMessage());
                        com.socks.library.KLog.e("likeSentences:id[" + sentenceId + "]-Error");
                    }
                });
    }

    @Override
    public void collectWord(final int wordId, final int flag) {
        // The request body carries word_id and a type that inverts flag: flag 0 sends type 1, and
        // any other flag sends type 0.
        final Map<String, Integer> hashMap = new HashMap<>();
        hashMap.put("word_id", wordId);
        if (flag == 0) {
            hashMap.put("type", 1);
        } else {
            hashMap.put("type", 0);
        }
        api.collectVocab(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull BaseResponse baseResponse) {
                        onResult(baseResponse);
                    }

                    public void onResult(BaseResponse baseResponse) {
                        // 10000 is the code this check treats as success; any other code leaves
                        // the view's collect state unchanged.
                        if (baseResponse.errorCode == 10000) {
                            // On success the state shown mirrors the sent type: 1 when flag was 0,
                            // otherwise 0.
                            if (flag == 0) {
                                view.showCollectState(1);
                            } else {
                                view.showCollectState(0);
                            }
                        } else {
                            int errorCode = baseResponse.errorCode;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void recordWriteWord(int wordId, String type) {
        // The body carries word_id and the caller's type string as given.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("word_id", wordId);
        requestMap.put("type", type);
        // No subscribeOn or observeOn is applied, so the request and both callbacks run on
        // whatever scheduler the repository's Observable sets, or on the calling thread if it sets
        // none.
        repository.recordWriteWord(requestMap).subscribe(new Consumer() {
            @Override
            public void accept(Object requestResult) throws Exception {
                onWrite((RequestResult<ArrayList>) requestResult);
            }

            public void onWrite(RequestResult<ArrayList> result) {
            }
        }, new Consumer() {
            @Override
            public void accept(Object throwable) throws Exception {
                onWriteError((Throwable) throwable);
            }

            public void onWriteError(Throwable throwable) {

            }
        });
    }

    /**
     * Rebuilds the shared questions list from the detail. It always clears first, so a null
     * detail, a null list or an empty list leaves no rows. It copies at most the first three
     * entries: a word with five questions yields rows for indices 0, 1 and 2.
     */
    private void buildQuestions(GetDictWordDetail response) {

        questions.clear();

        if (response == null ||
                response.getQuestions() == null ||
                response.getQuestions().size() == 0) {
            return;
        }

        List<Questions.QuestionBean> qas = response.getQuestions();

        for (int i = 0; i < Math.min(qas.size(), 3); i++) {
            Questions.QuestionBean qa = qas.get(i);
            QuestionItem question = new QuestionItem();
            question.setId(qa.getId());
            // Without a user, the uid, name and avatar become empty strings, while setUser below
            // still stores the null user.
            question.setUid(qa.getUser() != null ? qa.getUser().getUid() : "");
            question.setName(qa.getUser() != null ? qa.getUser().getName() : "");
            question.setImg(qa.getUser() != null ? qa.getUser().getAvatar() : "");

            // The long literal keeps the product in long arithmetic while seconds become
            // milliseconds: 1,000 seconds becomes 1,000,000.
            question.setTime(qa.getUnix_created_at() * 1000L);
            question.setAnswrCount(qa.getReply_count());
            question.setSpeakCount(qa.getAudio_count());
            question.setText(qa.getMedia_content());
            question.setContent(qa.getContent());
            question.setSpeakUrl(qa.getAudio());
            question.setSpeakTime(qa.getAudio_duration());
            question.setImages(qa.getImages());

            question.setTemplateType(qa.getTemplateType());
            question.setShareCount(qa.getShare_count());

            question.setCreate_at(qa.getCreated_at());
            question.setUpdated_at(qa.getUpdated_at());
            // A question counts as a GIF only when its content image URL is non-empty and contains
            // ".gif" or ".GIF"; mixed case such as ".Gif" does not match.
            question.setGif(!StringUtils.isEmpty(qa.getContentImageUrl()) && (qa.getContentImageUrl().contains(".gif") ||
                    qa.getContentImageUrl().contains(".GIF")));

            // The video flag and the video bean both come from getVideo(), so the flag is true
            // exactly when a video object is present.
            question.setVideo(qa.getVideo() != null);
            question.setUser(qa.getUser());
            question.setViewCount(qa.getView_count());
            question.setVideoBean(qa.getVideo());
            question.setReply_audio(qa.getReply_audio());
            question.setReply_images(qa.getReply_images());
            question.setReply_video(qa.getReply_video());
            question.setContent_words_link(qa.getContent_words_link());

            // The reply id and the reply are set only when a reply exists; the id is the reply's
            // getIdX() turned into a string.
            if (qa.getReply() != null) {
                question.setReplyId(String.valueOf(qa.getReply().getIdX()));
                question.setReply(qa.getReply());
            }

            questions.add(question);
        }
    }
}
