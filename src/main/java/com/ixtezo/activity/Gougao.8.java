package com.ixtezo.activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.ixtezo.App;
import com.ixtezo.R;
import java.io.File;

public class Gougao extends BaseActivity {
    @BindView(R.id.gx_fq_chongzhi)
    ImageView gxFqChongzhi;
    public ImageView toolbox;
    public static Bitmap bm2;
    public static Bitmap bm6;
    public int imgheight;
    private ImageView imageview, imageview2, imageview3, imageview4,
            imageview5, imageview6;
    public LinearLayout back;
    public ImageButton quseguan, jiaocheng;
    public ImageButton palette, tumomode, xiangpica;
    public ImageButton qiandao;
    public SeekBar sizebar, nongdubar, pinghuabar;
    @BindView(R.id.toumingbar)
    SeekBar toumingbar;
    public TextView fqt, xgc, ssc;
    public ImageView ytcshow, xgcshow, sscshow;
    @BindView(R.id.gougaoye)
    TextView gougaoye;
    public ImageButton redo, undo, wcxt;
    public Canvas c2=null;
    public Canvas c6=null;
    public static Bitmap bm;
    public int strokewidth = 9;
    public int tmd = 100;
    public int pinghuadu = 10;
    // 引导图
    @BindView(R.id.gx_miaodian)
    ImageButton gxMiaodian;
    @BindView(R.id.gx_tuceng_part)
    LinearLayout gxTucengPart;
    @BindView(R.id.gx_mohu)
    ImageButton gxMohu;
    public boolean visiable_ssc = true;
    private Controller guide1;
    public boolean colormode = true;
    /**
     * Opaque black in ARGB (0xFF000000).
     */
    public int colorint = -16777216;

    // Fills the row y rightwards from x while pixels match the target colour; returns the count filled
    private int fillLineRight(int[] pixels, int targetColor, int width, int height, int fillColor, int x, int y) {
        int count = 0;
        for (; x < width; x++) {
            int index = y * width + x;
            if (!needFillPixel(pixels, targetColor, index)) {
                break;
            }
            pixels[index] = fillColor;
            count++;
        }
        return count;
    }

    // Fills the row y leftwards from x while pixels match the target colour; returns the count filled
    private int fillLineLeft(int[] pixels, int targetColor, int width, int height, int fillColor, int x, int y) {
        int count = 0;
        for (; x >= 0; x--) {
            int index = y * width + x;
            if (!needFillPixel(pixels, targetColor, index)) {
                break;
            }
            pixels[index] = fillColor;
            count++;
        }
        return count;
    }

    /**
     * Whether a pixel counts as matching is decided entirely by judgelt, comparing the target
     * colour with the pixel's current value.
     */
    private boolean needFillPixel(int[] pixels, int targetColor, int index) {
        return judgelt(targetColor, pixels[index]);
    }

    /**
     * Hides or shows layer 6 and its thumbnail together, and keeps visiable_ssc in step with
     * colormode.
     */
    public void colormodeset() {
        if (colormode == false) {
            sscshow.setVisibility(View.GONE);
            imageview6.setVisibility(View.GONE);
            visiable_ssc = false;
        } else {
            sscshow.setVisibility(View.VISIBLE);
            imageview6.setVisibility(View.VISIBLE);
            visiable_ssc = true;
        }
    }

    public void ui() {
        qiandao=(ImageButton) findViewById(R.id.qiandao);
        android.view.ViewGroup.LayoutParams layoutParams_qiandao=qiandao.getLayoutParams();
        layoutParams_qiandao.width=width*7/8;
        layoutParams_qiandao.height=height*80/100;
        // The qiandao image is fitted to a width/height ratio of 0.5568815 inside a box of 7/8
        // screen width by 80% screen height. For example, on a 1000x2000 screen the box is
        // 875x1600, ratio 0.547, so the width stays 875 and the height becomes 875 / 0.5568815 ≈
        // 1571.
        float qiandaob = 0.5568815F;
        float qiandaobi = (float) layoutParams_qiandao.width
                / layoutParams_qiandao.height;
        if (qiandaobi >= qiandaob) {
            layoutParams_qiandao.width = (int) (layoutParams_qiandao.height * qiandaob);
        } else {
            layoutParams_qiandao.height = (int) (layoutParams_qiandao.width / qiandaob);
        }
        qiandao.setLayoutParams(layoutParams_qiandao);
        qiandao.setMaxWidth(layoutParams_qiandao.width);
        qiandao.setMaxHeight(layoutParams_qiandao.height);
        qiandao.setImageBitmap(null);
        qiandao.setVisibility(View.INVISIBLE);
        back = (LinearLayout) findViewById(R.id.back1);
        undo = (ImageButton) findViewById(R.id.undo);
        redo = (ImageButton) findViewById(R.id.redo);
        // Undo and redo start disabled and dimmed to half alpha while there is nothing to step
        // through.
        undo.setEnabled(false);
        undo.setAlpha(0.5f);
        redo.setEnabled(false);
        redo.setAlpha(0.5f);
        xgc = (TextView) findViewById(R.id.xgc);
        fqt = (TextView) findViewById(R.id.fqt);
        ssc = (TextView) findViewById(R.id.ssc);
        ytcshow = (ImageView) findViewById(R.id.ytcshow);
        xgcshow = (ImageView) findViewById(R.id.xgcshow);
        sscshow = (ImageView) findViewById(R.id.sscshow);
        quseguan = (ImageButton) findViewById(R.id.quseguan);
        jiaocheng = (ImageButton) findViewById(R.id.jiaocheng);
        xiangpica = (ImageButton) findViewById(R.id.xiangpica);
        tumomode = (ImageButton) findViewById(R.id.tumomode);
        wcxt = (ImageButton) findViewById(R.id.wcxt);
        toolbox = (ImageView) findViewById(R.id.toolbox);
        sizebar = (SeekBar) findViewById(R.id.sizebar);
        nongdubar = (SeekBar) findViewById(R.id.nongdubar);
        pinghuabar = (SeekBar) findViewById(R.id.pinghuabar);
        // Each bar's starting progress is matched by the field it drives: stroke 9 of 24, opacity
        // 100 of 100, and smoothing 10 of 20.
        sizebar.setMax(24);
        sizebar.setProgress(9);
        strokewidth = 9;
        nongdubar.setMax(100);
        nongdubar.setProgress(100);
        toumingbar.setMax(100);
        toumingbar.setProgress(100);
        tmd = 100;
        pinghuabar.setMax(20);
        pinghuabar.setProgress(10);
        pinghuadu = 10;
        sizebar.setOnSeekBarChangeListener(seekListener);
        nongdubar.setOnSeekBarChangeListener(seekListener);
        pinghuabar.setOnSeekBarChangeListener(seekListener);
        toumingbar.setOnSeekBarChangeListener(seekListener);
        // Fires the shared listener once, without a user drag, so the listener must accept a null
        // SeekBar.
        seekListener.onProgressChanged(null, 0, false);
        palette = (ImageButton) findViewById(R.id.palette);
        // The palette background must be a GradientDrawable, or this cast throws; its fill shows
        // the current colour.
        GradientDrawable grad_bg_drawable = (GradientDrawable) palette
                .getBackground();
        grad_bg_drawable.setColor(colorint);
        File f1 = new File(Index.getSDPath() + "//3f");
        if (f1.exists() == false) {
            f1.mkdirs();
        }
        jiaocheng.setVisibility(View.INVISIBLE);
        // The drawing area is the screen height minus 40dp and 125dp of fixed bars.
        imgheight = height - App.getInstance().dp2px(this, 40)
                - App.getInstance().dp2px(this, 125);
        imageview = (ImageView) findViewById(R.id.imageview);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        imageview4 = (ImageView) findViewById(R.id.imageview4);
        imageview5 = (ImageView) findViewById(R.id.imageview5);
        imageview6 = (ImageView) findViewById(R.id.imageview6);
        // All six layer views share this one LayoutParams instance, so the stacked layers always
        // have the same size.
        android.view.ViewGroup.LayoutParams layoutParams2 = imageview
                .getLayoutParams();
        layoutParams2.width = width;
        layoutParams2.height = imgheight;
        imageview.setLayoutParams(layoutParams2);
        imageview.setMaxWidth(layoutParams2.width);
        imageview.setMaxHeight(layoutParams2.height);
        imageview2.setLayoutParams(layoutParams2);
        imageview2.setMaxWidth(layoutParams2.width);
        imageview2.setMaxHeight(layoutParams2.height);
        imageview3.setLayoutParams(layoutParams2);
        imageview3.setMaxWidth(layoutParams2.width);
        imageview3.setMaxHeight(layoutParams2.height);
        imageview4.setLayoutParams(layoutParams2);
        imageview4.setMaxWidth(layoutParams2.width);
        imageview4.setMaxHeight(layoutParams2.height);
        imageview5.setLayoutParams(layoutParams2);
        imageview5.setMaxWidth(layoutParams2.width);
        imageview5.setMaxHeight(layoutParams2.height);
        imageview6.setLayoutParams(layoutParams2);
        imageview6.setMaxWidth(layoutParams2.width);
        imageview6.setMaxHeight(layoutParams2.height);
        // This must run after imageview6 and sscshow are looked up, because it changes their
        // visibility.
        colormodeset();
        setButtonSelector();
       // The guide highlights views found above, so it has to come last in setup.
       setGuidePage().show();
    }
    private Controller setGuidePage(){
        // 引导页设置,1-10
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);

        // With the "gougao" label and a show count of 1, the guide appears only once for this
        // label.
        return guide1 = NewbieGuide.with(this).setLabel("gougao").setShowCounts(1)
                .addGuidePage(GuidePage.newInstance().addHighLight(gxMiaodian)
                        .setLayoutRes(R.layout.view_guide_miaodian)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(tumomode)
                        .setLayoutRes(R.layout.view_guide_tumo)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(xiangpica)
                        .setLayoutRes(R.layout.view_guide_xiangpi)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(undo)
                        .setLayoutRes(R.layout.view_guide_chehui)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(redo)
                        .setLayoutRes(R.layout.view_guide_huifu)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(gxMohu)
                        .setLayoutRes(R.layout.view_guide_mohu)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(quseguan)
                        .setLayoutRes(R.layout.view_guide_quse)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(
                        GuidePage.newInstance()
                                .addHighLight(palette,
                                        HighLight.Shape.RECTANGLE, 12)
                                .setLayoutRes(R.layout.view_guide_palette)
                                .setEnterAnimation(enterAnimation)
                                .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(gxTucengPart)
                        .setLayoutRes(R.layout.view_guide_tuceng)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance().addHighLight(gougaoye)
                        .setLayoutRes(R.layout.view_guide_canvas, R.id.all)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)).build();
    }
    private void setButtonSelector(){
        setButtonOnTouchListener(gxFqChongzhi, R.drawable.fq_chongzhi,R.drawable.fq_chongzhi2);
        setButtonOnTouchListener(toolbox, R.drawable.gx_menu,R.drawable.gx_menu2);
        setButtonOnTouchListener(wcxt, R.drawable.gx_jiandao,R.drawable.gx_jiandao2);
        // Undo and redo swap their foreground image, while the other buttons swap their
        // background.
        undo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//touch down
                    ((ImageButton) v).setImageResource(R.drawable.gx_chexiao2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {//touch up
                    ((ImageButton) v).setImageResource(R.drawable.gx_chexiao);
                }
                // Returning false leaves the event unconsumed, so the button's click handling
                // still runs.
                return false;
            }
        });
        redo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//touch down
                    ((ImageButton) v).setImageResource(R.drawable.gx_huifu2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {//touch up
                    ((ImageButton) v).setImageResource(R.drawable.gx_huifu);
                }
                return false;
            }
        });
    }
    /**
     * Shows image2 while pressed and image on release. A cancelled gesture sends no ACTION_UP, so
     * the pressed image can remain.
     */
    public final static void setButtonOnTouchListener(View v, final int image, final int image2) {
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//touch down
                    v.setBackgroundResource(image2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {//touch up
                    v.setBackgroundResource(image);
                }
                return false;
            }
        });
    }
    /**
     * Changes the alpha of every pixel in layer 1 (bm2) or layer 6 (bm6), raising it when n1 is
     * true and lowering it otherwise. blurcancel runs before the pixels are read, and xpcancel
     * runs after the new bitmap is shown.
     */
    public void nongdanchange(boolean n1,int layer) {
        blurcancel();
        if(layer==1){
            if (n1) {
                // Alpha is scaled by 5/4 and capped at 255; for example, 220 becomes 275, which is
                // clamped to 255. Colour bits are kept, so only the layer's density changes.
                int[] pixels=new int[bm2.getWidth()*bm2.getHeight()];
                bm2.getPixels(pixels,0,bm2.getWidth(),0,0,bm2.getWidth(),bm2.getHeight());

                for (int i=0;i<bm2.getHeight();i++)
                    for (int j=0;j<bm2.getWidth();j++)
                    {
                        int tmp=(pixels[i*bm2.getWidth()+j]>>24&0xff)*5/4;
                        if (tmp>255) tmp=255;
                        else if (tmp<0) tmp=0;
                        int pic=tmp<<24|pixels[i*bm.getWidth()+j]&0xffffff;
                        pixels[i*bm2.getWidth()+j]=pic;
                    }

                // A bitmap built from a pixel array is immutable, so it is copied to a mutable one
                // because the new Canvas below needs to draw on it.
                bm2=Bitmap.createBitmap(pixels,bm2.getWidth(),bm2.getHeight(),Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            } else {
                // Alpha is scaled by 3/4, for example 200 becomes 150. Repeated calls fade the
                // layer further each time.
                int[] pixels=new int[bm2.getWidth()*bm2.getHeight()];
                bm2.getPixels(pixels,0,bm2.getWidth(),0,0,bm2.getWidth(),bm2.getHeight());

                for (int i=0;i<bm2.getHeight();i++)
                    for (int j=0;j<bm2.getWidth();j++)
                    {
                        int tmp=(pixels[i*bm2.getWidth()+j]>>24&0xff)*3/4;
                        if (tmp>255) tmp=255;
                        else if (tmp<0) tmp=0;
                        int pic=tmp<<24|pixels[i*bm.getWidth()+j]&0xffffff;
                        pixels[i*bm2.getWidth()+j]=pic;
                    }

                bm2=Bitmap.createBitmap(pixels,bm2.getWidth(),bm2.getHeight(),Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            }

            // bm2 is now a new object, so the canvas must be rebuilt; the old c2 would keep
            // drawing on the discarded bitmap.
            c2 = new Canvas(bm2);
            imageview2.setImageBitmap(bm2);}else if(layer==6){
            if (n1) {
                int[] pixels=new int[bm6.getWidth()*bm6.getHeight()];
                bm6.getPixels(pixels,0,bm6.getWidth(),0,0,bm6.getWidth(),bm6.getHeight());

                for (int i=0;i<bm6.getHeight();i++)
                    for (int j=0;j<bm6.getWidth();j++)
                    {
                        int tmp=(pixels[i*bm6.getWidth()+j]>>24&0xff)*5/4;
                        if (tmp>255) tmp=255;
                        else if (tmp<0) tmp=0;
                        int pic=tmp<<24|pixels[i*bm6.getWidth()+j]&0xffffff;
                        pixels[i*bm6.getWidth()+j]=pic;
                    }

                bm6=Bitmap.createBitmap(pixels,bm6.getWidth(),bm6.getHeight(),Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            } else {
                int[] pixels=new int[bm6.getWidth()*bm6.getHeight()];
                bm6.getPixels(pixels,0,bm6.getWidth(),0,0,bm6.getWidth(),bm6.getHeight());

                for (int i=0;i<bm6.getHeight();i++)
                    for (int j=0;j<bm6.getWidth();j++)
                    {
                        int tmp=(pixels[i*bm6.getWidth()+j]>>24&0xff)*3/4;
                        if (tmp>255) tmp=255;
                        else if (tmp<0) tmp=0;
                        int pic=tmp<<24|pixels[i*bm.getWidth()+j]&0xffffff;
                        pixels[i*bm6.getWidth()+j]=pic;
                    }

                bm6=Bitmap.createBitmap(pixels,bm6.getWidth(),bm6.getHeight(),Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            }

            // bm6 has been replaced, so c6 is rebuilt to draw on the new bitmap.
            c6 = new Canvas(bm6);
            imageview6.setImageBitmap(bm6);}
        xpcancel();
        // Each layer and direction records its own endline code: 3 and 4 for layer 1, and 11 and
        // 12 for layer 6. Any other layer value changes no pixels and records nothing.
        if (layer == 1) {
            if (n1 == true) {
                endline((byte) 3);
            } else {
                endline((byte) 4);
            }
        }else if(layer==6){
            if (n1 == true) {
                endline((byte) 11);
            } else {
                endline((byte) 12);
            }
        }
    }
}
