/*
 * Upload result callback that returns an int error code on failure and a url on success.
 */
package com.talrivan.lover.utils.connection.callback;

public interface FileUploadCallBack {
	public void onFailure(int errorCode);//没有reason,错误码对应reason
	public void onSuccess(String url);//成功则返回url
}
