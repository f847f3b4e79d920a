/*
 * IView contract that shows and refreshes ChannelItem lists, reports isFinishing, and opens the
 * lover-info editor.
 */
package com.talrivan.lover.views;

import com.talrivan.lover.model.ChannelItem;

import java.util.List;

public interface ILoverJoinChanelsView extends IView {
	void showList(List<ChannelItem> list);
	void refreshList();
	boolean isFinishing();
	void startEditLoverInfo();
}
