/*
 * Turns one course's detail, fetched through the repository, into an ordered list of Practicebean
 * items for a practice screen, and sends a learner's results back. loadCourseDetail stores the
 * level, category and course ids, requests the detail off the main thread, and then picks one of
 * two input shapes on the main thread: the flat per-type lists when neither grouped practice block
 * is present, or the grouped block otherwise. Each private builder converts one kind of source
 * entry into Practicebean objects and files them in practiceMap under their order value. The final
 * list therefore comes out sorted by order, whichever builder made each item. The builders share
 * courseName and courseId, which must be set before they run, and two path helpers map object ids
 * and item names to files under the course folder.
 */
package com.zenvelix.chinese.view.page.practice;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.bean2.CourseBean;
import com.zenvelix.chinese.model.course.CourseRepository;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as presenter for a PracticeContract.PracticeView while itself implementing
 * PracticeContract.PracticeBaseView; the view is the only channel for results, through
 * showLoadingDialog, hideProgress, showPractices and showError.
 */
public class CoursePracticePresenter extends AccountPresenter2 implements PracticeContract.PracticeBaseView {

    /**
     * Preferences handle taken from PandaApplication once, when the presenter is built.
     */
    PreferenceStore settings;
    protected PracticeContract.PracticeView view;
    // practices keyed and sorted by their order
    private Map<Integer, Practicebean> practiceMap = new TreeMap<>();
    /**
     * Receives the values of practiceMap in ascending key order at the end of a successful load,
     * then is handed to the view; entries are appended to whatever the list already holds.
     */
    List<Practicebean> practiceList = new ArrayList<>();
    /**
     * Set from the fetched course before any builder runs, since every practice name is this
     * value, a hyphen and the entry's order, for example "Greetings-3".
     */
    private String courseName;
    /**
     * Stored by loadCourseDetail; within this class only courseId is read afterwards, by the two
     * path helpers.
     */
    private int levelId = 0;
    private int categoryId = 0;
    /**
     * Starts at 1 and is replaced by loadCourseDetail; both path helpers place it as the folder
     * right after the files dir, so every built path points into this course's folder.
     */
    private int courseId = 1;

    /**
     * Keeps the view that all results go to and fetches the preferences once.
     */
    public CoursePracticePresenter(PracticeContract.PracticeView view) {
        this.view = view;
        settings = PandaApplication.getPrefs();
    }

    /**
     * Fetches the course detail on an io thread and handles it on the main thread, so the builders
     * and every view call run on the main thread. The loading dialog is shown first, and
     * hideProgress is called on both outcomes. RxJava passes any exception thrown inside the
     * success consumer, for example by a builder meeting a null list, to the error consumer, which
     * then shows the no_data message.
     */
    public void loadCourseDetail(int levelId, int categoryId, int courseId) {
        // These fields are stored before the request starts because the builders read courseId
        // when forming every audio and image path.
        this.levelId = levelId;
        this.categoryId = categoryId;
        this.courseId = courseId;
        view.showLoadingDialog();
        repository.getCourseDetail(levelId, categoryId, courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CourseBean>() {
                    @Override
                    public void accept(CourseBean courseBean) throws Exception {
                        view.hideProgress();
                        // courseName has to be set here, before any builder runs, because each
                        // builder copies it into the practice names it makes.
                        courseName = courseBean.getCourseName();
                        CourseBean.Practice practice = courseBean.getPractice();
                        // The grouped practice block can arrive under two fields; when both are
                        // present, the one from getPostQuestionV29 wins, through the swap below.
                        CourseBean.Practice practice2 = courseBean.getPostQuestionV29();
                        // The nine flat lists are used only when both grouped fields are null.
                        // Each of those builders loops over its list directly, so none of those
                        // lists may be null, while an empty list just adds nothing.
                        if (practice == null && practice2 == null) {
                            buildCnOrderPractices(courseBean.getCnOrderList());
                            buildEnOrderPractices(courseBean.getEnOrderList());
                            buildEnSelectPractices(courseBean.getEnSelectList());
                            buildCnSelectPractices(courseBean.getCnSelectList());
                            buildFillBlankPractices(courseBean.getFillList());
                            buildImgSelectPractices(courseBean.getImgSelectList());
                            buildVoicePractices(courseBean.getVoiceList());
                            buildCnToEnPractices(courseBean.getCnToEnList());      // 中翻英
                            buildEnToCnPractices(courseBean.getEnToCnList());      // 英翻中

                        } else {
                            // practice2 replaces practice whenever it is non-null, so this branch
                            // reads from exactly one block; reaching this branch means at least
                            // one of the two is non-null.
                            if (practice2 != null) {
                                practice = practice2;
                            }
                            // Each grouped list is built only when it is non-null and non-empty.
                            // The Chinese-to-pinyin and pinyin-to-Chinese lists share one builder,
                            // which tells them apart by each entry's type string; the two fill
                            // lists share a builder the same way.
                            if (practice.getCnSelectPy() != null && practice.getCnSelectPy().size() > 0)
                                buildCnSelectPyPractices(practice.getCnSelectPy());       // 中文选PY
                            if (practice.getPySelectCn() != null && practice.getPySelectCn().size() > 0)
                                buildCnSelectPyPractices(practice.getPySelectCn());       // PY选中文
                            if (practice.getCnFillPy() != null && practice.getCnFillPy().size() > 0)
                                buildFillPyPractices(practice.getCnFillPy());//中文填PY
                            if (practice.getPyFillCn() != null && practice.getPyFillCn().size() > 0)
                                buildFillPyPractices(practice.getPyFillCn());//PY填中文
                            if (practice.getRecord() != null && practice.getRecord().size() > 0)
                                buildRecordPractices(practice.getRecord());//录音
                            if (practice.getEnSelectImgCn() != null && practice.getEnSelectImgCn().size() > 0)
                                buildEnSelectImgPractices(practice.getEnSelectImgCn()); //英文选图

                            // buildCnSelectEnPractices assigns practice type 9, the same type that
                            // buildEnSelectPractices uses in the flat branch.
                            if (practice.getCnSelectEn() != null && practice.getCnSelectEn().size() > 0)
                                buildCnSelectEnPractices(practice.getCnSelectEn());
                        }

                        // A TreeMap iterates its keys in ascending order, so orders 3, 1 and 2
                        // come out as 1, 2, 3, whichever builder produced each item. Every builder
                        // uses put with the entry's order as the key, so two entries that share an
                        // order leave only the one built later, following the call order above.
                        Iterator iterator = practiceMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            // The raw Iterator yields Object; the cast to int unboxes the Integer
                            // key.
                            int i = (int) iterator.next();
                            practiceList.add(practiceMap.get(i));
                        }
                        // The view receives the presenter's own practiceList object, not a copy
                        // made here.
                        view.showPractices(practiceList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // hideProgress runs before the message so the loading dialog does not stay
                        // on screen; the throwable is logged through KLog as its stack trace
                        // array.
                        view.hideProgress();
                        view.showError(PandaApplication.getInstance().getString(R.string.no_data));
                        com.socks.library.KLog.e(throwable.getStackTrace());
                    }
                });
    }

    /**
     * The annotation suppresses the lint warning about ignoring the return value of subscribe
     * below. The method sends question ids, error question ids and a status to the repository on
     * an io thread. Both consumers are empty, so neither success nor failure reaches the view.
     */
    @SuppressLint("CheckResult")
    public void submitErrorPractices(int categoryId, int courseId, ArrayList<Integer> questionIdList, ArrayList<Integer> errorQuestionIdList, int status) {

        Repository.getInstance().saveErrorPractices(categoryId, courseId, questionIdList, errorQuestionIdList, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RequestResult<Object>>() {
                    @Override
                    public void accept(RequestResult<Object> result) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // This runs on the calling thread right after the request is subscribed, not after it
        // completes, so the local course status is set whatever the upload's outcome.
        CourseRepository.getInstance().setCourseStatus(courseId, status);
    }


    /**
     * Builds type 7 items. The question is one Chinese sentence with its pinyin, the options in
     * questionEN are the answer pieces in their given order, and the answer is those pieces
     * reordered by answerIdList. The sentence audio comes from the entry's objectId.
     */
    private void buildCnOrderPractices(List<CourseBean.CnOrderBean> cnOrderList) {
        for (CourseBean.CnOrderBean cnOrderBean : cnOrderList) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(cnOrderBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + cnOrderBean.getOrder());
            practicebean.setPracticeId(cnOrderBean.getId());
            practicebean.setPracticeType(7);

            String[] question_cn = new String[]{cnOrderBean.getCn()};
            String[] question_py = new String[]{cnOrderBean.getPy()};
            String[] question_en = new String[cnOrderBean.getAnswers().size()];
            List<String> answerList = new ArrayList<>();
            for (int i = 0; i < cnOrderBean.getAnswers().size(); i++) {
                question_en[i] = cnOrderBean.getAnswers().get(i).getAnswer();
            }
            // answer ids are 1-based positions in the answers list
            int[] answerIds = new GsonBuilder().create().fromJson(cnOrderBean.getAnswerIdList(), int[].class);
            // For answers a, b, c and answerIdList "[3,1,2]", the loop yields c, a, b. An id of 0,
            // or one above the answer count, throws IndexOutOfBoundsException, which ends the load
            // in the error consumer.
            for (int i = 0; i < answerIds.length; i++) {
                answerList.add(cnOrderBean.getAnswers().get(answerIds[i] - 1).getAnswer());
            }

            String[] answer = new String[answerList.size()];
            answerList.toArray(answer);

            // The compose lists hold one Chinese and one pinyin segment list for the whole
            // sentence, or stay empty when getComposeCn is empty.
            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();
            addComposeTexts(composeCNList, composePyList, cnOrderBean.getComposeCn(), cnOrderBean.getComposePy());
            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            practicebean.setAnswer(answer);
            Map<String, String> audioPathMap = new HashMap<>();
            // The audio map is keyed by the display text, here the Chinese sentence, and points to
            // the file named after the entry's objectId.
            audioPathMap.put(cnOrderBean.getCn(), buildAudioUrl(cnOrderBean.getObjectId()));
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(cnOrderBean.getOrder(), practicebean);
        }
    }

    /**
     * Works like the Chinese ordering builder but with English as the question. The options are
     * the Chinese answer pieces with their pinyin, each with its own audio, and the answer and
     * answerPy arrays follow answerIdList. Compose segments are kept twice: once per option in
     * list order, and once per answer in answer order.
     */
    private void buildEnOrderPractices(List<CourseBean.EnOrderBean> enOrderList) {
        for (CourseBean.EnOrderBean enOrderBean : enOrderList) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(enOrderBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + enOrderBean.getOrder());
            practicebean.setPracticeId(enOrderBean.getId());
            practicebean.setPracticeType(8);
            String[] question_cn = new String[enOrderBean.getAnswers().size()];
            String[] question_py = new String[enOrderBean.getAnswers().size()];
            String[] question_en = new String[]{enOrderBean.getEn()};
            List<String> answerList = new ArrayList<>();
            List<String> answerPyList = new ArrayList<>();

            Map<String, String> audioPathMap = new HashMap<>();
            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composeAnswerCN = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composeAnswerPy = new ArrayList<>();
            for (int i = 0; i < enOrderBean.getAnswers().size(); i++) {
                question_cn[i] = enOrderBean.getAnswers().get(i).getAnswer();
                question_py[i] = enOrderBean.getAnswers().get(i).getAnswer_py();
                // Each option's audio is keyed by its Chinese text; when two options have equal
                // text, only the later path is kept.
                audioPathMap.put(enOrderBean.getAnswers().get(i).getAnswer(), buildAudioUrl(enOrderBean.getAnswers().get(i).getObjectId()));
                addComposeTexts(composeCNList, composePyList,
                        enOrderBean.getAnswers().get(i).getComposeAnswer(), enOrderBean.getAnswers().get(i).getComposeAnswerPy());
            }
            // The same 1-based mapping is applied to text, pinyin and compose segments, so all
            // three stay aligned; for answerIdList "[2,1]", every answer-side list starts with the
            // second option.
            int[] answerIds = new GsonBuilder().create().fromJson(enOrderBean.getAnswerIdList(), int[].class);
            for (int i = 0; i < answerIds.length; i++) {
                answerList.add(enOrderBean.getAnswers().get(answerIds[i] - 1).getAnswer());
                answerPyList.add(enOrderBean.getAnswers().get(answerIds[i] - 1).getAnswer_py());
                addComposeTexts(composeAnswerCN, composeAnswerPy, enOrderBean.getAnswers().get(answerIds[i] - 1).getComposeAnswer(),
                        enOrderBean.getAnswers().get(answerIds[i] - 1).getComposeAnswerPy());
            }

            practicebean.setComposeAnswerCNs(composeAnswerCN);
            practicebean.setComposeAnswerPYs(composeAnswerPy);
            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            String[] answer = new String[answerList.size()];
            answerList.toArray(answer);
            practicebean.setAnswer(answer);
            String[] answerPy = new String[answerPyList.size()];
            answerPyList.toArray(answerPy);
            practicebean.setAnswerPy(answerPy);

            // The whole-sentence audio is keyed by the answer pieces joined with StringUtils.join,
            // so a view must join the answer the same way to find it. This put comes after the
            // option puts and replaces any of them whose key is equal.
            audioPathMap.put(StringUtils.join(practicebean.getAnswer()), buildAudioUrl(enOrderBean.getObjectId()));
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(enOrderBean.getOrder(), practicebean);
        }
    }

    /**
     * Builds type 13 items for both the Chinese-to-pinyin and pinyin-to-Chinese grouped lists; the
     * type string "cn_select_py" selects the first form, and any other value the second. Null
     * entries are skipped. The correct option is the one whose id equals answerId; if none
     * matches, setAnswer is never called.
     */
    private void buildCnSelectPyPractices(List<CourseBean.PracticeBean> cn_select_py) {
        for (CourseBean.PracticeBean cn_select_py_bean : cn_select_py) {
            if (cn_select_py_bean == null) {
                continue;
            }

            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(cn_select_py_bean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + cn_select_py_bean.getOrder());
            practicebean.setPracticeId(cn_select_py_bean.getId());
            practicebean.setPracticeType(13);

            Map<String, String> audioPathMap = new HashMap<>();

            String[] question_cn;
            // For "cn_select_py", the question shows Chinese and the audio is keyed by Chinese;
            // otherwise both use the pinyin. The audio value is the entry's audio item under the
            // course folder, not a file named after an objectId.
            if ("cn_select_py".equals(cn_select_py_bean.getType())) {
                question_cn = new String[]{cn_select_py_bean.getChinese()};
                audioPathMap.put(cn_select_py_bean.getChinese(), buildLocalAudioPath(cn_select_py_bean.getAudio()));
            } else {
                question_cn = new String[]{cn_select_py_bean.getPinyin()};
                audioPathMap.put(cn_select_py_bean.getPinyin(), buildLocalAudioPath(cn_select_py_bean.getAudio()));
            }

            String[] question_py = new String[]{cn_select_py_bean.getPinyin()};
            // A null option list counts as empty, which gives empty option arrays and no answer.
            int optionlength = cn_select_py_bean.getSelectOption() == null ? 0 : cn_select_py_bean.getSelectOption().size();
            String[] question_en = new String[optionlength];

            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();

            // addComposeTexts runs once per option, so the compose lists receive one identical
            // segment pair for each option; with four options they hold four copies.
            for (int i = 0; i < question_en.length; i++) {
                if ("cn_select_py".equals(cn_select_py_bean.getType())) {
                    question_en[i] = cn_select_py_bean.getSelectOption().get(i).getPinyin();
                    // The pinyin compose string is empty here, which makes the pinyin segment list
                    // a single empty string; nothing at all is added when getComposeCn is empty.
                    addComposeTexts(composeCNList, composePyList, cn_select_py_bean.getComposeCn(), "");
                    if (cn_select_py_bean.getSelectOption().get(i).getId() == cn_select_py_bean.getAnswerId()) {
                        practicebean.setAnswer(new String[]{cn_select_py_bean.getSelectOption().get(i).getPinyin()});
                    }
                } else {
                    question_en[i] = cn_select_py_bean.getSelectOption().get(i).getChinese() + " ";
                    // The Chinese compose segments are built from the pinyin by turning every
                    // character except '/' into a space, which gives blank cells as wide as each
                    // pinyin syllable: "ni/hao" becomes two spaces, then three.
                    addComposeTexts(composeCNList, composePyList, cn_select_py_bean.getComposePy().replaceAll("[^/]", " "), cn_select_py_bean.getComposePy());
                    if (cn_select_py_bean.getSelectOption().get(i).getId() == cn_select_py_bean.getAnswerId()) {
                        practicebean.setAnswer(new String[]{cn_select_py_bean.getSelectOption().get(i).getChinese()});
                    }
                }
            }

            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(cn_select_py_bean.getOrder(), practicebean);
        }
    }


    /**
     * Builds type 17 items. The English word is the question, and each option contributes Chinese,
     * pinyin, an audio path keyed by its Chinese text, and an image path in extra at the same
     * index. Null entries are skipped, but getSelectOption must not be null. The option whose id
     * equals answerId supplies the answer.
     */
    private void buildEnSelectImgPractices(List<CourseBean.PracticeBean> en_select_img_cn) {
        for (CourseBean.PracticeBean en_select_img_cn_bean : en_select_img_cn) {
            if (en_select_img_cn_bean == null) {
                continue;
            }

            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(en_select_img_cn_bean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + en_select_img_cn_bean.getOrder());
            practicebean.setPracticeId(en_select_img_cn_bean.getId());
            practicebean.setPracticeType(17);

            String[] question_cn = new String[en_select_img_cn_bean.getSelectOption().size()];
            String[] question_py = new String[en_select_img_cn_bean.getSelectOption().size()];
            String[] question_en = new String[]{en_select_img_cn_bean.getEnglish()};

            String[] extra = new String[en_select_img_cn_bean.getSelectOption().size()];

            Map<String, String> materialPathMap = new HashMap<>();

            for (int i = 0; i < en_select_img_cn_bean.getSelectOption().size(); i++) {
                question_cn[i] = en_select_img_cn_bean.getSelectOption().get(i).getChinese();
                question_py[i] = en_select_img_cn_bean.getSelectOption().get(i).getPinyin();
                materialPathMap.put(en_select_img_cn_bean.getSelectOption().get(i).getChinese(), buildLocalAudioPath(en_select_img_cn_bean.getSelectOption().get(i).getAnswerAudio()));
                // The image name goes through the same course-folder helper as the audio, so extra
                // holds full paths.
                extra[i] = buildLocalAudioPath(en_select_img_cn_bean.getSelectOption().get(i).getAnswerImage());
                if (en_select_img_cn_bean.getSelectOption().get(i).getId() == en_select_img_cn_bean.getAnswerId()) {
                    practicebean.setAnswer(new String[]{en_select_img_cn_bean.getSelectOption().get(i).getChinese()});
                }
            }
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            practicebean.setExtra(extra);
            practicebean.setAudioPathMap(materialPathMap);
            practiceMap.put(en_select_img_cn_bean.getOrder(), practicebean);

        }
    }


    /**
     * Builds type 9 items from the grouped Chinese-to-English list. The question is the Chinese
     * sentence with its pinyin, the options are English, and the answer is the option whose id
     * equals answerId. Compose segments are added once, for the sentence. Null entries are
     * skipped.
     */
    private void buildCnSelectEnPractices(List<CourseBean.PracticeBean> cn_select_en) {
        for (CourseBean.PracticeBean cn_select_en_bean : cn_select_en) {
            if (cn_select_en_bean == null) {
                continue;
            }
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(cn_select_en_bean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + cn_select_en_bean.getOrder());
            practicebean.setPracticeId(cn_select_en_bean.getId());
            practicebean.setPracticeType(9);

            String[] question_cn = new String[]{cn_select_en_bean.getChinese()};

            String[] question_py = new String[]{cn_select_en_bean.getPinyin()};
            String[] question_en = new String[cn_select_en_bean.getSelectOption().size()];

            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();
            addComposeTexts(composeCNList, composePyList, cn_select_en_bean.getComposeCn(), cn_select_en_bean.getComposePy());

            Map<String, String> audioPathMap = new HashMap<>();
            for (int i = 0; i < cn_select_en_bean.getSelectOption().size(); i++) {
                question_en[i] = cn_select_en_bean.getSelectOption().get(i).getEnglish();
                // Logs each option id next to answerId at error level, every time an item is
                // built.
                Log.e("practice", "a:" + cn_select_en_bean.getSelectOption().get(i).getId() + "  b:" + cn_select_en_bean.getAnswerId());
                if (cn_select_en_bean.getSelectOption().get(i).getId() == cn_select_en_bean.getAnswerId()) {
                    practicebean.setAnswer(new String[]{cn_select_en_bean.getSelectOption().get(i).getEnglish()});
                }
            }
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);

            // Only the question sentence gets audio, keyed by its Chinese text.
            audioPathMap.put(cn_select_en_bean.getChinese(), buildLocalAudioPath(cn_select_en_bean.getAudio()));
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(cn_select_en_bean.getOrder(), practicebean);
        }
    }


    /**
     * Builds type 15 fill items for both grouped fill lists; "cn_fill_py" asks for pinyin with the
     * Chinese shown, and any other type asks for the reverse. Unlike the select builders, this one
     * does not skip null entries, and the option list must be non-null.
     */
    private void buildFillPyPractices(List<CourseBean.PracticeBean> cn_fill_py) {
        for (CourseBean.PracticeBean cn_fill_py_bean : cn_fill_py) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(cn_fill_py_bean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + cn_fill_py_bean.getOrder());
            practicebean.setPracticeId(cn_fill_py_bean.getId());
            practicebean.setPracticeType(15);
            Map<String, String> audioPathMap = new HashMap<>();

            String[] question_cn;
            if ("cn_fill_py".equals(cn_fill_py_bean.getType())) {
                question_cn = new String[]{cn_fill_py_bean.getChinese()};
                audioPathMap.put(cn_fill_py_bean.getChinese(), buildLocalAudioPath(cn_fill_py_bean.getAudio()));
            } else {
                question_cn = new String[]{cn_fill_py_bean.getPinyin()};
                audioPathMap.put(cn_fill_py_bean.getPinyin(), buildLocalAudioPath(cn_fill_py_bean.getAudio()));
            }
            String[] question_py = new String[]{cn_fill_py_bean.getPinyin()};

            String[] question_en = new String[cn_fill_py_bean.getSelectOption().size()];
            List<String> answerList = new ArrayList<>();
            // answerId is used as a 1-based position in the option list, not matched against
            // option ids, so answerId 3 picks index 2. Wrapping it in an array keeps the loop
            // shape of the ordering builders but yields a single answer.
            int[] answerIds = new int[]{cn_fill_py_bean.getAnswerId()};

            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();

            if ("cn_fill_py".equals(cn_fill_py_bean.getType())) {
                for (int i = 0; i < question_en.length; i++) {
                    question_en[i] = cn_fill_py_bean.getSelectOption().get(i).getPinyin();
                }

                for (int i = 0; i < answerIds.length; i++) {
                    answerList.add(cn_fill_py_bean.getSelectOption().get(answerIds[i] - 1).getPinyin());
                }

                // The side being filled in is blanked: every character except '/' becomes a space,
                // so each cell keeps its width, and "wo/ai" becomes two spaces, then two. The
                // shown side keeps its text.
                String composePyWithBlocks = cn_fill_py_bean.getComposePy().replaceAll("[^/]", " ");
                addComposeTexts(composeCNList, composePyList, cn_fill_py_bean.getComposeCn(), composePyWithBlocks);
            } else {
                for (int i = 0; i < question_en.length; i++) {
                    question_en[i] = cn_fill_py_bean.getSelectOption().get(i).getChinese();
                }

                for (int i = 0; i < answerIds.length; i++) {
                    answerList.add(cn_fill_py_bean.getSelectOption().get(answerIds[i] - 1).getChinese());
                }
                String composeCnWithBlocks = cn_fill_py_bean.getComposeCn().replaceAll("[^/]", " ");
                addComposeTexts(composeCNList, composePyList, composeCnWithBlocks, cn_fill_py_bean.getComposePy());
            }

            String[] answer = new String[answerList.size()];
            answerList.toArray(answer);

            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            practicebean.setAnswer(answer);

            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(cn_fill_py_bean.getOrder(), practicebean);
        }
    }

    /**
     * Builds type 0 recording items with Chinese, pinyin and English as single-element questions,
     * the entry id also stored as wordId, and no answer. The audio is the entry's audio item under
     * the course folder, keyed by the Chinese text.
     */
    private void buildRecordPractices(List<CourseBean.PracticeBean> record) {
        for (CourseBean.PracticeBean record_bean : record) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(record_bean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + record_bean.getOrder());
            practicebean.setPracticeId(record_bean.getId());
            practicebean.setPracticeType(0);
            String[] question_cn = new String[]{record_bean.getChinese()};
            String[] question_py = new String[]{record_bean.getPinyin()};
            String[] question_en = new String[]{record_bean.getEnglish()};
            practicebean.setWordId(record_bean.getId());
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);

            Map<String, String> audioPathMap = new HashMap<>();
            audioPathMap.put(record_bean.getChinese(), buildLocalAudioPath(record_bean.getAudio()));
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(record_bean.getOrder(), practicebean);
        }
    }

    /**
     * Builds type 9 items from the flat English-select list. The correct option is the one whose
     * order equals answerId; the log line prints option ids.
     */
    private void buildEnSelectPractices(List<CourseBean.EnSelectBean> enSelectList) {
        for (CourseBean.EnSelectBean enSelectBean : enSelectList) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(enSelectBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + enSelectBean.getOrder());
            practicebean.setPracticeId(enSelectBean.getId());
            practicebean.setPracticeType(9);

            String[] question_cn = new String[]{enSelectBean.getCn()};
            String[] question_py = new String[]{enSelectBean.getPy()};
            String[] question_en = new String[enSelectBean.getAnswerList().size()];

            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();

            for (int i = 0; i < enSelectBean.getAnswerList().size(); i++) {
                question_en[i] = enSelectBean.getAnswerList().get(i).getAnswer();
                Log.e("practice", "a:" + enSelectBean.getAnswerList().get(i).getId() + "  b:" + enSelectBean.getAnswerId());
                if (enSelectBean.getAnswerList().get(i).getOrder() == enSelectBean.getAnswerId()) {
                    practicebean.setAnswer(new String[]{enSelectBean.getAnswerList().get(i).getAnswer()});
                }
                // This call sits inside the option loop, so the same sentence segments are added
                // once per option.
                addComposeTexts(composeCNList, composePyList, enSelectBean.getComposeCn(), enSelectBean.getComposePy());
            }

            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);

            Map<String, String> audioPathMap = new HashMap<>();
            audioPathMap.put(enSelectBean.getCn(), buildAudioUrl(enSelectBean.getObjectId()));
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(enSelectBean.getOrder(), practicebean);
        }
    }


    /**
     * Builds type 12 fill-in items. Each option adds Chinese, pinyin, audio keyed by its text, and
     * compose segments; the option whose order equals answerId also supplies answer, answerPy and
     * the answer compose lists. The sentence itself goes into a FillBlankText stored in extra, and
     * questionEN is not set.
     */
    private void buildFillBlankPractices(List<CourseBean.FillBean> fill_blankList) {
        for (CourseBean.FillBean fillBean : fill_blankList) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(fillBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + fillBean.getOrder());
            practicebean.setPracticeId(fillBean.getId());
            practicebean.setPracticeType(12);
            String[] question_cn = new String[fillBean.getAnswerList().size()];
            String[] question_py = new String[fillBean.getAnswerList().size()];
            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composeAnswerCN = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composeAnswerPy = new ArrayList<>();
            Map<String, String> audioPathMap = new HashMap<>();
            for (int i = 0; i < fillBean.getAnswerList().size(); i++) {
                question_cn[i] = fillBean.getAnswerList().get(i).getAnswer();
                question_py[i] = fillBean.getAnswerList().get(i).getAnswerPy();
                audioPathMap.put(fillBean.getAnswerList().get(i).getAnswer(), buildAudioUrl(fillBean.getAnswerList().get(i).getObjectId()));
                if (fillBean.getAnswerList().get(i).getOrder() == fillBean.getAnswerId()) {
                    practicebean.setAnswer(new String[]{fillBean.getAnswerList().get(i).getAnswer()});
                    practicebean.setAnswerPy(new String[]{fillBean.getAnswerList().get(i).getAnswerPy()});
                    addComposeTexts(composeAnswerCN, composeAnswerPy, fillBean.getAnswerList().get(i).getComposeAnswer(), fillBean.getAnswerList().get(i).getComposeAnswerPy());
                }
                addComposeTexts(composeCNList, composePyList, fillBean.getAnswerList().get(i).getComposeAnswer(), fillBean.getAnswerList().get(i).getComposeAnswerPy());
            }

            // Chinese and pinyin are padded with one space on each side. Before splitting on '/',
            // each '_' in the compose strings is widened, to four underscores in Chinese and four
            // spaces in pinyin, so "我/_/你" gives 我, ____, 你.
            FillBlankText fillBlankText = new FillBlankText();
            fillBlankText.setChinese(" " + fillBean.getCn() + " ");
            fillBlankText.setPinyin(" " + fillBean.getPy() + " ");
            fillBlankText.setComposeCn(splitComposeText(fillBean.getComposeCn().replace("_", "____")));
            fillBlankText.setComposePy(splitComposeText(fillBean.getComposePy().replace("_", "    ")));
            // The sentence audio is keyed by the padded Chinese, so a lookup must include the
            // surrounding spaces. getComposeCn and getComposePy must be non-null, or the replace
            // calls above throw.
            audioPathMap.put(fillBlankText.getChinese2(), buildAudioUrl(fillBean.getObjectId()));
            practicebean.setComposeAnswerCNs(composeAnswerCN);
            practicebean.setComposeAnswerPYs(composeAnswerPy);
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionPY(question_py);
            practicebean.setExtra(fillBlankText);
            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(fillBean.getOrder(), practicebean);
        }
    }

    /**
     * Builds type 10 items. The English text is the question, and the options are Chinese answers
     * with pinyin and per-option audio. The option whose order equals getAnsweId supplies answer,
     * answerPy and the answer compose lists, while the compose lists for all options are kept in
     * option order.
     */
    private void buildCnSelectPractices(List<CourseBean.CnSelectBean> cnSelectList) {
        for (CourseBean.CnSelectBean cnSelectBean : cnSelectList) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(cnSelectBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + cnSelectBean.getOrder());
            practicebean.setPracticeId(cnSelectBean.getId());
            practicebean.setPracticeType(10);

            String[] question_cn = new String[cnSelectBean.getAnswerList().size()];
            String[] question_py = new String[cnSelectBean.getAnswerList().size()];
            String[] question_en = new String[]{cnSelectBean.getEn()};

            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composeAnswerCN = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composeAnswerPy = new ArrayList<>();

            Map<String, String> audioPathMap = new HashMap<>();
            for (int i = 0; i < cnSelectBean.getAnswerList().size(); i++) {
                question_cn[i] = cnSelectBean.getAnswerList().get(i).getAnswer();
                question_py[i] = cnSelectBean.getAnswerList().get(i).getAnswerPy();
                audioPathMap.put(cnSelectBean.getAnswerList().get(i).getAnswer(), buildAudioUrl(cnSelectBean.getAnswerList().get(i).getObjectId()));
                if (cnSelectBean.getAnswerList().get(i).getOrder() == cnSelectBean.getAnsweId()) {
                    practicebean.setAnswer(new String[]{cnSelectBean.getAnswerList().get(i).getAnswer()});
                    practicebean.setAnswerPy(new String[]{cnSelectBean.getAnswerList().get(i).getAnswerPy()});
                    addComposeTexts(composeAnswerCN, composeAnswerPy, cnSelectBean.getAnswerList().get(i).getComposeAnswer(), cnSelectBean.getAnswerList().get(i).getComposeAnswerPy());
                }
                addComposeTexts(composeCNList, composePyList, cnSelectBean.getAnswerList().get(i).getComposeAnswer(), cnSelectBean.getAnswerList().get(i).getComposeAnswerPy());
            }
            practicebean.setComposeAnswerCNs(composeAnswerCN);
            practicebean.setComposeAnswerPYs(composeAnswerPy);
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(cnSelectBean.getOrder(), practicebean);
        }
    }


    /**
     * Builds type 4 translation items. The Chinese sentence, its pinyin and its compose segments
     * form the question, the answer is stored as a single-element array, and questionEN stays
     * unset. The audio is keyed by the Chinese sentence.
     */
    private void buildCnToEnPractices(List<CourseBean.CnToEnBean> cnToEnBeen) {
        for (CourseBean.CnToEnBean cnToEnBean : cnToEnBeen) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(cnToEnBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + cnToEnBean.getOrder());
            practicebean.setPracticeId(cnToEnBean.getId());
            practicebean.setPracticeType(4);
            String[] question_cn = new String[]{cnToEnBean.getCn()};
            String[] question_py = new String[]{cnToEnBean.getPy()};
            String[] questionAnswer = new String[]{cnToEnBean.getAnswer()};
            ArrayList<Practicebean.ComposeText> composeCNList = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composePyList = new ArrayList<>();
            addComposeTexts(composeCNList, composePyList, cnToEnBean.getComposeCn(), cnToEnBean.getComposePy());
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionPY(question_py);
            practicebean.setComposeCNs(composeCNList);
            practicebean.setComposePYs(composePyList);
            practicebean.setAnswer(questionAnswer);
            Map<String, String> audioPathMap = new HashMap<>();
            audioPathMap.put(cnToEnBean.getCn(), buildAudioUrl(cnToEnBean.getObjectId()));
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(cnToEnBean.getOrder(), practicebean);
        }
    }

    /**
     * Builds type 6 translation items with only the English question, the Chinese answer and its
     * pinyin, and the answer compose segments set. The audio file is keyed by the Chinese answer,
     * not by the question.
     */
    private void buildEnToCnPractices(List<CourseBean.EnToCnBean> enToCnBeen) {
        for (CourseBean.EnToCnBean enToCnBean : enToCnBeen) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(enToCnBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + enToCnBean.getOrder());
            practicebean.setPracticeId(enToCnBean.getId());
            practicebean.setPracticeType(6);
            String[] question_en = new String[]{enToCnBean.getEn()};
            ArrayList<Practicebean.ComposeText> composeAnswerCN = new ArrayList<>();
            ArrayList<Practicebean.ComposeText> composeAnswerPy = new ArrayList<>();
            addComposeTexts(composeAnswerCN, composeAnswerPy, enToCnBean.getComposeAnswer(), enToCnBean.getComposeAnswerPy());
            practicebean.setComposeAnswerCNs(composeAnswerCN);
            practicebean.setComposeAnswerPYs(composeAnswerPy);
            practicebean.setQuestionEN(question_en);
            practicebean.setAnswer(new String[]{enToCnBean.getAnswer()});
            practicebean.setAnswerPy(new String[]{enToCnBean.getAnswerPy()});
            Map<String, String> audioPathMap = new HashMap<>();
            audioPathMap.put(enToCnBean.getAnswer(), buildAudioUrl(enToCnBean.getObjectId()));
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(enToCnBean.getOrder(), practicebean);
        }
    }


    /**
     * Builds type 11 picture-choice items. The description is the question, and each option gives
     * Chinese, pinyin, audio keyed by its Chinese text, and an image in extra at the same index.
     * The option whose order equals getAnsweId gives answer and answerPy.
     */
    private void buildImgSelectPractices(List<CourseBean.ImgSelectBean> img_selectList) {
        for (CourseBean.ImgSelectBean imgSelectBean : img_selectList) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(imgSelectBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + imgSelectBean.getOrder());
            practicebean.setPracticeId(imgSelectBean.getId());
            practicebean.setPracticeType(11);

            String[] question_cn = new String[imgSelectBean.getAnswerList().size()];
            String[] question_py = new String[imgSelectBean.getAnswerList().size()];
            String[] question_en = new String[]{imgSelectBean.getDesc()};

            String[] extra = new String[imgSelectBean.getAnswerList().size()];

            Map<String, String> audioPathMap = new HashMap<>();

            for (int i = 0; i < imgSelectBean.getAnswerList().size(); i++) {
                question_cn[i] = imgSelectBean.getAnswerList().get(i).getCn();
                question_py[i] = imgSelectBean.getAnswerList().get(i).getPy();
                audioPathMap.put(imgSelectBean.getAnswerList().get(i).getCn(), buildAudioUrl(imgSelectBean.getAnswerList().get(i).getObjectId()));
                // Image values are copied as they arrive, without passing through a path helper,
                // unlike in the grouped picture builder.
                extra[i] = imgSelectBean.getAnswerList().get(i).getImage();
                if (imgSelectBean.getAnswerList().get(i).getOrder() == imgSelectBean.getAnsweId()) {
                    practicebean.setAnswer(new String[]{imgSelectBean.getAnswerList().get(i).getCn()});
                    practicebean.setAnswerPy(new String[]{imgSelectBean.getAnswerList().get(i).getPy()});
                }
            }
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            practicebean.setExtra(extra);
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(imgSelectBean.getOrder(), practicebean);
        }
    }

    /**
     * Builds type 0 voice items, the same type as the grouped recording builder. The description
     * goes in questionEN, the id is repeated as wordId, and the audio is the objectId file keyed
     * by the Chinese text.
     */
    private void buildVoicePractices(List<CourseBean.VoiceBean> voiceList) {
        for (CourseBean.VoiceBean voiceBean : voiceList) {
            Practicebean practicebean = new Practicebean();
            practicebean.setObjectId(voiceBean.getObjectId());
            practicebean.setPracticeName(courseName + "-" + voiceBean.getOrder());
            practicebean.setPracticeId(voiceBean.getId());
            practicebean.setPracticeType(0);
            String[] question_cn = new String[]{voiceBean.getCn()};
            String[] question_py = new String[]{voiceBean.getPy()};
            String[] question_en = new String[]{voiceBean.getDesc()};
            practicebean.setWordId(voiceBean.getId());
            practicebean.setQuestionCN(question_cn);
            practicebean.setQuestionEN(question_en);
            practicebean.setQuestionPY(question_py);
            Map<String, String> audioPathMap = new HashMap<>();
            audioPathMap.put(voiceBean.getCn(), buildAudioUrl(voiceBean.getObjectId()));
            practicebean.setAudioPathMap(audioPathMap);
            practiceMap.put(voiceBean.getOrder(), practicebean);
        }
    }

    /**
     * Splits a Chinese and a pinyin compose string on '/' and appends one segment list to each
     * output list, so the two lists grow together. Nothing is added when StringUtils.isEmpty
     * reports composeCn empty; otherwise composePy must be non-null. String.split drops trailing
     * empty segments, so "a/b/" gives two segments.
     */
    private void addComposeTexts(ArrayList<Practicebean.ComposeText> texts, ArrayList<Practicebean.ComposeText> pinyins, String composeCn, String composePy) {
        if (!StringUtils.isEmpty(composeCn)) {
            Practicebean.ComposeText composeTextZh = new Practicebean.ComposeText();
            ArrayList<String> itemListCn = new ArrayList<>();
            composeTextZh.setTexts(itemListCn);
            String[] textsArray = composeCn.split("/");
            for (String s : textsArray) {
                itemListCn.add(s);
            }
            texts.add(composeTextZh);

            Practicebean.ComposeText composeTextPy = new Practicebean.ComposeText();
            ArrayList<String> itemListPy = new ArrayList<>();
            composeTextPy.setTexts(itemListPy);
            String pinyinArray[] = composePy.split("/");
            for (String s : pinyinArray) {
                // A pinyin segment that is exactly "_" becomes a single space, so a blank shows as
                // empty space in the pinyin row; Chinese segments are kept unchanged.
                if (s.equals("_")) {
                    s = " ";
                }
                itemListPy.add(s);//fill space in py
            }
            pinyins.add(composeTextPy);
        }
    }

    /**
     * Returns null, not an empty list, when StringUtils.isEmpty reports the input empty; otherwise
     * it returns the '/'-separated segments in order, so "a/b" gives a and b.
     */
    private ArrayList<String> splitComposeText(String compose) {
        if (StringUtils.isEmpty(compose)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        String text[] = compose.split("/");
        for (String s : text) {
            list.add(s);
        }

        return list;
    }

    /**
     * Holds a fill-in sentence in plain and segmented forms and is stored in Practicebean's extra.
     * As an inner, non-static class, each instance keeps a reference to the presenter that built
     * it.
     */
    public class FillBlankText {
        String pinyin;
        String chinese;
        ArrayList<String> composeCn;
        ArrayList<String> composePy;

        public String getPinyin2() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getChinese2() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public ArrayList<String> getComposeCn() {
            return composeCn;
        }

        public void setComposeCn(ArrayList<String> composeCn) {
            this.composeCn = composeCn;
        }

        public ArrayList<String> getComposePy() {
            return composePy;
        }

        public void setComposePy(ArrayList<String> composePy) {
            this.composePy = composePy;
        }
    }

    /**
     * The path is the files dir, then courseId, then the audio folder and the object id with
     * ".mp3". For example, courseId 1 and objectId "abc" give filesDir + "1/audio/abc.mp3".
     */
    private String buildAudioUrl(String objectId) {
        return PandaApplication.getFilesDirPath() + courseId + "/audio/" + objectId + ".mp3";
    }

    /**
     * The item is appended as given under the courseId folder. It is used for both audio files
     * and images.
     */
    private String buildLocalAudioPath(String item) {
        return PandaApplication.getFilesDirPath() + courseId + "/" + item;
    }
}
