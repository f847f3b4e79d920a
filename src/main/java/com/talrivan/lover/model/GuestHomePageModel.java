/*
 * Parses a user profile JSON object into display fields and an optional nested order.
 * initWithJsonObject maps each JSON key to a field, several of them under different names. When an
 * "order" key is present, it parses that object into the inner UserCardOrder, which is bound to
 * this outer instance. price, time_amount and time_unit are not read from JSON here and change
 * only through their setters.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestHomePageModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	private int uid;
	private String avatar;
	private String remarkname;
	private int hideme;
	private String usersign;
	private String nickname;
	private String vip_title;
	private String rich_title;
	private long lastOnline;
	private int gender;
	private String birthday;
	private String bloodtype;
	private String role;
	private String organization;
	private String location;
	private String target;
	private String zanpercentage;
	private int trial_left;
	private UserCardOrder order;
	private int price;
	private int time_amount;
	private String time_unit;
	
	@Override
	public void initWithJsonObject(JSONObject jo) {
		uid = setJO2Prop(jo, uid, "uid");
		avatar = setJO2Prop(jo, avatar, "avatar");
		remarkname = setJO2Prop(jo, remarkname, "remarkname");
		hideme = setJO2Prop(jo, hideme, "hideme");
		usersign = setJO2Prop(jo, usersign, "usersign");
		nickname = setJO2Prop(jo, nickname, "nickname");
		vip_title = setJO2Prop(jo, vip_title, "vip_title");
		rich_title = setJO2Prop(jo, rich_title, "rich_title");
		// From here on, JSON keys differ from field names: recent_on_timestamp fills lastOnline,
		// blood_type fills bloodtype, job fills role, department fills organization and district
		// fills location.
		lastOnline = setJO2Prop(jo, lastOnline, "recent_on_timestamp");
		gender = setJO2Prop(jo, gender, "gender");
		birthday = setJO2Prop(jo, birthday, "birthday");
		bloodtype = setJO2Prop(jo, bloodtype, "blood_type");
		role = setJO2Prop(jo, role, "job");
		organization = setJO2Prop(jo, organization, "department");
		location = setJO2Prop(jo, location, "district");
		target = setJO2Prop(jo, target, "target");
		zanpercentage = setJO2Prop(jo, zanpercentage, "zanpercentage");
		trial_left = setJO2Prop(jo, trial_left, "trial_left");
		try {
			if (jo.has("order")) {
				// order is assigned before getJSONObject runs. If "order" is present but not an
				// object, the caught exception therefore leaves a non-null order with default
				// fields rather than null.
				order = new UserCardOrder();
				order.initWithJsonObject(jo.getJSONObject("order"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getUid() {
		return uid;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getRemarkname() {
		return remarkname;
	}
	public int getHideme() {
		return hideme;
	}
	public String getUsersign() {
		return usersign;
	}
	public String getNickname() {
		return nickname;
	}
	public long getLastOnline() {
		return lastOnline;
	}
	public int getGender() {
		return gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getBloodtype() {
		return bloodtype;
	}
	public String getRole() {
		// Maps both null and the string "-1" to an empty string, so callers get a non-null value
		// they can display directly.
		if(role==null||role.equals("-1"))
			return "";
		else {
			return role;
		}
	}
	public String getOrganization() {
		return organization;
	}
	public String getLocation() {
		return location;
	}
	public String getTarget() {
		return target;
	}
	public String getZanpercentage() {
		return zanpercentage;
	}
	public int getTrial_left() {
		return trial_left;
	}

	public UserCardOrder getOrder() {
		return order;
	}
	
	public String getVip_title() {
		return vip_title;
	}

	public void setVip_title(String vip_title) {
		this.vip_title = vip_title;
	}

	public String getRich_title() {
		return rich_title;
	}

	public void setRich_title(String rich_title) {
		this.rich_title = rich_title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getTime_amount() {
		return time_amount;
	}

	public void setTime_amount(int time_amount) {
		this.time_amount = time_amount;
	}

	public String getTime_unit() {
		return time_unit;
	}

	public void setTime_unit(String time_unit) {
		this.time_unit = time_unit;
	}

	/**
	 * This is an inner (non-static) class, so each instance holds a reference to the enclosing
	 * model and must be created through one, as initWithJsonObject does.
	 */
	public class UserCardOrder extends BaseModel {

		private static final long serialVersionUID = 1L;
		
		/**
		 * Starts at Integer.MIN_VALUE instead of 0, and this is the value handed to setJO2Prop as
		 * the fallback for "orderid".
		 */
		private int orderid = Integer.MIN_VALUE;
		private int order_status;
		private int trial_order;
		private long end_timestamp;
		
		public int getOrderid() {
			return orderid;
		}
		public int getOrder_status() {
			return order_status;
		}
		public int getTrial_order() {
			return trial_order;
		}
		public long getEnd_timestamp() {
			return end_timestamp;
		}
		@Override
		public void initWithJsonObject(JSONObject jo) {
			orderid = setJO2Prop(jo, orderid, "orderid");
			order_status = setJO2Prop(jo, order_status, "order_status");
			trial_order = setJO2Prop(jo, trial_order, "trial_order");
			end_timestamp = setJO2Prop(jo, end_timestamp, "end_timestamp");
		}
	}
	

}
