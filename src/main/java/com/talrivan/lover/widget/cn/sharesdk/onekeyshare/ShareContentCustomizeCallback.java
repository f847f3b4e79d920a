package com.talrivan.lover.widget.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 快捷分享编辑页面的分享参数定制回调接口
 */
public interface ShareContentCustomizeCallback {

	/**
	 * 可以根据不同的平台来修改分享内容
	 * 
	 * @param platform 当前分享的目标平台对象
	 * @param paramsToShare 当前即将要分享的内容对象，可以修改其文字内容等信息
	 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
