/*
 * Shows the gift list and the wallet balance in a centered dialog six sevenths of the screen wide
 * and four fifths high. The constructor reads the screen size through an Activity cast of the
 * context. show builds the dialog, fills the list from the shared gift manager and writes the
 * balance from the wallet manager. refresh rewrites only the balance, and disMiss dismisses only
 * when a dialog exists.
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
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.GiftListAdapter;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

/**
 * 显示礼物对话框
 */
public class LXGiftDialog {

    public static final int REQUEST_CHARGE_GIFT = 100;

    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;
    private Context context;
    private AlertDialog dlg = null;
    private ListView gift_list;
    private GiftListAdapter adapter;
    private TextView wallet_left;
    private TextView btn_close_gift;

    /**
     * 构造函数
     *
     * @param context
     */
    public LXGiftDialog(Context context) {
        this.context = context;
        getDimension();
    }

    public void show() {

        // Each call to show builds a new AlertDialog and replaces dlg.
        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_gift);
        window.setGravity(Gravity.CENTER);
        Window win = dlg.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = SCREEN_WIDTH * 6 / 7;
        // On a 1920 px tall screen the height is 1920 * 4 / 5 = 1536 px.
        lp.height = SCREEN_HEIGHT * 4 / 5;
        lp.dimAmount = 0.4F;
        win.setAttributes(lp);

        wallet_left = (TextView) win.findViewById(R.id.wallet_left);

        gift_list = (ListView) win.findViewById(R.id.gift_list);

        // 关闭按钮
        btn_close_gift = (TextView) win.findViewById(R.id.btn_close_gift);
        btn_close_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMiss();
            }
        });
        // The gift list is read from the shared gift manager when show runs.
        List<GiftModel> list = AppDataHelper.getInstance().giftManger.getGiftList();
        adapter = new GiftListAdapter(context, list);

        gift_list.setAdapter(adapter);
        // The wallet total is converted by changeToLets and prefixed with the balance label;
        // refresh repeats the same step.
        String lets_money = UnclassifiedTools.changeToLets(AppDataHelper.getInstance().walletManager.getWalletModel().getTotal());
        wallet_left.setText("余额:" + lets_money);
    }

    private void getDimension() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }

    /**
     * Call only after show, because wallet_left is looked up there and is null before.
     */
    public void refresh() {
        String lets_money = UnclassifiedTools.changeToLets(AppDataHelper.getInstance().walletManager.getWalletModel().getTotal());
        wallet_left.setText("余额:" + lets_money);
    }

    /**
     * dlg is left set after dismissing, and a later show builds a fresh dialog anyway.
     */
    public void disMiss() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }
}
