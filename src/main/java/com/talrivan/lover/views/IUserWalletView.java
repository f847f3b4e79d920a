/*
 * Wallet screen contract with text setters for balance, charge, earned and gift amounts and an int
 * trial count. It also has launchers for the charge, account-number and cash-out screens.
 */
package com.talrivan.lover.views;

public interface IUserWalletView extends IView {
	void setWalletTxt(String txt);
	void setChargeMoneyTxt(String txt);
	void setEarnedMoneyTxt(String txt);
	void setTrialNumTxt(int num);
	void setSystemGiftTxt(String txt);
	void startChargeActivity();
	void startAccountNumberActivity();
	void startCashOutActivity();
}
