/*
 * Shows a horizontally scrolling row of tab labels in which one item at a time is highlighted with
 * a selected background. addItem appends items to the inner row llContent, which init creates.
 * Each item's wrapper sends clicks to this view's onClick. onClick finds the item's position,
 * moves the highlight and notifies the listener. currentIndex holds the selected position. The
 * first item added is selected at once, so a listener registered after that first addItem never
 * hears about it.
 */
package com.talrivan.lover.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.utils.DisplayUtil;

/**
 * 带有水平滑动块的Tab的实现
 */
public class LXCategoryView extends HorizontalScrollView implements View.OnClickListener {

	/**
	 * -1 means no item is selected yet.
	 */
	private int currentIndex = -1;// 记录当前下标

	/**
	 * 显示数据模型的LinearLayout
	 */
	LinearLayout llContent;

	LXCategorySelectedListener mSelectedListener;

	public LXCategoryView(Context context) {
		super(context);
		init();
	}

	public LXCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LXCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * 给HorizontalScrollView添加一个Item，名称超过5个字符时截断
	 * 
	 * @param itemName
	 *            : 显示的名称，为null时不添加
	 */
	public void addItem(String itemName) {
		// Converted once to pixels and used for both the wrapper padding and, doubled, the text
		// padding.
		int PADDING_DIP = DisplayUtil.px(5);
		if (itemName != null) {
			// A seven-character name, for example, is cut to its first five characters.
			if (itemName.length() > 5) {
				itemName = itemName.substring(0, 5);
			}

			LinearLayout llItem = new LinearLayout(getContext());
			llItem.setPadding(PADDING_DIP, 0, PADDING_DIP, 0);
			llItem.setGravity(Gravity.CENTER);
			llItem.setClickable(true);
			llItem.setOnClickListener(this);

			TextView tvItem = new TextView(getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.px(30));
			tvItem.setLayoutParams(params);
			tvItem.setGravity(Gravity.CENTER);
			tvItem.setPadding(PADDING_DIP * 2, 0, PADDING_DIP * 2, 0);
			tvItem.setSingleLine(true);
			tvItem.setMaxWidth(DisplayUtil.px(80));
			tvItem.setTextSize(14);
			tvItem.setTextColor(getResources().getColor(
					R.color.text_red_category));
			tvItem.setText(itemName);

			llItem.addView(tvItem);

			llContent.addView(llItem);
			// 选中第一项
			int index = llContent.indexOfChild(llItem);
			if (index == 0)
				onClick(llItem);
		}
	}

	/**
	 * Moves the highlight without notifying the listener. An index that is not below the child
	 * count is ignored.
	 */
	public void setSelectedItem(int index) {
		if (index < llContent.getChildCount()) {
			refreshItemUI(currentIndex, -1);
			currentIndex = index;
			refreshItemUI(currentIndex, R.drawable.category_selected_bg);
		}
	}

	/**
	 * 设置分类点击监听事件
	 * 
	 * @param selectedListener
	 */
	public void setCategorySelectedListener(
			LXCategorySelectedListener selectedListener) {
		this.mSelectedListener = selectedListener;
	}

	/**
	 * 初始化默认参数
	 */
	private void init() {
		llContent = new LinearLayout(getContext());
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		llContent.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llContent.setLayoutParams(params);
		// The row is the scroll view's single child, and every item goes into it rather than into
		// the scroll view.
		addView(llContent);
	}

	@Override
	public void onClick(View v) {
		// 从llContent中判断当前点击的位置
		int index = llContent.indexOfChild(v);
		// Clicking the already selected item does nothing, so the listener fires only when the
		// selection changes.
		if (llContent.getChildCount() > 0 && index != currentIndex) {
			if (currentIndex > -1) {
				refreshItemUI(currentIndex, -1);
			}
			currentIndex = index;
			refreshItemUI(currentIndex, R.drawable.category_selected_bg);

			if (mSelectedListener != null) {
				mSelectedListener.onLXCategoryItemSelected(index);
			}
		}
	}

	/**
	 * 刷新条目背景，resid小于0时恢复默认不选中样式
	 * 
	 * @param index
	 */
	private void refreshItemUI(int index, int resid) {
		// Each item is a LinearLayout wrapper whose first child is the TextView, and the highlight
		// goes on the TextView's background.
		LinearLayout ll = (LinearLayout) llContent.getChildAt(index);
		TextView tvTempItem = (TextView) ll.getChildAt(0);
		
		// A negative resid clears the background to fully transparent.
		if(resid < 0){
			tvTempItem.setBackgroundColor(Color.parseColor("#00000000"));
		}else{
			tvTempItem.setBackgroundResource(resid);
		}
		tvTempItem.setGravity(Gravity.CENTER);
		tvTempItem.invalidate();
	}

	/**
	 * 分类点击监听
	 */
	public interface LXCategorySelectedListener {
		void onLXCategoryItemSelected(int index);
	}
}
