/*
 * Models a video chat message that holds a local URI, a remote media URL, an origin content URI, a
 * thumbnail string, a width, a height and a size, and converts it to and from two forms. encode
 * and the byte-array constructor share the JSON key constants, so the constructor reads back
 * exactly what encode writes. writeToParcel and CREATOR pass the same fields through an Android
 * Parcel, and the two must keep the same field order. obtain builds a message for sending from
 * local data.
 */
package com.ixtezo.msg.video;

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
 * The two flags are combined with a bitwise OR, so this tag carries both the counted and the
 * persisted bit.
 */
@MessageTag(value = "VidMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class VideoMessage extends MediaMessageContent {
    private static final String TAG = "VideoMessageTAG";
    /**
     * These keys must stay in step between encode and the decoding constructor: renaming one makes
     * data written under the old name decode to the field's default. The size key is read and
     * written as a long.
     */
    private static final String JSON_KEY_STRING_LOCAL_URI = "localPath";
    private static final String JSON_KEY_STRING_REMOTE_URI = "mediaUri";
    private static final String JSON_KEY_STRING_ORIGIN_CONTENT_URI = "originContentUri";
    private static final String JSON_KEY_STRING_THUMB = "thumb";
    private static final String JSON_KEY_INT_WIDTH = "width";
    private static final String JSON_KEY_INT_HEIGHT = "height";
    private static final String JSON_KEY_INT_SIZE = "size";
    private static final Charset CHARSET = Charset.forName("UTF-8");

    /**
     * These defaults remain whenever decoding finds no matching key.
     */
    public Uri originContentUri = null;
    public String thumb = null;
    public int width = 0;
    public int height = 0;
    public long size = 0;

    private VideoMessage() {

    }

    /**
     * Decodes UTF-8 JSON and sets each field only when its key is present. For example,
     * {"width":640} gives width 640, height 0, size 0 and a null thumb. If the JSON is malformed
     * or a value has the wrong type, the error is logged and the object keeps whatever fields were
     * set before the failing key.
     */
    public VideoMessage(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, CHARSET));
            if (jsonObject.has(JSON_KEY_STRING_LOCAL_URI)) {
                this.setLocalPath(Uri.parse(jsonObject.getString(JSON_KEY_STRING_LOCAL_URI)));
            }
            if (jsonObject.has(JSON_KEY_STRING_REMOTE_URI)) {
                this.setMediaUrl(Uri.parse(jsonObject.getString(JSON_KEY_STRING_REMOTE_URI)));
            }

            if (jsonObject.has(JSON_KEY_STRING_ORIGIN_CONTENT_URI)) {
                this.originContentUri = Uri.parse(jsonObject.getString(JSON_KEY_STRING_ORIGIN_CONTENT_URI));
            }
            if (jsonObject.has(JSON_KEY_STRING_THUMB)) {
                this.thumb = jsonObject.getString(JSON_KEY_STRING_THUMB);
            }
            if (jsonObject.has(JSON_KEY_INT_WIDTH)) {
                this.width = jsonObject.getInt(JSON_KEY_INT_WIDTH);
            }
            if (jsonObject.has(JSON_KEY_INT_HEIGHT)) {
                this.height = jsonObject.getInt(JSON_KEY_INT_HEIGHT);
            }
            if (jsonObject.has(JSON_KEY_INT_SIZE)) {
                this.size = jsonObject.getLong(JSON_KEY_INT_SIZE);
            }
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }
    }


    /**
     * Leaves the media URL and the thumbnail null, so encode omits those two keys until they are
     * set.
     */
    public static VideoMessage obtain(Uri localUri, Uri originUri, int w, int h, long size) {
        VideoMessage msg = new VideoMessage();
        msg.setLocalPath(localUri);
        msg.originContentUri = originUri;
        msg.width = w;
        msg.height = h;
        msg.size = size;
        return msg;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Null URIs and a null thumb are left out, so they decode back to null. Width, height
            // and size are always written, so a zero round-trips as an explicit zero.
            if (getLocalPath() != null) {
                jsonObject.put(JSON_KEY_STRING_LOCAL_URI, this.getLocalPath().toString());
            }
            if (getMediaUrl() != null) {
                jsonObject.put(JSON_KEY_STRING_REMOTE_URI, this.getMediaUrl().toString());
            }

            if (originContentUri != null) {
                jsonObject.put(JSON_KEY_STRING_ORIGIN_CONTENT_URI, this.originContentUri.toString());
            }

            if (thumb != null) {
                jsonObject.put(JSON_KEY_STRING_THUMB, this.thumb);
            }

            jsonObject.put(JSON_KEY_INT_WIDTH, this.width);
            jsonObject.put(JSON_KEY_INT_HEIGHT, this.height);
            jsonObject.put(JSON_KEY_INT_SIZE, this.size);
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }

        return jsonObject.toString().getBytes();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with createFromParcel. A null Uri is written as a
        // null entry and reads back as null.
        dest.writeParcelable(getLocalPath(), 0);
        dest.writeParcelable(getMediaUrl(), 0);
        dest.writeParcelable(originContentUri, 0);
        dest.writeString(thumb);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel source) {
            VideoMessage msg = new VideoMessage();
            msg.setLocalPath(source.<Uri>readParcelable(Uri.class.getClassLoader()));
            msg.setMediaUrl(source.<Uri>readParcelable(Uri.class.getClassLoader()));

            msg.originContentUri = source.<Uri>readParcelable(Uri.class.getClassLoader());

            msg.thumb = source.readString();
            msg.width = source.readInt();
            msg.height = source.readInt();
            msg.size = source.readLong();
            return msg;
        }

        @Override
        public VideoMessage[] newArray(int size) {
            // Math.max turns a negative request into an empty array instead of a
            // NegativeArraySizeException.
            return new VideoMessage[Math.max(size, 0)];
        }
    };


}
