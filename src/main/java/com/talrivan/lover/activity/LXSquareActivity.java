/*
 * Shows a pull-to-refresh, load-more list of square guests, filtered by a gender value the user
 * picks in a pop-up dialog. A SquareManager is given this activity as its view and is driven with
 * one shared SquareActionModel: initial() on create and pull-down, update() on load-more, and
 * query() when the filter changes. Each refresh4* callback first stops the loading dialog and list
 * animations, then hands the result to statusHandler with its own code. The success* callbacks
 * then take the guest list from the SquareViewModel. Only the initial path creates the adapter, so
 * it has to succeed before a query or update result can notify it.
 */
package com.talrivan.lover.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.ChannelAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.SquareManager;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.model.action.SquareActionModel;
import com.talrivan.lover.model.view.SquareViewModel;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.LXMoreDialog;
import com.talrivan.lover.widget.refresh.XListView;

import java.util.List;

public class LXSquareActivity extends BaseActivity implements XListView.IXListViewListener,BaseViewInterface,View.OnClickListener{
    private TextView filter_text,title;
    private ImageView filter_arrow;
    private RelativeLayout btn_back,btn_filter;
    private XListView square_user_list;
    /**
     * Created only in successInitalRefresh; successQueryRefresh and successUpdateRefresh call
     * notifyDataSetChanged on it, so they depend on an initial load having finished first.
     */
    private ChannelAdapter adapter;
    /**
     * Replaced with the list from each successful result rather than merged into the old one.
     */
    private List<SquareGuestItem> guestItems;
    /**
     * One model instance is reused for every initial, query and update call, so the gender set by
     * the filter dialog carries into later refreshes and load-mores.
     */
    private SquareActionModel model;
    private BaseActionInterface action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lxsquare);

       // Views are bound before the first request is sent, so the result callbacks can reach
       // square_user_list and the dialog text.
       initViews();

        action = new SquareManager(this);
        model = new SquareActionModel();
        model.setType(5);
        dialog.startLoading();
        dialog.setLoadingText("加载中");
        // 获取默认筛选器
        int gender=AppDataHelper.getInstance().getUserGenderSelect();
        model.setGender(gender);
        action.initial(model);

    }

    private void initViews(){
        filter_arrow=(ImageView) findViewById(R.id.filter_arrow);
        filter_text=(TextView) findViewById(R.id.filter_text);
        // The label comes from the same stored gender value that onCreate puts into the model.
        filter_text.setText(UnclassifiedTools.getFilterText(AppDataHelper.getInstance().getUserGenderSelect()));
        btn_back= (RelativeLayout) findViewById(R.id.channel_back);
        btn_filter= (RelativeLayout) findViewById(R.id.channel_filter);
        btn_back.setOnClickListener(this);
        btn_filter.setOnClickListener(this);

        title= (TextView) findViewById(R.id.channel_title);
        title.setText("试聊广场");

        square_user_list = (XListView) findViewById(R.id.square_user_list);
        // Pull-down, load-more and auto-load are all on, so onRefresh and onLoadMore can both fire
        // from this list.
        square_user_list.setPullRefreshEnable(true);
        square_user_list.setPullLoadEnable(true);
        square_user_list.setAutoLoadEnable(true);
        square_user_list.setXListViewListener(this);
        square_user_list.setRefreshTime(getTime() + " ");
        square_user_list .setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked row is read through the parent adapter, and its uid is passed as
                // "userid" to the lover home page.
                SquareGuestItem item =( SquareGuestItem)parent.getItemAtPosition(position);
                Intent intent=new Intent(LXSquareActivity.this,LXLoverHomePageActivity.class);
                intent.putExtra("userid", item.getUid());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onRefresh() {
        // A pull-down runs initial() again, which ends in successInitalRefresh building a new
        // adapter instead of notifying the old one.
        action.initial(model);
    }
    @Override
    public void onLoadMore() {
        // Asks for the next page with the current model, so the active gender filter still
        // applies.
        action.update(model);
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {
        // Stops loading UI before any status handling, so the spinners end whether or not the
        // request succeeded.
        onLoad();
        statusHandler(bvm, 121);
    }

    @Override
    public void successQueryRefresh(BaseViewModel bvm) {
        SquareViewModel squareModel;
        squareModel =(SquareViewModel) bvm;
        guestItems = squareModel.getGuestList();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        onLoad();
        statusHandler(bvm, 122);

    }

    @Override
    public void successInitalRefresh(BaseViewModel bvm) {
        SquareViewModel squareModel;
        squareModel =(SquareViewModel)bvm;
        guestItems = squareModel.getGuestList();
        // A fresh adapter is bound on every initial result, so a pull-down replaces the whole list
        // shown.
        adapter = new ChannelAdapter(LXSquareActivity.this, guestItems);
        square_user_list.setAdapter(adapter);

    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        onLoad();
        statusHandler(bvm, 123);
    }

    @Override
    public void successUpdateRefresh(BaseViewModel bvm) {
        SquareViewModel squareModel;
        squareModel =(SquareViewModel)bvm;
        guestItems = squareModel.getGuestList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back and filter containers register this listener; any other id falls through.
        switch (v.getId()){
            case R.id.channel_back:
                finish();
                break;
            case R.id.channel_filter:
                filterUser();
                break;
            default:
                break;
        }


    }
    private void filterUser() {
        // 弹出筛选窗口
        LXMoreDialog lxMoreDialog = new LXMoreDialog(LXSquareActivity.this);
        // The arrow points up while the dialog is open and is turned back down by the dismiss
        // listener.
        filter_arrow.setImageResource(R.drawable.icon_up);
        lxMoreDialog.show();
        lxMoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                filter_arrow.setImageResource(R.drawable.icon_down);
            }
        });
        lxMoreDialog.addItem("只看男生",R.drawable.icon_boy,new View.OnClickListener()  {

                    @Override
                    public void onClick(View v) {
                        // The choice is saved and the label updated every time, but a request is
                        // only sent when the gender differs from the model. Tapping this item
                        // while the model already holds 0 changes nothing on screen and sends no
                        // query.
                        AppDataHelper.getInstance().saveUserGenderSelect(0);
                        filter_text.setText("筛选(男生)");
                        // 检查Model参数
                        if (model.getGender() != 0) {
                            model.setGender(0);

                            // 启动Dialog
                            if (dialog != null) {
                                dialog.startLoading();
                            }
                            // 进行筛选
                            action.query(model);
                        }
                    }
                },true);
        lxMoreDialog.addItem("只看女生", R.drawable.icon_girl,new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same pattern with 1: save, relabel, and query only on a change.
                        AppDataHelper.getInstance().saveUserGenderSelect(1);
                        filter_text.setText("筛选(女生)");
                        // 检查Model参数
                        if (model.getGender() != 1) {
                            model.setGender(1);

                            // 启动Dialog
                            if (dialog != null) {
                                dialog.startLoading();
                            }
                            // 进行筛选
                            action.query(model);
                        }
                    }
                },true);
        lxMoreDialog.addItem("查看全部",R.drawable.icon_all, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same pattern with -1: save, relabel, and query only on a change.
                        AppDataHelper.getInstance().saveUserGenderSelect(-1);
                        filter_text.setText("筛选(全部)");
                        // 检查Model参数
                        if (model.getGender() != -1) {
                            model.setGender(-1);
                            // 启动Dialog
                            if (dialog != null) {
                                dialog.startLoading();
                            }
                            // 进行筛选
                            action.query(model);
                        }
                    }
                },false);
    }

    /**
     * Shared end-of-request cleanup: it hides the dialog, stops both list animations and stamps a
     * new refresh time.
     */
    private void onLoad() {
        // 停止Dialog
        if (dialog != null) {
            dialog.stopLoading();
        }

        square_user_list.stopRefresh();
        square_user_list.stopLoadMore();
        square_user_list.setRefreshTime(getTime() + " ");
    }
}
