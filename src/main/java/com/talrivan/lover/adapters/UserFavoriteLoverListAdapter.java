/*
 * Binds a list of favorite-lover and square-guest entries to rows that each show an avatar, a
 * nickname and a description. getView inflates a row only when none is recycled, caches its three
 * child views in a ViewHolder stored as the row's tag, and then refills them from the item at that
 * position. refresh asks the list view to redraw after the data has changed.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.utils.LXImageLoader;

import java.util.List;

public class UserFavoriteLoverListAdapter extends BasicAdapter {

	public UserFavoriteLoverListAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The item's type decides which getters fill the row below. Any item that is not a
		// LoverListItem is cast to SquareGuestItem, so the list must hold only these two types.
		Object item = list.get(position);
		ViewHolder holder;

		// A null convertView means no row is being recycled, so a new one is inflated and its
		// child views are looked up once. Recycled rows reuse the holder from their tag and skip
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_user_favorite_lover,
					null);

			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.ImageView_UserFavoriteLover_avatar);
			holder.tvNickname = (TextView) convertView
					.findViewById(R.id.TextView_UserFavoriteLover_nickname);
			holder.tvDescText = (TextView) convertView
					.findViewById(R.id.TextView_UserFavoriteLover_descText);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		if (item instanceof LoverListItem) {
			LoverListItem gitem = (LoverListItem) item;
			String avatarUlr = gitem.getAvatarUrl();
			// Only URLs starting with "http" are loaded. A null or other value shows the default
			// picture.
			if (avatarUlr != null && avatarUlr.startsWith("http"))
				LXImageLoader.getInstance().loadImageViewWithMemory(avatarUlr,
						holder.ivAvatar);
			else
				holder.ivAvatar.setImageResource(R.drawable.icon_default_loading_common);
			holder.tvNickname.setText(gitem.getNickName());
			holder.tvDescText.setText(gitem.getDescText());
		} else {
			SquareGuestItem gitem = (SquareGuestItem) item;
			String avatarUlr = gitem.getAvatarUrl();
			// Same rule as above. Setting the default picture in the else branch matters because a
			// recycled row would otherwise keep the previous item's avatar.
			if (avatarUlr != null && avatarUlr.startsWith("http"))
				LXImageLoader.getInstance().loadImageViewWithMemory(avatarUlr,
						holder.ivAvatar);
			else
				holder.ivAvatar.setImageResource(R.drawable.icon_default_loading_common);
			holder.tvNickname.setText(gitem.getNickname());
			// Square guests supply their description through getUsersigh, where lover items use
			// getDescText.
			holder.tvDescText.setText(gitem.getUsersigh());
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so that later getView calls on the recycled row need no lookups.
	 */
	private class ViewHolder {
		ImageView ivAvatar;
		TextView tvNickname, tvDescText;
	}

	/**
	 * Redraws the visible rows after the items in the list have changed.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

}
