/* Stand-in for the RongCloud IMKit's IExtensionClickListener: the input bar's events, as RongExtension reports them. */
package io.rong.imkit;

import android.net.Uri;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.rong.imkit.plugin.IPluginModule;

import java.util.LinkedHashMap;

public interface IExtensionClickListener extends TextWatcher {
    boolean onKey(View v, int keyCode, KeyEvent event);
    void onEditTextClick(EditText editText);
    void onPluginToggleClick(View v, ViewGroup extensionBoard);
    void onSwitchToggleClick(View v, ViewGroup inputBoard);
    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);
    void onSendToggleClick(View v, String text);
    void onPluginClicked(IPluginModule pluginModule, int position);
    void onVoiceInputToggleTouch(View v, MotionEvent event);
    void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean origin);
    void onLocationResult(double lat, double lng, String poi, Uri thumb);
    void onExtensionExpanded(int h);
    void onExtensionCollapsed();
    void onMenuClick(int root, int sub);
    void onPhrasesClicked(String content, int index);
}
