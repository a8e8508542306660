/*
 * Composes and publishes a post made of text, an optional picked image, @mentions chosen in
 * UserlistActivity and a visibility level from a spinner. upload checks the input and the time
 * limits, sets isPosting and isUploading, shows a loading dialog and starts a PostThread. That
 * thread connects over TCP to Constants.domain port 51700, writes the fields in a fixed order,
 * reads one int reply and sends uiHandler a message code, which dismisses the dialog and shows the
 * outcome. PostWatchdogThread polls these shared flags every 300 ms and ends a wait that has
 * lasted 15 seconds. The static lastPostTime enforces a 60 second gap after each successful post.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;

import com.ixtezo.data.Constants;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class Fadongtai extends BaseActivity implements TextWatcher, Spinner.OnItemSelectedListener {
    public ImageView tuseBack;
    public ImageView tuseFabu;
    public EditText tuseMes;
    public ImageButton tuseFriend;
    public ImageView tuseImg;
    public TextView dongtaiQuanxian;
    public Spinner quanxianSpinner;
    public static boolean pendingFlag;
    /**
     * isPosting blocks repeat taps until a reply, a failure or the watchdog clears it; isUploading
     * stays true until the request has been fully written and is volatile because the post thread,
     * the watchdog and the UI thread all read it.
     */
    public boolean isPosting = false, isLoading = false, isRunning = false;
    public volatile boolean isUploading = false;
    /**
     * Static, so the 60 second gap and the watchdog's start time carry over to a new instance in
     * the same process.
     */
    public static long lastPostTime, lastPostStartTime;
    public ZLoadingDialog progressDialog = null;
    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper and may touch views and show toasts.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 168) {
                // Message 168 comes from the mention picker: a non-empty uid not already in
                // topicTags is added and "@name " is appended to the text, so picking the same
                // user twice inserts one mention.
                if (UserlistActivity.uidchoose.length() > 0 && !topicTags.contains(UserlistActivity.uidchoose)) {
                    topicTags.add(UserlistActivity.uidchoose);
                    tuseMes.append("@" + UserlistActivity.namechoose + " ");
                }
                return;
            }
            // Every code other than 168 ends a post attempt, so the in-flight flag and the loading
            // dialog are cleared before the outcome is shown.
            isPosting = false;
            if (progressDialog != null) progressDialog.dismiss();
            // Only 758 marks a success and starts the 60 second gap; 760 and 761 have their own
            // toasts, and 759, 762 and the watchdog's 22 all fall to the generic network failure
            // toast.
            if (msg.what == 758) {
                lastPostTime = System.currentTimeMillis();
                App.getInstance().showSuccessToast(Fadongtai.this, "发布成功！非常感谢您的发布！");
            } else if (msg.what == 760) {
                App.getInstance().showToast(Fadongtai.this, "发布失败，需上次发布1分钟后才能发布");
            } else if (msg.what == 761) {
                App.getInstance().showToast(Fadongtai.this, "发布失败，您因为违规发布，被禁止发布24小时");
            } else {
                App.getInstance().showToast(Fadongtai.this, "发布失败！请检查网络连接~");
            }
        }
    };
    public ArrayList<String> topicTags = new ArrayList<>();
    public static boolean isActive;
    public int screenWidth;
    public int appState;
    public Bitmap selectedBitmap = null;
    public String postText = "";
    /**
     * Visibility value sent with the post; it starts at 3, and onItemSelected sets it to 1 or 3.
     */
    public int permission = 3;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int end, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting inside afterTextChanged triggers the watcher again, but that pass sees exactly
        // 300 characters and stops, so the trim does not loop.
        if (s.length() > 300) {
            s.delete(300, s.length());
            Toast.makeText(this, "最多输入300个字哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carries one request: type and command select what run() writes, and retryCount sets the
     * connect timeout and limits retries.
     */
    class PostThread extends Thread {
        public int type = 1;
        public int command = 0;
        public int arg1 = 0;
        public int arg2 = 0;
        public int arg3 = 0;
        public int arg4 = 0;
        public String text = "";
        public String subText = "";
        public Bitmap image;
        public int retryCount = 0;
        public String extraText = "";

        @Override
        public void run() {
            Socket socket = new Socket();
            try {
                // The connect timeout grows with each retry: 500 ms for the first try, then 1000,
                // 1500, 2000 and 2500 ms, and 8000 ms once retryCount reaches 5.
                if (retryCount < 5) {
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), retryCount * 500 + 500);
                } else {
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }

            } catch (Throwable ignored) {
                // retry in a new thread with a longer timeout, up to five times
                try {
                    // A retry passes the incremented count to a fresh thread and this one returns
                    // at once; at count 5 the catch falls through without returning, the stream
                    // setup below then fails on the unconnected socket, and the isUploading check
                    // at the end reports failure.
                    if (retryCount < 5) {
                        retryCount += 1;
                        new PostThread(type, command, arg1, arg2, arg3, arg4, text, extraText, subText, image, retryCount).start();
                        socket.close();
                        return;
                    }
                } catch (Throwable e2) {
                    try {
                        socket.close();
                    } catch (Throwable ignore) {

                    }
                    return;
                }

            }
            try {
                DataOutputStream oos = new DataOutputStream(socket.getOutputStream());
                DataInputStream ois = new DataInputStream(socket.getInputStream());
                // The handshake runs on the same streams before any payload, so its exchange must
                // come first in the byte stream.
                App.getInstance().handshake(socket, ois, oos, type);
                // Writes Index.id and the command, then for 1685 the text, token, uid, permission,
                // the tag count with each tag, and the image length with its bytes; the reader on
                // the other end must use this same order, e.g. two mentions and no image give
                // writeInt(2), two writeUTF calls and writeInt(0).
                if (type == 2) {
                    oos.writeInt(Index.id);
                    oos.writeInt(command);
                    if (command == 1685) {
                        oos.writeUTF(text);
                        oos.writeUTF(App.token);
                        oos.writeUTF(Index.uid);
                        oos.writeInt(permission);
                        // writeUTF prefixes each string with a two-byte length, and a string over
                        // 65535 encoded bytes throws, which the outer catch turns into a failure
                        // report.
                        if (topicTags != null) {
                            oos.writeInt(topicTags.size());
                            for (int i = 0; i < topicTags.size(); i++) {
                                oos.writeUTF(topicTags.get(i));
                            }
                        } else {
                            oos.writeInt(0);
                        }
                        // The activity's selectedBitmap is sent, not this thread's image field,
                        // compressed as JPEG at quality 80 with its byte length written first.
                        if (selectedBitmap != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                            byte[] bytes = stream.toByteArray();
                            oos.writeInt(bytes.length);
                            oos.write(bytes);
                            oos.flush();
                        } else {
                            oos.writeInt(0);
                        }
                        // Reset here, before blocking on the reply, so the watchdog's 15 seconds
                        // count from the end of the upload; clearing isUploading lets the watchdog
                        // act and keeps the failure report at the end from firing.
                        lastPostStartTime = System.currentTimeMillis();
                        isUploading = false;
                        int res = ois.readInt();
                        Message message;
                        // Reply 21 maps to 758, 22 to 760, 23 to 761, 24 to 762, and any other
                        // value to 759.
                        if (res == 21) {
                            message = new Message();
                            message.what = 758;
                            uiHandler.sendMessage(message);
                        } else if (res == 22) {
                            message = new Message();
                            message.what = 760;
                            uiHandler.sendMessage(message);
                        } else if (res == 23) {
                            message = new Message();
                            message.what = 761;
                            uiHandler.sendMessage(message);
                        } else if (res == 24) {
                            message = new Message();
                            message.what = 762;
                            uiHandler.sendMessage(message);
                        } else {
                            message = new Message();
                            message.what = 759;
                            uiHandler.sendMessage(message);
                        }
                    }
                    oos.flush();
                }
                socket.close();

            } catch (Throwable ignored) {
                try {
                    socket.close();
                } catch (Throwable ignore) {

                }
            }
            // Still true only if the thread failed before the whole request was written, for
            // example a failed connect or a write error, so the failure is reported here; a thread
            // that handed off to a retry returned earlier and does not report.
            if (isUploading) {
                isPosting = false;
                isUploading = false;
                Message message = new Message();
                message.what = 759;
                uiHandler.sendMessage(message);
            }
        }


        public PostThread(int type, int command, String text) {
            this.type = type;
            this.command = command;
            this.text = text;
        }

        public PostThread(int type, int command, int arg1, int arg2, int arg3, int arg4, String text, String extraText, String subText, Bitmap image, int retryCount) {
            this.type = type;
            this.command = command;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.text = text;
            this.extraText = extraText;
            this.subText = subText;
            this.image = image;
            this.retryCount = retryCount;
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request 48 is the mention picker started by at(); the chosen user is read from
            // UserlistActivity's static fields by the 168 handler.
            if (requestCode == 48) {
                Message message = new Message();
                message.what = 168;
                uiHandler.sendMessage(message);
            } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    Uri picUri = data.getData();
                    // Decoded with bounds of 1400 by 1400; a null result keeps the previous image
                    // and asks the user to pick again.
                    Bitmap picked = App.getInstance().decodeBitmap(picUri, 1400, 1400);
                    if (picked == null) {
                        Toast.makeText(this, "图片无法读取，请重新选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedBitmap = picked;
                    // 810000 equals 900 times 900, so for example a 1200 by 900 image (1,080,000
                    // pixels) is passed through scaleBitmap with 900 by 900, while 900 by 900
                    // itself is kept.
                    if (selectedBitmap.getHeight() * selectedBitmap.getWidth() > 810000) {
                        selectedBitmap = App.getInstance().scaleBitmap(selectedBitmap, 900, 900);
                    }
                    tuseImg.setImageBitmap(selectedBitmap);
                }
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_fadongtai);
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().applyScreenAdaptation(this);
        }
        screenWidth = App.getInstance().screenWidth;
        appState = App.getInstance().screenHeight;
        App.ensureInitialized();
        App.getInstance().addActivity(this);
        BaseActivity.publishPageOpened = true;
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind because it reads tuseMes's layout params.
        adjustInputWidth();
        tuseMes.setHint("输入想说的话~~");
        tuseMes.addTextChangedListener(this);
        quanxianSpinner.setOnItemSelectedListener(this);
        isActive = true;
        // Set before the watchdog starts, since its loop ends as soon as isRunning is false.
        isRunning = true;
        App.getInstance().showNotice(this, "请勿发布违规内容，共同维护动态版块环境，谢谢配合！管理员和风纪委员将会删除违规发布，并做出相应处罚。");
        new PostWatchdogThread().start();
    }

    @Override
    public void onDestroy() {
        // Stops the watchdog, which exits within one 300 ms sleep.
        isRunning = false;
        isActive = false;
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }


    class PostWatchdogThread extends Thread {
        @Override
        public void run() {
            // Sleeping 300 ms per pass means a timed-out wait is noticed within about 300 ms after
            // the 15 seconds.
            while (isRunning) {
                long startTimeMillis = System.currentTimeMillis();
                // give up waiting for a post after 15 seconds
                if (!isUploading && isPosting) {
                    // Fires only after the request is written and a reply is still awaited; it
                    // sends code 22, which the handler reports as a network failure, and clears
                    // isPosting so the user can post again.
                    if (startTimeMillis - lastPostStartTime >= 15000) {
                        Message message = new Message();
                        message.what = 22;
                        uiHandler.sendMessage(message);
                        isPosting = false;
                    }
                }
                App.getInstance().sleep(300);
            }
        }
    }

    @Override
    public void onResume() {

        App.ensureInitialized();
        super.onResume();
        App.foregroundCount++;
        // A loading dialog left from before is dismissed on return, though the post thread may
        // still be waiting for its reply.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        if (App.foregroundCount > 0) {
            App.foregroundCount--;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void adjustInputWidth() {
        ViewGroup.LayoutParams layoutParams = tuseMes.getLayoutParams();
        // Width is the screen width minus 130 dp and height is 160 dp; if dpToPx returns 390 for
        // 130 on a 1080 px wide screen, the input is 690 px wide.
        layoutParams.width = screenWidth - App.getInstance().dpToPx(null, 130);
        layoutParams.height = App.getInstance().dpToPx(null, 160);
        tuseMes.setLayoutParams(layoutParams);
    }

    public void at(View view) {
        Intent intent = new Intent(this, UserlistActivity.class);
        intent.putExtra("uid", Index.uid);
        intent.putExtra("mode", 2);
        // The result arrives in onActivityResult as request 48, which triggers the mention insert.
        startActivityForResult(intent, 48);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void img(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The picked image arrives in onActivityResult as request 2.
        startActivityForResult(intent, 2);
    }

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    public void fenlei(View view) {
        quanxianSpinner.performClick();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String[] quanxianStrings = getResources().getStringArray(R.array.quanxian_languages);
        dongtaiQuanxian.setText(quanxianStrings[i]);
        // Spinner position 0 sends permission 1 and position 1 sends 3; any other position updates
        // the label but leaves permission as it was.
        switch (i) {
            case 0:
                permission = 1;
                break;
            case 1:
                permission = 3;
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void upload(View view) {
        // Checks run in this order: non-empty text, a phone number of at least 8 characters, no
        // post already in flight, more than 60 seconds since the last success, at most 300
        // characters, then at most 16 lines.
        if (!TextUtils.isEmpty(tuseMes.getText().toString())) {
            String message;
            long timeNow = System.currentTimeMillis();
            if (Index.phonenumber.length() >= 8) {
                if (isPosting) {
                    App.getInstance().showTip(this, isActive, "正在发布中，请勿重复点击");
                    return;
                }
                // Uses lastPostTime, which only a successful reply sets, so failed attempts do not
                // start the 60 second gap.
                boolean hasPost = timeNow - lastPostTime > 60000;
                if (hasPost) {
                    postText = tuseMes.getText().toString();
                    if (postText.length() <= 300) {
                        boolean pass = true;
                        if (postText.contains("\n")) {
                            // split drops trailing empty strings, so trailing newlines are not
                            // counted: 17 lines of text are refused, while 16 lines followed by
                            // blank lines pass.
                            String[] lines = postText.split("\n");
                            if (lines.length > 16) {
                                pass = false;
                            }
                        }
                        if (pass) {
                            // Both flags are set before the thread starts, so a second tap is
                            // blocked and the watchdog waits until the upload finishes.
                            lastPostStartTime = System.currentTimeMillis();
                            isPosting = true;
                            isUploading = true;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            progressDialog = App.getInstance().showLoading(Fadongtai.this, progressDialog, "正在发布~~<（￣▽￣）>");
                            new PostThread(2, 1685, postText).start();
                        } else {
                            App.getInstance().showAlert(this, "文字请不要超过16行");
                        }
                    } else {
                        App.getInstance().showMessage(this, isActive, "不能超过300个字!");
                        return;
                    }
                } else {
                    // Rounds the remaining wait up to whole minutes: 20 seconds after a post,
                    // (40000 / 60000) is about 0.67, which becomes 1 minute.
                    int leftTime = (int) Math.ceil((lastPostTime + 60000 - timeNow) / 60000f);
                    message = "上次发布后需间隔1分钟才能进行发布，目前还差" + leftTime + "分钟~~";
                    App.getInstance().showMessage(this, isActive, message);
                    return;
                }
            } else {
                message = "您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布动态内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。";
                App.getInstance().showAlert(this, message);
            }
        } else {
            Toast.makeText(this, "请输入配文内容（1-140字）", Toast.LENGTH_SHORT).show();
        }
    }
}
