/*
 * A draggable word tile for the compose exercise, holding its text, its view type, and the
 * selected, drag and show flags that the multi-item adapter reads.
 */
package com.zenvelix.chinese.view.page.practice.compose.test_b;

import com.freelib.multiitem.item.BaseItemState;

public class WordBlock extends BaseItemState {

    private String text;
    private int viewType;
    private boolean selected;

    private boolean visible;

    public String getText() {
        return text;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void setViewType(int type) {
        viewType = type;
    }

    /**
     * Makes a shallow copy through super.clone. If cloning is refused, the exception is printed
     * and null is returned.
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
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isDrag() {
        // drag is not declared here; it comes from BaseItemState.
        return drag;
    }

    @Override
    public void setDrag(boolean value) {
        this.drag = value;
    }

    @Override
    public boolean isShow() {
        return visible;
    }
}
