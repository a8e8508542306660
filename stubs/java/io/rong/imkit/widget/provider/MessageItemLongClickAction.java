/* Stand-in for the RongCloud IMKit's MessageItemLongClickAction: a titled action on a long-pressed message, shown where its filter accepts the message. */
package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.UIMessage;

public class MessageItemLongClickAction {
    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, UIMessage message);
    }

    public interface Filter {
        boolean filter(UIMessage message);
    }

    private final String title;
    private final int titleResId;
    private final Filter filter;
    public final MessageItemLongClickListener listener;

    private MessageItemLongClickAction(Builder b) {
        title = b.title;
        titleResId = b.titleResId;
        filter = b.filter;
        listener = b.listener;
    }

    public String getTitle(Context context) { return title != null ? title : context.getString(titleResId); }

    public boolean filter(UIMessage message) { return filter == null || filter.filter(message); }

    public static class Builder {
        private String title;
        private int titleResId;
        private Filter filter;
        private MessageItemLongClickListener listener;

        public Builder title(String title) { this.title = title; return this; }
        public Builder titleResId(int titleResId) { this.titleResId = titleResId; return this; }
        public Builder showFilter(Filter filter) { this.filter = filter; return this; }
        public Builder actionListener(MessageItemLongClickListener listener) { this.listener = listener; return this; }
        public MessageItemLongClickAction build() { return new MessageItemLongClickAction(this); }
    }
}
