/* Stand-in for the RongCloud IMKit's UIMessage: a stored message as a conversation screen shows it. */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) { this.message = message; }

    public Message getMessage() { return message; }
    public int getMessageId() { return message.getMessageId(); }
    public long getSentTime() { return message.getSentTime(); }
    public MessageContent getContent() { return message.getContent(); }
    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }
    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }
    public Message.ReceivedStatus getReceivedStatus() { return message.getReceivedStatus(); }

    /** Upload progress in percent: the store uploads in one step, so 0 while sending and 100 after. */
    public int getProgress() { return message.getSentStatus() == Message.SentStatus.SENDING ? 0 : 100; }
}
