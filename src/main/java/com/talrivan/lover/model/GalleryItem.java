/*
 * Holds one gallery image's id, url and position plus two boolean flags. initWithJsonObject fills
 * it from a server object and marks it uploaded, toJSONObject writes back only url and index, and
 * clone gives a field-by-field copy.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryItem extends BaseModel implements Serializable, Cloneable {

	private static final long serialVersionUID = -2256788307370920602L;
	
	private int image_id;
	private String url;
	private int index;
	private boolean isUploaded = false;
	private boolean plus = false;
	
	@Override
	public void initWithJsonObject(JSONObject jo) {
		image_id = setJO2Prop(jo, image_id, "image_id");
		url = setJO2Prop(jo, url, "image_url");
		index = setJO2Prop(jo, index, "image_index");
		// "url" is read after "image_url", and "index" after "image_index", with the current value
		// passed in, so each later call's result is what the field keeps.
		url = setJO2Prop(jo, url, "url");
		index = setJO2Prop(jo, index, "index");
		// Every parsed item counts as uploaded whatever the JSON holds; an item not built through
		// this method keeps false unless setUploaded is called.
		setUploaded(true);
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("url", this.getUrl());
		jo.put("index", this.getIndex());
		return jo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	public boolean isPlus() {
		return plus;
	}

	public void setPlus(boolean plus) {
		this.plus = plus;
	}

	@Override
	public String toString() {
		return "GalleryItem{" + "index: " + getIndex() + ", url: " + getUrl() + ", plus: " + isPlus();
	}

	@Override
	public Object clone() {  
        GalleryItem o = null;  
        try {  
            // super.clone copies the fields; if it throws, the exception is printed and null is
            // returned.
            o = (GalleryItem) super.clone();  
        } catch (CloneNotSupportedException e) {  
            e.printStackTrace();  
        }  
        return o;  
    }
}
