/*
 * Underline span that instead paints text in its color field and turns underlining off.
 */
package com.zenvelix.chinese.util.Span;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

final class UnderlineColorSpan extends UnderlineSpan {
    int color;

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(color);
        tp.setUnderlineText(false);
    }
}
