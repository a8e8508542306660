/*
 * Defines a chat message content that carries one sticker: an Emoji holding a code and a
 * description, plus a thumbnail string. Outgoing messages are built with obtain and turned into a
 * JSON object by encode, and the byte-array constructor parses incoming bytes back using the same
 * three keys. The Parcel path writes and reads the same two fields in a fixed order, so
 * writeToParcel and CREATOR must stay in step.
 */
package com.ixtezo.rongcloud.bqmm;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixdetec.bqmmsdk.bean.Emoji;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * see {@link BqmmMessageHandler}
 */
@MessageTag(flag = 3, value = "BqmSti")
public class BqmmMessage extends MessageContent {

    private static final String TAG = BqmmMessage.class.getSimpleName() + "TAG";

    private static final Charset CHARSET = Charset.forName("UTF-8");

    private static final String JSON_KEY_EMOJI_CODE = "code";
    private static final String JSON_KEY_DESCRIPTION = "desc";
    private static final String JSON_KEY_THUMBNAIL = "thumb";

    public Emoji emoji = null;
    public String thumbnail = null;

    private BqmmMessage() {
    }

    /**
     * The code key is required. If it is missing or the bytes are not JSON, getString throws, the
     * emoji code is reset to empty with no description, and thumbnail stays null. Missing desc or
     * thumb keys just give empty strings.
     */
    public BqmmMessage(byte[] bytes) {
        emoji = new Emoji();
        try {
            JSONObject jsonObject = new JSONObject(new String(bytes, CHARSET));
            emoji.setEmoCode(jsonObject.getString(JSON_KEY_EMOJI_CODE));
            emoji.setEmoText(jsonObject.optString(JSON_KEY_DESCRIPTION));
            thumbnail = jsonObject.optString(JSON_KEY_THUMBNAIL);
        } catch (JSONException e) {
            emoji.setEmoCode("");
            Log.wtf(TAG, "unexpected", e);
        }
    }

    public static BqmmMessage obtain(Emoji emoji) {
        BqmmMessage bqmmStickerMessage = new BqmmMessage();
        bqmmStickerMessage.emoji = emoji;
        // Thumbnail starts as an empty string rather than null, so encode still writes the thumb
        // key, because org.json drops keys put with a null value.
        bqmmStickerMessage.thumbnail = "";
        return bqmmStickerMessage;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_EMOJI_CODE, emoji.getEmoCode());
            jsonObject.put(JSON_KEY_DESCRIPTION, emoji.getEmoText());
            jsonObject.put(JSON_KEY_THUMBNAIL, thumbnail);
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
            return new byte[0];
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads emoji first and then thumbnail, so this order must not change.
        dest.writeSerializable(emoji);
        dest.writeString(thumbnail);
    }

    public static final Parcelable.Creator<BqmmMessage> CREATOR = new Creator<BqmmMessage>() {

        @Override
        public BqmmMessage createFromParcel(Parcel source) {
            BqmmMessage bqmmStickerMessage = new BqmmMessage();
            bqmmStickerMessage.emoji = (Emoji) source.readSerializable();
            bqmmStickerMessage.thumbnail = source.readString();
            return bqmmStickerMessage;
        }

        @Override
        public BqmmMessage[] newArray(int size) {
            return new BqmmMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
