package com.ixtezo.rongcloud;

/**
 * The message types whose media the chat keeps in its cache.
 */
public enum MessageType {
    GIF, VIDEO
}
