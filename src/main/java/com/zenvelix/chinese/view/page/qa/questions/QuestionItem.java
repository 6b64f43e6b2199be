/*
 * Carries the data of one question-list row between screens: counts, author fields, text, audio,
 * and the media of the question and of its reply. Each field has a plain getter and setter, and no
 * logic links one field to another. QuestionsFragment hands a list of these items to its adapter.
 * It also puts a single item into the detail screen's intent as a Serializable extra, so the whole
 * object graph must serialize.
 */
package com.zenvelix.chinese.view.page.qa.questions;

import com.zenvelix.chinese.model.bean.qa.Images;
import com.zenvelix.chinese.model.bean.qa.Questions;
import com.zenvelix.chinese.model.bean.qa.Reply;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every non-transient field, so any field added here must itself be
 * Serializable, or writing the intent extra fails with NotSerializableException.
 */
public class QuestionItem implements Serializable {

    private String uid;

    private int templateType;//类型，用来判断显示哪个

    private int answrCount;//回答数
    private int shareCount;

    private int viewCount;

    /**
     * Kept apart from the reply bean below; setting one does not update the other.
     */
    private String replyId;

    private Reply.ContentWordsLinkBean content_words_link;

    /**
     * Nested type from Questions.QuestionBean, like the video and user slots further down.
     */
    private Questions.QuestionBean.ReplyBean reply;

    private String create_at;

    /**
     * Same type as videoBean but a separate slot; both are stored as given and may hold different
     * values.
     */
    private Questions.QuestionBean.VideoBean reply_video;

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    private String updated_at;

    private Images reply_images;
    private Questions.QuestionBean.VideoBean videoBean;

    /**
     * The two flags are independent of each other and of videoBean, and nothing in this class
     * keeps them consistent.
     */
    private boolean isGif;

    private boolean isVideo;

    private Questions.QuestionBean.UserBean user;

    /**
     * The boolean accessors follow the bean convention for a field named isX, giving
     * isGif()/setGif() and isVideo()/setVideo().
     */
    public boolean isGif() {
        return isGif;
    }

    public String getReply_audio() {
        return reply_audio;
    }

    public void setReply_audio(String reply_audio) {
        this.reply_audio = reply_audio;
    }

    /**
     * reply_audio is a plain String, held separately from speakUrl below.
     */
    private String reply_audio;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    private String id;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    /**
     * Same Images type as reply_images; the two slots are set and read independently.
     */
    private Images images;//单图片具体类型
    private String img;//头像

    private String name;//姓名

    /**
     * Stored as a long, apart from the string create_at and updated_at; the class never converts
     * between them.
     */
    private long time;//时间

    private String text;//标题

    private String speakUrl;
    /**
     * speakTime is an int and speakCount a separate counter, and neither setter enforces a unit or
     * a range.
     */
    private int speakTime;

    /**
     * hot and top are ints rather than booleans, so any value passes through unchanged.
     */
    private int hot;//热门

    private int top;//置顶
    private int speakCount;
    public Questions.QuestionBean.VideoBean getVideoBean() {
        return videoBean;
    }
    /**
     * getContent returns the stored list and setContent keeps the caller's list, so the item and
     * the caller share one list and edits through either are visible to both.
     */
    private List<String> content;

    public void setVideoBean(Questions.QuestionBean.VideoBean videoBean) {
        this.videoBean = videoBean;
    }
    public void setGif(boolean gif) {
        isGif = gif;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    /**
     * The accessor keeps the field's spelling, so callers must use getAnswrCount and
     * setAnswrCount.
     */
    public int getAnswrCount() {
        return answrCount;
    }

    public void setAnswrCount(int answrCount) {
        this.answrCount = answrCount;
    }

    public int getSpeakCount() {
        return speakCount;
    }

    public void setSpeakCount(int speakCount) {
        this.speakCount = speakCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public Questions.QuestionBean.ReplyBean getReply() {
        return reply;
    }

    public void setReply(Questions.QuestionBean.ReplyBean reply) {
        this.reply = reply;
    }

    public String getCreate_at() {
        return create_at;
    }

    public Questions.QuestionBean.UserBean getUser() {
        return user;
    }

    public void setUser(Questions.QuestionBean.UserBean user) {
        this.user = user;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public Reply.ContentWordsLinkBean getContent_words_link() {

        return content_words_link;
    }

    public void setContent_words_link(Reply.ContentWordsLinkBean content_words_link) {
        this.content_words_link = content_words_link;
    }

    public Questions.QuestionBean.VideoBean getReply_video() {

        return reply_video;
    }

    public void setReply_video(Questions.QuestionBean.VideoBean reply_video) {
        this.reply_video = reply_video;
    }

    public Images getReply_images() {
        return reply_images;
    }

    public void setReply_images(Images reply_images) {
        this.reply_images = reply_images;
    }
    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}
