package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): the content of an EMMessage.
 */
public abstract class MessageBody {
}
