/* Stand-in for the QQ login bundled with Umeng, com.umeng.qq.tencent: QQ is not installed here, so no login is ever granted. */
package com.umeng.qq.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ is not installed"));
    }

    public void logout() {
    }

    /** No login screen is ever opened, so no result arrives for the listener. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
