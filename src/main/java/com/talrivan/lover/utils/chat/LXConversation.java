/*
 * Keeps one conversation per order id: a static map caches LXConversation objects, and each holds
 * a page-by-page window of its messages read from a shared static LXChatDB, which the static entry
 * points create lazily from LXChat.contextApp. getConversationByOrderId looks in the map, then the
 * database, and otherwise creates and saves a new conversation; it reloads the first page unless
 * isAddorUpdate is set. The add and delete methods write to the database first and then patch the
 * cached list to match.
 */
package com.talrivan.lover.utils.chat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.chat.classes.LXChatDB;
import com.talrivan.lover.utils.chat.classes.LXMatchOrderHelper;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.chat.classes.LXSystemMessage;
import com.talrivan.lover.utils.chat.design.LXConversationDefine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//会话  二级目录= 一个订单
public class LXConversation extends LXConversationDefine implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Cache shared by all callers, keyed by order id; no code in this class removes entries.
	 */
	private static Map<String, LXConversation> conversationsInMemory;
	public static Map<String, LXMessage> lastMessage;

	/**
	 * One-shot flag: when true, the next getConversationByOrderId call returns a cached
	 * conversation without reloading its first page, and that call resets the flag to false.
	 */
	public static boolean isAddorUpdate = false;

	private String orderid;


	private boolean needNodifyServer;
	private boolean canSendMessage;

	private static LXChatDB db;
	private List<LXMessage> listMessage;
	private int pageIndex = 0;
	public static final int PAGE_SIZE = 30;

	public static long getLastMessageTimeByOrderId(String orderid)
	{
		// Order "-1" uses the time of the newest LXSystemDb system message and "-2" that of the
		// newest match order; when those are absent the lookup falls through to the chat database
		// like any other order.
		if(orderid.equals("-1"))
		{
			LXSystemMessage systemMsg = LXSystemDb
					.getInstance().getLatestSystemMessageFromDb();
			if (systemMsg != null)
			{
				return systemMsg.getTime();
			}
		}
		
		if(orderid.equals("-2"))
		{
			LXMatchOrderHelper systemMsg = LXSystemDb
					.getInstance().getLatestMatchOrderFromDb();
			if (systemMsg != null)
			{
				return systemMsg.getTime();
			}
		}


		//查询 page index = 0 的第一条数据——也就是最后一条。
		long ltime = Long.MIN_VALUE;

		if (conversationsInMemory == null)
		{
			conversationsInMemory = new HashMap<String, LXConversation>();
		}

		if (db == null)
		{	Debug.Print(LXConversation.class, "db == null, db = new LXChatDB(context)");
			db = new LXChatDB(LXChat.contextApp);
		}

		// A conversation found only in the database is not cached here. Either way the time comes
		// from getLastMessage, which queries the database rather than the cached list, so
		// Long.MIN_VALUE is returned when the order has no stored message.
		LXConversation c = conversationsInMemory.get(orderid);
		if (c != null)
		{

			if (c.getLastMessage() != null)
			{
				ltime = c.getLastMessage().getMessageTime();
			}
		} else
		{
			c = db.getConversationByOrderid(orderid);
			if (c != null && c.getLastMessage() != null)
			{
				ltime = c.getLastMessage().getMessageTime();
			}
		}
		return ltime;
	}

	public LXConversation(String orderId)
	{
		super();
		this.orderid = orderId;
		this.needNodifyServer = false;
		this.canSendMessage = true;
	}

	/**
	 * With isAddorUpdate false, every call discards the cached message list and reloads page 0, so
	 * older pages the caller had loaded are dropped; with it true, a cached conversation comes
	 * back untouched.
	 */
	public static LXConversation getConversationByOrderId(String orderid)
	{
		LXConversation c = null;

		if (conversationsInMemory == null)
		{
			conversationsInMemory = new HashMap<String, LXConversation>();
		}

		if (db == null)
		{	Debug.Print(LXConversation.class, "db == null, db = new LXChatDB(context)");
			db = new LXChatDB(LXChat.contextApp);
		}

		if (isAddorUpdate)
		{
			c = conversationsInMemory.get(orderid);

			if (c == null)
			{
				c = db.getConversationByOrderid(orderid);
				if (c != null)
				{
					conversationsInMemory.put(orderid, c);
					c.listMessage = new ArrayList<LXMessage>();
					c.pageIndex = 0;
					c.loadHistoryFromDB();
				} else
				{
					c = new LXConversation(orderid);

					db.saveOrUpdateConversation(c);
					conversationsInMemory.put(orderid, c);
					c.listMessage = new ArrayList<LXMessage>();
					c.pageIndex = 0;
					c.loadHistoryFromDB();
				}

			}

		} else
		{

			c = conversationsInMemory.get(orderid);

			if (c != null)
			{
				c.listMessage = new ArrayList<LXMessage>();
				c.pageIndex = 0;
				c.loadHistoryFromDB();
				return c;

			}

			else
			{

				c = db.getConversationByOrderid(orderid);
				if (c != null)
				{
					conversationsInMemory.put(orderid, c);
					c.listMessage = new ArrayList<LXMessage>();
					c.pageIndex = 0;
					c.loadHistoryFromDB();
					return c;

				} else
				{
					c = new LXConversation(orderid);

					db.saveOrUpdateConversation(c);
					conversationsInMemory.put(orderid, c);
					c.listMessage = new ArrayList<LXMessage>();
					c.pageIndex = 0;
					c.loadHistoryFromDB();
				}
			}
		}

		// Reached by every isAddorUpdate call and by the create branch of a plain call; the other
		// plain branches returned early with the flag already false.
		isAddorUpdate = false;
		return c;

	}

	/**
	 * The message is saved first, so a conversation loaded from the database during the lookup may
	 * already contain it; the loop then swaps that copy by message id, or else appends the
	 * message. Setting isAddorUpdate keeps an already cached list from being reloaded.
	 */
	public static void addOrUpdateLXMessage(LXMessage msg)
	{
		if (db == null)
		{
			db = new LXChatDB(LXChat.contextApp);
		}

		db.saveOrUpdateMessage(msg);
		String orderid = msg.getOrderid();

		isAddorUpdate = true;

		LXConversation c = getConversationByOrderId(orderid);

		String mid = msg.getMessageID();

		for (int i = 0; i < c.listMessage.size(); i++)
		{
			LXMessage m = c.listMessage.get(i);
			if (m.getMessageID() != null
					&& m.getMessageID().equals(mid))
			{
				c.listMessage.set(i, msg);
				return;
			}
		}

		c.listMessage.add(msg);

	}


	public static boolean isExist(EMMessage message)
	{
		LXMessage lx = LXMessage.changeToLXMessage(message);
		if (db == null)
		{
			db = new LXChatDB(LXChat.contextApp);
		}
		return db.isExist(lx);
	}


	/**
	 * Reads page 0 with size 1 straight from the database and returns null when the order has no
	 * messages.
	 */
	public LXMessage getLastMessage()
	{

		if (db == null)
		{
			db = new LXChatDB(LXChat.contextApp);
		}

		List<LXMessage> l = db.loadMessageHistoryByOrderId(this.orderid, 0, 1);
		if (l.size() == 0)
		{
			return null;
		}
		return l.get(0);
	}
	public static LXMessage getLastMessageFromLXChatDB()
	{

		if (db == null)
		{
			db = new LXChatDB(LXChat.contextApp);
		}

		List<LXMessage> l = db.loadMessageHistory(0, 1);
		if (l.size() == 0)
		{
			return null;
		}
		return l.get(0);
	}

	public void clearAllChatHistory()
	{
		if (db == null)
		{
			db = new LXChatDB(LXChat.contextApp);
		}
		db.clearChatHistoryByOrderId(this.orderid);

		if (listMessage != null)
		{
			listMessage.clear();
			pageIndex = 0;
		}

	}

	/**
	 * getConversationByOrderId reloads page 0 unless isAddorUpdate is set, so the first entry with
	 * this id is removed from that fresh list.
	 */
	public static void deleteOneMessageFromDB(LXMessage message)
	{
		if (db == null)
		{
			db = new LXChatDB(LXChat.contextApp);
		}

		String messageID = message.getMessageID();

		db.deleteOneMessageByMessageId(messageID);
		LXConversation conv = getConversationByOrderId(message.getOrderid());
		for (int i = 0; i < conv.listMessage.size(); i++) {
            LXMessage msg = conv.listMessage.get(i);
            if (msg.getMessageID().equals(messageID)) {
                conv.listMessage.remove(msg);
                break;
            }
        }

	}
	/**
	 * The peer is whichever of from and to in the first listed message is not the current Easemob
	 * user. The whole Easemob conversation with that peer is deleted, not just this order. An
	 * empty conversation deletes nothing from Easemob.
	 */
	public static void deleteOneOrderFromDB(String  orderId)
	{
		if (db == null)
		{
			db = new LXChatDB(LXChat.contextApp);
		}
		String userName=AppDataHelper.getInstance().getEasemobUserName();
		List<LXMessage> firstPage=getConversationByOrderId(orderId).getMessages();
		if (!firstPage.isEmpty()) {
		String m_from=(firstPage.get(0)).getFrom();
		String m_to=(firstPage.get(0)).getTo();
		//删除环信缓存中，会话
		String userIdClearMessage = "";
			if (userName.equals(m_from)) {
				userIdClearMessage = m_to;
			} else {
				userIdClearMessage = m_from;
			}
			EMChatManager.getInstance().deleteConversation(
					userIdClearMessage);
		}

		// Each getConversationByOrderId call reloads page 0, so this loop deletes, from the
		// database and the list, only the messages in that first page of at most PAGE_SIZE (30).
		for (Iterator<LXMessage> it = getConversationByOrderId(orderId).getMessages().iterator(); it
				.hasNext(); ) {
			LXMessage msg=it.next();
			String messageID = msg.getMessageID();
			Debug.Print("","testuser message id = "+messageID);
			db.deleteOneMessageByMessageId(messageID);
			it.remove();
		}
	}
	public static void TEST(String orderId)
	{
		if (db == null)
		{
			db = new LXChatDB(LXChat.contextApp);
		}

		db.TEST(orderId);
	}

	/**
	 * Reads page pageIndex of PAGE_SIZE rows and inserts each at index 0, so the page is reversed
	 * and placed ahead of the existing list; rows A, B, C become C, B, A followed by the older
	 * entries. pageIndex advances even on an empty page.
	 */
	public boolean loadHistoryFromDB()
	{
		List<LXMessage> l = db.loadMessageHistoryByOrderId(this.orderid,
				pageIndex, PAGE_SIZE);
		boolean b = l.size() > 0;
		if (b)
		{
			for (LXMessage m : l)
			{
				listMessage.add(0, m);

			}
		}

		pageIndex++;
		return b;

	}

	public List<LXMessage> getMessages()
	{
		return listMessage;
	}

	public String getOrderid()
	{
		return orderid;
	}

	public void setOrderid(String orderid)
	{
		this.orderid = orderid;
	}

	public boolean isNeedNodifyServer()
	{
		return needNodifyServer;
	}

	public void setNeedNodifyServer(boolean needNodifyServer)
	{
		this.needNodifyServer = needNodifyServer;
	}

	public boolean isCanSendMessage()
	{
		return canSendMessage;
	}

	public void setCanSendMessage(boolean canSendMessage)
	{
		this.canSendMessage = canSendMessage;
	}
}
