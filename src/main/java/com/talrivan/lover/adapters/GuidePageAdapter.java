/*
 * Supplies the pages of a guide pager. Each page inflates a layout that shows one drawable from
 * the list of resource ids, with a next button and an enter button. Clicks call back into the
 * context, which must be a GuideActivity: next asks it to move to position + 1, and enter asks it
 * to move on to the next activity. Pages are added to the container when created and removed when
 * destroyed, and the page view itself is the object the pager tracks.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.GuideActivity;
import com.talrivan.lover.widget.viewpager.PagerAdapter;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    /**
     * Drawable resource ids, one per page; the list size is the page count.
     */
    private List<Integer> list;
    private LayoutInflater inflater;
    private Context context;
    public GuidePageAdapter(Context context, List<Integer> list) {
        this.context=context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page object, so a page matches only
        // its own view.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.item_guide_view, null);

        ImageView ivPhoto = (ImageView) imageLayout.findViewById(R.id.imageview);
        Button button=(Button) imageLayout.findViewById(R.id.go_into);
        ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPhoto.setImageResource(list.get(position));
        Button nextBtn=(Button)imageLayout.findViewById(R.id.next_btn);
        // Only the page at position 2 swaps the next button for the enter button; every other
        // position keeps the layout's default visibility.
        if(position==2){
            button.setVisibility(View.VISIBLE);
            nextBtn.setVisibility(View.GONE);
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The cast throws ClassCastException if the adapter was built with a context that
            	// is not a GuideActivity.
            	GuideActivity activity = (GuideActivity) context ;
                activity.moveToNext(position + 1);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	GuideActivity activity = (GuideActivity) context ;
                activity.moveToNextActivity();
            }
        });
        container.addView(imageLayout);
        return imageLayout;
    }
}
