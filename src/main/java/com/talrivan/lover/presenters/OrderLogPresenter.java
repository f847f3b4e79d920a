/*
 * Lists two kinds of order log with one presenter: tab 0 is the invitation log and tab 1 is the
 * accepted-order log. The constructor reads the tab and an origin marker from the intent, selects
 * the tab, shows progress and loads the first page. The first successful load initializes the view
 * and both lists exactly once. changeLog switches tabs and reloads, and getNextList appends a
 * page. clickItem turns the order's status into an action code for the current side and opens the
 * matching screen.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.manager.impl.OrderLogManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.OrderLogModel;
import com.talrivan.lover.model.OrderStatusModel;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IOrderLogView;

public class OrderLogPresenter extends BasePresenter {

    private IOrderLogView view;
    private OrderLogManager orderLogManager;
    /**
     * Makes initUI run only on the first successful load, even across tab switches.
     */
    private boolean isInitUI = false;
    // 记录当前的TAB,决定显示邀约日志 还是接单日志，0邀约日志，1接单日志
    private int logType;
    /**
     * Read from the "form" extra. When it is null, action 101 opens the chat; otherwise that
     * action closes this screen with result 0.
     */
    private String from;

    public OrderLogPresenter(IOrderLogView view) {
        super(view);
        this.view = view;
        this.orderLogManager = AppDataHelper.getInstance().orderLogManager;
        // If the "side" extra is missing, getIntExtra returns 0 and the invitation log is shown
        // first.
        logType = view.getIntent().getIntExtra("side", 0);
        from = view.getIntent().getStringExtra("form");
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        view.changeTab(logType);
        view.showProgress();
        loadLatest();
    }

    private void initUI() {
        if (!isInitUI) {
            isInitUI = true;
            view.initUI();
            // Both log lists are handed over once. Later loads only call refreshList for the
            // current tab.
            view.initList(orderLogManager.buyLoversLog,
                    orderLogManager.sellUsersLog);
        }
    }

    /**
     * 下拉刷新加上初始化
     */
    public void loadLatest() {
        // On success: hide progress, init once, swap to this tab's adapter, refresh, then end the
        // pull. On failure the progress is hidden and the pull ends.
        orderLogManager.loadLatest(logType, new RequestHandler() {

            @Override
            public void onSuccess() {
                view.hideProgress();
                initUI();
                view.changeAdatper(logType);
                view.refreshList(logType);
                view.pullBrushComplete();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int paramInt) {
                view.hideProgress();
                view.pullBrushComplete();
            }
        });
    }

    public void getNextList() {
        // On success the current tab's list is refreshed and the pull gesture is ended.
        orderLogManager.loadNextPage(logType, new RequestHandler() {

            @Override
            public void onSuccess() {
                view.refreshList(logType);
                view.pullBrushComplete();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int paramInt) {
            }
        });
    }

    public void clickItem(OrderLogModel vo) {
        OrderStatusModel statusModel = AppDataHelper.getInstance().orderStatusManager
                .getByStatus(vo.getOrderStatus());
        int action;
        // The invitation log (tab 0) takes the status's guest action, and any other tab takes its
        // lover action.
        if (logType == 0) {
            action = statusModel.getGuestActon();
        } else {
            action = statusModel.getLoverAction();
        }
        // Any action code without a case here does nothing when clicked.
        switch (action) {
            case 201:
                view.startWalletActivity(true);
                break;
            case 101:
                // The chat is looked up by the order id as a string. If no chat item exists, the
                // click does nothing.
                if(from==null){
                    /* 获取聊天的UID */
                    ChatListItem chatItem = KKLoverApplication.getInstannce().chatManager
                            .get("" + vo.getOrderId());
                    if (chatItem != null) {
                        view.startChatActivity(chatItem);
                    }
                }else{
                    view.closeActivity(0,null);
                }

                break;
            case 301:
                view.startOrderConfirmActivity(vo.getOrderId());
                break;
            case 302:
                view.startOrderRefundRequestActivity(vo.getOrderId());
                break;
            case 402:
                //狼人接受退款请求
                view.startOrderRefundRepresentationActivity(vo.getOrderId());
                break;
            case 401:
                //用户查看退款状况
                view.startOrderRefundProcessActivity(vo.getOrderId());
                break;
            default:
                break;
        }

    }

    /**
     * The tab is switched and progress shown before the reload. The success path of loadLatest
     * then swaps the adapter to this tab.
     */
    public void changeLog(int logType) {
        this.logType = logType;
        view.changeTab(logType);
        view.showProgress();
        loadLatest();
    }
}
