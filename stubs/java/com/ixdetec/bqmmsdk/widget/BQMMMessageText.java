/* Stand-in for the BQMM sticker SDK's BQMMMessageText: shows a sticker message or a GIF sticker (as the SDK's sticker view n). */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;

import java.util.List;

public class BQMMMessageText extends FrameLayout {
    private int stickerSize = 200;

    public BQMMMessageText(Context context) { super(context); }

    public BQMMMessageText(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setStickerSize(int size) { stickerSize = size; }

    /** A grey square behind the sticker while it shows. */
    public void setShouldShowPlaceholder(boolean show) { setBackgroundColor(show ? Color.LTGRAY : Color.TRANSPARENT); }

    /** Shows data from BQMMMessageHelper.getFaceMessageData: stickers as stickers, other parts as text. */
    public void showSticker(List<Object> data) {
        removeAllViews();
        for (Object o : data) {
            if (o instanceof Emoji) addView(new n(getContext(), ((Emoji) o).getEmoText()), new LayoutParams(stickerSize, stickerSize));
            else {
                TextView text = new TextView(getContext());
                text.setText(String.valueOf(o));
                addView(text);
            }
        }
    }

    /** A width or height of 1 or less fills this view. */
    public void showBQMMGif(String id, String url, int width, int height, int isGif) {
        removeAllViews();
        String text = BQMM.getGifText(id);
        addView(new n(getContext(), text != null ? text : "GIF"), width > 1 && height > 1
                ? new LayoutParams(width, height) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
