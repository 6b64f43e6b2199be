package com.zenvelix.chinese.view.page.practice.compose.test_b;

import com.freelib.multiitem.c.a_2;

/**
 * Item with text, view type, selected and visible flags.
 */
public class WordBlock extends a_2 {

    private String text;
    private int viewType;
    private boolean selected;

    private boolean visible;

    public String getText() {
        return text;
    }

    @Override
    public int c() {
        return viewType;
    }

    @Override
    public void b(int type) {
        viewType = type;
    }

    /**
     * If super.clone throws CloneNotSupportedException, null is returned, so callers must handle
     * null.
     */
    @Override
    public Object clone() {
        WordBlock simpleItem = null;
        try {
            simpleItem = (WordBlock) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return simpleItem;
    }


    @Override
    public boolean e() {
        return selected;
    }

    @Override
    public void c(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean d() {
        return d;
    }

    @Override
    public void b(boolean value) {
        this.d = value;
    }

    @Override
    public boolean f() {
        return visible;
    }
}
