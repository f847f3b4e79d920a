/*
 * Provides channel lists for a view: all channels, a male group and a female group, plus
 * channelList, which groups the three for display. The constructor fills the lists with four fixed
 * sample items and builds channelList from them. channelList holds the same list objects, so a
 * change to a group's contents shows through it. After a setter replaces a group,
 * refreshChannelList must be called before channelList points at the new list.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

//提供数据
public class AllChannelViewModel extends BaseViewModel {
    /**
     * The sample items are shared by reference between allchannels and the gender lists.
     */
    private List<ChannelItem> allchannels = new ArrayList<ChannelItem>();
    private List<ChannelItem> maleChannels = new ArrayList<ChannelItem>();
    private List<ChannelItem> femaleChannels = new ArrayList<ChannelItem>();
    //分组数据List
    private List<List<ChannelItem>> channelList = new ArrayList<List<ChannelItem>>();

    public AllChannelViewModel() {
        ChannelItem cc = new ChannelItem();
        cc.setIcon("http://img5q.duitang.com/uploads/item/201501/26/20150126091123_UkaNm.jpeg");
        cc.setCname("女神陪你谈恋爱");
        allchannels.add(cc);
        ChannelItem cc1 = new ChannelItem();
        cc1.setIcon("http://v1.qzone.cc/avatar/201408/09/17/56/53e5f0512e387311.jpg!200x200.jpg");
        cc1.setCname("女神陪你谈恋爱");
        allchannels.add(cc1);
        ChannelItem cc2 = new ChannelItem();
        cc2.setIcon("http://v1.qzone.cc/avatar/201311/18/19/56/528a005854646896.jpg!200x200.jpg");
        cc2.setCname("女神陪你谈恋爱");
        allchannels.add(cc2);
        ChannelItem cc3 = new ChannelItem();
        cc3.setIcon("http://www.qqzhi.com/uploadpic/2014-05-05/013834909.jpg");
        cc3.setCname("女神陪你谈恋爱");
        allchannels.add(cc3);

        //male
        maleChannels.add(cc);
        maleChannels.add(cc1);
        //female
        femaleChannels.add(cc2);
        femaleChannels.add(cc3);

        //refresh channel list
        refreshChannelList();
    }

    public List<ChannelItem> getAllchannels() {
        return allchannels;
    }

    public void setAllchannels(List<ChannelItem> allchannels) {
        this.allchannels = allchannels;
    }

    public List<ChannelItem> getMaleChannels() {
        return maleChannels;
    }

    public void setMaleChannels(List<ChannelItem> maleChannels) {
        this.maleChannels = maleChannels;
    }

    public List<ChannelItem> getFemaleChannels() {
        return femaleChannels;
    }

    public void setFemaleChannels(List<ChannelItem> femaleChannels) {
        this.femaleChannels = femaleChannels;
    }

    public List<List<ChannelItem>> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<List<ChannelItem>> channelList) {
        this.channelList = channelList;
    }

    /**
     * Rebuilds in a fixed order: index 0 is all, 1 is female and 2 is male. Clearing first keeps
     * repeated calls at three entries instead of growing.
     */
    public void refreshChannelList() {
        channelList.clear();
        channelList.add(allchannels);
        channelList.add(femaleChannels);
        channelList.add(maleChannels);
    }
}
