/*
 * Adds one callback, completeReport, to the IView contract for the chat screen.
 */
package com.talrivan.lover.views;

public interface IChatView extends IView {
	public void completeReport();
}
