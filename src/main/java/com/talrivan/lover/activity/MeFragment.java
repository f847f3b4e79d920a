/*
 * Builds the "me" screen. It binds the profile header, the counters and the settings rows. Each
 * tap either opens a target activity or goes to a MePresenter, and the presenter pushes data back
 * through the IMeView setters. The presenter is created once in onStart, which then looks up the
 * views and wires the listeners, so presenter.redrawUI in onResume always runs against bound
 * views. Activity results from the edit, become-lover and wallet screens are routed back to the
 * presenter by request code. Scrolling fades the title bar in relative to the tab strip's top
 * edge. The update row registers a UmengUpdateAgent listener once, and onDestroy clears it.
 */
package com.talrivan.lover.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseFragment;
import com.talrivan.lover.presenters.MePresenter;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.views.IMeView;
import com.talrivan.lover.widget.ActionSheetDialog;
import com.talrivan.lover.widget.CircleImageView;
import com.talrivan.lover.widget.MyScrollView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 我模块
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, IMeView, MyScrollView.OnScrollListener {
    private CircleImageView avatarImg;
    private ImageView user_level;
    private TextView nicknameTxt;
    private TextView useridTxt;
    private TextView infoTxt;
    private TextView walletTxt;
    private TextView onlineStatusTxt;
    private TextView focusTxt;
    private TextView fansTxt;
    private TextView recordTxt;
    private TextView myProfileTxt;

    private LinearLayout headerLinearLayout;//顶部区域
    private LinearLayout walletLinearLayout;//钱包
    private LinearLayout focus_ll;//收藏
    private LinearLayout review_ll;//私信评价
    private LinearLayout fansLinearLayout;//粉丝
    private LinearLayout fansLineLinearLayout;//粉丝分界线
    private LinearLayout recordLinearLayout;//记录
    private RelativeLayout onlineStatusRelativeLayout;//在线状态
    private RelativeLayout myInfoLinearLayout;//我的资料
    private RelativeLayout mychannelsRelativeLayout;//我的频道
    private RelativeLayout priceSetRelativeLayout;//设置价格
    private RelativeLayout settingRelativeLayout;//设置页
    private RelativeLayout feedbackRelativeLayout;//意见反馈
    private RelativeLayout checkUpdateRelativeLayout;//检查更新

    private RelativeLayout titlebar;

    private MyScrollView meScrollView;//滚动
    private LinearLayout meTab;
    /**
     * Top offset of meTab, measured after the first layout and -1 until then; onScrollTo uses it
     * as the scroll distance at which the title bar becomes fully opaque.
     */
    private int positionY = -1;
    private RelativeLayout my_coment_rl;
    private RelativeLayout my_gift_rl;

    /**
     * Created lazily in onStart or onActivityResult and kept for the fragment's lifetime; every
     * presenter call in this class assumes it is already set.
     */
    private MePresenter presenter;
    private ImageView vIcon;

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on the first three,
     * while the channel and price codes only tag their launches.
     */
    public static final int REQUEST_CODE_BECOME_LOVER = 3080;
    public static final int REQUEST_CODE_EDIT_LOVER = 3082;
    public static final int REQUEST_CODE_WALLERT = 3083;
    public static final int REQUEST_CODE_JOIN_CHANEL = 3085;
    public static final int REQUEST_CODE_LOVER_PRICE = 3086;

    @Override
    protected int setContentView() {
        // Also used by onCreateView to inflate the screen.
        return R.layout.fragment_me;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps one presenter across repeated onStart calls, while initViews and
        // initUI still run every time so the view fields and listeners match the current view
        // hierarchy.
        if (presenter == null) {
            presenter = new MePresenter(this);
        }

        initViews();
        initUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart always runs before onResume, so the views are already bound when the presenter
        // redraws them.
        if (presenter != null) {
            presenter.redrawUI();
        }
    }

    private void initViews() {
        // Every lookup goes through getView(), so this needs the layout returned by onCreateView,
        // which is in place from onStart onward.
        my_gift_rl = (RelativeLayout) getView().findViewById(R.id.my_gift_rl);
        my_coment_rl = (RelativeLayout) getView().findViewById(R.id.my_coment_rl);
        review_ll = (LinearLayout) getView().findViewById(R.id.review_ll);
        //放出测试入口
        review_ll.setVisibility(LogUtils.allowE ? View.VISIBLE : View.GONE);

        meScrollView = (MyScrollView) getView().findViewById(R.id.me_scroll_view);
        meScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        titlebar = (RelativeLayout) getView().findViewById(R.id.top_bar);

        headerLinearLayout = (LinearLayout) getView().findViewById(R.id.header_LinearLayout);
        avatarImg = (CircleImageView) getView().findViewById(R.id.avatar_img);
        // The header texts are searched inside headerLinearLayout only, not the whole fragment
        // view.
        nicknameTxt = (TextView) headerLinearLayout.findViewById(R.id.nickname_text);
        infoTxt = (TextView) headerLinearLayout.findViewById(R.id.info_text);
        useridTxt = (TextView) headerLinearLayout.findViewById(R.id.userid_text);
        user_level = (ImageView) getView().findViewById(R.id.user_level);
        vIcon = (ImageView) headerLinearLayout.findViewById(R.id.v_icon);

        meTab = (LinearLayout) getView().findViewById(R.id.me_tab_ll);
        walletLinearLayout = (LinearLayout) getView().findViewById(R.id.wallet_LinearLayout);
        walletTxt = (TextView) getView().findViewById(R.id.wallet_text);
        focus_ll = (LinearLayout) getView().findViewById(R.id.focus_LinearLayout);
        focusTxt = (TextView) getView().findViewById(R.id.focus_text);
        fansLinearLayout = (LinearLayout) getView().findViewById(R.id.fans_LinearLayout);
        fansLineLinearLayout = (LinearLayout) getView().findViewById(R.id.fans_line_LinearLayout);
        fansTxt = (TextView) getView().findViewById(R.id.fans_text);
        recordLinearLayout = (LinearLayout) getView().findViewById(R.id.record_LinearLayout);
        recordTxt = (TextView) getView().findViewById(R.id.record_text);

        myInfoLinearLayout = (RelativeLayout) getView().findViewById(R.id.my_info_RelativeLayout);
        myProfileTxt = (TextView) myInfoLinearLayout.findViewById(R.id.my_profile_text);
        onlineStatusRelativeLayout = (RelativeLayout) getView().findViewById(R.id.online_status_RelativeLayout);
        onlineStatusTxt = (TextView) getView().findViewById(R.id.online_status_text);
        mychannelsRelativeLayout = (RelativeLayout) getView().findViewById(R.id.mychannels_RelativeLayout);
        priceSetRelativeLayout = (RelativeLayout) getView().findViewById(R.id.price_set_RelativeLayout);
        settingRelativeLayout = (RelativeLayout) getView().findViewById(R.id.setting_RelativeLayout);
        feedbackRelativeLayout = (RelativeLayout) getView().findViewById(R.id.feedback_RelativeLayout);
        checkUpdateRelativeLayout = (RelativeLayout) getView().findViewById(R.id.check_update_RelativeLayout);
    }

    @Override
    public void showReviewStatus(int status) {
        // Only status 1 shows the badge; 0, negative or any other value hides it.
        if (status == 1) {
            vIcon.setVisibility(View.VISIBLE);
        } else {
            vIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initUI() {
        review_ll.setOnClickListener(this);//review
        headerLinearLayout.setOnClickListener(this);
        walletLinearLayout.setOnClickListener(this);
        // meTab has no position until it is laid out, so its top is read in the first global
        // layout callback. The scroll listener is attached only there, so onScrollTo never runs
        // with the initial -1. The listener then removes itself, so later layouts do not reset
        // positionY.
        meTab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                positionY = meTab.getTop();
                meScrollView.setOnScrollListener(MeFragment.this);
                meTab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        focus_ll.setOnClickListener(this);
        onlineStatusRelativeLayout.setOnClickListener(this);
        fansLinearLayout.setOnClickListener(this);
        recordLinearLayout.setOnClickListener(this);
        myInfoLinearLayout.setOnClickListener(this);
        settingRelativeLayout.setOnClickListener(this);
        feedbackRelativeLayout.setOnClickListener(this);
        checkUpdateRelativeLayout.setOnClickListener(this);
        mychannelsRelativeLayout.setOnClickListener(this);
        priceSetRelativeLayout.setOnClickListener(this);
        my_coment_rl.setOnClickListener(this);
        my_gift_rl.setOnClickListener(this);
    }

    @Override
    public void setUIDTxt(String txt) {
        useridTxt.setText(txt);
    }

    @Override
    public void setCompleteTxt(int percent) {
        if (isAdded()) {
            // getString needs an attached context, hence the isAdded guard; for example, percent
            // 80 yields the complete_txt string followed by "80%".
            myProfileTxt.setText(getString(R.string.complete_txt) + percent + "%");
        }
    }

    @Override
    public void setAvatarImg(String url) {
        LXImageLoader.getInstance().loadImageViewWithMemory(url, avatarImg);
    }


    @Override
    public void setNickNameTxt(String txt) {
        nicknameTxt.setText(txt);
    }

    @Override
    public void setUserLevel(int level) {
        if (isAdded()) {
            // Levels outside 1..6 collapse to 0 and hide the badge, so only the names icon_vip_lv1
            // to icon_vip_lv6 are ever looked up; level 3, for example, resolves icon_vip_lv3 in
            // the app package.
            if (level < 1 || level > 6) {
                level = 0;
            }
            if (level > 0) {
                user_level.setVisibility(View.VISIBLE);
                int id = getResources().getIdentifier("icon_vip_lv" + level, "drawable", "com.talrivan.lover");
                user_level.setImageDrawable(getResources().getDrawable(id));
            } else {
                user_level.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setInfoTxt(String txt) {
        infoTxt.setText(txt);
    }

    @Override
    public void setOnlineStatusTxt(int type) {
        if (isAdded()) {
            // Type 0 maps to the noHidden label and any other value to hidden, matching the 0 and
            // 1 that openOnlineStatusDialog saves.
            if (type == 0) {
                onlineStatusTxt.setText(getString(R.string.noHidden));
            } else {
                onlineStatusTxt.setText(getString(R.string.hidden));
            }
        }
    }

    @Override
    public void setWalletTxt(String txt) {
        walletTxt.setText(txt);
    }

    @Override
    public void setfocusNumTxt(String txt) {
        focusTxt.setText(txt);
    }

    @Override
    public void setFansNumTxt(String txt) {
        fansTxt.setText(txt);
    }

    @Override
    public void setRecordNumTxt(String txt) {
        recordTxt.setText(txt);
    }

    @Override
    public void showLayoutNotLover() {
        // A non-lover account loses the fans counter, its divider and the online-status row, and
        // gets the plain header background; showLayoutIsLover reverses all four changes.
        fansLinearLayout.setVisibility(View.GONE);
        fansLineLinearLayout.setVisibility(View.GONE);
        onlineStatusRelativeLayout.setVisibility(View.GONE);

        headerLinearLayout.setBackgroundResource(R.drawable.me_detail_bg);
    }

    @Override
    public void showLayoutIsLover() {
        fansLinearLayout.setVisibility(View.VISIBLE);
        fansLineLinearLayout.setVisibility(View.VISIBLE);
        onlineStatusRelativeLayout.setVisibility(View.VISIBLE);
        headerLinearLayout.setBackgroundResource(R.drawable.lover_detail_bg);
    }

    @Override
    public void startEditLoverInfo() {
        // This method and startBecomeLover open the same edit screen. Only the request code
        // differs, and it decides in onActivityResult whether RESULT_OK is required.
        startActivityForResult(new Intent(getActivity(), LXLoverProfileEditActivity.class), REQUEST_CODE_EDIT_LOVER);
    }

    @Override
    public void startBecomeLover() {
        startActivityForResult(new Intent(getActivity(), LXLoverProfileEditActivity.class), REQUEST_CODE_BECOME_LOVER);
    }

    @Override
    public void openCommentActivity(int loverId) {
        Intent intent_comment = new Intent(getActivity(), MyAllCommentActivity.class);
        // Gender comes from the shared lover info. detail=true makes MyAllCommentActivity use the
        // my-comment title and show a right button that opens CommentDetailActivity.
        intent_comment.putExtra("gender", AppDataHelper.getInstance().loverManager.getLoverInfoModel().getGender());
        intent_comment.putExtra("loverid", loverId);
        intent_comment.putExtra("detail", true);
        startActivity(intent_comment);
    }

    public void updateReviewStatus(int status) {
        // Requires the presenter to exist, so the fragment must have passed onStart or received an
        // activity result while added.
        presenter.updateReviewStatus(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header and the my-info row share one case, and both go through
            // presenter.editUserInfo rather than opening a screen directly.
            case R.id.header_LinearLayout://编辑资料
            case R.id.my_info_RelativeLayout://编辑资料
                presenter.editUserInfo();
                break;
            case R.id.wallet_LinearLayout://打开钱包
                startActivityForResult(new Intent(getActivity(), UserWalletActivity.class), REQUEST_CODE_WALLERT);
                break;
            case R.id.focus_LinearLayout: {//关注
                Intent focus_intent = new Intent(getActivity(), UserFavoriteLoverActivity.class);
                // Favorites and fans open the same activity and differ only in the type extra: 2
                // here, 1 for fans.
                focus_intent.putExtra("type", 2);
                startActivity(focus_intent);
                break;
            }
            case R.id.fans_LinearLayout: {
                Intent fansIntent = new Intent(getActivity(), UserFavoriteLoverActivity.class);
                fansIntent.putExtra("type", 1);
                startActivity(fansIntent);
                break;
            }
            case R.id.record_LinearLayout://消费记录
                Intent intent = new Intent(getActivity(), OrderLogActivity.class);
                intent.putExtra("side", 0);
                startActivity(intent);
                break;
            case R.id.mychannels_RelativeLayout://我的频道
                startActivityForResult(new Intent(getActivity(), LoverJoinChannelsActivity.class), REQUEST_CODE_JOIN_CHANEL);
                break;
            case R.id.price_set_RelativeLayout://设置价格
                startActivityForResult(new Intent(getActivity(), LXLoverEditPriceActivity.class), REQUEST_CODE_LOVER_PRICE);
                break;
            case R.id.my_coment_rl:
                presenter.gotoCommentActivity();
                break;
            case R.id.my_gift_rl:
                Intent giftIntent = new Intent(getActivity(), MyGiftsActivity.class);
                startActivity(giftIntent);
                break;
            case R.id.online_status_RelativeLayout://打开在线状态
                openOnlineStatusDialog();
                break;
            case R.id.check_update_RelativeLayout://APP更新
                umengCheckUpdate();
                break;
            case R.id.feedback_RelativeLayout://意见反馈
                startActivity(new Intent(getActivity(), CustomFeedBackActivity.class));
                break;
            case R.id.setting_RelativeLayout://设置页
                startActivity(new Intent(getActivity(), UserSettingsActivity.class));
                break;
            case R.id.review_ll:
                Intent reviewIntent = new Intent(getActivity(), LXReviewActivity.class);
                startActivity(reviewIntent);
                break;
        }
    }

    private void openOnlineStatusDialog() {
        if (isAdded()) {
            // Each sheet item saves a fixed status through the presenter, 0 for visible and 1 for
            // hidden. The dialog is built only while the fragment is added, because getString and
            // getActivity need that.
            ActionSheetDialog dialogOnlienStatus = new ActionSheetDialog(getActivity())
                    .builder()
                    .addSheetItem(getString(R.string.noHidden), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            presenter.saveOnlineStatus(0);
                        }
                    })
                    .addSheetItem(getString(R.string.hidden), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            presenter.saveOnlineStatus(1);
                        }
                    });
            dialogOnlienStatus.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive before onStart has created the presenter, so one is created here if
        // the fragment is attached; if it is not attached, the result is dropped.
        if (presenter == null && isAdded()) {
            presenter = new MePresenter(this);
        }
        if (presenter != null) {
            switch (requestCode) {
                case REQUEST_CODE_BECOME_LOVER: {
                    // Becoming a lover is applied only on RESULT_OK, while edit and wallet results
                    // trigger a refresh whatever the result code, including a cancel.
                    if (resultCode == Activity.RESULT_OK) {
                        presenter.becomeLoverInfoAfter();
                    }
                    break;
                }
                case REQUEST_CODE_EDIT_LOVER: {
                    presenter.editLoverInfoAfter();
                    break;
                }
                case REQUEST_CODE_WALLERT: {
                    presenter.refreshWallet();
                    break;
                }
            }
        }
    }

    @Override
    public void onScroll(int scrollY) {
    }

    @Override
    public void onScrollTo(int scrollY) {
        if (scrollY >= 0) {
            // 标题栏透明度随滚动距离增加，最大 255
            int alpha = scrollY * 255 / positionY;
            // With positionY 400, scrollY 200 gives 200*255/400 = 127 after integer division;
            // scrollY 600 gives 382, which is clipped to 255 here.
            if (alpha > 255) {
                alpha = 255;
            }
            titlebar.setBackgroundColor(Color.argb(alpha, 232, 82, 128));
        } else {
            // A negative scroll value restores the drawable background instead of a solid colour.
            titlebar.setBackgroundResource(R.drawable.titlebar_bg);
        }
    }

    @Override
    public void onScrollToBottom() {
    }

    /**
     * Set on the first check-update tap so the Umeng listener is registered only once per fragment
     * lifetime; onDestroy resets it.
     */
    private boolean isUmengListener = false;

    private void umengCheckUpdate() {
        if (!isUmengListener) {
            isUmengListener = true;
            // Auto popup is off so results reach only the listener below, which shows the update
            // dialog itself when an update exists.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // Status values other than 0 to 3 give the user no feedback.
                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                            break;
                        case 1: // has no update
                            makeToast(getString(R.string.auto_no_update));
                            break;
                        case 2: // none wifi
                            makeToast(getString(R.string.auto_none_wifi));
                            break;
                        case 3: // time out
                            makeToast(getString(R.string.auto_time_out));
                            break;
                    }
                }
            });
        }
        // Runs on every tap, including the first, after the listener is in place.
        UmengUpdateAgent.forceUpdate(getActivity());
    }

    @Override
    public void onDestroy() {
        // The listener is set through a static agent method and, as an anonymous inner class,
        // references this fragment, so it is cleared here to stop callbacks after destruction.
        UmengUpdateAgent.setUpdateListener(null);
        isUmengListener = false;
        super.onDestroy();
    }
}
