/*
 * Holds match screen state: recommended lovers, match orders, a chat item, a status code with
 * error text, counters for sends and trials, an avatar and the matched lover's info. The preset
 * request lines are built by getList each time an instance is created, so every new object starts
 * with the same 35 strings. setRemarksList can replace them. Accessors store and return values
 * without checks.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LoverRecommended;
import com.talrivan.lover.model.MatchOrderItem;
import com.talrivan.lover.model.MatchedLoverInfo;

import java.util.ArrayList;
import java.util.List;

public class LoverMatchViewModel extends BaseViewModel{
	String remarks;
	ChatListItem chatItem = new ChatListItem();
	/**
	 * Has no initial list, so getLoverList returns null until setLoverList is called;
	 * matchedLoverInfo and avatar are null in the same way.
	 */
	List<LoverRecommended> loverList;
	/**
	 * Field initializers run in order before the constructor body, so this call fills the list on
	 * every construction, giving each instance its own list.
	 */
	List<String> remarksList = getList();
	List<MatchOrderItem> matchOrderItemList = new ArrayList<MatchOrderItem>();
	/**
	 * Same four codes as the home page model, declared separately in each class.
	 */
	public static final int CANCEL_STATUS=110; //取消预约
	public static final int SUCCESS_STATUS=120; //预约成功
	public static final int UPDATE_STATUS=130; //更新面板
	public static final int ERRROR_STATUS=140; //预约失败
	/**
	 * These counters start at zero and change only through their setters.
	 */
	int sendcount;
	int status;
	int trial_left;
	String avatar;
	MatchedLoverInfo matchedLoverInfo;
	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getSendcount() {
		return sendcount;
	}

	public void setSendcount(int sendcount) {
		this.sendcount = sendcount;
	}

	public int getTrial_left() {
		return trial_left;
	}

	public void setTrial_left(int trial_left) {
		this.trial_left = trial_left;
	}

	public List<String> getRemarksList() {
		return remarksList;
	}

	public void setRemarksList(List<String> remarksList) {
		this.remarksList = remarksList;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public ChatListItem getChatItem() {
		return chatItem;
	}

	public void setChatItem(ChatListItem chatItem) {
		this.chatItem = chatItem;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public LoverMatchViewModel()
	{
		
	}

	public List<LoverRecommended> getLoverList() {
		return loverList;
	}

	public void setLoverList(List<LoverRecommended> loverList) {
		this.loverList = loverList;
	}
	/**
	 * Starts empty, so it is never null unless setErrorInfo stores a null.
	 */
	String errorInfo = "";
	@Override
	public String getErrorInfo() {
		return errorInfo;
	}

	@Override
	public void setErrorInfo(String errorMsg) {
		this.errorInfo = errorMsg;
	}

	public MatchedLoverInfo getMatchedLoverInfo() {
		return matchedLoverInfo;
	}

	public void setMatchedLoverInfo(MatchedLoverInfo matchedLoverInfo) {
		this.matchedLoverInfo = matchedLoverInfo;
	}
	
	/**
	 * Returns a raw List into a List<String> field; only String entries are added, 35 in a fixed
	 * order, so an index picks the same line in every instance.
	 */
	private List getList()
	{
		List list = new ArrayList();
		list.add("有些事，想不通，有木有人可以开导我？");
		list.add("面部僵硬，急需逗比给我讲笑话！");
		list.add("想听好声音，谁能唱歌给我听~");
		list.add("想聊一聊羞羞的事情~");
		list.add("不会谈恋爱，谁能教我，请赐教！");
		list.add("你演狄仁杰，我演白元芳，角色扮演，谁能陪我耍？");
		list.add("憋久了难受，谁愿听我倾诉？");
		list.add("谁愿陪我一起吐槽这个操蛋的世界？");
		list.add("很多作业不会写，跪求学霸赐教！");
		list.add("想找个人随便聊聊~");
		list.add("想和你来一场轰轰烈烈的虚拟恋爱，成么？");
		list.add("邂逅不易，给我一次机会认识你");
		list.add("陪我谈一场走心的恋爱吧");
		list.add("只想随便聊聊，你说聊啥就聊啥");
		list.add("我叫你你敢答应么？");
		list.add("谁能陪我一起疯狂一起笑，一起吐槽一起闹");
		list.add("我的文字寂寞了，能交个朋友么？");
		list.add("用我的故事，换你的回眸");
		list.add("你能在我寂寞的时候陪陪我么？");
		list.add("人生中总有一些事情，想与你分享");
		list.add("人与人最重要的是什么？是聊天！");
		list.add("我有一个秘密，你想知道么？");
		list.add("只想要个简简单单的聊天对象");
		list.add("想要一个避风港，给我一碗心灵鸡汤");
		list.add("午夜梦回，突然好冷，求贴心小棉袄");
		list.add("只有你能走进我的心，请打开我心门");
		list.add("好无聊，真的好无聊，谁来陪我聊一聊？");
		list.add("长夜漫漫无心睡眠，真的不聊点有趣的事吗？");
		list.add("世界如此美好，我却如此暴躁，只想发泄一会");
		list.add("整个人都不好了，憋疯求骂醒");
		list.add("选择恐惧症，谁来帮我拿个主意");
		list.add("你美我不瞎，爆照敢玩吗？");
		list.add("只想找个能说说心里话的语音聊友");
		list.add("股市亏到上天台，谁倒是能拉我下来啊");
		list.add("别问我为什么，有钱任性，起来嗨！");
		return list;
	}

	public List<MatchOrderItem> getMatchOrderItemList() {
		return matchOrderItemList;
	}

	public void setMatchOrderItemList(List<MatchOrderItem> matchOrderItemList) {
		this.matchOrderItemList = matchOrderItemList;
	}
}
