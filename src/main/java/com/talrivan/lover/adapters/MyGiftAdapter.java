/*
 * Lists the user's gifts with image, title, count and exchangeable amount, and tapping a row's
 * button hands that gift to the hosting MyGiftsActivity.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.MyGiftsActivity;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;

import java.util.List;

public class MyGiftAdapter extends BasicAdapter{
    public MyGiftAdapter(Context cxt, List<?> list) {
        super(cxt, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.mygift_item, null);
        }
        final GiftModel model = (GiftModel) list.get(position);
        Button btn_mygift_ = CommonViewHolder.get(convertView, R.id.btn_mygift);
        ImageView icon_gift = CommonViewHolder.get(convertView, R.id.icon_mygift);
        TextView name_gift = CommonViewHolder.get(convertView, R.id.name_mygift);
        TextView sub = CommonViewHolder.get(convertView, R.id.sub_mygift);

        LXImageLoader.getInstance().loadImageViewWithMemory(model.getImageurl(),icon_gift);
        // Shown as title×count, for example "Rose×3".
        name_gift.setText(model.getTitle() + "×" + model.getNum());
        // The exchangeable value is the per-gift share times the count, so a share of 50 with 3
        // gifts passes 150 to changeToLets.
        sub.setText("可兑换"+ UnclassifiedTools.changeToLets(model.getUser_share()*model.getNum()));
        // The listener is set on every call so a recycled row acts on the gift it now shows; the
        // cast requires the adapter to live in MyGiftsActivity.
        btn_mygift_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGiftsActivity activity = (MyGiftsActivity) cxt;
                activity.changeLets(model);
            }
        });
        return convertView;
    }
}
