/*
 * Holds the state one profile page shows: the profile model, its collected flag, and text for
 * topics, props, hobbies and skills. It also keeps order and call status, a chat item, a comment
 * and a remaining count. Each getter and setter stores or returns its value as is, with no checks,
 * so any null passed in is kept. The int constants are fixed codes in two groups, and the error
 * text overrides the base class pair.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.CommentModel;
import com.talrivan.lover.model.LoverHomePageModel;

public class LoverHomePageViewModel extends BaseViewModel{
	/**
	 * Starts as an empty model, as chatItem does, so their getters return non-null until a setter
	 * passes null; commentModel has no initial value and stays null until set.
	 */
	LoverHomePageModel loverHomePage = new LoverHomePageModel();
	boolean isCollected;
	String topics;
	String props;
	String hobbies;
	String skills;
	/**
	 * Defaults to true, unlike isCollected, which starts false.
	 */
	boolean callable = true;
	int orderStatus;
	long order_deadline;
	ChatListItem chatItem = new ChatListItem();
	CommentModel commentModel;

	/**
	 * Codes 0, 1, 2, -2 and -1; no field here is checked against them, so setOrderStatus and
	 * setStatus accept any int.
	 */
	public static final int outService = 0;
	public static final int inService = 1;
	public static final int calling = 2;
	public static final int comment = -2;
	public static final int refund = -1;
	
	public static final int CANCEL_STATUS=110; //取消预约
	public static final int SUCCESS_STATUS=120; //预约成功
	public static final int UPDATE_STATUS=130; //更新面板
	public static final int ERRROR_STATUS=140; //预约失败
	int status;
	/**
	 * Starts empty rather than null, so callers can print or compare it before any error is set.
	 */
	String errorInfo = "";
	
	/**
	 * Private while the other fields are package-private, so other classes in this package reach
	 * it only through its getter and setter.
	 */
	private int free_left;
	
	public LoverHomePageViewModel()
	{	
	}
	
	public void setLoverHomePage(LoverHomePageModel loverHomePage) {
		this.loverHomePage = loverHomePage;
	}

	public LoverHomePageModel getLoverHomePage() {
		return loverHomePage;
	}


	public boolean isCollected() {
		return isCollected;
	}

	public void setIsCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public String getTopics() {
		return topics;
	}

	public void setTopics(String topics) {
		this.topics = topics;
	}

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getSkills() {
		return skills;
	}

	public void setSkills(String skills) {
		this.skills = skills;
	}

	public boolean isCallable() {
		return callable;
	}

	public void setCallable(boolean callable) {
		this.callable = callable;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getOrder_deadline() {
		return order_deadline;
	}

	public void setOrder_deadline(long order_deadline) {
		this.order_deadline = order_deadline;
	}

	public ChatListItem getChatItem() {
		return chatItem;
	}

	public void setChatItem(ChatListItem chatItem) {
		this.chatItem = chatItem;
	}

	public CommentModel getCommentModel() {
		return commentModel;
	}

	public void setCommentModel(CommentModel commentModel) {
		this.commentModel = commentModel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String getErrorInfo() {
		return errorInfo;
	}

	@Override
	public void setErrorInfo(String errorMsg) {
		this.errorInfo = errorMsg;
	}

	public int getFree_left() {
		return free_left;
	}

	public void setFree_left(int free_left) {
		this.free_left = free_left;
	}
}
