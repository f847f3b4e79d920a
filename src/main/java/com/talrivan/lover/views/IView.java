package com.talrivan.lover.views;

import android.content.Context;
import android.content.Intent;

/**
 * Base contract the views here extend. closeActivity, getContext and getIntent mirror Activity
 * calls, so each implementation wraps an activity. The progress and toast overloads differ only in
 * taking a resource id or a string.
 */
public interface IView {
	/**
	 * 初始化界面 需要在onCreate中调用
	 */
	void initUI();
	/**
	 * 关闭页面，via关闭上下文的finish()方法
	 * @param resultCode 对应finish()的参数
	 * @param data 对应finish()的参数
	 */
	void closeActivity(int resultCode,Intent data);
	/**
	 * 获取上下文
	 * @return 返回上下文
	 */
	Context getContext();
	/**
	 * 获取上个页面发送的Intent 对应onCreate的getIntent()
	 * @return 上个页面发送的Intent
	 */
	Intent getIntent();
	
	/**
	 * 显示等待框
	 */
	void showProgress();
	/**
	 * 显示等待框
	 * @param resourceid 文字内容对应于string下者的下标
	 */
	void showProgress(int resourceid);
	/**
	 * 显示等待框
	 * @param message 文字内容
	 */
	void showProgress(String message);
	/**
	 * 显示等待框
	 * @param resourceid 文字内容对应于string下者的下标
	 * @param cancelable 是否可取消
	 */
	void showProgress(int resourceid, boolean cancelable);
	/**
	 * 显示等待框
	 * @param message 文字内容
	 * @param cancelable 是否可取消
	 */
	void showProgress(String message, boolean cancelable);
	/**
	 * 取消显示等待框
	 */
	void hideProgress();
	/**
	 * 显示提示信息
	 * @param resourceid 文字内容对应于string下者的下标
	 */
	void makeToast(int resourceid);
	/**
	 * 显示提示信息
	 * @param message String to toast
	 */
	void makeToast(String message);
}
