/* Stand-in for the ByteDance (Pangle) ad SDK, com.bytedance.sdk.openadsdk: a blank ad that loads and reports itself shown and watched. */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int INTERACTION_TYPE_DOWNLOAD = 4;

    enum RitScenes { CUSTOMIZE_SCENES }
}
