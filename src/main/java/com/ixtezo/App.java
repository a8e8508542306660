/*
 * Serves as the application object: onCreate stores it in a static so getInstance can reach it,
 * then builds the shared preferences wrapper, registers with WeChat and starts the ad SDK. Static
 * fields carry session state that screens read and write directly: flags, prices, counters, the
 * measured screen size and a colour table built once at class load. Instance methods are helpers
 * for toasts, dialogs, bitmaps, files, streams, spinners and playback records, and most names
 * simply forward to one implementation. Network helpers send HTTP requests to port 51702 with uid
 * and token in the query, and speak a TCP protocol on port 51700 in which channel, id and command
 * integers come before the payload.
 */
package com.ixtezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtezo.activity.Index;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.util.SPUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyao89.view.zloading.Z_TYPE;
import com.zyao89.view.zloading.ZLoadingDialog;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * The application: created first by the host, reached everywhere through {@link #getInstance()};
 * holds the session's flags and counters and the helpers the screens share.
 */
public class App extends Application {
    /**
     * Stays null until onCreate runs, unless ensureInit fills it first.
     */
    private static App instance;

    /**
     * token, imei and userId start empty; brand and model are read from Build once, when the class
     * loads.
     */
    public static String token = "", imei = "", brand = android.os.Build.BRAND, model = android.os.Build.MODEL, userId = "";
    public static String freemessage = "", freeversion = "";
    public static int price, vipPrice, payAmount, defaultAmount, applyCost, topCost;
    public static MediaPlayer mediaPlayer;
    public static IWXAPI api;
    /**
     * Plain counters that start at zero; nothing in this class changes them.
     */
    public static int activeCount, foregroundCount, resumedCount, activeActivities, resumedActivities, resumedActivityCount, activityjs;
    /**
     * Only the flags initialised to true here start on; every other flag starts false.
     */
    public static boolean rate, collectxiaoxi = true, fensixiaoxi = true, gznoticeset = true, audionoticeset = true, baishiset, friendset,
            cancelfollow, chatset, chatOpen, chatpage, tangguoshow, huaweicheck, videoshow, privateCheck, rongconnectflag, rongflag,
            chatConnected, chatInitialized, boardOpen, huadong, gestureEnabled, animationset = true, animationEnabled = true,
            autoPlayMusic = true, autoPlayEnabled = true, receiveLikeCollectNotice = true, receiveMomentLikeNotice = true,
            receiveNewFanNotice = true, receiveNewWorkNotice = true, receiveUnfollowNotice = true;
    public static boolean newbj, backEnabled, spareMode, localMode, viewRecordEnabled, tutorialMode, jianyamode, free, freeinform,
            lockFiveStar, lockFourStar, unlockEnabled, unlockRequired;
    public static boolean isGranted, adPermission, sdkInitFlag, privatePolicyAgree, tusebanneradshow, tusefreebanneradshow,
            inter_tusefinish, inter_opentuse, adFree, rewardAdEnabled, bannerAdEnabled, showAds, flowad_cankao_show;
    public static int flowadshow_begin_cankao, flowadshow_interval_cankao;
    /**
     * Eight entries each, all false until a screen sets them.
     */
    public static boolean[] songCached = new boolean[8], trackCached = new boolean[8];
    /**
     * Both names refer to one array, so a write through unlockPrices also changes unlockCosts.
     */
    public static int[] unlockCosts = {0, 10, 20, 30, 50}, unlockPrices = unlockCosts;
    /**
     * All three names share one array of 100 rows, and every row stays null until a caller assigns
     * it.
     */
    public static int[][] bhlist = new int[100][], picLists = bhlist, picNumLists = bhlist;
    // 56 colours with 9 shades each, light to dark; yanse2[0] holds the first colour's shades as r, g, b
    public static int[][] yanseint = new int[56][9], colorTable = yanseint;
    /**
     * One colour, nine shades, three channels; filled from yanseint[0] in the static block.
     */
    public static int[][][] yanse2 = new int[1][9][3];
    public static String[] chenghaolist = {"涂鸦新手", "涂鸦学徒", "见习画师", "初级画师", "中级画师", "高级画师", "资深画师", "画坛新星",
            "画坛能手", "画坛高手", "调色大师", "线稿大师", "色彩达人", "绘画达人", "绘画精英", "绘画专家", "绘画宗师", "画坛名家", "画坛巨匠", "画神"};
    /**
     * Same array as chenghaolist, whose 20 titles also cap the level returned by exptolevel.
     */
    public static String[] levelTitles = chenghaolist;
    // screen size, 1917 until a screen measures it
    public static int width = 1917, height = 1917, screenWidth = 1917, screenHeight = 1917;
    /**
     * Both names hold the one SPUtils made in onCreate; both are null before it.
     */
    public SPUtils sp, prefs;
    /**
     * Screens registered through addActivity, each held once, so that finishActivity can close
     * them all.
     */
    private final List<Activity> activities = new ArrayList<>();

    static {
        // Columns 0 to 47 step the hue by 7.5 degrees, from 0 up to 352.5; columns 48 to 55 get
        // hue 0 and saturation 0, making a grey ramp.
        for (int c = 0; c < 56; c++) {
            float hue = c < 48 ? c * 7.5f : 0;
            for (int s = 0; s < 9; s++) {
                // Coloured column, e.g. c=8: hue 60, shade 0 has saturation 0.15 and value 1.0,
                // shade 8 has 0.95 and 0.44. Greys darken by 0.125 a column and 0.01 a shade: c=48
                // shade 0 gives value 1.0, c=55 shade 8 gives 1 - 0.875 - 0.08 = 0.045.
                float sat = c < 48 ? 0.15f + s * 0.1f : 0, val = c < 48 ? 1f - s * 0.07f : 1f - (c - 48) * 0.125f - s * 0.01f;
                yanseint[c][s] = Color.HSVToColor(new float[]{hue, sat, val});
            }
        }
        // Splits column 0, the hue-0 shades, into their red, green and blue parts.
        for (int s = 0; s < 9; s++) {
            yanse2[0][s] = new int[]{Color.red(yanseint[0][s]), Color.green(yanseint[0][s]), Color.blue(yanseint[0][s])};
        }
    }

    /**
     * Returns null before onCreate has run, unless ensureInit has created an instance.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that code run later in onCreate, and any callback it triggers, can already
        // reach the instance.
        instance = this;
        // Preferences are kept under the store name "my_sp"; sp is used by likes, saves and user
        // data below.
        sp = new SPUtils(this, "my_sp");
        prefs = sp;
        // registerApp must get the same id as createWXAPI; api is static so payment and share
        // screens can use it.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");
        // Hands the application context to TTAdManagerHolder.init before any screen opens.
        TTAdManagerHolder.init(this);
    }

    // ---- activities and start-up ----
    public static void ensureInit() {
        // Creates an App only when none exists; an App made here has not been through onCreate, so
        // its sp is still null.
        if (instance == null) instance = new App();
    }
    /**
     * These static names all just call ensureInit.
     */
    public static void checkInit() { ensureInit(); }
    public static void ensureInitialized() { ensureInit(); }
    public static void ensureInstance() { ensureInit(); }
    public static void init() { ensureInit(); }
    public static void prepare() { ensureInit(); }
    public static void refreshState() { ensureInit(); }
    public static void checkzhuangtai() { ensureInit(); }
    public static void onActivityResume() { ensureInit(); }

    /**
     * Checks before adding, so registering the same screen twice keeps a single entry.
     */
    public void addActivity(Activity a) {
        if (!activities.contains(a)) activities.add(a);
    }
    /**
     * Removing a screen that is not in the list has no effect.
     */
    public void removeActivity(Activity a) { activities.remove(a); }
    /**
     * The names below forward to addActivity or removeActivity.
     */
    public void registerActivity(Activity a) { addActivity(a); }
    public void onActivityCreated(Activity a) { addActivity(a); }
    public void setCurrentActivity(Activity a) { addActivity(a); }
    public void resumeActivity(Activity a) { addActivity(a); }
    public void onActivityResumed(Activity a) { addActivity(a); }
    public void unregisterActivity(Activity a) { removeActivity(a); }
    public void onActivityDestroyed(Activity a) { removeActivity(a); }

    /**
     * Overwrites the 1917 defaults with the display's pixel size, writing each value to both of
     * its field names.
     */
    public void getpixels(Activity a) {
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = screenWidth = dm.widthPixels;
        height = screenHeight = dm.heightPixels;
    }
    /**
     * Every name below measures the screen through getpixels.
     */
    public void measureScreen(Activity a) { getpixels(a); }
    public void initScreen(Activity a) { getpixels(a); }
    public void initScreenSize(Activity a) { getpixels(a); }
    public void adaptScreen(Activity a) { getpixels(a); }
    public void adjustScreen(Activity a) { getpixels(a); }
    public void adjustScreenSize(Activity a) { getpixels(a); }
    public void adjustActivity(Activity a) { getpixels(a); }
    public void adjustForDevice(Activity a) { getpixels(a); }
    public void applyScreenAdaptation(Activity a) { getpixels(a); }
    public void applyCompatMode(Activity a) { getpixels(a); }
    public void applyAppMode(Activity a) { getpixels(a); }
    public void applyStateCode(Activity a) { getpixels(a); }
    public void fixScreenSize(Activity a) { getpixels(a); }
    public void refreshScreenMetrics(Activity a) { getpixels(a); }
    public void refreshScreenSize(Activity a) { getpixels(a); }
    public void recoverState(Activity a) { getpixels(a); }
    public void handleLaunch(Activity a) { getpixels(a); }
    public void handleSpecialMode(Activity a) { getpixels(a); }
    public void setupActivity(Activity a) { getpixels(a); }

    // night mode: dims the screen between 22:00 and 6:00
    public void night(Activity a) {
        // Brightness 0.3 applies from 22:00 up to 5:59, e.g. hour 23 or hour 2; at hour 6 the
        // override is cleared and the system setting applies again.
        int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        lp.screenBrightness = hour >= 22 || hour < 6 ? 0.3f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        a.getWindow().setAttributes(lp);
    }

    /**
     * Sets the whole window's alpha, from 0 (transparent) to 1 (opaque).
     */
    public void setBackgroundAlpha(Activity a, float alpha) {
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        lp.alpha = alpha;
        a.getWindow().setAttributes(lp);
    }

    /**
     * An offset of 0 places the item at the top edge of the grid.
     */
    public void scrollGridTo(GridLayoutManager lm, RecyclerView rv, int position) {
        lm.scrollToPositionWithOffset(position, 0);
    }
    public void scrollToPosition(GridLayoutManager lm, RecyclerView rv, int position) { scrollGridTo(lm, rv, position); }

    /**
     * Vibrates for ms milliseconds; the app needs the vibrate permission.
     */
    public void vibrate(int ms) {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(ms);
    }

    // ---- toasts ----
    // shown on the main thread, whichever thread asks
    public void inform_toast(Context c, String s) {
        // Called off the main thread, it posts itself to the main looper and runs again there, so
        // the Toast is always created on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
        else new Handler(Looper.getMainLooper()).post(() -> inform_toast(c, s));
    }
    /**
     * A false active shows nothing, so a screen that has gone away can pass its state and skip the
     * toast.
     */
    public void inform_toast(Context c, boolean active, String s) {
        if (active) inform_toast(c, s);
    }
    /**
     * Toast only has two lengths: ms above 2000 gives LONG, e.g. 3000; 2000 or less gives SHORT.
     * Unlike inform_toast, this shows on the calling thread.
     */
    public void inform_toastshort(Context c, String s, int ms) {
        Toast.makeText(c, s, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
    /**
     * Same length rule as inform_toastshort, but centred on the screen.
     */
    public void inform_toastcenter(Context c, String s, int ms) {
        Toast t = Toast.makeText(c, s, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
    /**
     * Passes 2000, which gives the short length.
     */
    public void inform_toastcenter(Context c, String s) { inform_toastcenter(c, s, 2000); }
    /**
     * The names below forward to the toast methods above without adding anything.
     */
    public void inform_toastlong(Context c, String s, int ms) { inform_toastshort(c, s, ms); }
    public void showTimedToast(Context c, String s, int ms) { inform_toastshort(c, s, ms); }
    public void showToast(Context c, String s, int ms) { inform_toastshort(c, s, ms); }
    public void showLongToast(Context c, String s) { Toast.makeText(c, s, Toast.LENGTH_LONG).show(); }
    public void showToast(Context c, String s) { inform_toast(c, s); }
    public void showToast(Context c, boolean active, String s) { inform_toast(c, active, s); }
    public void showShortToast(Context c, String s) { inform_toast(c, s); }
    public void showTip(Context c, String s) { inform_toast(c, s); }
    public void showTip(Context c, boolean active, String s) { inform_toast(c, active, s); }
    public void showErrorToast(Context c, String s) { inform_toast(c, s); }
    public void showSuccessToast(Context c, String s) { inform_toast(c, s); }
    public void toast(Context c, String s) { inform_toast(c, s); }
    public void showGestureTip(Context c, boolean active, String s) { inform_toast(c, active, s); }
    public void showToastIfActive(Context c, boolean active, String s) { inform_toast(c, active, s); }
    public void showToastIfAlive(Context c, boolean active, String s) { inform_toast(c, active, s); }
    public void showTipIfAlive(Context c, boolean active, String s) { inform_toast(c, active, s); }

    // ---- message boxes: a screen that may be gone passes whether it is still active ----
    public void inform(Context c, String title, String s, boolean cancelable) {
        // The "确定" button has no listener, so pressing it only closes the dialog; cancelable
        // decides whether back or an outside touch closes it too.
        new AlertDialog.Builder(c).setTitle(title).setMessage(s).setCancelable(cancelable).setPositiveButton("确定", null).show();
    }
    public void inform(Context c, String title, String s) { inform(c, title, s, true); }
    /**
     * Without a title the dialog uses "提示".
     */
    public void inform(Context c, String s) { inform(c, "提示", s, true); }
    public void inform(Context c, String s, boolean cancelable) { inform(c, "提示", s, cancelable); }
    /**
     * When active is false no dialog is built, so a dialog is never shown on a screen the caller
     * reports as gone.
     */
    public void inform(Context c, boolean active, String s) {
        if (active) inform(c, s);
    }
    public void inform(Context c, boolean active, String title, String s) {
        if (active) inform(c, title, s);
    }
    /**
     * The names below forward to inform with the same arguments.
     */
    public void showNotice(Context c, String s) { inform(c, s); }
    public void showNotice(Context c, String s, boolean cancelable) { inform(c, s, cancelable); }
    public void showMessage(Context c, String s) { inform(c, s); }
    public void showMessage(Context c, boolean active, String s) { inform(c, active, s); }
    public void showMessage(Context c, String s, boolean cancelable) { inform(c, s, cancelable); }
    public void showDialog(Context c, String s) { inform(c, s); }
    public void showDialog(Context c, String s, boolean cancelable) { inform(c, s, cancelable); }
    public void showAlert(Context c, String s) { inform(c, s); }
    public void showAlert(Context c, boolean active, String title, String s) { inform(c, active, title, s); }
    public void showError(Context c, String s) { inform(c, s); }
    public void showDialogTip(Context c, String s) { inform(c, s); }
    public void showMessageDialog(Context c, String title, String s) { inform(c, title, s); }
    /**
     * Fixed messages for one case each, shown through inform.
     */
    public void showRequirementTip(Activity a) { inform(a, "您的账号暂时不能发起申请哦"); }
    public void showVerifyPrompt(Activity a) {
        inform(a, "您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。");
    }

    // asks to log in; the positive button opens the login screen
    public void logininform(String s, Context c, final Activity a) {
        // c hosts the dialog and a starts the Login screen; dianzan passes one object as both.
        new AlertDialog.Builder(c).setTitle("提示").setMessage(s)
                .setPositiveButton("登录", (d, w) -> a.startActivity(new Intent(a, com.ixtezo.activity.Login.class)))
                .setNegativeButton("取消", null).show();
    }
    public void showLoginDialog(String s, Context c, Activity a) { logininform(s, c, a); }

    // ---- loading dialogs ----
    public ZLoadingDialog dialogshow(Context c, ZLoadingDialog dialog, String s) {
        // Cancels the dialog passed in and returns a new one; reassigning the parameter does not
        // reach the caller, who must store the returned dialog to cancel it later.
        if (dialog != null) dialog.cancel();
        dialog = new ZLoadingDialog(c);
        // DOUBLE_CIRCLE animation with the hint text; a touch outside does not close it.
        dialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE).setHintText(s).setCanceledOnTouchOutside(false).show();
        return dialog;
    }
    public ZLoadingDialog showLoadingDialog(Context c, ZLoadingDialog dialog, String s) { return dialogshow(c, dialog, s); }
    public ZLoadingDialog showLoading(Context c, ZLoadingDialog dialog, String s) { return dialogshow(c, dialog, s); }
    public ZLoadingDialog createLoadingDialog(Context c, ZLoadingDialog dialog, String s) { return dialogshow(c, dialog, s); }

    /**
     * Same pattern as dialogshow: the old dialog is cancelled and the caller keeps the returned
     * one, which is indeterminate and cannot be cancelled by the user.
     */
    public ProgressDialog showProgressDialog(Context c, ProgressDialog dialog, String s) {
        if (dialog != null) dialog.cancel();
        return ProgressDialog.show(c, null, s, true, false);
    }
    public ProgressDialog showProgress(Context c, ProgressDialog dialog, String s) { return showProgressDialog(c, dialog, s); }

    // shows a picture enlarged over the screen in the given view
    public void zoompicture(Activity a, Bitmap bm, ImageView iv, boolean animate) {
        // Puts the bitmap in the view, shows it and raises it above its siblings.
        iv.setImageBitmap(bm);
        iv.setVisibility(View.VISIBLE);
        iv.bringToFront();
    }
    public void zoompicture(Activity a, File f, ImageView iv, boolean animate, boolean hide) {
        // Decodes the file at full size; if decoding fails the view gets null and shows nothing.
        zoompicture(a, BitmapFactory.decodeFile(f.getPath()), iv, animate);
    }
    public void zoompicture(Activity a, File f, ImageView iv, boolean animate, boolean hide, boolean noLine, int picnum, String uid) {
        zoompicture(a, f, iv, animate, hide);
    }
    public void showImage(Activity a, Bitmap bm, ImageView iv, boolean animate) { zoompicture(a, bm, iv, animate); }
    public void showPopupImage(Activity a, Bitmap bm, ImageView iv, boolean animate) { zoompicture(a, bm, iv, animate); }

    // ---- units ----
    public int dp2px(Context c, float dp) {
        // Rounds to the nearest pixel, e.g. density 3 and 10.2 dp: 30.6 + 0.5 = 31.1, truncated to
        // 31. The density comes from the application's resources, not from c.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
    public int dpToPx(Context c, float dp) { return dp2px(c, dp); }
    public int dip2px(Context c, float dp) { return dp2px(c, dp); }
    /**
     * Inverse of dp2px, rounded the same way: 31 px at density 3 gives 10.33 + 0.5, truncated to
     * 10.
     */
    public int px2dp(Context c, float px) {
        return (int) (px / getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Blocks the calling thread; an interrupt ends the wait early and is swallowed, which leaves
     * the thread's interrupt flag cleared.
     */
    public void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
    public void sleep(int ms) { delay(ms); }
    public void sleepMillis(int ms) { delay(ms); }
    public void sleepMs(int ms) { delay(ms); }

    // ---- bitmaps ----
    public Bitmap imageZoom(Bitmap bm, double w, double h) {
        // The sizes are truncated, e.g. 99.9 becomes 99; filtering is on. A size below 1 makes
        // createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bm, (int) w, (int) h, true);
    }
    public Bitmap zoomImage(Bitmap bm, double w, double h) { return imageZoom(bm, w, h); }
    public Bitmap zoomImage2(Bitmap bm, double w, double h) { return imageZoom(bm, w, h); }
    public Bitmap scaleBitmap(Bitmap bm, double w, double h) { return imageZoom(bm, w, h); }
    public Bitmap resizeBitmap(Bitmap bm, double w, double h) { return imageZoom(bm, w, h); }

    /**
     * Returns a new bitmap sized to the rotated bounds, e.g. a 200x100 bitmap turned 90 degrees
     * comes back 100x200; the source is left as it is.
     */
    public Bitmap rotateBitmap(Bitmap bm, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }

    /**
     * Draws the rounded rectangle as a mask first; SRC_IN then keeps the source pixels only where
     * the mask is, so the corners stay transparent. The result is a new ARGB_8888 bitmap and the
     * source is not changed.
     */
    public Bitmap makeRoundCorner2(Bitmap bm, int radius) {
        Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rect, paint);
        return out;
    }
    // round avatar: the corners take half the shorter side
    public Bitmap makeRoundCorner(Bitmap bm) { return makeRoundCorner2(bm, Math.min(bm.getWidth(), bm.getHeight()) / 2); }
    /**
     * For a square source, half the side as radius makes a circle; a 200x120 source gets radius 60
     * and becomes a pill shape.
     */
    public Bitmap toAvatar(Bitmap bm) { return makeRoundCorner(bm); }
    public Bitmap processAvatar(Bitmap bm) { return makeRoundCorner(bm); }
    /**
     * Takes the radius as given, so the result is only a circle when radius is half the side of a
     * square bitmap.
     */
    public Bitmap clipCircle(Bitmap bm, int radius) { return makeRoundCorner2(bm, radius); }

    // one line of text drawn large on a transparent bitmap; callers scale it to the height they need
    public Bitmap wenzibitmap(String text, int color, int style) {
        // Text is drawn at size 80 in the given colour.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(80);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Width is the measured text and height runs from the font's top to its bottom, both
        // rounded up; the floor of 1 keeps an empty string from asking createBitmap for a zero
        // size, so it yields a 1x1 bitmap.
        Bitmap bm = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
                Math.max(1, (int) Math.ceil(fm.bottom - fm.top)), Bitmap.Config.ARGB_8888);
        // fm.top is negative, so a baseline at -fm.top puts the tallest glyph flush with the top
        // edge.
        new Canvas(bm).drawText(text, 0, -fm.top, paint);
        return bm;
    }
    public Bitmap textToBitmap(String text, int color, int style) { return wenzibitmap(text, color, style); }

    // box blur of the given radius, three passes
    public Bitmap blurByGauss(Bitmap src, int radius, boolean reuse) {
        // Writes into src only when reuse is asked and src is mutable; otherwise it works on an
        // ARGB_8888 copy.
        Bitmap bm = reuse && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bm.getWidth(), h = bm.getHeight();
        int[] px = new int[w * h], tmp = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        // Each pass runs horizontally from px into tmp, then vertically from tmp back into px, so
        // the result always ends in px; radius 0 or below skips all passes and returns the bitmap
        // unchanged.
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            boxBlur(px, tmp, w, h, radius, 1, w);
            boxBlur(tmp, px, h, w, radius, w, 1);
        }
        bm.setPixels(px, 0, w, 0, 0, w, h);
        return bm;
    }
    /**
     * For each line, averages every channel, alpha included, over the window i-r..i+r clipped to
     * the line, so edge pixels average fewer samples: with r=2, position 0 reads 0..2 and n is 3.
     * The work per line grows with len times r.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int p = in[l * lineStep + k * step];
                    a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                }
                // Integer division truncates each average; the four channels are packed back into
                // one ARGB int.
                out[l * lineStep + i * step] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
    public Bitmap blurBitmap(Bitmap bm, int radius, boolean reuse) { return blurByGauss(bm, radius, reuse); }

    // decodes at most about w x h pixels
    public Bitmap getBitmapSampleSize(File f, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        // The sample size is the smaller of the two ratios, e.g. a 4000x3000 file with w=h=1000
        // gives min(4, 3) = 3; BitmapFactory rounds that down to the power of two 2, decoding
        // 2000x1500. A missing file leaves outWidth at -1, the size becomes 1 and the decode
        // returns null.
        o.inSampleSize = Math.max(1, Math.min(o.outWidth / Math.max(1, w), o.outHeight / Math.max(1, h)));
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(f.getPath(), o);
    }
    /**
     * Opens the Uri twice because the bounds pass consumes the first stream; any failure,
     * including a missing Uri, returns null.
     */
    public Bitmap setPic(Uri uri, int w, int h) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            o.inSampleSize = Math.max(1, Math.min(o.outWidth / Math.max(1, w), o.outHeight / Math.max(1, h)));
            o.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, o);
            }
        } catch (Exception e) {
            return null;
        }
    }
    public Bitmap decodeUri(Uri uri, int w, int h) { return setPic(uri, w, h); }
    public Bitmap decodeBitmap(Uri uri, int w, int h) { return setPic(uri, w, h); }

    // the example picture of a line-art
    public Bitmap getshilibm(int picnum) {
        // Returns null when the example file has not been downloaded.
        return BitmapFactory.decodeFile(Index.getSDPath() + "//zuixinpic/" + picnum + "/shilidata");
    }

    // saves a PNG under the app's folder: dir is relative to it
    public void saveImagetosd(Bitmap bm, String dir, String name) {
        try {
            // dir is appended to the base path without a separator, so the caller supplies its own
            // leading slash; every failure is swallowed and nothing is saved.
            File d = new File(Index.getSDPath() + dir);
            d.mkdirs();
            FileOutputStream fos = new FileOutputStream(new File(d, name));
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
        }
    }

    public void saveBitmap(Bitmap bm, String dir, String name) { saveImagetosd(bm, dir, name); }

    // saves into the phone's album
    public void savexiangce(Context c, Bitmap bm, boolean recycle) {
        // The album title is "ixtezo" followed by the current milliseconds; with recycle set, bm
        // must not be used after this call.
        MediaStore.Images.Media.insertImage(c.getContentResolver(), bm, "ixtezo" + System.currentTimeMillis(), "");
        if (recycle) bm.recycle();
    }
    public void saveBitmap(Context c, Bitmap bm, boolean recycle) { savexiangce(c, bm, recycle); }
    public void saveBitmapToGallery(Context c, Bitmap bm, boolean recycle) { savexiangce(c, bm, recycle); }

    // ---- files ----
    public void deleteDir(File f) {
        // Children are removed first because File.delete cannot remove a directory that still
        // holds entries; a plain file has a null list and is simply deleted.
        File[] list = f.listFiles();
        if (list != null) for (File c : list) deleteDir(c);
        f.delete();
    }
    public void deleteAll(File f) { deleteDir(f); }
    public void deletePath(File f) { deleteDir(f); }
    public void deleteRecursively(File f) { deleteDir(f); }
    public void deleteDirectory(File f) { deleteDir(f); }
    public void removeFile(File f) { deleteDir(f); }
    public void deleteFile(File f) { deleteDir(f); }

    /**
     * A plain file counts its length; a directory sums its entries recursively, so an empty
     * directory gives 0 and a missing path also gives 0.
     */
    public long getDirSize(File f) {
        File[] list = f.listFiles();
        if (list == null) return f.length();
        long size = 0;
        for (File c : list) size += getDirSize(c);
        return size;
    }

    // a folder holding one entry named by a number (the region count, the drawing number): that number
    public int getfilenum(File dir) {
        // Reads the first name from File.list, whose order is unspecified, so the result only
        // holds for a folder with one entry; a missing folder, an empty one or a non-numeric name
        // gives 0.
        try {
            return Integer.parseInt(dir.list()[0]);
        } catch (Exception e) {
            return 0;
        }
    }
    public int getDirNumber(File dir) { return getfilenum(dir); }
    public int getFolderNumber(File dir) { return getfilenum(dir); }
    public int readDirNumber(File dir) { return getfilenum(dir); }

    /**
     * Counts the folder's entries; a missing path or a plain file gives 0.
     */
    public int getlistnum(File dir) {
        String[] list = dir.list();
        return list == null ? 0 : list.length;
    }

    // a folder holding one entry named by a uid: that uid
    public String getuid(File dir) {
        // A missing or empty folder gives "", not null.
        String[] list = dir.list();
        return list == null || list.length == 0 ? "" : list[0];
    }
    public String readFileString(File dir) { return getuid(dir); }
    public String readText(File dir) { return getuid(dir); }
    public String readFirstName(File dir) { return getuid(dir); }

    /**
     * Reads the whole source into memory, creates the target's parent folders and then writes; any
     * failure is swallowed.
     */
    public void copyFile(String from, String to) {
        try (FileInputStream in = new FileInputStream(from)) {
            new File(to).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(to)) {
                out.write(getByInputStream(in));
            }
        } catch (Exception e) {
        }
    }

    // GETs url into the file at path
    public void loadImgSaveToLocal(String url, String path) {
        // Both timeouts are 5 seconds; an HTTP error status makes getInputStream throw, which is
        // swallowed.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                // The whole body is read before the file is opened, so a failed transfer creates
                // no file at path.
                data = getByInputStream(in);
            }
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(data);
            }
        } catch (Exception e) {
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
    public void downloadFile(String url, String path) { loadImgSaveToLocal(url, path); }

    // ---- streams ----
    public byte[] getByInputStream(InputStream in) throws java.io.IOException {
        // Reads in 4096-byte chunks until the stream ends; the stream is left open for the caller
        // to close.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
    public byte[] readAll(InputStream in) throws java.io.IOException { return getByInputStream(in); }
    public byte[] readAllBytes(InputStream in) throws java.io.IOException { return getByInputStream(in); }
    public byte[] readBytes(InputStream in) throws java.io.IOException { return getByInputStream(in); }

    // the first entry of a zip archive
    public byte[] unZip(byte[] data) {
        try {
            ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
            if (zin.getNextEntry() == null) return null;
            return getByInputStream(zin);
        } catch (Exception e) {
            return null;
        }
    }
    public byte[] decode(byte[] data) { return unZip(data); }

    /** The fields of an XML reply (WeChat's order service); null when it has none, which its callers report as a failed payment. */
    public Map<String, String> decodeXml(String content) {
        // Each element except the root <xml> is stored by name with its text; a repeated name
        // keeps the last value, and a parse error keeps what was read up to that point.
        Map<String, String> map = new HashMap<>();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(content));
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG && !"xml".equals(p.getName())) map.put(p.getName(), p.nextText());
            }
        } catch (Exception e) {
        }
        return map.isEmpty() ? null : map;
    }
    public Map<String, String> parseXml(String content) { return decodeXml(content); }

    /**
     * Unix time in whole seconds.
     */
    public long genTimeStamp() { return System.currentTimeMillis() / 1000; }
    public long getTimeStamp() { return genTimeStamp(); }
    public long getTimestamp() { return genTimeStamp(); }
    public long currentTimestamp() { return genTimeStamp(); }

    // WeChat pay sign: MD5 of k=v&...&key=, upper case
    public String genAppSign(List<?> params) {
        // Each parameter's toString is appended as it is, so callers pass them already in order
        // and in k=v form: ["a=1", "b=2"] gives "a=1&b=2&key=", which is digested by
        // MD5.getMessageDigest and upper-cased.
        StringBuilder sb = new StringBuilder();
        for (Object p : params) sb.append(p).append('&');
        sb.append("key=");
        return com.ixtezo.tool.MD5.getMessageDigest(sb.toString()).toUpperCase();
    }
    public String buildParamString(List<?> params) { return genAppSign(params); }

    // ---- levels ----
    // star level of a line-art from its region count
    public int judgelevel(int regions) {
        // Checked from the top down: 70 or more gives 5, 69 gives 4, 10 gives 2, 9 or fewer,
        // negatives included, gives 1.
        return regions >= 70 ? 5 : regions >= 50 ? 4 : regions >= 30 ? 3 : regions >= 10 ? 2 : 1;
    }
    public int getStarLevel(int regions) { return judgelevel(regions); }
    public int starLevel(int regions) { return judgelevel(regions); }
    public int getLevel(int regions) { return judgelevel(regions); }

    /**
     * One level per 15000 points, capped at the 20 titles: 0 to 14999 gives 1, 15000 gives 2,
     * 285000 and beyond give 20; -15000 gives 0.
     */
    public int exptolevel(int exp) { return Math.min(chenghaolist.length, 1 + exp / 15000); }
    public int levelForPoints(int exp) { return exptolevel(exp); }

    // colouring points kept on this phone
    public int gengxinr() { return (Integer) sp.get(this, "tuseexp", 0); }

    public void tzmarket() {
        try {
            // NEW_TASK is required because this starts from the application context rather than
            // from an activity; without a store app the launch throws and nothing happens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
        }
    }
    public void tzmarketPaint() { tzmarket(); }
    public void tzmarketSketch() { tzmarket(); }

    // ---- line-art files under zuixinpic/<picnum>: shilidata, fengedata, lunkuodata, na/title ----
    private boolean has(int picnum, String name) {
        // Paths are built the same way as in getshilibm, under zuixinpic/<picnum>.
        return new File(Index.getSDPath() + "//zuixinpic/" + picnum + "/" + name).exists();
    }
    /**
     * True only when all five files exist: shilidata, fengedata, lunkuodata, na and title.
     */
    public boolean checkpicnum(int p) { return has(p, "shilidata") && has(p, "fengedata") && has(p, "lunkuodata") && checkpicnum4(p); }
    // only the region data is missing
    public boolean checkpicnum3(int p) { return has(p, "shilidata") && has(p, "lunkuodata"); }
    // only the outline is there
    public boolean checkpicnum2(int p) { return has(p, "lunkuodata"); }
    // the info (name, title) is there
    public boolean checkpicnum4(int p) { return has(p, "na") && has(p, "title"); }
    public boolean isPictureCached(int p) { return checkpicnum(p); }
    public boolean isPicDownloaded(int p) { return checkpicnum(p); }
    public boolean isPictureReady(int p) { return checkpicnum(p); }
    public boolean hasPicture(int p) { return checkpicnum(p); }
    public boolean isSegmentOnly(int p) { return checkpicnum3(p); }
    public boolean needsOnlyFenge(int p) { return checkpicnum3(p); }
    public boolean needsFengeDataOnly(int p) { return checkpicnum3(p); }
    public boolean isFengeType(int p) { return checkpicnum3(p); }
    public boolean hasShiliAndLunkuo(int p) { return checkpicnum3(p); }
    public boolean hasNoOutline(int p) { return checkpicnum2(p); }
    public boolean needsShiliAndFenge(int p) { return checkpicnum2(p); }
    public boolean needsShiliAndFengeData(int p) { return checkpicnum2(p); }
    public boolean isShiliType(int p) { return checkpicnum2(p); }
    public boolean hasLunkuo(int p) { return checkpicnum2(p); }
    public boolean hasPictureInfo(int p) { return checkpicnum4(p); }
    public boolean hasPicInfo(int p) { return checkpicnum4(p); }

    // novice mode's tutorial line-art: shown without author, comments or a view count
    public boolean judgepicnum(int p) { return p == 19466; }
    public boolean isPageViewed(int p) { return judgepicnum(p); }
    public boolean isViewRecorded(int p) { return judgepicnum(p); }
    public boolean isLocalPicture(int p) { return judgepicnum(p); }
    public boolean isTutorialPic(int p) { return judgepicnum(p); }

    // ---- the user's actions on works and users, sent to the authenticated port ----
    private void request(final String path, final String params) {
        // Runs the call on a new thread and discards both the answer and any error, so callers
        // learn nothing of the outcome; dianzan and the collect methods update their state locally
        // whatever happens.
        new Thread(() -> {
            try {
                call(path, params);
            } catch (Exception e) {
            }
        }).start();
    }
    // the server's answer, on the caller's thread
    private byte[] call(String path, String params) throws java.io.IOException {
        // params is appended as given, so it starts with & and any text in it must already be
        // URL-encoded, as reportPaper does for the reason; uid and token are added unencoded.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + Constants.domain + ":51702" + path + "?uid="
                + Index.uid + "&token=" + token + params).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            return getByInputStream(in);
        } finally {
            c.disconnect();
        }
    }

    // kinds of works: 1 line-art to colour, 2 colouring, 3 line drawing, 8 and 9 painting
    private static String kindName(int kind) {
        // Every kind other than 1, 2 and 3, including 8 and 9, maps to "paint".
        return kind == 1 ? "tusegao" : kind == 2 ? "tuse" : kind == 3 ? "gouxian" : "paint";
    }

    // the buttons show their state as selected: liked, taken by someone, commented
    public void zanpicgengxin(int kind, int picnum, int dznum, ImageButton button) {
        // The liked state comes only from the local key "zan<kind>_<picnum>" that dianzan writes.
        button.setSelected(sp.contains(this, "zan" + kind + "_" + picnum));
    }
    public void downloadgengxin(int kind, int bznum, ImageButton button) { button.setSelected(bznum > 0); }
    public void commentgengxin(int commentnum, ImageButton button) { button.setSelected(commentnum > 0); }

    // likes or un-likes a work: 1 liked, 0 un-liked, -1 not logged in
    public int dianzan(Context c, int kind, int picnum, int dznum, int bznum, ImageButton button) {
        // Only loginbj 2 counts as logged in, the value afterLogin sets; c is cast to Activity, so
        // it must be one.
        if (Index.loginbj != 2) {
            logininform("登录后才能点赞哦", c, (Activity) c);
            return -1;
        }
        String key = "zan" + kind + "_" + picnum;
        // Toggles the local key: the first tap stores it and sends status=1, the next removes it
        // and sends status=0, e.g. for kind 2, picnum 5 under the key "zan2_5".
        int r = sp.contains(this, key) ? 0 : 1;
        if (r == 1) sp.put(this, key, true); else sp.remove(this, key);
        request("/func/like/" + kindName(kind), "&picnum=" + picnum + "&status=" + r);
        zanpicgengxin(kind, picnum, dznum, button);
        return r;
    }

    // takes a work home: saves its downloaded picture into the album; 1 the first time, else 0
    public int baozou(Context c, int kind, int picnum, boolean message) {
        // Kind 2 reads zuixintuse/<n>/data0, kind 1 the outline zuixinpic/<n>/lunkuodata, kind 3
        // zuixingx/<n>/data and every other kind zuixinjianbi/<n>/data.
        String file = kind == 2 ? "zuixintuse/" + picnum + "/data0" : kind == 1 ? "zuixinpic/" + picnum + "/lunkuodata"
                : (kind == 3 ? "zuixingx/" : "zuixinjianbi/") + picnum + "/data";
        Bitmap bm = BitmapFactory.decodeFile(Index.getSDPath() + "//" + file);
        if (bm == null) {
            inform_toast(c, "保存失败！");
            return 0;
        }
        // The decoded bitmap is recycled once it is in the album.
        savexiangce(c, bm, true);
        if (message) inform_toast(c, "已保存到相册");
        // The "bz<kind>_<picnum>" key makes only the first save of a work on this phone return 1;
        // later saves still write to the album but return 0.
        String key = "bz" + kind + "_" + picnum;
        if (sp.contains(this, key)) return 0;
        sp.put(this, key, true);
        return 1;
    }

    /**
     * The toast appears at once, before the request has finished and whatever status is sent; the
     * same holds for the two collect methods below.
     */
    public void collectTuse(Activity a, int status, int picnum) {
        request("/func/collect/tuse", "&picnum=" + picnum + "&status=" + status);
        inform_toast(a, "收藏成功！");
    }
    public void collectGouxian(Activity a, int status, int picnum) {
        request("/func/collect/gouxian", "&picnum=" + picnum + "&status=" + status);
        inform_toast(a, "收藏成功！");
    }
    public void collectPaint(Activity a, int status, int picnum) {
        request("/func/collect/paint", "&picnum=" + picnum + "&status=" + status);
        inform_toast(a, "收藏成功！");
    }
    public void guanzhuUser(Activity a, String uid) {
        new Thread(() -> {
            int code = 0;
            try {
                // Runs off the main thread because call blocks; a return_code of 66 is taken as
                // success, and any exception leaves code at 0, which reports failure. inform_toast
                // moves the toast to the main thread.
                code = new JSONObject(new String(call("/func/follow", "&uidtarget=" + uid + "&status=1"), "UTF-8")).getInt("return_code");
            } catch (Exception e) {
            }
            inform_toast(a, code == 66 ? "关注成功！" : "关注失败！");
        }).start();
    }
    public void reportPaper(Activity a, int kind, int picnum, String reason) {
        try {
            // The reason is URL-encoded to fit the query; UTF-8 is always supported, so the catch
            // does not fire in practice.
            request("/func/report/paper", "&kind=" + kind + "&picnum=" + picnum + "&reason=" + java.net.URLEncoder.encode(reason, "UTF-8"));
            inform_toast(a, "举报成功，感谢您的反馈");
        } catch (java.io.UnsupportedEncodingException e) {
        }
    }

    // fetches the picture of a pendant into guajian/<number>
    public void getguajian(int number) {
        // The picture is saved under guajian/ as a file named by the number alone, with no
        // extension.
        loadImgSaveToLocal("http://" + Constants.domain + ":51702/pic/guajianview?picnum=" + number, Index.getSDPath() + "//guajian/" + number);
    }

    public void login(Context c, Activity a) {
        a.startActivity(new Intent(a, com.ixtezo.activity.Login.class));
    }
    public void afterLogin(Context c) {
        // Sets loginbj to 2, the value dianzan requires.
        Index.loginbj = 2;
    }

    // ---- stroke records for playback: one action a line ----
    public void record(Activity a, String path, boolean append, ArrayList<DrawAction> actions) {
        // Writes ten comma-separated fields per action in the order readActions parses them, with
        // the point arrays joined by ';'; append adds after existing lines, otherwise the file is
        // replaced. A new field has to be added to both methods in the same position.
        try (java.io.Writer w = new java.io.FileWriter(path, append)) {
            for (DrawAction d : actions) {
                w.write(d.kind + "," + d.x + "," + d.y + "," + d.tmd + "," + d.cuxi + "," + d.colorint + "," + d.pinghuadu + ","
                        + d.duration + "," + join(d.xpx) + "," + join(d.xpy) + "\n");
            }
        } catch (Exception e) {
        }
    }
    public void recordtuse(Activity a, String path, boolean append, ArrayList<DrawAction> actions) { record(a, path, append, actions); }
    public void writeActions(Activity a, String path, boolean append, ArrayList<DrawAction> actions) { record(a, path, append, actions); }
    /**
     * A null or empty array gives "", which shorts turns back into null when the record is read.
     */
    private static String join(short[] v) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v != null && i < v.length; i++) sb.append(i > 0 ? ";" : "").append(v[i]);
        return sb.toString();
    }

    /**
     * Sorts ascending in place; each pass moves the largest remaining value to the end, so the
     * inner loop shortens by one per pass.
     */
    public void bubbleSort(int[] a) {
        for (int i = 0; i < a.length - 1; i++) {
            for (int j = 0; j < a.length - 1 - i; j++) {
                if (a[j] > a[j + 1]) {
                    int t = a[j];
                    a[j] = a[j + 1];
                    a[j + 1] = t;
                }
            }
        }
    }

    public void finishActivity() {
        // Iterates over a copy so that removals from the list while screens finish cannot disturb
        // the loop; the list is then cleared.
        for (Activity a : new ArrayList<>(activities)) a.finish();
        activities.clear();
    }

    // ---- spinners ----
    public void loadlistpage2(Context c, String[] items, Spinner spinner, int selection) {
        // Uses the platform's simple spinner layouts for the closed and the dropped-down views.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(c, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
    }
    // pages 1..pages, as "第n页"
    public void loadlistpage(Context c, int pages, Spinner spinner, int selection) {
        // At least one entry: pages 0 or below still gives "第1页", and pages 3 gives 第1页 to 第3页.
        String[] items = new String[Math.max(1, pages)];
        for (int i = 0; i < items.length; i++) items[i] = "第" + (i + 1) + "页";
        loadlistpage2(c, items, spinner, selection);
    }
    public void loadlistzuixinpage(Context c, int pages, Spinner spinner, int selection) { loadlistpage(c, pages, spinner, selection); }
    public void initPageSpinner(Context c, int pages, Spinner spinner, int selection) { loadlistpage(c, pages, spinner, selection); }
    public void setupPageSpinner(Context c, int pages, Spinner spinner, int selection) { loadlistpage(c, pages, spinner, selection); }

    // ranking periods: this month and each month before it back to January of startYear; the keyword is the month offset
    public void initKindSpinner(Context c, int startYear, int a, int b, Spinner spinner, int selection, boolean x, boolean y, int z) {
        // The first entry is "本月"; each step back one month adds "year年month月", with 1 added
        // because Calendar months start at 0. If the current month is the third of startYear, the
        // list is 本月, then February and January of startYear; a startYear after the current year
        // gives an empty list.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        List<String> items = new ArrayList<>();
        for (; cal.get(java.util.Calendar.YEAR) >= startYear; cal.add(java.util.Calendar.MONTH, -1)) {
            items.add(items.isEmpty() ? "本月" : cal.get(java.util.Calendar.YEAR) + "年" + (cal.get(java.util.Calendar.MONTH) + 1) + "月");
        }
        loadlistpage2(c, items.toArray(new String[0]), spinner, selection);
    }
    public void initSpinner(Context c, int startYear, int a, int b, Spinner spinner, int selection, boolean x, boolean y, int z) {
        initKindSpinner(c, startYear, a, b, spinner, selection, x, y, z);
    }
    /**
     * The offset is the entry's position in the list from initKindSpinner, written as a decimal
     * string, e.g. 2 gives "2".
     */
    public String kindKeywords(int monthOffset) { return String.valueOf(monthOffset); }
    public String encodeInt(int monthOffset) { return kindKeywords(monthOffset); }

    // ---- the TCP protocol on port 51700 ----
    public void netpublic(Socket socket, DataInputStream in, DataOutputStream out, int channel) throws java.io.IOException {
        // The channel goes first on every connection; the flush sends it before anything else is
        // written.
        out.writeInt(channel);
        out.flush();
    }
    public void handshake(Socket s, DataInputStream in, DataOutputStream out, int ch) throws java.io.IOException { netpublic(s, in, out, ch); }
    public void initConnection(Socket s, DataInputStream in, DataOutputStream out, int ch) throws java.io.IOException { netpublic(s, in, out, ch); }
    public void initSocket(Socket s, DataInputStream in, DataOutputStream out, int ch) throws java.io.IOException { netpublic(s, in, out, ch); }
    public void setupSocket(Socket s, DataInputStream in, DataOutputStream out, int ch) throws java.io.IOException { netpublic(s, in, out, ch); }
    public void prepareSocket(Socket s, DataInputStream in, DataOutputStream out, int ch) throws java.io.IOException { netpublic(s, in, out, ch); }
    public void registerConnection(Socket s, DataInputStream in, DataOutputStream out, int ch) throws java.io.IOException { netpublic(s, in, out, ch); }
    public void addConnection(Socket s, DataInputStream in, DataOutputStream out, int ch) throws java.io.IOException { netpublic(s, in, out, ch); }

    // after command 1406 has been written: sends the uid, reads 21 (the user exists) or 22
    public int requestUserPage(String uid, DataInputStream in, DataOutputStream out) throws java.io.IOException {
        com.ixtezo.activity.Userpage.pageuid = uid;
        out.writeUTF(uid);
        out.flush();
        return in.readInt();
    }
    public int loginByUid(String uid, DataInputStream in, DataOutputStream out) throws java.io.IOException { return requestUserPage(uid, in, out); }

    // asks the server whether the user exists (command 1406): 21 yes, 22 no
    public int netgetuserpage(String uid) {
        // Connects with an 8-second timeout, then writes channel 2, Index.id, command 1406 and the
        // uid before reading the answer; it blocks, so it must run off the main thread. Any
        // failure returns 22, the same as a missing user, and the socket is closed in every case.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            netpublic(socket, in, out, 2);
            out.writeInt(Index.id);
            out.writeInt(1406);
            return requestUserPage(uid, in, out);
        } catch (Exception e) {
            return 22;
        }
    }
    public int fetchUserInfo(String uid) { return netgetuserpage(uid); }
    public int loadUserInfo(String uid) { return netgetuserpage(uid); }
    public int queryUserState(String uid) { return netgetuserpage(uid); }
    public int requestUser(String uid) { return netgetuserpage(uid); }
    public int viewUser(String uid) { return netgetuserpage(uid); }
    /** The share service waiting for an activity's result, forwarded to it by the screens that share. */
    public com.umeng.socialize.UMShareAPI resultHandler;

    // plays the selected background song from its downloaded file under mus/, then the next one by Music.playMode
    public void setupMediaPlayer() {
        // Category and track are captured once, so the completion listener works from the track
        // that was started.
        final int c = com.ixtezo.activity.Music.playingCategory, t = com.ixtezo.activity.Music.trackIndex;
        String prefix = "ch";
        // Takes filePrefix from the last Music screen in the list; without one the prefix stays
        // "ch".
        for (Activity a : activities) if (a instanceof com.ixtezo.activity.Music) prefix = ((com.ixtezo.activity.Music) a).filePrefix;
        try {
            mediaPlayer.reset();
            // Categories 0 to 2 use shared files numbered c*8+t, e.g. category 1, track 3 plays
            // ch11.mp3; other categories play prefix + t. mediaPlayer must already exist; reset
            // lets it take a new source.
            mediaPlayer.setDataSource(Index.getStoragePath() + "//mus/" + (c <= 2 ? "ch" + (c * 8 + t) : prefix + t) + ".mp3");
            mediaPlayer.setOnCompletionListener(p -> {
                // playMode 1 repeats the track, 2 picks one of 0 to 7 at random, any other value
                // moves to the next and wraps 7 to 0. Playback continues only if that track is
                // cached; otherwise it stops after this one.
                int next = com.ixtezo.activity.Music.playMode == 1 ? t : com.ixtezo.activity.Music.playMode == 2 ? (int) (Math.random() * 8) : (t + 1) % 8;
                if (com.ixtezo.activity.Music.isTrackCached(c, next)) {
                    com.ixtezo.activity.Music.trackIndex = next;
                    setupMediaPlayer();
                }
            });
            // prepare is synchronous, so the file is loaded on the calling thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    // ---- playback: reads the stroke record written by record() back into the players' lists ----
    public boolean gxhuifang(Activity a, ZLoadingDialog d, String dir, boolean net) {
        // Reads c.txt from dir into GougaoPlayBack.action; true only when at least one action was
        // read.
        com.ixtezo.activity.GougaoPlayBack.action = readActions(new File(dir, "c.txt"), d, net);
        return com.ixtezo.activity.GougaoPlayBack.action.size() > 0;
    }
    public boolean gxhuifangtuse(Activity a, ZLoadingDialog d, String dir, boolean net) {
        // Same as gxhuifang, but reads record.txt into TusePlayBack.action.
        com.ixtezo.activity.TusePlayBack.action = readActions(new File(dir, "record.txt"), d, net);
        return com.ixtezo.activity.TusePlayBack.action.size() > 0;
    }
    public ArrayList<DrawAction> readActions(File f, ZLoadingDialog d, boolean net) {
        ArrayList<DrawAction> list = new ArrayList<DrawAction>();
        try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader(f))) {
            for (String line; (line = r.readLine()) != null; ) {
                // The limit of -1 keeps trailing empty fields, so an action without points still
                // splits into ten fields.
                String[] v = line.split(",", -1);
                // Lines with fewer than ten fields are skipped rather than failing the whole read.
                if (v.length < 10) continue;
                // Fields 8 and 9 are the point arrays and field 7 the duration, matching the order
                // record writes.
                list.add(new DrawAction(Byte.parseByte(v[0]), Short.parseShort(v[1]), Short.parseShort(v[2]), Byte.parseByte(v[3]),
                        Float.parseFloat(v[4]), Integer.parseInt(v[5]), Byte.parseByte(v[6]), shorts(v[8]), shorts(v[9]), Integer.parseInt(v[7])));
            }
        } catch (Exception e) {
            // a broken download is dropped so that it is fetched again
            if (net) f.delete();
            // One bad line or a read error empties the whole list, so a caller gets either every
            // action or none.
            list.clear();
        }
        // The dialog is closed whether the read succeeded or not.
        if (d != null) d.cancel();
        return list;
    }
    private static short[] shorts(String s) {
        // An empty field stands for no points and becomes null, the reverse of join.
        if (s.isEmpty()) return null;
        String[] p = s.split(";");
        short[] v = new short[p.length];
        for (int i = 0; i < p.length; i++) v[i] = Short.parseShort(p[i]);
        return v;
    }
    /** Keeps the user's points and 萌点. */
    public void saveUserData() {
        // Stored under the keys "exp" and "moePoints".
        sp.put(this, "exp", Index.exp);
        sp.put(this, "moePoints", Index.moePoints);
    }
    /** Draws a club's card into the intro button: its icon, then its fields a line each, wrapped. */
    public void drawClubIntro(Activity a, ImageButton button, Bitmap icon, String name, int level, int rank, int members, int size, int id,
            String headline, String tag, String intro, String base, String number, String qq, int rankStart, int rankLimit, int rankOffset) {
        // The card is a fixed 698x1198 white bitmap; the icon is scaled into a 150x150 square
        // centred on x 349, half the width.
        Bitmap bm = Bitmap.createBitmap(698, 1198, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(Color.WHITE);
        if (icon != null) c.drawBitmap(icon, null, new Rect(274, 30, 424, 180), null);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF7D2500);
        p.setTextSize(36);
        int y = 250;
        for (String s : new String[]{name, "等级：" + level + "　排名：" + rank, "成员：" + members + "/" + size, "社团号：" + number, "大本营：" + base,
                "标签：" + tag, "口号：" + headline, "qq群：" + qq, "简介：" + intro}) {
            // Each text is cut into runs of 17 characters, one per row, 50 pixels apart from y
            // 250: an intro of 40 characters plus "简介：" is 43 characters and takes three rows of
            // 17, 17 and 9. A null name would throw here, since its length is read.
            for (int i = 0; i < s.length(); i += 17, y += 50) c.drawText(s, i, Math.min(s.length(), i + 17), 30, y, p);
        }
        button.setImageBitmap(bm);
    }
    /** The playback preparation of a line-art record (c.txt in dir) for GougaoPlayBack, like gxhuifang. */
    public boolean prepareRecord(Activity a, android.app.ProgressDialog d, String dir, boolean net) {
        // Passes no loading dialog to readActions and cancels the ProgressDialog itself once
        // reading is done.
        com.ixtezo.activity.GougaoPlayBack.action = readActions(new File(dir, "c.txt"), null, net);
        if (d != null) d.cancel();
        return com.ixtezo.activity.GougaoPlayBack.action.size() > 0;
    }
}
