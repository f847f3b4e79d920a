/*
 * Sends a batch of LXRequest entries as one JSON POST, then routes the parsed results to a model
 * callback and a view callback. Add requests with addRequest, and call disableToken if needed,
 * before startWithCallback, because that method snapshots the JSON array into the body. The body
 * has the shape {"request":[...],"token":...,"devicename":...}. On reply, the inherited
 * initResponseLists fills respListOK and respListError. The success list goes to handleResponse
 * and then to view onSuccess. The error list goes to handleErrorResponses and then to onFailure.
 * The inherited lists are replaced on every response.
 */
package com.talrivan.lover.utils.connection;

import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.connection.callback.ModelCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本connection操作，{@link #startWithCallback} 方法是用于操作的开始部分，获取下一级的response们，然后根据其中是否存在Exception和下级response的数量来进行callback的调用
 */
public class Conn extends ConnUtil {
    private KKLoverApplication app;
    private String url;
    private RequestParams params;
    private JSONArray requestJsonList;
    private ArrayList<LXRequest> requestList;
    /**
     * When true, a send with no stored token is aborted and the user is logged out instead of the
     * request being sent.
     */
    private boolean tokenEnable = true;
    //构造方法
    public Conn() {
        // The server base comes from the system property "lover.server", falling back to the
        // built-in address, with the service path appended.
        this.url = System.getProperty("lover.server", "http://203.0.113.1/") + "v5/service/";
        initWithDefault();
    }
    public Conn(String url) {
        this.url = url;
        initWithDefault();
    }

    /**
     * The JSON entry is built now, so the interface name and version are fixed at this moment. The
     * params object is shared, so later addProperty calls on the same request still show up in the
     * body.
     */
    public void addRequest(LXRequest request) {
        requestJsonList.put(request.getJsonEntity());
        requestList.add(request);
    }
    public void addParam(String key,String value){
        params.addBodyParameter(key, value);
    }

    public ArrayList<LXRequest> getRequestList() {
        return requestList;
    }

    public void startWithCallback(final ViewCallBack viewCallback, final ModelCallBack modelCallback) {
        HttpUtils http = new HttpUtils(Constant.TIMEOUT);

        Debug.Print(this, "url = " + url);

        JSONObject tmp = new JSONObject();
        try {
            tmp.put("request", requestJsonList);
            //token
            if(tokenEnable&&AppDataHelper.getInstance().getToKen()!=null&&!AppDataHelper.getInstance().getToKen().equals("")){
                tmp.put("token", AppDataHelper.getInstance().getToKen());
                tmp.put("devicename", Build.MODEL);
            }else if(tokenEnable){
                //请求build没有token
                String errorMsg = AppDataHelper.getInstance().errorCodeManger.getMsg("common",480);
                // The toast is shown only when a message is configured for the common 480 code.
                if(!errorMsg.equals("")){
                    KKLoverApplication.getInstannce().showToast( errorMsg);
                }
                KKLoverApplication.getInstannce().logout(null);
                // Returning here sends nothing and calls neither callback, so the view never gets
                // onConnectionStart or onConnectionFinish.
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity stringEntity = null;
        try {
            // If the UTF-8 entity cannot be built, no body entity is set and the POST goes out
            // with params alone.
            stringEntity = new StringEntity(tmp.toString(), "UTF-8");
            stringEntity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Debug.Print(this, "request :\r\n" + requestJsonList.toString());

        http.send(HttpRequest.HttpMethod.POST, url ,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        viewCallback.onConnectionStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Debug.Print(this, "result :\r\n " + responseInfo.result);
                        //判断返回
                        if(!initResponseLists(responseInfo.result)){
                            Debug.Print(this, "Response Receives code = 480 and intent to relogin");
                            KKLoverApplication.getInstannce().logout(null);
                        }
                        else{
                            // The success and error branches are independent. For example, a batch
                            // answered with [200, 500] calls handleResponse with the first entry,
                            // then onSuccess, then handleErrorResponses with the second entry,
                            // then onFailure, then onConnectionFinish. An unparseable reply leaves
                            // both lists empty, so only onConnectionFinish fires.
                            if (respListOK != null && !respListOK.isEmpty()) {
                                //view加载
                                modelCallback.handleResponse(respListOK);
                                viewCallback.onSuccess();
                            }
                            if (respListError != null && !respListError.isEmpty()) {
                                modelCallback.handleErrorResponses(respListError);
                                String errorStrs = getErrorStrings();
                                // When none of the failed entries has a configured message, the
                                // model still receives the errors but the view gets no onFailure.
                                if(!errorStrs.equals("")){
                                    viewCallback.onFailure(errorStrs);
                                    Debug.Print(this, "conn get HTTP code == 200 but on Logical Failure");
                                }
                            }
                            viewCallback.onConnectionFinish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Debug.Print(this, "conn onFailire:" + msg);
                        // On a transport failure the model callback is skipped and the view gets a
                        // generic network error message.
                        viewCallback.onFailure(app.getApplicationContext().getString(R.string.cm_network_error));
                        viewCallback.onConnectionFinish();

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // xUtils passes (total, current), while ViewCallBack takes (loaded,
                        // total), hence the swapped order here.
                        viewCallback.onProgress(current, total);
                    }

                });
    }

    /**
     * Both constructors call this method so that every Conn starts with empty request collections
     * and UTF-8 params.
     */
    private void initWithDefault() {
        app = KKLoverApplication.getInstannce();
        params = new RequestParams("UTF-8");
        requestJsonList = new JSONArray();
        requestList = new ArrayList<LXRequest>();
    }

    public void disableToken(){
        tokenEnable = false;
    }
}
