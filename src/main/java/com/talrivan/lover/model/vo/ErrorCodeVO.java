package com.talrivan.lover.model.vo;

import java.util.ArrayList;

/**
 * The error codes of one interface ("common" holds the shared ones), from assets/codeMsg.json.
 */
public class ErrorCodeVO {
    private String interfaceName;
    private ArrayList<CodeMsgVO> codeMsgList;

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public ArrayList<CodeMsgVO> getCodeMsgList() {
        return codeMsgList;
    }

    public void setCodeMsgList(ArrayList<CodeMsgVO> codeMsgList) {
        this.codeMsgList = codeMsgList;
    }
}
