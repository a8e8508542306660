/*
 * Picks the second preset tag, adds a typed tag through the popup, and finishes. The result must
 * have code 115 and a cartoontagmes extra holding the picked tag and then the typed one, each
 * followed by a space.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartoonGameTagActivityTest {
    @Test
    public void pickedAndTypedTagsAreReturned() {
        CartoonGameTagActivity screen = Robolectric.buildActivity(CartoonGameTagActivity.class).setup().get();
        // Child 1 is the second option, matched below against index 1 of the cartoongametag array.
        LoginTest.click(((ViewGroup) screen.findViewById(R.id.cartoon_tag_options)).getChildAt(1));
        LoginTest.click(screen.findViewById(R.id.cartoon_tag_add));
        View popup = screen.tagPopup.getContentView();
        ((EditText) popup.findViewById(R.id.tag_pop_et)).setText("原创");
        LoginTest.click(popup.findViewById(R.id.tag_pop_ok));
        LoginTest.click(screen.findViewById(R.id.cartoon_tag_finish));
        assertEquals(115, shadowOf(screen).getResultCode());
        String picked = screen.getResources().getStringArray(R.array.cartoongametag)[1];
        // For a preset tag X, the expected extra is "X 原创 ", in picking order with a trailing
        // space.
        assertEquals(picked + " 原创 ", shadowOf(screen).getResultIntent().getStringExtra("cartoontagmes"));
    }
}
