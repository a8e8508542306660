package com.ixtezo.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.zyao89.view.zloading.ZLoadingDialog;

/**
 * The base of the app's screens: the screen size, the loading dialog and the flag that stops a screen's worker threads.
 */
public class BaseActivity extends AppCompatActivity {
    public static boolean activityCreated;
    public static boolean publishPageOpened;

    public ZLoadingDialog dialog = null;
    public int width;
    public int height;
    public volatile boolean daemonThread = false;
    public boolean gotoGallery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityCreated = true;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    protected void onDestroy() {
        daemonThread = false;
        super.onDestroy();
    }
}
