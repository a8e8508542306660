package com.ixtezo;

import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The host's toast: one that a screen of an earlier test posted from its own thread may come due between two tests,
 *  while no application is set; the host's own toast then fails, so such a toast shows nowhere. */
@Implements(Toast.class)
public class ToastShadow extends ShadowToast {
    @Implementation
    protected void show() {
        if (RuntimeEnvironment.getApplication() != null) super.show();
    }
}
