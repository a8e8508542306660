/*
 * Records a voice clip from the microphone into a preview file, plays it back, uploads it to a
 * server or asks the server to delete the stored one. Button handlers run on the main thread, and
 * network work runs on RequestThread, which reports back by posting integer codes to
 * messageHandler so UI and flags change on the main thread. TimerThread polls the shared recording
 * and publishing flags with their start times, auto-stopping a recording after 30 s and clearing a
 * stuck upload after 15 s. The recording permission is checked on each resume and before each
 * record click, and onDestroy stops the recorder, releases the player and ends the timer loop.
 */
package com.ixtezo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

@SuppressLint("ResourceType")
public class Record extends Activity {
    /**
     * Copied from App.a().B and App.a().C in onCreate before initViews, which sizes every button
     * from them.
     */
    public int screenWidth;                                //屏幕宽度
    public int screenHeight;                               //屏幕高度

    public ImageButton recordButton;
    public ImageButton playButton;
    public ImageButton publishButton;
    public ImageButton deleteButton;
    public MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    /**
     * Assigned in startRecording and onDestroy; stopRecording reads it for the media-scan
     * broadcast, so it must be set before a recorder exists.
     */
    private File previewFile;

    /**
     * Loop condition for TimerThread; onDestroy clears it so the thread leaves its loop after its
     * current pass.
     */
    public boolean running = false;
    /**
     * Blocks repeat clicks in fabu; cleared by the handler on codes 764, 765 and 767, or by
     * TimerThread after 15 s.
     */
    public boolean publishing = false;
    public long publishStartTime = 0;
    public long recordStartTime = 0;
    public boolean pending = false;

    private File selfDir = new File(index.X() + "/self");

    /**
     * Static, so it is true from onCreate until onDestroy of the current instance.
     */
    public static boolean active = false;

    /**
     * Set only after MediaRecorder.start succeeded, so a failed prepare leaves it false and
     * record() keeps the start icon.
     */
    public boolean recording = false;
    /**
     * Set and cleared inside record() so a click arriving while the previous toggle is still
     * running returns at once.
     */
    public boolean busy = false;

    /**
     * Finished playback goes through the stop path, releasing the player so the next bofang click
     * builds a new one and starts from the beginning.
     */
    private void onPlayCompletion(MediaPlayer mp) {
        onPlayStopClick(null);
    }

    /**
     * Returns true when granted; otherwise it starts the request with code 1 and returns false so
     * the caller drops this click, and the answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so the permission is asked on entry and asked again if it was
        // revoked while away.
        checkPermission();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the worker
     * threads are handled there; 762/763 report delete results, 764/765/767 upload results and 766
     * the 30-second limit.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 762) {
                index.kS = false;
                App.a().a(Record.this, "删除成功");
            } else if (msg.what == 763) {
                App.a().a(Record.this, "删除失败");
            } else if (msg.what == 764) {
                publishing = false;
                App.a().b(index.X() + "/self/audiopre", index.X() + "/self/audio");
                index.kS = true;
                MobclickAgent.a(Record.this, "recordaudio");
                App.a().c(Record.this, "设置成功，每天首次更新语音签名会通知好友、师徒、粉丝");
            } else if (msg.what == 765) {
                publishing = false;
                App.a().c(Record.this, "设置失败");
            } else if (msg.what == 766) {
                // Checked again because the user may have stopped the recording between
                // TimerThread posting 766 and this message being handled; true selects the
                // time-limit message.
                if (recording) {
                    stopRecording(true);
                    recordButton.setImageResource(R.drawable.beginrecord);
                }
            } else if (msg.what == 767) {
                publishing = false;
                App.a().c(Record.this, "设置失败，您当前因为违规操作，被禁止设置24小时");
            }
        }

    };

    public void startRecording() {
        // A recorder still in use means a recording is under way, so no second one is created.
        if (mediaRecorder != null) {
            return;
        }
        // The preview path is fixed, so each recording replaces the last; the directory is created
        // before the recorder opens the file.
        previewFile = new File(selfDir, "audiopre");
        App.a().a(previewFile);
        selfDir.mkdirs();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(previewFile.getPath());
        // If prepare fails the recorder is reset, released and nulled so the next click can start
        // over, and recording stays false.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        mediaRecorder.start();
        App.a().a(Record.this, "重新开始录音~");
        // TimerThread compares this against the current time and posts 766 once 30000 ms have
        // passed.
        recordStartTime = System.currentTimeMillis();
        recording = true;
    }

    public void stopRecording(boolean auto) {
        if (mediaRecorder == null) {
            return;
        }
        // MediaRecorder.stop throws a RuntimeException when no audio was captured, as after a very
        // short recording; it is caught so release and cleanup still run.
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(previewFile)));
        if (auto) {
            App.a().a(Record.this, "录音结束，最长时间30秒");
        } else {
            App.a().a(Record.this, "录音结束");
        }
        recording = false;
    }

    /**
     * The record, publish and delete buttons share one LayoutParams object fitted to a 2.2:1 box
     * inside width/5 by height/15; for a 1080x1920 screen that starts at 216x128, the ratio 1.69
     * is below 2.2, so height becomes (int)(216/2.2) = 98. The play button is then made square
     * inside width/5 by height/20: 216x96 becomes 96x96.
     */
    public void initViews() {
        recordButton = (ImageButton) findViewById(R.id.record);
        playButton = (ImageButton) findViewById(R.id.bofang);
        publishButton = (ImageButton) findViewById(R.id.fabu);
        deleteButton = (ImageButton) findViewById(R.id.deleterecord);
        ViewGroup.LayoutParams lp;
        lp = publishButton.getLayoutParams();
        lp.width = screenWidth / 5;
        lp.height = screenHeight / 15;
        if (((float) lp.width) / ((float) lp.height) >= 2.2f) {
            lp.width = (int)(lp.height * 2.2f);
        } else {
            lp.height = (int)(lp.width / 2.2f);
        }
        recordButton.setLayoutParams(lp);
        recordButton.setMaxWidth(lp.width);
        recordButton.setMaxHeight(lp.height);
        publishButton.setLayoutParams(lp);
        publishButton.setMaxWidth(lp.width);
        publishButton.setMaxHeight(lp.height);
        deleteButton.setLayoutParams(lp);
        deleteButton.setMaxWidth(lp.width);
        deleteButton.setMaxHeight(lp.height);
        lp = playButton.getLayoutParams();
        lp.width = screenWidth / 5;
        lp.height = screenHeight / 20;
        if (((float) lp.width) / ((float) lp.height) >= 1f) {
            lp.width = (int)(lp.height * 1f);
        } else {
            lp.height = (int)(lp.width / 1f);
        }
        playButton.setLayoutParams(lp);
        playButton.setMaxWidth(lp.width);
        playButton.setMaxHeight(lp.height);
    }

    public void back(View v) {
        finish();
    }

    /**
     * While a player exists, a click toggles pause and resume without touching the file; otherwise
     * a new player is built from the preview file, and any click during recording is refused.
     */
    public void bofang(View v) {
        if (recording) {
            App.a().a(Record.this, "正在录音中，无法播放");
            return;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.bofang_xml);
            } else {
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.pause_xml);
            }
            return;
        }
        File f = new File(index.X() + "/self/audiopre");
        if (!f.exists()) {
            App.a().a(Record.this, "播放失败，未录制语音签名");
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            // On a prepare failure the player is released and nulled so a later click tries again
            // from scratch.
            mediaPlayer.setDataSource(index.X() + "/self/audiopre");
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnCompletionListener(mp -> onPlayCompletion(mp));
        mediaPlayer.start();
        playButton.setImageResource(R.drawable.pause_xml);
    }

    /**
     * Asks for confirmation first; only the positive button sends action 1748, whose result comes
     * back as 762 or 763.
     */
    public void deleterecord(View v) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setIcon(R.drawable.logosmall)
                .setMessage("是否删除目前设置的语音签名？（删除后数据不可恢复）")
                .setPositiveButton("删除",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                RequestThread tt = new RequestThread(2,1748);
                                tt.start();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
    }

    /**
     * Refuses while recording, when no preview file exists, or while an upload is in flight;
     * otherwise it records the start time that TimerThread's 15-second check reads.
     */
    public void fabu(View v) {
        if (recording) {
            App.a().a(Record.this, "尚未录制完毕");
            return;
        }
        File f = new File(index.X() + "/self/audiopre");
        if (!f.exists()) {
            App.a().a(Record.this, "尚未录制完毕");
            return;
        }
        if (publishing) {
            App.a().a(Record.this, "已在设置中，请勿重复点击");
            return;
        }
        publishStartTime = System.currentTimeMillis();
        publishing = true;
        App.a().a(Record.this, "正在发送");
        RequestThread tt = new RequestThread(2,1749);
        tt.start();
    }

    /**
     * One network request per thread; the long constructor copies every field so a retry repeats
     * the same request with a higher ct.
     */
    class RequestThread extends Thread {
        int type = 1;
        int action = 0;
        int extra1 = 0;
        int extra2 = 0;
        int extra3 = 0;
        int extra4 = 0;
        String t = "";
        String t2 = "";
        String t3 = "";
        Bitmap bitmap;
        /**
         * Connection attempt number; timeouts grow as 500 + ct*500 ms, giving 500, 1000, 1500,
         * 2000 and 2500 ms for ct 0 to 4, then 8000 ms at ct 5.
         */
        int ct = 0;

        public RequestThread(int type, int action) {
            this.type = type;
            this.action = action;
        }

        public RequestThread(int type, int action, int extra1, int extra2, int extra3, int extra4, String t, String t2, String t3, Bitmap bi, int ct) {
            this.type = type;
            this.action = action;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.extra4 = extra4;
            this.t = t;
            this.t2 = t2;
            this.t3 = t3;
            this.bitmap = bi;
            this.ct = ct;
        }

        @Override
        public void run() {
            Socket socket = new Socket();
            try {
                try {
                    // When the 8000 ms attempt at ct 5 also fails, no retry is started; the code
                    // falls through and getOutputStream on the unconnected socket throws, so the
                    // outer catch reports failure.
                    if (ct < 5) {
                        socket.connect(new InetSocketAddress(index.h, 51700), 500 + ct * 500);
                    } else {
                        socket.connect(new InetSocketAddress(index.h, 51700), 8000);
                    }
                } catch (Throwable e) {
                    // retry with a longer timeout
                    if (ct < 5) {
                        ct++;
                        RequestThread t = new RequestThread(this.type, this.action, this.extra1, this.extra2, this.extra3, this.extra4, this.t, this.t2, this.t3, this.bitmap, ct);
                        t.start();
                        socket.close();
                        return;
                    }
                }
                DataOutputStream ds = new DataOutputStream(socket.getOutputStream());
                DataInputStream di = new DataInputStream(socket.getInputStream());
                App.a().a(socket, di, ds, type);
                if (type == 2) {
                    Message msg;
                    // Every request starts with index.i_2 then the action number, followed by the
                    // action's own fields.
                    ds.writeInt(index.i_2);
                    ds.writeInt(action);
                    switch (action) {
                        case 1748:
                            ds.writeUTF(index.r);
                            // A reply of 21 means the delete succeeded; any other value is
                            // reported as failure.
                            if (di.readInt() == 21) {
                                msg = new Message();
                                msg.what = 762;
                                messageHandler.sendMessage(msg);
                            } else {
                                msg = new Message();
                                msg.what = 763;
                                messageHandler.sendMessage(msg);
                            }
                            break;
                        case 1749:
                            ds.writeUTF(index.r);
                            // The clip is sent length-prefixed, an int byte count followed by the
                            // bytes; a missing file is sent as length 0.
                            File f = new File(index.X() + "/self/audiopre");
                            if (f.exists()) {
                                FileInputStream fis = new FileInputStream(f);
                                try {
                                    int length = fis.available();
                                    byte[] arry = new byte[length];
                                    fis.read(arry);
                                    ds.writeInt(length);
                                    ds.write(arry);
                                } finally {
                                    fis.close();
                                }
                            } else {
                                ds.writeInt(0);
                            }
                            int isOk = di.readInt();
                            // 21 is success, 23 selects the 24-hour ban message, and any other
                            // reply is a generic failure.
                            if (isOk == 21) {
                                msg = new Message();
                                msg.what = 764;
                                messageHandler.sendMessage(msg);
                            } else if (isOk == 23) {
                                msg = new Message();
                                msg.what = 767;
                                messageHandler.sendMessage(msg);
                            } else {
                                msg = new Message();
                                msg.what = 765;
                                messageHandler.sendMessage(msg);
                            }
                            break;
                        default:
                            break;
                    }
                    ds.flush();
                    try {
                        socket.close();
                    } catch (Throwable e) {
                    }
                    return;
                }
                try {
                    socket.close();
                } catch (Throwable e) {
                }
            } catch (Throwable e) {
                // Any error, including a closed stream while reading the reply, posts the action's
                // failure code so the screen gets a result and publishing is cleared.
                if (action == 1748 || action == 1749) {
                    Message msg = new Message();
                    msg.what = action == 1748 ? 763 : 765;
                    messageHandler.sendMessage(msg);
                }
                try {
                    socket.close();
                } catch (Throwable e2) {
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        if (App.a().C == 1917) {
            App.a().a(this);
        }
        screenWidth = App.a().B;
        screenHeight = App.a().C;
        App.l();
        App.a().c(this);
        initViews();
        // Both flags are set before TimerThread starts, so its loop runs from its first pass.
        active = true;
        running = true;
        TimerThread t = new TimerThread();
        t.start();
        App.a().a(Record.this, "录音最长时间30秒");
    }

    @Override
    protected void onDestroy() {
        // Clearing running first lets TimerThread exit; stopping with false shows the manual-stop
        // message if a recording was still running.
        running = false;
        active = false;
        stopRecording(false);
        previewFile = new File(selfDir, "audiopre");
        App.a().a(previewFile);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        App.a().b(this);
        super.onDestroy();
    }

    /**
     * The permission check comes before the busy flag, so a click that triggers the permission
     * request changes no state.
     */
    public void record(View v) {
        if (!checkPermission()) {
            return;
        }
        if (busy) {
            return;
        }
        synchronized (this) {
            busy = true;
            if (recording) {
                stopRecording(false);
                recordButton.setImageResource(R.drawable.beginrecord);
            } else {
                startRecording();
                // The icon switches only if startRecording actually started the recorder.
                if (recording) {
                    recordButton.setImageResource(R.drawable.endrecord);
                }
            }
            busy = false;
        }
    }

    /**
     * Polls the shared flags, calling App.a().a(300) between passes until running is cleared.
     */
    class TimerThread extends Thread {
        public TimerThread() {
        }

        @Override
        public void run() {
            while (running) {
                long ll = System.currentTimeMillis();
                if (publishing) {
                    // After 15000 ms without a result, posts 759 and clears publishing so fabu
                    // accepts a new click.
                    if (ll - publishStartTime >= 15000) {
                        Message msg = new Message();
                        msg.what = 759;
                        messageHandler.sendMessage(msg);
                        publishing = false;
                    }
                }
                if (recording) {
                    // The condition stays true until the handler stops the recorder on the main
                    // thread, so App.a().a(1000) is called before the next pass.
                    if (ll - recordStartTime >= 30000) {
                        Message msg = new Message();
                        msg.what = 766;
                        messageHandler.sendMessage(msg);
                        App.a().a(1000);
                    }
                }
                App.a().a(300);
            }
        }
    }

    @Override
    protected void onResume() {
        App.l();
        super.onResume();
        MobclickAgent.b(this);
        // App.b is raised on each resume and lowered on each pause, never below zero.
        App.b++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        if (App.b > 0) {
            App.b--;
        }
    }

    /**
     * Safe to call with no player; after release the next bofang click creates and prepares a
     * fresh one.
     */
    public void onPlayStopClick(View v) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.release();
        mediaPlayer = null;
        playButton.setImageResource(R.drawable.bofang_xml);
    }
}
