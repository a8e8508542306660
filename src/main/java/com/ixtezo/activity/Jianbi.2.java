package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;

import app.paint.listener.RedoTouchListener;
import app.paint.listener.SaveCancelListener;
import app.paint.listener.SaveConfirmListener;
import app.paint.listener.SeekChangeListener;
import app.paint.listener.SubmitCancelListener;
import app.paint.listener.SubmitConfirmListener;
import app.paint.listener.UndoTouchListener;
import app.paint.model.ActionRecord;

import e.a.a.a.a.f_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {

    // ---- Modules ----
    public LinearLayout gxXiangaoModule;
    public LinearLayout gxShangseModule;
    public LinearLayout gxSeekbarModule;

    // ---- Buttons ----
    public ImageButton penButton;      // undo
    public ImageButton eraserButton;   // redo
    public ImageButton penButton2;
    public ImageButton eraserButton2;
    public ImageButton anchorButton;
    public ImageButton arrowButton;
    public ImageButton lassoButton;
    public ImageButton bendToolButton;
    public ImageButton blurButton;

    // ---- Palette ----
    public ImageButton paletteButton;

    // ---- Canvas ----
    public ImageView canvasImageView;
    public ImageView mainImageView;
    public ImageView baseLayerView;
    public ImageView imageView3;
    public ImageView imageView6;
    public ImageView lassoImageView;
    public ImageView imageView6Lasso;

    public LinearLayout bottomLayout;

    // ---- Right checkboxes / labels ----
    public TextView opacityLabel;
    public TextView leftLabel;
    public ImageView firstVisibilityIcon;
    public ImageView layerImageView3;

    // ---- Size / Density / Smooth controls ----
    public SeekBar sizeSeekBar;
    public SeekBar densitySeekBar;
    public SeekBar smoothSeekBar;

    // ---- Active tool ----
    public int activeTool = 1;

    public static Bitmap mainBitmap;
    public static Bitmap secondBitmap;
    public Bitmap colorBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap tempBitmap2 = null;
    public Bitmap baseLayerCopy = null;

    public Canvas baseCanvas = null;
    public Canvas secondCanvas = null;
    public Canvas overlayCanvas = null;

    public float brushHardness = 0.2F;
    public float brushScale = 1.0F;

    public int sizeProgress = 9; // brush size
    public int opacityPercent = 100;

    public int brushSize = 10;
    public String cacheDirectory = "";
    public String jianbiRelPath = "";
    public boolean anchorMode = false;
    public boolean freeDrawing = true;
    public static boolean brushEnabled;
    public boolean busy = false;
    public int brushColor = Color.BLACK;
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekChangeListener(this);

    // ==================== Action Records ====================

    public static ArrayList<ActionRecord> undoStack = new ArrayList<>();
    public static ArrayList<ActionRecord> redoStack = new ArrayList<>();
    public static int currentIndex = 0;
    public static ArrayList<ActionRecord> allStrokes = new ArrayList<>();

    // ==================== Current and saved state ====================

    public int lastStrokeWidth;
    public int savedStrokeWidth;
    public int lastY2;
    public int savedY2;
    public int lastWidth;
    public int savedWidth;
    public int lastStartX;
    public int savedStartX;
    public int lastPointX;
    public int savedPointX;
    public int lastPointY;
    public int savedPointY;
    public int lastEndX;
    public int savedEndX;
    public int lastEndY;
    public int savedEndY;
    public float lastStrokeWidth2;
    public float savedStrokeWidth2;
    public float lastWidthEnd;
    public float savedWidthEnd;
    public int alpha;
    public int savedAlpha;
    public int lastAlphaEnd;
    public int savedAlphaEnd;
    public int lastRedEnd;
    public int savedRedEnd;
    public int lastRed;
    public int savedRed;
    public int lastGreenEnd;
    public int savedGreenEnd;
    public int lastGreen;
    public int savedGreen;
    public int lastBlueEnd;
    public int savedBlueEnd;
    public int lastBlue;
    public int savedBlue;

    // ==================== Layout ====================

    public int brushModeA;
    public int brushModeB;
    public int brushModeC;
    public f_2 guide;

    /**
     * Applies the older half of the undo history permanently and drops those records.
     */
    public void flattenOldHistory() {
        // busy and the disabled controls block input while history is replayed. The same set of
        // controls is re-enabled at the end.
        this.busy = true;
        this.bottomLayout.setClickable(false);
        this.penButton.setClickable(false);
        this.eraserButton.setClickable(false);
        this.opacityLabel.setClickable(false);
        this.leftLabel.setClickable(false);
        this.firstVisibilityIcon.setClickable(false);
        this.layerImageView3.setClickable(false);
        this.bendToolButton.setClickable(false);
        this.blurButton.setClickable(false);
        this.penButton2.setClickable(false);
        this.anchorButton.setClickable(false);
        this.arrowButton.setClickable(false);
        this.eraserButton2.setClickable(false);
        this.canvasImageView.setClickable(false);
        // 4 is View.INVISIBLE and 0 is View.VISIBLE. The view keeps its space while it is hidden.
        this.mainImageView.setVisibility(4);
        int count = 0;
        int size = undoStack.size();
        int lastTool = this.activeTool;
        Iterator<ActionRecord> it = undoStack.iterator();
        while (it.hasNext()) {
            ActionRecord rec = it.next();
            drawStroke2(rec.type, rec.x, rec.y, rec.density, rec.size, rec.color, rec.smooth, rec.xPoints, rec.yPoints);
            count++;
            // Record types fall into two groups that map to tool 1 or tool 6. Any other type
            // leaves lastTool as it was. activeTool therefore ends as the group of the last
            // applied record from either group.
            if (rec.type == (byte) 0 || rec.type == (byte) 1 || rec.type == (byte) 3 || rec.type == (byte) 4 || rec.type == (byte) 5 || rec.type == (byte) 9 || rec.type == (byte) 16 || rec.type == (byte) 18) {
                lastTool = 1;
            } else if (rec.type == (byte) 6 || rec.type == (byte) 8 || rec.type == (byte) 7 || rec.type == (byte) 11 || rec.type == (byte) 12 || rec.type == (byte) 10 || rec.type == (byte) 17 || rec.type == (byte) 19) {
                lastTool = 6;
            }
            // The check comes after the draw, so a non-empty stack always applies at least one
            // record. With size 7, size / 2 is 3, so 3 records are applied and 4 remain. With size
            // 1, the single record is applied and the stack empties.
            if (count >= size / 2) {
                break;
            }
        }
        int i = 0;
        while (i < count) {
            // Removal happens only after the loop has finished, because removing from undoStack
            // while its iterator is live would make the next it.next() throw
            // ConcurrentModificationException. Applied records are always the oldest ones, so
            // repeatedly removing index 0 drops exactly those.
            undoStack.remove(0);
            i++;
        }
        this.activeTool = lastTool;
        updateVisibilityIcons();
        updateUndoRedoButtons();
        this.mainImageView.setVisibility(0);
        this.bottomLayout.setClickable(true);
        this.penButton.setClickable(true);
        this.eraserButton.setClickable(true);
        this.firstVisibilityIcon.setClickable(true);
        this.layerImageView3.setClickable(true);
        this.opacityLabel.setClickable(true);
        this.leftLabel.setClickable(true);
        this.bendToolButton.setClickable(true);
        this.blurButton.setClickable(true);
        this.arrowButton.setClickable(true);
        this.eraserButton2.setClickable(true);
        this.canvasImageView.setClickable(true);
        this.penButton2.setClickable(true);
        this.anchorButton.setClickable(true);
        this.busy = false;
    }

    public void saveComposite() {
        Bitmap scaled = App.getInstance().scaleBitmap(secondBitmap, 500, 500);
        // Canvas needs a mutable bitmap, so the scaled layer is copied as mutable before drawing.
        // mainBitmap is stretched over the whole result whatever its own size is.
        Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setAlpha(255);
        Rect s = new Rect(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
        Rect d = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(mainBitmap, s, d, p);
        try {
            App.getInstance().saveBitmap(bitmap, this.jianbiRelPath, "data3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveHistorySnapshot() {
        int m = 0;
        try {
            File file = new File(this.cacheDirectory + "/history/");
            if (file.exists()) {
                // Every entry in history/ must have an integer name. Otherwise parseInt throws and
                // the catch below skips the whole snapshot. The new snapshot number is the largest
                // existing one plus 1, so the first snapshot is 1.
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
            // A negative folder number is clamped to 0, and the pending, unflushed strokes are
            // added, so the count includes records not yet written.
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
                App.getInstance().copyFile(this.cacheDirectory + "c.txt", this.cacheDirectory + "historyrecord/" + m);
            }
            App.getInstance().writeActions(this, this.cacheDirectory + "historyrecord/" + m, true, allStrokes);
        } catch (Throwable th) {
        }
    }

    /**
     * Any exception stops the remaining steps without a message. In that case allStrokes is not
     * reset and keeps the pending records.
     */
    public void flushActionRecords() {
        try {
            if (allStrokes != null && allStrokes.size() > 0) {
                if (allStrokes.get(allStrokes.size() - 1).type == 0
                        || allStrokes.get(allStrokes.size() - 1).type == 6) {
                    // If the list ends on a type 0 or type 6 record, a closing type-2 record is
                    // appended before writing, so the written list never ends on those types.
                    allStrokes.add(new ActionRecord((byte) 2, (short) -1, (short) -1, (byte) 100, 10.0f, 0, (byte) 10, null, null));
                }
                App.getInstance().writeActions(this, this.cacheDirectory + "/c.txt", true, allStrokes);
            }
            // currentIndex must be read from action/ before the deleteDirectory call below,
            // because that call removes the folder it is counted from.
            currentIndex = App.getInstance().getFolderNumber(new File(this.cacheDirectory + "action/"));
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            if (allStrokes != null) {
                currentIndex += allStrokes.size();
            }
            // action/ is rebuilt holding one subdirectory whose name is the running record count.
            // For example, a folder number of 12 plus 5 pending strokes gives action/17.
            App.getInstance().deleteDirectory(new File(this.cacheDirectory + "action"));
            new File(this.cacheDirectory + "action/" + currentIndex).mkdirs();
            allStrokes = new ArrayList<>();
        } catch (Throwable th) {
        }
    }

    public void showSaveDialog() {
        // The dialog only appears when brushEnabled is set.
        if (brushEnabled) {
            new AlertDialog.Builder(this).setTitle("\u4fdd\u5b58").setIcon(R.drawable.logosmall).setMessage("\u4fdd\u5b58\u5f53\u524d\u4f5c\u54c1\u5230\u624b\u673a\u5417\uff1f").setPositiveButton("\u4fdd\u5b58", new SaveConfirmListener(this)).setNegativeButton("\u53d6\u6d88", new SaveCancelListener(this)).show();
        }
    }

    public final void setupIcons() {
        setBrushTouchListener(this.canvasImageView, R.drawable.gx_menu, R.drawable.gx_menu2);
        setBrushTouchListener(this.arrowButton, R.drawable.gx_jiandao, R.drawable.gx_jiandao2);
        this.penButton.setOnTouchListener(new UndoTouchListener(this));
        this.eraserButton.setOnTouchListener(new RedoTouchListener(this));
    }

    public final f_2 buildGuide() {
        Animation enterAnimation = new AlphaAnimation(0.0F, 1.0F);
        enterAnimation.setDuration(500L);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1.0F, 0.0F);
        exitAnimation.setDuration(500L);
        exitAnimation.setFillAfter(true);
        e.a.a.a.a.a_2 builder = e.a.a.a.a_2.a(this);
        builder.a("zhihui");
        builder.a(1);
        e.a.a.a.d.a_2 item = e.a.a.a.d.a_2.j();
        item.a(this.lassoButton);
        item.a(R.layout.view_guide_lassopen, new int[0]);
        item.a(enterAnimation);
        item.b(exitAnimation);
        builder.a(item);
        this.guide = builder.a();
        return this.guide;
    }

    public final void selectXiangaoModule() {
        this.gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.pink));
        this.gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // arrowButton is only ever shown here, never hidden.
        if (this.anchorMode) {
            this.arrowButton.setVisibility(0);
        }
        this.gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    public final void selectShangseModule() {
        this.gxShangseModule.setBackgroundColor(getResources().getColor(R.color.pink));
        this.gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        if (this.anchorMode) {
            this.arrowButton.setVisibility(0);
        }
        this.gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    public long lastTouchTime = 0L;
    public void showSubmitDialog() {
        // Calls less than 1000 ms after the last shown dialog are ignored. The timestamp is
        // updated only when a dialog is shown.
        if (System.currentTimeMillis() - lastTouchTime < 1000) {
            return;
        }
        lastTouchTime = System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u63d0\u4ea4").setIcon(R.drawable.logosmall).setMessage("\u63d0\u4ea4\u540e\u64a4\u9500\u529f\u80fd\u5c06\u91cd\u7f6e\uff0c\u786e\u5b9a\u63d0\u4ea4\u5417\uff1f");
        builder.setPositiveButton("\u786e\u5b9a", new SubmitConfirmListener(this));
        builder.setNegativeButton("\u53d6\u6d88", new SubmitCancelListener(this)).show();
    }

    public void switchToPenMode() {
        // Does nothing unless freeDrawing is still set, so repeated calls are harmless.
        if (this.freeDrawing) {
            this.freeDrawing = false;
            this.penButton2.setImageResource(R.drawable.gx_pen);
        }
    }

    public void bindViews() {
        this.bottomLayout = (LinearLayout) findViewById(R.id.back1);
        this.penButton = (ImageButton) findViewById(R.id.undo);
        this.eraserButton = (ImageButton) findViewById(R.id.redo);
        // Undo and redo start disabled at half alpha. updateUndoRedoButtons uses the same 0.5 and
        // 1.0 convention.
        this.penButton.setEnabled(false);
        this.penButton.setAlpha(0.5f);
        this.eraserButton.setEnabled(false);
        this.eraserButton.setAlpha(0.5f);
        this.penButton2 = (ImageButton) findViewById(R.id.tumomode);
        this.anchorButton = (ImageButton) findViewById(R.id.maodianmode);
        this.lassoButton = (ImageButton) findViewById(R.id.lassopen);
        this.bendToolButton = (ImageButton) findViewById(R.id.quseguan);
        this.blurButton = (ImageButton) findViewById(R.id.blurbutton);
        this.firstVisibilityIcon = (ImageView) findViewById(R.id.xgcshow);
        this.layerImageView3 = (ImageView) findViewById(R.id.sscshow);
        this.opacityLabel = (TextView) findViewById(R.id.xgc);
        this.leftLabel = (TextView) findViewById(R.id.ssc);
        this.eraserButton2 = (ImageButton) findViewById(R.id.xiangpica);
        this.arrowButton = (ImageButton) findViewById(R.id.wcxt);
        this.canvasImageView = (ImageView) findViewById(R.id.toolbox);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.sizebar);
        this.densitySeekBar = (SeekBar) findViewById(R.id.nongdubar);
        this.smoothSeekBar = (SeekBar) findViewById(R.id.pinghuabar);
        // The size bar runs 0 to 24 and starts at 9, matching sizeProgress. The density bar runs 0
        // to 100, and the smooth bar runs 0 to 20 starting at 10.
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
        // Calls the listener once by hand to apply the starting seek bar values. The listener
        // therefore has to accept a null SeekBar.
        this.seekBarListener.onProgressChanged(null, 0, false);
        this.paletteButton = (ImageButton) findViewById(R.id.palette);
        ((GradientDrawable) this.paletteButton.getBackground()).setColor(this.brushColor);
        // Canvas height is brushModeB minus 138 dp. For example, brushModeB 1920 at density 3
        // gives 1920 - 120 - 294 = 1506 px.
        this.brushModeC = this.brushModeB - App.getInstance().dip2px((Context) this, 40.0f) - App.getInstance().dip2px((Context) this, 98.0f);
        this.mainImageView = (ImageView) findViewById(R.id.imageview);
        this.baseLayerView = (ImageView) findViewById(R.id.imageview2);
        this.lassoImageView = (ImageView) findViewById(R.id.imageview2lasso);
        this.imageView3 = (ImageView) findViewById(R.id.imageview3);
        this.imageView6 = (ImageView) findViewById(R.id.imageview6);
        this.imageView6Lasso = (ImageView) findViewById(R.id.imageview6lasso);
        ViewGroup.LayoutParams layoutParams = this.mainImageView.getLayoutParams();
        layoutParams.width = this.brushModeA;
        layoutParams.height = this.brushModeC;
        this.mainImageView.setLayoutParams(layoutParams);
        this.mainImageView.setMaxWidth(layoutParams.width);
        this.mainImageView.setMaxHeight(layoutParams.height);
        // All six image views share this single LayoutParams instance, so a later change to its
        // width or height made through one view applies to all of them.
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
        this.lassoImageView.setVisibility(View.GONE);
        this.imageView6Lasso.setVisibility(View.GONE);
        // Runs after every view above has been looked up, since the listeners attach to those
        // views.
        setupIcons();
        guide =buildGuide();
        this.guide.e();
    }

    public void snapshotState() {
        // Copies each saved value into its matching last value.
        this.lastStrokeWidth = this.savedStrokeWidth;
        this.lastY2 = this.savedY2;
        this.lastWidth = this.savedWidth;
        this.lastStartX = this.savedStartX;
        this.lastPointX = this.savedPointX;
        this.lastPointY = this.savedPointY;
        this.lastEndX = this.savedEndX;
        this.lastEndY = this.savedEndY;
        this.lastStrokeWidth2 = this.savedStrokeWidth2;
        this.lastWidthEnd = this.savedWidthEnd;
        this.alpha = this.savedAlpha;
        this.lastAlphaEnd = this.savedAlphaEnd;
        this.lastRedEnd = this.savedRedEnd;
        this.lastRed = this.savedRed;
        this.lastGreenEnd = this.savedGreenEnd;
        this.lastGreen = this.savedGreen;
        this.lastBlueEnd = this.savedBlueEnd;
        this.lastBlue = this.savedBlue;
        // Working layers are rebuilt as mutable ARGB_8888 copies, so later drawing never touches
        // baseLayerCopy or colorBitmap. The canvases are recreated because they were bound to the
        // replaced bitmaps. baseLayerCopy, colorBitmap and overlayCanvas must be non-null.
        mainBitmap = this.baseLayerCopy.copy(Bitmap.Config.ARGB_8888, true);
        this.baseCanvas = new Canvas(mainBitmap);
        secondBitmap = this.colorBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.secondCanvas = new Canvas(secondBitmap);
        // tempBitmap becomes null whenever tempBitmap2 is null.
        this.tempBitmap =
                this.tempBitmap2 == null ? null : this.tempBitmap2.copy(Bitmap.Config.ARGB_8888, true);
        // CLEAR mode wipes the overlay to fully transparent pixels instead of painting a colour.
        this.overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    public void updateUndoRedoButtons() {
        // Each button is enabled at full alpha only while its stack is non-empty.
        if (undoStack.size() > 0) {
            this.penButton.setEnabled(true);
            this.penButton.setAlpha(1.0f);
        } else {
            this.penButton.setEnabled(false);
            this.penButton.setAlpha(0.5f);
        }
        if (redoStack.size() > 0) {
            this.eraserButton.setEnabled(true);
            this.eraserButton.setAlpha(1.0f);
            return;
        }
        this.eraserButton.setEnabled(false);
        this.eraserButton.setAlpha(0.5f);
    }
}
