/*
 * Connection callback for RongIMClient that records the outcome in App.rongconnectflag and, when
 * created with kind 2, opens a chat with uidTo through the given Userpage once connected.
 */
package com.ixtezo.activity;

import android.content.Context;

import com.ixtezo.App;

import io.rong.imlib.RongIMClient;

class UserpageConnectCallback extends RongIMClient.ConnectCallback {
    final Userpage userpage;
    final int kind;
    final String uidTo;
    final Context context;

    UserpageConnectCallback(Userpage userpage, int kind, String uidTo, Context context) {
        this.userpage = userpage;
        this.kind = kind;
        this.uidTo = uidTo;
        this.context = context;
    }

    @Override
    public void onTokenIncorrect() {
        App.rongconnectflag = false;
    }

    @Override
    public void onSuccess(String s) {
        App.rongconnectflag = true;
        // Any other kind only updates the flag.
        if (kind == 2) {
            //打开聊天对话
            userpage.onConversationClick(uidTo, context);
        }

    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        App.rongconnectflag = false;
    }
}
