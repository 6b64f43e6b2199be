/*
 * Lists up to two recorded pronunciations of a word, and each row shows its author, like count and
 * like state. setPronunciations swaps in the list and redraws. Each holder binds its item and
 * registers itself for taps on the play area and the like area. A play tap passes the item's audio
 * path and the row's Sound widget to the PronItemListener. A like tap first goes through
 * SignInManager, and the callback it chooses decides whether the count and icon change locally
 * before the listener is told.
 */
package com.zenvelix.chinese.view.page.dictionary.dictdetail;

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
    private BaseFragment fragment;
    /**
     * Replaced whole by setPronunciations and may become null, which getItemCount treats as empty.
     * Holders change the like count and liked flag of these items in place.
     */
    List<DictWordAudio> pronunciations;
    private LayoutInflater inflater;
    private PronItemListener itemClickListener;
    private AudioUtil audioUtil;

    public PronAdapter(Context context, BaseFragment fragment) {
        this.context = context;
        this.pronunciations = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.audioUtil = AudioUtil.getInstance();
        this.fragment = fragment;
    }

    public PronViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dict_pron, parent, false);
        return new PronViewHolder(view);
    }

    public void bindViewHolder(PronViewHolder holder, int position) {
        holder.bind(pronunciations.get(position), position);
    }

    public void setPronunciations(List<DictWordAudio> pronunciations) {
        this.pronunciations = pronunciations;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (pronunciations == null) {
            return 0;
        }
        if (pronunciations.size() > 2) {
            return 2;
        } else {
            return pronunciations.size();
        }
    }

    public void setOnItemClickListener(PronItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class PronViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout playLayout;
        private TextView authorView;
        private LinearLayout likeLayout;
        private TextView likeCountView;
        private ImageView likeIcon;
        private Drawable unlikedIcon;
        private Sound audioButton;
        private int position;

        public PronViewHolder(View itemView) {
            super(itemView);
            playLayout = (RelativeLayout) itemView.findViewById(R.id.play_rl);
            authorView = (TextView) itemView.findViewById(R.id.pron_user_tv);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.pron_like_ll);
            likeCountView = (TextView) itemView.findViewById(R.id.pron_like_tv);
            likeIcon = (ImageView) itemView.findViewById(R.id.pron_like_iv);
            // Taken from the freshly inflated layout before any bind, so a recycled row that
            // showed the pressed icon can be reset to the original unliked image.
            unlikedIcon = likeIcon.getDrawable();
            audioButton = (Sound) itemView.findViewById(R.id.play_audio_iv);
        }

        public void bind(Object data, int position) {
            this.position = position;
            // Listeners are set on every bind, and this holder's position field tells onClick
            // which item it belongs to.
            playLayout.setOnClickListener(this);
            if (pronunciations.get(position).getAuthor_profile() != null) {
                // Gender 0 is shown as male and any other value as female, so a profile with
                // gender 1 reads "By " + pinyin + "(female)".
                String gender = pronunciations.get(position).getAuthor_profile().getGender() == 0 ?
                        "male" : "female";
                String author = "By " + pronunciations.get(position).getAuthor_profile().getCn_pinyin()
                        + "(" + gender + ")";
                authorView.setText(author);
            } else {
                // Items with no author profile get a fixed default author label.
                authorView.setText("By ExampleApp");
            }

            likeLayout.setOnClickListener(this);
            // Concatenating with an empty string passes text, not an int, to setText, which would
            // otherwise treat the number as a string resource id.
            likeCountView.setText("" + pronunciations.get(position).getLikeCount());

            // A liked item shows the pressed icon; an unliked item gets the icon from the layout.
            if (pronunciations.get(position).isLiked()) {
                likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
            } else {
                likeIcon.setImageDrawable(unlikedIcon);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_rl:
                    if (itemClickListener != null) {
                        // The row's Sound widget goes along with the audio path. Nothing happens
                        // if no listener is set.
                        itemClickListener.onPlay(pronunciations.get(position).getAudioPath(), audioButton);
                    }
                    break;
                case R.id.pron_like_ll:
                    // Local like handling depends on which SignInManager callback runs, not on any
                    // check in this adapter.
                    SignInManager.checkLoginStatus(new SignInManager.SignInCallback() {
                        @Override
                        public void onGoogleSignIn() {
                            // The pressed icon is set even when the item was already liked. For an
                            // unliked item with 4 likes, the count becomes 5 on the item and the
                            // label, the listener gets the id, and the item is marked liked, so a
                            // second tap does not count again.
                            likeIcon.setImageResource(R.drawable.dictionary_like_pressed);
                            if (!pronunciations.get(position).isLiked()) {
                                pronunciations.get(position).setLikeCount(pronunciations.get(position).getLikeCount() + 1);
                                likeCountView.setText(String.valueOf(pronunciations.get(position).getLikeCount()));
                                if (itemClickListener != null) {
                                    itemClickListener.onLike(pronunciations.get(position).getId());
                                }
                                pronunciations.get(position).setLiked(true);
                            }
                        }

                        @Override
                        public void onFacebookSignIn() {
                            // This branch only notifies the listener. The icon, count and liked
                            // flag of the item stay as they were.
                            if (itemClickListener != null) {
                                itemClickListener.onLike(pronunciations.get(position).getId());
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Package-private callbacks that an owner in this package sets through setOnItemClickListener.
     */
    interface PronItemListener {
        void onPlay(String path, Sound audioButton);

        void onLike(int audioID);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PronViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
