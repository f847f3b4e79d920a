/*
 * Fills the wallet manager's WalletVO from a JSON object response and saves it to the database.
 * The array form and the failure callback do nothing.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.model.vo.WalletVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function 收到数据回调
 */
public class ShowWalletResult extends BaseResult {

    @Override
    public void parseData(JSONObject data) {

        WalletVO model = AppDataHelper.getInstance().walletManager
            .getWalletModel();
        // WalletVO reads its own fields from the object.
        model.initWithJsonObject(data);
        DbHelper.getInstance().saveWalletInfo(model);
    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void onFailure(int httpStatus) {

    }

}
