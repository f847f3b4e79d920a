/*
 * Lists channels a user can join. Each row shows an icon, name, description, an authentication
 * badge and a join button whose label and background follow the membership status. Tapping the
 * button changes nothing here; it passes the row position to the CallBackHandler given at
 * construction, which may be null.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.ChannelItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.widget.CircleImageView;

import java.util.List;

public class ChannelJoinAdapter extends BasicAdapter{
    
    /**
     * Receives the tapped row position; when null, tapping the button does nothing.
     */
    private CallBackHandler callBackHandler;
    
    public ChannelJoinAdapter(Context context, List<?> list, CallBackHandler handler) {
        super(context, list);
        callBackHandler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.channel_item_join, null);
        }

        final ChannelItem vo = (ChannelItem) getItem(position);

        CircleImageView avatar = CommonViewHolder.get(convertView, R.id.avatar_ImageView);
        TextView nameTxt = CommonViewHolder.get(convertView, R.id.name_TextView);
        TextView remarksTxt = CommonViewHolder.get(convertView, R.id.remarks_TextView);
        final TextView checkIconTextView = CommonViewHolder.get(convertView, R.id.checkIcon_TextView);

        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        checkIconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callBackHandler != null){
                    callBackHandler.onCallBack(position);
                }
            }
        });
        
        LXImageLoader.getInstance().loadImageViewWithMemory(vo.getIcon(), avatar);
        ImageView authIcoTextView = CommonViewHolder.get(convertView, R.id.auth_ico_TextView);
        // The badge is hidden for type 0 and shown for type 1; any other type keeps whatever
        // visibility the recycled row had.
        if(vo.getType() == 0){ //非大v
            authIcoTextView.setVisibility(View.GONE);
        }else if(vo.getType() == 1){ //大v
            authIcoTextView.setVisibility(View.VISIBLE);
        }
        nameTxt.setText(vo.getCname());
        remarksTxt.setText(vo.getCdesc());

        // Status 1 (joined) and 2 (under review) share the disabled background, and any other
        // status shows the join label on red. The click still reaches the handler in every state.
        if(vo.getStatus() == 1){ //已加入
            checkIconTextView.setText("已加入");
            checkIconTextView.setBackgroundResource(R.drawable.authenticate_bg_disable);
        }else if(vo.getStatus() == 2){ //审核中
            checkIconTextView.setText("审核中");
            checkIconTextView.setBackgroundResource(R.drawable.authenticate_bg_disable);
        }else { //申请加入
            checkIconTextView.setText("加入");
            checkIconTextView.setBackgroundResource(R.drawable.authenticate_bg_red);
        }
        return convertView;
    }
}
