/*
 * Loads label.json once and sorts its entries into a hobbies list and two props lists, one female
 * and one male, each built from the entry's "listdata" array. The props getters taking a count
 * return a random subset of cloned labels, so callers can mark items checked without touching the
 * shared lists. The plain getters create empty lists lazily and return the stored instance. A
 * judge list and a fixed data version number are also exposed.
 */
package com.talrivan.lover.manager.impl;

import android.content.Context;

import com.talrivan.lover.manager.BManager;
import com.talrivan.lover.manager.IManager;
import com.talrivan.lover.model.LabelModel;
import com.talrivan.lover.utils.InputStreamUtil;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.utils.tag.TagUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签管理器类
 */
public class LabelManager extends BManager implements IManager {

    /**
     * 标签列表
     */
    private List<LabelModel> hobbiesList;
    /**
     * Created lazily by its getter and filled by parseData from the "props_m" entry.
     */
    private List<LabelModel> propsMaleList;
    private List<LabelModel> propsFemaleList;
    /**
     * Only created empty by getJudgeList. No method shown here fills it.
     */
    private List<LabelModel> judgeList;

    /**
     * 数据版本号
     */
    private int verId;

    public LabelManager(Context context) {
        super(context);
        // Fixed at 1 and returned unchanged by getID.
        verId = 1;
    }


    @Override
    public void loadData(RequestHandler requestHandler) {
        // A non-null hobbiesList marks the data as loaded. It is created before the asset is read,
        // so a later call reports success even if this read threw. On an exception the trace is
        // printed and the handler is not called.
        if (hobbiesList != null) {
            requestHandler.onSuccess();
        } else {
            hobbiesList = new ArrayList<LabelModel>();
            try {
                InputStream is = applicationContext.getAssets().open("label.json");
                // Unlike the other asset files, the root here is a JSON array, not an object.
                JSONArray data = new JSONArray(InputStreamUtil.InputStreamTOString(is,"UTF-8"));
                parseData(data);
                is.close();
                requestHandler.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Routes each top-level entry to one list by the first TagUtil check that passes. Entries
     * matching none of the three names are skipped. A JSONException, such as a matching entry
     * without "listdata", stops processing the remaining entries.
     */
    private void parseData(JSONArray data){
        int len = data.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject jsonObject = data.getJSONObject(i);

                if (TagUtil.isListContainsName(jsonObject,"hobbies")){
                    parseToList(getHobbiesList(),jsonObject.getJSONArray("listdata"),"name");
                }else if (TagUtil.isListContainsName(jsonObject,"props_f")){
                    parseToList(getPropsFemaleList(),jsonObject.getJSONArray("listdata"),"name");
                }else if (TagUtil.isListContainsName(jsonObject,"props_m")){
                    parseToList(getPropsMaleList(),jsonObject.getJSONArray("listdata"),"name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Replaces the list contents, so a second load does not duplicate labels. Both type and name
     * are copied from the typeName field ("name" for every caller). Every new item starts
     * unchecked. A malformed item stops the loop but keeps the items added before it.
     */
    private void parseToList(List<LabelModel> list,JSONArray array,String typeName){
        try {
            list.clear();
            int len = array.length();
            for (int i = 0; i < len; i++) {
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
    public void onInit() {
        super.onInit();
        loadData(new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int msgCode) {

            }
        });
    }

    /**
     * @param list 想要克隆的列表
     * @return 克隆后的列表
     */
    public List<LabelModel> getListClone(List<LabelModel> list){
        ArrayList<LabelModel> tagList = new ArrayList<LabelModel>();
        for (LabelModel vo : list) {
            tagList.add(vo.clone());
        }
        return tagList;
    }

    public List<LabelModel> getHobbiesList() {
        if (hobbiesList == null) {
            hobbiesList = new ArrayList<LabelModel>();
        }
        return hobbiesList;
    }
    public List<LabelModel> getPropsMaleList() {
        if (propsMaleList == null) {
            propsMaleList = new ArrayList<LabelModel>();
        }
        return propsMaleList;
    }
    public List<LabelModel> getPropsFemaleList() {
        if (propsFemaleList == null) {
            propsFemaleList = new ArrayList<LabelModel>();
        }
        return propsFemaleList;
    }

    /**
     * Clamps count to the list size, then shuffles clones and takes a prefix. With 8 male props,
     * count 5 gives 5 random clones and count 12 gives all 8. count must not be negative, since
     * subList(0, count) would reject it. The result is a subList view of the shuffled copy, never
     * the stored list.
     */
    public List<LabelModel> getPropsMaleList(int count){
        int len = getPropsMaleList().size();
        if (count >= len) {
            count = len;
        }
        // The cast holds because getListClone always builds an ArrayList.
        return randomList((ArrayList<LabelModel>)getListClone(getPropsMaleList())).subList(0,count);
    }

    public List<LabelModel> getPropsFemaleList(int count){
        int len = getPropsFemaleList().size();
        if (count >= len) {
            count = len;
        }
        return randomList((ArrayList<LabelModel>)getListClone(getPropsFemaleList())).subList(0,count);
    }

    /**
     * Shuffles by moving a randomly chosen element from the source to a new list until the source
     * is empty, so the argument is emptied as a side effect. For [a,b,c], it might move b, then c,
     * then a, returning [b,c,a]. A null or empty argument is returned unchanged.
     */
    private List<LabelModel> randomList(ArrayList<LabelModel> sourceList){
        if (!isEmpty(sourceList)) {
            ArrayList<LabelModel> randomList = new ArrayList<LabelModel>(sourceList.size());
            while(true) {
                int randomIndex = Math.abs(new Random().nextInt(sourceList.size()));
                randomList.add(sourceList.remove(randomIndex));
                if (sourceList.size() <= 0) {
                    sourceList = randomList;
                    break;
                }
            }
        }
        return sourceList;
    }
    private boolean isEmpty(ArrayList<LabelModel> sourceList){
        return sourceList == null || sourceList.size() == 0;
    }

    public List<LabelModel> getJudgeList() {
        if (judgeList == null) {
            judgeList = new ArrayList<LabelModel>();
        }
        return judgeList;
    }

    public int getID() {
        return verId;
    }

}
