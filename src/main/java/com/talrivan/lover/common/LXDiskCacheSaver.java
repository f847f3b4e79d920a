/*
 * Downloads a voice file into the voice folder under the MD5 of its URL and reports progress to an
 * optional ViewCallBack. One instance is created on the first getInstance call and shared after
 * that. Each download uses a fresh HttpUtils.
 */
package com.talrivan.lover.common;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.io.File;

public class LXDiskCacheSaver {
    private static LXDiskCacheSaver instance = null;

    public static LXDiskCacheSaver getInstance() {
        if (instance == null) {
            synchronized (LXDiskCacheSaver.class) {
                if (instance == null) {
                    instance = new LXDiskCacheSaver();
                }
            }
        }
        return instance;
    }


    public void downloadVoiceDescription(final String pathUrl, final ViewCallBack callback){
        final String url = pathUrl;
        // Must match the path OnPlayClickListener checks, or a finished download would not be
        // found.
        final String path = PathUtil.getFolderPathOfVoice() + MD5.getMD5(url);
        HttpUtils httpUtils = new HttpUtils();

        if(callback!=null)
            callback.onConnectionStart();

        httpUtils.download(url, path, true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                if(callback!=null){
                    // The result callback comes before onConnectionFinish on both success and
                    // failure, so listeners see the outcome before the finish hook.
                    callback.onSuccess();
                    callback.onConnectionFinish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The partial file is removed so a later exists() check does not treat a failed
                // download as cached.
                new File(path).delete();
                if(callback!=null){
                    callback.onFailure(s);
                    callback.onConnectionFinish();
                }
            }
        });
    }
}
