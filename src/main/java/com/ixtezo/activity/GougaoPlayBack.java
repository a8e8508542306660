/*
 * Replays a recorded list of drawing actions onto two paint layers, bm2 and bm6, plus an overlay
 * bm3 that marks the current stroke, each shown in a stacked ImageView over an optional reference
 * image. A MyThread2 background thread calls execute for each action from actionnow on, paces
 * itself by speed and posts Message codes to myHandler, which refreshes the views on the UI
 * thread. While paused, houyi steps one action at a time on the UI thread. initial must run before
 * any execute call, because it creates the bitmaps and canvases and resets the smoothing history
 * that the freehand branch reads and writes.
 */
package com.ixtezo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.tool.ImageBlur;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class GougaoPlayBack extends BaseActivity {

	private ImageView imageview,imageview2,imageview2lasso,imageview3,imageview6,imageview6lasso;
	private PorterDuffXfermode xfermode;

	/**
	 * Layer bm2 is drawn through canvas c2 and bm6 through c6; execute and initial replace both
	 * bitmaps, so each canvas must be rebuilt whenever its bitmap changes. bmlasso holds the
	 * in-progress lasso fill preview.
	 */
	public Bitmap bm2=null;
	public Bitmap bm6=null;
	public Bitmap bmlasso=null;
	/**
	 * Copy of the pixels under the newest provisional freehand segment, taken at (rxl, ryt) before
	 * that segment was drawn, so the next freehand point can restore them and redraw the segment
	 * with its final tangent.
	 */
	public Bitmap bm1=null;
	/**
	 * Size of the playback canvas in pixels, after onCreate's downscale; initial allocates every
	 * layer at this size.
	 */
	public static int bmwidth=0,bmheight=0;
	public Bitmap bm3=null;
	public static boolean hideorigin;

	/**
	 * Static reference image set by the caller; onCreate reads its size, and onDestroy recycles it
	 * and sets it to null.
	 */
	public static Bitmap bm;
	public int imgheight;
	/**
	 * Fit-to-view scale computed by matrixset; lscale is the extra pinch zoom on top of it, where
	 * 1 means the initial fit.
	 */
	public float scale=1f/5;
	public float lscale=1.0f;
	public int ckb=1;
	public Matrix matrixstart=new Matrix();
	public Canvas c2=null;
	public Canvas c3=null;
	public Canvas c6=null;
	public Canvas canvaslasso=null;
	public Paint paint=null;
	public Paint paint2=null;
	public boolean xpbj=false;
	public float pwidth,pheight;
	public float py_x1,py_y1,py_x,py_y;
	
	public String dir0="";
	public String dir1="";
	public boolean yx3=false;
	public TextView tv_bf,tv_houyi,tv_kuaijin,ditu,zuotuban,bofangtitle;
	public ImageButton bofang,houyi,kuaijin,back;
	/**
	 * Static list that the caller fills before this activity starts; onDestroy replaces it with an
	 * empty list.
	 */
	public static ArrayList<DrawAction> action=new ArrayList<DrawAction>();
	/**
	 * Index of the next action to execute; MyThread2 and houyi advance it, and initial resets it
	 * to 0.
	 */
	public int actionnow=0;
	/**
	 * Range 1..7. MyThread2 aims for a per-action time of 1000, 500, 250, 125, 62, 31 or 1 ms;
	 * only speeds 1 to 3 also animate inside a stroke.
	 */
	public int speed=7;
	/**
	 * bofangbj is true while the user wants playback running; thread is true from the start of
	 * MyThread2.run until it returns, and bofang will not start a second run while it is set.
	 */
	public boolean bofangbj=false;
	public boolean thread=false;
	public static int codenumber;
	public static int number;
	/**
	 * maxwidth caps the radius of the overlay markers. ratio is the divisor that execute applies
	 * to recorded coordinates and widths so that they fit the downscaled canvas.
	 */
	public float maxwidth=10,ratio=1;
	public static boolean gougaobfactive=false;

	public static int kind=0;



	/**
	 * Set by houyi for the length of its execute call; exit spins on it so the activity does not
	 * finish in the middle of a step.
	 */
	public boolean paintbj=false;
	public void xpcancel() {
		if (xpbj) {
			xpbj=false;
		}
	}
	public void back(View v){
		exit();
	}
	public void exit(){
		// Loops on App's delay with 10 until paintbj clears, then closes with the slide-out
		// animation.
		while (paintbj) {
			App.getInstance().delay(10);
		}
		xpcancel();
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}
	
	/**
	 * Replaces the reference image with a white bitmap the size of bm2 and swaps the button
	 * colours; it does nothing when there is no reference image.
	 */
	public void zuotuban(View v){
		if (bm!=null) {
			zuotuban.setBackgroundResource(R.drawable.buttonbackgroundpink);
			ditu.setBackgroundResource(R.drawable.buttonbackgroundtrans);
			zuotuban.setTextColor(Color.WHITE);
			ditu.setTextColor(0xfffa7296);
			Bitmap bmtmp=Bitmap.createBitmap(bm2.getWidth(), bm2.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas ctmp=new Canvas(bmtmp);
			ctmp.drawColor(Color.WHITE);
			imageview.setImageBitmap(bmtmp);
		}
	}
	/**
	 * Shows the reference image again under the layers; like zuotuban, it only acts when bm is
	 * non-null.
	 */
	public void ditu(View v){
		if (bm!=null) {
			//带图
			imageview.setImageBitmap(bm);
			zuotuban.setBackgroundResource(R.drawable.buttonbackgroundtrans);
			ditu.setBackgroundResource(R.drawable.buttonbackgroundpink);
			zuotuban.setTextColor(0xfffa7296);
			ditu.setTextColor(Color.WHITE);
			imageview.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Toggles playback. The pause branch clears bofangbj before clearing daemonThread, so
	 * execute's abort checks (daemonThread false while bofangbj true) do not fire and the current
	 * action finishes before MyThread2 stops at its next loop check.
	 */
	public void bofang(View v){
		if (bofangbj) {
			bofangbj=false;
			bofang.setImageResource(R.drawable.bf_xml);
			tv_bf.setText("播放");
			daemonThread=false;
		}else if (!thread) {
			bofangbj=true;
			bofang.setImageResource(R.drawable.zanting_xml);
			tv_bf.setText("暂停");
			// When every action has been played, pressing play rebuilds blank layers and replays
			// from the first action.
			if (actionnow>=action.size()) {
				initial();
			}
			daemonThread=true;
			new MyThread2().start();
		}
	}
	/**
	 * Sends the hardware back key through exit, so it waits for a houyi step and uses the same
	 * close animation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			back(null);
        	return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void kuaijin(View v){
		// Cycles the speed upward and wraps around: 6 becomes 7, and 7 becomes 8 and then 1. Each
		// step sets the matching icon and label.
		speed++;
		if (speed>7) {
			speed=1;
		}
		if (speed==1) {
			kuaijin.setImageResource(R.drawable.kuaijin1_xml);
			tv_kuaijin.setText("快进");
		}else if (speed==2) {
			kuaijin.setImageResource(R.drawable.kuaijin2_xml);
			tv_kuaijin.setText("快进×2");
		}else if (speed==3) {
			kuaijin.setImageResource(R.drawable.kuaijin4_xml);
			tv_kuaijin.setText("快进×4");
		}else if (speed==4) {
			kuaijin.setImageResource(R.drawable.kuaijin8_xml);
			tv_kuaijin.setText("快进×8");
		}else if (speed==5) {
			kuaijin.setImageResource(R.drawable.kuaijin16_xml);
			tv_kuaijin.setText("快进×16");
		}else if (speed==6) {
			kuaijin.setImageResource(R.drawable.kuaijin32_xml);
			tv_kuaijin.setText("快进×32");
		}else if (speed==7) {
			kuaijin.setImageResource(R.drawable.kuaijinwuxian_xml);
			tv_kuaijin.setText("最快速");
		}
	}
	/**
	 * Executes exactly one action on the UI thread while playback is paused. It passes thisthread
	 * false, so execute skips the in-stroke delays and lasso preview messages and the result
	 * appears at once.
	 */
	public void houyi(View v){
		if (bofangbj) {
			App.getInstance().inform_toast(this, "请先暂停才能后移~~");
		}else if (actionnow<action.size() && !thread) {
			paintbj=true;
			int innerback=execute(action.get(actionnow).kind, action.get(actionnow).x, action.get(actionnow).y, action.get(actionnow).tmd, 
					action.get(actionnow).cuxi, action.get(actionnow).colorint,action.get(actionnow).pinghuadu,action.get(actionnow).xpx,action.get(actionnow).xpy,false);
			actionnow++;
			paintbj=false;
			// innerback is the action kind on success, 1 when a point-list action has no points,
			// and -1 after an abort or any exception; each kind picks its own short toast.
			if (innerback==2) {
				App.getInstance().inform_toastshort(this, "结束线条",1000);
			}else if (innerback==1) {
				App.getInstance().inform_toastshort(this, "使用橡皮",1000);
			}else if (innerback==3) {
				App.getInstance().inform_toastshort(this, "线稿层变浓",1000);
			}else if (innerback==4) {
				App.getInstance().inform_toastshort(this, "线稿层变淡",1000);
			}else if (innerback==9 || innerback==10) {
				App.getInstance().inform_toastshort(this, "模糊工具",1000);
			}else if (innerback==11) {
				App.getInstance().inform_toastshort(this, "上色层变浓",1000);
			}else if (innerback==12) {
				App.getInstance().inform_toastshort(this, "上色层变淡",1000);
			}else if (innerback==13) {
				App.getInstance().inform_toastshort(this, "对调图层",1000);
			}else if (innerback==14) {
				App.getInstance().inform_toastshort(this, "复制线稿层到上色层",1000);
			}else if (innerback==15) {
				App.getInstance().inform_toastshort(this, "复制上色层到线稿层",1000);
			}else if (innerback==16||innerback==17) {
				App.getInstance().inform_toastshort(this, "模糊工具",1000);
			}else if (innerback==-1) {
				App.getInstance().inform_toast(this, "播放出错，自动退出");
				finish();
				overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
			}
			// houyi runs on the UI thread, so it refreshes the layer views and title directly
			// instead of going through myHandler.
			imageview2.setImageBitmap(bm2);
			imageview2.setVisibility(View.VISIBLE);
			imageview6.setImageBitmap(bm6);
			imageview6.setVisibility(View.VISIBLE);
			imageview3.setImageBitmap(bm3);
			imageview3.setVisibility(View.VISIBLE);
			imageview2lasso.setVisibility(View.GONE);
			imageview6lasso.setVisibility(View.GONE);
			bofangtitle.setText("作品回放:第"+actionnow+"笔(共"+action.size()+"笔)");
			if (actionnow==action.size()) {
				Message m = new Message();
				m.what = -2;
				myHandler.sendMessage(m);
			}
		}
	}
	
	/**
	 * Waits 500 ms, then posts -11; myHandler answers by calling bofang when playback is not
	 * already running, which starts playback automatically after onCreate.
	 */
	class MyThread1 extends Thread{
		public MyThread1(){
			
		}
		@Override
		public void run(){
			App.getInstance().delay(500);
			Message m = new Message();
			m.what = -11;
			myHandler.sendMessage(m);
			
		}
	}
	
	public void logininform(String str,final Context cx,final Activity ac){
		Intent intent = new Intent(this,com.ixtezo.activity.Login.class);
		startActivityForResult(intent,54);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);		
	}

	/**
	 * Resets the freehand history, so the next kind 0 or 6 point starts a new stroke. Coordinates
	 * of -1 mark "no previous point" for the check in execute; every caller also sets bm1 to null
	 * so that no stale patch is restored.
	 */
	public void roldclear(){
		rxold3=-1;
		ryold3=-1;
		rxold2=-1;
		ryold2=-1;
		rxold=-1;
		ryold=-1;
		rcuxiold=0;
		rcuxiold2=0;
		rtmd=0;
		rtmd2=0;
		rxl=-1;
		ryt=-1;
		rredold=0;
		rredold2=0;
		rgreenold=0;
		rgreenold2=0;
		rblueold=0;
		rblueold2=0;
	}
	/**
	 * The last three freehand points: rxold is the newest, rxold2 the one before and rxold3 the
	 * oldest. rxl and ryt are the top-left of the bm1 patch.
	 */
	public int rxold3,ryold3,rxold2,ryold2,rxold,ryold,rxl,ryt;
	/**
	 * Stroke widths of the newest and previous point. scale1 keeps the fit scale from matrixset.
	 */
	public float rcuxiold=0,rcuxiold2=0,scale1;
	/**
	 * Opacity percentages and red, green and blue channels of the newest point (no suffix) and the
	 * previous point (suffix 2); they drive the gradients between points.
	 */
	public int rtmd = 0, rtmd2 = 0, rredold = 0, rredold2 = 0, rgreenold = 0,
			rgreenold2 = 0, rblueold = 0, rblueold2 = 0;

	/**
	 * Blurs a square patch centred on (x, y) of bm2 (layer 1) or bm6 (layer 6) and draws it back
	 * with SRC_ATOP, which keeps the layer's own alpha, so blurring cannot paint into transparent
	 * areas. Returns false when the point sits too close to an edge to take any patch.
	 */
	public boolean blur(int x, int y, int layer,
			float maxwidth2, float yidu2) {
		// Blur strength is clamped to 2..20; an argument of 80 becomes 20.
		if (yidu2 < 2) {
			yidu2 = 2;
		} else if (yidu2 > 20) {
			yidu2 = 20;
		}
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_ATOP));
		// The half-size is 1.5 times the stroke width, then shrunk to fit the bitmap. Example:
		// width 10 gives 15, and x = 8 shrinks it to 8, so the patch is 17 by 17 starting at
		// column 0.
		int wid = (int) Math.max(1, maxwidth2 * 3f / 2);
		if (x - wid < 0) {
			wid = x;
		}
		if (y - wid < 0) {
			wid = y;
		}
		if (x + wid >= bm2.getWidth()) {
			wid = bm2.getWidth() - x - 1;
		}
		if (y + wid >= bm2.getHeight()) {
			wid = bm2.getHeight() - y - 1;
		}
		if (wid < 1) {
			return false;
		}
		if (layer == 1) {
			Bitmap nbm = Bitmap.createBitmap(bm2, x - wid, y - wid, wid * 2 + 1,
					wid * 2 + 1);
			nbm = nbm.copy(Bitmap.Config.ARGB_8888, true);
			// On any Throwable from ImageBlur, ImageBlur.rs is set to null, so every later call
			// goes straight to App's blurByGauss.
			if (ImageBlur.rs != null) {
				try {
					nbm = ImageBlur.blur(nbm, yidu2);
				} catch (Throwable e) {
					nbm = App.getInstance().blurByGauss(nbm, 3, false);
					ImageBlur.rs = null;
				}
			} else {
				nbm = App.getInstance().blurByGauss(nbm, 3, false);
			}
			// App's makeRoundCorner2 is called with radius wid on the blurred patch before it is
			// drawn back.
			nbm = App.getInstance().makeRoundCorner2(nbm, wid);
			
			Rect target = new Rect(0, 0, nbm.getWidth(), nbm.getHeight());
			Rect target1 = new Rect(x - wid, y - wid, x + wid, y
					+ wid);

			c2.drawBitmap(nbm, target, target1, paint);
		} else if (layer == 6) {
			Bitmap nbm = Bitmap.createBitmap(bm6, x - wid, y - wid, wid * 2 + 1,
					wid * 2 + 1);
			nbm = nbm.copy(Bitmap.Config.ARGB_8888, true);
			
			if (ImageBlur.rs != null) {
				try {
					nbm = ImageBlur.blur(nbm, yidu2);
				} catch (Throwable e) {
					nbm = App.getInstance().blurByGauss(nbm, 3, false);
					ImageBlur.rs = null;
				}
			} else {
				nbm = App.getInstance().blurByGauss(nbm, 3, false);
			}
			nbm = App.getInstance().makeRoundCorner2(nbm, wid);
			
			Rect target = new Rect(0, 0, nbm.getWidth(), nbm.getHeight());
			Rect target1 = new Rect(x - wid, y - wid, x + wid, y
					+ wid);
			c6.drawBitmap(nbm, target, target1, paint);
		}
		return true;
	}
	/**
	 * Runs on the UI thread. -1 closes the activity on a playback error; values of 0 or more are
	 * action kinds or in-stroke progress codes; -11 autostarts; -18 and -19 show the lasso
	 * preview; -2 means a run ended.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				App.getInstance().inform_toast(GougaoPlayBack.this, "播放出错，自动退出");
				GougaoPlayBack.this.finish();
				GougaoPlayBack.this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
			}else if (msg.what >= 0) {
				// No toasts at top speed, where actions arrive roughly every millisecond.
				if (speed<7) {
					if (msg.what==2) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "结束线条",1000);
					}else if (msg.what==1 || msg.what==8) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "使用橡皮",1000);
					}else if (msg.what==3) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "线稿层变浓",1000);
					}else if (msg.what==4) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "线稿层变淡",1000);
					}else if (msg.what==9 || msg.what==10) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "模糊工具",1000);
					}else if (msg.what==11) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "上色层变浓",1000);
					}else if (msg.what==12) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "上色层变淡",1000);
					}else if (msg.what==13) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "对调图层",1000);
					}else if (msg.what==14) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "复制线稿层到上色层",1000);
					}else if (msg.what==15) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "复制上色层到线稿层",1000);
					}else if (msg.what==16||msg.what==17) {
						App.getInstance().inform_toastshort(GougaoPlayBack.this, "模糊工具",1000);
					}
				}
				imageview2.setImageBitmap(bm2);
				imageview2.setVisibility(View.VISIBLE);
				imageview6.setImageBitmap(bm6);
				imageview6.setVisibility(View.VISIBLE);
				imageview3.setImageBitmap(bm3);
				imageview3.setVisibility(View.VISIBLE);
				imageview2lasso.setVisibility(View.GONE);
				imageview6lasso.setVisibility(View.GONE);
				bofangtitle.setText("作品回放:第"+actionnow+"笔(共"+action.size()+"笔)");
			}else if (msg.what==-11) {
				if (bofangbj==false) {
					bofang(null);
				}
			}else if (msg.what==-18) {
				imageview2lasso.setImageBitmap(bmlasso);
				imageview2lasso.setVisibility(View.VISIBLE);
			}else if (msg.what==-19) {
				imageview6lasso.setImageBitmap(bmlasso);
				imageview6lasso.setVisibility(View.VISIBLE);
			}else if (msg.what==-2) {
				if (bofangbj==true) {
					bofangbj=false;
					bofang.setImageResource(R.drawable.bf_xml);
					tv_bf.setText("播放");
					if (actionnow>=action.size()) {
						App.getInstance().inform_toast(GougaoPlayBack.this, "回放完毕");
						imageview3.setVisibility(View.INVISIBLE);
					}
				}
			}

		}
	};
	/**
	 * Applies one recorded action to the layers and returns its kind, 1 when a point-list action
	 * has no points, or -1 on abort or any Throwable. thisthread true, used only by MyThread2,
	 * enables the in-stroke animation, progress messages and abort checks' effect on pacing at
	 * speeds 1 to 3.
	 */
	public int execute(byte kind,short x,short y,byte tmd,float cuxi,int colorint,byte pinghuadu,short[] xpx,short[] xpy,boolean thisthread){
		try {
			// scale the recorded coordinates to the playback bitmap size
			x=(short) (x/ratio);
			y=(short) (y/ratio);
			cuxi=cuxi/ratio;
			// Scaled copies are made instead of dividing in place, so the stored DrawAction keeps
			// its recorded coordinates and a replay after initial scales them only once. Example:
			// with ratio 1.5, the point 300 becomes 200.
			if (xpx!=null) {
				short[] xpx2=new short[xpx.length];
				for (int i = 0; i < xpx.length; i++) {
					xpx2[i]=(short) (xpx[i]/ratio);
				}
				xpx=xpx2;
			}
			if (xpy!=null) {
				short[] xpy2=new short[xpy.length];
				for (int i = 0; i < xpy.length; i++) {
					xpy2[i]=(short) (xpy[i]/ratio);
				}
				xpy=xpy2;
			}
			// tmd is a percentage, so 50 gives alpha 127; each drawing branch sets the alpha again
			// after its own colour.
			paint.setAlpha(255*tmd/100);
			Path mPath2 = new Path();
			// Ends a freehand line: clears the overlay markers, drops the saved patch and resets
			// the history so the next point does not join this line.
			if (kind==2) {
				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
			}else if (kind==18||kind==19) {
				if (xpx==null||xpy==null||xpx.length==0||xpy.length==0) {
					return 1;
				};
				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
				Paint paint3 = new Paint();
				paint3.setStyle(Paint.Style.FILL);
				paint3.setColor(colorint);
				paint3.setAlpha(255*tmd/100);
				Path mpath=new Path();
				mpath.setFillType(Path.FillType.EVEN_ODD);
				mpath.reset();
				int x2=xpx[0];
				int y2=xpy[0];
				mpath.moveTo(x2, y2);
				for (int i = 1; i < xpx.length-1 ; i++) {
					// Aborts only when the thread flag was cleared while bofangbj stays true, as
					// in onDestroy; a user pause clears bofangbj first, so the stroke completes.
					if (daemonThread==false&&bofangbj) {
						return -1;
					}
					int x3=xpx[i];
					int y3=xpy[i];
					mpath.quadTo(x2, y2, (x2+x3)/2, (y2+y3)/2);
					x2=x3;
					y2=y3;
					if (thisthread) {
						if (speed<=3) {
							canvaslasso.drawColor(Color.TRANSPARENT, Mode.CLEAR);
							canvaslasso.drawPath(mpath, paint3);
							// At speeds 1 to 3, each step redraws the whole partial fill into
							// bmlasso and asks the UI thread to show it, then waits 50, 35 or 25
							// ms.
							if (kind==18) {
								Message m = new Message();
								m.what = -18;
								myHandler.sendMessage(m);
							}else if (kind==19) {
								Message m = new Message();
								m.what = -19;
								myHandler.sendMessage(m);
							}
							
							int delaytime=50;
							if (speed==1) {
								delaytime=50;
							}else if (speed==2) {
								delaytime=35;
							}else if (speed==3) {
								delaytime=25;
							}
							if (delaytime>0) {
								App.getInstance().delay(delaytime);
							}
						}
					}
				}
				mpath.lineTo(xpx[xpx.length-1], xpy[xpy.length-1]);
				mpath.close();
				if (kind==18) {
					c2.drawPath(mpath, paint3);
				}else {
					c6.drawPath(mpath, paint3);
				}
				
			}else if (kind==9) {
				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
				blur(x, y, 1, cuxi, 2);
			}else if (kind==10) {
				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
				blur(x, y, 6, cuxi, 2);
			}else if (kind==16) {
				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
				if (xpx==null||xpy==null||xpx.length==0||xpy.length==0) {
					return 1;
				};
				paint2.setAlpha(200);
				paint2.setColor(0xffeeeeee);
				for (int i = 0; i < xpx.length; i++) {
					if (daemonThread==false&&bofangbj) {
						return -1;
					}
					// When codenumber is below 74, tmd is divided by 10 before use as strength.
					// Example: tmd 80 gives strength 8 there, but 80 clamped to 20 otherwise.
					if (codenumber<74) {
						blur(xpx[i], xpy[i], 1, cuxi, tmd/10);
					}else {
						blur(xpx[i], xpy[i], 1, cuxi, tmd);
					}
					c3.drawCircle(xpx[i], xpy[i], cuxi, paint2);
					if (thisthread) {
						if (speed<=3) {
							Message m = new Message();
							m.what = 16;
							myHandler.sendMessage(m);
							
							// Kind 16 waits only at speed 1; at speeds 2 and 3 it posts progress
							// messages without pausing.
							int delaytime=0;
							if (speed==1) {
								delaytime=50;
							}
							if (delaytime>0) {
								App.getInstance().delay(delaytime);
							}
						}
					}
				}
				// Restores paint2 to the opaque red that the freehand markers expect.
				paint2.setAlpha(255);
				paint2.setColor(Color.RED);
			}else if (kind==17) {
				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
				if (xpx==null||xpy==null||xpx.length==0||xpy.length==0) {
					return 1;
				};
				paint2.setAlpha(200);
				paint2.setColor(0xffeeeeee);
				for (int i = 0; i < xpx.length; i++) {
					if (daemonThread==false&&bofangbj) {
						return -1;
					}
					if (codenumber<74) {
						blur(xpx[i], xpy[i], 6, cuxi, tmd/10);
					}else {
						blur(xpx[i], xpy[i], 6, cuxi, tmd);
					}
					c3.drawCircle(xpx[i], xpy[i], cuxi, paint2);
					if (thisthread) {
						if (speed<=3) {
							Message m = new Message();
							m.what = 17;
							myHandler.sendMessage(m);
							
							int delaytime=50;
							if (speed==1) {
								delaytime=50;
							}else if (speed==2) {
								delaytime=25;
							}else if (speed==3) {
								delaytime=12;
							}
							if (delaytime>0) {
								App.getInstance().delay(delaytime);
							}
						}
					}
				}
				paint2.setAlpha(255);
				paint2.setColor(Color.RED);
			}else if (kind==3) {
				int[] pixels = new int[bm2.getWidth() * bm2.getHeight()];
				bm2.getPixels(pixels, 0, bm2.getWidth(), 0, 0, bm2.getWidth(), bm2.getHeight());
				for (int i = 0; i < bm2.getHeight(); i++) {
					for (int j = 0; j < bm2.getWidth(); j++) {
						int n=pixels[i*bm2.getWidth()+j];
						int tmds=(n>>24)&0x000000ff;
						tmds*=5;
						tmds/=4;
						if (tmds>255) {
							tmds=255;
						}else if (tmds<0) {
							tmds=0;
						}
						pixels[i*bm2.getWidth()+j]=pixels[i*bm2.getWidth()+j]&0x00ffffff|(tmds<<24);
					}
				}
				// A bitmap built from a pixel array is immutable, so it is copied as mutable and
				// c2 is rebuilt; drawing through the old c2 would miss the new bm2.
				bm2=Bitmap.createBitmap(pixels, bm2.getWidth(), bm2.getHeight(), Config.ARGB_8888);
				bm2=bm2.copy(Bitmap.Config.ARGB_8888, true);
				c2=new Canvas(bm2);

				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
			}else if (kind==4) {
				int[] pixels = new int[bm2.getWidth() * bm2.getHeight()];
				bm2.getPixels(pixels, 0, bm2.getWidth(), 0, 0, bm2.getWidth(), bm2.getHeight());
				for (int i = 0; i < bm2.getHeight(); i++) {
					for (int j = 0; j < bm2.getWidth(); j++) {
						int n=pixels[i*bm2.getWidth()+j];
						int tmds=(n>>24)&0x000000ff;
						tmds*=3;
						tmds/=4;
						if (tmds>255) {
							tmds=255;
						}else if (tmds<0) {
							tmds=0;
						}
						pixels[i*bm2.getWidth()+j]=pixels[i*bmwidth+j]&0x00ffffff|(tmds<<24);
					}
				}
				bm2=Bitmap.createBitmap(pixels, bm2.getWidth(), bm2.getHeight(), Config.ARGB_8888);
				bm2=bm2.copy(Bitmap.Config.ARGB_8888, true);
				c2=new Canvas(bm2);

				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
			}else if (kind==11) {
				int[] pixels = new int[bm6.getWidth() * bm6.getHeight()];
				bm6.getPixels(pixels, 0, bm6.getWidth(), 0, 0, bm6.getWidth(), bm6.getHeight());
				for (int i = 0; i < bm6.getHeight(); i++) {
					for (int j = 0; j < bm6.getWidth(); j++) {
						int n=pixels[i*bm6.getWidth()+j];
						int tmds=(n>>24)&0x000000ff;
						tmds*=5;
						tmds/=4;
						if (tmds>255) {
							tmds=255;
						}else if (tmds<0) {
							tmds=0;
						}
						pixels[i*bm6.getWidth()+j]=pixels[i*bm6.getWidth()+j]&0x00ffffff|(tmds<<24);
					}
				}
				bm6=Bitmap.createBitmap(pixels, bm6.getWidth(), bm6.getHeight(), Config.ARGB_8888);
				bm6=bm6.copy(Bitmap.Config.ARGB_8888, true);
				c6=new Canvas(bm6);

				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
			}else if (kind==12) {
				int[] pixels = new int[bm6.getWidth() * bm6.getHeight()];
				bm6.getPixels(pixels, 0, bm6.getWidth(), 0, 0, bm6.getWidth(), bm6.getHeight());
				for (int i = 0; i < bm6.getHeight(); i++) {
					for (int j = 0; j < bm6.getWidth(); j++) {
						int n=pixels[i*bm6.getWidth()+j];
						int tmds=(n>>24)&0x000000ff;
						tmds*=3;
						tmds/=4;
						if (tmds>255) {
							tmds=255;
						}else if (tmds<0) {
							tmds=0;
						}
						pixels[i*bm6.getWidth()+j]=pixels[i*bm6.getWidth()+j]&0x00ffffff|(tmds<<24);
					}
				}
				bm6=Bitmap.createBitmap(pixels, bm6.getWidth(), bm6.getHeight(), Config.ARGB_8888);
				bm6=bm6.copy(Bitmap.Config.ARGB_8888, true);
				c6=new Canvas(bm6);

				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
			}else if (kind==13) {
				Bitmap tmpbm=bm2;
				bm2=bm6;
				bm6=tmpbm;
				c2=new Canvas(bm2);
				c6=new Canvas(bm6);

				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
			}else if (kind==14) {
				Paint mbm2=new Paint();
				mbm2.setAlpha(255);

				Rect source=new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
				Rect target=new Rect(0,0,bm6.getWidth(),bm6.getHeight());
				c6.drawBitmap(bm2, source, target, mbm2);

				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
			}else if (kind==15) {
				Paint mbm2=new Paint();
				mbm2.setAlpha(255);

				Rect source=new Rect(0,0,bm6.getWidth(),bm6.getHeight());
				Rect target=new Rect(0, 0, bm2.getWidth(), bm2.getHeight());
				c2.drawBitmap(bm6, source, target, mbm2);

				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
			}else if (kind==1 || kind==8) {
				if (xpx==null||xpy==null||xpx.length==0||xpy.length==0) {
					return 1;
				};
				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
				paint.setStrokeWidth(cuxi*4);
				xfermode = new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR);
				paint.setXfermode(xfermode);

				paint2.setStyle(Paint.Style.STROKE);
				paint2.setColor(0xffeeeeee);
				paint2.setAlpha(200);
				paint2.setStrokeWidth(cuxi*4);

				int x2 = xpx[0];
				int y2 = xpy[0];
				// The loop starts at index 0, so the first segment runs from point 0 to itself and
				// still clears a round dot.
				for (int i = 0; i < xpx.length; i++) {
					if (daemonThread==false&&bofangbj) {
						return -1;
					}
					int x3 = xpx[i];
					int y3 = xpy[i];
					if (kind==1) {
						c2.drawLine(x2, y2, x3, y3, paint);
					}else {
						c6.drawLine(x2, y2, x3, y3, paint);
					}
					c3.drawLine(x2, y2, x3, y3, paint2);
					x2 = x3;
					y2 = y3;
					if (thisthread) {
						if (speed<=3) {
							Message m = new Message();
							m.what = 5;
							myHandler.sendMessage(m);
							
							int delaytime=20;
							if (speed==1) {
								delaytime=20;
							}else if (speed==2) {
								delaytime=10;
							}else if (speed==3) {
								delaytime=5;
							}
							if (delaytime>0) {
								App.getInstance().delay(delaytime);
							}
						}
					}
				}

				// Puts paint2 back to red fill; paint keeps CLEAR only until the next stroke
				// branch sets its own mode.
				paint2.setStyle(Paint.Style.FILL);
				paint2.setStrokeWidth(0);
				paint2.setAlpha(255);
				paint2.setColor(Color.RED);
			}else if (kind==5 || kind==7) {
				if (xpx==null||xpy==null||xpx.length==0||xpy.length==0) {
					return 1;
				};
				bm1=null;
				c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				roldclear();
				paint.setStrokeWidth(cuxi);
				paint.setColor(colorint);
				paint.setAlpha(255*tmd/100);
				xfermode = new PorterDuffXfermode(
						PorterDuff.Mode.SRC);
				paint.setXfermode(xfermode);

				// xt: point before the segment, x2: segment start, x1: segment end, xn: next point
				int xt = xpx[0];
				// In iteration i, the curve from point i-2 to point i-1 is built, because its end
				// tangent needs point i.
				int yt = xpy[0];
				int x2 = xpx[0];
				int y2 = xpy[0];
				int x1 = xpx[0];
				int y1 = xpy[0];
				mPath2.reset();
				mPath2.moveTo(x2, y2);
				for (int i = 1; i < xpx.length; i++) {
					if (daemonThread==false&&bofangbj) {
						return -1;
					}
					int xn = xpx[i];
					int yn = xpy[i];
					mPath2.reset();
					mPath2.moveTo(x2, y2);
					mPath2.cubicTo(x2 + (x1 - xt) / 8f, y2 + (y1 - yt) / 8f, x1
							- (xn - x2) / 8f, y1 - (yn - y2) / 8f, x1, y1);
					if (i != xpx.length - 1) {
						if (kind==5) {
							c2.drawPath(mPath2, paint);
						} else {
							c6.drawPath(mPath2, paint);
						}
					}
					if (thisthread) {
						if (speed<=3) {
							Message m = new Message();
							m.what = 5;
							myHandler.sendMessage(m);
							
							int delaytime=0;
							if (speed==1) {
								delaytime=20;
							}else if (speed==2) {
								delaytime=10;
							}else if (speed==3) {
								delaytime=5;
							}
							if (delaytime>0) {
								App.getInstance().delay(delaytime);
							}
						}
					}
					xt = x2;
					yt = y2;
					x2 = x1;
					y2 = y1;
					x1 = xn;
					y1 = yn;
				}
				mPath2.lineTo(x1, y1);
				if (kind==5) {
					// Checks whether all three tracked points coincide. A one-point line, or two
					// identical points, would give an empty path, so a dot is drawn instead.
					if (x1==x2&&x1==xt&&y1==y2&&y1==yt) {
						c2.drawPoint(x1, y1, paint);
					}else {
						c2.drawPath(mPath2, paint);
					}
				} else {
					if (x1==x2&&x1==xt&&y1==y2&&y1==yt) {
						c6.drawPoint(x1, y1, paint);
					}else {
						c6.drawPath(mPath2, paint);
					}
				}
			}else if (kind==0 || kind==6) {
				paint.setStrokeWidth(cuxi);
				paint.setColor(colorint);
				paint.setAlpha(255*tmd/100);

				xfermode = new PorterDuffXfermode(
						PorterDuff.Mode.SRC);
				paint.setXfermode(xfermode);

				paint2.setStyle(Paint.Style.FILL);
				paint2.setStrokeWidth(0);
				paint2.setAlpha(255);
				paint2.setColor(Color.RED);
				// The history is copied into locals for reading; the fields are overwritten only
				// at the end, after every use of the old values.
				int rxold3=this.rxold3,ryold3=this.ryold3,rxold2=this.rxold2,ryold2=this.ryold2,rxold=this.rxold,ryold=this.ryold;
				float rcuxiold=this.rcuxiold,rcuxiold2=this.rcuxiold2;
				int rtmd=this.rtmd,rtmd2=this.rtmd2,rredold=this.rredold,rredold2=this.rredold2,rblueold=this.rblueold,rblueold2=this.rblueold2,rgreenold=this.rgreenold,rgreenold2=this.rgreenold2;
				// Splits the colour into green (gred2), blue (lred) and red (hred); the colour is
				// rebuilt later as (r<<16)+(g<<8)+b-0x1000000, which for black gives 0xFF000000,
				// an opaque value whose alpha is then set separately.
				int gred2 = (colorint & 0x00ff00) >> 8;
				int lred = (colorint & 0x0000ff);
				int hred = (colorint & 0xff0000) >> 16;

				// Points outside the canvas are ignored and leave the history unchanged.
				if (x >= 0 && x < bmwidth && y >= 0
						&& y < bmheight) {
					// On the first point after a reset, every history slot takes the current
					// point, so the curves below collapse onto it.
					if (rxold<0||ryold<0||rxold2<0||ryold2<0||rxold3<0||ryold3<0) {
						rtmd=tmd;
						rtmd2=tmd;
						rxold=x;
						rxold2=x;
						rxold3=x;
						ryold=y;
						ryold2=y;
						ryold3=y;
						rcuxiold=cuxi;
						rcuxiold2=cuxi;
						rredold=hred;
						rredold2=hred;
						rblueold=lred;
						rblueold2=lred;
						rgreenold=gred2;
						rgreenold2=gred2;
					};
					float x2=rxold2;
					float y2=ryold2;
					float x11=rxold;
					float y11=ryold;
					// Turns the smoothing value into the fraction of a neighbour difference used
					// for control points: 25 gives 0.5, and 0 gives straight segments.
					float pinghuacd=pinghuadu/50f;
					// put back the area saved before the previous segment was drawn
					if (bm1!=null&&rxl>=0&&ryt>=0) {
						Rect source=new Rect(0, 0, bm1.getWidth(), bm1.getHeight());
						int ox=rxl,oy=ryt;
						if (ox>=0&&oy>=0) {
							Rect target=new Rect(ox, oy, ox+bm1.getWidth(), oy+bm1.getHeight());                    	
							Paint mbm1=new Paint();
							mbm1.setAlpha(255);
							xfermode = new PorterDuffXfermode(
									PorterDuff.Mode.SRC);
							mbm1.setXfermode(xfermode);
							if (kind==0) {
								c2.drawBitmap(bm1, source, target, mbm1);
							}else {
								c6.drawBitmap(bm1, source, target, mbm1);
							}
						}
					}
					// A repeated point makes the previous segment a straight line in its own
					// colour.
					if (rxold2==rxold&&ryold2==ryold) {
						paint.setStrokeWidth(rcuxiold);
						paint.setColor((rredold2 << 16) + (rgreenold2 << 8)
								+ rblueold2 - 0x1000000);
						paint.setAlpha(255 * rtmd / 100);
						if (kind==0) {
							c2.drawLine(x2, y2, x11, y11, paint);
						}else {
							c6.drawLine(x2, y2, x11, y11, paint);
						}
					}else {
						// The final form of the previous segment runs from rxold2 to rxold, with
						// its start tangent from rxold3 and its end tangent toward the new point.
						mPath2.reset();
						mPath2.moveTo(x2, y2);
						mPath2.cubicTo(x2 + pinghuacd * (rxold - rxold3), y2
								+ pinghuacd * (ryold - ryold3), x11
								- pinghuacd * (x - rxold2), y11
								- pinghuacd * (y - ryold2), x11, y11);

						// When width, opacity and colour match within 0.02 width, the segment is
						// drawn as one path; otherwise it is cut into f pieces that step width,
						// colour and alpha across.
						float jgcuxi=rcuxiold-rcuxiold2;
						if (Math.abs(jgcuxi)<0.02f && rtmd==rtmd2 && rredold==rredold2 && rgreenold==rgreenold2 && rblueold==rblueold2) {
							paint.setStrokeWidth(rcuxiold);
							paint.setColor((rredold2 << 16) + (rgreenold2 << 8)
									+ rblueold2 - 0x1000000);
							paint.setAlpha(255 * rtmd / 100);
							if (kind==0) {
								c2.drawPath(mPath2, paint);
							}else {
								c6.drawPath(mPath2, paint);
							}
						}else {
							PathMeasure pm = new PathMeasure(mPath2, false);
							float pathlen = pm.getLength();

							// Piece count is the length divided by 5, clamped to 5..25, or the
							// length divided by 2, clamped to 10..100 when the colour changes.
							// Example: a 60 px curve gives 12 pieces, or 30 with a colour change.
							int f = (int) pathlen/5;
							if (f<5) {
								f=5;
							}else if (f>25) {
								f=25;
							}

							if (rredold!=rredold2||rgreenold!=rgreenold2||rblueold!=rblueold2) {
								f = (int) pathlen/2;
								if (f<10) {
									f=10;
								}else if (f>100) {
									f=100;
								}
							}
							float[] mTangent = new float[2];
							float[] mCoords1 = new float[2];
							float[] mCoords2 = new float[2];
							for (int step = 0; step <= f; step++) {
								pm.getPosTan(pathlen * step / f, mCoords1, mTangent);
								pm.getPosTan((step + 1) * pathlen / f, mCoords2, mTangent);

								paint.setStrokeWidth(rcuxiold2+jgcuxi*step/f);
								// Integer interpolation: red going from 0 to 255 over f = 10 is
								// 127 at step 5.
								int red2=rredold2+(rredold-rredold2)*step/f;
								int green2=rgreenold2+(rgreenold-rgreenold2)*step/f;
								int blue2=rblueold2+(rblueold-rblueold2)*step/f;
								int color2=(red2<< 16) + (green2 << 8) + blue2 - 0x1000000;
								
								paint.setColor(color2);
								paint.setAlpha(255 * (rtmd2+(rtmd-rtmd2)*step/f) / 100);
								if (kind==0) {
									c2.drawLine(mCoords1[0], mCoords1[1], mCoords2[0], mCoords2[1], paint);
								}else {
									c6.drawLine(mCoords1[0], mCoords1[1], mCoords2[0], mCoords2[1], paint);
								}
							}
						}
					}
					// When the new point equals the last one, a short line is drawn and no patch
					// is saved, so the next call has nothing to restore.
					if (rxold==x&&ryold==y) {
						bm1=null;
						paint.setStrokeWidth(cuxi);
						paint.setColor(colorint);
						paint.setAlpha(255*tmd/100);
						if (kind==0) {
							c2.drawLine(x11, y11, x, y, paint);
						}else {
							c6.drawLine(x11, y11, x, y, paint);
						}
					}else {
						// Provisional segment to the new point; with no later point yet, its end
						// tangent uses only the direction from rxold.
						mPath2.reset();
						mPath2.moveTo(x11, y11);
						mPath2.cubicTo(x11 + pinghuacd * (x - rxold2),
								y11 + pinghuacd * (y - ryold2), x - pinghuacd * (x - rxold),
								y - pinghuacd * (y - ryold), x, y);
						PathMeasure pm = new PathMeasure(mPath2, false);
						float pathlen = pm.getLength();

						int f = (int) pathlen/5;
						if (f<5) {
							f=5;
						}else if (f>25) {
							f=25;
						}

						if (rredold!=hred||rgreenold!=gred2||rblueold!=lred) {
							f = (int) pathlen/2;
							if (f<10) {
								f=10;
							}else if (f>100) {
								f=100;
							}
						}

						// Samples the curve to find its bounding box. The margin is the larger of
						// the width rounded up and a third of the span, because control points can
						// bulge and the stroke has width. Example: x from 100 to 130 with width 4
						// gives a margin of 10, so columns 90 to 140.
						float mLength = 0;
						float mCoords[] = new float[2];
						float mTangent[] = new float[2];
						float minx = 10000, miny = 10000;
						float maxx = 0, maxy = 0;
						for (int step = 0; step <= f; step++) {
							mLength = pathlen * step / f;
							pm.getPosTan(mLength, mCoords, mTangent);
							if (minx > mCoords[0]) {
								minx = mCoords[0];
							}
							if (maxx < mCoords[0]) {
								maxx = mCoords[0];
							}
							if (miny > mCoords[1]) {
								miny = mCoords[1];
							}
							if (maxy < mCoords[1]) {
								maxy = mCoords[1];
							}
						}
						// save the area the new segment will cover, with a margin
						float spanx = maxx - minx;
						float spany = maxy - miny;
						int left = (int) (minx - Math.max(Math.ceil(cuxi), Math.abs(spanx) / 3f));
						int top = (int) (miny - Math.max(Math.ceil(cuxi), Math.abs(spany) / 3f));
						int right = (int) (maxx + Math.max(Math.ceil(cuxi), Math.abs(spanx) / 3f));
						int bottom = (int) (maxy + Math.max(Math.ceil(cuxi), Math.abs(spany) / 3f));
						if (left<0) {
							left=0;
						}
						if (top<0) {
							top=0;
						}
						if (right>=bm2.getWidth()) {
							right=bm2.getWidth()-1;
						}
						if (bottom>=bm2.getHeight()) {
							bottom=bm2.getHeight()-1;
						}
						int width=right-left;
						int height=bottom-top;
						if (width<1) {
							width=1;
						}
						if (height<1) {
							height=1;
						}

						// The patch is copied before the segment is drawn, so restoring it removes
						// the provisional segment; copying after drawing would keep it on the
						// canvas.
						rxl=left;
						ryt=top;
						if (kind==0) {
							bm1=Bitmap.createBitmap(bm2, left,
									top, width, height);
							bm1=bm1.copy(Bitmap.Config.ARGB_8888, true);
						}else {
							bm1=Bitmap.createBitmap(bm6, left,
									top, width, height);
							bm1=bm1.copy(Bitmap.Config.ARGB_8888, true);
						}

						// Blends from the previous point's width, colour and opacity to the
						// current ones over exactly f pieces.
						float jgcuxi=cuxi-rcuxiold;
						if (Math.abs(jgcuxi)<0.02f && tmd==rtmd&& hred==rredold&&gred2==rgreenold && lred==rblueold) {
							paint.setStrokeWidth(cuxi);
							paint.setColor(colorint);
							paint.setAlpha(255*tmd/100);
							if (kind==0) {
								c2.drawPath(mPath2, paint);
							}else {
								c6.drawPath(mPath2, paint);
							}
						}else {
							for (int step = 0; step < f; step++) {
								float[] mCoords1 = new float[2];
								float[] mCoords2 = new float[2];
								mLength = pathlen * step / f;
								pm.getPosTan(mLength, mCoords1, mTangent);
								mLength = (step+1) * pathlen / f;
								pm.getPosTan(mLength, mCoords2, mTangent);

								paint.setStrokeWidth(rcuxiold+jgcuxi*step/f);
								int red2=rredold+(hred-rredold)*step/f;
								int green2=rgreenold+(gred2-rgreenold)*step/f;
								int blue2=rblueold+(lred-rblueold)*step/f;
								int color2=(red2 << 16) + (green2 << 8) + blue2 - 0x1000000;
								paint.setColor(color2);
								paint.setAlpha(255*(rtmd+(tmd-rtmd)*step/f)/100);
								if (kind==0) {
									c2.drawLine(mCoords1[0], mCoords1[1], mCoords2[0], mCoords2[1], paint);
								}else {
									c6.drawLine(mCoords1[0], mCoords1[1], mCoords2[0], mCoords2[1], paint);
								}
							}
						}	

					}

					// The overlay shows red dots at the last three points, with radius six times
					// the width capped at maxwidth; width 2 with maxwidth 10 gives 10.
					c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);
					c3.drawCircle(x2, y2, Math.min(rcuxiold2 * 6, maxwidth), paint2);
					c3.drawCircle(x11, y11, Math.min(rcuxiold * 6, maxwidth), paint2);
					c3.drawCircle(x, y, Math.min(cuxi * 6, maxwidth), paint2);
					// Shifts the history by one point, using the locals that still hold the values
					// from before this call.
					this.rxold3=rxold2;
					this.ryold3=ryold2;
					this.rxold2=rxold;
					this.ryold2=ryold;
					this.rxold=x;
					this.ryold=y;
					this.rcuxiold=cuxi;
					this.rcuxiold2=rcuxiold;
					this.rtmd2=rtmd;
					this.rtmd=tmd;
					this.rredold2=rredold;
					this.rredold=hred;
					this.rgreenold2=rgreenold;
					this.rgreenold=gred2;
					this.rblueold2=rblueold;
					this.rblueold=lred;
				}
			}

			return kind;
		} catch (Throwable e) {
			return -1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	class MyThread extends Thread {
		int ckind=1;
		int kind=0;
		int beiyong=0;
		int beiyong2=0;
		int beiyong3=0;
		int beiyong4=0;
		String beiyongstr="";
		String beiyongstr2="";
		String beiyongstr3="";
		int relinkcout=0;
		Bitmap beiyongbm;

		public MyThread(int ckind,int kind){
			this.ckind=ckind;
			this.kind=kind;
		}
		public MyThread(int ckind,int kind,int beiyong){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4,String beiyongstr,
				String beiyongstr2,String beiyongstr3,Bitmap beiyongbm,int relinkcout){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
			this.beiyongstr3=beiyongstr3;
			this.beiyongbm=beiyongbm;
			this.relinkcout=relinkcout;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyongstr=beiyongstr;
		}
		public MyThread(int ckind,int kind,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyongstr=beiyongstr;
		}
		@Override
		public void run() {
			Socket socket=new Socket();
			try {
				try {
					if (relinkcout<5) {
						socket.connect(new InetSocketAddress(Constants.domain, 51700), relinkcout*500+500);
					}else {
						socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
					}
				} catch (Throwable e) {
					// retry with a longer timeout
					if (relinkcout<5) {
						relinkcout++;
						new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2,
								beiyongstr3, beiyongbm, relinkcout).start();
						socket.close();
						return;
					}
				}
				DataOutputStream out=new DataOutputStream(socket.getOutputStream());
				DataInputStream in=new DataInputStream(socket.getInputStream());
				App.getInstance().netpublic(socket, in, out, ckind);
				if (ckind==2) {
					out.writeInt(Index.id);
					out.writeInt(kind);
					if (kind==1425) {
						out.writeUTF(Index.uid);
						out.writeInt(beiyong);
						out.writeInt(beiyong2);
						out.writeInt(-1);
						out.writeUTF(Index.nicheng);
						out.writeUTF(beiyongstr);
						out.writeInt(beiyong3);
						out.writeInt(0);
						if (in.readInt()==21) {
							Message m = new Message();
							m.what = 793;
							myHandler.sendMessage(m);
						}else {
							Message m = new Message();
							m.what = 792;
							myHandler.sendMessage(m);
						}
					}
					out.flush();
				}
				socket.close();
			} catch (Throwable e) {
				try {
					socket.close();
				} catch (Throwable e1) {
				}
			}
		}
	}

	/**
	 * Plays actions from actionnow to the end on a background thread; only kinds 0 to 19 are
	 * executed, and each result is posted to myHandler for the view refresh.
	 */
	class MyThread2 extends Thread {
		@Override
		public void run() {
			thread=true;
			for (int i = actionnow; i < action.size(); i++) {
				// Checked before each action, so a pause or onDestroy stops the run between
				// actions.
				if (daemonThread==false) {
					thread=false;
					return ;
				}
				if (action.get(i).kind >= 0
						&& action.get(i).kind <= 19) {
					long time1 = System.currentTimeMillis();
					
					
					int innerback=execute(action.get(i).kind, action.get(i).x, action.get(i).y, action.get(i).tmd, 
							action.get(i).cuxi, action.get(i).colorint,action.get(i).pinghuadu,action.get(i).xpx,action.get(i).xpy,true);
					
					actionnow++;

					if (daemonThread) {
						Message m = new Message();
						m.what = innerback;
						myHandler.sendMessage(m);
					}
					
					// Sleeps only for whatever is left of the action's time budget. Example: at
					// speed 3 with a 100 ms action, it waits 150 ms; a 300 ms action gets no wait.
					int usedtime=(int)(System.currentTimeMillis()-time1);
					int delaytime=1000-usedtime;
					if (speed==2) {
						delaytime=500-usedtime;
					}else if (speed==3) {
						delaytime=250-usedtime;
					}else if (speed==4) {
						delaytime=125-usedtime;
					}else if (speed==5) {
						delaytime=62-usedtime;
					}else if (speed==6) {
						delaytime=31-usedtime;
					}else if (speed==7) {
						delaytime=1-usedtime;
					}
					if (delaytime>0) {
						App.getInstance().delay(delaytime);
					}

				}
			}
			// Reached only when the list runs out; thread is cleared after -2 is posted, and
			// bofang checks it before starting a new run.
			Message m = new Message();
			m.what = -2;
			myHandler.sendMessage(m);
			thread=false;
		}
	}

	/**
	 * Resets the history, empties the dir0 folder, allocates transparent layers at bmwidth by
	 * bmheight, binds them to the views and rewinds to the first action. onCreate calls it only
	 * after the downscale has fixed the size.
	 */
	public void initial(){
		rxold3=-1;
		ryold3=-1;
		rxold2=-1;
		ryold2=-1;
		rxold=-1;
		ryold=-1;
		rxl=-1;
		ryt=-1;
		rcuxiold=0;
		rcuxiold2=0;
		rtmd=0;
		rtmd2=0;
		rredold=0;
		rredold2=0;
		rgreenold=0;
		rgreenold2=0;
		rblueold=0;
		rblueold2=0;
		File path=new File(dir0);
		App.getInstance().deleteDir(path);
		path.mkdirs();

		bm2=Bitmap.createBitmap(bmwidth, bmheight, Config.ARGB_8888);
		c2=new Canvas(bm2);
		c2.drawColor(Color.TRANSPARENT, Mode.CLEAR);

		bm1=null;
		bm3=Bitmap.createBitmap(bmwidth, bmheight, Config.ARGB_8888);
		c3=new Canvas(bm3);
		c3.drawColor(Color.TRANSPARENT, Mode.CLEAR);

		bm6=Bitmap.createBitmap(bmwidth, bmheight, Config.ARGB_8888);
		c6=new Canvas(bm6);
		c6.drawColor(Color.TRANSPARENT, Mode.CLEAR);

		bmlasso=Bitmap.createBitmap(bm2.getWidth(), bm2.getHeight(), Config.ARGB_8888);
		canvaslasso=new Canvas(bmlasso);
		
		imageview2.setImageBitmap(bm2);
		imageview6.setImageBitmap(bm6);
		imageview3.setImageBitmap(bm3);
		actionnow=0;
	}
	/**
	 * Fits the canvas into the view while keeping its aspect ratio. Example: a 1000 by 500 canvas
	 * in a 1080 by 1500 view compares 200 with 72, fits the width at scale 1.08, and centres a 540
	 * px height with a 480 px top offset.
	 */
	private void matrixset() {
		Matrix matrix = new Matrix();
		// The left side uses integer division, so 1000 by 1500 gives 66 instead of 66.67.
		if (100 * bmwidth / bmheight >= 100.0 * width / imgheight) {
			scale = (float) width / bmwidth;
			ckb=1;
			pheight=scale * bmheight;
			py_x = 0;
			py_y = (imgheight - pheight) / 2f;
		} else {
			scale = (float) imgheight / bmheight;
			ckb=2;
			pwidth=scale * bmwidth;
			py_x = (width - pwidth) / 2f;
			py_y = 0;
		}
		// The same matrix goes to all six views so the layers stay aligned; matrixstart and the
		// offsets saved here are what TouchListener returns to when zoomed out.
		matrix.postScale(scale, scale);
		matrix.postTranslate(py_x, py_y);
		imageview.setImageMatrix(matrix);
		imageview2.setImageMatrix(matrix);
		imageview3.setImageMatrix(matrix);
		imageview6.setImageMatrix(matrix);
		imageview2lasso.setImageMatrix(matrix);
		imageview6lasso.setImageMatrix(matrix);
		matrixstart.set(matrix);
		scale1=scale;
		py_x1=py_x;
		py_y1=py_y;
		lscale=1.0f;
	}
	public void ui(){
		bofang = findViewById(R.id.bofang);
		kuaijin = findViewById(R.id.kuaijin);
		houyi = findViewById(R.id.houyi);
		tv_bf = findViewById(R.id.tv_bf);
		tv_houyi = findViewById(R.id.tv_houyi);
		tv_kuaijin = findViewById(R.id.tv_kuaijin);
		ditu=findViewById(R.id.ditu);
		zuotuban=findViewById(R.id.zuotuban);

		// Reserves 40 dp for the background toggle buttons only when a reference image is shown;
		// the image area is the screen height minus that and 125 dp.
		int tap=App.getInstance().dp2px(this, 40f);
		if (bm==null||hideorigin) {
			//不带图
			FrameLayout huatu22=findViewById(R.id.huatu22);
			FrameLayout huatu23=findViewById(R.id.huatu23);
			ditu.setVisibility(View.GONE);
			zuotuban.setVisibility(View.GONE);
			tap=0;
		}
		bofangtitle=findViewById(R.id.title);
		bofangtitle.setText("回放(共"+action.size()+"笔)");
		
		imgheight = height - tap -App.getInstance().dp2px(this, 125);
		imageview = findViewById(R.id.imageview);
		imageview2 = findViewById(R.id.imageview2);
		imageview2lasso = findViewById(R.id.imageview2lasso);
		imageview3 = findViewById(R.id.imageview3);
		imageview6 = findViewById(R.id.imageview6);
		imageview6lasso = findViewById(R.id.imageview6lasso);
		ViewGroup.LayoutParams para;
		para = imageview.getLayoutParams();
		para.width = width;
		para.height = imgheight;
		imageview.setLayoutParams(para);
		imageview.setMaxWidth(para.width);
		imageview.setMaxHeight(para.height);

		// All six views share one LayoutParams object, so they always have the same size and stack
		// exactly.
		imageview2.setLayoutParams(para);
		imageview2.setMaxWidth(para.width);
		imageview2.setMaxHeight(para.height);
		imageview2lasso.setLayoutParams(para);
		imageview2lasso.setMaxWidth(para.width);
		imageview2lasso.setMaxHeight(para.height);

		imageview3.setLayoutParams(para);
		imageview3.setMaxWidth(para.width);
		imageview3.setMaxHeight(para.height);

		imageview6.setLayoutParams(para);
		imageview6.setMaxWidth(para.width);
		imageview6.setMaxHeight(para.height);
		imageview6lasso.setLayoutParams(para);
		imageview6lasso.setMaxWidth(para.width);
		imageview6lasso.setMaxHeight(para.height);

		imageview2lasso.setVisibility(View.GONE);
		imageview6lasso.setVisibility(View.GONE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gougaoplayback);
		gougaobfactive=true;

		bm1=null;
		bm2=null;
		bm3=null;
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		xfermode = new PorterDuffXfermode(
				PorterDuff.Mode.SRC);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint2=new Paint();
		paint2.setAntiAlias(true);
		paint2.setDither(true);
		paint2.setColor(Color.RED);
		paint2.setStrokeCap(Paint.Cap.ROUND);
		paint2.setStrokeJoin(Paint.Join.ROUND);
		paint2.setXfermode(xfermode);
		paint2.setAlpha(255);
		paint2.setStrokeWidth(0);
		paint2.setStyle(Paint.Style.FILL);

		if (GougaoPlayBack.bm!=null) {
			bmwidth=GougaoPlayBack.bm.getWidth();
			bmheight=GougaoPlayBack.bm.getHeight();
		}
		
		// The marker cap is 1 percent of the longer side, and at least 1; a 2000 by 1500 image
		// gives 20.
		maxwidth=Math.max(1,Math.max(bmwidth/100f, bmheight/100f));

		// Kind 3, or the lack of a reference image, hides the background toggle and shows a white
		// background.
		if (kind==3||GougaoPlayBack.bm==null) {
			hideorigin=true;
		}else {
			hideorigin=false;
		}
		ui();

		dir0 = Index.getSDPath()+"//gougaobf/";
		dir1="//gougaobf/";
		
		// shrink large pictures so that playback stays fast
		if (bmwidth*bmheight>490000&&action.size()>5000) {
			// Large canvases are shrunk to about 490000 pixels when there are over 5000 actions,
			// or otherwise to about 810000. Example: 2000 by 1500 gives a ratio of about 1.92 and
			// a size of 1039 by 779; the reference image is zoomed to match.
			float ratio1=(float) Math.sqrt(bmwidth*bmheight/490000f);
			ratio=ratio1;
			bmwidth=(int) (bmwidth/ratio1);
			bmheight=(int) (bmheight/ratio1);
			if (bm!=null) {
				bm=App.getInstance().zoomImage(bm, bmwidth, bmheight);
			}
		}else if (bmwidth*bmheight>810000) {
			float ratio1=(float) Math.sqrt(bmwidth*bmheight/810000f);
			ratio=ratio1;
			bmwidth=(int) (bmwidth/ratio1);
			bmheight=(int) (bmheight/ratio1);
			if (bm!=null) {
				bm=App.getInstance().zoomImage(bm, bmwidth, bmheight);
			}
		}else {
			ratio=1;
		}

		
		// Playback always starts at top speed, and the chain below shows its icon and label.
		speed=7;
		if (speed==1) {
			kuaijin.setImageResource(R.drawable.kuaijin1_xml);
			tv_kuaijin.setText("快进");
		}else if (speed==2) {
			kuaijin.setImageResource(R.drawable.kuaijin2_xml);
			tv_kuaijin.setText("快进×2");
		}else if (speed==3) {
			kuaijin.setImageResource(R.drawable.kuaijin4_xml);
			tv_kuaijin.setText("快进×4");
		}else if (speed==4) {
			kuaijin.setImageResource(R.drawable.kuaijin8_xml);
			tv_kuaijin.setText("快进×8");
		}else if (speed==5) {
			kuaijin.setImageResource(R.drawable.kuaijin16_xml);
			tv_kuaijin.setText("快进×16");
		}else if (speed==6) {
			kuaijin.setImageResource(R.drawable.kuaijin32_xml);
			tv_kuaijin.setText("快进×32");
		}else if (speed==7) {
			kuaijin.setImageResource(R.drawable.kuaijinwuxian_xml);
			tv_kuaijin.setText("最快速");
		}
		initial();
		// The reference image is shown only when one exists and kind is not 3; otherwise a white
		// bitmap of the layer size stands behind the layers.
		if (GougaoPlayBack.bm!=null&&kind!=3) {
			imageview.setImageBitmap(GougaoPlayBack.bm);
		}else {
			Bitmap bmtmp=Bitmap.createBitmap(bm2.getWidth(), bm2.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas ctmp=new Canvas(bmtmp);
			ctmp.drawColor(Color.WHITE);
			imageview.setImageBitmap(bmtmp);
		}
		matrixset();
		// Only imageview2 receives touches; the listener applies the resulting matrix to all six
		// views.
		imageview2.setOnTouchListener(new TouchListener());
		zuotuban(null);
		MobclickAgent.onEvent(this, "gougaobf");
		// When blur initialisation fails, ImageBlur.rs stays null, and blur then always uses App's
		// Gaussian fallback.
		if (ImageBlur.rs==null) {
			try {
				ImageBlur.init(this);
			} catch (Throwable e) {
				App.getInstance().inform(this, "模糊功能启动失败！");
				ImageBlur.rs=null;
			}
		}
		// Playback begins automatically once MyThread1's delay ends.
		new MyThread1().start();
		yx3=true;
		new MyThread3().start();
	}
	class MyThread3 extends Thread {
		public MyThread3() {
			
		}
		@Override
		public void run() {
			while (yx3) {
				long time3=System.currentTimeMillis();
				App.getInstance().delay(50);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Clearing the flag while bofangbj may still be true also aborts a stroke in progress; the
		// loop then waits for MyThread2 to exit before any bitmap it draws on is recycled.
		daemonThread=false;
		while (thread) {
			App.getInstance().delay(10);
		}
		// Drops queued messages, so the handler never sets a recycled bitmap on a view.
		myHandler.removeCallbacksAndMessages(null);
		if (bm!=null&&bm.isRecycled() == false) {
			bm.recycle();
			bm = null;
		}
		if (bm1!=null&&bm1.isRecycled() == false) {
			bm1.recycle();
			bm1 = null;
		}
		if (bm2!=null&&bm2.isRecycled() == false) {
			bm2.recycle();
			bm2 = null;
		}
		if (bm3!=null&&bm3.isRecycled() == false) {
			bm3.recycle();
			bm3 = null;
		}
		if (bm6!=null&&bm6.isRecycled() == false) {
			bm6.recycle();
			bm6 = null;
		}
		if (bmlasso!=null&&bmlasso.isRecycled() == false) {
			bmlasso.recycle();
			bmlasso = null;
		}
		// The action list is static, so it is emptied here; a caller must refill it and bm before
		// opening the activity again.
		action = new ArrayList<DrawAction>();
		gougaobfactive=false;
		yx3=false;
		File path = new File(dir0);
		App.getInstance().deleteDir(path);
		super.onDestroy();
	}

	/**
	 * Pans and pinch-zooms the stacked views. py_x and py_y track where the canvas's top-left sits
	 * and lscale the zoom relative to the fit, and these values are committed only when a gesture
	 * phase ends.
	 */
	private final class TouchListener implements View.OnTouchListener {
		private static final int MODE_DRAG = 1;
		private static final int MODE_ZOOM = 2;

		private long starttime,endtime;
		private PointF startPoint = new PointF();
		private Matrix matrix = new Matrix();
		private Matrix currentMatrix = new Matrix();

		private int mode = 0;

		private float startDis;
		private PointF midPoint;

		/**
		 * Pending offset and zoom for the current gesture; they become py_x, py_y and lscale on
		 * finger up or when a second finger lands.
		 */
		private float py_x2=py_x,py_y2=py_y,lscale2=lscale;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView x = (ImageView) v;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// Snapshots the matrix and start point; each move rebuilds from this snapshot instead
			// of adding to the last frame.
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				currentMatrix.set(x.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				matrix.set(currentMatrix);
				py_x2=py_x;
				py_y2=py_y;
				lscale2=lscale;
				starttime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDis = distance(event);
				// Zoom starts only when the fingers are more than 10 px apart, which keeps the
				// scale ratio away from division by a near-zero distance.
				if (startDis > 10f) {
					mode = MODE_ZOOM;
					midPoint = mid(event);
					py_y=py_y2;
					py_x=py_x2;
					lscale=lscale2;
					currentMatrix.set(x.getImageMatrix());
				} else {
					mode = 0;
				}
				break;
			// Commits the pending values; a zoom below the fit size snaps the matrix and offsets
			// back to matrixstart.
			case MotionEvent.ACTION_UP:
				endtime = System.currentTimeMillis();
				py_y=py_y2;
				py_x=py_x2;
				lscale=lscale2;

				// zoomed out below the start size: snap back
				if (lscale<1.0f) {
					matrix.set(matrixstart);
					py_x=py_x1;py_y=py_y1;lscale=lscale2=1.0f;
				}
				mode = 0;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			// A drag translates by the total finger movement from the down point. A zoom scales
			// about the starting midpoint, keeping that point fixed (offset = m - s*(m - old);
			// with m 500, offset 100 and s 2 this gives -300), then follows the midpoint's
			// movement.
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {
					float dx = event.getX() - startPoint.x;
					float dy = event.getY() - startPoint.y;
					matrix.set(currentMatrix);

					matrix.postTranslate(dx, dy);
					py_x2=py_x+dx;
					py_y2=py_y+dy;
				} else if (mode == MODE_ZOOM) {
					float endDis = distance(event);
					if (endDis > 10f) {
						float scale2 = endDis / startDis;
						lscale2=lscale*scale2;

						matrix.set(currentMatrix);
						matrix.postScale(scale2, scale2, midPoint.x,midPoint.y);
						py_x2=midPoint.x-scale2*(midPoint.x-py_x);
						py_y2=midPoint.y-scale2*(midPoint.y-py_y);

						PointF mid = mid(event);
						float newdx=mid.x - midPoint.x;
						float newdy=mid.y- midPoint.y;
						matrix.postTranslate(newdx, newdy);
						py_x2+=newdx;
						py_y2+=newdy;						
					}
				}
				break;
			}

			imageview.setImageMatrix(matrix);
			imageview2.setImageMatrix(matrix);
			imageview3.setImageMatrix(matrix);
			imageview6.setImageMatrix(matrix);
			imageview2lasso.setImageMatrix(matrix);
			imageview6lasso.setImageMatrix(matrix);
			return true;
		}

		/**
		 * Distance between the first two pointers; only ACTION_POINTER_DOWN and zoom-mode moves
		 * call it, when two pointers are down.
		 */
		private float distance(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}
		/**
		 * Midpoint of the first two pointers, used as the zoom centre and to follow the pinch's
		 * movement.
		 */
		private PointF mid(MotionEvent event) {
			float x = event.getX(1) + event.getX(0);
			float y = event.getY(1) + event.getY(0);
			return new PointF(x / 2, y / 2);
		}
	}
}
