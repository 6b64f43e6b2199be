/*
 * Item state for one word block in the compose lists, built on the multi-item library's
 * BaseItemState. text and visible are only read in this class. The drag flag it reads and writes
 * is the inherited drag field, not a field declared here.
 */
package com.zenvelix.chinese.view.page.leveltest.compose.test_b;

/**
 * Data for one word block. getViewType() and setViewType(int) read and write type; isSelected()
 * and setSelected(boolean) read and write selected.
 */
public class SentenceBlock extends com.freelib.multiitem.item.BaseItemState {
    private String text;
    private int type;
    private boolean visible;
    private boolean selected;

    public String getText() {
        return text;
    }

    @Override
    public int getViewType() {
        return type;
    }

    @Override
    public void setViewType(int value) {
        this.type = value;
    }

    /**
     * Shallow copy through Object.clone; the text reference is shared. If cloning is refused, the
     * stack trace is printed and null is returned.
     */
    @Override
    public Object clone() {

        SentenceBlock clone = null;
        try {
            clone = (SentenceBlock) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean value) {
        this.selected = value;
    }

    @Override
    public boolean isDrag() {
        return drag;
    }

    @Override
    public void setDrag(boolean draging) {
        drag = draging;
    }

    @Override
    public boolean isShow() {
        return visible;
    }
}
