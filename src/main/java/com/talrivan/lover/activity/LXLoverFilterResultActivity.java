/*
 * Shows a list of lover results, taken either from a search keyword or from a filter model passed
 * in the intent. onCreate builds a LoverListActionModel, sets its type to 5 and queries through
 * LoverListManager. The manager reports back through refresh4Query for a fresh list and
 * refresh4Update for a further page. The type tabs, the gender action sheet and the
 * scroll-to-bottom paging all change that one shared model before calling query or update again,
 * so every later request keeps the keyword, type and gender set earlier.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.StaggeredAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.LoverListManager;
import com.talrivan.lover.model.action.LoverListActionModel;
import com.talrivan.lover.model.view.LoverListViewModel;
import com.talrivan.lover.model.view.TypeItem;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.ActionSheetDialog;
import com.talrivan.lover.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.talrivan.lover.widget.ActionSheetDialog.SheetItemColor;
import com.talrivan.lover.widget.LinearLayoutForListView;
import com.talrivan.lover.widget.LoadingBarImage;
import com.talrivan.lover.widget.MyScrollView;
import com.talrivan.lover.widget.MyScrollView.OnScrollListener;

public class LXLoverFilterResultActivity extends BaseActivity implements BaseViewInterface, OnClickListener,
		OnScrollListener {

	private BaseActionInterface loverAction;

	private LoadingBarImage loading_bar;

	private MyScrollView lover_result_scroll;

	private RelativeLayout filter;

	private LoverListActionModel loverListActionModel;

	private RelativeLayout back;

	private TextView title;

	private LinearLayout lover_filter_type_tab_ll;

	private int type = -1;

	private boolean fromSearch = false;

	private String key;

	private int loadedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lover_filter_result);

		key = this.getIntent().getStringExtra("key_search");

		// The null check comes first so that isEmpty is only ever passed a real string; any
		// non-empty key puts the screen in search mode.
		fromSearch = (key != null && !UnclassifiedTools.isEmpty(key));

		if (fromSearch) {
			// In search mode the model starts fresh with only the keyword; otherwise the caller's
			// serialized model is reused as is.
			loverListActionModel = new LoverListActionModel();

			loverListActionModel.setKeyword(key);
		}
		else
			loverListActionModel = (LoverListActionModel) this.getIntent().getSerializableExtra("actionModel");

		// The manager gets this activity as its view interface, so query results arrive in
		// refresh4Query and page results in refresh4Update.
		loverAction = new LoverListManager((BaseViewInterface) this);

		loverListActionModel.setType(5);

		loverAction.query(loverListActionModel);

		initView();
	}

	private void initView() {
		loading_bar = (LoadingBarImage) this.findViewById(R.id.loading_bar);

		lover_result_scroll = (MyScrollView) this.findViewById(R.id.lover_result_scroll);

		lover_result_scroll.setOnScrollListener(this);

		filter = (RelativeLayout) this.findViewById(R.id.filter);

		filter.setOnClickListener(this);

		back = (RelativeLayout) this.findViewById(R.id.back);

		back.setOnClickListener(this);

		title = (TextView) this.findViewById(R.id.TextView_titlebar_title);

		// This is only a placeholder title; each refresh replaces it with the label and a result
		// count.
		title.setText(loverListActionModel.getStype());

		lover_filter_type_tab_ll = (LinearLayout) this.findViewById(R.id.lover_filter_type_tab_ll);

		setMidTabView();
	}

	@Override
	public void refresh4Query(BaseViewModel bvm) {
		LoverListViewModel loverListViewModel = (LoverListViewModel) bvm;
		// A fresh query resets the count to this page's size, e.g. 20 results gives a title like
		// "label( 20 )".
		loadedCount = loverListViewModel.getLoverList().size();

		// A new adapter is built on every refresh, holding only the list just received.
		LinearLayoutForListView viewPager_show = (LinearLayoutForListView) this.findViewById(R.id.search_result);

		StaggeredAdapter adapter;

		if (fromSearch) {
			adapter = new StaggeredAdapter(LXLoverFilterResultActivity.this, loverListActionModel.getType(), key);
			// Search mode titles with the keyword, filter mode with getStype().
			title.setText(loverListActionModel.getKeyword() + "( " + loverListViewModel.getLoverList().size() + " )");
		}
		else {
			adapter = new StaggeredAdapter(LXLoverFilterResultActivity.this, loverListActionModel.getType(), null,
					loverListActionModel.getStype());
			title.setText(loverListActionModel.getStype() + "( " + loverListViewModel.getLoverList().size() + " )");
		}

		adapter.addItemLast(loverListViewModel.getLoverList());

		adapter.notifyDataSetChanged();

		viewPager_show.setAdapter(adapter);

		viewPager_show.bindLinearLayout();
	}

	@Override
	public void refresh4Initial(BaseViewModel bvm) {

	}

	@Override
	public void refresh4Update(BaseViewModel bvm) {
		loading_bar.finishLoading();
		LoverListViewModel loverListViewModel = (LoverListViewModel) bvm;
		// Pages accumulate, e.g. 20 from the query plus a 10-item page shows "( 30 )".
		loadedCount += loverListViewModel.getLoverList().size();

		LinearLayoutForListView viewPager_show = (LinearLayoutForListView) this.findViewById(R.id.search_result);

		StaggeredAdapter adapter;

		if (fromSearch) {
			adapter = new StaggeredAdapter(LXLoverFilterResultActivity.this, loverListActionModel.getType(), key);
			title.setText(loverListActionModel.getKeyword() + "( " + loadedCount + " )");
		}
		else {
			adapter = new StaggeredAdapter(LXLoverFilterResultActivity.this, loverListActionModel.getType(), null,
					loverListActionModel.getStype());
			title.setText(loverListActionModel.getStype() + "( " + loadedCount + " )");
		}
		adapter.addItemLast(loverListViewModel.getLoverList());

		adapter.notifyDataSetChanged();

		viewPager_show.setAdapter(adapter);

		viewPager_show.addLinearLayout();
	}

	private void setMidTabView() {
		LoverListViewModel model = new LoverListViewModel();

		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i = 0; i < 5; i++) {
			// The field is overwritten on each pass and ends at 4; each listener keeps its own
			// copy of the index.
			type = i;

			// The model's type list must hold at least five entries, or get(i) throws.
			TypeItem item = model.getTypeList().get(i);

			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.top_type_tab_layout, null);

			// Zero width with weight 1 splits the row evenly across the five tabs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

			params.weight = 1;

			view.setLayoutParams(params);

			TextView type_text = (TextView) view.findViewById(R.id.type_text);

			view.setOnClickListener(new OnTypeChooseListener(type, item));

			type_text.setText(item.getContent());

			lover_filter_type_tab_ll.addView(view);
		}

		// Passing a null item only highlights tab 0 and sends no query. mClick stays -2, so the
		// first tap on tab 0 still queries.
		setChosenType(0, null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.filter:
			filterLover();
			break;
		}
	}

	@Override
	public void onScroll(int scrollY) {

	}

	@Override
	public void onScrollTo(int scrollY) {

	}

	@Override
	public void onScrollToBottom() {

		// Started here and stopped when refresh4Update runs.
		loading_bar.startLoading();
		// update reuses the current model, so the next page keeps the active keyword, type and
		// gender.
		loverAction.update(loverListActionModel);
	}

	/**
	 * -2 matches no tab index, so the first tap on any tab always goes through.
	 */
	private int mClick = -2;

	private class OnTypeChooseListener implements OnClickListener {

		private int mType = -1;

		private TypeItem item;

		public OnTypeChooseListener(int type, TypeItem item) {
			mType = type;
			this.item = item;
		}

		@Override
		public void onClick(View view) {
			// Tapping the already chosen tab does nothing, e.g. tab 2 twice queries only once.
			if (mClick != mType) {
				setChosenType(mType, item);
				mClick = mType;
			}
		}

	}

	private void setChosenType(int position, TypeItem item) {
		if (item != null) {
			// The tab's type replaces the 5 set in onCreate and stays for later pages and gender
			// filters.
			loverListActionModel.setType(item.getType());
			loverAction.query(loverListActionModel);
		}
		// Every child is restyled, so only the tab at position ends up highlighted and underlined.
		for (int i = 0; i < lover_filter_type_tab_ll.getChildCount(); i++) {
			TextView typeText = (TextView) lover_filter_type_tab_ll.getChildAt(i).findViewById(R.id.type_text);

			View bottomLine = lover_filter_type_tab_ll.getChildAt(i).findViewById(R.id.bottom_line);

			if (i == position) {
				typeText.setTextColor(getResources().getColor(R.color.choose_text_tab_color));
				bottomLine.setVisibility(View.VISIBLE);
			}
			else {
				typeText.setTextColor(getResources().getColor(R.color.normal_text_tab_color));
				bottomLine.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The sheet items set gender 2 for all, 0 for male and 1 for female. Each then runs a new
	 * query with the current type and keyword.
	 */
	private void filterLover() {
		new ActionSheetDialog(LXLoverFilterResultActivity.this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.view_all), SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						loverListActionModel.setGender(2);
						loverAction.query(loverListActionModel);
					}
				}).addSheetItem(getString(R.string.view_male), SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						loverListActionModel.setGender(0);
						loverAction.query(loverListActionModel);
					}
				}).addSheetItem(getString(R.string.view_female), SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						loverListActionModel.setGender(1);
						loverAction.query(loverListActionModel);
					}
				}).show();
	}
}
