package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.app.hubert.guide.core.Controller;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.DrawAction;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Gougao extends BaseActivity {

    public static Bitmap bm2 = null;      // 最终result
    public static Bitmap bm4 = null;      // 分区图 填充图的绘制
    public static Bitmap bm6 = null;
    public Bitmap bm3 = null;      // 画笔绘图层
    public Bitmap bm5 = null;      // 画笔绘图层
    public static int actionjs;
    public static boolean gougaoactive;

    public ImageButton quseguan;
    public ImageButton tumomode;
    public ImageButton xiangpica;
    public ImageButton undo;
    public ImageButton redo;
    public ImageView ytcshow;
    public ImageView xgcshow;

    public ImageButton wcxt;

    public ImageView sscshow;
    public ImageView toolbox;
    public TextView fqt;
    public TextView ssc;
    public TextView xgc;

    private ImageView imageview;
    private ImageView imageview3;
    private ImageView imageview4;
    private ImageView imageview5;
    private PorterDuffXfermode xfermode;

    public Paint paint = null;                        // 画笔
    public LinearLayout back;
    @BindView(R.id.gx_miaodian)
    ImageButton gxMiaodian;
    @BindView(R.id.gx_mohu)
    ImageButton gxMohu;
    public static int totalquyu = 10;//分区数
    private Controller guide1;
    @BindView(R.id.seekbar_cuxi_module)
    LinearLayout seekbarCuxiModule;
    @BindView(R.id.seekbar_nongdu_module)
    LinearLayout seekbarNongduModule;
    @BindView(R.id.seekbar_wanqu_module)
    LinearLayout seekbarWanquModule;
    @BindView(R.id.seekbar_touming_module)
    LinearLayout seekbarToumingModule;

    public int imagebj = 1;
    public int imagebjold = 1;
    public int imagebjnow = 1;
    public boolean xpbj = false;

    public boolean gxms = true;
    public boolean tmms = false;
    public boolean colormode = true;
    public boolean savedatabj = false;
    public boolean blurbj = false;

    public boolean undobeginflag = false;
    public long undobegintime = 0;

    public static ArrayList<DrawAction> action = new ArrayList<>();//绘图动作记录
    public ArrayList<DrawAction> savePath = new ArrayList<>();//当前路径
    public ArrayList<DrawAction> deletePath = new ArrayList<>();//被删除路径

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
        // The eraser is only switched on when the current image mode is not 2. All other tool
        // modes are cancelled first.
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

    public void exit() {
        // The eraser state is cleared before the activity finishes.
        xpcancel();
        finish();
    }

    public boolean refenqu(){
        // Re-partitioning starts a new partition history, so both undo and redo are disabled until
        // new steps exist.
        undo.setAlpha(0.5f);
        undo.setEnabled(false);
        redo.setAlpha(0.5f);
        redo.setEnabled(false);
        if(fenqu()){
            // Clear the brush layer so no earlier strokes lie over the new partition map.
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
                // The new map is written as data0, the base that partition undo falls back to when
                // fenqujs reaches 0.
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

    public void question() {
        final String[] items = {"视频教程", "操作指南"};
        AlertDialog.Builder build = new AlertDialog.Builder(Gougao.this).setTitle("教程")
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 1 replays the guide. Item 0 opens the video tutorial with request
                        // code 0x29.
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
                            Bitmap photo = Bitmap.createBitmap(bm2.getWidth(), bm2.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas2 = new Canvas(photo);
                            // A white fill first, so transparent areas come out white in the saved
                            // image instead of clear.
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
                            // photo is recycled right after the gallery save, so savexiangce must
                            // be finished with it by the time it returns.
                            if(photo != null && !photo.isRecycled()){
                                photo.recycle();
                            }
                            Map<String, String> logEvent = new HashMap<>();
                            logEvent.put("kind", "gouxian");
                            MobclickAgent.onEvent(Gougao.this, "save", logEvent);
                        }
                    });
            // The combined save is only offered in colour mode.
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
                        // Order matters: the colour layer goes down first and the line art bm2 is
                        // drawn over it.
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

    public int pinghuadu = 10;
    public float cuxi = 1;
    public int fenqubj = 0;
    public int tmd = 100;
    public int hbjd = 0;
    public int hbcolor = Color.BLACK;
    /**
     * One flag per region index: 36 levels per channel, 36^3 = 46656.
     */
    public boolean[] haveuse = new boolean[46656];
    /**
     * fenqujs is the current step in the partition history and fenqujsmax the highest step redo
     * may reach.
     */
    public int fenqujs = 0;
    public int fenqujsmax = 0;

    public String dir0 = "";
    public String dir1 = "";

    public int colorint = Color.BLACK;

    public void savehistory() {
        try {
            File file0 = new File(dir0 + "/history/");
            int history = 0;
            if (file0.exists()) {
                String[] list = file0.list();
                for (int i = 0; i < list.length; i++) {
                    // Every entry in history/ must have a numeric name. Any other name throws, and
                    // the outer catch silently skips the whole history save.
                    int nm = Integer.parseInt(list[i]);
                    if (history < nm) {
                        history = nm;
                    }
                }
            }
            // New history number = largest existing number + 1. It starts at 1 when the folder is
            // missing or empty.
            history++;
            App.getInstance().saveImagetosd(bm2,dir1+"history/",history+"");
            App.getInstance().saveImagetosd(bm6,dir1 + "history6/", history+"");

            new File(dir0 + "historyrecord/").mkdirs();
            // Counts files already in action/ plus actions still in memory. The total becomes a
            // directory name under historyaction/<history>/.
            actionjs = App.getInstance().getfilenum(new File(dir0 + "action/"));
            // A negative count from getfilenum is treated as 0.
            if(actionjs<0){
                actionjs = 0;
            }
            if (action != null) {
                actionjs = actionjs + action.size();
            }
            new File(dir0 + "historyaction/" + history + "/" + actionjs).mkdirs();
            // c.txt is copied only when it exists, then the action record is written to the same
            // history file.
            if (new File(dir0 + "c.txt").exists()) {
                App.getInstance().copyFile(dir0 + "c.txt", dir0 + "historyrecord/" + history);
            }
            App.getInstance().record(Gougao.this, dir0 + "historyrecord/" + history, true, action);
        } catch (Throwable e2) {
        }
    }

    public void savedata() {
        // Input stays blocked while actions are baked, so no stroke or undo can change savePath
        // during the pass. Everything is re-enabled at the end.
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

            // Tracks which layer the most recently baked action drew on: these kinds map to 1, the
            // next group to 6, and any other kind leaves the value unchanged. It must use the same
            // kind groups as the replay in undo().
            if(dxs.kind == 0 || dxs.kind == 1 || dxs.kind == 3  || dxs.kind == 16 || dxs.kind == 18|| dxs.kind == 9 || dxs.kind == 5 || dxs.kind == 4){
                imagebjoldnew = 1;
            }
            else if(dxs.kind == 7|| dxs.kind == 10 || dxs.kind == 6 || dxs.kind == 8 || dxs.kind == 11 || dxs.kind == 12 || dxs.kind == 17 || dxs.kind == 19){
                imagebjoldnew = 6;
            }


            // The check comes after js++, so a path of 1 bakes its single action (1 >= 0). A path
            // of 5 bakes 2 and a path of 4 bakes 2. An empty path skips the loop, and nothing is
            // removed.
            if (js >= savePathSize / 2) {
                break;
            }
        }
        // Drop exactly the actions that were baked, so savePath only holds what is still undoable
        // on top of the new base state.
        for (int i = 0; i < js; i++) {
            savePath.remove(0);
        }
        // From now on undo replays start from this layer, because the baked actions can no longer
        // be replayed.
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

    public void undo(View v) {
        if (imagebj == 3) {
            if (fenqujs < 1) {
                return;
            }
            try {
                // Step back first, then load that snapshot. data0 is the base written by
                // refenqu(). If the file is missing, bm4 stays as it is but the fill state is
                // still reset.
                fenqujs--;
                if (new File(dir0 + "/hb3/data" + fenqujs).exists()) {
                    // Decoded bitmaps are immutable, so an ARGB_8888 mutable copy is needed before
                    // drawing on it again.
                    bm4 = BitmapFactory.decodeStream(new FileInputStream(dir0 + "/hb3/data" + fenqujs)).copy(Bitmap.Config.ARGB_8888, true);
                }
                fenqubj = 0;
                hbjd = 0;
                new Canvas(bm5).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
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
                undobegintime = System.currentTimeMillis();
                undobeginflag = true;
                undopickup();
                // The undone action moves to deletePath so redo can bring it back. The rest are
                // replayed from the baked base state.
                DrawAction dxssold = savePath.get(savePath.size() - 1);
                deletePath.add(dxssold);
                savePath.remove(savePath.size() - 1);

                // replay the remaining actions
                Iterator iter = savePath.iterator();
                // Replay starts from the layer stored by savedata() and ends on the layer of the
                // last remaining action.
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
                // The global record must drop its last entry in step with savePath, so it needs at
                // least one entry whenever savePath is non-empty.
                action.remove(action.size() - 1);
                visiable();
                undoredo();
                imageview3.setImageBitmap(bm3);
                imageview3.setVisibility(View.VISIBLE);
                undobeginflag = false;
            }

        }
    }

    public void haveusegengxin(){
        // Clear the flags first so that regions no longer present in the restored bm4 stop being
        // marked as used.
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
                // Linear search over the colours found so far, so each pixel costs up to tp
                // comparisons. Only a colour's first appearance gets through to the index step.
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
                    // Each channel is first reduced to 0..35 by (c-5)/7. Because Java division
                    // truncates toward zero, values 0..11 all give 0 and 255 gives 35. Example:
                    // 0xFF0C1305 has R=12→1, G=19→2, B=5→0, so the index is 1+2*36+0*1296 = 73.
                    // The largest possible index is 35+35*36+35*1296 = 46655.
                    colornew = R+G*36+B*1296;
                    if(colornew < 46656){
                        haveuse[colornew]= true;
                    }
                }
            }
        }
        // Counts every distinct colour in bm4, including any background colour, so this replaces
        // the default of 10.
        totalquyu = tp;
    }


    public void backup() {
        // Backup needs login state 2 and a non-empty uid. Otherwise the user is sent to log in.
        if (Index.loginbj == 2 && !Index.uid.equals("")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Gougao.this).setTitle("备份勾线")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("确定备份吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The work is saved and reset before the naming dialog appears, so
                            // cancelling the name does not undo this.
                            save();
                            reset();
                            final EditText inputServer3 = new EditText(Gougao.this);
                            inputServer3.setText("");
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(Gougao.this);
                            builder3.setTitle("备份命名(可不填)").setIcon(R.drawable.logosmall).setView(inputServer3);
                            builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String title = inputServer3.getText().toString();
                                    if (title.length() > 12) {
                                        App.getInstance().inform(Gougao.this, "命名长度请在12个字符以内");
                                        // mark the dialog as not showing so it stays open
                                        try {
                                            // Marking the dialog as not showing makes the button's
                                            // automatic dismiss skip it, so the dialog stays open
                                            // for a shorter name.
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        uploadShareGouXian(title);
                                        try {
                                            // Restore the flag so the dialog closes normally after
                                            // a valid name.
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
}
