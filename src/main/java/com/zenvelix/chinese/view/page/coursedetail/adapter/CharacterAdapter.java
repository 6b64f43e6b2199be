/*
 * Shows a list of characters and plays a row's audio when that row is tapped. Each row shows the
 * Chinese text, the bracketed pinyin and the English translation. setCharacters stores the list
 * and refreshes the rows. bind fills a row and installs a click handler that first asks the
 * listener through onItemClick, then plays the audio through the AudioUtil instance, then reports
 * the row's Sound view through onSoundClick. The playing flag is shared by the click handlers and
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
import com.zenvelix.chinese.model.bean.coursedetailbean.CharacterBean;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.util.SoftListenerProxy;
import com.zenvelix.chinese.view.widget.Sound;

import java.util.List;

public class CharacterAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    private Context context;

    private List<CharacterBean> characters;

    protected AdapterListener listener;

    /**
     * True from the moment a click starts audio until the playback callback fires; a click while
     * it is true stops the current audio before starting the new clip.
     */
    private boolean playing;

    AudioUtil audioUtil;

    public CharacterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        audioUtil = AudioUtil.getInstance();
        // onShow is handled as finished playback and onHide as failed playback; both clear
        // playing, so the next click starts without stopping anything.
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

    public void setCharacters(List<CharacterBean> characters) {
        this.characters = characters;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_coursedetail_character, parent, false);
        return new CharacterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bind errors are logged and swallowed, so a row whose bind fails can keep the text its
        // recycled views already held.
        try {
            ((CharacterViewHolder) holder).bind(position);
        } catch (Exception e) {
            e.printStackTrace();
            com.socks.library.KLog.e(e.getMessage());
        }
    }

    /**
     * Returns this so the call can be chained after construction; click handlers read the field
     * when they run, so a listener set later is still seen by them.
     */
    public CharacterAdapter setListener(@NonNull AdapterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setCharacters is first called, shows no rows.
        if (characters != null) {
            return characters.size();
        } else {
            return 0;
        }
    }

    class CharacterViewHolder extends RecyclerView.ViewHolder {
        TextView chineseTv;

        TextView pinyinTv;

        TextView translateTv;

        Sound voiceIv;

        LinearLayout rightLayout;

        View itemView;

        public CharacterViewHolder(View itemView) {
            super(itemView);
            chineseTv = itemView.findViewById(R.id.chinese_tv);
            pinyinTv = itemView.findViewById(R.id.pinyin_tv);
            translateTv = itemView.findViewById(R.id.translate_tv);
            voiceIv = itemView.findViewById(R.id.voice_iv);
            rightLayout = itemView.findViewById(R.id.right_ll);
            this.itemView = itemView;
        }

        public void bind(final int position) throws Exception {
            CharacterBean character = characters.get(position);
            //left data
            chineseTv.setText(character.getCharacterCn());
            // The pinyin is wrapped in brackets, so "ni" becomes "[ni]".
            pinyinTv.setText("[" + character.getCharacterPy() + "]");
            translateTv.setText(character.getCharacterEnTrans());

            // The handler captures this bind's position and reads the list as it is at click time;
            // with no listener, or when onItemClick returns false, the click ends before anything
            // plays.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不执行后面代码
                    if (listener != null ? !listener.onItemClick(v, position) : true)
                        return;

                    //针对多个音频情况，如果voice正在播放就丢弃，响应下一个voice播放，
                    if (playing) {
                        // Stopping first keeps two clips from overlapping; playing then stays true
                        // for the new clip.
                        audioUtil.stopPlayback();
                        playing = false;
                        playing = true;
                        audioUtil.play(characters.get(position).getAudioPath());
                    } else {
                        playing = true;
                        audioUtil.play(characters.get(position).getAudioPath());
                    }

                    // onSoundClick gets this row's Sound view after playback has been requested;
                    // its return value is ignored.
                    if (listener != null)
                        listener.onSoundClick(voiceIv);
                }
            });
        }
    }
}
