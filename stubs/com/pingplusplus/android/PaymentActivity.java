package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Ping++ payment SDK's payment screen (the manifest's .wxapi.WXPayEntryActivity alias
 * points here). There is no Alipay or WeChat Pay here, so it always answers unpaid: pay_result "fail".
 */
public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "no payment channel");
        setResult(RESULT_OK, result);
        finish();
    }
}
