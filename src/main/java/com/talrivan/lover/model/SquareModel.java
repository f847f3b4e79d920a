/*
 * Builds a list of SquareGuestItem objects from the users array of a JSON object, one per element.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareModel extends BaseModel {
  List<SquareGuestItem> guestItems = new ArrayList<>();

  @Override public void initWithJsonObject(JSONObject jo) {
    try {
      // Without a users key, the previous list is kept. If parsing fails partway, the new list
      // keeps the items added before the failure.
      if (jo.has("users")) {
        JSONArray guestListData = jo.getJSONArray("users");
        guestItems = new ArrayList<>();
        for (int i = 0; i < guestListData.length(); i++) {
          SquareGuestItem ci = new SquareGuestItem();
          ci.initWithJsonObject(guestListData.getJSONObject(i));
          guestItems.add(ci);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
