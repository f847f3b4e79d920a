/*
 * Renders each chat list row from a ChatListItem, inflating a fresh row view on every call. Order
 * ids "-1" and "-2" mark two fixed rows, whose name, icon, latest text, time and unread dot come
 * from the newest entry LXSystemDb returns. Any other order id is an order conversation. Its last
 * message comes from the cache LXConversation.lastMessage, and its unread dot comes from scanning
 * the messages of the conversation found by the same order id.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DateFormat;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.SmileUtils;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.classes.LXMatchOrderHelper;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.chat.classes.LXSystemMessage;

import java.util.List;

public class ChatListAdapter extends BasicAdapter {

	private boolean beginLoad = true;

	public ChatListAdapter(Context context, List<ChatListItem> listData) {
		super(context, listData);
	}

	/**
	 * The row id is just the position, so ids change whenever rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each row starts from a new view with layout defaults.
		View chatListItem = mInflater.inflate(R.layout.item_chatlist, null);
		ChatListItem data = (ChatListItem) getItem(position);

		if (data.getOrderid().equals("-1") || data.getOrderid().equals("-2")) {
			final TextView nickname = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_name);
			// In the fixed rows, the normal name field is hidden and a separate name field shows
			// the row's label.
			nickname.setVisibility(View.GONE);
			final TextView nickname_k = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_kklover);

			final ImageView imageView = (ImageView) CommonViewHolder.get(chatListItem, R.id.ImageView_ChatListItem_avatar);
			TextView endtime = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_endTime);
			final TextView last_me = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_lastChatHistory);
			final TextView last_time = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_lastMessageTime);
			final ImageView badgeView = (ImageView) CommonViewHolder.get(chatListItem, R.id.v);
			View unreadV = CommonViewHolder.get(chatListItem, R.id.View_ChatListItem_newMessage);

			badgeView.setVisibility(ImageView.VISIBLE);
			nickname_k.setVisibility(TextView.VISIBLE);
			if (data.getOrderid().equals("-1")) {
				nickname_k.setText(cxt.getString(R.string.system_message_nickname));
				imageView.setImageResource(R.drawable.icon_lets);
				endtime.setVisibility(View.INVISIBLE);
				List<LXSystemMessage> messages = LXSystemDb.getInstance().getSystemMessageFromDb();
				// A null or empty result leaves the text, time and unread dot at their layout
				// defaults.
				if (messages != null && messages.size() >= 1) {
					// Only the final element of the returned list is displayed.
					LXSystemMessage message = messages.get(messages.size() - 1);
					last_me.setText(message.getBody());
					// The stored time is divided by 1000 before formatting, so a value of 90000 is
					// passed as 90.
					last_time.setText(DateTimeUtil.getCommentTimeStr(message.getTime() / 1000));
					// Only an unread value of exactly 1 shows the dot; any other value hides it.
					if (message.getUnread() == 1) {
						unreadV.setVisibility(View.VISIBLE);
					} else {
						unreadV.setVisibility(View.INVISIBLE);
					}
				}
			} else if (data.getOrderid().equals("-2")) {
				nickname_k.setText(cxt.getString(R.string.lover_helper));
				imageView.setImageResource(R.drawable.icon_lets_blue);

				endtime.setVisibility(View.INVISIBLE);
				List<LXMatchOrderHelper> messages = LXSystemDb.getInstance().getMatchOrderFromDb();
				// The same rule as the system row: the final element is shown, and nothing is set
				// on a null or empty result.
				if (messages != null && messages.size() >= 1) {
					LXMatchOrderHelper message = messages.get(messages.size() - 1);
					last_me.setText(message.getBody());
					last_time.setText(DateTimeUtil.getCommentTimeStr(message.getTime() / 1000));
					if (message.getUnread() == 1) {
						unreadV.setVisibility(View.VISIBLE);
					} else {
						unreadV.setVisibility(View.INVISIBLE);
					}
				}
			}
		} else {

			String type = data.getType();

			final String orderid = data.getOrderid();

			View unreadV = CommonViewHolder.get(chatListItem, R.id.View_ChatListItem_newMessage);

			TextView nickname = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_name);
			TextView endtime = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_endTime);
			TextView lastMessageHis = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_lastChatHistory);
			TextView lastMessageTime = (TextView) CommonViewHolder.get(chatListItem, R.id.TextView_ChatListItem_lastMessageTime);

			ImageView avatar = (ImageView) CommonViewHolder.get(chatListItem, R.id.ImageView_ChatListItem_avatar);

			ImageView buyer_icon = (ImageView) CommonViewHolder.get(chatListItem, R.id.buyer_icon);
			TextView lover_level = (TextView) CommonViewHolder.get(chatListItem, R.id.lover_level);

			// Type "1" shows an icon found by resource name. For example, title 3 looks up
			// icon_vip_lv2. An identifier of 0 means no such drawable, and the image is left
			// unchanged. Other types show a text level such as "Lv3".
			if (type.equals("1")) {
				buyer_icon.setVisibility(View.VISIBLE);
				lover_level.setVisibility(View.GONE);

				int drawableId = cxt.getResources().getIdentifier("icon_vip_lv" + (data.getTitle() - 1), "drawable", "com.talrivan.lover");
				if (drawableId != 0) {
					buyer_icon.setImageDrawable(cxt.getResources().getDrawable(drawableId));
				}
			} else {
				buyer_icon.setVisibility(View.GONE);
				lover_level.setVisibility(View.VISIBLE);
				lover_level.setText("Lv" + data.getTitle());
			}

			lover_level.setVisibility(View.GONE);
			nickname.setText(data.getOppositeNickName());

			if (!orderid.equals("-1")) {
				// The remaining time must be a numeric string; anything else makes parseLong throw
				// and breaks the row.
				long timeRemain = Long.parseLong(data.getTimeRemaining());

				endtime.setText(type.equals("1") ? (DateFormat.formatRemain(timeRemain) + "") : "");
				// For these five statuses, the remaining-time text is cleared even for type "1".
				if (data.getStatus().equals("1") || data.getStatus().equals("4") || data.getStatus().equals("6") || data.getStatus().equals("9")
						|| data.getStatus().equals("11")) {
					endtime.setText("");
				}
			} else {
				endtime.setVisibility(View.INVISIBLE);
			}
			endtime.setVisibility(View.INVISIBLE);
			// The last message is looked up by order id in a shared cache. A missing entry still
			// asks getMessageDigest for a digest, passing null.
			LXMessage lastMessage = LXConversation.lastMessage.get(data.getOrderid());
			if (lastMessage == null) {
				String messageDigest = UnclassifiedTools.getMessageDigest(lastMessage, cxt);
				lastMessageHis.setText(messageDigest);
			} else {
				// type 10 is a text message, shown with smileys
				if (lastMessage.getType() == 10) {
					Spannable span = SmileUtils.getSmiledText(cxt, lastMessage.getMessageText());

					lastMessageHis.setText(span, TextView.BufferType.SPANNABLE);
				} else {
					String messageDigest = UnclassifiedTools.getMessageDigest(lastMessage, cxt);

					lastMessageHis.setText(messageDigest);
				}
			}

			// The time is left blank when there is no cached message or its time is 0.
			lastMessageTime.setText((lastMessage != null && lastMessage.getMessageTime() != 0) ? DateTimeUtil.format(lastMessage.getMessageTime()) : "");

			LXConversation conversation = LXConversation.getConversationByOrderId(orderid);

			boolean hasMessageUnRead = false;

			// The scan stops at the first message not marked read; with no unread message the dot
			// is removed entirely (GONE).
			for (LXMessage message : conversation.getMessages()) {
				if (!message.getIsReaded()) {
					hasMessageUnRead = true;
					break;
				}
			}

			unreadV.setVisibility(hasMessageUnRead ? View.VISIBLE : View.GONE);

			if (orderid.equals("-1")) {
				avatar.setImageResource(R.drawable.icon_kklover);
			} else {
				String imageURL = data.getOppositeAvatar();
				// The placeholder is set before the loader runs, so the row shows the default
				// image until the avatar loads.
				avatar.setImageResource(R.drawable.icon_default_loading_common);
				LXImageLoader.getInstance().loadImageViewWithMemory(imageURL, avatar);
			}
		}

		return chatListItem;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void beginLoad() {
		beginLoad = true;
	}

	public void endLoad() {
		beginLoad = false;
	}

}
