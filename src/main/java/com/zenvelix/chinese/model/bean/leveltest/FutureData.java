/*
 * Pairs a test status code with a flag for showing the test report entry. The four constants name
 * the status values, but the constructor and setter accept any int. toString renders both fields
 * as "testStatus:N;showTestReport:B".
 */
package com.zenvelix.chinese.model.bean.leveltest;

public class FutureData {
    public final static int NONE_TEST = 0;          //0，未测试
    public final static int NEW_TEST = 1;           //1，全新测试
    public final static int TEST_AGAIN = 2;         //2，测试过的重新测试
    public final static int CONTINUE_TEST = 3;   //3，继续测试

    private int testStatus;                         // 0, 1, 2, 3
    private boolean showTestReport;                 // 是否展示测试报告入口

    /**
     * Leaves testStatus at 0, which equals NONE_TEST, and showTestReport false.
     */
    public FutureData() {
    }

    public FutureData(int testStatus, boolean showTestReport) {
        this.testStatus = testStatus;
        this.showTestReport = showTestReport;
    }

    public int getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(int testStatus) {
        this.testStatus = testStatus;
    }

    public boolean isShowTestReport() {
        return showTestReport;
    }

    public void setShowTestReport(boolean showTestReport) {
        this.showTestReport = showTestReport;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("testStatus:").append(testStatus).append(";").append("showTestReport:").append(showTestReport);
        return buffer.toString();
    }
}
