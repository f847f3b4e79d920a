/*
 * Shares one map from string keys to built View objects across the process, created on the first
 * getInstance call; putting an existing key replaces its view, and clear empties the map.
 */
package com.talrivan.lover.utils;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of built row views by key.
 */
public class ViewCache {
    private static ViewCache instance = null;
    private Map<String, View> views = new HashMap<String, View>();

    public static synchronized ViewCache getInstance() {
        if (instance == null) {
            instance = new ViewCache();
        }
        return instance;
    }

    public View get(String key) {
        return views.get(key);
    }

    public void put(String key, View view) {
        views.put(key, view);
    }

    public void clear() {
        views.clear();
    }
}
