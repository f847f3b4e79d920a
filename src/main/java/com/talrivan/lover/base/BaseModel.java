/*
 * Abstract model base whose subclasses fill their fields from a JSONObject in initWithJsonObject,
 * using the setJO2Prop overloads to read a key or keep the current value. Nested arrays become
 * lists of deep-copied prototype models, and nested objects fall back to an empty JSONObject, so a
 * missing key makes these helpers return a default instead of throwing.
 */
package com.talrivan.lover.base;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel extends BaseRootModel {
	private static final long serialVersionUID = -4209308983102146377L;
	
	public abstract void initWithJsonObject(JSONObject jsonObject);
	
	/**
	 * Returns the JSON value when the key exists, else the given default, with a null String
	 * default turned into "". A value that cannot be read as the requested type throws
	 * JSONException, which is printed, and the default is returned. Example: setJO2Prop(jo, 0,
	 * "age") with no age key returns 0.
	 */
	protected String setJO2Prop(JSONObject jo,String property, String jsonKey){
        try {
            if (jo.has(jsonKey)) {
                return jo.getString(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return property == null? "" : property;
	}
	
    protected int setJO2Prop(JSONObject jo,int property, String jsonKey){
        try {
            if (jo.has(jsonKey)) {
                return jo.getInt(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return property;
	}
    
    protected long setJO2Prop(JSONObject jo,long property, String jsonKey){
        try {
            if (jo.has(jsonKey)) {
                return jo.getLong(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return property;
    }
    protected float setJO2Prop(JSONObject jo,float property, String jsonKey){
        try {
            if (jo.has(jsonKey)) {
                return (float)jo.getDouble(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return property;
	}
	protected boolean setJO2Prop(JSONObject jo,boolean property, String jsonKey){
        try {
            if (jo.has(jsonKey)) {
                return jo.getBoolean(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return property;
	}

	/**
	 * 
	 * @param list 结果集合，会先被清空
	 * @param object List中装的对象 只使用其中initWithJsonObject方法
	 * @param jsonKey key到Json中获取
	 */
	protected ArrayList setJO2List(JSONObject jo,ArrayList list, BaseModel object,String jsonKey){
        // Clears the list first, then appends one clone of object per array element, skipping
        // entries equal to ones already present; on failure, anything added before it stays in the
        // list.
        list.clear();
        try {
            if (jo.has(jsonKey)) {
                JSONArray ja = jo.getJSONArray(jsonKey);
                if (ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        BaseModel bm = (BaseModel) object.clone();
                        bm.initWithJsonObject(ja.getJSONObject(i));
                        if (!list.contains(bm)) {
                            list.add(bm);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
	}
	
	/**
	 * A missing key or a value that is not an object yields a new empty JSONObject.
	 */
	protected JSONObject setJO2JO(JSONObject jo,String jsonKey) {
	    JSONObject object = new JSONObject();
	    try {
            if(jo.has(jsonKey)) {
                object = jo.getJSONObject(jsonKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	    if(object == null) {
	        object = new JSONObject();
	    }
	    return object;
	}

}
