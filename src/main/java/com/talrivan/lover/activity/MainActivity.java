/*
 * Hosts the app's three-page main screen in a ViewPager and reacts to chat events for as long as
 * it lives. onCreate registers a new-message broadcast receiver and a chat connection listener,
 * logs into chat when a token is stored, then builds the tabs and pager; onDestroy removes both
 * registrations. New messages arrive through the two nodifyNewMessage callbacks, which refresh the
 * chat list, show the new-message dot, update the review status, post a status-bar notification or
 * show a report dialog. Tab clicks, the page listener and the message callbacks all read and write
 * currentTabIndex, and that value decides whether the dot appears. A disconnect with error -1014
 * logs out and sends the user back to AppStartActivity.
 */
package com.talrivan.lover.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.FragmentAdapter;
import com.talrivan.lover.base.BaseFragmentActivity;
import com.talrivan.lover.listener.LoverBecomeListener;
import com.talrivan.lover.manager.ChatListManager;
import com.talrivan.lover.presenters.MainPresenter;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.LXChat;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.classes.LXMatchOrderHelper;
import com.talrivan.lover.utils.chat.classes.NewMessageBroadcastReceiver;
import com.talrivan.lover.utils.chat.interfaces.LXChatCallBack;
import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IMainView;
import com.talrivan.lover.widget.LXDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * The same instance acts as tab click listener, receiver callback, presenter view and lover
 * listener, so all of these callbacks share its fields.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, NewMessageBroadcastReceiver.NewMessageCallBack, IMainView, LoverBecomeListener {
    /**
     * These constants are page indexes into the pager and into adapter.fragments, and also indexes
     * into every parallel tab array below.
     */
    public static final int TAB_Lovers = 0;
    public static final int TAB_Chat = 1;
    public static final int TAB_Me = 2;
    private static final int REVIEWOK = 1;
    private static final int REVIEWNOK = 0;
    /**
     * A single fixed id, so each call to createNotification replaces the previous notification
     * instead of stacking a new one.
     */
    private static final int notifiId = 11; // 通知栏标识
    /**
     * Changed by tab clicks, by page changes and by the "chat" extra in initView. It decides
     * whether the new message dot is shown.
     */
    public int currentTabIndex = 0;
    /**
     * tabs, tabIcon and tabText are filled by initTabs from the parallel id arrays; index i in
     * each refers to pager page i, because clickTabBar(i) selects page i for tabs[i].
     */
    LinearLayout[] tabs = new LinearLayout[3];
    int[] tabsId = new int[]{
            R.id.LinearLayout_MainActivity_tab1,
            R.id.LinearLayout_MainActivity_tab0,
            R.id.LinearLayout_MainActivity_tab3,
    };
    View[] tabIcon = new View[3];
    TextView[] tabText = new TextView[3];
    int[] tabsIconId = new int[]{
            R.id.View_MainActivity_iconTab1,
            R.id.View_MainActivity_iconTab0,
            R.id.View_MainActivity_iconTab3,
    };
    /**
     * An unselected tab shows the drawable at its index here; a selected one shows the entry at
     * the same index in tabsSelectedResId.
     */
    int[] tabsNormalResId = new int[]{
            R.drawable.icon_home1,
            R.drawable.icon_dialogue,
            R.drawable.icon_mine,
    };
    int[] tabsSelectedResId = new int[]{
            R.drawable.icon_home,
            R.drawable.icon_dialogue1,
            R.drawable.icon_mine1,
    };
    int[] tabsTextId = new int[]{
            R.id.tab_lover_text,
            R.id.tab_chat_text,
            R.id.tab_me_text,
    };
    View vNewMessage;
    ViewPager viewPager;
    LXDialog dialog;
    private FragmentAdapter adapter;
    private NewMessageBroadcastReceiver newMsgReceiver;
    private LXConnectionListener lxConnListener;
    private MainPresenter presenter;
    /**
     * Time of the last back press that only showed the exit toast; 0 makes the first press always
     * show the toast.
     */
    private long lastPress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push is initialised with the application context so it does not hold on to this
        // activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
        setContentView(R.layout.activity_main);

        // 取消 id 为 21 的通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(21);

        // 添加新消息监听器
        newMsgReceiver = new NewMessageBroadcastReceiver(this);
        // The receiver listens on the action that the chat SDK broadcasts for incoming messages;
        // priority 3 orders it among other ordered receivers for the same action.
        IntentFilter intentFilter = new IntentFilter(EMChatManager
                .getInstance()
                .getNewMessageBroadcastAction()
        );
        intentFilter.setPriority(3);
        registerReceiver(newMsgReceiver, intentFilter);

        // 检测版本更新
        UmengUpdateAgent.update(this);

        // 登录环信账号
        if (AppDataHelper.getInstance().getToKen() != null) {
            // Login happens only when an app token is saved, i.e. the user is already signed in to
            // the app backend.
            loginChat(
                    AppDataHelper.getInstance().getEasemobUserName(),
                    AppDataHelper.getInstance().getEasemobPassWord()
            );
        }

        // 注册环信连接监听
        if (KKLoverApplication.getInstannce().mainActivity != this) {
            KKLoverApplication.getInstannce().mainActivity = this;
        }
        lxConnListener = new LXConnectionListener();
        EMChatManager.getInstance().addConnectionListener(lxConnListener);

        Debug.Print(this,"MainActivity is onCreate.");

        // initView creates adapter, so any code that reads adapter.fragments, such as the message
        // callbacks, must run after this call.
        initView();

        presenter = new MainPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initUI() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().activityResumed();
        MobclickAgent.onResume(this);

        // A report message stored while this screen was not visible is shown once and then
        // cleared, so the dialog does not come back on the next resume.
        if (AppDataHelper.getInstance().getLxMessage() != null) {
            showReportDialog(AppDataHelper.getInstance().getLxMessage());
            AppDataHelper.getInstance().setLxMessage(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Both the connection listener and the receiver are removed here so that their callbacks
        // do not reach a destroyed activity.
        if (lxConnListener != null) {
            EMChatManager.getInstance().removeConnectionListener(lxConnListener);
        }
        // The reference is cleared only when it still names this instance, so a newer MainActivity
        // that has replaced it keeps its slot.
        if (KKLoverApplication.getInstannce().mainActivity == this) {
            KKLoverApplication.getInstannce().mainActivity = null;
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        if (newMsgReceiver != null) {
            unregisterReceiver(newMsgReceiver);
            // Setting the receiver to null guards against a second unregister, which would throw.
            newMsgReceiver = null;
        }
        app.disMissDialog();
        super.onDestroy();
    }

    private void initView() {
        initTabs();

        viewPager = (ViewPager) findViewById(R.id.ViewPager_MainActivity_container);

        adapter = new FragmentAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every fragment alive, so the adapter.fragments
        // entries stay usable when their page is off screen.
        viewPager.setOffscreenPageLimit(3);

        // 从新消息通知进入时显示聊天页
        if (getIntent().getBooleanExtra("chat", false)) {
            currentTabIndex = TAB_Chat;
        }
        viewPager.setCurrentItem(currentTabIndex, false);

        // The selected tab gets its selected drawable and highlight colour, and the loop resets
        // the other two to their normal drawable and colour.
        tabIcon[currentTabIndex].setBackgroundResource(tabsSelectedResId[currentTabIndex]);
        tabText[currentTabIndex].setTextColor(getResources().getColor(R.color.text_tab_color));
        for (int j = 0; j < 3; j++) {
            if (j != currentTabIndex) {
                tabIcon[j].setBackgroundResource(tabsNormalResId[j]);
                tabText[j].setTextColor(getResources().getColor(R.color.normal_text_tab_color));
            }
        }

        vNewMessage = findViewById(R.id.View_MainActivity_newMessage);

        // 新用户
        if (getIntent().getBooleanExtra("newuser", false)) {
            vNewMessage.setVisibility(View.VISIBLE);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The dot is hidden only on arrival at the chat tab from another tab; swiping
                // within chat leaves it unchanged.
                if (i == TAB_Chat && currentTabIndex != TAB_Chat) {
                    vNewMessage.setVisibility(View.GONE);
                }
                // currentTabIndex is updated before the colours are set, so a message that arrives
                // after this sees the new tab.
                currentTabIndex = i;
                tabIcon[i].setBackgroundResource(tabsSelectedResId[i]);
                tabText[i].setTextColor(getResources().getColor(R.color.text_tab_color));
                for (int j = 0; j < 3; j++) {
                    if (j != i) {
                        tabIcon[j].setBackgroundResource(tabsNormalResId[j]);
                        tabText[j].setTextColor(getResources().getColor(R.color.normal_text_tab_color));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initTabs() {
        for (int i = 0; i < 3; i++) {
            tabs[i] = (LinearLayout) findViewById(tabsId[i]);
            tabs[i].setOnClickListener(this);
            tabIcon[i] = findViewById(tabsIconId[i]);
            tabText[i] = (TextView) findViewById(tabsTextId[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the three tab layouts; any other view is
        // ignored.
        for (int i = 0; i < 3; i++) {
            if (v == tabs[i]) {
                clickTabBar(i);
                // 友盟
                uMengGetClickTab(i);
                break;
            }
        }
    }

    /**
     * Sends one analytics event per tab click, named after the tab; an index outside 0 to 2 sends
     * none.
     */
    private void uMengGetClickTab(int i) {
        switch (i) {
            case TAB_Lovers:
                MobclickAgent.onEvent(this, "tab_lover");
                break;
            case TAB_Chat:
                MobclickAgent.onEvent(this, "tab_chat");
                break;
            case TAB_Me:
                MobclickAgent.onEvent(this, "tab_me");
                break;
        }
    }

    private void clickTabBar(int i) {
        // setCurrentItem without smooth scrolling jumps straight to the page; the page change
        // listener in initView updates the tab highlight.
        viewPager.setCurrentItem(i, false);
        if (i == TAB_Chat && currentTabIndex != TAB_Chat) {
            vNewMessage.setVisibility(View.GONE);
        }
        currentTabIndex = i;
    }

    /**
     * The report text is shown through the application's dialog, and the button value the user
     * picks is passed to the presenter together with the message's order id.
     */
    private void showReportDialog(final LXMessage lxMessage) {
        app.showReportDialog(lxMessage.getMessageText(), new CallBackHandler() {
            @Override
            public void onCallBack(int arg) {
                presenter.reportResponse(lxMessage.getOrderid(), arg);
            }
        });
    }

    @Override
    public void nodifyNewMessage(LXMessage lxMessage, EMMessage message) {

        // A report record opens the report dialog straight away instead of going through the chat
        // list and notification path.
        if (lxMessage.getAction() != null && lxMessage.getAction().equals("reportrecord")) {

            showReportDialog(lxMessage);

            LogUtils.e(lxMessage.toString());

        } else {

            // 更新聊天列表
            ChatListFragment chatListFragment = (ChatListFragment) adapter.fragments[TAB_Chat];
            // The chat fragment may not have been created yet; calling its onResume makes it
            // reload the list.
            if (chatListFragment != null) {
                chatListFragment.onResume();
            }

            if (currentTabIndex != TAB_Chat) {
                vNewMessage.setVisibility(View.VISIBLE);
            }

            lxMessage.getSenderNickname();
            UnclassifiedTools.getMessageDigest(lxMessage, this);
            // 声明一个PendingIntent对象，当用户通过广播点击Notificaiotn，返回到应用
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            Intent intent = new Intent("com.talrivan.lover.receiver.BringToFrontReceiver");
            String tikerText = "";
            // The ticker text is chosen from four cases: a non-empty sender nickname gives the
            // nickname plus a fixed sentence; otherwise an order id of -2 with action wanderlove
            // gives the digest plus the nickname; any other action with order id -2 gives a system
            // text with the nickname and text body; and every other message gives just the digest.
            if (lxMessage.getSenderNickname() != null && !UnclassifiedTools.isEmpty(lxMessage.getSenderNickname())) {
                tikerText += lxMessage.getSenderNickname() + "发来了一条消息";
                mBuilder.setTicker(tikerText);
            } else {
                if (message.getStringAttribute("orderid", "0").equals("-2")) {
                    if (message.getStringAttribute("action", "").equals("wanderlove")) {
                        // 闲逛喜欢
                        String nickName = message.getStringAttribute("nickname", "");
                        tikerText += UnclassifiedTools.getMessageDigest(lxMessage, this) + nickName + "正在闲逛呢,快去邀请TA试聊吧";
                    } else {
                        // 闲逛聊天
                        String nickName = message.getStringAttribute("nickname", "");
                        // Only a text body adds its words; any other body type adds none.
                        String txtBody = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";

                        tikerText += "[系统消息]" + nickName + "发来了一条速配聊天:" + txtBody;
                    }
                } else {
                    tikerText += UnclassifiedTools.getMessageDigest(lxMessage, this);
                }
            }

            mBuilder.setContentIntent(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            // The notification shown to the user is built by createNotification from the ticker
            // text, so its title is fixed and its text is this ticker.
            createNotification(this, tikerText);
        }
    }

    NotificationManager notificationManager;

    private void createNotification(Context context, String ticket) {

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The legacy Notification fields and setLatestEventInfo are used directly;
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        Notification n = new Notification();
        n.icon = R.drawable.icon_kklover;
        n.tickerText = ticket;

        n.when = System.currentTimeMillis();
        n.flags = Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent(this, MainActivity.class).putExtra("chat",true);
        // With FLAG_UPDATE_CURRENT and a fixed request code, each new notification reuses one
        // PendingIntent and updates its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        n.setLatestEventInfo(context, "Lets", ticket, pendingIntent);

        nm.notify(notifiId, n);
    }

    /**
     * 登录环信
     *
     * @param chatUsername
     * @param chatPassword
     */
    public void loginChat(final String chatUsername, String chatPassword) {
        // Every callback is empty, so this method takes no action of its own when the login
        // succeeds or fails.
        LXChat.getInstance().login(chatUsername, chatPassword, new LXChatCallBack() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String strMsg) {

            }
        });
    }

    /**
     * 连接监听
     */
    private class LXConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            // The disconnect callback is moved to the UI thread before anything runs, because
            // showConflict builds and shows a dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -1014：帐号在其他设备登录
                    if (error == -1014) {
                        Debug.Print(this, "Account Run on other devices");
                        // 显示帐号在其他设备登陆dialog
                        showConflict();
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // 两秒内连按两次返回键才退出程序
        long currentPress = System.currentTimeMillis();
        // Example: the first press at 10000 ms is more than 2000 ms after lastPress 0, so it shows
        // the toast and stores 10000; a press at 11500 finishes the activity; a press at 12500
        // would show the toast again.
        if (currentPress - lastPress > 2000) {
            makeToast(getString(R.string.press_again_to_exit));
            lastPress = currentPress;
        } else {
            finish();
        }
    }

    @Override
    public void updateChatItem() {
        // Loads the latest chat list through the application-wide ChatListManager; only on success
        // is the chat fragment refreshed.
        ChatListManager manager = KKLoverApplication.getInstannce().chatManager;
        manager.loadLatest(new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                ChatListFragment chatListFragment = (ChatListFragment) adapter.fragments[TAB_Chat];
                if (chatListFragment != null) {
                    chatListFragment.onResume();
                }
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    @Override
    public void nodifyNewMessage(EMMessage msg) {

        // meFragment may be null when the Me page has not been created; setReviewStatus checks for
        // this.
        MeFragment meFragment = (MeFragment) adapter.fragments[TAB_Me];

        boolean isSysMsg = msg.getBooleanAttribute("sys_msg", false);
        if (isSysMsg) {
            // 1. 审核结果
            String action = null;
            try {
                // The one-argument getter throws EaseMobException when the attribute is missing;
                // the catch lets the order notification and match-order steps below still run.
                action = msg.getStringAttribute("action");
                if (action.equals("reviewok")) {
                    setReviewStatus(REVIEWOK, meFragment);
                } else if (action.equals("reviewnok")) {
                    setReviewStatus(REVIEWNOK, meFragment);
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }

        // These steps run for every message, whether or not it is a system message.
        UnclassifiedTools.newOrderNotification(msg, this);

        // 速配订单提醒
        notifyNewMatchOrder(msg);
    }

    private void setReviewStatus(int status, MeFragment meFragment) {
        // The status is stored in the lover model first so that it holds even when the Me page
        // does not exist yet.
        AppDataHelper.getInstance().loverManager.getLoverInfoModel().setReviewStatus(status);

        // 更新Me界面审核状态view
        if (meFragment != null) {
            meFragment.updateReviewStatus(status);
        }
    }

    private void notifyNewMatchOrder(EMMessage msg) {
        final EMMessage message = msg;
        // Only a match-chat message, with order id -2 and an action other than wanderlove, is
        // handled; this is the same case that gives the system ticker text in the other
        // nodifyNewMessage.
        if (message.getStringAttribute("orderid", "0").equals("-2") && !message.getStringAttribute("action", "").equals("wanderlove")) {
            String username = "";
            LXMatchOrderHelper matchOrderHelper = new LXMatchOrderHelper();
            matchOrderHelper.setAvatar_id(message.getStringAttribute("avatar_id", ""));
            matchOrderHelper.setBirthday(message.getStringAttribute("birthday", ""));
            // Missing int attributes default to -1 and missing string ones to empty; the order id
            // is parsed from its string form, so -2 here becomes the int -2.
            matchOrderHelper.setGender(message.getIntAttribute("gender", -1));
            matchOrderHelper.setNickname(message.getStringAttribute("nickname", ""));
            matchOrderHelper.setOneclickid(message.getIntAttribute("oneclickid", -1));
            matchOrderHelper.setOrderid(Integer.parseInt(message.getStringAttribute("orderid", "0")));
            matchOrderHelper.setPrice(message.getIntAttribute("price", -1));
            matchOrderHelper.setTime_amount(message.getIntAttribute("time_amount", -1));
            matchOrderHelper.setVip_title(message.getIntAttribute("vip_title", -1));
            matchOrderHelper.setTime_unit(message.getStringAttribute("time_unit", ""));
            username = AppDataHelper.getInstance().getEasemobUserName();
            matchOrderHelper.setTime(System.currentTimeMillis());
            matchOrderHelper.setUnread(1);
            matchOrderHelper.setUsername(username);
            // The body text is copied only for a text body; for other bodies it is not set.
            if (message.getBody() instanceof TextMessageBody) {
                TextMessageBody body = (TextMessageBody) message.getBody();
                matchOrderHelper.setBody(body.getMessage());
            }
            // The main page gets its hi icon only if that fragment has been created.
            MainPageFragment mainPageFragment = (MainPageFragment) adapter.fragments[MainActivity.TAB_Lovers];
            if (mainPageFragment != null) {
                mainPageFragment.showHiIcon();
            }
        }
    }

    @Override
    public void showSquare() {
        ChatListFragment chatListFragment = (ChatListFragment) adapter.fragments[TAB_Chat];
        if (chatListFragment != null) {
            chatListFragment.showSquare();
        }
    }

    private void showConflict() {
        // The user is logged out before the dialog appears, so even when showing it fails the
        // session is already ended.
        app.logout(null);

        // No dialog is shown on a finishing activity; a dialog built earlier is reused instead of
        // being built again.
        if(!isFinishing()) {
            try {
                if (dialog == null) {
                    dialog = new LXDialog(this);
                    dialog.setTitle(getString(R.string.conn_conflict_title));
                    dialog.setMessage(getString(R.string.conn_conflict_content));
                    dialog.setSingleButton();
                    // The dialog cannot be cancelled by back or by an outside touch, so its single
                    // button is the only way out.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setLeftButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The field is set to null so that a later conflict builds a new
                            // dialog; then the screen closes and the start activity opens.
                            dialog.dismiss();
                            dialog = null;
                            finish();
                            startActivity(new Intent(MainActivity.this, AppStartActivity.class));
                        }
                    });
                }
                dialog.show();
            } catch (Exception e) {
                // Any exception from building or showing the dialog is only logged, so the logout
                // above still stands.
                Debug.Print(this, e.getMessage());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // vNewMessage is null only before initView runs; it is checked to avoid a crash.
        if (vNewMessage != null) {
            vNewMessage.setVisibility(View.GONE);
        }
        // The one-argument setCurrentItem scrolls smoothly to the chat page; the page listener
        // then updates the tabs and currentTabIndex.
        viewPager.setCurrentItem(TAB_Chat);
    }
}
