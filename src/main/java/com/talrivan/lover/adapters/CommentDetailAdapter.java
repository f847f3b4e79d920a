/*
 * Fills one comment detail row, reusing convertView when given. The tag area is rebuilt from the
 * comment's tag list on every call. The avatar shows either the anonymous icon or an image loaded
 * from a URL. The like label and icon depend on whether the rating is zero. The remark and
 * impression sections are hidden when their data is empty.
 */
package com.talrivan.lover.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.model.TagCommentItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.CircleImageView;
import com.talrivan.lover.widget.TagViewGroup;

import java.util.List;

public class CommentDetailAdapter extends BasicAdapter{

	public CommentDetailAdapter(Context context, List<?> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.comment_detail_item, null);
		}
		
		// Rows come straight from the list handed to BasicAdapter, cast to CommentListItem.
		CommentListItem item = (CommentListItem) list.get(position);
		LinearLayout remark_ll = (LinearLayout) CommonViewHolder.get(view, R.id.remark_ll);
		LinearLayout impress_ll = (LinearLayout) CommonViewHolder.get(view, R.id.impress_ll);
		CircleImageView avatar = (CircleImageView) CommonViewHolder.get(view, R.id.avatar_comment_detail);
		TextView nickname = (TextView) CommonViewHolder.get(view, R.id.nickname_comment_detail);
		TextView text_like = (TextView) CommonViewHolder.get(view, R.id.text_like_comment_detail);
		ImageView icon_like = (ImageView) CommonViewHolder.get(view, R.id.icon_like_comment_detail);
		
		TagViewGroup tag_comment_detail = (TagViewGroup) CommonViewHolder.get(view, R.id.tag_comment_detail);
		
		List<TagCommentItem> item_list = item.getTagCommentlist();
		
		LayoutInflater from = LayoutInflater.from(cxt);
		// A reused view still holds the previous row's tag chips, so they are cleared before new
		// ones are added.
		tag_comment_detail.removeAllViews();
		for (int i = 0; i < item_list.size(); i++) {
			TagCommentItem tag_item = item_list.get(i);
			TextView toptag_item = (TextView) from.inflate(R.layout.comment_tag_item, null);
			toptag_item.setText(tag_item.getTagText());
			// Tags with a count of 0 or below are inflated but never added. The group's visibility
			// below depends on the list size, not on how many chips were added.
			if (tag_item.getCount()>0) {
				tag_comment_detail.addView(toptag_item);
			}
		}
		
		
		if (item_list.size() == 0) {
			tag_comment_detail.setVisibility(View.GONE);
		}else {
			tag_comment_detail.setVisibility(View.VISIBLE);
		}
		
		TextView remark = (TextView) CommonViewHolder.get(view, R.id.remark_comment_detail);
		TextView time = (TextView) CommonViewHolder.get(view, R.id.time_comment_detail);
		
		nickname.setText(item.getGuestNickname());
		remark.setText(item.getCommentText());
		// finishedAt must be a numeric string; parseLong throws otherwise.
		time.setText(DateTimeUtil.getOnlyDate(Long.parseLong(item.getFinishedAt())));
		// The placeholder is set first, so a recycled view never shows the previous row's avatar
		// while the new one loads.
		avatar.setImageResource(R.drawable.icon_default_loading_common);
		if(item.getIs_anonymous()){
			avatar.setImageResource(R.drawable.icon_anonymous);
		}else{
			LXImageLoader.getInstance().loadImageViewWithMemory(item.getAvatarUrl(), avatar);
		}
		// A rating of exactly 0.0 shows the not-liked label and broken-heart icon; any other value
		// counts as liked.
		text_like.setText(item.getRating() == 0.0?"未点赞":"已赞");
		icon_like.setImageResource(item.getRating() == 0.0?R.drawable.icon_heart_broke:R.drawable.icon_heart_new);
		
		remark_ll.setVisibility(UnclassifiedTools.isEmpty(item.getCommentText()) ? View.GONE : View.VISIBLE);
		impress_ll.setVisibility(item_list.size() != 0 ? View.VISIBLE : View.GONE);
		
		return view;
	}
}
