/* Stand-in for the Chuanglan (shanyan) one-tap phone login SDK, com.chuanglan.shanyan_sdk: no carrier is reachable here, so no number or login is granted. */
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

public class OneKeyLoginManager {
    /** Any code but 1000 (success) is a failure to the callers. */
    private static final int FAILED = 1023;
    private static final String NO_CARRIER = "{\"message\":\"no mobile network\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(FAILED, NO_CARRIER);
    }

    /** The auth page cannot open, so the login listener is never reached. */
    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener authListener, OneKeyLoginListener loginListener) {
        authListener.getOpenLoginAuthStatus(FAILED, NO_CARRIER);
    }

    public void setCheckBoxValue(boolean checked) {
    }
}
