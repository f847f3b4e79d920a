package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.utils.connection.callback.ViewCallBack;

/**
 * Every call is asynchronous through ViewCallBack. create takes an int objid, while orderConfirm
 * takes the id as a String along with a float price and an int isGroup flag.
 */
public interface OrderManagerInterface {

	/**
	 * 创建【聊】的订单(群，单)
	 * @param objid
	 * @param callBack
	 */
	void create(int objid, ViewCallBack callBack);
	
	/**
	 * 确认订单
	 * @param objid
	 * @param time_amount
	 * @param price
	 * @param isGroup
	 * @param callBack
	 */
	void orderConfirm(String objid,String time_amount,float price,int isGroup,ViewCallBack callBack);
	
	/**
	 * 开始聊天计时
	 * @param order_id
	 * @param callBack
	 */
	void chatStart(String order_id, ViewCallBack callBack);
	
	/**
	 * 退款请求
	 * @param orderid
	 * @param reason
	 * @param callBack
	 */
	void refundRequest(String orderid, String reason, ViewCallBack callBack);
	
	/**
	 * 公平裁决（客户端代表的退款提交）
	 */
	void refundRepresenatation(String orderid,String desc, ViewCallBack callBack);
	
	/**
	 * 退款进度查询
	 */
	void refundProcess(String orderId,ViewCallBack callBack);

	/**
	 * 获取客户端的交易记录
	 * @param page
	 * @param volumn
	 * @param easemob_u
	 * @param viewCallBack
	 */
	void getGuestOrderLog(int page, int volumn, String easemob_u, ViewCallBack viewCallBack);

	/**
	 * 获取玩家端的交易记录
	 * @param page
	 * @param volumn
	 * @param easemob_u
	 * @param viewCallBack
	 */
	void getLoverOrderLog(int page, int volumn, String easemob_u, ViewCallBack viewCallBack);
}
