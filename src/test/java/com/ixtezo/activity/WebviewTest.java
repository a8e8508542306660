/*
 * Drives the privacy-policy link from Set into Webview. The intent Set starts is replayed into a
 * freshly built Webview, and the test checks its title text, the URL its WebView last loaded, and
 * that its back handler finishes it. Host.launch runs before Set is built.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtezo.Host;
import com.ixtezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
    @Test
    public void thePrivacyPolicyOpensUnderItsTitle() throws Exception {
        Host.launch();
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        set.privatepolicy(null);
        // getNextStartedActivityForResult only sees a startActivityForResult call, so a plain
        // startActivity would leave this empty and the test would fail here.
        Intent next = shadowOf(set).getNextStartedActivityForResult().intent;
        Webview w = Robolectric.buildActivity(Webview.class, next).setup().get();
        assertEquals("查看", ((TextView) w.findViewById(R.id.title)).getText().toString());
        assertEquals("http://www.app.example/agreement/privatepolicy.png", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        w.webviewback(null);
        assertTrue(w.isFinishing());
    }
}
