package com.ixtezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.ixtezo.R;

/**
 * The home screen, started first, and the holder of the session state that the other screens read.
 */
public class Index extends BaseActivity {
    private static Index instance;

    /** The signed-in user's id; empty while nobody is signed in. */
    public static String uid = "";
    /** 0 signed out, 2 signed in. */
    public static int loginbj = 0;
    /** The int every socket command starts with. */
    public static int id = 1;
    public static int huiyuan = 0;
    public static int picnum = 0;
    public static int code;
    public static int platform;

    public static Context getinstance() {
        return instance;
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_index);
    }
}
