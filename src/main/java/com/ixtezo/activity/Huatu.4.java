package com.ixtezo.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.util.VideoAdUtil;
import java.io.File;

public class Huatu extends BaseActivity implements IOpenApiListener {
    private Controller guide1;
    public static boolean shitu = false;
    public SoundPool soundPool;
    public boolean huatuactive = false;
    public long timepicclick = 0;
    @BindView(R.id.hscrol2)
    HorizontalScrollView hscrol2;
    public ImageButton finish;
    public ImageButton inform;
    public int totalquyu = 10;
    public int ywc = 0;
    public int soundfinishall = 0;   // 完成全部作品
    public boolean yinxiao = true;
    public static int picnum = 101;
    @BindView(R.id.huatuye)
    TextView huatuye;

    /**
     * Builds a four-page guide under the label "huatu", shown at most once. All pages share the
     * same two animation objects.
     */
    private Controller setGuidePage() {
        RadioButton checkwcquyu = findViewById(R.id.checkwcquyu);
        ImageButton find = findViewById(R.id.find);
        //进入动画
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        // Fades over 500 ms. fillAfter keeps the final alpha when the fade ends.
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);
        //退出动画
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);
        guide1 = NewbieGuide.with(this)
                .setLabel("huatu")
                .setShowCounts(1)
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(huatuye)
                                .setLayoutRes(R.layout.view_guide_fangsuo)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                ).addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(hscrol2)
                                .setLayoutRes(R.layout.view_guide_zuoyouhuadong)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                ).addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(checkwcquyu)
                                .setLayoutRes(R.layout.view_guide_weiwancheng)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                ).addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(find)
                                .setLayoutRes(R.layout.view_guide_dingwei)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation)
                ).build();
        return guide1;
    }

    public void finish(View view) {
        // Ignores taps within 1000 ms of the last accepted one. Math.abs means a clock set back by
        // under a second also blocks the tap.
        if(Math.abs(System.currentTimeMillis() - timepicclick) < 1000) return;
        timepicclick = System.currentTimeMillis();
        qusecancel();
        if(shitu){
            // Contributing needs loginbj equal to 2 and a non-empty uid. Otherwise only the login
            // prompt is shown.
            if(Index.loginbj != 2 || Index.uid.equals("")){
                App.getInstance().logininform("", Huatu.this,this);
            }else{
                // ywc counts filled regions. Fewer than totalquyu means the picture is unfinished.
                if(ywc < totalquyu){
                    App.getInstance().inform(this,huatuactive,"尚未涂完，自己试涂完后才能投稿哦~~");
                }else{
                    // A phone number under 8 characters counts as not bound, and contributing is
                    // blocked until one is bound.
                    if(Index.phonenumber.length() < 8){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("提示").setMessage("您的账号尚未绑定手机号，根据国家政策要求，" +
                                "请您先绑定手机号，才能投稿内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。")
                                .setIcon(R.drawable.logosmall);
                        // The positive button only dismisses. Binding is on the negative button,
                        // which returns with request code 222.
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        builder.setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(Huatu.this, PhoneActivity.class);
                                startActivityForResult(i,222);
                                overridePendingTransition( R.anim.zoomin,R.anim.zoomout);
                            }
                        });
                        builder.show();
                    }else{
                        // Results from the contribution screen come back under request code 62.
                        Intent intent = new Intent(this,GougaoContribute.class);
                        startActivityForResult(intent, 62);
                        overridePendingTransition( R.anim.zoomin,R.anim.zoomout);
                    }
                }
            }
        }else{
            if(ywc >= totalquyu){
                File tempf = new File(Index.getSDPath()+"//r/"+Index.picnum);
                // The finish sound plays only when no file exists at this picture's path. The same
                // check gates the ad below.
                if(!tempf.exists()){
                    // A failure in playing the sound is swallowed so the result step still runs.
                    try {
                        if(yinxiao){
                            soundPool.play(soundfinishall, 1, 1, 0, 0, 1);
                        }
                    }catch (Throwable t){}
                }

                // The ad path runs only when every flag allows it and no file exists for this
                // picture yet. There, tzresult runs only from the adSkip callback; otherwise it
                // runs at once.
                if(App.getInstance().inter_tusefinish && Index.picnum != 19145 && Index.huiyuan == 0 && !tempf.exists() &&
                        App.getInstance().sdkInitFlag && App.getInstance().isGranted && App.getInstance().adPermission && App.getInstance().privatePolicyAgree){
                    VideoAdUtil videoAdUtil = new VideoAdUtil(this,this,"YOUR_AD_CODE_ID",1);
                    videoAdUtil.setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                        @Override
                        public void adSkip() {
                            tzresult();
                        }
                    });
                }else{
                    tzresult();
                }
            }else{
                App.getInstance().inform(this,huatuactive,"尚未涂完，涂完后才能提交哦~~点击<未完成>可查看尚未涂完区块");
            }
        }

    }

}
