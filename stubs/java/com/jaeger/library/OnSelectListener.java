/** Stand-in for SelectableTextHelper's OnSelectListener (com.jaeger.library, JitPack only, not served). */
package com.jaeger.library;

public interface OnSelectListener {

    /**
     * A word was selected. x and top are the screen position of the selection's start, bottom the
     * screen y below the selection (handles included); mode is 1 for a selection made by a long press.
     */
    void onTextSelected(CharSequence text, int x, int top, int bottom, int mode);
}
