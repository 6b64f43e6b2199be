/*
 * Gson model of the dictionary home page with getters only. It holds one today_word object and a
 * list of topic summaries. Every field name equals its JSON key, so no annotations are needed.
 */
package com.zenvelix.chinese.model.bean.dictionary;

import java.util.List;

/**
 * Dictionary home page: the word of the day and a page of topic articles.
 */
public class DictHome {

    private TodayWordBean today_word;
    /**
     * Stays null rather than empty when "topics" is missing.
     */
    private List<TopicsBean> topics;

    public TodayWordBean getToday_word() {
        return today_word;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    public static class TodayWordBean {
        /**
         * 0 when "dict_id" is absent.
         */
        private int dict_id;
        private String word;
        private String py;
        private String first_trans;
        /**
         * This object calls its picture "image", while topic entries use "img_name".
         */
        private String image;

        public int getDict_id() {
            return dict_id;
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

        public String getImage() {
            return image;
        }
    }

    /**
     * Summary of one topic article as listed on the home page.
     */
    public static class TopicsBean {
        private int id;
        private String title;
        private String img_name;
        private String meta_desc;
        /**
         * Raw string; no date is parsed here.
         */
        private String updated_at;
        private int view_count;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_name() {
            return img_name;
        }

        public String getMeta_desc() {
            return meta_desc;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public int getView_count() {
            return view_count;
        }
    }
}
