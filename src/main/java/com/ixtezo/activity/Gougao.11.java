package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.structure.DrawAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class Gougao extends BaseActivity {


    public ImageButton palette;
    @BindView(R.id.gx_mohu)
    ImageButton gxMohu;
    @BindView(R.id.gx_miaodian)
    ImageButton gxMiaodian;
    @BindView(R.id.gx_yuantu_module)
    LinearLayout gxYuantuModule;
    @BindView(R.id.seekbar_cuxi_module)
    LinearLayout seekbarCuxiModule;
    @BindView(R.id.seekbar_nongdu_module)
    LinearLayout seekbarNongduModule;
    @BindView(R.id.seekbar_wanqu_module)
    LinearLayout seekbarWanquModule;
    @BindView(R.id.seekbar_touming_module)
    LinearLayout seekbarToumingModule;
    @BindView(R.id.eyes_fenqu)
    ImageView eyesFenqu;
    public ImageButton tumomode;


    @BindView(R.id.gx_shangse_module)
    LinearLayout gxShangseModule;
    @BindView(R.id.gx_white_module)
    LinearLayout gxWhiteModule;
    @BindView(R.id.gx_xiangao_module)
    LinearLayout gxXiangaoModule;
    @BindView(R.id.gx_fenqu_module)
    LinearLayout gxFenquModule;
    @BindView(R.id.gx_seekbar_module)
    LinearLayout gxSeekbarModule;
    @BindView(R.id.gx_fq_number)
    TextView gxFqNumber;
    @BindView(R.id.gx_fq_hebing)
    ImageView gxFqHebing;
    @BindView(R.id.gx_fq_chaifen)
    ImageView gxFqChaifen;
    @BindView(R.id.gx_fq_module_visible)
    LinearLayout gxFqModuleVisible;
    private ImageView imageview2;

    private ImageView imageview3;
    private ImageView imageview4;
    private ImageView imageview5;
    private ImageView imageview6;
    public ImageButton quseguan;
    public ImageButton wcxt;
    public ImageButton xiangpica;
    public ImageButton redo;
    public ImageButton undo;
    public ImageButton qiandao;


    public ImageView ytcshow;//是否显示原图

    /**
     * Static, so the base images are shared by every Gougao instance and outlive a single screen.
     */
    public static Bitmap bm;//传入的底图
    public static Bitmap bm4;//传入的底图fx

    public Bitmap bm5 = null;//分区图
    public float py_x;
    public float py_y;
    public float lscale = 1;

    public int imagebj = 1;//当前编辑页
    public int fenqujs = 0;//分区的步骤记录
    public int fenqujsmax = 0;
    public int fenqubj = 0;//分区的操作状态(0是正常，1是合并，2是拆分)
    public boolean firstbj = true;//是否第一次去编辑分区色块

    public int hbjd = 0;//合并的精度
    public int hbcolor = 0xff000000;//合并的颜色

    public boolean gxms = true;//线稿的模式（true是描点，false是钢笔）
    public boolean visiable_yt = true;//线稿的原图可见

    public boolean undobeginflag = false;//长按的开始标志
    public long undobegintime = 0;//长按开始的时间
    public ArrayList<DrawAction> savePath = new ArrayList<>();

    /**
     * Static and starts at 10. The partition counter shows this shared value.
     */
    public static int totalquyu = 10;

    public boolean yuantumodule = false;


    /**
     * Source-image view: only the transparency slider is shown. Drawing, blur, undo, redo and
     * eraser are disabled, while the colour picker and palette stay usable.
     */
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

    @OnClick({R.id.gx_yuantu, R.id.gx_fq_hebing, R.id.gx_hebing, R.id.gx_fq_chaifen, R.id.gx_chaifen, R.id.gx_fq_chongzhi, R.id.gx_chongzhi, R.id.gx_mohu, R.id.gx_miaodian, R.id.eyes_fenqu})
    public void onViewClicked(View view) {
        // Each panel button and its toolbar counterpart share one case, so both run the same
        // action.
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

    private void fenquSet() {
        // Before entering partition mode, an unfinished stroke is closed with endline(2), but only
        // in anchor mode and only when the last recorded action has kind 0 or 6.
        if (gxms && savePath != null && savePath.size() > 0) {
            if (savePath.get(savePath.size() - 1).kind != 0) {
                if (savePath.get(savePath.size() - 1).kind == 6) {
                    endline((byte) 2);
                }
            } else {
                endline((byte) 2);
            }
        }

        // The partition layer is built once per screen. If refenqu() fails, firstbj stays true, so
        // the next tap allocates a fresh bm5 and tries again.
        if (firstbj) {
            // The partition layer has the same size as the base image, so both can be stacked
            // pixel for pixel in imageview5 and imageview4.
            bm5 = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

            if (!refenqu()) return;


            firstbj = false;
        }

        // Page 3 is the partition page. Merge, split and re-partition all return early unless
        // imagebj is 3.
        imagebj = 3;
        if (fenqujs < 1) {
            undo.setAlpha(0.5f);
            undo.setEnabled(false);
        } else {
            undo.setAlpha(1f);
            undo.setEnabled(true);
        }

        // Redo is enabled only when undone partition steps exist (fenqujs below fenqujsmax) and at
        // least one step was ever recorded.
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

        // The blur tool is switched on first, then the eraser, fill, line-mode and colour-picker
        // modes are cancelled.
        blurbutton();
        xpcancel();
        tumocancel();
        gxmodecancel();
        qusecancel();

    }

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
        // Set after the cancel calls so anchor mode still holds when this method returns.
        gxms = true;
        seekbarWanquModule.setVisibility(View.VISIBLE);
    }


    private void hebingfenqu() {
        if (imagebj != 3) {
            return;
        }
        // Tapping merge toggles it. Entering merge resets hbjd to 0 and hbcolor to opaque black.
        // Leaving it clears the bm5 overlay to transparent.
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

    private void chaifenfenqu() {
        if (imagebj != 3) {
            return;
        }
        // Entering split clears the overlay first, even when coming straight from merge. Leaving
        // split keeps the overlay.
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


        // Re-partitioning takes two confirmations. "是" here only opens the builder dialog above,
        // and only that dialog's "确定" button calls refenqu(). The result cannot be undone.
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


    public void fenqushugengxin() {
        gxFqNumber.setText(totalquyu + "");
    }


    private void uploadShareGouXian(String str) {

        int picnum = Index.picnum;
        int getfilenum = App.getInstance().getfilenum(new File(Index.getSDPath() + "/gougao/" + picnum + "/action"));
        // A negative file count is reported as 0 actions.
        if (getfilenum < 0) {
            getfilenum = 0;
        }
        File action_usetime = new File(Index.getSDPath() + "/gougao/" + picnum + "/usetime");
        long mm = 0;
        // The use time is the name of the first entry in the usetime directory. It stays 0 when
        // the directory is missing or empty.
        if (action_usetime.exists()) {
            String[] action_usetime_list = action_usetime.list();
            if (action_usetime_list != null && action_usetime_list.length > 0) {
                mm = Long.parseLong(action_usetime_list[0]);
            }
        }

        // The name is URL-encoded before it is joined into the request, so "&" or "=" in it cannot
        // split the query.
        str = HttpServer.urlEncode(str);
        String requesttext = "uid=" + Index.uid + "&uidtarget=" + Index.uid + "&token=" + App.token +
                "&actioncount=" + getfilenum + "&time=" + mm +
                "&name=" + str;

        ArrayList<File> fileArrayList = new ArrayList<File>();
        // The server reads the files by position: data, data2, data6, data4, c.txt. A missing
        // optional file is added as null so the later files keep their slots. data and data2 are
        // always added.
        File data = new File(Index.getSDPath() + "/gougao/" + picnum + "/data");
        File data2 = new File(Index.getSDPath() + "/gougao/" + picnum + "/data2");
        File c_file = new File(Index.getSDPath() + "/gougao/" + picnum + "/c.txt");
        File data4 = new File(Index.getSDPath() + "/gougao/" + picnum + "/data4");

        File data6 = new File(Index.getSDPath() + "/gougao/" + picnum + "/data6");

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
                // A null result is ignored with no message. Only code 66 counts as success; every
                // code other than 4 is shown as a network failure.
                if (json_data == null) {
                    return;
                }
                if (json_data.getReturn_code() == 66) {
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
                    // The connect timeout grows with each retry: 500 + relinkcout * 500 ms. That
                    // gives 500, 1000, 1500, 2000 and 2500 ms, then 8000 ms once relinkcout
                    // reaches 5.
                    if (relinkcout < 5) {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout * 500);
                    } else {
                        socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                    }
                } catch (Throwable e) {
                    // A failed connect does not retry in a loop. It starts a new thread with
                    // relinkcout raised by one, closes this socket and ends this thread. After
                    // five retries the exception is not rethrown here, and the stream calls below
                    // end in the outer catch.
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
                // For ckind 2, Index.id and kind are written after netpublic() has run on the same
                // streams, so the server receives them in that order.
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


    class MyThread2 extends Thread {
        public MyThread2() {

        }

        public void run() {//重写run方法

            // Polls every 200 ms while daemonThread is true. Message 25 is sent on every pass.
            while (daemonThread) {
                long now = System.currentTimeMillis();

                // A press held for more than 3000 ms sends message 16 once. The flag is cleared
                // first, so a long hold does not repeat it.
                if (undobeginflag && now - undobegintime > 3000) {
                    undobeginflag = false;
                    Message message0 = new Message();
                    message0.what = 16;
                    myHandler.sendMessage(message0);

                }

                Message fullScreenImmersive = new Message();
                fullScreenImmersive.what = 25;
                myHandler.sendMessage(fullScreenImmersive);

                App.getInstance().delay(200);
            }
        }
    }


    /**
     * True only when a equals b.
     */
    public boolean judgelt(int a, int b) {
        if (a == b) {
            return true;
        }
        return false;
    }


    private final class TouchListener implements View.OnTouchListener {
        private static final int MODE_ZOOM = 2;
        private static final int MODE_DRAG = 1;
        private int mode;// 初始状态
        private float startDis;// 两个手指的开始距离

        private PointF startPoint = new PointF();
        private Matrix matrix = new Matrix();
        private Matrix currentMatrix = new Matrix();

        /**
         * These copy the activity's offset and scale once, when the listener is created. Later
         * changes to py_x, py_y or lscale do not reach them.
         */
        private float py_x2 = py_x;
        private float py_y2 = py_y;
        private float lscale2 = lscale;
        private int xold = -1;
        private int yold = -1;
        private int xold2 = 1;
        private int yold2 = -1;

        private int xold3 = 1;
        private int yold3 = -1;
        private int redold2;
        private int greenold2;
        private int blueold2;
        private int tmdold2;

        private PointF midPoint;// 中心点
        private Path path2 = new Path();

        private int redold;
        private int greenold;
        private int blueold;
        private int tmdold;
        public float cuxiold;
        public float cuxiold2;
        private boolean actionbj = false;
        /**
         * Holds at most 10000 move points per stroke. Coordinates are stored as short, so values
         * must stay within -32768 to 32767.
         */
        public short moveposx[] = new short[10000];
        public short moveposy[] = new short[10000];

        public int moveactionjs = 0;
        public boolean effectbj = false;

        public boolean use = false;
        public boolean hide = false;

        private long starttime = 0;
        private long endtime = 0;

        public long duration = 0;


    }
}
