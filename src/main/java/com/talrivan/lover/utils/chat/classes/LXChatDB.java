/*
 * Stores chat conversations and messages in a local SQLite database through SQLiteOpenHelper, with
 * one table of per-order conversation flags and one table of message rows. Every query, save and
 * delete is scoped to the user name returned by AppDataHelper at the moment of the call, so rows
 * saved while one account is signed in never match while another is. Messages are matched by
 * message id plus user name for saving, existence checks and single deletes, and by order id plus
 * user name for paged history and bulk deletes. onCreate builds both tables in their version 4
 * shape, and onUpgrade adds columns to databases created at older versions. History pages come
 * back newest first, ordered by the autoincrement row id.
 */
package com.talrivan.lover.utils.chat.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.chat.LXConversation;
import com.talrivan.lover.utils.chat.LXMessage;

import java.util.ArrayList;
import java.util.List;

public class LXChatDB extends SQLiteOpenHelper
{
	/**
	 * Name of the database file the helper opens; a different name would open a new, empty
	 * database and leave the old file's rows unread.
	 */
	private static final String DB_NAME = "kkloverchat.db";
	
	private static final String TABLE_CONVERSATION = "table_conv";
	private static final String TABLE_MESSAGE = "table_msg";
	
	/**
	 * Conversation table columns. _id is the autoincrement key, and the username column holds the
	 * signed-in user name that every lookup filters on.
	 */
	private static final String C_ID = "_id";
	private static final String C_ORDERID = "orderid";
	private static final String C_NEED_NOTIFY_SERVER = "neednotifyserver";
	private static final String C_CAN_SEND_MESSAGE = "cansendmessage";
	private static final String C_EM_USERNAME = "username";
	
	/**
	 * Message table columns. Each name is used in the CREATE and ALTER statements, as a
	 * ContentValues key and in getColumnIndex, so renaming one renames the stored column for new
	 * installs only.
	 */
	private static final String M_ID = "_id";
	private static final String M_MESSAGE_ID = "messageid";
	private static final String M_ORDERID = "orderid";
	private static final String M_FROM = "fromchatusername";
	private static final String M_TO = "tochatusername";
	private static final String M_SENDER_NICKNAME = "senderNickname";
	private static final String M_TYPE = "type";
	private static final String M_DIRECT = "direct";
	private static final String M_STATUS = "status";
	private static final String M_ACTION = "action";
	private static final String M_TEXT = "messagetext";
	private static final String M_FILE_PATH = "filepath";
	private static final String M_FILE_NAME = "filename";
	private static final String M_FILE_URL = "fileurl";
	private static final String M_THUMB_PATH = "thumbnailpath";
	private static final String M_THUMB_URL = "thumbnailurl";
	private static final String M_FILE_SIZE = "filesize";
	private static final String M_TIME = "messagetime";
	/**
	 * Read and listened flags are stored as 1 or 0 and read back as true only when the value is
	 * exactly 1.
	 */
	private static final String M_IS_READED = "isreaded";
	private static final String M_IS_LISTENED = "islistened";
	private static final String M_GIFT_TITLE = "gifttitle";
	private static final String M_GIFT_SUB_TITLE = "giftsubtitle";
	private static final String M_GIFT_IMAGE_URL = "giftimageurl";
	private static final String M_EM_USERNAME = "username";
	
	/**
	 * Projection for conversation queries; values are read with getColumnIndex by name, so the
	 * order of entries here does not matter.
	 */
	String[] columns_c = new String[]
	{	C_ID, C_ORDERID, C_NEED_NOTIFY_SERVER, C_CAN_SEND_MESSAGE, C_EM_USERNAME };
	
	/**
	 * Projection naming all 24 message columns. A column added to the schema has to be listed here
	 * too, or getColumnIndex returns -1 for it on the history queries.
	 */
	String[] columns_m = new String[]
	{	M_ID, M_MESSAGE_ID, M_ORDERID, M_FROM, M_TO, M_SENDER_NICKNAME,
		M_TYPE, M_DIRECT, M_STATUS, M_ACTION, M_TEXT,
		M_FILE_PATH, M_FILE_NAME, M_FILE_URL, M_THUMB_PATH, M_THUMB_URL,
		M_FILE_SIZE, M_TIME, M_IS_READED, M_EM_USERNAME, M_IS_LISTENED,
		M_GIFT_TITLE, M_GIFT_SUB_TITLE, M_GIFT_IMAGE_URL };
	
	public LXChatDB(Context context)
	{
		// Schema version 4. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
		// stored version is lower, so a schema change needs both a higher number here and a
		// matching step in onUpgrade.
		super(context, DB_NAME, null, 4);
		Debug.Print(this, "数据库: public LXChatDB(Context context)");
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Debug.Print(this, "数据库: onCreate");
		
		String sql;
		
		// There is no unique constraint on order id plus user name, so one row per order and user
		// depends on the lookup done in saveOrUpdateConversation before writing.
		sql = "CREATE TABLE IF NOT EXISTS "+TABLE_CONVERSATION+" ("+
			 C_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
			 C_ORDERID+" TEXT,"+
			 C_NEED_NOTIFY_SERVER+" INTEGER,"+
			 C_CAN_SEND_MESSAGE+" INTEGER,"+
			 C_EM_USERNAME+" TEXT"+
			 " );";
		// Only this first CREATE is wrapped: an exception here is printed and onCreate goes on,
		// while one from the message CREATE below leaves onCreate.
		try
		{
			db.execSQL(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Built with the listened and gift columns already present, because a fresh install starts
		// at version 4 and never runs onUpgrade; this list must equal the version 1 columns plus
		// every upgrade step.
		sql = 	"CREATE TABLE IF NOT EXISTS "+TABLE_MESSAGE+" ("+
			M_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
			M_MESSAGE_ID+" TEXT,"+
			M_ORDERID+" TEXT,"+
			M_FROM+" TEXT,"+
			M_TO+" TEXT,"+
			M_SENDER_NICKNAME+" TEXT,"+
			M_TYPE+" INTEGER,"+
			M_DIRECT+" INTEGER,"+
			M_STATUS+" INTEGER,"+
			M_ACTION+" TEXT,"+
			M_TEXT+" TEXT,"+
			M_FILE_PATH+" TEXT,"+
			M_FILE_NAME+" TEXT,"+
			M_FILE_URL+" TEXT,"+
			M_THUMB_PATH+" TEXT,"+
			M_THUMB_URL+" TEXT,"+
			M_FILE_SIZE+" INTEGER,"+
			M_TIME+" INTEGER,"+
			M_IS_READED+" INTEGER,"+
			M_EM_USERNAME+" TEXT,"+
			M_IS_LISTENED+" INTEGER,"+
			M_GIFT_TITLE+" TEXT,"+
			M_GIFT_SUB_TITLE+" TEXT,"+
			M_GIFT_IMAGE_URL+" TEXT"+
			" );";
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{		
		String sql;
		// Steps run in order from the old version: below 3 adds the listened flag, and below 4
		// adds the three gift columns. ALTER TABLE ADD COLUMN leaves existing rows with NULL in
		// the new columns, and getInt reads that as 0.
		if(oldVersion < 3 && newVersion >= 3)
		{
			sql = "ALTER TABLE "+TABLE_MESSAGE+" ADD COLUMN "+M_IS_LISTENED+" INTEGER;";
			db.execSQL(sql);
		}
		// Example: a database at version 2 opened at version 4 runs both blocks, adding the
		// listened column and then the three gift columns; one at version 3 runs only this block.
		if(oldVersion < 4 && newVersion >= 4)
		{
			sql = "ALTER TABLE "+TABLE_MESSAGE+" ADD COLUMN "+M_GIFT_TITLE+" TEXT;";
			db.execSQL(sql);
			sql = "ALTER TABLE "+TABLE_MESSAGE+" ADD COLUMN "+M_GIFT_SUB_TITLE+" TEXT;";
			db.execSQL(sql);
			sql = "ALTER TABLE "+TABLE_MESSAGE+" ADD COLUMN "+M_GIFT_IMAGE_URL+" TEXT;";
			db.execSQL(sql);
		}
	}
	
	/**
	 * Returns null when the current user has no row for the order. Only the two flags are read
	 * from the row; the returned conversation takes its order id from the argument.
	 */
	public LXConversation getConversationByOrderid(String orderid)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[], orderBy, groupBy, having, limit;
		Cursor cursor_c = null;
		
		where = C_ORDERID+"= ? and "+C_EM_USERNAME+"= ?";
		// String.valueOf turns a null order id or user name into the text "null", so the query
		// then matches rows stored with that literal text rather than SQL NULL.
		whereValue = new String[] { String.valueOf(orderid), String.valueOf(AppDataHelper.getInstance().getEasemobUserName()) };
		orderBy = null;
		groupBy = null;
		having = null;
		limit = null;
		
		cursor_c = db.query(TABLE_CONVERSATION, columns_c, where, whereValue, groupBy, having, orderBy, limit);
		LXConversation conversation = null;
		// When several rows match, only the first one the cursor returns is used.
		if( !cursor_c.moveToFirst() || cursor_c.getCount() < 1)
		{
			cursor_c.close();
			return conversation;
		}
		
		int neednotifyserver = cursor_c.getInt(cursor_c.getColumnIndex(C_NEED_NOTIFY_SERVER));
		int cansendmessage = cursor_c.getInt(cursor_c.getColumnIndex(C_CAN_SEND_MESSAGE));
		
		conversation = new LXConversation(orderid);
		// Only a stored 1 gives true; 0, or NULL which getInt reads as 0, gives false.
		conversation.setNeedNodifyServer(neednotifyserver == 1 ? true : false);
		conversation.setCanSendMessage(cansendmessage == 1 ? true : false);
		
		cursor_c.close();
		
		return conversation;
	}
	
	/**
	 * Looks up the row for the conversation's order and the current user, fills values with the
	 * order id, user name and both flags as 1 or 0, inserts when nothing matched, and then runs
	 * the update with the same where clause in either case.
	 */
	public void saveOrUpdateConversation(LXConversation conversation)
	{
		String username = AppDataHelper.getInstance().getEasemobUserName();
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[], orderBy, groupBy, having, limit;
		Cursor cursor_c = null;
		
		where = C_ORDERID+"= ? and "+C_EM_USERNAME+"= ?";
		whereValue = new String[] { String.valueOf(conversation.getOrderid()), String.valueOf(username) };
		orderBy = null;
		groupBy = null;
		having = null;
		limit = null;
		
		cursor_c = db.query(TABLE_CONVERSATION, columns_c, where, whereValue, groupBy, having, orderBy, limit);
		
		ContentValues value = new ContentValues();
		value.put(C_ORDERID, conversation.getOrderid());
		value.put(C_EM_USERNAME, username);
		value.put(C_NEED_NOTIFY_SERVER, conversation.isNeedNodifyServer() ? 1 : 0);
		value.put(C_CAN_SEND_MESSAGE, conversation.isCanSendMessage() ? 1 : 0 );
		
		// The choice rests on getCount alone: zero matching rows leads to the insert.
		if( cursor_c.getCount() < 1 )
		{
			db.insert(TABLE_CONVERSATION, null, value);
			cursor_c.close();
		}
		
		db.update(TABLE_CONVERSATION, value, where, whereValue);
		
		cursor_c.close();
	}
	
	/**
	 * Upserts a message keyed on its message id and the current user name. The stored username is
	 * always the current one, not any user name held by the message object.
	 */
	public void saveOrUpdateMessage(LXMessage message)
	{
		String username = AppDataHelper.getInstance().getEasemobUserName();
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[], orderBy, groupBy, having, limit;
		Cursor cursor_m = null;
		
		where = M_MESSAGE_ID+"= ? and "+M_EM_USERNAME+"= ?";
		whereValue = new String[] { String.valueOf(message.getMessageID()), String.valueOf(username) };
		orderBy = null;
		groupBy = null;
		having = null;
		limit = null;
		
		cursor_m = db.query(TABLE_MESSAGE, columns_m, where, whereValue, groupBy, having, orderBy, limit);
		
		ContentValues value = new ContentValues();
		value.put(M_MESSAGE_ID, message.getMessageID());
		value.put(M_ORDERID, message.getOrderid());
		value.put(M_FROM, message.getFrom());
		value.put(M_TO, message.getTo());
		value.put(M_SENDER_NICKNAME, message.getSenderNickname());
		value.put(M_TYPE, message.getType());
		value.put(M_DIRECT, message.getDirect());
		value.put(M_STATUS, message.getStatus());
		value.put(M_ACTION, message.getAction());
		value.put(M_TEXT, message.getMessageText());
		value.put(M_FILE_PATH, message.getFilePath());
		value.put(M_FILE_NAME, message.getFileName());
		value.put(M_FILE_URL, message.getFileUrl());
		value.put(M_THUMB_PATH, message.getThumbnailPath());
		value.put(M_THUMB_URL, message.getThumbnailUrl());
		value.put(M_FILE_SIZE, message.getFileSize());
		value.put(M_TIME, message.getMessageTime());
		value.put(M_EM_USERNAME, username);
		// Booleans become 1 or 0 so the history loaders can map them back with the == 1 test.
		value.put(M_IS_READED, message.getIsReaded() ? 1 : 0);
		value.put(M_IS_LISTENED, message.isListened() ? 1 : 0);
		value.put(M_GIFT_TITLE, message.getGiftTitle());
		value.put(M_GIFT_SUB_TITLE, message.getGiftSubTitle());
		value.put(M_GIFT_IMAGE_URL, message.getGiftImageUrl());
		
		// Example: saving the same message twice inserts a row the first time and updates it the
		// second, so one row remains and its _id, which sets history order, is unchanged.
		if (!cursor_m.moveToFirst() || cursor_m.getCount() < 1)
		{
			db.insert(TABLE_MESSAGE, null, value);
			cursor_m.close();
		}
		else
		{
			db.update(TABLE_MESSAGE, value, where, whereValue);
			cursor_m.close();
		}
	}
	
	/**
	 * Returns true when at least one row has the message's id under the current user name; the
	 * flag starts true and is cleared only on an empty result.
	 */
	public boolean isExist(LXMessage message)
	{
		boolean isExist = true;
		
		String username = AppDataHelper.getInstance().getEasemobUserName();
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[], orderBy, groupBy, having, limit;
		Cursor cursor_m = null;
		
		where = M_MESSAGE_ID+"= ? and "+M_EM_USERNAME+"= ?";
		whereValue = new String[] { String.valueOf(message.getMessageID()), String.valueOf(username) };
		orderBy = null;
		groupBy = null;
		having = null;
		limit = null;
		
		cursor_m = db.query(TABLE_MESSAGE, columns_m, where, whereValue, groupBy, having, orderBy, limit);
		
		ContentValues value = new ContentValues();
		value.put(M_MESSAGE_ID, message.getMessageID());
		value.put(M_ORDERID, message.getOrderid());
		value.put(M_FROM, message.getFrom());
		value.put(M_TO, message.getTo());
		value.put(M_SENDER_NICKNAME, message.getSenderNickname());
		value.put(M_TYPE, message.getType());
		value.put(M_DIRECT, message.getDirect());
		value.put(M_STATUS, message.getStatus());
		value.put(M_ACTION, message.getAction());
		value.put(M_TEXT, message.getMessageText());
		value.put(M_FILE_PATH, message.getFilePath());
		value.put(M_FILE_NAME, message.getFileName());
		value.put(M_FILE_URL, message.getFileUrl());
		value.put(M_THUMB_PATH, message.getThumbnailPath());
		value.put(M_THUMB_URL, message.getThumbnailUrl());
		value.put(M_FILE_SIZE, message.getFileSize());
		value.put(M_TIME, message.getMessageTime());
		value.put(M_EM_USERNAME, username);
		value.put(M_IS_READED, message.getIsReaded() ? 1 : 0);
		value.put(M_IS_LISTENED, message.isListened() ? 1 : 0);
		value.put(M_GIFT_TITLE, message.getGiftTitle());
		value.put(M_GIFT_SUB_TITLE, message.getGiftSubTitle());
		value.put(M_GIFT_IMAGE_URL, message.getGiftImageUrl());
		
		if (!cursor_m.moveToFirst() || cursor_m.getCount() < 1)
		{
			isExist = false;
		}
		
		cursor_m.close();
		
		return isExist;
	}
	
	/**
	 * Returns one page of the current user's messages for an order, newest first by row id, or an
	 * empty list when the order has no rows or the page lies past the end.
	 */
	public List<LXMessage> loadMessageHistoryByOrderId(String orderid, int pageIndex, int pageCount)
	{
		String username = AppDataHelper.getInstance().getEasemobUserName();
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[], orderBy, groupBy, having, limit;
		Cursor cursor_m = null;
		
		where = M_ORDERID+"= ? and "+M_EM_USERNAME+"= ?";
		whereValue = new String[] { String.valueOf(orderid), String.valueOf(username) };
		// Ordering is by insertion row id, not message time, so a message saved later with an
		// earlier time still sorts as newer.
		orderBy = M_ID+" desc";
		groupBy = null;
		having = null;
		// SQLite reads "offset,count" here. Example: pageIndex 2 and pageCount 20 give "40,20",
		// which skips the 40 newest rows and returns rows 41 to 60; pageCount 0 gives "0,0" and no
		// rows.
		limit = (pageIndex*pageCount)+","+pageCount;
		
		cursor_m = db.query(TABLE_MESSAGE, columns_m, where, whereValue, groupBy, having, orderBy, limit);
		
		List<LXMessage> historyList = new ArrayList<LXMessage>();
		
		if( cursor_m.moveToFirst() && cursor_m.getCount() > 0)
		{
			do
			{
				// Each row becomes a fresh message whose fields are read by column name; integer
				// columns that are NULL, such as listened on rows from before the upgrade, read as
				// 0 and so become false.
				LXMessage element = LXMessage.createEmptyMessage();
				
				element.setMessageID(cursor_m.getString(cursor_m.getColumnIndex(M_MESSAGE_ID)));
				element.setOrderid(cursor_m.getString(cursor_m.getColumnIndex(M_ORDERID)));
				element.setFrom(cursor_m.getString(cursor_m.getColumnIndex(M_FROM)));
				element.setTo(cursor_m.getString(cursor_m.getColumnIndex(M_TO)));
				element.setSenderNickname(cursor_m.getString(cursor_m.getColumnIndex(M_SENDER_NICKNAME)));
				element.setType(cursor_m.getInt(cursor_m.getColumnIndex(M_TYPE)));
				element.setDirect(cursor_m.getInt(cursor_m.getColumnIndex(M_DIRECT)));
				element.setStatus(cursor_m.getInt(cursor_m.getColumnIndex(M_STATUS)));
				element.setAction(cursor_m.getString(cursor_m.getColumnIndex(M_ACTION)));
				element.setMessageText(cursor_m.getString(cursor_m.getColumnIndex(M_TEXT)));
				element.setFilePath(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_PATH)));
				element.setFileName(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_NAME)));
				element.setFileUrl(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_URL)));
				element.setThumbnailPath(cursor_m.getString(cursor_m.getColumnIndex(M_THUMB_PATH)));
				element.setThumbnailUrl(cursor_m.getString(cursor_m.getColumnIndex(M_THUMB_URL)));
				element.setFileSize(cursor_m.getLong(cursor_m.getColumnIndex(M_FILE_SIZE)));
				element.setMessageTime(cursor_m.getLong(cursor_m.getColumnIndex(M_TIME)));
				element.setIsReaded(cursor_m.getInt(cursor_m.getColumnIndex(M_IS_READED)) == 1 ? true : false);
				element.setIsListened(cursor_m.getInt(cursor_m.getColumnIndex(M_IS_LISTENED)) == 1 ? true : false);
				// The user name comes from the stored row, which always equals the current user
				// because of the where clause.
				element.setUsername(cursor_m.getString(cursor_m.getColumnIndex(M_EM_USERNAME)));
				element.setGiftImageUrl(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_IMAGE_URL)));
				element.setGiftTitle(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_TITLE)));
				element.setGiftSubTitle(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_SUB_TITLE)));
				
				historyList.add(element);
			}
			while (cursor_m.moveToNext());
		}
		
		cursor_m.close();
		
		return historyList;
	}
	
	/**
	 * Same paging and row mapping as loadMessageHistoryByOrderId, but across every order of the
	 * current user. Example: pageIndex 0 and pageCount 30 return the 30 most recently inserted
	 * messages.
	 */
	public List<LXMessage> loadMessageHistory(int pageIndex, int pageCount)
	{
		String username = AppDataHelper.getInstance().getEasemobUserName();
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[], orderBy, groupBy, having, limit;
		Cursor cursor_m = null;
		
		where = M_EM_USERNAME+"= ?";
		whereValue = new String[] { String.valueOf(username) };
		orderBy = M_ID+" desc";
		groupBy = null;
		having = null;
		limit = (pageIndex*pageCount)+","+pageCount;
		
		cursor_m = db.query(TABLE_MESSAGE, columns_m, where, whereValue, groupBy, having, orderBy, limit);
		
		List<LXMessage> historyList = new ArrayList<LXMessage>();
		
		if( cursor_m.moveToFirst() && cursor_m.getCount() > 0)
		{
			do
			{
				LXMessage element = LXMessage.createEmptyMessage();
				
				element.setMessageID(cursor_m.getString(cursor_m.getColumnIndex(M_MESSAGE_ID)));
				element.setOrderid(cursor_m.getString(cursor_m.getColumnIndex(M_ORDERID)));
				element.setFrom(cursor_m.getString(cursor_m.getColumnIndex(M_FROM)));
				element.setTo(cursor_m.getString(cursor_m.getColumnIndex(M_TO)));
				element.setSenderNickname(cursor_m.getString(cursor_m.getColumnIndex(M_SENDER_NICKNAME)));
				element.setType(cursor_m.getInt(cursor_m.getColumnIndex(M_TYPE)));
				element.setDirect(cursor_m.getInt(cursor_m.getColumnIndex(M_DIRECT)));
				element.setStatus(cursor_m.getInt(cursor_m.getColumnIndex(M_STATUS)));
				element.setAction(cursor_m.getString(cursor_m.getColumnIndex(M_ACTION)));
				element.setMessageText(cursor_m.getString(cursor_m.getColumnIndex(M_TEXT)));
				element.setFilePath(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_PATH)));
				element.setFileName(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_NAME)));
				element.setFileUrl(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_URL)));
				element.setThumbnailPath(cursor_m.getString(cursor_m.getColumnIndex(M_THUMB_PATH)));
				element.setThumbnailUrl(cursor_m.getString(cursor_m.getColumnIndex(M_THUMB_URL)));
				element.setFileSize(cursor_m.getLong(cursor_m.getColumnIndex(M_FILE_SIZE)));
				element.setMessageTime(cursor_m.getLong(cursor_m.getColumnIndex(M_TIME)));
				element.setIsReaded(cursor_m.getInt(cursor_m.getColumnIndex(M_IS_READED)) == 1 ? true : false);
				element.setIsListened(cursor_m.getInt(cursor_m.getColumnIndex(M_IS_LISTENED)) == 1 ? true : false);
				element.setUsername(cursor_m.getString(cursor_m.getColumnIndex(M_EM_USERNAME)));
				element.setGiftImageUrl(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_IMAGE_URL)));
				element.setGiftTitle(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_TITLE)));
				element.setGiftSubTitle(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_SUB_TITLE)));
				
				historyList.add(element);
			}
			while (cursor_m.moveToNext());
		}
		
		cursor_m.close();
		
		return historyList;
	}
	
	/**
	 * Deletes every message of the order for the current user; the conversation row for that order
	 * is left in place.
	 */
	public void clearChatHistoryByOrderId(String orderId)
	{
		String username = AppDataHelper.getInstance().getEasemobUserName();
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[];
		
		where = M_ORDERID+"= ? and "+M_EM_USERNAME+"= ?";
		whereValue = new String[] { String.valueOf(orderId), String.valueOf(username) };
		
		db.delete(TABLE_MESSAGE, where, whereValue);
	}
	
	/**
	 * Deletes the current user's rows with this message id, all of them if the id was stored more
	 * than once.
	 */
	public void deleteOneMessageByMessageId(String messageId)
	{
		String username = AppDataHelper.getInstance().getEasemobUserName();
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[];
		
		where = M_MESSAGE_ID+"= ? and "+M_EM_USERNAME+"= ?";
		whereValue = new String[] { String.valueOf(messageId), String.valueOf(username) };
		
		db.delete(TABLE_MESSAGE, where, whereValue);
	}
	
	/**
	 * Uses the same order id plus user name filter as clearChatHistoryByOrderId, so it removes
	 * every message of that order, not a single message.
	 */
	public void deleteOneOrderByMessageId(String orderId)
	{
		String username = AppDataHelper.getInstance().getEasemobUserName();
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[];
		
		where = M_ORDERID+"= ? and "+M_EM_USERNAME+"= ?";
		whereValue = new String[] { String.valueOf(orderId), String.valueOf(username) };
		
		db.delete(TABLE_MESSAGE, where, whereValue);
	}
	
	// Escapes characters that are special in SQL strings and LIKE patterns
	public static String dataBaseStringFilter(String text)
	{ 
	  // The slash is doubled first so the slashes added by the later replacements are not doubled
	  // again. Example: "50%_a/b'c" becomes "50/%/_a//b''c". For these escapes to work inside a
	  // LIKE pattern, the query must declare ESCAPE '/'.
	  text = text.replace("/", "//"); 
	  text = text.replace("'", "''"); 
	  text = text.replace("[", "/["); 
	  text = text.replace("]", "/]"); 
	  text = text.replace("%", "/%"); 
	  text = text.replace("&", "/&"); 
	  text = text.replace("_", "/_"); 
	  text = text.replace("(", "/("); 
	  text = text.replace(")", "/)"); 
	  return text; 
	} 

	
	/**
	 * Logs every message row stored for an order under any user name, newest first, printing the
	 * row count and each cursor position through Debug.Print, and prints a failure line when there
	 * are no rows.
	 */
	public void TEST(String orderid)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String where, whereValue[], orderBy, groupBy, having, limit;
		Cursor cursor_m = null;
		
		where = M_ORDERID+"= ?";
		whereValue = new String[] { String.valueOf(orderid) };
		orderBy = M_ID+" desc";
		groupBy = null;
		having = null;
		limit = null;
		
		cursor_m = db.query(TABLE_MESSAGE, columns_m, where, whereValue, groupBy, having, orderBy, limit);
		
		if( cursor_m.moveToFirst() && cursor_m.getCount() > 0)
		{
			Debug.Print(this, "cursor.getCount(): "+cursor_m.getCount());
			do
			{
				// Cursor.toString prints the cursor object, not the values in the current row.
				Debug.Print(this, cursor_m.toString());
				
				LXMessage element = LXMessage.createEmptyMessage();
				
				element.setMessageID(cursor_m.getString(cursor_m.getColumnIndex(M_MESSAGE_ID)));
				element.setOrderid(cursor_m.getString(cursor_m.getColumnIndex(M_ORDERID)));
				element.setFrom(cursor_m.getString(cursor_m.getColumnIndex(M_FROM)));
				element.setTo(cursor_m.getString(cursor_m.getColumnIndex(M_TO)));
				element.setSenderNickname(cursor_m.getString(cursor_m.getColumnIndex(M_SENDER_NICKNAME)));
				element.setType(cursor_m.getInt(cursor_m.getColumnIndex(M_TYPE)));
				element.setDirect(cursor_m.getInt(cursor_m.getColumnIndex(M_DIRECT)));
				element.setStatus(cursor_m.getInt(cursor_m.getColumnIndex(M_STATUS)));
				element.setAction(cursor_m.getString(cursor_m.getColumnIndex(M_ACTION)));
				element.setMessageText(cursor_m.getString(cursor_m.getColumnIndex(M_TEXT)));
				element.setFilePath(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_PATH)));
				element.setFileName(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_NAME)));
				element.setFileUrl(cursor_m.getString(cursor_m.getColumnIndex(M_FILE_URL)));
				element.setThumbnailPath(cursor_m.getString(cursor_m.getColumnIndex(M_THUMB_PATH)));
				element.setThumbnailUrl(cursor_m.getString(cursor_m.getColumnIndex(M_THUMB_URL)));
				element.setFileSize(cursor_m.getLong(cursor_m.getColumnIndex(M_FILE_SIZE)));
				element.setMessageTime(cursor_m.getLong(cursor_m.getColumnIndex(M_TIME)));
				element.setIsReaded(cursor_m.getInt(cursor_m.getColumnIndex(M_IS_READED)) == 1 ? true : false);
				element.setIsListened(cursor_m.getInt(cursor_m.getColumnIndex(M_IS_LISTENED)) == 1 ? true : false);
				element.setGiftImageUrl(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_IMAGE_URL)));
				element.setGiftTitle(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_TITLE)));
				element.setGiftSubTitle(cursor_m.getString(cursor_m.getColumnIndex(M_GIFT_SUB_TITLE)));
				
			}
			while (cursor_m.moveToNext());
		}
		else
		{
			Debug.Print(this, "cursor.moveToFirst()失败");
		}
		
		cursor_m.close();

	}
}
