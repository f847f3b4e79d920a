/*
 * Shows match orders read from LXSystemDb as cards in a ViewPager and lets the user grab one or
 * close the screen. initView picks the starting card from the "position" extra and builds a
 * NewMatchOrderActionModel holding that card's oneclickid. It hands the model to the manager's
 * initial and loads the card's avatar as the background. The rush button sends the same action
 * model through update. refresh4Update then either opens ChatActivity with the returned chat item
 * or just closes the screen.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.UserCardAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.NewMatchOrderManager;
import com.talrivan.lover.model.NewMatchOrderModel;
import com.talrivan.lover.model.action.NewMatchOrderActionModel;
import com.talrivan.lover.model.view.NewMatchOrderViewModel;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.chat.classes.LXMatchOrderHelper;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;

import java.util.List;

public class NewMatchOrderNotificationActivity extends BaseActivity implements
		BaseViewInterface, View.OnClickListener {
	/**
	 * -1 is the default when the intent carries no "position" extra; initView later overwrites
	 * this value with a list size.
	 */
	private int position = -1;
	private ImageView match_order_bg;
	private ViewPager user_card;
	private LinearLayout rush_order_ll;
	private LinearLayout close_ll;
	private BaseActionInterface action;
	private NewMatchOrderActionModel actionModel;
	private UserCardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_order);
		position = getIntent().getIntExtra("position", -1);
		initView();

	}

	private void initView() {
		match_order_bg = (ImageView) findViewById(R.id.match_order_bg);
		user_card = (ViewPager) findViewById(R.id.user_card);
		rush_order_ll = (LinearLayout) findViewById(R.id.rush_order_ll);
		close_ll = (LinearLayout) findViewById(R.id.close_ll);
		rush_order_ll.setOnClickListener(this);

		close_ll.setOnClickListener(this);
		List<LXMatchOrderHelper> list = LXSystemDb.getInstance()
				.getOnlyMatchOrder();
		adapter = new UserCardAdapter(this, list);
		user_card.setAdapter(adapter);
		// The start page is the size of getOnlyMatchOrder(position + 1), not the extra itself;
		// with the default -1 the argument becomes 0. The result indexes list below, so it must be
		// smaller than list.size() for list.get to succeed.
		position = LXSystemDb.getInstance()
				.getOnlyMatchOrder(position + 1).size();
		user_card.setCurrentItem(position);
		action = new NewMatchOrderManager(this);
		LXMatchOrderHelper lxMatchOrderHelper = list.get(position);
		NewMatchOrderModel newMatchOrderModel = new NewMatchOrderModel();
		// Only the oneclickid of the card selected here goes into the action model, so a later
		// update acts on this order even after the pager has moved to another page.
		newMatchOrderModel.setOneclickid(lxMatchOrderHelper.getOneclickid());
		actionModel = new NewMatchOrderActionModel();
		actionModel.setNewMatchOrderModel(newMatchOrderModel);
		action.initial(actionModel);
		LXImageLoader.getInstance().loadImageViewWithMemory(
				lxMatchOrderHelper.getAvatar_id(), match_order_bg);
	}

	/**
	 * Animates the pager to the given page; this does not change actionModel.
	 */
	public void moveToNext(int position) {
		user_card.setCurrentItem(position,true);
	}

	@Override
	public void refresh4Query(BaseViewModel bvm) {

	}

	@Override
	public void refresh4Initial(BaseViewModel bvm) {
	}

	@Override
	public void refresh4Update(BaseViewModel bvm) {
		NewMatchOrderViewModel matchOrderViewModel = (NewMatchOrderViewModel) bvm;
		if (matchOrderViewModel.isSuccess()) {
			Intent intent = new Intent(this, ChatActivity.class);
			// The chat item is stored in the application's chatManager before ChatActivity starts,
			// and it is also passed as the "ChatListItem" extra.
			KKLoverApplication.getInstannce().chatManager
					.replace(matchOrderViewModel.getChatItem());
			intent.putExtra("ChatListItem", matchOrderViewModel.getChatItem());
			startActivity(intent);
			finish();
		} else {
			// A grab that does not succeed closes the screen without showing any message.
			finish();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close_ll:
			finish();
			break;

		case R.id.rush_order_ll:
			action.update(actionModel);
			break;
		default:
			break;
		}

	}

}
