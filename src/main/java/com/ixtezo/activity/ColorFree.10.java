package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.ixtezo.App;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.tool.TToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ColorFree extends BaseActivity implements IOpenApiListener{
	public static int wechatpayid=-1,alipayid=-1;
	public static Bitmap bm=null,bm3=null;
	public String dir0;
	public boolean colorfreeactive=false;
	public int []fengedata=null;
	public boolean []ywcarray=null;
	public boolean []havetuse=null;
	
	private TTNativeExpressAd mTTAd; 
	private ImageView imageviewall;
	public boolean finishbj=false,fenxiangbj=false,musicplaybj=false;
	public long timemusicplay=0;
	public float lscale=1,py_x,py_y;
	public boolean videoadfinishflag=false;
	private TTFullScreenVideoAd mttFullVideoAd=null;
	private boolean mHasShowDownload=false;
	
	class MyThread extends Thread//自定义的线程类
	{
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
						outs.writeUTF(Index.uid);outs.writeBoolean(false);
						outs.writeInt(beiyong);outs.writeInt(App.price);
						ins.readInt();
					}
					else if(kind==1637||kind==1639||kind==1781)
					{
						outs.writeUTF(Index.uid);outs.writeInt(beiyong);
					}
					else if(kind==1640)
					{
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
		super.onDestroy();
	}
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
				if(cc%5==4)
				{
					Message myMessage=new Message();
					myMessage.what=100;
					myHandler.sendMessage(myMessage);
				}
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
				cc++;if(cc>10000)cc=0;
			}
		}
	}
	private final class TouchListener implements View.OnTouchListener
	{
		private static final int MODE_DRAG = 1;private static final int MODE_ZOOM = 2;
		private int mode = 0;private long starttime,endtime;private PointF midPoint;
		private float startDis;
		private PointF startPoint = new PointF();
		private Matrix matrix = new Matrix();
		private Matrix currentMatrix = new Matrix();
		private float py_x2 = py_x,py_y2 = py_y;private float lscale2=lscale;public int firstmovepoint=0;public int firstpointx=-1,firstpointy=-1;public boolean havezoom=false;public int[]location=new int[2];public int xlast=0,ylast=0;
		public long duration=0;
		public short []moveposx=new short[10000];public short []moveposy=new short[10000];public int moveactionjs=0;
	}

}
