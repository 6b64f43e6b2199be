/*
 * Binds a list of DictWordImage entries to square grid cells and loads each small image with
 * Glide. The cell size is computed from the screen width each time a holder is created. Each cell
 * reports taps, with its bound position, to the ItemClickListener. setPhotos replaces the list by
 * reference and redraws all cells.
 */
package com.zenvelix.chinese.view.page.dictionary.morephoto;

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
import com.zenvelix.chinese.util.DeviceUtil;
import com.zenvelix.chinese.util.DensityUtil;
import com.zenvelix.chinese.view.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private BaseFragment fragment;
    private ItemClickListener itemClickListener;

    /**
     * Can be set to null through setPhotos; getItemCount then reports zero.
     */
    List<DictWordImage> photos;

    public PhotoAdapter(Context context, BaseFragment fragment) {
        this.context = context;
        photos = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        // 在这里进行布局的映射
        View view = inflater.inflate(R.layout.item_dict_photo, parent, false);
        // Replaces the inflated size with a square computed from the screen width.
        view.setLayoutParams(computeItemLayoutParams(view));
        return new PhotoViewHolder(view);
    }

    public void bindViewHolder(PhotoViewHolder holder, int position) {
        holder.bind(photos.get(position), position);
    }

    public void setPhotos(List<DictWordImage> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        private View itemView;
        private ImageView photoImage;
        /**
         * Updated on every bind, so a recycled holder reports the position it currently shows.
         */
        private int position;

        /**
         * 绑定view中相应的组件
         *
         * @param itemView 该view为填充后的各个子项
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setOnClickListener(this);
            photoImage = (ImageView) itemView.findViewById(R.id.photo_iv);
        }

        /**
         * Looks the entry up in photos by position.
         */
        public void bind(Object item, int position) {
            this.position = position;

            // An entry with an image path loads its small URL over a placeholder. Otherwise any
            // pending Glide load and the old drawable are cleared, so a recycled cell does not
            // keep the previous photo.
            if(photos.get(position).getImgPath() != null) {
                Glide.with(context).load(photos.get(position).getImage().getSmall().getUrl())
                        .placeholder(R.drawable.cat_background)
                        .into(photoImage);
            } else {
                Glide.clear(photoImage);
                photoImage.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            // 通知条目点击监听
            itemClickListener.onItemClick(this.itemView, position);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Requires the context to be an Activity and the view to already have layout params, which
     * inflating with a parent supplies. Example: with space 144 px on a 1080 px screen, each cell
     * is (1080 - 144) / 3 = 312 px wide and high.
     */
    private ViewGroup.LayoutParams computeItemLayoutParams(View convertView) {
        int space = DensityUtil.dpToPx(context, 48.0F);
        int screenWidth = DeviceUtil.getScreenWidth((Activity) context);
        // Integer division drops any remainder, so three cells may fall a few pixels short of the
        // available width.
        int imageSize = (screenWidth - space) / 3;
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        return params;
    }
}
