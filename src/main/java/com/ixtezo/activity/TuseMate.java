/*
 * Shows a match screen: the user's own name, photo and a blended picture beside two other users
 * returned by the server, with a match percentage and its level text. onCreate blends two shared
 * bitmaps, reads the intent extras and calls loadMate, whose callback hands the bean to showMate
 * to fill the views and store minUid and maxUid. Photo taps and the greeting button go through
 * jumpToProfile, which starts a MateRequestThread; its result comes back as message 243 or 244 to
 * handler on the main thread. requestState and loadingDialog are shared by that request path,
 * handler, onKeyDown and onPause.
 */
package com.ixtezo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.ICallBack;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.bean.PiPeiBean;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class TuseMate extends BaseActivity {
    public long lastRequestTime = 0;
    /**
     * 1 while a profile request is pending; handler sets it back to 0, and onKeyDown reads it to
     * choose between cancelling the dialog and finishing.
     */
    public int requestState = 0;
    /**
     * The current user's uid from the "uid" extra; a length of 28 or 32 counts as valid in
     * jumpToProfile and showMate.
     */
    public String uid = "";
    public String keywords = "";
    public String userName = "";
    public String picNum;
    /**
     * minUid and maxUid stay empty until showMate runs, so a tap before the response arrives fails
     * the length check in jumpToProfile and shows the error toast.
     */
    public String minUid = "";
    public String maxUid = "";
    /**
     * Created in onCreate and null before that; jumpToProfile, handler and onPause all use it.
     */
    public ZLoadingDialog loadingDialog = null;
    @BindView(R.id.fachu_photo)
    public CircleImageView fachuPhoto;
    @BindView(R.id.jieshou_photo)
    public CircleImageView jieshouPhoto;
    @BindView(R.id.moqidu)
    public TextView moqidu;
    @BindView(R.id.moqidengji)
    public TextView moqidengji;
    @BindView(R.id.fachu_name)
    public TextView fachuName;
    @BindView(R.id.fachu_picture)
    public ImageView fachuPicture;
    @BindView(R.id.jieshou_name)
    public TextView jieshouName;
    @BindView(R.id.jieshou_xingbie_tubiao)
    public ImageView jieshouXingbieTubiao;
    @BindView(R.id.jieshou_xingbie)
    public TextView jieshouXingbie;
    @BindView(R.id.jieshou_picture)
    public ImageView jieshouPicture;
    @BindView(R.id.dazhaohu)
    public ImageButton dazhaohu;
    @BindView(R.id.chabie_photo)
    public CircleImageView chabiePhoto;
    @BindView(R.id.chabie_picture)
    public ImageView chabiePicture;
    @BindView(R.id.chabie_name)
    public TextView chabieName;
    @BindView(R.id.chabie_xingbie)
    public TextView chabieXingbie;
    @BindView(R.id.chabie_xingbie_tubiao)
    public ImageView chabieXingbieTubiao;
    @BindView(R.id.dazhaohu_text1)
    public TextView dazhaohuText1;
    @BindView(R.id.dazhaohu_text2)
    public TextView dazhaohuText2;

    /**
     * A mutable copy of Result.bm with Result.bm3 drawn over it, shown in fachuPicture by
     * showMate.
     */
    public Bitmap blurBitmap;

    /**
     * When true, the next onResume shows a timed toast once and clears the flag.
     */
    public boolean showChatTip = false;
    /**
     * Time of the last accepted profile tap, used by jumpToProfile to drop repeats.
     */
    public long lastClickTime = 0L;

    /**
     * Built with the no-argument constructor during field setup on the main thread, so
     * handleMessage runs on the UI thread; this is how MateRequestThread hands its result back.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other code is ignored and leaves requestState and the dialog unchanged.
            if (msg.what != 243 && msg.what != 244) return;
            requestState = 0;
            loadingDialog.cancel();
            if (msg.what == 243) openUserPage();
            else App.getInstance().showToast(TuseMate.this, "跳转失败!");
        }
    };

    public static ZLoadingDialog getLoadingDialog(TuseMate mate) {
        return mate.loadingDialog;
    }

    /**
     * The view argument is not used; onKeyDown calls this with null.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    public void jumpToProfile(String toUid) {
        // Taps less than 1000 ms after the last accepted one are dropped; taps at 5000 and 5600 ms
        // differ by 600, so the second returns with no request.
        if(Math.abs(System.currentTimeMillis() - lastClickTime)<1000) {
            return;
        }
        // Stamped before the uid check, so a tap rejected for a bad uid still starts the
        // one-second window.
        lastClickTime = System.currentTimeMillis();

        // Only uids of 28 or 32 characters go on; an empty minUid or maxUid stops here with a
        // toast.
        if(toUid.length()!=28 && toUid.length()!=32) {
            App.getInstance().showToast(TuseMate.this, "用户信息有误，跳转失败");
            return;
        }

        // Type 2 with action 1406 selects the branch in run that checks the user state and posts
        // 243 or 244 to handler.
        new MateRequestThread(2, 1406, toUid).start();
        lastRequestTime = System.currentTimeMillis();
        // The handler message is processed on the main thread only after this method returns, so
        // its cancel can never come before the show below.
        requestState = 1;
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_tusemate);
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().applyStateCode(this);
        }
        App.checkInit();
        App.getInstance().addActivity(this);
        ButterKnife.bind(this);
        // Must run before loadMate and any tap, since jumpToProfile, handler and onPause all use
        // the dialog.
        loadingDialog = App.getInstance().createLoadingDialog(TuseMate.this, loadingDialog, "正在加载...");
        // The copy is made mutable because a Canvas can only draw into a mutable bitmap. Drawing
        // straight on Result.bm would fail or change the shared bitmap.
        blurBitmap = Result.bm.copy(Bitmap.Config.ARGB_8888,true);
        Canvas canvas = new Canvas(blurBitmap);
        Paint blurPaint = new Paint();
        blurPaint.setAlpha(255);
        blurPaint.setAntiAlias(true);
        blurPaint.setDither(true);
        blurPaint.setFilterBitmap(true);
        // src spans all of bm3 and des all of bm, so bm3 is scaled to fill the copy: a 100x100 bm3
        // over a 400x400 bm is stretched four times each way, smoothed by setFilterBitmap(true).
        Rect src = new Rect(0, 0, Result.bm3.getWidth(), Result.bm3.getHeight());
        Rect des = new Rect(0, 0, Result.bm.getWidth(), Result.bm.getHeight());
        // xgsd is a percentage; integer math gives 60 -> 153 and 100 -> 255. This replaces
        // the setAlpha(255) above.
        blurPaint.setAlpha(Result.xgsd * 255 / 100);
        canvas.drawBitmap(Result.bm3, src, des, blurPaint);
        // Any failure here is swallowed; a launch with no extras gives a null b, so picNum stays
        // null and the other fields keep their empty defaults.
        try {
            Bundle b = getIntent().getExtras();
            // The int extra becomes a string; a missing "picnum" gives "0".
            picNum = "" + b.getInt("picnum", 0);
            uid = b.getString("uid", "");
            keywords = b.getString("mate", "");
            userName = b.getString("name", "");
        } catch (Throwable e) {
        }
        MobclickAgent.onEvent(TuseMate.this, "tusemate");
        // Only the user's own name is known before the response; the other names wait for
        // showMate.
        fachuName.setText(userName);
        // Called last so that uid, keywords and picNum are already read into the request.
        loadMate();
    }

    /**
     * The back key only finishes the screen through back() when no request is pending. Otherwise the
     * loading dialog is cancelled and the key goes to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This branch applies to any key, not just back, and leaves requestState at 1, so back
        // keeps cancelling until handler receives 243 or 244.
        if (loadingDialog !=  null && requestState == 1) {
            loadingDialog.cancel();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Kept at zero or above; paired with the increment in onResume.
        if (App.resumedCount > 0) {
            App.resumedCount--;
        }

        // Hides the dialog when the screen leaves the foreground; requestState is cleared only
        // when handler runs.
        if (this.loadingDialog != null) {
            this.loadingDialog.cancel();
        }
    }

    @Override
    public void onResume() {
        App.checkInit();
        super.onResume();
        App.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        // Paired with the decrement in onPause.
        App.resumedCount++;
        if (showChatTip) {
            App.getInstance().showTimedToast(this, "聊天列表页在示例应用主页面-‘交流’中哦", 3000);
        }
        showChatTip = false;
    }

    /**
     * Background worker for the profile check and socket requests; handler is its only way back to
     * the UI thread.
     */
    class MateRequestThread extends Thread{
        public int type = 1;
        public int action = 0;
        public int value1 = 0;
        public int value2 = 0;
        public int value3 = 0;
        public int value4 = 0;
        public String uidValue="";
        public String uidMinValue="";
        public String uidMaxValue="";
        /**
         * Failed connect attempts so far, carried into each new thread by the long constructor.
         */
        public int retryCount = 0;
        public Bitmap bitmap;

        public MateRequestThread(int type, int action, int value1, int value2,
                                 int value3, int value4, String uid, String uidMin, String uidMax,
                                 Bitmap bitmap, int retryCount){
            this.type = type;
            this.action = action;
            this.value1 = value1;
            this.value2 = value2;
            this.value3 = value3;
            this.value4 = value4;
            this.uidValue = uid;
            this.uidMinValue = uidMin;
            this.uidMaxValue = uidMax;
            this.bitmap = bitmap;
            this.retryCount = retryCount;
        }

        /**
         * Leaves retryCount at 0 and the other values at their defaults; jumpToProfile uses this
         * form.
         */
        public MateRequestThread(int type, int action, String uid) {
            this.type = type;
            this.action = action;
            this.uidValue = uid;
        }

        @Override
        public void run(){
            // Action 1406 uses no socket: the user-state query runs on this thread, a result of 21
            // posts 243, any other result posts 244, and the method returns.
            if (action == 1406) {
                if(App.getInstance().queryUserState(uidValue)==21) {
                    Message msg = new Message();
                    msg.what = 243;
                    handler.sendMessage(msg);
                }else {
                    Message msg = new Message();
                    msg.what = 244;
                    handler.sendMessage(msg);
                }
                return;
            }

            Socket socket = new Socket();
            DataOutputStream dos = null;
            DataInputStream dis = null;
            // 连接失败时加长超时并重试，最多重试5次
            try {
                if (retryCount < 5) {
                    // The timeout grows 500 ms per retry: retryCount 0 gives 500, 1 gives 1000, 4
                    // gives 2500.
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), retryCount*500+500);

                } else {
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            } catch (Throwable t){
                // A failed connect starts a new thread with retryCount one higher and this one
                // closes its socket and exits. At 5 the error is dropped and the code below runs
                // on an unconnected socket, where getOutputStream throws into the outer catch.
                try {
                    if (retryCount < 5) {
                        retryCount++;
                        new MateRequestThread(type, action, value1, value2, value3,
                                value4, uidValue, uidMinValue, uidMaxValue, bitmap, retryCount).start();
                        socket.close();
                        return;
                    }
                } catch (Throwable t2) {
                }
            }
            try {
                dos = new DataOutputStream(socket.getOutputStream());
                dis = new DataInputStream(socket.getInputStream());
                App.getInstance().initSocket(socket, dis, dos, type);
                if (type == 2) {
                    try{
                        // Both ints are written as four big-endian bytes, id first and then the
                        // action; a failed write returns, and the finally block still closes the
                        // socket.
                        dos.writeInt(Index.id);
                    }catch (Throwable t){
                        return;
                    }
                    try{
                        dos.writeInt(action);
                    }catch (Throwable t){
                        return;
                    }

                    if (action == 1406) {
                        if(App.getInstance().queryUserState(uidValue)==21) {
                            Message msg = new Message();
                            msg.what = 243;
                            handler.sendMessage(msg);
                        }else {
                            Message msg = new Message();
                            msg.what = 244;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }catch (Throwable t){
                return;
            }finally {
                try {
                    socket.close();
                }catch (Throwable t){
                }
            }
        }
    }

    /**
     * Called only from handler on the main thread after the state check returns 21; request code
     * 6.
     */
    public void openUserPage() {
        Intent intent = new Intent(this, Userpage.class);
        startActivityForResult(intent, 6);
        overridePendingTransition(R.anim.zoomin,R.anim.zoomout);

    }

    @OnClick({R.id.fachu_photo, R.id.jieshou_photo, R.id.dazhaohu, R.id.chabie_photo})
    public void onViewClicked(View view) {
        // The user's own photo uses uid, jieshou's photo and the greeting button use minUid, and
        // chabie's photo uses maxUid; each goes through jumpToProfile.
        switch (view.getId()) {
            case R.id.fachu_photo:
                MobclickAgent.onEvent(this, "mategotopage");
                jumpToProfile(uid);
                break;
            case R.id.jieshou_photo:
                MobclickAgent.onEvent(this, "mategotopage");
                jumpToProfile(minUid);
                break;
            case R.id.dazhaohu:
                startChat();
                break;
            case R.id.chabie_photo:
                MobclickAgent.onEvent(this, "mategotopage");
                jumpToProfile(maxUid);
                break;
        }
    }

    public void startChat() {
        MobclickAgent.onEvent(this, "matechat");
        // Needs a non-empty Index.uid and loginbj equal to 2; then Userpage.openMode is set to 2
        // before the same jump as tapping jieshou's photo, otherwise Login opens.
        if (!Index.uid.equals("") && Index.loginbj == 2) {
            Userpage.openMode = 2;
            jumpToProfile(minUid);
        } else {
            openLogin("需要先登录哦", TuseMate.this, TuseMate.this);
        }

    }

    /**
     * The result comes back through a callback that passes the bean to showMate.
     */
    public final void loadMate() {
        // picNum may be null here if reading the extras failed before it was set.
        Map<String, String> params = new HashMap();
        params.put("uid", uid);
        params.put("keywords",keywords);
        params.put("picnum", picNum);
        HttpServer.getMate(params, new ICallBack() {
            @Override
            public <T> void callback(T data) {
                // A null result is ignored, so the views and minUid and maxUid keep their current
                // values.
                if (data != null) showMate((PiPeiBean) data);
            }
        });
    }

    public void openLogin(String str, final Context context, final Activity activity) {
        Intent intent = new Intent(this, Login.class);
        // Opens Login with request code 54; the three arguments are not used.
        startActivityForResult(intent, 54);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public static void showMate(TuseMate mate, PiPeiBean bean) {
        mate.showMate(bean);
    }

    /**
     * Photos load through HttpServer.getPhoto with one Photo callback per view, while the text and
     * gender icons are set at once.
     */
    public final void showMate(PiPeiBean bean) {

        // The same 28-or-32-character rule as jumpToProfile decides whether the own photo is
        // fetched.
        if (uid.length() == 28 || uid.length() == 32) {
            HttpServer.getPhoto("http://media.example:51701/pic/profile?uid=" + uid, new Photo(fachuPhoto));
        }
        if(blurBitmap!=null) {
            Glide.with(this).load(blurBitmap).into(fachuPicture);
        }
        // Stored here for jieshou's photo and startChat to use later.
        minUid = bean.getUid_min();
        if (minUid.length() == 28 || minUid.length() == 32) {
            HttpServer.getPhoto("http://media.example:51701/pic/profile?uid=" + minUid, new Photo(jieshouPhoto));
        }
        int picNumMin = bean.getPic_min();
        // Only a positive picture number is fetched; 0 or below leaves the view as it is.
        if(picNumMin > 0) {
            HttpServer.getPhoto("http://media.example:51701/pic/tuse?picnum=" + picNumMin,
                    new Photo(jieshouPicture));
        }
        maxUid = bean.getUid_max();
        if (maxUid.length() == 28 || maxUid.length() == 32) {
            HttpServer.getPhoto("http://media.example:51701/pic/profile?uid=" + maxUid, new Photo(chabiePhoto));
        }
        int picNumMax = bean.getPic_max();
        if(picNumMax > 0) {
            HttpServer.getPhoto("http://media.example:51701/pic/tuse?picnum=" + picNumMax,
                    new Photo(chabiePicture));
        }

        // Only value_min is shown; getLevelText maps it, so 85 gives 志同道合.
        int percent = bean.getValue_min();
        moqidu.setText("默契度:"+percent+"%");
        moqidengji.setText("默契等级:"+getLevelText(percent));
        jieshouName.setText(bean.getName_min());
        int gender = bean.getGender_min();
        // A gender other than 1 or 2 leaves the icon, the gender text and both greeting texts
        // unchanged.
        if(gender==1) {
            Glide.with(TuseMate.this).load(R.drawable.male).into(jieshouXingbieTubiao);
            jieshouXingbie.setText("小哥哥");
            dazhaohuText1.setText("他是与你默契度最高的小可爱!");
            dazhaohuText2.setText("快去和他加个好友吧~");
        }else if(gender==2){
            Glide.with(TuseMate.this).load(R.drawable.female).into(jieshouXingbieTubiao);
            jieshouXingbie.setText("小姐姐");
            dazhaohuText1.setText("她是与你默契度最高的小可爱!");
            dazhaohuText2.setText("快去和她加个好友吧~");
        }

        chabieName.setText(bean.getName_max());
        gender = bean.getGender_max();
        if(gender==1) {
            chabieXingbie.setText("小哥哥");
            Glide.with(TuseMate.this).load(R.drawable.male).into(chabieXingbieTubiao);
        }else if(gender==2) {
            chabieXingbie.setText("小姐姐");
            Glide.with(TuseMate.this).load(R.drawable.female).into(chabieXingbieTubiao);
        }
    }

    /**
     * 100 and 99 each get their own text, 97-98 and 95-96 share one, then bands of ten from 90-94
     * and 80-89 down to 10-19, then 1-9 and 0; 73 falls in 70-79, and values below 0 or above 100
     * return an empty string.
     */
    public String getLevelText(int percent) {
        if (percent == 100)
        {
            return "百年难遇";
        } else if (percent == 99)
        {
            return "天衣无缝";
        } else if (percent == 98 || percent == 97)
        {
            return "不可思议";
        } else if (percent == 96 || percent == 95)
        {
            return "心心相印";
        } else if (percent <= 94 && percent >= 90)
        {
            return "心有灵犀";
        } else if (percent <= 89 && percent >= 80)
        {
            return "志同道合";
        } else if (percent <= 79 && percent >= 70)
        {
            return "心领神会";
        } else if (percent <= 69 && percent >= 60)
        {
            return "不约而同";
        } else if (percent <= 59 && percent >= 50)
        {
            return "相辅相成";
        } else if (percent <= 49 && percent >= 40)
        {
            return "相得益彰";
        } else if (percent <= 39 && percent >= 30)
        {
            return "貌合神离";
        } else if (percent <= 29 && percent >= 20)
        {
            return "格格不入";
        } else if (percent <= 19 && percent >= 10)
        {
            return "大相径庭";
        } else if (percent <= 9 && percent >= 1)
        {
            return "千差万别";
        } else if (percent == 0)
        {
            return "驴唇马嘴";
        }

        return "";
    }

    /** Shows a fetched picture in its view. */
    static class Photo implements ICallBack {
        /**
         * The view that receives the fetched picture; fixed when the callback is built.
         */
        private final ImageView view;

        Photo(ImageView view) {
            this.view = view;
        }

        @Override
        public <T> void callback(T data) {
            // A non-null result is cast to Bitmap; null leaves the view's current image.
            if (data != null) view.setImageBitmap((Bitmap) data);
        }
    }
}
