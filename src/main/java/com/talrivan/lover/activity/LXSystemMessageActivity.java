/*
 * Shows a list of locally stored messages chosen by the "orderid" extra. "-1" loads system
 * messages and "-2" loads match-order entries, each with its own title bar. The initial load and
 * each pull-to-refresh both read the list again from LXSystemDb and bind a new adapter.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.LXSystemMessageAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.utils.chat.classes.LXMatchOrderHelper;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.chat.classes.LXSystemMessage;
import com.talrivan.lover.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LXSystemMessageActivity extends BaseActivity implements PullRefreshLayout.OnRefreshListener{
	private ListView system_list;
	private PullRefreshLayout pull_to_refresh;
	private LXSystemMessageAdapter adapter;
	/**
	 * Only "-1" and "-2" are handled; each one picks the title and the data source.
	 */
	private String orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_xml);
		orderid=getIntent().getStringExtra("orderid");
		if(orderid.equals("-1")){
		initTitlebar(getString(R.string.system_message_nickname), true);
		} else if (orderid.equals("-2")){
			initTitlebar(getString(R.string.lover_helper), true);
		}
		
		initComp();
		initListener();
		
	}

	protected void initComp() {
		pull_to_refresh = (PullRefreshLayout) findViewById(R.id.pull_to_refresh);
		
		// A null result from the database is replaced with an empty list, so the adapter always
		// gets a list.
		if (orderid.equals("-1")){
		List<LXSystemMessage> messageList=LXSystemDb.getInstance().getSystemMessageFromDb();
		if(messageList != null){
			adapter = new LXSystemMessageAdapter(this,messageList);
		} else {
			adapter = new LXSystemMessageAdapter(this,new ArrayList<LXSystemMessage>());
		} } else if(orderid.equals("-2")) {
			List<LXMatchOrderHelper> messageList=LXSystemDb.getInstance().getMatchOrderFromDb();
			if(messageList != null){
				adapter = new LXSystemMessageAdapter(this,messageList);
			} else {
				adapter = new LXSystemMessageAdapter(this,new ArrayList<LXMatchOrderHelper>());
			}
		}
		system_list = (ListView) findViewById(R.id.system_list);
		system_list.setAdapter(adapter);
		// The scroll to the last message is posted so it runs after the list has laid out its new
		// adapter.
		if (adapter.getCount()>0){
			// 滚动到最后一条消息
			system_list.post(new Runnable() {
				
				@Override
				public void run() {
					system_list.setSelection(adapter.getCount()-1);
					
				}
			});
			
		}
	}

	protected void initListener() {
		pull_to_refresh.setOnRefreshListener(this);
		
	}

	@Override
	public void onRefresh() {
		// Re-reads the same source as initComp and binds a new adapter; the list position is not
		// moved to the end here.
		if (orderid.equals("-1")){
			List<LXSystemMessage> messageList=LXSystemDb.getInstance().getSystemMessageFromDb();
			if(messageList != null){
				adapter = new LXSystemMessageAdapter(this,messageList);
			} else {
				adapter = new LXSystemMessageAdapter(this,new ArrayList<LXSystemMessage>());
			} 
			
		} else if(orderid.equals("-2")) {
			List<LXMatchOrderHelper> messageList=LXSystemDb.getInstance().getMatchOrderFromDb();
			if(messageList != null){
				adapter = new LXSystemMessageAdapter(this,messageList);
			} else {
				adapter = new LXSystemMessageAdapter(this,new ArrayList<LXMatchOrderHelper>());
			}
		}
		
				system_list = (ListView) findViewById(R.id.system_list);
		system_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Ends the pull-down animation with the current local time as its label.
		pull_to_refresh.onComplete(new Date().toLocaleString());
		
	}


}
