/*
 * Accepts a one-click match and then loads the chat for the order that results. initial copies the
 * match model from the supplied action model into the view model and refreshes the view. update
 * sends the acceptoneclicklove request with the stored oneclickid, and the reply reaches
 * acceptCallBack. On success the returned order id goes to getChatItem, which stores the chat item
 * and a true success flag and refreshes the view again. On failure the callback shows a toast and
 * refreshes with the flag set to false, so initial has to run first to supply the oneclickid.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.OrderModel;
import com.talrivan.lover.model.action.NewMatchOrderActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.NewMatchOrderViewModel;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMatchOrderManager extends BaseManager {
	/**
	 * View model passed to the view on every refresh; it holds the match model, the chat item and
	 * the success flag set by the callbacks below.
	 */
	NewMatchOrderViewModel viewModel;
	/**
	 * Replaced by the model given to initial; accept reads the oneclickid from it.
	 */
	NewMatchOrderActionModel actionModel;
	
	public NewMatchOrderManager(BaseViewInterface context) {
		ibv = context;
		actionModel = new NewMatchOrderActionModel();
		viewModel = new NewMatchOrderViewModel();
	}
	
	@Override
	public void initial(BaseActionModel bam) {
		// The cast throws ClassCastException if the caller passes any other BaseActionModel
		// subtype.
		actionModel = (NewMatchOrderActionModel)bam;
		viewModel.setNewMatchOrderModel(actionModel.getNewMatchOrderModel());
		ibv.refresh4Initial(viewModel);
	}
	
	@Override
	public void update(BaseActionModel bam) {
		// The argument is ignored; the accept call uses the action model stored by initial.
		accept();
	}

	private void accept() {
		// The request item is built by acceptoneclicklove, and the result is delivered to
		// acceptCallBack.
		startConnUseOldInterface(acceptoneclicklove(actionModel.getNewMatchOrderModel().getOneclickid()), acceptCallBack);
	}
	
	/**
	 * Second step after a successful accept: fetches the chat item for the new order, and only
	 * this step sets the success flag to true.
	 */
	private void getChatItem(int orderid) {
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("chatitem");
		request.addProperty("orderid", orderid);
		conn.addRequest(request);
		conn.startWithCallback(blankCallback, new ModelCallBack() {
			
			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				// Only one request was added to this Conn, so the first response is the chat item.
				LXResponse resp = respListOK.get(0);
				String data = resp.getData();
				ChatListItem cli = new ChatListItem();
				try {
					cli.initWithJsonObject(new JSONObject(data));
					viewModel.setChatItem(cli);
					viewModel.setIsSuccess(true);
					ibv.refresh4Update(viewModel);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {
				
			}
		});
	}
	
	//接受闪电
	public RequestItem acceptoneclicklove(int oneclickid){
		LXRequest request = new LXRequest();
		request.setInterface("acceptoneclicklove");
		request.addProperty("oneclickid", oneclickid);
		// The empty OrderModel is the target that the accept response is read into, and
		// acceptCallBack reads it back.
		RequestItem ri = new RequestItem(request, new OrderModel());
		return ri;
	}
	
	ViewCallBack acceptCallBack = new ViewCallBack() {
		
		@Override
		public void onSuccess() {
		}
		
		@Override
		public void onSuccess(Object ob) {
			// The cast relies on the RequestItem having been built with an OrderModel, as
			// acceptoneclicklove does.
			OrderModel orderModel = (OrderModel) getObjectFromRequestItem(ob);
			getChatItem(orderModel.getOrderId());
		}
		
		@Override
		public void onFailure(String errorMsg) {
			makeToast(errorMsg);
			// The failure path reports false, so the view can tell a failed accept apart from the
			// success set in getChatItem.
			viewModel.setIsSuccess(false);
			ibv.refresh4Update(viewModel);
		}
	};
}
