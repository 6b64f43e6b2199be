/*
 * Represents one reply to a question as parsed from JSON: author and addressee, text, audio,
 * images, like and dislike state, permission flags and its own nested replies. The replys list
 * holds Reply objects, so replies form a tree of any depth. Like and dislike are each tracked by a
 * count plus an is flag and a can flag, which addOneLike and addOneDisLike update together in
 * place. ContentWordsLinkBean and its nested types carry the reply text along with word links,
 * each made of a word, slug, type and a pos and len pair.
 */
package com.zenvelix.chinese.model.bean.qa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Reply implements Serializable {
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "pid")
    private int pid;
    @SerializedName(value = "choosed")
    private int choosed;
    @SerializedName(value = "audio_duration")
    private int audioDuration;
    @SerializedName(value = "like_count")
    private int like_count;
    @SerializedName(value = "dislike_count")
    private int dislike_count;
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "extra")
    private String extra;
    @SerializedName(value = "from")
    private ReplyUser from;
    @SerializedName(value = "to")
    private ReplyUser to;
    @SerializedName(value = "is_question_owner")
    private int isQuestionOwner;
    @SerializedName(value = "is_owner")
    private int isOwner;
    @SerializedName(value = "can_delete")
    private int canDelete;
    @SerializedName(value = "can_report")
    private int canReport;
    @SerializedName(value = "can_reply")
    private int canReply;
    @SerializedName(value = "can_bestreply")
    private int canBestReply;
    @SerializedName(value = "can_like")
    private int canLike;
    @SerializedName(value = "can_dislike")
    private int canDislike;
    @SerializedName(value = "is_like")
    private int isLike;
    @SerializedName(value = "is_dislike")
    private int isDislike;
    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "audio")
    private String audioUrl;
    /**
     * Nested replies use this same class; replysCount comes separately from the key replys_count,
     * and this class does not keep it equal to the list size.
     */
    @SerializedName(value = "replys")
    private List<Reply> replys;
    @SerializedName(value = "replys_count")
    private int replysCount;
    /**
     * 回复的图片
     */
    @SerializedName(value = "image")
    private String contentImageUrl;
    @SerializedName(value = "images")
    private Images mImages;
    /**
     * With no annotation, Gson binds this to the key content_words_link.
     */
    private ContentWordsLinkBean content_words_link;
    /*回复的折叠样式展示*/
    private boolean isCollapseStyle = true;

    public Images getImages() {
        return mImages;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public int getReplysCount() {
        return replysCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    /**
     * Overwrites dislike_count with the given value instead of adding one, unlike addOneDisLike.
     */
    public void setOneDislike_count(int oneDislike_count) {
        this.dislike_count = oneDislike_count;
    }

    /**
     * Records a like in place: like_count goes up by one, isLike becomes 1 and canLike becomes 0.
     * For example, 4 likes with canLike 1 become 5 likes with isLike 1 and canLike 0. Dislike
     * fields are left alone, and isLike is not checked first, so a second call adds another like.
     */
    public void addOneLike() {
        ++like_count;

        isLike = 1;
        canLike=0;
    }

    /**
     * Works like addOneLike but for dislikes: dislike_count goes up by one, isDislike becomes 1
     * and canDislike becomes 0, and the like fields stay as they were.
     */
    public void addOneDisLike() {
        ++dislike_count;
        isDislike = 1;
        canDislike=0;
    }

    public String getContent() {
        return content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getPid() {
        return pid;
    }

    public int getChoosed() {
        return choosed;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getDislike_count() {
        return dislike_count;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getExtra() {
        return extra;
    }

    public ReplyUser getFrom() {
        return from;
    }

    public ReplyUser getTo() {
        return to;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public int getIsQuestionOwner() {
        return isQuestionOwner;
    }

    public int getCanDelete() {
        return canDelete;
    }

    public int getCanReport() {
        return canReport;
    }

    public int getCanReply() {
        return canReply;
    }

    public int getCanBestReply() {
        return canBestReply;
    }

    public int getCanLike() {
        return canLike;
    }

    public int getCanDislike() {
        return canDislike;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsDislike() {
        return isDislike;
    }

    public List<Reply> getReplys() {
        return replys;
    }

    public void setReplys(List<Reply> replys) {
        this.replys = replys;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public ContentWordsLinkBean getContent_words_link() {
        return content_words_link;
    }

    public void setContent_words_link(ContentWordsLinkBean content_words_link) {
        this.content_words_link = content_words_link;
    }

    public boolean isCollapseStyle() {
        return isCollapseStyle;
    }

    /**
     * isCollapseStyle starts as true from its initializer; Gson keeps that value when it builds
     * Reply through the implicit no-argument constructor and the JSON has no matching key.
     */
    public void setCollapseStyle(boolean collapseStyle) {
        isCollapseStyle = collapseStyle;
    }

    /**
     * Pairs the text from the JSON key content with a list of word links; the text field is named
     * contentX, but the annotation still reads the key content.
     */
    public static class ContentWordsLinkBean implements Serializable {

        @SerializedName(value = "content")
        private String contentX;
        private List<WordsLinkBean> words_link;

        public String getContentX() {
            return contentX;
        }

        public void setContentX(String contentX) {
            this.contentX = contentX;
        }

        public List<WordsLinkBean> getWords_link() {
            return words_link;
        }

        public void setWords_link(List<WordsLinkBean> words_link) {
            this.words_link = words_link;
        }

        /**
         * Describes one linked word: its text, a slug, a type that is dict when the JSON leaves it
         * out, and a pos_len position.
         */
        public static class WordsLinkBean implements Serializable {

            private String word;
            private String slug;
            /**
             * The default applies only when the object is built through the implicit no-argument
             * constructor; a type present in the JSON replaces it.
             */
            private String type = "dict";
            private PosLenBean pos_len;

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
            }

            public String getSlug() {
                return slug;
            }

            public void setSlug(String slug) {
                this.slug = slug;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public PosLenBean getPos_len() {
                return pos_len;
            }

            public void setPos_len(PosLenBean pos_len) {
                this.pos_len = pos_len;
            }

            /**
             * pos and len are stored as given; nothing here checks them against the length of
             * contentX or rejects negative values.
             */
            public static class PosLenBean implements Serializable {

                private int pos;
                private int len;

                public int getPos() {
                    return pos;
                }

                public void setPos(int pos) {
                    this.pos = pos;
                }

                public int getLen() {
                    return len;
                }

                public void setLen(int len) {
                    this.len = len;
                }
            }
        }
    }
}
