/*
 * Parses a profile JSON object into identity, description, category and level fields.
 * initWithJsonObject reads each field through setJO2Prop, in several cases from two alternative
 * keys, and the getters and setters expose the result. The fields are protected, so subclasses can
 * read and change them directly.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

public class IdentityModel extends BaseModel {

	private static final long serialVersionUID = -2618590288999404597L;
	/**
	 * Starts at 1, so getFormatGender returns the second literal unless gender is set to 0.
	 */
	protected int gender = 1;
	protected int loverid;
	protected String nickname;
	protected String avatarUrl;
	protected String descText;
	protected String descAudioUrl;
	protected int descAudioDuration;
	protected String introText;
	protected String introImg;
	protected String category;
	protected int showLocation;
	protected int inService;
	protected int exp_points;
	protected int exp_title;
	protected int charm_points;
	protected int charm_title;

	public IdentityModel() {
	}

	@Override
	public void initWithJsonObject(JSONObject jo) {
		gender = setJO2Prop(jo, gender, "gender");
		loverid = setJO2Prop(jo, loverid, "loverid");
		avatarUrl = setJO2Prop(jo, avatarUrl, "avatar");
		// For avatarUrl, nickname, descAudioDuration and category, two keys are read in turn and
		// each call receives the current value. The second key (item_avatar, lover_name,
		// audio_secs, catagory) is read last, so its result is what the field keeps.
		avatarUrl = setJO2Prop(jo, avatarUrl, "item_avatar");
		nickname = setJO2Prop(jo, nickname, "nickname");
		nickname = setJO2Prop(jo, nickname, "lover_name");
		descText = setJO2Prop(jo, descText, "txt_desc");
		descAudioUrl = setJO2Prop(jo, descAudioUrl, "audio_desc");
		descAudioDuration = setJO2Prop(jo, descAudioDuration, "audio_sec");
		descAudioDuration = setJO2Prop(jo, descAudioDuration, "audio_secs");
		introText = setJO2Prop(jo, introText, "detail_desc");

		introImg = setJO2Prop(jo, introImg, "detail_info_img");
		category = setJO2Prop(jo, category, "category");
		category = setJO2Prop(jo, category, "catagory");
		showLocation = setJO2Prop(jo, showLocation, "show_location");
		// inService is filled from the "hideme" key, not from a key of its own name.
		inService = setJO2Prop(jo, inService, "hideme");
		
		// These four level fields use the same keys as LevelInfo.
		exp_points = setJO2Prop(jo, exp_points, "exp_points");
		exp_title = setJO2Prop(jo, exp_title, "exp_title");
		charm_points = setJO2Prop(jo, charm_points, "charm_points");
		charm_title = setJO2Prop(jo, charm_title, "charm_title");
	}

	public int getGender() {
		return gender;
	}

	/**
	 * Only 0 selects the first literal; 1, 2 or any other value returns the second.
	 */
	public String getFormatGender() {
		if (gender == 0) {
			return "男";
		} else
			return "女";
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getLoverid() {
		return loverid;
	}

	public void setLoverid(int loverid) {
		this.loverid = loverid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getDescText() {
		return descText;
	}

	public void setDescText(String descText) {
		this.descText = descText;
	}

	public String getDescAudioUrl() {
		return descAudioUrl;
	}

	public void setDescAudioUrl(String descAudioUrl) {
		this.descAudioUrl = descAudioUrl;
	}

	public int getDescAudioDuration() {
		return descAudioDuration;
	}

	public void setDescAudioDuration(int descAudioDuration) {
		this.descAudioDuration = descAudioDuration;
	}

	public String getIntroText() {
		return introText;
	}

	public void setIntroText(String introText) {
		this.introText = introText;
	}

	public String getIntroImg() {
		return introImg;
	}

	public void setIntroImg(String introImg) {
		this.introImg = introImg;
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
	}

	public int getInService() {
		return inService;
	}

	public void setInService(int inService) {
		this.inService = inService;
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
}
