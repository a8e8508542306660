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

import common.ui.activity.ButtonTouchListener;
import common.ui.activity.DarkenCancelListener;
import common.ui.activity.DarkenColorLayerListener;
import common.ui.activity.DarkenLineLayerListener;
import common.ui.activity.DensityCancelListener;
import common.ui.activity.JianbiHandler;
import common.ui.activity.LightenCancelListener;
import common.ui.activity.LightenColorLayerListener;
import common.ui.activity.LightenLineLayerListener;
import common.ui.activity.SeekChangeListener;
import common.ui.activity.ShowDarkenDialogListener;
import common.ui.activity.ShowLightenDialogListener;
import common.ui.model.ActionRecord;
import e.a.a.a.a.f_2;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {

   /**
    * These statics are shared by every Jianbi instance and outlive a single activity instance
    * within the process.
    */
   public static ArrayList<ActionRecord> allStrokes;
   public static int pendingCount;
   public static ArrayList<ActionRecord> redoStack;
   public static ArrayList<ActionRecord> undoStack;
   public static boolean brushEnabled;
   public static int currentIndex;
   public static Bitmap mainBitmap;
   public static Bitmap secondBitmap;
   static {
      allStrokes = new ArrayList();
      redoStack = new ArrayList();
      undoStack = new ArrayList();
      pendingCount = 0;
      currentIndex = 0;
   }

   public int cropLeft;
   public int lastY2;
   public float baseScale;
   public int lastX2;
   public int cropTop;
   public int lastX1;
   public int lastY1;
   public float scaledHeight;
   public float scaledWidth;
   public float defaultOffsetY;
   public float offsetX;
   public float offsetY;
   public float defaultOffsetX;
   public ImageView previewImageView;
   public Canvas layerCanvas;
   public int lastColorGreen;
   public int lastAlphaEnd;
   public int lastAlpha2;
   public float startStrokeWidth;
   public float lastStrokeWidth;
   public int lastEndY;
   public int lastEndX;
   public float lastWidthEnd;
   public int lastGreen;
   public int lastAlpha;
   public float lastWidth;
   public int lastPointY;
   public int lastPointX;
   public int lastStartY;
   public int lastStartX;
   public long lastTouchTime;
   public int lastBlue;
   public int lastRed;
   public int lastGreenEnd;
   public int lastColorRed;
   public int lastBlueEnd;
   public int lastX3;
   public int lastStartY2;
   public int colorGreen;
   public f_2 brushTool;
   public int bitmapOffsetY;
   public int bitmapOffsetX;
   public int colorRed;
   public int colorBlue;
   public SeekBar sizeSeekBar;
   public int lastColorBlue;
   public int alpha;
   public int lastRedEnd;
   public ColorPickerDialogFragment colorPicker;
   public SeekBar smoothSeekBar;
   public SeekBar opacitySeekBar;
   public Bitmap baseBitmap;
   public Bitmap tempBitmap;
   public Bitmap secondBitmap2;
   public Bitmap baseLayerBitmap;
   public Bitmap colorBitmap;
   public Bitmap previewBitmap;
   public Bitmap cacheBitmap;
   public LinearLayout bottomLayout;
   public PorterDuffXfermode xfermode;
   public Canvas baseCanvas;
   public Canvas tempCanvas;
   public Canvas overlayCanvas;
   public Canvas layerCanvas2;
   public Canvas layerCanvasE;
   public ImageView mainImageView;
   public int viewWidth;
   public int viewTop;
   public int viewHeight;
   public int activeLayer;
   public int activeTool;
   public int currentOperation;
   public float brushHardness;
   public float brushScale;
   public int fitMode;
   public Matrix identityMatrix;
   public Paint strokePaint;
   public Paint fillPaint;
   public Paint dotPaint;
   public int sizeProgress;
   public int opacityPercent;
   public boolean isEraserMode;
   public ImageButton anchorButton;
   public ImageButton arrowButton;
   public int strokeCounter;
   public SeekBar.OnSeekBarChangeListener seekBarListener;
   public e.t.a.a.b_2 cleanupTask;
   public String cacheDirectory;
   public String jianbiRelPath;
   public boolean colorPickEnabled;
   public boolean awaitingResult;
   public boolean dataChanged;
   public boolean freeDrawing;
   public boolean isPolygonMode;
   public ImageButton undoButton;
   public ImageButton redoButton;
   public boolean canSave;
   public ImageButton bendToolButton;
   public boolean busy;
   public ImageButton eraserButton;
   public ImageButton saveButton;
   public ImageButton penButton;
   public ImageButton eraserButton2;
   public ImageButton penButton2;
   public boolean undoInProgress;
   public long undoStartTime;
   public long resumeMillis;
   public long lastActionMillis;
   public int idleStage;
   public long hintStartTime;
   public int hintState;
   public long tipStartTime;
   public int tipState;
   public long warnStartTime;
   public int warnState;
   public int pauseState;
   public int brushColor;
   public boolean isColorLayerVisible;
   public boolean firstVisible;
   public Handler messageHandler;
   public float dotRadiusLimit;
   public int brushSize;

   /**
    * Paints stay null here. resetEditor creates them and repeats these defaults.
    */
   public Jianbi() {
      this.lastTouchTime = 0L;
      this.baseBitmap = null;
      this.tempBitmap = null;
      this.previewBitmap = null;
      this.secondBitmap2 = null;
      this.baseLayerBitmap = null;
      this.colorBitmap = null;
      this.cacheBitmap = null;
      this.tempCanvas = null;
      this.layerCanvas2 = null;
      this.overlayCanvas = null;
      this.baseCanvas = null;
      this.layerCanvasE = null;
      this.activeLayer = 1;
      this.activeTool = 1;
      this.currentOperation = 1;
      this.brushHardness = 0.2F;
      this.brushScale = 1.0F;
      this.fitMode = 1;
      this.identityMatrix = new Matrix();
      this.strokePaint = null;
      this.dotPaint = null;
      this.fillPaint = null;
      this.sizeProgress = 9;
      this.opacityPercent = 100;
      this.isEraserMode = false;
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
      this.lastActionMillis = 0L;
      this.idleStage = 0;
      this.hintStartTime = 0L;
      this.hintState = 0;
      this.tipStartTime = 0L;
      this.tipState = 0;
      this.warnStartTime = 0L;
      this.warnState = 0;
      this.pauseState = 0;
      this.brushColor = -16777216;
      this.messageHandler = new JianbiHandler(this);
      this.seekBarListener = new SeekChangeListener(this);
   }

   public void exitEditor() {
      this.resetEraserMode();
      this.clearBlurMode();
      this.finish();
   }

   public void undoLastStep() {
      // Acts only in anchor mode, where it records a type 2 entry through addStroke. Otherwise it
      // does nothing.
      if (this.anchorMode) {
         this.addStroke((byte) 2);
      }
   }

    /**
     * Restores the same defaults as the constructor, and also creates the paints, which stay null
     * until this runs. It requires mainBitmap, the seek bars and the image views to exist.
     */
    public void resetEditor() {
        this.resetBrushParams();
        this.resetDrawParams();
        this.activeLayer = 1;
        this.activeTool = 1;
        this.tempBitmap = null;
        this.previewBitmap = null;
        secondBitmap = null;
        this.secondBitmap2 = null;
        this.baseLayerBitmap = null;
        this.colorBitmap = null;
        this.brushHardness = 0.2F;
        this.sizeProgress = 9;
        this.brushScale = 1.0F;
        this.fitMode = 1;
        this.opacityPercent = 100;
        this.isEraserMode = false;
        this.anchorMode = false;
        this.freeDrawing = true;
        this.dotRadiusLimit = 10.0f;
        this.brushSize = 10;
        this.brushWidth = 1.0f;
        this.strokeCounter = 0;
        this.isColorLayerVisible = true;
        this.firstVisible = true;
        this.busy = false;
        // Replaced rather than cleared, like allStrokes below, so lists held elsewhere are not
        // emptied.
        undoStack = new ArrayList();
        redoStack = new ArrayList();
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        // SRC makes dotPaint replace the destination pixels, including alpha, instead of blending
        // over them.
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // -16777216 is opaque black (0xFF000000), the same value the constructor gives brushColor.
        // dotPaint below uses opaque red (-65536).
        this.strokePaint.setColor(-16777216);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setColor(-16777216);
        this.fillPaint.setStyle(Paint.Style.STROKE);
        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setDither(true);
        this.dotPaint.setColor(-65536);
        this.dotPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dotPaint.setStrokeJoin(Paint.Join.ROUND);
        this.dotPaint.setXfermode(this.xfermode);
        this.dotPaint.setAlpha(255);
        this.dotPaint.setStrokeWidth(0.0f);
        this.dotPaint.setStyle(Paint.Style.FILL);
        if (this.freeDrawing) {
            this.penButton2.setImageResource(R.drawable.gx_pen2);
            this.seekbarCuxiModule.setVisibility(View.VISIBLE);
            this.seekbarNongduModule.setVisibility(View.VISIBLE);
            this.seekbarWanquModule.setVisibility(View.GONE);
            this.arrowButton.setVisibility(View.GONE);
        } else {
            this.penButton2.setImageResource(R.drawable.gx_pen);
        }
        if (this.anchorMode) {
            this.anchorButton.setImageResource(R.drawable.gx_maodian2);
        } else {
            this.anchorButton.setImageResource(R.drawable.gx_maodian);
        }
        // cacheDirectory is the absolute folder. jianbiRelPath is the same folder relative to the
        // storage path and is what saveBitmap receives.
        this.cacheDirectory = Index.getStoragePath() + "//jianbi/" + Index.typeId + "/";
        this.jianbiRelPath = "//jianbi/" + Index.typeId + "/";
        this.updateVisibilityIcons();
        this.updateUndoRedoButtons();
        allStrokes = new ArrayList();
        // Uses the larger side divided by 100, so a 2000x1500 bitmap gives 20. mainBitmap must be
        // set before resetEditor runs or this throws.
        this.dotRadiusLimit = Math.max(mainBitmap.getWidth() / 100.0f, mainBitmap.getHeight() / 100.0f);
        // A bitmap under 100 px on both sides would give a value below 1, so the floor keeps brush
        // widths from shrinking toward zero.
        if (this.dotRadiusLimit < 1.0f) {
            this.dotRadiusLimit = 1.0f;
        }
        // The stroke width grows slowly for small slider values and faster above 10 and 20
        if (this.sizeProgress + 1 > 10) {
            if (this.sizeProgress + 1 > 20) {
                this.brushWidth = this.dotRadiusLimit + (this.sizeProgress + 1 - 20) * this.dotRadiusLimit;
            } else {
                this.brushWidth = ((this.sizeProgress + 1 - 10) * 3 + 10) * this.dotRadiusLimit / 40.0f;
            }
        } else {
            this.brushWidth = (this.sizeProgress + 1) * this.dotRadiusLimit / 40.0f;
        }
        this.sizeSeekBar.setProgress(this.sizeProgress);
        this.opacitySeekBar.setProgress(100);
        this.smoothSeekBar.setProgress(10);
        this.fitImageToView();
        // Replaces any touch listener set by an earlier reset.
        this.mainImageView.setOnTouchListener(new DrawTouchListener());
        if (this.activeLayer == 1) {
            this.xgc(null);
        } else if (this.activeLayer == 6) {
            this.ssc(null);
        }
    }

   public float brushWidth;
   public ImageView maskImageView;
   public ImageView sketchImageView;
   public ImageView baseLayerView;
   public ImageView overlayImageView;
   public TextView opacityLabel;
   public TextView leftLabel;
   public ImageView layerImageView3;
   public ImageView firstVisibilityIcon;
   public ImageView canvasImageView;
   public TextView zhAddSum;
   public TextView gxCuxizhi;
   public TextView gxNongduzhi;
   public TextView gxWanquzhi;
   public LinearLayout gxSeekbarModule;
   public LinearLayout gxXiangaoModule;
   public LinearLayout gxShangseModule;
   public LinearLayout seekbarCuxiModule;
   public LinearLayout seekbarNongduModule;
   public LinearLayout seekbarWanquModule;

   public boolean anchorMode;


   /**
    * Forwards the text to uploadAction and writes no file here.
    */
   public static void saveLayerFile(Jianbi jianbi, String text) {
      jianbi.uploadAction(text);
   }

   public static ImageView getLayerImageView(Jianbi jianbi) {
      return jianbi.baseLayerView;
   }

   public static ImageView getOverlayImageView(Jianbi jianbi) {
      return jianbi.overlayImageView;
   }

   /**
    * Returns the value it stores, so a call can be used inside an expression.
    */
   public static PorterDuffXfermode setXfermode(Jianbi jianbi, PorterDuffXfermode xfermode) {
      jianbi.xfermode = xfermode;
      return xfermode;
   }

   public static PorterDuffXfermode getXfermode(Jianbi jianbi) {
      return jianbi.xfermode;
   }

   public static ImageView getPreviewImageView(Jianbi jianbi) {
      return jianbi.previewImageView;
   }

   public static final void setBrushTouchListener(View view, int resId, int pressedResId) {
      view.setOnTouchListener(new ButtonTouchListener(pressedResId, resId));
   }

   public static ImageView getMaskImageView(Jianbi jianbi) {
      return jianbi.maskImageView;
   }

   public static ImageView getBaseImageView(Jianbi jianbi) {
      return jianbi.mainImageView;
   }

   public static ImageView getSketchImageView(Jianbi jianbi) {
      return jianbi.sketchImageView;
   }

   public void clearSelection() {
      this.brushTool.d();
      this.buildGuide().e();
   }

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
      // Compares the bitmap and view aspect ratios. The left side uses integer division and
      // truncates: 1080x1920 gives 56. A 1080x1776 view gives 60.8, so the height fits and the
      // width is centered. A bitmap height of 0 throws ArithmeticException.
      if (width * 100 / height >= this.viewWidth * 100.0 / this.viewHeight) {
         // Overwrites brushHardness with the fit scale, so the 0.2 set earlier in resetEditor does
         // not survive this call.
         this.brushHardness = (float) this.viewWidth / width;
         this.fitMode = 1;
         this.scaledHeight = height * this.brushHardness;
         this.offsetX = 0.0F;
         this.offsetY = (this.viewHeight - this.scaledHeight) / 2.0F;
      } else {
         this.brushHardness = (float) this.viewHeight / height;
         this.fitMode = 2;
         this.scaledWidth = width * this.brushHardness;
         this.offsetX = (this.viewWidth - this.scaledWidth) / 2.0F;
         this.offsetY = 0.0F;
      }
      // Scales first, then translates, so the offsets are in view pixels rather than bitmap
      // pixels.
      matrix.postScale(this.brushHardness, this.brushHardness);
      matrix.postTranslate(this.offsetX, this.offsetY);
      // All six views get the same matrix so the layers stay aligned on screen.
      this.mainImageView.setImageMatrix(matrix);
      this.baseLayerView.setImageMatrix(matrix);
      this.sketchImageView.setImageMatrix(matrix);
      this.maskImageView.setImageMatrix(matrix);
      this.overlayImageView.setImageMatrix(matrix);
      this.previewImageView.setImageMatrix(matrix);
      // Records the fitted matrix, scale and offsets as the default view, with brushScale back at
      // 1.0.
      this.identityMatrix.set(matrix);
      this.baseScale = this.brushHardness;
      this.defaultOffsetX = this.offsetX;
      this.defaultOffsetY = this.offsetY;
      this.brushScale = 1.0F;
   }

   /**
    * The darken and lighten builders are created up front but shown only from the outer dialog's
    * buttons. Each sub-dialog offers the same two layer choices plus a neutral cancel.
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

   public void resetEraserIcon() {
      // Only when colour picking is on: restores the tool icon and turns picking off.
      if (this.colorPickEnabled) {
         this.bendToolButton.setImageResource(R.drawable.gx_quseqi);
         this.colorPickEnabled = false;
      }
   }

   public void commitLayerEdit() {
      if (allStrokes != null && allStrokes.size() > 0) {
         // Adds a type 2 record only when the last record is type 0 or 6. A null or empty list
         // adds nothing.
         if (allStrokes.get(allStrokes.size() - 1).type != 0) {
            if (allStrokes.get(allStrokes.size() - 1).type == 6) {
               this.addStroke((byte) 2);
            }
         } else {
            this.addStroke((byte) 2);
         }
      }

      // Runs after the optional addStroke, so the saved log includes that record.
      this.saveActionLog();
      // The copies are mutable ARGB_8888 bitmaps because a Canvas can only draw into a mutable
      // bitmap.
      this.baseLayerBitmap = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
      this.baseCanvas = new Canvas(this.baseLayerBitmap);
      this.colorBitmap = secondBitmap.copy(Bitmap.Config.ARGB_8888, true);
      this.layerCanvasE = new Canvas(this.colorBitmap);
      // Fresh lists replace the old ones, so steps before this commit cannot be undone. Any other
      // reference to the old lists keeps its contents.
      undoStack = new ArrayList();
      redoStack = new ArrayList();
      this.secondBitmap2 = null;
      this.resetDrawParams();
      this.refreshCanvas();
   }

   /**
    * Resets coordinates to -1 and widths and colour components to 0, so no values from the
    * previous stroke carry into the next one.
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
    * Same reset for the second set of stroke fields. commitLayerEdit and resetEditor call it
    * before drawing resumes.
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

   public void saveAllLayers() {
      // Any Throwable from the saves is caught and dropped, so a failure in one save skips the
      // ones after it without reaching the caller.
      try {
         App.getInstance().saveBitmap(mainBitmap, this.jianbiRelPath, "data2");
         App.getInstance().saveBitmap(secondBitmap, this.jianbiRelPath, "data6");
         // The composed image is saved only when both bitmaps exist. previewBitmap is null after
         // resetEditor until something assigns it.
         if (mainBitmap != null && this.previewBitmap != null) {
            this.saveCurrentImage();
         }
      } catch (Throwable e) {
      }

   }

}
