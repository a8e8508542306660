/* Stand-in for the ByteDance (Pangle) ad SDK, com.bytedance.sdk.openadsdk: a blank ad that loads and reports itself shown and watched. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Only part of the SDK's interface; its express ad also has calls such as
 * showInteractionExpressAd.
 */
public interface TTNativeExpressAd {
    void render();
    void destroy();
    View getExpressAdView();
    int getInteractionType();
    void setSlideIntervalTime(int millis);
    DislikeInfo getDislikeInfo();
    List<FilterWord> getFilterWords();
    void setDislikeCallback(Context context, TTAdDislike.DislikeInteractionCallback callback);
    void setDislikeDialog(TTDislikeDialogAbstract dialog);
    void setDownloadListener(TTAppDownloadListener listener);
    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }
}
