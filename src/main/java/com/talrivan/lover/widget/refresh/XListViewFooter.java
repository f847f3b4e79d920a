package com.talrivan.lover.widget.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivan.lover.R;

/**
 * Load-more footer (vw_footer) of XListView and XScrollView: "查看更多", "松开载入更多" while pulled
 * up far enough, and a spinner while loading. Hidden when loading more is off.
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final View content;
    private final ProgressBar progressBar;
    private final TextView hintText;

    public XListViewFooter(Context context) {
        super(context);
        View footer = LayoutInflater.from(context).inflate(R.layout.vw_footer, this);
        content = footer.findViewById(R.id.footer_layout);
        progressBar = (ProgressBar) footer.findViewById(R.id.footer_progressbar);
        hintText = (TextView) footer.findViewById(R.id.footer_hint_text);
    }

    public void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            hintText.setText("松开载入更多");
        } else if (state == STATE_LOADING) {
            hintText.setText("正在加载...");
        } else {
            hintText.setText("查看更多");
        }
    }

    /**
     * Pulls the footer up from the list's bottom edge by the given amount.
     */
    public void setBottomMargin(int height) {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = Math.max(height, 0);
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void show(boolean show) {
        content.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
