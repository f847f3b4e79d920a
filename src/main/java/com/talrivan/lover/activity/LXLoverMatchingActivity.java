/*
 * Runs a one-minute matching screen. onCreate registers a chat-message receiver and builds a
 * LoverMatchManager around an action model of type 2, then starts a countdown that sends the model
 * with status 130 to the manager while animations and a rising counter run. The manager reports
 * back through the refresh and success callbacks, and successUpdateRefresh acts on the returned
 * status: 110 cancelled, 130 begun, 120 matched, 140 error. A chat message whose action is
 * "oneclickmatch" sends status 120 with its order id. When the countdown ends, a query runs, and
 * its success shows the failure dialog; cancel or back sends status 110 and closes the screen.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.LoverMatchManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.MatchedLoverInfo;
import com.talrivan.lover.model.action.LoverMatchActionModel;
import com.talrivan.lover.model.view.LoverMatchViewModel;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.classes.NewMessageBroadcastReceiver;
import com.talrivan.lover.widget.CircleImageView;
import com.talrivan.lover.widget.RoundProgressBar;
import com.talrivan.lover.widget.dialog.MatchFailedDialog;
import com.talrivan.lover.widget.dialog.MatchSuccessDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Random;

public class LXLoverMatchingActivity extends BaseActivity implements BaseViewInterface,
		NewMessageBroadcastReceiver.NewMessageCallBack, View.OnClickListener {

	private RoundProgressBar mRoundProgressBar1;
	private RelativeLayout roundProgressBar1_ll2;
	private CircleImageView avatar_match, wave1, wave2, wave3;
	private TextView wait_time_match, count_match, cancel_match;
	private Animation operatingAnim;

	/**
	 * Seconds shown on the ring, advanced by the background thread started in initView rather than
	 * by the countdown.
	 */
	private int progress = 0;
	private NewMessageBroadcastReceiver newMsgReceiver;
	private BaseActionInterface action;
	private LoverMatchActionModel actionModel;
	private CountDownTimer countDownTimer;
	/**
	 * In seconds; it sets the countdown length, the ring's maximum and the rotation duration
	 * together, so changing it keeps the three in step.
	 */
	private static final int WAIT_TIME = 60;
	private MatchSuccessDialog matchSuccessDialog;
	private MatchFailedDialog matchFailedDialog;
	private ChatListItem chatListItem;
	/**
	 * begin_time stays zero until the first status-130 reply, and success_time is taken at the
	 * status-120 reply; their difference is the reported match time.
	 */
	private long begin_time, success_time;

	private AnimationSet aniSet, aniSet2, aniSet3;
	/**
	 * Milliseconds between the starts of the three waves; each wave cycle lasts three times this,
	 * 2400 ms.
	 */
	private static final int ANIMATIONEACHOFFSET = 800;
	private String wish_content;
	/**
	 * Read from the launch intent; when true, the manager's trial number is 0 instead of 1, and a
	 * cancel reply shows the refund toast.
	 */
	private boolean reward;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_matching);
		newMsgReceiver = new NewMessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(6);
		registerReceiver(newMsgReceiver, intentFilter);
		// initView must run before beginMatch, because the timer's first tick writes to
		// wait_time_match and count_match, which are only looked up there.
		initView();
		wish_content = getIntent().getStringExtra("wish_content");
		reward = getIntent().getBooleanExtra("reward", false);
		action = new LoverMatchManager(this);
		((LoverMatchManager) action).setTrial_num(reward ? 0 : 1);
		actionModel = new LoverMatchActionModel();
		actionModel.setType(2);
		action.initial(actionModel);
		beginMatch();
	}

	/**
	 * Cancels any earlier timer so only one countdown polls at a time, and restarts the displayed
	 * counter from zero.
	 */
	private void beginMatch() {
		actionModel.setStatus(130);
		actionModel.setRemarks(wish_content);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		temp = 0;
		countDownTimer = new CountDownTimer(WAIT_TIME * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Example: with 49800 ms left, time is 49 and timeTo is 11, which is odd and not a
				// multiple of five, so nothing else happens; with 50000 ms left, timeTo is 10, so
				// the counter grows by 1 to 5 and an update with status 130 is sent.
				long time = millisUntilFinished / 1000;
				wait_time_match.setText("等待时间  00:"
						+ DateTimeUtil.getFormatByIntWithout((int) time));
				long timeTo = WAIT_TIME - time;
				if (timeTo % 2 == 0) {
					temp = temp + getRandomData();
					count_match.setText("" + temp);
				}
				if (timeTo % 5 == 0) {
					action.update(actionModel);
				}
			}

			// Reached only if no status-120 reply cancelled the timer; the query's success opens
			// the failure dialog.
			public void onFinish() {
				action.query(actionModel);
				roundProgressBar1_ll2.clearAnimation();
			}
		}.start();
	}

	private void initView() {
		avatar_match = (CircleImageView) findViewById(R.id.avatar_match);
		setImageShow();
		cancel_match = (TextView) findViewById(R.id.cancel_match);
		cancel_match.setOnClickListener(this);
		wait_time_match = (TextView) findViewById(R.id.wait_time_match);
		count_match = (TextView) findViewById(R.id.count_match);
		roundProgressBar1_ll2 = (RelativeLayout) findViewById(R.id.roundProgressBar1_ll2);
		mRoundProgressBar1 = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
		mRoundProgressBar1.setMax(WAIT_TIME);
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.load_img_rotate);
		operatingAnim.setDuration(WAIT_TIME * 1000);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		roundProgressBar1_ll2.startAnimation(operatingAnim);
		aniSet = getNewAnimationSet();
		aniSet2 = getNewAnimationSet();
		aniSet3 = getNewAnimationSet();
		wave1 = (CircleImageView) findViewById(R.id.wave1);
		wave2 = (CircleImageView) findViewById(R.id.wave2);
		wave3 = (CircleImageView) findViewById(R.id.wave3);
		showWaveAnimation();
		// The ring advances one step per second from this separate thread until progress passes
		// WAIT_TIME, independent of the countdown.
		new Thread(new Runnable() {
			public void run() {
				while (progress <= WAIT_TIME) {
					progress += 1;
					mRoundProgressBar1.setProgress(progress);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void setImageShow() {
		String avatarw = AppDataHelper.getInstance().loverManager
				.getLoverInfoModel().getAvatar();
		LXImageLoader.getInstance().loadImageViewWithMemory(avatarw,
				avatar_match);
	}

	/**
	 * Staggers the waves: wave1 starts now, wave2 at 800 ms through message 546, and wave3 at 1600
	 * ms through message 819, so their 2400 ms cycles are evenly offset.
	 */
	private void showWaveAnimation() {
		wave1.startAnimation(aniSet);
		wave1.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(546, ANIMATIONEACHOFFSET);
		handler.sendEmptyMessageDelayed(819, ANIMATIONEACHOFFSET * 2);
	}

	private void cancalWaveAnimation() {
		wave1.clearAnimation();
		wave2.clearAnimation();
		wave3.clearAnimation();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				wave2.setVisibility(View.VISIBLE);
				wave2.startAnimation(aniSet2);
			} else if (msg.what == 819) {
				wave3.setVisibility(View.VISIBLE);
				wave3.startAnimation(aniSet3);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each set grows a view from 1 to 3 times its size around its centre while fading from 1 to
	 * 0.1; the set's duration is pushed to both parts, and both repeat without end.
	 */
	private AnimationSet getNewAnimationSet() {
		AnimationSet as = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(1, 3, 1, 3,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(ANIMATIONEACHOFFSET * 3);
		sa.setRepeatCount(Animation.INFINITE);
		AlphaAnimation aniAlp = new AlphaAnimation(1, 0.1f);
		aniAlp.setRepeatCount(Animation.INFINITE);
		as.setDuration(ANIMATIONEACHOFFSET * 3);
		as.addAnimation(sa);
		as.addAnimation(aniAlp);
		return as;
	}

	/**
	 * Each refresh callback passes the model to the inherited statusHandler with a code for its
	 * operation: 121 for query, 122 for initial and 123 for update.
	 */
	@Override
	public void refresh4Query(BaseViewModel bvm) {
		statusHandler(bvm, 121);
	}

	@Override
	public void successQueryRefresh(BaseViewModel bvm) {
		// The null check means only the first query success shows a dialog.
		if (matchFailedDialog == null) {
			matchFailedDialog=new MatchFailedDialog(this);
			matchFailedDialog.show();
		}
	}

	@Override
	public void refresh4Initial(BaseViewModel bvm) {
		statusHandler(bvm, 122);
	}

	@Override
	public void successInitalRefresh(BaseViewModel bvm) {
	}

	@Override
	public void refresh4Update(BaseViewModel bvm) {
		statusHandler(bvm, 123);
	}

	@Override
	public void successUpdateRefresh(BaseViewModel bvm) {
		LoverMatchViewModel model = (LoverMatchViewModel) bvm;
		if (model.getStatus() == 110) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("failed_info", "买家取消");
			MobclickAgent.onEvent(this, "chat_match_failed_info", map);
			if (reward) {
				makeToast("召唤取消，1￥已退还至钱包");
			}
		} else if (model.getStatus() == 130) {
			// Only the first status-130 reply sets the start time, so the repeated five-second
			// polls do not reset it.
			if (begin_time == 0) {
				begin_time = System.currentTimeMillis();
				MobclickAgent.onEvent(this, "chat_match_begin");
			}
		} else if (model.getStatus() == 120) {
			chatListItem = model.getChatItem();
			MatchedLoverInfo info = model.getMatchedLoverInfo();
			showSuccessDialog(info);
			success_time = System.currentTimeMillis();
			// Whole seconds from the first status-130 reply to the status-120 reply. For example,
			// 1000 ms to 13500 ms gives 12.
			int needTime = (int) ((success_time - begin_time) / 1000);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("time", needTime + "秒");
			MobclickAgent.onEventValue(this, "chat_match_success", map, needTime);
			// Stops further polls and the final query, so the failure dialog cannot follow a
			// success.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
		} else if (model.getStatus() == 140) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("failed_info", model.getErrorInfo());
			MobclickAgent.onEvent(this, "chat_match_failed_info", map);
			makeToast(model.getErrorInfo());
		}
	}

	private void showSuccessDialog(MatchedLoverInfo chatItem) {
		// With no matched-lover info no dialog appears, and a second success reply does not open
		// another one.
		if (chatItem != null && matchSuccessDialog == null) {
			matchSuccessDialog = new MatchSuccessDialog(this, chatItem);
			matchSuccessDialog.show();
		}
	}

	private int temp = 0;

	private int getRandomData() {
		// Returns 1 to 5, so the counter rises by at most 5 every two seconds.
		return new Random().nextInt(5) + 1;
	}

	@Override
	protected void onDestroy() {
		// The timer is always created in onCreate, so the wave animations are cleared here in
		// practice.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			cancalWaveAnimation();
		}
		if (matchSuccessDialog != null) {
			matchSuccessDialog.disMiss();
		}
		if (matchFailedDialog != null) {
			matchFailedDialog.disMiss();
		}
		if (newMsgReceiver != null) {
			unregisterReceiver(newMsgReceiver);
			newMsgReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void updateChatItem() {
	}

	@Override
	public void nodifyNewMessage(EMMessage emMessage) {
		// The empty-string default makes a message without an action attribute fall through
		// untouched.
		if (emMessage.getStringAttribute("action", "").equals(
				"oneclickmatch")) {
			String orderid = emMessage.getStringAttribute("orderid",
					"");
			// orderid must be a decimal integer, or parseInt throws NumberFormatException.
			actionModel.setOrder_id(Integer.parseInt(orderid));
			actionModel.setStatus(120);
			action.update(actionModel);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_match:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sends status 110 and then finishes directly, without calling the inherited back
		// handling.
		actionModel.setStatus(110);
		action.update(actionModel);
		finish();
	}

	@Override
	public void nodifyNewMessage(LXMessage lxMessage, EMMessage emMessage) {
	}
	
	/**
	 * Registers the matched item with the application's chat manager before passing it to
	 * ChatActivity; FLAG_ACTIVITY_CLEAR_TOP reuses an existing ChatActivity in the task, and
	 * RESULT_OK reports the match to the caller.
	 */
	public void gotoChatActivity()
	{
		Intent intent = new Intent(this, ChatActivity.class);
		KKLoverApplication.getInstannce().chatManager.replace(chatListItem);
		intent.putExtra("ChatListItem", chatListItem);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (matchSuccessDialog != null)
			matchSuccessDialog.disMiss();
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Starts a new instance with the same wish content and reward flag, so matching begins again
	 * with a fresh countdown, trial number and animations.
	 */
	public void reMatch()
	{
		finish();
		Intent intent = new Intent(this, LXLoverMatchingActivity.class);
		intent.putExtra("wish_content", wish_content);
		intent.putExtra("reward", reward);
		startActivity(intent);
	}
}
