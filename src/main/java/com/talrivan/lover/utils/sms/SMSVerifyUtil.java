package com.talrivan.lover.utils.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrivan.lover.R;
import com.talrivan.sms.SmsGateway;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信验证码。
 * Asks the SMS gateway to send a code to a phone number and checks a code the user typed. The
 * gateway keeps the codes, so one instance may send and another verify. Results reach the
 * callback on the main thread.
 */
public class SMSVerifyUtil {
    private Context context;
    private SMSCallback callback;
    private String countryCode = "86";
    private List<NationCodeModel> nationCodeList = new ArrayList<NationCodeModel>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public void initWithCallbacks(Context context, SMSCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void requestMsg(final String phone) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SmsGateway.getInstance().sendCode(countryCode, phone)) {
                    callback.onSendSuccess();
                } else {
                    callback.onFailure(context.getString(R.string.verificationcode_fail_to_get));
                }
            }
        });
    }

    public void verifyMsg(final String phone, final String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SmsGateway.getInstance().verifyCode(phone, code)) {
                    callback.onVerifySuccess();
                } else {
                    callback.onFailure(context.getString(R.string.verificationcode_commit_error));
                }
            }
        });
    }

    /**
     * Fills getNationCodeList() with the countries the gateway serves.
     */
    public void requestNationCode() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nationCodeList.clear();
                for (String[] country : SmsGateway.getInstance().getCountries()) {
                    NationCodeModel model = new NationCodeModel();
                    model.setText(country[0]);
                    model.setCode(country[1]);
                    nationCodeList.add(model);
                }
                callback.onRequestNationCodeSuccess();
            }
        });
    }

    public List<NationCodeModel> getNationCodeList() {
        return nationCodeList;
    }
}
