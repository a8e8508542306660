/*
 * Robolectric tests of the Gallery screen run against the stubserver Server. Before each test, one
 * picture's shilidata file is saved under mygallery, so the gallery opens listing exactly one
 * item. Each test then taps that item's buttons. Opening the picture starts Relax once its files
 * are cached. Saving to the wallpaper album fails with a toast until a zuixinpic copy also exists,
 * and then inserts into MediaStore. Deleting removes the picture's whole numbered folder.
 */
package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.ixtezo.App;
import com.ixtezo.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Colouring;
import stubserver.Server;

/** My gallery: the pictures kept under mygallery, each opened in Relax (its files fetched first), saved or deleted. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The picture number the stubserver colouring serves, used in both the download URL and the
     * local folder paths so that the two match.
     */
    static final int N = Colouring.PICNUM;
    static final String SHILI = "http://cdn.service.example/pic/tusegao/shilidata?picnum=" + N;
    Gallery g;

    @Before
    public void open() throws Exception {
        Server.start();
        // The file is fetched before the activity is built, so the list already holds it when the
        // gallery is created; the title check then confirms a count of 1.
        App.getInstance().loadImgSaveToLocal(SHILI, Index.getSDPath() + "/mygallery/" + N + "/shilidata");
        g = Robolectric.buildActivity(Gallery.class).setup().get();
        // Lets work posted to the main thread during setup run before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的图库(已收集1张)", g.titleView.getText().toString());
    }

    private View item(int id) {
        // The first child of local_paper is taken as the list, and the item wanted is its first
        // row.
        ViewGroup rv = (ViewGroup) ((ViewGroup) g.findViewById(R.id.local_paper)).getChildAt(0);
        // Without a measure and layout pass the list has no child rows to search.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(0).findViewById(id);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idles the main looper so work posted by the button's handler has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPictureIsFetchedThenOpensInRelax() throws Exception {
        item(R.id.rv_img).performClick();
        // The picture's files are fetched off the main thread, so the test polls until Relax has
        // been started.
        await(() -> shadowOf(g).peekNextStartedActivity() != null);
        assertEquals(Relax.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(App.getInstance().isPictureCached(N));
    }

    @Test
    public void savedAsWallpaperOnceFetchedThenDeleted() throws Exception {
        item(R.id.local_rv_share).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // With only the mygallery copy present, the save is refused with this toast; the next step
        // adds the zuixinpic copy and the same save then succeeds.
        assertEquals("数据出错，保存失败！", ShadowToast.getTextOfLatestToast());
        App.getInstance().loadImgSaveToLocal(SHILI, Index.getSDPath() + "/zuixinpic/" + N + "/shilidata");
        item(R.id.local_rv_share).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // A successful save shows up as the first insert into the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(g.getContentResolver()).getInsertStatements().get(0).getUri());
        item(R.id.local_rv_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(Index.getSDPath() + "/mygallery/" + N).exists());
    }
}
