package com.talrivan.lover.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the pager adapters: one page per list entry. Subclasses build the page in
 * instantiateItem, add it to the container and return the page view itself as its key.
 */
public abstract class BasicPagerAdapter extends PagerAdapter {

    protected Context mContext;
    protected List<?> list;
    protected LayoutInflater inflater;

    public BasicPagerAdapter(Context context, List<?> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
