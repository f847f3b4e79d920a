/*
 * Lifecycle contract for managers: initialise, load data through a RequestHandler, clear.
 */
package com.talrivan.lover.manager;

import com.talrivan.lover.utils.interfaces.RequestHandler;

public interface IManager {

	void onInit(); //初始化方法
	
	void loadData(RequestHandler handler);
	
	void clear();
}
