/*
 * Lists two theme choices for sharing: classic and sky blue.
 */
package com.talrivan.lover.widget.cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	/** 古典主题 */
    CLASSIC,
    /** 蓝天白云主题 */
    SKYBLUE;
}
