/*
 * Robolectric tests that drive the account screens the way a user would: they type into views,
 * click, answer dialogs and feed activity results, then wait with waitFor for the server's
 * replies. Each test checks the screen (toasts, the next started intent, result codes) and,
 * through serverCall, what the server now keeps. Most start from registerAndLogin, and helpers
 * such as newPhone, smsCode and serverUser supply numbers, codes and other users. Some tests
 * refresh the application or finish activities, because the activity list and settings belong to
 * the whole process.
 */
package com.talrivan.lover;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talrivan.lover.activity.AppStartActivity;
import com.talrivan.lover.activity.BlackListActivity;
import com.talrivan.lover.activity.CustomFeedBackActivity;
import com.talrivan.lover.activity.GuestProfileEditSimpleActivity;
import com.talrivan.lover.activity.LXSelectAvatarActivity;
import com.talrivan.lover.activity.LXSystemMessageActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.SplashActivity;
import com.talrivan.lover.activity.UserLoginActivity;
import com.talrivan.lover.activity.UserPasswordResetActivity;
import com.talrivan.lover.activity.UserPasswordUpdateActivity;
import com.talrivan.lover.activity.UserRegisterActivity;
import com.talrivan.lover.activity.UserSettingsActivity;
import com.talrivan.lover.receiver.PushReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: register with a phone number, log in (also with WeChat or QQ), reset or change the password, bind a
 * phone, complete the profile, the settings (notifications, blacklist), feedback, pushes, log out.
 */
public class AccountTest extends AppTestBase {

    /**
     * Sets the text directly, with no key events, so input filters run but no keyboard is
     * involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The MD5 hex digest the server keeps of a password. */
    private static String md5(String password) throws Exception {
        // Signum 1 reads the digest as positive, and %032x pads the leading zeros BigInteger
        // drops: a digest starting 0x0f would otherwise print 31 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))));
    }

    /** The texts of the view with the id in the shown rows of the list. */
    private static List<String> rowTexts(ListView list, int id) {
        // Covers only the rows currently laid out as children, so rows scrolled off screen are not
        // listed.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** Getui hands a pass-through payload to the app's receiver. */
    private static void push(String payload) {
        // Sends an explicit broadcast to PushReceiver with action 10001 and the payload bytes,
        // then idles the main looper so the receiver has run before push returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), PushReceiver.class)
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        shadowOf(getMainLooper()).idle();
    }

    /** The logged-in user's profile as the server keeps it. */
    private static JSONObject myInfo() throws Exception {
        return serverCall(AppDataHelper.getInstance().getToKen(), "getprivateinfo", new JSONObject()).getJSONObject("data");
    }

    @Test
    public void registerWithPhoneNumber() throws Exception {
        // The start screen is opened first so the test can check that registering finishes it.
        AppStartActivity appStart = start(AppStartActivity.class);
        final UserRegisterActivity activity = start(UserRegisterActivity.class);
        String phone = newPhone();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(phone);
        // One button moves through three steps (phone, code, password), and each wait is for the
        // next step's section to appear.
        click(activity, R.id.register_register);
        waitFor(() -> activity.findViewById(R.id.llVerifyCode).isShown());

        ((EditText) activity.findViewById(R.id.verification_code)).setText(smsCode(phone));
        click(activity, R.id.register_register);
        waitFor(() -> activity.findViewById(R.id.llPassword).isShown());

        ((EditText) activity.findViewById(R.id.password)).setText("secret1");
        click(activity, R.id.register_register);
        waitFor(activity::isFinishing);
        Intent next = nextStarted();
        assertEquals(GuestProfileEditSimpleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, AppDataHelper.getInstance().getUserPhone());
        assertTrue(AppDataHelper.getInstance().isLogin());
        // The start screen under it is closed through the activity manager.
        assertTrue(appStart.isFinishing());
    }

    @Test
    public void invalidPhoneNumberOrWrongCodeStays() throws Exception {
        final UserRegisterActivity activity = start(UserRegisterActivity.class);
        // Rejected without waiting for the server: a single idle of the main looper is enough for
        // the toast.
        type(activity, R.id.phone_number, "2391234567");
        click(activity, R.id.register_register);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wrong_phone_number), lastToast());
        assertTrue(activity.findViewById(R.id.phone_number).isShown());

        String phone = newPhone();
        type(activity, R.id.phone_number, phone);
        click(activity, R.id.register_register);
        waitFor(() -> activity.findViewById(R.id.llVerifyCode).isShown());
        // One more than the real four-digit code, wrapped to stay four digits: 9999 gives 0000, so
        // it always differs.
        String wrong = String.format("%04d", (Integer.parseInt(smsCode(phone)) + 1) % 10000);
        type(activity, R.id.verification_code, wrong);
        click(activity, R.id.register_register);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.verificationcode_commit_error), lastToast());
        assertTrue(activity.findViewById(R.id.llVerifyCode).isShown());
        assertFalse(activity.findViewById(R.id.llPassword).isShown());
    }

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        // The later steps depend on registerAndLogin having set the password secret1.
        String phone = registerAndLogin();
        final UserLoginActivity activity = start(UserLoginActivity.class);
        type(activity, R.id.EditText_UserLoginActivity_phoneNumber, phone);
        type(activity, R.id.EditText_UserLoginActivity_password, "secret2");
        click(activity, R.id.Button_UserLoginActivity_login);
        // A wrong password leaves the login screen open with the toast.
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(activity.isFinishing());

        type(activity, R.id.EditText_UserLoginActivity_password, "secret1");
        click(activity, R.id.Button_UserLoginActivity_login);
        waitFor(activity::isFinishing);
        assertEquals(GuestProfileEditSimpleActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(phone, AppDataHelper.getInstance().getUserPhone());
        // The server holds the password as its MD5 hex digest, as the app sends it.
        serverCall("", "ng_login", new JSONObject().put("username", phone).put("passwd", md5("secret1")));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = registerAndLogin();
        final UserPasswordResetActivity activity = start(UserPasswordResetActivity.class);
        type(activity, R.id.phone_number, phone);
        click(activity, R.id.ok);
        waitFor(() -> activity.findViewById(R.id.LinearLayout_UserPasswordResetActivity_VerifyCode).isShown());
        type(activity, R.id.verification_code, smsCode(phone));
        click(activity, R.id.ok);
        waitFor(() -> activity.findViewById(R.id.LinearLayout_UserPasswordResetActivity_NewPassword).isShown());
        type(activity, R.id.password, "newpass1");
        click(activity, R.id.ok);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.reset_password_ok), lastToast());
        // The reset screen reports success to its caller with result code 3001.
        assertEquals(3001, shadowOf(activity).getResultCode());

        // Logging in with the new password shows the reset reached the server.
        final UserLoginActivity login = start(UserLoginActivity.class);
        type(login, R.id.EditText_UserLoginActivity_phoneNumber, phone);
        type(login, R.id.EditText_UserLoginActivity_password, "newpass1");
        click(login, R.id.Button_UserLoginActivity_login);
        waitFor(login::isFinishing);
    }

    @Test
    public void completeBasicProfile() throws Exception {
        registerAndLogin();
        final GuestProfileEditSimpleActivity activity = start(GuestProfileEditSimpleActivity.class);
        // A small red PNG in the cache dir is the image the album pick returns.
        File picture = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Avatar: album, then the crop screen's answer, then the upload.
        click(activity, R.id.ImageView_GuestProfileEditSimple_SelectAvatar);
        clickInDialog(activity.getString(R.string.album));
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result carries the file URI, which the screen passes to the crop screen as its
        // path extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = nextStarted();
        assertEquals(LXSelectAvatarActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("path"));
        // The crop screen's result path starts the upload; the wait ends when the lover info model
        // holds an avatar URL.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("result_path", picture.getPath()));
        waitFor(() -> !android.text.TextUtils.isEmpty(AppDataHelper.getInstance().loverManager.getLoverInfoModel().getAvatar()));
        String avatar = AppDataHelper.getInstance().loverManager.getLoverInfoModel().getAvatar();
        // The upload must land under files/ on the server set by the lover.server property and be
        // fetchable there with HTTP 200.
        assertTrue(avatar, avatar.startsWith(System.getProperty("lover.server") + "files/"));
        HttpURLConnection served = (HttpURLConnection) new URL(avatar).openConnection();
        assertEquals(200, served.getResponseCode());
        served.disconnect();

        type(activity, R.id.EditText_GuestProfileEditSimple_Nickname, "Mei");
        click(activity, R.id.gender_text);
        clickInDialog(activity.getString(R.string.female));
        click(activity, R.id.birthday_text);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May, which the server keeps as 1995-5-20.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        click(activity, R.id.Button_GuestProfileEditSimple_Confirm);
        // Confirming opens a dialog whose OK button submits the profile.
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_alertdialog_OK).performClick();
        waitFor(activity::isFinishing);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After a first profile the main screen is told the user is new.
        assertTrue(next.getBooleanExtra("newuser", false));

        JSONObject saved = serverCall(AppDataHelper.getInstance().getToKen(), "getprivateinfo", new JSONObject()).getJSONObject("data");
        assertEquals("Mei", saved.getString("nickname"));
        // The female choice is kept as gender 1.
        assertEquals(1, saved.getInt("gender"));
        assertEquals("1995-5-20", saved.getString("birthday"));
        assertEquals(avatar, saved.getString("avatar"));
    }

    @Test
    public void logout() throws Exception {
        registerAndLogin();
        UserSettingsActivity settings = start(UserSettingsActivity.class);
        click(settings, R.id.logout);
        // Clicks the confirming button of the logout dialog by its label.
        clickInDialog("注销");
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(AppStartActivity.class.getName(), next[0].getComponent().getClassName());
        waitFor(settings::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Right after logout the session is still set; it is cleared only when the start screen
        // runs with the intent logout sent, after which the UID is 0.
        assertTrue(AppDataHelper.getInstance().isLogin());

        start(AppStartActivity.class, next[0]);
        assertFalse(AppDataHelper.getInstance().isLogin());
        assertEquals(0, AppDataHelper.getInstance().getUID());
    }

    @Test
    public void logInWithWeChatAndQQ() throws Exception {
        // The user backs out of QQ's sign-in page: the SDK answers cancel.
        AppStartActivity appStart = start(AppStartActivity.class);
        // Calls the sign-in callback directly, as the SDK would when the user cancels; the start
        // screen stays open with a toast.
        appStart.onCancel(new QQ(appStart), Platform.ACTION_USER_INFOR);
        shadowOf(getMainLooper()).idle();
        assertEquals("授权已取消", lastToast());
        assertFalse(appStart.isFinishing());

        // A first WeChat sign-in opens the profile editor with the WeChat name cut to 7 characters,
        // and waits for its result.
        click(appStart, R.id.wechat_login);
        final Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = nextStarted()) != null);
        Intent next = opened[0];
        assertEquals(GuestProfileEditSimpleActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(appStart.isFinishing());
        GuestProfileEditSimpleActivity edit = start(GuestProfileEditSimpleActivity.class, next);
        // The name is 7 characters with a trailing space, cut from what the WeChat sign-in gave,
        // and the server keeps the same text.
        assertEquals("Wechat ", text(edit, R.id.EditText_GuestProfileEditSimple_Nickname));
        assertEquals("Wechat ", myInfo().getString("nickname"));
        // Kept to show that the second WeChat sign-in returns the same account.
        int wechatUser = AppDataHelper.getInstance().getUID();

        // The second goes to the main screen as the same user.
        final AppStartActivity again = start(AppStartActivity.class);
        click(again, R.id.wechat_login);
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(wechatUser, AppDataHelper.getInstance().getUID());

        // QQ signs in as a user of its own.
        final AppStartActivity qq = start(AppStartActivity.class);
        click(qq, R.id.qq_login);
        waitFor(() -> (opened[0] = nextStarted()) != null);
        assertEquals(GuestProfileEditSimpleActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("QQ user", myInfo().getString("nickname"));
        // A QQ sign-in creates a different UID from the WeChat one.
        assertFalse(wechatUser == AppDataHelper.getInstance().getUID());
    }

    @Test
    public void changePasswordInSettings() throws Exception {
        String phone = registerAndLogin();
        UserSettingsActivity settings = start(UserSettingsActivity.class);
        // For a phone account the entry offers changing the password; a WeChat account gets the
        // bind-phone text instead, as checked below.
        assertEquals("修改密码", text(settings, R.id.change_or_bind));
        click(settings, R.id.bind_or_update);
        Intent next = nextStarted();
        assertEquals(UserPasswordUpdateActivity.class.getName(), next.getComponent().getClassName());
        final UserPasswordUpdateActivity update = start(UserPasswordUpdateActivity.class, next);

        type(update, R.id.EditText_UserPasswordUpdate_OldPassword, "secret1");
        // The same old and new password is refused at once, without a server call to wait for.
        type(update, R.id.EditText_UserPasswordUpdate_NewPassword, "secret1");
        click(update, R.id.ok);
        assertEquals(update.getString(R.string.tow_password_cannot_be_same), lastToast());

        type(update, R.id.EditText_UserPasswordUpdate_NewPassword, "secret2");
        click(update, R.id.ok);
        waitFor(update::isFinishing);
        assertEquals(update.getString(R.string.password_updated), lastToast());
        // Logging in with the MD5 of the new password on the server shows the change was stored.
        serverCall("", "ng_login", new JSONObject().put("username", phone).put("passwd", md5("secret2")));
    }

    @Test
    public void bindPhoneToWeChatAccountInSettings() throws Exception {
        final AppStartActivity appStart = start(AppStartActivity.class);
        click(appStart, R.id.wechat_login);
        // (past the profile editor the first sign-in opened)
        waitFor(() -> nextStarted() != null);
        UserSettingsActivity settings = start(UserSettingsActivity.class);
        assertEquals("绑定手机", text(settings, R.id.change_or_bind));
        click(settings, R.id.bind_or_update);
        Intent next = nextStarted();
        assertEquals(UserRegisterActivity.class.getName(), next.getComponent().getClassName());
        final UserRegisterActivity bind = start(UserRegisterActivity.class, next);

        // A number another user has is refused.
        String taken = newPhone();
        // Registering the number straight on the server makes it taken before the app tries to
        // bind it.
        serverCall(null, "ng_register", new JSONObject().put("username", taken).put("passwd", "x"));
        type(bind, R.id.phone_number, taken);
        click(bind, R.id.register_register);
        waitFor(() -> bind.getString(R.string.phone_number_already_exists).equals(lastToast()));

        String phone = newPhone();
        type(bind, R.id.phone_number, phone);
        click(bind, R.id.register_register);
        waitFor(() -> bind.findViewById(R.id.llVerifyCode).isShown());
        type(bind, R.id.verification_code, smsCode(phone));
        click(bind, R.id.register_register);
        // After the code is accepted the button shows the done text and needs one more click to
        // finish.
        waitFor(() -> bind.getString(R.string.tobe_done).equals(text(bind, R.id.register_register)));
        click(bind, R.id.register_register);
        waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.bind_success), lastToast());
        // The bind screen returns result code 1001 to settings, and the server now lists the phone
        // on the profile.
        assertEquals(1001, shadowOf(bind).getResultCode());
        assertEquals(phone, myInfo().getString("phone_num"));
    }

    @Test
    public void notificationSettingsAndRingtoneAreKept() throws Exception {
        UserSettingsActivity settings = start(UserSettingsActivity.class);
        // A tap toggles a switch (it has no click listener of its own).
        settings.findViewById(R.id.CheckBox_UserSettings_Sound).performClick();
        settings.findViewById(R.id.CheckBox_UserSettings_Vibrate).performClick();
        settings.findViewById(R.id.check_setting_new_order_noti).performClick();
        // Kept when the app starts again: it loads the stored settings and hands them to the chat service,
        // whose switches the screen shows.
        KKLoverApplication.getInstannce().refresh();
        settings = start(UserSettingsActivity.class);
        assertFalse(((CheckBox) settings.findViewById(R.id.CheckBox_UserSettings_Sound)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.CheckBox_UserSettings_Vibrate)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.CheckBox_UserSettings_Speaker)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.check_setting_new_order_noti)).isChecked());

        // The new-order ringtone: the system picker answers with a tune of the phone's media store.
        click(settings, R.id.rl_new_order);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "Bell.ogg");
        // A media store row named Bell.ogg is the tune; its URI goes back as the picker's result,
        // and the screen shows its display name.
        Uri tune = settings.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tune));
        assertEquals("Bell.ogg", text(settings, R.id.message_title));
        // Backing out of the picker keeps it, and so does a new start.
        click(settings, R.id.rl_new_order);
        // A cancelled pick with no data leaves the chosen tune in place.
        shadowOf(settings).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("Bell.ogg", text(settings, R.id.message_title));
        KKLoverApplication.getInstannce().refresh();
        assertEquals("Bell.ogg", text(start(UserSettingsActivity.class), R.id.message_title));
    }

    @Test
    public void longPressRemovesOneFromTheBlacklist() throws Exception {
        registerAndLogin();
        final int me = AppDataHelper.getInstance().getUID();
        // Two users order a trial chat with this one, who blocks both from the chat.
        for (String name : new String[]{"Ann", "Bea"}) {
            // Each extra user names itself, orders a trial chat with this user, and that order is
            // then used to block them through the app's HTTP service.
            String token = serverUser();
            serverCall(token, "modprivateinfo", new JSONObject().put("nickname", name));
            final int order = serverCall(token, "trialcharge", new JSONObject().put("loverid", me)).getJSONObject("data").getInt("orderid");
            call(h -> AppDataHelper.getInstance().httpService.addblackitem(order, h));
        }

        UserSettingsActivity settings = start(UserSettingsActivity.class);
        click(settings, R.id.blankList_RelativeLayout);
        Intent next = nextStarted();
        assertEquals(BlackListActivity.class.getName(), next.getComponent().getClassName());
        final ListView list = (ListView) start(BlackListActivity.class, next).findViewById(R.id.listView);
        // The blacklist shows both users in the order they were blocked.
        waitFor(() -> rowTexts(list, R.id.TextView_BlackListItem_nickname).equals(Arrays.asList("Ann", "Bea")));

        // A long press on the first row opens a dialog, and the delete choice removes that user.
        list.getChildAt(0).performLongClick();
        clickInDialog("从黑名单中删除");
        waitFor(() -> rowTexts(list, R.id.TextView_BlackListItem_nickname).equals(Arrays.asList("Bea")));
        final String token = AppDataHelper.getInstance().getToKen();
        // Polled because the server's list changes after the screen's request completes.
        waitFor(() -> serverCall(token, "getallblacklist", new JSONObject()).getJSONArray("data").length() == 1);
        assertEquals("Bea", serverCall(token, "getallblacklist", new JSONObject()).getJSONArray("data").getJSONObject(0).getString("nickname"));
    }

    @Test
    public void feedbackIsKeptAfterReopening() throws Exception {
        registerAndLogin();
        MainActivity main = start(MainActivity.class);
        // The third tab holds the feedback entry.
        click(main, R.id.LinearLayout_MainActivity_tab3);
        click(main, R.id.feedback_RelativeLayout);
        Intent next = nextStarted();
        assertEquals(CustomFeedBackActivity.class.getName(), next.getComponent().getClassName());
        final CustomFeedBackActivity feedback = start(CustomFeedBackActivity.class, next);

        // The empty one adds nothing.
        for (String message : new String[]{"Too slow to load", "", "More channels please"}) {
            type(feedback, R.id.fb_send_content, message);
            click(feedback, R.id.fb_send_btn);
            // The input is cleared after every send, the empty one included.
            assertEquals("", text(feedback, R.id.fb_send_content));
        }
        final List<String> sent = Arrays.asList("Too slow to load", "More channels please");
        final ListView list = (ListView) feedback.findViewById(R.id.fb_reply_list);
        waitFor(() -> rowTexts(list, R.id.fb_reply_item).equals(sent));

        // A fresh feedback screen shows the same two messages.
        final ListView reopened = (ListView) start(CustomFeedBackActivity.class).findViewById(R.id.fb_reply_list);
        waitFor(() -> rowTexts(reopened, R.id.fb_reply_item).equals(sent));
    }

    @Test
    public void pushShowsANotificationAndKeepsTheText() throws Exception {
        registerAndLogin();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // With the app closed the notification opens the splash screen (the activity list is one for the
        // process, so main screens earlier tests left open are closed first).
        KKLoverApplication.getInstannce().getActivityManager().finishActivity(MainActivity.class);
        push("{\"subject\":\"Lets\",\"body\":\"Gifts are half price today\"}");
        // The receiver posts under the id R.string.app_name, so a new push replaces the last
        // notification.
        Notification shown = shadowOf(notifications).getNotification(R.string.app_name);
        assertEquals("Lets", shown.tickerText.toString());
        assertEquals("Gifts are half price today", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent opens the splash screen because no main screen is running.
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // A malformed payload changes nothing.
        push("Gifts are half price");
        // A payload that is not JSON leaves the same notification object in place.
        assertSame(shown, shadowOf(notifications).getNotification(R.string.app_name));

        // With the main screen running it opens that.
        start(MainActivity.class);
        push("{\"subject\":\"Lets\",\"body\":\"New lovers joined\"}");
        shown = shadowOf(notifications).getNotification(R.string.app_name);
        // With a main screen running, the notification opens it directly.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Both texts are kept as system messages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LXSystemMessageActivity.class).putExtra("orderid", "-1");
        final ListView list = (ListView) start(LXSystemMessageActivity.class, intent).findViewById(R.id.system_list);
        waitFor(() -> rowTexts(list, R.id.test).equals(Arrays.asList("Gifts are half price today", "New lovers joined")));
    }
}
