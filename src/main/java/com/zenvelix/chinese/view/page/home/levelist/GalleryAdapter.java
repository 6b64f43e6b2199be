/*
 * Binds one level's categories into a horizontal row of cards, each showing a logo, a name and an
 * "unlocked/total" progress text. setCategories copies the list into the adapter's own list but
 * does not notify, so the owner calls notifyDataSetChanged afterwards. A category whose remote
 * unlock flag is 0 gets a grayscale logo and a progress of 0. Otherwise the unlocked courses are
 * counted. Taps on a card go to the registered OnCategoryClickListener with the category and its
 * position in the row.
 */
package com.zenvelix.chinese.view.page.home.levelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CategoryTable;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.CourseTable;
import com.zenvelix.chinese.view.widget.transform.GrayscaleTransformation;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * Created empty in the constructor and only cleared or refilled afterwards, so the adapter
     * never shares the caller's list.
     */
    private List<CategoryTable> categories;
    private LayoutInflater inflater;
    private Context context;
    private OnCategoryClickListener onCategoryClickListener;

    public void setOnItemClickListener(OnCategoryClickListener onItemClickListener) {
        this.onCategoryClickListener = onItemClickListener;
    }

    GalleryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.categories = new ArrayList<>();
        this.context = context;
    }

    /**
     * A null argument just empties the row. Without a notifyDataSetChanged call from the caller,
     * RecyclerView keeps showing the old cards.
     */
    public void setCategories(List<CategoryTable> categories) {
        this.categories.clear();
        if (categories != null) {
            this.categories.addAll(categories);
        }
    }

    @Override
    public int getItemCount() {
        return this.categories == null ? 0 : this.categories.size();
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.gallery_item, parent, false);
        GalleryAdapter.ViewHolder holder = new GalleryAdapter.ViewHolder(view);
        holder.logo = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.progress = (TextView) view.findViewById(R.id.progress);
        holder.container = view;
        return holder;
    }

    @Override
    public void onBindViewHolder(GalleryAdapter.ViewHolder holder, int position) {
        final CategoryTable category = categories.get(position);

        DrawableTypeRequest<?> builder;
        // An empty logo path falls back to the app's launcher icon resource.
        if (category.getCategoryLogoPath().equals("")) {
            builder = Glide.with(PandaApplication.getInstance()).load(Integer.valueOf(R.drawable.ic_launcher));
        } else {
            builder = Glide.with(PandaApplication.getInstance()).load(category.getCategoryLogoPath());
        }

        // Locked category: the logo is loaded as a bitmap so the grayscale transformation can
        // apply, and progress is fixed at zero, e.g. "0/8" for eight courses.
        if (category.getRemoteUnlocked() == 0) {
            builder.asBitmap().placeholder(R.drawable.home_category_circle_bg)
                    .transform(new Transformation[]{new GrayscaleTransformation(context)})
                    .into(holder.logo);
            StringBuilder progress = new StringBuilder();
            progress.append("0").append("/").append(category.getCourseList().size());
            holder.progress.setText(progress);
        }else {
            builder.placeholder(R.drawable.home_category_circle_bg)
                    .into(holder.logo);
            StringBuilder progress = new StringBuilder();
            int unlockedCount = 0;
            List<CourseTable> courseList = category.getCourseList();
            // Counts the courses whose remote unlock value is 1. Any exception while reading a
            // course is swallowed, and that course is not counted. For example, 3 unlocked of 8
            // gives "3/8".
            for (int i = 0; i < courseList.size(); i++) {
                try {
                    if (courseList.get(i).getRemoteUnlocked().intValue() == 1) {
                        unlockedCount = unlockedCount + 1;
                    }
                } catch (Exception e) {
                }
            }

            progress.append(unlockedCount).append("/").append(category.getCourseList().size());
            holder.progress.setText(progress);
        }
        final String name;
        String categoryName = category.getCategoryName();
        // Each "&" or "/" is followed by a line break so long names wrap there, e.g. "Food &
        // Drink" becomes "Food &" and " Drink" on two lines. Text size is 12 in every branch.
        if (categoryName.contains("&") || categoryName.contains("/")) {
            name = categoryName.replace("&", "&\n").replace("/", "/\n");
            holder.title.setTextSize(12);
        } else {
            if (categoryName.toLowerCase().equals("accommodation")) {
                holder.title.setTextSize(12);
            } else {
                holder.title.setTextSize(12);
            }
            name = categoryName;
        }

        holder.title.setText(name);
        // The listener is read at bind time, so it has to be set before the items are bound or
        // their taps do nothing.
        if (onCategoryClickListener != null)
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCategoryClickListener.onCategoryClick(holder.itemView, category, position);
                }
            });
    }

    /**
     * The fields are filled in by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView title;
        TextView progress;
        View container;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * position receives the category's position within its row.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(View view, CategoryTable category, int position);
    }
}
