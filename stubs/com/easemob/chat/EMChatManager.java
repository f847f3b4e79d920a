// Stand-in for the EaseMob chat SDK (an in-process chat service).
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service). The service keeps, in memory,
 * an account for every user name of this process: its password (the first login of a name sets
 * it), its conversations (one per other user) and its messages by id. getInstance() is the app's
 * session; new EMChatManager() makes another session, e.g. a second user in a test; sendFrom is
 * the service's own send, for a backend's notices. A message sent from one session is stored in
 * the sender's conversation with the receiver and, as a copy with direct RECEIVE, in the
 * receiver's conversation with the sender.
 * When the receiver is the user logged in to the app's session, the copy is announced with the
 * ordered broadcast getNewMessageBroadcastAction() (package of the app; extras "msgid" and
 * "from"); a copy for a user who is logged out is announced when that user logs in to the app's
 * session. Logging a user in from a second session drops the first with -1014. Callbacks and
 * connection events come on the main thread, after the call returns.
 */
public class EMChatManager {
    /** login: a wrong password or an empty user name. */
    static final int ERROR_INVALID_PASSWORD_USERNAME = -1005;
    /** sendMessage: the session is not logged in, or the message has no receiver. */
    static final int ERROR_UNABLE_CONNECT_TO_SERVER = -1003;
    /** sendMessage: a file of the message cannot be read. */
    static final int ERROR_FILE_NOT_FOUND = -1;
    /** onDisconnected: the user has logged in from another session. */
    static final int ERROR_USER_CONFLICT = -1014;
    static final int NOTIFY_ID = 341;

    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final EMChatManager instance = new EMChatManager(true);
    private static long lastMsgId;

    private final boolean appSession;
    private String currentUser;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private EMChatOptions chatOptions = new EMChatOptions();
    /** Senders and number of the messages notified since activityResumed. */
    private final Set<String> notifiedUsers = new HashSet<String>();
    private int notifiedMessages;
    /** Messages whose broadcast is going out or waiting to, in order. */
    private final List<EMMessage> announcing = new ArrayList<EMMessage>();

    private static class Account {
        String password;
        EMChatManager session;
        final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
        /** Every message of the account by id; removing a message from its conversation keeps it here. */
        final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
        /** Received while the user was not logged in to the app's session, or before setAppInited. */
        final List<EMMessage> unannounced = new ArrayList<EMMessage>();
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Another session of this process. Its new messages raise no broadcast; read them with
     * getConversation.
     */
    public EMChatManager() {
        this(false);
    }

    private EMChatManager(boolean appSession) {
        this.appSession = appSession;
    }

    /**
     * Called by EMChat.init: the service starts empty.
     */
    void restart() {
        synchronized (accounts) {
            accounts.clear();
            currentUser = null;
        }
        connectionListeners.clear();
        chatOptions = new EMChatOptions();
        notifiedUsers.clear();
        notifiedMessages = 0;
        announcing.clear();
    }

    public void login(final String userName, String password, final EMCallBack callback) {
        final EMChatManager dropped;
        final List<EMMessage> received;
        synchronized (accounts) {
            Account account = userName == null || userName.length() == 0 ? null : account(userName);
            if (account != null && account.password == null) {
                account.password = password;
            }
            if (account == null || password == null || !password.equals(account.password)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onError(ERROR_INVALID_PASSWORD_USERNAME, "invalid user name or password");
                    }
                });
                return;
            }
            logoutLocked();
            dropped = account.session;
            if (dropped != null) {
                dropped.currentUser = null;
            }
            account.session = this;
            currentUser = userName;
            received = takeUnannounced(account);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (dropped != null) {
                    for (EMConnectionListener listener : dropped.connectionListeners) {
                        listener.onDisconnected(ERROR_USER_CONFLICT);
                    }
                }
                if (callback != null) callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                broadcast(received);
            }
        });
    }

    public void logout(final EMCallBack callback) {
        synchronized (accounts) {
            logoutLocked();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    private void logoutLocked() {
        Account account = currentUser == null ? null : account(currentUser);
        if (account != null && account.session == this) {
            account.session = null;
        }
        currentUser = null;
    }

    /**
     * The user logged in to this session, or null.
     */
    public String getCurrentUser() {
        synchronized (accounts) {
            return currentUser;
        }
    }

    /**
     * Sends from the logged-in user to message.getTo(): gives the message an id when it has none,
     * the time and the sender, keeps a copy of its files (see FileMessageBody), stores it with
     * status SUCCESS and delivers the receiver's copy.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        send(null, message, callback);
    }

    /**
     * The chat service's own send, as an app's backend uses it (not a session): the message goes
     * from the user "from", who need not be logged in anywhere, and is delivered as sendMessage
     * delivers it.
     */
    public static void sendFrom(String from, EMMessage message) {
        instance.send(from, message, null);
    }

    /** Sends from the user "from", or from the logged-in user when it is null. */
    private void send(String from, final EMMessage message, final EMCallBack callback) {
        int code = 0;
        String error = null;
        List<EMMessage> announce = new ArrayList<EMMessage>();
        synchronized (accounts) {
            String sender = from != null ? from : currentUser;
            if (sender == null || message.getTo() == null) {
                code = ERROR_UNABLE_CONNECT_TO_SERVER;
                error = sender == null ? "not logged in" : "no receiver";
            } else {
                if (message.getMsgId() == null) {
                    lastMsgId = Math.max(lastMsgId + 1, System.currentTimeMillis());
                    message.setMsgId(String.valueOf(lastMsgId));
                }
                message.from = sender;
                message.direct = EMMessage.Direct.SEND;
                message.msgTime = System.currentTimeMillis();
                try {
                    keepFiles(message);
                } catch (IOException e) {
                    code = ERROR_FILE_NOT_FOUND;
                    error = e.getMessage();
                }
            }
            if (error == null) {
                message.status = EMMessage.Status.SUCCESS;
                store(account(sender), message.getTo(), message);
                EMMessage copy = message.receivedCopy();
                Account receiver = account(message.getTo());
                store(receiver, sender, copy);
                if (receiver.session == null || receiver.session.appSession) {
                    receiver.unannounced.add(copy);
                }
                if (receiver.session == instance) {
                    announce = takeUnannounced(receiver);
                }
            } else {
                message.status = EMMessage.Status.FAIL;
            }
        }
        final int errorCode = code;
        final String errorMessage = error;
        final List<EMMessage> received = announce;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (errorMessage == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(errorCode, errorMessage);
                    }
                }
                instance.broadcast(received);
            }
        });
    }

    /**
     * The file body's remote url (and a video's thumbnail url) becomes a copy kept by the service.
     */
    private static void keepFiles(EMMessage message) throws IOException {
        if (!(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        FileMessageBody body = (FileMessageBody) message.getBody();
        if (body.remoteUrl == null) {
            body.remoteUrl = keepFile(body.localUrl, message.getMsgId());
        }
        if (body instanceof ImageMessageBody) {
            ((ImageMessageBody) body).thumbnailUrl = body.remoteUrl;
        } else if (body instanceof VideoMessageBody) {
            VideoMessageBody video = (VideoMessageBody) body;
            if (video.thumbnailUrl == null && video.localThumb != null && new File(video.localThumb).isFile()) {
                video.thumbnailUrl = keepFile(video.localThumb, message.getMsgId() + "_thumb");
            }
        }
    }

    private static String keepFile(String path, String prefix) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("file not found: " + path);
        }
        Context context = EMChat.getInstance().getAppContext();
        File dir = new File(context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir")),
                "easemob_files");
        dir.mkdirs();
        File target = new File(dir, prefix + "_" + source.getName());
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return "file://" + target.getAbsolutePath();
    }

    private static Account account(String userName) {
        Account account = accounts.get(userName);
        if (account == null) {
            account = new Account();
            accounts.put(userName, account);
        }
        return account;
    }

    private static EMConversation conversation(Account account, String userName) {
        EMConversation conversation = account.conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation();
            account.conversations.put(userName, conversation);
        }
        return conversation;
    }

    private static void store(Account account, String peer, EMMessage message) {
        conversation(account, peer).addMessage(message);
        account.messages.put(message.getMsgId(), message);
    }

    private static List<EMMessage> takeUnannounced(Account account) {
        List<EMMessage> list = new ArrayList<EMMessage>();
        if (account.session == instance && EMChat.getInstance().isReady()) {
            list.addAll(account.unannounced);
            account.unannounced.clear();
        }
        return list;
    }

    /**
     * Called by EMChat.setAppInited.
     */
    void broadcastUndelivered() {
        final List<EMMessage> received;
        synchronized (accounts) {
            received = currentUser == null ? new ArrayList<EMMessage>() : takeUnannounced(account(currentUser));
        }
        post(new Runnable() {
            @Override
            public void run() {
                broadcast(received);
            }
        });
    }

    /**
     * Runs on the main thread. The messages are broadcast one at a time, the next in the turn of
     * the main thread after the last one's first receiver ran: ordered broadcasts sent in the same
     * turn would overlap at that receiver.
     */
    private void broadcast(List<EMMessage> received) {
        boolean idle = announcing.isEmpty();
        announcing.addAll(received);
        if (idle && !announcing.isEmpty()) {
            announceNext();
        }
    }

    private void announceNext() {
        Context context = EMChat.getInstance().getAppContext();
        EMMessage message = announcing.get(0);
        Intent intent = new Intent(getNewMessageBroadcastAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgid", message.getMsgId());
        intent.putExtra("from", message.getFrom());
        context.sendOrderedBroadcast(intent, null);
        post(new Runnable() {
            @Override
            public void run() {
                announcing.remove(0);
                if (!announcing.isEmpty()) {
                    announceNext();
                }
            }
        });
    }

    /**
     * The action of the ordered broadcast for a new message: "easemob.newmsg." and the app's
     * package.
     */
    public String getNewMessageBroadcastAction() {
        Context context = EMChat.getInstance().getAppContext();
        return "easemob.newmsg." + (context == null ? "" : context.getPackageName());
    }

    /**
     * The conversation of the logged-in user with userName, made empty if there is none.
     */
    public EMConversation getConversation(String userName) {
        synchronized (accounts) {
            return currentUser == null ? new EMConversation() : conversation(account(currentUser), userName);
        }
    }

    /**
     * The logged-in user's conversations by the other user's name.
     */
    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (accounts) {
            return currentUser == null ? new Hashtable<String, EMConversation>()
                    : new Hashtable<String, EMConversation>(account(currentUser).conversations);
        }
    }

    public boolean deleteConversation(String userName) {
        synchronized (accounts) {
            return currentUser != null && account(currentUser).conversations.remove(userName) != null;
        }
    }

    /**
     * The logged-in user's message with this id, also after it was removed from its
     * conversation; null if there is none.
     */
    public EMMessage getMessage(String msgId) {
        synchronized (accounts) {
            return currentUser == null ? null : account(currentUser).messages.get(msgId);
        }
    }

    /**
     * Called by EMChatDB.deleteMessage.
     */
    void deleteMessage(String msgId) {
        synchronized (accounts) {
            if (currentUser != null) {
                for (EMConversation conversation : account(currentUser).conversations.values()) {
                    conversation.removeMessage(msgId);
                }
            }
        }
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * The app is in front: the new-message notification goes and its counts start again.
     */
    public void activityResumed() {
        notifiedUsers.clear();
        notifiedMessages = 0;
        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        }
    }

    /**
     * This service has no voice calls, so there is never a call to end.
     */
    public void endCall() {
    }

    /**
     * Run by the notifier of EMChat for a new message that no receiver aborted: posts the
     * notification with the texts, icon and tap intent of the options' listeners.
     */
    void notifyNewMessage(String msgId) {
        EMMessage message = getMessage(msgId);
        Context context = EMChat.getInstance().getAppContext();
        if (message == null || context == null) {
            return;
        }
        notifiedUsers.add(message.getFrom());
        notifiedMessages++;
        OnMessageNotifyListener listener = chatOptions.getNotifyListener();
        String ticker = listener == null ? null : listener.onNewMessageNotify(message);
        String content = listener == null ? null : listener.onLatestMessageNotify(message, notifiedUsers.size(), notifiedMessages);
        CharSequence title = listener == null ? null : listener.onSetNotificationTitle(message);
        int icon = listener == null ? 0 : listener.onSetSmallIcon(message);
        String digest = message.getFrom() + ": " + (message.getBody() instanceof TextMessageBody
                ? ((TextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]");

        OnNotificationClickListener clickListener = chatOptions.getNotificationClickListener();
        Intent intent = clickListener != null ? clickListener.onNotificationClick(message)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true)
                .setTicker(ticker != null ? ticker : digest);
        builder.builder.setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(content != null ? content : digest);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        if (chatOptions.getNotifyBySoundAndVibrate()) {
            builder.builder.setDefaults((chatOptions.getNoticedBySound() ? Notification.DEFAULT_SOUND : 0)
                    | (chatOptions.getNoticedByVibrate() ? Notification.DEFAULT_VIBRATE : 0));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, builder.build());
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
