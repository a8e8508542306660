/*
 * Robolectric tests that open TuseMate from a colouring's Result screen. Before the activity is
 * built, the stub server's MATES, WORKS and FILES are seeded for a picture number, and each test
 * then awaits the activity's texts and images. MATES maps the picture number as a string to a list
 * of uid and keywords entries. WORKS links each mate to their colouring of a picture through its
 * picnum. The third test also collects uncaught exceptions on the test thread to show that a
 * missing picture does not crash the page.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Colouring;
import stubserver.Server;
import stubserver.Store;

/** 默契度 from a colouring's result: the picture's colourers most and least like it (by its colours on an 8 x 8 grid), each with their own colouring of it. */
@RunWith(RobolectricTestRunner.class)
public class TuseMateTest {
    @Test
    public void theMostAndLeastAlikeColourersWithTheirColourings() throws Exception {
        // This colours today's picture, and finish starts Result with the intent that is picked up
        // next.
        Huatu h = XiangaoDakaTest.colourToday(XiangaoDakaTest.open());
        h.findViewById(R.id.finish).performClick();
        Result r = Robolectric.buildActivity(Result.class, shadowOf(h).getNextStartedActivity()).setup().get();
        // The 默契度 button has no id lookup here, so it is found by its label among the touchable
        // views.
        for (View v : r.findViewById(android.R.id.content).getTouchables()) if (v instanceof Button && ((Button) v).getText().toString().equals("默契度")) v.performClick();
        Intent match = shadowOf(r).getNextStartedActivity();
        // other has the same length as mine, with every character replaced by 'z'. For example,
        // "abc" becomes "zzz", so its keywords differ from mine.
        String mine = match.getStringExtra("mate"), other = mine.replaceAll(".", "z");
        Map<String, Object> alike = Store.newUser("13700000000"), unlike = Store.newUser("13700000000");
        // alike carries exactly the keywords of this colouring, which is why the expected score
        // below is 100%. unlike carries the all-'z' text.
        Store.MATES.put("" + Colouring.PICNUM, new CopyOnWriteArrayList<>(List.of(Map.of("uid", alike.get("uid"), "keywords", mine), Map.of("uid", unlike.get("uid"), "keywords", other))));
        // alike's work is tied to this picture, so its colouring loads into jieshouPicture.
        Store.WORKS.get(Store.newWork("tuse", (String) alike.get("uid"), "", PagingViewModelTest.png())).put("picnum", "" + Colouring.PICNUM);
        Store.WORKS.get(Store.newWork("tuse", (String) unlike.get("uid"), "", PagingViewModelTest.png())).put("picnum", "5");   // of another picture
        TuseMate m = Robolectric.buildActivity(TuseMate.class, match).setup().get();
        // The name text comes before the image, so the wait covers both the score and the picture.
        await(() -> m.moqidu.getText().length() > 0 && m.jieshouPicture.getDrawable() != null);
        assertEquals(alike.get("name"), m.jieshouName.getText().toString());
        assertEquals(unlike.get("name"), m.chabieName.getText().toString());
        assertEquals("默契度:100%", m.moqidu.getText().toString());
        // unlike only has a work for another picture, so chabiePicture stays empty.
        assertNull(m.chabiePicture.getDrawable());
    }

    @Test
    public void theFirstColourerOfAPictureMeetsNoOne() throws Exception {
        Server.start();
        // An empty mates list for picture "5" gives 0% and leaves the name empty.
        Store.MATES.put("5", new CopyOnWriteArrayList<>());
        Result r = ResultTest.open();
        r.tusemate(null);
        TuseMate m = Robolectric.buildActivity(TuseMate.class, shadowOf(r).getNextStartedActivity()).setup().get();
        await(() -> m.moqidu.getText().length() > 0);
        assertEquals("默契度:0%", m.moqidu.getText().toString());
        assertEquals("", m.jieshouName.getText().toString());
    }

    @Test
    public void aMateWhoseColouringIsMissingIsShownWithoutIt() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));   // on a phone these end the app
        Server.start();
        Map<String, Object> mate = Store.newUser("13700000000");
        // The only mate for picture "5" has empty keywords.
        Store.MATES.put("5", new CopyOnWriteArrayList<>(List.of(Map.of("uid", mate.get("uid"), "keywords", ""))));
        int work = Store.newWork("tuse", (String) mate.get("uid"), "", PagingViewModelTest.png());
        Store.WORKS.get(work).put("picnum", "5");
        // The work's picture file is removed from the server, so fetching it finds nothing.
        Store.FILES.remove(Store.fileKey("/pic/tuse", Map.of("picnum", "" + work)));   // its picture is gone
        Result r = ResultTest.open();
        r.tusemate(null);
        TuseMate m = Robolectric.buildActivity(TuseMate.class, shadowOf(r).getNextStartedActivity()).setup().get();
        await(() -> m.jieshouName.getText().length() > 0 && m.jieshouPhoto.getDrawable() != null);
        // The wait and idle give late callbacks time to run, so any crash they cause is recorded
        // before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the handler stops later tests on this thread from having their exceptions
        // swallowed.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        assertEquals(mate.get("name"), m.jieshouName.getText().toString());
        assertNull(m.jieshouPicture.getDrawable());
    }
}
