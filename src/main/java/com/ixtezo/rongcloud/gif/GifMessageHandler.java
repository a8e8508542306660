/*
 * Deprecated handler for GifMessage whose decode and encode hooks do nothing; it only passes the
 * context to the base class.
 */
package com.ixtezo.rongcloud.gif;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;

@Deprecated
public class GifMessageHandler extends MessageHandler<GifMessage> {

    public GifMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void decodeMessage(Message message, GifMessage messageContent) {
    }

    @Override
    public void encodeMessage(Message message) {
    }

}
