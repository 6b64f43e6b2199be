/** Stand-in for SelectableTextHelper's selection-dismiss listener (com.jaeger.library, JitPack only, not served). */
package com.jaeger.library;

public interface OnDismissListener {

    void onDismiss();
}
