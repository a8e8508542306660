/* Stand-in for the RongCloud IM SDK's Message: one message of the in-process store, with sender, content, time and status. */
package io.rong.imlib.model;

public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    /**
     * The SDK's SentStatus has more states than these four, such as RECEIVED, CANCELED and
     * DESTROYED.
     */
    public enum SentStatus { SENDING, FAILED, SENT, READ }

    /**
     * Only the read and downloaded bits exist here, and only isRead can be queried; the SDK's
     * ReceivedStatus also tracks listened and retrieved states.
     */
    public static class ReceivedStatus {
        private static final int READ = 1, DOWNLOADED = 4;
        private int flag;

        public ReceivedStatus(int flag) { this.flag = flag; }

        public boolean isRead() { return (flag & READ) != 0; }
        public void setRead() { flag |= READ; }
        public void setDownload() { flag |= DOWNLOADED; }
    }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageContent content;
    private long sentTime;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private SentStatus sentStatus = SentStatus.SENDING;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private String extra;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public MessageContent getContent() { return content; }
    public void setContent(MessageContent content) { this.content = content; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection d) { this.messageDirection = d; }
    public SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }
    public ReceivedStatus getReceivedStatus() { return receivedStatus; }
    public void setReceivedStatus(ReceivedStatus receivedStatus) { this.receivedStatus = receivedStatus; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
