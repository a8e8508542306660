package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static com.ixtezo.activity.ShopTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.ixtezo.App;
import com.ixtezo.Host;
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
        Map<String, Object> user = LoginTest.account();
        LoginTest.signIn(user);   // agrees to the privacy policy on the way
        Host.allow(Host.launch());   // the home asks for the storage at its start
        KuolieList list = (KuolieList) IndexListsTest.open("扩列");   // the home started again, the storage allowed
        await(() -> App.adPermission && App.sdkInitFlag);   // the app's settings and the ad SDK, both at the start
        list.qdz(null);
        ShopTest.dialog("求好友带走说明").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();   // 赚糖果
        Sugarput page = Robolectric.buildActivity(Sugarput.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.video).getVisibility());
        new java.io.File(Index.getSDPath() + "//flag/adgettangguo").delete();
        page.findViewById(R.id.video).performClick();
        click("提示", -1);
        await(() -> Index.coin > 0);
        assertTrue(Index.coin >= 20);
        assertEquals(Index.coin, user.get("coin"));
    }
}
