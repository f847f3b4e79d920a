/*
 * IView contract that fills a grid from LabelModel items and can show a dialog.
 */
package com.talrivan.lover.views;

import com.talrivan.lover.model.LabelModel;

import java.util.List;

public interface IUserTalkObjectivesView extends IView {
	void initHobbiesGrid(List<LabelModel> items);

	void showDialog();
}
