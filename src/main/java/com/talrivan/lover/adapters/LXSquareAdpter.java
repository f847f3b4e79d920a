/*
 * Builds square cells for guest users, each sized to one third of the screen width. Built views
 * are cached in the shared ViewCache under an MD5 of the item's fields plus the adapter's type. A
 * cell whose key is already cached is returned as is; otherwise a new one is inflated, filled with
 * avatar, age, nickname and gender, and stored. The screen width is read once in the constructor,
 * which requires the context to be an Activity.
 */
package com.talrivan.lover.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.ViewCache;

import java.util.List;

public class LXSquareAdpter extends BasicAdapter {

    private int SCREEN_WIDTH;

    private int imageWidth;

    /**
     * Used only as part of the cache key: setType changes which cached views match, not what a
     * cell shows.
     */
    private int type = 5;

    public LXSquareAdpter(Context context, List<SquareGuestItem> objects) {
        super(context, objects);
        getDimension();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SquareGuestItem item =  (SquareGuestItem)(list.get(position));
        View view;
        // The key covers every shown field plus the rich, vip and fresh values and the type, so a
        // change in any of them gives a new key and a rebuilt view. Unchanged items reuse the
        // cached view, and convertView is never used.
        String key = getKeyByModel(item);
        if (ViewCache.getInstance().get(key) != null) {
            view = ViewCache.getInstance().get(key);
        } else {
            view = mInflater.inflate(R.layout.lx_square_item, null);

            ImageView user_avatar = CommonViewHolder.get(view, R.id.square_user_avatar);
            TextView user_nickname = CommonViewHolder.get(view, R.id.square_user_nickname);
            TextView user_age = CommonViewHolder.get(view, R.id.square_user_age);
            TextView user_gender = CommonViewHolder.get(view, R.id.square_user_gender);
            RelativeLayout image_frame = CommonViewHolder.get(view, R.id.RelativeLayout_SquareItem_layout);
            ImageView vipIcon = (ImageView)(CommonViewHolder.get(view, R.id.buyer_vip_icon));

            // The frame and the avatar both get square parameters of imageWidth by imageWidth.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = imageWidth;
            layoutParams.width = imageWidth;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = imageWidth;
            params.width = imageWidth;
            user_avatar.setLayoutParams(params);
            image_frame.setLayoutParams(layoutParams);

            user_age.setText(UnclassifiedTools.getAgeByBirthday(item.getBirthday()));

            LXImageLoader.getInstance().loadImageView(item.getAvatarUrl(), user_avatar);

            user_nickname.setText(item.getNickname());
            user_gender.setText(UnclassifiedTools.getSexByInt(cxt, item.getGender()));

            ViewCache.getInstance().put(key, view);
        }
        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String getKeyByModel(SquareGuestItem item) {
        String keyString = "" + item.getRich_title() + item.getVip_title() + item.getFresh()
                + item.getGender() + item.getUid() + item.getAvatarUrl()
                + item.getBirthday() + item.getNickname() + type;
        return MD5.getMD5(keyString);
    }

    private void getDimension() {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) cxt;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        SCREEN_WIDTH = width;
        // For example, a width of 1080 px gives 360 px, and 1000 px gives 333 because integer
        // division truncates.
        imageWidth = SCREEN_WIDTH * 1 / 3;
    }

}
