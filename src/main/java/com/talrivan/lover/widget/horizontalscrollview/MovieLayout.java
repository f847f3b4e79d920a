/*
 * setAdapter clears the row and builds every item view at once through the adapter, with no
 * recycling. Each view gets a click listener that hands the whole list to
 * LXGalleryOrgnizerActivity through its static imageUrlList field, then starts that activity at
 * the item's index.
 */
package com.talrivan.lover.widget.horizontalscrollview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talrivan.lover.activity.LXGalleryOrgnizerActivity;
import com.talrivan.lover.model.GalleryItem;

import java.util.ArrayList;

/**
 * Horizontal row of photo thumbnails (inside a HorizontalScrollView), one per adapter item. A tap
 * opens the photos full screen at that photo, where a long press saves it.
 */
public class MovieLayout extends LinearLayout {

    public MovieLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MovieLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(MovieAdapter adapter, final ArrayList<GalleryItem> list) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each listener keeps its own index.
            final int position = i;
            View view = adapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is passed in a static field, set just before the start, so the
                    // opened activity reads this row's photos.
                    LXGalleryOrgnizerActivity.imageUrlList = list;
                    Intent intent = new Intent(getContext(), LXGalleryOrgnizerActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("longClickAction", LXGalleryOrgnizerActivity.LONG_CLICK_TO_SAVE);
                    getContext().startActivity(intent);
                }
            });
            addView(view);
        }
    }
}
