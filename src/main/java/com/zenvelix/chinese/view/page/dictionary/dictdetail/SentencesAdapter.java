/*
 * Lists up to three example sentences of a word, each with pinyin, Chinese and English text, an
 * author, a like count and a like state. setSentences swaps in the list and redraws. Each holder
 * registers its play button, like icon and like count as click targets once, when built, and bind
 * fills the texts for its position. Play passes the sentence's Chinese text and the row's Sound
 * widget to the SentenceItemListener. A like first goes through SignInManager, and the callback it
 * chooses decides whether local state changes.
 */
package com.zenvelix.chinese.view.page.dictionary.dictdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordSentence;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.widget.Sound;

import java.util.ArrayList;
import java.util.List;

public class SentencesAdapter extends RecyclerView.Adapter {

    private Context context;
    private BaseFragment fragment;
    /**
     * Replaced whole by setSentences and may become null, which getItemCount treats as empty.
     * Holders change the like count and liked flag of these items in place.
     */
    List<DictWordSentence> sentences;
    private LayoutInflater inflater;
    private SentenceItemListener itemClickListener;
    private AudioUtil audioUtil;

    public SentencesAdapter(Context context, BaseFragment fragment) {
        this.context = context;
        this.sentences = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.audioUtil = AudioUtil.getInstance();
        this.fragment = fragment;
    }

    public SentenceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dict_sentence, parent, false);
        return new SentenceViewHolder(view);
    }

    public void bindViewHolder(SentenceViewHolder holder, int position) {
        holder.bind(sentences.get(position), position);
    }

    public void setSentences(List<DictWordSentence> sentences) {
        this.sentences = sentences;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (sentences == null) {
            return 0;
        }
        if (sentences.size() > 3) {
            return 3;
        } else {
            return sentences.size();
        }
    }

    public void setOnItemClickListener(SentenceItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Package-private. The owner sets it through setOnItemClickListener, and each call site checks
     * it for null.
     */
    interface SentenceItemListener {
        void onPlay(String text, Sound audioButton);

        void onLike(int id);
    }

    class SentenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView pinyinView;
        private TextView chineseView;
        private TextView englishView;
        private ImageView likeIcon;
        private Drawable unlikedIcon;
        private TextView likeCountView;
        private Sound audioButton;
        private TextView authorView;
        private int position;

        public SentenceViewHolder(View itemView) {
            super(itemView);
            englishView = (TextView) itemView.findViewById(R.id.sentence_en_tv);
            chineseView = (TextView) itemView.findViewById(R.id.sentence_cn_tv);
            pinyinView = (TextView) itemView.findViewById(R.id.sentence_py_tv);
            audioButton = (Sound) itemView.findViewById(R.id.play_audio_iv);
            // Click targets are registered here, once per holder. bind only updates position, so
            // onClick reads the item the holder was last bound to.
            audioButton.setOnClickListener(this);
            likeIcon = (ImageView) itemView.findViewById(R.id.sentence_like_iv);
            // Captured before any bind so a recycled row can go back from the pressed icon to the
            // layout's own image.
            unlikedIcon = likeIcon.getDrawable();
            likeCountView = (TextView) itemView.findViewById(R.id.sentence_like_tv);
            likeIcon.setOnClickListener(this);
            likeCountView.setOnClickListener(this);
            authorView = (TextView) itemView.findViewById(R.id.sentence_user_tv);
        }

        public void bind(DictWordSentence sentence, int position) {
            this.position = position;
            pinyinView.setText(sentence.getSentencePy());
            chineseView.setText(sentence.getSentenceCn());
            englishView.setText(sentence.getSentenceEn());
            // Empty-string concatenation makes setText take text rather than treat the count as a
            // resource id.
            likeCountView.setText("" + sentence.getLikeCount());

            if (sentence.getAuthor() != null) {
                String author = "By " + sentence.getAuthor().getName();
                authorView.setText(author);
            } else {
                // Sentences without an author get a fixed default label.
                authorView.setText("By Panda");
            }

            // This reads the same item as the sentence parameter. An unliked item gets the icon
            // from the inflated layout back.
            if (sentences.get(position).isLiked()) {
                likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
            } else {
                likeIcon.setImageDrawable(unlikedIcon);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The listener receives the Chinese sentence text for playback, not an audio path.
                case R.id.play_audio_iv:
                    if (itemClickListener != null) {
                        itemClickListener.onPlay(sentences.get(position).getSentenceCn(), audioButton);
                    }
                    break;
                // The icon and the count label both lead to the same like handling.
                case R.id.sentence_like_iv:
                case R.id.sentence_like_tv:
                    SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                        @Override
                        public void onGoogleSignIn() {
                            // Sets the pressed icon even if the sentence was already liked. An
                            // unliked sentence with 2 likes goes to 3 on the item and the label,
                            // the listener gets its id, and the liked flag is set so later taps
                            // add nothing.
                            likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
                            if (!sentences.get(position).isLiked()) {
                                sentences.get(position).setLikeCount(sentences.get(position).getLikeCount() + 1);
                                likeCountView.setText(String.valueOf(sentences.get(position).getLikeCount()));
                                if (itemClickListener != null) {
                                    itemClickListener.onLike(sentences.get(position).getId());
                                }
                                sentences.get(position).setLiked(true);
                            }
                        }

                        @Override
                        public void onFacebookSignIn() {
                            // Only the listener is notified here. The icon, count and flag of the
                            // item are left unchanged.
                            if (itemClickListener != null) {
                                itemClickListener.onLike(sentences.get(position).getId());
                            }
                        }
                    });
                    break;
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SentenceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
