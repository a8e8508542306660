package com.ixtezo.activity;

/**
 * A user's profile page, started with the user's uid.
 */
public class Userpage extends BaseActivity {
    /** What the page was opened from. */
    public static int mode;
    public static int openMode;

    /** Opens a private chat with the page's user, as Index does. */
    public void onConversationClick(String uidTo, android.content.Context context) {
        Index.getinstance().onConversationClick(uidTo, context);
    }
}
