/*
 * One word page of the recite-words screen: it inflates the page layout, starts the tip button
 * blinking and listens for its flips. Flipping to the back lets the activity's pager scroll and
 * shows the continue and mastered buttons. With auto-slide on, it also reveals the animated
 * container one second later. The mastered button sends the word's new status to the server and,
 * on success, adjusts the activity's mastered count and moves on. bindVocab must run before the
 * mastered button is tapped, because the click reads the bound word's id.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.ThrottledClickListener;
import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;
import com.zenvelix.chinese.view.page.recitewords.ReciteWordsActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the viewpager container for recite words feature
 * it contains the basic views for every word
 */

public class CustomRelativeLayout extends RelativeLayout implements BlinkButtonView.BlinkButtonListener {
    private LeftToRightRelativeLayout leftToRightContainer;
    private RelativeLayout continueContainer;
    private BlinkButtonView blinkButton;
    private TextView continueButton, masteredButton;
    private ReciteWordsActivity activity;
    private VocabBean vocab;
    private long lastClickTime = 0L;
    private boolean isRequesting = false;
    private int mode;

    public CustomRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // The context must be a ReciteWordsActivity; any other context makes this cast throw.
        activity = (ReciteWordsActivity) context;
        // Inflated without attaching so that addView at the end adds it exactly once, with layout
        // params from this parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_vocab_view_pager, this, false);
        leftToRightContainer = (LeftToRightRelativeLayout) view.findViewById(R.id.lrr_container);
        blinkButton = (BlinkButtonView) view.findViewById(R.id.bbv_vocab_tip);
        continueContainer = (RelativeLayout) view.findViewById(R.id.rl_continue_container);
        continueButton = (TextView) view.findViewById(R.id.gst_recite_Continue);
        masteredButton = (TextView) view.findViewById(R.id.gst_recite_mastered);

        continueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.showNextOrFinish();
                }
            }
        });
        masteredButton.setOnClickListener(new ThrottledClickListener(3000L) {
            @Override
            public void onThrottledClick(View v) {
                isRequesting = true;

                // Mode 1 sends type 0 and mode 0 sends type 1; any other mode makes the tap do
                // nothing.
                if (mode == 1) {
                    updateVocabStatus(vocab.id, 0);
                } else if (mode == 0) {
                    updateVocabStatus(vocab.id, 1);
                }

            }
        });
        blinkButton.startBlink();
        blinkButton.setOnBBClickListener(this);
        addView(view);
    }


    @Override
    public void onFlipToBack() {
        if (activity!=null){
            // Page swiping is turned on only once the card has been flipped over.
            activity.viewPager.setScroll(true);
        }

        continueContainer.setVisibility(VISIBLE);

        if (activity!=null && activity.isAutoSlide){
            // The one-second wait runs on its own thread, and the views are changed only through
            // runOnUiThread, since views may only be touched on the main thread.
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                leftToRightContainer.setVisibility(VISIBLE);
                                leftToRightContainer.playAnimations();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void onFlipToFront(){

    }

    /**
     * mode picks the button label: 1 shows the learn-again text, 0 the mastered text, and other
     * values keep the current label.
     */
    public void bindVocab(VocabBean vocab, AudioUtil mAudioUtil, int mode) {
        this.vocab = vocab;
        this.mode = mode;
        if (mode == 1) {
            masteredButton.setText(getResources().getString(R.string.home_vocab_recite_learn_again));
        } else if (mode == 0) {
            masteredButton.setText(getResources().getString(R.string.home_vocab_recite_mastered));
        }
        blinkButton.bindVocab(vocab, mAudioUtil);
    }

    /**
     * The word id and type go in the request map; the same type decides below whether the mastered
     * count goes down (0) or up (1).
     */
    public void updateVocabStatus(int wordId, final int type) {

        Map<String, Integer> map = new HashMap<>();
        map.put("word_id", wordId);
        map.put("type", type);

        ApiRepository.getInstance().markVocabMastered(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // A helper called from onNext, not an Observer method. Only code 10000 changes
                    // the count and advances, code 10010 just shows a toast, and any other code
                    // has no visible effect.
                    public void onResponse(BaseResponse baseResponse) {
                        isRequesting = false;
                        if (baseResponse.errorCode == 10000) {
                            if (activity != null) {
                                if (type == 0) {
                                    activity.masterCount--;
                                } else if (type == 1) {
                                    activity.masterCount++;
                                }
                                activity.showNextOrFinish();
                            }
                        } else if (baseResponse.errorCode == 10010) {
                            MessageToast.makeText(PandaApplication.getInstance(),
                                    "You've mastered it!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so each item is cast; an item that is not a
                        // BaseResponse throws here.
                        onResponse((BaseResponse) o);
                    }

                    @Override
                    public void onError(Throwable t) {
                        isRequesting = false;
                        MessageToast.makeText(PandaApplication.getInstance(), "network error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void stopBlinking() {
        if (blinkButton != null) {
            blinkButton.cancelAnimators();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means touches always reach the buttons and the flip view inside.
        return false;
    }


}
