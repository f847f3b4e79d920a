/*
 * Fills comment rows with the guest's nickname, the comment text, the finish date and an avatar,
 * reusing recycled row views.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.widget.CircleImageView;

import java.util.List;

public class MyCommentAdapter extends BasicAdapter{

	public MyCommentAdapter(Context cxt, List<?> list) {
		super(cxt, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.mycomment_item, null);
		}
		CommentListItem item = (CommentListItem) list.get(position);
		CircleImageView imageView = CommonViewHolder.get(convertView, R.id.avatar_comment);
		TextView nickname = CommonViewHolder.get(convertView, R.id.nickname_comment);
		TextView remark = CommonViewHolder.get(convertView, R.id.remark_comment);
		TextView time = CommonViewHolder.get(convertView, R.id.time_comment);
		nickname.setText(item.getGuestNickname());
		remark.setText(item.getCommentText());
		// finishedAt is held as a string and parsed as a long timestamp before formatting, so a
		// non-numeric value throws NumberFormatException.
		time.setText(DateTimeUtil.getOnlyDate(Long.parseLong(item.getFinishedAt())));

		// The placeholder is set first so a recycled row does not keep the previous comment's
		// avatar while the new one loads; anonymous comments get a fixed icon instead of the
		// guest's picture.
		imageView.setImageResource(R.drawable.icon_default_loading_common);
		if (item.getIs_anonymous()){
			imageView.setImageResource(R.drawable.icon_anonymous);
		}else {
			LXImageLoader.getInstance().loadImageViewWithMemory(item.getAvatarUrl(),imageView);
		}
		return convertView;
	}

}
