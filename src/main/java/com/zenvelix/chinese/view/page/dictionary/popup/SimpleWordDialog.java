/*
 * A bottom dialog that fetches a short dictionary entry for a slug and language, fills in the
 * word, pinyin, first translation and description, then shows itself and speaks the word. The
 * constructor binds the views, and binding starts the load, so the dialog appears only once the
 * repository returns a non-null entry. The loaded id, collect state and audio URL are kept in
 * fields for onClick. Tapping the background dismisses the dialog, "more" opens a route activity
 * for the word, the audio icon plays the URL or falls back to text-to-speech, and the star toggles
 * the collected state through the repository.
 */
package com.zenvelix.chinese.view.page.dictionary.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordSimple;
import com.zenvelix.chinese.model.source.Repository;
import com.zenvelix.chinese.base.BaseResponse;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.util.TtsSpeaker;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.widget.dialog.BaseDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 词语简易释义弹框
 */

public class SimpleWordDialog extends BaseDialog implements View.OnClickListener {
    private TextView wordTv;
    private TextView pinyinTv;
    private TextView englishTv;
    private TextView descTv;
    private ImageView collectIv;
    private View descView1;
    private View descView2;
    private View moreView;
    /**
     * A value of 1 means the word is collected, and any other value means it is not. It is set by
     * the load result and by setCollectState.
     */
    private int collectState;

    private String slug;
    private String language;
    private boolean showMore;
    /**
     * Stays 0 until a load succeeds; the "more" intent and the collect toggle both send this
     * value.
     */
    private int wordId = 0;

    private String audioUrl = null;

    public SimpleWordDialog(Context context, String slug, String language, boolean showMore) {
        super(context, true);

        this.slug = slug;
        this.language = language;
        this.showMore = showMore;

        // The fields must be assigned before this call, because bindViews reads showMore and then
        // loadWord reads slug and language.
        bindViews(contentView);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.dialog_simple_word, null);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.bg).setOnClickListener(this);

        collectIv = view.findViewById(R.id.collect_iv);
        wordTv = view.findViewById(R.id.text);
        pinyinTv = view.findViewById(R.id.word_py_tv);
        englishTv = view.findViewById(R.id.word_en);
        descTv = view.findViewById(R.id.desc);
        descView1 = view.findViewById(R.id.desc_1);
        descView2 = view.findViewById(R.id.desc_2);

        moreView = view.findViewById(R.id.more);
        // When showMore is false, the "more" view is gone and cannot be clicked.
        moreView.setVisibility(showMore ? View.VISIBLE : View.GONE);
        moreView.setOnClickListener(this);

        view.findViewById(R.id.play_audio_iv).setOnClickListener(this);

        loadWord();
    }

    private void bind(DictWordSimple word) {
        wordTv.setText(word.getWord());
        setCollectState(word.getIs_collect());
        // The star gets its click listener only after an entry is bound, so a toggle cannot run
        // before wordId holds the loaded id.
        collectIv.setOnClickListener(this);

        pinyinTv.setText(word.getPy());
        englishTv.setText(word.getFirst_trans());

        // The English description wins when present. If both descriptions are empty, the
        // description text and both of its surrounding views are hidden.
        if (StringUtils.isEmpty(word.getDesc_en()) && StringUtils.isEmpty(word.getDesc())) {
            descTv.setVisibility(View.GONE);
            descView1.setVisibility(View.GONE);
            descView2.setVisibility(View.GONE);
        } else {
            descTv.setText(StringUtils.isEmpty(word.getDesc_en()) ? word.getDesc() : word.getDesc_en());
        }
    }

    /**
     * 加载单个词语
     */
    private void loadWord() {
        com.socks.library.KLog.i("slug", slug);
        // The result is delivered on the main thread because bind touches views. On error, or on a
        // null result, nothing is bound and show is never called, so the dialog stays hidden.
        Repository.getInstance().getDictSimpleWord(slug, language)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DictWordSimple>() {
                    @Override
                    public void accept(DictWordSimple dictWordSimple) throws Exception {
                        if (dictWordSimple != null) {
                            // These fields are stored before bind and show so that the click
                            // handlers see the loaded values.
                            wordId = dictWordSimple.getId();
                            collectState = dictWordSimple.getIs_collect();
                            audioUrl = dictWordSimple.getAudio_url();

                            bind(dictWordSimple);
                            show();
                            TtsSpeaker.getInstance().speak(dictWordSimple.getWord());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg:
                dismiss();
                break;
            case R.id.more:
                Intent intent = new Intent();
                intent.setClass(context, RouteActivity.class);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 301);
                // The word id goes out twice, once as a string and once as an int, under two
                // different extras.
                intent.putExtra("obj_id", wordId + "");
                intent.putExtra("dict_word_id", wordId);
                context.startActivity(intent);

                dismiss();
                break;
            case R.id.play_audio_iv:
                com.socks.library.KLog.i("", audioUrl);
                if (!StringUtils.isEmpty(audioUrl)) {
                    // If playback raises an exception, the displayed word text is spoken instead,
                    // which is the same fallback used when no URL exists.
                    AudioUtil.getInstance().playWithErrorListener(audioUrl, new AudioUtil.ErrorListener() {
                        @Override
                        public void onException(Exception exception) {
                            TtsSpeaker.getInstance().speak(wordTv.getText().toString());
                        }
                    });
                } else {
                    TtsSpeaker.getInstance().speak(wordTv.getText().toString());
                }
                break;
            case R.id.collect_iv:
                // Passes the current field values; being the last case, it needs no break.
                toggleCollect(wordId, collectState);
        }
    }

    /**
     * 单词(收藏-取消收藏)
     */
    @SuppressLint("CheckResult")
    public void toggleCollect(int wordId, int collectState) {  //type 0-取消 1-收藏
        final Map<String, Integer> map = new HashMap<>();
        map.put("word_id", wordId);

        // The request type is the opposite of the current state, so any nonzero state sends 0 to
        // remove the word and 0 sends 1 to collect it.
        if (collectState == 0) {
            map.put("type", 1);
        } else {
            map.put("type", 0);
        }
        // Unlike loadWord, no schedulers are set here, so the callback runs on whatever thread the
        // observable from collectVocab emits on.
        Repository.getInstance().collectVocab(map)
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        // Only errorCode 10000 flips the star. The direction comes from the
                        // collectState parameter captured at call time, not from the field.
                        if (baseResponse.errorCode == 10000) {
                            if (collectState == 0) {
                                setCollectState(1);
                            } else {
                                setCollectState(0);
                            }
                        } else {
                            int errorCode = baseResponse.errorCode;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * The null check covers calls made before bindViews has assigned the star view.
     */
    protected void setCollectState(int state) {
        this.collectState = state;
        if (collectIv != null) {
            if (state == 1) {
                collectIv.setImageResource(R.drawable.vocabulary_flashcard_star_selected);
            } else {
                collectIv.setImageResource(R.drawable.qa_dic_star_default);
            }
        }
    }

    @Override
    protected int getThemeResId() {
        return R.style.BottomDialog;
    }
}
