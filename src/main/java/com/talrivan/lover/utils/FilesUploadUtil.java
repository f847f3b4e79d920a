/*
 * Both public entry points end in one private sender: a path is wrapped as a File and sent as is,
 * while a byte array is first written to a temporary file in the app cache folder and flagged
 * temporary. The private upload builds the form, sends it through xUtils HttpUtils with
 * Constant.TIMEOUT, and its two answer handlers delete a temporary file before they parse or
 * report anything. Callers see only the FileUploadCallBack, never the raw response.
 */
package com.talrivan.lover.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.utils.connection.callback.FileUploadCallBack;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 文件上传。
 * POSTs a file as multipart/form-data to HOST_URL + "v5/upload/" with the fields token, type
 * (0 icon, 1 image, 2 voice) and file. The answer {"code":200,"url":"..."} gives onSuccess(url);
 * any other code gives onFailure(code), and a failed request or an unreadable answer
 * onFailure(ERROR_CONNECTION). Callbacks come on the main thread.
 */
public class FilesUploadUtil {
    private static final String UPLOAD_URL = Constant.HOST_URL + "v5/upload/";
    private static final int ERROR_CONNECTION = -1;

    public static void upload(String filePath, int type, FileUploadCallBack callBack) {
        // A caller's own file is passed as not temporary, so it is never deleted after the upload.
        upload(new File(filePath), type, false, callBack);
    }

    /**
     * The bytes are written to a temporary file first, which is deleted when the answer comes.
     */
    public static void upload(byte[] data, int type, FileUploadCallBack callBack) {
        File file;
        FileOutputStream out = null;
        try {
            // The suffix follows the type: 2 (voice) gets ".amr", 0 and 1 get ".jpg".
            file = File.createTempFile("upload", type == 2 ? ".amr" : ".jpg",
                    KKLoverApplication.getInstannce().getCacheDir());
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            // No request is sent; the failure comes at once on the calling thread, not later on
            // the main thread.
            callBack.onFailure(ERROR_CONNECTION);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after the bytes are written and the stream closed, so the sender reads a
        // complete file.
        upload(file, type, true, callBack);
    }

    private static void upload(final File file, int type, final boolean temporary, final FileUploadCallBack callBack) {
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("token", AppDataHelper.getInstance().getToKen());
        params.addBodyParameter("type", String.valueOf(type));
        // Adding a File body parameter is what makes xUtils send the request as multipart.
        params.addBodyParameter("file", file);
        new HttpUtils(Constant.TIMEOUT).send(HttpRequest.HttpMethod.POST, UPLOAD_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (temporary) {
                    file.delete();
                }
                Debug.Print(FilesUploadUtil.class, "upload result: " + responseInfo.result);
                int code;
                String url;
                try {
                    // Non-JSON text or a missing integer "code" falls into the catch; a missing
                    // "url" gives "", so {"code":200} alone yields onSuccess("").
                    JSONObject jo = new JSONObject(responseInfo.result);
                    code = jo.getInt("code");
                    url = jo.optString("url");
                } catch (Exception e) {
                    callBack.onFailure(ERROR_CONNECTION);
                    return;
                }
                if (code == 200) {
                    callBack.onSuccess(url);
                } else {
                    // The server's own code is passed through, e.g. {"code":413} gives
                    // onFailure(413).
                    callBack.onFailure(code);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (temporary) {
                    file.delete();
                }
                Debug.Print(FilesUploadUtil.class, "upload failed: " + msg);
                // Transport errors share ERROR_CONNECTION (-1) with unreadable answers, so callers
                // cannot tell the two apart.
                callBack.onFailure(ERROR_CONNECTION);
            }
        });
    }
}
