/*
 * Defines the callbacks a response handler implements: parse a JSON object, a JSON array or a raw
 * string, or react to an error code.
 */
package com.talrivan.lover.model.result;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseResult {
    public abstract void parseData(JSONObject  data);
    public abstract void parseData(JSONArray data);
    public void parseData(String data) { };
    public abstract void onFailure(int errorCode);
}
