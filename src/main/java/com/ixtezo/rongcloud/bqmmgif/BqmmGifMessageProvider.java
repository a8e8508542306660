/*
 * Renders BqmmGifMessage items: newView creates a bare sticker text widget, bindView passes the
 * message's BQMMGif fields to it for display, and getContentSummary builds the bracketed preview.
 * Clicks on an item do nothing.
 */
package com.ixtezo.rongcloud.bqmmgif;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * see {@link BqmmGifMessage}
 */
@ProviderTag(messageContent = BqmmGifMessage.class)
public class BqmmGifMessageProvider extends IContainerItemProvider.MessageProvider<BqmmGifMessage> {

    @Override
    public void bindView(View view, int position, BqmmGifMessage content, UIMessage message) {
        BQMMMessageText bqmmMessageText = (BQMMMessageText) view;
        BQMMGif bqmmGif = content.bqmmGif;
        // The widget gets the id, URL, size and animated flag straight from the message; unlike
        // the sticker provider, no local sizing is applied here.
        bqmmMessageText.showBQMMGif(bqmmGif.getSticker_id(), bqmmGif.getSticker_url(), bqmmGif.getSticker_width(),
                bqmmGif.getSticker_height(), bqmmGif.getIs_gif());
    }

    @Override
    public Spannable getContentSummary(BqmmGifMessage bqmmGifMessage) {
        String description = bqmmGifMessage.bqmmGif.getText();
        // A null text falls back to a fixed label, so the preview never reads [null].
        if (description == null) {
            description = "表情GIF";
        }
        return new SpannableString("[" + description + "]");
    }

    @Override
    public void onItemClick(View view, int position, BqmmGifMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        BQMMMessageText bqmmMessageText = new BQMMMessageText(context);
        return bqmmMessageText;
    }
}
