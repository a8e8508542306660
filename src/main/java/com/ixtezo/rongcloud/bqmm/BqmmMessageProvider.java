/*
 * Renders BqmmMessage items in the conversation list: newView creates a bare sticker text widget,
 * bindView sizes it and shows the message's emoji, and getContentSummary builds the bracketed
 * preview text. Clicks on an item do nothing.
 */
package com.ixtezo.rongcloud.bqmm;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.widget.BQMMMessageText;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * see {@link BqmmMessage}
 */
@ProviderTag(messageContent = BqmmMessage.class)
public class BqmmMessageProvider extends IContainerItemProvider.MessageProvider<BqmmMessage> {
    public static final String TAG = BqmmMessageProvider.class.getSimpleName() + "TAG";

    @Override
    public void bindView(View view, int position, BqmmMessage content, UIMessage message) {
        BQMMMessageText bqmmMessageText = (BQMMMessageText) view;
        // Sticker size is a third of the system display width; for example, a display 1080 pixels
        // wide gives 360.
        bqmmMessageText.setStickerSize(Resources.getSystem().getDisplayMetrics().widthPixels / 3);
        bqmmMessageText.showSticker(BQMMMessageHelper.getFaceMessageData(content.emoji));
    }

    @Override
    public Spannable getContentSummary(BqmmMessage bqmmStickerMessage) {
        String description = bqmmStickerMessage.emoji.getEmoText();
        // A null description falls back to a fixed label, so the preview never reads [null].
        if (description == null) {
            description = "表情";
        }
        return new SpannableString("[" + description + "]");
    }

    @Override
    public void onItemClick(View view, int position, BqmmMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        BQMMMessageText bqmmMessageText = new BQMMMessageText(context);
        return bqmmMessageText;
    }
}
