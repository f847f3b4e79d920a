package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.utils.connection.callback.ViewCallBack;

/**
 * Paging is offset/limit. realIsLover picks the side (0 guest, 1 lover) whose comments are
 * returned through the callback.
 */
public interface CommentListManagerInterface {
	/**
	 * 查询订单列表
	 * @param offset
	 * @param limit
	 * @param realIsLover   0:guest 1:lover
	 * @param callBack
	 */
	void query(int offset, int limit, int realIsLover, ViewCallBack callBack);

	/**
	 * 评论回复
	 */
	void reply();

	/**
	 * 根据环信账号查询评论
	 * @param otherEmobId
	 * @param realIsLover
	 * @param offset
	 * @param callBack
	 */
	void queryByEasemob(String otherEmobId, int realIsLover, int offset,
			ViewCallBack callBack);
}
