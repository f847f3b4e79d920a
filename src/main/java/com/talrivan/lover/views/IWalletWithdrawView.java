package com.talrivan.lover.views;

public interface IWalletWithdrawView extends IView {
	/**
	 * 设置账号的户头
	 * @param name
	 */
	void setAccountNameTxt(String name);
	/**
	 * 设置账号
	 * @param num
	 */
	void setAccountNumberTxt(String num);
	/**
	 * 设置体现金额
	 * @param amount
	 */
	void setCashOutTxt(String amount);

	void startUserWalletAccountEditActivity();

	/**
	 * Nothing in this contract re-enables the cash button once disabled.
	 */
	void disableCashBtn();

	void setMyIncome(String amount);
}
