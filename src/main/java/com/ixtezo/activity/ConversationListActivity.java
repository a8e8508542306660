/*
 * Shows the conversation list layout and publishes the live instance through a static field and
 * getinstance.
 */
package com.ixtezo.activity;

import android.os.Bundle;

import com.ixtezo.R;

public class ConversationListActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy when this instance is destroyed.
     */
    public static ConversationListActivity instance = null;

    public static ConversationListActivity getinstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // The identity check stops this instance from clearing the field when a newer instance set
        // it before this one was destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


}
