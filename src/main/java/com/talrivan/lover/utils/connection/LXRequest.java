/*
 * Builds one entry of a batched request, holding an interface name, a JSON params object and an
 * optional version. Conn turns it into {"if":..., "params":..., "if_ver":...}.
 */
package com.talrivan.lover.utils.connection;

import org.json.JSONException;
import org.json.JSONObject;

public class LXRequest {
    String interfaceName;
    /**
     * Integer.MIN_VALUE marks "not set" and is sent as version 0. Passing that exact value to
     * setVersion therefore also sends 0.
     */
    int if_ver = Integer.MIN_VALUE;
    JSONObject params;

    public LXRequest() {
        params = new JSONObject();
    }

    public void setInterface(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterface() {
        return interfaceName;
    }

    /**
     * A value that org.json rejects, such as a non-finite double, is only printed and left out.
     */
    public void addProperty(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new root is built on each call, but it holds the same params object.
     */
    public JSONObject getJsonEntity() {
        JSONObject requestRoot = new JSONObject();
        try {
            requestRoot.put("if", interfaceName);
            requestRoot.put("params", params);
            if (if_ver == Integer.MIN_VALUE) {
                requestRoot.put("if_ver", 0);
            } else {
                requestRoot.put("if_ver", if_ver);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestRoot;
    }

    public void setVersion(int version) {
        if_ver = version;
    }

    public int getVersion() {
        return if_ver;
    }
}
