/*
 * Parses a profile JSON object, including the nested detail_info object and the charges and
 * image_list arrays, into a model whose setters flag isUpdate, and can write it back to JSON.
 * initWithJsonObject lets the superclass parse first, then fills this class's fields and builds
 * ChargeItem and GalleryItem lists. getModel reassembles the object through the getters, nesting
 * getDetail, getCharge and getGallery, so getter rules such as the default avatar apply to the
 * output. sortGallery orders gallery items by their index, and getStandardChargeItems overlays
 * given charges on the six defaults from creatRecommendList.
 */
package com.talrivan.lover.model;

import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most setters set isUpdate to true; setInterests, setCategory and the four exp and charm setters
 * leave it alone. Because initWithJsonObject calls setChargeList when charges is present, parsing
 * such JSON also sets isUpdate.
 */
public class LoverModel extends IdentityModel implements Serializable {

	private static final long serialVersionUID = 8592985957575232033L;

	protected String nickname = "";
	protected String avatarUrl = ""; // 头像
	protected String descText = "";
	protected String descAudioUrl="";
	protected int descAudioDuration;
	protected String introText = "";
	protected String introImg = "";
	/**
	 * Filled only by setFormatCategory; initWithJsonObject never writes it and getModel does not
	 * output it.
	 */
	private String formatCategory="";
	protected String category = "";
	private String formatInterests="";
	protected String interests = "";
	protected int showLocation = 0;
	
	protected String birthday	= "";
	protected String bloodtype	= "";
	protected String location	= "";
	protected String role		= "";
	protected String organization	= "";
	protected String otherImg		= "";
	protected String customInfo		= "";
	protected int showCustomInfo;
	protected int inService;
	/**
	 * Derived text of the charge list, recomputed only inside setChargeList; changing the list
	 * returned by getChargeList leaves it as it was.
	 */
	private String formatPriceItems="";
	
	protected int exp_points;
	protected int exp_title;
	protected int charm_points;
	protected int charm_title;
	protected int hide_trial;
	//update status
	public Boolean isUpdate = false;
	
	protected ArrayList<ChargeItem> chargeList = new ArrayList<ChargeItem>();
	protected ArrayList<GalleryItem> galleryList = new ArrayList<GalleryItem>();

	@Override
	public void initWithJsonObject(JSONObject jo) {
		// The superclass parses first, so any field it sets that is also read below, such as
		// gender inside detail_info, is assigned again after it.
		super.initWithJsonObject(jo);
		try {
		
			avatarUrl = setJO2Prop(jo, avatarUrl, "avatar");
			nickname = setJO2Prop(jo, nickname, "nickname");
			// Two keys feed one field here: the second call receives the result of the first, so
			// the outcome when one or both keys exist is decided by how setJO2Prop treats them.
			// The same pattern holds for the audio url, audio duration and intro text pairs.
			descText = setJO2Prop(jo, descText, "txt_desc");
			descText = setJO2Prop(jo, descText, "sign");
			descAudioUrl = setJO2Prop(jo, descAudioUrl, "audio_desc");
			descAudioUrl = setJO2Prop(jo, descAudioUrl, "audio_url");
			descAudioDuration = setJO2Prop(jo, descAudioDuration, "audio_sec");
			descAudioDuration = setJO2Prop(jo, descAudioDuration, "audio_secs");
			introText = setJO2Prop(jo, introText, "detail_desc");
			introText = setJO2Prop(jo, introText, "remarks");
			introImg = setJO2Prop(jo, introImg, "detail_info_img");
			category = setJO2Prop(jo, category, "category");
			showLocation = setJO2Prop(jo, showLocation, "show_location");
			hide_trial=setJO2Prop(jo, hide_trial, "hide_trial");
			// inService takes the value of the hideme key, and getModel writes it back under
			// hideme.
			inService = setJO2Prop(jo, inService, "hideme");
			
			exp_points = setJO2Prop(jo, exp_points, "exp_points");
			exp_title = setJO2Prop(jo, exp_title, "exp_title");
			charm_points = setJO2Prop(jo, charm_points, "charm_points");
			charm_title = setJO2Prop(jo, charm_title, "charm_title");
			
			// Detail fields are read only when detail_info exists; getJSONObject throws
			// JSONException if it is not an object, ending the parse at this point.
			if (jo.has("detail_info")) {
				JSONObject detailData = jo.getJSONObject("detail_info");
				gender = setJO2Prop(detailData, gender, "gender");
				interests = setJO2Prop(detailData, interests, "interests");
				birthday = setJO2Prop(detailData, birthday, "birthday");
				bloodtype = setJO2Prop(detailData, bloodtype, "blood_type");
				location = setJO2Prop(detailData, location, "location");
				role = setJO2Prop(detailData, role, "job");
				organization = setJO2Prop(detailData, organization, "department");
				otherImg = setJO2Prop(detailData, otherImg, "attach_img");
				customInfo = setJO2Prop(detailData, customInfo, "custom_info");
				showCustomInfo = setJO2Prop(detailData, showCustomInfo, "show_custom_info");

			}
			// The charge list is rebuilt and installed through setChargeList so formatPriceItems
			// is recomputed; each element must be an object or getJSONObject throws.
			if (jo.has("charges")) {
				JSONArray chargeListData = jo.getJSONArray("charges");
				ArrayList<ChargeItem> list = new ArrayList<ChargeItem>();
				for (int i = 0; i < chargeListData.length(); ++i) {
					ChargeItem ci = new ChargeItem();
					ci.initWithJsonObject(chargeListData.getJSONObject(i));
					list.add(ci);
				}
				setChargeList(list);
			}
			if (jo.has("image_list")) {
				JSONArray galleryData = jo.getJSONArray("image_list");
				LogUtils.i(galleryData.toString());
				// The existing gallery list is cleared and refilled rather than replaced, so a
				// list obtained earlier from getGalleryList sees the new items.
				if (galleryList == null)
					galleryList = new ArrayList<GalleryItem>();
				else
					galleryList.clear();
				for (int i = 0; i < galleryData.length(); ++i) {
					GalleryItem gi = new GalleryItem();
					gi.initWithJsonObject(galleryData.getJSONObject(i));
					galleryList.add(gi);
				}
			}

		} catch (JSONException e) {
			// Parsing stops at the first failure; fields set before it keep their new values and
			// later ones keep their old ones.
			e.printStackTrace();
		}
	}

	// re-order gallery
	public void sortGallery() {
		// Builds a new list by taking, for i = 0, 1, 2 and so on, the first remaining item whose
		// index equals i. With indexes 2, 0, 2 the result is 0 and then the first 2, and the
		// second 2 is left over.
		ArrayList<GalleryItem> list = new ArrayList<GalleryItem>();

		if (galleryList != null) {
			int i = 0;
			while (galleryList.size() > 0) {
				for (GalleryItem gi : galleryList) {
					if (gi.getIndex() == i) {
						list.add(gi);
						// The removal during the for-each is followed at once by break, so the
						// iterator is not advanced again and no ConcurrentModificationException
						// arises.
						galleryList.remove(gi);
						break;
					}
				}
				// Caps the search at i = 5000, so items whose index never matches end the loop:
				// duplicates, negatives or indexes above 5000. They are then appended in their
				// current order.
				if (++i > 5000) // check for deadloop
					break;
			}
			list.addAll(galleryList);
		}

		// The old list object is left emptied of the moved items, and isUpdate is not changed.
		this.galleryList = list;
	}
	
	public JSONObject getModel() throws JSONException{
		JSONObject jo = new JSONObject();
		// Exp and charm values, hide_trial and the format strings are not written. Values go
		// through getters, so an avatar without an http prefix becomes the default address.
		jo.put("loverid", getLoverid());
		jo.put("avatar", getAvatarUrl());
		jo.put("nickname", getNickname());
		jo.put("audio_desc", getDescAudioUrl());
		jo.put("audio_sec", getDescAudioDuration());
		jo.put("txt_desc", getDescText());
		jo.put("detail_desc", getIntroText());
		jo.put("detail_info_img", getIntroImg());
		jo.put("category", getCategory());
		jo.put("show_location", getShowLocation());
		jo.put("hideme", getInService());
		jo.put("detail_info", getDetail());
		jo.put("charges", getCharge());
		jo.put("image_list", getGallery());
		return jo;
	}

	public JSONObject getDetail() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("attach_img", getOtherImg());
		jo.put("gender", getGender());
		jo.put("birthday", getBirthday());
		jo.put("blood_type", getBloodType());
		jo.put("job", getRole());
		jo.put("department", getOrganization());
		jo.put("location", getLocation());
		jo.put("interests", getInterests());
		// show_custom_info is written as a string, e.g. 1 becomes "1", while gender stays numeric.
		jo.put("show_custom_info", "" + getShowCustomInfo());
		jo.put("custom_info", getCustomInfo());
		// lover_time is filled from getCustomInfo, so it carries the same value as custom_info.
		jo.put("lover_time",getCustomInfo());
		return jo;
	}
	
	public JSONArray getCharge() throws JSONException {
		JSONArray js = new JSONArray();
		for (ChargeItem vo : chargeList) {
			// Only items with isChecked true are written, so an unchecked charge is dropped from
			// getModel's output.
			if (vo.isChecked()) {				
				js.put(vo.toJSONObject());
				}
			}
		
		return js;
	}

	public JSONArray getGallery() throws JSONException {
		JSONArray js = new JSONArray();
		for (GalleryItem vo : galleryList)
			js.put(vo.toJSONObject());
		return js;
	}
	
	/**
	 * Same conversion as getGallery() but for a list supplied by the caller, leaving galleryList
	 * untouched.
	 */
	public JSONArray getGallery (ArrayList<GalleryItem> list) throws JSONException {
		JSONArray js = new JSONArray();
		for (GalleryItem vo : list)
			js.put(vo.toJSONObject());
		return js;
	}	
	
	public void updateFlag() {
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
		isUpdate = true;
	}

	public String getAvatarUrl() {
	
		// A null value, or one not starting with http such as a bare file name, is replaced by a
		// fixed default avatar address.
		if (avatarUrl != null && avatarUrl.startsWith("http"))
			return avatarUrl;
		else
			// default avatar image
			return "http://cdn.example/default_avatar";

	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
		isUpdate = true;
	}


	public String getDescText() {
		return descText;
	}

	public void setDescText(String descText) {
		this.descText = descText;
		isUpdate = true;
	}

	public String getDescAudioUrl() {
		return descAudioUrl;
	}

	public void setDescAudioUrl(String descAudioUrl) {
		this.descAudioUrl = descAudioUrl;
		isUpdate = true;
	}

	public int getDescAudioDuration() {
		return descAudioDuration;
	}

	public void setDescAudioDuration(int descAudioDuration) {
		this.descAudioDuration = descAudioDuration;
		isUpdate = true;
	}


	public String getIntroText() {
		return introText;
	}

	public void setIntroText(String introText) {
		this.introText = introText;
		isUpdate = true;
	}

	public String getIntroImg() {
		return introImg;
	}

	public void setIntroImg(String introImg) {
		this.introImg = introImg;
		isUpdate = true;
	}

	public String getFormatCategory() {
		return formatCategory;
	}

	public void setFormatCategory(String formatCategory) {
		this.formatCategory = formatCategory;
		isUpdate = true;
	}
	public String getFormatInterests() {
		return formatInterests;
	}

	public void setFormatInterests(String formatInterests) {
		this.formatInterests = formatInterests;
		isUpdate = true;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getShowLocation() {
		return showLocation;
	}

	public void setShowLocation(int showLocation) {
		this.showLocation = showLocation;
		isUpdate = true;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBloodType() {
		return bloodtype;
	}

	public void setBloodType(String bloodType) {
		this.bloodtype = bloodType;
		isUpdate = true;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
		isUpdate = true;
	}

	public String getRole() {
		// "-1" and null both come back as an empty string, so getDetail writes job as empty for
		// them.
		if (role != null && !role.equals("-1"))
			return role;
		else
			return "";
	}

	public void setRole(String role) {
		this.role = role;
		isUpdate = true;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String orgnization) {
		this.organization = orgnization;
		isUpdate = true;
	}

	public String getOtherImg() {
		return otherImg;
	}

	public void setOtherImg(String otherImg) {
		this.otherImg = otherImg;
		isUpdate = true;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
		isUpdate = true;
	}

	public int getShowCustomInfo() {
		return showCustomInfo;
	}

	public void setShowCustomInfo(int showCustomInfo) {
		this.showCustomInfo = showCustomInfo;
		isUpdate = true;
	}

	public ArrayList<GalleryItem> getGalleryList() {
		return galleryList;
	}

	public void setGalleryList(ArrayList<GalleryItem> gallery) {
		this.galleryList = gallery;
		isUpdate = true;
	}

	public ArrayList<ChargeItem> getChargeList() {
		return chargeList;
	}

	public void setChargeList(ArrayList<ChargeItem> chargeList) {
		this.chargeList = chargeList;
		this.formatPriceItems=UnclassifiedTools.priceItemsToString(chargeList);
		isUpdate = true;
	}
	
	

	public String getFormatPriceItems() {
		return formatPriceItems;
	}

	public int getInService() {
		return inService;
	}

	public void setInService(int inService) {
		this.inService = inService;
		isUpdate = true;
	}

	public int getExp_points() {
		return exp_points;
	}

	public void setExp_points(int exp_points) {
		this.exp_points = exp_points;
	}

	public int getExp_title() {
		return exp_title;
	}

	public void setExp_title(int exp_title) {
		this.exp_title = exp_title;
	}

	public int getCharm_points() {
		return charm_points;
	}

	public void setCharm_points(int charm_points) {
		this.charm_points = charm_points;
	}

	public int getCharm_title() {
		return charm_title;
	}

	public void setCharm_title(int charm_title) {
		this.charm_title = charm_title;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
		isUpdate = true;
	}

	public int getHide_trial() {
		return hide_trial;
	}

	public void setHide_trial(int hide_trial) {
		this.hide_trial = hide_trial;
		isUpdate = true;
	}


	//得到标准的推荐价格
	public ArrayList<ChargeItem> getStandardChargeItems(ArrayList<ChargeItem> list) {
		// Starts from the defaults of creatRecommendList. A 15m, 30m or 1h item replaces the
		// default at slot 0, 1 or 2, and a 1d item replaces slot 4. Other unit/count pairs are
		// ignored, and a later match for the same slot wins. A null time unit throws
		// NullPointerException from the string switch.
		ArrayList<ChargeItem> recommendList = creatRecommendList();

		// Example: for a 30m item and a 2h item, slot 1 becomes the given 30m item and slot 3
		// keeps the default 2h entry priced 800, since the 2h and 7d slots are never replaced.
		// Matches are stored by reference, not copied.
		for(ChargeItem ci : list) {

			switch (ci.getTimeUnit()) {
				case "m":
					switch (ci.getTimeUnitCount()) {
						case 15:
							recommendList.set(0, ci);
							break;
						case 30:
							recommendList.set(1, ci);
							break;
					}
					// Ends the minute case so control does not fall through into the hour case.
					break;
				case "h":
					switch (ci.getTimeUnitCount()) {
						case 1:
							recommendList.set(2, ci);
							break;
					}
					break;
				case "d":
					switch (ci.getTimeUnitCount()) {
						case 1:
							recommendList.set(4, ci);
							break;
					}
			}
		}

		return recommendList;
	}

	/**
	 * Builds six new default items in ascending duration: 15m at 100, 30m at 200, 1h at 400, 2h at
	 * 800, 1d at 1500 and 7d at 10000. getStandardChargeItems relies on this slot order.
	 */
	public ArrayList<ChargeItem> creatRecommendList() {
		ArrayList<ChargeItem> priceList = new ArrayList<ChargeItem>();
		ChargeItem chargeItem1 = new ChargeItem();
		chargeItem1.setPrice(100);
		chargeItem1.setTimeUnitCount(15);
		chargeItem1.setTimeUnit("m");
		priceList.add(chargeItem1);
		ChargeItem chargeItem2 = new ChargeItem();
		chargeItem2.setPrice(200);
		chargeItem2.setTimeUnitCount(30);
		chargeItem2.setTimeUnit("m");
		priceList.add(chargeItem2);

		ChargeItem chargeItem3 = new ChargeItem();
		chargeItem3.setPrice(400);
		chargeItem3.setTimeUnitCount(1);
		chargeItem3.setTimeUnit("h");
		priceList.add(chargeItem3);

		ChargeItem chargeItem4 = new ChargeItem();
		chargeItem4.setPrice(800);
		chargeItem4.setTimeUnitCount(2);
		chargeItem4.setTimeUnit("h");
		priceList.add(chargeItem4);

		ChargeItem chargeItem5 = new ChargeItem();
		chargeItem5.setPrice(1500);
		chargeItem5.setTimeUnitCount(1);
		chargeItem5.setTimeUnit("d");
		priceList.add(chargeItem5);

		ChargeItem chargeItem6 = new ChargeItem();
		chargeItem6.setPrice(10000);
		chargeItem6.setTimeUnitCount(7);
		chargeItem6.setTimeUnit("d");
		priceList.add(chargeItem6);
		return priceList;
	}

}
