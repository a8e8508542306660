/*
 * Lets the user assemble an ordered list of at most 15 tags and return it to the caller as one
 * space-joined string. Tags come from a resource string array shown in cartoonTagOptions or are
 * typed into an InputTagPopwindow, and the chosen ones appear in cartoonTagTv. The list `tags` is
 * shared by the selected-tag adapter, addTag and the click listeners, and each edit is followed by
 * notifyDataChanged so the layout redraws. ButterKnife.bind must fill the view fields before
 * setupTagViews uses them. The finish button returns result code 115 with the joined tags, while
 * pass and back close the screen without a result.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.other.popupwindow.InputTagPopwindow;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The static nested listener and adapter classes take the activity as `a` and reach into its
 * public fields, so changes to `tags`, `tagAdapter`, `tagOptions` or `tagPopup` affect them
 * directly.
 */
public class CartoonGameTagActivity extends BaseActivity {
    public TagFlowLayout cartoonTagOptions;
    public ImageButton cartoonTagAdd;
    public TagFlowLayout cartoonTagTv;
    public ImageButton cartoonTagPass;
    public ImageButton cartoonTagFinish;
    public RelativeLayout cartoonMainview;
    /**
     * Static, so it is shared by every instance in the process and defaults to false, which makes
     * back() simply finish.
     */
    public static boolean restartOnBack = false;
    public String tagText = "";
    public InputTagPopwindow tagPopup;
    public ArrayList<String> tags;
    public TagAdapter<String> tagAdapter;
    public String[] tagOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        // Screen adaptation is applied only when the app's recorded screen height is exactly 1917;
        // any other height uses the layout as is.
        if(App.getInstance().screenHeight==1917) {
            App.getInstance().applyScreenAdaptation(this);
        }
        setContentView(R.layout.activity_cartoon_game_tag);
        App.ensureInitialized();
        App.getInstance().addActivity(this);
        // Must come before setupTagViews, which dereferences cartoonTagTv and cartoonTagOptions;
        // in the reverse order those fields are still null and setup throws NullPointerException.
        ButterKnife.bind(this);
        setupTagViews();
    }

    public final void setupTagViews() {

        tags = new ArrayList<>();
        // The adapter is built on this same list instance; addTag and SelectedTagClickListener
        // edit it in place and then call notifyDataChanged.
        tagAdapter = new SelectedTagAdapter(this, tags);
        cartoonTagTv.setAdapter(tagAdapter);
        cartoonTagTv.setOnTagClickListener(new SelectedTagClickListener(this));
        // TagOptionClickListener indexes this array by the clicked position, so it must stay in
        // the same order as the list given to the option adapter.
        tagOptions = getResources().getStringArray(R.array.cartoongametag);
        TagOptionAdapter tagOptionAdapter = new TagOptionAdapter(this, tagOptions);
        cartoonTagOptions.setAdapter(tagOptionAdapter);
        cartoonTagOptions.setOnTagClickListener(new TagOptionClickListener(this));
    }

    @Override
    public void onResume() {

        App.ensureInitialized();
        super.onResume();
        // Counts resumed screens in a process-wide counter; onPause decrements it but never below
        // zero.
        App.foregroundCount++;
    }

    @Override
    public void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the system default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {

        super.onPause();
        if (App.foregroundCount > 0) {
            App.foregroundCount--;
        }
    }

    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.cartoon_tag_add:
                showInputPopup();
                break;
            case R.id.cartoon_tag_finish:
                Intent intent = new Intent();
                intent.putExtra("cartoontagmes", joinTags());
                // No break: after setting result 115 with the joined tags the case falls into pass
                // and finishes, so finish and pass close the screen the same way and differ only
                // in the result set.
                setResult(115, intent);
                // falls through: finish after setting the result
            case R.id.cartoon_tag_pass:
                finish();
                break;
        }
    }

    public void back(View view) {

        // When true, a fresh instance is started for result with request code 114 and this one
        // stays open; the exit animation is applied in both branches.
        if(restartOnBack) {
            Intent intent = new Intent(this, CartoonGameTagActivity.class);
            startActivityForResult(intent,114);
        } else {
            finish();
        }
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }

    public final void showInputPopup() {

        // Each call builds a new popup and overwrites tagPopup, and TagInputCallback reads
        // tagPopup when clicked, so it acts on the most recently shown popup.
        tagPopup = new InputTagPopwindow(CartoonGameTagActivity.this, new TagInputCallback(this));
        tagPopup.showAtLocation(cartoonMainview, Gravity.CENTER, 0, 0);
    }

    public final String joinTags() {

        // Each tag is followed by one space, so ["a", "b"] yields "a b " with a trailing space and
        // an empty list yields "".
        StringBuilder tagString = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            tagString.append(tags.get(i)).append(" ");
        }
        return tagString.toString();
    }

    /** Adds a tag at the end (a chosen one moves there), up to 15. */
    void addTag(String tag) {
        if (tag.isEmpty()) return;
        // remove returns true when the tag was already present, so a repeat never counts against
        // the limit: with [a, b], adding a gives [b, a]; with 15 distinct tags a new one is
        // refused and a toast is shown.
        if (tags.remove(tag) || tags.size() < 15) tags.add(tag);
        else Toast.makeText(this, "最多15个标签哦", Toast.LENGTH_SHORT).show();
        // Runs in every non-empty case, including a refused add, so the layout redraws even when
        // the list did not change.
        tagAdapter.notifyDataChanged();
    }

    /**
     * Inflates one mytag_item_tag TextView per entry and labels it with the tag string; the option
     * adapter reuses this same view.
     */
    static class SelectedTagAdapter extends TagAdapter<String> {
        final CartoonGameTagActivity a;

        SelectedTagAdapter(CartoonGameTagActivity a, List<String> tags) {
            super(tags);
            this.a = a;
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            TextView tv = (TextView) LayoutInflater.from(a).inflate(R.layout.mytag_item_tag, parent, false);
            tv.setText(s);
            return tv;
        }
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the options array, so this adapter's data
     * never grows or shrinks.
     */
    static class TagOptionAdapter extends SelectedTagAdapter {
        TagOptionAdapter(CartoonGameTagActivity a, String[] options) {
            super(a, Arrays.asList(options));
        }
    }

    static class SelectedTagClickListener implements TagFlowLayout.OnTagClickListener {
        final CartoonGameTagActivity a;

        SelectedTagClickListener(CartoonGameTagActivity a) { this.a = a; }

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            // Removes the tapped selected tag by position; adding it again from the options later
            // puts it at the end.
            a.tags.remove(position);
            a.tagAdapter.notifyDataChanged();
            return false;
        }
    }

    /**
     * Inherits only the activity reference; the click adds the option through addTag instead of
     * removing a selected tag.
     */
    static class TagOptionClickListener extends SelectedTagClickListener {
        TagOptionClickListener(CartoonGameTagActivity a) { super(a); }

        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            a.addTag(a.tagOptions[position]);
            return false;
        }
    }

    static class TagInputCallback implements View.OnClickListener {
        final CartoonGameTagActivity a;

        TagInputCallback(CartoonGameTagActivity a) { this.a = a; }

        @Override
        public void onClick(View v) {
            // Dismisses the popup and restores the window background alpha to 1 before reading its
            // text, then passes the text to addTag, which ignores an empty string.
            a.tagPopup.dismiss();
            a.tagPopup.backgroundAlpha(a, 1f);
            a.addTag(a.tagPopup.getTagStr());
        }
    }
}
