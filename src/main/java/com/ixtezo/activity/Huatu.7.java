package com.ixtezo.activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.app.hubert.guide.core.Controller;
import com.plattysoft.leonids.ParticleSystem;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.InputStream;

/**
 * Coloring screen state. "color" is a 1-based palette index (1–56, where 32 is the custom HSV
 * color) and "nongdu" is a 1-based shade index (1–9). Both index arrays with "- 1", so neither may
 * be 0.
 */
public class Huatu extends BaseActivity implements IOpenApiListener {
    public static boolean shitu;
    public SeekBar bbar;
    private ColorPickerDialogFragment fragment;
    public SeekBar gbar;
    private Controller guide1;
    private ImageView imageviewall;
    public ImageButton jindutiao;
    public ImageButton palette;
    public ImageButton quseguan;
    public SeekBar rbar;
    public SoundPool soundPool;
    public ImageButton tutorial;
    public int totalquyu = 10;
    public int ywc = 0;
    public int soundfinishall = 0;
    public int ywcold = -1;
    public boolean finishnotice = false;
    public ImageButton[] sekuai = new ImageButton[9];
    public ImageButton[] history = new ImageButton[5];
    public int color = 1;
    public int nongdu = 5;
    public int[] colormemory = new int[56];
    public int[] colorhistory_r = new int[5];
    public int[] colorhistory_g = new int[5];
    public int[] colorhistory_b = new int[5];
    public boolean qusebj = false;
    public boolean hisselect = false;
    public boolean yinxiao = true;
    public boolean fenxiangbj = false;
    public int fenxiangstep = 0;

    public void moveanimationbig(int addTime) {
        int duration = 3000;
        int number = 60;
        int part = 360;
        // emit takes (x, y), and the call passes (y, x), so the burst starts horizontally centred,
        // a quarter of the screen height down.
        int x = height / 4;
        int y = width / 2;
        // This test reads the screen-width field; from the next line on, the local "width" hides
        // it and means the 32 px dot size, so moving this check below that line would compare
        // against 32.
        if (width < 720) {
            number /= 2;
        }
        int width = 32;
        Bitmap img1 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img2 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img3 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img4 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img5 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img6 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img7 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img8 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Bitmap img9 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        // Scale that turns the 32 px dot into 6 dp. For example, if dp2px returns 18, this is
        // 0.5625, and the largest particle (times 3) is 54 px, or 18 dp.
        float max_scal = (App.getInstance().dp2px(this, 6)) * 1f / width;
        Canvas canvas1 = new Canvas(img1);
        Canvas canvas2 = new Canvas(img2);
        Canvas canvas3 = new Canvas(img3);
        Canvas canvas4 = new Canvas(img4);
        Canvas canvas5 = new Canvas(img5);
        Canvas canvas6 = new Canvas(img6);
        Canvas canvas7 = new Canvas(img7);
        Canvas canvas8 = new Canvas(img8);
        Canvas canvas9 = new Canvas(img9);
        Paint paint1 = new Paint();
        paint1.setColor(Color.RED);
        // setColor replaces the alpha as well, so this 200 alpha reaches only the red dot; the
        // eight later colors are drawn opaque.
        paint1.setAlpha(200);
        canvas1.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.GREEN);
        canvas2.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.BLUE);
        canvas3.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.MAGENTA);
        canvas4.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.YELLOW);
        canvas5.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(Color.CYAN);
        canvas6.drawCircle(width / 2, width / 2, width / 2, paint1);

        paint1.setColor(0xfffa7296);
        canvas7.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(0xff7d2500);
        canvas8.drawCircle(width / 2, width / 2, width / 2, paint1);
        paint1.setColor(0xfffb8c4a);
        canvas9.drawCircle(width / 2, width / 2, width / 2, paint1);

        // The nine systems share one setup. Each emits "number" particles per second for addTime
        // ms, each particle living 3000 ms, with angle 90 pulling them downward. At 60/s for 1000
        // ms that is about 60 dots per color, halved on screens narrower than 720.
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img1), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img2), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img3), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img4), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img5), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img6), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img7), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img8), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img9), duration).setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, part).setScaleRange(Math.min(0.2f, max_scal / 2f), max_scal * 3).setAcceleration(0.0005f, 90).emit(y, x, number, addTime);


    }

    public void moveanimation(int color, int x, int y, int addTime) {
        int duration = 400;
        int number = 200;
        int width = 32;
        Bitmap img = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        float max_scal = (App.getInstance().dp2px(this, 6)) * 1f / width;
        Canvas canvas1 = new Canvas(img);
        Paint paint1 = new Paint();
        paint1.setColor(color);
        // Here the alpha is set after setColor, so the whole single-color burst is translucent.
        paint1.setAlpha(200);
        canvas1.drawCircle(width / 2, width / 2, width / 2, paint1);
        new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), img), duration).setSpeedModuleAndAngleRange(0.05f, 0.4f, 0, 360).setScaleRange(Math.min(0.2f, max_scal / 4), max_scal * 1.5f).emit(x, y, number, addTime);


    }

    public void color(View view) {

        int color = 0;
        if (view.getId() == R.id.color32) {
            if (this.color != 32) {
                // Picks the RGB channels out of the current palette entry and loads them into the
                // HSV bars; findcolor then switches to 32. For example, 0xFA7296 gives r=250,
                // g=114, b=150.
                findcolor((App.getInstance().yanseint[this.color - 1][nongdu - 1] & 0xff0000) >> 16,
                        (App.getInstance().yanseint[this.color - 1][nongdu - 1] & 0x00ff00) >> 8,
                        App.getInstance().yanseint[this.color - 1][nongdu - 1] & 0x0000ff);
            } else {
                colorxiaochu();
                this.color = 32;
                colorpublic();

            }
        } else if (view.getId() == R.id.color33) {
            hbset();
        } else {


            switch (view.getId()) {

                case R.id.color1:
                    color = 1;
                    break;
                case R.id.color2:
                    color = 2;
                    break;
                case R.id.color3:
                    color = 3;
                    break;
                case R.id.color4:
                    color = 4;
                    break;
                case R.id.color5:
                    color = 5;
                    break;
                case R.id.color6:
                    color = 6;
                    break;
                case R.id.color7:
                    color = 7;
                    break;
                case R.id.color8:
                    color = 8;
                    break;
                case R.id.color9:
                    color = 9;
                    break;
                case R.id.color10:
                    color = 10;
                    break;
                case R.id.color11:
                    color = 11;
                    break;
                case R.id.color12:
                    color = 12;
                    break;
                case R.id.color13:
                    color = 13;
                    break;
                case R.id.color14:
                    color = 14;
                    break;
                case R.id.color15:
                    color = 15;
                    break;
                case R.id.color16:
                    color = 16;
                    break;
                case R.id.color17:
                    color = 17;
                    break;
                case R.id.color18:
                    color = 18;
                    break;
                case R.id.color19:
                    color = 19;
                    break;
                case R.id.color20:
                    color = 20;
                    break;
                case R.id.color21:
                    color = 21;
                    break;
                case R.id.color22:
                    color = 22;
                    break;
                case R.id.color23:
                    color = 23;
                    break;
                case R.id.color24:
                    color = 24;
                    break;
                case R.id.color25:
                    color = 25;
                    break;
                case R.id.color26:
                    color = 26;
                    break;
                case R.id.color27:
                    color = 27;
                    break;
                case R.id.color28:
                    color = 28;
                    break;
                case R.id.color29:
                    color = 29;
                    break;
                case R.id.color30:
                    color = 30;
                    break;
                case R.id.color31:
                    color = 31;
                    break;
                case R.id.color32:
                    color = 32;
                    break;
                case R.id.color33:
                    color = 33;
                    break;
                case R.id.color34:
                    color = 34;
                    break;
                case R.id.color35:
                    color = 35;
                    break;
                case R.id.color36:
                    color = 36;
                    break;
                case R.id.color37:
                    color = 37;
                    break;
                case R.id.color38:
                    color = 38;
                    break;
                case R.id.color39:
                    color = 39;
                    break;
                case R.id.color40:
                    color = 40;
                    break;
                case R.id.color41:
                    color = 41;
                    break;
                case R.id.color42:
                    color = 42;
                    break;
                case R.id.color43:
                    color = 43;
                    break;
                case R.id.color44:
                    color = 44;
                    break;
                case R.id.color45:
                    color = 45;
                    break;
                case R.id.color46:
                    color = 46;
                    break;
                case R.id.color47:
                    color = 47;
                    break;
                case R.id.color48:
                    color = 48;
                    break;
                case R.id.color49:
                    color = 49;
                    break;
                case R.id.color50:
                    color = 50;
                    break;
                case R.id.color51:
                    color = 51;
                    break;
                case R.id.color52:
                    color = 52;
                    break;
                case R.id.color53:
                    color = 53;
                    break;
                case R.id.color54:
                    color = 54;
                    break;
                case R.id.color55:
                    color = 55;
                    break;
                case R.id.color56:
                    color = 56;
                    break;

                // An id not listed keeps the current color, so the check below sees the selection
                // as it was.
                default:
                    color = this.color;

            }

            // 11~28 和 38 以上的颜色需要会员才能使用
            boolean yanse_free = !(color > 10 && color <= 28 || color > 38);

            // The && pair binds first, so a free color passes whatever the membership and uid
            // checks give.
            if (((Index.huiyuan > 0) && (Index.loginbj == 2))
                    && ((Index.uid.length() == 28) || (Index.uid.length() == 32))
                    || yanse_free
            ) {
                // colorxiaochu has to run while this.color still holds the old index and
                // colorpublic after the new one is set; the same order holds everywhere the color
                // changes.
                colorxiaochu();
                this.color = color;
                colorpublic();


            } else {


                if (App.getInstance().free) {

                    // freeinform is cleared after the notice, so in this mode it shows at most
                    // once until the flag is set again.
                    if (App.getInstance().freeinform && App.getInstance().freemessage.length() > 0) {
                        App.getInstance().inform(this, App.getInstance().freemessage);
                        File folder = new File(Index.getSDPath() + "/finform/" + App.getInstance().freeversion);
                        folder.mkdirs();
                        App.getInstance().freeinform = false;
                    }


                    colorxiaochu();
                    this.color = color;
                    colorpublic();
                    colorunlock(true);

                } else {
                    // The member-only branch leaves this.color unchanged and shows the juanzeng
                    // image instead.
                    imageviewall.setBackgroundColor(Color.BLACK);
                    InputStream is = getResources().openRawResource(R.drawable.juanzeng);

                    Bitmap mbitmap = BitmapFactory.decodeStream(is);
                    App.getInstance().zoompicture(this, mbitmap, imageviewall, true);
                    fenxiangstep = 2;
                    fenxiangbj = true;
                    App.getInstance().inform_toast(this, "高级颜色需要会员解锁哦");


                }


            }

        }


    }





    public void sanjiaohide() {
        sekuai[nongdu - 1].setImageBitmap(null);


    }

    public void sanjiaoshow() {
        qusecancel();
        sekuai[nongdu - 1].setImageResource(R.drawable.goutuse);


    }


    public void sekuai(View view) {
        // The marker is cleared on the old shade before nongdu changes and shown on the new one
        // afterwards; reversing this leaves a stale marker.
        sanjiaohide();


        switch (view.getId()) {

            case R.id.sekuai1:
                nongdu = 1;
                break;
            case R.id.sekuai2:
                nongdu = 2;
                break;
            case R.id.sekuai3:
                nongdu = 3;
                break;
            case R.id.sekuai4:
                nongdu = 4;
                break;
            case R.id.sekuai5:
                nongdu = 5;
                break;
            case R.id.sekuai6:
                nongdu = 6;
                break;
            case R.id.sekuai7:
                nongdu = 7;
                break;
            case R.id.sekuai8:
                nongdu = 8;
                break;
            case R.id.sekuai9:
                nongdu = 9;
                break;

        }

        // This reads the field this.color. It stores the chosen shade per palette color, and the
        // bound keeps the index within the 56 slots.
        if (this.color <= 56) {
            colormemory[color - 1] = nongdu;
        }


        sanjiaoshow();


    }

    /**
     * Opens the color picker seeded from the bars. Any Throwable is swallowed, so a failure just
     * shows no dialog.
     */
    public void palette(View view) {


        if (((Index.huiyuan > 0) && (Index.loginbj == 2))
                && ((Index.uid.length() == 28) || (Index.uid.length() == 32))


        ) {
            try {
                synchronized (this) {
                    if (fragment != null) {

                        float[] toma = new float[3];
                        // The bar names do not match channels: rbar is value (progress/100), gbar
                        // is hue in degrees, and bbar is saturation (progress/100).
                        toma[2] = (float) (rbar.getProgress() / 100f);
                        toma[0] = (float) gbar.getProgress();
                        toma[1] = (float) (bbar.getProgress() / 100f);

                        int ysloak1 = Color.HSVToColor(toma);
                        fragment.show(getSupportFragmentManager(), "color", ysloak1);
                        // This runs inside the click handler, so the delay holds the UI thread for
                        // 100 ms.
                        App.getInstance().delay(100);

                    }

                }
            } catch (Throwable e) {

            }
        } else {
            if (App.getInstance().free) {

                if (App.getInstance().freeinform && App.getInstance().freemessage.length() > 0) {
                    App.getInstance().inform(this, App.getInstance().freemessage);
                    File folder = new File(Index.getSDPath() + "/finform/" + App.getInstance().freeversion);
                    folder.mkdirs();
                    App.getInstance().freeinform = false;
                }
                synchronized (this) {
                    if (fragment != null) {
                        try {

                            float[] toma = new float[3];
                            toma[2] = (float) (rbar.getProgress() / 100f);
                            toma[0] = (float) gbar.getProgress();
                            toma[1] = (float) (bbar.getProgress() / 100f);

                            int ysloak1 = Color.HSVToColor(toma);
                            fragment.show(getSupportFragmentManager(), "", ysloak1);
                        } catch (Throwable e) {

                        }
                    }

                    // In free mode the unlock runs even when fragment is null and no dialog
                    // opened.
                    colorunlock(true);
                }
            } else {
                try {
                    imageviewall.setBackgroundColor(Color.BLACK);
                    InputStream is = getResources().openRawResource(R.drawable.juanzeng);
                    Bitmap mbitmap = BitmapFactory.decodeStream(is);
                    App.getInstance().zoompicture(this, mbitmap, imageviewall, true);
                    fenxiangstep = 2;
                    fenxiangbj = true;
                } catch (Throwable e) {
                }
                App.getInstance().inform_toast(this, "调色板功能需要开通会员才能使用哦");
            }
        }


    }

    public void quseguan(View view) {
        if (!qusebj) {
            quseguan.setImageResource(R.drawable.quseguanjnew);
            qusebj = true;
            App.getInstance().inform_toast(this, "点击取色");


        } else {
            quseguan.setImageResource(R.drawable.quseguannew);
            qusebj = false;


        }


    }

    public void tutorial(View view) {
        String[] items = new String[]{
                "视频教程",
                "操作指南"
        };
        new AlertDialog.Builder(this)
                .setTitle("教程")
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which follows the items array: 0 is the video and 1 is the guide.
                        if (which == 1) {

                            guide1.resetLabel();
                            setGuidePage().show();

                        } else if (which == 0) {
                            // Video reads these static fields, so they must be set before the
                            // activity starts. 41 is the request code for its result.
                            Video.url = "http://" + Constants.domaincdn + "/tutorial/clicktuse";
                            Video.url2 = "";
                            Intent intent1 = new Intent(Huatu.this, Video.class);
                            Huatu.this.startActivityForResult(intent1, 41);
                            Huatu.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            MobclickAgent.onEvent(Huatu.this, "tutorial_clicktuse");
                        }


                    }
                })
                .show();

    }

    /**
     * Inverse of the mapping in palette. For example, RGB(250,114,150) gives hue ≈344, s≈0.544,
     * v≈0.980, so gbar=344, bbar=54, rbar=98. The int casts truncate, so a round trip can drift by
     * one step.
     */
    public void findcolor(int r, int g, int b) {

        float[] toma = new float[3];
        Color.RGBToHSV(r, g, b, toma);
        rbar.setProgress((int) (toma[2] * 100));
        gbar.setProgress((int) (toma[0]));
        bbar.setProgress((int) (toma[1] * 100));
        colorxiaochu();
        color = 32;
        colorpublic();


    }

    public void historyhide() {
        for (int i = 0; i < history.length; i++) {

            history[i].setImageResource(R.drawable.historybk);
        }

    }

    public void history(View view) {
        qusecancel();
        // history1, or any id not listed, selects slot 0.
        int num = 0;
        switch (view.getId()) {

            case R.id.history2:
                num = 1;
                break;
            case R.id.history3:
                num = 2;
                break;
            case R.id.history4:
                num = 3;
                break;
            case R.id.history5:
                num = 4;
                break;

        }
        // findcolor switches to the custom color 32, so a history pick always lands there.
        findcolor(colorhistory_r[num], colorhistory_g[num], colorhistory_b[num]);
        historyhide();
        hisselect = true;
        history[num].setImageResource(R.drawable.goubk);


    }

    public void jindutiaogengxin(){
        Bitmap bitmap_bj=null;
        // Skips redrawing when the count has not changed. ywcold starts at -1, so the first call
        // always draws.
        if (ywc==ywcold){
            return;
        }
        // This also catches totalquyu 0 with ywc 0, so the division below runs only when ywc <
        // totalquyu.
        if (ywc>=totalquyu){
            InputStream is = getResources().openRawResource(R.drawable.jindutiao2);
            bitmap_bj=BitmapFactory.decodeStream(is);
            // finishnotice makes the sound, vibration and big burst happen only once, even if the
            // count changes again.
            if (!finishnotice) {
                if ((!shitu)&&(App.getInstance().newbj)) {

            App.getInstance().inform(this, "已全部完成啦！<（￣▽￣）>点击右上角提交吧~~");
                }
            finishnotice = true;
                try {
                    if (yinxiao) {
                        soundPool.play(soundfinishall, 1, 1, 0, 0, 1);
                    }
                } catch (Throwable e) {

                }
            vibrate(100);
        moveanimationbig(1000);
        }

        }else{
            InputStream is = getResources().openRawResource(R.drawable.jindutiao);
            bitmap_bj=BitmapFactory.decodeStream(is);
        }
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        // Bitmaps decoded from resources are immutable and Canvas rejects them, so a mutable copy
        // is drawn on.
        bitmap_bj = bitmap_bj.copy(bitmapConfig, true);
        int barstartx=35;
        Canvas canvas = new Canvas(bitmap_bj);
        Paint paint = new Paint();
        paint.setAlpha(255);
        Bitmap qkb=App.getInstance().wenzibitmap("已完成"+ywc+"/"+totalquyu,0xfffe779c,10);
        Rect rect3= new Rect(0,0,qkb.getWidth(), qkb.getHeight());
        // 文字高度 57，宽度不超过 280
        int qkbh=57;
        // Text is scaled to 57 px high, and if that is wider than 280 it is capped and the height
        // recomputed. For example, 200x40 text gives 285 wide, which is capped to 280x56. It is
        // bottom-aligned at y=68 from x=35.
        int qkbw=qkbh*qkb.getWidth()/qkb.getHeight();
        int qkmax=280;
        if (qkbw>qkmax){
            qkbw=qkmax;
            qkbh=qkb.getHeight()*qkbw/qkb.getWidth();


        }
        canvas.drawBitmap(qkb, rect3, new Rect(barstartx, 68-qkbh,qkbw+barstartx,68), paint);
        if (ywc<totalquyu) {
            InputStream inputStream = getResources().openRawResource(R.drawable.progress);
            Bitmap flower = BitmapFactory.decodeStream(inputStream);

            Bitmap bitmap2 = flower.copy(bitmapConfig, true);


            // Width of the progress strip in proportion to the count. For example, a 300 px strip
            // at 3/10 gives 90 px, copied into x 325..415. At 0 the rectangle is empty and nothing
            // is drawn.
            int procir=bitmap2.getWidth()* ywc/totalquyu;
            int prostarx=325;

            Rect rect6 = new Rect(0, 0, procir, bitmap2.getHeight());
            canvas.drawBitmap(bitmap2, rect6, new Rect(prostarx, 19, procir+prostarx, 61), paint);
        }
        jindutiao.setImageBitmap(bitmap_bj);
        // The text bitmap is only needed for this drawing; bitmap_bj stays in use by the button.
        if(qkb!=null&&!qkb.isRecycled()){
            qkb.recycle();
        }

        // This is updated last, so a draw that throws earlier is retried on the next call.
        ywcold=ywc;
    }

}
