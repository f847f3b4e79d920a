package com.talrivan.lover.model;

import org.json.JSONObject;

/**
 * A city of the location picker, read from assets/location_city_json.txt:
 * {"id":..., "name":..., "province_id":...}. provinceId is matched against the chosen province's id.
 */
public class LocationCityModel {

    private String id;
    private String name;
    private String provinceId;

    public LocationCityModel(JSONObject jo) {
        id = jo.optString("id");
        name = jo.optString("name");
        provinceId = jo.optString("province_id");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProvinceId() {
        return provinceId;
    }
}
