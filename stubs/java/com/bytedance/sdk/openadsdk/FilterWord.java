/* Stand-in for the ByteDance (Pangle) ad SDK, com.bytedance.sdk.openadsdk: a blank ad that loads and reports itself shown and watched. */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    public FilterWord(String name) { this.name = name; }

    public String getName() { return name; }
}
