package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): the message store of the user
 * logged in to EMChatManager.getInstance().
 */
public class EMChatDB {
    private static final EMChatDB instance = new EMChatDB();

    public static EMChatDB getInstance() {
        return instance;
    }

    /**
     * Removes the message from the conversation that holds it.
     */
    public void deleteMessage(String msgId) {
        EMChatManager.getInstance().deleteMessage(msgId);
    }
}
