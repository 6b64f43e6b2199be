/*
 * Supplies the pages of the photo pager, one PhotoView per image, and loads each bitmap with
 * Glide. Page views are kept in a position-keyed cache of soft references. A page removed by
 * destroyItem can therefore be re-added later without inflating or loading again, unless memory
 * pressure has cleared it. Every photo tap goes to a single listener set by the fragment, and the
 * adapter also stores the current and previous positions for the fragment to read.
 */
package com.zenvelix.chinese.view.page.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordImage;
import com.zenvelix.chinese.view.widget.image.PhotoView;

import java.lang.ref.SoftReference;
import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
    /**
     * Replaced by a presized array in the constructor when a list is given; entries are only ever
     * added or overwritten, never removed.
     */
    private SparseArray<SoftReference<View>> viewCache = new SparseArray<>();
    private Context context;
    private List<DictWordImage> images;

    /**
     * Starts at 0 until setCurrentPosition is called.
     */
    private int currentPosition;
    private int previousPosition;
    private OnPhotoClickListener clickListener;

    public PhotoViewPagerAdapter(Context context, List<DictWordImage> images) {
        this.context = context;
        this.images = images;
        if (images != null) {
            viewCache = new SparseArray<>(images.size());
        }
    }

    @Override
    public int getCount() {
        if (images == null) {
            return  0;
        } else {
            return images.size();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its soft reference stays in viewCache for reuse.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        // An entry may exist but have been cleared by the garbage collector; get then returns null
        // and the page is rebuilt.
        if (viewCache.get(position) != null) {
            convertView = viewCache.get(position).get();
        }
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_photoview_vp, container, false);

            final ViewHolder holder = new ViewHolder();
            holder.photoView = (PhotoView) convertView.findViewById(R.id.image);
            holder.photoView.init();
            // The listener field is read at tap time, so a listener set after the page was built
            // still receives the click.
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPhotoClick();
                    }
                }
            });

          // Loading runs only when a view is newly inflated, and a reused view keeps its bitmap;
          // the target sets the bitmap on the holder's PhotoView once it is ready.
          Glide.with(context).load(images.get(position).getImgPath()).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                  holder.photoView.setImageBitmap(resource);
              }
          });

            convertView.setTag(holder);
            // Cached only after setup, so a reused view already has its click listener and image
            // request.
            viewCache.put(position, new SoftReference<View>(convertView));
        }

        container.addView(convertView);
        return convertView;
    }

    class ViewHolder {
        private PhotoView photoView;
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        // The old value is kept as previousPosition; for example, moving from page 2 to page 5
        // leaves previous at 2 and current at 5.
        this.previousPosition = this.currentPosition;
        this.currentPosition = currentPosition;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPhotoClickListener {
        void onPhotoClick();
    }
}
