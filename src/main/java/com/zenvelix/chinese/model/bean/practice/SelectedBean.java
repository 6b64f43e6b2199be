package com.zenvelix.chinese.model.bean.practice;

/**
 * Base of the practice option beans: whether the option is currently selected.
 */
public class SelectedBean {

    private boolean selected;

    public SelectedBean(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
