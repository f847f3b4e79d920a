/*
 * UI callback for a Conn run. Conn calls onConnectionStart, onProgress, the no-argument onSuccess,
 * onFailure and onConnectionFinish. The other onSuccess overloads default to doing nothing.
 */
package com.talrivan.lover.utils.connection.callback;

import com.talrivan.lover.model.conn.RequestItem;

import java.util.List;

public abstract class ViewCallBack {
    //onConnectionSuccess
    public void onSuccess(List<RequestItem> itemList){}
    public  void onSuccess(Object ob){};
    public  void onSuccess(String s ){};
    public abstract void onSuccess();
    /**
     *任意一个请求未成功都为onFailure，reason为各失败请求对应的错误信息。
     * @param reason
     */
    //onConnectionFailure
    public abstract void onFailure(String reason);
    public void onConnectionFinish(){}
    public void onConnectionStart(){}
    public void onProgress(long loaded,long total){}
}
