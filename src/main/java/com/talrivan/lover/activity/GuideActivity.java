/*
 * Shows three full-screen guide images in a vertically swiping pager. moveToNext scrolls to a
 * given page with a 600 ms animation, and moveToNextActivity opens AppStartActivity. Both methods
 * are public so that other objects can drive the guide.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.GuidePageAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.widget.viewpager.VerticalViewPager;
import com.talrivan.lover.widget.viewpager.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private VerticalViewPager guide_view_pager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		guide_view_pager = (VerticalViewPager) findViewById(R.id.guide_view_pager);
		
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.guide_page1);
		list.add(R.drawable.guide_page2);
		list.add(R.drawable.guide_page3);
		
		
		GuidePageAdapter adapter = new GuidePageAdapter(this, list);
		guide_view_pager.setAdapter(adapter);
	}
	public void moveToNext(final int position) {
		// A new scroller is installed on every call, before setCurrentItem, so the animated jump
		// uses the 600 ms duration.
		initViewPagerScroll(guide_view_pager, 600);
		guide_view_pager.setCurrentItem(position, true);
	}
	// Replaces the pager's scroller via reflection to control the page scroll duration
	public void initViewPagerScroll(VerticalViewPager viewPager, int time) {
		try {
			// Swaps the private mScroller field by reflection. If that fails, the exception is
			// only printed and the pager keeps its default scroll speed.
			Field mScroller = VerticalViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller mScroller2 = new ViewPagerScroller(this);
			mScroller2.setScrollDuration(time);
			mScroller.set(viewPager, mScroller2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void moveToNextActivity() {
		Intent intent = new Intent(this, AppStartActivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack.
		finish();
	}

	@Override
	public void onBackPressed() {

		// Back does nothing, so the back key never closes the guide.
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
