/*
 * Bottom-sheet dialog that posts a reward offer. It shows the offer duration, the price and the
 * wallet balance, and it requires a note. On OK it either sends the user to recharge or asks
 * WinningManager to create the offer. The price and timing come from one WinningModel built in the
 * constructor. All text is filled once in initView, so the balance shown is the one read when the
 * dialog is built. show(callback) stores the callback, which runs only when creation succeeds.
 */
package com.talrivan.lover.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.UserWalletRechargeActivity;
import com.talrivan.lover.manager.WinningManager;
import com.talrivan.lover.model.WinningModel;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public class RewardOfferDialog extends Dialog implements View.OnClickListener {

	Context context;
	Window win;
	
	Button btnClose;//关闭按钮
	Button btnOK;//确定按钮
	TextView tvDescription;//描述，显示悬赏时间
	TextView tvPrice;//显示悬赏金额
	TextView tvBalance;//显示钱包余额
	EditText etNote;//输入描述
	
	WinningManager winningManager;
	WinningModel winningModel;
	RewardOfferDialogCallback callback;//悬赏成功后的回调函数
	
	/**
	 * 悬赏回调函数
	 *
	 */
	public interface RewardOfferDialogCallback {
		public void rewardOfferSuccess();
	}
	
	public RewardOfferDialog(Context context) {
		super(context);
		this.context = context;
		winningManager = new WinningManager();
		// initView's text and the later price check read this model, so it must exist before
		// initView runs.
		winningModel = new WinningModel(2);
		initDialog();
		initView();
	}
	
	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		win = getWindow();
		// requestFeature has to come before setContentView or Android rejects it.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setContentView(R.layout.dialog_reward_offer);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.pay_dialog_animate);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		btnClose = (Button)win.findViewById(R.id.close);
		btnOK = (Button)win.findViewById(R.id.ok);
		tvDescription = (TextView)win.findViewById(R.id.TextView_RewardDialog_description);
		tvPrice = (TextView)win.findViewById(R.id.TextView_RewardDialog_price);
		tvBalance = (TextView)win.findViewById(R.id.TextView_RewardDialog_balance);
		etNote = (EditText)win.findViewById(R.id.EditText_RewardDialog_note);
		
		String descriptionText = context.getString(R.string.text_reward);
		// Fills the ${time_lasts} and ${time_out} placeholders of the string resource with the
		// model's values.
		descriptionText = descriptionText.replace("${time_lasts}", winningModel.getTimeLasts()+"");
		descriptionText = descriptionText.replace("${time_out}", winningModel.getTimeOut()+"");
		tvDescription.setText(descriptionText);
		
		String priceText = UnclassifiedTools.changeToLets(winningModel.getPrice());
		tvPrice.setText(priceText);
		
		String balanceText = context.getString(R.string.balance) + AppDataHelper.getInstance().walletManager.getWalletModel().getFormatTotal();
		tvBalance.setText(balanceText);
		
		btnClose.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnClose) {
			dismiss();
		}else if(v==btnOK) {
			onOkPressed();
		}
	}
	
	/**
	 * 当确定按钮被按下
	 */
	private void onOkPressed() {
		String textRemark = etNote.getText().toString();
		// An empty note stops here with a toast, and the dialog stays open.
		if(UnclassifiedTools.isEmpty(textRemark)) {
			KKLoverApplication.getInstannce().showToast(context.getString(R.string.plearse_input_your_requirements));
			return;
		}
		// 检查余额是否够
		if(winningModel.getPrice() > AppDataHelper.getInstance().walletManager.getWalletModel().getTotal()) {
			Intent intent = new Intent(context, UserWalletRechargeActivity.class);
			intent.putExtra("orderid",-1);
			intent.putExtra("needToPay", winningModel.getPrice() - AppDataHelper.getInstance().walletManager.getWalletModel().getTotal());
			context.startActivity(intent);
			dismiss();
			return;
		}
		// The request sends the model's type, a fixed "-" and the note.
		winningManager.create(winningModel.getType(),"-",textRemark, new ViewCallBack() {
			@Override
			public void onConnectionStart() {
				// The dialog closes as soon as the request starts, so success and failure are
				// reported only through application toasts and the callback.
				dismiss();
				KKLoverApplication.getInstannce().showToast(context.getString(R.string.offering_reward));
			}
			@Override
			public void onSuccess() {//悬赏成功
				KKLoverApplication.getInstannce().showToast(context.getString(R.string.offer_reward)+context.getString(R.string.success));
				// callback stays null if the plain show() was used.
				if(callback!=null) {
					callback.rewardOfferSuccess();
				}
			}
			@Override
			public void onFailure(String errorMsg) {
				KKLoverApplication.getInstannce().showToast(context.getString(R.string.offer_reward)+context.getString(R.string.failed)+": "+errorMsg);
			}
		});
	}
	
	/**
	 * 显示对话框
	 */
	public void show(RewardOfferDialogCallback callback) {
		// Use this instead of the plain show() to receive the success callback.
		this.callback = callback;
		show();
	}

}
