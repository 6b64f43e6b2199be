/*
 * Holds one page of the question list as read-only beans. Questions wraps the question list and a
 * header summary. QuestionBean carries a question with its author, counts, content in several
 * media and an optional featured answer, and ReplyBean nests through its own reply field to form a
 * chain. UserBean is the only type with behaviour: createReplyUser turns its fields into a
 * ReplyUser. Gson's @SerializedName maps JSON keys onto the fields whose names differ from the
 * keys.
 */
package com.zenvelix.chinese.model.bean.qa;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.model.bean.UserExtra;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the Q&A question list, with the unread notification summary shown above it.
 */
public class Questions {

    private List<QuestionBean> questions;
    private HeaderNotificationBean header_notification;

    public List<QuestionBean> getQuestions() {
        return questions;
    }

    public HeaderNotificationBean getHeader_notification() {
        return header_notification;
    }

    /**
     * A question in a list. unix_created_at is in seconds; reply is the featured answer, if any.
     */
    public static class QuestionBean {
        private String id;
        private UserBean user;
        private long unix_created_at;
        private String created_at;
        private String updated_at;
        /**
         * Counts are ints; when a key is absent from the JSON, Gson leaves the field at 0.
         */
        private int reply_count;
        private int audio_count;
        private int share_count;
        private int view_count;
        private int hot;
        private int top;
        /**
         * The JSON key is "template". The field name can change freely, but the annotation value
         * must match the key, or templateType stays 0.
         */
        @SerializedName("template")
        private int templateType;
        private String media_content;
        /**
         * content is a List<String> here, while Interested.QuestionBean keeps content as one
         * String, so the two question types need separate content handling.
         */
        private List<String> content;
        private String audio;
        private int audio_duration;
        /**
         * images and reply_images share the Images type, and video and reply_video share
         * VideoBean, so the question's media and the answer's media are read the same way.
         */
        private Images images;
        /**
         * The JSON key "image" fills contentImageUrl, a single URL kept apart from the images
         * object.
         */
        @SerializedName("image")
        private String contentImageUrl;
        private VideoBean video;
        private String reply_audio;
        private Images reply_images;
        private VideoBean reply_video;
        private Reply.ContentWordsLinkBean content_words_link;
        private ReplyBean reply;

        public String getId() {
            return id;
        }

        public UserBean getUser() {
            return user;
        }

        public long getUnix_created_at() {
            return unix_created_at;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getReply_count() {
            return reply_count;
        }

        public int getAudio_count() {
            return audio_count;
        }

        public int getShare_count() {
            return share_count;
        }

        public int getView_count() {
            return view_count;
        }

        public int getHot() {
            return hot;
        }

        public int getTop() {
            return top;
        }

        public int getTemplateType() {
            return templateType;
        }

        public String getMedia_content() {
            return media_content;
        }

        public List<String> getContent() {
            return content;
        }

        public String getAudio() {
            return audio;
        }

        public int getAudio_duration() {
            return audio_duration;
        }

        public Images getImages() {
            return images;
        }

        public String getContentImageUrl() {
            return contentImageUrl;
        }

        public VideoBean getVideo() {
            return video;
        }

        public String getReply_audio() {
            return reply_audio;
        }

        public Images getReply_images() {
            return reply_images;
        }

        public VideoBean getReply_video() {
            return reply_video;
        }

        public Reply.ContentWordsLinkBean getContent_words_link() {
            return content_words_link;
        }

        public ReplyBean getReply() {
            return reply;
        }

        /**
         * Serializable, like ReplyBean and VideoBean, though QuestionBean itself is not. When
         * mExtra is non-null, its UserExtra must also be Serializable, or Java serialisation of a
         * UserBean fails with NotSerializableException.
         */
        public static class UserBean implements Serializable {
            private String uid;
            private String name;
            private String avatar;
            @SerializedName("extra")
            private UserExtra mExtra;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public UserExtra getmExtra() {
                return mExtra;
            }

            /**
             * Each call creates a new ReplyUser holding the values that uid, name, avatar and
             * mExtra have at that moment; later changes to this UserBean do not reach it.
             */
            public ReplyUser createReplyUser() {
                ReplyUser user = new ReplyUser();
                user.setUId(uid);
                user.setUName(name);
                user.setUAvatarUrl(avatar);
                user.setExtra(mExtra);
                return user;
            }
        }

        /**
         * An answer shown under the question; its own reply, if any, is the answer it replies to.
         */
        public static class ReplyBean implements Serializable {
            /**
             * The X-suffixed fields are filled from the plain keys id, content, audio, image and
             * created_at, so their getters carry the X too. idX is an int, while QuestionBean.id
             * is a String.
             */
            @SerializedName("id")
            private int idX;
            @SerializedName("content")
            private String contentX;
            @SerializedName("audio")
            private String audioX;
            @SerializedName("image")
            private String imageX;
            @SerializedName("created_at")
            private String created_atX;
            private String updated_at;
            private int like_count;
            /**
             * reply nests another ReplyBean, so an answer chain is walked by following getReply
             * until it returns null, which Gson leaves when the key is absent.
             */
            private ReplyBean reply;

            public int getIdX() {
                return idX;
            }

            public String getContentX() {
                return contentX;
            }

            public String getAudioX() {
                return audioX;
            }

            public String getImageX() {
                return imageX;
            }

            public String getCreated_atX() {
                return created_atX;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public int getLike_count() {
                return like_count;
            }

            public ReplyBean getReply() {
                return reply;
            }
        }

        public static class VideoBean implements Serializable {
            private String video_code;
            private String video_image_url;

            public String getVideo_code() {
                return video_code;
            }

            public String getVideo_image_url() {
                return video_image_url;
            }
        }
    }

    /**
     * Holds a count and the text of the last notification. getHeader_notification returns null
     * when the JSON has no header_notification.
     */
    public static class HeaderNotificationBean {
        private int count;
        private LastNotificationBean last_notification;

        public int getCount() {
            return count;
        }

        public LastNotificationBean getLast_notification() {
            return last_notification;
        }

        public static class LastNotificationBean {
            private String notification_info;

            public String getNotification_info() {
                return notification_info;
            }
        }
    }
}
