/*
 * Fills the label manager's hobby, female-prop and male-prop lists from a JSON array of groups,
 * then may save the whole array to the database. Each group is routed by
 * TagUtil.isListContainsName, and its "listdata" array goes to parseToList.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.manager.impl.LabelManager;
import com.talrivan.lover.model.LabelModel;
import com.talrivan.lover.model.vo.DbLabelVO;
import com.talrivan.lover.utils.tag.TagUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllTagsResult extends BaseResult {
    private LabelManager labelManager;

    public GetAllTagsResult() {
        labelManager = AppDataHelper.getInstance().labelManager;
    }

    @Override
    public void parseData(JSONObject data) {

    }


    /**
     * Clears the target list and then adds one unchecked LabelModel per element, using the
     * typeName field for both type and name. A JSONException here is caught inside this method, so
     * the list keeps the items before the bad one and the caller's loop continues.
     */
    private void parseToList(List<LabelModel> list, JSONArray array, String typeName) {
        try {
            list.clear();
            int len = array.length();
            for(int i = 0; i < len; i++) {
                JSONObject obj = array.getJSONObject(i);
                LabelModel vo = new LabelModel();
                vo.setChecked(false);
                vo.setId(obj.getInt("id"));
                vo.setType(obj.getString(typeName));
                vo.setName(obj.getString(typeName));
                list.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseData(JSONArray data) {
        int len = data.length();
        for(int i = 0; i < len; i++) {
            try {
                JSONObject jsonObject = data.getJSONObject(i);
                // The checks run in order and the first match wins; a group matching none of the
                // three names is skipped.
                if(TagUtil.isListContainsName(jsonObject, "hobbies")) {
                    parseToList(labelManager.getHobbiesList(), jsonObject.getJSONArray("listdata"), "name");
                }
                else if(TagUtil.isListContainsName(jsonObject, "props_f")) {
                    parseToList(labelManager.getPropsFemaleList(), jsonObject.getJSONArray("listdata"), "name");
                }
                else if(TagUtil.isListContainsName(jsonObject, "props_m")) {
                    parseToList(labelManager.getPropsMaleList(), jsonObject.getJSONArray("listdata"), "name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        // The raw array is saved under labelManager.getID() only when isStorage() is false, even
        // if an earlier group failed to parse.
        if(!labelManager.isStorage()) {
            // 将以上各个标签的数据转成json 保存
            DbLabelVO vo = new DbLabelVO();
            vo.setId(labelManager.getID());
            vo.setValue(data.toString());
            DbHelper.getInstance().saveLabelInfo(vo);
        }
    }

    @Override
    public void onFailure(int errorCode) {

    }
}
