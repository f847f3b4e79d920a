package com.talrivan.lover.utils.chat.design;

/**
 * 消息的封装。
 */
public abstract class LXMessageDefine {
}
