/*
 * Holds app notification and voice preferences as plain mutable state: ring voice name and url, a
 * background image, on/off flags for sound, vibration, speaker and notifications, and markers for
 * matched orders and system messages. No setter validates its input or touches any other field, so
 * callers must keep related flags consistent themselves. The defaults leave sound, vibration,
 * speaker and notifications on and the voice switch off.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

/**
 * 设置项
 */
public class AppSettingModel extends BaseModel {

	private static final long serialVersionUID = 7336220572635845200L;

	/**
	 * The three notification media strings start as empty strings rather than null, so callers can
	 * use them before any setter runs.
	 */
	private String orderNotificationRingVoiceName = "";
	private String orderNotificationRingVoiceUrl = "";
	private String orderNotificationBackgroundImg = "";
	
	/**
	 * False by default; only setHasMatchOrder changes it.
	 */
	private boolean hasMatchOrder;

	/**
	 * These flags have package visibility, so code in this package can change them without going
	 * through the setters.
	 */
	boolean isSoundAndVibrate = true;
	/**
	 * isSoundAndVibrate, isSound and isVibrate are stored separately; setting one leaves the other
	 * two unchanged.
	 */
	boolean isSound = true;
	boolean isVibrate = true;
	boolean isSpeaker = true;
	boolean isShowNotification = true;
	private boolean isShowNewOrderNoti = true;
	/**
	 * Off by default, paired with openId, which starts as an empty string.
	 */
	private boolean isOpen = false;// 语音开关
	private String openId = "";//语音标识
	private boolean hasSystemMsg;

	public AppSettingModel() {
		this.orderNotificationBackgroundImg = "";
		this.orderNotificationRingVoiceName = "";
		this.orderNotificationRingVoiceUrl = "";
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOrderNotificationRingVoiceUrl() {
		return orderNotificationRingVoiceUrl;
	}

	public void setOrderNotificationRingVoiceUrl(
			String orderNotificationRingVoiceUrl) {
		this.orderNotificationRingVoiceUrl = orderNotificationRingVoiceUrl;
	}

	public String getOrderNotificationBackgroundImg() {
		return orderNotificationBackgroundImg;
	}

	public void setOrderNotificationBackgroundImg(
			String orderNotificationBackgroundImg) {
		this.orderNotificationBackgroundImg = orderNotificationBackgroundImg;
	}

	public String getOrderNotificationRingVoiceName() {
		return orderNotificationRingVoiceName;
	}

	public void setOrderNotificationRingVoiceName(
			String orderNotificationRingVoiceName) {
		this.orderNotificationRingVoiceName = orderNotificationRingVoiceName;
	}

	public boolean isShowNewOrderNoti() {
		return isShowNewOrderNoti;
	}

	/**
	 * The setter is named setIsShowNewOrderNoti while the getter is isShowNewOrderNoti; code that
	 * relies on bean naming must use these names as written.
	 */
	public void setIsShowNewOrderNoti(boolean isShowNewOrderNoti) {
		this.isShowNewOrderNoti = isShowNewOrderNoti;
	}

	@Override
	public void initWithJsonObject(JSONObject jo) {

	}
	public boolean isOpen() {
		return isOpen;
	}
	/**
	 * The setter is setIsOpen and the getter is isOpen; the state is stored in the isOpen field.
	 */
	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * The getter is hasSystemMsg rather than an is-prefixed name; the flag stays false until
	 * setHasSystemMsg(true) is called.
	 */
	public boolean hasSystemMsg() {
		return hasSystemMsg;
	}

	public void setHasSystemMsg(boolean hasSystemMsg) {
		this.hasSystemMsg = hasSystemMsg;
	}
	
	public boolean isSoundAndVibrate() {
		return isSoundAndVibrate;
	}

	public void setSoundAndVibrate(boolean isSoundAndVibrate) {
		this.isSoundAndVibrate = isSoundAndVibrate;
	}

	public boolean isSound() {
		return isSound;
	}

	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}

	public boolean isVibrate() {
		return isVibrate;
	}

	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

	public boolean isSpeaker() {
		return isSpeaker;
	}

	public void setSpeaker(boolean isSpeaker) {
		this.isSpeaker = isSpeaker;
	}

	public boolean isShowNotification() {
		return isShowNotification;
	}

	public void setShowNotification(boolean isShowNotification) {
		this.isShowNotification = isShowNotification;
	}

	public boolean isHasMatchOrder() {
		return hasMatchOrder;
	}

	public void setHasMatchOrder(boolean hasMatchOrder) {
		this.hasMatchOrder = hasMatchOrder;
	}

}
