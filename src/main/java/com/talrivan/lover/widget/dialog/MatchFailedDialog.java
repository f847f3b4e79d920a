/*
 * Shows a centered dialog that cannot be cancelled after a failed match and offers two choices,
 * both forwarded to the hosting LXLoverMatchingActivity: re-match calls its reMatch() and cancel
 * calls its onBackPressed(). The constructor reads the screen width, and show() builds the dialog
 * at six sevenths of that width and wires both buttons to onClick. The context must be that
 * activity, since getDimension and both handlers cast it.
 */
package com.talrivan.lover.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXLoverMatchingActivity;

public class MatchFailedDialog implements View.OnClickListener{

    private Context context;

    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;


    private AlertDialog dlg = null;
    private TextView cancel_match;
    private Button re_match;

    public MatchFailedDialog(Context context) {
        this.context = context;
        getDimension();
    }

    private void getDimension() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().

                getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }

    public void show() {
        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        // Back presses and outside touches are both disabled, so the dialog closes only through
        // disMiss() or the host's own handling.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_match_failed);
        //设置显示在中心
        window.setGravity(Gravity.CENTER);
        Window win = dlg.getWindow();
        // 设置窗口属性
        WindowManager.LayoutParams lp = win.getAttributes();
        // Integer math gives six sevenths of the width, so 1080 px becomes 925 px.
        lp.width = SCREEN_WIDTH * 6 / 7;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.4f;
        win.setAttributes(lp);
        // 初始化对象
        initViews(win);
    }

    private void initViews(Window win) {
        cancel_match = (TextView) win.findViewById(R.id.cancel_match_failed);
        re_match = (Button) win.findViewById(R.id.re_match_failed);
        re_match.setOnClickListener(this);
        cancel_match.setOnClickListener(this);
    }

    public void disMiss() {
        if (dlg != null)
            dlg.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_match_failed:
                canceMatch();
                break;
            case R.id.re_match_failed:
                reMatch();
                break;
        }

    }

    /**
     * The cast throws ClassCastException if the context is any other activity.
     */
    private void reMatch() {
        LXLoverMatchingActivity activity = (LXLoverMatchingActivity) context;
        activity.reMatch();
    }

    private void canceMatch() {
        LXLoverMatchingActivity activity = (LXLoverMatchingActivity) context;
        activity.onBackPressed();
    }
}
