/*
 * Holds the lover's own editable profile. `initWithJsonObject` loads it from JSON through setters,
 * and `getJsonObject` writes it back under the same keys. Photos, charges and channels are each
 * kept twice: as a raw `JSONArray` and as a parsed item list. The setters keep the two forms in
 * step: `setPhotos`/`setPhotosItems` convert between them, and `getCharges` rebuilds the raw
 * charges from the parsed items. Most setters raise the public `isUpdate` flag to mark an edit.
 * Loading resets that flag at the end, so only changes made after loading count as edits.
 */
package com.talrivan.lover.model;

import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.model.result.GallerySortByIndex;
import com.talrivan.lover.model.vo.BaseVO;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.tag.TagUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoverInfoModel extends BaseVO {
	private int id;
	private int loverId;
	private int gender;
	private String phone;
	private String avatar;
	private String nickname;
	private String birthday = "";
	private String location; 
	private int status;
	/**
	 * Written only through `setComplete`; `initWithJsonObject` never sets it.
	 */
	private int complete; 
	private String interests;
	private String job;
	private String remarks;
	private String loversign; 
	private JSONArray photos = new JSONArray();
	private JSONArray charges;
	private ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
	private int hideTrial;
	private int chargeStatus;
	private int reviewStatus; 
	private int priors;

	private String audioUrl;
	private int audioSec;

	private String formatGender;
	private String formatInterests;
	private String formatCharges;

	public int getComplete() {
		return complete;
	}
	public String getFormatGender() {
		return formatGender;
	}

	public String getFormatCharges() {
		return formatCharges;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	/**
	 * Set to true by the setters for fields the user can edit, and set back to false at the end of
	 * `initWithJsonObject`. `setGender`, `setPhone`, `setAudioSec`, `setChargeStatus`,
	 * `setReviewStatus`, `setPriors`, `setLoverId`, `setChannels` and `setPhotos` leave it
	 * unchanged.
	 */
	public Boolean isUpdate = false;

	protected ArrayList<GalleryItem> photosItems;

	public ArrayList<GalleryItem> getPhotosItems() {
		return photosItems;
	}

	public void setPhotosItems(ArrayList<GalleryItem> photosItems) {
		// Rebuilds the raw `photos` array from the given items in list order. If one item fails to
		// convert, the items converted before it are kept and the rest are dropped.
		this.photosItems = photosItems;
		JSONArray nJson = new JSONArray();
		try {
			for (GalleryItem galleryItem : photosItems) {
				nJson.put(galleryItem.toJSONObject());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.photos = nJson;
		isUpdate = true;
	}
	private ArrayList<ChargeItem> chargeItems;
	
	public ArrayList<ChargeItem> getChargeItems() {
		return chargeItems;
	}

	/**
	 * Drops every item whose id is -1 and computes `formatCharges` from the items that remain, so
	 * the text always matches the stored list.
	 */
	public void setChargeItems(ArrayList<ChargeItem> chargeItems) {
		ArrayList<ChargeItem> tmp = new ArrayList<ChargeItem>();
		for(ChargeItem vo : chargeItems){
			if(vo.getItem_id() != -1){
				tmp.add(vo);
			}
		}
		this.chargeItems = tmp;
		formatCharges = UnclassifiedTools.priceItemsToString(tmp);
		isUpdate = true;
	}

	public LoverInfoModel() {
		super();
		// 初始化加上全频道
		ChannelItem item = new ChannelItem();
		// The default channel has id 1 and status 1, so a new model has one channel before any
		// data is loaded; `setChannels` replaces the whole list.
		item.setId(1);
		item.setStatus(1);
		channels.add(item);
		
		chargeItems = new ArrayList<ChargeItem>();
		photosItems = new ArrayList<GalleryItem>();
	}

	@Override
	public void initWithJsonObject(JSONObject data) {
		// The order matters: `hideTrial` is set before `setCharges` because `setCharges` uses it
		// to tick or untick the trial item.
		setLoverId(parseValue(data, loverId, "id"));
		setGender(parseValue(data, gender, "gender"));
		setPhone(parseValue(data, phone, "phone_num"));
		setNickname(parseValue(data, nickname, "nickname"));
		setAvatar(parseValue(data, avatar, "avatar"));
		setBirthday(parseValue(data, birthday, "birthday"));
		setLoversign(parseValue(data, loversign, "sign"));
		setJob(parseValue(data, job, "job"));
		setRemarks(parseValue(data, remarks, "remarks"));
		setLocation(parseValue(data, location, "location"));
		setAudioUrl(parseValue(data, audioUrl, "audio_url"));
		setAudioSec(parseValue(data, audioSec, "audio_sec"));
		setHideTrial(parseValue(data, hideTrial, "hide_trial"));
		setStatus(parseValue(data, status, "status"));
		setInterests(parseValue(data, interests, "interests"));
		setPhotos(parseValue(data, photos, "photos"));
		setChannels(parseValue(data, "channels"));
		setChargeStatus(parseValue(data, chargeStatus, "charge_status"));
		setCharges(parseValue(data, charges, "charges"));
		setReviewStatus(parseValue(data, reviewStatus, "in_channelv"));
		setPriors(parseValue(data, priors, "priors"));
		// The setters above have raised `isUpdate`, so it is reset here; otherwise a freshly
		// loaded profile would look edited.
		isUpdate = false;

		// Every load stores the lover id and nickname in the app-wide `AppDataHelper`.
		AppDataHelper.getInstance().saveUID(loverId);
		AppDataHelper.getInstance().saveNickname(nickname);
	}
	
	/**
	 * Uses the same keys that `initWithJsonObject` reads. "in_channelv" is written from
	 * `reviewStatus`, and "charges" comes from `getCharges`, which rebuilds it from the checked
	 * items.
	 */
	@Override
	public JSONObject getJsonObject(){
		JSONObject object = new JSONObject();
		try {
			object.put("id", getLoverId());
			object.put("gender", getGender());
			object.put("phone_num", getPhone());
			object.put("nickname", getNickname());
			object.put("avatar", getAvatar());
			object.put("birthday", getBirthday());
			object.put("sign", getLoversign());
			object.put("job", getJob());
			object.put("remarks", getRemarks());
			object.put("location", getLocation());
			object.put("audio_url", getAudioUrl());
			object.put("audio_sec", getAudioSec());
			object.put("hide_trial", getHideTrial());
			object.put("status", getStatus());
			object.put("interests", getInterests());
			object.put("photos", getPhotos());
			object.put("channels", getJsonArrayChannels());
			object.put("charge_status", getChargeStatus());
			object.put("charges", getCharges());
			object.put("in_channelv", getReviewStatus());
			object.put("priors", getPriors());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}

	public int getPriors() {
		return priors;
	}

	public void setPriors(int priors) {
		this.priors = priors;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getChargeStatus() {
		return chargeStatus;
	}

	public void setChargeStatus(int chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	public int getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
		// Gender 0 maps to "男" and any other value to "女".
		formatGender = (gender == 0) ? "男" : "女";
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
		isUpdate = true;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
		isUpdate = true;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
		isUpdate = true;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		isUpdate = true;
	}

	public String getInterests() {
		return interests;
	}

	public void setInterests(String interests) {
		this.interests = interests;
		// `formatInterests` is recomputed only for non-empty text, so setting null or "" keeps the
		// previous formatted value.
		if (interests != null && !interests.equals("")) {
			formatInterests = TagUtil.tagPasrse(interests);
		}
		isUpdate = true;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
		isUpdate = true;
	}

	public ArrayList<ChannelItem> getChannels() {
		return channels;
	}

	/**
	 * Writes only the id and status of each channel. A channel that fails to convert is left out
	 * of the result.
	 */
	public JSONArray getJsonArrayChannels() {
		JSONArray jsonArray = new JSONArray();
		ArrayList<ChannelItem> list = getChannels();
		for (ChannelItem item : list) {
			JSONObject object = new JSONObject();
			try {
				object.put("id", item.getId());
				object.put("status", item.getStatus());
				jsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray;
	}
	/**
	 * An entry that fails to parse is left out, so the result can be shorter than the input. The
	 * default channel from the constructor is always replaced.
	 */
	public void setChannels(JSONArray channels) {
		int len = channels.length();
		ArrayList<ChannelItem> tmp = new ArrayList<ChannelItem>();
		for (int i = 0; i < len; i++) {
			ChannelItem item = new ChannelItem();
			try {
				item.initWithJsonObject(channels.getJSONObject(i));
				tmp.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.channels = tmp;
	}
	
	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
		isUpdate = true;
	}

	public JSONArray getPhotos() {
		return photos;
	}

	public void setPhotos(JSONArray photos) {
		this.photos = photos;
		// Unlike `setChannels`, an item that fails to parse is still added, with whatever fields
		// it had set before the failure.
		photosItems = new ArrayList<GalleryItem>();
		for (int i = 0; i < photos.length(); i++) {
			GalleryItem gi = new GalleryItem();
			try {
				gi.initWithJsonObject(photos.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			photosItems.add(gi);
		}
		if (photosItems.size() > 1) {
			// This is a JVM-wide system property. On JDKs that honor it, sorting uses the older
			// merge sort, which does not throw when a comparator breaks its contract. Any other
			// exception from the sort is caught, and the list stays in JSON order.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			try {
			Collections.sort(photosItems, new GallerySortByIndex());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		for(GalleryItem vo : photosItems){
			LogUtils.e(vo.toString());
		}
	}

	public int getHideTrial() {
		return hideTrial;
	}

	public void setHideTrial(int hideTrial) {
		this.hideTrial = hideTrial;
		isUpdate = true;
	}
	public String getLoversign() {
		return loversign;
	}

	public void setLoversign(String loversign) {
		this.loversign = loversign;
		isUpdate = true;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
		isUpdate = true;
	}

	public int getAudioSec() {
		return audioSec;
	}

	public void setAudioSec(int audioSec) {
		this.audioSec = audioSec;
	}

	public String getFormatInterests() {
		return formatInterests;
	}

	public void setFormatInterests(String formatInterests) {
		this.formatInterests = formatInterests;
	}

	/**
	 * Rebuilds `charges` from the items that are checked and whose id is not -1, and overwrites
	 * the stored array. The raw array given to `setCharges` is therefore replaced the first time
	 * this is called.
	 */
	public JSONArray getCharges() {
		JSONArray aJson = new JSONArray();
		try {
			for(ChargeItem vo : getChargeItems()){
				if(vo.isChecked()
						&&vo.getItem_id() != -1){
					aJson.put(vo.toJSONObject());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		charges = aJson;
		return charges;
	}

	/**
	 * Builds the parsed list with the trial item first, then one item for each JSON entry with ids
	 * 1, 2, 3 in order. For example, two entries give [trial, item 1, item 2] before
	 * `setChargeItems` filters the list.
	 */
	public void setCharges(JSONArray charges) {
		this.charges = charges;
		ArrayList<ChargeItem> list = new ArrayList<ChargeItem>();
		ChargeItem item = AppDataHelper.getInstance().loverManager.getTrialItem();
		// The trial item is checked when `hideTrial` is 0 and unchecked for any other value.
		item.setIsChecked(hideTrial == 0 ? true : false);
		list.add(item);
		ChargeItem ci = null;
		// A null `charges` array skips the loop, so the list holds only the trial item.
		for (int i = 0; charges != null && i < charges.length(); i++) {
			ci = new ChargeItem();
			ci.setItem_id(i+1);
			try {
				ci.initWithJsonObject(charges.getJSONObject(i));
				// A price of 0 in the data is replaced with 100. The same default is applied when
				// parsing the item threw before its price was set.
				if(ci.getPrice() == 0){
					ci.setPrice(100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.add(ci);
		}
		setChargeItems(list);
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
		isUpdate = true;
	}

	public int getLoverId() {
		return loverId;
	}

	public void setLoverId(int loverId) {
		this.loverId = loverId;
	}


}
