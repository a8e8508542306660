/*
 * Launches the host and checks three things: the application object is the App singleton, the
 * launcher is the Index instance that Index.getinstance returns, and its title view shows the
 * app_name string.
 */
package com.ixtezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.ixtezo.activity.Index;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherIsIndexShowingItsHome() throws Exception {
        Activity home = Host.launch();
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertSame(Index.class, home.getClass());
        assertSame(home, Index.getinstance());
        assertEquals(home.getString(R.string.app_name), ((TextView) home.findViewById(R.id.title)).getText().toString());
    }
}
