/*
 * Fills grid cells for category shortcuts, each with a circular image loaded through LXImageLoader
 * and the category's stype as its label. mInflater and list come from BasicAdapter.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.view.CategoryViewItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.widget.CircleImageView;

import java.util.List;

public class TopViewPagerGridAdapter extends BasicAdapter {

	public TopViewPagerGridAdapter(Context mContext, List<CategoryViewItem> arrayList) {
		super(mContext, arrayList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused. Items must be
		// CategoryViewItem, or the cast below fails.
		convertView = mInflater.inflate(R.layout.top_view_pager_item, null);
		CategoryViewItem entity = (CategoryViewItem) this.list.get(position);

		final CircleImageView image = CommonViewHolder.get(convertView, R.id.image);
		TextView text = CommonViewHolder.get(convertView, R.id.text);
		LXImageLoader.getInstance().loadImageView(entity.getImage(), image);
		text.setText(entity.getStype());

		return convertView;
	}

}
