/*
 * Lists pronunciation recordings, one row each with an author line, a like count and a like icon,
 * and forwards play and like taps to a listener the fragment supplies. Each holder remembers the
 * position it was last bound to, and its click handler reads the item at that position from the
 * items list. After a sign-in check, a like tap first updates the row and the item locally and
 * then reports the id. An item already liked is not counted again.
 */
package com.zenvelix.chinese.view.page.dictionary.morepron;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordAudio;
import com.zenvelix.chinese.util.AudioUtil;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.SignInManager;
import com.zenvelix.chinese.view.widget.Sound;

import java.util.ArrayList;
import java.util.List;

public class PronAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This list is replaced wholesale by setItems. It may be null, which getItemCount treats as
     * empty.
     */
    List<DictWordAudio> items;
    private AudioUtil player;
    private BaseFragment fragment;
    private PronItemClickListener itemClickListener;

    public PronAdapter(Context context, BaseFragment fragment) {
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
        bindHolder((PronViewHolder) holder, position);
    }

    public PronViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dict_pron, parent, false);
        return new PronViewHolder(view);
    }

    public void bindHolder(PronViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    /**
     * Stores the given list itself, so changes made here to its items are visible to whoever
     * passed it in. notifyDataSetChanged redraws every row.
     */
    public void setItems(List<DictWordAudio> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(PronItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class PronViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout playRow;
        private TextView authorText;
        private LinearLayout likeRow;
        private TextView likeCountText;
        private ImageView likeIcon;
        private Drawable likeIconDefault;
        private Sound audioButton;
        private int position;

        public PronViewHolder(View view) {
            super(view);

            this.playRow = view.findViewById(R.id.play_rl);
            this.authorText = view.findViewById(R.id.pron_user_tv);
            this.likeRow = view.findViewById(R.id.pron_like_ll);
            this.likeCountText = view.findViewById(R.id.pron_like_tv);
            this.likeIcon = view.findViewById(R.id.pron_like_iv);
            // The layout's icon is captured once here so that bind can restore the unliked look on
            // a recycled holder that last showed the pressed icon.
            this.likeIconDefault = this.likeIcon.getDrawable();
            this.audioButton = view.findViewById(R.id.play_audio_iv);
        }

        /**
         * The item argument is ignored, and every field is read from items at the given position.
         * Listeners are set again on each bind, which changes nothing because the holder is always
         * the listener.
         */
        public void bind(Object item, int position) {
            this.position = position;
            playRow.setOnClickListener(PronViewHolder.this);
            if (items.get(position).getAuthor_profile() != null) {
                // A gender of 0 reads as male and any other value as female, so gender 1 gives "By
                // <pinyin>(female)". Without an author profile a fixed label is shown.
                String gender = items.get(position).getAuthor_profile().getGender() == 0 ? "male" : "female";
                authorText.setText("By " + items.get(position).getAuthor_profile().getCn_pinyin() + "(" + gender + ")");
            } else {
                authorText.setText("By Lingoleaf");
            }
            likeRow.setOnClickListener(PronViewHolder.this);
            // Appending "" turns the int count into text. Passing a bare int to setText would be
            // taken as a resource id.
            likeCountText.setText(items.get(position).getLikeCount() + "");
            if (items.get(position).isLiked()) {
                likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
            } else {
                likeIcon.setImageDrawable(likeIconDefault);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // position is the one recorded by the latest bind, so the tap acts on the item this
            // row currently shows.
            if (id == R.id.play_rl) {
                if (itemClickListener != null) {
                    itemClickListener.onPlayClick(items.get(position).getAudioPath(), audioButton);
                }
            } else if (id == R.id.pron_like_ll) {
                SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                    @Override
                    public void onGoogleSignIn() {
                        // The icon turns pressed on every Google-branch tap. The count, the
                        // listener call and the liked flag change only for an item not yet liked:
                        // a count of 5 becomes 6 once, and later taps leave it at 6.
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
                        // The Facebook branch leaves the row unchanged and passes the id straight
                        // on to the fragment's handler.
                        if (itemClickListener != null) {
                            itemClickListener.onLikeClick(items.get(position).getId());
                        }
                    }
                });
            }
        }
    }

    /**
     * Implemented by the fragment. onPlayClick gets the row's audio path and its Sound widget so
     * playback can drive that widget, and onLikeClick gets the item id.
     */
    interface PronItemClickListener {
        void onPlayClick(String url, Sound playButton);

        void onLikeClick(int id);
    }
}
