/*
 * Stand-in for the BQMM sticker SDK's BQMMKeyboard: a pager (id 0x14000004) with an emoji page and a sticker page,
 * a tab strip (id 0x14000002) and a GIF toggle. An emoji goes into the BQMM edit view; a sticker is sent at once.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixdetec.bqmmsdk.a.j;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.widget.n;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BQMMKeyboard extends LinearLayout {
    private final ViewPager pager;
    private final ai tabs;
    private Runnable gifToggle;

    public BQMMKeyboard(Context context) { this(context, null); }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        pager = new ViewPager(context);
        pager.setId(0x14000004);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density)));
        LinearLayout bar = new LinearLayout(context);
        tabs = new ai(context);
        tabs.setId(0x14000002);
        bar.addView(tabs, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView gif = new TextView(context);
        gif.setText("GIF");
        gif.setPadding(24, 24, 24, 24);
        gif.setOnClickListener(v -> { if (gifToggle != null) gifToggle.run(); });
        bar.addView(gif);
        addView(bar);
    }

    public void setOnGifToggle(Runnable gifToggle) { this.gifToggle = gifToggle; }

    public boolean isKeyboardVisible() { return getVisibility() == VISIBLE; }

    public void showKeyboard() { setVisibility(VISIBLE); }

    public void hideKeyboard() { setVisibility(GONE); }

    /** Sets up the pages in the activity's fragment manager. */
    public void load() {
        Context context = getContext();
        while (!(context instanceof FragmentActivity)) context = ((ContextWrapper) context).getBaseContext();
        List<Fragment> pages = new ArrayList<>(Arrays.asList(Page.of(false), Page.of(true)));
        pager.setAdapter(new j(((FragmentActivity) context).getSupportFragmentManager(), pages));
        tabs.a(pager);
    }

    public static class Page extends Fragment {
        static Page of(boolean stickers) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putBoolean("stickers", stickers);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            boolean stickers = getArguments().getBoolean("stickers");
            BQMM bqmm = BQMM.getInstance();
            List<Object> items = new ArrayList<>(stickers ? BQMM.getStickers() : Arrays.asList(bqmm.getDefaultEmojiSet()));
            GridView grid = new GridView(context);
            grid.setNumColumns(stickers ? 4 : 7);
            grid.setAdapter(new BaseAdapter() {
                public int getCount() { return items.size(); }
                public Object getItem(int position) { return items.get(position); }
                public long getItemId(int position) { return position; }

                public View getView(int position, View convertView, ViewGroup parent) {
                    if (stickers) {
                        View sticker = new n(context, ((Emoji) items.get(position)).getEmoText());
                        sticker.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getWidth() / 4));
                        return sticker;
                    }
                    int codePoint = ((Number) items.get(position)).intValue();
                    Drawable image = bqmm.getUnicodeEmojiProvider() == null ? null : bqmm.getUnicodeEmojiProvider().getDrawable(codePoint);
                    TextView cell = new TextView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(24);
                    if (image != null) cell.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
                    else cell.setText(new String(Character.toChars(codePoint)));
                    return cell;
                }
            });
            grid.setOnItemClickListener((parent, view, position, id) -> {
                if (stickers) bqmm.sendFace((Emoji) items.get(position));
                else if (bqmm.getEditView() != null) {
                    EditText edit = bqmm.getEditView();
                    edit.getText().insert(Math.max(0, edit.getSelectionStart()), new String(Character.toChars(((Number) items.get(position)).intValue())));
                }
            });
            FrameLayout root = new FrameLayout(context);
            root.addView(grid);
            return root;
        }
    }
}
