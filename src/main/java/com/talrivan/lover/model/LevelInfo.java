/*
 * Parses four level values, experience and charm points and titles, from a JSON object through
 * setJO2Prop, with keys that match the field names. The fields are protected, so subclasses can
 * use them directly.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

public class LevelInfo extends BaseModel {

	protected int exp_points;
	protected int exp_title;
	protected int charm_points;
	protected int charm_title;

	public LevelInfo() {
	}

	@Override
	public void initWithJsonObject(JSONObject jo) {
		exp_points = setJO2Prop(jo, exp_points, "exp_points");
		exp_title = setJO2Prop(jo, exp_title, "exp_title");
		charm_points = setJO2Prop(jo, charm_points, "charm_points");
		charm_title = setJO2Prop(jo, charm_title, "charm_title");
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
