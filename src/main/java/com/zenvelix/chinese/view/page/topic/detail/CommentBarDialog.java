/*
 * Shows a bottom sheet for typing a topic comment. The host supplies a CommentInputListener. When
 * the view is created, the dialog fills its text box from listener.getText and opens the soft
 * keyboard. Tapping the button sends the trimmed text through onSubmit if it is not blank. On
 * dismissal, the untrimmed text goes back through onDismissWithText so the host can keep it as a
 * draft.
 */
package com.zenvelix.chinese.view.page.topic.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelix.chinese.R;

import me.shaohui.bottomdialog.BottomDialog;

public class CommentBarDialog extends BottomDialog {

    /**
     * Host callbacks: getText supplies a draft to prefill, onSubmit receives only trimmed
     * non-blank text, and onDismissWithText receives the raw text whenever the dialog closes.
     */
    interface CommentInputListener {
        void onSubmit(String comment);
        void onDismissWithText(String comment);
        String getText();
    }

    EditText commentEt;
    CommentInputListener listener;

    /**
     * Builds the dialog and hands it the fragment manager. setListener must be called before the
     * view is created, or no draft is filled in and taps send nothing.
     */
    public static CommentBarDialog newInstance(FragmentManager fragmentManager) {
        CommentBarDialog dialogFragment = new CommentBarDialog();
        dialogFragment.setFragmentManager(fragmentManager);

        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        commentEt = view.findViewById(R.id.comment_et);
        // Focus plus the visible soft-input mode set below make the keyboard open with the dialog.
        // A null listener or a null draft leaves the box empty.
        commentEt.requestFocus();
        if (null != listener) {
            String text = listener.getText();
            if (null != text) {
                commentEt.setText(text);
            }
        }
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    @Override
    public void bindView(View view) {
        if (view != null) {
            // The button is enabled while the box holds at least one character. Whitespace-only
            // text such as three spaces enables it, but a tap then sends nothing because the
            // trimmed text is empty.
            final TextView commentBtn = view.findViewById(R.id.comment_btn);
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener && null != commentEt) {
                        if (null != commentEt.getText() && !commentEt.getText().toString().trim().equals("")) {
                            listener.onSubmit(commentEt.getText().toString().trim());
                        }
                    }
                }
            });
            commentEt = view.findViewById(R.id.comment_et);
            commentEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (null != s && s.length() > 0) {
                        commentBtn.setEnabled(true);
                    } else {
                        commentBtn.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public CommentBarDialog setListener(CommentInputListener inputListener) {
        listener = inputListener;
        return this;
    }

    /**
     * Runs on every close, including right after a submit. It returns the untrimmed text so
     * reopening restores exactly what was typed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != listener && null != commentEt) {
            listener.onDismissWithText(commentEt.getText().toString());
        }
    }
}
