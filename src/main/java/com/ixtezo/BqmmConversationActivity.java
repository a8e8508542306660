/*
 * Hosts a Rong conversation screen whose text input is swapped for a BQMM edit view, and routes
 * emoji, GIF and send actions through the BQMM singleton. onCreate hides Rong's EditText and puts
 * a BQMMEditView in its place. It registers that view, the BQMM keyboard and an off-screen
 * BQMMSendButton with BQMM, calls load(), then installs a custom emoji set. The emoticon toggle
 * switches between the soft keyboard and the BQMM keyboard. Back closes the BQMM keyboard, then
 * the GIF popup, then the Rong panel, before leaving. BQMM is torn down in onDestroy.
 */
package com.ixtezo;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import com.ixtezo.msg.GifPopupWindow;
import com.ixtezo.msg.MsgPanelController;
import com.ixtezo.msg.save.ConversationSaver;

import io.rong.imkit.RongExtension;

import java.util.ArrayList;

public class BqmmConversationActivity extends AppCompatActivity {

    private static final String TAG = BqmmConversationActivity.class.getSimpleName() + "TAG";

    /**
     * Rong input bar set in onCreate; the toggle, focus and back handlers collapse its panel
     * whenever the BQMM keyboard or the edit view takes over.
     */
    private RongExtension extension;

    /**
     * Maps a code point to its drawable by position: unicodeLongList and emojiResIdArray are
     * parallel, so if the list is [A, B] and the ids are [r0, r1], B gives index 1 and drawable
     * r1. Values below 0x10000, and values not in the list, give null.
     */
    private Drawable resolveEmoji(ArrayList unicodeLongList, int[] emojiResIdArray, int result) {
        if (result < 0x10000) {
            return null;
        }
        // The int is boxed to Integer, so indexOf compares by equals against the Integer elements
        // added in initEmojiSet.
        int index = unicodeLongList.indexOf(result);
        if (index >= 0) {
            return ContextCompat.getDrawable(this, emojiResIdArray[index]);
        }
        return null;
    }

    /**
     * Toggles between the BQMM keyboard and the soft keyboard. If the BQMM keyboard is up, it
     * hides it, refocuses the edit view and asks for the soft keyboard. Otherwise it collapses the
     * Rong panel and shows the BQMM keyboard, first dropping the soft keyboard and focus if the
     * edit view holds them.
     */
    private void toggleKeyboard(BQMMEditView aboveKeyboardEditView, InputMethodManager inputMethodManager, View v) {
        if (BQMM.getInstance().getKeyboard().isKeyboardVisible()) {
            BQMM.getInstance().getKeyboard().hideKeyboard();
            aboveKeyboardEditView.requestFocus();
            inputMethodManager.showSoftInput(aboveKeyboardEditView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            extension.collapseExtension();
            if (aboveKeyboardEditView.hasFocus()) {
                inputMethodManager.hideSoftInputFromWindow(aboveKeyboardEditView.getWindowToken(), 0);
                aboveKeyboardEditView.clearFocus();
                // Focus is cleared before the delayed show. The edit view's onFocusChanged hides
                // the BQMM keyboard when focus is gained, so a focused view would need a new focus
                // event before it closed the keyboard again.
                aboveKeyboardEditView.postDelayed(() -> showKeyboardDelayed(), 20);
            } else {
                BQMM.getInstance().getKeyboard().showKeyboard();
            }
        }
    }

    /**
     * Forwards a tap on Rong's send area to the BQMM send button registered in onCreate; the
     * tapped view is not used.
     */
    private static void onSendClick(BQMMSendButton sendButton, View view) {
        sendButton.performClick();
    }

    /**
     * Registered as the BQMM keyboard callback: opens the GIF popup anchored on the edit view, or
     * closes it if already showing.
     */
    private static void toggleGifPopup(GifPopupWindow gifPopupWindow, BQMMEditView aboveKeyboardEditView) {
        if (gifPopupWindow.isShowing()) {
            gifPopupWindow.dismiss();
        } else {
            gifPopupWindow.show(aboveKeyboardEditView);
        }
    }

    /**
     * Reads code points and drawable ids from two resource arrays that must list the same emojis
     * in the same order. It hands the code points to BQMM and installs a provider that resolves
     * them through resolveEmoji.
     */
    private void initEmojiSet() {
        ArrayList unicodeLongList = new ArrayList<>();
        int[] emojiUnicodeArray = getResources().getIntArray(R.array.custom_emoji_code_points);
        for (int item : emojiUnicodeArray) {
            unicodeLongList.add(item);
        }
        BQMM.getInstance().setDefaultEmojiSet(unicodeLongList.toArray());

        TypedArray typedArray = getResources().obtainTypedArray(R.array.custom_emoji_res_id);
        int[] emojiResIdArray = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            emojiResIdArray[i] = typedArray.getResourceId(i, 0);
        }
        // The ids were copied into a plain array first, because the TypedArray may not be read
        // after recycle.
        typedArray.recycle();

        BQMM.getInstance().setUnicodeEmojiProvider(result -> BqmmConversationActivity.this.resolveEmoji(
                unicodeLongList, emojiResIdArray, result
        ));
    }

    private static void showKeyboardDelayed() {
        BQMM.getInstance().getKeyboard().showKeyboard();
    }

    /**
     * Each press closes only the topmost open layer: BQMM keyboard, then GIF popup, then Rong
     * panel. Only when none is open does the activity go back.
     */
    @Override
    public void onBackPressed() {
        if (BQMM.getInstance().getKeyboard().isKeyboardVisible()) {
            BQMM.getInstance().getKeyboard().hideKeyboard();
        } else if (MsgPanelController.isGifPopupShowing()) {
            MsgPanelController.dismissGifPopup();
        } else if (extension.isExtensionExpanded()) {
            extension.collapseExtension();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Status and navigation bar colours can only be set from API 21, so older devices keep
        // their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.LTGRAY);
            window.setNavigationBarColor(Color.BLACK);
        }

        setContentView(R.layout.activity_conversation);

        // All input views are looked up inside the Rong extension that sits in the conversation
        // fragment, so these ids must exist in its layout.
        extension = (RongExtension) findViewById(R.id.conversationFragment).findViewById(R.id.rc_extension);
        LinearLayout rcPluginLayout = (LinearLayout) extension.findViewById(R.id.rc_plugin_layout);
        FrameLayout rcSendToggle = (FrameLayout) extension.findViewById(R.id.rc_send_toggle);
        AppCompatImageView rcEmoticonToggle = (AppCompatImageView) extension.findViewById(R.id.rc_emoticon_toggle);
        EditText rcEditText = (EditText) extension.findViewById(R.id.rc_edit_text);

        GifPopupWindow gifPopupWindow = new GifPopupWindow(this, R.layout.im_window_bqmm_gif_popup);
        MsgPanelController.setGifPopup(gifPopupWindow);

        BQMMSendButton sendButton = new BQMMSendButton(this);
        rcSendToggle.setOnClickListener(view -> onSendClick(sendButton, view));
        // Rong's own field stays in the layout only to lend its parent and layout params to the
        // BQMM edit view added below.
        rcEditText.setVisibility(View.GONE);

        // Replacement input field. Gaining focus hides the BQMM keyboard and collapses the Rong
        // panel. Each text change switches between the send toggle (non-empty text) and the plugin
        // layout (empty text), and passes the text to the GIF popup.
        BQMMEditView aboveKeyboardEditView = new BQMMEditView(this) {
            @Override
            protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                super.onFocusChanged(focused, direction, previouslyFocusedRect);
                if (focused) {
                    BQMM.getInstance().getKeyboard().hideKeyboard();
                    extension.collapseExtension();
                }
            }

            @Override
            protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);

                if (text.length() > 0) {
                    rcSendToggle.setVisibility(View.VISIBLE);
                    rcPluginLayout.setVisibility(View.GONE);
                } else {
                    rcSendToggle.setVisibility(View.GONE);
                    rcPluginLayout.setVisibility(View.VISIBLE);
                }

                gifPopupWindow.updateText(text.toString());
            }
        };
        // Params are copied from the hidden field so the new view is sized like it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rcEditText.getLayoutParams());
        layoutParams.gravity = Gravity.BOTTOM;
        aboveKeyboardEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        aboveKeyboardEditView.setMaxLines(4);
        aboveKeyboardEditView.setLayoutParams(layoutParams);
        aboveKeyboardEditView.setBackgroundResource(R.drawable.rc_edit_text_background_selector);
        aboveKeyboardEditView.setFocusable(true);
        ((RelativeLayout) rcEditText.getParent()).addView(aboveKeyboardEditView);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        rcEmoticonToggle.setOnClickListener(view -> toggleKeyboard(aboveKeyboardEditView, inputMethodManager, view));

        BQMMKeyboard keyboard = (BQMMKeyboard) findViewById(R.id.bqmm_keyboard);

        // The edit view, keyboard and send button are registered before load(). The same
        // bqmm_keyboard view is looked up again for setKeyboard.
        BQMM.getInstance().setEditView(aboveKeyboardEditView);
        //set keyboard
        BQMM.getInstance().setKeyboard((BQMMKeyboard) findViewById(R.id.bqmm_keyboard), () -> toggleGifPopup(gifPopupWindow, aboveKeyboardEditView));
        //set send button
        BQMM.getInstance().setSendButton(sendButton);
        //load all the data
        BQMM.getInstance().load();

        // Runs after load(), so the custom emoji set and provider are set on the already loaded
        // instance.
        initEmojiSet();

        ConversationSaver.init(this, getApplicationContext(), getSupportFragmentManager(), keyboard);

        // When the activity is opened with a data URI, its "title" query parameter becomes the
        // header text.
        Uri uri = getIntent().getData();
        if (uri != null) {
            ((TextView) findViewById(R.id.textViewTitle)).setText(uri.getQueryParameter("title"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BQMM.getInstance().destroy();
    }
}
