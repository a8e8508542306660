/*
 * Defines a media message content for a GIF image. Besides the inherited local path and media URL,
 * it keeps the content URI the GIF came from, a thumbnail string that GifMessageProvider
 * Base64-decodes into a bitmap, and the pixel width and height used for layout. The same six
 * values travel two ways: as JSON through encode and the byte-array constructor, and through a
 * Parcel in a fixed order. obtain builds an outgoing message without a media URL or thumbnail.
 */
package com.ixtezo.rongcloud.gif;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.message.MediaMessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * see {@link GifMessageHandler}
 */
@MessageTag(flag = 3, value = "GifMsg")
public class GifMessage extends MediaMessageContent {

    private static final String TAG = "GifMessageTAG";

    private static final Charset CHARSET = Charset.forName("UTF-8");

    private static final String JSON_KEY_STRING_LOCAL_URI = "localPath";
    private static final String JSON_KEY_STRING_REMOTE_URI = "mediaUri";
    private static final String JSON_KEY_STRING_ORIGIN_CONTENT_URI = "originContentUri";
    private static final String JSON_KEY_STRING_THUMB = "thumb";
    private static final String JSON_KEY_INT_WIDTH = "width";
    private static final String JSON_KEY_INT_HEIGHT = "height";

    /**
     * This is the sender-side URI that GifMessageProvider tries first when showing an outgoing
     * message; it is written to JSON only when non-null.
     */
    public Uri originContentUri = null;
    public String thumb = null;
    /**
     * Width and height default to 0 and stay 0 when the JSON lacks their keys.
     */
    public int width = 0;
    public int height = 0;

    private GifMessage() {
    }

    /**
     * Each key is read only if present, so a field the sender left out keeps its default. A
     * JSONException, such as a non-numeric width, is logged and stops parsing there: fields read
     * before it keep their values and later ones keep their defaults.
     */
    public GifMessage(byte[] bytes) {
        try {
            JSONObject jsonObject = new JSONObject(new String(bytes, CHARSET));
            if (jsonObject.has(JSON_KEY_STRING_LOCAL_URI)) {
                setLocalPath(Uri.parse(jsonObject.getString(JSON_KEY_STRING_LOCAL_URI)));
            }
            if (jsonObject.has(JSON_KEY_STRING_REMOTE_URI)) {
                setMediaUrl(Uri.parse(jsonObject.getString(JSON_KEY_STRING_REMOTE_URI)));
            }
            if (jsonObject.has(JSON_KEY_STRING_ORIGIN_CONTENT_URI)) {
                originContentUri = Uri.parse(jsonObject.getString(JSON_KEY_STRING_ORIGIN_CONTENT_URI));
            }
            if (jsonObject.has(JSON_KEY_STRING_THUMB)) {
                thumb = jsonObject.getString(JSON_KEY_STRING_THUMB);
            }
            if (jsonObject.has(JSON_KEY_INT_WIDTH)) {
                width = jsonObject.getInt(JSON_KEY_INT_WIDTH);
            }
            if (jsonObject.has(JSON_KEY_INT_HEIGHT)) {
                height = jsonObject.getInt(JSON_KEY_INT_HEIGHT);
            }
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Null URIs and a null thumb are left out of the JSON, and the constructor's has
            // checks handle their absence; width and height are always written.
            if (getLocalPath() != null) {
                jsonObject.put(JSON_KEY_STRING_LOCAL_URI, getLocalPath().toString());
            }
            if (getMediaUrl() != null) {
                jsonObject.put(JSON_KEY_STRING_REMOTE_URI, getMediaUrl().toString());
            }
            if (originContentUri != null) {
                jsonObject.put(JSON_KEY_STRING_ORIGIN_CONTENT_URI, originContentUri.toString());
            }
            if (thumb != null) {
                jsonObject.put(JSON_KEY_STRING_THUMB, thumb);
            }
            jsonObject.put(JSON_KEY_INT_WIDTH, width);
            jsonObject.put(JSON_KEY_INT_HEIGHT, height);
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in createFromParcel exactly: local path, media
        // URL, origin URI, thumb, width, height.
        dest.writeParcelable(getLocalPath(), 0);
        dest.writeParcelable(getMediaUrl(), 0);
        dest.writeParcelable(originContentUri, 0);
        dest.writeString(thumb);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<GifMessage> CREATOR = new Creator<GifMessage>() {
        @Override
        public GifMessage createFromParcel(Parcel source) {
            GifMessage message = new GifMessage();
            // Each Uri is read with Uri's class loader, and a null written by writeParcelable
            // comes back as null.
            message.setLocalPath(source.readParcelable(Uri.class.getClassLoader()));
            message.setMediaUrl(source.readParcelable(Uri.class.getClassLoader()));
            message.originContentUri = source.readParcelable(Uri.class.getClassLoader());
            message.thumb = source.readString();
            message.width = source.readInt();
            message.height = source.readInt();
            return message;
        }

        @Override
        public GifMessage[] newArray(int size) {
            return new GifMessage[size];
        }
    };

    /**
     * Thumb and media URL stay null here, so encode leaves their keys out until they are set.
     */
    public static GifMessage obtain(Uri localUri, Uri originContentUri, int width, int height) {
        GifMessage imageMessage = new GifMessage();
        imageMessage.setLocalPath(localUri);
        imageMessage.originContentUri = originContentUri;
        imageMessage.width = width;
        imageMessage.height = height;
        return imageMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
