/*
 * Profile-page contract that does not extend IView, so it declares initUI itself. A caller picks
 * one of two layouts with showLayoutNotLover or showLayoutIsLover. It then fills counts, wallet,
 * UID, nickname, avatar, level and status through setters, most of them taking preformatted
 * strings. Other methods open the editing, become-lover or comment screens.
 */
package com.talrivan.lover.views;

public interface IMeView {
	public void initUI();
	public void showLayoutNotLover();
	public void showLayoutIsLover();
	public void showReviewStatus(int status);
	public void setCompleteTxt(int complete);
	public void setRecordNumTxt(String recordnum);
	public void setfocusNumTxt(String focusnum);
	public void setFansNumTxt(String fansnum);
	public void setWalletTxt(String wallet);
	public void setUIDTxt(String uid);
	public void setNickNameTxt(String nickname);
	public void setUserLevel(int level);
	public void setInfoTxt(String infopath);
	public void setAvatarImg(String avatarurl);
	public void startEditLoverInfo();
	public void startBecomeLover();
	public void setOnlineStatusTxt(int status);
	public void openCommentActivity(int type);
}
