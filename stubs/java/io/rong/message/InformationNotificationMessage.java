/* Stand-in for the RongCloud IM SDK's InformationNotificationMessage: a grey notice line in a conversation, not counted as unread. */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private String message;

    public InformationNotificationMessage(byte[] data) {
        try {
            // Only the message field is read here and written by encode; the SDK's
            // InformationNotificationMessage also carries an extra string, which this stub drops.
            message = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("message");
        } catch (JSONException e) {
            message = "";
        }
    }

    private InformationNotificationMessage(String message) { this.message = message; }

    public static InformationNotificationMessage obtain(String message) { return new InformationNotificationMessage(message); }

    public String getMessage() { return message; }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("message", message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return new byte[0];
        }
    }

    public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
        public InformationNotificationMessage createFromParcel(Parcel source) { return new InformationNotificationMessage(source.createByteArray()); }
        public InformationNotificationMessage[] newArray(int size) { return new InformationNotificationMessage[size]; }
    };
}
