/*
 * Stand-in for the ZLoading library's ZLoadingDialog (not served by any registry):
 * a plain dialog with a spinner and a hint text, with the calls the app makes.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Dialog dialog;
    private final TextView hint;

    public ZLoadingDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 40, 40, 40);
        box.addView(new ProgressBar(context));
        hint = new TextView(context);
        box.addView(hint);
        dialog.setContentView(box);
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) { return this; }
    public ZLoadingDialog setHintText(String text) { hint.setText(text); return this; }
    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) { dialog.setCanceledOnTouchOutside(cancel); return this; }
    public Dialog show() { dialog.show(); return dialog; }
    public void cancel() { dialog.cancel(); }
    public void dismiss() { dialog.dismiss(); }
}
