package com.talrivan.lover.model.view;

/**
 * The comment detail page shows the comment list of CommentViewModel.
 */
public class CommentDetailViewModel extends CommentViewModel {

}
