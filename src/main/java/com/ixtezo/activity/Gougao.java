/*
 * Activity for drawing strokes over a source image bm onto two layers: bm2 (drawn when imagebj is
 * 1) and bm6 (drawn when imagebj is 6). It also builds a one-colour-per-region map bm4 from the
 * transparent areas of bm2. TouchListener turns touches into bitmap coordinates, draws each step
 * live and records it as a DrawAction in savePath (the undo list) and action (the playback log).
 * Undo copies the baseline bitmaps bm2undo and bm6undo back and replays savePath through execute;
 * savedata and reset move that baseline forward. Region edits are undone from numbered snapshots
 * instead, and onPause writes the layers out and resets the undo baseline.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.app.hubert.guide.core.Controller;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.ixtezo.structure.DrawAction;
import java.io.File;
import java.util.ArrayList;
import java.util.Stack;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.widget.EditText;
import com.ixtezo.data.Constants;
import com.umeng.analytics.MobclickAgent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.graphics.Bitmap.Config;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import android.net.Uri;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.ixtezo.tool.ImageBlur;
import android.os.Bundle;
import butterknife.ButterKnife;
import android.graphics.PointF;
import butterknife.OnClick;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import com.ixtezo.internet.ReturnCode;

/**
 * Many fields are public or static because other code in the project reads them (bm, bm2, bm4,
 * bm6, action, actionjs, timeuse). Every bitmap operation below reassigns these fields to new
 * Bitmap objects, so a canvas made on an older bitmap stops affecting what is shown. Each
 * operation therefore recreates c2, c6, c2undo or c6undo right after it swaps the bitmap.
 */
@SuppressWarnings({ "deprecation", "static-access" })
public class Gougao extends BaseActivity {
    // Source image. Another part of the project sets it before this activity starts; onCreate and
    // onResume leave the screen when it is null. onActivityResult may replace it with a picked
    // image, and onDestroy recycles it and sets it to null.
    public static Bitmap bm = null;
    // Layer edited when imagebj is 1, drawn through c2. It is replaced (not edited in place) by
    // the opacity operations, the layer swap, undo and history loading, so c2 must always be
    // rebuilt to point at the current object.
    public static Bitmap bm2 = null;
    // Region map. Every region of bm2's transparent area gets one opaque colour whose channels
    // encode an index into haveuse. It is built by fenqu and edited by hebing and chaifen.
    public static Bitmap bm4 = null;
    // Layer edited when imagebj is 6, drawn through c6. Like bm2, it is swapped for new bitmaps by
    // several operations.
    public static Bitmap bm6 = null;
    // Recomputed before each use as the count read back from the action folder plus the entries
    // still held in the action list. A negative count is treated as zero.
    public static int actionjs = 0;//累计绘制过的笔画数，用于新建action目录
    // Steps since the last saveplayback. Each drawing step is appended here and to savePath
    // together, and undo removes the last entry of both, so the two lists must grow in step.
    public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();
    // Set true in onCreate and false in onDestroy. The toolbox and save dialogs only open while it
    // is true, and it is passed to the inform helpers.
    public static boolean gougaoactive = false;
    public static boolean newbj = false;
    // Number of regions shown by fenqushugengxin. fenqu and haveusegengxin set it; chaifen can
    // raise it and hebing lowers it. cankao accepts only values from 2 to 500.
    public static int totalquyu = 10;
    // Total editing time in milliseconds. onPause adds the time since timecoutstart and stores the
    // total as the name of the single folder under usetime.
    public static int timeuse = 0;

    // bm1 is a copy of the area under the newest pen segment, used to undo that provisional
    // segment before redrawing it. bm3 is the overlay holding the red point markers, bm5 is the
    // yellow highlight of regions picked for merging, and the undo fields are the baseline copies
    // that savePath is replayed onto.
    public Bitmap bm1 = null, bm3 = null, bm5 = null, bm1undo = null, bm2undo = null, bm6undo = null;
    public int imgheight;
    public Canvas c2 = null;
    public Canvas c3 = null;
    public Canvas c6 = null;
    public Canvas c2undo = null;
    public Canvas c6undo = null;
    // scale is the fit-to-view factor from matrixset and lscale is the user's pinch zoom on top of
    // it. scale1 is the copy of scale used to map touches, so a screen x becomes (x - py_x) /
    // lscale / scale1 in bitmap pixels.
    public float scale = (float) 0.2, lscale = (float) 1, scale1;
    public LinearLayout back;
    // Set by matrixset: 1 when the image fills the view width and 2 when it fills the view height.
    public int ckb = 1;
    public Matrix matrixstart = new Matrix();
    public Paint paint = null;
    public Paint paint2 = null;
    public Paint paintundo = null;
    // Progress of sizebar, 0 to 24. The label shows strokewidth + 1, and the pixel width cuxi is
    // derived from it in the seek listener and in initial.
    public int strokewidth = 9;
    // Stroke opacity in percent, 0 to 100, from nongdubar. It is turned into a paint alpha as tmd
    // * 255 / 100, so 50 gives 127.
    public int tmd = 100;
    // Which layer or mode taps act on. 1 and 6 draw on bm2 and bm6, 3 is region editing on bm4 and
    // bm5, and 2 is the plain source view reached through ytcshow.
    public int imagebj = 1;
    // imagebjold is the layer of the last step baked into the baseline by savedata. imagebjnow is
    // the layer of the current or last replayed step; ACTION_DOWN compares it with imagebj to
    // close a stroke left open on the other layer.
    public int imagebjold = 1;
    public int imagebjnow = 1;
    // Eraser mode flag. Its effect on the toolbar is reversed by xpcancel.
    public boolean xpbj = false;
    // fenqujs is the number of the region snapshot now shown (hb3/data<fenqujs>). fenqujsmax is
    // the highest one saved, so redo is possible while fenqujs is below it. A new merge or split
    // sets both to the new number, which drops any redo steps.
    public int fenqujs = 0;//分区计数
    public int fenqujsmax = 0;
    // Largest on-screen marker radius and the unit of the width scale. initial sets it to the
    // larger image side divided by 100, with a minimum of 1; for example, a 1000×1400 image gives
    // 14.
    public float maxwidth = (float) 10.00;
    // Smoothing amount from pinghuabar, 0 to 20. Divided by 50, it weights the Bezier control
    // points from 0 to 0.4.
    public int pinghuadu = 10;
    // Stroke width in bitmap pixels. The eraser uses four times this value, and blur uses it to
    // size its radius.
    public float cuxi = 1;
    // Region tool: 0 is none, 1 makes taps call hebing and 2 makes taps call chaifen. Region undo
    // and redo set it back to 0.
    public int fenqubj = 0;
    // True until a region map exists. fqt and fenquSet build the map on the first visit, and
    // initial clears the flag when a saved data4 is found.
    public boolean firstbj = true;
    // hbjd is 0 before the first tap in merge mode and 1 after it. hbcolor holds the region colour
    // from that first tap, which later taps merge into.
    public int hbjd = 0;
    public int hbcolor = Color.BLACK;
    // haveuse marks which of the 6^6 = 46656 palette indices are taken in bm4, and numextra counts
    // the free ones. A palette index i stands for the colour whose channels are 5 + 7 * (digit in
    // base 36) of i.
    public int numextra = 46656;
    public boolean[] haveuse = new boolean[46656];
    // dir0 is the absolute project folder and dir1 the same path without the getSDPath prefix;
    // initial builds both from Index.picnum. Reads and File checks use dir0, while saveImagetosd
    // is given dir1.
    public String dir0 = "";
    public String dir1 = "";
    public int xpactionjs = 0;
    // Counts taps on the tutorial image; the second tap hides it and resets the count.
    public int jiaochengjs = 0;
    // qusebj is colour-pick mode. gxms is the smoothed pen that draws one point per tap, and tmms
    // is the freehand pen that draws while the finger moves. Only one drawing tool is meant to be
    // active; the tool buttons clear the others.
    public boolean qusebj = false;
    public boolean gxms = true;
    public boolean tmms = false;
    // Layer visibility toggles used by visiable. Drawing on a hidden layer is refused in
    // ACTION_DOWN.
    public boolean visiable_yt = true;
    public boolean visiable_xgc = true;
    public boolean visiable_ssc = true;
    // Whether bm6 is offered. onCreate sets it true; when it is false, the colour-layer buttons in
    // the save, layer-swap and opacity dialogs are hidden.
    public boolean colormode = true;
    // 是否保存过
    public boolean savedatabj = false;
    // Blur mode flag. It is set by blurbutton and cleared by blurcancel, which also shows a toast.
    public boolean blurbj = false;
    // Counts recorded steps. The touch handler calls savehistory whenever the count is a multiple
    // of 200.
    public int orderjs = 0;
    // Set while an undo replay runs. MyThread2 posts message 16 when it has stayed set for more
    // than 3000 ms.
    public boolean undobeginflag = false;
    public long undobegintime = 0;
    public int gxsmpage = 0;
    // savePath holds the steps that, replayed on bm2undo and bm6undo, rebuild bm2 and bm6;
    // deletePath holds undone steps for redo. Any new step clears deletePath.
    public ArrayList<DrawAction> savePath = new ArrayList<>();
    public ArrayList<DrawAction> deletePath = new ArrayList<>();
    public long timecoutstart = 0;
    // Pen continuity state shared by execute and the touch handler. It holds the last three points
    // (rxold, rxold2, rxold3), the width, opacity and RGB at the last two points, and the origin
    // (rxl, ryt) of the bm1 patch. A coordinate of -1 means no earlier point. The undo copies hold
    // the same state as of the end of the baseline, so replay can start from it.
    public int rxoldundo, ryoldundo, rxl, rxlundo, ryt, rytundo, rtmdundo, rredoldundo, rgreenoldundo, rblueoldundo, ryold3undo, rxold3undo, rxold2undo, ryold2undo, rtmd2undo, rredold2undo, rgreenold2undo, rblueold2undo, rxold2, ryold2, rtmd2, rredold2, rgreenold2, rblueold2, rxold, ryold, rtmd, rredold, rgreenold, rblueold, rxold3, ryold3;
    public float rcuxioldundo, rcuxiold2undo, rcuxiold2, rcuxiold;
    // 0 is normal. 1 means onPause reset the undo history, and onResume then shows a notice. 2 is
    // set before starting Huatu or GougaoResult so that onPause skips its reset; onResume sets the
    // flag back to 0.
    public int resetflag = 0;
    // Time of the last click on cankao or finishSubmit; clicks within 1000 ms of it are ignored.
    public long timepicclick = 0;
    private ColorPickerDialogFragment fragment;
    // True while the source-view panel from setYuantuModule is shown. Touch drawing and the
    // transparency bar read it, and leaving through xgc, ssc or fqt clears it.
    public boolean yuantumodule = false;
    // Result of the last savehistory, read right after the call by the toolbox "save history"
    // item.
    private boolean historysaved = false;

    private Controller guide1;

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timing span that onPause adds to timeuse.
        timecoutstart = System.currentTimeMillis();
        undoredo();
        // In region mode the region views stay up, so the normal layer refresh is skipped.
        if (imagebj != 3) {
            visiable();
        }
        // bm is static and may be gone after the process was recreated, so the screen closes
        // rather than drawing on a missing image.
        if (bm == null) {
            App.getInstance().inform_toast(this, "遇到问题，退出勾线");
            finish();
        }
        if (resetflag == 1) {
            App.getInstance().inform_toast(this, "离开界面自动保存数据，撤销重置");
        }
        // Cleared in every case, so the notice shows at most once per reset.
        resetflag = 0;
    }

    // Hands bm2 and bm6 to saveImagetosd under the names data2 and data6. Any failure is
    // swallowed, so callers get no signal.
    public void save() {
        try {
            App.getInstance().saveImagetosd(bm2, dir1, "data2");
            App.getInstance().saveImagetosd(bm6, dir1, "data6");
        } catch (Throwable e) {
        }
    }

    public void saveplayback() {
        try {
            if (action != null && action.size() > 0) {
                // A step of kind 0 or 6 means a pen stroke is still open. A kind-2 end step is
                // added so that the recorded playback closes the stroke.
                if (action.get(action.size() - 1).kind == 0 || action.get(action.size() - 1).kind == 6) {
                    action.add(new DrawAction((byte) 2, (short) -1, (short) -1, (byte) 100, (float) 10.0, 0, (byte) 10, null, null));
                }
                App.getInstance().record(this, dir0 + "/c.txt", true, action);
            }
            // The total count is kept as the name of a single folder under action: the old folder
            // is deleted and a new one named after the total is created. For example, a count of
            // 120 plus 15 new steps gives action/135.
            actionjs = App.getInstance().getfilenum(new File(dir0 + "action/"));
            if (actionjs < 0) {
                actionjs = 0;
            }
            if (action != null) {
                actionjs = actionjs + action.size();
            }
            App.getInstance().deleteDir(new File(dir0 + "action"));
            new File(dir0 + "action/" + actionjs).mkdirs();
            // The steps have been handed to record, so the list starts empty; undo in drawing mode
            // then needs savePath emptied as well, which reset does.
            action = new ArrayList<DrawAction>();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPause() {
        // Adds the span since onResume; for example, 120000 ms so far plus a 30000 ms span gives
        // 150000, stored as folder usetime/150000.
        timeuse = (int) (timeuse + (System.currentTimeMillis() - timecoutstart));
        timecoutstart = System.currentTimeMillis();
        App.getInstance().deleteDir(new File(dir0 + "usetime"));
        new File(dir0 + "usetime/" + timeuse).mkdirs();
        try {
            if (bm4 != null) {
                App.getInstance().saveImagetosd(bm4, dir1, "data4");
            }
            save();
            // The first pause resets the undo baseline to the current layers and empties savePath.
            // Flag 1 makes onResume tell the user that undo was cleared.
            if (resetflag == 0) {
                resetflag = 1;
                reset();
            }
        } catch (Throwable e) {
        }
        super.onPause();
    }

    // 按各图层的显示标记刷新原图、线稿层和上色层
    public void visiable() {
        if (visiable_yt) {
            imageview.setImageBitmap(bm);
            ytcshow.setImageResource(R.drawable.gx_visible);
        } else {
            // A new white bitmap the size of bm stands in for the hidden source, so the view keeps
            // the same size and matrix.
            Bitmap paperbm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cpaper = new Canvas(paperbm);
            cpaper.drawColor(Color.WHITE);
            imageview.setImageBitmap(paperbm);
            ytcshow.setImageResource(R.drawable.gx_invisible);
        }
        if (visiable_xgc) {
            imageview2.setImageBitmap(bm2);
            imageview2.setVisibility(View.VISIBLE);
            xgcshow.setImageResource(R.drawable.gx_visible);
        } else {
            imageview2.setVisibility(View.INVISIBLE);
            xgcshow.setImageResource(R.drawable.gx_invisible);
        }
        if (visiable_ssc) {
            imageview6.setImageBitmap(bm6);
            imageview6.setVisibility(View.VISIBLE);
            sscshow.setImageResource(R.drawable.gx_visible);
        } else {
            imageview6.setVisibility(View.INVISIBLE);
            sscshow.setImageResource(R.drawable.gx_invisible);
        }
    }

    // Enables each button only when its list has entries, and dims it to half opacity otherwise.
    public void undoredo() {
        if (savePath.size() > 0) {
            undo.setEnabled(true);
            undo.setAlpha(1f);
        } else {
            undo.setEnabled(false);
            undo.setAlpha(0.5f);
        }
        if (deletePath.size() > 0) {
            redo.setEnabled(true);
            redo.setAlpha(1f);
        } else {
            redo.setEnabled(false);
            redo.setAlpha(0.5f);
        }
    }

    // 切换到上色层
    public void ssc(View view) {
        if (yuantumodule) {
            yuantumodule = false;
        }
        // Coming from region or source view restores the tool icons and hides the overlay and
        // region views.
        if (imagebj == 3 || imagebj == 2) {
            undoredo();
            gouxiantab();
        } else {
            // Coming from layer 1, a pen stroke left open there (last step of kind 0) is closed
            // first. Without this, the next pen tap on bm6 would continue the curve from the bm2
            // stroke's points.
            if (imagebj != 6) {
                if (gxms) {
                    if (savePath != null) {
                        if (savePath.size() > 0 && savePath.get(savePath.size() - 1).kind == 0) {
                            wcxt(null);
                        }
                    }
                }
            }
        }
        if (colormode) {
            imageview3.setVisibility(View.VISIBLE);
        }
        sizebar.setVisibility(View.VISIBLE);
        nongdubar.setVisibility(View.VISIBLE);
        pinghuabar.setVisibility(View.VISIBLE);
        tumomode.setVisibility(View.VISIBLE);
        if (imagebj != 6) {
            imagebj = 6;
        }
        setshangseModule();
    }

    // 切换原图层显示/隐藏（根据当前模式自动切换）
    public void ytcshow(View view) {
        // In region and source view the toggle switches between mode 3 (bm4 and bm5 on a white
        // page) and mode 2 (source only, every overlay hidden). In the drawing modes it only flips
        // the flag and refreshes.
        if (imagebj == 3 || imagebj == 2) {
            if (visiable_yt) {
                visiable_yt = false;
                imagebj = 3;
                Bitmap paperbm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas cpaper = new Canvas(paperbm);
                cpaper.drawColor(Color.WHITE);
                imageview.setImageBitmap(paperbm);
                ytcshow.setImageResource(R.drawable.gx_invisible);
                imageview2.setVisibility(View.INVISIBLE);
                imageview6.setVisibility(View.INVISIBLE);
                imageview4.setVisibility(View.VISIBLE);
                imageview5.setVisibility(View.VISIBLE);
            } else {
                visiable_yt = true;
                imagebj = 2;
                imageview.setImageBitmap(bm);
                ytcshow.setImageResource(R.drawable.gx_visible);
                imageview4.setVisibility(View.INVISIBLE);
                imageview2.setVisibility(View.INVISIBLE);
                imageview5.setVisibility(View.INVISIBLE);
                imageview6.setVisibility(View.INVISIBLE);
            }
        } else {
            visiable_yt = !visiable_yt;
            visiable();
        }
    }

    // Flips bm6 visibility and keeps the brush bars visible. Drawing is blocked in ACTION_DOWN
    // while the active layer is hidden.
    public void sscshow(View view) {
        visiable_ssc = !visiable_ssc;
        visiable();
        sizebar.setVisibility(View.VISIBLE);
        nongdubar.setVisibility(View.VISIBLE);
        pinghuabar.setVisibility(View.VISIBLE);
        tumomode.setVisibility(View.VISIBLE);
    }

    // 切换线稿层显示/隐藏
    public void xgcshow(View view) {
        visiable_xgc = !visiable_xgc;
        visiable();
        sizebar.setVisibility(View.VISIBLE);
        nongdubar.setVisibility(View.VISIBLE);
        pinghuabar.setVisibility(View.VISIBLE);
        tumomode.setVisibility(View.VISIBLE);
    }

    // Switches to drawing on bm2. It mirrors ssc but closes a pen stroke left open on bm6 (last
    // step of kind 6) before setting imagebj to 1.
    public void xgc(View view) {
        if (yuantumodule) {
            yuantumodule = false;
        }
        if (imagebj == 3 || imagebj == 2) {
            undoredo();
            gouxiantab();
        } else {
            if (imagebj == 6) {
                if (gxms) {
                    if (savePath != null) {
                        if (savePath.size() > 0) {
                            if (savePath.get(savePath.size() - 1).kind == 6) {
                                wcxt(null);
                            }
                        }
                    }
                }
            }
        }
        if (imagebj != 1) {
            imagebj = 1;
        }
        if (colormode) {
            imageview3.setVisibility(View.VISIBLE);
        }
        sizebar.setVisibility(View.VISIBLE);
        nongdubar.setVisibility(View.VISIBLE);
        pinghuabar.setVisibility(View.VISIBLE);
        visiable();
        setXiaogaoModule();
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int oldtmd = tmd;
            int oldstrokewidth = strokewidth;
            int oldpinghuadu = pinghuadu;
            tmd = nongdubar.getProgress();
            strokewidth = sizebar.getProgress();
            pinghuadu = pinghuabar.getProgress();
            int tmdyt = toumingbar.getProgress();
            float toumingdu = (float) tmdyt / 100;
            // Only in source view does the transparency bar change the source image's alpha; for
            // example, 40 gives 0.4.
            if (yuantumodule) {
                gxToumingzhi.setText("" + tmdyt);
                imageview.setAlpha(toumingdu);
            }
            if (tmd != oldtmd || !fromUser) {
                gxNongduzhi.setText("" + tmd);
            }
            if (strokewidth != oldstrokewidth || !fromUser) {
                gxCuxizhi.setText("" + (strokewidth + 1));
                // cuxi follows the label n = strokewidth + 1 in three ranges. With maxwidth 10: n
                // = 10 gives 1.25, n = 11 gives (10 + 7) * 10 / 80 = 2.125, n = 20 gives 10, and n
                // = 21 gives 20. Above 20, each step adds a full maxwidth.
                if ((strokewidth + 1) <= 10) {
                    cuxi = (strokewidth + 1) * maxwidth / 80;
                } else if ((strokewidth + 1) <= 20) {
                    cuxi = (float) (10 + (strokewidth + 1 - 10) * 7) * maxwidth / 80;
                } else {
                    cuxi = maxwidth + (strokewidth + 1 - 20) * (maxwidth);
                }
            }
            if (pinghuadu != oldpinghuadu || !fromUser) {
                gxWanquzhi.setText("" + pinghuadu);
            }
        }
    };

    private ImageView imageview;
    private ImageView imageview2;
    private ImageView imageview3;
    private ImageView imageview4;
    private ImageView imageview5;
    private ImageView imageview6;
    public SeekBar nongdubar;
    public SeekBar sizebar;
    public SeekBar pinghuabar;
    public float pwidth;
    public float pheight;
    public float py_x;
    public float py_y;
    public float py_x1;
    public float py_y1;
    public TextView ssc;
    public TextView fqt;
    public ImageView toolbox;
	//底部工具栏控件
    public ImageButton xiangpica,
            undo,
            redo,
            quseguan,
            wcxt,
            tumomode,
            qiandao;
    public ImageButton palette;
    public TextView xgc;
    public ImageButton jiaocheng;
    public ImageView ytcshow;
    public ImageView xgcshow;
    public ImageView sscshow;

    private PorterDuffXfermode xfermode;
    // Work stack for fillColor. It is empty again at the end of each fill, so one stack serves
    // every call.
    private Stack<Point> mStacks = new Stack<>();
    // Current pen colour with full alpha. The palette listener and findcolor set it, and the touch
    // handler splits it into r, g and b.
    public int colorint = Color.BLACK;
    public int color = 0;

    // Created on the main thread, so MyThread2's messages are handled there and can touch views.
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 16 comes from MyThread2 when an undo replay runs past 3000 ms. 25 comes every 200 ms
            // to refresh the stroke total label. 618 asks a yes/no question and stores the answer
            // in Index.fengjiweiyuan.
            if (msg.what == 16) {
                App.getInstance().inform_toast(Gougao.this, "撤销卡顿，建议退出重进勾线（撤销列表将清空）");
            } else if (msg.what == 618) {
                new AlertDialog.Builder(Gougao.this).setIcon(R.drawable.logosmall).setTitle("提示").setMessage("是否切换为风纪委员模式？").setCancelable(false).setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Index.fengjiweiyuan = true;
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Index.fengjiweiyuan = false;
                    }
                }).show();
            } else if (msg.what == 25) {
                // Same count as saveplayback uses: the folder count plus the unsaved entries.
                actionjs = App.getInstance().getfilenum(new File(dir0 + "action/"));
                if (actionjs < 0) {
                    actionjs = 0;
                }
                if (action != null) {
                    actionjs = actionjs + action.size();
                }
                gxAddSum.setText("累计" + actionjs + "笔");
            }
        }
    };

    // Fields with BindView are filled by ButterKnife.bind in onCreate and are null before that
    // call.
    @BindView(R.id.eyes_fenqu)
    ImageView eyesFenqu;
    @BindView(R.id.gougaoye)
    TextView gougaoye;
    @BindView(R.id.gx_yuantu)
    TextView gxYuantu;
    @BindView(R.id.gx_toumingzhi)
    TextView gxToumingzhi;
    @BindView(R.id.gx_tuceng_part)
    LinearLayout gxTucengPart;
    @BindView(R.id.gx_canvas_part)
    LinearLayout gxCanvasPart;
    @BindView(R.id.gx_fenqu_module)
    LinearLayout gxFenquModule;
    @BindView(R.id.gx_wanquzhi)
    TextView gxWanquzhi;
    @BindView(R.id.gx_mohu)
    ImageButton gxMohu;
    @BindView(R.id.gx_chaifen)
    LinearLayout gxChaifen;
    @BindView(R.id.gx_chongzhi)
    LinearLayout gxChongzhi;
    @BindView(R.id.gx_hebing)
    LinearLayout gxHebing;
    // 引导图
    @BindView(R.id.gx_miaodian)
    ImageButton gxMiaodian;
    @BindView(R.id.gx_xiangao_module)
    LinearLayout gxXiangaoModule;
    @BindView(R.id.gx_fq_number)
    TextView gxFqNumber;
    @BindView(R.id.gx_fq_chaifen)
    ImageView gxFqChaifen;
    @BindView(R.id.gx_fq_chongzhi)
    ImageView gxFqChongzhi;
    @BindView(R.id.gx_fq_hebing)
    ImageView gxFqHebing;
    @BindView(R.id.gx_fq_module_visible)
    LinearLayout gxFqModuleVisible;
    @BindView(R.id.gx_shangse_module)
    LinearLayout gxShangseModule;
    @BindView(R.id.seekbar_nongdu_module)
    LinearLayout seekbarNongduModule;
    @BindView(R.id.seekbar_touming_module)
    LinearLayout seekbarToumingModule;
    @BindView(R.id.gx_white_module)
    LinearLayout gxWhiteModule;
    @BindView(R.id.toumingbar)
    SeekBar toumingbar;
    @BindView(R.id.gx_seekbar_module)
    LinearLayout gxSeekbarModule;
    @BindView(R.id.gx_add_sum)
    TextView gxAddSum;
    @BindView(R.id.seekbar_wanqu_module)
    LinearLayout seekbarWanquModule;
    @BindView(R.id.seekbar_cuxi_module)
    LinearLayout seekbarCuxiModule;
    @BindView(R.id.gx_cuxizhi)
    TextView gxCuxizhi;
    @BindView(R.id.gx_nongduzhi)
    TextView gxNongduzhi;
    @BindView(R.id.gx_yuantu_module)
    LinearLayout gxYuantuModule;


    // Splits the region of bm4 under (x, y) along bm2's strokes. It segments bm2's transparent
    // area again with a temporary palette and finds the new segment under the tap. That segment
    // alone then gets a fresh global palette colour in bm4, the region count is updated, and the
    // result is saved as the next region snapshot.
    public void chaifen(int x, int y) {
        int width = bm2.getWidth();
        int height = bm2.getHeight();
        int[] intArray = new int[width * height];
        boolean[] touming = new boolean[width * height];
        bm2.getPixels(intArray, 0, width, 0, 0, width, height);

        // touming marks pixels whose int value is exactly 0, meaning fully transparent. Only those
        // pixels are seeds for the fill.
        for (int m = 0; m < height; m++)
            for (int n = 0; n < width; n++) {
                int test = m * width + n;
                if (intArray[test] == 0) {
                    touming[test] = true;
                } else {
                    touming[test] = false;
                }
            }
        int test = 0;
        // A local palette, so the temporary segment colours do not use up slots in haveuse.
        boolean[] colorcan = new boolean[6 * 6 * 6 * 6 * 6 * 6];
        for (int a = 0; a < 6 * 6 * 6 * 6 * 6 * 6; a++) {
            colorcan[a] = false;
        }
        int numcan = 6 * 6 * 6 * 6 * 6 * 6;
        for (int m = 0; m < height; m++) {
            for (int n = 0; n < width; n++) {
                test = intArray[m * width + n];
                if (test == 0) {

                    // With every temporary colour used, the method stops without changing bm4.
                    if (numcan <= 0) {
                        App.getInstance().inform(Gougao.this, gougaoactive, "原始区块数大于上限46656,请减少区块！");
                        return;
                    }
                    int num = 0;
                    // Picks the num-th free index, where num runs from 1 to numcan. The loop
                    // counts only free slots; for example, num 3 with slots 0 and 1 taken lands on
                    // index 4.
                    num = ((int) (Math.random() * 100000) % numcan) + 1;
                    int ss = 0;
                    for (int i = 0; i < 6 * 6 * 6 * 6 * 6 * 6; i++) {
                        if (colorcan[i] == false) {
                            ss++;
                        } else {
                            continue;
                        }
                        if (ss == num) {
                            colorcan[i] = true;
                            numcan--;
                            // ss now holds the chosen index rather than the running count.
                            ss = i;
                            break;
                        }
                    }
                    // Index to colour: R = 5 + 7 * (ss % 36), G = 5 + 7 * ((ss / 36) % 36), B = 5
                    // + 7 * (ss / 1296 % 36), alpha 0xff. For example, ss = 37 gives R = 12, G =
                    // 12, B = 5. Channels stay between 5 and 250 and alpha is full, so a filled
                    // pixel never equals the source value 0.
                    test = (5 + (ss % 36) * 7) << 16;
                    test = test + ((ss / 36) % 36 * 7 + 5 << 8);
                    test = test + ((ss / 36 / 36) % 36 * 7 + 5);
                    test = test + 0xff000000;

                    int colorNow = intArray[m * width + n];
                    // Floods every 4-connected pixel still equal to 0 from (n, m). Later pixels in
                    // the scan that are already filled no longer equal 0 and are skipped.
                    fillColor(intArray, width, height, colorNow, test, n, m);
                }
            }
        }

        boolean orignal_color = false;

        // Stroke pixels take the colour of the nearest originally transparent pixel, so regions
        // meet without gaps. Each radius i checks a square ring in order: left column, right
        // column, top row, bottom row, up to radius 1999.
        for (int m = 0; m < height; m++)
            for (int n = 0; n < width; n++) {
                int test2 = m * width + n;
                if (touming[test2] == false) {
                    orignal_color = false;

                    for (int i = 1; i < 2000; i++) {
                        for (int j = m - i + 1 >= 0 ? m - i + 1 : 0; j <= ((m + i - 1) < height ? (m + i - 1) : height - 1); j++) {
                            if (n - i >= 0) {

                                if (touming[j * width + n - i]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    // The neighbour was transparent, so it already holds a segment
                                    // colour from the fill above.
                                    intArray[test2] = intArray[j * width + n - i];

                                }
                            }
                            if (orignal_color) {
                                break;
                            }
                            if ((n + i) < width) {

                                if (touming[j * width + n + i]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[j * width + n + i];
                                }
                            }
                            if (orignal_color) {
                                break;
                            }
                        }
                        if (orignal_color) {
                            break;
                        }
                        if (m - i >= 0) {
                            for (int j = n - i >= 0 ? n - i : 0; j <= ((n + i) < width ? (n + i) : width - 1); j++)

                                if (touming[(m - i) * width + j]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[(m - i) * width + j];
                                    break;
                                }
                            if (orignal_color) {
                                break;
                            }
                        }
                        if ((m + i) < height) {
                            for (int j = n - i >= 0 ? n - i : 0; j <= ((n + i) < width ? (n + i) : width - 1); j++)

                                if (touming[(m + i) * width + j]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[(m + i) * width + j];
                                    break;
                                }
                            if (orignal_color) {
                                break;
                            }
                        }
                    }
                }
            }
        // The new segment's colour comes from the global palette so it stays unique in bm4. The
        // same index-to-colour rule is used.
        int num2 = 0;
        num2 = ((int) (Math.random() * 100000) % numextra) + 1;

        int ss2 = 0;
        for (int i = 0; i < 6 * 6 * 6 * 6 * 6 * 6; i++) {
            if (haveuse[i] == false) {
                ss2++;
            } else {
                continue;
            }
            if (ss2 == num2) {
                haveuse[i] = true;
                numextra--;
                ss2 = i;
                break;
            }
        }
        test = (5 + (ss2 % 36) * 7) << 16;
        test = test + ((ss2 / 36) % 36 * 7 + 5 << 8);
        test = test + ((ss2 / 36 / 36) % 36 * 7 + 5);
        test = test + 0xff000000;
        int qy = test;
        int[] intArray2 = new int[width * height];
        bm4.getPixels(intArray2, 0, width, 0, 0, width, height);
        // pcolor is the temporary segment under the tap and hbcolor2 is the bm4 region it
        // currently belongs to.
        int ptest = y * width + x;
        int pcolor = intArray[ptest];
        int hbcolor2 = intArray2[ptest];
        boolean hbcolor3 = false;
        // Paints the segment with qy and looks for any remaining pixel of the old region outside
        // it.
        for (int c = 0; c < bm4.getHeight(); c++) {
            for (int d = 0; d < bm4.getWidth(); d++) {
                int memory = c * width + d;
                if (intArray[memory] == pcolor) {
                    intArray2[memory] = qy;
                } else if (hbcolor3 == false) {
                    if (intArray2[memory] == hbcolor2) {
                        hbcolor3 = true;
                    }
                }
            }
        }
        // No pixel of the old colour is left, so the segment was the whole region. Its old index
        // is freed and the count stays the same; otherwise the split added one region. Decoding
        // inverts the encoding: R = 12, G = 12, B = 5 gives 1 + 1 * 36 + 0 = 37.
        if (hbcolor3 == false) {
            ptest = (((hbcolor2 & 0x00ff0000) >> 16) - 5) / 7 + ((((hbcolor2 & 0x0000ff00) >> 8) - 5) / 7) * 36 + (((hbcolor2 & 0x000000ff) - 5) / 7) * 36 * 36;
            if (ptest < 6 * 6 * 6 * 6 * 6 * 6)
                haveuse[ptest] = false;
        } else {
            totalquyu++;
            fenqushugengxin();
        }

        Bitmap.Config config2 = Bitmap.Config.ARGB_8888;
        // createBitmap from an int array gives an immutable bitmap, so a mutable copy is kept.
        bm4 = Bitmap.createBitmap(intArray2, bm4.getWidth(), bm4.getHeight(), config2).copy(Bitmap.Config.ARGB_8888, true);
        try {
            // The snapshot number moves forward and fenqujsmax follows it, so redo is disabled
            // after a new edit.
            fenqujsmax = ++fenqujs;
            undo.setEnabled(true);
            undo.setAlpha(1.0f);
            redo.setEnabled(false);
            redo.setAlpha(0.5f);
            App.getInstance().saveImagetosd(bm4, dir1 + "/hb3/", "data" + fenqujs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageview4.setImageBitmap(bm4);
    }

    //合并颜色
    public void hebing(int x, int y) {
        // Merges regions by tapping: the first tap (hbjd 0) only highlights the region in yellow
        // in bm5 and records its colour in hbcolor. Each later tap recolours the tapped region to
        // hbcolor, frees its palette index, lowers totalquyu by one and saves a snapshot. hbjd
        // stays 1 until merge mode is left, so several regions can be merged into the first.
        int height = bm4.getHeight();
        int width = bm4.getWidth();
        int[] intArray = new int[width * height];
        int[] intArray2 = new int[width * height];
        bm4.getPixels(intArray, 0, width, 0, 0, width, height);
        bm5.getPixels(intArray2, 0, width, 0, 0, width, height);
        int ptest = y * width + x;
        int pcolor = intArray[ptest];
        // Tapping the first region again changes nothing; the bitmaps are still rebuilt below.
        if (!(hbjd == 1 && pcolor == hbcolor))
        //这里判断不是点击在上一个合并颜色区域上;
        {

            for (int c = 0; c < bm4.getHeight(); c++) {
                for (int d = 0; d < bm4.getWidth(); d++) {
                    int memory = c * width + d;
                    if (intArray[memory] == pcolor) {
                        if (hbjd == 1)
                            //并入第一个选中区域的颜色
                            intArray[memory] = hbcolor;
                        intArray2[memory] = 0xFFFFFF00;
                    }
                }
            }
            if (hbjd == 1) {

                // Frees the merged region's index with the same decoding chaifen uses; for
                // example, R = 19, G = 5, B = 12 gives 2 + 0 + 1 * 1296 = 1298.
                ptest = (((pcolor & 0x00ff0000) >> 16) - 5) / 7 + ((((pcolor & 0x0000ff00) >> 8) - 5) / 7) * 36 + (((pcolor & 0x000000ff) - 5) / 7) * 36 * 36;
                if (ptest < 6 * 6 * 6 * 6 * 6 * 6)
                    haveuse[ptest] = false;
                totalquyu--;
                fenqushugengxin();
            }
        }
        Bitmap.Config config2 = Bitmap.Config.ARGB_8888;
        bm4 = Bitmap.createBitmap(intArray, bm4.getWidth(), bm4.getHeight(), config2).copy(Bitmap.Config.ARGB_8888, true);
        bm5 = Bitmap.createBitmap(intArray2, bm5.getWidth(), bm5.getHeight(), config2).copy(Bitmap.Config.ARGB_8888, true);
        imageview4.setImageBitmap(bm4);
        imageview5.setImageBitmap(bm5);

        // Only a real merge saves a snapshot. The first tap and a repeat tap on the first region
        // do not.
        if (hbjd == 1 && pcolor != hbcolor)

            //第二次选择时;
            try {

                fenqujsmax = ++fenqujs;
                undo.setEnabled(true);
                undo.setAlpha(1.0f);
                redo.setEnabled(false);
                redo.setAlpha(0.5f);
                App.getInstance().saveImagetosd(bm4, dir1 + "/hb3/", "data" + fenqujs);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // The first tap only arms the merge.
        if (hbjd == 0) {

            hbcolor = pcolor;
            hbjd++;
        }
    }

    //初始化分区（存到bm4中）
    public boolean fenqu() {
        // Starts from a copy of bm2, so the transparent pixels become regions and the stroke
        // pixels are assigned afterwards.
        bm4 = bm2.copy(Bitmap.Config.ARGB_8888, true);
        int width = bm4.getWidth();
        int height = bm4.getHeight();
        int[] intArray = new int[width * height];
        boolean[] touming = new boolean[width * height];
        bm4.getPixels(intArray, 0, width, 0, 0, width, height);
        for (int m = 0; m < bm4.getHeight(); m++)
            for (int n = 0; n < bm4.getWidth(); n++) {
                int test2 = m * width + n;
                if (intArray[test2] == 0) {
                    touming[test2] = true;
                } else {
                    touming[test2] = false;
                }
            }
        // A full rebuild frees every palette index.
        numextra = 6 * 6 * 6 * 6 * 6 * 6;
        for (int a = 0; a < numextra; a++) {//清零
            haveuse[a] = false;
        }
        int test = 0;
        int quyushu = 0;
        for (int m = 0; m < bm4.getHeight(); m++) {
            for (int n = 0; n < bm4.getWidth(); n++) {
                int colorNow = intArray[m * width + n];
                if (colorNow == 0) {
                    // With all 46656 colours in use, bm4 is painted in the colour of index 0 (R =
                    // G = B = 5) and false tells refenqu to keep the old state.
                    if (numextra == 0) {
                        App.getInstance().inform(Gougao.this, gougaoactive, "原始区块数大于上限46656,请减少区块！");
                        new Canvas(bm4).drawColor(0xff050505);
                        return false;
                    }
                    int ss2 = 0;
                    int num2 = 0;
                    num2 = ((int) (Math.random() * 100000) % numextra) + 1;
                    int ss = 0;
                    for (int i = 0; i < 6 * 6 * 6 * 6 * 6 * 6; i++) {
                        if (haveuse[i] == false) {
                            ss++;
                        } else {
                            continue;
                        }

                        if (ss == num2) {
                            haveuse[i] = true;
                            numextra--;
                            ss2 = i;
                            break;
                        }
                    }
                    test = (5 + (ss2 % 36) * 7) << 16;
                    test = test + ((ss2 / 36) % 36 * 7 + 5 << 8);
                    test = test + ((ss2 / 36 / 36) % 36 * 7 + 5);
                    test = test + 0xff000000;

                    // Each fill from a still-transparent seed is one region, so the count equals
                    // the number of 4-connected transparent areas.
                    quyushu++;
                    fillColor(intArray, width, height, colorNow, test, n, m);
                }
            }
        }
        totalquyu = quyushu;
        boolean orignal_color = false;

        // Stroke pixels get a region colour in up to four attempts. First the same ring search as
        // in chaifen up to radius 49, then straight lines up, left, down and right up to 100
        // pixels. Then the left or upper neighbour, which the row-major scan has already assigned.
        // Last, the first transparent pixel anywhere in the image.
        for (int m = 0; m < bm4.getHeight(); m++)
            for (int n = 0; n < bm4.getWidth(); n++) {
                int test2 = m * width + n;
                if (!touming[test2]) {
                    orignal_color = false;
                    for (int i = 1; i < 50; i++) {
                        for (int j = m - i + 1 >= 0 ? m - i + 1 : 0; j <= ((m + i - 1) < height ? (m + i - 1) : height - 1); j++) {
                            if (n - i >= 0) {
                                if (touming[j * width + n - i]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[j * width + n - i];
                                }
                            }
                            if (orignal_color) {
                                break;
                            }
                            if ((n + i) < width) {
                                if (touming[j * width + n + i]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[j * width + n + i];
                                }
                            }
                            if (orignal_color) {
                                break;
                            }
                        }
                        if (orignal_color) {
                            break;
                        }
                        if (m - i >= 0) {
                            for (int j = n - i >= 0 ? n - i : 0; j <= ((n + i) < width ? (n + i) : width - 1); j++)

                                if (touming[(m - i) * width + j]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[(m - i) * width + j];
                                    break;
                                }
                            if (orignal_color) {
                                break;
                            }
                        }
                        if ((m + i) < height) {
                            for (int j = n - i >= 0 ? n - i : 0; j <= ((n + i) < width ? (n + i) : width - 1); j++)

                                if (touming[(m + i) * width + j]) {
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[(m + i) * width + j];
                                    break;
                                }
                            if (orignal_color) {
                                break;
                            }
                        }
                    }

                    if (orignal_color == false) {
                        for (int i = 1; i <= 100; i++) {
                            int top = m - i;
                            int left = n - i;
                            int bottom = m + i;
                            int right = n + i;

                            // Check top
                            if (top >= 0) {
                                if (touming[top * width + n]) {// 该点原始颜色为透明色
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[top * width + n];
                                    break;
                                }
                            }
                            if (orignal_color) break;

                            // Check left
                            if (left >= 0) {
                                if (touming[m * width + left]) {// 该点原始颜色为透明色
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[m * width + left];
                                    break;
                                }
                            }
                            if (orignal_color) break;

                            // Check bottom
                            if (bottom < height) {
                                if (touming[bottom * width + n]) {// 该点原始颜色为透明色
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[bottom * width + n];
                                    break;
                                }
                            }
                            if (orignal_color) break;

                            // Check right
                            if (right < width) {
                                if (touming[m * width + right]) {// 该点原始颜色为透明色
                                    orignal_color = true;
                                    test2 = m * width + n;
                                    intArray[test2] = intArray[m * width + right];
                                    break;
                                }
                            }
                            if (orignal_color) break;
                        }
                    }

                    // By this point the left neighbour (or the pixel above in column 0) holds a
                    // region colour or an already reassigned stroke colour, so copying it keeps
                    // the pixel inside some region.
                    if (orignal_color == false) {
                        if (n > 0) {
                            orignal_color = true;
                            test2 = m * width + n;
                            intArray[test2] = intArray[m * width + n - 1];
                        } else if (m > 0) {
                            orignal_color = true;
                            test2 = m * width + n;
                            intArray[test2] = intArray[(m - 1) * width + n];
                        } else {
                            // Only pixel (0, 0) reaches this branch. If bm2 has no transparent
                            // pixel at all, it keeps its original stroke colour.
                            for (int i = 0; i < bm4.getHeight(); i++) {
                                for (int j = 0; j < bm4.getWidth(); j++) {
                                    test2 = i * width + j;
                                    if (touming[test2]) {// 该点原始颜色为透明色
                                        orignal_color = true;
                                        test2 = m * width + n;
                                        intArray[test2] = intArray[i * width + j];
                                        break;
                                    }
                                }
                                if (orignal_color) break;
                            }
                        }
                    }
                }
            }

        // bm4 now holds only palette colours, except in the last case above.
        bm4 = Bitmap.createBitmap(intArray, bm4.getWidth(), bm4.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        return true;
    }

    // Enters region mode. It closes an open pen stroke first, and on the first visit builds the
    // region map; if fenqu fails, the mode does not change. Undo and redo are then set from the
    // snapshot counters before the region views are shown.
    public void fqt(View view) {
        if (yuantumodule) {
            yuantumodule = false;
        }
        if (gxms) {
            if (savePath != null && savePath.size() > 0) {
                if (savePath.get(savePath.size() - 1).kind == 0) {
                    // Kind 0 and kind 6 both end the same way, with a kind-2 step.
                    endline((byte) 2);
                } else if (savePath.get(savePath.size() - 1).kind == 6) {
                    endline((byte) 2);
                }
            }
        }
        if (firstbj) {
            // A blank overlay for merge highlights, created with the size of bm.
            bm5 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            if (!refenqu()) {
                return;
            }
            firstbj = false;
        }
        imagebj = 3;
        if (fenqujs < 1) {
            undo.setAlpha(0.5f);
            undo.setEnabled(false);
        } else {
            undo.setAlpha(1.0f);
            undo.setEnabled(true);
        }
        if (fenqujs < fenqujsmax && fenqujsmax >= 1) {
            redo.setEnabled(true);
            redo.setAlpha(1.0f);
        } else {
            redo.setEnabled(false);
            redo.setAlpha(0.5f);
        }
        visiable_yt = false;
        ytcshow.setImageResource(R.drawable.gx_invisible);
        loadyindao5();
        imageview2.setVisibility(View.INVISIBLE);
        imageview6.setVisibility(View.INVISIBLE);
        imageview3.setVisibility(View.INVISIBLE);
        fenqushugengxin();
        imageview5.setImageBitmap(bm5);
        imageview4.setImageBitmap(bm4);
        imageview5.setVisibility(View.VISIBLE);
        imageview4.setVisibility(View.VISIBLE);

        setFenquModule();

    }

    public void loadyindao5() {
        // Shows the region tutorial image until the marker folder 5f exists, then creates the
        // folder so it shows only once.
        File file = new File(Index.getSDPath() + "//5f");
        if (!file.exists()) {
            jiaocheng.setImageResource(R.drawable.shiyongyindao5);
            jiaocheng.setVisibility(View.VISIBLE);
            file.mkdirs();
        }
    }

    // Puts the eraser and pen icons back to match xpbj and tmms and hides the overlay and region
    // views.
    public void gouxiantab() {
        if (xpbj == true) {
            xiangpica.setImageResource(R.drawable.gx_xiangpi2);
        } else {
            xiangpica.setImageResource(R.drawable.gx_xiangpi);
        }
        if (tmms == true) {
            tumomode.setImageResource(R.drawable.gx_pen2);
        } else {
            tumomode.setImageResource(R.drawable.gx_pen);
        }
        imageview3.setVisibility(View.INVISIBLE);
        imageview4.setVisibility(View.INVISIBLE);
        imageview5.setVisibility(View.INVISIBLE);
    }



    public void jiaocheng(View view) {
        jiaochengjs++;
        if (jiaochengjs >= 2) {
            jiaocheng.setVisibility(View.GONE);
            jiaochengjs = 0;
        }
    }



    // Ends the open pen stroke by recording a kind-2 step, only when the pen mode is on.
    public void wcxt(View view) {
        if (!gxms) {
            return;
        }
        endline((byte) 2);
    }

    // Called when another tool is chosen. While the pen mode is on, each call records a kind-2
    // step, even when no stroke is open.
    public void gxmodecancel() {
        if (gxms)
            endline((byte) 2);
    }


    // Selects the eraser. It resets all tool icons and bars, ends any pen stroke and clears blur,
    // freehand pen and colour-pick modes before setting xpbj. The pen flag gxms stays as it was.
    public void xiangpica(View v) {
        gxMiaodian.setImageResource(R.drawable.gx_maodian);
        tumomode.setImageResource(R.drawable.gx_pen);
        gxMohu.setImageResource(R.drawable.gx_mohu);
        xiangpica.setImageResource(R.drawable.gx_xiangpi2);
        quseguan.setImageResource(R.drawable.gx_quseqi);
        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.GONE);
        seekbarWanquModule.setVisibility(View.GONE);
        seekbarToumingModule.setVisibility(View.GONE);
        wcxt.setVisibility(View.GONE);
        gxmodecancel();
        tumocancel();
        blurcancel();
        qusecancel();
        if (blurbj) {
            blurcancel();
        }
        if (tmms) {
            tumocancel();
        }
        if (gxms) {
            gxmodecancel();
        }
        // In source view (imagebj 2) the eraser is not armed.
        if (imagebj != 2) {
            xpbj = true;
            xiangpica.setImageResource(R.drawable.gx_xiangpi2);
        }
    }

    public void xpcancel() {
        if (xpbj) {
            xpbj = false;
            xiangpica.setImageResource(R.drawable.gx_xiangpi);
        }
    }

    public void tumocancel() {
        if (tmms) {
            tmms = false;
            tumomode.setImageResource(R.drawable.gx_pen);
        }
    }

    public void back(View v) {
        exit();
    }

    // Clears eraser mode and closes the screen; onPause and onDestroy do the saving and cleanup.
    public void exit() {
        xpcancel();
        finish();
    }

    // Rebuilds the region map from bm2 and restarts region history. On success, it clears the
    // highlight, resets the snapshot counters and saves snapshot data0. On failure, it returns
    // false with undo and redo still disabled.
    public boolean refenqu(){
        undo.setAlpha(0.5f);
        undo.setEnabled(false);
        redo.setAlpha(0.5f);
        redo.setEnabled(false);
        if(fenqu()){
            new Canvas(bm5).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            imageview4.setImageBitmap(bm4);
            imageview5.setImageBitmap(bm5);
            imageview4.setVisibility(View.VISIBLE);
            imageview5.setVisibility(View.VISIBLE);
            fenqushugengxin();
            fenqubj = 0;
            fenqujs = 0;
            fenqujsmax = 0;
            try{
                App.getInstance().saveImagetosd(bm4,dir1+"/hb3/","data0");
            }catch (Exception e){
                e.printStackTrace();
            }
            hbjd = 0;
            hbcolor = Color.BLACK;
            return true;
        }
        return false;
    }

    // "Guide" resets the guide label so the guide shows again. "Video" opens the Video activity
    // with request code 0x29.
    public void question() {
        final String[] items = {"视频教程", "操作指南"};
        AlertDialog.Builder build = new AlertDialog.Builder(Gougao.this).setTitle("教程")
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            guide1.resetLabel();
                            setGuidePage().show();
                        } else if (which == 0) {
                            Video.url = "http://" + Constants.domaincdn + "/tutorial/gougao";
                            Video.url2 = "";
                            Intent intent = new Intent(Gougao.this, Video.class);
                            startActivityForResult(intent, 0x29);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            MobclickAgent.onEvent(Gougao.this, "tutorial_paint");
                        }
                    }
                });
        build.show();
    }

    public void savexiangao(){
        if (gougaoactive) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Gougao.this).setTitle("保存")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("保存当前作品到手机吗？")
                    .setPositiveButton("保存线稿", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The export is drawn over white, so transparent parts of bm2 come out
                            // white. The photo is recycled once savexiangce returns.
                            Bitmap photo = Bitmap.createBitmap(bm2.getWidth(), bm2.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas2 = new Canvas(photo);
                            canvas2.drawColor(Color.WHITE);
                            Paint paint2 = new Paint();
                            int alpha2 = 255;
                            paint2.setAlpha(alpha2);
                            xfermode =  new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
                            paint2.setXfermode(xfermode);
                            Rect rect = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
                            Rect rect2 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
                            canvas2.drawBitmap(bm2, rect, rect2, paint2);
                            App.getInstance().savexiangce(Gougao.this,photo,false);
                            if(photo != null && !photo.isRecycled()){
                                photo.recycle();
                            }
                            Map<String, String> logEvent = new HashMap<>();
                            logEvent.put("kind", "gouxian");
                            MobclickAgent.onEvent(Gougao.this, "save", logEvent);
                        }
                    });
            if(colormode) {
                dialog.setNegativeButton("保存全部(线稿+上色)", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Bitmap photo = Bitmap.createBitmap(bm2.getWidth(), bm2.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas2 = new Canvas(photo);
                        canvas2.drawColor(Color.WHITE);
                        Paint paint2 = new Paint();
                        int alpha2 = 255;
                        paint2.setAlpha(alpha2);
                        xfermode =  new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
                        paint2.setXfermode(xfermode);
                        Rect rect = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
                        Rect rect2 = new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
                        // bm6 goes first and bm2 on top, so the layer-1 pixels cover the colour
                        // layer.
                        canvas2.drawBitmap(bm6, rect, rect2, paint2);
                        canvas2.drawBitmap(bm2, rect, rect2, paint2);
                        App.getInstance().savexiangce(Gougao.this,photo,false);
                        if(photo != null && !photo.isRecycled()){
                            photo.recycle();
                        }
                        Map<String, String> logEvent = new HashMap<>();
                        logEvent.put("kind", "gouxian_all");
                        MobclickAgent.onEvent(Gougao.this, "save", logEvent);
                    }
                });
            }
            dialog.show();
        }
    }

    // Saves a numbered version: bm2 to history, bm6 to history6, the step total as a folder under
    // historyaction, and c.txt plus the unsaved steps under historyrecord. The number is one above
    // the largest existing version, so history 1, 2 and 5 give 6.
    public void savehistory() {
        historysaved = false;
        try {
            File file0 = new File(dir0 + "/history/");
            int history = 0;
            if (file0.exists()) {
                String[] list = file0.list();
                for (int i = 0; i < list.length; i++) {
                    // Every entry must be a number; any other name throws, and the catch leaves
                    // historysaved false.
                    int nm = Integer.parseInt(list[i]);
                    if (history < nm) {
                        history = nm;
                    }
                }
            }
            history++;
            App.getInstance().saveImagetosd(bm2,dir1+"history/",history+"");
            App.getInstance().saveImagetosd(bm6,dir1 + "history6/", history+"");

            new File(dir0 + "historyrecord/").mkdirs();
            actionjs = App.getInstance().getfilenum(new File(dir0 + "action/"));
            if(actionjs<0){
                actionjs = 0;
            }
            if (action != null) {
                actionjs = actionjs + action.size();
            }
            new File(dir0 + "historyaction/" + history + "/" + actionjs).mkdirs();
            // The recorded history file starts as a copy of c.txt, then the current action list is
            // passed to record for it.
            if (new File(dir0 + "c.txt").exists()) {
                App.getInstance().copyFile(dir0 + "c.txt", dir0 + "historyrecord/" + history);
            }
            App.getInstance().record(Gougao.this, dir0 + "historyrecord/" + history, true, action);
            historysaved = true;
        } catch (Throwable e2) {
        }
    }

    // Moves the undo baseline forward. It replays the older half of savePath onto bm2undo and
    // bm6undo, drops those steps and keeps the newer half for undo. For example, 70 steps gives 35
    // baked and 35 kept; a single step is baked, since 1 / 2 is 0.
    public void savedata() {
        savedatabj = true;
        back.setClickable(false);
        undo.setClickable(false);
        redo.setClickable(false);
        xgc.setClickable(false);
        ytcshow.setClickable(false);
        sscshow.setClickable(false);
        xgcshow.setClickable(false);
        fqt.setClickable(false);
        ssc.setClickable(false);
        quseguan.setClickable(false);
        wcxt.setClickable(false);
        xiangpica.setClickable(false);
        toolbox.setClickable(false);
        tumomode.setClickable(false);
        // Controls are disabled and the source view hidden during the replay, which runs on the
        // main thread.
        imageview.setVisibility(View.INVISIBLE);
        Iterator<DrawAction> iter = savePath.iterator();
        int savePathSize = savePath.size();
        int js = 0;
        int imagebjoldnew = imagebjold;
        // bake the older half of the actions into the base state
        while (iter.hasNext()) {
            DrawAction dxs = iter.next();
            executeundo(dxs.kind, dxs.x, dxs.y, dxs.tmd, dxs.cuxi, dxs.colorint, dxs.pinghuadu, dxs.xpx, dxs.xpy);
            js++;

            // Tracks which layer the last baked step used. undo starts imagebjnow from this value
            // when it replays the kept steps.
            if(dxs.kind == 0 || dxs.kind == 1 || dxs.kind == 3  || dxs.kind == 16 || dxs.kind == 18|| dxs.kind == 9 || dxs.kind == 5 || dxs.kind == 4){
                imagebjoldnew = 1;
            }
            else if(dxs.kind == 7|| dxs.kind == 10 || dxs.kind == 6 || dxs.kind == 8 || dxs.kind == 11 || dxs.kind == 12 || dxs.kind == 17 || dxs.kind == 19){
                imagebjoldnew = 6;
            }


            if (js >= savePathSize / 2) {
                break;
            }
        }
        // Removes from the front exactly the steps that were baked.
        for (int i = 0; i < js; i++) {
            savePath.remove(0);
        }
        imagebjold = imagebjoldnew;
        visiable();
        undoredo();
        imageview.setVisibility(View.VISIBLE);
        back.setClickable(true);
        undo.setClickable(true);
        redo.setClickable(true);
        xgc.setClickable(true);
        ytcshow.setClickable(true);
        sscshow.setClickable(true);
        xgcshow.setClickable(true);
        fqt.setClickable(true);
        ssc.setClickable(true);
        quseguan.setClickable(true);
        wcxt.setClickable(true);
        xiangpica.setClickable(true);
        toolbox.setClickable(true);
        tumomode.setClickable(true);
        savedatabj = false;
    }

    // Two kinds of undo. In region mode it loads the previous snapshot and rebuilds palette use
    // and the count from it. In drawing mode it restores bm2 and bm6 from the baseline, moves the
    // last step to deletePath and replays the remaining steps in order.
    public void undo(View v) {
        if (imagebj == 3) {
            if (fenqujs < 1) {
                return;
            }
            try {
                fenqujs--;
                // A missing snapshot file leaves bm4 as it is, but the counter still moves back.
                if (new File(dir0 + "/hb3/data" + fenqujs).exists()) {
                    bm4 = decodecopy(new File(dir0 + "/hb3/data" + fenqujs));
                }
                fenqubj = 0;
                hbjd = 0;
                new Canvas(bm5).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // The snapshot holds only pixels, so the palette flags and region count are
                // derived again from the bitmap.
                haveusegengxin();
                fenqushugengxin();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imageview4.setImageBitmap(bm4);
            imageview5.setImageBitmap(bm5);
            imageview4.setVisibility(View.VISIBLE);
            imageview5.setVisibility(View.VISIBLE);
            if (fenqujs < 1) {
                undo.setAlpha(0.5f);
                undo.setEnabled(false);
            }
            if (fenqujs < fenqujsmax) {
                redo.setAlpha(1f);
                redo.setEnabled(true);
            }
        }else{
            if (savePath != null && savePath.size() > 0) {
                // The watchdog in MyThread2 reads this flag and start time. Its message is handled
                // once the main thread is free again.
                undobegintime = System.currentTimeMillis();
                undobeginflag = true;
                // Must run before the replay: it resets the live layers and the pen continuity
                // state to the baseline, so the replayed curves are built from the same earlier
                // points as the first time.
                undopickup();
                DrawAction dxssold = savePath.get(savePath.size() - 1);
                deletePath.add(dxssold);
                savePath.remove(savePath.size() - 1);

                // replay the remaining actions
                Iterator iter = savePath.iterator();
                // Replayed steps of kinds 2, 13, 14 and 15 do not change the layer, so the last
                // layer-bound step decides it.
                imagebjnow = imagebjold;
                while (iter.hasNext()) {
                    DrawAction dxs = (DrawAction) iter.next();
                    execute(dxs.kind, dxs.x, dxs.y, dxs.tmd, dxs.cuxi, dxs.colorint, dxs.pinghuadu, dxs.xpx, dxs.xpy);

                    if(dxs.kind == 0 || dxs.kind == 1 || dxs.kind == 3  || dxs.kind == 16 || dxs.kind == 18|| dxs.kind == 9 || dxs.kind == 5 || dxs.kind == 4){
                        imagebjnow = 1;
                    }
                    else if(dxs.kind == 7|| dxs.kind == 10 || dxs.kind == 6 || dxs.kind == 8 || dxs.kind == 11 || dxs.kind == 12 || dxs.kind == 17 || dxs.kind == 19){
                        imagebjnow = 6;
                    }
                }
                // The last entry of action is the step just moved to deletePath, since both lists
                // receive each step together.
                action.remove(action.size() - 1);
                visiable();
                undoredo();
                // Replay redraws the point markers on bm3, so the overlay is shown again.
                imageview3.setImageBitmap(bm3);
                imageview3.setVisibility(View.VISIBLE);
                undobeginflag = false;
            }

        }
    }

    // Reads an image file into a mutable ARGB_8888 bitmap and closes the stream even when decoding
    // throws. decodeStream returns null for data it cannot decode, and the copy call then throws a
    // NullPointerException.
    private static Bitmap decodecopy(File f) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(f);
        try {
            return BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    // Rebuilds haveuse and totalquyu from the distinct colours found in bm4. Each distinct colour
    // counts as one region, and colours that decode to an index below 46656 mark that index as
    // used. The distinct list is searched linearly for every pixel.
    public void haveusegengxin(){
        for(int i =0;i<46656;i++){
            haveuse[i] = false;
        }
        int w_map = bm4.getWidth();
        int h_map = bm4.getHeight();
        int colornew;
        int[] picture=new int[w_map*h_map];
        bm4.getPixels(picture, 0, w_map, 0, 0, w_map , h_map);
        int[] mp = new int[46656];
        int tp = 0;
        for (int i = 0; i < h_map; i++) {
            for (int j = 0; j < w_map; j++) {
                colornew = picture[j+i*w_map];
                int js = 0;
                for (int j2 = 0; j2 < tp; j2++) {
                    if (colornew == mp[j2]) {
                        js = 1;
                        break;
                    }
                }
                if (js == 0) {
                    mp[tp] = colornew;
                    tp++;
                    // map each channel to 0..35 and combine into a region index
                    int R = ((colornew & 0x00ff0000)>>16);
                    R = (R-5)/7;
                    int G = ((colornew & 0x0000ff00)>>8);
                    G = (G-5)/7;
                    int B = (colornew & 0x000000ff);
                    B = (B-5)/7;
                    // For example, 0xFF0C0C05 gives R = (12 - 5) / 7 = 1, G = 1, B = 0, which is
                    // index 1 + 36 = 37.
                    colornew = R+G*36+B*1296;
                    if(colornew < 46656){
                        haveuse[colornew]= true;
                    }
                }
            }
        }
        totalquyu = tp;
    }


    public void backup() {
        // Backing up needs login state 2 and a non-empty uid; otherwise the login prompt is shown.
        if (Index.loginbj == 2 && !Index.uid.equals("")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Gougao.this).setTitle("备份勾线")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("确定备份吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The layers are saved and the history reset before the name prompt,
                            // so the uploaded files reflect the current state.
                            save();
                            reset();
                            final EditText inputServer3 = new EditText(Gougao.this);
                            inputServer3.setText("");
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(Gougao.this);
                            builder3.setTitle("备份命名(可不填)").setIcon(R.drawable.logosmall).setView(inputServer3);
                            builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String title = inputServer3.getText().toString();
                                    // A name over 12 characters keeps the prompt open so the user
                                    // can edit it. Cancel and a valid name set mShowing back to
                                    // true so the dialog closes.
                                    if (title.length() > 12) {
                                        App.getInstance().inform(Gougao.this, "命名长度请在12个字符以内");
                                        // mark the dialog as not showing so it stays open
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        uploadShareGouXian(title);
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder3.show();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dialog.show();
        } else {
            App.getInstance().logininform("未登录下无法备份，请先登录哦", this, this);
        }
    }

	
	// Redraws one recorded step on the live layers through c2 and c6. undo calls it for every kept
	// step and redo calls it for one. It returns the step kind, 1 when a point-list kind has no
	// points, and -1 when anything throws; the caller ignores the result. Kinds 0 and 6 continue a
	// pen curve through the r* continuity fields, and the other kinds reset those fields.
	public int execute(byte origincode,short newx,short newy,byte a,float cuxi,int colors,byte a1,short[] x,short[] y){
		
		try{

		// a is a percentage; 255 * a / 100 uses integer division, so 50 gives 127.
		paint.setAlpha((int)(255*a/100));
		Path pathnew = new Path();
		
		// Kind 2 only ends the pen curve: it drops the patch, clears the markers and forgets the
		// earlier points. The layer pixels are not changed.
		if(origincode==2){//清空
			bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();
    		
		}else if(origincode==16){//模糊1

        	// Kind 16 blurs bm2 at each recorded tap point. cuxi sets the radius and a the
        	// strength; the touch handler stores tmd / 10 in a.
        	if(x==null || y==null || x.length==0 || y.length==0)
        		return 1;
        	
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

    		for(int x1 = 0;x1<x.length;x1++){

    			blur(x[x1],y[x1],1,cuxi,a,false);
    			
    		}

		}else if(origincode==17){//模糊2

        	// Kind 17 does the same as kind 16 on bm6.
        	if(x==null || y==null || x.length==0 || y.length==0)
        		return 1;
        	
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

    		for(int x1 = 0;x1<x.length;x1++){

    			blur(x[x1],y[x1],6,cuxi,a,false);
    			
    		}

		}else if(origincode==3){//调整裁切层透明度

        
			// Kind 3 makes bm2 denser: each alpha is multiplied by 5/4 and capped at 255, with the
			// colour bits kept. For example, 200 becomes 250 and 220 becomes 255; fully
			// transparent pixels stay at 0.
			int bitmapsize = bm2.getWidth()*bm2.getHeight();
			
        	int[] buf = new int[bitmapsize];
        	bm2.getPixels(buf, 0, bm2.getWidth(), 0, 0, bm2.getWidth(), bm2.getHeight());
        	
        	for(int x2=0;x2<bm2.getHeight();x2++){
        		for(int x1=0;x1<bm2.getWidth();x1++){

        			//设置alpha值
        			int x0 = buf[bm2.getWidth()*x2+x1];
        			// The shift runs before the mask, so this reads the top byte as 0 to 255 even
        			// for negative ints.
        			int alpha = 255 & x0 >> 24;
        			
        			alpha = alpha * 5/4;
        			
        			if(alpha>255)alpha = 255;
        			else if(alpha<0)alpha = 0;
        			x0 = (alpha << 24) | (0xffffff & x0);
        			
        			buf[bm2.getWidth()*x2+x1] = x0;
        			
        		}
        	}
        	
        	// The layer is a new bitmap, so c2 has to be created again. imageview2 keeps the old
        	// bitmap until visiable runs.
        	bm2 = Bitmap.createBitmap(buf, bm2.getWidth(), bm2.getHeight(), Config.ARGB_8888).copy(Config.ARGB_8888,true);
        	c2 = new Canvas(bm2);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==4){//调整裁切层透明度

        
			// Kind 4 makes bm2 lighter by 3/4 with integer division, so the change is not undone
			// by kind 3. For example, 3 becomes 2 and 2 * 5 / 4 is still 2; 1 becomes 0.
			int bitmapsize = bm2.getWidth()*bm2.getHeight();
			
        	int[] buf = new int[bitmapsize];
        	bm2.getPixels(buf, 0, bm2.getWidth(), 0, 0, bm2.getWidth(), bm2.getHeight());
        	
        	for(int x2=0;x2<bm2.getHeight();x2++){
        		for(int x1=0;x1<bm2.getWidth();x1++){

        			//设置alpha值
        			int x0 = buf[bm2.getWidth()*x2+x1];
        			int alpha = 255 & x0 >> 24;
        			
        			alpha = alpha * 3/4;
        			
        			if(alpha>255)alpha = 255;
        			else if(alpha<0)alpha = 0;
        			x0 = (alpha << 24) | (0xffffff & x0);
        			
        			buf[bm2.getWidth()*x2+x1] = x0;
        			
        		}
        	}
        	
        	bm2 = Bitmap.createBitmap(buf, bm2.getWidth(), bm2.getHeight(), Config.ARGB_8888).copy(Config.ARGB_8888,true);
        	c2 = new Canvas(bm2);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==11){//调整当前层透明度
			
			// Kind 11 makes bm6 denser, the same as kind 3 does for bm2.
			int bitmapsize = bm6.getWidth()*bm6.getHeight();
			
        	int[] buf = new int[bitmapsize];
        	bm6.getPixels(buf, 0, bm6.getWidth(), 0, 0, bm6.getWidth(), bm6.getHeight());
        	
        	for(int x2=0;x2<bm6.getHeight();x2++){
        		for(int x1=0;x1<bm6.getWidth();x1++){

        			//设置alpha值
        			int x0 = buf[bm6.getWidth()*x2+x1];
        			int alpha = 255 & x0 >> 24;
        			
        			alpha = alpha * 5/4;
        			
        			if(alpha>255)alpha = 255;
        			else if(alpha<0)alpha = 0;
        			x0 = (alpha << 24) | (0xffffff & x0);
        			
        			buf[bm6.getWidth()*x2+x1] = x0;
        			
        		}
        	}
        	
        	bm6 = Bitmap.createBitmap(buf, bm6.getWidth(), bm6.getHeight(), Config.ARGB_8888).copy(Config.ARGB_8888,true);
        	c6 = new Canvas(bm6);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==12){//调整当前层透明度
			
			// Kind 12 makes bm6 lighter, the same as kind 4 does for bm2.
			int bitmapsize = bm6.getWidth()*bm6.getHeight();
			
        	int[] buf = new int[bitmapsize];
        	bm6.getPixels(buf, 0, bm6.getWidth(), 0, 0, bm6.getWidth(), bm6.getHeight());
        	
        	for(int x2=0;x2<bm6.getHeight();x2++){
        		for(int x1=0;x1<bm6.getWidth();x1++){

        			//设置alpha值
        			int x0 = buf[bm6.getWidth()*x2+x1];
        			int alpha = 255 & x0 >> 24;
        			
        			alpha = alpha * 3/4;
        			
        			if(alpha>255)alpha = 255;
        			else if(alpha<0)alpha = 0;
        			x0 = (alpha << 24) | (0xffffff & x0);
        			
        			buf[bm6.getWidth()*x2+x1] = x0;
        			
        		}
        	}
        	
        	bm6 = Bitmap.createBitmap(buf, bm6.getWidth(), bm6.getHeight(), Config.ARGB_8888).copy(Config.ARGB_8888,true);
        	c6 = new Canvas(bm6);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==13){//交换
			
			// Kind 13 swaps the two layer bitmaps and rebuilds both canvases. It matches the
			// toolbox layer swap, which records this kind.
			Bitmap bm2old = bm2;
			
			bm2 = bm6;
			bm6 = bm2old;
        	
        	c2 = new Canvas(bm2);
        	c6 = new Canvas(bm6);

    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==14){//合并切当前层到第二编辑层
			
			// Kind 14 draws bm2 over bm6 at full alpha with the paint's default compositing.
			float nowbitmap6transparent = 255;
			
			Paint paint6p = new Paint();
			paint6p.setAlpha((int)nowbitmap6transparent);
			
			Rect bitmap2rect = new Rect(0,0,bm2.getWidth(),bm2.getHeight());
			Rect bitmaprect = new Rect(0,0,bm6.getWidth(),bm6.getHeight());
			
			c6.drawBitmap(bm2, bitmap2rect, bitmaprect, paint6p);
	    																
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==15){//合并第二编辑层到切
			
			// Kind 15 draws bm6 over bm2.
			float nowbitmap6transparent = 255;
			
			Paint paint6p = new Paint();
			paint6p.setAlpha((int)nowbitmap6transparent);
			
			Rect bitmap6rect = new Rect(0,0,bm6.getWidth(),bm6.getHeight());
			Rect bitmaprect = new Rect(0,0,bm2.getWidth(),bm2.getHeight());
			
			c2.drawBitmap(bm6, bitmap6rect, bitmaprect, paint6p);
	    																
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

		}else if(origincode==1 || origincode==8){//擦除线条
			
        	// Kinds 1 and 8 erase along the recorded points, on bm2 for kind 1 and on bm6 for kind
        	// 8. CLEAR mode and four times the width match the live eraser set up in ACTION_DOWN.
        	if(x==null || y==null || x.length==0 || y.length==0)
        		return 1;
        	
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

        	paint.setStrokeWidth(cuxi*4);
        	
        	PorterDuffXfermode xlk = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        	paint.setXfermode(xlk);
        	
    		// The first segment runs from the first point to itself, so a single tap still clears
    		// a dot.
    		short x1old=x[0],y1old=y[0],x2old,y2old;
        	for(int x1=0;x1<x.length;x1++){
        		x2old = x[x1];
        		y2old = y[x1];

                //画线
        		
        		if(origincode == 1){
            		c2.drawLine(x1old, y1old, x2old, y2old, paint);
        		}else{
            		c6.drawLine(x1old, y1old, x2old, y2old, paint);
        		}
        		
        		x1old = x2old;
        		y1old = y2old;

        	}

		}else if(origincode==5||origincode==7){//平滑曲线
			
        	// Kinds 5 and 7 redraw a freehand pen path. Each point adds a cubic segment between
        	// the two points before it, with control points pulled by one eighth of the
        	// neighbouring differences. The newest segment is held back and drawn at the end
        	// together with a straight piece to the last point.
        	if(x==null || y==null || x.length==0 || y.length==0)
        		return 1;
        	
    		bm1 = null;
    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		roldclear();

    		//计算贝塞尔曲线 - 设置宽度
        	paint.setStrokeWidth(cuxi);
        	
    		//计算贝塞尔曲线 - 设置颜色
    		paint.setColor(colors);
    		paint.setAlpha((int)(255*a/100));
    		
    		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    		paint.setXfermode(xfermode);

    		short x2old2=x[0],y2old2=y[0],x2old=x[0],y2old=y[0],x1old=x[0],y1old=y[0],x3old=x[0],y3old=y[0];
    		float startx,starty,stopx,stopy;
    		pathnew.reset();
    		pathnew.moveTo(x2old, y2old);
    		
        	// For points p0, p1, p2, the loop at index 2 draws p0 to p1 with controls p0 + (p1 -
        	// p0)/8 and p1 - (p2 - p0)/8. Index 1 only builds a zero-length segment at p0.
        	for(int x1=1;x1<x.length;x1++){
        		
        		x3old = x[x1];
        		y3old = y[x1];

        		pathnew.reset();
        		pathnew.moveTo(x2old, y2old);
        		
        		//控制点
        		startx = x2old + ((x1old - x2old2)/8.0f);
        		starty = y2old + ((y1old - y2old2)/8.0f);

        		stopx = x1old - ((x3old - x2old)/8.0f);
        		stopy = y1old - ((y3old - y2old)/8.0f);

    			pathnew.cubicTo(startx, starty, stopx, stopy, x1old, y1old);
        		
    			// The segment from the last index is drawn below, once lineTo has added the
    			// straight tail.
    			if(x1!=x.length-1){
        			//画线
        			if(origincode==5){
        	    		c2.drawPath(pathnew, paint);
            		}else{
        	    		c6.drawPath(pathnew, paint);
            		}
    			}
        		
        		x2old2 = x2old;
        		y2old2 = y2old;
        		x2old = x1old;
        		y2old = y1old;
        		x1old = x3old;
        		y1old = y3old;

        	}
    		
    		pathnew.lineTo(x1old, y1old);
    		if(origincode==5){
    			// When the last three tracked points are the same, for example a single tap, a dot
    			// is drawn instead of an empty path.
    			if(x1old==x2old && x1old==x2old2 && y1old==y2old && y1old==y2old2){
    				c2.drawPoint(x1old, y1old, paint);
    			}else{
    	    		c2.drawPath(pathnew, paint);
    			}
    		}else{
    			if(x1old==x2old && x1old==x2old2 && y1old==y2old && y1old==y2old2){
    				c6.drawPoint(x1old, y1old, paint);
    			}else{
    	    		c6.drawPath(pathnew, paint);
    			}
    		}

		}else if(origincode==0 || origincode==6){//画笔

        	//画笔操作线
			paint.setStrokeWidth(cuxi);

    		// Kinds 0 and 6 add one pen point. The method puts back the bm1 patch under the
    		// provisional newest segment and redraws the previous segment now that its next point
    		// is known. It then copies the area of a new provisional segment into bm1, draws that
    		// segment and moves the continuity fields along by one point.
    		paint.setColor(colors);
    		paint.setAlpha((int)(255*a/100));
    		
    		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
    		paint.setXfermode(xfermode);
    		
    		// paint2 is the red fill for the marker dots on bm3.
    		paint2.setStyle(Style.FILL);//充满
    		paint2.setStrokeWidth(0);//去之画笔尖为空
    		paint2.setAlpha(255);
    		paint2.setColor(Color.RED);

    		// Works on local copies of the continuity fields, so nothing is stored unless the
    		// method reaches the end.
    		int rxold3r = rxold3,
				ryold3r = ryold3,
				rxold2r = rxold2,
				ryold2r = ryold2,
				rxoldr = rxold,
				ryoldr = ryold;
    		float rcuxioldr = rcuxiold,
				rcuxiold2r = rcuxiold2;
    		int rtmdr = rtmd,
				rtmd2r = rtmd2,
				rredoldr = rredold,rredold2r = rredold2,
				rblueoldr = rblueold,rblueold2r = rblueold2,
				rgreenoldr = rgreenold,rgreenold2r = rgreenold2;
    		
    		// Splits the recorded colour into channels so width, colour and opacity can be blended
    		// along a segment.
    		int colorrgreen = (0xff00&colors)>>8;
    		int colorrblue = 0xff&colors;
    		int colorrred = (0xff0000&colors)>>16;

    		float var,startx,starty,stopx,stopy;

    		// A point outside bm2 is skipped with no change to state.
    		if(newx<0)return origincode;
    		if(newx>=bm2.getWidth())return origincode;
    		if(newy<0)return origincode;
    		if(newy>=bm2.getHeight())return origincode;

    		//没有历史点时，以当前点和当前画笔属性初始化
    		if(rxold3r<0 || ryold3r<0 || 
    				rxold2r<0 || ryold2r<0 || 
    				rxoldr<0 || ryoldr<0){
    			
    			// With no earlier point, all history starts at the new point with its own width,
    			// opacity and colour, so the first segments are zero-length dots.
    			rxold3r = newx;
    			ryold3r = newy;
    			rxold2r = newx;
    			ryold2r = newy;
    			rxoldr = newx;
    			ryoldr = newy;
    			rtmdr = a;
    			rtmd2r = a;
    			rredoldr = colorrred;
    			rredold2r = colorrred;
    			rgreenoldr = colorrgreen;
    			rgreenold2r = colorrgreen;
    			rblueoldr = colorrblue;
    			rblueold2r = colorrblue;
    			rcuxioldr = cuxi;
    			rcuxiold2r = cuxi;

    		}

    		// Smoothing weight; a1 = 10 gives 0.2.
    		var = a1/50.0f;
    		
    		//恢复上次备份的区域
    		if(bm1!=null){
    			
    			int leftnew = rxl;
    			int topnew = ryt;
    			
    			// A negative origin means no patch was taken, for example after a dot.
    			if(rxl<0 || ryt<0)
    				;
    			else{
        			
            		// Drawn with SRC so the patch replaces the pixels of the provisional segment
            		// instead of blending with them.
            		Rect rectnew1 = new Rect(0,0,bm1.getWidth(),bm1.getHeight());
            		Rect rectnew2cu = new Rect(leftnew,topnew,leftnew + bm1.getWidth(),topnew + bm1.getHeight());
            		
            		Paint cub = new Paint();
            		cub.setAlpha(255);

            		xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
            		cub.setXfermode(xfermode);

            		if(origincode==0){
                		c2.drawBitmap(bm1, rectnew1, rectnew2cu, cub);
                	}else{
                		c6.drawBitmap(bm1, rectnew1, rectnew2cu, cub);
                	}
    			
    			}
            	
    		}
            
    		// Each while (true) loop runs once and uses break to leave early, in place of if/else
    		// chains.
    		while(true){

    			//贝塞尔曲线画笔
    			if(rxold2r==rxoldr && ryold2r==ryoldr){
    				
        			//简洁画笔
                	paint.setStrokeWidth(rcuxioldr);
            		// Previous segment is a dot: a plain line with the older colour and the newer
            		// width and opacity.
            		paint.setColor((rredold2r << 16) + (rgreenold2r << 8) + rblueold2r + 0xff000000);
            		paint.setAlpha((int)(255*rtmdr/100));
            		
            		if(origincode==0)
                		c2.drawLine(rxold2r, ryold2r, rxoldr, ryoldr, paint);
                	else
                		c6.drawLine(rxold2r, ryold2r, rxoldr, ryoldr, paint);
    			
            		break;

    			}
    			
        		//控制点
        		startx = rxold2r + (rxoldr - rxold3r)*var;
        		// Control points of the previous segment: start = p2 + (p1 - p3) * var and end =
        		// p1 - (new - p2) * var. They use the point after the segment, which was not known
        		// when it was first drawn.
        		starty = ryold2r + (ryoldr - ryold3r)*var;

        		stopx = rxoldr - (newx - rxold2r)*var;
        		stopy = ryoldr - (newy - ryold2r)*var;

        		//重置线条
        		pathnew.reset();
        		pathnew.moveTo(rxold2r, ryold2r);

    			pathnew.cubicTo(startx, starty, stopx, stopy, rxoldr, ryoldr);

        		//判断条件，若颜色与宽度的变化值太小，忽略计算直接画路径
        		float zhegnget = rcuxioldr-rcuxiold2r;
        		// With no change in width, opacity or colour across the segment, one path draw is
        		// enough.
        		if(Math.abs(zhegnget)<0.02f && 
        				rtmdr==rtmd2r && 
        				rredoldr==rredold2r && 
        				rgreenoldr==rgreenold2r && 
        				rblueoldr==rblueold2r
        				){
        			
        			//简洁画笔
                	paint.setStrokeWidth(rcuxioldr);
            		paint.setColor((rredold2r << 16) + (rgreenold2r << 8) + rblueold2r + 0xff000000);
            		paint.setAlpha((int)(255*rtmdr/100));
            		
            		if(origincode==0)
                		c2.drawPath(pathnew, paint);
                	else
                		c6.drawPath(pathnew, paint);
            		
            		break;

        		}
        		
                // Otherwise the segment is cut into pieces whose width, opacity and colour are
                // blended linearly. The count is length / 5 clamped to 5..25, or length / 2
                // clamped to 10..100 when the colour changes. A 60-pixel segment gives 12 pieces,
                // or 30 with a colour change.
                PathMeasure measure2 = new PathMeasure(pathnew, false);
                float pathlong2 = measure2.getLength();
                
        		//分段曲线
        		int x1=5;
        		int x2end= (int)(pathlong2/x1);
        		if(x2end<5)
        			x2end = 5;
        		else if(x2end>25)
        			x2end = 25;
                
        		if(rredoldr != rredold2r || rgreenoldr != rgreenold2r || rblueoldr != rblueold2r){
            		x2end= (int)pathlong2/2;

            		if(x2end<10)
            			x2end = 10;
            		else if(x2end>100)
            			x2end = 100;
        		}

        		//分端画笔
        		float[] pos = new float[2],tan = new float[2],
        				pos2 = new float[2],tan2 = new float[2];
        		
        		// getPosTan pins distances to the path length, so the last piece (i = x2end) has
        		// zero length.
        		for (int i = 0; i <= x2end; i++) {
        			
                    measure2.getPosTan(i*pathlong2/x2end, pos, tan);
                    measure2.getPosTan((i+1)*pathlong2/x2end, pos2, tan2);    
                    
                    //画笔尺寸变换
                    paint.setStrokeWidth(rcuxiold2r+(zhegnget*i/x2end));
                    
                    //画笔颜色变换
                    paint.setColor(((rredold2r+(rredoldr-rredold2r)*i/x2end) << 16) | 
                			((rgreenold2r+(rgreenoldr-rgreenold2r)*i/x2end) << 8) | 
                			(rblueold2r+(rblueoldr-rblueold2r)*i/x2end) + 0xff000000);
                    paint.setAlpha((rtmd2r+(rtmdr-rtmd2r)*i/x2end)*255/100);
                    
                    if(origincode==0)
                    	c2.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
                    else
                    	c6.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
        		}
        		
        		break;

			}
        		
    		while(true){
        		
    			//新点与上一点重合时直接画直线
    			if(rxoldr==newx && ryoldr==newy){
    				
    				// New point equal to the last one: a dot with no patch, so the next call
    				// restores nothing.
    				bm1 = null;
                	paint.setStrokeWidth(cuxi);
            		paint.setColor(colors);
            		paint.setAlpha((int)(255*a/100));
            		
            		if(origincode==0)
                		c2.drawLine(rxoldr, ryoldr, newx, newy, paint);
                	else
                		c6.drawLine(rxoldr, ryoldr, newx, newy, paint);
            		
    				break;
    			}

        		//控制点
        		startx = rxoldr + (newx - rxold2r)*var;
        		// Control points of the new provisional segment: start = p1 + (new - p2) * var and
        		// end = new - (new - p1) * var.
        		starty = ryoldr + (newy - ryold2r)*var;

        		stopx = newx - (newx - rxoldr)*var;
        		stopy = newy - (newy - ryoldr)*var;

        		//重置线条
        		pathnew.reset();
        		pathnew.moveTo(rxoldr, ryoldr);

    			pathnew.cubicTo(startx, starty, stopx, stopy, newx, newy);
    			
                PathMeasure measure2 = new PathMeasure(pathnew, false);
                float pathlong2 = measure2.getLength();
                
        		//分段曲线
        		int x1=5;
        		int x2end= (int)(pathlong2/x1);
        		if(x2end<5)
        			x2end = 5;
        		else if(x2end>25)
        			x2end = 25;
                
        		if(rredoldr != colorrred || rgreenoldr != colorrgreen || rblueoldr != colorrblue){
            		x2end= (int)pathlong2/2;

            		if(x2end<10)
            			x2end = 10;
            		else if(x2end>100)
            			x2end = 100;
        		}

                float[] pos = new float[2],tan = new float[2];
                
        		// Bounding box of the sampled curve, padded on each side by the larger of
        		// ceil(cuxi) and a third of the span. It is clamped to the bitmap and is at least
        		// 1 pixel wide. For example, x from 100 to 130 with cuxi 2.5 pads by max(3, 10),
        		// giving 90 to 140.
        		float x2min=10000,x2max=0,y2min=10000,y2max=0;
        		for (int i = 0; i <= x2end; i++) {
                    measure2.getPosTan(i*pathlong2/x2end, pos, tan);
                    if(x2min>pos[0])
                    	x2min = pos[0];
                    if(x2max<pos[0])
                    	x2max = pos[0];
                    if(y2min>pos[1])
                    	y2min = pos[1];
                    if(y2max<pos[1])
                    	y2max = pos[1];

        		}

        		//整合裁剪图片块
        		int xleft=(int)(x2min-Math.max(Math.ceil(cuxi), Math.abs(x2max-x2min)/3.0f));
        		int ybottom=(int)(y2min-Math.max(Math.ceil(cuxi), Math.abs(y2max-y2min)/3.0f));
        		int xright=(int)(x2max+Math.max(Math.ceil(cuxi), Math.abs(x2max-x2min)/3.0f));
        		int ytop=(int)(y2max+Math.max(Math.ceil(cuxi), Math.abs(y2max-y2min)/3.0f));

        		if(xleft<0)
        			xleft = 0;
        		if(ybottom<0)
        			ybottom = 0;
        		if(xright>=bm2.getWidth())
        			xright = bm2.getWidth()-1;
        		if(ytop>=bm2.getHeight())
        			ytop = bm2.getHeight()-1;
        		
        		int x3=xright-xleft,y3=ytop-ybottom;
        		
        		if(x3<1)x3 = 1;
        		if(y3<1)y3 = 1;
        		
        		//备份新线段所在区域，下次绘制前恢复
    			rxl = xleft;
    			// Stores the patch origin so the next call can put the patch back at the same
    			// place.
    			ryt = ybottom;
        		
            	// The copy is taken before the new segment is drawn, so it holds the area as it
            	// was without that segment.
            	if(origincode==0){
                	bm1 = Bitmap.createBitmap(bm2, xleft, ybottom, x3, y3).copy(Bitmap.Config.ARGB_8888,true);
            	}else{
                	bm1 = Bitmap.createBitmap(bm6, xleft, ybottom, x3, y3).copy(Bitmap.Config.ARGB_8888,true);
            	}

            	//判断条件，若颜色与宽度的变化值太小，忽略计算直接画路径
        		float zhegnget = cuxi-rcuxioldr;
        		// Same shortcut and blending as for the previous segment, but from the last
        		// point's values to the new point's values.
        		if(Math.abs(zhegnget)<0.02f && 
        				a==rtmdr && 
        				colorrred==rredoldr && 
        				colorrgreen==rgreenoldr && 
        				colorrblue==rblueoldr
        				){
        			
        			//简洁画笔
                	paint.setStrokeWidth(cuxi);
            		paint.setColor(colors);
            		paint.setAlpha((int)(255*a/100));
            		
            		if(origincode==0)
                		c2.drawPath(pathnew, paint);
                	else
                		c6.drawPath(pathnew, paint);
            		
            		break;

        		}

        		//分端画笔
        		for (int i = 0; i < x2end; i++) {
        			
        			//分别取得点信息
        			float[] pos1 = new float[2],pos2 = new float[2];
                    measure2.getPosTan(i*pathlong2/x2end, pos1, tan);
                    measure2.getPosTan((i+1)*pathlong2/x2end, pos2, tan);    
                    
                    //画笔尺寸变换
                    paint.setStrokeWidth(rcuxioldr+(zhegnget*i/x2end));
                    
                    //画笔颜色变换
                    paint.setColor(((rredoldr+(colorrred-rredoldr)*i/x2end) << 16) | 
                			((rgreenoldr+(colorrgreen-rgreenoldr)*i/x2end) << 8) | 
                			(rblueoldr+(colorrblue-rblueoldr)*i/x2end) + 0xff000000);
                    paint.setAlpha((rtmdr+(a-rtmdr)*i/x2end)*255/100);
                    
                    if(origincode==0)
                    	c2.drawLine(pos1[0], pos1[1], pos2[0], pos2[1], paint);
                    else
                    	c6.drawLine(pos1[0], pos1[1], pos2[0], pos2[1], paint);
        		}
        	
        		break;
        		
    		}

    		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    		
    		// Marks the last three points with red dots. The radius is capped at maxwidth so very
    		// wide pens do not hide the image.
    		c3.drawCircle(rxold2r, ryold2r, Math.min(rcuxiold2r, maxwidth), paint2);
    		c3.drawCircle(rxoldr, ryoldr, Math.min(rcuxioldr, maxwidth), paint2);
    		c3.drawCircle(newx, newy, Math.min(cuxi, maxwidth), paint2);

    		//坐标保存
    		rxold3 = rxold2r;
    		// Moves every field along by one point, so the next call sees this point as the
    		// newest.
    		ryold3 = ryold2r;
    		rxold2 = rxoldr;
    		ryold2 = ryoldr;
    		rxold = newx;
    		ryold = newy;
    		
    		rcuxiold2 = rcuxioldr;
    		rcuxiold = cuxi;
    		rtmd2 = rtmdr;
    		rtmd = a;

    		rredold2 = rredoldr;
    		rredold = colorrred;
    		rgreenold2 = rgreenoldr;
    		rgreenold = colorrgreen;
    		rblueold2 = rblueoldr;
    		rblueold = colorrblue;
    		
		}
        	
		}catch (Throwable e2) {
			// Any failure, including a missing canvas, ends the step with -1 and keeps whatever
			// was already drawn.
			return -1;
       
		}
		
		return origincode;

	}




	/**
	 * 在撤销用的画布上重放一步操作
	 * @param b //操作方式 byte  0-轻刷(bm2undo),6-轻刷(bm6undo),1-擦除(bm2undo),8-擦除(bm6undo),2-全擦除,3-增强，4-减弱，5-轻刷坐标组(bm2undo)，7-轻刷坐标组(bm6undo)，11-整张增强，12-整张减弱，13-反向，14-覆盖，15-覆盖后叠加，16、17-模糊
	 * @param x //short X轴坐标
	 * @param y //short Y轴坐标
	 * @param alpha //byte 透明度(百分比)
	 * @param size //float 画笔大小
	 * @param color //int 画笔颜色
	 * @param smooth //byte 笔触流畅度
	 * @param xs //short[]X轴坐标组
	 * @param ys //short[]Y轴坐标组
	 * @return 操作方式；坐标组为空时返回1，出错时返回-1
	 */
	public int executeundo(byte b,short x,short y,byte alpha,float size,int color,byte smooth,short[] xs,short[] ys) {
		// Same step logic as execute, but drawn on the baseline bitmaps bm2undo and bm6undo with
		// paintundo and the undo continuity fields. It draws no markers. savedata uses it to bake
		// old steps into the baseline.
		try {
			paintundo.setAlpha(alpha * 255 / 100);
			Path path = new Path();
			// Kind 2 only resets the undo continuity state; no baseline pixels change.
			if (b == 2) {//全擦除
				bm1undo = null;roldclearundo();
			}else if (b == 16) {//模糊
				if(xs == null || ys == null || xs.length == 0 || ys.length == 0){
					return 1;//直接退出
				}
				bm1undo = null;roldclearundo();
				for (int i=0;i<xs.length;i++) {
					blurundo(xs[i],ys[i],1,size,alpha);
				}
			} else if (b == 17) {//模糊
				if(xs == null || ys == null || xs.length == 0 || ys.length == 0){
					return 1;//直接退出
				}
				bm1undo = null;roldclearundo();
				for (int i=0;i<xs.length;i++) {
					blurundo(xs[i],ys[i],6,size,alpha);
				}
			} else if (b == 3) {//增强
				// Kinds 3, 4, 11 and 12 scale the baseline alpha with the same 5/4 and 3/4 factors
				// and caps as execute.
				int []pixs2 = new int[bm2undo.getWidth()*bm2undo.getHeight()];
				bm2undo.getPixels(pixs2,0,bm2undo.getWidth(),0,0,bm2undo.getWidth(),bm2undo.getHeight());
				for (int i=0;i<bm2undo.getHeight();i++) {
					for (int j=0;j<bm2undo.getWidth();j++) {
						int redOld = (pixs2[i*bm2undo.getWidth()+j] >> 24) & 0xFF;
						redOld = redOld*5/4;
						if (redOld > 255) {
							redOld = 255;
						} else if (redOld<0) {
							redOld = 0;
						}
						pixs2[i*bm2undo.getWidth()+j] = ((int)redOld<<24)|(pixs2[i*bm2undo.getWidth()+j] & 0x00ffffff); 
					}
				}
				bm2undo = Bitmap.createBitmap(pixs2,bm2undo.getWidth(),bm2undo.getHeight(),Bitmap.Config.ARGB_8888);
				bm2undo = bm2undo.copy(Bitmap.Config.ARGB_8888,true);
				c2undo = new Canvas(bm2undo);
				bm1undo = null;roldclearundo();
			}  else if (b == 4) {//减弱
				int []pixs2 = new int[bm2undo.getWidth()*bm2undo.getHeight()];
				bm2undo.getPixels(pixs2,0,bm2undo.getWidth(),0,0,bm2undo.getWidth(),bm2undo.getHeight());
				for (int i=0;i<bm2undo.getHeight();i++) {
					for (int j=0;j<bm2undo.getWidth();j++) {
						int redOld = (pixs2[i*bm2undo.getWidth()+j] >> 24) & 0xFF;
						redOld = redOld*3/4;
						if (redOld > 255) {
							redOld = 255;
						} else if (redOld<0) {
							redOld = 0;
						}
						pixs2[i*bm2undo.getWidth()+j] = ((int)redOld<<24)|(pixs2[i*bm2undo.getWidth()+j] & 0x00ffffff); 
					}
				}
				bm2undo = Bitmap.createBitmap(pixs2,bm2undo.getWidth(),bm2undo.getHeight(),Bitmap.Config.ARGB_8888);
				bm2undo = bm2undo.copy(Bitmap.Config.ARGB_8888,true);
				c2undo = new Canvas(bm2undo);
				bm1undo = null;roldclearundo();
			} else if (b == 11) {//整张增强
				int []pixs2 = new int[bm6undo.getWidth()*bm6undo.getHeight()];
				bm6undo.getPixels(pixs2,0,bm6undo.getWidth(),0,0,bm6undo.getWidth(),bm6undo.getHeight());
				for (int i=0;i<bm6undo.getHeight();i++) {
					for (int j=0;j<bm6undo.getWidth();j++) {
						int redOld = (pixs2[i*bm6undo.getWidth()+j] >> 24) & 0xFF;
						redOld = redOld*5/4;
						if (redOld > 255) {
							redOld = 255;
						} else if (redOld<0) {
							redOld = 0;
						}
						pixs2[i*bm6undo.getWidth()+j] = ((int)redOld<<24)|(pixs2[i*bm6undo.getWidth()+j] & 0x00ffffff); 
					}
				}
				bm6undo = Bitmap.createBitmap(pixs2,bm6undo.getWidth(),bm6undo.getHeight(),Bitmap.Config.ARGB_8888);
				bm6undo = bm6undo.copy(Bitmap.Config.ARGB_8888,true);
				c6undo = new Canvas(bm6undo);
				bm1undo = null;roldclearundo();
			}  else if (b == 12) {//整张减弱
				int []pixs2 = new int[bm6undo.getWidth()*bm6undo.getHeight()];
				bm6undo.getPixels(pixs2,0,bm6undo.getWidth(),0,0,bm6undo.getWidth(),bm6undo.getHeight());
				for (int i=0;i<bm6undo.getHeight();i++) {
					for (int j=0;j<bm6undo.getWidth();j++) {
						int redOld = (pixs2[i*bm6undo.getWidth()+j] >> 24) & 0xFF;
						redOld = redOld*3/4;
						if (redOld > 255) {
							redOld = 255;
						} else if (redOld<0) {
							redOld = 0;
						}
						pixs2[i*bm6undo.getWidth()+j] = ((int)redOld<<24)|(pixs2[i*bm6undo.getWidth()+j] & 0x00ffffff); 
					}
				}
				bm6undo = Bitmap.createBitmap(pixs2,bm6undo.getWidth(),bm6undo.getHeight(),Bitmap.Config.ARGB_8888);
				bm6undo = bm6undo.copy(Bitmap.Config.ARGB_8888,true);
				c6undo = new Canvas(bm6undo);
				bm1undo = null;roldclearundo();
			} else if (b == 13) {//反向
				Bitmap bitmapTemp;
				// Swaps the baseline bitmaps the same way kind 13 swaps the live ones.
				bitmapTemp = bm2undo;bm2undo = bm6undo;bm6undo = bitmapTemp;
				c2undo = new Canvas(bm2undo);
				c6undo = new Canvas(bm6undo);
				bm1undo = null;roldclearundo();
			} else if (b == 14) {//覆盖
				Paint pa = new Paint();pa.setAlpha(255);
				Rect dist = new Rect(0,0,bm2undo.getWidth(),bm2undo.getHeight());
				Rect drawRect = new Rect(0,0,bm6undo.getWidth(),bm6undo.getHeight());
				c6undo.drawBitmap(bm2undo,dist,drawRect,pa);//由bm2undo覆盖到bm6undo
				bm1undo = null;roldclearundo();
			} else if (b == 15) {//覆盖后叠加
				Paint pa = new Paint();pa.setAlpha(255);
				Rect dist = new Rect(0,0,bm6undo.getWidth(),bm6undo.getHeight());
				Rect drawRect = new Rect(0,0,bm2undo.getWidth(),bm2undo.getHeight());
				c2undo.drawBitmap(bm6undo,dist,drawRect,pa);//由bm6undo覆盖到bm2undo
				bm1undo = null;roldclearundo();
			} else if (b == 1 || b == 8) {//擦除
                if(xs == null || ys == null || xs.length == 0 || ys.length == 0){
                    return 1;//直接退出
                }
				bm1undo = null;roldclearundo();
				// Eraser on the baseline, at four times the width with CLEAR, matching execute.
				paintundo.setStrokeWidth(size*4);
				PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
				paintundo.setXfermode(xfermode);
				int x4 = xs[0];
				int y4 = ys[0];
				for (int i=0;i<xs.length;i++) {
					int x3 = xs[i];
					int y3 = ys[i];//之后的坐标
					if (b == 1) {
						c2undo.drawLine(x4,y4,x3,y3,paintundo);
					} else {
						c6undo.drawLine(x4,y4,x3,y3,paintundo);
					}
					x4 = x3;y4 = y3;
				}
			} else if (b == 5 || b == 7) {//轻刷坐标组，只有一个点时直接显示成点
                if(xs == null || ys == null || xs.length == 0 || ys.length == 0){
                    return 1;//直接退出
                }
				bm1undo = null;roldclearundo();
				paintundo.setStrokeWidth(size);
				paintundo.setColor(color);
				paintundo.setAlpha(alpha * 255 / 100);
				PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
				paintundo.setXfermode(xfermode);
				//每段从(x5,y5)画到(x4,y4)，(xOld,yOld)为之前的坐标，(x3,y3)为之后的坐标
				int xOld = xs[0],yOld = ys[0],x5 = xs[0],y5 = ys[0],x4 = xs[0],y4 = ys[0];
				// Same cubic rule as execute kinds 5 and 7: controls are one eighth of the
				// neighbouring differences, and the newest segment is drawn after the loop with
				// its straight tail.
				path.reset();path.moveTo(x5,y5);
				for (int i=1;i<xs.length;i++) {
					int x3 = xs[i];
					int y3 = ys[i];//之后的坐标
					path.reset();path.moveTo(x5,y5);
					path.cubicTo(x5+(x4-xOld)/8f,y5+(y4-yOld)/8f,x4-(x3-x5)/8f,y4-(y3-y5)/8f,x4,y4);
					if (i!=xs.length-1) {
						if (b == 5) {
							c2undo.drawPath(path,paintundo);
						} else {
							c6undo.drawPath(path,paintundo);
						}
					}
					xOld = x5;yOld = y5;
					x5 = x4;y5 = y4;
					x4 = x3;y4 = y3;
				}
				path.lineTo(x4,y4);
				if (b == 5) {
					if (x4==x5&&x4==xOld&&y4==y5&&y4==yOld) {//起始和结束相同
						c2undo.drawPoint(x4,y4,paintundo);
					} else {
						c2undo.drawPath(path,paintundo);
					}
				} else {
					if (x4==x5&&x4==xOld&&y4==y5&&y4==yOld) {//起始和结束相同
						c6undo.drawPoint(x4,y4,paintundo);
					} else {
						c6undo.drawPath(path,paintundo);
					}
				}
			} else if (b == 0 || b == 6) {//轻刷，(x3,y3)、(x2,y2)、(xOld,yOld)为之前的坐标，(x,y)为当前坐标
				paintundo.setStrokeWidth(size);
				paintundo.setColor(color);
				paintundo.setAlpha(alpha * 255 / 100);
				PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
				paintundo.setXfermode(xfermode);
				// Loads the baseline pen state into locals; it is written back only at the end of
				// the branch.
				int x3 = rxold3undo,y3 = ryold3undo,x2 = rxold2undo,y2 = ryold2undo,xOld = rxoldundo,yOld = ryoldundo;
				float widthOld = rcuxioldundo,widthOld2 = rcuxiold2undo;
				int alphaOld = rtmdundo,alphaOld2 = rtmd2undo;
				int redOld = rredoldundo,redOld2 = rredold2undo;
				int blueOld = rblueoldundo,blueOld2 = rblueold2undo;
				int greenOld = rgreenoldundo,greenOld2 = rgreenold2undo;
				// Subtracting 16777216 below is the same as adding 0xFF000000 in int arithmetic;
				// for example, red 12 gives (12 << 16) - 16777216 = 0xFF0C0000.
				int blue = color&0xff,green = (color&0xff00)>>8,red = (color&0xff0000)>>16;
				// A point outside the baseline is skipped with its state unchanged, as in execute.
				if (x<0||x>=bm2undo.getWidth()||y<0||y>=bm2undo.getHeight()) {
					return b;
				}
				if (xOld<0||yOld<0||x2<0||y2<0||x3<0||y3<0) {//之前的坐标无效时都取当前点
					xOld=x;yOld=y;x2=x;y2=y;x3=x;y3=y;
					widthOld=size;widthOld2=size;alphaOld=alpha;alphaOld2=alpha;
					redOld=red;redOld2=red;greenOld=green;greenOld2=green;blueOld=blue;blueOld2=blue;
				}
				// Smoothing weight from the stored value; 10 gives 0.2.
				float scale = smooth/50f;
				// Puts back the baseline patch under the previous provisional segment before that
				// segment is redrawn.
				if (bm1undo != null && rxlundo >= 0 && rytundo >= 0) {//先还原上次保存的区域
					Rect dist = new Rect(0,0,bm1undo.getWidth(),bm1undo.getHeight());
					int undoTailX = rxlundo;int undoTailY = rytundo;
					if (undoTailX >= 0 && undoTailY >= 0) {
						Rect drawRect = new Rect(undoTailX,undoTailY,undoTailX+bm1undo.getWidth(),undoTailY+bm1undo.getHeight());
						Paint pa = new Paint();pa.setAlpha(255);
						pa.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
						if (b == 0) {
							c2undo.drawBitmap(bm1undo,dist,drawRect,pa);
						} else {
							c6undo.drawBitmap(bm1undo,dist,drawRect,pa);
						}
					}
				}
				//重画上一段
				if (x2==xOld&&y2==yOld) {
					paintundo.setStrokeWidth(widthOld);
					paintundo.setColor((redOld2 << 16) + (greenOld2 << 8) + blueOld2 - 16777216);
					paintundo.setAlpha(alphaOld*255/100);
					if (b == 0) {
						c2undo.drawLine(x2,y2,xOld,yOld,paintundo);
					} else {
						c6undo.drawLine(x2,y2,xOld,yOld,paintundo);
					}
				} else {
					path.reset();path.moveTo(x2,y2);
					// Previous segment controls are the same as in execute: start = p2 + (p1 - p3)
					// * scale and end = p1 - (new - p2) * scale.
					path.cubicTo(x2+(xOld-x3)*scale,y2+(yOld-y3)*scale,xOld-(x-x2)*scale,yOld-(y-y2)*scale,xOld,yOld);
					float widthSpace = widthOld - widthOld2;//宽度增量
					if (Math.abs(widthSpace) < 0.02f && alphaOld == alphaOld2 && redOld == redOld2 && greenOld == greenOld2 && blueOld == blueOld2){
						paintundo.setStrokeWidth(widthOld);
						paintundo.setColor((redOld2 << 16) + (greenOld2 << 8) + blueOld2 - 16777216);
						paintundo.setAlpha(alphaOld*255/100);
						if (b == 0) {
							c2undo.drawPath(path,paintundo);
						} else {
							c6undo.drawPath(path,paintundo);
						}
					} else {//宽度、透明度或颜色有变化时分段渐变
						// Blended pieces: length / 5 clamped to 5..25, or length / 2 clamped to
						// 10..100 when the colour changes, as in execute.
						PathMeasure pathMeasure = new PathMeasure(path,false);
						float length = pathMeasure.getLength();
						int len = (int)length;
						int n = len/5;
						if (n<5) {
							n = 5;
						} else if (n>25) {
							n = 25;
						}
						if (redOld != redOld2 || greenOld != greenOld2 || blueOld != blueOld2) {//颜色不一样时
							n = len/2;
							if (n<10) {
								n = 10;
							} else if (n>100) {
								n = 100;
							}
						}
						float tany[] = new float[2];
						float startPic[] = new float[2];//某点的坐标
						float endPic[]= new float[2];
						for (int i=0;i<=n;i++) {
							pathMeasure.getPosTan(length*i/n,startPic,tany);//得到某点的坐标
							pathMeasure.getPosTan((i+1)*length/n,endPic,tany);
							paintundo.setStrokeWidth(widthOld2+i*widthSpace/n);
							paintundo.setColor((((redOld-redOld2)*i/n+redOld2) << 16) + (((greenOld-greenOld2)*i/n+greenOld2) << 8) + (blueOld2+(blueOld-blueOld2)*i/n) - 16777216);
							paintundo.setAlpha((alphaOld2+(alphaOld-alphaOld2)*i/n)*255/100);
							if (b == 0) {
								c2undo.drawLine(startPic[0],startPic[1],endPic[0],endPic[1],paintundo);
							} else {
								c6undo.drawLine(startPic[0],startPic[1],endPic[0],endPic[1],paintundo);
							}
						}
					}
				}
				//画当前段，并保存其覆盖的区域以便下次还原
				if(x==xOld&&y==yOld){
					bm1undo=null;
					paintundo.setStrokeWidth(size);
					paintundo.setColor(color);
					paintundo.setAlpha(alpha * 255 / 100);
					if (b == 0) {
						c2undo.drawLine(xOld,yOld,x,y,paintundo);
					} else {
						c6undo.drawLine(xOld,yOld,x,y,paintundo);
					}
				}else{
					// Control points of the new provisional segment on the baseline.
					float x3Real = xOld+(x-x2)*scale;
					float y3Real = yOld+(y-y2)*scale;
					float xOldReal = x-(x-xOld)*scale;
					float yOldReal = y-(y-yOld)*scale;
					path.reset();path.moveTo(xOld,yOld);
					path.cubicTo(x3Real,y3Real,xOldReal,yOldReal,x,y);
					PathMeasure pathMeasure = new PathMeasure(path,false);
					float length = pathMeasure.getLength();
					int len = (int)length;
					int n = len/5;
					if (n<5) {
						n = 5;
					} else if (n>25) {
						n = 25;
					}
					if (redOld != red || greenOld != green || blueOld != blue) {//不一样时
						n = len/2;
						if (n<10) {
							n = 10;
						} else if (n>100) {
							n = 100;
						}
					}
					float cord[] = new float[2];//某点的坐标
					float tany[] = new float[2];
					float maxX = 0;float minX = 10000;
					float maxY = 0;float minY = 10000;
					for (int i=0;i<=n;i++) {
						pathMeasure.getPosTan(i*length/n,cord,tany);//得到某点的坐标
						if(cord[0]<minX)
							minX = cord[0];
						if(cord[0]>maxX)
							maxX = cord[0];
						if(cord[1]<minY)
							minY = cord[1];
						if(cord[1]>maxY)
							maxY = cord[1];
					}
					double dou1 = Math.ceil(size);
					// Same padded and clamped box as in execute, taken from the baseline layer
					// before drawing.
					int left = (int)(minX-Math.max(dou1,Math.abs(maxX-minX)/3f));
					int top = (int)(minY-Math.max(dou1,Math.abs(maxY-minY)/3f));
					int right = (int)(maxX+Math.max(dou1,Math.abs(maxX-minX)/3f));
					int bottom = (int)(maxY+Math.max(dou1,Math.abs(maxY-minY)/3f));
					if (left<0) {
						left = 0;
					}
					if (top<0) {
						top = 0;
					}
					if (right>=bm2undo.getWidth()) {
						right = bm2undo.getWidth()-1;
					}
					if (bottom>=bm2undo.getHeight()) {
						bottom = bm2undo.getHeight()-1;
					}
					int tw = right-left;
					int th = bottom-top;
					if (tw <1) {
						tw = 1;
					}
					if (th<1) {
						th = 1;
					}
					// Patch origin for the next baseline step.
					rxlundo = left;
					rytundo = top;
					if (b == 0) {
						bm1undo = Bitmap.createBitmap(bm2undo,left,top,tw,th);bm1undo = bm1undo.copy(Bitmap.Config.ARGB_8888,true);
					} else {
						bm1undo = Bitmap.createBitmap(bm6undo,left,top,tw,th);bm1undo = bm1undo.copy(Bitmap.Config.ARGB_8888,true);
					}
					float widthSpace = size - widthOld;//宽度增量
					if (Math.abs(widthSpace) < 0.02f && alpha == alphaOld && red == redOld && green == greenOld && blue == blueOld){
						paintundo.setStrokeWidth(size);
						paintundo.setColor(color);
						paintundo.setAlpha(alpha * 255 / 100);
						if (b == 0) {
							c2undo.drawPath(path,paintundo);
						} else {
							c6undo.drawPath(path,paintundo);
						}
					}else {
						for (int i=0;i<n;i++) {
							float startPic[] = new float[2];//某点的坐标
							float endPic[]= new float[2];
							pathMeasure.getPosTan(length*i/n,startPic,tany);//得到某点的坐标  
							pathMeasure.getPosTan((i+1)*length/n,endPic,tany);  
							paintundo.setStrokeWidth(widthOld+i*widthSpace/n);
							paintundo.setColor(((redOld+(red-redOld)*i/n) << 16) + ((greenOld+(green-greenOld)*i/n) << 8) + (blueOld+(blue-blueOld)*i/n) - 16777216);
							paintundo.setAlpha((alphaOld+(alpha-alphaOld)*i/n)*255/100);
							if (b == 0) {
								c2undo.drawLine(startPic[0],startPic[1],endPic[0],endPic[1],paintundo);
							} else {
								c6undo.drawLine(startPic[0],startPic[1],endPic[0],endPic[1],paintundo);
							}
						}
					}
				}
				// Moves the undo pen state along by one point. undopickup later copies it to the
				// live state.
				rxold3undo = x2;ryold3undo = y2;rxold2undo = xOld;ryold2undo = yOld;rxoldundo = x;ryoldundo = y;
				rcuxioldundo = size;rcuxiold2undo = widthOld;rtmdundo = alpha;rtmd2undo = alphaOld;
				rredoldundo = red;rredold2undo = redOld;rgreenoldundo = green;rgreenold2undo = greenOld;rblueoldundo = blue;rblueold2undo = blueOld;
			}
		} catch (Throwable ex) {
			// Any failure makes the result -1; savedata ignores the result.
			b=-1;
		}
		return b;
	}

	public void redo(View view){
		if(imagebj==3){
			//分区模式下从保存的分区数据中恢复下一步
			if(fenqujs<fenqujsmax){
				// Region redo loads the next snapshot and rebuilds palette use and the count from
				// it, the reverse of region undo.
				int next=fenqujs+1;
				try {
					fenqujs=next;
					// A missing snapshot file leaves bm4 as it is, but the counter still moves
					// forward.
					if(new File(dir0+"/hb3/data"+fenqujs).exists()){
						bm4=decodecopy(new File(dir0+"/hb3/data"+fenqujs));
					}
					fenqubj=0;
					hbjd=0;
					new Canvas(bm5).drawColor(0, PorterDuff.Mode.CLEAR);
					haveusegengxin();
					fenqushugengxin();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				imageview5.setImageBitmap(bm5);
				imageview4.setImageBitmap(bm4);
				imageview4.setVisibility(View.VISIBLE);
				imageview5.setVisibility(View.VISIBLE);
				undo.setAlpha(1.0f);
				undo.setEnabled(true);
			}
			// At the newest snapshot there is nothing left to redo.
			if(fenqujs==fenqujsmax){
				redo.setAlpha(0.5f);
				redo.setEnabled(false);
			}
			return;
		}
		// Drawing redo does not replay: the live layers already match savePath, so only the
		// restored step is run on top of them.
		if(deletePath!=null&&deletePath.size()>0){
			DrawAction redoAction=deletePath.get(deletePath.size()-1);
			savePath.add(redoAction);
			action.add(redoAction);
			deletePath.remove(deletePath.size()-1);
			execute(redoAction.kind,redoAction.x,redoAction.y,redoAction.tmd,redoAction.cuxi,redoAction.colorint,redoAction.pinghuadu,
					redoAction.xpx,redoAction.xpy);
			// Updates the current layer from the step kind, using the same split as undo; kinds 2,
			// 13, 14 and 15 leave it unchanged.
			byte kind=redoAction.kind;
			if(kind!=0&&kind!=1&&kind!=3&&kind!=4&&kind!=5&&kind!=9&&kind!=16&&kind!=18){
				if(kind==6||kind==8||kind==7||kind==11||kind==12||kind==10||kind==17||kind==19){
					imagebjnow=6;
				}
			}else{
				imagebjnow=1;
			}
			visiable();
			undoredo();
			imageview3.setImageBitmap(bm3);
			imageview3.setVisibility(View.VISIBLE);
		}
	}

	// Replaces the drawing with a saved version. It copies the version's files over data2, data6
	// and c.txt and rewrites the action count folder, then calls initial. initial resets all state
	// and reads the layers again, so undo history is lost.
	public void changehistory(File file){
		try {
			bm2=decodecopy(file);
			c2=new Canvas(bm2);
			bm6=decodecopy(new File(dir0+"history6/"+file.getName()));
			c6=new Canvas(bm6);
			App.getInstance().copyFile(dir0+"history/"+file.getName(), dir0+"data2");
			App.getInstance().copyFile(dir0+"history6/"+file.getName(), dir0+"data6");
			if(new File(dir0+"historyrecord/"+file.getName()).exists()){
				App.getInstance().copyFile(dir0+"historyrecord/"+file.getName(), dir0+"c.txt");
			}
			if(new File(dir0+"historyaction/"+file.getName()+"/").exists()){
				// The history step count is kept as a folder name and is copied into the action
				// folder the same way.
				int filenum=App.getInstance().getfilenum(new File(dir0+"historyaction/"+file.getName()+"/"));
				App.getInstance().deleteDir(new File(dir0+"action/"));
				new File(dir0+"action/"+filenum).mkdirs();
			}
			initial();
			MobclickAgent.onEvent(this, "tihuanxiangao");
		} catch (Exception e) {
			// Any failure leaves the current layers and files in whatever state the copy reached.
			App.getInstance().inform(this, "替换出错!");
		}
	}

	public void toolbox(View view){
		if(gougaoactive){
				// The index of each entry in this array selects the matching case below.
				final String[] ss={"提交","投稿","作品信息","教程","保存到相册","备份","替换历史线稿","保存历史线稿","浓淡调整","重新选择原图","对调图层"};

				new AlertDialog.Builder(this).setTitle("工具箱").setIcon(R.drawable.logosmall)
				.setItems(ss,
				   new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, final int which) {
				         switch(which){
				         
				         case 0:  finishSubmit();
				              break;
				         case 1:
							  cankao();
				              break;
						// Creation time is the modified time of the start folder, which onCreate
						// creates only once.
						case 2: File temp=new File(dir0+"start");
								long filetime=0;
								if(temp.exists()) filetime=temp.lastModified();
								SimpleDateFormat time3;
								String timestart="未知";
								if(filetime>0){
									Date d1=new Date(filetime);
									time3= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");  
									timestart=time3.format(d1); 
								}
								// Time under an hour is shown in minutes, otherwise in hours and
								// minutes; 5400000 ms gives 1 hour 30 minutes.
								String timeuse0=timeuse<3600000?""+timeuse/60000+"分钟":(timeuse/3600000+"小时"+timeuse%3600000/60000+"分钟");
								
								actionjs=App.getInstance().getfilenum(new File(dir0+"action/"));
								if(actionjs<0) actionjs=0;
								if(action!=null) actionjs+=action.size();
								new AlertDialog.Builder(Gougao.this).setTitle("作品信息").setIcon(R.drawable.logosmall)
									.setMessage("创建时间:"+timestart
										+"\r\n尺寸:"+bm2.getWidth()+"×"+bm2.getHeight()+"(宽×高)"
										+"\r\n总笔数:"+actionjs
										+"\r\n作画持续时长:"+(timeuse0)
										)
									   .setPositiveButton("ok", new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int whichButton) {
										   }
									   }).show();
								
				              break;
						case 3: question();
								break;
						case 4: savexiangao();
								break;
						case 5:
							backup();
							break;
						case 6: 
							// Versions with no matching bm6 file are deleted first, so each listed
							// version can restore both layers.
							File tempfile = new File(dir0+"history/");
							if(tempfile.exists()){
								//删除没有对应上色层的历史线稿
								for(File f:tempfile.listFiles()){
									if(!(new File(dir0+"history6/"+f.getName()).exists())){
										App.getInstance().deleteDir(f);
									}
								}
								final File[] tempfiles6 = tempfile.listFiles();
								if(tempfiles6.length>0){
									String[] ss1=new String[tempfiles6.length];
									//按修改时间从新到旧排序
									Arrays.sort(tempfiles6, new Comparator<File>() {
									@Override
				                         public int compare(File file0, File file1) {
				                        	 // Sorts newest first, so the top entry gets the
				                        	 // highest version number.
				                        	 if(file0.lastModified() > file1.lastModified())
				                                {
				                                    return -1;
				                                }
				                         return file0.lastModified() < file1.lastModified() ? 1 : 0;
				                         }
				                       });
									for(int f=0;f<tempfiles6.length;f++){
										 long filetime0 = tempfiles6[f].lastModified();
										 Date d10=new Date(filetime0);
										 SimpleDateFormat time10= new SimpleDateFormat("MM月dd日HH:mm");  
										 String timestart10=time10.format(d10); 
										 ss1[f]="版本"+(tempfiles6.length-f)+"  创建时间:"+timestart10;
									}
									new AlertDialog.Builder(Gougao.this).setTitle("请选择历史版本:替换后不可撤销").setIcon(R.drawable.logosmall)
									.setItems(ss1, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int file) {
											final File tempfile_select=tempfiles6[file];
											new AlertDialog.Builder(Gougao.this).setTitle("替换暂存").setIcon(R.drawable.logosmall)
											.setMessage("替换之前，是否先将当前画作保存为历史线稿？（防止替换出错无法回到当前状态）")
											.setPositiveButton("是", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// savehistory runs before the replacement, so the
													// current state can be chosen later as a version.
													savehistory();
													changehistory(tempfile_select);
												}
											}).setNegativeButton("直接替换", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													changehistory(tempfile_select);
												}
											}).show();
										}
									}).show();
								}else{
									App.getInstance().inform(Gougao.this, "没有可用历史记录!");
								}
							}else{
								App.getInstance().inform(Gougao.this, "没有可用历史记录!");
							}
							break;
						case 7:
							savehistory();
							if (historysaved) {
								App.getInstance().inform(Gougao.this, "历史线稿保存成功!");
							} else {
								App.getInstance().inform(Gougao.this, "历史线稿保存失败!");
							}
							break;
						case 8:
							nongdan();
							break;
						case 9:
							{
								// Opens the system image picker; the result comes back as request
								// 2 in onActivityResult.
								Intent intent = new Intent(Intent.ACTION_PICK);
					            intent.setType("image/*");//类型为image
					            startActivityForResult(intent, 2);
								break;
							}
						case 10:
							// Swaps the live layers and records a kind-13 step, so undo replays
							// the same swap.
							if(colormode){
								Bitmap bmtemp;
								bmtemp=bm2;
								bm2=bm6;
								bm6=bmtemp;
								c2=new Canvas(bm2);
								c6=new Canvas(bm6);
								if(visiable_xgc) {imageview2.setImageBitmap(bm2);imageview2.setVisibility(View.VISIBLE);}
								if(visiable_ssc) {imageview6.setImageBitmap(bm6);imageview6.setVisibility(View.VISIBLE);}
								endline((byte)13);
								App.getInstance().inform_toast(Gougao.this, "对调线稿层与上色层");
							}else{
								App.getInstance().inform_toast(Gougao.this, "上色模式下才能操作");
							}
						// The swap case falls through to here, and the default does nothing.
						default:
					    }
				     
				    }
				    
				   }        
				  ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int whichButton) {
					   }
				   }).show();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 0 is the GougaoResult screen; when its homebj flag is set, this screen closes
		// too.
		if (requestCode == 0) {
			if (GougaoResult.homebj) {
				exit();
			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// 替换原图
			Uri uri = intent.getData();
			// The picked image is loaded within 3000×3000 and then reduced if it is still large.
			// Above 2,000,000 pixels, imageZoom gets 1000 and 1400. Above 1,100,000 pixels, the
			// first argument is (pixels + 2200000) / 3 / 1000; for example, 1,600,000 pixels gives
			// 1266.
			Bitmap bitmap = App.getInstance().setPic(uri, 3000, 3000);
			if (bitmap.getHeight() * bitmap.getWidth() > 2000000) {
				bitmap = App.getInstance().imageZoom(bitmap, 1000, 1400);
			} else if (bitmap.getHeight() * bitmap.getWidth() > 1100000) {
				int size = (bitmap.getHeight() * bitmap.getWidth() + 2200000) / 3;
				bitmap = App.getInstance().imageZoom(bitmap, size / 1000, 1000);
			}
			// Images under 40000 pixels are refused.
			if (bitmap.getHeight() * bitmap.getWidth() < 40000) {
				App.getInstance().inform(this, "所选图片尺寸过低，请选择像素大于4万（200×200）的图片~~");
				return;
			}
			// Same size: only the source image changes; the layers and regions stay.
			if (bitmap.getHeight() == bm.getHeight() && bitmap.getWidth() == bm.getWidth()) {
				bm = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				imageview.setImageBitmap(bm);
				try {
					App.getInstance().saveImagetosd(bm, dir1, "data");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				int canvasSize = bm.getHeight() * bm.getWidth();
				final Bitmap bmc = bitmap;
				// A larger image can be fitted to the current canvas (layers unchanged) or can
				// enlarge the canvas. Enlarging scales bm2 and bm6, deletes data4 and c.txt,
				// starts a new action list and calls initial.
				if (bitmap.getHeight() * bitmap.getWidth() > canvasSize) {
					new AlertDialog.Builder(this).setTitle("尺寸变更").setIcon(R.drawable.logosmall)
							.setMessage("所选新原图尺寸:" + bitmap.getWidth() + "×" + bitmap.getHeight()
									+ "大于当前画布尺寸，请选择处理方式\r\n1.压缩新原图：将新原图压缩到当前画布尺寸，勾线与分区不变:\r\n2.扩展画布:将画布扩展到新原图尺寸，勾线拉伸放大，分区清零，勾线过程记录清零，操作后不可恢复，请慎用！")
							.setNegativeButton("压缩新原图", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The new image is scaled to the current canvas size.
									bm = App.getInstance().zoomImage(bmc, bm.getWidth(), bm.getHeight());
									imageview.setImageBitmap(bm);
									try {
										App.getInstance().saveImagetosd(bm, dir1, "data");
									} catch (Exception e) {
										e.printStackTrace();
									}
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("kind", "yasuoyuantu");
									MobclickAgent.onEvent(Gougao.this, "tihuanyuantu", map);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setNeutralButton("扩展画布", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bm = bmc.copy(Bitmap.Config.ARGB_8888, true);
									// The layers are scaled to the new size and saved before
									// initial reads them again.
									bm2 = App.getInstance().zoomImage(bm2, bmc.getWidth(), bmc.getHeight());
									bm6 = App.getInstance().zoomImage(bm6, bmc.getWidth(), bmc.getHeight());
									try {
										App.getInstance().saveImagetosd(bm, dir1, "data");
										App.getInstance().saveImagetosd(bm2, dir1, "data2");
										App.getInstance().saveImagetosd(bm6, dir1, "data6");
										File file = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/", "data4");
										App.getInstance().deleteDir(file);
										initial();
										action = new ArrayList<DrawAction>();
										File cFile = new File(dir0 + "/c.txt");
										App.getInstance().deleteDir(cFile);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("kind", "kuozhanhuoba");
										MobclickAgent.onEvent(Gougao.this, "tihuanyuantu", map);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
				} else {
					new AlertDialog.Builder(this).setTitle("尺寸变更").setIcon(R.drawable.logosmall)
							.setMessage("所选新原图尺寸:" + bitmap.getWidth() + "×" + bitmap.getHeight()
									+ "小于当前画布尺寸，请选择处理方式\r\n扩展新原图：将新原图扩展到当前画布尺寸，勾线与分区不变:\r\n收缩画布:将画布收缩到新原图尺寸，勾线尺寸缩小，分区清零，勾线过程记录清零，操作后不可恢复，请慎用！")
							.setNeutralButton("扩展新原图", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// A smaller image can be scaled up to the canvas, or the
									// canvas can shrink, with the same side effects as enlarging
									// it.
									bm = App.getInstance().zoomImage(bmc, bm.getWidth(), bm.getHeight());
									imageview.setImageBitmap(bm);
									try {
										App.getInstance().saveImagetosd(bm, dir1, "data");
									} catch (Exception e) {
										e.printStackTrace();
									}
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("kind", "kuozhanyuantu");
									MobclickAgent.onEvent(Gougao.this, "tihuanyuantu", map);
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).setNegativeButton("收缩画布", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									bm = bmc.copy(Bitmap.Config.ARGB_8888, true);
									bm2 = App.getInstance().zoomImage(bm2, bmc.getWidth(), bmc.getHeight());
									bm6 = App.getInstance().zoomImage(bm6, bmc.getWidth(), bmc.getHeight());
									try {
										App.getInstance().saveImagetosd(bm, dir1, "data");
										App.getInstance().saveImagetosd(bm2, dir1, "data2");
										App.getInstance().saveImagetosd(bm6, dir1, "data6");
										File file = new File(Index.getSDPath() + "//gougao/" + Index.picnum + "/", "data4");
										App.getInstance().deleteDir(file);
										initial();
										action = new ArrayList<DrawAction>();
										File cFile = new File(dir0 + "/c.txt");
										App.getInstance().deleteDir(cFile);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("kind", "yasuohuabu");
										MobclickAgent.onEvent(Gougao.this, "tihuanyuantu", map);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
				}
			}
		}
	}

	// 试涂
	public void cankao() {
		// Double taps within a second are ignored. The region map must exist and hold 2 to 500
		// regions before the Huatu screen opens.
		if (System.currentTimeMillis() - timepicclick < 1000) {
			return;
		}
		timepicclick = System.currentTimeMillis();
		if (firstbj) {
			App.getInstance().inform(this, gougaoactive, "尚未分区，分区后才能试涂哦~~");
			return;
		}
		if (totalquyu <= 1) {
			App.getInstance().inform(this, gougaoactive, "分区数需要大于1！");
			return;
		}
		if (totalquyu > 500) {
			App.getInstance().inform(this, gougaoactive, "区块数大于500,无法试涂,请简化区块");
			return;
		}
		Huatu.shitu = true;
		actionjs = App.getInstance().getfilenum(new File(dir0 + "action/"));
		if (actionjs < 0) {
			actionjs = 0;
		}
		if (action != null) {
			actionjs += action.size();
		}
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = App.getInstance().dialogshow(this, dialog, "正在拼命生成中");
		// Flag 2 makes the coming onPause skip its reset.
		resetflag = 2;
		startActivityForResult(new Intent(this, Huatu.class), 1);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	// 重置
	public void reset() {
		// Starts a new undo baseline. It closes an open pen stroke, passes the playback log to
		// saveplayback and copies the live layers to the baseline. Both undo lists are emptied, so
		// undo cannot go back past this point.
		if (action != null && action.size() > 0) {
			if (action.get(action.size() - 1).kind == 0) {
				endline((byte)2);
			}
			else if (action.get(action.size() - 1).kind == 6) {
				endline((byte)2);
			}
		}
		// endline has already added a kind-2 step, so saveplayback does not add a second one.
		saveplayback();
		bm2undo = bm2.copy(Bitmap.Config.ARGB_8888, true);
		c2undo = new Canvas(bm2undo);
		bm6undo = bm6.copy(Bitmap.Config.ARGB_8888, true);
		c6undo = new Canvas(bm6undo);

		// New lists are created rather than cleared in place.
		savePath = new ArrayList<DrawAction>();
		deletePath = new ArrayList<DrawAction>();
		bm1undo = null;
		roldclearundo();
		undoredo();	
		}

	// 完成提交
	public void finishSubmit() {
		// Ignores repeat taps within a second. After confirmation, it resets the history and opens
		// GougaoResult with request 0.
		if (System.currentTimeMillis() - timepicclick < 1000) {
			return;
		}
		timepicclick = System.currentTimeMillis();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提交").setIcon(R.drawable.logosmall).setMessage("提交后撤销功能将重置，确定提交吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetflag = 2;
				reset();

				Intent intent=new Intent(Gougao.this, GougaoResult.class);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	// Records a step that uses no points: kind 2 closes a pen stroke, and kinds 3, 4, 11, 12 and
	// 13 record whole-layer operations already applied to the live layers. It clears the redo
	// list, compacts history once savePath reaches 70 steps and touches the change folder.
	public void endline(byte kind) {
		{
			bm1 = null;
			c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			imageview3.setImageBitmap(bm3);
			roldclear();
			// The undo copy stores zero coordinates and opacity and the playback copy stores -1
			// and 100. These kinds ignore both.
			savePath.add(new DrawAction(kind,(short)0, (short)0, (byte) 0, 0, 0, (byte)0, null,
					null));
			deletePath.clear();
			action.add(new DrawAction(kind, (short)-1, (short)-1, (byte) 100, 10, 0, (byte)10, null, null));
			// Compacts when the list grows too long.
			if(savePath.size()>=70){
				savedata();
			}
			undoredo();	
		
		}
		// The change folder's modified time marks the last edit; onCreate compares it with the
		// data files to detect work that may not have been saved.
		File cFile=new File(dir0 +"change");
		if(!cFile.exists()){
			cFile.mkdirs();
		}
		else{
			cFile.setLastModified(System.currentTimeMillis());
		}

	}


	// Selects the freehand pen: it resets the tool icons and bars, closes an open pen stroke and
	// turns the smoothed pen off.
	public void tumomode(View view) {
		gxMiaodian.setImageResource(R.drawable.gx_maodian);
		tumomode.setImageResource(R.drawable.gx_pen2);
		gxMohu.setImageResource(R.drawable.gx_mohu);
		xiangpica.setImageResource(R.drawable.gx_xiangpi);
		quseguan.setImageResource(R.drawable.gx_quseqi);
		seekbarCuxiModule.setVisibility(View.VISIBLE);
		seekbarNongduModule.setVisibility(View.VISIBLE);
		seekbarWanquModule.setVisibility(View.GONE);
		seekbarToumingModule.setVisibility(View.GONE);
		wcxt.setVisibility(View.GONE);
		gxmodecancel();
		xpcancel();
		blurcancel();
		qusecancel();
		// gxmodecancel above has already recorded a kind-2 step when the pen was on, so this adds
		// a second one.
		if(gxms==true){
			endline((byte)2);
		}
		tmms=true;
		gxms=false;
		tumomode.setImageResource(R.drawable.gx_pen2);
	}


	// Fits bm inside the view of size width by imgheight and centres it. The same matrix goes to
	// all six image views and is saved as the reset position.
	private void matrixset() {//居中matrix设置
		Matrix m = new Matrix();
		// Both ratios are times 100, but this one uses integer division. A 1000×1400 image gives
		// 71; a 1080×1500 view gives 72.0, so the height fits: scale 1500 / 1400 ≈ 1.071 and a
		// horizontal offset of about 4.5.
		double ratio = bm.getWidth()*100/bm.getHeight();
		if(ratio>=this.width*100.0/imgheight){
			scale = ((float)this.width)/((float)bm.getWidth());
			float nscale = scale;
			ckb = 1;
			pheight = bm.getHeight()*nscale;
			py_x = 0;
			py_y = (imgheight - pheight)/2;
		}
		else{
			scale = (float) imgheight / ((float) bm.getHeight());
			float nscale = scale;
			ckb = 2;
			pwidth = bm.getWidth()*nscale;
			py_x = (this.width - pwidth)/2;
			py_y = 0 ;
		}
		m.postScale(scale, scale);
		m.postTranslate(py_x, py_y);
		imageview.setImageMatrix(m);
		imageview2.setImageMatrix(m);
		imageview3.setImageMatrix(m);
		 imageview4.setImageMatrix(m);
		 imageview5.setImageMatrix(m);
		 imageview6.setImageMatrix(m);
		 // matrixstart, scale1 and py_x1/py_y1 are what ACTION_UP returns to when the zoom drops
		 // below 0.2.
		 matrixstart.set(m);
		 scale1 = scale;
		 py_x1=py_x;
		 py_y1=py_y;
		 lscale =1;

	}

	public void palette(View v) {
		// Shows the colour picker with the current colour; the listener set in onCreate writes the
		// choice back to colorint.
		synchronized (this) {
			if (this.fragment != null) {

				try {
					fragment.show(getSupportFragmentManager(), "color",colorint);
					App.getInstance().delay(100);
				} catch (Throwable e) {
				}
			}
		}
	}

	// 扫描线种子填充
	private void fillColor(int[] pixels, int w, int h, int sourcePixel,
						   int destPixel, int x, int y) {
		// Each popped seed fills its run to the left (including the seed) and to the right. The
		// rows above and below are then searched for new seeds over the filled span. destPixel
		// must differ from sourcePixel; callers pass opaque palette colours against the source
		// value 0.
		mStacks.push(new Point(x, y));
		while (!mStacks.isEmpty()) {
			Point pop = mStacks.pop();
			int leftCount = fillLineLeft(pixels, sourcePixel, w, h, destPixel, pop.x, pop.y);
			// If the seed was already filled by another run, leftCount is 0 and left ends past x.
			// The right fill then also stops at once.
			int left = pop.x - leftCount + 1;
			int rightCount = fillLineRight(pixels, sourcePixel, w, h, destPixel, pop.x + 1, pop.y);
			int right = pop.x + rightCount;
			if (pop.y - 1 >= 0) {
				findSeedInNewLine(pixels, sourcePixel, w, h, pop.y - 1, left, right);
			}
			if (pop.y + 1 < h) {
				findSeedInNewLine(pixels, sourcePixel, w, h, pop.y + 1, left, right);
			}
		}
	}

	// 在相邻行中寻找新的种子点，每段连续可填充区间压入一个
	private void findSeedInNewLine(int[] pixels, int sourcePixel, int w, int h,
								   int y, int left, int right) {
		// Scans right to left from one pixel past the span to one before it, clamped to the row.
		// It pushes the rightmost pixel of each matching run, since hasSeed goes back to 0 at each
		// non-matching pixel.
		int rowStart = y * w;
		int start = (left > 0 ? left - 1 : left) + rowStart;
		int hasSeed = 0;
		for (int index = rowStart + (right < w - 1 ? right + 1 : right); index >= start; index--) {
			if (judgelt(sourcePixel, pixels[index])) {
				if (hasSeed == 0) {
					int seedX = index % w;
					mStacks.push(new Point(seedX, y));
					hasSeed = 1;
				}
			} else {
				hasSeed = 0;
			}
		}
	}

    // Fills the row y rightwards from x while pixels match the target colour; returns the count filled
    private int fillLineRight(int[] pixels, int targetColor, int width, int height, int fillColor, int x, int y) {
        // Also used with x one past the seed, so 0 means the pixel right of the seed does not
        // match.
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

    // A pixel is filled only when it still holds the exact source value.
    private boolean needFillPixel(int[] pixels, int targetColor, int index) {
        return judgelt(targetColor, pixels[index]);
    }

    // Shows or hides the bm6 toggle and view to match colormode.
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

    // Finds and sizes the views and sets the bar ranges. It runs before initial, so cuxi here is
    // based on the default maxwidth of 10 and initial computes it again for the real image.
    public void ui() {
        qiandao=findViewById(R.id.qiandao);
        android.view.ViewGroup.LayoutParams layoutParams_qiandao=qiandao.getLayoutParams();
        layoutParams_qiandao.width=width*7/8;
        layoutParams_qiandao.height=height*80/100;
        // The qiandao image starts at 7/8 of the width and 80% of the height and is trimmed to a
        // width-to-height ratio of 0.5568815. For example, 945×1600 has ratio 0.59, so the width
        // becomes 891. It is then hidden.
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
        back = findViewById(R.id.back1);
        undo = findViewById(R.id.undo);
        redo = findViewById(R.id.redo);
        undo.setEnabled(false);
        undo.setAlpha(0.5f);
        redo.setEnabled(false);
        redo.setAlpha(0.5f);
        xgc = findViewById(R.id.xgc);
        fqt = findViewById(R.id.fqt);
        ssc = findViewById(R.id.ssc);
        ytcshow = findViewById(R.id.ytcshow);
        xgcshow = findViewById(R.id.xgcshow);
        sscshow = findViewById(R.id.sscshow);
        quseguan = findViewById(R.id.quseguan);
        jiaocheng = findViewById(R.id.jiaocheng);
        xiangpica = findViewById(R.id.xiangpica);
        tumomode = findViewById(R.id.tumomode);
        wcxt = findViewById(R.id.wcxt);
        toolbox = findViewById(R.id.toolbox);
        sizebar = findViewById(R.id.sizebar);
        nongdubar = findViewById(R.id.nongdubar);
        pinghuabar = findViewById(R.id.pinghuabar);
        // sizebar runs 0 to 24 starting at 9 (label 10), nongdubar and toumingbar 0 to 100
        // starting at 100, and pinghuabar 0 to 20 starting at 10.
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
        // A direct call with fromUser false fills every label and cuxi.
        seekListener.onProgressChanged(null, 0, false);
        palette = findViewById(R.id.palette);
        GradientDrawable grad_bg_drawable = (GradientDrawable) palette
                .getBackground();
        grad_bg_drawable.setColor(colorint);
        File f1 = new File(Index.getSDPath() + "//3f");
        if (f1.exists() == false) {
            f1.mkdirs();
        }
        jiaocheng.setVisibility(View.INVISIBLE);
        // The drawing area is the screen height minus 40 dp and 125 dp for the top and bottom
        // bars.
        imgheight = height - App.getInstance().dp2px(this, 40)
                - App.getInstance().dp2px(this, 125);
        imageview = findViewById(R.id.imageview);
        imageview2 = findViewById(R.id.imageview2);
        imageview3 = findViewById(R.id.imageview3);
        imageview4 = findViewById(R.id.imageview4);
        imageview5 = findViewById(R.id.imageview5);
        imageview6 = findViewById(R.id.imageview6);
        // All six image views share the same size and, later, the same matrix, so they stay
        // stacked pixel for pixel.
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
        colormodeset();
        setButtonSelector();
       // The guide is built with a show count of 1 under the label gougao; question resets the
       // label to show it again.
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

        // Keeps the controller in guide1 so question can reset its label.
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
    // Swaps button images while pressed. The listeners return false, so the normal click handlers
    // still run.
    private void setButtonSelector(){
        setButtonOnTouchListener(gxFqChongzhi, R.drawable.fq_chongzhi,R.drawable.fq_chongzhi2);
        setButtonOnTouchListener(toolbox, R.drawable.gx_menu,R.drawable.gx_menu2);
        setButtonOnTouchListener(wcxt, R.drawable.gx_jiandao,R.drawable.gx_jiandao2);
        undo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//touch down
                    ((ImageButton) v).setImageResource(R.drawable.gx_chexiao2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {//touch up
                    ((ImageButton) v).setImageResource(R.drawable.gx_chexiao);
                }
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
    // Changes the background of v on press and release and returns false, so the click still goes
    // through.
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
     * Changes the alpha of every pixel in layer 1 (bm2) or layer 6 (bm6), raising it when denser is
     * true and lowering it otherwise. blurcancel runs before the pixels are read, and xpcancel
     * runs after the new bitmap is shown.
     */
    public void nongdanchange(boolean denser,int layer) {
        // Blur mode is left first, so a later tap cannot record a blur in the middle of this
        // change.
        blurcancel();
        if(layer==1){
            if (denser) {
                int[] pixels=new int[bm2.getWidth()*bm2.getHeight()];
                bm2.getPixels(pixels,0,bm2.getWidth(),0,0,bm2.getWidth(),bm2.getHeight());

                for (int i=0;i<bm2.getHeight();i++)
                    for (int j=0;j<bm2.getWidth();j++)
                    {
                        // For example, alpha 200 gives 250, and a transparent pixel keeps alpha 0,
                        // so empty areas stay empty.
                        int tmp=(pixels[i*bm2.getWidth()+j]>>24&0xff)*5/4;
                        if (tmp>255) tmp=255;
                        else if (tmp<0) tmp=0;
                        int pic=tmp<<24|pixels[i*bm.getWidth()+j]&0xffffff;
                        pixels[i*bm2.getWidth()+j]=pic;
                    }

                // A new bitmap replaces bm2, so c2 and imageview2 are refreshed below.
                bm2=Bitmap.createBitmap(pixels,bm2.getWidth(),bm2.getHeight(),Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            } else {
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

            c2 = new Canvas(bm2);
            imageview2.setImageBitmap(bm2);}else if(layer==6){
            if (denser) {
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

            c6 = new Canvas(bm6);
            imageview6.setImageBitmap(bm6);}
        xpcancel();
        // The step is recorded as kind 3, 4, 11 or 12, which execute and executeundo replay with
        // the same factors.
        if (layer == 1) {
            if (denser == true) {
                endline((byte) 3);
            } else {
                endline((byte) 4);
            }
        }else if(layer==6){
            if (denser == true) {
                endline((byte) 11);
            } else {
                endline((byte) 12);
            }
        }
    }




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
        // The bm6 choices are offered only when colormode is on.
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
        // A first dialog chooses denser or lighter; a second chooses the layer.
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


    // Sets the pen colour from r, g and b at full alpha and shows it on the palette swatch. A
    // positive alpha also moves the opacity bar to its percentage; for example, 128 gives 100 *
    // 128 / 255 = 50.
    public void findcolor(int r, int g, int b, int alphacolor, float shiyan) {
        float s = -1;
        colorint = (r << 16) - 16777216 + (g << 8) + b;
        ((GradientDrawable) palette.getBackground()).setColor(colorint);
        if (alphacolor > 0) {
            s = (float) (100 * alphacolor / 255);
            nongdubar.setProgress((int) s);
        }
    }

    // Picks a colour from bm2 (mode 1), bm6 (mode 6) or bm (mode 2) at a bitmap point.
    public void qusecore(int mode, int xx, int yy) {//mode=1,2,6
        if (mode == 1 || mode == 6) {
            int reg = 0;
            if (mode == 1) {
                reg = bm2.getPixel(xx, yy);
            } else if (mode == 6) {
                reg = bm6.getPixel(xx, yy);
            }
            // The names are the reverse of the channel bytes: red holds the low byte and blue the
            // high byte. The call to findcolor passes them back as r = blue and b = red, so the
            // pen gets the pixel's own colour.
            int red = reg & 0xff;
            int green = (reg & 0xff00) >> 8;
            int blue = (reg & 0xff0000) >> 16;
            // Shifting a negative int gives a negative alpha; adding 256 maps it back, so 0xC8
            // read as -56 becomes 200.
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
            // Picking from the source passes -1, so the opacity bar stays as it is.
            findcolor(blue, green, red, -1, -1);
            App.getInstance().inform_toastcenter(this, "取色成功", 800);
        } else {
            App.getInstance().inform(this, gougaoactive, "不能提取分区中的颜色哦");
        }
    }


    // Blurs a round patch of bm2 (mode 1) or bm6 (mode 6) around a point and draws it back with
    // SRC_ATOP. Only pixels that already have content change. It returns false when the point is
    // too close to an edge for a radius of at least 1.
    public boolean blur(int xx, int yy, int mode, float ll, float rf, boolean last) {//若成功返回true//mode=1,6
        // Blur strength is clamped to 2..20; the touch handler passes tmd / 10, so 100% gives 10.
        if (rf < 2) {
            rf = 2;
        } else if (rf > 20) {
            rf = 20;
        }

        Paint paint = new Paint();
        PorterDuffXfermode mode2 = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        paint.setXfermode(mode2);

        // Radius is 1.5 times the width, at least 1, then shrunk to stay inside bm2. For example,
        // ll 4 gives r 6, and at x 3 the radius becomes 3.
        int r = (int) (Math.max(1, 3 * ll / 2));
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
            // The patch is 2r + 1 pixels wide and is drawn back into a 2r-wide square at the same
            // centre.
            Bitmap bmtemp = Bitmap.createBitmap(bm2, xx - r, yy - r, 2 * r + 1, 2 * r + 1).copy(Bitmap.Config.ARGB_8888, true);
            // Uses ImageBlur while ImageBlur.rs is set. If that throws, it switches to blurByGauss
            // and sets rs to null, so later calls skip ImageBlur.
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
            // Only live taps refresh the view; replay passes false and the caller refreshes once
            // at the end.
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

    // Same as blur, applied to the baseline bitmaps for executeundo. It never refreshes a view.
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
        // Pick mode turns off after one pick; a dialog then asks which layer to read from.
        qusebj = false;
        quseguan.setImageResource(R.drawable.gx_quseqi);
        String[] items = new String[]{"线稿层", "上色层", "原图层"};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Gougao.this);
        builder1.setTitle("请选择取色图层").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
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

    // Toggles pick mode; the next finished tap then calls quse.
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

    // Turns on blur mode once; repeat calls while it is on do nothing. The long notice shows only
    // until the blurfirst marker folder exists.
    public void blurbutton() {
        if (!blurbj) {
            //这里初始化一下blur
            blurinit();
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

    // Loads bm2 and bm6 from data2 and data6, or creates blank layers the size of bm. It creates
    // the empty marker overlay, copies both layers into the undo baseline and shows them. The
    // local File variables shadow the static bitmap fields, so the fields are named through the
    // class.
    public void bminitial() {
        bm1 = null;
        bm1undo = null;

        File bm2 = new File(dir0 + "/data2");
        if (bm2.exists()) {
            try {
                Gougao.bm2 = decodecopy(bm2);
                c2 = new Canvas(Gougao.bm2);
            } catch (Throwable e) {
            }
        }
        // initial sets the static layers to null first, so a missing or unreadable file gives a
        // blank layer.
        if (Gougao.bm2 == null) {
            Gougao.bm2 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            c2 = new Canvas(Gougao.bm2);
            c2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        File bm6 = new File(dir0 + "/data6");
        if (bm6.exists()) {
            try {
                Gougao.bm6 = decodecopy(bm6);
                c6 = new Canvas(Gougao.bm6);
            } catch (Throwable e) {

            }
        }
        if (Gougao.bm6 == null) {
            Gougao.bm6 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
            c6 = new Canvas(Gougao.bm6);
            c6.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        bm3 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        c3 = new Canvas(bm3);
        c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        //拷贝至undo
        bm2undo = Gougao.bm2.copy(Bitmap.Config.ARGB_8888, true);
        // The baseline starts equal to the loaded layers, so an empty savePath replays to the
        // current image.
        c2undo = new Canvas(bm2undo);
        bm6undo = Gougao.bm6.copy(Bitmap.Config.ARGB_8888, true);
        c6undo = new Canvas(bm6undo);

        imageview2.setImageBitmap(Gougao.bm2);
        imageview3.setImageBitmap(bm3);
        imageview6.setImageBitmap(Gougao.bm6);
        visiable();


    }


    // -1 coordinates tell execute and the touch handler that there is no earlier point, so the
    // next pen point starts a new curve.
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

    // Same reset for the baseline's pen state.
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

    // Copies the baseline pen state to the live state and the baseline layers to the live layers,
    // and clears the markers. Replaying savePath after this rebuilds bm2 and bm6.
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
        // Copies are taken so that replay does not draw into the baseline.
        c2 = new Canvas(Gougao.bm2);
        bm6 = bm6undo.copy(Bitmap.Config.ARGB_8888, true);
        c6 = new Canvas(Gougao.bm6);
        // The baseline patch is copied too, so the first replayed pen point can put it back.
        if (bm1undo == null) {
            bm1 = null;
        } else {
            bm1 = bm1undo.copy(Bitmap.Config.ARGB_8888, true);
        }
        c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);


    }




    // Runs while daemonThread is true and posts message 25 every 200 ms. It also watches the undo
    // flag and posts 16 once when a replay has been running for more than 3000 ms.
    class MyThread2 extends Thread {// 状态栏显示
        @Override
        public void run() {
            while (daemonThread) {
                long currentnum = System.currentTimeMillis();
                // 结束撤销
                if (undobeginflag) {
                    if (currentnum - undobegintime > 3000) {
                        undobeginflag = false;
                        Message message = new Message();
                        message.what = 16;
                        myHandler.sendMessage(message);
                    }
                }
                Message m = new Message();
                m.what = 25;
                myHandler.sendMessage(m);
                App.getInstance().delay(200);
            }
        }
    }

    // Puts the screen back to a fresh state for Index.picnum. It clears the pen state, bitmaps and
    // mode flags and recreates the paints. It then reads the layers again, restores a saved region
    // map when data4 exists and resets the view matrix and touch listener. changehistory and the
    // canvas-resize choices also call it.
    public void initial() {
        roldclear();// 删除原先历史轨迹
        roldclearundo();// 删除原先历史轨迹
        orderjs = 0;
        bm1 = null;
        bm2 = null;
        bm3 = null;
        bm4 = null;
        bm5 = null;
        bm6 = null;
        bm1undo = null;// 加粗图
        bm2undo = null;// 半透明图
        bm6undo = null;// 符号图
        // The region map is built again on first entry unless data4 is loaded below.
        firstbj = true;
        totalquyu = 10;
        scale = 0.2f;// 模糊半径参数
        lscale = 1;//当前图片缩放大小
        ckb = 1;
        strokewidth = 9; // 粗细记录值 11对应滑动条12个位置
        tmd = 100; // 透明度记录值 101对应滑动条101个位置
        imagebj = 1;// 当前模式 1更新 2半透明 3浓度透明分区图 4浓度透明全局图 5分区完成图 6浓度透明模糊图
        imagebjold = 1;// 记录原图
        xpbj = false;// 橡皮标记
        gxms = true;
        tmms = false;
        fenqujs = 0;// 分区计算值
        fenqujsmax = 0;// 分区计算值
        maxwidth = 10; // 粗细系数最大值
        pinghuadu = 10;// 平滑度参数
        cuxi = 1.0f; // 线条最粗值
        fenqubj = 0;// 分区标记：0无、1闭合圈、2开放圈
        hbjd = 0;// 蚂蚁线参数
        hbcolor = 0xFF000000;
        numextra = 46656;// 符号个数
        qusebj = false; // 取色管标志
        visiable_yt = true;// 原图可见标记
        visiable_xgc = true;// 手绘线稿可见标记
        visiable_ssc = true;// 上色可见标记
        savedatabj = false;// 是否需要保存的标记
        savePath = new ArrayList<DrawAction>();// 模糊按钮保存用
        deletePath = new ArrayList<DrawAction>();// 模糊按钮删除用
        // 圆圈画笔（分区图一圈的轮廓）
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(0xFF000000);
        paint.setStyle(Paint.Style.STROKE);
        // 圆圈画笔（分区图未圈完的轮廓）
        paintundo = new Paint();
        paintundo.setAntiAlias(true);
        paintundo.setDither(true);
        paintundo.setStrokeCap(Paint.Cap.ROUND);
        paintundo.setStrokeJoin(Paint.Join.ROUND);
        paintundo.setColor(0xFF000000);
        paintundo.setStyle(Paint.Style.STROKE);
        // 圆圈内的半透明区
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setDither(true);
        paint2.setColor(0xFFFF0000);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setXfermode(xfermode);
        paint2.setAlpha(0xFF);
        paint2.setStrokeWidth(0);
        paint2.setStyle(Paint.Style.FILL);
        // For example, a 1000×1400 image gives maxwidth 14.
        maxwidth = Math.max((float) bm.getWidth() / 100, (float) bm.getHeight() / 100);
        // strokewidth is moved to the label value for the formula and back again; 9 gives n 10 and
        // cuxi 10 * 14 / 80 = 1.75.
        strokewidth += 1;
        if (maxwidth < 1) maxwidth = 1;
        if (strokewidth <= 10) {// 设定粗细系数
            cuxi = (float) strokewidth * maxwidth / 80;
        } else if (strokewidth <= 20) {
            cuxi = (float) ((strokewidth - 10) * 7 + 10) * maxwidth / 80;
        } else {
            cuxi = maxwidth + (strokewidth - 20) * maxwidth;
        }
        strokewidth -= 1;
        sizebar.setProgress(strokewidth);
        nongdubar.setProgress(tmd);
        pinghuabar.setProgress(pinghuadu);
        imageview.setImageBitmap(bm);
        // dir1 is dir0 without the getSDPath prefix.
        dir0 = Index.getSDPath() + "//gougao/" + Index.picnum + "/";
        dir1 = "//gougao/" + Index.picnum + "/";
        bminitial();

        // ------------历史文件夹初始化-------------
        File f2 = new File(dir0 + "/hb3/");
        // Snapshot numbers start again at 0, so old snapshots are removed.
        if (f2.exists()) {
            App.getInstance().deleteDir(f2);// 文件夹删除操作，不是安全删除
        }
        File f = new File(dir0 + "/data4");
        // A saved region map restores palette use and the count from its colours and becomes
        // snapshot data0.
        if (f.exists()) {
            try {
                bm4 = decodecopy(f);// 读取分区轮廓图
                if (bm4 != null) {
                    haveusegengxin();
                    firstbj = false;// 不是第一次勾线
                    bm5 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    fenqujs = 0;// 符号赋值用
                    fenqujsmax = 0;// 符号赋值用
                    try {
                        App.getInstance().saveImagetosd(bm4, dir1 + "/hb3/", "data0");// 保存历史线稿，做成蚂蚁线
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // ------------历史文件夹初始化-------------

        matrixset();

        // A new listener resets the per-gesture fields such as the point buffers.
        imageview.setOnTouchListener(new TouchListener());

        // 无论有没有分区轮廓图都要保存一次，因为运行时都存在删除原图（Index图）的现象
        try {
            // The source image is saved only when newbj is set.
            if (newbj)
                App.getInstance().saveImagetosd(bm, dir1, "data");// 保存背景图
        } catch (Exception e) {
        }
        action = new ArrayList<DrawAction>();
        // 以上保存结束
        if (imagebj == 1) {
            // imagebj was set to 1 above and nothing in between changes it, so xgc runs.
            xgc(null);
        } else if (imagebj == 2) {
            ytcshow(null);
        } else if (imagebj == 3) {
            fqt(null);
        } else if (imagebj == 6) {
            ssc(null);
        }
    }

    // Prepares ImageBlur once. On failure it shows a message and leaves rs null, so blur falls
    // back to blurByGauss.
    public void blurinit() {
        if(ImageBlur.rs==null) {
            try {
                ImageBlur.init(this);
            } catch (Throwable e) {
                App.getInstance().inform(this, "模糊功能启动失败！");
                ImageBlur.rs = null;
            }
        }
    }

    // Leaves blur mode with a toast; nothing happens when it was already off.
    public void blurcancel(){
        if (blurbj) {
            App.getInstance().inform_toast(this, "退出模糊模式");
            blurbj = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gougao);
        ButterKnife.bind(this);
        // bm must be set before this screen opens; without it the screen closes at once.
        if (bm == null) {
            App.getInstance().inform_toast(Gougao.this, "遇到问题，退出勾线");
            exit();
        } else {
            gougaoactive = true;
            // ui must run before initial, since initial sets the bars and views that ui finds.
            ui();
            initial();
            // ----------------关于用时统计----------------------
            File ftime = new File(dir0 + "start");
            // The start folder is created only once, so its modified time records when the drawing
            // was begun.
            if (!ftime.exists())
                ftime.mkdirs();
            // Earlier time is read back from the usetime folder name.
            timeuse = App.getInstance().getfilenum(new File(dir0 + "usetime/"));
            if (timeuse < 0)
                timeuse = 0;
            daemonThread = true;
            new MyThread2().start();
            // -------------关于用时统计----------------------
            MobclickAgent.onEvent(this, "gouxian");// 勾线设置友盟埋点
            // colormode is forced on here, so every bm6 feature is offered.
            colormode = true;
            colormodeset();
            try {
            fragment = new ColorPickerDialogFragment();
            // The colour picker writes its choice to colorint and the swatch.
            fragment.setListener(color -> {
                colorint = color;
                ((GradientDrawable) palette.getBackground()).setColor(colorint);
            });
            // 不完整保存的提示
            File fche = new File(dir0 + "change");
            long cheangetime = 0;
            if (fche.exists()) cheangetime = fche.lastModified();
            File f21 = new File(dir0 + "/data2");
            File f41 = new File(dir0 + "/data4");
            File f61 = new File(dir0 + "/data6");
            long ctime21 = 0;
            long ctime41 = 0;
            long ctime61 = 0;
            if (f21.exists()) ctime21 = f21.lastModified();
            if (f41.exists()) ctime41 = f41.lastModified();
            if (f61.exists()) ctime61 = f61.lastModified();
            // Newest write time of the three data files; missing files count as 0.
            long changetime = Math.max(ctime21, Math.max(ctime41, ctime61));
            // If the last edit (the change folder) is more than 60 s newer than any saved file,
            // the last session may not have been saved. For example, an edit at 10:05:00 with
            // files from 10:03:30 is 90 s apart. Versions without a bm6 file are pruned, and the
            // user is told about the rest.
            if (cheangetime > 0 && cheangetime - 60 * 1000 > changetime) {
                File Fhistory = new File(dir0 + "history/");
                if (Fhistory.exists()) {// 线稿文件夹存不存在
                    for (File df : Fhistory.listFiles()) {
                        if (!(new File(dir0 + "history6/" + df.getName())).exists()) {// 上色线稿文件夹不存在，删除线稿文件夹
                            App.getInstance().deleteDir(df);// 文件夹删除
                        }
                    }
                    if (Fhistory.listFiles().length > 0) {
                        App.getInstance().inform(this, "您的作品疑似上次退出未完整保存，如有大量丢失可以打开工具箱-替换历史线稿查看是否可以替换自动保存的历史线稿");
                    }
                }
            }
        } catch (Throwable e) {
    }
        }
    }

    // 退出时回收图片空间
    @Override
    protected void onDestroy() {
        // 上色的时候bm1不回收 退出的时候要回收
        if (bm != null && !bm.isRecycled()) {
            // 回收并且置为null
            bm.recycle();
            // The static source is recycled and cleared, so another launch needs bm set again.
            bm = null;
        }
        if (bm1 != null && !bm1.isRecycled()) {
            bm1.recycle();
            bm1 = null;
        }
        if (bm2 != null && !bm2.isRecycled()) {
            bm2.recycle();
            bm2 = null;
        }
        if (bm3 != null && !bm3.isRecycled()) {
            bm3.recycle();
            bm3 = null;
        }
        if (bm4 != null && !bm4.isRecycled()) {
            bm4.recycle();
            bm4 = null;
        }
        if (bm5 != null && !bm5.isRecycled()) {
            bm5.recycle();
            bm5 = null;
        }
        if (bm6 != null && !bm6.isRecycled()) {
            bm6.recycle();
            bm6 = null;
        }
        // Lets the static flags stop the toolbox and save dialogs from opening.
        gougaoactive = false;

        // Removes the snapshot folders, so region undo does not carry into the next session.
        File f2 = new File(dir0 + "/hb1/");
        if (f2.exists()) {
            App.getInstance().deleteDir(f2);
        }
        File f3 = new File(dir0 + "/hb2/");
        if (f3.exists()) {
            App.getInstance().deleteDir(f3);
        }
        File f4 = new File(dir0 + "/hb3/");
        if (f4.exists()) {
            App.getInstance().deleteDir(f4);
        }
        File f6 = new File(dir0 + "/hb6/");
        if (f6.exists()) {
            App.getInstance().deleteDir(f6);
        }
        super.onDestroy();
    }

    // 设置模块的UI
    private void setFenquModule() {
        // title颜色
        eyesFenqu.setImageResource(R.drawable.gx_visible);
        // Region mode: the region panel is highlighted and the drawing tools, including undo and
        // redo, are dimmed and disabled.
        gxFenquModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxYuantuModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // visible状态（一张图）
        wcxt.setVisibility(View.GONE);
        gxFqModuleVisible.setVisibility(View.VISIBLE);
        gxSeekbarModule.setVisibility(View.GONE);
        gxWhiteModule.setVisibility(View.GONE);
        // 主工作区按钮黑化
        gxMiaodian.setAlpha((float) 0.5);
        gxMiaodian.setEnabled(false);
        tumomode.setAlpha((float) 0.5);
        tumomode.setEnabled(false);
        gxMohu.setAlpha((float) 0.5);
        gxMohu.setEnabled(false);
        undo.setAlpha((float) 0.5);
        undo.setEnabled(false);
        redo.setAlpha((float) 0.5);
        redo.setEnabled(false);
        xiangpica.setAlpha((float) 0.5);
        xiangpica.setEnabled(false);
        quseguan.setAlpha((float) 0.5);
        quseguan.setEnabled(false);
        palette.setAlpha((float) 0.5);
        palette.setEnabled(false);
    }
    // 设置模块的UI
    private void setshangseModule() {
        // title颜色
        eyesFenqu.setImageResource(R.drawable.gx_invisible);
        // bm6 drawing panel. The bars shown depend on the active tool in the order pen, freehand
        // pen or blur, eraser, pick; undo and redo are enabled again.
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxFenquModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxYuantuModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // visible状态（一张图）
        seekbarToumingModule.setVisibility(View.GONE);
        // The end-stroke button exists only for the smoothed pen.
        if (gxms) wcxt.setVisibility(View.VISIBLE);
        if (gxms) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.VISIBLE);
        } else if (tmms || blurbj) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.GONE);
        } else if (xpbj) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.GONE);
            seekbarWanquModule.setVisibility(View.GONE);
        } else if (qusebj) {
            seekbarCuxiModule.setVisibility(View.GONE);
            seekbarNongduModule.setVisibility(View.GONE);
            seekbarWanquModule.setVisibility(View.GONE);
        }
        gxFqModuleVisible.setVisibility(View.GONE);
        gxSeekbarModule.setVisibility(View.VISIBLE);
        gxWhiteModule.setVisibility(View.GONE);
        // 主工作区按钮白化
        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxMiaodian.setAlpha((float) 1);
        gxMiaodian.setEnabled(true);
        tumomode.setAlpha((float) 1);
        tumomode.setEnabled(true);
        gxMohu.setAlpha((float) 1);
        gxMohu.setEnabled(true);
        undo.setAlpha((float) 1);
        undo.setEnabled(true);
        redo.setAlpha((float) 1);
        redo.setEnabled(true);
        xiangpica.setAlpha((float) 1);
        xiangpica.setEnabled(true);
        quseguan.setAlpha((float) 1);
        quseguan.setEnabled(true);
        palette.setAlpha((float) 1);
        palette.setEnabled(true);
    }

    // 设置模块的UI
    private void setXiaogaoModule() {
        // title颜色
        eyesFenqu.setImageResource(R.drawable.gx_invisible);
        // Same layout as setshangseModule, with the layer-1 panel highlighted instead.
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxFenquModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxYuantuModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // visible状态（一张图）
        seekbarToumingModule.setVisibility(View.GONE);
        if (gxms) wcxt.setVisibility(View.VISIBLE);
        if (gxms) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.VISIBLE);
        } else if (tmms || blurbj) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.VISIBLE);
            seekbarWanquModule.setVisibility(View.GONE);
        } else if (xpbj) {
            seekbarCuxiModule.setVisibility(View.VISIBLE);
            seekbarNongduModule.setVisibility(View.GONE);
            seekbarWanquModule.setVisibility(View.GONE);
        } else if (qusebj) {
            seekbarCuxiModule.setVisibility(View.GONE);
            seekbarNongduModule.setVisibility(View.GONE);
            seekbarWanquModule.setVisibility(View.GONE);
        }
        gxFqModuleVisible.setVisibility(View.GONE);
        gxSeekbarModule.setVisibility(View.VISIBLE);
        gxWhiteModule.setVisibility(View.GONE);
        // 主工作区按钮白化
        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxMiaodian.setAlpha((float) 1);
        gxMiaodian.setEnabled(true);
        tumomode.setAlpha((float) 1);
        tumomode.setEnabled(true);
        gxMohu.setAlpha((float) 1);
        gxMohu.setEnabled(true);
        undo.setAlpha((float) 1);
        undo.setEnabled(true);
        redo.setAlpha((float) 1);
        redo.setEnabled(true);
        xiangpica.setAlpha((float) 1);
        xiangpica.setEnabled(true);
        quseguan.setAlpha((float) 1);
        quseguan.setEnabled(true);
        palette.setAlpha((float) 1);
        palette.setEnabled(true);
    }


    // Source view: only the transparency bar is shown. Drawing tools and undo are disabled, while
    // pick and palette stay available.
    private void setYuantuModule() {
        //设置为原图的样式
        yuantumodule = true;
        eyesFenqu.setImageResource(R.drawable.gx_invisible);
        gxYuantuModule.setBackgroundColor(getResources().getColor(R.color.pink));
        gxFenquModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxShangseModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        gxXiangaoModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        wcxt.setVisibility(View.GONE);

        gxFqModuleVisible.setVisibility(View.GONE);
        gxSeekbarModule.setVisibility(View.VISIBLE);
        gxWhiteModule.setVisibility(View.GONE);
        // The region map is hidden so the source image can be seen.
        imageview4.setVisibility(View.GONE);
        seekbarCuxiModule.setVisibility(View.GONE);
        seekbarNongduModule.setVisibility(View.GONE);
        seekbarWanquModule.setVisibility(View.GONE);
        seekbarToumingModule.setVisibility(View.VISIBLE);

        gxSeekbarModule.setBackgroundColor(getResources().getColor(R.color.colorWhite));

        //调整按钮亮度
        gxMiaodian.setAlpha(0.5f);
        gxMiaodian.setEnabled(false);
        tumomode.setAlpha(0.5f);
        tumomode.setEnabled(false);
        gxMohu.setAlpha(0.5f);
        gxMohu.setEnabled(false);
        undo.setAlpha(0.5f);
        undo.setEnabled(false);
        redo.setAlpha(0.5f);
        redo.setEnabled(false);
        xiangpica.setAlpha(0.5f);
        xiangpica.setEnabled(false);
        quseguan.setAlpha(1f);
        quseguan.setEnabled(true);
        palette.setAlpha(1f);
        palette.setEnabled(true);

    }

    // One handler for the panel buttons: the merge and split buttons in both panels lead to the
    // same actions.
    @OnClick({R.id.gx_yuantu, R.id.gx_fq_hebing, R.id.gx_hebing, R.id.gx_fq_chaifen, R.id.gx_chaifen, R.id.gx_fq_chongzhi, R.id.gx_chongzhi, R.id.gx_mohu, R.id.gx_miaodian, R.id.eyes_fenqu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.gx_yuantu:
                setYuantuModule();
                break;
            case R.id.eyes_fenqu:
                //分区模式
                fenquSet();
                break;
            case R.id.gx_chaifen:
            case R.id.gx_fq_chaifen:
                //拆分
                chaifenfenqu();
                break;
            case R.id.gx_fq_chongzhi:
            case R.id.gx_chongzhi:
                //重新分区
                chongxinfenqu();
                break;
            case R.id.gx_fq_hebing:
            case R.id.gx_hebing:
                //合并
                hebingfenqu();
                break;
            case R.id.gx_mohu:
                //模糊
                mohu();
                break;
            case R.id.gx_miaodian:
                maodian();
                break;
        }
    }

    // Same entry into region mode as fqt. It closes an open pen stroke, builds the map on the
    // first visit and sets undo and redo from the snapshot counters.
    private void fenquSet() {
        if (gxms && savePath != null && savePath.size() > 0) {
            if (savePath.get(savePath.size() - 1).kind != 0) {
                if (savePath.get(savePath.size() - 1).kind == 6) {
                    endline((byte) 2);
                }
            } else {
                endline((byte) 2);
            }
        }

        if (firstbj) {
            bm5 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

            if (!refenqu()) return;


            firstbj = false;
        }

        imagebj = 3;
        if (fenqujs < 1) {
            undo.setAlpha(0.5f);
            undo.setEnabled(false);
        } else {
            undo.setAlpha(1f);
            undo.setEnabled(true);
        }

        // Redo is possible only below the newest snapshot and only when at least one exists.
        if (fenqujs < fenqujsmax) {
            if (fenqujsmax < 1) {
                redo.setEnabled(false);
                redo.setAlpha(0.5f);
            } else {
                redo.setEnabled(true);
                redo.setAlpha(1f);
            }
        } else {
            redo.setEnabled(false);
            redo.setAlpha(0.5f);
        }

        visiable_yt = false;
        ytcshow.setImageResource(R.drawable.gx_invisible);


        loadyindao5();


        imageview2.setVisibility(View.INVISIBLE);
        imageview6.setVisibility(View.INVISIBLE);
        imageview3.setVisibility(View.INVISIBLE);
        fenqushugengxin();
        imageview5.setImageBitmap(bm5);
        imageview4.setImageBitmap(bm4);

        imageview5.setVisibility(View.VISIBLE);
        imageview4.setVisibility(View.VISIBLE);
        setFenquModule();

    }


    // Selects blur: it sets the icons and bars, then turns blur on and the other tools off.
    private void mohu() {

        gxMiaodian.setImageResource(R.drawable.gx_maodian);
        tumomode.setImageResource(R.drawable.gx_pen);
        gxMohu.setImageResource(R.drawable.gx_mohu2);
        xiangpica.setImageResource(R.drawable.gx_xiangpi);
        quseguan.setImageResource(R.drawable.gx_quseqi);

        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.VISIBLE);
        seekbarWanquModule.setVisibility(View.GONE);
        seekbarToumingModule.setVisibility(View.GONE);

        wcxt.setVisibility(View.GONE);

        // Blur is turned on before the others are cleared, and blurcancel is not called here.
        blurbutton();
        xpcancel();
        tumocancel();
        gxmodecancel();
        qusecancel();

    }

    // Selects the smoothed pen. The cancellations run first, and gxms is set last so the pen stays
    // on even though gxmodecancel closed the old stroke.
    private void maodian() {

        gxMiaodian.setImageResource(R.drawable.gx_maodian2);
        tumomode.setImageResource(R.drawable.gx_pen);
        gxMohu.setImageResource(R.drawable.gx_mohu);
        xiangpica.setImageResource(R.drawable.gx_xiangpi);
        quseguan.setImageResource(R.drawable.gx_quseqi);


        seekbarCuxiModule.setVisibility(View.VISIBLE);
        seekbarNongduModule.setVisibility(View.VISIBLE);
        seekbarWanquModule.setVisibility(View.VISIBLE);
        seekbarToumingModule.setVisibility(View.GONE);

        wcxt.setVisibility(View.VISIBLE);


        gxmodecancel();
        tumocancel();
        blurcancel();
        xpcancel();
        qusecancel();
        gxms = true;
        seekbarWanquModule.setVisibility(View.VISIBLE);
    }


    // Toggles merge mode in region view. Entering clears any earlier first pick; leaving clears
    // the yellow highlight.
    private void hebingfenqu() {
        if (imagebj != 3) {
            return;
        }
        if (fenqubj != 1) {
            fenqubj = 1;
            hbjd = 0;
            hbcolor = 0xff000000;
            gxFqHebing.setImageResource(R.drawable.fq_hebing2);
            gxFqChaifen.setImageResource(R.drawable.fq_chaifen);
        } else if (fenqubj == 1) {
            Canvas canvas = new Canvas(bm5);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            imageview5.setImageBitmap(bm5);
            gxFqHebing.setImageResource(R.drawable.fq_hebing);
            gxFqChaifen.setImageResource(R.drawable.fq_chaifen);
            fenqubj = 0;
        }

    }

    // Toggles split mode in region view. Entering clears the merge highlight so it does not stay
    // on screen.
    private void chaifenfenqu() {
        if (imagebj != 3) {
            return;
        }
        if (fenqubj != 2) {
            Canvas canvas = new Canvas(bm5);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            imageview5.setImageBitmap(bm5);
            fenqubj = 2;
            gxFqHebing.setImageResource(R.drawable.fq_hebing);
            gxFqChaifen.setImageResource(R.drawable.fq_chaifen2);
        } else {
            fenqubj = 0;
            gxFqHebing.setImageResource(R.drawable.fq_hebing);
            gxFqChaifen.setImageResource(R.drawable.fq_chaifen);
        }
    }


    // Asks twice before rebuilding regions from bm2, since refenqu drops every snapshot.
    private void chongxinfenqu() {
        if (imagebj != 3) {
            return;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("重新分区").setIcon(R.drawable.logosmall).setMessage("确定重新分区吗？(不可撤销)").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refenqu();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        new AlertDialog.Builder(this).setTitle("重新分区").setIcon(R.drawable.logosmall).setMessage("重新按每个封闭小块一个区域进行分区吗？(不可撤销)").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.show();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }


    // Shows totalquyu; call it after any change to the count.
    public void fenqushugengxin() {
        gxFqNumber.setText(totalquyu + "");
    }


    // Uploads the drawing's files with the user id, token, step count, time and name.
    private void uploadShareGouXian(String title) {

        int picnum = Index.picnum;
        // The step count is read back from the action folder and is at least 0.
        int getfilenum = App.getInstance().getfilenum(new File(Index.getSDPath() + "/gougao/" + picnum + "/action"));
        if (getfilenum < 0) {
            getfilenum = 0;
        }
        File action_usetime = new File(Index.getSDPath() + "/gougao/" + picnum + "/usetime");
        // Time comes from the name of the first entry under usetime; a non-number name throws.
        long mm = 0;
        if (action_usetime.exists()) {
            String[] action_usetime_list = action_usetime.list();
            if (action_usetime_list != null && action_usetime_list.length > 0) {
                mm = Long.parseLong(action_usetime_list[0]);
            }
        }

        // The name is URL-encoded because it goes into the form text.
        title = HttpServer.urlEncode(title);
        String requesttext = "uid=" + Index.uid + "&uidtarget=" + Index.uid + "&token=" + App.token +
                "&actioncount=" + getfilenum + "&time=" + mm +
                "&name=" + title;

        ArrayList<File> fileArrayList = new ArrayList<File>();
        File data = new File(Index.getSDPath() + "/gougao/" + picnum + "/data");
        File data2 = new File(Index.getSDPath() + "/gougao/" + picnum + "/data2");
        File c_file = new File(Index.getSDPath() + "/gougao/" + picnum + "/c.txt");
        File data4 = new File(Index.getSDPath() + "/gougao/" + picnum + "/data4");

        File data6 = new File(Index.getSDPath() + "/gougao/" + picnum + "/data6");

        // The list always has five entries in a fixed order (data, data2, data6, data4, c.txt).
        // Missing optional files are null, so the position still tells which file is which.
        fileArrayList.add(data);
        fileArrayList.add(data2);
        if (data6.exists()) {
            fileArrayList.add(data6);
        } else {
            fileArrayList.add(null);
        }
        if (data4.exists()) {
            fileArrayList.add(data4);
        } else {
            fileArrayList.add(null);
        }
        if (c_file.exists()) {
            fileArrayList.add(c_file);
        } else {
            fileArrayList.add(null);
        }

        HttpServer.uploadShare(requesttext, fileArrayList, new ICallBack() {
            @Override
            public <T> void callback(T t) {
                ResultBean json_data = (ResultBean) t;
                // A null result is ignored with no message. Only VERIFY_ERR_SUCCESS counts as success; every
                // code other than 4 is shown as a network failure.
                if (json_data == null) {
                    return;
                }
                if (json_data.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS) {
                    App.getInstance().inform(Gougao.this, "备份成功，可在草稿列表页‘草稿备份空间’中查看");
                    App.getInstance().inform_toast(Gougao.this, "共享成功");
                } else if (json_data.getReturn_code() == 4) {
                    App.getInstance().inform_toast(Gougao.this, "共享空间已满！最多只有8个共享槽位，请清理空间后再发送共享");
                } else {
                    App.getInstance().inform_toast(Gougao.this, "发送失败！请检查网络连接");
                }
            }
        });

    }


    public void qiandao(View view) {
    }


    // Sends a short message to Constants.domain on port 51700 in the background. The kind is
    // passed to the constructor, and ckind 2 writes Index.id and kind after netpublic.
    class MyThread extends Thread {

        int ckind = 1;
        int kind = 0;

        //备用
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        int relinkcout = 0;
        Bitmap beiyongbm;

        public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyong = beiyong;
            this.beiyong2 = beiyong2;
            this.beiyong3 = beiyong3;
            this.beiyong4 = beiyong4;
            this.beiyongstr = beiyongstr;
            this.beiyongstr2 = beiyongstr2;

            this.beiyongstr3 = beiyongstr3;

            this.beiyongbm = beiyongbm;
            this.relinkcout = relinkcout;
        }

        public MyThread(int ckind, int kind, String beiyongstr) {
            this.ckind = ckind;
            this.kind = kind;
            this.beiyongstr = beiyongstr;
        }

        public MyThread(int ckind, int kind) {
            this.ckind = ckind;
            this.kind = kind;
        }

        public void run() {//重写run方法

            Socket socket = new Socket();
            DataOutputStream out = null;
            DataInputStream dis = null;
            try {
                //连接服务器，失败时重新开线程重连
                try {
                    // The first five tries wait 500, 1000, 1500, 2000 and 2500 ms; the sixth waits
                    // 8000 ms.
                    if (relinkcout < 5) {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout * 500);
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable e) {
                    // A failed try starts a new thread with the next count and ends this one.
                    // After the sixth failure, the socket calls below throw and the outer catch
                    // closes the socket.
                    if (relinkcout < 5) {
                        relinkcout += 1;
                        MyThread myThread = new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout);
                        myThread.start();
                        socket.close();
                        return;
                    }
                }
                out = new DataOutputStream(socket.getOutputStream());// 获取数据输出流
                dis = new DataInputStream(socket.getInputStream());

                App.getInstance().netpublic(socket, dis, out, ckind);
                if (ckind == 2) {
                    out.writeInt(Index.id);
                    out.writeInt(kind);
                    out.flush();
                }

                socket.close();
            } catch (Throwable e) {// 对异常进行处理
                try {
                    socket.close();
                } catch (Throwable n) {
                }
            }
        }
    }


    // Plain equality of two ARGB ints, used by the fill to test whether a pixel still has the
    // source value.
    public boolean judgelt(int a, int b) {
        if (a == b) {
            return true;
        }
        return false;
    }


    // Handles drawing, picking, blur and region taps as well as pan and pinch zoom on the image.
    // mode is 0 for none, 1 for one finger and 2 for pinch. py_x2, py_y2 and lscale2 hold the
    // offset and zoom being dragged and are committed on the next down or up.
    private final class TouchListener implements View.OnTouchListener {
        private int mode = 0;
        private PointF startPoint = new PointF();
        private Matrix matrix = new Matrix(), currentMatrix = new Matrix();
        private PointF midPoint;
        private float startDis;
        private float py_x2 = py_x, py_y2 = py_y, lscale2 = lscale;
        /**
         * The pen fields here are the listener's own copy of the continuity state. ACTION_DOWN
         * loads them from the r* fields, and each pen tap writes them back.
         */
        private int xold = -1, yold = -1, xold2 = 1, yold2 = -1, xold3 = 1, yold3 = -1;
        private int redold2, greenold2, blueold2, redold, greenold, blueold;
        private int tmdold, tmdold2;
        public float cuxiold, cuxiold2;
        private Path path2 = new Path();
        private long starttime, endtime;
        private boolean actionbj = false;
        /**
         * Points of the current eraser, freehand or blur gesture, up to 10000; unused slots hold
         * -100. Points past 10000 are dropped.
         */
        public short moveposx[] = new short[10000], moveposy[] = new short[10000];
        public int moveactionjs = 0;
        /**
         * Set when a move has drawn something, so ACTION_UP records the gesture even when mode has
         * changed.
         */
        public boolean effectbj = false;
        public boolean use = false;
        /**
         * Set when the target layer is hidden; no drawing happens in the gesture.
         */
        public boolean hide = false;
        public long duration = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            use = true;
            // Touches are ignored while savedata is replaying.
            if (savedatabj)
            {use = false;return true;}//保存时不允许点击
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Used as the start time of the gesture; for blur steps it becomes the
                    // duration stored with the step.
                    duration = System.currentTimeMillis();
                    mode = 1;
                    // Drags and pinches start from the view's current matrix.
                    currentMatrix.set(imageview.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());
                    matrix.set(currentMatrix);
                    py_x2 = py_x;
                    py_y2 = py_y;
                    lscale2 = lscale;
                    starttime = System.currentTimeMillis();
                    paint.setAlpha(tmd * 255 / 100);//设置透明度
                    effectbj = false;//重新开始移动笔画
                    // Refuses to draw on a hidden layer and says so.
                    if (imagebj == 6 && !visiable_ssc) {//上色层被隐藏
                        App.getInstance().inform_toast(Gougao.this, "上色层被隐藏，不可绘画，请先设置可见");
                        hide = true;
                    } else if (imagebj == 1 && !visiable_xgc) {//线稿层被隐藏
                        App.getInstance().inform_toast(Gougao.this, "线稿层被隐藏，不可绘画，请先设置可见");
                        hide = true;
                    } else
                        hide = false;

                    if (!(hide || yuantumodule)) {
                        // Blur starts with an empty point list; points are added on each valid
                        // tap.
                        if (blurbj) {//参数设置
                            moveactionjs = 0;
                            //点动
                            for (int i = 0; i < 10000; i++) {
                                moveposx[i] = -100;
                                moveposy[i] = -100;
                            }

                        } else if (xpbj)//橡皮
                        {
                            // The eraser paint clears pixels at four times the width. The overlay
                            // shows the erased path in light grey.
                            paint.setStrokeWidth(cuxi * 4);
                            xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                            paint.setXfermode(xfermode);
                            //
                            paint2.setStyle(Paint.Style.STROKE);
                            paint2.setColor(0xffeeeeee);
                            paint2.setAlpha(200);//设置透明度
                            paint2.setStrokeWidth(cuxi * 4);
                            float x = event.getX(), y = event.getY();//屏幕点的位置
                            // Screen to bitmap: subtract the offset, divide by the zoom and by the
                            // fit scale. For example, x 500 with offset 4.5, zoom 2 and scale
                            // 1.071 gives about 231.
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

                            moveposx[moveactionjs] = (short) xold;
                            moveposy[moveactionjs] = (short) yold;
                            moveactionjs++;
                        } else if (gxms) {
                            //切换图层时先结束原线条
                            if (imagebj == 1 && imagebjnow == 6) {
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
                                // Loads the shared pen state, so a tap continues the curve left by
                                // the previous tap, undo or redo.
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
                                // The freehand pen starts its path at the touch point, and that
                                // point is the first entry of the recorded list.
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
                    // No step is recorded unless a tool acts in this gesture.
                    actionbj = false;
                    imagebjnow = imagebj;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger of a pinch ends the pinch; the rest of that gesture does
                    // nothing.
                    mode = 0;//双指操作
                    break;
                case MotionEvent.ACTION_UP:
                    // Commits the dragged offset and zoom; below 0.2 the view goes back to the
                    // fitted position.
                    endtime = System.currentTimeMillis();
                    py_y = py_y2;
                    py_x = py_x2;
                    lscale = lscale2;
                    if (lscale < 0.2f) {//小了回初始位置
                        matrix.set(matrixstart);
                        py_x = py_x1;
                        py_y = py_y1;
                        lscale = 1.0f;
                        lscale2 = 1;
                    } else {
                        matrix = new Matrix();
                        matrix.postScale(scale * lscale, scale * lscale);//先缩放
                        matrix.postTranslate(py_x, py_y);//再平移
                    }
                    if (!(hide || yuantumodule)) {
                        // A tool acts on lift only when the gesture stayed a one-finger tap or a
                        // move already drew something.
                        if ((mode == 1 || effectbj)) {
                            // The point must be inside bm before the pick dialog opens.
                            if (qusebj)//吸色处理
                            {
                                float x = event.getX(), y = event.getY();//屏幕点的位置
                                int px = (int) ((x - py_x) / lscale / scale1);
                                int py = (int) ((y - py_y) / lscale / scale1);
                                if (px >= 0 && px < bm.getWidth() && py >= 0 && py < bm.getHeight()) {
                                    quse(px, py);
                                }
                            } else if (blurbj) {//模糊处理
                                // Blur acts only on taps under 300 ms. A point whose radius cannot
                                // fit ends the gesture with nothing recorded.
                                if (System.currentTimeMillis() - starttime < 300) {//单击间隔
                                    float x = event.getX(), y = event.getY();//屏幕点的位置
                                    int px = (int) ((x - py_x) / lscale / scale1);
                                    int py = (int) ((y - py_y) / lscale / scale1);

                                    if (px >= 0 && px < bm2.getWidth() && py >= 0 && py < bm2.getHeight()) {
                                        // The strength passed is the opacity divided by 10, the
                                        // same value the recorded step stores.
                                        if (blur(px, py, imagebj, cuxi, tmd / 10, true)) {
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
                                // The eraser draws one last segment to the lift point when no move
                                // drew first.
                                float x = event.getX(), y = event.getY();//屏幕点的位置
                                int px = (int) ((x - py_x) / lscale / scale1);
                                int py = (int) ((y - py_y) / lscale / scale1);
                                actionbj = true;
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
                                // Clears the grey eraser trail and sets the overlay paint back to
                                // red markers.
                                c3.drawColor(0, PorterDuff.Mode.CLEAR);
                                paint2.setStyle(Paint.Style.FILL);
                                paint2.setStrokeWidth(0);
                                paint2.setAlpha(255);
                                paint2.setColor(0xffFF0000);
                            } else if ((imagebj == 1 || imagebj == 6) && endtime - starttime < 300 && gxms)//勾线模式
                            {
                                // Quick taps can be gestures when App.huadong is on. A sideways
                                // swipe over 1/6 of the width redoes or undoes, and a vertical
                                // swipe over the same distance ends the stroke. Otherwise the tap
                                // adds a pen point.
                                float difx = event.getX() - startPoint.x;
                                float dify = event.getY() - startPoint.y;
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
                                    // The tap adds a pen point only when it is inside bm.
                                    int px = (int) ((x - py_x) / lscale / scale1);
                                    int py = (int) ((y - py_y) / lscale / scale1);
                                    if (px >= 0 && px < bm.getWidth() && py >= 0 && py < bm.getHeight()) {
                                        actionbj = true;
                                        int b = (colorint & 0x000000ff), g = (colorint & 0x0000ff00) >> 8, r = (colorint & 0x00ff0000) >> 16;
                                        // With no earlier point, the curve starts here, so the
                                        // first segments are dots.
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
                                        // This branch repeats execute's kind 0 and 6 logic live,
                                        // so the recorded step replays to the same pixels.
                                        final float ftime = pinghuadu / 50f;//归一化，其平滑化处理时作为权重
                                        // Puts back the area saved before the previous provisional
                                        // segment was drawn.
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
                                        // The previous segment is a dot, so it is drawn as a short
                                        // line with the older colour.
                                        if (xold2 == xold && yold2 == yold)//单点
                                        {
                                            paint.setStrokeWidth(cuxiold);
                                            // The paint alpha is set right after, so the top byte
                                            // of this value does not matter.
                                            int yzs = (redold2 << 16) + (greenold2 << 8) + blueold2 - 0xff000000;
                                            paint.setColor(yzs);
                                            paint.setAlpha(tmdold * 255 / 100);//透明度问题
                                            if (imagebj == 1)//是线稿层
                                                c2.drawLine(xold2, yold2, xold, yold, paint);
                                            else if (imagebj == 6)//是上色层
                                                c6.drawLine(xold2, yold2, xold, yold, paint);
                                        } else {
                                            {
                                                // Redraws the previous segment now that the new
                                                // point sets its end control.
                                                path2.reset();
                                                path2.moveTo(xold2, yold2);
                                                float x2 = (xold2 + (xold - xold3) * ftime);
                                                float y2 = (yold2 + (yold - yold3) * ftime);
                                                path2.cubicTo(x2, y2, xold - (px - xold2) * ftime, yold - (py - yold2) * ftime,
                                                        xold, yold);
                                                // No change in width, opacity or colour: one path
                                                // draw.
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
                                                    // Piece count follows the same rule as execute:
                                                    // length / 5 clamped to 5..25, or length / 2 clamped
                                                    // to 10..100 when the colour changes.
                                                    PathMeasure pmeasure = new PathMeasure(path2, false);
                                                    float distance = pmeasure.getLength();
                                                    int nf = (int) distance / 5;
                                                    if (nf < 5)
                                                        nf = 5;
                                                    else if (nf > 25)
                                                        nf = 25;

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
                                        // A tap on the last point draws a dot and drops the patch.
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
                                            // Control points of the new provisional segment use
                                            // the same formula as execute.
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
                                                // Padded box of the new segment, the same as in
                                                // execute; it is copied into bm1 before drawing.
                                                int xl = (int) (x1min - Math.max(Math.ceil(cuxi), Math.abs(x1max - x1min) / 3)),
                                                        yt = (int) (y1min - Math.max(Math.ceil(cuxi), Math.abs(y1max - y1min) / 3)),
                                                        xr = (int) (x1max + Math.max(Math.ceil(cuxi), Math.abs(x1max - x1min) / 3)),
                                                        yb = (int) (y1max + Math.max(Math.ceil(cuxi), Math.abs(y1max - y1min) / 3));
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
                                                rxl = xl;
                                                ryt = yt;
                                                if (imagebj == 1)
                                                    bm1 = Bitmap.createBitmap(bm2, xl, yt, w, h).copy(Bitmap.Config.ARGB_8888, true);
                                                else if (imagebj == 6)
                                                    bm1 = Bitmap.createBitmap(bm6, xl, yt, w, h).copy(Bitmap.Config.ARGB_8888, true);
                                                // No change from the previous point: draw the whole
                                                // path at once.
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
                                        // Redraws the three red markers for the last points.
                                        c3.drawColor(0, PorterDuff.Mode.CLEAR);
                                        c3.drawCircle(xold2, yold2, Math.min(cuxiold2, maxwidth), paint2);//小圆点
                                        c3.drawCircle(xold, yold, Math.min(cuxiold, maxwidth), paint2);//小圆点
                                        c3.drawCircle(px, py, Math.min(cuxi, maxwidth), paint2);//小圆点
                                        // Moves the listener's pen state along by one point, then
                                        // copies it to the shared r* fields for execute and undo.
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
                                // The freehand pen draws the path through the last three points
                                // and a straight piece to the lift point. A tap with no movement
                                // gives a dot.
                                if (mode == 1) {
                                    float x2 = (xold2 + (xold - xold3) * 0.125f);
                                    float y2 = (yold2 + (yold - yold3) * 0.125f);
                                    path2.reset();
                                    path2.moveTo(xold2, yold2);
                                    path2.cubicTo(x2, y2, xold - (px - xold2) * 0.125f, yold - (py - yold2) * 0.125f, xold, yold);
                                    path2.lineTo(px, py);
                                    if (imagebj == 1) {//是线稿层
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
                                // In region view with no tool, quick swipes over 1/8 of the width
                                // undo or redo snapshots.
                                float difx = event.getX() - startPoint.x;
                                if (App.huadong && difx > width / 8) {//右滑恢复
                                    redo(null);
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "滑动恢复");
                                } else if (App.huadong && difx < -width / 8) {//左滑撤销
                                    undo(null);
                                    App.getInstance().inform_toast(Gougao.this, gougaoactive, "滑动撤销");
                                }
                            } else if (mode == 1 && imagebj == 3 && fenqubj > 0 && endtime - starttime < 400) {
                                // With merge or split on, a quick tap inside bm calls hebing or
                                // chaifen, unless it is a swipe.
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
                            // Counts recorded steps for the history trigger.
                            if (actionbj)
                                orderjs++;
                            //save
                            {
                                if (actionbj) {
                                    float x = event.getX(), y = event.getY();//屏幕点的位置
                                    int px = (int) ((x - py_x) / lscale / scale1);
                                    int py = (int) ((y - py_y) / lscale / scale1);
                                    // Maps tool and layer to the step kind. Layer 1 uses 16 blur,
                                    // 1 eraser, 0 pen, 5 freehand; layer 6 uses 17, 8, 6, 7. Kind
                                    // 2 is left when no tool matched.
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
                                    // Steps other than the pen close any open curve, so the next
                                    // pen tap starts a new one.
                                    if (kind != 0 && kind != 6) {//非勾线操作
                                        bm1 = null;
                                        c3.drawColor(0, PorterDuff.Mode.CLEAR);//清除绘制的小圆点
                                        imageview3.setImageBitmap(bm3);
                                        roldclear();
                                    }
                                    duration = System.currentTimeMillis() - duration;
                                    DrawAction da;
                                    // Point-list kinds copy the used part of the buffer. Blur
                                    // steps also store the gesture duration.
                                    if (kind == 1 || kind == 5 || kind == 7 || kind == 8 || kind == 16 || kind == 17) {
                                        short px2[] = new short[moveactionjs];
                                        short py2[] = new short[moveactionjs];
                                        for (int j = 0; j < moveactionjs; j++) {
                                            px2[j] = moveposx[j];
                                            py2[j] = moveposy[j];
                                        }
                                        if (kind == 16 || kind == 17)
                                            da = new DrawAction(kind, (short) px, (short) py, (byte) (tmd / 10), cuxi, colorint, (byte) pinghuadu, px2, py2, (int) (duration));
                                        else
                                            da = new DrawAction(kind, (short) px, (short) py, (byte) tmd, cuxi, colorint, (byte) pinghuadu, px2, py2);
                                    } else {
                                        da = new DrawAction(kind, (short) px, (short) py, (byte) tmd, cuxi, colorint, (byte) pinghuadu, null, null);
                                    }

                                    // Every step goes to both lists, and a new step removes any
                                    // redo.
                                    savePath.add(da);
                                    action.add(da);
                                    deletePath.clear();
                                    undoredo();//撤销按钮状态改变
                                    //标记有改动
                                    File file = new File(dir0 + "change");
                                    // Touches the change folder, the edit marker onCreate checks.
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    } else
                                        file.setLastModified(System.currentTimeMillis());

                                    // Every 200th step saves a history version. Otherwise savePath
                                    // is compacted at 70 steps, or above 50 steps once the blur
                                    // steps hold more than 30 points.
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
                                            if (js > 30) {
                                                savedata();
                                                break;
                                            }
                                        }
                                    }
                                }
                                mode = 0;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN://双指操作
                    // A second finger more than 10 px away starts a pinch from the current offset
                    // and zoom.
                    if ((startDis = distance(event)) > 10f) {
                        mode = 2;//双指图片放大缩放操作
                        midPoint = mid(event);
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
                        // Within 300 ms of touch-down, only the eraser and the freehand pen draw
                        // on move, and they keep drawing after that. Other moves pan the image,
                        // and moves in the first 300 ms with other tools do nothing.
                        if (!hide && !blurbj && !yuantumodule && imagebj != 2 && (endtime - starttime < 300 || xpbj || tmms))//超过300毫秒判断为拖动，橡皮和条纹模式不算拖动
                        {
                            if ((imagebj == 1 || imagebj == 6) && xpbj && !qusebj)//橡皮
                            {
                                // Moves within 100 ms of touch-down are skipped.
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
                                // The eraser trail is also drawn on the overlay so the erased path
                                // can be seen.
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
                                // The freehand pen draws the segment between the previous two
                                // points, with controls one eighth of the neighbouring
                                // differences.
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
                            // Pan follows the finger from the start point; the offset is kept in
                            // py_x2 until the finger lifts.
                            float dx = event.getX() - startPoint.x;// 得到x轴的移动距离
                            float dy = event.getY() - startPoint.y;// 得到y轴的移动距离
                            matrix.set(currentMatrix);// 在当前的位置基础上进行平移
                            matrix.postTranslate(dx, dy);
                            py_x2 = py_x + dx;
                            py_y2 = py_y + dy;
                        }
                    } else if (mode == 2) {
                        float endDis = distance(event);// 结束距离
                        if (endDis > 10f) {
                            // Pinch scales by the ratio of the finger distances around the
                            // starting midpoint. The offset is found from that fixed point: mid
                            // 500, offset 100 and factor 2 give 500 - 400 * 2 = -300.
                            float scale = endDis / startDis;// 得到缩放倍数
                            lscale2 = lscale * scale;
                            matrix.set(currentMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);//缩放也有位移的问题
                            py_x2 = midPoint.x - (midPoint.x - py_x) * scale;
                            py_y2 = midPoint.y - (midPoint.y - py_y) * scale;


                            //需要根据缩放比例算出位移
                            PointF nowpoint = mid(event);
                            // Moving both fingers also pans by the midpoint's movement.
                            float ddx = nowpoint.x - midPoint.x;// 得到x轴的移动距离
                            float ddy = nowpoint.y - midPoint.y;// 得到y轴的移动距离
                            matrix.postTranslate(ddx, ddy);// 在当前的位置基础上进行平移
                            py_x2 += ddx;
                            py_y2 += ddy;
                        }
                    }
                    break;
            }
            // All six views get the same matrix so the layers stay aligned.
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
            // Distance between the first two pointers; ACTION_POINTER_DOWN starts a pinch only
            // when it is over 10 px.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        // 计算两个触摸点的中点
        private PointF mid(MotionEvent event) {
            // Midpoint of the first two pointers, kept fixed during the pinch.
            float midX = (event.getX(1) + event.getX(0)) / 2;
            float midY = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(midX, midY);
        }
    }

}
