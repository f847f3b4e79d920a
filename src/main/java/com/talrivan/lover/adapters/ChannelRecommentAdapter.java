/*
 * Binds recommended channel rows: icon, name, a member-count line, and a V badge for type 1
 * channels. Outside AllChannelsActivity, a divider sits under every row except the last.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.AllChannelsActivity;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.widget.CircleImageView;

import java.util.List;

public class ChannelRecommentAdapter extends BasicAdapter{

    public ChannelRecommentAdapter(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChannelItem item = (ChannelItem) list.get(i);
        if(view==null) {
            view = mInflater.inflate(R.layout.channel_recommend_item, null);
        }

        ImageView channel_v_icon = CommonViewHolder.get(view,R.id.channel_v_icon);
        CircleImageView avatar = CommonViewHolder.get(view, R.id.recommend_item_avatar);
        TextView title = CommonViewHolder.get(view, R.id.recommend_item_title);
        TextView content = CommonViewHolder.get(view, R.id.recommend_item_content);

        LXImageLoader.getInstance().loadImageViewWithMemory(item.getIcon(), avatar);
        title.setText(item.getCname());
        // The member count is followed by a fixed phrase; num 12 gives "12个小伙伴等你召唤".
        content.setText(item.getNum()+"个小伙伴等你召唤");
        channel_v_icon.setVisibility(item.getType()==1 ? View.VISIBLE : View.GONE);

        // In AllChannelsActivity the divider is never touched, so the layout's default visibility
        // applies.
        if(!(cxt instanceof AllChannelsActivity)){
            View recommend_item_divider = view.findViewById(R.id.recommend_item_divider);
            // Example: with five items, only row 4 hides its divider.
            if(i == list.size() - 1){
                recommend_item_divider.setVisibility(View.GONE);
            } else {
                // recycled rows may come from the last item, so restore the divider
                recommend_item_divider.setVisibility(View.VISIBLE);
            }
        }
        
        return view;
    }
}
