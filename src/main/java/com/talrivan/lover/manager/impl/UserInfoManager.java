/*
 * Holds the signed-in user's basic and expanded profile models and a list of blank letters. It
 * creates them lazily, with the expanded profile restored from DbHelper when stored. onInit
 * collects shared services from AppDataHelper and starts with an empty expanded profile.
 * loadInitializeData prepares the gift and wallet managers and local data before requesting
 * startup data from the server. clear drops all user state so the getters rebuild it.
 */
package com.talrivan.lover.manager.impl;

import android.content.Context;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.manager.BManager;
import com.talrivan.lover.manager.IManager;
import com.talrivan.lover.model.LabelModel;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.model.UserExpandInfoModel;
import com.talrivan.lover.model.UserInfoModel;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料管理器类
 */
public class UserInfoManager extends BManager implements IManager {
    private UserExpandInfoModel userExpandInfoModel;
    private UserInfoModel userInfoModel;
    private List<LabelModel> myHobbies;//我的爱好
    private List<SquareGuestItem> myBlankList;// 我的空白信
    private HttpService httpService;
    private LabelManager labelManager;
    /**
     * Public counter starting at 0. clear does not reset it.
     */
    public int fristOpenLogin = 0;
    public UserInfoManager(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        this.httpService = AppDataHelper.getInstance().httpService;
        this.labelManager = AppDataHelper.getInstance().labelManager;
        userExpandInfoModel = new UserExpandInfoModel();
    }

    /**
     * Intentionally empty: the handler is never called, so callers waiting on it get no callback.
     */
    @Override
    public void loadData(RequestHandler requestHandler) {

    }

    /**
     * Local steps run before the request. Gift data is loaded with a null handler, the wallet is
     * restored from the database, and the expanded profile is replaced only when one is stored.
     * Only the server request reports to the caller's handler.
     */
    public void loadInitializeData(final RequestHandler requestHandler){
        AppDataHelper.getInstance().giftManger.loadData(null);
        AppDataHelper.getInstance().walletManager.initData();
        UserExpandInfoModel model = DbHelper.getInstance().getUserExpandInfo();
        if (model != null) {
            userExpandInfoModel = model;
        }
        httpService.loadInitializeData(new RequestHandler() {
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
     * 获取UserInfoModel这个实例
     */
    public UserInfoModel getUserInfoModel() {
        if(userInfoModel == null){
            userInfoModel = new UserInfoModel();
        }
        return userInfoModel;
    }

    /**
     * 获取UserExpandInfoModel这个实例
     */
    public UserExpandInfoModel getUserExpandInfoModel() {
        // After clear sets the model to null, this restores it from the database or creates an
        // empty one, so the getter never returns null.
        if (userExpandInfoModel == null) {
            UserExpandInfoModel model = DbHelper.getInstance().getUserExpandInfo();
            if (model != null) {
                userExpandInfoModel = model;
            }else{
                userExpandInfoModel = new UserExpandInfoModel();
            }
        }
        return userExpandInfoModel;
    }

    /**
     * 获取空白信列表
     */
    public List<SquareGuestItem> getMyBlankList() {
        if (myBlankList == null) {
            myBlankList = new ArrayList<>();
        }
        return myBlankList;
    }


    /**
     * The httpService and labelManager references and fristOpenLogin survive, so the manager stays
     * usable for the next user.
     */
    @Override
    public void clear() {
        super.clear();
        userInfoModel = null;
        userExpandInfoModel = null;

        if (myHobbies != null) {
            myHobbies.clear();
            myHobbies = null;
        }
        if (myBlankList != null) {
            myBlankList.clear();
            myBlankList = null;
        }

    }

}
