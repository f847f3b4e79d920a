/*
 * Merges a JSON array of chat entries into the shared chat list held by ChatListManager and sorts
 * it by last message time. The constructor captures the manager and its current list. parseData
 * then either appends to that list or, for action 1, to the list returned by clearChatList, and
 * writes the result back to the manager.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.manager.ChatListManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.chat.LXConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListResult extends BaseResult {
    private List<ChatListItem> list;
    private ChatListManager chatListManager;
    private int actionType;
    private ChatListComparator cc;

    public ChatListResult(int action) {
        actionType = action;
        chatListManager = KKLoverApplication.getInstannce().chatManager;
        list = chatListManager.chatList;
        cc = new ChatListComparator();
    }

    @Override
    public void parseData(JSONObject data) {

    }

    @Override
    public void parseData(JSONArray data) {
        int len = data.length();
        try {
            // Every element is parsed into a temporary list first, so a JSON error at any index
            // leaves the shared list untouched.
            List<ChatListItem> tmpList = new ArrayList<>();
            for(int i = 0; i < len; i++) {

                ChatListItem vo = new ChatListItem();
                vo.initWithJsonObject(data.getJSONObject(i));

                tmpList.add(vo);

            }

            // action 1 replaces the whole chat list
            if(actionType == 1) {
                list = chatListManager.clearChatList();
            }

            // When there is no list, nothing is added and the manager's reference stays as it is.
            if(list != null) {
                list.addAll(tmpList);
                if(list.size() > 1) {
                    // This sets a process-wide system property that asks Arrays to use the legacy
                    // merge sort, which does not raise TimSort's contract-violation error. The
                    // catch below still absorbs any sort failure, leaving the merged items in
                    // their unsorted order.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    try {
                        Collections.sort(list,cc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                chatListManager.chatList = list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorCode) {

    }

    public class ChatListComparator implements Comparator<ChatListItem> {

        // newest conversation first
        @Override
        public int compare(ChatListItem clm0, ChatListItem clm1) {
            Long time0 = LXConversation.getLastMessageTimeByOrderId(clm0.getOrderid());
            Long time1 = LXConversation.getLastMessageTimeByOrderId(clm1.getOrderid());
            // The arguments are reversed to get descending order. For example, with times 500 for
            // clm0 and 900 for clm1, the result is positive, so the entry with time 900 sorts
            // first.
            return Long.compare(time1, time0);
        }
    }
}
