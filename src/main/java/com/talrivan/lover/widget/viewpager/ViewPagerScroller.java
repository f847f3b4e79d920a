package com.talrivan.lover.widget.viewpager;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose animated scrolls all take the set duration, whatever duration the pager asks
 * for. Put into VerticalViewPager.mScroller to slow down or speed up page changes.
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
