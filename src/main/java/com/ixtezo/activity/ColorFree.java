/*
 * Runs the free-colouring screen. It loads a picture's line art, region map and shading map from
 * storage, plus any saved painting. Touches then paint, erase, blur or sample colours on the
 * shared static bitmap bm, with bm3 drawn on top as the line layer. Per-pixel flags (ywcarray,
 * havetuse) and the per-region state array fenqufinish drive the completion percentage, the
 * finished-region counter and the progress-bar image drawn by jindutiaogengxin. Each finished
 * stroke is appended to action and, shortly after, saved as a numbered snapshot file that undo and
 * redo reload and recount. Worker threads never touch views: MyThread talks to the app server over
 * a socket and MyThread2 polls flags every 200 ms, and both post what-codes that myHandler handles
 * on the main thread, including the Alipay, WeChat Pay and QQ Wallet membership flows.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.app.hubert.guide.core.Controller;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.ixtezo.pay.PayResult;
import com.ixtezo.pay.QpayApi;
import com.ixtezo.structure.DrawAction;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Paint;
import android.graphics.Rect;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.tool.TToast;
import java.io.File;
import java.util.List;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import com.alipay.sdk.app.PayTask;
import com.plattysoft.leonids.ParticleSystem;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.ixtezo.tool.MD5;
import java.util.LinkedList;
import java.util.Random;
import org.apache.http.message.BasicNameValuePair;
import android.graphics.BitmapFactory;
import com.ixtezo.util.VideoAdUtil;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import com.ixtezo.tool.ImageBlur;
import java.io.InputStream;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import android.os.Build;
import android.view.ViewGroup;
import java.util.Collections;
import android.graphics.PointF;
import android.util.Log;
import android.widget.Toast;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.ixtezo.data.Constants;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.view.MotionEvent;
import com.ixtezo.util.Util;

/**
 * Implements IOpenApiListener so the QQ payment SDK can hand its result to onOpenResponse once
 * onCreate or onNewIntent passes it the incoming intent.
 */
@SuppressWarnings("deprecation")
public class ColorFree extends BaseActivity implements IOpenApiListener {
	/**
	 * After onCreate this holds the line-art pixel count (width times height) and is the
	 * denominator of every completion percentage; ywc counts painted pixels against it.
	 */
	public int totalquyu=10;
	/**
	 * Number of region codes that own at least one pixel, i.e. fenqufinish entries above zero
	 * after loading; shown in the region view and sent to the result screen.
	 */
	public int totalquyu0=10;
	/**
	 * Region count read from the name of the entry in the picture's total folder, raised to
	 * totalquyu0 when smaller; stays 10 when that folder is absent.
	 */
	public int totalquyuorigin=10;
	/**
	 * Count of regions whose fenqufinish state is 2 (every pixel painted); drawn as the number at
	 * the right end of the progress bar.
	 */
	public int ywcquyu=0;
	/**
	 * Value of ywcquyu at the last progress-bar redraw; jindutiaogengxin returns early while this
	 * and ywcold both match the live counts.
	 */
	public int ywcquyuold=0;
	/**
	 * Stroke count: raised once per painted stroke and per successful blur tap, lowered by undo
	 * and raised by redo, and persisted as the name of the only folder under bishu.
	 */
	public static int bishu;
	/**
	 * The painting itself, mutable ARGB_8888 and sized like bm3; static so the paint and recycle
	 * code reach it as ColorFree.bm, and replaced wholesale by undo and redo.
	 */
	public static Bitmap bm;
	/**
	 * Line-art layer shown in imageview3 above the painting; its width and height fix the size of
	 * every per-pixel array (fengedata, shilidata, ywcarray).
	 */
	public static Bitmap bm3;
	/**
	 * Copied from Index.picnum in onCreate and used in every cache path; a value under 101 makes
	 * onCreate and onResume set finishbj and close the page.
	 */
	public static int picnum=101;
	/**
	 * Milliseconds spent on this page, summed from timecoutstart in onPause and tzresult and
	 * stored as the name of the only folder under usetime.
	 */
	public static int timeuse;
	/**
	 * Order id the server returned for the last Alipay request; it is sent back with the later
	 * success or failure report.
	 */
	public static int alipayid=-1;
	/**
	 * Order id the server returned for the last WeChat Pay request; onResume sends it back with
	 * the success or failure report.
	 */
	public static int wechatpayid=-1;
	/**
	 * Line-art opacity in percent, a multiple of 5 from 0 to 100 taken from nongdubar; restored
	 * from the sdfree folder name and applied as imageview3 alpha.
	 */
	public int xgsd=100;
	/**
	 * Sent to the result screen under the key js; onCreate resets it to 0.
	 */
	public int js=0;
	/**
	 * Number of painted pixels; recounts treat any pixel that differs from the blank canvas colour
	 * 0xFFF6F8F4 as painted, and paint keeps the count in step stroke by stroke.
	 */
	public int ywc=0;
	/**
	 * Index n of the current snapshot file hb1/data<n>; 0 is the state saved when the page opened,
	 * was cleared or was paused.
	 */
	public int hbjs=0;
	/**
	 * Highest snapshot index redo may reach; every new stroke sets it to hbjs, which discards the
	 * redo tail.
	 */
	public int hbjsmax=0;
	public boolean colorfree=false;
	/**
	 * Sound ids returned by soundPool.load in onCreate, played on full completion and on finishing
	 * a region.
	 */
	public int soundfinish=0;
	public int soundfinishall=0;
	public int soundfinishfenqu=0;
	/**
	 * Value of ywc at the last progress-bar redraw; starting at -1 forces the first
	 * jindutiaogengxin call to draw.
	 */
	public int ywcold=-1;
	/**
	 * True from onCreate until onDestroy; clear() refuses to run while it is false, and several
	 * inform calls receive it as their flag.
	 */
	public boolean colorfreeactive=false;
	/**
	 * Time the verification code was sent; the dialog rejects codes entered more than 60000 ms
	 * later.
	 */
	public long identifystarttime=0;
	private Controller guide1;
	/**
	 * Reference view whose screen y is subtracted from other views' screen positions, so the star
	 * animation uses the same origin as the layout.
	 */
	public View achor;
	public ImageButton back;
	public SeekBar bbar;
	public ImageButton blurbutton;
	/**
	 * Copy of bm taken at the start of each stroke or blur tap; clearpro sets it back to null.
	 */
	public Bitmap bmundo;
	public ImageButton bottomarrow;
	public ImageButton cankao;
	public RadioButton checkfenqu;
	public RadioButton checktusegao;
	public RadioButton checkwcquyu;
	public ImageButton clear;
	public ImageButton colorzdy;
	public SeekBar cuxibar;
	public TextView cuxitext;
	public String dir0;
	public TextView fenqulimittext;
	public TextView fenqutext;
	public ImageButton find;
	public ImageButton finish;
	public SeekBar gbar;
	public LinearLayout hbmsquyu;
	public TextView historytxt;
	/**
	 * imageview shows the current layer (painting, done-area map or region map), imageview2 a
	 * transient overlay and imageview3 the line art; all three receive the same matrix so they
	 * stay aligned.
	 */
	private ImageView imageview;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageviewall;
	/**
	 * Height in pixels of the drawing area, computed in ui() as the screen height minus every
	 * control row.
	 */
	public int imgheight;
	public ImageButton jindutiao;
	private Context mContext;
	private FrameLayout mExpressContainer;
	private TTNativeExpressAd mTTAd;
	private TTAdNative mTTAdNative;
	public ImageButton music;
	public SeekBar nongdubar;
	public TextView nongdutext;
	public ImageButton numplus;
	public ImageButton palette;
	/**
	 * pwidth and pheight are the fitted image size on screen along the axis matrixset did not fit.
	 */
	public float pheight;
	public float pwidth;
	/**
	 * py_x and py_y are the committed screen offset of the image's top-left corner; py_x1 and
	 * py_y1 keep the fitted offset that a zoom reset returns to.
	 */
	public float py_x;
	public float py_x1;
	public float py_y;
	public float py_y1;
	public ImageButton qiandao3;
	public ImageButton quseguan;
	public RadioGroup radiogroup;
	public SeekBar rbar;
	public ImageButton redo;
	/**
	 * Fit scale copied by matrixset; touch coordinates are divided by it and by lscale to get
	 * image pixels.
	 */
	public float scale1;
	public LinearLayout sekuaiquyu;
	public SoundPool soundPool;
	public ImageButton star;
	public SeekBar tmdbar;
	public TextView tmdtext;
	public ImageButton tsms;
	public ImageButton tutorial;
	public ImageButton undo;
	public ImageButton xiangpica;
	public LinearLayout zidingyiquyu;
	/**
	 * Palette buttons for colour indexes 1..56 at array positions 0..55; index 32 is the custom
	 * HSV colour and index 33 opens the line-art settings.
	 */
	public ImageButton colorbutton[]=new ImageButton[56];
	/**
	 * Nine shade swatches for the current colour, one per column of its App.yanseint row.
	 */
	public ImageButton sekuai[]=new ImageButton[9];
	/**
	 * Five recent-colour swatches; slot 4 holds the newest colour.
	 */
	public ImageButton history[]=new ImageButton[5];
	/**
	 * Layer mode: 1 painting, 3 done-area map from wcquyu, 4 region map from fenqu. Strokes, undo
	 * and redo act only in mode 1.
	 */
	public int imagebj=1;
	/**
	 * Selected palette index, 1-based; App.yanseint[color-1] holds its nine shades.
	 */
	public int color=1;
	/**
	 * Selected shade 1..9, used as yanseint[color-1][nongdu-1] and sekuai[nongdu-1].
	 */
	public int nongdu=5;
	/**
	 * Last shade chosen for each palette colour, 5 for all at start, so colorpublic can restore it
	 * on reselecting.
	 */
	public int colormemory[]=new int[56];
	public int rold[]=new int[2000];
	public int gold[]=new int[2000];
	public int bold[]=new int[2000];
	public int xold[]=new int[2000];
	public int yold[]=new int[2000];
	/**
	 * Recent colours stored as separate channels, 250 for all at start; the first move of each
	 * stroke moves or pushes its colour into slot 4.
	 */
	public int colorhistory_r[]=new int[5];
	public int colorhistory_g[]=new int[5];
	public int colorhistory_b[]=new int[5];
	/**
	 * Eyedropper mode: the next tap in the painting layer samples bm through quse.
	 */
	public boolean qusebj=false;
	public int orderjs=0;
	/**
	 * Region colour of every pixel in row-major order. After onCreate each non-black entry encodes
	 * a region code ((r-25)/20) + ((g-25)/20)*10 + ((b-25)/20)*100.
	 */
	public int []fengedata=null;
	/**
	 * Shading map in row-major order; its red, green and blue at a stroke's start point feed
	 * tusecount.
	 */
	public int []shilidata=null;
	/**
	 * Per-pixel painted flag, kept in step with ywc.
	 */
	public boolean []ywcarray=null;
	/**
	 * Per-pixel flag for pixels already touched by the current stroke, cleared on every finger
	 * down and up. Partly transparent paint is therefore blended once per pixel per stroke instead
	 * of building up under overlapping dabs.
	 */
	public boolean []havetuse=null;
	/**
	 * Eraser mode; paint then writes a fixed colour and clears ywcarray instead of applying the
	 * stroke colour.
	 */
	public boolean xpbj=false;
	/**
	 * True while the line-art settings panel is open; nongdubar then sets xgsd, and colorxiaochu
	 * clears it when a colour is chosen.
	 */
	public boolean setbj=false;
	/**
	 * True after a recent-colour swatch was picked, so its check mark follows that colour into
	 * slot 4 on the next stroke.
	 */
	public boolean hisselect=false;
	/**
	 * Base scale that fits bm into the drawing area, set by matrixset and used by gotoposition and
	 * the zoom rebuild.
	 */
	public float scale=(float)0.2;
	/**
	 * User zoom multiplier on top of scale; ACTION_UP resets it to 1 when it falls below 0.33.
	 */
	public float lscale=(float)1;
	/**
	 * 1 when matrixset fitted the image to the view width, 2 when it fitted the height.
	 */
	public int ckb=1;
	/**
	 * Fitted matrix saved by matrixset and restored when the user zooms out too far.
	 */
	public Matrix matrixstart=new Matrix(); 
	/**
	 * Set when the saved painting had a different size and was scaled to the line art.
	 */
	public boolean dipeichange=false;
	/**
	 * Request to close the page: MyThread2 sees it, waits 2000 ms, posts message 404 and clears
	 * it.
	 */
	public boolean finishbj=false;
	/**
	 * Set to 1 when a membership purchase was blocked because the user is not logged in.
	 */
	public int juanzengloginbj=0;
	/**
	 * Start of the current timing span; every addition to timeuse restarts it.
	 */
	public long timecoutstart=0;
	public int bishuold=0;
	/**
	 * Distinct colours used, as 0xRRGGBB ints. Each is mirrored by a folder named with the value
	 * under color, from which onCreate rebuilds the list.
	 */
	public ArrayList<Integer>colorlist=new ArrayList<Integer>();
	public int colornum=0;
	/**
	 * Makes the full-completion message, sound and particle burst run once; preset in onCreate
	 * when the picture is already complete.
	 */
	public boolean finishnotice=false;
	/**
	 * Region colour highlighted in the region view: 0 means none selected yet, and -1 after the
	 * same region is tapped twice.
	 */
	public int fengeint=0;
	/**
	 * Reset to 0 by strokes, blur taps and clearpro.
	 */
	public int undoflag=0;
	/**
	 * State per region code: 0 no pixels, 1 at least one pixel unpainted, 2 every pixel painted.
	 * The 1000 slots cover codes 0..999.
	 */
	public short []fenqufinish = new short[1000];
	/**
	 * Vertical offset in pixels (20 dp after onCreate) between the finger and its particle trail.
	 */
	public int dis=20;
	public boolean yinxiao=true;
	/**
	 * When true, a stroke paints or blurs only pixels of the region under its start point.
	 */
	public boolean fenqulimit=true;
	/**
	 * Set together with fenxiangstep = 2 when the membership promo image is shown. Once that image
	 * is hidden, MyThread2 posts 101 and the handler opens VipCharge.
	 */
	public boolean fenxiangbj=false;
	/**
	 * Blur mode; a short tap in the painting layer then blurs instead of painting.
	 */
	public boolean blurbj=false;
	/**
	 * Canvas over bm, recreated each time bm is replaced.
	 */
	public Canvas c2=null;
	public int fenxiangstep=0;
	/**
	 * Share target of the last share call: 1 WeChat Moments, 2 WeChat, 3 QQ, 4 QZone; read by
	 * umShareListener.onStart.
	 */
	public int tzbj2=0;
	/**
	 * Share image built by bmgenerate; every share method returns early while it is null.
	 */
	public Bitmap bmresult=null;
	/**
	 * Paint strength 0..100 from tmdbar: 100 overwrites pixels, lower values blend, and blur taps
	 * divide it by 30 to get a blur strength.
	 */
	public int alpha=10;
	/**
	 * Actions removed by undo, in undo order; redo moves the last one back, and any new action
	 * clears the list.
	 */
	public ArrayList<DrawAction> redoPath = new ArrayList<>();
	public boolean musicplaybj=false;
	public long timemusicplay=0;
	/**
	 * Time of the last picture-related tap; cankao and finish(View) ignore taps within 1000 ms of
	 * it.
	 */
	public long timepicclick=0;
	/**
	 * Set when the full-screen video ad closes; MyThread2 turns it into message 12, which opens
	 * the result screen.
	 */
	public boolean videoadfinishflag=false;
	private long startTime=0;
	/**
	 * 是否已经展示了下载的dialog，只允许展示一次
	 */
	private boolean mHasShowDownloadActive=false;
	
	/**
	 * Colour picker created in onCreate; its listener feeds the picked colour to findcolor.
	 */
	private ColorPickerDialogFragment fragment=null;
	
	/**
	 * Set after a WeChat Pay request is sent; onResume reports a missing result when it is still
	 * set.
	 */
	public boolean wechatsend=false;
	public boolean alipaysend=false;
	/**
	 * False when at least half of the line-art pixels are opaque, in which case onCreate converts
	 * the line art to black on transparent.
	 */
	public static boolean supportcolor=false;
	
	/**
	 * Shading sample (red, green, blue of shilidata) at the current stroke's start, passed to
	 * tusecount.
	 */
	public int rorigin=-1,gorigin=-1,borigin=-1;
	/**
	 * 256-entry per-channel lookup tables rebuilt by tusecount whenever the stroke colour or
	 * region changes.
	 */
	int rresult[]=new int[256];
	int gresult[]=new int[256];
	int bresult[]=new int[256];
	/**
	 * Channel mapping written by tusecount; it starts at -1 and every entry is forced into 0..2
	 * after mapping.
	 */
	public int yinshe[]={-1,-1,-1};
	/**
	 * Last painted point of the current stroke in image pixels; -1 means none, so the next point
	 * gets a single dab instead of a line.
	 */
	public int freexold=-1;
	public int freeyold=-1;
	/**
	 * Region colour under the first point of the current stroke; paint compares pixels against it
	 * when fenqulimit is set.
	 */
	public int fengecolor=Color.WHITE;
	/**
	 * Colour of the current stroke; -1 before the first stroke, so the first stroke always
	 * rebuilds the lookup tables.
	 */
	public int redold=-1;
	public int greenold=-1;
	public int blueold=-1;
	/**
	 * Brush radius in image pixels, derived from strokewidth and maxwidth.
	 */
	public float radius=20;
	/**
	 * DrawActions recorded since the last save; saveplayback appends them to record.txt and starts
	 * a new list.
	 */
	public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();
	/**
	 * Share callbacks: failures show a toast, and starts show a hint chosen by tzbj2.
	 */
	private UMShareListener umShareListener = new UMShareListener() {  
        @Override  
		public void onResult(SHARE_MEDIA platform) {  
        	
        }  
   
        @Override  
		public void onError(SHARE_MEDIA platform, Throwable t) {  
    		App.getInstance().inform_toast(ColorFree.this,true,"分享失败");
		}
   
        @Override  
		public void onCancel(SHARE_MEDIA platform) {  
        	
		}	
		  
		@Override  
		public void onStart(SHARE_MEDIA share_media) {  
			// Codes 1 and 2 are both WeChat targets. The next if is a separate statement, so at
			// most one of the three toasts applies for a given code.
			if(tzbj2==1||tzbj2==2)
			{
				App.getInstance().inform_toast(ColorFree.this,true,   "正在跳转到微信，请稍后~~");
			}
			if(tzbj2==3)
			{
				App.getInstance().inform_toast(ColorFree.this,true,   "正在跳转到qq，请稍后~~");
			}
			else if(tzbj2==4)
			{
				App.getInstance().inform_toast(ColorFree.this,true,   "正在跳转到qzone，请稍后~~");
	        }  
		 }

	};
	/**
	 * Pay request built when message -2 arrives and completed with the server's signature when
	 * message -3 arrives; -3 therefore relies on -2 having run first.
	 */
	PayReq req;
	IWXAPI msgApi;
    /**
     * What-codes of the three pay messages; they are negative, so they never collide with the
     * positive codes the handler also uses.
     */
    private static final int SDK_PAY_FLAG = -1;
    /**
     * Prepay-order map parsed by GetPrepayIdTask; genPayReq reads prepay_id from it.
     */
    Map<String, String> resultunifiedorder;
    private static final int SDK_WECHATPAY_FLAG = -2;
    private static final int SDK_WECHATPAY_FLAG2 = -3;
    
	/**
	 * Runs on the main thread and dispatches on msg.what. Every worker thread in this class
	 * reports here instead of touching views itself.
	 */
	public Handler myHandler=new Handler()
	{
		@SuppressWarnings("unchecked")
		@SuppressLint("HandlerLeak") public void handleMessage(Message msg)
		{
			// Alipay result from alipay(): msg.obj is the map returned by payV2 and arg1 the
			// request kind.
			if(msg.what==SDK_PAY_FLAG)
			{

                @SuppressWarnings("unchecked")
				 Map<String, String> result = (Map<String, String>) msg.obj;

                PayResult payResult = new PayResult(result);

                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                
                alipaysend=false;

                // 判断resultStatus 为"9000"则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                	// Only kind 1634 grants membership. Months follow App.price: 24 gives 3, 42
                	// gives 6, 64 gives 12, and any other price gives 1.
                	if(msg.arg1==1634)
                	{
                    	int i=1;
                    	if(App.price==24)
                    		i=3;
                    	else if(App.price==42)
                    		i=6;
                    	else if(App.price==64)
                    		i=12;

                    	// Existing member: the extension starts from the stored expiry when it
                    	// parses as a valid yyyy-MM-dd date, otherwise from today.
                    	if(Index.huiyuan>0)
                    	{

                    		if(i>=3)
                    			App.getInstance().inform(ColorFree.this,"赠送奖励将在退出重新登录后生效~");
                    		App.getInstance().inform(ColorFree.this,"支付成功，会员有效期增加"+i+"个月！");
                    		
                    		Index.huiyuan+=i;
		          			   SimpleDateFormat d1 = new java.text.SimpleDateFormat("yyyy-MM-dd");
		          			   Calendar cal = Calendar.getInstance();
		          			   
		          			   if(Index.huiyuanexpire.equals("未知"))
		          			   {
		          				   cal.setTime(new Date());
		          			   }
		          			   else
		          			   {
		          			       // Example: an expiry of month 5, day 10 plus 6 months gives
		          			       // month 11, day 10. A month outside 1..12, a day outside 1..31,
		          			       // a year below the lower bound or a parse error falls back to
		          			       // today.
		          			       String pr[]=Index.huiyuanexpire.split("-");
		          			       boolean bj=true;
		          			       try
		          			       {          			     		
		          			       if(pr!=null&&pr.length==3)
		          			       {
		          				       int y=Integer.parseInt(pr[0]);
		          				       int m=Integer.parseInt(pr[1]);
		          				       int d=Integer.parseInt(pr[2]);
		          				       if(y<2018||m<1||m>12||d<1||d>31)
		          				       {
		          				    	   bj=false;
		          				       }
		          				       else
		          				       {
		          				    	   // Calendar months are 0-based, hence m-1.
		          				    	   cal.set(y, m-1, d);
		          				       }
		          				     	
		          			       }
		          			       else
		          			    	   bj=false; 
		          			       
		          			       }
		          			       catch(Throwable t)
		          			       {
		          			    	   bj=false;
		          			       }
		          			       
		          			       if(!bj)
		          			       {
		          			    	   cal.setTime(new Date());
		          			       }
		          			   }

	          			   // Calendar.add carries into the next year when needed, e.g. month 11
	          			   // plus 3 months lands in month 2.
	          			   cal.add(Calendar.MONTH, i);
	          			   Index.huiyuanexpire=d1.format(cal.getTime());  
                    	}
                    	else
                    	{
                    		// New member: the month count starts at the purchased amount and the
                    		// expiry is today plus those months.
                    		if(i>=3)
                    			App.getInstance().inform(ColorFree.this,"赠送奖励将在退出重新登录后生效~");
		          			App.getInstance().inform(ColorFree.this,"支付成功，会员已开通！");
			
		          			Index.huiyuan=i;
			          			   SimpleDateFormat d1 = new java.text.SimpleDateFormat("yyyy-MM-dd");
			          			   Calendar cal = Calendar.getInstance();
			          			   cal.setTime(new Date());
			          			   cal.add(Calendar.MONTH, i);
			          			   Index.huiyuanexpire=d1.format(cal.getTime());  
                    	}
                    	
       				    // Reports success (kind 1636) with the Alipay order id, then unlocks the
       				    // premium colour frames.
       				    new MyThread(2,1636,alipayid).start();
       				    
       				    colorunlock(true);                       
       				} 
                }
                else {
                	// Any status other than 9000 reports failure as kind 1637.
                	App.getInstance().inform(ColorFree.this,"支付失败");
				    new MyThread(2,1637,alipayid).start();
                }
			}
			else if(msg.what==SDK_WECHATPAY_FLAG)
			{

				// Stage one of WeChat Pay: a fresh request is filled in and sent to the server for
				// signing.
				req = new PayReq();
			  	 genPayReq();

			}
			else if(msg.what==SDK_WECHATPAY_FLAG2)
			{
				// Stage two: msg.obj is the signature string returned by the server for kind 1640.
				req.sign=(String)msg.obj;
	    		sendPayReq();
			}
			else if(msg.what==12)
			{

				tzresult();
			}
			else if(msg.what==746)
			{
				// Order string from the server for kind 1634 or 1641 starts Alipay; arg1 carries
				// the kind through to message -1.
				alipay((String) msg.obj,msg.arg1);
			}
			else if(msg.what==747)
			{
				App.getInstance().inform_toast(ColorFree.this, "系统出错，跳转失败");
			}
			else if(msg.what==748)
			{
				wechatpay((String) msg.obj);
			}
			else if(msg.what==101)
			{
				// Opens the membership page only when the promo image set fenxiangstep to 2;
				// onActivityResult handles request code 58.
				if(fenxiangstep==2)
				{
					fenxiangstep=0;

					Intent intent=new Intent(ColorFree.this,VipCharge.class);
		  				
		  				startActivityForResult(intent,58);
		  				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}
				
			}
			else if(msg.what==100)
			{
				// Posted about once a second by MyThread2; jindutiaogengxin returns at once when
				// nothing changed.
				bishuold=bishu;
				jindutiaogengxin();
			}
			
			else if(msg.what==110)
			{ 
				// Posted 200 ms after each recorded action: saves bm as the next snapshot, makes
				// it the redo limit and prunes old files.
				undo.setImageResource(R.drawable.undo_xml);
				redo.setImageResource(R.drawable.redog_xml);
				hbjs++;
				hbjsmax=hbjs;
				try { 
					// Snapshot files are named data0, data1, and so on inside the picture's hb1
					// folder.
					App.getInstance().saveImagetosd(bm,"//piccache/"+picnum+"/hb1/", "data"+hbjs); } catch (Exception ex) { } 
				hbclear();
			}
			else if(msg.what==111)
			{
				// Blur feedback: marks same-region pixels within 1.5 brush radii of the tap
				// (radius 20 gives r = 30) in translucent white on imageview2, then asks message
				// 112 to hide them 150 ms later.
				final int x=msg.arg1;
				final int y=msg.arg2;
				final int r=(int)Math.max(1, radius*3/2);
				// Full-size overlay; entries outside the circle keep their initial 0, which is
				// transparent.
				int []nearbydata=new int[bm.getWidth()*bm.getHeight()];
				int colorsame=fengedata[bm.getWidth()*y+x];
				for(int i=y-r;i<y+r;i++)
				{
					if(i<0)
						continue;
					if(i>=bm.getHeight())
						break;
					for(int j=x-r;j<x+r;j++)
					{
						if(j<0)
							continue;
						if(j>=bm.getWidth())
							break;
						int xj=i*bm.getWidth()+j;
						if(fengedata[xj]==colorsame)
						{
							int sx=(i-y)*(i-y)+(j-x)*(j-x);
							if(Math.sqrt(sx)<=r)
								nearbydata[xj]=0x77ffffff;
						}
						else
							nearbydata[xj]=Color.TRANSPARENT;
					}
				}
				Bitmap bm2=Bitmap.createBitmap(nearbydata, 0, bm.getWidth(), bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
				imageview2.setImageBitmap(bm2);
				imageview2.setVisibility(View.VISIBLE);
				// Waits off the main thread, then posts 112 with the same point.
				Runnable r1=()->{
					App.getInstance().delay(150);
		     		Message msg2=new Message();
					msg2.what=112;
					msg2.arg1=x;
					msg2.arg2=y;
			    	myHandler.sendMessage(msg2);	
				};
				Thread t1=new Thread(r1);
				t1.start();
			}
			else if(msg.what==112)
			{
				// Hides the blur highlight.
				imageview2.setImageBitmap(null);
				imageview2.setVisibility(View.INVISIBLE);
			}
			else if(msg.what==404)
			{
				// Posted by MyThread2 after finishbj: closes the page with the slide-out
				// animation.
				finish();
				overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright); 
			}
			else if(msg.what==611)
			{
				App.getInstance().inform_toast(ColorFree.this, "跳转失败！");
			}
			else if(msg.what==620)
			{
				App.getInstance().inform_toast(ColorFree.this, "账号信息有误，登录失败");
			}
			else if(msg.what==621)
			{
				App.getInstance().inform_toast(ColorFree.this, "登录超时，请检查网络连接");
			}
			else if(msg.what==785)
			{
				App.getInstance().inform(ColorFree.this, "发送失败！");
			}
			else if(msg.what==787)
			{
				App.getInstance().inform(ColorFree.this, "验证失败！");
			}
			else if(msg.what==788)
			{
				App.getInstance().inform_toast(ColorFree.this, "验证过于频繁，请稍后再试~");
			}
			else if(msg.what==789)
			{
				// Message 789: the server accepted the phone number and sent a code, and this
				// dialog collects it.
				Map<String, String> mapm=new HashMap<>();
	 			mapm.put("kind","login");
	 			MobclickAgent.onEvent(ColorFree.this, "yanzhengma", mapm);
				App.getInstance().inform_toast(ColorFree.this, "发送成功！请查收验证码并在60秒内输入~");
				// The 60-second window starts now.
				identifystarttime=System.currentTimeMillis();
   				final EditText inputServer4 = new EditText(ColorFree.this);
   				inputServer4.setText("");
				AlertDialog.Builder builder = new AlertDialog.Builder(ColorFree.this); 
            	builder.setTitle("输入验证码").setIcon(R.drawable.logosmall).setView(inputServer4).setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                	  @Override public void onClick(DialogInterface arg0, int arg1) {

					    	String str=inputServer4.getText().toString();
					    	// mShowing set to false keeps the dialog open after the click, true lets it close
					    	Boolean bj0=true;
					    	
					    	// More than 60 s since the code was sent: reject it and let the dialog
					    	// close.
					    	if(System.currentTimeMillis()-identifystarttime>60000)
					    	{
					    		bj0=true;
					    		App.getInstance().inform(ColorFree.this, "已超时！");
								try {
									Field field = arg0.getClass().getSuperclass().getDeclaredField(
									"mShowing");
									field.setAccessible(true);
									field.set(arg0, bj0);} catch (Exception e) { e.printStackTrace();}
					    		return;
					    	}
					    	// Empty input keeps the dialog open by setting mShowing false.
					    	if(str.replaceAll(" ", "").equals(""))
					    	{

					    		bj0=false;
					    		App.getInstance().inform(ColorFree.this, "验证码不能为空！");
								try {
									Field field = arg0.getClass().getSuperclass().getDeclaredField(
									"mShowing");
									field.setAccessible(true);
									field.set(arg0, bj0);} catch (Exception e) { e.printStackTrace();}
								return;
					    	}

			    			// Accepted codes have 4 to 6 characters and parse as a long; the
			    			// server checks them with kind 1770.
			    			if(str.length()<=6&&str.length()>=4)
			    			{
			    				try
			    				{
			    					Long.parseLong(str);
			    				}
			    				catch(Exception e)
			    				{
			    		    		App.getInstance().inform(ColorFree.this, "请输入数字！");
									return;
			    				}
			    				
			    				// mShowing stays true here, so the dialog closes once the check is
			    				// sent.
			    				new MyThread(2,1770,str).start();
								try {
									Field field = arg0.getClass().getSuperclass().getDeclaredField(
									"mShowing");
									field.setAccessible(true);
									field.set(arg0, bj0);} catch (Exception e) { e.printStackTrace();}
			    			}
			    			else
			    			{
					    		bj0=false;
					    		App.getInstance().inform(ColorFree.this, "验证码长度不对！");
								try {
									Field field = arg0.getClass().getSuperclass().getDeclaredField(
									"mShowing");
									field.setAccessible(true);
									field.set(arg0, bj0);} catch (Exception e) { e.printStackTrace();}
			    			}
					    }
				});

                // Cancel sets mShowing true so the dialog closes.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){      		             		                

  		        @Override
		          public void onClick(DialogInterface arg0, int arg1) {
						Boolean bj0=true;
								try {
									Field field = arg0.getClass().getSuperclass().getDeclaredField(
									"mShowing");
									field.setAccessible(true);
									field.set(arg0, bj0);} catch (Exception e) { e.printStackTrace();}

		          }});

                builder.show();


 			
			}  
			
			else if(msg.what==801)
			{
		        // QQ Wallet: msg.obj is the server's order info. QpayApi builds and launches the
		        // pay request, and the result comes back through onNewIntent and onOpenResponse.
		        String info = (String)msg.obj;
		        PayApi api = null;
		        try
		        {
		        	api=QpayApi.getPayApi(info, "_color");
		        }
		        catch(QpayApi.QpayException e)
		        {
					App.getInstance().inform_toast(ColorFree.this, "连接失败");
		            return;
		        }

		        try
		        {
		        	QpayApi.executeApi(ColorFree.this, api);
		        }
		        catch(QpayApi.QpayException e)
		        {
					App.getInstance().inform_toast(ColorFree.this, "QQ版本不兼容");
		        }			
			}
			
			
		}
	};
	/**
	 * Brush slider value 0..19; the radius formulas use strokewidth + 1.
	 */
	public int strokewidth=19;
	/**
	 * Brush radius at slider step 20; onCreate recomputes it from the picture size with 15 as the
	 * floor.
	 */
	public float maxwidth=15.0F;


	/**
	 * Shows the painting layer with the line art on top and hides the overlays; imagebj 1 enables
	 * painting, undo and redo again.
	 */
	public void tusegao(View v)
	{
		imagebj=1;
		imageview.setImageBitmap(bm);
		imageview.setVisibility(View.VISIBLE);
		imageview2.setVisibility(View.GONE);
		imageview3.setVisibility(View.VISIBLE);
		fenqutext.setVisibility(View.GONE);
	}
	/**
	 * Leaves blur mode; the listener call with fromUser false relabels the strength slider.
	 */
	public void blurcancel()
	{
		if(blurbj)
		{
			blurbj=false;
			blurbutton.setImageResource(R.drawable.blurbutton);
			seekListener3.onProgressChanged(null,0,false);
		}
	}
	/**
	 * Toggles blur mode. Entering it cancels eraser and eyedropper so only one tool is active, and
	 * the slider label switches between 力度 and 浓度.
	 */
	public void blurbutton(View v)
	{
		if(!blurbj)
		{
			blurbutton.setImageResource(R.drawable.blurbuttonj);
			blurbj=true;
			xpcancel();
			qusecancel();
			seekListener3.onProgressChanged(null,0,false);
			App.getInstance().inform_toast(ColorFree.this,"点击模糊");
		}else{
			blurbutton.setImageResource(R.drawable.blurbutton);
			blurbj=false;
			seekListener3.onProgressChanged(null,0,false);
		}
	}
	/**
	 * Draws a two-colour map of ywcarray (painted pixels in one colour, unpainted in the other)
	 * and switches to layer mode 3 so touches do not paint.
	 */
	public void wcquyu(View v)
	{
		qusecancel();
		imagebj=3;
		int []pix=new int[bm.getWidth()*bm.getHeight()];
		for(int i=0;i<bm.getHeight();i++)
			for(int j=0;j<bm.getWidth();j++)
				if(ywcarray[i*bm.getWidth()+j])
					pix[i*bm.getWidth()+j]=0xFFFFF899;
				else pix[i*bm.getWidth()+j]=0xFF88ABDA;
		Bitmap bm2=Bitmap.createBitmap(pix, bm.getWidth(), bm.getHeight(),Bitmap.Config.ARGB_8888); 
		imageview.setImageBitmap(bm2);
		imageview.setVisibility(View.VISIBLE);
		imageview2.setVisibility(View.INVISIBLE);
		imageview3.setVisibility(View.INVISIBLE);
		fenqutext.setVisibility(View.GONE);
		// A marker folder makes the explanatory toast appear only the first time.
		File f=new File(Index.getSDPath()+"/wcqy1");
		if(!f.exists())
		{
			App.getInstance().inform_toastcenter(ColorFree.this, "黄色为已完成区域，蓝色为未完成区域~~", 3000);
			f.mkdirs();
		}
	}
	/**
	 * Shows the region map itself; when a region was selected earlier (fengeint non-zero), it is
	 * painted yellow on imageview2.
	 */
	public void fenqu(View v)
	{
		qusecancel();
		imagebj=4;
		Bitmap bm2=Bitmap.createBitmap(fengedata, bm.getWidth(), bm.getHeight(),Bitmap.Config.ARGB_8888);
		imageview.setImageBitmap(bm2);
		imageview.setVisibility(View.VISIBLE);
		imageview3.setVisibility(View.INVISIBLE);
		App.getInstance().inform_toast(ColorFree.this, "共"+totalquyu0+"个分区");
		int []pix=new int[bm.getWidth()*bm.getHeight()];
		if(fengeint!=0)
		{
			for(int i=0;i<bm.getHeight();i++)
				for(int j=0;j<bm.getWidth();j++)
					if(fengedata[i*bm.getWidth()+j]==fengeint)
						pix[i*bm.getWidth()+j]=Color.YELLOW;
					else pix[i*bm.getWidth()+j]=Color.TRANSPARENT;
		}else{
			for(int i=0;i<bm.getHeight();i++)
				for(int j=0;j<bm.getWidth();j++)
					pix[i*bm.getWidth()+j]=Color.TRANSPARENT;
		}
		Bitmap bm3=Bitmap.createBitmap(pix, bm.getWidth(), bm.getHeight(),Bitmap.Config.ARGB_8888);  
		imageview2.setImageBitmap(bm3);
		imageview2.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates the ad loader used by loadExpressAd and asks the ad SDK for any permissions it
	 * needs.
	 */
	private void initTTSDKConfig() {
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
		TTAdManagerHolder.get().requestPermissionIfNecessary(this);
	}

	/**
	 * The banner container stays hidden until an ad is requested.
	 */
	private void initView() {
		mExpressContainer = findViewById(R.id.express_container);
		mExpressContainer.setVisibility(View.GONE);
	}
	/**
	 * Requests banner ads for code id cid at dw×dh dp and renders the first one into
	 * mExpressContainer; on an error or an empty list the container is hidden.
	 */
	private void loadExpressAd(String cid,int dw,int dh) {
		mExpressContainer.removeAllViews();
		mExpressContainer.setVisibility(View.VISIBLE);
		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(cid)
				.setSupportDeepLink(true)
				.setAdCount(3) // 请求广告数量为1到3条
				.setExpressViewAcceptedSize(dw,dh) //期望模板广告view的size,单位dp
				.setImageAcceptedSize(600, 90)//这个参数设置即可，不影响模板广告的size
				.build();
		//请求广告
		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				TToast.show(ColorFree.this, "load error : " + code + ", " + message);
				mExpressContainer.removeAllViews();
				mExpressContainer.setVisibility(View.GONE);
			}
			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0){
					mExpressContainer.setVisibility(View.GONE);
					return;
				}
				MobclickAgent.onEvent(ColorFree.this,"colorfreebannerad");
				mTTAd = ads.get(0);
				// The banner rotates every 30 s; onRenderSuccess in bindAdListener puts the
				// rendered view into the container.
				mTTAd.setSlideIntervalTime(30*1000);
				bindAdListener(mTTAd);
				startTime = System.currentTimeMillis();
				mTTAd.render();
			}
		});
	}
	/**
	 * 设置广告的展示回调
	 */
	private void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
			}

			@Override
			public void onAdShow(View view, int type) {
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				//返回view的宽高 单位 dp
				mExpressContainer.removeAllViews();
				mExpressContainer.addView(view);
			}
		});
		//dislike设置
		bindDislike(ad, false);
		//只有下载类广告才设置下载监听
		if (ad.getInteractionType() != 4) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {}
			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				if (!mHasShowDownloadActive) {
					mHasShowDownloadActive = true;
				}
			}
			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				TToast.show(ColorFree.this, "下载暂停，点击继续", 1);
			}
			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				TToast.show(ColorFree.this, "下载失败，点击重新下载", 1);
			}
			@Override
			public void onInstalled(String fileName, String appName) {}
			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {}
		});
	}
	/**
	 * 设置dislike弹窗，使用dislike dialog
	 */
	private void bindDislike(TTNativeExpressAd ad, boolean customize) {
		if (customize) {
			//使用自定义样式
			DislikeInfo dislikeInfo = ad.getDislikeInfo();
			if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()){
				return;
			}
			DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					//用户选择不喜欢原因后，移除广告展示
					TToast.show(ColorFree.this, "点击 " + filterWord.getName());
					mExpressContainer.removeAllViews();
				}
			});
			dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
				@Override
				public void onClick(PersonalizationPrompt personalizationPrompt) {
					TToast.show(ColorFree.this, "点击了为什么看到此广告");
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}
		ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				TToast.show(ColorFree.this, "点击 " + value);
				//用户选择不喜欢原因后，移除广告展示
				mExpressContainer.removeAllViews();
				if (enforce) {
					TToast.show(ColorFree.this, "NativeExpressActivity 模版信息流 sdk强制移除View ");
				}
			}
			@Override
			public void onCancel() {
				TToast.show(ColorFree.this, "点击取消 ");
			}
			@Override
			public void onShow() {

			}
		});
	}
	/**
	 * Strength slider: copies tmdbar progress into alpha, clamps it to 0..100, and updates the
	 * label when the value changed or when called with fromUser false.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener3=new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int aa=alpha;
			alpha=tmdbar.getProgress();
			Math.min(width*14/100,App.getInstance().dp2px(ColorFree.this, 35));
			int dpy=height*4/100;
			// Calls from code pass fromUser false, so the label is refreshed even when the value
			// is the same, e.g. after toggling blur.
			if(alpha!=aa||!fromUser){
				if(alpha<0)alpha=0;
				else if(alpha>100)alpha=100;
				if(blurbj)tmdtext.setText("力度"+alpha);
				else tmdtext.setText("浓度"+alpha);
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	/**
	 * Brush slider: with n = progress + 1, n ≤ 10 gives radius n·maxwidth/40 and n ≤ 20 gives (10
	 * + 3(n − 10))·maxwidth/40. With maxwidth 20, n = 1 gives 0.5 and n = 20 gives 20.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener2=new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int aa=strokewidth;
			strokewidth=cuxibar.getProgress();
			Math.min(width*14/100,App.getInstance().dp2px(ColorFree.this, 35));
			int dpy=height*4/100;
			if(strokewidth!=aa||!fromUser){
				if(strokewidth+1<=10)radius=(strokewidth+1)*maxwidth/(20f*2);
				else if(strokewidth+1<=20)radius=(10+3*(strokewidth+1-10))*maxwidth/(20f*2);
				else radius=maxwidth+maxwidth*(strokewidth+1-20);
				cuxitext.setText("粗细"+(strokewidth+1));
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	/**
	 * Shared by the line-art slider and the three HSV bars. In settings mode progress × 5 becomes
	 * xgsd (20 gives 100 %); with the custom colour selected the bars rebuild the preview swatch.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener=new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(setbj){
				xgsd=nongdubar.getProgress()*5;
				imageview3.setAlpha((xgsd)/100f);
				nongdutextset(xgsd+"%");
			}
			else 
			if(color==32){
				float[] hsv={0,0,0};
				// rbar holds value and bbar saturation as percentages, and gbar holds hue in
				// degrees, each scaled to the range HSVToColor expects.
				hsv[2]=rbar.getProgress()/100.0f;
				hsv[0]=gbar.getProgress();
				hsv[1]=bbar.getProgress()/100f;
				int drawingColor=Color.HSVToColor(hsv);
				colorzdy.setBackgroundColor(drawingColor);
				hisselect=false;
				historyhide();
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
	private TTFullScreenVideoAd mttFullVideoAd = null;

	private boolean mHasShowDownload = false;
	/**
	 * Applies a WeChat Pay result left in Index.wechatfinish (1 means success) with the same month
	 * and expiry rules as the Alipay branch, reports it with the stored order id, then clears the
	 * flag.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		timecoutstart=System.currentTimeMillis();
		if(Index.wechatfinish!=0){
			if(Index.wechatfinish==1){
				int day=1;
				if(App.price==24)day=3;//24元买3个月
				else if(App.price==42)day=6;//42元买半年
				else if(App.price==64)day=12;//64元买1年
				if(Index.huiyuan>0){
					if(day>=3)App.getInstance().inform(ColorFree.this,"赠送奖励将在退出重新登录后生效~");
					App.getInstance().inform(ColorFree.this,"支付成功，会员有效期增加"+day+"个月！");
					Index.huiyuan+=day;
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar dd=Calendar.getInstance();
					if(Index.huiyuanexpire.equals("未知"))dd.setTime(new Date());
					else {
						String ssd[]=Index.huiyuanexpire.split("-");
						if(ssd==null||ssd.length!=3){
							dd.setTime(new Date());
						}else{
							try{
								int uu1=Integer.parseInt(ssd[0]);
								int uu2=Integer.parseInt(ssd[1]);
								int uu3=Integer.parseInt(ssd[2]);
								if(uu1<2018||uu2<1||uu2>12||uu3<1||uu3>31)dd.setTime(new Date());
								else{
									dd.set(uu1,uu2-1, uu3);
								}
							}catch(Throwable e){dd.setTime(new Date());}
						}
					} 
					dd.add(Calendar.MONTH,day);//更新V会员有效期
					Index.huiyuanexpire=dateFormat.format(dd.getTime());
				}else{
					if(day>=3)App.getInstance().inform(ColorFree.this,"赠送奖励将在退出重新登录后生效~");
					App.getInstance().inform(ColorFree.this,"支付成功，会员已开通！");					
					Index.huiyuan=day;
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar dd=Calendar.getInstance();
					dd.setTime(new Date());
					dd.add(Calendar.MONTH,day);//更新V会员有效期
					Index.huiyuanexpire=dateFormat.format(dd.getTime());
				}
				new MyThread(2,1638,wechatpayid).start();
				colorunlock(true);
			}else{
				new MyThread(2,1639,wechatpayid).start();
			}
			Index.wechatfinish=0;
			wechatsend=false;
		}else if(wechatsend){
			// A request was sent but no result came back, so the user is told how to report it.
			App.getInstance().inform(ColorFree.this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理",false);
			wechatsend=false;
		}
		// Same guard as onCreate: without a painting, or with a picture number below 101, the page
		// closes through finishbj.
		if(bm==null||picnum<101){
			App.getInstance().inform_toast(ColorFree.this, "手机内存不足，退出页面");
			finishbj=true;
		}
	}
	/**
	 * Appends the recorded actions to record.txt, then starts a new history: action, redoPath and
	 * the snapshot folder are emptied and the current bm becomes data0. Undo therefore cannot go
	 * back past this point.
	 */
	public void saveplayback()
	{
		try{
	     if(action!=null&&action.size()>0)
	     {
	      	App.getInstance().recordtuse(ColorFree.this,dir0+"/record.txt", true,action);
	     }
	     action=new ArrayList<DrawAction>();
	     redoPath=new ArrayList<DrawAction>();
	     File f=new File(dir0+"/hb1");
	     hbjsmax=0;
	     hbjs=0;
	     App.getInstance().deleteDir(f);
	     f.mkdirs();//重新创建
	  	 try{
	  	 	String output = "//piccache/"+picnum+"/"+"hb1"+"/";
	  	 	App.getInstance().saveImagetosd(bm, output,"data"+hbjs);
	  	 }catch(Exception r){}
		}catch(Throwable r){}
	}
	/**
	 * Counters are stored as the name of the only folder inside usetime and bishu: the parent is
	 * deleted, then a folder named with the value is created, e.g. usetime/125000.
	 */
	@Override
	protected void onPause() 
	{
		timeuse+=(System.currentTimeMillis()-timecoutstart);
		timecoutstart=System.currentTimeMillis();
		File ff1=new File(dir0+"usetime");
		App.getInstance().deleteDir(ff1);
		File f=new File(dir0+"usetime/"+timeuse);
		f.mkdirs();
		App.getInstance().deleteDir(new File(dir0+"bishu"));
		f=new File(dir0+"bishu/"+bishu);
		f.mkdirs();
		try{
			 // Saves the painting as data; onCreate reads it back next time.
			 String output = "//piccache/"+picnum+"/";
			 App.getInstance().saveImagetosd(bm, output,"data");
		}catch(Exception r){r.printStackTrace();}
		try{
	     // xgsd is stored the same way, as a folder name under sdfree.
	     f=new File(Index.getSDPath()+"//piccache/"+picnum+"/sdfree/");
		 if(f.exists())App.getInstance().deleteDir(f);
		 f=new File(Index.getSDPath()+"//piccache/"+picnum+"/sdfree/"+xgsd);
		 f.mkdirs();}catch(Throwable r){}
		 // The preview needs bm; saveplayback runs last because it resets the undo history.
		 if(bm!=null)savedata3();
		 saveplayback();
		 super.onPause();
	}
	/**
	 * Builds a 500×500 preview: bm scaled, then bm3 drawn over it at xgsd opacity (60 % gives
	 * alpha 153), saved as data3.
	 */
	public void savedata3()
	{
		Bitmap bm4=App.getInstance().imageZoom(bm, 500, 500);
		bm4=bm4.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas3=new Canvas(bm4);
		Paint p=new Paint();
    	p.setAlpha(255);
		Rect r=new Rect(0,0,bm3.getWidth(),bm3.getHeight());
		Rect r2=new Rect(0,0,bm4.getWidth(),bm4.getHeight());
    	p.setAlpha(xgsd*255/100);
    	canvas3.drawBitmap(bm3,r,r2,p);
        try{
  			String output3 = "//piccache/"+picnum+"/";
  	 		App.getInstance().saveImagetosd(bm4, output3,"data3");
  	 	}catch(Exception e){e.printStackTrace();}
	}


	/**
	 * Ignores taps within 1 s of the previous picture-related tap, then opens the reference screen
	 * in mode 1 with request code 2.
	 */
	public void cankao(View view) {
		long timenow = System.currentTimeMillis();
		if (Math.abs(timenow - timepicclick) < 1000) {
			return;
		}
		timepicclick = timenow;
		qusecancel();
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 1);
		Intent intent = new Intent(ColorFree.this, Cankao.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	public void back(View view) {
		exit();
	}

	/**
	 * Cancels the three tool modes before closing so their buttons are reset.
	 */
	public void exit() {

		qusecancel();
		blurcancel();
		xpcancel();
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	/**
	 * payV2 blocks, so it runs on a new thread; its result map and the kind go back to the main
	 * thread as message -1.
	 */
	public void alipay(final String orderinfo, final int contentid) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ColorFree.this);
				Map<String, String> result = alipay.payV2(orderinfo, true);

				alipaysend = true;
				Message mymessage = new Message();
				mymessage.what = -1;
				mymessage.obj = result;
				mymessage.arg1 = contentid;
				myHandler.sendMessage(mymessage);
			}

		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Nonce is the MD5 of a random number 0..9999.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)));
	}




	/**
	 * Needs resultunifiedorder from GetPrepayIdTask. The key/value list is sent to the server as
	 * kind 1640 for signing, and the signature comes back as message -3.
	 */
	private void genPayReq() {

		req.appId = "WECHAT_APP_ID";
		req.partnerId = "WECHAT_PARTNER_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(App.getInstance().genTimeStamp());

		List signParams = new LinkedList();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		new MyThread(2, 1640, App.getInstance().genAppSign(signParams)).start();

	}
 
	/**
	 * Sends the signed request and sets wechatsend, which onResume uses to detect a missing
	 * result.
	 */
	private void sendPayReq() {

		msgApi.registerApp("WECHAT_APP_ID");

		msgApi.sendReq(req);

		wechatsend = true;

	}

	/**
	 * Creates the WeChat API only once, then fetches the prepay order off the main thread.
	 */
	public void wechatpay(String orderinfo) {

		if (msgApi == null) {
			msgApi = WXAPIFactory.createWXAPI(ColorFree.this, null);
		}
		//使用异步任务
		GetPrepayIdTask pay=new GetPrepayIdTask(orderinfo);
		pay.execute();

	}


	/**
	 * The QQ app returns to this activity with a new intent; handleIntent delivers its response to
	 * onOpenResponse.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		OpenApiFactory.getInstance(this, "QQ_APP_ID").handleIntent(getIntent(), this);				//QQ返回

	}
	
	/**
	 * Success needs both retCode 0 and a pending QQ membership order (qqpaykind 1777). Months and
	 * expiry follow the Alipay rules and are reported as kind 1779; failures are reported as 1781.
	 */
	@Override
	public void onOpenResponse(BaseResponse response) {


        if(response instanceof PayResponse) {
			PayResponse payResponse=(PayResponse)response;
			if(response.retCode==0){
				if(Index.qqpaykind == 1777){
					int month=1;
					if(App.price==24){
						month=3;
					}else if(App.price==42){
						month=6;
					}else if(App.price==64){
						month=12;
					}

					if(Index.huiyuan>0){								//判断是否为第一次成为会员
                        if(month>=3){
                        	App.getInstance().inform(ColorFree.this,"赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().inform(ColorFree.this,"支付成功，会员有效期增加"+month+"个月！");
                        Index.huiyuan+=month;
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c=Calendar.getInstance();
                        if(Index.huiyuanexpire.equals("未知")){
                            c.setTime(new Date());
                        }else{
                            String expires[]=Index.huiyuanexpire.split("-");
                            try{
                                if(expires==null||expires.length!=3){
                                    c.setTime(new Date());
                                }else{
                                    int year=Integer.parseInt(expires[0]);
                                    int month_=Integer.parseInt(expires[1]);
                                    int dayofmonth=Integer.parseInt(expires[2]);
                                    if(year<2018||month_<1||month_>12||dayofmonth<1||dayofmonth>31){
                                        c.setTime(new Date());
                                    }else{
                                        c.set(year,month_-1,dayofmonth);
                                    }
                                }
                            }catch (Throwable t){
                                c.setTime(new Date());
                            }
                        }
                        c.add(Calendar.MONTH,month);
                        Index.huiyuanexpire=simpleDateFormat.format(c.getTime());
					}else{
                        if(month>=3){
							App.getInstance().inform(ColorFree.this,"赠送奖励将在退出重新登录后生效~");
                        }
                        App.getInstance().inform(ColorFree.this,"支付成功，会员已开通！");
                        Index.huiyuan=month;
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c=Calendar.getInstance();
                        c.setTime(new Date());
                        c.add(Calendar.MONTH,month);
                        Index.huiyuanexpire=simpleDateFormat.format(c.getTime());
					}
					new MyThread(2,1779,Index.qqpayid).start();
					colorunlock(true);
				}

			}else{
				App.getInstance().inform_toast(ColorFree.this, "支付失败");
				new MyThread(2,1781,Index.qqpayid).start();
			}
		}else{
			App.getInstance().inform_toast(ColorFree.this, "支付失败");
			new MyThread(2,1781,Index.qqpayid).start();
        }
	}
	
	//赠券
	public void juanzeng(){

		if ((Index.uid.length() == 28 || Index.uid.length() == 32)
				&& Index.loginbj == 2) {

			// Price is clamped to 5..100 before the dialogs open.
			if (App.price < 5) {
				App.price = 5;
			} else if (App.price > 100) {
				App.price = 100;
			}

			// Payment dialog, shown only after a plan is chosen; choices 0, 1 and 2 start kinds
			// 1635 (WeChat), 1634 (Alipay) and 1777 (QQ).
			String items[] = new String[3];
			items[0] = "微信支付";
			items[1] = "支付宝";
			items[2] = "QQ钱包";
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("开通会员")
					.setIcon(R.drawable.logosmall)
					.setCancelable(false)
					.setItems(items, new DialogInterface.OnClickListener() {							//支付方式选择（微信、支付宝、qq钱包）
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == 0) {

										msgApi = WXAPIFactory.createWXAPI(
												ColorFree.this, null);
										new MyThread(2, 1635, App.price).start();

										App.getInstance().inform_toast(ColorFree.this,
												"即将跳转到微信");
										Map<String,String> umeng=new HashMap<>();
										umeng.put("kind","color");
										umeng.put("fangshi","weixin");
										MobclickAgent.onEvent(ColorFree.this,"zhifutiaozhuan",umeng);
									} else if (which == 1) {
										new MyThread(2, 1634, App.price).start();
										App.getInstance().inform_toast(ColorFree.this,
												"即将跳转到支付宝");
										Map<String,String> umeng=new HashMap<>();
										umeng.put("kind","color");
										umeng.put("fangshi","zhifubao");
										MobclickAgent.onEvent(ColorFree.this,"zhifutiaozhuan",umeng);
									}else if(which==2){
										App.getInstance().inform_toast(ColorFree.this,
												"即将跳转到qq");
										Map<String,String> umeng=new HashMap<>();
										umeng.put("kind","color");
										umeng.put("fangshi","qq");
										MobclickAgent.onEvent(ColorFree.this,"zhifutiaozhuan",umeng);
										new MyThread(2, 1777, App.price).start();			//qq充券
									}
								}
							});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});

			// Plans 0..3 set App.price to 12, 24, 42 or 64, the values the result handlers turn
			// into 1, 3, 6 or 12 months.
			String items_price[] = new String[6];
			items_price[0] = "1个月: 12元（原价20元，限时优惠）";
			items_price[1] = "3个月: 24元（原价60元，限时优惠，并赠送1000糖果)";
			items_price[2] = "6个月: 42元(原价120元，限时优惠，并随机赠送3999糖果挂件一个+2000糖果)";
			items_price[3] = "12个月: 64元(原价240元，限时优惠，并随机赠送5999糖果挂件一个+5000糖果)";
			items_price[4] = "查看会员服务协议(开通会员视为同意)";
			items_price[5] = "拒绝会员服务协议";


			final AlertDialog.Builder builderprice = new AlertDialog.Builder(this);
			builderprice.setTitle("开通会员")
					.setIcon(R.drawable.logosmall)
					.setCancelable(false)
					.setItems(items_price, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							boolean dialogPagechange=false;

							if(which == 4){

								dialogPagechange=true;

								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse("http://www.colorshop.example/agreement/vipagreement.pdf");
								intent.setData(content_url);
								startActivity(intent);
								MobclickAgent.onEvent(ColorFree.this,"vipagreement");

								App.getInstance().inform_toast(ColorFree.this,"前往浏览器查看会员服务协议");
							}else if(which == 5){
								App.getInstance().inform_toast(ColorFree.this,"取消开通会员");
							}else {

								if (which == 0) {
									App.price = 12;
								}else if (which==1){
									App.price = 24;
								} else if (which == 2) {
									App.price = 42;
								} else if (which == 3) {
									App.price = 64;
								}
								builder.show();
							}

							//查看协议时对话框保持不关闭，其余选项关闭对话框
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, !dialogPagechange);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			builderprice.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true); //true表示可以关闭，false表示不能关闭
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			builderprice.show();

			Map<String,String> umeng=new HashMap<>();
			umeng.put("kind","shop");
			MobclickAgent.onEvent(ColorFree.this,"juanzengclick",umeng);

		} else {
			// Remembered so the login flow can tell the purchase was interrupted.
			juanzengloginbj = 1;
			App.getInstance().logininform("尚未登录，登录后才能充值哦", ColorFree.this,
					ColorFree.this);
		}

	}

	/**
	 * Closes the promo image and opens the purchase dialogs.
	 */
	public void qiandao3(View view) {
		qiandao3.setVisibility(View.INVISIBLE);
		qiandao3.setImageBitmap(null);
		juanzeng();
	}

	/**
	 * Back closes the full-screen image first, then the promo, and only otherwise leaves the page;
	 * a back key-down is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				
				if(imageviewall.getVisibility()==View.VISIBLE){
					imageviewall.setVisibility(View.GONE);
					imageviewall.setImageBitmap(null);
			    	
					return true;
				}
				
				if (qiandao3.getVisibility() == View.VISIBLE) {
					qiandao3.setVisibility(View.GONE);
					qiandao3.setImageBitmap(null);
				} else {
					exit();
				}
				return true; // 终止其他事件继续处理
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Celebration burst: nine 32 px circles in different colours each feed a particle system at
	 * the upper centre. Screens narrower than 720 px emit half as many particles (30 instead of
	 * 60).
	 */
	public void moveanimationbig(int fullcolor) {
		int rate = 1;
		if (width < 720) {
			rate = 2;
		}
		float dp=1;
		float allanimationsize = App.getInstance().dp2px(ColorFree.this, 6 * dp);
		int maxsize = 32;
		Bitmap temp1 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		Bitmap temp2 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		Bitmap temp3 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		Bitmap temp4 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		Bitmap temp5 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		Bitmap temp6 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		Bitmap temp7 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		Bitmap temp8 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		Bitmap temp9 = Bitmap.createBitmap(maxsize, maxsize,
                Bitmap.Config.ARGB_8888);
		// Reduces to allanimationsize/32, the factor that scales a 32 px particle to about 6 dp.
		float scale = allanimationsize * maxsize
				/ (maxsize * maxsize);
		Canvas c1 = new Canvas(temp1);
		Canvas c2 = new Canvas(temp2);
		Canvas c3 = new Canvas(temp3);
		Canvas c4 = new Canvas(temp4);
		Canvas c5 = new Canvas(temp5);
		Canvas c6 = new Canvas(temp6);
		Canvas c7 = new Canvas(temp7);
		Canvas c8 = new Canvas(temp8);
		Canvas c9 = new Canvas(temp9);
		Paint p = new Paint();
		p.setColor(Color.RED);
		p.setAlpha(200);
		c1.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		p.setColor(Color.GREEN);
		c2.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		p.setColor(Color.BLUE);
		c3.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		p.setColor(Color.MAGENTA);
		c4.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		p.setColor(Color.YELLOW);
		c5.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		p.setColor(Color.CYAN);
		c6.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		p.setColor(0xFFFA7296);
		c7.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		p.setColor(0xFF7D2500);
		c8.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		p.setColor(0xFFFB8C4A);
		c9.drawCircle(maxsize / 2, maxsize / 2, maxsize / 2, p);
		long fenglingtime = 3000;
		int num = 60;

		ParticleSystem ps = new ParticleSystem(ColorFree.this, 1000,
				new BitmapDrawable(getResources(), temp1), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		// Leonids emit(x, y, particlesPerSecond, emittingTime): fullcolor is passed as the
		// emitting time in ms.
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);

		ps = new ParticleSystem(ColorFree.this, 1000, new BitmapDrawable(
                getResources(), temp2), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);

		ps = new ParticleSystem(ColorFree.this, 1000, new BitmapDrawable(
                getResources(), temp3), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);

		ps = new ParticleSystem(ColorFree.this, 1000, new BitmapDrawable(
                getResources(), temp4), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);

		ps = new ParticleSystem(ColorFree.this, 1000, new BitmapDrawable(
                getResources(), temp5), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);

		ps = new ParticleSystem(ColorFree.this, 1000, new BitmapDrawable(
                getResources(), temp6), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);

		ps = new ParticleSystem(ColorFree.this, 1000, new BitmapDrawable(
                getResources(), temp7), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);

		ps = new ParticleSystem(ColorFree.this, 1000, new BitmapDrawable(
                getResources(), temp8), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);

		ps = new ParticleSystem(ColorFree.this, 1000, new BitmapDrawable(
                getResources(), temp9), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(width / 2, (height) / 4, num / rate, fullcolor);
	}

	/**
	 * Small particle trail in the stroke colour at the finger; skipped entirely on screens
	 * narrower than 720 px.
	 */
	public void moveanimation(int color, int dxstart, int dystart, int fullcolor) {
		int samllsize = 32;
		if (width < 720) {
			return;
		}
		Bitmap temp1 = Bitmap.createBitmap(samllsize, samllsize,
                Bitmap.Config.ARGB_8888);
		// Scales the 32 px circle to about 6 dp.
		float scale = App.getInstance().dp2px(ColorFree.this, 6.0f) * 1.0f / samllsize;

		Canvas c1 = new Canvas(temp1);
		Paint p = new Paint();

		p.setColor(color);
		p.setAlpha(200);
		c1.drawCircle(samllsize / 2, samllsize / 2, samllsize / 2, p);

		long fenglingtime = 500;
		int num = 75;

		ParticleSystem ps = new ParticleSystem(ColorFree.this, 1000,
				new BitmapDrawable(getResources(), temp1), fenglingtime);
		ps.setSpeedModuleAndAngleRange(0.05f, 0.5f, 0, 135);
		ps.setScaleRange(Math.min(0.2f, scale / 2), scale * 1.5f);
		ps.emit(dxstart, dystart, num / 1, fullcolor);
	}
	

    /**
     * Steps back one snapshot: decrements hbjs and bishu and reloads hb1/data<hbjs> into bm. It
     * then recounts painted pixels and region states from scratch, because paint only tracks them
     * incrementally.
     */
    public void undo(View v){

        qusecancel();
        if(imagebj==1){
            // Requires the previous snapshot file; hbclear deletes files more than 100 steps
            // behind the current one.
            if(hbjs>0&&new File(dir0+"/hb1/data"+(hbjs-1)).exists()){
                hbjs--;
                // bishu is stored again as a folder name, the same way onPause stores it.
                App.getInstance().deleteDir(new File(dir0+"bishu"));
                if(bishu>0){
                    bishu-=1;
                }
                new File(dir0+"bishu/"+bishu).mkdirs();

                try {
                    bm=decodeClosing(new FileInputStream(dir0+"/hb1/data"+(hbjs))).copy(Bitmap.Config.ARGB_8888, true);
                    // The canvas must follow the new bitmap.
                    c2=new Canvas(bm);
                    imageview.setImageBitmap(bm);
                    imageview.setVisibility(View.VISIBLE);
                    imageview3.setVisibility(View.VISIBLE);

                    // Recount: any pixel not equal to the blank canvas colour counts as painted.
                    ywc=0;
                    ywcold=0;
                    for(int h=0;h<bm3.getHeight();h++){
                        for(int w=0;w<bm3.getWidth();w++){
                            if(bm.getPixel(w, h)!=0xFFF6F8F4){
                                ywc+=1;
                                ywcarray[w+h*bm3.getWidth()]=true;
                            }else{
                                ywcarray[w+h*bm3.getWidth()]=false;
                            }
                        }
                    }  //计算已完成部分
                    ywcquyu=0;
                    ywcquyuold=0;
                    // Non-empty regions are reset to 'not counted' before the rescan; empty ones
                    // stay 0.
                    for(int i=0;i<fenqufinish.length;i++){
                        if(fenqufinish[i]>0){
                            fenqufinish[i]=0;
                        }
                    }
                    // A region ends at 2 only if every one of its pixels is painted: its first
                    // pixel sets 1 or 2, and any later unpainted pixel downgrades 2 to 1.
                    int r,g,b;
                    for(int h=0;h<bm3.getHeight();h++){
                        for(int w=0;w<bm3.getWidth();w++){
                            int color1=fengedata[w+h*bm3.getWidth()];
                            int m0=0;
                            int m1=0;
                            int m2=0;
                            r=(color1 & 0x00ff0000) >> 16;
                            g=(color1 & 0x0000ff00) >> 8;
                            b=(color1 & 0x000000ff);
                            // Region code from the region colour, e.g. (65, 45, 25) gives 2 + 1·10
                            // + 0·100 = 12. Black pixels give a negative code and are skipped.
                            m0=(r-25)/20;
                            m1=(g-25)/20;
                            m2=(b-25)/20;
                            int wy=m0+m1*10+m2*100;
                            if(wy>=0&&wy<fenqufinish.length&&fenqufinish[wy]==0){//分区1还有未上色的像素，2已全部上色
                                if(!ywcarray[w+h*bm3.getWidth()]){
                                    fenqufinish[wy]=1;
                                }else{
                                    fenqufinish[wy]=2;
                                }
                            }else if (wy>=0&&wy<fenqufinish.length&&fenqufinish[wy]==2){
                                if(!ywcarray[w+h*bm3.getWidth()]){
                                    fenqufinish[wy]=1;
                                }
                            }
                        }
                    }
                    // Finished regions counted for the bar.
                    for(int i=0;i<fenqufinish.length;i++){
                        if(fenqufinish[i]==2){
                            ywcquyu++;
                        }
                    }
                    // Per-stroke flags are cleared because the image changed.
                    int len=havetuse.length;
                    for(int i=0;i<len;i++){
                        havetuse[i]=false;
                    }
                    jindutiaogengxin();

                    redo.setImageResource(R.drawable.redo_xml);
                    // The undone action moves to redoPath so the playback record matches the
                    // image.
                    if(action!=null&&action.size()>=1){
                        DrawAction drawAction;
                        drawAction = action.get(action.size() - 1);
                        redoPath.add(drawAction);
                        action.remove(action.size() - 1);
                    }

                } catch (FileNotFoundException e) {
                }


                }else {
                App.getInstance().inform_toast(ColorFree.this,"不能再撤销了");

            }
            // The undo icon turns grey once the oldest snapshot is reached.
            if(hbjs<=0){
                undo.setImageResource(R.drawable.undog_xml);

            }
        }
    }

    /**
     * Mirror of undo: advances to hb1/data<hbjs+1> while below hbjsmax, repeats the same recount
     * and moves the last undone action back into action.
     */
    public void redo(View v){
        if(imagebj==1){
            if(hbjs<hbjsmax&&new File(dir0+"/hb1/data"+(hbjs+1)).exists()){
                hbjs++;
                App.getInstance().deleteDir(new File(dir0+"bishu"));
                bishu+=1;
                new File(dir0+"bishu/"+bishu).mkdirs();

                try {
                    if(new File(dir0+"/hb1/data"+(hbjs)).exists()){
                        bm=decodeClosing(new FileInputStream(dir0+"/hb1/data"+(hbjs))).copy(Bitmap.Config.ARGB_8888, true);
                        c2=new Canvas(bm);
                        imageview.setImageBitmap(bm);
                        imageview.setVisibility(View.VISIBLE);
                        imageview3.setVisibility(View.VISIBLE);

                        ywc=0;
                        ywcold=0;
                        for(int h=0;h<bm3.getHeight();h++){
                            for(int w=0;w<bm3.getWidth();w++){
                                if(bm.getPixel(w, h)!=0xFFF6F8F4){
                                    ywc+=1;
                                    ywcarray[w+h*bm3.getWidth()]=true;
                                }else{
                                    ywcarray[w+h*bm3.getWidth()]=false;
                                }
                            }
                        }  //计算已完成部分
                        ywcquyu=0;
                        ywcquyuold=0;
                        for(int i=0;i<fenqufinish.length;i++){
                            if(fenqufinish[i]>0){
                                fenqufinish[i]=0;
                            }
                        }
                        int r,g,b;
                        for(int h=0;h<bm3.getHeight();h++){
                            for(int w=0;w<bm3.getWidth();w++){
                                int color1=fengedata[w+h*bm3.getWidth()];
                                int m0=0;
                                int m1=0;
                                int m2=0;
                                r=(color1 & 0x00ff0000) >> 16;
                                g=(color1 & 0x0000ff00) >> 8;
                                b=(color1 & 0x000000ff);
                                m0=(r-25)/20;
                                m1=(g-25)/20;
                                m2=(b-25)/20;
                                int wy=m0+m1*10+m2*100;
                                if(wy>=0&&wy<fenqufinish.length&&fenqufinish[wy]==0){//分区1还有未上色的像素，2已全部上色
                                    if(!ywcarray[w+h*bm3.getWidth()]){
                                        fenqufinish[wy]=1;
                                    }else{
                                        fenqufinish[wy]=2;
                                    }
                                }else if (wy>=0&&wy<fenqufinish.length&&fenqufinish[wy]==2){
                                    if(!ywcarray[w+h*bm3.getWidth()]){
                                        fenqufinish[wy]=1;
                                    }
                                }
                            }
                        }
                        for(int i=0;i<fenqufinish.length;i++){
                            if(fenqufinish[i]==2){
                                ywcquyu++;
                            }
                        }
                        int len=havetuse.length;
                        for(int i=0;i<len;i++){
                            havetuse[i]=false;
                        }
                        jindutiaogengxin();
                        undo.setImageResource(R.drawable.undo_xml);

                        if(redoPath!=null&&redoPath.size()>0){
                            DrawAction drawAction;
                            drawAction = redoPath.get(redoPath.size() - 1);
                            action.add(drawAction);
                            redoPath.remove(redoPath.size() - 1);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }



                // The redo icon turns grey at the newest snapshot.
                if(hbjs>=hbjsmax){
                    redo.setImageResource(R.drawable.redog_xml);
                }
            }else {
                App.getInstance().inform_toast(ColorFree.this,"不能再恢复了");
            }
        }
    }

    /**
     * Saves the time used and opens the result screen (request code 1) with the counts it shows;
     * without a painting it closes the page instead.
     */
    public void tzresult(){
        if(bm==null){
            App.getInstance().inform_toast(ColorFree.this,"手机内存不足，退出页面");
            finishbj=true;
            return;
        }
        timeuse+=(System.currentTimeMillis()-timecoutstart);
        timecoutstart=System.currentTimeMillis();
        App.getInstance().deleteDir(new File(dir0+"usetime"));
        new File(dir0+"usetime/"+timeuse).mkdirs();
        Bundle b=new Bundle( );
        b.putInt("mode", 2);
        b.putInt("js",js);
        b.putInt("totalquyu",totalquyu0);
        b.putInt("totalquyu0",totalquyuorigin);
        b.putInt("picnum",picnum);
        b.putInt("xgsd",xgsd);
        b.putInt("colornum",colornum);
        b.putInt("bishu",bishu);
        b.putLong("timeuse",timeuse);
        Intent intent=new Intent(ColorFree.this,com.ixtezo.activity.Result.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Submit button, debounced like cankao. It requires at least 95 % painted pixels, e.g. 950000
     * of 1000000. A non-member may first see one video ad per picture, marked by a freexg folder,
     * before tzresult runs.
     */
    public void finish(View v){
        if(Math.abs(System.currentTimeMillis()-timepicclick)<1000){
            return;
        }
        timepicclick=System.currentTimeMillis();
        qusecancel();
        int ywcnow=ywc*100/totalquyu;
        if(ywcnow>=95){
            File file = new File(Index.getSDPath()+"//freexg/"+Index.picnum);
            if(App.getInstance().inter_tusefinish&&Index.picnum!=19145&& Index.huiyuan==0&&!file.exists()&&App.getInstance().sdkInitFlag&&App.getInstance().isGranted&&App.getInstance().adPermission&&App.getInstance().privatePolicyAgree){
                // Moving on to the result depends on the ad helper calling adSkip.
                VideoAdUtil vau = new VideoAdUtil(this, ColorFree.this, "YOUR_AD_SLOT_ID", 1);
                vau.setVideoAdListener(new VideoAdUtil.VideoAdListener() {
                    @Override
                    public void adSkip() {
                        tzresult();
                    }
                });
                file.mkdirs();
            }else {
                tzresult();
            }
        }else{
            App.getInstance().inform(ColorFree.this,colorfreeactive,"尚未完成，达到95%以上后才能提交哦~~点击<未完成>可查看尚未完成区域");
                }
    }
    /**
     * Eyedropper: samples bm at (x, y) and selects that colour as the custom colour through
     * findcolor; other layers have no sampleable colours.
     */
    public void quse(int x,int y){
        if(x<0||x>=bm.getWidth()||y<0||y>=bm.getHeight()){
             return;
         }
        qusebj=false;
        quseguan.setImageResource(R.drawable.quseguannew);
        if(imagebj==1){
            int n=bm.getPixel(x, y);
            int r=(n & 0x00ff0000) >> 16;
            int g=(n & 0x0000ff00) >> 8;
            int b=(n & 0x000000ff);
            findcolor(r, g, b);
            App.getInstance().inform_toast(ColorFree.this,"取色成功");
        }else{
            App.getInstance().inform_toast(ColorFree.this,"不能提取该图层的颜色");
        }
    }

    /**
     * Leaves eyedropper mode and restores its icon.
     */
    public void qusecancel(){
        qusebj=false;
        quseguan.setImageResource(R.drawable.quseguannew);
    }
    /**
     * Leaves eraser mode and restores the eraser and bucket icons.
     */
    public void xpcancel(){
        xpbj=false;
        xiangpica.setImageResource(R.drawable.xpcnew);
        tsms.setImageResource(R.drawable.tsmsj);
    }

    /**
     * Request 58 is the membership page, and request 54 retries submitting once login succeeded.
     * Whatever the code, Result.homebj closes this page too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==58){
            if (Index.huiyuan > 0 && (Index.uid.length() == 28 || Index.uid.length() == 32)) {
                colorunlock(true);
                App.getInstance().inform_toast(ColorFree.this, "高级颜色和调色板已解锁~~");
            }
        }else{
            if(requestCode==54&&Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32)){
                finish(null);
            }
        }
        if( Result.homebj){
            finish();
            overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
        }
    }
    /**
     * Colours the nine shade swatches from the App.yanseint row of the current colour.
     */
    public void sekuaicolor(){
        if(color<=56){
            for(int i=0;i<9;i++){
                sekuai[i].setBackgroundColor(App.getInstance().yanseint[color-1][i]);
            }
        }
    }
    /**
     * Restores the unselected image of the current colour button before another colour is chosen.
     * Indexes 1..10 and 34..38 get no image because ui gives them a plain colour background; the
     * method also leaves line-art settings mode.
     */
    public void colorxiaochu(){
        if(color==11){
            colorbutton[color-1].setImageResource(R.drawable.color11);
        }else if(color==12){
            colorbutton[color-1].setImageResource(R.drawable.color12);
        } else if(color==13){
            colorbutton[color-1].setImageResource(R.drawable.color13);
        } else if(color==14){
            colorbutton[color-1].setImageResource(R.drawable.color14);
        } else if(color==15){
            colorbutton[color-1].setImageResource(R.drawable.color15);
        } else if(color==16){
            colorbutton[color-1].setImageResource(R.drawable.color16);
        }else if(color==17){
            colorbutton[color-1].setImageResource(R.drawable.color17);
        }else if(color==18){
            colorbutton[color-1].setImageResource(R.drawable.color18);
        }else if(color==19){
            colorbutton[color-1].setImageResource(R.drawable.color19);
        }else if(color==20){
            colorbutton[color-1].setImageResource(R.drawable.color20);
        }else if(color==21){
            colorbutton[color-1].setImageResource(R.drawable.color21);
        }else if(color==22){
            colorbutton[color-1].setImageResource(R.drawable.color22);
        }else if(color==23){
            colorbutton[color-1].setImageResource(R.drawable.color23);
        }else if(color==24){
            colorbutton[color-1].setImageResource(R.drawable.color24);
        }else if(color==25){
            colorbutton[color-1].setImageResource(R.drawable.color25);
        }else if(color==26){
            colorbutton[color-1].setImageResource(R.drawable.color26);
        }else if(color==27){
            colorbutton[color-1].setImageResource(R.drawable.color27);
        }else if(color==28){
            colorbutton[color-1].setImageResource(R.drawable.color28);
        }else if(color==29){
            colorbutton[color-1].setImageResource(R.drawable.color29);
        }else if(color==30){
            colorbutton[color-1].setImageResource(R.drawable.color30);
        }else if(color==31){
            colorbutton[color-1].setImageResource(R.drawable.color31);
        }else if(color==32){
            colorbutton[color-1].setImageResource(R.drawable.colorzidingyi);
        }else if(color==33){
            colorbutton[color-1].setImageResource(R.drawable.color33);
        }else if(color==39){
            colorbutton[color-1].setImageResource(R.drawable.color39);
        }else if(color==40){
            colorbutton[color-1].setImageResource(R.drawable.color40);
        }else if(color==41){
            colorbutton[color-1].setImageResource(R.drawable.color41);
        }else if(color==42){
            colorbutton[color-1].setImageResource(R.drawable.color42);
        }else if(color==43){
            colorbutton[color-1].setImageResource(R.drawable.color43);
        }else if(color==44){
            colorbutton[color-1].setImageResource(R.drawable.color44);
        }else if(color==45){
            colorbutton[color-1].setImageResource(R.drawable.color45);
        }else if(color==46){
            colorbutton[color-1].setImageResource(R.drawable.color46);
        }else if(color==47){
            colorbutton[color-1].setImageResource(R.drawable.color47);
        }else if(color==48){
            colorbutton[color-1].setImageResource(R.drawable.color48);
        }else if(color==49){
            colorbutton[color-1].setImageResource(R.drawable.color49);
        }else if(color==50){
            colorbutton[color-1].setImageResource(R.drawable.color50);
        }else if(color==51){
            colorbutton[color-1].setImageResource(R.drawable.color51);
        }else if(color==52){
            colorbutton[color-1].setImageResource(R.drawable.color52);
        }else if(color==53){
            colorbutton[color-1].setImageResource(R.drawable.color53);
        }else if(color==54){
            colorbutton[color-1].setImageResource(R.drawable.color54);
        }else if(color==55){
            colorbutton[color-1].setImageResource(R.drawable.color55);
        }else if(color==56){
            colorbutton[color-1].setImageResource(R.drawable.color56);
        }else{
            colorbutton[color-1].setImageBitmap(null);
        }
        setbj=false;
        colorbutton[32].setImageResource(R.drawable.color33);
    }

// 涂色页面类，处理用户的的绘画。

	public void colorpublic() {//选择颜色后的界面刷新
		// Marks the new colour, hides the settings-only controls and switches panels: the HSV bars
		// for 32, otherwise the shade swatches with the remembered shade. All tool modes are then
		// cancelled.
		hisselect = false;
		historyhide();
		clear.setVisibility(View.GONE);
		music.setVisibility(View.GONE);
		fenqulimittext.setVisibility(View.GONE);
		if (color == 11) {
			colorbutton[color-1].setImageResource(R.drawable.color11j);

		}
		else if (color == 12) {
			colorbutton[color-1].setImageResource(R.drawable.color12j);

		}
		else if (color == 13) {
			colorbutton[color-1].setImageResource(R.drawable.color13j);

		}
		else if (color == 14) {
			colorbutton[color-1].setImageResource(R.drawable.color14j);

		}
		else if (color == 15) {
			colorbutton[color-1].setImageResource(R.drawable.color15j);

		}
		else if (color == 16) {
			colorbutton[color-1].setImageResource(R.drawable.color16j);

		}
		else if (color == 17) {
			colorbutton[color-1].setImageResource(R.drawable.color17j);

		}
		else if (color == 18) {
			colorbutton[color-1].setImageResource(R.drawable.color18j);

		}
		else if (color == 19) {
			colorbutton[color-1].setImageResource(R.drawable.color19j);

		}
		else if (color == 20) {
			colorbutton[color-1].setImageResource(R.drawable.color20j);

		}
		else if (color == 21) {
			colorbutton[color-1].setImageResource(R.drawable.color21j);

		}
		else if (color == 22) {
			colorbutton[color-1].setImageResource(R.drawable.color22j);

		}
		else if (color == 23) {
			colorbutton[color-1].setImageResource(R.drawable.color23j);

		}
		else if (color == 24) {
			colorbutton[color-1].setImageResource(R.drawable.color24j);

		}
		else if (color == 25) {
			colorbutton[color-1].setImageResource(R.drawable.color25j);

		}
		else if (color == 26) {
			colorbutton[color-1].setImageResource(R.drawable.color26j);

		}
		else if (color == 27) {
			colorbutton[color-1].setImageResource(R.drawable.color27j);

		}
		else if (color == 28) {
			colorbutton[color-1].setImageResource(R.drawable.color28j);

		}
		else if (color == 29) {
			colorbutton[color-1].setImageResource(R.drawable.color29j);

		}
		else if (color == 30) {
			colorbutton[color-1].setImageResource(R.drawable.color30j);

		}
		else if (color == 31) {
			colorbutton[color-1].setImageResource(R.drawable.color31j);

		}
		else if (color == 32) {
			colorbutton[color-1].setImageResource(R.drawable.colorzidingyij);

		}
		else if (color == 33) {
			colorbutton[color-1].setImageResource(R.drawable.color33j);

		}
		else if (color == 39) {
			colorbutton[color-1].setImageResource(R.drawable.color39j);

		}
		else if (color == 40) {
			colorbutton[color-1].setImageResource(R.drawable.color40j);

		}
		else if (color == 41) {
			colorbutton[color-1].setImageResource(R.drawable.color41j);

		}
		else if (color == 42) {
			colorbutton[color-1].setImageResource(R.drawable.color42j);

		}
		else if (color == 43) {
			colorbutton[color-1].setImageResource(R.drawable.color43j);

		}
		else if (color == 44) {
			colorbutton[color-1].setImageResource(R.drawable.color44j);

		}
		else if (color == 45) {
			colorbutton[color-1].setImageResource(R.drawable.color45j);

		}
		else if (color == 46) {
			colorbutton[color-1].setImageResource(R.drawable.color46j);

		}
		else if (color == 47) {
			colorbutton[color-1].setImageResource(R.drawable.color47j);

		}
		else if (color == 48) {
			colorbutton[color-1].setImageResource(R.drawable.color48j);

		}
		else if (color == 49) {
			colorbutton[color-1].setImageResource(R.drawable.color49j);

		}
		else if (color == 50) {
			colorbutton[color-1].setImageResource(R.drawable.color50j);

		}
		else if (color == 51) {
			colorbutton[color-1].setImageResource(R.drawable.color51j);

		}
		else if (color == 52) {
			colorbutton[color-1].setImageResource(R.drawable.color52j);

		}
		else if (color == 53) {
			colorbutton[color-1].setImageResource(R.drawable.color53j);

		}
		else if (color == 54) {
			colorbutton[color - 1].setImageResource(R.drawable.color54j);

		}		else if (color == 55) {
			colorbutton[color - 1].setImageResource(R.drawable.color55j);


		} else if (color == 56) {
			colorbutton[color - 1].setImageResource(R.drawable.color56j);

		}

		else {
			colorbutton[color-1].setImageResource(R.drawable.goutuse);
		}

		if (color == 32) {
			sekuaiquyu.setVisibility(View.INVISIBLE);
			zidingyiquyu.setVisibility(View.VISIBLE);
			hbmsquyu.setVisibility(View.INVISIBLE);
			float[] hsv = new float[3];
			hsv[2] = (float) rbar.getProgress() / 100;
			hsv[0] = (float) gbar.getProgress();
			hsv[1] = (float) bbar.getProgress() / 100;
			int select = Color.HSVToColor(hsv);
			colorzdy.setBackgroundColor(select);

		} else {
			sekuaiquyu.setVisibility(View.VISIBLE);
			zidingyiquyu.setVisibility(View.INVISIBLE);
			hbmsquyu.setVisibility(View.INVISIBLE);
			sekuaicolor();
			sanjiaohide();
			// sanjiaohide must run before nongdu changes so the old mark is removed from the right
			// swatch.
			nongdu = colormemory[color - 1];
			sanjiaoshow();
		}
		xpcancel();
		blurcancel();
		qusecancel();
	}

	/**
	 * Searches square rings of growing size around the image centre for an unpainted pixel,
	 * checking the top row, bottom row, left column, then right column, and zooms 6× onto the
	 * first one found; if none is found the centre is used.
	 */
	public void find(View view) {
		if (ywc < totalquyu) {//还有未完成的区域
			int x0 = bm.getWidth() / 2;
			int y0 = bm.getHeight() / 2;
			int size = Math.max(bm.getWidth() / 2+1, bm.getHeight() / 2+1);
			int x = x0;
			int y = y0;
			for (int s = 0; s < size; s++) {
				boolean bj = false;
				int c1 = x0 - s;
				int c2 = x0 + s;
				int r1 = y0 - s;
				int r2 = y0 + s;
				if (r1 >= 0 && r1 < bm.getHeight()) {
					for (int c = c1; c <= c2; c++) {
						if (c >= 0 && c < bm.getWidth()) {
							if (!ywcarray[c + r1 * bm.getWidth()]) {//按正方形寻找区域
								bj = true;
								x = c;
								y = r1;
								break;
							}
						}
					}
				}
				if (bj) {
					break;
				}
				if (r2 >= 0 && r2 < bm.getHeight()) {
					for (int c = c1; c <= c2; c++) {
						if (c >= 0 && c < bm.getWidth()) {
							if (!ywcarray[r2 * bm.getWidth() + c]) {
								bj = true;
								x = c;
								y = r2;
								break;
							}
						}
					}
				}
				if (bj) {
					break;
				}
				if (c1 >= 0 && c1 < bm.getWidth()) {
					for (int r = r1; r <= r2; r++) {
						if (r >= 0 && r < bm.getHeight()) {
							if (!ywcarray[r * bm.getWidth() + c1]) {
								bj = true;
								x = c1;
								y = r;
								break;
							}
						}
					}
				}
				if (bj) {
					break;
				}
				if (c2 >= 0 && c2 < bm.getWidth()) {
					for (int r = r1; r <= r2; r++) {
						if (r >= 0 && r < bm.getHeight()) {
							if (!ywcarray[r * bm.getWidth() + c2]) {
								bj = true;
								x = c2;
								y = r;
								break;
							}
						}
					}
				}
				if (bj) {
					break;
				}
			}

			if (x >= 0 && y >= 0 && x < bm.getWidth() && y < bm.getHeight()) {
				gotoposition(x, y, 6.0f);
				App.getInstance().inform_toast(this, "定位未完成区域");
			}
		} else {
			App.getInstance().inform_toast(this, "已经完成了哦");
		}
	}

	/**
	 * Places image pixel (i, j) at the centre of the drawing area at scale·scale2. For example,
	 * width 1080, i = 200, scale 2 and scale2 6 give py_x = 540 − 2400 = −1860.
	 */
	public void gotoposition(int i, int j, float scale2) {//根据位置设置缩放比例
		Matrix matrix = new Matrix();
		this.lscale = scale2;
		py_x = width / 2- i * scale * scale2;
		py_y = imgheight / 2 - j * scale * scale2;
		matrix.postScale(scale * scale2, scale * scale2);
		matrix.postTranslate(py_x, py_y);
		imageview.setImageMatrix(matrix);
		imageview2.setImageMatrix(matrix);
		imageview3.setImageMatrix(matrix);
	}

	/**
	 * Colour buttons: tapping 32 converts the current palette shade into the HSV bars (or
	 * reselects 32 when already active), 33 opens line-art settings, and any other id maps to its
	 * index.
	 */
	public void color(View view) {//颜色选择
		int temcolor=0;
		if (view.getId() == R.id.color32) {
			if (color != 32) {
				// Decodes the current shade into channels so findcolor can set the bars from it.
				findcolor((App.getInstance().yanseint[color-1][nongdu-1]&0xFF0000)>>16,(App.getInstance().yanseint[color-1][nongdu-1]&0xFF00)>>8,App.getInstance().yanseint[color-1][nongdu-1]&0xFF);
			} else {
				colorxiaochu();
				temcolor = 32;
				color = temcolor;
				colorpublic();
			}

		} else if (view.getId() == R.id.color33) {
			hbset();

		} else {
			switch (view.getId()) {
				case R.id.color1:
					temcolor = 1;
					break;
				case R.id.color2:
					temcolor = 2;
					break;
				case R.id.color3:
					temcolor = 3;
					break;
				case R.id.color4:
					temcolor = 4;
					break;
				case R.id.color5:
					temcolor = 5;
					break;
				case R.id.color6:
					temcolor = 6;
					break;
				case R.id.color7:
					temcolor = 7;
					break;
				case R.id.color8:
					temcolor = 8;
					break;
				case R.id.color9:
					temcolor = 9;
					break;
				case R.id.color10:
					temcolor = 10;
					break;
				case R.id.color11:
					temcolor = 11;
					break;
				case R.id.color12:
					temcolor = 12;
					break;
				case R.id.color13:
					temcolor = 13;
					break;
				case R.id.color14:
					temcolor = 14;
					break;
				case R.id.color15:
					temcolor = 15;
					break;
				case R.id.color16:
					temcolor = 16;
					break;
				case R.id.color17:
					temcolor = 17;
					break;
				case R.id.color18:
					temcolor = 18;
					break;
				case R.id.color19:
					temcolor = 19;
					break;
				case R.id.color20:
					temcolor = 20;
					break;
				case R.id.color21:
					temcolor = 21;
					break;
				case R.id.color22:
					temcolor = 22;
					break;
				case R.id.color23:
					temcolor = 23;
					break;
				case R.id.color24:
					temcolor = 24;
					break;
				case R.id.color25:
					temcolor = 25;
					break;
				case R.id.color26:
					temcolor = 26;
					break;
				case R.id.color27:
					temcolor = 27;
					break;
				case R.id.color28:
					temcolor = 28;
					break;
				case R.id.color29:
					temcolor = 29;
					break;
				case R.id.color30:
					temcolor = 30;
					break;
				case R.id.color31:
					temcolor = 31;
					break;
				case R.id.color32:
					temcolor = 32;
					break;
				case R.id.color33:
					temcolor = 33;
					break;
				case R.id.color34:
					temcolor = 34;
					break;
				case R.id.color35:
					temcolor = 35;
					break;
				case R.id.color36:
					temcolor = 36;
					break;
				case R.id.color37:
					temcolor = 37;
					break;
				case R.id.color38:
					temcolor = 38;
					break;
				case R.id.color39:
					temcolor = 39;
					break;
				case R.id.color40:
					temcolor = 40;
					break;
				case R.id.color41:
					temcolor = 41;
					break;
				case R.id.color42:
					temcolor = 42;
					break;
				case R.id.color43:
					temcolor = 43;
					break;
				case R.id.color44:
					temcolor = 44;
					break;
				case R.id.color45:
					temcolor = 45;
					break;
				case R.id.color46:
					temcolor = 46;
					break;
				case R.id.color47:
					temcolor = 47;
					break;
				case R.id.color48:
					temcolor = 48;
					break;
				case R.id.color49:
					temcolor = 49;
					break;
				case R.id.color50:
					temcolor = 50;
					break;
				case R.id.color51:
					temcolor = 51;
					break;
				case R.id.color52:
					temcolor = 52;
					break;
				case R.id.color53:
					temcolor = 53;
					break;
				case R.id.color54:
					temcolor = 54;
					break;
				case R.id.color55:
					temcolor = 55;
					break;
				case R.id.color56:
					temcolor = 56;
					break;
				default:
					temcolor = color;
					break;
			}
			// Premium indexes are 11..28 and those above 38. They need a logged-in member or a
			// free period; otherwise the promo image leads to the membership page.
			boolean s = (temcolor > 10 && temcolor <= 28) || (temcolor > 38);
			if ((Index.huiyuan > 0 && Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) || s == false) {
				colorxiaochu();
				color = temcolor;
				colorpublic();

			} else {
				if (App.getInstance().free) {//限时免费
					if (App.getInstance().free && App.getInstance().freeinform && App.getInstance().freemessage.length() > 0) {
						App.getInstance().inform(this, App.getInstance().freemessage);// 免费会员提示信息显示一次
						File sd2 = new File(Index.getSDPath() + "/finform/" + App.getInstance().freeversion);
						sd2.mkdirs();
						App.getInstance().freeinform = false;
					}
					colorxiaochu();
					color = temcolor;
					colorpublic();
					colorunlock(true);
				} else {
					imageviewall.setBackgroundColor(Color.BLACK);
					Bitmap bmTemp = BitmapFactory.decodeStream(getResources()
							.openRawResource(R.drawable.juanzeng));
					App.getInstance().zoompicture(ColorFree.this, bmTemp,
							imageviewall, true);
					fenxiangstep = 2;
					fenxiangbj = true;
					App.getInstance().inform_toast(this, "高级颜色需要会员解锁哦");
				}

			}
		}
	}

	/**
	 * Removes the check mark from the current shade swatch.
	 */
	public void sanjiaohide() {
		sekuai[nongdu - 1].setImageBitmap(null);
	}

	public void sanjiaoshow() {
		qusecancel();
		sekuai[nongdu - 1].setImageResource(R.drawable.goutuse);
	}

	/**
	 * Moves the check mark to the tapped shade and remembers it for the current colour.
	 */
	public void sekuai(View view) {
		sanjiaohide();
		switch (view.getId()) {
			case R.id.sekuai1:
				nongdu = 1;
				break;
			case R.id.sekuai2:
				nongdu = 2;
				break;
			case R.id.sekuai3:
				nongdu = 3;
				break;
			case R.id.sekuai4:
				nongdu = 4;
				break;
			case R.id.sekuai5:
				nongdu = 5;
				break;
			case R.id.sekuai6:
				nongdu = 6;
				break;
			case R.id.sekuai7:
				nongdu = 7;
				break;
			case R.id.sekuai8:
				nongdu = 8;
				break;
			case R.id.sekuai9:
				nongdu = 9;
				break;
		}
		if (color <= 56) {
			colormemory[color - 1] = nongdu;
		}
		sanjiaoshow();

	}

	/**
	 * Opens the colour picker seeded with the current HSV colour for members, users with shifunum
	 * above 0, or during a free period; the picker's listener calls findcolor.
	 */
	public void palette(View view) {
		if ((Index.huiyuan > 0 && Index.loginbj == 2 && (Index.uid.length() == 28 || Index.uid.length() == 32)) || Index.shifunum > 0) {
			synchronized (this) {
				if (fragment != null) {
					try {
						float[] hsv = new float[3];
						hsv[2] = (float) rbar.getProgress() / 100;
						hsv[0] = (float) gbar.getProgress();
						hsv[1] = (float) bbar.getProgress() / 100;
						int select = Color.HSVToColor(hsv);
						fragment.show(getSupportFragmentManager(), "", select);//显示颜色选择器
					} catch (Throwable t) {

					}
				}

			}
		} else {
			if (App.getInstance().free) {//限时免费
				if (App.getInstance().free && App.getInstance().freeinform && App.getInstance().freemessage.length() > 0) {
					App.getInstance().inform(this, App.getInstance().freemessage);// 免费会员提示信息显示一次
					File sd2 = new File(Index.getSDPath() + "/finform/" + App.getInstance().freeversion);
					sd2.mkdirs();
					App.getInstance().freeinform = false;
				}
				synchronized (this) {
					if (fragment != null) {
						try {
							float[] hsv = new float[3];
							hsv[2] = (float) rbar.getProgress() / 100;
							hsv[0] = (float) gbar.getProgress();
							hsv[1] = (float) bbar.getProgress() / 100;
							int select = Color.HSVToColor(hsv);
							fragment.show(getSupportFragmentManager(), "", select);//显示颜色选择器
						} catch (Throwable t) {

						}
					}
					colorunlock(true);
				}
			} else {
				try {
					imageviewall.setBackgroundColor(Color.BLACK);
					Bitmap bmTemp = BitmapFactory.decodeStream(getResources()
							.openRawResource(R.drawable.juanzeng));
					App.getInstance().zoompicture(ColorFree.this, bmTemp,
							imageviewall, true);
					fenxiangstep = 2;
					fenxiangbj = true;
				} catch (Throwable t) {

				}
				App.getInstance().inform_toast(this, "调色板功能需要开通会员才能使用哦");
			}

		}

	}

	/**
	 * Toggles eyedropper mode; entering it cancels eraser and blur.
	 */
	public void quseguan(View view) {//吸管按钮
		if (!qusebj) {
			quseguan.setImageResource(R.drawable.quseguanjnew);
			qusebj = true;
			xpcancel();
			blurcancel();
			App.getInstance().inform_toast(this, "点击取色");

		} else {
			quseguan.setImageResource(R.drawable.quseguannew);
			qusebj = false;

		}

	}


	/**
	 * Keeps snapshot files data<hbjs−100> through data<hbjs> and deletes every other file in hb1,
	 * including redo files above hbjs.
	 */
	public void hbclear() {//只保留最近的历史图像记录
		File hbfile = new File(Index.getSDPath() + "//piccache/" + picnum + "/hb1/");
		if (hbfile.exists()) {
			File[] ef = hbfile.listFiles();
			for (int i = 0; i < ef.length; i++) {
				String name = ef[i].getName();
				boolean ch = false;
				for (int j = hbjs - 100; j <= hbjs; j++) {
					if (name.equals("data" + j)) {
						ch = true;
						break;
					}
				}
				if (ch == false) {
					ef[i].delete();
				}
			}
		}

	}

	/**
	 * Erases bm to the blank colour and resets every counter and its stored folder, the colour
	 * list, the snapshot history and the record. Regions that had pixels return to state 1, so the
	 * region total stays the same.
	 */
	public void clearpro() {//清空操作
		qusecancel();
		xpcancel();
		blurcancel();
		bm.eraseColor(0xfff6f8f4);
		for (int i = 0; i < bm.getHeight(); i++) {
			for (int j = 0; j < bm.getWidth(); j++) {
				this.ywcarray[i * bm.getWidth() + j] = false;
			}
		}
		ywc = 0;
		timeuse = 0;
		timecoutstart = System.currentTimeMillis();
		File timeu = new File(dir0 + "usetime");//使用用时文件
		App.getInstance().deleteDir(timeu);
		bishu = 0;
		bishuold = 0;
		File bishum = new File(dir0 + "bishu");//使用笔数文件
		App.getInstance().deleteDir(bishum);
		File bishut = new File(dir0 + "color");//颜色记录文件
		App.getInstance().deleteDir(bishut);

		colornum = 0;
		colorlist = new ArrayList<Integer>();
		File sd = new File(dir0 + "/hb1");
		hbjsmax = 0;
		hbjs = 0;
		App.getInstance().deleteDir(sd);
		sd.mkdirs();
		try {
			App.getInstance().saveImagetosd(bm,
					"//piccache/" + picnum + "/hb1/", "data" + hbjs);
		} catch (Exception e) {
		}

		File file = new File(dir0 + "/record.txt");
		App.getInstance().deleteDir(file);

		action = new ArrayList<DrawAction>();
		redoPath=new ArrayList<DrawAction>();
		fengeint = 0;
		undoflag = 0;
		bmundo = null;
		ywcquyu= 0;
		ywcquyuold = 0;
		c2 = new Canvas(bm);
		for (int i = 0; i < fenqufinish.length; i++) {
			if (fenqufinish[i] > 0) {
				fenqufinish[i] = 1;
			}
		}

		undo.setImageResource(R.drawable.undog_xml);
		redo.setImageResource(R.drawable.redog_xml);
		tusegao(null);//刷新画面和进度
		jindutiaogengxin();

	}

	/**
	 * Toggles sound effects and stores the choice under soundopenfree.
	 */
	public void music(View view) {
		yinxiao = !yinxiao;
		if (!yinxiao) {
			App.getInstance().inform_toast(ColorFree.this, "音效关闭");
			music.setImageResource(R.drawable.audiokuoliegrey);
			App.getInstance().sp.put(this, "soundopenfree", false);
		} else {
			music.setImageResource(R.drawable.audiokuolie);
			App.getInstance().inform_toast(ColorFree.this, "音效打开");
			App.getInstance().sp.put(this, "soundopenfree", true);
		}
	}


    /**
     * Toggles region lock; the label colour shows the state.
     */
    public void fenqulimit(View v){
        fenqulimit=!fenqulimit;
        if(!fenqulimit){
            App.getInstance().inform_toast(this,"分区锁定关闭(涂抹不会限制在单个分区内)");
            fenqulimittext.setTextColor(0xFF36475C);
        }else{
            fenqulimittext.setTextColor(0xFFFA7296);
            App.getInstance().inform_toast(this,"分区锁定打开");
        }
    }



    /**
     * Blurs a (2·bit+1)-pixel square around (x, y) and blends it back with a radial falloff.
     * Returns false when there is no bitmap or the square shrinks below 1 px at the image edge.
     */
    public boolean blur(int x, int y, double dis, float rds, boolean showit, int groupindex, boolean restrain){
        if(bm==null){
            return false;
        }
        // rds, the blur strength, is clamped to 0.5..4.
        if(rds<0.5f){
            rds=0.5f;
        }else if(rds>4){
            rds=4;
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // bit is 1.5 brush radii, shrunk so the square stays inside bm: dis 20 gives 30, but at x
        // = 5 it becomes 5.
        int bit = (int)Math.max(1,(3*dis)/2);
        if(x-bit<0){
            bit=x;
        }
        if(y-bit<0){
            bit=y;
        }
        if(x+bit>=bm.getWidth()){
            bit=bm.getWidth()-x-1;
        }
        if(y+bit>=bm.getHeight()){
            bit=bm.getHeight()-y-1;
        }
        if(bit<1){
            return false;
        }
        Bitmap bit1 = Bitmap.createBitmap(bm,x-bit,y-bit,bit*2+1,bit*2+1);
        Bitmap bitb = bit1.copy(Bitmap.Config.ARGB_8888,true);
        Bitmap bitb2=null;
        // Uses the RenderScript blur when available. On failure it falls back to blurByGauss and
        // nulls ImageBlur.rs, so later calls go straight to the fallback.
        if(ImageBlur.rs!=null){
            try{
                bitb2 = ImageBlur.blur(bitb,rds);
            }catch (Throwable rs){
                bitb2 = App.getInstance().blurByGauss(bitb,(int)rds,false);
                ImageBlur.rs=null;
            }
        }else{
            bitb2 = App.getInstance().blurByGauss(bitb,3,false);
        }
        bitb2 = App.getInstance().makeRoundCorner2(bitb2,bit);
        for(int i=0;i<bitb2.getHeight();i++){
            for(int j=0;j<bitb2.getWidth();j++){
                int ux=x-bit+j;
                int uy=y-bit+i;
                // With restrain, only pixels of groupindex's region change.
                if(!restrain||fengedata[uy*bm.getWidth()+ux]==groupindex){
                    int color = bitb2.getPixel(j,i);
                    int ycolor = bm.getPixel(ux,uy);
                    int b = color&0xff;
                    int g = (color&0xff00)>>8;
                    int r = (color&0xff0000)>>16;
                    int a = (color>>24)&0xff;
                    // Weight is full inside bit/2 and falls linearly to 0 at bit as
                    // a·(bit−c)·2/bit; for example, bit 10 at distance 7.5 halves a.
                    double c = Math.sqrt((bit-i)*(bit-i)+(bit-j)*(bit-j));
                    if(c<=bit/2){//全过
                    }else if(c<bit){
                        a=(int)(a*(bit-c)*2/bit);
                    }else{
                        a=0;
                    }
                    if(a>255){
                        a=255;
                    }else if(a<0){
                        a=0;
                    }

                    int b2 = ycolor&0xff;
                    int g2 = (ycolor&0xff00)>>8;
                    int r2 = (ycolor&0xff0000)>>16;

                    // Per-channel alpha blend, written back fully opaque; painted-pixel flags are
                    // not touched.
                    b2=(b2*(255-a)+b*a)/255;
                    if(b2<0){
                        b2=0;
                    }else if(b2>255){
                        b2=255;
                    }
                    g2=(g2*(255-a)+g*a)/255;
                    if(g2<0){
                        g2=0;
                    }else if(g2>255){
                        g2=255;
                    }
                    r2=(r2*(255-a)+r*a)/255;
                    if(r2<0){
                        r2=0;
                    }else if(r2>255){
                        r2=255;
                    }
                    int a2=0xff;
                    ycolor=(a2<<24)+(r2<<16)+(g2<<8)+b2;
                    bm.setPixel(ux,uy,ycolor);
                }
            }
        }
        if(showit) {
            imageview.setImageBitmap(bm);
            imageview.setVisibility(View.VISIBLE);
        }
        return true;

    }
    /**
     * Asks twice before clearpro; the first dialog puts the clear action on its negative button.
     */
    public void clear(View v){
        if(!colorfreeactive){
            return;
        }
        new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("确定要清空画布吗？清空后不可撤销哦")
                .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AlertDialog.Builder(ColorFree.this).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("再次确认要清空画布吗？清空后不可撤销哦")
                                .setPositiveButton("清除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clearpro();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
    /**
     * resetLabel lifts the show-once limit so the guide can appear again.
     */
    public void tutorial(View v){
        guide1.resetLabel();
        setGuidePage().show();
    }

    /**
     * Converts RGB to HSV and moves the bars (value and saturation × 100, hue in degrees); (255,
     * 0, 0) gives 100, 0, 100. Then selects the custom colour 32.
     */
    public void findcolor(int r,int g,int b){
        float[] hsv=new float[3];
        Color.RGBToHSV(r,g,b,hsv);
        rbar.setProgress((int)(hsv[2]*100));
        gbar.setProgress((int)(hsv[0]));
        bbar.setProgress((int)(hsv[1]*100));
        colorxiaochu();
        color=32;
        colorpublic();
    }
    /**
     * Removes the check mark from all five recent-colour swatches.
     */
    public void historyhide(){
        for(int i=0;i<5;i++){
            history[i].setImageResource(R.drawable.historybk);
        }
    }

    /**
     * history1 falls through to the default index 0.
     */
    public void history(View v){
        qusecancel();
        int index=0;
        switch (v.getId()){
            case R.id.history2:
                index=1;
                break;
            case R.id.history3:
                index=2;
                break;
            case R.id.history4:
                index=3;
                break;
            case R.id.history5:
                index=4;
                break;
        }
        findcolor(colorhistory_r[index],colorhistory_g[index],colorhistory_b[index]);

        historyhide();
        hisselect=true;
        history[index].setImageResource(R.drawable.goubk);
    }


    /**
     * Redraws the progress-bar image. It picks the partial or full background, writes the
     * percentage at the left and the finished-region count at the right, and for an incomplete
     * picture overlays a strip proportional to ywc/totalquyu.
     */
    public void jindutiaogengxin() {
        if(ywc==ywcold&&ywcquyu==ywcquyuold){
            return;
        }
        InputStream ins;
        if (ywc >= totalquyu) {
            ins = getResources().openRawResource(R.drawable.jindutiao2_2);
            // First time at 100 %: message, sound and particle burst, once only.
            if(!finishnotice) {
                if (App.getInstance().newbj) {
                    App.getInstance().inform(this,"已全部完成啦！<（￣▽￣）>点击右上角提交吧~~");
                } else {
                    App.getInstance().inform_toast(this,"已全部完成啦！<（￣▽￣）>点击右上角提交吧~~");
                }
                finishnotice=true;
                try {
                    if(yinxiao)
                    soundPool.play(soundfinishall,1,1,0,0,1);
                }catch (Throwable rs){}
                moveanimationbig(1000);
            }
        } else {
            ins = getResources().openRawResource(R.drawable.jindutiao2_1);
        }
        Bitmap bit = decodeClosing(ins);
        bit = bit.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bit);
        Paint paint = new Paint();
        paint.setAlpha(255);
        int baifen = ywc*100/totalquyu;
        String str = "已完成 " + baifen + "%";
        Bitmap bit2 = App.getInstance().wenzibitmap(str,0xFFFE779C,0);
        Rect rect2 = new Rect(0,0,bit2.getWidth(),bit2.getHeight());
        // Text is scaled to 57 px high, or to 185 px wide if that is narrower, and centred on y =
        // 40.
        int width2 = bit2.getWidth()*57/bit2.getHeight();
        int height2 = 57;
        if(width2>185){
            width2=185;
            height2= bit2.getHeight()*185/bit2.getWidth();
        }
        Rect rect3 = new Rect(5,40-height2/2,5+width2,40+height2/2);
        canvas.drawBitmap(bit2, rect2, rect3, paint);
        bit2 = App.getInstance().wenzibitmap(""+ywcquyu,0xFFFE779C,0);
        rect2 = new Rect(0,0,bit2.getWidth(),bit2.getHeight());
        width2 = bit2.getWidth()*57/bit2.getHeight();
        height2 = 57;
        if(width2>60){
            width2=60;
            height2=bit2.getHeight()*60/bit2.getWidth();
        }
        rect3 = new Rect(1025-width2,40-height2/2,1025,40+height2/2);
        canvas.drawBitmap(bit2, rect2, rect3, paint);

        if (ywc < totalquyu) {
            InputStream ins2 = getResources().openRawResource(R.drawable.progress2);
            Bitmap bit3 = decodeClosing(ins2);
            bit3 = bit3.copy(Bitmap.Config.ARGB_8888, true);
            // For example, an 800 px strip at 50 % draws 400 px starting at x = 196.
            int width = bit3.getWidth() * ywc/totalquyu;
            rect2 = new Rect(0, 0, width, bit3.getHeight());
            rect3 = new Rect(196, 19, 196 + width, 61);
            canvas.drawBitmap(bit3, rect2, rect3, paint);
        }
        jindutiao.setImageBitmap(bit);
        if(bit2!=null&&!bit2.isRecycled()){
            bit2.recycle();
        }
        ywcold=ywc;
        ywcquyuold=ywcquyu;
    }
    /**
     * Dabs paint along the segment: c is its length, and tmp = min(c, ceil(10c/r) + 1) points are
     * spread evenly, so c = 50 and r = 20 give 26. The five ints and the flag after r reach paint
     * in order as region colour, red, green, blue, opacity and restrict flag.
     */
    public void paintline(int x1,int y1,int x2,int y2,double r,int x0min,int x0max,int y0min,int y0max,int nikou,boolean showit){
        if(x1<0||x1>=bm.getWidth()||y1<0||y1>=bm.getHeight()||x2<0||x2>=bm.getWidth()||y2<0||y2>=bm.getHeight()){
            return;
        }
        int a = y2-y1;
        int b = x2-x1;
        double c = Math.sqrt(a*a+b*b);
        int tmp = (int)Math.min(c,(int)(Math.ceil(c*10/r))+1);
        if(tmp<=1){
            paint(x1,y1,r,x0min,x0max,y0min,y0max,nikou,showit);
        }else{
            for(int i=0;i<tmp;i++){
                paint(x1+Math.round((i*b)*1.0f/(tmp-1)),y1+Math.round((i*a)*1.0f/(tmp-1)),r,x0min,x0max,y0min,y0max,nikou,showit);

            }
        }
    }

    /**
     * Builds the lookup tables rresult, gresult and bresult, which map each shading level 0..255
     * to a level of the target colour (r2, g2, b2), given the shading sample (r, g, b).
     */
    public void tusecount(int r ,int g,int b,int r2,int g2,int b2){
        int r3=r,b3=b,g3=g;
        int[] rank1= new int[3];
        int[] rank2= new int[3];
        int[] rgb1 = new int[]{r, g, b};
        int[] rgb2 = new int[]{r2, g2, b2};
        boolean finded=false;
        // If the target is one of the first nine entries of yanse2[0], channels map straight
        // through.
        for(int i=0;i<9;i++){
            if(r2==App.getInstance().yanse2[0][i][0]&&g2==App.getInstance().yanse2[0][i][1]&&b2==App.getInstance().yanse2[0][i][2]){
                finded=true;
                break;
            }
        }
        if(!finded){
            // rank1[c] is the rank of channel c in the sample, 0 for the largest; rank2 does the
            // same for the target.
            if(r>=g&&r>=b){
                if(g>=b){
                    rank1[0]=0;rank1[1]=1;rank1[2]=2;
                }else{
                    rank1[0]=0;rank1[1]=2;rank1[2]=1;
                }
            }else if(g>=r&&g>=b){
                if(r>=b){
                    rank1[0]=1;rank1[1]=0;rank1[2]=2;
                }else{
                    rank1[0]=2;rank1[1]=0;rank1[2]=1;
                }
            }else if(b>=r&&b>=g){
                if(r>=g){
                    rank1[0]=1;rank1[1]=2;rank1[2]=0;
                }else{
                    rank1[0]=2;rank1[1]=1;rank1[2]=0;
                }
            }
            if(r2>=g2&&r2>=b2){
                if(g2>=b2){
                    rank2[0]=0;rank2[1]=1;rank2[2]=2;
                }else{
                    rank2[0]=0;rank2[1]=2;rank2[2]=1;
                }
            }else if(g2>=r2&&g2>=b2){
                if(r2>=b2){
                    rank2[0]=1;rank2[1]=0;rank2[2]=2;
                }else{
                    rank2[0]=2;rank2[1]=0;rank2[2]=1;
                }
            }else if(b2>=r2&&b2>=g2){
                if(r2>=g2){
                    rank2[0]=1;rank2[1]=2;rank2[2]=0;
                }else{
                    rank2[0]=2;rank2[1]=1;rank2[2]=0;
                }
            }
            // For each rank, the sample channel of that rank takes the value of the target channel
            // with the equal rank; yinshe records where each went.
            for(int i=0;i<=2;i++){
                for(int i0=0;i0<=2;i0++){
                    if(rank1[i0]==i){
                        for(int j=0;j<=2;j++){
                            if(rank1[i0]==rank2[j]){
                                if(rgb2[i0]==rgb2[j]&&yinshe[i0]==-1){
                                    rgb1[i0]=rgb2[i0];
                                    yinshe[i0]=i0;
                                    int way = rank2[i0];
                                    rank2[i0]=rank2[j];
                                    rank2[j]=way;
                                }else{
                                    rgb1[i0] = rgb2[j];
                                    yinshe[j]=i0;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            }
            for(int i=0;i<=2;i++){
                if(yinshe[i]<0||yinshe[i]>2){
                    yinshe[i]=0;
                }
            }
        }else{
            yinshe[0]=0;yinshe[1]=1;yinshe[2]=2;
            rgb1[0] = r2;
            rgb1[1] = g2;
            rgb1[2] = b2;
        }
        // Per channel, with sample s and target t: below s the value is shifted (t − (s − i)) when
        // t/s ≥ 1 or scaled (t·i/s); above s it is shifted or interpolated to 255. For s = 100 and
        // t = 200, i = 50 gives 150 and i = 150 gives 200 + 50·55/155 = 217. s = 0 has its own
        // formula, and s = 255 never reaches the division by 255 − s.
        for(int i=0;i<256;i++){
            if(r==0){
                r3 = rgb1[0]+((255-rgb1[0])*i)/255;
            }else if(i<=r){
                if(rgb1[0]/r>=1){
                    r3 = rgb1[0]-(r-i);
                }else{
                    r3 = rgb1[0]*i/r;
                }
            }else{
                if((255-rgb1[0])/(255-r)<1){
                    r3 = rgb1[0]+((i-r)*(255-rgb1[0]))/(255-r);
                }else{
                    r3 = rgb1[0]+(i-r);
                }
            }
            r3 = r3>255?255:r3<0?0:r3;
            rresult[i] = r3;

            if(g==0){
                g3 = rgb1[1]+((255-rgb1[1])*i)/255;
            }else if(i<=g){
                if(rgb1[1]/g>=1){
                    g3 = rgb1[1]-(g-i);
                }else{
                    g3 = rgb1[1]*i/g;
                }
            }else{
                if((255-rgb1[1])/(255-g)<1){
                    g3 = rgb1[1]+((i-g)*(255-rgb1[1]))/(255-g);
                }else{
                    g3 = rgb1[1]+(i-g);
                }
            }
            g3 = g3>255?255:g3<0?0:g3;
            gresult[i] = g3;

            if(b==0){
                b3 = rgb1[2]+((255-rgb1[2])*i)/255;
            }else if(i<=b){
                if(rgb1[2]/b>=1){
                    b3 = rgb1[2]-(b-i);
                }else{
                    b3 = rgb1[2]*i/b;
                }
            }else{
                if((255-rgb1[2])/(255-b)<1){
                    b3 = rgb1[2]+((i-b)*(255-rgb1[2]))/(255-b);
                }else{
                    b3 = rgb1[2]+(i-b);
                }
            }
            b3 = b3>255?255:b3<0?0:b3;
            bresult[i] = b3;

        }
    }

    /**
     * Paints one round dab of the given radius at (x, y) with colour (r, g, b) and opacity a1
     * (0..100). With bj set, only pixels whose region equals color2 change; pixels already touched
     * in this stroke are skipped.
     */
    public void paint(int x, int y, double radius, int color2,
    		int  r, int g, int b, int a1, boolean bj){
    	int color1;
    	if(x<0||x>=ColorFree.bm.getWidth()||y<0||y>=ColorFree.bm.getHeight()){
    		
    		return;
    	}
    	color1 = -16777216 + (r << 16)
                + (g << 8) + b;
    	

    	// The square scan uses the radius truncated to int, while the circle test uses the full
    	// value.
    	int xs = (int) radius * 1;
        int ys = (int) radius * 1;
        for (int i = y - ys; i <= y + ys; i++) {
            if(i<0)continue;
            if(i>=ColorFree.bm.getHeight())break;
            for (int j = x - xs; j <= x + xs; j++) {
                if(j<0)continue;
                if(j>=ColorFree.bm.getWidth())break;
                int newcolorb = fengedata[i*ColorFree.bm.getWidth() + j];
                if (bj) {
                    if (newcolorb != color2) {
                        continue;
                    }
                }
                if(havetuse[i*ColorFree.bm.getWidth()+j]){
                	continue;
                }
                // The eraser writes a fixed colour, removes the pixel from the painted count and
                // still marks it as touched.
                if (xpbj) {
                    int y3 = i - y;
                    int x3 = j - x;
                    if (Math.sqrt(x3 * x3 + y3 * y3) <= radius) {
                    	
                    	int colorhbm=-591628;
                        ColorFree.bm.setPixel(j, i,colorhbm);
                        if(ywcarray[i*ColorFree.bm.getWidth()+j]){
                        	if(ywc>0){
                        		ywc--;
                        	}
                        	
                        	
                        	ywcarray[i*ColorFree.bm.getWidth()+j]=false;
                        }
                        havetuse[i*ColorFree.bm.getWidth()+j]=true;
                    }
                }else{
                	int y3 = i - y;
                    int x3 = j - x;
                    if (Math.sqrt(x3* x3 + y3 * y3) <= radius) {
                    	
                    	if(a1>=100){
                    		ColorFree.bm.setPixel(j, i, color1);
                    		
                    	}else{
                    		int oldpixel=ColorFree.bm.getPixel(j, i);
                    		int oldpsb=oldpixel&255;
                    		int oldpsg=oldpixel&((255<<8)^255);
                    		int oldpsg1=oldpsg>>8;
                    		int oldpsr=oldpixel&((255<<16)^(255<<8)^255);
                    		int oldpsr1=oldpsr>>16;
                    		
                    		// Weighted average in percent: a1 = 40, new red 200 and old red 100
                    		// give (8000 + 6000)/100 = 140.
                    		int newpixelr=(int)(((double)a1*(double)r+(double)(100-a1)*(double)oldpsr1)/(double)100);
                    		int newpixelg=(int)(((double)a1*(double)g+(double)(100-a1)*(double)oldpsg1)/(double)100);
                    		int newpixelb=(int)(((double)a1*(double)b+(double)(100-a1)*(double)oldpsb)/(double)100);
                    		
                    		int newcolor1 = -16777216 + (newpixelr << 16)
                                    + (newpixelg << 8) + newpixelb;
                    		
                    		ColorFree.bm.setPixel(j, i, newcolor1);
                    	}
                    	
                    	// A pixel is counted once however often it is repainted.
                    	if(ywcarray[i*ColorFree.bm.getWidth()+j]==false){
                    		
                    		ywc++;
                    		ywcarray[i*ColorFree.bm.getWidth()+j]=true;
                    	}
                    	
                    	havetuse[i*ColorFree.bm.getWidth()+j]=true;
                    }
                	
                }
            }
        }
        
    }
    
    
    /**
     * True when (x, y) lies outside region color2 but one of its eight neighbours, clamped to the
     * image, lies inside it; false for pixels inside the region.
     */
    public boolean judgeedge(int x,int y,int color2){
    	int x1=x-1;
    	int x2=x+1;
    	int y1=y-1;
    	int y2=y+1;
    	if(x1<0){
    		x1=0;
    	}else if(x1>=bm.getWidth()){
    		x1=bm.getWidth()-1;
    	}
    	if(x2<0){
    		x2=0;
    	}else if(x2>=bm.getWidth()){
    		x2=bm.getWidth()-1;
    	}
    	if(y1<0){
    		y1=0;
    	}else if(y1>=bm.getHeight()){
    		y1=bm.getHeight()-1;
    	}
    	if(y2<0){
    		y2=0;
    	}else if(y2>=bm.getHeight()){
    		y2=bm.getHeight()-1;
    	}
        
        
        int newcolor = fengedata[y*bm.getWidth()+x];
        if(newcolor!=color2){
        	int mcp1=fengedata[y1*bm.getWidth()+x1];
        	int mcp9=fengedata[y2*bm.getWidth()+x2];
        	int mcp3=fengedata[y1*bm.getWidth()+x2];
        	int mcp7=fengedata[y2*bm.getWidth()+x1];
        	
        	int mcp4=fengedata[y*bm.getWidth()+x1];
        	int mcp6=fengedata[y*bm.getWidth()+x2];
        	int mcp8=fengedata[ y2*bm.getWidth()+x];
        	int mcp2=fengedata[y1*bm.getWidth()+x];
        	
        	if (mcp1 == color2) {
                return true;
            }
        	if (mcp3 == color2) {
                return true;
            }
        	if (mcp9 == color2) {
                return true;
            }
        	if (mcp7 == color2) {
                return true;
            }
        	if (mcp4 == color2) {
                return true;
            }
        	if (mcp6 == color2) {
                return true;
            }
        	if (mcp8 == color2) {
                return true;
            }
        	if (mcp2 == color2) {
                return true;
            }else{
                return false;
            }
        	
        }else{
        	return false;
        }
        
    }
    
    
    /**
     * Shares bmresult to WeChat with a 500×500 thumbnail and logs the event; returns early until
     * bmgenerate has produced bmresult.
     */
    public void wechat(){
    	if(bmresult==null){
    		return;
    	}
		UMImage image = new UMImage(ColorFree.this, bmresult);
		
		Bitmap bm2=App.getInstance().imageZoom(bmresult,500,500);
		
		UMImage thumb = new UMImage(ColorFree.this, bm2);
		
		image.setThumb(thumb);

		new ShareAction(ColorFree.this).setPlatform(SHARE_MEDIA.WEIXIN)
		.withText("hello")//分享内容
		.withMedia(image)
		.setCallback(umShareListener)//回调监听器
		.share();
		
		
		tzbj2=2;
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", "wechat");
		map.put("page", "colorfree");
		MobclickAgent.onEvent(ColorFree.this, "fenxiangapp",map);
    }
    
    
    
    /**
     * Same as wechat, targeting WeChat Moments.
     */
    public void wechatm(){
    	if(bmresult==null){
    		return;
    	}
		UMImage image = new UMImage(ColorFree.this, bmresult);
		Bitmap bm2=App.getInstance().imageZoom(bmresult,500,500);
		UMImage thumb = new UMImage(ColorFree.this, bm2);
		
		image.setThumb(thumb);

		new ShareAction(ColorFree.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
		.withText("hello")//分享内容
		.withMedia(image)
		.setCallback(umShareListener)//回调监听器
		.share();
		
		
		tzbj2=1;
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", "wechatm");
		map.put("page", "colorfree");
		MobclickAgent.onEvent(ColorFree.this, "fenxiangapp",map);
    }
    
    
    /**
     * Same as wechat, targeting QQ.
     */
    public void qq(){
    	if(bmresult==null){
    		return;
    	}
		UMImage image = new UMImage(ColorFree.this,bmresult);
		Bitmap bm2=App.getInstance().imageZoom(bmresult,500,500);
		UMImage thumb = new UMImage(ColorFree.this, bm2);
		
		image.setThumb(thumb);

		new ShareAction(ColorFree.this).setPlatform(SHARE_MEDIA.QQ)
		.withText("hello")//分享内容
		.withMedia(image)
		.setCallback(umShareListener)//回调监听器
		.share();
		
		
		tzbj2=3;
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", "qq");
		map.put("page", "colorfree");
		MobclickAgent.onEvent(ColorFree.this, "fenxiangapp",map);
    }
    
    
    /**
     * Same as wechat, targeting QZone.
     */
    public void qzone(){
    	if(bmresult==null){
    		return;
    	}
		UMImage image = new UMImage(ColorFree.this, bmresult);
		Bitmap bm2=App.getInstance().imageZoom(bmresult,500,500);
		UMImage thumb = new UMImage(ColorFree.this, bm2);
		
		image.setThumb(thumb);

		new ShareAction(ColorFree.this).setPlatform(SHARE_MEDIA.QZONE)
		.withText("hello")//分享内容
		.withMedia(image)
		.setCallback(umShareListener)//回调监听器
		.share();
		
		
		tzbj2=4;
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", "qzone");
		map.put("page", "colorfree");
		MobclickAgent.onEvent(ColorFree.this, "fenxiangapp",map);
    }
    
    
    
    /**
     * Loads the share template and, for a logged-in user with an id number, draws the
     * invitation-code text 60 px high, centred on x = 490 between y = 1160 and 1220.
     */
    public void bmgenerate(){
    	bmresult = BitmapFactory.decodeStream(getResources()  
                .openRawResource(R.drawable.fenxiangapp)).copy(Bitmap.Config.ARGB_8888, true); 
    	
    	
    	Canvas hbcanvas=new Canvas(bmresult);
    	Paint paint1=new Paint();
    	paint1.setAlpha(255);
    	if(Index.loginbj==2&&Index.uid.length()>0&&Index.idnumber>=0){
    		Bitmap wz=App.getInstance().wenzibitmap("邀请码:"+Index.idnumber, -426092, 60);
			  
			  Rect astart=new Rect(0,0,wz.getWidth(),wz.getHeight());
			  
			  int rectwidth1=60*wz.getWidth()/wz.getHeight();
			  Rect aend=new Rect(490-rectwidth1/2,1160,490+rectwidth1/2,1220);
			  
			  hbcanvas.drawBitmap(wz, astart, aend, paint1);
		  
    	}
    	
    	
    }
    
    
    
    /**
     * Fits bm into the drawing area: it compares aspect ratios in hundredths, fits the width or
     * the height, and centres the other axis. A 1000×1000 image in 1080×1500 gives 100 ≥ 72, so
     * scale 1.08 and py_y = (1500 − 1080)/2 = 210.
     */
    private void matrixset(){
  	  Matrix matrix = new Matrix();
  	  
  	  int bmwidth=bm.getWidth();
  	  
  	  int bmheight=bm.getHeight();
  	  
  	  
  	  if(bmwidth*100/bmheight>=(double)width*100.0/(double)imgheight){
  		  
  		scale=(float)width/bmwidth; // 计算缩放比例
  		
  		ckb=1;
  		  
  		
  		
		pheight=bmheight*scale;
  		
  		py_x=0;
  		py_y=(imgheight-pheight)/2;
  		

  	  }else{
  		
  		scale=(float)imgheight/bmheight;
  		
  		ckb=2;
  		
  		
  		
		pwidth=bmwidth*scale;
  		
  		py_x=(width-pwidth)/2;
  		py_y=0;
  		
  		
  		
  	  }
  	  
  	  
        matrix.postScale(scale, scale);
        
        matrix.postTranslate(py_x, py_y);//位移
        
  	  
  	  imageview.setImageMatrix(matrix);
  	  imageview2.setImageMatrix(matrix);
  	  imageview3.setImageMatrix(matrix);
  	  
  	  // Saves the fit as the reset state and clears the user zoom.
  	  matrixstart.set(matrix);
  	  
  	  scale1=scale;
  	  py_x1=py_x;
  	  py_y1=py_y;
  	  lscale=1;

    }
    
    public void nongdutextset(String text){
  	  
  	  nongdutext.setText("线稿深度 "+text);
    }
    
    
    /**
     * Line-art settings: shows the opacity panel, marks button 33 and lets nongdubar drive xgsd
     * (xgsd/5 as progress). The clear, sound and region-lock controls appear only here.
     */
    public void hbset(){
  	  
  	  
  	  sekuaiquyu.setVisibility(View.INVISIBLE);
    	
    	zidingyiquyu.setVisibility(View.INVISIBLE);
    	
    	hbmsquyu.setVisibility(View.VISIBLE);
    	
    	
    	
  	  
  	  
  	  setbj=true;
  	  
  	colorbutton[32].setImageResource(R.drawable.color33j);
  	  
  	  
  	  nongdubar.setProgress(xgsd/5);
		
		nongdutextset(xgsd+"%");
		
		clear.setVisibility(View.VISIBLE);
		music.setVisibility(View.VISIBLE);
		
		fenqulimittext.setVisibility(View.VISIBLE);
  	  
    }
    
    
    /**
     * Bucket button: cancels eraser, eyedropper and blur, and refreshes the settings panel when it
     * is open.
     */
    public void tsms(View v){
    	xpcancel();
		qusecancel();
		blurcancel();
    	
    	if(setbj){
    		
    		hbset();
    		
    	}
		
		App.getInstance().inform_toast(ColorFree.this,"切换为颜料桶");
    }
    
    
    /**
     * Enters eraser mode; the bucket icon shows as inactive.
     */
    public void xiangpica(View v){
    	
    	xpbj=true;
    	xiangpica.setImageResource(R.drawable.xpcjnew);
    	tsms.setImageResource(R.drawable.tsms);
    	
    	qusecancel();
    	blurcancel();
    	
    	App.getInstance().inform_toast(ColorFree.this,"切换为橡皮擦");

    }
    
    
    /**
     * Radio-group handler: switches to the painting, done-area or region view.
     */
    public void change(){
    	
    	int idr=radiogroup.getCheckedRadioButtonId();
    	
    	if(checktusegao.getId()==idr){
    		
    		
    		tusegao(null);
    		return;
    	}
    	
    	
    	if(checkwcquyu.getId()==idr){
    		
    		
    		wcquyu(null);
    		return;
    	}
    	
    	if(checkfenqu.getId()==idr){
    		
    		
    		fenqu(null);
    		return;
    	}
    }
    
    
    public void colorunlock(boolean qxbj){
  	  // Looks the 56 frames up on every call.
  	  FrameLayout[] colorframe=new FrameLayout[56];
  	  
  	  colorframe[0]=findViewById(R.id.colorframe1);
	  colorframe[1]=findViewById(R.id.colorframe2);
	  colorframe[2]=findViewById(R.id.colorframe3);
	  colorframe[3]=findViewById(R.id.colorframe4);
	  colorframe[4]=findViewById(R.id.colorframe5);
	  colorframe[5]=findViewById(R.id.colorframe6);
	  colorframe[6]=findViewById(R.id.colorframe7);
	  colorframe[7]=findViewById(R.id.colorframe8);
	  colorframe[8]=findViewById(R.id.colorframe9);
	  colorframe[9]=findViewById(R.id.colorframe10);
	  colorframe[10]=findViewById(R.id.colorframe11);
	  colorframe[11]=findViewById(R.id.colorframe12);
	  colorframe[12]=findViewById(R.id.colorframe13);
	  colorframe[13]=findViewById(R.id.colorframe14);
	  colorframe[14]=findViewById(R.id.colorframe15);
	  colorframe[15]=findViewById(R.id.colorframe16);
	  colorframe[16]=findViewById(R.id.colorframe17);
	  colorframe[17]=findViewById(R.id.colorframe18);
	  colorframe[18]=findViewById(R.id.colorframe19);
	  colorframe[19]=findViewById(R.id.colorframe20);
	  colorframe[20]=findViewById(R.id.colorframe21);
	  colorframe[21]=findViewById(R.id.colorframe22);
	  colorframe[22]=findViewById(R.id.colorframe23);
	  colorframe[23]=findViewById(R.id.colorframe24);
	  colorframe[24]=findViewById(R.id.colorframe25);
	  colorframe[25]=findViewById(R.id.colorframe26);
	  colorframe[26]=findViewById(R.id.colorframe27);
	  colorframe[27]=findViewById(R.id.colorframe28);
	  colorframe[28]=findViewById(R.id.colorframe29);
	  colorframe[29]=findViewById(R.id.colorframe30);
	  colorframe[30]=findViewById(R.id.colorframe31);
	  colorframe[31]=findViewById(R.id.colorframe32);
	  colorframe[32]=findViewById(R.id.colorframe33);
	  colorframe[33]=findViewById(R.id.colorframe34);
	  colorframe[34]=findViewById(R.id.colorframe35);
	  colorframe[35]=findViewById(R.id.colorframe36);
	  colorframe[36]=findViewById(R.id.colorframe37);
	  colorframe[37]=findViewById(R.id.colorframe38);
	  colorframe[38]=findViewById(R.id.colorframe39);
	  colorframe[39]=findViewById(R.id.colorframe40);
	  colorframe[40]=findViewById(R.id.colorframe41);
	  colorframe[41]=findViewById(R.id.colorframe42);
	  colorframe[42]=findViewById(R.id.colorframe43);
	  colorframe[43]=findViewById(R.id.colorframe44);
	  colorframe[44]=findViewById(R.id.colorframe45);
	  colorframe[45]=findViewById(R.id.colorframe46);
	  colorframe[46]=findViewById(R.id.colorframe47);
	  colorframe[47]=findViewById(R.id.colorframe48);
	  colorframe[48]=findViewById(R.id.colorframe49);
	  colorframe[49]=findViewById(R.id.colorframe50);
	  colorframe[50]=findViewById(R.id.colorframe51);
	  colorframe[51]=findViewById(R.id.colorframe52);
	  colorframe[52]=findViewById(R.id.colorframe53);
	  colorframe[53]=findViewById(R.id.colorframe54);
	  colorframe[54]=findViewById(R.id.colorframe55);
	  colorframe[55]=findViewById(R.id.colorframe56);
	  
  	  
  	
	  if(qxbj){
		  // Frames 0-9 and 28-37 keep their background
		  for(int dan=0;dan<56;dan++){
			  
			  if((dan<10)||((dan>27)&&(dan<38))){
				  
			  }else{
				  
				  colorframe[dan].setBackgroundColor(-986896);
			  }
			  
		  }
		  
	  }
	  
  }
    
    
    /**
     * Four guide pages with fade-in and fade-out: the canvas twice, then the region button, then
     * the palette.
     */
    private Controller setGuidePage() {
        TextView canvas=findViewById(R.id.colorfree);
        
        RadioButton fenqubtn=findViewById(R.id.checkfenqu);
        
        LinearLayout colorview = findViewById(R.id.border_module);
        
        
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);
        
        guide1 = NewbieGuide.with(this)
                .setLabel("colorfree")
                .setShowCounts(1)//设置引导页显示一次
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(canvas)
                        .setLayoutRes(R.layout.view_guide_color_move)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(canvas)
                        .setLayoutRes(R.layout.view_guide_color)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(fenqubtn)
                        .setLayoutRes(R.layout.view_guide_color_fenqu)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(colorview)
                        .setLayoutRes(R.layout.view_guide_color_border)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .build();
        return guide1;
    }
    


    /**
     * Shows the guide, looks up views and sizes every control from the screen size (width ×
     * height), then derives the drawing-area height imgheight from the remaining space.
     */
    public void ui() {

        setGuidePage().show();

        achor = findViewById(R.id.achor);

        back= findViewById(R.id.back);
        undo = findViewById(R.id.undo) ;
        redo = findViewById(R.id.redo) ;
        cankao = findViewById(R.id.cankao) ;
        finish = findViewById(R.id.finish) ;
        // Back button: 2/14 of the width minus 1/50, by 5 % of the height, trimmed to a 1.5 ratio.
        // On 1080×1920 this gives 133×96; the ratio is under 1.5, so the height becomes 88.
        ViewGroup.LayoutParams paramsback = back.getLayoutParams();
        paramsback.width = width *2/ 14-width/50;
        paramsback.height = height *5/ 100;
        if ((float) paramsback.width / paramsback.height >= 1.5F) {
            paramsback.width = (int) (paramsback.height * 1.5F);
        } else {
            paramsback.height = (int) (paramsback.width / 1.5F);
        }
        back.setLayoutParams(paramsback);
        back.setMaxWidth(paramsback.width);
        back.setMaxHeight(paramsback.height);
        // Undo, redo, reference and submit share one size, trimmed to a 2.2 ratio.
        ViewGroup.LayoutParams paramscankao = cankao.getLayoutParams();
        paramscankao.width = width *3/ 14-width/100;
        paramscankao.height =height *5/ 100;
        if ((float) paramscankao.width / paramscankao.height >= 2.2F) {
            paramscankao.width = (int) (paramscankao.height * 2.2F);
        } else {
            paramscankao.height = (int) (paramscankao.width / 2.2F);
        }
        undo.setLayoutParams(paramscankao);
        undo.setMaxWidth(paramscankao.width);
        undo.setMaxHeight(paramscankao.height);
        redo.setLayoutParams(paramscankao);
        redo.setMaxWidth(paramscankao.width);
        redo.setMaxHeight(paramscankao.height);
        cankao.setLayoutParams(paramscankao);
        cankao.setMaxWidth(paramscankao.width);
        cankao.setMaxHeight(paramscankao.height);
        finish.setLayoutParams(paramscankao);
        finish.setMaxWidth(paramscankao.width);
        finish.setMaxHeight(paramscankao.height);
        fenqutext = findViewById(R.id.fenqutext);
        fenqutext.setVisibility(View.GONE);
        cuxitext = findViewById(R.id.cuxitext);
        tmdtext = findViewById(R.id.tmdtext) ;

        tutorial = findViewById(R.id.tutorial) ;
        find= findViewById(R.id.find) ;
        ViewGroup.LayoutParams paramsfind = find.getLayoutParams();
        paramsfind.width =width/12;
        paramsfind.height = height/20;
        if ((float) paramsfind.width / paramsfind.height >= 1.0F) {
            paramsfind.width = (int) (paramsfind.height * 1.0F);
        } else {
            paramsfind.height = (int) (paramsfind.width / 1.0F);
        }
        tutorial.setLayoutParams(paramsfind);
        tutorial.setMaxWidth(paramsfind.width);
        tutorial.setMaxHeight(paramsfind.height);
        find.setLayoutParams(paramsfind);
        find.setMaxWidth(paramsfind.width);
        find.setMaxHeight(paramsfind.height);
        checktusegao =findViewById(R.id.checktusegao);
        checkwcquyu =findViewById(R.id.checkwcquyu);
        checkfenqu =findViewById(R.id.checkfenqu);
        ViewGroup.LayoutParams paramsradio = checktusegao.getLayoutParams();
        // Each radio button gets a third of what remains after four find-sized buttons and 50 dp,
        // capped at 60 dp.
        paramsradio.width =(width-paramsfind.width*4-App.getInstance().dp2px(this,50))/3;
        if (paramsradio.width>App.getInstance().dp2px(this,60))paramsradio.width = App.getInstance().dp2px(this,60);
        paramsradio.height = height/20;

        checktusegao.setLayoutParams(paramsradio);
        checktusegao.setMaxWidth(paramsradio.width);
        checktusegao.setMaxHeight(paramsradio.height);
        checkwcquyu.setLayoutParams(paramsradio);
        checkwcquyu.setMaxWidth(paramsradio.width);
        checkwcquyu.setMaxHeight(paramsradio.height);
        checkfenqu.setLayoutParams(paramsradio);
        checkfenqu.setMaxWidth(paramsradio.width);
        checkfenqu.setMaxHeight(paramsradio.height);
        radiogroup = findViewById(R.id.radiobutton);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                change();
            }
        });
        checktusegao.setChecked(true);
        cuxibar = findViewById(R.id.cuxibar);
        ViewGroup.LayoutParams paramscuxi = cuxibar.getLayoutParams();
        paramscuxi.width = (width -App.getInstance().dp2px(this, 45)*2-App.getInstance().dp2px(this, 2))/2;
        paramscuxi.height =height/20;
        cuxibar.setLayoutParams(paramscuxi);
        cuxibar.setMax(19);
        // The listener call computes radius from the field default of maxwidth; onCreate
        // recomputes radius after setting maxwidth.
        cuxibar.setProgress(19);
        strokewidth = 19;
        cuxibar.setOnSeekBarChangeListener(seekListener2);
        seekListener2.onProgressChanged(null, 0,false);


        tmdbar = findViewById(R.id.tmdbar);
        ViewGroup.LayoutParams paramstmd = tmdbar.getLayoutParams();
        paramstmd.width = (width-App.getInstance().dp2px(this, 45)*2-App.getInstance().dp2px(this, 2))/2;
        paramstmd.height =height/20;
        tmdbar.setLayoutParams(paramstmd);
        tmdbar.setMax(100);
        tmdbar.setProgress(100);
        alpha = 100;
        tmdbar.setOnSeekBarChangeListener(seekListener3);
        // Initialises the strength label.
        seekListener3.onProgressChanged(null, 0,false);


        jindutiao = findViewById(R.id.jindutiao) ;
        ViewGroup.LayoutParams paramsjindu = jindutiao.getLayoutParams();
        paramsjindu.width =width;
        // The progress bar spans the full width at a 68:5 ratio.
        paramsjindu.height = paramsjindu.width*5/68;
        jindutiao.setLayoutParams(paramsjindu);
        jindutiao.setMaxWidth(paramsjindu.width);
        jindutiao.setMaxHeight(paramsjindu.height);

        colorbutton[0] = findViewById(R.id.color1);
        colorbutton[1]  = findViewById(R.id.color2);
        colorbutton[2]   = findViewById(R.id.color3);
        colorbutton[3]   = findViewById(R.id.color4);
        colorbutton[4]   = findViewById(R.id.color5);
        colorbutton[5]  = findViewById(R.id.color6);
        colorbutton[6]   = findViewById(R.id.color7);
        colorbutton[7]  = findViewById(R.id.color8);
        colorbutton[8]  = findViewById(R.id.color9);
        colorbutton[9]  = findViewById(R.id.color10);
        colorbutton[10]  = findViewById(R.id.color11);
        colorbutton[11]  = findViewById(R.id.color12);
        colorbutton[12]  = findViewById(R.id.color13);
        colorbutton[13]  = findViewById(R.id.color14);
        colorbutton[14]  = findViewById(R.id.color15);
        colorbutton[15]  = findViewById(R.id.color16);
        colorbutton[16]  = findViewById(R.id.color17);
        colorbutton[17]  = findViewById(R.id.color18);
        colorbutton[18]  = findViewById(R.id.color19);
        colorbutton[19]  = findViewById(R.id.color20);
        colorbutton[20]  = findViewById(R.id.color21);
        colorbutton[21]  = findViewById(R.id.color22);
        colorbutton[22]  = findViewById(R.id.color23);
        colorbutton[23]  = findViewById(R.id.color24);
        colorbutton[24]  = findViewById(R.id.color25);
        colorbutton[25]  = findViewById(R.id.color26);
        colorbutton[26] = findViewById(R.id.color27);
        colorbutton[27] = findViewById(R.id.color28);
        colorbutton[28] = findViewById(R.id.color29);
        colorbutton[29] = findViewById(R.id.color30);
        colorbutton[30] = findViewById(R.id.color31);
        colorbutton[31] = findViewById(R.id.color32);
        colorbutton[32] = findViewById(R.id.color33);
        colorbutton[33] = findViewById(R.id.color34);
        colorbutton[34] = findViewById(R.id.color35);
        colorbutton[35] = findViewById(R.id.color36);
        colorbutton[36] = findViewById(R.id.color37);
        colorbutton[37] = findViewById(R.id.color38);
        colorbutton[38] = findViewById(R.id.color39);
        colorbutton[39] = findViewById(R.id.color40);
        colorbutton[40] = findViewById(R.id.color41);
        colorbutton[41] = findViewById(R.id.color42);
        colorbutton[42] = findViewById(R.id.color43);
        colorbutton[43] = findViewById(R.id.color44);
        colorbutton[44] = findViewById(R.id.color45);
        colorbutton[45] = findViewById(R.id.color46);
        colorbutton[46] = findViewById(R.id.color47);
        colorbutton[47] = findViewById(R.id.color48);
        colorbutton[48] = findViewById(R.id.color49);
        colorbutton[49] = findViewById(R.id.color50);
        colorbutton[50] = findViewById(R.id.color51);
        colorbutton[51] = findViewById(R.id.color52);
        colorbutton[52] = findViewById(R.id.color53);
        colorbutton[53] = findViewById(R.id.color54);
        colorbutton[54] = findViewById(R.id.color55);
        colorbutton[55] = findViewById(R.id.color56);


        ViewGroup.LayoutParams paramscolor = colorbutton[0].getLayoutParams();
        paramscolor.width = height*55/ 1000;
        paramscolor.height = height*55/ 1000;
        // Buttons 1..10 show their middle shade (column 4) as background, and buttons 34..38 in
        // the loop below do the same.
        for (int i=0;i<28;i++){
            colorbutton[i].setLayoutParams(paramscolor);
            colorbutton[i].setMaxWidth(paramscolor.width);
            colorbutton[i].setMaxHeight(paramscolor.height);
            if (i<10)colorbutton[i].setBackgroundColor(App.getInstance().yanseint[i][4]);
        }


        ViewGroup.LayoutParams paramscolor2 = colorbutton[28].getLayoutParams();
        paramscolor2.width = paramscolor.width;
        paramscolor2.height = paramscolor.height;
        for (int i=28;i<56;i++){
            colorbutton[i].setLayoutParams(paramscolor2);
            colorbutton[i].setMaxWidth(paramscolor2.width);
            colorbutton[i].setMaxHeight(paramscolor2.height);
            if (i>=33&&i<=37)colorbutton[i].setBackgroundColor( App.getInstance().yanseint[i][4]);
        }

        FrameLayout[] illfire = new FrameLayout[56];

        illfire[0]  = findViewById(R.id.colorframe1);
        illfire[1]   = findViewById(R.id.colorframe2);
        illfire[2]   = findViewById(R.id.colorframe3);
        illfire[3]   = findViewById(R.id.colorframe4);
        illfire[4]   = findViewById(R.id.colorframe5);
        illfire[5]   = findViewById(R.id.colorframe6);
        illfire[6]   = findViewById(R.id.colorframe7);
        illfire[7]   = findViewById(R.id.colorframe8);
        illfire[8]   = findViewById(R.id.colorframe9);
        illfire[9]   = findViewById(R.id.colorframe10);
        illfire[10] = findViewById(R.id.colorframe11);
        illfire[11] = findViewById(R.id.colorframe12);
        illfire[12] = findViewById(R.id.colorframe13);
        illfire[13] = findViewById(R.id.colorframe14);
        illfire[14] = findViewById(R.id.colorframe15);
        illfire[15] = findViewById(R.id.colorframe16);
        illfire[16] = findViewById(R.id.colorframe17);
        illfire[17] = findViewById(R.id.colorframe18);
        illfire[18] = findViewById(R.id.colorframe19);
        illfire[19] = findViewById(R.id.colorframe20);
        illfire[20] = findViewById(R.id.colorframe21);
        illfire[21] = findViewById(R.id.colorframe22);
        illfire[22] = findViewById(R.id.colorframe23);
        illfire[23] = findViewById(R.id.colorframe24);
        illfire[24] = findViewById(R.id.colorframe25);
        illfire[25] = findViewById(R.id.colorframe26);
        illfire[26] = findViewById(R.id.colorframe27);
        illfire[27] = findViewById(R.id.colorframe28);
        illfire[28] = findViewById(R.id.colorframe29);
        illfire[29] = findViewById(R.id.colorframe30);
        illfire[30] = findViewById(R.id.colorframe31);
        illfire[31] = findViewById(R.id.colorframe32);
        illfire[32] = findViewById(R.id.colorframe33);
        illfire[33] = findViewById(R.id.colorframe34);
        illfire[34] = findViewById(R.id.colorframe35);
        illfire[35] = findViewById(R.id.colorframe36);
        illfire[36] = findViewById(R.id.colorframe37);
        illfire[37] = findViewById(R.id.colorframe38);
        illfire[38] = findViewById(R.id.colorframe39);
        illfire[39] = findViewById(R.id.colorframe40);
        illfire[40] = findViewById(R.id.colorframe41);
        illfire[41] = findViewById(R.id.colorframe42);
        illfire[42] = findViewById(R.id.colorframe43);
        illfire[43] = findViewById(R.id.colorframe44);
        illfire[44] = findViewById(R.id.colorframe45);
        illfire[45] = findViewById(R.id.colorframe46);
        illfire[46] = findViewById(R.id.colorframe47);
        illfire[47] = findViewById(R.id.colorframe48);
        illfire[48] = findViewById(R.id.colorframe49);
        illfire[49] = findViewById(R.id.colorframe50);
        illfire[50] = findViewById(R.id.colorframe51);
        illfire[51] = findViewById(R.id.colorframe52);
        illfire[52] = findViewById(R.id.colorframe53);
        illfire[53] = findViewById(R.id.colorframe54);
        illfire[54] = findViewById(R.id.colorframe55);
        illfire[55] = findViewById(R.id.colorframe56);
        ViewGroup.LayoutParams paramscolorone = illfire[0].getLayoutParams();

        paramscolorone.width =  (paramscolor.height+App.getInstance().dp2px(this,2));
        paramscolorone.height = (paramscolor.height+App.getInstance().dp2px(this,4));
        for (int i =0;i<28;i++){
            illfire[i].setLayoutParams(paramscolorone);
            // Non-members see frames from index 13 in the first row and from 41 in the second in
            // grey.
            if (Index.huiyuan<=0&&Index.shifunum<=0||Index.loginbj!=2
                    ||(Index.uid.length()!=28&&Index.uid.length()!=32))if (i>=13)  illfire[i].setBackgroundColor(Color.rgb(176, 176, 176));
        }

        ViewGroup.LayoutParams paramscolorone2 = illfire[28].getLayoutParams();

         paramscolorone2.width =  (paramscolor.height+App.getInstance().dp2px(this,2));
        paramscolorone2.height = (paramscolor.height+App.getInstance().dp2px(this,4));
        for (int i =28;i<56;i++){
            illfire[i].setLayoutParams(paramscolorone2);
            if (Index.huiyuan<=0&&Index.shifunum<=0||Index.loginbj!=2
                    ||(Index.uid.length()!=28&&Index.uid.length()!=32))if (i>=41) illfire[i].setBackgroundColor(Color.rgb(176, 176, 176));
        }



        colorzdy = findViewById(R.id.colorzdy);
        ViewGroup.LayoutParams paramszdy = colorzdy.getLayoutParams();
        paramszdy.width = height*5/100;
        paramszdy.height = height*5/100;
        colorzdy.setLayoutParams(paramszdy);
        colorzdy.setMaxWidth(paramszdy.width);
        colorzdy.setMaxHeight(paramszdy.height);

        palette = findViewById(R.id.palette);
        ViewGroup.LayoutParams paramspalette = palette.getLayoutParams();
        paramspalette.width =width*15/100;
        paramspalette.height = height*5/100;
        if ((float) paramspalette.width / paramspalette.height >= 1F) {
            paramspalette.width = (int) (paramspalette.height * 1F);
        } else {
            paramspalette.height = (int) (paramspalette.width / 1F);
        }
        palette.setLayoutParams(paramspalette);
        palette.setMaxWidth(paramspalette.width);
        palette.setMaxHeight(paramspalette.height);

        sekuaiquyu = findViewById(R.id.sekuaiquyu) ;
        zidingyiquyu = findViewById(R.id.zidingyiquyu) ;
        hbmsquyu = findViewById(R.id.hbmsquyu) ;
        sekuaiquyu.setVisibility(View.VISIBLE);
        zidingyiquyu.setVisibility(View.INVISIBLE);
        hbmsquyu.setVisibility(View.INVISIBLE);
        rbar = findViewById(R.id.rbar) ;
        gbar = findViewById(R.id.gbar) ;
        bbar = findViewById(R.id.bbar) ;
        ViewGroup.LayoutParams paramsbar = rbar.getLayoutParams();
        paramsbar.width =(width-paramspalette.width-App.getInstance().dp2px(this,72)-height*5/100) /2-width/100;
        paramsbar.height = height*5/100;
        rbar.setLayoutParams(paramsbar);
        gbar.setLayoutParams(paramsbar);
        bbar.setLayoutParams(paramsbar);
        // HSV bars: value 0..100, hue 0..360 (hidden) and saturation 0..100. Starting at 100, 0,
        // 100 gives pure red.
        rbar.setMax(100);
        gbar.setMax(360);
        bbar.setMax(100);
        rbar.setProgress(100);
        gbar.setProgress(0);
        bbar.setProgress(100);
        rbar.setOnSeekBarChangeListener(seekListener);
        gbar.setOnSeekBarChangeListener(seekListener);
        bbar.setOnSeekBarChangeListener(seekListener);
        gbar.setVisibility(View.GONE);
        int currentapiVersion= Build.VERSION.SDK_INT;

        sekuai[0]  = findViewById(R.id.sekuai1);
        sekuai[1]  = findViewById(R.id.sekuai2);
        sekuai[2]   = findViewById(R.id.sekuai3);
        sekuai[3]   = findViewById(R.id.sekuai4);
        sekuai[4]   = findViewById(R.id.sekuai5);
        sekuai[5]  = findViewById(R.id.sekuai6);
        sekuai[6]   = findViewById(R.id.sekuai7);
        sekuai[7]  = findViewById(R.id.sekuai8);
        sekuai[8]  = findViewById(R.id.sekuai9);
        ViewGroup.LayoutParams paramssekuai = sekuai[0].getLayoutParams();
        paramssekuai.width =height*5/100;
        paramssekuai.height = height*5/100;
        for (int i=0;i<9;i++){
            sekuai[i].setLayoutParams(paramssekuai);

            sekuai[i].setMaxWidth(paramssekuai.width);
            sekuai[i].setMaxHeight(paramssekuai.height);
    }

        quseguan = findViewById(R.id.quseguan);
        tsms = findViewById(R.id.tsms);
        blurbutton = findViewById(R.id.blurbutton);
        xiangpica = findViewById(R.id.xiangpica);
        historytxt = findViewById(R.id.history) ;
        history[0]  = findViewById(R.id.history1);
        history[1]   = findViewById(R.id.history2);
        history[2]   = findViewById(R.id.history3);
        history[3]  = findViewById(R.id.history4);
        history[4]  = findViewById(R.id.history5);
        ViewGroup.LayoutParams paramsquseguan = quseguan.getLayoutParams();
        paramsquseguan.width =width/10;
        paramsquseguan.height = height*5/100;
        if ((float) paramsquseguan.width / paramsquseguan.height >= 1.0F) {
            paramsquseguan.width = (int) (paramsquseguan.height * 1.0F);
        } else {
            paramsquseguan.height = (int) (paramsquseguan.width / 1.0F);
        }
        quseguan.setLayoutParams(paramsquseguan);
        quseguan.setMaxWidth(paramsquseguan.width);
        quseguan.setMaxHeight(paramsquseguan.height);
        tsms.setLayoutParams(paramsquseguan);
        tsms.setMaxWidth(paramsquseguan.width);
        tsms.setMaxHeight(paramsquseguan.height);
        xiangpica.setLayoutParams(paramsquseguan);
        xiangpica.setMaxWidth(paramsquseguan.width);
        xiangpica.setMaxHeight(paramsquseguan.height);
        blurbutton.setLayoutParams(paramsquseguan);
        blurbutton.setMaxWidth(paramsquseguan.width);
        blurbutton.setMaxHeight(paramsquseguan.height);

        ViewGroup.LayoutParams paramshistory2 = historytxt.getLayoutParams();
        paramshistory2.width =width/11;
        paramshistory2.height = height*5/100;
        if ((float) paramshistory2.width / paramshistory2.height >= 1.0F) {
            paramshistory2.width = (int) (paramshistory2.height * 1.0F);
        } else {
            paramshistory2.height = (int) (paramshistory2.width / 1.0F);
        }

        ViewGroup.LayoutParams paramshistory = history[0].getLayoutParams();
        paramshistory.width =paramshistory2.width;
        paramshistory.height = paramshistory2.height;
        historytxt.setLayoutParams(paramshistory2);
        historytxt.setMaxWidth(paramshistory2.width);
        historytxt.setMaxHeight(paramshistory2.height);
        for (int i=0;i<5;i++){
            history[i].setLayoutParams(paramshistory2);
            history[i].setMaxWidth(paramshistory2.width);
            history[i].setMaxHeight(paramshistory2.height);
        }

        clear = findViewById(R.id.clear);
        music = findViewById(R.id.music);
        fenqulimittext= findViewById(R.id.fenqulimit);
        fenqulimittext.setTextColor(Color.rgb(250,114,150));
        ViewGroup.LayoutParams paramsclear = clear.getLayoutParams();
        paramsclear.width =width/12;
        paramsclear.height = height*4/100;
        if ((float) paramsclear.width / paramsclear.height >= 1.0F) {
            paramsclear.width = (int) (paramsclear.height * 1.0F);
        } else {
            paramsclear.height = (int) (paramsclear.width / 1.0F);
        }
        clear.setLayoutParams(paramsclear);
        clear.setMaxWidth(paramsclear.width);
        clear.setMaxHeight(paramsclear.height);
        clear.setVisibility(View.GONE);
        paramsclear.height = (int) (paramsclear.width / 1.0F);
        music.setLayoutParams(paramsclear);
        music.setMaxWidth(paramsclear.width);
        music.setMaxHeight(paramsclear.height);
        music.setVisibility(View.GONE);
        fenqulimittext.setVisibility(View.GONE);
        nongdutext = findViewById(R.id.nongdutext) ;
        nongdubar =findViewById(R.id.nongdubar);
        ViewGroup.LayoutParams paramsnongdu = nongdubar.getLayoutParams();
        paramsnongdu.width = width-paramsclear.width*2-App.getInstance().dp2px(this,120);
        paramsnongdu.height = height*4/100;
        nongdubar.setLayoutParams(paramsnongdu);
        // Line-art slider in steps of 5 %: step 20 is 100 %.
        nongdubar.setMax(20);
        nongdubar.setProgress(20);
        nongdubar.setOnSeekBarChangeListener(seekListener);
        numplus  = findViewById(R.id.numplus);
        ViewGroup.LayoutParams paramsnum = numplus.getLayoutParams();
        paramsnum.width = App.getInstance().dp2px(this, 30);
        paramsnum.height = paramsnum.width;
        if ((float) paramsnum.width / paramsnum.height >= 1F) {
            paramsnum.width = (int) (paramsnum.height * 1F);
        } else {
            paramsnum.height = (int) (paramsnum.width / 1F);
        }
        numplus.setLayoutParams(paramsnum);
        numplus.setMaxWidth(paramsnum.width);
        numplus.setMaxHeight(paramsnum.height);

        star  = findViewById(R.id.star);
        ViewGroup.LayoutParams paramsstar = star.getLayoutParams();
        paramsstar.width = App.getInstance().dp2px(this, 25);
        paramsstar.height = paramsstar.width;
        if ((float) paramsstar.width / paramsstar.height >= 1F) {
            paramsstar.width = (int) (paramsstar.height * 1F);
        } else {
            paramsstar.height = (int) (paramsstar.width / 1F);
        }
        star.setLayoutParams(paramsstar);
        star.setMaxWidth(paramsstar.width);
        star.setMaxHeight(paramsstar.height);
        star.setVisibility(View.INVISIBLE);
        numplus.setVisibility(View.INVISIBLE);



        bottomarrow  = findViewById(R.id.bottomarrow);
        ViewGroup.LayoutParams paramsarrow = bottomarrow.getLayoutParams();
        paramsarrow.width = width / 8;
        paramsarrow.height = height * 6 / 100;
        if ((float) paramsarrow.width / paramsarrow.height >= 1F) {
            paramsarrow.width = (int) (paramsarrow.height * 1F);
        } else {
            paramsarrow.height = (int) (paramsarrow.width / 1F);
        }
        bottomarrow.setLayoutParams(paramsarrow);
        bottomarrow.setMaxWidth(paramsarrow.width);
        bottomarrow.setMaxHeight(paramsarrow.height);
        bottomarrow.setVisibility(View.INVISIBLE);

        // The drawing area is the screen height minus every control row and 8 dp, minus another 45
        // dp when a banner will be shown.
        imgheight=height-paramscolorone.height-paramscolorone2.height-paramsbar.height
                -paramsquseguan.height-paramsjindu.height-Math.max(paramscankao.height,paramsback.height)
                -Math.max(paramsradio.height,paramsfind.height)-Math.max(App.getInstance().dp2px(this,12),paramscuxi.height)
                  -App.getInstance().dp2px(this,8);
        if (Index.huiyuan==0&&App.getInstance().tusefreebanneradshow) imgheight -= App.getInstance().dp2px(this,45);
        imageview =findViewById(R.id.imageview);
        imageview2 =findViewById(R.id.imageview2);
        imageview3 =findViewById(R.id.imageview3);
        ViewGroup.LayoutParams paramsimageview = imageview.getLayoutParams();
        paramsimageview.width =width;
        paramsimageview.height = imgheight;
        imageview.setLayoutParams(paramsimageview);
        imageview.setMaxWidth(paramsimageview.width);
        imageview.setMaxHeight(paramsimageview.height);
        imageview2.setLayoutParams(paramsimageview);
        imageview2.setMaxWidth(paramsimageview.width);
        imageview2.setMaxHeight(paramsimageview.height);
        imageview3.setLayoutParams(paramsimageview);
        imageview3.setMaxWidth(paramsimageview.width);
        imageview3.setMaxHeight(paramsimageview.height);

        qiandao3  = findViewById(R.id.qiandao3);
        ViewGroup.LayoutParams paramsqiandao = qiandao3.getLayoutParams();
        paramsqiandao.width = width;
        paramsqiandao.height = height*95/100;
        // The promo image keeps a fixed width-to-height ratio within 95 % of the screen height.
        if ((float) paramsqiandao.width / paramsqiandao.height >= 0.5568815F) {
            paramsqiandao.width = (int) (paramsqiandao.height * 0.5568815F);
        } else {
            paramsqiandao.height = (int) (paramsqiandao.width / 0.5568815F);
        }
        qiandao3.setLayoutParams(paramsqiandao);
        qiandao3.setMaxWidth(paramsqiandao.width);
        qiandao3.setMaxHeight(paramsqiandao.height);
        qiandao3.setImageBitmap(null);
        qiandao3.setVisibility(View.INVISIBLE);

        // Starts with colour 1 at shade 5.
        colorpublic();

        imageviewall =findViewById(R.id.imageviewall);
        imageviewall.setVisibility(View.GONE);

    }

		/**
		 * ui() must run first because the loading code below uses imageview3, nongdubar and the
		 * other views it looks up, and bm must exist before the per-pixel arrays and matrixset.
		 */
		@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colorfree);	
		js=0;
		for (int i=0;i<56;i++) colormemory[i]=5;
	for (int i=0;i<5;i++) {colorhistory_r[i]=250;colorhistory_g[i]=250;colorhistory_b[i]=250;}
	ywc=0; //已完成
	colorfreeactive=true;
	Result.homebj=false;
	xgsd=100;
	ui();
	picnum = Index.picnum;
	File filerw=new File(Index.getSDPath()+"//piccache/"+picnum+"/data");
	// A data file older than a fixed cutoff is moved to data2 if that name is free, otherwise
	// deleted.
	if (filerw.exists()&&filerw.lastModified()<1571995533000L){  //旧版本的问题文件
		File filechone=new File(Index.getSDPath()+"//piccache/"+picnum+"/data2");
		if (!filechone.exists()){
			filerw.renameTo(filechone);
		}else{
		App.getInstance().deleteDir(filerw);	
		}
	}
	File filesd=new File(Index.getSDPath()+"//piccache/"+picnum+"/sdfree/");
	// Restores xgsd from the folder name onPause wrote; values above 100 become 100 and negative
	// values are ignored.
	if (filesd.exists()) {File files[]=filesd.listFiles(); if (files.length>0) {
		int aa=Integer.parseInt(files[0].getName());
		if (aa<=100&&aa>=0) xgsd=aa; else if (aa>=100) xgsd=100;
	}
	}
	imageview3.setAlpha(xgsd/(float)100);
	for (int i=0;i<fenqufinish.length;i++) {fenqufinish[i]=0;}
		
	FileInputStream fs=null,fs0=null,fs1=null;
	try{
		fs=new FileInputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/lunkuodata");
		fs0=new FileInputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/fengedata");
		fs1=new FileInputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/shilidata");
		// Line art, region map and shading map come from the picture's download folder; any
		// failure lands in the catch below and closes the page.
		bm3=BitmapFactory.decodeStream(fs);
		bm3=bm3.copy(Bitmap.Config.ARGB_8888, true);
		int[] pixel2=new int[bm3.getWidth()*bm3.getHeight()];
		bm3.getPixels(pixel2, 0, bm3.getWidth(),0, 0, bm3.getWidth(), bm3.getHeight());
	    int baifenbi=0;
		// Counts pixels with alpha above 128.
		for (int j=0;j<bm3.getWidth();j++){
	    	for (int k=0;k<bm3.getHeight();k++){
	    		int alpha=pixel2[j+bm3.getWidth()*k]>>24&0xff;
	    		if(alpha>128)baifenbi++;
	    	}
	    }
	   //半数以上像素不透明时，线稿需转换为透明底
	   if (baifenbi>=bm3.getHeight()*bm3.getWidth()/2) supportcolor=false; else supportcolor=true;
	   if (!supportcolor){
		   // Opaque line art becomes black with alpha 255 − min(channels): white turns
		   // transparent, black stays opaque, and grey 128 gets alpha 127.
		   for (int i=0;i<bm3.getHeight();i++){int r0,g0,b0;
		    	for (int j=0;j<bm3.getWidth();j++){
		    		int mm=pixel2[j+bm3.getWidth()*i]&0xffffff;
		               r0=mm%256;
	                   g0=(mm>>8)%256;
	                   b0=(mm>>16)%256;
	                   //r0,g0,b0中最小值取反作为透明度,颜色为黑色
	                   int huidu=Math.min(r0,g0);huidu=Math.min(huidu, b0);huidu=255-huidu;if (huidu>255) huidu=255;if (huidu<0) huidu=0;        
	                   pixel2[j+bm3.getWidth()*i]=huidu<<24;
		    	}
	    	}
		   bm3=Bitmap.createBitmap(pixel2,bm3.getWidth(),bm3.getHeight(), Bitmap.Config.ARGB_8888);	   
	   }	   
	   		 int width=bm3.getWidth();
	   		 int height=bm3.getHeight();
	           totalquyu=bm3.getWidth()*bm3.getHeight();
	   		bm=null; 
	   		File filerw1=new File(Index.getSDPath()+"//piccache/"+picnum+"/data");
	   		if (filerw1.exists()) {
	   			bm=decodeClosing(new FileInputStream(filerw1));
	   			if (bm==null) App.getInstance().deleteDir(new File(Index.getSDPath()+"//piccache/"+picnum));
	   			else {
	   				// A saved painting of another size is scaled to the line art.
	   				if (bm.getWidth()!=bm3.getWidth()||bm.getHeight()!=bm3.getHeight()) { //适应当前线稿尺寸
	   				dipeichange=true;
	   				bm=App.getInstance().zoomImage2(bm,bm3.getWidth(),bm3.getHeight());}
	   			  bm=bm.copy(Bitmap.Config.ARGB_8888, true);
	   			}
	   		}	   		
	   		// Without a usable save, painting starts from a canvas filled with the blank colour.
	   		if (bm==null){
	   			bm= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	   			bm.eraseColor(0xfff6f8f4);
	   		} 
	   		
	   		c2=new Canvas(bm);
	   		// Pixels that differ from the blank colour count as painted.
	   		ywcarray=new boolean[bm3.getWidth()*bm3.getHeight()];
	   		for (int i=0;i<bm3.getHeight();i++){
	        	for (int j=0;j<bm3.getWidth();j++){
	        		if (bm.getPixel(j, i)!=0xfff6f8f4){ ywc++;
	        		ywcarray[j+bm3.getWidth()*i]=true;}else{
	        			ywcarray[j+bm3.getWidth()*i]=false;
	        		}
	        	}
	   		}
	   		Bitmap	fengebm =BitmapFactory.decodeStream(fs0);
	   		fengedata=new int[bm3.getWidth()*bm3.getHeight()];
		    fengebm.getPixels(fengedata, 0, bm3.getWidth(),0, 0, bm3.getWidth(), bm3.getHeight());
	        
		    // Counts pixels per region code, skipping black pixels. A region under 1/1024 of the
		    // image, e.g. under 1024 px in a 1024×1024 image, is treated as small.
		    int[] smallquyucount=new int[1000];
			boolean[] smallquyu=new boolean[1000];
			int[] smallquyucolor=new int[1000];
			int backgroundcolor=0;
	        for (int i=0;i<bm3.getHeight();i++){
	        	for (int j=0;j<bm3.getWidth();j++){
		        		int color=fengedata[j+bm3.getWidth()*i];
		        		 int r=(color&0xff0000)>>16;
		        		 int g=(color&0xff00)>>8;
		        		 int b=color&0xff;
		        		 if ((r+g+b)<=0);else {
		        			smallquyucount[((g-25)/(20))*10+(r-25)/(20)+(b-25)/(20)*100]++;
		    				if (backgroundcolor==0) backgroundcolor=color;
		        		 }
	        	}
	        }
	        
	        for (int i=0;i<1000;i++) {
	        	if (smallquyucount[i]<bm3.getHeight()*bm3.getWidth()/(32*32))  //16*16总分区
	        		smallquyu[i]=true;else smallquyu[i]=false;
	        	smallquyucolor[i]=0;
	        }
	        //过小的分区并入前面的分区颜色
	        int aa=0;
	        // Small-region pixels take the colour of the large region seen last in scan order
	        // (before any, the first non-black colour). That choice is remembered, so all pixels
	        // of one small region merge into the same neighbour.
	        for (int i=0;i<bm3.getHeight();i++){
	        	for (int j=0;j<bm3.getWidth();j++){
	        		int w=fengedata[j+bm3.getWidth()*i];
	        		if ((w&0xffffff)>0){
	        			 int r=(w&0xff0000)>>16;
		        		 int g=(w&0xff00)>>8;
		        		 int b=w&0xff;
		        		 aa=((g-25)/(20))*10+(r-25)/(20)+(b-25)/(20)*100;
	        		
	        		if (smallquyu[aa]){
	        			if (smallquyucolor[aa]!=0) fengedata[j+bm3.getWidth()*i]=smallquyucolor[aa]; else {fengedata[j+bm3.getWidth()*i]=backgroundcolor;{
	        				smallquyucolor[aa]=backgroundcolor;
	        			}
	        			}	        	
	        		}else 
	        			backgroundcolor=w;
	        			
	        		}
	        	}
	        }
	        // Region codes are remapped through a random permutation of 0..999 and re-encoded as
	        // colours; code 123 becomes (85, 65, 45), and black stays black. fenqufinish is built
	        // in the same pass.
	        ArrayList<Integer> smallquyu2=new ArrayList<Integer>();
	        for (int i=0;i<1000;i++) smallquyu2.add(i);
	        Collections.shuffle(smallquyu2);
	        for (int i=0;i<bm3.getHeight();i++){
	        	for (int j=0;j<bm3.getWidth();j++){
	        		int r=(fengedata[j+bm3.getWidth()*i]&0xff0000)>>16;
		        	 int g=(fengedata[j+bm3.getWidth()*i]&0xff00)>>8;
		        	 int b=fengedata[j+bm3.getWidth()*i]&0xff;
		        	 aa=((g-25)/(20))*10+(r-25)/(20)+(b-25)/(20)*100;
		        	 if (aa>=0&&aa<smallquyu2.size()) {
		        		 aa=smallquyu2.get(aa);
		        		 	int r2=(aa%10)*20+25;
		        		 	int g2=((aa/10)%10)*20+25;
		        		 	int b2=((aa/10)/10)*20+25;
		        		 
		        		 	 if (r2>255) r2=255; if (g2>255) g2=255; if (b2>255) b2=255;
		        		 	 fengedata[j+bm3.getWidth()*i]=0xff000000+ (r2<<16)+(g2<<8)+b2;		 
		        		 	if (aa<0||aa>=fenqufinish.length);else{
		        		 	if (fenqufinish[aa]==0) {
		        		 		if (ywcarray[j+bm3.getWidth()*i]==false) fenqufinish[aa]=1; else fenqufinish[aa]=2; } //fenqufinish: 0为未统计，1为未完成，2为完成
		        		 	else if (fenqufinish[aa]==2) { 
		        		 		if (ywcarray[j+bm3.getWidth()*i]==false) fenqufinish[aa]=1;}
		        		 }
		        		 }
		        	 
	        	}
	        }
	        
	        // Regions with pixels are counted, and fully painted ones add to ywcquyu.
	        totalquyu0=0;
	        for (int i=0;i<fenqufinish.length;i++) { if (fenqufinish[i]==2) ywcquyu++;     if (fenqufinish[i]>0) totalquyu0++;      }
	        totalquyuorigin=10;
			// The stored region total is the name of the single entry in the total folder.
			File filesizepic=new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/total");
  		    if (filesizepic.exists()){
  		    	File fileall[]=filesizepic.listFiles();
  		    	if (fileall.length>0) totalquyuorigin=Integer.parseInt(fileall[0].getName());
  		    }	        
  		    if (totalquyuorigin<totalquyu0) totalquyuorigin=totalquyu0;
  		    
	     if (fengebm!=null&&!fengebm.isRecycled()) fengebm.recycle();
	           Bitmap shilibm=BitmapFactory.decodeStream(fs1);
	           shilidata=new int[bm3.getWidth()*bm3.getHeight()];
	           shilibm.getPixels(shilidata,0, bm3.getWidth(),0, 0, bm3.getWidth(), bm3.getHeight());
       if (shilibm!=null&&!shilibm.isRecycled()) shilibm.recycle();
   		
		}catch(Throwable e){
    		// Any failure while loading the data sets finishbj and closes the page.
    		App.getInstance().inform_toast(this,"加载出错,退出页面:"+e.toString());finishbj=true;
    		finish();return;
    		}finally{closeQuietly(fs);closeQuietly(fs0);closeQuietly(fs1);}
   		// Allocated after the try block so its size follows the final bm.
   		havetuse=new boolean[bm.getWidth()*bm.getHeight()];
   		for (int i=0,lenth=havetuse.length;i<lenth;i++) havetuse[i]=false;
		dir0=Index.getSDPath()+"//piccache/"+picnum+"/";
		
		imageview.setImageBitmap(bm);
	    imageview3.setImageBitmap(bm3);
	    matrixset();
	    // Already complete at open, so the celebration is suppressed.
	    if (ywc>=totalquyu) finishnotice=true;
	    jindutiaogengxin();
	    imageview.setOnTouchListener(new TouchListener());
        if (bm==null||picnum<101) {App.getInstance().inform_toast(this,"手机内存不足，退出页面");finishbj=true;}
        try{
        		fragment = new ColorPickerDialogFragment();
        		// A colour picked in the palette becomes the custom colour.
        		fragment.setListener(color -> findcolor(((color >> 16) & 0xFF),((color >> 8) & 0xFF),(color & 0xFF)));
        	OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(getIntent(), this);
        }catch(Throwable e){}
        // maxwidth is the radius at full slider: sqrt(pixels/625), or pixels/900 on screens below
        // 720 px wide, at least 15. A 1500×1500 picture on a wide screen gives 60.
        if (this.width<720) maxwidth=(float)Math.sqrt(bm3.getWidth()*bm3.getHeight()/900f); else maxwidth=(float)Math.sqrt(bm3.getWidth()*bm3.getHeight()/625f);
	    if (maxwidth<15) maxwidth=15;
		int strokewidth=this.strokewidth;
		// Same formula as seekListener2, repeated now that maxwidth is known.
		if (strokewidth+1<=10) radius=(strokewidth+1)*maxwidth/(float)40;
		else if (strokewidth+1<=20) radius=((strokewidth+1-10)*3+10)*maxwidth/(float)40;
		else radius=maxwidth;
		nongdubar.setProgress(this.strokewidth);
		
	    // Time and stroke count come back from the folders onPause writes.
	    timeuse=App.getInstance().getfilenum(new File(dir0+"usetime/"));if (timeuse<0) timeuse=0;
	    bishu=App.getInstance().getfilenum(new File(dir0+"bishu/"));if (bishu<0) bishu=0;bishuold=bishu;
	    File filecolor=new File(dir0+"color/");	   
		if (filecolor.exists()){
			String filecolorlist[]= filecolor.list();
			// Colour folders whose names do not parse as numbers are deleted.
			for (int i=0;i<filecolorlist.length;i++){
				try{ int color=Integer.parseInt(filecolorlist[i]);	    colorlist.add(color);}catch(Throwable e){App.getInstance().deleteDir(new   File(dir0+"/color/"+filecolorlist[i]));}
			}
		}
		colornum=colorlist.size();
		new MyThread2().start(); 
		fenqutext.setText("共"+totalquyu0+"分区");
		MobclickAgent.onEvent(this,"ColorFreeopen");
		dis=App.getInstance().dp2px(this,20);
		// Pool of 10 streams on stream type 3 (the music stream), loading the three completion
		// sounds.
		soundPool = new SoundPool(10, 3, 5); soundfinish=soundPool.load(this, R.raw.finish, 2); soundfinishall = soundPool.load(this, R.raw.finishall, 2);soundfinishfenqu = soundPool.load(this, R.raw.finishfenqu, 1);
		yinxiao=(boolean) App.getInstance().sp.get(this ,"soundopenfree", false);
		if (yinxiao==false)	music.setImageResource(R.drawable.audiokuoliegrey); else music.setImageResource(R.drawable.audiokuolie);
		if (ImageBlur.rs==null) {try{ImageBlur.init(ColorFree.this);}catch(Throwable e){App.getInstance().inform(ColorFree.this,"模糊功能启动失败！"); ImageBlur.rs=null;}}
		// Fresh history: hb1 is emptied and the current image is saved as data0.
		File fileg1=new File(dir0+"/hb1"); App.getInstance().deleteDir(fileg1); fileg1.mkdirs();
		try{App.getInstance().saveImagetosd(bm,"//piccache/"+picnum+"/hb1/","data"+hbjs);}catch(Exception e){}
		action=new ArrayList<DrawAction>();
		redoPath=new ArrayList<DrawAction>();
		initView();
		// The banner is shown only to non-members with banners enabled and the SDK, privacy and
		// permission flags all set, at least 300 dp wide.
		if (Index.huiyuan==0&&App.getInstance().tusefreebanneradshow){
    		if (App.getInstance().sdkInitFlag&&App.getInstance().privatePolicyAgree&&App.getInstance().isGranted&&App.getInstance().adPermission){
    		try{
    			mContext = this.getApplicationContext();   		
        		initTTSDKConfig();
        		loadExpressAd("YOUR_AD_CODE_ID",Math.max(300,App.getInstance().px2dp(this,this.width)),45 );
    		}catch(Throwable e){}
    		}
    	}
	}
	
	/**
	 * One socket request to the app server per thread: for ckind 2 it writes Index.id and kind,
	 * then that kind's own fields, and posts the reply to myHandler.
	 */
	class MyThread extends Thread//自定义的线程类
	{
		/**
		 * beiyong is the generic int argument (price or order id), beiyongstr the string one, and
		 * relinkcout counts connection attempts.
		 */
		int ckind=1,kind=0,beiyong=0,beiyong2=0,beiyong3=0,beiyong4=0,relinkcout=0;String beiyongstr="",beiyongstr2="",beiyongstr3="";Bitmap beiyongbm;
		public MyThread(int ckind,int kind)//构造方法
		{
			this.ckind=ckind;this.kind=kind;
		}
		public MyThread(int ckind,int kind,int beiyong)//构造方法
		{
			this.ckind=ckind;this.kind=kind;this.beiyong=beiyong;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2)//构造方法
		{
			this.ckind=ckind;this.kind=kind;this.beiyong=beiyong;this.beiyong2=beiyong2;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3)//构造方法
		{
			this.ckind=ckind;this.kind=kind;this.beiyong=beiyong;this.beiyong2=beiyong2;this.beiyong3=beiyong3;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4,String beiyongstr,String beiyongstr2,String beiyongstr3,Bitmap beiyongbm,int relinkcout)//构造方法
		{
			this.ckind=ckind;this.kind=kind;this.beiyong=beiyong;this.beiyong2=beiyong2;this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;this.beiyongstr=beiyongstr;this.beiyongstr2=beiyongstr2;this.beiyongstr3=beiyongstr3;this.beiyongbm=beiyongbm;this.relinkcout=relinkcout;
		}
		public MyThread(int ckind,int kind,int beiyong,String beiyongstr)//构造方法
		{
			this.ckind=ckind;this.kind=kind;this.beiyong=beiyong;this.beiyongstr=beiyongstr;
		}
		public MyThread(int ckind,int kind,String beiyongstr)//构造方法
		{
			this.ckind=ckind;this.kind=kind;this.beiyongstr=beiyongstr;
		}
		@Override
		public void run()//重写父类的run方法
		{
			Socket socket = new Socket();DataOutputStream outs = null;DataInputStream ins = null;
			try//打开客户端Socket连接
			{
				
				// The connect timeout grows 500, 1000 … 2500 ms for attempts 0..4, and a failed
				// attempt starts a new thread with the next count and ends this one. From attempt
				// 5 on the timeout is 8000 ms and a failed connect is not retried here.
				if(relinkcout<5)socket.connect(new InetSocketAddress(Constants.domain, 51700), 500+relinkcout*500);
				else socket.connect(new InetSocketAddress(Constants.domain,51700),8000);
			} catch (Throwable e)
			{
				try
				{
					if(relinkcout<5)
					{
						relinkcout++;
						MyThread mt = new MyThread(ckind,kind,beiyong,beiyong2,beiyong3,beiyong4,beiyongstr,beiyongstr2,beiyongstr3,beiyongbm,relinkcout);mt.start();
						socket.close();
						return;
					}
				} catch (Throwable e2)
				{
				}
			}
			try
			{
				outs = new DataOutputStream(socket.getOutputStream());ins = new DataInputStream(socket.getInputStream());String temp="";
				App.getInstance().netpublic(socket,ins,outs,ckind);
				if(ckind==2)
				{
					outs.writeInt(Index.id);outs.writeInt(kind);
					// Payment start: sends the price and uid, then reads the order id and the
					// order string. A reply of 5 characters or fewer counts as failure (message
					// 747).
					if(kind==1635||kind==1642)//微信支付
					{
						Index.wechatpaykind=kind;outs.writeInt(beiyong);
						outs.writeUTF(Index.uid);wechatpayid=ins.readInt();
						temp=ins.readUTF();
						if(temp.length()>5)
						{
							Message message=new Message();message.what=748;message.obj=temp;myHandler.sendMessage(message);
						}
						else
						{
							Message message=new Message();message.what=747;myHandler.sendMessage(message);
						}
					}
					else if(kind==1634||kind==1641)//支付宝支付
					{
						outs.writeInt(beiyong);
						outs.writeUTF(Index.uid);alipayid=ins.readInt();
						temp=ins.readUTF();
						if(temp.length()>5)
						{
							Message message=new Message();message.what=746;message.obj=temp;message.arg1=kind;myHandler.sendMessage(message);
						}
						else
						{
							Message message=new Message();message.what=747;myHandler.sendMessage(message);
						}
					}
					else if(kind==1777||kind==1778)//qq支付
					{
						// QQ Wallet start; the order id is kept in Index for the result report.
						Index.qqpaykind=kind;outs.writeInt(beiyong);
						outs.writeUTF(Index.uid);
						Index.qqpayid=ins.readInt();
						temp=ins.readUTF();
						if(temp.length()>5)
						{
							Message message=new Message();message.what=801;message.obj=temp;message.arg1=kind;myHandler.sendMessage(message);
						}
						else
						{
							Message message=new Message();message.what=747;myHandler.sendMessage(message);
						}
					}
					else if(kind==1770)
					{
						// Code check: success posts 790 with the server's string, failure posts
						// 787.
						outs.writeUTF(Index.phonenumber);outs.writeUTF(beiyongstr);
						if(ins.readBoolean())
						{
							Message message=new Message();message.obj=ins.readUTF();message.what=790;myHandler.sendMessage(message);
						}
						else
						{
							Message message=new Message();message.what=787;myHandler.sendMessage(message);
						}
					}
					else if(kind==1769)//保存手机号
					{
						// Reply 21 means sent, 22 too frequent, anything else failed.
						outs.writeUTF(beiyongstr);int temp2=ins.readInt();
						if(temp2==21)
						{
							Message message=new Message();message.what=789;Index.phonenumber=beiyongstr;
							myHandler.sendMessage(message);
						}
						else if(temp2==22)
						{
							Message message=new Message();message.what=788;myHandler.sendMessage(message);
						}
						else 
						{
							Message message=new Message();message.what=785;myHandler.sendMessage(message);
						}
					}
					else if(kind==1636||kind==1638||kind==1779)
					{
						// Success reports (Alipay, WeChat, QQ) send the uid, a false flag, the
						// order id and the price, then wait for one int.
						outs.writeUTF(Index.uid);outs.writeBoolean(false);
						outs.writeInt(beiyong);outs.writeInt(App.price);
						ins.readInt();
					}
					else if(kind==1637||kind==1639||kind==1781)
					{
						// Failure reports send only the uid and the order id.
						outs.writeUTF(Index.uid);outs.writeInt(beiyong);
					}
					else if(kind==1640)
					{
						// Signing request for WeChat Pay; the reply comes back as message -3.
						outs.writeUTF(beiyongstr);
						temp=ins.readUTF();
						if(temp.length()>5)
						{
							Message message=new Message();message.what=-3;message.obj=temp;myHandler.sendMessage(message);
						}
						else
						{
							Message message=new Message();message.what=747;myHandler.sendMessage(message);
						}
					}
				}
				socket.close();
			} catch (Throwable e)
			{
				// Failed success reports are retried after 2 s while the attempt count stays below
				// five.
				if(kind==1636||kind==1638||kind==1643||kind==1644||kind==1779||kind==1780)
				{
					App.getInstance().delay(2000);
					if(++relinkcout<5)
					{
						MyThread mt = new MyThread(ckind,kind,beiyong,beiyong2,beiyong3,beiyong4,beiyongstr,beiyongstr2,beiyongstr3,beiyongbm,relinkcout);mt.start();
					}
				}
				try
				{
					socket.close();
				} catch (Throwable e2)
				{
				}
			}
		}
	}
	/**
	 * Loads a full-screen video ad and shows it on the UI thread. A load error goes straight to
	 * tzresult, and closing the ad sets videoadfinishflag, which MyThread2 turns into message 12.
	 */
	private void loadVideoAd(String currId,int orientation)
	{
		//step1:获取TTAdManager
		TTAdManager ttAdManager = TTAdManagerHolder.get();
		//step2:创建TTAdNative对象,用于调用广告请求接口
		TTAdNative mTTAdNative = ttAdManager.createAdNative(this);
		//step3:设置请求全屏广告的参数
		AdSlot adSlot = new AdSlot.Builder().setCodeId(currId)//广告位id
				.setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
				.setOrientation(orientation).build();//横竖屏

		//step4:请求广告，调用LoadAd通过Listener的回调函数来接受广告
		mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener(){
          @Override
          public void onError(int code, String message)
          {
                  Log.e("loadVideoAd", "Callback --> onError: " + code + ", " + message);
                  tzresult();
          }
          @Override
          public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad)
          {
                  Log.e("loadVideoAd", "FullVideoAd loaded  "+"广告类型："+ad.getInteractionType());
				  mttFullVideoAd = ad;
				  mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener()
				  {
                        @Override
                        public void onAdShow()
                        {
                              // The skip hint appears for the first three ad views, counted in
                              // preferences.
                              int videoAdToast=(Integer)App.getInstance().sp.get(ColorFree.this,"videoAdToast", 0);
                              Log.d("loadVideoAd", "Callback --> FullVideoAd show js:"+videoAdToast);
                              if(videoAdToast<3)
                              {
								  App.getInstance().inform_toastcenter(ColorFree.this,"可以几秒钟后跳过视频广告哦",5000);
								  App.getInstance().sp.put(ColorFree.this,"videoAdToast", videoAdToast+1);
						      }
                        }
                        @Override
                        public void onAdVideoBarClick() {
                              Log.d("loadVideoAd", "Callback --> FullVideoAd bar click");
                        }
                        @Override
                        public void onAdClose() {
                              Log.d("loadVideoAd", "Callback --> FullVideoAd close");videoadfinishflag=true;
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
				  mttFullVideoAd.setDownloadListener(new TTAppDownloadListener()
				  {
	                        @Override
	                        public void onIdle() {
	                            mHasShowDownload = false;
	                        }
	                        @Override
	                        public void onDownloadActive(long totalBytes, long currBytes, String fileName,String appName)
							{
	                            Log.d("DML", "onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName );
	                            if (!mHasShowDownload) {
	                                mHasShowDownload = true;
	                                TToast.show(ColorFree.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
	                            }
                        	}
	                        @Override
	                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,String appName)
							{
	                            Log.d("DML", "onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName );
	                            TToast.show(ColorFree.this, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
	                        }
	                        @Override
	                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,String appName)
							{
	                            Log.d("DML", "onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName );
	                            TToast.show(ColorFree.this, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
	                        }
	                        @Override
	                        public void onDownloadFinished(long totalBytes, String fileName, String appName)
							{
	                            Log.d("DML", "onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName );
	                            TToast.show(ColorFree.this, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
	                        }
	                        @Override
	                        public void onInstalled(String fileName, String appName)
							{
	                            Log.d("DML", "onInstalled==,fileName="+fileName+",appName="+appName );
	                            TToast.show(ColorFree.this, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
	                    	}
				  });
				  if (mttFullVideoAd != null)
				  {
                	runOnUiThread(new Runnable()
                	{
                		@Override
                		public void run()
                		{
        					try//展示广告
        					{
            					mttFullVideoAd.showFullScreenVideoAd(ColorFree.this);
        					}
                			catch(Throwable e)
                			{  Log.e("loadVideoAd", "FullVideoAd loaded  error:"+e.toString());}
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
	/**
	 * The static bitmaps are recycled and nulled here, so nothing may use bm or bm3 afterwards;
	 * the snapshot folder is deleted too.
	 */
	@Override
	protected void onDestroy()
	{
		if(ColorFree.bm!=null)
		{
			if(!ColorFree.bm.isRecycled())
			{
				ColorFree.bm.recycle();//回收图片所占的内存
				ColorFree.bm=null;
			}
		}
		if(ColorFree.bm3!=null)
		{
			if(!ColorFree.bm3.isRecycled())
			{
				ColorFree.bm3.recycle();//回收图片所占的内存
				ColorFree.bm3=null;
			}
		}
		fengedata=null;ywcarray=null;havetuse=null;
		colorfreeactive=false;
		File filedirDelPath = new File(dir0+"/hb1");//文件位置
		App.getInstance().deleteDir(filedirDelPath);
		if(mttFullVideoAd!=null)mttFullVideoAd=null;
		if(mTTAd!=null)mTTAd.destroy();
		if(soundPool!=null){soundPool.release();soundPool=null;}
		super.onDestroy();
	}
	/**
	 * Closes a stream, ignoring errors; null is allowed.
	 */
	private static void closeQuietly(InputStream in)
	{
		if(in==null)return;
		try{in.close();}catch(Exception e){}
	}
	/**
	 * Decodes the stream and always closes it, even when decoding throws.
	 */
	private static Bitmap decodeClosing(InputStream in)
	{
		try{return BitmapFactory.decodeStream(in);}finally{closeQuietly(in);}
	}
	/**
	 * Polls every 200 ms while daemonThread is true and turns flags set elsewhere into handler
	 * messages.
	 */
	class MyThread2 extends Thread//自定义的线程类
	{
		public MyThread2()//构造方法
		{
		}
		@Override
		public void run()//重写父类的run方法
		{
			int cc=0;
			while(daemonThread)
			{
				long currenttime=System.currentTimeMillis();
				if(fenxiangbj&&imageviewall.getVisibility()!=View.VISIBLE)
				{
					fenxiangbj=false;
					Message myMessage=new Message();
					myMessage.what=101;
					myHandler.sendMessage(myMessage);
				}
				// Every fifth tick, about once a second, requests a progress-bar refresh.
				if(cc%5==4)
				{
					Message myMessage=new Message();
					myMessage.what=100;
					myHandler.sendMessage(myMessage);
				}
				// Close request: waits 2 s in this thread, then message 404 finishes the page on
				// the main thread.
				if(finishbj)
				{
					App.getInstance().delay(2000);
					Message myMessage=new Message();
					myMessage.what=404;
					myHandler.sendMessage(myMessage);
					finishbj=false;
				}
				if(musicplaybj&&currenttime-timemusicplay>5000)
				{
					musicplaybj=false;
					Message myMessage=new Message();
					myMessage.what=15;
					myHandler.sendMessage(myMessage);
				}
				if(videoadfinishflag)
				{
					Message message=new Message();
					message.what=12;
					myHandler.sendMessage(message);
					videoadfinishflag=false;
				}
				App.getInstance().delay(200);
				// The counter wraps at 10000 to stay small.
				cc++;if(cc>10000)cc=0;
			}
		}
	}


    /**
     * Handles painting and pan/zoom on imageview: one finger paints (mode 1) and two fingers zoom
     * and pan (mode 2). Zoom state stays pending in py_x2, py_y2 and lscale2 and is committed to
     * py_x, py_y and lscale on the next finger down or up.
     */
    private final class TouchListener implements View.OnTouchListener {

        /** 模式 */
        private int mode = 0;// 0无操作；1单指；2双指缩放
        private float startDis;
        private PointF startPoint = new PointF();
        private PointF midPoint;
        private Matrix matrix = new Matrix();
        private Matrix  currentMatrix= new Matrix();

        private long starttime;
        private long endtime;
        private float py_x2 = py_x; //当前平移左顶点x
        private float py_y2 = py_y; //当前平移左顶点y
        private float lscale2 = lscale;

        /**
         * firstmovepoint is 1 after a finger goes down, 2 once a stroke has started painting, and
         * 0 otherwise.
         */
        public int firstmovepoint=0;
        public int firstpointx=-1;
        public int firstpointy=-1;
        public boolean havezoom=false;
        public int[] location=new int[2];
        public int xlast=0;
        public int ylast=0;

        public long duration=0;
        /**
         * Stroke path in image pixels, at most 10000 points, copied into the DrawAction when the
         * stroke ends.
         */
        public short[] moveposx=new short[10000];
        public short[] moveposy=new short[10000];
        public int moveactionjs=0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 主点按下
                case MotionEvent.ACTION_DOWN: {
                    mode = 1;
                    duration=System.currentTimeMillis();
                    currentMatrix.set(imageview.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());
                    matrix.set(currentMatrix);
                    py_x2 = py_x; //当前平移左顶点x
                    py_y2 = py_y; //当前平移左顶点y
                    lscale2 = lscale;
                    starttime = System.currentTimeMillis();

                    firstmovepoint=1;
                    float x = event.getX();
                    float y = event.getY();
                    // Screen to image pixels: py_x 0, lscale 2, scale1 1.08 and x 540 give 250.
                    x = (x - py_x) / lscale / scale1;
                    y = (y - py_y) / lscale / scale1;
                    firstpointx=(int)x;
                    firstpointy=(int)y;
                    havezoom=false;
                    imageview.getLocationOnScreen(location);
                    // A new gesture clears the per-stroke flags and the path buffer.
                    for (int i=0;i<havetuse.length;i++)
                        havetuse[i]=false;

                    moveactionjs=0;
                    for (int i=0;i<10000;i++)
                    {
                        moveposx[i]=-100;
                        moveposy[i]=-100;
                    }
                    break;
                }
                // 副点按下
                case MotionEvent.ACTION_POINTER_DOWN: {
                    firstmovepoint=0;
                    startDis = distance(event);
                    // Fingers closer than 10 px do not start a zoom.
                    if( startDis > 10f){
                        mode = 2;
                        havezoom=true;
                        midPoint=mid(event);
                        py_y = py_y2;
                        py_x = py_x2;
                        lscale = lscale2;

                        if(imagebj==1) {
                            imageview2.setImageBitmap(null);
                            imageview2.setVisibility(View.INVISIBLE);
                        }
                        currentMatrix.set(imageview.getImageMatrix());
                    }else{
                        mode = 0;
                    }
                    // A second finger ends the stroke in progress: it is recorded without an end
                    // point (−1, −1) and a snapshot is scheduled.
                    if(moveactionjs>0) {
                        int xpact=xpbj?1:0;
                        duration=System.currentTimeMillis()-duration;
                        int alph=alpha;
                        int col=(redold<<16)+(greenold<<8)+blueold;
                        int fenqu=fenqulimit?0:1;
                        short movex[]=new short[moveactionjs];
                        short movey[]=new short[moveactionjs];
                        for (int i=0;i<moveactionjs;i++)
                        {
                            movex[i]=moveposx[i];
                            movey[i]=moveposy[i];
                        }
                        DrawAction nowaction=new DrawAction((byte)xpact,(short)-1,(short)-1,(byte)alph,radius,col,(byte)fenqu,movex,movey,(int)(duration));
                        action.add(nowaction);
                        redoPath.clear();
                        moveactionjs=0;

                        new Thread(() -> {
                            App.getInstance().delay(200);
                            Message message=new Message();
                            message.what=110;
                            myHandler.sendMessage(message);
                        }).start();

                    }

                    break;
                }
                // 副点抬起
                case MotionEvent.ACTION_POINTER_UP: {
                    firstmovepoint=0;
                    mode = 0;
                    if(imagebj==1) {
                        imageview2.setImageBitmap(null);
                        imageview2.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                // 主点抬起
                case MotionEvent.ACTION_UP: {
                    endtime=System.currentTimeMillis();
                    py_y = py_y2;
                    py_x = py_x2;
                    lscale = lscale2;
                    // In the done-area or region view a tap only explains that tools work on the
                    // painting, or, in region view, selects a region.
                    if(mode==1 && imagebj!=1)
                    {
                        if(qusebj) {
                            App.getInstance().inform(ColorFree.this,colorfreeactive,"只能提取上色稿中的颜色哦");
                            qusecancel();
                        }
                        else if(blurbj)
                            App.getInstance().inform(ColorFree.this,colorfreeactive,"只能模糊上色稿中的颜色哦");
                        else if(xpbj)
                            App.getInstance().inform(ColorFree.this,colorfreeactive,"只能擦除上色稿中的颜色哦");
                        else if(imagebj==4)
                        {
                            float x = event.getX();
                            float y = event.getY();
                            x = (x - py_x) / lscale / scale1;
                            y = (y - py_y) / lscale / scale1;
                            int xx = (int) x;
                            int yy = (int) y;
                            if (xx < 0 || yy < 0)
                                return true;
                            if (xx >= bm.getWidth() || yy >= bm.getHeight())
                                return true;

                            int changes[]=new int[bm.getWidth()*bm.getHeight()];
                            int newfengeint=fengedata[bm.getWidth()*yy+xx];
                            // Tapping a new region paints all its pixels yellow on imageview2;
                            // tapping the same region again clears the highlight.
                            if(newfengeint!=fengeint)
                            {
                                for(int i1=0;i1<bm.getHeight();i1++)
                                    for(int j1=0;j1<bm.getWidth();j1++)
                                    {
                                        if(fengedata[bm.getWidth()*i1+j1]==newfengeint)
                                            changes[bm.getWidth()*i1+j1]=0xffffff00;
                                        else
                                            changes[bm.getWidth()*i1+j1]=0;
                                    }
                                fengeint=newfengeint;
                            }
                            else
                            {
                                for(int i1=0;i1<bm.getHeight();i1++)
                                    for(int j1=0;j1<bm.getWidth();j1++)
                                    {
                                        changes[bm.getWidth()*i1+j1]=0;
                                    }
                                fengeint=-1;//都透明不选中
                            }
                            Bitmap changes1=Bitmap.createBitmap(changes,bm.getWidth(),bm.getHeight(), Bitmap.Config.ARGB_8888);
                            imageview2.setImageBitmap(changes1);
                            imageview2.setVisibility(View.VISIBLE);
                        }
                    }
                    else if(mode==1) {
                        // A lifted finger ends any segment, so the next stroke starts fresh.
                        freexold=-1;
                        freeyold=-1;
                        imageview2.setImageBitmap(null);
                        imageview2.setVisibility(View.INVISIBLE);

                        //是否记录本次操作
                        int xpactcoordinate=0;

                        // The eyedropper acts only on taps that did not zoom.
                        if(qusebj && havezoom==false)
                            {
                                float x = event.getX();
                                float y = event.getY();
                                x = (x - py_x) / lscale / scale1;
                                y = (y - py_y) / lscale / scale1;
                                int xx = (int) x;
                                int yy = (int) y;
                                if (xx >= 0 && xx < bm.getWidth() && yy >= 0 && yy < bm.getHeight()) {
                                    quse(xx, yy);
                                }

                            }
                        else if(blurbj)
                        {
                            // Blur needs a tap shorter than 400 ms; a successful blur counts as a
                            // stroke and flashes the affected area.
                            if(System.currentTimeMillis()-starttime<400)
                            {
                                float x = event.getX();
                                float y = event.getY();
                                x = (x - py_x) / lscale / scale1;
                                y = (y - py_y) / lscale / scale1;
                                int xx = (int) x;
                                int yy = (int) y;
                                if (xx >= 0 && xx < bm.getWidth() && yy >= 0 && yy < bm.getHeight()) {
                                    bmundo = bm.copy(Bitmap.Config.ARGB_8888, true);
                                    undoflag=0;
                                    undo.setImageResource(R.drawable.undo_xml);
                                    redo.setImageResource(R.drawable.redog_xml);

                                    // alpha 0..100 becomes a blur strength of 0..3, which blur
                                    // raises to at least 0.5.
                                    int alphaint=alpha/30;
                                    boolean changed=blur(xx,yy,radius,alphaint,true,fengedata[bm.getWidth()*yy+xx],fenqulimit);
                                    if(changed)
                                    {
                                        bishu++;
                                        new Thread(() -> {
                                            Message message=new Message();
                                            message.what=111;
                                            message.arg1=xx;
                                            message.arg2=yy;
                                            myHandler.sendMessage(message);
                                        }).start();
                                        xpactcoordinate=1;
                                    }
                                }
                            }
                        }
                        else if(firstmovepoint>=2 && havezoom==false) {
                            // Stroke end: paints the last segment, then updates the finished state
                            // of the stroke's region.
                            float x = event.getX();
                            float y = event.getY();
                            x = (x - py_x) / lscale / scale1;
                            y = (y - py_y) / lscale / scale1;
                            int xx=(int)x;
                            int yy=(int)y;
                            boolean finishfenqu = false;//为true时由动画结束刷新进度条
                            int newfengeint=fengecolor;
                            // Region code of the stroke's region, in the same encoding as
                            // fenqufinish.
                            int newint=(((newfengeint&0xff0000)>>16)-25)/20+(((newfengeint&0xff00)>>8)-25)/20*10
                                    +((newfengeint&0x0000ff)-25)/20*100;

                            if (xx >= 0 && yy >= 0 && xx < bm.getWidth() && yy < bm.getHeight()) {
                                int rr=redold;
                                int gg=greenold;
                                int bb=blueold;

                                if(freeyold>=0 && freexold>=0)
                                {
                                    paintline(freexold,freeyold,xx,yy,radius,fengecolor,rr,gg,bb,alpha,fenqulimit);
                                }
                                else
                                {
                                    paint(xx, yy, radius, fengecolor,rr,gg,bb,alpha,fenqulimit);
                                }
                                freexold=xx;
                                freeyold=yy;
                                imageview.setImageBitmap(bm);
                                imageview.setVisibility(View.VISIBLE);

                                if(fengecolor==fengedata[bm.getWidth()*yy+xx])
                                {
                                    xlast=xx;
                                    ylast=yy;
                                }

                            }
                            // Erasing can only move a region from 2 to 1, after a scan finds an
                            // unpainted pixel in it.
                            if(xpbj)
                            {

                                boolean notfinish=true;

                                if(newint>=0 && newint<fenqufinish.length && fenqufinish[newint]==2)
                                {

                                    notfinish=false;
                                    for(int i2=0;i2<bm.getHeight();i2++)
                                    {
                                        for(int j2=0;j2<bm.getWidth();j2++)
                                        {

                                            if(fengedata[bm.getWidth()*i2+j2]==newfengeint && ywcarray[bm.getWidth()*i2+j2]==false) {
                                                notfinish=true;
                                                break;
                                            }
                                        }
                                        if(notfinish)
                                            break;
                                    }

                                    if(notfinish) {
                                        fenqufinish[newint] = 1;
                                        ywcquyu--;
                                    }

                                }
                            }
                            else
                            {

                                boolean finish=true;

                                // Painting can only move a region from 1 to 2, when the scan finds
                                // no unpainted pixel. A star then flies from the last in-region
                                // point to the bar's right end, and a plus sign floats up.
                                if(newint>=0 && newint<fenqufinish.length&& fenqufinish[newint]==1)
                                {

                                    for(int i2=0;i2<bm.getHeight();i2++)
                                    {
                                        for(int j2=0;j2<bm.getWidth();j2++)
                                        {

                                            if(fengedata[bm.getWidth()*i2+j2]==newfengeint && ywcarray[bm.getWidth()*i2+j2]==false) {
                                                finish=false;
                                                break;
                                            }
                                        }
                                        if(!finish)
                                            break;
                                    }

                                    if(finish)
                                    {
                                        fenqufinish[newint]=2;
                                        ywcquyu++;
                                        if(xlast>=0 && ylast>=0 && xlast<bm.getWidth() && ylast<bm.getHeight()) {
                                            finishfenqu=true;
                                            int[] jjs = new int[2];
                                            imageview.getLocationOnScreen(jjs);
                                            int[] achorloc = new int[2];
                                            achor.getLocationOnScreen(achorloc);
                                            jjs[1] = jjs[1] - achorloc[1];
                                            //从这个位置到进度条的动画
                                            float startx = (int) (xlast * scale1 * lscale + py_x + jjs[0] - star.getWidth() / 2);
                                            float starty = (int) (ylast * scale1 * lscale + py_y + jjs[1] - star.getHeight() / 2);
                                            jindutiao.getLocationOnScreen(jjs);
                                            jjs[1] = jjs[1] - achorloc[1];
                                            float nowx = jindutiao.getWidth() * 1056.0f / 1080.0f - star.getWidth() / 2;
                                            float nowy = (int) (jjs[1] + jindutiao.getHeight() / 2 - star.getHeight() / 2);
                                            ObjectAnimator starScaleXAni = ObjectAnimator.ofFloat(star, "translationX", startx, nowx);
                                            ObjectAnimator starScaleYAni = ObjectAnimator.ofFloat(star, "translationY", starty, nowy);
                                            AnimatorSet animatorSet = new AnimatorSet();
                                            animatorSet.play(starScaleXAni).with(starScaleYAni);
                                            // Duration is distance·2000/height clamped to
                                            // 600..2000 ms; 960 px on a 1920 px screen takes 1000
                                            // ms.
                                            int timeplay = (int) ((Math.sqrt((nowx - startx) * (nowx - startx) + (nowy - starty) * (nowy - starty)) * 2000) / height);
                                            if (timeplay <= 600)
                                                timeplay = 600;
                                            else if (timeplay >= 2000)
                                                timeplay = 2000;
                                            animatorSet.setDuration(timeplay);

                                            animatorSet.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    star.setVisibility(View.INVISIBLE);
                                                    // The bar is redrawn when the star lands, so the
                                                    // redraw below is skipped in that case.
                                                    jindutiaogengxin();
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });

                                            //加号动画
                                            float uppy = starty - (height / 16);
                                            ObjectAnimator transYani = ObjectAnimator.ofFloat(numplus, "translationY", starty, uppy);
                                            ObjectAnimator alphaani = ObjectAnimator.ofFloat(numplus, "alpha", 1f, 0.2f);
                                            numplus.setTranslationX(startx);
                                            AnimatorSet animatorSet1 = new AnimatorSet();
                                            animatorSet1.play(transYani).with(alphaani);
                                            animatorSet1.setDuration(1000);

                                            animatorSet1.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    numplus.setVisibility(View.INVISIBLE);

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animation) {

                                                }
                                            });
                                            animatorSet.start();
                                            animatorSet1.start();
                                            star.setVisibility(View.VISIBLE);
                                            numplus.setVisibility(View.VISIBLE);
                                            App.getInstance().inform_toast(ColorFree.this,"完成一整个分区~~");
                                            try{
                                            if (yinxiao==true) {
                                                soundPool.play(soundfinishfenqu, 1, 1, 0, 0, 1);
                                            }
                                            }catch (Throwable e){
                                            }
                                        }
                                    }
                                }
                            }

                            if(!finishfenqu) {
                                jindutiaogengxin();
                            }
                            xpactcoordinate=1;
                        }
                        // Records the finished operation: 0 paint and 1 erase with the path, 2
                        // blur at the tap only. Any new action clears redo.
                        if(xpactcoordinate>0)
                        {
                            float x = event.getX();
                            float y = event.getY();
                            x = (x - py_x) / lscale / scale1;
                            y = (y - py_y) / lscale / scale1;
                            int xx = (int) x;
                            int yy = (int) y;

                            int op=0;
                            if(blurbj)
                                op=2;
                            else
                                op=xpbj?1:0;
                            duration=System.currentTimeMillis()-duration;
                            int col=(redold<<16)+(greenold<<8)+blueold;
                            int fenqu=fenqulimit?0:1;
                            DrawAction nowaction=null;
                            if(op==0 || op==1)
                            {
                                short movex[]=new short[moveactionjs];
                                short movey[]=new short[moveactionjs];
                                for (int i=0;i<moveactionjs;i++)
                                {
                                    movex[i]=moveposx[i];
                                    movey[i]=moveposy[i];
                                }
                                moveactionjs=0;
                                nowaction=new DrawAction((byte)op,(short)xx,(short)yy,(byte)alpha,radius,col,(byte)fenqu,movex,movey,(int)(duration));
                            }
                            else
                            {
                                nowaction=new DrawAction((byte)op,(short)xx,(short)yy,(byte)alpha,radius,col,(byte)fenqu,null,null);
                            }
                            action.add(nowaction);
                            redoPath.clear();
                            // The snapshot is saved 200 ms later through message 110.
                            new Thread(() -> {
                                App.getInstance().delay(200);
                                Message message=new Message();
                                message.what=110;
                                myHandler.sendMessage(message);
                            }).start();
                        }
                    }

                    // Per-stroke flags are cleared for the next gesture.
                    for (int i=0;i<havetuse.length;i++)
                        havetuse[i]=false;
                    firstmovepoint=0;
                    if (lscale < 0.33f ) {//缩小过度则复位
                        matrix.set(matrixstart);
                        py_x = py_x1;
                        py_y = py_y1;
                        lscale = 1.0f;
                        lscale2=1.0f;
                    } else {
                        // Otherwise the matrix is rebuilt from the committed values so it matches
                        // py_x, py_y and lscale exactly.
                        matrix = new Matrix();
                        matrix.postScale(scale * lscale, scale * lscale);
                        matrix.postTranslate(py_x, py_y);
                    }
                    firstmovepoint=0;
                    mode = 0;
                    if(imagebj==1) {
                        imageview2.setImageBitmap(null);
                        imageview2.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if(mode==1)
                    {
                        endtime=System.currentTimeMillis();
                        if(endtime-starttime<100){ //大于100毫秒的才嫩看图
                            return true;
                        }
                        // Moves paint only in the painting layer, outside eyedropper and blur
                        // mode.
                        if (imagebj != 1 || qusebj || blurbj)
                            ;
                        else
                        {
                            // First move of a stroke: uses the down point when it is inside the
                            // image (ignoring drifts under 10 px), chooses the colour, records it
                            // and prepares the shading tables.
                            if(firstmovepoint==1)
                            {
                                float x = event.getX();
                                float y = event.getY();
                                int xx;
                                int yy;
                                if (firstpointy >= 0 && firstpointx >= 0 && firstpointx < bm.getWidth() && firstpointy < bm.getHeight()) {
                                    if(Math.abs(x-startPoint.x)<10 && Math.abs(y-startPoint.y)<10)
                                        return true;
                                    xx=firstpointx;
                                    yy=firstpointy;
                                } else {
                                    x = (x - py_x2) / lscale2 / scale1;
                                    y = (y - py_y2) / lscale2 / scale1;
                                    xx=(int)x;
                                    yy=(int)y;
                                    if (xx < 0 || yy < 0)
                                        return true;
                                    if (xx >= bm.getWidth() || yy >= bm.getHeight())
                                        return true;
                                }
                                int newfengecolor=fengedata[bm.getWidth()*yy+xx];


                                    //颜色
                                    int rr=0;
                                    int gg=0;
                                    int bb=0;
                                    // The custom colour and line-art settings (33) take their
                                    // colour from the HSV bars; other indexes use the palette
                                    // shade.
                                    if(color==32 || color==33)
                                    {
                                        float[] hsv=new float[3];
                                        hsv[2]=rbar.getProgress()/100.0f;
                                        hsv[0]=gbar.getProgress();
                                        hsv[1]=bbar.getProgress()/100.0f;
                                        int c=Color.HSVToColor(hsv);
                                        rr=(c&0xff0000)>>16;
                                        gg=(c&0xff00)>>8;
                                        bb=c&0xff;
                                    }
                                    else {
                                        rr = (App.getInstance().yanseint[color - 1][nongdu - 1] & 0xff0000) >> 16;
                                        gg = (App.getInstance().yanseint[color - 1][nongdu - 1] & 0xff00) >> 8;
                                        bb = App.getInstance().yanseint[color - 1][nongdu - 1] & 0xff;
                                    }
                                    int newint=(rr<<16)+(gg<<8)+bb;
                                    boolean exist=false;
                                    for(int k=0;k<colorlist.size();k++)
                                    {
                                        if(newint==colorlist.get(k))
                                        {
                                            exist=true;
                                            break;
                                        }
                                    }
                                    // A new colour is recorded both in colorlist and as a folder
                                    // under color.
                                    if(exist==false)
                                    {
                                        File folder=new File(Index.getSDPath() + "/piccache/" + picnum +"/color/"+newint);
                                        if(!folder.exists())
                                        {
                                            folder.mkdirs();
                                            colornum++;
                                            colorlist.add(newint);
                                        }
                                    }
                                    // Recent colours: an existing entry moves to slot 4 and the
                                    // later ones shift down; otherwise all entries shift, slot 0
                                    // is dropped and the colour enters slot 4.
                                    boolean havesame=false;
                                    for(int ii=4;ii>=0;ii--)
                                    {
                                        if(colorhistory_r[ii]==rr && colorhistory_g[ii]==gg && colorhistory_b[ii]==bb)
                                        {
                                            for(int j=ii;j<4;j++)
                                            {
                                                colorhistory_r[j]=colorhistory_r[j+1];
                                                colorhistory_g[j]=colorhistory_g[j+1];
                                                colorhistory_b[j]=colorhistory_b[j+1];
                                            }
                                            colorhistory_r[4]=rr;
                                            colorhistory_g[4]=gg;
                                            colorhistory_b[4]=bb;
                                            havesame=true;
                                            break;
                                        }
                                    }
                                    int[] tcolors=new int[5];
                                    if(!havesame) {
                                        for (int jj = 0; jj < 4; jj++) {
                                            colorhistory_r[jj] = colorhistory_r[jj + 1];
                                            colorhistory_g[jj] = colorhistory_g[jj + 1];
                                            colorhistory_b[jj] = colorhistory_b[jj + 1];
                                        }
                                        colorhistory_r[4] = rr;
                                        colorhistory_g[4] = gg;
                                        colorhistory_b[4] = bb;
                                    }
                                        for(int z=0;z<5;z++)
                                        {
                                            int r1=colorhistory_r[z];
                                            int g1=colorhistory_g[z];
                                            int b1=colorhistory_b[z];
                                            tcolors[z]=0xff000000+(r1<<16)+(g1<<8)+b1;
                                            history[z].setBackgroundColor(tcolors[z]);
                                        }

                                        if(hisselect) {
                                            historyhide();//颜色显示背景哟
                                            history[4].setImageResource(R.drawable.goubk);
                                        }

                                fengeint=fengedata[bm.getWidth()*yy+xx];
                                bmundo = bm.copy(Bitmap.Config.ARGB_8888, true);
                                undoflag=0;
                                undo.setImageResource(R.drawable.undo_xml);
                                redo.setImageResource(R.drawable.redog_xml);
                                // Shading sample: blue, green and red of shilidata at the start
                                // point.
                                int alhaex=shilidata[bm.getWidth()*yy+xx];
                                //明暗
                                alhaex=alhaex&0x000000ff;
                                int g=0x0000ff00&shilidata[bm.getWidth()*yy+xx];
                                g=g>>8;
                                int r=0x00ff0000&shilidata[bm.getWidth()*yy+xx];
                                r=r>>16;
                                // The tables are rebuilt only when the region or the colour
                                // changed since the last stroke.
                                if(fengecolor!=newfengecolor || rr!=redold || gg!=greenold || bb!=blueold) {
                                    fengecolor=newfengecolor;
                                    redold=rr;
                                    greenold=gg;
                                    blueold=bb;
                                    rorigin=r;
                                    gorigin=g;
                                    borigin=alhaex;
                                    tusecount(rorigin,gorigin,borigin,redold,greenold,blueold);
                                }


                                paint(xx, yy, radius, fengecolor,redold,greenold,blueold,alpha,fenqulimit);
                                freexold=xx;
                                freeyold=yy;
                                if(moveactionjs<10000)
                                {
                                    moveposx[moveactionjs]=(short)xx;
                                    moveposy[moveactionjs]=(short)yy;
                                    moveactionjs++;
                                }
                                // Continues into the drawing block in the same event.
                                firstmovepoint=2;
                                bishu++;

                            }
                            // Later moves connect the previous point to the current one; events
                            // outside the image are ignored.
                            if(firstmovepoint>=2)
                            {
                                float x = event.getX();
                                float y = event.getY();
                                int xx=(int)((x - py_x2) / lscale2 / scale1);
                                int yy=(int)((y - py_y2) / lscale2 / scale1);
                                if (xx < 0 || yy < 0 || xx >= bm.getWidth() || yy >= bm.getHeight())
                                    return true;
                                if(freeyold>=0 && freexold>=0)
                                {
                                    paintline(freexold,freeyold,xx,yy,radius,fengecolor,redold,greenold,blueold,alpha,fenqulimit);
                                }
                                else
                                {
                                    paint(xx, yy, radius, fengecolor,redold,greenold,blueold,alpha,fenqulimit);
                                }
                                if(moveactionjs<10000)
                                {
                                    moveposx[moveactionjs]=(short)xx;
                                    moveposy[moveactionjs]=(short)yy;
                                    moveactionjs++;
                                }
                                imageview.setImageBitmap(bm);
                                imageview.setVisibility(View.VISIBLE);
                                freexold=xx;
                                freeyold=yy;
                                //跟随手指的颜色提示位置
                                int animy=(int)(y+location[1])+dis;
                                int animx=(int)(x+location[0]);
                                // The particle trail shows only while the finger is within the
                                // stroke's region.
                                if(fengecolor==fengedata[bm.getWidth()*yy+xx])
                                {
                                    int col=(redold<<16)+(greenold<<8)+blueold;
                                    moveanimation(col,animx,animy,100);
                                    xlast=xx;
                                    ylast=yy;
                                }
                            }
                        }
                    }
                    // Pinch scales around the first midpoint, then pans by how far the midpoint
                    // moved: py_x 0, midpoint 500 and factor 2 give py_x2 = −500 before the pan.
                    if (mode == 2) {
                        firstmovepoint=0;
                        float newDist = distance(event);
                        if (newDist > 10f) {
                            float scale = newDist / startDis;
                            lscale2 = lscale * scale;
                            matrix.set(currentMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            py_x2 = midPoint.x - (midPoint.x - py_x) * scale;
                            py_y2 = midPoint.y - (midPoint.y - py_y) * scale;

                            // 进行平移
                            PointF midnew=mid(event);
                            float nx=midnew.x-midPoint.x;
                            float ny=midnew.y-midPoint.y;
                            matrix.postTranslate(nx, ny);
                            py_x2 += nx;
                            py_y2 += ny;

                        }
                    }
                    break;
                }

            }

            // 实现重绘
            imageview.setImageMatrix(matrix);
            // All three layers get the same matrix so the line art and overlays stay aligned.
            imageview2.setImageMatrix(matrix);
            imageview3.setImageMatrix(matrix);
            return true;
        }

        /**
         * 两点的距离
         */
        private float distance(MotionEvent event) {
            // Distance between the first two pointers; 0 with a single pointer.
            if (event.getPointerCount() >= 2) {
                float x = event.getX(1) - event.getX(0);
                float y = event.getY(1) - event.getY(0);
                return (float) Math.sqrt((x * x + y * y));
            }
            return 0;
        }

        /**
         * 两点的中点
         */
        private PointF mid(MotionEvent event) {
            // Midpoint of the first two pointers, or the first pointer itself when only one is
            // down.
            if (event.getPointerCount() >= 2) {
                float midX = (event.getX(1) + event.getX(0)) / 2;
                float midY = (event.getY(1) + event.getY(0)) / 2;
                return new PointF(midX, midY);
            }

            return new PointF(event.getX(0), event.getY(0));
        }
    }

    //微信统一下单
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

        /**
         * Order body from the server, posted unchanged.
         */
        public String wechatinfo = "";

        public GetPrepayIdTask(String wechatinfo) {
            this.wechatinfo = wechatinfo;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            // Keeps the parsed map for genPayReq and continues with message -2.
            if (result != null) {
                resultunifiedorder = result;
                Message message = new Message();
                message.what = -2;
                message.obj = result;
                myHandler.sendMessage(message);
            } else {
                App.getInstance().inform(ColorFree.this, "系统出错，支付失败");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // Posts the server's order body to the unified-order endpoint and parses the XML reply
            // into a map; an empty body returns null, which onPostExecute reports as a failure.
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            if (wechatinfo.length() > 0) {
                byte[] buf = Util.httpPost(url, wechatinfo);
                String content = new String(buf);
                return App.getInstance().decodeXml(content);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }
    }

}
