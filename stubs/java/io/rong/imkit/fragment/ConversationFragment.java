/*
 * Stand-in for the RongCloud IMKit's ConversationFragment: the messages of one conversation of the store (from the
 * activity's rong://<package>/conversation/<type>?targetId=.. data), drawn by the registered message providers, above
 * the RongExtension input bar. Shown messages count as read; the input text is kept as the conversation's draft.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class ConversationFragment extends Fragment implements IExtensionClickListener {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private ListView listView;
    private final List<Message> messages = new ArrayList<>();
    private final Runnable refresh = this::refresh;
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() { return messages.size(); }
        public Object getItem(int position) { return new UIMessage(messages.get(position)); }
        public long getItemId(int position) { return messages.get(position).getMessageId(); }
        public View getView(int position, View convertView, ViewGroup parent) { return row(position, parent); }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getActivity().getIntent().getData();
        if (data != null) {
            conversationType = Conversation.ConversationType.of(data.getLastPathSegment());
            targetId = data.getQueryParameter("targetId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new AutoRefreshListView(context);
        listView.setId(RongContext.id(context, "rc_list"));
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setId(RongContext.id(context, "rc_extension"));
        extension.setFragment(this);
        extension.setExtensionClickListener(this);
        extension.setConversation(conversationType, targetId);
        if (conversationType != null) RongIMClient.getInstance().getTextMessageDraft(conversationType, targetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String draft) { if (draft != null) extension.getInputEditText().setText(draft); }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {}
        });
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.addStoreListener(refresh);
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        RongIMClient.removeStoreListener(refresh);
        if (extension != null && conversationType != null)
            RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId, extension.getInputEditText().getText().toString(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    private void refresh() {
        if (conversationType == null) return;
        // Loads only the newest 200 messages in one call, and pulling the AutoRefreshListView
        // loads nothing older, unlike IMKit's fragment, which fetches earlier history page by
        // page.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, 200, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                messages.clear();
                messages.addAll(list);
                Collections.reverse(messages);
                adapter.notifyDataSetChanged();
                if (listView != null) listView.setSelection(messages.size() - 1);
                for (Message m : messages) {
                    if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
                        break;
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {}
        });
    }

    @SuppressWarnings("unchecked")
    private View row(int position, ViewGroup parent) {
        Context context = parent.getContext();
        Message message = messages.get(position);
        UIMessage ui = new UIMessage(message);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(16, 8, 16, 8);
        boolean notice = message.getContent() instanceof InformationNotificationMessage;
        row.setGravity(notice ? Gravity.CENTER_HORIZONTAL : message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
        if (!notice) {
            TextView name = new TextView(context);
            UserInfo user = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            name.setText(user != null ? user.getName() : message.getSenderUserId());
            row.addView(name);
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
        View content;
        if (provider != null) {
            content = provider.newView(context, row);
            provider.bindView(content, position, message.getContent(), ui);
        } else {
            content = new TextView(context);
            ((TextView) content).setText(ConversationListFragment.summary(message.getContent()));
        }
        row.addView(content);
        row.setOnClickListener(v -> {
            if (provider != null) provider.onItemClick(content, position, message.getContent(), ui);
            listView.performItemClick(v, position, message.getMessageId());
        });
        row.setOnLongClickListener(v -> {
            List<MessageItemLongClickAction> actions = RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(ui);
            if (actions.isEmpty()) return false;
            String[] titles = new String[actions.size()];
            for (int i = 0; i < titles.length; i++) titles[i] = actions.get(i).getTitle(context);
            OptionsPopupDialog.newInstance(context, titles)
                    .setOptionsPopupDialogListener(which -> actions.get(which).listener.onMessageItemLongClick(context, ui)).show();
            return true;
        });
        return row;
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        if (text.trim().isEmpty()) return;
        // Sends the text with no mention info, since this stub's RongMentionManager keeps no
        // mentions.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)), text, text, null);
    }

    /**
     * Always returns false, so a key press does nothing, while IMKit's fragment also uses delete
     * here to remove a whole mention.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) { return false; }

    @Override
    public void onEditTextClick(EditText editText) {}

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {}

    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {}

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {}

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int position) {}

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {}

    /**
     * The empty bodies from here down ignore the input bar's results: a picked image or location
     * is not sent, and the list does not scroll when the board opens, unlike IMKit's fragment.
     * Only ImagePlugin's own result path sends pictures in this stub.
     */
    @Override
    public void onImageResult(LinkedHashMap<String, Integer> selectedMedias, boolean origin) {}

    @Override
    public void onLocationResult(double lat, double lng, String poi, Uri thumb) {}

    @Override
    public void onExtensionExpanded(int h) {}

    @Override
    public void onExtensionCollapsed() {}

    @Override
    public void onMenuClick(int root, int sub) {}

    @Override
    public void onPhrasesClicked(String content, int index) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
