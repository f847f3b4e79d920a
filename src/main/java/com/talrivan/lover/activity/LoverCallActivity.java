/*
 * Runs a timed call request for one lover's order: shows the lover's card and a two-minute
 * countdown, and watches chat broadcasts for a reply to that order. An incoming "start" message,
 * the end-call button, the countdown running out or a "close" message each hand the shared
 * actionModel to loverCallAction, either as an update or as a query. call_type, set just before
 * each update, tells refresh4Update whether to open the chat or return to the caller. A finished
 * query switches the screen to the failure panel with a pager of recommended lovers, from which
 * the user can pay to re-match and restart the countdown.
 */
package com.talrivan.lover.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.LoverCardAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.manager.LoverCallManager;
import com.talrivan.lover.manager.LoverHomePageManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.model.LoverRecommended;
import com.talrivan.lover.model.action.LoverCallActionModel;
import com.talrivan.lover.model.view.LoverCallViewModel;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.classes.NewMessageBroadcastReceiver;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.CircleImageView;
import com.talrivan.lover.widget.PayDialog;

import java.util.ArrayList;
import java.util.List;

public class LoverCallActivity extends BaseActivity implements
		View.OnClickListener, BaseViewInterface ,NewMessageBroadcastReceiver.NewMessageCallBack{

	/**
	 * Order passed in by the caller under the "model" extra; initView reads it straight away, so
	 * the extra must be present.
	 */
	private LoverHomePageModel model;
	private ViewPager lover_card, lover_card_recommend;
	private TextView wait_time;
	private LinearLayout end_call ;
	private LinearLayout end_call_recommend;
	private ImageView avatar_bg;
	private NewMessageBroadcastReceiver newMsgReceiver;
	private BaseActionInterface loverCallAction;
	private LoverCallActionModel actionModel;
	private LoverCardAdapter adapter2;
	private LinearLayout re_match;
	private CircleImageView recommend_avatar, recommend_avatar2;
	private LinearLayout packUp, calling_fail_ll, calling_lover_ll;
	/**
	 * Starts at -1, which matches neither constant, so refresh4Update does nothing until a button
	 * or a message has set it.
	 */
	private int call_type = -1;
	private static final int CALL_END = 0;
	private static final int CALL_OK = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newMsgReceiver = new NewMessageBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter(
				EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Registering in onCreate pairs with the unregister in onDestroy; the receiver calls back
		// into nodifyNewMessage.
		intentFilter.setPriority(6);
		registerReceiver(newMsgReceiver, intentFilter);
		setContentView(R.layout.activity_lover_call);
		model = (LoverHomePageModel) this.getIntent().getSerializableExtra(
				"model");
		initView();
	}

	private void initView() {
		loverCallAction = new LoverCallManager(this);
		actionModel = new LoverCallActionModel();
		// The same actionModel, keyed by this order id, is reused for every later update and
		// query.
		actionModel.setOrder_id(model.getOrder_id());
		
		lover_card_recommend = (ViewPager) findViewById(R.id.lover_card_recommend);
		calling_lover_ll = (LinearLayout) findViewById(R.id.calling_lover_ll);
		calling_fail_ll = (LinearLayout) findViewById(R.id.calling_lover_end_ll);
		recommend_avatar = (CircleImageView) findViewById(R.id.recommend_avatar);
		recommend_avatar2 = (CircleImageView) findViewById(R.id.recommend_avatar2);
		
		re_match = (LinearLayout) findViewById(R.id.re_match);
		re_match.setOnClickListener(this);
		
		end_call_recommend = (LinearLayout) findViewById(R.id.end_call_recommend_ll);
		end_call_recommend.setOnClickListener(this);
		packUp = (LinearLayout) findViewById(R.id.pack_up);
		packUp.setOnClickListener(this);

		lover_card = (ViewPager) findViewById(R.id.lover_card);
		List<LoverHomePageModel> list = new ArrayList<LoverHomePageModel>();
		list.add(model);
		LoverCardAdapter adapter = new LoverCardAdapter(this, list);
		lover_card.setAdapter(adapter);
		

		end_call = (LinearLayout) findViewById(R.id.end_call);
		end_call.setOnClickListener(this);

		avatar_bg = (ImageView) findViewById(R.id.avatar_bg);
		wait_time = (TextView) findViewById(R.id.wait_time);
		// Starts the first countdown before the avatar is loaded; a re-match calls this again.
		updateUiForGoOnCall();
        LXImageLoader.getInstance().loadImageViewWithMemory(model.getAvatarUrl(), avatar_bg);
	}

	// --------- on Click 相关逻辑代码
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pack_up:
			this.finish();
			overridePendingTransition(0, R.anim.activity_pack_up);
			break;
		case R.id.end_call_recommend_ll:
			this.finish();
			break;
		case R.id.re_match:
			reCall();
			break;
		case R.id.end_call:
			// Set before update so refresh4Update knows to close with REFRESH_LAST_PAGE instead of
			// opening a chat.
			this.call_type = CALL_END;
			actionModel.setIsSuccessCall(false);
			loverCallAction.update(actionModel);
			break;
		}
	}

	/**
	 * Holds only the latest countdown, so a restart or onDestroy can cancel it.
	 */
	private CountDownTimer countDownTimer = null;
	
	private void reCall() {
		PayDialog payDialog = new PayDialog(this);
		final LoverHomePageManager manager = new LoverHomePageManager((Context) this);
		// Looks up the lover first; the pay dialog appears only on success, and only a successful
		// payment restarts the waiting UI, otherwise the error text is shown as a toast.
		manager.queryByLoverid(model.getLoverid(), new ViewCallBack() {
			@Override
			public void onSuccess() {
				payDialog.show(manager.getInstance(),new PayDialog.PayDialogCallback() {
					@Override
					public void onPaySuccess() {
						updateUiForGoOnCall();
					}
				});
			}

			@Override
			public void onFailure(String errorMsg) {
				Toast.makeText(LoverCallActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void updateUiForGoOnCall() {
		end_call.setVisibility(View.VISIBLE);
		calling_lover_ll.setVisibility(View.VISIBLE);
		calling_fail_ll.setVisibility(View.GONE);
		// Cancels any earlier countdown so two timers never run and query at once after a
		// re-match.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// 120000 ms in 1000 ms steps; at 119500 ms left the integer division gives 119 seconds to
		// format.
		countDownTimer = new CountDownTimer(1000*60*2, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				int s = (int) (millisUntilFinished / 1000);
				wait_time.setText("等待时间 " + DateTimeUtil.getFormatByIntWithout(s));
			}
			
			@Override
			public void onFinish() {
				// When the wait runs out without a reply, the order is queried, which leads to the
				// failure panel in successQueryRefresh.
				loverCallAction.query(actionModel);
			}
		}.start();
	}
	
	// --------- model逻辑 , 主要就是查询刷新用
	@Override
	public void refresh4Query(BaseViewModel bvm) {
		statusHandler(bvm, 121);
	}

	@Override
	public void successQueryRefresh(BaseViewModel bvm) {
		// 查询完成的刷新效果
		end_call.setVisibility(View.GONE);
        LXImageLoader.getInstance().loadImageViewWithMemory(model.getAvatarUrl(), recommend_avatar);
        LXImageLoader.getInstance().loadImageViewWithMemory(model.getAvatarUrl(), recommend_avatar2);
        calling_lover_ll.setVisibility(View.GONE);
        calling_fail_ll.setVisibility(View.VISIBLE);
		LoverCallViewModel viewModel = (LoverCallViewModel) bvm;
		List<LoverRecommended> loverRecommendeds = viewModel.getLoverlist();
		adapter2 = new LoverCardAdapter(this, loverRecommendeds);
		lover_card_recommend.setAdapter(adapter2);
		// Keeps every recommended page alive beside the current one, so paging through the list
		// does not rebuild cards.
		lover_card_recommend.setOffscreenPageLimit(loverRecommendeds.size());  
	}
	@Override
	public void refresh4Initial(BaseViewModel bvm) {
		// Do Nothing .
	}
	@Override
	public void refresh4Update(BaseViewModel bvm) {
		// 更新操作的刷新效果
		if(this.call_type == CALL_OK){
			LoverCallViewModel viewModel = (LoverCallViewModel) bvm;
			Intent intent = new Intent(this, ChatActivity.class);		
			ChatListItem item = viewModel.getChatItem();
			KKLoverApplication.getInstannce().chatManager.replace(item);
			intent.putExtra("ChatListItem", item);
			startActivity(intent);
			setResult(LXResultCode.FINISH_LAST_ACTIVITY);
			finish();
		}else if(this.call_type == CALL_END){
			setResult(LXResultCode.REFRESH_LAST_PAGE);
			finish();
		}
	}
	
	// --------- 广播接受消息相关
	@Override
	public void nodifyNewMessage(LXMessage lxMessage, EMMessage msg) {
		// 不使用
	}

	@Override
	public void updateChatItem() { // 不使用
	}
	
	@Override
	public void nodifyNewMessage(EMMessage message){
		// ""+id turns a numeric order id such as 42 into "42" for the string compare; a missing
		// attribute falls back to "" and matches neither branch.
		if (message.getStringAttribute("orderid", "").equals(""+model.getOrder_id()) && message.getStringAttribute("action", "").equals("start")) {
			this.call_type = CALL_OK;
			actionModel.setIsSuccessCall(true);
			loverCallAction.update(actionModel);
		}else if( message.getStringAttribute("orderid", "").equals(""+model.getOrder_id()) && message.getStringAttribute("chat", "").equals("close")){
			// Stops the timer so onFinish cannot issue a second query after this one.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			loverCallAction.query(actionModel);
		}
	}

	// --------- 声明周期
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate, and cancelling the timer stops onFinish from
		// querying after the activity is gone.
		unregisterReceiver(newMsgReceiver);
		newMsgReceiver = null;
		if(countDownTimer != null){
			countDownTimer.cancel();
		}
	}
	
	// --------- 逻辑代码片段
	  public void moveToNext(int position){
	    	// Switches the recommendation pager to the given page index.
	    	lover_card_recommend.setCurrentItem(position);
	  }
	
}
