/*
 * A plain mutable row with no JSON parsing of its own: another class fills it through the setters,
 * and the history list reads it back through the getters. logType tells whose name and avatar the
 * row holds.
 */
package com.talrivan.lover.model;

/**
 * One row of the buy/sell order history, filled by OrderLogResult. name, avatar and userId are
 * the other party: the lover for bought orders (logType 0), the user for sold ones (logType 1).
 */
public class OrderLogModel {

    private int id;
    private int orderId;
    private int userId;
    private String name;
    private String avatar;
    private int orderPrice; // 以分为单位
    /**
     * timeAmount only has meaning together with timeUnit. The pair is stored exactly as given, and
     * nothing here converts it into a duration.
     */
    private int timeAmount;
    private String timeUnit;
    private int orderStatus;
    private int logType;
    /**
     * updateTime and endTime are stored as given, with no unit fixed in this class. Check how they
     * were filled before comparing them with other times.
     */
    private long updateTime;
    private long endTime;
    private float stars;
    private String remarks;

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The price is in fen, so a stored 1999 is shown as 19.99 yuan.
     */
    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getTimeAmount() {
        return timeAmount;
    }

    public void setTimeAmount(int timeAmount) {
        this.timeAmount = timeAmount;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
