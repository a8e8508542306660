/*
 * Holds a video's local and remote URIs, its original content URI, a Base64 thumbnail string, and
 * its width, height and size as message content. The byte[] constructor and encode() map these
 * fields to and from a JSON object. Null URIs and a null thumb are left out of the JSON, while
 * width, height and size are always written. writeToParcel and CREATOR move the same fields
 * through a Parcel in one fixed order. obtain builds a message with only the local path, original
 * URI and dimensions, leaving the remote URL and thumb null.
 */
package com.ixtezo.rongcloud.video;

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
 * 视频消息，以 JSON 编码，并可通过 Parcel 序列化。
 */
@MessageTag(value = "VidMsg", flag = 3)
public class VideoMessage extends MediaMessageContent {

    public Uri originContentUri = null;
    /**
     * Base64 text of a thumbnail image, which VideoMessageProvider decodes with Base64.DEFAULT
     * before showing it.
     */
    public String thumb = null;
    public int width = 0;
    public int height = 0;
    /**
     * Byte count; the provider divides it by 1024 twice to show megabytes.
     */
    public long size = 0;
    private static final String TAG = "VideoMessageTAG";

    /**
     * The JSON key strings are the wire format, so renaming one stops older encoded messages from
     * restoring that field.
     */
    private static final String JSON_KEY_STRING_ORIGIN_CONTENT_URI = "originContentUri";

    private static final String JSON_KEY_STRING_LOCAL_URI = "localPath";
    private static final String JSON_KEY_STRING_REMOTE_URI = "mediaUri";
    private static final String JSON_KEY_STRING_THUMB = "thumb";
    private static final String JSON_KEY_INT_WIDTH = "width";
    private static final String JSON_KEY_INT_HEIGHT = "height";
    /**
     * Despite the INT in its name, this key is written and read as a long.
     */
    private static final String JSON_KEY_INT_SIZE = "size";


    private static final Charset CHARSET = Charset.forName("UTF-8");


    /**
     * Used only by obtain and CREATOR, which then fill the fields themselves.
     */
    private VideoMessage() {
    }

    /**
     * 通过 byte[] 数据构建消息。
     *
     * @param data 消息数据
     */
    public VideoMessage(byte[] data) {
        JSONObject json;
        String jsonStr;
        // Each key is optional, and a missing key keeps the field's default. If a JSONException
        // occurs partway, fields assigned before it keep their values and later ones stay at
        // defaults.
        try {
            jsonStr = new String(data, CHARSET);
            json = new JSONObject(jsonStr);
            if (json.has(JSON_KEY_STRING_LOCAL_URI)) {
                setLocalPath(Uri.parse(json.getString(JSON_KEY_STRING_LOCAL_URI)));
            }
            if (json.has(JSON_KEY_STRING_REMOTE_URI)) {
                setMediaUrl(Uri.parse(json.getString(JSON_KEY_STRING_REMOTE_URI)));
            }
            if (json.has(JSON_KEY_STRING_ORIGIN_CONTENT_URI)) {
                originContentUri = Uri.parse(json.getString(JSON_KEY_STRING_ORIGIN_CONTENT_URI));
            }
            if (json.has(JSON_KEY_STRING_THUMB)) {
                thumb = json.getString(JSON_KEY_STRING_THUMB);
            }
            if (json.has(JSON_KEY_INT_WIDTH)) {
                width = json.getInt(JSON_KEY_INT_WIDTH);
            }
            if (json.has(JSON_KEY_INT_HEIGHT)) {
                height = json.getInt(JSON_KEY_INT_HEIGHT);
            }
            if (json.has(JSON_KEY_INT_SIZE)) {
                size = json.getLong(JSON_KEY_INT_SIZE);
            }
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (getLocalPath() != null) {
                json.put(JSON_KEY_STRING_LOCAL_URI, getLocalPath().toString());
            }
            if (getMediaUrl() != null) {
                json.put(JSON_KEY_STRING_REMOTE_URI, getMediaUrl().toString());
            }
            if (originContentUri != null) {
                json.put(JSON_KEY_STRING_ORIGIN_CONTENT_URI, originContentUri.toString());
            }
            if (thumb != null) {
                json.put(JSON_KEY_STRING_THUMB, thumb);
            }
            // These are written even when zero, so decoding always finds them.
            json.put(JSON_KEY_INT_WIDTH, width);
            json.put(JSON_KEY_INT_HEIGHT, height);
            json.put(JSON_KEY_INT_SIZE, size);
        } catch (JSONException e) {
            Log.wtf(TAG, "unexpected", e);
        }
        String jsonStr = json.toString();
        return jsonStr.getBytes();
    }


    /**
     * The write order here must match the read order in createFromParcel exactly, because Parcel
     * fields have no names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null Uri is written as a null parcelable and read back as null, so unset fields
        // survive the round trip.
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
            VideoMessage result = new VideoMessage();
            result.setLocalPath((Uri) source.readParcelable(Uri.class.getClassLoader()));
            result.setMediaUrl((Uri) source.readParcelable(Uri.class.getClassLoader()));
            result.originContentUri = (Uri) source.readParcelable(Uri.class.getClassLoader());
            result.thumb = source.readString();
            result.width = source.readInt();
            result.height = source.readInt();
            result.size = source.readLong();
            return result;
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * 创建一条视频消息。
     *
     * @param localPath        本地视频 Uri
     * @param originContentUri 视频原始 Uri
     * @return 新的消息
     */
    public static VideoMessage obtain(Uri localPath, Uri originContentUri, int width, int height, long size) {
        // The media URL and thumb stay null.
        VideoMessage obj = new VideoMessage();
        obj.setLocalPath(localPath);
        obj.originContentUri = originContentUri;
        obj.width = width;
        obj.height = height;
        obj.size = size;
        return obj;
    }


}
