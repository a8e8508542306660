/*
 * Stand-in for the RongCloud IM SDK's ImageMessage: an image with its thumbnail, local file and uploaded
 * address, encoded with the JSON keys the app's SaveImageMessage reads and writes.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, messageHandler = ImageMessageHandler.class)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private String base64;
    private String extra;
    private boolean upLoadExp;
    private boolean full;

    protected ImageMessage() {}

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.optString("imageUri").length() > 0) setRemoteUri(Uri.parse(json.optString("imageUri")));
            if (json.has("thumbUri")) thumUri = Uri.parse(json.optString("thumbUri"));
            if (json.has("localPath")) setLocalPath(Uri.parse(json.optString("localPath")));
            base64 = json.optString("content", null);
            extra = json.optString("extra", null);
            upLoadExp = json.has("exp");
            full = json.optBoolean("isFull", json.optBoolean("full"));
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            setDestruct(json.optBoolean("isBurnAfterRead"));
            setDestructTime(json.optLong("burnDuration"));
        } catch (JSONException ignored) {
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.setLocalPath(localUri);
        return message;
    }

    public Uri getThumUri() { return thumUri; }
    public void setThumUri(Uri thumUri) { this.thumUri = thumUri; }
    public Uri getLocalUri() { return getLocalPath(); }
    public void setRemoteUri(Uri uri) { setMediaUrl(uri); }
    public void setBase64(String base64) { this.base64 = base64; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public boolean isUpLoadExp() { return upLoadExp; }
    public void setUpLoadExp(boolean upLoadExp) { this.upLoadExp = upLoadExp; }
    public boolean isFull() { return full; }
    public void setIsFull(boolean full) { this.full = full; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (base64 != null) json.put("content", base64);
            if (getMediaUrl() != null) json.put("imageUri", getMediaUrl().toString());
            if (thumUri != null) json.put("thumbUri", thumUri.toString());
            if (getLocalPath() != null) json.put("localPath", getLocalPath().toString());
            if (upLoadExp) json.put("exp", true);
            json.put("isFull", full);
            json.putOpt("extra", extra);
            json.putOpt("user", getJSONUserInfo());
            json.put("isBurnAfterRead", isDestruct());
            json.put("burnDuration", getDestructTime());
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        public ImageMessage createFromParcel(Parcel source) { return new ImageMessage(source.createByteArray()); }
        public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
