/*
 * Builds and sends order-related server requests. Most methods create a Conn and an LXRequest, set
 * the interface name and properties, and hand both with the caller's callback to startConn. The
 * trialcharge overloads instead return a RequestItem paired with an OrderModel for the caller to
 * run. The two history methods request one page of buy or sell history, parse the JSON array into
 * OrderModel objects and append them to mainLogList, which grows across calls. OrderLogComparator
 * sorts orders with the most recently updated first.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.manager.interfaces.OrderManagerInterface;
import com.talrivan.lover.model.OrderModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.ConnUtil;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderManager extends BaseManager implements OrderManagerInterface{
	/**
	 * Gathers every parsed history page from both the buy and the sell history calls; nothing in
	 * this class clears it.
	 */
	public ArrayList<OrderModel> mainLogList;
	/**
	 * Holds only the page parsed most recently; it is replaced on each handleData call and stays
	 * null until the first response is parsed.
	 */
	public ArrayList<OrderModel> tempLogList;
	
	public OrderManager(Context context)
	{
		mainLogList = new ArrayList<OrderModel>();
	}
	
	@Override
	public void create(int chargeItemId, ViewCallBack callback) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("buyservice");
		request.addProperty("item_id", chargeItemId);
		startConn(conn, request, callback);
	}

	@Override
	public void orderConfirm(String orderId, String remark, float rating, int isAnonymous, ViewCallBack callback) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("normfinishorder");
		request.addProperty("order_id", orderId);
		request.addProperty("remarks", remark);
		request.addProperty("stars", rating);
		request.addProperty("is_anonymous", isAnonymous);
		
		startConn(conn, request, callback);
	}
	
	/**
	 * Same as the other overload, but it also sends the judge_total array.
	 */
	public void orderConfirm(String orderId, String remark, float rating, int isAnonymous, JSONArray judge_total, ViewCallBack callback) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("normfinishorder");
		request.addProperty("order_id", orderId);
		request.addProperty("remarks", remark);
		request.addProperty("stars", rating);
		request.addProperty("is_anonymous", isAnonymous);
		request.addProperty("judge_total", judge_total);
		
		startConn(conn, request, callback);
	}
	
	public RequestItem trialcharge(int loverid){
		LXRequest request = new LXRequest();
		request.setInterface("trialcharge");
		// Both overloads set version 1 on the trialcharge request.
		request.setVersion(1);
		request.addProperty("loverid", loverid);
		RequestItem ri = new RequestItem(request, new OrderModel());
		return ri;
	}
	//开始闪电
	public RequestItem trialcharge(int loverid,int cid){
		RequestItem ri;
		// A cid of -1 means no cid, so it falls back to the one-argument overload: trialcharge(5,
		// -1) sends only loverid 5, while trialcharge(5, 3) also sends cid 3.
		if(cid == -1){
			ri = trialcharge(loverid);
		} else {
			LXRequest request = new LXRequest();
			request.setVersion(1);
			request.setInterface("trialcharge");
			request.addProperty("loverid", loverid);
			request.addProperty("cid", cid);
			ri = new RequestItem(request, new OrderModel());
		}
		return ri;
	}

	@Override
	public void refundRequest(String orderId , String text , ViewCallBack callback) {
		
		//申请退款接口
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("applyrefund");
		request.addProperty("order_id", orderId);
		request.addProperty("refund_reason", text);
		
		startConn(conn, request, callback);
	}

	@Override
	public void refundProcess(String orderId , ViewCallBack callback) {
		
		//处理退款申请
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("agreerefund");
		request.addProperty("order_id", orderId);
		
		startConn(conn, request, callback);
	}
	
	@Override
	public void refundRepresenatation(String orderId , String text , ViewCallBack callback) {
		
		//申诉接口
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("complainservice");
		request.addProperty("order_id", orderId);
		request.addProperty("complain_txt", text);
		
		startConn(conn, request, callback);
	}
	
	public void refuseChat(int order_id , int hideme , ViewCallBack callback) {
		
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("refusechat");
		request.addProperty("order_id", order_id);
		request.addProperty("hideme", hideme);
		
		startConn(conn, request, callback);
	}
	
	public void closeorder(int order_id , int refund , ViewCallBack callback) {
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("closeorder");
		request.addProperty("order_id", order_id);
		// The refund property is sent only when nonzero: closeorder(7, 0, cb) sends only order_id
		// 7, while refund 1 adds refund=1.
		if (refund != 0) {
			request.addProperty("refund", refund);
		}

		startConn(conn, request, callback);
	}
	
	public void deletemsg(int order_id , String msgid , ViewCallBack callback) {
		
		Debug.Print(this, "<<< OrderManager.java: 调用删除消息的方法 >>>");
		
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("deletemsg");
		request.addProperty("order_id", order_id);
		request.addProperty("msgid", msgid);
		
		startConn(conn, request, callback);
	}
	
	@Override
	public void getGuestOrderLog(final int page , final int volumn , String easemob_u , final ViewCallBack callback) {
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("buyorderhistory");
		// When easemob_u is null the request carries no opposite_u property.
		if (easemob_u != null)
		{
			request.addProperty("opposite_u", easemob_u);
		}
		
		// The page number is sent as index and the page size as count.
		request.addProperty("index", page);
		request.addProperty("count", volumn);
		conn.addRequest(request);

		// The callback goes to Conn, but handleData does not call it; parsed orders only end up in
		// mainLogList.
		conn.startWithCallback(callback, new ModelCallBack() {
			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {}
			
			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				if(!respListOK.isEmpty())
				{
					ConnUtil connUtil = new ConnUtil();
					// Picks the response by interface name; a null result is skipped by
					// handleData.
					LXResponse response = connUtil.getByInterfaceName(respListOK, "buyorderhistory");
					
					handleData(response , callback);
				}
			}
		});
	}

	/**
	 * Parses a JSON array of orders: three objects give a tempLogList of size 3 that is appended
	 * to mainLogList, and an empty array leaves mainLogList unchanged.
	 */
	private void handleData(LXResponse response, ViewCallBack callback) {
		if (response != null)
		{
			JSONArray ja;
			try {
				ja = new JSONArray(response.getData());
				tempLogList = new ArrayList<OrderModel>();
				for (int i = 0; i < ja.length(); i++) 
				{
					OrderModel order = new OrderModel();
					// If element i fails to parse, the exception skips addAll, so none of the page
					// is appended even though earlier elements sit in tempLogList.
					order.initWithJsonObject(ja.getJSONObject(i));
					tempLogList.add(order);
				}
				if (tempLogList.size() > 0) 
				{
					
					mainLogList.addAll(tempLogList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public void getLoverOrderLog(final int page , final int volumn , String easemob_u , final ViewCallBack callback) {
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("sellorderhistory");
		
		if (easemob_u != null)
		{
			request.addProperty("opposite_u", easemob_u);
		}
		
		request.addProperty("index", page);
		request.addProperty("count", volumn);
		conn.addRequest(request);

		conn.startWithCallback(callback, new ModelCallBack() {
			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {}
			
			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				if(!respListOK.isEmpty())
				{
					ConnUtil connUtil = new ConnUtil();
					LXResponse response = connUtil.getByInterfaceName(respListOK, "sellorderhistory");
					
					handleData(response, callback);
				}
			}
		});
	}

	@Override
	public void chatStart(String orderId , ViewCallBack callback) {
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
		request.setInterface("chatstart");
		request.addProperty("order_id", orderId);
		
		startConn(conn, request, callback);
	}
	
	/*
	 * 举报接口
	 */
	public void reportrecord(String orderId , String report_type , ViewCallBack callback)
	{
		Conn conn = new Conn();
		
		LXRequest request = new LXRequest();
	
		request.setInterface("reportrecord");
		request.addProperty("order_id", orderId);
		request.addProperty("report_type", report_type);
		
		startConn(conn, request, callback);
	}
	
	public void reportresponse(String orderId , String user_response , ViewCallBack callback)
	{
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		
		request.setInterface("reportresponse");
		request.addProperty("order_id", orderId);
		request.addProperty("user_response", user_response);
		
		startConn(conn, request, callback);
	}
	
	/**
	 * Orders by getTimeUpdated with larger values first, so the most recently updated order comes
	 * first.
	 */
	public class OrderLogComparator implements Comparator<OrderModel>
	{
		@Override
		public int compare(OrderModel object1, OrderModel object2)
		{
			Long time0 = object1.getTimeUpdated();
			Long time1 = object2.getTimeUpdated();
			
			// The == check covers both values being null or the same instance, and equals covers
			// distinct Long objects with the same value, for example two separate 1000s.
			if (time0 == time1 || (time0 != null && time0.equals(time1)))
			{
				return 0;
			}
			else if (time0 > time1)
			{
				// Example: time0 2000 and time1 1000 return -1, so object1 sorts before object2.
				return -1;
			}
			else
			{
				return 1;
			}
		}
	}
}
