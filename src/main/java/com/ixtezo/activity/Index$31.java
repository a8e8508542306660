/*
 * Callback for a RongCloud IM connection made from Index. It records the outcome in
 * App.rongconnectflag, and on success it registers Index's unread-count observer and message
 * listener. It then opens the screen chosen by kind, and refreshes the cached profile of the
 * current user on a background thread.
 */
package com.ixtezo.activity;

import android.content.Context;

import com.ixtezo.App;
import com.ixtezo.rongcloud.SimpleUserInfoProvider;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

class Index$31 extends RongIMClient.ConnectCallback {

  final Index index;

  final Context context;

  final int kind;

  final String uidto;

  Index$31(Index index, int kind, Context context, String uidto) {
    super();
    this.index = index;
    this.kind = kind;
    this.context = context;
    this.uidto = uidto;
  }

  @Override
  public void onTokenIncorrect() {
    // A rejected token and any other connection error both clear the flag.
    App.rongconnectflag = false;
  }

  @Override
  public void onSuccess(String userId) {
    App.rongconnectflag = true;
    try {
      // Listener setup is wrapped so a failure here does not stop the navigation below.
      RongIM.getInstance().addUnReadMessageCountChangedObserver(index.observer, Conversation.ConversationType.PRIVATE);
      RongIM.getInstance();
      RongIM.setOnReceiveMessageListener(index.new MyReceiveMessageListener());
    } catch (Throwable ex) {}
    // kind 1 opens the conversation list, kind 2 a conversation with uidto
    if (kind == 1) {
      index.onListClick(context);
    } else if (kind == 2) {
      index.onConversationClick(uidto, context);
    }
    try {
      // Refresh the cached user info of the logged-in user
      new Thread(() -> {
        // The cache is refreshed only when Index.uid is 28 or 32 characters long and Index.loginbj
        // equals 2.
        if ((Index.uid.length() == 28 || Index.uid.length() == 32) && Index.loginbj == 2) {
          UserInfo userInfo = SimpleUserInfoProvider.getUserInfoStatic(Index.uid);
          if (userInfo != null) {
            RongIM.getInstance().refreshUserInfoCache(userInfo);
          }
        }
      }).start();
    } catch (Throwable e) {}
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode) {
    App.rongconnectflag = false;
  }
}
