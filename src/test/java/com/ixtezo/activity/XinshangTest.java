/*
 * Tests the Xinshang gallery opened from Index: its first tab lists only gallery entries with no
 * picnum, its second lists all of them. Each test starts the server, fills Store.GALLERY, launches
 * Index and replays the intent it starts into Xinshang. It then finds each tab's RecyclerView
 * through the fragment manager's fragments in order. The lists fill later, so each test polls up
 * to 500 times, 20 ms apart, idling the main looper and measuring and laying out the list so its
 * child views exist.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class XinshangTest {
    @Test
    public void untracedTabShowsOnlyThePicturesNotYetTraced() throws Exception {
        Server.start();
        Store.newGallery("未勾的画", "画师甲", PagingViewModelTest.png());
        // newGallery returns the entry's key in GALLERY; giving this one a picnum marks it as
        // traced, so only the first entry belongs in the untraced tab.
        Store.GALLERY.get(Store.newGallery("勾好的画", "画师乙", PagingViewModelTest.png())).put("picnum", 1001);
        Index index = (Index) com.ixtezo.Host.launch();
        index.xinshang(null);
        List<Fragment> tabs = Robolectric.buildActivity(Xinshang.class, shadowOf(index).getNextStartedActivity()).setup().get().getSupportFragmentManager().getFragments();
        // Fragment 0 is taken as the untraced tab and fragment 1 as the all tab, following the
        // order in which Xinshang adds them.
        RecyclerView untraced = tabs.get(0).getView().findViewById(R.id.xinshang_rv), all = tabs.get(1).getView().findViewById(R.id.xinshang_rv);
        for (int i = 0; i < 500 && (all.getAdapter().getItemCount() < 2 || untraced.getChildCount() < 1
                || ((TextView) untraced.getChildAt(0).findViewById(R.id.title)).getText().length() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            untraced.measure(0, 0);
            // A RecyclerView not attached to a window creates no child views until it is measured
            // and laid out; 1080 by 1920 gives it a phone-sized area.
            untraced.layout(0, 0, 1080, 1920);
        }
        assertEquals(1, untraced.getAdapter().getItemCount());
        assertEquals(2, all.getAdapter().getItemCount());
        assertEquals("合作画师/IP：画师甲", ((TextView) untraced.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tracingAPictureSavesItAndOpensTheTracingScreen() throws Exception {
        Server.start();
        int n = Store.newGallery("描的画", "画师丙", PagingViewModelTest.png());
        // Marks external storage as mounted so the save can write under Index.getSDPath().
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Index index = (Index) com.ixtezo.Host.launch();
        index.xinshang(null);
        Xinshang x = Robolectric.buildActivity(Xinshang.class, shadowOf(index).getNextStartedActivity()).setup().get();
        RecyclerView rv = x.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xinshang_rv);
        for (int i = 0; i < 500 && (rv.getChildCount() < 1 || ((android.widget.ImageView) rv.getChildAt(0).findViewById(R.id.imageView)).getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 1920);
        }
        rv.getChildAt(0).findViewById(R.id.save).performClick();
        assertEquals(Gougao.class.getName(), shadowOf(x).getNextStartedActivity().getComponent().getClassName());
        // The saved data is expected under xinshangdata/<key>/data on the SD path, with n being
        // the key newGallery returned.
        assertEquals(true, new java.io.File(Index.getSDPath() + "/xinshangdata/" + n + "/data").exists());
    }

    @Test
    public void colouringATracedPictureWhoseLineArtCannotBeFetchedSaysSo() throws Exception {
        Server.start();
        // A picnum the server has no line-art for, so fetching the line-art fails when colouring
        // starts.
        Store.GALLERY.get(Store.newGallery("勾好的画", "画师乙", PagingViewModelTest.png())).put("picnum", 4321);   // no such line-art on the server
        Index index = (Index) com.ixtezo.Host.launch();
        index.xinshang(null);
        Xinshang x = Robolectric.buildActivity(Xinshang.class, shadowOf(index).getNextStartedActivity()).setup().get();
        RecyclerView all = x.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.xinshang_rv);
        for (int i = 0; i < 500 && (all.getChildCount() < 1 || !((TextView) all.getChildAt(0).findViewById(R.id.text)).getText().toString().endsWith("勾好的画")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            all.measure(0, 0);
            all.layout(0, 0, 1080, 1920);
        }
        all.getChildAt(0).findViewById(R.id.tuse).performClick();
        // Polls for the failure toast instead of checking right after the click, since the failed
        // fetch is only answered later.
        for (int i = 0; i < 500 && !"加载失败，请检查网络连接并重试!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("加载失败，请检查网络连接并重试!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
