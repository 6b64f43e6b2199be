/*
 * Displays a list of users as rows with an avatar, a name, a course-level icon and answer counts,
 * and reports throttled row taps to a listener. setUsers copies the caller's list into the
 * adapter's own list and redraws every row. Each ViewHolder is an inner class, so when a tap
 * arrives it reads that same list and the adapter's listener, using the holder's current adapter
 * position. bind sets every view it touches, since RecyclerView reuses holders for different
 * users.
 */
package com.zenvelix.chinese.view.page.home.user.profile.follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import rx.functions.Action1;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding.view.RxView;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.UserProfileBean;
import com.zenvelix.chinese.util.UserLevelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserRecycleAdapter extends RecyclerView.Adapter<UserRecycleAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private int type;
    /**
     * The adapter owns this list from construction on; setUsers refills it in place, so getUsers
     * returns the same instance the rows are bound from.
     */
    List<UserProfileBean> users;
    Context context;
    UserItemClickListener listener;

    public UserRecycleAdapter(Context context, int type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        users = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_follow_user, parent, false);
        return new ViewHolder(view, context);
    }

    public void bindItem(ViewHolder viewHolder, int position) {
        UserProfileBean user = users.get(position);
        viewHolder.bind(user);
    }

    /**
     * The caller's items are copied, so later changes to the caller's list are not seen until
     * setUsers is called again; the argument must not be null, as addAll throws on null.
     */
    public void setUsers(List<UserProfileBean> users) {
        if (this.users != null) {
            this.users.clear();
            this.users.addAll(users);
            notifyDataSetChanged();
        }
    }

    public List<UserProfileBean> getUsers() {
        return users;
    }

    /**
     * The listener is read at tap time, so it can be set after rows are already bound.
     */
    public void setOnItemClickListener(UserItemClickListener listener) {
        this.listener = listener;
    }

    public interface UserItemClickListener {
        public void onItemClick(UserProfileBean user, View itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private Context context;
        private ImageView icon;
        private TextView nameView;
        private TextView questionCount;
        private TextView answerCount;
        private TextView bestAnswerCount;
        private ImageView levelIcon;


        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.rootView = itemView;

            // Item clicks, throttled to one per 3 seconds
            RxView.clicks(rootView)
                    .throttleFirst(3000L, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The position is looked up when the tap arrives rather than at bind
                            // time, so it follows moved rows, and NO_POSITION, seen while a
                            // removal or data change is not yet laid out, is skipped. With
                            // throttleFirst, taps at 0 ms and 1500 ms give one event and a tap at
                            // 3200 ms gives another.
                            int position = getAdapterPosition();
                            if (listener != null && position != RecyclerView.NO_POSITION) {
                                listener.onItemClick(users.get(position), rootView);
                            }
                        }
                    });


            this.context = context;
            icon = (ImageView) itemView.findViewById(R.id.user_icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.user_name_tv);
            levelIcon = (ImageView) itemView.findViewById(R.id.chinese_level_tv);
            bestAnswerCount = (TextView) itemView.findViewById(R.id.bast_answer_count);
            answerCount = (TextView) itemView.findViewById(R.id.answer_count_tv);
            questionCount = (TextView) itemView.findViewById(R.id.question_count_tv);
        }

        public void bind(UserProfileBean user) {
            if (user == null) return;
            // Without an image set or a medium size, the row falls back to the default avatar.
            if (user.getImages() != null && user.getImages().getMedium() != null) {
                Glide.with(context)
                        .load(user.getImages().getMedium().getUrl())
                        .asBitmap()
                        .placeholder(R.drawable.me_login_avatar)
                        .into(icon);
            } else {
                // Clearing cancels any Glide load still pending for this recycled ImageView, so an
                // earlier user's avatar cannot arrive after the default is set.
                Glide.clear(icon);
                icon.setImageResource(R.drawable.me_login_avatar);
            }
            nameView.setText(user.getName());
            if (user.getExtra() != null) {
                // getLevelIcon gives a drawable resource id; 0 means no icon, and the level view
                // is hidden.
                int level = UserLevelUtil.getLevelIcon(user.getExtra().getCourseLevel());
                if (level == 0) {
                    levelIcon.setVisibility(View.GONE);
                } else {
                    levelIcon.setVisibility(View.VISIBLE);
                    levelIcon.setImageResource(level);
                }
            } else {
                levelIcon.setVisibility(View.GONE);
            }
            answerCount.setText(String.format("%s answers", user.getReply_count()));
            // A best-answer count below 1 hides the line, and a count of 2 shows "2 Best answers";
            // both branches set visibility because a reused holder may still show the previous
            // user's line.
            if (Integer.valueOf(user.getBest_reply_count()) < 1) {
                bestAnswerCount.setVisibility(View.GONE);
            } else {
                bestAnswerCount.setVisibility(View.VISIBLE);
                bestAnswerCount.setText(String.format("%s Best answers", user.getBest_reply_count()));
            }

        }
    }
}
