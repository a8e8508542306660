/*
 * Builds an ad slot and requests a full-screen video ad through the shared ad manager while the
 * object is being constructed, then shows the ad on the given activity as soon as it loads. adSkip
 * on the registered listener is the only signal back to the caller. Showing, bar clicks,
 * completion, skipping and caching are all left empty.
 */
package com.ixtezo.util;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixtezo.internet.TTAdManagerHolder;

/**
 * Loads a full-screen video ad and shows it on the activity. When the ad closes, or fails to load,
 * the listener's adSkip lets the caller go on.
 */
public class VideoAdUtil {
    private VideoAdListener videoAdListener;

    /**
     * The request goes out inside the constructor, so setVideoAdListener has to be called straight
     * after construction, before any load callback reaches videoAdListener.
     */
    public VideoAdUtil(Context context, Activity activity, String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        TTAdManagerHolder.get().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load goes straight on to the caller; the error code and message are not
                // used.
                videoAdListener.adSkip();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        videoAdListener.adSkip();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    // A skip triggers nothing here; adSkip comes only from onAdClose or onError.
                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    public void setVideoAdListener(VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    public interface VideoAdListener {
        void adSkip();
    }
}
