package com.ixtezo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pallette.ColorPickerDialogFragment;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.tool.ImageBlur;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class ColorFree extends BaseActivity implements IOpenApiListener {
	public static int bishu;
	public static Bitmap bm;
	public static Bitmap bm3;
	public static int picnum = 101;
	public static boolean supportcolor;
	public static int timeuse;
	public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();
	public String dir0;
	public TextView fenqutext;
	public ImageButton finish;
	private ColorPickerDialogFragment fragment;
	private ImageView imageview;
	private ImageView imageview3;
	private Context mContext;
	public ImageButton music;
	public SeekBar nongdubar;
	public SoundPool soundPool;
	public int totalquyu = 10;
	public int totalquyu0 = 10;
	public int totalquyuorigin = 10;
	public int ywcquyu = 0;
	public int xgsd = 100;
	public int js = 0;
	public int ywc = 0;
	public int hbjs = 0;
	public int soundfinish = 0;
	public int soundfinishall = 0;
	public int soundfinishfenqu = 0;
	public boolean colorfreeactive = false;
	public int[] colormemory = new int[56];
	public int[] colorhistory_r = new int[5];
	public int[] colorhistory_g = new int[5];
	public int[] colorhistory_b = new int[5];
	public int[] fengedata = null;
	public int[] shilidata = null;
	public boolean[] ywcarray = null;
	public boolean[] havetuse = null;
	public boolean dipeichange = false;
	public boolean finishbj = false;
	public int bishuold = 0;
	public ArrayList<Integer> colorlist = new ArrayList<Integer>();
	public int colornum = 0;
	public boolean finishnotice = false;
	public short[] fenqufinish = new short[1000];
	public int dis = 20;
	public boolean yinxiao = true;
	public Canvas c2 = null;
	public ArrayList<DrawAction> redoPath = new ArrayList<DrawAction>();
	public float radius = 20.0F;
	public int strokewidth = 19;
	public float maxwidth = 15.0F;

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
	// Cached data files older than the fixed cutoff are moved to data2 when that name is free,
	// otherwise they are deleted.
	if (filerw.exists()&&filerw.lastModified()<1571995533000L){  //旧版本的问题文件
		File filechone=new File(Index.getSDPath()+"//piccache/"+picnum+"/data2");
		if (!filechone.exists()){
			filerw.renameTo(filechone);
		}else{
		App.getInstance().deleteDir(filerw);	
		}
	}
	File filesd=new File(Index.getSDPath()+"//piccache/"+picnum+"/sdfree/");
	if (filesd.exists()) {File files[]=filesd.listFiles(); if (files.length>0) {
		int aa=Integer.parseInt(files[0].getName());
		// The first file name under sdfree holds the opacity percent. Values over 100 are capped,
		// and negatives keep the default of 100.
		if (aa<=100&&aa>=0) xgsd=aa; else if (aa>=100) xgsd=100;
	}
	}
	imageview3.setAlpha(xgsd/(float)100);
	for (int i=0;i<fenqufinish.length;i++) {fenqufinish[i]=0;}
		
	try{
		FileInputStream fs=new FileInputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/lunkuodata");
		FileInputStream fs0=new FileInputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/fengedata");
		FileInputStream fs1=new FileInputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/shilidata");
		bm3=BitmapFactory.decodeStream(fs);
		bm3=bm3.copy(Bitmap.Config.ARGB_8888, true);
		int[] pixel2=new int[bm3.getWidth()*bm3.getHeight()];
		bm3.getPixels(pixel2, 0, bm3.getWidth(),0, 0, bm3.getWidth(), bm3.getHeight());
	    int baifenbi=0;
		for (int j=0;j<bm3.getWidth();j++){
	    	for (int k=0;k<bm3.getHeight();k++){
	    		// A pixel counts as opaque only when its alpha is above 128.
	    		int alpha=pixel2[j+bm3.getWidth()*k]>>24&0xff;
	    		if(alpha>128)baifenbi++;
	    	}
	    }
	   //半数以上像素不透明时，线稿需转换为透明底
	   if (baifenbi>=bm3.getHeight()*bm3.getWidth()/2) supportcolor=false; else supportcolor=true;
	   if (!supportcolor){
		   for (int i=0;i<bm3.getHeight();i++){int r0,g0,b0;
		    	for (int j=0;j<bm3.getWidth();j++){
		    		int mm=pixel2[j+bm3.getWidth()*i]&0xffffff;
		               r0=mm%256;
	                   g0=(mm>>8)%256;
	                   b0=(mm>>16)%256;
	                   //r0,g0,b0中最小值取反作为透明度,颜色为黑色
	                   int huidu=Math.min(r0,g0);huidu=Math.min(huidu, b0);huidu=255-huidu;if (huidu>255) huidu=255;if (huidu<0) huidu=0;        
	                   // RGB is left at 0, so every pixel becomes black with alpha = 255 - min
	                   // channel. White gives 0, and (200,180,220) gives 75.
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
	   			bm=BitmapFactory.decodeStream(new FileInputStream(filerw1));
	   			// An undecodable cache removes the whole picture cache, and a blank canvas is
	   			// created below.
	   			if (bm==null) App.getInstance().deleteDir(new File(Index.getSDPath()+"//piccache/"+picnum));
	   			else {
	   				if (bm.getWidth()!=bm3.getWidth()||bm.getHeight()!=bm3.getHeight()) { //适应当前线稿尺寸
	   				dipeichange=true;
	   				bm=App.getInstance().zoomImage2(bm,bm3.getWidth(),bm3.getHeight());}
	   			  // A mutable copy is needed because c2 draws directly into bm.
	   			  bm=bm.copy(Bitmap.Config.ARGB_8888, true);
	   			}
	   		}	   		
	   		if (bm==null){
	   			bm= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	   			// The blank canvas uses the same colour that the loop below treats as "not
	   			// coloured", so a fresh picture starts with ywc at 0.
	   			bm.eraseColor(0xfff6f8f4);
	   		} 
	   		
	   		c2=new Canvas(bm);
	   		ywcarray=new boolean[bm3.getWidth()*bm3.getHeight()];
	   		for (int i=0;i<bm3.getHeight();i++){
	        	for (int j=0;j<bm3.getWidth();j++){
	        		// Any pixel that differs from the blank colour counts as done.
	        		if (bm.getPixel(j, i)!=0xfff6f8f4){ ywc++;
	        		ywcarray[j+bm3.getWidth()*i]=true;}else{
	        			ywcarray[j+bm3.getWidth()*i]=false;
	        		}
	        	}
	   		}
	   		Bitmap	fengebm =BitmapFactory.decodeStream(fs0);
	   		fengedata=new int[bm3.getWidth()*bm3.getHeight()];
		    fengebm.getPixels(fengedata, 0, bm3.getWidth(),0, 0, bm3.getWidth(), bm3.getHeight());
	        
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
		        			// Each channel of the partition colour becomes one digit, (c-25)/20,
		        			// so 25..224 maps to 0..9: green gives the tens, red the units and
		        			// blue the hundreds. For example r=45, g=65, b=25 gives index 21.
		        			smallquyucount[((g-25)/(20))*10+(r-25)/(20)+(b-25)/(20)*100]++;
		    				if (backgroundcolor==0) backgroundcolor=color;
		        		 }
	        	}
	        }
	        
	        for (int i=0;i<1000;i++) {
	        	// A region is "small" when it covers fewer than 1/1024 of the pixels. For a
	        	// 1024x1024 line art that means fewer than 1024 pixels.
	        	if (smallquyucount[i]<bm3.getHeight()*bm3.getWidth()/(32*32))  //16*16总分区
	        		smallquyu[i]=true;else smallquyu[i]=false;
	        	smallquyucolor[i]=0;
	        }
	        //过小的分区并入前面的分区颜色
	        int aa=0;
	        // Scanning row by row, each small region takes the colour of the last non-small pixel
	        // seen before it. The first colour chosen is cached per region, so all of its pixels
	        // merge into one neighbour.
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
	        ArrayList<Integer> smallquyu2=new ArrayList<Integer>();
	        for (int i=0;i<1000;i++) smallquyu2.add(i);
	        // The shuffle is a permutation of 0..999, so distinct regions keep distinct colours
	        // while adjacent regions get unrelated display colours.
	        Collections.shuffle(smallquyu2);
	        for (int i=0;i<bm3.getHeight();i++){
	        	for (int j=0;j<bm3.getWidth();j++){
	        		int r=(fengedata[j+bm3.getWidth()*i]&0xff0000)>>16;
		        	 int g=(fengedata[j+bm3.getWidth()*i]&0xff00)>>8;
		        	 int b=fengedata[j+bm3.getWidth()*i]&0xff;
		        	 aa=((g-25)/(20))*10+(r-25)/(20)+(b-25)/(20)*100;
		        	 if (aa<smallquyu2.size()) {
		        		 aa=smallquyu2.get(aa);
		        		 	// This inverts the index encoding: units to red, tens to green,
		        		 	// hundreds to blue, each as digit*20+25.
		        		 	int r2=(aa%10)*20+25;
		        		 	int g2=((int)((aa/10)%10))*20+25;
		        		 	int b2=((int)((aa/10)/10))*20+25;
		        		 
		        		 	 if (r2>255) r2=255; if (g2>255) g2=255; if (b2>255) b2=255;
		        		 	 fengedata[j+bm3.getWidth()*i]=0xff000000+ (r2<<16)+(g2<<8)+b2;		 
		        		 	if (aa<0||aa>=fenqufinish.length);else{
		        		 	// A region ends up 2 only if every one of its pixels is already
		        		 	// coloured. A single uncoloured pixel leaves it at 1 for good.
		        		 	if (fenqufinish[aa]==0) {
		        		 		if (ywcarray[j+bm3.getWidth()*i]==false) fenqufinish[aa]=1; else fenqufinish[aa]=2; } //fenqufinish: 0为未统计，1为未完成，2为完成
		        		 	else if (fenqufinish[aa]==2) { 
		        		 		if (ywcarray[j+bm3.getWidth()*i]==false) fenqufinish[aa]=1;}
		        		 }
		        		 }
		        	 
	        	}
	        }
	        
	        totalquyu0=0;
	        // ywcquyu counts fully coloured regions and totalquyu0 counts every region present in
	        // the image.
	        for (int i=0;i<fenqufinish.length;i++) { if (fenqufinish[i]==2) ywcquyu++;     if (fenqufinish[i]>0) totalquyu0++;      }
	        totalquyuorigin=10;
			File filesizepic=new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/total");
  		    if (filesizepic.exists()){
  		    	File fileall[]=filesizepic.listFiles();
  		    	if (fileall.length>0) totalquyuorigin=Integer.parseInt(fileall[0].getName());
  		    }	        
  		    // The stored total is never allowed to fall below the number of regions actually
  		    // found.
  		    if (totalquyuorigin<totalquyu0) totalquyuorigin=totalquyu0;
  		    
	     if (fengebm!=null&&!fengebm.isRecycled()) fengebm.recycle();
	           Bitmap shilibm=BitmapFactory.decodeStream(fs1);
	           shilidata=new int[bm3.getWidth()*bm3.getHeight()];
	           shilibm.getPixels(shilidata,0, bm3.getWidth(),0, 0, bm3.getWidth(), bm3.getHeight());
       if (shilibm!=null&&!shilibm.isRecycled()) shilibm.recycle();
   		
		}catch(Throwable e){
    		// Any failure while loading the data sets finishbj so that the page closes.
    		App.getInstance().inform_toast(this,"加载出错,退出页面:"+e.toString());finishbj=true;
    		}
   		havetuse=new boolean[bm.getWidth()*bm.getHeight()];
   		for (int i=0,lenth=havetuse.length;i<lenth;i++) havetuse[i]=false;
		dir0=Index.getSDPath()+"//piccache/"+picnum+"/";
		
		imageview.setImageBitmap(bm);
	    imageview3.setImageBitmap(bm3);
	    matrixset();
	    // The picture counts as finished once the number of coloured pixels reaches the total
	    // pixel count.
	    if (ywc>=totalquyu) finishnotice=true;
	    jindutiaogengxin();
	    imageview.setOnTouchListener(new TouchListener());
        // A picnum below 101 is treated as a failed load as well.
        if (bm==null||picnum<101) {App.getInstance().inform_toast(this,"手机内存不足，退出页面");finishbj=true;}
        try{
        		fragment = new ColorPickerDialogFragment();
        		fragment.setListener(color -> findcolor(((color >> 16) & 0xFF),((color >> 8) & 0xFF),(color & 0xFF)));
        	OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(getIntent(), this);
        }catch(Throwable e){}
        // maxwidth is sqrt(area/900) on screens narrower than 720, otherwise sqrt(area/625). For
        // 1500x1500 that gives 50 or 60, with a floor of 15.
        if (this.width<720) maxwidth=(float)Math.sqrt(bm3.getWidth()*bm3.getHeight()/900f); else maxwidth=(float)Math.sqrt(bm3.getWidth()*bm3.getHeight()/625f);
	    if (maxwidth<15) maxwidth=15;
		int strokewidth=this.strokewidth;
		// The radius grows linearly up to a step of 10 and then three times faster. The default
		// strokewidth of 19 gives ((20-10)*3+10)/40 = 1, so radius equals maxwidth.
		if (strokewidth+1<=10) radius=(strokewidth+1)*maxwidth/(float)40;
		else if (strokewidth+1<=20) radius=((strokewidth+1-10)*3+10)*maxwidth/(float)40;
		else radius=maxwidth;
		nongdubar.setProgress(this.strokewidth);
		
	    // Negative file counts are clamped to 0.
	    timeuse=App.getInstance().getfilenum(new File(dir0+"usetime/"));if (timeuse<0) timeuse=0;
	    bishu=App.getInstance().getfilenum(new File(dir0+"bishu/"));if (bishu<0) bishu=0;bishuold=bishu;
	    File filecolor=new File(dir0+"color/");	   
		if (filecolor.exists()){
			String filecolorlist[]= filecolor.list();
			for (int i=0;i<filecolorlist.length;i++){
				// Colour entries whose names do not parse as integers are deleted.
				try{ int color=Integer.parseInt(filecolorlist[i]);	    colorlist.add(color);}catch(Throwable e){App.getInstance().deleteDir(new   File(dir0+"/color/"+filecolorlist[i]));}
			}
		}
		colornum=colorlist.size();
		new MyThread2().start(); 
		fenqutext.setText("共"+totalquyu0+"分区");
		MobclickAgent.onEvent(this,"ColorFreeopen");
		dis=App.getInstance().dp2px(this,20);
		// At most 10 streams play at once, and stream type 3 is the music stream.
		soundPool = new SoundPool(10, 3, 5); soundfinish=soundPool.load(this, R.raw.finish, 2); soundfinishall = soundPool.load(this, R.raw.finishall, 2);soundfinishfenqu = soundPool.load(this, R.raw.finishfenqu, 1);
		yinxiao=(boolean) App.getInstance().sp.get(this ,"soundopenfree", false);
		if (yinxiao==false)	music.setImageResource(R.drawable.audiokuoliegrey); else music.setImageResource(R.drawable.audiokuolie);
		if (ImageBlur.rs==null) {try{ImageBlur.init(ColorFree.this);}catch(Throwable e){App.getInstance().inform(ColorFree.this,"模糊功能启动失败！"); ImageBlur.rs=null;}}
		// hb1 is emptied and recreated before the opening snapshot is saved under the current hbjs
		// index.
		File fileg1=new File(dir0+"/hb1"); App.getInstance().deleteDir(fileg1); fileg1.mkdirs();
		try{App.getInstance().saveImagetosd(bm,"//piccache/"+picnum+"/hb1/","data"+hbjs);}catch(Exception e){}
		action=new ArrayList<DrawAction>();
		redoPath=new ArrayList<DrawAction>();
		initView();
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
}
