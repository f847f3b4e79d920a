/*
 * Shows one person's profile page and lets the viewer play their voice clip, favourite them, view
 * comments, share, or start a paid call. initView reads who to show from the launching intent,
 * stores it in actionModel and asks a LoverHomePageManager to load. The manager answers through
 * the BaseViewInterface callbacks: each refresh4 method passes status to statusHandler, and each
 * success method applies its result (initial fills the views, update repaints the favourite heart,
 * query opens a chat). loverHomePageModelForCall and lxPayDialog are set only by a successful
 * load, so click paths that use them rely on that load having finished.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActionInterface;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.base.BaseViewInterface;
import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.listener.OnCallLoverListener;
import com.talrivan.lover.manager.LoverHomePageManager;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.model.GalleryItem;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.model.TagCommentItem;
import com.talrivan.lover.model.action.LoverHomePageActionModel;
import com.talrivan.lover.model.view.LoverHomePageViewModel;
import com.talrivan.lover.utils.DateTimeUtil;
import com.talrivan.lover.utils.LXImageLoader;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.widget.CircleImageView;
import com.talrivan.lover.widget.LXMediaPlayer;
import com.talrivan.lover.widget.LXMoreDialog;
import com.talrivan.lover.widget.MyScrollView;
import com.talrivan.lover.widget.TagViewGroup;
import com.talrivan.lover.widget.dialog.LXPayDialog;
import com.talrivan.lover.widget.horizontalscrollview.MovieAdapter;
import com.talrivan.lover.widget.horizontalscrollview.MovieLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the page's scroll listener, click listener and the view side of the manager, so scroll,
 * click and load results all arrive here.
 */
public class LXLoverHomePageActivity extends BaseActivity implements MyScrollView.OnScrollListener, View.OnClickListener, BaseViewInterface {

    /**
     * A result under this code with DO_ORDER_CONFIRM_OK reloads the whole page in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_COMMENT = 401;
    /**
     * Replaced on every successful load; the comment list click reads its gender and the share
     * item passes it along.
     */
    private LoverHomePageModel loverHomePageModelForCall;
    private LoverHomePageActionModel actionModel;

    private TextView lover_channels; // 公开频道
    private TextView lover_birthday;
    private TextView lover_blood;
    private TextView lover_job;
    private TextView lover_catagory;
    private TextView lover_feature; // 特征
    private TextView lover_interest; // 兴趣
    private TextView lover_skill; // 技能
    private TextView lover_time; // 公开时间
    private TextView lover_detail_desc; // 自我介绍
    private Button buy_and_pay;
    private LinearLayout comment_ll_item;

    // 评论区域
    private TextView nickname_comment;
    private TextView content_comment;
    private TextView time_comment;
    private TextView recent_online;
    private Button btnPlay;
    private Button btnAddFav;
    private LinearLayout desc_text_ll;
    // 列表区域
    private LinearLayout comment_ll;
    // 详细信息
    private CircleImageView avatar;
    private ImageView lover_v;
    private TextView lover_focused;// 被关注数
    private TextView lover_record; // 录音
    private TextView lover_name;
    private TextView lover_level;
    private TextView lover_age;
    private TextView lover_gender;
    private TextView lover_location;
    private TextView lover_id;
    // 简言说
    private TextView text_desc;
    private LinearLayout record_layout;
    private LinearLayout titlebar;
    private MyScrollView scrollView;
    private CircleImageView avatar_comment;
    private TagViewGroup tag_comment;
    /**
     * Pixel offset of desc_text_ll inside its parent, read whenever the window gains focus; while
     * it is 0, onScrollTo leaves the title bar alone.
     */
    private int top;

    private TextView zan_percent;
    private MovieLayout movieLayout;
    private LinearLayout image_show_layout;
    private TextView like_count;
    private MovieAdapter adapter; // item adapter

    private LXPayDialog lxPayDialog;

    private BaseActionInterface loverHomePageAction;
    private LXMediaPlayer lxMediaPlayer;
    private String mAudioUrl;
    private String mAvatarUrl;
    /**
     * The -1 and "" defaults mean the extra was absent; initView uses the first present value in
     * the order userid, loverid, easemob_u.
     */
    private int loverid = -1;
    private int cid = -1;
    private String easemob_u = "";
    private int userid = -1;
    private RelativeLayout backbutton;
    private RelativeLayout more_button;

    private boolean payOK = false;

    /**
     * Decides which result onBackPressed returns, and is kept in step with each load and each
     * favourite update.
     */
    private boolean isCollect = false;

    /**
     * Stays -1 until a load sets it; favourite updates then adjust it by one locally instead of
     * reloading the count.
     */
    int mFansNum = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lxloverhomepage);
        initTitlebar("个人详情", true);
        setLoadingLayout("加载中");
        initView();
    }

    /**
     * 页面组件初始化
     */
    private void initView() {
        // Missing int extras fall back to -1, the same value the later checks treat as absent.
        loverid = getIntent().getIntExtra("loverid", -1);
        cid = getIntent().getIntExtra("cid", -1);
        userid = getIntent().getIntExtra("userid", -1);
        // Keeps easemob_u at its "" default when the extra is missing rather than storing null.
        if (getIntent().getStringExtra("easemob_u") != null)
            easemob_u = getIntent().getStringExtra("easemob_u");

        more_button = (RelativeLayout) findViewById(R.id.more_button);
        backbutton = (RelativeLayout) findViewById(R.id.back_button);
        more_button.setOnClickListener(this);
        backbutton.setOnClickListener(this);

        comment_ll = (LinearLayout) findViewById(R.id.comment_ll);
        comment_ll.setOnClickListener(this);

        lover_channels = (TextView) findViewById(R.id.lover_channels);
        lover_birthday = (TextView) findViewById(R.id.lover_birthday);
        lover_blood = (TextView) findViewById(R.id.lover_blood);
        lover_job = (TextView) findViewById(R.id.lover_job);
        lover_catagory = (TextView) findViewById(R.id.lover_catagory);
        lover_feature = (TextView) findViewById(R.id.lover_feature);
        lover_interest = (TextView) findViewById(R.id.lover_interest);
        lover_skill = (TextView) findViewById(R.id.lover_skill);
        lover_time = (TextView) findViewById(R.id.lover_time);
        lover_detail_desc = (TextView) findViewById(R.id.detail_desc);

        nickname_comment = (TextView) findViewById(R.id.nickname_comment);
        content_comment = (TextView) findViewById(R.id.remark_comment);
        time_comment = (TextView) findViewById(R.id.time_comment);
        zan_percent = (TextView) findViewById(R.id.zan_percent);
        like_count = (TextView) findViewById(R.id.like_count);
        btnPlay = (Button) findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        btnAddFav = (Button) findViewById(R.id.btn_add_fav);
        btnAddFav.setOnClickListener(this);


        lover_focused = (TextView) findViewById(R.id.lover_focused);
        lover_record = (TextView) findViewById(R.id.lover_record);

        lover_v = (ImageView) findViewById(R.id.lover_v);
        lover_name = (TextView) findViewById(R.id.lover_nickname);
        lover_level = (TextView) findViewById(R.id.lover_level);
        lover_age = (TextView) findViewById(R.id.lover_age);
        lover_gender = (TextView) findViewById(R.id.lover_gender);
        lover_location = (TextView) findViewById(R.id.lover_location);
        lover_id = (TextView) findViewById(R.id.lover_id);
        recent_online = (TextView) findViewById(R.id.recent_online);
        comment_ll_item = (LinearLayout) findViewById(R.id.comment_ll_item);

        tag_comment = (TagViewGroup) findViewById(R.id.tag_comment);
        buy_and_pay = (Button) findViewById(R.id.buy_and_pay);
        buy_and_pay.setOnClickListener(this);

        avatar = (CircleImageView) findViewById(R.id.avatar);
        avatar.setOnClickListener(this);
        avatar_comment = (CircleImageView) findViewById(R.id.avatar_comment);

        desc_text_ll = (LinearLayout) findViewById(R.id.desc_text_ll);
        titlebar = (LinearLayout) findViewById(R.id.titlebar_ll);
        scrollView = (MyScrollView) findViewById(R.id.baseScrollView);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        text_desc = (TextView) findViewById(R.id.text_desc);

        image_show_layout = (LinearLayout) findViewById(R.id.image_show_layout);
        record_layout = (LinearLayout) findViewById(R.id.record_layout);

        scrollView.setOnScrollListener(this);

        // The manager is given this activity as its view, so all of its results come back through
        // the refresh4 and success callbacks below.
        loverHomePageAction = new LoverHomePageManager((BaseViewInterface) this);
        actionModel = new LoverHomePageActionModel();
        // Only one identifier is put into actionModel; for example an intent with userid 7 and
        // loverid 3 loads by userid 7 alone.
        if (userid != -1) {
            actionModel.setUserid(userid);
        } else if (loverid != -1) {
            actionModel.setLoverid(loverid);
        } else {
            actionModel.setEasemob_u(easemob_u);
        }
        // Starts the first load; the views stay empty until successInitalRefresh runs.
        loverHomePageAction.initial(actionModel);

    }

    @Override
    public void reInitalRefresh() {
        // Retries with the same actionModel, which after any successful load also carries the
        // loverid taken from the page.
        loverHomePageAction.initial(actionModel);
    }

    @Override
    public void onScroll(int scrollY) {

    }

    @Override
    public void onScrollTo(int scrollY) {
        // Guards the division below, since top is 0 until the window has gained focus after
        // layout.
        if (top != 0) {
            if (scrollY >= 0) {
                // Integer math turns distance into opacity, capped at 255: with top 400, scrollY
                // 100 gives 25500/400 = 63, and scrollY 800 gives 510, which is capped to 255.
                int alpha = (scrollY * 255 / top) <= 255 ? (scrollY * 255 / top) : 255;
                titlebar.setBackgroundColor(Color.argb(alpha, 0xe8, 0x52, 0x80));
            } else {
                // A negative scroll position swaps the tinted colour back to the title bar
                // drawable.
                titlebar.setBackgroundResource(R.drawable.titlebar_bg);
            }
        }

    }

    @Override
    public void onScrollToBottom() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // getTop is only meaningful after layout, so it is read when focus arrives and read
            // again on every later focus gain.
            top = desc_text_ll.getTop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // Each tap builds a new player; the field keeps only the newest one, and that is
                // the one onPause stops.
                lxMediaPlayer = new LXMediaPlayer(this);
                // With no audio URL the tap creates the player but plays nothing.
                if (!UnclassifiedTools.isEmpty(mAudioUrl))
                    lxMediaPlayer.play(mAudioUrl, btnPlay);
                break;

            case R.id.comment_ll:
                Intent intent = new Intent(this, MyAllCommentActivity.class);
                // Depends on loverHomePageModelForCall, which is assigned only in
                // successInitalRefresh.
                intent.putExtra("gender", loverHomePageModelForCall.getGender());
                // The easemob_u extra is sent only while actionModel's loverid is -1; otherwise
                // the comment list gets the loverid.
                if (actionModel.getLoverid() != -1) {
                    intent.putExtra("loverid", actionModel.getLoverid());
                } else {
                    intent.putExtra("easemob_u", easemob_u);
                }

                intent.putExtra("detail", false);
                startActivity(intent);
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.more_button:
                LXMoreDialog moredialog = new LXMoreDialog(this);
                moredialog.show();
                // Share is the only item added; it hands the loaded page model to the share
                // helper.
                moredialog.addItem("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnclassifiedTools.showShare(LXLoverHomePageActivity.this, loverHomePageModelForCall);
                    }
                });
                break;
            case R.id.avatar:
                // Opens the full-size avatar only when a URL was stored by setLoverBasicInfo.
                if (!UnclassifiedTools.isEmpty(mAvatarUrl)) {
                    Intent intent1 = new Intent(LXLoverHomePageActivity.this, LXBigImageActivity.class);
                    intent1.putExtra("url", mAvatarUrl);
                    startActivity(intent1);
                }

                break;
            case R.id.btn_add_fav:
                // The outcome arrives in refresh4Update and successUpdateRefresh, which repaint
                // the heart and change the follower count.
                loverHomePageAction.update(actionModel);
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh4Query(BaseViewModel bvm) {
        // Each refresh4 callback gives statusHandler its own code: 121 for query, 122 for initial
        // load, 123 for update.
        statusHandler(bvm, 121);
    }

    @Override
    public void successQueryRefresh(BaseViewModel bvm) {
        // Puts the returned chat item into the application's chat manager before opening
        // ChatActivity, then finishes so Back does not return to this page.
        LoverHomePageViewModel model = (LoverHomePageViewModel) bvm;
        Intent intent = new Intent(LXLoverHomePageActivity.this, ChatActivity.class);
        KKLoverApplication.getInstannce().chatManager.replace(model.getChatItem());
        intent.putExtra("ChatListItem", model.getChatItem());
        startActivity(intent);
        finish();
    }

    @Override
    public void refresh4Initial(BaseViewModel bvm) {
        statusHandler(bvm, 122);
    }

    @Override
    public void successInitalRefresh(BaseViewModel bvm) {
        final LoverHomePageViewModel model = (LoverHomePageViewModel) bvm;
        LoverHomePageModel loverHomePageModel = model.getLoverHomePage();
        isCollect = model.isCollected();
        // A fresh pay dialog is built on every load and is tied to the cid from the launching
        // intent.
        lxPayDialog = new LXPayDialog(this, loverHomePageModel, cid);
        setBasicLoverInfoForCall(model.getLoverHomePage());
        // Copies the page's loverid into actionModel so every later call, including
        // reInitalRefresh, uses it.
        actionModel.setLoverid(loverHomePageModel.getLoverid());
        text_desc.setText(loverHomePageModel.getDescText());
        setLoverBasicInfo(loverHomePageModel, model);

        List<TagCommentItem> items = loverHomePageModel.getTagCommentlist();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Clears the tags left by an earlier load before adding new ones; each tag reads like
        // "text (3)", its text plus its count.
        tag_comment.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TagCommentItem item = items.get(i);
            TextView textView = (TextView) inflater.inflate(R.layout.comment_tag_item, null);
            textView.setText(item.getTagText() + " (" + item.getCount() + ")");
            tag_comment.addView(textView);
        }
        // An empty tag list hides the tag area entirely.
        if (items.size() == 0)
            tag_comment.setVisibility(View.GONE);
        // Only the first comment of this list is shown on the page.
        ArrayList<CommentListItem> commentList = model.getCommentModel().getList();
        setCommentBasicInfo(commentList);
        setLoverDetailInfo(model);

        // Runs last so it can replace the click handler initView put on buy_and_pay; until a load
        // succeeds, that button goes to onClick, whose switch has no case for it.
        setBottomPanelInfo(model);

    }

    private void setBottomPanelInfo(final LoverHomePageViewModel model) {
        // When opened from a chat, the button just closes this page instead of starting a call.
        if (getIntent().getBooleanExtra("isFromChatActivity", false)) {
            buy_and_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // Every other caller gets a listener built from the loaded page model, the pay dialog
            // and cid.
            buy_and_pay.setOnClickListener(new OnCallLoverListener(model, this, lxPayDialog, cid));
        }
    }

    private void setLoverDetailInfo(LoverHomePageViewModel model) {
        LoverHomePageModel loverHomePageModel = model.getLoverHomePage();
        lover_birthday.setText(UnclassifiedTools.initDateTime(loverHomePageModel.getBirthday()));
        lover_blood.setText(loverHomePageModel.getBloodType());
        lover_job.setText(loverHomePageModel.getRole());
        lover_catagory.setText(model.getTopics());
        lover_detail_desc.setText(loverHomePageModel.getIntroText());

        lover_feature.setText(model.getProps());
        lover_interest.setText(model.getHobbies());
        lover_time.setText(loverHomePageModel.getTime());
        lover_skill.setText(model.getSkills());
        lover_channels.setText(loverHomePageModel.getChannels());
    }

    private void setCommentBasicInfo(ArrayList<CommentListItem> commentList) {
        // The comment row is hidden when there are no comments and shown again when a later load
        // has some.
        comment_ll_item.setVisibility(commentList.size() == 0 ? View.GONE : View.VISIBLE);
        if (commentList.size() > 0) {
            CommentListItem item = commentList.get(0);
            nickname_comment.setText(item.getGuestNickname());
            // getFinishedAt is a string parsed as a long, so a non-numeric value throws
            // NumberFormatException here.
            time_comment.setText(DateTimeUtil.getOnlyDate(Long.parseLong(item.getFinishedAt())));
            content_comment.setText(item.getCommentText());
            // Anonymous comments show a fixed icon instead of loading the commenter's avatar.
            if (item.getIs_anonymous()) {
                avatar_comment.setImageResource(R.drawable.icon_anonymous);
            } else {
                LXImageLoader.getInstance().loadImageView(item.getAvatarUrl(), avatar_comment);
            }

        }
    }

    private void setLoverBasicInfo(LoverHomePageModel loverHomePageModel, LoverHomePageViewModel model) {
        // 设置信息
        LXImageLoader.getInstance().loadImageView(loverHomePageModel.getAvatarUrl(), avatar);
        // The badge shows only when getIn_channelv equals 1; any other value hides it.
        lover_v.setVisibility(loverHomePageModel.getIn_channelv() == 1 ? View.VISIBLE : View.GONE);
        lover_name.setText(loverHomePageModel.getNickname());
        lover_age.setText(UnclassifiedTools.getAgeByBirthday(loverHomePageModel.getBirthday()));
        lover_gender.setText(UnclassifiedTools.getSexByInt(this, loverHomePageModel.getGender()));
        lover_location.setText(loverHomePageModel.getLocation());
        lover_id.setText("ID:" + loverHomePageModel.getLoverid());
        recent_online.setText(DateTimeUtil.getCommentTimeStr(model.getCommentModel().getRecenton()));
        lover_level.setText("Lv" + loverHomePageModel.getExp_title());
        // INVISIBLE rather than GONE keeps the space of the recording row when there is no clip.
        if (loverHomePageModel.getDescAudioDuration() > 0) {
            record_layout.setVisibility(View.VISIBLE);
            lover_record.setText(loverHomePageModel.getDescAudioDuration() + "秒录音");

        } else {
            record_layout.setVisibility(View.INVISIBLE);
        }

        // The play button stays enabled even without a clip; only its background changes, and a
        // tap with no URL plays nothing.
        btnPlay.setEnabled(true);
        setAudioUrl(loverHomePageModel.getDescAudioUrl());
        setAvatarUrl(loverHomePageModel.getAvatarUrl());
        btnPlay.setBackgroundResource(loverHomePageModel.getDescAudioDuration() > 0 ? R.drawable.btn_lx_play_s : R.drawable.btn_lx_play_n);

        // 加载红心
        btnAddFav.setBackgroundResource(loverHomePageModel.getFavorite() == 1 ? R.drawable.btn_lx_add_fav_s : R.drawable.btn_lx_add_fav_n);

        // 加载横向导航
        setHorizontalScrollView(loverHomePageModel.getGalleryList());

        like_count.setText(model.getCommentModel().getTotal_zan_num() + "个赞");

        lover_focused.setText(loverHomePageModel.getFans_num() + "人关注");
        // 赞％
        zan_percent.setText(getString(R.string.percent_get_like) + ":" + loverHomePageModel.getZanpercentage() + " "
                + getString(R.string.percent_take_order) + ":" + loverHomePageModel.getOrderpercentage());
        // Caches the loaded follower count so successUpdateRefresh can adjust it by one.
        setFansNum(loverHomePageModel.getFans_num());
    }

    private void setFansNum(int fans_num) {
        mFansNum = fans_num;
    }

    private void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    private void setAudioUrl(String descAudioUrl) {
        mAudioUrl = descAudioUrl;
    }

    private void setBasicLoverInfoForCall(LoverHomePageModel loverHomePageModel) {
        this.loverHomePageModelForCall = loverHomePageModel;
    }

    @Override
    public void refresh4Update(BaseViewModel bvm) {
        statusHandler(bvm, 123);
    }

    @Override
    public void successUpdateRefresh(BaseViewModel bvm) {
        LoverHomePageViewModel loverHomePageViewModel = (LoverHomePageViewModel) bvm;
        // The server's isCollected value drives the heart, isCollect and the count together; for
        // example 10 followers become 11 when it reports collected and 9 when it does not.
        btnAddFav.setBackgroundResource(loverHomePageViewModel.isCollected() ? R.drawable.btn_lx_add_fav_s : R.drawable.btn_lx_add_fav_n);
        isCollect = loverHomePageViewModel.isCollected();
        if (loverHomePageViewModel.isCollected()) {
            mFansNum++;
        } else {
            mFansNum--;
        }

        lover_focused.setText(mFansNum + "人关注");
    }

    public void setHorizontalScrollView(ArrayList<GalleryItem> galleryList) {
        // An empty gallery hides its section; otherwise the layout is looked up and given a new
        // adapter on each load.
        if (galleryList.size() > 0) {
            image_show_layout.setVisibility(View.VISIBLE);
            movieLayout = (MovieLayout) findViewById(R.id.movieLayout);
            adapter = new MovieAdapter(this, galleryList);
            movieLayout.setAdapter(adapter, galleryList);
        } else {
            image_show_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when the page leaves the foreground, but only for the last player
        // created.
        if (lxMediaPlayer != null)
            lxMediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only after a successful load, hence the null check.
        if (lxPayDialog != null)
            lxPayDialog.disMiss();
    }

    public void refresh() {
        // A query result goes to successQueryRefresh, which opens the chat and closes this page.
        loverHomePageAction.query(actionModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_COMMENT:
                // Any other result code under this request leaves the page as it is.
                if (resultCode == LXResultCode.DO_ORDER_CONFIRM_OK) {
                    loverHomePageAction.initial(actionModel);
                }
                break;
            case LXPayDialog.REQUEST_CHARGE:
                if (resultCode == RESULT_OK) {
                    // lxPayDialog exists only after a successful load, so a result arriving
                    // earlier is ignored.
                    if (lxPayDialog != null) {
                        lxPayDialog.buyService();
                    }

                }
                break;
            default:
                break;

        }
        // Runs after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Not collected returns RESULT_OK with an intent naming UserFavoriteLoverActivity;
        // collected returns RESULT_CANCELED with no data, and both paths then finish.
        if (!isCollect) {
            Intent intent = new Intent(this, UserFavoriteLoverActivity.class);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }

    }

}
