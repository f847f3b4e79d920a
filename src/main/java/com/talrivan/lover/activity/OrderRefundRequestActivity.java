/*
 * Lets the user request a refund for an order whose id arrives in the "orderId" extra. It fills an
 * order summary from the cached chat entry for that id and runs a countdown to the order's end. On
 * submit it requires the agreement checkbox and a non-blank reason, then calls
 * httpService.applyRefund with a RequestHandler that shows progress while the request runs. On
 * success it logs an analytics event with the amount, returns DO_REFUND_REQUEST_OK and closes. The
 * activity owns the timer and cancels it in onDestroy.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class OrderRefundRequestActivity extends BaseActivity implements View.OnClickListener {
	String orderid = "";
	Button btnSubmit;
	EditText etReason;
	CheckBox cbAgree;
	ImageView ivAvatar;
	TextView tvName;
	TextView tvPrice;
	TextView tvTime;
	TextView tvCountDown;
	/**
	 * Stays null unless initOrderFrame finds a chat entry, which is why onDestroy checks it.
	 */
	CountDownTimer cdTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_refund_request);
		initView();
		initTitlebar(getString(R.string.order_refund_request), true);
		orderid = getIntent().getStringExtra("orderId");
		// Without an id the summary is left as the layout defines it, but the form is still shown.
		if(orderid!=null)
			initOrderFrame();
	}
	
	private void initOrderFrame() {
		Debug.Print(this, "OrderFrameCreated");
		// The chat entry is keyed by order id. When none is cached, the summary fields stay empty
		// and no timer starts.
		ChatListItem clm = app.chatManager.get(orderid);
		if (clm == null)
			return;
		tvName.setText(clm.getOppositeNickName());
		// The price is stored as a string; Integer.parseInt throws NumberFormatException if it is
		// not numeric.
		tvPrice.setText(UnclassifiedTools.changeToLets(Integer.parseInt(clm.getPrice())));
		tvTime.setText(clm.getFormattedTimeItem());
		// The end date is shown first and is overwritten by the countdown text once the timer
		// ticks.
		tvCountDown.setText(DateTimeUtil.getDate(clm.getOrderEndTime()));
		ImageLoader.getInstance().displayImage(clm.getOppositeAvatar(), ivAvatar);
		// The duration comes from getCountDownTime in milliseconds, and the label is refreshed
		// once per second.
		cdTimer = new CountDownTimer(clm.getCountDownTime(), 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvCountDown.setText(DateTimeUtil.formatTimeForCountdown(millisUntilFinished));
			}
			@Override
			public void onFinish() {
				tvCountDown.setText(DateTimeUtil.formatRemain(-1));
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from writing to the views of a destroyed activity.
		if (cdTimer != null)
			cdTimer.cancel();
		super.onDestroy();
	}

	private void initView() {
		btnSubmit = (Button) findViewById(R.id.Button_RefundRequestActivity_submit);
		btnSubmit.setOnClickListener(this);
		etReason = (EditText) findViewById(R.id.EditText_RefundRequestActivity_reason);
		cbAgree = (CheckBox) findViewById(R.id.CheckBox_RefundRequestActivity_agree);
		ivAvatar = (ImageView) findViewById(R.id.ImageView_Avatar);
		tvName = (TextView) findViewById(R.id.TextView_Name);
		tvPrice = (TextView) findViewById(R.id.TextView_Price);
		tvTime = (TextView) findViewById(R.id.TextView_Time);
		tvCountDown = (TextView) findViewById(R.id.TextView_CountDown);
	}

	@Override
	public void onClick(View arg0) {
		if(arg0==btnSubmit) {
			// The agreement check runs before the reason check, so an unticked box is reported
			// first even when the reason is empty.
			if (!cbAgree.isChecked()) {
				makeToast(getString(R.string.read_refund_instruction_first));
				return;
			}
			final String comment = etReason.getText().toString();
			if(comment.trim().length()<1)
				Toast.makeText(this, getString(R.string.fill_up_refund_reason), Toast.LENGTH_SHORT).show();
			else {
				RequestHandler requestHandler = new RequestHandler() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess() {
						hideProgress();
						LoverInfoModel loverInfoModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
						// The entry is looked up again after the request. If it is gone, the
						// analytics event is skipped but the screen still reports success and
						// closes.
						ChatListItem clm = app.chatManager.get(orderid);
						if (clm != null) {
							Map<String, String> map = new HashMap<>();
							// The stored price is divided by 100 with integer division, so "1999"
							// becomes 19 in both the "元" label and the event value passed below.
							map.put("refund_money", Integer.valueOf(clm.getPrice())/100 + "元");
							map.put("userid", String.valueOf(loverInfoModel.getPhone()));
							map.put("usernickname", loverInfoModel.getNickname());
							map.put("oppositenickname", clm.getOppositeNickName());
							map.put("orderid", clm.getOrderid());
							MobclickAgent.onEventValue(OrderRefundRequestActivity.this, "refundsuccess", map, new Integer(clm.getPrice()) / 100);
						}
						makeToast(getString(R.string.order_refund_request_submitted));
						setResult(LXResultCode.DO_REFUND_REQUEST_OK);
						finish();
					}

					@Override
					public void onFailure(int code) {
						// On failure only the progress indicator is hidden. The screen stays open
						// with its input, so the user can submit again.
						hideProgress();
					}
				};
				// The order id must be a numeric string. Integer.valueOf throws
				// NumberFormatException otherwise, including when no id was passed.
				AppDataHelper.getInstance().httpService.applyRefund(Integer.valueOf(orderid), comment, requestHandler);
			}
		}
	}
	
}
