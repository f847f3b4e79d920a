/*
 * Builds the home screen: a pull-to-refresh list of lovers whose scrolling header holds a banner
 * carousel with dot indicators, a channel recommendation list and shortcut buttons.
 * onActivityCreated looks up the views first, then creates a MainPageManager bound to this
 * fragment and asks it to load through one shared action model. Results come back through the
 * BaseViewInterface callbacks: successInitalRefresh stores the MainPageViewModel and fills every
 * view, while successUpdateRefresh only swaps in a new lovers list. Pull-down and pull-up call
 * query and update with that same model. The carousel's auto-scroll stops on pause and restarts on
 * resume.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.ChannelAdapter;
import com.talrivan.lover.adapters.ChannelRecommentAdapter;
import com.talrivan.lover.adapters.ImagePagerAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.base.BaseFragment;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.MainPageManager;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.model.HomeBannerItem;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.action.MainPageActionModel;
import com.talrivan.lover.model.view.MainPageViewModel;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.LXListView;
import com.talrivan.lover.widget.autoscrollview.AutoScrollViewPager;
import com.talrivan.lover.widget.refresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own view callback, click handler and list refresh listener, so every result and
 * every tap is routed through this one instance.
 */
public class MainPageFragment extends BaseFragment implements BaseViewInterface, View.OnClickListener ,XListView.IXListViewListener{

    /**
     * Manager that loads data; model is the single request object passed to its initial, query and
     * update calls.
     */
    private BaseActionInterface action;
    private BaseActionModel model;
    private TextView cname, mainpage_more;
    private ImageView icon_hi;
    private LXListView mainpage_recommend;
    private ChannelRecommentAdapter adapter;
    private XListView listview_online_lovers;
    private com.talrivan.lover.adapters.ChannelAdapter channelAdapter;
    private AutoScrollViewPager viewPager;
    private ViewGroup pointViews = null;
    /**
     * One indicator dot per banner, rebuilt by initPoints and recoloured by
     * MyOnPageChangeListener.
     */
    private ImageView[] pointImages;
    /**
     * Latest view model from the manager; it stays null until successInitalRefresh runs.
     */
    private MainPageViewModel viewModel;
    private LinearLayout all_channel;
    private LinearLayout match_chat;
    /**
     * Lovers list that setRefreshData hands to channelAdapter when it builds the adapter.
     */
    private List listLovers;
    /**
     * Its size sets the number of indicator dots and is the modulus that maps carousel pages to
     * dots.
     */
    private List<HomeBannerItem> banners;

    @Override
    protected int setContentView() {
        return R.layout.fragment_mainpage;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must exist before the manager is created, because its callbacks reach onLoad
        // and setRefreshData, which use them.
        initView();
        action = new MainPageManager(this);
        model = new MainPageActionModel();
        action.initial(model);
    }

    private void initView(){
        // Looked up through the activity rather than the fragment's own view, which works because
        // onActivityCreated runs after the fragment's layout is attached.
        listview_online_lovers = (XListView) getActivity().findViewById(R.id.listview_online_lovers);
        listview_online_lovers.setPullRefreshEnable(true);//设置可以在顶部刷新
        listview_online_lovers.setPullLoadEnable(true);//设置可以在底部刷新
        listview_online_lovers.setAutoLoadEnable(true);//设置自动刷新
        listview_online_lovers.setXListViewListener(this);
        // The label starts as the current time in month-day hour:minute form with a trailing
        // space; onLoad later resets it without the space.
        listview_online_lovers.setRefreshTime(getTime() + " ");
        listview_online_lovers.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Inflated without a parent and added as a list header, so the carousel and
        // recommendations scroll together with the lover rows.
        final View content = LayoutInflater.from(getActivity()).inflate(R.layout.content_mainpage, null);
        listview_online_lovers.addHeaderView(content);
        if (content!=null){
            cname = (TextView) content.findViewById(R.id.cname);
            all_channel = (LinearLayout) content.findViewById(R.id.all_channel);
            all_channel.setOnClickListener(this);
            match_chat = (LinearLayout) content.findViewById(R.id.match_chat);
            match_chat.setOnClickListener(this);
            viewPager = (AutoScrollViewPager) content.findViewById(R.id.view_pager);
            pointViews = (ViewGroup) content.findViewById(R.id.point_Group);
            mainpage_more = (TextView) content.findViewById(R.id.mainpage_more);
            icon_hi = (ImageView) content.findViewById(R.id.icon_hi);
            mainpage_more.setOnClickListener(this);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // The carousel advances every 5000 ms once auto-scroll starts.
            viewPager.setInterval(5000);
            mainpage_recommend = (LXListView)content.findViewById(R.id.mainpage_recommend);
            // The nested list gives up focus so it does not take focus inside the outer list's
            // header.
            mainpage_recommend.setFocusable(false);
            mainpage_recommend.setFocusableInTouchMode(false);
            mainpage_recommend.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * 设置刷新Module
     */
    private void setRefreshData() {
        // Needs viewModel to be set, so it only runs after successInitalRefresh has assigned it.
        cname.setText(viewModel.getChannelLovers().getCname());
        banners = viewModel.getBanners();
        // initPoints calls getResources, which a fragment that is not attached cannot use, so the
        // dots are only rebuilt while the fragment is added.
        if (isAdded())
        initPoints(banners.size(), pointViews);
        // The adapter loops infinitely, so page positions grow past the banner count;
        // onPageSelected reduces them with modulo.
        viewPager.setAdapter(new ImagePagerAdapter(getActivity(),banners,this).setInfiniteLoop(true));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setInterval(5000);
        viewPager.startAutoScroll();
        if (isAdded()) {
            adapter = new ChannelRecommentAdapter(getActivity(), viewModel.getChannels());
            mainpage_recommend.setAdapter(adapter);
        }
        // Sets the nested list's height to the sum of its rows so that every recommendation shows
        // inside the header; if there is no adapter, it leaves the height unchanged.
        measureHeight(mainpage_recommend);
        mainpage_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the tapped channel, passing its id and name as extras.
                ChannelItem oneItem = (ChannelItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                intent.putExtra("id", oneItem.getId());
                intent.putExtra("name", oneItem.getCname());
                startActivity(intent);
            }
        });

        listLovers = viewModel.getLovers();
        // Lovers are bound only when an activity is present, since both the adapter and the item
        // clicks need it as a context.
        if (getActivity() != null) {
            channelAdapter = new com.talrivan.lover.adapters.ChannelAdapter(getActivity(), listLovers);
            listview_online_lovers.setAdapter(channelAdapter);
            listview_online_lovers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // addHeaderView(View) registers the header with null data, so a tap on the
                    // header yields null here and is ignored.
                    LoverListItem item = (LoverListItem) parent.getItemAtPosition(position);
                    if (item == null)
                        return;
                    Intent intent = new Intent(getActivity(), LXLoverHomePageActivity.class);
                    intent.putExtra("loverid", item.getLoverId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 板块列表下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-down asks the manager to query again with the same model; the results come back
        // through the fragment's callbacks.
        action.query(model);
    }

    /**
     * 板块列表上拉加载
     */
    @Override
    public void onLoadMore() {
        // Pull-up asks the manager for an update; its result reaches refresh4Update and
        // successUpdateRefresh.
        action.update(model);
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {
    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        // Stops both the refresh and the load-more indicators, because this callback does not say
        // which one was active.
        onLoad();
        // Hands the model to the inherited statusHandler with code 122; the update path passes
        // 123.
        statusHandler(bvm,122);
    }

    @Override
    public void successInitalRefresh(BaseViewModel bvm) {
        // The cast assumes the manager always delivers a MainPageViewModel.
        viewModel = (MainPageViewModel) bvm;
        setRefreshData();
    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        onLoad();
        statusHandler(bvm,123);
    }

    @Override
    public void successUpdateRefresh(BaseViewModel bvm) {
        viewModel = (MainPageViewModel) bvm;
        // Only the field is reassigned here, and the adapter is then told to redraw.
        listLovers = viewModel.getLovers();
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; only the three header controls registered in
        // initView reach a case.
        switch (v.getId()) {
            case R.id.match_chat:
                // Logs an analytics event before opening the match screen, with the extra get set
                // to false.
                MobclickAgent.onEvent(getActivity(), "chat_match_click");
                Intent intentMatch = new Intent(getActivity(), LXLoverMatchActivity.class);
                intentMatch.putExtra("get", false);
                startActivity(intentMatch);
                // The hi icon is hidden once the user opens matching; showHiIcon can bring it
                // back.
                hideHiIcon();
                break;
            case R.id.all_channel:
                MobclickAgent.onEvent(getActivity(), "channel_all");
                Intent intentAllChannels = new Intent(getActivity(), AllChannelsActivity.class);
                startActivity(intentAllChannels);
                break;
            case R.id.mainpage_more:
                Intent intentMore = new Intent(getActivity(), ChannelActivity.class);
                // Opens ChannelActivity with a fixed id of 1 and a fixed name instead of a tapped
                // item.
                intentMore.putExtra("id", 1);
                intentMore.putExtra("name", "在线");
                startActivity(intentMore);
                break;
            default:
                break;
        }
    }

    /**
     * 轮播图跳转接口
     */
    public void goAction(HomeBannerItem bl) {
        // Banner tap handler that dispatches on the banner's action string; getAction() must be
        // non-null because equals is called on it, and unknown actions do nothing.
        if (bl.getAction().equals("h5")) {
            Intent webviewIntent = new Intent(getActivity(), LXWebViewActivity.class);
            webviewIntent.putExtra("url", bl.getUrl());
            webviewIntent.putExtra("title", "LETS_");
            startActivity(webviewIntent);
        } else if (bl.getAction().equals("chn")) {
            Intent intent = new Intent(getActivity(), ChannelActivity.class);
            intent.putExtra("id", bl.getId());
            startActivity(intent);
        } else if (bl.getAction().equals("lvr")) {
            Intent intent = new Intent(getActivity(), LXLoverHomePageActivity.class);
            // Both lvr and usr open the same home page activity, but they pass the id under
            // loverid and userid respectively.
            intent.putExtra("loverid", bl.getId());
            startActivity(intent);
        }else if (bl.getAction().equals("usr")) {
            Intent intent = new Intent(getActivity(), LXLoverHomePageActivity.class);
            intent.putExtra("userid", bl.getId());
            startActivity(intent);
        }else if (bl.getAction().equals("adv")) {
            Intent intent = new Intent(getActivity(), CustomFeedBackActivity.class);
            startActivity(intent);
        } else if (bl.getAction().equals("sha")) {
            UnclassifiedTools.showShare(getActivity());
        }
    }

    /**
     * Null-guarded because icon_hi is assigned only in initView, so a call that arrives earlier is
     * a no-op.
     */
    public void showHiIcon() {
        if (icon_hi != null)
            icon_hi.setVisibility(View.VISIBLE);
    }

    public void hideHiIcon() {
        if (icon_hi != null)
            icon_hi.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // viewPager is null until initView runs, so the guard keeps an early lifecycle call from
        // failing.
        if(viewPager!=null)
            viewPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(viewPager!=null)
        viewPager.startAutoScroll();
    }

    /**
     * Keeps the indicator dots in step with the carousel.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int pos) {
            // 设置图片滚动指示器背景
            for (int i = 0; i < pointImages.length; i++) {
                // Example: with 3 banners, page 7 gives 7 % 3 = 1, so dot 1 is focused and dots 0
                // and 2 are unfocused.
                if (i == pos % banners.size()) {
                    pointImages[i]
                            .setBackgroundResource(R.drawable.page_indicator_focused);
                } else if (i != pos % banners.size()) {
                    pointImages[i]
                            .setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }
    private String getTime() {
        // Formats the refresh label's time as month-day hour:minute, using Locale.CHINA.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Ends any running refresh or load-more animation and stamps the new refresh time.
     */
    private void onLoad() {
        listview_online_lovers.stopRefresh();
        listview_online_lovers.stopLoadMore();
        listview_online_lovers.setRefreshTime(getTime());
    }

    /**
     * Builds num dots with the first one focused, matching the carousel's starting page.
     */
    private void initPoints(int num, ViewGroup pointViews) {
        pointImages = new ImageView[num];
        // Clears the old dots first so that a second refresh does not append a duplicate set.
        pointViews.removeAllViews();
        for (int i = 0; i < num; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 20 px left margin between dots; width and height both use R.dimen.point_height.
            params.setMargins(20, 0, 0, 0);
            params.height = (int) getResources().getDimension(R.dimen.point_height);
            params.width = (int) getResources().getDimension(R.dimen.point_height);
            ImageView imageView = new ImageView(getActivity());
            // These 5x5 params are replaced by params when addView attaches the dot.
            imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(5, 5));
            pointImages[i] = imageView;
            if (i == 0) {
                pointImages[i]
                        .setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                pointImages[i]
                        .setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            pointViews.addView(pointImages[i], params);
        }
    }

    /**
     * Measures each row with spec 0 (unspecified), sums the row heights and adds a divider between
     * each pair; 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     */
    private int measureHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int widthMeasureSpec = 0;
            int heightMeasureSpec = 0;
            int i = 0;
            int len = adapter.getCount();
            while (true) {
                if (i >= len) {
                    break;
                }
                View listItem = adapter.getView(i, null, listView);
                if (listItem != null) {
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += listItem.getMeasuredHeight();
                }
                i++;
            }
            totalHeight = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            if (params == null) {
                // Fallback params: width -1 (match parent) and height -2 (wrap content), with the
                // height then overwritten by the total.
                params = new ViewGroup.LayoutParams(-1, -2);
            }
            params.height = totalHeight;
            listView.setLayoutParams(params);
        }
        return totalHeight;
    }
}
