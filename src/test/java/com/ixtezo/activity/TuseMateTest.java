package com.ixtezo.activity;

import static com.ixtezo.activity.CategoryTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Server;
import stubserver.Store;

/** From the result of a colouring (picture 5, blank here: its signature is all '0'), the colourers of picture 5 most and least like it. */
@RunWith(RobolectricTestRunner.class)
public class TuseMateTest {
    private static TuseMate mate(String... signatures) throws Exception {
        Server.start();
        List<Map<String, Object>> same = new CopyOnWriteArrayList<>();
        for (String s : signatures) same.add(Map.of("uid", Store.newUser("13700000000").get("uid"), "keywords", s));
        Store.MATES.put("5", same);
        Result r = ResultTest.open();
        r.tusemate(null);
        TuseMate m = Robolectric.buildActivity(TuseMate.class, shadowOf(r).getNextStartedActivity()).setup().get();
        await(() -> m.moqidu.getText().length() > 0);
        return m;
    }

    @Test
    public void theMostAndLeastAlikeColourersOfThePicture() throws Exception {
        String zeros = new String(new char[32]).replace('\0', '0'), os = zeros.replace('0', 'o');
        TuseMate m = mate(zeros + os, zeros + zeros, os + os);
        List<Map<String, Object>> same = Store.MATES.get("5");
        assertEquals(Store.USERS.get(same.get(1).get("uid")).get("name"), m.jieshouName.getText().toString());
        assertEquals(Store.USERS.get(same.get(2).get("uid")).get("name"), m.chabieName.getText().toString());
        assertEquals("默契度:100%", m.moqidu.getText().toString());
        assertEquals(4, same.size());   // this colouring joins the picture's colourers
    }

    @Test
    public void theFirstColourerOfAPictureMeetsNoOne() throws Exception {
        TuseMate m = mate();
        assertEquals("默契度:0%", m.moqidu.getText().toString());
        assertEquals("", m.jieshouName.getText().toString());
    }
}
