/* Stand-in for the RongCloud IM SDK's ImageMessageHandler: image messages need no extra step in the in-process store. */
package io.rong.message;

import android.content.Context;

import io.rong.imlib.model.Message;

public class ImageMessageHandler extends MessageHandler<ImageMessage> {
    public ImageMessageHandler(Context context) { super(context); }

    @Override
    public void decodeMessage(Message message, ImageMessage content) {}

    @Override
    public void encodeMessage(Message message) {}
}
