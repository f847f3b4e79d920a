/*
 * IView contract with one extra setter that fills the remarks content text.
 */
package com.talrivan.lover.views;

public interface IUserEditRemarksView extends IView {
	void setContentTxt(String content);
}
