package com.talrivan.lover.base;

import com.talrivan.lover.widget.refresh.XListView;

/**
 * BaseActivity for screens built around one XListView. Subclasses call setXlistView after
 * setContentView, implement onRefresh/onLoadMore, and stop the list with onLoad(xListView).
 */
public abstract class BaseListActivity extends BaseActivity implements
        XListView.IXListViewListener {

    protected XListView xListView;

    /**
     * Finds the list, turns on pull-to-refresh and load-more, and registers this activity as its
     * listener.
     */
    protected void setXlistView(int id) {
        xListView = (XListView) findViewById(id);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
    }
}
