/*
 * Drives the chat list screen from the list held by ChatListManager. loadLatest fetches the newest
 * page, sets up the view once, caches each order's last message and sorts the list newest first,
 * while getNextList adds pages without re-sorting. Entries with order id "-1" or "-2" are special
 * entries tied to the system-message and match-order flags, handled apart from ordinary chats in
 * both clickItem and deleteItem. Every load callback checks isFinishing before touching the view.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.manager.ChatListManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IChatListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatListPresenter {
    private ChatListManager chatManager;
    /**
     * Guards initUI so that the view is initialised and bound to chatManager.chatList only on the
     * first successful load.
     */
    private boolean isInitUI = false;
    private IChatListView mView;

    public ChatListPresenter(IChatListView view) {
        mView = view;
        chatManager = KKLoverApplication.getInstannce().chatManager;
    }

    public void loadLatest() {
        chatManager.loadLatest(new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                if (!mView.isFinishing()) {
                    // doRefreshLocal already refreshes the view when the list has items; the next
                    // refresh also covers an empty list, where doRefreshLocal returns early.
                    initUI();
                    doRefreshLocal();
                    mView.refreshList();
                    mView.pullBrushComplete();
                }
            }

            @Override
            public void onFailure(int paramInt) {
                if (!mView.isFinishing()) {
                    mView.pullBrushComplete();
                }
            }
        });
    }

    public void getNextList() {
        // Later pages are only redrawn, not re-sorted; loadLatest is the path that orders the
        // list.
        chatManager.loadNextPage(new RequestHandler() {
            @Override
            public void onSuccess() {
                if (!mView.isFinishing()) {
                    mView.refreshList();
                    mView.pullBrushComplete();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int paramInt) {
                if (!mView.isFinishing()) {
                    mView.pullBrushComplete();
                }
            }
        });
    }

    private void initUI() {
        if (!isInitUI) {
            isInitUI = true;
            mView.initUI();
            mView.showList(chatManager.chatList);
        }
    }

    public void clickItem(ChatListItem vo) {
        // getOrderid must not be null here; both special ids open the system-message screen and
        // pass the id on.
        if (vo.getOrderid().equals("-1") || vo.getOrderid().equals("-2")) {

            mView.startSystemMessageActivity(vo.getOrderid());
        } else {

            mView.startChatActivity(vo);
        }
    }

    public class ChatListComparator implements Comparator<ChatListItem> {

        /**
         * Orders by descending last-message time: with vo1 at 100 and vo2 at 200,
         * Long.compare(200, 100) is positive, so vo2 comes first. Unboxing throws if a lookup
         * yields null, and the caller's catch absorbs that.
         */
        @Override
        public int compare(ChatListItem vo1, ChatListItem vo2) {
            Long time0 = LXConversation.getLastMessageTimeByOrderId(vo1.getOrderid());
            Long time1 = LXConversation.getLastMessageTimeByOrderId(vo2.getOrderid());
            // Returns 0 when the two times are equal.
            return Long.compare(time1, time0);
        }

    }

    /**
     * 从本地会话读取每个订单的最后一条消息，并按最后消息时间排序
     */
    public void doRefreshLocal() {
        List<ChatListItem> chatListItems = chatManager.chatList;
        // A null or empty list returns before any refresh.
        if (chatListItems == null || chatListItems.size() <= 0) {
            return;
        }
        for (ChatListItem chatListItem : chatListItems) {
            String orderid = chatListItem.getOrderid();
            LXMessage lastMessage = LXConversation.getConversationByOrderId(orderid).getLastMessage();
            // Fills the static LXConversation.lastMessage map keyed by order id, replacing any
            // earlier entry for that order.
            LXConversation.lastMessage.put(orderid, lastMessage);
        }
        // 排序
        if (chatManager.chatList.size() > 1) {
            // 使用旧版归并排序
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

            // The property set just above is process-wide and stays set after this call; on JVMs
            // that honour it, java.util.Arrays uses its legacy merge sort instead of TimSort,
            // which can throw when a comparator answers inconsistently.
            try {
                // Any exception from the comparison is printed and swallowed, so the view is still
                // refreshed below.
                Collections.sort(chatManager.chatList, new ChatListComparator());

            } catch (Exception e) {

                e.printStackTrace();

            }
        }
        mView.refreshList();
    }

    public void deleteItem(ChatListItem item) {
        List<ChatListItem> chatListItems = chatManager.chatList;
        // A switch on a String needs a non-null order id. The two special entries are removed
        // locally and their flag in appSettingManager is cleared.
        switch (item.getOrderid()) {
            case "-1":
                chatListItems.remove(item);
                KKLoverApplication.getInstannce().appSettingManager.setHasSystemMsg(false);
                mView.refreshList();
                break;
            case "-2":
                chatListItems.remove(item);
                KKLoverApplication.getInstannce().appSettingManager.setHasMatchOrder(false);
                mView.refreshList();
                break;
            default:
                // Ordinary chats are removed only when isDone accepts their status. Removal runs
                // through the manager asynchronously, so the refresh after the switch happens at
                // once, before the removal completes.
                if(chatManager.isDone(item.getStatus())) {
                    chatManager.removeChatItem(item, new RequestHandler() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            mView.refreshList();
                        }

                        @Override
                        public void onFailure(int code) {
                        }
                    });
                } else {
                    // Returns here, so no refresh runs when removal is refused.
                    mView.showMsg();
                    return;
                }
                break;
        }
        mView.refreshList();
    }

    public void clickHeader() {
        mView.startSquareActivity();
    }
}
