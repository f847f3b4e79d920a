/*
 * Sends a RequestVO as a UTF-8 JSON POST body to the service endpoint and routes the reply to a
 * RequestHandler and to each command's BaseResult. The two shorter httpSender overloads supply
 * "v0" and the stored token, and all calls end in the four-argument form. The reply must hold a
 * "response" array. A lone "error" entry ends the call with onFailure and a logout. Otherwise each
 * matching command's result object parses its data, and the first entry alone decides onSuccess or
 * onFailure for the whole request and may replace the saved token. Transport failures report -1
 * and tell the application it has disconnected.
 */
package com.talrivan.lover.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.model.result.BaseResult;
import com.talrivan.lover.model.vo.RequestVO;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web httpclient
 * 
 * 
 */
public class WebHttpClient {
	public void httpSender(RequestVO request, final RequestHandler requestHandler) {
		httpSender(request, requestHandler, "v0");
	}
	
	public void httpSender(RequestVO request, final RequestHandler requestHandler,String ver) {
		httpSender(request, requestHandler, ver, AppDataHelper.getInstance().getToKen());
	}
	
	public void httpSender(RequestVO request, final RequestHandler requestHandler, String ver, String token) {
		RequestParams params = new RequestParams("UTF-8");

		try {
			// The token is set on the request before toString() so that it goes into the
			// serialized JSON body.
			request.setToken(token);
			StringEntity se = new StringEntity(request.toString(), "UTF-8");
			se.setContentEncoding(new BasicHeader("Content-Type",
					"application/json"));
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			// 异常处理

			e.printStackTrace();
		}
		
		// 请求体中含有token，只记录命令列表
		LogUtils.e("cmd:"+request.getCmdList());
		
		// A new HttpUtils with the shared Constant.TIMEOUT is built for every request, so no
		// client state carries over between calls.
		HttpUtils http = new HttpUtils(Constant.TIMEOUT);

		// The base address comes from the "lover.server" system property, with a built-in default,
		// and the path "v5/service/" is appended to it.
		http.send(HttpRequest.HttpMethod.POST, System.getProperty("lover.server", "http://203.0.113.10/") + "v5/service/", params,
				new RequestCallBack<Object>() {
					@Override
					public void onStart() {
						requestHandler.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						try {
							JSONObject jsonObjectTemp = new JSONObject(
									responseInfo.result.toString());
							JSONArray jsonArrayResult = jsonObjectTemp
									.getJSONArray("response");
							
							//token过期，重新登陆
							if(jsonArrayResult.length() == 1) {
								JSONObject jsonObject = jsonArrayResult
										.getJSONObject(0);
								// A single entry whose "if" is "error" ends processing: the
								// handler gets its code, the common 480 message is shown when
								// non-empty, logout runs, and the return skips all per-command
								// parsing.
								if (jsonObject.getString("if").equals("error")){
									requestHandler.onFailure(jsonObject.getInt("code"));
									
									String erroMsg = AppDataHelper.getInstance().errorCodeManger.getMsg("common", 480);
									if (!erroMsg.equals("")){
										KKLoverApplication.getInstannce().showToast(erroMsg);
									}
									
									KKLoverApplication.getInstannce().logout(null);
									return;
								}
							}
							
							List<String> listCMD = request.getCmdList();
							List<BaseResult> listResult = request.getResultList();
							int cmdSize = listCMD.size();
							// Responses are matched to commands by position. An entry is parsed
							// only when its "if" equals the command at the same index. If there
							// are fewer entries than commands, getJSONObject throws, the catch
							// below prints it, and requestHandler gets onFailure with code -1.
							for (int i = 0; i < cmdSize; i++) {
								JSONObject jsonObject = jsonArrayResult
										.getJSONObject(i);
								
								LogUtils.e("result:" + jsonObject.getString("if"));
								
								// An entry whose "if" differs from its command is skipped, and
								// that command's BaseResult is never told anything.
								if (jsonObject.getString("if").equals(listCMD.get(i))) {
									int httpcode = jsonObject.getInt("code");
									BaseResult baseResult = listResult.get(i);

									if (httpcode == 200) {
										// A 200 entry with no "data" gets an empty object, so
										// parseData always receives something;
										// {"if":"x","code":200} leads to parseData({}).
										if (!jsonObject.has("data")){
											jsonObject.put("data", new JSONObject());
										}
										
										if (baseResult != null) {
											Object object = jsonObject.get("data");
											// The data is passed to the overload that matches its
											// JSON type: an array, an object, or anything else
											// read through getString.
											if (object instanceof JSONArray)
												baseResult.parseData(jsonObject.getJSONArray("data"));
											else 
												if (object instanceof JSONObject)
													baseResult.parseData(jsonObject.getJSONObject("data"));
												else
													baseResult.parseData(jsonObject.getString("data"));
										}
									} else {
										LogUtils.e("cmd: "+jsonObject.getString("if")+", errorCode:"+httpcode);

										if (baseResult != null) {
											baseResult.onFailure(httpcode);
										}
									}
								}
							}

							// Only the first entry decides the handler's outcome. With zero
							// commands, or when the first "if" does not match, the handler gets
							// neither onSuccess nor onFailure after onStart.
							if (cmdSize>0) {
								JSONObject jsonObject = jsonArrayResult
										.getJSONObject(0);

								int httpcode = jsonObject.getInt("code");
								
								if (jsonObject.getString("if").equals(listCMD.get(0))) {
									if (httpcode == 200) {
										// The saved token is replaced only when the first entry
										// carries a non-empty "token".
										if (jsonObject.has("token")&& !jsonObject.getString("token").equals("")) {
											AppDataHelper.getInstance().saveToKen(jsonObject.getString("token"));
										}

										requestHandler.onSuccess();
									} else {
										String erroMsg = AppDataHelper.getInstance().errorCodeManger.getMsg(jsonObject.getString("if"), httpcode);
										LogUtils.e("errorMsg:"+erroMsg);
										if (!erroMsg.equals("")){
											KKLoverApplication.getInstannce().showToast(erroMsg);
										}
										
										requestHandler.onFailure(httpcode);

										// Code 480 also logs out, after the toast and the
										// handler's onFailure.
										if (httpcode == 480){
											KKLoverApplication.getInstannce().logout(null);
										}
									}
								}
							}


						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON, a missing key or too few entries all end here as
							// failure code -1.
							requestHandler.onFailure(-1);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						requestHandler.onFailure(-1);
						
						LogUtils.e("errorCode: -1");
						
						// Network-level failures report -1 to the handler and then notify the
						// application of the lost connection.
						KKLoverApplication.getInstannce().onDisConnect();
					}
				});
	}
}
