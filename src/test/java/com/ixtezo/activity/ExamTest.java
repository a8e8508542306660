/*
 * Tests the quiz screen Exam. sit starts the quiz, answers each of the twenty questions through
 * the question list, all rightly or all wrongly, and hands the paper in. The tests check the score
 * and result texts. The passing test also waits for the server to store exam and examscore on the
 * signed-in user.
 */
package com.ixtezo.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    /** Answers all twenty questions, each rightly or each wrongly, and hands the paper in. */
    private static Exam sit(boolean right) {
        Exam exam = Robolectric.buildActivity(Exam.class).setup().get();
        LoginTest.click(exam.findViewById(R.id.q_bt_start));
        RecyclerView rv = exam.findViewById(R.id.question_rv);
        for (int i = 0; i < 20; i++) {
            // Measure and layout run on every pass with fixed sizes, so the holder for position i
            // exists before its option is clicked.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            // The right answer is a letter, changed here to an offset: 'a' gives 0 and 'c' gives
            // 2.
            int letter = ((Exam.QuestionAdapter) rv.getAdapter()).questions.get(i).getRight().charAt(0) - 'a';
            ((LinearLayout) rv.findViewHolderForAdapterPosition(i).itemView).getChildAt(1 + (right ? letter : (letter + 1) % 3)).performClick();
        }
        LoginTest.click(exam.findViewById(R.id.q_start));
        return exam;
    }

    @Test
    public void allRightPassesAndTheServerKeepsIt() throws Exception {
        LoginTest.signIn("13900000011");
        Exam exam = sit(true);
        assertEquals("得分：20/20", ((TextView) exam.findViewById(R.id.q_endrightsum)).getText().toString());
        assertEquals("测试已通过", ((TextView) exam.findViewById(R.id.q_end_result)).getText().toString());
        Map<String, Object> user = Store.USERS.get(Index.uid);
        // The score reaches the server after the screen shows it, so the test polls the user map
        // for examscore and exam 1.
        UserpageTest.await(() -> user.containsKey("examscore") && user.get("exam").equals(1));
        assertEquals(1, user.get("exam"));
        assertEquals(20, user.get("examscore"));
    }

    @Test
    public void allWrongFails() throws Exception {
        // No one signs in here, and only the on-screen result is checked.
        Exam exam = sit(false);
        assertEquals("得分：0/20", ((TextView) exam.findViewById(R.id.q_endrightsum)).getText().toString());
        assertEquals("测试未通过", ((TextView) exam.findViewById(R.id.q_end_result)).getText().toString());
    }
}
