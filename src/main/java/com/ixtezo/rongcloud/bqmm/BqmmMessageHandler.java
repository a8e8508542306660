/*
 * Registers a handler for BqmmMessage whose decode and encode hooks do nothing, so messages pass
 * through unchanged; it only forwards the context to the base class.
 */
package com.ixtezo.rongcloud.bqmm;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.message.MessageHandler;

public class BqmmMessageHandler extends MessageHandler<BqmmMessage> {

    public static final String TAG = BqmmMessageHandler.class.getSimpleName() + "TAG";

    private static final Object ipcLock = new Object();

    public BqmmMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void decodeMessage(Message message, BqmmMessage messageContent) {
    }

    @Override
    public void encodeMessage(Message message) {
    }


}
