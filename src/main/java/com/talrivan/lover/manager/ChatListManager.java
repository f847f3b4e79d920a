/*
 * Keeps the chat list in memory, refreshes it page by page through HttpService, and stores it
 * under the key "chatlist" with SimpleStorageUtil. loadLatest resets to page 1 and adds two pinned
 * entries, order ids "-1" for system messages and "-2" for match orders, when the settings flag
 * and the local database both have them; it saves on success. loadNextPage moves to later pages
 * without saving. get and replace load from storage when the in-memory list is null, and
 * updateItem fetches one entry and swaps it in through replace. clearChatList keeps only the two
 * pinned entries.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.manager.interfaces.ChatListManagerInterface;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.connection.Conn;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatListManager extends BaseManager implements ChatListManagerInterface {

    private static final String KEY_CHATLIST = "chatlist";
    List<ChatListItem> addupList;
    /**
     * Null until initData, a load that finds stored data, or replace creates it; clear sets it
     * back to null.
     */
    public List<ChatListItem> chatList;  //存放聊天列表

    private int curPage = 1; //当前查询到的第几页
    /**
     * Pinned placeholder entries; initData finds them by order id so each is added at most once.
     */
    public ChatListItem chatListModel = new ChatListItem("-1");  //创建新的TalkModel 作为系统消息与匹配成功消息的展示
    public ChatListItem chatListModel2 = new ChatListItem("-2");


    /**
     * Orders items newest last message first.
     */
    ChatListComparator cc = new ChatListComparator(); //自定义比较器


    private int PAGE_SIZE = 15; // 一页15个聊天条目

    private HttpService httpService;

    public ChatListManager(Context context) {
        httpService = AppDataHelper.getInstance().httpService;
    }


    public List<ChatListItem> getInstance() {
        return chatList;
    }

    /**
     * 获得最新的数据
     */
    public void loadLatest(final RequestHandler requestHandler) {
        initData();
        // The list is saved before the caller's onSuccess runs; loadNextPage passes 2 here and
        // does not save.
        httpService.chatList(curPage, PAGE_SIZE, 1, new RequestHandler() {
            @Override
            public void onStart() {
                requestHandler.onStart();
            }

            @Override
            public void onSuccess() {
                save();
                requestHandler.onSuccess();
            }

            @Override
            public void onFailure(int errorType) {
                requestHandler.onFailure(errorType);
            }
        });
    }

    /**
     * 获得更多的数据
     */
    public void loadNextPage(final RequestHandler requestHandler) {
        // curPage moves before the request is sent and moves back if that page fails. Only
        // loadLatest sets it back to 1.
        curPage += 1;
        // Captures the page this request asked for, so the failure handler can tell whether
        // curPage has moved since.
        final int requestedPage = curPage;
        httpService.chatList(curPage, PAGE_SIZE, 2, new RequestHandler() {
            @Override
            public void onStart() {
                requestHandler.onStart();
            }

            @Override
            public void onSuccess() {
                requestHandler.onSuccess();
            }

            @Override
            public void onFailure(int errorType) {
                // Rolls back only if nothing moved curPage meanwhile. Example: page 3 fails while
                // curPage is still 3, so curPage becomes 2; if loadLatest reset it to 1 first, 1
                // is not 3 and it stays 1.
                if (curPage == requestedPage) {
                    curPage = requestedPage - 1;
                }
                requestHandler.onFailure(errorType);
            }
        });
    }

    /**
     * 从本地详情中删除逻辑
     * @param vo
     * @param requestHandler
     */
    public void removeChatItem(final ChatListItem vo, final RequestHandler requestHandler) {
        httpService.chatHidden(vo, new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // The item leaves the in-memory list only after the server call succeeds; this
                // change is not saved here.
                chatList.remove(vo);
                requestHandler.onSuccess();
            }

            @Override
            public void onFailure(int errorType) {
                requestHandler.onFailure(errorType);
            }
        });
    }

    private void initData() {
        curPage = 1;
        if (chatList == null) {
            chatList = new ArrayList<ChatListItem>();
        }

        // The system entry is added only when the settings flag is on and the database returns a
        // non-null, non-empty list.
        if (KKLoverApplication.getInstannce().appSettingManager.getInstance().hasSystemMsg() &&
                (LXSystemDb.getInstance().getSystemMessageFromDb() != null) &&
                (LXSystemDb.getInstance().getSystemMessageFromDb().size() > 0)) { // 如果有系统消息 则添加进去
            boolean bool = false;
            for (ChatListItem tempTalk : chatList) {
                if (tempTalk.getOrderid().equals(chatListModel.getOrderid())) {
                    bool = true;
                    break;
                }
            }

            if (!bool) {
                chatList.add(chatListModel);
            }
        }
        // Same check and at-most-once insert as above, for the match-order entry.
        if (KKLoverApplication.getInstannce().appSettingManager.getInstance().isHasMatchOrder() &&
                (LXSystemDb.getInstance().getMatchOrderFromDb() != null) &&
                (LXSystemDb.getInstance().getMatchOrderFromDb().size() > 0)) { // 如果有匹配订单 则添加进去
            boolean bool = false;
            for (ChatListItem tempTalk : chatList) {
                if (tempTalk.getOrderid().equals(chatListModel2.getOrderid())) {
                    bool = true;
                    break;
                }
            }
            if (!bool) {
                chatList.add(chatListModel2);
            }
        }
    }

    /**
     * @Description 清空除系统消息和匹配消息以外的对话详情，返回清理后的列表
     */
    public List<ChatListItem> clearChatList() {
        if (chatList == null) {
            return null;
        } else {
            Iterator<ChatListItem> it = chatList.iterator();
            while (it.hasNext()) {
                ChatListItem vo = it.next();
                // Every entry whose order id is neither "-1" nor "-2" is removed; removing through
                // the iterator avoids ConcurrentModificationException.
                if ((!vo.getOrderid().equals("-1")) && (!vo.getOrderid().equals("-2"))){
                    it.remove();
                }
            }
            return chatList;
        }
    }

    @Override
    public void removeItem(String orderId, ViewCallBack callback) {
    }

    @Override

    public void updateItem(String orderId, ViewCallBack callback) {
        Conn conn = new Conn();
        LXRequest request = new LXRequest();
        request.setInterface("chatitem");
        request.addProperty("orderid", orderId);
        conn.addRequest(request);
        conn.startWithCallback(callback, new ModelCallBack() {
            @Override
            public void handleResponse(List<LXResponse> respListOK) {
                // Only the first response is used. If its data is not valid JSON, the stack trace
                // is printed and the list stays unchanged.
                LXResponse resp = respListOK.get(0);
                String respData = resp.getData();

                ChatListItem cli = new ChatListItem();
                try {
                    JSONObject json = new JSONObject(respData);
                    cli.initWithJsonObject(json);
                    replace(cli);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleErrorResponses(List<LXResponse> respListError) {
            }
        });
    }


    /**
     * 获得talk model对象
     *
     * @param orderId
     * @return
     */
    @Override
    public ChatListItem get(String orderId) {
        // Tries stored data once; if storage has nothing either, the lookup returns null.
        if (null == chatList) {
            load();
        }
        if (null == chatList) {
            return null;
        }
        for (ChatListItem vo : chatList) {
            if (vo.getOrderid().equals(orderId)) {
                return vo;
            }
        }

        return null;
    }


    public void replace(ChatListItem cli) {
        if (null == chatList) {
            load();
        }
        if (null == chatList) {
            chatList = new ArrayList<ChatListItem>();
        }
        // Removes the first entry with the same order id, then appends, so a replaced item moves
        // to the end of the list.
        for (Iterator<ChatListItem> it = chatList.iterator(); it.hasNext(); ) {
            ChatListItem vo = it.next();
            if (vo.getOrderid().equals(cli.getOrderid())) {
                it.remove();
                break;
            }
        }
        chatList.add(cli);

    }

    @Override
    public void save() {
        Debug.Print(this, "chatlist save");
        SimpleStorageUtil su = new SimpleStorageUtil();
        su.save(KEY_CHATLIST, chatList);
    }

    @Override
    public void load() {
        Debug.Print(this, "chatlist load");
        SimpleStorageUtil su = new SimpleStorageUtil();
        // Unchecked cast of the stored object. A null result leaves the current list as it is.
        List<ChatListItem> list = (List<ChatListItem>) su.load(KEY_CHATLIST);
        if (null != list) {
            chatList = list;
        }


    }

    /**
     * After clear, the next get or replace reloads from storage.
     */
    public void clear() {
        if (chatList != null) {
            chatList.clear();
            chatList = null;
        }
    }

    public boolean isDone(String statusStr) {
        // True only for statuses 1, 4, 6, 9 and 11. A non-numeric string throws
        // NumberFormatException.
        return (Integer.parseInt(statusStr) == 1 || Integer.parseInt(statusStr) == 4 || Integer.parseInt(statusStr) == 6 || Integer.parseInt(statusStr) == 9 || Integer.parseInt(statusStr) == 11);
    }

    public class ChatListComparator implements Comparator<ChatListItem> {
        public int compare(ChatListItem a, ChatListItem b) {

            Long at = LXConversation.getLastMessageTimeByOrderId(a.getOrderid());
            Long bt = LXConversation.getLastMessageTimeByOrderId(b.getOrderid());

            // Arguments are swapped (bt before at), so a larger last-message time sorts earlier,
            // giving descending order.
            return Long.compare(bt, at);
        }
    }
}
