/*
 * Renders order log rows with the other party's avatar and name, the price, the time amount and
 * unit, the update date, and a status and action text. Those two texts come from the order status
 * table in AppDataHelper, keyed by the order's status, and the log type picks between the guest
 * wording and the lover wording.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.model.OrderLogModel;
import com.talrivan.lover.model.OrderStatusModel;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

public class OrderLogAdatper extends BasicAdapter {
    public OrderLogAdatper(Context cxt, List<?> list) {
        super(cxt, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_log, null);
        }
        OrderLogModel vo = (OrderLogModel) getItem(position);
        ImageView avatar = CommonViewHolder.get(convertView, R.id.ImageView_OrderLogItem_avatar);
        TextView nickName = CommonViewHolder.get(convertView, R.id.TextView_OrderLogItem_nickname);
        TextView price = CommonViewHolder.get(convertView, R.id.TextView_OrderLogItem_price);
        TextView timeAndUnit = CommonViewHolder.get(convertView, R.id.TextView_OrderLogItem_timeAndUnit);
        TextView dateTxt = CommonViewHolder.get(convertView, R.id.TextView_OrderLogItem_date);
        TextView statusTextView = CommonViewHolder.get(convertView, R.id.TextView_OrderLogItem_status);
        TextView actionTextView = CommonViewHolder.get(convertView, R.id.TextView_OrderLogItem_action);
        // The ring around the avatar; its visibility is set per row so a recycled view does not
        // keep the previous row's ring state.
        View avatavCircle = CommonViewHolder.get(convertView, R.id.View_OrderLogItem_avatarCircle);

        LXImageLoader.getInstance().loadImageView(vo.getAvatar(), avatar);
        nickName.setText(vo.getName());
        price.setText(UnclassifiedTools.changeToLets(vo.getOrderPrice()));
        timeAndUnit.setText(UnclassifiedTools.getUnitAndDate(cxt, vo.getTimeAmount(), vo.getTimeUnit()));

        dateTxt.setText(DateTimeUtil.getDate(vo.getUpdateTime()));

        // Looked up for each row by the order's status code, and the row relies on a matching
        // entry being present.
        OrderStatusModel orderStatusModel = AppDataHelper.getInstance().orderStatusManager.getByStatus(vo.getOrderStatus());
        String statusText = null;
        String actionText = null;
        // Log type 0 takes the guest wording and hides the avatar ring; type 1 takes the lover
        // wording and shows it. Only these two values set the texts.
        if (vo.getLogType() == 0) {
            statusText = orderStatusModel.getGuestText();
            actionText = orderStatusModel.getGuestActionText();
            avatavCircle.setVisibility(View.INVISIBLE);
        } else if (vo.getLogType() == 1) {
            statusText = orderStatusModel.getLoverText();
            actionText = orderStatusModel.getLoverActionText();
            avatavCircle.setVisibility(View.VISIBLE);
        }
        // The status text is used as a format pattern and its placeholder is filled with an empty
        // string, so "Paid %s" shows as "Paid ".
        statusTextView.setText(String.format(statusText, ""));
        actionTextView.setText(actionText);
        return convertView;
    }
}
