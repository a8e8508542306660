/* Stand-in for the RongCloud IM SDK's Conversation: one chat (type + target id) of the in-process store. */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * This stub has only PRIVATE and GROUP; the SDK's ConversationType has further types, such
         * as CHATROOM and SYSTEM.
         */
        PRIVATE("private"), GROUP("group");

        private final String name;

        ConversationType(String name) { this.name = name; }

        public String getName() { return name; }

        public static ConversationType of(String name) {
            for (ConversationType t : values()) if (t.name.equalsIgnoreCase(name)) return t;
            return PRIVATE;
        }
    }

    private final ConversationType type;
    private final String targetId;
    private boolean top;
    private String draft;
    private int unread;
    private Message latest;

    public Conversation(ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return type; }
    public String getTargetId() { return targetId; }
    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getUnreadMessageCount() { return unread; }
    public void setUnreadMessageCount(int unread) { this.unread = unread; }
    public void setLatestMessage(Message latest) { this.latest = latest; }
    public MessageContent getLatestMessage() { return latest == null ? null : latest.getContent(); }
    public long getSentTime() { return latest == null ? 0 : latest.getSentTime(); }
}
