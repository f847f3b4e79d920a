/*
 * Holds the wallet state and its recharge and withdrawal history. It delegates network work to the
 * shared HttpService, and persists the wallet through DbHelper. httpService is only assigned in
 * onInit, so every method that calls the server needs onInit to have run first. The wallet is
 * taken from memory, then the database, then a fresh empty object. loadData answers from the
 * cached wallet unless a reload is requested. clear resets the wallet state, while the history
 * lists are reset separately by clearList.
 */
package com.talrivan.lover.manager.impl;

import android.content.Context;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.manager.BManager;
import com.talrivan.lover.manager.IManager;
import com.talrivan.lover.model.PingXXModel;
import com.talrivan.lover.model.WalletRechargeItem;
import com.talrivan.lover.model.vo.HistoryLogVO;
import com.talrivan.lover.model.vo.WalletVO;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包管理器类
 */
public class NWalletManager extends BManager implements IManager {
    private HttpService httpService;
    private WalletVO walletModel;
    private List<HistoryLogVO> withdrawHistoryList;//提现记录
    private List<HistoryLogVO> chargeHistoryList;//充值记录
    /**
     * Cleared by clear(). Nothing in this class reads or assigns it otherwise.
     */
    public PingXXModel pingXXModel;
    //默认值
    public boolean noCashOut = false;

    public NWalletManager(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.httpService = AppDataHelper.getInstance().httpService;
    }

    @Override
    public void loadData(RequestHandler requestHandler) {
        loadData(false,requestHandler);
    }

    /**
     * Restores the stored wallet into memory. When the database has none, any wallet already held
     * is kept.
     */
    public void initData() {
        WalletVO walletVO = DbHelper.getInstance().getWalletInfo();
        if(walletVO != null){
            this.walletModel = walletVO;
        }
    }

    /**
     * With no wallet in memory, the handler goes straight to showWallet. With a cached wallet, the
     * handler gets onSuccess at once. When reload is true, the same handler is then also passed to
     * showWallet, so it can be notified a second time after the request.
     */
    public void loadData(boolean reload, RequestHandler requestHandler) {
        if (walletModel == null) {
            httpService.showWallet(requestHandler);
        } else {
            if (reload) {
                requestHandler.onSuccess();
                httpService.showWallet(requestHandler);
            } else {
                requestHandler.onSuccess();
            }
        }
    }

    /**
     * Lazily restores the wallet from the database, or creates an empty one, so this getter never
     * returns null.
     */
    public WalletVO getWalletModel() {
        if (walletModel == null) {
            WalletVO walletVO = DbHelper.getInstance().getWalletInfo();
            if(walletVO != null){
                walletModel = walletVO;
            }else{
                walletModel = new WalletVO();
            }
        }
        return walletModel;
    }

    public void updateBankAccount(final String account, final String name, String pwd, final RequestHandler requestHandler) {
        httpService.updateBankAccount(account,name,pwd,new RequestHandler() {
            @Override
            public void onStart() {
                requestHandler.onStart();
            }

            @Override
            public void onSuccess() {
                // The memory copy is updated only after the server accepts the change. It is saved
                // to the database after the caller has been notified.
                walletModel.setAccount(account);
                walletModel.setRealName(name);
                requestHandler.onSuccess();
                DbHelper.getInstance().saveWalletInfo(walletModel);
            }

            @Override
            public void onFailure(int msgCode) {
                requestHandler.onFailure(msgCode);
            }
        });
    }

    /**
     * Only relays the request callbacks. The history lists are read through getHistoryLog and are
     * not filled by this method.
     */
    public void loadHistoryLog(int logType, final RequestHandler requestHandler) {
        httpService.loadHistoryLog(logType,new RequestHandler() {
            @Override
            public void onStart() {
                requestHandler.onStart();
            }

            @Override
            public void onSuccess() {
                requestHandler.onSuccess();
            }

            @Override
            public void onFailure(int msgCode) {
                requestHandler.onFailure(msgCode);
            }
        });
    }


    /**
     * The first option is the amount still to pay, or 200 when that is 0, followed by five fixed
     * amounts. For example, needToPay 300 gives 300, 500, 1000, 2000, 5000 and 10000, and
     * needToPay 0 gives 200 first. Every gift is 0, and only the first option is checked.
     */
    public ArrayList<WalletRechargeItem> loadRechargeItems(int needToPay) {
        ArrayList<WalletRechargeItem> result = new ArrayList<>();
        int lowMoney = (needToPay == 0 ? 200: needToPay);
        int[] amount = {lowMoney,500,1000,2000,5000,10000};
        int[] gift = {0,0,0,0,0,0};
        WalletRechargeItem item = null;
        for (int i = 0; i < amount.length; i++) {
            item = new WalletRechargeItem();
            item.setAmount(amount[i]);
            item.setGift(gift[i]);
            result.add(item);
            // 最低金额默认选中
            item.setChecked((i==0));
        }
        return result;
    }

    /**
     * logType 0 selects the charge list, and any other value selects the withdrawal list.
     */
    public List<HistoryLogVO> getHistoryLog(int logType) {
        List<HistoryLogVO> list;
        if (logType == 0) {
            list = getChargeHistoryList();
        } else {
            list = getWithdrawHistoryList();
        }
        return list;
    }

    public List<HistoryLogVO> getWithdrawHistoryList() {
        if (withdrawHistoryList == null) {
            withdrawHistoryList = new ArrayList<HistoryLogVO>();
        }
        return withdrawHistoryList;
    }

    public List<HistoryLogVO> getChargeHistoryList() {
        if (chargeHistoryList == null) {
            chargeHistoryList = new ArrayList<HistoryLogVO>();
        }
        return chargeHistoryList;
    }

    /**
     * Leaves the history lists alone. clearList empties and drops them, and their getters later
     * recreate them.
     */
    @Override
    public void clear() {
        super.clear();
        walletModel = null;
        pingXXModel = null;
        noCashOut = false;
    }
    public void clearList() {
        if (chargeHistoryList != null) {
            chargeHistoryList.clear();
            chargeHistoryList = null;
        }
        if (withdrawHistoryList != null) {
            withdrawHistoryList.clear();
            withdrawHistoryList = null;
        }
    }
}
