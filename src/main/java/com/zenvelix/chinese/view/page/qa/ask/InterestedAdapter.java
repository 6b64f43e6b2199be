/*
 * Lists suggested questions in a RecyclerView, one row per question showing avatar, author name,
 * content and relative creation time. setQuestions replaces the adapter's own list and redraws
 * every row; binding reads the question at that position and hooks the row click to the optional
 * listener. ViewHolder keeps the row's views and loads avatars through Glide as circular bitmaps.
 */
package com.zenvelix.chinese.view.page.qa.ask;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Interested;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.view.widget.transform.CircleBorderTransformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterestedAdapter extends RecyclerView.Adapter<InterestedAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The adapter owns this list; setQuestions copies the given elements into it rather than
     * keeping the caller's list.
     */
    List<Interested.QuestionBean> questions = new ArrayList<>();
    OnItemClickListener listener;
    Context context;

    public InterestedAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public InterestedAdapter.ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.qa_interested_list_item, parent, false);
        return new InterestedAdapter.ViewHolder(view, context);
    }

    public void bindQuestion(InterestedAdapter.ViewHolder holder, int position) {
        // Each question must have a non-null user, or reading its name throws.
        final Interested.QuestionBean question = questions.get(position);
        holder.setName(question.getUser().getName());
        holder.setAvatar(question.getUser().getAvatar());
        holder.setContent(question.getContent());
        // Seconds become milliseconds for Date: 1500000000 becomes 1500000000000. The long literal
        // makes the multiplication long, so large timestamps do not overflow int.
        holder.setTime(question.getUnix_created_at() * 1000L);
        // A fresh click handler per bind captures this row's question; the listener is read at
        // click time, so one set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(question, v);
                }
            }
        });
    }

    @Override
    public InterestedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(InterestedAdapter.ViewHolder holder, int position) {
        bindQuestion(holder, position);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * The argument must be non-null; the old contents are cleared before the new ones are added,
     * then every row is rebound.
     */
    public void setQuestions(List<Interested.QuestionBean> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    public void setOnItemClikListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private Context context;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.itemView = itemView;
            this.context = context;
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_img);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.contentView = (TextView) itemView.findViewById(R.id.tv_msg);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setTime(long time) {
            // The timestamp is shown as relative text through DateUtils rather than as an absolute
            // date.
            String result = DateUtils.formatRelativeTime(new Date(time));
            timeView.setText(result);
        }

        public void setContent(String content) {
            contentView.setText(content);
        }

        public void setAvatar(final String avatarUrl) {
            // Loads a 10% size thumbnail first and shows the placeholder until the bitmap arrives,
            // then crops it to a bordered circle.
            Glide.with(this.context).load(avatarUrl)
                    .asBitmap()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.me_login_avatar)
                    .transform(new BitmapTransformation[]{new CircleBorderTransformation(context)})
                    .into(this.avatarView);
        }
    }

    interface OnItemClickListener {
        void onItemClick(Interested.QuestionBean question, View view);
    }
}
