/*
 * Stand-in for the RongCloud IM SDK's RongIMClient: one in-process message store per process (conversations
 * by type + target id, messages with sender, content, sent time and read status). connect(token) makes the
 * token's user the current user; sending stores the message; receive(Message) injects a message from another
 * user, as the other side's reply, calling the OnReceiveMessageListener and updating the unread counts.
 * Media go to the stand-in server's /im/upload, which gives the http address they download from.
 * Results are delivered on the main thread.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    public enum ErrorCode {
        NOT_CONNECTED(1, "not connected"), UPLOAD_FAILED(2, "media upload failed");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() { return value; }
        public String getMessage() { return message; }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);
        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();
        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();
        public abstract void onSuccess(String userId);
        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public void onSuccess(Message message) {}
        public abstract void onError(Message message, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final String MEDIA_SERVER = "http://media.example:51702/im/upload";
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private static final Map<String, List<Message>> messages = new HashMap<>();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final List<Runnable> storeListeners = new CopyOnWriteArrayList<>();
    private static OnReceiveMessageListener receiveListener;
    private static Context context;
    private static String userId;
    private static int lastId;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    public static RongIMClient getInstance() { return INSTANCE; }

    public static void init(Context appContext) { context = appContext.getApplicationContext(); }

    /** The first class registered under a type name decodes it (SaveImageMessage shares ImageMessage's name). */
    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        String name = type.getAnnotation(MessageTag.class).value();
        if (!types.containsKey(name)) types.put(name, type);
    }

    /**
     * Any non-empty token becomes the current user id here, with no check at all, whereas the SDK
     * validates the token with its server and calls onTokenIncorrect for a token it rejects.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            post(callback::onTokenIncorrect);
            return;
        }
        userId = token;
        post(() -> callback.onSuccess(token));
        changed();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) { receiveListener = listener; }

    public static void addStoreListener(Runnable listener) { storeListeners.add(listener); }

    public static void removeStoreListener(Runnable listener) { storeListeners.remove(listener); }

    /** Delivers a message from another user (its sender id) into the store, as the chat server would. */
    public static void receive(Message message) {
        if (message.getTargetId() == null) message.setTargetId(message.getSenderUserId());
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        store(message);
        if (receiveListener != null) receiveListener.onReceived(message, 0);
        changed();
    }

    public String getCurrentUserId() { return userId; }

    /**
     * Here logout only clears the current user and notifies the store listeners; the SDK's logout
     * also disconnects from its server and stops push notifications.
     */
    public void logout() {
        userId = null;
        changed();
    }

    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        if (userId == null) {
            if (callback != null) post(() -> callback.onError(message, ErrorCode.NOT_CONNECTED));
            return;
        }
        outgoing(message, Message.SentStatus.SENT);
        if (callback != null) post(() -> callback.onSuccess(message));
    }

    /** The upload (off the caller's thread) posts the local file to the media server, whose http address becomes the media url (kept if already set). */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        if (userId == null) {
            if (callback != null) post(() -> callback.onError(message, ErrorCode.NOT_CONNECTED));
            return;
        }
        outgoing(message, Message.SentStatus.SENDING);
        if (callback != null) post(() -> callback.onAttached(message));
        new Thread(() -> upload(message, callback)).start();
    }

    private void upload(Message message, IRongCallback.ISendMediaMessageCallback callback) {
        MediaMessageContent content = (MediaMessageContent) message.getContent();
        try {
            if (content.getMediaUrl() == null) {
                HttpURLConnection c = (HttpURLConnection) new URL(MEDIA_SERVER).openConnection();
                c.setDoOutput(true);
                try (InputStream in = context.getContentResolver().openInputStream(content.getLocalPath()); OutputStream out = c.getOutputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("upload: " + c.getResponseCode());
                content.setMediaUrl(Uri.parse(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()));
            }
            if (content instanceof ImageMessage && ((ImageMessage) content).getThumUri() == null) ((ImageMessage) content).setThumUri(content.getMediaUrl());
            message.setSentStatus(Message.SentStatus.SENT);
            // Progress is reported once here, as 100, after the whole upload; the SDK calls
            // onProgress repeatedly while the upload goes on.
            if (callback != null) post(() -> {
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            });
        } catch (IOException | RuntimeException e) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) post(() -> callback.onError(message, ErrorCode.UPLOAD_FAILED));
        }
        changed();
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus status, MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setReceivedStatus(status);
        store(message);
        changed();
        success(callback, message);
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list;
        synchronized (RongIMClient.class) {
            list = new ArrayList<>(conversations.values());
            for (Conversation c : list) {
                List<Message> all = list(c.getConversationType(), c.getTargetId());
                c.setLatestMessage(all.isEmpty() ? null : all.get(all.size() - 1));
                c.setUnreadMessageCount(unread(all));
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        success(callback, list);
    }

    /** Messages older than oldestMessageId (-1: the newest), newest first, at most count. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (RongIMClient.class) {
            List<Message> all = list(type, targetId);
            for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) result.add(all.get(i));
            }
        }
        success(callback, result);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            list(type, targetId).clear();
        }
        changed();
        success(callback, true);
    }

    /** The store is the only history, so this clears the messages sent up to recordTime (0: all). */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, OperationCallback callback) {
        synchronized (RongIMClient.class) {
            for (java.util.Iterator<Message> it = list(type, targetId).iterator(); it.hasNext(); ) {
                if (recordTime == 0 || it.next().getSentTime() <= recordTime) it.remove();
            }
        }
        changed();
        if (callback != null) post(callback::onSuccess);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            for (Message m : list(type, targetId)) m.getReceivedStatus().setRead();
        }
        changed();
        success(callback, true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (RongIMClient.class) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        changed();
        success(callback, removed);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            conversation(type, targetId).setTop(top);
        }
        changed();
        success(callback, true);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String draft, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            conversation(type, targetId).setDraft(draft);
        }
        success(callback, true);
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        String draft;
        synchronized (RongIMClient.class) {
            Conversation c = conversations.get(key(type, targetId));
            draft = c == null ? null : c.getDraft();
        }
        success(callback, draft);
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        success(callback, unreadCount(Conversation.ConversationType.values()));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int n;
        synchronized (RongIMClient.class) {
            n = conversations.containsKey(key(type, targetId)) ? unread(list(type, targetId)) : 0;
        }
        success(callback, n);
    }

    /** Unread messages of the listed conversation types, summed over the conversations of the store. */
    public static synchronized int unreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : conversations.values()) {
            for (Conversation.ConversationType t : types) if (t == c.getConversationType()) n += unread(list(t, c.getTargetId()));
        }
        return n;
    }

    private void outgoing(Message message, Message.SentStatus status) {
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(status);
        store(message);
        changed();
    }

    /** Stores the message as it would travel: its content is encoded and decoded by the registered type. */
    private static synchronized void store(Message m) {
        MessageTag tag = m.getContent().getClass().getAnnotation(MessageTag.class);
        Class<? extends MessageContent> type = tag == null ? null : types.get(tag.value());
        if (type != null) {
            try {
                m.setContent(type.getConstructor(byte[].class).newInstance((Object) m.getContent().encode()));
            } catch (ReflectiveOperationException ignored) {
            }
        }
        if (m.getSentTime() == 0) m.setSentTime(System.currentTimeMillis());
        if (tag != null && (tag.flag() & MessageTag.ISPERSISTED) == 0) return;
        m.setMessageId(++lastId);
        conversation(m.getConversationType(), m.getTargetId());
        list(m.getConversationType(), m.getTargetId()).add(m);
    }

    private static int unread(List<Message> list) {
        int n = 0;
        for (Message m : list) {
            MessageTag tag = m.getContent().getClass().getAnnotation(MessageTag.class);
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()
                    && (tag == null || (tag.flag() & MessageTag.ISCOUNTED) != 0)) n++;
        }
        return n;
    }

    private static String key(Conversation.ConversationType type, String targetId) { return type.getName() + ":" + targetId; }

    private static Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c == null) conversations.put(key(type, targetId), c = new Conversation(type, targetId));
        return c;
    }

    private static List<Message> list(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        if (list == null) messages.put(key(type, targetId), list = new ArrayList<>());
        return list;
    }

    private static <T> void success(ResultCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    /** Runs the store listeners (on the main thread): messages, conversations or user infos changed. */
    public static void changed() {
        for (Runnable r : storeListeners) post(r);
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
