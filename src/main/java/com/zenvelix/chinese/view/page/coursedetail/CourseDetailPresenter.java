/*
 * Loads one course's content from the repository and turns it into the beans the course detail
 * view displays. loadCourseDetail shows a loading dialog, runs the request on the IO scheduler and
 * handles the result on the Android main thread. On success it sets a fixed title, then passes
 * sentences, words, characters and grammar to the view in that order before hiding the progress.
 * On failure it only hides the progress and logs the message.
 */
package com.zenvelix.chinese.view.page.coursedetail;

import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.model.bean.ChatMessage;
import com.zenvelix.chinese.model.bean.bean2.CourseBean;
import com.zenvelix.chinese.model.bean.coursedetailbean.CharacterBean;
import com.zenvelix.chinese.model.bean.coursedetailbean.GrammerBean;
import com.zenvelix.chinese.model.bean.coursedetailbean.WordBean;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CourseDetailPresenter extends AccountPresenter2 implements CourseDetailContract.Presenter {

    /**
     * Set once in the constructor; every result callback writes to it on the main thread.
     */
    private CourseDetailContract.View2 view;

    public CourseDetailPresenter(CourseDetailContract.View2 view) {
        this.view = view;
    }

    /**
     * 课程详情
     *
     * @param levelId  级别id
     * @param categoryId  类别id
     * @param courseId  课程id
     */
    public void loadCourseDetail(final int levelId, final int categoryId, final int courseId) {
        // This dialog is dismissed by hideProgress in both the success and the error consumer.
        view.showLoadingDialog();

        repository.getCourseDetail(levelId, categoryId, courseId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CourseBean>() {
                    @Override
                    public void accept(CourseBean courseBean) throws Exception {
                        handleCourseDetail(courseBean);
                    }

                    private void handleCourseDetail(CourseBean courseBean) throws Exception {

                        KLog.debug("size" + courseBean);
                        // 标题
                        view.setTitle("Review");

                        // 句型
                        List<ChatMessage> sentenceList = new ArrayList<ChatMessage>();
                        // Sentences are deduplicated by their Chinese text, keeping the first
                        // occurrence, and each ChatMessage takes the original index i as its id.
                        // Ids can therefore skip: for the list A, A, B the view receives A with id
                        // 0 and B with id 2.
                        int sSize = courseBean.getSentenceList().size();
                        Set<String> sentenceSet = new HashSet<String>();
                        for (int i = 0; i < sSize; i++) {
                            CourseBean.SentenceBean sentenceBean = courseBean.getSentenceList().get(i);
                            if (!sentenceSet.contains(sentenceBean.getSentenceCn())) {
                                sentenceSet.add(sentenceBean.getSentenceCn());
                                // Audio paths are plain concatenations of the files directory,
                                // courseId, "/audio/", the object id and ".mp3". For courseId 12
                                // and object id abc, the path ends in 12/audio/abc.mp3, and words
                                // and characters follow the same pattern.
                                sentenceList.add(new ChatMessage(i, sentenceBean.getSentencePy(),
                                        sentenceBean.getSentenceCn(), sentenceBean.getSentenceEn(),
                                        -1, sentenceBean.getComposeCn(),
                                        sentenceBean.getComposePy(), sentenceBean.getObjectId(),
                                        PandaApplication.getFilesDirPath() + courseId + "/audio/" + sentenceBean.getObjectId() + ".mp3"));
                            }
                        }
                        view.showSentences(sentenceList);

                        // 词汇和汉字
                        List<WordBean> wordList = new ArrayList<WordBean>();
                        List<CharacterBean> characterList = new ArrayList<CharacterBean>();
                        // Entries of the word list are split by type: type 0 becomes a WordBean
                        // and any other type a CharacterBean, both in server order and carrying
                        // the dictionary id the fragment's click handlers use.
                        for (int i = 0, wSize = courseBean.getWordList().size(); i < wSize; i++) {
                            CourseBean.WordBean wordBean = courseBean.getWordList().get(i);
                            if (wordBean.getWordType() == 0) {
                                wordList.add(new WordBean(wordBean.getWordId(),
                                        wordBean.getWordCn(), wordBean.getWordPy(),
                                        wordBean.getWordEn(),
                                        PandaApplication.getFilesDirPath() + courseId + "/audio/" + wordBean.getObjectId() + ".mp3",
                                        wordBean.getDictWordId()));
                            } else {
                                characterList.add(new CharacterBean(wordBean.getWordId(),
                                        wordBean.getWordCn(), wordBean.getWordPy(),
                                        wordBean.getWordEn(),
                                        PandaApplication.getFilesDirPath() + courseId + "/audio/" + wordBean.getObjectId() + ".mp3",
                                        wordBean.getDictWordId()));
                            }
                        }
                        // Empty lists are still sent, which lets the fragment hide those sections.
                        view.showWords(wordList);
                        view.showCharacters(characterList);

                        // 语法
                        List<GrammerBean> grammerList = new ArrayList<GrammerBean>();
                        for (int i = 0, size = courseBean.getGrammerList().size(); i < size; i++) {
                            CourseBean.GrammerBean bean = courseBean.getGrammerList().get(i);
                            grammerList.add(new GrammerBean(bean.getId(), bean.getCn(),
                                    bean.getEn(), bean.getDesc()));
                        }
                        view.showGrammars(grammerList);

                        view.hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    // No section method is called on failure, so the view keeps whatever it showed
                    // before.
                    private void handleError(Throwable throwable) throws Exception {
                        view.hideProgress();
                        KLog.d(throwable.getMessage());
                    }
                });
    }

}
