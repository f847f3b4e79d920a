/*
 * IView contract that shows a list of SquareGuestItem entries and can refresh it.
 */
package com.talrivan.lover.views;

import com.talrivan.lover.model.SquareGuestItem;

import java.util.List;

/**
 * 黑名单
 */
public interface IBlackListView extends IView{
	void showList(List<SquareGuestItem> list);
	void refreshList();
}
