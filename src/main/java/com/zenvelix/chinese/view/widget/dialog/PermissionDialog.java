/*
 * Explains a missing permission with a message picked by index from the dialog_permissions string
 * array, and offers to open the system Settings screen or to cancel. Both buttons share one click
 * handler, which dismisses the dialog after acting.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvelix.chinese.R;

public class PermissionDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;
    private TextView cancelView;
    private TextView settingView;

    public PermissionDialog(Context context, int type) {
        super(context);
        String[] msgs = context.getResources().getStringArray(R.array.dialog_permissions);
        // type is an index into the array, so it must be between 0 and the array length minus one,
        // or the lookup throws ArrayIndexOutOfBoundsException.
        String msg = msgs[type];
        // messageView is already set here because createView ran inside the BaseDialog
        // constructor. The view fields have no initializers; an initializer would reset them after
        // super returns.
        setMessage(msg);
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_sys_setting, null);

        settingView = view.findViewById(R.id.setting);
        settingView.setOnClickListener(this);
        cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        messageView = view.findViewById(R.id.msg);
        return view;
    }


    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                break;
            case R.id.setting:
                // Opens the general system Settings screen, started as a new task.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }

        dismiss();
    }
}
