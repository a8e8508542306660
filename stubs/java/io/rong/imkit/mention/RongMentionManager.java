/*
 * Stand-in for the RongCloud IMKit's RongMentionManager (@-mentions in group input boxes). The stand-in has no
 * group member list to pick mentions from, so the input boxes need no watching and a send carries none (null).
 */
package io.rong.imkit.mention;

import android.widget.EditText;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() { return INSTANCE; }

    public void createInstance(Conversation.ConversationType type, String targetId, EditText editText) {}

    public void destroyInstance(Conversation.ConversationType type, String targetId) {}

    public MentionedInfo onSendButtonClick() { return null; }
}
