/*
 * Stand-in for the RongCloud IMKit's RongExtension: the input bar of a conversation screen (voice switch, text box,
 * emoticon toggle, send toggle, plugin toggle) and the plugin board below it, with the app's rc_* view ids.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final EditText editText;
    private final FrameLayout sendToggle;
    private final LinearLayout pluginLayout;
    private final LinearLayout pluginBoard;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Conversation.ConversationType conversationType;
    private String targetId;
    private Fragment fragment;
    private IExtensionClickListener listener;
    private IPluginModule resultPlugin;

    public RongExtension(Context context) { this(context, null); }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pluginBoard = new LinearLayout(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView voice = new TextView(context);
        voice.setText("语音");
        voice.setPadding(16, 16, 16, 16);
        // Only the listener is told; the kit's RongExtension also swaps the text box for a voice
        // input button.
        voice.setOnClickListener(v -> { if (listener != null) listener.onSwitchToggleClick(v, bar); });
        bar.addView(voice);

        RelativeLayout box = new RelativeLayout(context);
        editText = new EditText(context);
        editText.setId(RongContext.id(context, "rc_edit_text"));
        box.addView(editText, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bar.addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        AppCompatImageView emoticon = new AppCompatImageView(context);
        emoticon.setId(RongContext.id(context, "rc_emoticon_toggle"));
        emoticon.setImageResource(android.R.drawable.btn_star);
        // Only the listener is told; the kit's extension also opens its emoticon board.
        emoticon.setOnClickListener(v -> { if (listener != null) listener.onEmoticonToggleClick(v, this); });
        bar.addView(emoticon);

        sendToggle = new FrameLayout(context);
        sendToggle.setId(RongContext.id(context, "rc_send_toggle"));
        TextView send = new TextView(context);
        send.setText("发送");
        send.setPadding(16, 16, 16, 16);
        sendToggle.addView(send);
        sendToggle.setVisibility(GONE);
        sendToggle.setOnClickListener(v -> {
            if (listener != null) listener.onSendToggleClick(v, editText.getText().toString());
            editText.setText("");
        });
        bar.addView(sendToggle);

        pluginLayout = new LinearLayout(context);
        pluginLayout.setId(RongContext.id(context, "rc_plugin_layout"));
        ImageView plus = new ImageView(context);
        plus.setImageResource(android.R.drawable.ic_input_add);
        plus.setOnClickListener(v -> {
            if (isExtensionExpanded()) collapseExtension();
            else {
                pluginBoard.setVisibility(VISIBLE);
                if (listener != null) listener.onExtensionExpanded(pluginBoard.getHeight());
            }
            if (listener != null) listener.onPluginToggleClick(v, pluginBoard);
        });
        pluginLayout.addView(plus);
        bar.addView(pluginLayout);

        pluginBoard.setVisibility(GONE);
        addView(pluginBoard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.setOnClickListener(v -> { if (listener != null) listener.onEditTextClick(editText); });
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) listener.beforeTextChanged(s, start, count, after);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendToggle.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                pluginLayout.setVisibility(s.length() > 0 ? GONE : VISIBLE);
                if (listener != null) listener.onTextChanged(s, start, before, count);
            }

            public void afterTextChanged(Editable s) {
                if (listener != null) listener.afterTextChanged(s);
            }
        });
    }

    /** Fills the plugin board with the plugins the registered extension modules give for this conversation type. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        plugins.clear();
        pluginBoard.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(conversationType);
            if (list != null) plugins.addAll(list);
        }
        for (int i = 0; i < plugins.size(); i++) {
            IPluginModule plugin = plugins.get(i);
            int position = i;
            TextView cell = new TextView(getContext());
            cell.setText(plugin.obtainTitle(getContext()));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(24, 24, 24, 24);
            cell.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            cell.setOnClickListener(v -> {
                if (listener != null) listener.onPluginClicked(plugin, position);
                plugin.onClick(fragment, this);
            });
            pluginBoard.addView(cell);
        }
    }

    public void setFragment(Fragment fragment) { this.fragment = fragment; }

    public void setExtensionClickListener(IExtensionClickListener listener) { this.listener = listener; }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public EditText getInputEditText() { return editText; }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        // Only the latest plugin is remembered, and the request code goes out as given; the kit
        // rejects codes above 255 and packs the plugin's position into the code to route the
        // result back.
        resultPlugin = plugin;
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Hands a result of startActivityForPluginResult to the plugin that asked for it. */
    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (resultPlugin != null) resultPlugin.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isExtensionExpanded() { return pluginBoard.getVisibility() == VISIBLE; }

    public void collapseExtension() {
        if (!isExtensionExpanded()) return;
        pluginBoard.setVisibility(GONE);
        if (listener != null) listener.onExtensionCollapsed();
    }
}
