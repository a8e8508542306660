/*
 * Implements the RongCloud IM kit's extension listener almost entirely with no-ops. onKey returns
 * false, so key events are never consumed here. onEditTextClick only writes a log line. Every
 * other callback has an empty body, so plugin clicks, toggles, text changes, image and location
 * results, expand and collapse events, menu and phrase clicks all pass without any effect from
 * this class.
 */
package com.ixtezo.rongcloud;

import android.net.Uri;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.plugin.IPluginModule;

import java.util.LinkedHashMap;

public class ExtensionClickListener implements IExtensionClickListener {

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Returning false lets the edit field handle the key normally.
        return false;
    }

    @Override
    public void onEditTextClick(EditText editText) {
        // The click is logged only; nothing else reacts to it.
        Log.e("rongtest", "click");
    }

    /**
     * The empty bodies from here to the end mean the kit's events reach this listener but change
     * nothing.
     */
    @Override
    public void onPluginToggleClick(View view, ViewGroup viewGroup) {

    }

    @Override
    public void onSwitchToggleClick(View view, ViewGroup viewGroup) {

    }

    @Override
    public void onEmoticonToggleClick(View view, ViewGroup viewGroup) {

    }

    @Override
    public void onSendToggleClick(View view, String s) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {

    }

    @Override
    public void onVoiceInputToggleTouch(View view, MotionEvent motionEvent) {

    }

    @Override
    public void onImageResult(LinkedHashMap<String, Integer> linkedHashMap, boolean b) {

    }

    @Override
    public void onLocationResult(double v, double v1, String s, Uri uri) {

    }

    @Override
    public void onExtensionExpanded(int i) {

    }

    @Override
    public void onExtensionCollapsed() {

    }

    @Override
    public void onMenuClick(int i, int i1) {

    }

    @Override
    public void onPhrasesClicked(String s, int i) {

    }
}
