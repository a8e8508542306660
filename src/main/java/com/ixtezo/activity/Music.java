/*
 * Runs the background-music screen: 36 categories of 8 track slots each, with track names in the
 * static songNames table at index category*8+slot. Tapping a slot whose file is not cached starts
 * a DownloadTask on a new thread, which streams the mp3 into the storage mus folder; tapping a
 * cached slot hands playback to the shared App.mediaPlayer through App.setupMediaPlayer. The
 * download thread and the ProgressTicker thread do not touch views themselves; they post numbered
 * messages to handler, which updates the UI on the main thread. Static flags such as downloading,
 * playing, trackIndex and playingCategory are shared across these threads and across activity
 * instances. While downloading is set, a second download, play/pause, next track and switching to
 * another category are all refused.
 */
package com.ixtezo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class Music extends Activity {
    /**
     * Copied from App in onCreate and used only to size the buttons, tabs and scroll offset.
     */
    public int screenWidth;
    public int screenHeight;
    //0 序列播放 1 单曲循环 2 随机播放
    public static int playMode=0;
    /**
     * Category currently shown in the tab strip, 0..35; it can differ from playingCategory until a
     * track in it is selected or downloaded.
     */
    public int category=0;
    /**
     * Static, so the play state survives when this activity is recreated while App.mediaPlayer
     * keeps running.
     */
    public static boolean playing=false;
    /**
     * Set by the play-range dialogs: false for the current list only, true for all songs.
     */
    public static boolean autoPlay=true;


    /**
     * Global track number category*8+slot of the latest download request, passed to DownloadTask
     * as its resourceId.
     */
    public int trackId=0;
    public TextView titleText;


    /**
     * Category of the track that is loaded in the player; updateTitle and the playing/paused label
     * read names from this category, not from category.
     */
    public static int playingCategory=0;
    /**
     * Slot 0..7 of the current track within playingCategory, or of the track being downloaded
     * while a download runs.
     */
    public static int trackIndex=0;
    public HorizontalScrollView scrollView;
    public SeekBar seekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public ImageButton pauseButton;
    public ImageButton sequenceButton;
    public ImageButton singleLoopButton;
    public ImageButton shuffleButton;
    public ImageButton autoPlayButton;
    /**
     * One button per slot of the shown category, filled in initViews in slot order.
     */
    public Button[] trackButtons=new Button[8];
    /**
     * One tab per category; index k maps to category k through musicpublic and updateTabImages.
     */
    public ImageButton[] tabButtons=new ImageButton[36];

    /**
     * 36 categories times 8 slots gives 288 entries; an empty string marks an unused slot, which
     * selectTrack ignores and updateTrackButtons shows blank.
     */
    public static String[] songNames = new String[288];

    /**
     * Content length of the latest download in bytes, set by DownloadTask and read by the handler
     * to scale the seek bar while downloading.
     */
    public static int fileSize=0;

    /**
     * Main coordination flag: set in selectTrack before the download thread starts, cleared on
     * success, failure, timeout or exit, and polled by the download loop to abort early.
     */
    public static boolean downloading=false;
    /**
     * Slot being downloaded; compared with trackIndex to decide whether progress is drawn and
     * whether the finished file starts playing.
     */
    public static int downloadingIndex=1;
    /**
     * Last cumulative byte count reported by the download thread.
     */
    public static int downloadProgress=0;
    /**
     * Loop condition of ProgressTicker; clearing it lets the thread leave its loop within about
     * one 500 ms sleep.
     */
    public boolean running = true;
    /**
     * File-name prefix of the shown category, set by updateCategoryPrefix and used by DownloadTask
     * to name the local file.
     */
    public String filePrefix = "ch";
    /**
     * Slot to restore into trackIndex when a download fails or is abandoned while nothing was
     * playing.
     */
    public int previousIndex = 0;
    public boolean timedOut = false;
    /**
     * Refreshed after each chunk written by the download, so the ticker's timeout measures time
     * since the last data arrived.
     */
    public long lastActivityTime = System.currentTimeMillis();
    /**
     * Gates both the ticker's time updates and seeking from the seek bar.
     */
    public static boolean progressEnabled;
    public static boolean foreground;
    public static boolean refreshPending;
    /**
     * True from onCreate until onDestroy or the exit dialog; handler and the dialogs check it
     * before touching this screen.
     */
    public static boolean isActive=false;

    /**
     * Runs on the main thread and decodes msg.what: 2 refreshes the time display, 3 redraws title,
     * tabs and track list, 5 reports a failed download, 6 finishes a download, and any value above
     * 100 is a byte count from the download loop.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // Sent by ProgressTicker only while the player is playing, so the player is
                // non-null here at send time.
                updatePlaybackTime();
            } else if (msg.what == 3) {
                updateTitle();
                updateTabImages();
                updateTrackButtons();
            } else if (msg.what == 5) {
                // The alert goes through App with isActive, so a destroyed screen does not try to
                // show the dialog itself.
                App.getInstance().showAlert(Music.this, isActive, "提示", "下载失败，请检查网络连接！");
                // Puts the highlight back on the slot that was current before the failed request,
                // but only if nothing is playing.
                if (!playing) trackIndex = previousIndex;
                if (isActive) {
                    updateTrackButtons();
                    updateTitle();
                }
            } else if (msg.what == 6) {
                // Download finished: the new file becomes the current track, so play state and
                // playingCategory follow the shown category, which musicpublic kept fixed during
                // the download.
                playing = true;
                playingCategory = category;
                updateTabImages();
                downloading = false;
                // Re-scans the slots so App.trackCached now reports the fresh file, before
                // setupMediaPlayer looks it up.
                updateCategoryPrefix();
                // Starts the player only when the finished slot is still the current one.
                if (downloadingIndex == trackIndex) App.getInstance().setupMediaPlayer();
                // After a finished download leaves a closed screen, playback state is updated but
                // no views are touched.
                if (!isActive) return;
                updateTitle();
                updateTrackButtons();
            } else if (msg.what > 100) {
                downloadProgress = msg.what;
                if (downloadingIndex == trackIndex && downloading) {
                    // The seek bar shows bytes during a download; the +1 keeps the divisor
                    // positive when fileSize is 0. Example: fileSize 3,000,000 and 1,500,000 bytes
                    // read give 150,000,000/3,000,001 = 49%.
                    seekBar.setMax(fileSize + 1);
                    seekBar.setProgress(msg.what);
                    totalTimeText.setText(100 * msg.what / (fileSize + 1) + "%");
                }
            }
        }
    };
    /**
     * Only the release of a drag is acted on, so the player seeks once per gesture rather than on
     * every progress change.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Bar progress is in seconds (updatePlaybackTime sets the maximum to duration/1000),
            // so it is scaled to milliseconds and checked against the duration; a drag during a
            // download, when the bar shows bytes, is ignored.
            if (App.mediaPlayer != null && progressEnabled && !downloading && bar.getProgress() * 1000 <= App.mediaPlayer.getDuration()) {
                App.mediaPlayer.seekTo(bar.getProgress() * 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window background because the layout provides its own.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_music);
        // Asks App to measure the screen again when its stored height equals this value, before
        // the size is copied into this activity.
        if (App.getInstance().screenHeight==1917) App.getInstance().initScreenSize(Music.this);
        screenWidth= App.getInstance().screenWidth;
        screenHeight=App.getInstance().screenHeight;
        // Makes sure App's shared state exists before addActivity and the views that read it.
        App.ensureInitialized();
        App.getInstance().addActivity(Music.this);
        // Set before initViews and the first UI updates, since the handler and alerts check it.
        isActive = true;
        initViews();

        running = true;
        // One ticker thread per activity instance; onDestroy stops it by clearing running.
        new ProgressTicker().start();

        foreground=true;
        // Any download left over from an earlier instance is marked finished, so its thread stops
        // writing and deletes its partial file.
        downloading = false;
        // First open in this process: picks a random slot 0..7 of category 0, since
        // (int)(100*random) is 0..99 and %8 maps it into range, and creates the shared player.
        if (App.mediaPlayer == null) {
            playingCategory = 0;
            trackIndex = ((int) (100 * Math.random())) % 8;
            App.mediaPlayer = new MediaPlayer();
            App.getInstance().setupMediaPlayer();
        }

        // The screen opens on the category that is playing, so its track shows as current.
        category = playingCategory;

        // scrollToTab takes a 1-based tab number, hence the +1.
        scrollToTab(category+1);
        updateTitle();
        updateTabImages();
        updateCategoryPrefix();
        updateTrackButtons();
        // Records an analytics event for opening the music screen.
        MobclickAgent.onEvent(this, "musicopen");
    }


    @Override
    public void onDestroy() {
        // Stops the ticker and marks this screen closed so later handler messages skip UI work;
        // the shared player is left as it is.
        foreground=false;
        running = false;
        isActive=false;
        App.getInstance().removeActivity(this);
        super.onDestroy();

    }

    /**
     * Polls shared state every 500 ms and turns it into handler messages, since its own thread
     * cannot update views directly.
     */
    class ProgressTicker extends Thread {
        @Override
        public void run() {
            while (running) {

                // Refreshes the time display only while the screen is in front, progress is
                // enabled and the player is actually playing.
                if ((foreground) && (progressEnabled) && (App.mediaPlayer != null) && (App.mediaPlayer.isPlaying())) {
                    Message message8 = new Message();
                    message8.what = 2;
                    Music.this.handler.sendMessage(message8);
                }

                // Clears the flag before sending, so one request produces one full redraw.
                if (refreshPending) {
                    refreshPending=false;
                    Message message10 = new Message();
                    message10.what = 3;
                    Music.this.handler.sendMessage(message10);
                }



                // Gives up on a download only when timedOut is set and the download is still
                // running after 10,000,000 ms without new data; clearing downloading also makes
                // the download loop stop and delete its partial file.
                if ((timedOut)&&(downloading)) {
                    long now1 = System.currentTimeMillis();
                    if ((downloading)&&(now1 - lastActivityTime >= 10000000)) {
                        downloading = false;
                        Message message11 = new Message();
                        message11.what = 5;
                        Music.this.handler.sendMessage(message11);
                        timedOut= false;
                    }
                }

                App.getInstance().sleep(500);
            }
        }
    }

    /**
     * Fetches one resource over HTTP on the caller's thread; only kind 2017 writes the body to a
     * local mp3, other kinds open the connection, read the Content-length and close.
     */
    class DownloadTask {
        public int resourceId=0;
        public int kind=0;
        /**
         * Slot 0..7 used in the local file name when resourceId is above 23; this shadows the
         * outer static trackIndex inside the class.
         */
        public int trackIndex=0;
        public int offset=0;
        public int length = 0;
        /**
         * These fields stay at their defaults here; only resourceId, kind, trackIndex, fileName
         * and bytesRead are used by download.
         */
        public int errorCode=0;
        public String urlHost = "";
        public String urlPath = "";
        public String fileName = "";
        public int bytesRead= 0;

        /**
         * resourceId is the global track number category*8+slot for music downloads.
         */
        public DownloadTask(int resourceId, int kind, int index) {
            this.resourceId = resourceId;
            this.kind = kind;
            trackIndex = index;
        }

        public void download() {
            HttpURLConnection connection = null;
            DataInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                URL url;
                // Any kind other than 2017 asks the app server on port 51701 for a numbered
                // resource.
                if (kind!=2017) {
                    url = new URL("http://" + Constants.domain + ":51701" + "/?picnum=" + resourceId + "&kind=" + kind);
                } else {
                    // resourceId/8 recovers the category, and each category maps to a remote name
                    // prefix that must match isTrackCached and updateCategoryPrefix.
                    String downloadName = "ll";
                    int com = resourceId % 8;
                    // The first three categories share the prefix ch and keep the full global
                    // number. Example: resourceId 13 (category 1, slot 5) asks for ch13.mp3, while
                    // resourceId 41 (category 5, slot 1) keeps com = 41 % 8 = 1 and asks for
                    // rail1.mp3.
                    if ((resourceId/8>=0)&&(resourceId/8<=2)){
                        downloadName = "ch";
                        com=resourceId;
                    } else if (resourceId/8==3){
                        downloadName = "ll";
                    } else if (resourceId/8==4){
                        downloadName = "re";
                    }else if (resourceId/8==5){
                        downloadName = "rail";
                    }else if (resourceId/8==6){
                        downloadName = "digi";
                    } else if (resourceId/8==7){
                        downloadName = "xf";
                    } else if (resourceId/8==8){
                        downloadName = "ying";
                    } else if (resourceId/8==9){
                        downloadName = "xiaomai";
                    } else if (resourceId/8==10){
                        downloadName = "xiamu";
                    } else if (resourceId/8==11){
                        downloadName = "vjia";
                    } else if (resourceId/8==12){
                        downloadName = "yuehui";
                    } else if (resourceId/8==13){
                        downloadName = "kenan";
                    } else if (resourceId/8==14){
                        downloadName = "huyao";
                    } else if (resourceId/8==15){
                        downloadName = "xiaolin";
                    } else if (resourceId/8==16){
                        downloadName = "hmls";
                    } else if (resourceId/8==17){
                        downloadName = "hyrz";
                    } else if (resourceId/8==18){
                        downloadName = "msnzs";
                    } else if (resourceId/8==19){
                        downloadName = "dyht";
                    } else if (resourceId/8==20){
                        downloadName = "xiaoyuan";
                    } else if (resourceId/8==21){
                        downloadName = "pkq";
                    } else if (resourceId/8==22){
                        downloadName = "wzry";
                    } else if (resourceId/8==23){
                        downloadName = "lyzzr";
                    } else if (resourceId/8==24){
                        downloadName = "qyc";
                    } else if (resourceId/8==25){
                        downloadName = "yzsc";
                    } else if (resourceId/8==26){
                        downloadName = "lxqw";
                    } else if (resourceId/8==27){
                        downloadName = "bawei";
                    } else if (resourceId/8==28){
                        downloadName = "cts";
                    } else if (resourceId/8==29){
                        downloadName = "jianniang";
                    } else if (resourceId/8==30){
                        downloadName = "xin";
                    } else if (resourceId/8==31){
                        downloadName = "ma";
                    } else if (resourceId/8==32){
                        downloadName = "hzw";
                    } else if (resourceId/8==33){
                        downloadName = "baoshi";
                    } else if (resourceId/8==34){
                        downloadName = "ox";
                    } else if (resourceId/8==35){
                        downloadName = "yxrs";
                    }
                    url = new URL("http://" + Constants.domaincdn + "/mus/download?name=mp3/" +downloadName+ com + ".mp3");
                }
                connection = (HttpURLConnection) url.openConnection();
                // Five-second limits on connecting and on each read; a stalled stream throws and
                // ends in the catch block as a failed download.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                //将url的输入流封装成数据读取流
                inputStream = new DataInputStream(connection.getInputStream());

                // A missing header leaves fileSize at its previous value; an unparsable value is
                // ignored in the same way.
                List<String> lengths = connection.getHeaderFields().get("Content-length");
                if (lengths != null) {
                    String s = lengths.get(0);
                    try {
                        fileSize = Integer.parseInt(s);
                    } catch (Throwable t) {
                    }
                }

                // 2017 表示下载音乐文件
                if (kind==2017) {
                    String file;
                    byte[] buffer = new byte[1024 * 4];
                    // Creates the mus folder if needed before opening the output file.
                    File dir = new File(Index.getStoragePath() + "//mus/");
                    dir.mkdirs();
                    // Up to 23, that is the three ch categories, the global number names the local
                    // file, matching isTrackCached for categories 0..2; higher numbers use prefix
                    // plus slot, such as rail1.mp3. filePrefix is valid because musicpublic keeps
                    // category fixed while downloading.
                    if (resourceId <= 23) {
                        file = filePrefix+resourceId + ".mp3";
                        outputStream = new FileOutputStream(new File(Index.getStoragePath() + "//mus/" +file));
                    } else {
                        file = filePrefix + trackIndex + ".mp3";
                        outputStream = new FileOutputStream(new File(Index.getStoragePath() + "//mus/" + file));
                    }
                    // Full path kept so the catch block can delete a partial file.
                    fileName = Index.getStoragePath() + "//mus/" + file;


                    int now = 0;
                    int old = 0;
                    // The loop also stops as soon as downloading is cleared, by the exit dialog or
                    // the ticker timeout. The partial file is then deleted below.
                    while (((bytesRead = inputStream.read(buffer)) != -1) && (downloading)) {
                        outputStream.write(buffer, 0, bytesRead);
                        // Flushed after each chunk, so the bytes reported are already handed to
                        // the file stream.
                        outputStream.flush();
                        now = now + bytesRead;
                        lastActivityTime = System.currentTimeMillis();
                        // 单次读取超过1000字节时发送已下载的字节数
                        if (now - old > 1000) {
                            Message msg = new Message();
                            // The cumulative byte count travels as msg.what; the handler treats
                            // any value above 100 as progress.
                            msg.what = now;
                            handler.sendMessage(msg);
                        }
                        // old follows now after every read, so the check compares single reads.
                        // Example: a 4096-byte read sends a message, a 700-byte read does not.
                        old = now;
                    }
                    outputStream.close();
                    // The flag was cleared during the loop, so this is an abort: the file is
                    // removed and no message is sent, since whoever cleared the flag already dealt
                    // with the UI.
                    if (!(downloading)) {
                        new File(fileName).delete();
                        return;
                    }
                    lastActivityTime = System.currentTimeMillis();
                    timedOut = false;
                    // Reports success only if the flag is still set at the end.
                    if (downloading) {
                        Message message9 = new Message();
                        message9.what = 6;
                        handler.sendMessage(message9);
                    }
                }
                inputStream.close();
                connection.disconnect();
            } catch (Throwable t) {
                // For music downloads, any failure removes the partial file so isTrackCached will
                // not find it, and reports failure only if the download had not already been
                // cancelled.
                if (kind == 2017) {
                    if (fileName.length() > 0) new File(fileName).delete();
                    if (downloading) {
                        downloading = false;
                        Message message5 = new Message();
                        message5.what = 5;
                        handler.sendMessage(message5);
                    }
                }
            } finally {
                // Closes each resource separately and swallows errors, so a failed close does not
                // stop the others from closing.
                try {
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                }
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                }
                if (connection != null) connection.disconnect();
            }

        }
    }

    /**
     * Looks up the views and sizes them from screenWidth and screenHeight, which must be set
     * first, as onCreate does.
     */
    public void initViews() {
        scrollView = findViewById(R.id.hscrol);
        //创建并配置播放按钮
        pauseButton = findViewById(R.id.pause);
        ViewGroup.LayoutParams buttonParams = pauseButton.getLayoutParams();

        // Fits the button into a square inside a box of one tenth of the width by 5% of the
        // height. Example: 1080x1920 gives 108x96, ratio 1.125, so the width shrinks to 96 for a
        // 96x96 button.
        buttonParams.width = screenWidth / 10;
        buttonParams.height = screenHeight  * 5 / 100;
        if (((float) buttonParams.width / buttonParams.height) >= 1.0f) {
            buttonParams.width = (int) (buttonParams.height * 1.0f);
        } else {
            buttonParams.height = (int) (buttonParams.width / 1.0f);
        }

        pauseButton.setLayoutParams(buttonParams);
        pauseButton.setMaxWidth(buttonParams.width);
        pauseButton.setMaxHeight(buttonParams.height);

        //加载“下一首”按钮
        ImageButton nextButton = findViewById(R.id.nextbgm);
        ViewGroup.LayoutParams nextParams = nextButton .getLayoutParams();

        // The next button copies the play button's size.
        nextParams.width = buttonParams.width;
        nextParams.height = buttonParams.height;
        nextButton.setLayoutParams(nextParams);
        nextButton.setMaxWidth(nextParams.width);
        nextButton.setMaxHeight(nextParams.height);

        sequenceButton = findViewById(R.id.shunxubofang);
        singleLoopButton = findViewById(R.id.danquxunhuan);
        shuffleButton = findViewById(R.id.suijibofang);
        autoPlayButton = findViewById(R.id.mrbf);

        ViewGroup.LayoutParams socOrSlbParams = sequenceButton.getLayoutParams();

        // Fits a 1.8365384:1 box into one fifth of the width by 6% of the height. Example:
        // 1080x1920 gives 216x115, ratio about 1.88, so the width shrinks to 211 for 211x115; all
        // three mode buttons share these params.
        socOrSlbParams.width = (screenWidth  / 5);
        socOrSlbParams.height = (screenHeight  * 6 / 100);
        if (((float) socOrSlbParams.width / socOrSlbParams.height) >= 1.8365384f) {
            socOrSlbParams.width = (int) (socOrSlbParams.height * 1.8365384f);
        } else {
            socOrSlbParams.height = (int) (socOrSlbParams.width / 1.8365384f);
        }

        sequenceButton.setLayoutParams(socOrSlbParams);
        sequenceButton.setMaxWidth(socOrSlbParams.width);
        sequenceButton.setMaxHeight(socOrSlbParams.height);
        singleLoopButton.setLayoutParams(socOrSlbParams);
        singleLoopButton.setMaxWidth(socOrSlbParams.width);
        singleLoopButton.setMaxHeight(socOrSlbParams.height);
        shuffleButton.setLayoutParams(socOrSlbParams);
        shuffleButton.setMaxWidth(socOrSlbParams.width);
        shuffleButton.setMaxHeight(socOrSlbParams.height);

        ViewGroup.LayoutParams automParams = autoPlayButton.getLayoutParams();
        // Same box for the auto-play switch but with a 2.7:1 ratio. Example: 216x115 has a ratio
        // below 2.7, so the height shrinks to 216/2.7 = 80 for 216x80.
        automParams.width = (screenWidth / 5);
        automParams.height = (screenHeight  * 6 / 100);

        if (((float) automParams.width / automParams.height) >= (270.0f / 100.0f)) {
            automParams.width = (int) (automParams.height * (270.0f / 100.0f));
        } else {
            automParams.height = (int) (automParams.width / (270.0f / 100.0f));
        }
        autoPlayButton.setLayoutParams(automParams);
        autoPlayButton.setMaxWidth(automParams.width);
        autoPlayButton.setMaxHeight(automParams.height);
        // The switch image reflects the saved auto-play preference.
        if (App.autoPlayEnabled) {
            autoPlayButton.setImageResource(R.drawable.switchmrbf2);
        } else {
            autoPlayButton.setImageResource(R.drawable.switchmrbf1);
        }
        // The mode button with the j image is the highlighted one, matching the static playMode
        // carried over from earlier screens.
        if (playMode==0) {
            sequenceButton.setImageResource(R.drawable.tabsxbfj);
            singleLoopButton.setImageResource(R.drawable.tabdqxh);
            shuffleButton.setImageResource(R.drawable.tabsjbf);
        } else if (playMode==1) {
            sequenceButton.setImageResource(R.drawable.tabsxbf);
            singleLoopButton.setImageResource(R.drawable.tabdqxhj);
            shuffleButton.setImageResource(R.drawable.tabsjbf);
        } else if (playMode==2) {
            sequenceButton.setImageResource(R.drawable.tabsxbf);
            singleLoopButton.setImageResource(R.drawable.tabdqxh);
            shuffleButton.setImageResource(R.drawable.tabsjbfj);
        }



        trackButtons[0] = findViewById(R.id.musicname0);
        trackButtons[1] = findViewById(R.id.musicname1);
        trackButtons[2] = findViewById(R.id.musicname2);
        trackButtons[3] = findViewById(R.id.musicname3);
        trackButtons[4] = findViewById(R.id.musicname4);
        trackButtons[5] = findViewById(R.id.musicname5);
        trackButtons[6] = findViewById(R.id.musicname6);
        trackButtons[7] = findViewById(R.id.musicname7);

        tabButtons[0] =findViewById(R.id.musictab1);
        tabButtons[1] =findViewById(R.id.musictab2);
        tabButtons[2] =findViewById(R.id.musictab3);
        tabButtons[3] =findViewById(R.id.musictab4);
        tabButtons[4] =findViewById(R.id.musictab5);
        tabButtons[5] =findViewById(R.id.musictab6);
        tabButtons[6] =findViewById(R.id.musictab7);
        tabButtons[7] =findViewById(R.id.musictab8);
        tabButtons[8] =findViewById(R.id.musictab9);
        tabButtons[9] =findViewById(R.id.musictab10);
        tabButtons[10] =findViewById(R.id.musictab11);
        tabButtons[11] =findViewById(R.id.musictab12);
        tabButtons[12] =findViewById(R.id.musictab13);
        tabButtons[13] =findViewById(R.id.musictab14);
        tabButtons[14] =findViewById(R.id.musictab15);
        tabButtons[15] =findViewById(R.id.musictab16);
        tabButtons[16] =findViewById(R.id.musictab17);
        tabButtons[17] =findViewById(R.id.musictab18);
        tabButtons[18] =findViewById(R.id.musictab19);
        tabButtons[19] =findViewById(R.id.musictab20);
        tabButtons[20] =findViewById(R.id.musictab21);
        tabButtons[21] =findViewById(R.id.musictab22);
        tabButtons[22] =findViewById(R.id.musictab23);
        tabButtons[23] =findViewById(R.id.musictab24);
        tabButtons[24] =findViewById(R.id.musictab25);
        tabButtons[25] =findViewById(R.id.musictab26);
        tabButtons[26] =findViewById(R.id.musictab27);
        tabButtons[27] =findViewById(R.id.musictab28);
        tabButtons[28] =findViewById(R.id.musictab29);
        tabButtons[29] =findViewById(R.id.musictab30);
        tabButtons[30] =findViewById(R.id.musictab31);
        tabButtons[31] =findViewById(R.id.musictab32);
        tabButtons[32] =findViewById(R.id.musictab33);
        tabButtons[33] =findViewById(R.id.musictab34);
        tabButtons[34] =findViewById(R.id.musictab35);
        tabButtons[35] =findViewById(R.id.musictab36);

        ViewGroup.LayoutParams params = tabButtons[0].getLayoutParams();
        // Tabs are two elevenths of the screen width wide with the same 1.8365384 ratio. Example:
        // width 1080 gives 196 wide and 106 high.
        params.width = screenWidth * 2 / 11;
        params.height = (int) (params.width / 1.8365384f);
        tabButtons[0].setLayoutParams(params);
        tabButtons[0].setMaxWidth(params.width);
        tabButtons[0].setMaxHeight(params.height);

        for (int k = 1; k < 36; k++) {
            ViewGroup.LayoutParams tabParams = tabButtons[k].getLayoutParams();
            tabParams.width = params.width;
            tabParams.height = params.height;

            tabButtons[k].setLayoutParams(tabParams);
            tabButtons[k].setMaxWidth(tabParams.width);
            tabButtons[k].setMaxHeight(tabParams.height);
            // Tabs from the fourth on are hidden, so only the first three categories can be picked
            // from this strip.
            if (k > 2) {
                tabButtons[k].setVisibility(View.GONE);
            }
        }
        currentTimeText = findViewById(R.id.bgmtimenow);
        currentTimeText.setText("0:00");
        totalTimeText = findViewById(R.id.bgmtimeall);
        totalTimeText.setText("0:00");
        seekBar = findViewById(R.id.timebar);
        //为进度条注册监听器
        seekBar.setOnSeekBarChangeListener(seekListener);
        titleText = findViewById(R.id.bgmtitle);
        // Replaces the 0:00 just set, so the current-time field starts with a label until the
        // first time update.
        currentTimeText.setText("音乐界面");
        // Entry 22 serves as the loaded marker; because the table is static, it is filled once per
        // process and reused by later instances.
        if (songNames[22] == null) {
            loadSongNames();
        }
    }

    /**
     * Click handler for the auto-play switch; the choice is kept in App.autoPlayEnabled and saved
     * under the key music, and the switch image follows it.
     */
    public void mrbf(View view) {
        new AlertDialog.Builder(Music.this)
                .setTitle("自动播放设置")

                .setIcon(R.drawable.logosmall)
                .setMessage("是否在打开涂色页时自动播放背景音乐?")
                .setPositiveButton(
                        "开启",
                        (d, w) -> {
                            App.autoPlayEnabled = true;
                            App.getInstance().sp.put(Music.this, "music", true);
                            autoPlayButton.setImageResource(R.drawable.switchmrbf2);
                        })
                .setNegativeButton(
                        "关闭",
                        (d, w) -> {
                            App.autoPlayEnabled = false;
                            App.getInstance().sp.put(Music.this, "music", false);
                            autoPlayButton.setImageResource(R.drawable.switchmrbf1);
                        }).show();
    }

    /**
     * Click handler shared by the eight track buttons; it maps the button id to its slot 0..7.
     */
    public void musicname(View view) {
        switch(view.getId()) {
            case R.id.musicname0:
                selectTrack(0);
                break;
            case R.id.musicname1:
                selectTrack(1);
                break;
            case R.id.musicname2:
                selectTrack(2);
                break;
            case R.id.musicname3:
                selectTrack(3);
                break;
            case R.id.musicname4:
                selectTrack(4);
                break;
            case R.id.musicname5:
                selectTrack(5);
                break;
            case R.id.musicname6:
                selectTrack(6);
                break;
            case R.id.musicname7:
                selectTrack(7);
                break;
        }
    }

    /**
     * Plays the track in slot index of the shown category, or starts its download when
     * App.trackCached, filled by updateCategoryPrefix for that category, says it is not on disk.
     */
    public void selectTrack(int index) {
        // An empty name marks an unused slot, so the tap does nothing.
        if (songNames[category * 8 + index].length() == 0) {
            return;
        }
        if (!(App.trackCached[index])) {
            // Only one download at a time; while one runs, taps on other missing tracks are
            // ignored.
            if (downloading) {
                return; //若已有下载进行，点击应没有反应
            }
            downloading = true;

            // Playback is paused while downloading; the handler either starts the new file or
            // reports failure.
            if (App.mediaPlayer!=null&&App.mediaPlayer.isPlaying()) {
                App.mediaPlayer.pause();
            }
            currentTimeText.setText("正在下载");
            totalTimeText.setText(0 + "%");
            seekBar.setProgress(0);
            // The old slot is kept for the handler and the exit dialog to restore if the download
            // fails or is abandoned.
            previousIndex = trackIndex;
            trackIndex = index;
            playing = false;
            downloadProgress=0;
            pauseButton.setImageResource(R.drawable.bofang_xml);
            downloadingIndex = index;
            // Global track number, for example category 5 slot 1 gives 41; the thread reads
            // trackId and downloadingIndex when it runs, and the downloading check keeps them from
            // changing in between.
            trackId = category * 8 + trackIndex;
            new Thread() {
                public void run() {
                    new DownloadTask(trackId, 2017, downloadingIndex).download();
                }
            }.start();
            updateTrackButtons();
            updateTitle();
            // Sends an analytics event with the global track number.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("number", ""+trackId);
            MobclickAgent.onEvent(this, "musicdown", map);
            return;
        }

        // Cached path: the choice takes effect at once, and the prefix and cache scan are
        // refreshed after the player is set up.
        trackIndex = index;
        downloading = false;
        playing = true;
        playingCategory = category;
        updateTabImages();
        App.getInstance().setupMediaPlayer();
        updateCategoryPrefix();
        updateTrackButtons();
        updateTitle();
    }

    /**
     * Checks whether the local mp3 for a category and slot exists and is at least 300000 bytes;
     * smaller files are deleted and count as missing, so a cut-off download is fetched again. Slot
     * 1 of category 0 is always treated as cached.
     */
    public static boolean isTrackCached(int cata, int trackIndex) {
        if ((cata == 0)&&(trackIndex ==1)) return true;
        String prefix = "ch";
        // Prefix table shared in meaning with DownloadTask and updateCategoryPrefix; the three
        // must agree or a downloaded file is never found. Categories outside 0..35 get an empty
        // prefix.
        switch (cata) {
            case 0:
            case 1:
            case 2:
                prefix = "ch";
                break;
            case 3:
                prefix = "ll";
                break;
            case 4:
                prefix = "re";
                break;
            case 5:
                prefix = "rail";
                break;
            case 6:
                prefix = "digi";
                break;
            case 7:
                prefix = "xf";
                break;
            case 8:
                prefix = "ying";
                break;
            case 9:
                prefix = "xiaomai";
                break;
            case 10:
                prefix = "xiamu";
                break;
            case 11:
                prefix = "vjia";
                break;
            case 12:
                prefix = "yuehui";
                break;
            case 13:
                prefix = "kenan";
                break;
            case 14:
                prefix = "huyao";
                break;
            case 15:
                prefix = "xiaolin";
                break;
            case 16:
                prefix = "hmls";
                break;
            case 17:
                prefix = "hyrz";
                break;
            case 18:
                prefix = "msnzs";
                break;
            case 19:
                prefix = "dyht";
                break;
            case 20:
                prefix = "xiaoyuan";
                break;
            case 21:
                prefix = "pkq";
                break;
            case 22:
                prefix = "wzry";
                break;
            case 23:
                prefix = "lyzzr";
                break;
            case 24:
                prefix = "qyc";
                break;
            case 25:
                prefix = "yzsc";
                break;
            case 26:
                prefix = "lxqw";
                break;
            case 27:
                prefix = "bawei";
                break;
            case 28:
                prefix = "cts";
                break;
            case 29:
                prefix = "jianniang";
                break;
            case 30:
                prefix = "xin";
                break;
            case 31:
                prefix = "ma";
                break;
            case 32:
                prefix = "hzw";
                break;
            case 33:
                prefix = "baoshi";
                break;
            case 34:
                prefix = "ox";
                break;
            case 35:
                prefix = "yxrs";
                break;
            default:
                prefix = "";
                break;
        }
        String fileName;
        // Categories 1 and 2 keep the global number in the name, as DownloadTask does for resource
        // numbers up to 23. Example: category 2 slot 3 looks for ch19.mp3; category 0 slot 3 is
        // ch3.mp3.
        if ((cata == 1)||(cata == 2)) {
            fileName =Index.getStoragePath() + "//mus/" + prefix +  (trackIndex +8*cata)+".mp3";
        } else {
            fileName =Index.getStoragePath() + "//mus/" + prefix +  trackIndex +".mp3";
        }
        File file = new File(fileName);
        if (file.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(fileName);
                // available() of a freshly opened file stream is taken as the file size here.
                if (is.available() >= 300000) {
                    is.close();
                    return true;
                }
                is.close();
                file.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Missing files, short files and read errors all report false.
        return false;
    }

    /**
     * Exit path for the back key and back button; a running download needs confirmation first,
     * because leaving abandons it.
     */
    public void requestExit() {
        if (downloading) {
            showAlert("提示", "有音乐正在下载中，退出将放弃下载，确定吗？");
        } else {
            // Stops the ticker before finishing; the shared player is not stopped here.
            foreground=false;
            running = false;
            finish();
            overridePendingTransition(R.anim.zoominleft,
                    R.anim.zoomoutright);
        }
    }

    /**
     * Scrolls the tab strip to a 1-based tab; the offset repeats every 10 tabs. Example: width
     * 1080 and tab 5 give offset 4, so 8640/13 - 540 + 98 = 222. post() defers the scroll until
     * the view has been laid out.
     */
    public void scrollToTab(int cata) {
        int tabOffset = (cata - 1) % 10;
        int scrollX = (2 * screenWidth * tabOffset) / 13 - (screenWidth / 2) + (screenWidth / 11);
        scrollView.post(() -> scrollView.smoothScrollTo(scrollX, 0));
    }

    /**
     * Fills all 288 entries in category order, eight per category; a slot's name must stay at
     * category*8+slot, and empty strings mark the slots a category does not use.
     */
    public static void loadSongNames() {
        songNames[0] = "天空之城";
        songNames[1] = "always with me--千与千寻";
        songNames[2] = "阿席达卡传奇--幽灵公主";
        songNames[3] = "更替的四季--魔女宅急便";
        songNames[4] = "风之甬道--龙猫";
        songNames[5] = "世界的约束--哈尔的移动城堡";
        songNames[6] = "穿越时空的思念--犬夜叉";
        songNames[7] = "summer--菊次郎的夏天";
        songNames[8] = "少女的祈祷";
        songNames[9] = "kiss the rain";
        songNames[10] = "秋日私语";
        songNames[11] = "梦中的婚礼";
        songNames[12] = "Big Big World";
        songNames[13] = "安妮的仙境";
        songNames[14] = "琵琶语";
        songNames[15] = "The Truth That You Leave";
        songNames[16] = "Merry Christmas Mr. Lawrence";
        songNames[17] = "Song from a Secret Garden";

        songNames[18] = "鳥の詩";
        songNames[19] = "夜明";
        songNames[20] = "My Soul";
        songNames[21] = "恍若如梦";
        songNames[22] = "水边的阿狄丽娜";
        songNames[23] = "绿野仙踪";
        songNames[24] = "輝夜の城で踊りたい";
        songNames[25] = "僕らは今のなかで";
        songNames[26] = "きっと青春が聞こえる";
        songNames[27] = "START：DASH!!";
        songNames[28] = "Wonder zone";
        songNames[29] = "それは僕たちの奇跡";
        songNames[30] = "ススメ→トゥモロウ";
        songNames[31] = "これからのSomeday";
        songNames[32] = "Stay Alive--高橋李依";
        songNames[33] = "STYX HELIX--MYTH & ROID";
        songNames[34] = "Paradisus-Paradoxum--MYTH&ROID";
        songNames[35] = "theater D--MYTH & ROID";

        songNames[36] = "Redo--鈴木このみ";
        songNames[37] = "ぼうやの夢よ--高橋李依";
        songNames[38] = "Wishing--水瀬いのり";
        songNames[39] = "魔女の呼び声--末廣健一郎";
        songNames[40] = "Only My Railgun--Fripside";
        songNames[41] = "Dear My Friend--ELISA";
        songNames[42] = "Late in autumn--Fripside";
        songNames[43] = "Real Force--ELISA";
        songNames[44] = "SMILE -You&Me--ELISA";
        songNames[45] = "Memory Of Snow--Fripside";
        songNames[46] = "LEVEL5-Judgelight--南條愛乃";
        songNames[47] = "Only my railgun伴奏版--TAMUSIC";
        songNames[48] = "butter-fly--和田光司";
        songNames[49] = "brave heart--宮崎歩";
        songNames[50] = "keep on--前田愛";
        songNames[51] = "I wish--前田愛";
        songNames[52] = "break up --宮崎歩";
        songNames[53] = "ターゲット~赤い衝撃--和田光司";
        songNames[54] = "いつも いつでも--AiM";
        songNames[55] = "FIRE!!--和田光司";
        songNames[56] = "ぽっぴんジャンプ♪--村川梨衣等";
        songNames[57] = "ときめきポポロン♪--水瀬いのり等";
        songNames[58] = "Daydream cafe--佐倉綾音等";
        songNames[59] = "ノーポイッ!--佐藤聡美";
        songNames[60] = "ナマイキTiny Heart--徳井青空";
        songNames[61] = "魔法少女チノ--水瀬いのり";
        songNames[62] = "新作のしあわせはこちら!--水瀬いのり";
        songNames[63] = "色葉おしながき--佐藤聡美";
        songNames[64] = "Catch You Catch Me--日向惠美";
        songNames[65] = "Fruits Candy--小岛めぐみ";
        songNames[66] = "Groovy!--广濑香美";
        songNames[67] = "Honey--chihiro";
        songNames[68] = "红顶小屋--SNOW";
        songNames[69] = "夜の歌--岩男润子";
        songNames[70] = "扉をあけて--ANZA";
        songNames[71] = "封印解除--根岸貴幸";
        songNames[72] = "かくしん的☆めたまるふぉ~ぜっ!--田中あいみ";
        songNames[73] = "ひだまりデイズ--田中あいみ";
        songNames[74] = "ひだまりデイズ(海老名ver.)--影山灯";
        songNames[75] = "ひだまりデイズ(切絵Ver.)--白石晴香";
        songNames[76] = "ひだまりデイズ(希尔芬Ver.)--古川由利奈";
        songNames[77] = "Beautiful Days--田中あいみ";
        songNames[78] = "SistersWink--田中あいみ";
        songNames[79] = "勇者うまるの華麗なる生活--田中あいみ";
        songNames[80] = "斉の声--喜多修平";
        songNames[81] = "きみが呼ぶなまえ~夢のつづき--吉森信";
        songNames[82] = "僕にできること--吉森信";
        songNames[83] = "あの日タイムマシン--LONG SHOT PARTY";
        songNames[84] = "愛してる--高铃";
        songNames[85] = "茜さす--Aimer";
        songNames[86] = "ふるさとの匂い--吉森信";
        songNames[87] = "暖かい家路--吉森信";
        songNames[88] = "甩葱歌--初音未来";
        songNames[89] = "病名为爱--镜音双子";
        songNames[90] = "世界第一公主殿下--初音未来";
        songNames[91] = "东京不太热--洛天依";
        songNames[92] = "深海少女--初音未来";
        songNames[93] = "アヤノの幸福理论--IA";
        songNames[94] = "达拉崩吧--洛天依";
        songNames[95] = "权御天下--洛天依";
        songNames[96] = "デート ア ライブ--sweet ARMS";
        songNames[97] = "Save The World--野水伊织";
        songNames[98] = "Trust In You--sweet ARMS";
        songNames[99] = "Invisible Date--sweet ARMS";


        songNames[100] = "蕾がひらくとき--井上麻里奈";
        songNames[101] = "Go☆サマーガール---茅原実里";
        songNames[102] = "16Bitガール--真田アサミ";
        songNames[103] = "Day to Story--佐土原かおり";
        songNames[104] = "名探侦コナン メインテーマ--大野克夫";
        songNames[105] = "蘭のテーマ--大野克夫";
        songNames[106] = "対決のテーマ--大野克夫";
        songNames[107] = "城が燃えている--大野克夫";
        songNames[108] = "KIZUNA--伊織";
        songNames[109] = "渡月橋--倉木麻衣";
        songNames[110] = "謎解き";
        songNames[111] = "キミがいれば--伊織";
        songNames[112] = "爱you ready爱我ready--旅行团乐队";
        songNames[113] = "铃舟--匀子";
        songNames[114] = "东流--绯村柯北&灰老板";
        songNames[115] = "此彼绘卷--林和夜";
        songNames[116] = "相聚万年树--林和夜";
        songNames[117] = "若当来世--马里奥&冥月";
        songNames[118] = "梦回还--呦猫UNEKO";
        songNames[119] = "君路--大酥";


        songNames[120] = "青空のラプソディ(op)";
        songNames[121] = "イシュカン・コミュニケーション(ed)";
        songNames[122] = "非凡な每日(配乐)";
        songNames[123] = "うきうき新生活(配乐)";
        songNames[124] = "";
        songNames[125] = "";
        songNames[126] = "";
        songNames[127] = "";

        songNames[128] = "ヒトリゴト(op)";
        songNames[129] = "adrenaline!!!(ed)";
        songNames[130] = "ヒトリゴト Instrumental";
        songNames[131] = "adrenaline!!! Instrumental";
        songNames[132] = "";
        songNames[133] = "";
        songNames[134] = "";
        songNames[135] = "";

        songNames[136] = "青鸟";
        songNames[137] = "風";
        songNames[138] = "萤之光";
        songNames[139] = "ズラヴァ";
        songNames[140] = "そばにいるね";
        songNames[141] = "";
        songNames[142] = "";
        songNames[143] = "";

        songNames[144] = "ムーンライト伝说";
        songNames[145] = "セーラースターソング";
        songNames[146] = "Heart Moving";
        songNames[147] = "タキシード ミラージュ";
        songNames[148] = "";
        songNames[149] = "";
        songNames[150] = "";
        songNames[151] = "";

        songNames[152] = "大鱼(印象曲)";
        songNames[153] = "在这个世界相遇(主题曲)";
        songNames[154] = "湫兮如风(片尾曲)";
        songNames[155] = "椿的梦 序曲";
        songNames[156] = "";
        songNames[157] = "";
        songNames[158] = "";
        songNames[159] = "";

        songNames[160] = "コネクト(op)";
        songNames[161] = "Magia(ed)";
        songNames[162] = "また あした(角色歌)";
        songNames[163] = "and I'm home(角色歌)";
        songNames[164] = "";
        songNames[165] = "";
        songNames[166] = "";
        songNames[167] = "";

        songNames[168] = "目标是神奇宝贝大师";
        songNames[169] = "劲敌";
        songNames[170] = "OK!";
        songNames[171] = "喵喵之歌";
        songNames[172] = "";
        songNames[173] = "";
        songNames[174] = "";
        songNames[175] = "";

        songNames[176] = "永远的长安城";
        songNames[177] = "王者冰刃";
        songNames[178] = "Let's Play Again";
        songNames[179] = "Forest";
        songNames[180] = "王者雪魄";
        songNames[181] = "霓裳风华";
        songNames[182] = "长城守卫军";
        songNames[183] = "六合虎拳";
        songNames[184] = "白起角色曲";
        songNames[185] = "李泽言角色曲";
        songNames[186] = "周棋洛角色曲";
        songNames[187] = "许墨角色曲";
        songNames[188] = "";
        songNames[189] = "";
        songNames[190] = "";
        songNames[191] = "";

        songNames[192] = "穿越时空的思念";
        songNames[193] = "深い森";
        songNames[194] = "Dearest";
        songNames[195] = "My Will";
        songNames[196] = "";
        songNames[197] = "";
        songNames[198] = "";
        songNames[199] = "";

        songNames[200] = "ドラマチックマーケットライド(op)";
        songNames[201] = "ねぐせ(ed)";
        songNames[202] = "カンカンマキマキ(角色歌)";
        songNames[203] = "キミの魔法";
        songNames[204] = "";
        songNames[205] = "";
        songNames[206] = "";
        songNames[207] = "";

        songNames[208] = "天人の優雅な休日";
        songNames[209] = "放课后";
        songNames[210] = "幼女幻奏";
        songNames[211] = "これがオタクの生きる道";
        songNames[212] = "";
        songNames[213] = "";
        songNames[214] = "";
        songNames[215] = "";

        songNames[216] = "神様はじめました（op）";
        songNames[217] = "神様お願い(ed)";
        songNames[218] = "結ばれませ、さすれば…。";
        songNames[219] = "桃園奈々生·花も恥じらう高校生";
        songNames[220] = "";
        songNames[221] = "";
        songNames[222] = "";
        songNames[223] = "";

        songNames[224] = "X.U.(op)";
        songNames[225] = "Scapegoat(ed)";
        songNames[226] = "Two Souls -Toward The Truth(op2)";
        songNames[227] = "オラリオン(ed2)";
        songNames[228] = "";
        songNames[229] = "";
        songNames[230] = "";
        songNames[231] = "";

        songNames[232] = "海色";
        songNames[233] = "吹雪";
        songNames[234] = "二羽鶴";
        songNames[235] = "明石の工廠";
        songNames[236] = "";
        songNames[237] = "";
        songNames[238] = "";
        songNames[239] = "";

        songNames[240] = "梦灯笼--你的名字";
        songNames[241] = "Rain--言叶之庭";
        songNames[242] = "Hello Goodbye & Hello--追逐繁星的孩子";
        songNames[243] = "Through the Years & Far Away--星之声";
        songNames[244] = "桜花抄--秒速五厘米";
        songNames[245] = "小百合--云之彼端 约定的地方";
        songNames[246] = "云之彼端 约定的地方(小提琴)";

        songNames[247] = "硝子の瞳--她和她的猫";
        songNames[248] = "鏡花水月";
        songNames[249] = "病名为爱";
        songNames[250] = "幽灵法则";
        songNames[251] = "梦花火";
        songNames[252] = "世界を壊している";
        songNames[253] = "ロストワンの号哭";
        songNames[254] = "命に嫌われている";
        songNames[255] = "延命治療";

        songNames[256] = "Hands Up!";
        songNames[257] = "海贼王";
        songNames[258] = "We Are!";
        songNames[259] = "追いつめられた";
        songNames[260] = "宾克斯的美酒";
        songNames[261] = "Believe";
        songNames[262] = "决戦の日";
        songNames[263] = "ルフィ猛攻!";
        songNames[264] = "鏡面の波(op)";
        songNames[265] = "煌めく浜辺(ed)";
        songNames[266] = "消失";
        songNames[267] = "月人";
        songNames[268] = "金刚先生";
        songNames[269] = "疑念";
        songNames[270] = "冬の試練";
        songNames[271] = "宝石の国";

        songNames[272] = "READY!!";
        songNames[273] = "Star!!";
        songNames[274] = "彼女になれますか？";
        songNames[275] = "私はアイドル";
        songNames[276] = "お願い! シンデレラ";
        songNames[277] = "蒼い鳥";
        songNames[278] = "The world is all one!!";
        songNames[279] = "ポジティブ!";

        songNames[280] = "This Game(op)";
        songNames[281] = "オラシオン(ed)";
        songNames[282] = "The Bluff";
        songNames[283] = "Time-Out";
        songNames[284] = "";
        songNames[285] = "";
        songNames[286] = "";
        songNames[287] = "";
    }

    /**
     * Resets every tab to its normal image, then gives the shown category's tab its selected (j)
     * image; categories outside 0..35 leave all tabs unselected.
     */
    public void updateTabImages() {
        tabButtons[0].setImageResource(R.drawable.chun1_xml);
        tabButtons[1].setImageResource(R.drawable.chun2_xml);
        tabButtons[2].setImageResource(R.drawable.chun3_xml);
        tabButtons[3].setImageResource(R.drawable.lovelive_xml);
        tabButtons[4].setImageResource(R.drawable.re_xml);
        tabButtons[5].setImageResource(R.drawable.cdcp_xml);
        tabButtons[6].setImageResource(R.drawable.digimon_xml);
        tabButtons[7].setImageResource(R.drawable.diantu_xml);
        tabButtons[8].setImageResource(R.drawable.ying_xml);
        tabButtons[9].setImageResource(R.drawable.xiaomai_xml);
        tabButtons[10].setImageResource(R.drawable.xiamu_xml);
        tabButtons[11].setImageResource(R.drawable.vjia_xml);
        tabButtons[12].setImageResource(R.drawable.yuehui_xml);
        tabButtons[13].setImageResource(R.drawable.kenan_xml);
        tabButtons[14].setImageResource(R.drawable.huyao_xml);
        tabButtons[15].setImageResource(R.drawable.kangna_xml);
        tabButtons[16].setImageResource(R.drawable.hmls_xml);
        tabButtons[17].setImageResource(R.drawable.hyrz_xml);
        tabButtons[18].setImageResource(R.drawable.msnzs_xml);
        tabButtons[19].setImageResource(R.drawable.dyht_xml);
        tabButtons[20].setImageResource(R.drawable.xiaoyuan_xml);
        tabButtons[21].setImageResource(R.drawable.pkq_xml);
        tabButtons[22].setImageResource(R.drawable.wzry_xml);
        tabButtons[23].setImageResource(R.drawable.lyzzr_xml);
        tabButtons[24].setImageResource(R.drawable.qyc_xml);
        tabButtons[25].setImageResource(R.drawable.yzsc_xml);
        tabButtons[26].setImageResource(R.drawable.lxqw_xml);
        tabButtons[27].setImageResource(R.drawable.bawei_xml);
        tabButtons[28].setImageResource(R.drawable.cts_xml);
        tabButtons[29].setImageResource(R.drawable.jianniang_xml);
        tabButtons[30].setImageResource(R.drawable.xinhaicheng_xml);
        tabButtons[31].setImageResource(R.drawable.mafu_xml);
        tabButtons[32].setImageResource(R.drawable.hzw_xml);
        tabButtons[33].setImageResource(R.drawable.bszg_xml);
        tabButtons[34].setImageResource(R.drawable.oxds_xml);
        tabButtons[35].setImageResource(R.drawable.yxrs_xml);
        switch (category) {
            case 0:
                tabButtons[0].setImageResource(R.drawable.tabchun1j);
                break;
            case 1:
                tabButtons[1].setImageResource(R.drawable.tabchun2j);
                break;
            case 2:
                tabButtons[2].setImageResource(R.drawable.tabchun3j);
                break;
            case 3:
                tabButtons[3].setImageResource(R.drawable.tablovelivej);
                break;
            case 4:
                tabButtons[4].setImageResource(R.drawable.tabrej);
                break;
            case 5:
                tabButtons[5].setImageResource(R.drawable.tabcdcpj);
                break;
            case 6:
                tabButtons[6].setImageResource(R.drawable.tabdigimonj);
                break;
            case 7:
                tabButtons[7].setImageResource(R.drawable.tabdiantuj);
                break;
            case 8:
                tabButtons[8].setImageResource(R.drawable.tabyingj);
                break;
            case 9:
                tabButtons[9].setImageResource(R.drawable.tabxiaomaij);
                break;
            case 10:
                tabButtons[10].setImageResource(R.drawable.tabxiamuj);
                break;
            case 11:
                tabButtons[11].setImageResource(R.drawable.tabvjiaj);
                break;
            case 12:
                tabButtons[12].setImageResource(R.drawable.tabyuehuij);
                break;
            case 13:
                tabButtons[13].setImageResource(R.drawable.tabkenanj);
                break;
            case 14:
                tabButtons[14].setImageResource(R.drawable.tabhuyaoj);
                break;
            case 15:
                tabButtons[15].setImageResource(R.drawable.tabkangnaj);
                break;
            case 16:
                tabButtons[16].setImageResource(R.drawable.tabhmlsj);
                break;
            case 17:
                tabButtons[17].setImageResource(R.drawable.tabhyrzj);
                break;
            case 18:
                tabButtons[18].setImageResource(R.drawable.tabmsnzsj);
                break;
            case 19:
                tabButtons[19].setImageResource(R.drawable.tabdyhtj);
                break;
            case 20:
                tabButtons[20].setImageResource(R.drawable.tabmfsnxyj);
                break;
            case 21:
                tabButtons[21].setImageResource(R.drawable.tabpkqj);
                break;
            case 22:
                tabButtons[22].setImageResource(R.drawable.tabwzryj);
                break;
            case 23:
                tabButtons[23].setImageResource(R.drawable.tablyzzrj);
                break;
            case 24:
                tabButtons[24].setImageResource(R.drawable.tabqycj);
                break;
            case 25:
                tabButtons[25].setImageResource(R.drawable.tabyzscj);
                break;
            case 26:
                tabButtons[26].setImageResource(R.drawable.tablxqwj);
                break;
            case 27:
                tabButtons[27].setImageResource(R.drawable.tabbaweij);
                break;
            case 28:
                tabButtons[28].setImageResource(R.drawable.tabctsj);
                break;
            case 29:
                tabButtons[29].setImageResource(R.drawable.tabjianniangj);
                break;
            case 30:
                tabButtons[30].setImageResource(R.drawable.tabxinhaichengj);
                break;
            case 31:
                tabButtons[31].setImageResource(R.drawable.tabmafuj);
                break;
            case 32:
                tabButtons[32].setImageResource(R.drawable.tabhzwj);
                break;
            case 33:
                tabButtons[33].setImageResource(R.drawable.tabbszgj);
                break;
            case 34:
                tabButtons[34].setImageResource(R.drawable.taboxdsj);
                break;
            case 35:
                tabButtons[35].setImageResource(R.drawable.tabyxrsj);
                break;

        }
    }

    /**
     * Re-scans the eight slots of the shown category into App.trackCached, then sets filePrefix to
     * the same prefix that isTrackCached uses, so downloads and the cache check name files alike.
     */
    public void updateCategoryPrefix() {
        for (int  g=0;g<=7;g++){
            App.trackCached[g]=isTrackCached(category,g);
        }
        switch (category) {
            case 0:
                filePrefix = "ch";
                break;
            case 1:
                filePrefix = "ch";
                break;
            case 2:
                filePrefix = "ch";
                break;
            case 3:
                filePrefix = "ll";
                break;
            case 4:
                filePrefix = "re";
                break;
            case 5:
                filePrefix = "rail";
                break;
            case 6:
                filePrefix = "digi";
                break;
            case 7:
                filePrefix = "xf";
                break;
            case 8:
                filePrefix = "ying";
                break;
            case 9:
                filePrefix = "xiaomai";
                break;
            case 10:
                filePrefix = "xiamu";
                break;
            case 11:
                filePrefix = "vjia";
                break;
            case 12:
                filePrefix = "yuehui";
                break;
            case 13:
                filePrefix = "kenan";
                break;
            case 14:
                filePrefix = "huyao";
                break;
            case 15:
                filePrefix = "xiaolin";
                break;
            case 16:
                filePrefix = "hmls";
                break;
            case 17:
                filePrefix = "hyrz";
                break;
            case 18:
                filePrefix = "msnzs";
                break;
            case 19:
                filePrefix = "dyht";
                break;
            case 20:
                filePrefix = "xiaoyuan";
                break;
            case 21:
                filePrefix = "pkq";
                break;
            case 22:
                filePrefix = "wzry";
                break;
            case 23:
                filePrefix = "lyzzr";
                break;
            case 24:
                filePrefix = "qyc";
                break;
            case 25:
                filePrefix = "yzsc";
                break;
            case 26:
                filePrefix = "lxqw";
                break;
            case 27:
                filePrefix = "bawei";
                break;
            case 28:
                filePrefix = "cts";
                break;
            case 29:
                filePrefix = "jianniang";
                break;
            case 30:
                filePrefix = "xin";
                break;
            case 31:
                filePrefix = "ma";
                break;
            case 32:
                filePrefix = "hzw";
                break;
            case 33:
                filePrefix = "baoshi";
                break;
            case 34:
                filePrefix = "ox";
                break;
            case 35:
                filePrefix = "yxrs";
                break;

        }
    }
    /**
     * Redraws the track list: plain names first, then empty, download-pending and downloading
     * labels for missing tracks, and finally the current track's label when the shown category is
     * the one playing.
     */
    public void updateTrackButtons() {
        if (playing) {
            pauseButton.setImageResource(R.drawable.pause_xml);
        } else {
            pauseButton.setImageResource(R.drawable.bofang_xml);
        }

        setTrackNames();
        for (int l=0;l<=7;l++){
            // Colours are ARGB: black for normal, blue for tap to download, red for the current or
            // downloading slot.
            trackButtons[l].setTextColor(0xff000000);
            if (songNames[category * 8 + l].length()==0) {
                trackButtons[l].setText("");
            } else if (!(App.trackCached[l])) {
                // While a download runs, trackIndex equals downloadingIndex as set in selectTrack,
                // so the red highlight falls on the downloading slot.
                if ((downloading)&&(downloadingIndex==l)) {
                    trackButtons[l].setText("正在下载: " + songNames[category * 8 + l]);
                    trackButtons[trackIndex].setTextColor(0xffff0000);
                } else {
                    trackButtons[l].setText("点击下载: " + songNames[category * 8 + l]);
                    trackButtons[l].setTextColor(0xff0000ff);
                }
            }
        }
        // The playing or paused label only appears when the shown category is the playing one;
        // during a download of the current slot the paused label is skipped so the downloading
        // label stays.
        if ((playing)&&(playingCategory==category)) {
            trackButtons[trackIndex].setText("正在播放: " + songNames[category * 8 + trackIndex]);
            trackButtons[trackIndex].setTextColor(0xffff0000);
        } else if ((!playing)&&(playingCategory==category)&&!((downloading)&&(downloadingIndex==trackIndex))) {
            trackButtons[trackIndex].setText("暂停中: " + songNames[category * 8 + trackIndex]);
            trackButtons[trackIndex].setTextColor(0xffff0000);
        }
    }

    /**
     * Shows the raw names of the shown category's eight slots; updateTrackButtons then relabels
     * some of them.
     */
    public void setTrackNames() {
        for (int h=0;h<=7;h++){
            trackButtons[h].setText(songNames[category * 8 + h] );
        }
    }

    /**
     * Formats duration and position as minutes:seconds with a zero-padded second. Example: a
     * duration of 245300 ms gives 4 minutes and 245 % 60 = 5 seconds, shown as 4:05. The seek bar
     * is kept in whole seconds, which seekListener relies on.
     */
    public void updatePlaybackTime() {
        int totalMin = App.mediaPlayer.getDuration() / 60000;
        int totalSec = (App.mediaPlayer.getDuration() / 1000) % 60;
        if (totalSec < 10) {
            totalTimeText.setText(totalMin + ":0" + totalSec);
        } else {
            totalTimeText.setText(totalMin + ":" + totalSec);
        }
        int nowMin = App.mediaPlayer.getCurrentPosition() / 60000;
        int nowSec = (App.mediaPlayer.getCurrentPosition() / 1000) % 60;
        if (nowSec < 10) {
            currentTimeText.setText(nowMin + ":0" + nowSec);
        } else {
            currentTimeText.setText(nowMin + ":" + nowSec);
        }
        seekBar.setMax(App.mediaPlayer.getDuration() / 1000);
        seekBar.setProgress(App.mediaPlayer.getCurrentPosition() / 1000);
    }

    /**
     * Toggles play state; it does nothing while a download runs.
     */
    public void pause(View view) {
        if (downloading) {
            return; //有任务进行，播放按钮不起作用
        }
        if (playing) {
            playing=false;
            if (App.mediaPlayer!=null&&App.mediaPlayer.isPlaying()) App.mediaPlayer.pause();

            updateCategoryPrefix();
            updateTrackButtons();
            updateTitle();
        } else {
            playing=true;
            // A missing player is created and set up through App, which loads the current track.
            if (App.mediaPlayer!=null) {
                if (!App.mediaPlayer.isPlaying()) App.mediaPlayer.start();
            } else {
                App.mediaPlayer = new MediaPlayer();
                App.getInstance().setupMediaPlayer();
            }

            // The toast names the track from playingCategory, not from the shown category.
            App.getInstance().showToast(Music.this, isActive, "正在播放: " + songNames[playingCategory * 8 + trackIndex]);
            updateCategoryPrefix();
            updateTrackButtons();
            updateTitle();
        }

    }


    /**
     * Moves to the end of the current track: it starts the player if needed, marks the state as
     * playing, then seeks to getDuration().
     */
    public void nextbgm(View view) {
        if (downloading) {
            return; //有任务进行，下一曲按钮不起作用
        }
        if (App.mediaPlayer != null) {
            pauseButton.setImageResource(R.drawable.pause_xml);
            playing = true;
            if (!(App.mediaPlayer.isPlaying())) {
                App.mediaPlayer.start();
            }

            App.mediaPlayer.seekTo(App.mediaPlayer.getDuration());
        }
    }

    /**
     * Selects play mode 0 and then asks for the play range; the dialog cannot be cancelled, so
     * autoPlay is always set before it closes.
     */
    public void shunxubofang(View view) {
        playMode = 0;
        sequenceButton.setImageResource(R.drawable.tabsxbfj);
        singleLoopButton.setImageResource(R.drawable.tabdqxh);
        shuffleButton.setImageResource(R.drawable.tabsjbf);
        new AlertDialog.Builder(Music.this)
                .setTitle("播放范围设置")

                .setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setMessage("播放范围是当前正在播放的歌单还是所有歌曲？")
                .setPositiveButton(
                        "当前歌单",
                        (d, w) -> autoPlay = false)
                .setNegativeButton(
                        "所有歌曲",
                        (d, w) -> autoPlay = true).show();
    }
    /**
     * Same as the mode 0 handler but selects mode 2, with the same required range choice.
     */
    public void suijibofang(View view) {
        playMode=2;
        sequenceButton.setImageResource(R.drawable.tabsxbf);
        singleLoopButton.setImageResource(R.drawable.tabdqxh);
        shuffleButton.setImageResource(R.drawable.tabsjbfj);
        new AlertDialog.Builder(Music.this)
                .setTitle("播放范围设置")

                .setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setMessage("播放范围是当前正在播放的歌单还是所有歌曲？")
                .setPositiveButton(
                        "当前歌单",
                        (d, w) -> autoPlay = false)
                .setNegativeButton(
                        "所有歌曲",
                        (d, w) -> autoPlay = true).show();
    }
    /**
     * Mode 1 shows no range dialog and leaves autoPlay as it was.
     */
    public void danquxunhuan(View view) {
        playMode=1;
        sequenceButton.setImageResource(R.drawable.tabsxbf);
        singleLoopButton.setImageResource(R.drawable.tabdqxhj);
        shuffleButton.setImageResource(R.drawable.tabsjbf);
    }
    /**
     * Tab click handler: maps tab ids 1..36 to categories 0..35; an id not listed leaves the
     * category at 0.
     */
    public void musicpublic(View view) {
        int param = 0;
        switch(view.getId()) {
            case R.id.musictab1:
                param = 0;
                break;
            case R.id.musictab2:
                param = 1;
                break;
            case R.id.musictab3:
                param = 2;
                break;
            case R.id.musictab4:
                param = 3;
                break;
            case R.id.musictab5:
                param = 4;
                break;
            case R.id.musictab6:
                param = 5;
                break;
            case R.id.musictab7:
                param = 6;
                break;
            case R.id.musictab8:
                param = 7;
                break;
            case R.id.musictab9:
                param = 8;
                break;
            case R.id.musictab10:
                param = 9;
                break;
            case R.id.musictab11:
                param = 10;
                break;
            case R.id.musictab12:
                param = 11;
                break;
            case R.id.musictab13:
                param = 12;
                break;
            case R.id.musictab14:
                param = 13;
                break;
            case R.id.musictab15:
                param = 14;
                break;
            case R.id.musictab16:
                param = 15;
                break;
            case R.id.musictab17:
                param = 16;
                break;
            case R.id.musictab18:
                param = 17;
                break;
            case R.id.musictab19:
                param = 18;
                break;
            case R.id.musictab20:
                param = 19;
                break;
            case R.id.musictab21:
                param = 20;
                break;
            case R.id.musictab22:
                param = 21;
                break;
            case R.id.musictab23:
                param = 22;
                break;
            case R.id.musictab24:
                param = 23;
                break;
            case R.id.musictab25:
                param = 24;
                break;
            case R.id.musictab26:
                param = 25;
                break;
            case R.id.musictab27:
                param = 26;
                break;
            case R.id.musictab28:
                param = 27;
                break;
            case R.id.musictab29:
                param = 28;
                break;
            case R.id.musictab30:
                param = 29;
                break;
            case R.id.musictab31:
                param = 30;
                break;
            case R.id.musictab32:
                param = 31;
                break;
            case R.id.musictab33:
                param = 32;
                break;
            case R.id.musictab34:
                param = 33;
                break;
            case R.id.musictab35:
                param = 34;
                break;
            case R.id.musictab36:
                param = 35;
                break;
        }
        // Switching to another category is refused during a download, since filePrefix and the
        // slot bookkeeping belong to the category being downloaded.
        if ((downloading) && (category != param)) {
            App.getInstance().showToast(Music.this, isActive, "请等待下载完毕再切换类别");
        } else {
            category = param;
            updateTabImages();
            // During a download, the prefix and cache scan are left alone so the running download
            // still names its file with the right prefix.
            if (!(downloading)) updateCategoryPrefix();
            updateTrackButtons();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through requestExit so a running download can ask for
        // confirmation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            requestExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void back(View view) {
        requestExit();
    }

    /**
     * Finishes with the same animation as requestExit; called from the exit dialog.
     */
    public void closeActivity() {
        finish();
        overridePendingTransition(R.anim.zoominleft,
                R.anim.zoomoutright);
    }

    /**
     * Builds the title from the state: downloading uses the shown category, playing and paused use
     * playingCategory. Text longer than 13 characters keeps its first 10 plus three dots. Example:
     * the status label plus always with me is cut to the 5-character label followed by alway and
     * the dots.
     */
    public void updateTitle() {
        if (downloading) {
            String categoryLabel = categoryName(category);
            String songInfo = "正在下载:" + songNames[category * 8 + trackIndex];
            String finalTitle;
            if (songInfo.length() > 13) {
                String temp1 = songInfo.substring(0, 10);
                temp1 += "...";
                finalTitle = temp1 + " ";
            } else {
                finalTitle = songInfo + " ";
            }
            finalTitle += categoryLabel;
            titleText.setText(finalTitle);
        } else if (playing) {
            // This local name hides the category field inside this branch and the next one.
            String category = categoryName(playingCategory);
            String songInfo = "正在播放:" + songNames[playingCategory * 8 + trackIndex];
            String finalTitle;
            if (songInfo.length() > 13) {
                String temp1 = songInfo.substring(0, 10);
                temp1 += "...";
                finalTitle = temp1 + " ";
            } else {
                finalTitle = songInfo + " ";
            }
            finalTitle += category;

            titleText.setText(finalTitle);
        } else {
            String category = categoryName(playingCategory);
            String songInfo = "暂停中:" + songNames[playingCategory * 8 + trackIndex];
            String finalTitle;
            if (songInfo.length() > 13) {
                String temp1 = songInfo.substring(0, 10);
                temp1 += "...";
                finalTitle = temp1 + " ";
            } else {
                finalTitle = songInfo + " ";
            }
            finalTitle += category;
            titleText.setText(finalTitle);
        }
    }

    /**
     * Display name for each category 0..35; other values give an empty string.
     */
    public String categoryName(int category) {
        String categoryName = "";

        switch (category) {
            case 0:
                categoryName="纯音乐1";
                break;
            case 1:
                categoryName="纯音乐2";
                break;
            case 2:
                categoryName="纯音乐3";
                break;
            case 3:
                categoryName="lovelive";
                break;
            case 4:
                categoryName="re:zero";
                break;
            case 5:
                categoryName="超电磁炮";
                break;
            case 6:
                categoryName="数码宝贝";
                break;
            case 7:
                categoryName="点兔";
                break;


            case 8:
                categoryName="魔卡少女樱";
                break;
			case 9:
                categoryName="干物妹小埋";
                break;
			case 10:
                categoryName="夏目友人帐";
                break;
			case 11:
                categoryName="V家";
                break;
            case 12:
                categoryName="约会大作战";
                break;
			case 13:
                categoryName="柯南";
                break;
			case 14:
                categoryName="狐妖小红娘";
                break;
			case 15:
                categoryName="小林家的龙女仆";
                break;
			case 16:
                categoryName="埃罗芒阿老师";
                break;
			case 17:
                categoryName="火影忍者";
                break;
			case 18:
                categoryName="美少女战士";
                break;
			case 19:
                categoryName="大鱼海棠";
                break;
			case 20:
                categoryName="魔法少女小圆";
                break;
			case 21:				
                categoryName="神奇宝贝";
                break;
			case 22:
                categoryName="王者荣耀";
                break;
			case 23:
                categoryName="恋与制作人";
                break;


            case 24:				
                categoryName="犬夜叉";
                break;
			case 25:
                categoryName="玉子市场";
                break;
			case 26:
                categoryName="旅行青蛙";
                break;
			case 27:
                categoryName="元气少女缘结神";
                break;
            case 28:
                categoryName="终结的炽天使";
                break;
			case 29:
                categoryName="舰娘";
                break;
			case 30:
                categoryName="新海诚";
                break;
			case 31:
                categoryName="mafumafu";
                break;
			case 32:
                categoryName="海贼王";
                break;
			case 33:
                categoryName="宝石之国";
                break;
            case 34:
                categoryName="偶像大师";
                break;
            case 35:
                categoryName="游戏人生";
                break;

        }
        return categoryName;
    }

    /**
     * Only shown while the screen is active. Choosing exit clears downloading, which makes the
     * download loop stop and delete its file, restores the previous slot if nothing was playing,
     * stops the ticker and closes the screen; the other button just dismisses the dialog.
     */
    public void showAlert(String titleText, String messageText) {
        if (isActive) {
        new AlertDialog.Builder(this)
                .setTitle(titleText)

                .setIcon(R.drawable.logosmall)
                .setMessage(messageText)
                .setPositiveButton(
                        "退出",
                        (d, w) -> {
                            downloading = false;
                            if (downloadingIndex == trackIndex && !playing) trackIndex = previousIndex;
                            isActive = false;
                            running = false;
                            closeActivity();
                        })
                .setNegativeButton(
                        "等等",
                        null).show();
        }
    }
    @Override
    public void onResume() {
        // Shared state is checked again on resume, before the superclass runs.
        App.ensureInitialized();
        super.onResume();
        MobclickAgent.onResume(this);
        // Counts resumed activities in App; onPause decrements it but never below zero.
        App.resumedActivityCount++;

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The check keeps the counter from going negative if pauses outnumber resumes.
        if (App.resumedActivityCount > 0) App.resumedActivityCount--;

    }
}
