package com.ixtezo.rongcloud;

/**
 * The chat service's app key and secret and the user's chat token, as the login answer gives them.
 */
public class RongCouldApi {
    public static String APP_KEY = "";
    public static String APP_SECRET = "";
    public static String token = "";
}
