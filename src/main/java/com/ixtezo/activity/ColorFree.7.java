package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import java.util.HashMap;

public class ColorFree extends BaseActivity implements IOpenApiListener{
	
    /**
     * Static, so every ColorFree instance reads and writes the same bitmap.
     */
    public static Bitmap bm;
    public RadioButton checkfenqu;
    public RadioButton checktusegao;
    public RadioButton checkwcquyu;
    public ImageButton clear;
    public TextView fenqulimittext;
    public LinearLayout hbmsquyu;
    public int imgheight;
    public ImageButton music;
    public SeekBar nongdubar;
    public TextView nongdutext;
    public float pheight;
    public float pwidth;
    public float py_x;
    public float py_x1;
    public float py_y;
    public float py_y1;
    public RadioGroup radiogroup;
    public float scale1;
    public LinearLayout sekuaiquyu;
    public ImageButton tsms;
    public ImageButton xiangpica;
    public LinearLayout zidingyiquyu;
    public int xgsd = 100;
    public int ywc = 0;
    public ImageButton[] colorbutton = new ImageButton[56];
    public int[] fengedata = null;
    public boolean[] ywcarray = null;
    public boolean[] havetuse = null;
    public boolean xpbj = false;
    public boolean setbj = false;
    public float scale = 0.2F;
    public float lscale = 1.0F;
    public int ckb = 1;
    public Matrix matrixstart = new Matrix();
    public int tzbj2 = 0;
    public Bitmap bmresult = null;

    /**
     * Stamps a round brush of the given radius centred on (x, y) into bm. fengedata, havetuse and
     * ywcarray must each hold width*height entries, indexed row-major as y*width+x. When bj is
     * true, only pixels whose fengedata value equals color2 are touched. A centre outside the
     * bitmap does nothing.
     */
    public void paint(int x, int y, double radius, int color2,
    		int  r, int g, int b, int a1, boolean bj){
    	int color1;
    	if(x<0||x>=ColorFree.bm.getWidth()||y<0||y>=ColorFree.bm.getHeight()){
    		
    		return;
    	}
    	// -16777216 is 0xFF000000, so the result is fully opaque with r, g and b in the lower
    	// three bytes. The channels are expected to be in 0–255 or they spill into neighbouring
    	// bytes.
    	color1 = (int) (-16777216 + (r << 16)
                + (g << 8) + b);
    	

    	// The cast applies before the multiply, so the scan square uses the truncated radius. With
    	// radius 2.7 it spans ±2, and points between 2 and 2.7 away along an axis are never
    	// reached.
    	int xs = (int) radius * 1;
        int ys = (int) radius * 1;
        for (int i = y - ys; i <= y + ys; i++) {
            if(i<0)continue;
            // Rows only increase, so the first row past the bottom ends the scan. Columns are
            // handled the same way below.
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
                // A pixel already marked in havetuse is skipped. Each pixel is written at most
                // once until that array is cleared, so overlapping stamps do not stack the blend.
                if(havetuse[i*ColorFree.bm.getWidth()+j]){
                	continue;
                }
                // In eraser mode the pixel is overwritten with a fixed colour and removed from the
                // ywc count.
                if (xpbj) {
                    int y3 = i - y;
                    int x3 = j - x;
                    if (Math.sqrt(x3 * x3 + y3 * y3) <= radius) {
                    	
                    	int colorhbm=-591628;
                        ColorFree.bm.setPixel(j, i,colorhbm);
                        if(ywcarray[i*ColorFree.bm.getWidth()+j]){
                        	// ywc counts pixels set in ywcarray. The guard keeps it from going
                        	// below zero.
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
                    		// (255<<8)^255 is 0xFFFF and (255<<16)^(255<<8)^255 is 0xFFFFFF, so
                    		// after the shifts these hold the green and red bytes; the alpha byte
                    		// is dropped.
                    		int oldpsg=oldpixel&((255<<8)^255);
                    		int oldpsg1=oldpsg>>8;
                    		int oldpsr=oldpixel&((255<<16)^(255<<8)^255);
                    		int oldpsr1=oldpsr>>16;
                    		
                    		// Blend by percentage a1 (0–100). For example, a1=40, r=200 and an old
                    		// red of 100 give (40*200+60*100)/100 = 140, truncated to int.
                    		int newpixelr=(int)(((double)a1*(double)r+(double)(100-a1)*(double)oldpsr1)/(double)100);
                    		int newpixelg=(int)(((double)a1*(double)g+(double)(100-a1)*(double)oldpsg1)/(double)100);
                    		int newpixelb=(int)(((double)a1*(double)b+(double)(100-a1)*(double)oldpsb)/(double)100);
                    		
                    		int newcolor1 = (int) (-16777216 + (newpixelr << 16)
                                    + (newpixelg << 8) + newpixelb);
                    		
                    		ColorFree.bm.setPixel(j, i, newcolor1);
                    	}
                    	
                    	// Count a pixel only the first time it is coloured, so repainting does not
                    	// inflate ywc.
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
     * Returns true when pixel (x, y) is not in region color2 but at least one of its eight
     * neighbours is. In other words, it lies on the outer rim of that region. (x, y) itself must
     * be inside the bitmap because only the neighbours are clamped.
     */
    public boolean judgeedge(int x,int y,int color2){
    	int x1=x-1;
    	int x2=x+1;
    	int y1=y-1;
    	int y2=y+1;
    	// Clamping at the border makes a missing neighbour fall back onto the centre row or
    	// column. That cell is then re-read instead of indexing outside fengedata.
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
     * Does nothing, and logs no event, until bmresult has been generated. The other share methods
     * follow the same pattern.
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
		
		
		// tzbj2 records which platform was last used: 1 WeChat moments, 2 WeChat, 3 QQ, 4 Qzone.
		// It is set right after share() is called.
		tzbj2=2;
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", "wechat");
		map.put("page", "colorfree");
		MobclickAgent.onEvent(ColorFree.this, "fenxiangapp",map);
    }
    
    
    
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
    
    
    
    public void bmgenerate(){
    	// The copy gives a mutable ARGB_8888 bitmap, which the Canvas below needs in order to draw
    	// onto it.
    	bmresult = BitmapFactory.decodeStream(getResources()  
                .openRawResource(R.drawable.fenxiangapp)).copy(Bitmap.Config.ARGB_8888, true); 
    	
    	
    	Canvas hbcanvas=new Canvas(bmresult);
    	Paint paint1=new Paint();
    	paint1.setAlpha(255);
    	// The invite code is drawn only when loginbj is 2, uid is non-empty and idnumber is not
    	// negative.
    	if(Index.loginbj==2&&Index.uid.length()>0&&Index.idnumber>=0){
    		Bitmap wz=App.getInstance().wenzibitmap("邀请码:"+Index.idnumber, -426092, 60);
			  
			  Rect astart=new Rect(0,0,wz.getWidth(),wz.getHeight());
			  
			  // Scales the text to a height of 60 and keeps its aspect. For example, a 300x90 text
			  // bitmap gives 60*300/90 = 200, so it is drawn at x 390–590, centred on 490, and y
			  // 1160–1220.
			  int rectwidht1=60*wz.getWidth()/wz.getHeight();
			  Rect aend=new Rect(490-rectwidht1/2,1160,490+rectwidht1/2,1220);
			  
			  hbcanvas.drawBitmap(wz, astart, aend, paint1);
		  
    	}
    	
    	
    }
    
    private ImageView imageview;
    
    
    private ImageView imageview2;
    
    private ImageView imageview3;
    
    
    
    private void matrixset(){
  	  Matrix matrix = new Matrix();
  	  
  	  int bmwidth=bm.getWidth();
  	  
  	  int bmheight=bm.getHeight();
  	  
  	  
  	  // Compares aspect ratios scaled by 100. The left side uses integer division, so it is
  	  // truncated before the comparison. A relatively wider bitmap is fitted to the width and
  	  // centred vertically (ckb=1). Otherwise it is fitted to imgheight and centred horizontally
  	  // (ckb=2).
  	  if(bmwidth*100/bmheight>=(double)width*100.0/(double)imgheight){
  		  
  		scale=(float)width/bmwidth; // 计算缩放比例
  		
  		ckb=1;
  		  
  		
  		
		// Example: a 1000x500 bitmap with width 500 and imgheight 800 gives scale 0.5, pheight 250
		// and py_y (800-250)/2 = 275. pwidth is not updated on this branch.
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
        
        // The translation is applied after the scale, so py_x and py_y are in view pixels, not
        // bitmap pixels.
        matrix.postTranslate(py_x, py_y);//位移
        
  	  
  	  // All three image views get the same matrix so their layers stay aligned.
  	  imageview.setImageMatrix(matrix);
  	  imageview2.setImageMatrix(matrix);
  	  imageview3.setImageMatrix(matrix);
  	  
  	  // Stores the fitted state as the baseline: matrix, scale1, offsets and lscale=1.
  	  matrixstart.set(matrix);
  	  
  	  scale1=scale;
  	  py_x1=py_x;
  	  py_y1=py_y;
  	  lscale=1;

    }
    
    public void nongdutextset(String text){
  	  
  	  nongdutext.setText("线稿深度 "+text);
    }
    
    
    public void hbset(){
  	  
  	  
  	  sekuaiquyu.setVisibility(View.INVISIBLE);
    	
    	zidingyiquyu.setVisibility(View.INVISIBLE);
    	
    	hbmsquyu.setVisibility(View.VISIBLE);
    	
    	
    	
  	  
  	  
  	  // setbj stays true from here on, which lets tsms() reapply this layout.
  	  setbj=true;
  	  
  	colorbutton[32].setImageResource(R.drawable.color33j);
  	  
  	  
  	  // The bar works in steps of 5 percent: xgsd 100 gives progress 20, using integer division.
  	  nongdubar.setProgress(xgsd/5);
		
		nongdutextset(xgsd+"%");
		
		clear.setVisibility(View.VISIBLE);
		music.setVisibility(View.VISIBLE);
		
		fenqulimittext.setVisibility(View.VISIBLE);
  	  
    }
    
    
    /**
     * Cancels the eraser and the other modes first. The layout is re-applied only if hbset() has
     * run before.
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
    
    
    public void xiangpica(View v){
    	
    	// With xpbj set, paint() erases instead of colouring.
    	xpbj=true;
    	xiangpica.setImageResource(R.drawable.xpcjnew);
    	tsms.setImageResource(R.drawable.tsms);
    	
    	qusecancel();
    	blurcancel();
    	
    	App.getInstance().inform_toast(ColorFree.this,"切换为橡皮擦");

    }
    
    
    /**
     * Re-runs the handler of the checked radio button with a null view. If no listed button is
     * checked, nothing happens.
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
  	  FrameLayout[] colorframe=new FrameLayout[56];
  	  
  	  colorframe[0]=(FrameLayout) findViewById(R.id.colorframe1);
	  colorframe[1]=(FrameLayout) findViewById(R.id.colorframe2);
	  colorframe[2]=(FrameLayout) findViewById(R.id.colorframe3);
	  colorframe[3]=(FrameLayout) findViewById(R.id.colorframe4);
	  colorframe[4]=(FrameLayout) findViewById(R.id.colorframe5);
	  colorframe[5]=(FrameLayout) findViewById(R.id.colorframe6);
	  colorframe[6]=(FrameLayout) findViewById(R.id.colorframe7);
	  colorframe[7]=(FrameLayout) findViewById(R.id.colorframe8);
	  colorframe[8]=(FrameLayout) findViewById(R.id.colorframe9);
	  colorframe[9]=(FrameLayout) findViewById(R.id.colorframe10);
	  colorframe[10]=(FrameLayout) findViewById(R.id.colorframe11);
	  colorframe[11]=(FrameLayout) findViewById(R.id.colorframe12);
	  colorframe[12]=(FrameLayout) findViewById(R.id.colorframe13);
	  colorframe[13]=(FrameLayout) findViewById(R.id.colorframe14);
	  colorframe[14]=(FrameLayout) findViewById(R.id.colorframe15);
	  colorframe[15]=(FrameLayout) findViewById(R.id.colorframe16);
	  colorframe[16]=(FrameLayout) findViewById(R.id.colorframe17);
	  colorframe[17]=(FrameLayout) findViewById(R.id.colorframe18);
	  colorframe[18]=(FrameLayout) findViewById(R.id.colorframe19);
	  colorframe[19]=(FrameLayout) findViewById(R.id.colorframe20);
	  colorframe[20]=(FrameLayout) findViewById(R.id.colorframe21);
	  colorframe[21]=(FrameLayout) findViewById(R.id.colorframe22);
	  colorframe[22]=(FrameLayout) findViewById(R.id.colorframe23);
	  colorframe[23]=(FrameLayout) findViewById(R.id.colorframe24);
	  colorframe[24]=(FrameLayout) findViewById(R.id.colorframe25);
	  colorframe[25]=(FrameLayout) findViewById(R.id.colorframe26);
	  colorframe[26]=(FrameLayout) findViewById(R.id.colorframe27);
	  colorframe[27]=(FrameLayout) findViewById(R.id.colorframe28);
	  colorframe[28]=(FrameLayout) findViewById(R.id.colorframe29);
	  colorframe[29]=(FrameLayout) findViewById(R.id.colorframe30);
	  colorframe[30]=(FrameLayout) findViewById(R.id.colorframe31);
	  colorframe[31]=(FrameLayout) findViewById(R.id.colorframe32);
	  colorframe[32]=(FrameLayout) findViewById(R.id.colorframe33);
	  colorframe[33]=(FrameLayout) findViewById(R.id.colorframe34);
	  colorframe[34]=(FrameLayout) findViewById(R.id.colorframe35);
	  colorframe[35]=(FrameLayout) findViewById(R.id.colorframe36);
	  colorframe[36]=(FrameLayout) findViewById(R.id.colorframe37);
	  colorframe[37]=(FrameLayout) findViewById(R.id.colorframe38);
	  colorframe[38]=(FrameLayout) findViewById(R.id.colorframe39);
	  colorframe[39]=(FrameLayout) findViewById(R.id.colorframe40);
	  colorframe[40]=(FrameLayout) findViewById(R.id.colorframe41);
	  colorframe[41]=(FrameLayout) findViewById(R.id.colorframe42);
	  colorframe[42]=(FrameLayout) findViewById(R.id.colorframe43);
	  colorframe[43]=(FrameLayout) findViewById(R.id.colorframe44);
	  colorframe[44]=(FrameLayout) findViewById(R.id.colorframe45);
	  colorframe[45]=(FrameLayout) findViewById(R.id.colorframe46);
	  colorframe[46]=(FrameLayout) findViewById(R.id.colorframe47);
	  colorframe[47]=(FrameLayout) findViewById(R.id.colorframe48);
	  colorframe[48]=(FrameLayout) findViewById(R.id.colorframe49);
	  colorframe[49]=(FrameLayout) findViewById(R.id.colorframe50);
	  colorframe[50]=(FrameLayout) findViewById(R.id.colorframe51);
	  colorframe[51]=(FrameLayout) findViewById(R.id.colorframe52);
	  colorframe[52]=(FrameLayout) findViewById(R.id.colorframe53);
	  colorframe[53]=(FrameLayout) findViewById(R.id.colorframe54);
	  colorframe[54]=(FrameLayout) findViewById(R.id.colorframe55);
	  colorframe[55]=(FrameLayout) findViewById(R.id.colorframe56);
	  
  	  
  	
	  // When qxbj is false the frames are only looked up and left unchanged.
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
    
    
    private Controller guide1;
    
    
    private Controller setGuidePage() {
        TextView canvas=(TextView) findViewById(R.id.colorfree);
        
        RadioButton fenqubtn=(RadioButton) findViewById(R.id.checkfenqu);
        
        LinearLayout colorview = (LinearLayout) findViewById(R.id.border_module);
        
        
        // The same animation objects are shared by all four guide pages, and fill-after keeps the
        // final alpha.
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
    
}
