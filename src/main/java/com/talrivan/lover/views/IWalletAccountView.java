package com.talrivan.lover.views;

/**
 * Account screen shows an account name and number, both as text.
 */
public interface IWalletAccountView extends IView {
	/***
	 * 设置名字
	 * @param name
	 */
	void setAccountNameTxt(String name);
	/**
	 * 设置账号
	 * @param num
	 */
	void setAccountNumberTxt(String num);
}
