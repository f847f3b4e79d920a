/*
 * Builds a square screen: a scroll view holding a row of type tabs above a three-column grid of
 * guests, with pull-to-refresh, load at bottom and a gender filter sheet. A SquareManager is given
 * this fragment as its view and is driven through one SquareActionModel. initial() fills the grid
 * and creates the adapter; query() runs on tab change, filter choice or pull-down; update() runs
 * when the scroll view reaches the bottom. The tab row is translated on each scroll so it stays no
 * higher than its placeholder, which keeps it pinned once the page scrolls past it. The scroll
 * listener and the placeholder height are only set up after the initial result arrives.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.LXSquareAdpter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseFragment;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.SquareManager;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.model.action.SquareActionModel;
import com.talrivan.lover.model.view.LoverListViewModel;
import com.talrivan.lover.model.view.SquareViewModel;
import com.talrivan.lover.model.view.TypeItem;
import com.talrivan.lover.widget.ActionSheetDialog;
import com.talrivan.lover.widget.LXGridView;
import com.talrivan.lover.widget.LoadingBarImage;
import com.talrivan.lover.widget.MyScrollView;
import com.talrivan.lover.widget.PullRefreshLayout;

import java.util.Date;
import java.util.List;

public class LXSquareFragment extends BaseFragment implements MyScrollView.OnScrollListener,BaseViewInterface,PullRefreshLayout.OnRefreshListener,View.OnClickListener {
    private MyScrollView baseScrollView;
    private LXGridView gridView;
    private LXSquareAdpter adapter;
    private List<SquareGuestItem> squareGuestItems;
    private BaseActionInterface squareAction;
    private SquareActionModel squareActionModel;
    private LoadingBarImage loading_bar;
    private LinearLayout square_type_tab_ll,square_type_tab_ll_stop;
    /**
     * Left holding the last loop index after setMidTabView; each tab keeps its own type in its
     * OnTypeChooseListener.
     */
    private int type = -1;
    /**
     * Last scroll offset from onScrollTo; 0 means the page has not been scrolled, which
     * onWindowFocusChanged checks.
     */
    private int mScrollY = 0;
    /**
     * Starts at -2, which matches none of the tab types 5 to 8, so the first tab tap always runs a
     * query.
     */
    private int mChosen = -2;
    private RelativeLayout reward,filter_user;
    private PullRefreshLayout pullRefreshLayout;

    @Override
    protected int setContentView() {
        return R.layout.fragment_lxsquare;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView(){
        reward= (RelativeLayout) layout.findViewById(R.id.offer_reward);
        reward.setOnClickListener(this);
        loading_bar = (LoadingBarImage) layout.findViewById(R.id.loading_bar);
        filter_user=(RelativeLayout)layout.findViewById(R.id.filter_user);
        filter_user.setOnClickListener(this);
        pullRefreshLayout=(PullRefreshLayout) layout.findViewById(R.id.pull_to_refresh_square);
        pullRefreshLayout.setOnRefreshListener(this);
        squareAction = new SquareManager(this);
        squareActionModel = new SquareActionModel();
        squareActionModel.setType(5);
        // The first request goes out with type 5 before the grid and tab views are bound;
        // refresh4Initial depends on gridView being set when it runs.
        squareAction.initial(squareActionModel);
        square_type_tab_ll_stop = (LinearLayout) layout.findViewById(R.id.square_type_tab_ll_stop);
        baseScrollView = (MyScrollView) layout.findViewById(R.id.lx_square_scrollable_scroll);
        square_type_tab_ll=(LinearLayout)layout.findViewById(R.id.square_type_tab_ll);
        gridView = (LXGridView) layout.findViewById(R.id.lx_square_gridview);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Three equal columns from the screen width; a 1080-pixel-wide display gives 360-pixel
        // columns.
        gridView.setColumnWidth(dm.widthPixels / 3);
        setMidTabView();
    }

    private void setMidTabView(){
        //设置上方类别的条目
        LoverListViewModel model = new LoverListViewModel();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Builds exactly four tabs from entries 5 to 8 of the type list, so that list must have at
        // least nine entries.
        for (int i = 5; i < 9; i++) {
            type = i;
            TypeItem item = model.getTypeList().get(i);

            // Inflated with no parent, so the weighted layout params are set by hand to give the
            // four tabs equal widths.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.top_type_tab_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);

            TextView type_text = (TextView) view.findViewById(R.id.type_text);

            // Each tab gets its own listener holding its loop index and type item; the shared type
            // field is not used at click time.
            view.setOnClickListener(new OnTypeChooseListener(type, item));
            type_text.setText(item.getContent());
            square_type_tab_ll.addView(view);
        }
        // Highlights the first tab without querying, because item is null and the initial request
        // already used type 5.
        setChosenType(5, null);

    }

    private void setChosenType(int position,
                               TypeItem item) {
        // A null item only updates the tab highlight; a real item sets the model type from it and
        // queries.
        if (item != null) {
            squareActionModel.setType(item.getType());
            squareAction.query(squareActionModel);
        }

        // Loop values run from 5 while child indexes start at 0, hence the offset of 5. With four
        // tabs, position 7 highlights child 2 and dims the rest.
        for (int i = 5; i < square_type_tab_ll.getChildCount() + 5; i++) {
            TextView typeText = (TextView) square_type_tab_ll.getChildAt(i
                    - 5).findViewById(R.id.type_text);
            View bottomLine = square_type_tab_ll.getChildAt(i
                    - 5).findViewById(R.id.bottom_line);
            if (i == position) {
                typeText.setTextColor(getResources().getColor(R.color.choose_text_tab_color));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                typeText.setTextColor(getResources().getColor(R.color.normal_text_tab_color));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    public void onScroll(int y) {
    }

    @Override
    public void onScrollTo(int y) {
        mScrollY = y;
        // Pins the tab row: it is moved down to at least the placeholder's top. With the
        // placeholder at top 300, y of 100 keeps it at 300, and y of 500 moves it to 500, so it
        // follows the scroll and stays at the top.
        square_type_tab_ll.setTranslationY(Math.max(square_type_tab_ll_stop.getTop(), y));
    }


    @Override
    public void onScrollToBottom() {
        // Shows the bottom spinner and asks for the next page; refresh4Update hides it again.
        loading_bar.startLoading();
        squareAction.update(squareActionModel);
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {
        // Ends the pull-to-refresh animation with the current local time as its label.
        pullRefreshLayout.onComplete(new Date().toLocaleString());
        SquareViewModel squareViewModel = (SquareViewModel)bvm;
        squareGuestItems = squareViewModel.getGuestList();
        // The adapter gets whichever type the model last queried with, so the cells match the
        // active tab.
        adapter.setType(squareActionModel.getType());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click reads the squareGuestItems field when the tap happens, so it follows
                // the latest result list.
                SquareGuestItem squareGuestItem = squareGuestItems.get(position);
                Intent intent = new Intent(getActivity(), LXGuestHomepageActivity.class);
                intent.putExtra("userid", squareGuestItem.getUid());
                startActivity(intent);
            }
        });
        adapter.notifyDataSetChanged();


    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        SquareViewModel squareViewModel = (SquareViewModel)bvm;
        squareGuestItems = squareViewModel.getGuestList();
        // The adapter is created only here; refresh4Query and refresh4Update call it directly.
        adapter = new LXSquareAdpter(getActivity(), squareGuestItems);
        adapter.setType(5);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SquareGuestItem squareGuestItem = squareGuestItems.get(position);
                Intent intent = new Intent(getActivity(), LXGuestHomepageActivity.class);
                intent.putExtra("userid", squareGuestItem.getUid());
                startActivity(intent);
            }
        });
        // Called after the grid is filled so the scroll listener is attached and the tab row
        // positioned against the loaded content.
        onWindowFocusChanged(true);
    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        SquareViewModel squareViewModel = (SquareViewModel)bvm;
        squareGuestItems = squareViewModel.getGuestList();
        adapter.setType(squareActionModel.getType());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SquareGuestItem squareGuestItem = squareGuestItems.get(position);
                Intent intent = new Intent(getActivity(), LXGuestHomepageActivity.class);
                intent.putExtra("userid", squareGuestItem.getUid());
                startActivity(intent);
            }
        });
        adapter.notifyDataSetChanged();
        loading_bar.finishLoading();
    }

    @Override
    public void onRefresh() {
        // Flags the model as a pull-down refresh before querying with the current type and gender.
        squareActionModel.setIsRefresh(true);
        squareAction.query(squareActionModel);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.filter_user:
                filterUser();
                break;
            case R.id.offer_reward:
                Intent intent = new Intent(getActivity(), LoverMatchActivity.class);
                // Opens the match screen with "reward" set to true.
                intent.putExtra("reward", true);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 设置ScrollView的监听，未滚动时在布局完成后将类别栏定位到初始位置
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gives the placeholder the tab row's height so grid content starts below the row that is
        // translated over it.
        if (hasFocus && baseScrollView != null) {
            baseScrollView.setOnScrollListener(this);
            square_type_tab_ll_stop.setMinimumHeight(square_type_tab_ll.getHeight());
            // Only when the page has not scrolled: a one-shot layout listener places the tab row
            // after layout and then removes itself so it does not run on every later layout.
            if (mScrollY == 0) {
                baseScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LXSquareFragment.this.onScrollTo(square_type_tab_ll_stop.getScrollY());
                        baseScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
                // Scrolls to mScrollY, which is 0 here, both at once and smoothly so the page
                // starts at its top.
                baseScrollView.scrollTo(0, mScrollY);
                baseScrollView.smoothScrollTo(0, mScrollY);
            }
        }
    }

    private void filterUser() {
        // A cancelable action sheet whose three items set gender 2, 0 or 1 and query at once;
        // unlike the tabs, it sends a query even if the value is unchanged.
        new ActionSheetDialog(getActivity()).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem(getString(R.string.view_all), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        squareActionModel.setGender(2);
                        squareAction.query(squareActionModel);
                    }

                }).addSheetItem(getString(R.string.view_male), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        squareActionModel.setGender(0);
                        squareAction.query(squareActionModel);
                    }
                }).addSheetItem(getString(R.string.view_female), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        squareActionModel.setGender(1);
                        squareAction.query(squareActionModel);
                    }

                }).show();

    }


    /**
     * Click handler for one type tab; it holds that tab's index and the item whose type is sent
     * with the query.
     */
    private class OnTypeChooseListener implements View.OnClickListener {
        private int mType = -1;
        private TypeItem item;
        public OnTypeChooseListener(int type,TypeItem item) {
            this.mType = type;
            this.item=item;
        }

        @Override
        public void onClick(View v) {
            // A tap on the tab already chosen is ignored, so repeated taps send no duplicate
            // queries.
            if (mChosen != mType) {
                setChosenType(mType,item);
                mChosen = mType;
            }
        }
    }




}
