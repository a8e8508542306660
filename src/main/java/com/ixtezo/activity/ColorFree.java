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

public class ColorFree extends BaseActivity implements IOpenApiListener {
	public int totalquyu=10;
	public int totalquyu0=10;
	public int totalquyuorigin=10;
	public int ywcquyu=0;
	public int ywcquyuold=0;
	public static int bishu;
	public static Bitmap bm;
	public static Bitmap bm3;
	public static int picnum=101;
	public static int timeuse;
	public static int alipayid=-1;
	public static int wechatpayid=-1;
	public int xgsd=100;
	public int js=0;
	public int ywc=0;
	public int hbjs=0;
	public int hbjsmax=0;
	public boolean colorfree=false;
	public int soundfinish=0;
	public int soundfinishall=0;
	public int soundfinishfenqu=0;
	public int ywcold=-1;
	public boolean colorfreeactive=false;
	public long identifystarttime=0;
	private Controller guide1;
	public View achor;
	public ImageButton back;
	public SeekBar bbar;
	public ImageButton blurbutton;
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
	private ImageView imageview;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageviewall;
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
	public float pheight;
	public float pwidth;
	public float py_x;
	public float py_x1;
	public float py_y;
	public float py_y1;
	public ImageButton qiandao3;
	public ImageButton quseguan;
	public RadioGroup radiogroup;
	public SeekBar rbar;
	public ImageButton redo;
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
	public ImageButton colorbutton[]=new ImageButton[56];
	public ImageButton sekuai[]=new ImageButton[9];
	public ImageButton history[]=new ImageButton[5];
	public int imagebj=1;
	public int color=1;
	public int nongdu=5;
	public int colormemory[]=new int[56];
	public int rold[]=new int[2000];
	public int gold[]=new int[2000];
	public int bold[]=new int[2000];
	public int xold[]=new int[2000];
	public int yold[]=new int[2000];
	public int colorhistory_r[]=new int[5];
	public int colorhistory_g[]=new int[5];
	public int colorhistory_b[]=new int[5];
	public boolean qusebj=false;
	public int orderjs=0;
	public int []fengedata=null;
	public int []shilidata=null;
	public boolean []ywcarray=null;
	public boolean []havetuse=null;
	public boolean xpbj=false;
	public boolean setbj=false;
	public boolean hisselect=false;
	public float scale=(float)0.2;
	public float lscale=(float)1;
	public int ckb=1;
	public Matrix matrixstart=new Matrix(); 
	public boolean dipeichange=false;
	public boolean finishbj=false;
	public int juanzengloginbj=0;
	public long timecoutstart=0;
	public int bishuold=0;
	public ArrayList<Integer>colorlist=new ArrayList<Integer>();
	public int colornum=0;
	public boolean finishnotice=false;
	public int fengeint=0;
	public int undoflag=0;
	public short []fenqufinish = new short[1000];
	public int dis=20;
	public boolean yinxiao=true;
	public boolean fenqulimit=true;
	public boolean fenxiangbj=false;
	public boolean blurbj=false;
	public Canvas c2=null;
	public int fenxiangstep=0;
	public int tzbj2=0;
	public Bitmap bmresult=null;
	public int alpha=10;
	public ArrayList<DrawAction> redoPath = new ArrayList<>();
	public boolean musicplaybj=false;
	public long timemusicplay=0;
	public long timepicclick=0;
	public boolean videoadfinishflag=false;
	private long startTime=0;
	private boolean mHasShowDownloadActive=false;
	
	private ColorPickerDialogFragment fragment=null;
	
	public boolean wechatsend=false;
	public boolean alipaysend=false;
	public static boolean supportcolor=false;
	
	public int rorigin=-1,gorigin=-1,borigin=-1;
	int rresult[]=new int[256];
	int gresult[]=new int[256];
	int bresult[]=new int[256];
	public int yinshe[]={-1,-1,-1};
	public int freexold=-1;
	public int freeyold=-1;
	public int fengecolor=Color.WHITE;
	public int redold=-1;
	public int greenold=-1;
	public int blueold=-1;
	public float radius=20;
	public static ArrayList<DrawAction> action = new ArrayList<DrawAction>();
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
	PayReq req;
	IWXAPI msgApi;
    private static final int SDK_PAY_FLAG = -1;
    Map<String, String> resultunifiedorder;
    private static final int SDK_WECHATPAY_FLAG = -2;
    private static final int SDK_WECHATPAY_FLAG2 = -3;
    
	public Handler myHandler=new Handler()
	{
		@SuppressWarnings("unchecked")
		@SuppressLint("HandlerLeak") public void handleMessage(Message msg)
		{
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
                	if(msg.arg1==1634)
                	{
                    	int i=1;
                    	if(App.price==24)
                    		i=3;
                    	else if(App.price==42)
                    		i=6;
                    	else if(App.price==64)
                    		i=12;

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

	          			   cal.add(Calendar.MONTH, i);
	          			   Index.huiyuanexpire=d1.format(cal.getTime());  
                    	}
                    	else
                    	{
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
                    	
       				    new MyThread(2,1636,alipayid).start();
       				    
       				    colorunlock(true);                       
       				} 
                }
                else {
                	App.getInstance().inform(ColorFree.this,"支付失败");
				    new MyThread(2,1637,alipayid).start();
                }
			}
			else if(msg.what==SDK_WECHATPAY_FLAG)
			{

				req = new PayReq();
			  	 genPayReq();

			}
			else if(msg.what==SDK_WECHATPAY_FLAG2)
			{
				req.sign=(String)msg.obj;
	    		sendPayReq();
			}
			else if(msg.what==12)
			{

				tzresult();
			}
			else if(msg.what==746)
			{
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
				bishuold=bishu;
				jindutiaogengxin();
			}
			
			else if(msg.what==110)
			{ 
				undo.setImageResource(R.drawable.undo_xml);
				redo.setImageResource(R.drawable.redog_xml);
				hbjs++;
				hbjsmax=hbjs;
				try { 
					App.getInstance().saveImagetosd(bm,"//piccache/"+picnum+"/hb1/", "data"+hbjs); } catch (Exception ex) { } 
				hbclear();
			}
			else if(msg.what==111)
			{
				final int x=msg.arg1;
				final int y=msg.arg2;
				final int r=(int)Math.max(1, radius*3/2);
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
								nearbydata[xj]=(int) 0x77ffffff;
						}
						else
							nearbydata[xj]=0x00000000;
					}
				}
				Bitmap bm2=Bitmap.createBitmap(nearbydata, 0, bm.getWidth(), bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
				imageview2.setImageBitmap(bm2);
				imageview2.setVisibility(View.VISIBLE);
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
				imageview2.setImageBitmap(null);
				imageview2.setVisibility(View.INVISIBLE);
			}
			else if(msg.what==404)
			{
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
				Map<String, String> mapm=new HashMap<>();
	 			mapm.put("kind","login");
	 			MobclickAgent.onEvent(ColorFree.this, "yanzhengma", mapm);
				App.getInstance().inform_toast(ColorFree.this, "发送成功！请查收验证码并在60秒内输入~");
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
	public int strokewidth=19;
	public float maxwidth=15.0F;

}
