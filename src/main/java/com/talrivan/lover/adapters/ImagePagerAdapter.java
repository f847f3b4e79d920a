/*
 * Builds a new center-cropped ImageView for each pager position and loads the banner image into
 * it. A tap on the image passes its banner to the fragment. Destroyed pages are removed from the
 * container, and each page view is its own key.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrivan.lover.activity.MainPageFragment;
import com.talrivan.lover.model.HomeBannerItem;
import com.talrivan.lover.utils.LXImageLoader;

import java.util.List;

/**
 * Home page banners. With the infinite loop on, the pager has (almost) endless positions and
 * position % size picks the banner, so auto-scroll can always move forward. A tap hands the
 * banner to MainPageFragment.goAction.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<HomeBannerItem> banners;
    private MainPageFragment fragment;
    /**
     * This is off by default. setInfiniteLoop returns this so it can be chained after the
     * constructor.
     */
    private boolean isInfiniteLoop = false;

    public ImagePagerAdapter(Context context, List<HomeBannerItem> banners, MainPageFragment fragment) {
        this.context = context;
        this.banners = banners;
        this.fragment = fragment;
    }

    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    @Override
    public int getCount() {
        // An empty list gives no pages even in loop mode, which also keeps instantiateItem from
        // taking a modulo by zero.
        if (banners.isEmpty()) {
            return 0;
        }
        return isInfiniteLoop ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With the loop on and 3 banners, position 7 shows banner 7 % 3 = 1. With the loop off,
        // positions are already below the size, so the modulo leaves them unchanged.
        final HomeBannerItem item = banners.get(position % banners.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LXImageLoader.getInstance().loadImageView(item.getImg(), imageView);
        // item is final and captured per page, so each listener keeps its own banner.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.goAction(item);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
