/* Stand-in for the ByteDance (Pangle) ad SDK, com.bytedance.sdk.openadsdk: a blank ad that loads and reports itself shown and watched. */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> words;

    public DislikeInfo(List<FilterWord> words) { this.words = words; }

    public List<FilterWord> getFilterWords() { return words; }
}
