/*
 * Replays a recorded list of drawing actions onto a bitmap, one action at a time, over an outline
 * layer loaded from storage. onCreate loads the outline and region-map files and builds the
 * working bitmap with initial(). It then fits three stacked ImageViews with matrixset() and starts
 * a short timer thread whose message calls bofang() to begin playback. MyThread2 walks the static
 * action list from actionnow and calls execute() off the main thread, which paints into bm through
 * paint(), paintline() or blur(). myHandler, on the main thread, refreshes the views and the
 * counter title, while the flags bofangbj, paintbj, thread and daemonThread coordinate pause,
 * single-step and exit.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.tool.ImageBlur;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Three overlapping views show bm (the replay canvas), bm2 (the outline) and bm3 (a transient
 * marker layer); picnum must already be at least 101 with both of its data files present, or
 * onCreate finishes the activity immediately.
 */
public class TusePlayBack extends BaseActivity{

	/**
	 * Routes the button through exit() so the button and the back key share the same wait for an
	 * in-progress stroke.
	 */
	public void back(View v){
		exit();
	}
	
	public void exit(){
		// Stops playback and waits until the current stroke has returned, so the page does not
		// close while execute() is writing to bm.
		daemonThread=false;
		while(paintbj){
			App.getInstance().delay(10);
		}
		finish();
    	overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
		return;
	}

	/**
	 * A second tap pauses: clearing daemonThread makes MyThread2 return at its next check, and
	 * makes execute() return -1 mid-stroke. A start is refused while a previous MyThread2 still
	 * has thread set, so this method never launches a second one alongside it.
	 */
	public void bofang(View v){
		if(bofangbj){
			bofangbj=false;
			bofang.setImageResource(R.drawable.bf_xml);
			tv_bf.setText("播放");
			daemonThread=false;
			return;
		}
		if(thread){
			return;
		}
		bofangbj=true;
		bofang.setImageResource(R.drawable.zanting_xml);
		tv_bf.setText("暂停");
		// When the replay has already reached the last action, initial() clears the canvas and
		// rewinds actionnow to 0 before starting again.
		if(actionnow>=action.size()){
			initial();
		}
		daemonThread=true;
		new MyThread2().start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses go through exit() so the activity never closes while a stroke is being
		// drawn.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			back(null);			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//设置播放速度
	public void kuaijin(View v){
        // speed cycles 1,2,3,4,5 and then back to 1; MyThread2 and execute() read it to pace
        // actions and points, so a change applies to the next wait.
        speed++;
        if(speed>5){
        	speed=1;
        }
        if(speed==1){
            kuaijin.setImageResource(R.drawable.kuaijin1_xml);
            tv_kuaijin.setText("快进");
        }else if(speed==2){
        	kuaijin.setImageResource(R.drawable.kuaijin2_xml);
        	tv_kuaijin.setText("快进×2");
        }else if(speed==3){
        	kuaijin.setImageResource(R.drawable.kuaijin4_xml);
        	tv_kuaijin.setText("快进×4");
        }else if(speed==4){
        	kuaijin.setImageResource(R.drawable.kuaijin8_xml);
        	tv_kuaijin.setText("快进×8");
        }else if(speed==5){
        	kuaijin.setImageResource(R.drawable.kuaijinwuxian_xml);
        	tv_kuaijin.setText("最快速");
        }
	}
	
	//后移步骤
	public void houyi(View v){
		// Draws exactly one action synchronously on the main thread while paused, with ifshow
		// false so execute() never aborts on daemonThread and sends no progress messages.
		if(bofangbj){
			App.getInstance().inform_toast(TusePlayBack.this, "请先暂停才能后移~~");
			return;
		}
		if(paintbj){
			App.getInstance().inform_toast(TusePlayBack.this, "请等待当前步绘制完才能后移~~");
			return;
		}
		if(actionnow<action.size()){
			try {
				paintbj=true;
				// Unlike MyThread2, kinds outside 0 to 2 are passed to execute(), which returns
				// the kind itself for them; a return of -1 from an exception closes the page.
				int re=execute(action.get(actionnow).kind,
					action.get(actionnow).x,
					action.get(actionnow).y,
					action.get(actionnow).tmd,
					action.get(actionnow).cuxi,
					action.get(actionnow).colorint,
					action.get(actionnow).pinghuadu,
					action.get(actionnow).xpx,
					action.get(actionnow).xpy,
					false);
				actionnow++;
				paintbj=false;
	 			if(re==1){
					App.getInstance().inform_toastshort(TusePlayBack.this, "使用橡皮",1000);
				}else if(re==2){
					App.getInstance().inform_toastshort(TusePlayBack.this, "模糊工具",1000);
				}else if(re==-1){
					App.getInstance().inform_toast(TusePlayBack.this, "播放出错，自动退出");
					finish();
    				overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
				}
				imageview.setImageBitmap(bm);
				imageview.setVisibility(View.VISIBLE);
				
				bofangtitle.setText("作品回放:第"+actionnow+"笔(共"+action.size()+"笔)");
				// Stepping onto the last action sends the same end message MyThread2 sends; the
				// handler only acts on it while bofangbj is set.
				if(actionnow==action.size()){
					Message m2=new Message();
    				m2.what=-2;
    				myHandler.sendMessage(m2);
				}
			} catch (Throwable e) {
			}
		}
	}
	
	/**
	 * Fits the bitmap into the view area, keeping its aspect ratio and centering it. Example: a
	 * 1000x500 bitmap in a 1080x1600 area gives an integer ratio 200, which is at least 67.5, so
	 * the width limits: scale=1.08, pheight=540, py_y=(1600-540)/2=530, py_x=0.
	 */
	private void matrixset(){
        Matrix matrix2=new Matrix();
        if((bmwidth*100/bmheight)>=(width*100.0/imgheight)){
			scale=(float)width/(float)bmwidth;
			ckb=1;
			pheight=scale*bmheight;
			py_x=0;
			py_y=((float)imgheight-pheight)/(float)2;
        }else{
        	scale=(float)imgheight/(float)bmheight;
        	ckb=2;
        	pwidth=scale*bmwidth;
			py_y=0;
			py_x=((float)width-pwidth)/(float)2;
        }
		matrix2.postScale(scale, scale);
		matrix2.postTranslate(py_x, py_y);
		imageview.setImageMatrix(matrix2);
		imageview2.setImageMatrix(matrix2);
		imageview3.setImageMatrix(matrix2);
		// The fitted matrix and offsets are kept so the touch listener can snap back to them when
		// zoomed out below the fitted size.
		matrixstart.set(matrix2);
		scale1=scale;
		py_x1=py_x;
		py_y1=py_y;
		lscale=1;
	}
	
	
	/**
	 * Static, so it outlives the activity instance until onDestroy recycles it; all drawing
	 * methods write to it directly.
	 */
	public static Bitmap bm=null;//主bitmap，供各个模式操作
	public Bitmap bm2=null;//底层的轮廓图
	public Bitmap bm3=null;//临时的图层，展示笔触动画等效果
	public static int bmwidth=0;//bitmap宽度
	public static int bmheight=0;//bitmap长度
	public float scale=(float) 0.2;
	/**
	 * Zoom factor relative to the fitted view; 1 means the view is exactly as matrixset() placed
	 * it.
	 */
	public float lscale=1;
	/**
	 * 1 when the width limits the fit, 2 when the height does.
	 */
	public int ckb=1;
	private ImageView imageview;//用于展示主bitmap，发生变化时候使用
	private ImageView imageview2;//用于展示backgroundbitmap，一般恒定不变化的展示
	private ImageView imageview3;//用于展示临时图层bitmap，一般为了展示动画等效果
	
	public Matrix matrixstart=new Matrix();
	
    public float pwidth;
    public float pheight;
    /**
     * Screen-space position of the bitmap's top-left corner under the current matrix, updated by
     * the touch listener when a gesture ends.
     */
    public float py_x;
    public float py_y;
    public float scale1;
    public float py_x1;
    public float py_y1;
    /**
     * Height available to the image: the screen height minus 120dp, computed in ui().
     */
    public int imgheight;
	public Canvas c2=null;
	/**
	 * Canvas over bm3; the handler clears it and draws one marker circle at a time.
	 */
	public Canvas c3=null;    
	
	
	public ImageButton back;
	public ImageButton bofang;
	public ImageButton kuaijin;
	public ImageButton houyi;
	
	public TextView tv_bf;
	public TextView tv_houyi;
	public TextView tv_kuaijin;
	public TextView bofangtitle;
	
	/**
	 * Absolute folder that initial() empties and recreates and onDestroy deletes.
	 */
	public String dir0="";
	public String dir1="";
	public static int codenumber;
	public static int picnum;
	/**
	 * Index of the next action to draw; written by MyThread2 or houyi() and read by the handler
	 * for the title, so it is shared across threads.
	 */
	public int actionnow=0;//回放到第几个笔触动作
	public int speed=1;

	/**
	 * bofangbj drives the play button state; paintbj is held true only around an execute() call so
	 * exit(), onDestroy() and houyi() can wait or refuse.
	 */
	public boolean bofangbj=false;//播放标志：true播放，false暂停
	public boolean paintbj=false;//绘图标志：true正在绘图，false已完成绘图
	/**
	 * True for the lifetime of a MyThread2 run; bofang() uses it to avoid starting a second one.
	 */
	public boolean thread=false;

	
	public static boolean tusehuifangactive=false;
	public float maxwidth=10;
	/**
	 * Recorded coordinates and widths are divided by this; onCreate sets it to 1, so they map one
	 * to one onto bm.
	 */
	public float ratio=1;

	/**
	 * One value per bm pixel, row-major; two pixels belong to the same region when their values
	 * match, which paint() and blur() use to keep strokes inside a region.
	 */
	public int[] fengedata=null;
	public static int kind=0;
	/**
	 * False when at least half the outline is opaque, in which case bm2 is rebuilt as a
	 * black-on-transparent line image.
	 */
	public static boolean supportcolor=false;
	/**
	 * Per-pixel flag cleared at the start of each action, so a pixel is painted at most once per
	 * action and overlapping dabs of a translucent stroke do not stack.
	 */
	public boolean[] havetuse=null;

	//作品本地记录数组，颜色均为int(argb)形式
	public static ArrayList<DrawAction> action=new ArrayList<DrawAction>();
	//初始化：删除已有的回放文件夹、重建bm和临时图层，回到第0笔
	public void initial(){
		bm=null;
		// Sized from bm2, so bmwidth and bmheight must be set before this call; the fill color
		// matches the eraser color used in paint().
		bm=Bitmap.createBitmap(bmwidth, bmheight, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xFFF6F8F4);
		c2=new Canvas(bm);
		bm3=Bitmap.createBitmap(bmwidth, bmheight, Bitmap.Config.ARGB_8888);
		c3=new Canvas(bm3);
		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		File savedir=new File(dir0);
		// Deleting and recreating the folder leaves it empty for the new run.
		App.getInstance().deleteDir(savedir);
		savedir.mkdirs();
		actionnow=0;
		imageview.setImageBitmap(bm);
		imageview2.setImageBitmap(bm2);
		imageview3.setImageBitmap(null);
		// Hides the marker layer until the handler draws into bm3 again.
		imageview3.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuseplayback);
		
		tusehuifangactive=true;
		
		ui();

		
		// Built from Index.getSDPath(); the same folder is removed again in onDestroy.
		dir0=Index.getSDPath()+"//tusehuifang/";
		dir1="//tusehuifang/";
		
		if(picnum<101||!(new File(Index.getSDPath() + "//zuixinpic/"+picnum+"/fengedata")).exists()||!(new File(Index.getSDPath() + "//zuixinpic/"+picnum+"/lunkuodata")).exists()){
			finish();
			return;
		}
		//分隔范围和轮廓文件都存在的前提下，才能回放图，否则返回
		FileInputStream fis1 = null;
		FileInputStream fis2 = null;
		try {
			fis1 = new FileInputStream(Index.getSDPath() + "//zuixinpic/"+picnum+"/lunkuodata");
			fis2 = new FileInputStream(Index.getSDPath() + "//zuixinpic/"+picnum+"/fengedata");
			// copy() makes a mutable ARGB_8888 bitmap so its pixels can be read and replaced
			// below.
			bm2=BitmapFactory.decodeStream(fis1).copy(Bitmap.Config.ARGB_8888, true);
			bmwidth=bm2.getWidth();
			bmheight=bm2.getHeight();
		    ratio=1;
			
			int[] pixelArray = new int[bm2.getWidth()*bm2.getHeight()];
			bm2.getPixels(pixelArray, 0, bm2.getWidth(),0, 0, bm2.getWidth(), bm2.getHeight());

			// Counts pixels with alpha above 128. Example: in a 100x100 outline, 5000 or more such
			// pixels sets supportcolor false.
			int alphaover0=0;
			for (int i = 0; i < bm2.getHeight(); i++) {
				for (int j = 0; j < bm2.getWidth(); j++) {
					int p=pixelArray[i * bm2.getWidth() + j];
					int alpha=(p>>24)&0xff;
					if(alpha>128)	alphaover0++;
				}
			}
			if(alphaover0>=(bm2.getHeight()*bm2.getWidth()/2)){
				supportcolor=false;
			}else{
				supportcolor=true;
			}
			//如果只是轮廓图，不是彩色轮廓图，则赋成黑色底的，不显示颜色
			if(supportcolor==false){
				for (int i = 0; i < bm2.getHeight(); i++) {
					for (int j = 0; j < bm2.getWidth(); j++) {
						// Alpha is taken from darkness: 255 minus the smallest of the three color
						// bytes, with color set to black. A white pixel becomes fully transparent;
						// bytes (200,180,220) give alpha 75. Which byte is named r1 does not
						// matter because only the minimum is used.
						int num=pixelArray[i * bm2.getWidth() + j]&0x00ffffff;
						int r1=num%256;   
						int g1=(num>>8)%256;
						int b1=(num>>16)%256;
						int max=255-Math.min(r1,Math.min(g1,b1));		//获取最小值，作为alpha合成
						if(max>255)	max=255;
				    	if(max<0)	max=0;
						pixelArray[i * bm2.getWidth() + j]=max<<24;
					}
				}
				bm2=Bitmap.createBitmap(pixelArray, bm2.getWidth(), bm2.getHeight(), Bitmap.Config.ARGB_8888);

				pixelArray=null;
			}
			
			// getPixels reads with bm2's width and height, so the region image must be at least as
			// large as the outline.
			Bitmap fengebm=BitmapFactory.decodeStream(fis2);
			fengedata=new int [bm2.getWidth()*bm2.getHeight()];
			fengebm.getPixels(fengedata, 0, bm2.getWidth(), 0, 0, bm2.getWidth(), bm2.getHeight());
			if(fengebm!=null&&!fengebm.isRecycled()){
				fengebm.recycle();
			}
		} catch (Throwable e) {
			App.getInstance().inform_toast(TusePlayBack.this, "加载出错,退出页面:"+e.toString());
			finish();
			return;
		} finally {
			closeStream(fis1);
			closeStream(fis2);
		}
		// The catch above returns; this check covers the case where loading never set a
		// size.
		if(bmwidth<=0||bmheight<=0){
			App.getInstance().inform_toast(TusePlayBack.this, "加载出错,退出页面");
			finish();
			return;
		}
		// Creates bm and bm3 now that bmwidth and bmheight come from the decoded outline.
		initial();
		
		// Example: a 1200x800 bitmap gives max(12, 8) = 12; anything under 100 pixels on both
		// sides gives 1.
		float bmmax=Math.max(bmwidth/100f,bmheight/100f);
		maxwidth=bmmax;
		if(maxwidth<1)	maxwidth=1;
				
		// Playback starts at the fastest setting; the label block repeats the one in kuaijin().
		speed=5;
        if(speed==1){
            kuaijin.setImageResource(R.drawable.kuaijin1_xml);
            tv_kuaijin.setText("快进");
        }else if(speed==2){
        	kuaijin.setImageResource(R.drawable.kuaijin2_xml);
        	tv_kuaijin.setText("快进×2");
        }else if(speed==3){
        	kuaijin.setImageResource(R.drawable.kuaijin4_xml);
        	tv_kuaijin.setText("快进×4");
        }else if(speed==4){
        	kuaijin.setImageResource(R.drawable.kuaijin8_xml);
        	tv_kuaijin.setText("快进×8");
        }else if(speed==5){
        	kuaijin.setImageResource(R.drawable.kuaijinwuxian_xml);
        	tv_kuaijin.setText("最快速");
        }

        //缩放操作
		matrixset();

		// Only the outline view receives touches; the listener applies each new matrix to all
		// three views so the layers stay aligned.
		imageview2.setOnTouchListener(new TouchListener());
		MobclickAgent.onEvent(this, "Tusehuifang");
		// If initialization throws, rs stays null and blur() uses blurByGauss instead.
		if(ImageBlur.rs==null){
			try {
				ImageBlur.init(this);
			} catch (Throwable e) {
				App.getInstance().inform(this, "模糊功能启动失败！");
				ImageBlur.rs=null;
			}
		}
		
		// One flag per bm pixel, matching the indexing i*width+j used in paint().
		havetuse=new boolean[bm.getWidth()*bm.getHeight()];
		for (int i = 0; i < havetuse.length; i++) {
			havetuse[i]=false;
		}
		
		// Auto-start: after 500ms MyThread1 posts -11, which calls bofang() unless already
		// playing.
		new MyThread1().start();		
	}
	

	/**
	 * Stops playback and waits for the current stroke, as exit() does, before recycling bitmaps
	 * the worker might still be drawing into.
	 */
	protected void onDestroy() {
		daemonThread=false;
		while(paintbj){
			App.getInstance().delay(10);
		}
		if (bm!=null&&!bm.isRecycled()) {
			bm.recycle();
			bm = null;
        }
		if (bm2!=null&&!bm2.isRecycled()) {
			bm2.recycle();
			bm2 = null;
        }
		if (bm3!=null&&!bm3.isRecycled()) {
			bm3.recycle();
			bm3 = null;
        }
		// The action list is static, so it is replaced with an empty one here; a later instance
		// starts with no actions.
		action=new ArrayList<DrawAction>();
		tusehuifangactive=false;

		File savedir=new File(dir0);
		App.getInstance().deleteDir(savedir);
		
		super.onDestroy();
	}
	
	
	/**
	 * Binds the controls and gives all three image views the same size, so their matrices line up
	 * pixel for pixel.
	 */
	public void ui(){
		bofang=findViewById(R.id.bofang);
		kuaijin=findViewById(R.id.kuaijin);
		houyi=findViewById(R.id.houyi);
		tv_bf=findViewById(R.id.tv_bf);
		tv_houyi=findViewById(R.id.tv_houyi);
		tv_kuaijin=findViewById(R.id.tv_kuaijin);
		bofangtitle=findViewById(R.id.title);
		
		bofangtitle.setText("回放(共"+action.size()+"笔)");
		// width and height are screen dimensions read here; 120dp is left for the title and
		// control bar.
		imgheight=height-App.getInstance().dp2px(this, 120);
		imageview=this.findViewById(R.id.imageview);
		imageview2=this.findViewById(R.id.imageview2);
		imageview3=this.findViewById(R.id.imageview3);
		// One params object is shared by all three views, so they always have identical bounds.
		ViewGroup.LayoutParams params=imageview.getLayoutParams();
		params.width=width;
		params.height=imgheight;
		imageview.setLayoutParams(params);
		imageview.setMaxWidth(params.width);
		imageview.setMaxHeight(params.height);
		
		imageview2.setLayoutParams(params);
		imageview2.setMaxWidth(params.width);
		imageview2.setMaxHeight(params.height);
		
		imageview3.setLayoutParams(params);
		imageview3.setMaxWidth(params.width);
		imageview3.setMaxHeight(params.height);
		imageview3.setVisibility(View.GONE);
	}

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

	/**
	 * Close failures are ignored so one stream's failure does not stop the other from being
	 * closed.
	 */
	private void closeStream(FileInputStream fis){
		if(fis==null)	return;
		try {
			fis.close();
		} catch (Throwable e) {
		}
	}
	

	
    /**
     * Runs the actions from actionnow to the end, checking daemonThread before and after each one
     * so a pause stops between actions or, through execute(), mid-stroke.
     */
    class MyThread2 extends Thread{
    	public void run(){
    		thread=true;
    		for(int i=actionnow;i<action.size();i++){
    			if(daemonThread==false){
    				thread=false;
    				return;
    			}
    			// Kinds other than 0, 1 and 2 are skipped but still advance actionnow, so the
    			// counter stays aligned with the list.
    			if(!(action.get(i).kind>=0&&action.get(i).kind<=2)){
        			actionnow++;
        			continue;
    			}
    			long t=System.currentTimeMillis();
    			
    			// paintbj brackets execute() so exit() and onDestroy() wait instead of recycling
    			// bm under it.
    			paintbj=true;
    			int re=execute(action.get(i).kind,//这里的x和y是原始bmwidth*bmheight上的，需要转换到显示的bitmap
    					action.get(i).x,
    					action.get(i).y,
    					action.get(i).tmd,
    					action.get(i).cuxi,
    					action.get(i).colorint,
    					action.get(i).pinghuadu,
    					action.get(i).xpx,
    					action.get(i).xpy,
    					true);

    			actionnow++;

    			paintbj=false;
    			
    			// A pause mid-stroke makes execute() return -1; returning here means that -1 is
    			// never posted, so the handler does not close the page.
    			if(daemonThread==false){
    				thread=false;
    				return;
    			}
        		
				// what carries execute()'s result, so an exception's -1 closes the page. Kinds 0
				// and 1 also carry the stroke end point and a Float width for the red marker; kind
				// 2 sends -1 coordinates so the handler only refreshes.
				Message m2=new Message();
				m2.what=re;
				if(action.get(i).kind==0||action.get(i).kind==1){
					int pos1=(int)(action.get(i).x/ratio);
					int pos2=(int)(action.get(i).y/ratio);
					float xuxi=(float)action.get(i).cuxi/(float)ratio;
					m2.arg1=pos1;
					m2.arg2=pos2;
					m2.obj=xuxi;
				}else{
					m2.arg1=-1;
					m2.arg2=-1;
				}
				myHandler.sendMessage(m2);

    			// Pads each action to a fixed period of 1000, 500, 250, 125 or 10 ms by speed.
    			// Example: a 300ms stroke at speed 2 waits 200ms; a stroke longer than the period
    			// waits 0.
    			long t2=System.currentTimeMillis();
    			int td=(int)(t2-t);
    			int mstime=1000-td;
    			if(speed==2){
    				mstime=500-td;
				}else if(speed==3){
					mstime=250-td;
				}else if(speed==4){
					mstime=125-td;
				}else if(speed==5){
					mstime=10-td;
				}
    			if(mstime>0)	App.getInstance().delay(mstime);
    			
    		}
			// Sent on normal completion so the handler resets the play button and reports the end.
			Message m2=new Message();
			m2.what=-2;
			myHandler.sendMessage(m2);
			
			thread=false;
    	}
    }

    /**
     * Delays the auto-start so it runs after onCreate has returned and the views are laid out.
     */
    class MyThread1 extends Thread{
    	public void run(){
			App.getInstance().delay(500);
			Message m2=new Message();
			m2.what=-11;
			myHandler.sendMessage(m2);
    	}
    }
    
	/**
	 * Runs on the main thread: -1 finishes, 111 and 112 show and hide the blur marker, values 0
	 * and above refresh the canvas and marker, -11 starts playback, and -2 handles the end of
	 * playback.
	 */
	public Handler myHandler= new Handler() {
		public void handleMessage(Message msg){			
    		if(msg.what==-1){//exit
				finish();
				overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
		   		return;
    		}else if(msg.what==111){
    			int myx=msg.arg1;
        		int myy=msg.arg2;
        		// execute() boxes the blur radius as a Double, so this cast matches that sender
        		// only. Example: radius 4.0 gives a 6-pixel marker.
        		int radius =(int) Math.max(1, 3*((Double)msg.obj)/2);
        		Paint paint=new Paint();
        		paint.setStyle(Paint.Style.FILL); 
        		paint.setStrokeWidth(0); 
        		paint.setAlpha(0xFF);
        		paint.setColor(0x77FFFFFF);
        		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        		c3.drawCircle(myx, myy, radius, paint);

        		imageview3.setImageBitmap(bm3);
        		imageview3.setVisibility(View.VISIBLE);
        		// Hides the marker 150ms later through message 112 rather than sleeping on the
        		// main thread.
        		new Thread(()->{
        			App.getInstance().delay(150);
        			Message m2 = new Message();
    				m2.what=112;
    				myHandler.sendMessage(m2);
        		}).start();
        		return;
    		}else if(msg.what==112){
    			imageview3.setImageBitmap(null);
        		imageview3.setVisibility(View.INVISIBLE);
        		return;
    		}
    		// Covers 0, 1 and 2 from MyThread2 and 5 from execute()'s periodic progress messages;
    		// tool toasts appear only at speeds 1 to 3.
    		if(msg.what>=0){
        		if(msg.what>=0&&speed<4){
        			if(msg.what==1){
        				App.getInstance().inform_toastshort(TusePlayBack.this, "使用橡皮",1000);
        			}else if(msg.what==2){
        				App.getInstance().inform_toastshort(TusePlayBack.this, "模糊工具",1000);
        			}
        		}
        		
    			//myx和myy在bm大小下使用，但是需要在imageview全面显示这张bm大小下，需要作scale转换成imageview
    			imageview.setImageBitmap(bm);
        		imageview.setVisibility(View.VISIBLE);
        		
        		bofangtitle.setText("作品回放:第"+actionnow+"笔(共"+action.size()+"笔)");
    			int myx=msg.arg1;
        		int myy=msg.arg2;

    			// Out-of-bitmap coordinates include the -1 values sent for blur actions, which
    			// stop after the refresh above.
    			if(myx<0||myx>=bmwidth||myy<0||myy>=bmheight){
    				return;
    			}
        		if(msg.obj==null)	return;
        		
        		// Both senders of these codes box a float width, so this cast holds for them.
        		float xuxi=(Float)msg.obj;
        		if(xuxi<=0)	return;
        		
        		Paint paint=new Paint();
        		paint.setStyle(Paint.Style.FILL); 
        		paint.setStrokeWidth(0); 
        		paint.setAlpha(0xFF);
        		paint.setColor(0x55ff0000);
        		// Clearing first leaves only the latest stroke marker visible.
        		c3.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        		c3.drawCircle(myx, myy, xuxi, paint);
        		
        		imageview3.setImageBitmap(bm3);
        		imageview3.setVisibility(View.VISIBLE);
    		
        		return;
    		}else if(msg.what==-11){
    			if(bofangbj){
    				return;
    			}
    			bofang(null);
    		}else if(msg.what==-2){
    			// Acts only while playing, so a paused or stepped replay keeps its button state.
    			if(bofangbj){
        			bofangbj=false;
        			bofang.setImageResource(R.drawable.bf_xml);
        			tv_bf.setText("播放");
        			if(actionnow>=action.size()){
        				App.getInstance().inform_toast(TusePlayBack.this, "回放完毕");
            			imageview3.setVisibility(View.INVISIBLE);
        			}
    			}
    		}
		}
	};
	
	//模糊功能
	public boolean blur(int myx,int myy,double mycuxi1,float wh,boolean ifshow,int fenge,boolean iffenge){
		if(bm==null){
			return false;
		}
		float mywh;
		if(wh<0.5f) 	mywh=0.5f;
		else if(wh>4)	mywh=4;
		else mywh=wh;
		
		Paint paint=new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		// Patch half-size is 1.5 times the radius, at least 1, then shrunk to fit inside the
		// bitmap. Example: width 100, myx=5, radius 10 gives mycf=15; the left side allows only 5,
		// so mycf2 is at most 5, an 11-pixel square starting at x=0.
		int mycf=(int) Math.max(1, 3*mycuxi1/2);
		int myx5=myx-mycf<0 ? myx:mycf;
		int myy5=myy-mycf<0 ? myy:mycf;
		int myx6=myx+mycf>=bm.getWidth() ? bm.getWidth()-myx-1:mycf;
		int myy6=myy+mycf>=bm.getHeight() ? bm.getHeight()-myy-1:mycf;
		int mycf2=Math.min(Math.min(myx5, myy5),Math.min(myx6, myy6));
		int myx2=myx-mycf2;
		int myy2=myy-mycf2;
		if(mycf2<1){
			return false;
		}

		//对bm临时生成一个大小为r*r的矩形，然后进行模糊←这种可能导致矩形边缘模糊过渡差异大
		Bitmap mybit=bm.createBitmap(bm, myx2, myy2, mycf2*2+1, mycf2*2+1).copy(Bitmap.Config.ARGB_8888, true);
		Bitmap tmp;
		// RenderScript is tried first; one failure sets rs to null, so later calls go straight to
		// blurByGauss.
		if(ImageBlur.rs!=null){
			try {
				tmp=ImageBlur.blur(mybit, mywh);
			} catch (Throwable e) {
				tmp=App.getInstance().blurByGauss(mybit, (int)mywh, false);
				ImageBlur.rs=null;
			}
		}else{
			tmp=App.getInstance().blurByGauss(mybit, 3, false);
		}
		tmp=App.getInstance().makeRoundCorner2(tmp, mycf2);
		
		//tmp对应bm上以(myx2,myy2)为左上角的区域
		for (int i = 0; i < tmp.getHeight(); i++) {
			for (int j = 0; j < tmp.getWidth(); j++) {
				int tx=myx2+j;			//这里在bm上需要加上myx2、myy2作为xy坐标，Opacity计算不需要
				int ty=myy2+i;
				// fengedata is indexed by bm coordinates (tx,ty), while tmp is read with patch
				// coordinates (j,i).
				if(iffenge==false||fenge==fengedata[ty*bm.getWidth()+tx]){
					int newblur=tmp.getPixel(j, i);// 获取临时图片上该点的像素颜色值
					int basecolor=bm.getPixel(tx, ty);
					int newblue = newblur & 0x000000FF;
			        int newgreen = (newblur & 0x0000FF00) >> 8;
			        int newred = (newblur & 0x00FF0000) >> 16;
			        int newopa=(newblur>>24)&0xff;
			        
					//离中心越远越透明
					double ncf=Math.sqrt((mycf2-i)*(mycf2-i)+(mycf2-j)*(mycf2-j));
					if(ncf>mycf2/2){
						if(ncf<mycf2){
							newopa=(int) (newopa*(mycf2-ncf)*2.0/mycf2);
						}else{
							newopa=0;
						}
					}
			        if(newopa>255)	newopa=255;
			        else if(newopa<0)	newopa=0;

			        int basered=(basecolor&0x00FF0000)>>16;
			        int basegreen=(basecolor&0x0000FF00)>>8;
			        int baseblue=(basecolor&0x000000FF);
					
					// Linear blend by newopa in 0 to 255; the written pixel is always fully
					// opaque.
					int red=(newred*newopa+basered*(255-newopa))/255;
			    	int green=(newgreen*newopa+basegreen*(255-newopa))/255;
			    	int blue=(newblue*newopa+baseblue*(255-newopa))/255;
			    	
			    	if(red<0)	red=0;
			    	else if(red>255)	red=255;
			    	if(green<0)	green=0;
			    	else if(green>255)	green=255;
			    	if(blue<0)	blue=0;
			    	else if(blue>255)	blue=255;
			    	
					int newColor = 0xFF000000 | ((0xFF & red)<<16) | ((0xFF & green)<<8) | (0xFF & blue);
					bm.setPixel(tx, ty, newColor);// 把颜色值赋给目标图片
				}
			}
		}

		// execute() passes false, so during playback the view is refreshed by the handler instead.
		if(ifshow){
			imageview.setImageBitmap(bm);
			imageview.setVisibility(View.VISIBLE);
		}
		return true;
	}
	

	/**
	 * Drags a round dab from (fx,fy) to (sx,sy). Either end outside bm draws nothing.
	 */
	public void paintline(int fx, int fy, int sx,int sy,double cf,int fenge,int r,int g,int b,int tmd,boolean ifsamefenge,boolean ifxiangpi){
		//确保参数合理，否则圈会很大，后期圈的涂抹也会导致卡顿
		if(!(fx>=0&&fx<bm.getWidth()&&fy>=0&&fy<bm.getHeight()&&sx>=0&&sx<bm.getWidth()&&sy>=0&&sy<bm.getHeight())){
			return;
		}

		double d=Math.sqrt((double)((sy-fy)*(sy-fy)+(sx-fx)*(sx-fx)));
		// Dab count is min(length, ceil(10*length/width)+1), with endpoints included. Example:
		// (0,0) to (30,40) has length 50; width 5 gives min(50,101)=50 dabs, width 20 gives 26.
		int mindis=(int) Math.ceil(10.0*d/cf);
		int disminute=(int) Math.min(d, mindis+1);
		if(disminute<=1){//拉笔交错离散间距太小（或者别的原因，如笔触属性非法），直接画点即可。
			paint(fx,fy,cf, fenge,r,g,b,tmd,ifsamefenge,ifxiangpi);
			return;
		}

		for (int i = 0; i < disminute; i++) {
			int newx = fx+ Math.round((sx-fx)*i*1f/(disminute-1f));
			int newy = fy+ Math.round((sy-fy)*i*1f/(disminute-1f));
			paint(newx,newy,cf, fenge,r,g,b,tmd,ifsamefenge,ifxiangpi);
		}
	}
	
	/**
	 * Fills a disk of radius cf around (x,y), clipped to bm, skipping pixels outside the region
	 * when ifsamefenge is set and pixels already painted by this action.
	 */
	public void paint(int x, int y,double cf,int fenge,int r,int g,int b,int tmd,boolean ifsamefenge,boolean ifxiangpi){
		if(!(x>=0&&x<bm.getWidth()&&y>=0&&y<bm.getHeight())){
			return;
		}
		
		int mywidth=(int)cf;

		// Scans a (2*cf+1)-pixel square using the truncated width; the distance test below then
		// keeps only the disk.
		for (int i = y - mywidth <= 0 ? 0 : y - mywidth; i <= y + mywidth; i++) {
			if (i < 0)	continue;
			if (i >= bm.getHeight())	break;
			for (int j = x - mywidth <= 0 ? 0:x - mywidth; j <= x + mywidth ; j++) {
				if (j < 0)	continue;
				if (j >= bm.getWidth()) break;
				if(ifsamefenge==true&&!(fenge==fengedata[i*bm.getWidth()+j])){
					continue;
				}
				
				if(havetuse[i*bm.getWidth()+j]){
					continue;
				}
				if(ifxiangpi){
					if(Math.sqrt((i - y) * (i - y) + (j - x) * (j - x) ) <= cf){
						bm.setPixel(j, i, 0xFFF6F8F4);//彩色图片此处象皮
						havetuse[i*bm.getWidth()+j]=true;
					}
				}else{
					if(Math.sqrt((i - y) * (i - y) + (j - x) * (j - x) ) <= cf){
						// tmd is a percentage: 100 or more writes the color opaque, lower values
						// blend it with the existing pixel.
						if(tmd>=100){
							bm.setPixel(j, i, 0xFF000000|(r<<16)|(g<<8)|b);
						}else{
							int origincolor=bm.getPixel(j, i);
							int r0=(origincolor&0x00FF0000)>>16;
							int g0=(origincolor&0x0000FF00)>>8;
							int b0=(origincolor&0x000000FF);
							// Example: tmd=40, r=200 over r0=100 gives (8000+6000)/100 = 140.
							int r1=(int)((r*tmd+r0*(100-tmd))/100.0);
							int g1=(int)((g*tmd+g0*(100-tmd))/100.0);
							int b1=(int)((b*tmd+b0*(100-tmd))/100.0);
							// Subtracting 0x1000000 equals setting alpha to 0xFF, since the three
							// channels stay within 0 to 255 and never carry into the top byte.
							bm.setPixel(j, i, b1+(g1<<8)+(r1<<16)-0x1000000);
						}
						havetuse[i*bm.getWidth()+j]=true;
					}
				}
			}
		}
		return;
	}
	
	//执行笔触函数，返回值：-1出错或播放被中断；1使用橡皮（或没有笔触点）；2模糊笔触；0普通笔触。
	public int execute(byte mykind,short x,short y,byte tmd,float cuxi,int colorint,byte pinghuadu,short[] xpx,short[] xpy,boolean ifshow){
		try{
			//必须对参数和笔触绘制数据，作合理合法处理。
			short tx=x>=0 ? (short)(x/ratio):-1;
			short ty=y>=0?(short) (y/ratio):-1;
			float tcuxi=cuxi/ratio;
			short[] txpx=null;
			short[] txpy=null;
			if(xpx!=null){
				txpx=new short[xpx.length];
				for (int i = 0; i < xpx.length; i++) {
					txpx[i]=(short) (xpx[i]/ratio);
				}
			}
			if(xpy!=null){
				txpy=new short[xpy.length];
				for (int i = 0; i < xpy.length; i++) {
					txpy[i]=(short) (xpy[i]/ratio);
				}
			}
			int srcfr,srcfg,srcfb;

			boolean iffenge=true;
			// With pinghuadu above 0, iffenge is false, so paint() and blur() ignore region
			// boundaries.
			if(pinghuadu>0)	iffenge=false;//pinghuadu大于0，表示无视分隔
			
			// Clearing costs one pass over every pixel per action, and must happen before any dab
			// of the new action.
			for (int i = 0; i < havetuse.length; i++) {
				havetuse[i]=false;
			}
			
			// tmd/30 is integer division and gives the blur strength, which blur() clamps to 0.5
			// to 4; a center outside bm throws on the fengedata lookup, and the catch returns -1.
			if(mykind==2){
				if(blur(tx,ty,tcuxi,tmd/30,false,fengedata[bm.getWidth()*ty + tx],iffenge)){
					//短暂显示模糊范围，告诉用户在使用模糊工具
					final int myx=tx;final int myy=ty;final double radius=tcuxi;
					new Thread(()->{
		    			Message m2 = new Message();
		    			m2.what=111;
		    			m2.arg1=myx;
		    			m2.arg2=myy;
						m2.obj=radius;
		    			myHandler.sendMessage(m2);
					}).start();
				}
				return 2;
			}else if(mykind==0||mykind==1){
				int prex,prey,fenge2;
				// A stroke with no points draws nothing and reports 1, the same code as an eraser
				// stroke.
				if(txpx==null||txpy==null||txpx.length==0||txpy.length==0){
					return 1;
				}else{
        			prex=txpx[0];
    				prey=txpy[0];
    				//整笔都使用第一个点所在的分隔
    				fenge2=fengedata[bm.getWidth()*prey + prex];
    				// Only the RGB bytes of colorint are used; opacity comes from tmd.
    				srcfb = colorint & 0x000000FF;
    		        srcfg = (colorint & 0x0000FF00) >> 8;
    		        srcfr = (colorint & 0x00FF0000) >> 16;
    				paint(prex,prey,tcuxi, fenge2,srcfr,srcfg,srcfb,tmd,iffenge,mykind==1? true:false);
				}
				
				long lastshowtime=System.currentTimeMillis();
				for (int i = 0; i < txpx.length; i++) {
					// The abort check applies only during playback, so a single step from houyi()
					// always finishes its stroke.
					if(daemonThread==false&&ifshow){
						return -1;
					}
					int pos1=txpx[i];
					int pos2=txpy[i];
					// Skipped points leave prex and prey unchanged, so the next segment joins the
					// last point that was inside bm.
					if(pos1<0||pos2<0||pos1>=bm.getWidth()||pos2>=bm.getHeight()){
						continue;
					}
			        if(prey>=0&&prex>=0){
			    		paintline(prex, prey, pos1, pos2, tcuxi, fenge2, srcfr, srcfg, srcfb, tmd, iffenge, mykind==1? true:false);
			        }else{
						paint(pos1,pos2,tcuxi, fenge2,srcfr,srcfg,srcfb,tmd,iffenge,mykind==1? true:false);
			        }

					if(ifshow){
						// Per-point waits of 20, 10 or 5 ms at speeds 1 to 3 animate the stroke;
						// speeds 4 and 5 draw points without waiting.
						int delay1=0;
						if(speed==1){
							delay1=20;
						}else if(speed==2){
							delay1=10;
						}else if(speed==3){
							delay1=5;
						}
						if(delay1>0){
							App.getInstance().delay(delay1);
						}
						//定时推送到界面显示
						long nowtime=System.currentTimeMillis();
						// Progress messages are posted at most every 100ms, or 200ms at speed 5.
						if(nowtime-lastshowtime>(speed==5? 200:100)){
		        			Message m2 = new Message();
		    				m2.what=5;
		    				m2.arg1=pos1;
		    				m2.arg2=pos2;
							m2.obj=tcuxi;
		    				myHandler.sendMessage(m2);
		    				lastshowtime=nowtime;
						}
					}
        			prex=pos1;
        			prey=pos2;
				}
				//最后再连到笔触的x、y点
				if(daemonThread==false&&ifshow){
					return -1;
				}
				// The recorded x,y is the stroke's final point and is joined only when it lies
				// inside bm.
				if(tx>=0&&ty>=0&&tx<bm.getWidth()&&ty<bm.getHeight()){
		    		if(prey>=0&&prex>=0){
		    			paintline(prex,prey,tx,ty,tcuxi, fenge2,srcfr,srcfg,srcfb,tmd,iffenge,mykind==1? true:false);
		    		}else{
		    			paint(tx,ty,tcuxi, fenge2,srcfr,srcfg,srcfb,tmd,iffenge,mykind==1? true:false);
		    		}
				}
				// Returns 0 for a normal stroke and 1 for an eraser stroke.
				return mykind;
			}
			return mykind;//0也返回mykind
		}catch(Throwable e){
			//播放出错时返回-1，自动终止后期涂抹播放
			return -1;
		}
	}

	/**
	 * Handles one-finger drag and two-finger pinch on the stacked views. Changes are kept in
	 * py_x3, py_y3 and lscale3 during a gesture and copied to the outer fields when a finger lands
	 * or lifts.
	 */
	private final class TouchListener implements View.OnTouchListener{
        private PointF startPoint=new PointF();
        private Matrix matrix=new Matrix();  
        private Matrix currentMatrix=new Matrix();
        private int mode=0;
        private static final int MODE_DRAG=1;
        private static final int MODE_ZOOM=2;
        private float startDis;
        private PointF midPoint;
        private long starttime;
        private long endtime;
        /**
         * Initialized from the outer fields when the listener is created; ACTION_DOWN refreshes
         * them on every new gesture.
         */
        private float py_x3=py_x;
        private float py_y3=py_y;
        private float lscale3=lscale;
        public boolean onTouch(View v, MotionEvent event) {
        	ImageView view=(ImageView)v;
        	
            switch (event.getAction()&MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:
                	mode=MODE_DRAG;
                  currentMatrix.set(view.getImageMatrix());
                  startPoint.set(event.getX(), event.getY());
                  matrix.set(currentMatrix);
                  py_x3=py_x;
                  py_y3=py_y;
                  lscale3=lscale;
              		starttime = System.currentTimeMillis();
                  break;
                case MotionEvent.ACTION_POINTER_DOWN:
                  startDis=distance(event);
                  // Two fingers closer than 10 pixels would make the scale ratio unstable, so they
                  // cancel the gesture instead of zooming.
                  if(startDis>10f){ //如果连续两点距离大于10，则判定为多点模式
                	  mode=MODE_ZOOM;midPoint=mid(event);
                	  // Copies any drag made before the second finger landed, so the zoom builds
                	  // on the dragged position.
                	  py_y=py_y3;
                	  py_x=py_x3;
                	  lscale=lscale3;
                    currentMatrix.set(view.getImageMatrix());
                  }else{
                	  mode=0;
                  }
                  break;
                case MotionEvent.ACTION_UP:
                	endtime=System.currentTimeMillis();
                	py_y=py_y3;
                	py_x=py_x3;
                	lscale=lscale3;
                	int oldmode=mode;
          		// A pinch that ends smaller than the fitted size snaps back to matrixstart and the
          		// fitted offsets.
          		if(lscale<1){
          			matrix.set(matrixstart);
          			py_x=py_x1;py_y=py_y1;
          			lscale=1;
          			lscale3=lscale;
          		}
          		mode=0;
                  break;
                case MotionEvent.ACTION_POINTER_UP:
                  mode=0;
                  break;
                case MotionEvent.ACTION_MOVE:
                  if(mode==MODE_DRAG){
                    float dx=event.getX()-startPoint.x;
                    float dy=event.getY()-startPoint.y;
                    matrix.set(currentMatrix);
                    matrix.postTranslate(dx, dy);
                    py_x3=py_x+dx;
                    py_y3=py_y+dy;
                  }else if(mode==MODE_ZOOM){
                    float endDis=distance(event);// 结束距离
                    if(endDis>10f){
                      // Scales about the first midpoint, then follows how far the midpoint has
                      // moved. Example: py_x=0, midpoint x=500, scale 2 gives py_x3 = 500-500*2 =
                      // -500 before the pan is added.
                      float scale=endDis/startDis;// 得到缩放倍数
                      lscale3=lscale*scale;
                      matrix.set(currentMatrix);
                      matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                      py_x3=midPoint.x-(midPoint.x-py_x)*scale;
                      py_y3=midPoint.y-(midPoint.y-py_y)*scale;
                      PointF midPoint2= mid(event);
                      float dx=midPoint2.x-midPoint.x;
                      float dy=midPoint2.y-midPoint.y;
                      matrix.postTranslate(dx,dy);
                      py_x3=py_x3+dx;
                      py_y3=py_y3+dy;
                    }
                  }
                  break;
            }
            // Applied on every event, including ones that change nothing, so all three layers
            // always show the same transform.
            imageview.setImageMatrix(matrix);
            imageview2.setImageMatrix(matrix);
            imageview3.setImageMatrix(matrix);

            return true;
        }

        // 触碰两点间距离
        private float distance(MotionEvent event){
            // Pointer index 1 exists only while two or more fingers are down, which holds on the
            // pointer-down and zoom paths that call this.
            float x=event.getX(1)-event.getX(0);
            float y=event.getY(1)-event.getY(0);
            return(float)Math.sqrt(x*x+y*y);
        }
        // 取手势中心点
        private PointF mid(MotionEvent event){          
            float midX=(event.getX(1)+event.getX(0))/2;
            float midY=(event.getY(1)+event.getY(0))/2;
            return new PointF(midX,midY);
        }
    }
}
