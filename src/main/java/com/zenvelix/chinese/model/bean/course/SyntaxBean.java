package com.zenvelix.chinese.model.bean.course;

import com.google.b.a.c_2;

/**
 * Here "w" holds the syntax name. In NewWordDetailBean the same key "w" holds the word itself.
 */
public class SyntaxBean {
    @c_2(a = "en")
    private String syntaxNameEn;
    @c_2(a = "w")
    private String syntaxName;
    @c_2(a = "s_id")
    private int syntaxId;

    public int getSyntaxId() {
        return syntaxId;
    }

    public void setSyntaxId(int syntaxId) {
        this.syntaxId = syntaxId;
    }

    public String getSyntaxName() {
        return syntaxName;
    }

    public void setSyntaxName(String syntaxName) {
        this.syntaxName = syntaxName;
    }

    public String getSyntaxNameEn() {
        return syntaxNameEn;
    }

    public void setSyntaxNameEn(String syntaxNameEn) {
        this.syntaxNameEn = syntaxNameEn;
    }
}
