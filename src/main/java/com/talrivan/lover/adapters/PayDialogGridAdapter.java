/*
 * Grid of charge options for the payment dialog. Slot 0 is always drawn as the free trial, and
 * later slots show a price and a time unit. Each cell's selection state is read from its
 * ChargeItem's checked flag.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.ChargeItem;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

public class PayDialogGridAdapter extends BaseAdapter {

	private Context context;
	List<ChargeItem> listData;
	private LayoutInflater mInflater;

	public PayDialogGridAdapter(Context context, List<ChargeItem> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.listData = list;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChargeItem data = listData.get(position);
		// A new view is inflated on every call, so backgrounds and colours from an earlier row
		// never carry over.
		convertView = mInflater.inflate(R.layout.pay_dialog_grid_item, null);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.item_price);
		TextView dateUnit = (TextView) convertView.findViewById(R.id.unit_count_and_date);
		// Slot 0's checked flag switches it between the highlighted frame and the not-open style,
		// and hides its empty unit label while it is checked.
		if (position == 0) {
			tvPrice.setText("免费试聊15分钟");
			dateUnit.setVisibility(data.isChecked() ? View.INVISIBLE : View.VISIBLE);
			dateUnit.setText("");
			dateUnit.setTextColor(context.getResources().getColor(R.color.free_not_open_text));
			if (data.isChecked()) {
				tvPrice.setTextColor(context.getResources().getColor(R.color.red_theme_text));
				convertView.setBackgroundResource(R.drawable.theme_frame_bg_for_charge);
			} else {
				tvPrice.setTextColor(context.getResources().getColor(R.color.free_not_open_text));
				convertView.setBackgroundResource(R.drawable.free_chat_not_open_bg);
			}
		} else {
			String price = UnclassifiedTools.changeToLets(data.getPrice());
			tvPrice.setText(transForm(price));
			dateUnit.setText(UnclassifiedTools.getUnitAndDate(context, data.getTimeUnitCount(), data.getTimeUnit()));
			// While the free slot is unchecked, slot 1 gets the highlighted frame by default.
			if (position == 1 && !listData.get(0).isChecked()) {
				convertView.setBackgroundResource(R.drawable.theme_frame_bg_for_charge);
			}
		}
		return convertView;
	}

	/**
	 * Strips the currency sign and parses the rest as an integer, so the rest must be digits only;
	 * "￥1500" becomes fromYuanToK(1500), while "￥800" is returned unchanged.
	 */
	private String transForm(String price) {
		String ss = price.replace("￥", "");
		int ss_i = Integer.parseInt(ss);
		if (ss_i >= 1000) {
			return UnclassifiedTools.fromYuanToK(ss_i);
		} else {
			return price;
		}
	}
}
