/* Stand-in for the RongCloud IM SDK's TextMessage: a plain text message, encoded as {"content": ...}. */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends io.rong.imlib.model.MessageContent {
    private String content;

    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Only content and user are read here, and encode writes only those two; the SDK's
            // TextMessage also carries an extra string, which this stub neither reads nor writes.
            content = json.optString("content");
            if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
        } catch (JSONException e) {
            content = "";
        }
    }

    private TextMessage(String content) { this.content = content; }

    public static TextMessage obtain(String text) { return new TextMessage(text); }

    public String getContent() { return content; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        public TextMessage createFromParcel(Parcel source) { return new TextMessage(source.createByteArray()); }
        public TextMessage[] newArray(int size) { return new TextMessage[size]; }
    };
}
