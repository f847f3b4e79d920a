/*
 * Supplies the main page with banners, channel entries and lovers, each a list filled with preset
 * sample data in the constructor. It also holds a channel-lovers object that stays null until set.
 * Setters replace a whole list, dropping the samples, while getters hand back the live list, so
 * callers can also change it in place.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.model.ChannelLovers;
import com.talrivan.lover.model.HomeBannerItem;
import com.talrivan.lover.model.LoverListItem;

import java.util.ArrayList;
import java.util.List;

public class MainPageViewModel extends BaseViewModel{
	/**
	 * The lists are non-null from the start, so readers can iterate them before any setter runs.
	 */
	private List<HomeBannerItem> banners = new ArrayList<HomeBannerItem>();
	private List<ChannelItem> channels = new ArrayList<ChannelItem>();
	private List<LoverListItem> lovers = new ArrayList<LoverListItem>();
	private ChannelLovers channelLovers;
	
	public MainPageViewModel()
	{
		// One variable is reused: each block creates a new object, fills it and adds it, so every
		// list entry is a distinct instance.
		ChannelItem item = null;
		item = new ChannelItem();
		item.setIcon("http://img5q.duitang.com/uploads/item/201501/26/20150126091123_UkaNm.jpeg");
		item.setCname("女神陪你谈恋爱");
		// The four channel entries share the same name and differ only by icon.
		channels.add(item);
		
		item = new ChannelItem();
		item.setIcon("http://v1.qzone.cc/avatar/201408/09/17/56/53e5f0512e387311.jpg!200x200.jpg");
		item.setCname("女神陪你谈恋爱");
		channels.add(item);
		
		item = new ChannelItem();
		item.setIcon("http://v1.qzone.cc/avatar/201311/18/19/56/528a005854646896.jpg!200x200.jpg");
		item.setCname("女神陪你谈恋爱");
		channels.add(item);
		
		item = new ChannelItem();
		item.setIcon("http://www.qqzhi.com/uploadpic/2014-05-05/013834909.jpg");
		item.setCname("女神陪你谈恋爱");
		channels.add(item);
		
		HomeBannerItem bannerItem = null;
		bannerItem = new HomeBannerItem();
		// Only this first banner sets a url; the other two set just an action and an image, so
		// their url keeps whatever default HomeBannerItem gives.
		bannerItem.setAction("h5");
		bannerItem.setImg("http://pic2.ooopic.com/10/58/43/84b1OOOPIC5f.jpg");
		bannerItem.setUrl("http://www.baidu.com");
		banners.add(bannerItem);
		
		bannerItem = new HomeBannerItem();
		bannerItem.setAction("adv");
		bannerItem.setImg("http://pic2.ooopic.com/10/61/76/81b1OOOPIC16.jpg");
		banners.add(bannerItem);
		
		bannerItem = new HomeBannerItem();
		bannerItem.setAction("sha");
		bannerItem.setImg("http://pic2.ooopic.com/10/57/51/90b1OOOPICbc.jpg");
		banners.add(bannerItem);
			
		// Four lover entries, each with an avatar and the same nickname; their other fields keep
		// their defaults.
		LoverListItem loveritem = null;
		loveritem = new LoverListItem();
		loveritem.setAvatarUrl("http://imgq.duitang.com/uploads/item/201306/30/20130630132001_KiSYU.jpeg");
		loveritem.setNickName("女神陪你谈恋爱");
		lovers.add(loveritem);	
		
		loveritem = new LoverListItem();
		loveritem.setAvatarUrl("http://img5q.duitang.com/uploads/item/201311/15/20131115221014_32CvQ.jpeg");
		loveritem.setNickName("女神陪你谈恋爱");
		lovers.add(loveritem);
		
		loveritem = new LoverListItem();
		loveritem.setAvatarUrl("http://img.name2012.com/uploads/allimg/2014-10/15-031730_732.jpg");
		loveritem.setNickName("女神陪你谈恋爱");
		lovers.add(loveritem);
		
		loveritem = new LoverListItem();
		loveritem.setAvatarUrl("http://www.qqzhi.com/uploadpic/2014-05-05/013834909.jpg");
		loveritem.setNickName("女神陪你谈恋爱");
		lovers.add(loveritem);
	}

	public List<HomeBannerItem> getBanners() {
		return banners;
	}
	public void setBanners(List<HomeBannerItem> banners) {
		this.banners = banners;
	}
	public List<ChannelItem> getChannels() {
		return channels;
	}
	public void setChannels(List<ChannelItem> channels) {
		this.channels = channels;
	}
	public List<LoverListItem> getLovers() {
		return lovers;
	}
	public void setLovers(List<LoverListItem> lovers) {
		this.lovers = lovers;
	}

	public ChannelLovers getChannelLovers() {
		return channelLovers;
	}

	public void setChannelLovers(ChannelLovers channelLovers) {
		this.channelLovers = channelLovers;
	}

}
