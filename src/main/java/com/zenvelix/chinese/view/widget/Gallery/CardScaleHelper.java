/*
 * Shrinks and grows card heights in a horizontal RecyclerView from a running scroll offset.
 * attachToRecyclerView registers a scroll listener, posts initLayout to run after layout, and
 * attaches the snap helper. Each scroll adds dx to scrollOffset; updateCurrentPosition and
 * updateItemScales then use it to find the centered card and set scaleY on it and its two
 * neighbours.
 */
package com.zenvelix.chinese.view.widget.Gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.zenvelix.chinese.util.DensityUtil;

/**
 * 根据滑动偏移缩放当前卡片及其左右相邻卡片的高度
 */
public class CardScaleHelper {
    private RecyclerView recyclerView;
    /**
     * Sum of all horizontal dx reported since attaching, in pixels; the position and scale math
     * treats it as the distance from the first card.
     */
    private int scrollOffset;
    private int currentPosition;
    private CardLinearSnapHelper snapHelper = new CardLinearSnapHelper();
    private int cardWidth;
    private int cardPadding;
    private int startOffset;
    private Context context;
    private float minScale = 0.83f;
    private int cardWidthPx = 246;
    private int recyclerWidth;

    public CardScaleHelper() {
        this.cardPadding = 24;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView){
        this.context = recyclerView.getContext();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getWidth();
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    // Snapping is off only when scrolling stops exactly at offset 0 or at the last
                    // card's offset; any other state turns it back on.
                    snapHelper.snapDisabled = scrollOffset == 0 ||
                            scrollOffset == getOffsetForPosition(recyclerView.getAdapter().getItemCount() - 1);
                } else {
                    snapHelper.snapDisabled = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dx;
                updateCurrentPosition();
                updateItemScales();
            }
        });
        initLayout();
        this.snapHelper.attachToRecyclerView(recyclerView);
    }

    private void initLayout() {
        // Posted so it runs after layout, when getWidth returns the real width; until then
        // cardWidth stays 0, which makes updateCurrentPosition and updateItemScales return early.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                         recyclerWidth = recyclerView.getWidth();
                         cardPadding = DensityUtil.dpToPx(context,cardPadding);
                         cardWidthPx = DensityUtil.dpToPx(context,cardWidthPx);
                        cardWidth = cardWidthPx;
                         startOffset = (recyclerWidth - cardWidth) / 2 - cardPadding;
                         recyclerView.smoothScrollToPosition(currentPosition);
                         updateItemScales();
            }
        });
    }

    public void setCurrentPosition(int currentPosition){
        this.currentPosition = currentPosition;
    }

    private int getOffsetForPosition(int position){
        return position * cardWidth;
    }

    private void updateCurrentPosition(){
        if (cardWidth <= 0){
            return;
        }
        // The position changes only after a full card width of travel. With cardWidth 600 and
        // position 2, offset 1500 keeps 2 because it is 300 away, while offset 1800 gives 1800/600
        // = 3.
        boolean isEdge = Math.abs(scrollOffset - currentPosition * cardWidth) >= cardWidth;
        if (isEdge){
            currentPosition = scrollOffset / cardWidth;
        }
    }

    private void updateItemScales(){
        int firstOffset = scrollOffset - ((currentPosition) * cardWidth);
        if (cardWidth == 0) return;
        // This is the fraction of a card scrolled past the current one, floored at 1e-4. With
        // cardWidth 600, position 2 and offset 1500 it is 0.5, so the current card scales to
        // 1+(0.83-1)*0.5 = 0.915 and each neighbour to 0.83+0.17*0.5 = 0.915.
        float scale = (float)Math.max(1.0 * Math.abs(firstOffset) / cardWidth,1e-4);
        View firstView = null;
        if (currentPosition > 0){
            firstView = recyclerView.getLayoutManager().findViewByPosition(currentPosition - 1);
        }
        View currentView = recyclerView.getLayoutManager().findViewByPosition(currentPosition);
        View secondView = null;
        if (currentPosition + 1 < recyclerView.getAdapter().getItemCount()){
            secondView = recyclerView.getLayoutManager().findViewByPosition(currentPosition + 1);
        }
        if (firstView != null)
            firstView.setScaleY(minScale + (1 - minScale) * scale);

        if (currentView != null){
            currentView.setScaleY(1 + (minScale - 1) * scale);
        }
        if (secondView != null) {
              secondView.setScaleY(minScale + (1 - minScale) * scale);
        }

    }
}
