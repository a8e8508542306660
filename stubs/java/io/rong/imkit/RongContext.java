/* Stand-in for the RongCloud IMKit's RongContext: the application context the kit was started with. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) { super(base); }

    static void init(Context context) { instance = new RongContext(context.getApplicationContext()); }

    public static RongContext getInstance() { return instance; }

    /** The kit's views carry the app's ids of the same name (rc_list, rc_extension, ...), as its merged layouts would. */
    public static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}
