/*
 * Scroll callbacks come from two hooks. onScrollChanged feeds onScrollTo and the bottom check, and
 * onTouchEvent reports the resting offset when the finger lifts. The atBottom flag is kept between
 * calls so that onScrollToBottom does not fire again while the view stays at the bottom.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling: onScrollTo with every new offset, onScroll with the
 * offset where the finger is lifted, and onScrollToBottom once each time the bottom is reached.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onScrollTo(int scrollY);

        void onScrollToBottom();
    }

    private OnScrollListener onScrollListener;
    /**
     * True when the last scroll change ended at the bottom. It clears as soon as a change leaves
     * the bottom, so the next arrival fires again.
     */
    private boolean atBottom;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onScrollTo(t);
        // The view is at the bottom when its visible lower edge reaches the first child's height:
        // scroll 600 plus height 800 against a child of 1400 gives 1400 >= 1400. With no child it
        // never counts as the bottom.
        boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
        if (bottom && !atBottom) {
            onScrollListener.onScrollToBottom();
        }
        atBottom = bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP reports, so a cancelled gesture reports nothing.
        if (onScrollListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
            onScrollListener.onScroll(getScrollY());
        }
        return super.onTouchEvent(ev);
    }
}
