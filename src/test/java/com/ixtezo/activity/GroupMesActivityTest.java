/*
 * Tests of the group card GroupMesActivity. card() builds it with every extra given as a string
 * and varies only guanli; the tests check that the fields are shown and that an empty
 * administrator list shows 无.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupMesActivityTest {
    private GroupMesActivity card(String guanli) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupMesActivity.class).putExtra("name", "涂色群").putExtra("id", "1001")
                .putExtra("type", "动漫").putExtra("peoplesum", "12").putExtra("creator", "小明").putExtra("createtime", "2026-01-01").putExtra("guanli", guanli);
        return Robolectric.buildActivity(GroupMesActivity.class, i).setup().get();
    }

    @Test
    public void theCardShowsTheGroup() {
        GroupMesActivity g = card("小红");
        assertEquals("涂色群", g.groupName.getText().toString());
        assertEquals("1001", g.groupId.getText().toString());
        assertEquals("小明", g.groupCreator.getText().toString());
        // The guanli extra is shown as given.
        assertEquals("小红", g.groupGuanliSum.getText().toString());
    }

    @Test
    public void noAdministratorsShowsNone() {
        // An empty guanli string is shown as 无.
        assertEquals("无", card("").groupGuanliSum.getText().toString());
    }
}
