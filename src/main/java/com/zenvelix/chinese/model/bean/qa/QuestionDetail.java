/*
 * Describes one question as parsed from JSON, with its text, media, counts, permission flags,
 * author, best reply and list of replies. Gson maps most fields through SerializedName;
 * content_words_link and video have no annotation, so they bind to JSON keys equal to their field
 * names. Replies reuse Reply and the author reuses ReplyUser, so one question object holds a whole
 * reply tree. Only the reply and share counts, the reply list, the word-link content and the video
 * have setters, so only those parts can be changed after parsing.
 */
package com.zenvelix.chinese.model.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionDetail {
    @SerializedName(value = "id")
    private int id;
    /**
     * The JSON key template fills the field named type, which getType returns; the annotation
     * fixes the key, so renaming the field does not change what is read.
     */
    @SerializedName(value = "template")
    private int type;
    @SerializedName(value = "audio")
    private String audio;

    /**
     * The key image holds a single URL string, while images below holds the sized versions as an
     * Images object; each is read on its own.
     */
    @SerializedName(value = "image")
    private String contentImageUrl;
    @SerializedName(value = "images")
    private Images mImages;

    /**
     * With no annotation, Gson reads this from the key content_words_link, so renaming the field
     * changes the key it binds to.
     */
    private Reply.ContentWordsLinkBean content_words_link;

    public Reply.ContentWordsLinkBean getContent_words_link() {
        return content_words_link;
    }

    public void setContent_words_link(Reply.ContentWordsLinkBean content_words_link) {
        this.content_words_link = content_words_link;
    }

    public Images getImages() {
        return mImages;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }


    @SerializedName(value = "audio_duration")
    private int audioDuration;
    @SerializedName(value = "status")
    private int status;
    @SerializedName(value = "reply_count")
    private int replyCount;
    @SerializedName(value = "share_count")
    private int shareCount;

    /**
     * Held as a String, not a number, so any arithmetic on the timestamp needs parsing first.
     */
    @SerializedName(value = "unix_created_at")
    private String unixCreatedAt;
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "media_content")
    private String mediaContent;
    @SerializedName(value = "content")
    private List<String> content;
    @SerializedName(value = "audio_count")
    private int audioCount;
    /**
     * These permission and state flags are plain ints from the server; this class does not turn
     * them into booleans or check their values.
     */
    @SerializedName(value = "is_owner")
    private int isOwner;
    @SerializedName(value = "is_close")
    private int isClose;
    @SerializedName(value = "can_close")
    private int canClose;
    @SerializedName(value = "can_report")
    private int canReport;
    @SerializedName(value = "can_reply")
    private int canReply;
    @SerializedName(value = "user")
    private ReplyUser user;
    /**
     * 显示是否赞同过
     */
    @SerializedName(value = "current_user_vote")
    private String currentUserVote;

    @SerializedName(value = "best_reply")
    private Reply bestReply;

    @SerializedName(value = "replys")
    private List<Reply> replys;

    private VideoBean video;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public int getStatus() {
        return status;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * Lets the reply count change without reparsing; nothing here keeps it equal to the size of
     * replys.
     */
    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public List<String> getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUnixCreatedAt() {
        return unixCreatedAt;
    }


    public String getMediaContent() {
        return mediaContent;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public int getIsClose() {
        return isClose;
    }

    public int getCanClose() {
        return canClose;
    }

    public int getCanReport() {
        return canReport;
    }

    public int getCanReply() {
        return canReply;
    }

    public ReplyUser getUser() {
        return user;
    }

    public String getCurrentUserVote() {
        return currentUserVote;
    }

    public Reply getBestReply() {
        return bestReply;
    }

    public List<Reply> getReplys() {
        return replys;
    }

    public void setReplys(List<Reply> replys) {
        this.replys = replys;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    /**
     * Because video_url is typed Object, Gson stores whatever JSON value arrives: a string as
     * String, a number as Double, an object as a map and an array as a list.
     */
    public static class VideoBean {

        private String video_source;
        private Object video_url;
        private String video_site;
        private String video_code;
        private String video_image_url;
        private String video_update_image_url;

        public String getVideo_source() {
            return video_source;
        }

        public void setVideo_source(String video_source) {
            this.video_source = video_source;
        }

        public Object getVideo_url() {
            return video_url;
        }

        public void setVideo_url(Object video_url) {
            this.video_url = video_url;
        }

        public String getVideo_site() {
            return video_site;
        }

        public void setVideo_site(String video_site) {
            this.video_site = video_site;
        }

        public String getVideo_code() {
            return video_code;
        }

        public void setVideo_code(String video_code) {
            this.video_code = video_code;
        }

        public String getVideo_image_url() {
            return video_image_url;
        }

        public void setVideo_image_url(String video_image_url) {
            this.video_image_url = video_image_url;
        }

        public String getVideo_update_image_url() {
            return video_update_image_url;
        }

        public void setVideo_update_image_url(String video_update_image_url) {
            this.video_update_image_url = video_update_image_url;
        }
    }
}
