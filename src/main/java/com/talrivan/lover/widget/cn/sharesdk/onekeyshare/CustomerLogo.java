package com.talrivan.lover.widget.cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的logo对象，里面存放着图标、文字和回调接口 */
public class CustomerLogo {
	/** 置灰时的图标 */
	public Bitmap disableLogo;
	/** 正常状态下的图标 */
	public Bitmap enableLogo;
	/** 标签文字 */
	public String label;
	/** 监听方法 */
	public View.OnClickListener listener;
}
