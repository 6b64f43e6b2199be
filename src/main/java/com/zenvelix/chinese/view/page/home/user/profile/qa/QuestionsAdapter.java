/*
 * Renders question rows for a user's profile Q&A lists. Each QuestionItem becomes a message line,
 * an optional reply line, a relative time, a hot marker, and either a like count or answer and
 * view counts. bindItem picks one of three shapes: a reply with its own nested reply, a reply to
 * the question, or a question with no reply. Media markers such as " [Image]" are appended to the
 * text lines. The adapter's type chooses the counts: 209 and 210 show likes, and any other type
 * shows answers and views.
 */
package com.zenvelix.chinese.view.page.home.user.profile.qa;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DateUtils;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.StringUtils;
import com.zenvelix.chinese.view.page.qa.questions.QuestionItem;
import com.zenvelix.chinese.view.widget.PlayAudioWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private int type;
    int screenWidth = 0;
    /**
     * A 16:9 height taken from the screen width, divided before multiplying: a width of 1080 gives
     * 1080 / 16 = 67 in integer division, and 67 * 9 = 603.
     */
    int imageHeight = 0;
    List<QuestionItem> questions = new ArrayList<>();
    Context context;
    QuestionItemClickListener listener;
    /**
     * Each tag starts with a space so it can follow the text directly; the later trim drops that
     * space when the text is empty, so an empty message with an image reads "[Image]".
     */
    String imageTag = " [Image]";
    String audioTag = " [Audio]";
    String videoTag = " [Video]";

    public QuestionsAdapter(Context context, int type) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.screenWidth = DeviceUtil.getScreenWidth(context);
        this.imageHeight = (screenWidth / 16) * 9;
        this.type = type;
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void setQuestions(List<QuestionItem> questions) {
        // The items are copied into the adapter's own list and every row is redrawn; the argument
        // must not be null.
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    public List<QuestionItem> getQuestions() {
        return questions;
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
        View view = inflater.inflate(R.layout.qa_profile_questions_list_item, parent, false);
        return new ViewHolder(view, context);
    }

    public void bindItem(final ViewHolder holder, int position) {
        final QuestionItem question = questions.get(position);
        if (question.getReply() != null) {
            // When the reply has a nested reply, the message line shows the first reply and the
            // reply line shows the nested reply, each with its own media markers.
            if(question.getReply().getReply()!=null){
                StringBuffer sb = new StringBuffer();
                sb.append(question.getReply().getContentX());
                if (question.getReply().getImageX() != null) {
                    sb.append(imageTag);
                }

                if (!(StringUtils.isEmpty(question.getReply().getAudioX()))) {
                    sb.append(audioTag);
                }

                holder.setMessage(sb.toString().trim());

                StringBuffer sb2 = new StringBuffer();
                sb2.append(question.getReply().getReply().getContentX());
                if (question.getReply().getReply().getImageX() != null) {
                    sb2.append(imageTag);
                }

                if (!(StringUtils.isEmpty(question.getReply().getReply().getAudioX()))) {
                    sb2.append(audioTag);
                }
                holder.setReply(sb2.toString().trim());

                // The nested reply's creation time is set first and then replaced by its update
                // time for types 209 and 210.
                holder.setCreateTime(DateUtils.parseDateMillis(question.getReply().getReply().getCreated_atX()));

                if (type == 209 || type == 210) {
                    holder.setCreateTime(DateUtils.parseDateMillis(question.getReply().getReply().getUpdated_at()));
                    holder.setLikeCount(question.getReply().getReply().getLike_count());
                } else {
                    holder.setAnswerAndViewCount(question.getAnswrCount(), question.getViewCount());
                }
            }else{
            // A reply with no nested reply: the reply line shows the reply, and the message line
            // shows the question text with image and audio markers only, with no video marker.
            StringBuffer sb = new StringBuffer();
            sb.append(question.getReply().getContentX());
            if (question.getReply().getImageX() != null) {
                sb.append(imageTag);
            }

            if (!(StringUtils.isEmpty(question.getReply().getAudioX()))) {
                sb.append(audioTag);
            }

            holder.setReply(sb.toString().trim());

            StringBuffer sb2 = new StringBuffer();
            sb2.append(question.getText());
            if (question.getImages() != null) {
                sb2.append(imageTag);
            }

            if (!(StringUtils.isEmpty(question.getSpeakUrl()))) {
                sb2.append(audioTag);
            }
            holder.setMessage(sb2.toString().trim());

            holder.setCreateTime(DateUtils.parseDateMillis(question.getReply().getCreated_atX()));

            // Types 209 and 210 show the reply's update time and like count; other types show the
            // question's answer and view counts.
            if (type == 209 || type == 210) {
                holder.setCreateTime(DateUtils.parseDateMillis(question.getReply().getUpdated_at()));
                holder.setLikeCount(question.getReply().getLike_count());
            } else {
                holder.setAnswerAndViewCount(question.getAnswrCount(), question.getViewCount());
            }
            }
        } else {
            // A question with no reply: a video question gets the video marker in place of the
            // image marker, and the audio marker is added when a speak URL is present.
            StringBuffer sb = new StringBuffer();
            sb.append(question.getText());
            if (question.isVideo()) {
                sb.append(videoTag);
            } else {
                if (question.getImages() != null) {
                    sb.append(imageTag);
                }
            }

            if (!(StringUtils.isEmpty(question.getSpeakUrl()))) {
                sb.append(audioTag);
            }

            holder.setMessage(sb.toString().trim());

            holder.setCreateTime(DateUtils.parseDateMillis(question.getCreate_at()));

            // With no reply to take likes from, types 209 and 210 show a like count of 0.
            if (type == 209 || type == 210) {
                holder.setLikeCount(0);
            } else {
                holder.setAnswerAndViewCount(question.getAnswrCount(), question.getViewCount());
            }

            // Passing null hides the reply line, which a reused row may still show from an earlier
            // bind.
            holder.setReply(null);
        }
        // A new click listener capturing this row's question is set on every bind; the item
        // listener is called without a null check, so setOnItemClikListener must be called before
        // rows can be tapped.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(question, v);
            }
        });
        // top and hot are summed, so either one being positive shows the hot marker: top 0 and hot
        // 3 give 3, and the marker shows.
        holder.setHot(question.getTop() + question.getHot());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private Context context;
        private TextView timeView;
        private TextView messageView;
        private TextView replyView;
        private LinearLayout imageLayout;
        private ImageView imageView;

        private View goAnswerView;
        private TextView viewCountView;
        private TextView answerCountView;
        private TextView likeCountView;
        private TextView speakTimeView;
        private View hotView;
        //The play audio layout
        private PlayAudioWidget audioPlayer;
        private View speakLayout;
        private View likeLayout;


        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            messageView = (TextView) itemView.findViewById(R.id.tv_msg);
            replyView = (TextView) itemView.findViewById(R.id.tv_reply);
            speakLayout = itemView.findViewById(R.id.ll_speak);
            audioPlayer = (PlayAudioWidget) itemView.findViewById(R.id.play_ll);
            goAnswerView = itemView.findViewById(R.id.go_answer);
            answerCountView = (TextView) itemView.findViewById(R.id.tv_answer_count);
            likeLayout = itemView.findViewById(R.id.ll_like);
            speakTimeView = (TextView) itemView.findViewById(R.id.tv_speak_time);
            viewCountView = (TextView) itemView.findViewById(R.id.tv_view_count);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_like_count);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.image_ll);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            hotView = itemView.findViewById(R.id.hot);
        }

        public void setCreateTime(long time) {
            // The time is taken as epoch milliseconds, wrapped in a Date and shown as relative
            // text by DateUtils.
            timeView.setText(DateUtils.formatRelativeTime(new Date(time)));
        }

        public void setMessage(String message) {
            messageView.setText(message);
        }

        public void setReply(String reply) {
            // An empty or null reply hides the line rather than showing blank text.
            if (StringUtils.isEmpty(reply)) {
                replyView.setVisibility(View.GONE);
            } else {
                replyView.setVisibility(View.VISIBLE);
                replyView.setText(reply);
            }
        }

        /**
         * Like mode shows the like layout and hides the view count, answer prompt and answer count
         * that answer mode may have shown on this reused row.
         */
        public void setLikeCount(int count) {
            likeLayout.setVisibility(View.VISIBLE);
            viewCountView.setVisibility(View.GONE);
            goAnswerView.setVisibility(View.GONE);
            answerCountView.setVisibility(View.GONE);
            likeCountView.setText("" + StringUtils.formatCount(count));
        }

        /**
         * Answer mode hides the like layout. No answers shows the answer prompt in place of a
         * count, and no views hides the view count, so 0 answers and 12 views show the prompt and
         * the formatted 12 followed by " views".
         */
        public void setAnswerAndViewCount(int answerCount, int viewCount) {
            likeLayout.setVisibility(View.GONE);
            if (answerCount <= 0) {
                goAnswerView.setVisibility(View.VISIBLE);
                answerCountView.setVisibility(View.GONE);
            } else {
                goAnswerView.setVisibility(View.GONE);
                answerCountView.setVisibility(View.VISIBLE);
                answerCountView.setText(StringUtils.formatCount(answerCount) + " answers");
            }

            if (viewCount <= 0) {
                viewCountView.setVisibility(View.GONE);
            } else {
                viewCountView.setVisibility(View.VISIBLE);
                viewCountView.setText(StringUtils.formatCount(viewCount) + " views");
            }
        }

        public void setHot(int hot) {
            // Only a positive value shows the marker; zero or a negative value hides it.
            if (hot > 0) {
                hotView.setVisibility(View.VISIBLE);
            } else {
                hotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set the listener
     */
    public void setOnItemClikListener(QuestionItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only code in this package can refer to or implement it.
     */
    interface QuestionItemClickListener {

        void onItemClick(QuestionItem item, View view);
    }
}
