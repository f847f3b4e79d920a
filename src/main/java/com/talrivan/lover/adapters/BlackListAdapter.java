/*
 * Binds each blocked user to a row that shows the avatar, loaded through LXImageLoader, and the
 * nickname. Rows are recycled, so only missing rows are inflated and every row's contents are set
 * again.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.utils.LXImageLoader;

import java.util.List;

/**
 * Rows of the black list: avatar and nickname of each blocked user. The rows come from
 * item_blanklist whatever resource id is passed.
 */
public class BlackListAdapter extends ArrayAdapter<SquareGuestItem> {

    private LayoutInflater inflater;

    public BlackListAdapter(Context context, int resource, List<SquareGuestItem> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its layout. Both the avatar and the nickname are reassigned on
        // every call, so values from the row's previous user do not carry over.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_blanklist, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.ImageView_BlackListItem_avatar);
        TextView nickname = (TextView) convertView.findViewById(R.id.TextView_BlackListItem_nickname);

        SquareGuestItem item = getItem(position);
        LXImageLoader.getInstance().loadImageView(item.getAvatarUrl(), avatar);
        nickname.setText(item.getNickname());
        return convertView;
    }
}
