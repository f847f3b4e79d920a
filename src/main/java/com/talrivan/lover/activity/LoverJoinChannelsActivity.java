/*
 * Lists the chat channels the lover has joined and forwards taps to LoverJoinChannelsPresenter.
 * The presenter is built in onStart and drives the screen through the ILoverJoinChanelsView
 * methods: showList fills the list, refreshList redraws it, and startEditLoverInfo opens the
 * profile editor. When the editor returns, the presenter is told, and in onDestroy it is cleared.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.ChannelJoinAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.presenters.LoverJoinChannelsPresenter;
import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.views.ILoverJoinChanelsView;

import java.util.List;

public class LoverJoinChannelsActivity extends BaseActivity implements ILoverJoinChanelsView {
	public static final int REQUEST_CODE_EDIT_LOVER = 0xC0A;
	private LoverJoinChannelsPresenter presenter;
	private ListView listView;
	private ChannelJoinAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lover_joinchannels);
		initView();
		initTitlebar(getString(R.string.lover_my_channels), true);//初始化头部
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.channels_ListView);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Built only once, so going to the editor and back keeps the same presenter and its state.
		if (presenter == null) {
			presenter = new LoverJoinChannelsPresenter(this);
		}
	}
	@Override
	public void initUI() {
		
	}
	@Override
	public void refreshList() {
		if (isFinishing() || adapter == null) return;
		adapter.notifyDataSetChanged();
	}
	@Override
	public void showList(final List<ChannelItem> list) {
		// Only the first call creates the adapter, so later calls keep the list captured the first
		// time.
		if (adapter == null) {
			adapter = new ChannelJoinAdapter(this, list, new CallBackHandler() {
				@Override
				public void onCallBack(int code) {
					// The adapter reports a position as code, which indexes the captured list
					// directly.
					ChannelItem vo = list.get(code);
					presenter.selectChannel(vo);
				}
			});

		}
		//加载头部
		if (listView.getHeaderViewsCount() == 0) {
			LayoutInflater inflater = LayoutInflater.from(this);
			listView.addHeaderView(inflater.inflate(R.layout.header_join, null));
		}
		listView.setAdapter(adapter);
	}
	@Override
	public void startEditLoverInfo() {
		startActivityForResult(new Intent(LoverJoinChannelsActivity.this, LXLoverProfileEditActivity.class), REQUEST_CODE_EDIT_LOVER);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Runs for any result code, including when editing was cancelled.
		case REQUEST_CODE_EDIT_LOVER: //编辑私聊信息
			presenter.editLoverInfoAfter();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, and references are dropped so the finished activity
		// holds none of them.
		presenter.clear();
		presenter = null;
		listView = null;
		adapter = null;
		super.onDestroy();
	}
	
}
