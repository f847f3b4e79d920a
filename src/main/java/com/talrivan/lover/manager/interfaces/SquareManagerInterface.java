/*
 * Contract with one paged query taking an is_lover flag, offset, limit and result callback.
 */
package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.utils.connection.callback.ViewCallBack;

public interface SquareManagerInterface {
	void query(int is_lover, int offset, int limit, ViewCallBack callBack) ;
}
