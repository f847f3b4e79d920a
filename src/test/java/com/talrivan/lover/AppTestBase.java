package com.talrivan.lover;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivan.lover.activity.LXLoverMatchingActivity;
import com.talrivan.lover.activity.UserWalletRechargeActivity;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.LoverServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs in Robolectric against the stand-in server, started once on a
 * free port with lover.server pointing at it (before the app's classes read it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static int users;
    /** The in-process server, for a test acting as the other side; null when lover.server was given. */
    protected static LoverServer server;

    static {
        if (System.getProperty("lover.server") == null) {
            try {
                server = LoverServer.start(0);
                System.setProperty("lover.server", server.getUrl());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the app started last, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + view, view.performClick());
    }

    /**
     * The quick-match screen the intent opens, shown and sending its first request. Its radar turns for ever
     * and is cleared, as the looper would never rest; Robolectric's timer doesn't run by itself, so its first
     * tick comes at once, as the phone's clock gives it.
     */
    protected static LXLoverMatchingActivity startMatching(Intent next) throws Exception {
        assertEquals(LXLoverMatchingActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LXLoverMatchingActivity> matching = Robolectric.buildActivity(LXLoverMatchingActivity.class, next).create();
        matching.get().findViewById(R.id.roundProgressBar1_ll2).clearAnimation();
        matching.get().findViewById(R.id.wave1).clearAnimation();
        Field timer = LXLoverMatchingActivity.class.getDeclaredField("countDownTimer");
        timer.setAccessible(true);
        shadowOf((CountDownTimer) timer.get(matching.get())).invokeTick(60000);
        return matching.start().resume().visible().get();
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + users++) % 100000000);
    }

    /** The code the SMS gateway stand-in issued for the phone, read from the log. */
    protected static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SmsGateway");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.contains(phone)) {
                String msg = logs.get(i).msg;
                return msg.substring(msg.length() - 4);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** A request of the app's own code (HttpService, a manager) given the handler of its answer. */
    protected interface Request {
        void send(RequestHandler handler);
    }

    /** Sends the request through the app's own code and waits for its success. */
    protected static void call(Request request) throws Exception {
        final int[] code = new int[1];
        request.send(new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                code[0] = 200;
            }

            @Override
            public void onFailure(int errorCode) {
                code[0] = errorCode == 0 ? -1 : errorCode;
            }
        });
        waitFor(() -> code[0] != 0);
        assertEquals("request failed", 200, code[0]);
    }

    /** Registers a new user through the app's own HttpService, which keeps the login; returns the phone. */
    protected static String registerAndLogin() throws Exception {
        final String phone = newPhone();
        call(h -> AppDataHelper.getInstance().httpService.register(phone, "secret1", h));
        return phone;
    }

    /**
     * Sends one command straight to the stand-in server as the user with the token (null for none), for the
     * side of a job the app under test doesn't play; fails unless it answers 200, else answers its entry.
     */
    protected static JSONObject serverCall(String token, String command, JSONObject params) throws Exception {
        JSONObject body = new JSONObject().put("token", token)
                .put("request", new JSONArray().put(new JSONObject().put("if", command).put("params", params)));
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("lover.server") + "v5/service/").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            JSONObject entry = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("response").getJSONObject(0);
            assertEquals(command + " answered " + entry, 200, entry.getInt("code"));
            return entry;
        }
    }

    /** A user registered straight on the server; answers its token. */
    protected static String serverUser() throws Exception {
        return serverCall(null, "ng_register", new JSONObject().put("username", newPhone()).put("passwd", "secret1"))
                .getString("token");
    }

    /**
     * Adds the fen to the logged-in user's recharged money: the app creates the Ping++ charge, and the test,
     * not the payment stand-in (which answers unpaid), reports it paid.
     */
    protected static void recharge(final int fen) throws Exception {
        call(h -> AppDataHelper.getInstance().httpService.createPingxx(UserWalletRechargeActivity.ALIPAY, -1, fen, "127.0.0.1", h));
        serverCall(AppDataHelper.getInstance().getToKen(), "completepingxx",
                new JSONObject().put("chargeid", AppDataHelper.getInstance().walletManager.pingXXModel.getChargeId()));
    }

    /** The user of the token recharges the fen from its own phone (a Ping++ charge the test reports paid). */
    protected static void serverRecharge(String token, int fen) throws Exception {
        String charge = serverCall(token, "createpingxx", new JSONObject().put("channel", 1).put("order_id", -1)
                .put("amount", fen).put("client_ip", "127.0.0.1")).getJSONObject("data").getString("id");
        serverCall(token, "completepingxx", new JSONObject().put("chargeid", charge));
    }

    /** The user fills the profile enough (75 %) to be offered quick-match requests. */
    protected static void completeProfile(String token, String nickname) throws Exception {
        serverCall(token, "modprivateinfo", new JSONObject().put("nickname", nickname).put("gender", 1).put("birthday", "1995-3-2")
                .put("avatar", "img/avatar.png").put("location", "上海").put("job", "教师").put("sign", "你好")
                .put("interests", "[{\"listname\":\"hobbies\",\"listdata\":[{\"name\":\"电影\"}]}]")
                .put("audio_url", "img/voice.amr").put("audio_sec", 5).put("remarks", "喜欢聊天"));
        serverCall(token, "addloverimage", new JSONObject().put("image_list", new JSONArray().put(new JSONObject().put("url", "img/photo.png"))));
    }

    /** The user sells 15 minutes of chat for the fen; answers the item's id. */
    protected static int sell(String token, String nickname, int fen) throws Exception {
        serverCall(token, "modprivateinfo", new JSONObject().put("nickname", nickname).put("charge_status", 1));
        serverCall(token, "addchargeitem", new JSONObject().put("charges", new JSONArray()
                .put(new JSONObject().put("time_unit", "m").put("unit_count", 15).put("price", fen))));
        return serverCall(token, "getprivateinfo", new JSONObject()).getJSONObject("data").getJSONArray("charges")
                .getJSONObject(0).getInt("item_id");
    }

    protected static String status(String token, String order) throws Exception {
        return serverCall(token, "chatitem", new JSONObject().put("orderid", order)).getJSONObject("data").getString("status");
    }

    /** Clicks the shown view with this text in the dialog opened last (an action sheet row, a dialog button). */
    protected static void clickInDialog(String text) {
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no " + text + " in the dialog", view != null && view.performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** The shown view with this text in the view, or null. */
    protected static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
