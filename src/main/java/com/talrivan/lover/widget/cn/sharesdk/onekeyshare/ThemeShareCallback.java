package com.talrivan.lover.widget.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 快捷分享编辑页面的分享回调接口
 */
public interface ThemeShareCallback {
	
	/**
	 * 用户可以自定义分享行为
	 * 
	 * @param shareParamsMap 分享结构，以平台为单位
	 */
	void doShare(HashMap<Platform, HashMap<String, Object>> shareParamsMap);
}
