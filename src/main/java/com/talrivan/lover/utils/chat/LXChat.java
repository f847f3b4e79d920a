/*
 * Wraps the Easemob chat SDK as a lazily created singleton. init must run first, because it stores
 * the application context, starts the SDK, installs the notification text and click handlers, and
 * marks the app as initialised. Each incoming message passes through the notify listener. It
 * records system and match-order messages, converts the message to an LXMessage, stores it through
 * saveLXMessage (downloading image or voice files, or making a video thumbnail, first) and builds
 * the notification text. login, logout and sendMessage forward to the SDK and relay its callbacks
 * to the caller's listener. The emMessage field carries the latest incoming SDK message to
 * updateChatItem.
 */
package com.talrivan.lover.utils.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatDB;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.model.AppSettingModel;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.ThumbUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.chat.classes.LXSystemMessage;
import com.talrivan.lover.utils.chat.design.LXChatDefine;
import com.talrivan.lover.utils.chat.interfaces.LXChatCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.HashMap;

/**
 * 聊天工具类
 * 
 * 
 */
public class LXChat extends LXChatDefine {
	private LXChatCallBack callBack;

	/**
	 * Static so that the notification listeners and saveLXMessage can reach a context. It is null
	 * until init runs.
	 */
	public static Context contextApp;
	/**
	 * This default is overwritten in init with the broadcast action the SDK reports.
	 */
	public static String EASEMOB_NEW_MESSAGE_ACTION = "easemob.newmsg.";// 默认广播action前缀，无需更改

	private static LXChat instance;
	private LXChat() {
	}

	/**
	 * The instance is created on the first call and returned unchanged afterwards.
	 */
	public static LXChat getInstance() {
		if (instance == null)
			instance = new LXChat();
		return instance;
	}

	@Override
	public void init(Context context) {
		LXChat.contextApp = context;
		EMChat.getInstance().init(context);
		EASEMOB_NEW_MESSAGE_ACTION = EMChatManager.getInstance().getNewMessageBroadcastAction();
		// Every init call replaces the map, so earlier last-message entries are dropped.
		LXConversation.lastMessage = new HashMap<String, LXMessage>();//初始化最新消息（已发送成功的消息）

		// The options are installed before setAppInited so that they are in place once the SDK
		// counts as initialised.
		initOption();

		EMChat.getInstance().setAppInited();// 标志为已成功初始化，否则调用对应方法可能不生效
	}

	private void initOption(){
		// 默认的notification和用户自定义文字替换默认文字
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyText(new OnMessageNotifyListener() {

			@Override
			public int onSetSmallIcon(EMMessage message) {
				return 0;
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return null;
			}

			@Override
			public String onNewMessageNotify(EMMessage message) {

				//同步Item
				SynchronizeConversation syn = new SynchronizeConversation();
				syn.synchronizeOffLineData(message.getFrom());

				// A text message from "admin" or "sysmsg" is saved as an unread system message
				// under the current Easemob user name, or "-1" when none is stored, and the
				// system-message flag is raised.
				if (message.getFrom().equals("admin") || message.getFrom().equals("sysmsg")){
					LXSystemMessage systemMessage = new LXSystemMessage();
					if (message.getBody() instanceof TextMessageBody) {
						TextMessageBody txt = (TextMessageBody) message.getBody();

						systemMessage.setBody(txt.getMessage());
						systemMessage.setTime(System.currentTimeMillis());
						systemMessage.setUnread(1);

						String userName = AppDataHelper.getInstance().getEasemobUserName();
						if (userName==null)
							userName = "-1";

						systemMessage.setUsername(userName);
						LXSystemDb.getInstance().saveSystemMessageToDb(systemMessage);

						KKLoverApplication.getInstannce().appSettingManager.setHasSystemMsg(true);
					}
				}

				// The "orderid" attribute defaults to "0" when it is missing, so only messages
				// that explicitly carry "-2" are saved as match orders.
				if (message.getStringAttribute("orderid", "0").equals("-2")){
					LXSystemDb.getInstance().saveMatchOrder(message);
				}

				// The field is set before saveLXMessage because updateChatItem later reads it for
				// the new-order notification.
				emMessage = message;
				LXMessage lxMessage = LXMessage.changeToLXMessage(message);
				saveLXMessage(lxMessage);

				// The SDK copy is deleted after conversion; the LXMessage stored by saveLXMessage
				// is the copy that stays.
				UnclassifiedTools.deleteMessage(message,contextApp);

				//返回提示信息
				if (lxMessage.getSenderNickname()!=null && !UnclassifiedTools.isEmpty(lxMessage.getSenderNickname())){
					return lxMessage.getSenderNickname()+"发来了一条消息";
				}
				else {
					if (message.getStringAttribute("orderid", "0").equals("-2")){
						String remoteName = "";

						if (message.getStringAttribute("action", "").equals("wanderlove"))
						{
							remoteName = message.getStringAttribute("nickname", "");
							return UnclassifiedTools.getMessageDigest(lxMessage,contextApp)+ remoteName+ "正在闲逛呢,快去邀请TA试聊吧";
						} 
						else 
						{
							remoteName = message.getStringAttribute("nickname", "");
							// Only a text body adds its words; any other body type adds none.
							String txt = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
							return "[系统消息]" +remoteName +"发来了一条速配聊天:"+txt;
						}

					}
					else return UnclassifiedTools.getMessageDigest(lxMessage,contextApp);
				}


			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				//如果有多人发来消息
				if (fromUsersNum>1) {
					String digest = contextApp.getString(R.string.receive_messages);
					digest = digest.replace("${fromUsersNum}", ""+fromUsersNum);
					digest = digest.replace("${messageNum}", ""+messageNum);
					return digest;
				}

				// With one sender the text is built like the single-message case, but the nickname
				// is followed by ":" and the digest.
				LXMessage lxMessage = LXMessage.changeToLXMessage(message);

				if (lxMessage.getSenderNickname()!=null && !UnclassifiedTools.isEmpty(lxMessage.getSenderNickname())){
					return lxMessage.getSenderNickname()+":"+UnclassifiedTools.getMessageDigest(lxMessage,contextApp);
				}
				else {
					if (message.getStringAttribute("orderid", "0").equals("-2")){
						String remoteName = "";

						if (message.getStringAttribute("action", "").equals("wanderlove"))
						{
							remoteName = message.getStringAttribute("nickname", "");
							return UnclassifiedTools.getMessageDigest(lxMessage,contextApp)+ remoteName+ "正在闲逛呢,快去邀请TA试聊吧";
						} 
						else 
						{
							remoteName = message.getStringAttribute("nickname", "");
							String txt = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
							return "[系统消息]" +remoteName +"发来了一条速配聊天:"+txt;

						}

					}
					else return UnclassifiedTools.getMessageDigest(lxMessage,contextApp);
				}
			}
		});
		options.setOnNotificationClickListener(new OnNotificationClickListener() {
			@Override
			public Intent onNotificationClick(EMMessage message) {

				// When the main screen is not running, the "chat" extra asks it to open the chat
				// on start.
				if (KKLoverApplication.getInstannce().mainActivity==null){
					return new Intent(LXChat.contextApp, MainActivity.class).putExtra("chat", true);//主界面未启动时，带上参数以打开聊天
				} else {
					return new Intent(LXChat.contextApp, MainActivity.class);
				}
			}
		});
	}

	/**
	 * 设置通知栏消息方式
	 */
	public void setNotificationSetting(AppSettingModel setting) {

		// These settings are written into the SDK's shared options, so they apply to all later
		// notifications.
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();

		options.setNoticeBySound(setting.isSound());
		options.setNoticedByVibrate(setting.isVibrate());
		options.setUseSpeaker(setting.isSpeaker());
	}

	@Override
	public void login(String userName, String pwd, final LXChatCallBack callBack) {
		// The shared listener field holds the latest caller; the SDK callbacks of each call report
		// to the listener passed to that call.
		this.callBack = callBack;
		if (this.callBack != null) callBack.onBegin();

		// With a null name or password onBegin has already fired, and no success or error callback
		// follows.
		if (userName == null || pwd == null) {
			return;
		}

		EMChatManager.getInstance().login(userName, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				if (callBack != null)
					callBack.onSuccess();
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callBack != null)
					callBack.onProgress(progress, status);
			}

			@Override
			public void onError(int code, String msg) {
				if (callBack != null)
					callBack.onError(code, msg);
			}
		});
	}

	@Override
	public void logout(final EMCallBack func) {
		// Each SDK result is relayed only when the caller passed a listener.
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				if (null != func)
					func.onSuccess();
			}

			@Override
			public void onError(int code, String msg) {
				if (null != func)
					func.onError(code, msg);
			}

			@Override
			public void onProgress(int progress, String status) {
				if (null != func)
					func.onProgress(progress, status);
			}
		});
	}

	private EMMessage emMessage;

	@Override
	public void sendMessage(final LXMessage message, final LXChatCallBack callBack, int lxtype) {
		this.callBack = callBack;
		if (this.callBack != null) callBack.onBegin();

		// The message is stored before sending and stored again with status 1 or -1 once the SDK
		// reports the result.
		LXConversation.addOrUpdateLXMessage(message);

		EMMessage emMessage = LXMessage.changeToEMMessage(message);
		// The id is cleared so that the SDK assigns a fresh one instead of reusing the stored id.
		emMessage.setMsgId(null);//不用数据库里原有id
		// Type 520 messages also carry the gift title, subtitle and image URL as attributes.
		if (lxtype==520)
		{
			emMessage.setAttribute("lxtype", lxtype);
			emMessage.setAttribute("gifttitle", message.getGiftTitle());
			emMessage.setAttribute("giftsubtitle", message.getGiftSubTitle());
			emMessage.setAttribute("giftimageurl", message.getGiftImageUrl());
		}

		EMChatManager.getInstance().sendMessage(emMessage,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						// After a successful send, the SDK's own database row is deleted; the
						// message stays in LXConversation with status 1.
						EMChatDB.getInstance().deleteMessage(emMessage.getMsgId());
						//发送成功
						message.setStatus(1);
						Debug.Print(this, "发送成功");
						LXConversation.addOrUpdateLXMessage(message);
						if (callBack != null)
							callBack.onSuccess();
					}

					@Override
					public void onProgress(int progress, String status) {
						//正在发送
						message.setStatus(0);
						Debug.Print(this, "发送进度: " + progress + "%");
						if (callBack != null)
							callBack.onProgress(progress, status);
					}

					@Override
					public void onError(int code, String strMsg) {
						//发送失败
						message.setStatus(-1);
						Debug.Print(this, "发送错误: " + code + ", " + strMsg);
						LXConversation.addOrUpdateLXMessage(message);
						if (callBack != null)
							callBack.onError(code, strMsg);
					}
				});
	}

	/******************************************************************************************************************/

	private void saveLXMessage(final LXMessage lxMessage){

		lxMessage.setIsReaded(false);//增加是否已读属性
		// The file name is the text after the last "/" of the URL. For example, ".../img/a.jpg"
		// gives "a.jpg", and a URL with no "/" is used whole. The message reaches LXConversation
		// once the download finishes; on error it is stored with the paths its files would have.
		if (lxMessage.getType() == 30){//如果是图片，先设置文件名字

			//设置文件的名字和路径
			String filename = lxMessage.getFileUrl().substring(lxMessage.getFileUrl().lastIndexOf("/") + 1,
					lxMessage.getFileUrl().toString().length());
			lxMessage.setFileName(filename);

			//下载图片，保存图片
			ThumbUtil.saveImageAndCreateThumb(lxMessage.getFileUrl(), lxMessage.getFileName(), new LXChatCallBack() {
				@Override
				public void onBegin() {

				}

				@Override
				public void onSuccess() {

					lxMessage.setThumbnailPath(PathUtil.getFolderPathOfThumb()
							+ lxMessage.getFileName());
					lxMessage.setFilePath(PathUtil.getFolderPathOfImage() + lxMessage.getFileName());

					LXConversation.addOrUpdateLXMessage(lxMessage);
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String strMsg) {

					onSuccess();
				}
			});

		} else if (lxMessage.getType() == 40){//视频消息

			// A video message is stored only when its thumbnail is created; on error it is not
			// added to the conversation.
			ThumbUtil.createVideoThumbnail(lxMessage, new LXChatCallBack() {
				@Override
				public void onBegin() {

				}

				@Override
				public void onSuccess() {

					LXConversation.addOrUpdateLXMessage(lxMessage);
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String strMsg) {

				}
			});

		} else if (lxMessage.getType() == 20){//如果是语音

			// The file name is taken from the text after the last "/" of the URL, as for images.
			String filename = lxMessage.getFileUrl().substring(lxMessage.getFileUrl().lastIndexOf("/") + 1,
					lxMessage.getFileUrl().toString().length());
			lxMessage.setFileName(filename);

			// The voice message is stored once its download finishes, also when it fails.
			UnclassifiedTools.downloadVoice(lxMessage, new LXChatCallBack() {
				@Override
				public void onBegin() {

				}

				@Override
				public void onSuccess() {

					//设置文件的路径
					lxMessage.setFilePath(PathUtil.getFolderPathOfVoice() + lxMessage.getFileName());
					//保存lxmessage
					LXConversation.addOrUpdateLXMessage(lxMessage);

				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String strMsg) {

					LXConversation.addOrUpdateLXMessage(lxMessage);
				}
			});
		}
		else if (lxMessage.getType()== 100)
		{
			// A type 100 message with action "reportrecord" is handed to AppDataHelper instead of
			// the conversation. Any other type 100 message is stored and triggers updateChatItem.
			if (lxMessage.getAction().equals("reportrecord")){
				AppDataHelper.getInstance().setLxMessage(lxMessage);
			}
			else 
			{
				LXConversation.addOrUpdateLXMessage(lxMessage);

				//更新接单消息
				updateChatItem(lxMessage, emMessage, contextApp);
				
			}
		}
		else {

			LXConversation.addOrUpdateLXMessage(lxMessage);
		}

		// The map is keyed by orderid and updated straight away, even while an image or voice
		// download is still pending.
		String orderid = lxMessage.getOrderid();
		LXConversation.lastMessage.put(orderid, lxMessage);//保存最新的消息到最新消息集合

	}

	public void updateChatItem(LXMessage im, EMMessage emMessage, Context cc)
	{
		KKLoverApplication app = KKLoverApplication.getInstannce();
		// The new-order notification is raised only after the chat manager reports that the item
		// was updated; failures are ignored.
		app.chatManager.updateItem(im.getOrderid(),new ViewCallBack(){
			@Override
			public void onSuccess(){
				UnclassifiedTools.newOrderNotification(emMessage, cc);
			}
			@Override
			public void onFailure(String errorMsg){
			}
		});
	}
	/**
	 * endCall
	 */
	void endCall() {
		// 结束语音通话
		try {
			// Any exception from the SDK is printed and not passed on.
			EMChatManager.getInstance().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******************************************************************************************************************/
}
