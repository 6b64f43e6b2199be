/*
 * Maps a JSON practice session through Gson: the object id, start and end times and time zone as
 * raw strings, an integer status, and a list of Exercise entries, each with its own id, position,
 * times, user input and status. Key names come from the SerializedName annotations, so renaming a
 * Java field leaves the wire format unchanged, while changing an annotation value stops that key
 * from being read. No times are parsed or compared here.
 */
package com.zenvelix.chinese.model.bean.statistic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 练习信息
 */
public class PracticeTime {

    @SerializedName(value = "object_id")
    private String objectId;
    @SerializedName(value = "start_time")
    private String startTime;
    @SerializedName(value = "end_time")
    private String endTime;

    @SerializedName(value = "timezone")
    private String timeZone;

    /**
     * An int, so a missing key leaves 0, whereas Exercise.status is a String, though both are read
     * from a key named status at different levels.
     */
    @SerializedName(value = "status")
    private int status;

    /**
     * Null, not an empty list, when the payload has no exercises key, so callers must check it
     * before iterating.
     */
    @SerializedName(value = "exercises")
    private List<Exercise> exercises;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExercises(List<Exercise> exercises) {
        this.exercises = exercises;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }


    public static class Exercise {

        @SerializedName(value = "object_id")
        private String objectId; // 题目编号

        /**
         * Bound to the JSON key practice, not practicePosition.
         */
        @SerializedName(value = "practice")
        private String practicePosition; // 练习位置
        @SerializedName(value = "start_time")
        private String startTime;
        @SerializedName(value = "end_time")
        private String endTime;

        @SerializedName(value = "user_input")
        private String userInput; // 用户输入

        /**
         * Kept as the raw string from the payload, and no set of allowed values is defined here.
         */
        @SerializedName(value = "status")
        private String status;

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getPracticePosition() {
            return practicePosition;
        }

        public void setPracticePosition(String practicePosition) {
            this.practicePosition = practicePosition;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getUserInput() {
            return userInput;
        }

        public void setUserInput(String userInput) {
            this.userInput = userInput;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
