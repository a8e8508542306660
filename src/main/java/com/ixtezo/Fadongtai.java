/*
 * Lets the user post a short text, optionally with one picked picture, to the app's server with a
 * chosen visibility level. fabu checks the text and starts an UploadThread. That thread opens a
 * socket, retrying with longer timeouts, writes the post, reads one result code and reports it to
 * the main-thread handler, which shows a toast. A PollThread checks the shared flags every 300 ms,
 * reports a failure when its timeout condition holds, and closes the screen 2 s after a post
 * succeeds. publishing, uploading, published and picture are shared by the UI thread and both
 * worker threads.
 */
package com.ixtezo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

@SuppressLint("ResourceType")
public class Fadongtai extends Activity {
    /**
     * Screen size copied from App in onCreate; initViews and onActivityResult size views as
     * fractions of it, so it must be set first.
     */
    public int width, height;
    public EditText editText;
    public ImageButton uploadButton;
    public ImageButton publishButton;
    public ImageButton picButton;
    public String postText = "";
    public boolean publishing = false;
    /**
     * Set when an upload starts and cleared when a result is read or the upload ends in failure.
     * While it is set, onDestroy leaves the picture unrecycled.
     */
    public volatile boolean uploading = false;//上传线程运行中
    public long publishTime = 0;
    public Bitmap picture = null;//用户选择到的图片
    public boolean published = false;//确认发布成功，准备关闭界面
    /**
     * Sent as the post's visibility. The spinner stores position + 1 (1 to 3); until a selection
     * is reported the field keeps 3.
     */
    public int visibilityLevel = 3;//资源可见性
    public static boolean active = false;

    /**
     * Sizes the picture, upload and publish buttons from the screen size and sets up the
     * visibility spinner.
     */
    public void initViews() {
        editText = (EditText) findViewById(R.id.edittext);
        editText.setHint("输入想说的话~~");

        picButton = (ImageButton) findViewById(R.id.pic);
        ViewGroup.LayoutParams l = picButton.getLayoutParams();
        // The picture area is 80 % of screen width by 42 % of screen height; onActivityResult fits
        // the chosen image into this same box.
        l.width = width * 8 / 10;
        l.height = height * 42 / 100;
        picButton.setLayoutParams(l);
        picButton.setMaxWidth(l.width);
        picButton.setMaxHeight(l.height);

        uploadButton = (ImageButton) findViewById(R.id.upload);
        publishButton = (ImageButton) findViewById(R.id.fabu);
        l = uploadButton.getLayoutParams();
        ViewGroup.LayoutParams l2 = publishButton.getLayoutParams();
        l.width = width / 4;
        l.height = height / 10;
        // The button box is clamped to a 2.2:1 aspect ratio. On a 1080×1920 screen it starts at
        // 270×192, gives a ratio of about 1.41 and becomes 270×122; the publish button copies this
        // size.
        float bili = l.width / (float) l.height;
        if (bili >= 2.2F) {
            l.width = (int) (l.height * 2.2F);
        } else {
            l.height = (int) (l.width / 2.2F);
        }
        uploadButton.setLayoutParams(l);
        uploadButton.setMaxWidth(l.width);
        uploadButton.setMaxHeight(l.height);
        l2.width = l.width;
        l2.height = l.height;
        publishButton.setLayoutParams(l2);
        publishButton.setMaxWidth(l2.width);
        publishButton.setMaxHeight(l2.height);

        spinner = (Spinner) findViewById(R.id.spinner);
        SpinnerAdapter mAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"公开", "好友粉丝可见", "仅好友可见"});
        spinner.setAdapter(mAdapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//选择监听
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (visibilityLevel != (position + 1)) {
                    visibilityLevel = position + 1;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spinner is built but hidden, so the visibility can only change through code.
        spinner.setVisibility(View.GONE);
    }

    public void back(View v) {
        finish();
    }

    /**
     * Created during construction on the main thread, so messages from the worker threads are
     * handled there. 758 marks success and sets published; 759, 760 and 761 are failures with
     * different toasts. Each clears publishing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 758) {//发布成功
                publishing = false;
                App.getInstance().showSuccessToast(Fadongtai.this, "发布成功！非常感谢您的发布！");
                MobclickAgent.onEvent(Fadongtai.this, "fadongtai");
                published = true;
            } else if (msg.what == 759) {//发布失败
                publishing = false;
                App.getInstance().showToast(Fadongtai.this, "发布失败！请检查网络连接~");
            } else if (msg.what == 760) {//发布频率过快
                publishing = false;
                App.getInstance().showToast(Fadongtai.this, "发布失败，需上次发布1分钟后才能发布");
            } else if (msg.what == 761) {//违规被禁止发布
                publishing = false;
                App.getInstance().showToast(Fadongtai.this, "发布失败，您因为违规发布，被禁止发布24小时");
            }
        }
    };

    /**
     * Shows the three visibility labels in both the closed and dropdown views as centred black 11
     * sp text, reusing convertView when given.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        Context context;
        String[] items = new String[]{};

        public SpinnerAdapter(final Context context, final int tvResId, final String[] objects) {
            super(context, tvResId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // This a new view we inflate the new layout
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item,parent, false);
            }
            // Now we can fill the layout with the right values
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items[position]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            return convertView;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item,parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items[position]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            return convertView;
        }
    }

    private Spinner spinner;

    /**
     * Checks run in order: empty, over 300 chars, already publishing, more than 8 lines. Only then
     * are the flags set and the upload thread started.
     */
    public void fabu(View v) {
        String content = editText.getText().toString();
        if (content.equals("")) {
            App.getInstance().showToast(this, "内容不能为空");
        } else if (content.length() > 300) {
            App.getInstance().showToast(this, "不能超过300个字符");
        } else if (publishing) {
            App.getInstance().showToast(this, "已在发布中，请勿重复点击");
        } else {
            boolean ok = true;
            //检测行数
            if (content.contains("\n")) {
                // String.split drops trailing empty strings, so "a\n\n\n" counts as 1 line; only
                // lines up to the last non-empty one count.
                if (content.split("\n").length > 8) {
                    ok = false;
                }
            }
            if (ok) {
                postText = content;
                // publishTime is the start point for PollThread's 10-second timeout.
                publishTime = System.currentTimeMillis();
                publishing = true;
                uploading = true;
                App.getInstance().showToast(this, "正在发送");
                new UploadThread(2, 1685, postText).start();
                // Hiding the keyboard is best effort; any error is swallowed so it cannot undo a
                // post already started.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                } catch (Throwable e) {

                }
            } else {
                App.getInstance().showToast(this, "文字请不要超过8行");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 matches the ACTION_PICK started in upload().
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Any exception, such as a null intent or bitmap, ends in the load-failed toast
                // and leaves the earlier picture state.
                try {
                    Uri data = intent.getData();
                    picture = App.getInstance().decodeUri(data, 1400, 1400);
                    // Images larger than 900×900 pixels (810000) are scaled down to a 900×900
                    // bound, which limits the JPEG sent later.
                    if (picture.getHeight() * picture.getWidth() > 810000) {
                        picture = App.getInstance().scaleBitmap(picture, 900, 900);
                    }
                    ViewGroup.LayoutParams l = picButton.getLayoutParams();
                    l.width = width * 8 / 10;
                    l.height = height * 42 / 100;
                    float ratio = (picture.getWidth() * 1.0F) / picture.getHeight();
                    // Fits the image into the 80 %×42 % box with its aspect ratio kept. A 864×806
                    // box and a 900×600 image (ratio 1.5) give a box ratio of about 1.07, so the
                    // height becomes 864 / 1.5 = 576.
                    if (l.width / (float) l.height >= ratio) {
                        l.width = (int) (l.height * ratio);
                    } else {
                        l.height = (int) (l.width / ratio);
                    }
                    picButton.setLayoutParams(l);
                    picButton.setMaxWidth(l.width);
                    picButton.setMaxHeight(l.height);
                    picButton.setImageBitmap(picture);
                    picButton.setVisibility(View.VISIBLE);
                } catch (Throwable e) {
                    App.getInstance().showToast(this, "图片加载失败");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fadongtai);

        // Re-measures the screen when App's stored height still equals 1917, before it is copied
        // into width and height.
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().measureScreen(this);
        }

        width = App.getInstance().screenWidth;
        height = App.getInstance().screenHeight;
        App.checkInit();
        App.getInstance().addActivity(this);

        // Must follow the width and height assignments above, since all sizes come from them.
        initViews();

        active = true;

        // running must be true before PollThread starts, or its loop exits at once.
        running = true;
        new PollThread().start();
    }

    @Override
    protected void onDestroy() {
        // Stops PollThread's loop. The picture is recycled only when no upload is running, because
        // UploadThread compresses that same field.
        running = false;
        if (picture != null && !picture.isRecycled() && !uploading) {
            picture.recycle();//回收内存
            picture = null;
        }
        active = false;
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public boolean running = false;//activity运行标识

    /**
     * Every 300 ms it reports failure (759) when publishing is still set, uploading is clear and
     * 10 s have passed since publishTime. Once published is set, it waits 2 s and finishes the
     * activity.
     */
    class PollThread extends Thread {
        public PollThread() {
        }

        @Override
        public void run() {
            while (running) {
                long time = System.currentTimeMillis();
                if (!uploading && publishing) {
                    if (time - publishTime >= 10000) {//发布超过10秒认为失败
                        Message msg = new Message();
                        msg.what = 759;
                        handler.sendMessage(msg);
                        publishing = false;
                    }
                }
                if (published) {//发布成功
                    App.getInstance().sleep(2000);
                    finish();
                }
                App.getInstance().sleep(300);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // activeCount is kept from going below zero.
        if (App.activeCount > 0) {
            App.activeCount -= 1;
        }
    }

    @Override
    protected void onResume() {
        App.checkInit();
        super.onResume();
        MobclickAgent.onResume(this);
        App.activeCount += 1;
    }

    public void upload(View v) {//上传资料
        Intent picture = new Intent(Intent.ACTION_PICK);
        picture.setType("image/*");
        startActivityForResult(picture, 2);
    }

    /**
     * Sends one request over a fresh socket. The short constructor starts the first attempt; the
     * long one carries every field plus failTime into a retry.
     */
    class UploadThread extends Thread {
        int type = 1;
        int command = 0;
        int param1 = 0;
        int param2 = 0;
        int param3 = 0;
        int param4 = 0;
        String content = "";
        String filePath = "";
        String imgType = "";
        Bitmap bt;
        int failTime = 0;//失败次数

        public UploadThread(int type, int command, int param1, int param2, int param3, int param4, String content, String filePath, String imgType, Bitmap b, int failTime) {
            this.type = type;
            this.command = command;
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
            this.param4 = param4;
            this.content = content;
            this.filePath = filePath;
            this.imgType = imgType;
            this.bt = b;
            this.failTime = failTime;
        }

        public UploadThread(int type, int command, String content) {
            this.type = type;
            this.command = command;
            this.content = content;
        }

        public void run() {
            Socket sc = new Socket();
            try {
                try {
                    // Connect timeout grows with each failed attempt: 500, 1000, 1500, 2000 and
                    // 2500 ms for failTime 0 to 4, then 8000 ms.
                    if (failTime < 5) {
                        sc.connect(new InetSocketAddress(index.serverHost, 51700), 500 + failTime * 500);
                    } else {
                        sc.connect(new InetSocketAddress(index.serverHost, 51700), 8000);
                    }
                } catch (Throwable e) {
                    // Each failed connect below five failures starts a new thread with failTime +
                    // 1, giving at most six attempts. The sixth attempt's connect error falls
                    // through, the stream calls fail, and the closing block reports the failure.
                    if (failTime < 5) {//连接失败则新开线程重试
                        failTime++;
                        new UploadThread(type, command, param1, param2, param3, param4, content, filePath, imgType, bt, failTime).start();
                        sc.close();
                        return;
                    }
                }
                try {
                    DataOutputStream dos = new DataOutputStream(sc.getOutputStream());
                    DataInputStream dis = new DataInputStream(sc.getInputStream());
                    // After the handshake, a type-2 request writes client version and command.
                    // Command 1685 then writes the text, user id, token, visibility and a
                    // length-prefixed JPEG (quality 80), or length 0 with no picture.
                    App.getInstance().handshake(sc, dis, dos, type);
                    if (type == 2) {
                        dos.writeInt(index.clientVersion);
                        dos.writeInt(command);
                        if (command == 1685) {

                            dos.writeUTF(content);//发布的文字内容
                            dos.writeUTF(index.userId);
                            dos.writeUTF(index.userToken);
                            dos.writeInt(visibilityLevel);//可见性
                            if (picture != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                picture.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                                byte[] bmin = baos.toByteArray();
                                int len = bmin.length;
                                dos.writeInt(len);//图片数据长度
                                dos.write(bmin);
                                dos.flush();
                            } else {
                                dos.writeInt(0);
                            }
                            // Blocks for the server's single int reply. Flags are cleared before
                            // the handler is told, and 21, 22 and 23 map to messages 758, 760 and
                            // 761; any other value gives 759.
                            int result = dis.readInt();
                            publishing = false;
                            uploading = false;
                            if (result == 21) {//发表成功
                                Message msg = new Message();
                                msg.what = 758;
                                handler.sendMessage(msg);
                            } else if (result == 22) {//发表过于频繁
                                Message msg = new Message();
                                msg.what = 760;
                                handler.sendMessage(msg);
                            } else if (result == 23) {//屏蔽
                                Message msg = new Message();
                                msg.what = 761;
                                handler.sendMessage(msg);
                            } else {//发布失败
                                Message msg = new Message();
                                msg.what = 759;
                                handler.sendMessage(msg);
                            }
                        }
                        dos.flush();
                    }
                    sc.close();
                    return;
                } catch (Throwable e) {
                }
            } catch (Throwable e) {
            }
            try {
                sc.close();
            } catch (Throwable e) {
            }
            // Reached only when no result was read; uploading is still set, so the post is
            // reported as failed.
            if (uploading) {//上传未得到结果
                publishing = false;
                uploading = false;
                Message msg = new Message();
                msg.what = 759;
                handler.sendMessage(msg);
            }
        }
    }
}
