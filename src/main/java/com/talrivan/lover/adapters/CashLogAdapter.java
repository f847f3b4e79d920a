/*
 * Binds one recharge or withdrawal history entry per row, reusing recycled rows and looking up
 * their child views through CommonViewHolder. Each row shows date, time and amount. Type 0 entries
 * then add a payment channel and a transaction result, while type 1 entries hide the channel and
 * show a withdrawal state.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.vo.HistoryLogVO;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

/**
 * 充值记录
 *
 */
public class CashLogAdapter extends BasicAdapter {


	public CashLogAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.item_charge_history, null);
		TextView tvDate = CommonViewHolder.get(convertView, R.id.TextView_ChargeHistory_date);
		TextView tvTime = CommonViewHolder.get(convertView, R.id.TextView_ChargeHistory_time);
		TextView tvDetail = CommonViewHolder.get(convertView, R.id.TextView_ChargeHistory_detail);
		TextView tvStatus = CommonViewHolder.get(convertView, R.id.TextView_ChargeHistory_status);
		TextView tvChannel = CommonViewHolder.get(convertView, R.id.charge_channel);

		HistoryLogVO vo  = (HistoryLogVO) getItem(position);

		// DateTimeUtil.getDate output is split on spaces; the first piece is shown as the date and
		// the second as the time, so the formatted text must contain a space.
		String[] dateAndTime = DateTimeUtil.getDate(vo.getTimestamp()).split(" ");
		tvDate.setText(dateAndTime[0]);
		tvTime.setText(dateAndTime[1]);
		// The amount is stored in fen and displayed converted to yuan.
		tvDetail.setText(UnclassifiedTools.fromFenToYuan(vo.getMoney()));

		if(vo.getLogType() == 0){
			tvChannel.setVisibility(View.VISIBLE);
			String channel = vo.getChannel();
			// Channel codes wx, alipay and iap map to their own labels; any other code shows the
			// generic label.
			if(channel.equals("wx")){
				tvChannel.setText(cxt.getString(R.string.we_chat_pay));
			}else if(channel.equals("alipay")){
				tvChannel.setText(cxt.getString(R.string.ali_pay));
			}else if (channel.equals("iap")){
				tvChannel.setText(cxt.getString(R.string.ios_pay));
			}else {
				tvChannel.setText(cxt.getString(R.string.other_pay));
			}
			tvStatus.setText(vo.isStatus()?cxt.getString(R.string.transaction_ok):cxt.getString(R.string.transaction_failed));
		}else if(vo.getLogType() ==  1){
			tvChannel.setVisibility(View.GONE);
			tvStatus.setText(vo.isStatus()?cxt.getString(R.string.withdraw_ok):cxt.getString(R.string.transaction_process));
		}

		return convertView;
	}

}
