/*
 * Shared app constants: server URLs, page size, timeout, text keywords, gender codes, input limits
 * and a status check.
 */
package com.talrivan.lover.common;

public class Constant {
	public static final String TAG = "Lets";
	public static final String COMPANY_WEBSITE = "http://www.company.example/";
	public static final String APP_PACKAGE_NAME = "com.talrivan.lover";
	public static final int PAGESIZE_CHATLIST = 15;
	/**
	 * Fifteen seconds, expressed in milliseconds.
	 */
	public static final int TIMEOUT = 15 * 1000;
	public static final String STR_MATCH_CHAT = "速配聊天";
	public static final String ATTRIBUTE_GIFT_TITLE = "gifttitle";
	public static final String ATTRIBUTE_GIFT_SUBTITLE = "giftsubtitle";
	public static final String ATTRIBUTE_GIFT_ICONURL = "giftimageurl";
	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;
	public static final int GENDER_BOTH = 2;
	
	public static final int LIMIT_COUNT_NICKNAME = 7;
	public static final int LIMIT_COUNT_DESCRIPTION = 45;
	
	public static final String charset = "UTF-8";
	
	/**
	 * The host comes from the "lover.server" system property, with a fixed fallback. Every URL
	 * below is built from it once, when the class loads, so the property must be set before
	 * Constant is first used.
	 */
	public static final String HOST_URL = System.getProperty("lover.server", "http://203.0.113.10/");
	public static final String SERVICE_URL_V1 = HOST_URL + "v5/service/";
	/**
	 * SERVICE_URL_V1 and SERVICE_URL resolve to the same string.
	 */
	public static final String SERVICE_URL = HOST_URL +"v5/service/";

	public static final String GET_SHARE_TEXT = HOST_URL + "appsharetext/";
	
	public static final String DEFAULT_AVATAR_URL = "http://cdn.example/default-avatar";
	
	public static final String sys_action_refundproceed = "refundproceed";
	public static final String sys_action_orderconfirm = "orderconfirm";
	public static final String sys_action_refundproceed_kw = "处理";
	public static final String sys_action_orderconfirm_kw = "点此评价";

	public static final String sys_action_openwallet = "openwallet";
	public static final String sys_action_openwallet_kw = "钱包";
	
	/**
	 * Returns false for statuses 1, 4, 6, 9 and 11, and true for every other value, including 0
	 * and negatives; for example, 4 gives false and 5 gives true.
	 */
	public static boolean isInService(int status){
		if (status == 1 || status == 4 || status == 6 || status == 9 || status == 11){
			return false;
		
		} else {
			return true;
		}
		
	}

	public static final int SMS_INTERVAL = 60;
	public static final int NEED_COMPLETE_VALUE = 75;
}
