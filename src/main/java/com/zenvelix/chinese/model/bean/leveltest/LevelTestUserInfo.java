/*
 * Holds per-user level-test display state: the last banner popup time, entry and banner
 * visibility, consecutive banner closes, the user id and whether the user has tested, plus a
 * TestInfoBean and a LevelTestRecord. The record is stored as a clone of what the setter receives,
 * so later changes to the caller's record do not reach this object. getBestLevel reads the best
 * level from that record or returns -1 when there is none.
 */
package com.zenvelix.chinese.model.bean.leveltest;

public class LevelTestUserInfo {

    /**
     * Starts at -1 until a popup time is set.
     */
    private long lastBannerPopupTime = -1;          //上一次弹出banner的时间
    private boolean bShowEntry = true;              //主界面入口是否显示
    private boolean bShowBanner = true;             //普通banner是否显示
    private int bannerCloseTimes = 0;               //banner连续关闭的次数
    private String user_id;                         //用户的id
    private boolean everTest = false;               //用户曾经测试过吗？

    private  TestInfoBean testInfoBean;             //测试

    private LevelTestRecord levelTestRecord;

    /**
     * Both nested beans exist from construction. setLevelTestRecord ignores null, so
     * levelTestRecord stays non-null.
     */
    public LevelTestUserInfo(){
        testInfoBean = new TestInfoBean();
        levelTestRecord = new LevelTestRecord();
    }

    public LevelTestRecord getLevelTestRecord() {
        return levelTestRecord;
    }

    /**
     * A null argument keeps the current record. If cloning throws, the stack trace is printed and
     * the old record is kept.
     */
    public void setLevelTestRecord(LevelTestRecord cloneLevelTestRecord) {
        if(cloneLevelTestRecord != null) {
            try {
                levelTestRecord = (LevelTestRecord)cloneLevelTestRecord.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    public TestInfoBean getTestInfoBean() {
        return testInfoBean;
    }

    public void setTestInfoBean(TestInfoBean testInfoBean) {
        this.testInfoBean = testInfoBean;
    }

    public boolean isEverTest() {
        return everTest;
    }

    public void setEverTest(boolean everTest) {
        this.everTest = everTest;
    }

    public long getLastBannerPopupTime() {
        return lastBannerPopupTime;
    }

    public void setLastBannerPopupTime(long lastBannerPopupTime) {
        this.lastBannerPopupTime = lastBannerPopupTime;
    }

    public boolean isShowEntry() {
        return bShowEntry;
    }

    public void setShowEntry(boolean bShowEntry) {
        this.bShowEntry = bShowEntry;
    }

    public boolean isShowBanner() {
        return bShowBanner;
    }

    public void setShowBanner(boolean bShowBanner) {
        this.bShowBanner = bShowBanner;
    }

    public int getBannerCloseTimes() {
        return bannerCloseTimes;
    }

    public void setBannerCloseTimes(int bannerCloseTimes) {
        this.bannerCloseTimes = bannerCloseTimes;
    }

    /**
     * Returns -1 when no best level is recorded, otherwise its level_id. Example: a best level
     * with level_id 3 returns 3.
     */
    public int getBestLevel(){
        if(levelTestRecord != null && levelTestRecord.getBest_level() != null){
            return levelTestRecord.getBest_level().getLevel_id();
        }else{
            return -1;
        }
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString(){
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("testInfoBean:").append(testInfoBean);
        stringBuffer.append("\n");

        stringBuffer.append("levelTestRecord:").append(levelTestRecord);

        return stringBuffer.toString();
    }
}
