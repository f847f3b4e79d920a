/*
 * Loads the asset orderStatus.json once into a list of status entries. Each entry holds a numeric
 * status with the guest and lover texts and action codes for that status, and getByStatus looks
 * one up. onInit starts the load with a handler that ignores every callback. Lookups iterate the
 * list directly, so the load must have run first.
 */
package com.talrivan.lover.manager.impl;

import android.content.Context;

import com.talrivan.lover.manager.BManager;
import com.talrivan.lover.manager.IManager;
import com.talrivan.lover.model.OrderStatusModel;
import com.talrivan.lover.utils.InputStreamUtil;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusManager extends BManager implements IManager {
    private List<OrderStatusModel> orderStatusList;

    public OrderStatusManager(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        loadData(new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int msgCode) {

            }
        });
    }

    @Override
    public void loadData(RequestHandler requestHandler) {
        // A non-null list marks the data as loaded. Because it is created before reading, later
        // calls report success even if this read threw. The three catches all just print the trace
        // and call no handler method.
        if (orderStatusList != null) {
            requestHandler.onSuccess();
        } else {
            orderStatusList = new ArrayList<>();
            try {
                InputStream is = applicationContext.getAssets().open("orderStatus.json");
                JSONObject joRoot = new JSONObject(InputStreamUtil.InputStreamTOString(is,"UTF-8"));
                if (joRoot.has("orderStatus")) {
                    parseData(joRoot.getJSONArray("orderStatus"));
                }

                // Success is reported before the stream is closed. A failure in close is caught
                // below after the handler has already been told the load succeeded.
                requestHandler.onSuccess();
                is.close();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only "status" is required. Missing optional keys default to "" for texts and 0 for actions.
     * An entry without an int status, or one that is not an object, stops the loop and keeps the
     * entries parsed before it.
     */
    private void parseData(JSONArray data) {
        int len = data.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject obj = data.getJSONObject(i);
                OrderStatusModel vo = new OrderStatusModel();
                vo.setStatus(obj.getInt("status"));
                vo.setGuestText(obj.has("guestText") ? obj.getString("guestText"):"");
                vo.setGuestActionText(obj.has("guestActionText") ? obj.getString("guestActionText"):"");
                vo.setGuestActon(obj.has("guestAction") ? obj.getInt("guestAction") : 0);
                vo.setLoverAction(obj.has("loverAction") ? obj.getInt("loverAction") : 0);
                vo.setLoverText(obj.has("loverText") ? obj.getString("loverText") : "");
                vo.setLoverActionText(obj.has("loverActionText") ? obj.getString("loverActionText") : "");
                orderStatusList.add(vo);

            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Returns the first entry with a matching status, or null when none matches, so callers must
     * handle null.
     */
    public OrderStatusModel getByStatus(int status) {
        for (OrderStatusModel vo : orderStatusList) {
            if (vo.getStatus() == status) {
                return vo;
            }
        }
        return null;
    }
}
