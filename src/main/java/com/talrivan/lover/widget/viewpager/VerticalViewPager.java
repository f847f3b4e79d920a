/*
 * Stacks its pages vertically, each as large as the pager, and moves between them by scrolling
 * itself. setAdapter creates every page at once and keeps the adapter's key objects in mItems by
 * position. onLayout finds each child's row by asking the adapter which key it belongs to. Touches
 * drag the scroll position directly, and on release a fling or the nearest page picks the target
 * for setCurrentItem, which animates through mScroller and computeScroll.
 */
package com.talrivan.lover.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager whose full-size pages are stacked top to bottom and changed by swiping up or down. All
 * pages are made when the adapter is set. Animated page changes run on mScroller, which a caller
 * may replace (by reflection) with a ViewPagerScroller of another duration.
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * Duration passed to startScroll; a ViewPagerScroller put into mScroller uses its own
     * duration.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Scaled by mDensity at use: on a density-3 screen a fling needs over 1200 px per second.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dp per second

    private PagerAdapter mAdapter;
    /**
     * Key objects from instantiateItem, indexed by page position.
     */
    private final List<Object> mItems = new ArrayList<Object>();
    private int mCurItem;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final float mDensity;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mIsBeingDragged;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Old pages are destroyed with their keys before the new adapter creates all its pages, and
     * the pager returns to page 0.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, i, mItems.get(i));
            }
        }
        mItems.clear();
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                mItems.add(adapter.instantiateItem(this, i));
            }
        }
        requestLayout();
    }

    /**
     * Clamps into range: with 5 pages, item 7 becomes 4 and the target is 4 * height. Before the
     * first layout the height is 0, and onLayout scrolls to mCurItem later.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        mCurItem = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        int destY = mCurItem * getHeight();
        if (smoothScroll) {
            if (!mScroller.isFinished()) {
                // Stopping a running animation first makes the new one start from the current
                // position.
                mScroller.abortAnimation();
            }
            mScroller.startScroll(0, getScrollY(), 0, destY - getScrollY(), SCROLL_DURATION);
            invalidate();
        } else {
            scrollTo(0, destY);
        }
    }

    @Override
    public void computeScroll() {
        // Moves one animation step per frame and asks for another frame until the scroller
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured exactly the pager's size, whatever its own layout params say.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            // Placed by adapter position, not child order: page 2 spans rows 2h to 3h.
            child.layout(0, position * height, r - l, (position + 1) * height);
        }
        // After a size change, re-pins the scroll to the current page unless an animation is
        // moving it.
        if (changed && mScroller.isFinished()) {
            scrollTo(0, mCurItem * height);
        }
    }

    /**
     * Linear search over the keys; a child matching no key is treated as page 0.
     */
    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.get(i))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                // A down during an animation is taken at once, so the user can catch a moving
                // page.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - mDownY);
                // The drag is taken from the children only after the vertical distance passes the
                // touch slop and exceeds the horizontal one, so sideways gestures stay with the
                // page.
                if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
                    mIsBeingDragged = true;
                    // Resetting the last Y here keeps the page from jumping by the slop distance
                    // on the first drag step.
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, touches pass on to the parent.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                int maxScroll = (mAdapter.getCount() - 1) * getHeight();
                // Finger moving up adds to the scroll, clamped to the pages: with 3 pages of 1000
                // px the range is 0 to 2000.
                int newScroll = (int) Math.max(0, Math.min(maxScroll, getScrollY() + mLastY - y));
                scrollTo(0, newScroll);
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                // Pixels per second; negative means an upward swipe.
                float velocity = mVelocityTracker.getYVelocity();
                int target;
                if (Math.abs(velocity) > MIN_FLING_VELOCITY * mDensity) {
                    // A fling turns to the next or previous page from the one being left.
                    int from = getScrollY() / getHeight();
                    // With 1000 px pages and scrollY 1300, from is 1: an upward fling goes to 2, a
                    // downward one back to 1.
                    target = velocity < 0 ? from + 1 : from;
                } else {
                    // Nearest page: scrollY 1499 gives (1499 + 500) / 1000 = 1, and 1500 gives 2.
                    target = (getScrollY() + getHeight() / 2) / getHeight();
                }
                // The tracker is recycled and a new one obtained on the next gesture.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mIsBeingDragged = false;
                setCurrentItem(target, true);
                break;
        }
        // Every event is consumed so that later moves and the release keep arriving here.
        return true;
    }
}
