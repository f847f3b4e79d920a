/*
 * IView contract for a HistoryLogVO list: shows and refreshes it, sets the title from an int id,
 * and signals pullBrushComplete.
 */
package com.talrivan.lover.views;

import com.talrivan.lover.model.vo.HistoryLogVO;

import java.util.List;

public interface IUserWalletLogView extends IView {
	void pullBrushComplete();
	void refreshList();
	void setTitleTxt(int strid);
	void showList(List<HistoryLogVO> list);
}
