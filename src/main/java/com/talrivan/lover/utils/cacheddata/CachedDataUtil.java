/*
 * Caches response strings in a local database, keyed by the MD5 of a request's JSON entity, so
 * identical request bodies share one row. saveConnection writes the content with the current time,
 * and getDataContentByRequest hashes the same way to read it back, giving null when no row exists
 * or the lookup fails. Database errors are printed and swallowed, so no method throws them to
 * callers.
 */
package com.talrivan.lover.utils.cacheddata;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.connection.LXRequest;
import com.talrivan.lover.utils.connection.LXResponse;

/**
 * 缓存到数据库的网络请求类。
 * 
 *
 */
public class CachedDataUtil {
	DbUtils db;
	
	public CachedDataUtil(Context context) {
		db = DbUtils.create(context);
	}
	
	/**
	 * 将请求的LXRequest和数据保存到数据库
	 * @param request 请求
	 * @param response 数据
	 */
	public void saveConnection(LXRequest request,LXResponse response) {
		String index = request.getJsonEntity().toString();
		
		CachedData cd = new CachedData();

		// The key is derived only from the request body, so two requests with equal JSON entities
		// read and overwrite the same cache entry.
		cd.setIndex(MD5.getMD5(index));
		cd.setContent(response.getData()); 
		// This timestamp is what deleteBefore compares against.
		cd.setLastUpdate(System.currentTimeMillis());
		
		put(cd);
		
	}

	/**
	 * 通过LXRequest获取数据
	 * @param request
	 * @return 如果有，返回数据字符串。 如果没有，返回null
	 */
	public String getDataContentByRequest(LXRequest request) {
		String index = request.getJsonEntity().toString();
		CachedData cd =  findByIndex(MD5.getMD5(index));
		return cd!=null?cd.getContent():null;
	}
	
	
	/**
	 * 通过cache index 获取数据
	 * @param index
	 * @return 数据，或者null
	 */
	private CachedData findByIndex(String index) {
		CachedData data = null;
		try {
			// Matches on the "queryindex" column and returns the first row, or null when nothing
			// matches.
			data = db.findFirst(
					Selector.from(CachedData.class).where("queryindex", "=", index));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return data;
	}
	/**
	 * 加入到Db
	 * @param cd
	 */
	private void put(CachedData cd){
		try {
			db.saveOrUpdate(cd);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 清除早于某个时间的缓存
	 * @param timeInMills 与缓存的更新时间比较的时间戳
	 */
	private void deleteBefore(long timeInMills) {
		try {
			// Rows whose lastUpdate is strictly less than the given time are removed, so a row
			// stamped exactly at that time stays.
			db.delete(Selector.from(
					CachedData.class).where("lastUpdate","<",timeInMills));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 清空缓存
	 */
	public void clear() {
		try {
			// dropDb removes the tables of the database opened in the constructor instead of
			// deleting rows one by one.
			db.dropDb();
			Debug.Print(this, "CachedData cleared");
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

}
