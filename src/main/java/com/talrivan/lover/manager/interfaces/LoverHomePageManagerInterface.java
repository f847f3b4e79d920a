/*
 * Contract whose query takes a page, an id string, a user type and a force flag, reporting through
 * a callback; favourites add and remove take an int uid.
 */
package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public interface LoverHomePageManagerInterface {
	/**
	 * 查询
	 * @param page
	 * @param callBack
	 */
	void query(int page, String la_id, int userType, int isForce , ViewCallBack callBack);

	void addLoverToFavorites(int uid, ViewCallBack viewCallBack);

	void removeLoverFromFavorites(int uid, ViewCallBack viewCallBack);
}
