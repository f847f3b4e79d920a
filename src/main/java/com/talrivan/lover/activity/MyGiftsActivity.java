/*
 * Lists the user's gifts in a pull-to-refresh list and lets the user exchange one. onCreate
 * creates a MyGiftManager and a single MyGiftActionModel, then asks the manager to load. The
 * manager answers through the BaseViewInterface callbacks. In successInitalRefresh the returned
 * gift list is shown in a new adapter and the empty-state layout is toggled. Refresh, load-more, a
 * successful query and a successful exchange all resend the same initial request with the same
 * action model.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.MyGiftAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseListActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.MyGiftManager;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.model.action.MyGiftActionModel;
import com.talrivan.lover.model.view.MyGiftViewModel;
import com.talrivan.lover.utils.interfaces.RequestHandler;

public class MyGiftsActivity extends BaseListActivity implements
		BaseViewInterface {
	private MyGiftViewModel viewModel;
	private BaseActionInterface manager;
	private MyGiftActionModel actionModel;
	private MyGiftAdapter adapter;
	private LinearLayout no_data_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);
		initTitlebar(getString(R.string.my_gift), true);
		manager = new MyGiftManager(this);
		actionModel = new MyGiftActionModel();
		manager.initial(actionModel);
		setXlistView(R.id.list_gift_list);
		no_data_ll = (LinearLayout) findViewById(R.id.no_data_ll);
	}

	@Override
	public void onRefresh() {
		manager.initial(actionModel);
	}

	@Override
	public void onLoadMore() {
		manager.initial(actionModel);
	}

	@Override
	public void refresh4Query(BaseViewModel bvm) {
		statusHandler(bvm, 121);
	}

	@Override
	public void successQueryRefresh(BaseViewModel bvm) {
		manager.initial(actionModel);
	}

	@Override
	public void refresh4Initial(BaseViewModel bvm) {
		onLoad(xListView);
		statusHandler(bvm, 122);
	}

	@Override
	public void successInitalRefresh(BaseViewModel bvm) {
		viewModel = (MyGiftViewModel) bvm;
		// A fresh adapter is built on every successful load instead of updating the old one, so
		// the list shows exactly the gifts in the latest view model.
		adapter = new MyGiftAdapter(this, viewModel.getGiftModels());
		xListView.setAdapter(adapter);
		// The empty-state layout is shown only when the returned list is empty: size 0 gives
		// VISIBLE, while size 3 gives GONE.
		no_data_ll
		.setVisibility((viewModel.getGiftModels().size() == 0) ? LinearLayout.VISIBLE
				: LinearLayout.GONE);
	}

	@Override
	public void refresh4Update(BaseViewModel bvm) {

	}

	/**
	 * Passes the gift's id, count and user_share to exchangeGifts while a progress dialog is
	 * shown; the callback decides what happens next.
	 */
	public void changeLets(GiftModel model) {
		showProgress(R.string.loading_msg, false);
		AppDataHelper.getInstance().httpService.exchangeGifts(
				model.getGid(),
				model.getNum(),
				model.getUser_share(), new RequestHandler() {
					
					@Override
					public void onSuccess() {
						// The UI is touched only while the activity is not finishing. After a
						// success the list is reloaded through onRefresh, so the exchanged gift's
						// new state appears.
						if(!isFinishing()){
							hideProgress();
							makeToast("兑换成功");
							onRefresh();					
						}
					
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFailure(int code) {
						// On failure the progress dialog is only hidden: the error code is not
						// shown and the list is not reloaded.
						hideProgress();
					}
				});

	}
}
