/*
 * View contract that shows and refreshes ChatListItem lists, signals pullBrushComplete, and opens
 * chat, system-message or square screens. It does not extend IView, so it declares initUI and
 * isFinishing itself.
 */
package com.talrivan.lover.views;

import com.talrivan.lover.model.ChatListItem;

import java.util.List;

public interface IChatListView {
	void initUI();
	void showMsg();
	void refreshList();
	boolean isFinishing();
	void startChatActivity(ChatListItem chatListItem);
	void startSystemMessageActivity(String number);
	void startSquareActivity();
	void showList(List<ChatListItem> mChatModels);
	void pullBrushComplete();
}
