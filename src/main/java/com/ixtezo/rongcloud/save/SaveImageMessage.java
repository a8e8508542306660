/*
 * Mirrors an ImageMessage as its own JSON-backed message so it can be stored and rebuilt. One
 * constructor copies fields from an existing image message; the other parses the JSON bytes that
 * encode produces. encode writes thumbUri, imageUri, localPath, exp, isFull, extra, user and the
 * burn settings. The byte constructor reads the same keys back, plus content into base64 and an
 * older full key. Saved images are persisted and later rebuilt by round-tripping through encode
 * and the byte constructor.
 */
package com.ixtezo.rongcloud.save;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.DestructionTag;
import io.rong.imlib.MessageTag;
import io.rong.message.ImageMessage;
import io.rong.message.ImageMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

@DestructionTag(destructionFlag = 0)
@MessageTag(value = "RC:ImgMsg", flag = 3, messageHandler = ImageMessageHandler.class)
public class SaveImageMessage extends ImageMessage {
    private static final String TAG = SaveImageMessage.class.getSimpleName() + "TAG";

    /**
     * Copies each field through the public getters and setters, so the new object encodes with
     * this class's encode rather than the source's.
     */
    public SaveImageMessage(ImageMessage message) {
        setThumUri(message.getThumUri());
        setMediaUrl(message.getMediaUrl());
        setLocalPath(message.getLocalPath());
        setUpLoadExp(message.isUpLoadExp());
        setIsFull(message.isFull());
        setExtra(message.getExtra());
        setUserInfo(message.getUserInfo());
        setDestruct(message.isDestruct());
        setDestructTime(message.getDestructTime());
    }

    /**
     * Bytes are decoded with the platform default charset, and each key is read only when present.
     * Parsing stops at the first JSONException, which is logged; fields set before it are kept and
     * the rest stay at their defaults.
     */
    public SaveImageMessage(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("imageUri")) {
                String imageUri = jsonObject.optString("imageUri");
                // An empty imageUri is skipped, so no empty remote Uri is set.
                if (!TextUtils.isEmpty(imageUri)) {
                    setRemoteUri(Uri.parse(imageUri));
                }
            }

            if (jsonObject.has("thumbUri")) {
                setThumUri(Uri.parse(jsonObject.optString("thumbUri")));
            }

            if (jsonObject.has("localPath")) {
                setLocalPath(Uri.parse(jsonObject.optString("localPath")));
            }

            if (jsonObject.has("content")) {
                setBase64(jsonObject.optString("content"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }

            // Only the key's presence matters, so "exp": false still sets the upload flag to true.
            if (jsonObject.has("exp")) {
                setUpLoadExp(true);
            }

            // isFull takes priority, and full is read only when isFull is absent, so {"full":
            // true} still sets the flag.
            if (jsonObject.has("isFull")) {
                setIsFull(jsonObject.optBoolean("isFull"));
            } else if (jsonObject.has("full")) {
                setIsFull(jsonObject.optBoolean("full"));
            }

            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }

            if (jsonObject.has("isBurnAfterRead")) {
                setDestruct(jsonObject.getBoolean("isBurnAfterRead"));
            }

            if (jsonObject.has("burnDuration")) {
                setDestructTime(jsonObject.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * Null URIs, a false exp flag and an empty extra are left out. isFull and both burn fields are
     * always written, so decoding through the byte constructor restores them.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (getThumUri() != null) {
                jsonObj.put("thumbUri", getThumUri().toString());
            }

            if (getMediaUrl() != null) {
                jsonObj.put("imageUri", getMediaUrl().toString());
            }

            if (getLocalUri() != null) {
                jsonObj.put("localPath", getLocalUri().toString());
            }

            if (isUpLoadExp()) {
                jsonObj.put("exp", Boolean.valueOf(true));
            }

            jsonObj.put("isFull", Boolean.valueOf(this.isFull()));
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", this.getExtra());
            }

            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            jsonObj.put("isBurnAfterRead", this.isDestruct());
            jsonObj.put("burnDuration", this.getDestructTime());
        } catch (JSONException e) {
            Log.wtf(TAG, e);
        }

        // Uses the platform default charset, matching new String(data) in the byte constructor.
        return jsonObj.toString().getBytes();
    }
}
