package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.tool.ImageBlur;
import java.io.File;
import java.io.FileInputStream;

public class Gougao extends BaseActivity {
    public static boolean gougaoactive = false;
    private ImageView imageview2;
    public ImageButton palette;
    public SeekBar nongdubar;
    public ImageButton quseguan;


    public static Bitmap bm, bm2, bm6;
    public Bitmap bm1 = null;
    public Bitmap bm3 = null;

    public Bitmap bm1undo = null;
    public Bitmap bm2undo = null;
    public Bitmap bm6undo = null;
    public Canvas c2 = null;
    public Canvas c3 = null;
    public Canvas c6 = null;
    public Canvas c2undo = null;
    public Canvas c6undo = null;
    private ImageView imageview3;
    private ImageView imageview6;
    public String dir0 = "";
    public boolean qusebj = false;

    public boolean colormode = true;
    public boolean blurbj = false;
    public int colorint = Color.BLACK;

    public int rxold3, ryold3, rxold2, ryold2, rxold, ryold, rxl, ryt;
    public float rcuxiold, rcuxiold2;
    public int rredold, rredold2, rgreenold, rgreenold2, rblueold, rblueold2, rtmd, rtmd2;
    public int rxold3undo, ryold3undo, rxold2undo, ryold2undo, rxoldundo, ryoldundo, rxlundo, rytundo;
    public float rcuxioldundo, rcuxiold2undo;
    public int rredoldundo, rredold2undo, rgreenoldundo, rgreenold2undo, rblueoldundo, rblueold2undo, rtmdundo, rtmd2undo;




    /**
     * Line art (mode 1) can always be chosen. The colour layer (mode 6) is offered only when
     * colormode is set.
     */
    public void nongdan() {//只能作用于上色层和线稿层
        final AlertDialog.Builder builder4 = new AlertDialog.Builder(Gougao.this).setTitle("变浓").setIcon(R.drawable.logosmall)
                .setMessage("请选择变浓的图层")
                .setPositiveButton("线稿层", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nongdanchange(true, 1);
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        if (colormode) {
            builder4.setNegativeButton("上色层", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    nongdanchange(true, 6);
                }
            });

        }
        final AlertDialog.Builder builder5 = new AlertDialog.Builder(Gougao.this).setTitle("变淡").setIcon(R.drawable.logosmall)
                .setMessage("请选择变淡的图层")
                .setPositiveButton("线稿层", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nongdanchange(false, 1);
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        if (colormode) {
            builder5.setNegativeButton("上色层", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    nongdanchange(false, 6);
                }
            });
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(Gougao.this)
                .setTitle("浓淡调整").setIcon(R.drawable.logosmall)
                .setMessage("变浓:所选图层画作浓度将会整体增大25%\r\n变淡:所选图层画作浓度将会整体减小25%\r\n提示:反复进行变浓或变淡操作会使清晰度下降、撤销缓慢，请谨慎操作")
                .setPositiveButton("变浓", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder4.show();
                    }
                })
                .setNegativeButton("变淡", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder5.show();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder2.show();

    }


    /**
     * Packs r, g and b into an opaque ARGB int; -16777216 is 0xFF000000. For example, r=255, g=0,
     * b=0 gives 0xFFFF0000.
     */
    public void findcolor(int r, int g, int b, int alphacolor, float shiyan) {
        float s = -1;
        colorint = (r << 16) - 16777216 + (g << 8) + b;
        ((GradientDrawable) palette.getBackground()).setColor(colorint);
        // An alpha of 0 or below leaves the density bar alone. The division is integer before the
        // cast, so alpha 128 gives 12800/255 = 50.
        if (alphacolor > 0) {
            s = (float) (100 * alphacolor / 255);
            nongdubar.setProgress((int) s);
        }
    }

    /**
     * mode 1 reads the line-art layer bm2, mode 6 the colour layer bm6, mode 2 the original bm.
     * Any other mode only shows a message. xx and yy must lie inside the chosen bitmap.
     */
    public void qusecore(int mode, int xx, int yy) {//mode=1,2,6
        if (mode == 1 || mode == 6) {
            int reg = 0;
            if (mode == 1) {
                reg = bm2.getPixel(xx, yy);
            } else if (mode == 6) {
                reg = bm6.getPixel(xx, yy);
            }
            // In an ARGB int the low byte is blue and bits 16-23 are red. The reversed argument
            // order in the findcolor call hands it the true r, g, b.
            int red = reg & 0xff;
            int green = (reg & 0xff00) >> 8;
            int blue = (reg & 0xff0000) >> 16;
            // The shift keeps the sign, so an alpha of 128 or more comes out negative. Adding 256
            // restores 0..255, e.g. 0xFF gives -1 + 256 = 255.
            int alphacolor = reg >> 24;
            if (alphacolor < 0) {
                alphacolor = alphacolor + 256;
            }
            if (alphacolor > 255 || alphacolor < 0) {
                alphacolor = 0;
            }
            findcolor(blue, green, red, alphacolor, 0);
            App.getInstance().inform_toastcenter(this, "取色成功", 800);
        } else if (mode == 2) {
            int reg = bm.getPixel(xx, yy);
            int red = reg & 0xff;
            int green = (reg & 0xff00) >> 8;
            int blue = (reg & 0xff0000) >> 16;
            int alphacolor = reg >> 24;
            if (alphacolor < 0) {
                alphacolor = alphacolor + 256;
            }
            // Passing -1 as alpha keeps the density bar unchanged when picking from the original
            // image.
            findcolor(blue, green, red, -1, -1);
            App.getInstance().inform_toastcenter(this, "取色成功", 800);
        } else {
            App.getInstance().inform(this, gougaoactive, "不能提取分区中的颜色哦");
        }
    }


    /**
     * Blurs a square patch around (xx, yy) on layer 1 (bm2) or 6 (bm6) and draws it back. Returns
     * false when the point is too close to the border to take a patch of radius 1 or more.
     */
    public boolean blur(int xx, int yy, int mode, float ll, float rf, boolean last) {//若成功返回true//mode=1,6
        // The blur strength is clamped to 2..20.
        if (rf < 2) {
            rf = 2;
        } else if (rf > 20) {
            rf = 20;
        }

        // SRC_ATOP keeps the layer's own alpha. The blurred patch only tints pixels that already
        // hold paint and never spreads into transparent areas.
        Paint paint = new Paint();
        PorterDuffXfermode mode2 = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        paint.setXfermode(mode2);

        // The radius is 1.5 times the stroke width, at least 1. For example, ll=10 gives r=15 and
        // a 31x31 patch.
        int r = (int) (Math.max(1, 3 * ll / 2));
        // Shrinks r so the 2r+1 square stays inside bm2. A point on the edge gives r=0 and returns
        // false. Mode 6 checks against bm2 too, so bm6 must be at least as large.
        if (xx - r < 0) {
            r = xx;
        }
        if (yy - r < 0) {
            r = yy;
        }
        if (xx + r >= bm2.getWidth()) {
            r = bm2.getWidth() - xx - 1;
        }
        if (yy + r >= bm2.getHeight()) {
            r = bm2.getHeight() - yy - 1;
        }
        if (r < 1) {
            return false;
        }

        if (mode == 1) { //线稿层
            // The sub-bitmap is copied as mutable ARGB_8888 before it is blurred.
            Bitmap bmtemp = Bitmap.createBitmap(bm2, xx - r, yy - r, 2 * r + 1, 2 * r + 1).copy(Bitmap.Config.ARGB_8888, true);
            if (ImageBlur.rs != null) {
                try {
                    bmtemp = ImageBlur.blur(bmtemp, rf);
                } catch (Throwable e) {
                    bmtemp = App.getInstance().blurByGauss(bmtemp, 3, false);
                    ImageBlur.rs = null;
                }
            } else {
                bmtemp = App.getInstance().blurByGauss(bmtemp, 3, false);
            }
            bmtemp = App.getInstance().makeRoundCorner2(bmtemp, r);
            Rect src = new Rect(0, 0, bmtemp.getWidth(), bmtemp.getHeight());
            Rect dst = new Rect(xx - r, yy - r, xx + r, yy + r);
            c2.drawBitmap(bmtemp, src, dst, paint);
            // Only the last call of a series refreshes the view, so a long stroke is not redrawn
            // on every step.
            if (last) {
                imageview2.setImageBitmap(bm2);
                imageview2.setVisibility(View.VISIBLE);
            }
        } else if (mode == 6) {//上色层
            Bitmap bmtemp = Bitmap
                    .createBitmap(bm6, xx - r, yy - r, 2 * r + 1, 2 * r + 1)
                    .copy(Bitmap.Config.ARGB_8888, true);
            if (ImageBlur.rs != null) {
                try {
                    bmtemp = ImageBlur.blur(bmtemp, rf);
                } catch (Throwable e) {
                    bmtemp = App.getInstance().blurByGauss(bmtemp, 3, false);
                    ImageBlur.rs = null;
                }
            } else {
                bmtemp = App.getInstance().blurByGauss(bmtemp, 3, false);

            }
            bmtemp = App.getInstance().makeRoundCorner2(bmtemp, r);
            Rect src = new Rect(0, 0, bmtemp.getWidth(), bmtemp.getHeight());
            Rect dst = new Rect(xx - r, yy - r, xx + r, yy + r);
            c6.drawBitmap(bmtemp, src, dst, paint);
            if (last) {
                imageview6.setImageBitmap(bm6);
                imageview6.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * Repeats blur on the undo copies bm2undo and bm6undo, with the same clamping and radius
     * rules, and never touches the views.
     */
    public boolean blurundo(int xx, int yy, int mode, float ll, float rf) {//若成功返回true//mode=1,6
        if (rf < 2) {
            rf = 2;
        } else if (rf > 20) {
            rf = 20;
        }

        Paint paint = new Paint();
        PorterDuffXfermode mode2 = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        paint.setXfermode(mode2);

        int r = (int) (Math.max(1, 3 * ll / 2));
        if (xx - r < 0) {
            r = xx;
        }
        if (yy - r < 0) {
            r = yy;
        }
        // Bounds here come from bm2undo, so bm6undo must be at least that size for mode 6.
        if (xx + r >= bm2undo.getWidth()) {
            r = bm2undo.getWidth() - xx - 1;
        }
        if (yy + r >= bm2undo.getHeight()) {
            r = bm2undo.getHeight() - yy - 1;
        }
        if (r < 1) {
            return false;
        }

        if (mode == 1) { //线稿层
            Bitmap bmtemp = Bitmap.createBitmap(bm2undo, xx - r, yy - r, 2 * r + 1, 2 * r + 1).copy(Bitmap.Config.ARGB_8888, true);
            if (ImageBlur.rs != null) {
                try {
                    bmtemp = ImageBlur.blur(bmtemp, rf);
                } catch (Throwable e) {
                    bmtemp = App.getInstance().blurByGauss(bmtemp, 3, false);
                    ImageBlur.rs = null;
                }
            } else {
                bmtemp = App.getInstance().blurByGauss(bmtemp, 3, false);
            }
            bmtemp = App.getInstance().makeRoundCorner2(bmtemp, r);
            Rect src = new Rect(0, 0, bmtemp.getWidth(), bmtemp.getHeight());
            Rect dst = new Rect(xx - r, yy - r, xx + r, yy + r);
            c2undo.drawBitmap(bmtemp, src, dst, paint);
        } else if (mode == 6) {//上色层
            Bitmap bmtemp = Bitmap
                    .createBitmap(bm6undo, xx - r, yy - r, 2 * r + 1, 2 * r + 1)
                    .copy(Bitmap.Config.ARGB_8888, true);
            if (ImageBlur.rs != null) {
                try {
                    bmtemp = ImageBlur.blur(bmtemp, rf);
                } catch (Throwable e) {
                    bmtemp = App.getInstance().blurByGauss(bmtemp, 3, false);
                    ImageBlur.rs = null;
                }
            } else {
                bmtemp = App.getInstance().blurByGauss(bmtemp, 3, false);

            }
            bmtemp = App.getInstance().makeRoundCorner2(bmtemp, r);
            Rect src = new Rect(0, 0, bmtemp.getWidth(), bmtemp.getHeight());
            Rect dst = new Rect(xx - r, yy - r, xx + r, yy + r);
            c6undo.drawBitmap(bmtemp, src, dst, paint);
        }
        return true;
    }

    public void quse(final int xx, final int yy) {
        // Picking turns colour-pick mode off first, so each tap on the toggle allows one pick.
        qusebj = false;
        quseguan.setImageResource(R.drawable.gx_quseqi);
        String[] items = new String[]{"线稿层", "上色层", "原图层"};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Gougao.this);
        builder1.setTitle("请选择取色图层").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // List positions map to qusecore modes: 0 to 1, 1 to 6, 2 to 2.
                if (which == 0) {
                    //从线稿层取色
                    qusecore(1, xx, yy);
                } else if (which == 1) {
                    //从上色层取色
                    qusecore(6, xx, yy);
                } else if (which == 2) {
                    //从原图取色
                    qusecore(2, xx, yy);
                }
            }
        });
        builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder1.show();
    }

    public void quseguan(View v) {
        if (!qusebj) {
            quseguan.setImageResource(R.drawable.gx_quseqi2);
            qusebj = true;

        } else {
            quseguan.setImageResource(R.drawable.gx_quseqi);
            qusebj = false;
        }
    }

    public void qusecancel() {
        if (qusebj) {
            quseguan.setImageResource(R.drawable.gx_quseqi);
            qusebj = false;
        }
    }

    public void blurbutton() {
        // blurinit runs every time blur mode is switched on, before the hint.
        if (!blurbj) {
            //这里初始化一下blur
            blurinit();
            // The blurfirst directory acts as a flag. The long hint shows only while it is absent,
            // and mkdirs creates it so later openings get the short toast.
            File file0 = new File(Index.getSDPath() + "/blurfirst");
            if (!file0.exists()) {
                App.getInstance().inform(this, "开启模糊模式，点击一下模糊一下。粗细对应模糊范围大小，模糊仅对颜色交界处有效。模糊使用过多可能造成撤销卡顿，请谨慎使用哦");
                file0.mkdirs();
            } else {
                App.getInstance().inform_toast(this, "开启模糊模式，点击一下模糊一下");
            }
            blurbj = true;
        }
    }

    public void bminitial() {
        bm1 = null;
        bm1undo = null;

        // This local File shadows the static bm2, so the bitmap field is written as Gougao.bm2.
        File bm2 = new File(dir0 + "/data2");
        if (bm2.exists()) {
            try {
                // A decode failure is swallowed. If Gougao.bm2 is still null, the next block makes
                // a blank layer the size of bm.
                Gougao.bm2 = BitmapFactory.decodeStream(new FileInputStream(bm2)).copy(Bitmap.Config.ARGB_8888, true);
                c2 = new Canvas(Gougao.bm2);
            } catch (Throwable e) {
            }
        }
        if (Gougao.bm2 == null) {
            Gougao.bm2 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            c2 = new Canvas(Gougao.bm2);
            c2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        File bm6 = new File(dir0 + "/data6");
        if (bm6.exists()) {
            try {
                Gougao.bm6 = BitmapFactory.decodeStream(new FileInputStream(bm6)).copy(Bitmap.Config.ARGB_8888, true);
                c6 = new Canvas(Gougao.bm6);
            } catch (Throwable e) {

            }
        }
        if (Gougao.bm6 == null) {
            Gougao.bm6 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            c6 = new Canvas(Gougao.bm6);
            c6.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // bm3 always starts empty, with the size of bm.
        bm3 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        c3 = new Canvas(bm3);
        c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //拷贝至undo
        bm2undo = Gougao.bm2.copy(Bitmap.Config.ARGB_8888, true);
        c2undo = new Canvas(bm2undo);
        bm6undo = Gougao.bm6.copy(Bitmap.Config.ARGB_8888, true);
        c6undo = new Canvas(bm6undo);

        imageview2.setImageBitmap(Gougao.bm2);
        imageview3.setImageBitmap(bm3);
        imageview6.setImageBitmap(Gougao.bm6);
        visiable();


    }


    /**
     * -1 marks "no previous point" for the stored coordinates. Widths, alpha values and colours
     * reset to 0.
     */
    public void roldclear() {
        rxold3 = -1;
        ryold3 = -1;
        rxold2 = -1;
        ryold2 = -1;
        rxold = -1;
        ryold = -1;
        rxl = -1;
        ryt = -1;
        rcuxiold = 0;
        rcuxiold2 = 0;
        rtmd = 0;
        rtmd2 = 0;
        rredold = 0;
        rredold2 = 0;
        rgreenold = 0;
        rgreenold2 = 0;
        rblueold = 0;
        rblueold2 = 0;
    }

    /**
     * Resets the undo snapshot of the stroke state in the same way: -1 for coordinates, 0 for the
     * rest.
     */
    public void roldclearundo() {
        rxold3undo = -1;
        ryold3undo = -1;
        rxold2undo = -1;
        ryold2undo = -1;
        rxoldundo = -1;
        ryoldundo = -1;
        rxlundo = -1;
        rytundo = -1;
        rcuxioldundo = 0;
        rcuxiold2undo = 0;
        rtmdundo = 0;
        rtmd2undo = 0;
        rredoldundo = 0;
        rredold2undo = 0;
        rgreenoldundo = 0;
        rgreenold2undo = 0;
        rblueoldundo = 0;
        rblueold2undo = 0;
    }

    public void undopickup() {
        rxold3 = rxold3undo;
        ryold3 = ryold3undo;
        rxold2 = rxold2undo;
        ryold2 = ryold2undo;
        rxold = rxoldundo;
        ryold = ryoldundo;
        rxl = rxlundo;
        ryt = rytundo;
        rcuxiold = rcuxioldundo;
        rcuxiold2 = rcuxiold2undo;
        rtmd = rtmdundo;
        rtmd2 = rtmd2undo;
        rredold = rredoldundo;
        rredold2 = rredold2undo;
        rgreenold = rgreenoldundo;
        rgreenold2 = rgreenold2undo;
        rblueold = rblueoldundo;
        rblueold2 = rblueold2undo;

        //从undo中把东西拷贝回来
        bm2 = bm2undo.copy(Bitmap.Config.ARGB_8888, true);
        c2 = new Canvas(Gougao.bm2);
        bm6 = bm6undo.copy(Bitmap.Config.ARGB_8888, true);
        c6 = new Canvas(Gougao.bm6);
        // A missing bm1 snapshot is restored as null, not as an empty bitmap.
        if (bm1undo == null) {
            bm1 = null;
        } else {
            bm1 = bm1undo.copy(Bitmap.Config.ARGB_8888, true);
        }
        // The bm3 layer is cleared, not restored.
        c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


    }


}
