/*
 * Maps a message type to a cache folder named after the type in lower case, and names each
 * message's file by its id with a .tmp suffix. getCacheFile only builds a path, so createCacheDirs
 * has to succeed before files are written there.
 */
package com.ixtezo.rongcloud;

import android.content.Context;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

import java.io.File;
import java.io.IOException;

/**
 * Where a message type keeps its media: one folder per type in the app's cache, one file per message.
 */
public class MessageContract {
    private final String dirName;

    private MessageContract(String dirName) {
        this.dirName = dirName;
    }

    public static MessageContract of(MessageType type) {
        return new MessageContract(type.name().toLowerCase());
    }

    public void createCacheDirs(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), dirName);
        // Succeeds when the folder already exists; it throws only if the folder is missing and
        // cannot be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    public File getCacheFile(Context context, Message message) {
        // For example, message id 42 maps to 42.tmp in the type's folder.
        return new File(new File(context.getCacheDir(), dirName), message.getMessageId() + ".tmp");
    }

    public File getCacheFile(Context context, UIMessage message) {
        // Resolves to the wrapped Message, so both overloads give the same file.
        return getCacheFile(context, message.getMessage());
    }
}
