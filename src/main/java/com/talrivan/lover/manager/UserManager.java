/*
 * Keeps user-related flags in SimpleStorageUtil. The constructor copies a stored UserModel's
 * getEasemob_username and getEasemob_password into AppDataHelper, isFirstOpen and saveFirstOpen
 * track an opened marker, and logout resets chat and app-setting state.
 */
package com.talrivan.lover.manager;

import android.content.Context;
import android.text.TextUtils;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.model.UserModel;
import com.talrivan.lover.utils.SimpleStorageUtil;

public class UserManager {
	private final String KEY_USER = "user";
	private final String KEY_FIRST_OPEN = "key_first_open";
	public UserManager(Context ctx){
		UserModel um = (UserModel)new SimpleStorageUtil().load(KEY_USER);
		if(um != null){
			AppDataHelper.getInstance().saveEasemobUserName(um.getEasemob_username());
			AppDataHelper.getInstance().saveEasemobPassWord(um.getEasemob_password());
		}
	}
	
	/**
	 * Null, empty or any value other than opened counts as a first open, so only saveFirstOpen
	 * turns the result false.
	 */
	public boolean isFirstOpen(){
		String str = (String)new SimpleStorageUtil().load(KEY_FIRST_OPEN);
		
		if(TextUtils.isEmpty(str) || !str.equals("opened")){
			return true;
		}else{
			return false;
		}
	}
	
	public void saveFirstOpen(){
		new SimpleStorageUtil().save(KEY_FIRST_OPEN, "opened");
	}
	
	public void logout(){
		// Clears before saving so the emptied chat state is what gets persisted.
		KKLoverApplication.getInstannce().chatManager.clear();
		KKLoverApplication.getInstannce().chatManager.save();
		
		KKLoverApplication.getInstannce().appSettingManager.getInstance().setIsOpen(false);
		KKLoverApplication.getInstannce().appSettingManager.getInstance().setOpenId("");
		KKLoverApplication.getInstannce().appSettingManager.save();
	}
}
