/*
 * One test of GuanxiTagActivity: tapping the second option shows its string from
 * R.array.guanxitag, and finishing returns result code 117 with that string as "relation".
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.ixtezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuanxiTagActivityTest {
    @Test
    public void pickedTagIsReturnedAsTheRelation() {
        GuanxiTagActivity tags = Robolectric.buildActivity(GuanxiTagActivity.class).setup().get();
        // The expected text is read from the same string array the options are built from.
        String second = tags.getResources().getStringArray(R.array.guanxitag)[1];
        tags.guanxiTagOptions.getChildAt(1).performClick();
        assertEquals(second, tags.guanxiTagTv.getText().toString());
        tags.guanxiTagFinish.performClick();
        // Lets the work posted by the finish button run before the result is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(117, shadowOf(tags).getResultCode());
        assertEquals(second, shadowOf(tags).getResultIntent().getStringExtra("relation"));
    }
}
