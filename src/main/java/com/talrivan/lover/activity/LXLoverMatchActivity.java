/*
 * Runs the match screen, which has two tabs (send and get), a wish text picked at random from
 * server remarks, and an order list with pull refresh and load more. onCreate sends an initial
 * request with type 3. Results arrive in refresh4Initial and refresh4Update, which pass them to
 * the base statusHandler with codes 122 and 123; successInitalRefresh and successUpdateRefresh
 * handle the returned model. The reward flag and wallet_money decide whether starting a match goes
 * through recharge first. The request codes then chain the recharge and matching screens back
 * here.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.LXOrderListAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.LoverMatchManager;
import com.talrivan.lover.model.MatchOrderItem;
import com.talrivan.lover.model.action.LoverMatchActionModel;
import com.talrivan.lover.model.view.LoverMatchViewModel;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.refresh.XListView;

import java.util.List;
import java.util.Random;

/**
 * 速配
 */
public class LXLoverMatchActivity extends BaseActivity implements
		BaseViewInterface, View.OnClickListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	/**
	 * The two request codes let onActivityResult tell a recharge result from a matching result.
	 */
	private static final int REQUEST_CODE_MATCH = 100;
	private static final int REQUEST_CODE_MATCHING = 101;
	
	private XListView order_list;
	private EditText wish_content;
	/**
	 * True once no trial tickets are left. Matching then costs needPay and requires a wallet
	 * check.
	 */
	private boolean reward = false;
	private TextView get_match_in;
	private TextView text_below_btn;
	private TextView send_match_in;
	private TextView send_match;
	private RelativeLayout back_button;
	private RelativeLayout refresh_wish;
	private LinearLayout in_layout;
	private LoverMatchActionModel actionModel;
	private BaseActionInterface action;
	private LinearLayout send_match_text_bg;
	private LinearLayout get_match_text_bg;
	private LinearLayout get_match_layout;
	private LinearLayout send_match_layout;
	private LXOrderListAdapter adapter;
	private List<MatchOrderItem> matchOrderItems;
	private Button begin_match;
	private List<String> remarkList;
	private static final int needPay = 100;
	/**
	 * Read once, in successInitalRefresh. After a successful recharge, onActivityResult starts
	 * matching without reading it again.
	 */
	private int wallet_money = 0;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);
		initView();
		action = new LoverMatchManager(this);
		actionModel = new LoverMatchActionModel();
		showProgress();
		// The first load uses type 3, while refresh, load more and getOrder all use type 1.
		actionModel.setType(3);
		action.initial(actionModel);
	}

	/**
	 * The chosen tab gets the chosen text colour and a rounded white background, the other tab
	 * goes transparent, and only the matching layout stays visible.
	 */
	private void showSendMatchUI(boolean show_send) {
		if (show_send) {
			send_match_in.setTextColor(getResources().getColor(
					R.color.tab_choose_text_color));
			send_match_text_bg.setBackgroundResource(R.drawable.white_with_corner_right);
			get_match_in.setTextColor(getResources().getColor(R.color.tab_choose_text_bg));
			get_match_text_bg.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		} else {
			get_match_in.setTextColor(getResources().getColor(R.color.tab_choose_text_color));
			get_match_text_bg.setBackgroundResource(R.drawable.white_with_corner);
			send_match_in.setTextColor(getResources().getColor(R.color.tab_choose_text_bg));
			send_match_text_bg.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		send_match_layout.setVisibility(show_send ? View.VISIBLE : View.GONE);
		get_match_layout.setVisibility(show_send ? View.GONE : View.VISIBLE);
	}

	private void initView() {
		order_list = (XListView) findViewById(R.id.order_list);
		order_list.setOnItemClickListener(this);
		order_list.setPullRefreshEnable(true);
		order_list.setPullLoadEnable(true);
		// 设置自动加载
		order_list.setAutoLoadEnable(true);
		order_list.setXListViewListener(this);
		order_list.setRefreshTime(getTime() + " ");
        order_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		wish_content = (EditText) findViewById(R.id.wish_content);
		text_below_btn = (TextView) findViewById(R.id.text_below_btn);
		refresh_wish = (RelativeLayout) findViewById(R.id.refresh_wish);
		refresh_wish.setOnClickListener(this);
		send_match_in = (TextView) findViewById(R.id.send_match_in);
		get_match_in = (TextView) findViewById(R.id.get_match_in);
		send_match = (TextView) findViewById(R.id.send_match);
		in_layout = (LinearLayout) findViewById(R.id.in_layout);
		back_button = (RelativeLayout) findViewById(R.id.back_button);
		back_button.setOnClickListener(this);
		send_match_layout = (LinearLayout) findViewById(R.id.send_match_layout);
		get_match_layout = (LinearLayout) findViewById(R.id.get_match_layout);
		send_match_text_bg = (LinearLayout) findViewById(R.id.send_match_text_bg);
		get_match_text_bg = (LinearLayout) findViewById(R.id.get_match_text_bg);
		begin_match = (Button) findViewById(R.id.begin_match);
		begin_match.setOnClickListener(this);
		// Users with priors equal to 1 see both tabs and start on the get tab when the "get" extra
		// is true. All other users stay on the send view with only the send_match label.
		if (AppDataHelper.getInstance().loverManager.getLoverInfoModel()
				.getPriors() == 1) {
			boolean get = getIntent().getBooleanExtra("get", false);
			showSendMatchUI(!get);
			in_layout.setVisibility(View.VISIBLE);
			send_match.setVisibility(View.GONE);
		} else {
			showSendMatchUI(true);
			in_layout.setVisibility(View.GONE);
			send_match.setVisibility(View.VISIBLE);
		}
		send_match_text_bg.setOnClickListener(this);
		get_match_text_bg.setOnClickListener(this);
		send_match.setOnClickListener(this);
	}

	private void setWishContent() {
		// A null or empty list leaves the current text unchanged.
		if (remarkList != null && remarkList.size() > 0) {
			Random random = new Random();
			// nextInt(size) returns 0 to size-1, so with three remarks the index is 0, 1 or 2.
			int number = random.nextInt(remarkList.size());
			wish_content.setText(remarkList.get(number));
		}
	}

	@Override
	public void refresh4Query(BaseViewModel bvm) {

	}

	@Override
	public void refresh4Initial(BaseViewModel bvm) {
		onLoad(order_list);
		hideProgress();
		statusHandler(bvm, 122);
	}

	@Override
	public void successInitalRefresh(BaseViewModel bvm) {
		LoverMatchViewModel model = (LoverMatchViewModel) bvm;
		remarkList = model.getRemarksList();
		wallet_money = AppDataHelper.getInstance().walletManager
				.getWalletModel().getTotal();
		setWishContent();
		matchOrderItems = model.getMatchOrderItemList();
		adapter = new LXOrderListAdapter(this, matchOrderItems);
		order_list.setAdapter(adapter);
		// A trial_left of 0 sets reward, making a match cost needPay; a value of 2 uses one ticket
		// instead.
		reward = model.getTrial_left() <= 0;
		if (reward)
			text_below_btn.setText("本次速配需消耗:"
					+ UnclassifiedTools.changeToLets(needPay));
		else
			text_below_btn.setText("本次速配需消耗:1张试聊劵");
	}

	@Override
	public void refresh4Update(BaseViewModel bvm) {
		hideProgress();
		onLoad(order_list);
		statusHandler(bvm, 123);
	}

	@Override
	public void successUpdateRefresh(BaseViewModel bvm) {
		LoverMatchViewModel model = (LoverMatchViewModel) bvm;
		// Action 1 is set only by getOrder. The returned chat item is stored in chatManager, the
		// chat opens, and this screen closes.
		if (actionModel.getAction() == 1) {
			Intent intent = new Intent(this, ChatActivity.class);
			KKLoverApplication.getInstannce().chatManager.replace(
					model.getChatItem());
			intent.putExtra("ChatListItem", model.getChatItem());
			startActivity(intent);
			finish();
		} else {
			// Other actions, such as load more with action 0, take the returned order list and
			// notify the adapter.
			matchOrderItems = model.getMatchOrderItemList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.begin_match:
			// With reward set, a balance of 50 (below 100) opens recharge with needToPay 100,
			// while 150 starts matching directly. Without reward, a ticket pays and matching
			// starts at once.
			if (reward) {
				if (wallet_money < needPay) {
					Intent intent = new Intent(this,
							UserWalletRechargeActivity.class);
					intent.putExtra("needToPay", needPay);
					startActivityForResult(intent, REQUEST_CODE_MATCH);
				} else {
					beginMatch();
				}
			} else {
				beginMatch();
			}
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.refresh_wish:
			setWishContent();
			break;
		case R.id.get_match_text_bg:
			showSendMatchUI(false);
			break;
		// Both the send tab and the send_match label switch to the send view.
		case R.id.send_match_text_bg:
		case R.id.send_match:
			showSendMatchUI(true);
			break;
		}
	}

	private void beginMatch() {
		// An empty wish is filled with a random remark first; if there are no remarks, an empty
		// string is sent.
		if (UnclassifiedTools.isEmpty(wish_content)) {
			setWishContent();
		}
		Intent intent = new Intent(this, LXLoverMatchingActivity.class);
		intent.putExtra("wish_content", wish_content.getText().toString());
		// The matching screen receives the payment mode along with the wish.
		intent.putExtra("reward", reward);
		startActivityForResult(intent, REQUEST_CODE_MATCHING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_MATCH:
			// A completed recharge goes straight on to matching, while a cancelled one leaves the
			// user here.
			if (resultCode == RESULT_OK) {
				beginMatch();
			}
			break;
		case REQUEST_CODE_MATCHING:
			// A successful match closes this screen as well.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh goes back through initial, so successInitalRefresh runs again and rebuilds the
		// adapter.
		actionModel.setType(1);
		action.initial(actionModel);
	}

	@Override
	public void onLoadMore() {
		actionModel.setType(1);
		// Action 0 marks a list page request, as opposed to action 1 in getOrder.
		actionModel.setAction(0);
		action.update(actionModel);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

	}

	/**
	 * Sends a grab request for the given id. A success reaches successUpdateRefresh with action 1,
	 * which opens the chat.
	 */
	public void getOrder(int didi_id) {
		showProgress("抢单中，请稍后", false);
		actionModel.setType(1);
		actionModel.setAction(1);
		actionModel.setMatchId(didi_id);
		action.update(actionModel);
	}
}
