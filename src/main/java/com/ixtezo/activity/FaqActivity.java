/*
 * Lists FAQ questions from string array resources in a RecyclerView and, on tap, overlays a
 * FaqFragment with the matching question, answer and a drawable looked up by position. The static
 * kind lets a caller open one entry directly: values from 1 to the number of questions show entry
 * kind-1 at start and set autoback. With autoback set, the Back key closes the whole screen with
 * the exit animation. A single FaqFragment instance is reused, and showFragment does not add it
 * again while it is attached.
 */
package com.ixtezo.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.R;
import com.ixtezo.fragment.FaqFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class FaqActivity extends BaseActivity  {

    private String[] questions;
    private String[] answers;
    private FaqFragment fragment;
    /**
     * Uses a 1-based entry index to open on launch; 0 or a value out of range shows only the list.
     * This class never resets it, so it also applies to later launches.
     */
    public static int kind=0;
    public static boolean autoback=false;

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        questions = getResources().getStringArray(R.array.questions);
        answers = getResources().getStringArray(R.array.answers);
        // Questions and answers are paired by index, so a length mismatch stops creation instead
        // of showing mismatched answers.
        if (questions.length != answers.length) {
            throw new RuntimeException("questions.length != answers.length, check_circle resource file");
        }
        fragment = new FaqFragment();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(new SimpleAdapter());
        ViewGroup.LayoutParams params2 = recyclerView.getLayoutParams();
        // Uses the inherited width and height: the list gets the full width and 94% of the height,
        // so a height of 2000 gives 1880.
        params2.width = width;
        params2.height = height * 94 / 100;
        recyclerView.setLayoutParams(params2);
        MobclickAgent.onEvent(this, "shuoming");
        // For example, with 10 questions, kind 3 shows questions[2] at start, while kind 11 takes
        // the else branch.
        if(kind>0&&kind<=questions.length){
        	autoback=true;
            showFragment(kind-1);
        }else{
        	autoback=false;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When autoback is set, Back finishes the activity through back(), even while the fragment
        // is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && autoback) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SimpleAdapter extends RecyclerView.Adapter<SimpleViewHolder> {

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_text_view, parent, false);
            return new SimpleViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(SimpleViewHolder holder, final int position) {
            holder.textView.setText(String.format(Locale.getDefault(), "%s", questions[position]));
            // The bound position selects both the question and its answer in showFragment.
            holder.textView.setOnClickListener(v -> showFragment(position));
        }

        @Override
        public int getItemCount() {
            return questions.length;
        }
    }

    private static class SimpleViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        private SimpleViewHolder(TextView textview) {
            super(textview);
            textView = textview;
        }
    }

    private void showFragment(int position) {
        // The isAdded check returns early, so repeated taps do not add the same fragment instance
        // twice.
        synchronized (this) {
            if (fragment.isAdded()) {
                return;
            }
            fragment.setTitle(questions[position]);
            fragment.setText(answers[position]);
            // Looks up a drawable named faq_ plus the position, such as faq_2 for position 2;
            // getIdentifier returns 0 when none exists.
            fragment.setImageRes(getResources().getIdentifier("faq_" + position, "drawable", getPackageName()));
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    )
                    .add(R.id.root, fragment, null)
                    .addToBackStack(null)
                    .commit();
            // Running the transaction immediately makes isAdded true before a following tap
            // reaches the check above.
            getSupportFragmentManager().executePendingTransactions();
        }
    }
}
