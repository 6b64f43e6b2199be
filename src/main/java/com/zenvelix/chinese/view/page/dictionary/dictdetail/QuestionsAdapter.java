/*
 * Lists every question tied to a word, with no cap on the count. replaceQuestions copies a new
 * list into the adapter's own list. Each bind picks the text to show, sets the answer and view
 * count labels, and stores the question id and poster uid on the holder. A tap on a row passes the
 * bound QuestionItem and the tapped view to the QuestionItemListener.
 */
package com.zenvelix.chinese.view.page.dictionary.dictdetail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.RouteActivity;
import com.zenvelix.chinese.view.page.qa.questions.QuestionItem;
import com.zenvelix.chinese.view.page.share.ShareDialogActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter {

    int largeSize = 0;
    int mediumSize = 0;
    int currentSize = 0;
    int smallSize = 0;
    private LayoutInflater inflater;
    Context context;
    /**
     * Owned by the adapter and never replaced, only cleared and refilled, so the list object a
     * caller passes is not kept.
     */
    List<QuestionItem> questions = new ArrayList<>();
    QuestionItemListener itemClickListener;

    public QuestionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        largeSize = DensityUtil.dpToPx(context, 96);
        mediumSize = DensityUtil.dpToPx(context, 64);
        currentSize = largeSize;
        smallSize = DensityUtil.dpToPx(context, 40);
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void replaceQuestions(List<QuestionItem> questions, boolean forBrandNew) {
        // With forBrandNew true, the items are swapped in but no change notification is sent, so
        // nothing already on screen is redrawn by this call.
        this.questions.clear();
        this.questions.addAll(questions);
        if (!forBrandNew) {
            notifyDataSetChanged();
        }
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dict_questions_list_item, parent, false);
        return new ViewHolder(view, context);
    }

    public void bindQuestion(ViewHolder holder, int position) {
        final QuestionItem item = questions.get(position);
        // When content has any entries, the first one wins: an empty first entry shows empty text
        // even if getText has a value. Only a null or empty content list falls back to getText.
        if (item.getContent() != null && item.getContent().size() > 0) {
            if (StringUtils.isEmpty(item.getContent().get(0))) {
                holder.setContent("");
            } else {
                holder.setContent(item.getContent().get(0));
            }
        } else {
            holder.setContent(item.getText());
        }
        holder.updateAnswerCount(item.getAnswrCount(), item.getSpeakCount());
        // A new listener is made per bind and captures this item, so a recycled row reports the
        // question it now shows. The adapter's listener has no null check and must be set first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(item, v);
            }
        });
        holder.setQuestionId(item.getId());
        holder.setUid(item.getUid());
        holder.setViewCount(item.getViewCount());
    }


    public void setOnItemClikListener(QuestionItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    interface QuestionItemListener {
        void onItemClick(QuestionItem questionItem, View view);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String questionId;
        private Context context;
        private View itemView;
        private TextView contentView;
        private View goAnswerView;
        private TextView answerCountView;
        private TextView viewCountView;
        private String uid;

        public ViewHolder(View view, Context context) {
            super(view);
            itemView = view;
            this.context = context;
            contentView = (TextView) view.findViewById(R.id.tv_msg);
            goAnswerView = view.findViewById(R.id.go_answer);
            answerCountView = (TextView) view.findViewById(R.id.tv_answer_count);
            viewCountView = (TextView) view.findViewById(R.id.tv_view_count);
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setContent(String content) {
            contentView.setText(content);
        }

        public void updateAnswerCount(int answersNum, int speakCount) {
            // Nothing changes when the layout has no answer count view.
            if (answerCountView != null) {
                // Zero or negative answers hide the count and show the go-answer view. Three
                // answers show formatCount(3) + " answers" and hide it.
                if (answersNum <= 0) {
                    answerCountView.setVisibility(View.GONE);
                    goAnswerView.setVisibility(View.VISIBLE);
                } else {
                    answerCountView.setText(StringUtils.formatCount(answersNum) + " answers");
                    answerCountView.setVisibility(View.VISIBLE);
                    goAnswerView.setVisibility(View.GONE);
                }
            }
        }

        public void setViewCount(int viewCount) {
            // A count of zero or less hides the label. Otherwise the label shows the formatted
            // count plus " views".
            if (viewCount <= 0) {
                viewCountView.setVisibility(View.GONE);
            } else {
                viewCountView.setVisibility(View.VISIBLE);
                viewCountView.setText(StringUtils.formatCount(viewCount) + " views");
            }
        }


        @Override
        public void onClick(View v) {
            // The share branch sends the stored question id, with type question, to
            // ShareDialogActivity. The user info branches rely on the uid stored by bindQuestion.
            switch (v.getId()) {
                case R.id.share:
                    Intent intent = new Intent(context, ShareDialogActivity.class);
                    intent.putExtra("id", questionId);
                    intent.putExtra("type", "question");
                    context.startActivity(intent);
                    break;
                case R.id.user_info:
                case R.id.user_info_1:
                case R.id.user_info_2:
                    Intent i = new Intent(context, RouteActivity.class);
                    i.putExtra("need_show_status_bar", true);
                    i.putExtra("route_id", 12);
                    i.putExtra("uid", uid);
                    context.startActivity(i);
                    com.socks.library.KLog.i("uid", uid);
                    break;

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindQuestion((ViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
