/*
 * Binds the messages of one order's chat to list rows. For each position it inflates a new row
 * chosen by the message's type and direction, then fills it through a handler for that type. The
 * handlers share the ChatListItem that describes the order and both parties. Outgoing messages
 * whose status is not yet settled go to sendMessageInBackground, whose callbacks update the row
 * and call refresh. Voice playback goes through one tracked PlayVoiceMessage and one shared
 * MediaPlayer field, so starting a clip stops the one before it; refresh also rebuilds the static
 * image list that the big-image viewer reads.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.easemob.util.DateUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.ChatActivity;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.activity.MyGiftsActivity;
import com.talrivan.lover.activity.OrderConfirmActivity;
import com.talrivan.lover.activity.OrderLogActivity;
import com.talrivan.lover.activity.OrderRefundProcessActivity;
import com.talrivan.lover.activity.UserWalletActivity;
import com.talrivan.lover.activity.ViewBigImageActivity;
import com.talrivan.lover.common.PhotoManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.SmileUtils;
import com.talrivan.lover.utils.ThumbUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.CommonImageCache;
import com.talrivan.lover.utils.chat.LXChat;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.interfaces.LXChatCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.LXVerticalDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息的adapter
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Host screen, used for resources, for starting other screens, for posting callback work with
	 * runOnUiThread and for updateChatItem after the chat-start notice.
	 */
	ChatActivity activity;
	private LayoutInflater inflater;

	/**
	 * Source of every row. getCount, getItem, getView's previous-message lookup and refresh all
	 * read conversation.getMessages() directly, so adapter positions are indexes into that list.
	 */
	LXConversation conversation;

	private ClipboardManager clipboard;
	ChatListItem chatListItem;
	private String orderid;
	/**
	 * Prefix of the storage key. It is joined with orderid, so order "42" is stored under
	 * "orderstatus42".
	 */
	private final String status = "orderstatus";
	/**
	 * In-memory copy of the stored flag. umengStatistics stops all work once it is true.
	 */
	private boolean isSuccess;
	private SimpleStorageUtil sp;
	/**
	 * The single player shared by every PlayVoiceMessage. voicePlay replaces it, its completion
	 * handler sets it to null, and stop() releases it.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * The voice row currently tracked for playback. handleVoiceMessage rebinds it on redraws, and
	 * onClick stops it before another clip starts.
	 */
	PlayVoiceMessage voiceMessage;
	/**
	 * Default value only; the constructor always replaces it from the chat item's type.
	 */
	private int idType = ChatActivity.IdentityType.CUSTOMER;
	/**
	 * Sender of the first non-system message that umengStatistics sees. It lives only in memory,
	 * so a new adapter starts counting again.
	 */
	private String em_id;

	public MessageAdapter(ChatActivity activity, LXConversation conversation,
			ChatListItem chatListItem) {
		this.conversation = conversation;
		this.activity = activity;
		this.chatListItem = chatListItem;

		orderid = chatListItem.getOrderid();

		// 缓存该订单是否已统计过聊天成功
		sp = new SimpleStorageUtil("orderstatuscache");
		// Reads the stored flag for this order. When no flag is stored yet, false is written so
		// later loads find a value.
		if (sp.load(status + orderid) != null) {
			isSuccess = (Boolean) sp.load(status + orderid);
		} else {
			sp.save(status + orderid, false);
			isSuccess = false;
		}

		// Type "0" means the user is the customer. Any other value is treated as the lover side.
		idType = chatListItem.getType().equals("0") ? ChatActivity.IdentityType.CUSTOMER
				: ChatActivity.IdentityType.LOVER;
		inflater = LayoutInflater.from(activity);

		clipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// Marks every loaded message as read and saves each changed message. getView repeats this
		// for messages added after construction.
		for (LXMessage message : conversation.getMessages()) {
			if (!message.getIsReaded()) {
				//未读的消息变成已读并且更新
				message.setIsReaded(true);
				LXConversation.addOrUpdateLXMessage(message);
			}
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Forwards only non-null observers to the base class; a null one is ignored.
		if (null != observer) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Replaces the chat item. Click handlers read chatListItem when they run, so later clicks and
	 * later-bound rows see the new values.
	 */
	public void updateChatListItem(ChatListItem item) {
		this.chatListItem = item;
	}

	@Override
	public int getCount() {
		return conversation.getMessages().size();
	}

	@Override
	public Object getItem(int position) {
		// Logs the list size and position on every call, including the calls made from getView and
		// inflateItemView.
		Debug.Print(this, "-------Message.size ="
				+ conversation.getMessages().size() + ".position =" + position
				+ "-----------");
		return conversation.getMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when a message is deleted from the list.
		return position;
	}

	/**
	 * Holds the views of one row. Each type branch in getView fills only the fields its layout has
	 * and leaves the rest null, so each handler must touch only the fields of its own type.
	 */
	public static class MessageViewHolder {
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ImageView staus_iv;
		ImageView head_iv;
		ImageView iv;
		ImageView iv_frame;
		ImageView iv_read_status;// 语音通话读取标志图片
		TextView tv;
		ProgressBar pb;
		RelativeLayout rl;
		TextView tv_userId;
		TextView tv_ack;
		TextView tv_delivered;
		TextView messageTime;
		LinearLayout ll_container;
		View v_avatar_circle;
		ImageView iv_level_icon;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		ImageView row_recv_gift;
		ImageView icon_gift;
		TextView name_gift;
		TextView into_gift;
	}

	/**
	 * Never reuses convertView. Each call inflates a new row, because the layout depends on both
	 * type and direction. The steps run in this order: analytics check, read marking, level icon,
	 * timestamp, view lookup by type, avatar, then the type handler.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LXMessage message = (LXMessage) getItem(position);
		// 统计聊天是否成功
		umengStatistics(message, chatListItem);
		// 未读消息更新为已读
		if (!message.getIsReaded()) {
			message.setIsReaded(true);
			LXConversation.addOrUpdateLXMessage(message);
		}
		int type = message.getType();// 消息类型
		// 是否显示等级图标
		boolean isLover = false;
		// The level icon shows only beside the customer's messages. A customer sees it on sent
		// rows (direct -1); a lover sees it on received rows (direct 1).
		if (idType == ChatActivity.IdentityType.CUSTOMER) {
			isLover = message.getDirect() == -1 ? true
					: false;
		} else {
			isLover = message.getDirect() == 1 ? true
					: false;
		}
		final MessageViewHolder holder = new MessageViewHolder();
		// 根据消息type来显示不同的item布局
		convertView = inflateItemView(position);
		holder.iv_level_icon = ((ImageView) convertView
				.findViewById(R.id.icon_level));
		holder.iv_level_icon.setVisibility(isLover ? View.VISIBLE : View.GONE);
		holder.messageTime = ((TextView) convertView
				.findViewById(R.id.timestamp));
		int resId = 0;
		// Looks up the drawable by name. For a received row with title 3 this resolves
		// "icon_buyer_vip_level2"; a sent row uses "icon_buyer_vip_level_right" plus the user's
		// own VIP title. getIdentifier returns 0 when no drawable has that name.
		if (message.getDirect() == 1) {
			resId = activity.getResources().getIdentifier(
					"icon_buyer_vip_level" + (chatListItem.getTitle() - 1),
					"drawable", "com.talrivan.lover");
		} else if (message.getDirect() == -1) {
			int titleId = AppDataHelper.getInstance().userInfoManager
					.getUserExpandInfoModel().getVipTitle();
			resId = activity.getResources().getIdentifier(
					"icon_buyer_vip_level_right" + titleId, "drawable",
					"com.talrivan.lover");
		}
		// With an id of 0, from an unknown name or a direction other than 1 or -1, the row keeps
		// the image from its layout.
		if (resId != 0) {
			holder.iv_level_icon.setImageDrawable(activity.getResources()
					.getDrawable(resId));
		}

		// The first row always shows its timestamp. Every later row hides it when DateUtils judges
		// it close enough to the previous message.
		if (position == 0) {
			holder.messageTime.setText(DateUtils
					.getTimestampString(new Date(message.getMessageTime())));
			holder.messageTime.setVisibility(View.VISIBLE);
		} else {
			// 与上条消息的时间足够接近时不显示时间
			LXMessage prevMessage = conversation.getMessages().get(
					position - 1);
			if (DateUtils.isCloseEnough(message.getMessageTime(),
					prevMessage.getMessageTime())) {
				holder.messageTime.setVisibility(View.GONE);
			} else {
				holder.messageTime.setText(DateUtils
						.getTimestampString(new Date(message.getMessageTime())));
				holder.messageTime.setVisibility(View.VISIBLE);
			}
		}
		// Each branch looks up the IDs found in the layout that inflateItemView picked for the
		// same type. A type with no branch gets the text layout but fills only the level icon and
		// the timestamp.
		if (type == 10
				|| type == 100) { // 文本消息
			holder.pb = ((ProgressBar) convertView
					.findViewById(R.id.pb_sending));
			holder.staus_iv = ((ImageView) convertView
					.findViewById(R.id.msg_status));
			holder.head_iv = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.tv = ((TextView) convertView
					.findViewById(R.id.tv_chatcontent));
			holder.tv_userId = ((TextView) convertView
					.findViewById(R.id.tv_userid));

		} else if (type == 30) { // 图片消息
			holder.iv = ((ImageView) convertView
					.findViewById(R.id.iv_sendPicture));

			holder.iv_frame = ((ImageView) convertView
					.findViewById(R.id.iv_sendPicture_frame));
			holder.head_iv = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.tv = (TextView) convertView.findViewById(R.id.percentage);
			holder.pb = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.staus_iv = (ImageView) convertView
					.findViewById(R.id.msg_status);
			holder.tv_userId = (TextView) convertView
					.findViewById(R.id.tv_userid);
		} else if (type == 20) { // 语音
			holder.rl = (RelativeLayout) convertView
					.findViewById(R.id.iv_voice_ll);
			holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
			holder.head_iv = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			holder.staus_iv = (ImageView) convertView
					.findViewById(R.id.msg_status);
			holder.tv_userId = (TextView) convertView
					.findViewById(R.id.tv_userid);
			holder.iv_read_status = (ImageView) convertView
					.findViewById(R.id.iv_unread_voice);
		} else if (type == 40) {
			holder.iv = ((ImageView) convertView
					.findViewById(R.id.chatting_content_iv));
			holder.head_iv = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.tv = (TextView) convertView.findViewById(R.id.percentage);
			holder.pb = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.staus_iv = (ImageView) convertView
					.findViewById(R.id.msg_status);
			holder.size = (TextView) convertView
					.findViewById(R.id.chatting_size_iv);
			holder.timeLength = (TextView) convertView
					.findViewById(R.id.chatting_length_iv);
			holder.playBtn = (ImageView) convertView
					.findViewById(R.id.chatting_status_btn);
			holder.container_status_btn = (LinearLayout) convertView
					.findViewById(R.id.container_status_btn);
			holder.tv_userId = (TextView) convertView
					.findViewById(R.id.tv_userid);
		} else if (type == 520) {
			// Gift rows reuse the picture-frame ID as their clickable area.
			holder.row_recv_gift = (ImageView) convertView
					.findViewById(R.id.iv_sendPicture_frame);
			holder.icon_gift = (ImageView) convertView
					.findViewById(R.id.icon_gift);
			holder.name_gift = (TextView) convertView
					.findViewById(R.id.name_gift);
			holder.into_gift = (TextView) convertView
					.findViewById(R.id.into_gift);
			holder.head_iv = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			holder.staus_iv = (ImageView) convertView
					.findViewById(R.id.msg_status);
		} else if (type == 530) {
			holder.head_iv = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			holder.row_recv_gift = (ImageView) convertView
					.findViewById(R.id.iv_sendPicture_frame);
		}

		convertView.setTag(holder);
		String avatarUrl = "";
		// Received rows show the other party's avatar; sent rows and any other direction show the
		// user's own.
		if (message.getDirect() == 1) {
			avatarUrl = chatListItem.getOppositeAvatar();
		} else {
			avatarUrl = chatListItem.getHostAvatar();
		}
		// 设置头像
		LXImageLoader.getInstance().loadImageViewWithMemory(avatarUrl,
				holder.head_iv);
		// Guarded because head_iv stays null for types that have no branch above. Direct -1 gets
		// the own-avatar handler; every other direction gets the other-party handler.
		if (null != holder.head_iv) {
			if (message.getDirect() == -1) {
				holder.head_iv.setOnClickListener(new selfAvatarClick());
			} else {
				holder.head_iv.setOnClickListener(new oppsiteAvatarClick());
			}
		}
		// 文字
		if (type == 10
				|| type == 100) {
			handleTextMessage(message, holder);
		} else if (type == 30) {// 图片
			handleImageMessage(message, holder, position);
		} else if (type == 20) {// 语音
			handleVoiceMessage(message, holder);
		} else if (type == 40) {// 视频
			handleVideoMessage(message, holder);
		} else if (type == 520) {
			handleGiftMessage(message, holder);
		} else if (type == 530) {
			handleAppraisalMessage(message, holder);
		}
		return convertView;
	}

	/**
	 * 处理好评提现list
	 * 
	 * @param message
	 * @param holder
	 */
	private void handleAppraisalMessage(final LXMessage message,
			final MessageViewHolder holder) {

		// Tapping an appraisal row opens order confirmation when the order status is "3". Any
		// other status opens the order log, passing the side and the source screen.
		holder.row_recv_gift.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				String orderStatus = chatListItem.getStatus();
				if (orderStatus.equals("3")) {
					// 好评提现
					intent = new Intent(activity, OrderConfirmActivity.class);
					intent.putExtra("orderId", chatListItem.getOrderid());
				} else {
					// 订单详情
					intent = new Intent(activity, OrderLogActivity.class);
					intent.putExtra("orderId", chatListItem.getOrderid());
					intent.putExtra("side", chatListItem.getType());
					intent.putExtra("from", "ChatActivity");
				}
				if (intent != null) {
					activity.startActivity(intent);
				}

			}
		});
	}

	private void handleGiftMessage(final LXMessage message,
			final MessageViewHolder holder) {
		// Fills the gift icon, title and subtitle before the status and click handling below.
		LXImageLoader.getInstance().loadImageViewWithMemory(
				message.getGiftImageUrl(), holder.icon_gift);
		holder.name_gift.setText(message.getGiftTitle());
		holder.into_gift.setText(message.getGiftSubTitle());
		/**
		 * 处理红包消息的状态显示
		 */
		if (message.getDirect() == -1) {
			if (message.getStatus() == 1) {
				// 发送成功就隐藏状态标志
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
			} else if (message.getStatus() == -1) {
				// 发送失败显示错误图标
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
			} else if (message.getStatus() == 0) {
				holder.pb.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);
			} else {// 其他状态时发送消息
				sendMessageInBackground(message, holder, 520);
			}
		} else if (message.getDirect() == 1) {
			// Only received gifts get a tap action, which opens the gifts screen. Sent gifts have
			// no click listener.
			holder.row_recv_gift.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, MyGiftsActivity.class);
					activity.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 友盟统计聊天成功：出现与首条消息发送方不同的消息时上报一次，并缓存结果
	 * 
	 * @param message
	 * @param chatListItem
	 */
	private void umengStatistics(final LXMessage message,
			ChatListItem chatListItem) {
		// Skips system messages, and stops for good once success is recorded. The first call only
		// records the sender. The first later message from a different sender marks success.
		// Example: rows rendered from A, A, then B mark success on B. The order follows getView
		// calls, which the list makes while scrolling.
		if (!isSuccess && message.getType() != 100) {
			if (em_id == null) {
				em_id = message.getFrom();
			} else {
				if (!em_id.equals(message.getFrom())) {
					// 发送方与首条消息不同，说明双方已开始聊天
					if (chatListItem.getType().equals("0")) {
						if (chatListItem.getIsTrial() == 1) {
							MobclickAgent.onEvent(activity,
									"free_chat_success");
						} else {
							MobclickAgent.onEvent(activity,
									"lover_call_success");
						}
					}
					isSuccess = true;
					sp.save(status + orderid, true);
				}
			}
		}
	}

	private void handleTextMessage(final LXMessage message,
			final MessageViewHolder holder) {
		// System messages show their text with a highlighted keyword. A tap then acts on the
		// message's action string.
		if (message.getType() == 100) {
			Debug.Print(this, "systemMessage appear");
			holder.tv.setText(getSpannedMsgString(message));
			holder.tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String action = message.getAction();
					Debug.Print(this, "action = " + action);
					Intent i = null;
					// "openwallet" opens the wallet and asks it to reload. "orderconfirm" opens
					// confirmation on status "3", otherwise the order log. "refundproceed" opens
					// refund handling on status "5", otherwise the order log. Any other action
					// leaves i null, so the tap does nothing.
					if (action.equals("openwallet")) {
						i = new Intent(activity, UserWalletActivity.class);
						i.putExtra("reload", true);
					} else if (action.equals("orderconfirm")) {
						String orderStatus = chatListItem.getStatus();
						if (orderStatus.equals("3")) {
							// 好评提现
							i = new Intent(activity,
									OrderConfirmActivity.class);
							i.putExtra("orderId", chatListItem.getOrderid());
						} else {
							// 订单详情
							i = new Intent(activity, OrderLogActivity.class);
							i.putExtra("orderId", chatListItem.getOrderid());
							i.putExtra("side", chatListItem.getType());
							i.putExtra("from", "ChatActivity");
						}
					} else if (action.equals("refundproceed")) {
						String orderStatus = chatListItem.getStatus();
						if (orderStatus.equals("5")) {
							// 退款处理
							i = new Intent(activity,
									OrderRefundProcessActivity.class);
							i.putExtra("orderId", chatListItem.getOrderid());
						} else {
							// 订单详情
							i = new Intent(activity, OrderLogActivity.class);
							i.putExtra("orderId", chatListItem.getOrderid());
							i.putExtra("side", chatListItem.getType());
							i.putExtra("from", "ChatActivity");
						}

					}

					if (i != null) {
						activity.startActivity(i);
					}

				}

			});

		} else {
			// SmileUtils turns the text into a Spannable with emoticons, which is set with
			// BufferType.SPANNABLE so the spans are kept.
			Spannable span = SmileUtils.getSmiledText(activity,
					(message.getMessageText()));
			// 设置内容
			holder.tv.setText(span, BufferType.SPANNABLE);
			holder.tv.setOnLongClickListener(new ItemOnLongClickListener(
					message));

			/**
			 * 处理文字的状态显示
			 */
			if (message.getDirect() == -1) {
				if (message.getStatus() == 1) {
					// 发送成功就隐藏状态标志
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
				} else if (message.getStatus() == -1) {
					// 发送失败显示错误图标
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
				} else if (message.getStatus() == 0) {
					holder.pb.setVisibility(View.VISIBLE);
					holder.staus_iv.setVisibility(View.GONE);
				} else {// 其他状态时发送消息
					sendMessageInBackground(message, holder);
				}

			}
		}
	}

	/**
	 * 删除消息
	 * 
	 * @param messageID
	 */
	private void refuseMessage(String messageID, String orderid) {
		// Asks the server to delete one message of the order. Integer.parseInt throws
		// NumberFormatException if the order id is not numeric. The callbacks only log; the caller
		// has already removed the message locally.
		KKLoverApplication app = KKLoverApplication.getInstannce();
		app.orderManager.deletemsg(Integer.parseInt(orderid), messageID,
				new ViewCallBack() {
					@Override
					public void onConnectionStart() {
						Debug.Print(this,
								"<<< MessageAdapter.java: 发起删除消息的请求 >>>");
					}

					@Override
					public void onSuccess() {
						Debug.Print(this,
								"<<< MessageAdapter.java: 删除消息的请求返回成功 >>>");

					}

					@Override
					public void onFailure(String errorMsg) {
						Debug.Print(this,
								"<<< MessageAdapter.java: 删除消息的请求返回失败 >>>");
					}
				});
	}

	/**
	 * Downloads the image and builds a thumbnail. On success it points both paths at the local
	 * thumb and image folders under the file's last name segment, saves the message and shows the
	 * thumbnail. Errors and progress are ignored, so a failed download leaves the message's paths
	 * unchanged.
	 */
	private void loadImage(final LXMessage lxMessage,
			final MessageViewHolder holder) {
		ThumbUtil.saveImageAndCreateThumb(lxMessage.getFileUrl(),
				lxMessage.getFileName(), new LXChatCallBack() {
					@Override
					public void onSuccess() {
						lxMessage.setThumbnailPath(PathUtil
								.getFolderPathOfThumb() + localFileName(lxMessage));
						lxMessage.setFilePath(PathUtil.getFolderPathOfImage()
								+ localFileName(lxMessage));
						LXConversation.addOrUpdateLXMessage(lxMessage);
						Debug.Print("",
								"chenm image download path = "
										+ lxMessage.getThumbnailPath());
						LXImageLoader
								.getInstance()
								.loadImageViewWithMemory(
										"file://" + lxMessage.getThumbnailPath(),
										holder.iv);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String strMsg) {
					}

					@Override
					public void onBegin() {
					}
				});
	}

	private void handleImageMessage(final LXMessage message,
			final MessageViewHolder holder, final int position) {
		// A thumbnail path under "/Android/data/" is treated as missing and downloaded again. The
		// path must be non-null for contains to work.
		if (message.getThumbnailPath().contains("/Android/data/")) {
			Debug.Print("", "chenm image this image has missing");
			loadImage(message, holder);
		} else {
			Debug.Print("", "chenm image path = " + message.getThumbnailPath());
		}

		// With no file path, nothing else is bound: no image, no status and no listeners. The
		// cache key is the MD5 of the file path. A miss loads the file through ImageLoader and
		// caches it on completion; a hit sets the cached bitmap at once.
		if (message.getFilePath() != null) {
			Bitmap bitmap = CommonImageCache.getInstance().get(
					MD5.getMD5(message.getFilePath()));
			if (bitmap == null) {
				ImageLoader.getInstance().displayImage(
						"file://" + message.getFilePath(), holder.iv,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String s, View view) {

							}

							@Override
							public void onLoadingFailed(String s, View view,
									FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String s, View view,
									Bitmap bitmap) {
								if (bitmap != null) {
									CommonImageCache
											.getInstance()
											.put(MD5.getMD5(message
													.getFilePath()), bitmap);
									// PhotoManager derives the size from the bitmap. The frame
									// gets the same params so it lines up with the picture, and it
									// is made visible only once a bitmap exists.
									FrameLayout.LayoutParams fr = (FrameLayout.LayoutParams) holder.iv
											.getLayoutParams();
									fr = PhotoManager.getImageLayoutParam(
											activity, fr, bitmap);
									holder.iv.setLayoutParams(fr);
									holder.iv_frame.setVisibility(View.VISIBLE);
									holder.iv_frame.setLayoutParams(fr);
								}
							}

							@Override
							public void onLoadingCancelled(String s, View view) {

							}
						});
			} else {
				FrameLayout.LayoutParams fr = (FrameLayout.LayoutParams) holder.iv
						.getLayoutParams();
				fr = PhotoManager.getImageLayoutParam(activity, fr, bitmap);
				holder.iv.setImageBitmap(bitmap);
				holder.iv.setLayoutParams(fr);
				holder.iv_frame.setVisibility(View.VISIBLE);
				holder.iv_frame.setLayoutParams(fr);
			}
			/**
			 * 处理消息状态的显示
			 */
			if (message.getDirect() == -1) {

				// Images follow the text status mapping, and also show the percentage text only
				// while sending.
				if (message.getStatus() == 1) {
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
				} else if (message.getStatus() == -1) {
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					holder.tv.setVisibility(View.GONE);
				} else if (message.getStatus() == 0) {
					holder.pb.setVisibility(View.VISIBLE);
					holder.staus_iv.setVisibility(View.GONE);
					holder.tv.setVisibility(View.VISIBLE);
				} else {
					sendMessageInBackground(message, holder);
				}
			}
			// 点击图片查看大图
			holder.iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							ViewBigImageActivity.class);
					intent.putExtra("position", position);
					activity.startActivity(intent);
				}
			});
			holder.iv.setOnLongClickListener(new ItemOnLongClickListener(
					message));
		}
	}

	private void handleVideoMessage(final LXMessage message,
			final MessageViewHolder holder) {
		// The thumbnail is loaded from a local file. The message text holds the duration in
		// seconds and must be numeric, or Long.parseLong throws NumberFormatException.
		ImageLoader.getInstance().displayImage(
				"file://" + message.getThumbnailPath(), holder.iv);
		String timeLength = message.getMessageText();
		long timeLengthSeconds = Long.parseLong(timeLength);
		holder.timeLength.setText(DateTimeUtil
				.parseSecondsToMMSS(timeLengthSeconds));
		// The byte size is converted to a megabyte string by UnclassifiedTools, and the unit is
		// appended here.
		String fileSize = UnclassifiedTools.parseFileSizeToMB(message
				.getFileSize());
		holder.size.setText(fileSize + "MB");
		/**
		 * 处理消息状态的显示
		 */
		if (message.getDirect() == -1) {
			if (message.getStatus() == 1) {
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
				holder.tv.setVisibility(View.GONE);
			} else if (message.getStatus() == -1) {
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.GONE);
			} else if (message.getStatus() == 0) {
				holder.pb.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);
				holder.tv.setVisibility(View.VISIBLE);
			} else {// 其他状态时发送消息
				sendMessageInBackground(message, holder);
			}
		}
		/**
		 * 点击之后之前尝试下文件path对应的文件是否存在，如果存在直接播放，否则下载
		 */
		holder.playBtn.setOnClickListener(new PlayOrDownloadVideo(message,
				holder));
		holder.playBtn.setOnLongClickListener(new ItemOnLongClickListener(
				message));
	}

	/**
	 * Received videos resolve to the local video folder plus the file's last name segment; sent
	 * videos use their stored path. An existing file plays. A missing received file is downloaded,
	 * and a missing sent file shows a toast.
	 */
	class PlayOrDownloadVideo implements OnClickListener {
		String path;
		LXMessage message;
		MessageViewHolder holder;

		public PlayOrDownloadVideo(LXMessage message, MessageViewHolder holder) {
			this.message = message;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			path = message.getDirect() == 1 ?
					PathUtil.getFolderPathOfVideo() + localFileName(message) :
					message.getFilePath();
			if (new File(path).exists()) {
				videoPlay();
			} else if (message.getDirect() == 1) {
				videoDownload();
			} else {
				Toast.makeText(activity, activity.getResources().getString(R.string.get_path_failed),
						Toast.LENGTH_SHORT)
						.show();
			}
		}

		private void videoPlay() {
			String videoPath = message.getFilePath();
			Debug.Print(this, "播放视频文件: " + videoPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// 设置intent的data和Type属性。
			intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/*");
			// 跳转
			activity.startActivity(intent);
		}

		private void videoDownload() {
			String url = message.getFileUrl();
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.download(url, path, true, true, new RequestCallBack<File>() {
				@Override
				public void onStart() {
					// Disables the button while a download runs, so repeated taps cannot start
					// parallel downloads into the same file.
					holder.playBtn.setEnabled(false);
					holder.pb.setVisibility(View.VISIBLE);
					holder.tv.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					// Example: 512 of 2048 bytes gives 25.0, which becomes "25.00" after the
					// appended "0". The text up to the dot then shows "25%". The update is posted
					// to the UI thread.
					float fPercent = (float) current / (float) total * 100;
					final String strPercent = fPercent + "0";
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.tv.setText(strPercent.substring(0,
									strPercent.indexOf("."))
									+ "%");
						}
					});
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					holder.playBtn.setEnabled(true);
					holder.pb.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					// Saves the downloaded path so videoPlay and later taps use the local copy.
					message.setFilePath(path);
					LXConversation.addOrUpdateLXMessage(message);
					Debug.Print(this, "下载视频成功： " + message.getFilePath());
					videoPlay();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					holder.playBtn.setEnabled(true);
					holder.pb.setVisibility(View.GONE);
					// Deletes the partial file, so the next tap finds it missing and downloads
					// again.
					File f = new File(path);
					f.delete();
					holder.tv.setVisibility(View.GONE);
				}

			});
		}
	}

	private void handleVoiceMessage(LXMessage message,
			MessageViewHolder holder) {
		// The message text is the duration in seconds. Example: "5" shows "5" plus the seconds
		// label, and calculateWidth(5) sets the bubble width.
		int len = Integer.parseInt(message.getMessageText());
		holder.tv.setText(message.getMessageText()
				+ activity.getResources().getString(R.string.seconds));

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rl.getLayoutParams();
		lp.width = UnclassifiedTools.calculateWidth(len, activity);
		holder.rl.setLayoutParams(lp);
		/**
		 * 处理消息状态的显示
		 */
		if (message.getDirect() == -1) {

			if (message.getStatus() == 1) {
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
			} else if (message.getStatus() == -1) {
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
			} else if (message.getStatus() == 0) {
				holder.pb.setVisibility(View.VISIBLE);
				holder.staus_iv.setVisibility(View.GONE);
			} else {
				sendMessageInBackground(message, holder);
			}
		} else {
			// Received clips keep their unread mark until a tap sets isListened.
			if (message.isListened()) {
				// 听过了
				holder.iv_read_status.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_read_status.setVisibility(View.VISIBLE);
			}
		}
		// One PlayVoiceMessage is kept for the whole adapter and matched by message identity.
		// Because every row is freshly inflated, redrawing the tracked message rebinds it to the
		// new views and restarts its animation if it is still playing. Any other voice row
		// replaces the reference unless the tracked clip is playing.
		PlayVoiceMessage listener = voiceMessage;
		// The comparison is by reference, so the tracked player survives a redraw only while the
		// conversation keeps the same LXMessage objects.
		if (voiceMessage == null || voiceMessage.message != message) {
			// 创建一个消息实例
			listener = new PlayVoiceMessage(message, holder);
			if (voiceMessage == null || !voiceMessage.isPlaying) {
				voiceMessage = listener;
			}
		} else {
			Debug.Print(this, "chenm old voiceMessage is used.");
			voiceMessage.setHolder(holder);
			voiceMessage.refreshAnimation();
		}

		// An untracked listener still works: its onClick stops the tracked clip first, and
		// voicePlay then makes it the tracked one.
		holder.rl.setOnClickListener(listener);

		holder.rl.setOnLongClickListener(new ItemOnLongClickListener(message));
	}

	/**
	 * Playback state for one voice message: whether it plays, its animation and player, and the
	 * resolved file path. holder is swapped on redraws, so animation calls always reach the
	 * current row's views.
	 */
	private class PlayVoiceMessage implements OnClickListener {
		boolean isPlaying = false;
		LXMessage message;
		MessageViewHolder holder;
		AnimationDrawable animation;
		MediaPlayer player;
		String path;

		public PlayVoiceMessage(LXMessage message, MessageViewHolder holder) {
			this.message = message;
			this.holder = holder;
		}

		public void setHolder(MessageViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// A tap marks the clip as heard and saves it, even when the tap stops playback.
			// Received rows also hide the unread mark at once.
			message.setIsListened(true);
			LXConversation.addOrUpdateLXMessage(message);
			if (message.getDirect() == 1) {
				holder.iv_read_status.setVisibility(View.INVISIBLE);
			}
			// A second tap on a playing clip stops it. Otherwise the tracked clip is stopped,
			// which does nothing if it is not playing. The path is then resolved the same way as
			// for video, and the clip plays, downloads or shows a toast.
			if (isPlaying) {
				voiceStop();
			} else {
				voiceMessage.voiceStop();
				path = message.getDirect() == 1 ?
						PathUtil.getFolderPathOfVoice() + localFileName(message) :
						message.getFilePath();
				if (new File(path).exists()) {
					voicePlay();
				} else if (message.getDirect() == 1) {
					voiceDownload();

				} else {
					Toast.makeText(activity, activity.getResources().getString(R.string.get_path_failed),
							Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		/**
		 * 播放录音
		 */
		private void voicePlay() {
			// Becomes the tracked clip, so redraws rebind it and a tap elsewhere stops it.
			voiceMessage = PlayVoiceMessage.this;
			isPlaying = true;
			animationStart();

			// Stops and releases whatever player was left before creating a new one. A player in
			// an invalid state throws IllegalStateException, which is only logged.
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
					mediaPlayer.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			mediaPlayer = new MediaPlayer();
			player = mediaPlayer;
			AudioManager audioManager = (AudioManager) activity
					.getSystemService(Context.AUDIO_SERVICE);

			// With the speaker setting on, the speakerphone is enabled in MODE_NORMAL. With it
			// off, the speakerphone is disabled and MODE_IN_CALL is used. voiceStop puts the mode
			// back to MODE_NORMAL.
			if (KKLoverApplication.getInstannce().appSettingManager
					.getInstance().isSpeaker()) {
				audioManager.setSpeakerphoneOn(KKLoverApplication
						.getInstannce().appSettingManager.getInstance()
						.isSpeaker());
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				audioManager.setSpeakerphoneOn(KKLoverApplication
						.getInstannce().appSettingManager.getInstance()
						.isSpeaker());
				audioManager.setMode(AudioManager.MODE_IN_CALL);

			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				// prepare runs synchronously on this thread. The completion handler releases the
				// player and clears the shared field before voiceStop, so voiceStop does not touch
				// it again.
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;

						voiceStop();
					}
				});
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer.release();
				mediaPlayer = null;
				voiceStop();
				Toast.makeText(activity, activity.getResources().getString(R.string.get_path_failed),
						Toast.LENGTH_SHORT)
						.show();
			}

		}

		/**
		 * 下载录音
		 */
		private void voiceDownload() {
			downloadVoice(message);
		}

		/**
		 * On success the clip's path is set to the voice folder plus its last name segment, the
		 * message is saved and playback starts at once. Errors are only logged, so the row gets no
		 * error indication.
		 */
		private void downloadVoice(final LXMessage lxMessage) {
			UnclassifiedTools.downloadVoice(lxMessage,
					new LXChatCallBack() {
						@Override
						public void onSuccess() {
							lxMessage.setFilePath(PathUtil
									.getFolderPathOfVoice()
									+ localFileName(lxMessage));
							LXConversation.addOrUpdateLXMessage(lxMessage);
							voicePlay();
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String strMsg) {
							Debug.Print(this,
									"chenming voice message downloading: "
											+ "error msg = " + strMsg);
						}

						@Override
						public void onBegin() {

						}
					});
		}

		/**
		 * 停止播放录音
		 */
		private void voiceStop() {
			// Acts only while playing. It clears the flag, restores the static icon and audio
			// mode, and stops and releases the shared player.
			if (isPlaying) {
				isPlaying = false;
				animationStop();
				((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
						.setMode(AudioManager.MODE_NORMAL);
				if (mediaPlayer != null) {
					try {
						mediaPlayer.stop();
						mediaPlayer.release();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * The voice drawables must be animation lists, because the drawable is cast to
		 * AnimationDrawable. Received and sent rows use different icons.
		 */
		private void animationStart() {
			holder.iv
					.setImageResource(message.getDirect() == 1 ?
							R.drawable.voice_from_icon :
							R.drawable.voice_to_icon);
			animation = (AnimationDrawable) holder.iv.getDrawable();
			Debug.Print(this, " animation is running = " + animation.isRunning());
			animation.start();
			Debug.Print(this, " animation is running = " + animation.isRunning());
		}

		/**
		 * Stops the running animation, if there is one, and shows the static playing frame for the
		 * row's direction.
		 */
		private void animationStop() {
			if (animation != null) {
				animation.stop();
			}

			holder.iv
					.setImageResource(message.getDirect() == 1 ?
							R.drawable.chatfrom_voice_playing_f3 :
							R.drawable.chatto_voice_playing_f3);
		}

		/**
		 * Called after setHolder so a clip still playing shows its animation on the newly inflated
		 * row.
		 */
		private void refreshAnimation() {
			if (isPlaying) {
				animationStart();
			}
		}
	}

	/**
	 * When the chat item says the server must be told, chatStart is sent first. The host then
	 * reloads its chat item whether that call succeeds or fails. The message itself is sent
	 * without waiting for it.
	 */
	private void sendMessageInBackground(final LXMessage message,
										 final MessageViewHolder holder, int msgType) {
		if (chatListItem.needNotifyServer()) {
			Debug.Print(this, "sendMessage - need notify server:chat started");
			KKLoverApplication.getInstannce().orderManager
					.chatStart(chatListItem.getOrderid(), new ViewCallBack() {
						@Override
						public void onSuccess() {
							Debug.Print(this, "sendMessage - notifyServer success");
							activity.updateChatItem();
						}

						@Override
						public void onFailure(String errorMsg) {
							Debug.Print(this, "sendMessage - notifyServer fail");
							activity.updateChatItem();
						}
					});
		}
		holder.staus_iv.setVisibility(View.GONE);
		holder.pb.setVisibility(View.VISIBLE);
		// Status 0 is set before sending, so getView redraws during the send show progress instead
		// of starting another send.
		message.setStatus(0);
		LXChat.getInstance().sendMessage(message, new LXChatCallBack() {
			@Override
			public void onBegin() {
			}

			@Override
			public void onSuccess() {
				// Results are posted to the UI thread. Success hides the indicators, and the
				// percentage text for images and videos, then refreshes the list.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.pb.setVisibility(View.GONE);
						holder.staus_iv.setVisibility(View.GONE);

						if (message.getType() == 30 ||
								message.getType() == 40) {
							holder.tv.setVisibility(View.GONE);
						}
						refresh();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (message.getType() == 30 ||
								message.getType() == 40) {
							// Only images and videos show a percentage, because only their holders
							// have the percentage text in tv.
							holder.tv.setText(progress + "%");
						}
					}
				});
			}

			@Override
			public void onError(int code, String strMsg) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						holder.pb.setVisibility(View.GONE);
						holder.staus_iv.setVisibility(View.VISIBLE);
						refresh();
					}
				});
			}
		}, msgType);
	}

	/**
	 * Sends with type -1. Gift messages use the three-argument form with 520 instead.
	 */
	private void sendMessageInBackground(final LXMessage message,
			final MessageViewHolder holder) {
		sendMessageInBackground(message, holder, -1);
	}

	/**
	 * 取消息文件名的最后一段，保证文件落在对应目录下
	 */
	private static String localFileName(LXMessage message) {
		String name = message.getFileName();
		return name == null ? null : new File(name).getName();
	}

	/**
	 * After notifying the list, it rebuilds the static viewer list with one single-entry map per
	 * image message, from position to message, in list order. Example: text, image, voice, image
	 * gives [{1: image}, {3: image}].
	 */
	public void refresh() {
		notifyDataSetChanged();

		if (ViewBigImageActivity.imageMessageList == null) {
			ViewBigImageActivity.imageMessageList = new ArrayList<>();
		} else {
			ViewBigImageActivity.imageMessageList
					.clear();
		}

		for (int position = 0; position < conversation.getMessages().size(); position++) {
			LXMessage message = conversation.getMessages().get(position);
			if (message.getType() == 30) {
				Map<Integer, LXMessage> imageMap = new HashMap<>();
				imageMap.put(position, message);
				ViewBigImageActivity.imageMessageList
						.add(imageMap);
			}
		}
	}

	/**
	 * Maps type and direction to a layout. Types 10, 20, 30, 40 and 520 choose a sent or received
	 * layout by whether direct is -1. Types 100 and 530 each have one layout. Any other type falls
	 * back to the text layouts. Rows are inflated with no parent.
	 */
	private View inflateItemView(int position) {
		LXMessage message = (LXMessage) getItem(position);
		int direct = message.getDirect();
		int type = message.getType();
		return type == 10 ?
				inflater.inflate(
						direct == -1 ?
								R.layout.row_sent_message :
								R.layout.row_received_message, null) :
				type == 20 ?
						inflater.inflate(
								direct == -1 ?
										R.layout.row_sent_voice :
										R.layout.row_received_voice, null) :
						type == 30 ?
								inflater.inflate(
										direct == -1 ?
												R.layout.row_sent_picture :
												R.layout.row_received_picture, null) :
								type == 40 ?
										inflater.inflate(
												direct == -1 ?
														R.layout.row_sent_video :
														R.layout.row_received_video, null) :
										type == 100 ?
												inflater.inflate(
														R.layout.row_system_message, null) :
												type == 520 ?
														inflater.inflate(
																direct == -1 ?
																		R.layout.row_sent_gift :
																		R.layout.row_received_gift, null) :
														type == 530 ?
																inflater.inflate(
																		R.layout.row_appraisal_message, null) :
																inflater.inflate(
																		direct == -1 ?
																				R.layout.row_sent_message :
																				R.layout.row_received_message, null);
	}

	/**
	 * Same effect as updateChatListItem: handlers read the new item on their next run.
	 */
	public void setChatItem(ChatListItem chatitem) {
		this.chatListItem = chatitem;
	}

	/**
	 * 消息长按监听
	 */
	private class ItemOnLongClickListener implements OnLongClickListener {

		/**
		 * The message this dialog acts on, fixed when the row is bound.
		 */
		private LXMessage message;

		public ItemOnLongClickListener(LXMessage message) {
			this.message = message;
		}

		@Override
		public boolean onLongClick(View v) {
			// The dialog is titled with the other party's nickname. The first item is labeled
			// "copy" only for text messages, but its listener is always attached and copies the
			// message text.
			final LXVerticalDialog dialog = new LXVerticalDialog(activity);
			dialog.setTitle(chatListItem.getOppositeNickName());
			if (message.getType() == 10) {
				dialog.setFirstItemText(activity.getString(R.string.copy));
			}
			dialog.setOnFirstItemClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					clipboard.setText(message.getMessageText());
				}
			});

			// Received messages offer "refuse", sent ones "undo". Both delete the message locally,
			// ask the server to delete it and refresh.
			if (message.getDirect() == 1)// 接收的消息
			{
				dialog.setSecondItemText(activity.getString(R.string.refuse));
			} else {// 状态为自己发送的
				dialog.setSecondItemText(activity.getString(R.string.undo));
			}
			dialog.setOnSecondItemClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					LXConversation.deleteOneMessageFromDB(message);
					refuseMessage(message.getMessageID(), chatListItem
							.getOrderid());
					refresh();
				}
			});
			// Plain delete removes the message only from local storage and refreshes, with no
			// server call.
			dialog.setThirdItemText(activity.getString(R.string.delete));
			dialog.setOnThirdItemClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					LXConversation.deleteOneMessageFromDB(message);
					refresh();
				}
			});
			dialog.show();
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	}

	/**
	 * 获取系统消息字符串
	 */
	private SpannableString getSpannedMsgString(LXMessage message) {
		SpannableString spanStr = null;
		if (message.getType() == 100) {
			String msgStr = message.getMessageText();
			String keyword = "";
			String action = message.getAction();
			// Picks the keyword to highlight by action. Example: "余额已转入钱包" with "openwallet" finds
			// "钱包" at index 5 and colors 5 to 7 blue.
			if (action.equals("openwallet")) {
				keyword = "钱包";
			} else if (action.equals("orderconfirm")) {
				keyword = "点此评价";
			} else if (action.equals("refundproceed")) {
				keyword = "处理";
			}
			int index = msgStr.indexOf(keyword);
			int indextail = index + keyword.length();
			spanStr = new SpannableString(msgStr);
			// An unknown action leaves the keyword empty. A keyword missing from the text gives
			// index -1. In both cases the text is returned without a span.
			if (keyword.length() > 0 && index > -1) {
				ForegroundColorSpan blue = new ForegroundColorSpan(activity
						.getResources().getColor(R.color.text_blue));
				spanStr.setSpan(blue, index, indextail,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Returns null for any message that is not a system message.
		return spanStr;
	}

	public void stop() {
		// Stops and releases the shared player when a clip is tracked. It leaves the field, the
		// playing flag and the animation as they are.
		if (voiceMessage != null && mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private class selfAvatarClick implements OnClickListener {
		// 点击自己头像事件
		@Override
		public void onClick(View arg0) {
			// Only a lover ("1") tapping their own avatar opens their home page, using their own
			// user name. A customer's tap does nothing.
			if (chatListItem.getType().equals("1")) {
				Intent i = new Intent(activity, LXLoverHomePageActivity.class);
				i.putExtra("easemob_u", AppDataHelper.getInstance()
						.getEasemobUserName());
				i.putExtra("nickname", chatListItem.getHostNickname());
				i.putExtra("isFromChatActivity", true);
				activity.startActivity(i);
			}
		}
	}

	private class oppsiteAvatarClick implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Debug.Print(this, "oppsiteAvatar clicked");
			// Both identities open the other party's home page with the same extras. Any other
			// type value makes the tap do nothing.
			if (chatListItem.getType().equals("0")) {
				/**
				 * 如果是顾客的身份，查看对方主页
				 */
				Intent i = new Intent(activity, LXLoverHomePageActivity.class);
				i.putExtra("easemob_u", chatListItem.getOppositeU());
				i.putExtra("nickname", chatListItem.getOppositeNickName());
				i.putExtra("isFromChatActivity", true);
				activity.startActivity(i);
			} else if (chatListItem.getType().equals("1")) {
				/**
				 * 如果是女神的身份，查看对方主页
				 */
				Intent i = new Intent(activity, LXLoverHomePageActivity.class);
				i.putExtra("easemob_u", chatListItem.getOppositeU());
				i.putExtra("nickname", chatListItem.getOppositeNickName());
				i.putExtra("isFromChatActivity", true);
				activity.startActivity(i);
			}
		}
	}
}
