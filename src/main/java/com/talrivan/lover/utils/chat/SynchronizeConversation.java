/*
 * Copies Easemob messages that the local chat database lacks into it through
 * LXConversation.addOrUpdateLXMessage. Each path reverses a conversation's message list, scans it
 * with getMiss until several already stored messages appear in a row, sorts what was missing and
 * saves it one message at a time. synchronizeOffLineData does this for one peer and keeps only
 * messages sent by that peer; loadAllConversation covers every Easemob conversation and marks the
 * saved messages read.
 */
package com.talrivan.lover.utils.chat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.utils.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//把环信会话中本地数据库缺少的消息同步到本地数据库
public class SynchronizeConversation {

    private final int pagesize = 20;
    public SynchronizeConversation()
    {
    }

    public void synchronizeOffLineData(String easemob_u)
    {
        List<EMMessage> list = loadAllMsgFrom(easemob_u);

        // getMiss scans this reversed list, so its stop rule applies from the end of the Easemob
        // list backwards.
        Collections.reverse(list);

        List<LXMessage> messageList = new ArrayList<LXMessage>();

        getMiss(list, messageList);

        sort(messageList);

        debug("message MISS size = " + messageList.size() + ".");

        for (LXMessage lxMessage : messageList)
        {
            LXConversation.addOrUpdateLXMessage(lxMessage);
        }
    }

    //收集本地不存在的消息，连续超过 maxMissStep 条已存在的消息后停止
    private void getMiss(List<EMMessage> receiveList, List<LXMessage> messageList)
    {
        // A missing message resets the run counter; the scan stops at the sixth consecutive stored
        // message, because ++currentStep then reaches 6 and 5 < 6. Stored messages are never
        // collected.
        int maxMissStep = 5;
        int currentStep = 0;

        for(EMMessage message : receiveList)
        {
            if(!isExist(message))
            {
                currentStep = 0;
                LXMessage lxMessage = LXMessage.changeToLXMessage(message);

                messageList.add(lxMessage);
            }

            else
            {
                if(maxMissStep < ++currentStep)
                {
                    break;
                }
            }
        }
    }

    /**
     * Sorts by LXMessage's natural ordering and then reverses it, leaving the misses in descending
     * order.
     */
    private void sort(List<LXMessage> messageList)
    {
        Collections.sort(messageList);
        Collections.reverse(messageList);
    }

    private List<EMMessage> loadAllMsgFrom(String easemob_u)
    {
        EMConversation conversation = EMChatManager.getInstance().getConversation(easemob_u);

        List<EMMessage> list = conversation.getAllMessages();

        return getListFrom(easemob_u, list);

    }

    public void loadAllConversation()
    {                 
        debug("------------------ALLCONVERSATION---------------------");

        Hashtable<String ,EMConversation> hashTable = EMChatManager.getInstance().getAllConversations();

        Iterator it = hashTable.entrySet().iterator();

        debug("EMDateBase has " + hashTable.size() + " Conversations");

        List<EMConversation> emConversationList = new ArrayList<EMConversation>();

        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            EMConversation conversation = (EMConversation)entry.getValue();
            emConversationList.add(conversation);
        }

        for(EMConversation emConversation : emConversationList)
        {
            List<EMMessage> emMessageList = emConversation.getAllMessages();

            Collections.reverse(emMessageList);

            List<LXMessage> messageList = new ArrayList<LXMessage>();

            getMiss(emMessageList, messageList);

            sort(messageList);

            for (LXMessage lxMessage : messageList)
            {
                // Messages restored on this path are marked read before saving;
                // synchronizeOffLineData leaves that field as converted.
                lxMessage.setIsReaded(true);
                LXConversation.addOrUpdateLXMessage(lxMessage);
            }
        }


    }

    private void printAllmessage(List<EMMessage> list)
    {
        debug("list size = " + list.size());
        for(EMMessage message : list)
        {
            debug("message id = " + message.getMsgId() + ". from : "
                    + message.getFrom() + ". to : " + message.getTo() + ".");
            // Reading the orderid attribute declares EaseMobException; catching and printing it
            // lets the loop go on logging the remaining messages.
            try {
                debug("message body = " + message.getBody().toString()
                        + ". message orderid = " + message.getStringAttribute("orderid"));
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }

    }

    private boolean isExist(EMMessage newMessage)
    {

        return LXConversation.isExist(newMessage);
    }

    /**
     * Returns only messages whose sender is easemob_u; the list stays empty when the current user
     * name is null or equals easemob_u.
     */
    private List<EMMessage> getListFrom(String easemob_u, List<EMMessage> list)
    {
        List<EMMessage> tempList = new ArrayList<EMMessage>();

        String me = AppDataHelper.getInstance().getEasemobUserName();
        if(me == null || me.equals(easemob_u))
        {
            ;
        }
        else
        {
            for(EMMessage message : list)
            {
                if(message.getFrom().equals(easemob_u))
                {
                    tempList.add(message);
                }
            }
        }



        return tempList;

    }
    private void debug(String string)
    {
        Debug.Print("", "testuser " + string);
    }
}
