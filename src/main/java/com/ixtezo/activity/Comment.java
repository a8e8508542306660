/*
 * Shows a paged comment board for one target and lets the signed-in user post, reply with
 * mentions, like, delete and pin comments, and open or close their own board. UI actions fill in
 * fields and start a RequestThread. That thread opens a socket to Constants.domain on port 51700,
 * writes a user id, a request code and that code's fields, and posts a numbered Message to
 * BoardHandler on the UI thread. The handler dismisses the progress dialog, shows toasts and
 * reloads the list. A PollThread ticks every 100 ms while the activity lives: it watches the input
 * for a newly typed '@' and turns loads or sends still pending after 10 seconds into failure
 * messages. The target fields are copied from Index statics in onCreate and read by both threads;
 * the list rows come from PagingViewModelComment through CommentAdapter.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.lifecycle.ViewModelProviders;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.PagingViewModelComment;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

@SuppressLint("ResourceType")
public class Comment extends AppCompatActivity {
    public Kawaii_LoadingView loadingView;
    public PagingViewModelComment pagingViewModel;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True when the radio button held in paihangbang (view id zuixin) is checked. onCreate sets it
     * false and mode 3 sets it true; being static, it can be read through the class without an
     * activity reference.
     */
    public static boolean selectLatestOnStart;
    public RadioGroup radioGroup;
    public RadioButton jingjiari;
    public RadioButton paihangbang;
    public EditText editText;
    public ImageButton sendButton;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * creation and after destruction.
     */
    public static Comment instance;

    public ProgressDialog loadingDialog = null;
    /**
     * Chooses the target form sent on the wire: when 3, requests write targetUserId as a UTF
     * string; otherwise they write an int id (replyTargetId or ownerId).
     */
    public int commentMode = 0;
    public int replyTargetId = 0;
    public int pageSource;
    public String targetUserId = "";
    /**
     * Read and advanced only by PollThread; 0 is idle, and every branch that posts a message first
     * sets it back to 0.
     */
    public int pollState = 0;
    public long lastActionTime = 0;
    public long lastLoadTime = 0;
    /**
     * 1 while a user lookup from jumpToUser is pending; PollThread turns it into message 4 after
     * 10 s, and messages 4 and 5 reset it to 0.
     */
    public int loadingState = 0;
    /**
     * -1 means the next post is not a reply; setReplyTarget stores the tapped row's picnum, which
     * request 1425 sends. jumpToUser, toggleLike and resetAndReload put it back to -1.
     */
    public int replyFloor = -1;
    public long lastClickTime = 0;
    public long lastSendTime = 0;
    /**
     * 1 from sent until message 7 or 6 arrives; it blocks duplicate sends and arms PollThread's 10
     * s timeout.
     */
    public int sendingState = 0;
    /**
     * Text length at the last '@' that opened the picker, so one typed '@' opens it once rather
     * than on every 100 ms poll.
     */
    public int lastAtLength = 0;
    /**
     * Uids picked through the mention picker, written after the text in request 1425 and cleared
     * when message 7 reports success.
     */
    public ArrayList<String> mentionList = new ArrayList<>();
    /**
     * Refilled with 1000 entries of -1 by every loadComments call.
     */
    public int[] itemPositions = new int[1000];
    public int pendingCount = 0;
    public long lastTimestamp = 0;
    public boolean inContest = false;
    public ImageButton blank;
    /**
     * Built during construction on the UI thread, so messages posted from RequestThread and
     * PollThread are handled there.
     */
    public Handler handler = new BoardHandler();

    /**
     * Cleared in onDestroy; PollThread checks it each 100 ms tick and exits.
     */
    public boolean running = true;

    public int screenWidth;
    public int screenHeight;

    public int pageIndex = 1;

    /**
     * Performs one network request per instance; the constructors fill only the fields their
     * request code uses and leave the rest at defaults.
     */
    public class RequestThread extends Thread {
        public int mode = 1;
        public int requestCode = 0;
        public int value = 0;
        public int flag = 0;
        public int ownerId = 0;
        public int itemId = 0;
        public String text = "";
        public String subText = "";
        public String extraText = "";
        public Bitmap image;
        /**
         * Number of failed connection attempts so far; it sets the connect timeout and is carried
         * into the retry thread.
         */
        public int retryTimes = 0;

        public RequestThread(int mode, int requestCode) {
            this.mode = mode;
            this.requestCode = requestCode;
        }

        public RequestThread(int mode, int requestCode, int value) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.value = value;
        }

        public RequestThread(int mode, int requestCode, String text) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.text = text;
        }

        public RequestThread(int mode, int requestCode, int value, int ownerId, int itemId) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.value = value;
            this.ownerId = ownerId;
            this.itemId = itemId;
        }

        public RequestThread(int mode, int requestCode, int value, int ownerId, int itemId, int flag) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.value = value;
            this.ownerId = ownerId;
            this.itemId = itemId;
            this.flag = flag;
        }

        /**
         * Copies every field, so the retry path can start an identical request with only
         * retryTimes raised.
         */
        public RequestThread(int mode, int requestCode, int value, int ownerId, int itemId, int flag, String text, String subText, String extraText, Bitmap image, int retryTimes) {
            this.mode = mode;
            this.requestCode = requestCode;
            this.value = value;
            this.ownerId = ownerId;
            this.itemId = itemId;
            this.flag = flag;
            this.text = text;
            this.subText = subText;
            this.extraText = extraText;
            this.image = image;
            this.retryTimes = retryTimes;
        }

        @Override
        public void run() {
            // Handled before any socket is opened: fetchUserInfo does the lookup itself, and a
            // result of 21 posts 5 (open the user page), while anything else posts 4 (load-failure
            // toast).
            if (requestCode == 1406) {
                String id = text;
                if (App.getInstance().fetchUserInfo(id) == 21) {
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                }
                return;
            }
            Socket socket = new Socket();
            try {
                try {
                    // Timeout grows by 500 ms per retry: 500 ms at 0, 1000 at 1, up to 2500 at 4;
                    // the sixth attempt (retryTimes 5) waits 8000 ms.
                    if (retryTimes < 5) {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + retryTimes * 500);
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable ex) {
                    // retry in a new thread with a longer timeout
                    if (retryTimes < 5) {
                        // Only the new thread carries on; this one closes its socket and returns,
                        // so at most one thread per request is connecting at a time.
                        retryTimes += 1;
                        RequestThread requestThread = new RequestThread(mode, requestCode, value, ownerId, itemId, flag, text, subText, extraText, image, retryTimes);
                        requestThread.start();
                        socket.close();
                        return;
                    }
                }
                // Also reached when the 8000 ms attempt fails, since that catch no longer retries;
                // getOutputStream on the unconnected socket then throws, and the outer catch posts
                // 6.
                DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
                DataInputStream dis = new DataInputStream(socket.getInputStream());
                App.getInstance().initConnection(socket, dis, dos, mode);
                // Only mode 2 writes a request; any other mode just closes the socket. Every
                // caller in this class passes 2.
                if (mode == 2) {
                    // Every request starts with the user id as an int and the request code; each
                    // branch then writes its own fields in a fixed order the server reads.
                    dos.writeInt(Index.id);
                    dos.writeInt(requestCode);
                    // Writes the uid, the text and a zero. On a 21 reply one more int is read and
                    // dropped before 696 is posted; any other reply posts nothing.
                    if (requestCode == 1407) {
                        dos.writeUTF(Index.uid);
                        dos.writeUTF(text);
                        dos.writeInt(0);
                        if (dis.readInt() == 21) {
                            Message message = new Message();
                            message.what = 696;
                            dis.readInt();
                            handler.sendMessage(message);
                        }
                    } else if (requestCode == 1423) {
                        dos.writeInt(value);
                        if (commentMode == 3) {
                            dos.writeUTF(targetUserId);
                        } else {
                            dos.writeInt(ownerId);
                        }
                        dos.writeInt(itemId);
                        if (Index.loginbj == 2 && !Index.uid.equals("")) {
                            dos.writeInt(21);
                            dos.writeUTF(Index.uid);
                            Index.likeCount++;
                        } else {
                            dos.writeInt(22);
                        }
                    } else if (requestCode == 1424) {
                        dos.writeInt(value);
                        if (commentMode == 3) {
                            dos.writeUTF(targetUserId);
                        } else {
                            dos.writeInt(ownerId);
                        }
                        dos.writeInt(itemId);
                        if (Index.loginbj == 2 && !Index.uid.equals("")) {
                            dos.writeInt(21);
                            dos.writeUTF(Index.uid);
                            Index.likeCount--;
                        } else {
                            dos.writeInt(22);
                        }
                    } else if (requestCode == 1406) {
                        String id = text;
                        if (App.getInstance().fetchUserInfo(id) == 21) {
                            Message message = new Message();
                            message.what = 5;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 4;
                            handler.sendMessage(message);
                        }
                    } else if (requestCode == 1425) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(commentMode);
                        if (commentMode == 3) {
                            dos.writeUTF(targetUserId);
                        } else {
                            dos.writeInt(replyTargetId);
                        }
                        dos.writeInt(replyFloor);
                        dos.writeUTF(Index.nicheng);
                        dos.writeUTF(text);
                        dos.writeInt(0xffff0000);
                        // Mentions go as a count followed by that many UTF uids; a null list is
                        // sent as count 0 so the server can still read the request.
                        if (mentionList != null) {
                            dos.writeInt(mentionList.size());
                            for (int j = 0; j < mentionList.size(); j++) {
                                dos.writeUTF(mentionList.get(j));
                            }
                        } else {
                            dos.writeInt(0);
                        }
                        if (dis.readInt() == 21) {
                            Message message = new Message();
                            message.what = 7;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 6;
                            handler.sendMessage(message);
                        }
                    } else if (requestCode == 1434) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(value);
                        if (commentMode == 3) {
                            dos.writeUTF(targetUserId);
                        } else {
                            dos.writeInt(ownerId);
                        }
                        dos.writeInt(itemId);
                        if (dis.readInt() == 21) {
                            Message message = new Message();
                            message.what = 10;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 6;
                            handler.sendMessage(message);
                        }
                    } else if (requestCode == 1756) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(value);
                        if (commentMode == 3) {
                            dos.writeUTF(targetUserId);
                        } else {
                            dos.writeInt(ownerId);
                        }
                        dos.writeInt(itemId);
                        if (flag > 0) {
                            dos.writeBoolean(true);
                        } else {
                            dos.writeBoolean(false);
                        }
                        if (dis.readInt() == 21) {
                            Message message = new Message();
                            message.what = 12;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 6;
                            handler.sendMessage(message);
                        }
                    } else if (requestCode == 1867) {
                        dos.writeUTF(Index.uid);
                        int count = dis.readInt();
                        for (int i = 0; i < count; i++) {
                            int imageId = dis.readInt();
                            if(imageId>100 && !(new File(Index.getDataPath() + "//hlk/" + imageId).exists())) {
                                new File(Index.getDataPath() + "//hlk/" + imageId).mkdirs();
                            }
                        }
                    } else if (requestCode == 1906) {
                        dos.writeUTF(Index.uid);
                        int open = value;
                        dos.writeInt(open);
                        if (dis.readInt() == 21) {
                            Message message = new Message();
                            if (open == 0) {
                                message.what = 842;
                            } else {
                                message.what = 843;
                            }
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 844;
                            handler.sendMessage(message);
                        }
                    } else if (requestCode == 1915) {
                        dos.writeUTF(Index.uid);
                        dos.writeInt(value);
                        if (dis.readInt() == 21) {
                            Message message = new Message();
                            message.what = 845;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = 846;
                            handler.sendMessage(message);
                        }
                    }
                    dos.flush();
                }
                socket.close();
            } catch (Throwable ex) {
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
                try {
                    socket.close();
                } catch (Throwable e2) {
                }
            }
        }
    }

    public static RecyclerView getRecyclerView(Comment activity) {
        return activity.recyclerView;
    }

    public static Comment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background, so only the layout's own background is drawn.
        this.getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_comment);
        // Runs before screenWidth and screenHeight are copied below, so anything recoverState sets
        // on App is what those copies see.
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().recoverState(this);
        }
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
        App.prepare();
        App.getInstance().addActivity(this);
        // Static, so it is reset here; otherwise a value left by an earlier instance would carry
        // over.
        selectLatestOnStart = false;
        instance = this;
        // The target is taken once from Index; changing those statics later does not affect this
        // activity.
        commentMode = Index.comment_kind;
        replyTargetId = Index.comment_number;
        targetUserId = Index.comment_uid;
        pageSource = Index.comment_picnum;
        initViews();
        // A signed-in user whose cancomment is not 1 sees the verify prompt at once; sent checks
        // the same condition again before posting.
        if (Index.loginbj == 2 && Index.uid.length() != 0) {
            if (Index.cancomment != 1) {
                App.getInstance().showVerifyPrompt(this);
            }
        }
        new File(Index.getDataPath() + "//comment/").mkdirs();
        // Started before the first request so the 10 s load and send timeouts already apply.
        PollThread pollThread = new PollThread();
        pollThread.start();
        // Mode 5 from page source 66 on another user's board is checked with 1915 first, and the
        // list loads only when message 845 comes back; every other case loads at once.
        if (commentMode == 5 && pageSource == 66 && !targetUserId.equals(Index.uid)) {
            RequestThread requestThread = new RequestThread(2, 1915, replyTargetId);
            requestThread.start();
        } else {
            resetAndReload();
        }

        //友盟统计
        MobclickAgent.a(this,"commentopen");
    }

    @Override
    public void onDestroy() {
        // PollThread notices running is false within one 100 ms tick; recyclerView and instance
        // are nulled so statics stop pointing at this activity.
        App.getInstance().removeActivity(this);
        running = false;
        recyclerView = null;
        instance = null;
        super.onDestroy();
    }

    /**
     * Only for signed-in users. The message shows the current App.boardOpen state, and the two
     * buttons send 1906 with 1 or 0; App.boardOpen changes only when the reply arrives.
     */
    public void showBoardSettingsDialog() {
        if (Index.loginbj == 2 && Index.uid.length() > 0) {
            String state = "开放";
            if (!App.boardOpen) {
                state = "关闭";
            }
            new AlertDialog.Builder(this).setTitle("留言板设置")
                .setIcon(R.drawable.logosmall)
                .setMessage("是否关闭留言板？（默认开放，如关闭则其他用户无法访问）\n当前设置：" + state)
                .setPositiveButton("开放", (d, w) -> new RequestThread(2, 1906, 1).start())
                .setNegativeButton("关闭", (d, w) -> new RequestThread(2, 1906, 0).start())
                .show();
        }
    }

    /**
     * Fills the width and subtracts the dpToPx results for 40 and 60 from the height; for example,
     * with a 1920 height and results of 120 and 180 the list gets 1620. When show is true, a
     * further 30 dp is removed. The refresh layout is given the same size.
     */
    public void resizeListViews(boolean show) {
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight - App.getInstance().dpToPx(this, 40) - App.getInstance().dpToPx(this, 60);
        if (show) {
            params.height -= App.getInstance().dpToPx(null, 30);
        }
        recyclerView.setLayoutParams(params);
        ViewGroup.LayoutParams refreshParams = swipeRefreshLayout.getLayoutParams();
        refreshParams.width = params.width;
        refreshParams.height = params.height;
        swipeRefreshLayout.setLayoutParams(refreshParams);
    }

    /**
     * Closes with the reverse zoom animation; used by the back key and by message 846.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        // Keeps App.activeCount from going below zero; onResume adds one back.
        if (App.activeCount > 0) {
            App.activeCount--;
        }
        // Dismissed here so no progress dialog stays on screen while the activity is paused.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        App.prepare();
        super.onResume();
        App.getInstance().setCurrentActivity(this);

        //友盟统计
        MobclickAgent.b(this);

        App.activeCount += 1;
    }

    /**
     * Ignores taps within one second of the last one; abs keeps the check working if the clock
     * moves backwards. For example, taps at 5000 and 5600 ms let only the first one through.
     */
    public void jumpToUser(String id) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        replyFloor = -1;
        // Only ids of 28 or 32 characters start a lookup; these are the same lengths the delete
        // and pin dialogs accept for Index.uid.
        if (id.length() == 28 || id.length() == 32) {
            RequestThread requestThread = new RequestThread(2, 1406, id);
            requestThread.start();
            lastLoadTime = System.currentTimeMillis();
            // Arms PollThread's 10 s timeout, which posts 4 if neither 4 nor 5 arrives first.
            loadingState = 1;
            loadingDialog = App.getInstance().showProgressDialog(this, loadingDialog, "正在加载~~<（￣▽￣）>");
        } else {
            App.getInstance().showToast(this, "用户信息有误，跳转失败");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                back(null);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Background loop that runs until running is false, one pass about every 100 ms.
     */
    class PollThread extends Thread {
        @Override
        public void run() {
            int count = 0;
            while (running) {
                long now = System.currentTimeMillis();
                if (Index.loginbj == 2 && Index.uid.length() > 0) {
                    try {
                        if (editText != null) {
                            String text = editText.getText().toString();
                            // Fires only when the text ends in '@' and its length differs from the
                            // last trigger. Empty text makes substring throw, and the catch
                            // absorbs it so the loop continues.
                            if (text.substring(text.length() - 1).equals("@") && text.length() != lastAtLength) {
                                lastAtLength = text.length();
                                Message message = new Message();
                                message.what = 67;
                                handler.sendMessage(message);
                            }
                        }
                    } catch (Throwable ex) {

                    }
                }
                // Checks run in this order on each tick: more than 30 s since lastActionTime posts
                // 21, otherwise a nonzero state with loginbj 2 posts 88, state 2 with loginbj 0
                // posts 20, and state 1 with loginbj 1 moves to 2.
                if (pollState > 0 && now - lastActionTime > 30000) {
                    pollState = 0;
                    Message message = new Message();
                    message.what = 21;
                    handler.sendMessage(message);
                }
                if (pollState > 0 && Index.loginbj == 2) {
                    pollState = 0;
                    Message message = new Message();
                    message.what = 88;
                    handler.sendMessage(message);
                }
                if (pollState == 2 && Index.loginbj == 0) {
                    pollState = 0;
                    Message message = new Message();
                    message.what = 20;
                    handler.sendMessage(message);
                }
                if (pollState == 1 && Index.loginbj == 1) {
                    pollState = 2;
                }
                // A lookup still pending after 10 s is reported as failed (4) and disarmed, so it
                // fires once.
                if (loadingState == 1 && (now - lastLoadTime) >= 10000) {
                    Message message = new Message();
                    message.what = 4;
                    handler.sendMessage(message);
                    loadingState = 0;
                }
                // A send still pending after 10 s is reported as failed (6); because sendingState
                // returns to 0, sent accepts a new attempt.
                if (sendingState == 1 && (now - lastSendTime) >= 10000) {
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                    sendingState = 0;
                }
                // The 100 ms sleep means each timeout fires at most about one tick after its 10 s
                // mark.
                App.getInstance().sleep(100);
                count += 1;
                if (count > 10000) {
                    count = 0;
                }
            }
        }
    }

    /**
     * Hides the empty-state image and drops the reply target. The default hint comes back only
     * when the input is empty, so a draft the user has typed is kept.
     */
    public void resetAndReload() {
        blank.setVisibility(View.GONE);
        blank.setImageBitmap(null);
        replyFloor = -1;
        if (editText.getText().toString().equals("")) {
            editText.setHint("有什么想说的吗？");
        }
        loadComments();
    }

    public void openUserPage() {
        Intent intent = new Intent(Comment.this, Userpage.class);
        startActivityForResult(intent, 8);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }


    /**
     * The first call builds the adapter, the ViewModel observer and the RecyclerView; later calls
     * reuse them, clear the rows and invalidate the data source. Both paths then resize the list
     * and show the loading dialog.
     */
    public void loadComments() {
        if (pagingViewModel != null && recyclerView != null) {
            // The reset path starts with every position set to -1.
            itemPositions = new int[1000];
            for (int i = 0; i < itemPositions.length; i++) {
                itemPositions[i] = -1;
            }
            ((CommentAdapter) recyclerView.getAdapter()).submitList(EmptyPagedList.getInstance());
            // The activity-scoped provider returns the same ViewModel stored in pagingViewModel.
            ViewModelProviders.of(this).get(PagingViewModelComment.class).invalidate();
            resizeListViews(false);
            loadingView.stopMoving();
            loadingView.setVisibility(View.GONE);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = App.getInstance().showProgressDialog(this, loadingDialog, "正在加载~~<（￣▽￣）>");
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            CommentAdapter mainPageAdapter = new CommentAdapter();
            pagingViewModel = ViewModelProviders.of(this).get(PagingViewModelComment.class);
            // Each new paged list reaches the adapter only while this activity's lifecycle is
            // active.
            pagingViewModel.pagedList.observe(this, mainPageAdapter::submitList);
            recyclerView = this.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            recyclerView.setAdapter(mainPageAdapter);
            resizeListViews(false);
            loadingView.stopMoving();
            loadingView.setVisibility(View.GONE);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = App.getInstance().showProgressDialog(this, loadingDialog, "正在加载~~<（￣▽￣）>");
            recyclerView.setVisibility(View.VISIBLE);
            // The scroll listener is added only on the setup path, so repeated reloads do not
            // stack listeners.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView view, int state) {
                    // Starting a drag hides the soft keyboard tied to the input box.
                    if (state == RecyclerView.SCROLL_STATE_DRAGGING) ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            });
        }
    }

    /**
     * Both buttons are reset to 16 first, so only the checked one ends up at 20.
     */
    public void updateRadioTextSizes() {
        paihangbang.setTextSize(16);
        jingjiari.setTextSize(16);
        if (radioGroup.getCheckedRadioButtonId() == paihangbang.getId()) {
            paihangbang.setTextSize(20);
        } else if (radioGroup.getCheckedRadioButtonId() == jingjiari.getId()) {
            jingjiari.setTextSize(20);
        }
    }

    public void initViews() {
        swipeRefreshLayout = this.findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(() -> resetAndReload());
        ImageButton settingsButton = this.findViewById(R.id.set);
        // The settings button stays visible only on the user's own board in mode 3.
        if (commentMode != 3 || !targetUserId.equals(Index.uid)) {
            settingsButton.setVisibility(View.GONE);
        }
        paihangbang = this.findViewById(R.id.zuixin);
        jingjiari = this.findViewById(R.id.zuizao);
        radioGroup = this.findViewById(R.id.radiobutton);
        // In mode 3, initViews checks a button after this listener is set, so the listener runs
        // while recyclerView is still null; the guard stops a reload before loadComments has built
        // the list.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            selectLatestOnStart = checkedId == paihangbang.getId();
            updateRadioTextSizes();
            if (recyclerView != null) resetAndReload();
        });
        sendButton = this.findViewById(R.id.sent);
        editText = this.findViewById(R.id.edittext);
        ViewGroup.LayoutParams params = editText.getLayoutParams();
        // Leaves 50 dp beside the input for the send button; for example, a 1080 width minus a 150
        // result gives 930.
        params.width = screenWidth - App.getInstance().dpToPx(this, 50);
        params.height = App.getInstance().dpToPx(this, 50);
        editText.setLayoutParams(params);
        editText.setHint("有什么想说的吗？");
        editText.setHintTextColor(0xffb3c1d3);
        editText.setTextColor(0xff36475c);
        loadingView = this.findViewById(R.id.Kawaii_LoadingView);
        loadingView.setVisibility(View.GONE);
        if (commentMode == 3) {
            selectLatestOnStart = true;
            paihangbang.setChecked(true);
            updateRadioTextSizes();
        }
        blank = this.findViewById(R.id.blank);
        params = blank.getLayoutParams();
        // Two thirds of the screen width at a width-to-height ratio of 1.171875; for example, 1080
        // gives 720 by 614.
        params.width = screenWidth * 2 / 3;
        params.height = (int)((float)(params.width)/1.171875F);
        blank.setLayoutParams(params);
        blank.setMaxWidth(params.width);
        blank.setMaxHeight(params.height);
        blank.setVisibility(View.GONE);
    }

    /**
     * Needs a uid of 28 or 32 characters, plus one of: board owner, debugbj, comment author or
     * fengjiweiyuan. Without these no dialog appears; confirming sends 1434.
     */
    public void showDeleteDialog(String targetUserId, String authorId, int index) {
        if ((Index.uid.length() == 28 || Index.uid.length() == 32) && (Index.uid.equals(targetUserId) || Index.debugbj || Index.uid.equals(authorId) || Index.fengjiweiyuan)) {
            new AlertDialog.Builder(this).setTitle("确定删除吗？").setIcon(R.drawable.logosmall).setPositiveButton("确定", (d, w) -> new RequestThread(2, 1434, commentMode, replyTargetId, index).start()).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Its parameters are not used; it opens Login with request code 54, and that result reaches
     * App.resultHandler through onActivityResult.
     */
    public void promptLogin(String message, Context context, Activity activity) {
        Intent intent = new Intent(Comment.this, Login.class);
        startActivityForResult(intent, 54);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Shows the reply hint, focuses the input and raises the keyboard; any keyboard error is
     * ignored.
     */
    public void setReplyTarget(String author, int floor) {
        editText.setHint("回复@" + author + ":");
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(editText, 0);
            }
        } catch (Throwable ex) {
        }
        // The floor is the row's picnum and is sent with the next post unless another action
        // resets it to -1.
        replyFloor = floor;
    }

    /**
     * Checks run in order: signed in, allowed to comment, non-empty, at most 140 characters, not
     * already sending, not blocked by a contest. The first check that fails shows its message and
     * stops the send.
     */
    public void sent(View view) {
        if (Index.loginbj != 2 || Index.uid.equals("")) {
            promptLogin("您尚未登录，请先登录哦", this, this);
            return;
        }
        if (Index.cancomment != 1) {
            App.getInstance().showVerifyPrompt(this);
            return;
        }
        String content = editText.getText().toString();
        if (content.equals("")) {
            App.getInstance().showToast(this, "发送失败！内容不能为空");
            return;
        } else if (content.length() > 140) {
            App.getInstance().showToast(this, "发送失败！不能超过140个字符");
            return;
        }
        if (sendingState > 0) {
            App.getInstance().showToast(this, "已在发送中，请勿重复点击");
            return;
        }
        if (inContest && !targetUserId.equals(Index.uid)) {
            App.getInstance().showToast(this, "该题正处于答题比赛中，请先答题才能发表评论");
            return;
        }
        lastSendTime = System.currentTimeMillis();
        // Set before the thread starts so a second tap in the meantime already hits the duplicate
        // check.
        sendingState = 1;
        RequestThread requestThread = new RequestThread(2, 1425, content);
        requestThread.start();
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Throwable ex) {
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = App.getInstance().showProgressDialog(this, loadingDialog, "正在发送~~<（￣▽￣）>");
    }

    /**
     * The like state is a local marker directory: if it exists, it is deleted and 1424 is sent; if
     * not, it is created and 1423 is sent. Returns 1 for liked and 0 for unliked; the count is
     * redrawn at once, without waiting for the server.
     */
    public int toggleLike(int commenterId, int authorId, int targetId, int likeCount, ImageButton likeButton) {
        replyFloor = -1;
        int result = 0;
        // The path is keyed by commentMode, replyTargetId and the comment's picnum, so each
        // board's likes are kept apart.
        File file = new File(Index.getDataPath() + "/commentz/" + commenterId + "/" + authorId + "/" + targetId);
        if (file.exists()) {
            App.getInstance().deleteRecursively(file);
            result = 0;
            drawLikeCount(commenterId, authorId, targetId, likeCount - 1, likeButton);
            RequestThread requestThread = new RequestThread(2, 1424, commenterId, authorId, targetId);
            requestThread.start();
        } else {
            file.mkdirs();
            result = 1;
            drawLikeCount(commenterId, authorId, targetId, likeCount + 1, likeButton);
            RequestThread requestThread = new RequestThread(2, 1423, commenterId, authorId, targetId);
            requestThread.start();
        }
        return result;
    }

    /**
     * Chooses the liked or plain icon from the marker directory and paints the count onto a
     * mutable copy. A negative count is drawn as 0.
     */
    public void drawLikeCount(int commenterId, int authorId, int targetId, int likeCount, ImageButton likeButton) {
        File file = new File(Index.getDataPath() + "/commentz/" + commenterId + "/" + authorId + "/" + targetId);
        Bitmap bmp = null;
        if (file.exists()) {
            try (InputStream in = getResources().openRawResource(R.drawable.zan2j)) {
                bmp = BitmapFactory.decodeStream(in);
            } catch (IOException ex) {
            }
        } else {
            try (InputStream in = getResources().openRawResource(R.drawable.zan2)) {
                bmp = BitmapFactory.decodeStream(in);
            } catch (IOException ex) {
            }
        }
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        Paint textPaint = new Paint();
        textPaint.setAlpha(255);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        if (likeCount < 0) {
            likeCount = 0;
        }
        Bitmap bmp2 = null;
        // From 10000 up, the count is shortened to one decimal place and truncated: 12345 gives
        // 12345/10000 = 1 and (12345/1000)%10 = 2, drawn as "1.2w".
        if (likeCount < 10000) {
            bmp2 = App.getInstance().textToBitmap("" + likeCount, 0xffb3c1d3, 0);
        } else {
            int value1 = likeCount / 10000;
            int value2 = (likeCount/1000) % 10;
            bmp2 = App.getInstance().textToBitmap("" + value1 + "." + value2 + "w", 0xffb3c1d3, 0);
        }
        // fit the count into a 55px high box, at most 110px wide
        int imgDestHeight = 55;
        // Scales the text image to 55 px high; if that is 110 px wide or more, it is capped at 110
        // and the height is scaled down. For example, 200x50 gives 220 wide, so it becomes 110x27,
        // while 40x50 gives 44x55.
        int imgDestWidth = bmp2.getWidth() * imgDestHeight / bmp2.getHeight();
        if (imgDestWidth >= 110) {
            imgDestHeight = bmp2.getHeight() * 110 / bmp2.getWidth();
            imgDestWidth = 110;
        }
        // The text is centred on x 120 but never starts left of 70; a 110-wide image would start
        // at 65, so it starts at 70.
        int x = 70;
        int x2 = 120 - imgDestWidth / 2;
        if (x2 < x) {
            x2 = x;
        }
        // The target box is centred on y 34; the 110x27 case draws from (70,21) to (180,47).
        canvas.drawBitmap(bmp2, new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()), new Rect(x2, 34 - imgDestHeight / 2, x2 + imgDestWidth, 34 + imgDestHeight / 2), textPaint);
        // Only the temporary text bitmap is recycled; the icon bitmap stays in use by the button.
        if (bmp2.isRecycled() == false) {
            bmp2.recycle();
        }
        likeButton.setImageBitmap(bmp);
    }

    /**
     * The only item opens the open/close dialog for the board.
     */
    public void set(View view) {
        final String items[] = {
                "留言板开放/关闭"
        };
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("设置").setIcon(R.drawable.logosmall).setItems(items, (d, w) -> showBoardSettingsDialog());
        listDialog.setNegativeButton("取消", null).show();
    }

    /**
     * Posted through the handler, so it can be called from any thread; 824 stops the refresh
     * spinner and hides the empty-state image.
     */
    public void notifyCommentsChanged() {
        Message message = new Message();
        message.what = 824;
        handler.sendMessage(message);
    }

    /**
     * Like notifyCommentsChanged, but 823 shows the empty-state image with the logo.
     */
    public void notifyCommentsReset() {
        Message message = new Message();
        message.what = 823;
        handler.sendMessage(message);
    }

    /**
     * Posted so the scroll runs after any pending layout; the offset is truncated to whole pixels.
     */
    public void scrollToOffset(float offset) {
        recyclerView.post(() -> recyclerView.scrollBy(0, (int) offset));
    }

    /**
     * Only the board owner with a 28- or 32-character uid gets a dialog; pinned rows are offered
     * unpin (flag 0) and others pin (flag 1).
     */
    public void showPinDialog(boolean pinned, String targetUserId, String authorId, int index) {
        if (Index.uid.length() == 28 || Index.uid.length() == 32) {
            if (Index.uid.equals(targetUserId)) {
                AlertDialog.Builder unpinDialog = new AlertDialog.Builder(this).setTitle("确定取消置顶吗？").setIcon(R.drawable.logosmall).setPositiveButton("确定", (d, w) -> new RequestThread(2, 1756, commentMode, replyTargetId, index, 0).start()).setNegativeButton("取消", null);
                AlertDialog.Builder pinDialog = new AlertDialog.Builder(this).setTitle("确定置顶吗？").setIcon(R.drawable.logosmall).setPositiveButton("确定", (d, w) -> new RequestThread(2, 1756, commentMode, replyTargetId, index, 1).start()).setNegativeButton("取消", null);
                if (pinned) {
                    unpinDialog.show();
                } else {
                    pinDialog.show();
                }
            }
        }
    }

    /**
     * Request code 48 is the mention picker opened by message 67; its choice is read from UserList
     * statics when message 168 is handled. Every result is also passed to App.resultHandler when
     * one is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 48) {
            Message message = new Message();
            message.what = 168;
            handler.sendMessage(message);
        }
        if (App.getInstance().resultHandler != null) {
            App.getInstance().resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    class BoardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message except 67 first dismisses the progress dialog, so a mention popup does
            // not close a pending load or send dialog.
            if (msg.what != 67 && loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
            if (msg.what == 5) {
                loadingState = 0;
                openUserPage();
            } else if (msg.what == 4) {
                loadingState = 0;
                App.getInstance().showToast(Comment.this, "加载失败，请检查网络");
            } else if (msg.what == 7) {
                sendingState = 0;
                editText.setText("");
                mentionList.clear();
                App.getInstance().showToast(Comment.this, "发送成功");
                resetAndReload();
            } else if (msg.what == 6) {
                sendingState = 0;
                App.getInstance().showToast(Comment.this, "操作失败，请稍后再试");
            } else if (msg.what == 10 || msg.what == 12 || msg.what == 845) {
                resetAndReload();
            } else if (msg.what == 842 || msg.what == 843) {
                // 843 means open and 842 means closed, matching the value sent with 1906.
                App.boardOpen = msg.what == 843;
                App.getInstance().showToast(Comment.this, App.boardOpen ? "留言板已开放" : "留言板已关闭");
            } else if (msg.what == 844) {
                App.getInstance().showToast(Comment.this, "设置失败");
            } else if (msg.what == 846) {
                App.getInstance().showToast(Comment.this, "该用户已关闭留言板");
                back(null);
            } else if (msg.what == 67) {
                // Opens the user picker for the signed-in uid in mode 1; its result comes back as
                // request code 48.
                startActivityForResult(new Intent(Comment.this, UserList.class).putExtra("uid", Index.uid).putExtra("mode", 1), 48);
            } else if (msg.what == 168 && UserList.selectedName.length() > 0) {
                editText.append(UserList.selectedName + " ");
                mentionList.add(UserList.selectedUid);
                UserList.selectedName = "";
            } else if (msg.what == 823 || msg.what == 824) {
                swipeRefreshLayout.setRefreshing(false);
                blank.setImageResource(R.drawable.logosmall);
                blank.setVisibility(msg.what == 823 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The board's comments: writer, text, time, likes; tapping the writer opens them, the row replies to it. */
    public class CommentAdapter extends androidx.paging.PagedListAdapter<com.ixtezo.structure.SimpleItem, RecyclerView.ViewHolder> {
        /**
         * Rows are the same comment when picnum matches, and are redrawn when the like count or
         * pin state changes.
         */
        CommentAdapter() {
            super(new androidx.recyclerview.widget.DiffUtil.ItemCallback<com.ixtezo.structure.SimpleItem>() {
                public boolean areItemsTheSame(com.ixtezo.structure.SimpleItem a, com.ixtezo.structure.SimpleItem b) { return a.picnum == b.picnum; }
                public boolean areContentsTheSame(com.ixtezo.structure.SimpleItem a, com.ixtezo.structure.SimpleItem b) { return a.dznum == b.dznum && a.top == b.top; }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            com.ixtezo.structure.SimpleItem item = getItem(position);
            View v = holder.itemView;
            // A null item is a paging placeholder; its row keeps whatever the view was last bound
            // to.
            if (item == null) return;
            ((android.widget.TextView) v.findViewById(R.id.comment_item_userName)).setText(item.name);
            ((android.widget.TextView) v.findViewById(R.id.comment_item_content)).setText(item.text);
            ((android.widget.TextView) v.findViewById(R.id.comment_item_floor)).setText(item.top ? "置顶" : "");
            ((android.widget.TextView) v.findViewById(R.id.comment_item_date)).setText(new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new java.util.Date(item.timemm)));
            // The link box appears only when the comment carries a positive linknumber.
            v.findViewById(R.id.linkbox).setVisibility(item.linknumber > 0 ? View.VISIBLE : View.GONE);
            ((android.widget.TextView) v.findViewById(R.id.linkname)).setText(item.linkname);
            ((android.widget.TextView) v.findViewById(R.id.linkcontent)).setText(item.linkcontent);
            v.findViewById(R.id.vip).setVisibility(item.vip ? View.VISIBLE : View.GONE);
            ImageButton tx = v.findViewById(R.id.tx);
            tx.setImageBitmap(item.tx);
            // Tapping the avatar starts the user lookup, which is debounced and checks the id
            // length.
            tx.setOnClickListener(b -> jumpToUser(item.uid));
            ImageButton zan = v.findViewById(R.id.comment_item_zan);
            // Uses the same commentMode, replyTargetId and picnum keys as toggleLike, so the icon
            // matches the local marker.
            drawLikeCount(commentMode, replyTargetId, item.picnum, item.dznum, zan);
            // toggleLike returns 1 or 0, so the count changes by +1 or -1; for example, 5 likes
            // with no marker becomes 6.
            zan.setOnClickListener(b -> item.dznum += toggleLike(commentMode, replyTargetId, item.picnum, item.dznum, zan) * 2 - 1);
            // Delete and pin open their dialogs only when the permission checks in those methods
            // pass; otherwise a tap does nothing.
            v.findViewById(R.id.delete).setOnClickListener(b -> showDeleteDialog(targetUserId, item.uid, item.picnum));
            v.findViewById(R.id.top).setOnClickListener(b -> showPinDialog(item.top, targetUserId, item.uid, item.picnum));
            // Tapping the reply area targets this comment, with its picnum as the reply floor.
            v.findViewById(R.id.huifu_click_place).setOnClickListener(b -> setReplyTarget(item.name, item.picnum));
        }
    }
}
