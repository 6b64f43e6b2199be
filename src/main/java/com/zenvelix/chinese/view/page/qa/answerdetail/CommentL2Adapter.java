/*
 * Shows the first two second-level replies of a comment, each as one line of text. When the sender
 * is known, the line mentions the recipient in a colored @name. The list is the caller's own, set
 * through setReplies, and the item count is capped at two whatever its size. A tap on a row passes
 * that row's reply to the one OnReplyClickListener the owning adapter registers.
 */
package com.zenvelix.chinese.view.page.qa.answerdetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.util.AudioUtil;

import java.util.List;

public class CommentL2Adapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private AudioUtil audioPlayer;
    List<Reply> replies;
    private OnReplyClickListener itemClickListener;


    public CommentL2Adapter(Context c) {

        context = c;
        inflater = LayoutInflater.from(context);
        audioPlayer = AudioUtil.getInstance();
    }

    public Level2ViewHolder createHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.item_qa_replyl2_brief, parent, false);
        return new Level2ViewHolder(itemView);
    }

    public void bindHolder(Level2ViewHolder holder, int position) {
        // Positions are always below 2 because of the cap in getItemCount.
        holder.bind(replies.get(position));
    }

    public void setReplies(List<Reply> data) {
        replies = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 replies give 2 rows, 1 gives 1 row, and a null list gives 0.
        return replies == null ? 0 : replies.size() <= 2 ? replies.size() : 2; //最多显示两条二级回复
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Level2ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    class Level2ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView contentText;

        public Level2ViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.reply_tv);
        }

        void bind(final Reply reply) {
            // The text after the mention holds only the content, or nothing if the content is
            // empty.
            String title = "";
            if (reply.getContentImageUrl() != null && !reply.getContentImageUrl().equals("")) {
            }
            if (reply.getAudioUrl() != null && !reply.getAudioUrl().equals("")) {
            }
            if (reply.getContent() != null && !reply.getContent().equals("")) {
                title += reply.getContent();
            }
            // With a sender, the line reads "sender reply @recipient content" and goes through
            // Html.fromHtml so the font tag colors the mention. With no recipient, a fixed @Panda
            // mention is used instead. With no sender, the content is set as plain text without
            // HTML parsing.
            if (reply.getFrom() != null) {
                if (reply.getTo() != null) {
                    contentText.setText(Html.fromHtml(reply.getFrom().getUName() + " reply <font color='#58c1cd'>@" + reply.getTo().getUName() + "</font> " + title));
                } else {
                    contentText.setText(Html.fromHtml(reply.getFrom().getUName() + " reply <font color='#58c1cd'>@Panda</font> " + title));
                }
            } else {
                contentText.setText(title);
            }
            // Set again on each bind, capturing that bind's reply, so a recycled row reports the
            // reply it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(reply.getId(), reply);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
            }
        }
    }

    interface OnReplyClickListener {
        void onItemClick(int id, Reply reply);
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnReplyClickListener onReplyClickListener) {
        itemClickListener = onReplyClickListener;
    }
}
