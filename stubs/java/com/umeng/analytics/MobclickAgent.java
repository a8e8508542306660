/* Stand-in for the Umeng analytics SDK, com.umeng.analytics: nothing is collected or sent, every call is a no-op. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    /** The obfuscated names some files call: b = onResume, a = onPause / onEvent. */
    public static void b(Context context) {
        onResume(context);
    }

    public static void a(Context context) {
        onPause(context);
    }

    public static void a(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void a(Context context, String eventId, Map<String, String> map) {
        onEvent(context, eventId, map);
    }
}
