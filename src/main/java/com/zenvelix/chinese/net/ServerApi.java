/*
 * Retrofit service interface in which each method maps one server endpoint, with paths resolved
 * against the base URL of the Retrofit instance that creates it. Every call returns an RxJava
 * Observable that sends its request only when subscribed, and again on each new subscription. Most
 * methods decode the body into a RequestResult wrapper, while a few decode straight into a bean or
 * BaseResponse. Every method declares the same versioned accept header, and map-typed @Body
 * arguments are serialized by the configured converter, so the map keys become the request field
 * names.
 */
package com.zenvelix.chinese.net;

import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.model.bean.Account;
import com.zenvelix.chinese.model.bean.LevelContainer;
import com.zenvelix.chinese.model.bean.NewVersion;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.Result;
import com.zenvelix.chinese.model.bean.Score;
import com.zenvelix.chinese.model.bean.UserProfile;
import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.model.bean.UserProfileInfo;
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
import com.zenvelix.chinese.model.bean.qa.Questions;
import com.zenvelix.chinese.model.bean.qa.RelatedQuestions;
import com.zenvelix.chinese.model.bean.statistic.PracticeTime;
import com.zenvelix.chinese.model.bean.user.Setting;
import com.zenvelix.chinese.model.responsedata.GetDictWordDetail;
import com.zenvelix.chinese.model.responsedata.GetQuestionDetail;
import com.zenvelix.chinese.model.responsedata.GetReplyDetail;
import com.zenvelix.chinese.model.responsedata.PostAddAsk;
import com.zenvelix.chinese.model.responsedata.PostPracticeTime;
import com.zenvelix.chinese.model.responsedata.PostReply;
import com.zenvelix.chinese.model.responsedata.PostUnlock;
import com.zenvelix.chinese.model.responsedata.PostUserLearnTime;
import com.zenvelix.chinese.view.page.home.dict.bean.DictHomeData;
import com.zenvelix.chinese.view.page.home.dict.bean.NewVocabBean;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabListBean;
import com.zenvelix.chinese.view.page.name.bean.NameGroup;
import com.zenvelix.chinese.view.page.name.bean.NameInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 地址管理中心
 * 网络请求地址接口
 */
public interface ServerApi {

    /**
     * 发表问题
     *
     * @param q_type       问题类型
     * @param content      问题内容
     * @param image_file   问题图片
     * @param image_file_b 问题画板
     * @return 网络请求抽象
     */
    @Multipart
    @Headers("accept:application/vnd.app.v33+json")
    @POST("qa/add-question")
    Observable<RequestResult<PostAddAsk>> addAskQuestions(
            @Query("type") int q_type,
            @Part MultipartBody.Part image_file,
            @Part MultipartBody.Part image_file_b,
            @Query("content[]") String... content
    );

    /**
     * 第三方授权
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("user/sign-in-with-other")
    Observable<RequestResult<Account>> auth(
            @Body Map<String, Object> map);

    /**
     * 切换课程语言
     *
     * @param type 课程语言代码
     * @return 课程语言数据
     */
    @GET("language/{type}")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<LevelContainer>> changeCourseLanguage(@Path("type") String type);

    /**
     * 收藏话题
     *
     * @param topic_id    话题id
     * @param is_favorite 是否收藏
     * @return 收藏结果
     */
    @GET("dict/topic-collect")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<ArrayList>> collectTopic(
            @Query("topic_id") String topic_id,
            @Query("is_favorite") int is_favorite);

    /**
     * 收藏词库单词
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("dict/collect-word")
    Observable<BaseResponse> collectVocab(@Body Map<String, Integer> map);

    // 发起部落格话题回复
    @Headers("accept:application/vnd.app.v33+json")
    @POST("topic/reply")
    Observable<RequestResult<CommentBody>> commentTopic(@Body Map<String, Object> map);

    /**
     * 关注用户
     *
     * @param fuId     关注的用户id
     * @param isFollow 是否关注
     * @return 关注信息
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("user/follow")
    Observable<RequestResult<Boolean>> followUser(@Query("fuid") String fuId, @Query("is_follow") int isFollow);

    /**
     * All five values go as query parameters on a GET. Retrofit drops any that are null, so an
     * unset birth or personality is simply absent from the URL rather than sent empty, while the
     * int gender is always sent.
     */
    @GET("name/generate") // 生成姓名
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<NameGroup>> generateName(
            @Query("fname") String fName,
            @Query("lname") String lName,
            @Query("gender") int gender,
            @Query("birth") String birth,
            @Query("personality") String personality);

    /**
     * 获取课程分类话题文章
     *
     * @param catId 类型id
     */
    @GET("course/category/{category_id}/topic")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<CourseCatArticles>> getCatTopics(@Path("category_id") int catId);

    /**
     * Paged like getTopicList but without a category. It is decoded into the same DictHomeData
     * type as the dictionary home page and the topic list.
     */
    @GET("dict/favorite-topics") // 查看收藏的文章话题
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<DictHomeData>> getCollectTopic(@Query("page") int page);

    /**
     * The course id is inserted into the path and URL-encoded by Retrofit, so a null id fails when
     * the request is built rather than reaching the server.
     */
    @GET("post/topics/{course_id}")// 获取课程的话题列表
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<TopicsBean>> getCourseTopics(@Path("course_id") String courseId);

    /**
     * Combines a path segment for the course with level_id as a query parameter; for example,
     * course "12" and level "3" request post/download/12?level_id=3.
     */
    @GET("post/download/{course_id}") // 获取课程包地址
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<ZipUrl>> getCourseZipAddress(@Path("course_id") String courseId, @Query("level_id") String levelId);

    /**
     * 获取字典话题详情
     *
     * @param topic_id 章节ID
     * @param slug     字典话题
     */
    @GET("dict/topic/{id}")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<Article>> getDictArticle(
            @Path("id") String topic_id,
            @Query("slug") String slug);

    /**
     * Takes no arguments and shares its DictHomeData result type with getTopicList and
     * getCollectTopic, so one bean holds the home page, paged topic lists and favourites.
     */
    @GET("dict/dict-topic")// 获取单词字典的首页数据
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<DictHomeData>> getDictHomeData();

    /**
     * Both slug and from_type are optional at the HTTP level: null values are left out of the
     * query, so the server receives only the keys that were set.
     */
    @GET("dict/details-qa")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<DictWordSimple>> getDictSimpleWord(@Query("slug") String slug, @Query("from_type") String fromType);

    /**
     * Four query keys select and page through a user's follow list. follow_type is an int and is
     * always sent, while last and refresh_position travel as strings and are omitted when null.
     */
    @GET("user/follows")// 用户关注列表
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<ArrayList<UserProfileBean>>> getFollowUserList(@Query("uid") String uid,
                                                                   @Query("follow_type") int followType,
                                                                   @Query("refresh_position") String refreshPosition,
                                                                   @Query("last") String last);

    /**
     * 获取感兴趣的问题
     */
    @GET("qa-chosen")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<Interested>> getInterested(@Query("template_id") String templateId);

    //获取所有可以选择的语（标）签
    @GET("qa/lables")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<Label>> getLabels();

    /**
     * 获取课程和分类
     */
    @GET("level")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<CourseList>> getLevelListAndCatagroyList();

    //获取测试等级试题
    @GET("level-test")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<LevelTestBean>> getLevelTestQuestions();

    /**
     * This overloads the no-argument getLevelTestQuestions but hits a different path and returns
     * LevelTestBeanA. The levelId argument is sent under the key level_id.
     */
    @GET("level-questionlist")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<LevelTestBeanA>> getLevelTestQuestions(@Query("level_id") String levelId,
                                                                       @Query("count") String count);

    /**
     * Takes no level or count, unlike both getLevelTestQuestions variants, and decodes the data
     * into a list of TestQuestionBean instead of a wrapper bean.
     */
    @GET("level-questionlist-test")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<ArrayList<TestQuestionBean>>> getLevelTestQuestionsN();

    //获取等级
    @GET("level-info")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<LevelTestRecord>> getLevelTestRecord();

    /**
     * The Java names differ from the wire keys: cName goes out as cnName and enName keeps its
     * name, both as query parameters on a GET.
     */
    @GET("name/final-name") // 生成姓名详情
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<NameInfo>> getNameDetail(@Query("cnName") String cName, @Query("enName") String enName);

    /**
     * 获取最新版本
     */
    @GET("version")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<NewVersion>> getNewVersion(@Query("os_type") String osType, @Query("version_code") int versionCode);

    //获取单词库未学习的数据
    @GET("dict/vocabulary-study")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<NewVocabBean> getNewVocab(@Query("category_id") int categoryId);

    //获取单词库学习和测试数据
    @GET("dict/vocabulary-exam")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<VocabListBean> getNewVocabList(@Query("category_id") int categoryId, @Query("schedule") int schedule, @Query("is_more") int isMore);

    // 获取未读通知数量
    @GET("qa/notification/count")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<NotificationCount>> getNotificationCount();

    // 获取通知列表
    @GET("qa/notification")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<Notifications>> getNotificationList(@Query("last") String lastId,
                                                        @Query("refresh_position") String refresh_position,
                                                        @Query("type") String type);

    /**
     * The question id fills the path, while last, refresh_position and reply_id are query values
     * dropped when null; for example, qId "42" and last "7" with the rest null request
     * qa/42?last=7.
     */
    @GET("qa/{questionId}") // 获取问题详情
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<GetQuestionDetail>> getQuestionDetail(@Path("questionId") final String qId,
                                                          @Query("last") final String last,
                                                          @Query("refresh_position") final String refreshPosition,
                                                          @Query("reply_id") final String replyId);

    /**
     * 获取问题列表
     */
    @GET("qa")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<Questions>> getQuestionList(@Query("last") String lastId,
                                                @Query("refresh_position") String refreshPosition,
                                                @Query("user_question") int userQuestion,
                                                @Query("uid") String uid,
                                                @Query("post_type_id") String tagId);

    /**
     * 获取相关问题
     */
    @POST("qa/qa-related")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<RelatedQuestions>> getRelatedQuestions(@Query("qa_id") String qa_id);

    /**
     * Same shape as getQuestionDetail one level down: the reply id goes in the path and the two
     * paging strings are optional query values.
     */
    @GET("qa/reply/{rId}")// 获取回复 回复详情
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<GetReplyDetail>> getReplyDetail(
            @Path("rId") String rId,
            @Query("last") String lastId,
            @Query("refresh_position") String refreshPosition);

    /**
     * Sent as a GET with both ids in the query; a null reply_id is omitted, leaving only topic_id.
     */
    @GET("topic/reply-list")// 获取部落格话题回复
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<ArrayList<Comment>>> getTopicComments(
            @Query("topic_id") String topicId,
            @Query("reply_id") String replyId
    );

    /**
     * Both arguments are primitive ints, so page and category_id are always present in the query,
     * even when zero.
     */
    @GET("dict/dict-topic/topices")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<DictHomeData>> getTopicList(@Query("page") int page,
                                                @Query("category_id") int category_id);

    /**
     * Same endpoint and uid as getUserProfileInfo; the two differ only in decoding the data into
     * UserProfile versus UserProfileInfo.
     */
    @GET("qa/user-profile")// 用户的个人信息
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<UserProfile>> getUserProfile(@Query("uid") String uid);

    /**
     * Sends a request identical to getUserProfile. Retrofit picks the bean from the declared
     * return type, so this variant yields the UserProfileInfo shape.
     */
    @GET("qa/user-profile")// 用户的个人信息
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<UserProfileInfo>> getUserProfileInfo(@Query("uid") String uid);

    /**
     * Reads settings with a GET on the same path that saveUserSettings posts to.
     */
    @GET("user/settings")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<Setting>> getUserSetting();

    //获取单词库学习过和掌握的数据
    @GET("dict/vocabulary-learn")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<VocabListBean> getVocabListMastered(@Query("category_id") int categoryId, @Query("order_id") int orderId, @Query("mastered") int mastered);

    //获取单词
    @GET("dict/vocabularylist")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<VocabListBean> getVocabMastered(@Query("category_id") int categoryId, @Query("order_id") int orderId, @Query("mastered") int mastered);

    /**
     * Posts the map as a JSON body and decodes an Account, the same result type returned by login,
     * logout and auth.
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("user/init")
    Observable<RequestResult<Account>> init(@Body Map<String, Object> map);

    //部落格话题点赞
    @Headers("accept:application/vnd.app.v33+json")
    @POST("topic/reply-like")
    Observable<RequestResult<Boolean>> likeComment(@Body Map<String, Object> map);

    // 排行榜
    @GET("user/scoreboard-h5")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<LeaderBoardBean>> loadLeaderBoard();

    /**
     * The Content-Type header marks the map body as JSON, and the response is decoded into the
     * same Account type as init.
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("user/login")
    Observable<RequestResult<Account>> login(@Body Map<String, Object> map);

    /**
     * Logout is a POST with a JSON body map rather than a bodiless call, and it also returns
     * RequestResult<Account>.
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("user/logout")
    Observable<RequestResult<Account>> logout(@Body Map<String, Object> map);

    /**
     * Multipart upload whose book type fills the path and whose id and token ride in the query
     * string, not in the body. Only the audio part forms the multipart content, and the trailing
     * slash is kept, so type "word" and id 5 post to voice/word/?id=5&token=…. The Score is
     * decoded directly, without a RequestResult wrapper.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @Multipart
    @POST("voice/{type}/")
    Observable<Score> markingAudio(@Path("type") String bookType,
                          @Query("id") int id,
                          @Query("token") String token,
                          @Part MultipartBody.Part audioFile);

    // 发音评测
    @Headers("accept:application/vnd.app.v33+json")
    @Multipart
    @POST("score/object")
    Observable<RequestResult<Score>> markingPracticeAudio(
            @Query("object_id") String objectId,
            @Part MultipartBody.Part file);

    /**
     * 掌握单词库单词
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("dict/mastered-word")
    Observable<BaseResponse> masteredVocab(@Body Map<String, Integer> map);

    /**
     * 上传app错误日志
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("app-error-report")
    Observable<RequestResult<Object>> postAppErrReport(
            @Body Map<String, Object> map
    );

    /**
     * Like the other qa answer and reply actions, it posts a parameter map without a JSON
     * Content-Type header and decodes a Result.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("qa/close-answer")
    Observable<RequestResult<Result>> postCloseAnswer(@Body Map<String, Object> params);

    /**
     * Sends the map with the JSON Content-Type header, unlike the nearby qa posts, and decodes the
     * response into PostUnlock.
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("study-record/unlockcourses")
    Observable<RequestResult<PostUnlock>> postCompletedCourseId(
            @Body Map<String, Object> map
    );

    /**
     * Takes a free-form params map; the keys it carries are set entirely by the caller and are not
     * checked here.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("qa/delete-reply")
    Observable<RequestResult<Result>> postDeleteReply(@Body Map<String, Object> params);

    /**
     * Unlike postFeedback, it sends no JSON Content-Type header and decodes a Result instead of a
     * String.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("user/feedback-fixed-emails")
    Observable<RequestResult<Result>> postFeedBackFixedEmail(@Body Map<String, Object> map);

    /**
     * The Content-Type header marks the map body as JSON, while the response data is decoded as a
     * plain String rather than a bean.
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("feedback")
    Observable<RequestResult<String>> postFeedback(
            @Body Map<String, Object> map
    );

    /**
     * Posts a JSON body map under study-record, alongside postPracticeTime and
     * postCompletedCourseId, and decodes PostUserLearnTime.
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("study-record/studytimes")
    Observable<RequestResult<PostUserLearnTime>> postLearnTime(
            @Body Map<String, Object> map);

    //上传等级测试结果
    @Headers("accept:application/vnd.app.v33+json")
    @POST("level-record")
    Observable<RequestResult<Boolean>> postLevelRecord(@Body Map<String, Object> map);

    /**
     * Decodes a Result like the other qa reply actions; nothing in this declaration constrains
     * which keys params carries.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("qa/like-dislike-reply")
    Observable<RequestResult<Result>> postLikeOrDislikeReply(@Body Map<String, Object> params);

    /**
     * The three like endpoints here target images, audios and details under dict, each taking a
     * body map and returning a Result.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("dict/images/like")
    Observable<RequestResult<Result>> postLikePhoto(@Body Map<String, Object> map);

    /**
     * Audio counterpart of postLikePhoto, with the same map-in, Result-out shape.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("dict/audios/like")
    Observable<RequestResult<Result>> postLikePron(@Body Map<String, Object> map);

    /**
     * Sentence likes go to dict/details/like, a sub-path of the word-detail endpoint used by the
     * searchDictWordDetail methods.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("dict/details/like")
    Observable<RequestResult<Result>> postLikeSentence(@Body Map<String, Object> map);

    // 标记已读通知
    @Headers("accept:application/vnd.app.v33+json")
    @POST("qa/notification/mark")
    Observable<RequestResult<Result>> postNotificationMark(@Body Map<String, Object> map);

    //标志所有未读通知为已读
    @Headers("accept:application/vnd.app.v33+json")
    @POST("qa/notification/mark-all")
    Observable<RequestResult<Result>> postNotificationMarkAll();

    // 上传课程练习时间
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("study-record/practicetimes")
    Observable<RequestResult<PostPracticeTime>> postPracticeTime(
            @Body Map<String, List<PracticeTime>> map);

    /**
     * Posts the map as JSON and decodes the data as an untyped Object, so callers get no typed
     * fields back.
     */
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("course/feedback-close")
    Observable<RequestResult<Object>> postQuitReason(
            @Body Map<String, Object> map
    );

    /**
     * Multipart request in which content and rid go in the URL query while the two image parts
     * form the body. A null part is skipped, so a text-only reply sends no image fields.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @Multipart
    @POST("qa/reply-to-reply")
    Observable<RequestResult<PostReply>> postReplyOtherReply(
            @Query("content") String content,
            @Query("rid") int rid,
            @Part MultipartBody.Part image_file,
            @Part MultipartBody.Part image_file_b);

    /**
     * Same layout as postReplyOtherReply but targets a question by its int qid; for example, qid
     * 42 and content "hi" post to qa/reply-to-question?content=hi&qid=42.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @Multipart
    @POST("qa/reply-to-question")// 回复问题
    Observable<RequestResult<PostReply>> postReplyQuestion(
            @Query("content") String content,
            @Query("qid") int qid,
            @Part MultipartBody.Part image_file,
            @Part MultipartBody.Part image_file_b
    );

    //举报回复
    @Headers("accept:application/vnd.app.v33+json")
    @POST("qa/report")
    Observable<RequestResult<Result>> postReport(@Body Map<String, Object> params);

    /**
     * Posts params without a JSON Content-Type header, matching the other qa answer actions, and
     * decodes a Result.
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("qa/set-best-answer")
    Observable<RequestResult<Result>> postSetBestAnswer(@Body Map<String, Object> params);

    //更新等级
    @Headers("accept:application/vnd.app.v33+json")
    @POST("level-update")
    Observable<RequestResult<Boolean>> postUpdateLevel(@Body Map<String, Object> map);

    //更新用户信息
    @Headers("accept:application/vnd.app.v33+json")
    @Multipart
    @POST("qa/user-profile/update")
    Observable<RequestResult<UserProfile>> postUpdateUserProfile(
            @Query("uid") String uid,
            @Query("username") String username,
            @Part MultipartBody.Part image_file,
            @Part MultipartBody.Part image_file_b,
            @Query("chinese_language_ability") String chinese_language_ability,
            @Query("gender") String gender,
            @Query("chinese_name") String chinese_name,
            @Query("intro") String intro,
            @Query("education") String education,
            @Query("birth_date") String birth_date,
            @Query("country") String country
    );

    // 上传浏览过的图片
    @POST("dict/images/view")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<Result>> postViewPhoto(@Body Map<String, Object> map);

    /**
     * 反馈-记录进入课程
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("feedback/course-study-record")
    Observable<RequestResult<ArrayList>> recordEntryCourse(@Body Map<String, Object> map);

    /**
     * 反馈-记录通知打开
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("feedback/notification-open-record")
    Observable<RequestResult<ArrayList>> recordReceiveNotification(@Body Map<String, Object> map);

    /**
     * 反馈-记录手写
     */
    @Headers("accept:application/vnd.app.v33+json")
    @POST("feedback/word-write-record")
    Observable<RequestResult<ArrayList>> recordWriteWord(@Body Map<String, Object> map);

    //上传错误日志
    @POST("app-error-report")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult> reportErrorMessage(@Body Map<String, String> map);

    //上传fcm_token
    @POST("user/report-fcm-token")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<String>> reportFcmToken(@Body Map<String, Object> map);

    //保存错误练习图
    @POST("study-record/practice-wrong")
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    Observable<RequestResult<Object>> saveErrorPractices(
            @Body Map<String, Object> map);

    /**
     * Writes settings and gets the updated Setting back; it is the counterpart to the GET on the
     * same path in getUserSetting.
     */
    @POST("user/settings")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<Setting>> saveUserSettings(@Body Map<String, Object> map);

    //上传单词库单词时间
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("vocabulary-record")
    Observable<RequestResult> saveVocabStudyTime(@Body Map<String, Number> map);

    /**
     * The English word is placed in the path and URL-encoded, so spaces and reserved characters
     * are percent-escaped instead of altering the route.
     */
    @GET("dict/en-details/{enWord}")// 获取对应英文单词的详细信息
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<DictEnDetail>> searchDictEnWordDetailByEnWord(@Path("enWord") final String enWord);

    /**
     * 查询字典中搜对应的汉字，拼音，英文单词
     */
    @GET("dict/search-dict")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<DictWordSimple>> searchDictWord(@Query("word") String word);

    /**
     * Looks up by Chinese text and pinyin as query values. It shares dict/details with
     * searchDictWordDetailBySlug and differs only in the query keys sent.
     */
    @GET("dict/details") // 获取对应汉字的详细信息
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<GetDictWordDetail>> searchDictWordDetailByCnPy(@Query("cn") final String cn, @Query("py") String py);

    /**
     * The int word id becomes a path segment, so 305 requests dict/details/305; unlike the cn/py
     * and slug variants, no query string is involved.
     */
    @GET("dict/details/{wordId}") // 获取对应汉字的详细信息
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<GetDictWordDetail>> searchDictWordDetailById(@Path("wordId") final int wordId);

    /**
     * Sends only slug; a null slug is dropped, leaving a bare dict/details request.
     */
    @GET("dict/details") // 获取对应汉字的详细信息
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<GetDictWordDetail>> searchDictWordDetailBySlug(@Query("slug") String slug);

    /**
     * The server result is decoded into a SearchWord array rather than a list.
     */
    @GET("dict/search") // 查询词库单词
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<SearchWord[]>> searchWord(
            @Query("q") String q);

    //设置学习单词提醒时间
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("dict/vocabulary-notification-time")
    Observable<RequestResult> setStudyRemindTime(@Body Map<String, Object> map);

    //分享成功后向后台报告
    @POST("shared")
    @Headers("accept:application/vnd.app.v33+json")
    Observable<RequestResult<String>> shared(@Body Map<String, String> map);

    //更新单词库单词时间
    @Headers({"Content-Type: application/json", "accept:application/vnd.app.v33+json"})
    @POST("dict/vocabulary-update-info")
    Observable<BaseResponse> updateNewVocab(@Body Map<String, Integer> map);
}
