package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.List;

/**
 * Both list overloads share the same paging arguments (cleanLimit, offset, lastId). The second
 * adds la_id and keyword filters.
 */
public interface LoverListManagerInterface {
	/**
	 * 请求数据
	 * @param cleanLimit
	 * @param offset
	 * @param lastId
	 * @param callBack
	 */
	public void list(int cleanLimit,int offset, int lastId, ViewCallBack callBack);
	
	/**
	 * 高级筛选
	 * @param cleanLimit
	 * @param offset
	 * @param lastId
	 * @param callBack
	 */
	void list(int cleanLimit,int offset, int lastId, String laId, String keyWords,ViewCallBack callBack);

	/**
	 * 获取一份非共享数据
	 */
	List<LoverListItem> getInstance();

	/**
	 * 获取缓存中的列表
	 */
	void loadCachedData(LXRequest request);

}
