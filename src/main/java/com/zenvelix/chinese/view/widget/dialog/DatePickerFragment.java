/*
 * Shows a date picker for the host NameActivity that starts at 1 January 2000 and reports the
 * chosen date back through setBirthDate. Whenever the dialog is dismissed, whether or not a date
 * was chosen, the host's resetDateSelecting is called. The host must be a NameActivity, since both
 * callbacks cast to it.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // DatePickerDialog counts months from 0, so 0 here means January, and onDateSet passes the
        // month on in the same 0-based form.
        return new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                this, 2000, 0, 1);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        NameActivity activity = (NameActivity) getActivity();
        if (activity != null)
            activity.setBirthDate(year, month, day);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        NameActivity activity = (NameActivity) getActivity();
        if (activity != null) {
            activity.resetDateSelecting();
        }

    }
}
