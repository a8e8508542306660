package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import app.core.model.ActionRecord;
import app.core.ui.BackupCancelListener;
import app.core.ui.BackupConfirmListener;
import app.core.ui.JianbiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {
    /**
     * These lists are static, so the undo history, redo history and stroke list outlive a single
     * activity instance and are shared by all of them.
     */
    public static ArrayList<ActionRecord> undoStack = new ArrayList<ActionRecord>();
    public static ArrayList<ActionRecord> redoStack = new ArrayList<ActionRecord>();
    public static int pendingCount = 0;
    public static Bitmap mainBitmap;
    public static Bitmap secondBitmap;
    public static boolean brushEnabled;
    public static int currentIndex = 0;
    public static ArrayList<ActionRecord> allStrokes = new ArrayList<ActionRecord>();
    public Canvas layerCanvas;
    public TextView leftLabel;
    public LinearLayout bottomLayout;
    public SeekBar sizeSeekBar;
    public LinearLayout seekbarCuxiModule;
    public LinearLayout seekbarNongduModule;
    public LinearLayout seekbarWanquModule;
    public ImageButton eraserButton;
    public ImageButton penButton2;
    public ImageButton bendToolButton;
    public ImageButton lassoButton;
    public ImageButton paletteButton;
    public ImageButton eraserButton2;
    public ImageButton arrowButton;
    public ImageButton blurButton;
    public ImageButton anchorButton;
    public ImageView canvasImageView;
    public ImageView baseLayerView;
    public ImageView mainImageView;
    public ImageView imageView3;
    public ImageView imageView6;
    public int resultCode;
    public int resultHeight;
    public int resultWidth;
    public long lastTouchTime = 0;
    public Bitmap baseBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap previewBitmap = null;
    public Bitmap tempBitmap2 = null;
    public Bitmap baseLayerCopy = null;
    public Bitmap colorBitmap = null;
    public Bitmap tempBitmap3 = null;
    public Canvas baseCanvas = null;
    public Canvas overlayCanvas = null;
    public Canvas secondCanvas = null;
    public Canvas baseCopyCanvas = null;
    public Canvas canvasE = null;
    public int activeLayer = 1;
    public int activeTool = 1;
    public int currentMode = 1;
    public float baseAlpha, offsetY;
    public float brushHardness = 0.2f;

    public float brushScale = 1;
    public boolean eraserActive = false;
    public String cacheDirectory = "";
    public boolean blurActive = false;
    public boolean awaitingResult = false;
    public boolean anchorMode = false;
    public boolean freeDrawing = true;
    public boolean isPolygonMode = false;
    public boolean canSave = true;
    public boolean eye = true;
    public boolean undoInProgress = false;
    public long undoStartTime = 0;
    public long bst = 0;
    public int tuxiang = 0;
    public long tuxiangsh = 0;
    public int tipx = 0;
	public long gxsh = 0;
	public int tiptime = 0;
	public long baohusj = 0;
    public int baohuz = 0;
    public int pauseState = 0;


    public Handler messageHandler = new JianbiHandler(this);
    class PlaybackTickThread extends Thread {

        public PlaybackTickThread() {
        }

        @Override
        public void run() {
            // Polls every 200 ms until canSave goes false. Each timed message clears its own
            // trigger field, so it fires once per arming rather than on every tick.
            while (canSave) {

                long sj = System.currentTimeMillis();
				if(tiptime == 1&&sj-gxsh>=10000){
					Message msg = new Message();
					msg.what = 244;
					messageHandler.sendMessage(msg);
					tiptime = 0;
				}
				if(tipx == 1&&sj-tuxiangsh>=10000){
					Message msg = new Message();
					msg.what = 689;
					messageHandler.sendMessage(msg);
					tipx = 0;
				}
                // A flag still set 3 s after undoStartTime is cleared here and reported with
                // message 16, so an undo that never finishes cannot block later ones.
                if (undoInProgress && sj - undoStartTime > 3000) {
                    undoInProgress = false;
                    Message message = new Message();
                    message.what = 16;
                    messageHandler.sendMessage(message);
                }
				if(tuxiang >0&&sj - bst>=15000)
				{
					Message msg = new Message();
					msg.what = 677;
					messageHandler.sendMessage(msg);
					tuxiang = 0;
				}
				// The 30 s timeout is checked before the login checks. Each branch resets baohuz
				// to 0, so at most one of messages 21, 88 and 20 is sent per tick.
				if(baohuz>0&&sj-baohusj>30000)
				{
					baohuz=0;
					Message message = new Message();
                    message.what = 21;
                    messageHandler.sendMessage(message);
				}
                if(baohuz>0&& Index.loginbj==2){
                    baohuz=0;
                    Message message = new Message();
                    message.what = 88;
                    messageHandler.sendMessage(message);
                }
				// Message 20 is only reachable after baohuz has been moved from 1 to 2 below, so
				// it reports a loginState that went back to 0 after being 1, not one that was 0
				// all along.
				if(baohuz==2&&Index.loginbj==0){
					baohuz=0;
					Message message = new Message();
                    message.what = 20;
                    messageHandler.sendMessage(message);
				}
				// Promotes the pending state once loginState reaches 1. A later loginState of 2
				// sends 88, and a return to 0 sends 20.
				if(baohuz==1&&Index.loginbj==1){
					baohuz=2;
				}
                // Message 25 is sent on every tick, whatever the flags above did.
                Message message = new Message();
                message.what = 25;
                messageHandler.sendMessage(message);
                App.getInstance().sleep(200);

            }
        }
    }

    public void tumomode(View view) {//切换到涂墨模式

        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton2.setImageResource(R.drawable.gx_pen2);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
        blurButton.setImageResource(R.drawable.gx_mohu);
        eraserButton2.setImageResource(R.drawable.gx_xiangpi);
        bendToolButton.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);//笔刷粗细
        seekbarNongduModule.setVisibility(View.VISIBLE);//笔刷浓度
        seekbarWanquModule.setVisibility(View.GONE);
        arrowButton.setVisibility(View.GONE);
        undoLastStep();
        resetEraserMode();
        clearBlurMode();
        resetEraserIcon();
        clearPendingFlag();
        freeDrawing = true;
        // A pending anchor path is closed with a type 2 stroke before anchorMode is cleared.
        // Swapping these two steps would discard the path.
        if (anchorMode) {
            addStroke((byte) 2);
        }
        anchorMode = false;
        isPolygonMode = false;
    }

    public void undo(View view) {
        if (undoStack != null && undoStack.size() > 0) {

            undoStartTime = System.currentTimeMillis();
            undoInProgress = true;

            // The layers are rebuilt from scratch and every remaining record is redrawn, so undo
            // costs grow with the length of undoStack.
            resetLayerBitmaps();

            ActionRecord previousRecord = null;
            previousRecord = undoStack.get(undoStack.size() - 1);
            // The popped record goes onto redoStack before it is removed, so it can be replayed by
            // a redo.
            redoStack.add(previousRecord);
            undoStack.remove(undoStack.size() - 1);
            Iterator<ActionRecord> iterator = undoStack.iterator();
            // If no records remain, currentMode falls back to activeTool. Otherwise it ends up as
            // the mode of the last replayed stroke.
            currentMode = activeTool;

            // replay the remaining strokes and track which layer the last one was on
            while (iterator.hasNext()) {
                ActionRecord actionRecord = iterator.next();
                drawStroke(actionRecord.type, actionRecord.shiftX, actionRecord.shiftY, actionRecord.layer,
                        actionRecord.strokeWidth, actionRecord.color,
                        actionRecord.subType,
                        actionRecord.xs, actionRecord.ys);
                // Types 0, 1, 3, 4, 5, 9, 16 and 18 map to mode 1. Types 6, 7, 8, 10, 11, 12, 17
                // and 19 map to mode 6. Any other type leaves currentMode as the previous record
                // set it.
                switch (actionRecord.type) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                    case 16:
                    case 18:
                        currentMode = 1;
                        break;
                    case 6:
                    case 8:
                    case 7:
                    case 11:
                    case 12:
                    case 10:
                    case 17:
                    case 19:
                        currentMode = 6;
                        break;
                }
            }
            // Drops the last entry in step with the record popped from undoStack. allStrokes is
            // what openPlayback appends to the playback list.
            allStrokes.remove(allStrokes.size() - 1);
            updateVisibilityIcons();
            updateUndoRedoButtons();
            mainImageView.setImageBitmap(previewBitmap);
            mainImageView.setVisibility(View.VISIBLE);
            undoInProgress = false;
        }
    }

    public void showBackupDialog() {
        // Backup needs loginState 2 and a non-empty userId. Any other state shows the login prompt
        // instead.
        if(Index.loginbj ==2 && !Index.uid.equals("")) {//登录了才可以备份
            new AlertDialog.Builder(this).setTitle("备份指绘")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("确定备份吗？（备份即共享给自己、备份后撤销将重置）")//主要内容
                    .setPositiveButton("确定", new BackupConfirmListener(this))
                    .setNegativeButton("取消", new BackupCancelListener(this))
                    .show();
        }else
        {
            App.getInstance().showLoginDialog("未登录下无法备份指绘，请先登录哦",this,this);
        }

    }

    public void wcxt(View view) {
        // Does nothing outside anchor mode, so a type 2 stroke is never recorded without an open
        // anchor path.
        if (!anchorMode) return;
        resetEraserMode();
        clearBlurMode();
        addStroke((byte) 2);
    }

    public void clearBlurMode() {
        if (blurActive) {
            blurActive = false;
            blurButton.setImageResource(R.drawable.gx_mohu);
        }
    }

    public void xgc(View v) {
        selectXiangaoModule();
        if (!(activeLayer == 1 && currentMode == 1)) {
            // Leaving another layer or mode while an anchor path is open and the newest record is
            // type 6 finishes that path before the layer switch.
            if (anchorMode && undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).type == (byte) 6)
                wcxt(null);
        }
        // The toast shows only when the layer actually changes, so it is tested before activeLayer
        // is overwritten.
        if (activeLayer != 1) App.getInstance().showToast(this, "切换到线稿层", 1000);
        activeLayer = 1;
        currentMode = 1;
        updateVisibilityIcons();
    }

    public void xgcshow(View view) {
        // Only toggles the visibility flag; updateVisibilityIcons applies it.
        eye = !eye;
        updateVisibilityIcons();
    }

    public void xiangpica(View view) {

        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton2.setImageResource(R.drawable.gx_pen);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
        blurButton.setImageResource(R.drawable.gx_mohu);
        eraserButton2.setImageResource(R.drawable.gx_xiangpi2);
        bendToolButton.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);//笔刷粗细
        seekbarNongduModule.setVisibility(View.GONE);//笔刷浓度
        seekbarWanquModule.setVisibility(View.GONE);
        arrowButton.setVisibility(View.GONE);
        undoLastStep();
        switchToPenMode();
        clearPendingFlag();
        clearBlurMode();
        resetEraserIcon();
        if (eraserActive) {
            eraserActive = false;
            eraserButton2.setImageResource(R.drawable.gx_xiangpi);
        } else {
            // Entering eraser mode closes any open anchor path first. Leaving eraser mode does
            // not.
            if (anchorMode) {
                addStroke((byte) 2);
            }
            clearBlurMode();
            eraserActive = true;
            eraserButton2.setImageResource(R.drawable.gx_xiangpi2);
        }
    }


    public void loadLayerBitmaps() {
        tempBitmap = null;
        tempBitmap2 = null;
        File file = new File(cacheDirectory + "/data2");
        if (file.exists()) {
            try {
                // decodeStream returns an immutable bitmap and Canvas needs a mutable one, hence
                // the ARGB_8888 mutable copy. Any read or decode failure is swallowed, and the
                // layer is left to the blank fallback below.
                mainBitmap = BitmapFactory.decodeStream(new FileInputStream(file)).copy(Bitmap.Config.ARGB_8888, true);
                baseCanvas = new Canvas(mainBitmap);
            } catch (Throwable thr) {
            }
        }
        if (mainBitmap == null) {
            mainBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            baseCanvas = new Canvas(mainBitmap);
            baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        file = new File(cacheDirectory + "/data6");
        if (file.exists()) {
            try {
                secondBitmap = BitmapFactory.decodeStream(new FileInputStream(file)).copy(Bitmap.Config.ARGB_8888, true);
                secondCanvas = new Canvas(secondBitmap);
            } catch (Throwable thr) {
            }
        }
        if (secondBitmap == null) {
            // Every working bitmap is sized from mainBitmap, so all layers share one width and
            // height.
            secondBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            secondCanvas = new Canvas(secondBitmap);
            secondCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }


        previewBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(previewBitmap);
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        baseBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(baseBitmap);
        // The bottom view shows an opaque white sheet under the transparent layers.
        canvas.drawColor(Color.WHITE);
        // baseLayerCopy and colorBitmap are independent snapshots of the two layers as loaded.
        // Later drawing on mainBitmap or secondBitmap does not touch them.
        baseLayerCopy = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseCopyCanvas = new Canvas(baseLayerCopy);
        colorBitmap = secondBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvasE = new Canvas(colorBitmap);

        tempBitmap3 = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(tempBitmap3);
        canvasImageView.setImageBitmap(baseBitmap);
        baseLayerView.setImageBitmap(mainBitmap);
        mainImageView.setImageBitmap(previewBitmap);
        imageView6.setImageBitmap(secondBitmap);
    }

    public void openPlayback() {
        // Taps less than 1000 ms apart are ignored, so one quick double tap cannot open playback
        // twice.
        if (System.currentTimeMillis() - lastTouchTime < 1000) {
            return;
        }
        lastTouchTime = System.currentTimeMillis();
        if (new File(cacheDirectory + "c.txt").exists()) {
            App.getInstance().loadPlaybackRecords(this, null, cacheDirectory, false);
        } else {
            // With no saved record file, playback starts from an empty list. The strokes of this
            // session are then appended in either case.
            GougaoPlayBack.strokes = new ArrayList<ActionRecord>();
        }
		if(allStrokes!=null&&allStrokes.size()>0)
			for(ActionRecord r:allStrokes)
				GougaoPlayBack.strokes.add(r);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("kind", "self");
        GougaoPlayBack.extraInfo = null;
        GougaoPlayBack.canvasWidth = mainBitmap.getWidth();
        GougaoPlayBack.canvasHeight = mainBitmap.getHeight();
        GougaoPlayBack.playbackMode = 3;
        GougaoPlayBack.selectedIndex = -1;
        awaitingResult = true;
        pauseState = 2;

        Intent intent = new Intent(com.ixtezo.activity.Jianbi.this, GougaoPlayBack.class);

        // Request code 3 identifies this playback session when the result comes back.
        // awaitingResult and pauseState are set just before launch for that return.
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    private final class CanvasTouchListener implements View.OnTouchListener {
        public int maxY;
        public float lastX;
        public float lastY;
        public Canvas strokeCanvas;
        public float startDistance;
        public PointF startMiddle;
        public long downTime;
        public long upTime;
        public int startX;
        public int startY;
        public int endX;
        public int endY;
        public int minX;
        public int minY;
        public int maxX;
        public int mode = 0;
        public PointF startPoint = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public float initialBaseAlpha;
        public float initialOffsetY;
        public int touchX;
        public int touchY;
        public float scale;
        public int prevX;
        public int prevY;
        public int stepX;
        public int prevStepX;
        public int stepY;
        public int prevStepY;
        public Path strokePath;
        public Path lassoPath;
        public Paint strokePaint;
        public boolean moved;
        public short[] pointsX;
        public short[] pointsY;
        public int pointCount;
        public int segmentCount;
        public byte strokeType;
        public boolean multiTouch;
        public boolean longPressed;
        public long lastMoveTime;

        public CanvasTouchListener() {
            initialBaseAlpha = baseAlpha;
            initialOffsetY = offsetY;
            touchX = 0;
            touchY = 0;
            // scale, initialBaseAlpha and initialOffsetY copy the activity values once, at
            // construction. Later changes to brushScale, baseAlpha or offsetY are not seen here.
            scale = brushScale;
            // A value of -1 marks that no previous point has been recorded yet for the current
            // stroke.
            prevX = -1;
            prevY = -1;
            stepX = 1;
            prevStepX = -1;
            stepY = 1;
            prevStepY = -1;
            strokePath = new Path();
            lassoPath = new Path();
            strokePaint = new Paint();
            moved = false;
            // Stroke points are stored as shorts in fixed 10000-entry buffers. Coordinates must
            // fit in a short, and pointCount must stay below 10000.
            pointsX = new short[10000];
            pointsY = new short[10000];
            pointCount = 0;
            segmentCount = 0;
            strokeType = 2;
            multiTouch = false;
            longPressed = false;
            lastMoveTime = 0;
        }

        // distance between the first two pointers
        public final float distance(MotionEvent event) {
            // Reads pointer index 1, so this must only be called while at least two pointers are
            // down. For pointers at (0,0) and (3,4) it returns 5.
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        // midpoint of the first two pointers
        public final PointF middle(MotionEvent event) {
            // Also needs two pointers. For (0,0) and (4,6) it returns (2,3).
            float midX = (event.getX(1) + event.getX(0)) / 2.0F;
            float midY = (event.getY(1) + event.getY(0)) / 2.0F;
            return new PointF(midX, midY);
        }
    }

}
