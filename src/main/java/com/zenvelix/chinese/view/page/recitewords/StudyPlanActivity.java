/*
 * Lets the user choose a daily plan and a daily reminder hour for one vocabulary category.
 * onCreate reads the remaining word count and the category from the intent, builds both pickers,
 * then asks the presenter for the stored notification, which is shown through showNotification and
 * showRemindTime. For each divisor from 10 to 50, the plan picker lists the remaining count
 * divided by that divisor and rounded up, dropping divisors whose result repeats. saveSetting
 * sends the divisor at the chosen position, and the reminder switch and hour, to the presenter.
 */
package com.zenvelix.chinese.view.page.recitewords;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.user.VocabNotification;
import com.zenvelix.chinese.view.page.BaseActivity;
import com.zenvelix.chinese.view.page.recitewords.presenter.ReciteSettingsContract;
import com.zenvelix.chinese.view.page.recitewords.presenter.ReciteSettingsPresenter;

import java.util.ArrayList;

public class StudyPlanActivity extends BaseActivity implements ReciteSettingsContract.ReciteSettingsView {


    private Switch isRemindSw;
    private TextView remainderTimeTxt;
    NumberPicker remainderPicker;
    NumberPicker planPicker;

    /**
     * One label per hour, with index 0 for midnight through 23; the picker value and
     * showRemindTime index this same array.
     */
    private String[] remainderTimes = new String[]{
            "0:00AM", "1:00AM", "2:00AM", "3:00AM", "4:00AM", "5:00AM",
            "6:00AM", "7:00AM", "8:00AM", "9:00AM", "10:00AM", "11:00AM",
            "12:00PM", "1:00PM", "2:00PM", "3:00PM", "4:00PM", "5:00PM",
            "6:00PM", "7:00PM", "8:00PM", "9:00PM", "10:00PM", "11:00PM",
    };
    private View containerLayout;
    private ReciteSettingsContract.ReciteSettingsActions presenter;
    private int categoryId;
    /**
     * Rounded-up quotients shown by the plan picker, aligned position by position with
     * planDivisors.
     */
    private ArrayList<Integer> planOptions;
    /**
     * From the intent, 0 if absent; with 0, every quotient is 0 and the picker offers a single
     * option.
     */
    private int remainingWordCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_plan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.new_vocab_modify_plan_header);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        Intent intent = getIntent();
        if (intent != null) {
            remainingWordCount = intent.getIntExtra("remaining_word_count", 0);
            categoryId = intent.getIntExtra("vocab_category_id", 0);
        }
        // initViews needs remainingWordCount, so it runs after the intent is read and before the
        // notification load.
        initViews();
        presenter = new ReciteSettingsPresenter(this);
        presenter.loadNotification();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        planPicker = (NumberPicker) findViewById(R.id.plan_picker);
        remainderPicker = (NumberPicker) findViewById(R.id.remainder_picker);
        // Blocking descendant focus keeps the pickers' text fields from taking focus and opening
        // the keyboard.
        planPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        remainderPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        planPicker.setWrapSelectorWheel(false);
        remainderPicker.setWrapSelectorWheel(false);
        // For 95 words the divisors 10 to 50 give 10, 5, 4, 3 and 2, all distinct, so five options
        // appear.
        String[] planOptions = buildPlanLabels(remainingWordCount);
        planPicker.setMinValue(0);
        planPicker.setMaxValue(planOptions.length - 1);
        planPicker.setDisplayedValues(planOptions);
        remainderPicker.setDisplayedValues(remainderTimes);
        remainderPicker.setMinValue(0);
        remainderPicker.setMaxValue(remainderTimes.length - 1);

        remainderTimeTxt = (TextView) findViewById(R.id.remainder_time);
        isRemindSw = (Switch) findViewById(R.id.is_remind_sw);

        // The switch starts from the saved preference, on by default, until showNotification sets
        // it from the loaded notification.
        boolean is_remind = PandaApplication.getPrefs().getBoolean("notification_receive_vocab", true);
        if (is_remind) {
            isRemindSw.setChecked(true);
        } else {
            isRemindSw.setChecked(false);
        }
        containerLayout = findViewById(R.id.time_container);
        // Toggling the switch shows the reminder time container when on and hides it when off.
        isRemindSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && containerLayout != null) {
                    containerLayout.setVisibility(View.VISIBLE);
                } else {
                    containerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reuses planOptions and fills it with ceil(remaining / divisor) in divisor order. When a
     * quotient repeats, that divisor is removed and i steps back so the divisor that slides into
     * its place is still checked, which keeps both lists aligned. For 20 words the quotients are
     * 2, 1, 1, 1 and 1, leaving options 2 and 1 with divisors 10 and 20.
     */
    public ArrayList<Integer> computePlanOptions(double remainingWordCount) {

        if (planOptions != null) {
            planOptions.clear();
        } else {
            planOptions = new ArrayList<>();
        }
        for (int i = 0; i < planDivisors.size(); i++) {
            if (!planOptions.contains((int) Math.ceil(remainingWordCount / (new
                    Double(planDivisors.get(i)))))) {
                planOptions.add((int) Math.ceil(remainingWordCount / (new
                        Double(planDivisors.get(i)))));
            } else {
                planDivisors.remove(i--);
            }
        }
        return planOptions;
    }

    private ArrayList<Integer> planDivisors = new ArrayList<>();

    /**
     * Appends the divisors 10 to 50 in steps of 10, which computePlanOptions then trims.
     */
    private void initDivisors() {
        planDivisors.add(10);
        planDivisors.add(20);
        planDivisors.add(30);
        planDivisors.add(40);
        planDivisors.add(50);
    }

    /**
     * Each label is a quotient, a run of spaces, then its divisor, with a longer run on API 23 and
     * above; label i matches planDivisors[i], as saveSetting expects.
     */
    private String[] buildPlanLabels(double remainingWordCount) {
        initDivisors();
        computePlanOptions(remainingWordCount);
        String[] array = new String[planOptions == null ? 0 : planOptions.size()];
        if (planOptions != null && planDivisors != null) {
            for (int i = 0, j = planOptions.size(); i < j && i < planDivisors.size(); i++) {
                if (Build.VERSION.SDK_INT >= 23) {
                    array[i] = String.valueOf(planOptions.get(i)) + "                                               "
                            + String.valueOf(planDivisors.get(i));
                } else {
                    array[i] = String.valueOf(planOptions.get(i)) + "                                  "
                            + String.valueOf(planDivisors.get(i));
                }
            }
        }
        return array;

    }

    public void saveSetting(View view) {
        int selectPosition = planPicker.getValue();
        // The plan is sent only when the picker position exists in both lists; the reminder is
        // always sent, 1 or 0 from the switch plus the hour index.
        if (planOptions != null && selectPosition < planOptions.size()&&planDivisors!=null && selectPosition < planDivisors.size()) {
            presenter.updateVocabPlan2(0, categoryId, planDivisors.get(selectPosition), 0);
        }
        presenter.setStudyRemind(isRemindSw.isChecked() ? 1 : 0, remainderPicker.getValue());
    }

    @Override
    public void showRemindTime(int index) {
        // Indexes outside the 24 labels are ignored; otherwise the label and the picker both move
        // to that hour.
        if (index < 0 || index >= remainderTimes.length) {
            return;
        }
        if (remainderTimeTxt != null) {
            remainderTimeTxt.setText(remainderTimes[index]);
            if (remainderPicker != null) {
                remainderPicker.setValue(index);
            }
        }
    }

    @Override
    public void showNotification(VocabNotification bean) {
        // Returns early until initViews has built the views.
        if (isRemindSw == null || remainderTimeTxt == null || remainderPicker == null) {
            return;
        } else {
            // With no stored notification, reminders default to on at index 19, the 7:00PM label.
            if (bean == null) {
                isRemindSw.setChecked(true);
                showRemindTime(19);
                containerLayout.setVisibility(View.VISIBLE);
            } else {
                // A remind time that does not parse as a number leaves the shown hour unchanged.
                if (isInteger(bean.getRemindTime())) {
                    showRemindTime(Integer.parseInt(bean.getRemindTime()));
                }
                isRemindSw.setChecked(bean.isOn());
                if (containerLayout != null) {
                    if (bean.isOn()) {
                        containerLayout.setVisibility(View.VISIBLE);
                    } else {
                        containerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both give false.
     */
    boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
