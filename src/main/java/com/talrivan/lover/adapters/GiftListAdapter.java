/*
 * Shows one gift per row, with its image, title, subtitle and price on the send button. A click
 * compares the gift's price with the wallet total. If the price is higher, it opens the recharge
 * screen for a result and passes the shortfall. Otherwise it sends the gift through ChatActivity
 * with a fixed caption. The context must be an Activity for the recharge path and a ChatActivity
 * for the send path, or the casts throw.
 */
package com.talrivan.lover.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.ChatActivity;
import com.talrivan.lover.activity.UserWalletRechargeActivity;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.dialog.LXGiftDialog;

import java.util.List;

public class GiftListAdapter extends BasicAdapter {

	public GiftListAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reuses convertView when given; each field below is overwritten, so no old row data
		// remains.
		if (view == null) {
			view = mInflater.inflate(R.layout.gift_item, null);
		}
		Button btn_send_gift = (Button) CommonViewHolder.get(view, R.id.btn_send_gift);
		ImageView icon = (ImageView) CommonViewHolder.get(view, R.id.icon_gift);
		TextView name = (TextView) CommonViewHolder.get(view, R.id.name_gift);
		TextView intro = (TextView) CommonViewHolder.get(view, R.id.sub_gift);

		final GiftModel model = (GiftModel) list.get(position);
		icon.setImageResource(R.drawable.icon_default_loading_circle);
		LXImageLoader.getInstance().loadImageViewWithMemory(model.getImageurl(), icon);
		name.setText(model.getTitle());
		intro.setText(model.getSubtitle());
		btn_send_gift.setText(UnclassifiedTools.changeToLets(model.getPrice()));

		// A new listener is attached on every call, replacing the one a reused view held for its
		// earlier gift.
		btn_send_gift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The comparison is strict, so a price equal to the balance is sent. For example,
				// price 50 with total 30 opens recharge with needToPay 20.
				if (model.getPrice() > AppDataHelper.getInstance().walletManager.getWalletModel().getTotal()) {
					Intent intent = new Intent(cxt, UserWalletRechargeActivity.class);
					intent.putExtra("needToPay", model.getPrice() - AppDataHelper.getInstance().walletManager.getWalletModel().getTotal());
					((Activity) cxt).startActivityForResult(intent, LXGiftDialog.REQUEST_CHARGE_GIFT);
				} else {
					// The send path assumes the context is a ChatActivity; any other context makes
					// this cast fail.
					ChatActivity chatActivity = (ChatActivity) cxt;

					chatActivity.sendGiftMessage(model, "送你一份礼物");
				}

			}
		});
		return view;
	}

}
