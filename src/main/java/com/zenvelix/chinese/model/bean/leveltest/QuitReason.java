/*
 * Records how a level test ended, as one of the three REASON_ codes, together with the level id it
 * ended on; toString renders both as "finishReason:1;level_id:3".
 */
package com.zenvelix.chinese.model.bean.leveltest;

public class QuitReason {
    public static final int REASON_QUIT = 0;
    public static final int REASON_FINISH = 1;
    public static final int REASON_FINAL_CHANCE = 2;

    private static final String TAG = "QuitReason";

    /**
     * Neither the constructor nor the setter limits this to the REASON_ constants; any int is kept
     * as given.
     */
    private int finishReason;
    private int level_id;

    public QuitReason() {
    }

    public QuitReason(int finishReason, int level_id) {
        this.finishReason = finishReason;
        this.level_id = level_id;
    }

    public int getFinishReason() {
        return finishReason;
    }

    public void setFinishReason(int finishReason) {
        this.finishReason = finishReason;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    @Override
    public String toString() {
        return "finishReason:" + finishReason + ";level_id:" + level_id;
    }
}
