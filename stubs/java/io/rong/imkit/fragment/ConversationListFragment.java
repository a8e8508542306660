/*
 * Stand-in for the RongCloud IMKit's ConversationListFragment: the store's conversations (top ones first, then the
 * newest) with portrait, name, last message and unread count, limited to the types in the activity's
 * rong://<package>/conversationlist?<type>=.. data. A tap opens the conversation. The header line shows when the
 * client is not connected.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final List<UIConversation> conversations = new ArrayList<>();
    private final Runnable refresh = this::refresh;
    private TextView header;
    private final BaseAdapter adapter = new BaseAdapter() {
        public int getCount() { return conversations.size(); }
        public Object getItem(int position) { return conversations.get(position); }
        public long getItemId(int position) { return position; }
        public View getView(int position, View convertView, ViewGroup parent) { return row(conversations.get(position), parent.getContext()); }
    };

    /** What a conversation list line shows for a message: its provider's summary, else the text of the built-in types. */
    @SuppressWarnings("unchecked")
    public static CharSequence summary(MessageContent content) {
        if (content == null) return "";
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
        if (provider != null) return provider.getContentSummary(content);
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof InformationNotificationMessage) return ((InformationNotificationMessage) content).getMessage();
        return content instanceof ImageMessage ? "[图片]" : "[消息]";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        header = new TextView(inflater.getContext());
        header.setText("未连接");
        header.setPadding(16, 16, 16, 16);
        list.addHeaderView(header, null, false);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        return list;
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
    }

    private void refresh() {
        Uri data = getActivity() == null ? null : getActivity().getIntent().getData();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.clear();
                for (Conversation c : list) {
                    // Checks only that the type's query parameter is present and ignores its
                    // value, so a type marked true is listed one row per conversation instead of
                    // gathered into a single entry as in IMKit.
                    if (data == null || data.getQueryParameter(c.getConversationType().getName()) != null) conversations.add(new UIConversation(c));
                }
                adapter.notifyDataSetChanged();
                if (header != null) header.setVisibility(RongIMClient.getInstance().getCurrentUserId() == null ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {}
        });
    }

    private View row(UIConversation conversation, Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setPadding(16, 16, 16, 16);
        if (conversation.isTop()) row.setBackgroundColor(0xFFF2F2F2);
        UserInfo user = RongIM.getInstance().getUserInfo(conversation.getConversationTargetId());
        AsyncImageView portrait = new AsyncImageView(context);
        portrait.setImageResource(android.R.drawable.sym_def_app_icon);
        if (user != null && user.getPortraitUri() != null) portrait.setResource(user.getPortraitUri());
        portrait.setOnClickListener(v -> onPortraitItemClick(v, conversation));
        portrait.setOnLongClickListener(v -> onPortraitItemLongClick(v, conversation));
        row.addView(portrait, new LinearLayout.LayoutParams(96, 96));
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(LinearLayout.VERTICAL);
        text.setPadding(16, 0, 16, 0);
        TextView name = new TextView(context);
        name.setText(user != null ? user.getName() : conversation.getConversationTargetId());
        TextView last = new TextView(context);
        last.setText(summary(conversation.getMessageContent()));
        last.setSingleLine(true);
        text.addView(name);
        text.addView(last);
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (conversation.getUnReadMessageCount() > 0) {
            TextView unread = new TextView(context);
            unread.setText(String.valueOf(conversation.getUnReadMessageCount()));
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(8, 0, 8, 0);
            row.addView(unread);
        }
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation conversation = (UIConversation) parent.getAdapter().getItem(position);
        UserInfo user = RongIM.getInstance().getUserInfo(conversation.getConversationTargetId());
        RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(), conversation.getConversationTargetId(),
                user != null ? user.getName() : conversation.getConversationTargetId());
    }

    /**
     * Returns false with no menu, while IMKit's list offers pin and remove options on a long
     * press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { return false; }

    public void onPortraitItemClick(View view, UIConversation conversation) {}

    public boolean onPortraitItemLongClick(View view, UIConversation conversation) { return false; }
}
