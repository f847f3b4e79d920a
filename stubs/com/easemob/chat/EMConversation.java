package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): the messages the logged-in user
 * exchanged with one other user, oldest first.
 */
public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation() {
    }

    /**
     * A copy, oldest first; changing it leaves the conversation as it is.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /**
     * Removes the message with this id from the conversation. EMChatManager.getMessage still finds
     * it afterwards.
     */
    public synchronized void removeMessage(String msgId) {
        for (Iterator<EMMessage> it = messages.iterator(); it.hasNext(); ) {
            if (it.next().getMsgId().equals(msgId)) {
                it.remove();
            }
        }
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }
}
