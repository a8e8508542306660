package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Huatu extends BaseActivity implements IOpenApiListener {
    public static Bitmap bm;

    public static int picnum = 101;

    public static boolean[] finishquyu = new boolean[1000]; //每个小区是否完成


    public static int[] quyur = new int[1000];
    public static int[] quyug = new int[1000];
    public static int[] quyub = new int[1000];
    public static int[] quyux = new int[1000];
    public static int[] quyuy = new int[1000];
    public static int[] quyumode = new int[1000];

    public ImageButton clear;
    public String dir0;
    private ImageView imageview;
    private ImageView imageview2;
    private ImageView imageview3;
    private ImageView imageviewall;
    public ImageButton inform;
    public ImageButton intro;
    public ImageButton music;
    public ImageButton qiandao3;
    public ImageButton redo;
    public SeekBar sizebar;
    public ImageButton undo;

    public int totalquyu = 10;
    public int totalquyu0 = 10;

    public int xgsd = 100;

    public int js = 0; //页面涂画总次数

    public int ywc = 0; //完成的区域数

    public int chuangxin = 100;
    public int xiangsi = 0;

    public boolean huatuactive = false; //判断是否在涂画页面

    public int imagebj = 1;


    public int[] rold = new int[2000];
    public int[] gold = new int[2000];
    public int[] bold = new int[2000];
    public int[] xold = new int[2000];
    public int[] yold = new int[2000];
    public int[] modeold = new int[2000];


    public int[] orderx = new int[2000];
    public int[] ordery = new int[2000];
    public int[] orderr = new int[2000];
    public int[] orderg = new int[2000];
    public int[] orderb = new int[2000];
    public int[] ordermode = new int[2000];
    public boolean[] orderkind = new boolean[2000];

    public int orderjs = 0; //序列数字
    public int ordermax = 0; //最大序列数字

    public int[] fengedata = null; //分割数据
    public int[] shilidata = null; //示例数据


    public int hbjs = 0;
    public boolean finishbj = false;

    public boolean jianbian = false;

    IWXAPI msgApi;

    public int juanzengloginbj = 0; //开通会员前需要登录时置1
    public boolean yinxiao=true;

    public boolean newflag = true;



    @Override
    public void onOpenResponse(BaseResponse response) {
        if (response instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) response;
            if (response.retCode == 0) {
                if(Index.qqpaykind==1777){
                    int months;
                    if (App.price == 24) {
                        months = 3;
                    } else if (App.price == 42) {
                        months = 6;
                    } else if (App.price == 64) {
                        months = 12;
                    } else {
                        months = 1;
                    }

                    if (Index.huiyuan > 0) {
                        if (months >= 3) {
                            App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().inform(this,"支付成功，会员有效期增加" + months + "个月！");
                        Index.huiyuan += months;

                        //计算新的到期日期
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        if (Index.huiyuanexpire.equals("未知")) {
                            c.setTime(new Date());
                        } else {
                            String[] arrs = Index.huiyuanexpire.split("-");
                            if (arrs != null && arrs.length == 3) {
                                try {
                                    int year = Integer.parseInt(arrs[0]);
                                    int month = Integer.parseInt(arrs[1]);
                                    int day = Integer.parseInt(arrs[2]);
                                    if (year >= 2018
                                            && (month >= 1 && month <= 12)
                                            && (day >= 1 && day <= 31)) {
                                        c.set(year, month - 1, day);
                                    } else {
                                        c.setTime(new Date());
                                    }
                                } catch (Throwable t) {
                                    c.setTime(new Date());
                                }
                            } else {
                                c.setTime(new Date());
                            }
                        }

                        c.add(Calendar.MONTH, months);
                        Index.huiyuanexpire = sdf.format(c.getTime());


                    } else {
                        if (months >= 3) {
                            App.getInstance().inform(this, "赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().inform(this,"支付成功，会员已开通！");
                        Index.huiyuan = months;

                        //计算到期日期
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        c.setTime(new Date());
                        c.add(Calendar.MONTH,months); //将月份+months个月
                        Index.huiyuanexpire = sdf.format(c.getTime());
                    }


                    new MyThread(2,1779, Index.qqpayid).start();
                    colorunlock(true);

                }

            } else {
                App.getInstance().inform_toast(this,"支付失败");
                new MyThread(2,1781, Index.qqpayid).start();
            }
        }else{
            App.getInstance().inform_toast(this,"支付失败");
            new MyThread(2,1781, Index.qqpayid).start();
        }
    }


    //开通会员
    public void juanzeng() {
        if (!(  (Index.uid.length() == 28 || Index.uid.length() == 32) && Index.loginbj==2   )) {
            juanzengloginbj=1;
            App.getInstance().logininform("", Huatu.this, Huatu.this);
            return ;
        }

        if (App.price< 5 ) {
            App.price=5;
        }else if (App.price> 100) {
            App.price=100;
        }

        final String[] items = {"微信支付", "支付宝", "QQ钱包"};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Huatu.this);

        builder1.setTitle("开通会员").setIcon(R.drawable.logosmall).setCancelable(false).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {

                    //微信

                    msgApi = WXAPIFactory.createWXAPI(Huatu.this, null);
                    new MyThread(2,1635, App.price).start();
                    App.getInstance().inform_toast(Huatu.this,"即将跳转到微信");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "huatu");
                    map.put("fangshi", "weixin");
                    MobclickAgent.onEvent(Huatu.this, "zhifutiaozhuan", map);


                } else if (item == 1) {

                    //支付宝
                    new MyThread(2,1634, App.price).start();
                    App.getInstance().inform_toast(Huatu.this,"即将跳转到支付宝");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "huatu");
                    map.put("fangshi", "zhifubao");
                    MobclickAgent.onEvent(Huatu.this, "zhifutiaozhuan", map);

                } else if (item == 2) {

                    //QQ钱包
                    App.getInstance().inform_toast(Huatu.this,"即将跳转到qq");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("kind", "huatu");
                    map.put("fangshi", "qq");
                    MobclickAgent.onEvent(Huatu.this, "zhifutiaozhuan", map);

                    new MyThread(2,1777, App.price).start();

                }
            }
        });
        builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        String[] items2={"1个月: 12元（原价20元，限时优惠）","3个月: 24元（原价60元，限时优惠，并赠送1000糖果)","6个月: 42元(原价120元，限时优惠，并随机赠送3999糖果挂件一个+2000糖果)","12个月: 64元(原价240元，限时优惠，并随机赠送5999糖果挂件一个+5000糖果)","查看会员服务协议(开通会员视为同意)","拒绝会员服务协议"}; //用数组实现

        AlertDialog.Builder builder2 = new AlertDialog.Builder(Huatu.this);
        builder2.setTitle("开通会员").setIcon(R.drawable.logosmall).setCancelable(false).setItems(items2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                if(item==4){

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.vendor.example/agreement/vipagreement.pdf");
                    intent.setData(content_url);
                    startActivity(intent);
                    MobclickAgent.onEvent(Huatu.this,"vipagreement");
                    App.getInstance().inform_toast(Huatu.this, "前往浏览器查看会员服务协议");
                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，使对话框保持显示
                        field.set(dialog, false);
                    }catch(Exception e){
                        e.printStackTrace();
                    }


                }
                else if(item==5) {
                    App.getInstance().inform_toast(Huatu.this, "取消开通会员");

                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，允许对话框关闭
                        field.set(dialog, true);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else{


                    if(item==0) {
                        App.price=12;
                    }else if(item==1) {
                        App.price=24;
                    }else if(item==2) {
                        App.price=42;
                    }else if(item==3) {
                        App.price=64;
                    }


                    builder1.show();

                    try{
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，允许对话框关闭
                        field.set(dialog, true);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }) .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


                try{
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // 将mShowing变量设为true，允许对话框关闭
                    field.set(dialog, true);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });



        builder2.show();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("kind", "shop");
        MobclickAgent.onEvent(Huatu.this, "juanzengclick",map);


    }

    //隐藏签到图并打开开通会员对话框
    public void qiandao3(View view){
        qiandao3.setVisibility(View.INVISIBLE);
        qiandao3.setImageBitmap(null);

        juanzeng();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {//点击了返回按键

            if (intro.getVisibility() == View.VISIBLE) {
                intro.setVisibility(View.GONE);
            } else if (inform.getVisibility() == View.VISIBLE) {
                inform.setVisibility(View.GONE);
            } else if (imageviewall.getVisibility()==View.VISIBLE){
                imageviewall.setVisibility(View.GONE);
                imageviewall.setImageBitmap(null);
            } else if (qiandao3.getVisibility()==View.VISIBLE){
                qiandao3.setVisibility(View.GONE);
                qiandao3.setImageBitmap(null);
            }else{
                exit();
            }

            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    public void undo(View view) {
        qusecancel();
        if (imagebj == 1) {
            if (orderjs < 1) {
                return;
            }
            orderjs--;

            int beforefinished = ywc;

            //需要查当前位置所属区域
            if (js > 0) {
                int[] pixels = new int[bm.getWidth() * bm.getHeight()];
                bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());

                int xlast = xold[js - 1];
                int ylast = yold[js - 1];


                int bh = fengedata[bm.getWidth() * ylast + xlast];

                int rturn = rold[js - 1];
                int gturn = gold[js - 1];
                int bturn = bold[js - 1];


                int modeturn = modeold[js - 1];

                js--;

                int iturn = ((((bh & 0x00FF0000) >> 16) - 25) / 20) + (((((bh & 0x0000FF00) >> 8) - 25) / 20) * 10) + (((bh & 0x000000FF) - 25) / 20) * 100;


                quyur[iturn] = rturn;
                quyug[iturn] = gturn;
                quyub[iturn] = bturn;

                quyux[iturn] = xlast;
                quyuy[iturn] = ylast;
                quyumode[iturn] = modeturn;


                if (rturn == 256 && gturn == 256 && bturn == 256) {  //此区域没有涂色
                    for (int i = 0; i < bm.getHeight(); i++) {
                        for (int j = 0; j < bm.getWidth(); j++) {
                            if (fengedata[bm.getWidth() * i + j] == bh) {
                                pixels[bm.getWidth() * i + j] = Color.WHITE;
                            }
                        }
                    }
                    finishquyu[iturn] = false;
                    ywc--;
                    bm = Bitmap.createBitmap(pixels, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                } else {  //涂色重画


                    if (finishquyu[iturn] == false) {
                        finishquyu[iturn] = true;
                        ywc++;
                    }

                    tuse(xlast, ylast, rturn, gturn, bturn, modeturn, 1);


                }

                vibrate(35);
            }

            imageview.setImageBitmap(bm); //更新背景画布
            imageview.setVisibility(View.VISIBLE);
            imageview2.setVisibility(View.INVISIBLE);

            imageview3.setVisibility(View.VISIBLE);

            if (ywc!= beforefinished) {
                jindutiaogengxin();
            }

            if (orderjs < 1) {
                undo.setImageResource(R.drawable.undog_xml);
            }
            if (orderjs < ordermax) {
                redo.setImageResource(R.drawable.redo_xml);
            }
        }
    }


    public void vibrate(int time) { //震动反馈
        try {
            Vibrator vibrator = (Vibrator) Huatu.this.getSystemService(Context.VIBRATOR_SERVICE);

            vibrator.vibrate(time);
        } catch (Throwable t) {

        }


    }



    public void redo(View view) {
        if (imagebj == 1) {
            if (orderjs < ordermax) {
                if (orderr[orderjs] == 256 && orderg[orderjs] == 256 && orderb[orderjs] == 256) {  //此区域没有涂色
                    cachu(orderx[orderjs], ordery[orderjs]);
                    orderjs++;
                } else {
                    tuse(orderx[orderjs], ordery[orderjs], orderr[orderjs], orderg[orderjs], orderb[orderjs], ordermode[orderjs], 2);
                    orderjs++;
                }
                undo.setImageResource(R.drawable.undo_xml);
                vibrate(35);
            }
            if (orderjs == ordermax) {
                redo.setImageResource(R.drawable.redog_xml);
            }
        }
    }

    public void clearpro() {
        qusecancel();
        bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        bm.eraseColor(Color.WHITE);
        ywc = 0;
        for (int i = 0; i < 1000; i++) {
            finishquyu[i] = false;
            quyur[i] = 0;
            quyug[i] = 0;
            quyub[i] = 0;
            quyux[i] = -1;
            quyuy[i] = -1;
            quyumode[i] = 0;
        }

        js = 0;

        for (int i = 0; i < 2000; i++) {
            rold[i] = 0;
            gold[i] = 0;
            bold[i] = 0;
            xold[i] = 0;
            yold[i] = 0;
            modeold[i] = 0;


            orderr[i] = 0;
            orderg[i] = 0;
            orderb[i] = 0;
            orderx[i] = 0;
            ordery[i] = 0;
            orderkind[i] = true;
            ordermode[i] = 0;

        }

        orderjs = 0;
        ordermax = 0;
        hbjs = 0;

        undo.setImageResource(R.drawable.undog_xml);
        redo.setImageResource(R.drawable.redog_xml);

        if (imagebj == 1) {
            tusegao(null);
        }

        jianbian = false;
        jindutiaogengxin();
    }

    public void music(View view) {
        yinxiao=!yinxiao;
        if(yinxiao==false) {
            App.getInstance().inform_toast(this,"音效关闭");
            music.setImageResource(R.drawable.audiokuoliegrey);

            App.getInstance().sp.put(this, "soundopen", false);
        }else {
            music.setImageResource(R.drawable.audiokuolie);
            App.getInstance().inform_toast(this,"音效打开");
            App.getInstance().sp.put(this, "soundopen", true);
        }

    }

    public void clear(View view) {
        if(huatuactive) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("清空画布后不可撤销哦")
                    .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog_phone, int which) {

                            clearpro();

                            App.getInstance().deleteDir(new File(dir0 + "/quse"));
                            App.getInstance().deleteDir(new File(dir0 + "/shifan"));

                            xgsd = 100;
                            sizebar.setProgress(20);
                            imageview3.setAlpha(xgsd / 100f);

                            newflag = true;

                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    public void tzresult() {
        if(bm==null) {
            App.getInstance().inform_toast(this,"手机内存不足，退出页面");
            finishbj = true;
            return;
        }
        int delta = 0;
        for (int i = 0; i < totalquyu0; i++) {
            if (finishquyu[i] == true) {
                //每个颜色求差值

                int color = 0;
                if (quyux[i] >= 0 && quyuy[i] >= 0 && quyux[i] <= bm.getWidth() && quyuy[i] <= bm.getHeight()) {
                    color = shilidata[quyuy[i] * bm.getWidth() + quyux[i]];
                }
                int temp1;
                temp1 = 0x000000FF & color;
                delta += Math.abs(temp1 - quyub[i]);
                temp1 = (0x0000FF00 & color) >> 8;
                delta += Math.abs(temp1 - quyug[i]);
                temp1 = (0x00FF0000 & color) >> 16;
                delta += Math.abs(temp1 - quyur[i]);
            }
        }

        //总差值除总区域再除3
        int result = (int) delta / totalquyu / 3;
        if (result <= 100) {
            chuangxin = result;  //点差值越大  创新度越大
            xiangsi = 100 - chuangxin;
        } else {
            chuangxin = 100;
            xiangsi = 0;
        }


        Bundle b = new Bundle();
        b.putInt("mode", 1);

        b.putInt("js", js);
        b.putInt("totalquyu", totalquyu);
        b.putInt("totalquyu0", totalquyu0);
        b.putInt("picnum", picnum);
        b.putInt("xgsd", xgsd);
        b.putInt("xiangsi", xiangsi);
        b.putInt("chuangxin", chuangxin);
        Intent result_intent = new Intent(Huatu.this, Result.class);
        result_intent.putExtras(b);
        this.startActivityForResult(result_intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

    }

}
