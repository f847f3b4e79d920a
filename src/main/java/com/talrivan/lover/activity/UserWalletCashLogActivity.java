/*
 * Lists wallet transaction history with pull-to-refresh. The presenter sets the title through
 * setTitleTxt, supplies entries through showList, and calls refreshList when the data changes. A
 * pull calls presenter.getLastList, and pullBrushComplete stamps the refresh widget with the
 * current time. onDestroy clears and drops the presenter before the base teardown.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.CashLogAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.TransactionItem;
import com.talrivan.lover.model.vo.HistoryLogVO;
import com.talrivan.lover.presenters.UserWalletLogPresenter;
import com.talrivan.lover.views.IUserWalletLogView;
import com.talrivan.lover.widget.PullRefreshLayout;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class UserWalletCashLogActivity extends BaseActivity implements
		IUserWalletLogView {
	/**
	 * These values match the "history" extra sent by the recharge screen (0) and by the withdraw
	 * screen (1).
	 */
	public static final int HISTORY_CHARGE = 0;
	public static final int HISTORY_CASH_OUT = 1;
	PullRefreshLayout pullRefresh;
	ListView lvHistory;
	private UserWalletLogPresenter presenter;
	public List<TransactionItem> listData;
	CashLogAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_cash_log);
		initView();
		presenter = new UserWalletLogPresenter(this);
	}

	@Override
	public void initUI() {
		pullRefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				presenter.getLastList();
			}
		});
	}

	@Override
	public void setTitleTxt(int resId) {
		// The title bar is initialised only when the presenter calls this, so onCreate leaves it
		// untouched.
		initTitlebar(this.getString(resId), true);
	}

	@Override
	public void showList(List<HistoryLogVO> list) {
		// Each call replaces the previous adapter with a new one built on the given list.
		adapter = new CashLogAdapter(this, list);
		lvHistory.setAdapter(adapter);
	}

	private void initView() {
		pullRefresh = (PullRefreshLayout) this
				.findViewById(R.id.PullRefreshLayout_UserCashOutOrCharge_pullToRefresh);
		lvHistory = (ListView) this
				.findViewById(R.id.ListView_UserCashOutOrCharge_listData);
	}

	@Override
	public void pullBrushComplete() {
		// Passes the current date and time in the default locale's medium style as the completion
		// text.
		pullRefresh.onComplete(DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date()));

	}

	@Override
	public void refreshList() {
		// Before the first showList there is no adapter, so the call does nothing.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// The presenter is cleared and all references are dropped before super.onDestroy.
		presenter.clear();
		presenter = null;
		adapter = null;
		super.onDestroy();
	}
}
