/*
 * Holds two Gson-mapped strings, from the JSON keys "day" and "scoreboard_h5". Both getters return
 * an empty string instead of null when a key was absent.
 */
package com.zenvelix.chinese.model.bean.leaderboard;

import com.google.gson.annotations.SerializedName;

public class LeaderBoardBean {
    @SerializedName("day")
    String mUpdateDate;
    @SerializedName("scoreboard_h5")
    String mLeaderBoard;

    public String getUpdateDate() {
        return mUpdateDate == null ? "" : mUpdateDate;
    }

    public String getLeaderBoard() {
        return mLeaderBoard == null ? "" : mLeaderBoard;
    }
}
