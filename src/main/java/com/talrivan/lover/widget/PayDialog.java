/*
 * Bottom-sheet purchase dialog that lets a user pick either a paid time package or a free trial
 * for one lover profile, then buys it. show(model, callback) must be called to fill it: it puts a
 * made-up free item in front of the model's charge list, binds the grid and picks a default item.
 * Grid taps in onItemClick update chooseFree, moneyToPay, chargeItemId and time. The OK button
 * reads these to call trialcharge, to open the recharge screen when the wallet is short, or to
 * call buyService. The context must be a BaseActivity for the network paths and an Activity for
 * the recharge path.
 */
package com.talrivan.lover.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.activity.UserWalletRechargeActivity;
import com.talrivan.lover.adapters.PayDialogGridAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.model.OrderModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Passed to startActivityForResult when the wallet is short, so the hosting Activity can match
	 * the recharge result.
	 */
	public static final int REQUEST_CHARGE = 500;//去充值的请求码
	Context context;
	Window win;
	
	Button btnClose;//返回
	Button btnOK;//确认
	ImageView ivAvatar;//头像
	TextView tvNickname;//昵称
	TextView tvWalletMoney;//余额
	GridView gvChargeItems;//可选的支付项
	List<ChargeItem> listData = new ArrayList<ChargeItem>();//支付项的数据源
	PayDialogGridAdapter adapter;//gridView支付项的适配器

	PayDialogCallback callback;//支付完成或成功后的回调函数
	
	int chargeItemId;//当前选择的支付项ID
	/**
	 * Wallet balance in fen, as the debug prints and the /100 display show; only show() sets it.
	 */
	int moneyWallet;//钱包余额
	int moneyToPay;//需要支付的钱的数目
	String time;//购买时常
	/**
	 * True while the free trial item is selected; OK then calls trialcharge instead of pay.
	 */
	private boolean chooseFree = false;//免费标记
	/**
	 * show() compares getInServingMe() against this value; when they are equal, the free trial is
	 * not preselected.
	 */
	private final int INSERVINGME = 1;
	/**
	 * Stays -1 until show() sets it; onClick skips the trial request while it is still -1.
	 */
	private int loverid = -1 ;
	
	/**
	 * 支付结果回调函数
	 *
	 */
	public interface PayDialogCallback {
		public void onPaySuccess();//支付成功
	}
	
	public PayDialog(Context context) {
		super(context);
		this.context = context;
		app = KKLoverApplication.getInstannce();
		// initDialog must run before initView, because initView looks the views up in the window
		// whose content initDialog sets.
		initDialog();//初始化支付对话框
		initView();//初始化视图
	}
	
	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		win = getWindow();
		// Android requires requestFeature before setContentView, so this order cannot be swapped.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setContentView(R.layout.dialog_pay);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.pay_dialog_animate);
		// Zero decor padding plus MATCH_PARENT width makes the sheet span the full screen width at
		// the bottom.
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
		btnClose = (Button)win.findViewById(R.id.Button_PayDialog_close);
		btnOK = (Button)win.findViewById(R.id.Button_PayDialog_ok);
		tvWalletMoney = (TextView)win.findViewById(R.id.TextView_PayDialog_walletMoney);
		gvChargeItems = (GridView)win.findViewById(R.id.GridView_PayDialog_chargeItems);
		ivAvatar = (ImageView)win.findViewById(R.id.ImageView_PayDialog_avatar);
		tvNickname = (TextView)win.findViewById(R.id.TextView_PayDialog_nickname);
		
		btnClose.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		gvChargeItems.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnClose) {
			dismiss();
		}else if(v==btnOK) {
			// buyService sets isPaying in onStart and clears it on either result, so repeated taps
			// during a purchase are ignored; the trial path never sets it.
			if(isPaying) {
				return;
			}
			if(chooseFree) {
				if(loverid!=-1){
					trialcharge(loverid);
				}
			}else{
				pay();
			}
		}
	}
	
	private KKLoverApplication app;
	boolean isPaying = false;
	private void pay() {
		Debug.Print(this,"钱包的余额（分）："+moneyWallet+"，需要支付（分）："+moneyToPay);
		// Example: wallet 500, price 800 opens recharge with needToPay 300 and closes this dialog;
		// the host Activity must handle REQUEST_CHARGE to continue.
		if(moneyToPay>moneyWallet) {//如果需要支付的比钱包中有余额，提示去充值
			Intent intent = new Intent(context,UserWalletRechargeActivity.class);
			intent.putExtra("buyservice", true);
			intent.putExtra("chargeItemId", chargeItemId);
			intent.putExtra("walletBalance", moneyWallet);
			intent.putExtra("needToPay", moneyToPay-moneyWallet);
			((Activity)context).startActivityForResult(intent, REQUEST_CHARGE);
			dismiss();
		}else {//去购买
			buyService();
		}
	}
	public void trialcharge(int loverid){
		MobclickAgent.onEvent(context,"free_chat_initiate");
		// The cast fails unless the dialog was built with a BaseActivity context.
		final BaseActivity activity = (BaseActivity) context;
		activity.showProgress(context.getString(R.string.buy_connect), false);//显示加载进度条
		ViewCallBack callBack = new ViewCallBack(){

			@Override
			public void onSuccess() {
				
			}

			@Override
			public void onSuccess(Object data) {
				activity.hideProgress();
				RequestItem ri = (RequestItem) data;
				OrderModel orderModel = (OrderModel) ri.getModel();
				orderModel.getOrderId();
				dismiss();
				// Only the home page is refreshed; any other host just sees the dialog close.
				if(context instanceof LXLoverHomePageActivity){
					LXLoverHomePageActivity act = (LXLoverHomePageActivity)context;
					act.refresh();
				}
				app.setTimeOff();
			}

			@Override
			public void onFailure(String errorMsg) {
				activity.hideProgress();
				if(!TextUtils.isEmpty(errorMsg)){
					Toast toast = Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT);
					toast.show();
				}
			}};
		
		app.orderManager.startConnUseOldInterface(app.orderManager.trialcharge(loverid), callBack);
	}
	/**
	 * 购买服务
	 */
	public void buyService() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The analytics label is 免费 plus the duration for a zero price; otherwise it is the price
		// converted to Lets plus the duration.
		if(moneyToPay == 0){
			map.put("level", "免费" + time);
		}else{
			map.put("level", UnclassifiedTools.changeToLetsWithoutY(moneyToPay) + "Lets币" + time);
		}
		MobclickAgent.onEvent(context, "lover_call_initiate",map);
		
		final BaseActivity activity = (BaseActivity) context;
		AppDataHelper.getInstance().httpService.buyService(chargeItemId, new RequestHandler() {
			
			@Override
			public void onStart() {
				isPaying = true;
				activity.showProgress(context.getString(R.string.buy_connect), false);//显示加载进度条
			}
			
			@Override
			public void onSuccess() {
				isPaying = false;
				activity.hideProgress();//隐藏加载进度条
				
				Map<String,String> map = new HashMap<String,String>();
				// Integer division drops the fen remainder: a moneyToPay of 1999 gives 19 for both
				// the map entry and the event value.
				map.put("need_pay",String.valueOf(moneyToPay/100));
				map.put("userid",String.valueOf(AppDataHelper.getInstance().loverManager.getLoverInfoModel().getPhone()));
				map.put("usernickname",AppDataHelper.getInstance().loverManager.getLoverInfoModel().getNickname());
				MobclickAgent.onEventValue(context, "buysuccess", map, moneyToPay/100);
				
				dismiss();
				// The callback is whatever show() received and may be null.
				if(callback!=null) {//回调函数
					callback.onPaySuccess();
				}
				app.setTimeOff();
			}
			
			@Override
			public void onFailure(int code) {
				isPaying = false;
				activity.hideProgress();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		ChargeItem data = (ChargeItem) adapterView.getItemAtPosition(position);
		
		// Index 0 is the free item that show() puts first, and its isChecked flag records whether
		// a trial is offered. Tapping it while unchecked only sets chooseFree to false and changes
		// no highlight.
		if(position == 0){//选择免费
			if(data.isChecked()){
				chooseFree = true;
				// Grid children are only the visible cells, so child i is adapter position
				// getFirstVisiblePosition()+i. The tapped view gets the selected frame and every
				// other visible child gets the plain one.
				for(int i = 0; i < adapterView.getChildCount(); i++) {
					View v = adapterView.getChildAt(i);
					if(position==adapterView.getFirstVisiblePosition()+i) {
						view.setBackgroundResource(R.drawable.theme_frame_bg_for_charge);
					}else{
						v.setBackgroundResource(R.drawable.theme_frame_bg_not_choose);
					}
				}
			}else{
				chooseFree = false;
			}
		}else{//选择女神对应的价格列表
			chooseFree = false;
			// A paid item overwrites the values that pay() and buyService() read; choosing the
			// free item leaves them as they were.
			moneyToPay = data.getPrice();
			chargeItemId = data.getItem_id();
			time = data.getTimeUnitCount() + UnclassifiedTools.getTimeUnit(context,data.getTimeUnit());
			Debug.Print(this,"支付项ID："+chargeItemId+"，需要支付（分）："+moneyToPay);
			for(int i = 0; i < adapterView.getChildCount(); i++) {
				View v = adapterView.getChildAt(i);
				if(position==adapterView.getFirstVisiblePosition()+i) {
					view.setBackgroundResource(R.drawable.theme_frame_bg_for_charge);
				}else{
					v.setBackgroundResource(R.drawable.theme_frame_bg_not_choose);
				}
			}
		}
	}
	
	/**
	 * 显示对话框
	 */
	public void show(LoverHomePageModel model,PayDialogCallback callback) {
		
		MobclickAgent.onEvent(context, "lover_call_click");
		
		// Runs on every dismiss, including after a successful purchase or trial, so the cancel
		// event is logged then too. remove(0) drops the free item that show() put at index 0 of
		// listData.
		setOnDismissListener(new DialogInterface.OnDismissListener() {	
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				MobclickAgent.onEvent(context, "lover_call_cancel_click");
				listData.remove(0);
			}
		});
		
		loverid = model.getLoverid();
		String avatarUrl = model.getAvatarUrl();
		String nickname = model.getNickname();
		
		ImageLoader.getInstance().displayImage(avatarUrl, ivAvatar);
		tvNickname.setText(nickname);
		
		listData = model.getChargeList();
		ChargeItem chargeItem = new ChargeItem();
		chargeItem.setPrice(0);
		chargeItem.setTimeUnitCount(15);
		chargeItem.setTimeUnit("m");
		// A trial is offered when getHide_trial() is 0 and getInServingMe() differs from
		// INSERVINGME; the same test later picks the default item.
		if(model.getHide_trial() == 0 && model.getInServingMe() != INSERVINGME){//是否试聊
			chargeItem.setIsChecked(true);
		}else{
			chargeItem.setIsChecked(false);
		}
		listData.add(0, chargeItem);
		
		moneyWallet = model.getUserWalletRest();
		// The balance is in fen, and the integer /100 shows 1250 as 12.
		tvWalletMoney.setText(String.format(context.getString(R.string.money_left), moneyWallet/100));
		
		adapter = new PayDialogGridAdapter(context,listData);
		gvChargeItems.setAdapter(adapter);
		
		ChargeItem defaltItem = null;
		if(model.getHide_trial() == 0 && model.getInServingMe() != INSERVINGME){//免费
			defaltItem = listData.get(0);
			chooseFree = true;
		}else{
			// The default is then the first server item, so the charge list must hold at least one
			// entry or get(1) throws.
			defaltItem = listData.get(1);
			chooseFree = false;
		}
		// Presetting these from the default item lets OK work without any grid tap.
		moneyToPay = defaltItem.getPrice();
		chargeItemId = defaltItem.getItem_id();
		time = defaltItem.getTimeUnitCount() + UnclassifiedTools.getTimeUnit(context,defaltItem.getTimeUnit());
		this.callback = callback;
		
		show();
	}
	
}
