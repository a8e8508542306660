package com.ixtezo.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import java.util.HashMap;

public class Huatu extends BaseActivity implements IOpenApiListener {
    public LinearLayout sekuaiquyu;
    public LinearLayout zidingyiquyu;
    public LinearLayout hbmsquyu;
    public RadioGroup radiogroup;
    public ImageButton xiangpica;
    public ImageButton tsms;
    public TextView nongdutext;
    private ImageView imageview;
    private ImageView imageview2;
    private ImageView imageview3;
    private ImageView imageviewsample;
    public ImageButton finish;
    public ImageButton undo;
    public ImageButton redo;
    public ImageButton music;
    public SeekBar sizebar;
    public int xgsd = 100;
    public int js = 0;
    public int ywc = 0;
    public RadioButton checkyuantu;
    public RadioButton checktusegao;
    public RadioButton checkwcquyu;
    public ImageButton inform;
    public boolean huatuactive = false;
    public ImageButton[] colorbutton = new ImageButton[56];
    public static Bitmap bm;
    public static Bitmap bm3;

    /**
     * These arrays are indexed by the region index from cachu, which is 0..999.
     */
    public static boolean[] finishquyu = new boolean[1000];
    public static int[] quyur = new int[1000];
    public static int[] quyug = new int[1000];
    public static int[] quyub = new int[1000];
    public static int[] quyux = new int[1000];
    public static int[] quyuy = new int[1000];
    /**
     * Erase history: the old color and point of each erased region, indexed by js, with at most
     * 2000 steps.
     */
    public int[] rold = new int[2000];
    public int[] gold = new int[2000];
    public int[] bold = new int[2000];
    public int[] xold = new int[2000];
    public int[] yold = new int[2000];
    /**
     * Combined action history indexed by orderjs. ordermax marks how far redo can go.
     */
    public int[] orderx = new int[2000];
    public int[] ordery = new int[2000];
    public int[] orderr = new int[2000];
    public int[] orderg = new int[2000];
    public int[] orderb = new int[2000];
    public int[] ordermode = new int[2000];
    public boolean[] orderkind = new boolean[2000];
    public int orderjs = 0;
    public int ordermax = 0;
    public int[] fengedata = null;
    public boolean xpbj = false;
    public boolean setbj = false;

    public int imgheight;

    public float scale = 0.2f; //初始缩放比例
    public float pwidth;
    public float pheight;
    public float lscale = 1f; //相对放大比例
    public float py_x; //图片的平移位置
    public float py_y;
    public int ckb = 1; // 1:等宽适配；2：等高适配
    public Matrix matrixstart = new Matrix(); //起始的缩放参数
    public float scale1;  //起始的放大比例
    //以下是控制平移的参数
    public float py_x1;   //平移的X基准
    public float py_y1;      //平移的Y基准
    public float scalesample = 0.2f; //初始缩放比例
    public float pwidthsample;
    public float pheightsample;
    public float lscalesample = 1f; //相对放大比例
    public float py_xsample; //图片的平移位置
    public float py_ysample;
    public int ckbsample = 1; // 1:等宽适配；2：等高适配
    public Matrix matrixstartsample = new Matrix(); //起始的缩放参数
    public float scale1sample;  //起始的放大比例
    //以下是控制平移的参数
    public float py_x1sample;   //平移的X基准
    public float py_y1sample;      //平移的Y基准

    public boolean jianbian = false;

    public Bitmap bmresult = null;
    public int tzbj2 = 0;
    public int samplewidth = 0;
    public int sampleheight = 0;

    public void informsave() {
        new AlertDialog.Builder(this)
                .setTitle("保存")
                .setIcon(R.drawable.logosmall)
                .setMessage("试涂记录将会清除，是否保存当前涂色图到相册？")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Bitmaps from the shared field may not be mutable, and Canvas needs a
                        // mutable one, so the drawing is done on a copy.
                        Bitmap bitmapx = bm.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(bitmapx);
                        Paint p = new Paint();
                        // The line-art layer bm3 is stretched to bm's size, even when the two
                        // bitmaps differ in size.
                        Rect src = new Rect(0, 0, bm3.getWidth(), bm3.getHeight());//使用图片的大小
                        Rect dst = new Rect(0, 0, bm.getWidth(), bm.getHeight());
                        // xgsd is a percentage. For example, 100 gives alpha 255 and 60 gives 60 *
                        // 255 / 100 = 153, using integer division.
                        p.setAlpha(xgsd * 255 / 100);
                        canvas.drawBitmap(bm3, src, dst, p);
                        App.getInstance().savexiangce(Huatu.this, bitmapx, false);
                        // The copy is recycled only after savexiangce returns, so the save must
                        // finish using it within that call.
                        if (!bitmapx.isRecycled()) {
                            bitmapx.recycle();
                        }
                        // Both buttons close the activity. The only difference is whether the
                        // image is saved first.
                        finish();
                        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                    }
                })
                .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
                    }
                })
                .show();
    }

    /**
     * Sharing does nothing until bmgenerate has filled bmresult.
     */
    public void wechat() {
        if (bmresult != null) {
            UMImage image = new UMImage(this, bmresult);
            //缩略图
            Bitmap bm2s = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm2s);
            image.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(image).setCallback(umShareListener).share();
            // tzbj2 records the last share target: 1 for moments, 2 for chat, 3 for QQ, 4 for
            // Qzone.
            tzbj2 = 2;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechat");
            map.put("page", "huatu");
            MobclickAgent.onEvent(this, "fenxiangapp", map);
        }
    }

    public void wechatm() {
        if (bmresult != null){
            UMImage image = new UMImage(this, bmresult);
            //缩略图
            Bitmap bm2s = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm2s);
            image.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(image).setCallback(umShareListener).share();
            tzbj2 = 1;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechatm");
            map.put("page", "huatu");
            MobclickAgent.onEvent(this, "fenxiangapp", map);
        }
    }

    public void qq() {
        if (bmresult != null){
            UMImage image = new UMImage(this, bmresult);
            //缩略图
            Bitmap bm2s = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm2s);
            image.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withText("hello").withMedia(image).setCallback(umShareListener).share();
            tzbj2 = 3;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qq");
            map.put("page", "huatu");
            MobclickAgent.onEvent(this, "fenxiangapp", map);
        }
    }

    public void qzone() {
        if (bmresult != null){
            UMImage image = new UMImage(this, bmresult);
            //缩略图
            Bitmap bm2s = App.getInstance().imageZoom(bmresult, 500, 500);
            UMImage thumb = new UMImage(this, bm2s);
            image.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withText("hello").withMedia(image).setCallback(umShareListener).share();
            tzbj2 = 4;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qzone");
            map.put("page", "huatu");
            MobclickAgent.onEvent(this, "fenxiangapp", map);
        }
    }

    public void bmgenerate(){
        // A decoded resource bitmap is immutable, so it is copied to ARGB_8888 before a Canvas
        // draws on it.
        Bitmap bmlogo = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.fenxiangapp)).copy(Bitmap.Config.ARGB_8888, true);
        bmresult = bmlogo;

        Canvas canvas = new Canvas(bmresult);
        Paint p = new Paint();
        int alpha = 255;
        p.setAlpha(alpha);
        //绘图
        if (Index.loginbj == 2 && Index.uid.length() > 0 && Index.idnumber >= 0) {
            //绘制邀请码文字
            Bitmap wenzibm = App.getInstance().wenzibitmap("邀请码:" + Index.idnumber, 0xFFF97F94, 60);
            Rect srcr = new Rect(0, 0, wenzibm.getWidth(), wenzibm.getHeight());//使用图片的大小
            // Scales the text width to a fixed height of 60 while keeping its aspect ratio. For
            // example, a 300x75 text bitmap gives wc = 240, so it is drawn from x 370 to 610,
            // centered on x 490, between y 1160 and 1220.
            int wc = wenzibm.getWidth() * 60 / wenzibm.getHeight();
            Rect dstr = new Rect(490 - wc / 2, 1160, 490 + wc / 2, 1220);
            canvas.drawBitmap(wenzibm, srcr, dstr, p);
        }
    }

    public void inform(View view) {
        inform.setVisibility(View.GONE);
    }

    /**
     * Fits bm into the view at width by imgheight and centers it. The same matrix goes to all
     * three image views, so the layers stay aligned.
     */
    private void matrixset() {
        // 调整图片位置，缩放并居中
        Matrix matrix = new Matrix();
        {
            int wid1 = bm.getWidth();
            int height1 = bm.getHeight();
            int viewWidth = width;
            int viewHeight = imgheight;
            // Integer division happens before the result becomes a double, so the image ratio is
            // truncated. For example, 1000x1500 gives 66, not 66.67, while the view ratio keeps
            // its fraction.
            double ylsp = (wid1 * 100) / height1; //原图的宽高比
            double slsp = viewWidth * 100.0 / viewHeight; //承接页面的宽高比
            // A relatively wider image fits the width and is centered vertically. For example, a
            // 1000x1500 image in a 1080x1920 view gives 66 >= 56.25, so scale = 1.08, pheight =
            // 1620 and py_y = 150.
            if (ylsp >= slsp) {
                //等宽缩放居中
                scale = (float) viewWidth / wid1;
                ckb = 1;
                pheight = height1 * scale;
                py_x = 0;
                py_y = (viewHeight - pheight) / 2;
            } else {
                //等高缩放居中
                scale = (float) viewHeight / height1;
                ckb = 2;
                pwidth = wid1 * scale;
                py_x = (viewWidth - pwidth) / 2;
                py_y = 0;
            }
            matrix.postScale(scale, scale);
            matrix.postTranslate(py_x, py_y);

            // 设置矩阵
            imageview.setImageMatrix(matrix);
            imageview2.setImageMatrix(matrix);
            imageview3.setImageMatrix(matrix);

            // 保存初始矩阵用于重置
            matrixstart.set(matrix);
            scale1 = scale;
            lscale = 1f;
            py_x1 = py_x;
            py_y1 = py_y;
        }
    }

    /**
     * Fits the same bm into the sample view. samplewidth and sampleheight must hold the measured
     * view size before this runs, because their default of 0 makes the ratio undefined.
     */
    private void matrixset2() {
        Matrix matrix = new Matrix();
        //计算缩放和平移参数
        int wid1 = bm.getWidth();
        int height1 = bm.getHeight();
        int viewWidth = samplewidth;
        int viewHeight = sampleheight;
        double ylsp = (wid1 * 100) / height1; //原图的宽高比
        double slsp = viewWidth * 100.0 / viewHeight; //承接页面的宽高比
        if (ylsp >= slsp) {
            //等宽缩放居中
            scalesample = (float) viewWidth / wid1;
            ckbsample = 1;
            pheightsample = height1 * scalesample;
            py_xsample = 0;
            py_ysample = (viewHeight - pheightsample) / 2;
        } else {
            //等高缩放居中
            scalesample = (float) viewHeight / height1;
            ckbsample = 2;
            pwidthsample = wid1 * scalesample;
            py_xsample = (viewWidth - pwidthsample) / 2;
            py_ysample = 0;
        }
        matrix.postScale(scalesample, scalesample);
        matrix.postTranslate(py_xsample, py_ysample);

        // 设置矩阵
        imageviewsample.setImageMatrix(matrix);

        // 保存初始矩阵用于重置
        matrixstartsample.set(matrix);
        scale1sample = scalesample;
        lscalesample = 1f;
        //校正初始值
        py_x1sample = py_xsample;
        py_y1sample = py_ysample;
    }

    public void nongdutextset(String content) {
        nongdutext.setText("线稿深度 " + content);
    }

    public void hbset() {
        sekuaiquyu.setVisibility(View.INVISIBLE);
        zidingyiquyu.setVisibility(View.INVISIBLE);
        hbmsquyu.setVisibility(View.VISIBLE);
        setbj = true;
        int szimgid = R.drawable.color33j;
        // Index 32 is the 33rd color button, which matches its image name.
        colorbutton[32].setImageResource(szimgid);
        //半透明调色比例尺初始化
        sizebar.setProgress(xgsd/5); //为百分比的20份
        nongdutextset(xgsd+"%");
        music.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels eraser and color-pick modes. The color panel is reapplied only if it was already
     * shown once.
     */
    public void tsms(View view) {
        xpcancel();
        qusecancel();
        if (setbj) {
            hbset();
        }

        App.getInstance().inform_toast(this, "切换为颜料桶");
    }

    public void xiangpica(View view) {
        // xpbj puts taps into eraser mode, and the tool icons are swapped to show it.
        xpbj = true;
        xiangpica.setImageResource(R.drawable.xpcjnew);
        tsms.setImageResource(R.drawable.tsms);
        //清空设置
        qusecancel();

        App.getInstance().inform_toast(this, "切换为橡皮擦");
    }

    public void cachu(int colorx, int colory) {
        // fengedata is row-major with the same width and height as bm, so pixel (x, y) is at y *
        // width + x.
        int colorq = fengedata[colory * bm.getWidth() + colorx];
        // Maps a segmentation color to a region index, reading each channel as one decimal digit:
        // (c - 25) / 20 gives red the ones place, green the tens and blue the hundreds. For
        // example, (45, 65, 85) gives 1 + 2*10 + 3*100 = 321. Channels from 25 to 224 give digits
        // 0..9, so the index stays within the 1000-slot region arrays.
        int colorval = (((colorq & 0xff0000) >> 16) - 25) / 20 + (((colorq & 0xff00) >> 8) - 25) / 20 * 10 + ((colorq & 0xff) - 25) / 20 * 100;
        // Only finished regions can be erased. Tapping an unfinished region returns before any
        // history or pixel change.
        if (!finishquyu[colorval]) {
            return;
        }
        //进行图像擦除
        int[] pixels = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());

        for (int i = 0; i < bm.getHeight(); i++) {
            for (int j = 0; j < bm.getWidth(); j++) {
                if (fengedata[i * bm.getWidth() + j] == colorq) {
                    pixels[i * bm.getWidth() + j] = 0xFFFFFFFF;
                }
            }
        }
        //作2000步的操作记录
        if (quyux[colorval] == -1) {
            xold[js] = colorx;
        } else {
            xold[js] = quyux[colorval];
        }
        if (quyuy[colorval] == -1) {
            yold[js] = colory;
        } else {
            yold[js] = quyuy[colorval];
        }
        rold[js] = quyur[colorval];
        gold[js] = quyug[colorval];
        bold[js] = quyub[colorval];
        // After its old color and point are saved to history, the region returns to its empty
        // state: color 0 and point -1.
        quyur[colorval] = 0;
        quyug[colorval] = 0;
        quyub[colorval] = 0;
        quyux[colorval] = -1;
        quyuy[colorval] = -1;
        js += 1;
        // History holds at most 2000 steps. When full, the oldest step is dropped by shifting
        // everything left, and js is set to 1999 so the next step overwrites the last slot.
        if (js >= 2000) {
            for (int i = 0; i < 1999; i++) {
                rold[i] = rold[i + 1];
                gold[i] = gold[i + 1];
                bold[i] = bold[i + 1];
                xold[i] = xold[i + 1];
                yold[i] = yold[i + 1];
            }
            js = 1999;
        }
        // ywc and finishquyu change together. Because of the early return above, ywc drops only
        // once per finished region.
        ywc--;
        finishquyu[colorval] = false;
        // bm is replaced with a new bitmap built from the edited pixels, and the view is pointed
        // at the new one.
        bm = Bitmap.createBitmap(pixels, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        imageview.setImageBitmap(bm);
        // The gradient overlay no longer matches the erased region, so it is turned off and
        // hidden.
        jianbian = false;
        imageview2.setVisibility(View.INVISIBLE);
        jindutiaogengxin();
    }

    public void xiangpi(int xpx, int xpy) {
        //橡皮擦操作
        cachu(xpx, xpy);
        //记录橡皮的位置
        orderr[orderjs] = 256;
        orderg[orderjs] = 256;
        orderb[orderjs] = 256;
        orderx[orderjs] = xpx;
        ordery[orderjs] = xpy;
        orderkind[orderjs] = true; //橡皮
        orderjs += 1;
        // Uses the same 2000-step cap and left shift as the erase history, and ordermode is
        // shifted with the rest.
        if (orderjs >= 2000) {
            for (int i = 0; i < 1999; i++) {
                orderr[i] = orderr[i + 1];
                orderg[i] = orderg[i + 1];
                orderb[i] = orderb[i + 1];
                orderx[i] = orderx[i + 1];
                ordery[i] = ordery[i + 1];
                orderkind[i] = orderkind[i + 1]; //是否为橡皮
                ordermode[i] = ordermode[i + 1];
            }
            orderjs = 1999;
        }
        // A new action becomes the newest step, so any steps that could have been redone past it
        // are discarded.
        ordermax = orderjs;
        undo.setImageResource(R.drawable.undo_xml);
        redo.setImageResource(R.drawable.redog_xml);
    }

    /**
     * Publishing needs the activity active, a logged-in user and more than 99 strokes
     * (Gougao.actionjs). The upload screen's result comes back under request code 61.
     */
    public void informfb() {
        if (!huatuactive) {
            return;
        }
        if (Index.loginbj != 2 || Index.uid.equals("")) {
            App.getInstance().logininform("", this, this);
            return;
        }
        if (Gougao.actionjs < 100) {
            App.getInstance().inform(this, huatuactive, "笔数需要大于100才能发布");
        } else {  //发表
            Intent intent = new Intent(this, GougaoUpload.class);
            startActivityForResult(intent, 61);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * Shows the view chosen in the radio group. If no button is checked, nothing happens.
     */
    public void change() {
        int key = radiogroup.getCheckedRadioButtonId();
        if (checkyuantu.getId() == key) {
            yuantu(null);
        } else if (checktusegao.getId() == key) {
            tusegao(null);
        } else if (checkwcquyu.getId() == key) {
            wcquyu(null);
        }
    }

    /**
     * Slot i maps to colorframe(i + 1). When bj is true, slots 10..27 and 38..55 get the light
     * unlocked background. The other slots, and every slot when bj is false, are left unchanged.
     */
    public void colorunlock(boolean bj) {
        FrameLayout[] fram = new FrameLayout[56];
        fram[0] = (FrameLayout) findViewById(R.id.colorframe1);
        fram[1] = (FrameLayout) findViewById(R.id.colorframe2);
        fram[2] = (FrameLayout) findViewById(R.id.colorframe3);
        fram[3] = (FrameLayout) findViewById(R.id.colorframe4);
        fram[4] = (FrameLayout) findViewById(R.id.colorframe5);
        fram[5] = (FrameLayout) findViewById(R.id.colorframe6);
        fram[6] = (FrameLayout) findViewById(R.id.colorframe7);
        fram[7] = (FrameLayout) findViewById(R.id.colorframe8);
        fram[8] = (FrameLayout) findViewById(R.id.colorframe9);
        fram[9] = (FrameLayout) findViewById(R.id.colorframe10);
        fram[10] = (FrameLayout) findViewById(R.id.colorframe11);
        fram[11] = (FrameLayout) findViewById(R.id.colorframe12);
        fram[12] = (FrameLayout) findViewById(R.id.colorframe13);
        fram[13] = (FrameLayout) findViewById(R.id.colorframe14);
        fram[14] = (FrameLayout) findViewById(R.id.colorframe15);
        fram[15] = (FrameLayout) findViewById(R.id.colorframe16);
        fram[16] = (FrameLayout) findViewById(R.id.colorframe17);
        fram[17] = (FrameLayout) findViewById(R.id.colorframe18);
        fram[18] = (FrameLayout) findViewById(R.id.colorframe19);
        fram[19] = (FrameLayout) findViewById(R.id.colorframe20);
        fram[20] = (FrameLayout) findViewById(R.id.colorframe21);
        fram[21] = (FrameLayout) findViewById(R.id.colorframe22);
        fram[22] = (FrameLayout) findViewById(R.id.colorframe23);
        fram[23] = (FrameLayout) findViewById(R.id.colorframe24);
        fram[24] = (FrameLayout) findViewById(R.id.colorframe25);
        fram[25] = (FrameLayout) findViewById(R.id.colorframe26);
        fram[26] = (FrameLayout) findViewById(R.id.colorframe27);
        fram[27] = (FrameLayout) findViewById(R.id.colorframe28);
        fram[28] = (FrameLayout) findViewById(R.id.colorframe29);
        fram[29] = (FrameLayout) findViewById(R.id.colorframe30);
        fram[30] = (FrameLayout) findViewById(R.id.colorframe31);
        fram[31] = (FrameLayout) findViewById(R.id.colorframe32);
        fram[32] = (FrameLayout) findViewById(R.id.colorframe33);
        fram[33] = (FrameLayout) findViewById(R.id.colorframe34);
        fram[34] = (FrameLayout) findViewById(R.id.colorframe35);
        fram[35] = (FrameLayout) findViewById(R.id.colorframe36);
        fram[36] = (FrameLayout) findViewById(R.id.colorframe37);
        fram[37] = (FrameLayout) findViewById(R.id.colorframe38);
        fram[38] = (FrameLayout) findViewById(R.id.colorframe39);
        fram[39] = (FrameLayout) findViewById(R.id.colorframe40);
        fram[40] = (FrameLayout) findViewById(R.id.colorframe41);
        fram[41] = (FrameLayout) findViewById(R.id.colorframe42);
        fram[42] = (FrameLayout) findViewById(R.id.colorframe43);
        fram[43] = (FrameLayout) findViewById(R.id.colorframe44);
        fram[44] = (FrameLayout) findViewById(R.id.colorframe45);
        fram[45] = (FrameLayout) findViewById(R.id.colorframe46);
        fram[46] = (FrameLayout) findViewById(R.id.colorframe47);
        fram[47] = (FrameLayout) findViewById(R.id.colorframe48);
        fram[48] = (FrameLayout) findViewById(R.id.colorframe49);
        fram[49] = (FrameLayout) findViewById(R.id.colorframe50);
        fram[50] = (FrameLayout) findViewById(R.id.colorframe51);
        fram[51] = (FrameLayout) findViewById(R.id.colorframe52);
        fram[52] = (FrameLayout) findViewById(R.id.colorframe53);
        fram[53] = (FrameLayout) findViewById(R.id.colorframe54);
        fram[54] = (FrameLayout) findViewById(R.id.colorframe55);
        fram[55] = (FrameLayout) findViewById(R.id.colorframe56);
        //设置解锁颜色的背景
        if (bj) {
            for (int i = 0; i < 56; i++) {
                if ((i >= 10 && i <= 27) || (i >= 38)) {
                    fram[i].setBackgroundColor(0xFFF0F0F0);
                }
            }
        }
    }
}
