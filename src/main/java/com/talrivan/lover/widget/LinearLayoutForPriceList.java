package com.talrivan.lover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talrivan.lover.adapters.LXPriceListAdapter;

/**
 * Price rows stacked from an LXPriceListAdapter without a ListView, so the price boxes keep their
 * focus and text while typing.
 */
public class LinearLayoutForPriceList extends LinearLayout {

    public LinearLayoutForPriceList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForPriceList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(LXPriceListAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
