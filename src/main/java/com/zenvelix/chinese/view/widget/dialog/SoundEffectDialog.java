/*
 * Lets the user pick text display mode, audio speed and font size, plus a practice sound-effect
 * switch, and saves them. The constructor copies the current AppConfig values into fields, and
 * bindViews shows them on the radio group and two seek bars. The listeners change only these
 * fields, so the choices reach AppConfig only when OK is pressed and cancel drops them. The switch
 * works differently: each toggle writes the "practice_effect" preference at once, whichever button
 * closes the dialog.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.socks.library.KLog;
import com.zenvelix.chinese.AppConfig;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.LocaleUtil;

public class SoundEffectDialog extends BaseDialog {
    /**
     * Mirrors the switch state. bindViews loads it from the "practice_effect" preference, and it
     * is true when no value is stored.
     */
    private boolean practiceEffect = true;
    /**
     * These four fields are working copies of the AppConfig settings. The constructor overwrites
     * their initial values before bindViews reads them.
     */
    int displayMode = 0;
    float audioSpeed = 1f;
    String speedCode = "5";
    int fontSize = 19;
    Switch effectSwitch;
    public SoundEffectDialog(Context context){
        super(context);
        audioSpeed = AppConfig.mediaPlayerSpeed;
        speedCode = AppConfig.ttsSpeed;
        displayMode = AppConfig.textDisplay;
        fontSize = AppConfig.textFont;
        // Must come after the four assignments above, because bindViews positions the radio
        // buttons and seek bars from these fields.
        bindViews(contentView);
    }



    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.dialog_sound_effect, null);
    }

    private void bindViews(View rootView) {
        // The audio speed row and its divider are made visible only on API 23 and above; on older
        // versions they keep the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= 23) {
            rootView.findViewById(R.id.ll_audio_speed).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_speed).setVisibility(View.VISIBLE);
        }

        ((TextView) rootView.findViewById(R.id.title_tv)).setText(LocaleUtil.getLocalizedString(R.string.display));
        ((RadioButton) rootView.findViewById(R.id.rb_pinyin)).setText(LocaleUtil.getLocalizedString(R.string.pinyin));
        ((RadioButton) rootView.findViewById(R.id.rb_zh)).setText(LocaleUtil.getLocalizedString(R.string.character));
        ((RadioButton) rootView.findViewById(R.id.rb_both)).setText(LocaleUtil.getLocalizedString(R.string.both));
        ((TextView) rootView.findViewById(R.id.audio_speed_tv)).setText(LocaleUtil.getLocalizedString(R.string.audio_speed));
        ((TextView) rootView.findViewById(R.id.speed_very_slow)).setText(LocaleUtil.getLocalizedString(R.string.very_slow));
        ((TextView) rootView.findViewById(R.id.speed_slow)).setText(LocaleUtil.getLocalizedString(R.string.slow));
        ((TextView) rootView.findViewById(R.id.speed_normal)).setText(LocaleUtil.getLocalizedString(R.string.normal));
        ((TextView) rootView.findViewById(R.id.sound_effect)).setText(LocaleUtil.getLocalizedString(R.string.sound_effect));
        effectSwitch = rootView.findViewById(R.id.switch_f);
        practiceEffect = PandaApplication.getPrefs().getBoolean("practice_effect", true);
        effectSwitch.setChecked(practiceEffect);
        // Saves each toggle immediately, separately from the OK and cancel buttons.
        effectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setPracticeEffect calls setChecked with the value the switch already has, so
                // CompoundButton does not fire this listener again and no loop occurs.
                setPracticeEffect(isChecked);
                PandaApplication.getPrefs().putBoolean("practice_effect",isChecked);
            }
        });

        TextView ok = rootView.findViewById(R.id.ok);
        ok.setText(LocaleUtil.getLocalizedString(R.string.ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                KLog.debug("", audioSpeed, speedCode, displayMode, fontSize);
                // This is the only place the edited values leave the dialog. If the bars were
                // never touched, the values read from AppConfig are written back unchanged.
                AppConfig.setMediaPlayerSpeed(audioSpeed);
                AppConfig.setTextDisplay(displayMode);
                AppConfig.setTextFont(fontSize);
                AppConfig.setTtsSpeed(speedCode);
                dismiss();
            }
        });


        TextView cancel = rootView.findViewById(R.id.cancel);
        cancel.setText(LocaleUtil.getLocalizedString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without writing, so any speed, font or display changes are discarded.
                dismiss();
            }
        });




        SeekBar speedSeekBar = (SeekBar) rootView.findViewById(R.id.audio_speed);
        SeekBar fontSizeSeekBar = (SeekBar) rootView.findViewById(R.id.font_size);

        KLog.debug("", audioSpeed, speedCode, displayMode, fontSize);
        // Maps the stored speed onto the three bar stops: 1.0 to 100, 0.5 to 0, anything else to
        // 50. A stored value such as 0.8 shows at 50 but stays 0.8 in audioSpeed until the bar is
        // released.
        if (audioSpeed == 1f) {
            speedSeekBar.setProgress(100);
        } else if (audioSpeed == 0.5f) {
            speedSeekBar.setProgress(0);
        } else {
            speedSeekBar.setProgress(50);
        }

        // Uses the same three-stop mapping for font size: 21 to 100, 17 to 0, any other size to
        // the middle stop.
        if (fontSize == 21) {
            fontSizeSeekBar.setProgress(100);
        } else if (fontSize == 17) {
            fontSizeSeekBar.setProgress(0);
        } else {
            fontSizeSeekBar.setProgress(50);
        }


        // Display mode codes are 2 for pinyin, 1 for characters and 0 for both, and any other
        // value checks "both". The buttons are checked before the group listener is attached, so
        // no callback fires here.
        if (displayMode == 2) {
            ((RadioButton) rootView.findViewById(R.id.rb_pinyin)).setChecked(true);
        } else if (displayMode == 1) {
            ((RadioButton) rootView.findViewById(R.id.rb_zh)).setChecked(true);
        } else {
            ((RadioButton) rootView.findViewById(R.id.rb_both)).setChecked(true);
        }

        ((RadioGroup) rootView.findViewById(R.id.RG)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Converts the checked button back into the same codes used when the dialog
                // opened.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_pinyin:
                        displayMode = 2;
                        break;
                    case R.id.rb_zh:
                        displayMode = 1;
                        break;
                    case R.id.rb_both:
                        displayMode = 0;
                        break;
                }
                KLog.debug("", audioSpeed, speedCode, displayMode, fontSize);
            }
        });



        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                KLog.debug("", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar snaps to one of three stops and sets the playback speed and
                // the TTS speed code together. Example: releasing at 40 falls in 33..66, so
                // progress becomes 50, audioSpeed 0.75 and speedCode "5"; 20 gives 0, 0.5 and "0";
                // 80 gives 100, 1.0 and "9".
                int progress = seekBar.getProgress();
                if (progress < 33) {
                    seekBar.setProgress(0);
                    audioSpeed = 0.5f;
                    speedCode = "0";
                } else if (33 <= progress && progress <= 66) {
                    seekBar.setProgress(50);
                    audioSpeed = 0.75f;
                    speedCode = "5";
                } else {
                    audioSpeed = 1.0f;
                    speedCode = "9";
                    seekBar.setProgress(100);
                }
                KLog.debug("", audioSpeed, speedCode, displayMode, fontSize);
            }
        });

        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                KLog.debug("", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the font bar the same way: below 33 gives size 17, 33 to 66 gives 19,
                // above 66 gives 21.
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
                KLog.debug("", audioSpeed, speedCode, displayMode, fontSize);
            }
        });
    }

    /**
     * get practice effect
     *
     * @return practice effect on or off
     */

    public boolean getPracticeEffect() {
        return practiceEffect;
    }

    /**
     * set practice effect and update the switch
     *
     * @param isOn practice effect on or off
     */

    public void setPracticeEffect(boolean isOn) {
        // Updates the field and the switch. When the new value differs from the switch, setChecked
        // also triggers the switch listener, which saves the value to preferences.
        practiceEffect = isOn;
        effectSwitch.setChecked(isOn);
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }
}
