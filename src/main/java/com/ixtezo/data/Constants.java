package com.ixtezo.data;

/**
 * Server host names. They are names, never addresses: stubs/hosts points them at this machine.
 */
public class Constants {
    public static String domain = "www.service.example";
    public static String domaincdn = "cdn.service.example";
    /** The uid of the chat-bot account (告白姬). */
    public static String MYT = "gaobaiji";
}
