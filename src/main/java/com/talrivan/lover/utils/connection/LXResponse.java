/*
 * Wraps one entry of the response array, reading "code", "if" and "data" as strings. Any field
 * that is absent stays null. The data string is parsed on demand into an object or an array by the
 * two getJ*FromData methods.
 */
package com.talrivan.lover.utils.connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LXResponse {
    private JSONObject jsonObject;
    private String code; //200表示正常，其他表示失败
    private String interfaceName; //接口名字
    private String data; //主体内容

    /**
     * getString turns a numeric code into text, so a code of 200 becomes "200", which matches
     * ConnUtil's string comparisons.
     */
    public LXResponse(JSONObject jo) {
        this.jsonObject = jo;
        try {
        	//先判断字段是否存在，缺少的字段保持为null
        	if(jo.has("code"))
        		code = jo.getString("code");
        	if(jo.has("if"))
        		interfaceName = jo.getString("if");
        	if(jo.has("data"))
        		data = jo.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When data is not a JSON object, the stack trace is printed and an empty object is returned
     * instead.
     */
    public JSONObject getJOFromData() {
        JSONObject object;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            object = new JSONObject();
        }
        return object;
    }

    /**
     * When data is not a JSON array, for example because it holds an object, an empty array is
     * returned.
     */
    public JSONArray getJAFromData() {
        JSONArray array;
        try {
            array = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
            array = new JSONArray();
        }
        return array;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
