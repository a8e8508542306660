/*
 * A profile page for one user, whose uid comes from the static pageuid or, if that is empty, from
 * the signed-in Index.uid. onCreate shows the follow button or the own-page section depending on
 * whose page it is. It loads the banner and profile pictures by URL with Glide and fills the text
 * views when HttpServer.userData answers. The static mode and openMode let a caller ask for an
 * immediate jump to the board, the works wall or a chat. Both are reset to 0 once read, so they
 * apply to one opening only. The buttons start other pages with this uid, and several of them
 * first need sign-in through WorkActions.signedin.
 */
package com.ixtezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.kuolie.beans.UserBean;

/**
 * A user's profile page, started with the user's uid: the user's banner (set in Changedata), picture and profile.
 */
public class Userpage extends BaseActivity {
    /** What the page was opened from. */
    public static int mode;
    /**
     * 2 opens the chat right after creation; any other value does nothing.
     */
    public static int openMode;
    /** The user last looked up (command 1406); the own page when empty. */
    public static String pageuid = "";
    /**
     * name stays empty until userData answers, so circle opened before then passes "".
     */
    String uid, name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpage);
        // pageuid is static, so it keeps the last looked-up user until it is overwritten; an empty
        // value means the own page.
        uid = pageuid.length() > 0 ? pageuid : Index.uid;
        // On the own page the follow button is hidden and the own section is shown; on other pages
        // it is the reverse.
        findViewById(R.id.guanzhu).setVisibility(uid.equals(Index.uid) ? View.GONE : View.VISIBLE);
        findViewById(R.id.own).setVisibility(uid.equals(Index.uid) ? View.VISIBLE : View.GONE);
        // The bundled banner drawable is shown as a placeholder while the server's banner loads.
        Glide.with(this).load("http://" + Constants.domain + ":51701/pic/banner?uid=" + uid).placeholder(R.drawable.banner).into((ImageView) findViewById(R.id.banner));
        Glide.with(this).load("http://" + Constants.domain + ":51701/pic/profile?uid=" + uid).into((ImageView) findViewById(R.id.touxiang));
        HttpServer.userData(uid, new ICallBack() {
            @Override
            public <T> void callback(T t) {
                UserBean u = (UserBean) t;
                // A null bean or a missing name leaves every text view as it was.
                if (u == null || u.getName() == null) return;
                name = u.getName();
                ((TextView) findViewById(R.id.name)).setText(name);
                ((TextView) findViewById(R.id.idnumber)).setText("ID:" + u.getIdnumber());
                ((TextView) findViewById(R.id.qianming)).setText(u.getQianming());
                ((TextView) findViewById(R.id.guanzhunum)).setText("关注 " + u.getGuanzhu() + "   粉丝 " + u.getFensi());
            }
        });
        // mode 1 opens the board, any larger value opens the works wall, and 0 or less opens
        // neither.
        if (mode == 1) board(null);
        else if (mode > 1) works(null);
        if (openMode == 2) chat(null);
        // Both are cleared after use so that a later plain opening does not jump again.
        mode = 0;
        openMode = 0;
    }

    public void guanzhu(View v) {
        if (WorkActions.signedin(this, "需要先登录哦")) App.getInstance().guanzhuUser(this, uid);
    }

    public void chat(View v) {
        if (WorkActions.signedin(this, "需要先登录哦")) onConversationClick(uid, this);
    }

    /** Opens a private chat with the page's user, as Index does. */
    public void onConversationClick(String uidTo, Context context) {
        // Needs a live Index instance, since the call goes through Index.getinstance().
        Index.getinstance().onConversationClick(uidTo, context);
    }

    public void works(View v) {
        // "relation" is true only on the own page; PaperWall reads it into alreadyguanzhu.
        startActivity(new Intent(this, PaperWall.class).putExtra("uid", uid).putExtra("relation", uid.equals(Index.uid)));
    }

    public void gifts(View v) {
        startActivity(new Intent(this, GiftWallActivity.class).putExtra("uid", uid));
    }

    public void board(View v) {
        // Index's static comment fields are filled in before Comment starts: kind 3, this page's
        // uid, and both numbers 0.
        Index.comment_kind = 3;
        Index.comment_uid = uid;
        Index.comment_number = 0;
        Index.comment_picnum = 0;
        startActivity(new Intent(this, Comment.class));
    }

    public void circle(View v) {
        startActivity(new Intent(this, UserlistActivity.class).putExtra("uid", uid).putExtra("name", name));
    }

    public void relations(View v) {
        if (WorkActions.signedin(this, "需要先登录哦")) startActivity(new Intent(this, RelationWall.class));
    }

    public void record(View v) {
        startActivity(new Intent(this, Record.class));
    }

    public void fadongtai(View v) {
        startActivity(new Intent(this, Fadongtai.class));
    }

    public void userback(View v) {
        finish();
    }
}
