/*
 * Checks the Me tab, profile and photo editing, prices, lovers' home pages and comments, the
 * follow and fan lists, gifts, online status, channels, sharing and opening a page by id. Each
 * test registers and logs in through AppTestBase, seeds other accounts and data on the server with
 * serverCall, then drives the app's activities under Robolectric. Most tests check both what a
 * screen shows and what the server stored. A screen the app asks for is taken from the
 * started-activity queue with opened() and built with start(). Since each activity is built on its
 * own, answer() hands its result back to the caller by hand. The row helpers here build each
 * adapter row afresh with getView, so they find rows whether or not the list has laid them out.
 */
package com.talrivan.lover;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivan.lover.activity.AllChannelsActivity;
import com.talrivan.lover.activity.ChannelActivity;
import com.talrivan.lover.activity.LXFieldEditorActivity;
import com.talrivan.lover.activity.LXGalleryOrgnizerActivity;
import com.talrivan.lover.activity.LXLoverEditPriceActivity;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.activity.LXLoverProfileEditActivity;
import com.talrivan.lover.activity.LXReviewActivity;
import com.talrivan.lover.activity.LoverJoinChannelsActivity;
import com.talrivan.lover.activity.LoverUploadPhotoActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.MyAllCommentActivity;
import com.talrivan.lover.activity.MyGiftsActivity;
import com.talrivan.lover.activity.OrderConfirmActivity;
import com.talrivan.lover.activity.SelectLocationActivity;
import com.talrivan.lover.activity.SelectProfessionActivity;
import com.talrivan.lover.activity.UserFavoriteLoverActivity;
import com.talrivan.lover.activity.UserTalkObjectivesActivity;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.manager.OrderManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.utils.tag.TagUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: the Me tab, editing my profile and photos, setting my prices, the home page and comments, my lists,
 * gifts, online status and channels, sharing a page and opening one by id.
 */
public class ProfileTest extends AppTestBase {

    @Test
    public void meTabShowsAgeGenderLocationVipAndCompleteness() throws Exception {
        registerAndLogin();
        // The shared profile model is filled in place and sent through finishInfo and
        // fillLoverProfile before the Me tab opens.
        final LoverInfoModel me = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        me.setNickname("Ann");
        me.setGender(1);
        // Someone who turns 25 tomorrow is still 24 today, hence the expected "24岁".
        me.setBirthday(turningTomorrow(25));
        me.setLocation("北京");
        call(h -> AppDataHelper.getInstance().httpService.finishInfo(me, h));
        call(h -> AppDataHelper.getInstance().httpService.fillLoverProfile(me, h));
        // The assertion on icon_vip_lv1 ties a spend of 100 to the first VIP badge.
        spend(100);

        final MainActivity main = start(MainActivity.class);
        click(main, R.id.LinearLayout_MainActivity_tab3);
        // The info line and the VIP badge load separately, so both are awaited before asserting.
        waitFor(() -> text(main, R.id.info_text).length() > 0 && main.findViewById(R.id.user_level).isShown());
        assertEquals("24岁 | 女 | 北京", text(main, R.id.info_text));
        assertEquals(R.drawable.icon_vip_lv1,
                shadowOf(((ImageView) main.findViewById(R.id.user_level)).getDrawable()).getCreatedFromResId());
        assertEquals("资料完成度：19%", text(main, R.id.my_profile_text));
    }

    @Test
    public void vipLevelIsStoredAsTheServerSentIt() throws Exception {
        registerAndLogin();
        spend(100);
        // A channel list request is made after the spend; the assertion checks that the locally
        // stored VIP title then reads 1.
        call(h -> AppDataHelper.getInstance().httpService.channelList(h));
        assertEquals(1, DbHelper.getInstance().getUserExpandInfo().getVipTitle());
    }

    @Test
    public void editMyProfileAndSendItOnReturnToMe() throws Exception {
        registerAndLogin();
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.LinearLayout_MainActivity_tab3);
        // The profile must have loaded before the edit screen opens, or the editor would start
        // from an empty model.
        waitFor(() -> text(main, R.id.my_profile_text).length() > 0);
        click(main, R.id.my_info_RelativeLayout);
        // editIntent is kept so the edit screen's result can be answered to the main screen at the
        // end.
        Intent editIntent = opened(LXLoverProfileEditActivity.class);
        LXLoverProfileEditActivity edit = start(LXLoverProfileEditActivity.class, editIntent);

        click(edit, R.id.nickname_RelativeLayout);
        Intent request = opened(LXFieldEditorActivity.class);
        LXFieldEditorActivity field = start(LXFieldEditorActivity.class, request);
        ((EditText) field.findViewById(R.id.EditText_LXFieldEditorActivity_text)).setText("Annabelle Lee");
        click(field, R.id.Button_titlebar_rightBtn);
        // answer fails unless the field editor is finishing, so the right-button click must have
        // closed it.
        answer(edit, request, field);

        click(edit, R.id.birthday_RelativeLayout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(1995, 2, 2) is 2 March 1995, shown as
        // "1995-3-2" with its star sign.
        picker.updateDate(1995, 2, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback that the positive button posted to the main looper.
        shadowOf(getMainLooper()).idle();
        assertEquals("1995-3-2 双鱼座", text(edit, R.id.birthday_text));

        click(edit, R.id.district_RelativeLayout);
        request = opened(SelectLocationActivity.class);
        SelectLocationActivity location = start(SelectLocationActivity.class, request);
        // Two taps step from the city to the district, giving "上海 徐汇区".
        clickItem(location, R.id.ListView_SelectLocation_location, "上海");
        clickItem(location, R.id.ListView_SelectLocation_location, "徐汇区");
        answer(edit, request, location);

        click(edit, R.id.job_RelativeLayout);
        request = opened(SelectProfessionActivity.class);
        SelectProfessionActivity job = start(SelectProfessionActivity.class, request);
        // The office-worker button switches the profession list before a profession is picked from
        // it.
        click(job, R.id.Button_SelectProfessionActivity_officeWorker);
        clickItem(job, R.id.ListView_SelectProfessionActivity_profession, "教师");
        answer(edit, request, job);

        click(edit, R.id.interest_RelativeLayout);
        request = opened(UserTalkObjectivesActivity.class);
        UserTalkObjectivesActivity interests = start(UserTalkObjectivesActivity.class, request);
        clickItem(interests, R.id.hobbies_grid, "电影");
        clickItem(interests, R.id.hobbies_grid, "旅行");
        click(interests, R.id.Button_titlebar_rightBtn);
        answer(edit, request, interests);
        // One ticked off and on again, saved unchanged: the edits before stay to be sent.
        click(edit, R.id.interest_RelativeLayout);
        request = opened(UserTalkObjectivesActivity.class);
        interests = start(UserTalkObjectivesActivity.class, request);
        clickItem(interests, R.id.hobbies_grid, "电影");
        // Two taps on the same tag toggle it off and back on, so the second save sends an
        // unchanged set.
        clickItem(interests, R.id.hobbies_grid, "电影");
        click(interests, R.id.Button_titlebar_rightBtn);
        answer(edit, request, interests);

        // The typed "Annabelle Lee" shows as "Annabel", its first seven characters, and the server
        // stores the same below.
        assertEquals("Annabel", text(edit, R.id.nickname_text));
        assertEquals("上海 徐汇区", text(edit, R.id.district_text));
        assertEquals("教师", text(edit, R.id.job_text));
        assertEquals("电影 旅行", text(edit, R.id.interest_text));
        // Completeness rises as the nickname, birthday, district, job and interests are filled.
        assertEquals("资料完成度：29%", text(edit, R.id.complete_top_TextView));

        click(edit, R.id.Button_titlebar_back_arrow);
        answer(main, editIntent, edit);
        // isUpdate turning false marks the save request, started when the editor returned to the
        // main screen, as done.
        waitFor(() -> !AppDataHelper.getInstance().loverManager.getLoverInfoModel().isUpdate);
        assertEquals("Annabel", text(main, R.id.nickname_text));
        JSONObject saved = serverCall(AppDataHelper.getInstance().getToKen(), "getprivateinfo", new JSONObject()).getJSONObject("data");
        assertEquals("Annabel", saved.getString("nickname"));
        assertEquals("上海 徐汇区", saved.getString("location"));
        assertEquals("1995-3-2", saved.getString("birthday"));
        assertEquals("教师", saved.getString("job"));
        // TagUtil.tagPasrse turns the stored interests JSON back into space-separated names for
        // comparison.
        assertEquals("电影 旅行", TagUtil.tagPasrse(saved.getString("interests")));
    }

    @Test
    public void confirmedOrderCommentAndTagsShowInTheLoversComments() throws Exception {
        registerAndLogin();
        // spend returns the lover's token in index 0 and her id in index 1.
        String[] lover = spend(100);
        final String order = serverCall(lover[0], "chatlist", new JSONObject()).getJSONArray("data").getJSONObject(0).getString("orderid");
        // The chat is started on the server before OrderManager closes the order from the app.
        serverCall(lover[0], "chatstart", new JSONObject().put("order_id", order));
        final boolean[] closed = new boolean[1];
        new OrderManager(RuntimeEnvironment.getApplication()).closeorder(Integer.parseInt(order), 0, new ViewCallBack() {
            @Override
            public void onSuccess() {
                closed[0] = true;
            }

            @Override
            public void onFailure(String reason) {
                // Throwing from onFailure makes a failed close fail the test instead of the wait
                // timing out.
                throw new AssertionError(reason);
            }
        });
        waitFor(() -> closed[0]);
        // The chat manager loads the latest data after the close and before the confirm screen
        // opens.
        call(h -> KKLoverApplication.getInstannce().chatManager.loadLatest(h));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("orderId", order);
        final OrderConfirmActivity confirm = start(OrderConfirmActivity.class, intent);
        ((EditText) confirm.findViewById(R.id.EditText_ConfirmActivity_comment)).setText("Lovely talk");
        ViewGroup tags = (ViewGroup) confirm.findViewById(R.id.confirm_page_grid_view);
        List<String> chosen = new ArrayList<String>();
        // Four tags are tapped; the toast shows at most three may be chosen, so only the first
        // three count, as the impressions check below expects.
        for (int i = 0; i < 4; i++) {
            tags.getChildAt(i).performClick();
            chosen.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        assertEquals("最多选择三个印象", lastToast());
        // Hiding the name makes the comment appear as "匿名用户".
        confirm.findViewById(R.id.ToggleButton_ConfirmActivity_hideName).performClick();
        click(confirm, R.id.Button_ConfirmActivity_submit);
        waitFor(confirm::isFinishing);
        // 4001 is the result code the confirm screen sets when it submits.
        assertEquals(4001, shadowOf(confirm).getResultCode());

        // A second confirm screen starts with no tag chosen: its labels are copies.
        OrderConfirmActivity again = start(OrderConfirmActivity.class, intent);
        ViewGroup fresh = (ViewGroup) again.findViewById(R.id.confirm_page_grid_view);
        for (int i = 0; i < fresh.getChildCount(); i++) {
            assertEquals(again.getResources().getColor(R.color.tag_item_not_select), ((TextView) fresh.getChildAt(i)).getCurrentTextColor());
        }

        intent = new Intent(RuntimeEnvironment.getApplication(), MyAllCommentActivity.class)
                .putExtra("loverid", Integer.parseInt(lover[1])).putExtra("gender", 0);
        final MyAllCommentActivity comments = start(MyAllCommentActivity.class, intent);
        final ListView list = (ListView) comments.findViewById(R.id.myall_comments);
        // The adapter count includes any header rows, so the wait is for more than two entries
        // before reading the comment row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertEquals("共收到1个赞", text(comments, R.id.total_zan_num));
        ViewGroup impressions = (ViewGroup) comments.findViewById(R.id.tag_comment);
        // Exactly three impressions show, one for each accepted tag, each counted once as " (1)".
        assertEquals(3, impressions.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(chosen.get(i) + " (1)", ((TextView) impressions.getChildAt(i)).getText().toString());
        }
        // getHeaderViewsCount() is the adapter position of the first comment row, just after the
        // headers.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Lovely talk", text(row, R.id.remark_comment));
        assertEquals("匿名用户", text(row, R.id.nickname_comment));
        // The comment time is today's date as "yyyy-MM-dd" in the default locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                text(row, R.id.time_comment));
    }

    @Test
    public void pricesCannotBeEnabledBelowThreeQuartersComplete() throws Exception {
        registerAndLogin();
        // A freshly registered user is below 75% complete, so turning on the charge refuses and
        // leaves the box unchecked.
        LXLoverEditPriceActivity prices = start(LXLoverEditPriceActivity.class);
        CheckBox service = (CheckBox) prices.findViewById(R.id.price_CheckBox);
        service.performClick();
        assertEquals("资料完成度达到75%才能开启收费服务", lastToast());
        assertFalse(service.isChecked());
    }

    @Test
    public void pricesNeedTwoItemsAndNoZeroPriceThenGoToTheServer() throws Exception {
        registerAndLogin();
        // 75 %: everything but five photos.
        final LoverInfoModel me = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        // Every URL sits under the test server's base taken from the lover.server property.
        me.setAvatar(System.getProperty("lover.server") + "img/a.png");
        me.setNickname("Ann");
        me.setBirthday("1995-3-2");
        me.setLocation("北京 东城区");
        me.setJob("教师");
        me.setInterests("[{\"listname\":\"hobbies\",\"listdata\":[{\"name\":\"电影\"}]}]");
        me.setLoversign("Hi");
        me.setAudioUrl(System.getProperty("lover.server") + "files/v.amr");
        me.setRemarks("About me");
        me.setPhotos(new JSONArray().put(new JSONObject().put("url", System.getProperty("lover.server") + "img/p.png").put("index", 0)));
        call(h -> AppDataHelper.getInstance().httpService.fillLoverProfile(me, h));
        // Photos are sent separately through addLoverImage, after the profile.
        call(h -> AppDataHelper.getInstance().httpService.addLoverImage(me.getPhotosItems(), h));

        final LXLoverEditPriceActivity prices = start(LXLoverEditPriceActivity.class);
        ((CheckBox) prices.findViewById(R.id.price_CheckBox)).performClick();
        ViewGroup rows = (ViewGroup) prices.findViewById(R.id.price_list);
        assertTrue(rows.isShown());
        // The free trial and the first paid item are ticked; untick the paid one.
        CheckBox first = (CheckBox) rows.getChildAt(1).findViewById(R.id.checkBox);
        first.performClick();
        click(prices, R.id.Button_titlebar_rightBtn);
        assertEquals("开启收费服务至少要选择两个收费项目", lastToast());

        first.performClick();
        EditText price = (EditText) rows.getChildAt(1).findViewById(R.id.price_EditText);
        // An empty price on a ticked item is refused on save.
        price.setText("");
        click(prices, R.id.Button_titlebar_rightBtn);
        assertEquals("已选的收费项目必须填写价格", lastToast());

        // Typed as 3, the price is stored as 300, as checked against the first stored charge
        // below.
        price.setText("3");
        // The free trial unticked in the same save, with a second paid item.
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkBox)).performClick();
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.checkBox)).performClick();
        ((EditText) rows.getChildAt(2).findViewById(R.id.price_EditText)).setText("5");
        // Back asks before dropping the edits; staying keeps the ticks as shown.
        click(prices, R.id.Button_titlebar_back_arrow);
        // Cancelling the back dialog keeps the screen open with its edits.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_alertdialog_cancel).performClick();
        assertFalse(prices.isFinishing());
        click(prices, R.id.Button_titlebar_rightBtn);
        assertTrue(prices.isFinishing());
        final String token = AppDataHelper.getInstance().getToKen();
        // The save reaches the server asynchronously, so charge_status is polled until it reads 1.
        waitFor(() -> serverCall(token, "getprivateinfo", new JSONObject()).getJSONObject("data").getInt("charge_status") == 1);
        JSONObject saved = serverCall(token, "getprivateinfo", new JSONObject()).getJSONObject("data");
        // hide_trial reads 1 because the free trial was unticked; the two charges are the two paid
        // items, the first at 300 for 15 "m".
        assertEquals(1, saved.getInt("hide_trial"));
        JSONArray charges = saved.getJSONArray("charges");
        assertEquals(2, charges.length());
        assertEquals(300, charges.getJSONObject(0).getInt("price"));
        assertEquals(15, charges.getJSONObject(0).getInt("unit_count"));
        assertEquals("m", charges.getJSONObject(0).getString("time_unit"));
    }

    // ---- the home page and lovers' cards

    @Test
    public void homePageShowsBannersRecommendedChannelsAndOnlineLovers() throws Exception {
        registerAndLogin();
        // newLover answers the lover's token and id; the id is compared with the extras below.
        String[] lover = newLover("Dora", 1, "1990-3-25");
        final MainActivity main = start(MainActivity.class);
        final ListView lovers = (ListView) main.findViewById(R.id.listview_online_lovers);
        // The online lovers list is filled from the server, so its rows are awaited before
        // checking the page.
        waitFor(() -> row(lovers, "Dora") >= 0);
        assertEquals("在线密友", text(main, R.id.cname));
        // Three page dots and five recommended channels are the counts this page shows for the
        // test server's data.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.point_Group)).getChildCount());
        assertEquals(5, ((ListView) main.findViewById(R.id.mainpage_recommend)).getAdapter().getCount());
        // The first banner opens its channel.
        ((ViewGroup) main.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        // The first banner opens channel 2.
        assertEquals(2, opened(ChannelActivity.class).getIntExtra("id", -1));

        clickItem(main, R.id.listview_online_lovers, "Dora");
        assertEquals(Integer.parseInt(lover[1]), opened(LXLoverHomePageActivity.class).getIntExtra("loverid", -1));
        // A tap on the banner and channels row above the lovers opens nothing.
        assertTrue(lovers.performItemClick(null, 1, 0));
        assertNull(nextStarted());
    }

    @Test
    public void channelListsLoversAndARowOpensTheLoversCard() throws Exception {
        registerAndLogin();
        String[] lover = newLover("Eve", 1, turningTomorrow(30));
        final AllChannelsActivity all = start(AllChannelsActivity.class);
        // The list view and its adapter appear only once the channels have loaded, so both are
        // null-checked.
        waitFor(() -> all.findViewById(R.id.all_channel_list) != null
                && ((ListView) all.findViewById(R.id.all_channel_list)).getAdapter() != null);
        clickItem(all, R.id.all_channel_list, "在线密友");
        Intent open = opened(ChannelActivity.class);
        // The "在线密友" row opens channel 1.
        assertEquals(1, open.getIntExtra("id", -1));

        final ChannelActivity channel = start(ChannelActivity.class, open);
        waitFor(() -> channel.findViewById(R.id.all_channel_list) != null
                && row((ListView) channel.findViewById(R.id.all_channel_list), "Eve") >= 0);
        clickItem(channel, R.id.all_channel_list, "Eve");
        open = opened(LXLoverHomePageActivity.class);
        assertEquals(Integer.parseInt(lover[1]), open.getIntExtra("loverid", -1));
        // The channel id is passed on to the card as "cid".
        assertEquals(1, open.getIntExtra("cid", -1));

        final LXLoverHomePageActivity card = start(LXLoverHomePageActivity.class, open);
        waitFor(() -> text(card, R.id.lover_nickname).equals("Eve"));
        // turningTomorrow(30) gives an age of 29 today.
        assertEquals("29岁", text(card, R.id.lover_age));
        assertEquals("女", text(card, R.id.lover_gender));
        assertEquals("上海", text(card, R.id.lover_location));
        assertEquals("ID:" + lover[1], text(card, R.id.lover_id));
        // The card shows the birthday as "%tF", a zero-padded year-month-day, so "1990-3-25" would
        // show as "1990-03-25".
        assertEquals(String.format(Locale.US, "%tF", new SimpleDateFormat("yyyy-M-d", Locale.US).parse(turningTomorrow(30))),
                text(card, R.id.lover_birthday));
        // A lover who has just registered shows "刚刚" and rates of 0%.
        assertEquals("刚刚", text(card, R.id.recent_online));
        assertEquals("好评率:0% 接单率:0%", text(card, R.id.zan_percent));
    }

    @Test
    public void favouriteTogglesTheHeartAndTheFansCount() throws Exception {
        registerAndLogin();
        final LXLoverHomePageActivity card = loversPage("Fay");
        assertEquals("0人关注", text(card, R.id.lover_focused));
        assertEquals(R.drawable.btn_lx_add_fav_n, shadowOf(card.findViewById(R.id.btn_add_fav).getBackground()).getCreatedFromResId());

        // Each tap toggles following; the count changes only after the server answers, so it is
        // awaited.
        click(card, R.id.btn_add_fav);
        waitFor(() -> text(card, R.id.lover_focused).equals("1人关注"));
        assertEquals(R.drawable.btn_lx_add_fav_s, shadowOf(card.findViewById(R.id.btn_add_fav).getBackground()).getCreatedFromResId());

        click(card, R.id.btn_add_fav);
        waitFor(() -> text(card, R.id.lover_focused).equals("0人关注"));
        assertEquals(R.drawable.btn_lx_add_fav_n, shadowOf(card.findViewById(R.id.btn_add_fav).getBackground()).getCreatedFromResId());
    }

    // ---- the Me tab's lists, gifts, photos, status and channels

    @Test
    public void favouritesAndFansListsAndUnfavouritingFromARowRefreshes() throws Exception {
        registerAndLogin();
        final String token = AppDataHelper.getInstance().getToKen();
        String[] gil = newLover("Gil", 0, "1990-3-25"), hal = newLover("Hal", 0, "1990-3-25"), ivy = newLover("Ivy", 1, "1990-3-25");
        // Earlier visits followed two lovers; Ivy follows me.
        serverCall(token, "addlovercollection", new JSONObject().put("loverid", Integer.parseInt(gil[1])));
        serverCall(token, "addlovercollection", new JSONObject().put("loverid", Integer.parseInt(hal[1])));
        serverCall(ivy[0], "addlovercollection", new JSONObject().put("loverid", AppDataHelper.getInstance().getUID()));

        MainActivity main = meTab();
        click(main, R.id.focus_LinearLayout);
        final UserFavoriteLoverActivity focus = start(UserFavoriteLoverActivity.class, opened(UserFavoriteLoverActivity.class));
        final ListView list = (ListView) focus.findViewById(R.id.ListView_UserFavoriteLoverActivity_listData);
        waitFor(() -> row(list, "Gil") >= 0 && row(list, "Hal") >= 0);
        assertEquals("我的关注", text(focus, R.id.TextView_titlebar_title));

        clickItem(focus, R.id.ListView_UserFavoriteLoverActivity_listData, "Gil");
        Intent open = opened(LXLoverHomePageActivity.class);
        assertEquals(Integer.parseInt(gil[1]), open.getIntExtra("loverid", -1));
        final LXLoverHomePageActivity card = start(LXLoverHomePageActivity.class, open);
        // The card shows one follower, which is me.
        waitFor(() -> text(card, R.id.lover_focused).equals("1人关注"));
        click(card, R.id.btn_add_fav);
        waitFor(() -> text(card, R.id.lover_focused).equals("0人关注"));
        click(card, R.id.back_button);
        // Handing the card's result back makes the list reload, after which Gil's row is gone.
        answer(focus, open, card);
        waitFor(() -> row(list, "Hal") >= 0);
        assertEquals(-1, row(list, "Gil"));
        JSONArray followed = serverCall(token, "loverlist", new JSONObject().put("type", 3)).getJSONArray("data");
        assertEquals(1, followed.length());
        assertEquals(Integer.parseInt(hal[1]), followed.getJSONObject(0).getInt("loverid"));

        click(main, R.id.fans_LinearLayout);
        final UserFavoriteLoverActivity fans = start(UserFavoriteLoverActivity.class, opened(UserFavoriteLoverActivity.class));
        assertEquals("我的粉丝", text(fans, R.id.TextView_titlebar_title));
        final ListView fanList = (ListView) fans.findViewById(R.id.ListView_UserFavoriteLoverActivity_listData);
        waitFor(() -> row(fanList, "Ivy") >= 0);
        // The fans list holds only Ivy.
        assertEquals(1, fanList.getAdapter().getCount());
    }

    @Test
    public void myGiftsListsReceivedGiftsAndExchangesOne() throws Exception {
        registerAndLogin();
        String[] lover = spend(100);
        String order = serverCall(lover[0], "chatlist", new JSONObject()).getJSONArray("data").getJSONObject(0).getString("orderid");
        // The lover's phone pays 7 yuan and sends two roses and a chocolate.
        serverRecharge(lover[0], 700);
        // gid 1 is sent twice in one call and gid 2 once, giving the rows "玫瑰×2" and "巧克力×1".
        serverCall(lover[0], "sendgifts", new JSONObject().put("orderid", order).put("gid", 1).put("num", 2));
        serverCall(lover[0], "sendgifts", new JSONObject().put("orderid", order).put("gid", 2).put("num", 1));

        click(meTab(), R.id.my_gift_rl);
        final MyGiftsActivity gifts = start(MyGiftsActivity.class, opened(MyGiftsActivity.class));
        final ListView list = (ListView) gifts.findViewById(R.id.list_gift_list);
        waitFor(() -> row(list, "巧克力×1") >= 0);
        View roses = list.getAdapter().getView(row(list, "玫瑰×2"), null, list);
        // The roses' exchange value of 1.4 is what is later added to earned as 140.
        assertEquals("可兑换\uffe51.4", text(roses, R.id.sub_mygift));

        roses.findViewById(R.id.btn_mygift).performClick();
        // After the exchange the roses row disappears while the chocolate row stays.
        waitFor(() -> "兑换成功".equals(lastToast()) && row(list, "玫瑰×2") < 0);
        assertTrue(row(list, "巧克力×1") >= 0);
        String token = AppDataHelper.getInstance().getToKen();
        JSONArray left = serverCall(token, "giftstoexchange", new JSONObject()).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(2, left.getJSONObject(0).getInt("gid"));
        // earned reads 140, the 1.4 shown, in hundredths.
        assertEquals(140, serverCall(token, "upinfo", new JSONObject()).getJSONObject("data").getJSONObject("my_wallet").getInt("earned"));
    }

    @Test
    public void galleryUploadsTwoPhotosDeletesOneAndTheServerKeepsTheOther() throws Exception {
        registerAndLogin();
        LXLoverProfileEditActivity edit = start(LXLoverProfileEditActivity.class);
        click(edit, R.id.photos_RelativeLayout);
        Intent request = opened(LoverUploadPhotoActivity.class);
        final LoverUploadPhotoActivity upload = start(LoverUploadPhotoActivity.class, request);
        // Before any upload the grid holds only the add tile, the last item that pickPhoto taps.
        final AdapterView<?> grid = (AdapterView<?>) upload.findViewById(R.id.DragGridView_LoverUploadPhotoActivity_photos);
        // A picture the phone's gallery holds no file for can't be read.
        pickPhoto(upload, grid, Uri.parse("content://media/external/images/media/404"));
        assertEquals("上传失败，请重试", lastToast());
        // A failed read adds nothing, so the grid still holds only the add tile.
        assertEquals(1, grid.getAdapter().getCount());

        // picture writes a real PNG in the cache, so this URI can be read.
        pickPhoto(upload, grid, Uri.fromFile(picture(upload, "red.png", Color.RED)));
        waitFor(() -> grid.getAdapter().getCount() == 2);
        pickPhoto(upload, grid, Uri.fromFile(picture(upload, "blue.png", Color.BLUE)));
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Index 1 is the second upload, which survives when index 0 is deleted.
        String kept = upload.listData.get(1).getUrl();

        // Tap the first photo, long-press it in the gallery and delete it.
        grid.performItemClick(grid.getAdapter().getView(0, null, (ViewGroup) grid), 0, 0);
        LXGalleryOrgnizerActivity gallery = start(LXGalleryOrgnizerActivity.class, opened(LXGalleryOrgnizerActivity.class));
        // A long press on the photo offers the delete dialog.
        gallery.findViewById(R.id.ImageView_ItemGalleryOrgnizer_photo).performLongClick();
        clickInDialog(gallery.getString(R.string.delete));
        assertTrue(gallery.isFinishing());
        // The grid is back to one photo and the add tile.
        assertEquals(2, grid.getAdapter().getCount());

        click(upload, R.id.Button_titlebar_back_arrow);
        answer(edit, request, upload);
        final String token = AppDataHelper.getInstance().getToKen();
        // The deletion reaches the server when the upload screen returns, so the photo count is
        // polled until it reads 1.
        waitFor(() -> serverCall(token, "getprivateinfo", new JSONObject()).getJSONObject("data").getJSONArray("photos").length() == 1);
        JSONArray photos = serverCall(token, "getprivateinfo", new JSONObject()).getJSONObject("data").getJSONArray("photos");
        assertEquals(kept, photos.getJSONObject(0).getString("url"));
    }

    @Test
    public void voiceHeldPastTheMinuteIsKeptWhenReleased() throws Exception {
        registerAndLogin();
        final LXLoverProfileEditActivity edit = start(LXLoverProfileEditActivity.class);
        click(edit, R.id.voiceRecord_Button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View speak = dialog.findViewById(R.id.touch_speak);
        // The arguments are down time, event time, action, x, y and meta state.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The recording stops itself at 60 seconds; the finger lifts later.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The finger lifts after the recording has stopped itself, and the 60-second take must
        // still be kept.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idle();

        View submit = dialog.findViewById(R.id.summit_voice);
        assertTrue(submit.isShown());
        submit.performClick();
        // The kept duration reads 60 seconds, the length at which recording stopped.
        waitFor(() -> text(edit, R.id.voiceDuration_text).equals("60" + edit.getString(R.string.time_second)));
    }

    @Test
    public void hiddenDropsMeFromAChannelListAndOnlineBringsMeBack() throws Exception {
        registerAndLogin();
        final LoverInfoModel me = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        me.setNickname("Jo");
        // With a nickname set, a separate viewer account is used to check the server's public
        // channel listing.
        call(h -> AppDataHelper.getInstance().httpService.fillLoverProfile(me, h));
        final String viewer = serverUser();
        assertTrue(listedInChannelOne(viewer, AppDataHelper.getInstance().getUID()));

        final MainActivity main = meTab();
        assertEquals("在线", text(main, R.id.online_status_text));
        click(main, R.id.online_status_RelativeLayout);
        // The online status row opens a dialog whose "隐身" entry hides me.
        clickInDialog("隐身");
        assertEquals("隐身", text(main, R.id.online_status_text));
        waitFor(() -> !listedInChannelOne(viewer, AppDataHelper.getInstance().getUID()));

        click(main, R.id.online_status_RelativeLayout);
        clickInDialog("在线");
        assertEquals("在线", text(main, R.id.online_status_text));
        waitFor(() -> listedInChannelOne(viewer, AppDataHelper.getInstance().getUID()));
    }

    @Test
    public void joinTwoChannelsKeepTheDefaultOneAndAVerifiedOneGoesPending() throws Exception {
        registerAndLogin();
        click(meTab(), R.id.mychannels_RelativeLayout);
        final LoverJoinChannelsActivity channels = start(LoverJoinChannelsActivity.class, opened(LoverJoinChannelsActivity.class));
        final ListView list = (ListView) channels.findViewById(R.id.channels_ListView);
        waitFor(() -> row(list, "大V认证") >= 0);

        // The default channel cannot be left; its button only shows a toast.
        channelButton(list, "在线密友").performClick();
        assertEquals("默认频道不能退出", lastToast());
        channelButton(list, "情感倾诉").performClick();
        waitFor(() -> channelButton(list, "情感倾诉").getText().toString().equals("已加入"));
        channelButton(list, "游戏陪玩").performClick();
        waitFor(() -> channelButton(list, "游戏陪玩").getText().toString().equals("已加入"));

        // A verified channel asks first; joining anyway leaves it pending.
        channelButton(list, "大V认证").performClick();
        // sure_auth_dialog confirms joining the verified channel anyway.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_auth_dialog).performClick();
        waitFor(() -> channelButton(list, "大V认证").getText().toString().equals("审核中"));
        channelButton(list, "大V认证").performClick();
        // Tapping a pending channel only shows the waiting toast.
        assertEquals("已申请加入该频道，请等待审核", lastToast());

        channelButton(list, "游戏陪玩").performClick();
        // Leaving a joined channel asks first; ok_exit confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_exit).performClick();
        waitFor(() -> channelButton(list, "游戏陪玩").getText().toString().equals("加入"));

        JSONArray joined = serverCall(AppDataHelper.getInstance().getToKen(), "getprivateinfo", new JSONObject())
                .getJSONObject("data").getJSONArray("channels");
        StringBuilder statuses = new StringBuilder();
        for (int i = 0; i < joined.length(); i++) {
            statuses.append(joined.getJSONObject(i).getInt("id")).append(':').append(joined.getJSONObject(i).getInt("status")).append(' ');
        }
        // Each pair is id:status followed by a space; the joined channels read 1 and the verified
        // one, still pending, reads 2.
        assertEquals("1:1 2:1 6:2 ", statuses.toString());
    }

    @Test
    public void shareALoversPageFromItsMoreMenu() throws Exception {
        registerAndLogin();
        LXLoverHomePageActivity card = loversPage("Kim");
        click(card, R.id.more_button);
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.more_content);
        // The more menu holds just the share entry.
        assertEquals(1, menu.getChildCount());
        assertEquals("分享", text(menu.getChildAt(0), R.id.more_text));
        assertTrue(menu.getChildAt(0).performClick());
        waitFor(() -> "分享成功".equals(lastToast()));
        // After sharing, the menu dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openAHomePageByIdRefusesAnEmptyIdAndShowsAnUnknownOnesFailure() throws Exception {
        registerAndLogin();
        String[] lover = newLover("Lou", 1, "1990-3-25");
        MainActivity main = meTab();
        assertTrue(main.findViewById(R.id.review_ll).isShown());
        click(main, R.id.review_ll);
        LXReviewActivity review = start(LXReviewActivity.class, opened(LXReviewActivity.class));
        click(review, R.id.lover_search);
        // An empty id is refused with a toast and no screen is started.
        assertEquals("请输入loverid", lastToast());
        assertNull(nextStarted());
        // So is an id too long to be one.
        ((EditText) review.findViewById(R.id.loverid)).setText("99999999999");
        click(review, R.id.lover_search);
        assertEquals("请输入loverid", lastToast());
        assertNull(nextStarted());

        ((EditText) review.findViewById(R.id.loverid)).setText("99999");
        click(review, R.id.lover_search);
        final LXLoverHomePageActivity unknown = start(LXLoverHomePageActivity.class, opened(LXLoverHomePageActivity.class));
        waitFor(() -> text(unknown, R.id.loading_text).equals("加载失败，点击屏幕重试"));

        ((EditText) review.findViewById(R.id.userid)).setText(lover[1]);
        click(review, R.id.user_search);
        Intent open = opened(LXLoverHomePageActivity.class);
        assertEquals(Integer.parseInt(lover[1]), open.getIntExtra("userid", -1));
        final LXLoverHomePageActivity card = start(LXLoverHomePageActivity.class, open);
        waitFor(() -> text(card, R.id.lover_nickname).equals("Lou"));
    }

    // ---- helpers

    /** The next activity the app started of the given class (others started before it are passed over). */
    private static Intent opened(Class<?> type) {
        // Intents of other classes are taken off the queue and dropped; an empty queue ends the
        // loop and fails the test.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    private static void answer(Activity caller, Intent request, Activity finished) throws Exception {
        // The screen must be finishing, so that its result code and intent are final.
        assertTrue(finished.isFinishing());
        // receiveResult calls the caller's onActivityResult; idling then runs any work that
        // onActivityResult posts.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks the row of the list or grid that shows the text. */
    private static void clickItem(Activity activity, int id, String text) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        // row builds each row afresh, so a match is found even if the list has not laid it out.
        int i = row(list, text);
        assertTrue("no row " + text, i >= 0);
        // The click uses the adapter's position and item id; asserting the result catches a list
        // with no item listener.
        assertTrue(list.performItemClick(list.getAdapter().getView(i, null, (ViewGroup) list), i, list.getAdapter().getItemId(i)));
    }

    /** The position of the row of the list or grid that shows the text, or -1. */
    private static int row(AdapterView<?> list, String text) {
        // A list whose adapter is null has no rows, and the loop answers -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, (ViewGroup) list), text)) {
                return i;
            }
        }
        return -1;
    }

    /** The main screen on the Me tab, once my profile has loaded from the server and shows my ID. */
    private static MainActivity meTab() throws Exception {
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.LinearLayout_MainActivity_tab3);
        // The "ID:" prefix appears only after my profile has loaded from the server.
        waitFor(() -> text(main, R.id.userid_text).startsWith("ID:"));
        return main;
    }

    /** Taps the "+" tile, picks the album and hands the picture back as the chosen one. */
    private static void pickPhoto(Activity upload, AdapterView<?> grid, Uri picture) {
        // The add tile is always the grid's last item.
        int plus = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(plus, null, (ViewGroup) grid), plus, plus);
        // Picking the album option starts an ACTION_PICK intent, which is answered with the
        // picture's URI as data.
        clickInDialog(upload.getString(R.string.album));
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(getMainLooper()).idle();
    }

    /** A small one-coloured PNG in the app's cache. */
    private static File picture(Activity activity, String name, int color) throws Exception {
        // The picture is 16 by 16 pixels in one colour.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Whether another user sees the lover in the channel "在线密友". */
    private static boolean listedInChannelOne(String viewer, int loverId) throws Exception {
        // A page count of 1000 lets one page cover every lover in the channel.
        JSONArray lovers = serverCall(viewer, "channellovers", new JSONObject().put("id", 1).put("page_count", 1000))
                .getJSONObject("data").getJSONArray("lovers");
        for (int i = 0; i < lovers.length(); i++) {
            if (lovers.getJSONObject(i).getInt("loverid") == loverId) {
                return true;
            }
        }
        return false;
    }

    /** The join / leave button of the channel's row, as the list draws it now. */
    private static TextView channelButton(ListView list, String channel) {
        int i = row(list, channel);
        assertTrue("no channel " + channel, i >= 0);
        // The button is taken from a freshly built row, so each call shows the state after the
        // latest change.
        return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.checkIcon_TextView);
    }

    /** The birthday "yyyy-M-d" of someone who turns the age tomorrow. */
    private static String turningTomorrow(int age) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -age);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        // The age is taken off the year and one day is added; Calendar months are zero-based,
        // hence the +1.
        return birth.get(Calendar.YEAR) + "-" + (birth.get(Calendar.MONTH) + 1) + "-" + birth.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean shows(View view, String text) {
        // The search is depth-first and matches any TextView whose full text equals the given
        // text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A lover registered by the server alone, named, selling 15 minutes for 1 yuan; its token and id. */
    private static String[] newLover(String nickname, int gender, String birthday) throws Exception {
        // The lover registers directly on the server with no token and the password "x".
        JSONObject login = serverCall(null, "ng_register", new JSONObject().put("username", newPhone()).put("passwd", "x"));
        String token = login.getString("token");
        serverCall(token, "modprivateinfo", new JSONObject().put("nickname", nickname).put("gender", gender)
                .put("birthday", birthday).put("location", "上海").put("charge_status", 1));
        serverCall(token, "addchargeitem", new JSONObject().put("charges", new JSONArray()
                .put(new JSONObject().put("time_unit", "m").put("unit_count", 15).put("price", 100))));
        // The lover's id is read from the registration answer's data.
        return new String[]{token, String.valueOf(login.getJSONObject("data").getInt("id"))};
    }

    /** The home page of a new lover, opened by its id and loaded. */
    private static LXLoverHomePageActivity loversPage(final String nickname) throws Exception {
        String[] lover = newLover(nickname, 1, "1990-3-25");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LXLoverHomePageActivity.class)
                .putExtra("loverid", Integer.parseInt(lover[1]));
        final LXLoverHomePageActivity card = start(LXLoverHomePageActivity.class, intent);
        // Waiting for the nickname ensures the page has loaded before the caller uses it.
        waitFor(() -> text(card, R.id.lover_nickname).equals(nickname));
        return card;
    }

    /** The logged-in user recharges fen (the payment answered paid by the test) and spends it on a new lover. */
    private static String[] spend(int fen) throws Exception {
        String[] lover = newLover("Bob", 0, "1990-3-25");
        recharge(fen);
        JSONObject card = serverCall(lover[0], "getprivateinfo", new JSONObject()).getJSONObject("data");
        // The first of the lover's charge items is bought through httpService.
        final int item = card.getJSONArray("charges").getJSONObject(0).getInt("item_id");
        call(h -> AppDataHelper.getInstance().httpService.buyService(item, h));
        return lover;
    }
}
