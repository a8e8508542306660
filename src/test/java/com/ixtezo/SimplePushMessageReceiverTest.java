/*
 * Checks that a message-clicked push broadcast addressed to this package resolves first to
 * SimplePushMessageReceiver, and that the receiver's click callback returns false for a RONG push
 * given a null message.
 */
package com.ixtezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import io.rong.push.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimplePushMessageReceiverTest {
    /** The manifest hands the chat's push broadcasts to the receiver, which leaves them to the default handling. */
    @Test
    public void pushBroadcastsReachTheReceiverWhichLeavesThemToTheDefault() {
        // The package manager answers from the manifest Robolectric loads, and the package
        // restriction keeps other packages' receivers out of the list.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent("io.rong.push.intent.MESSAGE_CLICKED").setPackage("com.ixtezo"), 0);
        // Only the first match is compared; an empty list throws IndexOutOfBoundsException instead
        // of failing the assertion.
        assertEquals(SimplePushMessageReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // The message argument is null, so this callback path must return without dereferencing
        // it.
        assertFalse(new SimplePushMessageReceiver().onNotificationMessageClicked(RuntimeEnvironment.getApplication(), PushType.RONG, null));
    }
}
