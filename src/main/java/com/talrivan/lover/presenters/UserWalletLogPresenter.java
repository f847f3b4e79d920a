/*
 * Shows either the charge history or the withdraw history in a list. The intent extra "history"
 * chooses which one, and its value is kept in historyType. That field sets the title and keys both
 * loadHistoryLog and getHistoryLog on the shared wallet manager. onCreate loads the log and builds
 * the list, and getLastList reloads it for pull-to-refresh. clear empties the manager's list and
 * nulls the references. Callbacks that arrive after clear stop at their view == null check.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.model.vo.HistoryLogVO;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IUserWalletLogView;

import java.util.List;

/**
 * 提现和充值的流水记录
 */
public class UserWalletLogPresenter extends BasePresenter {
    private IUserWalletLogView view;
    private NWalletManager walletManager;
    private List<HistoryLogVO> list;
    /**
     * 0 selects the charge history and any other value selects the withdraw history. A missing
     * extra reads as 0, so the screen falls back to charge.
     */
    private int historyType;

    public UserWalletLogPresenter(IUserWalletLogView view) {
        super(view);
        this.view = view;
        walletManager = AppDataHelper.getInstance().walletManager;
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        historyType = view.getIntent().getIntExtra("history", 0);
        view.setTitleTxt(historyType == 0 ? R.string.history_charge : R.string
                .history_withdraw);
        walletManager.loadHistoryLog(historyType, new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // clear() may have nulled view before the network response arrives. In that case
                // the result is dropped.
                if (view == null) return;
                // The list is taken from the manager only after the load, because loadHistoryLog
                // itself passes nothing back.
                list = walletManager.getHistoryLog(historyType);
                initUI();
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    private void initUI() {
        view.initUI();
        view.showList(list);
    }

    /**
     * 重新从网络加载数据
     */
    public void getLastList() {
        walletManager.loadHistoryLog(historyType, new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // A pull-to-refresh reloads the list and notifies the view, then ends the pull
                // indicator. The list reload happens only on success.
                if (view == null) return;
                list = walletManager.getHistoryLog(historyType);
                view.refreshList();
                view.pullBrushComplete();
            }

            @Override
            public void onFailure(int code) {
                // Failure must still end the pull indicator, or the refresh spinner would stay
                // visible.
                if (view != null) view.pullBrushComplete();
            }
        });
    }

    public void clear() {
        // clearList is called before walletManager is nulled, because the reference is needed for
        // the call. view is nulled last so that pending callbacks skip their work.
        walletManager.clearList();
        walletManager = null;
        list = null;
        view = null;
    }
}
