/*
 * Handles the Easemob new-message broadcast. It stops the ordered broadcast, syncs the sender's
 * conversation, and stores text from "admin" or "sysmsg" as system messages. It then converts the
 * message to an LXMessage and adds it to its conversation. Image, video and voice messages are
 * added only after their file work completes asynchronously, and other types are added at once.
 * Each path then notifies the optional callback. Finally the message is recorded as the last
 * message for its order id.
 */
package com.talrivan.lover.utils.chat.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.ThumbUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.SynchronizeConversation;
import com.talrivan.lover.utils.chat.interfaces.LXChatCallBack;

public class NewMessageBroadcastReceiver extends BroadcastReceiver implements EMEventListener {

	/**
	 * May be null. Every notification checks it first.
	 */
	NewMessageCallBack callback;
	
	public NewMessageBroadcastReceiver(NewMessageCallBack callback) {
		
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String EXTRA_MSGID = "msgid";
		String EXTRA_FROM = "from";

		// Intents with any other action are ignored.
		if (intent.getAction().equals(EMChatManager.getInstance().getNewMessageBroadcastAction())) {
			// Stops the ordered broadcast from reaching receivers of lower priority.
			abortBroadcast();
			String from = intent.getStringExtra(EXTRA_FROM);
			
			 /** 增加同步对话列表 **/
            new SynchronizeConversation().synchronizeOffLineData(from);
            
            // System senders are also saved as system messages, and then continue through the
            // normal conversation handling below.
            if(from.equals("admin") || from.equals("sysmsg")) // 属于系统消息
            {
            	String admin_msgId = intent.getStringExtra(EXTRA_MSGID);
            	EMMessage admin_message = EMChatManager.getInstance().getMessage(admin_msgId);
            	LXSystemMessage lxSystemMessage = new LXSystemMessage();
            	// Only text bodies are stored. Other body types skip the system record.
            	if(admin_message.getBody() instanceof TextMessageBody){
            		TextMessageBody messageBody = (TextMessageBody)admin_message.getBody() ;
                	lxSystemMessage.setBody(messageBody.getMessage());
                	lxSystemMessage.setTime(System.currentTimeMillis());
                	lxSystemMessage.setUnread(1);
                    String username = AppDataHelper.getInstance().getEasemobUserName();
                    if (username == null)
                        username = "-1";
                    lxSystemMessage.setUsername(username);
                    LXSystemDb.getInstance().saveSystemMessageToDb(lxSystemMessage);
                    KKLoverApplication.getInstannce().appSettingManager.setHasSystemMsg(true);
            	}
            	
            }
            
            // 自定义广播接收消息模块
            String msgid = intent.getStringExtra(EXTRA_MSGID);
			// The message is looked up twice: once to convert it, and once kept raw for the
			// callback.
			LXMessage lxMessage = LXMessage.changeToLXMessage(EMChatManager.getInstance().getMessage(msgid));
			final EMMessage emMessage = EMChatManager.getInstance().getMessage(msgid);
			
			// 新收到的消息标记为未读
			lxMessage.setIsReaded(false);

			if (lxMessage.getType() == 30) {
				/**
				 * 图片消息：保存到本地存储并生成缩略图，
				 * 再把缩略图和图片的本地路径存入LXMessage
				 * */
				String fileName = lxMessage.getFileUrl().substring(lxMessage.getFileUrl().lastIndexOf("/")+1, lxMessage.getFileUrl().toString().length());
				// The name kept is the text after the last '/'. For example, ".../img/a.jpg" gives
				// "a.jpg", and a URL with no '/' gives the whole URL.
				lxMessage.setFileName(fileName);
				// The conversation and callback are updated once saving finishes. If saving fails, the
				// message is still added to its conversation, with the paths its files would have.
				ThumbUtil.saveImageAndCreateThumb(lxMessage.getFileUrl(), lxMessage.getFileName(), new LXChatCallBack() {

					@Override
					public void onSuccess() {

						lxMessage.setThumbnailPath(PathUtil.getFolderPathOfThumb() + lxMessage.getFileName());
						lxMessage.setFilePath(PathUtil.getFolderPathOfImage() + lxMessage.getFileName());
						LXConversation.addOrUpdateLXMessage(lxMessage);
						if (callback != null) {
							callback.nodifyNewMessage(lxMessage, emMessage);
						}
					}

					@Override
					public void onError(int errorCode, String strMsg) {

						onSuccess();
					}

					@Override
					public void onProgress(int currentProgress, String strStatus) {

					}

					@Override
					public void onBegin() {

					}

				});
			}
			else if (lxMessage.getType() == 40) {
				// 视频消息：生成缩略图
				ThumbUtil.createVideoThumbnail(lxMessage, new LXChatCallBack() {

					// Runs for success and, through onError, for failure too, so the message is
					// always added.
					@Override
					public void onSuccess() {

						LXConversation.addOrUpdateLXMessage(lxMessage);
						if (callback != null) {
							callback.nodifyNewMessage(lxMessage, emMessage);
						}
					}

					@Override
					public void onError(int errorCode, String strMsg) {

						onSuccess();
					}

					@Override
					public void onProgress(int currentProgress, String strStatus) {

					}

					@Override
					public void onBegin() {

					}


				});
			}
			else if (lxMessage.getType() == 20) {
				/**
				 * 语音消息：无需压缩，只要做好本地存储即可。
				 * */
				String fileName = lxMessage.getFileUrl().substring(lxMessage.getFileUrl().lastIndexOf("/")+1, lxMessage.getFileUrl().toString().length());
				// Same naming rule as for images: the text after the last '/'.
				lxMessage.setFileName(fileName);
				UnclassifiedTools.downloadVoice(lxMessage, new LXChatCallBack() {
					
					@Override
					public void onSuccess() {

						// The local path is set only after a successful download. On error the
						// message is added without it.
						lxMessage.setFilePath(PathUtil.getFolderPathOfVoice() + lxMessage.getFileName());
						LXConversation.addOrUpdateLXMessage(lxMessage);
						if (callback != null) {
							callback.nodifyNewMessage(lxMessage, emMessage);
						}
					}
					
					@Override
					public void onError(int errorCode, String strMsg) {

						LXConversation.addOrUpdateLXMessage(lxMessage);
						if (callback != null) {
							callback.nodifyNewMessage(lxMessage, emMessage);
						}
					}
					
					@Override
					public void onProgress(int currentProgress, String strStatus) {

					}

					@Override
					public void onBegin() {

					}

				});
			}
			else if(lxMessage.getType() == 100){
				// Type 100 is a match-order message. Those whose orderid attribute is "-2" are
				// also saved as match-order rows.
				EMMessage message = EMChatManager.getInstance().getMessage(msgid);
				// orderid为-2的速配消息保存到数据库
				if(message.getStringAttribute("orderid", "0").equals("-2")){
					LXSystemDb.getInstance().saveMatchOrder(message);
				}
				LXConversation.addOrUpdateLXMessage(lxMessage);

				if (callback != null) {
					// 删除这条消息
					UnclassifiedTools.deleteMessage(EMChatManager.getInstance().getMessage(msgid),context);
					// 通知界面更新
					callback.nodifyNewMessage(lxMessage,message);
					// After the message is deleted, the single-argument overload is called with a
					// fresh lookup of the same id. The chat item refresh follows.
					callback.nodifyNewMessage(EMChatManager.getInstance().getMessage(msgid));
					callback.updateChatItem();
				}
			}
			else {
				// All other types need no file work and are added at once.
				LXConversation.addOrUpdateLXMessage(lxMessage);

				if (callback != null) {
					callback.nodifyNewMessage(lxMessage, emMessage);
				}
			}
			
			//更新lastMessage
			String orderid = lxMessage.getOrderid();
			// This is the same object that the asynchronous callbacks fill in, so paths they set
			// later appear through this map entry too.
			LXConversation.lastMessage.put(orderid, lxMessage);
		}
	}
	
	@Override
	public void onEvent(EMNotifierEvent emNotifierEvent) {
		
		EMNotifierEvent.Event event = emNotifierEvent.getEvent();
		switch(event) 
		{ 
		case EventNewMessage:
		{
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Implemented by the receiver's owner to hear about new messages and to refresh the chat list.
	 */
	public interface NewMessageCallBack
	{
		void nodifyNewMessage(LXMessage lxMessage, EMMessage emMessage);
		void nodifyNewMessage(EMMessage emMessage);
		void updateChatItem();
	}
}
