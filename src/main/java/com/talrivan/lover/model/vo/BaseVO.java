/*
 * Base for value objects that fill themselves from a JSONObject and write themselves back to one.
 * Subclasses implement both directions, and the protected parseValue overloads each read one key,
 * returning a fallback when the key is missing or holds the wrong type.
 */
package com.talrivan.lover.model.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseVO {

    public abstract void initWithJsonObject(JSONObject jsonObject);

    /**
     * Returns the array under jsonKey, or a new empty JSONArray when the key is absent or is not
     * an array, so callers never receive null from this overload.
     */
    protected JSONArray parseValue(JSONObject jo, String jsonKey) {
        try {
            if (jo.has(jsonKey)) {
                return jo.getJSONArray(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    protected JSONArray parseValue(JSONObject jsonObject, JSONArray jsonArray,
                                   String jsonKey) {
        try {
            if (jsonObject.has(jsonKey)) {
                return jsonObject.getJSONArray(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * The incoming property is the fallback: with {"a":"x"} and key "a", getInt throws, the trace
     * is printed and the old value comes back unchanged.
     */
    protected int parseValue(JSONObject jo, int property, String jsonKey) {
        try {
            if (jo.has(jsonKey)) {
                property = jo.getInt(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return property;
    }

    protected String parseValue(JSONObject jo, String property,
                                String jsonKey) {
        try {
            if (jo.has(jsonKey)) {
                return jo.getString(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null fallback becomes an empty string, so the fallback path never returns null.
        return property == null ? "" : property;
    }

    public abstract JSONObject getJsonObject();

}
