/*
 * Asks the user to confirm leaving a channel item's verification, showing its icon and name in a
 * centered dialog six sevenths of the screen wide. Construction reads the screen size through an
 * Activity cast of the context. show creates and displays the AlertDialog, applies the layout and
 * wires the buttons. The close and cancel buttons only dismiss, while the ok button first sends 1
 * to the callback. Each button ends in close, which dismisses the dialog and clears the stored
 * references.
 */
package com.talrivan.lover.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.interfaces.CallBackHandler;

/**
 * 双认证退出对话框.
 */
public class AuthExitDialog {

    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;
    private Context context;
    private AlertDialog dlg = null;
    private TextView close;
    private TextView content;
    private TextView cancel,sure;
    private ImageView avatar;
    private ChannelItem channelItem;
    private CallBackHandler callBackHandler;

    public AuthExitDialog(Context context, ChannelItem channelItem, CallBackHandler callBackHandler) {
        this.context = context;
        this.channelItem = channelItem;
        this.callBackHandler = callBackHandler;
        getDimension();
    }

    private void getDimension() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }

    public void show() {

        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        dlg.setCancelable(true);
        // Back press and outside touches also dismiss the dialog, but those paths skip close, so
        // the references stay set.
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        // The layout is applied after show so it replaces the default AlertDialog content.
        window.setContentView(R.layout.dialog_exit_auth);
        window.setGravity(Gravity.CENTER);
        Window win = dlg.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // With a 720 px screen the width is 720 * 6 / 7 = 617 px.
        lp.width = SCREEN_WIDTH * 6 / 7;
        lp.dimAmount = 0.4F;
        win.setAttributes(lp);

        initViews(win);

    }

    private void initViews(Window win) {
        close = (TextView) win.findViewById(R.id.close_exit);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        avatar = (ImageView) win.findViewById(R.id.avatar_exit);
        content = (TextView) win.findViewById(R.id.content_exit);
        cancel = (TextView) win.findViewById(R.id.cancel_exit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        sure = (TextView) win.findViewById(R.id.ok_exit);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button reports to the caller, and the callback runs before close nulls
                // it.
                if (callBackHandler != null)
                    callBackHandler.onCallBack(1);
                close();
            }
        });
        
        // The icon and name come from the channel item given at construction.
        LXImageLoader.getInstance().loadImageViewWithMemory(channelItem.getIcon(), avatar);
        content.setText(channelItem.getCname());
    }

    /**
     * Private, so the dialog is closed only through its own buttons or by cancelling.
     */
    private void close() {
        dlg.dismiss();
        dlg = null;
        avatar = null;
        sure = null;
        close = null;
        context = null;
        callBackHandler = null;
    }

}
