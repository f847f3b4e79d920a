/*
 * Applies a user info response to three shared models: the user's expanded info, the wallet and
 * the lover info. The expanded info is always initialised from the whole object and saved. The
 * wallet and the lover model are each saved only if at least one of their keys was present. The
 * refresh flag is reset between the two groups, so a wallet key cannot trigger a lover save. The
 * array form and the failure callback do nothing.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.manager.impl.UserInfoManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.model.UserExpandInfoModel;
import com.talrivan.lover.model.vo.WalletVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpInfoResult extends BaseResult {

    /**
     * Looked up once in the constructor, so parsing uses the manager that was current at creation.
     */
    private UserInfoManager userInfoManager;

    public UpInfoResult() {
        // 初始化用户数据管理
        userInfoManager = AppDataHelper.getInstance().userInfoManager;
    }

    @Override
    public void parseData(JSONObject data) {
        // 基本信息
        UserExpandInfoModel userExpandInfo = userInfoManager
                .getUserExpandInfoModel();
        // 初始化用户信息
        userExpandInfo.initWithJsonObject(data);
        // 保存到数据库
        DbHelper.getInstance().saveUserExpandInfo(userExpandInfo);

        // 其它
        boolean refresh;

        // 女神数据
        LoverInfoModel loverInfoModel = AppDataHelper.getInstance()
                .loverManager.getLoverInfoModel();
        // 钱包数据
        WalletVO walletVO = AppDataHelper.getInstance().walletManager
                .getWalletModel();

        // Tracks whether any wallet key appeared; it is set even when parsing that key fails.
        refresh = false;
        // 解析接收到的钱包信息
        if (data.has("my_wallet")) {
            try {
                // "my_wallet" must be a nested object, from which WalletVO reads its own fields.
                walletVO.initWithJsonObject(data.getJSONObject("my_wallet"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refresh = true;
        }

        // 解析接收到的免费试聊次数
        if (data.has("user_trial_num")) {
            try {
                // Applied after my_wallet, so this value overrides any trial count set there.
                walletVO.setTrialNum(data.getInt("user_trial_num"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refresh = true;
        }
        if (refresh) {
            DbHelper.getInstance().saveWalletInfo(walletVO);
        }

        // Reset so the lover save below depends only on the lover keys.
        refresh = false;

        // 解析接收到的审核状态
        if (data.has("in_channelv")) {
            try {
                loverInfoModel.setReviewStatus(data.getInt("in_channelv"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set even if the value failed to parse, so the model may be saved unchanged.
            refresh = true;
        }
        if (data.has("channels")) {
            try {
                loverInfoModel.setChannels(data.getJSONArray("channels"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refresh = true;
        }

        // 解析接收到的认证状态
        if (data.has("priors")) {
            try {
                loverInfoModel.setPriors(data.getInt("priors"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refresh = true;
        }

        // For example, a response with only "priors" saves the lover model but not the wallet.
        if (refresh)
            DbHelper.getInstance().saveLoverInfo(loverInfoModel);
    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void onFailure(int httpStatus) {

    }
}
