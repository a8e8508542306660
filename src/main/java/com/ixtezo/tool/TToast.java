/*
 * Shows toast messages through one static Toast built from the application context. Each call that
 * passes a context replaces the stored Toast with a new one. A null context reuses the last Toast,
 * and when there is none, the message is only logged.
 */
package com.ixtezo.tool;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class TToast {

    private static Toast sToast;

    /**
     * 吐司
     *
     * @param context 上下文
     * @param msg     内容
     */
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 吐司
     *
     * @param context  上下文
     * @param msg      内容
     * @param duration 时长
     */
    public static void show(Context context, String msg, int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            toast.setDuration(duration);
            // String.valueOf turns a null msg into the text "null" instead of failing.
            toast.setText(String.valueOf(msg));
            toast.show();
        } else {
            Log.i("TToast", "toast msg: " + msg);
        }
    }

    private static Toast getToast(Context context) {
        if (context == null) {
            // With no context, falls back to the Toast from an earlier call, which is null before
            // any call or after reset.
            return sToast;
        }
        sToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sToast;
    }

    /**
     * 清除缓存的 toast
     */
    public static void reset() {
        sToast = null;
    }
}
