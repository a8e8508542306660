package com.ixtezo.activity;

import static com.ixtezo.activity.ShopTest.click;
import static com.ixtezo.activity.UserpageTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtezo.App;
import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SugarputTest {

    @Test
    public void watchingAVideoEarnsCandyKeptOnTheServer() throws Exception {
        Map<String, Object> user = ShopTest.signIn(0);
        App.sdkInitFlag = App.privatePolicyAgree = App.isGranted = App.adPermission = true;
        Sugarput page = Robolectric.buildActivity(Sugarput.class).setup().get();
        new java.io.File(Index.getSDPath() + "//flag/adgettangguo").delete();
        page.findViewById(R.id.video).performClick();
        click("提示", -1);
        await(() -> Index.coin > 0);
        assertTrue(Index.coin >= 20);
        assertEquals(Index.coin, user.get("coin"));
    }
}
