/*
 * Checks the user wall: its paint tab lists a user's works, and a row's button collects a work
 * into the user's Store entry, which the collect tab then shows. It also checks that an old work
 * of a level 30 painter shows its full date. The idle helper is the polling loop that other tests
 * reuse for RecyclerViews, and lists reports whether a wall opened by an intent shows a work under
 * a tab.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;

import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PaperWallTest {
    /**
     * Polls up to 500 times with a 20 ms sleep, ten seconds or more, running the main looper and a
     * manual 1080 by 10000 layout each round so bound rows become children. It returns silently on
     * timeout, leaving the failure to the caller's assert.
     */
    static void idle(RecyclerView list, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 10000);
        }
    }

    /** Whether the wall the intent opens lists the work under the tab with this id, once its first list is in. */
    static boolean lists(Intent intent, int tab, int picnum) throws Exception {
        PaperWall wall = Robolectric.buildActivity(PaperWall.class, intent).setup().get();
        RecyclerView list = wall.findViewById(R.id.recyclerView);
        // The first tab's list must be in before the tab click, so its late arrival cannot
        // overwrite the tab's list.
        idle(list, () -> wall.recyclenumber != null);
        wall.findViewById(tab).performClick();
        idle(list, () -> java.util.Arrays.stream(wall.recyclenumber).anyMatch(n -> n == picnum));
        // Checked again because idle does not report whether the condition held.
        return java.util.Arrays.stream(wall.recyclenumber).anyMatch(n -> n == picnum);
    }

    @Test
    public void wallShowsTheUsersDrawingsAndCollectsOne() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13800000841");
        // Two works; the collect assert shows the top row is the second one.
        Store.newWork("paint", (String) u.get("uid"), "一", PagingViewModelTest.png());
        int second = Store.newWork("paint", (String) u.get("uid"), "二", PagingViewModelTest.png());
        UserpageTest.signIn(u);
        PaperWall wall = Robolectric.buildActivity(PaperWall.class, new Intent().putExtra("uid", Index.uid)).setup().get();
        RecyclerView list = wall.findViewById(R.id.recyclerView);
        idle(list, () -> wall.recyclenumber != null);   // the first tab's list in, so it can't land over the next
        wall.findViewById(R.id.paint).performClick();
        idle(list, () -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        // Collects the first row's work, which gives the user's Store entry a collect collection.
        list.getChildAt(0).findViewById(R.id.zhiding).performClick();
        idle(list, () -> u.containsKey("collect"));
        assertTrue(((Collection<?>) u.get("collect")).contains(second));
        // The collect tab must then list only the one collected work.
        wall.findViewById(R.id.collect).performClick();
        idle(list, () -> list.getChildCount() == 1);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aYearOldWorkOfALevel30PainterShowsWithItsYear() throws Exception {
        Server.start();
        Map<String, Object> u = Store.newUser("13800000842");
        Map<String, Object> w = Store.WORKS.get(Store.newWork("paint", (String) u.get("uid"), "去年", PagingViewModelTest.png()));
        java.util.Calendar yearAgo = java.util.Calendar.getInstance();
        yearAgo.add(java.util.Calendar.YEAR, -1);
        // Backdates the work by a year and sets info to 30 before the wall opens.
        w.put("time", yearAgo.getTimeInMillis());
        w.put("info", 30);
        PaperWall wall = Robolectric.buildActivity(PaperWall.class, new Intent().putExtra("uid", (String) u.get("uid"))).setup().get();
        RecyclerView list = wall.findViewById(R.id.recyclerView);
        idle(list, () -> wall.recyclenumber != null);
        wall.findViewById(R.id.paint).performClick();
        idle(list, () -> list.getChildCount() == 1 && ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.date)).length() > 0);
        // The column view shows for this work, and the date text uses the year-month-day pattern
        // for the backdated time.
        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.column).getVisibility());
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日").format(yearAgo.getTime()),
                ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
    }
}
