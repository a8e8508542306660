/*
 * Stand-in for the BQMM sticker SDK's BQMM: ties the keyboard, edit view and send button to the send listener, and
 * holds the SDK's catalogue (a small built-in set of stickers and GIFs, drawn as coloured squares with their names).
 * GIF queries answer on the calling thread.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.graphics.drawable.Drawable;

import com.ixdetec.bqmmsdk.bean.BQMMGif;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BQMM {
    public interface UnicodeEmojiProvider {
        Drawable getDrawable(int unicode);
    }

    private static final BQMM INSTANCE = new BQMM();
    private static final List<Emoji> STICKERS = new ArrayList<>();
    private static final List<BQMMGif> GIFS = new ArrayList<>();

    static {
        String[] stickers = {"开心", "大笑", "哭", "生气", "惊讶", "害羞", "点赞", "再见"};
        String[] gifs = {"你好", "谢谢", "加油", "晚安", "哈哈", "好的", "拜拜", "么么哒"};
        for (int i = 0; i < stickers.length; i++) STICKERS.add(new Emoji("s" + i, stickers[i]));
        for (int i = 0; i < gifs.length; i++) GIFS.add(new BQMMGif("g" + i, gifs[i], 200));
    }

    private IBqmmSendMessageListener listener;
    private Object[] emojiSet = {0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F609, 0x1F60A, 0x1F60D, 0x1F618, 0x1F622, 0x1F62D, 0x1F620, 0x1F44D, 0x1F44B};
    private UnicodeEmojiProvider emojiProvider;
    private BQMMKeyboard keyboard;
    private BQMMEditView editView;

    public static BQMM getInstance() { return INSTANCE; }

    public static List<Emoji> getStickers() { return STICKERS; }

    /** The catalogue text of a GIF, or null for one the catalogue lacks. */
    public static String getGifText(String id) {
        for (BQMMGif gif : GIFS) if (gif.getSticker_id().equals(id)) return gif.getText();
        return null;
    }

    /** Page numbers start at 1. */
    public static void trendingGifsAt(int page, int size, IBQMMGifCallback<BQMMGif> callback) {
        callback.onSuccess(page(GIFS, page, size));
    }

    public static void searchGifsWithKey(String key, int page, int size, IBQMMGifCallback<BQMMGif> callback) {
        List<BQMMGif> found = new ArrayList<>();
        for (BQMMGif gif : GIFS) if (gif.getText().contains(key)) found.add(gif);
        callback.onSuccess(page(found, page, size));
    }

    private static List<BQMMGif> page(List<BQMMGif> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? Collections.<BQMMGif>emptyList() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) { this.listener = listener; }

    /** The code points of the keyboard's emoji page. */
    public void setDefaultEmojiSet(Object[] codePoints) { emojiSet = codePoints; }

    public Object[] getDefaultEmojiSet() { return emojiSet; }

    public void setUnicodeEmojiProvider(UnicodeEmojiProvider provider) { emojiProvider = provider; }

    public UnicodeEmojiProvider getUnicodeEmojiProvider() { return emojiProvider; }

    public BQMMKeyboard getKeyboard() { return keyboard; }

    public void setKeyboard(BQMMKeyboard keyboard, Runnable gifToggle) {
        this.keyboard = keyboard;
        keyboard.setOnGifToggle(gifToggle);
    }

    public BQMMEditView getEditView() { return editView; }

    public void setEditView(BQMMEditView editView) { this.editView = editView; }

    /** The button sends the edit view's text as a mixed message and empties the edit view. */
    public void setSendButton(BQMMSendButton sendButton) {
        sendButton.setOnClickListener(v -> {
            if (editView == null || listener == null || editView.getText().length() == 0) return;
            List<Object> content = new ArrayList<>();
            content.add(editView.getText().toString());
            listener.onSendMixedMessage(content, false);
            editView.setText("");
        });
    }

    public void sendFace(Emoji emoji) { if (listener != null) listener.onSendFace(emoji); }

    public void load() { if (keyboard != null) keyboard.load(); }

    public void destroy() {
        keyboard = null;
        editView = null;
        listener = null;
    }
}
