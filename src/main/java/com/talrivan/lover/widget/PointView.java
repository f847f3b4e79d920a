/*
 * Row of dot indicators for paged ads. setTotalSize rebuilds one ImageView per page and highlights
 * the current one, and setCurrentPosition moves the highlight. The context must be an Activity,
 * because screen density is read through its window manager. That density sizes each dot at 10dp
 * with 2dp padding.
 */
package com.talrivan.lover.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrivan.lover.R;
import com.talrivan.lover.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/** 
 * 广告页点的指示器视图
 */
public class PointView extends LinearLayout {
	
	Context context;//上下文环境
	
	private int currentPosition = 0;//当前选中的点
	private int totalSize = 1;//总点数目
	List<ImageView> points;//点引用的集合
	
	private float density;//设备密度

	private int dipTwo;
	
	public PointView(Context context) {
		super(context);
		init(context);
	}

	public PointView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}
	
	public PointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		getDimension();//获取设备屏幕信息
		setGravity(Gravity.CENTER);
		points = new ArrayList<ImageView>();
		// dip2px needs the density, so getDimension must run first.
		dipTwo = DisplayUtil.dip2px(2, density);
	}
	
	/**
	 * 获取广告页点的数目
	 */
	public int getTotalSize() {
		return totalSize;
	}
	
	/**
	 * 设置广告页点的总数
	 */
	public void setTotalSize(int totalSize) {
		// The stored count is clamped to 1, but the loop uses the argument. So setTotalSize(0)
		// adds no dots, skips the highlight, and getTotalSize() still returns 1.
		this.totalSize = totalSize<1?1:totalSize;//总数至少为1
		points.clear();//清空点视图的集合
		removeAllViews();//移除点视图
		for(int i=0;i<totalSize;i++) {//重新填充点的数目
			addPoint();
		}
		if(points.size()>0) {
			// Keeps the old selection when it still fits: shrinking from 5 to 3 dots with position
			// 4 moves it to 2.
			if(currentPosition>=points.size()) {
				currentPosition = points.size()-1;
			}
			points.get(currentPosition).setImageResource(R.drawable.page_indicator_focused);
		}
	}
	
	/**
	 * 获取当前的位置
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	/**
	 * 设置当前的位置
	 */
	public void setCurrentPosition(int currentPosition) {
		// No range check: a position outside 0 to dots-1 makes points.get throw after the field
		// and all the dot images have already been changed.
		this.currentPosition = currentPosition;
		for(ImageView view : points) {
			view.setImageResource(R.drawable.page_indicator_unfocused);
		}
		points.get(this.currentPosition).setImageResource(R.drawable.page_indicator_focused);
	}
	
	/**
	 * 添加一个点的视图
	 */
	private void addPoint() {
		ImageView p = new ImageView(context);
		p.setPadding(dipTwo, dipTwo, dipTwo, dipTwo);
		p.setImageResource(R.drawable.page_indicator_unfocused);
		points.add(p);
		addView(p,new ViewGroup.LayoutParams(DisplayUtil.dip2px(10, density), DisplayUtil.dip2px(10, density)));
	}
	
	/**
	 * 获取屏幕密度
	 */
	private void getDimension() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
	}
}
