/*
 * Persists per-user lover, wallet and expanded info, the user info model and a gift list in a
 * local xUtils SQLite database, and rebuilds model objects from it. Lover, wallet and expanded
 * info are each stored as one row. The row's id is the current UID from AppDataHelper, and its
 * value is the model's JSON as a string. Readers look that row up by UID and re-parse it with
 * initWithJsonObject. Gift rows are keyed by the gift manager's ID instead. Every database or JSON
 * error is logged and swallowed, so writers fail silently and readers return null.
 */
package com.talrivan.lover.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.model.UserExpandInfoModel;
import com.talrivan.lover.model.UserInfoModel;
import com.talrivan.lover.model.result.GetAllGiftsResult;
import com.talrivan.lover.model.vo.DbGiftVO;
import com.talrivan.lover.model.vo.DbLabelVO;
import com.talrivan.lover.model.vo.DbLoverVO;
import com.talrivan.lover.model.vo.DbUpinfoVO;
import com.talrivan.lover.model.vo.DbWalletVO;
import com.talrivan.lover.model.vo.WalletVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbHelper {

    /**
     * Created on the first getInstance call and reused afterwards; AppDataHelper's application
     * context must already be set by then.
     */
    private static DbHelper instance;

    private DbUtils db;

    private DbHelper(Context applicationContext) {
        // Opens or creates the named database file, which holds every record class used below.
        db = DbUtils.create(applicationContext, "lingxiapp_v1.db");
        // Lets xUtils wrap its writes in transactions; debug mode makes it log the SQL it runs.
        db.configAllowTransaction(true);
        db.configDebug(true);
    }

    public static DbHelper getInstance() {
        if(instance == null) {
            instance = new DbHelper(AppDataHelper.getInstance().applicationContext);
        }
        return instance;
    }

    /**
     * Saves the model directly as its own row, inserting or replacing by its id; failures only
     * reach the log.
     */
    public void saveUserInfo(UserInfoModel userInfoModel) {
        try {
            db.saveOrUpdate(userInfoModel);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Key for the per-user rows; a value of zero makes the lover, wallet and expanded-info getters
     * return null without touching the database.
     */
    private int getUID() {
        return  AppDataHelper.getInstance().getUID();
    }

    /**
     * Wraps the model as a row keyed by the current UID, so each user keeps one lover record and
     * saving again overwrites it.
     */
    public void saveLoverInfo(LoverInfoModel loverInfoModel) {
        DbLoverVO loverVO = new DbLoverVO();
        loverVO.setId(getUID());
        loverVO.setValue(loverInfoModel.getJsonObject().toString());

        saveLoverInfo(loverVO);
    }

    public void saveLoverInfo(DbLoverVO loverVO) {
        try {
            db.saveOrUpdate(loverVO);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Returns null when UID is 0, when no row exists, when the stored text isn't valid JSON, or
     * when the query fails.
     */
    public LoverInfoModel getLoverInfo() {
        if(getUID() == 0){
            return null;
        }

        try {
            DbLoverVO loverVO = db.findById(DbLoverVO.class, getUID());
            if(loverVO != null){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(loverVO.getValue());
                    LoverInfoModel loverInfoModel = new LoverInfoModel();
                    loverInfoModel.initWithJsonObject(jsonObject);
                    return loverInfoModel;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }

        return null;
    }

    /**
     * Same UID-keyed JSON-string storage as saveLoverInfo; on a DbException it logs and returns
     * without throwing.
     */
    public void saveWalletInfo(WalletVO walletVO) {
        try {
            DbWalletVO VO = new DbWalletVO();
            VO.setId(getUID());
            VO.setValue(walletVO.getJsonObject().toString());

            db.saveOrUpdate(VO);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Mirrors getLoverInfo for the wallet row, with the same null cases.
     */
    public WalletVO getWalletInfo() {
        if(getUID() == 0){
            return null;
        }

        try {
            DbWalletVO walletVO = db.findById(DbWalletVO.class, getUID());
            if(walletVO != null){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(walletVO.getValue());
                    WalletVO vo = new WalletVO();
                    vo.initWithJsonObject(jsonObject);
                    return vo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
        return null;
    }

    /**
     * Stores expanded user info under the current UID, overwriting any earlier copy for that user.
     */
    public void saveUserExpandInfo(UserExpandInfoModel userExpandInfoModel) {
        try {
            DbUpinfoVO upinfoVO = new DbUpinfoVO();
            upinfoVO.setId(getUID());
            upinfoVO.setValue(userExpandInfoModel.getJsonObject().toString());

            db.saveOrUpdate(upinfoVO);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Rebuilds the expanded info from the UID row; null on UID 0, a missing row, bad JSON or a
     * database error.
     */
    public UserExpandInfoModel getUserExpandInfo() {
        if(getUID() == 0){
            return null;
        }

        try {
            DbUpinfoVO upinfoVO = db.findById(DbUpinfoVO.class, getUID());
            if(upinfoVO != null){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(upinfoVO.getValue());
                    UserExpandInfoModel expandInfoModel = new UserExpandInfoModel();
                    expandInfoModel.initWithJsonObject(jsonObject);
                    return expandInfoModel;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
        return null;
    }

    /**
     * The caller builds the label row, including its id, so the key is not forced to the UID here.
     */
    public void saveLabelInfo(DbLabelVO labelVO) {
        try {
            db.saveOrUpdate(labelVO);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Fetches the raw gift row keyed by the gift manager's current ID, not by UID; null when
     * absent or on error.
     */
    public DbGiftVO getDbGiftVo(){
        DbGiftVO giftVO;
        try {
            giftVO = db.findById(DbGiftVO.class, AppDataHelper.getInstance().giftManger.getID());
            if(giftVO != null){
                return giftVO;
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
        return null;
    }

    /**
     * The stored value is a JSON array handed to GetAllGiftsResult to build the models; null on a
     * missing row, parse failure or database error.
     */
    public List<GiftModel> getGiftList(){
        DbGiftVO giftVO;
        try {
            giftVO = db.findById(DbGiftVO.class, AppDataHelper.getInstance().giftManger.getID());
            if(giftVO != null){
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(giftVO.getValue());
                    GetAllGiftsResult result = new GetAllGiftsResult();
                    return result.parseData(jsonArray, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
        return null;
    }

    /**
     * Inserts or replaces by the row's own id; getDbGiftVo and getGiftList find it only when that
     * id matches the gift manager's ID.
     */
    public void saveGift(DbGiftVO giftVO) {

        try {
            db.saveOrUpdate(giftVO);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }
}
