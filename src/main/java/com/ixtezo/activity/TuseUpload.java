/*
 * Runs a screen where the user writes a caption for a finished picture, adds hashtags or a
 * challenge, and publishes the picture to the server. A tap on publish passes several local gates
 * and then starts an httpget of kind 2060 on a background thread. That request composes bm3 over
 * bm, posts the picture as a JPEG, and turns the JSON reply into a numbered Message for myHandler,
 * which updates the UI on the main thread. When the mode and reply call for it, a second httpget
 * of kind 2201 uploads a recorded playback file, and playbackuploadflag tells a waiting thread
 * when that is done. MyThread2 acts as a watchdog: it reports failure if a publish attempt is
 * still pending after 15 seconds.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.TuseRvTagAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.TagBean;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TuseUpload extends BaseActivity implements TextWatcher {

    @BindView(R.id.tuse_back)
    ImageView tuseBack;
    @BindView(R.id.tuse_mes)
    EditText  tuseMes;
    @BindView(R.id.tuse_img)
    ImageView tuseImg;
    @BindView(R.id.tuse_fabu)
    ImageView tuseFabu;
    /**
     * Static, so every instance shares it; it is true from onCreate until onDestroy and is passed
     * to each inform and inform_toast call.
     */
    public static boolean tuseuploadactive = false;
    /**
     * Time the current publish attempt started; MyThread2 compares it with the clock to detect a
     * stalled request.
     */
    public long timestartcheck = 0;
    /**
     * Static time of the last successful publish, shared across instances, so the one-minute gate
     * in upload still applies after the screen is reopened.
     */
    public static long timestart = 0;
    /**
     * True while a publish request is in flight; set in upload and cleared by every handler result
     * and by the watchdog.
     */
    public boolean        tougaobj    = false;
    public boolean        havetougao  = false;
    public boolean        samplemode  = false;
    /**
     * Caption text captured at publish time and sent URL-encoded as the keywords parameter.
     */
    public String         mingming    = "";
    /**
     * Read from the launching extras: 1 is reported to analytics as click and any other value as
     * free; 2 also enables the playback upload.
     */
    public int            mode        = 1;
    /**
     * Overlay opacity in percent, turned into a 0–255 alpha when bm3 is drawn over bm.
     */
    public int            xgsd        = 100;
    /**
     * Set to true once the playback upload has finished or is not needed; the post-publish waiting
     * thread polls it.
     */
    public boolean        playbackuploadflag = false;
    private static final int MAX_NUM = 100;

    @BindView(R.id.tuse_tag)
    ImageButton            tuseTag;
    @BindView(R.id.tuse_tag_rv)
    RecyclerView           tuseTagRv;
    @BindView(R.id.tuse_tag_module)
    RelativeLayout         tuseTagModule;
    /**
     * Titles for the flow-layout tags from the server, index-aligned with numList for the entries
     * that were added.
     */
    private                List<String>                    tagList;
    private                ArrayList<Integer>              numList;
    private                TagAdapter<String>              adapter;
    /**
     * Index into tagList of the selected flow tag, or -1 when none is selected.
     */
    private                int                             oldPosition = -1;


    /**
     * Returns finish=false to the caller, so it can tell a plain exit from the finish=true sent
     * after a successful publish.
     */
    public void back(View view) {
        Intent intent = new Intent();
        intent.putExtra("finish", false);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Sends the hardware back key through back so that it returns the same result and plays the
     * same exit animation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Checks run in a fixed order: empty text, request already running, under one minute since the
     * last success, already published here, caption over 140 characters. Each failed check reports
     * the reason and returns before any state is changed.
     */
    public void upload(View view) {
        if (TextUtils.isEmpty(tuseMes.getText().toString())) {
            Toast.makeText(this, "请输入配文内容（1-60字）", Toast.LENGTH_SHORT).show();
            return;
        }

        //防止连续点击
        long ms = System.currentTimeMillis();

        if (tougaobj) {
            App.getInstance().inform_toast(this, tuseuploadactive, "正在发布中，请勿重复点击");
            return;
        }

        // Inside the 60,000 ms window the remainder is at most 60,000 ms, so the ceiling gives 1;
        // for example, 25,000 ms after a publish it shows ceil(35,000 / 60,000) = 1 minute.
        if (ms - timestart <= 1000 * 60) {
            App.getInstance().inform(this, tuseuploadactive, "上次发布后需间隔1分钟才能进行发布，目前还差" + (int) Math.ceil(((timestart + 1000 * 60) - ms) / (1000 * 60f)) + "分钟~~");
            return;
        }
        if (havetougao) {
            App.getInstance().inform(this, tuseuploadactive, "已经发布，不能再重复发布哦~~");
            return;
        }

        mingming = tuseMes.getText().toString();
        if (mingming.length() > 140) {
            App.getInstance().inform(this, tuseuploadactive, "不能超过140个字!");
            return;
        }
        // The watchdog start time and the in-flight flag are both set before the thread starts, so
        // MyThread2 can time out this attempt.
        timestartcheck = System.currentTimeMillis();
        tougaobj = true;
        int challengenum = 0;
        // Sends the number of the selected flow tag if its title is still in the caption.
        // Otherwise it sends the challenge chosen in Challengelist if that title is still present.
        // Otherwise it sends 0.
        if (oldPosition >= 0 && oldPosition < numList.size() && mingming.contains(tagList.get(oldPosition))) {
            challengenum = numList.get(oldPosition);
        } else if (challengenummore > 0 && mingming.contains(challengetitlemore)) {
            challengenum = challengenummore;
        }
        int finalChallengenum = challengenum;
        // Network I/O runs off the main thread, which Android forbids from doing network calls;
        // the result comes back through myHandler.
        new Thread(() -> {
            new httpget(Index.picnum, 2060, finalChallengenum, "").start();
        }).start();

        try {
            // Uses reflection to set the private mShowing flag on the dialog's superclass to true
            // before cancelling it. A missing field or a null dialog throws, the exception is
            // printed, and upload continues.
            Field field1 = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field1.setAccessible(true);
            field1.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (dialog != null) {
            dialog.cancel();
        }
        // Replaces any earlier dialog with a progress dialog; handler results for codes 17, 22, 23
        // and success cancel it.
        dialog = App.getInstance().dialogshow(this,
                dialog,
                "正在发布~~<（￣▽￣）>");
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the request
     * threads are handled on the UI thread.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Server reported that posts are too frequent (return_code 7); the in-flight flag is
            // cleared so the user can try again later.
            if (msg.what == 17) {
                if (dialog != null) {
                    dialog.cancel();
                }

                tougaobj = false;
                App.getInstance().inform_toast(TuseUpload.this, tuseuploadactive, "发布失败，需上次发布5分钟后才能发布");
            } else if (msg.what >= 30 && msg.what <= 100) {
                if (dialog != null) {
                    dialog.cancel();
                }
                tougaobj = false;
                // Starts the one-minute gate for every instance and blocks any further publish
                // from this one.
                TuseUpload.timestart = System.currentTimeMillis();
                havetougao = true;
                //友盟统计发布量(动作点)
                HashMap<String, String> map = new HashMap<String, String>();
                // Sends an analytics event named fabu, tagged with the content kind and with click
                // or free chosen from mode.
                map.put("kind", "meitu");
                if (mode == 1) {
                    map.put("mode", "click");
                } else {
                    map.put("mode", "free");
                }
                MobclickAgent.onEvent(TuseUpload.this, "fabu", map);

                // Members with Index.huiyuan above zero are not shown a remaining-chances count.
                if (Index.huiyuan > 0) {
                    App.getInstance().inform_toast(TuseUpload.this, tuseuploadactive, "发布成功！非常感谢您的发布！");
                } else {
                    App.getInstance().inform_toast(TuseUpload.this, tuseuploadactive, "发布成功！非常感谢您的发布！您今日还剩" + (msg.what - 30) + "次发布机会");
                }

                // finish=true tells the calling screen that the work was published.
                Intent intent = new Intent();
                intent.putExtra("finish", true);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);

            } else if (msg.what == 22) {
                // Code 22 covers a network failure, an unexpected server return_code, and the
                // watchdog timeout.
                if (dialog != null) {
                    dialog.cancel();
                }

                tougaobj = false;
                App.getInstance().inform_toast(TuseUpload.this, tuseuploadactive, "发布失败！请检查网络连接~");
            } else if (msg.what == 23) {
                // Daily limit reached (return_code 6); timestart is reset to 0 so the local
                // one-minute gate does not add a second message to later attempts.
                if (dialog != null) {
                    dialog.cancel();
                }
                tougaobj = false;
                TuseUpload.timestart = 0;
                App.getInstance().inform_toast(TuseUpload.this, tuseuploadactive, "发布失败！您今日的发布次数已用完了哦");
            } else if (msg.what == 405) {
                App.getInstance().inform_toast(TuseUpload.this, "手机内存不足，退出页面");
            }
        }
    };

    /**
     * Shows or hides the hashtag list panel on each tap.
     */
    public void tag(View view) {
        if (tuseTagModule.getVisibility() == View.GONE) {
            tuseTagModule.setVisibility(View.VISIBLE);
        } else {
            tuseTagModule.setVisibility(View.GONE);
        }
    }

    /**
     * Number and title of the challenge picked in Challengelist; 0 and "" mean none. upload sends
     * the number only while the caption still contains the title.
     */
    public int    challengenummore   = 0;
    public String challengetitlemore = "";

    /**
     * Request code 38 ties the Challengelist result to onActivityResult.
     */
    public void more(View view) {
        Intent intent1 = new Intent(this, Challengelist.class);
        Bundle bundle  = new Bundle();
        bundle.putInt("mode", 3);
        bundle.putInt("contentkind", 1);
        intent1.putExtras(bundle);
        startActivityForResult(intent1, 38);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Fetches the tags with number=1. The callback appends the first min(6, picnum count) titles
     * and all picnum values, then refreshes the adapter. Any error in the callback is swallowed
     * and leaves the lists unchanged from that point on.
     */
    private void initData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("number", "1");
        // Must run after initFlowLayout, because the callback writes into tagList, numList and
        // adapter, which that method creates.
        HttpServer.getTag(hashMap, new ICallBack() {
            @Override
            public <T> void callback(T o) {
                try {
                    TagBean      t        = (TagBean) o;
                    List<String> title    = t.getTitle();
                    List<Integer> integers = t.getPicnum();
                    for (int i = 0; i < Math.min(6, integers.size()); i++) {
                        tagList.add(title.get(i));
                    }
                    // numList gets every count, even when fewer titles were added, so only the
                    // first tagList.size() entries line up by index.
                    numList.addAll(integers);
                    adapter.notifyDataChanged();
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Creates the flow-tag lists and an adapter that inflates one item_tag TextView per title;
     * initData fills these lists later.
     */
    private void initFlowLayout() {
        tagList = new ArrayList<>();
        numList = new ArrayList<>();
        adapter = new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(TuseUpload.this).inflate(R.layout.item_tag, parent, false);
                tv.setText(s);
                return tv;
            }
        };
    }

    /**
     * Fills the vertical hashtag list with fixed tags. Tapping a tag appends it to the caption.
     */
    private void initRv() {
        // This local list shadows the tagList field; the click listener below reads this fixed
        // list, not the server tags.
        ArrayList<String> tagList = new ArrayList<String>();
        tagList.add("#小姐姐");
        tagList.add("#小哥哥");
        tagList.add("#可爱");
        tagList.add("#萌妹");
        tagList.add("#古风");
        tagList.add("#清新");
        tagList.add("#唯美");
        tagList.add("#萝莉");
        tagList.add("#正太");
        tagList.add("#少女");
        tagList.add("#少年");
        tagList.add("#卡通");
        tagList.add("#病娇");
        tagList.add("#表情");
        tagList.add("#头像");
        tagList.add("#情侣");
        tagList.add("#御姐");
        tagList.add("#魔女");
        tagList.add("#花嫁");
        tagList.add("#暗黑");
        tagList.add("#女仆");

        tuseTagRv.setLayoutManager(new LinearLayoutManager(this));
        TuseRvTagAdapter adapter = new TuseRvTagAdapter(tagList, this);
        tuseTagRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new TuseRvTagAdapter.OnItemClickListener() {
            @Override
            public void click(int position) {
                // The text field is rewritten only when the tag is not already in the caption;
                // afterTextChanged then trims the result to 100 characters.
                String s = tuseMes.getText().toString();
                if (s.contains(tagList.get(position))) {
                    s.replace(tagList.get(position), tagList.get(position));
                } else {
                    //添加
                    tuseMes.setText(s + tagList.get(position));
                }
                // Moves the cursor to the end after each tap, whether or not text was added.
                tuseMes.setSelection(tuseMes.getText().toString().length());
            }
        });
    }

    /**
     * Handles the Challengelist result (request 38): it swaps any earlier challenge or flow tag in
     * the caption for the new challenge title. A null data intent or null title throws, and the
     * catch ignores it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 38 && resultCode == RESULT_OK) {
            try {
                int challengenum;
                challengenum = data.getIntExtra("challengenum", 0);
                String challengetitle = data.getStringExtra("challengetitle");
                // A challengenum of 0 or less leaves the caption and the stored challenge
                // unchanged.
                if (challengenum > 0) {
                    String s = tuseMes.getText().toString();
                    // Removes "#" plus the old title. For example, "hi#A" with old title A and new
                    // title B becomes "hi" and then "hi#B".
                    if (challengenummore > 0 && s.contains(challengetitlemore)) {
                        s = s.replace("#" + challengetitlemore, "");
                    }
                    // Also removes the selected flow tag and clears the selection, so only one tag
                    // source is sent with the publish.
                    if (oldPosition >= 0) {
                        if (s.contains(tagList.get(oldPosition))) {
                            s = s.replace("#" + tagList.get(oldPosition), "");
                        }
                        oldPosition = -1;
                    }
                    tuseMes.setText(s + "#" + challengetitle);
                    tuseMes.setSelection(tuseMes.getText().toString().length());
                    // Stored so that upload can check the caption still contains this title before
                    // sending its number.
                    challengenummore = challengenum;
                    challengetitlemore = challengetitle;
                }
            } catch (Throwable e) {

            }

        }
    }

    /**
     * Holds one request: kind picks the endpoint, picnum, beiyong and beiyongstr fill the query,
     * and start performs the call synchronously on the calling thread. Fields that a constructor
     * does not set stay at 0, "" or null.
     */
    class httpget {
        Bitmap beiyongbm;
        int    picnum = 0, kind = 0, beiyong = 0, beiyong2 = 0, beiyong3 = 0, beiyong4 = 0;
        int    relinkcout                                                             = 0;
        String beiyongstr = "", beiyongstr2 = "", beiyongstr3 = "";

        public httpget() {
        }

        public httpget(int picnum, int kind) {
            this.picnum = picnum;
            this.kind = kind;
        }

        public httpget(int picnum, int kind, int beiyong) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyong = beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public httpget(int picnum, int kind, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, String beiyongstr, String beiyongstr2) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
        }

        public httpget(int picnum, int kind, Bitmap beiyongbm) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyongbm = beiyongbm;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyongstr = beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout = relinkcout;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2, String beiyongstr) {
            this.picnum = picnum;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyongstr = beiyongstr;
        }

        /**
         * Builds the URL for kind 2005 (GET), 2060 (publish POST) or 2201 (playback POST). It
         * sends the body, then turns the reply into handler messages or into playbackuploadflag.
         * It returns false when anything throws; any other kind leaves httpUrl empty, and new URL
         * then throws.
         */
        public boolean start() {
            String httpUrl = "";
            HttpURLConnection conn = null;
            try {
                // Encodes the fields in place, so calling start a second time on the same object
                // would encode the already-encoded text again.
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");

                if (kind == 2005) {
                    httpUrl = "http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum=" + picnum;
                } else if (kind == 2060) {
                    // The caption is read from the outer activity at send time and URL-encoded for
                    // the keywords parameter; samplemode becomes 1 or 0.
                    String mingming2 = URLEncoder.encode(mingming, "utf-8");
                    int samplemode2 = 0;
                    if (samplemode) {
                        samplemode2 = 1;
                    }
                    httpUrl = "http://" + Constants.domain + ":51702/func/publish/tuse?uid=" + Index.uid + "&token=" + App.token + "&keywords=" + mingming2 + "&picnum=" + picnum + "&challenge=" + beiyong + "&spare=" + beiyongstr + "&status=" + mode + "&sample=" + samplemode2;
                } else if (kind == 2201) {
                    httpUrl = "http://" + Constants.domain + ":51702/upload/tuse/playback?uid=" + Index.uid + "&token=" + App.token + "&number=" + picnum;
                }

                URL url = new URL(httpUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Each phase can wait up to 5 seconds for connect and 5 seconds for read; the
                // watchdog acts at 15 seconds.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                if (kind == 2060 || kind == 2201) {
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.connect();
                    OutputStream os = conn.getOutputStream();
                    if (kind == 2060) {
                        // Canvas can only draw into a mutable bitmap, so bm is copied as ARGB_8888
                        // and the original is left as it was.
                        Bitmap bm4 = bm.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(bm4);
                        Paint paint = new Paint();
                        paint.setAlpha(255);
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setFilterBitmap(true);

                        //以下部分为把一张图覆盖到另一张图上
                        int width = bm3.getWidth();
                        int height = bm3.getHeight();
                        // Source rectangle is all of bm3; the destination below is all of bm, so
                        // the overlay is scaled to the base picture's size.
                        Rect rect1 = new Rect(0, 0, width, height);

                        width = bm.getWidth();
                        height = bm.getHeight();
                        Rect rect2 = new Rect(0, 0, width, height);

                        paint.setAlpha(xgsd * 255 / 100);  //设置图片的有效透明度
                        // For example, xgsd 60 gives an alpha of 60 × 255 / 100 = 153.
                        canvas.drawBitmap(bm3, rect1, rect2, paint);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The composite is sent as JPEG at quality 80 and forms the whole POST
                        // body.
                        bm4.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        byte[] byteArray = stream.toByteArray();
                        os.write(byteArray, 0, byteArray.length);
                        os.flush();

                    } else if (kind == 2201) {
                        //上传回放文件
                        String filePath = Index.getSDPath() + "//piccache/" + Index.picnum + "/record.txt";
                        // If the record file is missing, the request is still sent with an empty
                        // body.
                        File file = new File(filePath);
                        if (file.exists()) {
                            //文件存在
                            FileInputStream fis = new FileInputStream(file);
                            try {
                                byte[] data = new byte[8192];
                                int len;
                                ///以下部分是发送数据流
                                while ((len = fis.read(data)) != -1) {
                                    os.write(data, 0, len);
                                }
                            } finally {
                                fis.close();
                            }
                        }
                    }
                    os.flush();

                    // Only 200 is handled. Any other status sends no message, which leaves
                    // tougaobj set until the watchdog reports code 22.
                    switch (conn.getResponseCode()) {
                        //返回响应码
                        case 200:
                            InputStream is = conn.getInputStream();
                            DataInputStream dis = new DataInputStream(is);
                            if (kind == 2060) {
                                byte[] tempbuf = App.getInstance().getByInputStream(dis);
                                String tongxinstr = new String(tempbuf, "UTF-8");
                                JSONObject jsonObject = new JSONObject(tongxinstr);
                                // getString and getInt throw if a key is missing; the catch then
                                // returns false with no message, and the watchdog again produces
                                // the failure.
                                String status = jsonObject.getString("status");
                                int return_code = jsonObject.getInt("return_code");
                                int publish_chance = jsonObject.getInt("publish_chance");
                                int pptphototmpphotonum = jsonObject.getInt("picnum");
                                if (status != null && status.equals("ok")) {
                                    // Waits up to 60 polls of 100 ms (about 6 seconds) for the
                                    // playback upload. Both outcomes send the same success code,
                                    // so the wait only delays the result.
                                    Runnable runnable = new Runnable() { //检查回放文件是否已上传
                                        public void run() {
                                            int timeout = 0;
                                            while (true) {
                                                if (!playbackuploadflag) {
                                                    App.getInstance().delay(100);
                                                    timeout = timeout + 1;
                                                    if (timeout >= 60) {
                                                        timeout = -1;
                                                        break; //超时
                                                    }
                                                } else {
                                                    break; //成功退出
                                                }
                                            }
                                            if (timeout == -1) {
                                                Message message = new Message();
                                                // Same capped code as the other branch:
                                                // publish_chance + 30, at most 100.
                                                message.what = Math.min(publish_chance + 30, 100);
                                                myHandler.sendMessage(message);
                                            } else {
                                                Message message = new Message();
                                                message.what = publish_chance + 30; // 返回剩余的发布机会,从30开始算起
                                                if (message.what > 100) {
                                                    message.what = 100;
                                                }
                                                myHandler.sendMessage(message);
                                            }
                                        }
                                    };
                                    new Thread(runnable).start();
                                    // A playback upload happens only when mode is 2, the server
                                    // returned a positive picnum, and the local record file
                                    // exists. In every other case the flag is set at once so the
                                    // waiter can finish.
                                    if (mode != 2 || pptphototmpphotonum <= 0) {
                                        playbackuploadflag = true; //标记不需要上传数据了
                                    } else {
                                        //判断回放文件是否存在,不存在表示回放没有录制
                                        String filePath = Index.getSDPath() + "//piccache/" + Index.picnum + "/record.txt";
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            playbackuploadflag = false;
                                            Runnable runnable3 = new Runnable() {
                                                public void run() {
                                                    // Uploads under the picnum the server returned, on
                                                    // its own thread so that this request can finish.
                                                    new httpget(pptphototmpphotonum, 2201).start();  //上传回放数据
                                                }
                                            };
                                            new Thread(runnable3).start();
                                        } else {
                                            playbackuploadflag = true; //没有找到回放文件，playbackuploadflag：直接标记为true
                                        }
                                    }
                                } else {
                                    // Maps the server's failure codes to handler codes: 6 becomes
                                    // 23 (daily limit), 7 becomes 17 (too frequent), and anything
                                    // else becomes 22.
                                    if (return_code == 6) { //发布次数已达今日上限
                                        Message message = new Message();
                                        message.what = 23;
                                        myHandler.sendMessage(message);
                                    } else if (return_code == 7) { //发布过于频繁
                                        Message message = new Message();
                                        message.what = 17;
                                        myHandler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = 22;
                                        myHandler.sendMessage(message);
                                    }
                                }
                            } else if (kind == 2201) { //处理回放文件
                                // A 200 reply to the playback upload releases the waiting thread
                                // started after a successful publish.
                                playbackuploadflag = true;
                            }
                            break;
                    }
                } else {
                    // The GET for kind 2005 opens and closes the response stream without reading
                    // its content.
                    conn.setRequestMethod("GET");

                    InputStream is = conn.getInputStream();
                    DataInputStream dis = new DataInputStream(is);
                    dis.close();
                }
                conn.disconnect();
            } catch (Throwable e) {
                return false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return true;
        }
    }

    /**
     * Base picture and overlay, taken from Result in onCreate; the publish request draws bm3 over
     * bm at xgsd opacity.
     */
    public Bitmap bm;
    public Bitmap bm3;

    /**
     * Sizes the caption box and shows a preview. The data3 file is used if it exists and decodes;
     * otherwise bm is shown.
     */
    public void ui() {
        ViewGroup.LayoutParams lp = tuseMes.getLayoutParams();
        // Width is the screen width minus 130dp, leaving room beside the box; height is fixed at
        // 160dp.
        lp.width = width - App.getInstance().dp2px(null, 130);
        lp.height = App.getInstance().dp2px(null, 160);
        tuseMes.setLayoutParams(lp);
        File file = new File(Index.getSDPath() + "/piccache/" + Index.picnum + "/data3");
        if (file.exists()) {
            // try-with-resources closes the stream even if decoding throws; any error falls back
            // to bm.
            try (FileInputStream fis = new FileInputStream(file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                if (bitmap == null)
                    tuseImg.setImageBitmap(bm);
                else
                    tuseImg.setImageBitmap(bitmap);
            } catch (Throwable e) {
                tuseImg.setImageBitmap(bm);
            }
        } else {
            tuseImg.setImageBitmap(bm);
        }
    }

    /**
     * Order matters: views are bound before ui uses them, bm is set before ui may fall back to it,
     * and the lists exist before initData fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuseupload);
        ButterKnife.bind(this);
        // Requires launch extras; a null bundle throws here.
        final Bundle bundle = getIntent().getExtras();
        mode = bundle.getInt("mode", 1);
        xgsd = bundle.getInt("xgsd", 100);
        bm = Result.bm;
        bm3 = Result.bm3;
        ui();

        initFlowLayout();
        initData();
        initRv();

        tuseMes.addTextChangedListener(this);
        tuseuploadactive = true;
        // Lets the watchdog loop run; it exits only when daemonThread becomes false.
        daemonThread = true;
        MyThread2 m2 = new MyThread2();
        m2.start();

        // Shows the posting rule on entry: each person may post three pictures a day, and the same
        // work should not be posted twice.
        App.getInstance().inform(this, "发布次数：每人每天3张\n请勿重复发布同一张作品，共同维护分享区作品质量，谢谢配合！\n");

    }

    //Watcher部分
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Keeps the caption at MAX_NUM characters by cutting what follows. For example, 130 characters
     * are cut to 100 by deleting positions 100 to 130. The edit calls this method again with 100
     * characters, which passes the check.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_NUM) {
            Editable editable = s;
            int selEndIndex = editable.length();
            editable.delete(MAX_NUM, selEndIndex);
            Toast.makeText(this, "最多输入100个字哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the shared static flag so later inform calls receive false.
     */
    @Override
    protected void onDestroy() {
        tuseuploadactive = false;
        super.onDestroy();
    }

    class MyThread2 extends Thread  //定时检查发布状态,防止假死
    {
        public MyThread2() {
        }

        /**
         * Checks every 300 ms. If an attempt started at t is still in flight at t + 15,000 ms or
         * later, it sends code 22 and clears tougaobj, which ends the dialog and allows another
         * try.
         */
        public void run() {
            while (true) {
                if (daemonThread) {
                    long nowtime = System.currentTimeMillis();
                    if (tougaobj && nowtime - timestartcheck >= 15000) { //发布超过15秒仍未返回,按失败处理
                        Message message = new Message();
                        message.what = 22;
                        myHandler.sendMessage(message);
                        tougaobj = false;
                    }
                    App.getInstance().delay(300);
                } else {
                    break;
                }
            }
        }
    }
}
