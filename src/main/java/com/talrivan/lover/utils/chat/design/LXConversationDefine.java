package com.talrivan.lover.utils.chat.design;

/**
 * 获取会话列表，身份确定。
 */
public abstract class LXConversationDefine {
}
