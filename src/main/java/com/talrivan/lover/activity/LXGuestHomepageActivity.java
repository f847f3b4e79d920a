/*
 * Shows another user's profile, identified by the intent extra "easemob_u" or, when that is
 * missing or empty, by the integer extra "userid". onCreate builds a GuestHomePageActionModel and
 * has GuestHomePageManager load it. Load results come back through refresh4Initial, and
 * successInitalRefresh fills the header, chat goals, details and bottom bar. The bottom button
 * sends query() with the same model; its result comes back through refresh4Query and
 * successQueryRefresh, which either opens ChatActivity or reloads the profile. A CountDownTimer
 * shows the remaining service time and is cancelled whenever it is replaced and in onDestroy.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.common.LoadingDialog;
import com.talrivan.lover.manager.GuestHomePageManager;
import com.talrivan.lover.model.GuestHomePageModel;
import com.talrivan.lover.model.action.GuestHomePageActionModel;
import com.talrivan.lover.model.view.GuestHomePageViewModel;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.tag.TagUtil;
import com.talrivan.lover.widget.CircleImageView;
import com.talrivan.lover.widget.MyScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入别人的个人主页，从Activity中传递id访问
 */
public class LXGuestHomepageActivity extends BaseActivity implements
		BaseViewInterface, MyScrollView.OnScrollListener, View.OnClickListener {

	private RelativeLayout back_btn;
	private LinearLayout titlebar;
	private LinearLayout attribute_ll;
	private MyScrollView baseScrollView;
	private TextView gender, nickname, age, user_id;
	private ImageView money;

	private CircleImageView avatar;
	private TextView location;

	private ImageView user_level;
	private TextView recent_online;
	private TextView with_who, about_what, like_character, like_good_at;
	private TextView user_interest, user_sign, user_birthday, user_blood,
			user_job;
	private Button bottom_btn;
	private TextView bottom_text;
	private LinearLayout bottom_ll;
	private CountDownTimer countDownTimer;
	/**
	 * Stays -1 when the intent has no "userid" extra; that value is then sent as the string "-1".
	 */
	private int userid = -1;
	/**
	 * Holds -1 until onWindowFocusChanged stores attribute_ll's top; onScrollTo divides by it.
	 */
	private int top = -1;
	private BaseActionInterface lxGuestHomepageAction;
	private GuestHomePageActionModel lxGuestHomePageActionModel;
	public LoadingDialog dialog;
	private String mAvatarUrl;
	private String easemob_u;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lxguesthomepage);
		easemob_u = getIntent().getStringExtra("easemob_u");
		lxGuestHomePageActionModel = new GuestHomePageActionModel();
		// Only one identifier is sent: whichever one is used, the other is set to "".
		if (easemob_u != null && !UnclassifiedTools.isEmpty(easemob_u)) {
			lxGuestHomePageActionModel.setEasemob_u(easemob_u);
			lxGuestHomePageActionModel.setUserid("");
		} else {
			userid = getIntent().getIntExtra("userid", -1);
			lxGuestHomePageActionModel.setUserid(userid + "");
			lxGuestHomePageActionModel.setEasemob_u("");
		}
		initTitlebar("用户详情", true);
		setLoadingLayout("加载中");
		initView();
		dialog = new LoadingDialog(this);
		lxGuestHomepageAction = new GuestHomePageManager(this);
		// The load starts last because its callbacks write into the views and the dialog created
		// above.
		lxGuestHomepageAction.initial(lxGuestHomePageActionModel);
	}

	private void initView() {
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);

		back_btn = (RelativeLayout) findViewById(R.id.back_button);
		back_btn.setOnClickListener(this);

		titlebar = (LinearLayout) findViewById(R.id.title_ll);
		attribute_ll = (LinearLayout) findViewById(R.id.attribute_ll);
		baseScrollView = (MyScrollView) findViewById(R.id.baseScrollView);
		baseScrollView.setOnScrollListener(this);
		gender = (TextView) findViewById(R.id.user_gender);
		nickname = (TextView) findViewById(R.id.user_nickname);
		avatar = (CircleImageView) findViewById(R.id.user_avatar);
		avatar.setOnClickListener(this);
		location = (TextView) findViewById(R.id.user_location);
		age = (TextView) findViewById(R.id.user_age);
		user_level = (ImageView) findViewById(R.id.user_level);
		money = (ImageView) findViewById(R.id.user_money);
		user_id = (TextView) findViewById(R.id.user_id);

		recent_online = (TextView) findViewById(R.id.user_recent_online);

		with_who = (TextView) findViewById(R.id.user_with_who);
		about_what = (TextView) findViewById(R.id.user_with_what);
		like_character = (TextView) findViewById(R.id.user_with_character);
		like_good_at = (TextView) findViewById(R.id.user_with_good_at);

		user_interest = (TextView) findViewById(R.id.user_interest);
		user_sign = (TextView) findViewById(R.id.user_sign);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		user_blood = (TextView) findViewById(R.id.user_blood);
		user_job = (TextView) findViewById(R.id.user_job);

		bottom_text = (TextView) findViewById(R.id.bottom_text);
		bottom_btn = (Button) findViewById(R.id.bottom_btn);
	}

	@Override
	public void refresh4Query(BaseViewModel bvm) {
		// The dialog is started by the bottom button before query(), so it is stopped before the
		// result is handled.
		if (dialog != null) {
			dialog.stopLoading();
		}
		statusHandler(bvm, 121);
	}

	@Override
	public void successQueryRefresh(BaseViewModel bvm) {
		final GuestHomePageViewModel guestHomePageViewModel = (GuestHomePageViewModel) bvm;
		// In service: the chat item is put into the application's chatManager, passed to
		// ChatActivity, and this page finishes. Otherwise the profile is loaded again so the
		// bottom bar shows the new state.
		if (guestHomePageViewModel.isInService()) {

			Intent intent = new Intent(LXGuestHomepageActivity.this,
					ChatActivity.class);
			KKLoverApplication.getInstannce().chatManager.replace(guestHomePageViewModel.getChatItem());
			intent.putExtra("ChatListItem", guestHomePageViewModel.getChatItem());
			startActivity(intent);
			finish();
		} else {
			lxGuestHomepageAction.initial(lxGuestHomePageActionModel);
		}
	}

	@SuppressWarnings("deprecation")
	private void setUserBasicInfo(GuestHomePageViewModel guestHomePageViewModel) {
		GuestHomePageModel homePageModel = guestHomePageViewModel
				.getGuestHomePageModel();
		nickname.setText(homePageModel.getNickname());
		LXImageLoader.getInstance().loadImageView(homePageModel.getAvatar(),
				avatar);
		location.setText(homePageModel.getLocation());
		age.setText(UnclassifiedTools.getAgeByBirthday(homePageModel
				.getBirthday()));
		// The drawable name is built from vip_title minus one, so vip_title "3" resolves
		// "icon_vip_lv2". A non-numeric vip_title makes parseInt throw.
		int id = getResources().getIdentifier(
				"icon_vip_lv"
						+ (Integer.parseInt(homePageModel.getVip_title()) - 1),
				"drawable", "com.talrivan.lover");
		user_level.setImageDrawable(getResources().getDrawable(id));
		user_id.setText("ID：" + homePageModel.getUid());
		recent_online.setText(DateTimeUtil.getCommentTimeStr(homePageModel
				.getLastOnline()));
		gender.setText(UnclassifiedTools.getSexByInt(this,
				homePageModel.getGender()));
	}

	@Override
	public void refresh4Initial(BaseViewModel bvm) {
		statusHandler(bvm, 122);
	}

	@Override
	public void successInitalRefresh(BaseViewModel bvm) {
		final GuestHomePageViewModel guestHomePageViewModel = (GuestHomePageViewModel) bvm;
		setUserBasicInfo(guestHomePageViewModel);
		// Kept so that a tap on the avatar can open LXBigImageActivity with this URL.
		mAvatarUrl = guestHomePageViewModel.getGuestHomePageModel().getAvatar();
		setChatGoals(guestHomePageViewModel);
		setUserData(guestHomePageViewModel);
		setBottomData(guestHomePageViewModel);
	}

	private void setBottomData(
			final GuestHomePageViewModel guestHomePageViewModel) {
		final GuestHomePageModel homePageModel = guestHomePageViewModel
				.getGuestHomePageModel();

		// The bottom bar is shown only when the view model reports isLover.
		bottom_ll.setVisibility(guestHomePageViewModel.isLover() ? View.VISIBLE
				: View.GONE);

		if (guestHomePageViewModel.isInService()) {
			bottom_btn.setText(getString(R.string.send_message));
			// end_timestamp is compared in seconds. For example, an end 600 s away gives a timer
			// of 600000 ms that ticks every second. An end already past gives a non-positive
			// duration, and the timer goes straight to onFinish.
			long timeRemain = homePageModel.getOrder().getEnd_timestamp()
					- System.currentTimeMillis() / 1000;
			// successInitalRefresh can run again after a query or reInitalRefresh. Cancelling here
			// stops two timers from writing bottom_text.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			countDownTimer = new CountDownTimer(timeRemain * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					bottom_text.setText(getString(R.string.in_service)
							+ DateTimeUtil.getTimeFormat(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					bottom_text.setText(getString(R.string.service_end));
				}
			}.start();
		} else {
			bottom_btn.setText(getString(R.string.invite_chat));
			// When the other user has hideme set, the invite button is disabled and a refusal text
			// is shown instead of the remaining trial count.
			if (guestHomePageViewModel.isHideme()) {
				bottom_btn.setEnabled(false);
				bottom_text.setText(getString(R.string.reject_free_chat));
			} else {
				bottom_btn.setEnabled(true);
				bottom_text
						.setText(getString(
								R.string.lxinvite_times,
								homePageModel.getTrial_left()));
			}
		}
		bottom_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opened from the chat screen while in service, the button just finishes, going
				// back to that chat. Every other case runs the query with the loading dialog.
				if (getIntent().getBooleanExtra("isFromChatActivity", false)) {
					if (guestHomePageViewModel.isInService()) {
						finish();
					} else {
						dialog.startLoading();
						dialog.setLoadingText("加载中");
						lxGuestHomepageAction.query(lxGuestHomePageActionModel);
					}
				} else {
					dialog.startLoading();
					dialog.setLoadingText("加载中");
					lxGuestHomepageAction.query(lxGuestHomePageActionModel);
				}
			};
		});
	}

	private void setUserData(GuestHomePageViewModel guestHomePageViewModel) {
		GuestHomePageModel homePageModel = guestHomePageViewModel
				.getGuestHomePageModel();
		user_interest.setText(tagParseTopic(homePageModel.getTarget()));
		user_sign.setText(homePageModel.getUsersign());
		user_blood.setText(homePageModel.getBloodtype());
		user_birthday
				.setText(UnclassifiedTools.initDateTime(homePageModel.getBirthday()));
		user_job.setText(homePageModel.getOrganization()
				+ homePageModel.getRole());
	}


	/**
	 * Returns "" for null, "", " " or "13". Otherwise it parses a JSON array and converts the
	 * labels of the first object that TagUtil reports as containing "hobbies". A JSONException
	 * leaves the result as "", because tag is only assigned just before the loop breaks.
	 */
	public String tagParseTopic(String tagJson) {
		String tag = "";
		if (tagJson == null || tagJson.equals("") || tagJson.equals(" ")
				|| tagJson.equals("13"))
			return tag;
		try {
			JSONArray jsonArray = new JSONArray(tagJson);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				if (TagUtil.isListContainsName(jo, "hobbies")) {
					tag = TagUtil.convertTagTextToString(TagUtil
							.getLabelsWithJSONObjcet(jo));
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tag;
	}
	private void setChatGoals(GuestHomePageViewModel guestHomePageViewModel) {
		GuestHomePageModel homePageModel = guestHomePageViewModel
				.getGuestHomePageModel();
		with_who.setText(guestHomePageViewModel.getTarget());
		about_what.setText(guestHomePageViewModel.getTopics());
		like_character.setText(guestHomePageViewModel.getProps());
		like_good_at.setText(guestHomePageViewModel.getSkills());

	}

	@Override
	public void refresh4Update(BaseViewModel bvm) {

	}

	@Override
	public void reInitalRefresh() {
		lxGuestHomepageAction.initial(lxGuestHomePageActionModel);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onScroll(int scrollY) {

	}

	@Override
	public void onScrollTo(int y) {
		if (y >= 0) {
			// Alpha grows in proportion to the scroll and is capped at 255. With top 510, y 255
			// gives 127, and any y of 510 or more gives 255. The result depends on
			// onWindowFocusChanged having set top first.
			int alpha = (y * 255 / top) <= 255 ? y * 255 / top : 255;
			titlebar.setBackgroundColor(Color.argb(alpha, 0xE8, 0x52, 0x80));
		} else {
			// A negative scroll offset puts back the drawable title bar background instead of the
			// plain colour.
			titlebar.setBackgroundResource(R.drawable.titlebar_bg);
		}

	}

	@Override
	public void onScrollToBottom() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The top is read on focus because view positions are set by layout, and a view reads 0
		// before it is laid out.
		if (hasFocus)
			top = attribute_ll.getTop();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 用户头像
		case R.id.user_avatar:
			Intent intent = new Intent(this, LXBigImageActivity.class);
			intent.putExtra("url", mAvatarUrl);
			startActivity(intent);
			break;
		case R.id.back_button:
			finish();
			break;
		}
	}

}
