/*
 * Shows the chat conversation list in an XListView and leaves loading, paging, clicks and deletion
 * to a ChatListPresenter. The presenter calls back through the IChatListView methods to show or
 * redraw the list, end the spinner, or open a screen. onActivityCreated builds the presenter,
 * binds the list and asks for the latest items; onResume clears one notification and asks for a
 * local refresh. A row with no item counts as the header and is handled apart from conversations.
 */
package com.talrivan.lover.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.ChatListAdapter;
import com.talrivan.lover.base.BaseFragment;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.presenters.ChatListPresenter;
import com.talrivan.lover.views.IChatListView;
import com.talrivan.lover.widget.LXDialog;
import com.talrivan.lover.widget.refresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天列表
 */
public class ChatListFragment extends BaseFragment implements IChatListView, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, XListView.IXListViewListener {

    XListView lvChat;
    ChatListAdapter adapter;
    private ChatListPresenter presenter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_chat_list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitlebar(getString(R.string.tab_chat), layout);
        // Built once per fragment instance, so recreating the view keeps the same presenter.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }

        // initView runs before loadLatest, so lvChat exists when results are shown.
        initView();

        if (presenter != null) {
            presenter.loadLatest();
        }
    }

    @Override
    public void initUI() {
        lvChat.setOnItemClickListener(this);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setPullRefreshEnable(true);
        lvChat.setPullLoadEnable(true);
        lvChat.setAutoLoadEnable(true);
        lvChat.setXListViewListener(this);
        lvChat.setRefreshTime(getTime() + " ");
        lvChat.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean isFinishing() {
        // The view counts as finishing once the fragment is no longer added to its activity.
        return !isAdded();
    }

    private String getTime() {
        // Pattern month-day hour:minute, with a new formatter on each call.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    private void initView() {
        lvChat = (XListView) layout.findViewById(R.id.ListView_ChatListFragment_chatList);
        showSquare();
    }

    @Override
    public void showList(List<ChatListItem> items) {
        // Skipped when the fragment is detached, since getActivity would have no activity to give.
        if (isAdded()) {
            adapter = new ChatListAdapter(getActivity(), items);
            lvChat.setAdapter(adapter);
        }
    }

    @Override
    public void refreshList() {
        // The adapter stays null until the first showList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void pullBrushComplete() {
        onLoad();
    }

    private void onLoad() {
        // Stops both spinners, because this one callback ends both refresh and load-more.
        lvChat.stopRefresh();
        lvChat.stopLoadMore();
        lvChat.setRefreshTime(getTime() + " ");
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.loadLatest();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.getNextList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            NotificationManager nm = (NotificationManager)
                    getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears the notification posted with id 11 whenever the list comes back on screen.
            nm.cancel(11);
        }
        if (presenter != null) {
            presenter.doRefreshLocal();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item is the header row: it logs the "square_click" analytics event and lets the
        // presenter handle the tap.
        if (parent.getItemAtPosition(position) == null) {
            MobclickAgent.onEvent(getActivity(), "square_click");
            presenter.clickHeader();
        } else {
            // Hides the new-message mark on the row right away, before the presenter acts.
            view.findViewById(R.id.View_ChatListItem_newMessage).setVisibility(View.INVISIBLE);
            presenter.clickItem((ChatListItem) parent.getItemAtPosition(position));
        }
    }

    @Override
    public void startChatActivity(ChatListItem data) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("ChatListItem", data);
        startActivity(intent);
    }

    @Override
    public void startSystemMessageActivity(String orderid) {
        Intent intent = new Intent(getActivity(), LXSystemMessageActivity.class);
        intent.putExtra("orderid", orderid);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the header is consumed without opening a dialog.
        if (parent.getItemAtPosition(position) == null) {
            return true;
        }
        showDeleteDialog((ChatListItem) parent.getItemAtPosition(position));
        return true;
    }

    /**
     * 长按会话列表项哪弹出对话框询问
     */
    private void showDeleteDialog(final ChatListItem item) {
        // 弹出对话框
        final LXDialog dialog = new LXDialog(getActivity());
        // Order ids "-1" and "-2" get their own confirmation texts; any other item names the other
        // person's nickname.
        switch (item.getOrderid()) {
            case "-1":
                dialog.setMessage(getString(R.string.sure_delete_system_message));
                break;
            case "-2":
                dialog.setMessage(getString(R.string.sure_delete_lover_helper));
                break;
            default:
                dialog.setMessage(String.format(getResources().getString(R.string.delete_chatlist_item),
                        item.getOppositeNickName()));
                break;
        }
        dialog.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deletion happens only on the right button, after the dialog closes.
                presenter.deleteItem(item);
            }
        });
        dialog.show();
    }

    @Override
    public void startSquareActivity() {
        Intent intent = new Intent(getActivity(), LXSquareActivity.class);
        startActivity(intent);
    }

    @Override
    public void showMsg() {
        makeToast(getString(R.string.can_not_delete_not_done_order));
    }

    public void showSquare() {
    }

}
