/*
 * Runs the chat screen for one order. It reads a ChatListItem from the launching intent, looks up
 * that order's LXConversation, and shows the conversation's messages through MessageAdapter. Text,
 * emoji, gift, image, video and voice sends all end the same way: an LXMessage is built locally,
 * added to conversation.getMessages(), and then the adapter is refreshed and the list scrolled to
 * the end. canSendMsg() decides whether sending is allowed, and for a customer chat it offers to
 * add time instead. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * brings in new messages. A countdown timer re-fetches the chat item through updateChatItem and
 * setChatData when its time runs out.
 */
package com.talrivan.lover.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.util.VoiceRecorder;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.adapters.ExpressionAdapter;
import com.talrivan.lover.adapters.ExpressionPagerAdapter;
import com.talrivan.lover.adapters.MessageAdapter;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.PhotoManager;
import com.talrivan.lover.manager.LoverHomePageManager;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.presenters.ChatPresenter;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.DisplayUtil;
import com.talrivan.lover.utils.MD5;
import com.talrivan.lover.utils.PathUtil;
import com.talrivan.lover.utils.SmileUtils;
import com.talrivan.lover.utils.ThumbUtil;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.classes.NewMessageBroadcastReceiver;
import com.talrivan.lover.utils.chat.interfaces.LXChatCallBack;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.interfaces.CallBackHandler;
import com.talrivan.lover.utils.interfaces.DataCallback;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IChatView;
import com.talrivan.lover.widget.ActionSheetDialog;
import com.talrivan.lover.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.talrivan.lover.widget.ActionSheetDialog.SheetItemColor;
import com.talrivan.lover.widget.ChatOperationDialog;
import com.talrivan.lover.widget.ExpandGridView;
import com.talrivan.lover.widget.LXAddTimeDialog;
import com.talrivan.lover.widget.LXDialog;
import com.talrivan.lover.widget.SystemBarTintManager;
import com.talrivan.lover.widget.dialog.LXGiftDialog;
import com.talrivan.lover.widget.dialog.LXPayDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity implements OnClickListener, TextWatcher, OnTouchListener,
        NewMessageBroadcastReceiver.NewMessageCallBack, OnGlobalLayoutListener, OnItemClickListener, IChatView {

    /**
     * Request codes told apart by the switch in onActivityResult. That switch also holds
     * LXPayDialog.REQUEST_CHARGE and LXGiftDialog.REQUEST_CHARGE_GIFT, so these values must stay
     * distinct from those two.
     */
    public final static int REQUEST_CODE_CAMERA = 18;
    public final static int REQUEST_CODE_ALBUM = 19;
    public final static int REQUEST_CODE_SELECT_VIDEO = 23;


    /**
     * Upper limit in seconds for one voice recording. recordTimerStart counts down this many
     * seconds, then stops the recording and sends it without waiting for the finger to lift.
     */
    public final static int RECORD_LIMIT = 60;

    /**
     * from is the local user's chat name and to is the opposite user's. Both stay empty until
     * setChatData finds a chat item. Every outgoing message id is built from from, and incoming
     * messages are sorted by comparing their sender with to.
     */
    String orderid = "", from = "", to = "";
    /**
     * Set in setChatData: chat item type "0" gives CUSTOMER and any other type gives LOVER.
     */
    int idType = IdentityType.CUSTOMER;
    ChatListItem chatListItem;
    Button btnChangeMode, btnAddEmotion, btnPressToTalk, btnShowToolbar;
    EditText etChatText;
    Button btnSendMsg;
    Button btnToolbarTakePic, btnToolbarAddImage, btnToolbarAddVideo;
    LinearLayout llTextMode, llEmotionLayout, llToolbarLayout;
    ListView lvChat;

    MessageAdapter messageAdapter;
    ViewPager vpExpression;
    ExpressionAdapter expressionAdapter;
    LinearLayout llRootLayout;

    NotificationManager notificationManager;

    LXConversation conversation;

    /**
     * Counts down the chat item's remaining time. setChatData cancels and replaces it each time it
     * runs, so only one of these is ever pending.
     */
    CountDownTimer controlPanelTimer;

    /**
     * changeChatMode flips chatMode between these two values and swaps the input row to match.
     */
    private final int CHAT_MODE_TEXT = 0;
    private final int CHAT_MODE_VOICE = -1;
    int chatMode = CHAT_MODE_TEXT;

    private LinearLayout llRecordLayout;
    private TextView tvRecordingHint;
    private ImageView ivRecordAnim;
    private Drawable[] micImages;
    /**
     * Handed to VoiceRecorder. Each message's what field picks the micImages frame to show while
     * recording.
     */
    private Handler micImageHandler;
    private TextView tvRecordTime;
    CountDownTimer recordTimer;
    private VoiceRecorder voiceRecorder;


    private ChatPresenter presenter;

    ChatOperationDialog dialog;

    private List<String> reslist;
    ViewGroup expression_point;
    /**
     * Stops loadMoreMsg from starting a second history load while one is still running.
     */
    private boolean isloading = false;

    LXDialog clearChatHistory;
    LXAddTimeDialog addTimeDialog;
    LXGiftDialog giftDialog;
    private LXPayDialog payDailog;
    Button sendGift;
    private LinearLayout send_gift_ll;

    /**
     * One indicator dot per expression page, built in initPoints. onPageSelected moves the focused
     * drawable to the current page's dot.
     */
    private ImageView[] pointImages;

    /**
     * The steps must run in this order. The intent's ChatListItem must be non-null, because its
     * order id is read without a check. The conversation must exist before initView, because
     * MessageAdapter is built from it. The views must exist before setListener. setChatData comes
     * after initView so that messageAdapter is there to take the refreshed item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.text_tab_color);

        NewMessageBroadcastReceiver.NewMessageCallBack callBack = this;
        newMsgReceiver = new NewMessageBroadcastReceiver(callBack);

        // Cancels notification id 11, the same id that nodifyNewMessage posts under, so that
        // opening the chat clears it.
        NotificationManager notificationManager = (NotificationManager) getSystemService(ChatActivity.this.NOTIFICATION_SERVICE);
        notificationManager.cancel(11);
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Registers with priority 5 for the ordered new-message broadcast from EMChatManager. The
        // registration stays in place until onDestroy.
        intentFilter.setPriority(5);
        registerReceiver(newMsgReceiver, intentFilter);

        chatListItem = (ChatListItem) getIntent().getSerializableExtra("ChatListItem");
        orderid = chatListItem.getOrderid();
        conversation = LXConversation.getConversationByOrderId(orderid);

        micImageHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Ignores frame indexes outside micImages. This handler can only receive messages
                // once recording starts, and by then initView has filled micImages.
                if (msg.what < 0 || msg.what >= micImages.length) return;
                ivRecordAnim.setImageDrawable(micImages[msg.what]);
            }
        };
        voiceRecorder = new VoiceRecorder(micImageHandler);

        initView();
        // Sound and vibration for new messages stay off while this screen is in front. onPause
        // turns them back on and onResume turns them off again.
        EMChatManager.getInstance().getChatOptions().setNotifyBySoundAndVibrate(false);
        setListener();
        setChatData(orderid);

        // When the chat was opened for a new order, the server is told the chat has started. Both
        // success and failure then call updateChatItem, so the item is refreshed either way.
        if (getIntent().getBooleanExtra("neworder", false)) {
            KKLoverApplication.getInstannce().orderManager.chatStart(chatListItem.getOrderid(), new ViewCallBack() {

                @Override
                public void onSuccess() {
                    Debug.Print(this, "sendMessage - notifyServer success");
                    updateChatItem();
                }

                @Override
                public void onFailure(String errorMsg) {
                    Debug.Print(this, "sendMessage - notifyServer fail");
                    updateChatItem();
                }

            });
        }


        presenter = new ChatPresenter(this);
        // The operation dialog reports code 1 to open the report sheet and code 2 to open the
        // blacklist sheet. Any other code is ignored.
        dialog = new ChatOperationDialog(this, new CallBackHandler() {
            @Override
            public void onCallBack(int code) {
                if (code == 1) {
                    openReportPanel();
                } else if (code == 2) {
                    blacklist();
                }

            }
        });
    }

    @Override
    public void initUI() {
    }

    /**
     * Replaces chatListItem with whatever app.chatManager holds for the order id. If that is null,
     * nothing else in this method runs and the title, ids and timer keep their earlier state.
     */
    private void setChatData(String orderid) {
        if (app.chatManager != null) {
            chatListItem = app.chatManager.get(orderid);
        }
        if (chatListItem != null) {
            if (messageAdapter != null) {
                messageAdapter.updateChatListItem(chatListItem);
            }
            initTitlebar(chatListItem.getOppositeNickName(), true);

            // For type "0" chats whose status is "1", sends an analytics failure event. isTrial ==
            // 1 picks the free_chat_failed event and any other value picks lover_call_failed, each
            // with its own fail_info string.
            if (chatListItem.getType().equals("0")) {
                if (chatListItem.getIsTrial() == 1 && chatListItem.getStatus().equals("1")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fail_info", "试聊超时");
                    MobclickAgent.onEvent(this, "free_chat_failed", map);
                } else if (chatListItem.getIsTrial() != 1 && chatListItem.getStatus().equals("1")) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("fail_info", "召唤超时");
                    MobclickAgent.onEvent(this, "lover_call_failed", map);
                }
            }

            from = AppDataHelper.getInstance().getEasemobUserName();
            to = chatListItem.getOppositeU();
            idType = chatListItem.getType().equals("0") ? IdentityType.CUSTOMER : IdentityType.LOVER;
            if (controlPanelTimer != null) controlPanelTimer.cancel();
            // onTick does nothing, so only onFinish matters here. For example, a remaining time of
            // 90000 ms calls updateChatItem after about 90 s. That call re-enters setChatData,
            // which builds a new timer from the new remaining time.
            controlPanelTimer = new CountDownTimer(chatListItem.getCountDownTime(), 1000) {

                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    updateChatItem();
                }

            };
            // A remaining time of zero or less leaves the timer unstarted, so no automatic refresh
            // happens.
            if (chatListItem.getCountDownTime() > 0) {
                controlPanelTimer.start();
            }
        }
    }

    private void initView() {
        llRootLayout = (LinearLayout) findViewById(R.id.LinearLayout_ChatActivity_rootLayout);
        btnChangeMode = (Button) findViewById(R.id.Button_ChatActivity_changeMode);
        btnAddEmotion = (Button) findViewById(R.id.Button_ChatActivity_addEmotion);
        btnShowToolbar = (Button) findViewById(R.id.Button_ChatActivity_showToolBar);
        etChatText = (EditText) findViewById(R.id.EditText_ChatActivity_chatText);
        btnPressToTalk = (Button) findViewById(R.id.Button_ChatActivity_pressToTalk);
        btnSendMsg = (Button) findViewById(R.id.Button_ChatActivity_sendMsg);
        llTextMode = (LinearLayout) findViewById(R.id.LinearLayout_ChatActivity_textMode);
        llEmotionLayout = (LinearLayout) findViewById(R.id.LinearLayout_ChatActivity_expressionLayout);
        llToolbarLayout = (LinearLayout) findViewById(R.id.LinearLayout_ChatActivity_toolbarLayout);
        llTextMode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                scrollListViewToBottom();
            }

        });
        btnToolbarTakePic = (Button) findViewById(R.id.Button_ChatActivity_takePic);
        btnToolbarAddImage = (Button) findViewById(R.id.Button_ChatActivity_addImage);
        btnToolbarAddVideo = (Button) findViewById(R.id.Button_ChatActivity_addVideo);
        sendGift = (Button) findViewById(R.id.send_gift);
        send_gift_ll = (LinearLayout) findViewById(R.id.send_gift_ll);
        lvChat = (ListView) findViewById(R.id.ListView_ChatActivity_chat);
        // At this point chatListItem is still the copy from the intent. setChatData later passes
        // the chatManager's copy to the adapter through updateChatListItem.
        messageAdapter = new MessageAdapter(this, conversation, chatListItem);
        lvChat.setAdapter(messageAdapter);

        lvChat.setOnScrollListener(new ScrollToLoadChatHistory());

        messageAdapter.refresh();
        scrollListViewToBottom();

        vpExpression = (ViewPager) findViewById(R.id.ViewPager_ChatActivity_expression);
        reslist = getExpressionRes();
        // Ten pages of 20 expressions each. getGridChildView(i) shows reslist entries (i-1)*20 to
        // i*20-1, so the 200 names from getExpressionRes fill exactly pages 1 to 10.
        List<View> views = new ArrayList<>();
        views.add(getGridChildView(1));
        views.add(getGridChildView(2));
        views.add(getGridChildView(3));
        views.add(getGridChildView(4));
        views.add(getGridChildView(5));
        views.add(getGridChildView(6));
        views.add(getGridChildView(7));
        views.add(getGridChildView(8));
        views.add(getGridChildView(9));
        views.add(getGridChildView(10));
        expression_point = (ViewGroup) findViewById(R.id.expression_point);
        initPoints(views.size(), expression_point);
        vpExpression.setAdapter(new ExpressionPagerAdapter(views));
        vpExpression.setOnPageChangeListener(new OnViewChangeListener(views));
        etChatText.requestFocus();

        ivRecordAnim = (ImageView) findViewById(R.id.ImageView_ChatActivity_micAnim);
        micImages = UnclassifiedTools.getMicAniImages();
        llRecordLayout = (LinearLayout) findViewById(R.id.LinearLayout_ChatActivity_recordLayout);
        tvRecordTime = (TextView) findViewById(R.id.TextView_ChatActivity_recordTime);
        tvRecordingHint = (TextView) findViewById(R.id.TextView_ChatActivity_recordingHint);

        // setCompoundDrawables draws with the bounds already on the drawable, so the bounds are
        // set here to the icon's minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_user);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        initTitlebar("", true);

        setTitlebarRightButton("", this);
        btnTitlebarRight.setCompoundDrawables(null, null, drawable, null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The right padding of 10 dp is converted to pixels with the screen density, which keeps
        // the icon off the edge on every density.
        btnTitlebarRight.setPadding(0, 0, DisplayUtil.dip2px(10, dm.density), 0);
    }

    private void setListener() {
        // Each layout pass calls onGlobalLayout, which scrolls to the newest message when the
        // keyboard appears to be open.
        llRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        btnChangeMode.setOnClickListener(this);
        btnAddEmotion.setOnClickListener(this);
        btnShowToolbar.setOnClickListener(this);
        // Press-to-talk uses a touch listener rather than a click listener, because recording
        // follows the down, move and up events of one press.
        btnPressToTalk.setOnTouchListener(this);
        btnSendMsg.setOnClickListener(this);
        // Touching the chat list hides the keyboard and the panels. onTouch returns false for the
        // list, so scrolling still works.
        lvChat.setOnTouchListener(this);
        etChatText.addTextChangedListener(this);
        etChatText.setOnClickListener(this);
        btnToolbarTakePic.setOnClickListener(this);
        btnToolbarAddImage.setOnClickListener(this);
        btnToolbarAddVideo.setOnClickListener(this);
        sendGift.setOnClickListener(this);
        etChatText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) llTextMode.setBackgroundResource(R.drawable.input_bar_bg_active);
                else llTextMode.setBackgroundResource(R.drawable.input_bar_bg_normal);
            }

        });
    }

    /**
     * Returns true only when a chat item exists and its own canSendMsg() agrees. A null item
     * returns false with no message. A blocked type "0" chat starts the add-time flow, and any
     * other blocked type shows a toast.
     */
    private boolean canSendMsg() {
        if (chatListItem != null) {
            if (chatListItem.canSendMsg()) {
                return true;
            } else {
                Debug.Print(this, "sendMessage - cannot send message");
                if (chatListItem.getType().equals("0"))

                {
                    addTime();
                } else {
                    makeToast(getString(R.string.can_not_send_msg_lover));
                }

            }
        }
        return false;
    }

    /**
     * Matches v by identity against the stored views. The title bar's right button opens the
     * operation dialog, whose callback was set up in onCreate.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSendMsg) {
            if (canSendMsg())
                sendTextMessage(etChatText.getText().toString());
        } else if (v == btnChangeMode) {
            changeChatMode();
        } else if (v == btnAddEmotion) {
            showEmotionLayout();
        } else if (v == btnShowToolbar) {
            showToolbarLayout();
        } else if (v == etChatText) {
            llTextMode.setBackgroundResource(R.drawable.input_bar_bg_active);
            scrollListViewToBottom();
            hideOtherLayout();
        } else if (v == btnToolbarTakePic) {
            selectPicFromCamera();
        } else if (v == btnToolbarAddImage) {
            selectPicFromAlbum();
        } else if (v == btnToolbarAddVideo) {
            selectVideoFromLocal();
        } else if (v == btnTitlebarRight) {
            dialog.show(chatListItem);
        } else if (v == sendGift) {
            MobclickAgent.onEvent(this, "gift_click");
            // A new gift dialog is created on every tap. It is kept in giftDialog so that
            // sendGiftMessage and onActivityResult can dismiss or refresh the current one.
            giftDialog = new LXGiftDialog(this);
            giftDialog.show();
        }
    }


    /**
     * Offers seven report reasons. Each item sends its own reason text, together with the order
     * id, to presenter.reportRecord.
     */
    private void openReportPanel() {
        new ActionSheetDialog(this).builder().
                setTitle(getString(R.string.report_title)).
                setCancelable(true).
                setCanceledOnTouchOutside(true).
                addSheetItem(getString(R.string.report_msg_1),
                        SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.reportRecord(orderid, getString(R.string.report_msg_1));
                            }
                        }).
                addSheetItem(getString(R.string.report_msg_2),
                        SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.reportRecord(orderid, getString(R.string.report_msg_2));
                            }
                        }).
                addSheetItem(getString(R.string.report_msg_3),
                        SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.reportRecord(orderid, getString(R.string.report_msg_3));
                            }
                        }).
                addSheetItem(getString(R.string.report_msg_4),
                        SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.reportRecord(orderid, getString(R.string.report_msg_4));
                            }
                        }).
                addSheetItem(getString(R.string.report_msg_5),
                        SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.reportRecord(orderid, getString(R.string.report_msg_5));
                            }
                        }).
                addSheetItem(getString(R.string.report_msg_6),
                        SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.reportRecord(orderid, getString(R.string.report_msg_6));
                            }
                        }).
                addSheetItem(getString(R.string.report_msg_7),
                        SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.reportRecord(orderid, getString(R.string.report_msg_7));
                            }
                        }).
                show();

    }

    /**
     * A single red sheet item confirms the action. The sheet can be cancelled, and
     * presenter.blacklist runs only when the item is tapped.
     */
    private void blacklist() {
        new ActionSheetDialog(this).builder().
                setTitle(getString(R.string.blacklist_msg)).
                setCancelable(true).
                setCanceledOnTouchOutside(true).
                addSheetItem(getString(R.string.blacklist),
                        SheetItemColor.Red, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                presenter.blacklist(orderid);
                            }
                        }).
                show();
    }

    @Override
    public void completeReport() {
        LXDialog dialog = new LXDialog(this);
        dialog.setMessage(getString(R.string.report_complete_txt));
        dialog.setSingleButton();
        dialog.show();
    }

    /**
     * messageAdapter.stop() runs on every stop. onResume refreshes the adapter when the screen
     * returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        messageAdapter.stop();
    }

    /**
     * Clears the conversation in four places: the cached last message for this order, the order's
     * database rows, the in-memory history, and the list on screen.
     */
    public void clearChatHistoryM() {
        LXConversation.lastMessage.put(orderid, null);
        LXConversation.deleteOneOrderFromDB(orderid);
        conversation.clearAllChatHistory();
        messageAdapter.refresh();
    }

    /**
     * Type "1" chats use one LXAddTimeDialog, created on first use. Type "0" chats with status "0"
     * only get a toast. Other type "0" chats look up the opposite user's profile: charge status 0
     * goes to trialcharge, which hides the progress itself, and charge status 1 hides the progress
     * and opens the pay dialog.
     */
    public void addTime() {
        if (chatListItem.getType().equals("1")) {
            if (addTimeDialog == null) addTimeDialog = new LXAddTimeDialog(this);
            addTimeDialog.addTimeForBuyer(orderid, new DataCallback() {
                @Override
                public void callback(Object... o) {

                }
            });
        } else if (chatListItem.getType().equals("0")) {
            if (chatListItem.getStatus().equals("0")) {
                makeToast(getString(R.string.unresponse_cant_add_time));
            } else {
                LoverHomePageManager manager = new LoverHomePageManager(this);
                showProgress(getString(R.string.connecting), false);
                manager.queryByEasemob(chatListItem.getOppositeU(), new ViewCallBack() {
                    @Override
                    public void onSuccess() {
                        if (manager.getInstance().getCharge_staus() == 0) {
                            trialcharge(manager.getInstance().getLoverid());
                        } else if (manager.getInstance().getCharge_staus() == 1) {
                            hideProgress();
                            payDailog = new LXPayDialog(ChatActivity.this, manager.getInstance(), -1);
                            payDailog.show();

                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        hideProgress();
                        makeToast(errorMsg);
                    }
                });

            }

        }
    }




    /**
     * Builds the trial-charge request for the lover id and sends it through the order manager.
     * Only the onSuccess(Object) and onFailure overloads hide the progress. The success overload
     * also calls app.setTimeOff(), and onFailure shows a toast only when there is a message.
     */
    public void trialcharge(int loverid) {

        MobclickAgent.onEvent(this, "free_chat_initiate");
        ViewCallBack callBack = new ViewCallBack()

        {
            @Override
            public void onSuccess() {


            }

            @Override
            public void onSuccess(Object ob) {
                hideProgress();
                app.setTimeOff();

            }

            @Override
            public void onFailure(String errorMsg) {
                hideProgress();
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast toast = Toast.makeText(ChatActivity.this, errorMsg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }


        }

                ;

        KKLoverApplication.getInstannce().orderManager.startConnUseOldInterface(KKLoverApplication.getInstannce().orderManager.trialcharge(loverid), callBack);

    }

    /**
     * Both chat types open the same profile screen, keyed by the opposite user's chat name. Type
     * "1" also passes the nickname, and any other type does nothing.
     */
    public void openOppositeProfile() {
        Debug.Print(this, "oppsiteAvatar clicked");
        if (chatListItem.getType().equals("0")) {
            Intent i = new Intent(this, LXLoverHomePageActivity.class);
            i.putExtra("easemob_u", chatListItem.getOppositeU());
            i.putExtra("isFromChatActivity", true);
            startActivity(i);
        } else if (chatListItem.getType().equals("1")) {
            Intent i = new Intent(this, LXLoverHomePageActivity.class);
            i.putExtra("easemob_u", chatListItem.getOppositeU());
            i.putExtra("nickname", chatListItem.getOppositeNickName());
            i.putExtra("isFromChatActivity", true);
            startActivity(i);
        }
    }

    NewMessageBroadcastReceiver newMsgReceiver;

    /**
     * Unregisters the receiver that onCreate registered. The two timers are cancelled so their
     * onFinish, which calls updateChatItem or stopRecordAndSend, cannot run after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(newMsgReceiver);
        newMsgReceiver = null;
        if (controlPanelTimer != null) controlPanelTimer.cancel();
        if (recordTimer != null) recordTimer.cancel();
        if (payDailog != null) {
            payDailog.disMiss();
        }
    }

    /**
     * Only RESULT_OK results are handled. The camera case reads the file chosen in
     * selectPicFromCamera and sends nothing if that file was never written. The album case turns
     * the returned Uri into a file path through PhotoManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    if (cameraFile == null || !cameraFile.exists()) return;
                    sendImageMessage(cameraFile.getAbsolutePath());
                    break;
                case REQUEST_CODE_ALBUM:
                    if (data == null) {
                        return;
                    }
                    Uri selectedMedia = data.getData();
                    if (selectedMedia != null) {
                        String mediaPath = PhotoManager.getRealFilePath(selectedMedia, this);
                        sendImageMessage(mediaPath);
                    }
                    break;
                case REQUEST_CODE_SELECT_VIDEO:
                    selectVideoFromLocal2(data);
                    break;
                // After a charge started from the pay dialog succeeds, the same dialog goes on to
                // buy the service.
                case LXPayDialog.REQUEST_CHARGE:
                    if (payDailog != null) {
                        payDailog.buyService();
                    }
                    break;
                case LXGiftDialog.REQUEST_CHARGE_GIFT:
                    if (giftDialog != null) {
                        giftDialog.refresh();
                    }
                    break;


            }
        }
    }

    /**
     * For the press-to-talk button, ACTION_DOWN starts a recording only when the voice folder path
     * exists and contains "voice". Otherwise it shows a toast. A failed start resets the button,
     * discards the recording, hides the recording panel and shows a toast.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == lvChat) {
            hideKeyboard();
            hideOtherLayout();
        } else if (v == btnPressToTalk) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    String folderPath = PathUtil.getFolderPathOfVoice();
                    if (folderPath != null && folderPath.contains("voice")) {
                        try {
                            tvRecordingHint.setText(getString(R.string.move_up_to_cancel));
                            tvRecordingHint.setBackgroundColor(Color.TRANSPARENT);
                            llRecordLayout.setVisibility(View.VISIBLE);
                            btnPressToTalk.setPressed(true);

                            if (btnPressToTalk.isPressed()) {
                                voiceRecorder.startRecording(null, to, getApplicationContext());
                            }

                            // Starts the RECORD_LIMIT countdown, which stops and sends the
                            // recording by itself once 60 seconds have passed.
                            recordTimerStart(RECORD_LIMIT);

                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            btnPressToTalk.setPressed(false);
                            if (voiceRecorder != null) voiceRecorder.discardRecording();
                            llRecordLayout.setVisibility(View.GONE);
                            Toast.makeText(this, "录音失败，请重试", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else {
                        makeToast(res.getString(R.string.record_cant));
                        return false;
                    }

                case MotionEvent.ACTION_UP:
                    btnPressToTalk.setPressed(false);
                    llRecordLayout.setVisibility(View.GONE);

                    // The Y value is relative to the button, so a negative value means the finger
                    // was released above its top edge. That discards the recording. A release
                    // anywhere else stops the recording and sends it.
                    if (event.getY() < 0) {
                        try {
                            voiceRecorder.discardRecording();
                            if (recordTimer != null) recordTimer.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        stopRecordAndSend();
                    }
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // While the finger moves, the hint switches between release-to-cancel (above
                    // the button) and move-up-to-cancel (on the button), using the same Y test as
                    // the release.
                    if (event.getY() < 0) {
                        tvRecordingHint.setText(getString(R.string.release_to_cancel));
                        tvRecordingHint.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        tvRecordingHint.setText(getString(R.string.move_up_to_cancel));
                        tvRecordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;

                // A cancelled or outside gesture hides the panel and drops the recording. The
                // timer is cancelled too, so it cannot send the recording later.
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                    try {
                        llRecordLayout.setVisibility(View.GONE);
                        voiceRecorder.discardRecording();
                        if (recordTimer != null) recordTimer.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;

            }
        }
        return false;
    }


    /**
     * Asks the server to send the gift first. The order id is parsed with Integer.parseInt, so a
     * non-numeric id throws before any request is made. The local gift message is added only after
     * the server reports success. A failure just closes the dialog and hides the progress.
     */
    public void sendGiftMessage(final GiftModel c, final String messageText) {

        if (!canSendMsg()) {
            if (giftDialog != null) {
                giftDialog.disMiss();
            }
            return;
        } else {
            AppDataHelper.getInstance().httpService.sendGift(Integer.parseInt(chatListItem.getOrderid()), c.getGid(), 1, new RequestHandler() {
                @Override
                public void onStart() {
                    showProgress();
                }

                @Override
                public void onSuccess() {
                    hideProgress();
                    if (giftDialog != null) {
                        giftDialog.disMiss();
                    }
                    sendGiftAndRefreshUI(c, messageText);

                }

                @Override
                public void onFailure(int code) {
                    hideProgress();
                    if (giftDialog != null) {
                        giftDialog.disMiss();
                    }

                }
            });
        }

    }

    /**
     * Null or empty text adds nothing. Otherwise a gift message is built with the same direct and
     * status values as the other send methods.
     */
    public void sendGiftAndRefreshUI(GiftModel c, String messageText) {
        if (messageText == null || messageText.length() < 1)
            return;
        int direct = -1;
        int status = 99;
        long messageTime = System.currentTimeMillis();
        // The id joins the sender name with the current time. For example, from "u1" at 1234 ms
        // gives "u11234".
        String messageID = from + messageTime;
        String senderNickname = chatListItem.getHostNickname();
        LXMessage lxMessage = LXMessage.createGiftMessage(orderid, from, to, senderNickname, direct, status, messageTime, messageID, messageText, c);
        conversation.getMessages().add(lxMessage);
        messageAdapter.refresh();
        scrollListViewToBottom();

    }

    /**
     * Does not call canSendMsg itself; onClick checks it first. Clearing the input at the end
     * makes onTextChanged hide the send button and show the toolbar button again.
     */
    private void sendTextMessage(String messageText) {

        if (messageText == null || messageText.length() < 1)
            return;
        int direct = -1;
        int status = 99;
        long messageTime = System.currentTimeMillis();
        String messageID = from + messageTime;
        String senderNickname = chatListItem.getHostNickname();
        LXMessage lxMessage = LXMessage.createTextMessage(orderid, from, to, senderNickname, direct, status, messageTime, messageID, messageText);
        conversation.getMessages().add(lxMessage);
        Debug.Print(this, "conversation.getMessages().size(): " + conversation.getMessages().size());
        messageAdapter.refresh();
        etChatText.setText("");
        scrollListViewToBottom();
    }

    /**
     * The file the camera is told to write to. selectPicFromCamera sets it and the
     * REQUEST_CODE_CAMERA result reads it.
     */
    File cameraFile;

    /**
     * Requires external storage. The file name is the sender name plus the current milliseconds
     * plus ".jpg". The parent folders are created first so the camera app has a place to write.
     */
    public void selectPicFromCamera() {
        if (!PathUtil.isExitsSdcard()) {
            Toast.makeText(getApplicationContext(), res.getString(R.string.cant_take_pic), Toast.LENGTH_SHORT).show();
            return;
        }

        String filePath = PathUtil.getFolderPathOfImage();
        String fileName = from + System.currentTimeMillis() + ".jpg";
        cameraFile = new File(filePath, fileName);
        cameraFile.getParentFile().mkdirs();

        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    private void selectPicFromAlbum() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    private void selectVideoFromLocal() {
        Intent intent = new Intent(this, VideoThumbGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
    }

    /**
     * Reads "dur" and "path" from the video picker's result. It writes a JPEG thumbnail named
     * after the video file into the thumb folder, using a bundled icon when no frame can be taken.
     * It then sends the video with the duration divided by 1000 using integer division, so 15300
     * becomes 15.
     */
    private void selectVideoFromLocal2(Intent data) {

        int duration = data.getIntExtra("dur", 0);
        String videoPath = data.getStringExtra("path");
        String videoFileName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.toString().length());
        File fileThumb = new File(PathUtil.getFolderPathOfThumb(), videoFileName + ".jpg");

        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            if (!fileThumb.getParentFile().exists()) {
                fileThumb.getParentFile().mkdirs();
            }
            bitmap = ThumbUtil.createVideoThumbnail(videoPath);
            if (bitmap == null) {
                Debug.Print("chatactivity", "problem load video thumbnail bitmap,use default icon");
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
            }
            // Quality 100 is the highest JPEG quality. The stream is closed and the bitmap
            // recycled in finally, and the video is sent even if writing the thumbnail failed.
            fos = new FileOutputStream(fileThumb);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        sendVideoMessage(videoPath, duration / 1000);
    }

    /**
     * The image is saved under the MD5 of its file name. On success the message refers to copies
     * in the image and thumb folders under that hashed name. The time, id and size are captured
     * before saving, so they reflect the moment of sending and the original file.
     */
    private void sendImageMessage(String filePath) {
        if (!canSendMsg()) return;

        if (filePath == null) {
            Toast.makeText(this, res.getString(R.string.get_path_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        final long messageTime = System.currentTimeMillis();
        final String messageID = from + messageTime;
        final String senderNickname = chatListItem.getHostNickname();
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.toString().length());
        final String filenameMd5 = MD5.getMD5(fileName);
        final File file = new File(filePath);
        final long fileSize = file.length();

        Debug.Print(ChatActivity.this, "filePath: " + filePath + "\nfileName: " + filenameMd5 + "\nfileSize: " + fileSize);
        ThumbUtil.saveImage(filePath, filenameMd5, new LXChatCallBack() {

            @Override
            public void onBegin() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onSuccess() {
                String thumbnailPath = PathUtil.getFolderPathOfThumb() + filenameMd5;
                String filePathNew = PathUtil.getFolderPathOfImage() + filenameMd5;
                LXMessage lxMessage = LXMessage.createImageMessage(orderid, from, to, senderNickname, -1, 99, messageTime, messageID, filePathNew, filenameMd5, "", fileSize, thumbnailPath);
                conversation.getMessages().add(lxMessage);
                messageAdapter.refresh();
                scrollListViewToBottom();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String strMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        makeToast(res.getString(R.string.send_failed));
                    }
                });
            }

        });
    }

    /**
     * The duration in seconds travels as the message text, and both upload URLs start empty. The
     * thumbnail path is rebuilt from the thumb folder and the video's file name plus ".jpg",
     * matching what selectVideoFromLocal2 wrote.
     */
    private void sendVideoMessage(String filePath, int duration) {
        if (!canSendMsg()) return;
        if (filePath == null) {
            Toast.makeText(this, res.getString(R.string.get_path_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        int direct = -1;
        int status = 99;
        long messageTime = System.currentTimeMillis();
        String messageID = from + messageTime;
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.toString().length());
        String thumbnailPath = PathUtil.getFolderPathOfThumb() + fileName + ".jpg";
        long fileSize = new File(filePath).length();
        String fileUrl = "";
        String thumbUrl = "";
        String messageText = duration + "";
        String senderNickname = chatListItem.getHostNickname();

        Debug.Print(this, "filePath: " + filePath + "\nfileName: " + fileName + "\nfileSize: " + fileSize + "\nthumbnailFileSize: " + new File(thumbnailPath).length() + "\nduration: " + messageText);

        LXMessage lxMessage = LXMessage.createVideoMessage(orderid, from, to, senderNickname, direct, status, messageTime, messageID, filePath, fileName, fileUrl, fileSize, thumbnailPath, thumbUrl, messageText);
        conversation.getMessages().add(lxMessage);
        messageAdapter.refresh();
        scrollListViewToBottom();
    }

    /**
     * Copies the recorder's file into the app's voice folder, deletes the original, and builds the
     * message on the copy. If the recorder's file does not exist, nothing is sent.
     */
    private void sendVoiceMessage(String huanxinFilePath, int duration) {
        if (!canSendMsg()) return;

        Debug.Print(this, "录音路径： >>>>>>> " + huanxinFilePath + " \n" + "录音时间： >>>>>>> " + duration);

        File fileSource = new File(huanxinFilePath);
        if (fileSource.exists()) {
            String fileName = huanxinFilePath.substring(huanxinFilePath.lastIndexOf("/") + 1, huanxinFilePath.toString().length());
            File fileTarget = new File(PathUtil.getFolderPathOfVoice() + fileName);
            UnclassifiedTools.fileCopy(fileSource, fileTarget);
            fileSource.delete();

            String filePath = fileTarget.getAbsolutePath();

            int direct = -1;
            int status = 99;
            long messageTime = System.currentTimeMillis();
            String messageID = from + messageTime;
            String fileUrl = "";
            String messageText = duration + "";
            String senderNickname = chatListItem.getHostNickname();

            LXMessage lxMessage = LXMessage.createVoiceMessage(orderid, from, to, senderNickname, direct, status, messageTime, messageID, filePath, fileName, fileUrl, messageText, true);
            conversation.getMessages().add(lxMessage);
            messageAdapter.refresh();
            scrollListViewToBottom();
        }

    }

    /**
     * Reads the media's DATA column through the content resolver. A null result or the literal
     * text "null" counts as failure and shows a centred toast. With no cursor, the Uri's own path
     * is tried as a file. Only REQUEST_CODE_ALBUM leads to a send.
     */
    private void getMediaFileByUri(Uri selectedMedia, int requestCode) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedMedia, null, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String mediaPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();

            if (mediaPath != null && !mediaPath.equals("null")) {
                switch (requestCode) {
                    case REQUEST_CODE_ALBUM:
                        sendImageMessage(mediaPath);
                        break;
                }
            } else {
                Toast toast = Toast.makeText(this, res.getString(R.string.get_path_failed), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            File file = new File(selectedMedia.getPath());
            if (file.exists() == false) {
                Toast toast = Toast.makeText(this, res.getString(R.string.get_path_failed), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else {
                String mediaPath = file.getAbsolutePath();

                switch (requestCode) {
                    case REQUEST_CODE_ALBUM:
                        sendImageMessage(mediaPath);
                        break;
                }
            }
        }
    }

    /**
     * Hides the keyboard and both panels before switching. In voice mode the text row is hidden
     * and the talk button shown, and the reverse in text mode. The mode button shows the drawable
     * of the mode it would switch to.
     */
    private void changeChatMode() {
        hideKeyboard();
        hideOtherLayout();

        if (chatMode == CHAT_MODE_TEXT) {
            chatMode = CHAT_MODE_VOICE;
            btnChangeMode.setBackgroundResource(R.drawable.btn_mode_text_selector);
            llTextMode.setVisibility(View.GONE);
            btnPressToTalk.setVisibility(View.VISIBLE);
        } else {
            chatMode = CHAT_MODE_TEXT;
            btnChangeMode.setBackgroundResource(R.drawable.btn_mode_voice_selector);
            llTextMode.setVisibility(View.VISIBLE);
            btnPressToTalk.setVisibility(View.GONE);
        }
    }

    /**
     * The emotion and toolbar panels are never both visible: showing one hides the other.
     */
    private void showEmotionLayout() {
        hideKeyboard();
        llToolbarLayout.setVisibility(View.GONE);
        llEmotionLayout.setVisibility(View.VISIBLE);
    }

    private void showToolbarLayout() {
        hideKeyboard();
        llToolbarLayout.setVisibility(View.VISIBLE);
        llEmotionLayout.setVisibility(View.GONE);
    }

    private void hideOtherLayout() {
        llEmotionLayout.setVisibility(View.GONE);
        llToolbarLayout.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etChatText.getWindowToken(), 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * The send button appears only while the input holds text. With an empty input, the toolbar
     * button shows instead.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            btnShowToolbar.setVisibility(View.GONE);
            btnSendMsg.setVisibility(View.VISIBLE);
        } else {
            btnShowToolbar.setVisibility(View.VISIBLE);
            btnSendMsg.setVisibility(View.GONE);
        }
    }

    /**
     * A message whose sender is not the current opposite user belongs to another chat. For it, a
     * ticker notification naming the sender's nickname is built, posted under id 11, and then that
     * id is cancelled. Its content intent sends the BringToFrontReceiver broadcast. A message from
     * the current peer refreshes the list instead.
     */
    @Override
    public void nodifyNewMessage(LXMessage lxMessage, EMMessage emMessage) {
        if (!lxMessage.getFrom().equals(to)) {
            String from = lxMessage.getSenderNickname();
            String digest = UnclassifiedTools.getMessageDigest(lxMessage, this);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(this.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            Intent intent = new Intent("com.talrivan.lover.receiver.BringToFrontReceiver");
            mBuilder.setContentIntent(PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            mBuilder.setTicker(from + ": " + digest);
            Notification notification = mBuilder.build();
            if (notificationManager == null)
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(11, notification);
            notificationManager.cancel(11);
        } else {
            messageAdapter.refresh();
            scrollListViewToBottom();
        }

    }

    /**
     * Posted to the list so it runs after the pending layout. By then getCount() includes messages
     * just added by refresh.
     */
    private void scrollListViewToBottom() {
        lvChat.post(new Runnable() {
            @Override
            public void run() {
                lvChat.setSelection(lvChat.getCount() - 1);
            }
        });
    }

    /**
     * Page i is 1-based. For i = 3 it shows reslist entries 40 to 59 followed by the delete key. A
     * page whose end would pass the list's size falls back to page 1.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.gridview_expression, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        gv.setOverScrollMode(View.OVER_SCROLL_NEVER);

        List<String> list_S = new ArrayList<>();
        if (i * 20 > reslist.size()) i = 1;
        list_S.addAll(reslist.subList((i - 1) * 20, i * 20));
        list_S.add("delete_expression");
        expressionAdapter = new ExpressionAdapter(this, 1, list_S);
        gv.setAdapter(expressionAdapter);

        // Each grid gets a listener holding that page's own adapter, because the expressionAdapter
        // field is overwritten by every page built.
        gv.setOnItemClickListener(new OnExPressionClickListener(expressionAdapter));
        return view;
    }

    /**
     * Taps do nothing in voice mode. A normal expression inserts its code as a spannable at the
     * cursor. The delete key removes one whole code or one character before the cursor.
     */
    class OnExPressionClickListener implements OnItemClickListener {

        private ExpressionAdapter mExpressionAdapter;

        public OnExPressionClickListener(ExpressionAdapter expressionAdapter) {
            mExpressionAdapter = expressionAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            String filename = mExpressionAdapter.getItem(position);
            try {
                if (btnPressToTalk.getVisibility() != View.VISIBLE) {
                    if (!filename.equals("delete_expression")) {
                        // the emoji code is a static field of SmileUtils named after the expression file
                        Class clz = Class.forName("com.talrivan.lover.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        // A cursor outside 0..length appends the emoji at the end. Otherwise the
                        // emoji is inserted at the cursor and the cursor is placed just after it.
                        final int cursorPosition = etChatText.getSelectionStart();

                        Editable textOfContent = etChatText.getEditableText();
                        Spannable smile = SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null));
                        if (cursorPosition < 0 || cursorPosition > textOfContent.length()) {
                            etChatText.append(smile);
                        } else {
                            textOfContent.insert(cursorPosition, smile);
                            etChatText.setText(textOfContent);
                            etChatText.setSelection(cursorPosition + smile.length());
                        }
                    } else {
                        // Deletes backwards from the cursor. If the text before the cursor has a
                        // "[" and the part from there to the cursor is a SmileUtils key, that
                        // whole code goes. For example, "hi[abc]" with the cursor at 7 removes
                        // indexes 2 to 7 when "[abc]" is a key. Otherwise only the last character
                        // is removed.
                        if (!TextUtils.isEmpty(etChatText.getText())) {
                            final int selectionStart = etChatText.getSelectionStart();
                            if (selectionStart > 0) {
                                String body = etChatText.getText().toString().substring(0, selectionStart);
                                int i = body.lastIndexOf("[");
                                if (i != -1) {
                                    CharSequence cs = body.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        etChatText.getEditableText().delete(i, selectionStart);
                                    else
                                        etChatText.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    etChatText.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }

                    }
                }

            } catch (Exception e) {
                // An expression name with no matching SmileUtils field ends up here, so the tap is
                // ignored.
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds one dot per page with a 20 px left margin and a size taken from point_height. The 5x5
     * params set on the ImageView are replaced by pointParams when it is added.
     */
    private void initPoints(int size, ViewGroup expression_point) {
        pointImages = new ImageView[size];
        expression_point.removeAllViews();
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            pointParams.setMargins(20, 0, 0, 0);
            pointParams.height = (int) getResources().getDimension(R.dimen.point_height);
            pointParams.width = (int) getResources().getDimension(R.dimen.point_height);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(5, 5));

            pointImages[i] = imageView;
            if (i == 0) {
                pointImages[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                pointImages[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            expression_point.addView(pointImages[i], pointParams);
        }
    }

    class OnViewChangeListener implements OnPageChangeListener {
        private List<View> mViews;

        public OnViewChangeListener(List<View> views) {
            mViews = views;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        /**
         * Rebuilds the selected page's grid from reslist. position is 0-based, so position 2 takes
         * entries 40 to 59, the same slice as getGridChildView(3). Then only that page's dot is
         * set to focused.
         */
        @Override
        public void onPageSelected(int position) {

            ExpandGridView gv = (ExpandGridView) mViews.get(position).findViewById(R.id.gridview);
            List<String> list = new ArrayList<>();
            list.addAll(reslist.subList(position * 20, (position + 1) * 20));
            list.add("delete_expression");
            expressionAdapter = new ExpressionAdapter(ChatActivity.this, 1, list);
            gv.setAdapter(expressionAdapter);

            gv.setOnItemClickListener(new OnExPressionClickListener(expressionAdapter));

            for (int i = 0; i < pointImages.length; i++) {
                if (i == position) {
                    pointImages[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else if (i != position) {
                    pointImages[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }

    /**
     * Produces 200 names: 10 prefixes times 20 two-digit numbers, for example smile01 to smile20
     * and then cry01. The order matters, because each expression page takes the next 20 names. The
     * names must match SmileUtils field names for the reflection lookup to work.
     */
    public List<String> getExpressionRes() {
        List<String> reslist = new ArrayList<String>();
        String[] prefix = {"smile", "cry", "et", "hand", "food", "animal", "flower", "life", "day", "others"};
        for (String aPrefix : prefix) {
            String filename = "";
            for (int j = 1; j <= 20; j++) {
                if (j >= 10) {
                    filename = aPrefix + j;
                } else {
                    filename = aPrefix + "0" + j;
                }
                reslist.add(filename);
            }
        }
        return reslist;

    }

    @Override
    public void onPause() {
        super.onPause();
        EMChatManager.getInstance().getChatOptions().setNotifyBySoundAndVibrate(true);
    }

    /**
     * Replaces any earlier timer and ticks once a second, showing elapsed/limit. For a limit of
     * 60, a tick with 59999 ms left shows 60-59-1 = 0, so "0/60", and 30500 ms left shows "29/60".
     * onFinish hides the panel and sends the recording.
     */
    private void recordTimerStart(final int recLimit) {
        if (recordTimer != null) recordTimer.cancel();
        recordTimer = new CountDownTimer(recLimit * 1000, 1000) {
            @Override
            public void onFinish() {
                llRecordLayout.setVisibility(View.INVISIBLE);
                stopRecordAndSend();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                tvRecordTime.setText((recLimit - millisUntilFinished / 1000 - 1) + "/" + recLimit);
            }
        }.start();
    }

    /**
     * A length of 1 or more sends the voice file with that length. -1011 shows the permission
     * message, and any other value shows the too-short message. The timer is cancelled on every
     * path, so its onFinish cannot stop and send a second time.
     */
    private void stopRecordAndSend() {
        try {
            int length = voiceRecorder.stopRecoding();

            if (length >= 1) {
                sendVoiceMessage(voiceRecorder.getVoiceFilePath(), length);
            } else if (length == -1011) {
                makeToast(res.getString(R.string.record_permission_failed));
            } else {
                makeToast(res.getString(R.string.record_too_short));
            }
        } catch (Exception e) {
            e.printStackTrace();

            makeToast("发送失败，请检测服务器是否连接");
        }

        if (recordTimer != null) recordTimer.cancel();
    }

    /**
     * Asks chatManager to refresh this order's item. On success setChatData re-reads it, which
     * updates the title and ids and restarts the countdown. A failure is only logged.
     */
    @Override
    public void updateChatItem() {
        app.chatManager.updateItem(orderid, new ViewCallBack() {

            @Override
            public void onSuccess() {
                setChatData(orderid);
            }

            @Override
            public void onFailure(String errorMsg) {
                Debug.Print(this, "updateChatItem fail");
            }

        });
    }

    /**
     * Notifications about new orders are raised only for messages from someone other than the
     * current opposite user.
     */
    @Override
    public void nodifyNewMessage(EMMessage emMessage) {
        if (!emMessage.getFrom().equals(to)) {
            UnclassifiedTools.newOrderNotification(emMessage, this);
        }
    }


    /**
     * Closes the order with the given refund value. The order id is parsed as an int, and only a
     * failure is shown, as a toast.
     */
    public void giveUpOrder(String orderid, int refund) {
        app.orderManager.closeorder(Integer.parseInt(orderid), refund, new ViewCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorMsg) {
                makeToast(errorMsg);
            }
        });

    }

    /**
     * A gap of more than 100 px between the root view and this layout is taken to mean the
     * keyboard is open. For example, 1920 minus 1100 is 820, so the list scrolls to the newest
     * message.
     */
    @Override
    public void onGlobalLayout() {
        if (llRootLayout.getRootView().getHeight() - llRootLayout.getHeight() > 100) {
            scrollListViewToBottom();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Debug.Print(this, "<<<<<<< chat activity onItemClick >>>>>>>");
    }

    @Override
    public void onResume() {
        super.onResume();
        EMChatManager.getInstance().getChatOptions().setNotifyBySoundAndVibrate(false);
        if (messageAdapter != null)
            messageAdapter.refresh();
    }

    /**
     * Plain static ints, not constants. idType is set from CUSTOMER or LOVER in setChatData.
     */
    public static class IdentityType {
        public static int CUSTOMER = 0;
        public static int LOVER = 1;
        public static int HOST = 99;
    }

    /**
     * While the user drags, reaching the top or bottom is only logged. When scrolling stops,
     * loadMoreMsg runs and decides whether to fetch older messages.
     */
    private class ScrollToLoadChatHistory implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                if (lvChat.getFirstVisiblePosition() == 0) {
                    Debug.Print(this, "SCROLL_STATE 聊天列表滚动到顶部");
                }
                if (lvChat.getLastVisiblePosition() == lvChat.getCount() - 1) {
                    Debug.Print(this, "SCROLL_STATE 聊天列表滚动到底部");
                }
            } else if (scrollState == SCROLL_STATE_IDLE) {
                loadMoreMsg();
            }
        }

        /**
         * Loads older messages only when the first row is visible and no load is running. After
         * the refresh, the list is placed at the count of newly added messages, so the message
         * that was on top stays in view. For example, 20 messages growing to 35 selects row 15.
         */
        public void loadMoreMsg() {
            int lastLastPosition = lvChat.getFirstVisiblePosition();
            if (lastLastPosition == 0) {

                if (!isloading) {
                    int msgSize = conversation.getMessages().size();
                    isloading = true;
                    if (conversation.loadHistoryFromDB()) {
                        try {
                            Thread.sleep(300);

                        } catch (InterruptedException e) {
                        }
                        messageAdapter.refresh();
                        lvChat.setSelection(conversation.getMessages().size() - msgSize);
                    } else {
                        Debug.Print(this, "没有更多的聊天记录了");
                    }
                    isloading = false;
                }

            }
        }
    }
}
