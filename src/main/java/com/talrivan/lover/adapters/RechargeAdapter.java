/*
 * Shows wallet top-up choices, each with its amount and a bonus text derived from that same
 * amount, and draws a highlighted frame on the checked one.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.WalletRechargeItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

/**
 * 其含义:  钱包充值的项目
 */
public class RechargeAdapter extends BasicAdapter {

	public RechargeAdapter(Context cxt, List<?> list) {
		super(cxt, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_recharge, null);
		}

		TextView tvAmount =  CommonViewHolder.get(convertView, R.id.TextView_RechargeItem_amount);
		TextView tvGift =  CommonViewHolder.get(convertView, R.id.TextView_RechargeItem_gift);

		WalletRechargeItem vo = (WalletRechargeItem) getItem(position);

		// The stored amount drives both labels: it is converted from fen to yuan for the price and
		// passed through changeToLetsWithoutY into the wallet_recharge_lets format for the bonus.
		tvAmount.setText(UnclassifiedTools.fromFenToYuan(vo.getAmount()));
		tvGift.setText(String.format(cxt.getString(R.string.wallet_recharge_lets), UnclassifiedTools.changeToLetsWithoutY(vo.getAmount())));

		if(vo.isChecked()){
			convertView.setBackgroundResource(R.drawable.theme_frame_bg_for_charge);
		}else{
			convertView.setBackgroundResource(R.drawable.black_frame);
		}

		return convertView;
	}

	/**
	 * Clears the flag on every item but does not refresh the list, so the rows change only after
	 * the adapter is notified.
	 */
	public void clearAllChecked(){
		int len = this.getCount();
		for(int i=0;i<len;i++){
			((WalletRechargeItem)this.list.get(i)).setChecked(false);
		}
	}

	
}
