/*
 * Stores the charge the server creates in the wallet manager's shared PingXXModel: its id, its
 * amount and the full JSON text.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.model.PingXXModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePingxxResult extends  BaseResult {

    private NWalletManager walletManager;

    public CreatePingxxResult() {
        walletManager = AppDataHelper.getInstance().walletManager;
        // Makes sure the model exists before parseData writes into it.
        if(walletManager.pingXXModel == null)
                walletManager.pingXXModel = new PingXXModel();
    }

    @Override
    public void parseData(JSONObject data) {
        try {
            // If "id" is missing, nothing is stored. If only "amount" is missing, the id is
            // already set, but amount and charge keep their previous values.
            walletManager.pingXXModel.setChargeId(data.getString("id"));
            walletManager.pingXXModel.setAmount(data.getInt("amount"));
            walletManager.pingXXModel.setCharge(data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void parseData(String data) {

    }

    @Override
    public void onFailure(int errorCode) {

    }
}
