/*
 * Single-callback interface; implementers respond to showSquare by displaying the square.
 */
package com.talrivan.lover.listener;

/**
 * 显示广场
 */
public interface LoverBecomeListener {
	public void showSquare();
}
