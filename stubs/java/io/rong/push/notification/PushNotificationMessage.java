/* Stand-in for the RongCloud push SDK's PushNotificationMessage: what a chat push notification says, read from the broadcast's extras. */
package io.rong.push.notification;

import android.os.Bundle;

public class PushNotificationMessage {
    private final Bundle extras;

    public PushNotificationMessage(Bundle extras) { this.extras = extras == null ? new Bundle() : extras; }

    public String getConversationType() { return extras.getString("conversationType"); }
    public String getTargetId() { return extras.getString("targetId"); }
}
