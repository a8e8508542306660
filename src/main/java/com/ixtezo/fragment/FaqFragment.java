/*
 * Shows a title, HTML-formatted text and an optional image given through setters before the view
 * is built. onSaveInstanceState stores the three values under fixed keys and onCreateView reads
 * them back after recreation, then fills the views.
 */
package com.ixtezo.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtezo.R;

public class FaqFragment extends Fragment {

    private String mTitle;
    private String mText;
    private int mImageRes;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_faq, container, false);

        // Saved values replace whatever the setters stored, so a recreated fragment shows its last
        // saved content.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
            mText = savedInstanceState.getString("text");
            mImageRes = savedInstanceState.getInt("imageRes");
        }

        TextView mTextViewTitle = v.findViewById(R.id.textViewTitle);
        TextView mTextViewText = v.findViewById(R.id.textViewText);
        ImageView mImageView = v.findViewById(R.id.imageView);

        mTextViewTitle.setText(mTitle);
        mTextViewText.setText(Html.fromHtml(mText));
        // A resource id of 0 means no image, so any previous drawable is cleared.
        if (mImageRes == 0) {
            mImageView.setImageDrawable(null);
        }
        else {
            mImageView.setImageResource(mImageRes);
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mTitle);
        outState.putString("text", mText);
        outState.putInt("imageRes", mImageRes);
    }

    /**
     * The fields are read once in onCreateView, so setters must be called before the view is
     * created to take effect.
     */
    public void setTitle(final String title) {
        mTitle = title;
    }

    public void setText(final String text) {
        mText = text;
    }

    public void setImageRes(final int res) {
        mImageRes = res;
    }
}
