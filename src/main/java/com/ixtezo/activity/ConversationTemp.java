/*
 * Acts as a pass-through screen. onCreate sets its layout and opens the RongIM conversation list
 * when both App.rongflag and App.rongconnectflag are set. It then logs an analytics event and
 * finishes at once. An error while starting the list is caught and shown as a toast.
 */
package com.ixtezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class ConversationTemp extends BaseActivity {

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onListClick2(Context context) {
        if (!App.rongflag)
            return;
// 如果是融云在线，就跳转到对话列表界面
        if (App.rongconnectflag) {
            try {
                // Both private and group conversation types are passed with the value false.
                Map<String, Boolean> supportedConversation = new HashMap<String, Boolean>();
                supportedConversation.put(
                        Conversation.ConversationType.PRIVATE.getName(), false);
                supportedConversation.put(
                        Conversation.ConversationType.GROUP.getName(), false);
                RongIM.getInstance().startConversationList(this,
                        supportedConversation);
            } catch (Throwable t) {
                App.getInstance().inform_toast(context, "打开失败！");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversationtemp);
        ui();
        onListClick2(this);
        MobclickAgent.onEvent(this, "Conversationtemp");
        // finish runs in every case, so this screen closes whether or not the list was opened.
        finish();
    }


    public void ui() {
    }


}
