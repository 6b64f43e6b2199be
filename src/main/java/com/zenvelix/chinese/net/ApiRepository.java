/*
 * Client-side gateway to the app's HTTP backend: a lazily created singleton that turns app
 * arguments into request maps or multipart parts, calls the ServerApi taken from ApiClient, and
 * returns RxJava Observables. Calls take one of three paths: some return the api Observable
 * untouched, some go through wrapRequest, which keeps the RequestResult envelope and passes it
 * through ResultChecker, and some go through mapResult, which strips the envelope, turns a
 * non-10000 status into an ApiException and, on an expired token, re-runs init once and
 * resubscribes. Successful responses can also write shared state: DAO tables, study-total
 * preferences, the server token and uuid, and the static refreshCount. File downloads bypass this
 * and report through a DownloadCallback driven by FileDownloader.
 */
package com.zenvelix.chinese.net;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.data.daogen.ContentSyncHelper;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.bean.LevelContainer;
import com.zenvelix.chinese.model.bean.NewVersion;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.bean.Score;
import com.zenvelix.chinese.model.bean.UserProfile;
import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.model.bean.UserProfileInfo;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.LevelTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.model.bean.course.CourseCatArticles;
import com.zenvelix.chinese.model.bean.course.CourseList;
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
import com.zenvelix.chinese.model.bean.leveltest.LevelTestRecord;
import com.zenvelix.chinese.model.bean.leveltest.TestQuestionBean;
import com.zenvelix.chinese.model.bean.qa.Interested;
import com.zenvelix.chinese.model.bean.qa.Label;
import com.zenvelix.chinese.model.bean.qa.NotificationCount;
import com.zenvelix.chinese.model.bean.qa.Notifications;
import com.zenvelix.chinese.model.bean.qa.QuestionDetail;
import com.zenvelix.chinese.model.bean.qa.Questions;
import com.zenvelix.chinese.model.bean.qa.RelatedQuestions;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.bean.statistic.ActivityEvent;
import com.zenvelix.chinese.model.bean.statistic.CommServer;
import com.zenvelix.chinese.model.bean.statistic.PracticeTime;
import com.zenvelix.chinese.model.bean.user.Setting;
import com.zenvelix.chinese.model.request.InitRequest;
import com.zenvelix.chinese.model.responsedata.GetDictWordDetail;
import com.zenvelix.chinese.model.responsedata.GetQuestionDetail;
import com.zenvelix.chinese.model.responsedata.GetReplyDetail;
import com.zenvelix.chinese.model.responsedata.PostAddAsk;
import com.zenvelix.chinese.model.responsedata.PostPracticeTime;
import com.zenvelix.chinese.model.responsedata.PostReply;
import com.zenvelix.chinese.model.responsedata.PostUnlock;
import com.zenvelix.chinese.model.responsedata.PostUserLearnTime;
import com.zenvelix.chinese.util.CacheFileUtil;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.util.ExceptionLogger;
import com.zenvelix.chinese.util.ImageUtil;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;
import com.zenvelix.chinese.view.page.home.dict.bean.NewVocabBean;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabListBean;
import com.zenvelix.chinese.view.page.name.bean.NameGroup;
import com.zenvelix.chinese.view.page.name.bean.NameInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** @noinspection MismatchedReadAndWriteOfArray,unchecked,MismatchedReadAndWriteOfArray,FieldCanBeLocal */
public class ApiRepository {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed repository to other threads.
     */
    private static volatile ApiRepository instance;
    /**
     * Fetched once in the constructor and never reassigned, so every network call except the
     * FileDownloader ones goes through this one ServerApi for the lifetime of the instance.
     */
    private ServerApi api;
    /**
     * This is shared by all mapResult chains. While it is below 1, an expired-token error triggers
     * one refresh and one retry. Any successful result resets it.
     */
    private static int refreshCount = 0;

    /**
     * Private so that the only instance is the one getInstance creates.
     */
    private ApiRepository() {
        api = ApiClient.getInstance().getServerApi();
    }

    /**
     * Double-checked locking: the first null test keeps later calls lock-free. The second test,
     * inside the lock, stops two threads that both saw null from each building a repository.
     */
    public static ApiRepository getInstance() {
        if (instance == null) {
            synchronized (ApiRepository.class) {
                if (instance == null) instance = new ApiRepository();
            }
        }
        return instance;
    }

    //----------------------------------

    public Observable<Score> markAudio(String category_id, int content_id, @NonNull String text, @NonNull String filePath) {

        MultipartBody.Part file = null;
        File reqfile = new File(filePath);

        if (reqfile.exists()) {

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), reqfile);

            file = MultipartBody.Part.createFormData("voice_file", filePath, requestFile);
        }

        return api.markingAudio(category_id, content_id, text, file);
    }

    /**
     * Same upload shape as markAudio, but the file must also be readable. A path that exists but
     * cannot be read yields a null part. The RequestResult envelope is returned as the endpoint
     * gives it, with no status check or token retry.
     */
    public Observable<RequestResult<Score>> markPracticeAudio(String content_id, @NonNull String filePath) {

        MultipartBody.Part file = null;
        File reqFile = new File(filePath);

        boolean canRead = reqFile.canRead();

        if (reqFile.exists() && canRead) {

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), reqFile);

            file = MultipartBody.Part.createFormData("voice_file", filePath, requestFile);
        }

        return api.markingPracticeAudio(content_id, file);

    }

    /**
     * Goes through wrapRequest, and AccountMapper then reduces the envelope to its data.
     * AccountMapper does not call saveAccount, so nothing in this chain stores the account
     * locally. In this class, saveAccount is reached only from RequestResultUnwrapper.
     */
    public Observable<Account> initAccount(@NonNull Map<String, Object> params) {
        return wrapRequest(api.init(params)).map(new AccountMapper());
    }

    /**
     * Same chain as initAccount against the logout endpoint; nothing here clears local user data
     * or the token.
     */
    public Observable<Account> logoutAccount(@NonNull Map<String, Object> params) {
        return wrapRequest(api.logout(params)).map(new AccountMapper());
    }

    /**
     * Writes the lang entry into the caller's own map before sending, so the map passed in is
     * changed and any lang it already held is overwritten. The value comes from the
     * user_language_preference preference and falls back to en when that preference is unset.
     */
    public Observable<Account> loginAccount(@NonNull Map<String, Object> params) {
        String lang = PandaApplication.getPrefs().getString("user_language_preference", "en");

        params.put("lang", lang);

        return wrapRequest(api.login(params)).map(new AccountMapper());
    }

    /**
     * Same as loginAccount but against the auth endpoint, with the same side effect of writing
     * lang into params.
     */
    public Observable<Account> authAccount(@NonNull Map<String, Object> params) {
        String lang = PandaApplication.getPrefs().getString("user_language_preference", "en");

        params.put("lang", lang);

        return wrapRequest(api.auth(params)).map(new AccountMapper());
    }

    /**
     * Builds a FileDownloader task that saves downloadUrl at saveDir. Three events are forwarded
     * to callback: progress, completion and error. Nothing here calls start, so the returned task
     * downloads only once the caller starts it. The other listener events only write a log line.
     * callback is used inside the listener without a null check, so it must be non-null by the
     * time progress, completed or error fires.
     */
    public BaseDownloadTask downloadFile(String downloadUrl, String saveDir,
                                         DownloadCallback callback) {

        return FileDownloader.getImpl()
                .create(downloadUrl)
                .setPath(saveDir)
                .setListener(new FileDownloadListener() {

                    // pending
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes,
                                     int totalBytes) {
                        com.socks.library.KLog.e("panding");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag,
                                             boolean isContinue, int soFarBytes,
                                             int totalBytes) {

                        com.socks.library.KLog.e("connected");
                    }

                    // progress
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes,
                                     int totalBytes) {
                        com.socks.library.KLog.e("process");

                        // Byte counts pass straight through as the library's ints. For example,
                        // 512 of 2048 bytes arrives as onProgress(512, 2048).
                        callback.onProgress(soFarBytes, totalBytes);
                    }

                    // block complete
                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        com.socks.library.KLog.e("blockComplete");

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task,
                                         final Throwable ex, final int retryingTimes,
                                         final int soFarBytes) {
                        com.socks.library.KLog.e("retry");

                    }

                    // completed
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        com.socks.library.KLog.e("completed");
                        // Success is signalled to the caller only here; blockComplete also fires
                        // on success but only logs.
                        callback.onComplete();
                    }

                    // paused
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes,
                                     int totalBytes) {
                        com.socks.library.KLog.e("paused");

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        com.socks.library.KLog.e("error");

                        // The callback hears of the failure before the exception is logged with
                        // the url and save path, so a callback that throws would stop the log line
                        // from being written.
                        callback.onError(e);
                        ExceptionLogger.logExceptionInfo(e,
                                "course zip download error|fileUrl="+downloadUrl+"|savePath="+saveDir
                                ,ApiRepository.class.getName());
                    }

                    // warn
                    @Override
                    protected void warn(BaseDownloadTask task) {
                        com.socks.library.KLog.e("warn");

                    }
                });
    }

    /**
     * Receiver for downloadFile events. The download listener calls onProgress, onError and
     * onComplete; pauses, retries and warnings are not forwarded.
     */
    public interface DownloadCallback {

        public void onProgress(int downloadSize, int totalSize);

        public void onTaskUpdate(BaseDownloadTask task);

        public void onError(Throwable throwable);

        public void onComplete();
    }
    /**
     * Pauses every task known to FileDownloader, not only those created by downloadFile. Paused
     * tasks report through the paused listener method, which only logs, so a DownloadCallback
     * hears nothing of the pause.
     */
    public void stopAllDownloads() {

        FileDownloader.getImpl().pauseAll();
    }

    //----------------------------------------------------------------
    public Observable<RequestResult<String>> sendFeedback(String message, String email) {

        // Body shape is feedback: {email, message}: the inner map holds both strings and the outer
        // map nests it under feedback. The response is returned unchecked.
        Map<String, Object> map1 = new HashMap<>();

        Map<String, String> map2 = new HashMap<>();
        map2.put("email", email);
        map2.put("message", message);

        map1.put("feedback", map2);

        return api.postFeedback(map1);
    }

    /**
     * className is sent under the key class_name.
     */
    public Observable<RequestResult<Object>> reportAppError(String className, String error_message,
                                           String other_message) {

        // Unlike sendFeedback, the three values sit at the top level of the body rather than under
        // a wrapping key. A null message is stored in the map as null. No status check or token
        // retry is applied.
        Map<String, Object> map1 = new HashMap<>();

        map1.put("class_name", className);
        map1.put("error_message", error_message);
        map1.put("other_message", other_message);

        return api.postAppErrReport(map1);
    }
    //--------------------------------------------------------------------------------------------------------------------------------------

    public Observable<RequestResult<SearchWord[]>> searchWord(String queryWord) {

        // Returned exactly as ServerApi gives it: no status check, unwrapping or token retry, so a
        // non-success status reaches the subscriber inside the RequestResult rather than as an
        // error.
        return api.searchWord(queryWord);
    }

    public Observable<RequestResult<DictWordSimple>> searchDictWord(String queryWord) {

        return api.searchDictWord(queryWord);
    }

    /**
     * The map is forwarded as is. The response type is BaseResponse rather than RequestResult, so
     * neither wrapRequest nor mapResult could accept it.
     */
    public Observable<BaseResponse> collectVocab(Map<String, Integer> params) {

        return api.collectVocab(params);
    }

    /**
     * Calls the masteredVocab endpoint with the caller's map, with no status handling.
     */
    public Observable<BaseResponse> markVocabMastered(Map<String, Integer> params) {

        return api.masteredVocab(params);
    }

    /**
     * Passes through wrapRequest and then DictHomeMapper, so subscribers get only the data part
     * and never the status or message.
     */
    public Observable<DictHomeData> getDictHomeData() {

        return wrapRequest(api.getDictHomeData()).map(new DictHomeMapper());
    }

    /**
     * Same mapping as getDictHomeData; page and categoryId go to the endpoint unchanged.
     */
    public Observable<DictHomeData> getTopicList(int page,int categoryId) {

        return wrapRequest(api.getTopicList(page,categoryId)).map(new DictHomeMapper());
    }

    /**
     * Pass-through; the three ints are forwarded in the order categoryId, schedule, isMore.
     */
    public Observable<VocabListBean> getNewVocabList(int categoryId, int schedule, int isMore) {

        return api.getNewVocabList(categoryId, schedule, isMore);
    }

    public Observable<NewVocabBean> getNewVocab(int categoryId) {

        return api.getNewVocab(categoryId);
    }

    /**
     * This method and getMasteredVocabList take the same arguments but call different endpoints:
     * getVocabMastered here, getVocabListMastered there.
     */
    public Observable<VocabListBean> getMasteredVocab(int categoryId, int orderId, int mastered) {

        return api.getVocabMastered(categoryId, orderId, mastered);
    }

    public Observable<VocabListBean> getMasteredVocabList(int categoryId, int orderId, int mastered) {

        return api.getVocabListMastered(categoryId, orderId, mastered);
    }

    public Observable<BaseResponse> updateNewVocab(Map<String, Integer> map) {

        return api.updateNewVocab(map);
    }

    /**
     * The envelope has no type argument, so subscribers must cast its data themselves.
     */
    public Observable<RequestResult> setStudyRemindTime(Map<String, Object> map2) {

        return api.setStudyRemindTime(map2);
    }

    /**
     * The map accepts any Number subtype, such as Integer or Long values side by side; it is
     * forwarded unchecked.
     */
    public Observable<RequestResult> saveVocabStudyTime(Map<String, Number> map) {

        return api.saveVocabStudyTime(map);
    }
    // ---------------------------------------------------------------------------------------------------------------

    public Observable<Setting> getUserSetting() {

        // wrapRequest keeps the envelope through ResultChecker, then the anonymous mapper emits
        // only its data. extractSetting exists only to be called from apply.
        return wrapRequest(api.getUserSetting()).map(new Function<RequestResult<Setting>, Setting>() {

            @Override
            public Setting apply(RequestResult<Setting> settingBean) {

                return extractSetting(settingBean);
            }

            public Setting extractSetting(RequestResult<Setting> settingResult) {

                return settingResult.getData();
            }
        });
    }

    public Observable<RequestResult<Setting>> saveUserSettings(Map<String, Object> settings) {

        // Unlike getUserSetting, the envelope is kept, so callers can read the status and message
        // of the save.
        return wrapRequest(api.saveUserSettings(settings));
    }

    public Observable<RequestResult<GetDictWordDetail>> searchDictWordById(int objectId) {

        // This and the next three lookups differ only in the key used (object id, characters plus
        // pinyin, slug, English word). All return the envelope unchecked.
        return api.searchDictWordDetailById(objectId);
    }

    public Observable<RequestResult<GetDictWordDetail>> searchDictWordByPinyin(String characters,
                                                                      String pinyin) {

        return api.searchDictWordDetailByCnPy(characters, pinyin);
    }

    public Observable<RequestResult<GetDictWordDetail>> searchDictWordBySlug(String slug) {

        return api.searchDictWordDetailBySlug(slug);
    }

    public Observable<RequestResult<DictEnDetail>> searchDictEnWordDetail(String word) {

        return api.searchDictEnWordDetailByEnWord(word);
    }

    public Observable<Result> likePronunciation(Map<String, Object> params) {

        // Goes through mapResult. A 10000 reply without data comes back as a Result holding that
        // status and message, which fits the Observable<Result> signature. Any other status
        // becomes an ApiException.
        return mapResult(api.postLikePron(params));
    }

    public Observable<Result> likePhoto(Map<String, Object> params) {

        // Same mapResult path as likePronunciation, for photo likes.
        return mapResult(api.postLikePhoto(params));
    }

    public Observable<Result> viewPhoto(Map<String, Object> params) {

        // Same mapResult path, recording a photo view.
        return mapResult(api.postViewPhoto(params));
    }

    public Observable<Result> likeSentence(Map<String, Object> params) {

        // Same mapResult path, for sentence likes.
        return mapResult(api.postLikeSentence(params));
    }

    public Observable<ArrayList<LevelTable>> getLevelList() {

        // Fetches the course list through wrapRequest and turns its levels into LevelTable rows
        // with LessonUtils. The cast requires toLevelTables to return an ArrayList at run time.
        // Unlike changeCourseLanguage, nothing here saves the levels to the database.
        return wrapRequest(api.getLevelListAndCatagroyList()).map(new
                                                                          Function<RequestResult<CourseList>, ArrayList<LevelTable>>() {
                                                                              @Override
                                                                              public ArrayList<LevelTable>
                                                                              apply(RequestResult<CourseList> courseListResult) throws Exception {
                                                                                  return extractLevels(courseListResult);
                                                                              }

                                                                              public
                                                                              ArrayList<LevelTable>
                                                                              extractLevels(RequestResult<CourseList> courseListResult)
                                                                                      throws Exception {

                                                                                  CourseList courseList = courseListResult
                                                                                          .getData();
                                                                                  ArrayList<LevelTable> levelTables =
                                                                                          (ArrayList<LevelTable>) LessonUtils
                                                                                                  .toLevelTables(courseList
                                                                                                                         .getLevels());

                                                                                  return levelTables;
                                                                              }
                                                                          });

    }

    public Observable<ZipUrl> getCourseZipAddress(String courseId, String levelId) {

        // Goes through mapResult. An expired-token error leads to one init refresh and a repeat of
        // this zip-address request, subject to refreshCount.
        return mapResult(api.getCourseZipAddress(courseId, levelId));
    }

    public Observable<TopicsBean> getCourseTopics(String courseId) {

        // Same mapResult path as getCourseZipAddress; the course id is forwarded as given.
        return mapResult(api.getCourseTopics(courseId));
    }

    public Observable<ArrayList<LevelTable>> changeCourseLanguage(String languageId) {

        // Same conversion as getLevelList, but the converted levels are also saved as a hierarchy
        // through ContentSyncHelper inside the map step. That write runs on whatever thread
        // delivers the response and finishes before subscribers see the list.
        return wrapRequest(api.changeCourseLanguage(languageId)).map(new
                                                                             Function<RequestResult<LevelContainer>, ArrayList<LevelTable>>() {

                                                                                 @Override
                                                                                 public
                                                                                 ArrayList<LevelTable>
                                                                                 apply(RequestResult<LevelContainer> requestResult) throws Exception {

                                                                                     return extractLevels(requestResult);
                                                                                 }

                                                                                 public
                                                                                 ArrayList<LevelTable>
                                                                                 extractLevels(RequestResult<LevelContainer>
                                                                                                       requestResult)
                                                                                         throws Exception {

                                                                                     LevelContainer levelContainer =
                                                                                             requestResult.getData();
                                                                                     ArrayList<LevelTable>
                                                                                             levelTables =
                                                                                             (ArrayList<LevelTable>) LessonUtils
                                                                                                     .toLevelTables
                                                                                                             (levelContainer.getLevels());

                                                                                     ContentSyncHelper syncHelper =
                                                                                             new ContentSyncHelper();

                                                                                     // Saving before returning means the database already
                                                                                     // holds the new language's levels when onNext
                                                                                     // reaches the subscriber. An exception here becomes
                                                                                     // onError, and the list is not emitted.
                                                                                     syncHelper.saveHierarchy
                                                                                             (levelTables);

                                                                                     return levelTables;
                                                                                 }
                                                                             });
    }

    public Observable<RequestResult<Object>> saveErrorPractices(int categoryId, int postId, ArrayList<Integer>
                                                               practiceIdsAll, ArrayList<Integer>
                                                               practiceIds, int errorNum) {

        // Body shape is practice_wrong: {cat_id, post_id, practice_ids_all, practice_ids, status};
        // errorNum is sent under the name status. The lists are stored by reference.
        ArrayMap<String, Object> infoMap = new ArrayMap<>();
        infoMap.put("cat_id", categoryId);
        infoMap.put("post_id", postId);
        infoMap.put("practice_ids_all", practiceIdsAll);
        infoMap.put("practice_ids", practiceIds);
        infoMap.put("status", errorNum);

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("practice_wrong", infoMap);

        return api.saveErrorPractices(params);
    }

    public Observable<RequestResult<Object>> postQuitReason(int chosenOption, String otherContent) {

        // Body shape is feedback_close: {option_index, others}. The response is returned without a
        // status check.
        ArrayMap<String, Object> feedbackMap = new ArrayMap<>();
        feedbackMap.put("option_index", chosenOption);
        feedbackMap.put("others", otherContent);

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("feedback_close", feedbackMap);

        return api.postQuitReason(params);
    }

    public Observable<RequestResult<LevelTable>> completeCourse(Map<String, Object> params) {

        // Turns the course info of an unlock response into LevelTable rows and keeps only the
        // first. When there is one, it sets key_is_update_levels, saves that level and returns a
        // fresh result whose only set field is the data. In every other case, including a null
        // response or empty course info, an empty RequestResult is returned, so a null getData
        // tells subscribers nothing was unlocked.
        return api.postCompletedCourseId(params).map(new Function<RequestResult<PostUnlock>, RequestResult<LevelTable>>() {

            @Override
            public RequestResult<LevelTable> apply(RequestResult<PostUnlock> postUnlockRequestResult) throws Exception {

                return extractUnlock(postUnlockRequestResult);
            }

            public RequestResult<LevelTable> extractUnlock(RequestResult<PostUnlock> postUnlockRequestResult) throws Exception {

                if (postUnlockRequestResult != null && postUnlockRequestResult.getData() != null
                        && postUnlockRequestResult.getData().getCourseInfo() != null
                        && postUnlockRequestResult.getData().getCourseInfo().size() > 0) {

                    List<LevelTable> levelTables = LessonUtils.toLevelTables(postUnlockRequestResult.getData().getCourseInfo());

                    if (levelTables != null && levelTables.size() > 0) {

                        // Set before the level is saved; saveAccount sets the same flag.
                        PandaApplication.getPrefs().putBoolean("key_is_update_levels", true);

                        LevelTable levelTable = levelTables.get(0);
                        ContentSyncHelper syncHelper = new ContentSyncHelper();
                        syncHelper.saveLevel(levelTable);

                        return new RequestResult<LevelTable>().setData(levelTable);
                    }
                }

                return new RequestResult<LevelTable>();
            }
        });
    }

    public Observable<RequestResult<PostUserLearnTime>> uploadLearnTime(List<ActivityEvent> events) {

        // Each ActivityEvent becomes a StudyTimeItem holding its resume and pause times as strings
        // plus the local timezone offset. For example, two events give a study_times list of two
        // items, each with its own start_time and end_time. An empty list still sends a request,
        // with an empty study_times.
        List<StudyTimeItem> studyTimes = new ArrayList<>();

        for (int i = 0; i < events.size(); i++) {

            ActivityEvent event = events.get(i);

            studyTimes.add(new StudyTimeItem(String.valueOf(event.getResumeTime()), String.valueOf
                    (event.getPauseTime()), DateUtil.getTimeZoneOffset()));
        }

        Map<String, Object> map1 = new HashMap<>();
        // 传入时区
        map1.put("timezone", String.valueOf(DateUtil.getTimeZoneOffset()));
        // 传入天数
        map1.put("track_days", "7");
        // 传入事件对象，包含开始和结束时间
        map1.put("study_times", studyTimes);

        // Not routed through wrapRequest or mapResult. The map step instead copies the server's
        // study totals into preferences and may clear the local event table, so those side effects
        // happen on the thread that delivers the response.
        return api.postLearnTime(map1).map(new Function<RequestResult<PostUserLearnTime>, RequestResult<PostUserLearnTime>>() {

            @Override
            public RequestResult<PostUserLearnTime> apply(RequestResult<PostUserLearnTime> postUserLearnTimeRequestResult) throws Exception {

                return extractLearnTime(postUserLearnTimeRequestResult);
            }

            public RequestResult<PostUserLearnTime> extractLearnTime
                    (RequestResult<PostUserLearnTime> postUserLearnTimeRequestResult) throws Exception {

                // getData and getUserTime are read without null checks. When the response lacks
                // either, the NullPointerException raised here reaches the subscriber as onError,
                // and neither preferences nor the event table change.
                CommServer commServer = postUserLearnTimeRequestResult.getData().getUserTime();

                // 根据 userTime 更新 SP
                PandaApplication.getPrefs().putInt("total_days", commServer.getTotalDay());
                PandaApplication.getPrefs().putInt("day_streak", commServer.getDayStreak());
                PandaApplication.getPrefs().putLong("total_times", (long) commServer.getTotalTime());
                // The seven-day array is read from index 6 down to 0 into day7 through day1, the
                // same index-to-key mapping as saveAccount: index 0 is day1 and index 6 is day7.
                // The array must hold at least seven entries.
                PandaApplication.getPrefs().putLong("day7", (long) commServer.getSevenDayTime()[6]);
                PandaApplication.getPrefs().putLong("day6", (long) commServer.getSevenDayTime()[5]);
                PandaApplication.getPrefs().putLong("day5", (long) commServer.getSevenDayTime()[4]);
                PandaApplication.getPrefs().putLong("day4", (long) commServer.getSevenDayTime()[3]);
                PandaApplication.getPrefs().putLong("day3", (long) commServer.getSevenDayTime()[2]);
                PandaApplication.getPrefs().putLong("day2", (long) commServer.getSevenDayTime()[1]);
                PandaApplication.getPrefs().putLong("day1", (long) commServer.getSevenDayTime()[0]);
                PandaApplication.getPrefs().putString("last_time", DateUtil.getDateAfterDays(0));
                com.socks.library.KLog.d("x3y-已经用远端数据[userTime]更新本地数据[SP-userTime系列]");

                // Local events are deleted only after the user times have been read, and only
                // when the status is 10000.
                if (postUserLearnTimeRequestResult.getStatus() == 10000) {
                    PandaApplication.getInstance().getDaoSession().getActivityEventDao().deleteAll();
                }

                return postUserLearnTimeRequestResult;
            }
        });
    }

    public Observable<RequestResult<PostPracticeTime>> uploadPracticeTime(PracticeTime practiceTime) {

        // Wraps the single PracticeTime in a one-element list under practice_times, so the body is
        // practice_times: [ ... ].
        Map<String, List<PracticeTime>> map = new HashMap<>();
        List<PracticeTime> list = new ArrayList<>();
        list.add(practiceTime);
        map.put("practice_times", list);

        // When any response is emitted, whatever its status, every PracticeEvent row is deleted in
        // the map step. On a network error no response is emitted and the rows stay.
        return api.postPracticeTime(map).map(new Function<RequestResult<PostPracticeTime>, RequestResult<PostPracticeTime>>() {

            @Override
            public RequestResult<PostPracticeTime> apply(RequestResult<PostPracticeTime> postPracticeTimeRequestResult) throws Exception {

                return extractResult(postPracticeTimeRequestResult);

            }

            public RequestResult extractResult(RequestResult<PostPracticeTime> postPracticeTimeRequestResult) throws Exception {

                PandaApplication.getInstance().getDaoSession().getPracticeEventDao().deleteAll();
                com.socks.library.KLog.d("删除PracticeEvent表所有数据");

                return postPracticeTimeRequestResult;
            }
        });
    }

    public Observable<Questions> getQuestionList(String lastId, String refreshPosition, int userQuestion, String
            uid, String tagId) {

        // Through mapResult. The five arguments are forwarded in the order lastId,
        // refreshPosition, userQuestion, uid, tagId.
        return mapResult(api.getQuestionList(lastId, refreshPosition, userQuestion, uid, tagId));
    }

    public Observable<Result> likeOrDislikeReply(Map<String, Object> params) {
        // This and the following question-and-answer actions use mapResult. A success without data
        // therefore surfaces as a Result carrying code 10000 and the server message.
        return mapResult(api.postLikeOrDislikeReply(params));
    }

    public Observable<Result> deleteReply(Map<String, Object> params) {
        return mapResult(api.postDeleteReply(params));
    }

    public Observable<Result> setBestAnswer(Map<String, Object> params) {

        return mapResult(api.postSetBestAnswer(params));
    }

    public Observable<Result> closeAnswer(Map<String, Object> params) {
        return mapResult(api.postCloseAnswer(params));
    }

    public Observable<Result> reportPost(Map<String, Object> params) {

        return mapResult(api.postReport(params));
    }

    public Observable<Result> markNotification(Map<String, Object> params) {
        return mapResult(api.postNotificationMark(params));
    }

    public Observable<Result> markAllNotifications() {
        // Takes no parameters, but mapResult still applies, so an expired token triggers the same
        // single refresh as the other calls.
        return mapResult(api.postNotificationMarkAll());
    }

    public Observable<Notifications> getNotificationList(String lastId, String refreshPosition, String type) {

        // Paging arguments and type are forwarded unchanged through mapResult.
        return mapResult(api.getNotificationList(lastId, refreshPosition, type));
    }

    // 更新
    public Observable<NewVersion> getNewVersion(int versionCode) {
        // The platform argument is always "Android"; versionCode is passed through as given.
        return wrapRequest(api.getNewVersion("Android", versionCode)).map(new Function<RequestResult<NewVersion>, NewVersion>() {

            @Override
            public NewVersion apply(RequestResult<NewVersion> newVersionRequestResult) throws Exception {

                return extractVersion(newVersionRequestResult);
            }

            public NewVersion extractVersion(RequestResult<NewVersion> newVersionRequestResult) throws Exception {

                return newVersionRequestResult.getData();
            }
        });
    }

    public Observable<DictWordSimple> getDictSimpleWord(String slug, String fromType) {
        // Through mapResult, so the DictWordSimple arrives unwrapped. searchDictWord instead keeps
        // the envelope and has no status check.
        return mapResult(api.getDictSimpleWord(slug, fromType));
    }

    /**
     * Raw types let one helper serve every envelope type. The unwrapper strips RequestResult and
     * turns a non-10000 status into ApiException. recoverFromTokenError is handed the
     * already-unwrapped chain, so a retry after a token refresh repeats both the request and the
     * unwrapping. Callers get a raw Observable and rely on their own declared return type for the
     * element type.
     */
    public Observable mapResult(Observable observable) {
        return recoverFromTokenError(observable.map(new RequestResultUnwrapper()));
    }

    /**
     * Shared by all mapResult chains; 10000 is the only status treated as success.
     */
    private class RequestResultUnwrapper<T> implements Function<RequestResult<T>, T> {

        @Override
        public T apply(RequestResult<T> requestResult) throws Exception {

            return unwrap(requestResult);
        }

        public T unwrap(RequestResult<T> requestResult) throws Exception {

            // Any other status, an expired token included, becomes an ApiException carrying the
            // status and message. tokenRefreshHandler asks that exception whether it is a token
            // expiry.
            if (requestResult.getStatus() != 10000) {
                throw new ApiException(requestResult.getStatus(), requestResult.getMessage());
            } else {
                // Reset on each success, before the data is examined, so that a later
                // expired-token error may refresh again.
                refreshCount = 0;
                if (requestResult.getData() != null) {
                    // Any Account passing through mapResult is persisted by saveAccount, which
                    // also clears local event and user tables. Such responses therefore have side
                    // effects beyond the value emitted.
                    if (requestResult.getData() instanceof Account) {
                        saveAccount((Account) requestResult.getData());
                    }
                } else {
                    // A success without data is replaced by a Result holding the status and
                    // message, because RxJava 2 cannot emit null from map. For example, status
                    // 10000 with message ok emits a Result with code 10000 and message ok.
                    Result result = new Result();

                    result.setCode(requestResult.getStatus());
                    result.setMessage(requestResult.getMessage());
                    requestResult.setData((T) result);
                }

                return requestResult.getData();
            }
        }
    }

    /**
     * Gson shape of one study_times entry: start_time, end_time and timezone, all strings.
     */
    class StudyTimeItem {

        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        @SerializedName("timezone")
        private String timezone;

        public StudyTimeItem(String startTime, String endTime, String timezone) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.timezone = timezone;
        }
    }

    /**
     * Stores a freshly received account. It first empties the ActivityEvent, PracticeEvent and
     * UserTable tables, so study or practice events not yet uploaded are dropped and at most one
     * user row remains. A user row is inserted only when user info is present, and study totals
     * are copied only when user times are present. The token, uuid, last_time and
     * key_is_update_levels are written in every non-null case, with no check that the token or
     * user id is set.
     */
    public static void saveAccount(Account account) {
        // A null account changes nothing: tables, preferences and token all stay as they were.
        if (account == null) {
            return;
        }

        PandaApplication.getInstance().getDaoSession().getActivityEventDao().deleteAll();
        PandaApplication.getInstance().getDaoSession().getPracticeEventDao().deleteAll();
        PandaApplication.getInstance().getDaoSession().getUserTableDao().deleteAll();

        Account.UserInfoBean.UserBean userBean = null;
        if (account.getUser_info() != null) {
            userBean = account.getUser_info().getUser();
        }
        CommServer currentUserTimes = account.getUser_times();

        if (userBean != null) {
            UserTable userTable = new UserTable();
            userTable.setUserName(userBean.getName());
            userTable.setUUId(userBean.getUid());
            userTable.setEmail(userBean.getEmail());
            // Uses the medium image url when an images object exists and the avatar field
            // otherwise. getMedium must be non-null whenever images is present, since it is
            // dereferenced directly.
            userTable.setGravatarUrl(userBean.getImages() != null ? userBean.getImages()
                    .getMedium().getUrl() : userBean.getAvatar());
            // Stored as a string of milliseconds since the epoch.
            userTable.setLoginTime(System.currentTimeMillis() + "");
            userTable.setLoginType(userBean.getOauth_type());
            PandaApplication.getInstance().getDaoSession().getUserTableDao().insert(userTable);
        }

        if (currentUserTimes != null) {
            PandaApplication.getPrefs().putInt("total_days", currentUserTimes.getTotalDay());
            PandaApplication.getPrefs().putInt("day_streak", currentUserTimes.getDayStreak());
            PandaApplication.getPrefs().putLong("total_times", (long) currentUserTimes.getTotalTime());
            // Same mapping as in uploadLearnTime: day1 is index 0, through day7 at index 6.
            PandaApplication.getPrefs().putLong("day1", (long) currentUserTimes.getSevenDayTime()[0]);
            PandaApplication.getPrefs().putLong("day2", (long) currentUserTimes.getSevenDayTime()[1]);
            PandaApplication.getPrefs().putLong("day3", (long) currentUserTimes.getSevenDayTime()[2]);
            PandaApplication.getPrefs().putLong("day4", (long) currentUserTimes.getSevenDayTime()[3]);
            PandaApplication.getPrefs().putLong("day5", (long) currentUserTimes.getSevenDayTime()[4]);
            PandaApplication.getPrefs().putLong("day6", (long) currentUserTimes.getSevenDayTime()[5]);
            PandaApplication.getPrefs().putLong("day7", (long) currentUserTimes.getSevenDayTime()[6]);
        }

        PandaApplication.getPrefs().putString("last_time", DateUtil.getDateAfterDays(0));
        // Within this class, the server token and uuid change only here and in the token-refresh
        // path of tokenRefreshHandler.
        PandaApplication.setServerToken(account.getToken());
        PandaApplication.setUuid(account.getUser_id());
        PandaApplication.getPrefs().putBoolean("key_is_update_levels", true);
    }

    /**
     * Returns the data of an account envelope without saving it; in this class it is applied only
     * after wrapRequest.
     */
    protected class AccountMapper implements Function<RequestResult<Account>, Account> {

        @Override
        public Account apply(RequestResult<Account> accountRequestResult) throws Exception {

            return extractAccount(accountRequestResult);
        }

        public Account extractAccount(RequestResult<Account> accountRequestResult) {

            return accountRequestResult.getData();
        }
    }

    /**
     * Same role for dictionary home data, used by getDictHomeData and getTopicList.
     */
    protected class DictHomeMapper implements Function<RequestResult<DictHomeData>, DictHomeData> {

        @Override
        public DictHomeData apply(RequestResult<DictHomeData> dictHomeDataRequestResult) throws Exception {

            return extractDictHome(dictHomeDataRequestResult);
        }

        public DictHomeData extractDictHome(RequestResult<DictHomeData> dictHomeDataRequestResult) {

            return dictHomeDataRequestResult.getData();
        }
    }

    /**
     * Posts a question with optional audio and image. Both paths must be non-null: null for either
     * yields an Observable that fails on subscription with File name is null. An empty or unusable
     * path sends an empty part under the same name, so the request always carries audio and image
     * fields. Parts holding a file are wrapped in ProgressRequestBody with the matching listener.
     */
    public Observable<PostAddAsk> addAskQuestion(int categoryId, String[] label, String
            audioPath, String imagePath, ProgressListener audioListener,
                                        ProgressListener imageListener) {

        if (audioPath != null && imagePath != null) {

            MultipartBody.Part filePart;
            MultipartBody.Part imagePart;

            if (audioPath.equals("")) { // 不添加文件
                filePart = MultipartBody.Part.createFormData("audio", "");
            } else {

                // Audio is attached only when the file exists and is readable. Its filename in the
                // part is the full path.
                File file = new File(audioPath);
                boolean canRead = file.canRead();
                if (file.exists() && canRead) { // 存在录音文件
                    RequestBody fileRequest = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    filePart = MultipartBody.Part.createFormData("audio", audioPath, new
                            ProgressRequestBody(fileRequest, audioListener));
                } else {
                    filePart = MultipartBody.Part.createFormData("audio", "");
                }
            }


            if (StringUtils.isEmpty(imagePath)) {
                imagePart = MultipartBody.Part.createFormData("image", "");
            } else {

                File file = new File(imagePath);
                boolean exists = file.exists();
                boolean canRead = file.canRead();

                boolean canCompress = false;
                if (exists && canRead) {

                    String compressPath = imagePath;
                    // A rotation of 0 uploads the original file. Any other rotation first writes a
                    // compressed copy at a cache path and uploads that copy if it exists and is
                    // readable. canCompress means the image part will carry a file, not that
                    // compression happened. Trace: rotation 0 keeps compressPath equal to
                    // imagePath and sends it; a non-zero rotation with an empty cache path sends
                    // an empty image part.
                    int exifRotation = ImageUtil.getExifRotation(imagePath);
                    if (exifRotation == 0) {
                        canCompress = true;
                    } else {
                        compressPath = CacheFileUtil.getCacheFilePath(imagePath);
                        if (!StringUtils.isEmpty(compressPath)) {

                            ImageUtil.compressImage(imagePath, compressPath);
                            file = new File(compressPath);
                            exists = file.exists();
                            canRead = file.canRead();

                            if (exists && canRead) {
                                canCompress = true;
                            } else {
                                canCompress = false;
                            }

                        } else {
                            file = null;
                            canCompress = false;
                        }
                    }

                    if (canCompress) {
                        RequestBody imageRequest = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                        // The filename sent is compressPath, so a rotated image goes up under its
                        // cache path rather than its original path.
                        imagePart = MultipartBody.Part.createFormData("image", compressPath, new
                                ProgressRequestBody(imageRequest, imageListener));
                    } else {
                        imagePart = MultipartBody.Part.createFormData("image", "");
                    }
                } else {
                    imagePart = MultipartBody.Part.createFormData("image", "");
                }
            }

            // mapResult applies, so after a token refresh the same multipart call is resubscribed,
            // reusing these parts and progress listeners.
            return mapResult(api.addAskQuestions(categoryId, filePart, imagePart, label));

        } else {

            // The error is delivered to the subscriber rather than thrown, so callers handle it in
            // onError like a network failure.
            Observable<PostAddAsk> obs = Observable.create(new ObservableOnSubscribe<PostAddAsk>() {
                @Override
                public void subscribe(ObservableEmitter<PostAddAsk> sub) throws Exception {
                    sub.onError(new Exception("File name is null"));
                }
            });

            return obs;
        }
    }

    public Observable<RequestResult<QuestionDetail>> getQuestionDetail2(String questionId,
                                                               String last,
                                                               String refreshPosition,
                                                               String replyId) {

        // Not routed through wrapRequest or mapResult, so the reply status is not checked. The
        // returned envelope is new and holds only the QuestionDetail; the response's status and
        // message are not carried over. A response without data makes
        // getData().getQuestionDetail() throw, which arrives as onError.
        return api.getQuestionDetail(questionId, last, refreshPosition, replyId)
                .map(new Function<RequestResult<GetQuestionDetail>,
                        RequestResult<QuestionDetail>>() {
                    @Override
                    public RequestResult<QuestionDetail> apply(RequestResult<GetQuestionDetail> getQuestionDetailRequestResult) throws Exception {
                        return extractDetail(getQuestionDetailRequestResult);
                    }

                    public RequestResult<QuestionDetail> extractDetail(RequestResult<GetQuestionDetail> getQuestionDetailRequestResult) throws Exception {
                        RequestResult<QuestionDetail> data = new RequestResult<>();
                        data.setData(getQuestionDetailRequestResult.getData()
                                .getQuestionDetail());
                        return data;
                    }
                });
    }


    public Observable<RelatedQuestions> getRelatedQuestions(String questionId) {
        return mapResult(api.getRelatedQuestions(questionId));
    }

    public Observable<RequestResult<Reply>> getReplyDetail(String replyId, String lastId, String
            refreshPosition) {
        // Same shape as getQuestionDetail2, keeping only the Reply from GetReplyDetail in a new
        // envelope with no status copied.
        return api.getReplyDetail(replyId, lastId, refreshPosition)
                .map(new
                             Function<RequestResult<GetReplyDetail>,
                                     RequestResult<Reply>>() {
                                 @Override
                                 public RequestResult<Reply> apply(RequestResult<GetReplyDetail>
                                                                           getReplyDetailRequestResult) throws Exception {
                                     return extractReply(getReplyDetailRequestResult);
                                 }

                                 public RequestResult<Reply> extractReply
                                         (RequestResult<GetReplyDetail>
                                                  getReplyDetailRequestResult) throws Exception {
                                     RequestResult<Reply> data = new
                                             RequestResult<>();
                                     data.setData(getReplyDetailRequestResult.getData().getReply());
                                     return data;
                                 }
                             });
    }

    /**
     * Posts a reply to a question, with audio and an image taken from recordPath. Only a null
     * audioPath short-circuits to the File name is null error. recordPath is handed to new File
     * without a null check, so it must be non-null; an empty string sends an empty image part.
     */
    public Observable<PostReply> postReplyQuestion(String content, int questionId, String
            audioPath, String recordPath, ProgressListener audioListener,
                                          ProgressListener imageListener) {

        if (audioPath == null) {

            Observable<PostReply> obs = Observable.create(new ObservableOnSubscribe<PostReply>() {
                @Override
                public void subscribe(ObservableEmitter<PostReply> sub) throws Exception {
                    sub.onError(new Exception("File name is null"));
                }
            });

            return obs;
        } else {

            MultipartBody.Part filePart, recordPart;

            File file = new File(audioPath);
            file.exists();

            boolean canRead = file.canRead();
            if (file.exists() && canRead) {

                RequestBody fileRequest = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                filePart = MultipartBody.Part.createFormData("audio", audioPath, new
                        ProgressRequestBody(fileRequest, audioListener));
            } else {
                filePart = MultipartBody.Part.createFormData("audio", "");
            }

            File recordFile = new File(recordPath);

            boolean canRead1 = recordFile.canRead();
            // The image part is empty when recordPath is empty, the file is absent or it cannot be
            // read. Otherwise it carries recordPath as its filename, with imageListener reporting
            // progress.
            if (recordPath.equals("") || !recordFile.exists() || !canRead1) {
                recordPart = MultipartBody.Part.createFormData("image", "");
            } else {
                RequestBody imageRequest = RequestBody.create(MediaType.parse("multipart/form-data"), recordFile);

                recordPart = MultipartBody.Part.createFormData("image", recordPath, new
                        ProgressRequestBody(imageRequest, imageListener));
            }

            return mapResult(api.postReplyQuestion(content, questionId, filePart, recordPart));
        }
    }

    /**
     * Same as postReplyQuestion except that it targets a reply by replyId and calls
     * postReplyOtherReply; the same null rules for audioPath and recordPath apply.
     */
    public Observable<PostReply> postOtherReply(String content, int replyId, String
            audioPath, String recordPath, ProgressListener audioListener,
                                       ProgressListener imageListener) {

        if (audioPath == null) {

            Observable<PostReply> obs = Observable.create(new ObservableOnSubscribe<PostReply>() {
                @Override
                public void subscribe(ObservableEmitter<PostReply> sub) throws Exception {
                    sub.onError(new Exception("File name is null"));
                }
            });

            return obs;
        } else {

            MultipartBody.Part filePart, recordPart;

            File file = new File(audioPath);
            file.exists();

            boolean canRead = file.canRead();
            if (file.exists() && canRead) {

                RequestBody fileRequest = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                filePart = MultipartBody.Part.createFormData("audio", audioPath, new
                        ProgressRequestBody(fileRequest, audioListener));
            } else {
                filePart = MultipartBody.Part.createFormData("audio", "");
            }

            File recordFile = new File(recordPath);

            boolean canRead1 = recordFile.canRead();
            if (recordPath.equals("") || !recordFile.exists() || !canRead1) {
                recordPart = MultipartBody.Part.createFormData("image", "");
            } else {
                RequestBody imageRequest = RequestBody.create(MediaType.parse("multipart/form-data"), recordFile);

                recordPart = MultipartBody.Part.createFormData("image", recordPath, new
                        ProgressRequestBody(imageRequest, imageListener));
            }

            return mapResult(api.postReplyOtherReply(content, replyId, filePart, recordPart));
        }
    }

    public Observable<UserProfile> getUserProfile(String userId) {

        // Through mapResult, so the profile data arrives unwrapped.
        return mapResult(api.getUserProfile(userId));
    }

    /**
     * Sends the text fields with optional avatar and background images. A null avatar path gives
     * the File name is null error. backgroundPath must be non-null for new File. A path that does
     * not exist, such as an empty string, sends an empty part named useravatar or background.
     * progressListener follows the avatar upload and listener follows the background upload.
     */
    public Observable<UserProfile> updateUserProfile(String uid, String
            username, String useravatarPath, String backgroundPath, String
                                                    chineseLanguageAbility, String gender, String chineseName,
                                            String intro, String education, String birthDate,
                                            String country, ProgressListener
                                                    progressListener, ProgressListener listener) {

        if (useravatarPath == null) {

            Observable<UserProfile> obs = Observable.create(new ObservableOnSubscribe<UserProfile>() {
                @Override
                public void subscribe(ObservableEmitter<UserProfile> sub) throws Exception {
                    sub.onError(new Exception("File name is null"));
                }
            });

            return obs;
        } else {

            MultipartBody.Part filePart, recordPart;

            File file = new File(useravatarPath);
            boolean exists = file.exists();
            boolean canRead = file.canRead();
            if (exists && canRead) {

                RequestBody fileRequest = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                filePart = MultipartBody.Part.createFormData("useravatar", useravatarPath, new
                        ProgressRequestBody(fileRequest, progressListener));
            } else {
                filePart = MultipartBody.Part.createFormData("useravatar", "");
            }

            File recordFile = new File(backgroundPath);

            boolean b = recordFile.exists();
            boolean canRead2 = recordFile.canRead();
            if (!b || !canRead2) {
                recordPart = MultipartBody.Part.createFormData("background", "");
            } else {
                RequestBody imageRequest = RequestBody.create(MediaType.parse("multipart/form-data"), recordFile);

                recordPart = MultipartBody.Part.createFormData("background", backgroundPath, new
                        ProgressRequestBody(imageRequest, listener));
            }

            return mapResult(api.postUpdateUserProfile(uid, username, filePart, recordPart, chineseLanguageAbility, gender, chineseName, intro, education, birthDate, country));
        }
    }

    public Observable<ArrayList<UserProfileBean>> getFollowUserList(String uid, int
            followType, String refreshPosition, String last) {

        // Through mapResult; followType and the paging values are forwarded unchanged.
        return mapResult(api.getFollowUserList(uid, followType, refreshPosition, last));
    }

    public Observable<Boolean> followUser(String followedUserId, int isFollow) {

        // Emits the Boolean data of a successful reply; isFollow is forwarded unchanged.
        return mapResult(api.followUser(followedUserId, isFollow));
    }


    public Observable<Result> sendFixedEmailFeedback(Map<String, Object> mapParams) {

        // Through mapResult, so a success without data is emitted as a Result.
        return mapResult(api.postFeedBackFixedEmail(mapParams));
    }

    public Observable<Article> getDictArticle(String topicId, String slug) {

        // Goes through wrapRequest, then only the Article data is emitted.
        return wrapRequest(api.getDictArticle(topicId, slug)).map(new Function<RequestResult<Article>, Article>() {

            @Override
            public Article apply(RequestResult<Article> articleRequestResult) throws Exception {

                return extractArticle(articleRequestResult);
            }

            public Article extractArticle(RequestResult<Article> articleRequestResult) {

                return articleRequestResult.getData();
            }
        });
    }


    public Observable<RequestResult<ArrayList>> collectTopic(String topicId, int isCollect) {
        // Keeps the envelope so callers can read the status after collecting or uncollecting.
        return wrapRequest(api.collectTopic(topicId, isCollect));
    }

    public Observable<RequestResult<DictHomeData>> getCollectedTopic(int page) {

        return wrapRequest(api.getCollectTopic(page));
    }

    public Observable<ArrayList<Comment>> getTopicComments(String topicId, String replyId) {

        // Through mapResult; topicId and replyId are forwarded as given.
        return mapResult(api.getTopicComments(topicId, replyId));
    }

    public Observable<RequestResult<Boolean>> likeComment(Map<String, Object> mapPara) {
        // Pass-through: the Boolean stays inside the envelope and its status is not checked.
        return api.likeComment(mapPara);
    }

    public Observable<CommentBody> commentTopic(Map<String, Object> mapPara) {

        // Through mapResult, so the created comment arrives unwrapped.
        return mapResult(api.commentTopic(mapPara));
    }

    public Observable<Interested> getInterested(String templateId) {
        return mapResult(api.getInterested(templateId));
    }

    public Observable<UserProfileInfo> getUserProfileInfo(String uid) {
        return mapResult(api.getUserProfileInfo(uid));
    }

    public Observable<NotificationCount> getNotificationCount() {

        // Through mapResult with no arguments; an expired token leads to the same single refresh.
        return mapResult(api.getNotificationCount());
    }

    public Observable<Label> getLabels() {

        return mapResult(api.getLabels());
    }

    public Observable<String> shareContent(int sharedSuccess, String sharedType,
                                  String sharedArticleId, String sharedPlatform) {

        // Every value is a string: sharedSuccess 1 becomes "1". terminal_type is fixed to Android,
        // and sharedPlatform is sent under the key paltform as written.
        Map<String, String> map1 = new HashMap<>();
        map1.put("is_shared", sharedSuccess + "");
        map1.put("shared_type", sharedType);
        map1.put("shared_id", sharedArticleId);
        map1.put("terminal_type", "Android");
        map1.put("paltform", sharedPlatform); // 为什么这个地方还是一个paltform？？？

        return mapResult(api.shared(map1));
    }

    public Observable<String> reportFcmToken(@NonNull Map<String, Object> params) {

        // Through mapResult; the caller's map is forwarded unchanged.
        return mapResult(api.reportFcmToken(params));
    }

    /**
     * Hands errors from a mapResult chain to tokenRefreshHandler, which is given that same chain
     * to resubscribe. The resubscribed chain is not wrapped again, so an error from the retry goes
     * straight to the subscriber.
     */
    private Observable recoverFromTokenError(final Observable observable) {
        return observable.onErrorResumeNext(tokenRefreshHandler(observable));
    }

    /**
     * Re-runs the init request with an InitRequest built from null and blocks on its first
     * response inside create. subscribeOn(Schedulers.io()) keeps that blocking call off the
     * subscribing thread. The Account data is emitted once, followed by completion, and any
     * exception from the call is sent as onError. The disposed check skips the network call when
     * the subscriber has already gone.
     */
    private Observable<Account> refreshToken() {
        return Observable.create(new ObservableOnSubscribe<Account>() {
            @Override
            public void subscribe(ObservableEmitter<Account> e) throws Exception {
                try {
                    if (!e.isDisposed()) {
                        com.socks.library.KLog.e("TokenToken God!!! Token is out of date. \nstart refresh token......");

                        RequestResult<Account> body = api.init(InitRequest.buildInitRequest(null))
                                .blockingFirst();
                        e.onNext(body.getData());
                        e.onComplete();
                    }
                } catch (Exception ex) {
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Builds the onErrorResumeNext function for one request. An ApiException reporting token
     * expiry, while refreshCount is below 1, is replaced by a refresh followed by resubscription
     * of request. Every other error, and an expired token once a refresh has been counted, is
     * re-emitted unchanged through Observable.error.
     */
    private <T>Function<Throwable, ? extends Observable<? extends T>> tokenRefreshHandler
            (final Observable<T> request) {
        return new Function<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> apply(@NonNull Throwable throwable) throws Exception {

                return handleError(throwable);
            }


            public Observable<? extends T> handleError(Throwable throwable) throws Exception {

                // Each error reaching this handler is printed, including those passed on
                // unchanged.
                throwable.printStackTrace();

                if (this.isTokenExpired(throwable)) {

                    // refreshCount is static and is reset by any successful result. After a
                    // successful refresh, later expired-token errors on mapResult calls skip
                    // refresh and are passed on unchanged until a request succeeds.
                    if (refreshCount < 1) {
                        // Trace: with refreshCount 0, request A fails with expiry. refreshToken
                        // runs, the new token and uuid are stored, refreshCount becomes 1 and A is
                        // resubscribed. If A then succeeds, the unwrapper sets the count back to
                        // 0; if A fails again, that error reaches the subscriber directly.
                        return refreshToken().flatMap(new Function<Account,
                                ObservableSource<? extends T>>() {
                            @Override
                            public ObservableSource<? extends T> apply(@NonNull
                                                                     Account account) throws Exception {

                                return resumeRequest(account);
                            }


                            public ObservableSource<? extends T> resumeRequest(Account account) throws Exception {

                                com.socks.library.KLog.e("TokenToken refresh token success,token's validity is 10s\nResume last request");

                                com.socks.library.KLog.e("TokenToken account token refreshed");
                                if (account != null) {
                                    PandaApplication.setServerToken(account.getToken());
                                    PandaApplication.setUuid(account.getUser_id());
                                }

                                // Counted after the token and uuid are stored and before request
                                // is resubscribed.
                                refreshCount++;

                                // Returning the original chain resubscribes it, which issues the
                                // request again and runs the unwrapper on the new response.
                                return request;
                            }
                        });

                    }
                }
                return Observable.error(throwable);
            }


            // Only ApiException is examined; any other error type, such as a network failure,
            // counts as not expired.
            public boolean isTokenExpired(Throwable throwable) {

                if (throwable instanceof ApiException &&
                        ((ApiException) throwable).isTookenExpired())
                    return true;
                else
                    return false;
            }
        };
    }

    public Observable<com.zenvelix.chinese.view.page.name.bean.NameGroup> generateName(String firstName, String lastName,
                                           int gender, String birth, String personality) {

        // The naming calls and the level-test calls below all go through mapResult, so each emits
        // unwrapped data and shares the single token refresh.
        return mapResult(api.generateName(firstName, lastName, gender, birth, personality));
    }

    public Observable<NameInfo> getNameDetail(String cnName, String enName) {

        return mapResult(api.getNameDetail(cnName, enName));
    }

    public Observable<LevelTestBean> getLevelTestQuestions() {

        return mapResult(api.getLevelTestQuestions());
    }

    public Observable<ArrayList<TestQuestionBean>> getLevelTestQuestionList() {

        return mapResult(api.getLevelTestQuestionsN());
    }

    public Observable<LevelTestBeanA> getLevelTestQuestionsByLevel(String levelId, String count) {

        // levelId and count are both strings and are forwarded as given.
        return mapResult(api.getLevelTestQuestions(levelId, count));
    }

    public Observable<LevelTestRecord> getLevelTestRecord() {

        return mapResult(api.getLevelTestRecord());
    }

    public Observable<Boolean> updateLevel(Map<String, Object> params) {
        // updateLevel and uploadLevelRecord forward the caller's map unchanged to their endpoints
        // and emit the Boolean data.
        return mapResult(api.postUpdateLevel(params));
    }

    public Observable<Boolean> uploadLevelRecord(Map<String, Object> params) {
        return mapResult(api.postLevelRecord(params));
    }

    public Observable<LeaderBoardBean> loadLeaderBoard() {
        // Through mapResult with no arguments.
        return mapResult(api.loadLeaderBoard());
    }

    /**
     * Keeps the RequestResult envelope. Each response goes through a ResultChecker, and errors are
     * handed to ResultChecker.retryOnTokenExpired together with the raw request rather than the
     * checked chain. Nothing in this method reads or changes refreshCount, which belongs to the
     * mapResult chains.
     */
    private <T>Observable<RequestResult<T>> wrapRequest(Observable<RequestResult<T>> request) {


        return request.map(new ResultChecker()).onErrorResumeNext(ResultChecker
                                                                          .retryOnTokenExpired(request));
    }

    public Observable<RequestResult<ArrayList>> recordWriteWord(Map<String, Object> map1) {

        // This and the following record and report calls return the endpoint's observable as is,
        // with no status check or retry.
        return api.recordWriteWord(map1);
    }

    public Observable<RequestResult<ArrayList>> recordEntryCourse(Map<String, Object> map1) {

        return api.recordEntryCourse(map1);
    }

    public Observable<RequestResult<ArrayList>> recordReceiveNotification(Map<String, Object> map1) {

        return api.recordReceiveNotification(map1);
    }

    public Observable<RequestResult> reportErrorMessage(Map<String, String> map) {

        return api.reportErrorMessage(map);
    }

    public Observable<CourseCatArticles> getCatTopics(int cat_id) {
        // Goes through wrapRequest, then only the CourseCatArticles data is emitted.
        return wrapRequest(api.getCatTopics(cat_id)).map(new Function<RequestResult<CourseCatArticles>,
                CourseCatArticles>() {
            @Override
            public CourseCatArticles apply(RequestResult<CourseCatArticles> requestResult) throws Exception {
                return extractCatTopics(requestResult);
            }

            public CourseCatArticles extractCatTopics(RequestResult<CourseCatArticles> catArticlesRequestResult) throws Exception {
                return catArticlesRequestResult.getData();
            }
        });
    }

    /**
     * Gson body with a single object_id field holding the given string.
     */
    public static class ObjectIdRequest {
        @SerializedName("object_id")
        private String objectId;

        public ObjectIdRequest(String objectId) {

            this.objectId = objectId;
        }
    }
}
