package com.talrivan.lover.utils.sms;

/**
 * Results of SMSVerifyUtil, delivered on the main thread. Override the ones you need.
 */
public abstract class SMSCallback {
    /** 验证码已发送 */
    public void onSendSuccess() {
    }

    /** 验证码正确 */
    public void onVerifySuccess() {
    }

    /** 国家区号列表已取得 */
    public void onRequestNationCodeSuccess() {
    }

    /** 失败，errorMsg 可直接提示给用户 */
    public void onFailure(String errorMsg) {
    }
}
