package com.talrivan.lover.utils.cacheddata;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * A cached response of CachedDataUtil. The key is the MD5 of the request, kept in the column
 * "queryindex" (index is an SQL keyword), so saving the same request again replaces its row.
 */
public class CachedData {

    @Id
    @Column(column = "queryindex")
    private String index;
    private String content;
    private long lastUpdate;

    public void setIndex(String index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
