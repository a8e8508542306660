package com.ixtezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Server;

/** The host's part: the stand-in server running, the manifest's launcher activity started as the system would, and a user's touches on the screen. */
public class Host {
    public static Activity launch() throws Exception {
        Server.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixtezo");
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, intent).setup().get();
        if (shadowOf(home).getLastRequestedPermission() != null) {   // the system's permission dialog (answered by allow), not a screen of the app's
            shadowOf(home).getNextStartedActivityForResult();
            shadowOf(home).getNextStartedActivity();
        }
        return home;
    }

    /** A finger at screen positions (x, y, ...) of a window (its root view), down at the first and up at the last, 120 ms apart (the screens read the wall clock). */
    public static void touch(View window, float... xy) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            if (i > 0) Thread.sleep(120);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The part of a view that shows in its window; asserts that there is one. */
    public static Rect shown(View v) {
        Rect r = new Rect();
        View window = v.getRootView();
        assertTrue("not in the window: " + v, v.isShown() && v.getGlobalVisibleRect(r) && r.intersect(0, 0, window.getWidth(), window.getHeight()));
        return r;
    }

    /** A tap on the middle of the shown part of a view; whatever is on top there gets it. */
    public static void tap(View v) throws InterruptedException {
        Rect r = shown(v);
        touch(v.getRootView(), r.exactCenterX(), r.exactCenterY(), r.exactCenterX(), r.exactCenterY());
    }

    /** A tap on the view of the screen's window that shows just this text, then the main looper run. */
    public static void tap(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user allows what the screen asked for last in the system's permission dialog, and the screen gets the answer. */
    public static void allow(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);   // each PERMISSION_GRANTED (0)
    }

    /** The screen that this one started last, started as the system would. */
    public static <T extends Activity> T next(Activity screen, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** The view showing a text (a button without an id). */
    public static View withText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Taps the screen's guide pages (shown over it on a first visit) away. */
    public static void skipGuide(Activity a) throws InterruptedException {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < 20 && content.getChildCount() > 1; i++) {
            tap(content.getChildAt(content.getChildCount() - 1));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Where an image view shows its picture on the screen; asserts that all of it is in sight. */
    public static RectF picture(ImageView v) {
        RectF p = new RectF(v.getDrawable().getBounds());
        v.getImageMatrix().mapRect(p);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        p.offset(at[0] + v.getPaddingLeft(), at[1] + v.getPaddingTop());
        Rect seen = new Rect();
        assertTrue("picture out of sight", v.isShown() && v.getGlobalVisibleRect(seen) && new RectF(seen).contains(p));
        return p;
    }

    /** The screen position of the picture's pixel (x, y) in an image view; asserts that it is in sight. */
    public static float[] at(ImageView v, float x, float y) {
        float[] p = {x + .5f, y + .5f};
        v.getImageMatrix().mapPoints(p);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        p[0] += at[0] + v.getPaddingLeft();
        p[1] += at[1] + v.getPaddingTop();
        Rect seen = new Rect();
        assertTrue("pixel out of sight", v.getGlobalVisibleRect(seen) && seen.contains((int) p[0], (int) p[1]));
        return p;
    }
}
