/*
 * Shows one vocabulary item as a two-sided flashcard: the front has the word and pinyin, and the
 * back has an example sentence, a translation and action buttons. It flips by animating the Y
 * rotation of two stacked layouts with four ValueAnimators that share the current angle fields.
 * bindVocab fills both faces and stores the audio player and URL that the play buttons and the
 * flip to the back use. dispatchDraw can draw a pulsing ring around the inner card, driven by an
 * AnimatorSet that updates two radii and the paint alpha. onTouchEvent turns a short tap into a
 * flip; once the back has been shown, a drag scrolls the parent and then either springs back or
 * slides the card off screen. cancelAnimators and onDetachedFromWindow drop listeners and stop the
 * animations.
 */
package com.zenvelix.chinese.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.StepListener;
import com.zenvelix.chinese.listener.ThrottledClickListener;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.WeakListenerProxy;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.WriteActivity;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;
import com.zenvelix.chinese.view.page.recitewords.ReciteWordsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Implements OnClickListener because the back audio button and the detail text share the onClick
 * switch below.
 */
public class BlinkButtonView extends RelativeLayout implements View.OnClickListener {

    /**
     * Told before each flip starts which face is coming up; cleared by releaseClickListener.
     */
    private BlinkButtonListener bbClickListener;

    /**
     * Inflated without attaching, then added to this layout at the end of bindViews.
     */
    private RelativeLayout cardRoot;
    private RelativeLayout cardContainer;

    /**
     * The two faces sit on top of each other and are rotated independently; visibility and alpha
     * hide whichever one is turned away.
     */
    private RelativeLayout cardBack;
    private RelativeLayout cardFront;

    private TextView frontVocabName;
    private TextView frontPinyin;
    private TextView backPinyin;
    private TextView chineseDesc;
    private TextView englishDesc;
    private TextView backVocabName;
    private TextView vocabDetail;

    private CircleImageView askVocabButton;
    private CircleImageView writeVocabButton;

    /**
     * Play icons for the word audio; the audio callbacks call their startPlay and stopPlay.
     */
    private Sound frontPlayAudio;
    private Sound backPlayAudio;
    private ImageView frontLikeVocab;

    private ImageView backLikeVocab;

    /**
     * Set only when the host is a ReciteWordsActivity; the click handlers use it to log events and
     * the right-swipe uses it to read the screen width.
     */
    private ReciteWordsActivity reciteActivity;

    /**
     * innerCardBack's measured size sets where the pulsing ring is drawn.
     */
    private RelativeLayout innerCardBack;
    private RelativeLayout innerCardFront;

    /**
     * All four flip animators write back into backAngle or frontAngle on every frame, so a flip
     * reversed midway starts from the angle reached so far.
     */
    private ValueAnimator backFlipInAnimator;
    private ValueAnimator backFlipOutAnimator;
    private ValueAnimator frontFlipOutAnimator;
    private ValueAnimator frontFlipInAnimator;

    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path clipPath = new Path();

    /**
     * True after flipCard has turned the card to the back; it chooses the direction of the next
     * flip.
     */
    private boolean isFlipped = false;

    /**
     * Both are zero and serve only as range ends when the animators are first built; flipCard sets
     * the real ranges with setIntValues before each start.
     */
    private int restAngle = 0;
    private int hiddenAngle = 0;
    /**
     * Current Y rotation of each face in degrees: the back starts at -180, turned away, and the
     * front starts at 0, facing the viewer.
     */
    private int backAngle = -180;
    private int frontAngle = 0;

    /**
     * Used as the duration of each of the four flip animators.
     */
    private int flipDuration = 200; //ms

    /**
     * Corner radius of both rounded rectangles of the ring.
     */
    private int cornerRadius = DensityUtil.dpToPx(16);//画布圆角

    /**
     * Filled in by onMeasure; until the first measure pass they are 0, so the ring is drawn around
     * the origin.
     */
    private int halfWidth;
    private int halfHeight;
    private int innerHalfWidth;
    private int innerHalfHeight;

    /**
     * Extra distance added on every side of the ring's inner rectangle.
     */
    private int borderInset = DensityUtil.dpToPx(12);//最大边框

    /**
     * In dp, because dispatchDraw passes the animated radii through dpToPx: animator A runs 0 to
     * 12 and B runs 0 to 24.
     */
    private int ringBaseSize = 12;
    private int ringMaxSize = ringBaseSize + 12;

    private ValueAnimator pulseAnimatorA;
    private ValueAnimator pulseAnimatorB;
    private ValueAnimator alphaAnimator;

    /**
     * Latest values from the two pulse animators, in dp.
     */
    private int pulseRadiusA;
    private int pulseRadiusB;

    /**
     * Plays the three pulse animators together; set to null by cancelAnimators, which is why
     * startBlink and stopBlink check it.
     */
    private AnimatorSet blinkSet;

    /**
     * Set by bindVocab; the write, ask and detail handlers read its id and other fields, so a
     * click before binding has no word to read.
     */
    private VocabBean currentVocab;

    /**
     * Copied in bindVocab; every playback path is skipped when either one is null or the URL is
     * empty.
     */
    private AudioUtil audioPlayer;
    private String audioUrl;
    /**
     * Mirrors the star icon on both faces; bindVocab and toggleCollected keep them in step.
     */
    private boolean isCollected = false;

    /**
     * The constructor context is cast to Activity, so building this view with any other context
     * throws ClassCastException.
     */
    private Activity hostActivity;

    public BlinkButtonView(Context context) {
        super(context);
        bindViews(context);
    }

    public BlinkButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViews(context);
    }

    public BlinkButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(context);
    }

    /**
     * The order matters: all views must be looked up before initFlipAnimators and
     * applyCameraDistance use cardFront and cardBack, and the ring paint and animators are set up
     * last.
     */
    private void bindViews(Context context) {

        // Dragging stays disabled until the back face first rotates past -90 degrees.
        isBackShown = false;

        hostActivity = (Activity) context;
        if (hostActivity instanceof ReciteWordsActivity) {
            reciteActivity = (ReciteWordsActivity) hostActivity;
        }
        // attachToRoot is false here; the tree is attached with addView once the listeners and
        // animators are ready.
        cardRoot = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.button_blink, this, false);
        cardContainer = (RelativeLayout) cardRoot.findViewById(R.id.fl_container);
        cardBack = (RelativeLayout) cardRoot.findViewById(R.id.cell_card_back);
        cardFront = (RelativeLayout) cardRoot.findViewById(R.id.cell_card_front);

        frontVocabName = (TextView) cardRoot.findViewById(R.id.tv_front_vocab_name);
        frontPinyin = (TextView) cardRoot.findViewById(R.id.tv_front_vocab_pinyin);
        chineseDesc = (TextView) cardRoot.findViewById(R.id.tv_chinese_desc);
        backPinyin = (TextView) cardRoot.findViewById(R.id.tv_back_vocab_pinyin);
        backVocabName = (TextView) cardRoot.findViewById(R.id.tv_back_vocab_name);
        englishDesc = (TextView) cardRoot.findViewById(R.id.tv_english_desc);
        vocabDetail = (TextView) cardRoot.findViewById(R.id.tv_vocab_detail);

        innerCardBack = (RelativeLayout) cardRoot.findViewById(R.id.rl_inner_card_back);
        innerCardFront = (RelativeLayout) cardRoot.findViewById(R.id.rl_inner_card_front);

        frontPlayAudio = (Sound) cardRoot.findViewById(R.id.iv_front_play_audio);
        frontLikeVocab = (ImageView) cardRoot.findViewById(R.id.iv_front_like_vocab);

        backLikeVocab = (ImageView) cardRoot.findViewById(R.id.iv_back_like_vocab);
        backPlayAudio = (Sound) cardRoot.findViewById(R.id.iv_back_play_audio);

        askVocabButton = (CircleImageView) cardRoot.findViewById(R.id.civ_ask_vocab);
        writeVocabButton = (CircleImageView) cardRoot.findViewById(R.id.civ_write_vocab);

        // Clicks within 500 ms of the previous one are dropped. Opens WriteActivity with the
        // current word's id, write word, audio, pinyin and stroke lines, and uses a shared-element
        // transition on this button named "cdWriteContainer".
        writeVocabButton.setOnClickListener(new ThrottledClickListener(500L) {
            @Override
            public void onThrottledClick(View v) {
                if (hostActivity != null) {
                    Intent intent = new Intent(hostActivity, WriteActivity.class);
                    intent.putExtra("key_word_id", currentVocab.id);
                    intent.putExtra("key_writeword", currentVocab.writeWord);
                    intent.putExtra("key_word_audio", currentVocab.audio);
                    intent.putExtra("key_word_py", currentVocab.py);
                    // putStringArrayListExtra needs an ArrayList, so writeLines is cast; a list of
                    // any other type would throw ClassCastException here.
                    intent.putStringArrayListExtra("key_writelines", (ArrayList<String>) currentVocab.writeLines);
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(hostActivity, writeVocabButton, "cdWriteContainer");
                    ActivityCompat.startActivity(hostActivity, intent, options.toBundle());

                    // After the activity starts, a "vocab_write" event is logged with the word id.
                    Bundle bundle = new Bundle();
                    bundle.putInt("word_id", currentVocab.id);
                    reciteActivity.logEvent3("vocab_write", bundle);
                }
            }
        });

        // Opens RouteActivity with route id 202 and the status-bar flag, then logs "vocab_ask"
        // with the word id. The Intent's target class is set from the application context.
        askVocabButton.setOnClickListener(new ThrottledClickListener(500L) {
            @Override
            public void onThrottledClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 202);
                intent.setClass(PandaApplication.getInstance(), RouteActivity.class);
                if (hostActivity != null)
                    hostActivity.startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putInt("word_id", currentVocab.id);
                reciteActivity.logEvent3("vocab_ask", bundle);

            }
        });

        // The back audio button goes through this class's onClick.
        backPlayAudio.setOnClickListener(this);
        // Both stars use a 3000 ms throttle and request the opposite of the current state, 1 to
        // collect and 0 to remove. updateCollectState only tells the listener; the icons change
        // later, when toggleCollected is called.
        backLikeVocab.setOnClickListener(new ThrottledClickListener(3000L) {
            @Override
            public void onThrottledClick(View v) {
                if (isCollected == false) {
                    updateCollectState(1);
                } else {
                    updateCollectState(0);
                }
            }
        });

        frontLikeVocab.setOnClickListener(new ThrottledClickListener(3000L) {
            @Override
            public void onThrottledClick(View v) {
                if (isCollected == false) {
                    updateCollectState(1);
                } else {
                    updateCollectState(0);
                }
            }
        });

        // Plays the word audio and drives the front play icon through the four callbacks: only
        // onStepThree starts the icon, and the other three stop it. The listener is wrapped in a
        // WeakListenerProxy before being passed to the player.
        frontPlayAudio.setOnClickListener(new ThrottledClickListener(500L) {
            @Override
            public void onThrottledClick(View v) {
                if (audioPlayer != null && audioUrl != null && !audioUrl.isEmpty()) {
                    audioPlayer.playWithCallback(audioUrl, new WeakListenerProxy(
                            new StepListener() {
                                @Override
                                public void onStepOne() {
                                    frontPlayAudio.stopPlay();
                                }

                                @Override
                                public void onStepTwo() {
                                    frontPlayAudio.stopPlay();
                                }

                                @Override
                                public void onStepThree() {
                                    frontPlayAudio.startPlay();
                                }

                                @Override
                                public void onStepFour() {
                                    frontPlayAudio.stopPlay();
                                }
                            }
                    ));
                }
            }
        });

        // The detail text is handled in onClick together with the back audio button.
        vocabDetail.setOnClickListener(this);

        initFlipAnimators();

        applyCameraDistance();

        addView(cardRoot);

        // 初始化边框绘词工具
        fillPaint.setStrokeWidth(1);
        // FILL together with the EVEN_ODD path means only the band between the two rounded
        // rectangles is painted. The alpha starts at 0, so no ring shows until alphaAnimator runs.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.common_blink_fbf1cd));
        fillPaint.setAlpha(0);
        clipPath.setFillType(Path.FillType.EVEN_ODD);

        // Grows the inner edge of the ring from 0 to 12 dp, restarting at 0 each cycle.
        pulseAnimatorA = ValueAnimator.ofInt(0, ringBaseSize);
        pulseAnimatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                pulseRadiusA = animatedValue;
            }
        });
        pulseAnimatorA.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimatorA.setRepeatCount(ValueAnimator.INFINITE);

        // Grows the outer edge from 0 to 24 dp in the same cycle length, so it moves twice as fast
        // as animator A.
        pulseAnimatorB = ValueAnimator.ofInt(0, ringMaxSize);
        pulseAnimatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                pulseRadiusB = animatedValue;
            }
        });
        pulseAnimatorB.setRepeatMode(ValueAnimator.RESTART);
        pulseAnimatorB.setRepeatCount(ValueAnimator.INFINITE);

        // Fades the ring in and out, 0 to 100 to 0, in each cycle. Only this listener calls
        // invalidate, so the radius changes from the other two show up on these redraws.
        alphaAnimator = ValueAnimator.ofInt(0, 100, 0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                fillPaint.setAlpha(animatedValue);
                invalidate();
            }
        });
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // setDuration on the set applies 1000 ms to all three children. Because each repeats
        // forever, the set never finishes on its own; stopBlink or cancelAnimators must end it.
        blinkSet = new AnimatorSet();
        blinkSet.playTogether(pulseAnimatorB, pulseAnimatorA, alphaAnimator);
        blinkSet.setDuration(1000L);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After super, the children have been measured, so innerCardBack's size can be read here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取正方形中心点
        innerHalfWidth = innerCardBack.getMeasuredWidth() / 2;
        innerHalfHeight = innerCardBack.getMeasuredHeight() / 2;
        halfWidth = getMeasuredWidth() / 2;
        halfHeight = getMeasuredHeight() / 2;

    }

    /**
     * At build time the ranges are back -180 to 0, back 0 to -180, front 0 to 180 and front 0 to
     * 0. flipCard replaces each range before starting, so only the listeners matter here.
     */
    private void initFlipAnimators() {

        backFlipInAnimator = ValueAnimator.ofInt(backAngle, hiddenAngle);
        backFlipInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                cardBack.setRotationY(animatedValue);
                // The back is shown and alpha restored once it passes edge-on at -90 degrees.
                // isBackShown is set true here and is not reset anywhere else in this class.
                if (animatedValue > -90) {
                    cardBack.setAlpha(1.0f);
                    cardBack.setVisibility(View.VISIBLE);

                    if (isBackShown == false) {
                        isBackShown = true;
                    }
                }
                // The angle is saved so that a reverse flip can start from it.
                backAngle = animatedValue;
            }
        });
        backFlipInAnimator.setDuration(flipDuration);

        backFlipOutAnimator = ValueAnimator.ofInt(restAngle, backAngle);
        backFlipOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                cardBack.setRotationY(animatedValue);
                // Once the back turns beyond -90 degrees it faces away, so it is hidden to keep it
                // from showing through the front.
                if (animatedValue < -90) {
                    cardBack.setAlpha(0.0f);
                    cardBack.setVisibility(View.INVISIBLE);
                }
                backAngle = animatedValue;
            }
        });
        backFlipOutAnimator.setDuration(flipDuration);


        frontFlipOutAnimator = ValueAnimator.ofInt(frontAngle, 180);
        frontFlipOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                cardFront.setRotationY(animatedValue);
                frontAngle = animatedValue;
                // The front is hidden once it passes 90 degrees, the point where the back takes
                // over.
                if (animatedValue > 90) {
                    cardFront.setAlpha(0.0f);
                    cardFront.setVisibility(View.INVISIBLE);
                }
            }
        });
        frontFlipOutAnimator.setDuration(flipDuration);

        frontFlipInAnimator = ValueAnimator.ofInt(frontAngle, 0);
        frontFlipInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();
                cardFront.setRotationY(animatedValue);
                frontAngle = animatedValue;
                // The front is shown again as soon as it turns back below 90 degrees.
                if (animatedValue < 90) {
                    cardFront.setAlpha(1.0f);
                    cardFront.setVisibility(View.VISIBLE);
                }
            }
        });
        frontFlipInAnimator.setDuration(flipDuration);

    }

    /**
     * Camera distance is 16000 scaled by screen density, for example 32000 at density 2. The large
     * distance keeps the rotationY flip from looking strongly distorted by perspective.
     */
    private void applyCameraDistance() {
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;

        cardFront.setCameraDistance(scale);
        cardBack.setCameraDistance(scale);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The ring is drawn after the children, so it sits on top of them.
        super.dispatchDraw(canvas);
        clipPath.reset();
        // Worked cycle: at the start the outer offset is 0 and the inner offset is 12 dp from
        // borderInset, giving a 12 dp band. Midway, with A = 6 and B = 12, the offsets are 12 and
        // 18 dp, a 6 dp band. At the end, with A = 12 and B = 24, both offsets are 24 dp and the
        // band closes. The ring thins while moving outward.
        RectF outerRect = new RectF(halfWidth - innerHalfWidth - DensityUtil.dpToPx(pulseRadiusB),
                halfHeight - innerHalfHeight - DensityUtil.dpToPx(pulseRadiusB),
                halfWidth + innerHalfWidth + DensityUtil.dpToPx(pulseRadiusB),
                halfHeight + innerHalfHeight + DensityUtil.dpToPx(pulseRadiusB));
        clipPath.addRoundRect(outerRect, cornerRadius, cornerRadius, Path.Direction.CW);

        RectF innerRect = new RectF(halfWidth - innerHalfWidth - borderInset - DensityUtil.dpToPx(pulseRadiusA),
                halfHeight - innerHalfHeight - borderInset - DensityUtil.dpToPx(pulseRadiusA),
                halfWidth + innerHalfWidth + borderInset + DensityUtil.dpToPx(pulseRadiusA),
                halfHeight + innerHalfHeight + borderInset + DensityUtil.dpToPx(pulseRadiusA));
        clipPath.addRoundRect(innerRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // Each frame draws the path with the alpha last set by alphaAnimator.
        canvas.drawPath(clipPath, fillPaint);
    }

    /**
     * The first cycle starts after a 1000 ms delay. After cancelAnimators has run, blinkSet is
     * null and nothing happens.
     */
    public void startBlink() {
        if (blinkSet != null) {
            blinkSet.setStartDelay(1000);
            blinkSet.start();
        }
    }

    /**
     * Alpha is zeroed and redrawn first so the ring disappears at once. Nothing happens if the set
     * has not been started.
     */
    public void stopBlink() {
        // isStarted is already true during the start delay, so a stop during that second also ends
        // the set.
        if (blinkSet != null && blinkSet.isStarted()) {
            fillPaint.setAlpha(0);
            invalidate();
            blinkSet.end();
        }
    }

    @Override
    public void onClick(View v) {
        // The two card cases only flip when this object is registered as their click listener.
        switch (v.getId()) {
            case R.id.cell_card_back:
            case R.id.cell_card_front:
                flipCard();
                break;
            case R.id.iv_back_play_audio:
                // Same gating and icon callbacks as the front play button, but driving the back
                // icon.
                if (audioPlayer != null && audioUrl != null && !audioUrl.isEmpty()) {
                    audioPlayer.playWithCallback(audioUrl, new WeakListenerProxy(
                            new StepListener() {
                                @Override
                                public void onStepOne() {
                                    backPlayAudio.stopPlay();
                                }

                                @Override
                                public void onStepTwo() {
                                    backPlayAudio.stopPlay();
                                }

                                @Override
                                public void onStepThree() {
                                    backPlayAudio.startPlay();
                                }

                                @Override
                                public void onStepFour() {
                                    backPlayAudio.stopPlay();
                                }
                            }
                    ));
                }
                break;
            // Opens RouteActivity with route id 301, passing the word id twice: as a string in
            // obj_id and as an int in dict_word_id. It then logs "vocab_detail".
            case R.id.tv_vocab_detail:
                Intent intent = new Intent();
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 301);
                intent.putExtra("obj_id", "" + currentVocab.id);
                intent.putExtra("dict_word_id", currentVocab.id);
                intent.setClass(PandaApplication.getInstance(), RouteActivity.class);
                if (hostActivity != null)
                    hostActivity.startActivity(intent);

                Bundle bundle = new Bundle();
                bundle.putInt("word_id", currentVocab.id);
                reciteActivity.logEvent3("vocab_detail", bundle);
                break;
        }
    }

    /**
     * Each call runs the flip opposite to the current isFlipped. The blink ring is stopped first
     * in every case.
     */
    public void flipCard() {

        stopBlink();
        if (isFlipped == false) {
            // The listener hears about the flip before any animation starts.
            if (null != bbClickListener)
                bbClickListener.onFlipToBack();

            // The opposite pair is cancelled first so that two animators never write the same
            // face's rotation. Example: tapping again midway at front 120 and back -60 runs front
            // 120 to 0 and back -60 to -180, each over the full 200 ms.
            backFlipOutAnimator.cancel();
            frontFlipInAnimator.cancel();

            frontFlipOutAnimator.setIntValues(frontAngle, 180);
            backFlipInAnimator.setIntValues(backAngle, 0);

            frontFlipOutAnimator.start();
            backFlipInAnimator.start();

            isFlipped = true;


            // Turning to the back also plays the word audio automatically; turning to the front
            // does not.
            if (audioPlayer != null && audioUrl != null && !audioUrl.isEmpty() && backPlayAudio != null) {
                audioPlayer.playWithCallback(audioUrl, new WeakListenerProxy(
                        new StepListener() {
                            @Override
                            public void onStepOne() {
                                backPlayAudio.stopPlay();
                            }

                            @Override
                            public void onStepTwo() {
                                backPlayAudio.stopPlay();
                            }

                            @Override
                            public void onStepThree() {
                                backPlayAudio.startPlay();
                            }

                            @Override
                            public void onStepFour() {
                                backPlayAudio.stopPlay();
                            }
                        }
                ));
            }
        } else {
            if (null != bbClickListener)
                bbClickListener.onFlipToFront();

            // Mirror of the branch above: the back goes to -180 and the front returns to 0.
            backFlipInAnimator.cancel();
            frontFlipOutAnimator.cancel();

            frontFlipInAnimator.setIntValues(frontAngle, 0);
            backFlipOutAnimator.setIntValues(backAngle, -180);

            backFlipOutAnimator.start();
            frontFlipInAnimator.start();

            isFlipped = false;
        }
    }

    /**
     * Must run before any click that reads currentVocab. An isCollected value other than 0 or 1
     * leaves the previous star state and icons as they were.
     */
    public void bindVocab(VocabBean vocabBean, AudioUtil audioUtil) {

        if (vocabBean.isCollected == 0) {
            isCollected = false;
            frontLikeVocab.setImageResource(R.drawable.vocabulary_flashcard_star_default);
            backLikeVocab.setImageResource(R.drawable.vocabulary_flashcard_star_default);
        } else if (vocabBean.isCollected == 1) {
            isCollected = true;
            frontLikeVocab.setImageResource(R.drawable.vocabulary_flashcard_star_selected);
            backLikeVocab.setImageResource(R.drawable.vocabulary_flashcard_star_selected);
        }

        this.audioPlayer = audioUtil;
        this.audioUrl = vocabBean.audio;
        this.currentVocab = vocabBean;
        frontVocabName.setText(vocabBean.word);
        frontPinyin.setText(vocabBean.py);
        // Only the first occurrence of the word is coloured, because its position comes from
        // indexOf. Example: a two-character word found at index 4 gets a span from 4 to 6.
        if (!TextUtils.isEmpty(vocabBean.cnSentence) && !TextUtils.isEmpty(vocabBean.word)
                && vocabBean.cnSentence.contains(vocabBean.word)) {
            SpannableString ss = new SpannableString(vocabBean.cnSentence);

            int wordBeginIndex = vocabBean.cnSentence.indexOf(vocabBean.word);
            int wordEndIndex = wordBeginIndex + vocabBean.word.length();

            ForegroundColorSpan highlightColor =
                    new ForegroundColorSpan(getResources().getColor(R.color.common_text_color_257c86));

            ss.setSpan(highlightColor, wordBeginIndex, wordEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            chineseDesc.setText(ss);
        } else if (!TextUtils.isEmpty(vocabBean.cnSentence)) {
            chineseDesc.setText(vocabBean.cnSentence);
        }

        // The translation is set on every call, even when it is null.
        englishDesc.setText(vocabBean.firstTrans);

        backPinyin.setText(vocabBean.py);
        // An empty word leaves the back name with its previous text, while the front name is
        // always set.
        if (!TextUtils.isEmpty(vocabBean.word)) {
            backVocabName.setText(vocabBean.word);
        }
    }

    public void setOnBBClickListener(BlinkButtonListener listener) {
        this.bbClickListener = listener;
    }

    /**
     * Only drops the reference; an animation already running can still reach the listener
     * afterwards.
     */
    public void releaseClickListener() {
        if (bbClickListener != null)
            bbClickListener = null;
    }

    /**
     * Does not change isCollected or the icons; it only forwards the word id and the requested
     * state. It does nothing when there is no listener or no bound word.
     */
    public void updateCollectState(int isCollected) {
        if (actionListener != null) {
            if (currentVocab != null) {
                actionListener.onCollectChanged(currentVocab.id, isCollected);
            }
        }
    }

    /**
     * Flips the local state and the star icons on both faces together, with no listener call.
     */
    public void toggleCollected() {
        if (isCollected == false) {
            isCollected = true;
            frontLikeVocab.setImageResource(R.drawable.vocabulary_flashcard_star_selected);
            backLikeVocab.setImageResource(R.drawable.vocabulary_flashcard_star_selected);
        } else {
            isCollected = false;
            frontLikeVocab.setImageResource(R.drawable.vocabulary_flashcard_star_default);
            backLikeVocab.setImageResource(R.drawable.vocabulary_flashcard_star_default);
        }
    }

    /**
     * Flip notifications, called at the start of each flipCard before the animators run.
     */
    public interface BlinkButtonListener {
        public void onFlipToBack();

        public void onFlipToFront();
    }

    /**
     * Returns the parent's scroll to the origin after a short drag; computeScroll applies each
     * step.
     */
    OverScroller scroller = new OverScroller(getContext());

    /**
     * Touch position at ACTION_DOWN. Every move offset is measured from this point.
     */
    private int touchDownX;
    private int touchDownY;

    /**
     * Sum of the move offsets for the current gesture, reset on ACTION_DOWN.
     */
    private int dragX;
    private int dragY;

    /**
     * While true, every touch is consumed and ignored.
     */
    public boolean isInputLocked = false;

    /**
     * Set once the back has rotated into view; until then, drags do not scroll or swipe.
     */
    private boolean isBackShown;

    private OnActionListener actionListener;


    /**
     * Drag and collection events, sent from the touch handling and from updateCollectState.
     */
    public interface OnActionListener {
        void onDragStart(VocabBean currentVocab);

        void onCollectChanged(int wordId, int isCollected);

        void onDragging();
    }


    public void setOnActionListener(OnActionListener l) {
        this.actionListener = l;
    }

    public void releaseActionListener() {
        if (actionListener != null) {
            actionListener = null;
        }
    }

    /**
     * The flip animators are only cancelled and can run again, but blinkSet is set to null, so the
     * blink cannot be restarted afterwards.
     */
    public void cancelAnimators() {
        cancelAnimator(pulseAnimatorB);
        cancelAnimator(pulseAnimatorA);
        cancelAnimator(alphaAnimator);
        cancelAnimator(backFlipInAnimator);
        cancelAnimator(backFlipOutAnimator);
        cancelAnimator(frontFlipOutAnimator);
        cancelAnimator(frontFlipInAnimator);

        if (blinkSet != null) {
            blinkSet.cancel();
            blinkSet = null;
        }
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Always returns true, so this view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The lock check runs before the switch, so a locked view does not even record the down
        // position.
        if (isInputLocked) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragX = 0;
                dragY = 0;
                touchDownX = x;
                touchDownY = y;
                scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy are measured from the down point, not from the previous event. dragX
                // therefore adds the full offset on every move event: moves at 10 px and then 20
                // px from the down point give dragX = 30, and the parent is scrolled by each full
                // offset.
                int dx = x - touchDownX;
                int dy = y - touchDownY;

                dragX += dx;
                dragY += dy;

                if (isBackShown) {
                    ViewGroup parent = (ViewGroup) this.getParent();
                    parent.scrollBy(-dx, -dy);

                    if (actionListener != null) {
                        actionListener.onDragging();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture whose totals stay under 30 px on both axes counts as a tap and flips
                // the card, whether the back is shown or not.
                if (Math.abs(dragX) < 30 && Math.abs(dragY) < 30) {
                    flipCard();
                    break;
                }

                // Before the back has been shown, any larger drag ends here with no effect.
                if (isBackShown == false) {
                    break;
                }

                // Both edges are captured before the slide, so every frame is offset from the
                // starting position.
                final int left = this.getLeft();
                final int right = this.getRight();

                // A horizontal total under 60 dp springs the parent scroll back to 0,0 over 1000
                // ms.
                if (Math.abs(dragX) < DensityUtil.dpToPx(60)) {
                    ViewGroup parent = (ViewGroup) this.getParent();
                    scroller.startScroll(parent.getScrollX(), parent.getScrollY(), -parent.getScrollX(), -parent.getScrollY(), 1000);
                    invalidate();
                } else if (dragX < 0) {
                    // A left swipe moves the view left by getRight() pixels over 100 ms through
                    // direct layout calls, which puts its right edge at x = 0. onDragStart fires
                    // when the slide begins.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, this.getRight());
                    valueAnimator.setDuration(100);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (Integer) animation.getAnimatedValue();
                            layout(left - animatedValue, getTop(), right - animatedValue, getBottom());
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            super.onAnimationRepeat(animation);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (actionListener != null) {
                                actionListener.onDragStart(currentVocab);
                            }
                        }

                        @Override
                        public void onAnimationPause(Animator animation) {
                            super.onAnimationPause(animation);
                        }

                        @Override
                        public void onAnimationResume(Animator animation) {
                            super.onAnimationResume(animation);
                        }
                    });
                    valueAnimator.start();
                } else {
                    // A right swipe moves the view by the screen width minus its left edge, so its
                    // left edge ends at the screen's right edge. The width is read using
                    // reciteActivity.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DeviceUtil.getScreenWidth(reciteActivity) - this.getLeft());
                    valueAnimator.setDuration(100);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (Integer) animation.getAnimatedValue();
                            layout(left + animatedValue, getTop(), right + animatedValue, getBottom());
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            super.onAnimationRepeat(animation);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            if (actionListener != null) {
                                actionListener.onDragStart(currentVocab);
                            }
                        }

                        @Override
                        public void onAnimationPause(Animator animation) {
                            super.onAnimationPause(animation);
                        }

                        @Override
                        public void onAnimationResume(Animator animation) {
                            super.onAnimationResume(animation);
                        }
                    });
                    valueAnimator.start();
                }

                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Clears every click listener and the player's callback, cancels all animators, then calls
     * super.
     */
    @Override
    public void onDetachedFromWindow() {

        writeVocabButton.setOnClickListener(null);
        askVocabButton.setOnClickListener(null);
        backPlayAudio.setOnClickListener(null);
        backLikeVocab.setOnClickListener(null);
        frontLikeVocab.setOnClickListener(null);
        frontPlayAudio.setOnClickListener(null);
        vocabDetail.setOnClickListener(null);

        if (audioPlayer != null) {
            audioPlayer.setPlayCallback(null);
        }

        cancelAnimators();
        super.onDetachedFromWindow();
    }
}
