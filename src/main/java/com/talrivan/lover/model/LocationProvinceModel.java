package com.talrivan.lover.model;

import org.json.JSONObject;

/**
 * A province of the location picker, read from assets/location_province_json.txt:
 * {"id":..., "name":...}.
 */
public class LocationProvinceModel {

    private String id;
    private String name;

    public LocationProvinceModel(JSONObject jo) {
        id = jo.optString("id");
        name = jo.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
