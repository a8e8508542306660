/* Stand-in for the RongCloud IMKit's UIConversation: a conversation of the store as the list shows it. */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation conversation;

    public UIConversation(Conversation conversation) { this.conversation = conversation; }

    public boolean isTop() { return conversation.isTop(); }
    public Conversation.ConversationType getConversationType() { return conversation.getConversationType(); }
    public String getConversationTargetId() { return conversation.getTargetId(); }
    public int getUnReadMessageCount() { return conversation.getUnreadMessageCount(); }
    public MessageContent getMessageContent() { return conversation.getLatestMessage(); }
}
