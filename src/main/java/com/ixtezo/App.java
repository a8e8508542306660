package com.ixtezo;

import android.app.Application;

/**
 * The application: created first by the host, reached everywhere through {@link #getInstance()}.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
