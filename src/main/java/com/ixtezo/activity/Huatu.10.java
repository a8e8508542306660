package com.ixtezo.activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import butterknife.ButterKnife;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Huatu extends BaseActivity implements IOpenApiListener {
    private Context mContext;
    public boolean yinxiao = true;
    public SoundPool soundPool;
    public int soundfinish = 0;
    public int soundfinishall = 0;
    public int soundfinishfenqu = 0;
    public ImageButton music;
    public int totalquyu = 10;
    public int totalquyu0 = 10;
    public int xgsd = 100;
    private ImageView imageview, imageview3;
    public Bitmap bm2;
    public int js = 0;
    public ImageButton finish;
    private ColorPickerDialogFragment fragment;

    public String dir0;
    public int ywc = 0;//已完成图像区域个数
    /**
     * The region arrays and bitmaps are static, so they outlive the activity; onCreate resets them
     * every time.
     */
    public static Bitmap bm3;//模板图
    public static boolean[] finishquyu = new boolean[1000];//每一个区域是否已完成
    public static int[] quyur = new int[1000];//区域曾经填色的颜色的r
    public static int[] quyug = new int[1000];//区域曾经填色的颜色的g
    public static int[] quyub = new int[1000];//区域曾经填色的颜色的b
    public static int[] quyux = new int[1000];//区域曾经填色的x坐标
    public static int[] quyuy = new int[1000];//区域曾经填色的y坐标
    public static int[] quyumode = new int[1000];//涂色模式

    public boolean finishnotice = false;
    public boolean huatuactive = false;//画图页面是否在前台显示
    public static Bitmap bm;//手绘底图

    public int[] colormemory = new int[56];//记住每套调色板的单色位置
    public static int picnum = 101;
    public int imgheight;
    public static boolean shitu;
    public static boolean baishi;

    public int rold[] = new int[2000];//每次填色的r
    public int gold[] = new int[2000];//每次填色的g
    public int bold[] = new int[2000];//每次填色的b
    public int xold[] = new int[2000];//每次填色的x坐标
    public int yold[] = new int[2000];//每次填色的y坐标
    public int modeold[] = new int[2000];//每次填色的模式
    public int colorhistory_r[] = new int[5];
    public int colorhistory_g[] = new int[5];
    public int colorhistory_b[] = new int[5];
    public int orderx[] = new int[2000];//每一次填色的x坐标
    public int ordery[] = new int[2000];//每一次填色的y坐标
    public int orderr[] = new int[2000];//每一次填色的r
    public int orderg[] = new int[2000];//每一次填色的g
    public int orderb[] = new int[2000];//每一次填色的b
    public int ordermode[] = new int[2000];//每一次填色的模式
    public boolean[] orderkind = new boolean[2000];//总顺序是填色还是取消,true为填色
    public int[] fengedata = null;


    public int[] shilidata = null;
    public static boolean supportcolor;//是否支持色卡

    public boolean dipeichange = false;//底片是否放大缩小过
    public boolean finishbj = false;//底图是否加载出错
    public int dis = 20;//判定填色区域可选中的像素范围+-像素
    public boolean sampleshow = false;//是否显示范本

    public int samplewidth = 0;
    public int sampleheight = 0;

    //范本图片
    public Bitmap shilibm = null;
    public boolean newflag = true;
    private ImageView imageviewsample;
    public boolean[] fenquuse = new boolean[1000];//fenqu输出全区域是否需要填色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huatu);
        ButterKnife.bind(this);
        js = 0;

        baishi = false;

        for (int i = 0; i < 56; i++) {
            colormemory[i] = 5;
        }
        for (int i = 0; i < 2000; i++) {
            rold[i] = 0;
            gold[i] = 0;
            bold[i] = 0;
            xold[i] = 0;
            yold[i] = 0;
            modeold[i] = 0;
            orderr[i] = 0;
            orderg[i] = 0;
            orderb[i] = 0;
            orderx[i] = 0;
            ordery[i] = 0;
            // Every history slot starts as a fill, not an undo.
            orderkind[i] = true;
            ordermode[i] = 0;
        }
        for (int i = 0; i < 1000; i++) {
            finishquyu[i] = false;
            quyur[i] = 0;
            quyug[i] = 0;
            quyub[i] = 0;
            // -1 means no tap position recorded for the region.
            quyux[i] = -1;
            quyuy[i] = -1;
            quyumode[i] = 0;
        }
        for (int i = 0; i < 5; i++) {
            colorhistory_r[i] = 250;
            colorhistory_g[i] = 250;
            colorhistory_b[i] = 250;
        }
        ywc = 0;
        huatuactive = true;
        Result.homebj = false;//每次涂色将主界面背景图标志初始化为false
        xgsd = 100;

        ui();
        if (shitu)
            picnum = Index.picnum + 100000000;
        else {
            picnum = Index.picnum;
            File f0 = new File(Index.getSDPath() + "//piccache/" + picnum + "/data");
            // A data file older than the fixed cutoff is moved to data2, unless data2 already
            // exists, in which case data is deleted.
            if (f0.exists() && f0.lastModified() < 1571995533000L) {
                File f1 = new File(Index.getSDPath() + "//piccache/" + picnum + "/data2");
                if (!f1.exists()) {
                    f0.renameTo(f1);
                } else {
                    App.getInstance().deleteDir(f0);//删除data
                }
            }
        }
        //透明度
        File file = new File(Index.getSDPath() + "//piccache/" + picnum + "/sd/");
        if (file.exists()) {
            // The name of the first entry in sd is the stored opacity percent. Values 0..100 are
            // used as is, and anything above 100 becomes 100. A negative value keeps the default
            // 100, and a non-numeric name throws. listFiles gives no guaranteed order.
            File[] files = file.listFiles();
            if (files.length > 0) {
                int xxx = Integer.parseInt(files[0].getName());
                if (xxx <= 100 && xxx >= 0) {
                    xgsd = xxx;
                } else if (xxx >= 100) {
                    xgsd = 100;
                }
            }
        }
        // Maps the percent to view alpha; 60 gives 0.6.
        imageview3.setAlpha(xgsd / 100.0f);


        if (shitu) {
            if (!Index.debugbj)
                App.getInstance().inform_toast(this, "请自己试涂一遍然后投稿哦" );

            //同时获取轮廓图,分区图,渐变图
            bm3 = Gougao.bm2.copy(Bitmap.Config.ARGB_8888, true);
            int[] d0 = new int[bm3.getWidth() * bm3.getHeight()];
            bm3.getPixels(d0, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());

            for (int i = 0; i < bm3.getHeight(); i++) {
                for (int j = 0; j < bm3.getWidth(); j++) {
                    int a = (d0[i * bm3.getWidth() + j] >> 24) & 0xff;
                }
            }
            supportcolor = true;

            fengedata = new int[bm3.getWidth() * bm3.getHeight()];
            // Gougao.bm4 and Gougao.bm must be at least as large as bm3, or getPixels throws.
            Gougao.bm4.getPixels(fengedata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());
            int l = 0;
            int w = bm3.getWidth();
            int h = bm3.getHeight();
            int[] colorr = new int[500];
            int[] colorg = new int[500];
            int quyucount = 0;//已找到的分区颜色数

            for (l = 0; l < h; l++) {
                for (int z = 0; z < w; z++) {
                    int color1 = fengedata[l * w + z];
                    boolean flagflag = false;
                    for (int k = 0; k < quyucount; k++) {
                        if (color1 == colorr[k]) {
                            fengedata[l * w + z] = colorg[k];
                            flagflag = true;
                            break;

                        }
                    }
                    if (!flagflag) {
                        // Each newly seen region color is recoded so that its index n (0..999) is
                        // spread over three channels in steps of 20: ones digit in red, tens in
                        // green, hundreds in blue. For example, n = 123 gives r = 85, g = 65, b =
                        // 45. Alpha is forced to opaque.
                        int r = 25 + 20 * (quyucount % 10);
                        int g = 25 + 20 * ((quyucount / 10) % 10);
                        int b = 25 + 20 * ((quyucount / 100) % 10);
                        int rgb1 = r << 16;
                        int rgb2 = g << 8;
                        int rgb3 = b;
                        int rgb4 = -16777216;

                        fengedata[l * w + z] = rgb1 + rgb2 + rgb3 + rgb4;
                        colorg[quyucount] = fengedata[l * w + z];
                        colorr[quyucount] = color1;
                        quyucount++;
                    }
                }
            }

            totalquyu = quyucount;//总区域数
            totalquyu0 = quyucount;
            shilidata = new int[bm3.getWidth() * bm3.getHeight()];
            Gougao.bm.getPixels(shilidata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());


        } else {
            try {
                FileInputStream in = new FileInputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/lunkuodata");//轮廓
                FileInputStream in1 = new FileInputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/fengedata");//分区
                FileInputStream in2 = new FileInputStream(Index.getSDPath() + "//zuixinpic/" + picnum + "/shilidata");//shili
                //同时获取轮廓图,分区图,渐变图
                bm3 = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);

                int[] d0 = new int[bm3.getWidth() * bm3.getHeight()];
                bm3.getPixels(d0, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());
                int count_transparent = 0;

                for (int i = 0; i < bm3.getHeight(); i++) {
                    for (int j = 0; j < bm3.getWidth(); j++) {
                        int a = (d0[i * bm3.getWidth() + j] >> 24) & 0xff;
                        if (a > 128) {
                            count_transparent++;
                        }
                    }
                }
                // If at least half the pixels have alpha above 128, the line art is treated as
                // opaque and is not used as a color-card template. The code then rebuilds it as a
                // mask.
                if (count_transparent >= bm3.getHeight() * bm3.getWidth() / 2) {
                    supportcolor = false;
                } else supportcolor = true;

                if (!supportcolor) {

                    for (int i = 0; i < bm3.getHeight(); i++) {
                        for (int j = 0; j < bm3.getWidth(); j++) {
                            int rgb = d0[i * bm3.getWidth() + j];
                            rgb = rgb & 0xFFFFFF;
                            int r = rgb % 256;
                            int g = (rgb >> 8) % 256;
                            int b = (rgb >> 16) % 256;
                            int min = Math.min(g, b);
                            min = Math.min(min, r);
                            // Alpha is 255 minus the darkest channel, and the pixel becomes black.
                            // White turns transparent and black stays opaque; a pixel with min
                            // channel 180 gets alpha 75. Channel order does not matter because
                            // only the minimum is used.
                            int a = 255 - min;
                            if (a > 255)
                                a = 255;
                            else if (a < 0)
                                a = 0;
                            d0[i * bm3.getWidth() + j] = (a << 24);
                        }
                    }
                    bm3 = Bitmap.createBitmap(d0, bm3.getWidth(), bm3.getHeight(), Bitmap.Config.ARGB_8888);
                }

                Bitmap fengedata0 = BitmapFactory.decodeStream(in1);
                fengedata = new int[bm3.getWidth() * bm3.getHeight()];
                fengedata0.getPixels(fengedata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());
                if (fengedata0 != null && !fengedata0.isRecycled()) {
                    fengedata0.recycle();
                }


                shilibm = BitmapFactory.decodeStream(in2);
                shilidata = new int[bm3.getWidth() * bm3.getHeight()];
                shilibm.getPixels(shilidata, 0, bm3.getWidth(), 0, 0, bm3.getWidth(), bm3.getHeight());

                //如果背景颜色的区域面积太少,全区学点也改成这一个颜色
                int rgb = 0;
                int counter[] = new int[1000];
                boolean[] bg = new boolean[1000];//ture为背景,不填色
                int[] bgcolor = new int[1000];//背景对应的分区颜色
                int k0 = 0;
                for (int i = 0; i < bm3.getHeight(); i++) {
                    for (int j = 0; j < bm3.getWidth(); j++) {
                        rgb = fengedata[i * bm3.getWidth() + j];
                        if ((rgb & 0xFFFFFF) > 0) {
                            // This reverses the recoding: k = (r-25)/20 + 10*(g-25)/20 +
                            // 100*(b-25)/20, so (85,65,45) gives back 123. Only pixels with
                            // nonzero RGB are counted; black marks no region.
                            int zhi = ((rgb & 0xFF0000) >> 16) - 25;
                            int k = zhi / 20;
                            zhi = ((rgb & 0xFF00) >> 8) - 25;
                            k += zhi / 20 * 10;
                            zhi = (rgb & 0xFF) - 25;
                            k += zhi / 20 * 100;
                            counter[k]++;
                            if (k0 == 0)
                                k0 = rgb;
                        }
                    }
                }
                // The size threshold is the area divided by 2500. A 1000x1000 picture drops
                // regions under 400 pixels.
                int pixels0 = bm3.getHeight() * bm3.getWidth() / 50;
                pixels0 = pixels0/50;
                File file00 = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/dynamic/");
                // When a dynamic folder exists, the threshold becomes 0, so no region is merged.
                if (file00.exists()) {
                    pixels0 = 0;
                }
                for (int k = 0; k < 1000; k++) {
                    if (counter[k] < pixels0) {//过滤掉小于pixels0个像素的区域

                        bg[k] = true;
                    } else {
                        bg[k] = false;
                    }
                    bgcolor[k] = 0;
                    fenquuse[k] = false;
                }
                for (int i = 0; i < bm3.getHeight(); i++) {
                    for (int j = 0; j < bm3.getWidth(); j++) {
                        rgb = fengedata[i * bm3.getWidth() + j];
                        if ((rgb & 0xFFFFFF) > 0) {
                            int k = ((rgb & 0xFF0000) >> 16) - 25;
                            k = k / 20;
                            int zhi = ((rgb & 0xFF00) >> 8) - 25;
                            k += zhi / 20 * 10;
                            zhi = ((rgb & 0xFF) - 25) / 20;
                            k += zhi * 100;
                            // A region below the size threshold is merged into a neighbouring
                            // color. Its first pixel takes k0, which is the last kept region color
                            // seen in scan order, or the first region color found if none was kept
                            // yet. bgcolor then pins that choice so every pixel of the merged
                            // region gets the same color.
                            if (bg[k]) {
                                if (bgcolor[k] != 0) {
                                    fengedata[i * bm3.getWidth() + j] = bgcolor[k];
                                } else {
                                    fengedata[i * bm3.getWidth() + j] = k0;
                                    bgcolor[k] = k0;
                                }
                            } else {
                                // Marks a region as one the user must fill; totalquyu is the count
                                // of these marks.
                                if(fenquuse[k]==false)
                                    fenquuse[k] = true;
                                k0 = rgb;
                            }
                        }
                    }
                }
                totalquyu = 0;
                for (int k = 0; k < 1000; k++) {
                    if (fenquuse[k]) {
                        totalquyu++;
                    }
                }

                totalquyu0 = 10;
                // The name of the first file in total is the region count that c.txt was written
                // with. It defaults to 10.
                File file0 = new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/total");
                if (file0.exists()) {
                    File[] files = file0.listFiles();
                    if (files.length > 0) {
                        totalquyu0 = Integer.parseInt(files[0].getName());
                    }
                }
            } catch (Throwable t) {
                App.getInstance().inform_toast(this, "加载出错,退出页面");
                finishbj = true;
            }

        }
        final int w = bm3.getWidth();
        final int h = bm3.getHeight();
        bm = null;
        if (!shitu) {
            //用到手绘图层
            final File f1 = new File(Index.getSDPath() + "//piccache/" + picnum + "/data2");
            if (f1.exists()) {
                //尝试从手机sd卡文件夹读取
                try {
                    FileInputStream fis = new FileInputStream(f1);
                    bm = BitmapFactory.decodeStream(fis);
                    // An undecodable drawing deletes the whole cache folder of this picture.
                    if (bm == null) {//文件夹损坏,则删除刚创建的文件夹
                        App.getInstance().deleteDir(new File(Index.getSDPath() + "//piccache/" + picnum));
                    } else {
                        // A saved drawing of a different size is scaled to the template, and
                        // dipeichange is set so saved tap coordinates are dropped.
                        if (bm.getWidth() != bm3.getWidth() || bm.getHeight() != bm3.getHeight()) {
                            dipeichange = true;
                            bm = App.getInstance().zoomImage2(bm, bm3.getWidth(), bm3.getHeight());
                        }
                        // The copy is mutable so that fills can be painted onto it.
                        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
                    }
                } catch (Throwable e) {
                    App.getInstance().inform_toast(this, "加载出错,退出页面");
                    finishbj = true;
                }

                try {
                    File f2 = new File(Index.getSDPath() + "//piccache/" + picnum + "/c.txt");
                    if (f2.exists()) {
                        //读取区域完成数与颜色信息
                        InputStreamReader read = new InputStreamReader(new FileInputStream(Index.getSDPath() + "//piccache/" + picnum + "/c.txt"), "GBK");//考虑到编码格式
                        BufferedReader bufferedReader = new BufferedReader(read);
                        try {


                            String lineTxt = bufferedReader.readLine();
                            int lineNumber = -1;
                            if (lineTxt != null) {
                                lineNumber = Integer.valueOf(lineTxt);
                            }
                            // The first line of c.txt selects the format. A value of 1000 or less
                            // is the old layout, where that value is the finished count and each
                            // region stores r, g, b, mode. A larger value means the finished count
                            // is on line two and each region stores r, g, b, x, y, mode. An empty
                            // file leaves -1 and takes the old branch.
                            if (lineNumber <= 1000) {//老版本
                                ywc = lineNumber;
                            } else {//新版本
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    ywc = Integer.valueOf(lineTxt);
                                }
                            }

                            int s;

                            // The 0/1 finish flags come before the color blocks, one line per
                            // region up to totalquyu0. Missing lines leave the defaults set in
                            // onCreate.
                            for (int i1 = 0; i1 < totalquyu0; i1++) {
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    s = Integer.valueOf(lineTxt);
                                    if (s == 1) {
                                        finishquyu[i1] = true;
                                    } else {
                                        finishquyu[i1] = false;
                                    }
                                }
                            }

                            for (int i1 = 0; i1 < totalquyu0; i1++) {
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    quyur[i1] = Integer.valueOf(lineTxt);
                                }
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    quyug[i1] = Integer.valueOf(lineTxt);
                                }
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    quyub[i1] = Integer.valueOf(lineTxt);
                                }
                                if (lineNumber > 1000) {
                                    lineTxt = bufferedReader.readLine();
                                    if (lineTxt != null) {
                                        int value = Integer.valueOf(lineTxt);
                                        // Stored coordinates belong to the old drawing size, so
                                        // after a rescale they are discarded as -1.
                                        if (dipeichange) {
                                            quyux[i1] = -1;
                                        } else {
                                            quyux[i1] = value;
                                        }
                                    }
                                    lineTxt = bufferedReader.readLine();
                                    if (lineTxt != null) {
                                        int value = Integer.valueOf(lineTxt);
                                        if (dipeichange) {
                                            quyux[i1] = -1;
                                        } else {
                                            quyuy[i1] = value;
                                        }
                                    }
                                }
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    quyumode[i1] = Integer.valueOf(lineTxt);
                                }
                            }
                            read.close();

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ywc = 0;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (ywc > 0) {
                    newflag = false;//已经涂过色了
                }
            }
        }
        // The finished count from disk may exceed the regions found now, so it is capped.
        if (ywc > totalquyu)
            ywc = totalquyu;

        // With no saved drawing, an opaque light blank canvas of the template size is used.
        if (bm == null) {
            bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bm.eraseColor(0xFFF6F8F4);
        }

        dir0 = Index.getSDPath() + "//piccache/" + picnum + "/";

        imageview.setImageBitmap(bm);
        imageview3.setImageBitmap(bm3);
        matrixset();
        imageview.setOnTouchListener(new TouchListener());
        // Everything is already done, so the completion notice is pending.
        if (ywc >= totalquyu) {
            finishnotice = true;
        }
        jindutiaogengxin();

        if (bm == null || picnum < 101) {
            App.getInstance().inform_toast(this, "手机内存不足，退出页面");
            finishbj = true;
        }
        MobclickAgent.onEvent(Huatu.this, "tuseopen");
        try {
            fragment = new ColorPickerDialogFragment();
            fragment.setListener(color -> {
                // The picker returns ARGB; alpha is dropped and only RGB is matched.
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = (color >> 0) & 0xff;
                findcolor(r, g, b);
            });

            OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(getIntent(), this);
        } catch (Throwable t) {

        }
        if (shilibm != null) {
            imageviewsample.setImageBitmap(shilibm);
            ViewGroup.LayoutParams layoutParams = imageviewsample.getLayoutParams();
            samplewidth = width / 2;
            sampleheight = imgheight / 2;


            // The sample is fitted inside half the width by half of imgheight, keeping its aspect
            // ratio. A 540x800 box and a square image give bili2 0.675 < 1, so the height shrinks
            // to 540.
            float bili1 = shilibm.getWidth() * 1.0f / shilibm.getHeight();
            float bili2 = samplewidth * 1.0f / sampleheight;
            if (bili2 >= bili1)
                samplewidth = (int) (sampleheight * bili1);
            else sampleheight = (int) (samplewidth / bili1);

            layoutParams.width = samplewidth;
            layoutParams.height = sampleheight;

            imageviewsample.setLayoutParams(layoutParams);
            imageviewsample.setMaxWidth(layoutParams.width);
            imageviewsample.setMaxHeight(layoutParams.height);
            matrixset2();
            imageviewsample.setOnTouchListener(new TouchListener2());
            if (sampleshow == false) {
                imageviewsample.setVisibility(View.GONE);
            }
        } else imageviewsample.setVisibility(View.GONE);
        daemonThread = true;
        new MyThread2().start();

        // The selection tolerance is 20 dp converted to pixels for this screen.
        dis = App.getInstance().dp2px(this, 20.0f);
        // At most 10 sounds play at once.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);//第一个参数允许我们最多同时播放10个声音
        soundfinish = soundPool.load(this, R.raw.finish, 2);//第一个参数为context
        soundfinishall = soundPool.load(this, R.raw.finishall, 2);//第一个参数为context
        soundfinishfenqu = soundPool.load(this, R.raw.finishfenqu, 1);//第一个参数为context

        // Sound effects are off unless enabled before.
        yinxiao = (Boolean) App.getInstance().sp.get(this, "soundopen", false);
        if (yinxiao == false) {
            music.setImageResource(R.drawable.audiokuoliegrey);

        } else {
            music.setImageResource(R.drawable.audiokuolie);

        }



        initView();
        File file0 = new File(Index.getSDPath() + "/flag/huatuenter");

        // The flag file is checked before mkdirs creates it, so the banner never shows on the
        // first entry.
        if (Index.huiyuan == 0 && App.getInstance().tusebanneradshow && file0.exists()&&App.getInstance().sdkInitFlag&&
        App.getInstance().privatePolicyAgree&&App.getInstance().isGranted&&
        App.getInstance().adPermission) {
            try {
                mContext = getApplicationContext();
                initTTSDKConfig();
                String source_text = "YOUR_AD_CODE_ID";
                int wxx = 0;
                wxx = width;

                // The ad width is in dp and never below 300.
                wxx = Math.max(300, App.getInstance().px2dp(this, wxx));
                loadExpressAd(source_text, wxx, 45);
            } catch (Throwable t) {
            }
        }
        file0.mkdirs();
    }

}
