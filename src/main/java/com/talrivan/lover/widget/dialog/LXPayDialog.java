/*
 * Shows a centered payment dialog that lists the charge options from a LoverHomePageModel and lets
 * the user buy one for the service identified by cid. The constructor reads the wallet balance,
 * the option list and the screen metrics. Each call to show() builds a new AlertDialog, and
 * initViews inflates one row per option and wires its click so selectItem and the highlighted row
 * stay in step. The buy button leads to pay(), which opens the recharge screen when the price
 * exceeds the balance, or otherwise calls buyService() to send the purchase request. The context
 * must be an Activity, and buyService() also needs it to be a BaseActivity.
 */
package com.talrivan.lover.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.activity.UserWalletRechargeActivity;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.utils.DisplayUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LXPayDialog implements View.OnClickListener{

    /**
     * Request code passed to startActivityForResult when the balance is too low; the calling
     * activity gets it back in its result callback.
     */
    public static final int REQUEST_CHARGE = 500;
    private Context context;
    private LoverHomePageModel model;
    /**
     * The option the buy button acts on. It starts as the first list entry and changes on row
     * clicks, and stays null when the list is empty.
     */
    private ChargeItem selectItem;
    /**
     * Read once in the constructor and not refreshed afterwards.
     */
    private int moneyWallet;
    /**
     * Passed to buyService as the target of the purchase; the -1 default holds only until the
     * constructor assigns it.
     */
    private int cid = -1;
    private List<ChargeItem> listData = new ArrayList<>();
    private TextView close_charge_item;
    private CircleImageView avatar;
    private TextView money_wallet;
    private Button pay_and_buy;
    private LinearLayout charge_item_layout;
    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;
    private float density;


    private AlertDialog dlg = null;
    private KKLoverApplication app;

    public LXPayDialog(Context context, LoverHomePageModel model, int cid) {
        this.context = context;
        this.model = model;
        this.cid = cid;
        app = KKLoverApplication.getInstannce();
        getDimension();
        moneyWallet = model.getUserWalletRest();
        listData = model.getChargeList();
        if (listData.size() > 0) {
            selectItem = listData.get(0);
        }

    }

    /**
     * Fills the screen fields from the default display. The cast throws ClassCastException if the
     * context is not an Activity.
     */
    private void getDimension() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().

                getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        density = dm.density;
    }

    public void show() {
        // Resets the selection to the first item on every show. Like the constructor, this reads
        // the list only when it is not empty.
        if (listData.size() > 0) {
            selectItem = listData.get(0);
        }
        // show() runs before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier. Every call builds a new dialog
        // and view tree.
        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_pay_bak);
        //设置显示在中心
        window.setGravity(Gravity.CENTER);
        Window win = dlg.getWindow();
        // 设置窗口属性
        WindowManager.LayoutParams lp = win.getAttributes();
        // The width is six sevenths of the screen in integer math, so 1080 px gives 6480 / 7 = 925
        // px.
        lp.width = SCREEN_WIDTH * 6 / 7;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.4f;
        win.setAttributes(lp);
        // 初始化对象
        initViews(win);
    }

    private void initViews(Window win) {
        close_charge_item = (TextView) win.findViewById(R.id.close_charge_item);
        close_charge_item.setOnClickListener(this);
        avatar = (CircleImageView) win.findViewById(R.id.avatar_charge_item);
        money_wallet = (TextView) win.findViewById(R.id.money_wallet_charge_item);
        money_wallet.setText(context.getString(R.string.my_money_msg)+ UnclassifiedTools.changeToLets(moneyWallet));
        LXImageLoader.getInstance().loadImageViewWithMemory(model.getAvatarUrl(), avatar);
        pay_and_buy = (Button) win.findViewById(R.id.pay_and_buy);
        pay_and_buy.setOnClickListener(this);
        charge_item_layout = (LinearLayout) win.findViewById(R.id.charge_item_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Rows are added in list order, so a row's child index equals its list index;
        // setChosenChargeItem and the click handlers rely on this.
        for (int i = 0;i<listData.size();i++){
            // This final copy lets the anonymous click listener capture the loop index.
            final int finalI = i;
            ChargeItem  chargeItem = listData.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.charge_item_item, null);
            // Sets 12 dp of spacing below each row, converted with the screen density; every row
            // shares the same params object.
            layoutParams.bottomMargin = DisplayUtil.dip2px(12,density);
            charge_item_layout.addView(view,layoutParams);
            TextView time_charge_item = (TextView) view.findViewById(R.id.time_charge_item);
            TextView money_charge_item = (TextView) view.findViewById(R.id.money_charge_item);
            money_charge_item.setText("（" + UnclassifiedTools.changeToLets(chargeItem.getPrice()) + "）");
            time_charge_item.setText(UnclassifiedTools.getUnitAndDate(context, chargeItem.getTimeUnitCount(), chargeItem.getTimeUnit()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setChosenChargeItem(finalI);
                    selectItem = listData.get(finalI);
                }
            });
        }

        // Highlights row 0 to match selectItem, which show() reset to the first item.
        setChosenChargeItem(0);

    }

    /**
     * Restyles every row: the one at position gets the focused border and colors and all others
     * get the unfocused ones, so one row at most looks selected. A position past the child count
     * leaves every row unfocused.
     */
    private void setChosenChargeItem(int position) {
        for (int i =0 ;i<charge_item_layout.getChildCount();i++){
            LinearLayout charge_item_ll = (LinearLayout) charge_item_layout.getChildAt(i).findViewById(R.id.charge_item_ll);
            TextView time_charge_item = (TextView) charge_item_layout.getChildAt(i).findViewById(R.id.time_charge_item);
            TextView money_charge_item = (TextView) charge_item_layout.getChildAt(i).findViewById(R.id.money_charge_item);
            if (i == position){
                charge_item_ll.setBackgroundResource(R.drawable.pay_border);
                time_charge_item.setTextColor(context.getResources().getColor(R.color.time_charge_item_color));
                money_charge_item.setTextColor(context.getResources().getColor(R.color.money_charge_item_color));

            }else {
                charge_item_ll.setBackgroundResource(R.drawable.pay_border_unfocused);
                time_charge_item.setTextColor(context.getResources().getColor(R.color.time_charge_item_color_unfocused));
                money_charge_item.setTextColor(context.getResources().getColor(R.color.money_charge_item_color_unfocused));
            }
        }
    }

    public void disMiss() {
        if (dlg != null)
            dlg.dismiss();
    }

    /**
     * Reports the chosen level to analytics, then sends the purchase request for selectItem and
     * cid. A price of 0 is labeled with the free prefix, any other price with the converted
     * amount. Progress shows while the request runs and is hidden on success or failure.
     */
    public void buyService(){
        String time = UnclassifiedTools.getUnitAndDate(context, selectItem.getTimeUnitCount(), selectItem.getTimeUnit());
        HashMap<String, String> map = new HashMap<String, String>();
        if (selectItem.getPrice() == 0) {
            map.put("level", "免费" + time);
        } else {
            map.put("level", UnclassifiedTools.fenToYuanWithoutY(selectItem.getPrice()) + "Lets币" + time);
        }
        MobclickAgent.onEvent(context, "lover_call_initiate", map);

        // The cast throws ClassCastException unless the context is a BaseActivity, which supplies
        // showProgress and hideProgress.
        final BaseActivity activity = (BaseActivity) context;
        AppDataHelper.getInstance().httpService.buyService(selectItem.getItem_id(), cid, new RequestHandler() {
            @Override
            public void onStart() {
                activity.showProgress(context.getString(R.string.buy_connect), false);
            }

            @Override
            public void onSuccess() {
                activity.hideProgress();
                // Only the lover home page is refreshed after a purchase; other hosts get no
                // refresh.
                if (context instanceof LXLoverHomePageActivity){
                    LXLoverHomePageActivity activity1 = (LXLoverHomePageActivity) context;
                    activity1.refresh();
                }
                Map<String, String> map = new HashMap<String, String>();
                // Integer division drops the remainder, so a price of 2999 reports 29.
                map.put("need_pay", String.valueOf(selectItem.getPrice() / 100));
                map.put("userid", String.valueOf(AppDataHelper.getInstance().loverManager.getLoverInfoModel().getPhone()));
                map.put("usernickname", AppDataHelper.getInstance().loverManager.getLoverInfoModel().getNickname());
                MobclickAgent.onEventValue(context, "buysuccess", map, selectItem.getPrice() / 100);
                disMiss();
                app.setTimeOff();
            }

            @Override
            public void onFailure(int code) {
                activity.hideProgress();

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_charge_item:
                disMiss();
                break;
            case R.id.pay_and_buy:
                pay();
                break;
        }

    }

    /**
     * Compares the price with the balance read at construction, and an equal amount goes straight
     * to buyService. Otherwise the recharge screen gets the item id, the balance and the
     * shortfall, so a price of 3000 against a balance of 1200 passes needToPay 1800, and this
     * dialog closes.
     */
    private void pay() {
        if (selectItem.getPrice() > moneyWallet) {
            Intent intent = new Intent(context, UserWalletRechargeActivity.class);
            intent.putExtra("buyservice", true);
            intent.putExtra("chargeItemId", selectItem.getItem_id());
            intent.putExtra("walletBalance", moneyWallet);
            intent.putExtra("needToPay", selectItem.getPrice()-moneyWallet);
            ((Activity)context).startActivityForResult(intent, REQUEST_CHARGE);
            disMiss();
        } else {
            buyService();
        }
    }
}
