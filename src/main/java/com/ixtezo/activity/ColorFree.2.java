package com.ixtezo.activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.tool.DislikeDialog;
import com.ixtezo.tool.TToast;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ColorFree extends BaseActivity implements IOpenApiListener {
	public static Bitmap bm=null;
	private ImageView imageview,imageview2,imageview3;
	public SeekBar gbar,rbar,bbar,cuxibar,nongdubar,tmdbar;
	public TextView cuxitext,fenqutext,tmdtext;
	public ImageButton colorzdy,blurbutton;
	public int totalquyu0=10;
	public int hbjs=0,hbjsmax=0;
	public int imagebj=1;
	public int color=1;
	public int[] fengedata=null;
	public boolean[] ywcarray=null;
	public boolean setbj=false,hisselect=false;
	public static ArrayList<DrawAction> action=new ArrayList<DrawAction>();
	public boolean finishbj=false;
	public static Bitmap bm3=null;
	public static int timeuse=0,bishu=0,picnum=101;
	public long timecoutstart=0;
	public String dir0;
	public int fengeint=0;
	public boolean blurbj=false;
	public int alpha=10;
	public ArrayList<DrawAction> redoPath=new ArrayList<DrawAction>();
	public static int wechatpayid=-1;
	public float radius=20f;
	public int strokewidth=19;
	public float maxwidth=15f;

	public void tusegao(View v)
	{
		imagebj=1;
		imageview.setImageBitmap(bm);
		imageview.setVisibility(View.VISIBLE);
		imageview2.setVisibility(View.GONE);
		imageview3.setVisibility(View.VISIBLE);
		fenqutext.setVisibility(View.GONE);
	}
	public void blurcancel()
	{
		if(blurbj)
		{
			blurbj=false;
			blurbutton.setImageResource(R.drawable.blurbutton);
			seekListener3.onProgressChanged(null,0,false);
		}
	}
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
		File f=new File(Index.getSDPath()+"/wcqy1");
		if(!f.exists())
		{
			App.getInstance().inform_toastcenter(ColorFree.this, "黄色为已完成区域，蓝色为未完成区域~~", 3000);
			f.mkdirs();
		}
	}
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
						pix[i*bm.getWidth()+j]=0xFFFFFF00;
					else pix[i*bm.getWidth()+j]=0x00000000;
		}else{
			for(int i=0;i<bm.getHeight();i++)
				for(int j=0;j<bm.getWidth();j++)
					pix[i*bm.getWidth()+j]=0x00000000;
		}
		Bitmap bm3=Bitmap.createBitmap(pix, bm.getWidth(), bm.getHeight(),Bitmap.Config.ARGB_8888);  
		imageview2.setImageBitmap(bm3);
		imageview2.setVisibility(View.VISIBLE);
	}

	private void initTTSDKConfig() {
		mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
		TTAdManagerHolder.get().requestPermissionIfNecessary(this);
	}

	private FrameLayout mExpressContainer;

	private TTNativeExpressAd mTTAd;
	private long startTime = 0;
	private TTAdNative mTTAdNative;

	/**
	 * 是否已经展示了下载的dialog，只允许展示一次
	 */
	private boolean mHasShowDownloadActive = false;

	private void initView() {
		mExpressContainer = (FrameLayout) findViewById(R.id.express_container);
		mExpressContainer.setVisibility(View.GONE);
	}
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
	private SeekBar.OnSeekBarChangeListener seekListener3=new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			int aa=alpha;
			alpha=tmdbar.getProgress();
			Math.min(width*14/100,App.getInstance().dp2px(ColorFree.this, 35));
			int dpy=height*4/100;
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
	private SeekBar.OnSeekBarChangeListener seekListener=new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(setbj){
				xgsd=nongdubar.getProgress()*5;
				imageview3.setAlpha((xgsd)/100f);
				nongdutextset(((int)xgsd)+"%");
			}
			else 
			if(color==32){
				float[] hsv={0,0,0};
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
			App.getInstance().inform(ColorFree.this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理",false);
			wechatsend=false;
		}
		if(bm==null||picnum<101){
			App.getInstance().inform_toast(ColorFree.this, "手机内存不足，退出页面");
			finishbj=true;
		}
	}
	public boolean wechatsend=false;

	public int xgsd=100;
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
			 String output = "//piccache/"+picnum+"/";
			 App.getInstance().saveImagetosd(bm, output,"data");
		}catch(Exception r){r.printStackTrace();}
		try{
	     f=new File(Index.getSDPath()+"//piccache/"+picnum+"/sdfree/");
		 if(f.exists())App.getInstance().deleteDir(f);
		 f=new File(Index.getSDPath()+"//piccache/"+picnum+"/sdfree/"+xgsd);
		 f.mkdirs();}catch(Throwable r){}
		 if(bm!=null)savedata3();
		 saveplayback();
		 super.onPause();
	}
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

}
