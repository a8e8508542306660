package com.ixtezo.rongcloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.ixtezo.R;
import com.ixtezo.activity.Index;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Replaces the conversation list's long-press menu with a four-option dialog. Tapping a portrait
 * only records the target.
 */
public class CustomConversationListFragment extends ConversationListFragment {

    private static final String TAG = CustomConversationListFragment.class.getSimpleName() + "TAG";

    public Context context;

    public Handler myHandler;

    public CustomConversationListFragment() {
        super();

        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public boolean onItemLongClick(final AdapterView parent, View view, int position, long id) {
        ListAdapter mAdapter=(ListAdapter)parent.getAdapter();

        // The item at this position must be a UIConversation or the cast throws.
        UIConversation conversation = (UIConversation)mAdapter.getItem(position);
        showLongClickDialog(mAdapter, conversation);
        // Returning true consumes the long click so nothing else reacts to it.
        return true;
    }

    private void showLongClickDialog(final ListAdapter adapter, final UIConversation uiConversation) {

        // The index of each entry is the option code received in onOptionsItemClicked. Reordering
        // these entries requires reordering the switch cases too.
        String[] items = new String[4];

        if(uiConversation.isTop()) {
            items[0] = getString(R.string.rc_conversation_list_dialog_cancel_top);
        } else {
            items[0] = getString(R.string.rc_conversation_list_dialog_set_top);
        }

        items[1] = getString(R.string.rc_conversation_list_dialog_remove);
        items[2] = getString(R.string.im_conversation_list_dialog_clear_history);
        items[3] = "清除所有未读红点";

        OptionsPopupDialog.OnOptionsItemClickedListener listener = new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                switch (which) {
                    case 0:
                        RongIMClient.ResultCallback<Boolean> callback = new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // The toast is chosen by isTop() as read when the callback runs.
                                // The request itself was sent with the opposite value.
                                if (uiConversation.isTop()) {
                                    Toast.makeText(RongContext.getInstance(), R.string.rc_conversation_list_popup_cancel_top, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(RongContext.getInstance(), R.string.rc_conversation_list_dialog_set_top, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Failure is silent; no toast is shown.
                            @Override
                            public void onError(RongIMClient.ErrorCode e) {

                            }
                        };
                        RongIM.getInstance().setConversationToTop(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), !uiConversation.isTop(), callback);
                        break;
                    case 1:
                        // Removal is fire-and-forget with no result callback.
                        RongIM.getInstance().removeConversation(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);
                        break;

                    case 2: {
                        // 清除本地与远程消息
                        final ClearMsgCallback callback2 = new ClearMsgCallback();
                        RongIMClient.ResultCallback<Boolean> resultCallback = new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean isSucceeded) {
                                callback2.onLocal(getContext(), isSucceeded);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                callback2.onLocal(getContext(), false);
                            }
                        };
                        RongIMClient.OperationCallback operationCallback = new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                callback2.onRemote(getContext(), true);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                callback2.onRemote(getContext(), false);
                            }
                        };
                        RongIM.getInstance().clearMessages(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), resultCallback);
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), 0, operationCallback);
                    }
                    break;
                    case 3: {
                        // 清除所有红点
                        RongIMClient.ResultCallback<Boolean> myCallback = new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                            }
                        };

                        // A failure on one item is swallowed and the loop moves on. Every type
                        // other than GROUP is cleared as PRIVATE.
                        for (int i = 1; i < adapter.getCount(); i++) {
                            try {
                                UIConversation uiConversation = (UIConversation) adapter.getItem(i);
                                if (uiConversation != null) {
                                    if (uiConversation.getConversationType() == Conversation.ConversationType.GROUP) {
                                        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, uiConversation.getConversationTargetId(), myCallback);

                                    } else {
                                        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, uiConversation.getConversationTargetId(), myCallback);
                                    }
                                }
                            } catch (Throwable e) {

                            }
                        }
                    }
                    break;
                    default:
                        // Only codes 0 to 3 exist, matching the four items.
                        throw new RuntimeException("bad code logic");
                }
            }
        };

        OptionsPopupDialog.newInstance(getActivity(), items).setOptionsPopupDialogListener(listener).show();
    }

    /**
     * Collects two independent results and reports once both have arrived. A repeated call to
     * either side would show the toast again.
     */
    static class ClearMsgCallback {
        private boolean isLocalCalled = false;
        private boolean isRemoteCalled = false;
        private boolean isLocalSucceeded = false;
        private boolean isRemoteSucceeded = false;

        private ClearMsgCallback() {}

        final void onLocal(Context context, boolean isSucceeded) {
            isLocalCalled = true;
            isLocalSucceeded = isSucceeded;
            resolveCallback(context);
        }

        final void onRemote(Context context, boolean isSucceeded) {
            isRemoteCalled = true;
            isRemoteSucceeded = isSucceeded;
            resolveCallback(context);
        }

        private void resolveCallback(Context context) {
            // Nothing is shown until both sides have reported.
            if (!isLocalCalled || !isRemoteCalled) return;
            String message;
            // The four outcomes map to full success, local only, remote only, or full failure.
            if (isLocalSucceeded && isRemoteSucceeded)
                message = context.getString(R.string.im_conversation_list_clear_msg_succeed);
            else if (isLocalSucceeded)
                message = context.getString(R.string.im_conversation_list_clear_msg_local_succeed_remote_fail);
            else if (isRemoteSucceeded)
                message = context.getString(R.string.im_conversation_list_clear_msg_remote_succeed_local_fail);
            else message = context.getString(R.string.im_conversation_list_clear_msg_fail);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPortraitItemClick(View v, UIConversation conversation) {
        // This only sets static fields on Index; no navigation happens here.
        Index.portraituid = conversation.getConversationTargetId();
        Index.portraitclick = true;
    }

    @Override
    public boolean onPortraitItemLongClick(View v, UIConversation data) {
        // Long-press on a portrait is consumed with no action.
        return true;
    }
}
