/*
 * Builds one pager card per list entry, where each entry is either a LoverRecommended or a
 * LoverHomePageModel. Recommended cards show price, profile, an optional audio clip and a buy
 * button: the button queries the lover, opens a payment dialog and, after payment, switches to
 * LoverCallActivity. Other cards hosted in LoverMatchActivity show a short countdown that opens
 * the chat, and in any other host they show profile details with the price and buttons hidden. The
 * adapter holds one MediaPlayer and one CountDownTimer that all pages share. The context must be
 * an Activity, because the constructor reads the window metrics through it.
 */
package com.talrivan.lover.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.lover.R;
import com.talrivan.lover.activity.LoverCallActivity;
import com.talrivan.lover.activity.LoverMatchActivity;
import com.talrivan.lover.base.OnPlayClickListener;
import com.talrivan.lover.manager.LoverHomePageManager;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.model.LoverRecommended;
import com.talrivan.lover.utils.CommonViewHolder;
import com.talrivan.lover.utils.DisplayUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.PayDialog;

import java.util.List;

public class LoverCardAdapter extends BasicPagerAdapter implements View.OnClickListener{

	/**
	 * Every instantiateItem call overwrites this, so it holds only the play listener of the page
	 * built last.
	 */
	private OnPlayClickListener listener;
	private int SCREEN_WIDTH =0;
	/**
	 * Side length in pixels of the square avatar and its frame, set once by getDimension.
	 */
	private int imageWith;
	/**
	 * One player handed to every page's OnPlayClickListener, so all cards play through the same
	 * instance; destroyItem stops and resets it.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * At most one countdown runs at a time, because building a new match page cancels the previous
	 * timer before starting its own.
	 */
	private CountDownTimer countDownTimer;

	public LoverCardAdapter(Context mContext, List<?> list) {
		super(mContext, list);
		// Runs before any page is built so imageWith is ready; it casts mContext to Activity and
		// throws for any other context.
		getDimension();
		mediaPlayer = new MediaPlayer();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A fresh view is inflated for every page and nothing is recycled, so no state from
		// another card needs resetting.
		View convertView = inflater.inflate(R.layout.lover_card_item, null);
		FrameLayout image_frame = CommonViewHolder.get(convertView,R.id.image_frame);
		LinearLayout right = ((LinearLayout) convertView.findViewById(R.id.right_arrow));
		LinearLayout left = (LinearLayout) convertView.findViewById(R.id.left_arrow);
		LinearLayout right_arrow_ll = (LinearLayout) convertView.findViewById(R.id.right_arrow_ll);
		LinearLayout left_arrow_ll = (LinearLayout) convertView.findViewById(R.id.left_arrow_ll);

		Button btn_play = CommonViewHolder.get(convertView, R.id.btn_play);
		TextView lover_price = CommonViewHolder.get(convertView,R.id.lover_price);
		TextView lover_name = CommonViewHolder.get(convertView,R.id.lover_name);
		TextView lover_age = CommonViewHolder.get(convertView,R.id.lover_age);
		TextView lover_sex = CommonViewHolder.get(convertView,R.id.lover_sex);
		final ImageView lover_avatar = CommonViewHolder.get(convertView, R.id.avatar);
		TextView text_desc = CommonViewHolder.get(convertView,R.id.text_desc);
		LinearLayout price_layout = CommonViewHolder.get(convertView,R.id.price_layout);
		Button buy_and_pay = CommonViewHolder.get(convertView,R.id.buy_and_pay);
		// The frame and the avatar each get layout params of their own container class, both sized
		// to the same imageWith square.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.height = imageWith;
		layoutParams.width = imageWith;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = imageWith;
		params.width = imageWith;
		lover_avatar.setLayoutParams(params);
		image_frame.setLayoutParams(layoutParams);

		final TextView love_count_text = CommonViewHolder.get(convertView,R.id.love_count_text);
		// The entry's type picks the layout: recommended entries get the full purchase card, and
		// every other entry is cast to LoverHomePageModel.
		if(list.get(position) instanceof LoverRecommended){
			final LoverRecommended item = (LoverRecommended) list.get(position);
			lover_price.setText(UnclassifiedTools.changeToLetsWithoutY(item.getChargeItem().getPrice()));
			text_desc.setText(item.getDescText());
			lover_name.setText(item.getNickname());
			lover_age.setText(UnclassifiedTools.getAgeByBirthday(item.getBirthday()));
			lover_sex.setText(UnclassifiedTools.getSexByInt(mContext,item.getGender()));
			btn_play.setVisibility(UnclassifiedTools.isEmpty(item.getDescAudioUrl()) ? View.GONE : View.VISIBLE);
			listener = new OnPlayClickListener(item.getDescAudioUrl(),btn_play,mContext,mediaPlayer);
			btn_play.setOnClickListener(listener);
			love_count_text.setText(""+item.getZan_num());
			LXImageLoader.getInstance().loadImageView(item.getAvatarUrl(),lover_avatar);
			// Arrow taps ask the host activity to move the pager to the neighbouring index; in a
			// host of any other type they do nothing.
			right_arrow_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof LoverMatchActivity){
						LoverMatchActivity activity = (LoverMatchActivity) mContext;
						activity.moveToNext(position+1);
					}else if (mContext instanceof LoverCallActivity){
						LoverCallActivity activity = (LoverCallActivity) mContext;
						activity.moveToNext(position+1);
					}
				}
			});
			left_arrow_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mContext instanceof LoverMatchActivity){
						LoverMatchActivity activity = (LoverMatchActivity) mContext;
						activity.moveToNext(position-1);
					}else if (mContext instanceof LoverCallActivity){
						LoverCallActivity activity = (LoverCallActivity) mContext;
						activity.moveToNext(position-1);
					}

				}
			});
			buy_and_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The lover is queried by id before paying, and the dialog uses the model the
					// manager holds after that query rather than the list item.
					final PayDialog payDialog = new PayDialog(mContext);
					final LoverHomePageManager manager = new LoverHomePageManager(mContext);
					manager.queryByLoverid(item.getLoverid(), new ViewCallBack() {
						@Override
						public void onSuccess() {
							payDialog.show(manager.getInstance(),new PayDialog.PayDialogCallback(){
								@Override
								public void onPaySuccess() {
									// After payment the fetched model goes to the call screen
									// under the "model" extra and the current activity is closed,
									// which needs mContext to be an Activity.
									Intent intent = new Intent(mContext,LoverCallActivity.class);
									intent.putExtra("model",manager.getInstance());
									mContext.startActivity(intent);
									((Activity)mContext).finish();
								}
							});
						}
						@Override
						public void onFailure(String errorMsg) {
							Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}else {
			final LoverHomePageModel item = (LoverHomePageModel) list.get(position);
			// In the match screen only the name, avatar, countdown label and start-chat button
			// stay visible.
			if (mContext instanceof LoverMatchActivity){
				lover_name.setText(item.getNickname());
				LXImageLoader.getInstance().loadImageViewWithMemory(item.getAvatarUrl(),lover_avatar);

				price_layout.setVisibility(View.GONE);
				ImageView heart = (ImageView) convertView.findViewById(R.id.heart);
				View line1 = convertView.findViewById(R.id.line1);
				View line2 = convertView.findViewById(R.id.line2);
				heart.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);

				btn_play.setVisibility(View.GONE);
				love_count_text.setVisibility(View.GONE);
				lover_age.setVisibility(View.GONE);
				lover_sex.setVisibility(View.GONE);
				text_desc.setVisibility(View.GONE);
				buy_and_pay.setText("开始聊天");


				LinearLayout text_desc_ll = (LinearLayout) convertView.findViewById(R.id.text_desc_ll);
				text_desc_ll.setVisibility(View.GONE);
				final TextView text_count = (TextView)convertView.findViewById(R.id.text_count);
				text_count.setVisibility(View.VISIBLE);

				if (countDownTimer != null){
					countDownTimer.cancel();
				}
				// A four-second timer that ticks each second; onTick shows the whole seconds left
				// using integer division, so 2500 ms remaining displays 2.
				countDownTimer = new CountDownTimer(4000,1000){

					@Override
					public void onTick(long millisUntilFinished) {
						long s = millisUntilFinished/1000;
						text_count.setText(s+"秒后自动进入聊天界面");
					}

					@Override
					public void onFinish() {
						text_count.setText("正在进入聊天界面");
						LoverMatchActivity activity = (LoverMatchActivity) mContext;
						// Navigation is skipped when the activity is already closing, since the
						// timer may still fire after the screen starts to close.
						if (activity.isFinishing()) {
							return;
						}
						activity.gotoChatActivity();
					}
				}.start();
				buy_and_pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling first keeps onFinish from opening the chat a second time
						// after the manual tap.
						if (countDownTimer != null){
							countDownTimer.cancel();
						}
						LoverMatchActivity activity = (LoverMatchActivity) mContext;
						activity.gotoChatActivity();
					}
				});
			}else {
				// Outside the match screen the profile is filled in, then the price, play and buy
				// controls are hidden, leaving name, age, sex, description, avatar and the total
				// like count.
				lover_price.setText(UnclassifiedTools.changeToLetsWithoutY(item.getPrice()));
				text_desc.setText(item.getDescText());
				lover_name.setText(item.getNickname());
				lover_age.setText(UnclassifiedTools.getAgeByBirthday(item.getBirthday()));
				lover_sex.setText(UnclassifiedTools.getSexByInt(mContext,item.getGender()));
				btn_play.setVisibility(UnclassifiedTools.isEmpty(item.getDescAudioUrl()) ? View.GONE : View.VISIBLE);
				listener = new OnPlayClickListener(item.getDescAudioUrl(),btn_play,mContext,mediaPlayer);
				btn_play.setOnClickListener(listener);

				price_layout.setVisibility(View.GONE);
				btn_play.setVisibility(View.GONE);
				buy_and_pay.setVisibility(View.GONE);
				love_count_text.setText("" + item.getTotal_zan_num());
				LXImageLoader.getInstance().loadImageViewWithMemory(item.getAvatarUrl(),lover_avatar);
			}
		}
		// INVISIBLE rather than GONE keeps the arrow's space; with three cards, page 0 shows only
		// the right arrow and page 2 only the left.
		right.setVisibility(position < list.size()-1 ? View.VISIBLE : View.INVISIBLE);
		left.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);

		container.addView(convertView);
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

		// 退出后将播放停止，并复位
		if (mediaPlayer != null) {
			// The player is shared, so removing any page stops audio started from any other page;
			// an IllegalStateException from a player in the wrong state is caught and logged.
			try {
				mediaPlayer.stop();
				mediaPlayer.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	private void getDimension() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		// Multiplying before dividing keeps precision: for a 1080 px screen where 40 dp converts
		// to 120 px, (1080 - 120) * 5 / 7 = 685 px.
		imageWith = (SCREEN_WIDTH - DisplayUtil.dip2px(40,dm.density)) * 5/7;
	}
}
