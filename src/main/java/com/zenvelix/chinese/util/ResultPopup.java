/*
 * Shows a full-screen result panel after a practice answer, coloured and labelled as right or
 * wrong. The constructor stores the answer texts and builds every view through initViews. A caller
 * may attach a DismissCallback and then calls show(), which places the window at the bottom of the
 * anchor's window and plays an enter animation. The continue button plays an exit animation and
 * only then dismisses the window and notifies the callback. For a wrong answer that has compose
 * data, the combined Chinese-and-pinyin view replaces the separate pinyin and Chinese lines.
 */
package com.zenvelix.chinese.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.Practicebean;
import com.zenvelix.chinese.view.widget.CChPyTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ResultPopup {
    private String pinyin, chinese, english;
    public PopupWindow popupWindow;
    private boolean correct;
    private View anchorView, backgroundView;
    private Context context;
    private Button continueButton;
    private TextView tipTextView;
    private TextView pinyinTextView;
    private TextView chineseTextView;
    private TextView englishTextView;
    private CChPyTextView composeTextView;
    /**
     * Read when the exit animation ends, so it can be set at any time before the continue button
     * is pressed.
     */
    private DismissCallback dismissListener;
    Practicebean practiceBean;

    public ResultPopup(Activity context, String pinyin, String chinese, String english, boolean correct, View anchor, Practicebean practiceBean) {
        this.context = context;
        this.pinyin = pinyin;
        this.chinese = chinese;
        this.english = english;
        this.correct = correct;
        this.anchorView = anchor;
        this.practiceBean = practiceBean;
        initViews();
    }

    void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_checkcontinue_button, null);
        tipTextView = (TextView) rootView.findViewById(R.id.tip_tv);
        pinyinTextView = (TextView) rootView.findViewById(R.id.pinyin_tv);
        chineseTextView = (TextView) rootView.findViewById(R.id.chinese_tv);
        englishTextView = (TextView) rootView.findViewById(R.id.english_tv);
        composeTextView = (CChPyTextView) rootView.findViewById(R.id.chpy_tv);
        // The compose view is used only for a wrong answer whose practice bean has at least one
        // Chinese compose entry; every other case uses the plain pinyin and Chinese lines.
        if (!correct && practiceBean != null && practiceBean.getComposeAnswerCNs() != null && practiceBean.getComposeAnswerCNs().size() > 0) {
            pinyinTextView.setVisibility(View.GONE);
            chineseTextView.setVisibility(View.GONE);
            composeTextView.setVisibility(View.VISIBLE);
            composeTextView.setTextColor(Color.WHITE);
            // If building the lists or setTexts throws, for example because the pinyin list is
            // null, the plain pinyin and Chinese lines are shown again.
            try {
                // Flattens every ComposeText's texts into one list in order, so entries ["a","b"]
                // and ["c"] become ["a","b","c"]; the pinyin list is built the same way.
                ArrayList<String> cn = new ArrayList<>();
                for (Practicebean.ComposeText cnS : practiceBean.getComposeAnswerCNs()) {
                    for (String s : cnS.getTexts()) {
                        cn.add(s);
                    }
                }
                ArrayList<String> py = new ArrayList<>();
                for (Practicebean.ComposeText pys : practiceBean.getComposeAnswerPYs()) {
                    for (String s : pys.getTexts()) {
                        py.add(s);
                    }
                }
                composeTextView.setTexts(cn, py);
            } catch (Exception e) {
                e.printStackTrace();
                pinyinTextView.setVisibility(View.VISIBLE);
                chineseTextView.setVisibility(View.VISIBLE);
            }

        } else {
            pinyinTextView.setVisibility(View.VISIBLE);
            chineseTextView.setVisibility(View.VISIBLE);
            composeTextView.setVisibility(View.GONE);
        }
        // All three texts are set even when their views are hidden, so the plain lines are ready
        // if the compose path falls back to them.
        pinyinTextView.setText(pinyin);
        chineseTextView.setText(chinese);
        englishTextView.setText(english);
        continueButton = (Button) rootView.findViewById(R.id.continue_btn);
        continueButton.setText(LocaleUtil.getLocalizedString(R.string.practice_result_sucess_button));
        backgroundView = rootView.findViewById(R.id.bg);
        if (correct) {
            tipTextView.setText(LocaleUtil.getLocalizedString(R.string.right));
            backgroundView.setBackgroundResource(R.color.right);
            continueButton.setTextColor(context.getResources().getColor(R.color.right));
        } else {
            tipTextView.setText(LocaleUtil.getLocalizedString(R.string.wrong));
            backgroundView.setBackgroundResource(R.color.wrong);
            continueButton.setTextColor(context.getResources().getColor(R.color.wrong));
        }

        // throttleFirst passes on only the first click in each 3000 ms window, so extra taps
        // during the exit animation do not start it again or dismiss twice.
        com.jakewharton.rxbinding.view.RxView.clicks(continueButton).throttleFirst(3000, TimeUnit.MILLISECONDS).subscribe(new rx.functions.Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Animation oa = AnimationUtils.loadAnimation(context, R.anim.window_out);
                oa.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Dismissing waits for the animation to end so that the exit animation
                        // stays visible.
                        popupWindow.dismiss();
                        if (dismissListener != null)
                            dismissListener.onDismissed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                backgroundView.startAnimation(oa);
            }
        });
        // Fills the screen in both directions, which is why show() needs no offsets.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Must run after popupWindow exists, because the reflective write targets that instance.
        setLayoutInScreen(true);


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Returns this so it can be chained between construction and show().
     */
    public ResultPopup setDismissListener(DismissCallback listener) {
        dismissListener = listener;
        return this;
    }


    public void show() {
        // The anchor supplies the window to attach to; Gravity.BOTTOM with zero offsets places the
        // full-size window over it.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        Animation animin = AnimationUtils.loadAnimation(context, R.anim.window_in);
        backgroundView.startAnimation(animin);
    }

    // Sets PopupWindow's hidden mLayoutInScreen flag through reflection
    public void setLayoutInScreen(boolean inscreen) {
        // Below Lollipop nothing is done. A missing or inaccessible field is only logged, and the
        // popup keeps the platform's default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field method = null;
            try {
                method = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                method.setAccessible(true);
                method.set(popupWindow, inscreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Called only from the continue button's exit animation, after the window has been dismissed.
     */
    public interface DismissCallback {
        void onDismissed();
    }

}
