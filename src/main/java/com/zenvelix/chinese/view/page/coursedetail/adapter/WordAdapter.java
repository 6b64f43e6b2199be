/*
 * Shows vocabulary words and plays a word's audio through playWithSpeed when its row is tapped and
 * the listener allows it. Each row shows the Chinese text, the bracketed pinyin and the English
 * translation. setWords stores the list and refreshes the rows. The click handler asks onItemClick
 * first, then plays, then reports the row's Sound view through onSoundClick. The playing flag is
 * shared by the click handlers and by the playback callback registered in the constructor, which
 * clears the flag and forwards done or error to the listener.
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
import com.zenvelix.chinese.model.bean.coursedetailbean.WordBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.SoftListenerProxy;
import com.zenvelix.chinese.view.widget.Sound;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    private Context context;

    private List<WordBean> words;

    protected AdapterListener listener;

    private boolean playing;

    AudioUtil audioUtil;

    public WordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Starts as not playing, so the first tap plays without stopping anything.
        playing = false;
        audioUtil = AudioUtil.getInstance();
        // onShow is handled as finished playback and onHide as failed playback; both clear playing
        // before the listener is told.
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
                com.socks.library.KLog.e("------ 读Character出错");
            }
        }));
    }

    public void setWords(List<WordBean> words) {
        this.words = words;
        // A failure while notifying observers is printed and swallowed; the new list stays stored
        // either way.
        try {
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_coursedetail_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bind errors are only printed, so a failing row can keep a recycled row's text.
        try {
            ((WordViewHolder) holder).bind(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this for chaining; handlers read the field at click time.
     */
    public WordAdapter setListener(@NonNull AdapterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        // No rows until setWords supplies a non-null list.
        if (words != null) {
            return words.size();
        } else {
            return 0;
        }
    }

    class WordViewHolder extends RecyclerView.ViewHolder {
        TextView chineseTv;

        TextView pinyinTv;

        TextView translateTv;

        Sound voiceIv;

        LinearLayout rightLayout;

        View itemView;

        public WordViewHolder(View itemView) {
            super(itemView);
            chineseTv = itemView.findViewById(R.id.chinese_tv);
            pinyinTv = itemView.findViewById(R.id.pinyin_tv);
            translateTv = itemView.findViewById(R.id.translate_tv);
            voiceIv = itemView.findViewById(R.id.voice_iv);
            rightLayout = itemView.findViewById(R.id.right_ll);
            this.itemView = itemView;
        }

        public void bind(final int position) throws Exception {
            final WordBean word = words.get(position);
            //left data
            chineseTv.setText(word.getWordCn());
            // The pinyin is wrapped in brackets, so "hao" shows as "[hao]".
            pinyinTv.setText("[" + word.getWordPy() + "]");
            translateTv.setText(word.getWordEnTrans());

            // The handler captures this bind's position; with no listener, or when onItemClick
            // returns false, the click ends and nothing plays.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不执行后面代码
                    if (listener != null ? !listener.onItemClick(v, position) : true)
                        return;

                    //针对多个音频情况，如果voice正在播放就丢弃，响应下一个voice播放，
                    if (playing) {
                        // Stopping first keeps two clips from overlapping; playing stays true for
                        // the new clip.
                        audioUtil.stopPlayback();
                        playing = false;
                        playing = true;
                        audioUtil.playWithSpeed(words.get(position).getAudioPath());
                    } else {
                        playing = true;
                        audioUtil.playWithSpeed(words.get(position).getAudioPath());
                    }

                    // onSoundClick receives this row's Sound view after playback has been
                    // requested; its result is ignored.
                    if (listener != null)
                        listener.onSoundClick(voiceIv);
                }
            });
        }
    }
}
