/*
 * Tests FaqActivity, which opens from Set's cjwtbutton with the intent Set starts for a result.
 * Tapping a question must show its title from the questions array and its answer from the answers
 * array, at the same index. The answer is compared as the plain text of its HTML. The tests also
 * cover a quick double tap and recreation of the activity.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {
    @Test
    public void aQuestionOpensItsAnswer() {
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        set.cjwtbutton(null);
        // The intent Set started is reused to build FaqActivity, so it gets the same extras as in
        // the app.
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(set).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = faq.findViewById(R.id.recyclerView);
        LoginTest.click(list.findViewHolderForAdapterPosition(2).itemView);
        // The row tapped is position 2, so the title must be entry 2 of the questions array.
        assertEquals(faq.getResources().getStringArray(R.array.questions)[2], ((TextView) faq.findViewById(R.id.textViewTitle)).getText().toString());
        String answer = faq.getResources().getStringArray(R.array.answers)[2];
        // The answer resource holds HTML; Html.fromHtml gives the plain text the TextView is
        // expected to show.
        assertEquals(Html.fromHtml(answer).toString(), ((TextView) faq.findViewById(R.id.textViewText)).getText().toString());
    }

    @Test
    public void aQuestionTappedTwiceQuicklyShowsItsAnswer() {
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        set.cjwtbutton(null);
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(set).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = faq.findViewById(R.id.recyclerView);
        View question = list.findViewHolderForAdapterPosition(1).itemView;
        // Two taps with no idle between them; the idle afterwards runs all queued work before the
        // title is checked.
        question.performClick();
        question.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(faq.getResources().getStringArray(R.array.questions)[1], ((TextView) faq.findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void anOpenAnswerStaysWhenTheScreenTurns() {
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        set.cjwtbutton(null);
        ActivityController<FaqActivity> screen = Robolectric.buildActivity(FaqActivity.class, shadowOf(set).getNextStartedActivityForResult().intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        LoginTest.click(list.findViewHolderForAdapterPosition(2).itemView);
        // recreate destroys and rebuilds the activity, as a screen turn does; the open answer must
        // survive it.
        FaqActivity faq = screen.recreate().get();
        assertEquals(faq.getResources().getStringArray(R.array.questions)[2], ((TextView) faq.findViewById(R.id.textViewTitle)).getText().toString());
        String answer = faq.getResources().getStringArray(R.array.answers)[2];
        assertEquals(Html.fromHtml(answer).toString(), ((TextView) faq.findViewById(R.id.textViewText)).getText().toString());
    }
}
