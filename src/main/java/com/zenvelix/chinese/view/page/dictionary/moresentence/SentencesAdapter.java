/*
 * Lists example sentences, one row each with pinyin, Chinese, English, an author line and a like
 * count. Play and like taps are forwarded to a listener the fragment supplies. Each holder
 * remembers the position it was last bound to, and its click handler reads that item from the
 * items list. After a sign-in check, a like tap marks the row and the item locally before
 * reporting the id. An item already liked is not counted twice.
 */
package com.zenvelix.chinese.view.page.dictionary.moresentence;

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
    private LayoutInflater inflater;
    /**
     * This list is replaced wholesale by setItems. It may be null, which getItemCount treats as
     * empty.
     */
    List<DictWordSentence> items;
    private AudioUtil player;
    private BaseFragment fragment;
    private SentenceClickListener itemClickListener;

    public SentencesAdapter(Context context, BaseFragment fragment) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
        this.player = AudioUtil.getInstance();
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SentenceViewHolder) holder, position);
    }

    public SentenceViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dict_sentence, parent, false);
        return new SentenceViewHolder(view);
    }

    public void bindHolder(SentenceViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so like counts and flags written into its
     * items are seen by the fragment. notifyDataSetChanged redraws every row.
     */
    public void setItems(List<DictWordSentence> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(SentenceClickListener listener) {
        this.itemClickListener = listener;
    }

    class SentenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView englishText;
        private TextView chineseText;
        private TextView pinyinText;
        private Sound audioButton;
        private ImageView likeIcon;
        private Drawable likeIconDefault;
        private TextView likeCountText;
        private TextView authorText;
        private int position;

        public SentenceViewHolder(View view) {
            super(view);

            this.englishText = view.findViewById(R.id.sentence_en_tv);
            this.chineseText = view.findViewById(R.id.sentence_cn_tv);
            this.pinyinText = view.findViewById(R.id.sentence_py_tv);
            this.audioButton = view.findViewById(R.id.play_audio_iv);
            // Click listeners are set once per holder here, not on each bind, because the holder
            // itself handles every tap and reads its current position.
            this.audioButton.setOnClickListener(this);
            this.likeIcon = view.findViewById(R.id.sentence_like_iv);
            // The icon from the layout is kept so that bind can restore the unliked look on a
            // recycled holder that last showed the pressed icon.
            this.likeIconDefault = this.likeIcon.getDrawable();
            this.likeCountText = view.findViewById(R.id.sentence_like_tv);
            // The like icon and the count text both start the like flow, so tapping either one
            // counts the same.
            this.likeIcon.setOnClickListener(this);
            this.likeCountText.setOnClickListener(this);
            this.authorText = view.findViewById(R.id.sentence_user_tv);
        }

        public void bind(DictWordSentence item, int position) {
            this.position = position;

            pinyinText.setText(item.getSentencePy());
            chineseText.setText(item.getSentenceCn());
            englishText.setText(item.getSentenceEn());
            // Appending "" makes the int count text. A bare int passed to setText would be read as
            // a resource id.
            likeCountText.setText(item.getLikeCount() + "");
            // With no author the row shows a fixed label instead of a name.
            if (item.getAuthor() != null) {
                authorText.setText("By " + item.getAuthor().getName());
            } else {
                authorText.setText("By Panda");
            }
            if (items.get(position).isLiked()) {
                likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
            } else {
                likeIcon.setImageDrawable(likeIconDefault);
            }
        }

        @Override
        public void onClick(View v) {
            // The row view's id selects the action. Play passes the Chinese sentence text, not an
            // audio path, because the fragment speaks it aloud.
            switch (v.getId()) {
                case R.id.play_audio_iv:
                    if (itemClickListener != null) {
                        itemClickListener.onPlayClick(items.get(position).getSentenceCn(), audioButton);
                    }
                    break;
                case R.id.sentence_like_iv:
                case R.id.sentence_like_tv:
                    SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                        @Override
                        public void onGoogleSignIn() {
                            // The icon turns pressed on every Google-branch tap. The count, the
                            // listener call and the liked flag change only for an item not yet
                            // liked: a count of 2 becomes 3 once, and later taps leave it at 3.
                            likeIcon.setImageResource(R.drawable.dictionary_like_pressed);

                            if (!items.get(position).isLiked()) {
                                items.get(position).setLikeCount(items.get(position).getLikeCount() + 1);
                                likeCountText.setText(String.valueOf(items.get(position).getLikeCount()));
                                if (itemClickListener != null) {
                                    itemClickListener.onLikeClick(items.get(position).getId());
                                }
                                items.get(position).setLiked(true);
                            }
                        }

                        @Override
                        public void onFacebookSignIn() {
                            // The Facebook branch leaves the row unchanged and passes the id on to
                            // the fragment's handler.
                            if (itemClickListener != null) {
                                itemClickListener.onLikeClick(items.get(position).getId());
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Implemented by the fragment. onPlayClick gets the sentence text and the row's Sound widget
     * so speech can drive that widget, and onLikeClick gets the item id.
     */
    interface SentenceClickListener {
        void onPlayClick(String text, Sound playButton);

        void onLikeClick(int id);
    }
}
