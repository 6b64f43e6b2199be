/*
 * Shows a hint dialog without a title, built from the dialog_schedule_confirm layout, that closes
 * on any tap on its root view. Whenever it is dismissed, by a tap or otherwise, it asks the host
 * ReciteEnterActivity to reload its vocabulary, so the host must be that activity type.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.recitewords.ReciteEnterActivity;

public class ScheduleHintFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called in onCreate, before the dialog is created, for the no-title
        // style and the theme to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDatePickerDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout params declared on the layout's root are not applied.
        View view = inflater.inflate(R.layout.dialog_schedule_confirm, null,
                false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();


            }
        });


        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity returns null once the fragment is detached, and in that case the reload is
        // skipped.
        ReciteEnterActivity activity = (ReciteEnterActivity) getActivity();
        if (activity != null) {
            activity.reloadVocab();
        }
    }
}
