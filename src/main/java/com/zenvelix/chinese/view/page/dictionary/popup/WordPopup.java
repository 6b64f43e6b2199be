/*
 * Shows a dictionary entry for one word in a bubble-shaped PopupWindow laid out across the screen
 * width. The constructor inflates the bubble, binds its views and starts loading at once: type 2
 * asks the search API for the word, any other type asks the Repository. When the answer or an
 * error arrives on the main thread, showContent switches between the entry and the no-result view,
 * measures the bubble, places it below or above the anchor within minY..maxY and posts the show
 * with a scale-and-fade animation. The dismissed flag is set as soon as dismiss starts; the load
 * callbacks, the collect response and the posted show all check it, so a late reply does nothing
 * for a closing popup. The window itself is removed only after a 300 ms fade-out.
 */
package com.zenvelix.chinese.view.page.dictionary.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.bllibrary.BubbleLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.model.bean.RequestResult;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordSimple;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.net.ApiRepository;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.RouteActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WordPopup extends PopupWindow implements View.OnClickListener {

    private Repository repository;
    private ApiRepository dictApi;
    private FirebaseAnalytics analytics;

    /**
     * Id of the loaded entry; it stays 0 until bindWord runs and is sent with collect and "more"
     * requests.
     */
    private int wordId = 0;
    /**
     * Pronunciation address from the entry; empty or null makes the audio button use
     * text-to-speech.
     */
    private String audioUrl = null;

    private View mainLayout;
    private View noResultView;
    private TextView wordText;
    private TextView pinyinText;
    private TextView translationText;
    private TextView descText;
    private View collectButton;
    private View descContainer;
    private View descOneContainer;
    private View descTwoContainer;

    /**
     * Held weakly so the popup does not keep the anchor view alive; each show step checks that it
     * is still there.
     */
    private WeakReference<View> anchorRef;

    private Context context;
    private String word;
    private int anchorX;
    private int anchorTop;
    private int anchorBottom;
    private int type;
    /**
     * Side margin of 16 dp in pixels: the window width is the screen width minus twice this, and
     * its x offset is this value.
     */
    private int padding;
    /**
     * Collect state shown by the star, 0 for not collected; any other value shows the selected
     * star.
     */
    private int collected = 0;

    private BubbleLayout bubbleLayout;

    /**
     * Origin of the opening scale animation in bubble coordinates, set by showContent to where the
     * arrow points.
     */
    private int pivotX = 0;
    private int pivotY = 0;

    private boolean dismissed = false;
    /**
     * Vertical screen limits for placement; negative values are replaced in showContent by 0 and
     * the screen height.
     */
    private int minY;
    private int maxY;

    /**
     * Only its reset() is used, from the dismiss listener; null on the span paths.
     */
    private com.jaeger.library.SelectableTextHelper dismissListener;

    public WordPopup(Context context, String word, int type, View anchor, com.jaeger.library.SelectableTextHelper dismissListener, int anchorX, int anchorTop, int anchorBottom, int minY, int maxY) {
        super(context);
        this.context = context;
        this.anchorRef = new WeakReference<View>(anchor);
        this.word = word;
        this.anchorX = anchorX;
        this.anchorTop = anchorTop;
        this.anchorBottom = anchorBottom;
        this.type = type;
        this.minY = minY;
        this.maxY = maxY;

        this.dismissListener = dismissListener;

        this.padding = DensityUtil.dpToPx(context, 16.0F);
        repository = Repository.getInstance();
        dictApi = ApiRepository.getInstance();
        analytics = FirebaseAnalytics.getInstance(context);

        bubbleLayout = (BubbleLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_sample_popup, null);
        // The window stays empty in size until showContent measures the bubble and sets its width
        // and, when needed, its height.
        setContentView(bubbleLayout);

        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(android.R.style.Animation_Dialog);

        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_window_transparent));

        bindViews(bubbleLayout);
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.bg).setOnClickListener(this);
        mainLayout = rootView.findViewById(R.id.rl_main);
        noResultView = rootView.findViewById(R.id.tv_no_result);
        wordText = rootView.findViewById(R.id.text);
        pinyinText = rootView.findViewById(R.id.word_py_tv);
        translationText = rootView.findViewById(R.id.word_en);
        descText = rootView.findViewById(R.id.desc);
        descOneContainer = rootView.findViewById(R.id.desc_1);
        descTwoContainer = rootView.findViewById(R.id.desc_2);
        descContainer = rootView.findViewById(R.id.desc_container);

        collectButton = rootView.findViewById(R.id.collect);
        collectButton.setOnClickListener(this);
        rootView.findViewById(R.id.more).setOnClickListener(this);
        rootView.findViewById(R.id.play_audio_iv).setOnClickListener(this);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.reset();
                }
            }
        });

        // Shows the plain star until the loaded entry gives the real state.
        updateCollectIcon(0);

        // Loading starts last, once every view field the callbacks use is bound.
        loadWord();
    }

    private void bindWord(DictWordSimple data) {
        wordId = data.getId();
        audioUrl = data.getAudio_url();
        wordText.setText(data.getWord());
        // Pinyin is shown in square brackets, for example "[ni hao]".
        pinyinText.setText("[" + data.getPy() + "]");
        translationText.setText(data.getFirst_trans());

        updateCollectIcon(data.getIs_collect());

        // The English description is preferred and the other one is used when it is empty; the
        // block is hidden when both are empty.
        if(StringUtils.isEmpty(data.getDesc_en()) && StringUtils.isEmpty(data.getDesc())) {
            descContainer.setVisibility(View.GONE);
        } else {
            descContainer.setVisibility(View.VISIBLE);
            descText.setText(StringUtils.isEmpty(data.getDesc_en()) ? data.getDesc() : data.getDesc_en());
        }
    }

    private void loadWord() {
        // Type 2 is the text-selection path; the analytics event marks it with is_linkword_query
        // "0".
        if (type == 2) {
            Map<String, String> map = new HashMap<>();
            map.put("link_word", word);
            map.put("is_linkword_query", "0");
            logAction(map);

            ApiRepository.getInstance()
                    .searchDictWord(word)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .throttleWithTimeout(300L, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RequestResult<DictWordSimple>>() {
                        @Override
                        public void accept(RequestResult<DictWordSimple> requestResult) throws Exception {
                            // A reply for a popup that is already being dismissed is dropped, so
                            // it is never shown again.
                            if (dismissed) return;
                            if (requestResult == null) {
                                com.socks.library.KLog.d("requestResult is null object");
                                showContent(false);
                                return;
                            }
                            // Only a success status with data fills the entry; any other status,
                            // and a null result or an error, still shows the popup with the
                            // no-result view.
                            if (requestResult.getStatus() == RequestResult.CODE_SUCCESS && requestResult.getData() != null) {
                                bindWord(requestResult.getData());
                                showContent(true);
                            } else {
                                com.socks.library.KLog.d(requestResult.getStatus() + " --> " + requestResult.getMessage());
                                showContent(false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            com.socks.library.KLog.d(throwable);
                            if (dismissed) return;
                            showContent(false);
                        }
                    });
        } else {
            // The analytics event records only the part before the first dash, while the whole
            // word is sent to getDictSimpleWord with "qa".
            String[] words = word.split("-");
            if (words != null && words.length > 0) {
                Map<String, String> map = new HashMap<>();
                map.put("link_word", words[0]);
                map.put("is_linkword_query", "1");
                logAction(map);
            }
            Repository.getInstance()
                    .getDictSimpleWord(word, "qa")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DictWordSimple>() {
                        @Override
                        public void accept(DictWordSimple dictWordSimple) throws Exception {
                            if (dismissed) return;
                            if (dictWordSimple != null) {
                                bindWord(dictWordSimple);
                                showContent(true);
                            } else {
                                showContent(false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (dismissed) return;
                            com.socks.library.KLog.i("accept", word);
                            showContent(false);
                        }
                    });
        }
    }

    private void showContent(boolean hasResult) {
        if (hasResult) {
            mainLayout.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
        } else {
            mainLayout.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);
        }

        // Making the window focusable just before it is shown lets it take key events.
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The bubble is measured at the popup's width with no height limit so its natural height
        // can be compared with the space above and below the word.
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(context) - padding * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);

        // Matches the width used for measuring, so the measured height fits the window that is
        // shown.
        setWidth(getScreenWidth(context) - padding * 2);

        // Converts the anchor's screen x into bubble coordinates and centres the arrow on it:
        // anchorX 178, padding 48 and arrow width 40 give 110.
        bubbleLayout.setArrowPosition(anchorX - padding - bubbleLayout.getArrowWidth() / 2.0f);
        int bubbleHeight = bubbleLayout.getMeasuredHeight();
        // Space kept between the bubble and the limits, 16 dp in pixels.
        int arrowHeight = DensityUtil.dpToPx(context, 16.0F);

        pivotX = anchorX - padding;

        if (maxY < 0) {
            maxY = WordPopup.getScreenHeight(context);
        }
        if (minY < 0) {
            minY = 0;
        }
        // Prefer below the word, then above it; otherwise use the larger side and limit the height.
        if (anchorBottom + bubbleHeight <= maxY - arrowHeight) {
            pivotY = 0;
            bubbleLayout.setArrowDirection(com.example.bllibrary.ArrowDirection.TOP);
            if (anchorRef.get() != null) {
                showAtAnchor(anchorRef.get(), Gravity.NO_GRAVITY,
                        padding, anchorBottom);
            }
        } else if (anchorTop - bubbleHeight >= minY + arrowHeight) {
            // Above the word the arrow is at the bubble's bottom edge, so the scale starts from
            // there. Example: screen height 2000, arrow space 48, anchor 1460..1500 and bubble
            // 600: below needs 2100 > 1952, above gives top 860 ≥ 48.
            pivotY = bubbleHeight;
            bubbleLayout.setArrowDirection(com.example.bllibrary.ArrowDirection.BOTTOM);
            if (anchorRef.get() != null) {
                showAtAnchor(anchorRef.get(), Gravity.NO_GRAVITY,
                        padding, anchorTop - bubbleHeight);
            }
        } else {
            // Neither side fits whole, so the popup goes on the side with more room and its height
            // is cut to that room minus the arrow space.
            if (maxY - anchorBottom >= anchorTop - minY) {
                setHeight(maxY - anchorBottom - arrowHeight);
                pivotY = 0;
                bubbleLayout.setArrowDirection(com.example.bllibrary.ArrowDirection.TOP);
                if (anchorRef.get() != null) {
                    showAtAnchor(anchorRef.get(), Gravity.NO_GRAVITY,
                            padding, anchorBottom);
                }
            } else {
                int newBubbleHeight = anchorTop - minY - arrowHeight;
                setHeight(newBubbleHeight);
                pivotY = newBubbleHeight;
                bubbleLayout.setArrowDirection(com.example.bllibrary.ArrowDirection.BOTTOM);
                if (anchorRef.get() != null) {
                    showAtAnchor(anchorRef.get(), Gravity.NO_GRAVITY,
                            padding, anchorTop - newBubbleHeight);
                }
            }
        }
    }

    /**
     * Stores the state and swaps the star drawable; called at start, from bindWord and from the
     * collect reply.
     */
    public void updateCollectIcon(int collect) {
        collected = collect;
        if (collected == 0) {
            collectButton.setBackgroundResource(R.drawable.qa_dic_star_default);
        } else {
            collectButton.setBackgroundResource(R.drawable.vocabulary_flashcard_star_selected);
        }
    }

    /**
     * Asks for the opposite of the current state: type 1 when not collected, 0 when collected.
     */
    public void collectWord(final int wordId, final int collectedState) {
        Map<String, Integer> params = new HashMap<>();
        params.put("word_id", wordId);
        if (collectedState == 0) {
            params.put("type", 1);
        } else {
            params.put("type", 0);
        }

        dictApi.collectVocab(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResp) {
                        handleResponse(baseResp);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResponse(BaseResponse baseRequestResult) {
                        if (dismissed) return;
                        // The star flips only when errorCode is 10000; an error or another code
                        // leaves it and collected as they were.
                        if (baseRequestResult.errorCode == 10000) {
                            if (collectedState == 0) {
                                updateCollectIcon(1);
                            } else {
                                updateCollectIcon(0);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the bubble background closes the popup with its fade-out.
        if (id == R.id.bg) {
            dismiss();
        } else if (id == R.id.collect) {
            collectWord(wordId, collected);
        } else if (id == R.id.more) {
            // Opens RouteActivity with route 301 and the entry id, both as a string and as an int,
            // then closes the popup.
            Intent intent = new Intent();
            intent.setClass(context, RouteActivity.class);
            intent.putExtra("need_show_status_bar", true);
            intent.putExtra("route_id", 301);
            intent.putExtra("obj_id", "" + wordId);
            intent.putExtra("dict_word_id", wordId);
            context.startActivity(intent);
            dismiss();
        } else if (id == R.id.play_audio_iv) {
            com.socks.library.KLog.i("", audioUrl);
            // With no audio address the shown word is spoken by text-to-speech, which is also the
            // fallback when playback throws.
            if (StringUtils.isEmpty(audioUrl)) {
                TtsSpeaker.getInstance().speak(wordText.getText().toString());
            } else {
                AudioUtil.getInstance().playWithErrorListener(audioUrl, new AudioUtil.ErrorListener() {
                    @Override
                    public void onException(Exception e) {
                        TtsSpeaker.getInstance().speak(wordText.getText().toString());
                    }
                });
            }
        }
    }

    /**
     * Posts the show to the anchor's message queue; the flag check covers a dismiss that happens
     * between posting and running.
     */
    public void showAtAnchor(final View anchor, final int gravity, final int x, final int y) {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (dismissed) return;
                showAtLocation(anchor, gravity, x, y);
                animateIn();
            }
        });
    }

    private void animateIn() {
        Log.i("test123", "animateIn");

        // Scales from 0 to full size around the arrow's point while fading in, both over 300 ms;
        // fillAfter keeps the final state.
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(0, 1.0f, 0, 1.0f,
                pivotX, pivotY);
        sa.setDuration(300);
        sa.setRepeatCount(0);
        sa.setFillAfter(true);
        AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
        aa.setDuration(300);
        aa.setFillAfter(true);
        set.addAnimation(sa);
        set.addAnimation(aa);
        bubbleLayout.startAnimation(set);
    }
    /**
     * Removes the window at once, without the fade; dismiss calls it when its fade-out ends.
     */
    public void dismissImmediately() {
        Log.i("test123", "superDismiss");
        super.dismiss();
    }

    @Override
    public void dismiss() {
        Log.i("test123", "dismiss " + dismissed);
        // Later calls return here, so the fade-out and removal run at most once.
        if (dismissed) return;

        // Set before the animation, so isPopupShowing turns false and pending callbacks stop while
        // the popup is still visible.
        dismissed = true;

        animateOut(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i("test123", "dismiss 2");

                dismissImmediately();
            }
        });

    }

    private void animateOut(final Animator.AnimatorListener listener) {
        Log.i("test123", "animateOut");

        AlphaAnimation aa = new AlphaAnimation(1.0f, 0f);
        aa.setDuration(300);
        aa.setFillAfter(true);

        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("test123", "onAnimationEnd");
                // Passes the end of the view animation on to the Animator listener; there is no
                // Animator, so it gets null.
                listener.onAnimationEnd(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bubbleLayout.startAnimation(aa);
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Both sizes come from the display metrics in pixels and are used for the popup width and the
     * default lower limit.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sends an "action_log" event with the install id, the current time, action flag 1014 and each
     * given pair as a string; any exception is caught and ignored, so logging never reaches the
     * caller.
     */
    protected void logAction(Map<String, String> params) {
        try {
            Bundle eventParams = new Bundle();
            eventParams.putString("id", PandaApplication.getUuid());
            eventParams.putLong("timestamp", System.currentTimeMillis());
            eventParams.putInt("action_flag", 1014);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                eventParams.putString(entry.getKey(), entry.getValue());
            }

            analytics.logEvent("action_log", eventParams);
        } catch (Exception e) {

        }
    }
}
