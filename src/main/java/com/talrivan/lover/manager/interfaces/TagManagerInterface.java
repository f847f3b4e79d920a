/*
 * Contract with three callback-based fetches (version, tag groups, search keywords) plus loadAll,
 * which takes no callback.
 */
package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public interface TagManagerInterface {
	void getVersion(ViewCallBack callBack);
	
	void getTagGroups(ViewCallBack callBack);

	void getSearchKeyWords(ViewCallBack callBack);
	
	void loadAll();
}
