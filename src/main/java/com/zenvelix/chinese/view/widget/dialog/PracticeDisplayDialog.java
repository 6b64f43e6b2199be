/*
 * Lets the user choose how practice text is shown through a radio group: mode 0 for both, 1 for
 * the rb_zh option and 2 for pinyin. Picking an option writes the mode to AppConfig and closes the
 * dialog at once. Cancel writes back the mode captured when the dialog was built.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.R;

public class PracticeDisplayDialog extends BaseDialog {

    int displayMode = 0;//0both 1ch 2pinyin

    int savedDisplayMode = 0;

    public PracticeDisplayDialog(Context context) {
        super(context);

        displayMode = AppConfig.textDisplay;
        savedDisplayMode = displayMode;
        setupView(contentView);
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.dialog_practice_display, null);
    }

    private void setupView(View contentView) {
        View cancel = contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setTextDisplay(savedDisplayMode);
                dismiss();
            }
        });

        // The initial check is made before the listener is attached, so restoring the current mode
        // neither writes AppConfig nor dismisses the dialog.
        if (displayMode == 2) {
            RadioButton pinyin = contentView.findViewById(R.id.rb_pinyin);
            pinyin.setChecked(true);
        } else if (displayMode == 1) {
            RadioButton zh = contentView.findViewById(R.id.rb_zh);
            zh.setChecked(true);
        } else {
            RadioButton both = contentView.findViewById(R.id.rb_both);
            both.setChecked(true);
        }

        RadioGroup radioGroup = contentView.findViewById(R.id.RG);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The id is read back from the group rather than from checkedId. An unknown id
                // keeps the previous mode, which is still written, and the dialog still closes.
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.rb_both:
                        displayMode = 0;//0both 1ch 2pinyin
                        break;
                    case R.id.rb_pinyin:
                        displayMode = 2;//0both 1ch 2pinyin
                        break;
                    case R.id.rb_zh:
                        displayMode = 1;//0both 1ch 2pinyin
                        break;
                    default:
                        break;
                }

                AppConfig.setTextDisplay(displayMode);
                dismiss();
            }
        });
    }
}
