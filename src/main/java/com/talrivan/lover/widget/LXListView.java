/*
 * A ListView that only forwards the three standard constructors to the base class and declares
 * four float fields for pointer coordinates.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class LXListView extends ListView {

	/** 点击位置的坐标 */
	private float downPointX;
	private float downPointY;
	private float upPointX;
	private float upPointY;

	public LXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LXListView(Context context) {
		super(context);
	}

	public LXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
