/*
 * Lists FAQ questions from a string resource in a RecyclerView and shows a tapped question's
 * answer in an overlay fragment. onCreate loads the questions and answers arrays, which must be
 * the same length, and sizes the list from the screen height stored in App. A tap on a row calls
 * showAnswer. showAnswer fills the single reused FaqFragment with that question, answer and a
 * drawable named "faq_" plus the position. It adds the fragment over R.id.root on the back stack,
 * so Back removes it.
 */
package com.ixtezo;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class FaqActivity extends AppCompatActivity {
    public int screenWidth, screenHeight;
    private FaqFragment fragment;
    private String[] questions, answers;

    /**
     * Binds one numbered question per row; the count comes from the questions array, so the arrays
     * must be loaded before the adapter is set.
     */
    private class FaqAdapter extends RecyclerView.Adapter {
        private void onItemClick(int position, View view) {
            showAnswer(position);
        }

        @Override
        public int getItemCount() {
            return questions.length;
        }

        /**
         * The inflated layout's root must be a TextView, as it is cast directly.
         */
        public FaqViewHolder createHolder(ViewGroup parent, int viewType) {
            TextView textView = (TextView)
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_text_view, parent, false);
            return new FaqViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem(((FaqViewHolder) viewHolder), position);
        }

        public void bindItem(FaqViewHolder viewHolder, final int position) {
            // "%2d" pads the number to two places: position 0 shows " 1. …", position 11 shows
            // "12. …".
            viewHolder.titleView.setText(String.format(Locale.getDefault(), "%2d. %s", position + 1, questions[position]));
            viewHolder.titleView.setOnClickListener((view) -> onItemClick(position, view));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }
    }

    /**
     * The same fragment is reused, so a tap while it is shown does nothing.
     * executePendingTransactions commits the add at once, so isAdded is already true for a second
     * quick tap. getIdentifier returns 0 when no matching faq_N drawable exists.
     */
    private void showAnswer(int position) {
        synchronized (this) {
            if (fragment.isAdded()) {
                return;
            }
            fragment.setTitle(questions[position]);
            fragment.setText(answers[position]);
            fragment.setImageRes(getResources().getIdentifier("faq_" + position, "drawable", getPackageName()));
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                            android.R.anim.fade_in, android.R.anim.fade_out)
                    .add(R.id.root, fragment, null)
                    .addToBackStack(null).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // Re-measures the screen when App's stored height still equals 1917, before it is read.
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().measureScreen(this);
        }
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
        App.checkInit();
        App.getInstance().addActivity(this);

        questions = getResources().getStringArray(R.array.questions);
        answers = getResources().getStringArray(R.array.answers);
        // Each answer is picked by its question's index, so unequal arrays stop the activity at
        // start-up.
        if (questions.length != answers.length) {
            throw new RuntimeException("questions.length != answers.length, check resource file");
        }
        fragment = new FaqFragment();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new FaqAdapter());

        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.width = screenWidth;
        // The list takes full width and 94 % of screen height; for example, a 1920-pixel height
        // gives 1804.
        layoutParams.height = screenHeight * 94 / 100;
        recyclerView.setLayoutParams(layoutParams);

        MobclickAgent.onEvent(this, "cjwt");
    }

    /**
     * Holds the row's TextView so bindItem can set its text and click listener.
     */
    private static class FaqViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        private FaqViewHolder(TextView itemView) {
            super(itemView);
            titleView = itemView;
        }
    }
}
