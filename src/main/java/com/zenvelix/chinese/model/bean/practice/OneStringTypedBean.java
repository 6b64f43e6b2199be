/*
 * Holds one practice item built around the string str1, with an int type, a shown flag and
 * optional pinyin data. The constructor sets only type, str1 and isShow, so py, pys and cns stay
 * null and the int position stays zero until their setters run.
 */
package com.zenvelix.chinese.model.bean.practice;

import java.util.ArrayList;

public class OneStringTypedBean implements Cloneable {
    private int type;
    private String str1;
    private boolean isShow;
    private String py;
    private int fuckPosition;
    private ArrayList<String> pys;
    private ArrayList<String> cns;

    public String getStr1() {
        return str1;
    }

    public void setStr1(String str1) {
        this.str1 = str1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public OneStringTypedBean(int type, String str1, boolean isShow) {
        this.type = type;
        this.str1 = str1;
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public int getFuckPosition() {
        return fuckPosition;
    }

    public void setFuckPosition(int fuckPosition) {
        this.fuckPosition = fuckPosition;
    }

    public ArrayList<String> getCns() {
        return cns;
    }

    public void setCns(ArrayList<String> cns) {
        this.cns = cns;
    }

    public ArrayList<String> getPys() {
        return pys;
    }

    public void setPys(ArrayList<String> pys) {
        this.pys = pys;
    }

    /**
     * Returns str1 unchanged, so converting this object to a string gives that text, or null if
     * str1 is null.
     */
    @Override
    public String toString() {
        return str1;
    }

    /**
     * Object.clone copies each field as is, so the copy shares the same pys and cns lists and
     * changes to either list show in both. Because the class implements Cloneable, the catch does
     * not run; if it did, this would return null.
     */
    @Override
    public Object clone() {
        OneStringTypedBean oneStringTypedBean = null;
        try {
            oneStringTypedBean = (OneStringTypedBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return oneStringTypedBean;
    }
}
