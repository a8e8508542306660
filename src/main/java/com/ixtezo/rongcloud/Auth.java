/*
 * Gives static access to app keys and secrets: the RongCloud pair is read from RongCouldApi
 * constants, and the BQMM pair from this class's own constants.
 */
package com.ixtezo.rongcloud;

public class Auth {
    private static final String BQMM_KEY = "YOUR_BQMM_APP_KEY";
    private static final String BQMM_SECRET = "YOUR_BQMM_APP_SECRET";

    public static String getRcKey() {
        return RongCouldApi.APP_KEY;
    }

    public static String getRcSecret() {
        return RongCouldApi.APP_SECRET;
    }

    public static String getBqmmKey() {
        return BQMM_KEY;
    }

    public static String getBqmmSecret() {
        return BQMM_SECRET;
    }
}
