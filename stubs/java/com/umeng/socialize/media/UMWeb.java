/* Stand-in for the Umeng share SDK, com.umeng.socialize: no share app is installed here, so every share reports an error to its listener. */
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
