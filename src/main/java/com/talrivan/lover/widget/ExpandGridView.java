package com.talrivan.lover.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Fully expanded grid of one emoji page in chat.
 */
public class ExpandGridView extends LXGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
