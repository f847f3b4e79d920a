/*
 * Stores system notices and match-order records in a local SQLite database through xUtils DbUtils
 * and reads them back for the current Easemob user name. A single shared instance is reached
 * through getInstance, and its db field stays null until onInit runs, so onInit has to be called
 * before any read or write. Queries return rows whose username is the current user or "-1", where
 * "-1" marks rows saved while no user name was known. A DbException is printed and swallowed, so
 * reads return null and writes are dropped. saveMatchOrder turns an incoming chat message into a
 * match-order row.
 */
package com.talrivan.lover.utils.chat.classes;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;

import java.util.List;

public class LXSystemDb {
	
	/**
	 * Created on first use by getInstance and then shared by every caller.
	 */
	private static LXSystemDb instance = null;
	private DbUtils db;


	/**
	 * The second null check inside the lock keeps two threads that both saw null from each
	 * building an instance.
	 */
	public static LXSystemDb getInstance(){
		
		if(instance == null){
			
			synchronized (LXSystemDb.class) {
				
				if(instance == null){
					
					instance = new LXSystemDb();
				}
			}
			
		}
		
		
		return instance;
	}
	
	public void onInit(Context mContext) {
		// Opens or creates the named database file, and allows DbUtils to run its work in
		// transactions.
		db = DbUtils.create(mContext, "lingxiapp.db");
		db.configAllowTransaction(true);
	}
	
	public void saveSystemMessageToDb(LXSystemMessage lxSystemMessage){
		
		try{
			
			// saveBindingId inserts the row and writes the generated id back onto the object, so
			// later updates by id find it.
			db.saveBindingId(lxSystemMessage);
		}
		catch(DbException e){
			
			e.printStackTrace();
		}
		
	}

	/**
	 * The filter reads username = current OR username = "-1". The result is null if the query
	 * throws.
	 */
	public List<LXSystemMessage> getSystemMessageFromDb(){

		List<LXSystemMessage> mLXMessages = null;
		String username = AppDataHelper.getInstance().getEasemobUserName();

		try {
			mLXMessages = db.findAll(Selector.from(LXSystemMessage.class)
					.where(WhereBuilder.b("username", "=", username))
					.or("username", "=", "-1"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mLXMessages;
	}
	
	/**
	 * Deletes every system message row for every user, not only the current one.
	 */
	public void removeSystem(){
		
		try {
			db.deleteAll(LXSystemMessage.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	
	public LXSystemMessage getLatestSystemMessageFromDb(){
		LXSystemMessage lxSystemMessage = null;
		List<LXSystemMessage> list;
		String username = AppDataHelper.getInstance().getEasemobUserName();

		try {
			list = db.findAll(Selector.from(LXSystemMessage.class)
					.where(WhereBuilder.b("username", "=", username))
					.or("username", "=", "-1"));
			// The last element of the list as returned is taken as the latest, since no ordering
			// is set. An empty or null list gives null.
			lxSystemMessage = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lxSystemMessage;
	}
	
	public LXMatchOrderHelper getLatestMatchOrderFromDb(){
		
		LXMatchOrderHelper matchOrderHelper = null;
		List<LXMatchOrderHelper> list;
		String username = AppDataHelper.getInstance().getEasemobUserName();

		try {
			list = db.findAll(Selector.from(LXMatchOrderHelper.class)
					.where(WhereBuilder.b("username", "=", username))
					.or("username", "=", "-1"));
			// Same rule as for system messages: the last row of the unordered result, or null if
			// there are none.
			matchOrderHelper = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return matchOrderHelper;
	}
	
	/**
	 * Upserts by id. If no row has this id the object is inserted; otherwise the row with that id
	 * is overwritten. For example, id 7 with no stored row is inserted, and a second call with id
	 * 7 updates it.
	 */
	public void updateSystemMessageToDb(LXSystemMessage lxSystemMessage){
		
		try{
			
			LXSystemMessage vo = db.findFirst(Selector.from(LXSystemMessage.class).where(WhereBuilder.b("id", "=", lxSystemMessage.getId())));
			if(vo == null){
				
				db.saveBindingId(lxSystemMessage);
			}
			else{
				db.update(lxSystemMessage, WhereBuilder.b("id", "=", lxSystemMessage.getId()));
			}
			
		}
		catch (DbException e){
			
			e.printStackTrace();
		}
	}
	
	/**
	 *匹配订单
	 */
	
	public void saveOrderToDb(LXMatchOrderHelper matchOrderHelper){
		
		try {
			db.saveBindingId(matchOrderHelper);
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	public List<LXMatchOrderHelper> getMatchOrderFromDb(){

		List<LXMatchOrderHelper> mLXMessages = null;
		String username = AppDataHelper.getInstance().getEasemobUserName();
		try {
			mLXMessages = db.findAll(Selector.from(LXMatchOrderHelper.class)
					.where(WhereBuilder.b("username", "=", username))
					.or("username", "=", "-1"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mLXMessages;
	}
	
	/**
	 * The where reads as type <> "wanderlove" AND (username = current OR username = "-1"), so the
	 * type filter also applies to "-1" rows.
	 */
	public List<LXMatchOrderHelper> getOnlyMatchOrder(){
		
		List<LXMatchOrderHelper> mLXMessages = null;
		String username = AppDataHelper.getInstance().getEasemobUserName();
		try {
			mLXMessages = db.findAll(Selector.from(LXMatchOrderHelper.class)
					.where(WhereBuilder.b("type", "<>", "wanderlove"))
					.and(WhereBuilder.b("username", "=", username)
							.or("username", "=", "-1")));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mLXMessages;
	}
	
	/**
	 * As above, with the id filter: only rows whose id is below the given id are returned, "-1"
	 * rows too.
	 */
	public List<LXMatchOrderHelper> getOnlyMatchOrder(int id){
		
		List<LXMatchOrderHelper> mLXMessages = null;
		String username = AppDataHelper.getInstance().getEasemobUserName();

		try {
			mLXMessages = db.findAll(Selector.from(LXMatchOrderHelper.class)
					.where(WhereBuilder.b("type", "<>", "wanderlove")
							.and("id", "<", id))
					.and(WhereBuilder.b("username", "=", username)
							.or("username", "=", "-1")));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mLXMessages;
	}
	
	/**
	 * Same upsert by id as updateSystemMessageToDb, but for match-order rows.
	 */
	public void updateMatchOrderToDb(LXMatchOrderHelper lxMatchOrderHelper){
		
		try{
			
			LXMatchOrderHelper vo = db.findFirst(Selector.from(LXMatchOrderHelper.class).where(WhereBuilder.b("id", "=", lxMatchOrderHelper.getId())));
			if(vo == null){
				
				db.saveBindingId(lxMatchOrderHelper);
			}
			else{
				
				db.update(lxMatchOrderHelper, WhereBuilder.b("id", "=", lxMatchOrderHelper.getId()));
			}
		}
		catch (DbException e){
			
			e.printStackTrace();
		}
	}
	
	public void saveMatchOrder(EMMessage message){
		
		LXMatchOrderHelper matchOrderHelper = new LXMatchOrderHelper();
		
		// An action of "wanderlove" makes a browsing notice. Any other action, including a missing
		// one, makes a "matchorder" row.
		if(message.getStringAttribute("action", "").equals("wanderlove")){
			matchOrderHelper.setUserid(message.getIntAttribute("userid", 0));
			matchOrderHelper.setFresh(message.getIntAttribute("fresh", 0));
			matchOrderHelper.setType("wanderlove");
			matchOrderHelper.setNickname(message.getStringAttribute("nickname", ""));
			
			// A fresh flag of 1 picks the new-user wording. A missing flag defaults to 0 and gives
			// the plain wording.
			if(matchOrderHelper.getFresh() == 1) {
				matchOrderHelper.setBody("新用户[" + matchOrderHelper.getNickname()
						+ "]正在闲逛呢，快去邀请TA试聊吧");
			}else{
				matchOrderHelper.setBody("用户[" + matchOrderHelper.getNickname()
						+ "]正在闲逛呢，快去邀请TA试聊吧");
			}
		}else{
			
			matchOrderHelper.setType("matchorder");
			
			matchOrderHelper.setAvatar_id(message.getStringAttribute("avatar_id", ""));
			matchOrderHelper.setBirthday(message.getStringAttribute("birthday", ""));
			// Absent numeric attributes are stored as -1 and absent text as "".
			matchOrderHelper.setGender(message.getIntAttribute("gender", -1));
			matchOrderHelper.setOneclickid(message.getIntAttribute("oneclickid", -1));
			matchOrderHelper.setPrice(message.getIntAttribute("price", -1));
			matchOrderHelper.setTime_amount(message.getIntAttribute("time_amount", -1));
			matchOrderHelper.setVip_title(message.getIntAttribute("vip_title", -1));
			matchOrderHelper.setTime_unit(message.getStringAttribute("time_unit", ""));
			
			// Only a text body gives the words; any other body type gives none.
			String messageBody = message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "";
			matchOrderHelper.setNickname(message.getStringAttribute("nickname", ""));
			matchOrderHelper.setBody("["+matchOrderHelper.getNickname()+"]发来了一条速配聊天:"+messageBody);
			matchOrderHelper.setOnlyMessage(messageBody);
		}
		
		// A null user name is stored as "-1", so every user's queries return this row.
		String username = AppDataHelper.getInstance().getEasemobUserName();
		if (username == null){
			username = "-1";
		}
		// The orderid attribute is parsed as an int, and "0" is used when it is absent.
		// Non-numeric text throws NumberFormatException, which is not caught here.
		matchOrderHelper.setOrderid(Integer.parseInt(message.getStringAttribute("orderid", "0")));
		matchOrderHelper.setTime(System.currentTimeMillis());
		// New rows start unread.
		matchOrderHelper.setUnread(1);
		matchOrderHelper.setUsername(username);

		LXSystemDb.getInstance().saveOrderToDb(matchOrderHelper);

		// Raises the app-wide flag that a match order is waiting.
		KKLoverApplication.getInstannce().appSettingManager.setHasMatchOrder(true);
	}

}
