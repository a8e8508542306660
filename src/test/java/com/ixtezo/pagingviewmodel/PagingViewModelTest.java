/*
 * Checks that PagingViewModel's feed lists Store's works newest first, each with its owner's
 * display name and a decoded bitmap. png builds an 8 by 6 PNG in memory as picture bytes for this
 * and other tests. The test observes livePagedList forever and polls it while idling the main
 * looper. While polling, it asks for items around the last one loaded, so further pages are
 * fetched until five items are present.
 */
package com.ixtezo.pagingviewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;

import com.ixtezo.Host;
import com.ixtezo.activity.Index;
import com.ixtezo.structure.SimpleItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PagingViewModelTest {
    public static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void feedPagesThroughTheStoresWorksNewestFirst() throws Exception {
        stubserver.Server.start();
        String uid = (String) Store.newUser("13800000801").get("uid");
        for (int i = 0; i < 5; i++) {
            Store.newWork("paint", uid, "画" + i, png());
        }
        Index index = (Index) Host.launch();
        PagedList<SimpleItem>[] list = new PagedList[1];
        ViewModelProviders.of(index).get(PagingViewModel.class).livePagedList.observeForever(l -> list[0] = l);
        for (int i = 0; i < 500 && (list[0] == null || list[0].size() < 5); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // loadAround at the last loaded index makes the PagedList fetch the next page; without
            // it the list could stop at its first page.
            if (list[0] != null && list[0].size() > 0) list[0].loadAround(list[0].size() - 1);
        }
        for (int i = 0; i < 5; i++) {
            // The works were added as 画0 to 画4, so newest first puts 画4 at index 0 and 画0 at index
            // 4.
            assertEquals("画" + (4 - i), list[0].get(i).mingming);
            // The expected display name is 用户 followed by the owner's idnumber from Store.
            assertEquals("用户" + Store.USERS.get(uid).get("idnumber"), list[0].get(i).name);
            assertNotNull(list[0].get(i).bitmap);
        }
    }
}
