/*
 * Holds one entry of a person list shown in the operations back end, filled from a JSON object by
 * initWithJsonObject. Fields read with explicit has() checks change only when their key is
 * present, and the rest go through the inherited setJO2Prop. The category text is then rewritten
 * by paresCategory, which turns a JSON array into label text with TagUtil. Price is kept in fen
 * and divided by 100 for display, and equality and hashing go by loverId.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;
import com.talrivan.lover.utils.tag.TagUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 运营后台达人 信息
 */
public class LoverListItem extends BaseModel implements Serializable {

	private static final long serialVersionUID = -1976410414788663162L;

	/**
	 * Numeric id from the loverid key; equals and hashCode rely on it alone.
	 */
	private int loverId;

	private String itemId; // 达人id
	private String nickName; // 昵称
	private String avatarUrl; // 头像地址
	private float price; // 价格 以分为单位
	private int timeUnitCount; // 时间单位数字
	private String timeUnitName; // 时间单位 如 m -- 分钟 h -- 小时 d -- 天

	private String descAudio; // 语音介绍地址
	private String descText; // 文字介绍
	private float rating; // 评星

	private int commentCount; // 评论数

	private String category; // 领域


	private String birthday;
	
	private int distance;

	private int hot; // 热度
	private int exp_title; // 经验头衔
	private int charm_title; // 魅力头衔

	private int gender; // 性别
	
	private String tags;
	private int zan_num;
	private int in_channelv;


	@Override
	public void initWithJsonObject(JSONObject jo) {
		debug("json str = " + jo);
		// The first lookup that throws JSONException, for example getInt on a non-numeric value,
		// jumps to the catch, so that field and every one after it keep their earlier values.
		try {
			if (jo.has("loverid")) {
				loverId = jo.getInt("loverid");
			}
			if (jo.has("item_id")) {
				itemId = jo.getString("item_id");
			}
			if (jo.has("lover_name")) {
				nickName = jo.getString("lover_name");
			}

			if (jo.has("item_avatar")) {
				avatarUrl = jo.getString("item_avatar");
			}

			if (jo.has("item_price")) {
				// The int read here is widened to float; it is in fen, so 1234 later shows as
				// 12.34 through getPriceForLoverListAdapter.
				price = jo.getInt("item_price");
			}
			if (jo.has("unit_count")) {
				timeUnitCount = jo.getInt("unit_count");
			}
			if (jo.has("time_unit")) {
				timeUnitName = jo.getString("time_unit");
			}
			if (jo.has("audio_desc")) {
				descAudio = jo.getString("audio_desc");
			}
			if (jo.has("txt_desc")) {
				descText = jo.getString("txt_desc");
			}
			if (jo.has("lover_stars")) {
				rating = (float) jo.getDouble("lover_stars");
			}
			// From here on each field goes through the inherited setJO2Prop, which is handed the
			// field's current value along with the JSON key.
			commentCount = setJO2Prop(jo, commentCount, "comments_num");
			zan_num = setJO2Prop(jo, zan_num, "zan_num");
			tags = setJO2Prop(jo, tags, "tags");
			distance = setJO2Prop(jo, distance, "distance");
			// The raw value read from the catagory key is replaced right away by paresCategory, so
			// category ends up as label text, an empty string, or the raw value itself.
			category = setJO2Prop(jo, category, "catagory");
			paresCategory(category);
			gender = setJO2Prop(jo, gender, "gender");
			hot = setJO2Prop(jo, hot, "hot");
			exp_title = setJO2Prop(jo, exp_title, "exp_title");
			charm_title = setJO2Prop(jo, charm_title, "charm_title");
			
			birthday = setJO2Prop(jo, birthday, "birthday");
			in_channelv = setJO2Prop(jo, in_channelv, "in_channelv");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Turns the raw category into display text. The value is parsed as a JSON array, and for each
	 * element that TagUtil reports as holding topics, its labels are read and joined into one
	 * string by TagUtil.
	 */
	private void paresCategory(String category){
		// Null, empty and "1" all mean no category and yield an empty string without any parse
		// attempt.
		if(category==null||category.equals("")||category.equals("1")){
			this.category="";
		}else{
			try {
				JSONArray array=new JSONArray(category);
				int len=array.length();
				// Each matching element overwrites category, so the last one wins; if none
				// matches, category keeps the raw JSON text assigned before the call.
				for(int i=0;i<len;i++){
					JSONObject jo=array.getJSONObject(i);
					debug("json ="+jo);
					if(TagUtil.isListContainsName(jo, "topics")){
						List<LabelModel> list=TagUtil.getLabelsWithJSONObjcet(jo);
						String labelStr=TagUtil.convertTagTextToString(list);
						this.category=labelStr;
						debug("labelStr ="+labelStr);
					}
					
				}
			} catch (JSONException e) {
				// A value that is not a JSON array, such as plain text, clears category instead of
				// keeping the raw string.
				this.category="";
				e.printStackTrace();
			}
		}
	}


	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public float getPrice() {
		return price;
	}

	public int getIn_channelv() {
		return in_channelv;
	}

	public void setIn_channelv(int in_channelv) {
		this.in_channelv = in_channelv;
	}

	/**
	 * 获得 带f单位 如12.34f
	 */
	public float getPriceForLoverListAdapter() {
		// Converts the stored fen amount to a display value, e.g. 1234 becomes 12.34f.
		return price / 100f;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getTimeUnitCount() {
		return timeUnitCount;
	}

	public void setTimeUnitCount(int timeUnitCount) {
		this.timeUnitCount = timeUnitCount;
	}

	public String getTimeUnitName() {
		return timeUnitName;
	}

	public void setTimeUnitName(String timeUnitName) {
		this.timeUnitName = timeUnitName;
	}

	public String getDescAudio() {
		return descAudio;
	}

	public void setDescAudio(String descAudio) {
		this.descAudio = descAudio;
	}

	public String getDescText() {
		return descText;
	}

	public void setDescText(String descText) {
		this.descText = descText;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * 领域
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * Stores the value as given; it is not run through paresCategory.
	 */
	public void setCategory(String categoryId) {
		this.category = categoryId;
	};

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getLoverId() {
		return loverId;
	}

	public void setLoverId(int loverId) {
		this.loverId = loverId;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getZan_num() {
		return zan_num;
	}

	public void setZan_num(int zan_num) {
		this.zan_num = zan_num;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getExp_title() {
		return exp_title;
	}

	public void setExp_title(int exp_title) {
		this.exp_title = exp_title;
	}

	public int getCharm_title() {
		return charm_title;
	}

	public void setCharm_title(int charm_title) {
		this.charm_title = charm_title;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	/**
	 * Empty body, so every debug call in this class has no effect.
	 */
	private void debug(String message) {
	}

	@Override
	public boolean equals(Object o) {
		// Non-LoverListItem objects, including null, are never equal. The same loverId means
		// equal; otherwise the result comes from the superclass equals.
		if(!(o instanceof LoverListItem)){
			return false;
		}
		LoverListItem item=(LoverListItem) o;
		if(loverId==item.getLoverId()){
			return true;
		}else{
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		return loverId;
	}
}
