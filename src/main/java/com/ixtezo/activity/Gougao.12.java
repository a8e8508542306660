package com.ixtezo.activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.ixtezo.App;
import com.ixtezo.structure.DrawAction;
import java.io.File;
import java.util.ArrayList;

/**
 * Drawing screen with stacked layers: bm2 is drawn through c2 for imagebj 1 (线稿层) and bm6 through
 * c6 for imagebj 6 (上色层). bm3 and c3 hold a preview overlay of dots and eraser trails. All six
 * image views always get the same matrix, so the layers stay aligned.
 */
public class Gougao extends BaseActivity {
    public static Bitmap bm, bm2, bm6;
    public static boolean gougaoactive;
    /**
     * Static, so the recorded actions outlive this activity instance. Every saved stroke is added
     * here and to savePath together.
     */
    public static ArrayList<DrawAction> action = new ArrayList<>();
    public Bitmap bm1 = null, bm3 = null;
    public Canvas c2 = null, c3 = null, c6 = null;
    private ImageView imageview, imageview2, imageview3, imageview4, imageview5, imageview6;
    /**
     * A screen point maps to a bitmap pixel as (screen - py) / lscale / scale1. lscale is the user
     * zoom and py_x/py_y the committed pan offset.
     */
    public float py_x, py_y, scale = 0.2f, scale1, py_x1, py_y1, lscale = 1.0f;
    public ImageButton wcxt, undo, redo;
    public Matrix matrixstart = new Matrix();
    public Paint paint = null, paint2 = null;
    private PorterDuffXfermode xfermode;
    public int tmd = 100, rxold3, ryold3, rxold2, ryold2, rxold, ryold, rxl, ryt,
            imagebj = 1, imagebjnow = 1, rtmd, rtmd2, rredold, rgreenold, rblueold, rredold2, rgreenold2, rblueold2;
    public float cuxi = 1.0f, rcuxiold, rcuxiold2;

    public boolean xpbj = false, savedatabj = false, blurbj = false;
    public float maxwidth = 10;//点最大尺寸
    /**
     * Example: 10 gives 10 / 50 = 0.2 as the curve weight (ftime). Larger values bend the curves
     * between taps more.
     */
    public int pinghuadu = 10;//平滑度，除以50后作为曲线平滑权重
    public int fenqubj = 0;
    public String dir0 = "";
    public int xpactionjs = 0;
    public boolean qusebj = false, gxms = true, tmms = false;
    public boolean visiable_xgc = true, visiable_ssc = true;
    public int orderjs = 0;
    public ArrayList<DrawAction> savePath = new ArrayList<>(), deletePath = new ArrayList<>();
    public boolean yuantumodule = false;
    public int colorint = 0xff000000;

    /**
     * Handles one-finger drawing, erasing, stripes, blur and colour picking, plus drag and pinch
     * zoom. mode is 0 when idle, 1 for a single finger and 2 for a pinch. py_x2, py_y2 and lscale2
     * hold the pending view change until it is committed.
     */
    private final class TouchListener implements View.OnTouchListener {
        private int mode = 0;
        private PointF startPoint = new PointF();
        private Matrix matrix = new Matrix(), currentMatrix = new Matrix();
        private PointF midPoint;
        private float startDis;
        private float py_x2 = py_x, py_y2 = py_y, lscale2 = lscale;
        /**
         * A negative coordinate means "no previous point". The line-mode tap branch then seeds all
         * three history points and the old colour, width and opacity from the current tap. xold2
         * starts at 1, but yold2 is -1, so the check still fires.
         */
        private int xold = -1, yold = -1, xold2 = 1, yold2 = -1, xold3 = 1, yold3 = -1;
        private int redold2, greenold2, blueold2, redold, greenold, blueold;
        private int tmdold, tmdold2;
        public float cuxiold, cuxiold2;
        private Path path2 = new Path();
        private long starttime, endtime;
        private boolean actionbj = false;
        /**
         * Fixed capacity of 10000 points per stroke. Every append checks moveactionjs < 10000, and
         * extra points are dropped. Coordinates are cast to short, so values above 32767 wrap.
         */
        public short moveposx[] = new short[10000], moveposy[] = new short[10000];
        public int moveactionjs = 0;
        public boolean effectbj = false;
        public boolean use = false;
        public boolean hide = false;
        public long duration = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // use stays true only while an event is being handled. Every normal exit clears it
            // again.
            use = true;
            // While a save is running, touches are swallowed without moving the view or drawing.
            if (savedatabj)
            {use = false;return true;}//保存时不允许点击
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    duration = System.currentTimeMillis();
                    mode = 1;
                    // The drag and the pinch are both computed from this snapshot of the matrix.
                    // Each MOVE restarts from it, so offsets do not pile up.
                    currentMatrix.set(imageview.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());
                    matrix.set(currentMatrix);
                    // Reset the pending pan and zoom to the committed values. A touch that neither
                    // drags nor pinches then commits nothing new on ACTION_UP.
                    py_x2 = py_x;
                    py_y2 = py_y;
                    lscale2 = lscale;
                    starttime = System.currentTimeMillis();
                    // Opacity tmd is a percentage. Example: 100 gives 255, and 50 gives 127 after
                    // integer division.
                    paint.setAlpha(tmd * 255 / 100);//设置透明度
                    effectbj = false;//重新开始移动笔画
                    // A hidden layer blocks every drawing branch below and on ACTION_UP. Drag and
                    // pinch still work.
                    if (imagebj == 6 && !visiable_ssc) {//上色层被隐藏
                        App.getInstance().inform_toast(Gougao.this, "上色层被隐藏，不可绘画，请先设置可见");
                        hide = true;
                    } else if (imagebj == 1 && !visiable_xgc) {//线稿层被隐藏
                        App.getInstance().inform_toast(Gougao.this, "线稿层被隐藏，不可绘画，请先设置可见");
                        hide = true;
                    } else
                        hide = false;

                    if (!(hide || yuantumodule)) {
                        if (blurbj) {//参数设置
                            moveactionjs = 0;
                            //点动
                            for (int i = 0; i < 10000; i++) {
                                moveposx[i] = -100;
                                moveposy[i] = -100;
                            }

                        } else if (xpbj)//橡皮
                        {
                            // The eraser is four times the line width. CLEAR makes the stroke
                            // punch transparent pixels into the layer.
                            paint.setStrokeWidth(cuxi * 4);
                            xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                            paint.setXfermode(xfermode);
                            //
                            paint2.setStyle(Paint.Style.STROKE);
                            // paint2 draws the grey eraser trail on the preview overlay c3.
                            paint2.setColor(0xffeeeeee);
                            paint2.setAlpha(200);//设置透明度
                            paint2.setStrokeWidth(cuxi * 4);
                            float x = event.getX(), y = event.getY();//屏幕点的位置
                            // Example: x = 300, py_x = 100, lscale = 2, scale1 = 0.5 gives pixel
                            // 200.
                            xold = (int) ((x - py_x) / (lscale) / scale1);
                            yold = (int) ((y - py_y) / (lscale) / scale1);
                            xold2 = xold;
                            yold2 = yold;

                            xpactionjs = 0;
                            moveactionjs = 0;
                            for (int i = 0; i < 10000; i++) {
                                moveposx[i] = -100;
                                moveposy[i] = -100;
                            }

                            // The press point is the first recorded eraser point.
                            moveposx[moveactionjs] = (short) xold;
                            moveposy[moveactionjs] = (short) yold;
                            moveactionjs++;
                        } else if (gxms) {
                            //切换图层时先结束原线条
                            if (imagebj == 1 && imagebjnow == 6) {
                                // If the newest saved action is an unfinished line on the other
                                // layer (kind 6 is a colour-layer line, kind 0 a line-layer line),
                                // finish it with wcxt before drawing on the new layer. Otherwise
                                // the next tap would join to a line on the wrong layer.
                                if (savePath != null && savePath.size() > 0 && savePath.get(savePath.size() - 1).kind == 6)//之前是上色图层
                                    wcxt(null);//先结束当前线条
                                imagebjnow = imagebj;
                            } else if (imagebj == 6 && imagebjnow == 1) {
                                if (savePath != null && savePath.size() > 0 && savePath.get(savePath.size() - 1).kind == 0)//之前是线稿图层
                                    wcxt(null);//先结束当前线条
                                imagebjnow = imagebj;
                            }
                            {
                                paint.setStrokeWidth(cuxi);
                                paint.setColor(colorint);
                                paint.setAlpha(tmd * 255 / 100);//设置透明度
                                xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                                paint.setXfermode(xfermode);
                                //一种圆形粗笔
                                paint2.setStyle(Paint.Style.FILL);
                                paint2.setStrokeWidth(0);
                                paint2.setAlpha(255);//设置透明度
                                paint2.setColor(0xffFF0000);
                                // Restore the line history kept in the activity fields (the r*
                                // copies written after each tap). A line can then go on across
                                // separate touches.
                                xold3 = rxold3;
                                yold3 = ryold3;
                                xold2 = rxold2;
                                yold2 = ryold2;
                                xold = rxold;
                                yold = ryold;
                                cuxiold = rcuxiold;
                                cuxiold2 = rcuxiold2;
                                tmdold = rtmd;
                                tmdold2 = rtmd2;
                                redold = rredold;
                                redold2 = rredold2;
                                blueold = rblueold;
                                blueold2 = rblueold2;
                                greenold = rgreenold;
                                greenold2 = rgreenold2;
                            }
                        } else if (tmms) {//条纹模式
                            {
                                paint.setStrokeWidth(cuxi);
                                paint.setColor(colorint);
                                paint.setAlpha(tmd * 255 / 100);//设置透明度
                                xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                                paint.setXfermode(xfermode);
                                float x = event.getX(), y = event.getY();//屏幕点的位置
                                xold = (int) ((x - py_x) / (lscale) / scale1);
                                yold = (int) ((y - py_y) / (lscale) / scale1);
                                xold2 = xold;
                                yold2 = yold;
                                xold3 = xold;
                                yold3 = yold;
                                path2.reset();
                                // A stripe starts as a single point at the press position.
                                path2.moveTo(xold, yold);//开始就是1点
                                moveactionjs = 0;
                                for (int i = 0; i < 10000; i++) {
                                    moveposx[i] = -100;
                                    moveposy[i] = -100;
                                }

                                moveposx[moveactionjs] = (short) xold;
                                moveposy[moveactionjs] = (short) yold;
                                moveactionjs++;
                            }
                        }
                    }
                    // actionbj records whether this gesture changed a layer. Only then is an
                    // action saved and counted.
                    actionbj = false;
                    // Runs after the layer-switch check above. That check compares imagebj with
                    // the layer of the previous gesture.
                    imagebjnow = imagebj;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one of two fingers ends the gesture. The remaining finger neither
                    // drags nor draws, and ACTION_UP does not treat it as a tap.
                    mode = 0;//双指操作
                    break;
                case MotionEvent.ACTION_UP:
                    endtime = System.currentTimeMillis();
                    // Commit the pending pan and zoom from the drag or pinch.
                    py_y = py_y2;
                    py_x = py_x2;
                    lscale = lscale2;
                    // Zoomed out below 0.2: snap back to the start matrix and the offsets
                    // py_x1/py_y1 at zoom 1.
                    if (lscale < 0.2f) {//小了回初始位置
                        matrix.set(matrixstart);
                        py_x = py_x1;
                        py_y = py_y1;
                        lscale = 1.0f;
                        lscale2 = 1;
                    } else {
                        // Rebuild the matrix from the committed values, scaling first and then
                        // translating. This keeps the displayed image consistent with the mapping
                        // used for pixel coordinates.
                        matrix = new Matrix();
                        matrix.postScale(scale * lscale, scale * lscale);//先缩放
                        matrix.postTranslate(py_x, py_y);//再平移
                    }
                    if (!(hide || yuantumodule)) {
                        // mode is 0 after a second finger. effectbj still lets an eraser or stripe
                        // stroke that already drew during MOVE get its final segment and be saved.
                        if ((mode == 1 || effectbj)) {
                            if (qusebj)//吸色处理
                            {
                                float x = event.getX(), y = event.getY();//屏幕点的位置
                                int px = (int) ((x - py_x) / lscale / scale1);
                                int py = (int) ((y - py_y) / lscale / scale1);
                                if (px >= 0 && px < bm.getWidth() && py >= 0 && py < bm.getHeight()) {
                                    quse(px, py);
                                }
                            } else if (blurbj) {//模糊处理
                                // Blur only applies to a tap shorter than 300 ms. tmd / 10 scales
                                // opacity down to 0..10, for example 100 gives 10.
                                if (System.currentTimeMillis() - starttime < 300) {//单击间隔
                                    float x = event.getX(), y = event.getY();//屏幕点的位置
                                    int px = (int) ((x - py_x) / lscale / scale1);
                                    int py = (int) ((y - py_y) / lscale / scale1);

                                    if (px >= 0 && px < bm2.getWidth() && py >= 0 && py < bm2.getHeight()) {
                                        if (blur(px, py, imagebj, cuxi, tmd / 10, true)) {
                                            // The point is recorded only when blur reports a
                                            // change. On false the handler returns at once,
                                            // skipping the matrix refresh at the end and leaving
                                            // use set.
                                            if (moveactionjs < 10000) {
                                                moveposx[moveactionjs] = (short) px;
                                                moveposy[moveactionjs] = (short) py;
                                                moveactionjs++;
                                            }
                                            actionbj = true;
                                        } else
                                            return true;
                                    }
                                }
                            } else if ((imagebj == 1 || imagebj == 6) && xpbj)//橡皮
                            {
                                float x = event.getX(), y = event.getY();//屏幕点的位置
                                int px = (int) ((x - py_x) / lscale / scale1);
                                int py = (int) ((y - py_y) / lscale / scale1);
                                actionbj = true;
                                // Draw the closing eraser segment only if no second finger
                                // interrupted the stroke.
                                if (mode == 1) {
                                    if (imagebj == 1)//是线稿层
                                    {
                                        c2.drawLine(xold, yold, px, py, paint);//起始点与终点
                                        imageview2.setImageBitmap(bm2);
                                        imageview2.setVisibility(View.VISIBLE);
                                    } else if (imagebj == 6)//是上色层
                                    {
                                        c6.drawLine(xold, yold, px, py, paint);//起始点与终点
                                        imageview6.setImageBitmap(bm6);
                                        imageview6.setVisibility(View.VISIBLE);
                                    }
                                    xold2 = xold;
                                    yold2 = yold;
                                    xold = px;
                                    yold = py;
                                    if (moveactionjs < 10000) {
                                        moveposx[moveactionjs] = (short) px;
                                        moveposy[moveactionjs] = (short) py;
                                        moveactionjs++;
                                    }
                                }
                                // Clear the grey eraser preview and switch paint2 back to the red
                                // dot style that line mode expects.
                                c3.drawColor(0, PorterDuff.Mode.CLEAR);
                                paint2.setStyle(Paint.Style.FILL);
                                paint2.setStrokeWidth(0);
                                paint2.setAlpha(255);
                                paint2.setColor(0xffFF0000);
                            } else if ((imagebj == 1 || imagebj == 6) && endtime - starttime < 300 && gxms)//勾线模式
                            {
                                float difx = event.getX() - startPoint.x;
                                float dify = event.getY() - startPoint.y;
                                // A tap that moved more than a sixth of width sideways means redo
                                // or undo. The same distance vertically finishes the line. This
                                // only happens when App.huadong is on.
                                if (App.huadong && difx > width / 6) {//右滑恢复
                                    redo(null);
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "右滑恢复");
                                } else if (App.huadong && difx < -width / 6) {//左滑撤销
                                    undo(null);
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "左滑撤销");
                                } else if (App.huadong && (dify > width / 6 || dify < -width / 6)) {//滑动结束线条
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "结束线条");
                                    wcxt(null);
                                } else {
                                    int yr = (int) (Math.random() * 1000.0) % 2;//生成随机数
                                    float x = event.getX(), y = event.getY();//屏幕点的位置
                                    int px = (int) ((x - py_x) / lscale / scale1);
                                    int py = (int) ((y - py_y) / lscale / scale1);
                                    // Taps outside the bitmap are ignored and leave the line
                                    // history unchanged.
                                    if (px >= 0 && px < bm.getWidth() && py >= 0 && py < bm.getHeight()) {
                                        actionbj = true;
                                        // Split colorint into its channels so colour can be
                                        // blended between points.
                                        int b = (colorint & 0x000000ff), g = (colorint & 0x0000ff00) >> 8, r = (colorint & 0x00ff0000) >> 16;
                                        if (xold < 0 || yold < 0 || xold2 < 0 || yold2 < 0 || xold3 < 0 || yold3 < 0) //-1就需要初始化
                                        {
                                            xold = px;
                                            yold = py;
                                            xold2 = px;
                                            yold2 = py;
                                            xold3 = px;
                                            yold3 = py;
                                            redold2 = r;
                                            redold = r;
                                            greenold = g;
                                            greenold2 = g;
                                            blueold = b;
                                            blueold2 = b;
                                            cuxiold = cuxi;
                                            cuxiold2 = cuxi;
                                            tmdold = tmd;
                                            tmdold2 = tmd;
                                        }
                                        // Worked number: pinghuadu 10 gives a control-point weight
                                        // of 0.2 times the neighbouring step.
                                        final float ftime = pinghuadu / 50f;//归一化，其平滑化处理时作为权重
                                        // bm1 is a copy of the area under the provisional last
                                        // segment, taken before it was drawn. Pasting it back with
                                        // SRC erases that segment. The segment can then be redrawn
                                        // with a tangent that takes this new tap into account.
                                        if (bm1 != null) {
                                            Rect rect0 = new Rect(0, 0, bm1.getWidth(), bm1.getHeight());
                                            int xl = rxl, yt = ryt;//左上角
                                            if (xl >= 0 && yt >= 0) {
                                                Rect rect = new Rect(xl, yt, xl + bm1.getWidth(), yt + bm1.getHeight());
                                                Paint paint1 = new Paint();
                                                paint1.setAlpha(255);
                                                xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                                                paint1.setXfermode(xfermode);
                                                if (imagebj == 1)
                                                    c2.drawBitmap(bm1, rect0, rect, paint1);
                                                else if (imagebj == 6)
                                                    c6.drawBitmap(bm1, rect0, rect, paint1);
                                            }
                                        }
                                        // The middle and previous points coincide, so there is no
                                        // curve to smooth; draw a dot instead.
                                        if (xold2 == xold && yold2 == yold)//单点
                                        {
                                            paint.setStrokeWidth(cuxiold);
                                            // Rebuild RGB from the saved channels. The alpha byte
                                            // this leaves is replaced by the setAlpha call that
                                            // follows.
                                            int yzs = (redold2 << 16) + (greenold2 << 8) + blueold2 - 0xff000000;
                                            paint.setColor(yzs);
                                            paint.setAlpha(tmdold * 255 / 100);//透明度问题
                                            if (imagebj == 1)//是线稿层
                                                c2.drawLine(xold2, yold2, xold, yold, paint);
                                            else if (imagebj == 6)//是上色层
                                                c6.drawLine(xold2, yold2, xold, yold, paint);
                                        } else {
                                            {
                                                // Final curve from xold2 to xold. Its control points
                                                // lean along the direction from xold3 to xold at the
                                                // start, and from xold2 to the new tap at the end,
                                                // each times ftime.
                                                path2.reset();
                                                path2.moveTo(xold2, yold2);
                                                float x2 = (xold2 + (xold - xold3) * ftime);
                                                float y2 = (yold2 + (yold - yold3) * ftime);
                                                path2.cubicTo(x2, y2, xold - (px - xold2) * ftime, yold - (py - yold2) * ftime,
                                                        xold, yold);
                                                // Width, opacity and colour match at both ends, so
                                                // the whole curve is drawn with one paint.
                                                if (Math.abs(cuxiold - cuxiold2) < 0.02f && tmdold == tmdold2 && redold == redold2 && greenold == greenold2 && blueold == blueold2)//没必要细分了
                                                {
                                                    paint.setStrokeWidth(cuxiold);
                                                    int yzs = (redold2 << 16) + (greenold2 << 8) + blueold2 - 0xff000000;
                                                    paint.setColor(yzs);
                                                    paint.setAlpha(tmdold * 255 / 100);   //透明度问题

                                                    if (imagebj == 1)//是线稿层
                                                        c2.drawPath(path2, paint);
                                                    else if (imagebj == 6)//是上色层
                                                        c6.drawPath(path2, paint);
                                                } else {
                                                    // Otherwise split the curve into nf short lines and
                                                    // blend width, colour and opacity step by step.
                                                    // Example: length 60 gives 12 pieces; the count is
                                                    // kept between 5 and 25.
                                                    PathMeasure pmeasure = new PathMeasure(path2, false);
                                                    float distance = pmeasure.getLength();
                                                    int nf = (int) distance / 5;
                                                    if (nf < 5)
                                                        nf = 5;
                                                    else if (nf > 25)
                                                        nf = 25;

                                                    // A colour change needs finer steps to hide banding.
                                                    // It uses length / 2, kept between 10 and 100, so
                                                    // length 60 gives 30.
                                                    if ((redold != redold2 || greenold != greenold2 || blueold != blueold2)) {
                                                        nf = (int) distance / 2;
                                                        if (nf < 10)
                                                            nf = 10;
                                                        else if (nf > 100)
                                                            nf = 100;
                                                    }
                                                    for (int j = 0; j <= nf; j++) {
                                                        float pos[] = new float[2];
                                                        float tan[] = new float[2];
                                                        pmeasure.getPosTan(distance * j / nf, pos, tan);
                                                        float x0, y0, x1, y1;
                                                        x0 = pos[0];
                                                        y0 = pos[1];
                                                        pmeasure.getPosTan(distance * (j + 1) / nf, pos, tan);
                                                        x1 = pos[0];
                                                        y1 = pos[1];
                                                        paint.setStrokeWidth(cuxiold2 + (cuxiold - cuxiold2) * j / nf);//均匀加
                                                        int ra = redold2 + (redold - redold2) * j / nf;
                                                        int ga = greenold2 + (greenold - greenold2) * j / nf;
                                                        int ba = blueold2 + (blueold - blueold2) * j / nf;
                                                        paint.setColor((ra << 16) + (ga << 8) + ba - 0xff000000);
                                                        paint.setAlpha((tmdold2 + (tmdold - tmdold2) * j / nf) * 255 / 100);
                                                        //
                                                        if (imagebj == 1)//是线稿层
                                                            c2.drawLine(x0, y0, x1, y1, paint);
                                                        else if (imagebj == 6)//是上色层
                                                            c6.drawLine(x0, y0, x1, y1, paint);
                                                    }
                                                }
                                            }
                                        }
                                        // A tap on the same pixel as the previous one draws just a
                                        // dot. bm1 is dropped because no provisional segment needs
                                        // undoing.
                                        if (xold == px && yold == py) {
                                            bm1 = null;
                                            paint.setStrokeWidth(cuxi);
                                            paint.setColor(colorint);//
                                            paint.setAlpha(tmd * 255 / 100);//透明度问题
                                            if (imagebj == 1)//是线稿层
                                                c2.drawPoint(px, py, paint);
                                            else if (imagebj == 6)//是上色层
                                                c6.drawPoint(px, py, paint);
                                        } else {
                                            // Provisional segment from xold to the new tap. The
                                            // end tangent is only a guess here; the next tap
                                            // repaints this part.
                                            float wzx = xold + (px - xold2) * ftime;
                                            float wzy = yold + (py - yold2) * ftime;
                                            float x3 = px, y3 = py;
                                            {
                                                path2.reset();
                                                path2.moveTo(xold, yold);
                                                path2.cubicTo(wzx, wzy, x3 - (px - xold) * ftime, y3 - (py - yold) * ftime, x3, y3);
                                                PathMeasure pmeasure = new PathMeasure(path2, false);
                                                float distance = pmeasure.getLength();
                                                int nf = (int) distance / 5;
                                                if (nf < 5)
                                                    nf = 5;
                                                else if (nf > 25)
                                                    nf = 25;

                                                if ((redold != r || greenold != g || blueold != b)) {
                                                    nf = (int) distance / 2;
                                                    if (nf < 10)
                                                        nf = 10;
                                                    else if (nf > 100)
                                                        nf = 100;
                                                }
                                                float pos[] = new float[2];
                                                float tan[] = new float[2];
                                                // Bounding box of the sampled curve. It sets the
                                                // area saved into bm1 before drawing.
                                                float x1min = 10000, x1max = 0, y1min = 10000, y1max = 0;
                                                for (int j = 0; j <= nf; j++) {
                                                    pmeasure.getPosTan(distance * j / nf, pos, tan);
                                                    if (x1min > pos[0])
                                                        x1min = pos[0];
                                                    if (x1max < pos[0])
                                                        x1max = pos[0];
                                                    if (y1min > pos[1])
                                                        y1min = pos[1];
                                                    if (y1max < pos[1])
                                                        y1max = pos[1];
                                                }
                                                // The margin is the larger of the line width and a
                                                // third of the box span. Example: x from 100 to 160
                                                // with cuxi 4 gives a margin of 20, so 80..180.
                                                int xl = (int) (x1min - Math.max(Math.ceil(cuxi), Math.abs(x1max - x1min) / 3)),
                                                        yt = (int) (y1min - Math.max(Math.ceil(cuxi), Math.abs(y1max - y1min) / 3)),
                                                        xr = (int) (x1max + Math.max(Math.ceil(cuxi), Math.abs(x1max - x1min) / 3)),
                                                        yb = (int) (y1max + Math.max(Math.ceil(cuxi), Math.abs(y1max - y1min) / 3));
                                                // Clamp to the bitmap. The width and height are kept
                                                // at least 1 because Bitmap.createBitmap rejects
                                                // zero sizes.
                                                if (xl < 0)
                                                    xl = 0;
                                                if (yt < 0)
                                                    yt = 0;
                                                if (xr >= bm2.getWidth())
                                                    xr = bm2.getWidth() - 1;
                                                if (yb >= bm2.getHeight())
                                                    yb = bm2.getHeight() - 1;
                                                int w = xr - xl, h = yb - yt;
                                                if (w < 1)
                                                    w = 1;
                                                if (h < 1)
                                                    h = 1;
                                                // Remember the top-left corner so the next tap
                                                // pastes bm1 back at the same place.
                                                rxl = xl;
                                                ryt = yt;
                                                if (imagebj == 1)
                                                    bm1 = Bitmap.createBitmap(bm2, xl, yt, w, h).copy(Bitmap.Config.ARGB_8888, true);
                                                else if (imagebj == 6)
                                                    bm1 = Bitmap.createBitmap(bm6, xl, yt, w, h).copy(Bitmap.Config.ARGB_8888, true);
                                                if ((Math.abs(cuxi - cuxiold) < 0.02f && tmd == tmdold) && (r == redold && g == greenold && b == blueold))//没必要细分了
                                                {
                                                    paint.setStrokeWidth(cuxi);
                                                    paint.setColor(colorint);//
                                                    paint.setAlpha(tmd * 255 / 100);   //透明度问题
                                                    if (imagebj == 1)//是线稿层
                                                        c2.drawPath(path2, paint);
                                                    else if (imagebj == 6)//是上色层
                                                        c6.drawPath(path2, paint);
                                                } else {
                                                    // Blend from the previous tap's width, colour and
                                                    // opacity to the current ones along the segment.
                                                    for (int j = 0; j < nf; j++) {
                                                        float x0, y0, x1, y1;
                                                        pmeasure.getPosTan(distance * j / nf, pos, tan);
                                                        x0 = pos[0];
                                                        y0 = pos[1];
                                                        pmeasure.getPosTan(distance * (j + 1) / nf, pos, tan);
                                                        x1 = pos[0];
                                                        y1 = pos[1];
                                                        paint.setStrokeWidth(cuxiold + (cuxi - cuxiold) * j / nf);//均匀加
                                                        int ra = redold + (r - redold) * j / nf;
                                                        int ga = greenold + (g - greenold) * j / nf;
                                                        int ba = blueold + (b - blueold) * j / nf;
                                                        paint.setColor((ra << 16) + (ga << 8) + ba - 0xff000000);
                                                        paint.setAlpha((tmdold + (tmd - tmdold) * j / nf) * 255 / 100);   //透明度问题
                                                        if (imagebj == 1)//是线稿层
                                                            c2.drawLine(x0, y0, x1, y1, paint);
                                                        else if (imagebj == 6)//是上色层
                                                            c6.drawLine(x0, y0, x1, y1, paint);
                                                    }
                                                }
                                            }

                                        }
                                        // The overlay shows the three points the next curve
                                        // depends on. Dot radius is the line width, capped at
                                        // maxwidth.
                                        c3.drawColor(0, PorterDuff.Mode.CLEAR);
                                        c3.drawCircle(xold2, yold2, Math.min(cuxiold2, maxwidth), paint2);//小圆点
                                        c3.drawCircle(xold, yold, Math.min(cuxiold, maxwidth), paint2);//小圆点
                                        c3.drawCircle(px, py, Math.min(cuxi, maxwidth), paint2);//小圆点
                                        // Shift the history by one tap: xold3 <- xold2 <- xold <-
                                        // new point, and the same for width, opacity and colour.
                                        xold3 = xold2;
                                        yold3 = yold2;
                                        xold2 = xold;
                                        yold2 = yold;
                                        xold = px;
                                        yold = py;//保存
                                        cuxiold2 = cuxiold;
                                        cuxiold = cuxi;//保存
                                        tmdold2 = tmdold;
                                        tmdold = tmd;//保存
                                        redold2 = redold;
                                        redold = r;
                                        greenold2 = greenold;
                                        greenold = g;
                                        blueold2 = blueold;
                                        blueold = b;
                                        // Mirror the history into activity fields. ACTION_DOWN
                                        // reloads it, so the next touch continues this line.
                                        rxold3 = xold3;
                                        ryold3 = yold3;
                                        rxold2 = xold2;
                                        ryold2 = yold2;
                                        rxold = xold;
                                        ryold = yold;
                                        rcuxiold = cuxiold;
                                        rcuxiold2 = cuxiold2;
                                        rtmd = tmdold;
                                        rtmd2 = tmdold2;
                                        rredold = redold;
                                        rredold2 = redold2;
                                        rgreenold = greenold;
                                        rgreenold2 = greenold2;
                                        rblueold = blueold;
                                        rblueold2 = blueold2;
                                        if (imagebj == 1) {//刷新
                                            imageview2.setImageBitmap(bm2);
                                            imageview2.setVisibility(View.VISIBLE);
                                        } else if (imagebj == 6) {//刷新
                                            imageview6.setImageBitmap(bm6);
                                            imageview6.setVisibility(View.VISIBLE);
                                        }

                                    }
                                }
                            } else if ((imagebj == 1 || imagebj == 6) && tmms) {//条纹模式，单指条纹
                                float x = event.getX(), y = event.getY();//屏幕点的位置
                                int px = (int) ((x - py_x) / lscale / scale1);
                                int py = (int) ((y - py_y) / lscale / scale1);
                                actionbj = true;
                                // The stripe adds its last piece only if no second finger
                                // interrupted. It uses a fixed curve weight of 0.125 and then a
                                // straight line to the release point.
                                if (mode == 1) {
                                    float x2 = (xold2 + (xold - xold3) * 0.125f);
                                    float y2 = (yold2 + (yold - yold3) * 0.125f);
                                    path2.reset();
                                    path2.moveTo(xold2, yold2);
                                    path2.cubicTo(x2, y2, xold - (px - xold2) * 0.125f, yold - (py - yold2) * 0.125f, xold, yold);
                                    path2.lineTo(px, py);
                                    if (imagebj == 1) {//是线稿层
                                        // All three history points equal the release point, so
                                        // draw a dot instead of a zero-length path.
                                        if (px == xold && px == xold2 && py == yold && py == yold2)//点
                                            c2.drawPoint(px, py, paint);
                                        else
                                            c2.drawPath(path2, paint);
                                        imageview2.setImageBitmap(bm2);
                                        imageview2.setVisibility(View.VISIBLE);
                                    } else if (imagebj == 6)//是上色层
                                    {
                                        if (px == xold && px == xold2 && py == yold && py == yold2)//点
                                            c6.drawPoint(px, py, paint);
                                        else
                                            c6.drawPath(path2, paint);
                                        imageview6.setImageBitmap(bm6);
                                        imageview6.setVisibility(View.VISIBLE);
                                    }
                                    if (moveactionjs < 10000) {
                                        moveposx[moveactionjs] = (short) px;
                                        moveposy[moveactionjs] = (short) py;
                                        moveactionjs++;
                                    }
                                }
                            } else if (imagebj == 3 && fenqubj == 0 && endtime - starttime < 400) {
                                float difx = event.getX() - startPoint.x;
                                if (App.huadong && difx > width / 8) {//右滑恢复
                                    redo(null);
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "滑动恢复");
                                } else if (App.huadong && difx < -width / 8) {//左滑撤销
                                    undo(null);
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "滑动撤销");
                                }
                            } else if (mode == 1 && imagebj == 3 && fenqubj > 0 && endtime - starttime < 400) {
                                float difx = event.getX() - startPoint.x;
                                if (App.huadong && difx > width / 8) {//右滑恢复
                                    redo(null);
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "滑动恢复");
                                } else if (App.huadong && difx < -width / 8) {//左滑撤销
                                    undo(null);
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "滑动撤销");
                                } else {
                                    int yr = (int) (Math.random() * 1000.0) % 2;//生成随机数
                                    float x = event.getX(), y = event.getY();//屏幕点的位置
                                    int px = (int) ((x - py_x) / lscale / scale1);
                                    int py = (int) ((y - py_y) / lscale / scale1);
                                    if (px >= 0 && px < bm.getWidth() && py >= 0 && py < bm.getHeight()) {
                                        if (fenqubj == 1)//合并
                                            hebing(px, py);
                                        else if (fenqubj == 2)
                                            chaifen(px, py);
                                    }
                                }
                            }
                            // orderjs counts saved actions and drives the periodic history save
                            // below.
                            if (actionbj)
                                orderjs++;
                            //save
                            {
                                if (actionbj) {
                                    // Recomputed with the committed offsets, which may have just
                                    // been reset by the zoom-out snap.
                                    float x = event.getX(), y = event.getY();//屏幕点的位置
                                    int px = (int) ((x - py_x) / lscale / scale1);
                                    int py = (int) ((y - py_y) / lscale / scale1);
                                    // Action kind by layer and tool: line layer 16 blur, 1 eraser,
                                    // 0 line, 5 stripe; colour layer 17, 8, 6, 7. Anything else
                                    // stays 2.
                                    byte kind = 2;
                                    if (imagebj == 1) {
                                        if (blurbj)
                                            kind = 16;
                                        else if (xpbj)
                                            kind = 1;
                                        else if (gxms)
                                            kind = 0;
                                        else if (tmms)
                                            kind = 5;

                                    } else if (imagebj == 6) {
                                        if (blurbj)
                                            kind = 17;
                                        else if (xpbj)
                                            kind = 8;
                                        else if (gxms)
                                            kind = 6;
                                        else if (tmms)
                                            kind = 7;
                                    }
                                    // Any action other than a line ends the pending line. The
                                    // saved patch and the dots are dropped, and roldclear is
                                    // called.
                                    if (kind != 0 && kind != 6) {//非勾线操作
                                        bm1 = null;
                                        c3.drawColor(0, PorterDuff.Mode.CLEAR);//清除绘制的小圆点
                                        imageview3.setImageBitmap(bm3);
                                        roldclear();
                                    }
                                    // Elapsed time from ACTION_DOWN to now. It is stored only for
                                    // blur actions.
                                    duration = System.currentTimeMillis() - duration;
                                    DrawAction da;
                                    if (kind == 1 || kind == 5 || kind == 7 || kind == 8 || kind == 16 || kind == 17) {
                                        // Kinds that replay a point list get copies of exactly
                                        // moveactionjs points. Line actions store only the release
                                        // point.
                                        short px2[] = new short[moveactionjs];
                                        short py2[] = new short[moveactionjs];
                                        for (int j = 0; j < moveactionjs; j++) {
                                            px2[j] = moveposx[j];
                                            py2[j] = moveposy[j];
                                        }
                                        // Blur stores opacity already divided by 10 plus the
                                        // duration, matching the arguments blur was called with.
                                        if (kind == 16 || kind == 17)
                                            da = new DrawAction(kind, (short) px, (short) py, (byte) (tmd / 10), cuxi, colorint, (byte) pinghuadu, px2, py2, (int) (duration));
                                        else
                                            da = new DrawAction(kind, (short) px, (short) py, (byte) tmd, cuxi, colorint, (byte) pinghuadu, px2, py2);
                                    } else {
                                        da = new DrawAction(kind, (short) px, (short) py, (byte) tmd, cuxi, colorint, (byte) pinghuadu, null, null);
                                    }

                                    savePath.add(da);
                                    action.add(da);
                                    deletePath.clear();
                                    undoredo();//撤销按钮状态改变
                                    //标记有改动
                                    File file = new File(dir0 + "change");
                                    // The "change" directory marks unsaved edits. It is created
                                    // the first time, after that only its timestamp is updated.
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    } else
                                        file.setLastModified(System.currentTimeMillis());

                                    // Every 200th action saves history. Otherwise a saved list of
                                    // 70 or more calls savedata. Above 50, savedata is called once
                                    // more than 30 blur points are stored in total.
                                    if (orderjs % 200 == 0)//每过200笔保存一次历史
                                    {
                                        savehistory();
                                    } else if (savePath.size() >= 70)
                                        savedata();
                                    else if (savePath.size() > 50) {
                                        int js = 0;
                                        for (int j = 0; j < savePath.size(); j++) {
                                            if ((savePath.get(j).kind == 16 || savePath.get(j).kind == 17) && savePath.get(j).xpx != null)
                                                js += savePath.get(j).xpx.length;
                                            if (js > 30)
                                                savedata();
                                        }
                                    }
                                }
                                // Reset so a later ACTION_UP without a new ACTION_DOWN is not
                                // treated as a single-finger gesture.
                                mode = 0;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN://双指操作
                    // Two fingers closer than 10 px do not start a pinch. This also keeps startDis
                    // away from zero in the later ratio endDis / startDis.
                    if ((startDis = distance(event)) > 10f) {
                        mode = 2;//双指图片放大缩放操作
                        midPoint = mid(event);
                        // Commit any drag made before the second finger, so the pinch scales from
                        // the current position.
                        py_y = py_y2;
                        py_x = py_x2;
                        lscale = lscale2;
                        currentMatrix.set(imageview.getImageMatrix());
                    } else {
                        mode = 0;//双指操作
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        endtime = System.currentTimeMillis();
                        // The first 300 ms of a press count as drawing; longer presses drag the
                        // image. Eraser and stripe always draw. Blur, layer 2, a hidden layer and
                        // yuantumodule always drag.
                        if (!hide && !blurbj && !yuantumodule && imagebj != 2 && (endtime - starttime < 300 || xpbj || tmms))//超过300毫秒判断为拖动，橡皮和条纹模式不算拖动
                        {
                            if ((imagebj == 1 || imagebj == 6) && xpbj && !qusebj)//橡皮
                            {
                                // Moves within 100 ms of the press are ignored, so a quick tap is
                                // not taken as an eraser stroke.
                                if (endtime - starttime < 100)//不算点击，过快
                                {
                                    use = false;
                                    return true;
                                }
                                actionbj = true;
                                float x = event.getX(), y = event.getY();//屏幕点的位置
                                int px = (int) ((x - py_x) / lscale / scale1);
                                int py = (int) ((y - py_y) / lscale / scale1);
                                if (imagebj == 1)//是线稿层
                                {
                                    c2.drawLine(xold, yold, px, py, paint);//起始点与终点
                                    imageview2.setImageBitmap(bm2);
                                    imageview2.setVisibility(View.VISIBLE);
                                } else if (imagebj == 6)//是上色层
                                {
                                    c6.drawLine(xold, yold, px, py, paint);//起始点与终点
                                    imageview6.setImageBitmap(bm6);
                                    imageview6.setVisibility(View.VISIBLE);
                                }
                                // The grey trail on the overlay shows where the eraser has passed,
                                // since erased pixels are transparent.
                                c3.drawLine(xold, yold, px, py, paint2);
                                xold2 = xold;
                                yold2 = yold;
                                xold = px;
                                yold = py;
                                imageview3.setImageBitmap(bm3);//刷新
                                imageview3.setVisibility(View.VISIBLE);
                                if (moveactionjs < 10000) {
                                    moveposx[moveactionjs] = (short) px;
                                    moveposy[moveactionjs] = (short) py;
                                    moveactionjs++;
                                }
                                // Lets ACTION_UP save the stroke even if a second finger reset
                                // mode meanwhile.
                                effectbj = true;
                            } else if ((imagebj == 1 || imagebj == 6) && tmms && !qusebj)//条纹模式
                            {
                                if (endtime - starttime < 100)//不算点击，过快
                                {
                                    use = false;
                                    return true;
                                }
                                actionbj = true;
                                float x = event.getX(), y = event.getY();//屏幕点的位置
                                int px = (int) ((x - py_x) / lscale / scale1);
                                int py = (int) ((y - py_y) / lscale / scale1);
                                float x2 = (xold2 + (xold - xold3) * 0.125f);
                                float y2 = (yold2 + (yold - yold3) * 0.125f);
                                path2.reset();
                                path2.moveTo(xold2, yold2);
                                path2.cubicTo(x2, y2, xold - (px - xold2) * 0.125f, yold - (py - yold2) * 0.125f, xold, yold);
                                if (imagebj == 1) {//是线稿层
                                    c2.drawPath(path2, paint);
                                    imageview2.setImageBitmap(bm2);
                                    imageview2.setVisibility(View.VISIBLE);
                                } else if (imagebj == 6)//是上色层
                                {
                                    c6.drawPath(path2, paint);
                                    imageview6.setImageBitmap(bm6);
                                    imageview6.setVisibility(View.VISIBLE);
                                }
                                xold3 = xold2;
                                yold3 = yold2;
                                xold2 = xold;
                                yold2 = yold;
                                xold = px;
                                yold = py;
                                if (moveactionjs < 10000) {
                                    moveposx[moveactionjs] = (short) px;
                                    moveposy[moveactionjs] = (short) py;
                                    moveactionjs++;
                                }
                                effectbj = true;
                            }
                        } else {//图片拖动
                            // Offset is measured from the press point and applied to the snapshot,
                            // so each MOVE replaces the previous translation.
                            float dx = event.getX() - startPoint.x;// 得到x轴的移动距离
                            float dy = event.getY() - startPoint.y;// 得到y轴的移动距离
                            matrix.set(currentMatrix);// 在当前的位置基础上进行平移
                            matrix.postTranslate(dx, dy);
                            py_x2 = py_x + dx;
                            py_y2 = py_y + dy;
                        }
                    } else if (mode == 2) {
                        float endDis = distance(event);// 结束距离
                        // Ignore frames where the fingers are closer than 10 px, so the zoom ratio
                        // stays finite.
                        if (endDis > 10f) {
                            float scale = endDis / startDis;// 得到缩放倍数
                            lscale2 = lscale * scale;
                            matrix.set(currentMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);//缩放也有位移的问题
                            // Scaling about the midpoint moves the origin. Example: mid 500, py_x
                            // 100, factor 2 gives -300, keeping the point under the fingers fixed.
                            py_x2 = midPoint.x - (midPoint.x - py_x) * scale;
                            py_y2 = midPoint.y - (midPoint.y - py_y) * scale;


                            //需要根据缩放比例算出位移
                            PointF nowpoint = mid(event);
                            // Add how far the midpoint itself has moved, so a two-finger move also
                            // pans.
                            float ddx = nowpoint.x - midPoint.x;// 得到x轴的移动距离
                            float ddy = nowpoint.y - midPoint.y;// 得到y轴的移动距离
                            matrix.postTranslate(ddx, ddy);// 在当前的位置基础上进行平移
                            py_x2 += ddx;
                            py_y2 += ddy;
                        }
                    }
                    break;
            }
            // Every event except the early returns reapplies the shared matrix to all six layers.
            imageview.setImageMatrix(matrix);// 通过ImageView去显示当前图片
            imageview2.setImageMatrix(matrix);// 通过ImageView去显示当前图片
            imageview3.setImageMatrix(matrix);// 通过ImageView去显示当前图片
            imageview4.setImageMatrix(matrix);// 通过ImageView去显示当前图片
            imageview5.setImageMatrix(matrix);// 通过ImageView去显示当前图片
            imageview6.setImageMatrix(matrix);// 通过ImageView去显示当前图片
            use = false;
            return true;
        }

        // 计算两个触摸点之间的距离
        private float distance(MotionEvent event) {
            // Needs a second pointer. It is only called on ACTION_POINTER_DOWN and while mode is
            // 2.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        // 计算两个触摸点的中点
        private PointF mid(MotionEvent event) {
            // Same precondition as distance: pointer index 1 must exist.
            float midX = (event.getX(1) + event.getX(0)) / 2;
            float midY = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(midX, midY);
        }
    }

}
