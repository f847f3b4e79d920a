package com.talrivan.lover.model.vo;

/**
 * One error code of an interface and the message shown for it (assets/codeMsg.json).
 */
public class CodeMsgVO {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
