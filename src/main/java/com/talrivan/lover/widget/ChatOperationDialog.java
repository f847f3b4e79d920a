/*
 * Builds a popup menu anchored at the top right for a chat tied to an order. It shows the other
 * party's avatar, nickname, level, price and order length, and runs a live countdown. Its actions
 * either call back into the hosting ChatActivity or report codes 1 and 2 through CallBackHandler.
 * The constructors read screen metrics from the context, which must be an Activity, and must be a
 * ChatActivity for the menu actions. show builds a fresh AlertDialog on each call, and dismissing
 * it cancels the countdown held in cdTimer.
 */
package com.talrivan.lover.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.ChatActivity;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.DisplayUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.CallBackHandler;

public class ChatOperationDialog {
    private AlertDialog dlg = null;
    private Context context;
    /**
     * Screen width in pixels; show sets the dialog to three quarters of it, so 1080 px gives 810
     * px.
     */
    private int SCREEN_WIDTH;
    private int SCREEN_HEIGHT;
    /**
     * Display density, passed to DisplayUtil.dip2px to turn the 10 dp right padding and the 50 dp
     * top offset into pixels.
     */
    private float density;
    /**
     * Timer of the latest show call; it is set only when the countdown is positive and is
     * cancelled on dismiss.
     */
    private CountDownTimer cdTimer;
    /**
     * Receiver for the report (1) and blacklist (2) clicks; it stays null with the one-argument
     * constructor, and those clicks then only dismiss.
     */
    private CallBackHandler callBack;

    public ChatOperationDialog(Context context) {
        this.context = context;
        // getDimension casts context to Activity, so a non-Activity context throws
        // ClassCastException here.
        getDimension();
    }

    public ChatOperationDialog(Context context, CallBackHandler callBack) {
        this.context = context;
        this.callBack = callBack;
        getDimension();
    }

    public void show(final ChatListItem item) {
        dlg = new AlertDialog.Builder(context, R.style.dialog).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a content view set earlier.
        dlg.show();
        final Window window = dlg.getWindow();
        window.setContentView(R.layout.content_dialog);
        window.setGravity(Gravity.TOP | Gravity.RIGHT);

        Window win = dlg.getWindow();
        win.getDecorView().setPadding(0, 0, DisplayUtil.dip2px(10, density), 0);

        WindowManager.LayoutParams lp = win.getAttributes();
        // Integer math: width 1080 gives 1080*3 = 3240, and 3240/4 = 810 px.
        lp.width = (SCREEN_WIDTH * 3) / 4;
        // With TOP gravity, y pushes the dialog down from the top edge by 50 dp converted to
        // pixels.
        lp.y = DisplayUtil.dip2px(50, density);
        dlg.setCanceledOnTouchOutside(true);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.4f;
        // Changes to lp take effect only once they are written back with setAttributes.
        win.setAttributes(lp);

        ImageView avator = (ImageView) win.findViewById(R.id.avatar_small);
        LXImageLoader.getInstance().loadImageView(item.getOppositeAvatar(), avator);
        avator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity opens the profile; the cast requires
                // the context to be a ChatActivity.
                dlg.dismiss();
                ((ChatActivity) context).openOppositeProfile();
            }
        });
        ImageView buyer_level = (ImageView) win.findViewById(R.id.buyer_level);
        TextView sale_level = (TextView) win.findViewById(R.id.sale_level);
        TextView nickname = (TextView) win.findViewById(R.id.textView_title);
        nickname.setText(item.getOppositeNickName());
        TextView price = (TextView) win.findViewById(R.id.price);
        TextView timeandUnit = (TextView) win.findViewById(R.id.time_and_unit);
        timeandUnit.setText(UnclassifiedTools.getUnitAndDate(context, item.getTime_amount(), item.getTime_unit()));
        // The order length is end minus start, both parsed from strings, so start 1000 and end
        // 4600 pass 3600; a null or non-numeric value throws NumberFormatException.
        timeandUnit.setText(DateTimeUtil.getTimeFormatBySecond(Long.valueOf(item.getOrderEndTime())-Long.valueOf(item.getOrderStartTime())));
        TextView time_remain = (TextView) win.findViewById(R.id.time_remain);
        countTime(item, time_remain);
        // Cancelling on dismiss stops ticks from writing to the detached time_remain view.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cdTimer != null) {
                    cdTimer.cancel();
                }
            }
        });
        LinearLayout give_up_order = (LinearLayout) win.findViewById(R.id.give_up_order);
        LinearLayout end_conversation = (LinearLayout) win.findViewById(R.id.end_conversation);
        // Type "1" offers give-up and hides end-conversation, and any other type does the reverse;
        // a null type throws NullPointerException.
        if (item.getType().equals("1")) {
            give_up_order.setVisibility(View.VISIBLE);
            end_conversation.setVisibility(View.GONE);
        } else {
            give_up_order.setVisibility(View.GONE);
            end_conversation.setVisibility(View.VISIBLE);
        }
        // A confirm dialog sits between the click and giveUpOrder(orderId, 0), so Cancel leaves
        // the order untouched.
        give_up_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                final LXDialog lxDialogNew = new LXDialog(context);
                lxDialogNew.setMessage("退单将立即结束聊天（全额退款）\n确认退单吗？");
                lxDialogNew.setLeftButtonText("取消");
                lxDialogNew.setRightButtonText("确定");
                lxDialogNew.setLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lxDialogNew.dismiss();
                    }
                });
                lxDialogNew.setRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lxDialogNew.dismiss();
                        ((ChatActivity) context).giveUpOrder(item.getOrderid(), 0);
                    }
                });
                lxDialogNew.show();
            }
        });
        end_conversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The early-end item is always present and calls giveUpOrder with mode 0; the
                // refund item with mode 1 is added below only for paid orders.
                ActionSheetDialog actionSheetDialog =
                        new ActionSheetDialog(context).builder()
                        .setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("提前结束聊天", ActionSheetDialog.
                                SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                ((ChatActivity) context).giveUpOrder(item.getOrderid(), 0);
                            }
                        });
                // This is a string compare, so only the exact text "0" hides the refund item.
                if(!item.getPrice().equals("0")){
                    actionSheetDialog.addSheetItem("申请退款", ActionSheetDialog.SheetItemColor.Red,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    ((ChatActivity) context).giveUpOrder(item.getOrderid(), 1);
                                }
                            });
                }
                actionSheetDialog.show();
            }
        });
        LinearLayout clear_all_history = (LinearLayout) win.findViewById(R.id.clear_all_history);
        clear_all_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The history is cleared only after the user picks the item in this confirmation
                // sheet.
                new ActionSheetDialog(context).builder()
                        .setTitle(context.getString(R.string.sure_clear))
                        .setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("清除", ActionSheetDialog.
                        SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ((ChatActivity) context).clearChatHistoryM();
                    }
                }).show();

            }
        });
        LinearLayout reportBtn = (LinearLayout) win.findViewById(R.id.report);
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (callBack != null) {
                    callBack.onCallBack(1);
                }
            }
        });
        LinearLayout blacklistBtn = (LinearLayout) win.findViewById(R.id.add_to_blacklist);
        blacklistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (callBack != null) {
                    callBack.onCallBack(2);
                }

            }
        });
        Button add_time = (Button) win.findViewById(R.id.add_time);
        add_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                ((ChatActivity) context).addTime();
            }
        });
        // Type "1" shows a VIP level icon, and other types show a text level; each sets a matching
        // button label and price prefix.
        if (item.getType().equals("1")) {//赏金
            //等级
            buyer_level.setVisibility(View.VISIBLE);
            sale_level.setVisibility(View.GONE);
            // The drawable is looked up by name, so title 3 resolves icon_vip_lv2; getIdentifier
            // returns 0 when no such drawable exists, and the icon is then left unset.
            int id = context.getResources().getIdentifier("icon_vip_lv" + (item.getTitle() - 1), "drawable", "com.talrivan.lover");
            if (id != 0) {
                buyer_level.setImageDrawable(context.getResources().getDrawable(id));
            }
            add_time.setText(context.getString(R.string.lover_add_time));
            // The price string is parsed as int, so a non-numeric or out-of-range value throws
            // NumberFormatException.
            price.setText("TA买我：" + UnclassifiedTools.changeToLetsWithoutY(Integer.parseInt(item.getPrice())) + "Lets币");
        } else {
            sale_level.setVisibility(View.VISIBLE);
            buyer_level.setVisibility(View.GONE);
            // Title 3 gives the text "Lv3".
            sale_level.setText("Lv" + item.getTitle());
            add_time.setText(context.getString(R.string.go_on_pay));
            price.setText("我买TA：" + UnclassifiedTools.changeToLetsWithoutY(Integer.parseInt(item.getPrice())) + "Lets币");
        }
    }

    /**
     * Starts a one-second countdown only when item.getCountDownTime() is positive; otherwise it
     * shows the all-zero remaining text at once.
     */
    private void countTime(final ChatListItem item, final TextView time_remain) {
        final long time = item.getCountDownTime();
        if (time > 0) {
            // The duration and tick interval are in milliseconds, and onTick receives the
            // remaining milliseconds.
            cdTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long l) {
                    String remainStr = DateTimeUtil.getTimeFormat(l);
                    // The status is read again on every tick, which picks the chat, accept or
                    // review prefix; any other status leaves the text unchanged.
                    if (item.getStatus().equals("2")) {
                        time_remain.setText("聊天倒计时" + remainStr);
                    } else if (item.getStatus().equals("0")) {
                        time_remain.setText("接单倒计时" + remainStr);
                    } else if (item.getStatus().equals("3")) {
                        time_remain.setText("评价倒计时" + remainStr);
                    }
                }

                @Override
                public void onFinish() {
                    time_remain.setText("剩余00:00:00:00");
                }
            }.start();
        } else {
            time_remain.setText("剩余00:00:00:00");
        }
    }

    /**
     * Fills width, height and density from the default display of the context's Activity; it runs
     * once per constructor.
     */
    private void getDimension() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        density = dm.density;
    }
}
