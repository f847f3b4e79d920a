/*
 * Fills the shared lover model from a JSON object and may store that JSON in the database under
 * the current UID.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.manager.LoverManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.model.vo.DbLoverVO;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLoverInfoResult extends BaseResult {
    private LoverManager loverManager;
    private LoverInfoModel lover;

    public GetLoverInfoResult() {
        loverManager = AppDataHelper.getInstance().loverManager;
        lover = loverManager.getLoverInfoModel();
    }

    @Override
    public void parseData(JSONObject data) {
        // Any errors are left to initWithJsonObject, since no JSONException is handled here.
        lover.initWithJsonObject(data);

        // 保存到数据库
        if(!loverManager.isStorage()) {
            DbLoverVO dbLoverVO = new DbLoverVO();
            dbLoverVO.setId(AppDataHelper.getInstance().getUID());
            dbLoverVO.setValue(data.toString());
            DbHelper.getInstance().saveLoverInfo(dbLoverVO);
        }

    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void onFailure(int errorCode) {

    }
}
