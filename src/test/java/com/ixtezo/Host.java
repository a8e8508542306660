package com.ixtezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Server;

/** The host's part: the stand-in server running, and the manifest's launcher activity started as the system would. */
public class Host {
    public static Activity launch() throws Exception {
        Server.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixtezo");
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** A tap on the view of the screen's window that shows just this text, then the main looper run. */
    public static void tap(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that this one started last, started as the system would. */
    public static <T extends Activity> T next(Activity screen, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(screen).getNextStartedActivity()).setup().get();
    }
}
