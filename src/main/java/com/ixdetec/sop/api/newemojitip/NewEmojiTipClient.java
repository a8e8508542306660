/*
 * Fetches the new-emoji tip from "/checkpackage/new" through the inherited request call.
 * NewEmojiTipCallback then calls parseResponse and hasTip, so a response succeeds only when its
 * body carries a "data" object.
 */
package com.ixdetec.sop.api.newemojitip;

import com.ixdetec.sop.api.client.ApiClient;
import com.ixdetec.sop.api.client.ResultListener;
import com.ixdetec.sop.api.models.ApiResult;
import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiTip;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiTipClient extends ApiClient {

    public void fetch(ResultListener<NewEmojiTip> listener) {
        request("/checkpackage/new", new NewEmojiTipCallback(this, listener));

    }

    Boolean hasTip(ApiResult<NewEmojiTip> result) {
        NewEmojiTip tip = result.getData();
        return (tip != null) ? (true) : (false);
    }

    ApiResult<NewEmojiTip> parseResponse(
            RawResponse raw) throws JSONException {
        ApiResult<NewEmojiTip> result = new ApiResult<NewEmojiTip>();
        result.setCode(raw.getCode());
        result.setMessage(raw.getMessage());
        // Code and message come from the raw response, and only "data" is read from the body;
        // isNull is true both for an absent key and for JSON null.
        JSONObject jsonObject = new JSONObject(raw.getBody());
        result.setData(parseTip(
                !jsonObject.isNull("data") ? jsonObject.getJSONObject("data")
                        : null));
        return result;
    }

    private NewEmojiTip parseTip(JSONObject data) throws JSONException {
        if (data == null) {
            return null;
        }
        NewEmojiTip tip = new NewEmojiTip();
        // Both keys are required: getInt and getString throw JSONException when one is missing,
        // and the callback reports that through onError.
        tip.setNewEmojiCount(data.getInt("newEmojiCount"));
        tip.setNewEmojiCountTimestamp(data.getString("newEmojiCountTimestamp"));
        return tip;
    }

}
