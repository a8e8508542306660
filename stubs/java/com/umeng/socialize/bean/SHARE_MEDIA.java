/* Stand-in for the Umeng share SDK, com.umeng.socialize: no share app is installed here, so every share reports an error to its listener. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
