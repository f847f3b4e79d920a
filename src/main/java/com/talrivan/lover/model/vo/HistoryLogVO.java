package com.talrivan.lover.model.vo;

/**
 * One wallet history row: a recharge (logType 0, with its pay channel) or a withdrawal
 * (logType 1). money is in fen, timestamp is what the list is sorted by.
 */
public class HistoryLogVO {
    private int id;
    private String channel;
    private int money;
    private long timestamp;
    private boolean status;
    private int logType;

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }
}
