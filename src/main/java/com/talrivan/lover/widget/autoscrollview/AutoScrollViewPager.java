/*
 * startAutoScroll posts scrollTask, which turns a page and reposts itself. This one chain of posts
 * runs until stopAutoScroll or detachment removes it. isAutoScroll remembers that scrolling was
 * wanted, so attaching again restarts the chain. While isTouching, which every touch event sets,
 * the task keeps ticking but skips the page turn.
 */
package com.talrivan.lover.widget.autoscrollview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves on to the next page every interval milliseconds while auto scroll is on,
 * wrapping to the first page after the last. A finger on the pager holds it.
 */
public class AutoScrollViewPager extends ViewPager {

    private int interval = 3000;
    private boolean isAutoScroll = false;
    private boolean isTouching = false;

    /**
     * A pager with no adapter or fewer than two pages is left alone, but the task keeps
     * rescheduling.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!isTouching && adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            }
            // Rescheduled on every run, using whatever interval holds at that moment.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next post; a wait already running keeps its old delay.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing first keeps repeated starts from running two chains at once.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // True from a down until the up or cancel.
        isTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            startAutoScroll();
        }
    }
}
