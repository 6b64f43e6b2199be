/*
 * Tracks one user's level-test progress: the test level from the server, how many tests have
 * finished, the current loop's counters in Step, and the level the result relates to. It is
 * Serializable, so the nested Step also has to serialize for a saved result to load.
 * matchLevelTestRecord resets this state from a server record and then asks the Repository to save
 * it. Step counts the answers in the current stage and keeps the ids still waiting for an answer.
 * qstCorrect settles one waiting id and, when the answer was wrong, moves one point from the
 * correct count to the error count.
 */
package com.zenvelix.chinese.model.bean.leveltest;

import com.zenvelix.chinese.model.source.Repository;

import java.io.Serializable;
import java.util.ArrayList;

public class LevelTestResult implements Serializable {

    private static final long serialVersionUID = 1L;                         //serialVersionUID 适用于 Java 序列化机制。简单来说，Java 的序列化机制是通过判断类的 serialVersionUID 来验证版本一致性的。
    private static final int QUIT_UNKNOWN = 0;
    private static final int QUIT_BY_USER = 1;                               //用户退出测试

    /**
     * Starts as an empty bean, so getTest_level returns non-null unless setTest_level is given
     * null.
     */
    private TestLevelBean test_level = new TestLevelBean();                  //测试级别

    private int version = 1000;                                              //Result 的版本号
    private Step currentStep = new Step();
    private int finishedNum = 0;                                             //已经测试完成的次数
    private int currentTimes = 0;                                            //最后一次测试过程中遍历题目的轮数
    private int quitReason = QUIT_UNKNOWN;                                   //测试退出的理由
    /**
     * Stays -1 until a level is chosen. matchLevelTestRecord sets it to 0 or to the level of the
     * unfinished recent test.
     */
    private int finalLevel = -1;                                             //最终的测试等级(this result is related to this level)

    /**
     * Keeps the current test_level when the response or its test_level is null, so a partial
     * response cannot clear it.
     */
    public void setLevelTestBeanA(LevelTestBeanA levelTestBeanA) {
        if(levelTestBeanA != null && levelTestBeanA.getTest_level() != null){
            this.test_level = levelTestBeanA.getTest_level();
        }
    }

    public TestLevelBean getTest_level() {
        return test_level;
    }

    public void setTest_level(TestLevelBean test_level) {
        this.test_level = test_level;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Step getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(Step currentStep) {
        this.currentStep = currentStep;
    }

    public int getFinishedNum() {
        return finishedNum;
    }

    public void setFinishedNum(int finishedNum) {
        this.finishedNum = finishedNum;
    }

    /**
     * Pre-increment returns the new count: a count of 2 becomes 3 and 3 is returned.
     */
    public int incFinishedNum() {
        return ++finishedNum;
    }

    public int getCurrentTimes() {
        return currentTimes;
    }

    public void setCurrentTimes(int currentTimes) {
        this.currentTimes = currentTimes;
    }

    public int getQuitReason() {
        return quitReason;
    }

    public void setQuitReason(int quitReason) {
        this.quitReason = quitReason;
    }

    public int getFinalLevel() {
        return finalLevel;
    }

    public void setFinalLevel(int finalLevel) {
        this.finalLevel = finalLevel;
    }

    /**
     * Starts a fresh Step, with loop 1, zero counts and an empty wait list, for the new level.
     * finishedNum and currentTimes are kept.
     */
    public void switchToLevel(int level){
        currentStep = new Step();
        this.setFinalLevel(level);
    }

    /**
     * The step is always reset. An unfinished recent test, where is_finish is not 1 and the id is
     * non-zero, is resumed: its test_count becomes finishedNum and its level_id becomes the final
     * level. Otherwise both are set to 0. In either case the repository then saves, so repository
     * must be non-null.
     */
    public void matchLevelTestRecord(Repository repository, LevelTestRecord levelTestRecord){
        setCurrentStep(new LevelTestResult.Step());
        if(levelTestRecord != null && levelTestRecord.getRecent_level() != null
                && levelTestRecord.getRecent_level().getIs_finish() != 1
                && levelTestRecord.getRecent_level().getId() != 0){
            setFinishedNum(levelTestRecord.getRecent_level().getTest_count());
            setFinalLevel(levelTestRecord.getRecent_level().getLevel_id());
        }else{
            setFinishedNum(0);
            setFinalLevel(0);
        }
        repository.saveLevelTestResult();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("finishedNum:").append(finishedNum);
        buffer.append("\n");
        buffer.append("finalLevel:").append(finalLevel);
        buffer.append("\n");
        buffer.append("test_level:").append(test_level);
        buffer.append("\n");
        buffer.append("currentStep:").append(currentStep);
        buffer.append("\n");
        return buffer.toString();
    }

    /**
     * Progress inside one loop of the test. Counters start at zero and the loop number starts at
     * 1.
     */
    public static class Step{

        private int correctNum;                                     // 当前阶段未经错答的题目数量
        private int errorNum;                                       // 当前阶段答错的题目数量
        private int loop;                                           // 当前循环的轮数
        private ArrayList<String> waitAswList;                      // 当前阶段没有答过的题目 ID 列表

        public Step(){
            correctNum = 0;
            errorNum = 0;
            loop = 1;
            waitAswList = new ArrayList<>();
        }

        public int getLoop() {
            return loop;
        }

        public void setLoop(int i){
            loop = i;
        }

        /**
         * Moves to the next loop and zeroes both counters, but leaves the list of waiting ids as
         * it is.
         */
        public void incLoop() {
            loop++;
            correctNum = 0;
            errorNum = 0;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Step");
            buffer.append(":");
            buffer.append("{");
            buffer.append("correctNum:").append(correctNum);
            buffer.append(";");
            buffer.append("errorNum:").append(errorNum);
            buffer.append(";");
            buffer.append("loop:").append(loop);
            buffer.append(";");
            buffer.append("waitSize:").append(waitAswList.size());
            buffer.append("}");
            return buffer.toString();
        }

        public int getCorrectNum() {
            return correctNum;
        }

        public void setCorrectNum(int correctNum) {
            this.correctNum = correctNum;
        }

        public int getErrorNum() {
            return errorNum;
        }

        public void setErrorNum(int errorNum) {
            this.errorNum = errorNum;
        }

        /**
         * Pre-increments correctNum and returns the new value, in the same way as incErrorNum.
         */
        public int incCorrentNum() {
            return ++correctNum;
        }

        public int incErrorNum() {
            return ++errorNum;
        }

        public ArrayList<String> getWaitAswList() {
            return waitAswList;
        }

        public void setWaitAswList(ArrayList<String> waitAswIds) {
            waitAswList = waitAswIds;
        }

        /**
         * Duplicate ids are accepted. qstCorrect removes only the first match.
         */
        public void addWaitObjId(String objeId) {
            waitAswList.add(objeId);
        }

        /**
         * Finds the first waiting id equal to objId and removes it. A wrong answer then lowers
         * correctNum by one and raises errorNum by one, so a question already counted as correct
         * is re-scored as an error. Example: correct 4 and error 1 become correct 3 and error 2.
         * An id not in the list changes nothing.
         */
        public void qstCorrect(String objId, boolean correct){
            for(int i=0; i<waitAswList.size(); i++){
                if(waitAswList.get(i).equals(objId)){
                    waitAswList.remove(i);
                    if(!correct){
                        correctNum--;
                        errorNum++;
                    }
                    // Stopping at the first match keeps the index loop valid after the removal and
                    // settles only one copy of a duplicated id.
                    break;
                }
            }
        }
    }
}
