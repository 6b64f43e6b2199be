/*
 * Shows a three-step seek bar that sets both the media player speed and a TTS speed value in
 * AppConfig, and applies each choice as soon as the user releases the thumb. The constructor
 * copies the current AppConfig values into working fields and saved fields, then setupView places
 * the thumb and wires the listeners. The cancel button writes the saved copies back, which undoes
 * whatever was applied while the dialog was open.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.socks.library.KLog;
import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.R;

public class AudioSpeedDialog extends BaseDialog {
    /**
     * Field initializers run after the BaseDialog constructor, so the constructor overwrites these
     * defaults with the AppConfig values straight away.
     */
    float speed = 1.0f;
    String speedValue = "5";

    float savedSpeed;
    String savedSpeedValue;

    public AudioSpeedDialog(Context context) {
        super(context);
        speed = AppConfig.mediaPlayerSpeed;
        savedSpeed = speed;
        speedValue = AppConfig.ttsSpeed;
        savedSpeedValue = speedValue;
        // setupView has to come after super, because contentView is only created inside the
        // BaseDialog constructor.
        setupView(contentView);
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.dialog_audio_speed, null);
    }

    private void setupView(View contentView) {
        View cancel = contentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setMediaPlayerSpeed(savedSpeed);
                AppConfig.setTtsSpeed(savedSpeedValue);
                dismiss();
            }
        });

        SeekBar seekBar = contentView.findViewById(R.id.audio_speed);

        // Exact float matches place the thumb: 1.0f at 100, 0.5f at 0, and any other speed, such
        // as 0.75f, at the middle stop of 50.
        if (speed == 1.0f) {
            seekBar.setProgress(100);
        } else if (speed == 0.5f) {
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
                // Snaps the released thumb to one of three stops. 0 to 32 gives position 0, speed
                // 0.5f and "0"; 33 to 66 gives 50, 0.75f and "5"; 67 and above gives 100, 1.0f and
                // "9". For example, a release at 70 snaps to 100 and stores 1.0f.
                int progress = seekBar.getProgress();
                if (progress < 33) {
                    seekBar.setProgress(0);
                    speed = 0.5f;
                    speedValue = "0";
                } else if (33 <= progress && progress <= 66) {
                    seekBar.setProgress(50);
                    speed = 0.75f;
                    speedValue = "5";
                } else {
                    speed = 1.0f;
                    speedValue = "9";
                    seekBar.setProgress(100);
                }
                AppConfig.setMediaPlayerSpeed(speed);
                AppConfig.setTtsSpeed(speedValue);
            }
        });
    }

}
