/*
 * Wraps one named command as the JSON object {"if": cmd, "params": {...}, "if_ver": ver}, paired
 * with an optional BaseResult that RequestVO later collects. The constructors differ only in
 * whether a version and a result are supplied, and addParams fills the nested params object after
 * construction.
 */
package com.talrivan.lover.model.vo;

import com.talrivan.lover.model.result.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdVO {
    private JSONObject cmdJsonObject;
    private JSONObject params;
    private BaseResult dataResult;
    private String cmd;
    private int ver = 0;

    public CmdVO(String cmd) {
        this.cmd = cmd;
        setCmd(cmd, null);
    }

    public CmdVO(String cmd, int ver) {
        this.cmd = cmd;
        // ver has to be assigned before setCmd, which copies it into "if_ver"; constructors
        // without a version leave it at 0.
        this.ver = ver;
        setCmd(cmd, null);
    }

    public CmdVO(String cmd, BaseResult dataResult) {
        this.cmd = cmd;
        setCmd(cmd, dataResult);
    }

    public CmdVO(String cmd, BaseResult dataResult, int ver) {
        this.cmd = cmd;
        this.ver = ver;
        setCmd(cmd, dataResult);
    }

    private void setCmd(String cmd, BaseResult dataResult) {
        cmdJsonObject = new JSONObject();
        params = new JSONObject();
        try {
            cmdJsonObject.put("if", cmd);
            cmdJsonObject.put("params", params);
            cmdJsonObject.put("if_ver", ver);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.dataResult = dataResult;
    }

    public BaseResult getResult() {
        return dataResult;
    }

    public String getCmd() {
        return cmd;
    }

    /**
     * params is the same instance placed under "params", so keys added here appear in getCmdObject
     * even after it was fetched; adding an existing key overwrites it.
     */
    public void addParams(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getCmdObject() {
        return cmdJsonObject;
    }

}
