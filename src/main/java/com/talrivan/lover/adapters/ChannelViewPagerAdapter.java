/*
 * Builds one pull-to-refresh list page for each entry of the pager's outer list. The page shows
 * channel rows or lover rows depending on which activity the context is. Each page's inner list is
 * bound to a new adapter stored in an identity map keyed by that list object. That lets nextPage
 * and nextPage4Channel redraw exactly the page whose list the activity grew in place. Refresh and
 * load-more gestures are passed back to the activity together with the page's own list view, so
 * the activity knows which page to fill.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.AllChannelsActivity;
import com.talrivan.lover.activity.ChannelActivity;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.widget.refresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Class ViewPagerAdapter.
 */
public class ChannelViewPagerAdapter extends BasicPagerAdapter {

	/**
	 * These four fields are overwritten on every instantiateItem call, so they only describe the
	 * most recently built page of each kind. Per-page lookups must go through pageAdapters
	 * instead.
	 */
	private ChannelRecommentAdapter adapter;
	private ChannelAdapter channelAdapter;
	private List<ChannelItem> temChannelList;
	private List<LoverListItem> tempLoverList;
	/** Each page's list adapter, found by the page's own list object. */
	private Map<List<?>, BaseAdapter> pageAdapters = new IdentityHashMap<List<?>, BaseAdapter>();

	/**
	 * Each element of list is cast back in instantiateItem to one page's rows. It must be a List
	 * of ChannelItem under AllChannelsActivity, or a List of LoverListItem under ChannelActivity,
	 * or the cast fails.
	 */
	public ChannelViewPagerAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with no parent; the view is attached to the container only at the end, after
		// its list is fully configured.
		View v = inflater.inflate(R.layout.channel_viewpager_item, null);
		XListView list = (XListView) v.findViewById(R.id.all_channel_list);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setAutoLoadEnable(true);
		// Each page gets its own listener holding this list view, so callbacks can tell the
		// activity which page fired.
		list.setXListViewListener(new OnXListViewListner(list));
		list.setRefreshTime(getTime() + " ");
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// If the context is neither activity, the page is added with an empty list, no adapter and
		// no click handling.
		if (mContext instanceof AllChannelsActivity) {
			final List<ChannelItem> channelItemList = (List<ChannelItem>) this.list
					.get(position);
			// An empty page gets no adapter and no map entry, so later nextPage calls for that
			// list find nothing to redraw.
			if (!channelItemList.isEmpty()) {
				temChannelList = channelItemList;
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						AllChannelsActivity activity = (AllChannelsActivity) mContext;
						// The clicked position is shifted down by one before indexing the page's
						// data, so position 1 opens item 0.
						activity.gotoChannel(channelItemList.get(position-1));
						
						// UMeng event
      					Map<String, String> map = new HashMap<String, String>();
      					
      					map.put("channel_name", channelItemList.get(position-1).getCname());
  						MobclickAgent.onEvent(mContext, "channel_choose",map);						
					}
				});
				adapter = new ChannelRecommentAdapter(mContext, temChannelList);
				// Keyed by identity rather than equals, so two pages with equal contents stay
				// distinct. nextPage only finds this page when given this very list instance.
				pageAdapters.put(temChannelList, adapter);
				list.setAdapter(adapter);
			}
		} else if (mContext instanceof ChannelActivity) {
			final ChannelActivity activity = (ChannelActivity) mContext;
			final List<LoverListItem> items = (List<LoverListItem>) this.list.get(position);
			if (!items.isEmpty()) {
				tempLoverList = items;
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						activity.gotoLoverHomePage(items.get(position - 1));					
					}
				});
				channelAdapter = new ChannelAdapter(mContext, tempLoverList);
				pageAdapters.put(tempLoverList, channelAdapter);
				list.setAdapter(channelAdapter);
			}
		}
		container.addView(v);
		
		return v;
	}
	
	private String getTime() {
		// A new formatter is made per call with pattern MM-dd HH:mm; the caller appends a space to
		// the result.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}	

	/**
	 * Redraws the page whose own list is channelItems, grown in place. A page that was empty when
	 * it was built has no adapter, and nothing is redrawn.
	 */
	public void nextPage(List<ChannelItem> channelItems) {
		// An identity lookup, so a copy of the page's list, even an equal one, returns null.
		BaseAdapter pageAdapter = pageAdapters.get(channelItems);
		if (pageAdapter != null) {
			pageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The same for a ChannelActivity page whose own list is loverListItems.
	 */
	public void nextPage4Channel(List<LoverListItem> loverListItems) {
		BaseAdapter pageAdapter = pageAdapters.get(loverListItems);
		if (pageAdapter != null) {
			pageAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Forwards each page's gestures to whichever activity hosts the pager, along with the page's
	 * list view so the activity can stop that list's refresh or load state.
	 */
	private class OnXListViewListner implements XListView.IXListViewListener {
		private XListView xListView;
		
		public OnXListViewListner(XListView list) {
			this.xListView = list;
		}

		@Override
		public void onRefresh() {
			if(mContext instanceof AllChannelsActivity){
				AllChannelsActivity activity = (AllChannelsActivity) mContext;
				activity.onRefresh(xListView);
			}else if(mContext instanceof ChannelActivity){
				ChannelActivity activity = (ChannelActivity) mContext;
				activity.onRefresh(xListView);
			}
		}

		@Override
		public void onLoadMore() {
			if(mContext instanceof AllChannelsActivity){
				AllChannelsActivity activity = (AllChannelsActivity) mContext;
				activity.onLoadMore(xListView);
			}else if(mContext instanceof ChannelActivity){
				ChannelActivity activity = (ChannelActivity) mContext;
				activity.onLoadMore(xListView);
			}
		}
		
	}
}
