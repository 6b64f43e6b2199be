/*
 * Shows a user's questions as cards in a RecyclerView. setQuestions fills the adapter's own list
 * and notifies. Binding takes one QuestionItem and passes its text, optional voice clip, optional
 * image, counts, time and hot flag to the ViewHolder, whose setters decide which sub-views are
 * visible. A click handler is set on every card and forwards the tapped question to the registered
 * listener.
 */
package com.zenvelix.chinese.view.page.home.user.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;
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
    List<QuestionItem> questions = new ArrayList<>();
    Context context;
    int screenWidth = 0;
    int itemHeight = 0;
    QuestionItemClickListener itemClickListener;

    public QuestionsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        screenWidth = DeviceUtil.getScreenWidth(context);
        // The same 16:9 height as the dictionary cards, rounded down first: a width of 720 gives
        // 45 * 9 = 405. It is used both as the decode size and as the image view's size.
        itemHeight = screenWidth / 16 * 9;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(QuestionsAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public QuestionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Replaces the list, or adds to its end when append is true. A null list throws from addAll.
     */
    public void setQuestions(List<QuestionItem> questions, boolean append) {
        if (!append) {
            this.questions.clear();
        }
        this.questions.addAll(questions);
        // Notifies in both modes, so an append also rebinds every visible card.
        notifyDataSetChanged();
    }

    public QuestionsAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.qa_profile_questions_list_item, parent, false);
        return new QuestionsAdapter.ViewHolder(item, context);
    }

    public void bindItemViewHolder(final QuestionsAdapter.ViewHolder viewHolder, int position) {
        final QuestionItem question = questions.get(position);
        viewHolder.setMsg(question.getText());
        viewHolder.setSpeak(question.getSpeakUrl(), question.getSpeakTime());
        // With no images, the empty string makes setImage hide the image area. Otherwise the
        // medium-size URL is shown.
        if (question.getImages() == null) {
            viewHolder.setImage("");
        } else {
            viewHolder.setImage(question.getImages().getMedium().getUrl());
            KLog.e("tiaoshi" + question.getId() + "-url:" + question.getImages().getMedium().getUrl());
        }
        viewHolder.setCounts(question.getAnswrCount(), question.getSpeakCount());
        viewHolder.setTime(question.getTime());

        // itemClickListener is read when the tap happens, not at bind time, so a listener
        // registered after binding still receives clicks.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(question, view);
            }
        });
        // The marker shows when the two values add up to more than zero: a top of 0 and a hot of 3
        // shows it, while 0 and 0 hides it.
        viewHolder.setHot(question.getTop() + question.getHot());

    }

    public void setOnItemClikListener(QuestionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Inner class, so the image code can use the adapter's screenWidth and itemHeight.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private Context context;
        private TextView timeText;
        private TextView msgText;
        private View speakLayout;
        private LinearLayout imageLayout;
        private ImageView imageView;
        private TextView answerCountText;
        private TextView speakCountText;
        private TextView speakTimeText;
        private View goAnswer;
        private View answers;
        private View speaks;
        private View hotView;
        private PlayAudioWidget audioWidget;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.rootView = itemView;
            this.context = context;
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            msgText = (TextView) itemView.findViewById(R.id.tv_msg);

            speakLayout = itemView.findViewById(R.id.ll_speak);
            audioWidget = (PlayAudioWidget) itemView.findViewById(R.id.play_ll);
            goAnswer = itemView.findViewById(R.id.go_answer);
            answers = itemView.findViewById(R.id.answers);
            speaks = itemView.findViewById(R.id.speaks);
            answerCountText = (TextView) itemView.findViewById(R.id.tv_answer_count);
            speakCountText = (TextView) itemView.findViewById(R.id.tv_speak_count);
            speakTimeText = (TextView) itemView.findViewById(R.id.tv_speak_time);
            imageLayout = (LinearLayout) itemView.findViewById(R.id.image_ll);
            imageView = (ImageView) itemView.findViewById(R.id.image_iv);
            hotView = itemView.findViewById(R.id.hot);
        }

        public void setTime(long time) {
            // The Date constructor reads time as milliseconds since the epoch.
            String langTime = DateUtils.formatRelativeTime(new Date(time));
            timeText.setText(langTime);
        }

        public void setMsg(String text) {
            msgText.setText(text);
        }

        /**
         * An empty URL hides the voice row. Otherwise the duration is shown with two quote marks
         * after it, for example 12''.
         */
        public void setSpeak(final String url, int speakTime) {
            if (StringUtils.isEmpty(url)) {
                speakLayout.setVisibility(View.GONE);
            } else {
                speakLayout.setVisibility(View.VISIBLE);
                speakTimeText.setText(speakTime + "''");
            }
            // The handler is replaced on every bind, so a recycled card plays the URL of the row
            // it now shows.
            audioWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    audioWidget.togglePlay(url);
                }
            });
        }

        public void setImage(String imageUrl) {
            // Null, empty or blank URLs all hide the image area, including the empty string passed
            // in from the bind.
            if (imageUrl == null || imageUrl.trim().equals("")) {
                imageLayout.setVisibility(View.GONE);
            } else {
                imageLayout.setVisibility(View.VISIBLE);
                Glide.with(context).load(imageUrl).asBitmap().override(screenWidth, itemHeight).into(imageView);
                // Runs after the view has been queued for layout and sets the view to the fixed w
                // by h size. The size is skipped when h is 0, which happens when the screen width
                // is under 16: 15 / 16 = 0, and 0 * 9 = 0.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        int w = screenWidth;
                        int h = itemHeight;
                        if (h > 0) {
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                        }
                    }
                });
            }
        }

        /**
         * Any answer or speak count shows both counts and hides the prompt: 0 and 2 shows "0" and
         * "2". Both zero shows only the goAnswer prompt.
         */
        public void setCounts(int answer, int speak) {
            if (answer + speak > 0) {
                answerCountText.setText("" + answer);
                speakCountText.setText("" + speak);
                goAnswer.setVisibility(View.GONE);
                answers.setVisibility(View.VISIBLE);
                speaks.setVisibility(View.VISIBLE);
            } else {
                goAnswer.setVisibility(View.VISIBLE);
                speaks.setVisibility(View.GONE);
                answers.setVisibility(View.GONE);
            }
        }

        public void setHot(int hot) {

            if (hot > 0) {
                hotView.setVisibility(View.VISIBLE);
            } else {
                hotView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface QuestionItemClickListener {
        void onItemClick(QuestionItem question, View view);

    }


}
