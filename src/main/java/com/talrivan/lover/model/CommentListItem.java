/*
 * Parses one comment JSON object into the buyer, order totals, a rating and tag counts.
 * initWithJsonObject reads the flat fields through setJO2Prop and lets the iszan flag override the
 * star rating. It then passes the "impression" string to getTagCommentListFromJA, which parses it
 * as a JSON array of tag groups and has parseToList turn each kept group's entries into
 * TagCommentItem objects. gender is set only by a constructor and decides which groups are
 * skipped, so it is fixed before initWithJsonObject runs.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;
import com.talrivan.lover.utils.Debug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListItem extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 7933488872806357794L;
	private int orderId;
	/**
	 * Starts at -1, which is neither value the rating override checks, so unless parsing sets 0 or
	 * 1 the star rating is kept.
	 */
	private int isZan = -1;
	private String avatarUrl;
	private String guestNickname;
	private boolean is_anonymous;
	private int total_buy_secs;
	private int total_buy_price;
	private float rating;
	private String finishedAt;
	private String commentText;
	private List<TagCommentItem> tagCommentlist;
	public CommentListItem(){
		super();
	}
	public CommentListItem(int gender) {
		super();
		this.gender = gender;
	}
	/**
	 * Stays 0 with the no-argument constructor, so the tag filter then uses "f".
	 */
	private int gender;
	@Override
	public void initWithJsonObject(JSONObject jo) {
		
		orderId= setJO2Prop(jo, orderId, "orderid");
		avatarUrl = setJO2Prop(jo, avatarUrl, "avatar_url");
		// This runs after the "avatar_url" read and receives the current value, so its result is
		// what avatarUrl keeps.
		avatarUrl = setJO2Prop(jo, avatarUrl, "avatar");
		is_anonymous = setJO2Prop(jo, is_anonymous, "is_anonymous");
		total_buy_secs = setJO2Prop(jo, total_buy_secs, "total_buy_secs");
		total_buy_price = setJO2Prop(jo, total_buy_price, "total_buy_price");
		guestNickname = setJO2Prop(jo, guestNickname, "buyer_name");
		rating = setJO2Prop(jo, rating, "stars");
		isZan = setJO2Prop(jo, isZan, "iszan");
		// An iszan of 1 forces rating to 1 and 0 forces it to 0; any other value leaves the stars
		// reading. For example, stars 4.5 with iszan 1 gives a rating of 1.
		if(isZan == 1)
			rating = 1;
		else if(isZan == 0)
			rating = 0;
		finishedAt = setJO2Prop(jo, finishedAt, "finished_days_ago");
		commentText = setJO2Prop(jo, commentText, "comment_text");
		if(jo.has("impression")){
			String tagComentData = null;
			try {
				tagComentData = jo.getString("impression");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Debug.Print(this, "wangz commentlist  judge_total str="+tagComentData);
			getTagCommentListFromJA(tagComentData,gender);
		}
	}
	private final static String CHECKEDTAG = "checkedtag";
	private final static String LISTNAME = "listname";
	private final static String LISTDATA = "listdata";
	private final static String FEMALE = "prop_f";
	private final static String MALE = "prop_m";
	/**
	 * Replaces tagCommentlist on every call. A group is skipped only when its listname contains
	 * both "prop" and the gender letter: gender 0 uses "f", so "prop_f" is skipped while "prop_m"
	 * and names without "prop" are kept. Groups without listdata are ignored. A JSONException ends
	 * the loop but keeps the items already added.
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

	public List<TagCommentItem> getTagCommentlist() {
		return tagCommentlist;
	}
	public void setTagCommentlist(List<TagCommentItem> tagCommentlist) {
		this.tagCommentlist = tagCommentlist;
	}

	/**
	 * Adds one TagCommentItem per element, built from its int "count" and the string under
	 * typeName. A missing key ends this array early; earlier items stay, and the caller continues
	 * with the next group.
	 */
	private void parseToList(List<TagCommentItem> list, JSONArray array,
			String typeName) {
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

	
	/**
	 * Reads jsonKey as an int first, with 0 meaning false and any other number true, and retries
	 * it as a JSON boolean only if that read throws. An absent key, or two failed reads, returns
	 * property unchanged.
	 */
	private boolean setJO2BooleanProp(JSONObject jo, boolean property,
			String jsonKey) {
		boolean mayBoolean = false;

		try {
			if (jo.has(jsonKey)) {
				if (jo.getInt(jsonKey) == 0)
					property = false;
				else
					property = true;
			}
		} catch (JSONException e1) {
			mayBoolean = true;
		}

		try {
			if (mayBoolean && jo.has(jsonKey))
				property = jo.getBoolean(jsonKey);
		} catch (JSONException e) {

		}
		return property;
	}
	
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getGuestNickname() {
		return guestNickname;
	}
	public void setGuestNickname(String guestNickname) {
		this.guestNickname = guestNickname;
	}
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public String getFinishedAt() {
		return finishedAt;
	}
	public void setFinishedAt(String finishedAt) {
		this.finishedAt = finishedAt;
	}
	public String getCommentText() {
		return commentText;
	}
	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}


	public boolean getIs_anonymous() {
		return is_anonymous;
	}
	public void setIs_anonymous(boolean is_anonymous) {
		this.is_anonymous = is_anonymous;
	}
	public int getTotal_buy_secs() {
		return total_buy_secs;
	}
	public void setTotal_buy_secs(int total_buy_secs) {
		this.total_buy_secs = total_buy_secs;
	}
	public int getTotal_buy_price() {
		return total_buy_price;
	}
	public void setTotal_buy_price(int total_buy_price) {
		this.total_buy_price = total_buy_price;
	}
	public int getIsZan() {
		return isZan;
	}
	public void setIsZan(int isZan) {
		this.isZan = isZan;
	}
	
	
}
