/*
 * Reads a lover's home-page profile from one JSON object. `initWithJsonObject` fills the profile
 * fields and builds the joined channel text, the gallery list, the tag-comment list from
 * "judge_total" and a nested `CommentModel` built from the same object.
 * `initCommentWithJSONObject` is a separate entry point that fills the comment statistics and the
 * comment list, and it can be called on its own. Both entry points write `zanpercentage` and
 * `orderpercentage`, so whichever runs last decides those values. The tag parsing reads the
 * `gender` field, so `gender` must be loaded before "judge_total" is parsed.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.utils.Debug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大神首页,获取大神资料的model
 */
public class LoverHomePageModel extends LoverModel {
	/* serialVersionUID */
	private static final long serialVersionUID = -5802578384881922623L;
	private static final String MALE = "prop_m";
	private static final String FEMALE = "prop_f";
	private static final String LISTNAME = "listname";
	private static final String LISTDATA = "listdata";
	private static final String CHECKEDTAG = "checkedtag";
	
	
	/** 订单截止时间 */
	private long orderDeadLine ;
	/** 是否正在为该用户服务 */
	private int inServingMe ;
	/** 钱包余额 */
	private int userWalletRest ;
	/** 距离 */
	private int distance;

	/** 默认价格 */
	private ChargeItem defaultCharge;

	/** 点赞总数 */
	private int total_zan_num = 0;
	/** 服务总时长 */
	private long totalservicetime = 0;
	/** 最近一次服务的时间 */
	private long recenton = 0;
	/** 评论总数 */
	private int total_comment_num = 0;
	private String zanpercentage;
	/** 平均星级 */
	private float average_stars = 0;
	private String orderpercentage;
	/** 该大神服务的频道,以换行分隔 */
	private String channels;
	/** 价格 */
	private int price;
	/** 计价单位 */
	private String timeUnit;
	/** 计价单位长度 */
	private int timeUnitCount;
	private String time;
	private int order_id;
	/**
	 * Starts at -1 rather than 0, so a response without "charge_status" leaves -1 in place instead
	 * of a real status value; `in_channelv` below follows the same rule.
	 */
	private int charge_staus = -1 ;
	private int in_channelv = -1;
	/**
	 * Filled by `getTagCommentListFromJA`, which clears this list and refills it only when it gets
	 * a non-empty array.
	 */
	private List<TagCommentItem> tagCommentlist = new ArrayList<TagCommentItem>();

	/** 大神的评论列表 */
	private ArrayList<CommentListItem> commentList = new ArrayList<CommentListItem>();
	/** 大神的评论消息的model */
	private CommentModel comment;
	
	
	/*用户是否收藏,1为收藏状态,0是未收藏状态*/
	private int favorite;
	private int fans_num;
	
	
	@Override
	public void initWithJsonObject(JSONObject jo) {
		// Runs first so the fields set by the parent class exist before the keys below overwrite
		// the ones they share.
		super.initWithJsonObject(jo);
		try{
			// Each call passes the field's current value together with the JSON key and stores
			// what `setJO2Prop` returns.
			loverid = setJO2Prop(jo, loverid, "id");
			inServingMe = setJO2Prop(jo, inServingMe, "in_service");
			orderDeadLine = setJO2Prop(jo, orderDeadLine, "order_deadline");
			order_id = setJO2Prop(jo, order_id, "order_id");
			nickname = setJO2Prop(jo, nickname, "nickname");
			userWalletRest = setJO2Prop(jo, userWalletRest, "use_wallet_left");
			// `gender` must be set here, before "judge_total" is handled below, because
			// `getTagCommentListFromJA` uses it to choose which list to skip.
			gender = setJO2Prop(jo, gender, "gender");
			birthday = setJO2Prop(jo, birthday, "birthday");
			location = setJO2Prop(jo, location, "location");
			interests = setJO2Prop(jo, interests, "interests");
			role = setJO2Prop(jo, role, "job");
			charge_staus = setJO2Prop(jo, charge_staus, "charge_status");
			in_channelv = setJO2Prop(jo, in_channelv, "in_channelv");
			favorite = setJO2Prop(jo, favorite, "collected");
			fans_num = setJO2Prop(jo, fans_num , "fans_num");
			zanpercentage = setJO2Prop(jo, zanpercentage, "zanpercentage");
			orderpercentage = setJO2Prop(jo, orderpercentage, "orderpercentage");
			// Joins the channel names with "\n" and adds no newline after the last one, so
			// ["a","b"] becomes "a\nb". A missing "channels" key gives an empty string, not null.
			StringBuffer stringBuffer = new StringBuffer();
			if(jo.has("channels")){
				JSONArray channels_j = jo.getJSONArray("channels");
				for (int i = 0; i < channels_j.length(); i++) {
					stringBuffer.append(channels_j.getString(i));
					if(i != channels_j.length() - 1){
						stringBuffer.append("\n");
					}
				}
			}
			channels = stringBuffer.toString();
			// `galleryList` is replaced only when "photos" is present, and `sortGallery` runs
			// after all items have been added.
			if(jo.has("photos")){
				JSONArray galleryData = jo.getJSONArray("photos");
				galleryList = new ArrayList<GalleryItem>();
				for(int i = 0 ; i < galleryData.length();i++){
					GalleryItem gi = new GalleryItem();
					gi.initWithJsonObject(galleryData.getJSONObject(i));
					galleryList.add(gi);
				}
				sortGallery();
			}
			if (jo.has("judge_total")) {
				// "judge_total" is read as a string and then parsed again as a `JSONArray` inside
				// `getTagCommentListFromJA`.
				String tagComentData = jo.getString("judge_total");
				Debug.Print(this, "jdoe commentlist  judge_total str="+tagComentData);
				getTagCommentListFromJA(tagComentData);
			}
			// A new `CommentModel` is built on every call from the same JSON object, so any
			// earlier comment model is dropped.
			comment = new CommentModel();
			comment.initWithJsonObject(jo);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Fills the rating statistics and replaces `commentList` with the items under "comments". This
	 * method has no try block of its own.
	 */
	public void initCommentWithJSONObject(JSONObject jo) {
		total_zan_num = setJO2Prop(jo, total_zan_num, "total_zan_num");
		totalservicetime = setJO2Prop(jo, totalservicetime, "totalservicetime");
		recenton = setJO2Prop(jo, recenton, "recenton");
		total_comment_num = setJO2Prop(jo, total_comment_num,
				"total_comment_num");
		zanpercentage = setJO2Prop(jo, zanpercentage, "zanpercentage");
		average_stars = setJO2Prop(jo, average_stars, "average_stars");
		orderpercentage = setJO2Prop(jo, orderpercentage, "orderpercentage");
		commentList = setJO2List(jo, new ArrayList<CommentListItem>(),
				new CommentListItem(), "comments");

	}

	public int getInServingMe() {
		return inServingMe;
	}

	public void setInServingMe(int inServingMe) {
		this.inServingMe = inServingMe;
	}

	public long getOrderDeadLine() {
		return orderDeadLine;
	}

	public void setOrderDeadLine(long orderDeadLine) {
		this.orderDeadLine = orderDeadLine;
	}

	public int getUserWalletRest() {
		return userWalletRest;
	}

	public void setUserWalletRest(int userWalletRest) {
		this.userWalletRest = userWalletRest;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public ChargeItem getDefaultCharge() {
		return defaultCharge;
	}

	public void setDefaultCharge(ChargeItem defaultCharge) {
		this.defaultCharge = defaultCharge;
	}

	/**
	 * Returns the list held by the model itself, so changes made by the caller change the model's
	 * list.
	 */
	public ArrayList<CommentListItem> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentListItem> commentList) {
		this.commentList = commentList;
	}

	public String getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(String timeUnit) {
		this.timeUnit = timeUnit;
	}

	public int getTimeUnitCount() {
		return timeUnitCount;
	}

	public void setTimeUnitCount(int timeUnitCount) {
		this.timeUnitCount = timeUnitCount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getTotal_zan_num() {
		return total_zan_num;
	}

	public long getTotalservicetime() {
		return totalservicetime;
	}

	public long getRecenton() {
		return recenton;
	}

	public int getTotal_comment_num() {
		return total_comment_num;
	}

	public String getZanpercentage() {
		return zanpercentage;
	}

	public float getAverage_stars() {
		return average_stars;
	}

	public String getOrderpercentage() {
		return orderpercentage;
	}

	public String getChannels() {
		return channels;
	}

	public void setChannels(String channels) {
		this.channels = channels;
	}

	public int getIn_channelv() {
		return in_channelv;
	}

	public void setIn_channelv(int in_channelv) {
		this.in_channelv = in_channelv;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getFans_num() {
		return fans_num;
	}

	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	@Override
	public String getDescAudioUrl() {
		return descAudioUrl;
	}

	@Override
	public void setDescAudioUrl(String descAudioUrl) {
		this.descAudioUrl = descAudioUrl;
	}

	public List<TagCommentItem> getTagCommentlist() {
		return tagCommentlist;
	}

	public void setTagCommentlist(List<TagCommentItem> tagCommentlist) {
		this.tagCommentlist = tagCommentlist;
	}

	public CommentModel getComment() {
		return comment;
	}

	public void setComment(CommentModel comment) {
		this.comment = comment;
	}
	
	public int getCharge_staus() {
		return charge_staus;
	}

	public void setCharge_staus(int charge_staus) {
		this.charge_staus = charge_staus;
	}

	/**
	 * Parses `dataStr` as an array of groups and appends the items of each group that has
	 * "listdata" to `tagCommentlist`.
	 */
	public void getTagCommentListFromJA(String dataStr) {
		try {
			JSONArray dataArray = new JSONArray(dataStr);
			int len = dataArray.length();
			// On an empty array the list is not cleared, so the tags from an earlier call stay in
			// place.
			if (len > 0) {
				tagCommentlist.clear();
				// Trace: gender 0 gives s = "f", so a group named "prop_f" is skipped and "prop_m"
				// is parsed. Any other gender gives "m", which skips "prop_m" and keeps "prop_f".
				String s = gender == 0 ? "f" : "m";
				for (int i = 0; i < len; i++) {
					JSONObject jo = dataArray.getJSONObject(i);
					if (jo.has(LISTDATA)) {
						String listName = "";
						// Starts from "", so a group with no "listname" never contains "prop" and
						// its items are always parsed.
						listName = setJO2Prop(jo, listName, LISTNAME);
						// 跳过与当前性别对应的 prop 列表
						if (listName.contains("prop") && listName.contains(s)) {

						} else {
							parseToList(tagCommentlist,
									jo.getJSONArray(LISTDATA), "name");
						}

					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns each object in `array` into a `TagCommentItem` with its "count" value and the text
	 * under `typeName`. Items are appended, never replaced.
	 */
	private void parseToList(List<TagCommentItem> list, JSONArray array,
			String typeName) {
		try {
			// 评价类型列表
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = array.getJSONObject(i);
				// 创建一个评价类型VO对象
				TagCommentItem vo = new TagCommentItem();
				// A missing "count" or text key throws and ends the loop. Items added before that
				// point stay in the list.
				vo.setCount(obj.getInt("count"));
				vo.setTagText(obj.getString(typeName));
				// 把VO对象加入到VO列表中
				list.add(vo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
