/*
 * Turns each page of categories into a new GridView with its own grid adapter when the pager asks
 * for it. A tap passes the tapped category's stype to the fragment's queryStype. Destroyed pages
 * are removed from the container, and the grid itself is the page key.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrivan.lover.activity.LXLoverLisFragment;
import com.talrivan.lover.model.view.CategoryViewItem;

import java.util.List;

/**
 * Category pages at the top of the lover list: each page is a grid of CategoryViewItems with the
 * given number of columns. A tap asks the fragment to query that category.
 */
public class TopViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<List<CategoryViewItem>> pages;
    private int numColumns;
    private LXLoverLisFragment fragment;

    public TopViewPagerAdapter(Context context, List<List<CategoryViewItem>> pages, int numColumns,
            LXLoverLisFragment fragment) {
        this.context = context;
        this.pages = pages;
        this.numColumns = numColumns;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // items is final so the listener reads this page's categories. The listener's own position
        // parameter is the cell index within this page, not the page position.
        final List<CategoryViewItem> items = pages.get(position);
        GridView grid = new GridView(context);
        grid.setNumColumns(numColumns);
        // The transparent selector removes the default highlight on pressed cells.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(new TopViewPagerGridAdapter(context, items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fragment.queryStype(items.get(position).getStype());
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
