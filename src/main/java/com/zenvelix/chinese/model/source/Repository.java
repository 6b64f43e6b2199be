/*
 * Routes the app's data requests either to a local store (LocalRepository) or to the remote API
 * (ApiRepository) through one lazily created, process-wide instance, returning RxJava Observables
 * that callers subscribe to. Most methods hand back the delegate's Observable unchanged; others
 * add io-thread subscription and main-thread observation, so callers must know which kind they
 * hold before adding their own schedulers. The account calls (init, login, auth, logout) attach
 * side effects that run as each Account is emitted and write shared preferences through
 * PandaApplication.getPrefs() and NotificationSettings. The level-test helpers read the locally
 * held LevelTestResult at call time to build request bodies before posting them remotely.
 */
package com.zenvelix.chinese.model.source;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.socks.library.KLog;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.bean.NewVersion;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.bean.Score;
import com.zenvelix.chinese.model.bean.User;
import com.zenvelix.chinese.model.bean.UserProfile;
import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.model.bean.UserProfileInfo;
import com.zenvelix.chinese.model.bean.bean2.CourseBean;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.bean.course.TopicsBean;
import com.zenvelix.chinese.model.bean.course.ZipUrl;
import com.zenvelix.chinese.model.bean.dictionary.Article;
import com.zenvelix.chinese.model.bean.dictionary.Comment;
import com.zenvelix.chinese.model.bean.dictionary.CommentBody;
import com.zenvelix.chinese.model.bean.dictionary.SearchWord;
import com.zenvelix.chinese.model.bean.dictionary_en.DictEnDetail;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordSimple;
import com.zenvelix.chinese.model.bean.leaderboard.LeaderBoardBean;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestBean;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestBeanA;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestQstCache;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestRecord;
import com.zenvelix.chinese.model.bean.leveltest.LevelTestResult;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.model.bean.pinyin.PinyinCourse;
import com.zenvelix.chinese.model.bean.qa.Interested;
import com.zenvelix.chinese.model.bean.qa.Label;
import com.zenvelix.chinese.model.bean.qa.NotificationCount;
import com.zenvelix.chinese.model.bean.qa.Notifications;
import com.zenvelix.chinese.model.bean.qa.QuestionDetail;
import com.zenvelix.chinese.model.bean.qa.Questions;
import com.zenvelix.chinese.model.bean.qa.RelatedQuestions;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.bean.statistic.ActivityEvent;
import com.zenvelix.chinese.model.bean.statistic.FragmentEvent;
import com.zenvelix.chinese.model.bean.statistic.PracticeEvent;
import com.zenvelix.chinese.model.bean.statistic.PracticeTime;
import com.zenvelix.chinese.model.bean.statistic.TotalRecord;
import com.zenvelix.chinese.model.bean.user.Setting;
import com.zenvelix.chinese.model.responsedata.GetDictWordDetail;
import com.zenvelix.chinese.model.responsedata.PostAddAsk;
import com.zenvelix.chinese.model.responsedata.PostPracticeTime;
import com.zenvelix.chinese.model.responsedata.PostReply;
import com.zenvelix.chinese.model.responsedata.PostUserLearnTime;
import com.zenvelix.chinese.model.source.local.LocalRepository;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.net.ProgressListener;
import com.zenvelix.chinese.util.ExceptionLogger;
import com.zenvelix.chinese.util.NotificationSettings;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStorage;
import com.zenvelix.chinese.view.page.name.bean.NameGroup;
import com.zenvelix.chinese.view.page.name.bean.NameInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The single instance keeps one ApiRepository and one LocalRepository for the life of the process,
 * so state held by either delegate is shared by every caller that goes through getInstance().
 */
public class Repository {

    private ApiRepository mRemoteRepository;
    private LocalRepository mLocalRepository;
    /**
     * volatile is required by the double-checked locking in getInstance(): without it, a second
     * thread could see a non-null reference to an instance whose fields are not yet written.
     */
    private static volatile Repository sRepositoryInstance;
    /**
     * Created once in the constructor and never reassigned here, so every getUser() caller
     * receives and mutates the same User object.
     */
    private User mUser;
    private boolean mLogged;

    /**
     * Private so that getInstance() is the only way to obtain an instance; the remote side comes
     * from its own shared instance, while the local store is created here once per Repository.
     */
    private Repository() {
        mRemoteRepository = ApiRepository.getInstance();
        mLocalRepository = new LocalRepository();
        mUser = new User();
    }

    /**
     * The unsynchronized first check lets calls after initialization skip the lock; the second
     * check inside the lock stops two threads that both saw null from each building an instance.
     */
    public static Repository getInstance() {
        if (sRepositoryInstance == null) {
            synchronized (Repository.class) {
                if (sRepositoryInstance == null) {
                    sRepositoryInstance = new Repository();
                }

            }
        }
        return sRepositoryInstance;
    }


    /**
     * Returns the shared instance rather than a copy, so changes made by one caller are seen by
     * all.
     */
    public User getUser() {
        return mUser;
    }


    /**
     * This and the following local methods return the LocalRepository Observable unchanged, with
     * no scheduler applied, so the caller decides which thread the database work runs on.
     */
    public Observable<TotalRecord> recordData(int dayStrike) {
        return mLocalRepository.recordData(dayStrike);
    }

    public Observable<Boolean> insertSearchWord(SearchWord searchWord) {
        return mLocalRepository.insertSearchWord(searchWord);
    }

    public Observable<List<SearchWord>> getSearchWordList() {
        return mLocalRepository.getSearchWordList();
    }

    public Observable<Boolean> deleteAllSearchWords() {
        return mLocalRepository.deleteAllSearchWords();
    }

    public Observable<ArrayList<LevelTable>> getLevelsInfoFromDb() {
        return mLocalRepository.getLevelsInfoFromDb();
    }

    public Observable<String> getMistakePracticeIds(int courseId) {
        return mLocalRepository.getMistakePracticeIds(courseId);
    }

    public Observable<Boolean> recordFragmentEvent(FragmentEvent fragmentEvent) {
        return mLocalRepository.recordFragmentEvent(fragmentEvent);
    }

    public Observable<Boolean> recordActivityEvent(ActivityEvent activityEvent) {
        return mLocalRepository.recordActivityEvent(activityEvent);
    }

    public Observable<Boolean> recordPracticeEvent(PracticeEvent practiceEvent) {
        return mLocalRepository.recordPracticeEvent(practiceEvent);
    }

    public Observable<Boolean> deleteAllActivityEvent() {
        return mLocalRepository.deleteAllActivityEvent();
    }

    public Observable<Boolean> deleteAllPracticeEvent() {
        return mLocalRepository.deleteAllPracticeEvent();
    }

    public Observable<List<ActivityEvent>> getActivityEvent() {
        return mLocalRepository.getActivityEvent();
    }

    public Observable<PracticeTime> getPracticeTime(int status) {
        return mLocalRepository.getPracticeTime(status);
    }

    public Observable<Boolean> deleteAllUserInDB() {
        return mLocalRepository.deleteAllUserInDb();
    }

    public Observable<Boolean> insertUserToDB(UserTable userTable) {
        return mLocalRepository.insertUserToDb(userTable);
    }

    public Observable<UserTable> getUserfromDB() {
        return mLocalRepository.getUserfromDb();
    }

    public Observable<Boolean> setCompletedPracticeById(int id, boolean isCompleted) {
        return mLocalRepository.setCompletedPracticeById(id, isCompleted);
    }

    public Observable<Boolean> setCourseOldMd5ById(int id, String oldMd5) {
        return mLocalRepository.setCourseOldMd5ById(id, oldMd5);
    }

    public Observable<Boolean> setCourseFileUpdateTimeById(int id, Long updatedTime) {
        return mLocalRepository.setCourseFileUpdateTimeById(id, updatedTime);
    }

    /**
     * Only categoryId is passed to the local lookup, so levelId has no effect on the result.
     */
    public Observable<CategoryTable> getCategroyInfoFromDb(int levelId, int categoryId) {
        return mLocalRepository.getCategroyInfoFromDb(categoryId);
    }

    /**
     * Unlike getCategroyInfoFromDb, all three ids reach the local lookup here.
     */
    public Observable<CourseBean> getCourseDetail(int levelId,int categoryId, int courseId) {
        return mLocalRepository.getCourseDetail(levelId,categoryId, courseId);
    }

    /**
     * Runs synchronously on the calling thread; nothing is returned to subscribe to.
     */
    public void clearCacheData() {
        mLocalRepository.clearCache();
    }

    public Observable<Map<String, String>> getPyAndCnByConstantAndTone(String[] constants, String tone) {
        return mLocalRepository.getPyAndCnByConstantAndTone(constants, tone);
    }

    public Observable<Integer> getUnlockCourseNum() {
        return mLocalRepository.getUnlockCourseNum();
    }

    public Observable<CourseTable> getCourseByName(String name) {
        return mLocalRepository.getCourseByName(name);
    }

    public Observable<CourseTable> getCourseById(int courseId) {
        return mLocalRepository.getCourseById(courseId);
    }

    /**
     * timezone_id is handed to KLog.i when init is called, before anything subscribes. A missing
     * key passes null.
     */
    public Observable<Account> init(Map<String, Object> data) {
        KLog.i("init_timezone", data.get("timezone_id"));
        // doOnNext runs for each emitted Account before the subscriber receives it, and only once
        // something subscribes; an exception thrown inside it reaches the subscriber as onError.
        return mRemoteRepository.initAccount(data).doOnNext(new Consumer<Account>() {
            @Override
            public void accept(Account account) throws Exception {
                handleAccount(account);
            }

            private void handleAccount(Account account) throws Exception {
                PreferenceStore sp = PandaApplication.getPrefs();
                if (sp == null) {
                    return;
                }
                // init sets the lock flag to true regardless of what the Account contains, whereas
                // login and auth copy it from the server's needLock() value.
                sp.putBoolean("need_lock_page", true);
            }
        });
    }

    /**
     * Resets, rather than removes, every preference whose key starts with recite_plan_days: a
     * stored key such as recite_plan_days_3 holding 7 becomes -1, and keys with any other prefix
     * are left as they are; auth and logout both call this.
     */
    public void clearPreference() {
        Map<String, ?> all = PandaApplication.getPrefs().getAll();
        // When getAll() yields null there is nothing to scan and no key is written.
        if (all != null) {
            // reset every stored recite plan day entry
            for (String key : all.keySet()) {
                if (key != null && key.startsWith("recite_plan_days")) {
                    PandaApplication.getPrefs().putInt(key, -1);
                }
            }
        }
    }


    /**
     * From here on, the remote methods without an explicit scheduler return the ApiRepository
     * Observable untouched, so threading is left to the caller or to the API layer.
     */
    public Observable<RequestResult<PostPracticeTime>> postPracticeRecordData(PracticeTime practiceTime) {
        return mRemoteRepository.uploadPracticeTime(practiceTime);
    }

    public Observable<RequestResult<LevelTable>> postCompletedCourseId(Map<String, Object> data) {
        return mRemoteRepository.completeCourse(data);
    }

    public Observable<RequestResult<PostUserLearnTime>> postLearnTime(List<ActivityEvent> activityEvents) {
        return mRemoteRepository.uploadLearnTime(activityEvents);
    }

    public Observable<ArrayList<LevelTable>> getLevelsInfoFromNet() {
        return mRemoteRepository.getLevelList();
    }

    /**
     * Two-stage download that is started here and never returned: the zip address is fetched on an
     * io thread, then on the main thread a download task is built and started. The Disposable from
     * subscribe is not kept, which is what the CheckResult suppression covers, so the caller
     * cannot cancel the address request and learns of progress and failure only through the
     * callback.
     */
    @SuppressLint("CheckResult")
    public void downloadCourseZip(final String courseId,
                                  final String levelId,
                                  final String savePath,
                                  final ApiRepository.DownloadCallback callback) {
        mRemoteRepository.getCourseZipAddress(courseId, levelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ZipUrl>() {
                               @Override
                               public void accept(ZipUrl url) throws Exception {
                                   handleZipUrl(url);
                               }

                               private void handleZipUrl(ZipUrl url) throws Exception {
                                   // With a null callback the address is still fetched, but no
                                   // task is created and no download begins.
                                   if (callback != null) {
                                       // The same callback is handed to downloadFile, so download
                                       // progress and completion are reported to the object that
                                       // also receives onTaskUpdate and onError here.
                                       BaseDownloadTask task =
                                               mRemoteRepository.downloadFile(url.getZipUrl(), savePath, callback);
                                       // The callback receives the task before task.start() is called
                                       // on it, so the caller holds the task before it starts.
                                       callback.onTaskUpdate(task);
                                       task.start();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleError(throwable);
                            }

                            // The logged message carries courseId and savePath but not levelId;
                            // logging and onError both happen only when a callback was supplied.
                            private void handleError(Throwable throwable) throws Exception {
                                if (callback != null) {
                                    String eMsg = "course zip url can not be get"
                                            + "|courseId=" + courseId
                                            + "|savePath=" + savePath;
                                    ExceptionLogger.logExceptionInfo(throwable, eMsg, Repository.class.getName());
                                }
                                if (callback != null) {
                                    callback.onError(throwable);
                                }
                            }
                        });
    }

    public Observable<TopicsBean> getCourseTopics(String courseId) {
        return mRemoteRepository.getCourseTopics(courseId);
    }

    public Observable<ArrayList<LevelTable>> changeLanguage(String languageId) {
        return mRemoteRepository.changeCourseLanguage(languageId);
    }

    /**
     * Sends whichever is larger of the new percent and the stored status, so the recorded status
     * never drops: stored 80 with percent 60 sends 80, stored 80 with percent 90 sends 90.
     */
    public Observable<RequestResult<Object>> saveErrorPractices(
            final int courseId, final int wordId,
            final ArrayList<Integer> errorIdList, final ArrayList<Integer> correctIdList,
            final int percent) {
        // Read synchronously when saveErrorPractices is called, not when the returned Observable
        // is subscribed, so a later change to the stored status is not reflected in statusCopy.
        int reviewStatus = mLocalRepository.getCourseStudyStatus(wordId);
        final int statusCopy = percent < reviewStatus ? reviewStatus : percent;
        // errorIdList goes only to the server; the local update below records correctIdList.
        return mRemoteRepository.saveErrorPractices(courseId, wordId, errorIdList, correctIdList, statusCopy)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        handleSubscribe(disposable);
                    }

                    private void handleSubscribe(Disposable disposable) throws Exception {
                        // The local record gets correctIdList in the form produced by Gson.toJson,
                        // together with the same statusCopy that goes to the server.
                        mLocalRepository.updateMistakePracticeIds(wordId,
                                new Gson().toJson(correctIdList),
                                statusCopy);
                    }
                });
    }

    public Observable<RequestResult<Object>> postQuitReason(int courseId, String reason) {
        return mRemoteRepository.postQuitReason(courseId, reason);
    }

    public Observable<RequestResult<String>> postFeedback(String content, String email) {
        return mRemoteRepository.sendFeedback(content, email);
    }

    public Observable<RequestResult<Object>> postAppErrReport(String clickInfo, String errMsg, String errLog) {
        return mRemoteRepository.reportAppError(clickInfo, errMsg, errLog);
    }

    /**
     * This method and the others that chain subscribeOn(io) and observeOn(mainThread) run the
     * request off the main thread and deliver results on it, so callers can update views directly
     * in onNext.
     */
    public Observable<BaseResponse> collectVocab(Map<String, Integer> body) {
        return mRemoteRepository.collectVocab(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The server token is read from PandaApplication when the method is called, so a token that
     * changes before subscription is not picked up.
     */
    public Observable<Score> markingAudio(String word, int lessonId, String sUrl) {
        return mRemoteRepository.markAudio(word, lessonId, PandaApplication.getServerToken(), sUrl);
    }


    public Observable<RequestResult<Score>> markingPracticeAudio(String id, String sUrl) {
        return mRemoteRepository.markPracticeAudio(id, sUrl);
    }

    /**
     * On each emitted Account, notification settings are saved first, even for a null account;
     * user profile extras and the flags below are written only when user info is present.
     */
    public Observable<Account> login(@NonNull Map<String, Object> body) {
        return mRemoteRepository.loginAccount(body).doOnNext(new Consumer<Account>() {
            @Override
            public void accept(Account account) throws Exception {
                handleAccount(account);
            }

            private void handleAccount(Account account) throws Exception {
                NotificationSettings.saveAccountNotifications(account);
                if (account != null && account.getUser_info() != null) {
                    PreferenceStore sp = PandaApplication.getPrefs();
                    if (account.getUser_info().getUser() != null) {
                        // saveUserExtra writes through getPrefs() on its own, so it is reached
                        // before the null check on sp below.
                        saveUserExtra(account.getUser_info().getUser());
                    }
                    if (sp == null) {
                        return;
                    }
                    // Only an exact empty string skips the write; a null date does not equal ""
                    // and is passed to putString as is.
                    if (!"".equals(account.getUser_info().getLeaderBoardUpdate())) {
                        sp.putString("leader_board_update_date_new", account.getUser_info().getLeaderBoardUpdate());
                    }
                    // The lock flag follows the server's needLock() value here, unlike init and
                    // logout, which always set it to true.
                    sp.putBoolean("need_lock_page", account.getUser_info().needLock());
                }
            }
        });
    }

    public Observable<Account> auth(@NonNull Map<String, Object> body) {
        return mRemoteRepository.authAccount(body).doOnNext(new Consumer<Account>() {
            @Override
            public void accept(Account account) throws Exception {
                handleAccount(account);
            }

            private void handleAccount(Account account) throws Exception {
                // Runs before the account is inspected, so recite plan entries are reset on every
                // emitted Account, including a null one.
                clearPreference();
                NotificationSettings.saveAccountNotifications(account);
                if (account != null && account.getUser_info() != null) {
                    if (account.getUser_info().getUser() != null) {
                        saveUserExtra(account.getUser_info().getUser());
                    }
                    PreferenceStore sp = PandaApplication.getPrefs();
                    if (sp == null) {
                        return;
                    }
                    sp.putBoolean("need_lock_page", account.getUser_info().needLock());
                }
            }
        });
    }

    /**
     * Copies profile fields into preferences with a single putAll. background is written whenever
     * userBean is non-null; the remaining keys, including u_b_name_editable, which comes from
     * userBean itself, are written only when getExtra() is non-null.
     */
    public void saveUserExtra(Account.UserInfoBean.UserBean userBean) {
        if (userBean != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("background", userBean.getBackground());
            if (userBean.getExtra() != null) {
                map.put("u_chinese_name", userBean.getExtra().getChineseName());
                map.put("u_intro", userBean.getExtra().getIntroduction());
                // Any gender value other than the string "1", including null, is stored as Male;
                // "1" becomes Female.
                map.put("u_gender", "1".equals(userBean.getExtra().getGender()) ? "Female" : "Male");
                map.put("u_birth_date", userBean.getExtra().getBirthday());
                map.put("u_education", userBean.getExtra().getUniversity());
                map.put("u_chinese_language_ability", userBean.getExtra().getChineseLevel());
                map.put("u_country", userBean.getExtra().getCountry());
                map.put("u_b_name_editable", userBean.isNameEditable());
            }
            PandaApplication.getPrefs().putAll(map);
        }
    }

    /**
     * Each emitted Account triggers, in this order: store its user id as the uuid, sync level-test
     * storage, save notification settings, reset recite plan preferences, start a settings fetch,
     * then set the lock flag.
     */
    public Observable<Account> logout(@NonNull Map<String, Object> body) {
        return mRemoteRepository.logoutAccount(body).doOnNext(new Consumer<Account>() {
            @Override
            public void accept(Account account) throws Exception {
                handleLogout(account);
            }

            private void handleLogout(Account account) {
                PandaApplication.setUuid(account.getUser_id());
                LevelTestStorage.syncFromAccount(account);
                NotificationSettings.saveAccountNotifications(account);
                clearPreference();
                // The settings fetch is subscribed here with no scheduler and its Disposable is
                // dropped; because an error consumer is supplied, a failed fetch is swallowed and
                // never reaches the logout subscriber.
                mRemoteRepository.getUserSetting().subscribe(new Consumer<Setting>() {
                    @Override
                    public void accept(Setting setting) throws Exception {
                        handleSetting(setting);
                    }

                    private void handleSetting(Setting s) throws Exception {
                        NotificationSettings.saveSettingNotifications(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleSettingError(throwable);
                    }

                    private void handleSettingError(Throwable t) throws Exception {
                    }
                });
                // The flag is written straight after the settings fetch is started, without
                // waiting for its result.
                PreferenceStore sp = PandaApplication.getPrefs();
                if (sp == null) {
                    return;
                }
                sp.putBoolean("need_lock_page", true);
            }
        });
    }

    /**
     * The question-and-answer, notification and profile calls below pass their arguments straight
     * to ApiRepository and add no scheduling.
     */
    public Observable<Questions> getQuestionList(String type, String orderBy, int page, String date, String id) {
        return mRemoteRepository.getQuestionList(type, orderBy, page, date, id);
    }

    public Observable<Result> postLikeOrDislikeReply(Map<String, Object> body) {
        return mRemoteRepository.likeOrDislikeReply(body);
    }

    public Observable<Result> postDeleteReply(Map<String, Object> body) {
        return mRemoteRepository.deleteReply(body);
    }

    public Observable<Result> postSetBestAnswer(Map<String, Object> body) {
        return mRemoteRepository.setBestAnswer(body);
    }

    public Observable<Result> postCloseAnswer(Map<String, Object> body) {
        return mRemoteRepository.closeAnswer(body);
    }

    public Observable<Result> postReport(Map<String, Object> body) {
        return mRemoteRepository.reportPost(body);
    }

    public Observable<Notifications> getNotificationList(String type, String unread_only, String page) {
        return mRemoteRepository.getNotificationList(type, unread_only, page);
    }

    public Observable<Result> postNotificationMark(Map<String, Object> body) {
        return mRemoteRepository.markNotification(body);
    }

    public Observable<Result> postNotificationMarkAll() {
        return mRemoteRepository.markAllNotifications();
    }

    /**
     * Two separate listeners are passed so audio and image upload progress can be reported
     * independently.
     */
    public Observable<PostAddAsk> addAskQuestions(int categoryId, String[] label, String audioPath, String imagePath,
                                         ProgressListener audioListener,
                                         ProgressListener imageListener) {
        return mRemoteRepository.addAskQuestion(categoryId, label, audioPath, imagePath, audioListener, imageListener);
    }

    public Observable<RequestResult<QuestionDetail>> getQuestionDetail(String id,
                                                              String findById,
                                                              String findByKey,
                                                              String isArticle) {
        // Delegates to the getQuestionDetail2 endpoint method, forwarding all four string flags
        // unchanged.
        return mRemoteRepository.getQuestionDetail2(id, findById, findByKey, isArticle);
    }

    public Observable<RelatedQuestions> getRelatedQuestions(String id) {
        return mRemoteRepository.getRelatedQuestions(id);
    }

    public Observable<RequestResult<Reply>> getReplyDetail(String questionId, String replyId, String isArticle) {
        return mRemoteRepository.getReplyDetail(questionId, replyId, isArticle);
    }

    public Observable<PostReply> postReplyQuestion(String content,
                                          int questionId,
                                          String audioPath,
                                          String imagePath,
                                          ProgressListener audioListener,
                                          ProgressListener imageListener) {
        return mRemoteRepository.postReplyQuestion(content, questionId, audioPath, imagePath, audioListener, imageListener);
    }

    public Observable<PostReply> postReplyOtherReply(String content,
                                            int replyId,
                                            String audioPath,
                                            String imagePath,
                                            ProgressListener audioListener,
                                            ProgressListener imageListener) {
        return mRemoteRepository.postOtherReply(content, replyId, audioPath, imagePath, audioListener, imageListener);
    }

    public Observable<UserProfile> getUserProfile(String id) {
        return mRemoteRepository.getUserProfile(id);
    }

    /**
     * All eleven profile values and both listeners are passed to updateUserProfile in the same
     * order they arrive.
     */
    public Observable<UserProfile> postUpdateUserProfile(String uid,
                                                String username,
                                                String useravatarPath,
                                                String backgroundPath,
                                                String chineseLanguageAbility,
                                                String gender,
                                                String chineseName,
                                                String intro,
                                                String education,
                                                String birthDate,
                                                String country,
                                                ProgressListener progressListener,
                                                ProgressListener listener) {
        return mRemoteRepository.updateUserProfile(uid, username, useravatarPath, backgroundPath, chineseLanguageAbility, gender, chineseName,
                intro, education, birthDate, country, progressListener, listener);
    }

    public Observable<ArrayList<UserProfileBean>> getFollowUserList(String id, int page, String orderBy, String key) {
        return mRemoteRepository.getFollowUserList(id, page, orderBy, key);
    }

    public Observable<Boolean> followUser(String userId, int follow) {
        return mRemoteRepository.followUser(userId, follow);
    }

    public Observable<Result> postFeedBackFixedEmail(Map<String, Object> body) {
        return mRemoteRepository.sendFixedEmailFeedback(body);
    }

    /**
     * The dictionary article, topic and comment calls below are scheduled on io with results
     * delivered on the main thread.
     */
    public Observable<Article> getDictArticle(String dictId, String isCn) {
        return mRemoteRepository.getDictArticle(dictId, isCn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult<ArrayList>> collectTopic(String dict_id, int id) {
        return mRemoteRepository.collectTopic(dict_id, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult<DictHomeData>> getCollectTopic(int id) {
        return mRemoteRepository.getCollectedTopic(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<Comment>> getTopicComments(String dict_id, String articleLink) {
        return mRemoteRepository.getTopicComments(dict_id, articleLink)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult<Boolean>> likeComment(Map<String, Object> body) {
        return mRemoteRepository.likeComment(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CommentBody> commentTopic(Map<String, Object> body) {
        return mRemoteRepository.commentTopic(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Interested> getInterested(String id) {
        return mRemoteRepository.getInterested(id);
    }

    public Observable<UserProfileInfo> getUserProfileInfo(String uid) {
        return mRemoteRepository.getUserProfileInfo(uid);
    }

    public Observable<NotificationCount> getNotificationCount() {
        return mRemoteRepository.getNotificationCount();
    }

    public Observable<Label> getLabels() {
        return mRemoteRepository.getLabels();
    }

    /**
     * This one subscribes on newThread(), while the other scheduled calls in this class use io().
     */
    public Observable<String> shared(int type, String article_link, String content, String title)  {
        return mRemoteRepository.shareContent(type, article_link, content, title)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> reportFcmToken(Map<String, Object> body) {
        return mRemoteRepository.reportFcmToken(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Three lookups of the same detail type, keyed by numeric id, by a Chinese and pinyin pair,
     * and by slug; none applies a scheduler.
     */
    public Observable<RequestResult<GetDictWordDetail>> getDictWordDetailById(int id) {
        return mRemoteRepository.searchDictWordById(id);
    }

    public Observable<RequestResult<GetDictWordDetail>> getDictWordDetailByCnPy(String c, String p) {
        return mRemoteRepository.searchDictWordByPinyin(c, p);
    }

    public Observable<RequestResult<GetDictWordDetail>> getDictWordDetailBySlug(String slug) {
        return mRemoteRepository.searchDictWordBySlug(slug);
    }

    public Observable<RequestResult<DictEnDetail>> getDictEnWordDetailByEnWord(String enWord) {
        return mRemoteRepository.searchDictEnWordDetail(enWord);
    }

    public Observable<Result> postLikePron(Map<String, Object> body) {
        return mRemoteRepository.likePronunciation(body);
    }

    public Observable<Result> postLikePhoto(Map<String, Object> body) {
        return mRemoteRepository.likePhoto(body);
    }

    public Observable<Result> postViewPhoto(Map<String, Object> body) {
        return mRemoteRepository.viewPhoto(body);
    }

    public Observable<Result> postLikeSentence(Map<String, Object> body) {
        return mRemoteRepository.likeSentence(body);
    }

    public Observable<NewVersion> getNewVersion(int versionCode) {
        return mRemoteRepository.getNewVersion(versionCode);
    }

    public Observable<DictWordSimple> getDictSimpleWord(String query_word, String query_type) {
        return mRemoteRepository.getDictSimpleWord(query_word,query_type);
    }

    /**
     * The local read runs synchronously on the calling thread when this method is called;
     * Observable.just then replays that single already-computed value to each subscriber without
     * reading again.
     */
    public Observable<PinyinCourse> getPinyinCourse(int i) {
        return Observable.just(mLocalRepository.getPinyinCourse(i));
    }

    public Observable<NameGroup> generateName(String gender, String mood, int reset, String reset_chinese, String reset_english) {
        return mRemoteRepository.generateName(gender, mood, reset, reset_chinese, reset_english)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<NameInfo> getNameDetail(String zi, String lang) {
        return mRemoteRepository.getNameDetail(zi, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The level-test fetches below are scheduled on io and observed on the main thread; the
     * two-argument overload passes levelIds and counts through as strings.
     */
    public Observable<LevelTestBean> getLevelTestQuestions() {
        return mRemoteRepository.getLevelTestQuestions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<TestQuestionBean>> getLevelTestQuestionsN() {
        return mRemoteRepository.getLevelTestQuestionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LevelTestBeanA> getLevelTestQuestions(String levelIds, String counts) {
        return mRemoteRepository.getLevelTestQuestionsByLevel(levelIds,counts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LevelTestRecord> getLevelTestRecord() {
        return mRemoteRepository.getLevelTestRecord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both level-test uploads are unscheduled; saveQstAswResult and saveAllTestResult return these
     * Observables directly.
     */
    public Observable<Boolean> postUpdateLevel(Map<String, Object> body) {
        return mRemoteRepository.updateLevel(body);
    }

    public Observable<Boolean> postLevelRecord(Map<String, Object> body) {
        return mRemoteRepository.uploadLevelRecord(body);
    }

    /**
     * These level-test helpers are synchronous calls into LocalRepository rather than Observables.
     */
    public LevelTestResult getLevelTestResult() {
        return mLocalRepository.getLevelTestResult();
    }

    public void saveLevelTestResult() {
        mLocalRepository.saveLevelTestResult();
    }

    public LevelTestQstCache getLevelTestQstCache() {
        return mLocalRepository.getLevelTestQstCache();
    }

    public void cleanTestQstCache() {
        mLocalRepository.cleanTestQstCache();
    }

    /**
     * Builds an answer body and posts it: qstId 12 answered correctly gives qid=12 and result=1, a
     * wrong answer gives result=0, and test_id is taken from the locally held test result.
     */
    public Observable<Boolean> saveQstAswResult(int qstId, boolean result) {
        Map<String, Object> answerBody = new HashMap<>();
        answerBody.put("qid", qstId);
        answerBody.put("result", result ? 1 : 0);
        //test_id
        LevelTestResult levelTestResult = getLevelTestResult();
        answerBody.put("test_id", levelTestResult.getTest_level().getId());

        return postLevelRecord(answerBody);
    }

    /**
     * Builds the final body from the locally held result: test_count is its finished count,
     * test_id its test level id, and level_id the chosen level.
     */
    public Observable<Boolean> saveAllTestResult(int a_result, int finChosenId) {
        Map<String, Object> finBody = new HashMap<>();
        finBody.put("test_count", getLevelTestResult().getFinishedNum());
        // Only exactly 0 maps to is_finish=0; any other value, such as 2 or -1, maps to 1.
        if (a_result == 0) {
            finBody.put("is_finish",0);
        }else {
            finBody.put("is_finish",1);
        }
        // getLevelTestResult() is called a second time here, so both values come from separate
        // reads of the local store.
        finBody.put("test_id", getLevelTestResult().getTest_level().getId());
        finBody.put("level_id", finChosenId);
        // Logs the whole body at debug level under the tag test123 before the update is posted.
        Log.d("test123", finBody + "");
        return postUpdateLevel(finBody);
    }

    /**
     * The vocabulary, reminder, settings, leaderboard and recording calls below are scheduled on
     * io with delivery on the main thread.
     */
    public Observable<BaseResponse> updateVocabPlan(Map<String, Integer> body) {
        return mRemoteRepository.updateNewVocab(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult> setStudyRemindTime(Map<String, Object> body) {
        return mRemoteRepository.setStudyRemindTime(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult> saveVocabStudyTime(Map<String, Number> body) {
        return mRemoteRepository.saveVocabStudyTime(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Setting> getUserSetting() {
        return mRemoteRepository.getUserSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult<Setting>> saveUserSetting(Map<String, Object> body) {
        return mRemoteRepository.saveUserSettings(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LeaderBoardBean> loadLeaderBoard() {
        return mRemoteRepository.loadLeaderBoard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult<ArrayList>> recordWriteWord(Map<String, Object> body) {
        return mRemoteRepository.recordWriteWord(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult<ArrayList>> recordEntryCourse(Map<String, Object> body) {
        return mRemoteRepository.recordEntryCourse(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RequestResult<ArrayList>> recordReceiveNotification(Map<String, Object> body) {
        return mRemoteRepository.recordReceiveNotification(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other local methods here, this one applies io and main-thread scheduling itself;
     * the fixed value 2 is passed to the lock lookup unchanged.
     */
    public Observable<Boolean> isUnlock() {
        return mLocalRepository.getCourseLockStatus(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Scheduled on io with main-thread delivery, unlike postAppErrReport, which returns its
     * Observable without scheduling.
     */
    public Observable<RequestResult> reportErrorMessage(Map<String,String> body) {
        return mRemoteRepository.reportErrorMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
