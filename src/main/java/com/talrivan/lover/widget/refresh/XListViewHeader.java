/*
 * Pull-to-refresh header made from the vw_header layout and wrapped in a LinearLayout whose height
 * starts at 0. Its owner grows or shrinks it with setVisibleHeight as the finger moves and
 * compares that height with getContentHeight to pick a state. setState swaps the arrow and spinner
 * and changes the hint text for each of the three states.
 */
package com.talrivan.lover.widget.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivan.lover.R;

/**
 * Pull-to-refresh header (vw_header) of XListView, XScrollView and PullRefreshLayout. Its visible
 * height follows the finger; the hint says pull, release or refreshing, with the last refresh
 * time below it.
 */
public class XListViewHeader extends LinearLayout {

    /**
     * The owner picks NORMAL or READY from the pulled height, and REFRESHING while its listener
     * works.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final ImageView arrow;
    private final ProgressBar progressBar;
    private final TextView hintText;
    private final TextView hintTime;
    private final int contentHeight;

    public XListViewHeader(Context context) {
        super(context);
        // Inflated without a parent and then added with height 0, so the header starts fully
        // collapsed.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vw_header, null);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Keeps the hint content at the bottom of the visible area as it grows.
        setGravity(Gravity.BOTTOM);
        arrow = (ImageView) container.findViewById(R.id.header_arrow);
        progressBar = (ProgressBar) container.findViewById(R.id.header_progressbar);
        hintText = (TextView) container.findViewById(R.id.header_hint_text);
        hintTime = (TextView) container.findViewById(R.id.header_hint_time);
        // Read from the layout's declared height, so header_content needs a fixed size there; a
        // WRAP_CONTENT value would read as -2 and make any pull count as past it.
        contentHeight = container.findViewById(R.id.header_content).getLayoutParams().height;
    }

    public void setState(int state) {
        arrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        // The arrow is flipped while READY, to show that a release will refresh.
        arrow.setRotation(state == STATE_READY ? 180 : 0);
        if (state == STATE_NORMAL) {
            hintText.setText("下拉刷新");
        } else if (state == STATE_READY) {
            hintText.setText("松开刷新数据");
        } else {
            hintText.setText("正在刷新...");
        }
    }

    /**
     * Negative heights clamp to 0, so pushing up past closed keeps the header closed and does not
     * throw.
     */
    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = Math.max(height, 0);
        container.setLayoutParams(lp);
    }

    /**
     * Returns the height last set through the layout params, not the measured height, so it
     * changes at once, before the next layout pass.
     */
    public int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    /**
     * Height of the hint area; pulled further than this, a release refreshes.
     */
    public int getContentHeight() {
        return contentHeight;
    }

    public void setRefreshTime(String time) {
        hintTime.setText(time);
    }
}
