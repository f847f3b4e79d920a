/*
 * Holds data for a comment view: tag comments, a comment list and a total like count. Both lists
 * start empty rather than null. totalZanNum starts at 0.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.CommentListItem;
import com.talrivan.lover.model.TagCommentItem;

import java.util.ArrayList;
import java.util.List;

//提供数据
public class CommentViewModel extends BaseViewModel {
    private List<TagCommentItem> tagCommentlist = new ArrayList<TagCommentItem>();
    private List<CommentListItem> commentList = new ArrayList<CommentListItem>();

    /**
     * Not derived from commentList; it changes only through its setter.
     */
    private int totalZanNum;

    public List<TagCommentItem> getTagCommentlist() {
        return tagCommentlist;
    }

    public void setTagCommentlist(List<TagCommentItem> tagCommentlist) {
        this.tagCommentlist = tagCommentlist;
    }

    public List<CommentListItem> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListItem> commentList) {
        this.commentList = commentList;
    }

    public void setTotalZanNum(int totalZanNum) {
        this.totalZanNum = totalZanNum;
    }

    //获取总的点赞数
    public int getTotalZanNum() {
        return totalZanNum;
    }
}
