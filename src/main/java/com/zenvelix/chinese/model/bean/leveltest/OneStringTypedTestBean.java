/*
 * Holds one string with a type code and a show flag, plus an optional pinyin string, an int
 * position and two string lists, all of which stay null or 0 until set. toString returns str1
 * alone, so it returns null when str1 is null. clone is shallow, so the copy shares the two lists
 * with the source.
 */
package com.zenvelix.chinese.model.bean.leveltest;

import java.util.ArrayList;

public class OneStringTypedTestBean implements Cloneable{
    private int type;
    private boolean isShow;

    private String str1;
    private String py;

    private int fuckPosition;
    private ArrayList<String> cns;
    private ArrayList<String> pys;

    public OneStringTypedTestBean(int type, String str1, boolean isShow) {
        this.type = type;
        this.str1 = str1;
        this.isShow = isShow;
    }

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


    @Override
    public String toString() {
        return str1;
    }

    /**
     * Returns null after printing the stack trace if cloning is refused. Because the class
     * implements Cloneable, Object.clone does not refuse here, and callers need not handle the
     * checked exception.
     */
    @Override
    public Object clone() {
        OneStringTypedTestBean o = null;
        try {
            o = (OneStringTypedTestBean)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
