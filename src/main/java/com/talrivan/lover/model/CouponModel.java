/*
 * Serializable class with two private int ids, a text string and only an empty constructor.
 */
package com.talrivan.lover.model;

import java.io.Serializable;

public class CouponModel implements Serializable {
	
	private static final long serialVersionUID = 465090494966213836L;
	private int fromUid;
	private int toUid;
	private String attachedText;
	
	public CouponModel() {
	}

}
