/*
 * Lets the user pick one of three text sizes, 17, 19 or 21, on a seek bar, and writes each choice
 * to AppConfig as soon as the thumb is released. The constructor keeps the current size as the
 * saved value, and cancel writes that saved value back before dismissing.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.socks.library.KLog;
import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.R;

public class FontSizeDialog extends BaseDialog {

    int fontSize = 19;
    int savedFontSize = 0;

    public FontSizeDialog(Context context) {
        super(context);

        fontSize = AppConfig.textFont;
        savedFontSize = fontSize;
        // contentView exists only after the BaseDialog constructor has run, so the setup has to
        // follow super.
        setupView(contentView);
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.dialog_practice_font, null);
    }

    private void setupView(View contentView) {
        View cancel = contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setTextFont(savedFontSize);
                dismiss();
            }
        });

        SeekBar seekBar = contentView.findViewById(R.id.font_size);

        // A size of 21 places the thumb at 100 and 17 places it at 0. Any other value, including
        // 19, shows the middle stop.
        if (fontSize == 21) {
            seekBar.setProgress(100);
        } else if (fontSize == 17) {
            seekBar.setProgress(0);
        } else {
            seekBar.setProgress(50);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                KLog.i("", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps to the nearest of three stops: below 33 gives 17 at position 0, 33 to 66
                // gives 19 at 50, and 67 or more gives 21 at 100. A release at 40, for example,
                // snaps to 50 and stores 19.
                int progress = seekBar.getProgress();
                if (progress < 33) {
                    seekBar.setProgress(0);
                    fontSize = 17;
                } else if (33 <= progress && progress <= 66) {
                    seekBar.setProgress(50);
                    fontSize = 19;
                } else {
                    seekBar.setProgress(100);
                    fontSize = 21;
                }
                AppConfig.setTextFont(fontSize);
            }
        });
    }
}
