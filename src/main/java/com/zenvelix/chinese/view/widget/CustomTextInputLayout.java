/*
 * Keeps the EditText's background free of color filters by clearing them after each drawable state
 * change and each setError call, both of which first let the superclass apply its own tinting.
 */
package com.zenvelix.chinese.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.DrawableUtils;
import android.util.AttributeSet;

public class CustomTextInputLayout extends TextInputLayout {

    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateEditTextTint();
    }


    @Override
    public void setError(@Nullable CharSequence error) {
        super.setError(error);
        updateEditTextTint();
    }


    @SuppressLint("RestrictedApi")
    private void updateEditTextTint() {
        // Until an EditText is added there is nothing to clear.
        if (getEditText() == null) {
            return;
        }

        Drawable editTextDrawable = getEditText().getBackground();
        if (editTextDrawable == null) {
            return;
        }


        // Mutating first gives this background its own state, so clearing the filter leaves other
        // drawables from the same resource unchanged; RestrictedApi is suppressed because
        // DrawableUtils is a support-library internal.
        if (DrawableUtils.canSafelyMutateDrawable(editTextDrawable)) {
            editTextDrawable = editTextDrawable.mutate();
        }

        DrawableCompat.clearColorFilter(editTextDrawable);
    }
}
