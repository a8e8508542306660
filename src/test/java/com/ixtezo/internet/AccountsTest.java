/*
 * Checks that App.netgetuserpage answers 21 for a uid Store knows and 22 for one it does not, made
 * here by appending a character to a real uid.
 */
package com.ixtezo.internet;

import static org.junit.Assert.assertEquals;

import com.ixtezo.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @Before
    public void start() throws Exception {
        Server.start();
    }

    @Test
    public void userPageCommandAnswersWhetherTheUserExists() throws Exception {
        String uid = (String) Store.newUser("13800000002").get("uid");
        assertEquals(21, App.getInstance().netgetuserpage(uid));
        assertEquals(22, App.getInstance().netgetuserpage(uid + "x"));
    }
}
