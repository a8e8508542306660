/*
 * Drives the screen for one drawing challenge. onCreate copies the challenge's fields from the
 * launching Intent's extras, ui() fills and sizes the header views, and recycleviewload() binds a
 * paged list whose rows call back into public methods such as zoom, sharezp, recommendother and
 * tjjbgxhf. Network work runs off the main thread: MyThread speaks a socket protocol on port 51700
 * and httpget downloads over HTTP into folders under Index.getSDPath(). Both hand their results
 * back by posting message codes to myHandler, which does the UI work on the main thread. MyThread2
 * runs alongside as a watchdog that turns a download left pending for 15 seconds into a failure
 * message. Shared fields such as gxhfnumber, holder and simpleItem carry state from the method
 * that starts a request to the handler branch that finishes it, and the static instance lets other
 * code reach the live activity between onCreate and onDestroy.
 */
package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.PagingViewModelChallenge;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterChallenge;
import com.ixtezo.structure.SimpleItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import scut.carson_ho.kawaii_loadingview.Kawaii_LoadingView;
import com.ixtezo.internet.ReturnCode;

/**
 * Keeps the open challenge's state in public fields. onCreate sets most of them once from extras.
 * The rest track requests in flight, linking the method that starts a request to the handler
 * branch or watchdog check that ends it.
 */
public class Challenge extends BaseActivity {

    public Kawaii_LoadingView Kawaii_LoadingView;

    /**
     * becomebole is the recommendation overlay: recommendother shows it, and the becomebole(View)
     * click handler or the back key hides it. numplus is the floating image that tangguoanimation
     * moves. pic shows the challenge picture saved by httpget kind 2042.
     */
    public ImageButton share, numplus, becomebole, pic;
    public TextView titleview, nameview, introduceview,
            challengeDate, challengeBonu, challengeStandard,
            showResultText;
    public ImageButton showResult, imgBonu, imgDate, imgStandard;

    public CoordinatorLayout hscroll;
    public ImageView imageview;
    public RadioButton zuixin, remen;
    public PagingViewModelChallenge pagingViewModel;
    public RadioGroup radiogroup;
    /**
     * These start as empty strings but onCreate overwrites them from extras. ui() then calls
     * length() or contains() on them to hide the date, bonus, standard, share, result and link
     * rows, so a null from a missing extra would throw there.
     */
    public String title = "", name = "", uid = "", introduce = "", introduceDate = "",
            introduceBonu = "", introduceStandard = "", result = "", share_url = "";
    /**
     * When true, ui() shows the ad label; when false, the label is hidden.
     */
    public boolean adflag = false;
    /**
     * mode is 2 after a tap on the remen button and 1 after a tap on the zuixin button; the radio
     * listeners in ui() set it before each reload, and onCreate resets it to 2. number and bonu
     * are only stored from the extras here.
     */
    public int number = 0, bonu = 0, mode = 2;
    /**
     * Holds the composed share image built by bmgenerate. Each bmgenerate call first resets it to
     * null, so the share methods send nothing when composing fails. onDestroy recycles it.
     */
    public Bitmap bmresult = null;
    /**
     * Set right after each share() call to the target just used: 1 WEIXIN_CIRCLE, 2 WEIXIN, 3 QQ,
     * 4 QZONE. umShareListener.onStart reads it to pick its message.
     */
    public int tzbj2 = 0;
    /**
     * Identifies the challenge. It names the folder challenge/<challengenum>/pic that download
     * kind 2042 writes and message 825 reads, and it is sent with the socket request 1842 in
     * deletechallenge.
     */
    public int challengenum = 0;
    /**
     * Opened by link() in Webview only when it contains "http"; otherwise ui() hides the link row.
     */
    public String url = "";
    /**
     * picflag true makes onCreate start download kind 2042 for the challenge picture.
     */
    public boolean picflag = false, popular = false;
    /**
     * contentkind selects the entry type and with it the local folder: 1 uses zuixintuse and
     * zuixinpic and the drawing flow, 2 uses zuixingx, 3 uses zuixinjianbi. onCreate forces any
     * other value to 3.
     */
    public int category = 1, contentkind = 3;

    /**
     * Time the pending jiesuodone download started. MyThread2 compares it against the clock for
     * the 15-second timeout.
     */
    public long downxiangaotimestart;
    /**
     * Equals 1 while a jiesuodone download is pending. It is volatile because the download thread
     * and the MyThread2 watchdog both read it, and finishdownxiangao lets only one of them clear
     * it and report.
     */
    public volatile int downxiangaobj = 0;
    /**
     * Drawing number from the extras. pic() opens it in the drawing flow when contentkind is 1 and
     * the value is at least 101.
     */
    public int tusegao = 0;
    /**
     * gxhfloadbj is 1 while a playback record is being fetched. MyThread2 posts 279 if it stays 1
     * for over 15 seconds, and the success branches reset it to 0. gxhfnumber is the entry whose
     * playback is loading, read by MyThread5, MyThread7 and MyThread9.
     */
    public int gxhfloadbj = 0, gxhfnumber = 0;
    /**
     * timepicclick is the last accepted click time. zoom, tjjbgxhf, gotovideo and tjjbtzuid share
     * it, so an accepted click on any of them blocks all four for 1000 ms.
     */
    public long gxhfstarttime = 0, timepicclick = 0;
    /**
     * The row last chosen for a recommendation. recycleviewload resets both to null, and the
     * success paths in myHandler 811 and becameBole update the row only when both are non-null.
     */
    public SimplePagedListAdapterChallenge.SimpleViewHolder holder = null;
    public SimpleItem simpleItem = null;
    /**
     * Set in onCreate and cleared in onDestroy, so getinstance() and getInstance() return null
     * once the activity is destroyed.
     */
    private static Challenge instance = null;
    /**
     * Picture number stored by recommendother and sent by the becomebole(View) confirm button. It
     * is -1 until the first recommendation is started.
     */
    public int recommendnumber = -1;
    /**
     * Share callbacks used by every ShareAction here. Only onStart and onError report anything;
     * onResult and onCancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Values 1 and 2 give the first message. The second if tests 3, and its else tests 4,
            // so 1 and 2 match neither of those and only one message is shown.
            if (tzbj2 == 1 || tzbj2 == 2)
                App.getInstance().inform_toast(Challenge.this, true, "正在跳转到微信，请稍后~~");
            if (tzbj2 == 3)
                App.getInstance().inform_toast(Challenge.this, true, "正在跳转到qq，请稍后~~");
            else if (tzbj2 == 4)
                App.getInstance().inform_toast(Challenge.this, true, "正在跳转到qzone，请稍后~~");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure message includes the Throwable's toString text.
            App.getInstance().inform_toast(Challenge.this, true, "分享失败" + t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the activity, the main thread. Background threads post here by msg.what code, and
     * each code is handled by one branch below.
     */
    public Handler myHandler = new Handler(){
        public void handleMessage(Message msg){
            if(msg.what == 7){
                App.getInstance().inform_toast(Challenge.this,"发送成功！");
            }else if(msg.what == 8){
                App.getInstance().inform_toast(Challenge.this,"发送失败！");
            }else if(msg.what == 217){
                App.getInstance().inform_toast(Challenge.this,"加载失败！");
            }else if(msg.what == 232){
                // Code 232 follows a successful jiesuodone download. Calling jiesuodone(false)
                // rechecks the files; if they are still not accepted, the false flag shows "load
                // failed" instead of starting another download, so the download cannot repeat
                // endlessly.
                if(contentkind == 1){
                    Huatu.shitu = false;
                    jiesuodone(false);
                }
            }else if(msg.what == 243){
                // Codes 243 and 244 answer the user-page lookup started by tx or tjjbtzuid. Both
                // branches close the loading dialog those methods opened.
                if(dialog!=null)
                    dialog.cancel();

                tzuidpage0();
            }else if(msg.what == 244){
                if(dialog!=null)
                    dialog.cancel();

                App.getInstance().inform(Challenge.this,"跳转失败!");
            }else if(msg.what == 278){
                if(dialog!=null)
                    dialog.cancel();
                // Code 278 means the line-art record and its source image are on disk. The dialog
                // is replaced with a loading one, and gxhfloadbj is cleared so the MyThread2
                // timeout cannot fire a 279 after this success.
                dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在加载~~<（￣▽￣）>");
                gxhfloadbj = 0;

                HashMap<String, String> maphf = new HashMap<String, String>();
                maphf.put("kind", "fenxiang");
                MobclickAgent.onEvent(Challenge.this, "gxhf", maphf);

                // MyThread5 is not a Thread; its start() runs inline here on the main thread and
                // reads gxhfnumber.
                Challenge.this.new MyThread5().start();
            }else if(msg.what == 279){
                if(dialog!=null)
                    dialog.cancel();

                gxhfloadbj = 0;
                App.getInstance().inform(Challenge.this,"获取失败！");
            }else if(msg.what == 500){
                // Code 500 comes from download kind 2018 started by tjtusezoom (beiyong2 1), with
                // the picture number in arg1. The image is shown only if data0 was actually
                // written.
                File image0 = new File(Index.getSDPath() + "/zuixintuse/" + msg.arg1 + "/data0");
                if (image0.exists()) {
                    imageview.setBackgroundColor(Color.WHITE);
                    App.getInstance().zoompicture(Challenge.this, image0, imageview, false,false);
                    MobclickAgent.onEvent(Challenge.this, "zoomtuse");
                }
            }else if(msg.what == 510){
                // Code 510 comes from download kind 2018 started by tjbaozou (beiyong2 2) and
                // finishes that take-away with the same arguments tjbaozou uses for a cached file.
                App.getInstance().baozou(Challenge.this,2,msg.arg1,false);
            }else if(msg.what == 650){
                // Code 650 follows a cached or freshly downloaded zuixinjianbi record, found by
                // tjjbgxhfpaint or download kind 2019. It mirrors 278 but runs MyThread7.
                gxhfloadbj = 0;
                if(dialog!=null)
                    dialog.cancel();
                dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在加载~~<（￣▽￣）>");

                HashMap<String, String> maphf1 = new HashMap<String, String>();
                maphf1.put("kind", "fenxiang");
                MobclickAgent.onEvent(Challenge.this, "jbhf", maphf1);

                Challenge.this.new MyThread7().start();
            }else if(msg.what == 797){
                App.getInstance().inform_toast(Challenge.this,"操作成功");
            }else if(msg.what == 798){
                App.getInstance().inform_toast(Challenge.this,"操作失败");
            }else if(msg.what == 802){
                App.getInstance().inform(Challenge.this,"发送成功");
            }else if(msg.what == 803){
                App.getInstance().inform(Challenge.this,"发送失败");
            }else if(msg.what == 810){
                // Codes 810 to 817 map recommendation outcomes to messages: own work, success,
                // more than 160 likes, older than 24 hours, daily limit used, already recommended,
                // network failure, and bole list full.
                App.getInstance().inform(Challenge.this,"操作失败，不能当自己作品的伯乐，自荐作品可以在主页‘我-作品墙'中进行");
            }else if(msg.what == 811){
                App.getInstance().inform(Challenge.this,"推荐成功！您已成为该作品的伯乐~");
                try
                {
                    if (holder != null) {
                        // Grows the two parallel arrays by one, copying every old entry and
                        // putting the current user's Index.uid and Index.touxiang last. For
                        // example, two boles become three, with the new one at index 2. If either
                        // array is null or their lengths differ, both are replaced by one-entry
                        // arrays holding only the current user.
                        if (simpleItem != null) {
                            if(simpleItem.uidarray!=null&&simpleItem.bolebm!=null&&(simpleItem.uidarray.length == simpleItem.bolebm.length)){
                                String[] temp1 = new String[simpleItem.uidarray.length +1];
                                for (int i = 0; i < simpleItem.uidarray.length; i++) {
                                    temp1[i] =simpleItem.uidarray[i];
                                }
                                temp1[temp1.length - 1] = Index.uid;
                                simpleItem.uidarray=new String[temp1.length];
                                for (int i = 0; i < temp1.length; i++) {
                                    simpleItem.uidarray[i] = temp1[i];
                                }
                                Bitmap[] picnumpicturetemp2 = new Bitmap[simpleItem.bolebm.length +1];
                                for (int i = 0; i <simpleItem.bolebm.length; i++) {
                                    picnumpicturetemp2[i] = simpleItem.bolebm[i];
                                }
                                picnumpicturetemp2[picnumpicturetemp2.length - 1] = Index.touxiang;
                                simpleItem.bolebm = new Bitmap[picnumpicturetemp2.length];
                                for (int i=0;i<picnumpicturetemp2.length;i++){
                                    simpleItem.bolebm[i]=picnumpicturetemp2[i];
                                }
                            }else{
                                simpleItem.uidarray = new String[1];
                                simpleItem.bolebm = new Bitmap[1];
                                simpleItem.uidarray[0] = Index.uid;
                                simpleItem.bolebm[0] = Index.touxiang;
                            }

                            // Redraws only when the arrays match and hold at most 8 entries, which
                            // keeps holder.bole indexed no higher than 7. With 9 or more the
                            // arrays still grow but the row keeps its old views.
                            if (simpleItem.uidarray.length > 0 && simpleItem.bolebm.length > 0 && (simpleItem.uidarray.length == simpleItem.bolebm.length) && simpleItem.uidarray.length <= 8) {
                                holder.boletext.setImageResource(R.drawable.bole);

                                ViewGroup.LayoutParams para11 = holder.boletext.getLayoutParams();
                                // Takes width/10 and 5% of height, then uses the smaller as both
                                // sides to keep the icon square. On a 1080x1920 screen this gives
                                // 108 and 96, the ratio 1.125 is at least 1, so the icon is 96x96.
                                para11.width = width / 10;
                                para11.height = height * 5 / 100;
                                float b1 = para11.width / (float)para11.height;
                                if (b1 >= 1) {
                                    para11.width = para11.height * 1;
                                } else {
                                    para11.height = para11.width / 1;
                                }
                                holder.boletext.setLayoutParams(para11);
                                holder.boletext.setMaxHeight(para11.height);
                                holder.boletext.setMaxWidth(para11.width);
                                holder.boletext.setVisibility(View.VISIBLE);
                                holder.boletext.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        getinstance().holder=holder;
                                        // Tapping the bole icon on the row starts another
                                        // recommendation for the same picture through the live
                                        // activity.
                                        getinstance().recommendother(simpleItem.picnum);
                                    }
                                });
                                // Each avatar goes through makeRoundCorner and gets the same
                                // square rule using width*3/20. On 1080x1920 that is 162 against
                                // 96, so 96x96.
                                for(int i=0;i<simpleItem.uidarray.length;i++){
                                    holder.bole[i].setImageBitmap(App.getInstance().makeRoundCorner(simpleItem.bolebm[i]));
                                    ViewGroup.LayoutParams para12 = holder.bole[i].getLayoutParams();
                                    para12.width = width*3/20;
                                    para12.height = height * 5 / 100;
                                    float b2 = para12.width / (float)para12.height;
                                    if (b2 >= 1) {
                                        para12.width = para12.height * 1;
                                    } else {
                                        para12.height = para12.width / 1;
                                    }
                                    holder.bole[i].setLayoutParams(para12);
                                    holder.bole[i].setMaxHeight(para12.height);
                                    holder.bole[i].setMaxWidth(para12.width);
                                    holder.bole[i].setVisibility(View.VISIBLE);
                                    // The click finds its index by matching view ids against
                                    // holder.bole, so the avatar views need distinct ids. The
                                    // matching uid opens that user's page through tjjbtzuid.
                                    holder.bole[i].setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            for(int i=0;i<holder.bole.length;i++){
                                                if(v.getId()==holder.bole[i].getId()){
                                                    getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                                    break;
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }catch(Throwable e){

                }
        }else if(msg.what == 812){
                App.getInstance().inform(Challenge.this,"推荐失败，该作品赞数已经超过160，不能再进行推荐");
            }else if(msg.what == 813){
                App.getInstance().inform(Challenge.this,"推荐失败，该作品发布时间已经超过24小时，不能再进行推荐");
            }else if(msg.what == 814){
                App.getInstance().inform(Challenge.this,"推荐失败，您今天的推荐次数已用完");
            }else if(msg.what == 815){
                App.getInstance().inform(Challenge.this,"推荐失败，您已经推荐过这幅作品了");
            }else if(msg.what == 816){
                App.getInstance().inform(Challenge.this,"推荐失败，请检查网络连接");
            }else if(msg.what == 817){
                App.getInstance().inform(Challenge.this,"推荐失败，该作品的伯乐已经满员了");
            }else if(msg.what == 818){
                // Code 818 rebuilds or refreshes the list through recycleviewload.
                recycleviewload();
            }else if(msg.what == 819){
                App.getInstance().inform(Challenge.this,"剔除成功");
            }else if(msg.what == 820){
                App.getInstance().inform(Challenge.this,"剔除失败");
            }else if(msg.what == 770){
                    if(Index.uid.length()>0&&Index.loginbj==2)
                    {
                        // Code 770 reports a collection only for a logged-in user. The first
                        // success finds no flag/collect folder, creates it and shows the longer
                        // message about where collections are listed; later successes find the
                        // folder and show a short toast.
                        File directory=new File(Index.getSDPath()+"/flag/collect");
                        if(!directory.exists()) {
                            directory.mkdirs();
                            App.getInstance().inform(Challenge.this,"收藏成功！可在‘我-作品墙-收藏’栏中查看~~");
                        }else{
                            App.getInstance().inform_toast(Challenge.this,"收藏成功！");
                        }
                    }
            }else if(msg.what == 696){
                // Code 696 counts a new follow locally in Index.guanzhunum.
                Index.guanzhunum++;
                App.getInstance().inform_toast(Challenge.this,"关注成功");
            }else if(msg.what == 825){
                try {
                    // Code 825 follows download kind 2042. A missing file hides pic, and any
                    // decode or read error leaves pic as it was.
                    File image = new File(Index.getSDPath() + "/challenge/" + challengenum + "/pic");
                    if (image.exists()) {
                        final FileInputStream isimage = new FileInputStream(image);
                        Bitmap bimage = BitmapFactory.decodeStream(isimage);
                        isimage.close();
                        pic.setImageBitmap(bimage);
                        pic.setVisibility(View.VISIBLE);
                    }else {
                        pic.setVisibility(View.GONE);
                    }
                }catch (Throwable e){

                }
            }else if(msg.what == 839){
                // Code 839 is an unlock: arg2 is the coin cost, clamped so the balance never goes
                // below 0, and arg1 names the hlk folder that is created. tzhuatu then offers the
                // mode picker.
                Index.coin = Index.coin - msg.arg2;
                if(Index.coin<0){
                    Index.coin = 0;
                }

                App.getInstance().inform_toast(Challenge.this,"解锁成功！获得了这张线稿！");

                File directory=new File(Index.getSDPath()+"//hlk/"+msg.arg1);
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                tzhuatu();

                Map<String, String> maphf11 = new HashMap<String, String>();
                maphf11.put("consume", ""+msg.arg2);
                MobclickAgent.onEvent(Challenge.this, "xiangaounlock", maphf11);
            }else if(msg.what == 840){
                App.getInstance().inform_toast(Challenge.this,"解锁失败！");
            }else if(msg.what == 842) {
                gxhfloadbj = 0;
                if(dialog!=null)
                    dialog.cancel();
                dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在加载~~<（￣▽￣）>");

                Map<String, String> maphf2 = new HashMap<String, String>();
                maphf2.put("kind", "fenxiang");
                MobclickAgent.onEvent(Challenge.this, "tusehf", maphf2);

                Challenge.this.new MyThread9(msg.arg1).start();
            }else if(msg.what == 854){
                App.getInstance().inform(Challenge.this,"赠送成功！对方已收到消息通知~~");

                // Code 854 is a gift of arg1 coins plus an 8% fee in integer math. For example, 50
                // deducts 50 + 4 = 54, while 10 deducts 10 + 0, since 80/100 is 0. The balance is
                // clamped at 0.
                Index.coin = Index.coin - msg.arg1;
                Index.coin = Index.coin - (msg.arg1*8/100);
                if(Index.coin<0){
                    Index.coin = 0;
                }
                Map<String, String> maphf3 = new HashMap<String, String>();
                maphf3.put("kind", "dashang");
                MobclickAgent.onEvent(Challenge.this, "giftcoin", maphf3);
            }else if(msg.what == 855){
                App.getInstance().inform_toast(Challenge.this,"赠送失败！请检查网络连接（或者是否今日已经赠送糖果超过100次上限）");
            }else if(msg.what == 841){
                    App.getInstance().inform_toast(Challenge.this,"最新糖果数不足！可尝试退出重新登录刷新糖果数");
            }
        }
    };

    /**
     * Layout click handler that closes the screen with the same slide animation the back key uses.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * The back key closes layers one at a time: first the zoomed image, then a visible
     * recommendation overlay, and only then the activity. It returns true so the system does not
     * also handle the key. The overlay starts INVISIBLE, so it is not counted until recommendother
     * makes it VISIBLE.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
            if (imageview.getVisibility() == View.VISIBLE) {
                imageview.setVisibility(View.GONE);
            }else if(becomebole.getVisibility() == View.VISIBLE){
                becomebole.setVisibility(View.GONE);
                becomebole.setImageBitmap(null);
            } else {
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Opens an entry from the list. picnum below 0 is ignored. contentkind 3 and 2 zoom the cached
     * data file and do nothing if it is missing. contentkind 1 sets Index.picnum and enters the
     * drawing flow through jiesuodone(true).
     */
    public void zoom(int picnum, boolean ishidegx, String uid2) {
        // Debounce: a rejected click does not update timepicclick, so the 1000 ms window counts
        // from the last accepted click. For example, an accepted click at 4300 and a new one at
        // 5000 gives 700, so the new click returns early.
        long timepicclickchazhi = Math.abs(Math.abs(System.currentTimeMillis() - timepicclick));
        if (timepicclickchazhi < 1000) {
            return;
        } else {
            timepicclick = System.currentTimeMillis();
        }

        if(picnum<0){
            return;
        }

        if (contentkind == 3) {
            File image0 = new File(Index.getSDPath() + "/zuixinjianbi/" + picnum + "/data");
            if (image0.exists()) {
                imageview.setBackgroundColor(Color.WHITE);
                // A cangouxian file in the entry folder sets nogouxian, which is passed to
                // zoompicture together with the number and author uid.
                File filecgx = new File(Index.getSDPath() + "/zuixinjianbi/" + picnum + "/cangouxian");
                boolean nogouxian = false;
                if (filecgx.exists()) {
                    nogouxian = true;
                }
                App.getInstance().zoompicture(Challenge.this, image0, imageview, true, ishidegx, nogouxian, picnum, uid2);
                MobclickAgent.onEvent(Challenge.this, "zoomjianbi");
            }
        } else if (contentkind == 2) {
            File image0 = new File(Index.getSDPath() + "/zuixingx/" + picnum + "/data");
            if (image0.exists()) {
                imageview.setBackgroundColor(Color.WHITE);
                App.getInstance().zoompicture(Challenge.this, image0, imageview, true, ishidegx);
                MobclickAgent.onEvent(Challenge.this, "zoomgx");
            }
        }else if(contentkind == 1){
            // Clears Huatu.shitu before the drawing flow, as the 232 handler and pic() do.
            Huatu.shitu = false;
            Index.picnum = picnum;

            jiesuodone(true);
        }
    }

    /**
     * Closes the loading dialog and offers three modes. Index 0 opens Huatu (request 1), 1 opens
     * Relax after the trial check (request 57, or VipCharge with request 58 when blocked), and 2
     * opens ColorFree (request 45). Before the dialog shows, it reads the uid and total folders of
     * zuixinpic/<Index.picnum>, so Index.picnum must already name the chosen drawing.
     */
    public void tzhuatu(){
        if(dialog!=null)
            dialog.cancel();
        final String[] cc = new String[]{"配色模式","减压模式","独立上色"};
        AlertDialog.Builder builder2=new AlertDialog.Builder(Challenge.this);
        builder2.setTitle("模式选择").setIcon(R.drawable.logosmall).setItems(cc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==2){
                    Intent intent1 = new Intent(Challenge.this, ColorFree.class);
                    startActivityForResult(intent1,45);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }else if(which==0){
                    Intent intent = new Intent(Challenge.this, Huatu.class);
                    startActivityForResult(intent,1);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
                else if(which==1){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
                    String getdate=sdf.format(new Date());

                    // pass1: relax mode may be used without the free-trial limit
                    boolean pass1 = false;
                    if(App.getInstance().jianyamode||(Index.huiyuan>0&&Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)))
                    {
                        pass1 = true;
                    }
                    // Each trial of Relax by a non-member leaves one timestamp-named folder under
                    // flag/relax. With 0, 1 or 2 folders the trial goes ahead and adds one more;
                    // at 3 the user is sent to VipCharge instead.
                    File directory = new File(Index.getSDPath()+"//flag/relax/");
                    if((!pass1)&&(App.getInstance().getlistnum(directory)>=3)){
                        App.getInstance().inform_toast(Challenge.this,"减压模式为会员功能哦");

                        Intent intent15 = new Intent(Challenge.this, VipCharge.class);
                        startActivityForResult(intent15, 58);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

                    }else{
                        // This is the negation of the membership part of pass1, so the trial
                        // message appears only for users who are using up a free trial.
                        if((!App.getInstance().jianyamode)&&(Index.huiyuan<=0||Index.loginbj!=2||(Index.uid.length()!=28&&Index.uid.length()!=32))){
                            App.getInstance().inform_toast(Challenge.this,"减压模式为会员功能，可以免费体验三次哦");
                        }
                        // The folder name is the current millisecond time, so each trial adds a
                        // new entry for getlistnum to count.
                        File parent1=new File(Index.getSDPath()+"//flag/relax/"+System.currentTimeMillis());
                        parent1.mkdirs();

                        Intent intent2 = new Intent(Challenge.this, Relax.class);
                        startActivityForResult(intent2,57);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }
        });

        {
            // getuid and judgelevel read files of the chosen drawing. judgelevel gets the count
            // from the total folder, which download kind 2001 fills with one subfolder per
            // section.
            File filepicnum = new File(Index.getSDPath() + "//zuixinpic/" + Index.picnum + "/uid");
            App.getInstance().getuid(filepicnum);
        }
        int linenumber=0;
        {
            File filelevel = new File(Index.getSDPath() + "//zuixinpic/" + Index.picnum + "/total");
            linenumber = App.getInstance().getfilenum(filelevel);
            App.getInstance().judgelevel(linenumber);
        }
        builder2.show();
    }

    /**
     * Test-and-clear under the activity's lock. It returns true once per started download, so the
     * success post 232 from a download thread and the timeout post 217 from MyThread2 exclude each
     * other.
     */
    private synchronized boolean finishdownxiangao(){
        if(downxiangaobj != 1){
            return false;
        }
        downxiangaobj = 0;
        return true;
    }

    /**
     * When App.checkpicnum accepts Index.picnum, the drawing opens at once through tzhuatu, with a
     * background pageview update (kind 2009) unless newbj is set and judgepicnum accepts it.
     * Otherwise, with message true and a picture number above 100, the needed files are downloaded
     * and success comes back as 232. That message calls this method again with message false.
     */
    public void jiesuodone(boolean message){
        if(App.getInstance().checkpicnum(Index.picnum)){
            if((!App.getInstance().newbj)||(!App.getInstance().judgepicnum(Index.picnum))){
                // httpget.start() blocks, so each request is wrapped in its own Thread to keep it
                // off the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        new httpget(Index.picnum, 2009).start();
                    }
                }).start();
            }

            if(dialog!=null)
                dialog.cancel();
            dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在加载~~<（￣▽￣）>");

            tzhuatu();
        }else{
            if(message){
                // Numbers of 100 or less are not downloaded and only get an error message.
                if(Index.picnum>100){
                    long getdashangnumber=System.currentTimeMillis();
                    downxiangaotimestart=getdashangnumber;
                    // The flag and start time are set before any thread starts, so
                    // finishdownxiangao and the watchdog see a pending download.
                    downxiangaobj=1;

                    // The three branches fetch different sets of files: with checkpicnum3 only
                    // fengedata (2005); with checkpicnum2 shilidata (2006) and fengedata;
                    // otherwise all of those plus lunkuodata (2002). Metadata (2001) is fetched
                    // whenever checkpicnum4 rejects the number, and its result does not decide
                    // success.
                    if(App.getInstance().checkpicnum3(Index.picnum)){
                        new Thread(new Runnable() {
                            public void run() {
                                boolean ii5005=new httpget(Index.picnum, 2005).start();
                                if(!App.getInstance().checkpicnum4(Index.picnum)){
                                    new httpget(Index.picnum, 2001).start();
                                }
                                // If any required download fails, nothing is posted here and the
                                // pending flag stays 1; MyThread2 then reports 217 after 15
                                // seconds.
                                if(ii5005){
                                    Map<String, String> maphf = new HashMap<String, String>();
                                    maphf.put("number", ""+Index.picnum);
                                    MobclickAgent.onEvent(Challenge.this, "downxiangao", maphf);

                                    // Returns silently when the watchdog has already claimed the
                                    // download, so no 232 follows a 217.
                                    if(!finishdownxiangao()) return;
                                    Message msg = new Message();
                                    msg.what=232;
                                    myHandler.sendMessage(msg);
                                }
                            }
                        }).start();

                    }else if(App.getInstance().checkpicnum2(Index.picnum)){
                        new Thread(new Runnable() {
                            public void run() {
                                boolean ii5003=new httpget(Index.picnum, 2006).start();
                                boolean ii5005=new httpget(Index.picnum, 2005).start();
                                if(!App.getInstance().checkpicnum4(Index.picnum)){
                                    new httpget(Index.picnum, 2001).start();
                                }
                                if(ii5003&&ii5005){
                                    Map<String, String> maphf = new HashMap<String, String>();
                                    maphf.put("number", ""+Index.picnum);
                                    MobclickAgent.onEvent(Challenge.this, "downxiangao", maphf);

                                    if(!finishdownxiangao()) return;
                                    Message msg = new Message();
                                    msg.what=232;
                                    myHandler.sendMessage(msg);
                                }
                            }
                        }).start();
                    }else{
                        new Thread(new Runnable() {
                            public void run() {
                                boolean ii5003=new httpget(Index.picnum, 2006).start();
                                boolean ii5005=new httpget(Index.picnum, 2005).start();
                                boolean ii5002=new httpget(Index.picnum, 2002).start();
                                if(!App.getInstance().checkpicnum4(Index.picnum)){
                                    new httpget(Index.picnum, 2001).start();
                                }
                                if(ii5003&&ii5005&&ii5002){
                                    Map<String, String> maphf = new HashMap<String, String>();
                                    maphf.put("number", ""+Index.picnum);
                                    MobclickAgent.onEvent(Challenge.this, "downxiangao", maphf);

                                    if(!finishdownxiangao()) return;
                                    Message msg = new Message();
                                    msg.what=232;
                                    myHandler.sendMessage(msg);
                                }
                            }
                        }).start();
                    }

                    // The getting dialog opens after the threads start. On success it is closed
                    // through 232, jiesuodone(false) and tzhuatu.
                    if(dialog!=null)
                        dialog.cancel();
                    dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在获取~~<（￣▽￣）>");
                }else {
                    App.getInstance().inform(Challenge.this,"加载出错！");
                }
            }else{
                App.getInstance().inform_toast(Challenge.this,"加载失败！");
            }
        }
    }

    public static Challenge getinstance(){
        return instance;
    }

    public static Challenge getInstance() {
        return instance;
    }

    /**
     * Returns the application singleton as a Context for callers that have no activity at hand.
     */
    public static android.content.Context getAppContext() {
        return App.getInstance();
    }

    public void recycleviewlayout(boolean mis)
    {

    }

    /**
     * The first call, or any call after onDestroy cleared recyclerView, builds the adapter, gets
     * PagingViewModelChallenge from ViewModelProviders and observes its livePagedList. Later calls
     * clear both row references, submit EmptyPagedList so the old rows disappear at once, and
     * invalidate the same view model. The observer registered on the first load then submits
     * whatever list it publishes next.
     */
    public void recycleviewload(){
        if (pagingViewModel == null || recyclerView == null) {
            holder=null;
            simpleItem=null;
            final SimplePagedListAdapterChallenge adapter = new SimplePagedListAdapterChallenge();
            pagingViewModel = ViewModelProviders.of(this).get(PagingViewModelChallenge.class);
            // The observer is tied to this activity's lifecycle, so LiveData stops delivering once
            // the activity is destroyed.
            pagingViewModel.livePagedList.observe(Challenge.this,adapter::submitList);
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

            recyclerView.setAdapter(adapter);
            recycleviewlayout(false);
            recyclerView.setVisibility(View.VISIBLE);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Reacts only when scrolling stops at the bottom as judged by
                    // Index.isVisBottom. A last visible position below recyclenumber.length-1,
                    // which is 99, shows the loading message; 99 or more shows the end message.
                    // For example, position 42 gives loading.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE && Index.isVisBottom(recyclerView)) {
                        if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() < recyclenumber.length-1) {
                           App.getInstance().inform_toast(Challenge.this,"正在加载中~");
                        } else {
                            App.getInstance().inform_toast(Challenge.this,"已经到底了~");
                        }

                    }
                }
            });
        } else {
            // Clears the row references so a recommendation callback arriving after the reload
            // does not draw into a recycled row.
            holder=null;
            simpleItem=null;
            ((SimplePagedListAdapterChallenge) recyclerView.getAdapter()).submitList(EmptyPagedList.getInstance());
            ViewModelProviders.of(this).get(PagingViewModelChallenge.class).invalidate();
            recycleviewlayout(false);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nulled in onDestroy; a null value makes recycleviewload take its building branch.
     */
    private RecyclerView recyclerView;

    /**
     * Fixed at 100 entries. Here only the length of recyclenumber is read, by the scroll listener.
     */
    public static final int recyclenumber_length=100;
    public static int[] recyclenumber = new int[recyclenumber_length];
    public static int[] recyclenumber2 = new int[recyclenumber_length];

    /**
     * Public static flag that is true from onCreate until onDestroy; suggest() does nothing while
     * it is false.
     */
    public static boolean challengeactive=false;
    /**
     * Sends the recommendation to HttpServer.becameBole with the app token, user uid, picture
     * number and content kind. The callback's ResultBean return code picks the outcome, and a null
     * result is dropped without a message. The success path appends the current user to the row
     * exactly as the 811 branch of myHandler does, so the two should be kept in step.
     */
    private  void becameBole( int picnum, int contentkind){
        Map<String, String> map = new HashMap<>();
        map.put("token", App.token);
        map.put("uid", Index.uid);
        map.put("picnum",picnum+"");
        map.put("kind",contentkind+"");

        HttpServer.becameBole(map, new ICallBack() {
            @Override
            public <T> void callback(T result) {
                ResultBean resultBean= (ResultBean) result;
                if(resultBean==null) return;
                Log.i("becamebole", "callback: challenge:"+resultBean.getReturn_code());
                // Return codes 5 to 10 give specific reasons: over 160 likes, older than 24 hours,
                // already recommended, own work, daily limit used, and list full. Any other
                // non-success code is reported as a network failure. Exceptions thrown while
                // handling are swallowed.
                try {

                    if (resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                        App.getInstance().inform(Challenge.this, "推荐成功！您已成为该作品的伯乐~");
                        if (holder != null) {
                            if (simpleItem != null) {
                                if(simpleItem.uidarray!=null&&simpleItem.bolebm!=null&&(simpleItem.uidarray.length == simpleItem.bolebm.length)){
                                    String[] temp1 = new String[simpleItem.uidarray.length +1];
                                    for (int i = 0; i < simpleItem.uidarray.length; i++) {
                                        temp1[i] =simpleItem.uidarray[i];
                                    }
                                    temp1[temp1.length - 1] = Index.uid;
                                    simpleItem.uidarray=new String[temp1.length];
                                    for (int i = 0; i < temp1.length; i++) {
                                        simpleItem.uidarray[i] = temp1[i];
                                    }
                                    Bitmap[] picnumpicturetemp2 = new Bitmap[simpleItem.bolebm.length +1];
                                    for (int i = 0; i <simpleItem.bolebm.length; i++) {
                                        picnumpicturetemp2[i] = simpleItem.bolebm[i];
                                    }
                                    picnumpicturetemp2[picnumpicturetemp2.length - 1] = Index.touxiang;
                                    simpleItem.bolebm = new Bitmap[picnumpicturetemp2.length];
                                    for (int i=0;i<picnumpicturetemp2.length;i++){
                                        simpleItem.bolebm[i]=picnumpicturetemp2[i];
                                    }
                                }else{
                                    simpleItem.uidarray = new String[1];
                                    simpleItem.bolebm = new Bitmap[1];
                                    simpleItem.uidarray[0] = Index.uid;
                                    simpleItem.bolebm[0] = Index.touxiang;
                                }

                                if (simpleItem.uidarray.length > 0 && simpleItem.bolebm.length > 0 && (simpleItem.uidarray.length == simpleItem.bolebm.length) && simpleItem.uidarray.length <= 8) {
                                    holder.boletext.setImageResource(R.drawable.bole);

                                    ViewGroup.LayoutParams para11 = holder.boletext.getLayoutParams();
                                    para11.width = width / 10;
                                    para11.height = height * 5 / 100;
                                    float b1 = para11.width / (float) para11.height;
                                    if (b1 >= 1) {
                                        para11.width = para11.height * 1;
                                    } else {
                                        para11.height = para11.width / 1;
                                    }
                                    holder.boletext.setLayoutParams(para11);
                                    holder.boletext.setMaxHeight(para11.height);
                                    holder.boletext.setMaxWidth(para11.width);
                                    holder.boletext.setVisibility(View.VISIBLE);
                                    holder.boletext.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            getinstance().holder = holder;
                                            getinstance().recommendother(simpleItem.picnum);
                                        }
                                    });
                                    for (int i = 0; i < simpleItem.uidarray.length; i++) {
                                        holder.bole[i].setImageBitmap(App.getInstance().makeRoundCorner(simpleItem.bolebm[i]));
                                        ViewGroup.LayoutParams para12 = holder.bole[i].getLayoutParams();
                                        para12.width = width * 3 / 20;
                                        para12.height = height * 5 / 100;
                                        float b2 = para12.width / (float) para12.height;
                                        if (b2 >= 1) {
                                            para12.width = para12.height * 1;
                                        } else {
                                            para12.height = para12.width / 1;
                                        }
                                        holder.bole[i].setLayoutParams(para12);
                                        holder.bole[i].setMaxHeight(para12.height);
                                        holder.bole[i].setMaxWidth(para12.width);
                                        holder.bole[i].setVisibility(View.VISIBLE);
                                        holder.bole[i].setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                for (int i = 0; i < holder.bole.length; i++) {
                                                    if (v.getId() == holder.bole[i].getId()) {
                                                        getinstance().tjjbtzuid(simpleItem.uidarray[i]);
                                                        break;
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } else if (resultBean.getReturn_code() == 5) {
                        App.getInstance().inform(Challenge.this, "推荐失败，该作品赞数已经超过160，不能再进行推荐");
                    } else if (resultBean.getReturn_code() == 6) {
                        App.getInstance().inform(Challenge.this, "推荐失败，该作品发布时间已经超过24小时，不能再进行推荐");
                    } else if (resultBean.getReturn_code() == 7) {
                        App.getInstance().inform(Challenge.this, "推荐失败，您已经推荐过这幅作品了");
                    } else if (resultBean.getReturn_code() == 8) {
                        App.getInstance().inform(Challenge.this, "操作失败，不能当自己作品的伯乐，自荐作品可以在主页‘我-作品'中进行");
                    } else if (resultBean.getReturn_code() == 9) {
                        App.getInstance().inform(Challenge.this, "推荐失败，您今天的推荐次数已用完");
                    } else if (resultBean.getReturn_code() == 10) {
                        App.getInstance().inform(Challenge.this, "推荐失败，该作品的伯乐已经满员了");
                    } else {
                        App.getInstance().inform(Challenge.this, "推荐失败，请检查网络连接");
                    }
                }catch (Throwable e){

                }
            }
        });
    }

    /**
     * Removes entry x from this challenge after a confirm dialog. Login requires a uid of length
     * 28 or 32 and loginbj 2; otherwise the login prompt shows and nothing is sent.
     */
    public void deletechallenge(final int x){
        boolean passpass1=false;

        if((Index.uid.length()==28||Index.uid.length()==32)&&Index.loginbj==2){
            passpass1=true;
        }

        if(!passpass1){
            App.getInstance().logininform("请先登录哦",this,Challenge.this);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("剔除挑战").setMessage("剔除这张作品吗？").setIcon(R.drawable.logosmall);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                App.getInstance().inform_toast(Challenge.this,"inform:"+challengenum+"  "+x);
                // Socket request 1842 sends uid, challengenum, x and contentkind; a reply of 21
                // posts 819, anything else 820.
                Challenge.this.new MyThread(2, 1842, challengenum, x).start();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    /**
     * Same login rule as deletechallenge. The reason must be 1 to 99 characters; an empty or
     * 100-plus reason shows a message and keeps the dialog open.
     */
    public void report(final int x) {
        boolean passpass1=false;
        if((Index.uid.length()==28||Index.uid.length()==32)&&Index.loginbj==2){
            passpass1=true;
        }

        if(!passpass1){
            App.getInstance().logininform("请先登录哦",this,Challenge.this);
            return;
        }

        final EditText inputServer3 = new EditText(this);
        inputServer3.setText("");
        inputServer3.setHint("请输入举报理由");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("举报").setView(inputServer3).setIcon(R.drawable.logosmall);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int which) {
                String zjz=inputServer3.getText().toString();
                if(zjz.length()==0){
                    App.getInstance().inform_toastcenter(Challenge.this,"举报理由不得为空！");
                    try {
                        // Dialog.dismiss checks the private mShowing field. Setting it false makes
                        // the automatic dismiss after the button click do nothing, which keeps the
                        // dialog on screen for another try. The valid path sets it back to true so
                        // the dialog closes normally.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(zjz.length()>=100){
                    App.getInstance().inform_toastcenter(Challenge.this,"请勿超过100个字符！");
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Map<String, String> maphf = new HashMap<String, String>();
                    // Only contentkind 3 and 2 send a report, with kind codes 3 and 2; the event
                    // is logged in every case.
                    if (contentkind == 3) {
                        maphf.put("kind", "jianbi");
                        App.getInstance().reportPaper(Challenge.this, 3, x, zjz);
                    } else if (contentkind == 2) {
                        maphf.put("kind", "gx");
                        App.getInstance().reportPaper(Challenge.this, 2, x, zjz);
                    }

                    MobclickAgent.onEvent(Challenge.this, "report", maphf);
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    /**
     * Only stages the recommendation: after the login check it stores the picture number and shows
     * the becomebole overlay. The request is sent when the overlay's click handler confirms.
     */
    public void recommendother(int recommendnumber){
        boolean passpass1=false;

        if((Index.uid.length()==28||Index.uid.length()==32)&&Index.loginbj==2){
            passpass1=true;
        }

        if(!passpass1){
            App.getInstance().logininform("请先登录哦",this,Challenge.this);
            return;
        }

        this.recommendnumber=recommendnumber;
        becomebole.setImageResource(R.drawable.becomebole);
        becomebole.setVisibility(View.VISIBLE);
    }

    /**
     * Hides and clears the overlay, then asks for confirmation. The confirm button sends
     * becameBole with the number stored by recommendother and the current contentkind.
     */
    public void becomebole(View v){
        becomebole.setVisibility(View.GONE);
        becomebole.setImageBitmap(null);

        AlertDialog.Builder builder = new AlertDialog.Builder(Challenge.this);

        builder.setTitle("成为伯乐").setMessage("确定推荐这幅作品吗？").setIcon(R.drawable.logosmall);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, String> maphf = new HashMap<String, String>();

                if(contentkind==3) {
                    maphf.put("kind", "jianbi");
                }else if(contentkind==2) {
                    maphf.put("kind", "gx");
                }else if(contentkind==1) {
                   maphf.put("kind", "tuse");
                }
                becameBole(recommendnumber,contentkind);
                maphf.put("type", "other");
                MobclickAgent.onEvent(Challenge.this, "recommend", maphf);
                try {
                    // Sets mShowing true so the dialog closes after the click, matching the valid
                    // path in report.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    /**
     * A non-negative picnum rebuilds bmresult from that entry. A negative one reuses the previous
     * bmresult, and nothing is shared when it is null, which bmgenerate also leaves for
     * contentkind 1.
     */
    public void wechat(int kind, final int picnum) {
        if (picnum >= 0) {
            bmgenerate(picnum);
        }
        if (bmresult != null) {
            UMImage image = new UMImage(Challenge.this, bmresult);
            // The thumbnail is a copy scaled by imageZoom to 500 by 500 and attached to the full
            // image.
            Bitmap bmpwxfc = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(Challenge.this, bmpwxfc);
            image.setThumb(thumb);

            new ShareAction(Challenge.this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello").withMedia(image).setCallback(umShareListener)
                    .share();

            tzbj2 = 2;

            HashMap<String, String> maphf = new HashMap<String, String>();
            maphf.put("kind", "wechat");
            // kind 1 logs the share of a single work; any other kind logs an app share tagged with
            // this page.
            if (kind == 1) {
                MobclickAgent.onEvent(Challenge.this, "fenxiangzan", maphf);
            } else {
                maphf.put("page", "challenge");
                MobclickAgent.onEvent(Challenge.this, "fenxiangapp", maphf);
            }
        }
    }

    /**
     * Same flow as wechat, sent to SHARE_MEDIA.WEIXIN_CIRCLE, with tzbj2 set to 1.
     */
    public void wechatm(int kind,final int picnum) {
        if(picnum>=0){
            bmgenerate(picnum);
        }
        if(bmresult!=null)
        {
            UMImage image = new UMImage(Challenge.this, bmresult);

            Bitmap bmpwxfc = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(Challenge.this, bmpwxfc);
            image.setThumb(thumb);

            new ShareAction(Challenge.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello").withMedia(image).setCallback(umShareListener)
                    .share();

            tzbj2 = 1;

            HashMap<String, String> maphf = new HashMap<String, String>();
            maphf.put("kind", "wechatm");
            if(kind==1){
                MobclickAgent.onEvent(Challenge.this, "fenxiangzan", maphf);
            }else{
                maphf.put("page", "challenge");
                MobclickAgent.onEvent(Challenge.this, "fenxiangapp", maphf);
            }
        }
    }

    /**
     * Same flow as wechat, sent to SHARE_MEDIA.QQ, with tzbj2 set to 3.
     */
    public void qq(int kind,final int picnum) {
        if (picnum >= 0) {
            bmgenerate(picnum);
        }

        if (bmresult != null) {
            UMImage image = new UMImage(Challenge.this, bmresult);
            Bitmap bmpwxfc = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(Challenge.this, bmpwxfc);
            image.setThumb(thumb);

            new ShareAction(Challenge.this).setPlatform(SHARE_MEDIA.QQ)
                    .withText("hello").withMedia(image).setCallback(umShareListener)
                    .share();
            tzbj2 = 3;

            HashMap<String, String> maphf = new HashMap<String, String>();
            maphf.put("kind", "qq");
            if (kind == 1) {
                MobclickAgent.onEvent(Challenge.this, "fenxiangzan", maphf);
            } else {
                maphf.put("page", "challenge");
                MobclickAgent.onEvent(Challenge.this, "fenxiangapp", maphf);
            }
        }
    }

    /**
     * Same flow as wechat, sent to SHARE_MEDIA.QZONE, with tzbj2 set to 4.
     */
    public void qzone(int kind,final int picnum) {
        if(picnum>=0){
            bmgenerate(picnum);
        }
        if(bmresult!=null)
        {
            UMImage image = new UMImage(Challenge.this, bmresult);
            Bitmap bmpwxfc = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(Challenge.this, bmpwxfc);
            image.setThumb(thumb);

            new ShareAction(Challenge.this).setPlatform(SHARE_MEDIA.QZONE)
                    .withText("hello").withMedia(image).setCallback(umShareListener)
                    .share();
            tzbj2 = 4;

            HashMap<String, String> maphf = new HashMap<String, String>();
            maphf.put("kind", "qzone");
            if(kind==1){
                MobclickAgent.onEvent(Challenge.this, "fenxiangzan", maphf);
            }else{
                maphf.put("page", "challenge");
                MobclickAgent.onEvent(Challenge.this, "fenxiangapp", maphf);
            }
        }
    }

    /**
     * Composes the share image for a zuixingx or zuixinjianbi entry. The picture is drawn onto a
     * white canvas, upscaled to at least 670 wide, and the sharebottom strip is drawn below it.
     * Any read or decode failure is swallowed and leaves bmresult null.
     */
    public void bmgenerate(int picnum)
    {
        bmresult=null;

        // contentkind 1 has no share image, so bmresult stays null and the share methods send
        // nothing.
        if(contentkind!=3&&contentkind!=2){
            return;
        }

        File file=null;
        if(contentkind==2){
            file = new File(Index.getSDPath() + "/zuixingx/" + picnum + "/data");
        }else if(contentkind==3) {
            file = new File(Index.getSDPath() + "/zuixinjianbi/" + picnum + "/data");
        }
        try {
            FileInputStream isfile = new FileInputStream(file);

            final Bitmap cbbm = BitmapFactory.decodeStream(isfile);
            isfile.close();

            if (cbbm != null) {
                int photowidthjt = cbbm.getWidth();
                int photoheightjt = cbbm.getHeight();
                // Narrow pictures are widened to 670 with the height scaled by the same factor,
                // using the original width as divisor. For example, 335x500 becomes 670x1000,
                // while 1000x800 keeps its size.
                if (photowidthjt < 670) {
                    photowidthjt = 670;
                    photoheightjt = photoheightjt * photowidthjt / cbbm.getWidth();
                }

                int photowidthjt2 = photowidthjt;
                int photoheightjt2 = photoheightjt;

                int widthsx = photowidthjt2;
                // The footer height is 206/670 of the width: 206 for a 670-wide image, and
                // 206*1000/670 = 307 for a 1000-wide one, giving canvases of 670x1206 and
                // 1000x1107.
                int heightsx = 206 * widthsx / 670;

                bmresult = Bitmap.createBitmap(photowidthjt2, photoheightjt2 + heightsx, Bitmap.Config.ARGB_8888);

                {
                    Canvas canvasfc = new Canvas(bmresult);

                    Paint paintfc = new Paint();
                    paintfc.setAlpha(255);
                    paintfc.setAntiAlias(true);// 图像抗锯齿
                    paintfc.setDither(true);// 防抖动
                    paintfc.setFilterBitmap(true);

                    Rect rectscfc = new Rect(0, 0, cbbm.getWidth(), cbbm.getHeight());// 原尺寸
                    Rect rectmbfc = new Rect(0, 0, photowidthjt2, photoheightjt2);// 目标尺寸

                    // White fill first, so transparent parts of the source appear white in the
                    // shared image.
                    canvasfc.drawColor(Color.WHITE);

                    canvasfc.drawBitmap(cbbm, rectscfc, rectmbfc, paintfc);// 画原位图

                    // The footer is decoded from the raw resource on every call and stretched to
                    // fill the strip below the picture.
                    Bitmap sharebottom = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.sharebottom));
                    Rect rectscfc4 = new Rect(0, 0, sharebottom.getWidth(), sharebottom.getHeight());// 原尺寸
                    Rect rectmbfc4 = new Rect(0, photoheightjt2, widthsx, photoheightjt2 + heightsx);// 目标尺寸
                    canvasfc.drawBitmap(sharebottom, rectscfc4, rectmbfc4, paintfc);
                }
            }
        }catch (Throwable e){

        }
    }

    /**
     * Takes an entry away with a per-type code for App.baozou: 8 for contentkind 3, 3 with true
     * for contentkind 2, and 2 for contentkind 1. For contentkind 1 without a cached data0,
     * download kind 2018 with beiyong2 2 fetches it first and message 510 finishes the call.
     */
    public void tjbaozou(int picnum){
        if (contentkind == 3) {
            App.getInstance().baozou(Challenge.this, 8, picnum,false);

        } else if (contentkind == 2) {
            App.getInstance().baozou(Challenge.this, 3, picnum,true);
        }else if (contentkind == 1){
            File imagehc0 = new File(Index.getSDPath() + "//zuixintuse/" + picnum + "/data0");
            if (imagehc0.exists()) {
                App.getInstance().baozou(this,2,picnum,false);
            }else{
                new Thread(new Runnable() {
                    public void run() {
                        new httpget(picnum,2018, 0, 2).start();
                    }
                }).start();
            }
        }
    }

    /**
     * Zooms a colored entry from the cached data0 file. Without the file, download kind 2018 with
     * beiyong2 1 fetches it, and message 500 shows it.
     */
    public void tjtusezoom(int picnum){
        if(picnum<0){
            return;
        }
        File imagehc0 = new File(Index.getSDPath() + "/zuixintuse/" + picnum + "/data0");
        if (imagehc0.exists()) {
            imageview.setBackgroundColor(Color.WHITE);
            App.getInstance().zoompicture(Challenge.this, imagehc0, imageview, true,true);
            MobclickAgent.onEvent(Challenge.this, "zoomtuse");
        }else{
            new Thread(new Runnable() {
                public void run() {
                    new httpget(picnum,2018, 0, 1).start();
                }
            }).start();
        }
    }

    /**
     * Options for a colored entry, by index: 0 zoom, 1 take away, 2 recommend. A fourth option,
     * delete from challenge, appears only when Index.debugbj is set and loginbj is 2.
     */
    public void sharezptuse(final int x){
        final String[] cc = new String[]{"放大","抱走","成为伯乐"};

        String[] cc2=cc;
        if(Index.debugbj&&Index.loginbj==2)
        {
            cc2 = new String[]{"放大","抱走","成为伯乐","删除挑战"};
        }

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle("选项").setIcon(R.drawable.logosmall).setItems(cc2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    tjtusezoom(x);
                }else if(which==1){
                    tjbaozou(x);
                } else if(which==2){
                    recommendother(x);
                }else if(which==3){
                    deletechallenge(x);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder2.show();
    }

    /**
     * Share menu for a picture entry; the index of the tapped item decides the action. Index 6
     * reads as not allowed when canbaozou is false, and a tap on it still takes the entry away if
     * Index.debugbj is set. Index 7 exists only for a logged-in debug user and is checked again
     * before deletechallenge.
     */
    public void sharezppaint(final int x, final boolean canbaozou, boolean heibai, final String uid){
        String[] cc = new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","抱走"};

        if(heibai){
            cc=new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","抱走"};
            if(Index.debugbj&&Index.loginbj==2)
            {
                cc = new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","抱走","删除挑战"};
            }else if(!canbaozou){
                cc = new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","作者设置了不能抱走"};
            }
        }
        else
        {
            if(Index.debugbj&&Index.loginbj==2)
            {
                cc = new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","抱走","删除挑战"};
            }else if(!canbaozou){
                cc = new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","作者设置了不能抱走"};
            }
        }

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle("分享").setIcon(R.drawable.logosmall).setItems(cc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which ==0){
                    recommendother(x);
                }else if (which ==1) {
                    qq(1,x);//qq好友
                } else if (which ==2) {
                    wechat(1,x);//微信好友
                } else if (which ==3) {
                    wechatm(1,x);//微信朋友圈
                } else if (which ==4) {
                    qzone(1,x);//qq空间好友
                } else if(which ==5){
                    report(x);//举报
                } else if(which ==6){
                    if(Index.debugbj||canbaozou)
                    {
                        tjbaozou(x);
                    }else{
                        App.getInstance().inform_toast(Challenge.this,"作者设置了不能抱走");
                    }
                }else if(which ==7){
                    if(Index.debugbj&&Index.loginbj==2)
                    {
                        deletechallenge(x);
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder2.show();
    }

    /**
     * contentkind 1 skips the menu and goes straight to recommendation. Otherwise the menu matches
     * sharezppaint, except that index 6 obeys canbaozou alone. Index 7 is offered only to a
     * logged-in debug user.
     */
    public void sharezp(final int x, final boolean canbaozou){
        if(contentkind==1){
            recommendother(x);
            return;
        }

        String[] cc = new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","抱走"};
        if(Index.debugbj&&Index.loginbj==2)
        {
            cc = new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","抱走","删除挑战"};
        }else if(!canbaozou){
            cc = new String[]{"成为伯乐","分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone","举报","作者设置了不能抱走"};
        }

        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle("分享").setIcon(R.drawable.logosmall).setItems(cc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which ==0){
                    recommendother(x);
                }else if (which ==1) {
                    qq(1,x);//qq好友
                } else if (which ==2) {
                    wechat(1,x);//微信好友
                } else if (which ==3) {
                    wechatm(1,x);//微信朋友圈
                } else if (which ==4) {
                    qzone(1,x);//qq空间好友
                } else if(which ==5){
                    report(x);//举报
                } else if(which ==6){
                    if(canbaozou)
                    {
                        tjbaozou(x);
                    }else{
                        App.getInstance().inform_toast(Challenge.this,"作者设置了不能抱走");
                    }
                }else if(which ==7){
                    deletechallenge(x);
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder2.show();
    }

    /**
     * Line-art playback needs c.txt and yuantu in zuixingx/<picnum>. When both are cached, 278 is
     * posted at once. Otherwise download kind 2021 fetches the record and, if yuantu is missing,
     * chains kind 2020, which posts 278. The 15-second watchdog starts from gxhfstarttime.
     */
    public void tjjbgxhfgx(int picnum1){
        File file10 = new File(Index.getSDPath() + "/zuixingx/" + picnum1 + "/c.txt");
        File fileyt = new File(Index.getSDPath() + "/zuixingx/" + picnum1 + "/yuantu");
        if (file10.exists() && fileyt.exists()) {
            gxhfnumber = picnum1;
            Message msg = new Message();
            msg.what = 278;
            myHandler.sendMessage(msg);

        }else{
            {
                new Thread(new Runnable() {
                    public void run() {
                        new httpget(picnum1, 2021).start();
                    }
                }).start();
                gxhfstarttime=System.currentTimeMillis();
                gxhfnumber = picnum1;
                gxhfloadbj=1;
                if(dialog!=null)
                    dialog.cancel();
                dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在获取~~<（￣▽￣）>");
            }

        }
    }

    /**
     * Simple-drawing playback needs only c.txt in zuixinjianbi/<picnum>. Download kind 2019 writes
     * it and posts 650, guarded by the same watchdog fields.
     */
    public void tjjbgxhfpaint(int picnum1){
        File file10 = new File(Index.getSDPath() + "/zuixinjianbi/" + picnum1 + "/c.txt");
        if (file10.exists()) {
            gxhfnumber = picnum1;
            Message msg = new Message();
            msg.what = 650;
            myHandler.sendMessage(msg);
        }else{
            {
                new Thread(new Runnable() {
                    public void run() {
                        new httpget(picnum1, 2019).start();
                    }
                }).start();
                gxhfstarttime=System.currentTimeMillis();
                gxhfnumber = picnum1;
                gxhfloadbj=1;
                if(dialog!=null)
                    dialog.cancel();
                dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在获取~~<（￣▽￣）>");
            }
        }
    }

    /**
     * Coloring playback, debounced like zoom. The number read from zuixintuse/<picnum1>/picnum
     * names the base drawing, and values below 101 are rejected as bad data.
     */
    public void tjjbgxhf(int picnum1){
        {
            long timepicclickchazhi = Math.abs(Math.abs(System.currentTimeMillis() - timepicclick));
            if (timepicclickchazhi < 1000) {
                return;
            } else {
                timepicclick = System.currentTimeMillis();
            }
        }

        {
            File file11 = new File(Index.getSDPath()+"/zuixintuse/"+picnum1+"/record.txt");
            int picnum2 = App.getInstance().getfilenum(new File(Index.getSDPath()+"/zuixintuse/"+picnum1+"/picnum"));

            if(picnum2<101){
                App.getInstance().inform_toast(Challenge.this, "数据获取有误！");
            }else{
                File filelunkuodata = new File(Index.getSDPath()+"/zuixinpic/"+picnum2+"/lunkuodata");
                File filefengedata = new File(Index.getSDPath()+"/zuixinpic/"+picnum2+"/fengedata");
                // All three files cached posts 842 directly, with the base drawing in arg1 for
                // MyThread9.
                if (file11.exists()&&filelunkuodata.exists()&&filefengedata.exists()) {
                    gxhfnumber = picnum1;
                    Message msg = new Message();
                    msg.what = 842;
                    msg.arg1 = picnum2;
                    myHandler.sendMessage(msg);
                }else{
                    {
                        gxhfstarttime=System.currentTimeMillis();
                        gxhfnumber = picnum1;
                        gxhfloadbj=1;
                        if(dialog!=null)
                            dialog.cancel();
                        dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在获取~~<（￣▽￣）>");
                    }

                    // One thread fetches the missing base files in turn, then the record with kind
                    // 2061. That download posts 842 itself once the picnum file gives a number of
                    // at least 101.
                    new Thread(new Runnable() {

                        public void run() {
                            if(!filelunkuodata.exists()){
                                new httpget(picnum2, 2002).start();
                            }
                            if(!filefengedata.exists()){
                                new httpget(picnum2, 2005).start();
                            }
                            new httpget(picnum1,2061).start();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Layout click handler. For colored challenges with a valid tusegao it opens that drawing like
     * zoom does; otherwise it zooms the downloaded challenge picture, if one exists.
     */
    public void pic(View v){
        if(contentkind==1&&tusegao>=101) {
            Huatu.shitu = false;
            Index.picnum = tusegao;

            jiesuodone(true);
        }else{
            File imagehc0 = new File(Index.getSDPath() + "/challenge/" + challengenum + "/pic");
            if (imagehc0.exists()) {
                imageview.setBackgroundColor(Color.WHITE);
                App.getInstance().zoompicture(Challenge.this, imagehc0, imageview, true,true);
            }
        }
    }

    public void participate(View v) {

    }

    /**
     * Called by handler 243 after MyThread 1406 got a result of 21 from netgetuserpage; it opens
     * Userpage with request 6.
     */
    public void tzuidpage0(){
        Intent intent3 = new Intent(Challenge.this, Userpage.class);
        startActivityForResult(intent3,6);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Debounced like zoom. Video reads its static url and url2 fields, so they are set before the
     * activity starts: pictype goes into the remote video URL, and number names the local
     * zuixinjianbi data file.
     */
    public void gotovideo(int pictype,final int number){
        {
            long timepicclickchazhi = Math.abs(Math.abs(System.currentTimeMillis() - timepicclick));
            if (timepicclickchazhi < 1000) {
                return;
            } else {
                timepicclick = System.currentTimeMillis();
            }
        }
        {
            Video.url = "http://"+Constants.domaincdn+"/video/paint?number="+pictype;
            Video.url2 = Index.getSDPath()+"/zuixinjianbi/"+number+"/data";
            Intent intent1 = new Intent(Challenge.this, Video.class);
            startActivityForResult(intent1,41);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

            Map<String, String> maphf = new HashMap<String, String>();
            maphf.put("number", ""+pictype);
            MobclickAgent.onEvent(Challenge.this, "viewvideo",maphf);
        }
    }

    /**
     * Admin menu for an entry, shown only when Index.debugbj is set. The three follow-up dialogs
     * are built first so menu taps can show them. Delete (1426), hide from recommendations (1493)
     * and boost (1750) also need loginbj 2. Featured (1775 with the constant 6) and the category
     * change (1912) are sent without that check.
     */
    public void deletefxdebug(int number){
        final String[] cc = new String[]{"取消优秀","绘画","漫画","趣味","文字","新闻","知识","段子","手工","涂鸦","手账","教程","其他","创意","日常","安利","答题","设计","美食","微小说"};
        final int picnum1=number;
        AlertDialog.Builder builder3 = new AlertDialog.Builder(Challenge.this);
        builder3.setTitle("选择分类").setItems(cc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Challenge.this);
                builder.setTitle("确认").setMessage("确定调整为"+cc[which]+"分类吗？")
                        .setIcon(R.drawable.logosmall).setCancelable(true);
                //设置确认按钮
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    //点击事件处理方法
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // which is the chosen index in cc and is sent as the new category, with 0
                        // for the first entry.
                        Challenge.this.new MyThread(2, 1912, picnum1,which).start();

                    }
                });

                //设置取消按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                builder.show();
            }
        }).setIcon(R.drawable.logosmall).setCancelable(true);
        builder3.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        AlertDialog.Builder builder1 = new AlertDialog.Builder(Challenge.this).setTitle("确定删除吗？").setIcon(R.drawable.logosmall)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        {
                            if(Index.debugbj&&Index.loginbj==2){
                                Challenge.this.new MyThread(2, 1426, contentkind,picnum1).start();
                            }
                        }

                    }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });

        AlertDialog.Builder builderppx = new AlertDialog.Builder(Challenge.this).setTitle("确定屏蔽吗？").setIcon(R.drawable.logosmall).setMessage("推荐栏中不再显示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        {
                            if(Index.debugbj&&Index.loginbj==2){
                                Challenge.this.new MyThread(2, 1493, contentkind,picnum1).start();
                            }
                        }

                    }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });

        if(Index.debugbj)
        {
            AlertDialog.Builder builder4 = null;
            String[] cc2 = new String[]{"删除", "推荐中屏蔽","加大推荐","选为精选作品","调整分类"};
            {
                builder4 = new AlertDialog.Builder(this).setTitle("编号"+picnum1)
                        .setIcon(R.drawable.logosmall)
                        .setItems(cc2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which==0){
                                    builder1.show();
                                }
                                else if(which==1){
                                    builderppx.show();
                                }
                                else if(which==2){
                                    {
                                        if(Index.debugbj&&Index.loginbj==2){
                                            new MyThread(2, 1750, contentkind, picnum1).start();
                                        }
                                    }

                                    App.getInstance().inform_toast(Challenge.this, "加大推荐");
                                }
                                else if(which==3){
                                    new MyThread(2, 1775, picnum1, 6, contentkind).start();
                                }
                                else if(which==4){
                                    builder3.show();
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
            builder4.show();
        }
    }

    /**
     * Opens the challenge creator's page. A uid of length 28 or 32 starts MyThread 1406, which
     * posts 243 or 244. Other lengths show an error unless newbj is set.
     */
    public void tx(View v){
        boolean passpass1=false;

        if((uid.length()==28||uid.length()==32)){
            passpass1=true;
        }

        if(passpass1){
            new MyThread(2, 1406, uid).start();
            if(dialog!=null)
                dialog.cancel();
            dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在加载~~<（￣▽￣）>");
        }else{
            if(!App.getInstance().newbj){
                App.getInstance().inform_toast(Challenge.this,"用户信息有误，跳转失败");
            }
        }
    }

    /**
     * Takes a challenge-topic suggestion while the screen is active. Blank input is ignored;
     * non-blank text is prefixed and handed to MyThread with kind 1076.
     */
    public void suggest(){
        if(challengeactive)
        {
            final EditText inputServer = new EditText(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请输入您要提交的挑战题目投稿~~").setIcon(R.drawable.logosmall).setView(inputServer);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String ip = inputServer.getText().toString();
                    if (!ip.equals("")) {

                        String message="挑战题目投稿："+ip;
                        new MyThread(2, 1076, message).start();
                    }
                }
            });

            builder.setNegativeButton("退出", new DialogInterface.OnClickListener()  {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            builder.show();

            App.getInstance().inform_toast(Challenge.this,"请输入您要提交的挑战题目投稿~~");
        }
    }

    /**
     * Floats numplus up from a point on screen. It is skipped when App.animationset is false or
     * either coordinate is negative. Any animation error is swallowed.
     */
    public void tangguoanimation(int left,int bottom,final int number){
        if(!App.animationset){
            return;
        }

        if(left>=0 && bottom>=0){
            try {
                // The image starts one height above bottom and rises one more height over 600 ms
                // while fading from 1 to 0.2. With bottom 800 and height 60, it moves from 740 to
                // 680.
                float curTranslationY = bottom - numplus.getHeight();
                ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(numplus, "translationY", curTranslationY, curTranslationY - numplus.getHeight());
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(numplus, "alpha", 1f, 0.2f);
                // Shifting by half the width centers the image on left: left 300 with width 40
                // gives 280.
                numplus.setTranslationX(left-numplus.getWidth()/2);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animatorTranslateY).with(animatorAlpha);
                animatorSet.setDuration(600);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        numplus.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                numplus.setVisibility(View.VISIBLE);
                animatorSet.start();
            }catch (Throwable e)
            {

            }

        }
    }

    /**
     * Opens the current user's PaperWall with request 53, passing Index.uid and relation true.
     */
    public void gotoworks() {
        Intent intent = new Intent(Challenge.this, PaperWall.class);
        intent.putExtra("uid", Index.uid);
        intent.putExtra("relation", true);
        startActivityForResult(intent, 53);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Shows result in a dialog. ui() hides this button when result has fewer than 10 characters.
     */
    public void showResult(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(Challenge.this);
        builder.setTitle("获奖结果").setIcon(R.drawable.logosmall).setMessage(""+result);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Opens any user's page, such as a bole avatar's. It uses the same debounce as zoom and the
     * same 28-or-32 uid length rule as tx, and an invalid uid always shows the error.
     */
    public void tjjbtzuid(String uid2) {
        long timepicclickchazhi = Math.abs(Math.abs(System.currentTimeMillis() - timepicclick));
        if (timepicclickchazhi < 1000) {
            return;
        } else {
            timepicclick = System.currentTimeMillis();
        }

        boolean passpass1=false;

        if(uid2.length()==28||uid2.length()==32){
            passpass1=true;
        }

        if(passpass1){
            new MyThread(2, 1406, uid2).start();
            if(dialog!=null)
                dialog.cancel();
            dialog = App.getInstance().dialogshow(Challenge.this,dialog,"正在加载~~<（￣▽￣）>");
        }else{
            App.getInstance().inform_toast(Challenge.this,"用户信息有误，跳转失败");
        }
    }

    /**
     * Follows uid2. It needs a non-empty Index.uid and loginbj 2, and it refuses the user's own
     * uid and an empty uid. It returns true only when guanzhuUser was called.
     */
    public boolean tjjbcenter(String uid2, ImageButton button) {
        boolean passpass1 = false;

        if((!Index.uid.equals(""))&&Index.loginbj == 2){
            passpass1 = true;
        }

        if (passpass1) {
            if(Index.uid.equals(uid2)){
                App.getInstance().inform_toast(Challenge.this, "不能关注自己哦~~");
            }else{
                if (!uid2.equals("")) {

                    {
                        App.getInstance().guanzhuUser(this, uid2);

                        HashMap<String, String> maphf = new HashMap<String, String>();
                        maphf.put("kind", "guanzhu");
                        MobclickAgent.onEvent(Challenge.this, "guanzhu", maphf);
                        return true;
                    }
                } else {
                    App.getInstance().inform_toast(Challenge.this, "关注失败，用户信息有误");
                }
            }
        } else {
            App.getInstance().logininform("需要先登录哦，请在<我>版块的<个人资料>栏目中登录", this, Challenge.this);
        }

        return false;
    }

    /**
     * Collects an entry with the App collect method for its contentkind, and returns true once the
     * request is handed off. Not being logged in shows the login prompt and returns false.
     */
    public  boolean tjjbzd(int number) {
        boolean passpass1 = false;

        if(Index.loginbj == 2&&!Index.uid.equals("")){
            passpass1 = true;
        }else{
            passpass1 = false;
        }

        if (passpass1) {
            HashMap<String, String> maphf = new HashMap<String, String>();
            if(contentkind==1){
                App.getInstance().collectTuse(Challenge.this,1,number);
            } else if(contentkind==2){
                App.getInstance().collectGouxian(Challenge.this,1,number);
            }else if(contentkind==3){
                App.getInstance().collectPaint(Challenge.this,1,number);
            }

            if(contentkind==1) {
                maphf.put("kind", "tuse");
            }else if(contentkind==2){
                maphf.put("kind", "gx");
            }else{
                maphf.put("kind", "jianbi");
            }
            MobclickAgent.onEvent(Challenge.this, "collectzp", maphf);
            return true;
        } else {
            App.getInstance().logininform("未登录下无法收藏作品，请先登录哦", this, Challenge.this);
            return  false;
        }
    }

    /**
     * Layout click handler; does nothing unless url contains "http".
     */
    public void link(View view){
        if(url.contains("http")){
            Intent intent = new Intent(Challenge.this, Webview.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            startActivityForResult(intent, 42);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * Shares share_url as a web link to SHARE_MEDIA.WEIXIN with the challenge title and a fixed
     * description. The argument is not read. wechatm2, qq2 and qzone2 differ only in target and
     * tzbj2 value.
     */
    public void wechat2(String exit) {
        UMWeb web = new UMWeb(share_url);
        web.setTitle(title);//标题
        web.setDescription("挑战正在火热进行中！马上来参加吧~~");//描述

        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();

        tzbj2 = 2;
    }

    public void wechatm2(String exit) {
        UMWeb web = new UMWeb(share_url);
        web.setTitle(title);//标题
        web.setDescription("挑战正在火热进行中！马上来参加吧~~");//描述

        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
        tzbj2 = 1;
    }

    public void qq2(String content) {
        UMWeb web = new UMWeb(share_url);
        web.setTitle(title);//标题
        web.setDescription("挑战正在火热进行中！马上来参加吧~~");//描述

        new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
        tzbj2 = 3;
    }

    public void qzone2(String content) {
        UMWeb web = new UMWeb(share_url);
        web.setTitle(title);//标题
        web.setDescription("挑战正在火热进行中！马上来参加吧~~");//描述

        new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
        tzbj2 = 4;
    }

    /**
     * Menu order matches the tzbj2 codes in reverse: index 0 QQ, 1 WEIXIN, 2 WEIXIN_CIRCLE, 3
     * QZONE.
     */
    public void share(View v) {
        final String[] cc = new String[]{"分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone"};

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("分享").setIcon(R.drawable.logosmall).setItems(cc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    qq2(share_url);//qq好友
                } else if (which == 1) {
                    wechat2(share_url);//微信好友
                } else if (which == 2) {
                    wechatm2(share_url);//微信朋友圈
                } else if (which == 3) {
                    qzone2(share_url);//qq空间好友
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    /**
     * Binds and fills the header from fields that onCreate has already read, and hides each
     * optional row whose text is empty. It also sizes the scroll area, the tabs and the
     * recommendation overlay, so becomebole must be looked up before this runs.
     */
    public void ui(){
        titleview = findViewById(R.id.title);
        nameview = findViewById(R.id.name);
        introduceview = findViewById(R.id.introduce);

        challengeDate = findViewById(R.id.introduce_date);
        challengeBonu = findViewById(R.id.introduce_bonu);
        challengeStandard = findViewById(R.id.introduce_standard);

        imgBonu = findViewById(R.id.img_bonu);
        imgDate = findViewById(R.id.img_date);
        imgStandard = findViewById(R.id.img_standard);

        showResult = findViewById(R.id.showresult);
        showResultText = findViewById(R.id.showresulttext);

        share = findViewById(R.id.share);

        if(share_url.length() == 0) {
            share.setVisibility(View.GONE);
        }

        titleview.setText(title);
        nameview.setText("挑战由 @" + name + " 发起");
        introduceview.setText(introduce);

        if(introduceBonu.length() == 0) {
            imgBonu.setVisibility(View.GONE);
            challengeBonu.setVisibility(View.GONE);
        }else {
            challengeBonu.setText(introduceBonu);
        }

        if(introduceDate.length() == 0) {
            imgDate.setVisibility(View.GONE);
            challengeDate.setVisibility(View.GONE);
        }else {
            challengeDate.setText(introduceDate);
        }

        if(introduceStandard.length() == 0) {
            imgStandard.setVisibility(View.GONE);
            challengeStandard.setVisibility(View.GONE);
        }else {
            challengeStandard.setText(introduceStandard);
        }

        TextView tvAd = findViewById(R.id.ad);
        if(!adflag) {
            tvAd.setVisibility(View.GONE);
        }else {
            tvAd.setText("广告");
        }

        TextView tvLink = findViewById(R.id.link);
        if(!url.contains("http")) {
            tvLink.setVisibility(View.GONE);
        }

        hscroll = findViewById(R.id.hscrol);
        ViewGroup.LayoutParams para;
        para = hscroll.getLayoutParams();
        para.width = width;
        // The scroll area spans the full screen width and the height minus 40 dp.
        para.height = height - App.getInstance().dp2px(this, 40);
        hscroll.setLayoutParams(para);

        zuixin = findViewById(R.id.zuixin);
        remen = findViewById(R.id.remen);
        radiogroup = findViewById(R.id.radiobutton);
        zuixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same listener logic on both buttons compares the tapped id with remen: remen
                // gives 2, zuixin gives 1. The list then reloads.
                mode = v.getId() == remen.getId() ? 2 : 1;
                recycleviewload();
            }
        });
        remen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = v.getId() == remen.getId() ? 2 : 1;
                recycleviewload();
            }
        });
        imageview = findViewById(R.id.imageview);
        imageview.setVisibility(View.GONE);

        numplus = findViewById(R.id.numplus);
        numplus.setVisibility(View.INVISIBLE);

        pic = findViewById(R.id.pic);

        pic.setVisibility(View.GONE);

        // Results shorter than 10 characters are treated as no result and both result views are
        // hidden.
        if(result.length() < 10){
            showResult.setVisibility(View.GONE);
            showResultText.setVisibility(View.GONE);
        }

        {
            // The overlay is a square of the smaller of 75% of the width and 60% of the height. On
            // 1080x1920 that is 810 against 1152, the ratio is below 1, so 810x810.
            ViewGroup.LayoutParams para2;
            para2 = becomebole.getLayoutParams();
            para2.width = width * 6 / 8;
            para2.height = height * 60 / 100;
            float b = para2.width / (float)para2.height;
            if (b >= 1) {
                para2.width = para2.height * 1;
            } else {
                para2.height = para2.width / 1;
            }
            becomebole.setLayoutParams(para2);
            becomebole.setMaxWidth(para2.width);
            becomebole.setMaxHeight(para2.height);
            becomebole.setImageBitmap(null);
            // INVISIBLE rather than VISIBLE, so onKeyDown does not treat the hidden overlay as
            // open.
            becomebole.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order matters here. instance is set before anything can call getinstance. becomebole is
     * found before ui() sizes it, and the extras are read before ui() uses them. The watchdog
     * thread starts before any download can set its flags. The launching Intent must carry extras,
     * because getExtras would return null and the first getInt would throw.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge);

        instance=this;

        becomebole = findViewById(R.id.becomebole);

        Bundle bundle3 = getIntent().getExtras();

        number = bundle3.getInt("number");
        bonu = bundle3.getInt("bonu");

        title = bundle3.getString("title");
        name = bundle3.getString("name");
        uid = bundle3.getString("uid");
        introduce = bundle3.getString("introduce");
        challengenum = bundle3.getInt("challengenum");
        adflag = bundle3.getBoolean("ad");
        picflag = bundle3.getBoolean("pic");
        url = bundle3.getString("url");
        popular = bundle3.getBoolean("popular");
        category = bundle3.getInt("category");
        contentkind = bundle3.getInt("contentkind");
        tusegao = bundle3.getInt("tusegao");
        result = bundle3.getString("result");

        introduceDate = bundle3.getString("introduce_date");
        introduceBonu = bundle3.getString("introduce_bonu");
        introduceStandard = bundle3.getString("introduce_standard");
        share_url = bundle3.getString("share_url");

        // For example, a contentkind of 0 or 5 becomes 3.
        if(!(contentkind == 1 || contentkind == 2 || contentkind == 3)) {
            contentkind = 3;
        }

        ui();

        challengeactive=true;

        // daemonThread keeps the MyThread2 loop running; mode is reset to 2 before the first list
        // load.
        daemonThread = true;
        mode = 2;
        new MyThread2().start();

        // The challenge picture is fetched on its own thread, and message 825 shows it when done.
        if(picflag){
            new Thread(new Runnable() {
                public void run() {
                    new httpget(challengenum, 2042).start();
                }
            }).start();
        }
        recycleviewload();

        MobclickAgent.onEvent(getinstance(), "challenge");
    }

    /**
     * Clears the active flag, the list reference and the static instance, then recycles the share
     * bitmap if it is still live.
     */
    protected void onDestroy()
    {
        challengeactive=false;

        recyclerView = null;

        instance=null;

        {
            if((bmresult!=null)&&(!bmresult.isRecycled()))
            {
                bmresult.recycle();
                bmresult=null;
            }
        }

        super.onDestroy();
    }

    /**
     * Background worker for socket requests. ckind is passed to App.netpublic and kind selects the
     * request. The other fields are generic arguments whose meaning depends on kind and which
     * default to 0 or "". Results come back as messages to myHandler.
     */
    class MyThread extends Thread {
        int ckind=1;
        int kind = 0, beiyong = 0, beiyong2 = 0,beiyong3=0,beiyong4=0;

        String beiyongstr="",beiyongstr2="",beiyongstr3="";
        Bitmap beiyongbm;
        /**
         * Count of failed connect attempts so far, carried into the retry thread.
         */
        int relinkcout=0;

        public MyThread(int ckind, int kind) {
            this.ckind = ckind;
            this.kind=kind;
        }

        public MyThread(int ckind, int kind, int beiyong) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
        }

        public MyThread(int ckind, int kind, String beiyongstr) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
        }

        public MyThread(int ckind, int kind, String beiyongstr,String beiyongstr2) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
            this.beiyongstr2=beiyongstr2;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
        }

        public MyThread(int ckind, int kind, int beiyong,int beiyong2,int beiyong3,String beiyongstr) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyongstr=beiyongstr;
        }

        public MyThread(int ckind, int kind, int beiyong,int beiyong2,String beiyongstr) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyongstr=beiyongstr;
        }

        public MyThread(int ckind, int kind, int beiyong, String beiyongstr1,String beiyongstr2) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyongstr=beiyongstr1;
            this.beiyongstr2=beiyongstr2;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, String beiyongstr, int beiyong3, int beiyong4) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyongstr=beiyongstr;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2,int beiyong3) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
        }

        public MyThread(int ckind, int kind, int beiyong, int beiyong2,int beiyong3,int beiyong4) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
        }

        /**
         * Copies every field, used when a failed connect starts a retry thread.
         */
        public MyThread(int ckind, int kind, int beiyong, int beiyong2,int beiyong3,int beiyong4,String beiyongstr1,String beiyongstr2
                ,String beiyongstr3,Bitmap beiyongbm,int relinkcout) {
            this.ckind = ckind;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
            this.beiyongstr = beiyongstr1;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout = relinkcout;
        }

        public void run() {
            // Kind 1406 needs no socket. It calls netgetuserpage on this thread, posts 243 for a
            // result of 21 and 244 otherwise, and then returns.
            if(kind==1406){
                String getstr3="";
                {
                    getstr3=beiyongstr;
                }

                if(App.getInstance().netgetuserpage(getstr3)==21){
                    {
                        Message message = new Message();
                        message.what=243;
                        myHandler.sendMessage(message);//告诉主线程执行任务
                    }
                }else{
                    {
                        Message message = new Message();
                        message.what=244;
                        myHandler.sendMessage(message);//告诉主线程执行任务

                    }
                }
                return;
            }

            Socket socket=new Socket();
            try {
                // Connect timeout grows by 500 ms per attempt: 500, 1000, 1500, 2000 and 2500 ms
                // for attempts 0 to 4, then 8000 ms for attempt 5.
                if(relinkcout<5){
                    socket.connect(new InetSocketAddress(Constants.domain, 51700),
                            relinkcout * 500 + 500);
                }else{
                    socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            } catch (Throwable e){
                // connection failed: retry with a longer timeout, up to five times
                try{
                    // Below 5 failures a new thread retries with the count raised by one and this
                    // one exits. After the attempt at count 5 fails, this block is skipped;
                    // getOutputStream on the unconnected socket then throws, and the outer catch
                    // closes it.
                    if(relinkcout<5){
                        relinkcout++;
                        Challenge.this.new MyThread(ckind,kind,beiyong,beiyong2
                                ,beiyong3,beiyong4,beiyongstr,beiyongstr2,beiyongstr3,beiyongbm,relinkcout).start();

                        socket.close();
                        return;
                    }
                }catch (Throwable e1){
                    try {
                        socket.close();
                    } catch (Throwable e2) {

                    }
                    return;
                }
            }
            try {
                DataOutputStream out=new DataOutputStream(socket.getOutputStream());
                DataInputStream in=new DataInputStream(socket.getInputStream());
                // netpublic runs its shared exchange first. For ckind 2, every request then starts
                // with Index.id and the kind code.
                App.getInstance().netpublic(socket, in, out, ckind);
                if (ckind == 2) {
                    int ss=kind;
                    {
                        out.writeInt(Index.id);
                        out.writeInt(ss);

                        if(ss==1406){
                            String getstr5="";
                            {
                                getstr5=beiyongstr;
                            }

                            if(App.getInstance().netgetuserpage(getstr5)==21){
                                {
                                    Message message = new Message();
                                    message.what=243;
                                    myHandler.sendMessage(message);//告诉主线程执行任务
                                }
                            }else{
                                {
                                    Message message = new Message();
                                    message.what=244;
                                    myHandler.sendMessage(message);//告诉主线程执行任务

                                }
                            }
                        }else if(ss==1426){
                            // Kind 1426 sends uid, contentkind and picture number and reads no
                            // reply.
                            out.writeUTF(Index.uid);
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);
                        }else  if (ss == 1493) {
                            // Kinds 1493, 1750 and 1912 send uid and two ints, then read one
                            // boolean: true posts 797, false 798.
                            out.writeUTF(Index.uid);
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);

                            final boolean sure2 = in.readBoolean();
                            if(sure2) {
                                Message msg = new Message();
                                msg.what = 797;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }else{
                                Message msg = new Message();
                                msg.what = 798;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }
                        }else  if (ss == 1775) {
                            // Kind 1775 sends its three ints before the uid, unlike the other
                            // kinds.
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);
                            out.writeInt(beiyong3);
                            out.writeUTF(Index.uid);

                            final boolean sure2 = in.readBoolean();
                            if(sure2) {
                                Message msg = new Message();
                                msg.what = 797;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }else{
                                Message msg = new Message();
                                msg.what = 798;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }
                        }else if (ss == 1750) {
                            out.writeUTF(Index.uid);
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);

                            final boolean sure2 = in.readBoolean();
                            if(sure2) {
                                Message msg = new Message();
                                msg.what = 797;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }else{
                                Message msg = new Message();
                                msg.what = 798;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }
                        }else if (ss == 1842) {
                            out.writeUTF(Index.uid);
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);
                            out.writeInt(contentkind);

                            // Kind 1842 answers with an int. On 21 a second int is read into arg1
                            // of message 819.
                            int resultbj = in.readInt();
                            if(resultbj==21) {
                                Message msg = new Message();
                                msg.what = 819;
                                msg.arg1 = in.readInt();
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            } else {
                                Message msg = new Message();
                                msg.what = 820;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }
                        }else if (ss == 1912) {
                            out.writeUTF(Index.uid);
                            out.writeInt(beiyong);
                            out.writeInt(beiyong2);

                            final boolean sure2 = in.readBoolean();
                            if(sure2) {
                                Message msg = new Message();
                                msg.what = 797;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }else{
                                Message msg = new Message();
                                msg.what = 798;
                                myHandler.sendMessage(msg);//告诉主线程执行任务
                            }
                        }
                    }
                    // DataOutputStream adds no buffer of its own, so the request bytes reach the
                    // socket as they are written, before any reply is read.
                    out.flush();
                }
                socket.close();
            } catch (Throwable e){
                try {
                    socket.close();
                } catch (Throwable e1) {

                }
            }
        }
    }

    /**
     * HTTP download helper. It is not a Thread: start() blocks the calling thread, so callers wrap
     * it in one. The kind decides the URL and where the body is saved.
     */
    class httpget {
        int relinkcout=0;

        int kind = 0,picnum=0, beiyong = 0, beiyong2 = 0,beiyong3=0,beiyong4=0;

        String beiyongstr="",beiyongstr2="",beiyongstr3="";
        Bitmap beiyongbm;

        public httpget(){

        }

        public httpget(int picnum,int kind) {
            this.picnum=picnum;
            this.kind=kind;
        }

        public httpget(int picnum,int kind, String beiyongstr) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
        }

        public httpget(int picnum,int kind, String beiyongstr,String beiyongstr2) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
            this.beiyongstr2=beiyongstr2;
        }

        public httpget(int picnum, int kind, Bitmap beiyongbm) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyongbm=beiyongbm;
        }

        public httpget(int picnum, int kind, int beiyong) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
        }

        public httpget(int picnum, int kind, int beiyong, int beiyong2) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
        }

        public httpget(int picnum, int kind, int beiyong,int beiyong2,int beiyong3) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
        }

        public httpget(int picnum, int kind, int beiyong,int beiyong2,int beiyong3,int beiyong4) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
        }

        public httpget(int picnum, int kind, int beiyong,int beiyong2,String beiyongstr) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyongstr=beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong,int beiyong2,int beiyong3,String beiyongstr) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyongstr=beiyongstr;
        }

        public httpget(int picnum, int kind, int beiyong, String beiyongstr) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyongstr=beiyongstr;
            this.beiyong=beiyong;
        }

        public httpget(int picnum, int kind, int beiyong,String beiyongstr1, String beiyongstr2) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyongstr=beiyongstr1;
            this.beiyongstr2=beiyongstr2;
        }

        public httpget(int picnum, int kind, int beiyong,int beiyong2,int beiyong3,int beiyong4,String beiyongstr1,String beiyongstr2
                ,String beiyongstr3,Bitmap beiyongbm,int relinkcout) {
            this.picnum=picnum;
            this.kind=kind;
            this.beiyong=beiyong;
            this.beiyong2=beiyong2;
            this.beiyong3=beiyong3;
            this.beiyong4=beiyong4;
            this.beiyongstr = beiyongstr1;
            this.beiyongstr2 = beiyongstr2;
            this.beiyongstr3 = beiyongstr3;
            this.beiyongbm = beiyongbm;
            this.relinkcout = relinkcout;
        }

        /**
         * Returns true only when the request and every write for the kind have finished. Any
         * exception is swallowed and gives false. A kind with no URL listed leaves url null, and
         * openConnection then throws.
         */
        public boolean start() {
            boolean succeed=false;
            HttpURLConnection connection =null;

            DataInputStream dis=null;
            FileOutputStream fos=null;
            // part names the file being streamed. It is set only for kinds 2020, 2018, 2006, 2005
            // and 2002, so those partial files are deleted on failure.
            File part=null;

            try {
                URL url = null;
                if (kind == 2018) {
                    url = new URL("http://"+Constants.domaincdn+"/pic/tuse?picnum="+picnum);
                }else if (kind == 2001) {
                    url = new URL("http://"+Constants.domain+":51701/data/tusegao?picnum="+picnum);
                } else if (kind == 2002) {
                    url = new URL("http://"+Constants.domaincdn+"/pic/tusegao/lunkuodata?picnum="+picnum);
                } else if (kind == 2005) {
                    url = new URL("http://"+Constants.domaincdn+"/pic/tusegao/fengedata?picnum="+picnum);
                }else if (kind == 2006) {
                    url = new URL("http://"+Constants.domaincdn+"/pic/tusegao/shilidata?picnum="+picnum);
                }else if (kind == 2009) {
                    url = new URL("http://"+Constants.domain+":51701/update/tusegao/pageview?picnum="+picnum);
                }else if (kind == 2061) {
                    url = new URL("http://"+Constants.domaincdn+"/data/tuserecord?picnum="+picnum);
                }else if (kind == 2019) {
                    url = new URL("http://"+Constants.domaincdn+"/data/jianbirecord?picnum="+picnum);
                }else if (kind == 2021) {
                    url = new URL("http://"+Constants.domaincdn+"/data/gouxianrecord?picnum="+picnum);
                }else if (kind == 2020) {
                    url = new URL("http://"+Constants.domaincdn+"/pic/ori_gouxian?picnum="+picnum);
                }else if (kind == 2042) {
                    url = new URL("http://"+Constants.domaincdn+"/pic/challenge?picnum="+picnum);
                }

                connection = (HttpURLConnection) url.openConnection();
                // Connecting and each read give up after 5 seconds.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");//设置请求方式
                dis = new DataInputStream (connection.getInputStream());

                // Kind 2061 reads the whole body, unzips it and saves it as
                // zuixintuse/<picnum>/record.txt. It then reads the base drawing number from the
                // picnum file and posts 842 only when it is at least 101.
                if(kind==2061){
                    byte[] passwarray = App.getInstance().getByInputStream(dis);
                    byte[] testbyte = App.getInstance().unZip(passwarray);
                    passwarray = testbyte;

                    {
                        new File(Index.getSDPath() + "//zuixintuse/" + picnum).mkdirs();
                        fos = new FileOutputStream(new File(Index.getSDPath() + "//zuixintuse/" + picnum + "/record.txt"));
                        fos.write(passwarray, 0, passwarray.length);
                        fos.close();
                    }

                    int filenum=App.getInstance().getfilenum(new File(Index.getSDPath()+"/zuixintuse/"+picnum+"/picnum"));    //得到当前线稿对应的绘画序号
                    if(filenum>=101){
                        Message message = new Message();
                        message.what=842;
                        message.arg1=filenum;
                        myHandler.sendMessage(message);
                    }
                }else if(kind == 2042) {
                    // Kind 2042 saves to the folder of the field challengenum, not of picnum, and
                    // posts 825. part is not set here, so a failed transfer leaves its partial
                    // file.
                    final int lenghtfc = 1024 * 4;//4096
                    byte[] buffer = new byte[lenghtfc];
                    int offset = 0;

                    new File(Index.getSDPath() + "//challenge/" + challengenum).mkdirs();
                    fos = new FileOutputStream(Index.getSDPath() + "//challenge/" + challengenum + "/pic");
                    while ((offset = dis.read(buffer)) != -1) {
                        fos.write(buffer, 0, offset);
                        fos.flush();
                    }
                    fos.close();

                    Message message = new Message();
                    message.what=825;
                    myHandler.sendMessage(message);
                }else if(kind == 2020) {
                    final int lenghtfc = 1024 * 4;//4096
                    byte[] buffer = new byte[lenghtfc];
                    int offset = 0;

                    new File(Index.getSDPath() + "//zuixingx/" + picnum).mkdirs();
                    // Kind 2020 saves the source image as yuantu, which completes the line-art
                    // playback files, and posts 278.
                    fos = new FileOutputStream(part = new File(Index.getSDPath() + "//zuixingx/" + picnum + "/yuantu"));
                    while ((offset = dis.read(buffer)) != -1) {
                        fos.write(buffer, 0, offset);
                        fos.flush();
                    }
                    fos.close();
                    part = null;

                    Message message = new Message();
                    message.what=278;
                    myHandler.sendMessage(message);

                }else if(kind == 2021) {
                    // Kind 2021 saves the unzipped line-art record as c.txt. If yuantu is missing
                    // it chains kind 2020 on a new thread; otherwise it posts 278 itself.
                    byte[] passwarray = App.getInstance().getByInputStream(dis);

                    byte[] testbyte = null;
                    {
                        testbyte = App.getInstance().unZip(passwarray);
                        passwarray = testbyte;
                    }

                    {
                        new File(Index.getSDPath() + "//zuixingx/" + picnum).mkdirs();
                        fos = new FileOutputStream(new File(Index.getSDPath() + "//zuixingx/" + picnum + "/c.txt"));
                        fos.write(passwarray, 0, passwarray.length);
                        fos.close();
                    }

                    File filefirst2 = new File(Index.getSDPath() + "//zuixingx/" + picnum + "/yuantu");
                    if(!filefirst2.exists()){
                        new Thread(new Runnable() {
                            public void run() {
                                new httpget(picnum, 2020).start();
                            }
                        }).start();
                    }else {
                        Message message = new Message();
                        message.what=278;
                        myHandler.sendMessage(message);
                    }
                }else if(kind == 2019) {
                    // Kind 2019 saves the unzipped simple-drawing record as c.txt and posts 650.
                    byte[] passwarray = App.getInstance().getByInputStream(dis);

                    byte[] testbyte = null;
                    {
                        testbyte = App.getInstance().unZip(passwarray);
                        passwarray = testbyte;
                    }

                    {
                        new File(Index.getSDPath() + "//zuixinjianbi/" + picnum).mkdirs();
                        fos = new FileOutputStream(new File(Index.getSDPath() + "//zuixinjianbi/" + picnum + "/c.txt"));
                        fos.write(passwarray, 0, passwarray.length);
                        fos.close();
                    }

                    {
                        Message message = new Message();
                        message.what=650;
                        myHandler.sendMessage(message);
                    }
                }else if(kind == 2018) {
                    final int lenghtfc = 1024 * 4;//4096
                    byte[] buffer = new byte[lenghtfc];
                    int offset = 0;

                    new File(Index.getSDPath() + "//zuixintuse/" + picnum).mkdirs();
                    // Kind 2018 saves the colored image as data0. beiyong2 1 posts 500 (zoom) and
                    // 2 posts 510 (take away). Any other value sends what 0, which myHandler
                    // ignores.
                    fos = new FileOutputStream(part = new File(Index.getSDPath() + "//zuixintuse/" + picnum + "/data0"));
                    while ((offset = dis.read(buffer)) != -1) {
                        fos.write(buffer, 0, offset);
                        fos.flush();
                    }
                    fos.close();
                    part = null;

                    {
                        Message msg = new Message();
                        if(beiyong2 == 1){
                            msg.what = 500;
                        }else if(beiyong2 == 2){
                            msg.what = 510;
                        }
                        msg.arg1 = picnum;
                        myHandler.sendMessage(msg);//告诉主线程执行任务
                    }
                }else if (kind == 2006) {
                    // Kinds 2006, 2005 and 2002 stream shilidata, fengedata and lunkuodata into
                    // zuixinpic/<picnum> in 4096-byte chunks and post nothing. jiesuodone and
                    // tjjbgxhf use the return value instead.
                    final int lenghtfc = 1024 * 4;//4096
                    byte[] buffer = new byte[lenghtfc];
                    int offset = 0;

                    new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/").mkdirs();
                    fos = new FileOutputStream(part = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/shilidata"));
                    while ((offset = dis.read(buffer)) != -1) {
                        fos.write(buffer, 0, offset);
                        fos.flush();
                    }
                    fos.close();
                    part = null;

                } else if (kind == 2005) {
                    final int lenghtfc = 1024 * 4;//4096
                    byte[] buffer = new byte[lenghtfc];
                    int offset = 0;

                    new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/").mkdirs();
                    fos = new FileOutputStream(part = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/fengedata"));

                    while ((offset = dis.read(buffer)) != -1) {
                        fos.write(buffer, 0, offset);
                        fos.flush();
                    }

                    fos.close();
                    part = null;

                } else if (kind == 2002) {
                    final int lenghtfc = 1024 * 4;//4096
                    byte[] buffer = new byte[lenghtfc];
                    int offset = 0;

                    new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/").mkdirs();
                    fos = new FileOutputStream(part = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/lunkuodata"));
                    while ((offset = dis.read(buffer)) != -1) {
                        fos.write(buffer, 0, offset);
                        fos.flush();
                    }
                    fos.close();
                    part = null;
                } else if (kind == 2001) {
                    // Kind 2001 parses the body as UTF-8 JSON. A missing key makes getString or
                    // getInt throw, so the call returns false.
                    byte[] passwarray = App.getInstance().getByInputStream(dis);
                    String jsonString = new String(passwarray, "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonString);

                    String title = jsonObject.getString("title");
                    String name = jsonObject.getString("name");
                    String categoryname = jsonObject.getString("categoryname");
                    String uid = jsonObject.getString("uid");
                    String keywords = jsonObject.getString("keywords");
                    String date = jsonObject.getString("date");
                    String copyright = jsonObject.getString("copyright");
                    int category = jsonObject.getInt("category");
                    int section = jsonObject.getInt("section");
                    int valid = jsonObject.getInt("valid");
                    int dz = jsonObject.getInt("dz");
                    int comment = jsonObject.getInt("comment");
                    int look = jsonObject.getInt("look");
                    int width = jsonObject.getInt("width");
                    int height = jsonObject.getInt("height");
                    int dynamic = jsonObject.getInt("dynamic");

                    {
                        new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/").mkdirs();

                        // Creates total/<section>, one subfolder per section number.
                        File directoryfile2 = new File(Index.getSDPath() + "//zuixinpic/" + picnum +"/total/"+section);
                        directoryfile2.mkdirs();

                        // The dynamic folder is removed every time and recreated only when dynamic
                        // is above 0, so a value of 0 clears an old folder.
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "//zuixinpic/" + picnum +"/dynamic/"));
                        if(dynamic>0){
                            File directoryfile3 = new File(Index.getSDPath() + "//zuixinpic/" + picnum +"/dynamic/");
                            directoryfile3.mkdirs();
                        }

                        {
                            Writer txtfile1 = null;
                            txtfile1 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/na")
                                    , "UTF-8"));

                            txtfile1.write(name+"\r\n");
                            txtfile1.write(uid+"\r\n");
                            txtfile1.write(copyright+"\r\n");
                            if(valid>0){
                                txtfile1.write("valid"+"\r\n");
                            }
                            txtfile1.close();
                        }

                        {
                            Writer txtfile1 = null;
                            txtfile1 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/title")
                                    , "UTF-8"));
                            txtfile1.write(title+"\r\n");
                            txtfile1.write(categoryname+"\r\n");
                            txtfile1.write(keywords+"\r\n");
                            txtfile1.close();
                        }

                        MobclickAgent.onEvent(Index.getinstance(), "gettuijianxiangao");
                    }
                }

                dis.close();

                connection.disconnect();

                // Reached only after every step above succeeded.
                succeed=true;
            } catch (Throwable e) {
                try {
                    if (fos != null) fos.close();
                } catch (Throwable e1) {

                }
                // Removes the half-written file for the streaming kinds so a later exists() check
                // does not accept it.
                if (part != null) part.delete();
                try {
                    if (dis != null) dis.close();
                } catch (Throwable e1) {

                }
                if (connection != null) connection.disconnect();
            }

            return succeed;
        }
    }

    /**
     * Watchdog that loops while daemonThread is true, sleeping through App.delay(50) between
     * passes.
     */
    class MyThread2 extends Thread {
        public MyThread2(){

        }
        public void run() {
            while (daemonThread) {
                long newdate2=System.currentTimeMillis();

                // Playback loading fails after more than 15000 ms. The flag is cleared so 279 is
                // posted only once.
                if(gxhfloadbj==1&& newdate2-gxhfstarttime>15000){
                    Message message = new Message();
                    message.what=279;
                    myHandler.sendMessage(message);

                    gxhfloadbj=0;
                }

                // A download started at 10000 ms times out at 25000 or later. The check runs
                // through finishdownxiangao, so 217 is never posted after the download thread has
                // claimed success.
                if(downxiangaobj == 1 && (newdate2-downxiangaotimestart)>= 15000 && finishdownxiangao()){
                    Message message2= new Message();
                    message2.what=217;
                    myHandler.sendMessage(message2);
                }

                App.getInstance().delay(50);
            }
        }
    }

    /**
     * Runs inline on the caller's thread, the main thread when called from handler 278. If
     * gxhuifang accepts the zuixingx folder of gxhfnumber, the number goes into the static
     * GougaoPlayBack fields before the activity starts with request 10.
     */
    class MyThread5 {
        public MyThread5(){

        }
        public void start(){
            final int picnum=gxhfnumber;
            {
                if(App.getInstance().gxhuifang(Challenge.this,dialog,Index.getSDPath() + "/zuixingx/"+picnum,true)){
                    {
                        GougaoPlayBack.kind=3;
                        GougaoPlayBack.number=picnum;

                        Intent intent = new Intent(Challenge.this, GougaoPlayBack.class);
                        startActivityForResult(intent, 10);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }
        }
    }

    class MyThread7 {
        public MyThread7(){
        }
        public void start(){
            final int picnum=gxhfnumber;

            {
                if(App.getInstance().gxhuifang(Challenge.this,dialog,Index.getSDPath() + "/zuixinjianbi/"+picnum,true)){
                    {
                        // Same as MyThread5 but for the zuixinjianbi folder, and it also clears
                        // GougaoPlayBack.bm before the start.
                        GougaoPlayBack.bm=null;
                        GougaoPlayBack.kind=3;
                        GougaoPlayBack.number=picnum;

                        Intent intent = new Intent(Challenge.this, GougaoPlayBack.class);
                        startActivityForResult(intent, 10);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }
        }
    }

    /**
     * picnumhuifang is the base drawing number from arg1 of message 842, while gxhfnumber names
     * the coloring whose folder is checked. TusePlayBack gets the base number and starts with
     * request 47.
     */
    class MyThread9 {
        public int picnumhuifang=0;
        public MyThread9(int number){
            this.picnumhuifang=number;
        }
        public void start(){
            final int picnum=gxhfnumber;

            {
                if(App.getInstance().gxhuifangtuse(Challenge.this,dialog,Index.getSDPath() + "/zuixintuse/"+picnum,false)){
                    {
                        TusePlayBack.picnum = picnumhuifang;

                        Intent intent = new Intent(Challenge.this, TusePlayBack.class);
                        startActivityForResult(intent, 47);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }
        }
    }

    /** Positive: screens returning to KuolieList close it too. */
    public static int exitFlag;
}
