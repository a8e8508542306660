/*
 * Wraps an image message in a subclass registered under the image message tag, so the SDK can
 * build it from another ImageMessage or from JSON bytes and serialize it back. The byte
 * constructor and encode form a JSON pair: encode writes only keys the byte constructor reads. The
 * byte constructor also accepts "content" and an alternative "full" key, which encode never
 * writes. Keys missing from the input leave the inherited defaults untouched.
 */
package com.ixtezo.msg.save;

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
     * Copies each listed property from msg one by one, so msg must be non-null; properties not
     * listed here stay at their defaults.
     */
    public SaveImageMessage(ImageMessage msg) {
        setThumUri(msg.getThumUri());
        setMediaUrl(msg.getMediaUrl());
        setLocalPath(msg.getLocalPath());
        setUpLoadExp(msg.isUpLoadExp());
        setIsFull(msg.isFull());
        setExtra(msg.getExtra());
        setUserInfo(msg.getUserInfo());
        setDestruct(msg.isDestruct());
        setDestructTime(msg.getDestructTime());
    }

    public SaveImageMessage(byte[] data) {
        // Decodes with the platform default charset, UTF-8 on Android, matching getBytes in
        // encode.
        String jsonStr = new String(data);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("imageUri")) {
                String uri = jsonObj.optString("imageUri");
                // An empty imageUri is skipped, unlike thumbUri and localPath below, which are
                // parsed even when empty.
                if (!TextUtils.isEmpty(uri)) {
                    setRemoteUri(Uri.parse(uri));
                }
            }

            if (jsonObj.has("thumbUri")) {
                setThumUri(Uri.parse(jsonObj.optString("thumbUri")));
            }

            if (jsonObj.has("localPath")) {
                setLocalPath(Uri.parse(jsonObj.optString("localPath")));
            }

            if (jsonObj.has("content")) {
                setBase64(jsonObj.optString("content"));
            }

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            // Only the presence of exp matters, so {"exp": false} still sets the flag.
            if (jsonObj.has("exp")) {
                setUpLoadExp(true);
            }

            // isFull wins when both keys are present; optBoolean yields false for a value that is
            // neither a boolean nor a "true"/"false" string.
            if (jsonObj.has("isFull")) {
                boolean isFull = jsonObj.optBoolean("isFull");
                setIsFull(isFull);
            } else if (jsonObj.has("full")) {
                boolean isFull = jsonObj.optBoolean("full");
                setIsFull(isFull);
            }

            if (jsonObj.has("user")) {
                // getJSONObject throws if user is not an object, which aborts parsing and skips
                // the burn-after-read fields below.
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("isBurnAfterRead")) {
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            }

            if (jsonObj.has("burnDuration")) {
                setDestructTime(jsonObj.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            // A parse failure is only logged: fields set before it stay set and the object is
            // still constructed.
            Log.e("JSONException", e.getMessage());
        }

    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            if (getThumUri() != null)
                jsonObj.put("thumbUri", getThumUri().toString());
            if (getMediaUrl() != null)
                jsonObj.put("imageUri", getMediaUrl().toString());
            if (getLocalUri() != null)
                jsonObj.put("localPath", getLocalUri().toString());
            // exp is written only when true, which is enough because decoding checks its presence
            // alone.
            if (isUpLoadExp())
                jsonObj.put("exp", true);

            // isFull and both burn fields are always written, even at their default values.
            jsonObj.put("isFull", isFull());

            if (!TextUtils.isEmpty(getExtra()))
                jsonObj.put("extra", getExtra());

            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());

        } catch (JSONException e) {
            // On failure the JSON built so far is still returned.
            Log.wtf(TAG, e);
        }

        return jsonObj.toString().getBytes();
    }
}
