/*
 * Represents one chat order in the conversation list, parsed from a server JSON array into a list
 * of items. Parsing records the local time, so getCountDownTime can turn the server's remaining
 * seconds into a live millisecond countdown. Type, status and trial flag are checked together to
 * decide whether the server needs notifying and whether messages may be sent. Price and time-unit
 * codes are turned into display strings.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListItem extends BaseModel
        implements
        Serializable {

    /**
     * These are the JSON keys initWithJsonObject reads: the host avatar comes from avatar_id and
     * the remaining time from cur_status_left_time.
     */
    public static final String FIELD_ORDERID = "orderid";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_OPPOSITE_U = "opposite_u";
    public static final String FIELD_OPPOSITE_NICKNAME = "opposite_nickname";
    public static final String FIELD_OPPOSITE_AVATAR = "opposite_avatar";
    public static final String FIELD_HOST_NICKNAME = "nickname";
    public static final String FIELD_HOST_AVATAR = "avatar_id";
    public static final String FIELD_ORDER_STARTTIME = "order_starttime";
    public static final String FIELD_ORDER_ENDTITME = "order_endtime";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_TIMEREMAINING = "cur_status_left_time";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_TIME_UNIT = "time_unit";
    public static final String FIELD_TIME_AMOUNT = "time_amount";
    /**
     * Type is stored as a String, so needNotifyServer compares it with "0" and "1" and not with
     * these int constants.
     */
    public static final int CHATTYPE_GUEST = 0; // 用户
    public static final int CHATTYPE_LOVER = 1; // 情侶
    /**
     * Values of isTrial, read from the key istrial; needNotifyServer branches on them.
     */
    public static final int TRIAL_NO = 0;
    public static final int TRIAL_YES = 1;

    private static final long serialVersionUID = -3682941586256496487L;
    private String orderid;
    private String type;
    private String oppositeU;
    private String oppositeNickName;
    private String oppositeAvatar;
    private String hostNickname;
    private String hostAvatar;
    private String orderStartTime;
    private String orderEndTime;
    private String status;
    private String timeRemaining;
    private String price;
    private String time_unit;
    private String time_amount;
    /**
     * The local time in milliseconds when the item was parsed; getCountDownTime subtracts the time
     * elapsed since then.
     */
    private Long createdSysTime;

    private String refund_counter;
    private String refund_text;

    private int opposite_gender;

    private int isTrial = TRIAL_NO; //试聊单标记

    private int title;

    public ChatListItem() {
    }

    /**
     * Sets only the order id; every other field, createdSysTime included, stays null or zero until
     * it is set.
     */
    public ChatListItem(String orderid) {
        this.setOrderid(orderid);
    }

    /**
     * 加载聊天订单模型
     * 
     * @param jsonResult
     */
    public static List<ChatListItem> parseChatListModel(String jsonResult) {
        List<ChatListItem> listData = new ArrayList<ChatListItem>();
        try {
            // If the string is not a JSON array, this line throws and the method returns an empty
            // list.
            JSONArray dataArray = new JSONArray(jsonResult);
            for (int i = 0; i < dataArray.length(); i++) {
                // In org.json, JSONObject.NULL equals null, so JSON null entries are skipped and
                // not parsed.
                if (!dataArray.get(i).equals(null)) {
                    // An element that is not an object fails this cast with ClassCastException,
                    // which the catch below does not handle.
                    JSONObject element = (JSONObject) dataArray.get(i);
                    ChatListItem ci = new ChatListItem();
                    ci.initWithJsonObject(element);
                    listData.add(ci);
                }
            }

        } catch (JSONException e) {
            // A JSONException is printed and whatever list exists at that point is returned; the
            // caller gets no error.
            e.printStackTrace();
        }
        return listData;
    }

    /**
     * 加载到对象属性中
     * 
     * @param jo
     */
    @Override
    public void initWithJsonObject(JSONObject jo) {
        // Each field is passed its current value together with its key, and the result replaces
        // the field.
        this.orderid = this.setJO2Prop(jo, orderid, FIELD_ORDERID);
        this.type = this.setJO2Prop(jo, type, FIELD_TYPE);
        this.oppositeU = this.setJO2Prop(jo, oppositeU, FIELD_OPPOSITE_U);
        this.oppositeNickName = this.setJO2Prop(jo, oppositeNickName,
                FIELD_OPPOSITE_NICKNAME);
        this.oppositeAvatar = this.setJO2Prop(jo, oppositeAvatar,
                FIELD_OPPOSITE_AVATAR);
        this.hostNickname = this.setJO2Prop(jo, hostNickname,
                FIELD_HOST_NICKNAME);
        this.hostAvatar = this.setJO2Prop(jo, hostAvatar, FIELD_HOST_AVATAR);
        this.orderStartTime = this.setJO2Prop(jo, orderStartTime,
                FIELD_ORDER_STARTTIME);
        this.orderEndTime = this.setJO2Prop(jo, orderEndTime,
                FIELD_ORDER_ENDTITME);
        this.status = this.setJO2Prop(jo, status, FIELD_STATUS);
        this.timeRemaining = this.setJO2Prop(jo, timeRemaining,
                FIELD_TIMEREMAINING);
        this.price = this.setJO2Prop(jo, price, FIELD_PRICE);
        this.time_unit = this.setJO2Prop(jo, time_unit, FIELD_TIME_UNIT);
        this.time_amount = this.setJO2Prop(jo, time_amount, FIELD_TIME_AMOUNT);
        this.isTrial = this.setJO2Prop(jo, isTrial, "istrial");

        this.refund_counter = this.setJO2Prop(jo, refund_counter,
                "refund_counter");
        this.refund_text = this.setJO2Prop(jo, refund_text, "refund_text");

        this.opposite_gender = this.setJO2Prop(jo, opposite_gender, "opposite_gender");

        this.title = this.setJO2Prop(jo, title, "title");

        // Stamps the local parse time; getCountDownTime measures the remaining time from this
        // moment.
        setCreatedSysTime(System.currentTimeMillis());

    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOppositeU() {
        return oppositeU;
    }

    public void setOppositeU(String oppositeU) {
        this.oppositeU = oppositeU;
    }

    public String getOppositeNickName() {
        return oppositeNickName;
    }

    public void setOppositeNickName(String oppositeNickName) {
        this.oppositeNickName = oppositeNickName;
    }

    public String getOppositeAvatar() {
        return oppositeAvatar;
    }

    public void setOppositeAvatar(String oppositeAvatar) {
        this.oppositeAvatar = oppositeAvatar;
    }

    public String getHostNickname() {
        return hostNickname;
    }

    public void setHostNickname(String hostNickname) {
        this.hostNickname = hostNickname;
    }

    public String getHostAvatar() {
        return hostAvatar;
    }

    public void setHostAvatar(String hostAvatar) {
        this.hostAvatar = hostAvatar;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public String getOrderEndTime() {
        return orderEndTime;
    }

    public void setOrderEndTime(String orderEndTime) {
        this.orderEndTime = orderEndTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimeRemaining() {
        return timeRemaining;
    }
    
    @Deprecated
    public long getTimeRemainAsLong() {
        // Converts seconds to milliseconds, for example "30" gives 30000; null gives -1, and
        // non-numeric text throws NumberFormatException.
        return timeRemaining != null ?
                Long.parseLong(timeRemaining) * 1000 :
                -1;
    }

    public void setTimeRemaining(String timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime_unit() {
        return time_unit;
    }

    public void setTime_unit(String time_unit) {
        this.time_unit = time_unit;
    }

    public String getTime_amount() {
        return time_amount;
    }

    public void setTime_amount(String time_amount) {
        this.time_amount = time_amount;
    }

    public Long getCreatedSysTime() {
        return createdSysTime;
    }

    public void setCreatedSysTime(Long createdSysTime) {
        this.createdSysTime = createdSysTime;
    }

    public String getRefund_counter() {
        return refund_counter;
    }

    public void setRefund_counter(String refund_counter) {
        this.refund_counter = refund_counter;
    }

    public String getRefund_text() {
        return refund_text;
    }

    public void setRefund_text(String refund_text) {
        this.refund_text = refund_text;
    }

    public int getOpposite_gender() {
        return opposite_gender;
    }

    public void setOpposite_gender(int opposite_gender) {
        this.opposite_gender = opposite_gender;
    }

    public int getTitle() {
        return title;
    }
    
    public void setTitle(int title) {
        this.title = title;
    }
    /**
      * <p>需要通知给服务器</p>
      */
    public boolean needNotifyServer() {
        // Any isTrial value other than TRIAL_YES or TRIAL_NO skips the switch and returns true.
        boolean need = true;
        switch (isTrial) {
        case TRIAL_YES: {
            // A trial order needs notifying while type is "0" and status is "0", e.g. isTrial 1,
            // type "0", status "0" gives true; a null type or status throws NullPointerException.
            need = type.equals("0") && status.equals("0");
        }
            break;

        case TRIAL_NO: {
            // A normal order needs notifying only while type is "1" and status is "0".
            need = type.equals("1") && status.equals("0");
        }
            break;
        }
        return need;
    }
    
    public boolean canSendMsg() {
        // Messages are allowed only in status "0" or "2"; a null status throws
        // NullPointerException.
        return status.equals("0") || status.equals("2");
    }

    /**
      * <p>计算确认时间倒计时</p>
      */
    public long getCountDownTime() {
        // Remaining milliseconds minus the time elapsed since parsing: timeRemaining "60" parsed
        // 15000 ms ago gives 60000 - 15000 = 45000. The result goes negative after the deadline,
        // and an item never parsed throws when createdSysTime is unboxed.
        return Long.parseLong(timeRemaining) * 1000 - (System.currentTimeMillis() - createdSysTime);
    }

    public int getIsTrial() {
        return isTrial;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }
    
    /**
     * 以￥人民币为单位格式化Item价格
     */
    public String getFormattedPriceItem() {
        // A null price formats as zero, giving "￥0.00", while non-numeric text throws
        // NumberFormatException.
        int priceValue = 0;
        if (this.price != null) {
            priceValue = Integer.parseInt(this.price);
        }
        // The value is in fen and is divided by 100 once. Example: "12345" gives 123.45, so
        // "￥123.45".
        float price = priceValue;
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        String priceText = String.format("%.2f", (price / 100.0f));
        
        StringBuffer sb = new StringBuffer();
        sb.append("\uffe5").append(priceText);
        
        return sb.toString();
    }
    
    public String getFormattedTimeItem() {
        String timeUnit = "";
        
        // The match is case-sensitive, so "M" means month and "m" means minute; a null time_unit
        // throws NullPointerException.
        if (getTime_unit().equals("M")) {
            timeUnit = "月";
        } else if (getTime_unit().equals("w")) {
            timeUnit = "周";
        } else if (getTime_unit().equals("d")) {
            timeUnit = "天";
        } else if (getTime_unit().equals("h")) {
            timeUnit = "小时";
        } else if (getTime_unit().equals("m")) {
            timeUnit = "分钟";
        }
        
        // An unknown unit leaves the amount with no suffix; time_amount "3" with unit "h" gives
        // "3小时".
        StringBuilder sb = new StringBuilder();
        sb.append(getTime_amount()).append(timeUnit);
        return sb.toString();
    }
}
