package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The line-art lists behind Index's 放松 (with its 我的图库), 壁纸, 绘画 and 作品栏 entries, each showing the store's pictures of its kind. */
@RunWith(RobolectricTestRunner.class)
public class IndexListsTest {
    @Before
    public void pictures() throws Exception {
        Host.launch();
        Store.TUSEGAO.clear();
        CategoryTest.tusegao(801, 1, 1, "动物").put("relax", true);
        CategoryTest.tusegao(802, 1, 1, "风景").put("bizhi", true);
        CategoryTest.tusegao(803, 1, 1, "花草").put("paint", true);
        for (Object[] t : new Object[][]{{801, "松鼠"}, {802, "海边"}, {803, "花园"}}) Store.TUSEGAO.get((Integer) t[0] - 801).put("title", t[1]);
    }

    static Activity open(String label) throws Exception {
        Index index = (Index) Host.launch();
        ViewGroup nav = index.findViewById(R.id.nav);
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (((Button) nav.getChildAt(i)).getText().toString().equals(label)) nav.getChildAt(i).performClick();
        }
        Intent intent = shadowOf(index).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** The titles of the list's pictures, once the first has loaded. */
    private static String titles(Activity screen) throws Exception {
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        await(() -> rv.getChildCount() > 0 && ((TextView) rv.getChildAt(0).findViewById(R.id.nameTxt)).getText().length() > 0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) s.append(((TextView) rv.getChildAt(i).findViewById(R.id.nameTxt)).getText()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void relaxListsTheRelaxPictures() throws Exception {
        Activity relax = open("放松");
        assertEquals("松鼠", titles(relax));
        relax.findViewById(R.id.gallery).performClick();
        assertEquals(Gallery.class.getName(), shadowOf(relax).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bizhiListsTheWallpaperPictures() throws Exception {
        assertEquals("海边", titles(open("壁纸")));
    }

    @Test
    public void paintGalleryListsThePaintPictures() throws Exception {
        assertEquals("花园", titles(open("绘画")));
    }

    @Test
    public void tuseListListsTheRecommendedPictures() throws Exception {
        App.getInstance().sp.put(App.getInstance(), "firstOpenTuseList", false);   // past the first visit's tutorial pictures
        TuseListActivity screen = (TuseListActivity) open("作品栏");
        await(() -> screen.tuseRv.getAdapter().getItemCount() == 3);
        assertEquals(803, screen.dataBeans.get(0).getNumber());
    }
}
