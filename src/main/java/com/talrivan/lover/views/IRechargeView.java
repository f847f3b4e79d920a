/*
 * Recharge screen contract: lists WalletRechargeItem options, shows a product's id, name and
 * description, and starts WXPayEntryActivity with order info.
 */
package com.talrivan.lover.views;

import com.talrivan.lover.model.WalletRechargeItem;

import java.util.List;

public interface IRechargeView extends IView {
	void showRechargeItems(List<WalletRechargeItem> items);
	void showProductInfo(String productId, String productName, String productDesc);
	void startWXPayEntryActivity(String orderInfo);
}
