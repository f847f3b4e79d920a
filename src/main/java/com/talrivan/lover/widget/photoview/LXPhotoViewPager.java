package com.talrivan.lover.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for pages of zoomable PhotoViews. Pinching with two fingers can make the pager's
 * intercept see a pointer index it no longer has; that gesture is then left to the photo.
 */
public class LXPhotoViewPager extends ViewPager {

    public LXPhotoViewPager(Context context) {
        super(context);
    }

    public LXPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
