package com.talrivan.lover.base;

public class BaseActionModel extends BaseRootModel {
	
	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	/**
	 * Package-private, so classes in com.talrivan.lover.base can read it without the getter.
	 */
	int actionStatus;

}
