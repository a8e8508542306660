/* Stand-in for the BQMM sticker SDK's BQMMSendButton: its click sends the BQMM edit view's text (see BQMM.setSendButton). */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BQMMSendButton extends Button {
    public BQMMSendButton(Context context) { this(context, null); }

    public BQMMSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("发送");
    }
}
