/*
 * Hosts the chat conversation screen. Once the conversation fragment's view exists, it replaces
 * the RongCloud extension's text field with a BQMM edit view wired to the BQMM emoji keyboard, a
 * BQMM send button and a GIF suggestion popup. The hidden stock field receives a copy of every
 * text change, and clicks on the stock send toggle are forwarded to the BQMM send button. Back
 * handling closes the emoji keyboard, the expanded extension panel or the popup before leaving.
 * Lifecycle hooks register the activity with App and update App's chatpage flag and activityjs
 * counter.
 */
package com.ixtezo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.rongcloud.BqmmConversationFragment;
import com.ixtezo.rongcloud.BqmmGifPopupWindow;
import com.ixtezo.rongcloud.save.SaveManager;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.mention.DraftHelper;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;

/**
 * @explain 聊天界面
 */
public class BqmmConversationActivity extends BaseActivity implements BqmmConversationFragment.SomeConversationFragmentCallbacks {

    private BQMMEditView bqmmEditView;
    /**
     * An edit that inserts more than this many characters, for example pasting five, dismisses the
     * GIF popup instead of searching.
     */
    private static final int MAX_GIF_KEYWORD_LENGTH = 4;
    /**
     * Once the whole text is longer than this, for example seven characters, the popup is
     * dismissed whatever was typed.
     */
    private static final int MAX_GIF_SEARCH_LENGTH = 6;
    private BqmmGifPopupWindow gifPopupWindow;
    /**
     * Starts true, so typing never opens the popup until the keyboard's GIF toggle sets it false.
     * That toggle, or a tap on the message list while the popup shows, sets it true again.
     */
    private boolean isGifExplicitlyOff = true;
    private RongExtension rongExtension;
    public ImageView imageview;
    public TextView textViewTitle;
    public boolean fenxiangbj=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        if(App.getInstance().height==1917){
            App.getInstance().getpixels(this);
        }
        App.checkzhuangtai();
        App.getInstance().addActivity(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏颜色
        getWindow().setStatusBarColor(Color.LTGRAY);
        //设置底部导航栏颜色
        getWindow().setNavigationBarColor(Color.BLACK);
        setContentView(R.layout.activity_conversation);
        imageview=findViewById(R.id.imageview);
        textViewTitle=findViewById(R.id.textViewTitle);
        imageview.setVisibility(View.GONE);
        // The fragment is found by tag, and the one-shot consumer is set only when it exists;
        // without it, rongExtension, gifPopupWindow and bqmmEditView stay null.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("conversationFragment");
        if (fragment != null) {
            this.conversationFragment = (BqmmConversationFragment) fragment;
            this.conversationFragment.onViewCreatedOneShotConsumer = (view) -> {
                onConversationFragmentViewCreated(view);
            };
        }
        Uri data = getIntent().getData();
        if (data != null) {
            setTitle(data.getQueryParameter("title"));
        }
    }

    @Override
    protected void onResume() {
        // chatpage is set here and cleared in onPause; activityjs rises here and falls in onPause,
        // but never below zero.
        App.getInstance().chatpage = true;
        App.checkzhuangtai();
        super.onResume();
        MobclickAgent.onResume(this);
        App.activityjs ++;
    }

    @Override
    protected void onPause() {
        App.getInstance().chatpage = false;
        super.onPause();
        MobclickAgent.onPause(this);
        if (App.activityjs > 0) {
            App.activityjs--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key. If the image is showing, back hides it; an open keyboard, panel
        // or popup is closed by onBackPressed; otherwise back finishes with the zoom transition.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (imageview.getVisibility() == View.VISIBLE) {
                imageview.setVisibility(View.GONE);
            } else if (rongExtension != null && (BQMM.getInstance().getKeyboard().isKeyboardVisible()
                    || rongExtension.isExtensionExpanded() || gifPopupWindow.isShowing())) {
                onBackPressed();
            } else {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setupEmoji() {
        /**
         * 为不支持但集成的emoji表情用自定义图片替换。
         */
        final ArrayList<Integer> unicodeList = new ArrayList<>();
        // The code-point array and custom_emoji_res_id are read as parallel arrays: entry i of one
        // maps to drawable i of the other, so both must keep the same order.
        for (int i: getResources().getIntArray(R.array.custom_emoji_code_points)) {
            unicodeList.add(i);
        }

        BQMM.getInstance().setDefaultEmojiSet(unicodeList.toArray());

        TypedArray ta = getResources().obtainTypedArray(R.array.custom_emoji_res_id);
        final int[] imageIds = new int[ta.length()];
        for (int i = 0; i < imageIds.length; i++) {
            // getResourceId returns 0 for an entry that is not a resource reference.
            imageIds[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();

        BQMM.getInstance().setUnicodeEmojiProvider((int unicode) -> {
            // Code points below 65536 lie in the Basic Multilingual Plane and never get a custom
            // drawable. For example, a code point found at index 3 of the list gets imageIds[3],
            // and one not in the list gets null.
            if (unicode < 65536) {
                return null;
            }
            int emojiIndex = unicodeList.indexOf(unicode);
            if (emojiIndex >= 0) {
                return ContextCompat.getDrawable(BqmmConversationActivity.this, imageIds[emojiIndex]);
            } else {
                return null;
            }
        });
    }

    private void configureBqmmEditText() {
        if (conversationFragment != null) {
            bqmmEditView.setOnKeyListener(conversationFragment::onKey);
        }

        if (rongExtension.getConversationType() == ConversationType.GROUP)
        {
            // In group chats, mentions are tied to bqmmEditView by recreating the mention-manager
            // instance for this target.
            RongMentionManager.getInstance().destroyInstance(ConversationType.GROUP, rongExtension.getTargetId());
            RongMentionManager.getInstance().createInstance(ConversationType.GROUP, rongExtension.getTargetId(), bqmmEditView);
        }
        ResultCallback dcb = new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                DraftHelper draftHelper = new DraftHelper(s);
                String draft = draftHelper.decode();
                // A saved draft is decoded and placed in the view with its mention info restored,
                // and the cursor moves to its end; an empty draft or a failed lookup leaves the
                // view unchanged.
                if (draft != null && !draft.isEmpty()) {
                    bqmmEditView.setText(draft);
                    draftHelper.restoreMentionInfo();
                    bqmmEditView.setSelection(bqmmEditView.length());
                }
            }
            @Override
            public void onError(ErrorCode errorCode) {}
        };
        RongIMClient.getInstance().getTextMessageDraft(rongExtension.getConversationType(),
                rongExtension.getTargetId(), dcb);
    }

    private void onConversationFragmentViewCreated(View view) {
        rongExtension = view.findViewById(R.id.rc_extension);
        LinearLayout rcPluginButtonLayout = rongExtension.findViewById(R.id.rc_plugin_layout);
        FrameLayout rcSendButton = rongExtension.findViewById(R.id.rc_send_toggle);
        AppCompatImageView rcEmojiButton = rongExtension.findViewById(R.id.rc_emoticon_toggle);
        EditText rcEditText = rongExtension.findViewById(R.id.rc_edit_text);
        gifPopupWindow = new BqmmGifPopupWindow(this, R.layout.im_window_bqmm_gif_popup);

        BQMMSendButton bqmmSendButton = new BQMMSendButton(this);
        // The BQMM send button is not added to the layout here; it is driven by clicks on the
        // stock send toggle.
        rcSendButton.setOnClickListener((v) -> bqmmSendButton.performClick());

        // The stock field stays in the layout, hidden, and receives a copy of the text at every
        // change.
        rcEditText.setVisibility(View.GONE);

        bqmmEditView = new BQMMEditView(BqmmConversationActivity.this) {
            @Override
            protected void onTextChanged(CharSequence text, int start, int before, int count) {
                super.onTextChanged(text, start, before, count);
                // Changes made while the activity is below STARTED, such as during creation, skip
                // button toggling, the popup and the mirroring below.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    return;
                }

                if (text.length() > 0) {
                    rcSendButton.setVisibility(View.VISIBLE);
                    rcPluginButtonLayout.setVisibility(View.GONE);
                } else {
                    rcSendButton.setVisibility(View.GONE);
                    rcPluginButtonLayout.setVisibility(View.VISIBLE);
                }
                // Deletions (count 0), inserts longer than 4 characters and texts longer than 6
                // close the popup. For example, typing "b" after "a" gives start 1 and count 1,
                // and the search is for "b" alone.
                if (count == 0 || count > MAX_GIF_KEYWORD_LENGTH || text.length() > MAX_GIF_SEARCH_LENGTH) {
                    gifPopupWindow.dismiss();
                } else {
                    // Suggestions appear only after the GIF toggle has turned them on, and only
                    // while the emoji keyboard is hidden.
                    if (!isGifExplicitlyOff && !BQMM.getInstance().getKeyboard().isKeyboardVisible()) {
                        String keyWords = text.subSequence(start, start + count).toString();
                        gifPopupWindow.show(keyWords, false);
                    }
                }

                rcEditText.setText(text);
            }

            @Override
            protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                super.onFocusChanged(focused, direction, previouslyFocusedRect);
                if (focused) {
                    BQMM.getInstance().getKeyboard().hideKeyboard();
                    rongExtension.collapseExtension();
                }
            }
        };

        // The FrameLayout.LayoutParams constructor used here takes only the width and height from
        // the hidden field's parameters.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rcEditText.getLayoutParams());
        layoutParams.gravity = Gravity.BOTTOM;
        bqmmEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bqmmEditView.setMaxLines(4);
        bqmmEditView.setLayoutParams(layoutParams);
        bqmmEditView.setBackgroundResource(R.drawable.rc_edit_text_background_selector);
        bqmmEditView.setFocusable(true);
        ((RelativeLayout) rcEditText.getParent()).addView(bqmmEditView);

        // Needs both bqmmEditView and rongExtension, so it runs only after both are set above.
        configureBqmmEditText();

        gifPopupWindow.setAnchor(bqmmEditView);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Toggles between the emoji keyboard and the soft keyboard. From the emoji keyboard, it
        // refocuses the text view and requests soft input. Otherwise it closes the popup and the
        // extension panel and opens the emoji keyboard, 20 ms later when the text view had focus
        // and its soft input was just hidden.
        rcEmojiButton.setOnClickListener((v) -> {
            if (BQMM.getInstance().getKeyboard().isKeyboardVisible()) {
                BQMM.getInstance().getKeyboard().hideKeyboard();
                bqmmEditView.requestFocus();
                imm.showSoftInput(bqmmEditView, InputMethodManager.SHOW_IMPLICIT);
            } else {
                gifPopupWindow.dismiss();
                rongExtension.collapseExtension();
                if (bqmmEditView.hasFocus()) {
                    imm.hideSoftInputFromWindow(bqmmEditView.getWindowToken(), 0);
                    bqmmEditView.clearFocus();
                    bqmmEditView.postDelayed(() -> BQMM.getInstance().getKeyboard().showKeyboard(), 20);
                } else {
                    BQMM.getInstance().getKeyboard().showKeyboard();
                }
            }
        });

        BQMMKeyboard keyboard = findViewById(R.id.bqmm_keyboard);
        BQMM.getInstance().setEditView(bqmmEditView);
        // The keyboard's GIF toggle flips the popup: turning it on shows suggestions for the whole
        // current text and allows popups while typing.
        BQMM.getInstance().setKeyboard(keyboard, () -> {
            if (gifPopupWindow.isShowing()) {
                gifPopupWindow.dismiss();
                isGifExplicitlyOff = true;
            } else {
                gifPopupWindow.show(bqmmEditView.getText().toString(), true);
                isGifExplicitlyOff = false;
            }
        });
        BQMM.getInstance().setSendButton(bqmmSendButton);
        BQMM.getInstance().load();

        setupEmoji();

        SaveManager.customBqmmKeyboardSavePage(this, getApplicationContext(), getSupportFragmentManager(), keyboard);

        AutoRefreshListView mListView = view.findViewById(R.id.rc_list);
        if (mListView != null) {
            // Tapping any message closes the popup and turns typing-driven suggestions off until
            // the GIF toggle turns them on again.
            mListView.setOnItemClickListener((parent, view2, position, id) -> {
                if (gifPopupWindow.isShowing()) {
                    gifPopupWindow.dismiss();
                    isGifExplicitlyOff = true;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Closes one layer per press, in this order: emoji keyboard, expanded extension panel,
        // popup. The default back action runs only when none of them is open.
        if (BQMM.getInstance().getKeyboard().isKeyboardVisible()) {
            BQMM.getInstance().getKeyboard().hideKeyboard();
            gifPopupWindow.dismiss();
        } else if (rongExtension.isExtensionExpanded()) {
            rongExtension.collapseExtension();
            gifPopupWindow.dismiss();
        } else if (gifPopupWindow.isShowing()) {
            gifPopupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // The popup is dismissed before the window goes away, because a PopupWindow still showing
        // on a destroyed activity is reported as a leaked window. The null check covers an
        // activity whose fragment view was never created.
        if (gifPopupWindow != null) {
            gifPopupWindow.dismiss();
        }
        super.onDestroy();
        BQMM.getInstance().destroy();
        // Pairs with addActivity in onCreate.
        App.getInstance().removeActivity(this);
    }

    @Override
    public void onPluginToggleClick() {
        BQMM.getInstance().getKeyboard().hideKeyboard();
        BQMM.getInstance().getEditView().clearFocus();
        gifPopupWindow.dismiss();
    }

    @Override
    public void onSwitchToggleClick() {
        BQMM.getInstance().getKeyboard().hideKeyboard();
        gifPopupWindow.dismiss();
    }

    /**
     * Set only in onCreate when the tagged fragment exists; otherwise it is null and no BQMM
     * wiring takes place.
     */
    private BqmmConversationFragment conversationFragment;

    /**
     * A separate String overload, not Activity.setTitle(CharSequence): it changes only
     * textViewTitle and needs that view looked up first.
     */
    public void setTitle(String title) {
        this.textViewTitle.setText(title);
    }
}
