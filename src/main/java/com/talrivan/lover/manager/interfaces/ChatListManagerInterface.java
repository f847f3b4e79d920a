package com.talrivan.lover.manager.interfaces;

import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;

/**
 * Implementations key every conversation by its order id. Results of update and remove come back
 * through the callback, not as return values.
 */
public interface ChatListManagerInterface {

    /**
     * 从本地加载数据
     */
    void load();

    /**
     * 把更新的数据存到persistent文件
     */
    void save();

    /**
     * 获取会话条目
     * @param orderID
     */
    ChatListItem get(String orderID);

    /**
     * 更新订单条目
     * @param orderID
     * @param callback
     */
    void updateItem(String orderID, ViewCallBack callback);


    /**
     * 删除某条会话
     * @param orderID
     * @param callBack
     */
    void removeItem(String orderID, ViewCallBack callBack);
}
