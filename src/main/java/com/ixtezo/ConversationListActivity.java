/*
 * Displays the conversation list screen by inflating its layout; all behaviour comes from that
 * layout's views.
 */
package com.ixtezo;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class ConversationListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
    }
}
