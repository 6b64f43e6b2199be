/*
 * Serves two separate shapes: one built from id, cn, en and desc, the other from a title, an info
 * text and an example list. Each constructor fills only its own group and leaves the other group's
 * fields null or 0.
 */
package com.zenvelix.chinese.model.bean.coursedetailbean;

import java.util.List;

public class GrammerBean {

    private int id;
    private String cn;
    private String en;
    private String desc;

    private String mGrammerTitle;
    private String mGrammerInfo;
    private List<String> mExampleList;

    public GrammerBean(int id, String cn, String en, String desc) {
        this.id = id;
        this.cn = cn;
        this.en = en;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getCn() {
        return cn;
    }

    public String getEn() {
        return en;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getExampleList.
     */
    public GrammerBean(String grammerTitle, String grammerInfo, List<String> exampleList) {
        mGrammerTitle = grammerTitle;
        mGrammerInfo = grammerInfo;
        mExampleList = exampleList;
    }

    public String getGrammerTitle() {
        return mGrammerTitle;
    }

    public String getGrammerInfo() {
        return mGrammerInfo;
    }

    public List<String> getExampleList() {
        return mExampleList;
    }
}
