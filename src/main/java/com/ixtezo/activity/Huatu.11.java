package com.ixtezo.activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.tool.TToast;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONObject;

public class Huatu extends BaseActivity implements IOpenApiListener {
    public static int alipayid = -1;
    public static int wechatpayid = -1;
    public static Bitmap bm;
    public static Bitmap bm3;
    public static int picnum = 101;
    public static boolean shitu;

    private TTNativeExpressAd mTTAd;
    public boolean huatuactive = false;
    public int fengedata[] = null;
    public int shilidata[] = null;
    public Bitmap bmresult = null;
    public boolean videoadfinishflag = false;
    private TTFullScreenVideoAd mttFullVideoAd = null;//全屏视频广告类

    private boolean mHasShowDownload = false;

    private void loadVideoAd(String codeid, int or) {
        TTAdManagerHolder.get().createAdNative(this)
                .loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(codeid)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(or)
                        .build(), new TTAdNative.FullScreenVideoAdListener() {
                    //回调
                    @Override
                    public void onError(int code, String message) {
                        Log.e("loadVideoAd", "Callback --> onError: " + code + ", " + message);
                        tzresult();
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        Log.e("loadVideoAd", "FullVideoAd loaded  广告类型：" + ad.getInteractionType());
                        mttFullVideoAd = ad;
                        mttFullVideoAd
                                .setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                    @Override
                                    public void onAdShow() {
                                        int videoAdToast = (int) App.getInstance().sp.get(Huatu.this, "videoAdToast", 0);
                                        Log.d("loadVideoAd", "Callback --> FullVideoAd show js:" + videoAdToast);
                                        if (videoAdToast < 3) {
                                            App.getInstance().inform_toastcenter(Huatu.this, "可以几秒钟后跳过视频广告哦", 5000);
                                            App.getInstance().sp.put(Huatu.this, "videoAdToast", videoAdToast + 1);
                                        }
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        Log.d("loadVideoAd", "Callback --> FullVideoAd bar click");
                                    }

                                    @Override
                                    public void onAdClose() {
                                        Log.d("loadVideoAd", "Callback --> FullVideoAd close");
                                        videoadfinishflag = true;
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        Log.d("loadVideoAd", "Callback --> FullVideoAd complete");
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        Log.d("loadVideoAd", "Callback --> FullVideoAd skipped");
                                    }
                                });
                        mttFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                mHasShowDownload = false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                                if (!mHasShowDownload) {
                                    mHasShowDownload = true;
                                    TToast.show(Huatu.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(Huatu.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(Huatu.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                                TToast.show(Huatu.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                                Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                                TToast.show(Huatu.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);

                            }
                        });
                        if (mttFullVideoAd != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //展示广告
                                    try {
                                        mttFullVideoAd.showFullScreenVideoAd(Huatu.this);
                                    } catch (Throwable t) {
                                        Log.e("loadVideoAd", "FullVideoAd loaded  error:" + t.toString());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        Log.e("loadInteraction", "Callback --> onFullScreenVideoCached");
                    }
                });

    }

    @Override
    protected void onDestroy() {
        if (bm != null) {
            if (!bm.isRecycled()) {
                bm.recycle();
                bm = null;
            }
        }
        if (bm3 != null) {
            if (!bm3.isRecycled()) {
                bm3.recycle();
                bm3 = null;
            }
        }
        shilidata = null;
        fengedata = null;
        huatuactive = false;
        if (shitu) {
            File wjj = new File(Index.getSDPath() + "//piccache/" + picnum);
            if (wjj.exists()) {
                App.getInstance().deleteDir(wjj);
            }
        } else {
            File wjj = new File(Index.getSDPath() + "//piccache/" + picnum + "/hb/");
            if (wjj.exists()) {
                App.getInstance().deleteDir(wjj);
            }
        }

        if (picnum > 100000000) {
            File wjj = new File(Index.getSDPath() + "/piccache/" + Index.picnum);
            App.getInstance().deleteDir(wjj);
        }
        bmresult = null;
        if (mttFullVideoAd != null) {
            mttFullVideoAd = null;
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        super.onDestroy();
    }

    class MyThread extends Thread {
        int ckind = 1;
        int kind = 0;
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        Bitmap beiyongbm;
        int relinkcout = 0;

        public MyThread(int ck, int kd, int bb, int bb2, int bb3, int bb4, String str, String str2, String str3, Bitmap bm, int rcout) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
            beiyong4 = bb4;
            beiyongstr = str;
            beiyongstr2 = str2;
            beiyongstr3 = str3;
            beiyongbm = bm;
            relinkcout = rcout;
        }

        public MyThread(int ck, int kd, String str) {
            ckind = ck;
            kind = kd;
            beiyongstr = str;
        }

        public MyThread(int ck, int kd, int bb) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
        }

        public MyThread(int ck, int kd, int bb, String bst) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
            beiyongstr = bst;
        }

        public MyThread(int ck, int kd) {
            ckind = ck;
            kind = kd;
        }

        public MyThread(int ck, int kd, int bb, int bb2) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
        }

        public MyThread(int ck, int kd, int bb, int bb2, int bb3) {
            ckind = ck;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
        }

        public void run() {
            Socket ss = new Socket();
            try {
                if (relinkcout < 5) {
                    ss.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout * 500);
                } else {
                    ss.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
                }
            } catch (Throwable e) {
                try {
                    if (relinkcout < 5) {
                        relinkcout++;
                        new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        ss.close();
                        return;
                    }
                } catch (Throwable e2) {
                    if (kind == 1636 || kind == 1638 || kind == 1643 || kind == 1644 || kind == 1779 || kind == 1780) {
                        App.getInstance().delay(2000);
                        relinkcout++;
                        if (relinkcout < 5) {
                            new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        }
                    }
                    try {
                        ss.close();
                    } catch (Throwable e3) {
                    }
                    return;
                }
            }
            try {
                DataOutputStream out = new DataOutputStream(ss.getOutputStream());
                DataInputStream in = new DataInputStream(ss.getInputStream());
                App.getInstance().netpublic(ss, in, out, ckind);
                if (ckind == 2) {
                    out.writeInt(Index.id);
                    out.writeInt(kind);
                    if (kind == 1634 || kind == 1641) {
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);
                        alipayid = in.readInt();
                        String string = in.readUTF();
                        if (string.length() > 5) {
                            Message msg = new Message();
                            msg.what = 746;
                            msg.obj = string;
                            msg.arg1 = kind;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1635 || kind == 1642) {
                        Index.wechatpaykind = kind;
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);
                        wechatpayid = in.readInt();
                        String string = in.readUTF();
                        if (string.length() > 5) {
                            Message msg = new Message();
                            msg.what = 748;
                            msg.obj = string;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1777 || kind == 1778) {
                        Index.qqpaykind = kind;
                        out.writeInt(beiyong);
                        out.writeUTF(Index.uid);
                        Index.qqpayid = in.readInt();
                        String string = in.readUTF();
                        if (string.length() > 5) {
                            Message msg = new Message();
                            msg.what = 801;
                            msg.obj = string;
                            msg.arg1 = kind;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1636 || kind == 1638 || kind == 1779) {
                        out.writeUTF(Index.uid);
                        out.writeBoolean(false);
                        out.writeInt(beiyong);
                        out.writeInt(App.price);
                        in.readInt();
                    } else if (kind == 1637 || kind == 1639 || kind == 1781) {
                        out.writeUTF(Index.uid);
                        out.writeInt(beiyong);
                    } else if (kind == 1640) {
                        out.writeUTF(beiyongstr);
                        String returnmsg = in.readUTF();
                        if (returnmsg.length() > 5) {
                            Message msg = new Message();
                            msg.what = -3;
                            msg.obj = returnmsg;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 747;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1769) {
                        out.writeUTF(beiyongstr);
                        int msgreturn = in.readInt();
                        if (msgreturn == 21) {
                            Message msg = new Message();
                            msg.what = 789;
                            Index.phonenumber = beiyongstr;
                            myHandler.sendMessage(msg);
                        } else if (msgreturn == 22) {
                            Message msg = new Message();
                            msg.what = 788;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 785;
                            myHandler.sendMessage(msg);
                        }
                    } else if (kind == 1770) {
                        out.writeUTF(Index.phonenumber);
                        out.writeUTF(beiyongstr);
                        boolean msgreturn = in.readBoolean();
                        if (msgreturn) {
                            Message msg = new Message();
                            msg.obj = in.readUTF();
                            msg.what = 790;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 787;
                            myHandler.sendMessage(msg);
                        }
                    }
                }
                ss.close();
                return;
            } catch (Throwable rr) {
                try {
                    if (kind == 1636 || kind == 1638 || kind == 1643 || kind == 1644 || kind == 1779 || kind == 1780) {
                        App.getInstance().delay(2000);
                        relinkcout++;
                        if (relinkcout < 5) {
                            new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
                        }
                    }
                    ss.close();
                } catch (Throwable e) {

                }
            }
        }
    }


    class httpget {
        int picnum = 0;
        int kind = 0;
        int beiyong = 0;
        int beiyong2 = 0;
        int beiyong3 = 0;
        int beiyong4 = 0;
        String beiyongstr = "";
        String beiyongstr2 = "";
        String beiyongstr3 = "";
        Bitmap beiyongbm;
        int relinkcout = 0;

        public httpget(int pnum, int kd, int bb, int bb2, int bb3, int bb4, String str, String str2, String str3, Bitmap bm, int rcout) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
            beiyong4 = bb4;
            beiyongstr = str;
            beiyongstr2 = str2;
            beiyongstr3 = str3;
            beiyongbm = bm;
            relinkcout = rcout;
        }

        public httpget() {

        }

        public httpget(int pnum, int kd, int bb, int bb2, String str) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyongstr = str;
        }

        public httpget(int pnum, int kd, int bb, int bb2, int bb3, String str) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
            beiyongstr = str;
        }

        public httpget(int pnum, int kd, Bitmap str) {
            picnum = pnum;
            kind = kd;
            beiyongbm = str;
        }

        public httpget(int pnum, int kd, String str) {
            picnum = pnum;
            kind = kd;
            beiyongstr = str;
        }

        public httpget(int pnum, int kd, int bb, String str) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyongstr = str;
        }

        public httpget(int pnum, int kd, String str, String str2) {
            picnum = pnum;
            kind = kd;
            beiyongstr = str;
            beiyongstr2 = str2;
        }

        public httpget(int pnum, int kd, int bb, String str, String str2) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyongstr = str;
            beiyongstr2 = str2;
        }

        public httpget(int pnum, int kd, int bb, int bb2, int bb3, int bb4) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
            beiyong4 = bb4;
        }

        public httpget(int pnum, int kd) {
            picnum = pnum;
            kind = kd;

        }

        public httpget(int pnum, int kd, int bb) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
        }

        public httpget(int pnum, int kd, int bb, int bb2) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
        }

        public httpget(int pnum, int kd, int bb, int bb2, int bb3) {
            picnum = pnum;
            kind = kd;
            beiyong = bb;
            beiyong2 = bb2;
            beiyong3 = bb3;
        }

        public boolean start() {
            boolean result = false;
            try {
                beiyongstr = URLEncoder.encode(beiyongstr, "utf-8");
                beiyongstr2 = URLEncoder.encode(beiyongstr2, "utf-8");
                beiyongstr3 = URLEncoder.encode(beiyongstr3, "utf-8");
                URL url = new URL("http://" + Constants.domain + ":51701/?kind=" + kind + "&picnum=" + picnum);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                c.setRequestMethod("GET");
                DataInputStream dis = new DataInputStream(c.getInputStream());
                if (kind == 2308) {
                    byte[] content = App.getInstance().getByInputStream(dis);
                    String resulto = new String(content, "UTF-8");
                    JSONObject jsonobject = new JSONObject(resulto);
                    String status = jsonobject.getString("status");
                    if (status != null && status.equals("ok")) {
                        String prizecode = jsonobject.getString("prizecode");
                        int prizekind = jsonobject.getInt("prizekind");
                        Message msg = new Message();
                        msg.what = 863;
                        msg.obj = prizecode;
                        msg.arg1 = prizekind;
                        myHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 864;
                        myHandler.sendMessage(msg);
                    }
                }
                dis.close();
                c.disconnect();
                result = true;
            } catch (Throwable e) {

            }
            return result;
        }
    }
}
