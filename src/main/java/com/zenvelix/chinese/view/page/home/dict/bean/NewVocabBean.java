/*
 * Gson-mapped response whose data object describes a vocabulary set: title, English and Chinese
 * descriptions, word and mastered counts, days, two schedule values and a today figure. These sit
 * alongside the fields of BaseResponse.
 */
package com.zenvelix.chinese.view.page.home.dict.bean;

import com.google.gson.annotations.SerializedName;
import com.zenvelix.chinese.base.BaseResponse;

public class NewVocabBean extends BaseResponse {

    /**
     * Stays null unless the parsed JSON contains a data key.
     */
    @SerializedName("data")
    public NewData data;

    public class NewData {

        @SerializedName("description")
        public String description;
        @SerializedName("word_count")
        public int wordCount;
        /**
         * Bound to the key masterd_count exactly as spelled, so a key spelled mastered_count would
         * leave it at 0.
         */
        @SerializedName("masterd_count")
        public int masterd_count;
        @SerializedName("cn_description")
        public String cnDescription;
        @SerializedName("title")
        public String title;
        @SerializedName("days")
        public int days;
        @SerializedName("today_schedule")
        public int todaySchedule;
        @SerializedName("schedule")
        public int schedule;
        @SerializedName("today")
        public int today;
    }
}
