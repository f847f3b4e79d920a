package com.talrivan.lover.views;

import com.talrivan.lover.model.GalleryItem;

import java.util.ArrayList;

/**
 * Profile edit screen contract. Each setXxx fills one field, and each startEditXxx opens an editor
 * seeded with the value passed in.
 */
public interface ILoverProfileEditView extends IView{
	/**
	 * 设置封面
	 * @param path
	 */
	void setAvatarImg(String path);
	/**
	 * 设置录音文件
	 * @param path
	 */
	void setRecordVoice(String path);
	/**
	 * 设置封面下方照片列表
	 * @param photos
	 */
	void setPhotos(ArrayList<GalleryItem> photos);
	/**
	 * 设置生日
	 * @param birthday
	 */
	void setBirthdayTxt(String birthday);
	/**
	 * 设置地点
	 * @param location
	 */
	void setLocationTxt(String location);
	/**
	 * 设置签名
	 * @param sign
	 */
	void setSignTxt(String sign);
	/**
	 * 设置昵称
	 * @param name
	 */
	void setNickNameTxt(String name);
	/**
	 * 设置备注
	 * @param remarks
	 */
	void setRemarksTxt(String remarks);
	/**
	 * 设置职业
	 * @param job
	 */
	void setJobTxt(String job);
	/**
	 * 设置兴趣爱好
	 * @param interest
	 */
	void setInterestTxt(String interest);
	/**
	 * 顶部进度条显示
	 */
	void showTopCompleteBar();
	/**
	 * The top bar's completion number is set apart from showing the bar.
	 */
	void showTopCompleteTxt(int complete);
	/**
	 * 侧边栏进度条显示
	 */
	void showSideCompleteBar();
	/**
	 * The side bar takes its own completion number, independent of the top bar's.
	 */
	void showSideCompleteTxt(int complete);
	/**
	 * 弹出修改昵称页面
	 */
	void startEditNickName(String nickname);
	/**
	 * 弹出修改相册页面
	 */
	void startEditPhotos();
	/**
	 * 弹出修改备注页面
	 */
	void startEditRemarks(String remarks);
	/**
	 * 修改签名页面
	 */
	void startEditLoverSign(String sign);	
	/**
	 * 弹出展示录音选择列表页面
	 * @param path
	 */
	void voicePaly(String path);
	/**
	 * 前后页面无录音数据
	 */
	void nothingVoice();
	/** 弹出选择日期页面 */
	void openBirthdayDialog(String birthday);
}
