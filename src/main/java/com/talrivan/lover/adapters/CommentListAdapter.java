/*
 * Lists comments by reading the activity's public listData directly on every call, so the count,
 * items and rows always reflect that list as it is now. The activity must call refresh after
 * changing the list. refresh clears the ViewCache singleton before redrawing. Each row is inflated
 * fresh, and the like row, remark block and avatar are chosen from the item's rating, comment text
 * and anonymity flag.
 */
package com.talrivan.lover.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.CommentListActivity;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.ViewCache;
import com.talrivan.lover.widget.CircleImageView;

public class CommentListAdapter extends BaseAdapter {

	/**
	 * The adapter holds the activity itself, not a copy of its data, so any change to listData is
	 * visible at the next getCount or getView.
	 */
	private CommentListActivity context;
	private LayoutInflater mInflater;
	
	public CommentListAdapter(CommentListActivity context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return context.listData.size();
	}

	@Override
	public Object getItem(int position) {
		return context.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CommentListItem item = context.listData.get(position);
		
		// convertView is ignored, so every call builds a new row view.
		View view1 = mInflater.inflate(R.layout.comment_list_item, null);
		LinearLayout is_like_ll = (LinearLayout) CommonViewHolder.get(view1, R.id.is_like_ll_comment);
		
		TextView nickname_comment = (TextView) CommonViewHolder.get(view1, R.id.nickname_comment);
		TextView content_comment = (TextView) CommonViewHolder.get(view1, R.id.content_comment);
		TextView time_comment = (TextView) CommonViewHolder.get(view1, R.id.time_comment_finish);
		TextView money_comment = (TextView) CommonViewHolder.get(view1, R.id.money_comment_finish);
		TextView time_and_unit_comment = (TextView) CommonViewHolder.get(view1, R.id.time_and_unit_comment_finish);
		
		CircleImageView avatar_comment = (CircleImageView) CommonViewHolder.get(view1, R.id.avatar_comment);
		
		LinearLayout commont_remark_ll = (LinearLayout) CommonViewHolder.get(view1, R.id.commont_remark_ll);
		
		// Anonymous comments get a fixed icon; others are loaded with loadImageView, not the
		// memory variant used by the other adapters.
		if(item.getIs_anonymous()){
			avatar_comment.setImageResource(R.drawable.icon_anonymous);
		}else{
		LXImageLoader.getInstance().loadImageView(item.getAvatarUrl(), avatar_comment);
		}
		commont_remark_ll.setVisibility(UnclassifiedTools.isEmpty(item.getCommentText()) ? View.GONE : View.VISIBLE);
		
		nickname_comment.setText(item.getGuestNickname());
		
		// finishedAt is parsed as a long; a non-numeric value throws here.
		time_comment.setText(DateTimeUtil.getOnlyDate(Long.parseLong(item.getFinishedAt())));
		// The total bought time is passed in seconds and formatted by getTimeFormatBySecond.
		time_and_unit_comment.setText(DateTimeUtil.getTimeFormatBySecond(item.getTotal_buy_secs()));
		content_comment.setText(item.getCommentText());
		money_comment.setText(UnclassifiedTools.changeToLets(item.getTotal_buy_price()));
		// The like row is shown only when the rating is not exactly 0.0.
		is_like_ll.setVisibility(item.getRating() == 0.0?View.GONE:View.VISIBLE);
		
		return view1;
	}
	
	public void refresh() {
		// This clears the shared ViewCache instance as a whole, not just entries made by this
		// adapter, before the list redraws.
		ViewCache.getInstance().clear();
		notifyDataSetChanged();
	}

}
