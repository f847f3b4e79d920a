/*
 * Parses a JSON array of wallet history records into HistoryLogVO objects and stores them, newest
 * first, in the list the wallet manager returns for one log type. The constructor fetches that
 * list and empties it, so each new instance replaces the earlier contents. parseData(JSONArray)
 * then fills the list and sorts it with SortComparator. The object form and the failure callback
 * do nothing.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.model.vo.HistoryLogVO;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包-历史流水数据对象
 */
public class HistoryLogResult extends BaseResult {

    /**
     * Log type passed to the constructor and copied into every record; 0 is the only value for
     * which a channel field is read.
     */
    private int logType;
    private List<HistoryLogVO> list;

    public HistoryLogResult(int logType) {

        this.logType = logType;
        NWalletManager walletManager = AppDataHelper.getInstance().walletManager;
        // Records parsed below go straight into the list the wallet manager returned, and the list
        // is cleared here before any parsing.
        list = walletManager.getHistoryLog(logType);
        list.clear();
    }

    @Override
    public void parseData(JSONObject data) {

    }

    @Override
    public void parseData(JSONArray data) {

        int len = data.length();
        JSONObject obj;
        try {
            for (int i = 0; i < len; i++) {
                // A missing key or a non-object element throws JSONException, which ends the loop;
                // records already added stay in the list.
                obj = data.getJSONObject(i);
                HistoryLogVO vo = new HistoryLogVO();
                vo.setId(obj.getInt("id"));
                if (logType == 0) {
                    vo.setChannel(obj.getString("channel"));
                }
                vo.setMoney(obj.getInt("money"));
                vo.setTimestamp(obj.getLong("timestamp"));
                vo.setStatus(obj.getBoolean("status"));
                vo.setLogType(logType);
                list.add(vo);
            }
            // Sorting is skipped for zero or one record.
            if (list.size() > 1) {
                // 使用旧版归并排序
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                try {
                    // Orders by timestamp descending, e.g. 100, 300, 200 become 300, 200, 100; any
                    // exception from the sort is printed and not rethrown.
                    Collections.sort(list, new SortComparator());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int httpStatus) {

    }
}
