package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixtezo.App;
import com.ixtezo.R;
import engine.paint.history.ActionRecord;
import engine.paint.blur.BlurUtil;
import java.util.ArrayList;

/**
 * 图层简笔画编辑界面
 *
 */
@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {
    public ImageButton dotButton;
    public ImageButton lineButton;
    //选色板
    public ImageButton paletteButton;

    public SeekBar alphaSeekBar;

    public SeekBar sizeSeekBar;
    public ImageView firstVisibilityIcon;

    public float canvasScale;

    public ImageView baseLayerView;

    public ImageView imageView3;

    public ImageView imageView6;

    public ImageView layerImageView3;

    public Bitmap baseBitmap = null;
    public Bitmap tempBitmap = null;

    // 预览图层
    public Bitmap previewBitmap = null;

    public Bitmap baseLayerCopy = null;

    public Bitmap colorBitmap = null;

    // 画布
    public Canvas baseCanvas = null;
    // 画布
    public Canvas overlayCanvas = null;
    // 次画布
    public Canvas secondCanvas = null;
    public Canvas baseCopyCanvas = null;



    public Canvas canvasE=null;

    public float brushHardness = 0.2f;
    public float brushScale = 1f;


    /**
     * 9 is the progress the size mapping in setCurrentColor gives for a radius of dotRadiusLimit /
     * 4.
     */
    public int sizeProgress = 9;
    // 笔刷大小基准
    public float dotRadiusLimit = 10.0f;
    public boolean firstVisible = true;

    public boolean isColorLayerVisible = true;
    public int brushColor = 0xFF000000;
    /**
     * Static, so the history is shared by every instance of this activity and outlives any one of
     * them.
     */
    public static ArrayList<ActionRecord> undoStack = new ArrayList<ActionRecord>(); // 还原堆栈
    public static ArrayList<ActionRecord> redoStack = new ArrayList<ActionRecord>(); // 恢复堆叠
    public static int currentIndex = 0;

    // 位图
    public static Bitmap mainBitmap;
    public static Bitmap secondBitmap;

    public static ArrayList<ActionRecord> allStrokes = new ArrayList<>();






    /**
     * 添加所有代表用户绘制（笔画）的操作
     *
     * @param type : 标识笔顺序
     */
    public void addStroke(byte type) {
        tempBitmap = null;
        // Wipes the overlay so nothing from the preview remains once the stroke is recorded.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        imageView3.setImageBitmap(previewBitmap);
        resetBrushParams();
        ActionRecord strokeAction = new ActionRecord(type, (short) -1, (short) -1, (byte) 100, 10.0f, 0, (byte) 10, null, null);
        // A new action invalidates everything that could be redone, so redo is cleared right after
        // the push.
        undoStack.add(strokeAction);
        redoStack.clear();
        // allStrokes receives every record and is not trimmed here, unlike the undo stack.
        allStrokes.add(strokeAction);
        // Checked after the push, so replayHalfHistory runs as soon as the stack holds 100
        // entries.
        if (undoStack.size() >= 100)
            replayHalfHistory();
        updateUndoRedoButtons();
    }



    /**
     * 吸到某个地方，更新当前颜色
     *
     * @param id : 图层编号（1 或 6）
     */
    public void pickColorAt(int id,int x,int y) {
        // Any id other than 1 or 6 is ignored and no toast is shown.
        if (id == 1 || id == 6) {
            // x and y are used directly as bitmap coordinates with no scaling; getPixel throws if
            // they fall outside the layer.
            int bitmapX = x;
            int bitmapY = y;
            Bitmap bitmap = id == 1 ? mainBitmap : secondBitmap;
            int color = bitmap.getPixel(bitmapX, bitmapY);
            int blue = color & 0x000000ff;
            int green = color & 0x0000ff00;
            green >>= 8;
            int red = color & 0x00ff0000;
            red >>= 16;
            // The shift is arithmetic, so any alpha of 128 or more comes out negative; adding 256
            // restores the 0 to 255 range, e.g. 0xFF000000 >> 24 is -1, which becomes 255.
            int alpha = (color >> 24);
            if(alpha<0){
                alpha+=256;
            }
            if(alpha>255||alpha<0){
                alpha=0;
            }
            setCurrentColor(red, green, blue, alpha, 0);
            App.getInstance().showToast(this,"取色成功",800);
        }
    }

    /**
     * 设置当前笔刷颜色
     *
     * @param red
     * @param green
     * @param blue
     * @param alpha : 透明度 0-255
     * @param size
     */
    public void setCurrentColor(int red, int green, int blue, int alpha, float size) {
        // The alpha argument never reaches brushColor, which is always fully opaque; alpha only
        // moves the alpha seek bar.
        brushColor = (int) ((red << 16) + (green << 8) + blue) + (int) (0xff000000);
        // 颜色
        Drawable colorDrawable = paletteButton.getBackground();
        // The palette button's background must be a GradientDrawable or this cast throws.
        GradientDrawable colorShape = (GradientDrawable) colorDrawable;
        colorShape.setColor(brushColor);
        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        // 如果取出的颜色 alpha>0 且 alpha 控制条可见
        if (alpha > 0 && alphaSeekBar.getVisibility() == View.VISIBLE) {
            // Maps 0 to 255 onto the 0 to 100 bar, e.g. 128 gives 50 and 255 gives 100. An alpha
            // of 0 leaves the bar where it was.
            alphaSeekBar.setProgress((int) (alpha * 100 / 255));
        }
        // 如果点的大小有意义，请使用点的大小
        if (size > 0) {
            float sizeP;
            // Piecewise map from dot radius to bar progress, continuous at the joins. With
            // dotRadiusLimit 10: size 2 gives 7, size 2.5 gives 9, size 10 gives 19, size 20 gives
            // 20.
            if (size <= dotRadiusLimit / 4) {
                sizeP = 40 * size / dotRadiusLimit - 1;
            } else if (size <= dotRadiusLimit) {
                sizeP = ((float) (40 * size / dotRadiusLimit - 10)) / 3 + 9;
            } else {
                sizeP = ((float) (size / dotRadiusLimit)) + 18;
            }
            sizeProgress = Math.round(sizeP);
            sizeSeekBar.setProgress(sizeProgress);
        }
    }


    // 加深或变淡（按比例调整透明度）
    public void applyBrightness(boolean light, int id) {

        if (id == 1) {
            if (light) {
                int[] argbData = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
                mainBitmap.getPixels(argbData, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(),
                        mainBitmap.getHeight());

                for (int i = 0; i < mainBitmap.getHeight(); i++) {
                    for (int j = 0; j < mainBitmap.getWidth(); j++) {
                        int grey = argbData[mainBitmap.getWidth() * i + j];
                        int grey1 = ((grey >> 24) & 0xff);
                        // Only alpha changes; the RGB bits are kept. Lightening raises alpha by
                        // 5/4 capped at 255 (200 becomes 250, 240 becomes 255). Alpha 0 stays 0,
                        // so transparent pixels stay transparent.
                        grey1 = grey1 * 5 / 4;
                        if (grey1 > 0xFF) {
                            grey1 = 0xFF;
                        } else if (grey1 < 0) {
                            grey1 = 0;
                        }

                        argbData[mainBitmap.getWidth() * i + j] = (argbData[mainBitmap.getWidth() * i + j] & 0X00FFFFFF) | (grey1 << 24);
                    }
                }

                // createBitmap from an int array returns an immutable bitmap, so it is copied as
                // mutable before a Canvas can draw on it.
                Bitmap bmp = Bitmap.createBitmap(argbData, mainBitmap.getWidth(),
                        mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                mainBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                int[] argbData = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
                mainBitmap.getPixels(argbData, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(),
                        mainBitmap.getHeight());
                for (int i = 0; i < mainBitmap.getHeight(); i++) {
                    for (int j = 0; j < mainBitmap.getWidth(); j++) {
                        int grey = argbData[mainBitmap.getWidth() * i + j];
                        int grey1 = ((grey >> 24) & 0xff);
                        // Alpha falls to 3/4 with integer division, e.g. 100 becomes 75; alpha 1
                        // drops to 0 and lightening cannot bring it back.
                        grey1 = grey1 * 3 / 4;
                        if (grey1 > 0xFF) {
                            grey1 = 0xFF;
                        } else if (grey1 < 0) {
                            grey1 = 0;
                        }
                        argbData[mainBitmap.getWidth() * i + j] = (argbData[mainBitmap.getWidth() * i + j] & 0X00FFFFFF) | (grey1 << 24);
                    }
                }
                Bitmap bmp = Bitmap.createBitmap(argbData, mainBitmap.getWidth(),
                        mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                mainBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            }

            // mainBitmap is now a new object; the canvas and the view are rebound, otherwise later
            // strokes would still go into the old bitmap.
            baseCanvas = new Canvas(mainBitmap);
            baseLayerView.setImageBitmap(mainBitmap); // 需要刷画布
        } else if (id == 6) {
            if (light) {
                int[] argbData = new int[secondBitmap.getWidth() * secondBitmap.getHeight()];
                secondBitmap.getPixels(argbData, 0, secondBitmap.getWidth(), 0, 0,
                        secondBitmap.getWidth(), secondBitmap.getHeight());

                for (int i = 0; i < secondBitmap.getHeight(); i++) {
                    for (int j = 0; j < secondBitmap.getWidth(); j++) {
                        int grey = argbData[secondBitmap.getWidth() * i + j];
                        int grey1 = ((grey >> 24) & 0xff);
                        grey1 = grey1 * 5 / 4;
                        if (grey1 > 0xFF) {
                            grey1 = 0xFF;
                        } else if (grey1 < 0) {
                            grey1 = 0;
                        }

                        argbData[secondBitmap.getWidth() * i + j] = (argbData[secondBitmap.getWidth() * i + j] & 0X00FFFFFF) | (grey1 << 24);
                    }
                }

                Bitmap bmp = Bitmap.createBitmap(argbData, secondBitmap.getWidth(),
                        secondBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                secondBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                int[] argbData = new int[secondBitmap.getWidth() * secondBitmap.getHeight()];
                secondBitmap.getPixels(argbData, 0, secondBitmap.getWidth(), 0, 0,
                        secondBitmap.getWidth(), secondBitmap.getHeight());
                for (int i = 0; i < secondBitmap.getHeight(); i++) {
                    for (int j = 0; j < secondBitmap.getWidth(); j++) {
                        int grey = argbData[secondBitmap.getWidth() * i + j];
                        int grey1 = ((grey >> 24) & 0xff);
                        grey1 = grey1 * 3 / 4;
                        if (grey1 > 0xFF) {
                            grey1 = 0xFF;
                        } else if (grey1 < 0) {
                            grey1 = 0;
                        }
                        argbData[secondBitmap.getWidth() * i + j] = (argbData[secondBitmap.getWidth()
                                * i + j] & 0X00FFFFFF) | (grey1 << 24);
                    }
                }
                Bitmap bmp = Bitmap.createBitmap(argbData, secondBitmap.getWidth(),
                        secondBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                secondBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Same rebinding for the second layer's new bitmap.
            secondCanvas = new Canvas(secondBitmap);
            imageView6.setImageBitmap(secondBitmap); // 需要刷画布
        }

        // Modes are reset before the record is pushed. Record types are 3 and 4 for layer 1, 11
        // and 12 for layer 6, lightening first.
        resetEraserMode();
        clearBlurMode();
        if (id == 1) {
            if (light) {
                addStroke((byte) 3);
            } else {
                addStroke((byte) 4);
            }
        } else if (id == 6) {
            if (light) {
                addStroke((byte) 11);
            } else {
                addStroke((byte) 12);
            }
        }

    }

    // 画软笔
    public boolean drawSoftBrush(int baseX, int baseY, int id, float brushSize,
                                  float hardness) {
        // Effective radius is 1.5 times the brush size; hardness is clamped to 2..20 before
        // blurring.
        float radius = 3 * brushSize / 2;
        if (hardness < 2) {
            hardness = 2; // 防止出错
        } else if (hardness > 20) {
            hardness = 20.0f;
        }

        Paint mPaint = new Paint();
        // SRC_ATOP keeps the destination alpha, so the blurred patch only lands where the layer
        // already has pixels.
        mPaint.setXfermode(new android.graphics.PorterDuffXfermode(
                PorterDuff.Mode.SRC_ATOP));
        int nRadius = (int) Math.max(1, radius);

        // nRadius shrinks so the (2n+1) square around the point stays inside the bitmap, e.g.
        // baseX 3 with radius 10 gives nRadius 3 and columns 0 to 6. A point on the edge or at a
        // negative coordinate leaves nRadius below 1 and nothing is drawn.
        if ((baseX - nRadius) < 0) {
            nRadius = baseX;
        }
        if ((baseY - nRadius) < 0) {
            nRadius = baseY;
        }
        // The bounds come from baseLayerCopy even for id 6, so colorBitmap must be at least that
        // size.
        if ((baseX + nRadius) >= baseLayerCopy.getWidth()) {
            nRadius = (baseLayerCopy.getWidth() - baseX) - 1;
        }
        if ((baseY + nRadius) >= baseLayerCopy.getHeight()) {
            nRadius = (baseLayerCopy.getHeight() - baseY) - 1;
        }
        if (nRadius < 1) {
            return false;
        }
        // An id other than 1 or 6 draws nothing but still returns true.
        if (id == 1) {
            Bitmap layerBmp = Bitmap.createBitmap(baseLayerCopy, baseX - nRadius, baseY - nRadius,
                    nRadius * 2 + 1, nRadius * 2 + 1);
            layerBmp = layerBmp.copy(Bitmap.Config.ARGB_8888, true);
            if (BlurUtil.nativeBlur != null) {
                try {
                    layerBmp = BlurUtil.blur(layerBmp, hardness);
                } catch (Throwable e) {
                    layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
                    BlurUtil.nativeBlur = null;
                }
            } else {
                layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
            }
            layerBmp = App.getInstance().clipCircle(layerBmp, nRadius);
            Rect rect1 = new Rect(0, 0, layerBmp.getWidth(), layerBmp.getHeight());
            Rect rect2 = new Rect(baseX - nRadius, baseY - nRadius, baseX + nRadius, baseY
                    + nRadius);
            baseCopyCanvas.drawBitmap(layerBmp, rect1, rect2, mPaint);
        } else if (id == 6) {
            Bitmap layerBmp = Bitmap.createBitmap(colorBitmap, baseX - nRadius, baseY - nRadius,
                    nRadius * 2 + 1, nRadius * 2 + 1);
            layerBmp = layerBmp.copy(Bitmap.Config.ARGB_8888, true);
            if (BlurUtil.nativeBlur != null) {
                try {
                    layerBmp = BlurUtil.blur(layerBmp, hardness);
                } catch (Throwable e) {
                    layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
                    BlurUtil.nativeBlur = null;
                }
            } else {
                layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
            }
            layerBmp = App.getInstance().clipCircle(layerBmp, nRadius);
            Rect rect1 = new Rect(0, 0, layerBmp.getWidth(), layerBmp.getHeight());
            Rect rect2 = new Rect(baseX - nRadius, baseY - nRadius, baseX + nRadius, baseY
                    + nRadius);
            canvasE.drawBitmap(layerBmp, rect1, rect2, mPaint);
        }
        return true;
    }

    // 模糊笔画
    public boolean drawBlurredBrush(int baseX, int baseY, int id, float brushSize,
                                     float hardness, boolean finalRedraw) {
        float radius = 3 * brushSize / 2;
        if (hardness < 2) {
            hardness = 2; // 防止出错
        } else if (hardness > 20) {
            hardness = 20.0f;
        }

        Paint mPaint = new Paint();
        mPaint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        int nRadius = (int) Math.max(1, radius);
        if ((baseX - nRadius) < 0) {
            nRadius = baseX;
        }
        if ((baseY - nRadius) < 0) {
            nRadius = baseY;
        }
        // Bounds come from mainBitmap for both layers, so secondBitmap must be at least that size.
        if ((baseX + nRadius) >= mainBitmap.getWidth()) {
            nRadius = (mainBitmap.getWidth() - baseX) - 1;
        }
        if ((baseY + nRadius) >= mainBitmap.getHeight()) {
            nRadius = (mainBitmap.getHeight() - baseY) - 1;
        }
        if (nRadius < 1) {
            return false;
        }
        Bitmap layerBmp;
        if (id == 1) {
            layerBmp = Bitmap.createBitmap(mainBitmap, baseX - nRadius, baseY - nRadius,
                    nRadius * 2 + 1, nRadius * 2 + 1);
            layerBmp = layerBmp.copy(Bitmap.Config.ARGB_8888, true);
            if (BlurUtil.nativeBlur != null) {
                try {
                    layerBmp = BlurUtil.blur(layerBmp, hardness);
                } catch (Throwable e) {
                    layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
                    BlurUtil.nativeBlur = null;
                }
            } else {
                layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
            }
            layerBmp = App.getInstance().clipCircle(layerBmp, nRadius);
            Rect rect1 = new Rect(0, 0, layerBmp.getWidth(), layerBmp.getHeight());
            Rect rect2 = new Rect(baseX - nRadius, baseY - nRadius, baseX + nRadius, baseY
                    + nRadius);
            baseCanvas.drawBitmap(layerBmp, rect1, rect2, mPaint);
            // With finalRedraw false the view is not refreshed, so callers can draw several dabs
            // and refresh once.
            if (!finalRedraw) {
                return true;
            }
            baseLayerView.setImageBitmap(mainBitmap);
            baseLayerView.setVisibility(View.VISIBLE);
        } else if (id == 6) {
            layerBmp = Bitmap.createBitmap(secondBitmap, baseX - nRadius, baseY - nRadius,
                    nRadius * 2 + 1, nRadius * 2 + 1);
            layerBmp = layerBmp.copy(Bitmap.Config.ARGB_8888, true);
            if (BlurUtil.nativeBlur != null) {
                try {
                    layerBmp = BlurUtil.blur(layerBmp, hardness);
                } catch (Throwable e) {
                    layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
                    BlurUtil.nativeBlur = null;
                }
            } else {
                layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
            }
            layerBmp = App.getInstance().clipCircle(layerBmp, nRadius);
            Rect rect1 = new Rect(0, 0, layerBmp.getWidth(), layerBmp.getHeight());
            Rect rect2 = new Rect(baseX - nRadius, baseY - nRadius, baseX + nRadius, baseY
                    + nRadius);
            secondCanvas.drawBitmap(layerBmp, rect1, rect2, mPaint);
            if (!finalRedraw) {
                return true;
            }
           imageView6.setImageBitmap(secondBitmap);
            imageView6.setVisibility(View.VISIBLE);
        }
        return true;
    }



    /**
     * 根据可见性状态设置小眼睛的可视外观
     */
    public void updateVisibilityIcons() {
            if (firstVisible) {
                // The bitmap is set again before showing, because applyBrightness replaces
                // mainBitmap and the view would otherwise still show the old object.
                baseLayerView.setImageBitmap(mainBitmap);
                baseLayerView.setVisibility(View.VISIBLE);
                firstVisibilityIcon.setImageResource(R.drawable.gx_visible);
            } else {
                baseLayerView.setVisibility(View.INVISIBLE);
                firstVisibilityIcon.setImageResource(R.drawable.gx_invisible);
            }

            if (isColorLayerVisible) {
                // Same for the second layer, whose bitmap applyBrightness also replaces.
                imageView6.setImageBitmap(secondBitmap);
                imageView6.setVisibility(View.VISIBLE);
                layerImageView3.setImageResource(R.drawable.gx_visible);
            } else {
                imageView6.setVisibility(View.INVISIBLE);
                layerImageView3.setImageResource(R.drawable.gx_invisible);
            }
    }

}
