package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.util.Util;
import java.util.Map;

public class Huatu extends BaseActivity implements IOpenApiListener{
	public boolean musicplaybj=false;
	public long timemusicplay=0;//播放音乐时间
	public boolean huatuactive=false;
	
	public ImageButton[] history=new ImageButton[5];
	private ImageView imageview,imageview2,imageview3,imageviewall,imageviewsample;
	public int imagebj=1;
	public int color=1;
	public int nongdu=5;
	public int[] colorhistory_r=new int[5];
	public int[] colorhistory_g=new int[5];
	public int[] colorhistory_b=new int[5];
	public boolean qusebj=false;
	public int[] orderx=new int[2000];
	public int[] ordery=new int[2000];
	public int[] orderr=new int[2000];
	public int[] orderg=new int[2000];
	public int[] orderb=new int[2000];
	public int[] ordermode=new int[2000];
	public boolean[] orderkind=new boolean[2000];
	public int orderjs=0;
	public int ordermax=0;
	public boolean xpbj=false;
	public int tsmode=0;
	
	public boolean hisselect=false;
	public static Bitmap bm;
	public View achor;
	public SeekBar rbar,gbar,bbar;
	public float py_x, py_y,scale1;
	public ImageButton undo, redo,inform;
	public float scale = 0.2f, lscale = 1f,py_x1,py_y1,py_x1sample,py_y1sample;
	public Matrix matrixstart = new Matrix();
    public float scalesample = 0.2f, lscalesample = 1f,py_xsample,py_ysample;
	public Matrix matrixstartsample = new Matrix();
	Map<String, String> resultunifiedorder;
	public boolean finishbj=false;
	public boolean jianbian=false;
	public boolean fenxiangbj=false;
	public boolean videoadfinishflag=false;

	private final class TouchListener implements View.OnTouchListener {
		final private static int MODE_DRAG = 1, MODE_ZOOM = 2;
		private int mode = 0;
		/*** 拖动的开始位置 */
		private PointF startPoint = new PointF();
		/*** 用于记录开始时候的坐标位置 */
		private Matrix matrix = new Matrix(), currentMatrix = new Matrix();
		/*** 两个手指的开始距离 */
		private float startDis;
		/*** 两个手指的中间点 */
		private PointF midPoint;
		/**
		 * These copies are taken at construction and refreshed on every ACTION_DOWN.
		 */
		private float py_x2=py_x,py_y2=py_y,lscale2=lscale;
		private long starttime,endtime;
		public int location[]=new int[2];

		public boolean onTouch(View v, MotionEvent event) {
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			
			//监听模式 
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_CANCEL:
				break;

			/*** 手指压下屏幕*/
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				/*** currentMatrix记录上次手指放开时的位置。  */
				currentMatrix.set(imageview.getImageMatrix());
				startPoint.set(event.getX(), event.getY());

				float px,py;
				px=event.getX();
				py=event.getY();
				matrix.set(currentMatrix);
				// Snapshots the pan and zoom at touch-down, so that the release can measure how
				// far the image moved.
				py_x2=py_x;
				py_y2=py_y;
				lscale2=lscale;
				starttime=System.currentTimeMillis();

				
				imageview.getLocationOnScreen(location);
				int clocation[]=new int[2];
				achor.getLocationOnScreen(clocation);
				break;

			case MotionEvent.ACTION_UP://按下之后放开
				endtime=System.currentTimeMillis();
				float wzl1,wzl2;
				wzl1=Math.abs(py_y2-py_y);
				wzl2=Math.abs(py_x2-py_x);
				// Commits the pending pan and zoom from this gesture into the shared state before
				// any coordinate mapping.
				py_y=py_y2;
				py_x=py_x2;
				lscale=lscale2;
				// When imagebj is 2 or 3, a release only picks a colour and never fills.
				if (mode==MODE_DRAG &&(imagebj==2 || imagebj==3))
				{					
					if (qusebj )
					{
						
						float py_x1,py_y1;
						py_x1=event.getX();
						py_y1=event.getY();
						// Maps the touch point from screen to bitmap pixels by removing the pan
						// offset, then the gesture zoom, then the base scale. For example, x=300,
						// py_x=100, lscale=2 and scale1=0.5 give (300-100)/2/0.5 = 200.
						py_x1=(py_x1-py_x)/lscale/scale1;
						py_y1=(py_y1-py_y)/lscale/scale1;
						if (py_x1>=0 && py_x1<bm.getWidth() && py_y1>=0 && py_y1<bm.getHeight())
						{
							if (qusebj)
								quse((int)py_x1, (int)py_y1);	
						}
					}else if (xpbj==true)
					{
						App.getInstance().inform(Huatu.this, huatuactive, "只能擦除涂色稿中的颜色哦");
					}
					
				}
				else
				{
					// Counts as a tap only if it took under 300 ms and the image panned less than
					// 10 px on both axes. A drag therefore never fills.
					if ( mode==MODE_DRAG && ( endtime-starttime<300 )  && wzl2<10 && wzl1<10 )
					{
								
						float py_x1,py_y1;
						py_x1=event.getX();
						py_y1=event.getY();
						py_x1=(py_x1-py_x)/lscale/scale1;
						py_y1=(py_y1-py_y)/lscale/scale1;
						// A missing bitmap sets finishbj, which the polling thread turns into
						// message 404 after a 2 s delay.
						if ( bm == null)
						{
							App.getInstance().inform_toast(Huatu.this,"手机内存不足，退出页面");
							finishbj=true;
							return true;
						}
						if (py_x1>=0 && py_x1<bm.getWidth() && py_y1>=0 && py_y1<bm.getHeight()){
							if (qusebj)
							{
								quse((int)py_x1, (int)py_y1);	
							}else if (!xpbj){
								
								int tuse_x=0,tuse_y=0,tuse_r=0,tuse_g=0,tuse_b=0;
								tuse_x=(int)py_x1;
								tuse_y=(int)py_y1;			
								
								if (color==32 || color==33)
								{
									// For colours 32 and 33 the three bars act as HSV sliders.
									// rbar is the value (0..100 scaled to 0..1), gbar is the hue
									// in degrees, and bbar is the saturation (0..100 scaled to
									// 0..1).
									float[] hsv = new float[3];
									hsv[2]=rbar.getProgress()/100f;
									hsv[0]=gbar.getProgress();
									hsv[1]=bbar.getProgress()/100f;
							    	int ncolor=Color.HSVToColor(hsv); 
									// Only the RGB channels are kept; the alpha of the HSV colour
									// is discarded.
									tuse_r=(ncolor & 0xFF0000) >> 16;
									tuse_g=(ncolor & 0xFF00) >> 8;
									tuse_b= ncolor & 0xFF;
								}
								else
								{
									// Both color and nongdu are 1-based here. They must fall
									// within the table's bounds or this indexing throws.
									tuse_r=(App.getInstance().yanseint[color-1][nongdu-1] & 0xFF0000) >> 16;
									tuse_g=(App.getInstance().yanseint[color-1][nongdu-1] & 0xFF00) >> 8;
									tuse_b=App.getInstance().yanseint[color-1][nongdu-1] & 0xFF;
								}
								orderr[orderjs]=tuse_r;
								orderg[orderjs]=tuse_g;
								orderb[orderjs]=tuse_b;
								orderx[orderjs]=tuse_x;
								ordery[orderjs]=tuse_y;
								ordermode[orderjs]=tsmode;
								orderkind[orderjs]=true;//表示下
								
								orderjs++;
								// The undo log holds at most 2000 steps. When it fills, every
								// entry shifts left by one, dropping the oldest, and the write
								// index stays at 1999.
								if (orderjs>=2000)
								{
									for (int i=0;i<1999;i++)
									{
										orderr[i]=orderr[i+1];
										orderg[i]=orderg[i+1];
										orderb[i]=orderb[i+1];
										orderx[i]=orderx[i+1];
										ordery[i]=ordery[i+1];
										orderkind[i]=orderkind[i+1];
										ordermode[i]=ordermode[i+1];
									}
									orderjs=1999;   	
								}
									
								// Recording a new step discards any redo entries beyond it.
								ordermax=orderjs;
								
								undo.setImageResource(R.drawable.undo_xml);
								redo.setImageResource(R.drawable.redog_xml);
	
	
								//history
								boolean exist=false;
								int colorint[]=new int[5];
								// Keeps the five recent colours in least-to-most-recent order. A
								// colour already present moves to slot 4. Otherwise slot 0 is
								// dropped and the new colour goes into slot 4, so there are never
								// duplicates.
								for (int i=4;i>=0;i--)
								{
									if (colorhistory_r[i]==tuse_r && colorhistory_g[i]==tuse_g && colorhistory_b[i]==tuse_b)
									{
										exist=true;
										for (int j=i;j<4;j++)
										{
											colorhistory_r[j]=colorhistory_r[j+1];
											colorhistory_g[j]=colorhistory_g[j+1];
											colorhistory_b[j]=colorhistory_b[j+1];	
										}												
										colorhistory_r[4]=tuse_r;
										colorhistory_g[4]=tuse_g;
										colorhistory_b[4]=tuse_b;
										break;
									}
								}
								if (!exist)
								{
									for (int j=0;j<4;j++)
									{
										colorhistory_r[j]=colorhistory_r[j+1];
										colorhistory_g[j]=colorhistory_g[j+1];
										colorhistory_b[j]=colorhistory_b[j+1];		
									}			
									colorhistory_r[4]=tuse_r;
									colorhistory_g[4]=tuse_g;
									colorhistory_b[4]=tuse_b;
								}									
								for (int i=0;i<5;i++)
								{
									// Adds a fully opaque alpha. For example, r=255, g=128, b=0
									// gives 0xFFFF8000.
									colorint[i]=((int)colorhistory_r[i]<<16)+((int)colorhistory_g[i]<<8)+(int)colorhistory_b[i]+0xFF000000;
									history[i].setBackgroundColor(colorint[i]);
								}
								if (hisselect)//如果直接选中 就去掉旁边的按钮
								{
									historyhide();
									history[4].setImageResource(R.drawable.goubk);
								}
								
								tuse(tuse_x,tuse_y,tuse_r,tuse_g,tuse_b, tsmode,0);
								
								// Converts the view-relative touch point to screen coordinates
								// using the location captured at touch-down.
								moveanimation((tuse_r<<16)+(tuse_g<<8)+tuse_b, (int)(event.getX()+location[0]), (int)(event.getY()+location[1]), 300);
								vibrate(25);
								
							}else{
								xiangpi((int)py_x1, (int)py_y1);
							}
						}
					}
					
				}
				//缩放一下
				if (lscale<0.33f)
				{
					matrix.set(matrixstart);
					// Inside this block, py_x1 and py_y1 are the activity fields, not the bitmap
					// coordinates computed above.
					py_x=py_x1;
					py_y=py_y1;
					lscale=1f;
					lscale2=lscale;
				}
				else
				{
					// Rebuilds the matrix from the tracked scale and offset, so that the view and
					// py_x, py_y and lscale cannot drift apart.
					matrix=new Matrix();
					matrix.postScale(scale*lscale, scale*lscale);
				    matrix.postTranslate(py_x , py_y );
				}
				
				mode = 0;
				
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends the gesture, and moves are ignored until the next
				// ACTION_DOWN.
				mode = 0;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				//缩放
				startDis = distance(event);
				// A start distance above 10 px keeps the endDis / startDis ratio away from a
				// near-zero divisor.
				if (startDis > 10f) 
				{
					mode = MODE_ZOOM;
					midPoint = mid(event);
					py_y=py_y2;
					py_x=py_x2;
					lscale=lscale2;
					currentMatrix.set(imageview.getImageMatrix());
					
				} 
				else
					 mode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) 
				{
					endtime=System.currentTimeMillis();
					float dx = event.getX() - startPoint.x; // x轴移动距离
					float dy = event.getY() - startPoint.y; // y轴移动距离
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
					py_x2=py_x+dx;
					py_y2=py_y+dy;
					
				}
				else if (mode == MODE_ZOOM) 
				{
					float endDis = distance(event);// 结束距离
					
					if (endDis > 10f) 
					{
						float scale = endDis / startDis;// 得到缩放倍数
						lscale2=lscale*scale;
						
						matrix.set(currentMatrix);
						
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						
						// Keeps the point under the pinch midpoint fixed while zooming. For
						// example, mid=200, py_x=100 and scale=2 give 200-(200-100)*2 = 0 as the
						// new left offset.
						py_x2=midPoint.x-(midPoint.x-py_x)*scale;
						py_y2=midPoint.y-(midPoint.y-py_y)*scale;
						
						
						// Adds the drift of the two-finger midpoint, so that a pinch also pans the
						// image.
						PointF midPoint2 = mid(event);
						float dx = midPoint2.x - midPoint.x; // x轴移动距离
						float dy = midPoint2.y - midPoint.y; // y轴移动距离
					
						
						matrix.postTranslate(dx, dy);
						
						py_x2=py_x2+dx;
						py_y2=py_y2+dy;
						
					}
				}
				break;
			}

			// All three layers share one matrix, so they stay aligned while panning and zooming.
			imageview.setImageMatrix(matrix);
			imageview2.setImageMatrix(matrix);
			imageview3.setImageMatrix(matrix);
			return true;
		}

		/*** 触碰两点间距离 */
		private float distance(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		/*** 取手势中心点*/
		private PointF mid(MotionEvent event) {
			float x = (event.getX(1) + event.getX(0)) / 2;
			float y = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(x, y);
		}
	}
	
	private final class TouchListener2 implements View.OnTouchListener {
		final private static int MODE_DRAG = 1, MODE_ZOOM = 2;
		private int mode = 0;
		/*** 拖动的开始位置 */
		private PointF startPoint = new PointF();
		/*** 用于记录开始时候的坐标位置 */
		private Matrix matrix = new Matrix(), currentMatrix = new Matrix();
		/*** 两个手指的开始距离 */
		private float startDis;
		/*** 两个手指的中间点 */
		private PointF midPoint;
		private float py_x2=py_x,py_y2=py_y,lscale2=lscale;
		private long starttime,endtime;
		public int location[]=new int[2];

		public boolean onTouch(View v, MotionEvent event) {
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			
			//监听模式 
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_CANCEL:
				break;

			/*** 手指压下屏幕*/
			case MotionEvent.ACTION_DOWN:
				mode = MODE_DRAG;
				/*** currentMatrix记录上次手指放开时的位置。  */
				currentMatrix.set(imageviewsample.getImageMatrix());
				startPoint.set(event.getX(), event.getY());

				float px,py;
				px=event.getX();
				py=event.getY();
				matrix.set(currentMatrix);
				py_x2=py_xsample;
				py_y2=py_ysample;
				lscale2=lscalesample;
				starttime=System.currentTimeMillis();

				
				imageviewsample.getLocationOnScreen(location);
				int clocation[]=new int[2];
				achor.getLocationOnScreen(clocation);
				
				break;

			case MotionEvent.ACTION_UP://按下之后放开
				endtime=System.currentTimeMillis();
				float wzl1,wzl2;
				wzl1=Math.abs(py_y2-py_ysample);
				wzl2=Math.abs(py_x2-py_xsample);
				py_ysample=py_y2;
				py_xsample=py_x2;
				lscalesample=lscale2;
				
				//缩放一下
				if (lscalesample<0.5f)
				{
					matrix.set(matrixstartsample);
					py_xsample=py_x1sample;
					py_ysample=py_y1sample;
					lscalesample=1f;
					lscale2=lscalesample;
				}
				else
				{
					matrix=new Matrix();
					matrix.postScale(scalesample*lscalesample, scalesample*lscalesample);
				    matrix.postTranslate(py_xsample , py_ysample );
				}
				
				mode = 0;
				
				break;

			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				//缩放
				startDis = distance(event);
				if (startDis > 10f) 
				{
					mode = MODE_ZOOM;
					midPoint = mid(event);
					py_ysample=py_y2;
					py_xsample=py_x2;
					lscalesample=lscale2;
					currentMatrix.set(imageviewsample.getImageMatrix());
					
				} 
				else
					 mode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) 
				{
					endtime=System.currentTimeMillis();
					float dx = event.getX() - startPoint.x; // x轴移动距离
					float dy = event.getY() - startPoint.y; // y轴移动距离
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
					py_x2=py_xsample+dx;
					py_y2=py_ysample+dy;
					
				}
				else if (mode == MODE_ZOOM) 
				{
					float endDis = distance(event);// 结束距离
					
					if (endDis > 10f) 
					{
						float scale = endDis / startDis;// 得到缩放倍数
						lscale2=lscalesample*scale;
						
						matrix.set(currentMatrix);
						
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
						
						py_x2=midPoint.x-(midPoint.x-py_xsample)*scale;
						py_y2=midPoint.y-(midPoint.y-py_ysample)*scale;
						
						
						PointF midPoint2 = mid(event);
						float dx = midPoint2.x - midPoint.x; // x轴移动距离
						float dy = midPoint2.y - midPoint.y; // y轴移动距离
					
						
						matrix.postTranslate(dx, dy);
						
						py_x2=py_x2+dx;
						py_y2=py_y2+dy;
						
					}
				}
				break;
			}

			imageviewsample.setImageMatrix(matrix);
			return true;
		}

		/*** 触碰两点间距离 */
		private float distance(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		/*** 取手势中心点*/
		private PointF mid(MotionEvent event) {
			float x = (event.getX(1) + event.getX(0)) / 2;
			float y = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(x, y);
		}
	}

	class MyThread2 extends Thread {   
        public MyThread2(){

        }
        /**
         * Polls the flags every 200 ms and turns each one into a handler message.
         */
        public void run() {  	   	
			long ls;
            while (daemonThread)
            {
            	ls=System.currentTimeMillis();
            	if ( Huatu.this.fenxiangbj && Huatu.this.imageviewall.getVisibility()!=View.VISIBLE)
            	{
            		// Each flag is cleared when it fires, so each event is sent only once.
            		Huatu.this.fenxiangbj=false;
        			Message message = new Message();  
        			message.what = 20;  
        			Huatu.this.myHandler.sendMessage(message);
        			
            	}
            	//播放音乐
            	if (Huatu.this.musicplaybj && ls-Huatu.this.timemusicplay>5000)
            	{
            		Huatu.this.musicplaybj=false;
        			Message message = new Message();  
        			message.what = 15;  
        			Huatu.this.myHandler.sendMessage(message);
            	}
            	
            	if (Huatu.this.finishbj)
            	{
					// This 2 s wait also stalls the other checks in this loop.
					App.getInstance().delay(2000);//延迟2s
            		Message message = new Message();  
        			message.what = 404;  
        			Huatu.this.myHandler.sendMessage(message);
             		finishbj=false;
            	}
        		if (videoadfinishflag)
        		{
        			Message message = new Message();  
        			message.what = 12;
        			myHandler.sendMessage(message);	  
        			videoadfinishflag=false;
        		}
            	
				App.getInstance().delay(200);//延迟200ms
            }
        }   
	}

	class MyThread8 extends Thread {
		public MyThread8(){

		}
		public void run() {
			// Sends arg1 values 90, 80, ..., 0 at 30 ms intervals. It stops early once jianbian is
			// cleared.
			for (int i=1;i<=10;i++)
			{
				App.getInstance().delay(30);
				if (!Huatu.this.jianbian)
					break;
				Message message = new Message();
				message.what = 69;
				message.arg1 = 100-i*10;
				Huatu.this.myHandler.sendMessage(message);
			}
		}
	}

	public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
		
		public String wechatinfo="";
		
		public GetPrepayIdTask(String wechatinfo) {
			this.wechatinfo=wechatinfo;
        }
		
		@Override
		protected void onPostExecute(Map<String,String> result) {
        	// A non-null result is kept in resultunifiedorder and also handed to the handler as
        	// message -2.
        	if (result!=null){
        		resultunifiedorder=result;
    			Message message = new Message();  
    			message.what = -2;  
    			message.obj = result;
    			myHandler.sendMessage(message);
        		
        	}else{
        		App.getInstance().inform(Huatu.this, "系统出错，支付失败");
        	}
		}
		

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {
        	String url=String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
        	String entity=wechatinfo;
        	// Empty order info skips the request and returns null, which onPostExecute reports as
        	// a failure.
        	if (entity.length()>0)
        	{
        		byte[] buf = Util.httpPost(url, entity);
        		
        		String content = new String(buf);
        		return App.getInstance().decodeXml(content);
        	}
        	return null;

		}					
	}	
}
