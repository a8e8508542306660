package com.ixtezo.activity;

import static com.ixtezo.activity.UserpageTest.await;
import static com.ixtezo.activity.UserpageTest.signIn;
import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FadongtaiTest {
    @Test
    public void publishesAMomentButNotAnEmptyOne() throws Exception {
        Server.start();
        Map<String, Object> me = Store.newUser("13900000051");
        signIn(me);
        Index.phonenumber = "13900000051";
        Fadongtai post = Robolectric.buildActivity(Fadongtai.class).setup().get();
        post.upload(null);
        assertEquals("请输入配文内容（1-140字）", ShadowToast.getTextOfLatestToast());
        post.tuseMes.setText("今天画了一只猫");
        post.upload(null);
        await(() -> !post.isPosting);
        assertEquals("发布成功！非常感谢您的发布！", ShadowToast.getTextOfLatestToast());
        Object[] moment = Store.MOMENTS.get(Store.MOMENTS.size() - 1);
        assertEquals(me.get("uid"), moment[0]);
        assertEquals("今天画了一只猫", moment[1]);
    }
}
