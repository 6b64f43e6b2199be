/*
 * Shows a list of image URLs as a full-screen, swipeable popup that closes on a tap. The
 * constructor inflates the pager layout, sizes the window to match its parent and attaches an
 * ImagePagerAdapter that builds one zoomable PhotoView per URL, loaded through Glide as an
 * animated GIF or a still bitmap. showImageAt then selects the page whose URL has the same length
 * and the same text from its last '/' onward as the given one, and shows the window at the bottom
 * of the anchor view's window.
 */
package com.zenvelix.chinese.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.util.DensityUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewWindow extends PopupWindow {

    private Activity activity;
    private View anchorView;

    CustomViewPager pager;

    ArrayList<String> imageUrls;

    public ImagePreviewWindow(Activity activity, View anchorView, ArrayList<String> urls) {
        super();
        this.activity = activity;
        this.anchorView = anchorView;
        this.pager = (CustomViewPager) LayoutInflater.from(activity).inflate(R.layout.view_image_window, null);
        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(pager);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupWindowFade);

        imageUrls = urls;

        bindAdapter(pager, urls);
    }

    /**
     * With a null list no adapter is set, so the pager stays empty.
     */
    void bindAdapter(ViewPager pager, ArrayList<String> urls) {
        if (urls != null) {
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(activity, urls);
            pager.setAdapter(imagePagerAdapter);
        }
    }

    // true when both strings have the same length and match from the end back to a '/'
    private boolean endsWithSamePath(String smallerString, String biggerString) {

        int smallerLength = smallerString.length();
        int biggerIndex = biggerString.length();

        if (smallerLength != biggerIndex) {
            return false;
        }

        // Walks both strings backwards in step: "a/x.jpg" and "b/x.jpg" match on g, p, j, ., x and
        // then '/', so the result is true before the differing first letter is reached. Empty
        // strings, or strings without any '/', give false.
        for (int i = smallerString.length() - 1; i >= 0; i--) {
            biggerIndex--;

            if (biggerIndex < 0 || smallerString.charAt(i) != biggerString.charAt(biggerIndex)) {
                return false;
            }

            if (smallerString.charAt(i) == '/') {
                return true;
            }
        }

        return false;
    }

    public void showImageAt(String url) {

        // count follows the list index, null entries included, so it equals the adapter position
        // of the match; if nothing matches the pager keeps its current page.
        int count = 0;

        for (String imageUrl: imageUrls) {
            if (imageUrl != null) {
                if (endsWithSamePath(url, imageUrl)) {
                    pager.setCurrentItem(count);
                    break;
                }
            }
            count++;
        }

        // The y offset of the navigation bar height lifts the bottom of the popup above that bar.
        showAtLocation(anchorView, Gravity.BOTTOM, 0, DensityUtil.getNavigationBarHeight(activity));
    }

    class ImagePagerAdapter extends PagerAdapter {
        ArrayList<String> urls;
        private Context context;

        public ImagePagerAdapter(Context context, ArrayList<String> urls) {
            this.context = context;
            setUrls(urls);
        }

        private void setUrls(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so identity is enough
            // here and destroyItem can cast the key back to a View.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final String url = urls.get(position);
            final PhotoView photoView = new PhotoView(context);

            // Any URL containing ".gif", in any letter case, takes the GIF path; the GifDrawable
            // is started by hand so it animates once shown.
            if (url != null && url.toLowerCase().contains(".gif")) {
                Glide.with(context).load(url)
                        .asGif()
                        .into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(GifDrawable resource,
                                    GlideAnimation<? super GifDrawable> transition) {
                                photoView.setImageDrawable(resource);
                                resource.start();
                            }
                        });
            } else {
                Glide.with(context).load(url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                photoView.setImageBitmap(resource);
                            }
                        });
            }

            container.addView(photoView);

            // Each page closes the window on a tap too, since taps over a clickable page are
            // handled by that page rather than by the pager.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            photoView.setClickable(true);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
