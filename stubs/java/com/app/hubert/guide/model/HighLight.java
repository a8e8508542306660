/* Stand-in for the NewbieGuide library's HighLight (not served by any registry): a view left uncovered by the guide, with its corner radius. */
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    public final View view;
    public final int round;

    public HighLight(View view, int round) {
        this.view = view;
        this.round = round;
    }

    public enum Shape { RECTANGLE }
}
