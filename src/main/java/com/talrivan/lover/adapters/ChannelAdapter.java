/*
 * Renders one user row for three screens, choosing the item type and which badges to show from the
 * Context the adapter was built with. In ChannelActivity, and on any other screen, the list holds
 * LoverListItem entries and rows show a V badge, description and like count. In LXSquareActivity
 * it holds SquareGuestItem entries, the like row is hidden and a VIP level icon is shown instead.
 * In every branch the gender decides the age colour, the age background and the gender icon.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.ChannelActivity;
import com.talrivan.lover.activity.LXSquareActivity;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

public class ChannelAdapter extends BasicAdapter {

    public ChannelAdapter(Context context, List<?> list) {
        super(context, list);
    }

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if(view==null) {
			view=mInflater.inflate(R.layout.channel_item, null);
		}
        ImageView channel_avatar=CommonViewHolder.get(view,R.id.channel_avatar);
	    TextView channel_nickname=CommonViewHolder.get(view, R.id.channel_nickname);
		TextView channel_content=CommonViewHolder.get(view,R.id.channel_content);
		ImageView channel_gender=CommonViewHolder.get(view, R.id.channel_gender);
        TextView channel_age = CommonViewHolder.get(view, R.id.channel_age);
        TextView channel_like_count=CommonViewHolder.get(view, R.id.channel_like_count);
        LinearLayout channel_age_bg=CommonViewHolder.get(view,R.id.channel_age_bg);
        LinearLayout channal_like_ll=CommonViewHolder.get(view,R.id.channal_like_ll);
        ImageView buyer_vip_level = CommonViewHolder.get(view,R.id.buyer_vip_icon);
        ImageView lover_v = CommonViewHolder.get(view,R.id.lover_v);
		if(cxt instanceof ChannelActivity) {
			LoverListItem item=(LoverListItem)list.get(i);
			// The V badge shows only when in_channelv equals 1; visibility is set both ways so a
			// recycled row never keeps an old badge.
			lover_v.setVisibility(item.getIn_channelv() == 1?View.VISIBLE:View.GONE);

			// Placeholder set first so a recycled row does not show the previous user's avatar
			// while the new one loads.
			channel_avatar.setImageResource(R.drawable.icon_default_loading_common);
			LXImageLoader.getInstance().loadImageViewWithMemory(item.getAvatarUrl(), channel_avatar);
			channel_nickname.setText(item.getNickName());
			// Age is computed from the birthday, and the leading space is part of the displayed
			// text.
			channel_age.setText(" "+UnclassifiedTools.getAgeByBirthdayWithOut(item.getBirthday()));
			channel_content.setText(item.getDescText());
			// Gender 0 gets the male colour, the blue background and the boy icon; any other value
			// gets the female set.
			if(item.getGender()==0){
				channel_age.setTextColor(cxt.getResources().getColor(R.color.male_color));
				channel_age_bg.setBackgroundResource(R.drawable.channel_little_blue_bg);
				channel_gender.setImageResource(R.drawable.icon_boy);
			}else{
				channel_age.setTextColor(cxt.getResources().getColor(R.color.female_color));
					channel_age_bg.setBackgroundResource(R.drawable.channel_little_bg);
					channel_gender.setImageResource(R.drawable.icon_girl);
			}
			channel_like_count.setText(" "+item.getZan_num());
		} else if(cxt instanceof  LXSquareActivity){
			SquareGuestItem item=(SquareGuestItem)list.get(i);
			channel_avatar.setImageResource(R.drawable.icon_default_loading_common);
			LXImageLoader.getInstance().loadImageViewWithMemory(item.getAvatarUrl(),channel_avatar);
			channel_nickname.setText(item.getNickname());
			// The like row is hidden and the VIP icon shown only in this branch; the other
			// branches never set these visibilities.
			channal_like_ll.setVisibility(View.GONE);
			buyer_vip_level.setVisibility(View.VISIBLE);
			channel_content.setText(item.getUsersigh());
			// The VIP drawable is found by name, one below the title: vip_title 3 resolves
			// icon_vip_lv2 in the com.talrivan.lover package. getIdentifier returns 0 when no such
			// drawable exists.
			int id = cxt.getResources().getIdentifier("icon_vip_lv" + (item.getVip_title() - 1), "drawable", "com.talrivan.lover");
			Drawable drawable = cxt.getResources().getDrawable(id);
			buyer_vip_level.setImageDrawable(drawable);
			if(item.getGender()==0){
				channel_age.setTextColor(cxt.getResources().getColor(R.color.male_color));
				channel_age_bg.setBackgroundResource(R.drawable.channel_little_blue_bg);
				channel_gender.setImageResource(R.drawable.icon_boy);
			}else{
				channel_age.setTextColor(cxt.getResources().getColor(R.color.female_color));
				channel_age_bg.setBackgroundResource(R.drawable.channel_little_bg);
				channel_gender.setImageResource(R.drawable.icon_girl);
			}
            channel_age.setText(" "+UnclassifiedTools.getAgeByBirthdayWithOut(item.getBirthday()));
		} else {
            // Fallback for any other screen, binding the same LoverListItem fields as the
            // ChannelActivity branch.
            LoverListItem item=(LoverListItem)list.get(i);
            lover_v.setVisibility(item.getIn_channelv()==1?View.VISIBLE:View.GONE);
			channel_avatar.setImageResource(R.drawable.icon_default_loading_common);
			LXImageLoader.getInstance().loadImageViewWithMemory(item.getAvatarUrl(), channel_avatar);
			channel_nickname.setText(item.getNickName());
            View recommend_item_divider = view.findViewById(R.id.recommend_item_divider);
			channel_age.setText(" "+UnclassifiedTools.getAgeByBirthdayWithOut(item.getBirthday()));
			channel_content.setText(item.getDescText());
			if(item.getGender()==0){
				channel_age.setTextColor(cxt.getResources().getColor(R.color.male_color));
				channel_age_bg.setBackgroundResource(R.drawable.channel_little_blue_bg);
				channel_gender.setImageResource(R.drawable.icon_boy);
			}else{
				channel_age.setTextColor(cxt.getResources().getColor(R.color.female_color));
				channel_age_bg.setBackgroundResource(R.drawable.channel_little_bg);
				channel_gender.setImageResource(R.drawable.icon_girl);
			}
			channel_like_count.setText(" "+item.getZan_num());
		}
        return view;
	}
}
