/*
 * Runs the wallet recharge screen. onCreate reads the needed amount and an order id from the
 * intent, loads recharge items for that amount and preselects the first. toRecharge asks the
 * server to create a charge for the chosen channel and item amount, then hands the returned charge
 * to the payment activity. completePingxx confirms that charge, records a statistics event and
 * closes with result -1. Both steps share walletManager.pingXXModel, so toRecharge must have
 * succeeded before completePingxx is called.
 */
package com.talrivan.lover.presenters;

import android.content.Intent;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.model.WalletRechargeItem;
import com.talrivan.lover.model.vo.WalletVO;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IRechargeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RechargePresenter extends BasePresenter {

	/**
	 * Fixed client IP value sent with every charge creation request.
	 */
	private String clientIP = "127.0.0.1";
	private int payChannel;
	/**
	 * Stays -1 when the intent carries no "orderid" extra.
	 */
	private int orderId = -1;
	private IRechargeView view;
	private NWalletManager walletManager;
	private int needToPay = 0;
	private WalletVO walletModel;
	private WalletRechargeItem rechargeItem;
	private ArrayList<WalletRechargeItem> rechargeItems;
	private HttpService httpService;
	private LoverInfoModel loverInfoModel;
	
	public RechargePresenter(IRechargeView view) {
		super(view);
		this.view = view;
		walletManager = AppDataHelper.getInstance().walletManager;
		walletModel = walletManager.getWalletModel();
		httpService = AppDataHelper.getInstance().httpService;
		loverInfoModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
		onCreate();
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
		Intent intent = view.getIntent();
		needToPay = intent.getIntExtra("needToPay", 0);
		orderId = intent.getIntExtra("orderid",-1);
		rechargeItems = walletManager.loadRechargeItems(needToPay);
		// Assumes loadRechargeItems returns at least one item; an empty list throws
		// IndexOutOfBoundsException here.
		selectRechargeItem(rechargeItems.get(0));
		initUI();
	}

	private void initUI() {
		view.initUI();
		view.showRechargeItems(rechargeItems);
		// Shown only for a positive needed amount. For needToPay 500 and a wallet total of 300,
		// the view gets changeToLets(800), the formatted total and changeToLets(500).
		if(needToPay > 0) {
			view.showProductInfo(UnclassifiedTools.changeToLets(needToPay + walletModel.getTotal()), walletModel.getFormatTotal(), UnclassifiedTools.changeToLets(needToPay));
		}
	}
	
	public void selectRechargeItem(WalletRechargeItem item){
		rechargeItem = item;
	}

	/**
	 * payChannel stays 0 until the view sets a payment type.
	 */
	public void setPayType(int type) {
		payChannel = type;
	}
	
	public void toRecharge() {
		httpService.createPingxx(payChannel, orderId, rechargeItem.getAmount(), clientIP, new RequestHandler() {
			
			@Override
			public void onSuccess() {
				view.hideProgress();
				view.startWXPayEntryActivity(walletManager.pingXXModel.getCharge());
			}
			
			@Override
			public void onStart() {
				view.showProgress(R.string.wallet_recharge_msg,false);
			}
			
			@Override
			public void onFailure(int paramInt) {
				view.hideProgress();
				// A failed charge creation closes the screen with result 0.
				view.closeActivity(0, null);
			}
		});
	}

	public void completePingxx() {
		httpService.completePingxx(walletManager.pingXXModel.getChargeId(), new RequestHandler() {

			@Override
			public void onSuccess() {
				view.hideProgress();
				int amount = walletManager.pingXXModel.getAmount();
				//统计充值
				Map<String, String> map = new HashMap<String, String>();
				// The amount is divided by 100 with integer division before reporting. For example
				// 1999 becomes "19元" with event value 19.
				map.put("charge_amount", (amount / 100) + "元");
				map.put("userid",String.valueOf(loverInfoModel.getPhone()));
				map.put("usernickname",loverInfoModel.getNickname());
				MobclickAgent.onEventValue(view.getContext(), "chargesuccess", map,(amount / 100));
				view.makeToast(R.string.transaction_ok);
				view.closeActivity(-1,null);
			}

			@Override
			public void onStart() {
				view.showProgress(R.string.wallet_recharge_msg1, false);
			}

			@Override
			public void onFailure(int paramInt) {
				view.hideProgress();
				// For failure codes other than 460, the charge id is saved through AppDataHelper.
				// Code 460 does not save it.
				if(paramInt != 460){
					AppDataHelper.getInstance().saveChargeId(walletManager.pingXXModel.getChargeId());
				}
			}
		});
	}

}
