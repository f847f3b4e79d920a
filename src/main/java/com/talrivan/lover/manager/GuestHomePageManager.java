/*
 * Loads and shows another user's profile card and, for a user with an in-service order, also
 * fetches the chat item that query() hands to the view. initial() first shows any view model
 * cached for this user with refresh code 122, then requests the card by user id or easemob id. On
 * success it fills the view model, caches it under the server's uid and, if the order is in
 * service, starts getChatItem(). query() either delivers that chat item with code 121, using
 * hasChatItem and isChecked so whichever of query() and getChatItem() finishes second triggers the
 * refresh, or sends a trial order invitation. The callback overloads of getUserCardWith… and
 * isEmptyOrder() use the guestHomePageModel field rather than guest.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.GuestHomePageModel;
import com.talrivan.lover.model.action.GuestHomePageActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.GuestHomePageViewModel;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.tag.TagUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestHomePageManager extends BaseManager {
	
/**
 * Card from the last successful getusercard response; isInService() reads its order and
 * sendInvitation() gets its uid.
 */
GuestHomePageModel guest;
GuestHomePageViewModel viewModel;	
GuestHomePageActionModel actionModel;
/**
 * Handshake between query() and getChatItem(): hasChatItem means the chat item arrived before
 * query() asked, isChecked means query() asked before it arrived; both are reset after each 121
 * success refresh.
 */
boolean hasChatItem,isChecked;
private String id,userid;
/**
 * Order id from the card, or Integer.MIN_VALUE when the card has no order; isInService() treats
 * that value as no order.
 */
private int orderid;
private final String GUESTHOMEPAGE = "guesthomepage";
private static String getUserCardInterface = "getusercard";
private static String sendInvitationInterface = "trialorder";
private static String remarkInterface = "adduserremark ";
boolean isLover;


public GuestHomePageManager(){
	// Only guestHomePageModel is created here; guest, ibv and viewModel stay null.
	guestHomePageModel = new GuestHomePageModel();
}

public GuestHomePageManager(BaseViewInterface context){
	guest = new GuestHomePageModel();
	this.ibv = context;
	viewModel = new GuestHomePageViewModel();
	this.setViewModel(viewModel);
}

@Override
public void initial(BaseActionModel bam) {
	actionModel = (GuestHomePageActionModel) bam;
	id = actionModel.getEasemob_u();
	userid = actionModel.getUserid();
	// Read before the request so the success callback can copy it into the view model.
	setIsLover();
	// A cached view model is shown at once with 122, before the network reply replaces it.
	if (loadViewModel())
		this.successRefresh(122);
	// If both userid and id are blank, getUserCard makes no request and this callback is never
	// called.
	getUserCard(userid, id, new ViewCallBack() {

		@Override
		public void onSuccess(Object ob) {
			guest = (GuestHomePageModel) getObjectFromRequestItem(ob);
			viewModel.setGuestHomePageModel(guest);
			tagParseTarget(guest.getTarget());
			orderid = guest.getOrder() != null ? guest.getOrder().getOrderid() : Integer.MIN_VALUE;
			viewModel.setInService(isInService());
			// The server sends hideme as an int, and only 1 means hidden.
			boolean hideme = (guest.getHideme() == 1?true:false);
			viewModel.setIsHideme(hideme);
			viewModel.setIsLover(isLover);
			debug("Action userid ="+userid);
			// From here userid is the server's uid: an action carrying only an easemob id and a
			// card with uid 1001 leave userid as "1001", which saveViewModel() then uses as the
			// cache key.
			userid = guest.getUid() + "";
			debug("View userid ="+userid);
			saveViewModel();
			successRefresh(122);
			// The chat item is fetched only for in-service orders, the same case in which query()
			// waits for it.
			if(isInService())
				getChatItem();
		}

		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(String errorMsg) {
			failureRefresh(errorMsg, 122);
		}

	});
}

@Override
public void query(BaseActionModel bam) {
	// In service: deliver the chat item if getChatItem() has already stored it; otherwise set
	// isChecked so getChatItem() refreshes when it lands.
	if(isInService())
		if(hasChatItem){
			successRefresh(121);
			hasChatItem = isChecked = false;
		}else{
			isChecked = true;
		}
	else
		sendInvitation(guest.getUid(),new ViewCallBack() {
			@Override
			public void onSuccess() {
				successRefresh(121);
				hasChatItem = isChecked = false;
			}
			@Override
			public void onFailure(String errorMsg) {
				failureRefresh(errorMsg, 121);
			}
		});
}
private void getChatItem(){
	Conn conn = new Conn();
	LXRequest request = new LXRequest();
	request.setInterface("chatitem");
	request.addProperty("orderid", orderid);		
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
				// query() already asked for the chat item: deliver it now
				if(isChecked){
					successRefresh(121);
					hasChatItem = isChecked = false;
				}else{
					// It arrived before query() asked, so it is held until query() runs.
					hasChatItem = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
		@Override
		public void handleErrorResponses(List<LXResponse> respListError) {
			// Reports failure with an empty message; hasChatItem and isChecked are left unchanged.
			failureRefresh("", 121);
		}
	});
}

@Override
public void update(BaseActionModel bam) {
	
}

private void setIsLover(){
	isLover = AppDataHelper.getInstance().isLover();
}

private boolean isInService(){
	// A real order id and an order on the card are both needed; Constant.isInService then decides
	// from the order status.
	if(orderid != Integer.MIN_VALUE && guest != null && guest.getOrder() != null)
		return Constant.isInService(guest.getOrder().getOrder_status());
	return false;
}

public void tagParseTarget(String str){
	// A null target leaves every tag field untouched.
	if(str != null){
		try{
		JSONArray ja = new JSONArray(str);
		int len = ja.length();
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<len;i++){
			JSONObject jo = ja.getJSONObject(i);
			// Each object goes to the first list name it matches. props_m and props_f both append
			// to sb, so their tags end up in one props string, and objects matching none of the
			// names are ignored.
			if(TagUtil.isListContainsName(jo, "targets"))
				viewModel.setTarget(TagUtil.getTagsByListName(jo));
			else if(TagUtil.isListContainsName(jo, "topics"))
				viewModel.setTopics(TagUtil.getTagsByListName(jo));
			else if(TagUtil.isListContainsName(jo, "skills"))
				viewModel.setSkills(TagUtil.getTagsByListName(jo));
			else if(TagUtil.isListContainsName(jo, "props_m"))
				sb.append(TagUtil.getTagsByListName(jo));
			else if(TagUtil.isListContainsName(jo, "props_f"))
				sb.append(TagUtil.getTagsByListName(jo));
		}
		// Set even when no props object exists, which gives an empty string.
		viewModel.setProps(sb.toString());
		}catch(JSONException e){
			// On malformed JSON, props and any tag fields not yet set keep their previous values.
			debug("User labels is invailed JsonString.");
		}
	}
}

public void getUserCard(String userid,String easemob_id,ViewCallBack callback){
	// The user id takes precedence over the easemob id.
	if(hasContent(userid)){
		RequestItem requestItem = getUserCardWithUserId(userid);
		startConn(requestItem, callback);
	}else if(hasContent(easemob_id)){
		RequestItem requestItem = getUserCardWithEasemobId(easemob_id);
		startConn(requestItem, callback);
	}else{
		debug("Get user card props is invalid.");
	}
}

public RequestItem getUserCardWithEasemobId(String easemob_id){
	LXRequest request = new LXRequest();
	request.setInterface(getUserCardInterface);
	request.addProperty("id", easemob_id);
	// The request is paired with a new GuestHomePageModel as its response model.
	return new RequestItem(request, new GuestHomePageModel());
}

public RequestItem getUserCardWithUserId(String userid){
	LXRequest request = new LXRequest();
	request.setInterface(getUserCardInterface);
	request.addProperty("userid", userid);
	return new RequestItem(request, new GuestHomePageModel());
}

public void getUserCardWithEasemobId(String easemob_id,ViewCallBack callback){
	// The server base comes from the lover.server system property, with a built-in default, plus
	// v5/service/; guestHomePageModel is passed as the response model.
	Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
	LXRequest request = new LXRequest();
	request.setInterface(getUserCardInterface);
	request.addProperty("id", easemob_id);
	startConn(conn, request, guestHomePageModel, callback);
}

public void getUserCardWithUserId(String userid,ViewCallBack callback){
	Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
	LXRequest request = new LXRequest();
	request.setInterface(getUserCardInterface);
	request.addProperty("userid", userid);
	startConn(conn, request, guestHomePageModel, callback);
}

public void remark(String userid,String nickname,ViewCallBack callback){
	// Always uses the user id form.
	remarkByUserId(userid, nickname, callback);
}

public void remarkByEasemobId(String easemob_id,String nickname,ViewCallBack callback){
	Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
	LXRequest request = new LXRequest();
	request.setInterface(remarkInterface);
	request.addProperty("eid", easemob_id);
	request.addProperty("nickname", nickname);		
	startConn(conn, request, callback);
}

public void remarkByUserId(String userid,String nickname,ViewCallBack callback){
	Conn conn = new Conn(System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/");
	LXRequest request = new LXRequest();
	request.setInterface(remarkInterface);
	request.addProperty("uid", userid);
	request.addProperty("nickname", nickname);		
	startConn(conn, request, callback);
}

public GuestHomePageModel guestHomePageModel;
/**
 * Uses the default Conn base, unlike the card and remark overloads that read lover.server.
 */
public void sendInvitation(int uid,ViewCallBack callback) {
	Conn conn = new Conn();
	LXRequest request = new LXRequest();
	request.setInterface(sendInvitationInterface);
	request.addProperty("uid", uid);
	startConn(conn, request, callback);	
}

public boolean isEmptyOrder(){
	// True unless guestHomePageModel has an order with a real id whose status is 0 or 2; status 1,
	// for example, still counts as empty.
	boolean isEmptyOrder = true;
	if(guestHomePageModel == null || guestHomePageModel.getOrder() == null || guestHomePageModel.getOrder().getOrderid() == Integer.MIN_VALUE){
	}else{
		switch(guestHomePageModel.getOrder().getOrder_status()){
		case 0:
		case 2:
			isEmptyOrder = false;
			break;
		default:
			break;
		}
	}
	return isEmptyOrder;
}

private SimpleStorageUtil getCache(){
	return getCache(GUESTHOMEPAGE + "cache");
}
private boolean loadViewModel(){
	boolean result = false;
	// Cleared first so a cache miss shows as null; the method returns true only for a cache hit,
	// and either way the result is registered with setViewModel.
	viewModel = null;
	loadViewModelFromSP();
	if (viewModel != null) {
		debug("Initial with SP!");
		result = true;
	} else {
		viewModel = new GuestHomePageViewModel();
	}
	setViewModel(viewModel);
	return result;
}
private void saveViewModel(){
	// Two entries: guesthomepage plus userid holds the view model, and guesthomepage plus id maps
	// the easemob id to userid, so a later open with only the easemob id finds the same entry.
	getCache().save(GUESTHOMEPAGE + userid, viewModel);
	if(hasContent(id))
		getCache().save(GUESTHOMEPAGE + id, userid);
}
private void loadViewModelFromSP(){
	// The user id lookup comes first; the easemob id is a fallback that goes through the stored
	// mapping and also restores userid.
	if(hasContent(userid))
		viewModel = (GuestHomePageViewModel) getCache().load(GUESTHOMEPAGE + userid);
	else if(hasContent(id)){
		// the easemob id maps to the cached user id
		userid = (String) getCache().load(GUESTHOMEPAGE + id);
		viewModel = (GuestHomePageViewModel) getCache().load(GUESTHOMEPAGE + userid);
	}
}

}
