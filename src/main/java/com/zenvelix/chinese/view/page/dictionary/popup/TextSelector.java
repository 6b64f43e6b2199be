/*
 * Attaches a SelectableTextHelper to a TextView and connects it to the word popup. When the helper
 * reports a selection with a positive mode, the selected text is shown through PopupManager as a
 * type 2 lookup, and the helper is passed along so that closing the popup calls its reset(). A
 * plain click on the text is ignored while a popup is showing; otherwise it goes to the nearest
 * ancestor that has its own click listener.
 */
package com.zenvelix.chinese.view.page.dictionary.popup;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class TextSelector {

    private Context context;

    private com.jaeger.library.SelectableTextHelper selector;

    public TextSelector(Context ctx) {
        this.context = ctx;
    }

    public void attachTo(final TextView textView) {
        // Builds the helper with the app's selection and handle colours, 20 dp handles and the
        // click listener below; field initializers run before the constructor body, so
        // clickListener is already set here.
        selector = new com.jaeger.library.SelectableTextHelper.Builder(textView, 0)
                .setSelectedColor(context.getResources().getColor(R.color.selected_blue))
                .setHandleSizeInDp(20.0F)
                .setOnDismissListener(null)
                .setOnClickListener(clickListener)
                .setCursorHandleColor(context.getResources().getColor(R.color.cursor_handle_color))
                .build();
        selector.setSelectListener(new com.jaeger.library.OnSelectListener() {
            @Override
            public void onTextSelected(CharSequence selectedText, int startX, int startY, int handleHeight, int mode) {
                // A null selection or a mode of zero or less opens nothing.
                if (selectedText == null || mode <= 0) {
                    return;
                }

                // startX, startY and handleHeight go, in that order, into the anchorX, anchorTop
                // and anchorBottom parameters of show.
                PopupManager.getInstance().show(context, selectedText.toString(),
                        2,
                        textView, selector, startX, startY, handleHeight);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("test123", "Selectable onClick " + PopupManager.getInstance().isPopupShowing());
            // Ignore the click while a word popup is showing; otherwise pass it
            // to the nearest ancestor that has a click listener.
            if(PopupManager.getInstance().isPopupShowing()) return;

            if (v == null)
                return;
            View parent = v;
            // Climbs the parent chain until a View parent has a click listener; reaching a parent
            // that is not a View ends without a click. Example: TextView in a LinearLayout in a
            // card with a listener clicks the card.
            while (true) {
               ViewParent p = parent.getParent();
               if (p == null || !(p instanceof View)) {
                   return;
               }
               parent = (View) p;
               if (parent.hasOnClickListeners()) {
                   break;
               }
            }
            parent.performClick();
        }
    };
}
