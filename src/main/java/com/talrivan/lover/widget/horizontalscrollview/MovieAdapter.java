/*
 * Each item is a GalleryItem from the list handed to BasicAdapter. getView inflates
 * horizontalscroll_movie, uses its root directly as the ImageView, and hands the item's url to
 * LXImageLoader.
 */
package com.talrivan.lover.widget.horizontalscrollview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.BasicAdapter;
import com.talrivan.lover.model.GalleryItem;
import com.talrivan.lover.utils.LXImageLoader;

import java.util.ArrayList;

/**
 * Thumbnails of a lover's photos for the MovieLayout strip.
 */
public class MovieAdapter extends BasicAdapter {

    public MovieAdapter(Context context, ArrayList<GalleryItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false, so the caller adds the view itself, as MovieLayout
            // does.
            convertView = mInflater.inflate(R.layout.horizontalscroll_movie, parent, false);
        }
        LXImageLoader.getInstance().loadImageView(((GalleryItem) getItem(position)).getUrl(), (ImageView) convertView);
        return convertView;
    }
}
