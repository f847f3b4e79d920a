/*
 * Runs a timed one-click match: onCreate registers a new-message receiver, builds the views and
 * asks LoverMatchManager to initialise, and the manager answers through refresh4Initial,
 * refresh4Update and refresh4Query with a LoverMatchViewModel. The status code in actionModel
 * drives each step: 130 starts and polls a match, 110 cancels it, 120 reports success with a chat
 * item, and 140 carries an error text. beginMatch starts a 60-second countdown that polls the
 * manager every 5 seconds and queries it when time runs out, which shows the failure cards. The
 * shared isBegin flag decides whether back cancels the match or closes the screen, and reward
 * decides whether starting a match first needs a wallet balance of needPay.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.LoverCardAdapter;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.manager.LoverMatchManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.model.action.LoverMatchActionModel;
import com.talrivan.lover.model.view.LoverMatchViewModel;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.classes.NewMessageBroadcastReceiver;
import com.talrivan.lover.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class LoverMatchActivity extends BaseActivity implements BaseViewInterface, View.OnClickListener,NewMessageBroadcastReceiver.NewMessageCallBack {

    private BaseActionInterface action;
    private LinearLayout before_match_layout;
    private LinearLayout matching_layout;
    private ViewPager lover_card;
    private CircleImageView avatar;
    private ImageView match_bg;
    private LinearLayout match_success_ll;
    private ViewPager match_success_card;
    private TextView match_percent;
    private LinearLayout end_match;
    private LinearLayout re_match;
    private TextView wait_time;
    /**
     * True from the first status-130 reply until a cancel, success or timeout reply; onBackPressed
     * uses it to choose between sending a cancel and finishing.
     */
    private boolean isBegin = false;
    private TextView call_count;
    private TextView text_cancel;
    private TextView change_wish;
    private EditText wish_content;
    private Button begin_match;
    private LoverCardAdapter adapter;
    private LoverMatchActionModel actionModel;
    private LinearLayout fail_layout;
    private LinearLayout original_layout;
    private Button btn_back;
    private long begin_time;
    private long success_time;
    private static final int REQUEST_CODE_MATCH = 0x64;
    private TextView text_below_btn;
    /**
     * Wallet total read in refresh4Initial and compared with needPay in the same unit; it stays 0
     * until that reply arrives.
     */
    private int wallet_money=0;
    /**
     * Starts from the "reward" intent extra but is overwritten in refresh4Initial, where it
     * becomes true once no free trials are left.
     */
    private boolean reward=false;
    /**
     * Price of a paid match; the label divides it by 100 to show 1, and it also serves as the
     * request code for the recharge screen.
     */
    private static final int needPay=100;
    private NewMessageBroadcastReceiver newMsgReceiver;
    private ChatListItem chatListItem;
    private CountDownTimer countDownTimer;
    /**
     * Running total shown in call_count during a match; beginMatch resets it to 0.
     */
    private int temp=0;
    /**
     * Remark suggestions from the initial reply; setWishContent does nothing until they arrive.
     */
    private List<String> remarkList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the layout exists, so a match message can arrive
        // early; onDestroy unregisters it.
        newMsgReceiver = new NewMessageBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        filter.setPriority(6);
        registerReceiver(newMsgReceiver, filter);
        setContentView(R.layout.activity_lover_match);
        reward=getIntent().getBooleanExtra("reward",false);
        initView();
        action = new LoverMatchManager(this);
        actionModel = new LoverMatchActionModel();
        // The progress indicator stays up until refresh4Initial hides it.
        showProgress();
        action.initial(actionModel);

        setImageShow();
    }

    private void setImageShow() {
        String url= AppDataHelper.getInstance().loverManager.getLoverInfoModel().getAvatar();
        LXImageLoader.getInstance().loadImageViewWithMemory(url,avatar);
        LXImageLoader.getInstance().loadImageViewWithMemory(url,match_bg);
    }

    private void initView() {
        before_match_layout = (LinearLayout)findViewById(R.id.before_call);
        matching_layout = (LinearLayout)findViewById(R.id.calling);
        text_below_btn = (TextView)findViewById(R.id.text_below_btn);
        text_cancel = (TextView)findViewById(R.id.text_cancel);
        wait_time = (TextView)findViewById(R.id.wait_time);
        match_success_ll = (LinearLayout)findViewById(R.id.match_success);
        match_success_card = (ViewPager)findViewById(R.id.lover_card2);
        match_percent = (TextView)findViewById(R.id.match_percent);
        end_match = (LinearLayout)findViewById(R.id.end_match);
        re_match = (LinearLayout)findViewById(R.id.re_match);
        end_match.setOnClickListener(this);
        re_match.setOnClickListener(this);
        fail_layout = (LinearLayout)findViewById(R.id.call_fail_layout);
        original_layout = (LinearLayout)findViewById(R.id.original_layout);
        call_count = (TextView)findViewById(R.id.call_count);
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        lover_card = (ViewPager)findViewById(R.id.lover_card);
        match_bg = (ImageView)findViewById(R.id.match_bg);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        change_wish = (TextView) findViewById(R.id.change_wish);
        change_wish.setOnClickListener(this);
        wish_content = (EditText) findViewById(R.id.wish_content);
        begin_match = (Button) findViewById(R.id.begin_match);
        begin_match.setOnClickListener(this);
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {
        if(reward){
            makeToast("召唤超时，1￥已退还至钱包");
        }
        LoverMatchViewModel model= (LoverMatchViewModel) bvm;
        isBegin=false;
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("failed_info","速配超时");
        MobclickAgent.onEvent(this,"chat_match_failed_info",map);
        original_layout.setVisibility(View.GONE);
        fail_layout.setVisibility(View.VISIBLE);
        adapter=new LoverCardAdapter(this,model.getLoverList());
        lover_card.setAdapter(adapter);
        lover_card.setOffscreenPageLimit(model.getLoverList().size());
        btn_back.setVisibility(View.GONE);
        if(model.getLoverList().size()>0){
            match_percent.setText("↓↓↓ 试试直接召唤TA？TA与你的匹配度达到"+model.getLoverList().get(0).getMatch_percent()+"哦!");
        }
    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        hideProgress();
        wallet_money = AppDataHelper.getInstance().walletManager.getWalletModel().getTotal();
        LoverMatchViewModel model=(LoverMatchViewModel) bvm;
        remarkList=model.getRemarksList();
        setWishContent();
        reward=(model.getTrial_left()<=0);
        if(reward){
            text_below_btn.setText("本次速配需消耗:"+needPay/100+"￥");
        }else {
            text_below_btn.setText("今日剩余免费次数:"+model.getTrial_left()+"次");
        }
    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        if(dialog!=null){
            dialog.stopLoading();
        }
        LoverMatchViewModel model= (LoverMatchViewModel) bvm;
        if(model.getStatus()==110){
            // A 110 reply ends the match; undateUIWhenCallCancel also cancels the countdown, so no
            // timeout query follows.
            isBegin=false;
            undateUIWhenCallCancel();
            HashMap<String,String> map=new HashMap<String,String>();
            map.put("failed_info","买家取消");
            MobclickAgent.onEvent(this,"chat_match_failed_info",map);
            if(reward){
                makeToast("召唤取消，1￥已退还至钱包");
            }
        }
        else if(model.getStatus()==130){
            // The success duration is measured from the first status-130 reply of a match. For
            // example, 10,000 ms to 47,500 ms gives 37 s, since the fraction is truncated.
            if(!isBegin){
                begin_time=System.currentTimeMillis();
                MobclickAgent.onEvent(this,"chat_match_begin");
            }
            isBegin=true;
            before_match_layout.setVisibility(View.GONE);
            matching_layout.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.GONE);
            // During a match, cancel goes through onBackPressed, which sends status 110 while
            // isBegin is true.
            text_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoverMatchActivity.this.onBackPressed();
                }
            });
            text_below_btn.setVisibility(View.GONE);
        }
        else if(model.getStatus()==120){
            // Kept for gotoChatActivity, which passes it to the chat screen.
            chatListItem=model.getChatItem();
            isBegin=false;
            // Cancelling here stops onFinish from querying for a timeout after the match has
            // already succeeded.
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            updateUiForSuccess(chatListItem);
            success_time=System.currentTimeMillis();
            int needTime=(int)((success_time-begin_time)/1000);
            HashMap<String,String> map=new HashMap<String,String>();
            map.put("time",needTime+"秒");
            MobclickAgent.onEventValue(this,"chat_match_success",map,needTime);
        }
        else if(model.getStatus()==140){
            HashMap<String,String> map=new HashMap<String,String>();
            map.put("failed_info",model.getErrorInfo());
            MobclickAgent.onEvent(this,"chat_match_failed_info",map);
            makeToast(model.getErrorInfo());
        }
    }

    /**
     * Shows the success layout with a one-card pager built from the opposite user's avatar and
     * nickname in the chat item.
     */
    private void updateUiForSuccess(ChatListItem chatItem) {
        match_success_ll.setVisibility(View.VISIBLE);
        matching_layout.setVisibility(View.GONE);
        before_match_layout.setVisibility(View.GONE);
        LoverHomePageModel loverHomePageModel = new LoverHomePageModel();
        loverHomePageModel.setAvatarUrl(chatItem.getOppositeAvatar());
        loverHomePageModel.setNickname(chatItem.getOppositeNickName());
        List<LoverHomePageModel> homePageModels = new ArrayList<LoverHomePageModel>();
        homePageModels.add(loverHomePageModel);
        final LoverCardAdapter loverCardAdapter = new LoverCardAdapter(this, homePageModels);
        match_success_card.setAdapter(loverCardAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // end_match closes the screen, and re_match returns to the pre-match layout so a new
            // match can start.
            case R.id.end_match:
                this.finish();
                break;
            case R.id.re_match:
                undateUIWhenCallCancel();
                break;
            case R.id.change_wish:
                setWishContent();
                break;
            case R.id.begin_match:
                // A paid match with too little money goes to the recharge screen first. For
                // example, wallet 50 < 100 opens recharge with request code 100, and
                // onActivityResult starts the match once it returns RESULT_OK.
                if(reward){
                    if(wallet_money<needPay){
                        Intent intent=new Intent(this,UserWalletRechargeActivity.class);
                        intent.putExtra("needToPay",needPay);
                        startActivityForResult(intent,needPay);
                    }else {
                        beginMatch();
                    }
                }else {
                    beginMatch();
                }
                break;
            case R.id.btn_back:
                this.onBackPressed();
                break;
        }
    }

        /**
         * Returns every view to the pre-match state and stops any running countdown. It runs after
         * a cancel reply and from re_match, on both the success and the failure screen.
         */
        private void undateUIWhenCallCancel() {
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            match_success_ll.setVisibility(View.GONE);
            original_layout.setVisibility(View.VISIBLE);
            fail_layout.setVisibility(View.GONE);
            btn_back.setVisibility(View.VISIBLE);
            before_match_layout.setVisibility(View.VISIBLE);
            matching_layout.setVisibility(View.GONE);
            begin_match.setOnClickListener(this);
            change_wish.setVisibility(View.VISIBLE);
            wish_content.setEnabled(true);
            text_below_btn.setVisibility(View.VISIBLE);
        }

        /**
         * The loading dialog started here is stopped in refresh4Update. An empty wish is first
         * filled with a random remark, so the request normally carries some text once remarks have
         * loaded.
         */
        private void beginMatch() {
            dialog.startLoading();
            if(UnclassifiedTools.isEmpty(wish_content)){
                setWishContent();
            }
            // Status 130 stays in actionModel for every poll until a cancel (110) or match message
            // (120) replaces it.
            actionModel.setStatus(130);
            actionModel.setRemarks(wish_content.getText().toString());
            // Cancelling the earlier timer keeps a single countdown polling and reporting the
            // timeout.
            if(countDownTimer!=null){
                countDownTimer.cancel();
            }
            temp=0;
            countDownTimer=new CountDownTimer(60000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // timeTo is the elapsed seconds. For example, 54 s left gives timeTo 6, which
                    // is even, so 1 to 5 is added to the shown count, and it is not a multiple of
                    // 5, so no poll is sent; 55 s left gives timeTo 5 and sends a poll.
                    long time=(millisUntilFinished/1000);
                    LoverMatchActivity.this.wait_time.setText("等待时间 "+ DateTimeUtil.getFormatByIntWithout((int) time));
                    long timeTo=60-time;
                    if(timeTo%2==0){
                        temp=temp+getRandomData((int) timeTo);
                        LoverMatchActivity.this.call_count.setText(""+temp);
                    }
                    if(timeTo%5==0){
                        action.update(actionModel);
                    }
                }

                @Override
                public void onFinish() {
                    // Time has run out, so the manager is queried and answers through
                    // refresh4Query with the failure cards.
                    action.query(actionModel);
                }
            }.start();
        }

        private int getRandomData(int timeTo){
            // Gives a value from 1 to 5 inclusive.
            return new Random().nextInt(5)+1;
        }

        private void setWishContent(){
            // Picks a random remark into the wish box; it is a no-op when remarks are null or
            // empty.
            if(remarkList!=null&&remarkList.size()>0){
                int number=new Random().nextInt(remarkList.size());
                wish_content.setText(remarkList.get(number));
            }
        }

    @Override
    public void onBackPressed() {
        // While matching, back does not close the screen; it sends status 110, and the 110 reply
        // restores the pre-match layout.
        if(isBegin){
            actionModel.setStatus(110);
            action.update(actionModel);
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from querying the manager after the activity is gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        if (newMsgReceiver != null) {
            unregisterReceiver(newMsgReceiver);
            // Nulling the field keeps the receiver from being unregistered a second time.
            newMsgReceiver = null;
        }
    }

    @Override
    public void nodifyNewMessage(LXMessage lxMessage, EMMessage emMessage) {

    }

    @Override
    public void updateChatItem() {

    }

    @Override
    public void nodifyNewMessage(EMMessage emMessage) {
        // A message whose "action" is "oneclickmatch" reports a found match. Its orderid is stored
        // and status 120 is sent, and the reply to that runs the success branch of refresh4Update.
        if (emMessage.getStringAttribute("action", "").equals("oneclickmatch")) {
            String orderid = emMessage.getStringAttribute("orderid", "");
            actionModel.setOrder_id(Integer.parseInt(orderid));
            actionModel.setStatus(120);
            action.update(actionModel);
        }
    }

    public void moveToNext(int position){
        // Scrolls the failure-card pager to the given page with animation.
        lover_card.setCurrentItem(position,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==needPay){
            beginMatch();
        }
    }

    public void gotoChatActivity(){
        Intent intent=new Intent(this,ChatActivity.class);
        // Uses the chat item saved from the status-120 reply; it is registered with the chat
        // manager and passed as an extra before this screen closes.
        KKLoverApplication.getInstannce().chatManager.replace(chatListItem);
        intent.putExtra("ChatListItem",chatListItem);
        startActivity(intent);
        finish();
    }

}
