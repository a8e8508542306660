/* Stand-in for the BQMM sticker SDK's BQMMMessageHelper: the data BQMMMessageText shows, and the text of a mixed message. */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;

public class BQMMMessageHelper {
    public static List<Object> getFaceMessageData(Emoji emoji) {
        List<Object> data = new ArrayList<>();
        data.add(emoji);
        return data;
    }

    /** Text parts as they are, stickers as [their text]. */
    public static String getMixedMessageString(List<Object> content) {
        StringBuilder text = new StringBuilder();
        for (Object o : content) text.append(o instanceof Emoji ? "[" + ((Emoji) o).getEmoText() + "]" : String.valueOf(o));
        return text.toString();
    }
}
