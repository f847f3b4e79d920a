/*
 * Holds the order-taking screen's state: a status code, an error message, the chat session item
 * and a recommended lover list. status starts at 0, which matches none of the four constants,
 * until setStatus is called. errorInfo starts empty rather than null. It overrides the base class
 * accessors, so this field is the one read and written.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LoverRecommended;

import java.util.ArrayList;
import java.util.List;

/**
 * 接单界面的数据模型，扩展自基础模型类
 */
public class LoverCallViewModel extends BaseViewModel {
    /**
     * The status codes are spaced by 10, from 110 to 140.
     */
    public static final int CANCEL_STATUS = 110;//取消
    public static final int SUCCESS_STATUS = 120;//接单成功
    public static final int UPDATE_STATUS = 130;//更新
    public static final int ERRROR_STATUS = 140;//出错

    int status;
    String errorInfo = "";

    ChatListItem chatItem = new ChatListItem();//会话信息
    //数据列表
    List<LoverRecommended> loverlist = new ArrayList<LoverRecommended>();

    public ChatListItem getChatItem() {
        return chatItem;
    }

    public void setChatItem(ChatListItem chatItem) {
        this.chatItem = chatItem;
    }

    public List<LoverRecommended> getLoverlist() {
        return loverlist;
    }

    public void setLoverlist(List<LoverRecommended> loverlist) {
        this.loverlist = loverlist;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
