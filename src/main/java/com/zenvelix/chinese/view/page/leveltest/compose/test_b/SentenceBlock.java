package com.zenvelix.chinese.view.page.leveltest.compose.test_b;

/**
 * Data for one word block. c() and b(int) read and write type; e() and c(boolean) read and write
 * selected.
 */
public class SentenceBlock extends com.freelib.multiitem.c.a_2 {
    private String text;
    private int type;
    private boolean locked;
    private boolean selected;

    public String getText() {
        return text;
    }

    @Override
    public int c() {
        return type;
    }

    @Override
    public void b(int value) {
        this.type = value;
    }

    @Override
    public Object clone() {

        // If cloning throws, the trace is printed and null is returned. The copy is shallow, so
        // text is the same String object.
        SentenceBlock clone = null;
        try {
            clone = (SentenceBlock) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public boolean e() {
        return selected;
    }

    @Override
    public void c(boolean value) {
        this.selected = value;
    }

    @Override
    public boolean d() {
        return d;
    }

    @Override
    public void b(boolean draging) {
        d = draging;
    }

    @Override
    public boolean f() {
        return locked;
    }
}
