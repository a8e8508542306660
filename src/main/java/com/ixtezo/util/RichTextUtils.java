/*
 * Builds the agreement sentence with its title turned into a clickable, underline-free link to
 * activityUrl.
 */
package com.ixtezo.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

public class RichTextUtils {


    public static SpannableString getSpannableString(final Context context, final String activityUrl) {
        String xieyi = "已阅读并同意《作品发布协议》";
        SpannableString str = new SpannableString(xieyi);
        URLSpanNoUnderline span = new URLSpanNoUnderline(activityUrl);
        // Offsets 7 to 13 cover the six characters 作品发布协议 between the book-title marks, so
        // changing the text needs both offsets moved.
        str.setSpan(span, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(0xff108ee9), 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return str;
    }

    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link colour and underline, so overriding afterward replaces them.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(0xff0000ff);
        }
    }
}
