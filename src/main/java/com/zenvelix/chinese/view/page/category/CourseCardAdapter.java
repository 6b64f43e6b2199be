/*
 * Binds a list of courses to gallery cards that have learn, practice and mistakes buttons, and
 * reports each button tap to a single listener as a position plus an action. Each holder stores
 * its bound position on the card view, and a tap reads that tag back, so the reported position
 * matches the latest bind. Which of the extra buttons show depends on the course's study status.
 */
package com.zenvelix.chinese.view.page.category;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.util.LocaleUtil;

import java.util.List;

public class CourseCardAdapter extends RecyclerView.Adapter {

    protected Context context;
    private List<CourseTable> courses;
    private int itemCount = 0;
    private CourseActionListener listener;

    CourseCardAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_course_card, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CourseViewHolder) holder).bind(courses.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the gallery can be attached before setCourses is called.
        return courses == null ? 0 : courses.size();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View cardView;
        TextView nameText;
        TextView descriptionText;
        Button learnButton;
        Button practiceButton;
        Button mistakeButton;

        CourseViewHolder(View cardView) {
            super(cardView);
            this.cardView = cardView;

            // Find views
            nameText = (TextView) cardView.findViewById(R.id.course_name_tv);
            descriptionText = (TextView) cardView.findViewById(R.id.course_description_tv);
            learnButton = (Button) cardView.findViewById(R.id.course_learn_btn);
            // Labels are set once per holder from LocaleUtil, not on each bind.
            learnButton.setText(LocaleUtil.getLocalizedString(R.string.learn));
            practiceButton = (Button) cardView.findViewById(R.id.course_practice_btn);
            practiceButton.setText(LocaleUtil.getLocalizedString(R.string.practice));
            mistakeButton = (Button) cardView.findViewById(R.id.course_mistake_btn);
            mistakeButton.setText(LocaleUtil.getLocalizedString(R.string.mistakes));

            learnButton.setOnClickListener(this);
            practiceButton.setOnClickListener(this);
            mistakeButton.setOnClickListener(this);
        }

        void bind(CourseTable course, int position) {
            // The tag carries the adapter position for onClick and is replaced on every rebind
            // when the holder is recycled.
            cardView.setTag(position);
            nameText.setText(course.getCourseName());
            descriptionText.setText(course.getCourseDesc());

            // A study status of 4 or more shows practice, and exactly 5 also shows mistakes.
            // Example: 4 shows practice only, 5 shows both, and null or anything below 4 hides
            // both.
            if (course.getStudyStatus() != null && course.getStudyStatus() >= 4) {
                practiceButton.setVisibility(View.VISIBLE);
            } else {
                practiceButton.setVisibility(View.GONE);
            }

            if (course.getStudyStatus() != null && course.getStudyStatus() == 5) {
                mistakeButton.setVisibility(View.VISIBLE);
            } else {
                mistakeButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A listener must be set through setActionListener before the first tap; clicks from
            // any other view fall through the switch.
            int position = (int) cardView.getTag();
            int id = v.getId();
            switch (id) {
                case R.id.course_learn_btn:
                    listener.onCourseAction(v, position, CourseActionListener.CourseAction.LEARN);
                    break;
                case R.id.course_practice_btn:
                    listener.onCourseAction(v, position, CourseActionListener.CourseAction.PRACTICE);
                    break;
                case R.id.course_mistake_btn:
                    listener.onCourseAction(v, position, CourseActionListener.CourseAction.MISTAKE);
                    break;
            }
        }
    }

    public CourseCardAdapter setActionListener(@NonNull CourseActionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CourseActionListener {
        enum CourseAction {
            LEARN, PRACTICE, MISTAKE
        }

        void onCourseAction(View v, int position, @NonNull CourseAction action);
    }

    /**
     * Replacing the list rebinds every card through notifyDataSetChanged; the caller's list is
     * stored by reference, not copied.
     */
    public void setCourses(List<CourseTable> courses) {
        this.courses = courses;
        itemCount = courses == null ? 0 : courses.size();
        notifyDataSetChanged();
    }
}
