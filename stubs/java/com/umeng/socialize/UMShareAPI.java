/* Stand-in for the Umeng share SDK, com.umeng.socialize: no share app is installed here, so every share reports an error to its listener. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No share app is ever opened, so no result comes back for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    /** The obfuscated names some files call: a(context) = get, a() = release. */
    public static UMShareAPI a(Context context) {
        return get(context);
    }

    public void a() {
        release();
    }
}
