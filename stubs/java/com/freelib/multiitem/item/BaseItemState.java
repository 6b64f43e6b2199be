/** Stand-in for MultiItem's item state (com.freelib.multiitem, JitPack only, not served): the state a draggable list item keeps. */
package com.freelib.multiitem.item;

public abstract class BaseItemState implements Cloneable {

    /** Backs isDrag()/setDrag(); ItemDragHelper sets it while the item is dragged. */
    protected boolean drag;

    public abstract int getViewType();

    public abstract void setViewType(int viewType);

    public abstract boolean isSelected();

    public abstract void setSelected(boolean selected);

    public abstract boolean isDrag();

    public abstract void setDrag(boolean drag);

    public abstract boolean isShow();

    /** Whether the item is shown as usable; true unless a subclass says otherwise. */
    public boolean isEnabled() {
        return true;
    }
}
