/*
 * Holds the current lover's profile and the derived data that profile screens need. loadData
 * prefers the profile stored through DbHelper and falls back to fetching it through httpService.
 * getLoverInfoModel and getLoverHobbies build their values on first use and keep them until
 * clear() drops them. Hobby labels move between the profile's interests JSON and checkable
 * LabelModel lists through TagUtil, and charge options are normalised against four fixed prices
 * plus a trial entry. fillLoverProfile uploads the profile and writes it back to the database on
 * success.
 */
package com.talrivan.lover.manager;

import android.content.Context;
import android.text.TextUtils;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.manager.impl.LabelManager;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.model.LabelModel;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.utils.tag.TagUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoverManager extends BManager implements IManager {

    private List<LabelModel> loverPropsMale;
    private List<LabelModel> loverPropsFemale;
    private List<LabelModel> loverHobbies;//爱好
    private List<LabelModel> loverSkills;
    private List<LabelModel> loverTopics;//暂时不用

    /**
     * Both collaborators are read from the AppDataHelper singleton once, when the manager is
     * constructed.
     */
    private LabelManager labelManager = AppDataHelper.getInstance().labelManager;
    private HttpService httpService = AppDataHelper.getInstance().httpService;
    private LoverInfoModel loverInfoModel;


    public LoverManager(Context context) {
        super(context);

    }

    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * With a stored profile, the handler's onSuccess runs synchronously and no request is made.
     * Otherwise storage is flagged false and the profile is fetched, with onSuccess forwarded
     * before storage is flagged true. The handler may be null.
     */
    @Override
    public void loadData(final RequestHandler requestHandler) {

        LoverInfoModel model = DbHelper.getInstance().getLoverInfo();
        if(model != null){
            setStorage(true);
            this.loverInfoModel = model;
            if(requestHandler != null){
                requestHandler.onSuccess();
            }
        } else {
            setStorage(false);
            // This path does not assign loverInfoModel; getLoverInfoModel fills it from the
            // database, or with an empty model, on first use.
            httpService.getLoverInfo(new RequestHandler() {
                        @Override
                        public void onStart() {
                            if(requestHandler != null){
                                requestHandler.onStart();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if(requestHandler != null){
                                requestHandler.onSuccess();
                            }
                            setStorage(true);
                        }

                        @Override
                        public void onFailure(int code) {
                            if(requestHandler != null){
                                requestHandler.onFailure(code);
                            }
                        }
                    }
            );
        }

    }

    /**
     * Never returns null: the profile is loaded from the database once or replaced by an empty
     * LoverInfoModel, and the result is kept until clear().
     */
    public LoverInfoModel getLoverInfoModel() {
        if(loverInfoModel == null){
            LoverInfoModel model = DbHelper.getInstance().getLoverInfo();
            if(model != null){
                loverInfoModel = model;
            } else {
                loverInfoModel = new LoverInfoModel();
            }
        }
        return loverInfoModel;
    }

    /**
     * Built once from labelManager's hobbies list through getListClone, so checked states set by
     * tagParseTarget persist on this instance until clear().
     */
    public List<LabelModel> getLoverHobbies() {
        if(loverHobbies == null){
            loverHobbies = labelManager.getListClone(labelManager.getHobbiesList());
        }
        return loverHobbies;
    }

    /**
     * Expects a JSON array of label groups; each object that TagUtil matches with the name
     * "hobbies" marks the corresponding hobbies as checked. Null input is ignored, and on
     * malformed JSON a debug line is logged while objects handled before the error keep their
     * effect.
     */
    public void tagParseTarget(String strJson) {
        if(strJson != null){
            try {
                JSONArray array = new JSONArray(strJson);
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject jo = array.getJSONObject(i);
                    if(TagUtil.isListContainsName(jo, "hobbies")){
                        TagUtil.setItemCheckedWithJSONObjcet(jo, getLoverHobbies());
                    }
                }
            } catch (JSONException e) {
                debug("User labels is invailed JsonString.");
            }
        }
    }

    /**
     * Serialises the checked hobbies as a one-element JSON array, stores it as the profile's
     * interests and returns the profile's formatted form of it.
     */
    public String saveAndGetInterests() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(TagUtil.checkedLabelToJSONObject("hobbies", getLoverHobbies()));
        getLoverInfoModel().setInterests(jsonArray.toString());
        return getLoverInfoModel().getFormatInterests();
    }

    /** 试听收费选项的数据 */
    public ChargeItem getTrialItem(){
        // Trial option with item id -1 and price 0; getStandardChargeItems places it first.
        ChargeItem item = new ChargeItem();
        item.setItem_id(-1);
        item.setPrice(0);
        item.setTimeUnitCount(15);
        item.setTimeUnit("Trial");
        return item;
    }



    /** 设置默认收费选项的数据 */
    public ArrayList<ChargeItem> getDefaultPriceItems(){
        // Returns a new list on each call, so callers may change the items: 15 m for 100, 30 m for
        // 200, 1 h for 400 and 1 d for 1500, with ids 1 to 4, all checked.
        ArrayList<ChargeItem> priceList = new ArrayList<ChargeItem>();
        ChargeItem item = new ChargeItem();
        item.setItem_id(1);
        item.setPrice(100);
        item.setTimeUnitCount(15);
        item.setTimeUnit("m");
        item.setIsChecked(true);
        priceList.add(item);
        ChargeItem item2 = new ChargeItem();
        item2.setItem_id(2);
        item2.setPrice(200);
        item2.setTimeUnitCount(30);
        item2.setTimeUnit("m");
        item2.setIsChecked(true);
        priceList.add(item2);
        ChargeItem item3 = new ChargeItem();
        item3.setItem_id(3);
        item3.setPrice(400);
        item3.setTimeUnitCount(1);
        item3.setTimeUnit("h");
        item3.setIsChecked(true);
        priceList.add(item3);
        ChargeItem item4 = new ChargeItem();
        item4.setItem_id(4);
        item4.setPrice(1500);
        item4.setTimeUnitCount(1);
        item4.setTimeUnit("d");
        item4.setIsChecked(true);
        priceList.add(item4);
        return priceList;
    }

    /**获取数据与接口能对应的收费项目
     * @param list，对应的数据
     * */
    public ArrayList<ChargeItem> getStandardChargeItems(ArrayList<ChargeItem> list){
        // The result always has five items: the trial option at index 0 and the four defaults.
        // Each default takes the price of the first checked item in list with the same time unit
        // and count, and becomes checked; unmatched defaults stay unchecked at their default
        // price, and items matching no default are dropped. For example, a checked 30 m item
        // priced 250 turns item 2 into 30 m for 250, checked.
        ArrayList<ChargeItem> recommendList = getDefaultPriceItems();
        for(ChargeItem ri : recommendList){
            ri.setIsChecked(false);
            for(ChargeItem ci : list){
                if(ci.isChecked()){

                    if(ci.getTimeUnit().equals(ri.getTimeUnit()) && ci.getTimeUnitCount() == ri.getTimeUnitCount()){
                        ri.setPrice(ci.getPrice());
                        ri.setIsChecked(true);
                        break;
                    }
                }
            }
        }

        //添加试听项
        ChargeItem item = getTrialItem();
        // The trial option is checked only when the profile's hideTrial value is 0.
        item.setIsChecked(getLoverInfoModel().getHideTrial() != 0 ? false : true);
        recommendList.add(0,item);

        return recommendList;
    }

    /** 网络请求资料 */
    public void fillLoverProfile(final RequestHandler requestHandler){
        // Sends the loverInfoModel field as it stands, so the profile must be loaded first, and
        // requestHandler must be non-null. On success the handler is notified first, then the
        // profile is saved to the database and its isUpdate flag is cleared.
        httpService.fillLoverProfile(loverInfoModel, new RequestHandler() {
            @Override
            public void onStart() {
                requestHandler.onStart();
            }

            @Override
            public void onSuccess() {
                requestHandler.onSuccess();
                DbHelper.getInstance().saveLoverInfo(loverInfoModel);
                loverInfoModel.isUpdate = false;
            }

            @Override
            public void onFailure(int code) {
                requestHandler.onFailure(code);
            }
        });
    }

    /**
     * 资料完成度
     * @return 完成度，每张照片增加5%，最多计6张
     */
    public int getCountComplete(){
        // The weights sum to 100: the text fields give 45, up to six photos give 30, audio gives
        // 15 and remarks give 10. Example: avatar, nickname and three photos give 8 + 5 + 15 = 28.
        // The field is read directly, so the result is 0 when no profile is loaded and no database
        // read happens.
        int complete = 0;
        if(loverInfoModel != null){
            if(!TextUtils.isEmpty(loverInfoModel.getAvatar())) {
                complete = complete + 8;
            }

            if(!TextUtils.isEmpty(loverInfoModel.getNickname())) {
                complete = complete + 5;
            }

            if(!TextUtils.isEmpty(loverInfoModel.getBirthday())) {
                complete = complete + 6;
            }

            if(!TextUtils.isEmpty(loverInfoModel.getLocation())){
                complete = complete + 8;
            }

            if(!TextUtils.isEmpty(loverInfoModel.getJob())){
                complete = complete + 5;
            }

            if(!TextUtils.isEmpty(loverInfoModel.getFormatInterests())){
                complete = complete + 5;
            }

            if(!TextUtils.isEmpty(loverInfoModel.getLoversign())){
                complete = complete + 8;
            }

            int len = loverInfoModel.getPhotos().length();
            // Photos beyond six are not counted, which caps this part at 30.
            if(len>6){
                len = 6;
            }
            complete = complete + len*5;

            if(!TextUtils.isEmpty(loverInfoModel.getAudioUrl())){
                complete = complete + 15;
            }

            if(!TextUtils.isEmpty(loverInfoModel.getRemarks())){
                complete = complete + 10;
            }
        }

        return complete;
    }

    /** 清空内存内容 */
    @Override
    public void clear(){
        // After the base clear, the profile and all cached label lists are dropped;
        // getLoverInfoModel and getLoverHobbies rebuild theirs on next use.
        super.clear();
        if(loverInfoModel != null){
            loverInfoModel = null;
        }
        if(loverTopics != null){
            loverTopics = null;
        }
        if(loverPropsMale != null){
            loverPropsMale = null;
        }
        if(loverPropsFemale != null){
            loverPropsFemale = null;
        }
        if(loverHobbies != null){
            loverHobbies = null;
        }
        if(loverSkills != null){
            loverSkills = null;
        }
    }
}
