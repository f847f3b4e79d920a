/*
 * Adds pull-to-refresh and load-more to a list by putting an XListViewHeader above the rows and an
 * XListViewFooter below them, and resizing them from touch moves in onTouchEvent. On release, a
 * header pulled past its content height calls startRefresh, and a footer margin past 50 px calls
 * startLoadMore. Loading can also start from a footer tap or, with auto load on, from the scroll
 * stopping at the footer. The mPullRefreshing and mPullLoading flags block new pulls and loads
 * until the caller runs stopRefresh or stopLoadMore. startLoadMore will not run while a refresh is
 * in progress.
 */
package com.talrivan.lover.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh and load-more. Pulling down at the top past the header's height
 * and releasing refreshes; pulling up at the bottom, tapping the footer or (with auto load)
 * scrolling to the end loads more. The listener is told, and the list stays in that state until
 * stopRefresh / stopLoadMore. The header is the list's first row (position 0) and the footer its
 * last.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Callbacks fired from startRefresh and startLoadMore, each while its busy flag is set, so the
     * list stays in that state until the matching stop method is called.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this, so a 90 px drag moves the header or footer by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * The footer bottom margin must exceed this many pixels to show READY and to load more on
     * release.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListViewListener;
    private XListViewHeader mHeaderView;
    private XListViewFooter mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = true;
    private boolean mEnableAutoLoad = false;
    private boolean mPullLoading = false;
    /**
     * Set by the first setAdapter, so the footer is added exactly once however often the adapter
     * is replaced.
     */
    private boolean mIsFooterReady = false;
    /**
     * Raw Y of the previous touch event; -1 means no reference point yet.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The list listens to its own scrolls for auto load, and AbsListView keeps one scroll
        // listener, so a caller's setOnScrollListener would replace it.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        // Added before any caller header, so the refresh header is always position 0, which the
        // first-visible checks rely on.
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after any header views the caller added.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * Besides collapsing the header, the flag stops onTouchEvent from growing it again.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisibleHeight(0);
        }
    }

    /**
     * Hides the footer and drops any pull margin; startLoadMore also checks the flag, so taps and
     * auto load do nothing while it is off.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.show(enable);
        if (!enable) {
            mFooterView.setBottomMargin(0);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * Does nothing unless a refresh is running; the header collapses at once, with no animation.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            mHeaderView.setVisibleHeight(0);
        }
    }

    /**
     * Only the hint changes here, because the footer margin was already reset to 0 on release.
     */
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
        // A move arriving after the last gesture reset mLastY gets a starting point here, so its
        // first delta is 0 and not a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down the screen.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header follows the finger only at the top of the list, and either when it is
                // already open, so pushing up can shrink it, or when the finger moves down.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // Negated so that moving up grows the margin: a 36 px upward move adds 20 px.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every action other than down and move ends the pull, and the next event gets a
                // fresh reference point.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && mHeaderView.getVisibleHeight() > 0) {
                    // Past the content height a release refreshes; below it the header collapses,
                    // but a header already refreshing is left at its content height.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                        startRefresh();
                    } else if (!mPullRefreshing) {
                        mHeaderView.setVisibleHeight(0);
                    }
                }
                // The margin is always reset on release, and loading starts only when it was over
                // 50 px: at 40 px it just springs back.
                if (mFooterView.getBottomMargin() > 0) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    mFooterView.setBottomMargin(0);
                }
                break;
        }
        // The event still reaches ListView, so ordinary scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        // The int cast truncates, so a move of 1 px (1 / 1.8 = 0.55) adds nothing.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
                ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        // Keeps the list scrolled to the top while the header grows, so the pull does not also
        // scroll the rows.
        setSelection(0);
    }

    private void updateFooterHeight(float delta) {
        int height = mFooterView.getBottomMargin() + (int) delta;
        mFooterView.setBottomMargin(height);
        mFooterView.setState(height > PULL_LOAD_MORE_DELTA
                ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
    }

    /**
     * The flag is set before the listener runs, so a stopRefresh called from inside onRefresh
     * still resets the header.
     */
    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Lets only one load run at a time and none during a refresh, whichever of tap, release or
        // auto load asked for it.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so getCount() - 1 is the footer row: it loads
        // when scrolling stops with the footer on screen.
        if (mEnableAutoLoad && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
