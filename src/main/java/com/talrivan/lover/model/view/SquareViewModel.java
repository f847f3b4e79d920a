/*
 * Holds the guest list for a square screen; it starts as an empty list, so it can be iterated
 * before setGuestList replaces it.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.SquareGuestItem;

import java.util.ArrayList;
import java.util.List;

public class SquareViewModel extends BaseViewModel{
	
	List<SquareGuestItem> guestList = new ArrayList<SquareGuestItem>();

	public List<SquareGuestItem> getGuestList() {
		return guestList;
	}

	public void setGuestList(List<SquareGuestItem> guestList) {
		this.guestList = guestList;
	}
	
}
