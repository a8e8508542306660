/*
 * Tests the points and medal screens that open from Index's nav bar. open() launches Index, clicks
 * the nav button with the given label, and builds whichever activity that click started, using the
 * same intent. One test checks the points totals shown, and one follows the help list into two FAQ
 * pages. The last checks that the friend medal changes between 9 and 10 friends, signing in again
 * after the count changes.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtezo.Host;
import com.ixtezo.R;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
    /** Opens the screen behind Index's nav button with this label. */
    static Activity open(String label) throws Exception {
        Index index = (Index) Host.launch();
        ViewGroup nav = index.findViewById(R.id.nav);
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (((Button) nav.getChildAt(i)).getText().toString().equals(label)) LoginTest.click(nav.getChildAt(i));
        }
        Intent intent = shadowOf(index).getNextStartedActivity();
        // The class comes from the started intent, so the caller gets whatever screen the button
        // opens.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void pointsShowTheUsersTotals() throws Exception {
        Map<String, Object> user = Store.newUser("13900000071");
        // The totals are set on the stub record before sign-in, so the session reads them.
        user.put("exp", 1234);
        user.put("logindays", 3);
        user.put("qdexp", 60);
        LoginTest.signIn("13900000071");
        Activity score = open("积分");
        assertEquals("1234", ((TextView) score.findViewById(R.id.jf_sum)).getText().toString());
        // Shows the consecutive sign-in days and the points they earned, in one line.
        assertEquals("连续第3天/已获60积分", ((TextView) score.findViewById(R.id.jf_qiandao)).getText().toString());
    }

    @Test
    public void theHelpOpensTheLevelAndThePointsExplanations() throws Exception {
        Activity score = open("积分");
        ArrayList<View> more = new ArrayList<>();
        // Collects the views whose text contains 更多. The first of them opens the help list.
        score.getWindow().getDecorView().findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_TEXT);
        // Each pair holds an FAQ title and a snippet of its text, and pair i belongs to list item
        // i.
        String[][] help = {{"等级和称号是怎么来的？", "每满15000积分升一级"}, {"怎么获得积分？", "按作品的星级获得100-500积分"}};
        for (int i = 0; i < help.length; i++) {
            LoginTest.click(more.get(0));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            // The help item starts FaqActivity for a result, and that intent builds the page.
            Activity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(score).getNextStartedActivityForResult().intent).setup().get();
            assertEquals(help[i][0], ((TextView) faq.findViewById(R.id.textViewTitle)).getText().toString());
            assertTrue(((TextView) faq.findViewById(R.id.textViewText)).getText().toString().contains(help[i][1]));
        }
    }

    @Test
    public void tenFriendsEarnTheirMedal() throws Exception {
        Map<String, Object> user = Store.newUser("13900000072");
        // Ten friends show the lit medal drawable.
        user.put("friendnum", 10);
        LoginTest.signIn(user);
        ImageView medal = open("勋章").findViewById(R.id.xymq);
        assertEquals(R.drawable.xzxymqj, shadowOf(medal.getDrawable()).getCreatedFromResId());
        user.put("friendnum", 9);   // a friendship ended: the next sign-in counts 9
        // Signs in again so the app loads the lowered count. Nine friends show the other drawable.
        LoginTest.signIn(user);
        medal = open("勋章").findViewById(R.id.xymq);
        assertEquals(R.drawable.xzxymq, shadowOf(medal.getDrawable()).getCreatedFromResId());
    }
}
