/* Stand-in for the ByteDance (Pangle) ad SDK, com.bytedance.sdk.openadsdk: a blank ad that loads and reports itself shown and watched. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TTAdSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int INTERACTION_TYPE_NONE = 0;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) { return new Loader(context); }

        // This does nothing here. In the SDK, this call may ask the user for runtime permissions.
        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    public static TTAdManager getAdManager() { return MANAGER; }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    /** Starts at once: the start is reported later on the main thread, as the SDK reports it. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // Every init succeeds here and the config is ignored. The SDK can instead report fail with
        // a code and a message.
        MAIN.post(callback::success);
    }

    /** Loads arrive later on the main thread, as from the network. */
    private static class Loader implements TTAdNative {
        private final Context context;

        Loader(Context context) { this.context = context; }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) { loadNativeExpressAd(slot, listener); }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            // Each load succeeds here with slot.adCount blank views, and onError is never called.
            // The SDK calls onError when a request fails or nothing fills it.
            MAIN.post(() -> {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) ads.add(new Express(new View(context), slot));
                listener.onNativeExpressAdLoad(ads);
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            MAIN.post(() -> { listener.onRewardVideoAdLoad(new Video(slot)); listener.onRewardVideoCached(); });
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            MAIN.post(() -> { listener.onFullScreenVideoAdLoad(new Video(slot)); listener.onFullScreenVideoCached(); });
        }
    }

    /** An empty view that renders at once and counts as shown. */
    private static class Express implements TTNativeExpressAd {
        private final View view;
        private final AdSlot slot;
        private ExpressAdInteractionListener listener;

        Express(View view, AdSlot slot) { this.view = view; this.slot = slot; }

        @Override
        public void render() {
            // Rendering reports success at once, with the slot's accepted size, and then an
            // impression. The SDK renders real content and may call onRenderFail.
            MAIN.post(() -> { listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight); listener.onAdShow(view, INTERACTION_TYPE_NONE); });
        }

        @Override public void destroy() { }
        @Override public View getExpressAdView() { return view; }
        @Override public int getInteractionType() { return INTERACTION_TYPE_NONE; }
        @Override public void setSlideIntervalTime(int millis) { }
        @Override public DislikeInfo getDislikeInfo() { return new DislikeInfo(getFilterWords()); }
        @Override public List<FilterWord> getFilterWords() { return Collections.emptyList(); }
        @Override public void setDislikeCallback(Context context, TTAdDislike.DislikeInteractionCallback callback) { }
        @Override public void setDislikeDialog(TTDislikeDialogAbstract dialog) { }
        @Override public void setDownloadListener(TTAppDownloadListener listener) { }
        @Override public void setExpressInteractionListener(ExpressAdInteractionListener listener) { this.listener = listener; }
    }

    /** A video that plays to its end: shown, completed (and for a reward, verified), then closed. */
    private static class Video implements TTRewardVideoAd, TTFullScreenVideoAd {
        private final AdSlot slot;
        private RewardAdInteractionListener reward;
        private FullScreenVideoAdInteractionListener full;

        Video(AdSlot slot) { this.slot = slot; }

        @Override public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { reward = listener; }
        @Override public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) { full = listener; }
        @Override public void setDownloadListener(TTAppDownloadListener listener) { }
        @Override public int getInteractionType() { return INTERACTION_TYPE_NONE; }

        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
            // The whole video runs in one step here: it is shown, completed, its reward verified
            // with error code 0, and closed. The SDK plays a real video, which the user may skip
            // and which may fail.
            MAIN.post(() -> {
                reward.onAdShow();
                reward.onVideoComplete();
                reward.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, null);
                reward.onAdClose();
            });
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            MAIN.post(() -> { full.onAdShow(); full.onVideoComplete(); full.onAdClose(); });
        }
    }
}
