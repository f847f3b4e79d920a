/*
 * Shows the system message list of one conversation, found by the order id of the ChatListItem
 * passed in the intent, and keeps it current through a NewMessageBroadcastReceiver. A message
 * whose order id is "-1" refreshes the list and scrolls to its bottom. Any other order id only
 * posts, and at once cancels, a notification whose ticker shows the sender and a digest. Dragging
 * the list while its first row is visible asks the conversation to load more history from the
 * database. updateChatItem reloads the chat item from chatManager and resets the title.
 */
package com.talrivan.lover.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.SystemMessageAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.LXChat;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.classes.NewMessageBroadcastReceiver;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public class SystemMessageActivity extends BaseActivity
		implements NewMessageBroadcastReceiver.NewMessageCallBack {

	ChatListItem chatListItem;
	String orderid = "";
	SystemMessageAdapter messageAdapter;
	ListView lvChat;
	LXConversation conversation;
	private NewMessageBroadcastReceiver newMsgReceiver;
	private static final int notifiId = 11;
	NotificationManager notificationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		// The intent must carry a serializable "ChatListItem" extra, since its order id is read
		// straight away.
		chatListItem = (ChatListItem) getIntent().getSerializableExtra("ChatListItem");
		orderid  = chatListItem.getOrderid();
		// The conversation must be looked up before initView, which builds the adapter from it.
		conversation = LXConversation.getConversationByOrderId(orderid);
		initView();
		setListener();
		setChatData(orderid);
	}

	private void setChatData(String orderid) {
		// The title comes from chatManager's copy of the item, which replaces the one read from
		// the intent.
		chatListItem = app.chatManager.get(orderid);
		initTitlebar(chatListItem.getOppositeNickName(), true);
	}

	private void initView() {
		lvChat = (ListView) findViewById(R.id.ListView_ChatActivity_chat);
		messageAdapter = new SystemMessageAdapter(this, conversation, chatListItem);
		lvChat.setAdapter(messageAdapter);
		lvChat.setOnScrollListener(new ScrollToLoadChatHistory());
		messageAdapter.refresh();
		scrollListViewToBottom();
	}

	private void setListener() {}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver stays registered across pause and resume and is only unregistered in
		// onDestroy, so later resumes return here without registering it again.
		if (newMsgReceiver != null) { return; }
		newMsgReceiver = new NewMessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(LXChat.EASEMOB_NEW_MESSAGE_ACTION);
		// The priority sets this receiver's turn among receivers of the same action when the
		// broadcast is sent in order.
		intentFilter.setPriority(4);
		registerReceiver(newMsgReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newMsgReceiver);
		newMsgReceiver = null;
	}

	@Override
	public void nodifyNewMessage(LXMessage lxMessage, EMMessage emMessage) {
		if (lxMessage.getOrderid().equals("-1") == false) {
			/* 在通知栏显示通知 */
			String from = lxMessage.getSenderNickname();
			String digest = UnclassifiedTools.getMessageDigest(lxMessage, this);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true);
			mBuilder.setTicker(from + ": " + digest);
			Notification notification = mBuilder.build();
			if (notificationManager == null) { notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); }
			notificationManager.notify(notifiId, notification);
			// Cancelling the same id 11 right after notify leaves no entry behind in the
			// notification list.
			notificationManager.cancel(notifiId);
		} else {
			messageAdapter.refresh();
			scrollListViewToBottom();
		}
	}

	/**
	 * Posting waits until the ListView has handled the refresh, so getCount includes the new rows;
	 * with zero rows the selection index is -1.
	 */
	private void scrollListViewToBottom() { lvChat.post(new Runnable() {
		// 滚动到最底部
		@Override
		public void run() {
			lvChat.setSelection(messageAdapter.getCount() - 1);
		}
	}); }

	@Override
	public void  updateChatItem( ) {
		app.chatManager.updateItem(orderid, new ViewCallBack() {
			@Override
			public void onSuccess() { setChatData(orderid); }

			@Override
			public void onFailure(String errorMsg) {
				Debug.Print(this, "updateChatItem fail");
			}
		});
	}

	@Override
	public void nodifyNewMessage(EMMessage emMessage) { }

	private class ScrollToLoadChatHistory implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a touch drag runs these checks; flings and settling to idle do not.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if (lvChat.getFirstVisiblePosition() == 0) {
					Debug.Print(this, "聊天列表滚动到顶部");
					// A false return means no more history was found; it is only logged.
					if (!conversation.loadHistoryFromDB()) { Debug.Print(this, "没有更多的聊天记录了"); }
				}
				if (lvChat.getLastVisiblePosition() == (lvChat.getCount() - 1)) {
					Debug.Print(this, "聊天列表滚动到底部");
				}
			}
		}
	}
}
