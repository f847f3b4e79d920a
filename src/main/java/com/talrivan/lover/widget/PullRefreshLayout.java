/*
 * The constructor adds the header as child 0, so the content watched for its top is child 1.
 * onInterceptTouchEvent takes the drag from the content once it goes past the touch slop downward
 * while the content is at its top, and onTouchEvent then grows the header. A release past the
 * header's height sets refreshing, and only onComplete clears it. In between, the header stays at
 * full height and new pulls are blocked.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.talrivan.lover.widget.refresh.XListViewHeader;

/**
 * Pull-to-refresh around one scrolling child (a list or scroll view): when the child is at its
 * top, pulling down shows the refresh header, and releasing past the header's height refreshes.
 * onComplete ends the refresh and shows the given time text in the header.
 */
public class PullRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Drag damping: the header grows by the finger's travel divided by this, so a 90 px drag shows
     * 50 px of header.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final XListViewHeader header;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing = false;
    /**
     * downY is the gesture's first touch and is used for the slop check. lastY is the previous
     * move's Y, so each move adds only its own step.
     */
    private float downY;
    private float lastY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new XListViewHeader(context);
        header.setState(XListViewHeader.STATE_NORMAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void onComplete(String time) {
        refreshing = false;
        header.setRefreshTime(time);
        header.setState(XListViewHeader.STATE_NORMAL);
        header.setVisibleHeight(0);
    }

    private boolean contentAtTop() {
        // Child 0 is the header. Without a content child, the layout counts as being at the top.
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward drags beyond the slop are taken; with a slop of 16, the finger
                // must be more than 16 px below the down point. lastY is reset here so the header
                // starts growing from this point, not from the down point.
                if (!refreshing && ev.getY() - downY > touchSlop && contentAtTop()) {
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This case is reached when no child took the down event. Returning true keeps the
                // following moves coming here.
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    // The cast truncates each step, and upward moves give a negative step that
                    // shrinks the header.
                    header.setVisibleHeight(header.getVisibleHeight() + (int) ((ev.getY() - lastY) / OFFSET_RADIO));
                    header.setState(header.getVisibleHeight() > header.getContentHeight()
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                }
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is treated like a release, so a gesture taken away still starts a
                // refresh if it was pulled far enough.
                if (!refreshing && header.getVisibleHeight() > header.getContentHeight()) {
                    refreshing = true;
                    header.setState(XListViewHeader.STATE_REFRESHING);
                    // The header snaps back to exactly its content height and stays there until
                    // onComplete.
                    header.setVisibleHeight(header.getContentHeight());
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else if (!refreshing) {
                    // A short pull snaps the header closed.
                    header.setVisibleHeight(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
