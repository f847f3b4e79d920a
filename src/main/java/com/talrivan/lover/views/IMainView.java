/*
 * Extends IView and redeclares its initUI with the same signature.
 */
package com.talrivan.lover.views;

public interface IMainView extends IView{
	public void initUI();
}
