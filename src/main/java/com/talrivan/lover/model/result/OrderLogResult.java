/*
 * Turns a JSON array of order records into OrderLogModel objects and appends them to one of the
 * order log manager's two lists. logType picks both the list (0 for buyLoversLog, otherwise
 * sellUsersLog) and which name, avatar and id keys are read. actionType decides how records are
 * added: 1 appends each record as soon as it is parsed, 2 collects a batch and appends it only
 * after the whole array parses, and any other value adds nothing. The target list is not cleared
 * here.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.impl.OrderLogManager;
import com.talrivan.lover.model.OrderLogModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单流水
 */
public class OrderLogResult extends BaseResult {

    /**
     * The manager's own list, chosen once in the constructor.
     */
    private List<OrderLogModel> list;
    private int logType;
    private int actionType;

    public OrderLogResult(int logType, int actionType) {
        this.logType = logType;
        this.actionType = actionType;
        OrderLogManager orderLogManager = AppDataHelper.getInstance()
                .orderLogManager;
        // Any logType other than 0, such as 1 or -1, selects sellUsersLog.
        list = logType == 0 ? orderLogManager.buyLoversLog
                : orderLogManager.sellUsersLog;
    }

    @Override
    public void parseData(JSONObject data) {

    }

    @Override
    public void parseData(JSONArray data) {
        int len = data.length();
        JSONObject obj;
        try {
            // Holds the records for actionType 2, so a parse error leaves the target list
            // unchanged.
            List<OrderLogModel> tmpList = new ArrayList<>();

            for (int i = 0; i < len; i++) {
                obj = data.getJSONObject(i);
                OrderLogModel vo = new OrderLogModel();
                vo.setId(obj.getInt("id"));
                vo.setOrderId(obj.getInt("orderid"));
                vo.setTimeAmount(obj.getInt("time_amount"));
                vo.setTimeUnit(obj.getString("time_unit"));
                vo.setOrderPrice(obj.getInt("order_price"));
                vo.setOrderStatus(obj.getInt("order_status"));
                vo.setUpdateTime(obj.getLong("update_timestamp"));
                vo.setEndTime(obj.getLong("end_timestamp"));
                // stars is read as a double and narrowed to float.
                vo.setStars((float)obj.getDouble("stars"));
                vo.setRemarks(obj.getString("remarks"));
                if (logType == 0) {
                    vo.setName(obj.getString("lover_name"));
                    vo.setAvatar(obj.getString("lover_avatar"));
                    vo.setUserId(obj.getInt("lover_id"));
                } else {
                    vo.setName(obj.getString("user_name"));
                    vo.setAvatar(obj.getString("user_avatar"));
                    vo.setUserId(obj.getInt("user_id"));
                }
                vo.setLogType(logType);

                // For actionType 1, records parsed before a bad element stay in the list; if the
                // third of five fails, two are kept.
                if (actionType == 1) {
                    list.add(vo);
                } else if (actionType == 2) {
                    tmpList.add(vo);
                }
            }

            if (actionType == 2) {
                // Reached only when every element parsed, because a JSONException jumps past it.
                list.addAll(tmpList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int httpStatus) {

    }
}
