/* Stand-in for the BQMM sticker SDK's send listener: the send button's text and a tapped sticker. */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public interface IBqmmSendMessageListener {
    void onSendMixedMessage(List<Object> content, boolean isMixedMessage);
    void onSendFace(Emoji face);
}
