package com.ixtezo.activity;

/**
 * A user's profile page, started with the user's uid.
 */
public class Userpage extends BaseActivity {
    /** What the page was opened from. */
    public static int mode;
    public static int openMode;
}
