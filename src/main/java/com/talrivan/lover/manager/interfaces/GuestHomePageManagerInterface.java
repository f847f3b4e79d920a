/*
 * Contract for guest home page actions: a callback-driven query by user id, plus two argument-less
 * calls.
 */
package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public interface GuestHomePageManagerInterface {
	void query(String u_id, ViewCallBack callBack);

	void remark();

	void sendInvitation();
}
