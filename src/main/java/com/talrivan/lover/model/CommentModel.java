/*
 * Parses a comment summary JSON object into totals, percentages, a list of CommentListItem and tag
 * counts. initWithJsonObject reads the scalar fields first and then builds the comment list,
 * giving its own gender to each item it creates. Last, it parses "judge_total" through
 * getTagCommentListFromJA and parseToList, which apply the same group filter as CommentListItem.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;
import com.talrivan.lover.manager.AllCommentManager;
import com.talrivan.lover.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel  extends BaseModel{
	private static final long serialVersionUID = -5480200426789582058L;
	private int total_zan_num;
	private long totalservicetime;
	private long recenton;
	private int total_comment_num;
	private String zanpercentage;
	private float average_stars;
	private String orderpercentage;
	
	private ArrayList<CommentListItem> list;
	private AllCommentManager manager;
	private List<TagCommentItem> tagCommentlist;
	public CommentModel(){
		super();
	}
	public CommentModel(int gender) {
		super();
		this.gender = gender;
	}
	/**
	 * The initial value 2 is non-zero, so unless the gender constructor passes 0 the tag filter
	 * uses "m".
	 */
	private int gender=2;
	@Override
	public void initWithJsonObject(JSONObject jo) {
		
		total_zan_num = setJO2Prop(jo, total_zan_num, "total_zan_num");
		totalservicetime = setJO2Prop(jo, totalservicetime, "totalservicetime");
		recenton= setJO2Prop(jo, recenton, "recenton");
		total_comment_num= setJO2Prop(jo, total_comment_num, "total_comment_num");
		zanpercentage= setJO2Prop(jo, zanpercentage, "zanpercentage");
		average_stars= setJO2Prop(jo, average_stars, "average_stars");
		orderpercentage = setJO2Prop(jo, orderpercentage, "orderpercentage");

		if(jo.has("comments")){
			list = setJO2List(jo, new ArrayList<CommentListItem>(), new CommentListItem(gender), "comments");
		}

		// This runs after the "comments" branch, so when both keys are present the list from
		// "comments" is replaced. It relies on total_comment_num having been read above: with a
		// count above 0 the list holds only the latest comment, otherwise it is empty. If
		// "latest_comment" is not an object, ob stays null and the list ends up empty.
		if (jo.has("latest_comment")) {
			if(total_comment_num>0){
			JSONObject ob = null;
			try {
				ob = jo.getJSONObject("latest_comment");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list = new ArrayList<CommentListItem>();
			list.clear();
			if (ob != null) {
			CommentListItem item = new CommentListItem(gender);
			item.initWithJsonObject(ob);
			list.add(item);
			}
			}
			else{
				list = new ArrayList<CommentListItem>();
			}
		}
		if(jo.has("judge_total")){
			String tagComentData = null;
			try {
				tagComentData = jo.getString("judge_total");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Debug.Print(this, "wangz commentlist  judge_total str="+tagComentData);
			getTagCommentListFromJA(tagComentData,gender);
		}
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * @return the total_zan_num
	 */
	public int getTotal_zan_num() {
		return total_zan_num;
	}
	/**
	 * @return the totalservicetime
	 */
	public long getTotalservicetime() {
		return totalservicetime;
	}
	/**
	 * @return the recenton
	 */
	public long getRecenton() {
		return recenton;
	}
	/**
	 * @return the total_comment_num
	 */
	public int getTotal_comment_num() {
		return total_comment_num;
	}
	/**
	 * @return the zanpercentage
	 */
	public String getZanpercentage() {
		return zanpercentage;
	}
	/**
	 * @return the average_stars
	 */
	public float getAverage_stars() {
		return average_stars;
	}
	/**
	 * @return the orderpercentage
	 */
	public String getOrderpercentage() {
		return orderpercentage;
	}
	/**
	 * @return the list
	 */
	public ArrayList<CommentListItem> getList() {
		return list;
	}
	
	private final static String FEMALE = "prop_f";
	private final static String MALE = "prop_m";
	private final static String CHECKEDTAG = "checkedtag";
	private final static String LISTNAME = "listname";
	private final static String LISTDATA = "listdata";
	/**
	 * A group is skipped only when its listname contains "prop" and the gender letter, which is
	 * "f" for gender 0 and "m" for anything else. For example, the default gender 2 skips "prop_m"
	 * and keeps "prop_f". The list is recreated on every call, and a JSONException keeps whatever
	 * was added before it.
	 */
	public void getTagCommentListFromJA(String dataStr,int gender){
		tagCommentlist = new ArrayList<TagCommentItem>();
		try {
			JSONArray dataArray = new JSONArray(dataStr);
			int len = dataArray.length();
			if(len>0){
				tagCommentlist.clear();
				String s = "f";
				if(gender==0){
					s = "f";
				}else{
					s = "m";
				}
				for(int i=0; i<len; i++){
					JSONObject jo = dataArray.getJSONObject(i);
					if(jo.has(LISTDATA)){
						String listName = "";
						listName = setJO2Prop(jo, listName, LISTNAME);
						
						if(!listName.contains("prop")||!listName.contains(s)){
						parseToList(tagCommentlist,jo.getJSONArray(LISTDATA), "name");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析一个数组
	 */
	private void parseToList(List<TagCommentItem> list, JSONArray array,
			String typeName) {
		// An element lacking an int "count" or a string under typeName ends this array early;
		// earlier items stay, and the caller moves on to the next group.
		try {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				TagCommentItem vo = new TagCommentItem();
				vo.setCount(obj.getInt("count"));
				vo.setTagText(obj.getString(typeName));
				list.add(vo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public List<TagCommentItem> getTagCommentlist() {
		return tagCommentlist;
	}
	public void setTagCommentlist(List<TagCommentItem> tagCommentlist) {
		this.tagCommentlist = tagCommentlist;
	}
	
}
