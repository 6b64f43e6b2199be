/*
 * Shows a rating prompt with three choices, jump, next and skip. Each choice is passed to a
 * RatingListener and then the dialog is dismissed. The dialog is made non-cancelable, so back
 * presses and outside touches do not close it, and the user has to tap one of the buttons.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class RatingDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;
    private TextView nextView;
    RatingListener listener;

    public RatingDialog(Context context, RatingListener listener) {
        super(context);
        // The listener is assigned after super returns, which works because it is only read on
        // clicks.
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pingfen, null);
        messageView = view.findViewById(R.id.msg);
        view.findViewById(R.id.jump).setOnClickListener(this);
        nextView = view.findViewById(R.id.next);
        nextView.setOnClickListener(this);
        view.findViewById(R.id.skip).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.jump:
                    listener.onJump();
                    break;
                case R.id.next:
                    listener.onNext();
                    break;
                case R.id.skip:
                    listener.onSkip();
                    break;
            }
        }

        // Every click routed here dismisses the dialog, even when no listener was set.
        dismiss();
    }

    public interface RatingListener {
        void onJump();
        void onSkip();
        void onNext();
    }
}
