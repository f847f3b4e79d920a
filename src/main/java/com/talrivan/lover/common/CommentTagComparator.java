/*
 * Orders TagCommentItem values by count, highest first; equal counts compare as 0, so a stable
 * sort keeps their order.
 */
package com.talrivan.lover.common;

import com.talrivan.lover.model.TagCommentItem;

import java.util.Comparator;

public class CommentTagComparator implements Comparator<TagCommentItem> {
	@Override
	public int compare(TagCommentItem tagCommentItem, TagCommentItem tagCommentItem1) {
		int count0 = tagCommentItem.getCount();
		int count1 = tagCommentItem1.getCount();
		return count0>count1 ? -1 : (count0 == count1 ? 0 : 1);
	}
}
