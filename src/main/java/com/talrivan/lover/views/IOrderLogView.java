/*
 * Order-log screen contract: initList receives two order lists together, while refreshList,
 * changeTab and changeAdatper each take an int selector. Navigation methods open chat, wallet,
 * confirm or refund screens for a given orderId.
 */
package com.talrivan.lover.views;

import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.OrderLogModel;

import java.util.List;

public interface IOrderLogView extends IView {
	void pullBrushComplete();
	void refreshList(int item);
	void initList(List<OrderLogModel> list0, List<OrderLogModel> list1);
	void changeTab(int item);
	void changeAdatper(int index);
	void startChatActivity(ChatListItem item);
	void startOrderConfirmActivity(int orderId);
	void startOrderRefundRequestActivity(int orderId);
	void startOrderRefundProcessActivity(int orderId);
	void startOrderRefundRepresentationActivity(int orderId);
	/**
	 * The flag is a boxed Boolean, so callers may pass null and an implementer must check it
	 * before unboxing.
	 */
	void startWalletActivity(Boolean return_to_add_time);
}
