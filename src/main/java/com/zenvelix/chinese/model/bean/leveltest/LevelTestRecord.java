/*
 * Holds a user's best and most recent TestLevelBean results beside the RequestResult fields.
 * toString prints recent_level before best_level, each wrapped as name{...} and left out when
 * null. clone copies the object and then clones each non-null level bean, so the copy does not
 * share level beans with the source.
 */
package com.zenvelix.chinese.model.bean.leveltest;

import com.zenvelix.chinese.model.bean.RequestResult;

public class LevelTestRecord extends RequestResult implements Cloneable{

    private TestLevelBean best_level;
    private TestLevelBean recent_level;

    public TestLevelBean getBest_level() {
        return best_level;
    }

    public void setBest_level(TestLevelBean best_level) {
        this.best_level = best_level;
    }

    public TestLevelBean getRecent_level() {
        return recent_level;
    }

    public void setRecent_level(TestLevelBean recent_level) {
        this.recent_level = recent_level;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if(recent_level != null){
            buffer.append("recent_level");
            buffer.append("{");
            buffer.append(recent_level.toString());
            buffer.append("}");
        }

        if(best_level != null){
            buffer.append("best_level");
            buffer.append("{");
            buffer.append(best_level.toString());
            buffer.append("}");
        }
        return buffer.toString();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies the field references. The two reassignments below replace them with
        // cloned beans, while a null level stays null in the copy.
        LevelTestRecord tmpLevelTestRecord = (LevelTestRecord)super.clone();
        if(recent_level != null){
            tmpLevelTestRecord.recent_level = (TestLevelBean) recent_level.clone();
        }

        if(best_level != null){
            tmpLevelTestRecord.best_level = (TestLevelBean) best_level.clone();
        }
        return tmpLevelTestRecord;
    }
}
