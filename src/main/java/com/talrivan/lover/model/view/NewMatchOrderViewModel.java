/*
 * Carries the result of creating a match order: the order model, a chat item and a success flag.
 * The order model starts null, the chat item starts as an empty instance, and isSuccess is false
 * until set.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.NewMatchOrderModel;

public class NewMatchOrderViewModel extends BaseViewModel{
	NewMatchOrderModel newMatchOrderModel;
	ChatListItem chatItem = new ChatListItem();
	boolean isSuccess;
	
	public NewMatchOrderModel getNewMatchOrderModel() {
		return newMatchOrderModel;
	}
	public void setNewMatchOrderModel(NewMatchOrderModel newMatchOrderModel) {
		this.newMatchOrderModel = newMatchOrderModel;
	}
	public ChatListItem getChatItem() {
		return chatItem;
	}
	public void setChatItem(ChatListItem chatItem) {
		this.chatItem = chatItem;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
	
}
