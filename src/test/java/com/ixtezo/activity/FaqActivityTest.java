package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {
    @Test
    public void aQuestionOpensItsAnswer() {
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        set.cjwtbutton(null);
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(set).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = faq.findViewById(R.id.recyclerView);
        LoginTest.click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(faq.getResources().getStringArray(R.array.questions)[2], ((TextView) faq.findViewById(R.id.textViewTitle)).getText().toString());
        String answer = faq.getResources().getStringArray(R.array.answers)[2];
        assertEquals(Html.fromHtml(answer).toString(), ((TextView) faq.findViewById(R.id.textViewText)).getText().toString());
    }
}
