/*
 * Static helpers that carry out a row button's action for whichever Activity calls them. They open
 * Detail, Userpage or Challengelist, show choice dialogs, send follow, collect and recommend
 * requests through App and HttpServer, or float a "+N" label. once() is a one-second debounce kept
 * in a single static timestamp, so an accepted tap in open, user or challenge blocks all three for
 * a second. signedin() gates the actions that need a login and shows the login prompt otherwise.
 */
package com.ixtezo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;

import java.util.HashMap;
import java.util.Map;
import com.ixtezo.internet.ReturnCode;

/**
 * What a list of works (Index's feed, the PaperWall) does for a row's buttons, as Detail, Cankao and
 * Challenge do it for theirs. contentkind: 1 colourings, 2 line-arts, 3 drawings.
 */
public class WorkActions {
    /**
     * Time of the last accepted tap in milliseconds; it starts at 0, so the first call passes.
     */
    private static long timepicclick;

    static boolean once() {
        // If a tap was accepted at 10000 ms, a call at 10900 gives 900 < 1000 and is refused,
        // while a call at 11000 is accepted and moves the timestamp.
        if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
            return false;
        }
        timepicclick = System.currentTimeMillis();
        return true;
    }

    static boolean signedin(Activity a, String s) {
        // Signed in means loginbj is 2 and uid is non-empty; otherwise App shows the login prompt
        // with message s and false is returned.
        if (Index.loginbj == 2 && !Index.uid.equals("")) {
            return true;
        }
        App.getInstance().logininform(s, a, a);
        return false;
    }

    /** The work's page: its picture, comments, options and playback. */
    static void open(Activity a, int contentkind, int picnum) {
        if (once()) {
            // Request code 52 comes back to the caller's onActivityResult.
            a.startActivityForResult(new Intent(a, Detail.class).putExtra("contentkind", contentkind).putExtra("picnum", picnum), 52);
        }
    }

    static void user(Activity a, String uid) {
        if (!once()) {
            return;
        }
        // Only uids of 28 or 32 characters are looked up; any other length gives a toast and no
        // network call.
        if (uid.length() != 28 && uid.length() != 32) {
            App.getInstance().inform_toast(a, "用户信息有误，跳转失败");
            return;
        }
        new Thread(() -> {
            // netgetuserpage runs off the UI thread, and only a result of 21 counts as success;
            // Userpage is then started on the UI thread with request code 6.
            boolean ok = App.getInstance().netgetuserpage(uid) == 21;
            a.runOnUiThread(() -> {
                if (ok) {
                    a.startActivityForResult(new Intent(a, Userpage.class), 6);
                } else {
                    App.getInstance().inform_toast(a, "跳转失败");
                }
            });
        }).start();
    }

    static void users(Activity a, String[] uidarray, String[] names) {
        // names and uidarray are index-aligned: choosing item which opens uidarray[which].
        new AlertDialog.Builder(a).setTitle("伯乐").setIcon(R.drawable.logosmall)
                .setItems(names, (d, which) -> user(a, uidarray[which])).setNegativeButton("取消", null).show();
    }

    static boolean follow(Activity a, String uid) {
        if (!signedin(a, "关注需要先登录哦")) {
            return false;
        }
        // Following oneself and following an empty uid are both refused, each with its own toast.
        if (Index.uid.equals(uid) || uid.equals("")) {
            App.getInstance().inform_toast(a, Index.uid.equals(uid) ? "不能关注自己哦~~" : "关注失败，用户信息有误");
            return false;
        }
        App.getInstance().guanzhuUser(a, uid);
        return true;
    }

    static boolean collect(Activity a, int contentkind, int picnum, int status) {
        if (!signedin(a, "未登录下无法收藏作品，请先登录哦")) {
            return false;
        }
        // Any contentkind other than 1 or 2 goes to collectPaint; the boolean returned reports
        // only the sign-in check.
        if (contentkind == 1) {
            App.getInstance().collectTuse(a, status, picnum);
        } else if (contentkind == 2) {
            App.getInstance().collectGouxian(a, status, picnum);
        } else {
            App.getInstance().collectPaint(a, status, picnum);
        }
        return true;
    }

    /** Recommends the work, its viewer becoming one of its 伯乐. */
    static void recommend(Activity a, int contentkind, int picnum) {
        if (!signedin(a, "请先登录哦")) {
            return;
        }
        // The request is sent only after the confirm button; cancel does nothing.
        new AlertDialog.Builder(a).setTitle("成为伯乐").setMessage("确定推荐这幅作品吗？").setIcon(R.drawable.logosmall)
                .setPositiveButton("确定", (d, w) -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("token", App.token);
                    map.put("uid", Index.uid);
                    map.put("picnum", "" + picnum);
                    map.put("kind", "" + contentkind);
                    HttpServer.becameBole(map, new com.ixtezo.internet.ICallBack() {
                        @Override
                        public <T> void callback(T t) {
                            ResultBean r = (ResultBean) t;
                            // A null result or any other return code shows the failure message.
                            App.getInstance().inform(a, r != null && r.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS ? "推荐成功！您已成为该作品的伯乐~" : "推荐失败，请检查网络连接");
                        }
                    });
                }).setNegativeButton("取消", null).show();
    }

    /** The work's options: zoom (its page), take home, recommend. */
    static void options(Activity a, int contentkind, int picnum, boolean baozou) {
        // Item 0 opens the work's page, which is still debounced; item 1 takes the work home if
        // baozou allows it; item 2 recommends it.
        new AlertDialog.Builder(a).setTitle("选项").setIcon(R.drawable.logosmall).setItems(new String[]{"放大", "抱走", "成为伯乐"}, (d, which) -> {
            if (which == 0) {
                open(a, contentkind, picnum);
            } else if (which == 1 && !baozou) {
                App.getInstance().inform_toast(a, "作者设置了不能抱走");
            } else if (which == 1) {
                // Maps contentkind to App.baozou's kind: 1 gives 2, 2 gives 3 and 3 gives 8.
                App.getInstance().baozou(a, contentkind == 3 ? 8 : contentkind == 2 ? 3 : 2, picnum, true);
            } else {
                recommend(a, contentkind, picnum);
            }
        }).setNegativeButton("取消", null).show();
    }

    static void challenge(Activity a, int challengenum) {
        if (once()) {
            // Opens Challengelist in mode 2 for this challenge, with request code 38.
            a.startActivityForResult(new Intent(a, Challengelist.class).putExtra("mode", 2).putExtra("challengenum", challengenum), 38);
        }
    }

    /** A "+N" rising from where the like was tapped. */
    static void candy(Activity a, int x, int y, int n) {
        // No label is shown while App.animationset is false.
        if (!App.animationset) {
            return;
        }
        TextView plus = new TextView(a);
        plus.setText("+" + n);
        plus.setX(x);
        plus.setY(y);
        ((ViewGroup) a.getWindow().getDecorView()).addView(plus);
        // The label rises 100 px and fades to 0.2 alpha over 600 ms, then removes itself from the
        // decor view it was added to.
        plus.animate().translationYBy(-100).alpha(0.2f).setDuration(600).withEndAction(() -> ((ViewGroup) plus.getParent()).removeView(plus));
    }
}
