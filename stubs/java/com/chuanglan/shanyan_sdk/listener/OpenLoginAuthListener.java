/* Stand-in for the Chuanglan (shanyan) one-tap phone login SDK, com.chuanglan.shanyan_sdk: no carrier is reachable here, so no number or login is granted. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
