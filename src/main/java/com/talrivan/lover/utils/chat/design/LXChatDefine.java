/*
 * Abstract contract for a chat backend, where subclasses supply init with an Android Context,
 * login and sendMessage reporting through LXChatCallBack, and logout reporting through an Easemob
 * EMCallBack.
 */
package com.talrivan.lover.utils.chat.design;

import android.content.Context;

import com.easemob.EMCallBack;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.interfaces.LXChatCallBack;

/**
 * 聊天功能的总体封装。封装登录、发消息的大体步骤。
 */
public abstract class LXChatDefine {
    public abstract void init(Context context);
    public abstract void login(String username, String password, LXChatCallBack callBack);
    public abstract void sendMessage(LXMessage message, LXChatCallBack callBack, int type);
    public abstract void logout(EMCallBack callBack);
}
