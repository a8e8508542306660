package com.ixtezo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ConversationListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
    }
}
