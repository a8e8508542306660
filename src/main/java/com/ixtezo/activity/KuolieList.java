/*
 * Shows a swipe-to-refresh, paged list of users under four tabs and lets the signed-in user act on
 * them: open a profile, play a voice signature, send a friend request or an apprentice invitation,
 * and place, top, edit or end their own listing. Network work runs on background threads.
 * RequestThread speaks a binary protocol over a socket, NewUserFetcher reads JSON over HTTP, and
 * both report back only by posting integer codes to the handler on the main thread. A list load
 * replaces the shared uidList and checkedFlags pair under the activity's lock, and the handler
 * then calls loadList, which restarts the paged view model. PollThread runs beside the activity
 * while running is true and turns stale pending states and timed-out requests into handler codes.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.structure.SimpleItem;
import androidx.lifecycle.ViewModelProviders;
import com.ixtezo.pagingviewmodel.PagingViewModelKuolieList;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;

@SuppressLint("ResourceType")
public class KuolieList extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance: onCreate sets it true and onDestroy sets it
     * false.
     */
    public static boolean alive = false;
    /**
     * The activity most recently created. onCreate sets it and onDestroy sets it back to null, so
     * getInstance returns null when no screen is alive.
     */
    public static KuolieList instance = null;
    public RecyclerView recyclerView;
    public Kawaii_LoadingView loadingView; //加载动画
    public SwipeRefreshLayout swipeRefreshLayout;
    public RadioGroup tabRadioGroup;
    /**
     * Four entries, one per tab: index i belongs to tab i + 1. initViews fills them.
     */
    public RadioButton[] tabRadioButtons = new RadioButton[4];
    /**
     * Unread badges in the same tab order as tabRadioButtons. They are hidden at the end of
     * initViews.
     */
    public ImageButton[] unreadIcons = new ImageButton[4];
    public TextView tutorialText;
    public ImageButton plusButton;
    public ImageButton blankButton;
    /**
     * Frames around the tab buttons, in the same tab order; initViews resizes them to the tab
     * button size.
     */
    public FrameLayout[] tabRadioFrames = new FrameLayout[4];
    /**
     * Loop condition of PollThread. onCreate sets it before starting the thread and onDestroy
     * clears it, so the thread ends within one 50 ms sleep after destruction.
     */
    public boolean running = false;
    /**
     * One shared loading dialog. Each place that shows it first dismisses any open one, and
     * handleMessage dismisses it on every code except 823 and 824.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Stays null until the first loadList call. A non-null value is how loadList knows that the
     * adapter, observer and layout manager already exist.
     */
    public PagingViewModelKuolieList pagingViewModel;

    /**
     * Copied from App in onCreate before initViews, which needs it for the tab and placeholder
     * widths.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Set back to 0 by setTab, reloadTab, and by PollThread once 30 s have passed since
     * lastRetryTime.
     */
    public int retryCount = 0;
    public long lastActionTime = 0;
    /**
     * State machine driven by PollThread. 1 waits for Index.loginbj to become 1, then moves to 2.
     * 2 drops to 0 with code 20 when loginbj returns to 0. Any non-zero state drops to 0 with code
     * 88 when loginbj is 2, or with code 21 once 30 s have passed since lastActionTime.
     */
    public int pendingState = 0;
    /**
     * Set to 1 by onUserClick. It is cleared by the handler on codes 243, 244 and 10, or by
     * PollThread 12 s after pendingRequestTime, which also posts 10.
     */
    public int pendingRequest = 0;
    public long pendingRequestTime = System.currentTimeMillis();

    public long lastRetryTime = System.currentTimeMillis();
    public int tabType = 1;//1=好友，2=师傅，3=徒弟，4=萌新

    /**
     * Parallel to checkedFlags: checkedFlags[i] belongs to uidList[i]. Writers never edit the
     * arrays in place. They build new arrays and swap both inside synchronized (KuolieList.this),
     * so code holding that monitor always sees a matching pair. For example, a 1872 reply with
     * length 2 installs two arrays of length 2.
     */
    public String[] uidList = new String[1000];
    public boolean[] checkedFlags = new boolean[1000];

    /**
     * Tag of the clip last loaded into mediaPlayer. "test" is the value it holds after a second
     * tap on the same tag stopped playback, and playAudio compares tags against it to turn that
     * second tap into a stop.
     */
    public String currentAudio = "test";
    public MediaPlayer mediaPlayer;
    /**
     * Shared debounce for onAudioClick and onUserClick. A tap on either one within 1000 ms of the
     * last accepted tap on either is dropped. Math.abs also drops a tap if the clock moved back by
     * less than a second.
     */
    public long lastAudioPlayTime = 0;

    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the main thread, and every branch may touch views. Background threads communicate
     * with the screen only by posting codes here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every code except the two refresh-state codes ends the loading dialog. A request
            // path that posts nothing therefore leaves the dialog up until a later message, a
            // pause or a reload.
            if (msg.what != 823 && msg.what != 824 && progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            // Posted by the 1406 path when App.viewUser returned 21.
            if (msg.what == 243) {
                pendingRequest = 0;
                openUserPage();
            } else if (msg.what == 244 || msg.what == 10) {
                pendingRequest = 0;
                App.getInstance().showToast(KuolieList.this, "加载失败，请检查网络");
            } else if (msg.what == 825) {
                loadList(false);
            } else if (msg.what == 826) {
                synchronized (KuolieList.this) {
                    uidList = new String[0];
                    checkedFlags = new boolean[0];
                }
                loadList(false);
            } else if (msg.what == 761 || msg.what == 745) {
                App.getInstance().showToast(KuolieList.this, msg.what == 761 ? "好友申请已发送" : "收徒帖已发送");
            } else if (msg.what == 762 || msg.what == 772 || msg.what == 774 || msg.what == 776) {
                App.getInstance().showToast(KuolieList.this, "操作失败");
            } else if (msg.what == 746) {
                // For a failed 1918, obj carries the server's own text when the reply status was
                // 2. Any other status falls back to the generic failure text.
                App.getInstance().showToast(KuolieList.this, msg.obj != null ? (String) msg.obj : "发送失败");
            } else if (msg.what == 771 || msg.what == 773 || msg.what == 775) {
                // Bit arg1 - 1 of Index.listingFlags marks a live listing of kind arg1. A 775
                // (text set) sets it, a 771 (listing ended) clears it, and a 773 (topped) leaves
                // it as it is. Worked example: kind 3 gives 1 << 2 = 4, the bit
                // showSubscribeDialog reads with (listingFlags / 4) % 2.
                if (msg.what == 775) Index.listingFlags |= 1 << (msg.arg1 - 1);
                if (msg.what == 771) Index.listingFlags &= ~(1 << (msg.arg1 - 1));
                App.getInstance().showToast(KuolieList.this, "操作成功");
                // Reloads the current tab so the list reflects the change.
                reloadTab();
            } else if (msg.what == 823 || msg.what == 824) {
                // Ends the swipe spinner. 823, from sendRefreshMessage, shows the logo
                // placeholder, and 824, from sendUpdateMessage, hides it.
                swipeRefreshLayout.setRefreshing(false);
                blankButton.setImageResource(R.drawable.logosmall);
                blankButton.setVisibility(msg.what == 823 ? View.VISIBLE : View.GONE);
            }
        }
    };

    /** The listing menu: 0 top, 1 change the text, 2 end the listing. */
    void listingAction(int which, AlertDialog.Builder top, int kind) {
        // which is the index chosen in the three-entry menu, so any index other than 0 or 1 ends
        // the listing. top is the confirmation built by the caller, and choosing 0 only shows it.
        if (which == 0) {
            top.show();
        } else if (which == 1) {
            // Editing the text sends the same 1752 command that creates a listing, with the kind
            // and the new text. Success posts 775, which sets the kind's bit again and reloads.
            EditText text = new EditText(this);
            new AlertDialog.Builder(this).setTitle("请输入修改后的请求语").setView(text)
                    .setPositiveButton("确定", (d, w) -> new RequestThread(2, 1752, kind, text.getText().toString()).start()).setNegativeButton("取消", null).show();
        } else {
            // Ending sends 1745 with the kind and 0 as the second parameter. Success posts 771,
            // which clears the kind's bit.
            new AlertDialog.Builder(this).setTitle("警告").setMessage("结束展示表示将放弃这次展示机会，确认要这样操作吗？").setIcon(R.drawable.logosmall)
                    .setPositiveButton("是的", (d, w) -> new RequestThread(2, 1745, kind, 0).start()).setNegativeButton("不是", null).show();
        }
    }

    /** One listed user a row: picture (opens them), name, request text, voice signature, and the tab's request button. */
    class KuolieAdapter extends androidx.paging.PagedListAdapter<SimpleItem, RecyclerView.ViewHolder> {
        /**
         * The diff counts two rows as the same user when their uid strings are equal, and as
         * unchanged while their text is equal.
         */
        KuolieAdapter() {
            super(new androidx.recyclerview.widget.DiffUtil.ItemCallback<SimpleItem>() {
                public boolean areItemsTheSame(SimpleItem a, SimpleItem b) { return a.uid.equals(b.uid); }
                public boolean areContentsTheSame(SimpleItem a, SimpleItem b) { return a.text.equals(b.text); }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // An anonymous holder that caches nothing, so each bind looks its views up by id.
            return new RecyclerView.ViewHolder(android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kuolielist_paging, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A paged list can yield null for a position whose data is not loaded yet. The early
            // return below then leaves the row untouched.
            SimpleItem item = getItem(position);
            View v = holder.itemView;
            if (item == null) return;
            ((TextView) v.findViewById(R.id.name)).setText(item.name);
            ((TextView) v.findViewById(R.id.qianming)).setText(item.text);
            ((ImageButton) v.findViewById(R.id.gender)).setImageResource(item.info == 1 ? R.drawable.male : R.drawable.female);
            // The VIP badge follows item.vip. The audio button appears only when valid is
            // positive.
            v.findViewById(R.id.vip).setVisibility(item.vip ? View.VISIBLE : View.GONE);
            v.findViewById(R.id.audio).setVisibility(item.valid > 0 ? View.VISIBLE : View.GONE);
            // The request button shows only on tabs 1 and 2, the only tabs onAddClick acts on.
            v.findViewById(R.id.favor).setVisibility(tabType <= 2 ? View.VISIBLE : View.GONE);
            ((ImageButton) v.findViewById(R.id.tx)).setImageBitmap(item.tx);
            // Each lambda captures this item's uid, and rebinding a recycled row replaces the old
            // listeners. The empty second argument goes into the action parameter.
            v.findViewById(R.id.tx).setOnClickListener(b -> onUserClick(item.uid, ""));
            v.findViewById(R.id.audio).setOnClickListener(b -> onAudioClick(item.uid, ""));
            v.findViewById(R.id.favor).setOnClickListener(b -> onAddClick(item.uid, ""));
        }
    }

    /**
     * Static accessor. It returns null after onDestroy, because onDestroy sets the field to null.
     */
    public static RecyclerView getRecyclerView(KuolieList list) {
        return list.recyclerView;
    }

    /**
     * Returns null before the first onCreate and after onDestroy.
     */
    public static KuolieList getInstance() {
        return instance;
    }

    /*
    socket请求线程
     */
    public class RequestThread extends Thread {
        /**
         * Only copied from one retry to the next. None of the command branches below writes it.
         */
        public Bitmap bitmap;
        /**
         * Only mode 2 sends a command after the handshake. Every caller here passes 2.
         */
        public int mode = 1;
        /**
         * Chooses the branch in run and is written to the server right after Index.id.
         */
        public int command = 0;
        /**
         * Kind or tab number for the commands that send one int. 1745 also sends param2.
         */
        public int param = 0;
        public int param2 = 0;
        public int extra = 0;
        public int extra2 = 0;
        /**
         * Target user id. For 1752 this slot carries the listing's request text instead, because
         * the four-argument constructor is used with the typed text.
         */
        public String userId = "";
        /**
         * Extra text. Only 1565 sends it, as the greeting chosen by the user.
         */
        public String extraText = "";
        public String text = "";
        public int retries = 0;//重试次数

        /**
         * Full copy constructor, used only for reconnect attempts. Copying every field means the
         * retry sends exactly the same request, with the attempt count raised by one.
         */
        public RequestThread(int md, int cmd, int prm, int prm2, int ex, int ex2, String usid, String extext, String txt, Bitmap bmp, int count) {
            mode = md;
            command = cmd;
            param = prm;
            param2 = prm2;
            extra = ex;
            extra2 = ex2;
            userId = usid;
            extraText = extext;
            text = txt;
            bitmap = bmp;
            retries = count;
        }

        public RequestThread(int md, int cmd, int prm) {
            mode = md;
            command = cmd;
            param = prm;
        }

        public RequestThread(int md, int cmd, int prm, String usid) {
            mode = md;
            command = cmd;
            param = prm;
            userId = usid;
        }

        public RequestThread(int md, int cmd, int prm, int prm2) {
            mode = md;
            command = cmd;
            param = prm;
            param2 = prm2;
        }

        public RequestThread(int md, int cmd, String usid) {
            mode = md;
            command = cmd;
            userId = usid;
        }

        public RequestThread(int md, int cmd) {
            mode = md;
            command = cmd;
        }

        public RequestThread(int md, int cmd, String usid, String extext) {
            mode = md;
            command = cmd;
            userId = usid;
            extraText = extext;
        }

        @Override
        public void run() {
            // 1406 never opens a socket. App.viewUser does the work, only a result of 21 counts as
            // success, and any other value posts 244.
            if (command == 1406) {
                int result = App.getInstance().viewUser(userId);
                if (result == 21) {
                    Message message = new Message();
                    message.what = 243;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 244;
                    handler.sendMessage(message);
                }
                return;
            }
            // Each attempt owns a fresh socket. A failed attempt closes its own socket before
            // handing the request to a new thread.
            Socket socket = new Socket();
            try {
                DataInputStream input = null;
                DataOutputStream output = null;
                //连接
                try {
                    // The connect timeout grows with the attempt: retries 0 to 4 give 500, 1000,
                    // 1500, 2000 and 2500 ms, and attempt 5 gets 8000 ms. The worst case is six
                    // attempts and 15.5 s of connect waiting.
                    if (retries < 5) {
                        //每次重连超时时间增加500ms
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + retries * 500);
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable e) {
                    // After the sixth failure the code falls through. Asking an unconnected socket
                    // for its streams throws, so the inner catch below handles it.
                    if (retries < 5) {//重连
                        RequestThread requestThread = new RequestThread(mode, command, param, param2, extra, extra2, userId, extraText, text, bitmap, retries + 1);
                        requestThread.start();
                        socket.close();
                        return;
                    }
                }
                try {
                    output = new DataOutputStream(socket.getOutputStream());
                    input = new DataInputStream(socket.getInputStream());
                    // The handshake must come before any command bytes. mode is passed to it
                    // unchanged.
                    App.getInstance().handshake(socket, input, output, mode);
                    if (mode == 2) {
                        // Request header: Index.id, then the command. Command-specific fields
                        // follow. Each reply starts with an int status, and 21 is the success
                        // value every branch here checks.
                        output.writeInt(Index.id);
                        output.writeInt(command);//指定命令功能
                        // Friend request: the caller's uid, the target uid, then the greeting
                        // text. Failure passes the status on in arg1.
                        if (command == 1565) {
                            output.writeUTF(Index.uid);
                            output.writeUTF(userId);
                            output.writeUTF(extraText);
                            int sign = input.readInt();
                            if (sign == 21) {
                                Message message = new Message();
                                message.what = 761;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 762;
                                message.arg1 = sign;
                                handler.sendMessage(message);
                            }
                        } else if (command == 1918) {
                            output.writeUTF(Index.uid);
                            output.writeUTF(userId);
                            int sign = input.readInt();
                            if (sign == 21) {
                                Message message = new Message();
                                message.what = 745;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 746;
                                message.arg1 = sign;
                                if (sign == 2) {
                                    message.obj = input.readUTF();
                                }
                                handler.sendMessage(message);
                            }
                        } else if (command == 1632) {
                            output.writeUTF(Index.uid);
                            output.writeUTF(userId);
                            int sign = input.readInt();
                            if (sign == 21) {
                                Message message = new Message();
                                message.what = 743;
                                handler.sendMessage(message);
                            } else if (sign == 1) {
                                Message message = new Message();
                                message.what = 744;
                                message.arg1 = 1;
                                handler.sendMessage(message);
                            } else if (sign == 2) {
                                Message message = new Message();
                                message.what = 744;
                                message.arg1 = 2;
                                handler.sendMessage(message);
                            } else if (sign == 3) {
                                Message message = new Message();
                                message.what = 744;
                                message.arg1 = 3;
                                handler.sendMessage(message);
                            } else if (sign == 4) {
                                Message message = new Message();
                                message.what = 744;
                                message.arg1 = 4;
                                handler.sendMessage(message);
                            } else if (sign == 5) {
                                Message message = new Message();
                                message.what = 744;
                                message.arg1 = 5;
                                handler.sendMessage(message);
                            } else if (sign == 6) {
                                String revcontent = input.readUTF();
                                Bundle data = new Bundle();
                                data.putString("rev", revcontent);
                                Message message = new Message();
                                message.what = 744;
                                message.arg1 = 6;
                                message.setData(data);
                                handler.sendMessage(message);
                            } else if (sign == 7) {
                                Message message = new Message();
                                message.what = 744;
                                message.arg1 = 7;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 744;
                                message.arg1 = 8;
                                handler.sendMessage(message);
                            }
                        } else if (command == 1745) {
                            output.writeUTF(Index.uid);
                            output.writeInt(param);
                            output.writeInt(param2);
                            int sign = input.readInt();
                            if (sign == 21) {
                                Message message = new Message();
                                message.what = 771;
                                message.arg1 = param;
                                handler.sendMessage(message);

                            } else {
                                Message message = new Message();
                                message.what = 772;
                                handler.sendMessage(message);
                            }
                        } else if (command == 1751) {
                            output.writeUTF(Index.uid);
                            output.writeInt(param);
                            int sign = input.readInt();
                            if (sign == 21) {
                                Message message = new Message();
                                message.what = 773;
                                message.arg1 = param;
                                handler.sendMessage(message);

                            } else {
                                Message message = new Message();
                                message.what = 774;
                                handler.sendMessage(message);
                            }
                        } else if (command == 1752) {
                            output.writeUTF(Index.uid);
                            output.writeUTF(userId);
                            output.writeInt(param);
                            int sign = input.readInt();
                            if (sign == 21) {
                                Message message = new Message();
                                message.what = 775;
                                message.arg1 = param;
                                handler.sendMessage(message);

                            } else {
                                Message message = new Message();
                                message.what = 776;
                                handler.sendMessage(message);
                            }
                        } else if (command == 1630 || command == 1691 || command == 1734) {
                            output.writeUTF(Index.uid);
                            output.writeUTF(userId);
                            int sign = input.readInt();
                            if (sign == 21) {
                                Message message = new Message();
                                message.what = 737;
                                handler.sendMessage(message);
                            } else if (sign == 22) {
                                Message message = new Message();
                                message.what = 739;
                                handler.sendMessage(message);
                            } else if (sign == 24) {
                                Message message = new Message();
                                message.what = 740;
                                handler.sendMessage(message);
                            } else if (sign == 25) {
                                Message message = new Message();
                                message.what = 741;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 738;
                                handler.sendMessage(message);
                            }
                        } else {
                            if (command == 1406) {
                                int result = App.getInstance().viewUser(userId);
                                if (result == 21) {
                                    Message message = new Message();
                                    message.what = 243;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 244;
                                    handler.sendMessage(message);
                                }
                            } else if (command == 1867) {
                                // Reads a count followed by that many int ids and creates a folder
                                // under the root path's hlk directory for each id above 100.
                                // Worked example: count 2 with ids 50 and 205 creates only the
                                // folder for 205.
                                output.writeUTF(Index.uid);
                                int count = input.readInt();
                                for (int i = 0; i < count; i += 1) {
                                    int uid = input.readInt();
                                    if (uid > 100) {
                                        File cacheFolder = new File(Index.getRootPath() + "//hlk/" + uid);
                                        if (!cacheFolder.exists()) {
                                            cacheFolder.mkdirs();
                                        }
                                    }
                                }
                            } else if (command == 1872) {//请求列表
                                // A list request sends only the tab number after the header. The
                                // reply is a length followed by that many pairs of a UTF uid and
                                // an int, where a positive int marks the entry as checked. A
                                // length of 0 or below posts 826.
                                output.writeInt(param);
                                int len = input.readInt();
                                if (len > 0) {
                                    String[] uids = new String[len];
                                    boolean[] flags = new boolean[len];
                                    for (int i = 0; i < uids.length; i += 1) {
                                        uids[i] = input.readUTF();
                                        int checked = input.readInt();
                                        if (checked > 0)
                                            flags[i] = true;
                                        else flags[i] = false;
                                    }
                                    // Both arrays are swapped together under the activity's
                                    // monitor, matching the lock handleMessage and NewUserFetcher
                                    // use.
                                    synchronized (KuolieList.this) {
                                        uidList = uids;
                                        checkedFlags = flags;
                                    }
                                    Message message = new Message();
                                    message.what = 825;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 826;
                                    handler.sendMessage(message);
                                }
                            } else if (command == 1649) {
                                // Sends the caller's uid and param, and reads no reply.
                                output.writeUTF(Index.uid);
                                output.writeInt(param);
                            }
                        }
                        // Reached only when the branch finished without throwing. The socket is
                        // then closed.
                        output.flush();
                    }
                    socket.close();
                } catch (Throwable e) {
                    // On a stream or protocol error, only a list request reports failure. Every
                    // other command ends without posting a code.
                    if (command == 1872) handler.sendEmptyMessage(244);
                    try {
                        socket.close();
                    } catch (Throwable closex) {
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    /*
    定时检查各种超时状态
     */
    class PollThread extends Thread {
        public PollThread() {

        }

        @Override
        public void run() {
            // Checks every 50 ms while running is true. Each expiry clears its own state before
            // posting, so each timeout is reported once.
            while (running) {
                long timerNow = System.currentTimeMillis();
                // Once 30 s have passed since lastRetryTime, a positive retry count resets to 0
                // and code 3 is posted.
                if (retryCount > 0 && timerNow - lastRetryTime > 30000) {//30秒后重置
                    retryCount = 0;
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
                if (pendingState > 0 && timerNow - lastActionTime > 30000) {
                    pendingState = 0;
                    Message message = new Message();
                    message.what = 21;
                    handler.sendMessage(message);
                }
                // This check runs before the 1-to-2 step below, so a state that moves to 2 in one
                // pass is tested against loginbj again on the next pass, 50 ms later.
                if (pendingState > 0 && Index.loginbj == 2) {
                    pendingState = 0;
                    Message message = new Message();
                    message.what = 88;
                    handler.sendMessage(message);
                }
                if (pendingState == 2 && Index.loginbj == 0) {
                    pendingState = 0;
                    Message message = new Message();
                    message.what = 20;
                    handler.sendMessage(message);
                }
                if (pendingState == 1 && Index.loginbj == 1) {
                    pendingState = 2;
                }
                //请求自动超时
                if (pendingRequest > 0 && timerNow - pendingRequestTime > 12000) {
                    pendingRequest = 0;
                    Message message = new Message();
                    message.what = 10;
                    handler.sendMessage(message);
                }
                App.getInstance().sleepMillis(50);
            }
        }
    }

    /**
     * Only posts a code, so any thread may call it. The handler ends the spinner and hides the
     * placeholder.
     */
    public void sendUpdateMessage() {
        Message message = new Message();
        message.what = 824;
        handler.sendMessage(message);
    }

    /**
     * Only posts a code, so any thread may call it. The handler ends the spinner and shows the
     * logo placeholder.
     */
    public void sendRefreshMessage() {
        Message message = new Message();
        message.what = 823;
        handler.sendMessage(message);
    }

    //tab1,2,3,4监听器
    class RadioClickListener implements View.OnClickListener {
        public RadioClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Finds which of the four buttons was tapped and maps index i to tab i + 1. Tapping a
            // radio button leaves it checked, so tapping the current tab again also reloads it.
            int id = v.getId();
            for (int i = 0; i < tabRadioButtons.length; i += 1) {
                if (id == tabRadioButtons[i].getId()) {
                    if (tabRadioButtons[i].isChecked()) {
                        //切换列表
                        setTab(i + 1);
                    }
                }
            }
        }
    }

    public void initViews() {
        // A pull-to-refresh reloads the tab currently shown.
        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(() -> reloadTab());

        tutorialText = findViewById(R.id.tutorial);
        tutorialText.setVisibility(View.GONE);

        loadingView = findViewById(R.id.Kawaii_LoadingView);
        loadingView.setVisibility(View.GONE);

        tabRadioGroup = findViewById(R.id.tabradiobutton);

        tabRadioButtons[0] = findViewById(R.id.tabradiobutton1);
        tabRadioButtons[1] = findViewById(R.id.tabradiobutton2);
        tabRadioButtons[2] = findViewById(R.id.tabradiobutton3);
        tabRadioButtons[3] = findViewById(R.id.tabradiobutton4);

        ViewGroup.LayoutParams tabParams = tabRadioButtons[0].getLayoutParams();
        // The four tabs together take four fifths of the width. For example, a width of 1080 gives
        // 216 per tab. The same params object is set on all four buttons.
        tabParams.width = screenWidth / 5;
        tabParams.height = App.getInstance().dip2px(this, 40.0F);
        for (int i = 0; i < tabRadioButtons.length; i += 1) {
            tabRadioButtons[i].setLayoutParams(tabParams);
            tabRadioButtons[i].setMaxWidth(tabParams.width);
            tabRadioButtons[i].setMaxHeight(tabParams.height);
            tabRadioButtons[i].setOnClickListener(new RadioClickListener());
        }

        blankButton = findViewById(R.id.blank);
        ViewGroup.LayoutParams blankParams = blankButton.getLayoutParams();
        // The placeholder is two thirds of the screen wide, with its height derived from the
        // width. For example, a width of 1080 gives 720 by 614, since 720 / 1.171875 = 614.4 and
        // the cast truncates.
        blankParams.width = screenWidth * 2 / 3;
        blankParams.height = (int) (blankParams.width / 1.171875f);
        blankButton.setLayoutParams(blankParams);
        blankButton.setMaxWidth(blankParams.width);
        blankButton.setMaxHeight(blankParams.height);
        blankButton.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);

        tabRadioFrames[0] = findViewById(R.id.radioframe1);
        tabRadioFrames[1] = findViewById(R.id.radioframe2);
        tabRadioFrames[2] = findViewById(R.id.radioframe3);
        tabRadioFrames[3] = findViewById(R.id.radioframe4);
        for (int i = 0; i < tabRadioFrames.length; i += 1) {
            // Each frame takes the tab button's size so the badge frames line up with the buttons.
            ViewGroup.LayoutParams frameParams = tabRadioFrames[i].getLayoutParams();
            frameParams.width = tabParams.width;
            frameParams.height = tabParams.height;
            tabRadioFrames[i].setLayoutParams(frameParams);
        }

        unreadIcons[0] = findViewById(R.id.radioweidu1);
        unreadIcons[1] = findViewById(R.id.radioweidu2);
        unreadIcons[2] = findViewById(R.id.radioweidu3);
        unreadIcons[3] = findViewById(R.id.radioweidu4);
        // Badges are a 12 dp square. The first badge's size is copied to the other three.
        ViewGroup.LayoutParams iconParams = unreadIcons[0].getLayoutParams();
        iconParams.width = App.getInstance().dip2px(this, 12.0F);
        iconParams.height = iconParams.width;
        unreadIcons[0].setLayoutParams(iconParams);
        unreadIcons[0].setMaxWidth(iconParams.width);
        unreadIcons[0].setMaxHeight(iconParams.height);
        for (int i = 1; i < 4; i += 1) {
            ViewGroup.LayoutParams ip = unreadIcons[i].getLayoutParams();
            ip.width = iconParams.width;
            ip.height = iconParams.height;
            unreadIcons[i].setLayoutParams(ip);
            unreadIcons[i].setMaxWidth(ip.width);
            unreadIcons[i].setMaxHeight(ip.height);
        }
        plusButton = findViewById(R.id.plus);

        hideUnreadIcons();
    }

    public void hideUnreadIcons() {
        for (int i = 0; i < 4; i += 1) {
            unreadIcons[i].setVisibility(View.GONE);
        }
    }

    /**
     * The list fills the width and the screen height minus 83 dp, and another 30 dp when
     * showAdmission is true. The refresh layout is given the same size so the two stay aligned.
     */
    public void resizeRecyclerView(boolean showAdmission) {
        ViewGroup.LayoutParams rvParams = recyclerView.getLayoutParams();
        rvParams.width = screenWidth;
        rvParams.height = screenHeight - App.getInstance().dip2px(this, 83.0F);
        if (showAdmission) {
            rvParams.height -= App.getInstance().dip2px(null, 30.0F);
        }
        recyclerView.setLayoutParams(rvParams);

        ViewGroup.LayoutParams swipeParams = swipeRefreshLayout.getLayoutParams();
        swipeParams.width = rvParams.width;
        swipeParams.height = rvParams.height;
        swipeRefreshLayout.setLayoutParams(swipeParams);
    }

    /**
     * Also reached from onKeyDown for the back key, and plays the reverse zoom transition.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Clears the placeholder, sets the tutorial text and plus button for the tab, starts that
     * tab's load, then shows the loading dialog. The handler ends the dialog with whichever code
     * the load posts.
     */
    public void reloadTab() {
        blankButton.setVisibility(View.GONE);
        blankButton.setImageBitmap(null);
        retryCount = 0;
        if (tabType == 4) {
            tutorialText.setVisibility(View.VISIBLE);
            plusButton.setVisibility(View.GONE);
        } else {
            tutorialText.setVisibility(View.GONE);
            plusButton.setVisibility(View.VISIBLE);
        }
        if (tabType == 4) {
            // Tab 4 loads over HTTP on a plain thread, because fetch blocks on the connection. The
            // other tabs use the socket list request with the tab number.
            new Thread(() -> new NewUserFetcher(0, 2187).fetch()).start();
            MobclickAgent.onEvent(KuolieList.this, "tabtutorial");
        } else if (tabType == 3) {
            new RequestThread(2, 1872, tabType).start();
        } else if (tabType == 2) {
            new RequestThread(2, 1872, tabType).start();
        } else if (tabType == 1) {
            new RequestThread(2, 1872, tabType).start();
        }
        // Any open dialog is dismissed first so only one stays on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = App.getInstance().showProgress(this, progressDialog, "正在加载~~<（￣▽￣）>");
    }

    public void showSubscribeDialog() {
        // Logged-in test shared by all three listing dialogs: loginbj must be 2 and Index.uid must
        // be 28 or 32 characters long.
        if (Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
            // Bit 2 of listingFlags, set by a successful 1752 of kind 3, tells whether the user
            // already has a live listing of this kind.
            int bit = (Index.listingFlags / 4) % 2;
            if (bit == 0) {
                // Placing a new listing of this kind also requires at least 3 sign-in days, a
                // positive account status, and at least 10 fans or 10 friends.
                if ((Index.qdnum >= 3 && Index.accountStatus > 0 && (Index.fensinum >= 10 || Index.friendjs >= 10))) {//需要连续签到3天以上、拥有10个以上粉丝或好友
                    //1.输入请求语
                    final EditText et = new EditText(this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("输入请求语").setView(et).setIcon(R.drawable.logosmall);
                    // The typed text travels in the userId slot, which the 1752 branch writes
                    // after Index.uid.
                    builder.setPositiveButton("发送申请", (d, w) -> new RequestThread(2, 1752, 3, et.getText().toString()).start());
                    builder.setNegativeButton("取消", null);
                    //2、说明弹框，点确定后弹出输入框
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setTitle("求徒徒说明").setMessage("发起求徒徒申请后，将在列表中展现24小时，当有您接收任何徒弟时，展现将结束，如未接收任何徒弟，展现期结束后可以重新发起。\r\n每次发起消耗" + App.applyCost + "个糖果。").setIcon(R.drawable.logosmall);
                    // The input dialog is built first but shown only from the explanation's
                    // confirm button, so the user reads the rules before typing.
                    builder1.setPositiveButton("确定", (d, w) -> builder.show());
                    builder1.setNeutralButton("赚糖果", (d, w) -> startActivity(new Intent(this, Sugarput.class)));
                    builder1.setNegativeButton("取消", null);
                    builder1.show();
                } else {
                    App.getInstance().showTip(this, "需要连续签到3天以上、拥有10个以上粉丝或好友才能求徒徒");
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("置顶").setMessage("消耗" + App.topCost + "个糖果，将您的排序刷新到第一个！（并且重新开始24小时计时）").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("确定", (d, w) -> new RequestThread(2, 1751, 3).start());
                builder.setNegativeButton("取消", null);
                builder.setNeutralButton("赚糖果", (d, w) -> startActivity(new Intent(this, Sugarput.class)));
                //弹出选单
                final String[] items = new String[]{"置顶", "修改文字", "结束展示"};
                AlertDialog.Builder selectBuilder = new AlertDialog.Builder(this);
                // With a live listing, the menu hands the top-up confirmation and kind 3 to
                // listingAction.
                selectBuilder.setTitle("操作").setIcon(R.drawable.logosmall).setItems(items, (d, w) -> listingAction(w, builder, 3));
                selectBuilder.show();
            }
        } else {
            showLoginPrompt("您尚未登录，请先登录哦", KuolieList.this, KuolieList.this);
        }
    }

    /**
     * Opens the profile that App.viewUser prepared, with request code 8. onActivityResult treats
     * every request code the same way.
     */
    public void openUserPage() {
        Intent intent = new Intent(KuolieList.this, Userpage.class);
        startActivityForResult(intent, 8);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void showFriendDialog() {
        if (Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
            // Bit 0 of listingFlags marks a live listing of kind 1. Placing one needs only a
            // positive account status.
            int bit = (Index.listingFlags) % 2;
            if (bit == 0) {
                if (Index.accountStatus > 0) {
                    //1.输入请求语
                    final EditText et = new EditText(this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("输入请求语").setView(et).setIcon(R.drawable.logosmall);
                    // Kind 1 with the typed text. Success sets bit 0 through code 775.
                    builder.setPositiveButton("发送申请", (d, w) -> new RequestThread(2, 1752, 1, et.getText().toString()).start());
                    builder.setNegativeButton("取消", null);
                    //2、说明弹框，点确定后弹出输入框
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setTitle("求好友带走说明").setMessage("发出求好友带走申请后，将在列表中展现24小时，展现期结束后可以重新发起。\r\n每次发起消耗" + App.applyCost + "个糖果。").setIcon(R.drawable.logosmall);
                    builder1.setPositiveButton("确定", (d, w) -> builder.show());
                    builder1.setNegativeButton("取消", null);
                    builder1.setNeutralButton("赚糖果", (d, w) -> startActivity(new Intent(this, Sugarput.class)));
                    builder1.show();
                } else {
                    App.getInstance().showRequirementTip(this);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("置顶").setMessage("消耗" + App.topCost + "个糖果，将您的排序刷新到第一个！（并且重新开始24小时计时）").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("确定", (d, w) -> new RequestThread(2, 1751, 1).start());
                builder.setNegativeButton("取消", null);
                builder.setNeutralButton("赚糖果", (d, w) -> startActivity(new Intent(this, Sugarput.class)));
                //弹出选单
                final String[] items = new String[]{"置顶", "修改文字", "结束展示"};
                AlertDialog.Builder selectBuilder = new AlertDialog.Builder(this);
                // With a live listing, the menu hands the top-up confirmation and kind 1 to
                // listingAction.
                selectBuilder.setTitle("操作").setIcon(R.drawable.logosmall).setItems(items, (d, w) -> listingAction(w, builder, 1));
                selectBuilder.show();
            }
        } else {
            showLoginPrompt("您尚未登录，请先登录哦", KuolieList.this, KuolieList.this);
        }
    }

    public void updateListOffset(float offset) {
        // View.post runs the scroll on the main thread, so this can be called from other threads.
        recyclerView.post(() -> recyclerView.scrollBy(0, (int) offset));
    }


    /**
     * After any child screen returns, a positive Challenge.exitFlag closes this screen too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Challenge.exitFlag > 0) {
            finish();
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background after super.onCreate.
        KuolieList.this.getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_kuolielist);
        // When App's stored height equals 1917, it is measured again before being copied.
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().refreshScreenSize(this);
        }

        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
        instance = this;
        App.ensureInit();
        App.getInstance().addActivity(this);

        // Fresh 1000-entry arrays, filled with empty uids and unchecked flags, until the first
        // load replaces them.
        uidList = new String[1000];
        checkedFlags = new boolean[1000];

        for (int i = 0; i < uidList.length; i += 1) {
            uidList[i] = "";
            checkedFlags[i] = false;
        }

        // initViews must run before setTab, because reloadTab uses tutorialText, plusButton and
        // blankButton.
        initViews();

        alive = true;
        running = true;
        // The field starts at 1, so on a fresh create this reset only fires for values outside
        // 1–3.
        if (tabType < 1 || tabType > 3) {
            tabType = 1;//默认起首页
            tabRadioButtons[0].setChecked(true);
        }

        // Starts the first load. The list itself is built later, when the handler calls loadList.
        setTab(tabType);

        MobclickAgent.onEvent(KuolieList.this, "kuolielist");
        // Started after running is true, otherwise its loop would end at once.
        PollThread pollThread = new PollThread();
        pollThread.start();
    }

    @Override
    public void onDestroy() {
        // Stops PollThread and clears the static references before the player is released.
        running = false;
        alive = false;
        recyclerView = null;
        instance = null;
        App.getInstance().removeActivity(this);
        // Stops and releases any voice clip so it does not keep playing after the screen closes.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the custom transition and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Never lowers the shared counter below 0. onResume raises it again.
        if (App.foregroundCount > 0) App.foregroundCount -= 1;
        // A dialog left open would outlive the paused screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // App is initialized before super.onResume, then this screen is registered as current and
        // counted as in the foreground.
        App.ensureInit();
        super.onResume();
        App.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        App.foregroundCount += 1;
    }

    public void loadList(boolean show) {
        // onDestroy sets the field to null, so the view is looked up again if that happened.
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.recyclerView);
        }

        // The first call creates the adapter, ties it to the paged list for this activity's
        // lifecycle and sets the layout manager. Later calls reuse them, pass an empty list to the
        // adapter and call invalidate on the view model.
        if (pagingViewModel == null) {
            KuolieAdapter adapter = new KuolieAdapter();
            pagingViewModel = ViewModelProviders.of(this).get(PagingViewModelKuolieList.class);
            // The observer is tied to this activity's lifecycle, so each new paged list reaches
            // the adapter only while the screen is active.
            pagingViewModel.pagedList.observe(this, adapter::submitList);
            // A vertical, non-reversed linear layout.
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));//线性
            recyclerView.setAdapter(adapter);
            // Sizes the list for the non-admission layout.
            resizeRecyclerView(false);

            loadingView.stopMoving();
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            });
        } else {
            ((KuolieAdapter) recyclerView.getAdapter()).submitList(EmptyPagedList.getInstance());
            // Fetches the view model from the provider again and invalidates it, so the paging
            // source loads again from the current arrays.
            ViewModelProviders.of(this).get(PagingViewModelKuolieList.class).invalidate();

            resizeRecyclerView(false);

            loadingView.stopMoving();
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * audioTag is the row's uid and doubles as the file name under the audio folder.
     */
    public void onAudioClick(String audioTag, String mode) {
        if (Math.abs(System.currentTimeMillis() - lastAudioPlayTime) < 1000) {
            return;
        }
        lastAudioPlayTime = System.currentTimeMillis();
        // Plays only when the file exists. A tap with no file still counts for the debounce.
        if ((new File(Index.getRootPath() + "//audio/" + audioTag).exists())) {
            playAudio(audioTag);
            // Logs an analytics event tagged with this list's kind.
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "kuolie");
            MobclickAgent.onEvent(KuolieList.this, "listenaudio", map);
        }
    }

    /**
     * Shares the 1 s debounce with onAudioClick, so a tap on the picture right after an audio tap
     * is ignored.
     */
    public void onUserClick(String uid, String action) {
        if (Math.abs(System.currentTimeMillis() - lastAudioPlayTime) < 1000) {
            return;
        }
        lastAudioPlayTime = System.currentTimeMillis();
        // Only uids of 28 or 32 characters are accepted, the same lengths that gate Index.uid in
        // the login checks.
        if (uid.length() != 28 && uid.length() != 32) {
            App.getInstance().showToast(this, "用户信息有误");
            return;
        }
        // The profile request runs off the main thread. The pending flag and time let PollThread
        // report a timeout after 12 s.
        new RequestThread(2, 1406, uid).start();
        pendingRequestTime = System.currentTimeMillis();
        pendingRequest = 1;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = App.getInstance().showProgress(this, progressDialog, "正在加载~~<（￣▽￣）>");
    }

    public void onAddClick(String uid, String action) {
        // Same length rule as onUserClick.
        if (uid.length() != 28 && uid.length() != 32) {
            App.getInstance().showToast(this, "用户信息有误");
            return;
        }
        // Tab 2 sends an apprentice invitation after the same sign-in, account and follower checks
        // as a new apprentice listing.
        if (tabType == 2) {//收徒
            if (Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
                if ((Index.qdnum >= 3 && Index.accountStatus > 0 && (Index.fensinum >= 10 || Index.friendjs >= 10))) {//需要连续签到3天以上、拥有10个以上粉丝或好友才能收徒
                    AlertDialog.Builder bd = new AlertDialog.Builder(this);
                    bd.setTitle("提示")
                            .setMessage("向对方发送收徒帖吗？收徒帖内容：\r\n你好，我想收你当我的徒弟，如果愿意的话来我主页发送拜师申请吧！")
                            .setIcon(R.drawable.logosmall);
                    bd.setPositiveButton("确定", (d, w) -> new RequestThread(2, 1918, uid).start());
                    bd.setNegativeButton("取消", null);
                    bd.show();
                } else {
                    App.getInstance().showTip(this, "需要连续签到3天以上、拥有10个以上粉丝或好友才能收徒");
                }
            } else {
                showLoginPrompt("您尚未登录，请先登录哦", KuolieList.this, KuolieList.this);
            }
        } else if (tabType == 1) {//好友申请
            // Tab 1 offers four fixed greetings, and the one chosen is the text sent with 1565. A
            // user cannot request themselves.
            if (Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
                if (Index.uid.equals(uid)) {
                    App.getInstance().showToast(this, "不能带走自己");
                    return;
                }
                String[] items = new String[]{"你好，可以加个好友吗？", "你好，可以交个糖友吗？", "你好，可以交个朋友吗？", "你好，求同意好友！"};
                AlertDialog.Builder bd = new AlertDialog.Builder(this);
                bd.setTitle("好友申请").setItems(items, (d, w) -> new RequestThread(2, 1565, uid, items[w]).start()).setIcon(R.drawable.logosmall);
                bd.setNegativeButton("取消", null);
                bd.show();
            } else {
                showLoginPrompt("您尚未登录，请先登录哦", KuolieList.this, KuolieList.this);
            }
        }
    }

    /**
     * Opens the login screen with request code 54 and a zoom transition.
     */
    public void showLoginPrompt(String tip, Context context, Activity activity) {
        Intent intent = new Intent(KuolieList.this, Login.class);
        startActivityForResult(intent, 54);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }


    /**
     * A tap on the clip already playing stops it. A tap on another clip stops the current one and
     * starts the new one.
     */
    public void playAudio(String audioTag) {//audioTag=语音签名
        // Any existing player is released first. If the tag matches the loaded clip, currentAudio
        // is reset and nothing new starts.
        if (mediaPlayer != null) {//有在播放
            onPlayStopClick(null);
            if (audioTag.equals(currentAudio)) {
                currentAudio = "test";
                return;
            }
        }
        String audioPath = Index.getRootPath() + "//audio/" + audioTag;
        File wavFile = new File(audioPath);
        if (!wavFile.exists()) {
            App.getInstance().showToast(KuolieList.this, "播放失败，未获取语音签名");
            return;
        }
        // prepare runs synchronously on the calling thread, the main thread when reached from a
        // row tap.
        mediaPlayer = new MediaPlayer();
        try {
            audioPath = Index.getRootPath() + "//audio/" + audioTag;
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            currentAudio = audioTag;
        } catch (IOException e) {
            App.getInstance().showToast(KuolieList.this, "播放失败！" + e.toString());
            // On a failed load the new player is released and set to null, so the next tap starts
            // clean.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // When a clip finishes, the player is released through the same path as a manual stop.
        mediaPlayer.setOnCompletionListener(mediaPlayer1 -> onPlayStopClick(null));
        mediaPlayer.start();
        App.getInstance().showToast(KuolieList.this, "正在播放语音签名~点击头像跳转主页");
    }

    /**
     * Safe to call when nothing is loaded, because it returns at once when mediaPlayer is null.
     */
    public void onPlayStopClick(View view) {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Stores any value, but only tabs 1 to 4 start a load.
     */
    public void setTab(int id) {
        retryCount = 0;
        tabType = id;
        if (id >= 1 && id <= 4) {
            reloadTab();
        }
    }

    /**
     * The plus button on each of tabs 1 to 3 opens that tab's listing dialog. Tab 4 hides the
     * button in reloadTab.
     */
    public void qdz(View v) {
        if (tabType == 1) {//好友申请
            showFriendDialog();
        } else if (tabType == 2) {//师傅申请
            showMasterDialog();
        } else if (tabType == 3) {//求徒徒
            showSubscribeDialog();
        }
    }

    /**
     * Shows the teaching-plan rules followed by the beginner notice. Opening it is logged as an
     * analytics event.
     */
    public void tutorial(View v) {//弹出教程
        AlertDialog.Builder chooseDialog = new AlertDialog.Builder(KuolieList.this);
        chooseDialog.setTitle("萌新教导计划").setIcon(R.drawable.logosmall).setMessage("为了加强对萌新的引导、一起建设友爱的漫芽糖社区，现在高额奖励招募萌新教导员！担任方式和规则如下：\r\n" +
                "1) 复制《漫芽糖新手须知》，私信发送给列表中的萌新；\r\n" +
                "2) 邀请萌新将您标记为教导员，标记方式：进入您的个人主页，点击右上角-标记为教导员；\r\n" +
                "3）只有连续登录天数达到2天的用户才能被标记为教导员，一个萌新只能标记一个教导员；\r\n" +
                "4）被标记为教导员后，应当耐心解答萌新的问题和引导萌新；\r\n" +
                "5）每被一个萌新标记为教导员，将获得1000糖果奖励，每天最多可以获得5次奖励；\r\n" +
                "6）为了让“萌新教导计划”能够传承下去，需要鼓励萌新在了解漫芽糖后，也同样扮演起教导员的角色，教导其他萌新，所教导的萌新被其他萌新标记为教导员，您也能获得300糖果奖励，一天最多可获得20次;\r\n" +
                "7）本列表中的萌新都是尚未标记教导员的；\n8）可以在教导萌新过程中宣传自己的家族/社团；\r\n" +
                "\r\n" +
                "《漫芽糖新手须知》\r\n" +
                "欢迎你来到漫芽糖！漫芽糖是一个二次元风格的创作交流社区，这里既有涂色、勾线、指绘等有趣的二次元绘画创作玩法，也有大家创作的各种类型丰富的作品~更有许多可以一起交流互动的小伙伴！欢迎你加入漫芽糖的大家庭！\r\n" +
                "在漫芽糖中，请你遵守以下准则哦：\n1）遵守文明礼仪，与其他糖友友好相处；\n2）不发布骂人、低俗、引战、谣言、广告等违规内容；\n3）不传播负能量和违规内容；\n4）不攻击、诋毁、谩骂、骚扰他人；")
                .setPositiveButton("ok", null)
                .setNegativeButton("复制《新手须知》", (d, w) -> {
                    // Copies from the last occurrence of the notice heading to the end of the
                    // message, so only the beginner notice reaches the clipboard.
                    String text = ((TextView) ((AlertDialog) d).findViewById(android.R.id.message)).getText().toString();
                    ((android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(android.content.ClipData.newPlainText("新手须知", text.substring(text.lastIndexOf("《漫芽糖新手须知》"))));
                    App.getInstance().showToast(this, "已复制《新手须知》");
                }).show();
        MobclickAgent.onEvent(KuolieList.this, "viewtutorial");
    }

    public void showMasterDialog() {
        if (Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
            // Bit 1 of listingFlags, value 2, marks a live listing of kind 2.
            int bit = (Index.listingFlags / 2) % 2;
            if (bit == 0) {
                if (Index.accountStatus > 0) {
                    //1.输入请求语
                    final EditText et = new EditText(this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("输入请求语").setView(et).setIcon(R.drawable.logosmall);
                    // Kind 2 with the typed text. Success sets bit 1 through code 775.
                    builder.setPositiveButton("发送申请", (d, w) -> new RequestThread(2, 1752, 2, et.getText().toString()).start());
                    builder.setNegativeButton("取消", null);
                    //2、说明弹框，点确定后弹出输入框
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                    builder1.setTitle("求师傅带走说明").setMessage("发起求师傅带走申请后，将在列表中展现24小时，当成功拜师时，展现将结束，如未成功拜师，展现期结束后可以重新发起。\r\n每次发起消耗" + App.applyCost + "个糖果。").setIcon(R.drawable.logosmall);
                    builder1.setPositiveButton("确定", (d, w) -> builder.show());
                    builder1.setNeutralButton("赚糖果", (d, w) -> startActivity(new Intent(this, Sugarput.class)));
                    builder1.setNegativeButton("取消", null);
                    builder1.show();
                } else {
                    App.getInstance().showRequirementTip(this);
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("置顶").setMessage("消耗" + App.topCost + "个糖果，将您的排序刷新到第一个！（并且重新开始24小时计时）").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("确定", (d, w) -> new RequestThread(2, 1751, 2).start());
                builder.setNegativeButton("取消", null);
                builder.setNeutralButton("赚糖果", (d, w) -> startActivity(new Intent(this, Sugarput.class)));
                //弹出选单
                final String[] items = new String[]{"置顶", "修改文字", "结束展示"};
                AlertDialog.Builder selectBuilder = new AlertDialog.Builder(this);
                // With a live listing, the menu hands the top-up confirmation and kind 2 to
                // listingAction.
                selectBuilder.setTitle("操作").setIcon(R.drawable.logosmall).setItems(items, (d, w) -> listingAction(w, builder, 2));
                selectBuilder.show();
            }
        } else {
            showLoginPrompt("您尚未登录，请先登录哦", KuolieList.this, KuolieList.this);
        }
    }

    /**
     * Blocking HTTP reader. reloadTab calls fetch on a background thread with command 2187.
     */
    class NewUserFetcher {
        public int picCount = 0;
        public int command = 0;
        public int flagC = 0;
        public int flagD = 0;
        public int flagE = 0;
        public int flagF = 0;
        public String uid = "";
        public String nickname = "";
        public String token = "";
        public int status = 0;

        /**
         * num fills picCount for the URLs that take it, and mode picks the URL in fetch.
         */
        public NewUserFetcher(int num, int mode) {
            picCount = num;
            command = mode;
        }

        /**
         * Picks a URL by command and opens a GET. Only command 2187 reads and parses the body; the
         * others close right after connecting.
         */
        public void fetch() {
            HttpURLConnection con = null;
            DataInputStream input = null;
            try {
                URL url = null;
                if (command == 2041) {
                    url = new URL("http://" + Constants.domain + ":51701/list/challenge/category?picnum=" + picCount);
                } else if (command == 2040) {
                    url = new URL("http://" + Constants.domain + ":51701/list/challenge/recent");
                } else if (command == 2027) {
                    url = new URL("http://" + Constants.domain + ":51701/list/challenge/recommend");
                } else if (command == 2026) {
                    url = new URL("http://" + Constants.domain + ":51701/data/challenge?keywords=all&picnum=" + picCount);
                } else if (command == 2016) {
                    url = new URL("http://" + Constants.domain + ":51701/pic/profile?uid=" + uid);
                } else if (command == 2187) {
                    url = new URL("http://" + Constants.domain + ":51701/list/newuser");
                }
                con = (HttpURLConnection) url.openConnection();  //得到http的连接对象
                // Connect and read each time out after 5 s. Any exception, timeouts included, is
                // caught; for command 2187 a failure code is posted.
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);
                con.setRequestMethod("GET");
                input = new DataInputStream(con.getInputStream());
                if (command == 2187) {
                    byte[] b = App.getInstance().readBytes(input);
                    String s = new String(b, "UTF-8");// 将json字节数组转换成String对象
                    JSONObject jsonObject = new JSONObject(s);//将String对象转换成jsonObject对象
                    // The body is a JSON object whose "uid" key holds the array of user ids. A
                    // missing key throws into the catch below.
                    JSONArray users = jsonObject.getJSONArray("uid");
                    int len = users.length();
                    // A non-empty array replaces both lists with its length, all unchecked, then
                    // posts 825. An empty one keeps the old lists and posts 826. Every entry must
                    // be a string; otherwise the cast throws and the failure code is posted.
                    if (len >= 1) {
                        String[] uids = new String[len];
                        boolean[] flags = new boolean[len];
                        for (int i = 0; i < len; i += 1) {
                            uids[i] = (String) users.get(i);
                            flags[i] = false;
                        }
                        synchronized (KuolieList.this) {
                            uidList = uids;
                            checkedFlags = flags;
                        }
                        Message message = new Message();
                        message.what = 825;
                        handler.sendMessage(message);
                    } else if (len == 0) {
                        Message message = new Message();
                        message.what = 826;
                        handler.sendMessage(message);
                    }
                }
                // Closed only after a successful read. The catch does the same cleanup on failure.
                input.close();//关闭对象
                con.disconnect();//断开连接
            } catch (Throwable e) {
                if (command == 2187) handler.sendEmptyMessage(244);
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                if (con != null) con.disconnect();
            }
        }
    }
}
