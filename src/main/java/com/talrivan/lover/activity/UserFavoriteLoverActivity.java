/*
 * Shows one of two paged lists chosen by the "type" extra: type 1 lists fans as guest items
 * fetched with this class's own "usersquare" request, and any other value lists favourite lovers
 * held by a LoverListManager. getData loads the next page and is the only place a request starts;
 * scroll auto-loading (nextPage), pull-to-refresh (onRefresh) and a RESULT_OK return from a
 * favourite's homepage all lead into it. The isLoading flag keeps one request in flight, and a
 * refresh asked for during a load is remembered in refreshPending and replayed when that
 * connection finishes.
 */
package com.talrivan.lover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.UserFavoriteLoverListAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.manager.LoverListManager;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.utils.AutoLoadListener;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.ConnUtil;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFavoriteLoverActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullRefreshLayout.OnRefreshListener, AutoLoadListener.AutoLoadCallBack {

	UserFavoriteLoverListAdapter adapter;
	ListView lvFavorite;
	PullRefreshLayout pullRefresh;
	/**
	 * Set before a request starts and cleared in every callback, so scroll and refresh triggers
	 * cannot start a second request at the same time.
	 */
	boolean isLoading = false;
	/**
	 * Records a pull-to-refresh that arrived while a page was loading; onConnectionFinish runs
	 * onRefresh once the current request ends.
	 */
	boolean refreshPending = false;
	/**
	 * Last page loaded successfully; 0 means nothing is loaded yet, so the favourites path clears
	 * the list before adding results.
	 */
	int curPage = 0;
	/**
	 * Page being requested, kept apart from curPage so a failed request does not advance paging:
	 * from curPage 1 a request asks for page 2, and curPage becomes 2 only in a success callback.
	 */
	int tmpPage = 1;
	final int PAGE_SIZE = 30;
	public LoverListManager loverlistManager;
	List<SquareGuestItem> guestList;
	
	private int type=-1;
	public static final int FOCUS_TYPE_FANS = 1;			//粉丝
	public static final int FOCUS_TYPE_FAVORITE= 2;		
	private static final int REQUEST_LOVER_HOMEPAGE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_favorite_lover);
		
		// A missing extra gives -1, which falls into the favourites branch below, the same as type
		// 2.
		type = getIntent().getIntExtra("type", -1);
		if(type == FOCUS_TYPE_FANS){
			initTitlebar(getString(R.string.user_my_fans), true);
		}else{
			initTitlebar(getString(R.string.user_favorite_lover), true);
		}

		lvFavorite = (ListView)findViewById(R.id.ListView_UserFavoriteLoverActivity_listData);
		lvFavorite.setOnItemClickListener(this);

		pullRefresh = (PullRefreshLayout)findViewById(R.id.PullRefreshLayout_OrderLogActivity_pullToRefresh);
		pullRefresh.setOnRefreshListener(this);

		lvFavorite.setOnScrollListener(new AutoLoadListener(this, false));

		// The fans list is owned by this activity and filled by initguestlist, while the
		// favourites list comes from the manager's getInstance() and is cleared and filled through
		// it.
		if(type == FOCUS_TYPE_FANS){
			guestList = new ArrayList<SquareGuestItem>();
			adapter = new UserFavoriteLoverListAdapter(this,guestList);
		}else{
			loverlistManager = new LoverListManager(this);
			adapter = new UserFavoriteLoverListAdapter(this, loverlistManager.getInstance());
		}
		lvFavorite.setAdapter(adapter);

		isLoading = false;
		getData();
	}

	/**
	 * Returns without doing anything while a load is running. Fans mode asks query for gender -1
	 * and type 8. Favourites mode asks the manager with arguments 3 and two empty strings.
	 */
	private void getData(){
		if(!isLoading){
			isLoading = true;
			tmpPage = curPage + 1;
			if(type == FOCUS_TYPE_FANS){
				query( -1 , 8, tmpPage , PAGE_SIZE , new ViewCallBack() {
					
					@Override
					public void onSuccess() {
						isLoading = false;
						curPage = tmpPage;
						adapter.refresh();
					}
					
					@Override
					public void onSuccess(Object ob) {
						isLoading = false;
					}
					
					@Override
					public void onFailure(String errorMsg) {
						isLoading = false;
					}
					
					@Override
					public void onConnectionFinish() {
						isLoading = false;
						pullRefresh.onComplete(getString(R.string.last_refresh) + DateTimeUtil.getDate(System.currentTimeMillis()/1000));
						// Checked only after isLoading has been cleared, so the replayed onRefresh
						// starts its load rather than setting the pending flag again.
						if(refreshPending){
							refreshPending = false;
							onRefresh();
						}
					}
				});
			}else{
				loverlistManager.list(3, tmpPage, PAGE_SIZE,"","",new ViewCallBack() {
	
					@Override
					public void onSuccess() {
					}
	
					@Override
					public void onSuccess(List list) {
						isLoading = false;
						// A first page (after start-up or onRefresh reset curPage to 0) replaces
						// the list instead of adding to it.
						if(curPage == 0){
							loverlistManager.getInstance().clear();
							Debug.Print("", "tester list loverlist is clearing! ");
						}
						loverlistManager.getInstance().addAll(list);
						curPage = tmpPage;
					    Debug.Print("", "tester list listforresult size = " + list.size() +	" loverlist size ="+loverlistManager.getInstance().size() + "curpage ="+curPage);
						adapter.refresh();
					}
	
					@Override
					public void onFailure(String errorMsg) {
						isLoading = false;
						makeToast(errorMsg);
					}
	
					@Override
					public void onConnectionFinish() {
						isLoading = false;
						pullRefresh.onComplete(getString(R.string.last_refresh) +
								DateTimeUtil.getDate(System.currentTimeMillis()/1000));
						if(refreshPending){
							refreshPending = false;
							onRefresh();
						}
					} 
				});
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Debug.Print(this, "item clicked at " + position);
		// Fans open the homepage by "userid" as a plain start; favourites open it by "loverid" for
		// a result so that onActivityResult can reload the list.
		if(type == FOCUS_TYPE_FANS){
			SquareGuestItem data = (SquareGuestItem)adapterView.getItemAtPosition(position);
			Intent intent = new Intent(UserFavoriteLoverActivity.this, LXLoverHomePageActivity.class);
			intent.putExtra("userid", data.getUid());
			startActivity(intent);
		}else{
			LoverListItem data = (LoverListItem)adapterView.getItemAtPosition(position);
			Intent intent = new Intent(UserFavoriteLoverActivity.this, LXLoverHomePageActivity.class);
			intent.putExtra("loverid", data.getLoverId());
			startActivityForResult(intent, REQUEST_LOVER_HOMEPAGE);
		}
	}

	@Override
	public void nextPage() {
		getData();
	}

	@Override
	public void onRefresh() {
		// The refresh is deferred instead of being dropped, so the list is not cleared under a
		// request that is still running.
		if(isLoading){
			refreshPending = true;
			return;
		}
		curPage = 0;
		if(type == FOCUS_TYPE_FANS){
			guestList.clear();
		}else{
			loverlistManager.getInstance().clear();
		}
		
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_LOVER_HOMEPAGE:
			// Only RESULT_OK from the lover homepage reloads the favourites, starting from page 1.
			if (resultCode == Activity.RESULT_OK) {
				onRefresh();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends one "usersquare" request with the gender, type, page_index and page_count properties,
	 * parses the "users" array into guestList, and reports through the given callback.
	 */
	public void query( int gender, int type, int page, int volumn,final ViewCallBack callback){
		final Conn conn = new Conn();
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
				// An empty response list reaches no callback from here. A response that is not
				// found calls onFailure with the no-data text.
				if(!respListOK.isEmpty()){
					LXResponse resp = new ConnUtil().getByInterfaceName(respListOK, "usersquare");
					if(resp != null)
					{
						try {
							JSONObject jo = resp.getJOFromData();
							// Data with no "users" key calls no callback from here, and a
							// JSONException is only printed.
							if(jo.has("users"))
							{
								initguestlist(jo.getJSONArray("users"));
								callback.onSuccess((Object) guestList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					else
						callback.onFailure(getString(R.string.cm_no_data));
				}

			}

			@Override
			public void handleErrorResponses(List<LXResponse> respListError) {
				
			}
		});
	}
	/**
	 * Appends to guestList without clearing it; onRefresh does the clearing, so later pages add to
	 * earlier ones.
	 */
	private void initguestlist(JSONArray ja) throws JSONException {
		if(ja.length()>0)
		{
			for(int i = 0; i< ja.length();i++)
			{
				JSONObject jo = ja.getJSONObject(i);
				SquareGuestItem sgi = new SquareGuestItem();
				sgi.initWithJsonObject(jo);
				guestList.add(sgi);
			}
		}
		
	}
}
