/*
 * Lets the user caption a finished drawing, add source information and a tag or challenge, and
 * publish it through a chain of background HTTP uploads. upload() validates the form and starts
 * the first POST (kind 2158), which sends the composed image and caption; if the server answers ok
 * with a positive number, two further POSTs (2159 and 2160) send an extra image and a replay file
 * tagged with that number. A waiter thread polls the two completion flags those uploads set and
 * posts a result code to myHandler, which shows the toast and closes the screen on success.
 * MyThread2 acts as a 15-second watchdog over the tougaobj in-flight flag, and the static
 * timestart enforces a cooldown between publishes.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ixtezo.util.RichTextUtils;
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

/**
 * Registered as both the agreement checkbox listener and the text watcher of both input fields, so
 * one afterTextChanged serves the two EditTexts.
 */
public class GougaoUpload extends BaseActivity implements CompoundButton.OnCheckedChangeListener,TextWatcher{

    @BindView(R.id.tuse_fabu)
    ImageView tuseFabu;
    @BindView(R.id.tuse_back)
    ImageView tuseBack;

    @BindView(R.id.gouxian_cb)
    CheckBox gouxianCb;
    @BindView(R.id.gouxian_agree)
    TextView gouxianAgree;
    @BindView(R.id.gouxian_yuantumes)
    EditText gouxianYuantumes;
    @BindView(R.id.tuse_mes)
    EditText tuseMes;
    @BindView(R.id.tuse_img)
    ImageView tuseImg;
    @BindView(R.id.tuse_tag)
    ImageButton tuseTag;
    @BindView(R.id.tuse_tag_rv)
    RecyclerView tuseTagRv;
    @BindView(R.id.tuse_tag_module)
    RelativeLayout tuseTagModule;

    /**
     * True from the end of onCreate until onDestroy; every toast and inform helper call receives
     * it.
     */
    public boolean gougaouploadactive=false;
    /**
     * Static, so the publish cooldown survives closing and reopening this screen; 0 means no
     * cooldown, which the handler restores when the daily quota is used up.
     */
    public static long timestart=0;
    /**
     * Time the current publish began; MyThread2 compares against it for its 15-second timeout.
     */
    public long timestartcheck=0;
    /**
     * True while a publish is in flight; upload() refuses a second tap, and both the handler and
     * the watchdog clear it.
     */
    public boolean tougaobj=false;
    public boolean havetougao=false;
    /**
     * Set by the kind-2159 and kind-2160 requests on HTTP 200 and polled by the waiter thread
     * started after a successful kind-2158 response.
     */
    public boolean shiliuploadflag=false;
    public boolean playbackuploadflag=false;
    public String mingming="";
    private TagAdapter<String> adapter;
    private List<String> tagList;
    private ArrayList<Integer> numList;
    /**
     * Index into tagList/numList of a chosen flow tag, or -1 for none; upload() reads it to choose
     * the challenge number, and onActivityResult resets it.
     */
    private int oldPosition = -1;
    private boolean ischeck = true;

    private static final int MAX_NUM=100;
    private static final int YUANTU_MAX_NUM=30;

    /**
     * Cancels a progress dialog that is still open when the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dialog != null) {dialog.cancel();}
    }

    /**
     * Reports finish=false to the caller, which tells it that nothing was published, unlike the
     * success path in myHandler, which reports true.
     */
    public void back(View v){
        Intent mIntent = new Intent();
        mIntent.putExtra("finish", false);
        this.setResult(RESULT_OK, mIntent);
        this.finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Shows the agreement text as a clickable link and routes checkbox changes to
     * onCheckedChanged, which keeps ischeck in sync.
     */
    private void initUserAgree() {
        SpannableString sp = RichTextUtils.getSpannableString(this,
                "http://www.publisher.example/agreement/publishagreement.pdf");
        gouxianAgree.setMovementMethod(LinkMovementMethod.getInstance());
        gouxianAgree.setText(sp);
        gouxianCb.setOnCheckedChangeListener(this);
    }

    /**
     * Only the ACTION_DOWN of the back key is consumed, so the screen closes once per press
     * through back(null), with the same result and animation as the on-screen button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 点击返回键
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    back(null);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread and turns the result codes posted by the upload threads and the
     * watchdog into UI: 16 is a generic failure, 17 a rejection by the server cooldown, 19 to 60
     * success with a remaining-count, 66 an exhausted daily quota.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            // Each failure branch cancels the progress dialog and clears tougaobj so the user can
            // tap publish again.
            if(msg.what==16){
                if (dialog != null) {dialog.cancel();}
                tougaobj=false;
                App.getInstance().inform_toast(GougaoUpload.this,gougaouploadactive,"发布失败！请检查网络连接");
            }else if(msg.what==17){
                if (dialog != null) {dialog.cancel();}
                tougaobj=false;
                App.getInstance().inform_toast(GougaoUpload.this,gougaouploadactive,"发布失败，需上次发布5分钟后才能发布");
            }else if(msg.what>=19&&msg.what<=60){
                if (dialog != null) {dialog.cancel();}
                tougaobj=false;
                // Starts the local cooldown that upload() checks before the next publish.
                timestart=System.currentTimeMillis();
                // When Index.huiyuan is positive, the remaining-count suffix is left out of the
                // message.
                if (Index.huiyuan>0) {
                    App.getInstance().inform_toast(GougaoUpload.this,gougaouploadactive,"发布成功！非常感谢您的发布！");
                }else{
                    App.getInstance().inform_toast(GougaoUpload.this,gougaouploadactive,"发布成功！非常感谢您的发布！您今日还剩"+(msg.what-19)+"次发布机会");
                }
                //---------------友盟统计事件-------------------
                HashMap<String, String> map = new HashMap<>();
                map.put("kind", "gouxian");
                MobclickAgent.onEvent(GougaoUpload.this, "fabu", map);
                Intent intent=new Intent();
                intent.putExtra("finish", true);
                GougaoUpload.this.setResult(RESULT_OK,intent);
                GougaoUpload.this.finish();
                overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);

            }else if(msg.what==66){
                if (dialog != null) {dialog.cancel();}
                tougaobj=false;
                timestart=0;
                App.getInstance().inform_toast(GougaoUpload.this,gougaouploadactive,"发布失败！您的每日可发布次数已用完");
            }else if(msg.what==405){
                App.getInstance().inform_toast(GougaoUpload.this,"手机内存不足，退出页面");
            }
        }
    };

    /**
     * Challenge chosen through the Challengelist screen; 0 and an empty title mean none, and
     * onActivityResult sets both.
     */
    public int challengenummore = 0;
    public String challengetitlemore = "";

    /**
     * Wired as the publish button's click handler. The caption, source information and agreement
     * checks run first, then the in-flight, cooldown and already-published guards, in that order.
     */
    public void upload(View v) {
        if (TextUtils.isEmpty(tuseMes.getText().toString())) {
            Toast.makeText(this, "请输入配文内容（1-60字）", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(gouxianYuantumes.getText().toString())) {
            Toast.makeText(this, "请输入原图信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ischeck) {
            Toast.makeText(this, "请勾选作品发布协议", Toast.LENGTH_SHORT).show();
            return;
        }
        long currentTime=System.currentTimeMillis();
        if(tougaobj){
            App.getInstance().inform_toast(GougaoUpload.this,gougaouploadactive,"正在发布中，请勿重复点击");
        }else if (currentTime - timestart <= 60 * 1000 ) {
            // Minutes left, rounded up; with timestart 20 seconds ago, (60000-20000)/60000 is
            // about 0.67, and the ceiling gives 1.
            int limittime = (int) Math.ceil((float) (timestart+ 60 * 1000- currentTime)/(1000*60));
            App.getInstance().inform(GougaoUpload.this,gougaouploadactive,"上次发布后需间隔5分钟才能进行发布，目前还差" + limittime + "分钟~~");
        }else if(havetougao){
            //投过稿了，不能再上传
            App.getInstance().inform(GougaoUpload.this,gougaouploadactive,"已经发布，不能再重复发布哦~~");
        }else{
            mingming = tuseMes.getText().toString();
            // The text watcher allows up to MAX_NUM (100) characters, but publishing accepts at
            // most 60.
            if (mingming.length()<=60) {
                // The watchdog timestamp and the in-flight flag are set before the request thread
                // starts, so MyThread2 can time out a request that never answers.
                timestartcheck=System.currentTimeMillis();
                tougaobj=true;
                // The challenge number sent to the server: a selected flow tag's number wins if
                // the caption still contains that tag's title; otherwise the chosen challenge is
                // used if its title is still in the caption; otherwise 0.
                int beiyong2 = 0;
                if(oldPosition >= 0 && oldPosition < numList.size() && mingming.contains(tagList.get(oldPosition))){
                    beiyong2 = numList.get(oldPosition);
                }else if (challengenummore > 0 && mingming.contains(challengetitlemore)){
                    beiyong2 = challengenummore;
                }
                int finalBeiyong = beiyong2;
                // httpget.start() is an ordinary blocking method, not Thread.start, so the network
                // call runs on this new thread. finalBeiyong becomes the challenge parameter, and
                // the source-information text becomes beiyongstr2, sent as author.
                Runnable runnable = () -> {httpget m2 = new httpget(0, 2158,finalBeiyong,"",gouxianYuantumes.getText().toString());m2.start();};
                new Thread(runnable).start();
                try {
                    // Sets the private mShowing field declared on the dialog's superclass to true
                    // through reflection before cancel; any exception, including a null dialog or
                    // a missing field, is only printed.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dialog != null) {dialog.cancel();}
                dialog=App.getInstance().dialogshow(this, dialog,"正在发布~~<（￣▽￣）>");
            }else{
                App.getInstance().inform(GougaoUpload.this,gougaouploadactive,"不能超过60个字!");
            }
        }
    }

    /**
     * A single request object: kind selects the endpoint and body, and the remaining fields are
     * generic int, String and Bitmap slots that the constructors fill in different combinations.
     * Only picnum, kind, beiyong, beiyongstr and beiyongstr2 are read by start().
     */
    class httpget{
        int picnum=0;
        int kind=0;
        int beiyong=0;
        int beiyong2=0;
        int beiyong3=0;
        int beiyong4=0;
        String beiyongstr="";
        String beiyongstr2="";
        String beiyongstr3="";
        Bitmap beiyongbm;
        int relinkcout = 0;

        public httpget(){
        }
        public httpget(int picnum,int kind){
            super();
            this.picnum=picnum;
            this.kind=kind;
        }
        public httpget(int picnum,int kind,int beiyong){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
        }
        public httpget(int picnum,int kind,int beiyong,int beiyong2){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
        }
        public httpget(int picnum,int kind,int beiyong,int beiyong2,int beiyong3){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
        }
        public httpget(int picnum,int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
        }
        public httpget(int picnum,int kind,String beiyongstr){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
        }
        public httpget(int picnum,int kind,int beiyong,String beiyongstr){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
            this.beiyong = beiyong;
        }
        public httpget(int picnum,int kind,int beiyong,String beiyongstr,String beiyongstr2){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyongstr=beiyongstr;
            this.beiyongstr2=beiyongstr2;
        }
        public httpget(int picnum,int kind,int beiyong,int beiyong2,String beiyongstr){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyongstr=beiyongstr;
        }
        public httpget(int picnum,int kind,int beiyong,int beiyong2,int beiyong3,String beiyongstr){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyongstr=beiyongstr;
        }
        public httpget(int picnum,int kind,String beiyongstr,String beiyongstr2){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
            this.beiyongstr2=beiyongstr2;
        }
        public httpget(int picnum,int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4,
                       String beiyongstr,String beiyongstr2,String beiyongstr3,Bitmap beiyongbm,int relinkcout){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
            this.beiyongstr=beiyongstr;
            this.beiyongstr2=beiyongstr2;
            this.beiyongstr3=beiyongstr3;
            this.beiyongbm=beiyongbm;
            this.relinkcout = relinkcout;
        }
        public httpget(int picnum,int kind,Bitmap beiyongbm){
            super();
            this.picnum=picnum;
            this.kind=kind;
            this.beiyongbm=beiyongbm;
        }
        /**
         * Builds the URL for kind, sends the request synchronously on the calling thread and
         * returns true on completion, or false for an unknown kind or any thrown error. Only kind
         * 2158 reports to myHandler on error; kinds 2159 and 2160 signal success only by setting
         * their flags.
         */
        public boolean start(){
            URL url;
            HttpURLConnection con = null;
            int state;
            //--------------------
            try {
                // All three string slots are URL-encoded up front; the caption is read from the
                // field mingming and encoded separately for kind 2158.
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");
                if(kind==2005){
                    url = new URL("http://"+Constants.domaincdn+"/pic/tusegao/fengedata?picnum="+picnum);//获取过程信息数据
                }else if(kind==2158){//画图
                    String s = URLEncoder.encode(mingming, "utf-8");
                    url = new URL("http://"+ Constants.domain+":51702/upload/gouxian?uid="+ Index.uid+"&token="+App.token+
                            "&title=" + s +
                            "&challenge=" + beiyong+
                            "&spare=" + beiyongstr +
                            "&author=" + beiyongstr2 +
                            "&paintuid=&paintnumber=-1");
                } else if(kind==2159){
                    url = new URL("http://"+ Constants.domain+":51702/upload/gouxian/origin?uid="+
                            Index.uid+"&token="+App.token+"&number="+picnum);
                }else if(kind==2160){//playback文件上传
                    url = new URL("http://"+ Constants.domain+":51702/upload/gouxian/playback?uid="+
                            Index.uid+"&token="+App.token+"&number="+picnum);
                }else {
                    return false;
                }
                // Both timeouts are 5 seconds; a timeout throws into the catch block below.
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(5000);
                con.setReadTimeout(5000);

                // Kinds 2158, 2159 and 2160 are raw-body POSTs; any other kind that reaches here,
                // which is only 2005, is a GET whose response is opened and closed unread.
                if(kind==2158 || kind==2159 || kind==2160){
                    // 设置输出
                    con.setDoOutput(true);
                    // 设置取消缓存
                    con.setUseCaches(false);
                    // 设置请求方式
                    con.setRequestMethod("POST");
                    // 连接服务器
                    con.connect();
                    // 获取参数输出流
                    OutputStream os = con.getOutputStream();

                    if(kind==2158){

                        // Draws Gougao.bm2, scaled from its full size to the full size of
                        // Gougao.bm6, onto a mutable copy of bm6, then sends the result as
                        // lossless PNG.
                        Bitmap bm2 = Gougao.bm6.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(bm2);
                        Paint paint = new Paint();
                        paint.setAlpha(255);
                        paint.setAntiAlias(true);
                        paint.setDither(true);
                        paint.setFilterBitmap(true);
                        int width = Gougao.bm2.getWidth();
                        int height = Gougao.bm2.getHeight();
                        Rect src1 = new Rect(0, 0, width, height);
                        int width2 = Gougao.bm6.getWidth();
                        int height2 = Gougao.bm6.getHeight();
                        Rect src2 = new Rect(0, 0, width2, height2);
                        canvas.drawBitmap(Gougao.bm2, src1, src2, paint);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm2.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] pics = baos.toByteArray();
                        os.write(pics, 0, pics.length);
                    }else if(kind==2159){
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Sent as JPEG at quality 70.
                        Gougao.bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                        byte[] pics = baos.toByteArray();
                        os.write(pics, 0, pics.length);
                    }else if(kind==2160){
                        //将playback写入流。
                        String playbackfile = Index.getSDPath() + "//gougao/" + Index.picnum + "/c.txt";
                        // The replay file is streamed in 8 KB chunks; if it is absent, the POST
                        // goes out with an empty body.
                        File file=new File(playbackfile);
                        if (file.exists()) {
                            try (FileInputStream inputStream = new FileInputStream(file)) {
                                byte [] buffer = new byte[8192];
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    os.write(buffer, 0, len);
                                }
                            }
                        }
                    }
                    os.flush();
                    // For kind 2158, a non-200 status posts nothing to myHandler; the failure then
                    // surfaces through MyThread2 after 15 seconds.
                    state=con.getResponseCode();
                    if(state==200){
                        InputStream in = con.getInputStream();
                        DataInputStream Dis=new DataInputStream(in);
                        if(kind==2158){
                            byte [] date=App.getInstance().getByInputStream(Dis);
                            String jsonString = new String(date, "UTF-8");
                            JSONObject jsonObject = new JSONObject(jsonString);
                            String status = jsonObject.getString("status");
                            int return_code = jsonObject.getInt("return_code");
                            int chance = jsonObject.getInt("chance");
                            int number = jsonObject.getInt("number");
                            // Non-ok responses map return_code 6 to 66 (quota used up), 7 to 17
                            // (server cooldown) and anything else to 16.
                            if (status != null && status.equals("ok")) {
                                // Waits up to 80 polls of 100 ms, about 8 seconds, for both
                                // follow-up uploads to set their flags; a timeout posts 16,
                                // otherwise 18+chance, capped at 100.
                                Runnable runnable2 = () -> {
                                    int i = 0;
                                    while (true) {
                                        if (shiliuploadflag && playbackuploadflag) {
                                            //--------------------------成功标志---------------------------
                                            i = 0;
                                            break;
                                        }
                                        App.getInstance().delay(100);
                                        i = i + 1;
                                        if (i >= 80) {
                                            i = -1;
                                            break;
                                        }
                                    }
                                    if (i == -1) {
                                        Message msg = new Message();
                                        msg.what = 16;
                                        myHandler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 18 + chance;
                                        if (msg.what > 100) {
                                            msg.what = 100;
                                        }
                                        myHandler.sendMessage(msg);
                                    }
                                };
                                // Both flags are reset before the waiter starts, so stale values
                                // from an earlier publish cannot count as success.
                                shiliuploadflag = false;
                                playbackuploadflag = false;
                                new Thread(runnable2).start();
                                // If number is not positive, no follow-up upload starts and the
                                // waiter reports failure after its timeout.
                                if (number>0){
                                    String playbackfile = Index.getSDPath() + "//gougao/" + Index.picnum + "/c.txt";
                                    File file = new File(playbackfile);
                                    // When no replay file exists, its flag is set at once, so the
                                    // waiter depends on the image upload alone.
                                    if (!file.exists()) {
                                        playbackuploadflag = true;
                                    } else {
                                        playbackuploadflag = false;
                                        Runnable runnable1 = () -> {
                                            httpget hg1 = new httpget(number, 2160);
                                            hg1.start();
                                        };
                                        new Thread(runnable1).start();
                                    }
                                    //--------------------------------原图上传--------------------------------------

                                    Runnable runnable = () -> {
                                        // The server-assigned number links the image upload to the
                                        // record just created by kind 2158.
                                        httpget httpgete = new httpget(number, 2159);
                                        httpgete.start();
                                    };
                                    new Thread(runnable).start();
                                }
                            } else if (return_code == 6) {
                                Message msg = new Message();
                                msg.what = 66;
                                myHandler.sendMessage(msg);
                            } else if (return_code == 7) {
                                Message msg = new Message();
                                msg.what = 17;
                                myHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 16;
                                myHandler.sendMessage(msg);
                            }

                        }else if(kind==2159){
                            shiliuploadflag=true;
                            //--------------------------成功标志---------------------------
                        }else if(kind==2160){
                            playbackuploadflag=true;
                        }
                        Dis.close();
                    }
                }else{
                    con.setRequestMethod("GET");
                    InputStream in = con.getInputStream();
                    DataInputStream Dis=new DataInputStream(in);
                    Dis.close();
                }
                con.disconnect();
                return true;
            } catch (Throwable e1) {
                // Only the publish request reports an exception to the UI, as failure code 16.
                if (kind == 2158) {
                    Message msg = new Message();
                    msg.what = 16;
                    myHandler.sendMessage(msg);
                }
                return false;
            } finally {
                // Runs on every exit path, so the connection is released even when the body above
                // throws; on the success path it runs after the disconnect already made there.
                if (con != null) {
                    con.disconnect();
                }
            }
        }
    }

    //-----------------------------------
    public void tag(View v) {
        // Toggles the tag panel between GONE and VISIBLE; any other visibility is treated like
        // VISIBLE and hides it.
        if (tuseTagModule.getVisibility() == View.GONE) {
            tuseTagModule.setVisibility(View.VISIBLE);
        } else {
            tuseTagModule.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 38 is the value onActivityResult checks to pick up the chosen challenge.
     */
    public void more(View v) {
        Intent intent = new Intent(this, Challengelist.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 3);
        bundle.putInt("contentkind", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 38);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
    /**
     * Asks HttpServer for tags with number "2" and fills the lists created by initFlowLayout, so
     * that method must run first, as onCreate ensures.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("number", "2");
        HttpServer.getTag(params, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                TagBean tagBean = (TagBean) data;
                List<String> title = tagBean.getTitle();
                List<Integer> num = tagBean.getPicnum();
                // At most six titles are kept, while every number is added to numList; index i in
                // tagList still matches index i in numList for the kept entries.
                for (int i = 0; i < Math.min(6, num.size()); i++) {
                    tagList.add(title.get(i));
                }
                numList.addAll(num);
                adapter.notifyDataChanged();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            ischeck = true;
        } else {
            ischeck = false;
        }
    }

    /**
     * Creates the empty tag and number lists and an adapter over tagList; initData fills the lists
     * later and calls notifyDataChanged.
     */
    private void initFlowLayout() {
        tagList = new ArrayList<>();
        numList = new ArrayList<>();
        adapter = new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GougaoUpload.this).inflate(R.layout.item_tag, parent, false);
                tv.setText(s);
                return tv;
            }
        };
    }

    /**
     * The preset hashtag list here is local and shadows the field tagList, so picks from this list
     * never touch oldPosition or numList.
     */
    private void initRv() {
        ArrayList<String> tagList = new ArrayList<>();
        tagList.add("#练习");
        tagList.add("#彩勾");
        tagList.add("#上色");
        tagList.add("#趣味");
        tagList.add("#文字");
        tagList.add("#段子");
        tagList.add("#漫画");
        tagList.add("#生活");
        tagList.add("#二创");
        tagList.add("#团图");
        tagList.add("#照片");
        tagList.add("#真人");
        tagList.add("#转手绘");
        tuseTagRv.setLayoutManager(new LinearLayoutManager(this));
        TuseRvTagAdapter tuseRvTagAdapter = new TuseRvTagAdapter(tagList, this);
        tuseTagRv.setAdapter(tuseRvTagAdapter);
        tuseRvTagAdapter.setOnItemClickListener(new TuseRvTagAdapter.OnItemClickListener() {
            @Override
            public void click(int pos) {
                String s = tuseMes.getText().toString();
                // A preset tag is appended only if the caption lacks it; when already present, the
                // caption text is left unchanged, and in both cases the cursor moves to the end.
                if (s.contains(tagList.get(pos))){
                    s.replace(tagList.get(pos),tagList.get(pos));
                }else {
                    tuseMes.setText(s + tagList.get(pos));
                }
                tuseMes.setSelection(tuseMes.getText().toString().length());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a positive challenge number from the Challengelist screen; any exception,
        // such as a null data intent, is swallowed.
        if (requestCode == 38 &&resultCode == RESULT_OK) {
            try {
                int challengenum = data.getIntExtra("challengenum", 0);
                String challengetitle = data.getStringExtra("challengetitle");
                if (challengenum > 0){
                    String s = tuseMes.getText().toString();
                    // Strips the previous challenge's "#title" and any selected flow tag's
                    // "#title" from the caption, so only one challenge stays attached when the new
                    // "#title" is appended.
                    if (challengenummore>0 && s.contains(challengetitlemore)){
                        s = s.replace("#" + challengetitlemore,"");
                    }
                    if (oldPosition >= 0){
                        if(s.contains(tagList.get(oldPosition))){
                            s = s.replace("#" + tagList.get(oldPosition),"");
                        }
                        oldPosition = -1;
                    }
                    tuseMes.setText(s + "#" + challengetitle);
                    tuseMes.setSelection(tuseMes.getText().toString().length());
                    challengenummore = challengenum;
                    challengetitlemore = challengetitle;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 自适应窄屏幕宽度
     */
    public void ui() {
        ViewGroup.LayoutParams tuseMesLp = tuseMes.getLayoutParams();
        // width here is the activity's field, since the local width is declared further down; the
        // caption box is the screen width minus 130 dp, and the source field the width minus 110
        // dp.
        tuseMesLp.width = width-App.getInstance().dp2px(null, 130);
        tuseMesLp.height = App.getInstance().dp2px(null, 160);
        tuseMes.setLayoutParams(tuseMesLp);

        ViewGroup.LayoutParams gouxianYuantumesLp = gouxianYuantumes.getLayoutParams();
        gouxianYuantumesLp.width = width-App.getInstance().dp2px(null, 110);
        gouxianYuantumesLp.height = App.getInstance().dp2px(null, 32);
        gouxianYuantumes.setLayoutParams(gouxianYuantumesLp);


        // Builds the preview on a white bitmap the size of Gougao.bm6, drawing bm6 and then bm2
        // over it with the same rectangles.
        Bitmap bm2 = Bitmap.createBitmap(Gougao.bm6.getWidth(), Gougao.bm6.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm2);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        int width = Gougao.bm6.getWidth();
        int height =Gougao.bm6.getHeight();
        Rect src1 = new Rect(0, 0, width, height);
        int width2 = Gougao.bm2.getWidth();
        int height2 = Gougao.bm2.getHeight();
        Rect dst = new Rect(0, 0, width2, height2);
        // Both draws use bm6's full size as the source rectangle and bm2's full size as the
        // destination.
        canvas.drawBitmap(Gougao.bm6, src1, dst, paint);

        canvas.drawBitmap(Gougao.bm2, src1, dst, paint);
        tuseImg.setImageBitmap(bm2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ui() reads Gougao.bm6 and Gougao.bm2, so both must already be set when this screen
        // opens; initFlowLayout must run before initData so the lists exist when the callback
        // fires.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gougaoupload);
        ButterKnife.bind(this);
        ui();
        initFlowLayout();
        initData();
        initRv();
        initUserAgree();
        tuseMes.addTextChangedListener(this);
        gouxianYuantumes.addTextChangedListener(this);
        gougaouploadactive = true;
        // Keeps the MyThread2 loop running; it is a field of the base activity.
        daemonThread = true;
        MyThread2 myThread2 = new MyThread2();
        myThread2.start();
        App.getInstance().inform(GougaoUpload.this, "请勿发布低质作品、半成品、重复发布，共同维护分享区作品质量，谢谢配合！管理员和风纪委员将会删除违规发布，并做出相应处罚。\n发布次数：每人每天3张");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is whichever field changed, but the caption's length is tested first: pasting 105
        // characters into the caption trims it back to 100 with a toast. The source field is
        // capped at 30 in the same way.
        if (tuseMes.getText().toString().length() > MAX_NUM){
            s.delete(MAX_NUM,s.length());
            Toast.makeText(this, "最多输入"+MAX_NUM+"个字哦", Toast.LENGTH_SHORT).show();
        }else if(gouxianYuantumes.getText().toString().length() > YUANTU_MAX_NUM){
            s.delete(YUANTU_MAX_NUM, s.length());
            Toast.makeText(this, "最多输入"+YUANTU_MAX_NUM+"个字哦", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further toasts being tied to this screen; it does not stop MyThread2.
        gougaouploadactive = false;
        super.onDestroy();
    }

    /**
     * Polls every 300 ms while daemonThread is true and, once a publish has been in flight for 15
     * seconds or more, posts failure code 16 and clears tougaobj so that the timeout is reported
     * once.
     */
    class MyThread2 extends Thread {
        public MyThread2(){	}

        public void run() {
            while (daemonThread) {
                long currentTime=System.currentTimeMillis();
                if (tougaobj && currentTime-timestartcheck>=15*1000) {
                    Message msg=new Message();
                    msg.what=16;
                    myHandler.sendMessage(msg);
                    tougaobj=false;
                }
                App.getInstance().delay(300);
            }
        }
    }

}
