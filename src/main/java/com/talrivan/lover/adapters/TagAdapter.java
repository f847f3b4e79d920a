/*
 * Renders TagItem entries as grid cells showing each tag's text. A checked item gets the themed
 * frame with red text; an unchecked one gets the plain frame with gray text. Cells are recycled
 * through convertView, so both branches always set the background and the color, which keeps a
 * reused cell from keeping its old look.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.TagItem;

import java.util.List;

public class TagAdapter extends ArrayAdapter<TagItem> {
	/**
	 * The same layout as the one passed to super in the constructor.
	 */
	private int res = R.layout.item_tag_gridview;
	private LayoutInflater layoutInflater;

	public TagAdapter(Context context, List<TagItem> tags) {
		super(context, R.layout.item_tag_gridview, tags);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, null);
			convertView.setClickable(false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_type);
		TagItem tagitem = getItem(position);
		tv.setText(tagitem.getText());
		if (tagitem.isChecked()) {
			convertView.setBackgroundResource(R.drawable.theme_frame_bg);
			tv.setTextColor(getContext().getResources().getColor(
					R.color.text_red));
		} else {
			convertView
					.setBackgroundResource(R.drawable.theme_frame_bg_not_choose);
			tv.setTextColor(getContext().getResources().getColor(
					R.color.text_gray));
		}
		return convertView;
	}

}
