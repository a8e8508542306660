/*
 * Defines a chat message content that carries one BQMMGif animated sticker. Incoming bytes are
 * parsed as JSON and handed whole to the BQMMGif constructor, and encode writes the sticker's
 * fields back out under fixed keys. The Parcel path serializes the BQMMGif object as one value,
 * and obtain wraps an existing BQMMGif for sending.
 */
package com.ixtezo.rongcloud.bqmmgif;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixdetec.bqmmsdk.bean.BQMMGif;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "BqmGif")
public class BqmmGifMessage extends MessageContent {

    private static final String TAG = BqmmGifMessage.class.getSimpleName() + "TAG";

    private static final Charset CHARSET = Charset.forName("UTF-8");

    public BQMMGif bqmmGif = null;

    private BqmmGifMessage() {
    }

    /**
     * Bytes that are not valid JSON are logged and replaced by an empty object, so this
     * constructor always leaves bqmmGif non-null.
     */
    public BqmmGifMessage(byte[] bytes) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(new String(bytes, CHARSET));
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            Log.wtf(TAG, e);
        }
        bqmmGif = new BQMMGif(jsonObject);
    }

    @Override
    public byte[] encode() {
        // A null bqmmGif, for example one from obtain(null), is logged and yields an empty payload
        // instead of throwing.
        if (bqmmGif == null) {
            Log.wtf(TAG, new IllegalStateException("a BqmmGifMessage instance with null BqmmGif"));
            return new byte[0];
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", bqmmGif.getText());
            jsonObject.put("gif_thumb", bqmmGif.getGif_thumb());
            // Key names do not follow the getter names: the sticker URL goes under main and the
            // sticker id goes under md5.
            jsonObject.put("main", bqmmGif.getSticker_url());
            jsonObject.put("width", bqmmGif.getSticker_width());
            jsonObject.put("height", bqmmGif.getSticker_height());
            jsonObject.put("is_animated", bqmmGif.getIs_gif());
            jsonObject.put("md5", bqmmGif.getSticker_id());
            jsonObject.put("thumb", bqmmGif.getText());
        } catch (JSONException e) {
            // On failure the object keeps the keys put before the error and is still encoded and
            // returned.
            Log.wtf(TAG, e);
        }
        return jsonObject.toString().getBytes();
    }

    public static BqmmGifMessage obtain(BQMMGif bqmmGif) {
        BqmmGifMessage bqmmGifMessage = new BqmmGifMessage();
        bqmmGifMessage.bqmmGif = bqmmGif;
        return bqmmGifMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(bqmmGif);
    }

    public static final Parcelable.Creator<BqmmGifMessage> CREATOR = new Creator<BqmmGifMessage>() {

        @Override
        public BqmmGifMessage createFromParcel(Parcel source) {
            BqmmGifMessage bqmmGifMessage = new BqmmGifMessage();
            bqmmGifMessage.bqmmGif = (BQMMGif) source.readSerializable();
            return bqmmGifMessage;
        }

        @Override
        public BqmmGifMessage[] newArray(int size) {
            return new BqmmGifMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
