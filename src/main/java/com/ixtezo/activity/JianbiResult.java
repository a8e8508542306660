/*
 * Builds and shows the result screen for a finished drawing. It reads the static bitmaps, stroke
 * count and elapsed time held by Jianbi, and it loads the signature from name/name.txt. onCreate
 * lays out the views and then starts PollThread, which watches shared flags and posts message
 * codes to ResultHandler on the main thread. Message 2 calls refreshPoster, which builds the text
 * strings, draws the poster with drawPoster and puts it in the image view, so layoutViews must run
 * before that message arrives. Button handlers save a flattened copy, open the upload screen for
 * signed-in users, edit the signature or show a share notice.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 简笔画作画结果页：
 *   - 显示总笔数与作画时长
 *   - 生成作品海报（作品图、签名、画家对比、作画时长、笔数、日期）
 *   - 保存作品到本地、发布到作品墙、修改签名
 *   - 分享入口（qq/微信/朋友圈/qzone，目前暂停使用）
 */
@SuppressLint("ResourceType")
public class JianbiResult extends BaseActivity {
    /** 返回主界面标志 */
    public static boolean goHome = false;
    /** 结果页是否存在 */
    public static boolean isActive = false;
    /** 屏幕宽度（像素） */
    public int screenWidth;
    /** 屏幕高度（像素） */
    public int screenHeight;
    /** 生成的作品海报图片控件 */
    public ImageButton resultImage;
    /** 微信好友分享按钮 */
    public ImageButton wechatButton;
    /** 微信朋友圈分享按钮 */
    public ImageButton wechatMomentsButton;
    /** QQ 分享按钮 */
    public ImageButton qqButton;
    /** QQ 空间分享按钮 */
    public ImageButton qzoneButton;
    /** 防重复点击 - 上次点击时间（毫秒） */
    public long lastClickTime = 0L;
    /** 签名输入对话框构建器 */
    public AlertDialog.Builder signatureDialogBuilder;
    /** 用户签名（从文件加载或输入，显示在海报上） */
    public String signature = "";
    /** (预留，未使用) */
    public int spareCount = 0;
    /** 生成的海报位图（Bitmap），用于显示 */
    public Bitmap resultBitmap = null;
    /** 轮询线程运行标志 */
    public volatile boolean isRunning = false;
    /** 1=签名已就绪，由轮询线程通知 handler（消息 2） */
    public int pendingAction = 0;
    /** 低内存/内存不足标志 */
    public boolean lowMemory = false;
    /** 作品的笔数，用于显示和判断是否可发布 */
    public int strokeCount = 0;
    /** (预留，未使用) */
    public String unusedText = "";
    /** 状态与超时标志位组 */
    public boolean timeoutArmed = false;      // 超时标志
    /**
     * Start time in milliseconds for the 15-second window checked by PollThread while timeoutArmed
     * is true.
     */
    public long timeoutStart = 0L;            // 超时开始时间
    /**
     * Set in onCreate to the root path plus "//jianbi/" plus the current type id and a trailing
     * slash.
     */
    public String jianbiDir = "";             // 简笔画作品目录
    /**
     * Reference time for the 30-second check that PollThread runs while idleState is above zero.
     */
    public long lastIdleCheck = 0L;           // 上次空闲检查时间
    /**
     * Small state value read by PollThread. It moves from 1 to 2 when Index.loginbj becomes 1, and
     * it resets to 0 with a message on timeout, on a successful login or on a failed one.
     */
    public int idleState = 0;                 // 空闲超时状态

    /**
     * Created during construction on the main thread, so the Handler binds to that thread's looper
     * and handleMessage runs where UI calls are allowed.
     */
    public Handler handler = new ResultHandler(this);  // 所有消息通过该处理，避免在线程中直接操作UI
    /**
     * Read by PollThread only while watchingInput is true; a null value skips the check.
     */
    public EditText atInput = null;              // @用户输入框当前实例
    public boolean watchingInput = false;        // 是否在监视输入框
    /**
     * Length of the text when message 67 was last posted, so the same trailing "@" does not post
     * again at every poll.
     */
    public int lastInputLength = 0;             // 输入框上次长度
    public ArrayList<String> unusedItems = new ArrayList<>();  // 预留ArrayList（未用）

    /** 生成作品海报：作品图、签名、画家对比、作画时长、笔数和日期 */
    public final Bitmap drawPoster(String sig, String prize, String prize0, String prize1, String prize2,
                                   String prize3) {
        // Poster geometry comes from mainBitmap. The same source rectangle, sized from mainBitmap,
        // is also used when drawing secondBitmap.
        Bitmap b = Jianbi.mainBitmap;
        int sw = b.getWidth();
        int sh = b.getHeight();
        // 宽度不足800时按比例放大
        if (sw < 800) {
            // This uses the original width before sw is overwritten, so the order of these two
            // lines matters. A 600x750 bitmap becomes 800x1000.
            sh = sh * 800 / b.getWidth();
            sw = 800;
        }
        // 外边框宽度
        int border = sw * 5 / 200;
        // The border is 2.5% of the scaled width: 800 gives a border of 20, a distance of 40 and a
        // poster width of 840.
        int distance = border * 2;
        int posterWidth = sw + distance;
        // The height is 45% of the poster width for the lower panel, plus the picture, plus two
        // borders. For the example above this is 378 + 1000 + 40 = 1418.
        Bitmap result = Bitmap.createBitmap(posterWidth, (int) (posterWidth * 0.45 + sh + distance),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // 处理图片参数
        Paint p = new Paint();
        p.setAlpha(255);
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);
        // 海报背景色
        canvas.drawColor(this.getResources().getColor(R.color.colorBg));

        int picwidth = b.getWidth();
        int picheight = b.getHeight();
        Rect src = new Rect(0, 0, picwidth, picheight);
        int right = posterWidth - border;
        int picBottom = sh + border;
        // The source is stretched into an sw-by-sh area inset by the border, which is how widths
        // under 800 get scaled up.
        Rect dst = new Rect(border, border, right, picBottom);

        // 白色底
        p.setColor(Color.WHITE);
        // A white fill is drawn first so transparent pixels in the two layers show as white
        // instead of the background colour.
        canvas.drawRect(dst, p);
        // 先画底图
        canvas.drawBitmap(Jianbi.secondBitmap, src, dst, p);
        // 再画作品
        canvas.drawBitmap(Jianbi.mainBitmap, src, dst, p);

        // 分隔线
        Bitmap b226 = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        int picwidth226 = b226.getWidth();
        int picheight226 = b226.getHeight();
        Rect src226 = new Rect(0, 0, picwidth226, picheight226);
        // The divider fills the full poster width with its height kept to the resource's aspect
        // ratio. With a border of 20, gap is 60 and the divider starts at sh + 30.
        int lineHeight = b226.getHeight() * posterWidth / b226.getWidth();
        int gap = border * 3;
        int halfGap = gap / 2;
        canvas.drawBitmap(b226, src226, new Rect(0, sh + halfGap, posterWidth, lineHeight + sh + halfGap), p);

        // 底部大框
        Bitmap b222 = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        int picwidth0 = b222.getWidth();
        int picheight0 = b222.getHeight();
        Rect src0 = new Rect(0, 0, picwidth0, picheight0);
        // The box spans the picture width (poster minus both borders) and keeps its aspect ratio.
        // Its top sits below the picture, two borders and the divider.
        int boxHeight = b222.getHeight() * (posterWidth - distance) / b222.getWidth();
        int boxTop = sh + distance + lineHeight;
        int boxBottom = boxTop + boxHeight;
        canvas.drawBitmap(b222, src0, new Rect(border, boxTop, right, boxBottom), p);

        // 二维码
        Bitmap b223 = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        int picwidth2 = b223.getWidth();
        int picheight2 = b223.getHeight();
        Rect src2 = new Rect(0, 0, picwidth2, picheight2);
        // The QR image is one fifth of the poster width (168 for 840) and starts one twelfth of
        // the box height below the box top.
        int qrWidth = posterWidth / 5;
        int qrHeight = b223.getHeight() * qrWidth / b223.getWidth();
        int qrOffset = boxHeight / 12;
        int qrTop = boxTop + qrOffset;
        canvas.drawBitmap(b223, src2, new Rect(distance, qrTop, distance + qrWidth, qrTop + qrHeight), p);
        // Text to the right of the QR image starts one gap past the QR width: 168 + 60 = 228 in
        // the example.
        int textLeft = qrWidth + gap;

        // 作者
        Bitmap b224 = App.getInstance().textToBitmap("作者：" + sig, getResources().getColor(R.color.colorZuozhe), 0);
        int picwidth3 = b224.getWidth();
        int picheight3 = b224.getHeight();
        Rect src3 = new Rect(0, 0, picwidth3, picheight3);
        int authorHeight = qrHeight / 3;
        int authorWidth = b224.getWidth() * authorHeight / b224.getHeight();
        // This works out to one border below the QR top.
        int authorTop = sh + gap + lineHeight + qrOffset;
        canvas.drawBitmap(b224, src3, new Rect(textLeft, authorTop, authorWidth + textLeft, authorHeight + authorTop), p);

        // 的艺术天赋与
        Bitmap b225 = App.getInstance().textToBitmap("的艺术天赋与", getResources().getColor(R.color.colorYishu), 0);
        int picwidth4 = b225.getWidth();
        int picheight4 = b225.getHeight();
        Rect src4 = new Rect(0, 0, picwidth4, picheight4);
        // Smaller caption texts are a quarter of the QR height and fill the band from 75% to 100%
        // of the QR height below rowTop.
        int smallHeight = qrHeight / 4;
        int yishuWidth = b225.getWidth() * smallHeight / b225.getHeight();
        int lineBottom = picBottom + lineHeight;
        int rowTop = lineBottom + qrOffset;
        int smallTop = rowTop + qrHeight * 75 / 100;
        int yishuRight = yishuWidth + textLeft;
        int smallBottom = rowTop + qrHeight;
        canvas.drawBitmap(b225, src4, new Rect(textLeft, smallTop, yishuRight, smallBottom), p);

        // 画家名
        Bitmap b227 = App.getInstance().textToBitmap(prize, getResources().getColor(R.color.colorName), 0);
        int picwidth7 = b227.getWidth();
        int picheight7 = b227.getHeight();
        Rect src7 = new Rect(0, 0, picwidth7, picheight7);
        // The painter name aims for 40% of the QR height but may be no wider than the QR image.
        // For a 300x50 render and a 168-pixel QR, the width would be 402, so the width becomes 168
        // and the height becomes 50 * 168 / 300 = 28.
        int nameMaxHeight = qrHeight * 2 / 5;
        int bt228Width = b227.getWidth() * nameMaxHeight / b227.getHeight();
        int nameWidth = qrWidth;
        int nameHeight;
        // 名字过长时限制宽度
        if (bt228Width > qrWidth) {
            nameHeight = b227.getHeight() * qrWidth / b227.getWidth();
        } else {
            nameWidth = bt228Width;
            nameHeight = nameMaxHeight;
        }
        int halfBorder = border / 2;
        // The name is bottom-aligned at nameBottom, so a shortened name still sits on the same
        // line as a full-height one.
        int nameBottom = lineBottom + boxHeight / 10 + qrHeight;
        int nameRight = yishuRight + nameWidth;
        canvas.drawBitmap(b227, src7, new Rect(yishuRight + halfBorder, nameBottom - nameHeight,
                nameRight + halfBorder, nameBottom), p);

        // 仅相差
        Bitmap b229 = App.getInstance().textToBitmap("仅相差", getResources().getColor(R.color.colorYishu), 0);
        int picwidth9 = b229.getWidth();
        int picheight9 = b229.getHeight();
        Rect src9 = new Rect(0, 0, picwidth9, picheight9);
        // The width is measured from nameRight, and the draw adds border to both edges, so the
        // scaled width stays the same while the text moves right by one border.
        int dst9Right = nameRight + b229.getWidth() * smallHeight / b229.getHeight();
        canvas.drawBitmap(b229, src9, new Rect(nameRight + border, smallTop, dst9Right + border, smallBottom), p);

        // 百分比
        Bitmap b2210 = App.getInstance().textToBitmap(prize0, getResources().getColor(R.color.colorName), 0);
        int picwidth10 = b2210.getWidth();
        int picheight10 = b2210.getHeight();
        Rect src10 = new Rect(0, 0, picwidth10, picheight10);
        // Its width uses the same 2/5 height factor as the name. The drawn box runs from 60% to
        // 100% of the QR height, which is 40% tall, so the aspect ratio is kept.
        int bt22110width = b2210.getWidth() * nameMaxHeight / b2210.getHeight();
        int percentRowTop = lineBottom + boxHeight / 9;
        int percentTop = qrHeight * 60 / 100 + percentRowTop;
        canvas.drawBitmap(b2210, src10, new Rect(dst9Right + halfGap, percentTop,
                dst9Right + bt22110width + halfGap, percentRowTop + qrHeight), p);

        // 作画时长
        Bitmap b2211 = App.getInstance().textToBitmap(prize1, getResources().getColor(R.color.colorWhite), 0);
        int picwidth11 = b2211.getWidth();
        int picheight11 = b2211.getHeight();
        Rect src11 = new Rect(0, 0, picwidth11, picheight11);
        // The bottom info row is a quarter of the QR height tall and starts two borders below the
        // lower box.
        int infoHeight = qrHeight * 1 / 4;
        int infoWidth = b2211.getWidth() * infoHeight / b2211.getHeight();
        int infoTop = boxBottom + distance;
        int infoBottom = infoTop + infoHeight;
        canvas.drawBitmap(b2211, src11, new Rect(border, infoTop, infoWidth + border, infoBottom), p);

        // 总笔画
        Bitmap b2212 = App.getInstance().textToBitmap(prize2, getResources().getColor(R.color.colorWhite), 0);
        int picwidth12 = b2212.getWidth();
        int picheight12 = b2212.getHeight();
        Rect src12 = new Rect(0, 0, picwidth12, picheight12);
        int strokeWidth = b2212.getWidth() * infoHeight / b2212.getHeight();
        // The stroke count starts a third of the way across the poster plus one gap. The duration
        // stays at the left border and the date is right-aligned.
        int strokeLeft = posterWidth / 3 + gap;
        canvas.drawBitmap(b2212, src12, new Rect(strokeLeft, infoTop, strokeWidth + strokeLeft, infoBottom), p);

        // 日期
        Bitmap b2213 = App.getInstance().textToBitmap(prize3, getResources().getColor(R.color.colorWhite), 0);
        int picwidth13 = b2213.getWidth();
        int picheight13 = b2213.getHeight();
        Rect src13 = new Rect(0, 0, picwidth13, picheight13);
        // The date's left edge is its scaled width back from the right border, so long dates grow
        // leftward.
        int dateLeft = right - b2213.getWidth() * infoHeight / b2213.getHeight();
        canvas.drawBitmap(b2213, src13, new Rect(dateLeft, infoTop, right, infoBottom), p);
        return result;
    }

    public void back(View view) {
        // Called by the back button, the Back key and message 404, so all three close with the
        // same slide animation.
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    // 点击签名修改
    public void changeqianming(View view) {
        // A new dialog and edit box are made on each tap and prefilled with the current signature.
        // Because the dialog cannot be cancelled, only the confirm button closes it.
        final EditText selfsig = new EditText(this);
        AlertDialog.Builder qianming = new AlertDialog.Builder(this);
        qianming.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(selfsig).setCancelable(false);
        qianming.setPositiveButton("确定", new SignatureSaveListener(this, selfsig));
        selfsig.setText(signature);
        qianming.show();
    }

    // 点击发布按钮
    public void fabu(View view) {
        long newTime = System.currentTimeMillis();
        // Taps within one second of the last accepted tap are ignored. Math.abs also ignores them
        // if the clock moves backward by under a second.
        if (Math.abs(newTime - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // isActive is false when onCreate stopped early because mainBitmap was missing, so
        // publishing is blocked on that page.
        if (JianbiResult.isActive) {
            // A user counts as signed in here only when loginbj is 2 and uid is not empty;
            // otherwise the login dialog is shown instead.
            if ((Index.loginbj == 2) && (!Index.uid.equals(""))) {
                // 笔画数不足
                if (strokeCount < 100) {
                    App.getInstance().showTip(JianbiResult.this, JianbiResult.isActive,
                            "笔数需要大于100才能发布");
                    return;
                }
                // 是示例的图
                File mainfile = new File(Index.getRootPath() + "//jianbi/"
                        + Index.typeId + "/default");
                // A file named "default" in this type's folder marks the drawing as a sample,
                // which cannot be published.
                if (mainfile.exists()) {
                    App.getInstance().showTip(JianbiResult.this, JianbiResult.isActive, "该作品为示例作品，不能发布！");
                    return;
                }
                Intent uploadIntent = new Intent(JianbiResult.this, JianbiUpload.class);
                // Request code 61 is matched in onActivityResult to offer the work wall after an
                // upload.
                startActivityForResult(uploadIntent, 61);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            } else {
                App.getInstance().showLoginDialog("需要登录才能发布哦", JianbiResult.this, JianbiResult.this);
            }
        }
    }

    // 点击分享按钮
    public void fenxiang(View view) {
        String[] items = { "分享到qq", "分享到微信好友", "分享到微信朋友圈", "分享到qzone" };
        AlertDialog.Builder shareProduct = new AlertDialog.Builder(this);
        // The list position picks the share handler in ShareItemListener, and all four handlers
        // show the same notice.
        shareProduct.setTitle("选项").setIcon(R.drawable.logosmall)
                .setItems(items, new ShareItemListener(this))
                .setNegativeButton("取消", new ShareCancelListener(this));
        shareProduct.show();
    }

    // 回到首页
    public void home(View view) {
        // This static flag is left set after finish so code outside this page can read it.
        // onCreate clears it again.
        goHome = true;
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success dialog appears only for request 61 when the returned intent carries
        // finish=true. Cancelling or returning without data does nothing.
        if (requestCode == 61 && data != null && data.getBooleanExtra("finish", false)) {
            AlertDialog.Builder publishSuccessBuilder = new AlertDialog.Builder(this);
            publishSuccessBuilder.setTitle("提示").setIcon(R.drawable.logosmall).setMessage("作品发布成功，将在作品墙中展现，前往作品墙查看吗？\r\nPS：刚刚发布的作品可能要延迟一分钟才能正常显示");
            publishSuccessBuilder.setPositiveButton("去查看", new GoToWallListener(this));
            publishSuccessBuilder.setNegativeButton("不了", new DismissListener(this));
            publishSuccessBuilder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除背景
        this.getWindow().getDecorView().setBackground(null);
        // 获取布局
        setContentView(R.layout.activity_jianbiresult);
        // 屏幕尺寸未初始化时重新测量
        if (App.getInstance().screenHeight == 1917) {
            App.getInstance().measureScreen(JianbiResult.this);
        }
        screenWidth = App.getInstance().screenWidth;
        screenHeight = App.getInstance().screenHeight;
        App.ensureInit();
        App.getInstance().addActivity(this);
        // Without mainBitmap, the page flags low memory and stops here. isActive stays false, and
        // the poll thread is started only to close the page.
        if (Jianbi.mainBitmap == null) {
            App.getInstance().toast(JianbiResult.this, "手机内存不足，退出页面");
            lowMemory = true;
            isRunning = true;
            // The thread sees lowMemory, waits about two seconds, posts 404 and so calls back().
            new PollThread().start();
            return;
        }
        // 作品文件夹地址
        jianbiDir = Index.getRootPath() + "//jianbi/"
                + Index.typeId + "/";
        // 标记页面状态
        goHome = false;
        isActive = true;
        // 布局
        layoutViews();
        // 读取本地用户签名
        signature = "";
        File nameFile = new File(Index.getRootPath() + "//name/name.txt");
        if (nameFile.exists()) {
            try {
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(Index.getRootPath() + "//name/name.txt"), "UTF8");
                BufferedReader bufferedReader = new BufferedReader(read);
                try {
                    // Only the first line of name.txt is used; an empty file leaves the signature
                    // empty.
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        signature = line;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                read.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 没有签名且已登录时使用账号昵称
        if ((signature.length()==0) && (Index.loginbj == 2)) {
            if (Index.nicheng.length()>0) {
                signature = Index.nicheng;
            }
        }
        final EditText selfsig = new EditText(this);
        signatureDialogBuilder = new AlertDialog.Builder(this);
        signatureDialogBuilder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(selfsig).setCancelable(false);
        signatureDialogBuilder.setPositiveButton("确定", new SignatureConfirmListener(this, selfsig));
        selfsig.setText(signature);
        // 没有签名时弹出输入框
        if (signature.equals("")) {
            signatureDialogBuilder.show();
        } else {
            pendingAction = 1;
        }
        // The flag is set before start so the loop condition is true on its first check.
        isRunning = true;
        new PollThread().start();
        Map<String, String> values = new HashMap<String, String>();
        values.put("kind", ""+Index.typeId);
    }

    @Override
    public void onDestroy() {
        // Only the poster bitmap owned by this page is recycled. The Jianbi bitmaps are left
        // alone.
        if ((resultBitmap != null) && (!resultBitmap.isRecycled())) {
            resultBitmap.recycle();
        }
        // Clearing the flag ends PollThread after its current sleep of about 100 ms.
        isRunning = false;
        isActive = false;
        App.getInstance().removeActivity(JianbiResult.this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is consumed and routed to back(); every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            back(null);
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared counter is decremented only while positive, so extra pauses cannot push it
        // below zero.
        if (App.activeCount > 0) {
            App.activeCount--;
        }
    }

    @Override
    public void onResume() {
        App.ensureInit();
        super.onResume();
        App.activeCount++;
        // Here the flag is only set. It takes effect only if PollThread is still looping, as it is
        // after a normal onCreate.
        if (Jianbi.mainBitmap == null) {
            App.getInstance().toast(JianbiResult.this, "手机内存不足，退出页面");
            lowMemory = true;
            return;
        }
    }

    // 点击分享到qq
    public void qq(View view) {
        App.getInstance().showNotice(this, "您好，由于app维护，分享功能暂停使用");
    }

    // 点击分享到qzone
    public void qzone(View view) {
        App.getInstance().showNotice(this, "您好，由于app维护，分享功能暂停使用");
    }

    // 保存作品到本地
    public void save(View view) {
        // The saved image takes secondBitmap's size on a white background. Both layers are drawn
        // from a source sized to secondBitmap into a target sized to mainBitmap, base layer first
        // and drawing on top.
        Bitmap bitmap = Bitmap.createBitmap(Jianbi.secondBitmap
                .getWidth(), Jianbi.secondBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 处理未上色的地方
        canvas.drawColor(Color.WHITE);
        // 处理图片参数
        Paint p = new Paint();
        p.setAlpha(255);
        p.setAntiAlias(true);
        p.setDither(true);
        p.setFilterBitmap(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        int secondWidth = Jianbi.secondBitmap.getWidth();
        int secondHeight = Jianbi.secondBitmap.getHeight();
        Rect secondRect = new Rect(0, 0, secondWidth, secondHeight);

        int mainWidth = Jianbi.mainBitmap.getWidth();
        int mainHeight = Jianbi.mainBitmap.getHeight();
        Rect mainRect = new Rect(0, 0, mainWidth, mainHeight);

        // 先画底图
        canvas.drawBitmap(Jianbi.secondBitmap, secondRect, mainRect, p);
        // 再画作品
        canvas.drawBitmap(Jianbi.mainBitmap, secondRect, mainRect, p);
        // The flattened bitmap is handed to the app's saver and then recycled here, so saveBitmap
        // must finish using it before it returns.
        App.getInstance().saveBitmap(JianbiResult.this, bitmap, false);
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        Map<String, String> values = new HashMap<String, String>();
        values.put("kind", "jianbi");
    }

    // 布局UI部分
    public void layoutViews() {
        if (Jianbi.mainBitmap == null) {
            App.getInstance().toast(JianbiResult.this, "手机内存不足，退出页面");
            lowMemory = true;
            return;
        }
        resultImage = this.findViewById(R.id.result);
        // resultBitmap is still null on the first layout. refreshPoster fills the image in later.
        resultImage.setImageBitmap(resultBitmap);
        ViewGroup.LayoutParams imageParams = resultImage.getLayoutParams();
        imageParams.width = screenWidth;
        // Starts from a box screenWidth wide and 2.65 times as tall, then shrinks one side to the
        // poster's ratio. For a 1080-wide screen and an 800x1000 bitmap: border 20, posterWidth
        // 840, imgScale = 840/1418 ≈ 0.592. Since 1080/2862 < 0.592, the height becomes about
        // 1823.
        imageParams.height = imageParams.width * 265 / 100;
        // This repeats drawPoster's size arithmetic to get the poster's width-to-height ratio
        // without drawing it.
        int posterSw = Math.max(Jianbi.mainBitmap.getWidth(), 800);
        int posterSh = Jianbi.mainBitmap.getHeight() * posterSw / Jianbi.mainBitmap.getWidth();
        int bottomHeight = posterSw * 5 / 200;
        int posterWidth = posterSw + 2 * bottomHeight;
        float imgScale = (float) posterWidth
                / (int) (posterWidth * 0.45 + posterSh + 2 * bottomHeight);
        // If the box is wider than the poster ratio, the width shrinks; otherwise the height
        // shrinks. Either way the image view matches the poster shape.
        if (1.0f * imageParams.width / imageParams.height >= imgScale) {
            imageParams.width = (int) (imageParams.height * imgScale);
        } else {
            imageParams.height = (int) (imageParams.width / imgScale);
        }
        resultImage.setLayoutParams(imageParams);
        resultImage.setMaxWidth(imageParams.width);
        resultImage.setMaxHeight(imageParams.height);

        ImageButton backButton = this.findViewById(R.id.back);
        ViewGroup.LayoutParams buttonParams = backButton.getLayoutParams();
        // The back button gets 2/14 of the screen width minus 1/50, then is fitted to a 1.5:1
        // shape. On 1080x1920: width 133, height 153, and since the ratio is below 1.5, the height
        // becomes 88.
        buttonParams.width = screenWidth * 2 / 14
                - screenWidth / 50;
        buttonParams.height = screenHeight * 8 / 100;
        if (1.0f * buttonParams.width / buttonParams.height >= 1.5f) {
            buttonParams.width = (int) (buttonParams.height * 1.5f);
        } else {
            buttonParams.height = (int) (buttonParams.width / 1.5f);
        }
        backButton.setLayoutParams(buttonParams);
        backButton.setMaxWidth(buttonParams.width);
        backButton.setMaxHeight(buttonParams.height);

        ImageButton saveButton = this.findViewById(R.id.save);
        ImageButton homeButton = this.findViewById(R.id.home);
        ImageButton changeqianmingButton = this.findViewById(R.id.changeqianming);
        ImageButton fabuButton = this.findViewById(R.id.fabu);
        buttonParams = saveButton.getLayoutParams();
        // The other four buttons get 3/14 of the width minus 1/100, fitted to 2.2:1. On 1080x1920:
        // width 221, height 153, giving a height of 100.
        buttonParams.width = screenWidth * 3 / 14
                - screenWidth / 100;
        buttonParams.height = screenHeight * 8 / 100;
        if (1.0f * buttonParams.width / buttonParams.height >= 2.2f) {
            buttonParams.width = (int) (buttonParams.height * 2.2f);
        } else {
            buttonParams.height = (int) (buttonParams.width / 2.2f);
        }
        saveButton.setLayoutParams(buttonParams);
        saveButton.setMaxWidth(buttonParams.width);
        saveButton.setMaxHeight(buttonParams.height);

        // The same LayoutParams object is applied to all four buttons, so changing it later would
        // resize them all together.
        homeButton.setLayoutParams(buttonParams);
        homeButton.setMaxWidth(buttonParams.width);
        homeButton.setMaxHeight(buttonParams.height);

        changeqianmingButton.setLayoutParams(buttonParams);
        changeqianmingButton.setMaxWidth(buttonParams.width);
        changeqianmingButton.setMaxHeight(buttonParams.height);

        fabuButton.setLayoutParams(buttonParams);
        fabuButton.setMaxWidth(buttonParams.width);
        fabuButton.setMaxHeight(buttonParams.height);

        // 分享按钮
        wechatButton = this.findViewById(R.id.wechat);
        wechatMomentsButton = this.findViewById(R.id.wechatm);
        qqButton = this.findViewById(R.id.qq);
        qzoneButton = this.findViewById(R.id.qzone);
        // The stroke count comes from Jianbi.currentIndex and is used by fabu's 100-stroke check
        // and by the poster.
        strokeCount = Jianbi.currentIndex;
        // 将时间计算分成两部分,一部分是时,另一部分是分
        TextView textView = findViewById(R.id.myTextView);
        String hour = "";
        // Under one hour, minutes are rounded: 90,000 ms is 1.5 and shows as 2 minutes. From one
        // hour up, whole hours are shown plus the rounded leftover minutes, so 3,690,000 ms shows
        // 1 hour and 2 minutes.
        if (Jianbi.pendingCount<3600000) {
            hour = Math.round((float)Jianbi.pendingCount/60000)+"分钟";
        } else {
            hour = Jianbi.pendingCount/3600000+"小时"+Math.round((float)(Jianbi.pendingCount%3600000)/60000)+"分钟";
        }
        String text = "";
        // At 200 strokes or more, a third line inviting the user to share is added.
        if (strokeCount < 200) {
            text = "您的绘画总笔数："+strokeCount+"笔\r\n总作画时长:"+hour;
        } else {
            text = "您的绘画总笔数："+strokeCount+"笔\n总作画时长:"+hour+"\n分享给朋友，让大家看看你的杰作！";
        }
        textView.setText(text);
    }

    // 点击分享到微信好友
    public void wechat(View view) {
        App.getInstance().showNotice(this, "您好，由于app维护，分享功能暂停使用");
    }

    // 点击分享到微信朋友圈
    public void wechatm(View view) {
        App.getInstance().showNotice(this, "您好，由于app维护，分享功能暂停使用");
    }

    // 刷新整个海报数据
    public void refreshPoster() {
        // 处理内存不够异常
        if (Jianbi.mainBitmap == null) {
            App.getInstance().toast(JianbiResult.this, "手机内存不足，退出页面");
            lowMemory = true;
            return;
        }
        // A painter name is drawn at random only when the root "1f" folder already exists.
        // Otherwise the folder is created and the default name stays, so the first draw on a fresh
        // install always uses the default.
        File bgdir = new File(Index.getRootPath() + "//1f");
        String prize = "达·芬奇";     // 对比的画家
        if (bgdir.exists()) {
            // This gives 0 to 19. Cases 0 to 2 take 3 in 20, the paired cases take 2 in 20 each,
            // and the single cases take 1 in 20 each.
            int num = (int)(Math.random()*20);
            switch (num) {
                case 0:
                case 1:
                case 2:
                    prize = "宫崎骏";
                    break;
                case 3:
                case 4:
                    prize = "新海诚";
                    break;
                case 5:
                case 6:
                    prize = "梵高";
                    break;
                case 7:
                case 8:
                    prize = "达·芬奇";
                    break;
                case 9:
                case 10:
                    prize = "徐悲鸿";
                    break;
                case 11:
                case 12:
                    prize = "张大千";
                    break;
                case 13:
                    prize = "莫奈";
                    break;
                case 14:
                    prize = "伦勃朗";
                    break;
                case 15:
                    prize = "毕加索";
                    break;
                case 16:
                    prize = "米开朗基罗";
                    break;
                case 17:
                    prize = "吴道子";
                    break;
                case 18:
                    prize = "顾恺之";
                    break;
                case 19:
                    prize = "保罗·塞尚";
                    break;
                default:
                    prize = "宫崎骏";
            }
        } else {
            bgdir.mkdirs();
        }
        // 显示的时间信息
        String prize1 = "";
        // The poster truncates minutes with integer division, while the on-screen text in
        // layoutViews rounds them, so the two can differ by one minute.
        if (Jianbi.pendingCount < 3600000) {
            prize1 = "作画时长：" + Jianbi.pendingCount/60000 + "分钟";
        } else {
            prize1 = "作画时长：" + Jianbi.pendingCount/3600000 + "小时" + (Jianbi.pendingCount%3600000)/60000 + "分钟";
        }
        // The percentage is fixed; nothing in this page computes it.
        String prize0 = "1%";       // 百分比
        String prize2 = strokeCount + "笔";
        prize2 = "笔数：" + prize2;
        String strDateFormat = "yyyy-MM-dd";
        // The date uses the default locale and time zone of the device.
        SimpleDateFormat sdf= new SimpleDateFormat(strDateFormat);
        String prize3="日期:"+sdf.format(new Date());
        resultBitmap = drawPoster(signature, prize, prize0,
                prize1, prize2,prize3);
        // resultImage is found in layoutViews, so this method needs layoutViews to have run first.
        resultImage.setImageBitmap(resultBitmap);
    }

    /**
     * 轮询线程
     * - 检测@用户输入框（发送消息 67）
     * - 签名就绪后通知（消息 2）
     * - 低内存处理（消息 404）
     * - 超时与状态处理（消息 16、621、88、620）
     */
    class PollThread extends Thread {
        @Override
        public void run() {
            // Each pass sleeps about 100 ms at the end. Shared fields other than isRunning are
            // plain fields, written by the main thread and read here.
            while (isRunning) {
                long currentTime = System.currentTimeMillis();
                // 监视@输入
                if (watchingInput) {
                    // 忽略读取输入框时的异常
                    try {
                        if (atInput != null) {
                            String curString = atInput.getText().toString();
                            // This fires only when the text ends with "@" and its length differs
                            // from the last fire. An empty box throws in substring, and the catch
                            // below swallows it.
                            if (curString.substring(curString.length()-1)
                                    .equals("@") && (curString.length() != lastInputLength)) {
                                // 新输入了@，通知 handler
                                lastInputLength = curString.length();
                                Message msg = new Message();
                                msg.what = 67;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
                if (pendingAction == 1) {
                    // A short pause comes before the first draw. The flag is cleared after
                    // posting, so each request produces one message 2.
                    App.getInstance().sleep(20);
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    pendingAction = 0;
                }
                if (lowMemory) {
                    // A two-second delay lets the low-memory toast show before message 404 closes
                    // the page.
                    App.getInstance().sleep(2000);
                    Message msg = new Message();
                    msg.what = 404;
                    handler.sendMessage(msg);
                    lowMemory = false;
                }
                // 超时机制
                if (timeoutArmed && (currentTime - timeoutStart) > 15000) {
                    Message msg = new Message();
                    msg.what = 16;
                    handler.sendMessage(msg);
                    timeoutArmed = false;
                }
                // 超过30秒重置状态
                if (idleState>0 && (currentTime - lastIdleCheck) > 30000) {
                    idleState = 0;
                    Message msg = new Message();
                    msg.what = 621;
                    handler.sendMessage(msg);
                }
                // 已登录时重置状态
                if (idleState>0 && Index.loginbj==2) {
                    idleState = 0;
                    Message msg = new Message();
                    msg.what = 88;
                    handler.sendMessage(msg);
                }
                // 状态为2且未登录时重置
                if (idleState==2 && Index.loginbj==0) {
                    idleState = 0;
                    Message msg = new Message();
                    msg.what = 620;
                    handler.sendMessage(msg);
                }
                // State 1 moves to 2 when loginbj becomes 1. A later loginbj of 0 then posts 620,
                // and a loginbj of 2 posts 88.
                if (idleState==1 && Index.loginbj==1) {
                    idleState = 2;
                }
                App.getInstance().sleep(100);
            }
        }
    }
    static class ResultHandler extends Handler {
        final JianbiResult a;
        ResultHandler(JianbiResult a) { this.a = a; }
        @Override
        public void handleMessage(Message msg) {
            // Only codes 2, 620, 621 and 404 have branches. Messages 67, 16 and 88 match none and
            // have no effect.
            if (msg.what == 2) {
                a.refreshPoster();
            } else if (msg.what == 620) {
                App.getInstance().inform_toast(a, "账号信息有误，登录失败");
            } else if (msg.what == 621) {
                App.getInstance().inform_toast(a, "登录超时，请检查网络连接");
            } else if (msg.what == 404) {
                a.back(null);
            }
        }
    }

    static class SignatureSaveListener implements DialogInterface.OnClickListener {
        final JianbiResult a;
        final EditText selfsig;
        SignatureSaveListener(JianbiResult a, EditText selfsig) { this.a = a; this.selfsig = selfsig; }
        public void onClick(DialogInterface dialog, int which) {
            // The text is taken as typed; an empty entry is stored and drawn as an empty
            // signature.
            a.signature = selfsig.getText().toString();
            File file = new File(Index.getRootPath() + "//name/");
            if (file.exists()) {
                // The whole name folder is deleted and recreated before name.txt is rewritten, so
                // only this one file remains in it.
                App.getInstance().deleteDir(file);
            }
            file.mkdirs();
            try {
                java.io.Writer output = new java.io.OutputStreamWriter(new java.io.FileOutputStream(Index.getRootPath() + "//name/name.txt", false), "UTF-8");
                try {
                    output.write(a.signature);
                } finally {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The poster is redrawn at once with the new signature instead of waiting for the poll
            // thread.
            a.refreshPoster();
        }
    }

    /**
     * Behaves exactly as the parent and is used for the first-run dialog shown from onCreate.
     */
    static class SignatureConfirmListener extends SignatureSaveListener {
        SignatureConfirmListener(JianbiResult a, EditText selfsig) { super(a, selfsig); }
    }

    static class ShareItemListener implements DialogInterface.OnClickListener {
        final JianbiResult a;
        ShareItemListener(JianbiResult a) { this.a = a; }
        public void onClick(DialogInterface dialog, int which) {
            // Positions 0 to 2 map to their own handlers, and any other position goes to the last
            // share handler.
            if (which == 0) a.qq(null); else if (which == 1) a.wechat(null); else if (which == 2) a.wechatm(null); else a.qzone(null);
        }
    }

    static class ShareCancelListener extends DismissListener {
        ShareCancelListener(JianbiResult a) { super(a); }
    }

    /**
     * Does nothing on click; the dialog closes through the default button behaviour.
     */
    static class DismissListener implements DialogInterface.OnClickListener {
        DismissListener(JianbiResult a) { }
        public void onClick(DialogInterface dialog, int which) { }
    }

    static class GoToWallListener implements DialogInterface.OnClickListener {
        final JianbiResult a;
        GoToWallListener(JianbiResult a) { this.a = a; }
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(a, PaperWall.class);
            intent.putExtra("uid", Index.uid);
            intent.putExtra("relation", true);
            intent.putExtra("tuse", Index.fbtuse);
            intent.putExtra("gouxian", Index.fbgx);
            // The painting count passed on is at least 1, and the work wall opens with request
            // code 53.
            intent.putExtra("paint", Math.max(Index.fbjbnum, 1));
            intent.putExtra("xiangao", Index.rxxgnum);
            intent.putExtra("dtnum", 0);
            a.startActivityForResult(intent, 53);
        }
    }
}
