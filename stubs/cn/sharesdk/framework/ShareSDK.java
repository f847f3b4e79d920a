package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for the ShareSDK sign-in and sharing SDK: hands out the platforms.
 */
public class ShareSDK {
    /** The app, given at start: the phone's accounts of the platforms are kept in its storage. */
    static android.content.Context context;

    public static void initSDK(android.content.Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static void stopSDK(android.content.Context context) {
    }

    public static Platform getPlatform(String name) {
        return QQ.NAME.equals(name) ? new QQ(null) : new Wechat();
    }
}
