/*
 * Drives the app under Robolectric through jobs that finish only when a notice from the test
 * server reaches it through the chat. Each test logs a fresh user in, then acts on the server as
 * other accounts with serverCall. It then polls with waitFor until the notice changes a screen, a
 * dialog or the queue of started activities. Screens the app asks for are taken from that queue
 * with nextStarted and built with start, so each step checks which screen was requested before
 * using it. The helpers at the end find rows among laid-out list children, wait for started
 * intents and read the latest dialog.
 */
package com.talrivan.lover;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.talrivan.lover.activity.ChatActivity;
import com.talrivan.lover.activity.LXLoverMatchActivity;
import com.talrivan.lover.activity.LXSystemMessageActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.NewOrderNotificationActivity;
import com.talrivan.lover.activity.OrderLogActivity;
import com.talrivan.lover.activity.UserWalletActivity;
import com.talrivan.lover.model.ChatListItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that finish on a notice the server sends through the chat (quick match, grabbing a match request,
 * a new paid order, a report), the order log of a cancelled order and the update check.
 */
public class NoticeTest extends AppTestBase {

    @Test
    public void quickMatchEndsInTheChatAfterALoverGrabsIt() throws Exception {
        // The lover is a second server account made before this phone registers; naming her "Lily"
        // is what lets the success dialog show that nickname.
        String lover = serverUser();
        completeProfile(lover, "Lily");
        registerAndLogin();
        MainActivity main = openMain();
        click(main, R.id.match_chat);
        final LXLoverMatchActivity match = start(LXLoverMatchActivity.class, nextStarted());
        // The price line loads asynchronously, so the wait for its exact text also checks that a
        // quick match costs one trial coupon.
        waitFor(() -> text(match, R.id.text_below_btn).equals("本次速配需消耗:1张试聊劵"));
        ((EditText) match.findViewById(R.id.wish_content)).setText("想聊聊电影");
        click(match, R.id.begin_match);
        startMatching(nextStarted());

        // The lover's phone lists the request the lover helper told her of, and grabs it.
        final JSONObject[] request = new JSONObject[1];
        waitFor(() -> (request[0] = request(lover, "想聊聊电影")) != null);
        // The listed request's didi_id is what acceptoneclicklove takes as oneclickid; the lover's
        // token makes the grab come from her account.
        serverCall(lover, "acceptoneclicklove", new JSONObject().put("oneclickid", request[0].getInt("didi_id")));

        // The grab reaches this phone as a chat notice that opens a dialog, so polling for a
        // showing dialog is the wait for that notice.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Lily", text(dialog, R.id.nickname_success));
        // performClick returns true only when a click listener ran, so the assertion also fails if
        // the button has no handler.
        assertTrue(dialog.findViewById(R.id.chat_success).performClick());
        ChatListItem item = chatOpened();
        assertEquals("Lily", item.getOppositeNickName());
        // The server's record of the order is read with this phone's own token; the istrial flag
        // of 1 matches a match paid with a trial coupon.
        JSONObject order = serverCall(AppDataHelper.getInstance().getToKen(), "chatitem", new JSONObject().put("orderid", item.getOrderid()))
                .getJSONObject("data");
        assertEquals("2", order.getString("status"));
        assertEquals(1, order.getInt("istrial"));
    }

    @Test
    public void loverGrabsAQuickMatchFromTheHelperRow() throws Exception {
        registerAndLogin();
        // Here this phone is the lover, so its own profile is completed, and getPriors() reaching
        // 1 is awaited before the chat tab opens.
        completeProfile(AppDataHelper.getInstance().getToKen(), "Lily");
        final MainActivity main = openMain();
        waitFor(() -> AppDataHelper.getInstance().loverManager.getLoverInfoModel().getPriors() == 1);
        click(main, R.id.LinearLayout_MainActivity_tab0);
        // The customer's nickname becomes the "[Tom]" prefix of the helper row's last message.
        String customer = serverUser();
        serverCall(customer, "modprivateinfo", new JSONObject().put("nickname", "Tom"));
        serverCall(customer, "oneclicklove", new JSONObject().put("remarks", "聊聊旅行"));

        final ListView chats = main.findViewById(R.id.ListView_ChatListFragment_chatList);
        // row only sees rows the ListView has laid out, so this wait covers both the notice
        // arriving and the helper row being on screen.
        waitFor(() -> row(chats, R.id.TextView_ChatListItem_kklover, main.getString(R.string.lover_helper)) >= 0);
        int helper = row(chats, R.id.TextView_ChatListItem_kklover, main.getString(R.string.lover_helper));
        assertEquals("[Tom]发来了一条速配聊天:聊聊旅行", text(chats.getChildAt(helper), R.id.TextView_ChatListItem_lastChatHistory));
        // performItemClick takes the adapter position, which is the child index plus the first
        // visible position.
        chats.performItemClick(chats.getChildAt(helper), chats.getFirstVisiblePosition() + helper, 0);
        LXSystemMessageActivity notices = start(LXSystemMessageActivity.class, nextStarted());
        final ListView rows = notices.findViewById(R.id.system_list);
        waitFor(() -> row(rows, R.id.test, "[Tom]发来了一条速配聊天:聊聊旅行 点此抢单") >= 0);
        click(rows.getChildAt(row(rows, R.id.test, "[Tom]发来了一条速配聊天:聊聊旅行 点此抢单")), R.id.test);

        final LXLoverMatchActivity match = start(LXLoverMatchActivity.class, nextStarted());
        final ListView requests = match.findViewById(R.id.order_list);
        // Opened from the notice, the match screen shows its grab layout rather than the request
        // form.
        assertTrue(match.findViewById(R.id.get_match_layout).isShown());
        waitFor(() -> row(requests, R.id.nickname_order, "Tom") >= 0);
        click(requests.getChildAt(row(requests, R.id.nickname_order, "Tom")), R.id.get_order_order);
        ChatListItem item = chatOpened();
        assertEquals("Tom", item.getOppositeNickName());
        // The accepted order is checked from the customer's side, proving the grab changed the
        // shared order.
        assertEquals("2", serverCall(customer, "chatitem", new JSONObject().put("orderid", item.getOrderid()))
                .getJSONObject("data").getString("status"));
    }

    @Test
    public void newPaidOrderAlertsTheLoverWhoAcceptsOrRefuses() throws Exception {
        registerAndLogin();
        // This phone's own token is passed to sell, so the logged-in user is the seller; the
        // returned item id is what each buyer buys.
        int item = sell(AppDataHelper.getInstance().getToKen(), "Lily", 300);
        openMain();
        // A phone has a default ringtone, which the alert plays.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        // The RINGTONE setting goes into Robolectric's settings provider so the default ringtone
        // resolves to this content URI.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        // Robolectric's media player needs media info registered for a data source before it can
        // play it; here the duration is 1000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), ringtone),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        String tom = buyer("Tom");
        String accepted = serverCall(tom, "buyservice", new JSONObject().put("item_id", item)).getJSONObject("data").getString("orderid");
        // The paid order arrives as a notice that starts NewOrderNotificationActivity; alert()
        // waits for that start.
        NewOrderNotificationActivity alert = alert();
        assertEquals("Tom", text(alert, R.id.user_nickname));
        click(alert, R.id.yes);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        start(ChatActivity.class, chat);
        // Acceptance is seen on the server through Tom's view of the order, which may change only
        // after the click's request returns.
        waitFor(() -> status(tom, accepted).equals("2"));

        String jim = buyer("Jim");
        String refused = serverCall(jim, "buyservice", new JSONObject().put("item_id", item)).getJSONObject("data").getString("orderid");
        final NewOrderNotificationActivity second = alert();
        assertEquals("Jim", text(second, R.id.user_nickname));
        click(second, R.id.no);
        // Refusing asks first; the dialog button showing the can_not_receive text confirms.
        clickInDialog(second.getString(R.string.can_not_receive));
        waitFor(second::isFinishing);
        assertEquals("拒聊成功", lastToast());
        // After refusing, Jim's wallet charge is back at the 1000 he recharged, so what he paid
        // for the item was returned.
        assertEquals("1", status(jim, refused));
        assertEquals(1000, serverCall(jim, "upinfo", new JSONObject()).getJSONObject("data").getJSONObject("my_wallet").getInt("charge"));
    }

    @Test
    public void reportedUserSeesTheReportAndAppeals() throws Exception {
        registerAndLogin();
        int me = AppDataHelper.getInstance().getUID();
        String other = serverUser();
        // My user id is used as the loverid, so the trial order links the other account to this
        // phone.
        String order = serverCall(other, "trialcharge", new JSONObject().put("loverid", me)).getJSONObject("data").getString("orderid");
        final MainActivity main = openMain();

        serverCall(other, "reportrecord", new JSONObject().put("orderid", order).put("report_type", "言语骚扰"));
        // The expected message embeds the order id returned by trialcharge, so it must be built
        // after that call.
        String report = "你在订单" + order + "中被对方举报：言语骚扰。请马上更正，如有异议可以申诉。";
        // dialogSays matches the dialog's message view exactly, so any change to the notice text
        // fails here.
        waitFor(() -> dialogSays(report));
        clickInDialog("申诉");
        waitFor(() -> dialogSays("已申诉，请等待人工审核结果。"));

        // The notice is kept among the system messages, the chat list's "-1" row.
        click(main, R.id.LinearLayout_MainActivity_tab0);
        final ListView chats = main.findViewById(R.id.ListView_ChatListFragment_chatList);
        waitFor(() -> row(chats, R.id.TextView_ChatListItem_kklover, main.getString(R.string.system_message_nickname)) >= 0);
        int system = row(chats, R.id.TextView_ChatListItem_kklover, main.getString(R.string.system_message_nickname));
        // The chat list row is opened with the same position arithmetic as the helper row above.
        chats.performItemClick(chats.getChildAt(system), chats.getFirstVisiblePosition() + system, 0);
        Intent next = nextStarted();
        // The system-messages row opens its screen with orderid "-1".
        assertEquals("-1", next.getStringExtra("orderid"));
        ListView rows = start(LXSystemMessageActivity.class, next).findViewById(R.id.system_list);
        assertTrue(row(rows, R.id.test, report) >= 0);
    }

    @Test
    public void orderLogShowsACancelledOrderAsCancelled() throws Exception {
        String lover = serverUser();
        // The lover sells before this phone registers; the phone then recharges 1000 and buys
        // through httpService.
        final int item = sell(lover, "Lily", 300);
        registerAndLogin();
        serverRecharge(AppDataHelper.getInstance().getToKen(), 1000);
        call(h -> AppDataHelper.getInstance().httpService.buyService(item, -1, h));
        // The lover's chat list holds only this one order, so its first entry gives the order id.
        String order = serverCall(lover, "chatlist", new JSONObject()).getJSONArray("data").getJSONObject(0).getString("orderid");
        // The lover cancels the order from her phone.
        serverCall(lover, "closeorder", new JSONObject().put("order_id", order));

        // MainActivity is built only after the cancel, so the order log loads the cancelled state.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.LinearLayout_MainActivity_tab3);
        click(main, R.id.record_LinearLayout);
        OrderLogActivity log = start(OrderLogActivity.class, nextStarted());
        final ListView list = log.findViewById(R.id.ListView_OrderLogActivity_listData);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("订单已取消，已退款", text(list.getChildAt(0), R.id.TextView_OrderLogItem_status));
        assertEquals("查看钱包", text(list.getChildAt(0), R.id.TextView_OrderLogItem_action));
        // Tapping the cancelled and refunded row opens the wallet rather than the chat.
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        assertEquals(UserWalletActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void updateCheckAnswersCurrentThenShowsTheNewerPublishedVersion() throws Exception {
        registerAndLogin();
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.LinearLayout_MainActivity_tab3);
        click(main, R.id.check_update_RelativeLayout);
        // Before anything newer is published, the check answers with the auto_no_update toast.
        waitFor(() -> main.getString(R.string.auto_no_update).equals(lastToast()));

        // publish returns the version published before, kept in was so it can be put back.
        JSONObject was = server.publish(new JSONObject().put("version_code", 2).put("version_name", "1.1")
                .put("update_log", "速配更快了").put("url", "http://www.company.example/download/lets-1.1.apk"));
        try {
            click(main, R.id.check_update_RelativeLayout);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog message is "最新版本：", the version_name, a blank line and then the
            // update_log.
            assertEquals("最新版本：1.1\n\n速配更快了", shadowOf(dialog).getMessage().toString());
            assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
            final Intent[] next = new Intent[1];
            // The download intent may be started after the click returns, so it is polled for.
            waitFor(() -> (next[0] = nextStarted()) != null);
            Intent download = next[0];
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://www.company.example/download/lets-1.1.apk", download.getDataString());
        } finally {
            // Putting back the earlier version keeps this server change from reaching later tests,
            // even when an assertion above fails.
            server.publish(was);
        }
    }

    // ---- helpers

    /** The main screen, logged in to the chat, where the app hears the server's notices. */
    private static MainActivity openMain() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Waiting for EMChatManager's current user ensures the chat login finished before a test
        // triggers a notice.
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        return main;
    }

    /** A new user with the nickname and 10 yuan recharged (a paid Ping++ charge); answers its token. */
    private static String buyer(String nickname) throws Exception {
        String token = serverUser();
        serverCall(token, "modprivateinfo", new JSONObject().put("nickname", nickname));
        // 1000 is recharged so the buyer can pay for the 300 item; the refusal check later expects
        // the charge back at this amount.
        serverRecharge(token, 1000);
        return token;
    }

    /** The quick-match request with the wish that the lover's phone lists, or null. */
    private static JSONObject request(String lover, String wish) throws Exception {
        // Only the first page of up to 20 requests is searched, so a request beyond it reads as
        // not yet listed.
        JSONArray list = serverCall(lover, "getDiDiLightnings", new JSONObject().put("didi_id", -1).put("count", 20).put("index", 1))
                .getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            // The wish must equal remarks exactly; the first matching request is returned.
            if (list.getJSONObject(i).getString("remarks").equals(wish)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The new-order alert the app opened. */
    private static NewOrderNotificationActivity alert() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        // The class is checked before building, so any other started screen fails the test instead
        // of being built as the alert.
        assertEquals(NewOrderNotificationActivity.class.getName(), next[0].getComponent().getClassName());
        return start(NewOrderNotificationActivity.class, next[0]);
    }

    /** The chat the app opened next, by its order. */
    private static ChatListItem chatOpened() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
        // The chat's order and opposite user arrive as the serializable "ChatListItem" extra.
        return (ChatListItem) next[0].getSerializableExtra("ChatListItem");
    }

    /** The index among the list's shown rows of the row whose view with the id shows the text, or -1. */
    private static int row(ListView list, int id, String shown) {
        // The index counts laid-out children, not adapter positions; callers add the first visible
        // position where one is needed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // Rows without a view of that id are skipped before their text is read.
            if (view != null && text(list.getChildAt(i), id).equals(shown)) {
                return i;
            }
        }
        return -1;
    }

    private static void click(View parent, int id) {
        // Asserting performClick's result fails the test when the view has no click listener.
        assertTrue(parent.findViewById(id).performClick());
    }

    private static boolean dialogSays(String message) {
        // The dialog must exist and still be showing, so a dismissed dialog with the same message
        // does not count.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.TextView_alertDialog_message));
    }
}
