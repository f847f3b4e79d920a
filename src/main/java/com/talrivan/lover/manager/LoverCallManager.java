/*
 * Drives the after-call result and the recommended lover list. update() branches on whether the
 * call completed: a completed call fetches the order's chat item and pushes it with
 * refresh4Update, while a call cut short closes the order with refund 0. query() refills loverList
 * from the recommendlovers request and always answers with refresh4Query, setting status 140 and
 * the error text on failure.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LoverRecommended;
import com.talrivan.lover.model.action.LoverCallActionModel;
import com.talrivan.lover.model.view.LoverCallViewModel;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoverCallManager extends BaseManager {
	/**
	 * Taken from the view model at construction; query() clears it and fills it again.
	 */
	List<LoverRecommended> loverList;
	LoverCallActionModel actionModel;
	LoverCallViewModel viewModel;
	
	public LoverCallManager(BaseViewInterface context) {
		super();
		this.ibv = context;
		viewModel = new LoverCallViewModel();
		loverList = viewModel.getLoverlist();
	}

	@Override
	public void update(BaseActionModel bam) {
		actionModel = (LoverCallActionModel)bam;
		if (actionModel.isSuccessCall()) { // 通话完成
			Conn conn = new Conn();
			LXRequest request = new LXRequest();
			request.setInterface("chatitem");
			request.addProperty("orderid", actionModel.getOrder_id());		
			conn.addRequest(request);
			conn.startWithCallback(blankCallback, new ModelCallBack() {
				@Override
				public void handleResponse(List<LXResponse> respListOK) {
					// Only one request was added, so only the first response is read.
					LXResponse resp = respListOK.get(0);
					String str = resp.getData();
					ChatListItem cli = new ChatListItem();				
					try {
						cli.initWithJsonObject(new JSONObject(str));
						viewModel.setChatItem(cli);
						ibv.refresh4Update(viewModel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void handleErrorResponses(List<LXResponse> respListError) {
				}
			});
		} else { // 通话中途挂断
			Conn conn = new Conn();
			LXRequest request = new LXRequest();
			request.setInterface("closeorder");
			request.addProperty("order_id", actionModel.getOrder_id());
			request.addProperty("refund", 0);
			startConn(conn, request, new ViewCallBack() {			
				@Override
				public void onSuccess() {
					// A successful close refreshes with a plain BaseViewModel, not viewModel.
					ibv.refresh4Update(new BaseViewModel());
				}
				@Override
				public void onFailure(String errorMsg) {
					// Status 140 is what both failure paths in this class set before handing the
					// view model back.
					viewModel.setStatus(140);
					viewModel.setErrorInfo(errorMsg);
					ibv.refresh4Update(viewModel);
				}
			});
		}
	}
	
	@Override
	public void query(BaseActionModel bam) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("recommendlovers");
		// Emptied before the request so results from an earlier query do not remain in the list.
		loverList.clear();
		startConn(conn, request, loverList, new LoverRecommended(), new ViewCallBack() {			
			@Override
			public void onSuccess() {				
				if (!loverList.isEmpty()) {
					Debug.Print(this, "lover recommend size = " + loverList.size());
				}
				ibv.refresh4Query(viewModel);
			}
			@Override
			public void onFailure(String errorMsg) {
				viewModel.setStatus(140);
				viewModel.setErrorInfo(errorMsg);
				ibv.refresh4Query(viewModel);
			}
		});
	}
}
