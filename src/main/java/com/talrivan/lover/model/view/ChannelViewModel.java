/*
 * Supplies a view with two lists of lover items, online and liked, a lovers list that groups them,
 * and an optional ChannelLovers object. The constructor creates four sample items and puts all
 * four into the online list. It puts the same four objects into the liked list in a different
 * order, then adds both lists to lovers. lovers keeps the original list objects, so the setters
 * for the two lists do not change it; setLovers must be called for that.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChannelLovers;
import com.talrivan.lover.model.LoverListItem;

import java.util.ArrayList;
import java.util.List;

//提供数据
public class ChannelViewModel extends BaseViewModel {
    private List<LoverListItem> loversOnline = new ArrayList<LoverListItem>();
    private List<LoverListItem> loversLike = new ArrayList<LoverListItem>();

    private List<List<LoverListItem>> lovers = new ArrayList<List<LoverListItem>>();

    /**
     * Null until setChannelLovers is called, since the constructor leaves it unset.
     */
    private ChannelLovers channelLovers;


    public ChannelViewModel() {
        LoverListItem loveritem1 = new LoverListItem();
        loveritem1.setAvatarUrl("http://imgq.duitang.com/uploads/item/201306/30/20130630132001_KiSYU.jpeg");
        loveritem1.setNickName("女神陪你谈恋爱");
        loversOnline.add(loveritem1);
        LoverListItem loveritem2 = new LoverListItem();
        loveritem2.setAvatarUrl("http://img5q.duitang.com/uploads/item/201311/15/20131115221014_32CvQ.jpeg");
        loveritem2.setNickName("女神陪你谈恋爱");
        loversOnline.add(loveritem2);
        LoverListItem loveritem3 = new LoverListItem();
        loveritem3.setAvatarUrl("http://img.name2012.com/uploads/allimg/2014-10/15-031730_732.jpg");
        loveritem3.setNickName("女神陪你谈恋爱");
        loversOnline.add(loveritem3);
        LoverListItem loveritem4 = new LoverListItem();
        loveritem4.setAvatarUrl("http://www.qqzhi.com/uploadpic/2014-05-05/013834909.jpg");
        loveritem4.setNickName("女神陪你谈恋爱");
        loversOnline.add(loveritem4);

        // The same items in the order 2, 4, 1, 3, so editing one item changes it in both lists.
        loversLike.add(loveritem2);
        loversLike.add(loveritem4);
        loversLike.add(loveritem1);
        loversLike.add(loveritem3);

        // Index 0 is the online list and index 1 the liked list.
        lovers.add(loversOnline);
        lovers.add(loversLike);
    }

    public List<LoverListItem> getLoversOnline() {
        return loversOnline;
    }

    public void setLoversOnline(List<LoverListItem> loversOnline) {
        this.loversOnline = loversOnline;
    }

    public List<LoverListItem> getLoversLike() {
        return loversLike;
    }

    public void setLoversLike(List<LoverListItem> loversLike) {
        this.loversLike = loversLike;
    }

    public List<List<LoverListItem>> getLovers() {
        return lovers;
    }

    public void setLovers(List<List<LoverListItem>> lovers) {
        this.lovers = lovers;
    }

    public ChannelLovers getChannelLovers() {
        return channelLovers;
    }

    public void setChannelLovers(ChannelLovers channelLovers) {
        this.channelLovers = channelLovers;
    }
}
