/*
 * Handles uncaught exceptions. The handler saves the previous default handler when it is built.
 * For a real exception, it shows a toast on a new looper thread, sleeps two seconds, then asks App
 * to finish its activity.
 */
package com.ixtezo.tool;

import android.os.Looper;
import android.widget.Toast;

import com.ixtezo.App;
import com.ixtezo.activity.Index;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private App myApplication;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    public MyUncaughtExceptionHandler(App myApplication) {
        this.myApplication = myApplication;
        // Captured at construction, so this object must be built before it replaces the default
        // handler for the earlier handler to be kept.
        this.mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {    //报错了之后就数秒然后关闭
        // handleException returns false only for a null throwable, so the saved handler runs only
        // then; every real exception takes the toast-and-close path.
        if (!handleException(e) && mUncaughtExceptionHandler != null) {
            mUncaughtExceptionHandler.uncaughtException(t, e);
        } else {
            try {
                // Blocks the crashing thread for two seconds so the toast thread can show its
                // message before finishActivity runs.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            myApplication.finishActivity();
        }
    }

    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on its thread, so this thread prepares one and loops to
                // keep it alive while the toast shows.
                Looper.prepare();
                // The two branches show the same text, except for a colon before the exception
                // string.
                if(Index.debugbj)
                {
                Toast.makeText(myApplication.getApplicationContext(), "很抱歉,程序出现异常,将在一秒钟后关闭:" + ex.toString(), Toast.LENGTH_SHORT).show();
                }
                else
                {
                Toast.makeText(myApplication.getApplicationContext(), "很抱歉,程序出现异常,将在一秒钟后关闭" + ex.toString(), Toast.LENGTH_SHORT).show();      
                }
                Looper.loop();
            }
        }.start();
        return true;
    }

}
