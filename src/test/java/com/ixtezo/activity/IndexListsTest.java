/*
 * Opens the line-art lists reachable from Index's nav bar and checks each one against the
 * line-arts the stub store starts with. open clicks the nav Button whose text matches a label and
 * builds whatever activity the click started, using the recorded intent. titles waits for the
 * first row's name and joins the names of all bound rows; started polls for the next started
 * intent. Some tests then follow a picture into a colouring screen (Relax or Huatu) and check what
 * it loaded.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.Host;
import com.ixtezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Colouring;
import stubserver.Store;

/** The line-art lists behind Index's 放松 (with its 我的图库), 壁纸, 绘画 and 作品栏 entries, each showing the line-arts the store starts with. */
@RunWith(RobolectricTestRunner.class)
public class IndexListsTest {
    /**
     * Every nav child is cast to Button and clicked if its text equals label. A label that matches
     * no button starts nothing, so getComponent below throws a NullPointerException.
     */
    static Activity open(String label) throws Exception {
        Index index = (Index) Host.launch();
        ViewGroup nav = index.findViewById(R.id.nav);
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (((Button) nav.getChildAt(i)).getText().toString().equals(label)) nav.getChildAt(i).performClick();
        }
        Intent intent = shadowOf(index).getNextStartedActivity();
        // The class is taken by name from the intent's component, so one helper builds whichever
        // list screen a label starts. asSubclass checks that the class is an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The titles of the list's pictures, once the first has loaded. */
    static String titles(Activity screen) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        // Waiting for non-empty text as well as a child means a row that is bound with an empty
        // title does not count as loaded.
        await(() -> rv.getChildCount() > 0 && ((TextView) rv.getChildAt(0).findViewById(R.id.nameTxt)).getText().length() > 0);
        StringBuilder s = new StringBuilder();
        // Names are joined with single spaces and trimmed, so callers can test the first title
        // with startsWith.
        for (int i = 0; i < rv.getChildCount(); i++) s.append(((TextView) rv.getChildAt(i).findViewById(R.id.nameTxt)).getText()).append(' ');
        return s.toString().trim();
    }

    static Intent started(Activity screen) throws Exception {
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is saved the moment
        // it first turns non-null instead of being fetched again after the wait.
        UserpageTest.await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void relaxListsTheLineArtsAndOpensOne() throws Exception {
        Activity relax = open("放松");
        assertTrue(titles(relax).startsWith("小猫"));   // 101, the newest
        // The gallery button's start is checked and consumed first, so the later started call sees
        // the intent from the picture tap.
        relax.findViewById(R.id.gallery).performClick();
        assertEquals(Gallery.class.getName(), shadowOf(relax).getNextStartedActivity().getComponent().getClassName());
        ((RecyclerView) relax.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.pic).performClick();
        Intent colour = started(relax);
        assertEquals(Relax.class.getName(), colour.getComponent().getClassName());
        // Building Relax from the colour intent is what loads the picture; totalquyu is then read
        // as a static field.
        Robolectric.buildActivity(Relax.class, colour).setup();
        assertEquals(2, Relax.totalquyu);   // 101's two regions, fetched
    }

    @Test
    public void bizhiListsTheWallpaperPictures() throws Exception {
        assertTrue(titles(open("壁纸")).startsWith("小猫"));
    }

    @Test
    public void paintGalleryListsThePaintPictures() throws Exception {
        assertTrue(titles(open("绘画")).startsWith("小猫"));
    }

    @Test
    public void tuseListFirstShowsTheTutorialPicturesAndColoursOne() throws Exception {
        TuseListActivity screen = (TuseListActivity) open("作品栏");
        // On a first visit the list is expected to start with an entry numbered 19740, checked
        // once the adapter holds at least five items.
        await(() -> screen.tuseRv.getAdapter().getItemCount() >= 5);
        assertEquals(19740, screen.dataBeans.get(0).getNumber());
        CategoryTest.tap(screen.tuseRv, 0);
        screen.tuseRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tuse_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // 配色模式
        Intent colour = started(screen);
        assertEquals(Huatu.class.getName(), colour.getComponent().getClassName());
        Huatu h = Robolectric.buildActivity(Huatu.class, colour).setup().get();
        // The Huatu screen is built from the started intent, and its bitmap width of 835 and
        // totalquyu of 22 are checked for that first entry.
        assertEquals(835, h.bm.getWidth());
        assertEquals(22, h.totalquyu);
    }

    @Test
    public void tuseListListsTheRecommendedPictures() throws Exception {
        App.getInstance().sp.put(App.getInstance(), "firstOpenTuseList", false);   // past the first visit's tutorial pictures
        TuseListActivity screen = (TuseListActivity) open("作品栏");
        // With the first-visit flag cleared, the adapter must hold exactly as many items as
        // Store.TUSEGAO, with Colouring.PICNUM first.
        await(() -> screen.tuseRv.getAdapter().getItemCount() == Store.TUSEGAO.size());
        assertEquals(Colouring.PICNUM, screen.dataBeans.get(0).getNumber());
    }
}
