/*
 * Drives the level test on top of the inherited repository. It fetches question batches for a
 * level into the repository's question cache, hands out the next question from that cache, and
 * saves single answers and the final result in the background. Each repository call runs on the io
 * scheduler and delivers on the Android main thread. The repository's level test result and
 * question cache are the shared state: loadLevelTestQuestions fills them, and getNextQuestion
 * reads the cache and may start another load. Save outcomes reach the listener held in view, which
 * setView can replace or null.
 */
package com.zenvelix.chinese.view.page.leveltest.test;

import android.util.Log;

import com.zenvelix.chinese.model.bean.leveltest.LevelTestBeanA;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestResult;
import com.zenvelix.chinese.model.bean.leveltest.QstNextData;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.view.page.AccountPresenter2;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class LevelTestPresenterImpl extends AccountPresenter2 implements ExamContract.ExamView {
    List<TestQuestionBean> questions = new ArrayList<>();
    /**
     * Receives answer-save and level-finish outcomes. Each callback below checks it for null
     * first, so setting it to null through setView silences them.
     */
    protected ExamContract.ExamListener view;

    public LevelTestPresenterImpl(ExamContract.ExamListener view) {
        this.view = view;
    }

    public void setView(ExamContract.ExamListener view) {
        this.view = view;
    }

    /**
     * Fetches questions for one level in the background and reports nothing to the view. Results
     * only land in the repository, so a caller sees them only by calling getNextQuestion again.
     */
    public void loadLevelTestQuestions(String level, String num) {
        repository.getLevelTestQuestions(level, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override public void accept(Object o) throws Exception {
                        onQuestionsLoaded((LevelTestBeanA) o);
                    }

                    // Stores the batch in the level test result first and then replaces the cached
                    // questions with it, so both end up holding the same batch.
                    public void onQuestionsLoaded(LevelTestBeanA data) throws Exception{
                        repository.getLevelTestResult().setLevelTestBeanA(data);
                        repository.getLevelTestQstCache().replaceQst(data);
                    }
                    // End onQuestionsLoaded
                   }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLoadError((Throwable) o);
                    }

                    // A failed load is only logged: the cache is left as it was and the view is
                    // not told.
                    public void onLoadError(Throwable data) throws Exception{
                        com.socks.library.KLog.e(data.getStackTrace());
                    }
                    // End onLoadError
                   });
    }

    /**
     * Asks the cache for the question after id and returns it, or null. Null comes back in two
     * cases: the cache gives no data, which the code treats as the end of the test, or the data
     * holds no question yet. In either non-null case, a non-empty wait level list starts a load
     * for its wait level id and count.
     */
    public TestQuestionBean getNextQuestion(int id) {
        QstNextData nextData = repository.getLevelTestQstCache().getNextQst(id);
        if(null == nextData) {
            // 需要结束了
            return null;
        }else{
            // No question is ready yet, and any pending load is started here. The caller still
            // gets null now, so the return value alone cannot tell this case from the end of the
            // test.
            if(null == nextData.getTestQuestionBean()){

                // 还没有需要的Question，需要load 后续
                if(null != nextData.getWaitLevelList() && nextData.getWaitLevelList().size() > 0) {
                    String waitLevelId = nextData.getWaitLevelId();
                    String waitLevelCount = nextData.getWaitLevelCount();
                    loadLevelTestQuestions(waitLevelId, waitLevelCount);
                }
                return null;
            }else {
                // 有后续待选中的 Level
                if (null != nextData.getWaitLevelList() && nextData.getWaitLevelList().size() > 0) {
                    String waitLevelId = nextData.getWaitLevelId();
                    String waitLevelCount = nextData.getWaitLevelCount();
                    loadLevelTestQuestions(waitLevelId, waitLevelCount);
                }
                return nextData.getTestQuestionBean();
            }
        }
    }

    public LevelTestResult getLevelTestResult() {
        return repository.getLevelTestResult();
    }

    /**
     * Saves one answer in the background. Success and failure both end in onAnswerSaved: the
     * saved Boolean on success, false on error. The view hears back either way as long as it is
     * still set.
     */
    public void saveQuestionAnswer(int answerId, boolean isCorrect) {
        final int id = answerId;
        Log.d("test123", "saveQstAswResult id:"+answerId);

        repository.saveQstAswResult(id, isCorrect)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override public void accept(Object o) throws Exception {
                        onResult((Boolean) o);
                    }

                    public void onResult(Boolean data) throws Exception{
                        Log.d("test123", "saveQstAswResult data:"+data + ";id="+id+";isCorrect:"+isCorrect);
                        if(view != null) {
                            view.onAnswerSaved(data);
                        }
                    }
                    // End onResult
                   }, new Consumer() {
                    @Override public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable data) throws Exception{
                        Log.d("test123", "saveQstAswResult exception:"+data + ";msg:" + data.getMessage());
                        if(view != null) {
                            view.onAnswerSaved(false);
                        }
                    }
                    // End onError
                   });
    }

    /**
     * Saves the whole test outcome for a level and reports back through onLevelFinished. The call
     * passes the same finishReason and level_id it was given, plus the save result: the Boolean on
     * success, or false on any error. The view is called only if it is still set when the result
     * arrives.
     */
    public void submitAllTestResult(int resultCode, int levelId) {
        final int finishReason = resultCode;
        final int level_id = levelId;
        Log.d("test123", "saveAllTestResult begin finishReason:"+finishReason + ";level_id:"+level_id);
        repository.saveAllTestResult(finishReason, level_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override public void accept(Object o) throws Exception {
                        onResult((Boolean) o);
                    }

                    public void onResult(Boolean data) throws Exception{
                        Log.d("test123", "saveAllTestResult data:"+data + ";finishReason:"+finishReason);
                        if(view != null) {
                            view.onLevelFinished(finishReason, level_id, data);
                        }
                    }
                    // End onResult
                   }, new Consumer() {
                    @Override public void accept(Object o) throws Exception {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable data) throws Exception{
                        Log.d("test123", "saveAllTestResult exception:"+data + ";msg:" + data.getMessage());
                        if(view != null) {
                            view.onLevelFinished(finishReason, level_id, false);
                        }
                    }
                    // End onError
                   });
    }

}
