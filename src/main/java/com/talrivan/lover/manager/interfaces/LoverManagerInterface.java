package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.model.GalleryItem;
import com.talrivan.lover.model.LoverModel;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import java.util.ArrayList;

/**
 * Network operations report through ViewCallBack. load and save move the same local model between
 * memory and disk, and getInstance hands out a copy of it.
 */
public interface LoverManagerInterface {
	/**
	 * 更新本地数据
	 * @param callBack
	 */
	public void update(ViewCallBack callBack);
	
	/**
	 * 查询数据
	 * @param callBack
	 */
	void query(ViewCallBack callBack);
	
	/**
	 * 从硬盘上读数据
	 */
	void load();
	
	/**
	 * 持久化数据到硬盘
	 */
	void save();
	
	/**
	 * 禁用超级会员
	 * @param callBack
	 */
	void cancel(ViewCallBack callBack);
	
	/**
	 * 创建超级会员
	 * @param callBack
	 */
	void create(ViewCallBack callBack);

	/**
	 * 延长会员时间
	 * @param timeUnit
	 * @param timeAmount
	 * @param callBack
	 */
	void serviceTimeExtend(String timeUnit, long timeAmount, ViewCallBack callBack);

	/**
	 * 获得本地的一份copy数据(非引用)
	 */
	LoverModel getInstance();

	/**
	 * 修改/删除图片
	 * @param galleryItems
	 * @param callBack
	 */
	void galleryImageUpdate(ArrayList<GalleryItem> galleryItems, ViewCallBack callBack);

	/**
	 * 添加图片
	 * @param op_path
	 * @param callBack
	 */
	void galleryImageAppend(String op_path, ViewCallBack callBack);
	
	/**
	 * 排序图片
	 * @param sortedObjs
	 */
	void galleryReorder(ArrayList<GalleryItem> sortedObjs, ViewCallBack callBack);

	/**
	 * 图片删除
	 * @param callBack
	 */
	void galleryImageDelete(ArrayList<GalleryItem> sortedObjs,
			ViewCallBack callBack);
	
	/**
	 * 添加条例
	 * @param after
	 * @param callBack
	 */
	void chargeItemAdd(ArrayList<ChargeItem> after,
			ViewCallBack callBack);

	/**
	 * 修改条例
	 * @param after
	 * @param callBack
	 */
	void chargeItemDelete(ArrayList<ChargeItem> after,
			ViewCallBack callBack);

}
