/*
 * Runs a two-layer drawing editor: a line layer (mainBitmap, id 1) and a color layer
 * (secondBitmap, id 6) over a white backing, with anchor-point curves, free-hand strokes, filled
 * lasso shapes, an eraser, a blur brush, a color picker and alpha darken or lighten. Every
 * finished touch becomes a DrawAction that is pushed onto undoStack and allStrokes; drawStroke
 * applies an action to the live layers and drawStroke2 applies it to the checkpoint copies
 * baseLayerCopy and colorBitmap. Undo rebuilds the live layers by copying the checkpoints through
 * snapshotState and replaying undoStack with drawStroke, so checkpoint plus stack must always
 * reproduce the live image. When the stack grows, flattenOldHistory folds its older half into the
 * checkpoints, and commitLayerEdit writes allStrokes to c.txt, takes fresh checkpoints and empties
 * both stacks. Layers, drawing time and stroke totals live under cacheDirectory, and a background
 * thread posts ticks to messageHandler until onDestroy clears canSave.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;

import com.ixtezo.structure.DrawAction;
import com.app.hubert.guide.core.Controller;
import java.util.ArrayList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import java.io.File;
import java.util.Iterator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import com.ixtezo.tool.ImageBlur;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import android.os.Bundle;
import android.view.KeyEvent;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.ixtezo.internet.HttpServer;
import java.util.HashMap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Message;
import android.view.MotionEvent;
import java.io.FileInputStream;
import com.ixtezo.internet.ReturnCode;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {

   /**
    * Every action since the last flushActionRecords, in order. Unlike undoStack it is not trimmed
    * by flattenOldHistory; flushActionRecords writes it to c.txt and then replaces it with an
    * empty list. Being static, it outlives a single activity instance.
    */
   public static ArrayList<DrawAction> allStrokes;
    // Accumulated drawing time in milliseconds, stored as a folder name under "usetime"
   public static int pendingCount;
   /**
    * Records taken off undoStack by undo, newest last; redo takes from the end, and any new stroke
    * or addStroke clears the whole list.
    */
   public static ArrayList<DrawAction> redoStack;
    // ==================== Action Records ====================
   public static ArrayList<DrawAction> undoStack;
   /**
    * Set in onCreate and cleared in onDestroy; the save dialog and the toolbox open only while it
    * is true.
    */
   public static boolean brushEnabled;
   /**
    * Running stroke total: the number kept as the folder name under action/ plus
    * allStrokes.size(), recomputed by flushActionRecords and saveHistorySnapshot.
    */
   public static int currentIndex;
    // 位图
   public static Bitmap mainBitmap;
   /**
    * Live color layer (id 6), paired with secondCanvas the same way; saveToAlbum draws it under
    * the line layer.
    */
   public static Bitmap secondBitmap;
   static {
      allStrokes = new ArrayList();
      redoStack = new ArrayList();
      undoStack = new ArrayList();
      pendingCount = 0;
      currentIndex = 0;
   }

   /**
    * Left edge of tempBitmap in layer pixels; together with cropTop it places the backup when it
    * is drawn back. -1 means no backup region is held.
    */
   public int cropLeft;
   /**
    * lastX1, lastX2, lastX3, lastY1, lastY2, lastStartY2 and bitmapOffsetX/Y are drawStroke2's
    * anchor-chain state for the checkpoint layers; snapshotState copies them into the last* fields
    * that drawStroke uses.
    */
   public int lastY2;
   /**
    * Fit scale saved by fitImageToView. Touch points map to bitmap pixels as (screen - offset) /
    * brushScale / baseScale.
    */
   public float baseScale;
   public int lastX2;
   public int cropTop;
   public int lastX1;
   public int lastY1;
   /**
    * Displayed bitmap height in the width-limited fit (fitMode 1); scaledWidth is the counterpart
    * for the height-limited fit.
    */
   public float scaledHeight;
   public float scaledWidth;
   /**
    * Fit offsets from fitImageToView, restored when a pinch leaves the zoom below 0.2.
    */
   public float defaultOffsetY;
   /**
    * Current screen offset of the bitmap's top-left corner. It is committed from the touch
    * listener's translate values on pointer down and on release.
    */
   public float offsetX;
   public float offsetY;
   public float defaultOffsetX;
   /**
    * Preview view for a lasso shape being drawn on the color layer; hidden until a lasso drag
    * shows it.
    */
   public ImageView imageView6Lasso;
   /**
    * Canvas over tempBitmap3, created in loadLayerBitmaps.
    */
   public Canvas layerCanvas;
   public int lastColorGreen;
   public int lastAlphaEnd;
   public int lastAlpha2;
   /**
    * Width of the newest anchor point in drawStroke2; lastStrokeWidth holds the width of the point
    * before it.
    */
   public float startStrokeWidth;
   public float lastStrokeWidth;
   public int lastEndY;
   public int lastEndX;
   public float lastWidthEnd;
   public int lastGreen;
   public int lastAlpha;
	//上一次笔画的状态：宽度、透明度以lastXxx为最新值，颜色分量以lastXxxEnd为最新值
   public float lastWidth;
   public int lastPointY;
    // ==================== Current and saved state ====================
   public int lastPointX;
   public int lastStartY;
   public int lastStartX;
   /**
    * Time of the last accepted submit or playback request; another request within 1000 ms of it is
    * dropped.
    */
   public long lastTouchTime;
   public int lastBlue;
   public int lastRed;
   public int lastGreenEnd;
   public int lastColorRed;
   public int lastBlueEnd;
   public int lastX3;
   public int lastStartY2;
   public int colorGreen;
   /**
    * Onboarding guide built by buildGuide; calling resetLabel before show makes it appear again.
    */
   public Controller guide;
   /**
    * Top-left of tempBitmap2 in checkpoint pixels, together with bitmapOffsetX; -1 means no backup
    * region.
    */
   public int bitmapOffsetY;
   public int bitmapOffsetX;
   public int colorRed;
   public int colorBlue;
    // ---- Size / Density / Smooth controls ----
   public SeekBar sizeSeekBar;
   public int lastColorBlue;
   public int alpha;
   public int lastRedEnd;
   /**
    * Created in onCreate; its listener replaces brushColor and paints the palette swatch.
    */
   public ColorPickerDialogFragment colorPicker;
   /**
    * Range 0..20; its value is stored in brushSize and the anchor curve uses it as smoothing / 50.
    */
   public SeekBar smoothSeekBar;
   /**
    * Range 0..100, read as opacity in percent.
    */
   public SeekBar densitySeekBar;
   /**
    * White sheet the size of the drawing, shown in mainImageView beneath both layers.
    */
   public Bitmap baseBitmap;
   /**
    * Copy of the pixels under the provisional last anchor segment on a live layer, placed at
    * cropLeft/cropTop. It is drawn back before that segment is redrawn; null means there is
    * nothing to restore.
    */
   public Bitmap tempBitmap;
   /**
    * Same role as tempBitmap for drawStroke2 on the checkpoint layers, placed at bitmapOffsetX/Y;
    * snapshotState copies it into tempBitmap so an open line carries over into undo replay.
    */
   public Bitmap tempBitmap2;
   /**
    * Checkpoint of the line layer that undo starts from; drawn through baseCopyCanvas.
    */
   public Bitmap baseLayerCopy;
   /**
    * Checkpoint of the color layer, drawn through canvasE.
    */
   public Bitmap colorBitmap;
    // 预览图层
   public Bitmap previewBitmap;
   /**
    * Scratch bitmap for the lasso preview; a fresh canvas clears it at each lasso start.
    */
   public Bitmap tempBitmap3;
   public LinearLayout bottomLayout;
   /**
    * Last transfer mode handed to strokePaint; SRC is used for drawing and CLEAR for erasing.
    */
   public PorterDuffXfermode xfermode;
   public Canvas baseCopyCanvas;
   public Canvas tempCanvas;
    // 画布
   public Canvas overlayCanvas;
   public Canvas layerCanvas2;
   public Canvas canvasE;
   /**
    * Bottom view showing baseBitmap. Its image matrix is read on each touch down as the starting
    * point of a pan or zoom.
    */
   public ImageView mainImageView;
    // ==================== Layout ====================
   public int screenWidth;
   public int screenHeight;
   /**
    * Screen height left for the drawing views, computed in bindViews.
    */
   public int canvasHeight;
   /**
    * Layer that touches draw on: 1 for the line layer, 6 for the color layer.
    */
   public int activeLayer;
    // ---- Active tool ----
   public int activeTool;
   /**
    * Layer id of the most recent action, recomputed by undo and redo from the action kinds and set
    * directly by xgc and ssc.
    */
   public int currentMode;
   /**
    * Bitmap-to-screen scale at zoom 1; fitImageToView replaces the constructor's 0.2.
    */
   public float fitScale;
   /**
    * Zoom factor on top of fitScale; 1 is the fitted view.
    */
   public float brushScale;
   /**
    * 1 when the width limits the fit, 2 when the height does.
    */
   public int fitMode;
   /**
    * Holds the fit matrix from fitImageToView; a pinch that ends below zoom 0.2 snaps back to it.
    */
   public Matrix identityMatrix;
   /**
    * Paint for strokes on the live layers; width, color, alpha and transfer mode are set again
    * before each use, so no earlier setting can be relied on.
    */
   public Paint strokePaint;
   /**
    * drawStroke2's paint for the checkpoint layers; the touch listener keeps a separate fillPaint
    * for lasso shapes.
    */
   public Paint fillPaint;
   /**
    * Paint for the overlay: filled opaque red for anchor dots, or a gray outline trail while
    * erasing.
    */
   public Paint dotPaint;
   public int sizeProgress;
   public int opacityPercent;
   public boolean eraserActive;
   public ImageButton anchorButton;
   /**
    * Ends the open anchor line through wcxt; shown only in anchor mode.
    */
   public ImageButton arrowButton;
   /**
    * Counts finished touch strokes; every 200th one triggers saveHistorySnapshot.
    */
   public int strokeCounter;
   /**
    * One listener shared by all three sliders; any change rereads all three values.
    */
   public SeekBar.OnSeekBarChangeListener seekBarListener;
   /**
    * Run from onResume when set.
    */
   public ResumeHandler cleanupTask;
   /**
    * Absolute folder of this drawing, the storage path plus //jianbi/<typeId>/, ending in a slash.
    */
   public String cacheDirectory;
   /**
    * The same folder relative to the storage path, as App.saveBitmap expects.
    */
   public String jianbiRelPath;
   /**
    * When set, a touch release opens the layer picker at that pixel instead of drawing.
    */
   public boolean colorPickEnabled;
   public boolean awaitingResult;
   public boolean dataChanged;
   /**
    * Free-hand pen flag. anchorMode, isPolygonMode, eraserActive and blurActive are the other tool
    * flags, and the touch listener tests them in a fixed order, so more than one may be set at a
    * time.
    */
   public boolean freeDrawing;
   /**
    * Lasso flag: a drag outlines a shape that is filled on release.
    */
   public boolean isPolygonMode;
   public ImageButton undoButton;
   public ImageButton redoButton;
   /**
    * Loop condition of PlaybackTickThread; onDestroy clears it to stop the thread.
    */
   public boolean canSave;
   public ImageButton bendToolButton;
   /**
    * Set while flattenOldHistory runs; the touch listener drops every event while it is true.
    */
   public boolean busy;
   public ImageButton redoStepButton;
   public ImageButton saveButton;
    // ---- Buttons ----
   public ImageButton undoStepButton;
   public ImageButton eraserButton2;
   public ImageButton penButton2;
   /**
    * Set for the length of undo; if the tick thread still sees it after 3000 ms it posts message
    * 16.
    */
   public boolean undoInProgress;
   public long undoStartTime;
   /**
    * Start of the current visible period; onPause adds the time since it to pendingCount.
    */
   public long resumeMillis;
   public long bst;
   public int tuxiang;
   public long tuxiangsh;
   public int tipx;
   public long gxsh;
   public int tiptime;
   public long baohusj;
   public int baohuz;
   /**
    * 0 normally. onPause turns 0 into 1 and commits the edit, onResume reports a 1 and sets 0
    * again, and openPlayback sets 2 so the pause caused by playback does not commit.
    */
   public int pauseState;
   /**
    * Opaque ARGB color for new strokes.
    */
   public int brushColor;
   public boolean isColorLayerVisible;
   /**
    * Visibility of the line layer; drawing on a hidden layer is refused with a toast.
    */
   public boolean firstVisible;
   public Handler messageHandler;
    // 笔刷大小基准
   public float dotRadiusLimit;
   /**
    * Holds the smoothSeekBar value 0..20, not a width; it is stored in each action as pinghuadu
    * and replayed as the curve smoothing.
    */
   public int brushSize;

   /**
    * Only plain defaults are set here; views, paints and bitmaps come later from bindViews and
    * resetEditor, which onCreate calls in that order.
    */
   public Jianbi() {
      this.lastTouchTime = 0L;
      this.baseBitmap = null;
      this.tempBitmap = null;
      this.previewBitmap = null;
      this.tempBitmap2 = null;
      this.baseLayerCopy = null;
      this.colorBitmap = null;
      this.tempBitmap3 = null;
      this.tempCanvas = null;
      this.layerCanvas2 = null;
      this.overlayCanvas = null;
      this.baseCopyCanvas = null;
      this.canvasE = null;
      this.activeLayer = 1;
      this.activeTool = 1;
      this.currentMode = 1;
      this.fitScale = 0.2F;
      this.brushScale = 1.0F;
      this.fitMode = 1;
      this.identityMatrix = new Matrix();
      this.strokePaint = null;
      this.dotPaint = null;
      this.fillPaint = null;
      this.sizeProgress = 9;
      this.opacityPercent = 100;
      this.eraserActive = false;
      this.dotRadiusLimit = 10.0F;
      this.brushSize = 10;
      this.brushWidth = 1.0F;
      this.cleanupTask = null;
      this.cacheDirectory = "";
      this.jianbiRelPath = "";
      this.colorPickEnabled = false;
      this.awaitingResult = false;
      this.dataChanged = false;
      this.anchorMode = false;
      this.freeDrawing = true;
      this.isPolygonMode = false;
      this.canSave = true;
      this.isColorLayerVisible = true;
      this.firstVisible = true;
      this.busy = false;
      this.strokeCounter = 0;
      this.undoInProgress = false;
      this.undoStartTime = 0L;
      this.resumeMillis = 0L;
      this.bst = 0L;
      this.tuxiang = 0;
      this.tuxiangsh = 0L;
      this.tipx = 0;
      this.gxsh = 0L;
      this.tiptime = 0;
      this.baohusj = 0L;
      this.baohuz = 0;
      this.pauseState = 0;
      this.brushColor = Color.BLACK;
      // The handler is created on the thread constructing the activity, so the tick thread's
      // messages are handled there and may touch views.
      this.messageHandler = new JianbiHandler(this);
      this.seekBarListener = new SeekChangeListener(this);
   }

   /**
    * Clears the eraser and blur flags and finishes; saving is left to onPause and onDestroy, which
    * finishing leads to.
    */
   public void exitEditor() {
      this.resetEraserMode();
      this.clearBlurMode();
      this.finish();
   }

   /**
    * Ends the open anchor line with a kind 2 record; outside anchor mode it does nothing. Tool
    * switches call it so the next anchor tap does not join the old line.
    */
   public void undoLastStep() {
      if (this.anchorMode) {
         this.addStroke((byte) 2);
      }
   }

    /**
     * Brings the editor to its start state: defaults, fresh undo and redo stacks, new paints,
     * layer bitmaps from disk, brush width from the bitmap size, the fitted view and the touch
     * listener. It needs the views found by bindViews and replaces allStrokes, so it must run
     * before any stroke is recorded.
     */
    public void resetEditor() {
        this.resetBrushParams();
        this.resetDrawParams();
        this.activeLayer = 1;
        this.activeTool = 1;
        this.tempBitmap = null;
        this.previewBitmap = null;
        secondBitmap = null;
        this.tempBitmap2 = null;
        this.baseLayerCopy = null;
        this.colorBitmap = null;
        this.fitScale = 0.2F;
        this.sizeProgress = 9;
        this.brushScale = 1.0F;
        this.fitMode = 1;
        this.opacityPercent = 100;
        this.eraserActive = false;
        this.anchorMode = false;
        this.freeDrawing = true;
        this.dotRadiusLimit = 10.0f;
        this.brushSize = 10;
        this.brushWidth = 1.0f;
        this.strokeCounter = 0;
        this.isColorLayerVisible = true;
        this.firstVisible = true;
        this.busy = false;
        // New lists rather than clear(): the stacks are static, so this also drops records an
        // earlier instance left behind.
        undoStack = new ArrayList();
        redoStack = new ArrayList();
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // Opaque black, the same value the constructor gives brushColor.
        // dotPaint below uses opaque red.
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setColor(Color.BLACK);
        this.fillPaint.setStyle(Paint.Style.STROKE);
        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setDither(true);
        this.dotPaint.setColor(Color.RED);
        this.dotPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dotPaint.setStrokeJoin(Paint.Join.ROUND);
        this.dotPaint.setXfermode(this.xfermode);
        this.dotPaint.setAlpha(255);
        this.dotPaint.setStrokeWidth(0.0f);
        this.dotPaint.setStyle(Paint.Style.FILL);
        // freeDrawing was just set to true, so only this branch runs here.
        if (this.freeDrawing) {
            this.penButton2.setImageResource(R.drawable.gx_pen2);
            this.seekbarCuxiModule.setVisibility(View.VISIBLE);
            this.seekbarNongduModule.setVisibility(View.VISIBLE);
            this.seekbarWanquModule.setVisibility(View.GONE);
            this.arrowButton.setVisibility(View.GONE);
        } else {
            this.penButton2.setImageResource(R.drawable.gx_pen);
        }
        // anchorMode was just set to false, so the plain anchor icon is chosen.
        if (this.anchorMode) {
            this.anchorButton.setImageResource(R.drawable.gx_maodian2);
        } else {
            this.anchorButton.setImageResource(R.drawable.gx_maodian);
        }
        // The folder is chosen by Index.typeId; cacheDirectory has the storage root in front and
        // jianbiRelPath does not.
        this.cacheDirectory = Index.getStoragePath() + "//jianbi/" + Index.typeId + "/";
        this.jianbiRelPath = "//jianbi/" + Index.typeId + "/";
        // Must follow the path setup, since it reads data2 and data6 from cacheDirectory; it also
        // creates the checkpoints and the overlay that later steps use.
        this.loadLayerBitmaps();
        this.updateVisibilityIcons();
        this.updateUndoRedoButtons();
        allStrokes = new ArrayList();
        // Example: a 1000 x 800 drawing gives max(10, 8) = 10; a 60 x 60 drawing gives 0.6, which
        // is raised to 1 below.
        this.dotRadiusLimit = Math.max(mainBitmap.getWidth() / 100.0f, mainBitmap.getHeight() / 100.0f);
        if (this.dotRadiusLimit < 1.0f) {
            this.dotRadiusLimit = 1.0f;
        }
        // The stroke width grows slowly for small slider values and faster above 10 and 20
        if (this.sizeProgress + 1 > 10) {
            // Levels 1..10 add dotRadiusLimit / 40 each, levels 11..20 add three times that, and
            // levels 21..25 add a whole dotRadiusLimit each.
            if (this.sizeProgress + 1 > 20) {
                this.brushWidth = this.dotRadiusLimit + (this.sizeProgress + 1 - 20) * this.dotRadiusLimit;
            } else {
                this.brushWidth = ((this.sizeProgress + 1 - 10) * 3 + 10) * this.dotRadiusLimit / 40.0f;
            }
        } else {
            this.brushWidth = (this.sizeProgress + 1) * this.dotRadiusLimit / 40.0f;
        }
        // setProgress calls seekBarListener only when the value changes, and the listener
        // recomputes brushWidth with the same curve.
        this.sizeSeekBar.setProgress(this.sizeProgress);
        this.densitySeekBar.setProgress(100);
        this.smoothSeekBar.setProgress(10);
        // Runs after the bitmaps are loaded, since the fit is derived from mainBitmap's size.
        this.fitImageToView();
        this.mainImageView.setOnTouchListener(new DrawTouchListener());
        // activeLayer was just set to 1, so xgc runs, highlights the line-layer module, and shows
        // no toast because the layer does not change.
        if (this.activeLayer == 1) {
            this.xgc(null);
        } else if (this.activeLayer == 6) {
            this.ssc(null);
        }
    }

   /**
    * Stroke width in bitmap pixels derived from sizeProgress and dotRadiusLimit; the eraser uses
    * four times this value.
    */
   public float brushWidth;
   /**
    * Shows previewBitmap, the overlay with anchor dots and eraser trail.
    */
   public ImageView imageView3;
   /**
    * Lasso preview for the line layer; hidden until a lasso drag.
    */
   public ImageView lassoImageView;
   /**
    * Shows mainBitmap, the live line layer.
    */
   public ImageView baseLayerView;
   /**
    * Shows secondBitmap, the live color layer.
    */
   public ImageView imageView6;
    // ---- Right checkboxes / labels ----
   public TextView sketchLayerLabel;
   public TextView colorLayerLabel;
   public ImageView colorVisibilityIcon;
   public ImageView sketchVisibilityIcon;
    // ---- Canvas ----
   public ImageView toolboxButton;
   /**
    * Label with the running stroke total, refreshed by message 25.
    */
   public TextView zhAddSum;
   /**
    * Value labels for the three sliders, written by seekBarListener on every change.
    */
   public TextView gxCuxizhi;
   public TextView gxNongduzhi;
   public TextView gxWanquzhi;
   public LinearLayout gxSeekbarModule;
    // ---- Modules ----
   public LinearLayout gxXiangaoModule;
   public LinearLayout gxShangseModule;
   /**
    * Slider rows that each tool shows or hides.
    */
   public LinearLayout seekbarCuxiModule;
   public LinearLayout seekbarNongduModule;
   public LinearLayout seekbarWanquModule;

   /**
    * Anchor-point mode: each short tap adds a point to a smooth curve that stays open until a kind
    * 2 record ends it.
    */
   public boolean anchorMode;


   /**
    * Forwards a backup name to uploadShare.
    */
   public static void saveLayerFile(Jianbi jianbi, String text) {
      jianbi.uploadShare(text);
   }

   /**
    * Static accessors through which the touch listener reaches the layer and preview views.
    */
   public static ImageView getLayerImageView(Jianbi jianbi) {
      return jianbi.baseLayerView;
   }

   public static ImageView getOverlayImageView(Jianbi jianbi) {
      return jianbi.imageView6;
   }

   /**
    * Stores the mode and returns it, so the caller can hand it straight to a paint.
    */
   public static PorterDuffXfermode setXfermode(Jianbi jianbi, PorterDuffXfermode xfermode) {
      jianbi.xfermode = xfermode;
      return xfermode;
   }

   public static PorterDuffXfermode getXfermode(Jianbi jianbi) {
      return jianbi.xfermode;
   }

   public static ImageView getPreviewImageView(Jianbi jianbi) {
      return jianbi.imageView6Lasso;
   }

   /**
    * Swaps the view's background between the two drawables on press and release; the listener
    * returns false, so the click still reaches the view.
    */
   public static final void setBrushTouchListener(View view, int resId, int pressedResId) {
      view.setOnTouchListener(new ButtonTouchListener(pressedResId, resId));
   }

   public static ImageView getMaskImageView(Jianbi jianbi) {
      return jianbi.imageView3;
   }

   public static ImageView getBaseImageView(Jianbi jianbi) {
      return jianbi.mainImageView;
   }

   public static ImageView getSketchImageView(Jianbi jianbi) {
      return jianbi.lassoImageView;
   }

   /**
    * Clears the guide's shown-once label and shows the guide again.
    */
   public void clearSelection() {
      this.guide.resetLabel();
      this.buildGuide().show();
   }

   /**
    * Leaves lasso mode; nothing else changes.
    */
   public void clearPendingFlag() {
      if (this.isPolygonMode) {
         this.isPolygonMode = false;
      }
   }

   // Scales the drawing to fit the view and centers it along the other axis
   public final void fitImageToView() {
      Matrix matrix = new Matrix();
      int width = mainBitmap.getWidth();
      int height = mainBitmap.getHeight();
      // The left ratio uses integer division, the right one floating point; both are width over
      // height times 100. Example: a 1000 x 800 bitmap in a 1080 x 1506 area compares 125 with
      // 71.7, so width limits: fitScale 1.08, scaled height 864, offsetY (1506 - 864) / 2 = 321.
      if (width * 100 / height >= this.screenWidth * 100.0 / this.canvasHeight) {
         // Sets fitScale for this view, so the 0.2 set earlier in resetEditor does
         // not survive this call.
         this.fitScale = (float) this.screenWidth / width;
         this.fitMode = 1;
         this.scaledHeight = height * this.fitScale;
         this.offsetX = 0.0F;
         this.offsetY = (this.canvasHeight - this.scaledHeight) / 2.0F;
      } else {
         this.fitScale = (float) this.canvasHeight / height;
         this.fitMode = 2;
         this.scaledWidth = width * this.fitScale;
         this.offsetX = (this.screenWidth - this.scaledWidth) / 2.0F;
         this.offsetY = 0.0F;
      }
      // Scale first and then translate, so the offsets are in screen pixels and are not scaled.
      matrix.postScale(this.fitScale, this.fitScale);
      matrix.postTranslate(this.offsetX, this.offsetY);
      // All six views share one matrix, so both layers, the overlay and both lasso previews stay
      // aligned.
      this.mainImageView.setImageMatrix(matrix);
      this.baseLayerView.setImageMatrix(matrix);
      this.lassoImageView.setImageMatrix(matrix);
      this.imageView3.setImageMatrix(matrix);
      this.imageView6.setImageMatrix(matrix);
      this.imageView6Lasso.setImageMatrix(matrix);
      // Saved as the fitted view; the touch listener snaps back to this matrix and the default
      // offsets when a zoom ends below 0.2.
      this.identityMatrix.set(matrix);
      this.baseScale = this.fitScale;
      this.defaultOffsetX = this.offsetX;
      this.defaultOffsetY = this.offsetY;
      this.brushScale = 1.0F;
   }

   /**
    * Three dialogs: the first picks darken or lighten, which then shows one of the two builders
    * made here to pick the layer, and the layer buttons call applyBrightness.
    */
   public void showDensityDialog() {
      AlertDialog.Builder darkenBuilder = new AlertDialog.Builder(this).setTitle("\u53d8\u6d53")
            .setIcon(R.drawable.logosmall)
            .setMessage("\u9009\u62e9\u53d8\u6d53\u7684\u56fe\u5c42")
            .setPositiveButton("\u7ebf\u7a3f\u5c42", new DarkenLineLayerListener(this))
            .setNegativeButton("\u4e0a\u8272\u5c42", new DarkenColorLayerListener(this))
            .setNeutralButton("\u53d6\u6d88", new DarkenCancelListener(this));
      AlertDialog.Builder lightenBuilder = new AlertDialog.Builder(this).setTitle("\u53d8\u6de1")
            .setIcon(R.drawable.logosmall)
            .setMessage("\u9009\u62e9\u53d8\u6de1\u7684\u56fe\u5c42")
            .setPositiveButton("\u7ebf\u7a3f\u5c42", new LightenLineLayerListener(this))
            .setNegativeButton("\u4e0a\u8272\u5c42", new LightenColorLayerListener(this))
            .setNeutralButton("\u53d6\u6d88", new LightenCancelListener(this));
      new AlertDialog.Builder(this).setTitle("\u6d53\u6de1\u8c03\u6574")
            .setIcon(R.drawable.logosmall)
            .setMessage("\u53d8\u6d53:\u6240\u9009\u56fe\u5c42\u753b\u4f5c\u6d53\u5ea6\u5c06\u4f1a\u6574\u4f53\u589e\u592725%\r\n\u53d8\u6de1:\u6240\u9009\u56fe\u5c42\u753b\u4f5c\u6d53\u5ea6\u5c06\u4f1a\u6574\u4f53\u51cf\u5c0f25%\r\n\u63d0\u793a:\u53cd\u590d\u8fdb\u884c\u53d8\u6d53\u6216\u53d8\u6de1\u64cd\u4f5c\u4f1a\u4f7f\u6e05\u6670\u5ea6\u4e0b\u964d\u3001\u64a4\u9500\u7f13\u6162\uff0c\u8bf7\u8c28\u614e\u64cd\u4f5c")
            .setPositiveButton("\u53d8\u6d53", new ShowDarkenDialogListener(this, darkenBuilder))
            .setNegativeButton("\u53d8\u6de1", new ShowLightenDialogListener(this, lightenBuilder))
            .setNeutralButton("\u53d6\u6d88", new DensityCancelListener(this)).show();
   }

   /**
    * Turns the color picker off and restores its button icon; nothing changes when it is already
    * off.
    */
   public void resetEraserIcon() {
      if (this.colorPickEnabled) {
         this.bendToolButton.setImageResource(R.drawable.gx_quseqi);
         this.colorPickEnabled = false;
      }
   }

   /**
    * Makes the current live layers the new checkpoints and empties both stacks, so undo cannot go
    * back past this point. Any open anchor line is closed first, and allStrokes is written out by
    * flushActionRecords before it is replaced.
    */
   public void commitLayerEdit() {
      // Both kind 0 and kind 6, an open anchor line on either layer, get a closing kind 2 record;
      // other kinds need none.
      if (allStrokes != null && allStrokes.size() > 0) {
         if (allStrokes.get(allStrokes.size() - 1).kind != 0) {
            if (allStrokes.get(allStrokes.size() - 1).kind == 6) {
               this.addStroke((byte) 2);
            }
         } else {
            this.addStroke((byte) 2);
         }
      }

      // Runs after the closing record, so that record is written to c.txt as well.
      this.flushActionRecords();
      // Copies rather than shared bitmaps: the live layers keep changing while the checkpoints
      // must stay as they are until the next commit or flatten.
      this.baseLayerCopy = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
      this.baseCopyCanvas = new Canvas(this.baseLayerCopy);
      this.colorBitmap = secondBitmap.copy(Bitmap.Config.ARGB_8888, true);
      this.canvasE = new Canvas(this.colorBitmap);
      undoStack = new ArrayList();
      redoStack = new ArrayList();
      // After a commit the checkpoint side has no provisional segment, so its backup and chain
      // state are cleared.
      this.tempBitmap2 = null;
      this.resetDrawParams();
      this.updateUndoRedoButtons();
   }

   /**
    * Forgets the live-layer anchor chain: -1 coordinates make the next anchor point start a new
    * line, and the zeroed widths, alphas and colors are then replaced from the brush.
    */
   public void resetBrushParams() {
      this.lastPointX = -1;
      this.lastPointY = -1;
      this.lastStartX = -1;
      this.lastStartY = -1;
      this.lastEndX = -1;
      this.lastEndY = -1;
      this.cropLeft = -1;
      this.cropTop = -1;
      this.lastWidth = 0.0F;
      this.lastWidthEnd = 0.0F;
      this.lastAlpha = 0;
      this.lastAlphaEnd = 0;
      this.lastRedEnd = 0;
      this.lastRed = 0;
      this.lastGreenEnd = 0;
      this.lastGreen = 0;
      this.lastBlueEnd = 0;
      this.lastBlue = 0;
   }

   /**
    * Same reset for drawStroke2's chain on the checkpoint layers.
    */
   public void resetDrawParams() {
      this.lastX3 = -1;
      this.lastY2 = -1;
      this.lastX2 = -1;
      this.lastY1 = -1;
      this.lastX1 = -1;
      this.lastStartY2 = -1;
      this.bitmapOffsetX = -1;
      this.bitmapOffsetY = -1;
      this.startStrokeWidth = 0.0F;
      this.lastStrokeWidth = 0.0F;
      this.alpha = 0;
      this.lastAlpha2 = 0;
      this.colorRed = 0;
      this.lastColorRed = 0;
      this.colorGreen = 0;
      this.lastColorGreen = 0;
      this.colorBlue = 0;
      this.lastColorBlue = 0;
   }

   /**
    * Writes the live layers as data2 and data6, then the thumbnail data3.
    */
   public void saveAllLayers() {
      // Each save is attempted on its own; a failure is logged and the remaining saves still run.
      try {
         App.getInstance().saveBitmap(mainBitmap, this.jianbiRelPath, "data2");
      } catch (Throwable e) {
         e.printStackTrace();
      }
      try {
         App.getInstance().saveBitmap(secondBitmap, this.jianbiRelPath, "data6");
         // The thumbnail is made only when mainBitmap and the overlay bitmap both exist.
         if (mainBitmap != null && this.previewBitmap != null) {
            this.saveComposite();
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

    public ImageButton lassoButton;
    public ImageButton blurButton;

    // ---- Palette ----
    public ImageButton paletteButton;

    // 画布
    public Canvas baseCanvas = null;
    // 次画布
    public Canvas secondCanvas = null;

    /**
     * Applies the older half of the undo history permanently and drops those records.
     */
    public void flattenOldHistory() {
        // busy makes the touch listener drop every event and the buttons below are made
        // unclickable, so no new action can reach undoStack while it is walked.
        this.busy = true;
        this.bottomLayout.setClickable(false);
        this.undoStepButton.setClickable(false);
        this.redoStepButton.setClickable(false);
        this.sketchLayerLabel.setClickable(false);
        this.colorLayerLabel.setClickable(false);
        this.sketchVisibilityIcon.setClickable(false);
        this.colorVisibilityIcon.setClickable(false);
        this.bendToolButton.setClickable(false);
        this.blurButton.setClickable(false);
        this.penButton2.setClickable(false);
        this.anchorButton.setClickable(false);
        this.arrowButton.setClickable(false);
        this.eraserButton2.setClickable(false);
        this.toolboxButton.setClickable(false);
        // The view keeps its space while it is hidden.
        this.mainImageView.setVisibility(View.INVISIBLE);
        // Example: 100 records give size / 2 = 50, so the first 50 are folded in and 50 stay
        // undoable. With a single record, size / 2 is 0, and that record is still folded in
        // because the check comes after drawing.
        int count = 0;
        int size = undoStack.size();
        int lastTool = this.activeTool;
        Iterator<DrawAction> it = undoStack.iterator();
        while (it.hasNext()) {
            DrawAction rec = it.next();
            // drawStroke2 draws onto the checkpoint bitmaps, not the live ones, so the screen does
            // not change; only the floor that undo can reach moves forward.
            drawStroke2(rec.kind, rec.x, rec.y, rec.tmd, rec.cuxi, rec.colorint, rec.pinghuadu, rec.xpx, rec.xpy);
            count++;
            // Line-layer kinds set 1 and color-layer kinds set 6; other kinds such as 2 and 13
            // leave lastTool unchanged.
            if (rec.kind == (byte) 0 || rec.kind == (byte) 1 || rec.kind == (byte) 3 || rec.kind == (byte) 4 || rec.kind == (byte) 5 || rec.kind == (byte) 9 || rec.kind == (byte) 16 || rec.kind == (byte) 18) {
                lastTool = 1;
            } else if (rec.kind == (byte) 6 || rec.kind == (byte) 8 || rec.kind == (byte) 7 || rec.kind == (byte) 11 || rec.kind == (byte) 12 || rec.kind == (byte) 10 || rec.kind == (byte) 17 || rec.kind == (byte) 19) {
                lastTool = 6;
            }
            if (count >= size / 2) {
                break;
            }
        }
        int i = 0;
        // Removal waits until the iterator is no longer used; the oldest records sit at index 0,
        // so the same count is taken from the front.
        while (i < count) {
            undoStack.remove(0);
            i++;
        }
        // undo starts currentMode from this value, so it holds the layer of the newest record now
        // inside the checkpoint.
        this.activeTool = lastTool;
        updateVisibilityIcons();
        updateUndoRedoButtons();
        this.mainImageView.setVisibility(View.VISIBLE);
        this.bottomLayout.setClickable(true);
        this.undoStepButton.setClickable(true);
        this.redoStepButton.setClickable(true);
        this.sketchVisibilityIcon.setClickable(true);
        this.colorVisibilityIcon.setClickable(true);
        this.sketchLayerLabel.setClickable(true);
        this.colorLayerLabel.setClickable(true);
        this.bendToolButton.setClickable(true);
        this.blurButton.setClickable(true);
        this.arrowButton.setClickable(true);
        this.eraserButton2.setClickable(true);
        this.toolboxButton.setClickable(true);
        this.penButton2.setClickable(true);
        this.anchorButton.setClickable(true);
        this.busy = false;
    }

    /**
     * Builds the data3 thumbnail: the color layer scaled by App.scaleBitmap with 500 x 500, with
     * the whole line layer stretched over it.
     */
    public void saveComposite() {
        Bitmap scaled = App.getInstance().scaleBitmap(secondBitmap, 500, 500);
        Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setAlpha(255);
        Rect s = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
        // The line layer is drawn into the full thumbnail rectangle, so it is scaled to whatever
        // size scaleBitmap returned.
        Rect d = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(mainBitmap, s, d, p);
        try {
            App.getInstance().saveBitmap(bitmap, this.jianbiRelPath, "data3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a numbered restore point: both layers under history/ and history6/, the stroke total
     * under historyaction/, and the stroke records under historyrecord/. Any exception, for
     * example from a non-numeric name in history/, is swallowed and the rest of that snapshot is
     * skipped.
     */
    public void saveHistorySnapshot() {
        int m = 0;
        try {
            File file = new File(this.cacheDirectory + "/history/");
            if (file.exists()) {
                // The new number is one more than the largest existing name; a missing or empty
                // folder gives 1.
                for (String s : file.list()) {
                    int n = Integer.parseInt(s);
                    if (m < n) {
                        m = n;
                    }
                }
            }
            m++;
            App.getInstance().saveBitmap(mainBitmap, this.jianbiRelPath + "history/", "" + m);
            App.getInstance().saveBitmap(secondBitmap, this.jianbiRelPath + "history6/", "" + m);
            new File(this.cacheDirectory + "historyrecord/").mkdirs();
            // The folder name made under historyaction/<m>/ records the running stroke total at
            // this snapshot.
            currentIndex = App.getInstance().getFolderNumber(new File(this.cacheDirectory + "action/"));
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (allStrokes != null) {
                currentIndex += allStrokes.size();
            }
            new File(this.cacheDirectory + "historyaction/" + m + "/" + currentIndex).mkdirs();
            File file2 = new File(this.cacheDirectory + "c.txt");
            if (file2.exists()) {
                // When c.txt exists it is copied to historyrecord/<m> first, and then writeActions
                // writes allStrokes to that same file.
                App.getInstance().copyFile(this.cacheDirectory + "c.txt", this.cacheDirectory + "historyrecord/" + m);
            }
            App.getInstance().writeActions(this, this.cacheDirectory + "historyrecord/" + m, true, allStrokes);
        } catch (Throwable th) {
        }
    }

    /**
     * Writes allStrokes to c.txt, advances the stroke total kept as the folder name under action/,
     * and starts a new empty allStrokes. Exceptions are swallowed, so a failing step leaves the
     * later steps undone.
     */
    public void flushActionRecords() {
        try {
            if (allStrokes != null && allStrokes.size() > 0) {
                // An open anchor line gets a kind 2 record with default values, so c.txt never
                // ends in the middle of a line.
                if (allStrokes.get(allStrokes.size() - 1).kind == 0
                        || allStrokes.get(allStrokes.size() - 1).kind == 6) {
                    allStrokes.add(new DrawAction((byte) 2, (short) -1, (short) -1, (byte) 100, 10.0f, 0, (byte) 10, null, null));
                }
                App.getInstance().writeActions(this, this.cacheDirectory + "/c.txt", true, allStrokes);
            }
            // Example: folder action/120 with 30 records gives 150; the old folder is deleted and
            // action/150 made, so the name keeps counting every flushed stroke.
            currentIndex = App.getInstance().getFolderNumber(new File(this.cacheDirectory + "action/"));
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (allStrokes != null) {
                currentIndex += allStrokes.size();
            }
            App.getInstance().deleteDirectory(new File(this.cacheDirectory + "action"));
            new File(this.cacheDirectory + "action/" + currentIndex).mkdirs();
            allStrokes = new ArrayList<>();
        } catch (Throwable th) {
        }
    }

    /**
     * Confirming runs saveToAlbum through SaveConfirmListener.
     */
    public void showSaveDialog() {
        if (brushEnabled) {
            new AlertDialog.Builder(this).setTitle("\u4fdd\u5b58").setIcon(R.drawable.logosmall).setMessage("\u4fdd\u5b58\u5f53\u524d\u4f5c\u54c1\u5230\u624b\u673a\u5417\uff1f").setPositiveButton("\u4fdd\u5b58", new SaveConfirmListener(this)).setNegativeButton("\u53d6\u6d88", new SaveCancelListener(this)).show();
        }
    }

    public final void setupIcons() {
        setBrushTouchListener(this.toolboxButton, R.drawable.gx_menu, R.drawable.gx_menu2);
        setBrushTouchListener(this.arrowButton, R.drawable.gx_jiandao, R.drawable.gx_jiandao2);
        this.undoStepButton.setOnTouchListener(new UndoTouchListener(this));
        this.redoStepButton.setOnTouchListener(new RedoTouchListener(this));
    }

    /**
     * Builds a one-page guide that highlights lassoButton with 500 ms fades. The label and the
     * show count of 1 let the guide library skip it after the first showing; clearSelection and
     * the toolbox reset the label to show it again.
     */
    public final Controller buildGuide() {
        Animation enterAnimation = new AlphaAnimation(0.0F, 1.0F);
        enterAnimation.setDuration(500L);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1.0F, 0.0F);
        exitAnimation.setDuration(500L);
        exitAnimation.setFillAfter(true);
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("zhihui");
        builder.setShowCounts(1);
        GuidePage item = GuidePage.newInstance();
        item.addHighLight(this.lassoButton);
        item.setLayoutRes(R.layout.view_guide_lassopen, new int[0]);
        item.setEnterAnimation(enterAnimation);
        item.setExitAnimation(exitAnimation);
        builder.addGuidePage(item);
        this.guide = builder.build();
        return this.guide;
    }

    /**
     * Highlights the line-layer module and, in anchor mode, keeps the end-line arrow visible.
     */
    public final void selectXiangaoModule() {
        this.gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.pink));
        this.gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        if (this.anchorMode) {
            this.arrowButton.setVisibility(View.VISIBLE);
        }
        this.gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    public final void selectShangseModule() {
        this.gxShangseModule.setBackgroundColor(getResources().getColor(R.color.pink));
        this.gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        if (this.anchorMode) {
            this.arrowButton.setVisibility(View.VISIBLE);
        }
        this.gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }
    /**
     * Taps within 1000 ms of the last accepted one are ignored; confirming runs submit, which
     * commits the edit and resets undo.
     */
    public void showSubmitDialog() {
        if (System.currentTimeMillis() - lastTouchTime < 1000) {
            return;
        }
        lastTouchTime = System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u63d0\u4ea4").setIcon(R.drawable.logosmall).setMessage("\u63d0\u4ea4\u540e\u64a4\u9500\u529f\u80fd\u5c06\u91cd\u7f6e\uff0c\u786e\u5b9a\u63d0\u4ea4\u5417\uff1f");
        builder.setPositiveButton("\u786e\u5b9a", new SubmitConfirmListener(this));
        builder.setNegativeButton("\u53d6\u6d88", new SubmitCancelListener(this)).show();
    }

    /**
     * Clears freeDrawing and shows the plain pen icon; it does not select another tool.
     */
    public void switchToPenMode() {
        if (this.freeDrawing) {
            this.freeDrawing = false;
            this.penButton2.setImageResource(R.drawable.gx_pen);
        }
    }

    /**
     * Finds the views, sets slider ranges, sizes the six stacked image views to screenWidth x
     * canvasHeight and shows the guide. It must run before resetEditor, which uses these views.
     */
    public void bindViews() {
        this.bottomLayout = findViewById(R.id.back1);
        this.undoStepButton = findViewById(R.id.undo);
        this.redoStepButton = findViewById(R.id.redo);
        // Both history buttons start disabled at half alpha until updateUndoRedoButtons finds
        // records.
        this.undoStepButton.setEnabled(false);
        this.undoStepButton.setAlpha(0.5f);
        this.redoStepButton.setEnabled(false);
        this.redoStepButton.setAlpha(0.5f);
        this.penButton2 = findViewById(R.id.tumomode);
        this.anchorButton = findViewById(R.id.maodianmode);
        this.lassoButton = findViewById(R.id.lassopen);
        this.bendToolButton = findViewById(R.id.quseguan);
        this.blurButton = findViewById(R.id.blurbutton);
        this.sketchVisibilityIcon = findViewById(R.id.xgcshow);
        this.colorVisibilityIcon = findViewById(R.id.sscshow);
        this.sketchLayerLabel = findViewById(R.id.xgc);
        this.colorLayerLabel = findViewById(R.id.ssc);
        this.eraserButton2 = findViewById(R.id.xiangpica);
        this.arrowButton = findViewById(R.id.wcxt);
        this.toolboxButton = findViewById(R.id.toolbox);
        this.sizeSeekBar = findViewById(R.id.sizebar);
        this.densitySeekBar = findViewById(R.id.nongdubar);
        this.smoothSeekBar = findViewById(R.id.pinghuabar);
        // Size 0..24, density 0..100, smoothing 0..20; the matching fields are set too, so they
        // hold the right values even before the listener runs.
        this.sizeSeekBar.setMax(24);
        this.sizeSeekBar.setProgress(9);
        this.sizeProgress = 9;
        this.densitySeekBar.setMax(100);
        this.densitySeekBar.setProgress(100);
        this.opacityPercent = 100;
        this.smoothSeekBar.setMax(20);
        this.smoothSeekBar.setProgress(10);
        this.brushSize = 10;
        this.sizeSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.densitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.smoothSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        // Called by hand to fill the labels and brushWidth; dotRadiusLimit is still the default 10
        // here, and resetEditor recomputes the width later.
        this.seekBarListener.onProgressChanged(null, 0, false);
        this.paletteButton = findViewById(R.id.palette);
        ((GradientDrawable) this.paletteButton.getBackground()).setColor(this.brushColor);
        // Canvas height is screenHeight minus 138 dp. For example, screenHeight 1920 at density 3
        // gives 1920 - 120 - 294 = 1506 px.
        this.canvasHeight = this.screenHeight - App.getInstance().dip2px(this, 40.0f) - App.getInstance().dip2px(this, 98.0f);
        this.mainImageView = findViewById(R.id.imageview);
        this.baseLayerView = findViewById(R.id.imageview2);
        this.lassoImageView = findViewById(R.id.imageview2lasso);
        this.imageView3 = findViewById(R.id.imageview3);
        this.imageView6 = findViewById(R.id.imageview6);
        this.imageView6Lasso = findViewById(R.id.imageview6lasso);
        // One LayoutParams object is shared by all six views, so they have identical size and
        // overlap exactly.
        ViewGroup.LayoutParams layoutParams = this.mainImageView.getLayoutParams();
        layoutParams.width = this.screenWidth;
        layoutParams.height = this.canvasHeight;
        this.mainImageView.setLayoutParams(layoutParams);
        this.mainImageView.setMaxWidth(layoutParams.width);
        this.mainImageView.setMaxHeight(layoutParams.height);
        this.baseLayerView.setLayoutParams(layoutParams);
        this.baseLayerView.setMaxWidth(layoutParams.width);
        this.baseLayerView.setMaxHeight(layoutParams.height);
        this.lassoImageView.setLayoutParams(layoutParams);
        this.lassoImageView.setMaxWidth(layoutParams.width);
        this.lassoImageView.setMaxHeight(layoutParams.height);
        this.imageView3.setLayoutParams(layoutParams);
        this.imageView3.setMaxWidth(layoutParams.width);
        this.imageView3.setMaxHeight(layoutParams.height);
        this.imageView6.setLayoutParams(layoutParams);
        this.imageView6.setMaxWidth(layoutParams.width);
        this.imageView6.setMaxHeight(layoutParams.height);
        this.imageView6Lasso.setLayoutParams(layoutParams);
        this.imageView6Lasso.setMaxWidth(layoutParams.width);
        this.imageView6Lasso.setMaxHeight(layoutParams.height);
        // Both lasso previews stay gone until a lasso drag shows them.
        this.lassoImageView.setVisibility(View.GONE);
        this.imageView6Lasso.setVisibility(View.GONE);
        setupIcons();
        guide =buildGuide();
        this.guide.show();
    }

    /**
     * Resets the live layers to the checkpoints before undo replays. It copies drawStroke2's chain
     * state into drawStroke's last* fields and tempBitmap2 into tempBitmap, so a line left open at
     * the checkpoint continues during replay exactly as it did before.
     */
    public void snapshotState() {
        this.lastPointX = this.lastX3;
        this.lastPointY = this.lastY2;
        this.lastStartX = this.lastX2;
        this.lastStartY = this.lastY1;
        this.lastEndX = this.lastX1;
        this.lastEndY = this.lastStartY2;
        this.cropLeft = this.bitmapOffsetX;
        this.cropTop = this.bitmapOffsetY;
        this.lastWidth = this.startStrokeWidth;
        this.lastWidthEnd = this.lastStrokeWidth;
        this.lastAlpha = this.alpha;
        this.lastAlphaEnd = this.lastAlpha2;
        this.lastRedEnd = this.colorRed;
        this.lastRed = this.lastColorRed;
        this.lastGreenEnd = this.colorGreen;
        this.lastGreen = this.lastColorGreen;
        this.lastBlueEnd = this.colorBlue;
        this.lastBlue = this.lastColorBlue;
        // Copies, so replaying onto the live layers cannot change the checkpoints.
        mainBitmap = this.baseLayerCopy.copy(Bitmap.Config.ARGB_8888, true);
        this.baseCanvas = new Canvas(mainBitmap);
        secondBitmap = this.colorBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.secondCanvas = new Canvas(secondBitmap);
        this.tempBitmap =
                this.tempBitmap2 == null ? null : this.tempBitmap2.copy(Bitmap.Config.ARGB_8888, true);
        // Overlay dots are cleared; the replay draws them again for any line still open.
        this.overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    /**
     * Enables each history button only when its stack holds records; disabled buttons are drawn at
     * half alpha.
     */
    public void updateUndoRedoButtons() {
        if (undoStack.size() > 0) {
            this.undoStepButton.setEnabled(true);
            this.undoStepButton.setAlpha(1.0f);
        } else {
            this.undoStepButton.setEnabled(false);
            this.undoStepButton.setAlpha(0.5f);
        }
        if (redoStack.size() > 0) {
            this.redoStepButton.setEnabled(true);
            this.redoStepButton.setAlpha(1.0f);
            return;
        }
        this.redoStepButton.setEnabled(false);
        this.redoStepButton.setAlpha(0.5f);
    }
	/**
	 * Applies one action to the live layers through baseCanvas and secondCanvas; redo and undo
	 * replay call it. Returns the kind on success, 1 when a point-list kind comes without points,
	 * and -1 on any exception. Anchor kinds 0 and 6 read and update the last* chain and
	 * tempBitmap; every other handled kind first ends any open line by clearing them.
	 */
	public int drawStroke(byte toolMode, short touchX, short touchY, byte opacity, float brushSize, int brushColor, byte brushHardness, short[] polyX, short[] polyY)	{
			try	{
			// opacity is a percentage: 100 gives alpha 255 and 50 gives 127.
			strokePaint.setAlpha((opacity * 255  / 100));
			Path path = new Path();
			// Kind 2 closes the anchor line: the backup, the overlay dots and the chain are
			// dropped, so the next anchor point starts fresh.
			if (toolMode == 2)	{
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 18 || toolMode == 19)	{
				if(polyX == null || polyY == null)	return 1;

				if(polyX.length == 0 || polyY.length == 0) return 1;
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);resetBrushParams();
				Paint polyPaint = new Paint();  polyPaint.setStyle(Paint.Style.FILL);
				polyPaint.setColor(brushColor);
				polyPaint.setAlpha((opacity * 255 / 100)); Path polyPath = new Path();
				// Even-odd filling leaves the parts where the outline overlaps itself unfilled,
				// matching the touch preview.
				polyPath.setFillType(Path.FillType.EVEN_ODD);
				polyPath.reset();
				// Kinds 18 and 19 rebuild the lasso as on screen: each inner point is the control
				// of a quadratic that ends at the midpoint to the next point, and the final point
				// is joined by a straight line before closing.
				int firstX = polyX[0], firstY = polyY[0];
				polyPath.moveTo(firstX, firstY); for(int i = 1; i < polyX.length - 1; i++)	{
				int ctrlX = polyX[i],  ctrlY = polyY[i];
				int endX = (firstX + ctrlX) / 2,  endY = (firstY + ctrlY) / 2;
				polyPath.quadTo(firstX, firstY, endX, endY); firstX = ctrlX; firstY = ctrlY;
				}
				polyPath.lineTo(polyX[polyX.length - 1], polyY[polyY.length - 1]); polyPath.close();
				Canvas targetCanvas = toolMode == 18 ? this.
						baseCanvas : secondCanvas;
				targetCanvas.drawPath(polyPath, polyPaint);
			}	
			else if(toolMode == 16)	{
				if(polyX == null || polyY == null) return 1;

				if(polyX.length == 0 || polyY.length == 0) return 1;
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);resetBrushParams();
					// Kind 16 (and kind 17 below) replay blur dabs point by point; the opacity
					// field carries the blur strength stored at record time and is passed on as
					// hardness.
					for(int i = 0; i < polyX.length; i++)  drawBlurredBrush(polyX[i], polyY[i], 1, brushSize, opacity, false);
			
			}	
			else if(toolMode == 17)	{
				if(polyX == null || polyY == null) return 1;

				if(polyX.length == 0 || polyY.length == 0) return 1;
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);resetBrushParams();
					for(int i = 0; i < polyX.length; i++)	{
					drawBlurredBrush(polyX[i], polyY[i], 6, brushSize, opacity, false);
					}	
			}	
			else if (toolMode == 3)	{
				// Kind 3 multiplies every line-layer alpha by 5/4 and kind 4 by 3/4, keeping the
				// color bits. Example: alpha 200 becomes 250 or 150; alpha 220 gives 275, which is
				// capped at 255.
				int pix[] = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
				mainBitmap.getPixels(pix,0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(),mainBitmap.getHeight());
				//逐个将像素点的alpha值放大为5/4并存回 
				for(int y=0;y<mainBitmap.getHeight();y++)
					for(int x=0;x<mainBitmap.getWidth();x++)
						{
							int alpha = ((pix[y*mainBitmap.getWidth() + x] >> 24) & 0xFF)* 5/4;
							if(alpha > 255)
								alpha = 255;
							else if(alpha < 0)
								alpha = 0;
							pix[y*mainBitmap.getWidth() + x]=(alpha << 24)|(pix[y*mainBitmap.getWidth() + x] & 0x00FFFFFF);
						}
				// createBitmap from a pixel array gives an immutable bitmap, so a mutable copy is
				// taken and baseCanvas is rebuilt to draw on it.
				mainBitmap = Bitmap.createBitmap(pix,mainBitmap.getWidth(), mainBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				baseCanvas = new Canvas(mainBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);	
				resetBrushParams();
			}
			else if (toolMode == 4)	{
				int pix[] = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
				mainBitmap.getPixels(pix,0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(),mainBitmap.getHeight());
				//逐个将像素点的alpha值缩小为3/4并存回 
				for(int y=0;y<mainBitmap.getHeight();y++)
					for(int x=0;x<mainBitmap.getWidth();x++)
						{int alpha = ((pix[y*mainBitmap.getWidth() + x] >> 24) & 0xFF)* 3/4;
					if(alpha > 255)
						alpha = 255;
					else if(alpha < 0)
						alpha = 0;
					pix[y*mainBitmap.getWidth() + x]=(alpha << 24)|(pix[y*mainBitmap.getWidth() + x] & 0x00FFFFFF);
						}
				mainBitmap = Bitmap.createBitmap(pix,mainBitmap.getWidth(), mainBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				baseCanvas = new Canvas(mainBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 11)	{
				// Kinds 11 and 12 do the same alpha scaling on the color layer.
				int pix[] = new int[secondBitmap.getWidth() * secondBitmap.getHeight()];
				secondBitmap.getPixels(pix,0, secondBitmap.getWidth(), 0, 0, secondBitmap.getWidth(),secondBitmap.getHeight());
				//逐个将像素点的alpha值放大为5/4并存回 
				for(int y=0;y<secondBitmap.getHeight();y++)
					for(int x=0;x<secondBitmap.getWidth();x++)
						{
							int alpha = ((pix[y*secondBitmap.getWidth() + x] >> 24) & 0xFF)* 5/4;
							if(alpha > 255)
								alpha = 255;
							else if(alpha < 0)
								alpha = 0;
							pix[y*secondBitmap.getWidth() + x]=(alpha << 24)|(pix[y*secondBitmap.getWidth() + x] & 0x00FFFFFF);
						}
				secondBitmap = Bitmap.createBitmap(pix,secondBitmap.getWidth(), secondBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				secondCanvas = new Canvas(secondBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 12)	{
				int pix[] = new int[secondBitmap.getWidth() * secondBitmap.getHeight()];
				secondBitmap.getPixels(pix,0, secondBitmap.getWidth(), 0, 0, secondBitmap.getWidth(),secondBitmap.getHeight());
				//逐个将像素点的alpha值缩小为3/4并存回 
				for(int y=0;y<secondBitmap.getHeight();y++)
					for(int x=0;x<secondBitmap.getWidth();x++)
						{
							int alpha = ((pix[y*secondBitmap.getWidth() + x] >> 24) & 0xFF)* 3/4;
							if(alpha > 255)
								alpha = 255;
							else if(alpha < 0)
								alpha = 0;
							pix[y*secondBitmap.getWidth() + x]=(alpha << 24)|(pix[y*secondBitmap.getWidth() + x] & 0x00FFFFFF);
						}
				secondBitmap = Bitmap.createBitmap(pix,secondBitmap.getWidth(), secondBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				secondCanvas = new Canvas(secondBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 13)	{
				// Kind 13 swaps the two layers, and both canvases are rebuilt so each stays bound
				// to its bitmap.
				Bitmap tmpBitmap = mainBitmap;
				mainBitmap = secondBitmap;
				secondBitmap = tmpBitmap;
				baseCanvas = new Canvas(mainBitmap);			secondCanvas = new Canvas(secondBitmap);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 14)	{
				//将mainBitmap中的内容缩放绘制到secondBitmap中
				Paint paint=new Paint();
				paint.setAlpha(255);
				Rect src=new Rect(0,0,mainBitmap.getWidth(),mainBitmap.getHeight());
				Rect dst=new Rect(0,0,secondBitmap.getWidth(),secondBitmap.getHeight());
				secondCanvas.drawBitmap(mainBitmap,src,dst,paint);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 15)	{
				Paint paint=new Paint();
				paint.setAlpha(255);
				Rect src=new Rect(0,0,secondBitmap.getWidth(),secondBitmap.getHeight());
				Rect dst=new Rect(0,0,mainBitmap.getWidth(),mainBitmap.getHeight());
				baseCanvas.drawBitmap(secondBitmap,src,dst,paint);
				tempBitmap = null;
				overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
				resetBrushParams();
			}
			else if (toolMode == 0 || toolMode == 6)	{
				// Kinds 0 and 6 add one anchor point at (touchX, touchY) to the open line on the
				// line or color layer.
				strokePaint.setStrokeWidth(brushSize);
				strokePaint.setColor(brushColor);
				strokePaint.setAlpha((opacity  * 255 / 100));
				xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
				strokePaint.setXfermode(xfermode);
				dotPaint.setStyle(Paint.Style.FILL); dotPaint.setStrokeWidth(0);
				dotPaint.setAlpha(255);  	dotPaint.setColor(Color.RED);
				//复制上一次的笔画状态
				int tmpLastPointX = lastPointX, tmpLastPointY = lastPointY, tmpLastStartX = lastStartX, tmpLastStartY = lastStartY, tmpLastEndX = lastEndX;
				int tmpLastEndY = lastEndY;				float tmpLastWidth = lastWidth, tmpLastWidthEnd = lastWidthEnd;
				int tmpLastAlpha = lastAlpha, tmpLastAlphaEnd = lastAlphaEnd;
				int tmpLastRedEnd = lastRedEnd, tmpLastRed = lastRed, tmpLastBlueEnd = lastBlueEnd, tmpLastBlue = lastBlue, tmpLastGreenEnd = lastGreenEnd, tmpLastGreen = lastGreen;
				//取得brushColor的RGB值
				int brushBlue = brushColor & 0x0000FF;
				int brushGreen = (brushColor & 0x00FF00) >> 8;
				int brushRed = (brushColor & 0xFF0000) >> 16;
				// A point outside the bitmap changes nothing, not even the chain.
				if((touchX >= 0) && (touchX < mainBitmap.getWidth()) && (touchY >= 0)
						&& (touchY < mainBitmap.getHeight()))	{
				// Any -1 means there is no open line, so all three earlier points and their width,
				// alpha and color take the new point's values.
				if((tmpLastEndX < 0) || (tmpLastEndY < 0) || (tmpLastStartX < 0) || (tmpLastStartY < 0) || (tmpLastPointX < 0) || (tmpLastPointY < 0)) 
					{  //  设置缺省前值
				 	tmpLastPointX = tmpLastStartX = tmpLastEndX = touchX;  
					tmpLastPointY = tmpLastStartY = tmpLastEndY = touchY; 
					tmpLastWidth =  tmpLastWidthEnd = brushSize;	tmpLastAlpha = tmpLastAlphaEnd = opacity;
					tmpLastRedEnd = tmpLastRed = brushRed;		tmpLastBlueEnd = tmpLastBlue = brushBlue;
					tmpLastGreenEnd = tmpLastGreen = brushGreen;
					}
				float startX = tmpLastStartX, startY = tmpLastStartY,  endX = tmpLastEndX, endY = tmpLastEndY;
				// Smoothing 0..20 gives factors 0..0.4; at 10 the factor is 0.2, so each control
				// point sits a fifth of the neighboring chord away from its end.
				float pointFactor = brushHardness / 50.0f;
				Canvas targetCanvas = toolMode == 0 ? baseCanvas : secondCanvas;
					//用上次保存的区域恢复画布
					if(tempBitmap != null && cropLeft >= 0 && cropTop >= 0)
					{
							// First the provisional segment drawn last time is taken back by
							// putting the saved pixels in place, so it can be redrawn with the
							// tangent the new point now defines.
							Rect srcRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
							if(cropLeft >= 0 && cropTop >= 0)	{
							Rect dstRect = new Rect(cropLeft, cropTop, tempBitmap.getWidth() + cropLeft, tempBitmap.getHeight() + cropTop);
							Paint alphaPaint = new Paint();
							alphaPaint.setAlpha(255);
							xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
							alphaPaint.setXfermode(xfermode);
							targetCanvas.drawBitmap(tempBitmap, srcRect, dstRect, alphaPaint);
							}
					}
					// 起始点连线
					if((tmpLastStartX == tmpLastEndX) && (tmpLastStartY == tmpLastEndY))
					{
						// Start and end of the previous segment coincide, so a line of zero
						// length, which round caps turn into a dot, is drawn instead of a curve.
						strokePaint.setStrokeWidth(tmpLastWidth);
						strokePaint.setColor((tmpLastRed << 16) + (tmpLastGreen << 8) + tmpLastBlue + 0xFF000000);
						strokePaint.setAlpha((tmpLastAlpha * 255 / 100));
						targetCanvas.drawLine(startX, startY, endX, endY, strokePaint);
					}
					else
					{
						path.reset(); 
						path.moveTo(startX, startY);
						// The start control leans along the chord from the oldest point to the
						// previous end, and the end control along the chord from the previous
						// start to the new touch, both scaled by pointFactor, so neighboring
						// segments meet with matching tangents.
						float c1X = startX + (tmpLastEndX - tmpLastPointX) * pointFactor, c1Y = startY + (tmpLastEndY - tmpLastPointY) * pointFactor, c2X = endX - (touchX - tmpLastStartX) * pointFactor, c2Y = endY - (touchY - tmpLastStartY) * pointFactor;
						path.cubicTo(c1X, c1Y, c2X, c2Y, endX, endY);  
						//画起始点连线		
						float widthChange = tmpLastWidth - tmpLastWidthEnd;
						// Width within 0.02 and identical alpha and color: a single path in one
						// paint is enough.
						if(Math.abs(widthChange) < 0.02F && (tmpLastAlpha == tmpLastAlphaEnd) && (tmpLastRedEnd == tmpLastRed) && (tmpLastGreenEnd == tmpLastGreen) && (tmpLastBlueEnd == tmpLastBlue))
						{
							strokePaint.setStrokeWidth(tmpLastWidth);
							strokePaint.setColor((tmpLastRed << 16) + (tmpLastGreen << 8) + tmpLastBlue + 0xFF000000);
							strokePaint.setAlpha((tmpLastAlpha * 255 / 100));
							targetCanvas.drawPath(path, strokePaint);
						}
						else
						{
							// Otherwise the curve is split by arc length into pieces, each drawn
							// as a straight line with its own interpolated width, color and alpha.
							PathMeasure linePM = new PathMeasure(path, false);
							float lineLen = linePM.getLength();
							int pieceCount = 5, lineLen2 = (int) lineLen;
							// A color change gets finer steps: length / 2 held to 10..100, against
							// length / 5 held to 5..25. Example: a 60 px curve gives 30 pieces
							// when the color changes and 12 when only width or alpha does.
							if(tmpLastRedEnd != tmpLastRed || tmpLastGreenEnd != tmpLastGreen ||
									tmpLastBlueEnd != tmpLastBlue)		{
							pieceCount = lineLen2 / 2;
							if(pieceCount < 10) pieceCount = 10;
							if(pieceCount > 100) pieceCount = 100;
							}
							else	{
							pieceCount = lineLen2 / 5;
							if(pieceCount < 5) pieceCount = 5;
							if(pieceCount > 25) pieceCount = 25;
							}
							float[] linePos0 = new float[2],  linePos1 = new float[2], lineDir0 = new float[2];
							// The pass with i == pieceCount asks for a distance past the end,
							// which PathMeasure pins to the end, so that pass draws a zero-length
							// piece there.
							for(int i = 0; i <=  pieceCount; i++)
							{
								float currentPos = lineLen * i / pieceCount, nextPos = (i + 1) * lineLen / pieceCount;
								linePM.getPosTan(currentPos, linePos0, lineDir0);
								linePM.getPosTan(nextPos, linePos1, lineDir0);
								// Width, color and alpha each run from the older point's value at
								// i = 0 toward the newer point's value.
								strokePaint.setStrokeWidth(i * widthChange / pieceCount + tmpLastWidthEnd);
								int colorValue = ((tmpLastRed + ((tmpLastRedEnd - tmpLastRed) * i / pieceCount)) << 16) + 
										((tmpLastGreen + ((tmpLastGreenEnd - tmpLastGreen) * i / pieceCount)) << 8) + 
										(tmpLastBlue + ((tmpLastBlueEnd - tmpLastBlue) * i / pieceCount)) + 
										0xFF000000;
								strokePaint.setColor(colorValue);
								strokePaint.setAlpha((((tmpLastAlphaEnd + ((tmpLastAlpha - tmpLastAlphaEnd) * i / pieceCount)) * 255 / 100)));
								if(toolMode == 0)  baseCanvas.drawLine(linePos0[0], linePos0[1], linePos1[0], linePos1[1], strokePaint);
								else secondCanvas.drawLine(linePos0[0], linePos0[1], linePos1[0], linePos1[1], strokePaint);
								}
								}
								}
								// The new point equals the previous end, so no curve is possible:
								// a straight line in the current brush settings is drawn, and no
								// backup is kept because the next point has nothing to take back.
								if((tmpLastEndX == touchX) && (tmpLastEndY == touchY))
								{
								tempBitmap = null;
								strokePaint.setStrokeWidth(brushSize);
								strokePaint.setColor(brushColor);
								strokePaint.setAlpha((opacity  * 255 / 100));
								targetCanvas.drawLine(endX, endY, touchX, touchY, strokePaint);
								}
								else
								{
								// The provisional last segment: its end control uses the chord
								// from the previous end to the new point, since no later point
								// exists yet.
								float c1X = endX + (touchX - tmpLastStartX) * pointFactor;
								float c1Y = endY + (touchY - tmpLastStartY) * pointFactor;
								float c2X = touchX - (touchX - tmpLastEndX) * pointFactor;
								float c2Y = touchY - (touchY - tmpLastEndY) * pointFactor;
								path.reset();
								path.moveTo(endX, endY);     path.cubicTo(c1X, c1Y, c2X, c2Y, touchX, touchY);
							PathMeasure linePM2 = new PathMeasure(path, false); float
							lineLen2 = linePM2.getLength(); int pieceCount = 5, lineLen3 =
 							(int) lineLen2;
							if(tmpLastRedEnd != brushRed || tmpLastGreenEnd != brushGreen || tmpLastBlueEnd != brushBlue)
							{
							pieceCount = lineLen3 / 2;
							if(pieceCount < 10) pieceCount = 10;
							if(pieceCount > 100) pieceCount = 100;
							}
							else
							{
							pieceCount = lineLen3 / 5;
							if(pieceCount < 5) pieceCount = 5;
							if(pieceCount > 25) pieceCount = 25;
							}
							float[] linePos2 = new float[2],  lineDir2 = new float[2];
							// Bounding box of the sampled curve; 10000 and 0 start above and below
							// any coordinate inside a bitmap up to 10000 pixels.
							float maxX = 0,maxY = 0,minX = 10000, minY = 10000;
							for(int i = 0; i <=  pieceCount; i++)
							{
							linePM2.getPosTan(i * lineLen2 / pieceCount, linePos2, lineDir2);
							if(minX > linePos2[0]) minX = linePos2[0];
							if(maxX < linePos2[0]) maxX = linePos2[0];
							if(minY > linePos2[1]) minY = linePos2[1];if(maxY < linePos2[1]) maxY = linePos2[1];
							}
							//按笔宽与曲线范围扩展需保存的区域
							double brushCeil = Math.ceil(brushSize);
							// The margin is the larger of the brush width rounded up and a third
							// of the span, so round caps and the bulge between samples are
							// covered. Example: x from 100 to 160 with width 4 gives max(4, 20) =
							// 20, so 80..180.
							int minX2 = (int) (minX - Math.max(brushCeil, Math.abs(maxX - minX) / 3.0F));
							int minY2 = (int) (minY - Math.max(brushCeil, Math.abs(maxY - minY) / 3.0F));
							int maxX2 = (int) (maxX + Math.max(brushCeil, Math.abs(maxX - minX) / 3.0F));
							int maxY2 = (int) (maxY + Math.max(brushCeil, Math.abs(maxY - minY) / 3.0F));

							// Clamped to the bitmap, and at least 1 x 1 so createBitmap gets a
							// valid size.
							if(minX2 < 0) minX2 = 0;

							if(minY2 < 0) minY2 = 0;

							if(maxX2 >= mainBitmap.getWidth()) maxX2 = mainBitmap.getWidth() - 1;

							if(maxY2 >= mainBitmap.getHeight()) maxY2 = mainBitmap.getHeight() - 1;
							int bitmapWidth2 = maxX2 - minX2, bitmapHeight2 = maxY2 - minY2;
							if(bitmapWidth2 <= 0) bitmapWidth2 = 1; if(bitmapHeight2 <= 0) bitmapHeight2 = 1;
							//保存新区域的原图，供下次恢复
							cropLeft = minX2; cropTop = minY2;
							// The pixels under the segment are saved before it is drawn; the next
							// anchor point or snapshotState puts them back.
							tempBitmap = Bitmap.createBitmap(toolMode == 0 ? mainBitmap : secondBitmap, minX2, minY2, bitmapWidth2, bitmapHeight2).copy(Bitmap.Config.ARGB_8888, true);
							//画连接线
							float widthChange = brushSize - tmpLastWidth;
							// This interpolation runs from the previous point's settings to the
							// current brush values.
							if(Math.abs(widthChange) < 0.02F && (opacity == tmpLastAlpha) && (brushRed == tmpLastRedEnd) && (brushGreen == tmpLastGreenEnd) && (brushBlue == tmpLastBlueEnd))
								{
									strokePaint.setStrokeWidth(brushSize);
									strokePaint.setColor(brushColor);
									strokePaint.setAlpha((opacity  * 255 / 100));
										targetCanvas.drawPath(path, strokePaint);
								}
								else
							{
								// Uses i < pieceCount, so this loop makes no extra pass at the
								// end.
								for(int i = 0; i < pieceCount; i++)
								{
									float[] linePos0 = new float[2], linePos1 = new float[2];
									float currentPos = lineLen2 * i / pieceCount, nextPos = 
										(i + 1) * lineLen2 / pieceCount;
									linePM2.getPosTan(currentPos, linePos0, lineDir2);
									linePM2.getPosTan(nextPos, linePos1, lineDir2);
									strokePaint.setStrokeWidth(tmpLastWidth + i * 
											widthChange / pieceCount);
									int colorValue = ((tmpLastRedEnd + ((brushRed - 
											tmpLastRedEnd) * i / pieceCount)) << 16) + 
											((tmpLastGreenEnd + ((brushGreen - 
											tmpLastGreenEnd) * i / pieceCount)) << 8) + 
											(tmpLastBlueEnd + ((brushBlue - 
											tmpLastBlueEnd) * i / pieceCount)) + 
											0xFF000000;
									strokePaint.setColor(colorValue); strokePaint.setAlpha((tmpLastAlpha + 
											((opacity - tmpLastAlpha) * i / pieceCount)) 
											* 255 / 100);
									if(toolMode == 0)	
										baseCanvas.drawLine(linePos0[0], linePos0[1], 
											linePos1[0], linePos1[1], strokePaint);
									else
							secondCanvas.drawLine(linePos0[0], linePos0[1], linePos1[0], linePos1[1],	strokePaint);
									}
								}
							}
						// The overlay shows three red dots at the last three points, each radius
						// capped at dotRadiusLimit.
						overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
						overlayCanvas.drawCircle(startX, startY, Math.min(tmpLastWidthEnd, dotRadiusLimit), dotPaint);
						overlayCanvas.drawCircle(endX, endY, Math.min(tmpLastWidth, dotRadiusLimit), dotPaint);
						overlayCanvas.drawCircle(touchX, touchY, Math.min(brushSize, dotRadiusLimit), dotPaint);
						//更新前次触摸屏的坐标数据
						lastPointX = tmpLastStartX; lastPointY = tmpLastStartY;
						// The chain moves on by one point: the oldest point drops off, and the new
						// point with the current brush settings becomes the newest.
						lastStartX = tmpLastEndX; lastStartY = tmpLastEndY;
						lastEndX = touchX;  	lastEndY = touchY;
						lastWidth = brushSize;
						lastWidthEnd = tmpLastWidth;
						lastAlpha = opacity;
						lastAlphaEnd = tmpLastAlpha;
						lastRedEnd = brushRed;
						lastRed = tmpLastRedEnd;
						lastGreenEnd = brushGreen;
						lastGreen = tmpLastGreenEnd;
						lastBlueEnd = brushBlue;
						lastBlue = tmpLastBlueEnd;

				}
			}else if(toolMode == 5 || toolMode == 7)
		{
			// Kinds 5 and 7 are free-hand strokes replayed from their points with the fixed 1/8
			// smoothing the touch listener drew them with.
			if(polyX == null || polyY == null) return 1;
			if(polyX.length == 0 || polyY.length == 0)  return 1;
			tempBitmap = null;
			overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
			resetBrushParams();
			strokePaint.setStrokeWidth(brushSize);
			strokePaint.setColor(brushColor);
			strokePaint.setAlpha((opacity  * 255 / 100));
			xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
			strokePaint.setXfermode(xfermode);   
			Canvas targetCanvas = toolMode == 5 ? baseCanvas : secondCanvas;
			// lastX, currentX and nextX form a sliding window; each pass draws the curve from
			// currentX to nextX once the following point newX is known.
			int lastX = polyX[0], lastY = polyY[0], currentX = polyX[0], currentY = polyY[0], nextX = polyX[0], nextY = polyY[0];
			path.reset(); 				
			path.moveTo(currentX, currentY);
			for(int i = 1; i < polyX.length; i++)
			{
				int newX = polyX[i], newY = polyY[i];
				path.reset();
				path.moveTo(currentX, currentY);
				path.cubicTo(currentX + (nextX - lastX) / 8.0F, (nextY - lastY) / 8.0F + currentY,
						nextX - (newX - currentX) / 8.0F, nextY - (newY - currentY) / 8.0F, nextX, nextY);
				//最后一段与收尾直线一起绘制
				if(i != polyX.length-1) 
					targetCanvas.drawPath(path, strokePaint);
				lastX = currentX;  
				lastY = currentY;
				currentX = nextX;  
				nextX = newX;
				currentY = nextY;
				nextY = newY;
			}
			// The last curve was held back in the loop; the straight tail to the final point is
			// added and both are drawn together. When every window point coincides, as for a
			// single tap, a point is drawn instead of an empty path.
			path.lineTo(nextX, nextY);
			//所有点重合时画一个点
			if(nextX == currentX && nextX == lastX && nextY == currentY && nextY == lastY)	targetCanvas.drawPoint(nextX, nextY, strokePaint);
			else targetCanvas.drawPath(path, strokePaint);
		}
			else if(toolMode == 1 || toolMode == 8)
		{
			// Kinds 1 and 8 erase along the polyline: CLEAR makes the pixels transparent, and the
			// width is four times the brush, as it was at touch time.
			if(polyX == null || polyY == null)	return 1;
			if(polyX.length == 0 || polyY.length == 0)	return 1;
			tempBitmap = null;
			overlayCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
			resetBrushParams();
			//以清除模式擦除折线经过的区域
			strokePaint.setStrokeWidth(brushSize * 4.0F);
			xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
			strokePaint.setXfermode(xfermode);
			int pointX = polyX[0], pointY = polyY[0];
			// Starting at i = 0 makes the first pass a zero-length line at the first point.
			for(int i = 0; i < polyX.length; i++)
			{
			int pointX2 = polyX[i], pointY2 = polyY[i];
			Canvas targetCanvas = toolMode == 1 ? baseCanvas : secondCanvas;
			targetCanvas.drawLine(pointX, pointY, pointX2, pointY2, strokePaint);
			pointX = pointX2;   
			pointY = pointY2;
			}
		}
			// Reached by every kind, including kinds that no branch handles, which come back
			// unchanged; an exception anywhere in the try gives -1 instead, with whatever was
			// drawn so far kept.
			return toolMode;
			}catch (Throwable e)  {  return -1; }
		}	

/**
 * 图层简笔画编辑界面
 *
 */
    public ImageButton dotButton;
    public ImageButton lineButton;

    public float canvasScale;






    /**
     * 添加所有代表用户绘制（笔画）的操作
     *
     * @param type : 标识笔顺序
     */
    public void addStroke(byte type) {
        // Ends any open line on the live layers: backup and dots are dropped and the chain reset,
        // so the record below acts as a line break when replayed.
        tempBitmap = null;
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        imageView3.setImageBitmap(previewBitmap);
        resetBrushParams();
        // Only the kind matters for these records; the other fields are fixed defaults, and the
        // branches for kinds 2, 3, 4, 11, 12 and 13 read none of them beyond setting strokePaint's
        // alpha.
        DrawAction strokeAction = new DrawAction(type, (short) -1, (short) -1, (byte) 100, 10.0f, 0, (byte) 10, null, null);
        undoStack.add(strokeAction);
        // A new action makes everything that was undone unreachable.
        redoStack.clear();
        allStrokes.add(strokeAction);
        // At 100 records the older half is folded into the checkpoints.
        if (undoStack.size() >= 100)
            flattenOldHistory();
        updateUndoRedoButtons();
    }



    /**
     * 吸到某个地方，更新当前颜色
     *
     * @param id : 图层编号（1 或 6）
     */
    public void pickColorAt(int id,int x,int y) {
        // Only ids 1 and 6 are accepted; the touch listener checks the coordinates against
        // mainBitmap's size before the dialog leads here.
        if (id == 1 || id == 6) {
            int bitmapX = x;
            int bitmapY = y;
            Bitmap bitmap = id == 1 ? mainBitmap : secondBitmap;
            int color = bitmap.getPixel(bitmapX, bitmapY);
            int blue = color & 0x000000ff;
            int green = color & 0x0000ff00;
            green >>= 8;
            int red = color & 0x00ff0000;
            red >>= 16;
            // The arithmetic shift gives a negative value for alpha 128 and above, and adding 256
            // restores it. Example: a top byte of 0x80 gives -128, then 128.
            int alpha = (color >> 24);
            if(alpha<0){
                alpha+=256;
            }
            if(alpha>255||alpha<0){
                alpha=0;
            }
            // Size 0 leaves the size slider as it is.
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
        // The color is forced opaque; the alpha argument goes to the density slider instead. Cast
        // to int, 0xff000000 is -16777216.
        brushColor = (int) ((red << 16) + (green << 8) + blue) + (int) (0xff000000);
        // 颜色
        Drawable colorDrawable = paletteButton.getBackground();
        GradientDrawable colorShape = (GradientDrawable) colorDrawable;
        colorShape.setColor(brushColor);
        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        // 如果取出的颜色 alpha>0 且 alpha 控制条可见
        if (alpha > 0 && densitySeekBar.getVisibility() == View.VISIBLE) {
            // Example: alpha 128 gives 128 * 100 / 255 = 50 percent. Alpha 0 or a hidden slider
            // leaves it unchanged.
            densitySeekBar.setProgress((int) (alpha * 100 / 255));
        }
        // 如果点的大小有意义，请使用点的大小
        if (size > 0) {
            // Inverse of the brushWidth curve. With dotRadiusLimit 10, size 2.5 gives 9, size 6.25
            // gives (25 - 10) / 3 + 9 = 14, and size 20 gives 2 + 18 = 20, the progress values
            // that produce those widths.
            float sizeP;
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

        // light true multiplies every alpha by 5/4, capped at 255, and false by 3/4; the color
        // bits stay. Each branch replaces the bitmap, so its canvas and view are rebound
        // afterwards.
        if (id == 1) {
            if (light) {
                int[] argbData = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
                mainBitmap.getPixels(argbData, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(),
                        mainBitmap.getHeight());

                for (int i = 0; i < mainBitmap.getHeight(); i++) {
                    for (int j = 0; j < mainBitmap.getWidth(); j++) {
                        int grey = argbData[mainBitmap.getWidth() * i + j];
                        int grey1 = ((grey >> 24) & 0xff);
                        grey1 = grey1 * 5 / 4;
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
                // createBitmap from pixels gives an immutable bitmap, so a mutable copy is kept
                // for drawing.
                mainBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
            } else {
                int[] argbData = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
                mainBitmap.getPixels(argbData, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(),
                        mainBitmap.getHeight());
                for (int i = 0; i < mainBitmap.getHeight(); i++) {
                    for (int j = 0; j < mainBitmap.getWidth(); j++) {
                        int grey = argbData[mainBitmap.getWidth() * i + j];
                        int grey1 = ((grey >> 24) & 0xff);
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
            secondCanvas = new Canvas(secondBitmap);
            imageView6.setImageBitmap(secondBitmap); // 需要刷画布
        }

        // The change is recorded as kind 3 or 4 on the line layer and 11 or 12 on the color layer,
        // so undo replay repeats it; addStroke also ends any open line.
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
        // Blurs a round patch of a checkpoint layer (baseLayerCopy for id 1, colorBitmap for id 6)
        // around (baseX, baseY); drawStroke2 uses it to replay blur records. The radius is 1.5
        // times the brush width, so width 4 gives 6.
        float radius = 3 * brushSize / 2;
        // hardness is the blur strength and is held to 2..20.
        if (hardness < 2) {
            hardness = 2; // 防止出错
        } else if (hardness > 20) {
            hardness = 20.0f;
        }

        Paint mPaint = new Paint();
        // SRC_ATOP keeps the destination's alpha, so blurred pixels show only where the layer
        // already has paint.
        mPaint.setXfermode(new android.graphics.PorterDuffXfermode(
                PorterDuff.Mode.SRC_ATOP));
        int nRadius = (int) Math.max(1, radius);

        // The radius shrinks so the square patch stays inside the bitmap. Example: radius 6 at x =
        // 3 becomes 3. A result below 1, as for a point on the edge, draws nothing and returns
        // false.
        if ((baseX - nRadius) < 0) {
            nRadius = baseX;
        }
        if ((baseY - nRadius) < 0) {
            nRadius = baseY;
        }
        if ((baseX + nRadius) >= baseLayerCopy.getWidth()) {
            nRadius = (baseLayerCopy.getWidth() - baseX) - 1;
        }
        if ((baseY + nRadius) >= baseLayerCopy.getHeight()) {
            nRadius = (baseLayerCopy.getHeight() - baseY) - 1;
        }
        if (nRadius < 1) {
            return false;
        }
        if (id == 1) {
            Bitmap layerBmp = Bitmap.createBitmap(baseLayerCopy, baseX - nRadius, baseY - nRadius,
                    nRadius * 2 + 1, nRadius * 2 + 1);
            layerBmp = layerBmp.copy(Bitmap.Config.ARGB_8888, true);
            // ImageBlur.blur is tried while ImageBlur.rs is set; if it throws, App's blurBitmap is
            // used and rs is set to null, so later calls take that fallback at once.
            if (ImageBlur.rs != null) {
                try {
                    layerBmp = ImageBlur.blur(layerBmp, hardness);
                } catch (Throwable e) {
                    layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
                    ImageBlur.rs = null;
                }
            } else {
                layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
            }
            // Clipped to a circle so the patch is round.
            layerBmp = App.getInstance().clipCircle(layerBmp, nRadius);
            Rect rect1 = new Rect(0, 0, layerBmp.getWidth(), layerBmp.getHeight());
            Rect rect2 = new Rect(baseX - nRadius, baseY - nRadius, baseX + nRadius, baseY
                    + nRadius);
            // The patch of 2r + 1 pixels is drawn into a square of 2r at the same corner.
            baseCopyCanvas.drawBitmap(layerBmp, rect1, rect2, mPaint);
        } else if (id == 6) {
            Bitmap layerBmp = Bitmap.createBitmap(colorBitmap, baseX - nRadius, baseY - nRadius,
                    nRadius * 2 + 1, nRadius * 2 + 1);
            layerBmp = layerBmp.copy(Bitmap.Config.ARGB_8888, true);
            if (ImageBlur.rs != null) {
                try {
                    layerBmp = ImageBlur.blur(layerBmp, hardness);
                } catch (Throwable e) {
                    layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
                    ImageBlur.rs = null;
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
        // Same blur as drawSoftBrush but on the live layers through baseCanvas and secondCanvas;
        // touches and replay use it. The bounds come from mainBitmap for both ids. finalRedraw
        // true also refreshes and shows the layer's view.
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
            if (ImageBlur.rs != null) {
                try {
                    layerBmp = ImageBlur.blur(layerBmp, hardness);
                } catch (Throwable e) {
                    layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
                    ImageBlur.rs = null;
                }
            } else {
                layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
            }
            layerBmp = App.getInstance().clipCircle(layerBmp, nRadius);
            Rect rect1 = new Rect(0, 0, layerBmp.getWidth(), layerBmp.getHeight());
            Rect rect2 = new Rect(baseX - nRadius, baseY - nRadius, baseX + nRadius, baseY
                    + nRadius);
            baseCanvas.drawBitmap(layerBmp, rect1, rect2, mPaint);
            // Replay loops pass false, so the view is not refreshed for every point.
            if (!finalRedraw) {
                return true;
            }
            baseLayerView.setImageBitmap(mainBitmap);
            baseLayerView.setVisibility(View.VISIBLE);
        } else if (id == 6) {
            layerBmp = Bitmap.createBitmap(secondBitmap, baseX - nRadius, baseY - nRadius,
                    nRadius * 2 + 1, nRadius * 2 + 1);
            layerBmp = layerBmp.copy(Bitmap.Config.ARGB_8888, true);
            if (ImageBlur.rs != null) {
                try {
                    layerBmp = ImageBlur.blur(layerBmp, hardness);
                } catch (Throwable e) {
                    layerBmp = App.getInstance().blurBitmap(layerBmp, 3, false);
                    ImageBlur.rs = null;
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
            // Showing a layer also rebinds its view to the current bitmap, since the layer bitmaps
            // are replaced often.
            if (firstVisible) {
                baseLayerView.setImageBitmap(mainBitmap);
                baseLayerView.setVisibility(View.VISIBLE);
                sketchVisibilityIcon.setImageResource(R.drawable.gx_visible);
            } else {
                baseLayerView.setVisibility(View.INVISIBLE);
                sketchVisibilityIcon.setImageResource(R.drawable.gx_invisible);
            }

            if (isColorLayerVisible) {
                imageView6.setImageBitmap(secondBitmap);
                imageView6.setVisibility(View.VISIBLE);
                colorVisibilityIcon.setImageResource(R.drawable.gx_visible);
            } else {
                imageView6.setVisibility(View.INVISIBLE);
                colorVisibilityIcon.setImageResource(R.drawable.gx_invisible);
            }
    }


/**
 * Drawing activity that replays stroke commands onto two layers: baseLayerCopy through
 * baseCopyCanvas and colorBitmap through canvasE. Any branch that replaces one of these bitmaps
 * also rebuilds its canvas, so each pair stays bound.
 */
	// 按colorID执行一次绘制操作：参数点为空时返回1，出错返回-1，否则返回colorID
	public int drawStroke2(byte colorID, short X, short Y,byte opacity,float brushSize,int brushColor,byte smoothness,short[] polyX,short[] polyY) {
		// Mirror of drawStroke for the checkpoints baseLayerCopy and colorBitmap, using fillPaint,
		// tempBitmap2 and the lastX3 family of chain fields; flattenOldHistory calls it so the
		// checkpoints can absorb old records.
		try{
		// opacity is a percentage, so 50 gives alpha 127.
		fillPaint.setAlpha(opacity*255/100);
		Path colorPath=new Path();
			// Kind 2 ends the checkpoint-side line.
			if(colorID==2){
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==18||colorID==19){ if(polyX==null||polyY==null||polyX.length==0||polyY.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				Paint p1 = new Paint();
				p1.setStyle(Paint.Style.FILL);
				p1.setColor(brushColor);
				p1.setAlpha(opacity*255/100);
				Path path=new Path();
				path.setFillType(Path.FillType.EVEN_ODD);
				path.reset();
				short prevX = polyX[0];
				short prevY = polyY[0];
				path.moveTo(prevX, prevY);
				for(int i = 1; i < polyX.length-1; i++){
					short curX = polyX[i];
					short curY = polyY[i];
					// Same construction as drawStroke's lasso branch, so the checkpoint receives
					// the same shape that was drawn live.
					path.quadTo(prevX, prevY, (prevX + curX) / 2, (prevY + curY) / 2);
					prevX = curX;
					prevY = curY;
				}
					path.lineTo(polyX[polyX.length-1], polyY[polyY.length-1]);
					path.close();
					if(colorID==18) baseCopyCanvas.drawPath(path, p1);else canvasE.drawPath(path, p1);
			}else if(colorID==16){ if(polyX==null||polyY==null||polyX.length==0||polyY.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				// polyY must hold at least as many entries as polyX.
				for(int i=0;i<polyX.length;i++) drawSoftBrush(polyX[i],polyY[i],1,brushSize,opacity);
			}else if(colorID==17){ if(polyX==null||polyY==null||polyX.length==0||polyY.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				for(int i=0;i<polyX.length;i++) drawSoftBrush(polyX[i],polyY[i],6,brushSize,opacity);
			}else if(colorID==3){
				// Alpha times 5/4 on the line checkpoint; kinds 4, 11 and 12 below do 3/4 and the
				// color checkpoint in the same way.
				int []pixels=new int[baseLayerCopy.getWidth()*baseLayerCopy.getHeight()];
				baseLayerCopy.getPixels(pixels,0,baseLayerCopy.getWidth(),0,0,baseLayerCopy.getWidth(),baseLayerCopy.getHeight());
				for(int i=0;i<baseLayerCopy.getHeight();i++){
					for(int j=0;j<baseLayerCopy.getWidth();j++){
						int alpha=(pixels[j+i*baseLayerCopy.getWidth()]>>24&0xff)*5/4;
						if(alpha>255) alpha=255;else if(alpha<0) alpha=0;
						// Shifts bind tighter than & and |, so this is (pixel & 0xffffff) | (alpha
						// << 24).
						pixels[j+i*baseLayerCopy.getWidth()]=pixels[j+i*baseLayerCopy.getWidth()]&0xffffff|alpha<<24;
					}
				}
				baseLayerCopy = Bitmap.createBitmap(
						pixels,
						baseLayerCopy.getWidth(),
						baseLayerCopy.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				// A new bitmap, so its canvas is rebuilt; the old canvas would draw onto the
				// discarded pixels.
				baseCopyCanvas = new Canvas(baseLayerCopy);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==4){
				int []pixels=new int[baseLayerCopy.getWidth()*baseLayerCopy.getHeight()];
				baseLayerCopy.getPixels(pixels,0,baseLayerCopy.getWidth(),0,0,baseLayerCopy.getWidth(),baseLayerCopy.getHeight());
				for(int i=0;i<baseLayerCopy.getHeight();i++){
					for(int j=0;j<baseLayerCopy.getWidth();j++){
						int alpha=(pixels[j+i*baseLayerCopy.getWidth()]>>24&0xff)*3/4;
						if(alpha>255) alpha=255;else if(alpha<0) alpha=0;
						pixels[j+i*baseLayerCopy.getWidth()]=pixels[j+i*baseLayerCopy.getWidth()]&0xffffff|alpha<<24;
					}
				}
				baseLayerCopy = Bitmap.createBitmap(
						pixels,
						baseLayerCopy.getWidth(),
						baseLayerCopy.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				baseCopyCanvas = new Canvas(baseLayerCopy);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==11){
				int []pixels=new int[colorBitmap.getWidth()*colorBitmap.getHeight()];
				colorBitmap.getPixels(pixels,0,colorBitmap.getWidth(),0,0,colorBitmap.getWidth(),colorBitmap.getHeight());
				for(int i=0;i<colorBitmap.getHeight();i++){
					for(int j=0;j<colorBitmap.getWidth();j++){
						int alpha=(pixels[j+i*colorBitmap.getWidth()]>>24&0xff)*5/4;
						if(alpha>255) alpha=255;else if(alpha<0) alpha=0;
						pixels[j+i*colorBitmap.getWidth()]=pixels[j+i*colorBitmap.getWidth()]&0xffffff|alpha<<24;
					}
				}
				colorBitmap = Bitmap.createBitmap(
						pixels,
						colorBitmap.getWidth(),
						colorBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				canvasE = new Canvas(colorBitmap);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==12){
				int []pixels=new int[colorBitmap.getWidth()*colorBitmap.getHeight()];
				colorBitmap.getPixels(pixels,0,colorBitmap.getWidth(),0,0,colorBitmap.getWidth(),colorBitmap.getHeight());
				for(int i=0;i<colorBitmap.getHeight();i++){
					for(int j=0;j<colorBitmap.getWidth();j++){
						int alpha=(pixels[j+i*colorBitmap.getWidth()]>>24&0xff)*3/4;
						if(alpha>255) alpha=255;else if(alpha<0) alpha=0;
						pixels[j+i*colorBitmap.getWidth()]=pixels[j+i*colorBitmap.getWidth()]&0xffffff|alpha<<24;
					}
				}
				colorBitmap = Bitmap.createBitmap(
						pixels,
						colorBitmap.getWidth(),
						colorBitmap.getHeight(),
						Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
				canvasE = new Canvas(colorBitmap);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==13){
				// Kind 13 swaps the checkpoints, as the live swap does.
				Bitmap temp=baseLayerCopy;
				baseLayerCopy=colorBitmap;
				colorBitmap=temp;
				baseCopyCanvas = new Canvas(baseLayerCopy);
				canvasE = new Canvas(colorBitmap);
				tempBitmap2 = null;
				resetDrawParams();
				//交换数据
			}else if(colorID==14){
				//colorBitmap同步为baseLayerCopy
				Paint pt=new Paint();
				pt.setAlpha(255);
				Rect src=new Rect(0,0,baseLayerCopy.getWidth(),baseLayerCopy.getHeight());
				Rect dst=new Rect(0,0,colorBitmap.getWidth(),colorBitmap.getHeight());
				canvasE.drawBitmap(baseLayerCopy,src,dst,pt);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==15){
				//baseLayerCopy同步为colorBitmap
				Paint pt=new Paint();
				pt.setAlpha(255);
				Rect src=new Rect(0,0,colorBitmap.getWidth(),colorBitmap.getHeight());
				Rect dst=new Rect(0,0,baseLayerCopy.getWidth(),baseLayerCopy.getHeight());
				baseCopyCanvas.drawBitmap(colorBitmap,src,dst,pt);
				tempBitmap2 = null;
				resetDrawParams();
			}else if(colorID==1||colorID==8){ if(polyX==null||polyY==null||polyX.length==0||polyY.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				// Eraser width is four times the recorded brush width, the same factor as at touch
				// time; kind 1 erases the line checkpoint and kind 8 the color checkpoint.
				fillPaint.setStrokeWidth(brushSize*4.0f);
				PorterDuffXfermode mode=new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
				fillPaint.setXfermode(mode);
				short oldX=polyX[0];
				short oldY=polyY[0];
				short newX;
				short newY;
				for(int i=0;i<polyX.length;i++) {
					newX = polyX[i];
					newY = polyY[i];
					(colorID==1?baseCopyCanvas:canvasE).drawLine(oldX, oldY, newX, newY, fillPaint);
					oldX = newX;
					oldY = newY;
				}
			}else if(colorID==5||colorID==7){ if(polyX==null||polyY==null||polyX.length==0||polyY.length==0) return 1;
				tempBitmap2 = null;
				resetDrawParams();
				fillPaint.setStrokeWidth(brushSize);
				fillPaint.setColor(brushColor);
				fillPaint.setAlpha(opacity*255/100);
				PorterDuffXfermode mode=new PorterDuffXfermode(PorterDuff.Mode.SRC);
				fillPaint.setXfermode(mode);
				// x0, x1, x2 and y0, y1, y2 slide over the points like drawStroke's lastX,
				// currentX and nextX; x3 is the newest point.
				float x0=polyX[0],x1=polyX[0],x2=polyX[0];
				float y0=polyY[0],y1=polyY[0],y2=polyY[0];
				colorPath.reset();
				colorPath.moveTo(x1,y1);
				for(int i=1;i<polyX.length;i++) {
					float x3 = polyX[i];
					float y3 = polyY[i];
					float currentX1=x1;
					float currentX2=x2;
					float currentY1=y1;
					float currentY2=y2;
					colorPath.reset();
					colorPath.moveTo(currentX1,currentY1);
					colorPath.cubicTo(currentX1+(currentX2-x0)/8,
							currentY1+(currentY2-y0)/8,
							currentX2-(x3-currentX1)/8,
							currentY2-(y3-currentY1)/8,currentX2,currentY2);
					// The last curve is held back and drawn below with the straight tail.
					if(i!=polyX.length-1) (colorID==5?baseCopyCanvas:canvasE).drawPath(colorPath, fillPaint);
					x0=x1;
					y0=y1;
					x1=x2;
					y1=y2;
					x2=x3;
					y2=y3;
				}
				colorPath.lineTo(x2,y2);
				if(colorID==5) {
					// A point is drawn only when all three window points coincide.
					if (x2 != x1 || x2 != x0 || y2 != y1 || y2 != y0)
						baseCopyCanvas.drawPath(colorPath, fillPaint);
					else
						baseCopyCanvas.drawPoint(x2, y2, fillPaint);
				}else{
					if (x2 != x1 || x2 != x0 || y2 != y1 || y2 != y0)
						canvasE.drawPath(colorPath, fillPaint);
					else
						canvasE.drawPoint(x2, y2, fillPaint);
				}
			}else if(colorID==0||colorID==6){
				// Kinds 0 and 6: one anchor point on the checkpoint line, by the same steps as
				// drawStroke.
				fillPaint.setStrokeWidth(brushSize);
				fillPaint.setColor(brushColor);
				fillPaint.setAlpha(opacity*255/100);
				PorterDuffXfermode mode=new PorterDuffXfermode(PorterDuff.Mode.SRC);
				fillPaint.setXfermode(mode);
				// m1,m2 is the oldest point, m3,m4 the start and l1,l2 the end of the previous
				// segment; o and o2 are the newest and older widths, and trans1/trans2, r1/r2,
				// g1/g2, b1/b2 are the newest and older alpha and colors.
				int m1=lastX3,m2=lastY2,m3=lastX2,m4=lastY1,l1=lastX1,l2=lastStartY2;
				float o=startStrokeWidth,o2=lastStrokeWidth;
				int trans1=alpha,trans2=lastAlpha2;
				int r1=colorRed,r2=lastColorRed,b1=colorBlue,b2=lastColorBlue;
				int g1=colorGreen,g2=lastColorGreen;
				// brushColor is ARGB; red, green and blue are its low three bytes.
				int blue=brushColor&0xff;
				int green=(brushColor&0xff00)>>8;
				int red=(brushColor&0xff0000)>>16;
				if (X>=0&&X<baseLayerCopy.getWidth()&&Y>=0&&Y<baseLayerCopy.getHeight()){
					if(!(l1>=0&&l2>=0&&m3>=0&&m4>=0&&m1>=0&&m2>=0)){
							m1=m3=l1=X;
							m2=m4=l2=Y;
							o2=o=brushSize;
							trans1=trans2=opacity;
							r1=r2=red;
							g1=g2=green;
							b1=b2=blue;
					}
					float startX2=m3,startY2=m4;
					float controlX1=l1,controlY1=l2;
					// Tension: smoothness of 25 gives 0.5.
					float an=smoothness;
					an=an/50;
					// Put back the pixels saved under the provisional segment before it is
					// redrawn.
					if(tempBitmap2!=null&&bitmapOffsetX>=0&&bitmapOffsetY>=0) {
						Rect src=new Rect(0,0,tempBitmap2.getWidth(),tempBitmap2.getHeight());
						int x=bitmapOffsetX;
						int y=bitmapOffsetY;
						if(x>=0&&y>=0) {
							Rect dst = new Rect(x, y, tempBitmap2.getWidth()+x, tempBitmap2.getHeight()+y);
							Paint pt = new Paint();
							pt.setAlpha(255);
							pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
							(colorID == 0 ? baseCopyCanvas : canvasE).drawBitmap(tempBitmap2, src, dst, pt);
						}
					}
					// Start and end coincide, so a zero-length round-capped line is drawn instead
					// of a path.
					if(m3==l1&&m4==l2){ //drawLine不能用那个path
						fillPaint.setStrokeWidth(o);
						fillPaint.setColor((r2<<16)+(g2<<8)+b2-16777216);
						fillPaint.setAlpha(255*trans1/100);
						(colorID==0?baseCopyCanvas:canvasE).drawLine(startX2,startY2,controlX1,controlY1,fillPaint);
					} else {
					colorPath.reset();
					colorPath.moveTo(startX2,startY2);
					colorPath.cubicTo(startX2+(controlX1-m1)*an,startY2+(controlY1-m2)*an,
							controlX1-(X-m3)*an,controlY1-(Y-m4)*an,
							controlX1,controlY1);
					// Uniform settings: one path; otherwise interpolated pieces as in drawStroke.
					if(Math.abs(o-o2)<0.02f&&trans1==trans2&&r1==r2&&g1==g2&&b1==b2){
						fillPaint.setStrokeWidth(o);
						fillPaint.setColor((r2<<16)+(g2<<8)+b2-16777216);
						fillPaint.setAlpha(255*trans1/100);
						(colorID==0?baseCopyCanvas:canvasE).drawPath(colorPath,fillPaint);
					} else {
						PathMeasure measure = new PathMeasure(colorPath, false);// 创建PathMeasure
						float length = measure.getLength();
						// 5..25 pieces from length / 5, replaced by 10..100 from length / 2 when
						// the color changes. Example: length 30 gives 6, or 15 with a color
						// change.
						int segment = (int) length / 5;
						if(segment<5) segment=5;else if(segment>25) segment=25;
						if(r1!=r2||g1!=g2||b1!=b2){//颜色不同渐变色阶增加
							segment=(int) length / 2;
							if(segment<10) segment=10;else if(segment>100) segment=100;
						}
						float[] pos = new float[2];
						float[] tan = new float[2];
						// 按段取路径上的点并画出来
						for (int i = 0; i <= segment; i++) {
							// 获取当前位置
							measure.getPosTan(length * i / segment, pos, tan);
							float mx = pos[0], my = pos[1];
							measure.getPosTan(length * (i + 1) / segment, pos, tan);
							float mx1 = pos[0], my1 = pos[1];
							fillPaint.setStrokeWidth(o2+i*(o-o2)/segment);
							fillPaint.setColor(((r1-r2)*i/segment+r2<<16)+
								((g1-g2)*i/segment+g2<<8)+
								(b2+(b1-b2)*i/segment)-16777216);
							fillPaint.setAlpha(255*(trans2+(trans1-trans2)*i/segment)/100);
							if(colorID==0) baseCopyCanvas.drawLine(mx,my,mx1,my1,fillPaint); else
							canvasE.drawLine(mx,my,mx1,my1,fillPaint);
						}
					}
					}
					// New point equal to the previous end: a straight line in the brush settings,
					// and no backup.
					if(l1==X&&l2==Y){
						tempBitmap2=null;
						fillPaint.setStrokeWidth(brushSize);
						fillPaint.setColor(brushColor);
						fillPaint.setAlpha(opacity*255/100);
						(colorID==0?baseCopyCanvas:canvasE).drawLine(controlX1,controlY1,X,Y,fillPaint);
					} else {
						float x3 = X;
						float y30 = Y;
						float currentX1 = controlX1 + (x3 - m3) * an;
						float currentX2 = x3 - (x3 - l1) * an;
						float currentY1 = controlY1 + (y30 - m4) * an;
						float currentY2 = y30 - (y30 - l2) * an;
						colorPath.reset();
						colorPath.moveTo(controlX1, controlY1);
						colorPath.cubicTo(currentX1, currentY1,
							currentX2, currentY2, x3, y30);
						PathMeasure measure = new PathMeasure(colorPath, false);// 创建PathMeasure
						float length = measure.getLength();
						int segment = (int) length / 5;
						if(segment<5) segment=5;else if(segment>25) segment=25;
						if(r1!=red||g1!=green||b1!=blue){//颜色不同渐变色阶增加
							segment=(int) length / 2;
							if(segment<10) segment=10;else if(segment>100) segment=100;
						}
						float pos[]=new float[2];
						float tan[]=new float[2];
						// 计算新段的包围盒
						float minX=10000,minY=10000,maxX=0,maxY=0;
						for (int i = 0; i <= segment; i++) {
							measure.getPosTan(i * length / segment, pos, tan);
							if(minX>pos[0]) minX=pos[0];
							if(maxX<pos[0]) maxX=pos[0];
							if(minY>pos[1]) minY=pos[1];
							if(maxY<pos[1]) maxY=pos[1];
						}
						// 保存新段下方的区域，下次调用时先用它还原
						int left=(int)(minX-Math.max(Math.ceil(brushSize),Math.abs(maxX-minX)/3f));
						int top=(int)(minY-Math.max(Math.ceil(brushSize),Math.abs(maxY-minY)/3f));
						int right=(int)(maxX+Math.max(Math.ceil(brushSize),Math.abs(maxX-minX)/3f));
						int bottom=(int)(maxY+Math.max(Math.ceil(brushSize),Math.abs(maxY-minY)/3f));
						if(left<0) left=0;
						if(top<0) top=0;
						if(right>=baseLayerCopy.getWidth()) right=baseLayerCopy.getWidth()-1;
						if(bottom>=baseLayerCopy.getHeight()) bottom=baseLayerCopy.getHeight()-1;
						int w=right-left;
						int h=bottom-top;
						if(w<1) w=1;
						if(h<1) h=1;
						bitmapOffsetX=left;
						bitmapOffsetY=top;
						// Pixels under the provisional segment, kept for the next anchor point or
						// for snapshotState.
						tempBitmap2=Bitmap.createBitmap(colorID==0?baseLayerCopy:colorBitmap,left,top,w,h).copy(Bitmap.Config.ARGB_8888,true);
						if(Math.abs(brushSize-o)<0.02f&&opacity==trans1&&red==r1&&green==g1&&blue==b1){
							fillPaint.setStrokeWidth(brushSize);
							fillPaint.setColor(brushColor);
							fillPaint.setAlpha(opacity*255/100);
							(colorID==0?baseCopyCanvas:canvasE).drawPath(colorPath,fillPaint);
						} else {
							// 按段取路径上的点并画出来
							for (int i = 0; i < segment; i++) {
								// 获取当前位置
								measure.getPosTan(length * i / segment, pos, tan);
								float mx = pos[0], my = pos[1];
								measure.getPosTan(length * (i + 1) / segment, pos, tan);
								float mx1 = pos[0], my1 = pos[1];
								fillPaint.setStrokeWidth(o+i*(brushSize-o)/segment);
								fillPaint.setColor(((red-r1)*i/segment+r1<<16)+
									((green-g1)*i/segment+g1<<8)+
									(b1+(blue-b1)*i/segment)-16777216);
								fillPaint.setAlpha(255*(trans1+(opacity-trans1)*i/segment)/100);
								if(colorID==0) baseCopyCanvas.drawLine(mx,my,mx1,my1,fillPaint); else
									canvasE.drawLine(mx,my,mx1,my1,fillPaint);
							}
						}
					}
					// The chain moves on: the previous start becomes the oldest point, the
					// previous end the start and the new point the end; the brush values become
					// newest and the old newest values become older.
					lastX3 = m3;
					lastY2 = m4;
					lastX2 = l1;
					lastY1 = l2;
					lastX1 = X;
					lastStartY2 =Y;
					startStrokeWidth =brushSize;
					lastStrokeWidth =o;
					alpha=opacity;
					lastAlpha2=trans1;
					colorRed=red;
					lastColorRed=r1;
					colorBlue=blue;
					lastColorBlue=b1;
					colorGreen=green;
					lastColorGreen=g1;

				}
			}
	}catch(Throwable t){
		// Any exception reports -1, keeping whatever was already drawn.
		return -1;
	}
		return colorID;
	}
    public float opacityStep;
    /**
     * Blur tool flag; a short tap then blurs one dab on the active layer.
     */
    public boolean blurActive = false;

    public ImageButton toolButton;

    /**
     * Turns the picker off first, then asks which layer to sample at (i, j); choosing an item
     * samples that layer, and both buttons only close the dialog.
     */
    public void showPickLayerDialog(final int i,final int j  ){


        colorPickEnabled = false;
        bendToolButton.setImageResource(R.drawable.gx_quseqi);

        final String actionItems[] = { "线稿层", "上色层"};

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择取色图层")
                .setIcon(R.drawable.logosmall)
                .setItems(actionItems, new PickLayerItemListener(this,i,j));
        builder.setPositiveButton("确定",new PickLayerConfirmListener(this));
        builder.setNegativeButton("取消",new PickLayerCancelListener(this));
        builder.show();
    }

    /**
     * Turns the eraser off and restores its icon; nothing changes when it is already off.
     */
    public void resetEraserMode() {
        if (eraserActive) {
            eraserActive = false;
            eraserButton2.setImageResource(R.drawable.gx_xiangpi);
        }
    }

    /**
     * Leaves the editor, as the back key does.
     */
    public void back(View view) {
        exitEditor();
    }

    /**
     * Selects the blur tool, or turns it off when it is already on. Any open anchor line is ended
     * and the pen, lasso, eraser and picker flags are cleared; anchorMode is left as it was, but
     * the touch listener tests blur first.
     */
    public void blurbutton(View view) {

        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton2.setImageResource(R.drawable.gx_pen);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
        // The active blur icon is set before the toggle below; the else branch sets the plain icon
        // when blur was already on.
        blurButton.setImageResource(R.drawable.gx_mohu2);
        eraserButton2.setImageResource(R.drawable.gx_xiangpi);
        bendToolButton.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.VISIBLE);
        seekbarWanquModule.setVisibility(View.GONE);
        arrowButton.setVisibility(View.GONE);
        undoLastStep();
        switchToPenMode();
        clearPendingFlag();
        resetEraserMode();
        resetEraserIcon();
        if (!blurActive) {


            // Marker folder so the warning is shown only once
            File blurfirst = new File(Index.getRootDir()+"/blurfirst");
            if (!blurfirst.exists()) {
                App.getInstance().showTip(this, "模糊使用过多可能造成撤销卡顿，请谨慎使用哦");
                blurfirst.mkdirs();
            }



            blurButton.setImageResource(R.drawable.gx_mohu2);
            blurActive = true;
            resetEraserMode();
            bendToolButton.setImageResource(R.drawable.gx_quseqi);
        } else {
            blurButton.setImageResource(R.drawable.gx_mohu);
            blurActive = false;

        }
    }


    /**
     * Backs the drawing up to the server under name m. The request carries the uid as both sender
     * and target, the token, the stroke total from the action/ folder name, the drawing time from
     * the usetime/ folder name and the URL-encoded name; ShareUploadCallback handles the reply.
     */
    public final void uploadShare(String m) {

        long time2 = 0;
        int typeid = Index.typeId;
        File usetime = new File(cacheDirectory+"/usetime");


        String[] names;
        // The first name in usetime/ is read as milliseconds; onPause leaves one folder there.
        if (usetime.exists() && (names = usetime.list()) != null && names.length > 0) {
            time2 = Long.parseLong(names[0]);
        }


        int actioncount = App.getInstance().readDirNumber(new File(cacheDirectory+"/action"));
        if (actioncount < 0) {
            actioncount = 0;
        }

       m = HttpServer.urlEncode(m);



        String p = "uid=" + Index.uid + "&uidtarget=" + Index.uid + "&token=" + App.token+"&actioncount="+actioncount+"&time="+time2+"&name="+m;
        ArrayList<File> f = new ArrayList<>();
        File f2=new File(Index.getRootDir() + "/jianbi/" + typeid + "/data2");
        File f6=new File(Index.getRootDir()+"/jianbi/"+typeid+"/data6");
        File f3=new File(Index.getRootDir()+"/jianbi/"+typeid+"/c.txt");


        // Files go in a fixed order, data2, data6, c.txt, and a missing optional file keeps its
        // place as null; data2 is added without an existence check.
        f.add(f2);


        // Missing optional files are sent as null placeholders
        if (f6.exists()) {
            f.add(f6);
        }else {
            f.add(null);
        }



        if (f3.exists()) {
            f.add(f3);
        }else {
            f.add(null);
        }



        HttpServer.uploadShare(p, f, new ShareUploadCallback(this));
    }

    /**
     * Selects the lasso tool: only the density slider stays visible, any open anchor line is
     * ended, and anchorMode and freeDrawing are cleared.
     */
    public void lassopen(View view) {

        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton2.setImageResource(R.drawable.gx_pen);
        lassoButton.setImageResource(R.drawable.zh_lassopen2);
        blurButton.setImageResource(R.drawable.gx_mohu);
        eraserButton2.setImageResource(R.drawable.gx_xiangpi);
        bendToolButton.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.GONE);
        seekbarNongduModule.setVisibility(View.VISIBLE);
        seekbarWanquModule.setVisibility(View.GONE);
        arrowButton.setVisibility(View.GONE);
        undoLastStep();
        switchToPenMode();
        clearBlurMode();
        resetEraserMode();
        resetEraserIcon();
        isPolygonMode = true;
        // When undoLastStep has already closed the line, the last record is kind 2 and no second
        // closing record is added.
        if (anchorMode==true && !lastRecordClosed()) {
            addStroke((byte) 2);
        }
        anchorMode=false;
        freeDrawing =false;
    }

    /**
     * Selects anchor mode and shows all three sliders and the end-line arrow. No closing record is
     * added here, so taps continue whatever chain the last* fields still hold.
     */
    public void maodianmode(View view) {

        anchorButton.setImageResource(R.drawable.gx_maodian2);
        penButton2.setImageResource(R.drawable.gx_pen);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
        blurButton.setImageResource(R.drawable.gx_mohu);
        eraserButton2.setImageResource(R.drawable.gx_xiangpi);
        bendToolButton.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.VISIBLE);
        seekbarWanquModule.setVisibility(View.VISIBLE);
        arrowButton.setVisibility(View.VISIBLE);
        switchToPenMode();
        clearPendingFlag();
        clearBlurMode();
        resetEraserMode();
        resetEraserIcon();
        freeDrawing =false;
        anchorMode =true;
        isPolygonMode = false;

    }

    /**
     * Request 0 comes back from JianbiResult after submit and finishes when it set goHome; request
     * 3 comes back from playback and only clears awaitingResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode==0){
            if(JianbiResult.goHome){
                finish();
            }
        } else if (requestCode==3){

                awaitingResult=false;

        }
    }



    /**
     * mainBitmap must be set before this activity starts; without it the activity finishes at
     * once. bindViews must come before resetEditor, which uses the views and sets cacheDirectory
     * for the folder reads that follow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_jianbi);
        ButterKnife.bind(Jianbi.this);
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().handleSpecialMode(this);
        }
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
        App.ensureInit();
         App.getInstance().registerActivity(this);
        if (mainBitmap == null) {
            App.getInstance().showMessage(this, "遇到问题，退出绘画");
            this.finish();
            return;
        }
        // Bound now so drawing works before loadLayerBitmaps possibly replaces mainBitmap with the
        // saved data2.
        baseCanvas = new Canvas(mainBitmap);
        brushEnabled = true;


        bindViews();
        resetEditor();
        File s=new File(cacheDirectory+"start");
        if (!s.exists()) {
            s.mkdirs();
        }
        // Restores the drawing time from the number kept as the usetime/ folder name; a negative
        // result is treated as none.
        pendingCount = App.getInstance().readDirNumber(new File(cacheDirectory+"usetime/"));
        if (pendingCount < 0) {
            pendingCount = 0;
        }
        // Runs until onDestroy clears canSave, posting to messageHandler every 200 ms.
        new PlaybackTickThread().start();

        HashMap<String, String> p = new HashMap<>();
        p.put("kind", Index.typeId + "");

        // If ImageBlur cannot start, rs stays null and every blur uses App's blurBitmap.
        if (ImageBlur.rs == null) {
            try {
               ImageBlur.init(this);
            } catch (Throwable t) {
                App.getInstance().showTip(this, "模糊功能启动失败！");
               ImageBlur.rs = null;
            }
        }

        try {

            colorPicker = new ColorPickerDialogFragment();
            // The picker's color replaces brushColor as it is.
            colorPicker.setListener(i -> {
                brushColor = i;
                ((GradientDrawable) paletteButton.getBackground()).setColor(brushColor);
            });
        } catch (Throwable t) {

        }
    }

    /**
     * Flushes the records, recycles every bitmap and nulls the static layers, so a new instance
     * needs mainBitmap set again; clearing canSave ends PlaybackTickThread.
     */
    @Override
    public void onDestroy() {
        // Comes before recycling, since the flush may append a closing record and writes c.txt.
        flushActionRecords();

        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            secondBitmap.recycle();
            secondBitmap = null;
        }
        if (tempBitmap3 != null && !tempBitmap3.isRecycled()) {
            tempBitmap3.recycle();
            tempBitmap3 = null;
        }
        if (tempBitmap2 != null && !tempBitmap2.isRecycled()) {
            tempBitmap2.recycle();
            tempBitmap2 = null;
        }
        if (baseLayerCopy != null && !baseLayerCopy.isRecycled()) {
            baseLayerCopy.recycle();
            baseLayerCopy = null;
        }
        if (colorBitmap != null && !colorBitmap.isRecycled()) {
            colorBitmap.recycle();
            colorBitmap = null;
        }



        App.getInstance().unregisterActivity(this);
        brushEnabled = false;
        canSave=false;
        // The hb1 and hb2 folders under the drawing folder are deleted when present.
        File han1 = new File(cacheDirectory+"/hb1/");
        if (han1.exists()) {
            App.getInstance().deleteDir(han1);
        }
        File han2 = new File(cacheDirectory+"/hb2/");
        if (han2.exists()) {
            App.getInstance().deleteDir(han2);
        }
        super.onDestroy();
    }

    /**
     * Back on key down leaves through exitEditor and consumes the event; other keys and actions go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                exitEditor();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the time since resume to the drawing time, rewrites it as the single folder under
     * usetime/, saves the layers and, on the first pause (pauseState 0), commits the edit, which
     * resets undo. Example: paused 90000 ms after resuming adds 90 s.
     */
    @Override
    public void onPause() {


        pendingCount += (System.currentTimeMillis() - resumeMillis);
        // resumeMillis moves forward, so a second onPause without an onResume between them does
        // not count the same span twice.
        resumeMillis = System.currentTimeMillis();
        File deleteFolder = new File(cacheDirectory + "usetime");
        App.getInstance().deleteDir(deleteFolder);
        new File(cacheDirectory + "usetime/" + pendingCount).mkdirs();
        try {
            saveAllLayers();
            if (pauseState == 0) {
                pauseState = 1;
                commitLayerEdit();
            }
        } catch (Throwable t) {
        }
        super.onPause();
        // Kept at zero or above; onResume increments it.
        if (App.activeCount > 0) {
            --App.activeCount;
        }
    }

    /**
     * Starts a new timed span, reports a pause that committed the edit (pauseState 1), then sets
     * pauseState back to 0.
     */
    @Override
    public void onResume() {

        App.ensureInit();
        super.onResume();
        resumeMillis = System.currentTimeMillis();
        awaitingResult=false;
        if (cleanupTask != null) {
            cleanupTask.resume();
        }
        updateUndoRedoButtons();
        App.activeCount++;
        if (mainBitmap == null) {
            App.getInstance().showMessage(this, "遇到问题，退出指绘");
            this.finish();
        }
        if (pauseState == 1) {
            App.getInstance().showMessage(this, "离开界面自动保存数据，撤销重置");
        }
        pauseState = 0;
    }

    /**
     * Opens the color picker with the current color; exceptions from show are ignored.
     */
    public void palette(View view){
        synchronized (this) {
            if (colorPicker != null) {
                try {
                    colorPicker.show(getSupportFragmentManager(), "color", brushColor);
                    App.getInstance().vibrate(100);
                }catch (Throwable p){

                }
            }
        }
    }

    /**
     * Toggles the color picker tool and its icon.
     */
    public void quseguan(View view) {



        if (colorPickEnabled == false) {
            bendToolButton.setImageResource(R.drawable.gx_quseqi2);
            colorPickEnabled = true;
        }else {
            bendToolButton.setImageResource(R.drawable.gx_quseqi);
            colorPickEnabled = false;
        }
    }

    /**
     * Moves the newest undone record back onto undoStack and allStrokes and draws it on the live
     * layers with drawStroke. No checkpoint replay is needed, because the live layers are exactly
     * the state the record was undone from.
     */
    public void redo(View view) {
        if (redoStack != null && redoStack.size() > 0) {
            final DrawAction h = redoStack.get(redoStack.size() - 1);
            undoStack.add(h);
            allStrokes.add(h);
            redoStack.remove(redoStack.size() - 1);
            drawStroke(h.kind, h.x, h.y, h.tmd, h.cuxi, h.colorint, h.pinghuadu, h.xpx, h.xpy);

            // Restore the layer the redone action belongs to
            if (h.kind == 0 || h.kind == 1 || h.kind == 3 || h.kind == 4 || h.kind == 5 || h.kind == 9 || h.kind == 16 || h.kind == 18) {
                currentMode = 1;
            } else if (h.kind == 6 || h.kind == 8 || h.kind == 7 || h.kind == 11 || h.kind == 12 || h.kind == 10 || h.kind == 17 || h.kind == 19) {
                currentMode = 6;
            }
            updateVisibilityIcons();

            updateUndoRedoButtons();
            imageView3.setImageBitmap(previewBitmap);
            imageView3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches drawing to the color layer. In anchor mode, coming from another layer, a line still
     * open on the line layer (last record kind 0) is ended first so it is not joined to points on
     * this layer.
     */
    public void ssc(View v) {
        selectShangseModule();
        if ((activeLayer == 6) && (currentMode == 6)) {

        } else {
            if (anchorMode) {
                if (undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).kind == 0) {
                    wcxt(null);
                }
            }
        }
        // The toast appears only when the layer actually changes.
        if (activeLayer != 6) {
            App.getInstance().showTimedToast(this, "切换到上色层", 1000);
        }
        activeLayer = 6;
        currentMode = 6;
        updateVisibilityIcons();
    }

    /**
     * Toggles color-layer visibility; a hidden layer refuses drawing.
     */
    public void sscshow(View v) {

       isColorLayerVisible = !isColorLayerVisible;
        updateVisibilityIcons();

    }

    /**
     * The items map by position to ToolboxItemListener's cases 0..7.
     */
    public void toolbox(View v) {
        if (brushEnabled) {

            final String actionItems[] = {"提交", "回放", "作品信息", "教程", "保存到相册", "备份", "浓淡调整","对调图层"};
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("工具箱")
                    .setIcon(R.drawable.logosmall)
                    .setItems(actionItems, new ToolboxItemListener(this)).setNegativeButton("取消", new ToolboxCancelListener(this)).show();

        }
    }


    public int resultCode;
    public int resultHeight;
    public int resultWidth;
    /**
     * Polls every 200 ms while canSave is true. Each pass checks the timed flags, posting a
     * message and clearing the flag once its delay has passed, and then posts message 25.
     */
    class PlaybackTickThread extends Thread {

        public PlaybackTickThread() {
        }

        @Override
        public void run() {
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
                // undo clears undoInProgress when it ends; a replay still running after 3000 ms
                // leads to message 16 and its toast.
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
				if(baohuz==2&&Index.loginbj==0){
					baohuz=0;
					Message message = new Message();
                    message.what = 20;
                    messageHandler.sendMessage(message);
				}
				if(baohuz==1&&Index.loginbj==1){
					baohuz=2;
				}
                // Posted on every pass, so the stroke total refreshes about five times a second.
                Message message = new Message();
                message.what = 25;
                messageHandler.sendMessage(message);
                App.getInstance().sleep(200);

            }
        }
    }

    /**
     * Selects free-hand drawing with the size and density sliders, ending any open anchor line and
     * clearing the other tool flags.
     */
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
        // After undoLastStep has closed the line the last record is kind 2, so no second closing
        // record is added.
        if (anchorMode && !lastRecordClosed()) {
            addStroke((byte) 2);
        }
        anchorMode = false;
        isPolygonMode = false;
    }

    /**
     * Undoes the newest record by rebuilding the live layers: snapshotState copies the checkpoints
     * back, the record moves to redoStack, and every remaining record is replayed with drawStroke.
     * The cost grows with undoStack's length, which flattenOldHistory trims once it reaches 100.
     */
    public void undo(View view) {
        if (undoStack != null && undoStack.size() > 0) {

            undoStartTime = System.currentTimeMillis();
            undoInProgress = true;

            // Runs before the record is taken off, so the replay starts from the checkpoint state.
            snapshotState();

            DrawAction previousRecord = null;
            previousRecord = undoStack.get(undoStack.size() - 1);
            redoStack.add(previousRecord);
            undoStack.remove(undoStack.size() - 1);
            Iterator<DrawAction> iterator = undoStack.iterator();
            // If no replayed record names a layer, the layer of the last flattened record stays.
            currentMode = activeTool;

            // replay the remaining strokes and track which layer the last one was on
            while (iterator.hasNext()) {
                DrawAction actionRecord = iterator.next();
                drawStroke(actionRecord.kind, actionRecord.x, actionRecord.y, actionRecord.tmd,
                        actionRecord.cuxi, actionRecord.colorint,
                        actionRecord.pinghuadu,
                        actionRecord.xpx, actionRecord.xpy);
                switch (actionRecord.kind) {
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
            // allStrokes loses its newest entry too; it is the same record as long as both lists
            // have grown together since the last flush.
            allStrokes.remove(allStrokes.size() - 1);
            updateVisibilityIcons();
            updateUndoRedoButtons();
            imageView3.setImageBitmap(previewBitmap);
            imageView3.setVisibility(View.VISIBLE);
            undoInProgress = false;
        }
    }

    /**
     * Backup needs a login (loginbj 2 and a non-empty uid); otherwise the login dialog opens.
     */
    public void showBackupDialog() {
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

    /**
     * Ends the open anchor line with a kind 2 record; outside anchor mode it does nothing.
     */
    public void wcxt(View view) {
        if (!anchorMode) return;
        resetEraserMode();
        clearBlurMode();
        addStroke((byte) 2);
    }

    /**
     * True when the newest undo record is a line end (kind 2).
     */
    private boolean lastRecordClosed() {
        return undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).kind == 2;
    }

    /**
     * Turns blur off and restores its icon; nothing changes when it is already off.
     */
    public void clearBlurMode() {
        if (blurActive) {
            blurActive = false;
            blurButton.setImageResource(R.drawable.gx_mohu);
        }
    }

    /**
     * Switches drawing to the line layer; in anchor mode a line still open on the color layer
     * (last record kind 6) is ended first.
     */
    public void xgc(View v) {
        selectXiangaoModule();
        if (!(activeLayer == 1 && currentMode == 1)) {
            if (anchorMode && undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).kind == (byte) 6)
                wcxt(null);
        }
        if (activeLayer != 1) App.getInstance().showToast(this, "切换到线稿层", 1000);
        activeLayer = 1;
        currentMode = 1;
        updateVisibilityIcons();
    }

    /**
     * Toggles line-layer visibility; a hidden layer refuses drawing.
     */
    public void xgcshow(View view) {
        firstVisible = !firstVisible;
        updateVisibilityIcons();
    }

    /**
     * Toggles the eraser and shows only the size slider. Turning it on in anchor mode adds a
     * closing record.
     */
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
            if (anchorMode) {
                addStroke((byte) 2);
            }
            clearBlurMode();
            eraserActive = true;
            eraserButton2.setImageResource(R.drawable.gx_xiangpi2);
        }
    }


    /**
     * Loads data2 and data6 into the live layers when present, then creates everything sized from
     * mainBitmap: the overlay, the white backing, the checkpoints and the lasso scratch bitmap,
     * and binds them to the views. Decode errors are swallowed and leave that layer as it was.
     */
    public void loadLayerBitmaps() {
        tempBitmap = null;
        tempBitmap2 = null;
        File file = new File(cacheDirectory + "/data2");
        if (file.exists()) {
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    // decodeStream gives an immutable bitmap, so a mutable ARGB_8888 copy is taken
                    // for drawing; a null result throws here and the catch absorbs it.
                    mainBitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
                } finally {
                    in.close();
                }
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
                FileInputStream in = new FileInputStream(file);
                try {
                    secondBitmap = BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
                } finally {
                    in.close();
                }
                secondCanvas = new Canvas(secondBitmap);
            } catch (Throwable thr) {
            }
        }
        // A missing or unreadable data6 gives an empty transparent color layer of mainBitmap's
        // size; resetEditor set secondBitmap to null before this call.
        if (secondBitmap == null) {
            secondBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            secondCanvas = new Canvas(secondBitmap);
            secondCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }


        previewBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(previewBitmap);
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        baseBitmap = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(baseBitmap);
        canvas.drawColor(Color.WHITE);
        // The checkpoints start equal to the loaded layers, so undo never goes back before this
        // load.
        baseLayerCopy = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseCopyCanvas = new Canvas(baseLayerCopy);
        colorBitmap = secondBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvasE = new Canvas(colorBitmap);

        tempBitmap3 = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(tempBitmap3);
        mainImageView.setImageBitmap(baseBitmap);
        baseLayerView.setImageBitmap(mainBitmap);
        imageView3.setImageBitmap(previewBitmap);
        imageView6.setImageBitmap(secondBitmap);
    }

    /**
     * Builds GougaoPlayBack's action list from c.txt through gxhuifang when it exists, adds the
     * unflushed allStrokes, and starts playback with request 3. pauseState 2 keeps the coming
     * onPause from committing.
     */
    public void openPlayback() {
        if (System.currentTimeMillis() - lastTouchTime < 1000) {
            return;
        }
        lastTouchTime = System.currentTimeMillis();
        if (new File(cacheDirectory + "c.txt").exists()) {
            App.getInstance().gxhuifang(this, null, cacheDirectory, false);
        } else {
            // Without c.txt the list starts empty.
            GougaoPlayBack.action = new ArrayList<DrawAction>();
        }
		if(allStrokes!=null&&allStrokes.size()>0)
			for(DrawAction r:allStrokes)
				GougaoPlayBack.action.add(r);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("kind", "self");
        GougaoPlayBack.bm = null;
        GougaoPlayBack.bmwidth = mainBitmap.getWidth();
        GougaoPlayBack.bmheight = mainBitmap.getHeight();
        GougaoPlayBack.kind = 3;
        GougaoPlayBack.number = -1;
        awaitingResult = true;
        pauseState = 2;

        Intent intent = new Intent(com.ixtezo.activity.Jianbi.this, GougaoPlayBack.class);

        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }


    public Canvas eraserCanvas;
    public int screenDensityDpi;
    /**
     * Layer of the previous touch down; used to end an anchor line left open on the other layer.
     */
    public int lastLayer = 1;

    /**
     * Turns touches on mainImageView into drawing, panning and pinch zoom. Down prepares the
     * active tool, move draws free-hand, eraser and lasso paths or pans, and release finishes the
     * tool and records a DrawAction; after every event the same matrix is set on all six views.
     */
    private final class DrawTouchListener implements View.OnTouchListener {
        public int prevBlue;
        public float prevWidth;
        public float curWidth;
        public Canvas fillCanvas;
        public float startDistance;
        public PointF zoomCenter;
        public long downTime;
        public long lastMoveTime;
        public int curAlpha;
        public int prevAlpha;
        public int curRed;
        public int prevRed;
        public int curGreen;
        public int prevGreen;
        public int curBlue;
        /**
         * 0 idle, 1 one finger down, 2 pinching.
         */
        public int mode = 0;
        public PointF startPoint = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public float translateX;
        public float translateY;
        public int fillX;
        public int fillY;
        public float newScale;
        public int curX;
        public int curY;
        public int prevX;
        public int prevY;
        public int prevPrevX;
        public int prevPrevY;
        public Path curvePath;
        public Path fillPath;
        public Paint fillPaint;
        public boolean strokeDone;
        /**
         * Fixed buffers of 10000 points; appends stop when they are full. The entries are bitmap
         * pixels stored as shorts.
         */
        public short[] xPoints = new short[10000];
        public short[] yPoints = new short[10000];
        public int pointCount;
        public byte actionType;
        public boolean moved;
        public boolean layerHidden;
        public long strokeTime;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While flattenOldHistory runs, every event is consumed and ignored.
            if (busy) {
                return true;
            }
            // Masking with 0xff drops the pointer index, so ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP compare correctly.
            int action = event.getAction() & 0xff;
            if (action == MotionEvent.ACTION_DOWN) {
                strokeTime = System.currentTimeMillis();
                mode = 1;
                // The current view matrix and offsets are the base that this gesture's pan or zoom
                // is applied to.
                savedMatrix.set(getBaseImageView(Jianbi.this).getImageMatrix());
                startPoint.set(event.getX(), event.getY());
                matrix.set(savedMatrix);
                translateX = offsetX;
                translateY = offsetY;
                newScale = brushScale;
                downTime = System.currentTimeMillis();
                strokePaint.setAlpha(opacityPercent * 255 / 100);
                moved = false;
                // Default record type is a line end, unless a tool below changes it.
                actionType = 2;
                // Drawing is refused on a hidden layer
                if (activeLayer == 6 && !isColorLayerVisible) {
                    App.getInstance().showToast(Jianbi.this,
                            "\u4e0a\u8272\u5c42\u88ab\u9690\u85cf\uff0c\u4e0d\u53ef\u7ed8\u753b\uff0c\u8bf7\u5148\u8bbe\u7f6e\u53ef\u89c1");
                    layerHidden = true;
                } else if (activeLayer != 1 || firstVisible) {
                    layerHidden = false;
                } else {
                    App.getInstance().showToast(Jianbi.this,
                            "\u7ebf\u7a3f\u5c42\u88ab\u9690\u85cf\uff0c\u4e0d\u53ef\u7ed8\u753b\uff0c\u8bf7\u5148\u8bbe\u7f6e\u53ef\u89c1");
                    layerHidden = true;
                }
                if (!layerHidden) {
                    // Blur only clears the buffer here; the dab is made on release.
                    if (blurActive) {
                        pointCount = 0;
                        for (int index = 0; index < 10000; index++) {
                            xPoints[index] = -100;
                            yPoints[index] = -100;
                        }
                    } else if (eraserActive) {
                        downTime = System.currentTimeMillis();
                        strokePaint.setStrokeWidth(brushWidth * 4.0F);
                        setXfermode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        strokePaint.setXfermode(getXfermode(Jianbi.this));
                        dotPaint.setStyle(Paint.Style.STROKE);
                        dotPaint.setColor(-1118482);
                        dotPaint.setAlpha(200);
                        dotPaint.setStrokeWidth(brushWidth * 4.0F);
                        // Screen to bitmap: subtract the offset and divide by zoom and fit scale.
                        // Example: x 600 with offset 60, zoom 1 and fit 1.08 gives (600 - 60) /
                        // 1.08 = 500.
                        curX = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        curY = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        prevX = curX;
                        prevY = curY;
                        pointCount = 0;
                        for (int index = 0; index < 10000; index++) {
                            xPoints[index] = -100;
                            yPoints[index] = -100;
                        }
                        xPoints[pointCount] = (short) curX;
                        yPoints[pointCount] = (short) curY;
                        pointCount++;
                    } else if (isPolygonMode) {
                        fillPaint = new Paint();
                        fillPaint.setStyle(Paint.Style.FILL);
                        fillPaint.setColor(brushColor);
                        fillPaint.setAlpha(opacityPercent * 255 / 100);
                        fillPath = new Path();
                        fillPath.setFillType(Path.FillType.EVEN_ODD);
                        fillPath.reset();
                        fillCanvas = new Canvas(tempBitmap3);
                        fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        fillX = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        fillY = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        fillPath.moveTo(fillX, fillY);
                        pointCount = 0;
                        for (int index = 0; index < 10000; index++) {
                            xPoints[index] = -100;
                            yPoints[index] = -100;
                        }
                        xPoints[pointCount] = (short) fillX;
                        yPoints[pointCount] = (short) fillY;
                        pointCount++;
                    } else if (anchorMode) {
                        // Switching layers finishes the line left open on the other layer
                        if (activeLayer == 1 && lastLayer == 6) {
                            if (undoStack != null && undoStack.size() > 0) {
                                if (undoStack.get(undoStack.size() - 1).kind == 6) {
                                    wcxt(null);
                                }
                            }
                            lastLayer = activeLayer;
                        } else if (activeLayer == 6 && lastLayer == 1) {
                            if (undoStack != null && undoStack.size() > 0) {
                                if (undoStack.get(undoStack.size() - 1).kind == 0) {
                                    wcxt(null);
                                }
                            }
                            lastLayer = activeLayer;
                        }
                        strokePaint.setStrokeWidth(brushWidth);
                        strokePaint.setColor(brushColor);
                        strokePaint.setAlpha(opacityPercent * 255 / 100);
                        setXfermode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        strokePaint.setXfermode(getXfermode(Jianbi.this));
                        dotPaint.setStyle(Paint.Style.FILL);
                        dotPaint.setStrokeWidth(0.0F);
                        dotPaint.setAlpha(255);
                        dotPaint.setColor(Color.RED);
                        // Continues from the chain that drawStroke or the previous tap left; -1
                        // values make the next tap start a new line.
                        prevPrevX = lastPointX;
                        prevPrevY = lastPointY;
                        prevX = lastStartX;
                        prevY = lastStartY;
                        curX = lastEndX;
                        curY = lastEndY;
                        curWidth = lastWidth;
                        prevWidth = lastWidthEnd;
                        curAlpha = lastAlpha;
                        prevAlpha = lastAlphaEnd;
                        curRed = lastRedEnd;
                        prevRed = lastRed;
                        curBlue = lastBlueEnd;
                        prevBlue = lastBlue;
                        curGreen = lastGreenEnd;
                        prevGreen = lastGreen;
                    } else if (freeDrawing) {
                        downTime = System.currentTimeMillis();
                        strokePaint.setStrokeWidth(brushWidth);
                        strokePaint.setColor(brushColor);
                        strokePaint.setAlpha(opacityPercent * 255 / 100);
                        setXfermode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        strokePaint.setXfermode(getXfermode(Jianbi.this));
                        curX = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        curY = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        prevX = curX;
                        prevY = curY;
                        prevPrevX = prevX;
                        prevPrevY = prevY;
                        curvePath = new Path();
                        curvePath.reset();
                        curvePath.moveTo(curX, curY);
                        pointCount = 0;
                        for (int index = 0; index < 10000; index++) {
                            xPoints[index] = -100;
                            yPoints[index] = -100;
                        }
                        xPoints[pointCount] = (short) curX;
                        yPoints[pointCount] = (short) curY;
                        pointCount++;
                    }
                }
                strokeDone = false;
                // Recorded so the next touch down can tell that the layer changed.
                lastLayer = activeLayer;
            } else if (action == MotionEvent.ACTION_UP) {
                // lastMoveTime becomes the release time, so lastMoveTime - downTime below is the
                // length of the press.
                lastMoveTime = System.currentTimeMillis();
                // Commits the pan or zoom made during this gesture.
                offsetY = translateY;
                offsetX = translateX;
                brushScale = newScale;
                // Zoomed out too far: reset the view
                if (brushScale < 0.2F) {
                    matrix.set(identityMatrix);
                    offsetX = defaultOffsetX;
                    offsetY = defaultOffsetY;
                    brushScale = 1.0F;
                    newScale = 1.0F;
                } else {
                    matrix = new Matrix();
                    matrix.postScale(fitScale * brushScale, fitScale * brushScale);
                    matrix.postTranslate(offsetX, offsetY);
                }
                // mode is 0 after a pinch ended, so then only a gesture that drew something
                // (moved) is finished.
                if (!layerHidden && (mode == 1 || moved)) {
                    if (colorPickEnabled) {
                        int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        if (px >= 0 && px < mainBitmap.getWidth() && py >= 0 && py < mainBitmap.getHeight()) {
                            showPickLayerDialog(px, py);
                        }
                    } else if (blurActive) {
                        // Only a press shorter than 300 ms makes a blur dab; longer presses make
                        // nothing. opacityPercent / 10 is the blur strength, so 100 percent gives
                        // 10.
                        if (System.currentTimeMillis() - downTime < 300L) {
                            int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                            int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                            if (px >= 0 && px < mainBitmap.getWidth() && py >= 0 && py < mainBitmap.getHeight()) {
                                // A dab on the very edge returns false, and the release is
                                // consumed without a record.
                                if (!drawBlurredBrush(px, py, activeLayer, brushWidth, opacityPercent / 10, true)) {
                                    return true;
                                }
                                if (pointCount < 10000) {
                                    xPoints[pointCount] = (short) px;
                                    yPoints[pointCount] = (short) py;
                                    pointCount++;
                                }
                                strokeDone = true;
                                if (activeLayer == 1) {
                                    actionType = 16;
                                } else if (activeLayer == 6) {
                                    actionType = 17;
                                }
                            }
                        }
                    } else if (eraserActive) {
                        // On release the eraser closes the stroke with one more segment to the
                        // lift point. It then clears the gray trail and restores dotPaint to the
                        // filled, opaque red marker the smooth pen uses.
                        int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        strokeDone = true;
                        // mode 1 means the finger was not part of a pinch, so the last segment to
                        // the lift point is drawn.
                        if (mode == 1) {
                            ImageView layerView;
                            if (activeLayer == 1) {
                                baseCanvas.drawLine(curX, curY, px, py, strokePaint);
                                getLayerImageView(Jianbi.this).setImageBitmap(mainBitmap);
                                layerView = getLayerImageView(Jianbi.this);
                            } else {
                                secondCanvas.drawLine(curX, curY, px, py, strokePaint);
                                getOverlayImageView(Jianbi.this).setImageBitmap(secondBitmap);
                                layerView = getOverlayImageView(Jianbi.this);
                            }
                            layerView.setVisibility(View.VISIBLE);
                            curX = px;
                            curY = py;
                            if (pointCount < 10000) {
                                xPoints[pointCount] = (short) px;
                                yPoints[pointCount] = (short) py;
                                pointCount++;
                            }
                        }
                        overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        dotPaint.setStyle(Paint.Style.FILL);
                        dotPaint.setStrokeWidth(0.0F);
                        dotPaint.setAlpha(255);
                        dotPaint.setColor(Color.RED);
                    } else if (isPolygonMode) {
                        int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        fillPath.lineTo(px, py);
                        fillPath.close();
                        strokeDone = true;
                        if (activeLayer == 1) {
                            baseCanvas.drawPath(fillPath, fillPaint);
                            getLayerImageView(Jianbi.this).setImageBitmap(mainBitmap);
                            getLayerImageView(Jianbi.this).setVisibility(View.VISIBLE);
                            fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            getSketchImageView(Jianbi.this).setVisibility(View.GONE);
                        } else if (activeLayer == 6) {
                            secondCanvas.drawPath(fillPath, fillPaint);
                            getOverlayImageView(Jianbi.this).setImageBitmap(secondBitmap);
                            getOverlayImageView(Jianbi.this).setVisibility(View.VISIBLE);
                            fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            getPreviewImageView(Jianbi.this).setVisibility(View.GONE);
                        }
                        if (pointCount < 10000) {
                            xPoints[pointCount] = (short) px;
                            yPoints[pointCount] = (short) py;
                            pointCount++;
                        }
                    } else if (lastMoveTime - downTime < 300L && anchorMode) {
                        float dx = event.getX() - startPoint.x;
                        float dy = event.getY() - startPoint.y;
                        // Swipe gestures: right redoes, left undoes, vertical ends the line
                        if (App.gestureEnabled) {
                            // Swipe thresholds are a sixth of the screen width, e.g. 180 px on a
                            // 1080 px screen; the vertical check uses the width as well.
                            if (dx > screenWidth / 6) {
                                redo(null);
                                App.getInstance().showGestureTip(Jianbi.this, Jianbi.brushEnabled, "\u53f3\u6ed1\u6062\u590d");
                                return true;
                            }
                        }
                        if (App.gestureEnabled) {
                            if (dx < -screenWidth / 6) {
                                undo(null);
                                App.getInstance().showGestureTip(Jianbi.this, Jianbi.brushEnabled, "\u5de6\u6ed1\u64a4\u9500");
                                return true;
                            }
                        }
                        if (App.gestureEnabled) {
                            if (dy > screenWidth / 6 || dy < -screenWidth / 6) {
                                App.getInstance().showGestureTip(Jianbi.this, Jianbi.brushEnabled, "\u7ed3\u675f\u7ebf\u6761");
                                wcxt(null);
                                return true;
                            }
                        }
                        int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        if (px >= 0 && px < mainBitmap.getWidth() && py >= 0 && py < mainBitmap.getHeight()) {
                            strokeDone = true;
                            int color = brushColor;
                            int blue = color & 0xff;
                            int green = (0xff00 & color) >> 8;
                            int red = (color & 0xff0000) >> 16;
                            // Any -1 left from a closed line: the whole chain is seeded with this
                            // tap and the current brush.
                            if (curX < 0 || curY < 0 || prevX < 0 || prevY < 0 || prevPrevX < 0 || prevPrevY < 0) {
                                curX = px;
                                curY = py;
                                prevX = px;
                                prevY = py;
                                prevPrevX = px;
                                prevPrevY = py;
                                prevRed = red;
                                prevGreen = green;
                                prevBlue = blue;
                                curRed = red;
                                curGreen = green;
                                curBlue = blue;
                                prevWidth = curWidth = brushWidth;
                                prevAlpha = curAlpha = opacityPercent;
                            }
                            // Smoothing 0..20 gives factors 0..0.4, the same pointFactor
                            // drawStroke computes when replaying this tap.
                            float smoothing = brushSize / 50.0F;
                            // Restore the region covered by the provisional last segment
                            Bitmap backup = tempBitmap;
                            if (backup != null) {
                                Rect source = new Rect(0, 0, backup.getWidth(), tempBitmap.getHeight());
                                int left = cropLeft;
                                int top = cropTop;
                                if (left >= 0 && top >= 0) {
                                    Rect target = new Rect(left, top, tempBitmap.getWidth() + left,
                                            tempBitmap.getHeight() + top);
                                    Paint paint = new Paint();
                                    paint.setAlpha(255);
                                    setXfermode(Jianbi.this, new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                    paint.setXfermode(getXfermode(Jianbi.this));
                                    (activeLayer == 1 ? baseCanvas : secondCanvas)
                                            .drawBitmap(tempBitmap, source, target, paint);
                                }
                            }
                            // From here to the chain shift the steps match drawStroke's kind 0/6
                            // branch, with brushWidth and opacityPercent as the new values, so
                            // replay produces the same pixels.
                            if (prevX == curX && prevY == curY) {
                                strokePaint.setStrokeWidth(curWidth);
                                int segmentColor = (prevRed << 16) + (prevGreen << 8) + prevBlue - 16777216;
                                strokePaint.setColor(segmentColor);
                                strokePaint.setAlpha(curAlpha * 255 / 100);
                                (activeLayer == 1 ? baseCanvas : secondCanvas)
                                        .drawLine(prevX, prevY, curX, curY, strokePaint);
                            } else {
                                curvePath.reset();
                                curvePath.moveTo(prevX, prevY);
                                float controlX = prevX + (curX - prevPrevX) * smoothing;
                                float controlY = prevY + (curY - prevPrevY) * smoothing;
                                curvePath.cubicTo(controlX, controlY, curX - (px - prevX) * smoothing,
                                        curY - (py - prevY) * smoothing, curX, curY);
                                if (Math.abs(curWidth - prevWidth) < 0.02F && curAlpha == prevAlpha && curRed == prevRed
                                        && curGreen == prevGreen && curBlue == prevBlue) {
                                    strokePaint.setStrokeWidth(curWidth);
                                    int segmentColor = (prevRed << 16) + (prevGreen << 8) + prevBlue - 16777216;
                                    strokePaint.setColor(segmentColor);
                                    strokePaint.setAlpha(curAlpha * 255 / 100);
                                    (activeLayer == 1 ? baseCanvas : secondCanvas).drawPath(curvePath, strokePaint);
                                } else {
                                    // Width, alpha or color changed: draw in short interpolated pieces
                                    PathMeasure measure = new PathMeasure(curvePath, false);
                                    float length = measure.getLength();
                                    int roundedLength = (int) length;
                                    int steps = roundedLength / 5;
                                    if (steps < 5) {
                                        steps = 5;
                                    } else if (steps > 25) {
                                        steps = 25;
                                    }
                                    if (curRed != prevRed || curGreen != prevGreen || curBlue != prevBlue) {
                                        steps = roundedLength / 2;
                                        if (steps < 10) {
                                            steps = 10;
                                        } else if (steps > 100) {
                                            steps = 100;
                                        }
                                    }
                                    float[] tangent = new float[2];
                                    float[] from = new float[2];
                                    float[] to = new float[2];
                                    for (int step = 0; step <= steps; step++) {
                                        measure.getPosTan(length * (float) step / (float) steps, from, tangent);
                                        measure.getPosTan((step + 1) * length / (float) steps, to, tangent);
                                        strokePaint.setStrokeWidth(
                                                prevWidth + (curWidth - prevWidth) * (float) step / (float) steps);
                                        int segmentRed = prevRed + (curRed - prevRed) * step / steps;
                                        int segmentGreen = prevGreen + (curGreen - prevGreen) * step / steps;
                                        int segmentColor = (segmentRed << 16) + (segmentGreen << 8)
                                                + (prevBlue + (curBlue - prevBlue) * step / steps) - 16777216;
                                        strokePaint.setColor(segmentColor);
                                        strokePaint.setAlpha((prevAlpha + (curAlpha - prevAlpha) * step / steps) * 255 / 100);
                                        if (activeLayer == 1) {
                                            baseCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
                                        } else {
                                            secondCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
                                        }
                                    }
                                }
                            }
                            // Tapping the previous end again draws a point and keeps no backup.
                            if (curX == px && curY == py) {
                                tempBitmap = null;
                                strokePaint.setStrokeWidth(brushWidth);
                                strokePaint.setColor(brushColor);
                                strokePaint.setAlpha(opacityPercent * 255 / 100);
                                (activeLayer == 1 ? baseCanvas : secondCanvas).drawPoint(px, py, strokePaint);
                            } else {
                                // Provisional last segment; its region is backed up so the next point can redraw it
                                float controlX = curX + (px - prevX) * smoothing;
                                float controlY = curY + (py - prevY) * smoothing;
                                float endX = px;
                                float endY = py;
                                curvePath.reset();
                                curvePath.moveTo(curX, curY);
                                curvePath.cubicTo(controlX, controlY, endX - (px - curX) * smoothing,
                                        endY - (py - curY) * smoothing, endX, endY);
                                PathMeasure measure = new PathMeasure(curvePath, false);
                                float length = measure.getLength();
                                int roundedLength = (int) length;
                                int steps = roundedLength / 5;
                                if (steps < 5) {
                                    steps = 5;
                                } else if (steps > 25) {
                                    steps = 25;
                                }
                                if (curRed != red || (curGreen != green || curBlue != blue)) {
                                    steps = roundedLength / 2;
                                    if (steps < 10) {
                                        steps = 10;
                                    } else if (steps > 100) {
                                        steps = 100;
                                    }
                                }
                                float[] position = new float[2];
                                float[] tangent = new float[2];
                                float minX = 10000.0F;
                                float maxX = 0.0F;
                                float minY = 10000.0F;
                                float maxY = 0.0F;
                                for (int step = 0; step <= steps; step++) {
                                    measure.getPosTan(step * length / steps, position, tangent);
                                    if (minX > position[0]) {
                                        minX = position[0];
                                    }
                                    if (maxX < position[0]) {
                                        maxX = position[0];
                                    }
                                    if (minY > position[1]) {
                                        minY = position[1];
                                    }
                                    if (maxY < position[1]) {
                                        maxY = position[1];
                                    }
                                }
                                float spanX = maxX - minX;
                                float spanY = maxY - minY;
                                int left = (int) (minX - Math.max(Math.ceil(brushWidth), Math.abs(spanX) / 3.0F));
                                int top = (int) (minY - Math.max(Math.ceil(brushWidth), Math.abs(spanY) / 3.0F));
                                int right = (int) (maxX + Math.max(Math.ceil(brushWidth), Math.abs(spanX) / 3.0F));
                                int bottom = (int) (maxY + Math.max(Math.ceil(brushWidth), Math.abs(spanY) / 3.0F));
                                if (left < 0) {
                                    left = 0;
                                }
                                if (top < 0) {
                                    top = 0;
                                }
                                int clampedRight = right >= mainBitmap.getWidth() ? mainBitmap.getWidth() - 1 : right;
                                int clampedBottom = bottom >= mainBitmap.getHeight() ? mainBitmap.getHeight() - 1 : bottom;
                                int regionWidth = clampedRight - left;
                                int regionHeight = clampedBottom - top;
                                int backupWidth = regionWidth < 1 ? 1 : regionWidth;
                                int backupHeight = regionHeight < 1 ? 1 : regionHeight;
                                cropLeft = left;
                                cropTop = top;
                                tempBitmap = Bitmap.createBitmap(activeLayer == 1 ? mainBitmap : secondBitmap, left, top,
                                        backupWidth, backupHeight).copy(Bitmap.Config.ARGB_8888, true);
                                if (Math.abs(brushWidth - curWidth) < 0.02F && opacityPercent == curAlpha
                                        && red == curRed && (green == curGreen && blue == curBlue)) {
                                    strokePaint.setStrokeWidth(brushWidth);
                                    strokePaint.setColor(brushColor);
                                    strokePaint.setAlpha(opacityPercent * 255 / 100);
                                    (activeLayer == 1 ? baseCanvas : secondCanvas).drawPath(curvePath, strokePaint);
                                } else {
                                    for (int step = 0; step < steps; step++) {
                                        float[] from = new float[2];
                                        float[] to = new float[2];
                                        measure.getPosTan(length * (float) step / (float) steps, from, tangent);
                                        measure.getPosTan((step + 1) * length / (float) steps, to, tangent);
                                        strokePaint.setStrokeWidth(
                                                curWidth + (brushWidth - curWidth) * (float) step / (float) steps);
                                        int segmentRed = curRed + (red - curRed) * step / steps;
                                        int segmentGreen = curGreen + (green - curGreen) * step / steps;
                                        int segmentColor = (segmentRed << 16) + (segmentGreen << 8)
                                                + (curBlue + (blue - curBlue) * step / steps) - 16777216;
                                        strokePaint.setColor(segmentColor);
                                        strokePaint.setAlpha(
                                                (curAlpha + (opacityPercent - curAlpha) * step / steps) * 255 / 100);
                                        if (activeLayer == 1) {
                                            baseCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
                                        } else {
                                            secondCanvas.drawLine(from[0], from[1], to[0], to[1], strokePaint);
                                        }
                                    }
                                }
                            }
                            overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            overlayCanvas.drawCircle(prevX, prevY, Math.min(prevWidth, dotRadiusLimit), dotPaint);
                            overlayCanvas.drawCircle(curX, curY, Math.min(curWidth, dotRadiusLimit), dotPaint);
                            overlayCanvas.drawCircle(px, py, Math.min(brushWidth, dotRadiusLimit), dotPaint);
                            // The listener's chain moves on, then is copied into the activity's
                            // last* fields, which drawStroke, snapshotState-based undo and the
                            // next touch down read.
                            prevPrevX = prevX;
                            prevPrevY = prevY;
                            prevX = curX;
                            prevY = curY;
                            curX = px;
                            curY = py;
                            prevWidth = curWidth;
                            curWidth = brushWidth;
                            prevAlpha = curAlpha;
                            curAlpha = opacityPercent;
                            prevRed = curRed;
                            curRed = red;
                            prevGreen = curGreen;
                            curGreen = green;
                            prevBlue = curBlue;
                            curBlue = blue;
                            lastPointX = prevPrevX;
                            lastPointY = prevPrevY;
                            lastStartX = prevX;
                            lastStartY = prevY;
                            lastEndX = curX;
                            lastEndY = curY;
                            lastWidth = curWidth;
                            lastWidthEnd = prevWidth;
                            lastAlpha = curAlpha;
                            lastAlphaEnd = prevAlpha;
                            lastRedEnd = curRed;
                            lastRed = prevRed;
                            lastGreenEnd = curGreen;
                            lastGreen = prevGreen;
                            lastBlueEnd = curBlue;
                            lastBlue = prevBlue;
                            ImageView layerView;
                            if (activeLayer == 1) {
                                getLayerImageView(Jianbi.this).setImageBitmap(mainBitmap);
                                layerView = getLayerImageView(Jianbi.this);
                                layerView.setVisibility(View.VISIBLE);
                            } else if (activeLayer == 6) {
                                getOverlayImageView(Jianbi.this).setImageBitmap(secondBitmap);
                                layerView = getOverlayImageView(Jianbi.this);
                                layerView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (freeDrawing) {
                        int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        strokeDone = true;
                        if (mode == 1) {
                            // Fixed 1/8 smoothing, the same factor drawStroke uses when replaying
                            // kinds 5 and 7.
                            float controlX = prevX + (curX - prevPrevX) / 8.0F;
                            float controlY = (curY - prevPrevY) / 8.0F + prevY;
                            curvePath.reset();
                            curvePath.moveTo(prevX, prevY);
                            curvePath.cubicTo(controlX, controlY, curX - (px - prevX) / 8.0F, curY - (py - prevY) / 8.0F,
                                    curX, curY);
                            float endX = px;
                            float endY = py;
                            // Tail from the last curve point to the lift point, as the replay
                            // builds it.
                            curvePath.lineTo(endX, endY);
                            ImageView layerView;
                            if (activeLayer == 1) {
                                if (px == curX && px == prevX && py == curY && py == prevY) {
                                    baseCanvas.drawPoint(endX, endY, strokePaint);
                                } else {
                                    baseCanvas.drawPath(curvePath, strokePaint);
                                }
                                getLayerImageView(Jianbi.this).setImageBitmap(mainBitmap);
                                layerView = getLayerImageView(Jianbi.this);
                            } else {
                                if (px == curX && px == prevX && py == curY && py == prevY) {
                                    secondCanvas.drawPoint(endX, endY, strokePaint);
                                } else {
                                    secondCanvas.drawPath(curvePath, strokePaint);
                                }
                                getOverlayImageView(Jianbi.this).setImageBitmap(secondBitmap);
                                layerView = getOverlayImageView(Jianbi.this);
                            }
                            layerView.setVisibility(View.VISIBLE);
                            if (pointCount < 10000) {
                                xPoints[pointCount] = (short) px;
                                yPoints[pointCount] = (short) py;
                                pointCount++;
                            }
                        }
                    }
                    // strokeDone is set by whichever tool produced pixels; only then is a record
                    // made.
                    if (strokeDone) {
                        strokeCounter++;
                        // Lift point in bitmap pixels; anchor records keep only this point.
                        int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                        int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                        byte currentType = actionType;
                        // Blur types were set on the dab; otherwise the type follows the layer and
                        // the tool, in the same priority as on touch down.
                        if (currentType != 16 && currentType != 17) {
                            if (activeLayer == 1) {
                                if (eraserActive) {
                                    actionType = 1;
                                } else if (isPolygonMode) {
                                    actionType = 18;
                                } else if (anchorMode) {
                                    actionType = 0;
                                } else if (freeDrawing) {
                                    actionType = 5;
                                }
                            } else if (activeLayer == 6) {
                                if (eraserActive) {
                                    actionType = 8;
                                } else if (isPolygonMode) {
                                    actionType = 19;
                                } else if (anchorMode) {
                                    actionType = 6;
                                } else if (freeDrawing) {
                                    actionType = 7;
                                }
                            }
                        }
                        // Every kind except an anchor point ends the open line, as addStroke does.
                        if (actionType != 0 && actionType != 6) {
                            tempBitmap = null;
                            overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            getMaskImageView(Jianbi.this).setImageBitmap(previewBitmap);
                            resetBrushParams();
                        }
                        // strokeTime changes from the down time to the stroke's duration in ms.
                        strokeTime = System.currentTimeMillis() - strokeTime;
                        byte recordType = actionType;
                        DrawAction record;
                        // Anchor points and line ends carry one point; the point-list kinds copy
                        // the used part of the buffer.
                        if (recordType != 1 && recordType != 5 && recordType != 7 && recordType != 8 && recordType != 16
                                && recordType != 17 && recordType != 18 && recordType != 19) {
                            record = new DrawAction(recordType, (short) px, (short) py, (byte) opacityPercent,
                                    brushWidth, brushColor, (byte) brushSize, null, null);
                        } else {
                            short[] pathX = new short[pointCount];
                            short[] pathY = new short[pointCount];
                            for (int index = 0; index < pointCount; index++) {
                                pathX[index] = xPoints[index];
                                pathY[index] = yPoints[index];
                            }
                            if (actionType != 16 && actionType != 17) {
                                record = new DrawAction(actionType, (short) px, (short) py, (byte) opacityPercent,
                                        brushWidth, brushColor, (byte) brushSize, pathX, pathY, (int) strokeTime);
                            } else {
                                // Blur records store opacity / 10, the strength the dab used.
                                record = new DrawAction(actionType, (short) px, (short) py,
                                        (byte) (opacityPercent / 10), brushWidth, brushColor, (byte) brushSize, pathX,
                                        pathY, (int) strokeTime);
                            }
                        }
                        undoStack.add(record);
                        allStrokes.add(record);
                        redoStack.clear();
                        updateUndoRedoButtons();
                        // Every 200th stroke takes a history snapshot, and the size checks are
                        // skipped for that stroke.
                        if (strokeCounter % 200 == 0) {
                            saveHistorySnapshot();
                        } else if (undoStack.size() >= 100) {
                            flattenOldHistory();
                        } else if (undoStack.size() > 50) {
                            // Blur strokes hold many points; compact once they add up
                            int blurPoints = 0;
                            // Example: with 51 records whose blur point counts are 20 and 15, the
                            // total passes 30 at the second one and the older half is flattened.
                            for (int index = 0; index < undoStack.size(); index++) {
                                if ((undoStack.get(index).kind == 16 || undoStack.get(index).kind == 17)
                                        && undoStack.get(index).xpx != null) {
                                    blurPoints += undoStack.get(index).xpx.length;
                                }
                                if (blurPoints > 30) {
                                    flattenOldHistory();
                                    break;
                                }
                            }
                        }
                    }
                    mode = 0;
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Move events count only with one finger down or while pinching.
                if (mode == 1) {
                    lastMoveTime = System.currentTimeMillis();
                    // Blur ignores movement: no drawing and no panning.
                    if (!blurActive) {
                        // Eraser, free-hand and lasso draw for the whole drag; anchor mode draws
                        // nothing but does not pan during the first 300 ms; hidden layers and
                        // longer anchor presses pan.
                        if ((lastMoveTime - downTime < 300L || eraserActive || freeDrawing || isPolygonMode)
                                && !layerHidden) {
                            if (eraserActive && !colorPickEnabled) {
                                // The first 100 ms of a drag are ignored, so a quick tap does not
                                // draw.
                                if (lastMoveTime - downTime < 100L) {
                                    return true;
                                }
                                strokeDone = true;
                                int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                                int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                                ImageView layerView;
                                if (activeLayer == 1) {
                                    baseCanvas.drawLine(curX, curY, px, py, strokePaint);
                                    getLayerImageView(Jianbi.this).setImageBitmap(mainBitmap);
                                    layerView = getLayerImageView(Jianbi.this);
                                } else {
                                    secondCanvas.drawLine(curX, curY, px, py, strokePaint);
                                    getOverlayImageView(Jianbi.this).setImageBitmap(secondBitmap);
                                    layerView = getOverlayImageView(Jianbi.this);
                                }
                                layerView.setVisibility(View.VISIBLE);
                                // The gray trail on the overlay shows where the eraser has passed.
                                overlayCanvas.drawLine(curX, curY, px, py, dotPaint);
                                curX = px;
                                curY = py;
                                getMaskImageView(Jianbi.this).setImageBitmap(previewBitmap);
                                getMaskImageView(Jianbi.this).setVisibility(View.VISIBLE);
                                if (pointCount < 10000) {
                                    xPoints[pointCount] = (short) px;
                                    yPoints[pointCount] = (short) py;
                                    pointCount++;
                                }
                                moved = true;
                            } else if (isPolygonMode && !colorPickEnabled) {
                                int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                                int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                                // Points closer than 4 px on both axes are skipped.
                                if (Math.abs(fillX - px) > 4.0F || Math.abs(fillY - py) > 4.0F) {
                                    int lastX = fillX;
                                    int lastY = fillY;
                                    // Quadratic to the midpoint, the same construction replay uses
                                    // for kinds 18 and 19.
                                    fillPath.quadTo(lastX, lastY, (lastX + px) / 2, (lastY + py) / 2);
                                    fillX = px;
                                    fillY = py;
                                    fillCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                    fillCanvas.drawPath(fillPath, fillPaint);
                                    ImageView previewView;
                                    if (activeLayer == 1) {
                                        getSketchImageView(Jianbi.this).setImageBitmap(tempBitmap3);
                                        previewView = getSketchImageView(Jianbi.this);
                                        previewView.setVisibility(View.VISIBLE);
                                    } else if (activeLayer == 6) {
                                        getPreviewImageView(Jianbi.this).setImageBitmap(tempBitmap3);
                                        previewView = getPreviewImageView(Jianbi.this);
                                        previewView.setVisibility(View.VISIBLE);
                                    }
                                    if (pointCount < 10000) {
                                        xPoints[pointCount] = (short) fillX;
                                        yPoints[pointCount] = (short) fillY;
                                        pointCount++;
                                    }
                                    moved = true;
                                }
                            } else if (freeDrawing && !colorPickEnabled) {
                                if (lastMoveTime - downTime < 100L) {
                                    return true;
                                }
                                strokeDone = true;
                                int px = (int) ((event.getX() - offsetX) / brushScale / baseScale);
                                int py = (int) ((event.getY() - offsetY) / brushScale / baseScale);
                                // Draws the curve only up to the previous point curX, not to the
                                // finger; the final piece is drawn on release.
                                float controlX = prevX + (curX - prevPrevX) / 8.0F;
                                float controlY = prevY + (curY - prevPrevY) / 8.0F;
                                curvePath.reset();
                                curvePath.moveTo(prevX, prevY);
                                curvePath.cubicTo(controlX, controlY, curX - (px - prevX) / 8.0F,
                                        curY - (py - prevY) / 8.0F, curX, curY);
                                ImageView layerView;
                                if (activeLayer == 1) {
                                    baseCanvas.drawPath(curvePath, strokePaint);
                                    getLayerImageView(Jianbi.this).setImageBitmap(mainBitmap);
                                    layerView = getLayerImageView(Jianbi.this);
                                } else {
                                    secondCanvas.drawPath(curvePath, strokePaint);
                                    getOverlayImageView(Jianbi.this).setImageBitmap(secondBitmap);
                                    layerView = getOverlayImageView(Jianbi.this);
                                }
                                layerView.setVisibility(View.VISIBLE);
                                prevPrevX = prevX;
                                prevPrevY = prevY;
                                prevX = curX;
                                prevY = curY;
                                curX = px;
                                curY = py;
                                if (pointCount < 10000) {
                                    xPoints[pointCount] = (short) px;
                                    yPoints[pointCount] = (short) py;
                                    pointCount++;
                                }
                                moved = true;
                            }
                        } else {
                            // Drag pans the canvas
                            float dx = event.getX() - startPoint.x;
                            float dy = event.getY() - startPoint.y;
                            matrix.set(savedMatrix);
                            matrix.postTranslate(dx, dy);
                            // The translate values are committed to offsetX/Y on the next release
                            // or pointer down.
                            translateX = offsetX + dx;
                            translateY = offsetY + dy;
                        }
                    }
                } else if (mode == 2) {
                    // Scale relative to the finger distance when the pinch began; newScale is
                    // committed on release.
                    float distance = spacing(event);
                    if (distance > 10.0F) {
                        float factor = distance / startDistance;
                        newScale = brushScale * factor;
                        matrix.set(savedMatrix);
                        matrix.postScale(factor, factor, zoomCenter.x, zoomCenter.y);
                        // Keeps the bitmap point under zoomCenter fixed, then adds the drift of
                        // the fingers' midpoint. Example: offset 0, center 500 and factor 2 give
                        // -500, so the point shown at 500 stays at 500.
                        translateX = zoomCenter.x - (zoomCenter.x - offsetX) * factor;
                        translateY = zoomCenter.y - (zoomCenter.y - offsetY) * factor;
                        PointF center = midPoint(event);
                        float dx = center.x - zoomCenter.x;
                        float dy = center.y - zoomCenter.y;
                        matrix.postTranslate(dx, dy);
                        translateX += dx;
                        translateY += dy;
                    }
                }
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // Fingers closer than 10 px do not start a pinch.
                startDistance = spacing(event);
                if (startDistance > 10.0F) {
                    mode = 2;
                    zoomCenter = midPoint(event);
                    // Commits any pan made so far, since the zoom starts from the current view.
                    offsetY = translateY;
                    offsetX = translateX;
                    brushScale = newScale;
                    savedMatrix.set(getBaseImageView(Jianbi.this).getImageMatrix());
                } else {
                    mode = 0;
                }
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // Lifting one of two fingers ends pinching without committing; the release
                // commits.
                mode = 0;
            }
            // Applied after every event, so all layers follow pan and zoom together.
            getBaseImageView(Jianbi.this).setImageMatrix(matrix);
            getLayerImageView(Jianbi.this).setImageMatrix(matrix);
            getSketchImageView(Jianbi.this).setImageMatrix(matrix);
            getMaskImageView(Jianbi.this).setImageMatrix(matrix);
            getOverlayImageView(Jianbi.this).setImageMatrix(matrix);
            getPreviewImageView(Jianbi.this).setImageMatrix(matrix);
            return true;
        }

        // distance between the first two pointers
        public final float spacing(MotionEvent event) {
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        // midpoint of the first two pointers
        public final PointF midPoint(MotionEvent event) {
            float midX = (event.getX(1) + event.getX(0)) / 2.0F;
            float midY = (event.getY(1) + event.getY(0)) / 2.0F;
            return new PointF(midX, midY);
        }
    }

    /**
     * Hook run by onResume when cleanupTask is set.
     */
    interface ResumeHandler {
        void resume();
    }

    /**
     * Handles messages on the main thread: 16 shows the slow-undo toast and 25 refreshes the
     * stroke total; other codes do nothing here.
     */
    class JianbiHandler extends Handler {
        JianbiHandler(Jianbi a) {}
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 16) {
                App.getInstance().inform_toast(Jianbi.this, "撤销卡顿，建议退出重进指绘（撤销列表将清空）");
            } else if (msg.what == 25 && zhAddSum != null) {
                // Total is the count kept as the action/ folder name plus strokes not yet flushed.
                // Example: action/150 and 12 records show 162.
                int n = Math.max(App.getInstance().getFolderNumber(new File(cacheDirectory + "action/")), 0);
                zhAddSum.setText("累计" + (n + (allStrokes != null ? allStrokes.size() : 0)) + "笔");
            }
        }
    }

    /**
     * Rereads all three sliders on any change and recomputes brushWidth with the same curve
     * resetEditor uses.
     */
    class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
        SeekChangeListener(Jianbi a) {}
        public void onStartTrackingTouch(SeekBar s) {}
        public void onStopTrackingTouch(SeekBar s) {}
        public void onProgressChanged(SeekBar s, int p, boolean fromUser) {
            sizeProgress = sizeSeekBar.getProgress();
            opacityPercent = densitySeekBar.getProgress();
            brushSize = smoothSeekBar.getProgress();
            int w = sizeProgress + 1;
            // With dotRadiusLimit 10: level 10 gives 2.5, level 15 gives (5 * 3 + 10) * 10 / 40 =
            // 6.25, and level 21 gives 10 + 1 * 10 = 20.
            brushWidth = w <= 10 ? w * dotRadiusLimit / 40.0f : w <= 20 ? ((w - 10) * 3 + 10) * dotRadiusLimit / 40.0f : dotRadiusLimit + (w - 20) * dotRadiusLimit;
            gxCuxizhi.setText("" + w);
            gxNongduzhi.setText("" + opacityPercent);
            gxWanquzhi.setText("" + brushSize);
        }
    }

    /**
     * Returns false so the button's own click handling still runs.
     */
    static class ButtonTouchListener implements View.OnTouchListener {
        int pressed, normal;
        ButtonTouchListener(int pressed, int normal) { this.pressed = pressed; this.normal = normal; }
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) v.setBackgroundResource(pressed);
            else if (e.getAction() == MotionEvent.ACTION_UP) v.setBackgroundResource(normal);
            return false;
        }
    }

    /**
     * Swaps the button image between pressed and normal; returns false so the click still runs.
     */
    class UndoTouchListener implements View.OnTouchListener {
        int pressed = R.drawable.gx_chexiao2, normal = R.drawable.gx_chexiao;
        UndoTouchListener(Jianbi a) {}
        public boolean onTouch(View v, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) ((ImageButton) v).setImageResource(pressed);
            else if (e.getAction() == MotionEvent.ACTION_UP) ((ImageButton) v).setImageResource(normal);
            return false;
        }
    }

    class RedoTouchListener extends UndoTouchListener {
        /**
         * Same behavior with the redo images.
         */
        RedoTouchListener(Jianbi a) { super(a); pressed = R.drawable.gx_huifu2; normal = R.drawable.gx_huifu; }
    }

    /** Dialog buttons: which selects the action; 0 does nothing (cancel). */
    class Choice implements DialogInterface.OnClickListener {
        int act; AlertDialog.Builder next;
        Choice(int act) { this.act = act; }
        /**
         * The act fixed at construction decides the effect; which is not read. 0, and any act
         * outside 1..8, does nothing and lets the dialog close.
         */
        public void onClick(DialogInterface d, int which) {
            switch (act) {
                case 1: applyBrightness(true, 1); break;
                case 2: applyBrightness(true, 6); break;
                case 3: applyBrightness(false, 1); break;
                case 4: applyBrightness(false, 6); break;
                // Shows the second dialog, which picks the layer.
                case 5: next.show(); break;
                case 6: saveToAlbum(); break;
                case 7: submit(); break;
                case 8: backup(); break;
            }
        }
    }
    class DarkenLineLayerListener extends Choice { DarkenLineLayerListener(Jianbi a) { super(1); } }
    class DarkenColorLayerListener extends Choice { DarkenColorLayerListener(Jianbi a) { super(2); } }
    class LightenLineLayerListener extends Choice { LightenLineLayerListener(Jianbi a) { super(3); } }
    class LightenColorLayerListener extends Choice { LightenColorLayerListener(Jianbi a) { super(4); } }
    class ShowDarkenDialogListener extends Choice { ShowDarkenDialogListener(Jianbi a, AlertDialog.Builder b) { super(5); next = b; } }
    /**
     * Also act 5; the builder passed in is the lighten dialog.
     */
    class ShowLightenDialogListener extends ShowDarkenDialogListener { ShowLightenDialogListener(Jianbi a, AlertDialog.Builder b) { super(a, b); } }
    class SaveConfirmListener extends Choice { SaveConfirmListener(Jianbi a) { super(6); } }
    class SubmitConfirmListener extends Choice { SubmitConfirmListener(Jianbi a) { super(7); } }
    class BackupConfirmListener extends Choice { BackupConfirmListener(Jianbi a) { super(8); } }
    class DarkenCancelListener extends Choice { DarkenCancelListener(Jianbi a) { super(0); } }
    class LightenCancelListener extends DarkenCancelListener { LightenCancelListener(Jianbi a) { super(a); } }
    class DensityCancelListener extends DarkenCancelListener { DensityCancelListener(Jianbi a) { super(a); } }
    class SaveCancelListener extends DarkenCancelListener { SaveCancelListener(Jianbi a) { super(a); } }
    class SubmitCancelListener extends DarkenCancelListener { SubmitCancelListener(Jianbi a) { super(a); } }
    class PickLayerConfirmListener extends DarkenCancelListener { PickLayerConfirmListener(Jianbi a) { super(a); } }
    class PickLayerCancelListener extends DarkenCancelListener { PickLayerCancelListener(Jianbi a) { super(a); } }
    class ToolboxCancelListener extends DarkenCancelListener { ToolboxCancelListener(Jianbi a) { super(a); } }
    class BackupCancelListener extends DarkenCancelListener { BackupCancelListener(Jianbi a) { super(a); } }

    class PickLayerItemListener implements DialogInterface.OnClickListener {
        int x, y;
        PickLayerItemListener(Jianbi a, int x, int y) { this.x = x; this.y = y; }
        /**
         * Item 0 samples the line layer (1), item 1 the color layer (6).
         */
        public void onClick(DialogInterface d, int which) { pickColorAt(which == 0 ? 1 : 6, x, y); }
    }

    class ToolboxItemListener implements DialogInterface.OnClickListener {
        ToolboxItemListener(Jianbi a) {}
        public void onClick(DialogInterface d, int which) {
            switch (which) {
                case 0: showSubmitDialog(); break;
                case 1: openPlayback(); break;
                case 2:
                    // Duration in whole minutes, so 185000 ms shows 3.
                    App.getInstance().inform(Jianbi.this, "作品信息", "尺寸:" + mainBitmap.getWidth() + "×" + mainBitmap.getHeight() + "(宽×高)\r\n作画持续时长:" + pendingCount / 60000 + "分钟");
                    break;
                case 3: guide.resetLabel(); buildGuide().show(); break;
                case 4: showSaveDialog(); break;
                case 5: showBackupDialog(); break;
                case 6: showDensityDialog(); break;
                // Swaps the live layers here and records kind 13, which drawStroke and drawStroke2
                // replay as the same swap.
                case 7:
                    Bitmap b = mainBitmap;
                    mainBitmap = secondBitmap;
                    secondBitmap = b;
                    baseCanvas = new Canvas(mainBitmap);
                    secondCanvas = new Canvas(secondBitmap);
                    addStroke((byte) 13);
                    updateVisibilityIcons();
                    App.getInstance().inform_toast(Jianbi.this, "对调线稿层与上色层");
                    break;
            }
        }
    }

    class ShareUploadCallback implements ICallBack {
        ShareUploadCallback(Jianbi a) {}
        /**
         * Null results are ignored; success, code 4 and any other code each get their own message.
         */
        public <T> void callback(T t) {
            ResultBean r = (ResultBean) t;
            if (r == null) return;
            if (r.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) App.getInstance().inform(Jianbi.this, "备份成功，可在草稿列表页‘草稿备份空间’中查看");
            else if (r.getReturn_code() == 4) App.getInstance().inform_toast(Jianbi.this, "共享空间已满！最多只有8个共享槽位，请清理空间后再发送共享");
            else App.getInstance().inform_toast(Jianbi.this, "发送失败！请检查网络连接");
        }
    }

    /**
     * White background, then the color layer, then the line layer on top, all drawn at the origin
     * without scaling.
     */
    void saveToAlbum() {
        Bitmap photo = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(photo);
        c.drawColor(Color.WHITE);
        c.drawBitmap(secondBitmap, 0, 0, null);
        c.drawBitmap(mainBitmap, 0, 0, null);
        App.getInstance().savexiangce(this, photo, true);
    }

    /**
     * Commits first (closing any open line and resetting undo), saves the layers, then opens
     * JianbiResult with request 0.
     */
    void submit() {
        commitLayerEdit();
        saveAllLayers();
        startActivityForResult(new Intent(this, JianbiResult.class), 0);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Saves the layers and commits, then asks for an optional name before uploading.
     */
    void backup() {
        saveAllLayers();
        commitLayerEdit();
        final EditText name = new EditText(this);
        new AlertDialog.Builder(this).setTitle("备份命名(可不填)").setIcon(R.drawable.logosmall).setView(name)
                .setPositiveButton("确定", (d, w) -> {
                    // A name longer than 12 characters is refused with a message; otherwise
                    // uploadShare sends the backup.
                    if (name.getText().length() > 12) App.getInstance().inform(this, "命名长度请在12个字符以内");
                    else saveLayerFile(this, name.getText().toString());
                }).setNeutralButton("取消", null).show();
    }
}
