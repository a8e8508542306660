package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import common.paint.blur.BlurUtil;
import common.paint.history.ActionRecord;
import common.paint.listener.PickLayerCancelListener;
import common.paint.listener.PickLayerConfirmListener;
import common.paint.listener.PickLayerItemListener;
import common.paint.listener.ShareUploadCallback;
import common.paint.listener.ToolboxCancelListener;
import common.paint.listener.ToolboxItemListener;
import common.tools.core.base.ResumeHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {

    /**
     * These static histories live with the class, not the activity instance, so they outlast the
     * activity if it is recreated.
     */
    public static ArrayList<ActionRecord> allStrokes = new ArrayList<>();


    public static Bitmap mainBitmap;
    public static Bitmap secondBitmap;
    public Bitmap baseBitmap=null;
    public Bitmap tempBitmap =null;
    public Bitmap previewBitmap =null;
    public Bitmap tempBitmap2=null;
    public Bitmap baseLayerCopy=null;
    public Bitmap colorBitmap=null;
    public Bitmap tempBitmap3=null;
    public Canvas baseCanvas=null;
    public Canvas baseCopyCanvas=null;
    public Canvas layerCanvas;
    public Canvas overlayCanvas = null;
    public int brushModeA;
    public int brushModeB;
    public int activeLayer = 1;
    public int currentMode = 1;
    public float brushHardness = 0.2f;
    public float brushScale = 1f;
    public float opacityStep;
    public boolean eraserActive = false;
    public ResumeHandler cleanupTask = null;
    public String cacheDirectory = "";
    // Accumulated drawing time in milliseconds, stored as a folder name under "usetime"
    public static int pendingCount = 0;
    public boolean colorPickEnabled = false;
    public boolean blurActive = false;



    public boolean awaitingResult=false;
    public boolean anchorMode = false;
    public boolean freeDrawing = true;
    public boolean isPolygonMode = false;
    public boolean canSave=true;
    public static boolean brushEnabled;
    public boolean isColorLayerVisible = true;
    public long resumeMillis = 0;
    public int pauseState = 0;
    /**
     * Opaque black by default. The colour picker listener overwrites it.
     */
    public int brushColor = 0xFF000000;

    public ImageButton toolButton;

    @BindView(3187)
    public ImageButton anchorButton;

    @BindView(5430)
    public LinearLayout seekbarNongduModule;

    @BindView(5518)
    public ImageButton blurButton;

    @BindView(4167)
    public ImageButton bendToolButton;

    @BindView(3524)
    public ImageButton eraserButton2;

    @BindView(4906)
    public TextView opacityLabel;

    @BindView(4961)
    public LinearLayout seekbarWanquModule;

    @BindView(5501)
    public ImageButton lassoButton;

    @BindView(5306)
    public TextView leftLabel;

    @BindView(4294)
    public ImageButton paletteButton;

    @BindView(3673)
    public ImageButton penButton2;

    @BindView(4045)
    public LinearLayout seekbarCuxiModule;

    @BindView(2977)
    public ImageButton arrowButton;

    @BindView(4423)
    public ImageView firstVisibilityIcon;

    @BindView(4425)
    public ImageView imageView3;



    public ColorPickerDialogFragment colorPicker;

    public static ArrayList<ActionRecord> undoStack = new ArrayList<>();
    public static ArrayList<ActionRecord> redoStack = new ArrayList<>();

    public void showPickLayerDialog(final int i,final int j  ){


        // Colour pick mode is switched off before the dialog opens. The tapped point (i, j) goes
        // to the item listener.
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

    public void resetEraserMode() {
        if (eraserActive) {
            eraserActive = false;
            eraserButton2.setImageResource(R.drawable.gx_xiangpi);
        }
    }

    public void back(View view) {
        exitEditor();
    }

    public void blurbutton(View view) {

        anchorButton.setImageResource(R.drawable.gx_maodian);
        penButton2.setImageResource(R.drawable.gx_pen);
        lassoButton.setImageResource(R.drawable.zh_lassopen);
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
        // Each tap toggles blur. The reset calls above run in both cases, so the other tools
        // always end up off.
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


    public final void uploadShare(String m) {

        long time2 = 0;
        int typeid = Index.typeId;
        File usetime = new File(cacheDirectory+"/usetime");


        String[] names;
        if (usetime.exists() && (names = usetime.list()) != null && names.length > 0) {
            time2 = Long.parseLong(names[0]);
        }


        int actioncount = App.getInstance().readDirNumber(new File(cacheDirectory+"/action"));
        // A negative count is sent as 0.
        if (actioncount < 0) {
            actioncount = 0;
        }

       m = HttpServer.urlEncode(m);



        // The name is URL-encoded just above because it is joined into this query string
        // unescaped. The owner's uid is sent as both uid and uidtarget.
        String p = "uid=" + Index.uid + "&uidtarget=" + Index.uid + "&token=" + App.token+"&actioncount="+actioncount+"&time="+time2+"&name="+m;
        ArrayList<File> f = new ArrayList<>();
        File f2=new File(Index.getRootDir() + "/jianbi/" + typeid + "/data2");
        File f6=new File(Index.getRootDir()+"/jianbi/"+typeid+"/data6");
        File f3=new File(Index.getRootDir()+"/jianbi/"+typeid+"/c.txt");


        // The list order is fixed as data2, data6 and c.txt. A missing optional file keeps its
        // slot as null, so the later entries keep their positions.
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



        HttpServer.uploadShareZh(p, f, new ShareUploadCallback(this));
    }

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
        // Lasso mode turns on polygon mode and turns off free drawing and anchor mode.
        isPolygonMode = true;
        // This check must run before anchorMode is cleared below. Otherwise the type 2 stroke for
        // the pending anchor work is never recorded.
        if (anchorMode==true) {
            addStroke((byte) 2);
        }
        anchorMode=false;
        freeDrawing =false;
    }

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
        // Anchor mode excludes both free drawing and polygon mode.
        freeDrawing =false;
        anchorMode =true;
        isPolygonMode = false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Request 0 closes the editor only when JianbiResult asks for it. Request 3 only clears
        // awaitingResult.
        if(requestCode==0){
            if(JianbiResult.shouldFinish){
                finish();
            }
        } else if (requestCode==3){

                awaitingResult=false;

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_jianbi);
        ButterKnife.bind(Jianbi.this);
        if (App.getInstance().secondaryMode == 1917) {
            App.getInstance().handleSpecialMode(this);
        }
        brushModeA = App.getInstance().primaryMode;
        brushModeB = App.getInstance().secondaryMode;
        App.ensureInit();
         App.getInstance().registerActivity(this);
        // Without the shared bitmap there is nothing to draw on. The activity closes before
        // baseCanvas is built on it.
        if (mainBitmap == null) {
            App.getInstance().showMessage(this, "遇到问题，退出绘画");
            this.finish();
            return;
        }
        baseCanvas = new Canvas(mainBitmap);
        brushEnabled = true;


        bindViews();
        resetEditor();
        File s=new File(cacheDirectory+"start");
        if (!s.exists()) {
            s.mkdirs();
        }
        // A negative result is treated as no time used yet.
        pendingCount = App.getInstance().readDirNumber(new File(cacheDirectory+"usetime/"));
        if (pendingCount < 0) {
            pendingCount = 0;
        }
        new PlaybackTickThread().start();

        HashMap<String, String> p = new HashMap<>();
        p.put("kind", Index.typeId + "");

        if (BlurUtil.instance == null) {
            try {
               // If init throws, the instance is reset to null, so the next onCreate tries again.
               // Blur stays unavailable until then.
               BlurUtil.init(this);
            } catch (Throwable t) {
                App.getInstance().showTip(this, "模糊功能启动失败！");
               BlurUtil.instance = null;
            }
        }

        try {

            // If building the picker fails, colorPicker stays null and palette() does nothing. The
            // listener assumes the palette button's background is a GradientDrawable.
            colorPicker = new ColorPickerDialogFragment();
            colorPicker.setOnColorSelectedListener(i -> {
                brushColor = i;
                ((GradientDrawable) paletteButton.getBackground()).setColor(brushColor);
            });
        } catch (Throwable t) {

        }
    }

    @Override
    public void onDestroy() {
        // The action log is saved before any bitmap is recycled.
        saveActionLog();

        // Each bitmap is recycled only if it exists and is not already recycled, then nulled.
        // Nulling the static mainBitmap makes a later onCreate exit unless a new one is set.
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
        // Once brushEnabled is false, toolbox() ignores taps.
        brushEnabled = false;
        canSave=false;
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are consumed on key down and routed through exitEditor instead of
            // closing directly.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                exitEditor();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {


        // Add the time since the last resume to the total, then restart the clock so a second
        // pause without a resume adds nothing twice. Example: resumed at 10000 ms and paused at
        // 25000 ms adds 15000.
        pendingCount += (System.currentTimeMillis() - resumeMillis);
        resumeMillis = System.currentTimeMillis();
        // The folder is deleted and recreated so it holds exactly one child, whose name is the
        // running total. uploadShare parses the first entry as a long and sends 0 when the folder
        // is missing or empty.
        File deleteFolder = new File(cacheDirectory + "usetime");
        App.getInstance().deleteDir(deleteFolder);
        new File(cacheDirectory + "usetime/" + pendingCount).mkdirs();
        try {
            saveAllLayers();
            // pauseState makes commitLayerEdit run once per pause. onResume shows the auto-save
            // notice when it is set and then clears it.
            if (pauseState == 0) {
                pauseState = 1;
                commitLayerEdit();
            }
        } catch (Throwable t) {
        }
        super.onPause();
        // This pairs with the increment in onResume and never lets the counter go below zero.
        if (App.activeCount > 0) {
            --App.activeCount;
        }
    }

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
        // Unlike onCreate, there is no return here, so the rest of onResume still runs after
        // finish().
        if (mainBitmap == null) {
            App.getInstance().showMessage(this, "遇到问题，退出指绘");
            this.finish();
        }
        if (pauseState == 1) {
            App.getInstance().showMessage(this, "离开界面自动保存数据，撤销重置");
        }
        pauseState = 0;
    }

    public void palette(View view){
        synchronized (this) {
            if (colorPicker != null) {
                try {
                    // Errors from showing the picker are swallowed, and the vibration is then
                    // skipped.
                    colorPicker.showPicker(getSupportFragmentManager(), "color", brushColor);
                    App.getInstance().vibrate(100);
                }catch (Throwable p){

                }
            }
        }
    }

    public void quseguan(View view) {



        // Each tap toggles colour picking and swaps the icon to match.
        if (colorPickEnabled == false) {
            bendToolButton.setImageResource(R.drawable.gx_quseqi2);
            colorPickEnabled = true;
        }else {
            bendToolButton.setImageResource(R.drawable.gx_quseqi);
            colorPickEnabled = false;
        }
    }

    public void redo(View view) {
        if (redoStack != null && redoStack.size() > 0) {
            // The newest redo entry moves to both undoStack and allStrokes before it is removed
            // and replayed, so it can be undone again.
            final ActionRecord h = redoStack.get(redoStack.size() - 1);
            undoStack.add(h);
            allStrokes.add(h);
            redoStack.remove(redoStack.size() - 1);
            drawStroke(h.type, h.x, h.y, h.brush, h.width, h.color, h.shape, h.pathX, h.pathY);

            // Restore the layer the redone action belongs to
            if (h.type == 0 || h.type == 1 || h.type == 3 || h.type == 4 || h.type == 5 || h.type == 9 || h.type == 16 || h.type == 18) {
                currentMode = 1;
            } else if (h.type == 6 || h.type == 8 || h.type == 7 || h.type == 11 || h.type == 12 || h.type == 10 || h.type == 17 || h.type == 19) {
                currentMode = 6;
            }
            updateVisibilityIcons();

            updateUndoRedoButtons();
            firstVisibilityIcon.setImageBitmap(previewBitmap);
            firstVisibilityIcon.setVisibility(View.VISIBLE);
        }
    }

    public void ssc(View v) {
        selectShangseModule();
        if ((activeLayer == 6) && (currentMode == 6)) {

        } else {
            if (anchorMode) {
                // When leaving another layer in anchor mode, wcxt runs first if the newest undo
                // entry has type 0. Switching to layer 6 while already on it skips this.
                if (undoStack != null && undoStack.size() > 0 && undoStack.get(undoStack.size() - 1).type == 0) {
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

    public void sscshow(View v) {

       // This only flips the flag. updateVisibilityIcons applies it.
       isColorLayerVisible = !isColorLayerVisible;
        updateVisibilityIcons();

    }

    public void toolbox(View v) {
        if (brushEnabled) {

            final String actionItems[] = {"提交", "回放", "作品信息", "教程", "保存到相册", "备份", "浓淡调整","对调图层"};
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("工具箱")
                    .setIcon(R.drawable.logosmall)
                    .setItems(actionItems, new ToolboxItemListener(this)).setNegativeButton("取消", new ToolboxCancelListener(this)).show();

        }
    }


}
