/*
 * Batches CmdVO commands into one request of the form {"request": [...], "token": ...,
 * "devicename": ...}. The command names and their BaseResult objects are kept in two lists whose
 * indexes match the JSON array.
 */
package com.talrivan.lover.model.vo;

import android.os.Build;

import com.talrivan.lover.model.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestVO {
    private List<String> cmdNameList;
    private List<BaseResult> resultList;
    private JSONArray cmdList;
    private JSONObject requestJsonObj;

    public RequestVO() {
        cmdNameList = new ArrayList<String>();
        resultList = new ArrayList<BaseResult>();
        cmdList = new JSONArray();
        requestJsonObj = new JSONObject();
        try {
            // The array is stored by reference, so commands added later through add still appear
            // in toString.
            requestJsonObj.put("request", cmdList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> getCmdList() {
        return cmdNameList;
    }

    public List<BaseResult> getResultList() {
        return resultList;
    }

    /**
     * Appends to all three collections in step; a command built without a result adds null, which
     * keeps the positions aligned.
     */
    public void add(CmdVO cmdVO) {
        cmdNameList.add(cmdVO.getCmd());
        resultList.add(cmdVO.getResult());
        cmdList.put(cmdVO.getCmdObject());
    }

    @Override
    public String toString() {
        return requestJsonObj.toString();
    }

    /**
     * Each call overwrites both keys; the device name always comes from Build.MODEL.
     */
    public void setToken(String token) {
        try {
            requestJsonObj.put("token", token);
            requestJsonObj.put("devicename", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
