/* Stand-in for the RongCloud IM SDK's IRongCallback: the media message send callback. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMediaMessageCallback {
        void onAttached(Message message);
        void onSuccess(Message message);
        void onError(Message message, RongIMClient.ErrorCode errorCode);
        void onCanceled(Message message);
        void onProgress(Message message, int progress);
    }
}
