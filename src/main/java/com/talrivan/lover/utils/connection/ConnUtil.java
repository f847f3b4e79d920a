/*
 * Parses the batched response envelope {"response":[...]} into public success and error lists.
 * Those lists are then read by saveCachedData and getErrorStrings, so initResponseLists must run
 * first.
 */
package com.talrivan.lover.utils.connection;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnUtil {
    public  List<LXResponse> respListError;
    public  List<LXResponse> respListOK;


    /**
     * A missing "response" key or a parse error still returns true, keeping whatever entries were
     * collected up to that point. The method returns false at the first "480" entry, and entries
     * before it stay in the lists.
     */
    public boolean initResponseLists(String result) {
        respListOK = new ArrayList<LXResponse>();
        respListError = new ArrayList<LXResponse>();
        try {
            JSONObject joRoot = new JSONObject(result);
            if (joRoot.has("response")) {
                JSONArray jaResponseList = joRoot.getJSONArray("response");
                for (int i = 0; i < jaResponseList.length(); i++) {
                    JSONObject jaoResponse = jaResponseList.getJSONObject(i);
                    LXResponse resp = new LXResponse(jaoResponse);
                    String code = resp.getCode();
                    if("480".equals(code)){
                        return false;
                    }
                    // Codes are compared as strings. A null or any non-"200" code lands in the
                    // error list.
                    if ("200".equals(code)) {
                        respListOK.add(resp);
                    } else {
                        respListError.add(resp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each successful response is cached together with the request that has the same interface
     * name. If no request matches, the cache receives a null request.
     */
    public void saveCachedData(List<LXRequest> requestList) {
        //发缓存
        if (requestList != null && !requestList.isEmpty() && respListError != null) {
            for (int i = 0; i < respListOK.size(); i++) {
                LXResponse response = respListOK.get(i);
                String interfaceName = response.getInterfaceName();
                LXRequest request = getRequestStringByInterfaceName(interfaceName, requestList);
                KKLoverApplication.getInstannce().cachedDataUtil.saveConnection(request, response);
            }

        }
    }
    /**
     * The first request with a matching name wins, so duplicate interface names all map to the
     * earliest one.
     */
    private LXRequest getRequestStringByInterfaceName(String interfaceName, List<LXRequest> requestList) {
        for (int i = 0; i < requestList.size(); i++) {
            LXRequest request = requestList.get(i);
            if (request.interfaceName.equals(interfaceName)) {
                return request;
            }
        }
        return null;
    }
    /**
     * Messages are looked up by interface name and numeric code, and are concatenated with no
     * separator. A null code is looked up as -1. A "444" entry discards everything gathered so far
     * and stops the loop. For example, errors [500, 444] yield only the common 444 message.
     */
    public String getErrorStrings() {
        String msg = "";
        for (int i = 0; i < respListError.size(); i++) {
            LXResponse resp = respListError.get(i);
            //权限错误处理
            if("444".equals(resp.getCode())){
                msg = AppDataHelper.getInstance().errorCodeManger.getMsg( "common",444);
                break;
            }
            msg += AppDataHelper.getInstance().errorCodeManger.getMsg(resp.getInterfaceName(),resp.getCode() == null ? -1 : Integer.parseInt(resp.getCode()));
        }
        return msg;
    }

    /**
     * Returns the first response whose interface name matches, or null when none matches.
     */
    public LXResponse getByInterfaceName(List<LXResponse> respList,String interfaceName){
        for(int i = 0; i < respList.size(); i++){
            LXResponse response = respList.get(i);
            if(interfaceName.equals(response.getInterfaceName())){
                return response;
            }
        }
        return null;
    }
}
