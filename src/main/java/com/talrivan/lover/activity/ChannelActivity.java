/*
 * Shows one channel's lovers as two swipeable pages, one per tab type (1 and 2), with a tab strip
 * above them and a gender filter dialog. Requests go through a BaseActionInterface: onCreate asks
 * for the first load, and the filter, page changes, pull-to-refresh and load-more send later ones.
 * The manager answers through the refresh4Initial, refresh4Query and refresh4Update callbacks, and
 * the success callbacks build or extend the pager adapter. currentIndex is the visible page and
 * sets each request's type as currentIndex + 1. xListView is the last list that asked for data, so
 * its spinner can be stopped.
 */
package com.talrivan.lover.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.ChannelViewPagerAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.ChannelLoversManager;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.action.ChannelActionModel;
import com.talrivan.lover.model.view.ChannelViewModel;
import com.talrivan.lover.model.view.TypeItem;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.LXMoreDialog;
import com.talrivan.lover.widget.refresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity implements BaseViewInterface, View.OnClickListener {

    private ViewPager all_channel_viewpage;
    private ChannelViewPagerAdapter channelViewPagerAdapter;
    /**
     * Type of the highlighted tab, compared by OnTypeChooseListener; -2 starts it at a value that
     * neither tab type (1 or 2) uses.
     */
    private int mClick = -2;
    private int cid;
    private String cname;
    private RelativeLayout btn_back;
    private TextView title, filter_text;
    private RelativeLayout btn_filter;
    private ChannelViewModel viewModel;
    private ChannelActionModel actionModel;
    private BaseActionInterface action;
    private ImageView filter_arrow;
    private LinearLayout typesLayout;
    private List<TypeItem> typeItems = new ArrayList<>();
    /**
     * Index of the visible page; requests use it as type currentIndex + 1, so page 1 asks for type
     * 2.
     */
    private int currentIndex;
    /**
     * Last list that called onRefresh, onLoadMore or setListView; it stays null until then, so the
     * refresh callbacks check it before calling onLoad.
     */
    private XListView xListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_channel);
        currentIndex = 0;
        // Without an "id" extra the channel id is 0.
        cid = getIntent().getIntExtra("id", 0);
        cname = getIntent().getStringExtra("name");
        initViews();
        action = new ChannelLoversManager(this);
        actionModel = new ChannelActionModel();
        // Type 1 matches page 0, which currentIndex was just set to.
        actionModel.setType(1);
        actionModel.setId(cid);
        actionModel.setGender(AppDataHelper.getInstance().getUserGenderSelect());
        // The inherited loading dialog is stopped again in refresh4Initial.
        dialog.startLoading();
        dialog.setLoadingText("加载中");
        action.initial(actionModel);
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.channel_title);
        btn_back = (RelativeLayout) findViewById(R.id.channel_back);
        btn_back.setOnClickListener(this);
        btn_filter = (RelativeLayout) findViewById(R.id.channel_filter);
        btn_filter.setOnClickListener(this);
        title.setText(cname);
        filter_text = (TextView) findViewById(R.id.filter_text);
        filter_text.setText(UnclassifiedTools.getFilterText(AppDataHelper.getInstance().getUserGenderSelect()));
        filter_arrow = (ImageView) findViewById(R.id.filter_arrow);
        all_channel_viewpage = (ViewPager) findViewById(R.id.channel_viewpage);
        all_channel_viewpage.setOnPageChangeListener(new OnTypeChangeListener());
        all_channel_viewpage.setCurrentItem(0);
        typesLayout = (LinearLayout) findViewById(R.id.channel_types);
        // Tab order must follow request type, index 0 for type 1 and index 1 for type 2, because
        // onPageSelected reads typeItems.get(position) and sends position + 1.
        TypeItem item = new TypeItem("在线", 1);
        typeItems.add(item);
        item = new TypeItem("获赞", 2);
        typeItems.add(item);
        setMidTabView();
    }

    private void setMidTabView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < typeItems.size(); i++) {
            TypeItem item = typeItems.get(i);
            // Inflated with no parent, so layout params are set by hand; width 0 with weight 1
            // splits the strip equally among the tabs.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.top_type_tab_layout, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            param.weight = 1.0f;
            view.setLayoutParams(param);
            TextView type_text = (TextView) view.findViewById(R.id.type_text);
            view.setOnClickListener(new OnTypeChooseListener(item, i));
            type_text.setText(item.getContent());
            typesLayout.addView(view);
        }
        // Highlights the first tab at start so the strip matches page 0.
        setChosenType(typeItems.get(0), 0);
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {
        if (dialog != null) {
            dialog.stopLoading();
        }
        // The code 121 tells statusHandler which request finished; refresh4Initial passes 122 and
        // refresh4Update passes 123.
        statusHandler(bvm, 121);
        if (xListView != null) {
            onLoad(xListView);
        }
    }

    @Override
    public void successQueryRefresh(BaseViewModel bvm) {
        viewModel = (ChannelViewModel) bvm;
        // Builds a fresh adapter over every page's list, then restores currentIndex so a
        // refiltered query keeps the user on the page they were viewing.
        channelViewPagerAdapter = new ChannelViewPagerAdapter(ChannelActivity.this, viewModel.getLovers());
        all_channel_viewpage.setAdapter(channelViewPagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild them.
        all_channel_viewpage.setOffscreenPageLimit(2);
        all_channel_viewpage.setCurrentItem(currentIndex);
    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        if (dialog != null) {
            dialog.stopLoading();
        }
        statusHandler(bvm, 122);
        if (xListView != null) {
            onLoad(xListView);
        }
    }

    @Override
    public void successInitalRefresh(BaseViewModel bvm) {
        viewModel = (ChannelViewModel) bvm;
        // Replaces the name from the intent with the channel name in the loaded data.
        title.setText(viewModel.getChannelLovers().getCname());
        channelViewPagerAdapter = new ChannelViewPagerAdapter(ChannelActivity.this, viewModel.getLovers());
        all_channel_viewpage.setAdapter(channelViewPagerAdapter);
        all_channel_viewpage.setOffscreenPageLimit(2);
        all_channel_viewpage.setCurrentItem(currentIndex);
    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        // No loading dialog to stop here, because onLoadMore never starts one.
        statusHandler(bvm, 123);
        if (xListView != null) {
            onLoad(xListView);
        }
    }

    @Override
    public void successUpdateRefresh(BaseViewModel bvm) {
        viewModel = (ChannelViewModel) bvm;
        // Only the visible page's list goes to the adapter, matching the type that onLoadMore
        // requested.
        channelViewPagerAdapter.nextPage4Channel(viewModel.getLovers().get(currentIndex));
    }

    public void gotoLoverHomePage(LoverListItem item) {
        Intent homepage_intent = new Intent(ChannelActivity.this, LXLoverHomePageActivity.class);
        // The channel id is passed along with the chosen lover's id.
        homepage_intent.putExtra("cid", cid);
        homepage_intent.putExtra("loverid", item.getLoverId());
        startActivity(homepage_intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.channel_back:
                finish();
                break;
            case R.id.channel_filter:
                filterLover();
                break;
        }
    }

    private void filterLover() {
        // A new dialog is built on each tap; the arrow points up while it is open and down again
        // on dismiss.
        final LXMoreDialog moreDialog = new LXMoreDialog(this);
        filter_arrow.setImageResource(R.drawable.icon_up);
        moreDialog.show();
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                filter_arrow.setImageResource(R.drawable.icon_down);
            }
        });
        moreDialog.addItem("只看男生", R.drawable.icon_boy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved choice and the label change even when nothing else does; a query is
                // sent only if gender or type differs. For example, on page 1 with gender 0
                // already set, the type is 2 == currentIndex + 1, so it returns.
                AppDataHelper.getInstance().saveUserGenderSelect(0);
                filter_text.setText("筛选(男生)");
                if (actionModel.getGender() == 0 && actionModel.getType() == (currentIndex + 1)) {
                    return;
                }
                actionModel.setGender(0);
                actionModel.setType(currentIndex + 1);
                if (dialog != null) {
                    dialog.startLoading();
                }
                action.query(actionModel);
            }
        }, true);
        moreDialog.addItem("只看女生", R.drawable.icon_girl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first item, with gender 1.
                AppDataHelper.getInstance().saveUserGenderSelect(1);
                filter_text.setText("筛选(女生)");
                if (actionModel.getGender() == 1 && actionModel.getType() == (currentIndex + 1)) {
                    return;
                }
                actionModel.setGender(1);
                actionModel.setType(currentIndex + 1);
                if (dialog != null) {
                    dialog.startLoading();
                }
                action.query(actionModel);
            }
        }, true);
        moreDialog.addItem("查看全部", R.drawable.icon_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow again, with gender -1 for the whole list.
                AppDataHelper.getInstance().saveUserGenderSelect(-1);
                filter_text.setText("筛选(全部)");
                if (actionModel.getGender() == -1 && actionModel.getType() == (currentIndex + 1)) {
                    return;
                }
                actionModel.setGender(-1);
                actionModel.setType(currentIndex + 1);
                if (dialog != null) {
                    dialog.startLoading();
                }
                action.query(actionModel);
            }
        }, false);
    }

    /**
     * Pull-to-refresh repeats the first load for the visible type, keeping the gender;
     * successInitalRefresh then rebuilds the adapter and returns to currentIndex.
     */
    public void onRefresh(XListView listView) {
        xListView = listView;
        actionModel.setType(currentIndex + 1);
        action.initial(actionModel);
    }

    public void onLoadMore(XListView listView) {
        xListView = listView;
        // The request uses the type of the visible page.
        actionModel.setType(currentIndex + 1);
        action.update(actionModel);
    }

    /**
     * Lets a page register its list, so the next callback can stop that list's spinner.
     */
    public void setListView(XListView listView) {
        this.xListView = listView;
    }

    /**
     * 设置该view被点击后的效果
     *
     * @param i     当前索引
     */
    private void setChosenType(TypeItem item, int i) {
        // Smooth scroll; if the page changes, onPageSelected runs and sets the highlight again.
        all_channel_viewpage.setCurrentItem(i, true);
        mClick = item.getType();

        for (int j = 0; j < typesLayout.getChildCount(); j++) {
            TextView type_text = (TextView)
                    typesLayout.getChildAt(j).findViewById(R.id.type_text);
            View bottom_line = typesLayout.getChildAt(j).findViewById(R.id.bottom_line);
            // Tabs are matched by type, not by index.
            if (typeItems.get(j).getType() == item.getType()) {
                type_text.setTextColor(getResources().getColor(
                        R.color.choose_text_tab_color));
                bottom_line.setVisibility(View.VISIBLE);
            } else {
                type_text.setTextColor(getResources().getColor(
                        R.color.normal_text_tab_color));
                bottom_line.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class OnTypeChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page position maps to request type: 0 to 1 and 1 to 2.
            int type = position + 1;
            // Runs on every selection, so swiping also moves the highlight.
            setChosenType(typeItems.get(position), position);
            // Fetches only when the page really changes and its list is still empty; a list
            // already loaded is reused. The request keeps the current gender filter.
            if (currentIndex != position) {
                currentIndex = position;
                List<LoverListItem> loverList = viewModel.getLovers().get(position);
                if (loverList.isEmpty()) {
                    actionModel.setType(type);
                    if (dialog != null) {
                        dialog.startLoading();
                    }
                    action.query(actionModel);
                }
            }
        }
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
            // Tapping the tab that is already chosen does nothing.
            if (mClick != item.getType()) {
                setChosenType(item, position);
            }
        }

    }
}
