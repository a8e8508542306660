/* Stand-in for the RongCloud IMKit's ImagePlugin: the input bar's 图片 entry; sends the picture picked (image/*) as an ImageMessage. */
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {
    private static final int REQUEST_CODE = 23;
    private RongExtension extension;

    public Drawable obtainDrawable(Context context) { return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_gallery); }

    public String obtainTitle(Context context) { return "图片"; }

    public void onClick(Fragment currentFragment, RongExtension extension) {
        this.extension = extension;
        // Picks one image with the system content picker, unlike the kit's ImagePlugin, which
        // opens its own picture selector.
        extension.startActivityForPluginResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Message message = Message.obtain(extension.getTargetId(), extension.getConversationType(), ImageMessage.obtain(null, data.getData()));
        RongIM.getInstance().sendImageMessage(message, "[图片]", "[图片]", false, null);
    }
}
