/*
 * Shows the notification settings screen, loads the saved switch states and reminder hour from the
 * preference store, and on leaving sends only what changed. The back icon calls
 * isInterceptingBack, which compares each switch and the picker with the values loaded in
 * onViewCreated. If anything differs, the changes go to the presenter and the screen stays open
 * until onSaveResult closes the activity. The fields courseEnabled through vocabTime hold the
 * loaded values, and the diff depends on them being left alone until back is pressed. onDestroy
 * detaches this view from the presenter, so results that arrive later skip the view.
 */
package com.zenvelix.chinese.view.page.settings.notification;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DateUtil;
import com.zenvelix.chinese.util.PreferenceStore;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;

import java.util.HashMap;
import java.util.Map;

public class NotificationSetFragment extends BaseFragment implements NotificationSetContract.NotificationSetView {

    /**
     * Built in onCreateView and bound to this fragment as its view.
     */
    NotificationSetContract.NotificationSetPresenter presenter;

    private Switch courseSwitch, topicSwitch, askSwitch, vocabSwitch;

    private TextView timeText;

    /**
     * The index is the hour of day, 0 through 23, so the picker value, the stored hour and the
     * array index are the same number; for example, 19 maps to 7:00PM.
     */
    private String[] timeLabels = new String[]{"0:00AM", "1:00AM", "2:00AM", "3:00AM",
            "4:00AM", "5:00AM", "6:00AM", "7:00AM", "8:00AM", "9:00AM", "10:00AM",
            "11:00AM", "12:00PM", "1:00PM", "2:00PM", "3:00PM", "4:00PM", "5:00PM", "6:00PM",
            "7:00PM", "8:00PM", "9:00PM", "10:00PM", "11:00PM"};

    /**
     * Values read from the preference store; isInterceptingBack diffs the switches against them.
     * They stay false and 0 when the store is null.
     */
    boolean courseEnabled, topicEnabled, askEnabled, vocabEnabled;
    int vocabTime;

    NumberPicker timePicker;
    private View timeContainer;
    private View reciteContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new presenter is created each time the view is created.
        presenter = new NotificationSetPresenterImpl(this);
        return inflater.inflate(R.layout.fragment_notification_set, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isInterceptingBack starts a save it returns true and the activity stays
                // open; onSaveResult finishes it once the request ends.
                if (!isInterceptingBack() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        courseSwitch = view.findViewById(R.id.course_notification_swi);
        topicSwitch = view.findViewById(R.id.dictionary_notification_swi);
        askSwitch = view.findViewById(R.id.ask_notification_swi);
        final View divideLine = view.findViewById(R.id.divide_line_view);
        final TextView askTitle = view.findViewById(R.id.ask_notification_title_tv);

        // The question switch, its title and the divider are shown only for a Google sign-in and
        // hidden for a Facebook sign-in.
        SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
            @Override
            public void onGoogleSignIn() {
                askSwitch.setVisibility(View.VISIBLE);
                divideLine.setVisibility(View.VISIBLE);
                askTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFacebookSignIn() {
                askSwitch.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
                askTitle.setVisibility(View.GONE);
            }
        });

        //一直锁屏背单词，隐藏提醒时间
        PreferenceStore store = PandaApplication.getPrefs();
        reciteContainer = view.findViewById(R.id.recite_word_container);
        // The key defaults to false, so the recite container is visible when the key is absent or
        // the store is null.
        if (store != null && store.getBoolean("need_lock_page", false)) {
            reciteContainer.setVisibility(View.GONE);
        } else {
            reciteContainer.setVisibility(View.VISIBLE);
        }

        timePicker = view.findViewById(R.id.remainder_picker);
        // Blocking descendant focus keeps the picker's text field from taking focus, so the hour
        // is chosen by scrolling. With wrapping off, scrolling stops at 0:00AM and 11:00PM.
        timePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setWrapSelectorWheel(false);
        timePicker.setDisplayedValues(timeLabels);
        timePicker.setMinValue(0);
        // The maximum is 23, which keeps picker values equal to hours.
        timePicker.setMaxValue(timeLabels.length - 1);

        timeText = view.findViewById(R.id.remainder_time);
        timeContainer = view.findViewById(R.id.time_container);
        vocabSwitch = view.findViewById(R.id.is_remind_sw);
        // The listener only toggles the time row. It also fires on programmatic setChecked calls,
        // such as those in updateReminder and the no-store branch.
        vocabSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && timeContainer != null) {
                    timeContainer.setVisibility(View.VISIBLE);
                }else if(timeContainer != null){
                    timeContainer.setVisibility(View.GONE);
                }
            }
        });
        if (store != null) {
            courseEnabled = store.getBoolean("notification_receive_course", true);
            topicEnabled = store.getBoolean("notification_receive_topic", true);
            askEnabled = store.getBoolean("notification_receive_ask", true);
            vocabEnabled = store.getBoolean("notification_receive_vocab", true);
            // Missing keys default to enabled, and the reminder defaults to hour 19 (7:00PM).
            vocabTime = store.getInt("notification_vocab_time", 19);

            courseSwitch.setChecked(courseEnabled);
            topicSwitch.setChecked(topicEnabled);

            askSwitch.setChecked(askEnabled);
            vocabSwitch.setChecked(vocabEnabled);
            updateReminder(vocabEnabled, vocabTime);
        } else {
            // With no store, the reminder shows as on at 7:00PM, while vocabEnabled and vocabTime
            // keep their defaults of false and 0.
            vocabSwitch.setChecked(true);
            setReminderTime(19);
        }
    }

    @Override
    public boolean isInterceptingBack() {
        if (presenter != null) {
            boolean isChanged = false;
            Map<String, Object> params = new HashMap<>();
            // Each changed switch adds its own nested map. The value sent is the inverse of the
            // loaded one, which is the switch's new state: loaded true and now off sends 0.
            if (courseSwitch != null && courseEnabled != courseSwitch.isChecked()) {
                isChanged = true;
                Map<String, Object> setting = new HashMap<>();
                setting.put("notification_switch", courseEnabled ? 0 : 1);
                params.put("course_setting", setting);
            }
            if (topicSwitch != null && topicEnabled != topicSwitch.isChecked()) {
                isChanged = true;
                Map<String, Object> setting = new HashMap<>();
                setting.put("notification_switch", topicEnabled ? 0 : 1);
                params.put("topic_setting", setting);
            }
            if (askSwitch != null && askEnabled != askSwitch.isChecked()) {
                isChanged = true;
                Map<String, Object> setting = new HashMap<>();
                setting.put("notification_switch", askEnabled ? 0 : 1);
                params.put("qa_setting", setting);
            }
            // The vocabulary entry is sent when the switch was toggled, or when it is on and the
            // picker hour moved. For example, loaded 19, picker at 8 and switch still on sends
            // switch 1, time 8, plus the device time zone offset and id. A moved picker with the
            // switch off is ignored.
            if (vocabSwitch != null && (vocabEnabled != vocabSwitch.isChecked() || (vocabSwitch.isChecked() && vocabTime != timePicker.getValue()))) {
                isChanged = true;
                Map<String, Object> setting = new HashMap<>();
                setting.put("notification_switch", vocabSwitch.isChecked() ? 1 : 0);
                setting.put("notification_time", timePicker.getValue());
                setting.put("timezone", DateUtil.getTimeZoneOffset());
                setting.put("timezone_id", DateUtil.getTimeZoneId());
                params.put("vocabulary_setting", setting);
            }
            // Returns true while a save is in flight. With no changes it returns false, so the
            // back handler finishes the activity at once.
            if (isChanged) {
                presenter.submitSettings(params);
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the switch, which also fires its listener, then fills in the hour and shows the time
     * row only when reminding is on.
     */
    protected void updateReminder(boolean isRemind, int time) {

        if (vocabSwitch != null) {
            vocabSwitch.setChecked(isRemind);
        }
        if (timeContainer != null) {
            if (isRemind) {
                setReminderTime(time);
                timeContainer.setVisibility(View.VISIBLE);
            } else {
                timeContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The presenter calls this when the save ends. It shows a message either way and then closes
     * the activity, whether the save succeeded or failed.
     */
    @Override
    public void onSaveResult(boolean success) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getResources() != null) {
            showErrorMessage(success ? getActivity().getResources().getString(R.string.notification_setting_save_ok)
                    : getActivity().getResources().getString(R.string.notification_setting_save_false));
        }
        getActivity().finish();
    }

    public void setReminderTime(int hour) {
        // Hours outside 0 to 23 are ignored, leaving both label and picker unchanged. The picker
        // is set only when the label view exists.
        if (hour < 0 || hour >= timeLabels.length) {
            return;
        }
        if (timeText != null) {
            timeText.setText(timeLabels[hour]);
            if (timePicker != null) {
                timePicker.setValue(hour);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the presenter's view makes any result that arrives after destruction skip every
        // view call.
        if (presenter != null) {
            presenter.attachView(null);
        }
        super.onDestroy();
    }
}
