/*
 * Declares initial, query and update actions, each taking a BaseActionModel.
 */
package com.talrivan.lover.base;

public interface BaseActionInterface {

	// 默认动作
	public void initial(BaseActionModel actionModel);

	
	public void query(BaseActionModel actionModel);

	public void update(BaseActionModel actionModel);

}
