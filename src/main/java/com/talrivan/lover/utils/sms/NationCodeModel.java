/*
 * A plain string pair that SMSVerifyUtil.requestNationCode fills from each gateway country entry:
 * element 0 becomes text and element 1 becomes code.
 */
package com.talrivan.lover.utils.sms;

/**
 * 国家区号：名称和区号，如 "CN" 和 "86"。
 */
public class NationCodeModel {
    private String text;
    private String code;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
