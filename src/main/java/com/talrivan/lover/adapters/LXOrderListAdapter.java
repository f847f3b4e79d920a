/*
 * Renders match-order rows from the list, inflater and context held by BasicAdapter. For each
 * position it builds a new row, fills in avatar, nickname, age and remarks, picks the free or paid
 * block by type, and styles the grab button by the matched flag. Tapping grab on an open order
 * calls getOrder on the hosting LXLoverMatchActivity with the order's didi id, while a taken order
 * only shows a toast. Grabbing therefore needs the adapter's context to be that activity.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXLoverMatchActivity;
import com.talrivan.lover.model.MatchOrderItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

public class LXOrderListAdapter extends BasicAdapter {

    public LXOrderListAdapter(Context context, List<?> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no state carries over
        // from another item and every setting below starts from the layout's defaults.
        final View view = mInflater.inflate(R.layout.order_list_item, null);
        final ImageView avatar_order = CommonViewHolder.get(view,
                R.id.avatar_order);
        final TextView nickname_order = CommonViewHolder.get(view,
                R.id.nickname_order);
        final LinearLayout age_bg_order = CommonViewHolder.get(view,
                R.id.age_bg_order);
        final ImageView gender_image_order = CommonViewHolder.get(view,
                R.id.gender_image_order);
        final TextView age_order = CommonViewHolder.get(view,
                R.id.age_order);
        final TextView content_order = CommonViewHolder.get(view,
                R.id.content_order);
        final LinearLayout not_free_ll_order = CommonViewHolder.get(view,
                R.id.not_free_ll_order);
        final LinearLayout free_ll_order = CommonViewHolder.get(view,
                R.id.free_ll_order);
        final TextView not_free_money_order = CommonViewHolder.get(view,
                R.id.not_free_money_order);
        final TextView not_free_money_count_order = CommonViewHolder.get(view,
                R.id.not_free_money_count_order);
        final ImageView free_heart_order = CommonViewHolder.get(view,
                R.id.free_heart_order);
        final TextView free_text_order = CommonViewHolder.get(view,
                R.id.free_text_order);
        final LinearLayout get_order_order = CommonViewHolder.get(view,
                R.id.get_order_order);
        final TextView get_order_text_order = CommonViewHolder.get(view,
                R.id.get_order_text_order);

        // Every list element must be a MatchOrderItem, otherwise the cast throws
        // ClassCastException.
        final MatchOrderItem item = (MatchOrderItem) list.get(position);
        LXImageLoader.getInstance().loadImageViewWithMemory(item.getAvatar(),avatar_order);

        nickname_order.setText(item.getNickname());
        // The age is computed from the birthday by UnclassifiedTools and prefixed with one space.
        age_order.setText(" " + UnclassifiedTools.getAgeByBirthdayWithOut(item.getBirthday()));

        // Gender 0 switches the age colour, badge background and icon to the male style; any other
        // value only sets the female icon and keeps the layout's default colours and background.
        if (item.getGender() == 0) {
            // 男
            age_order.setTextColor(cxt.getResources().getColor(R.color.male_color));
            age_bg_order.setBackgroundResource(R.drawable.channel_little_blue_bg);
            gender_image_order.setImageResource(R.drawable.icon_boy);
        } else {
            gender_image_order.setImageResource(R.drawable.icon_girl);
        }

        content_order.setText(item.getRemarks());

        // Type 0 shows the free block and type 1 the paid block; any other value leaves both
        // blocks as the layout sets them.
        if (item.getType() == 0) {
            not_free_ll_order.setVisibility(View.GONE);
            free_ll_order.setVisibility(View.VISIBLE);

        } else if (item.getType() == 1) {
            not_free_ll_order.setVisibility(View.VISIBLE);
            free_ll_order.setVisibility(View.GONE);
        }
        // Matched == 1 marks the order as taken: the button reads "已被抢" on the unfocused
        // background, the price texts and heart are greyed out, and a click only shows a toast.
        // Any other value gets the active "抢" style and a working click.
        if (item.getMatched() == 1) {
            get_order_order.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Toast.makeText(LXOrderListAdapter.this.cxt, "速配已被抢，下次抢单要快快的啦！", Toast.LENGTH_SHORT).show();
                }});

            get_order_text_order.setText("已被抢");
            get_order_text_order.setTextColor(cxt.getResources().getColor(R.color.white));
            get_order_order.setBackgroundResource(R.drawable.btn_with_large_corner_unfocused);

            not_free_money_order.setTextColor(cxt.getResources().getColor(R.color.text_disabled));
            not_free_money_count_order.setTextColor(cxt.getResources().getColor(R.color.text_disabled));
            free_heart_order.setImageResource(R.drawable.icon_heart_disabled);
            free_text_order.setTextColor(cxt.getResources().getColor(R.color.text_disabled));

        } else {
            get_order_order.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The cast requires the context to be LXLoverMatchActivity; the order id comes
                    // from the final item captured for this row.
                    LXLoverMatchActivity lxLoverMatchActivity = (LXLoverMatchActivity) LXOrderListAdapter.this.cxt;
                    lxLoverMatchActivity.getOrder(item.getDidi_id());
                }});
            get_order_text_order.setText("抢");
            get_order_text_order.setTextColor(cxt.getResources().getColor(R.color.white));
            get_order_order.setBackgroundResource(R.drawable.btn_with_large_corner);

            not_free_money_order.setTextColor(cxt.getResources().getColor(R.color.text_tab_color));
            not_free_money_count_order.setTextColor(cxt.getResources().getColor(R.color.text_tab_color));
            free_heart_order.setImageResource(R.drawable.icon_heart);
            free_text_order.setTextColor(cxt.getResources().getColor(R.color.text_tab_color));
        }
        return view;
    }
}
