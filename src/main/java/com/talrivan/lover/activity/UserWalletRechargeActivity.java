/*
 * Lets the user pick a recharge amount from a grid and a payment channel, then pay. Channel
 * buttons pass ALIPAY or WECHAT_PAY to the presenter and swap their backgrounds. OK calls
 * presenter.toRecharge. The presenter can call startWXPayEntryActivity with a charge string, which
 * launches a payment activity for a result. onActivityResult maps that result to a toast, or on
 * success to presenter.completePingxx. The title bar's right button opens the charge history.
 */
package com.talrivan.lover.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.RechargeAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.WalletRechargeItem;
import com.talrivan.lover.presenters.RechargePresenter;
import com.talrivan.lover.views.IRechargeView;

import java.util.List;

public class UserWalletRechargeActivity extends BaseActivity implements
		View.OnClickListener, IRechargeView {
	public static final int ALIPAY = 1;
	public static final int WECHAT_PAY = 2;
	Button btnOK;
	GridView gvChooseAmount;
	RechargeAdapter adapter;
	public List<WalletRechargeItem> listData;
	LinearLayout llBalance;
	TextView tvWalletBalance, tvNeedToPay;
	Button btnAlipay, btnWechatPay;
	private RechargePresenter presenter;
	/**
	 * Matched in onActivityResult to recognise the return from the payment activity.
	 */
	public final int REQUEST_CODE_PAYMENT = 501;
	private TextView loverPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_wallet_recharge);

		initTitlebar(res.getString(R.string.charge), true);
		this.setTitlebarRightButton(getString(R.string.history_charge),this);
		initView();
		presenter = new RechargePresenter(this);

		// The presenter starts with ALIPAY, so pressing OK before tapping a channel button uses
		// that channel.
		presenter.setPayType(ALIPAY);

	}

	@Override
	public void initUI() {
		setListener();
	}

	private void setListener() {
		btnOK.setOnClickListener(this);
		gvChooseAmount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				WalletRechargeItem vo = (WalletRechargeItem) parent
						.getItemAtPosition(position);
				// Clearing every item before checking the tapped one keeps at most one amount
				// checked. The presenter receives the item before its flag is set.
				adapter.clearAllChecked();
				presenter.selectRechargeItem(vo);
				vo.setChecked(true);
				adapter.notifyDataSetChanged();
			}

		});

		btnAlipay.setOnClickListener(this);
		btnWechatPay.setOnClickListener(this);
	}

	private void initView() {
	    loverPrice = (TextView)this.findViewById(R.id.lover_price);
		btnOK = (Button) this
				.findViewById(R.id.Button_UserWalletRechargeActivity_ok);
		gvChooseAmount = (GridView) this
				.findViewById(R.id.GridView_UserWalletRechargeActivity_chooseAmount);

		llBalance = (LinearLayout) this
				.findViewById(R.id.LinearLayout_UserWalletRechargeActivity_balance);
		tvWalletBalance = (TextView) this
				.findViewById(R.id.TextView_UserWalletRechargeActivity_balance);
		tvNeedToPay = (TextView) this
				.findViewById(R.id.TextView_UserWalletRechargeActivity_needToPay);

		btnAlipay = (Button) this
				.findViewById(R.id.Button_UserWalletRechargeActivity_alipay);
		btnWechatPay = (Button) this
				.findViewById(R.id.Button_UserWalletRechargeActivity_wechatPay);
	}

	@Override
	public void showRechargeItems(List<WalletRechargeItem> list) {
		adapter = new RechargeAdapter(this, list);
		gvChooseAmount.setAdapter(adapter);
	}

	@Override
	public void showProductInfo(String price, String myMoney, String needMoney) {
		llBalance.setVisibility(View.VISIBLE);
		tvWalletBalance.setText(myMoney);
		tvNeedToPay.setText(this.getString(R.string.consume_need) + needMoney);
		// The balance row is hidden until the presenter supplies product info, and this call makes
		// it visible.
		loverPrice.setText(price);
	}

	@Override
	public void onClick(View v) {

		if (v == btnAlipay) {
			presenter.setPayType(ALIPAY);
			// Background swaps mark the chosen channel. Each branch updates both buttons, so only
			// one looks selected at a time.
			btnAlipay.setBackgroundResource(R.drawable.theme_frame_bg_for_charge);
			btnWechatPay.setBackgroundResource(R.drawable.theme_frame_bg_not_choose);
		} else if (v == btnWechatPay) {
			btnWechatPay.setBackgroundResource(R.drawable.theme_frame_bg_for_charge);
			btnAlipay.setBackgroundResource(R.drawable.theme_frame_bg_not_choose);
			presenter.setPayType(WECHAT_PAY);
		} else if (v == btnOK) {
			presenter.toRecharge();
		} else if(v == btnTitlebarRight) {
		    Intent intent = new Intent(this,UserWalletCashLogActivity.class);
		    // Sends 0, which equals UserWalletCashLogActivity.HISTORY_CHARGE.
		    intent.putExtra("history", 0);
		    startActivity(intent);
		}

	}

	@Override
	public void startWXPayEntryActivity(String charge) {
		String packageName = this.getPackageName();
		// The class name is built from the app's package name, so for a package p the target is
		// p.wxapi.WXPayEntryActivity, and that class must exist under that name.
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		Intent intent = new Intent();
		intent.setComponent(componentName);
		// The charge string from the presenter travels under this extra key to the payment
		// activity.
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
		this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				// Result strings are mapped to states 0 to 3. Any other string leaves -1, which
				// reaches the default branch and shows nothing.
				int state = -1;
				/*
				 * 支付结果
				 */
				switch (result) {
				case "success":
					state = 0;
					break;
				case "fail":
					state = 1;
					break;
				case "cancel":
					state = 2;
					break;
				case "invalid":
					state = 3;
					break;
				default:
					break;
				}
				switch (state) {
				case 0:
					// Only a "success" result notifies the presenter; every other outcome just
					// shows a toast.
					presenter.completePingxx();
					break;
				case 1:
					this.makeToast(this.getString(R.string.transaction_failed));
					break;
				case 2:
					this.makeToast(this.getString(R.string.transaction_canceled));
					break;
				case 3:
					this.makeToast(this.getString(R.string.transaction_error));
					break;
				default:
					break;
				}
			} else if (resultCode == RESULT_CANCELED) {
				// A plain cancel without result data shows the same message as a "cancel" result.
				this.makeToast(this.getString(R.string.transaction_canceled));
			}

			// result code 2 signals a payment error
			else if (resultCode == 2) {
				this.makeToast(this.getString(R.string.transaction_error));

			}
		}
	}
}
