/*
 * Base class for managers that keeps the application context and forwards uploads to
 * FilesUploadUtil with a type code for each kind: icon 0, image 1, voice 2. Upload results are
 * relayed to the caller's ViewCallBack, and failure codes are turned into strings.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.utils.FilesUploadUtil;
import com.talrivan.lover.utils.connection.callback.FileUploadCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public class BManager {


	public Context applicationContext;
	/**
	 * Flag that is only stored and returned here.
	 */
	private boolean storage = false;

	public BManager(Context applicationContext) {
		this.applicationContext = applicationContext;
		// Calls the onInit hook from the constructor, so a subclass override runs before the
		// subclass's own field initializers and constructor body.
		onInit();
	}
	
	public void onInit(){}

	public void clear(){}

	/**
	 * 上传图片
	 *
	 * @param files    文件
	 * @param callBack 回调函数
	 */
	public void uploadImage(byte[] files, final ViewCallBack callBack) {
		uploadFile(files, callBack, 1);
	}

	/**
	 * 上传声音
	 *
	 * @param files    文件
	 * @param callBack 回调函数
	 */
	public void uploadVoice(String files, final ViewCallBack callBack) {
		uploadFile(files, callBack, 2);
	}

	/**
	 * 上传图标
	 *
	 * @param files    文件
	 * @param callBack 回调函数
	 */
	public void uploadIcon(byte[] files, final ViewCallBack callBack) {
		uploadFile(files, callBack, 0);
	}

	/**
	 * Both overloads perform the same callback translation; they differ only in whether
	 * FilesUploadUtil receives a String or a byte array.
	 */
	private void uploadFile(String files, final ViewCallBack callBack, int type) {

		FilesUploadUtil.upload(files, type, new FileUploadCallBack() {
			@Override
			public void onSuccess(String content) {
				callBack.onSuccess(content);
			}

			@Override
			public void onFailure(int err_code) {
				// The integer code is passed on as its decimal text; for example, 404 becomes
				// "404".
				callBack.onFailure(err_code + "");
			}
		});
	}

	private void uploadFile(byte[] files, final ViewCallBack callBack, int type) {

		FilesUploadUtil.upload(files, type, new FileUploadCallBack() {
			@Override
			public void onSuccess(String content) {
				callBack.onSuccess(content);
			}

			@Override
			public void onFailure(int err_code) {
				callBack.onFailure(err_code + "");
			}
		});
	}

	public boolean isStorage() {
		return storage;
	}

	public void setStorage(boolean storage) {
		this.storage = storage;
	}
	
	/**
	 * Logs at error level with a fixed prefix.
	 */
	protected void debug(String s){
		LogUtils.e("wangzheng " + s);
	}
}
