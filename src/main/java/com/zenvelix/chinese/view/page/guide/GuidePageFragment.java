/*
 * Shows a swipeable intro of four images with a row of progress dots beneath. onViewCreated builds
 * one page image and one dot for each drawable in the same loop, so pageViews and progressViews
 * stay index-aligned, and selectPage relies on that. Leaving the intro, through the bottom button
 * or a tap on the last image, opens RouteActivity with route_id 1 and finishes the hosting
 * activity. The bottom button is shown only while the last page is selected.
 */
package com.zenvelix.chinese.view.page.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.socks.library.KLog;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.BaseFragment;
import com.zenvelix.chinese.view.page.RouteActivity;

import java.util.ArrayList;
import java.util.List;

public class GuidePageFragment extends BaseFragment {

    ViewPager pager;
    LinearLayout progressContainer;
    Button bottomButton;
    /**
     * Page images in display order; the array length sets the page count, the number of dots and
     * which index counts as the last page.
     */
    int[] flashImages = new int[]{
            R.drawable.flash1,
            R.drawable.flash2,
            R.drawable.flash3,
            R.drawable.flash4
    };


    /**
     * Filled once in onViewCreated and served by MyAdapter; entry i is page i.
     */
    List<ImageView> pageViews = new ArrayList<>();
    /**
     * Dot for each page, at the same index as its page in pageViews.
     */
    List<ImageView> progressViews = new ArrayList<>();
    /**
     * Dot currently drawn as highlighted; null until the first selectPage call.
     */
    private ImageView currentProgressView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the layout_* attributes on the layout's root view are
        // not applied.
        return inflater.inflate(R.layout.fragment_guide, null);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.pager);
        progressContainer = (LinearLayout) view.findViewById(R.id.ll_progress);
        bottomButton = (Button) view.findViewById(R.id.bottom);

        // Opens RouteActivity with the status-bar flag and route_id 1, then finishes the host; the
        // last page image does the same on tap.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RouteActivity.class);
                intent.putExtra("need_show_status_bar", true);
                intent.putExtra("route_id", 1);
                startActivity(intent);
                finishActivity();
            }
        });

        // With four images the limit is 3, so every page stays attached once it has been created.
        pager.setOffscreenPageLimit(flashImages.length - 1);
        // One params object shared by every page image.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < flashImages.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(flashImages[i]);
            pageViews.add(imageView);

            ImageView progressView = new ImageView(getContext());
            LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, so dot spacing shrinks on denser screens.
            progressLayoutParams.leftMargin = 8;
            progressLayoutParams.rightMargin = 8;
            progressView.setLayoutParams(progressLayoutParams);
            // Each dot starts with the dark selector; selectPage swaps the current one to the
            // light selector.
            progressView.setImageResource(R.drawable.guide_progress_dark_selector);
            progressContainer.addView(progressView);
            progressViews.add(progressView);

            // Only the final page image gets a click listener, so tapping earlier pages does
            // nothing.
            if (i == flashImages.length - 1) {
                // Add to the last one
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), RouteActivity.class);
                        intent.putExtra("need_show_status_bar", true);
                        intent.putExtra("route_id", 1);
                        startActivity(intent);
                        finishActivity();
                    }
                });
            }
        }

        // Set after the loop so getCount already sees all four views.
        pager.setAdapter(new MyAdapter());
        // Only page selection is handled; the scroll callbacks are left empty.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Highlights the first dot and hides the bottom button for the starting page.
        selectPage(0);
    }

    /**
     * Marks the dot at position as selected with the light drawable, reverts the previous dot to
     * unselected and dark, then shows the bottom button only at the last index. Example with four
     * pages: positions 0 to 2 set it GONE, position 3 sets it VISIBLE. A position outside the list
     * throws from progressViews.get.
     */
    private void selectPage(int position) {
        ImageView imageView = progressViews.get(position);
        imageView.setSelected(true);
        if (currentProgressView != null) {
            currentProgressView.setSelected(false);
            currentProgressView.invalidate();
            currentProgressView.setImageResource(R.drawable.guide_progress_dark_selector);
        }
        currentProgressView = imageView;
        currentProgressView.setImageResource(R.drawable.guide_progress_light_selector);

        if (position == progressViews.size() - 1) {
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
        }
    }


    /**
     * Serves the prebuilt page views; nothing is inflated here.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Logs the page view through KLog, attaches it to the pager and returns it as the key.
            KLog.e(pageViews.get(position));
            KLog.e(pageViews.get(position));
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

}
