/*
 * Wraps a single string value, read and written through one getter and one setter.
 */
package com.zenvelix.chinese.model.bean;

public class SyntaxBean {
    private String SyntaxStr;

    public String getSyntaxStr() {
        return SyntaxStr;
    }

    public void setSyntaxStr(String syntaxStr) {
        SyntaxStr = syntaxStr;
    }
}
