/*
 * Models one priced time package (time unit, unit count, price, item id) plus a selection flag,
 * filled from server JSON and written back as JSON. Parsing always marks the item as checked,
 * while serialization sends only the unit, count and price. Clone gives an independent copy,
 * because every field is a primitive or a String.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeItem extends BaseModel implements Serializable, Cloneable {

	private static final long serialVersionUID = -4283339074878956009L;

	private boolean isChecked = false; // default

	private String timeUnit;
	private int timeUnitCount;
	private int price;
	private int item_id;

	@Override
	public void initWithJsonObject(JSONObject jo) {
		// Each setJO2Prop call receives the field's current value, and its result replaces the
		// field.
		this.item_id = setJO2Prop(jo, item_id, "item_id");
		this.timeUnit = setJO2Prop(jo, timeUnit, "time_unit");
		// The count is read from unit_count and then from time_amount, and the second call gets
		// the first result as its current value; price does the same with price and then
		// item_price.
		this.timeUnitCount = setJO2Prop(jo, timeUnitCount, "unit_count");
		this.timeUnitCount = setJO2Prop(jo, timeUnitCount, "time_amount");
		this.price = setJO2Prop(jo, price, "price");
		this.price = setJO2Prop(jo, price, "item_price");

		// A parsed item is always checked, whatever it was before.
		this.isChecked = true; // always true
	}

	/**
	 * Writes the count under unit_count and the price under price, so item_id and isChecked do not
	 * reach the JSON.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("time_unit", this.getTimeUnit());
		jo.put("unit_count", this.getTimeUnitCount());
		jo.put("price", this.getPrice());
		return jo;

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

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Shallow copy through Object.clone; String fields are shared, which is harmless because
	 * Strings are immutable.
	 */
	@Override
	public Object clone() {
		ChargeItem o = null;
		try {
			o = (ChargeItem) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Null is returned only if super.clone throws.
		return o;
	}

	@Override
	public String toString() {
		// timeUnitCount is left out of this text.
		String str = "ChargeItem:{" + "itemId:" + this.getItem_id()
				+ " , timeUnit: " + this.getTimeUnit() + ", price: "
				+ this.getPrice() + " , checked: " + this.isChecked() + "}";
		return str;
	}
}
