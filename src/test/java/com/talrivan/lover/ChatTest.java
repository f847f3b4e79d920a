package com.talrivan.lover;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.talrivan.lover.activity.ChatActivity;
import com.talrivan.lover.activity.LXLoverMatchActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.UserWalletRechargeActivity;
import com.talrivan.lover.activity.ViewBigImageActivity;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.OrderModel;
import com.talrivan.lover.model.conn.RequestItem;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;
import com.talrivan.lover.utils.chat.classes.LXChatDB;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat between a buyer and a lover, ending it from the menu, gifts, report and blacklist, the chat list. */
public class ChatTest extends AppTestBase {
    /** The chat sessions of the lovers (their phones) by chat name. */
    private final Map<String, EMChatManager> lovers = new HashMap<String, EMChatManager>();
    /** The lovers' server tokens by chat name. */
    private final Map<String, String> loverTokens = new HashMap<String, String>();
    private ActivityController<MainActivity> main;

    @Test
    public void textMessageGoesOutAndStartsTheChat() throws Exception {
        final ChatListItem item = trialChat();
        final ChatActivity chat = openChat(item);

        ((EditText) chat.findViewById(R.id.EditText_ChatActivity_chatText)).setText("hello there");
        click(chat, R.id.Button_ChatActivity_sendMsg);

        waitFor(() -> received(lovers.get(item.getOppositeU()), AppDataHelper.getInstance().getEasemobUserName()).contains("hello there"));
        assertTrue(rowTexts(chat).contains("hello there"));
        // The buyer's first message of a trial order starts it on the server (chatstart): status 2.
        waitFor(() -> "2".equals(app().chatManager.get(item.getOrderid()).getStatus()));
    }

    @Test
    public void messageFromTheLoverShowsInTheChatAndInTheChatList() throws Exception {
        ChatListItem item = trialChat();
        main.pause().stop();
        ActivityController<ChatActivity> controller = chatController(item);
        final ChatActivity chat = controller.get();

        loverSends(item, "hi, I am here");
        waitFor(() -> rowTexts(chat).contains("hi, I am here"));

        // Back on the chat list the row's digest is the text; a picture shows as [图片].
        controller.pause().stop().destroy();
        main.restart().resume();
        waitFor(() -> digests().contains("hi, I am here"));
        loverSendsPicture(item);
        waitFor(() -> digests().contains("[图片]"));
    }

    @Test
    public void pictureThatCannotBeFetchedStillShowsInTheChat() throws Exception {
        ChatListItem item = trialChat();
        ChatActivity chat = openChat(item);
        // The picture is gone from the chat service before the buyer's app fetches it.
        EMMessage picture = loverSendsPicture(item);
        assertTrue(new File(URI.create(((FileMessageBody) picture.getBody()).getRemoteUrl())).delete());

        final ListView list = (ListView) chat.findViewById(R.id.ListView_ChatActivity_chat);
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.iv_sendPicture) != null);
        // Tapped, it opens full screen, where its page stands though the picture can't be shown.
        list.getChildAt(0).findViewById(R.id.iv_sendPicture).performClick();
        final ViewPager pager = (ViewPager) start(ViewBigImageActivity.class, nextStarted()).findViewById(R.id.guidePages);
        waitFor(() -> pager.getChildCount() == 1);
    }

    @Test
    public void videoFromTheLoverIsFetchedAndPlaysFromItsFile() throws Exception {
        ChatListItem item = trialChat();
        ChatActivity chat = openChat(item);
        File file = File.createTempFile("video", ".mp4");
        LXMessage video = LXMessage.createVideoMessage(item.getOrderid(), item.getOppositeU(), AppDataHelper.getInstance().getEasemobUserName(),
                "Lover", -1, 99, System.currentTimeMillis(), null, file.getPath(), file.getName(), "", file.length(), "", "", "3");
        lovers.get(item.getOppositeU()).sendMessage(LXMessage.changeToEMMessage(video), null);

        final ListView list = (ListView) chat.findViewById(R.id.ListView_ChatActivity_chat);
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.chatting_status_btn) != null);
        list.getChildAt(0).findViewById(R.id.chatting_status_btn).performClick();
        final Intent[] play = new Intent[1];
        waitFor(() -> (play[0] = nextStarted()) != null);
        assertEquals("file", play[0].getData().getScheme());
        assertTrue(new File(play[0].getData().getPath()).exists());
    }

    @Test
    public void emojiGoesInAsItsCodeAndDeleteTakesTheWholeCode() throws Exception {
        ChatActivity chat = openChat(trialChat());
        EditText input = (EditText) chat.findViewById(R.id.EditText_ChatActivity_chatText);
        input.setText("ab");
        input.setSelection(2);
        click(chat, R.id.Button_ChatActivity_addEmotion);
        final ViewPager pages = (ViewPager) chat.findViewById(R.id.ViewPager_ChatActivity_expression);
        waitFor(() -> pages.getChildCount() > 0);
        GridView grid = (GridView) pages.getChildAt(0).findViewById(R.id.gridview);

        grid.performItemClick(null, 0, 0);
        assertEquals("ab[smile01]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertEquals("ab", input.getText().toString());
    }

    @Test
    public void blockedSendOfTheBuyerGoesToAddTime() throws Exception {
        final ChatListItem item = trialChat();
        // The buyer ends the order before it started: it may no longer send (status 9).
        final boolean[] closed = new boolean[1];
        app().orderManager.closeorder(Integer.parseInt(item.getOrderid()), 0, new ViewCallBack() {
            @Override
            public void onSuccess() {
                closed[0] = true;
            }

            @Override
            public void onFailure(String reason) {
                throw new AssertionError("closeorder failed " + reason);
            }
        });
        waitFor(() -> closed[0]);
        updateItem(item.getOrderid());
        ChatActivity chat = openChat(app().chatManager.get(item.getOrderid()));

        ((EditText) chat.findViewById(R.id.EditText_ChatActivity_chatText)).setText("still there?");
        click(chat, R.id.Button_ChatActivity_sendMsg);

        // Add time: the lover takes no money, so a new trial order is placed with her.
        waitFor(() -> newOrderWith(item));
        assertTrue(rowTexts(chat).isEmpty());
        assertTrue(received(lovers.get(item.getOppositeU()), AppDataHelper.getInstance().getEasemobUserName()).isEmpty());
        assertEquals("still there?", text(chat, R.id.EditText_ChatActivity_chatText));
    }

    @Test
    public void chatListShowsTheChatWithTheLatestMessageFirst() throws Exception {
        List<ChatListItem> items = trialChats(2);
        // Sent while the buyer's app is closed: they come in together when it logs in to the chat.
        loverSends(items.get(0), "a1");
        loverSends(items.get(1), "b1");
        loverSends(items.get(0), "a2");
        openMain();
        waitFor(() -> digests().equals(Arrays.asList("a2", "b1")));

        loverSends(items.get(1), "b2");
        waitFor(() -> digests().equals(Arrays.asList("b2", "a2")));
    }

    @Test
    public void longPressRefuseDeletesTheMessage() throws Exception {
        ChatListItem item = trialChat();
        final ChatActivity chat = openChat(item);
        loverSends(item, "delete me");
        loverSends(item, "keep me");
        waitFor(() -> rowTexts(chat).contains("keep me"));

        row(chat, "delete me").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        // The row leaves the open chat at once.
        waitFor(() -> !rowTexts(chat).contains("delete me"));

        // deletemsg answered, and the message is gone from the chat when it is opened again.
        waitFor(() -> ShadowLog.getLogsForTag(Constant.TAG).stream().anyMatch(l -> l.msg.contains("删除消息的请求返回成功")));
        final ChatActivity again = openChat(item);
        waitFor(() -> rowTexts(again).contains("keep me"));
        assertFalse(rowTexts(again).contains("delete me"));
    }

    @Test
    public void clearingTheHistoryOfAChatWithoutMessagesKeepsItOpen() throws Exception {
        ChatActivity chat = openChat(trialChat());

        menu(chat, R.id.clear_all_history);
        clickInDialog("清除");

        assertFalse(chat.isFinishing());
        assertTrue(rowTexts(chat).isEmpty());
    }

    @Test
    public void chatDatabaseOfVersion2IsUpgradedAndKeepsItsMessages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.deleteDatabase("kkloverchat.db");
        SQLiteDatabase old = context.openOrCreateDatabase("kkloverchat.db", 0, null);
        old.execSQL("CREATE TABLE table_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT, orderid TEXT,"
                + " fromchatusername TEXT, tochatusername TEXT, senderNickname TEXT, type INTEGER, direct INTEGER, status INTEGER,"
                + " action TEXT, messagetext TEXT, filepath TEXT, filename TEXT, fileurl TEXT, thumbnailpath TEXT, thumbnailurl TEXT,"
                + " filesize INTEGER, messagetime INTEGER, isreaded INTEGER, username TEXT)");
        old.execSQL("INSERT INTO table_msg (messageid, orderid, type, messagetext, username) VALUES ('m1', '7', 10, 'before', 'me')");
        old.setVersion(2);
        old.close();

        AppDataHelper.getInstance().saveEasemobUserName("me");
        LXChatDB db = new LXChatDB(context);
        db.saveOrUpdateMessage(LXMessage.createTextMessage("7", "me", "her", "Me", -1, 1, 2, "m2", "after"));
        List<String> texts = new ArrayList<String>();
        for (LXMessage message : db.loadMessageHistoryByOrderId("7", 0, LXConversation.PAGE_SIZE)) {
            texts.add(message.getMessageText());
        }
        assertEquals(Arrays.asList("after", "before"), texts);
    }

    @Test
    public void quickMatchOfACouponHolderUsesACouponAndLeavesTheWallet() throws Exception {
        registerAndLogin();
        final String token = AppDataHelper.getInstance().getToKen();
        recharge(500);
        String lover = serverUser();
        completeProfile(lover, "Kay");

        final LXLoverMatchActivity start = start(LXLoverMatchActivity.class);
        waitFor(() -> text(start, R.id.text_below_btn).equals("本次速配需消耗:1张试聊劵"));
        click(start, R.id.begin_match);
        startMatching(nextStarted());
        final JSONArray[] asked = new JSONArray[1];
        waitFor(() -> (asked[0] = serverCall(lover, "getDiDiLightnings", new JSONObject()).getJSONArray("data")).length() > 0);
        assertEquals(0, asked[0].getJSONObject(0).getInt("type"));
        serverCall(lover, "acceptoneclicklove", new JSONObject().put("oneclickid", asked[0].getJSONObject(0).getInt("didi_id")));

        JSONObject after = serverCall(token, "upinfo", new JSONObject()).getJSONObject("data");
        assertEquals(2, after.getInt("user_trial_num"));
        assertEquals(500, after.getJSONObject("my_wallet").getInt("charge"));
    }

    @Test
    public void giftsReachTheLoverInOrderAndAShortBalanceOpensTheRecharge() throws Exception {
        final ChatListItem item = trialChats(1).get(0);
        // The buyer recharges 7 yuan; the test, not the payment stand-in, reports it paid.
        recharge(700);
        openMain();
        waitFor(() -> AppDataHelper.getInstance().walletManager.getWalletModel().getTotal() == 700);
        final ChatActivity chat = openChat(item);
        final EMChatManager lover = lovers.get(item.getOppositeU());
        final String buyer = AppDataHelper.getInstance().getEasemobUserName();

        assertEquals("余额:￥7", text(giftDialog(chat), R.id.wallet_left));
        sendGift(0);
        waitFor(() -> giftsReceived(lover, buyer).equals(Arrays.asList("玫瑰")));
        assertEquals("余额:￥6", text(giftDialog(chat), R.id.wallet_left));
        sendGift(1);
        waitFor(() -> giftsReceived(lover, buyer).equals(Arrays.asList("玫瑰", "巧克力")));
        assertEquals(Arrays.asList("玫瑰", "巧克力"), rowTexts(chat, R.id.name_gift));
        // The server keeps both for the lover to exchange.
        JSONArray kept = serverCall(loverTokens.get(item.getOppositeU()), "giftstoexchange", new JSONObject()).getJSONArray("data");
        assertEquals(2, kept.length());
        assertEquals("玫瑰", kept.getJSONObject(0).getString("title"));
        assertEquals("巧克力", kept.getJSONObject(1).getString("title"));

        // The ring costs 20 yuan, 19 more than is left: the recharge opens for the difference.
        assertEquals("余额:￥1", text(giftDialog(chat), R.id.wallet_left));
        sendGift(2);
        Intent next = nextStarted();
        assertEquals(UserWalletRechargeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1900, next.getIntExtra("needToPay", 0));
    }

    @Test
    public void reportAndBlacklistFromTheChatMenu() throws Exception {
        ChatListItem item = trialChat();
        final ChatActivity chat = openChat(item);
        String lover = loverTokens.get(item.getOppositeU());

        menu(chat, R.id.report);
        clickInDialog(chat.getString(R.string.report_msg_2));
        waitFor(() -> chat.getString(R.string.report_complete_txt).equals(dialogMessage()));
        // The reported lover's phone can answer the report on this order (the server answers 404 without one).
        serverCall(lover, "reportresponse", new JSONObject().put("order_id", item.getOrderid()).put("user_response", 1));

        menu(chat, R.id.add_to_blacklist);
        clickInDialog(chat.getString(R.string.blacklist));
        waitFor(() -> "已将对方拉黑!".equals(lastToast()));
        int loverId = serverCall(lover, "getprivateinfo", new JSONObject()).getJSONObject("data").getInt("id");
        JSONArray blacklist = serverCall(AppDataHelper.getInstance().getToKen(), "getallblacklist", new JSONObject()).getJSONArray("data");
        assertEquals(1, blacklist.length());
        assertEquals(loverId, blacklist.getJSONObject(0).getInt("uid"));
    }

    @Test
    public void givingUpEndingAndRefundingAnOrderFromTheChatMenu() throws Exception {
        // The app's user and Lily both sell 15 minutes for 12.5 yuan. Lily buys the user's (a sold order,
        // type "1"); the user buys Lily's and asks Kay for a free trial (type "0"), and both chats start.
        registerAndLogin();
        String me = AppDataHelper.getInstance().getToKen();
        int mine = sell(me, "Lucy", 1250);
        String lily = serverUser();
        int hers = sell(lily, "Lily", 1250);
        serverRecharge(lily, 1250);
        String sold = String.valueOf(serverCall(lily, "buyservice", new JSONObject().put("item_id", mine)).getJSONObject("data").getInt("orderid"));
        recharge(1250);
        String bought = String.valueOf(serverCall(me, "buyservice", new JSONObject().put("item_id", hers)).getJSONObject("data").getInt("orderid"));
        String kay = serverUser();
        int kayId = serverCall(kay, "getprivateinfo", new JSONObject()).getJSONObject("data").getInt("id");
        String trial = String.valueOf(serverCall(me, "trialcharge", new JSONObject().put("loverid", kayId)).getJSONObject("data").getInt("orderid"));
        serverCall(lily, "chatstart", new JSONObject().put("order_id", bought));
        serverCall(kay, "chatstart", new JSONObject().put("order_id", trial));
        openMain();

        // The seller gives the order up, after confirming: it is cancelled and Lily has her money back.
        menu(chatFromList(sold), R.id.give_up_order);
        assertEquals("退单将立即结束聊天（全额退款）\n确认退单吗？", dialogMessage());
        clickInDialog("确定");
        waitFor(() -> status(me, sold).equals("9"));
        assertEquals(1250, serverCall(lily, "upinfo", new JSONObject()).getJSONObject("data").getJSONObject("my_wallet").getInt("charge"));

        // The free trial's sheet has no refund; ending it early ends the chat, to be rated.
        menu(chatFromList(trial), R.id.end_conversation);
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请退款"));
        clickInDialog("提前结束聊天");
        waitFor(() -> status(me, trial).equals("3"));

        // The paid chat's sheet offers the refund, which asks Lily for it.
        menu(chatFromList(bought), R.id.end_conversation);
        clickInDialog("申请退款");
        waitFor(() -> status(me, bought).equals("5"));
    }

    @Test
    public void addedTimeOfAReopenedDialogStartsFromZero() throws Exception {
        // Lily buys the user's 15 minutes; the user, her lover, gives her more time.
        registerAndLogin();
        String me = AppDataHelper.getInstance().getToKen();
        int mine = sell(me, "Lucy", 1250);
        String lily = serverUser();
        serverRecharge(lily, 1250);
        String sold = String.valueOf(serverCall(lily, "buyservice", new JSONObject().put("item_id", mine)).getJSONObject("data").getInt("orderid"));
        openMain();
        ChatActivity chat = chatFromList(sold);

        // A day is chosen, then the dialog is left with Back; the next one adds only its hour.
        menu(chat, R.id.add_time);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.day_add_time).performClick());
        ShadowDialog.getLatestDialog().onBackPressed();
        menu(chat, R.id.add_time);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.hour_add_time).performClick());
        assertTrue(dialog.findViewById(R.id.ok).performClick());
        waitFor(() -> !dialog.isShowing());
        assertEquals("75", serverCall(me, "chatitem", new JSONObject().put("orderid", sold)).getJSONObject("data").getString("time_amount"));
    }

    // ---- helpers

    private static KKLoverApplication app() {
        return KKLoverApplication.getInstannce();
    }

    /** A lover and a buyer with a trial order between them; the buyer's app on the main screen. */
    private ChatListItem trialChat() throws Exception {
        ChatListItem item = trialChats(1).get(0);
        openMain();
        return item;
    }

    /**
     * Lovers and a buyer, logged in to the app, with a trial order with each (trialcharge, then
     * chatitem), newest last; each lover is logged in to a chat session of her own (her phone).
     */
    private List<ChatListItem> trialChats(int count) throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        List<String> passwords = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            registerAndLogin();
            loverTokens.put(AppDataHelper.getInstance().getEasemobUserName(), AppDataHelper.getInstance().getToKen());
            ids.add(AppDataHelper.getInstance().getUID());
            names.add(AppDataHelper.getInstance().getEasemobUserName());
            passwords.add(AppDataHelper.getInstance().getEasemobPassWord());
        }
        registerAndLogin();

        List<ChatListItem> items = new ArrayList<ChatListItem>();
        for (int id : ids) {
            final Object[] result = new Object[1];
            app().orderManager.startConnUseOldInterface(app().orderManager.trialcharge(id), new ViewCallBack() {
                @Override
                public void onSuccess(Object ob) {
                    result[0] = ob;
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(String reason) {
                    throw new AssertionError("trialcharge failed " + reason);
                }
            });
            waitFor(() -> result[0] != null);
            String orderid = String.valueOf(((OrderModel) ((RequestItem) result[0]).getModel()).getOrderId());
            updateItem(orderid);
            items.add(app().chatManager.get(orderid));
        }

        for (int i = 0; i < count; i++) {
            EMChatManager session = new EMChatManager();
            session.login(names.get(i), passwords.get(i), null);
            lovers.put(names.get(i), session);
        }
        waitFor(() -> lovers.values().stream().allMatch(l -> l.getCurrentUser() != null));
        return items;
    }

    /** The main screen, which logs the buyer in to the chat. */
    private void openMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
    }

    private static void updateItem(String orderid) throws Exception {
        final boolean[] done = new boolean[1];
        app().chatManager.updateItem(orderid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(String reason) {
                throw new AssertionError("chatitem failed " + reason);
            }
        });
        waitFor(() -> done[0]);
    }

    private static ChatActivity openChat(ChatListItem item) {
        return chatController(item).get();
    }

    private static ActivityController<ChatActivity> chatController(ChatListItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("ChatListItem", item);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** The lover's app sends a picture of the order to the buyer; answers the message sent. */
    private EMMessage loverSendsPicture(ChatListItem item) throws Exception {
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        LXMessage message = LXMessage.createImageMessage(item.getOrderid(), item.getOppositeU(), AppDataHelper.getInstance().getEasemobUserName(),
                "Lover", -1, 99, System.currentTimeMillis(), null, file.getPath(), file.getName(), "", file.length(), "");
        EMMessage sent = LXMessage.changeToEMMessage(message);
        lovers.get(item.getOppositeU()).sendMessage(sent, null);
        return sent;
    }

    /** Taps the row of the order in the main screen's chat list and opens the chat it starts. */
    private ChatActivity chatFromList(String orderid) throws Exception {
        final ListView list = (ListView) main.get().findViewById(R.id.ListView_ChatListFragment_chatList);
        final int[] position = {-1};
        waitFor(() -> {
            for (position[0] = list.getFirstVisiblePosition(); position[0] <= list.getLastVisiblePosition(); position[0]++) {
                Object item = list.getItemAtPosition(position[0]);
                if (item instanceof ChatListItem && ((ChatListItem) item).getOrderid().equals(orderid)) {
                    return true;
                }
            }
            return false;
        });
        list.performItemClick(list.getChildAt(position[0] - list.getFirstVisiblePosition()), position[0], 0);
        return start(ChatActivity.class, nextStarted());
    }

    /** The buyer's chat list (chatlist) holds another order with the same lover, waiting to start. */
    private static boolean newOrderWith(ChatListItem item) throws Exception {
        call(h -> app().chatManager.loadLatest(h));
        for (ChatListItem other : app().chatManager.chatList) {
            if (!other.getOrderid().equals(item.getOrderid()) && other.getOppositeU().equals(item.getOppositeU())
                    && other.getStatus().equals("0")) {
                return true;
            }
        }
        return false;
    }

    /** The digests shown in the rows of the main screen's chat list. */
    private List<String> digests() {
        ListView list = (ListView) main.get().findViewById(R.id.ListView_ChatListFragment_chatList);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.TextView_ChatListItem_lastChatHistory);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The lover's app sends a text of the order to the buyer. */
    private void loverSends(ChatListItem item, String text) throws Exception {
        // Each message has a time of its own.
        Thread.sleep(2);
        LXMessage message = LXMessage.createTextMessage(item.getOrderid(), item.getOppositeU(), AppDataHelper.getInstance().getEasemobUserName(),
                "Lover", -1, 99, System.currentTimeMillis(), null, text);
        lovers.get(item.getOppositeU()).sendMessage(LXMessage.changeToEMMessage(message), null);
    }

    private static List<String> received(EMChatManager session, String from) {
        List<String> texts = new ArrayList<String>();
        for (EMMessage message : session.getConversation(from).getAllMessages()) {
            // The server's notices of the order (with an action) are not the buyer's messages.
            if (message.getBody() instanceof TextMessageBody && message.getStringAttribute("action", "").isEmpty()) {
                texts.add(((TextMessageBody) message.getBody()).getMessage());
            }
        }
        return texts;
    }

    /** Opens the chat's gift dialog. */
    private static View giftDialog(ChatActivity chat) {
        click(chat, R.id.send_gift);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the send button of the gift at the position in the open gift dialog. */
    private static void sendGift(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_list);
        assertTrue(list.getAdapter().getView(position, null, list).findViewById(R.id.btn_send_gift).performClick());
    }

    /** The titles of the gifts the session got from the user, in the order they came. */
    private static List<String> giftsReceived(EMChatManager session, String from) {
        List<String> titles = new ArrayList<String>();
        for (EMMessage message : session.getConversation(from).getAllMessages()) {
            String title = message.getStringAttribute("gifttitle", null);
            if (title != null) {
                titles.add(title);
            }
        }
        return titles;
    }

    /** Opens the chat's title-bar menu and taps its row. */
    private static void menu(ChatActivity chat, int row) {
        click(chat, R.id.Button_titlebar_rightBtn);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(row).performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** The message of the app's dialog shown last, or null for another dialog. */
    private static String dialogMessage() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView_alertDialog_message);
        return message == null ? null : message.getText().toString();
    }

    private static View row(ChatActivity chat, String text) {
        ListView list = (ListView) chat.findViewById(R.id.ListView_ChatActivity_chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (view != null && view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The message texts shown in the chat's list. */
    private static List<String> rowTexts(ChatActivity chat) {
        return rowTexts(chat, R.id.tv_chatcontent);
    }

    /** The texts of the view with the id in the rows shown in the chat's list (gift names: name_gift). */
    private static List<String> rowTexts(ChatActivity chat, int id) {
        ListView list = (ListView) chat.findViewById(R.id.ListView_ChatActivity_chat);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
