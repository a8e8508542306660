package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.plattysoft.leonids.ParticleSystem;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.tool.MD5;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

public class ColorFree extends BaseActivity implements IOpenApiListener{

	public ImageButton finish;
	public ImageButton qiandao3;
	public ImageButton cankao;
	public ImageButton back;
	private ImageView imageviewall;

	public long timepicclick = 0L;
	public boolean alipaysend = false;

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

	public void exit() {

		qusecancel();
		blurcancel();
		xpcancel();
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	public boolean wechatsend = false;

	IWXAPI msgApi;
	Map<String, String> resultunifiedorder;
	PayReq req;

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

	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)));
	}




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
 
	private void sendPayReq() {

		msgApi.registerApp("WECHAT_APP_ID");

		msgApi.sendReq(req);

		wechatsend = true;

	}

	public int juanzengloginbj = 0;

	public void wechatpay(String orderinfo) {

		if (msgApi == null) {
			msgApi = WXAPIFactory.createWXAPI(ColorFree.this, null);
		}
		//使用异步任务
		GetPrepayIdTask pay=new GetPrepayIdTask(orderinfo);
		pay.execute();

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		OpenApiFactory.getInstance(this, "QQ_APP_ID").handleIntent(getIntent(), this);				//QQ返回

	}
	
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

			if (App.price < 5) {
				App.price = 5;
			} else if (App.price > 100) {
				App.price = 100;
			}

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
			juanzengloginbj = 1;
			App.getInstance().logininform("尚未登录，登录后才能充值哦", ColorFree.this,
					ColorFree.this);
		}

	}

	public void qiandao3(View view) {
		qiandao3.setVisibility(View.INVISIBLE);
		qiandao3.setImageBitmap(null);
		juanzeng();
	}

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

	public void moveanimation(int color, int dxstart, int dystart, int fullcolor) {
		int samllsize = 32;
		if (width < 720) {
			return;
		}
		Bitmap temp1 = Bitmap.createBitmap(samllsize, samllsize,
                Bitmap.Config.ARGB_8888);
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
	
}
