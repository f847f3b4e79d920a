package com.talrivan.lover.utils;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表滚动到底部时自动加载下一页。
 * When the list comes to rest with its last row visible, the callback's nextPage() is called.
 * With pauseOnScroll set, image loading is paused while the list scrolls.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

    public interface AutoLoadCallBack {
        void nextPage();
    }

    private AutoLoadCallBack callBack;
    private boolean pauseOnScroll;

    public AutoLoadListener(AutoLoadCallBack callBack, boolean pauseOnScroll) {
        this.callBack = callBack;
        this.pauseOnScroll = pauseOnScroll;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (pauseOnScroll) {
                ImageLoader.getInstance().resume();
            }
            // An empty list has no last row, so nothing is loaded.
            if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                callBack.nextPage();
            }
        } else if (pauseOnScroll) {
            ImageLoader.getInstance().pause();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
