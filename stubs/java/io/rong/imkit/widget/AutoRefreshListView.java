/* Stand-in for the RongCloud IMKit's AutoRefreshListView: the message list of a conversation screen. */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {
    public AutoRefreshListView(Context context) { super(context); }

    public AutoRefreshListView(Context context, AttributeSet attrs) { super(context, attrs); }
}
