/* Stand-in for the RongCloud IMKit's RongMessageItemLongClickActionManager: the actions offered on a long-pressed message. */
package io.rong.imkit;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one shared list: init only empties it, while IMKit's init also registers its default
 * actions such as copy and delete.
 */
public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager INSTANCE = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> actions = new ArrayList<>();

    public static RongMessageItemLongClickActionManager getInstance() { return INSTANCE; }

    public void init() { actions.clear(); }

    public void addMessageItemLongClickAction(MessageItemLongClickAction action) { actions.add(action); }

    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> shown = new ArrayList<>();
        for (MessageItemLongClickAction a : actions) if (a.filter(message)) shown.add(a);
        return shown;
    }
}
