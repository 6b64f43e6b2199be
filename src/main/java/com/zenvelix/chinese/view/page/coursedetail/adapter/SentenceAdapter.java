/*
 * Shows dialogue sentences and plays a sentence's audio through playWithSpeed. Each row pairs
 * Chinese and pinyin segments in a CChPyTextView above an English line. Playback starts when
 * either the row's right area or its sound icon is tapped. setSentences stores the list and
 * refreshes the rows. Unlike the word and character lists, taps are not filtered through
 * onItemClick, so both handlers always play. The playing flag is shared by the click handlers and
 * by the playback callback registered in the constructor, which clears the flag and forwards done
 * or error to the listener.
 */
package com.zenvelix.chinese.view.page.coursedetail.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.listener.VisibilityListener;
import com.zenvelix.chinese.model.bean.ChatMessage;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.LessonUtils;
import com.zenvelix.chinese.util.SoftListenerProxy;
import com.zenvelix.chinese.view.widget.CChPyTextView;
import com.zenvelix.chinese.view.widget.Sound;

import java.util.ArrayList;
import java.util.List;

public class SentenceAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    private Context context;

    private List<ChatMessage> sentences;

    protected AdapterListener listener;

    /**
     * True from a tap that starts audio until the playback callback fires; a tap while it is true
     * stops the current clip first.
     */
    private boolean playing;

    AudioUtil audioUtil;

    public SentenceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        audioUtil = AudioUtil.getInstance();
        // onShow is handled as finished playback and onHide as failed playback; both reset playing
        // so the next tap needs no stop.
        audioUtil.setPlayListener(new SoftListenerProxy(new VisibilityListener() {
            @Override
            public void onShow() {
                playing = false;
                if (listener != null)
                    listener.onPlayDone();
            }

            @Override
            public void onHide() {
                playing = false;
                if (listener != null)
                    listener.onPlayError();
                com.socks.library.KLog.e("------ 读Word出错");
            }
        }));
    }

    public void setSentences(List<ChatMessage> sentences) {
        this.sentences = sentences;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_coursedetail_sentence, parent, false);
        return new SentenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any bind failure is only printed, and the row keeps whatever its recycled views held.
        try {
            ((SentenceViewHolder) holder).bind(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this for chaining; both click handlers read the field when they run, so a listener
     * set later still receives their calls.
     */
    public SentenceAdapter setListener(@NonNull AdapterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (sentences != null) {
            return sentences.size();
        } else {
            return 0;
        }
    }

    class SentenceViewHolder extends RecyclerView.ViewHolder {
        CChPyTextView pyTextView;

        TextView enTv;

        Sound voiceIv;

        LinearLayout rightLayout;

        public SentenceViewHolder(View itemView) {
            super(itemView);
            pyTextView = itemView.findViewById(R.id.chpy_tv);
            enTv = itemView.findViewById(R.id.en_tv);
            voiceIv = itemView.findViewById(R.id.voice_iv);
            rightLayout = itemView.findViewById(R.id.right_ll);
        }

        public void bind(final int position) throws Exception {
            final ChatMessage sentence = sentences.get(position);

            //left data
            ArrayList<String> cns = LessonUtils.splitToList(sentences.get(position).getComposeCn(), "/");
            // The Chinese and pinyin come as strings split with the same "/" separator, and the
            // two lists are passed to the view together.
            ArrayList<String> pys = LessonUtils.splitToList(sentences.get(position).getComposePy(), "/");

            pyTextView.setTexts(cns, pys);
            enTv.setText(sentence.getEnglish());

            // A tap on the right area reports onSoundClick before it starts playback.
            rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onSoundClick(voiceIv);

                    //针对多个音频情况，如果voice正在播放就丢弃，响应下一个voice播放，
                    if (playing) {
                        // Stopping first keeps two sentences from overlapping; playing stays true
                        // for the new clip.
                        audioUtil.stopPlayback();
                        playing = false;
                        playing = true;
                        audioUtil.playWithSpeed(sentences.get(position).getAudioPath());
                    } else {
                        playing = true;
                        audioUtil.playWithSpeed(sentences.get(position).getAudioPath());
                    }
                }
            });
            // The icon's own handler plays first and reports onSoundClick afterwards; neither
            // handler consults onItemClick.
            voiceIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //针对多个音频情况，如果voice正在播放就丢弃，响应下一个voice播放，
                    if (playing) {
                        // Same stop-then-play order as the right-area handler, using the list as
                        // it is at tap time.
                        audioUtil.stopPlayback();
                        playing = false;
                        playing = true;
                        audioUtil.playWithSpeed(sentences.get(position).getAudioPath());
                    } else {
                        playing = true;
                        audioUtil.playWithSpeed(sentences.get(position).getAudioPath());
                    }

                    if (listener != null)
                        listener.onSoundClick(voiceIv);
                }
            });
        }
    }
}
