/*
 * Groups three ResultHints values, one each for excellent, success and fail, each with its own
 * getter and setter.
 */
package com.zenvelix.chinese.model.bean.course;

public class Hints {
    private ResultHints excellent_hints;
    private ResultHints success_hints;
    private ResultHints fail_hints;

    public ResultHints getExcellent_hints() {
        return excellent_hints;
    }

    public void setExcellent_hints(ResultHints excellent_hints) {
        this.excellent_hints = excellent_hints;
    }

    public void setSuccess_hints(ResultHints success_hints) {
        this.success_hints = success_hints;
    }

    public ResultHints getSuccess_hints() {
        return success_hints;
    }

    public void setFail_hints(ResultHints fail_hints) {
        this.fail_hints = fail_hints;
    }

    public ResultHints getFail_hints() {
        return fail_hints;
    }
}
