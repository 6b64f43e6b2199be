/*
 * Shows up to three images of a dictionary word as square tiles in a RecyclerView. setPhotos swaps
 * in the list and redraws. onCreateViewHolder inflates a tile and sizes it from the screen width,
 * and onBindViewHolder hands the item to its holder, which either loads the small image with Glide
 * or clears the view. A tap on a tile reports the tile view and its bound position to the
 * PhotoItemListener.
 */
package com.zenvelix.chinese.view.page.dictionary.dictdetail;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.dictionary_v2.DictWordImage;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.view.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private BaseFragment fragment;
    /**
     * Package-visible and replaced whole by setPhotos. It may become null, and getItemCount treats
     * that as empty.
     */
    List<DictWordImage> photos;
    private LayoutInflater inflater;
    private PhotoItemListener itemClickListener;

    public PhotoAdapter(Context context, BaseFragment fragment) {
        this.context = context;
        photos = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.fragment = fragment;
    }

    public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dict_photo, parent, false);
        // Replaces the inflated layout params so each tile is square before it is attached.
        view.setLayoutParams(buildItemLayoutParams(view));
        return new PhotoViewHolder(view);
    }

    public void bindViewHolder(PhotoViewHolder holder, int position) {
        holder.bind(photos.get(position), position);
    }

    public void setPhotos(List<DictWordImage> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (photos == null) {
            return 0;
        }
        if (photos.size() > 3) {
            return 3;
        } else {
            return photos.size();
        }
    }

    public void setItemClickListener(PhotoItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView photoView;
        private View rootView;
        private int position;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            photoView = (ImageView) itemView.findViewById(R.id.photo_iv);
        }

        public void bind(Object data, int position) {
            // Kept for onClick, which runs later and needs the index this holder was last bound
            // to.
            this.position = position;
            // A load starts only when the item has an image path. Otherwise no load is started and
            // the ImageView is cleared.
            if (photos.get(position).getImgPath() != null) {
                Glide.with(context)
                        .load(photos.get(position).getImage().getSmall().getUrl()).placeholder(R.drawable.cat_background)
                        .into(photoView);
            } else {
                Glide.clear(photoView);
                photoView.setImageDrawable(null);
            }

        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so it must be set before any tile can
            // be tapped.
            itemClickListener.onItemClick(itemView, position);
        }
    }

    // square items, three per row across the screen width minus 48dp of spacing
    private ViewGroup.LayoutParams buildItemLayoutParams(View view) {
        // The context is cast to Activity to read the screen width, so the adapter must be built
        // with an Activity context. If 48dp comes to 144px on a 1080px-wide screen, each tile is
        // (1080 - 144) / 3 = 312px on both sides, and integer division drops any remainder.
        int spaces = DensityUtil.dpToPx(context, 48);
        int width = (DeviceUtil.getScreenWidth((Activity) context) - spaces) / 3;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        return layoutParams;
    }

    public interface PhotoItemListener {
        void onItemClick(View view, int position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
