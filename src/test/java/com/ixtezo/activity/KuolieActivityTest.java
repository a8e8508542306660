package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class KuolieActivityTest {
    private Map<String, Object> me;
    private KuolieActivity kuolie;

    @Before
    public void start() throws Exception {
        Server.start();
        me = LoginTest.account();
        LoginTest.signIn(me);   // the account's standing comes with the sign-in
        kuolie = Robolectric.buildActivity(KuolieActivity.class).setup().get();
        kuolie.kuolieTab.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Only appliesOnTheShifuTabThenChangesTheText marks a live listing, which this screen neither sets nor clears. */
    @After
    public void end() {
        Index.listingFlags = 0;
    }

    static void positive() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(String text) {
        edit(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText(text);
        positive();
    }

    static EditText edit(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return v instanceof EditText ? (EditText) v : null;
    }

    @Test
    public void appliesOnTheShifuTabThenChangesTheText() throws Exception {
        kuolie.qdz(null);
        positive();
        type("求师傅教画画");
        await(() -> kuolie.shifuFragment.kuolieRvAdapter.getItemCount() == 1);
        assertEquals("求师傅教画画", me.get("baishiqdz"));
        Index.listingFlags = 2;
        kuolie.qdz(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        type("还在等师傅");
        await(() -> "还在等师傅".equals(me.get("baishiqdz")));
        assertEquals("还在等师傅", me.get("baishiqdz"));
    }

    @Test
    public void aListedPupilSeekerGetsAnInvitation() throws Exception {
        kuolie.qdz(null);
        positive();
        type("求师傅");
        RecyclerView rv = kuolie.shifuFragment.qiushifuRv;
        await(() -> kuolie.shifuFragment.uidList.indexOf(me.get("uid")) == 0);
        Map<String, Object> mentor = Store.newUser("13900000052");
        mentor.put("logindays", 3);   // may take pupils: 3 days signed in, 10 fans
        mentor.put("fansnum", 10);
        signIn(mentor);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        android.widget.TextView text = rv.getChildAt(0).findViewById(R.id.qianming);
        await(() -> "求师傅".equals(text.getText().toString()));
        assertEquals("求师傅", text.getText().toString());
        rv.getChildAt(0).findViewById(R.id.favor).performClick();
        positive();
        await(() -> Store.MESSAGES.stream().anyMatch(m -> me.get("uid").equals(m.get("uid"))));
        assertTrue(Store.MESSAGES.stream().anyMatch(m -> me.get("uid").equals(m.get("uid")) && m.get("text").toString().startsWith("收徒帖\n" + mentor.get("uid"))));
    }

    @Test
    public void anEmptyRequestIsRefused() throws Exception {
        kuolie.qdz(null);
        positive();
        type("");
        await(() -> "无效的信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无效的信息", ShadowToast.getTextOfLatestToast());
        assertFalse(me.containsKey("baishiqdz"));
    }
}
