/*
 * A horizontal pager that lays its children side by side, one view width per page, and scrolls
 * between them by dragging, flinging or method calls. onInterceptTouchEvent watches the gesture
 * and sets mTouchState. Once the horizontal drag passes the touch slop, or a snap animation is
 * still running, it takes the gesture from the children, and onTouchEvent then moves the content
 * with scrollBy. On release, onTouchEvent picks the target page from the fling velocity.
 * snapToScreen updates mCurScreen at once and starts a Scroller animation, which computeScroll
 * applies frame by frame.
 */
package com.jalviria.E07;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollView extends ViewGroup {
    private static final String TAG = "ScrollView";

    /**
     * Returns the same value as getCurScreen, and it changes as soon as a snap starts, not when
     * the animation ends.
     */
    public  int getCurScreenNum() {
        return mCurScreen;
    }

    /**
     * 监听屏幕变化
     */
    public interface OnScreenChangeListener {
        void onScreenChange(int currentIndex);
    }

    /**
     * Optional; every path that notifies it checks for null first.
     */
    private OnScreenChangeListener onScreenChangeListener;

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }
    /**
     * X轴上的滚动速度
     */
    private static final int SNAP_VELOCITY = 600;

    // 当前在第几屏
    private int mCurScreen;
    // 默认在第1屏
    private int mDefaultScreen = 0;

    // 触屏状态
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Written by onInterceptTouchEvent and reset on up, cancel and turnMove; while it is
     * TOUCH_STATE_SCROLLING, move events are taken from the children without checking the slop
     * again.
     */
    private int mTouchState = TOUCH_STATE_REST;

    /**
     * Holds the running snap animation; computeScroll reads it each frame, and a new down either
     * stops it or is used to detect it.
     */
    private Scroller mScroller;
    /**
     * Obtained on the first event onTouchEvent sees and recycled on ACTION_UP, so it measures only
     * the current gesture.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * X of the last handled event, shared by the intercept and touch handlers so a drag continues
     * from where interception began.
     */
    private float mLastMotionX;
    /**
     * Minimum horizontal travel in pixels, scaled for the screen density, before a drag counts as
     * a scroll.
     */
    private int mTouchSlop;
    /**
     * Passing 1000 to computeCurrentVelocity gives pixels per second, the unit SNAP_VELOCITY is
     * compared in.
     */
    private static final int PIXELS_PER_SECOND = 1000;

    public ScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mCurScreen = mDefaultScreen;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pages are placed left to right from x 0; the visible page is chosen by the scroll
        // offset, not by moving the children.
        int childLeft = 0;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            // GONE children take no room, so the children after them shift left to fill the gap.
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth,
                        childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Each child gets this view's own specs, so with an exact width each page is as wide
            // as the view, which the whichScreen * width positions rely on.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns the offset to the current page after every measure, so a size change keeps the
        // same page in view; for example, page 2 at width 720 scrolls to 1440.
        scrollTo(mCurScreen * width, 0);
    }

    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Adding half a width rounds to the nearest page: with width 480, scrollX 700 gives (700 +
        // 240) / 480 = 1, while 730 gives 970 / 480 = 2.
        final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    /**
     * 吸附到指定的屏幕
     *
     * @param whichScreen 屏幕的下标
     */
    public void snapToScreen(int whichScreen) {
        // whichScreen应该介于0和getChildCount()-1之间
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // When the view is already aligned there is no animation, no invalidate, and mCurScreen
        // keeps its old value.
        if (getScrollX() != (whichScreen * getWidth())) {

            // For example, going to page 1 at width 480 from scrollX 700 gives delta 480 - 700 =
            // -220 and an animation of 440 ms (|delta| * 2).
            final int delta = whichScreen * getWidth() - getScrollX();
            // 开始滚动，滚动后会调用computeScroll()
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);

            // The index is set when the animation starts, so getters and listeners see the target
            // page while the scroll is still moving.
            mCurScreen = whichScreen;

            // The redraw makes the framework call computeScroll, which plays the animation.
            invalidate();
        }
    }


    /**
     * 直接设置屏幕（无滚动动画）
     */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // Jumps with no animation and no listener call.
        mCurScreen = whichScreen;
        scrollTo(whichScreen * getWidth(), 0);

    }

    /**
     * 返回当前屏幕下标
     */
    public int getCurScreen() {
        return mCurScreen;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is over, and that ends the
        // postInvalidate loop below.
        if (mScroller.computeScrollOffset()) {
            // 调用startScroll()后，会一直回调computeScroller()方法
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate(); // Keep on drawing until the animation has
            // finished.
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running snap where it is, so the finger takes over from the
                // current offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // 在屏幕拖动
                int deltaX = (int) (mLastMotionX - x);
                // With deltaX = mLastMotionX - x, moving the finger from 300 to 280 gives 20, so
                // the content scrolls 20 px and shows more of the next page.
                mLastMotionX = x;
                // The drag is not clamped, so it can pull past the first or last page until
                // release snaps back.
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起后，选择显示在哪个屏幕
                final VelocityTracker velocityTracker = mVelocityTracker;
                velocityTracker.computeCurrentVelocity(PIXELS_PER_SECOND);
                // A positive value means the finger moved right, which goes back one page; for
                // example, 800 px/s on page 2 snaps to page 1, while 400 px/s falls through to the
                // nearest-page branch.
                int velocityX = (int) velocityTracker.getXVelocity();

                // X轴方向的速度大于SNAP_VELOCITY，移动到左屏
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    // The listener, if one is set, is told before the snap.
                    if (onScreenChangeListener != null)
                        onScreenChangeListener.onScreenChange(mCurScreen-1);
                    snapToScreen(mCurScreen - 1);

                    // X轴方向的速度小于-SNAP_VELOCITY，移动到右屏
                } else if (velocityX < -SNAP_VELOCITY
                        && mCurScreen < getChildCount() - 1) {
                    if (onScreenChangeListener != null)
                        onScreenChangeListener.onScreenChange(mCurScreen+1);
                    snapToScreen(mCurScreen + 1);
                } else {
                    // The first call sets mCurScreen when the view is off alignment;
                    // snapToDestination then retargets to the nearest page, which may differ,
                    // and the listener is told of a changed page.
                    int lastScreen = mCurScreen;
                    snapToScreen(mCurScreen);
                    snapToDestination();
                    if (mCurScreen != lastScreen && onScreenChangeListener != null)
                        onScreenChangeListener.onScreenChange(mCurScreen);
                }
                // The tracker is released here so the next gesture starts a fresh velocity
                // history.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only resets the touch state; it neither snaps nor recycles the tracker,
                // so the next gesture keeps adding to the same tracker.
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Returning true consumes every event, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Only the exact strings "LEFT" and "RIGHT" move a page, and only where there is a page on
     * that side. Any other value, including other case, or a move past either edge, snaps to the
     * nearest page, and null throws.
     */
    public void turnMove(String direction) {
        if (direction.equals("LEFT") && mCurScreen > 0) {
            Log.i(TAG, "snap left");
            if (onScreenChangeListener != null)
                onScreenChangeListener.onScreenChange(mCurScreen-1);
            snapToScreen(mCurScreen - 1);
        } else if (direction.equals("RIGHT") && mCurScreen < getChildCount() - 1) {
            Log.i(TAG, "snap right");
            if (onScreenChangeListener != null)
                onScreenChangeListener.onScreenChange(mCurScreen+1);
            snapToScreen(mCurScreen + 1);
        } else {
            snapToDestination();
        }
        // Resets to rest so the next intercept check starts from a clean state.
        mTouchState = TOUCH_STATE_REST;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        // Once scrolling has begun, every move is claimed at once.
        if ((action == MotionEvent.ACTION_MOVE)
                && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                // A down that arrives during a snap animation is intercepted right away, so the
                // user can catch the moving page.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point counts; vertical movement alone
                // never triggers interception.
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                if (xDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        // Returning true routes this and later events of the gesture to onTouchEvent, and the
        // children receive a cancel.
        return mTouchState != TOUCH_STATE_REST;
    }
}
