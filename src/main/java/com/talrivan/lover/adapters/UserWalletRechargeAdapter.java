/*
 * Shows recharge options as rows with an amount and an optional gift, both passed through
 * fromFenToYuan for display. The adapter keeps no list of its own: count, items and rows all read
 * the activity's listData on each call, so changes there appear after refresh. The first row gets
 * a highlighted background, and every other row gets back the background it had when it was
 * inflated.
 */
package com.talrivan.lover.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.UserWalletRechargeActivity;
import com.talrivan.lover.model.WalletRechargeItem;
import com.talrivan.lover.utils.UnclassifiedTools;

public class UserWalletRechargeAdapter extends BaseAdapter {

	/**
	 * Every data method reads listData through this reference, so the activity's list must be set
	 * before the adapter is attached to a list view.
	 */
	UserWalletRechargeActivity context;
	private LayoutInflater mInflater;

	public UserWalletRechargeAdapter(UserWalletRechargeActivity context) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void refresh() {

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return context.listData.size();
	}

	@Override
	public Object getItem(int position) {
		return context.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recharge, null);

			viewHolder = new ViewHolder();
			viewHolder.tvAmount = (TextView) convertView
					.findViewById(R.id.TextView_RechargeItem_amount);
			viewHolder.tvGift = (TextView) convertView
					.findViewById(R.id.TextView_RechargeItem_gift);
			// Saved once at inflation so that a recycled row can later be reset from the highlight
			// to its normal background.
			viewHolder.defaultBg = convertView.getBackground();

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WalletRechargeItem data = context.listData.get(position);
		viewHolder.tvAmount.setText(UnclassifiedTools.fromFenToYuan(data
				.getAmount()));
		// A gift of 0 leaves the gift text empty. Any other value shows the gift label followed by
		// the converted amount.
		int gift = data.getGift();
		viewHolder.tvGift
				.setText(gift == 0 ? ""
						: getString(R.string.gift)
								+ UnclassifiedTools
										.fromFenToYuan(data.getGift()));
		
		//第一个特殊显示一下
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.theme_frame_bg_for_charge);
		} else {
			// Needed because rows are recycled: without restoring the saved background, a view
			// once used for position 0 would keep the highlight at other positions.
			convertView.setBackgroundDrawable(viewHolder.defaultBg);
		}

		return convertView;
	}

	/**
	 * Resolves strings through the activity, because the adapter itself is not a Context.
	 */
	private String getString(int strId) {
		return context.getResources().getString(strId);
	}

	private class ViewHolder {
		public TextView tvAmount;
		public TextView tvGift;
		public Drawable defaultBg;

	}
}
