/*
 * Shows the user's order history as two lists, buy and sell, and leaves the decisions to
 * OrderLogPresenter through the IOrderLogView callbacks. onCreate binds the views before creating
 * the presenter, which is given this activity; the callbacks wire the listeners, hand over both
 * lists, switch tab and adapter, ask for refreshes and open chat, wallet or order screens. Row
 * taps go to presenter.clickItem. Pull-to-refresh maps to loadLatest, and reaching the list end
 * maps to getNextList. Each order screen opens with REQUEST_CODE, and any reply except a cancel
 * reloads the list.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.talrivan.lover.R;
import com.talrivan.lover.adapters.OrderLogAdatper;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.OrderLogModel;
import com.talrivan.lover.presenters.OrderLogPresenter;
import com.talrivan.lover.utils.AutoLoadListener;
import com.talrivan.lover.views.IOrderLogView;
import com.talrivan.lover.widget.PullRefreshLayout;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class OrderLogActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullRefreshLayout.OnRefreshListener,
        AutoLoadListener.AutoLoadCallBack, IOrderLogView, View.OnClickListener {

    /**
     * Tab ids passed between presenter and view; changeTab and changeAdatper treat any value other
     * than LOG_TYPE_BUY as the sell tab.
     */
    public static final int LOG_TYPE_BUY = 0;
    public static final int LOG_TYPE_SELL = 1;

    /**
     * One request code for every screen launched here, so onActivityResult cannot tell them apart
     * and simply reloads.
     */
    public static int REQUEST_CODE = 9527;

    private ListView lvHistory;
    private PullRefreshLayout pullRefresh;
    private Button buyBtn;
    private Button sellBtn;
    private OrderLogPresenter presenter;
    private OrderLogAdatper buyAdapter;
    private OrderLogAdatper sellAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_log);
        initView();
        // Created after initView so the view fields exist before any presenter callback can use
        // them.
        presenter = new OrderLogPresenter(this);
    }

    @Override
    public void initUI() {
        lvHistory.setOnItemClickListener(this);
        // Reports reaching the end of the list back through nextPage, the AutoLoadCallBack this
        // activity implements.
        lvHistory.setOnScrollListener(new AutoLoadListener(OrderLogActivity.this, false));
        pullRefresh.setOnRefreshListener(this);
        buyBtn.setOnClickListener(this);
        sellBtn.setOnClickListener(this);
    }

    @Override
    public void changeTab(int type) {
        // The current tab's button is the disabled one: on the buy tab buyBtn is off and sellBtn
        // on, and on the sell tab the reverse.
        if (type == LOG_TYPE_BUY) {
            tvTitlebarTitle.setText(getString(R.string.history_buy));
            sellBtnValid();
        } else {
            tvTitlebarTitle.setText(getString(R.string.history_service));
            buyBtnValid();
        }
    }

    @Override
    public void changeAdatper(int type) {
        if (type == LOG_TYPE_BUY) {
            showBuyList();
        } else {
            showSellList();
        }
    }

    /**
     * Leaves only buyBtn clickable, which marks the sell tab as current.
     */
    public void buyBtnValid() {
        buyBtn.setEnabled(true);
        sellBtn.setEnabled(false);
    }

    public void sellBtnValid() {
        buyBtn.setEnabled(false);
        sellBtn.setEnabled(true);
    }


    @Override
    public void initList(List<OrderLogModel> buyList, List<OrderLogModel> sellList) {
        // Both adapters are built together on the first call, and later calls are ignored, so new
        // data must go into the same list objects and be shown through refreshList.
        if (buyAdapter == null) {
            buyAdapter = new OrderLogAdatper(OrderLogActivity.this, buyList);
            sellAdapter = new OrderLogAdatper(OrderLogActivity.this, sellList);
        }
    }

    public void showBuyList() {
        lvHistory.setAdapter(buyAdapter);
    }

    public void showSellList() {
        lvHistory.setAdapter(sellAdapter);
    }

    @Override
    public void refreshList(int type) {
        // Only the given tab's adapter is notified; before initList neither adapter exists and the
        // call does nothing.
        if (buyAdapter != null && type == LOG_TYPE_BUY) {
            buyAdapter.notifyDataSetChanged();
        } else if (sellAdapter != null && type == LOG_TYPE_SELL) {
            sellAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void pullBrushComplete() {
        // Stamps the pull header with the current local date and time in medium format.
        pullRefresh.onComplete(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date()));
    }

    private void initView() {
        initTitlebar(getString(R.string.history_buy), true);
        lvHistory = (ListView) findViewById(R.id.ListView_OrderLogActivity_listData);
        pullRefresh = (PullRefreshLayout) findViewById(R.id.PullRefreshLayout_OrderLogActivity_pullToRefresh);
        buyBtn = (Button) findViewById(R.id.buy_button);
        sellBtn = (Button) findViewById(R.id.sell_button);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Passes the row's model, not its position, to the presenter.
        presenter.clickItem((OrderLogModel) parent.getItemAtPosition(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The buttons restyle at once, before the presenter switches the data.
            case R.id.buy_button:
                sellBtnValid();
                presenter.changeLog(OrderLogActivity.LOG_TYPE_BUY);
                break;
            case R.id.sell_button:
                buyBtnValid();
                presenter.changeLog(OrderLogActivity.LOG_TYPE_SELL);
                break;
            default:
                break;
        }
    }

    @Override
    public void startChatActivity(ChatListItem cli) {
        Intent intent = new Intent(OrderLogActivity.this,
                ChatActivity.class);
        // The item travels as an extra, so ChatListItem must be Serializable or Parcelable.
        intent.putExtra("ChatListItem", cli);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void startWalletActivity(Boolean reLoad) {
        Intent intent = new Intent(OrderLogActivity.this,
                UserWalletActivity.class);
        // Forwards the flag as the "reload" extra; the wallet opens without a result, so returning
        // from it does not refresh.
        intent.putExtra("reload", reLoad);
        startActivity(intent);
    }

    @Override
    public void startOrderConfirmActivity(int orderId) {
        Intent intent = new Intent(OrderLogActivity.this,
                OrderConfirmActivity.class);
        // The id travels as text because OrderConfirmActivity and OrderRefundProcessActivity read
        // it with getStringExtra.
        intent.putExtra("orderId", orderId + "");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void startOrderRefundRequestActivity(int orderId) {
        Intent intent = new Intent(OrderLogActivity.this,
                OrderRefundRequestActivity.class);
        intent.putExtra("orderId", orderId + "");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void startOrderRefundProcessActivity(int orderId) {
        Intent intent = new Intent(OrderLogActivity.this,
                OrderRefundProcessActivity.class);
        intent.putExtra("orderId", orderId + "");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void startOrderRefundRepresentationActivity(int orderId) {
        Intent intent = new Intent(OrderLogActivity.this,
                OrderRefundRepresentationActivity.class);
        intent.putExtra("orderId", orderId + "");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onRefresh() {
        // Reloads from the newest entries; onActivityResult also routes here.
        presenter.loadLatest();
    }

    @Override
    public void nextPage() {
        presenter.getNextList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK and the order screens' answers (4001, 5001, 6001) reload; a cancel leaves the list as it is.
        if (requestCode == REQUEST_CODE && resultCode != RESULT_CANCELED) {
            onRefresh();
        }
    }
}
