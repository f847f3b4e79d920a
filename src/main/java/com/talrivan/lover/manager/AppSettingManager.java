/*
 * Keeps the app settings model in memory and writes it to SimpleStorageUtil under one key after
 * each change.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.base.BaseManager;
import com.talrivan.lover.model.AppSettingModel;
import com.talrivan.lover.utils.SimpleStorageUtil;
import com.talrivan.lover.utils.chat.LXChat;

public class AppSettingManager extends BaseManager {

    private final String KEY_SETTION = "appsetting";
	private AppSettingModel setting;

	/**
	 * The context is unused; settings start as defaults until load() replaces them with the stored
	 * copy.
	 */
	public AppSettingManager(Context applicationContext) {
        setting = new AppSettingModel();
	}

	@Override
	public void save(){
		SimpleStorageUtil cache = new SimpleStorageUtil();
		cache.save(KEY_SETTION, setting);
	}

	public void load(){
		SimpleStorageUtil cache = new SimpleStorageUtil();
		// A missing stored entry falls back to fresh defaults, so setting is never null after
		// this.
		AppSettingModel model = (AppSettingModel) cache.load(KEY_SETTION);
		if(model == null){
			setting = new AppSettingModel();
		} else {
			setting = model;
		}
	}

	public AppSettingModel getInstance(){
		if(setting == null){
			load();
		}
		return setting;
	}
	
	/**
	 * Saves first, then passes the updated settings to the chat layer.
	 */
	public void notificationSettingUpdate(){
		save();
		LXChat.getInstance().setNotificationSetting(setting);
	}

    public void setHasSystemMsg(boolean has){
        setting.setHasSystemMsg(has);
        save();
    }

    public void setHasMatchOrder(boolean has){
        setting.setHasMatchOrder(has);
        save();
    }
}
