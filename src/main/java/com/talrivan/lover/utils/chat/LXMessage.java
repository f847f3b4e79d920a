/*
 * Each factory method goes through the private create, which fills the fields every message
 * shares, and then sets the fields its kind adds. changeToEMMessage chooses the Easemob body from
 * type and sends the app's own fields as string attributes. changeToLXMessage reads those
 * attributes back and takes the type from "lxtype", from the action or from the body. compareTo
 * orders messages by messageTime, newest first.
 */
package com.talrivan.lover.utils.chat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.utils.chat.design.LXMessageDefine;

import java.io.File;

/**
 * 聊天消息。Stored in LXChatDB and converted to and from the Easemob EMMessage.
 * type: 10 text, 20 voice, 30 image, 40 video, 100 system notice, 520 gift, 530 appraisal.
 * direct: -1 sent by this user, 1 received. status: 99 not sent yet, 0 sending, 1 sent, -1 failed.
 * A voice or video message keeps its length in seconds in messageText.
 */
public class LXMessage extends LXMessageDefine implements Comparable<LXMessage> {

    /**
     * Becomes the Easemob message id through setMsgId when sending and is read back from getMsgId
     * when receiving, so both forms share one id.
     */
    private String messageID;
    private String orderid;
    private String from;
    private String to;
    private String senderNickname;
    private int type;
    private int direct;
    private int status;
    /**
     * Sent as an attribute only when not null. On receipt it is never null: it defaults to the
     * empty string, and a non-empty action makes the type 100 when no "lxtype" is set.
     */
    private String action;
    private String messageText;
    private String filePath;
    private String fileName;
    private String fileUrl;
    private String thumbnailPath;
    private String thumbnailUrl;
    /**
     * For a sent file this is the length of the local file. For a received file only a video sets
     * it, from the body's own video length; a received image or voice keeps 0.
     */
    private long fileSize;
    private long messageTime;
    private boolean isReaded;
    /**
     * Set by changeToLXMessage to true for a sent message, so only a received voice message starts
     * out unheard.
     */
    private boolean isListened;
    private String username;
    /**
     * Filled from a GiftModel by createGiftMessage, or from the "gifttitle", "giftsubtitle" and
     * "giftimageurl" attributes on receipt, where each is null when absent.
     */
    private String giftTitle;
    private String giftSubTitle;
    private String giftImageUrl;

    /**
     * For LXChatDB, which fills it with the setters.
     */
    public static LXMessage createEmptyMessage() {
        return new LXMessage();
    }

    /**
     * Fields this does not set keep Java defaults: null strings, 0 sizes and false for isListened.
     * The callers then add the fields their type needs.
     */
    private static LXMessage create(int type, String orderid, String from, String to, String senderNickname,
                                    int direct, int status, long messageTime, String messageID) {
        LXMessage message = new LXMessage();
        message.type = type;
        message.orderid = orderid;
        message.from = from;
        message.to = to;
        message.senderNickname = senderNickname;
        message.direct = direct;
        message.status = status;
        message.messageTime = messageTime;
        message.messageID = messageID;
        // A message of one's own counts as read.
        message.isReaded = true;
        return message;
    }

    /**
     * The text is the whole content; changeToEMMessage sends it as a TextMessageBody.
     */
    public static LXMessage createTextMessage(String orderid, String from, String to, String senderNickname,
                                              int direct, int status, long messageTime, String messageID,
                                              String messageText) {
        LXMessage message = create(10, orderid, from, to, senderNickname, direct, status, messageTime, messageID);
        message.messageText = messageText;
        return message;
    }

    /**
     * gift must not be null, since its getters are called here. Type 520 falls to the text branch
     * of changeToEMMessage, so it is sent with messageText as its body.
     */
    public static LXMessage createGiftMessage(String orderid, String from, String to, String senderNickname,
                                              int direct, int status, long messageTime, String messageID,
                                              String messageText, GiftModel gift) {
        LXMessage message = create(520, orderid, from, to, senderNickname, direct, status, messageTime, messageID);
        message.messageText = messageText;
        message.giftTitle = gift.getTitle();
        message.giftSubTitle = gift.getSubtitle();
        message.giftImageUrl = gift.getImageurl();
        return message;
    }

    /**
     * No thumbnail url is set here, and changeToEMMessage sends only the file at filePath.
     */
    public static LXMessage createImageMessage(String orderid, String from, String to, String senderNickname,
                                               int direct, int status, long messageTime, String messageID,
                                               String filePath, String fileName, String fileUrl, long fileSize,
                                               String thumbnailPath) {
        LXMessage message = create(30, orderid, from, to, senderNickname, direct, status, messageTime, messageID);
        message.filePath = filePath;
        message.fileName = fileName;
        message.fileUrl = fileUrl;
        message.fileSize = fileSize;
        message.thumbnailPath = thumbnailPath;
        return message;
    }

    /**
     * messageText holds the length in seconds as text, which changeToEMMessage parses with toInt.
     * thumbnailPath and fileSize go into the VideoMessageBody.
     */
    public static LXMessage createVideoMessage(String orderid, String from, String to, String senderNickname,
                                               int direct, int status, long messageTime, String messageID,
                                               String filePath, String fileName, String fileUrl, long fileSize,
                                               String thumbnailPath, String thumbnailUrl, String messageText) {
        LXMessage message = create(40, orderid, from, to, senderNickname, direct, status, messageTime, messageID);
        message.filePath = filePath;
        message.fileName = fileName;
        message.fileUrl = fileUrl;
        message.fileSize = fileSize;
        message.thumbnailPath = thumbnailPath;
        message.thumbnailUrl = thumbnailUrl;
        message.messageText = messageText;
        return message;
    }

    /**
     * fileSize is not set and stays 0; the length in seconds goes in messageText, as for video.
     */
    public static LXMessage createVoiceMessage(String orderid, String from, String to, String senderNickname,
                                               int direct, int status, long messageTime, String messageID,
                                               String filePath, String fileName, String fileUrl, String messageText,
                                               boolean isListened) {
        LXMessage message = create(20, orderid, from, to, senderNickname, direct, status, messageTime, messageID);
        message.filePath = filePath;
        message.fileName = fileName;
        message.fileUrl = fileUrl;
        message.messageText = messageText;
        message.isListened = isListened;
        return message;
    }

    /**
     * The Easemob message to send: the text, or the local file, as its body; the order id and the
     * sender's nickname as the attributes "orderid" and "senderNickname", and "action" when set.
     */
    public static EMMessage changeToEMMessage(LXMessage message) {
        EMMessage emMessage;
        // Only types 20, 30 and 40 get a file body, built from filePath, so filePath must be set
        // for them or new File throws NullPointerException. Every other type, including 100, 520
        // and 530, is sent as text.
        if (message.type == 20) {
            emMessage = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            // toInt turns the stored length text into seconds; for example "12" gives 12, while
            // "abc" or null gives 0.
            emMessage.addBody(new VoiceMessageBody(new File(message.filePath), toInt(message.messageText)));
        } else if (message.type == 30) {
            emMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
            emMessage.addBody(new ImageMessageBody(new File(message.filePath)));
        } else if (message.type == 40) {
            emMessage = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            emMessage.addBody(new VideoMessageBody(new File(message.filePath), message.thumbnailPath,
                    toInt(message.messageText), message.fileSize));
        } else {
            emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
            emMessage.addBody(new TextMessageBody(message.messageText));
        }
        // The recipient comes from the to field; from is not copied onto the outgoing message.
        emMessage.setReceipt(message.to);
        emMessage.setMsgId(message.messageID);
        // orderid and senderNickname are always attached so the receiver's changeToLXMessage can
        // read them back. action is added only when non-null.
        emMessage.setAttribute("orderid", message.orderid);
        emMessage.setAttribute("senderNickname", message.senderNickname);
        if (message.action != null) {
            emMessage.setAttribute("action", message.action);
        }
        return emMessage;
    }

    /**
     * The message of an Easemob message. Its type is the int attribute "lxtype" when set, else 100
     * for a message with an "action" attribute, else that of the body. A missing orderid is "0". Of
     * a received file only the urls are known; the receiver stores the file and sets its paths.
     */
    public static LXMessage changeToLXMessage(EMMessage emMessage) {
        LXMessage message = new LXMessage();
        message.messageID = emMessage.getMsgId();
        message.from = emMessage.getFrom();
        message.to = emMessage.getTo();
        // Missing attributes fall back to these defaults. Because action defaults to the empty
        // string, the type choice at the end can call length on it.
        message.orderid = emMessage.getStringAttribute("orderid", "0");
        message.senderNickname = emMessage.getStringAttribute("senderNickname", "");
        message.action = emMessage.getStringAttribute("action", "");
        message.giftTitle = emMessage.getStringAttribute("gifttitle", null);
        message.giftSubTitle = emMessage.getStringAttribute("giftsubtitle", null);
        message.giftImageUrl = emMessage.getStringAttribute("giftimageurl", null);
        message.messageTime = emMessage.getMsgTime();
        // isReaded is the inverse of Easemob's unread flag, unlike create, which marks every
        // factory-made message as read.
        message.isReaded = !emMessage.isUnread();
        boolean sent = emMessage.direct == EMMessage.Direct.SEND;
        message.direct = sent ? -1 : 1;
        message.isListened = sent;
        // Maps SUCCESS to 1, FAIL to -1 and INPROGRESS to 0. Any other Easemob status becomes 99,
        // not sent yet.
        message.status = emMessage.status == EMMessage.Status.SUCCESS ? 1
                : emMessage.status == EMMessage.Status.FAIL ? -1
                : emMessage.status == EMMessage.Status.INPROGRESS ? 0 : 99;

        // Stays 10 for a text body or any body that is not a file body.
        int bodyType = 10;
        if (emMessage.getBody() instanceof TextMessageBody) {
            message.messageText = ((TextMessageBody) emMessage.getBody()).getMessage();
        } else if (emMessage.getBody() instanceof FileMessageBody) {
            FileMessageBody body = (FileMessageBody) emMessage.getBody();
            message.fileUrl = body.getRemoteUrl();
            message.fileName = body.getFileName();
            // Only a sent message has its file on this device. File.length returns 0 when the path
            // does not exist, so a moved file gives size 0.
            if (sent) {
                message.filePath = body.getLocalUrl();
                message.fileSize = new File(body.getLocalUrl()).length();
            }
            if (body instanceof VoiceMessageBody) {
                bodyType = 20;
                // Stores the voice length as text, the same form toInt parses on sending.
                message.messageText = String.valueOf(((VoiceMessageBody) body).getLength());
            } else if (body instanceof ImageMessageBody) {
                bodyType = 30;
                message.thumbnailUrl = ((ImageMessageBody) body).getThumbnailUrl();
            } else if (body instanceof VideoMessageBody) {
                bodyType = 40;
                VideoMessageBody video = (VideoMessageBody) body;
                message.messageText = String.valueOf(video.getLength());
                // Replaces the local file length set above with the length the video body reports.
                message.fileSize = video.getVideoFileLength();
                message.thumbnailUrl = video.getThumbnailUrl();
                if (sent) {
                    message.thumbnailPath = video.getLocalThumb();
                }
            }
        }
        // "lxtype" wins when present. Since 0 is the default, an explicit 0 is treated as missing.
        // For example, with no "lxtype" and action "call" the type is 100; with neither and an
        // image body it is 30.
        message.type = emMessage.getIntAttribute("lxtype", 0);
        if (message.type == 0) {
            message.type = message.action.length() > 0 ? 100 : bodyType;
        }
        return message;
    }

    /**
     * Any text that is not a plain integer, null included, gives 0 rather than an exception, so a
     * bad length never stops sending.
     */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Newest first.
     */
    @Override
    public int compareTo(LXMessage another) {
        // The arguments are swapped so that later times sort first. For example, with this at 2000
        // and another at 1000, Long.compare(1000, 2000) is -1 and this comes first; equal times
        // give 0.
        return Long.compare(another.messageTime, messageTime);
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public boolean getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public boolean isListened() {
        return isListened;
    }

    public void setIsListened(boolean isListened) {
        this.isListened = isListened;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftSubTitle() {
        return giftSubTitle;
    }

    public void setGiftSubTitle(String giftSubTitle) {
        this.giftSubTitle = giftSubTitle;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }

    @Override
    public String toString() {
        // Leaves out file paths, urls, sizes and gift fields and shows only id, order, parties,
        // type, action and text.
        return "LXMessage{id:" + messageID + ", orderid:" + orderid + ", from:" + from + ", to:" + to + ", type:" + type
                + ", action:" + action + ", text:" + messageText + "}";
    }
}
