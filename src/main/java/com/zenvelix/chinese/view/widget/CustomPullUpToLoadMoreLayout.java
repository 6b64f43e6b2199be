/*
 * Stacks two CustomScrollView children vertically and switches between them as two pages by
 * scrolling this layout itself. Listeners on the children record whether the top child has reached
 * its end and whether the bottom child sits at offset 0. onInterceptTouchEvent uses those flags
 * and the current page to take over a drag, and onTouchEvent then follows the finger. On release,
 * a Scroller snaps the layout to offset 0 or to the top child's bottom edge, depending on fling
 * velocity.
 */
package com.zenvelix.chinese.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class CustomPullUpToLoadMoreLayout extends ViewGroup{
    public CustomPullUpToLoadMoreLayout(Context context) {
        super(context);
        initChildren();
    }

    public CustomPullUpToLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildren();
    }

    public CustomPullUpToLoadMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildren();
    }

    CustomScrollView topScrollView;
    CustomScrollView bottomScrollView;
    public int touchSlop;
    public static String TAG = CustomPullUpToLoadMoreLayout.class.getCanonicalName();

    /**
     * Posted so it runs after the children are attached and laid out; during construction
     * getChildAt would return null and getBottom would be 0. Both of the first two children must
     * be CustomScrollView or the casts throw.
     */
    private void initChildren(){
        post(new Runnable() {
            @Override
            public void run() {
                topScrollView = (CustomScrollView)getChildAt(0);
                bottomScrollView = (CustomScrollView)getChildAt(1);

                topScrollView.setScrollListener(new CustomScrollView.ScrollListener() {
                    @Override
                    public void onScrollStop() {

                    }

                    @Override
                    public void onScrollChanged(int scrollY) {

                    }

                    @Override
                    public void onScrollToBottom() {
                        isTopAtBottom = true;
                    }

                    @Override
                    public void onBottomLeft() {
                        isTopAtBottom = false;
                    }
                });

                bottomScrollView.setScrollListener(new CustomScrollView.ScrollListener() {
                    @Override
                    public void onScrollStop() {

                    }

                    @Override
                    public void onScrollChanged(int scrollY) {
                        if (scrollY==0){
                            isBottomAtTop = true;
                        }else {
                            isBottomAtTop = false;
                        }
                    }

                    @Override
                    public void onScrollToBottom() {

                    }

                    @Override
                    public void onBottomLeft() {

                    }
                });

                // Scroll offset at which the bottom child's top edge meets this layout's top, the
                // resting offset of page 1.
                topViewBottom = topScrollView.getBottom();
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            }
        });
    }

    int lastTouchY;
    /**
     * Stays true from the first qualifying move until ACTION_UP in onTouchEvent clears it, so
     * later moves of the same gesture are taken without rechecking.
     */
    boolean intercepted;
    VelocityTracker velocityTracker = VelocityTracker.obtain();
    Scroller scroller = new Scroller(getContext());
    int topViewBottom;
    int state = 0; //0: toppart, 1: bottompart
    int minFlingVelocity = 200;
    public boolean isBottomAtTop = false;
    public boolean isTopAtBottom = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Clears any disallow request a child made before each event goes down, so the children
        // cannot block interception.
        requestDisallowInterceptTouchEvent(false);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int)ev.getY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:

                lastTouchY = y;

                break;
            case MotionEvent.ACTION_MOVE:

                if (isTopAtBottom) {
                    // Positive dy means the finger moved up. Example with touchSlop 8: last Y 500
                    // and Y 490 give dy 10, so the drag is taken; resetting lastTouchY keeps the
                    // slop out of the first scroll step.
                    int dy = lastTouchY-y;
                    if (dy>0 && state==0 && dy>=touchSlop){
                        intercepted = true;
                        lastTouchY = y;
                    }
                }

                if (isBottomAtTop) {
                    int dy = lastTouchY-y;
                    // Negative dy means the finger moved down; lastTouchY is not reset here, so
                    // the first scroll step includes the distance already moved.
                    if (dy<0 && state==1 && Math.abs(dy)>=touchSlop){
                        intercepted = true;
                    }
                }

                break;
            default:
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int)event.getY();
        velocityTracker.addMovement(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:

                intercepted =false;
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();

                if (state==0){
                    // Velocity is in pixels per second, negative upward. On page 0, -350 snaps to
                    // topViewBottom and switches to page 1, while -150 snaps back to 0.
                    if (velocityY<0f && velocityY<-minFlingVelocity){
                        animateScrollTo(topViewBottom);
                        state = 1;
                    }else {
                        animateScrollTo(0);
                    }
                }else {
                    if (velocityY>0f && velocityY>minFlingVelocity){
                        animateScrollTo(0);
                        state = 0;
                    }else {
                        animateScrollTo(topViewBottom);
                    }
                }


                break;
            case MotionEvent.ACTION_MOVE:


                int dy = lastTouchY-y;

                // A move past offset 0 is dropped, not shortened. The sum plus its absolute value
                // is 0, so with scrollY 10 and dy -30: -20 + 20 = 0.
                if ((getScrollY()+dy)<0){
                    dy = (getScrollY()+dy)+Math.abs(getScrollY()+dy);
                }

                // Keeps the view's bottom edge from passing the bottom child's bottom. With
                // scrollY 900, dy 200, height 1000 and child bottom 2000: 2100 > 2000, so dy = 200
                // - (1100 - 1000) = 100, ending at offset 1000.
                if ((getScrollY()+dy+getHeight())>bottomScrollView.getBottom()){
                    dy = dy-((getScrollY()+dy)-(bottomScrollView.getBottom()-getHeight()));
                }

                scrollBy(0,dy);


                break;
        }
        lastTouchY = y;
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        // Children are placed one under another from 0 at full width, so anything below the view's
        // height is reached only by scrolling.
        int top = 0;
        for (int i =0; i<childCount;i++){
            View childView = getChildAt(i);
            childView.layout(0,top,r-l,top+childView.getMeasuredHeight());
            top+=childView.getMeasuredHeight();
        }

    }

    private void animateScrollTo(int y) {
        int dy = y - getScrollY();
        scroller.startScroll(getScrollX(), getScrollY(), 0, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame jumps to the Scroller's current position and requests another frame until the
        // animation reports it is over.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

}
