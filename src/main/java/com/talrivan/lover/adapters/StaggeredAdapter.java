/*
 * Backs a two-column list of lover cards. The constructor measures the screen once to fix a square
 * avatar size. addItemLast and addItemTop grow the in-memory list. getView builds a row for one
 * position, fills it from that LoverListItem, highlights the search keyword and category, and
 * opens the lover's home page when tapped. mType decides whether the level line shows and which of
 * two hot badges is used. The context must be an Activity, because getDimension casts it to read
 * display metrics.
 */
package com.talrivan.lover.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.model.LoverListItem;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DisplayUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class StaggeredAdapter extends BaseAdapter {
	private Context cxt;
	private String keyWord;
	/**
	 * List mode; both constructors overwrite the default, and the values 2, 3, 5 and 6 switch
	 * getView to the layout with the level line.
	 */
	private int mType = -1;
	/**
	 * Category text to highlight in each row; null, as left by the three-argument constructor,
	 * turns category highlighting off.
	 */
	private String stype = null;
	private int SCREEN_WIDTH = 0;
	/**
	 * Side length in pixels of the square avatar, fixed once by getDimension.
	 */
	private int imageWith;

	/**
	 * Backing data in display order; it only grows through addItemLast and addItemTop.
	 */
	LinkedList<LoverListItem> mlist = new LinkedList<LoverListItem>();

	public StaggeredAdapter(Context cxt, int type, String keyWord) {
		this.mType = type;
		this.keyWord = keyWord;
		this.cxt = cxt;
		getDimension();
	}

	public StaggeredAdapter(Context cxt, int type, String keyWord,
			String stype_in) {
		this.mType = type;
		this.keyWord = keyWord;
		this.cxt = cxt;
		this.stype = stype_in;
		getDimension();
	}

	 @Override
	 public int getCount() {
	 return mlist.size();
	 }

	 @Override
	 public Object getItem(int position) {
	 return mlist.get(position);
	 }

	 @Override
	 public long getItemId(int position) {
	 return 0;
	 }

	public void addItemLast(List<LoverListItem> datas) {
		mlist.addAll(datas);
	}

	/**
	 * Each item is pushed to the front in turn, so a batch lands reversed: adding [A, B] to [X]
	 * gives [B, A, X].
	 */
	public void addItemTop(List<LoverListItem> datas) {
		for (LoverListItem info : datas) {
			mlist.addFirst(info);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(cxt);
		// A fresh row is inflated on every call and convertView is never reused, so the
		// CommonViewHolder lookups below always run on this new view.
		View view = mInflater.inflate(R.layout.item_lx_loverlist, null);

		final ImageView item_avatar = CommonViewHolder.get(view,
				R.id.item_avatar);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Forces the avatar into a square of imageWith by imageWith pixels, whatever the layout
		// file declares.
		layoutParams.height = imageWith;
		layoutParams.width = imageWith;
		item_avatar.setLayoutParams(layoutParams);
		TextView txt_desc = CommonViewHolder.get(view, R.id.txt_desc);
		TextView catagory = CommonViewHolder.get(view, R.id.catagory);
		TextView lover_name = CommonViewHolder.get(view, R.id.lover_name);
		TextView loverSex = CommonViewHolder.get(view, R.id.lover_sex);
		TextView lover_age = CommonViewHolder.get(view, R.id.lover_age);
		TextView love_count_text = CommonViewHolder.get(view,
				R.id.love_count_text);
		TextView lover_price = CommonViewHolder.get(view, R.id.lover_price);
		lover_price.setTypeface(AppDataHelper.getInstance().getMoneyFont());
		TextView lover_distance = CommonViewHolder.get(view,
				R.id.lover_distance);
		TextView lover_hot = CommonViewHolder.get(view, R.id.lover_hot);
		TextView lover_hot2 = CommonViewHolder.get(view, R.id.lover_hot_2);
		TextView test = CommonViewHolder.get(view, R.id.test);
		String text = "本周 l 123";
		SpannableString spannable = new SpannableString(text);
		Drawable dr = cxt.getResources().getDrawable(R.drawable.heart);
		dr.setBounds(0, 0, dr.getIntrinsicWidth() / 3,
				dr.getIntrinsicHeight() / 3);
		// The heart is scaled to a third of its intrinsic size and replaces the single character
		// at index 3, the "l" in the sample text.
		ImageSpan span = new ImageSpan(dr, ImageSpan.ALIGN_BASELINE);
		spannable.setSpan(span, 3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		test.setText(spannable);
		if (mType == 6) {
			test.setVisibility(View.VISIBLE);
		} else
			test.setVisibility(View.GONE);
		test.setVisibility(View.GONE);
		// Guards against a position beyond the list; the row is then returned unfilled.
		if (position < mlist.size()) {
			final LoverListItem loverListItem = mlist.get(position);
			// Types 2, 3, 5 and 6 show the level line and use lover_hot as the badge; every other
			// type hides the level line and uses lover_hot2. Either badge shows only when getHot()
			// is 1.
			if (mType != 5 && mType != 6 && mType != 2 && mType != 3) {
				lover_distance.setVisibility(View.GONE);
				if (loverListItem.getHot() == 1) {
					lover_hot2.setVisibility(View.VISIBLE);
				} else {
					lover_hot2.setVisibility(View.GONE);
				}
				lover_hot.setVisibility(View.GONE);
			} else {
				lover_distance.setVisibility(View.VISIBLE);
				if (loverListItem.getHot() == 1) {
					lover_hot.setVisibility(View.VISIBLE);
				} else {
					lover_hot.setVisibility(View.GONE);
				}
				lover_hot2.setVisibility(View.GONE);
			}
			lover_distance.setText("Lv" + loverListItem.getExp_title());

			txt_desc.setText(loverListItem.getDescText());
			lover_name.setText(loverListItem.getNickName());
			loverSex.setText(UnclassifiedTools.getSexByInt(cxt,
					loverListItem.getGender()));
			lover_age.setText(UnclassifiedTools.getAgeByBirthday(loverListItem
					.getBirthday()));
			// The price is cast to int before formatting, so any fractional part is dropped.
			lover_price.setText(UnclassifiedTools
					.changeToLetsWithoutY((int) loverListItem.getPrice()));
			love_count_text.setText(loverListItem.getZan_num() + "");
			catagory.setText(loverListItem.getCategory());
			// This must run after the name, description and category are set, because it rebuilds
			// the highlight spans from the text those views already hold.
			setSearchTextColor(keyWord, lover_name, txt_desc, stype, catagory);
			// Only URLs beginning with "http" are loaded; any other value leaves whatever image
			// the layout supplies.
			if (loverListItem.getAvatarUrl().startsWith("http")) {
				ImageLoader.getInstance().displayImage(
						loverListItem.getAvatarUrl(), item_avatar);
			}

			// The listener captures this row's item, so a tap sends that item's lover id to the
			// home page as the "loverid" extra.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(cxt,
							LXLoverHomePageActivity.class);
					intent.putExtra("loverid", loverListItem
							.getLoverId());
					cxt.startActivity(intent);
				}
			});
		}
		return view;
	}

	/**
	 * Colors the first occurrence of mKey in the name and the description, and of stype in the
	 * category view, using a case-sensitive indexOf. For example, key "an" in "Anan" is found at
	 * index 2, so characters 2 to 4 turn red. When there is no match, the text is reset as a plain
	 * string.
	 */
	private void setSearchTextColor(String mKey, TextView lover_name,
			TextView txt_desc, String stype, TextView stype_tv) {
		if (mKey != null && !UnclassifiedTools.isEmpty(mKey)) {
			ForegroundColorSpan span = new ForegroundColorSpan(cxt
					.getResources().getColor(R.color.red_theme_text));
			SpannableStringBuilder builder = new SpannableStringBuilder(
					lover_name.getText().toString());
			int index_k = lover_name.getText().toString().indexOf(mKey);
			if (index_k != -1) {
				builder.setSpan(span, index_k, index_k + mKey.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lover_name.setText(builder);
			} else {
				lover_name.setText(lover_name.getText().toString());
			}
			SpannableStringBuilder builder_desc = new SpannableStringBuilder(
					txt_desc.getText().toString());
			index_k = txt_desc.getText().toString().indexOf(mKey);
			if (index_k != -1) {
				builder_desc.setSpan(span, index_k, index_k + mKey.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt_desc.setText(builder_desc);
			} else {
				txt_desc.setText(txt_desc.getText().toString());
			}
		}
		// Category highlighting is independent of the keyword and runs whenever stype is non-null.
		if (stype != null) {
			ForegroundColorSpan span = new ForegroundColorSpan(cxt
					.getResources().getColor(R.color.red_theme_text));
			SpannableStringBuilder builder = new SpannableStringBuilder(
					stype_tv.getText().toString());
			int index_k = stype_tv.getText().toString().indexOf(stype);
			if (index_k != -1) {
				builder.setSpan(span, index_k, index_k + stype.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stype_tv.setText(builder);
			} else
				stype_tv.setText(stype_tv.getText().toString());
		}
	}

	/**
	 * Throws ClassCastException unless cxt is an Activity. imageWith is half of the screen width
	 * minus px(10); if px(10) gave 30 on a 1080-pixel screen, each avatar would be (1080 - 30) / 2
	 * = 525 pixels.
	 */
	private void getDimension() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) cxt).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		imageWith = (SCREEN_WIDTH - DisplayUtil.px(10)) * 1 / 2;
	}
}
