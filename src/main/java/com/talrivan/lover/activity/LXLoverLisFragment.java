/*
 * Drives a list screen with a top pager and dot indicators, a row of five type tabs that follows
 * the outer scroll view, and a staggered list of entries, plus pull-to-refresh, a gender filter
 * sheet and a search button. Every user action edits the shared actionModel (type, gender, refresh
 * flag) and passes it to loverListAction's initial, query or update. Results come back through
 * refresh4Initial, refresh4Query and refresh4Update, each of which builds a fresh StaggeredAdapter
 * from the returned list. Views are bound in onActivityCreated, because initView needs the
 * inflated layout and the host activity. Scroll tracking starts only when refresh4Initial calls
 * onWindowFocusChanged.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.StaggeredAdapter;
import com.talrivan.lover.adapters.TopViewPagerAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseFragment;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.LoverListManager;
import com.talrivan.lover.model.action.LoverListActionModel;
import com.talrivan.lover.model.view.LoverListViewModel;
import com.talrivan.lover.model.view.TypeItem;
import com.talrivan.lover.widget.ActionSheetDialog;
import com.talrivan.lover.widget.LinearLayoutForListView;
import com.talrivan.lover.widget.LoadingBarImage;
import com.talrivan.lover.widget.MyScrollView;
import com.talrivan.lover.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LXLoverLisFragment extends BaseFragment implements View.OnClickListener, MyScrollView.OnScrollListener, BaseViewInterface, PullRefreshLayout.OnRefreshListener
 {
	 private PullRefreshLayout pullRefreshLayout;
	 private LoverListActionModel actionModel;
	 private LinearLayout lover_type_tab_ll_stop;
	 private LinearLayout lover_type_tab_ll;
	 private BaseActionInterface loverListAction;	
	 /**
	  * Holds the index of the tab being built in setMidTabView; each tab's listener keeps its own
	  * copy.
	  */
	 private int type = -1;
	 private RelativeLayout filter, search;
	 /**
	  * Looked up in the host activity rather than in this fragment's layout, so the activity must
	  * already contain it when initView runs.
	  */
	 private MyScrollView baseScrollView;	 
	 private int mScrollY = 0;
	 private LoadingBarImage loading_bar;
	 private String mStype = "";
	 /**
	  * Starts at -2, which matches no tab index (0 to 4) and not the listener default of -1.
	  * Because of this, the first tap on any tab, including the already highlighted tab 0, still
	  * sends a query.
	  */
	 private int mClick = -2;
	 private ImageView[]pointImages;		
	@Override
	protected int setContentView() 
	{
        return R.layout.scrollable_scroll_layout;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);		
		loverListAction = new LoverListManager(this);
		initView();
	}
	 private void initView()
	 {	
		 // 资源填充
		 loading_bar = (LoadingBarImage) layout.findViewById(R.id.loading_bar);
		 pullRefreshLayout = (PullRefreshLayout) layout.findViewById(R.id.pull_to_refresh);
		 pullRefreshLayout.setOnRefreshListener(this);
		 filter = (RelativeLayout) layout.findViewById(R.id.filter2);
		 filter.setOnClickListener(this);		 
		 search = (RelativeLayout) layout.findViewById(R.id.search);
		 search.setOnClickListener(this);
		 // Scroll events from this view feed onScrollTo and onScrollToBottom once
		 // onWindowFocusChanged registers the listener.
		 baseScrollView = (MyScrollView)getActivity().findViewById(R.id.scrollable_scroll);
		 //需要的action
		 actionModel = new LoverListActionModel();
		 // Initial type before any tab is tapped; StaggeredAdapter receives whatever getType
		 // returns at each refresh.
		 actionModel.setType(5);				
		 lover_type_tab_ll_stop = (LinearLayout) layout.findViewById(R.id.lover_type_tab_ll_stop);
		 lover_type_tab_ll = (LinearLayout) layout.findViewById(R.id.lover_type_tab_ll);
		 setLoadingLayout("加载中");
		 // Sends the first load; its result is expected in refresh4Initial, which hides the
		 // loading layout shown just above.
		 loverListAction.initial(actionModel);
		 baseScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		 //初始化底下类型拉条
		 setMidTabView();
	 }
		@Override
		public void onClick(View view)
		{
			switch (view.getId()) 
			{
			case R.id.search:
				Intent intent = new Intent(getActivity(),LoverSearchActivity.class);
				startActivity(intent);				
				break;
			case R.id.filter2:							
				filterLover();
				break;
			default:
				break;
			}				
		}
		private void filterLover()
		{
			new ActionSheetDialog(getActivity()).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem(getString(R.string.view_all), ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which)
								{					
									actionModel.setGender(2);
									loverListAction.query(actionModel);
									
								}
							})
					.addSheetItem(getString(R.string.view_male), ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which)
								{					
									actionModel.setGender(0);
									loverListAction.query(actionModel);
								}
							}).addSheetItem(getString(R.string.view_female), ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which)
								{						
									actionModel.setGender(1);
									loverListAction.query(actionModel);
								}
							}).show();			
		}
		@Override
		public void onScroll(int scrollY)
		{

		}
		@Override
		public void onScrollTo(int scrollY)
		{	
			mScrollY = scrollY;
			// Pins the tab row: with the placeholder's top at 400 px, any scroll up to 400 leaves
			// the row at 400, while a scroll of 600 moves it to 600, tracking the offset.
			lover_type_tab_ll.setTranslationY(Math.max(lover_type_tab_ll_stop.getTop(), scrollY));						
		}
		@Override
		public void onScrollToBottom()
		{	
			// The loading bar started here is stopped in refresh4Update.
			loading_bar.startLoading();
			loverListAction.update(actionModel);			
		}				
		@Override
		public void refresh4Query(BaseViewModel bvm)
		{
			// Passes the current time, as a locale string, as the pull layout's completion label.
			pullRefreshLayout.onComplete(new Date().toLocaleString());
			LoverListViewModel loverListViewModel = (LoverListViewModel) bvm;
			LinearLayoutForListView viewPager_show = (LinearLayoutForListView)
					layout.findViewById(R.id.show_view_pager);
			List<TypeItem> list =new ArrayList<TypeItem>();
			TypeItem typeItem = new TypeItem();
			list.add(typeItem);
			// Each query result replaces the whole list with a new adapter, built for the current
			// type, instead of appending to the old one.
			StaggeredAdapter adapter2 = new StaggeredAdapter(getActivity(), actionModel.getType(), null);
			adapter2.addItemLast(loverListViewModel.getLoverList());			
			viewPager_show.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
			viewPager_show.bindLinearLayout();

		}
		
		@Override
		public void refresh4Initial(BaseViewModel bvm)
		{
			hideLoadingLayout();	
			ViewPager viewPager = (ViewPager)layout.findViewById(R.id.top_view_pager);
			ViewGroup pointViews = (ViewGroup) layout.findViewById(R.id.pointGroup);	
			LoverListViewModel loverListViewModel = (LoverListViewModel) bvm;			
			TopViewPagerAdapter adapter = new TopViewPagerAdapter(getActivity(),loverListViewModel.getTopList(),5, this);
			// Dots are created before the adapter is set, so page 0 and the focused first dot
			// agree from the start.
			initPoints(loverListViewModel.getTopList().size(), pointViews);
			viewPager.setAdapter(adapter);			
			viewPager.setOnPageChangeListener(new PageChangeListener());
			LinearLayoutForListView viewPager_show = (LinearLayoutForListView)
					layout.findViewById(R.id.show_view_pager);
			List<TypeItem> list =new ArrayList<TypeItem>();
			TypeItem typeItem = new TypeItem();
			list.add(typeItem);			
			StaggeredAdapter adapter2 = new StaggeredAdapter(getActivity(), actionModel.getType(), null);
			adapter2.addItemLast(loverListViewModel.getLoverList());
			adapter2.notifyDataSetChanged();
			viewPager_show.setAdapter(adapter2);
			viewPager_show.bindLinearLayout();			
			
			// Fragments get no window-focus callback, so this is invoked directly once the first
			// data is laid out. Only at that point does the scroll listener get attached.
			this.onWindowFocusChanged(true);
		}
		private void setMidTabView()
		{
			LoverListViewModel model = new LoverListViewModel();
			LayoutInflater inflater = LayoutInflater.from(getActivity());				
			// Takes the first five entries of a new LoverListViewModel's type list, so that list
			// must hold at least five items.
			for(int i = 0;i<5;i++)
			{
				type = i;
				final TypeItem item = model.getTypeList().get(i);
			 	LinearLayout view = (LinearLayout) inflater.inflate(R.layout.top_type_tab_layout, null);
			 	// Zero width with weight 1 gives the five tabs equal shares of the row.
			 	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				view.setLayoutParams(params);
				TextView type_text = (TextView) view.findViewById(R.id.type_text);
				view.setOnClickListener(new OnTypeChooseListener(type,item));
				type_text.setText(item.getContent());
				lover_type_tab_ll.addView(view);
			}
			// A null item only highlights tab 0 and sends no query; the first data comes from
			// initial() in initView.
			setChosenType(0,null);
		}
		private void setChosenType(int position, TypeItem item)
		{	
			// With a non-null item, the tab's type replaces actionModel's type before the query,
			// so later updates and adapters use it too.
			if(item != null)
			{			
			    actionModel.setType(item.getType());
			    loverListAction.query(actionModel);		
			}
			for(int i = 0; i < lover_type_tab_ll.getChildCount(); i++)
			{
				TextView typeText = (TextView) lover_type_tab_ll.getChildAt(i).findViewById(R.id.type_text);
				View bottomLine = lover_type_tab_ll.getChildAt(i).findViewById(R.id.bottom_line);
				if(i == position)
				{
				   typeText.setTextColor(getResources().getColor(R.color.choose_text_tab_color));	
                   bottomLine.setVisibility(View.VISIBLE);
				}
				else
				{
					typeText.setTextColor(getResources().getColor(R.color.normal_text_tab_color));
                    bottomLine.setVisibility(View.INVISIBLE);					
				}
			}
		}		
		//初始化点个数
		private void initPoints(int size, ViewGroup pointViews)
		{
			// The array and the group are rebuilt on each call, so repeated initial loads do not
			// stack dots; a size of 0 leaves both empty.
			pointImages = new ImageView[size];
		    pointViews.removeAllViews();   
			for (int i = 0; i < size; i++)
		    {
			   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					 LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    params.setMargins(20, 0, 0, 0); 
			    params.height = (int) getResources().getDimension(R.dimen.point_height);
				params.width = (int) getResources().getDimension(R.dimen.point_height);
			    ImageView imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(5, 5)); 
				pointImages[i]=imageView;
				if (i == 0) 
				{
					pointImages[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else
				{
					pointImages[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				// The params passed here set each dot to a square of point_height with a 20 px
				// left margin.
				pointViews.addView(pointImages[i], params);
		     }		
		}

		class PageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// Leaves only the selected dot focused: with three dots and page 1 selected, dot 1
				// is focused and dots 0 and 2 are unfocused.
				for (int i = 0; i < pointImages.length; i++)
				{
					pointImages[arg0]
							.setBackgroundResource(R.drawable.page_indicator_focused);
					if(arg0 != i)
					pointImages[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

		@Override
		public void refresh4Update(BaseViewModel bvm)
		{
			pullRefreshLayout.onComplete(new Date().toLocaleString());
			LoverListViewModel loverListViewModel = (LoverListViewModel) bvm;	
			List<TypeItem> items =new ArrayList<TypeItem>();
			TypeItem topType = new TypeItem();
			items.add(topType);
			LinearLayoutForListView viewPager_show = (LinearLayoutForListView)
					layout.findViewById(R.id.show_view_pager);
			StaggeredAdapter adapter2 = new StaggeredAdapter(getActivity(), actionModel.getType(), null);
			viewPager_show.setAdapter(adapter2);
			adapter2.addItemLast(loverListViewModel.getLoverList());			
			// Update results go through addLinearLayout, while initial and query results use
			// bindLinearLayout.
			viewPager_show.addLinearLayout();
			loading_bar.finishLoading();			
		}
		

		 private class OnTypeChooseListener implements View.OnClickListener
		 {
			private int mType = -1;
			private TypeItem item;
			 
			public OnTypeChooseListener(int type, TypeItem item)
			{
				mType = type;
				this.item = item;
			}
			@Override
			public void onClick(View view) 
			{
				// A repeat tap on the current tab sends no repeat query.
				if(mClick != mType)
				{
				   setChosenType(mType, item);
				   mClick = mType;
				}
			}
		 }
		@Override
		public void onRefresh()
		{
			// Marks the query as a pull refresh before sending it with the current type and
			// gender.
			actionModel.setIsRefresh(true);
		    loverListAction.query(actionModel);			
		}
		@Override
		public void onResume()
		{
			// Clearing the last choice lets the same option open its screen again after the user
			// returns.
			mStype = "";
			super.onResume();
		}
		public void queryStype(String str)
		{
			// A call with the same string as the last one does nothing.
			if (!mStype.equals(str)) {
				mStype = str;
			// Only "速配聊天" opens a screen in this branch; "排行榜" starts nothing. Every other string
			// opens the filter result screen with a new action model that carries only that
			// string.
			if (str.equals("速配聊天") || str.equals("排行榜"))
			{
				  if(str.equals("速配聊天"))
				  {
					  Intent intent = new Intent(getActivity(),LoverMatchActivity.class);
					  startActivity(intent);
				  }
			}
			else
			{
				    Intent intent = new Intent(getActivity(),LXLoverFilterResultActivity.class);
				    LoverListActionModel actionModel_for_lover_result = new  LoverListActionModel();
					actionModel_for_lover_result.setStype(str);				
					intent.putExtra("actionModel", actionModel_for_lover_result);
					startActivity(intent);		 				  
			}
		}
	}
		//监听滚动
		public void onWindowFocusChanged(boolean hasFocus)
		{
			// The null check guards calls made before initView has assigned the scroll view.
			if(hasFocus && null != baseScrollView)
			{
				baseScrollView.setOnScrollListener(this);
				// Sizes the placeholder to the tab row so that the row has reserved space while it
				// is translated.
				lover_type_tab_ll_stop.setMinimumHeight(lover_type_tab_ll
						.getHeight());
				// This runs only at scroll offset 0. A one-shot layout listener positions the row
				// after the next layout pass and then removes itself, so it runs once.
				if (mScrollY == 0) 
				{
					baseScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener()
							{
								public void onGlobalLayout()
								{
									onScrollTo(lover_type_tab_ll_stop.getScrollY());
									baseScrollView.getViewTreeObserver()
											.removeGlobalOnLayoutListener(this);
								}
							});
					baseScrollView.scrollTo(0, mScrollY);
					baseScrollView.smoothScrollTo(0, mScrollY);
				}
			}	
		}
}
