/*
 * Loads a paged list of guest items from the usersquare endpoint, filtered by gender and type, and
 * also refreshes the ad and winnings lists from the same response. initial and query fetch page 1
 * and replace the shown list, then call update. update prefetches the next page into tmpList; the
 * following update appends that page, refreshes the view and prefetches again. The filter and page
 * for an outgoing request are staged in the tmp fields and copied into type, gender and page_index
 * only when a response arrives.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.manager.interfaces.SquareManagerInterface;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.SquareADItem;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.model.SquareWinningsItem;
import com.talrivan.lover.model.action.SquareActionModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.model.view.SquareViewModel;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.ConnUtil;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareManager extends BaseManager implements SquareManagerInterface{

	SquareActionModel actionModel;
	SquareViewModel viewModel;
	
	public List<SquareWinningsItem> winningsList;
	public List<SquareGuestItem> guestList;
	public List<SquareADItem> adList;
	
	private final String queryInterface = "usersquare";
	
	private final String SQUARE = "square";
	
	/**
	 * Filter of the list now shown; query compares it with the staged tmpType and tmpGender to
	 * decide whether to refetch.
	 */
	int type;
	int gender;

	/**
	 * Taken from viewModel's guest list in the two-argument constructor; initial and query clear
	 * and refill it, and update appends to it.
	 */
	List<SquareGuestItem> list;
	
	/**
	 * Last committed page; update requests page_index + 1.
	 */
	int page_index;
	int page_count;
	
	//query cache!
	
	boolean isUpdating = false;
	/**
	 * True while a prefetched page waits in tmpList for the next update to append it.
	 */
	boolean hasTmpList = false;
	
	int tmpGender;
	int tmpType;
	int tmpPage;
	
	List<SquareGuestItem> tmpList;
	
	final int PAGE_INITIAL = 1;
	
	public SquareManager(){
		page_index = PAGE_INITIAL;
	}
	public SquareManager(BaseViewInterface context) {
		page_index = PAGE_INITIAL;
		ibv = context;
		
		viewModel = new SquareViewModel();
		
		list = viewModel.getGuestList();
		setViewModel(viewModel);
		
	}
	
	@Override
	public void update(BaseActionModel bam) {

		// isUpdating stops a second update from starting a prefetch while one is pending. It is
		// cleared when the prefetch succeeds or fails.
		if(!isUpdating){
			
			isUpdating = true;
			
			debug("hasTmpList = "+hasTmpList);
			
			// A waiting page is shown first, then a new prefetch starts below, so each update call
			// both appends one page and fetches the next.
			if(hasTmpList){
				
				if(tmpList.isEmpty()){
				}
				
				list.addAll(tmpList);
				
				ibv.refresh4Update(viewModel);
				
				hasTmpList = false;
				
			}
			
			// Example: after initial commits page 1, page_index is 1 and page 2 is requested; its
			// success commits page_index 2, so the next update asks for page 3.
			tmpPage = page_index+1;
			// Copies of the request's values, compared in onSuccess with the staged fields, which
			// initial or query may have reset in the meantime.
			final int reqGender = tmpGender, reqType = tmpType, reqPage = tmpPage;
			
			// prefetch the next page so it can be appended on the next update
			query(tmpGender, tmpType, tmpPage, page_count, new ViewCallBack() {
				
				@Override
				public void onSuccess() {
					
				}

				@Override
				public void onSuccess(Object ob) {
					
					isUpdating = false;
					
					// a reload changed the staged filter or page while this was pending
					if(reqGender != tmpGender || reqType != tmpType || reqPage != tmpPage){
						return;
					}
					
					hasTmpList = true;
					
					debug("hasTmpList data is ready.");
					
					// A fresh list each time, so the page already appended to list is not touched.
					tmpList = new ArrayList<SquareGuestItem>();
					tmpList.addAll((List<SquareGuestItem>) ob);

					// drop items that are already shown
					Iterator<SquareGuestItem> it = tmpList.iterator();  
					SquareGuestItem o;  
					// contains relies on SquareGuestItem equality; when every item is a duplicate,
					// tmpList ends empty but hasTmpList stays true.
					while(it.hasNext()){  
					    if(list.contains(o = it.next()))  
					    it.remove();  
					}  
					
					// Commits the page before its items are shown, so the next update both appends
					// them and requests the page after.
					setPropsFromTmpProps(tmpPage);
					
					ibv.refresh4Update(viewModel);
					
				}
				
				@Override
				public void onFailure(String errorMsg) {
					isUpdating = false;
				}
			});

			
		}
		
	}
	
	@Override
	public void initial(BaseActionModel bam) {
		
		// Resets tmpPage to 1 and stages the filter from bam, so this fetch is always page 1.
		setModel(bam);
		
		query(tmpGender, tmpType, tmpPage, page_count, new ViewCallBack() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onSuccess(Object ob) {
				
				// Replaces rather than appends, discarding any pages loaded under an earlier
				// filter.
				list.clear();
				list.addAll((List<SquareGuestItem>) ob);
				
				viewModel.setGuestList(list);
				
				setPropsFromTmpProps(tmpPage);
				
				// Only initial stores the view model, under the square key in the squarecache
				// store.
				saveViewModel();
				
				ibv.refresh4Initial(viewModel);
				
				// Drops a prefetched page from the old filter. If an older prefetch is still
				// pending, update returns at once, and that response later fails the check in
				// update's onSuccess.
				hasTmpList = false;
				
				update(null);
				
			}
			
			@Override
			public void onFailure(String errorMsg) {
				
			}
		});
			
	}

	@Override
	public void query(BaseActionModel bam) {
		
		debug("query");
		
		setModel(bam);
		
		// setModel has already staged the new filter, so a change such as type 0 to type 1 makes
		// tmpType differ from type and triggers a page-1 reload; the same filter without the
		// refresh flag sends nothing.
		if(actionModel.isRefresh() || tmpType != type || tmpGender != gender){
			
			query(tmpGender, tmpType, tmpPage, page_count, new ViewCallBack() {

				@Override
				public void onSuccess() {
					
				}

				@Override
				public void onSuccess(Object ob) {
					
					list.clear();
					list.addAll((List<SquareGuestItem>) ob);
					
					viewModel.setGuestList(list);
					
					// Clearing the flag lets a later query with an unchanged filter be skipped.
					actionModel.setIsRefresh(false);
					
					setPropsFromTmpProps(tmpPage);
					
					ibv.refresh4Query(viewModel);
					
					hasTmpList = false;
					
					update(null);
					
				}
				
				@Override
				public void onFailure(String errorMsg) {
					
				}
			});
			
		}
		
	}
	
	/**
	 * Runs even when query then sends nothing; tmpPage is still reset to 1, so a pending prefetch
	 * for a later page is discarded by update's check.
	 */
	private void setModel(BaseActionModel bam){
		if(bam == null){
			actionModel = new SquareActionModel();
		}else{
			actionModel = (SquareActionModel)bam;
		}
		
		tmpPage = PAGE_INITIAL;
		
		setTmpPropsFromActionModel();
		
	}
	
	@Override
	protected void requestItemAnalyze(String requestInterface, RequestItem ri, int type) {
		
		if(requestInterface == queryInterface){
			if(!ri.getList().isEmpty()){
				switch(type){
				default:
					break;
				}
			}
		}
		
	}

	private void setTmpPropsFromActionModel(){
		
		tmpType = actionModel.getType();
		tmpGender = actionModel.getGender();
		page_count = actionModel.getPage_count();
		
	}
	
	/**
	 * Called only from success handlers, so the committed filter and page describe data that
	 * actually arrived.
	 */
	private void setPropsFromTmpProps(int page){
		
		type = tmpType;
		gender = tmpGender;
		page_index = page;
		
	}
	
	/**
	 * Builds a request item without sending it; unlike the query methods, it carries lovers_count,
	 * stext and stype.
	 */
	public RequestItem usersquare(int type, int gender, int page, int volumn, String keyword, String catetory){
		
		LXRequest request = new LXRequest();
		request.setInterface("usersquare");
		request.addProperty("type", type);
		request.addProperty("gender", gender);
		request.addProperty("page_index", page);
		request.addProperty("lovers_count", volumn);
		request.addProperty("stext", keyword);
		request.addProperty("stype", catetory);
		
		RequestItem ri = new RequestItem(request,new ArrayList<Object>(),new LoverListItem());
		
		return ri;
		
	}
	
	@Override
	public void query(int type, int page, int volumn, ViewCallBack callback){

		
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("usersquare");
		request.addProperty("type", type);
		request.addProperty("page_index", page);
		request.addProperty("page_count", volumn);
		conn.addRequest(request);
		conn.startWithCallback(callback, new ModelCallBack() {
			
			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				if (!respListOK.isEmpty()) {
					LXResponse resp = new ConnUtil().getByInterfaceName(respListOK, "usersquare");
					if(resp != null){
						JSONObject jo;
						try {
							jo = resp.getJOFromData();
							
							// Each key present replaces its list; a key missing from the response
							// leaves the previous list in place.
							if(jo.has("ads")){
								initadlist(jo.getJSONArray("ads"));
							}
							if(jo.has("lightnings")){
								initwinninglist(jo.getJSONArray("lightnings"));
							}
							if(jo.has("users") ){
								initguestlist(jo.getJSONArray("users"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						callback.onFailure(getString(R.string.cm_no_data));
					}
				}
				
			}
			
			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {
				
			}
		});
		
	}
	
	/**
	 * Each response replaces adList, winningsList and guestList with new lists. onSuccess receives
	 * guestList only when the response has users; otherwise, or on a JSONException, onFailure is
	 * called.
	 */
	public void query(int gender, int type, int page, int volumn, ViewCallBack callback){

		
		Conn conn = new Conn();
		LXRequest request = new LXRequest();
		request.setInterface("usersquare");
		request.addProperty("gender", gender);
		request.addProperty("type", type);
		request.addProperty("page_index", page);
		request.addProperty("page_count", volumn);
		conn.addRequest(request);
		conn.startWithCallback(callback, new ModelCallBack() {
			
			@Override
			public void handleResponse(List<LXResponse> respListOK) {
				if (!respListOK.isEmpty()) {
					LXResponse resp = new ConnUtil().getByInterfaceName(respListOK, "usersquare");
					if(resp != null){
						JSONObject jo;
						try {
							jo = resp.getJOFromData();
							
							if(jo.has("ads")){
								initadlist(jo.getJSONArray("ads"));
							}
							if(jo.has("lightnings")){
								initwinninglist(jo.getJSONArray("lightnings"));
							}
							if(jo.has("users") ){
								initguestlist(jo.getJSONArray("users"));
								// Passes the guestList field itself; callers copy it with addAll,
								// since the next response replaces the field.
								callback.onSuccess(guestList);
							}else{
								callback.onFailure(getString(R.string.cm_no_data));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							callback.onFailure(getString(R.string.cm_no_data));
						}
					}else{
						callback.onFailure(getString(R.string.cm_no_data));
					}
				}
				
			}
			
			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {
				
			}
		});
		
	}
	
	/**
	 * An empty array yields an empty list; a JSONException on an element propagates to the
	 * caller's catch, leaving adList partly filled.
	 */
	private void initadlist(JSONArray ja) throws JSONException{
		
		adList = new ArrayList<SquareADItem>();
		
		if(ja.length()>0){
			for(int i = 0; i < ja.length(); i++){
				JSONObject jo = ja.getJSONObject(i);
				SquareADItem sadi = new SquareADItem();
				sadi.initWithJsonObject(jo);
				adList.add(sadi);
			}
		}
		
	}
	
	private void initwinninglist(JSONArray ja) throws JSONException{
		
		winningsList = new ArrayList<SquareWinningsItem>();
		
		if(ja.length()>0){
			for(int i = 0; i < ja.length(); i++){
				JSONObject jo = ja.getJSONObject(i);
				SquareWinningsItem swi = new SquareWinningsItem();
				swi.initWithJsonObject(jo);
				winningsList.add(swi);
			}
		}
	}
	
	private void initguestlist(JSONArray ja) throws JSONException{
		
		guestList = new ArrayList<SquareGuestItem>();
		
		if(ja.length()>0){
			for(int i = 0; i < ja.length(); i++){
				JSONObject jo = ja.getJSONObject(i);
				SquareGuestItem sgi = new SquareGuestItem();
				sgi.initWithJsonObject(jo);
				guestList.add(sgi);	
			}
		}
		
	}
	
	
	private void saveViewModel(){
		getCache().save(SQUARE, viewModel);
	}
    
    /**
     * Returns true when the cache held a view model; otherwise viewModel becomes a new empty one
     * and false is returned.
     */
    private boolean loadViewModel(){
    	
    	boolean result = false;
    	
    	loadViewModelFromSP();
    	if(viewModel != null){
    		debug("Initial with SP!");
    		result = true;
    	}else{
    		viewModel = new SquareViewModel();
    	}
    	
		return result;
	}
		
	private void loadViewModelFromSP(){
		viewModel = (SquareViewModel) getCache().load(SQUARE);
	}
	
	private SimpleStorageUtil getCache(){
		return getCache("squarecache");
	}

}
