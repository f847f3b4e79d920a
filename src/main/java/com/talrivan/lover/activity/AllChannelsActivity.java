/*
 * Shows channels in a ViewPager whose pages follow three filter tabs (all, most women, most men),
 * and keeps the tab strip, the gender filter in actionModel and the data loads in step. onCreate
 * asks the AllChannelManager for the first data, and the refresh4* and success*Refresh methods
 * receive the loaded view model and rebuild the pager adapter from its channel lists. Tapping a
 * tab and swiping both go through setChosenType and onPageSelected, which set the gender filter,
 * highlight the tab and query again only when the newly shown page has no channels yet.
 * Pull-to-refresh and load-more from a page's list come in through onRefresh and onLoadMore.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.ChannelViewPagerAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.AllChannelManager;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.model.action.AllChannelActionModel;
import com.talrivan.lover.model.view.AllChannelViewModel;
import com.talrivan.lover.model.view.TypeItem;
import com.talrivan.lover.widget.refresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class AllChannelsActivity extends BaseActivity implements BaseViewInterface {
    /**
     * Last view model received; getChannelList() is indexed by page position, with one channel
     * list per tab.
     */
    private AllChannelViewModel  viewModel;
    private List<TypeItem> typeItems = new ArrayList<>();
    private ChannelViewPagerAdapter channelViewPagerAdapter;
    /**
     * Position of the page last selected; it is restored after an adapter is rebuilt and picks the
     * list used for load-more.
     */
    private int  currentIndex = 0;
    /**
     * Manager that runs the initial, query and update loads; actionModel carries the gender filter
     * sent with each of them.
     */
    private BaseActionInterface action;
    private AllChannelActionModel actionModel;
    /**
     * List that last triggered a refresh or load-more, kept so the result callbacks can pass it to
     * onLoad; null until then.
     */
    private XListView listView;

    private ViewPager all_channel_viewpage;
    private LinearLayout typesLayout;
    /**
     * Type of the chosen tab; -2 matches none of the tab types 1 to 3, so the first choice is
     * never skipped.
     */
    private int mClick = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_channel);
        initTitlebar(getString(R.string.all_channel), true);
        initViews();
        action = new AllChannelManager(this);
        actionModel = new AllChannelActionModel();
        actionModel.setGender(-1); //0: 男， 1 ：女 -1：全部
        dialog.startLoading();
        dialog.setLoadingText("加载中");
        // First load uses gender -1; the loading dialog started just above is stopped in
        // refresh4Initial.
        action.initial(actionModel);
    }

    private void initViews() {
        all_channel_viewpage =(ViewPager) findViewById(R.id.all_channel_viewpage);
        // The listener is attached before the tabs exist; setMidTabView below then selects tab 0
        // through setChosenType.
        all_channel_viewpage.setOnPageChangeListener(new OnTypeChangeListener());
        all_channel_viewpage.setCurrentItem(0);
        typesLayout = (LinearLayout) findViewById(R.id.types);
        // Tab types 1, 2 and 3 follow list order: setChosenType compares tabs by type, while
        // onPageSelected maps the page position to a gender.
        TypeItem typeItem = new TypeItem("全部",1);
        typeItems.add(typeItem);

         typeItem = new TypeItem("女生最多",2);
        typeItems.add(typeItem);

         typeItem = new TypeItem("男生最多",3);
        typeItems.add(typeItem);
        setMidTabView();
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {
        // Result of a query, from a tab switch to an empty page or a pull-to-refresh: stops the
        // dialog, hands the list to onLoad, then gives the model to statusHandler with code 121;
        // the initial and update results use 122 and 123.
        if (dialog != null) {
            dialog.stopLoading();
        }
        if (listView != null) {
            onLoad(listView);
        }
        statusHandler(bvm, 121);
    }

    @Override
    public void successQueryRefresh(BaseViewModel bvm) {
        // Builds a new adapter from the full channel list, so every page is replaced, then returns
        // to currentIndex because a new adapter starts the pager at page 0.
        viewModel = (AllChannelViewModel)bvm;
        channelViewPagerAdapter = new ChannelViewPagerAdapter(this, viewModel.getChannelList());
        all_channel_viewpage.setAdapter(channelViewPagerAdapter);
        // A limit of 3 keeps neighbouring pages alive, so moving among the three tabs does not
        // rebuild their views.
        all_channel_viewpage.setOffscreenPageLimit(3);
        all_channel_viewpage.setCurrentItem(currentIndex);
    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        if (dialog != null) {
            dialog.stopLoading();
        }
        if (listView != null) {
            onLoad(listView);
        }
        statusHandler(bvm, 122);
    }

    @Override
    public void successInitalRefresh(BaseViewModel bvm) {
        // Same rebuilding as successQueryRefresh, for the first load.
        viewModel = (AllChannelViewModel)bvm;
        channelViewPagerAdapter = new ChannelViewPagerAdapter(this, viewModel.getChannelList());
        all_channel_viewpage.setAdapter(channelViewPagerAdapter);
        /** 加载频道 */
        all_channel_viewpage.setOffscreenPageLimit(3);
        all_channel_viewpage.setCurrentItem(currentIndex);
    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        // Load-more starts no dialog, so unlike the other two callbacks this one only hands the
        // list to onLoad.
        if (listView != null) {
            onLoad(listView);
        }
        statusHandler(bvm, 123);
    }

    @Override
    public void successUpdateRefresh(BaseViewModel bvm) {
        viewModel = (AllChannelViewModel)bvm;
        // Passes only the current page's list to the existing adapter's nextPage; the adapter must
        // already exist, which takes an initial or query success first.
        channelViewPagerAdapter.nextPage(viewModel.getChannelList().get(currentIndex));
    }

    private void setMidTabView() {
        // Inflates one tab per TypeItem into typesLayout; width 0 with weight 1 gives each of the
        // three tabs a third of the row, each click listener keeps its own item and index, and the
        // first tab is chosen at the end.
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < typeItems.size(); i++) {
            TypeItem item = typeItems.get(i);
            LinearLayout tabLinearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.top_type_tab_layout, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            tabLinearLayout.setLayoutParams(params);
            TextView type_text = (TextView) tabLinearLayout.findViewById(R.id.type_text);
            tabLinearLayout.setOnClickListener(new OnTypeChooseListener(item, i));
            type_text.setText(item.getContent());
            typesLayout.addView(tabLinearLayout);
        }
        setChosenType(typeItems.get(0), 0);
    }

    private class OnTypeChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 maps to gender -1, 1 to 1 and 2 to 0, matching the tab order all, most
            // women, most men; any other position leaves the filter unchanged.
            switch (position){
                case 0:
                    actionModel.setGender(-1); //0: 男， 1 ：女 -1：全部
                    break;
                case 1:
                    actionModel.setGender(1); //0: 男， 1 ：女 -1：全部
                    break;
                case 2:
                    actionModel.setGender(0); //0: 男， 1 ：女 -1：全部
                    break;
            }
            // setChosenType calls setCurrentItem again, but this page is already current, so
            // onPageSelected does not fire a second time.
            setChosenType(typeItems.get(position), position);
            // Loads only on a real page change and only when that page's list is empty; e.g.
            // moving from page 0 to page 2 with nothing loaded there yet queries with gender 0.
            if(currentIndex != position) {
                currentIndex = position;

                List<ChannelItem> items= viewModel.getChannelList().get(position);
                if(items.isEmpty()){
                    /** 加载数据 */
                    dialog.startLoading();
                    action.query(actionModel);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    public void gotoChannel(ChannelItem channelItem ) {
        // Opens ChannelActivity with the channel's id and name as the "id" and "name" extras.
        Intent intent = new Intent(this,ChannelActivity.class);
        intent.putExtra("id", channelItem.getId());
        intent.putExtra("name",channelItem.getCname());
        startActivity(intent);
    }

    private class OnTypeChooseListener implements View.OnClickListener {
        private TypeItem item;
        private int position;

        public OnTypeChooseListener(TypeItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on the tab that is already chosen is ignored.
            if (mClick != item.getType()) {
                setChosenType(item, position);
            }
        }
    }

    public void onRefresh(XListView listView) {
        this.listView = listView;
        // Re-queries with whatever gender filter the current tab set.
        action.query(actionModel);
    }

    public void onLoadMore(XListView listView) {
        this.listView = listView;
        // Load-more asks the manager for an update instead of a query, with the same filter.
        action.update(actionModel);
    }

    private void setChosenType(TypeItem item, int position) {
        // Scrolling the pager here is what fires onPageSelected for a tab tap, which updates the
        // filter and may load data.
        all_channel_viewpage.setCurrentItem(position,true);
        mClick = item.getType();
        // Matches by type, not index: the chosen tab gets the highlight colour and a visible
        // bottom line, and INVISIBLE keeps the other lines' space so the tabs do not shift.
        for (int i = 0; i < typesLayout.getChildCount(); i++) {
            TextView typeText = (TextView) typesLayout.getChildAt(i).findViewById(R.id.type_text);
            View bottomLine = typesLayout.getChildAt(i).findViewById(R.id.bottom_line);
            if (typeItems.get(i).getType() == item.getType()) {
                typeText.setTextColor(getResources().getColor(R.color.choose_text_tab_color));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                typeText.setTextColor(getResources().getColor(R.color.normal_text_tab_color));
                bottomLine.setVisibility(View.INVISIBLE);
            }
        }
    }
}
