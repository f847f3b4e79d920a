package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: keeps the context, the items and an inflater, and answers count,
 * item and id from the list. Subclasses only write getView.
 */
public abstract class BasicAdapter extends BaseAdapter {

    protected Context cxt;
    protected List<?> list;
    protected LayoutInflater mInflater;

    public BasicAdapter(Context cxt, List<?> list) {
        this.cxt = cxt;
        this.list = list;
        mInflater = LayoutInflater.from(cxt);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
