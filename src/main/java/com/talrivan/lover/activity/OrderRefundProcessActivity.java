/*
 * Shows the refund request on an order (amount, reason, refund count, deadline) and lets the user
 * answer it, either by agreeing or by opening the representation dialog. The data comes from the
 * chat item cached under the "orderId" extra. initOrderFrame draws it at once, and getData asks
 * chatManager to update that item and draws again on success. A CountDownTimer built from the
 * item's countdown time rewrites the deadline text each second and is cancelled before a rebuild
 * and in onDestroy. Agreeing through the confirm dialog, or a successful representation result,
 * ends the screen with DO_REFUND_PROCESS_OK.
 */
package com.talrivan.lover.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.LXRequestCode;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.manager.OrderManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.LXDialog;
import com.talrivan.lover.widget.OrderRefundRepresentationDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderRefundProcessActivity extends BaseActivity implements View.OnClickListener {

    Button btnRefundRepresentation;
    Button btnAgreeRefund;
    ImageView ivAvatar;
    TextView tvName, tvPrice, tvTime, tvCount, tvCountDown, tvReason;
    /**
     * Holds the running timer. initOrderFrame cancels the old one before starting another, since
     * it runs twice when getData succeeds.
     */
    CountDownTimer cdTimer;
    Dialog askDialog;
    String orderid = "";
    private TextView refund_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund_proceed);
        initView();
        initTitlebar(getString(R.string.order_refund_process), true);
        // Without the extra nothing loads and the layout keeps its defaults.
        orderid = getIntent().getStringExtra("orderId");
        if (orderid != null) {
            initOrderFrame();
            getData();
        }
    }

    /**
     * Asks chatManager to update the cached item, then redraws; on failure the first drawing from
     * the cache stays.
     */
    private void getData() {
        app.chatManager.updateItem(orderid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                initOrderFrame();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void initView() {
        refund_price = (TextView) findViewById(R.id.refund_price);
        btnRefundRepresentation = (Button) findViewById(R.id.Button_RefundProceed_refundRepresentation);
        btnRefundRepresentation.setOnClickListener(this);
        btnAgreeRefund = (Button) findViewById(R.id.Button_RefundProceed_agreeRefund);
        btnAgreeRefund.setOnClickListener(this);
        ivAvatar = (ImageView) findViewById(R.id.ImageView_Avatar);
        tvName = (TextView) findViewById(R.id.TextView_Name);
        tvPrice = (TextView) findViewById(R.id.TextView_Price);
        tvTime = (TextView) findViewById(R.id.TextView_Time);
        tvCountDown = (TextView) findViewById(R.id.TextView_CountDown);
        tvReason = (TextView) findViewById(R.id.tvReason);
        tvCount = (TextView) findViewById(R.id.tvTimes);
    }

    private void initOrderFrame() {
        Debug.Print(OrderRefundProcessActivity.this, "OrderFrameCreated");
        // A missing item skips all drawing, including the timer.
        ChatListItem clm = app.chatManager.get(orderid);
        if (clm != null) {
            tvName.setText(clm.getOppositeNickName());
            // getPrice is a numeric string, and parseInt throws on anything else; the same amount
            // fills both tvPrice and refund_price.
            tvPrice.setText(UnclassifiedTools.changeToLets(Integer
                    .parseInt(clm.getPrice())));
            tvTime.setText(UnclassifiedTools.getUnitAndDate(this, clm
                    .getTime_amount(), clm.getTime_unit()));
            refund_price.setText(UnclassifiedTools.changeToLets(Integer
                    .parseInt(clm.getPrice())));
            // Shows the end date until the timer's ticks replace it with the remaining time.
            tvCountDown.setText(DateTimeUtil.getDate(clm.getOrderEndTime()));
            tvCount
                    .setText(getString(R.string.current_refund_count) + clm.getRefund_counter());
            tvReason.setText(clm.getRefund_text());
            ImageLoader.getInstance().displayImage(clm.getOppositeAvatar(),
                    ivAvatar);
            if (cdTimer != null) {
                cdTimer.cancel();
            }
            // Counts down getCountDownTime() milliseconds in 1000 ms steps; with 90000 it ticks
            // about once a second for 90 s, then onFinish shows formatRemain(-1).
            cdTimer = new CountDownTimer(clm.getCountDownTime(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvCountDown.setText(DateTimeUtil
                            .formatTimeForCountdown(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    tvCountDown.setText(DateTimeUtil.formatRemain(-1));
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it stops writing to this activity's views once the activity is
        // destroyed.
        if (cdTimer != null) {
            cdTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The representation form opens as a dialog over this screen and gets only the order id.
        if (v == btnRefundRepresentation) {
            OrderRefundRepresentationDialog dialog = new OrderRefundRepresentationDialog(
                    OrderRefundProcessActivity.this, orderid);
            dialog.show();
        } else if (v == btnAgreeRefund) {
            showDialog();
        }
    }

    private void showDialog() {
        // The dialog stays open during the request and is dismissed on both success and failure;
        // failure also shows the error message as a toast.
        final LXDialog dialog = new LXDialog(this);
        dialog.setMessage(getResources()
                .getString(R.string.if_agree_refund));
        dialog.setRightButtonText(getString(R.string.agree_refund));
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManager om = new OrderManager(
                        OrderRefundProcessActivity.this);
                om.refundProcess(orderid, new ViewCallBack() {
                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        // DO_REFUND_PROCESS_OK is not a cancel, so OrderLogActivity reloads its
                        // list on return.
                        setResult(LXResultCode.DO_REFUND_PROCESS_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        dialog.dismiss();
                        makeToast(errorMsg);
                    }
                });
            }
        });
        dialog.setLeftButtonText(getString(R.string.cancel));
        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful representation ends this screen with the same result as agreeing, so the
        // caller refreshes either way; other results are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LXRequestCode.DO_REFUND_REPRESENTATION:
                switch (resultCode) {
                    case LXResultCode.DO_REFUND_REPRESENTATION_OK:
                        setResult(LXResultCode.DO_REFUND_PROCESS_OK);
                        finish();
                        break;
                }
                break;
        }
    }
}
