package com.talrivan.lover;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.talrivan.lover.activity.AppStartActivity;
import com.talrivan.lover.activity.GuestProfileEditSimpleActivity;
import com.talrivan.lover.activity.LXSelectAvatarActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.UserLoginActivity;
import com.talrivan.lover.activity.UserPasswordResetActivity;
import com.talrivan.lover.activity.UserRegisterActivity;
import com.talrivan.lover.activity.UserSettingsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: register with a phone number, log in, reset the password, complete the profile, log out. */
public class AccountTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithPhoneNumber() throws Exception {
        AppStartActivity appStart = start(AppStartActivity.class);
        final UserRegisterActivity activity = start(UserRegisterActivity.class);
        String phone = newPhone();
        ((EditText) activity.findViewById(R.id.phone_number)).setText(phone);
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
        type(activity, R.id.phone_number, "2391234567");
        click(activity, R.id.register_register);
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wrong_phone_number), lastToast());
        assertTrue(activity.findViewById(R.id.phone_number).isShown());

        String phone = newPhone();
        type(activity, R.id.phone_number, phone);
        click(activity, R.id.register_register);
        waitFor(() -> activity.findViewById(R.id.llVerifyCode).isShown());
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
        String phone = registerAndLogin();
        final UserLoginActivity activity = start(UserLoginActivity.class);
        type(activity, R.id.EditText_UserLoginActivity_phoneNumber, phone);
        type(activity, R.id.EditText_UserLoginActivity_password, "secret2");
        click(activity, R.id.Button_UserLoginActivity_login);
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(activity.isFinishing());

        type(activity, R.id.EditText_UserLoginActivity_password, "secret1");
        click(activity, R.id.Button_UserLoginActivity_login);
        waitFor(activity::isFinishing);
        assertEquals(GuestProfileEditSimpleActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(phone, AppDataHelper.getInstance().getUserPhone());
        // The server holds the password as its MD5 hex digest, as the app sends it.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret1".getBytes("UTF-8"))));
        serverCall("", "ng_login", new JSONObject().put("username", phone).put("passwd", md5));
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
        assertEquals(3001, shadowOf(activity).getResultCode());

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
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = nextStarted();
        assertEquals(LXSelectAvatarActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("path"));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("result_path", picture.getPath()));
        waitFor(() -> !android.text.TextUtils.isEmpty(AppDataHelper.getInstance().loverManager.getLoverInfoModel().getAvatar()));
        String avatar = AppDataHelper.getInstance().loverManager.getLoverInfoModel().getAvatar();
        assertTrue(avatar, avatar.startsWith(System.getProperty("lover.server") + "files/"));
        HttpURLConnection served = (HttpURLConnection) new URL(avatar).openConnection();
        assertEquals(200, served.getResponseCode());
        served.disconnect();

        type(activity, R.id.EditText_GuestProfileEditSimple_Nickname, "Mei");
        click(activity, R.id.gender_text);
        clickInDialog(activity.getString(R.string.female));
        click(activity, R.id.birthday_text);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        click(activity, R.id.Button_GuestProfileEditSimple_Confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.Button_alertdialog_OK).performClick();
        waitFor(activity::isFinishing);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("newuser", false));

        JSONObject saved = serverCall(AppDataHelper.getInstance().getToKen(), "getprivateinfo", new JSONObject()).getJSONObject("data");
        assertEquals("Mei", saved.getString("nickname"));
        assertEquals(1, saved.getInt("gender"));
        assertEquals("1995-5-20", saved.getString("birthday"));
        assertEquals(avatar, saved.getString("avatar"));
    }

    @Test
    public void logout() throws Exception {
        registerAndLogin();
        UserSettingsActivity settings = start(UserSettingsActivity.class);
        click(settings, R.id.logout);
        clickInDialog("注销");
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(AppStartActivity.class.getName(), next[0].getComponent().getClassName());
        waitFor(settings::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDataHelper.getInstance().isLogin());

        start(AppStartActivity.class, next[0]);
        assertFalse(AppDataHelper.getInstance().isLogin());
        assertEquals(0, AppDataHelper.getInstance().getUID());
    }
}
