/*
 * Builds pager cards for users. An item is either an LXMatchOrderHelper match order or, if not, a
 * GuestHomePageModel. instantiateItem inflates one card, fills it from the item's model and
 * attaches it to the container. The arrows show only where a neighbour exists, and on match-order
 * cards tapping them asks the hosting NewMatchOrderNotificationActivity to move one page. The
 * square image frame is sized once by getDimension, so mContext must be an Activity.
 */
package com.talrivan.lover.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.NewMatchOrderNotificationActivity;
import com.talrivan.lover.model.GuestHomePageModel;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DisplayUtil;
import com.talrivan.lover.utils.LXImageCache;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.classes.LXMatchOrderHelper;

import java.util.List;

public class UserCardAdapter extends BasicPagerAdapter {

    private int SCREEN_WIDTH = 0;
    /**
     * Side length in pixels of the square image frame on every card.
     */
    private int imageWith;

    public UserCardAdapter(Context mContext, List arrayList) {
        super(mContext, arrayList);
        getDimension();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View contentView = inflater.inflate(R.layout.user_card_item, null);
        LinearLayout right = (LinearLayout) contentView.findViewById(R.id.right_arrow);
        LinearLayout left = (LinearLayout) contentView.findViewById(R.id.left_arrow);
        LinearLayout right_arrow_ll = (LinearLayout) contentView.findViewById(R.id.right_arrow_ll);
        LinearLayout left_arrow_ll = (LinearLayout) contentView.findViewById(R.id.left_arrow_ll);
        TextView textSign =  (TextView)contentView.findViewById(R.id.text_sign);
        // INVISIBLE keeps each arrow's space, so cards don't shift. With three items, position 0
        // shows only the right arrow, position 1 both, and position 2 only the left.
        if (position < list.size() - 1) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.INVISIBLE);
        }
        if (position > 0) {
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.INVISIBLE);
        }

        final ImageView avatar = (ImageView) contentView.findViewById(R.id.avatar);
        TextView username = (TextView) contentView.findViewById(R.id.user_nickname);
        TextView user_age = (TextView) contentView.findViewById(R.id.user_age);
        TextView user_gender = (TextView) contentView.findViewById(R.id.user_gender);
        TextView user_price = (TextView) contentView.findViewById(R.id.user_price);
        TextView user_time_count = (TextView) contentView.findViewById(R.id.user_time_count);
        TextView user_time_unit = (TextView) contentView.findViewById(R.id.user_time_unit);
        TextView user_wish_content = (TextView) contentView.findViewById(R.id.user_wish_content);
        TextView order_detail_txt = (TextView) contentView.findViewById(R.id.order_detail_txt);
        LinearLayout price_and_time_amount = (LinearLayout) contentView.findViewById(R.id.price_and_time_amount);
        LinearLayout txt_desc = (LinearLayout) contentView.findViewById(R.id.txt_desc);
        FrameLayout image_frame = CommonViewHolder.get(contentView, R.id.image_frame);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The image frame is forced into a square of imageWith by imageWith pixels.
        layoutParams.height = imageWith;
        layoutParams.width = imageWith;
        image_frame.setLayoutParams(layoutParams);
        // The model type is decided per item. Anything that is not an LXMatchOrderHelper is cast
        // to GuestHomePageModel, and any other type throws ClassCastException.
        if (list.get(position) instanceof LXMatchOrderHelper) {
            final LXMatchOrderHelper model = (LXMatchOrderHelper) list.get(position);
            // A null or empty avatar id shows the default image. Otherwise a bitmap cached under
            // the MD5 of the id is used if present, and the loader fetches it if not.
            if (model.getAvatar_id() == null || UnclassifiedTools.isEmpty(model.getAvatar_id())) {
                avatar.setImageResource(R.drawable.icon_default_loading_common);
            } else {
                Bitmap bitmap = LXImageCache.getInstance().get(MD5.getMD5(model.getAvatar_id()));
                if (bitmap == null) {
                    LXImageLoader.getInstance().loadImageView(model.getAvatar_id(), avatar);
                } else {
                    avatar.setImageBitmap(bitmap);
                }
            }
            username.setText(model.getNickname());
            user_age.setText(UnclassifiedTools.getAgeByBirthday(model.getBirthday()));
            user_gender.setText(UnclassifiedTools.getSexByInt(mContext, model.getGender()));
            user_price.setText(UnclassifiedTools.changeToLetsWithoutY(model.getPrice()));
            // A nonzero price shows the formatted amount with the coin label; a zero price shows
            // "1" with the likes label.
            if(model.getPrice() != 0){//按时间等计费
                user_price.setText(UnclassifiedTools.changeToLetsWithoutY(model.getPrice()));
                textSign.setText("Lets币");
            }
            else{//普通个赞
                user_price.setText("1");
                textSign.setText("个赞");
            }
            user_time_count.setText(model.getTime_amount() + "");
            user_time_unit.setText(UnclassifiedTools.getTimeUnit(mContext, model.getTime_unit()));
            user_wish_content.setText(model.getOnlyMessage());
            right_arrow_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click listeners require mContext to be a
                    // NewMatchOrderNotificationActivity, and pass it the neighbouring position,
                    // one above or one below.
                    NewMatchOrderNotificationActivity activity = (NewMatchOrderNotificationActivity) mContext;
                    activity.moveToNext(position + 1);
                }
            });
            left_arrow_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewMatchOrderNotificationActivity activity = (NewMatchOrderNotificationActivity) mContext;
                    activity.moveToNext(position - 1);
                }
            });
        } else {
            final GuestHomePageModel model = (GuestHomePageModel) list.get(position);
            // Only null is checked here, so an empty avatar string still goes to the cache and
            // loader.
            if (model.getAvatar() == null) {
                avatar.setImageResource(R.drawable.icon_default_loading_common);
            } else {
                Bitmap bitmap = LXImageCache.getInstance().get(MD5.getMD5(model.getAvatar()));
                if (bitmap == null) {
                    LXImageLoader.getInstance().loadImageView(model.getAvatar(), avatar);
                } else {
                    avatar.setImageBitmap(bitmap);
                }
            }
            // Guest cards show the order detail and the price-and-time block, hide the
            // description, and get no arrow listeners.
            order_detail_txt.setVisibility(View.VISIBLE);
            txt_desc.setVisibility(View.GONE);
            price_and_time_amount.setVisibility(View.VISIBLE);
            username.setText(model.getNickname());
            user_age.setText(UnclassifiedTools.getAgeByBirthday(model.getBirthday()));
            user_gender.setText(UnclassifiedTools.getSexByInt(mContext, model.getGender()));
            if(model.getPrice() != 0){//按时间等计费
                user_price.setText(UnclassifiedTools.changeToLetsWithoutY(model.getPrice()));
                textSign.setText("Lets币");
            }
            else{//普通个赞
                user_price.setText("1");
                textSign.setText("个赞");
            }
            user_time_count.setText(model.getTime_amount() + "");
            user_time_unit.setText(UnclassifiedTools.getTimeUnit(mContext, model.getTime_unit()));
        }

        // The card is attached here and also returned, as the object that stands for this page.
        container.addView(contentView);
        return contentView;
    }

    private void getDimension() {

        // Throws ClassCastException unless mContext is an Activity. imageWith is five-sevenths of
        // the screen width less 40 dp, multiplied before dividing to limit integer truncation. If
        // dip2px(40, 3.0) gave 120 on a 1080-pixel screen, the result would be 960 * 5 / 7 = 685.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        imageWith = (SCREEN_WIDTH - DisplayUtil.dip2px(40, dm.density)) * 5 / 7;
    }
}
