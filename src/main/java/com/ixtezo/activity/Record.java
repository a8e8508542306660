/*
 * Lets the user record a voice clip of at most 30 seconds from the microphone into the file
 * "audiopre" under the self data directory, play it back, upload it, ask the server to delete the
 * published one, and hear one of eight sample phrases. The text of voiceTvRecord acts as the
 * recording state: start() reads it to choose between recording, stopping and re-recording, and
 * the record and playback helpers rewrite it. One Timer ticks each second to show elapsed time and
 * stops recording at 30 seconds. Network calls run on new threads through AudioRequest and report
 * back as handler message codes that show toasts, while MonitorThread reports an upload as failed
 * after 15 seconds.
 */
package com.ixtezo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.VoiceAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.sound.SoundManagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Record extends BaseActivity implements VoiceAdapter.OnItemClickListener
{
    public int screenWidth;
    public int screenHeight;

    @BindView(R.id.voice_back)
    public ImageView voiceBack;
    @BindView(R.id.voice_submit)
    public ImageView voiceSubmit;
    @BindView(R.id.voice_rv)
    public RecyclerView voiceRv;
    @BindView(R.id.voice_delete)
    public TextView voiceDelete;
    @BindView(R.id.voice_start)
    public ImageView voiceStart;
    @BindView(R.id.voice_playback)
    public ImageView voicePlayback;
    @BindView(R.id.voice_tv_stop)
    public TextView voiceTvStop;
    @BindView(R.id.voice_tv_record)
    public TextView voiceTvRecord;
    @BindView(R.id.voice_tv_time)
    public TextView voiceTvTime;
    @BindView(R.id.main_ll)
    public LinearLayout mainLl;
    /**
     * True from a successful recorder.start() until stopRecording(); play() and submit() refuse to
     * act while it is set, and the timer uses it to decide on the 30-second stop.
     */
    public boolean recording=false;
    /**
     * Set inside start() while a press is being handled, so that a nested call (such as the
     * timer's automatic stop) returns at once.
     */
    public boolean starting=false;
    /**
     * Set when the user confirms an upload; cleared by the result message or by MonitorThread, and
     * while set a second submit is ignored.
     */
    public boolean uploadPending=false;
    public boolean playing=false;
    /**
     * Keeps MonitorThread looping; it is set just before the thread starts and cleared in
     * onDestroy.
     */
    public boolean running=false;
    /**
     * Snapshot of the status label taken in start(); the label text, not a separate enum, selects
     * the branch.
     */
    public String recordStatusText;
    public String selfDir = Index.getDataPath()+"/self";
    public MediaRecorder recorder;
    public File audioFile;
    /**
     * Despite the name, submit() sets this at upload confirmation, and MonitorThread measures the
     * 15-second timeout from it.
     */
    public long recordStartTime;
    public MediaPlayer player;
    /**
     * Seconds counted by the current timer run; startTimer resets it to 0 and each tick increments
     * it before displaying.
     */
    public int elapsedSeconds = 0;
    /**
     * A cancelled Timer cannot be scheduled again, so it is set to null on cancel and startTimer
     * builds a new one.
     */
    public Timer timer = new Timer();
    public TimerTask timerTask;
    public String preAudioPath = Index.getDataPath()+"/self/audiopre";

    /**
     * Created without a Looper, so it runs on the thread that builds the activity, letting
     * background requests show toasts safely. Codes 764/765 end an upload (success/failure) and
     * clear uploadPending; 762/763 report a delete.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 764 || msg.what == 765) {
                uploadPending = false;
                App.getInstance().showToast(Record.this, msg.what == 764 ? "提交成功，已更新到个人主页" : "提交失败，请重试");
            } else if (msg.what == 762 || msg.what == 763) {
                App.getInstance().showToast(Record.this, msg.what == 762 ? "已删除语音签名" : "删除失败，请重试");
            }
        }
    };

    // 语音签名列表项点击回调
    @Override
    public void click(int pos)
    {
        // Each list position maps to sound id pos + 1, for example pos 3 plays sound 4; a position
        // outside 0 to 7 does nothing.
        switch (pos)
        {
            case 0:
                SoundManagerUtil.sendSound(this,1);
                break;
            case 1:
                SoundManagerUtil.sendSound(this,2);
                break;
            case 2:
                SoundManagerUtil.sendSound(this,3);
                break;
            case 3:
                SoundManagerUtil.sendSound(this,4);
                break;
            case 4:
                SoundManagerUtil.sendSound(this,5);
                break;
            case 5:
                SoundManagerUtil.sendSound(this,6);
                break;
            case 6:
                SoundManagerUtil.sendSound(this,7);
                break;
            case 7:
                SoundManagerUtil.sendSound(this,8);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_record);
        // Only when the stored screen height is exactly 1917 is handleLaunch called.
        if(App.getInstance().screenHeight==1917)
        {
            App.getInstance().handleLaunch(this);
        }
        screenWidth= App.getInstance().screenWidth;
        screenHeight= App.getInstance().screenHeight;
        App.init();
        App.getInstance().addActivity(this);

        // running must be true before the thread starts, otherwise its loop ends at once.
        running=true;
        new MonitorThread().start();
        // Binding must come before setupVoiceList and setControlsEnabled, which touch the bound
        // views.
        ButterKnife.bind(this);
        setupVoiceList();
        // Initial state: submit and start usable, playback disabled and dimmed until a recording
        // exists.
        setControlsEnabled(true,true,false);
        voicePlayback.setAlpha(0.3f);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result (a cancelled request) counts as a denial.
        if(grantResults.length==0||grantResults[0]!= PackageManager.PERMISSION_GRANTED)
        {
            App.getInstance().showToast(this,"请授权");
        }
        else
        {
            // Permission is checked again; when it is granted, recording starts at once, and the
            // timer and label change only if the recorder actually started.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED)
            {
                back(null);
            }
            else
            {
                startRecording();
                if(recording)
                {
                    startTimer();
                    voiceStart.setImageResource(R.drawable.recording);
                    voiceTvRecord.setText("录制中");
                }
            }
        }
    }
    @Override
    public void onResume()
    {
        // activeCount goes up here and down in onPause, but never below zero.
        App.init();
        super.onResume();
        App.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        App.activeCount++;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        if(App.activeCount>0) App.activeCount--;
    }

    @Override
    public void onDestroy()
    {
        // Clearing running lets MonitorThread leave its loop within one 300 ms sleep.
        running=false;
        stopRecording();
        // The local recording is removed on exit, so an unsubmitted clip does not outlive the
        // page.
        audioFile=new File(selfDir,"audiopre");
        App.getInstance().removeFile(audioFile);
        if(player!=null)
        {
            if(player.isPlaying())
            {
                player.stop();
            }
            player.release();
            player=null;
        }
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }

    // 按下返回键时关闭当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back presses go through back() so the custom exit animation plays; returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 提交超时检测线程：提交后超过15秒仍未完成时发送失败消息
     */
    class MonitorThread extends Thread
    {
        public void run()
        {
            // Polls every 300 ms; for example, after confirmation at 0 ms a check at 15100 ms
            // sends failure code 765 and clears the flag.
            while (running)
            {
                long time = System.currentTimeMillis();
                if (uploadPending && time - recordStartTime >= 15000)
                {
                    Message message = new Message();
                    message.what = 765;
                    handler.sendMessage(message);
                    uploadPending = false;
                }
                App.getInstance().sleep(300);
            }
        }
    }
    /**
     * Hours are dropped: 75 gives "01:15", 3725 gives 3725 % 3600 = 125, so "02:05".
     */
    public final String formatTime(int totalSeconds)
    {
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds % 3600 / 60;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
    public final void startTimer()
    {
        // A fresh task per call; it runs on the timer thread and posts the label update to the UI
        // thread.
        timerTask=new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    voiceTvTime.setText(formatTime(incrementElapsed()));
                    // At 30 seconds of recording, start(null) takes its recording branch, which
                    // stops the recorder and cancels this timer.
                    if (recording && elapsedSeconds >= 30) start(null);
                });
            }
        };
        if(timer==null)
        {
            timer=new Timer();
        }
        Log.e("recordtest","click5");
        // The first tick comes after 1000 ms and shows "00:01", because incrementElapsed
        // pre-increments.
        elapsedSeconds = 0;
        voiceTvTime.setText(formatTime(elapsedSeconds));
        timer.schedule(timerTask,1000,1000);
    }
    /**
     * 与服务器通信的请求：上传语音签名、删除语音签名或获取图片数据
     */
    public class AudioRequest
    {
        /**
         * Only picNum and requestType are read by sendRequest; picNum is the query value for type
         * 2005.
         */
        public int picNum = 0;
        public int requestType = 0;
        public int retryCount = 0;
        public int retryLimit = 0;
        public int offset = 0;
        public int length = 0;
        public String url = "";
        public String uid = "";
        public String token = "";
        public int timeoutSeconds = 0;
        public AudioRequest(int picNum, int requestType)
        {
            this.picNum = picNum;
            this.requestType = requestType;
        }
        public boolean sendRequest()
        {
            HttpURLConnection conn = null;

            try
            {
                URL url=null;
                // 2005 fetches picture data from the CDN host, 2050 uploads and 2051 deletes; any
                // other type leaves url null, so openConnection throws and the catch returns
                // false.
                if(requestType== 2005)
                {
                    url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum=" + picNum);
                }
                else if(requestType==2050)
                {
                    url = new URL("http://" + Constants.domain + ":51702/upload/audio?uid=" + Index.uid+ "&token=" + App.getInstance().token);
                }
                else if(requestType==2051)
                {
                    url = new URL("http://" + Constants.domain + ":51702/func/delete/audio?uid=" + Index.uid+ "&token=" + App.getInstance().token);
                }
                conn = (HttpURLConnection) url.openConnection();
                // Each of connecting and reading gets 5 seconds before a timeout exception reaches
                // the catch.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                if(requestType==2050)
                {
                    // Output must be enabled before connect(); the body is the raw bytes of
                    // audiopre, copied 8 KB at a time, and is empty if the file is missing.
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.connect();
                    //写入数据
                    OutputStream out = conn.getOutputStream();

                    if(requestType==2050)
                    {
                        String fileName=Index.getDataPath()+"/self/audiopre";
                        File file=new File(fileName);
                        if(file.exists()) {
                            try (FileInputStream in = new FileInputStream(file)) {
                                byte[] buffer = new byte[8192];
                                int length;
                                while ((length = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, length);
                                }
                            }
                        }
                    }
                    out.flush();
                    //读取响应
                    if (conn.getResponseCode() == 200)
                    {
                        InputStream inputStream = conn.getInputStream();
                        DataInputStream input = new DataInputStream(inputStream);
                        String returnString="";
                        if(requestType==2050)
                        {
                            byte[] bb=App.getInstance().readAll(input);
                            returnString = new String(bb, "UTF-8");
                            JSONObject json = new JSONObject(returnString);
                            // getString throws if "status" is absent, which the catch turns into
                            // failure code 765.
                            String dataString = json.getString("status");
                            if(dataString!=null&&dataString.equals("ok"))
                            {
                                Message message = new Message();
                                message.what = 764;
                                handler.sendMessage(message);
                            }
                            else
                            {
                                Message message = new Message();
                                message.what = 765;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
                else
                {
                    // For 2005 the stream is opened and closed without being read; only 2051
                    // parses a reply.
                    conn.setRequestMethod("GET");
                    InputStream inputStream = conn.getInputStream();
                    DataInputStream input = new DataInputStream(inputStream);
                    if(requestType==2051)
                    {
                        byte[] bb=App.getInstance().readAll(input);
                        String returnString = new String(bb, "UTF-8");
                        JSONObject json = new JSONObject(returnString);
                        String dataString = json.getString("status");
                        if(dataString!=null&&dataString.equals("ok"))
                        {
                            Message message = new Message();
                            message.what = 762;
                            handler.sendMessage(message);
                        }
                        else
                        {
                            Message message = new Message();
                            message.what = 763;
                            handler.sendMessage(message);
                        }
                    }

                    input.close();
                }
                conn.disconnect();
                // True means no exception was thrown, not that the server reported "ok".
                return true;
            }
            catch(Throwable e)
            {
                // Upload and delete failures send 765 or 763; a failed 2005 request is silent.
                if(requestType==2050||requestType==2051)
                {
                    Message message = new Message();
                    message.what = requestType==2050 ? 765 : 763;
                    handler.sendMessage(message);
                }
                return false;
            }
        }
    }

    public String formatElapsed(int elapsedTime)
    {
        return formatTime(elapsedTime);
    }
    public int getElapsedSeconds()
    {
        return elapsedSeconds;
    }
    /**
     * Replaces the timer; startTimer makes a new one if this is set to null.
     */
    public void setTimer(Timer timer)
    {
        this.timer = timer;
    }
    public int incrementElapsed()
    {
        return ++elapsedSeconds;
    }

    //返回按钮回调
    public void back(View view)
    {
        finish();
        overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
    }
    //录制&重新录制按钮回调
    public void start(View view)
    {
        // Drops calls made while an earlier call is still inside the synchronized block.
        if(starting)
        {
            return;
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED)
        {
            // Request code 1; the grant is handled in onRequestPermissionsResult, which starts
            // recording itself.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO},1);
            return;
        }
        recordStatusText=voiceTvRecord.getText().toString();
        synchronized (this)
        {
            starting=true;
            // The label is the state: the initial prompt starts recording, "录制中" stops, "重新录制"
            // records again over the same file, and "播放中" or any other text does nothing.
            if(recordStatusText.equals("点击开始录音吧"))
            {
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO},1);
                }
                else
                {
                    startRecording();
                    // recording stays false if prepare() failed, so the UI is left unchanged.
                    if(recording)
                    {
                        setControlsEnabled(false,true,false);
                        voiceSubmit.setAlpha(0.3f);
                        voiceStart.setAlpha(1.0f);
                        voicePlayback.setAlpha(0.3f);
                        startTimer();
                        voiceStart.setImageResource(R.drawable.recording);
                        voiceTvRecord.setText("录制中");
                    }
                }
            }
            else if(recordStatusText.equals("录制中"))
            {
                stopRecording();
                setControlsEnabled(true,true,true);
                voiceSubmit.setAlpha(1.0f);
                voiceStart.setAlpha(1.0f);
                voicePlayback.setAlpha(1.0f);
                if(timer!=null)
                {
                    // Cancelling and nulling the timer makes the next startTimer build a new
                    // Timer.
                    timer.cancel();
                }
                timer=null;
                voiceStart.setImageResource(R.drawable.restart);
                voiceTvRecord.setText("重新录制");
            }
            else if(recordStatusText.equals("重新录制"))
            {
                App.getInstance().showToast(this,"重新开始录音~");
                startRecording();
                if(recording)
                {
                    startTimer();
                    setControlsEnabled(false,true,false);
                    voiceSubmit.setAlpha(0.3f);
                    voiceStart.setAlpha(1.0f);
                    voicePlayback.setAlpha(0.3f);
                    voiceStart.setImageResource(R.drawable.recording);
                    voiceTvRecord.setText("录制中");
                }
            }
            else if(recordStatusText.equals("播放中"))
            {

            }
            starting=false;
        }
    }
    //删除按钮回调
    public void delete(View view)
    {
        // Deletes the published clip on the server after confirmation; the local file is not
        // touched, and the result comes back as 762/763.
        new AlertDialog.Builder(Record.this).setTitle("提示")
                .setIcon(R.drawable.logosmall).setMessage("是否删除目前已发布的语音签名？（删除后数据不可恢复）")
                .setPositiveButton("删除", (d, w) -> new Thread(() -> new AudioRequest(0, 2051).sendRequest()).start()).setNegativeButton("取消",null).show();
    }
    //播放录音按钮回调
    public void play(View view)
    {
        // Playback is refused while the microphone is in use.
        if(recording)
        {
            App.getInstance().showToast(this,"正在录音中，无法播放");
            return;
        }
        // An existing player toggles: pausing shows the re-record state, and resuming shows the
        // playing state again.
        if(player!=null)
        {
            if(player.isPlaying())
            {
                player.pause();
                showRerecordUi();
            }
            else
            {
                player.start();
                startPlayback();
            }
            return;
        }
        // No recorded file means nothing to play, so a toast is shown instead.
        File audioPre=new File(Index.getDataPath()+"/self/audiopre");
        if(audioPre.exists()==false)
        {
            App.getInstance().showToast(this,"播放失败，未录制语音签名");
        }
        else
        {
            player=new MediaPlayer();
            try
            {
                String path=Index.getDataPath()+"/self/audiopre";
                player.setDataSource(path);
                player.prepare();
            }
            catch (IOException e)
            {
                // A failed prepare releases the player and returns without a message.
                player.reset();
                player.release();
                player=null;
                return;
            }
            // When playback ends, onPlayStopClick releases the player and restores the re-record
            // UI.
            player.setOnCompletionListener(p->onPlayStopClick(null));
            player.start();
            startPlayback();
            // The timer here counts playback seconds; the 30-second stop does not apply because
            // recording is false.
            startTimer();
        }
    }
    //停止播放回调
    public void onPlayStopClick(View view)
    {
        // Nothing to stop if no player exists, for example after a failed prepare.
        if(player==null)
        {
            return;
        }
        player.release();
        player=null;
        showRerecordUi();
        if(timer!=null)
        {
            timer.cancel();
        }
        timer=null;
    }
    //提交按钮回调
    public void submit(View view)
    {
        synchronized (this)
        {
            File file = new File(Index.getDataPath() + "/self/audiopre");
            // Submission needs a finished recording: none in progress and the file present.
            if (recording || file.exists() == false)
            {
                App.getInstance().showToast(this, "尚未录制完毕");
            }
            else {
                if (uploadPending == true) {
                    return;
                }

                new AlertDialog.Builder(Record.this).setTitle("提示")
                        .setIcon(R.drawable.logosmall).setMessage("将更新到个人主页，确定提交吗？")
                        .setPositiveButton("确定", (d, w) -> {
                            // The flag and timestamp are set before the thread starts, so
                            // MonitorThread times the 15 seconds from confirmation.
                            uploadPending = true;
                            recordStartTime = System.currentTimeMillis();
                            new Thread(() -> new AudioRequest(0, 2050).sendRequest()).start();
                        }).setNegativeButton("取消",null).show();
            }
        }
    }


    public final void setupVoiceList() {
        // Eight phrases whose positions 0 to 7 correspond to the sound ids 1 to 8 chosen in
        // click().
        ArrayList<String> voiceList = new ArrayList<>();
        voiceList.add("欢迎你来到我的主页");
        voiceList.add("今天也要加油鸭～");
        voiceList.add("小可爱们快来关注我鸭");
        voiceList.add("你是小哥哥，还是小姐姐");
        voiceList.add("我想找一只狮虎");
        voiceList.add("兔兔辣么可爱，怎么可以吃兔兔？");
        voiceList.add("皮这一下很开心");
        voiceList.add("你是魔鬼吗？");
        voiceRv.setLayoutManager(new LinearLayoutManager(this));
        VoiceAdapter voiceTagAdapter=new VoiceAdapter(this,voiceList);
        voiceRv.setAdapter(voiceTagAdapter);
        voiceTagAdapter.setOnItemClickListener(this);
    }

    /**
     * Changes only whether controls are enabled; callers set the matching alpha to dim or show
     * them.
     */
    public final void setControlsEnabled(boolean submitEnabled, boolean startEnabled, boolean playbackEnabled)
    {
        voiceSubmit.setEnabled(submitEnabled);
        voiceStart.setEnabled(startEnabled);
        voicePlayback.setEnabled(playbackEnabled);
    }

    /**
     * State after playback stops or pauses: the label becomes "重新录制", so the next start press
     * records again, and all controls are enabled.
     */
    public void showRerecordUi()
    {
        voiceStart.setImageResource(R.drawable.restart);
        voiceTvRecord.setText("重新录制");
        setControlsEnabled(true,true,true);
        voiceSubmit.setAlpha(1.0f);
        voiceStart.setAlpha(1.0f);
        voicePlayback.setAlpha(1.0f);
        voicePlayback.setImageResource(R.drawable.playback_xml);
        voiceTvStop.setText("回放");
        playing=false;
    }

    public void startRecording() {
        // Does nothing while a recorder exists, so a repeated call never opens a second one.
        if (recorder == null) {
            File dir = new File(selfDir);
            audioFile = new File(dir, "audiopre");
            // The directory must exist before prepare() opens the output file.
            dir.mkdirs();

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AAC audio in an ADTS stream, written to the single audiopre file that every new
            // recording overwrites.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getPath());

            try {
                recorder.prepare();
            } catch (IOException ex) {
                // If prepare fails the recorder is freed and recording stays false, which callers
                // check.
                recorder.reset();
                recorder.release();
                recorder = null;
                return;
            }

            recorder.start();
            recording=true;
        }
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }

        // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for
        // example after a very quick stop; release still runs afterwards.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;

        // Asks the media scanner to index the new file.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(audioFile)));
        // elapsedSeconds reaches 30 only through the timer's automatic stop, which picks the toast
        // about the 30-second limit.
        if (elapsedSeconds >= 30) {
            App.getInstance().showToast(this, "录音结束，最长时间30秒");
        } else {
            App.getInstance().showToast(this, "录音结束");
        }

        recording = false;
    }

    public void startPlayback() {
        voiceTvRecord.setText("播放中");
        // During playback only the playback control, now showing stop, stays active.
        setControlsEnabled(false, false, true);
        voiceSubmit.setAlpha(0.3f);
        voiceStart.setAlpha(0.3f);
        voicePlayback.setAlpha(1.0f);
        App.getInstance().showToast(this, "正在播放~");
        voicePlayback.setImageResource(R.drawable.stop_xml);
        voiceTvStop.setText("停止");
        playing = true;
    }

}
