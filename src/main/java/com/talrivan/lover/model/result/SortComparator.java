/*
 * Raw Comparator that orders HistoryLogVO items by timestamp, newest first.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.model.vo.HistoryLogVO;

import java.util.Comparator;

/**
 * 流水排序
 */
public class SortComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {

        // Any other element type throws ClassCastException.
        HistoryLogVO a = (HistoryLogVO) lhs;
        HistoryLogVO b = (HistoryLogVO) rhs;
        // The arguments are reversed, so timestamps 100 and 200 give a positive result and 200
        // sorts first.
        return Long.compare(b.getTimestamp(), a.getTimestamp());
    }

}
