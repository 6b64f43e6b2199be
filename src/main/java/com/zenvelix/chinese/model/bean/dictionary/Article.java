/*
 * Gson model of a dictionary topic article with getters only. The header fields sit at top level,
 * and three lists hold the words used in it (WordsBean), related articles (RelatedBean) and
 * Comment entries. Unannotated fields match JSON keys by their own names. The annotated ones map
 * camelCase fields to snake_case keys.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A dictionary topic article with its related words, related articles and first comments.
 */
public class Article {

    private int id;
    private String title;
    private String description;
    private String img_name;
    /**
     * Kept as the raw string; no date is parsed here.
     */
    private String updated_at;
    private int view_count;
    /**
     * Mapped from "comment_count"; 0 when absent.
     */
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("share_count")
    private int shareCount;
    @SerializedName("is_collected")
    private boolean collected;
    @SerializedName("show_author")
    private ShowAuthorBean showAuthor;
    /**
     * A list stays null, not empty, when its key is missing, so check for null before iterating.
     */
    private List<WordsBean> words;
    private List<RelatedBean> related;
    private List<Comment> comments;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_name() {
        return img_name;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getView_count() {
        return view_count;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public boolean isColleted() {
        return collected;
    }

    public ShowAuthorBean getShowAuthor() {
        return showAuthor;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    public List<RelatedBean> getRelated() {
        return related;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * The "show_author" object: only a display name and an avatar string.
     */
    public static class ShowAuthorBean {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * One word linked from the article: id, word, py, first translation and a list of images.
     */
    public static class WordsBean {
        private int id;
        private String word;
        private String py;
        private String first_trans;
        private List<ImagesBeanX> images;

        public int getId() {
            return id;
        }

        public String getWord() {
            return word;
        }

        public String getPy() {
            return py;
        }

        public String getFirst_trans() {
            return first_trans;
        }

        public List<ImagesBeanX> getImages() {
            return images;
        }

        /**
         * Each image entry holds only an img_name string.
         */
        public static class ImagesBeanX {
            private String img_name;

            public String getImg_name() {
                return img_name;
            }
        }
    }

    /**
     * Summary of a related article. Its unannotated keys match those of Article, and share_count
     * is mapped the same way.
     */
    public static class RelatedBean {
        private int id;
        private String title;
        private String img_name;
        private int view_count;
        /**
         * Raw string, like Article's updated_at.
         */
        private String updated_at;
        @SerializedName("share_count")
        private int shareCount;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_name() {
            return img_name;
        }

        public int getView_count() {
            return view_count;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getShareCount() {
            return shareCount;
        }
    }
}
