/*
 * Lays out an adapter's items as a two-column staggered grid inside a plain LinearLayout, with no
 * view recycling. bindLinearLayout clears this view, inflates a container, creates two vertical
 * columns of half the screen width each, and deals the items out alternately. addLinearLayout
 * appends another container but puts its items into the columns saved by the last bind. For that
 * reason setAdapter and then bindLinearLayout must run before it. Each item view opens the home
 * page for its lover id when tapped.
 */
package com.talrivan.lover.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.adapters.StaggeredAdapter;
import com.talrivan.lover.model.LoverListItem;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutForListView extends LinearLayout {

	/**
	 * This is the number of columns built. The placement below uses i % 2 and list indexes 0 and
	 * 1, so it depends on exactly two columns.
	 */
	private static final int CONUM_COUNT = 2;
	private StaggeredAdapter adapter;
	private LinearLayout conum1;
	private LinearLayout conum2;
	private boolean isAdd = true;
	LayoutInflater inflater = LayoutInflater.from(getContext());

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindLinearLayout() {
		
		// setAdapter must have been called first, or adapter is null here.
		int count = adapter.getCount();// 获取总条数
		this.removeAllViews();
		// The context must be an Activity to look up the display width.
		Activity activity = (Activity) getContext();
		// Each column gets half the display width in pixels. A 720 px screen gives 360 px columns.
		int item_width = activity.getWindowManager().getDefaultDisplay()
				.getWidth()/2;// 获取分辨率宽度

		inflater = LayoutInflater.from(getContext());
		
		View waterfall_container = inflater.inflate(
				R.layout.show_item_view, null);

		// 两列的动态linearlayout
		List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < CONUM_COUNT; ++i) {
			// Both passes of the loop find the same horizontal_ll, so the two columns sit side by
			// side in one row.
			LinearLayout horizontal_ll = (LinearLayout) waterfall_container
					.findViewById(R.id.horizontal_ll);
			LinearLayout layout = new LinearLayout(getContext());
			
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(5, 10, 5, 10);
			
			layout.setLayoutParams(itemParam);
			linearLayouts.add(layout);
			horizontal_ll.addView(layout);
		}

		// One params object is shared by every item view added below. Its margins are raw pixels,
		// not dp.
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParam.leftMargin = 5;
		itemParam.rightMargin = 5;
		itemParam.bottomMargin = 10;
		itemParam.topMargin = 10;

		conum1 = linearLayouts.get(0);
		conum2 = linearLayouts.get(1);

		// 获取每一条item并分配到相应的列中
		for (int i = 0; i < count; i++) {
			
			final LoverListItem item = (LoverListItem) adapter.getItem(i);
			// Passing null as convertView makes the adapter build a fresh view for each item,
			// since nothing is recycled here.
			View v = adapter.getView(i, null, null);// 通过adapter来获得item的view

			// Columns are chosen by position only, not by item height. Items 0, 2 and 4 go left,
			// and items 1, 3 and 5 go right.
			if (i % 2 == 0) {// 根据item的自然数序列添加到每列的规则来添加
				conum1.addView(v, itemParam);
			} else {
				conum2.addView(v, itemParam);
			}
			
			// item is captured once per iteration, so each view opens the page for its own lover
			// id.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getContext(), LXLoverHomePageActivity.class);
					intent.putExtra("loverid", item.getLoverId());
					getContext().startActivity(intent);
					
				}
			});

		}

		// 这就是最外层的LinearLayout了
		this.addView(waterfall_container);

		Log.v("countTAG", "" + count);

	}
	
	public void addLinearLayout() {
		
		int count = adapter.getCount();// 获取总条数

		Activity activity = (Activity) getContext();
		int item_width = activity.getWindowManager().getDefaultDisplay()
				.getWidth()/2;// 获取分辨率宽度

		// Uses the inflater field, which is set at construction or by the last bind.
		View waterfall_container = inflater.inflate(
				R.layout.show_item_view, null);

		// 两列的动态linearlayout
		List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < CONUM_COUNT; ++i) {
			LinearLayout horizontal_ll = (LinearLayout) waterfall_container
					.findViewById(R.id.horizontal_ll);
			LinearLayout layout = new LinearLayout(getContext());
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
					item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(itemParam);
			linearLayouts.add(layout);
			horizontal_ll.addView(layout);
		}

		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParam.leftMargin = 5;
		itemParam.rightMargin = 5;
		itemParam.bottomMargin = 10;
		itemParam.topMargin = 10;

		// 获取每一条item并分配到已有的列中
		for (int i = 0; i < count; i++) {
			final LoverListItem item = (LoverListItem) adapter.getItem(i);
			View v = adapter.getView(i, null, null);// 通过adapter来获得item的view

			if (i % 2 == 0) {// 根据item的自然数序列添加到每列的规则来添加
				conum1.addView(v, itemParam);
			} else {
				conum2.addView(v, itemParam);
			}

			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getContext(), LXLoverHomePageActivity.class);
					intent.putExtra("loverid", item.getLoverId());
					getContext().startActivity(intent);
					
					
				}
			});

		}
		if (count >= 0) {
			this.addView(waterfall_container);
		}

		isAdd = false;
		Log.v("countTAG", "" + count);

	}

	/**
	 * Only stores the adapter. Nothing is drawn until bindLinearLayout or addLinearLayout runs.
	 */
	public void setAdapter(StaggeredAdapter adapter) {
		this.adapter = adapter;

	}

}
