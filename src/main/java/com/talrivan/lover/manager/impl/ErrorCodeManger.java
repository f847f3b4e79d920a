/*
 * Reads the asset codeMsg.json once into a list of groups, each holding an interface name and its
 * code-to-message pairs, then answers lookups from memory. onInit triggers the load with a handler
 * that ignores every callback, so later loadData calls only report success. getMsg searches the
 * group named by the caller first, then the "common" group, and finally returns a fixed default
 * text. The list is iterated directly by the lookups, so loadData must have run before getMsg is
 * called.
 */
package com.talrivan.lover.manager.impl;

import android.content.Context;

import com.talrivan.lover.manager.BManager;
import com.talrivan.lover.manager.IManager;
import com.talrivan.lover.model.vo.CodeMsgVO;
import com.talrivan.lover.model.vo.ErrorCodeVO;
import com.talrivan.lover.utils.InputStreamUtil;
import com.talrivan.lover.utils.interfaces.RequestHandler;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodeManger extends BManager implements IManager {
    private ArrayList<ErrorCodeVO> errorCodeMsgList;
    public ErrorCodeManger(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        loadData(new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int msgCode) {

            }
        });
    }

    @Override
    public void loadData(RequestHandler requestHandler) {
        // A non-null list marks the data as loaded. Because the list is created before the asset
        // is read, any later call skips reading and calls onSuccess at once.
        if (errorCodeMsgList != null) {
            requestHandler.onSuccess();
        } else {
            errorCodeMsgList = new ArrayList<>();
            try {
                // Any exception from opening, decoding or parsing lands in the catch below, which
                // prints the trace and calls neither onSuccess nor onFailure.
                InputStream is = applicationContext.getAssets().open("codeMsg.json");
                JSONObject joRoot = new JSONObject(InputStreamUtil.InputStreamTOString(is,"UTF-8"));
                // A root object without "codeMsgList" leaves the list empty and still reports
                // success.
                if (joRoot.has("codeMsgList")) {
                    parseData(joRoot.getJSONArray("codeMsgList"));
                }
                is.close();
                requestHandler.onSuccess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each array entry becomes one group. The first entry that is not an object, or lacks
     * "codeMsg" or "interfaceName", or has a code entry without an int "code" or string "msg",
     * ends the loop. Groups added before it are kept, and the failing group is not added.
     */
    private void parseData(JSONArray data) {
        int len = data.length();
        for (int i = 0; i < len; i++) {
            try {
                JSONObject obj = data.getJSONObject(i);
                ErrorCodeVO errorCodeVO = new ErrorCodeVO();
                JSONArray codeMsgList = obj.getJSONArray("codeMsg");
                ArrayList<CodeMsgVO> list = new ArrayList<>();
                int leng = codeMsgList.length();
                for (int j = 0; j < leng; j++) {
                    JSONObject o = codeMsgList.getJSONObject(j);
                    CodeMsgVO codeMsgVO = new CodeMsgVO();
                    codeMsgVO.setCode(o.getInt("code"));
                    codeMsgVO.setMsg(o.getString("msg"));
                    list.add(codeMsgVO);
                }
                errorCodeVO.setInterfaceName(obj.getString("interfaceName"));
                errorCodeVO.setCodeMsgList(list);
                errorCodeMsgList.add(errorCodeVO);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Falls back one level at most. For example, getMsg("login", 5) returns login's message for
     * code 5 if present. Otherwise, or when no "login" group exists, it returns common's message
     * for 5. If common also lacks it, the default text is returned, because the recursive call
     * with "common" cannot recurse again.
     */
    public String getMsg(String interfaceName, int code) {
        String msg = "网络数据发生异常，请重新登录";
        ErrorCodeVO vo = getErrorCodeVo(interfaceName);
        if (vo != null) {
            CodeMsgVO codeMsgVO = getCodeMsgVo(vo.getCodeMsgList(), code);
            if (codeMsgVO != null) {
                msg = codeMsgVO.getMsg();
            } else {
                if (!interfaceName.equals("common")) {
                    msg = getMsg("common",code);
                }
            }

        } else if (!interfaceName.equals("common")) {
            msg = getMsg("common",code);
        }
        return msg;
    }

    /**
     * Linear scan that returns the first group whose name matches exactly, or null. With duplicate
     * names, later groups are never reached.
     */
    private ErrorCodeVO getErrorCodeVo(String interfaceName) {
        for (ErrorCodeVO vo : errorCodeMsgList) {
            if (vo.getInterfaceName().equals(interfaceName)) {
                return vo;
            }
        }
        return null;
    }

    /**
     * Returns the first entry with the given code, or null, so duplicate codes in one group
     * resolve to the earliest one.
     */
    private CodeMsgVO getCodeMsgVo(ArrayList<CodeMsgVO> list, int code) {
        for (CodeMsgVO vo : list) {
            if (vo.getCode() == code) {
                return vo;
            }
        }
        return null;
    }
}
