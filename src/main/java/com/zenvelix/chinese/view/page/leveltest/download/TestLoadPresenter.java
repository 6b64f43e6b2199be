/*
 * Fetches the user's level-test record and then a matching question set, and reports the outcome
 * to the view as load state 1 (failure) or 2 (ready). loadLevelTestRecord clears the question
 * cache, then requests the record on the io scheduler and handles it on the main thread. It
 * attaches the record to the stored user info, matches it into the repository's LevelTestResult,
 * and hands off to processRecord. processRecord requests levels 0, 1 and 2 for a fresh start, or
 * LevelTestConfig's sequence when resuming an unfinished level. It stores the questions in the
 * result and the cache, trimming warm-up questions already done when resuming. Every null result,
 * error or empty sequence sets state 1, and each call checks that the view is still attached.
 */
package com.zenvelix.chinese.view.page.leveltest.download;

import android.util.Log;

import com.zenvelix.chinese.model.bean.leveltest.LevelTestBeanA;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestRecord;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestResult;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestUserInfo;
import com.zenvelix.chinese.model.bean.leveltest.QstNextData;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestConfig;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class TestLoadPresenter extends AccountPresenter2 implements TestLoadContract.PresenterContract {

    List<TestQuestionBean> questionList = new ArrayList<>();
    protected TestLoadContract.ViewContract view;

    public TestLoadPresenter(TestLoadContract.ViewContract view) {
        this.view = view;
    }

    public void loadLevelTestRecord() {

        repository.cleanTestQstCache();
        repository.getLevelTestRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LevelTestRecord>() {
                    @Override
                    public void accept(LevelTestRecord levelTestRecord) throws Exception {
                        onRecordLoaded(levelTestRecord);
                    }

                    public void onRecordLoaded(LevelTestRecord levelTestRecord) throws Exception {

                        // A null record ends the load with state 1, and no questions are
                        // requested.
                        if (levelTestRecord == null) {
                            if (view != null) {
                                view.setLoadState(1);
                            }
                            return;
                        }

                        Log.d("test123", "levelTestRecord:" + levelTestRecord);

                        // Stored user info is reused when present, or created fresh. The record is
                        // attached either way and the info is saved again.
                        LevelTestUserInfo levelTestUserInfo = LevelTestStorage.loadUserInfo();
                        if (levelTestUserInfo == null) {
                            levelTestUserInfo = new LevelTestUserInfo();
                        }

                        levelTestUserInfo.setLevelTestRecord(levelTestRecord);
                        LevelTestStorage.saveUserInfo(levelTestUserInfo);

                        //record&result match

                        LevelTestResult levelTestResult = repository.getLevelTestResult();
                        // The repository's result is matched against the record before
                        // processRecord reads it. The result is used without a null check.
                        levelTestResult.matchLevelTestRecord(repository, levelTestRecord);
                        Log.d("test123", "levelTestResult:" + levelTestResult);
                        // Runs on the main thread inside this callback and starts the second,
                        // question request.
                        processRecord(levelTestRecord, levelTestResult);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onRecordError(throwable);
                    }

                    // Any error in the record request, or thrown from onRecordLoaded, ends the
                    // load with state 1.
                    public void onRecordError(Throwable t) throws Exception {
                        com.socks.library.KLog.e(t.getStackTrace());
                        if (view != null) {
                            view.setLoadState(1);
                        }
                        return;
                    }
                });
    }

    public void processRecord(LevelTestRecord record, LevelTestResult result) {

        // Fresh start when there is no recent level, it is finished (is_finish 1), or its id is 0.
        // The null check comes first, so the later getRecent_level calls cannot hit null.
        if (record.getRecent_level() == null || record.getRecent_level().getIs_finish() == 1 || record.getRecent_level().getId() == 0) {
            //全部加载
            ArrayList<Integer> list = new ArrayList<>();
            // A fresh start requests all three levels, 0, 1 and 2.
            list.add(0);
            list.add(1);
            list.add(2);

            QstNextData qstnextdata = new QstNextData(null, list);
            //paser qstdata
            repository.getLevelTestQuestions(qstnextdata.getWaitLevelId(), qstnextdata.getWaitLevelCount())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<LevelTestBeanA>() {
                        @Override
                        public void accept(LevelTestBeanA levelTestBeanA) throws Exception {
                            onNewQuestionLoaded(levelTestBeanA);
                        }

                        public void onNewQuestionLoaded(LevelTestBeanA levelTestBeanA) throws Exception {

                            if (levelTestBeanA == null) {
                                if (view != null) {
                                    view.setLoadState(1);
                                }
                                return;
                            }
                            Log.d("test123", "levelTestBeanA new TestLevel:" + levelTestBeanA.getTest_level());

                            // State 2 is reported last, so the result and the cache are already
                            // filled when the fragment's timer opens the exam.
                            repository.getLevelTestResult().setLevelTestBeanA(levelTestBeanA);
                            repository.saveLevelTestResult();
                            repository.getLevelTestQstCache().addQst(levelTestBeanA);
                            if (view != null) {
                                view.setLoadState(2);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onNewQuestionError(throwable);
                        }

                        // A failed question request ends the load with state 1.
                        public void onNewQuestionError(Throwable t) throws Exception {
                            com.socks.library.KLog.e(t.getStackTrace());
                            if (view != null) {
                                view.setLoadState(1);
                            }
                        }
                    });
        } else {
            //before, recently levelId not equals to 0, this is continue level  if question record show the could be continue
            ArrayList<Integer> list = LevelTestConfig.getLevelSequence(record.getRecent_level().getLevel_id());
            // A null or empty sequence for the recent level_id ends the load with state 1, and no
            // questions are requested.
            if (list != null && list.size() > 0) {

                QstNextData qstnextdata = new QstNextData(null, list);
                //paser qstdata
                repository.getLevelTestQuestions(qstnextdata.getWaitLevelId(), qstnextdata.getWaitLevelCount())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LevelTestBeanA>() {
                            @Override
                            public void accept(LevelTestBeanA levelTestBeanA) throws Exception {
                                onContinueQuestionLoaded(levelTestBeanA);
                            }

                            public void onContinueQuestionLoaded(LevelTestBeanA levelTestBeanA) throws Exception {
                                if (levelTestBeanA == null) {
                                    if (view != null) {
                                        view.setLoadState(1);
                                    }
                                    return;
                                }

                                Log.d("TestLoadPresenter", "levelTestBeanA continue TestLevel:" + levelTestBeanA.getTest_level());

                                // As on the fresh path, the result is set and saved before the
                                // warm-up trim below.
                                repository.getLevelTestResult().setLevelTestBeanA(levelTestBeanA);
                                repository.saveLevelTestResult();
                                //question remove warming from array according to question finished num

                                removeWarmup(levelTestBeanA);
                                // removeWarmup runs just before, so the cache receives the trimmed
                                // warm-up list.
                                repository.getLevelTestQstCache().addQst(levelTestBeanA);

                                if (view != null) {
                                    // State 2 comes after the cache is filled, as on the fresh
                                    // path.
                                    view.setLoadState(2);

                                }
                                return;
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onContinueQuestionError(throwable);
                            }

                            public void onContinueQuestionError(Throwable t) throws Exception {
                                com.socks.library.KLog.e(t.getStackTrace());
                                if (view != null) {
                                    view.setLoadState(1);
                                }
                                return;
                            }
                        });
            } else {
                if (view != null) {
                    view.setLoadState(1);
                }
            }
        }
    }

    /**
     * The fragment passes null here in onDestroy. Every callback checks view before calling it.
     */
    public void setView(TestLoadContract.ViewContract view) {
        this.view = view;
    }

    /**
     * When the final level is 0 and the finished count is 1 or 2, removes that many questions from
     * the front of the warm-up list. For example, finishedNum 2 with warm-ups [a, b, c] leaves
     * [c]. Any other count is only logged, and nothing is removed when the final level is not 0.
     */
    private void removeWarmup(LevelTestBeanA levelTestBeanA) {

        if (repository.getLevelTestResult().getFinalLevel() == 0) {
            if (repository.getLevelTestResult().getFinishedNum() >= 1 &&
                    repository.getLevelTestResult().getFinishedNum() < 3) {

                if (levelTestBeanA.getWarn_Up() != null && levelTestBeanA.getWarn_Up().size() > 0) {
                    for (int n = 0; n < repository.getLevelTestResult().getFinishedNum(); n++) {
                        // Guards against a list shorter than the count. With finishedNum 2 and
                        // warm-ups [a], a is removed and the second pass only logs.
                        if (levelTestBeanA.getWarn_Up().size() > 0) {
                            levelTestBeanA.getWarn_Up().remove(0);
                        } else {
                            Log.d("TestLoadPresenter", "removeWarmup strange a");
                        }
                    }
                } else {
                    Log.d("TestLoadPresenter", "removeWarmup strange b");

                }
            } else {
                Log.d("TestLoadPresenter", "removeWarmup strange " + repository.getLevelTestResult().getFinishedNum());
            }
        }
    }
}
