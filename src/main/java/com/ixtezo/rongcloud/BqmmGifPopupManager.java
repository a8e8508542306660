/*
 * Holds one static listener that receives gif sends from the popup adapter. Setting a listener
 * replaces the previous one. After release clears it, sends are logged as errors and dropped.
 */
package com.ixtezo.rongcloud;

import android.util.Log;

import com.ixdetec.bqmmsdk.bean.BQMMGif;

public class BqmmGifPopupManager {

    private static final String TAG = BqmmGifPopupManager.class.getSimpleName() + "TAG";

    private static SendBqmmGifListener listener;


    public interface SendBqmmGifListener {
        void onSendBqmmGif(BQMMGif bqmmGif);
    }


    public static void setSendBqmmGifListener(SendBqmmGifListener l) {
        listener = l;
    }

    public static void sendBqmmGif(BQMMGif bqmmGif) {
        if (listener != null) {
            listener.onSendBqmmGif(bqmmGif);
        } else {
            Log.e(TAG, "bad code logic"
                    , new IllegalStateException("sendBqmmGif called when listener is null"));
        }
    }

    public static void release() {
        listener = null;
    }


}
