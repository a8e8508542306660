package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.tool.ImageBlur;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Line-drawing screen. bm, bm2, bm4 and bm6 are static, so they outlive the instance and are
 * shared with other classes. They are recycled and nulled when this screen is destroyed.
 */
public class Gougao extends BaseActivity {
    public static Bitmap bm;
    static public boolean gougaoactive = false;
    public static int timeuse;
    private ColorPickerDialogFragment fragment;
    @BindView(R.id.eyes_fenqu) ImageView eyesFenqu;
    @BindView(R.id.gx_white_module) LinearLayout gxWhiteModule;
    @BindView(R.id.gx_yuantu_module) LinearLayout gxYuantuModule;
    @BindView(R.id.gx_xiangao_module) LinearLayout gxXiangaoModule;
    @BindView(R.id.gx_shangse_module) LinearLayout gxShangseModule;
    @BindView(R.id.seekbar_nongdu_module) LinearLayout seekbarNongduModule;
    @BindView(R.id.seekbar_touming_module) LinearLayout seekbarToumingModule;
    @BindView(R.id.seekbar_cuxi_module) LinearLayout seekbarCuxiModule;
    @BindView(R.id.seekbar_wanqu_module) LinearLayout seekbarWanquModule;
    @BindView(R.id.gx_mohu) ImageButton gxMohu;
    @BindView(R.id.gx_miaodian) ImageButton gxMiaodian;
    @BindView(R.id.gx_fenqu_module) LinearLayout gxFenquModule;
    @BindView(R.id.gx_fq_module_visible) LinearLayout gxFqModuleVisible;
    @BindView(R.id.gx_seekbar_module) LinearLayout gxSeekbarModule;
    private ImageView imageview;
    public static int totalquyu = 10;
    public SeekBar sizebar;
    public SeekBar nongdubar;
    public SeekBar pinghuabar;
    public Bitmap bm1 = null;// 加粗图
    public static Bitmap bm2;// 半透明图
    public Bitmap bm3 = null;// 模糊图
    public static Bitmap bm4;// 分区图
    public Bitmap bm5 = null;// 分区图2
    public static Bitmap bm6;// 符号图
    public Bitmap bm1undo = null;// 加粗图
    public Bitmap bm2undo = null;// 半透明图
    public Bitmap bm6undo = null;// 符号图
    public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();// 存轨迹
    public float scale = 0.2f;// 模糊半径参数
    public float lscale = 1;//当前图片缩放大小
    public int ckb = 1;//颜色判定值
    static public boolean newbj;// 是否要新建背景图的索引
    public Paint paint = null;// 半透明画笔
    public Paint paint2 = null;// 实心画笔
    public Paint paintundo = null;// 实心画笔
    public int strokewidth = 9; // 粗细记录值 11对应滑动条12个位置
    public int tmd = 100; // 透明度记录值 101对应滑动条101个位置
    public int imagebj = 1;// 当前模式 1更新 2半透明 3浓度透明分区图 4浓度透明全局图 5分区完成图 6浓度透明模糊图
    public int imagebjold = 1;// 为原图标记使用
    public boolean xpbj = false;// 橡皮标记
    public int fenqujs = 0;// 分区计算值
    public int fenqujsmax = 0;// 分区计算值
    public float maxwidth = 10; // 粗细系数最大值
    public int pinghuadu = 10;// 平滑度参数
    public float cuxi = 1.0f; // 线条最粗值
    public int fenqubj = 0;// 分区标记：0无、1闭合圈、2开放圈
    public boolean firstbj = true;// 是否是第一次勾线，如是点击左上角要保存标记
    public int hbjd = 0;// 蚂蚁线参数
    public int hbcolor = 0xFF000000;
    private PorterDuffXfermode xfermode;// 橡皮擦变透明的模式
    public int numextra = 46656;// 符号个数
    public String dir0 = "";// 文件存储地址
    public String dir1 = "";// 文件最简版本地址
    public boolean qusebj = false; // 取色管标志
    public boolean gxms = true; // 勾线模式的标记 ture为原来的 false为蘑菇头的
    public boolean tmms = false; // 通明化模式的标记 ture为透明化 false为不透明化
    public boolean visiable_yt = true;// 原图可见标记
    public boolean visiable_xgc = true;// 手绘线稿可见标记
    public boolean visiable_ssc = true;// 上色可见标记
    public TextView xgc, ssc;
    public ImageView ytcshow;
    public ImageButton undo, redo, wcxt, xiangpica, quseguan, tumomode, palette;
    public TextView fqt;
    public boolean colormode = true;// 画笔组模式 ture为原来的 falas为蘑菇头模式
    public boolean savedatabj = false;// 是否需要保存的标记
    public boolean blurbj = false;// 模糊功能标记
    public int orderjs = 0;// 按钮顺序用
    public ArrayList<DrawAction> savePath = new ArrayList<DrawAction>();// 模糊按钮保存用
    public ArrayList<DrawAction> deletePath = new ArrayList<DrawAction>();// 模糊按钮删除用
    public int colorint=0xFF000000;

    /**
     * Background loop behind the status display. It stops only when daemonThread becomes false.
     */
    class MyThread2 extends Thread {// 状态栏显示
        @Override
        public void run() {
            while (daemonThread) {
                long currentnum = System.currentTimeMillis();
                // 结束撤销
                if (undobeginflag) {
                    // The undo state ends by itself 3000 ms after undobegintime. Message 16 is
                    // sent once, because the flag is cleared first.
                    if (currentnum - undobegintime > 3000) {
                        undobeginflag = false;
                        Message message = new Message();
                        message.what = 16;
                        myHandler.sendMessage(message);
                    }
                }
                // Message 25 is sent on every pass, so the status display refreshes about every
                // 200 ms for as long as daemonThread is true.
                Message m = new Message();
                m.what = 25;
                myHandler.sendMessage(m);
                App.getInstance().delay(200);
            }
        }
    }

    /**
     * Resets every drawing field to its default, then reloads any saved data4 for the current
     * picture. It reads bm's size and the seek bars, so bm must be non-null and ui() must already
     * have run.
     */
    public void initial() {
        roldclear();// 删除原先历史轨迹
        roldclearundo();// 删除原先历史轨迹
        orderjs = 0;
        bm1 = null;
        bm2 = null;
        bm3 = null;
        bm4 = null;
        bm5 = null;
        bm6 = null;
        bm1undo = null;// 加粗图
        bm2undo = null;// 半透明图
        bm6undo = null;// 符号图
        firstbj = true;
        totalquyu = 10;
        scale = 0.2f;// 模糊半径参数
        lscale = 1;//当前图片缩放大小
        ckb = 1;
        strokewidth = 9; // 粗细记录值 11对应滑动条12个位置
        tmd = 100; // 透明度记录值 101对应滑动条101个位置
        imagebj = 1;// 当前模式 1更新 2半透明 3浓度透明分区图 4浓度透明全局图 5分区完成图 6浓度透明模糊图
        imagebjold = 1;// 记录原图
        xpbj = false;// 橡皮标记
        gxms = true;
        tmms = false;
        fenqujs = 0;// 分区计算值
        fenqujsmax = 0;// 分区计算值
        maxwidth = 10; // 粗细系数最大值
        pinghuadu = 10;// 平滑度参数
        cuxi = 1.0f; // 线条最粗值
        fenqubj = 0;// 分区标记：0无、1闭合圈、2开放圈
        hbjd = 0;// 蚂蚁线参数
        hbcolor = 0xFF000000;
        numextra = 46656;// 符号个数
        qusebj = false; // 取色管标志
        visiable_yt = true;// 原图可见标记
        visiable_xgc = true;// 手绘线稿可见标记
        visiable_ssc = true;// 上色可见标记
        savedatabj = false;// 是否需要保存的标记
        savePath = new ArrayList<DrawAction>();// 模糊按钮保存用
        deletePath = new ArrayList<DrawAction>();// 模糊按钮删除用
        // 圆圈画笔（分区图一圈的轮廓）
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // SRC makes the fill replace destination pixels, alpha included, instead of blending with
        // them. Only paint2 is given this mode.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.STROKE);
        // 圆圈画笔（分区图未圈完的轮廓）
        paintundo = new Paint();
        paintundo.setAntiAlias(true);
        paintundo.setDither(true);
        paintundo.setStrokeCap(Paint.Cap.ROUND);
        paintundo.setStrokeJoin(Paint.Join.ROUND);
        paintundo.setColor(0xFF000000);
        paintundo.setStyle(Paint.Style.STROKE);
        // 圆圈内的半透明区
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setDither(true);
        paint2.setColor(0xFFFF0000);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setXfermode(xfermode);
        paint2.setAlpha(0xFF);
        paint2.setStrokeWidth(0);
        paint2.setStyle(Paint.Style.FILL);
        // The stroke factor scales with the picture: maxwidth is one hundredth of the longer side,
        // at least 1. For a 2000x1500 picture maxwidth is 20, and the default strokewidth of 9
        // becomes 10 here, so cuxi = 10*20/80 = 2.5.
        maxwidth = Math.max((float) bm.getWidth() / 100, (float) bm.getHeight() / 100);
        // strokewidth is raised by one only to compute cuxi and is lowered again below. The seek
        // bar must receive the unshifted value.
        strokewidth += 1;
        if (maxwidth < 1) maxwidth = 1;
        if (strokewidth <= 10) {// 设定粗细系数
            cuxi = (float) strokewidth * maxwidth / 80;
        } else if (strokewidth <= 20) {
            // From 11 to 20 the factor grows seven times faster. At 20 this gives 80*maxwidth/80 =
            // maxwidth, which is where the third branch starts, so the curve has no jump at 20.
            cuxi = (float) ((strokewidth - 10) * 7 + 10) * maxwidth / 80;
        } else {
            cuxi = (float) maxwidth + (strokewidth - 20) * maxwidth;
        }
        strokewidth -= 1;
        sizebar.setProgress(strokewidth);
        nongdubar.setProgress(tmd);
        pinghuabar.setProgress(pinghuadu);
        imageview.setImageBitmap(bm);
        // dir0 is the absolute folder under the SD path. dir1 is the same folder without the SD
        // root, which is the form passed to saveImagetosd.
        dir0 = Index.getSDPath() + "//gougao/" + Index.picnum + "/";
        dir1 = "//gougao/" + Index.picnum + "/";
        bminitial();

        // ------------历史文件夹初始化-------------
        File f2 = new File(dir0 + "/hb3/");
        if (f2.exists()) {
            App.getInstance().deleteDir(f2);// 文件夹删除操作，不是安全删除
        }
        File f = new File(dir0 + "/data4");
        if (f.exists()) {
            try {
                // The decoded image is copied as a mutable ARGB_8888 bitmap so that it can later
                // be drawn on.
                bm4 = BitmapFactory.decodeStream(new FileInputStream(f))
                        .copy(Bitmap.Config.ARGB_8888, true);// 读取分区轮廓图
                if (bm4 != null) {
                    haveusegengxin();
                    firstbj = false;// 不是第一次勾线
                    // bm5 is a blank bitmap with the same size as bm. It exists only when a saved
                    // data4 was found.
                    bm5 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    fenqujs = 0;// 符号赋值用
                    fenqujsmax = 0;// 符号赋值用
                    try {
                        App.getInstance().saveImagetosd(bm4, dir1 + "/hb3/", "data0");// 保存历史线稿，做成蚂蚁线
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // ------------历史文件夹初始化-------------

        matrixset();

        imageview.setOnTouchListener(new TouchListener());

        // 无论有没有分区轮廓图都要保存一次，因为运行时都存在删除原图（Index图）的现象
        try {
            if (newbj)
                App.getInstance().saveImagetosd(bm, dir1, "data");// 保存背景图
        } catch (Exception e) {
        }
        // The stroke list is started empty, so strokes from an earlier session are not replayed.
        action = new ArrayList<DrawAction>();
        // 以上保存结束
        if (imagebj == 1) {
            xgc(null);
        } else if (imagebj == 2) {
            ytcshow(null);
        } else if (imagebj == 3) {
            fqt(null);
        } else if (imagebj == 6) {
            ssc(null);
        }
    }

    /**
     * The blur engine is set up only once, while ImageBlur.rs is null. After a failure rs is set
     * back to null, so the next call tries again.
     */
    public void blurinit() {
        if(ImageBlur.rs==null) {
            try {
                ImageBlur.init(this);
            } catch (Throwable e) {
                App.getInstance().inform(this, "模糊功能启动失败！");
                ImageBlur.rs = null;
            }
        }
    }

    /**
     * The toast appears only when blur mode was actually on, so repeated calls are silent.
     */
    public void blurcancel(){
        if (blurbj) {
            App.getInstance().inform_toast(this, "退出模糊模式");
            blurbj = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gougao);
        ButterKnife.bind(this);
        // bm is static and must be filled before this activity starts. Without it the screen exits
        // before any field or view is set up.
        if (bm == null) {
            App.getInstance().inform_toast(Gougao.this, "遇到问题，退出勾线");
            exit();
        } else {
            // gougaoactive is set only after bm passed the check, and it is cleared in onDestroy.
            gougaoactive = true;
            ui();
            initial();
            // ----------------关于用时统计----------------------
            File ftime = new File(dir0 + "start");
            if (!ftime.exists())
                ftime.mkdirs();
            // The time used is the number of entries in usetime. A negative count is treated as 0.
            timeuse = App.getInstance().getfilenum(new File(dir0 + "usetime/"));
            if (timeuse < 0)
                timeuse = 0;
            daemonThread = true;
            new MyThread2().start();
            // -------------关于用时统计----------------------
            MobclickAgent.onEvent(this, "gouxian");// 勾线设置友盟埋点
            colormode = true;
            colormodeset();
            // Any Throwable from here to the end of the block is swallowed. A failure part-way
            // skips the remaining steps without telling the user.
            try {
            fragment = new ColorPickerDialogFragment();
            // palette's background must be a GradientDrawable, since the chosen color is written
            // straight into it.
            fragment.setListener(color -> {
                colorint = color;
                ((GradientDrawable) palette.getBackground()).setColor(colorint);
            });
            // 不完整保存的提示
            File fche = new File(dir0 + "change");
            long cheangetime = 0;
            if (fche.exists()) cheangetime = fche.lastModified();
            File f21 = new File(dir0 + "/data2");
            File f41 = new File(dir0 + "/data4");
            File f61 = new File(dir0 + "/data6");
            long ctime21 = 0;
            long ctime41 = 0;
            long ctime61 = 0;
            if (f21.exists()) ctime21 = f21.lastModified();
            if (f41.exists()) ctime41 = f41.lastModified();
            if (f61.exists()) ctime61 = f61.lastModified();
            long changetime = Math.max(ctime21, Math.max(ctime41, ctime61));
            // The "change" marker is compared against the newest of data2, data4 and data6. If the
            // marker is more than 60 s newer than all three, the last save is treated as
            // incomplete. If the marker is absent, cheangetime stays 0 and no check is made.
            if (cheangetime > 0 && cheangetime - 60 * 1000 > changetime) {
                File Fhistory = new File(dir0 + "history/");
                if (Fhistory.exists()) {// 线稿文件夹存不存在
                    for (File df : Fhistory.listFiles()) {
                        // A history entry is kept only if history6 has an entry with the same
                        // name. Unpaired entries are deleted before the prompt decides anything.
                        if (!(new File(dir0 + "history6/" + df.getName())).exists()) {// 上色线稿文件夹不存在，删除线稿文件夹
                            App.getInstance().deleteDir(df);// 文件夹删除
                        }
                    }
                    // The user is prompted only when paired history entries remain to restore
                    // from.
                    if (Fhistory.listFiles().length > 0) {
                        App.getInstance().inform(this, "您的作品疑似上次退出未完整保存，如有大量丢失可以打开工具箱-替换历史线稿查看是否可以替换自动保存的历史线稿");
                    }
                }
            }
        } catch (Throwable e) {
    }
        }
    }

    // 退出时回收图片空间
    @Override
    protected void onDestroy() {
        // 上色的时候bm1不回收 退出的时候要回收
        if (bm != null && !bm.isRecycled()) {
            // 回收并且置为null
            bm.recycle();
            // Because bm is nulled here, a later launch will exit at once unless bm is set again.
            bm = null;
        }
        if (bm1 != null && !bm1.isRecycled()) {
            bm1.recycle();
            bm1 = null;
        }
        if (bm2 != null && !bm2.isRecycled()) {
            bm2.recycle();
            bm2 = null;
        }
        if (bm3 != null && !bm3.isRecycled()) {
            bm3.recycle();
            bm3 = null;
        }
        if (bm4 != null && !bm4.isRecycled()) {
            bm4.recycle();
            bm4 = null;
        }
        if (bm5 != null && !bm5.isRecycled()) {
            bm5.recycle();
            bm5 = null;
        }
        if (bm6 != null && !bm6.isRecycled()) {
            bm6.recycle();
            bm6 = null;
        }
        gougaoactive = false;

        // The hb1, hb2, hb3 and hb6 folders are scratch data. They are removed on every exit,
        // while data and history files stay.
        File f2 = new File(dir0 + "/hb1/");
        if (f2.exists()) {
            App.getInstance().deleteDir(f2);
        }
        File f3 = new File(dir0 + "/hb2/");
        if (f3.exists()) {
            App.getInstance().deleteDir(f3);
        }
        File f4 = new File(dir0 + "/hb3/");
        if (f4.exists()) {
            App.getInstance().deleteDir(f4);
        }
        File f6 = new File(dir0 + "/hb6/");
        if (f6.exists()) {
            App.getInstance().deleteDir(f6);
        }
        super.onDestroy();
    }

    // 设置模块的UI
    private void setFenquModule() {
        // title颜色
        eyesFenqu.setImageResource(R.drawable.gx_visible);
        // Region mode: the drawing tools are greyed to 0.5 alpha and disabled, and the other two
        // modes enable them again.
        gxFenquModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxYuantuModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // visible状态（一张图）
        wcxt.setVisibility(View.GONE);
        gxFqModuleVisible.setVisibility(View.VISIBLE);
        gxSeekbarModule.setVisibility(View.GONE);
        gxWhiteModule.setVisibility(View.GONE);
        // 主工作区按钮黑化
        gxMiaodian.setAlpha((float) 0.5);
        gxMiaodian.setEnabled(false);
        tumomode.setAlpha((float) 0.5);
        tumomode.setEnabled(false);
        gxMohu.setAlpha((float) 0.5);
        gxMohu.setEnabled(false);
        undo.setAlpha((float) 0.5);
        undo.setEnabled(false);
        redo.setAlpha((float) 0.5);
        redo.setEnabled(false);
        xiangpica.setAlpha((float) 0.5);
        xiangpica.setEnabled(false);
        quseguan.setAlpha((float) 0.5);
        quseguan.setEnabled(false);
        palette.setAlpha((float) 0.5);
        palette.setEnabled(false);
    }
    // 设置模块的UI
    private void setshangseModule() {
        // title颜色
        eyesFenqu.setImageResource(R.drawable.gx_invisible);
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxFenquModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxYuantuModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // visible状态（一张图）
        seekbarToumingModule.setVisibility(View.GONE);
        // wcxt is only shown here, never hidden. gxms takes precedence over tmms, blurbj, xpbj and
        // qusebj. If none of these flags is set, the seek bar rows keep whatever visibility they
        // had before.
        if (gxms) wcxt.setVisibility(View.VISIBLE);
        if (gxms) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.VISIBLE);
        } else if (tmms || blurbj) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.GONE);
        } else if (xpbj) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.GONE);
            seekbarWanquModule.setVisibility(View.GONE);
        } else if (qusebj) {
            seekbarCuxiModule.setVisibility(View.GONE);
            seekbarNongduModule.setVisibility(View.GONE);
            seekbarWanquModule.setVisibility(View.GONE);
        }
        gxFqModuleVisible.setVisibility(View.GONE);
        gxSeekbarModule.setVisibility(View.VISIBLE);
        gxWhiteModule.setVisibility(View.GONE);
        // 主工作区按钮白化
        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxMiaodian.setAlpha((float) 1);
        gxMiaodian.setEnabled(true);
        tumomode.setAlpha((float) 1);
        tumomode.setEnabled(true);
        gxMohu.setAlpha((float) 1);
        gxMohu.setEnabled(true);
        undo.setAlpha((float) 1);
        undo.setEnabled(true);
        redo.setAlpha((float) 1);
        redo.setEnabled(true);
        xiangpica.setAlpha((float) 1);
        xiangpica.setEnabled(true);
        quseguan.setAlpha((float) 1);
        quseguan.setEnabled(true);
        palette.setAlpha((float) 1);
        palette.setEnabled(true);
    }

    // 设置模块的UI
    private void setXiaogaoModule() {
        // title颜色
        eyesFenqu.setImageResource(R.drawable.gx_invisible);
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxFenquModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxYuantuModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // visible状态（一张图）
        seekbarToumingModule.setVisibility(View.GONE);
        // This method has the same rules as setshangseModule: gxms wins, and when no flag is set
        // the seek bar rows are left unchanged.
        if (gxms) wcxt.setVisibility(View.VISIBLE);
        if (gxms) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.VISIBLE);
        } else if (tmms || blurbj) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.GONE);
        } else if (xpbj) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.GONE);
            seekbarWanquModule.setVisibility(View.GONE);
        } else if (qusebj) {
            seekbarCuxiModule.setVisibility(View.GONE);
            seekbarNongduModule.setVisibility(View.GONE);
            seekbarWanquModule.setVisibility(View.GONE);
        }
        gxFqModuleVisible.setVisibility(View.GONE);
        gxSeekbarModule.setVisibility(View.VISIBLE);
        gxWhiteModule.setVisibility(View.GONE);
        // 主工作区按钮白化
        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxMiaodian.setAlpha((float) 1);
        gxMiaodian.setEnabled(true);
        tumomode.setAlpha((float) 1);
        tumomode.setEnabled(true);
        gxMohu.setAlpha((float) 1);
        gxMohu.setEnabled(true);
        undo.setAlpha((float) 1);
        undo.setEnabled(true);
        redo.setAlpha((float) 1);
        redo.setEnabled(true);
        xiangpica.setAlpha((float) 1);
        xiangpica.setEnabled(true);
        quseguan.setAlpha((float) 1);
        quseguan.setEnabled(true);
        palette.setAlpha((float) 1);
        palette.setEnabled(true);
    }
}
