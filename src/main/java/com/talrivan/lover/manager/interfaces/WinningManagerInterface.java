package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.utils.connection.callback.ViewCallBack;

/**
 * All operations except the YZX call steps report through a ViewCallBack.
 */
public interface WinningManagerInterface {
	/**
	 * The parameters arrive through callBack.
	 */
	void getWinningParams(ViewCallBack callBack);
	
	/**
	 * The id is an int and the outcome arrives through callBack.
	 */
	void cancel(int id, ViewCallBack callBack);

	/**
	 * lat and lng are passed as Strings, not numbers.
	 */
	void create(int period, String lat, String lng, ViewCallBack callBack);

	/**
	 * 发现-撞到客户端的返回处理-query接口
	 * @param offset
	 * @param limit
	 * @param period
	 * @param type
	 * @param callBack
	 */
	void query(int offset, int limit, int period, int type, ViewCallBack callBack);

	/**
	 * 发现-撞到客户端的返回处理-take接口
	 * @param callBack
	 */
	void take(int uid, ViewCallBack callBack);
	
	/**
	 * 视频聊的过程中暂停此接口
	 */
	void makeCall(int opposite_uid, ViewCallBack callBack);

	/**
	 * 1st step to get callid from server
	 */
	void makeYZXCallStep1();
	
	/**
	 * 2nd step to get accid from server
	 */
	void makeYZXCallStep2();
	
	/**
	 * final step to finish video st
	 */
	void makeYZXCallStepFinal();
}
