package com.talrivan.lover.utils.tag;

import com.talrivan.lover.model.LabelModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签JSON工具。
 * A tag group is {"listname":"hobbies","listdata":[{"name":"..."},...]}; a tag string is a JSON
 * array of such groups. Tag texts are shown joined by spaces.
 */
public class TagUtil {
    private static final String LISTNAME = "listname";
    private static final String LISTDATA = "listdata";
    private static final String NAME = "name";
    private static final String SEPARATOR = " ";

    /**
     * True when the group's listname is name.
     */
    public static boolean isListContainsName(JSONObject jo, String name) {
        return jo != null && name.equals(jo.optString(LISTNAME));
    }

    /**
     * The group's tags as checked labels, in order. Entries without a name are skipped.
     */
    public static List<LabelModel> getLabelsWithJSONObjcet(JSONObject jo) {
        List<LabelModel> list = new ArrayList<LabelModel>();
        JSONArray data = jo.optJSONArray(LISTDATA);
        if (data == null) {
            return list;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null || item.optString(NAME).equals("")) {
                continue;
            }
            LabelModel label = new LabelModel();
            label.setName(item.optString(NAME));
            label.setChecked(true);
            list.add(label);
        }
        return list;
    }

    /**
     * The names of the labels joined by spaces, e.g. "读书 旅行".
     */
    public static String convertTagTextToString(List<LabelModel> list) {
        StringBuilder sb = new StringBuilder();
        for (LabelModel label : list) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(label.getName());
        }
        return sb.toString();
    }

    /**
     * The tag text of one group.
     */
    public static String getTagsByListName(JSONObject jo) {
        return convertTagTextToString(getLabelsWithJSONObjcet(jo));
    }

    /**
     * The tag text of all groups of a tag string; null, "" or text that is not a JSON array gives
     * "".
     */
    public static String tagPasrse(String tags) {
        StringBuilder sb = new StringBuilder();
        if (tags == null || tags.equals("")) {
            return "";
        }
        try {
            JSONArray array = new JSONArray(tags);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo == null) {
                    continue;
                }
                String text = getTagsByListName(jo);
                if (text.length() > 0) {
                    if (sb.length() > 0) {
                        sb.append(SEPARATOR);
                    }
                    sb.append(text);
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Checks exactly the labels of list whose name is in the group, unchecks the others.
     */
    public static void setItemCheckedWithJSONObjcet(JSONObject jo, List<LabelModel> list) {
        List<String> names = new ArrayList<String>();
        for (LabelModel label : getLabelsWithJSONObjcet(jo)) {
            names.add(label.getName());
        }
        for (LabelModel label : list) {
            label.setChecked(names.contains(label.getName()));
        }
    }

    /**
     * A group named listname holding the checked labels of list.
     */
    public static JSONObject checkedLabelToJSONObject(String listname, List<LabelModel> list) {
        JSONObject group = new JSONObject();
        JSONArray data = new JSONArray();
        try {
            for (LabelModel label : list) {
                if (label.isChecked()) {
                    JSONObject item = new JSONObject();
                    item.put(NAME, label.getName());
                    data.put(item);
                }
            }
            group.put(LISTNAME, listname);
            group.put(LISTDATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }
}
