package com.talrivan.lover;

import android.content.Intent;
import android.widget.EditText;

import com.talrivan.lover.activity.GuestProfileEditSimpleActivity;
import com.talrivan.lover.activity.UserRegisterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs: register with a phone number, log in, reset the password. */
public class AccountTest extends AppTestBase {

    @Test
    public void registerWithPhoneNumber() throws Exception {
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
    }
}
