package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;
import java.io.File;

public class Huatu extends BaseActivity implements
        IOpenApiListener  {
	
	
	//================画图主界面===================

	private ImageView imageview;
	private ImageView imageview2;
	public static Bitmap bm;
	public Bitmap bm2;
	public int[] fengedata = null;
	public int[] shilidata = null;

	public String dir0;

	public float scale1;
	public float py_x;
	public float py_y;
	public float lscale = 1;
	

	public int totalquyu = 10;

	/**
	 * One slot per region index 0..999.
	 */
	public static boolean[] finishquyu = new boolean[1000];

	public static int[] quyur = new int[1000];
	public static int[] quyug = new int[1000];
	public static int[] quyub = new int[1000];
	public static int[] quyux = new int[1000];
	public static int[] quyuy = new int[1000];
	public static int[] quyumode = new int[1000];
	public int js = 0;
	public int ywc = 0;

	public SoundPool soundPool;
	public int soundfinishfenqu = 0;
	public View achor;
	public int kadunjs = 0;
	public ImageButton jindutiao;
	public ImageButton star;
	public ImageButton numplus;
	public boolean jianbian = false;
	public boolean yinxiao = true;

	/**
	 * Fades the pre-fill image over about 300 ms by posting message 69 with alpha 90, 80, ... 0
	 * every 30 ms. It stops early once jianbian is cleared.
	 */
	class MyThread8 extends Thread { // 逐步淡出上色前的图
		@Override
		public void run() {
			
			for (int i = 1; i <= 10; i++) {

				App.getInstance().delay(30);
				if (jianbian) {
					Message msg = new Message();
					msg.what = 69;
					msg.arg1 = 100 - i * 10;
					myHandler.sendMessage(msg);
				}else{
					break;
				}
			}

		}
	}
	

	/**
	 * Parallel undo history; js is the next free slot.
	 */
	public int[] rold = new int[2000];
	public int[] gold = new int[2000];
	public int[] bold = new int[2000];
	public int[] xold = new int[2000];
	public int[] yold = new int[2000];
	public int[] modeold = new int[2000];
	

	public void tuse(int x, int y, int r, int g, int b, int mode, int whichyjc) {
		long time11 = System.currentTimeMillis();

		// The pre-fill copy is used only for the fade-out. If the copy fails, bm2 stays null and
		// the fade is skipped.
		if (whichyjc == 0) {
			try {
			bm2 = bm.copy(Bitmap.Config.ARGB_8888, true);
			} catch (Throwable e) {
				bm2 = null;
			}
		}
		
			// 这里是像素格式调整
			
		      int w = bm.getWidth(), h = bm.getHeight();
		      int[] pix = new int[w * h];
		      bm.getPixels(pix, 0, w, 0, 0, w, h);

		      // fengedata and shilidata are indexed like pix, so they must have bm's width and
		      // height, and (x,y) must lie inside it.
		      int c=fengedata[w*y+x];
		      final int c1 = (c & 0xff0000);
		      final int c2 = (c & 0x00ff00);
		      final int c3 = (c & 0x0000ff);
		      // Pure black in the segmentation map belongs to no region, so the tap paints nothing
		      // and records nothing.
		      if(c1==0&&c2==0&&c3==0){return;}
		      // Region number from the segmentation colour: each channel gives one decimal digit
		      // as (value-25)/20, red is the ones digit and blue the hundreds. For example
		      // (65,45,25) gives 2 + 1*10 + 0*100 = 12. Channels in 25..224 keep the index within
		      // 0..999, which is the size of the per-region arrays.
		      int quyunum=((((c1>>16)-25)/20)+(((c2>>8)-25)/20)*10+(((c3)-25)/20)*10*10);
		      
		      // With whichyjc 1, pixels are repainted but neither the history nor the region
		      // records change.
		      if(whichyjc!=1){
		      if(!finishquyu[quyunum]){//没有上过色
		    	  finishquyu[quyunum]=true;
		    	  ywc++;
			
		    	  xold[js]=x;
		    	  yold[js]=y;
		    	  // 256 is outside the channel range and marks that this region had no colour
		    	  // before this fill.
		    	  rold[js]=256;
		    	  gold[js]=256;
		    	  bold[js]=256;
		    	  
		    	  int[] location = new int[2];
				  imageview.getLocationOnScreen(location);
				  int[] location2=new int[2];
				  achor.getLocationOnScreen(location2);
				  // Screen positions are made relative to achor so both animation ends share its
				  // frame.
				  location[1]-=location2[1];
				  float x1=(int)(x*scale1*lscale+py_x+location[0]-star.getWidth()/2);
				  float y1=(int)(y*scale1*lscale+py_y+location[1]-star.getHeight()/2);
				  // Star target on the progress bar: the fraction ywc/totalquyu spans 384..1066 of
				  // 1088 units across width-20, plus a 10 px margin. For example 5 of 10 gives
				  // 384+341 = 725. 682*ywc/totalquyu uses integer division.
				  float x2=(int)((width-20)*((384+682*ywc/totalquyu))/1088+10-star.getWidth()/2);
				  jindutiao.getLocationOnScreen(location);
				  location[1]-=location2[1];
				  float y2=location[1]+jindutiao.getHeight()/2-star.getHeight()/2;
				  ObjectAnimator objani1
		           = ObjectAnimator.ofFloat(star, "translationX", x1, x2);  
		           ObjectAnimator objani2
		           = ObjectAnimator.ofFloat(star, "translationY", y1, y2);  
		           final AnimatorSet set = new AnimatorSet();  
		           set.play(objani1).with(objani2);
		           
		           float xx=x2-x1;
		           float yy=y2-y1;
		            
		           // Flight time scales with distance as a fraction of screen height, clamped to
		           // 600..2000 ms. Half the height gives 1000 ms.
		           int time=(int)(2000*(Math.sqrt(xx*xx+yy*yy))/(height));
		           
		           if(time<=600){time=600;}else if(time>=2000){time=2000;}
		            
		           set.setDuration(time);  // 设置动画时间  
		           
		            
		           set.addListener(new Animator.AnimatorListener(){
		        	   @Override
		               public void onAnimationCancel(Animator arg0) {
		                   
		               }
		           
			           @Override
			           public void onAnimationEnd(Animator arg0) {
			                jindutiaogengxin();
			                star.setVisibility(View.INVISIBLE);
			           }
			           @Override
			           public void onAnimationRepeat(Animator arg0) {
			                      
			           }
			        
			           @Override
			           public void onAnimationStart(Animator arg0) {
			                
			           }
		           
		           });
		            
		           // The "+1" marker rises height/16 from the tap while fading to 0.2 alpha over 1
		           // s.
		           float yy1=y1-(height/16);
		           
		           ObjectAnimator objanihui1
		           = ObjectAnimator.ofFloat(numplus, "translationY", y1, yy1);
		           ObjectAnimator objanihui2 = ObjectAnimator.ofFloat(numplus, "alpha", 1.0f, 0.2f);
		           
		           numplus.setTranslationX(x1);
			          
		           final AnimatorSet sethuifei = new AnimatorSet();  
		           sethuifei.play(objanihui1).with(objanihui2);
			          
		           sethuifei.setDuration(1000);  // 设置动画时间  
			            
		         sethuifei.addListener(new Animator.AnimatorListener(){
		        	   @Override
		               public void onAnimationCancel(Animator arg0) {
		                   
		               }
		           
			           @Override
			           public void onAnimationEnd(Animator arg0) {
			                numplus.setVisibility(View.INVISIBLE);
			           }
			           @Override
			           public void onAnimationRepeat(Animator arg0) {
			                      
			           }
			        
			           @Override
			           public void onAnimationStart(Animator arg0) {
			                
			           }
		           
		           });
			            
		           set.start();
		           sethuifei.start();
		           
		           star.setVisibility(View.VISIBLE);
		           numplus.setVisibility(View.VISIBLE);
		           
		   	  try{
		   	  if(yinxiao){
		   		  soundPool.play(soundfinishfenqu, 1, 1, 0, 0, 1);
		   	  }
		   	  }catch(Throwable e){
		   		  
		   	  }
		      }else{//如果是已经上过色，从临时变量里面读
		    	  // A stored -1 means no tap point was kept, so the current tap stands in.
		    	  if(quyux[quyunum]==-1){
		    		  xold[js]=x;
		    	  }else{
		    		  xold[js]=quyux[quyunum];
		    	  }
		    	  if(quyuy[quyunum]==-1){
		    		  yold[js]=y;
		    	  }else{
		    		  yold[js]=quyuy[quyunum];
		    	  }
		    	  
		    	  rold[js]=quyur[quyunum];
		    	  gold[js]=quyug[quyunum];
		    	  bold[js]=quyub[quyunum];
		    	  modeold[js]=quyumode[quyunum];
		      }
		      
		      js++;
		      
		      // History holds at most 2000 entries. When full, the oldest is dropped by shifting
		      // everything down one, and the next fill overwrites slot 1999.
		      if(js>=2000){
		    	  for(int i=0;i<1999;i++){
		    		  rold[i]=rold[i+1];
		    		  gold[i]=gold[i+1];
		    		  bold[i]=bold[i+1];
		    		  xold[i]=xold[i+1];
		    		  yold[i]=yold[i+1];
		    		  modeold[i]=modeold[i+1];
		    	  }
		    	  js=1999;
		      }
		      
		      quyur[quyunum]=r;
		      quyug[quyunum]=g;
		      quyub[quyunum]=b;
		      quyux[quyunum]=x;
		      quyuy[quyunum]=y;
		      quyumode[quyunum]=mode;
		      }

		   // 纯色填充
		      if(mode == 2) {
		          // 转换为  ARGB值
		          int targetRgb=(r << 16) + (g << 8) + b - 16777216;
		          
		          for (int i2 = 0; i2 < h; i2++) {
		  	        for (int j2 = 0; j2 < w; j2++) {
		  	        	  int index = w * i2 + j2;
	      		          if(fengedata[index]==c){
		  	                  pix[index]=targetRgb;

	      		          }
		         }
		          }
		      }else if (mode==1) {
		                 // Mode 1 scales brightness. The lookup maps a reference pixel of average
		                 // i to colour*i/avg, clamped to 0..255, so a pixel as bright as the
		                 // tapped one gets exactly (r,g,b). Example: avg 128, r 200 gives i=64 ->
		                 // 100 and i=255 -> 255.
		                 int addnum =(shilidata[y*bm.getWidth()+x]&0x000000ff);//求像素平均值，以便亮度调节
		                 int addnum2 =(shilidata[y*bm.getWidth()+x]&0x0000ff00)>>8;
		                 int addnum3 =(shilidata[y*bm.getWidth()+x]&0x00ff0000)>>16;
		                 int pingjunnum=(addnum+addnum2+addnum3)/3;
		         
		                 
		              	int[] valr=new int[256];
		  			    int[] valb=new int[256];
		  			    int[] valg=new int[256];
		  			    
		  			    // A black tapped pixel would divide by zero.
		  			    if(pingjunnum<1){pingjunnum=1;}
		  			    
		  				for(int i=0;i<256;i++){
		  					valr[i]=r*i/pingjunnum;
		  					valg[i]=g*i/pingjunnum;
		  					valb[i]=b*i/pingjunnum;
		  					
		  					if(valr[i]>255){valr[i]=255;}
		  					else if(valr[i]<0){valr[i]=0;}
		  					if(valg[i]>255){valg[i]=255;}
		  					else if(valg[i]<0){valg[i]=0;}
		  					if(valb[i]>255){valb[i]=255;}
		  					else if(valb[i]<0){valb[i]=0;}
		  					
		  			    }
		  				
		  		int[] vl = new int[]{0, 0, 0};
		  		for (int i2 = 0; i2 < h; i2++) {
		  			for (int j2 = 0; j2 < w; j2++) {
		  			int index = w * i2 + j2;
		      		        
		                   if(fengedata[index]==c){
		  		        int pix0 = shilidata[index];
		  		        // 按原像素亮度平均值取色
		  		        int pixAvg = ((pix0 & 0xff) + ((pix0 & 0xff00) >> 8) + ((pix0 & 0xff0000) >> 16)) / 3;
		  		            
		  		        int pixR = valr[pixAvg];
		  		        int pixG = valg[pixAvg];
		  		        int pixB = valb[pixAvg];
		  		                
		  		        vl[0] = pixR; vl[1] = pixG; vl[2] = pixB;
		  		                
		  		        // 转换为  ARGB值
		  		        int vl1 = vl[0], vl2 = vl[1], vl3 = vl[2];
		  		        int pix1 = (( 255 ) << 24) | (vl1 << 16)
		  		        		      | (vl2 << 8)  | vl3;
		  		                
		  		        pix[index] = pix1;
		                   }
				     }
				}
		      }else{//智能图片渐变
		      // The low byte is blue in ARGB, so suddlyR holds blue. The swap below puts the
		      // channels back in R,G,B order, matching the shifts used in the pixel loop.
		      int suddlyR=shilidata[y*bm.getWidth()+x]&0x000000ff;//参考图中所点击像素的颜色值
		      int suddlyG=(shilidata[y*bm.getWidth()+x]&0x0000ff00)>>8;
		      int suddlyB=(shilidata[y*bm.getWidth()+x]&0x00ff0000)>>16;
		      
		      int mOriginalR=suddlyB;
		      int mOriginalG=suddlyG;
		      int mOriginalB=suddlyR;
		      
		      int mTargetR=r;
		      int mTargetG=g;
		      int mTargetB=b;
		      
		      int[] mModificationR = new int[] { -1, -1, -1 };//各输出通道取自哪条曲线
		      
		      boolean jiance1=false;
		      for(int i4=0;i4<9;i4++){//检测颜色是否为预设的纯色
		    	  if(r==App.getInstance().yanse2[0][i4][0] && g==App.getInstance().yanse2[0][i4][1] && b==App.getInstance().yanse2[0][i4][2]){
		    		  jiance1=true;
		    		  break;
		    	  }
		      }

		      int[] mOriginalArray = new int[] { mOriginalR, mOriginalG, mOriginalB };
		      int[] mModificationArray = new int[3];//原色各通道按亮度排序
		      int[] mTargetModificationArray = new int[3];//目标色各通道按亮度排序

		      int[] mTargetArray = new int[] { mTargetR, mTargetG, mTargetB };
		          
		      // For one of the nine preset colours, channels map straight through and the curves
		      // are anchored on the target itself.
		      if(jiance1){
		    	  mModificationR[0]=0;
		    	  mModificationR[1]=1;
		    	  mModificationR[2]=2;
		    	  mOriginalArray[0]=r;
		    	  mOriginalArray[1]=g;
		    	  mOriginalArray[2]=b;

		      }else{

		      // mModificationArray[i] is the brightness rank of channel i, with 0 the brightest.
		      // For example (200,50,100) gives {0,2,1}. Ties fall into the first matching branch.
		      if (mOriginalR >= mOriginalG && mOriginalR >= mOriginalB) {
		          if (mOriginalG >= mOriginalB) {
		              mModificationArray[0] = 0;
		              mModificationArray[1] = 1;
		              mModificationArray[2] = 2;
		          } else {
		              mModificationArray[0] = 0;
		              mModificationArray[1] = 2;
		              mModificationArray[2] = 1;
		          }
		      } else if (mOriginalG >= mOriginalR && mOriginalG >= mOriginalB){
		          if (mOriginalR >= mOriginalB) {
		              mModificationArray[0] = 1;
		              mModificationArray[1] = 0;
		              mModificationArray[2] = 2;
		          } else {
		              mModificationArray[0] = 2;
		              mModificationArray[1] = 0;
		              mModificationArray[2] = 1;
		          }
		      } else if (mOriginalB >= mOriginalR && mOriginalB >= mOriginalG){
		    		  if (mOriginalR >= mOriginalG) {
		    			  mModificationArray[0] = 1;
		    			  mModificationArray[1] = 2;
		    			  mModificationArray[2] = 0;
		    		  } else {
		    			  mModificationArray[0] = 2;
		    			  mModificationArray[1] = 1;
		    			  mModificationArray[2] = 0;
		    		  }
		      }
		          
		     if (mTargetR >= mTargetG && mTargetR >= mTargetB) {
		              if (mTargetG >= mTargetB) {
		                  mTargetModificationArray[0] = 0;
		                  mTargetModificationArray[1] = 1;
		                  mTargetModificationArray[2] = 2;
		              } else {
		                  mTargetModificationArray[0] = 0;
		                  mTargetModificationArray[1] = 2;
		                  mTargetModificationArray[2] = 1;
		              }
		          } else if (mTargetG >= mTargetR && mTargetG >= mTargetB){
		              if (mTargetR >= mTargetB) {
		                  mTargetModificationArray[0] = 1;
		                  mTargetModificationArray[1] = 0;
		                  mTargetModificationArray[2] = 2;
		              } else {
		                  mTargetModificationArray[0] = 2;
		                  mTargetModificationArray[1] = 0;
		                  mTargetModificationArray[2] = 1;
		              }
		          } else if (mTargetB >= mTargetR && mTargetB >= mTargetG){
		                if (mTargetR >= mTargetG) {
		                    mTargetModificationArray[0] = 1;
		                    mTargetModificationArray[1] = 2;
		                    mTargetModificationArray[2] = 0;
		                } else {
		                    mTargetModificationArray[0] = 2;
		                    mTargetModificationArray[1] = 1;
		                    mTargetModificationArray[2] = 0;
		                }
		            }

		     // 按亮度顺序匹配原色与目标色的通道
		          for (int x1 = 0; x1 <= 2; x1++) {
		              for (int x2 = 0; x2 <= 2; x2++) {
		                  if (mModificationArray[x2] == x1) {
		                      for (int y1 = 0; y1 <= 2; y1++) {
		                          if (mModificationArray[x2] == mTargetModificationArray[y1]) {
		                            if (mTargetArray[x2] == mTargetArray[y1] && mModificationR[x2] == -1) {
		                                 mOriginalArray[x2] = mTargetArray[x2];
		                              mModificationR[x2] = x2;
		                             int o = mTargetModificationArray[x2];
		                             mTargetModificationArray[x2] = mTargetModificationArray[y1];
		                             mTargetModificationArray[y1] = o;
		                                  break;
		                              }

		                              mOriginalArray[x2] = mTargetArray[y1];
		                              mModificationR[y1] = x2;
		                              break;
		                          }
		                      }
		                      break;
		                  }
		              }
		          }
		          // Any output channel the pairing left at -1 reads curve 0, so the vl lookup
		          // below stays in 0..2.
		          for (int x1 = 0; x1 <= 2; x1++) {
		              if (mModificationR[x1] < 0 || mModificationR[x1] > 2) {
		                  mModificationR[x1] = 0;
		                }
		               
		          }
		        
		      }
		      
		              int[] curveR = new int[256];// 求各像素属性值变化曲线图
		              int[] curveG = new int[256];
		              int[] curveB = new int[256];

		              
		              // Each curve is piecewise linear through (orig, anchor) and ends at 255.
		              // Below orig it shifts with slope 1 when anchor >= orig, otherwise it scales
		              // anchor*i/orig. Example: orig 100, anchor 200 gives i=50 -> 150 and i=255
		              // -> 255. The upper branch runs only when i4 > orig, so there 255-orig is at
		              // least 1.
		              for (int i4 = 0; i4 < 256; i4++) {//求相应渐变的渐变量
		                  
		                  // A zero original channel cannot anchor a ratio, so the curve runs
		                  // linearly from the anchor at 0 to 255 at 255; the divisor is 255.
		                  if(mOriginalR==0){
		                      curveR[i4] = mOriginalArray[0] + ((255 - mOriginalArray[0]) * i4) / (255-mOriginalR);
		                      
		                  }else if(i4<=(mOriginalR)){
		                       if(mOriginalArray[0]/mOriginalR>=1){
		                           curveR[i4]=mOriginalArray[0]-((mOriginalR)-i4);
		                       }else{
		                           curveR[i4] =(mOriginalArray[0] * i4) / mOriginalR;
		                       }
		                      
		                  }else{
		                      if((255-mOriginalArray[0])/(255-mOriginalR)>=1){
		                          curveR[i4]=mOriginalArray[0]+((i4)-mOriginalR);
		                      }else{
		                          curveR[i4] =mOriginalArray[0] + ((i4 - mOriginalR) * (255 - mOriginalArray[0])) / (255-mOriginalR);
		                      }
		                 
		              }
		                  
		                  
		                  if (curveR[i4] > 255) {
		                      curveR[i4] = 255;
		                  } else if(curveR[i4]<0){
		                      curveR[i4]=0;
		                  }
		                  
		                  if(mOriginalG==0){
		                      curveG[i4] = mOriginalArray[1] + ((255 - mOriginalArray[1]) * i4) / (255-mOriginalG);
		                  }else if(i4<=(mOriginalG)){
		                       if(mOriginalArray[1]/mOriginalG>=1){
		                           curveG[i4]=mOriginalArray[1]-((mOriginalG)-i4);
		                       }else{
		                           curveG[i4] =(mOriginalArray[1] * i4) / mOriginalG;
		                       }
		                  }else{
		                      if((255-mOriginalArray[1])/(255-mOriginalG)>=1){
		                          curveG[i4]=mOriginalArray[1]+(i4-mOriginalG);
		                      }else{
		                          curveG[i4] =mOriginalArray[1]+((i4 - mOriginalG) * (255-mOriginalArray[1])) / (255-mOriginalG);
		                      }
		                  }
		                  
		                  if (curveG[i4] > 255) {
		                      curveG[i4] = 255;
		                  } else if(curveG[i4]<0){
		                      curveG[i4]=0;
		                  }
		                  if(mOriginalB==0){
		                      curveB[i4] = mOriginalArray[2] + ((255 - mOriginalArray[2]) * i4) / (255-mOriginalB);
		                      
		                  }else if(i4<=(mOriginalB)){
		                       if(mOriginalArray[2]/mOriginalB>=1){
		                           curveB[i4]=mOriginalArray[2]-((mOriginalB)-i4);
		                       }else{
		                           curveB[i4] =(mOriginalArray[2] * i4) / mOriginalB;
		                       }
		                  }else{
		                      if((255-mOriginalArray[2])/(255-mOriginalB)>=1){
		                          curveB[i4]=mOriginalArray[2]+((i4)-mOriginalB);
		                      }else{
		                          curveB[i4] =mOriginalArray[2]+((i4 - mOriginalB) * (255-mOriginalArray[2])) / (255-mOriginalB);
		                      }
		              }
		                  if ( curveB[i4] > 255) {
		                      curveB[i4] = 255;
		                  } else if(curveB[i4]<0){
		                      curveB[i4]=0;
		                  }
		              }
		              
		              int[] vl = new int[]{0, 0, 0};
		      		for (int i2 = 0; i2 < h; i2++) {
		      			for (int j2 = 0; j2 < w; j2++) {
		      			int index = w * i2 + j2;
		          		        
		                   if(fengedata[index]==c){
		      		        int pix0 = shilidata[index];
		      		        int pixR = (pix0 & 0xff0000) >> 16;
		      		        int pixG = (pix0 & 0xff00) >> 8;
		      		        int pixB = pix0 & 0xff;
		      		            
		      		        pixR = curveR[pixR];
		      		        pixG = curveG[pixG];
		      		        pixB = curveB[pixB];

		      		        vl[0] = pixR; vl[1] = pixG; vl[2] = pixB;
		      		    // Output channel k takes the curve value of input channel
		      		    // mModificationR[k].
		      		    pixR = vl[mModificationR[0]];
		      	        pixG = vl[mModificationR[1]];
		      		    pixB = vl[mModificationR[2]];
		      		            
		      		        // 转换为  ARGB值
		      		        int vl1 = pixR, vl2 = pixG, vl3 = pixB;
		      		        int pix1 = (( 255 ) << 24) | (vl1 << 16)
		      		        		      | (vl2 << 8)  | vl3;
		      		                
		      		        pix[index] = pix1;
		                   }
		              }
		        }
		      	  }
		     
		      // The recoloured pixels replace the static bm, so the next fill builds on this
		      // result.
		      bm = Bitmap.createBitmap(pix, bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		
		  try{
		      // Only one fade runs at a time. jianbian is set before the thread starts so the
		      // thread's first check passes.
		      if (!jianbian && whichyjc==0&&bm2!=null) {
	        	  
	        	  imageview2.setImageBitmap(bm2);
	        	  imageview2.setAlpha(1.0f);
	        	  imageview2.setVisibility(View.VISIBLE);
	        	  jianbian=true;
	        	  MyThread8 ttt=new MyThread8();
	        	  ttt.start();
	        	  
	          }else{
	        	  imageview2.setVisibility(View.INVISIBLE);
	        	  
	          }
		  }catch(Throwable e){
				  
		  }
		  
	             imageview.setImageBitmap(bm);
	             imageview.setVisibility(View.VISIBLE);
	      
	      long tuselong=System.currentTimeMillis()-time11;
	      
	      // A fill over 1500 ms counts as slow. The notice shows after one fill over 2200 ms or
	      // after three slow fills.
	      if(tuselong>1500){
	    	  kadunjs++;
	      }
	      
	      if(tuselong>2200||kadunjs>=3){
	    	    
	      	File files2=new File(Index.getSDPath() + "/kaduntx");  

	      	if(!files2.exists()){
	      	  
	      		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("提示")
		        .setIcon(R.drawable.logosmall)
		        .setCancelable(false)
		        .setMessage("检测到您的手机涂色有卡顿情况，如持续卡顿，可能是由于手机配置或者型号问题，可以尝试重启app，或采用低配模式(首页个人资料页设置栏中可启用)")
		        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
		                	 public void onClick(DialogInterface dialog, int which) {
		                         
		                	 }
		        }).show();
		                  
		                // The kaduntx directory marks the notice as shown, so it appears only
		                // once.
		                files2.mkdirs();
		                
		            MobclickAgent.onEvent(Huatu.this, "kaduntixing");
	      	}
	      }
	      
	}
	
	
	public Bitmap shilibm=null;
	
	
	/**
	 * Picks a colour from the reference image at (x1,y1), which must lie inside shilibm. The first
	 * pick asks for confirmation. The dir0/quse directory is created only after a successful pick,
	 * and later picks skip the dialog.
	 */
	public void quseorigin(final int x1,final int y1){
		
		
		File file3=new File(dir0 + "/quse");  
		if(!file3.exists()){
			new AlertDialog.Builder(this).setTitle("提取参考图颜色").setIcon(R.drawable.logosmall).setMessage("提取参考图中的颜色，这张涂色仅仅用于练习，不能发布了哦（清空后重新涂可以），确定要提取吗？")
	                .setPositiveButton("提取", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {

	                    	if(shilibm!=null){
			        			 
				        		  int thisColor1=shilibm.getPixel(x1, y1);

				        		  int r=(thisColor1&0x00ff0000)>>16;
				        		  int g=(thisColor1&0x0000ff00)>>8;
				        		  int b=thisColor1&0x000000ff;
					        	  findcolor(r,g,b);
					        	  
					        	  File files2=new File(dir0 + "/quse");  
					        	  files2.mkdirs();
					        	  
					        	  MobclickAgent.onEvent(Huatu.this, "yuantuquse");
				        	  }else{
				        		  qusecancel();
				        		  App.getInstance().inform_toast(Huatu.this, "取色失败，参考图加载出错");
				        	  }
	                    	
	                    }
	                })
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {

	                    }
	                }).show();
			
		}else{
			
			if(shilibm!=null){
       			 
        		  int thisColor1=shilibm.getPixel(x1, y1);

        		  int r=(thisColor1&0x00ff0000)>>16;
        		  int g=(thisColor1&0x0000ff00)>>8;
        		  int b=thisColor1&0x000000ff;
	        	  findcolor(r,g,b);
	        	  File files2=new File(dir0 + "/quse");  
	        	  files2.mkdirs();
	        	  MobclickAgent.onEvent(Huatu.this, "yuantuquse");
        	  }else{
        		  qusecancel();
        		  App.getInstance().inform_toast(Huatu.this, "取色失败，参考图加载出错");
        	  }
			
		}
	}
	
	
}
