/*
 * Gives a ScrollView the same refresh header and load-more footer as XListView by wrapping its XML
 * child in a vertical LinearLayout between them. onTouchEvent pulls the header open at scroll
 * position 0 and starts a refresh on release past its content height. onScrollChanged starts
 * loading more when a downward scroll reaches the end of the content, and a footer tap does the
 * same. The two busy flags hold until stopRefresh or stopLoadMore, and loading cannot start during
 * a refresh.
 */
package com.talrivan.lover.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView counterpart of XListView: its content (the one child given in XML) gets the refresh
 * header above it and the load-more footer below it. Pulling down at the top refreshes; reaching
 * the bottom or tapping the footer loads more, until stopRefresh / stopLoadMore.
 */
public class XScrollView extends ScrollView {

    /**
     * Same damping as XListView: the header grows by finger travel divided by 1.8.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private XListViewHeader mHeaderView;
    private XListViewFooter mFooterView;
    private XListView.IXListViewListener mListener;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    /**
     * Raw Y of the previous event; -1 until a down or move sets it.
     */
    private float mLastY = -1;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A ScrollView holds a single child, so the XML child is taken out and put back between the
     * header and footer inside a new LinearLayout; children after the first are dropped by
     * removeAllViews.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(0);
        removeAllViews();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        mHeaderView = new XListViewHeader(getContext());
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        layout.addView(mHeaderView);
        // With no child in the XML, only the header and footer are shown.
        if (content != null) {
            layout.addView(content);
        }
        mFooterView = new XListViewFooter(getContext());
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        layout.addView(mFooterView);
        addView(layout);
    }

    public void setXListViewListener(XListView.IXListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            mHeaderView.setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderView.setRefreshTime(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a move whose down was never seen here, for example when a child took it;
                // the first delta is then 0.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header opens only at the very top and either when it is already open or when
                // the finger moves down.
                if (!mPullRefreshing && getScrollY() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // Consuming the move keeps ScrollView from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
                    // Same release rule as XListView: refresh past the content height, otherwise
                    // collapse.
                    if (mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        mHeaderView.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires when a downward scroll brings the content's bottom on screen: with 2000 px of
        // content (footer included) in an 800 px view, t = 1200 gives 2000 >= 2000.
        if (t > oldt && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            startLoadMore();
        }
    }

    /**
     * There is no enable flag here; only the busy flags stop a second load or a load during a
     * refresh.
     */
    private void startLoadMore() {
        if (mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }
}
