/*
 * Model for a category entry with an index, an image URL and a type label. The constructors supply
 * a default image, and the no-argument one also a default label. initWithJsonObject then updates
 * the label from "topic" and the image from "banner" through the base class helper.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

public class CategoryViewItem extends BaseModel{
    /**
     * No constructor or JSON key sets index, so it stays 0 until setIndex is called.
     */
    int index;
    String image;
    String stype;

    public CategoryViewItem() {
        this.image = "http://cdn.example/Foz9JqRHN7ugEmRDSg_TfiGa1yVr";
        this.stype = "随机速配";
    }

    public CategoryViewItem(String stype) {
        this.image = "http://cdn.example/Foz9JqRHN7ugEmRDSg_TfiGa1yVr";
        this.stype = stype;
    }

    public CategoryViewItem(String stype, String image) {
        this.image = image;
        this.stype = stype;
    }

    @Override
    public void initWithJsonObject(JSONObject jo) {
        // Passes the current value and the key to setJO2Prop and keeps whatever it returns.
        stype = setJO2Prop(jo, stype, "topic");
        image = setJO2Prop(jo, image, "banner");
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }
}
