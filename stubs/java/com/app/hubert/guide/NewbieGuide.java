/* Stand-in for the NewbieGuide library's entry point (not served by any registry): starts a guide builder for an activity. */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
