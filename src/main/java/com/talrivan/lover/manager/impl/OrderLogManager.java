/*
 * Tracks the user's order history as two paged lists, buyer orders and seller orders, with one
 * page counter each and a fixed page size of 10. Requests go through the HttpService taken in
 * onInit, so loading must wait until onInit has run. loadLatest and loadData reset both counters
 * to 1 and empty both lists. loadNextPage advances only the counter for its log type and rolls it
 * back on failure. clear drops both lists.
 */
package com.talrivan.lover.manager.impl;

import android.content.Context;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.BManager;
import com.talrivan.lover.manager.IManager;
import com.talrivan.lover.model.OrderLogModel;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单管理器类
 */
public class OrderLogManager extends BManager implements IManager {
    private HttpService httpService;
    /**
     * Public, created or emptied by initData, and set to null by clear.
     */
    public List<OrderLogModel> buyLoversLog;//买家列表
    public List<OrderLogModel> sellUsersLog;//卖家列表
    private int orderBuyPage = 1;//买家页码
    private int orderSellPage = 1;//卖家页码
    private int orderPageSzie = 10;// 单页数量

    public OrderLogManager(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.httpService = AppDataHelper.getInstance().httpService;
    }

    /**
     * Does no network work: it only resets paging and lists, then reports success synchronously.
     */
    @Override
    public void loadData(RequestHandler requestHandler) {
        initData();
        requestHandler.onSuccess();
    }

    /**
     * Since initData has just reset both counters, page is always 1 here. Reloading one log type
     * also empties the other type's list.
     */
    public void loadLatest(int logType,final RequestHandler requestHandler) {
        initData();
        // 每次页面被打开的时候都是第一页
        int page = (logType == 0 ? orderBuyPage : orderSellPage);
        httpService.orderHistoryLog(logType, page,orderPageSzie,1,new RequestHandler() {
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

    //下一页数据
    public void loadNextPage(final int logType,final RequestHandler requestHandler){
        // The counter advances before the request is sent, and the failure path moves it
        // back unless loadLatest has reset it meanwhile.
        int page = 0;
        if(logType == 0){
            orderBuyPage += 1;
            page = orderBuyPage;
        }else{
            orderSellPage += 1;
            page = orderSellPage;
        }
        final int requestedPage = page;
        // The fourth argument is 1 in loadLatest and 2 here, so HttpService can tell a refresh
        // from a next-page request.
        httpService.orderHistoryLog(logType,page,orderPageSzie,2,new RequestHandler() {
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
                // Example: the buy counter at 1 is advanced to 2 and page 2 is requested. If that
                // fails, the counter returns to 1. If loadLatest ran in between and set it to 1,
                // then 1 differs from 2 and the counter is left alone.
                if(logType == 0){
                    if(orderBuyPage == requestedPage) orderBuyPage -= 1;
                }else{
                    if(orderSellPage == requestedPage) orderSellPage -= 1;
                }
                requestHandler.onFailure(msgCode);
            }
        });
    }

    /**
     * Resets both counters even when only one log type is reloaded. Existing lists are cleared in
     * place, so references held elsewhere see the empty list.
     */
    private void initData() {
        orderBuyPage = 1;
        orderSellPage = 1;
        if(buyLoversLog == null){
            buyLoversLog = new ArrayList<>();
        }else{
            buyLoversLog.clear();
        }

        if(sellUsersLog == null){
            sellUsersLog = new ArrayList<>();
        }else{
            sellUsersLog.clear();
        }
    }

    /**
     * Leaves the page counters as they are. The next loadData or loadLatest resets them through
     * initData.
     */
    @Override
    public void clear() {
        super.clear();
        if (buyLoversLog != null) {
            buyLoversLog.clear();
            buyLoversLog = null;
        }
        if (sellUsersLog != null) {
            sellUsersLog.clear();
            sellUsersLog = null;
        }
    }
}
