/*
 * Reads gift data from the local database through DbHelper. loadData parses the stored gift record
 * as a JSON array and records with setStorage whether such a record exists. getGiftList reads the
 * list from the database on first call and caches it, using an empty list when the database
 * returns null. getID always returns the fixed verId of 1.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.model.result.GetAllGiftsResult;
import com.talrivan.lover.model.vo.DbGiftVO;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * GiftModel管理者
 */
public class GiftManger extends BManager implements IManager {
    private int verId = 1;
    private List<GiftModel> giftList;

    public GiftManger(Context context) {
        super(context);
    }

    @Override
    public void loadData(RequestHandler requestHandler) {
        DbGiftVO vo = DbHelper.getInstance().getDbGiftVo();
        if (vo != null) {
            try {
                // Storage is marked true before parsing, so a record holding malformed JSON still
                // counts as stored.
                setStorage(true);
                JSONArray array = new JSONArray(vo.getValue());
                GetAllGiftsResult result = new GetAllGiftsResult();
                result.parseData(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // No stored record: storage is marked false.
            setStorage(false);
        }
    }

    public List<GiftModel> getGiftList() {
        if (giftList == null) {
            giftList = DbHelper.getInstance().getGiftList();
            // The list is cached after the first call, so later calls return the same list without
            // reading the database again.
            if (giftList == null) {
                giftList = new ArrayList<>();
            }
        }
        return giftList;
    }

    public int getID() {
        return verId;
    }
}
