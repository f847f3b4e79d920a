/*
 * Builds the data for a list screen: a fixed set of labelled tabs, a flat lover list, and category
 * items cut into pages of five for a top strip. All three lists are non-null from construction.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.LoverListItem;

import java.util.ArrayList;
import java.util.List;

public class LoverListViewModel extends BaseViewModel{
	List<List<CategoryViewItem>> topList = new ArrayList<List<CategoryViewItem>>();
	List<TypeItem> typeList = new ArrayList<TypeItem>();
	List<LoverListItem> loverList = new ArrayList<LoverListItem>();
	public static final int topSize = 5;
	/**
	 * Adds nine tabs in a fixed order; their codes repeat (5 and 4 each appear twice), so a lookup
	 * by code can match more than one tab.
	 */
	public LoverListViewModel()
	{
		typeList.add(new TypeItem("在线",5));
		typeList.add(new TypeItem("魅力榜",4));
		typeList.add(new TypeItem("获赞榜",6));
		typeList.add(new TypeItem("新人",2));
		typeList.add(new TypeItem("我的关注",3));
		
		typeList.add(new TypeItem("当前在线",5));
		typeList.add(new TypeItem("最新注册",7));
		typeList.add(new TypeItem("财富榜",4));
		typeList.add(new TypeItem("我的粉丝",8));
	}
	
	public void setCategoryList(List<CategoryViewItem> categoryList)
	{
		// Clears in place, so a list obtained earlier from getTopList is emptied too, unless
		// setTopList has since swapped it.
		topList.clear();
		// Empty input keeps -1, so the loop below runs zero times and topList stays empty.
		int pageCount = -1;
		if( categoryList.size() > 0 )
		{
			// Ceiling division: 12 items give 12/5 = 2 with remainder 2, so pageCount becomes 3.
			pageCount = categoryList.size()/topSize  ;
			if( categoryList.size() % topSize != 0)
				pageCount++;
		}
		for( int i = 0 ; i < pageCount ; i++ )
		{
			List<CategoryViewItem> tmpList = new ArrayList<CategoryViewItem>();
			for( int j = i * topSize; j <= (i+1) * topSize -1 ; j++ )
			{
				// Keeps the last page short: for 12 items, page 3 covers indexes 10 to 14, but
				// only 10 and 11 exist.
				if( j <= categoryList.size() - 1)
				{
					tmpList.add(categoryList.get(j));
				}
			}
			topList.add(tmpList);
		}
	}
	
	
	public List<List<CategoryViewItem>> getTopList() {
		return topList;
	}
	public void setTopList(List<List<CategoryViewItem>> topList) {
		this.topList = topList;
	}
	public List<TypeItem> getTypeList() {
		return typeList;
	}
	public void setTypeList(List<TypeItem> typeList) {
		this.typeList = typeList;
	}
	public List<LoverListItem> getLoverList() {
		return loverList;
	}
	public void setLoverList(List<LoverListItem> loverList) {
		this.loverList = loverList;
	}
	
}
