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

public class Gougao extends BaseActivity {
    /**
     * Static, so the bitmaps and the stroke list stay shared between instances and survive this
     * activity being recreated.
     */
    public static Bitmap bm = null;
    public static Bitmap bm2 = null;
    public static Bitmap bm4 = null;
    public static Bitmap bm6 = null;
    public static int actionjs = 0;//累计绘制过的笔画数，用于新建action目录
    public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();
    public static boolean gougaoactive = false;
    public static boolean newbj = false;
    public static int totalquyu = 10;
    public static int timeuse = 0;

    public Bitmap bm1 = null, bm3 = null, bm5 = null, bm1undo = null, bm2undo = null, bm6undo = null;
    public int imgheight;
    public Canvas c2 = null;
    public Canvas c3 = null;
    public Canvas c6 = null;
    public Canvas c2undo = null;
    public Canvas c6undo = null;
    public float scale = (float) 0.2, lscale = (float) 1, scale1;
    public LinearLayout back;
    public int ckb = 1;
    public Matrix matrixstart = new Matrix();
    public Paint paint = null;
    public Paint paint2 = null;
    public Paint paintundo = null;
    public int strokewidth = 9;
    public int tmd = 100;
    public int imagebj = 1;
    public int imagebjold = 1;
    public int imagebjnow = 1;
    public boolean xpbj = false;
    public int fenqujs = 0;//分区计数
    public int fenqujsmax = 0;
    public float maxwidth = (float) 10.00;
    public int pinghuadu = 10;
    public float cuxi = 1;
    public int fenqubj = 0;
    public boolean firstbj = true;
    public int hbjd = 0;
    public int hbcolor = Color.BLACK;
    public int numextra = 46656;
    /**
     * The length must match numextra; the two are set separately.
     */
    public boolean[] haveuse = new boolean[46656];
    public String dir0 = "";
    public String dir1 = "";
    public int xpactionjs = 0;
    public int jiaochengjs = 0;
    public boolean qusebj = false;
    public boolean gxms = true;
    public boolean tmms = false;
    public boolean visiable_yt = true;
    public boolean visiable_xgc = true;
    public boolean visiable_ssc = true;
    public boolean colormode = true;
    // 是否保存过
    public boolean savedatabj = false;
    public boolean blurbj = false;
    public int orderjs = 0;
    public boolean undobeginflag = false;
    public long undobegintime = 0;
    public int gxsmpage = 0;
    public ArrayList<DrawAction> savePath = new ArrayList<>();
    public ArrayList<DrawAction> deletePath = new ArrayList<>();
    public long timecoutstart = 0;
    public int rxoldundo, ryoldundo, rxl, rxlundo, ryt, rytundo, rtmdundo, rredoldundo, rgreenoldundo, rblueoldundo, ryold3undo, rxold3undo, rxold2undo, ryold2undo, rtmd2undo, rredold2undo, rgreenold2undo, rblueold2undo, rxold2, ryold2, rtmd2, rredold2, rgreenold2, rblueold2, rxold, ryold, rtmd, rredold, rgreenold, rblueold, rxold3, ryold3;
    public float rcuxioldundo, rcuxiold2undo, rcuxiold2, rcuxiold;
    public int resetflag = 0;
    public long timepicclick = 0;
    private ColorPickerDialogFragment fragment;
    public boolean yuantumodule = false;

    private Controller guide1;

    @Override
    protected void onResume() {
        super.onResume();
        timecoutstart = System.currentTimeMillis();
        // Refresh the undo and redo state first, because the lists may have changed while paused.
        undoredo();
        if (imagebj != 3) {
            visiable();
        }
        // With no base image there is nothing to trace, so the activity closes.
        if (bm == null) {
            App.getInstance().inform_toast(this, "遇到问题，退出勾线");
            finish();
        }
        if (resetflag == 1) {
            App.getInstance().inform_toast(this, "离开界面自动保存数据，撤销重置");
        }
        resetflag = 0;
    }

    public void save() {
        // Save failures are swallowed, so onPause goes on to reset either way.
        try {
            App.getInstance().saveImagetosd(bm2, dir1, "data2");
            App.getInstance().saveImagetosd(bm6, dir1, "data6");
        } catch (Throwable e) {
        }
    }

    public void saveplayback() {
        try {
            if (action != null && action.size() > 0) {
                // If the list ends on a kind 0 or kind 6 entry, a kind 2 entry is appended before
                // recording, so the file never ends on those kinds.
                if (action.get(action.size() - 1).kind == 0 || action.get(action.size() - 1).kind == 6) {
                    action.add(new DrawAction((byte) 2, (short) -1, (short) -1, (byte) 100, (float) 10.0, 0, (byte) 10, null, null));
                }
                App.getInstance().record(this, dir0 + "/c.txt", true, action);
            }
            // The running stroke count is kept only as the name of the single subdirectory under
            // action/. It is read back, the size of this batch is added, and then the directory is
            // recreated. The append above runs first, so a closing entry is counted too.
            actionjs = App.getInstance().getfilenum(new File(dir0 + "action/"));
            if (actionjs < 0) {
                actionjs = 0;
            }
            if (action != null) {
                actionjs = actionjs + action.size();
            }
            App.getInstance().deleteDir(new File(dir0 + "action"));
            new File(dir0 + "action/" + actionjs).mkdirs();
            // Start a fresh list only after it has been written and counted; the static list would
            // otherwise be recorded and counted again next time.
            action = new ArrayList<DrawAction>();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPause() {
        // Time on screen builds up in milliseconds in an int, which holds about 24.8 days in
        // total. It is stored as a directory name under usetime/, the same way as the stroke
        // count.
        timeuse = (int) (timeuse + (System.currentTimeMillis() - timecoutstart));
        timecoutstart = System.currentTimeMillis();
        App.getInstance().deleteDir(new File(dir0 + "usetime"));
        new File(dir0 + "usetime/" + timeuse).mkdirs();
        try {
            if (bm4 != null) {
                App.getInstance().saveImagetosd(bm4, dir1, "data4");
            }
            save();
            // The layers are saved before reset. The flag allows one reset per pause; onResume
            // shows the notice and then clears it.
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
            // A hidden original is shown as a new white bitmap of the same size each time, so bm
            // must not be null here.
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

    /**
     * Undo and redo are enabled only when their lists have entries; otherwise they are dimmed to
     * half alpha.
     */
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
        // In modes 2 and 3 only the tab is restored; the wcxt step is skipped.
        if (imagebj == 3 || imagebj == 2) {
            undoredo();
            gouxiantab();
        } else {
            if (imagebj != 6) {
                if (gxms) {
                    if (savePath != null) {
                        // Leaving the line layer right after a kind 0 entry first runs wcxt(null)
                        // on it, before imagebj becomes 6.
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
        // In modes 2 and 3 this button toggles between them. Mode 3 shows white paper with views 4
        // and 5, and mode 2 shows the original alone. Any other mode just flips visibility and
        // redraws the layers.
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
                            // The same rule as in ssc, for layer 6: a trailing kind 6 entry runs
                            // wcxt(null) before imagebj becomes 1.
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
        public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            int oldtmd = tmd;
            int oldstrokewidth = strokewidth;
            int oldpinghuadu = pinghuadu;
            tmd = nongdubar.getProgress();
            strokewidth = sizebar.getProgress();
            pinghuadu = pinghuabar.getProgress();
            int tmdyt = toumingbar.getProgress();
            // A progress of 50 gives alpha 0.5. The alpha is applied only while yuantumodule is
            // on.
            float toumingdu = (float) tmdyt / 100;
            if (yuantumodule) {
                gxToumingzhi.setText("" + tmdyt);
                imageview.setAlpha(toumingdu);
            }
            // A change with fromUser false always refreshes the labels, so values set from code
            // show up. A user drag only updates the bar that moved, because every bar shares this
            // listener.
            if (tmd != oldtmd || !arg2) {
                gxNongduzhi.setText("" + tmd);
            }
            if (strokewidth != oldstrokewidth || !arg2) {
                // The label is one higher than the progress, so progress 0 shows as 1.
                gxCuxizhi.setText("" + (strokewidth + 1));
                if ((strokewidth + 1) <= 10) {
                    // The slider maps to width in three pieces that meet at 10 and 20. With
                    // maxwidth 10: value 5 gives 0.625, 10 gives 1.25, 20 gives 10 (equal to
                    // maxwidth), and 21 gives 20.
                    cuxi = (float) ((strokewidth + 1) * maxwidth / 80);
                } else if ((strokewidth + 1) <= 20) {
                    cuxi = (float) (10 + (strokewidth + 1 - 10) * 7) * maxwidth / 80;
                } else {
                    cuxi = (float) maxwidth + (strokewidth + 1 - 20) * (maxwidth);
                }
            }
            if (pinghuadu != oldpinghuadu || !arg2) {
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
    private Stack<Point> mStacks = new Stack<>();
    public int colorint = Color.BLACK;
    public int color = 0;

    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 16) {
                App.getInstance().inform_toast(Gougao.this, "撤销卡顿，建议退出重进勾线（撤销列表将清空）");
            } else if (msg.what == 618) {
                // The dialog cannot be cancelled, so the flag is always set from one of the two
                // buttons.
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
                // Same count as in saveplayback, but nothing is recorded or deleted: the saved
                // total plus the strokes not yet saved.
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

}
