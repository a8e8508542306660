/*
 * Turns the raw response of the new-emoji-tip request into a listener call, using
 * NewEmojiTipClient to parse the body and check for a tip; each outcome ends in exactly one
 * onResult or onError.
 */
package com.ixdetec.sop.api.newemojitip;

import com.ixdetec.sop.api.client.ResponseCallback;
import com.ixdetec.sop.api.client.ResultListener;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONException;

class NewEmojiTipCallback implements ResponseCallback {

    final NewEmojiTipClient client;
    final ResultListener listener;

    NewEmojiTipCallback(NewEmojiTipClient client,
                        ResultListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onSuccess(RawResponse response) {
        try {
            ApiResult result = this.client.parseResponse(response);
            // A missing or JSON-null "data" key yields no tip, and that is reported as an error
            // rather than as an empty result.
            if (this.client.hasTip(result)) {
                listener.onResult(result);
            } else {
                listener.onError(new Exception("response is empty or not right"));
            }
        } catch (JSONException e) {
            listener.onError(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        listener.onError(error);
    }

}
