/* Stand-in for the BQMM sticker SDK's keyboard tab strip (obfuscated name ai, as the app's SaveManager calls it): one tab (a RelativeLayout with an icon) per page. */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public class ai extends HorizontalScrollView {
    private final LinearLayout strip;
    private final ViewPager.OnPageChangeListener highlight = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setBackgroundColor(i == position ? Color.LTGRAY : Color.TRANSPARENT);
        }
    };

    public ai(Context context) { this(context, null); }

    public ai(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    /** Builds the tabs for the pager's pages; a tab shows its page. */
    public void a(ViewPager pager) {
        strip.removeAllViews();
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            RelativeLayout tab = new RelativeLayout(getContext());
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(i == 0 ? android.R.drawable.btn_star : android.R.drawable.ic_menu_gallery);
            tab.addView(icon, new RelativeLayout.LayoutParams(size, size));
            int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            strip.addView(tab);
        }
        pager.removeOnPageChangeListener(highlight);
        pager.addOnPageChangeListener(highlight);
        highlight.onPageSelected(pager.getCurrentItem());
    }
}
