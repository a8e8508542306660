/*
 * Runs the in-app shop screen: membership purchase and candy recharge through Alipay or WeChat
 * Pay, plus buying and using cards and twelve pendants paid for in candy. Button handlers open
 * dialogs and then start a RequestThread, which speaks a binary protocol over a socket to
 * index.serverHost and reports back by posting a Message to resultHandler; the handler updates the
 * shared counters in index and redraws through refreshUi. Alipay goes order, then PayTask on a
 * worker thread, then a result message, then a success or failure notice to the server. WeChat
 * goes order, then unifiedorder prepay in PrepayTask, then a server-signed PayReq, then the WeChat
 * app, and onResume reads the outcome from index.wxPayResult. App.vipPrice and rechargeTier picked
 * in the dialogs must keep their values until the matching payment result is handled, because the
 * credited months and candy are derived from them at that point.
 */
package com.ixtezo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixtezo.pay.PayResult;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("ResourceType")
public class Shop extends Activity {

	/**
	 * Order id the server returned for the latest Alipay order, -1 until one arrives; it is sent
	 * back in the success notice (1636 or 1643) or the failure notice (1637). It is static, so
	 * every Shop instance shares it.
	 */
	public static int alipayOrderId = -1;
	/**
	 * Order id the server returned for the latest WeChat order, -1 until one arrives; onResume
	 * sends it back with notice 1638, 1644 or 1639.
	 */
	public static int wechatOrderId = -1;
	
	//屏幕宽、高
	public int screenWidth;
	public int screenHeight;
	
	//捐赠界面、会员和充值按钮
	public ImageButton signButton;
	public ImageButton memberButton;
	public ImageButton rechargeButton;
	
	//信息、发布卡、补签卡文字
	public TextView infoText;
	public TextView fabuText;
	public TextView buqianText;
	
	/**
	 * Created on message -2, completed with the server's signature on message -3, then handed to
	 * WeChat by launchWxPay.
	 */
	PayReq payReq;
	/**
	 * Created when a WeChat payment is chosen in a dialog, or lazily in requestPrepay if still
	 * null.
	 */
	IWXAPI wxApi;
	/**
	 * Parsed XML reply of the unifiedorder call; sendWxPayRequest reads prepay_id from it.
	 */
	Map<String,String> prepayResult;
	
	//挂件图、购买挂件和使用挂件按钮
	public ImageButton[] accessoryViews = new ImageButton[12];
	public ImageButton[] buyButtons = new ImageButton[12];
	public ImageButton[] useButtons = new ImageButton[12];
	/**
	 * Per-pendant ownership, rebuilt from index.pendantFlags by refreshUi and set ahead of the
	 * redraw by a successful purchase thread; buyguajian and useguajian check it.
	 */
	public boolean[] owned = new boolean[12];
	public TextView[] statusTexts = new TextView[12];
	
	/**
	 * Loop flag for RefreshThread; onDestroy clears it so the thread ends.
	 */
	public boolean running = true;
	/**
	 * Dismissed in onResume when it exists and is showing.
	 */
	public ProgressDialog progressDialog = null;
	public int pendingAction = 0;
	/**
	 * Set once the PayReq goes to WeChat; onResume uses it to tell a WeChat payment that reported
	 * no result apart from an ordinary resume.
	 */
	public boolean wxPayPending = false;
	/**
	 * Set by the Alipay worker after payV2 returns and cleared when resultHandler handles that
	 * result.
	 */
	public boolean alipayPending = false;
	/**
	 * Candy pack picked in the recharge list: 3, 5, 8 or 14, and 0 before any pick. Credited candy
	 * is tier × 100 except 5 → 600, 8 → 1000 and 14 → 2000, so tier 3 gives 300.
	 */
	public int rechargeTier = 0;
	
	/**
	 * Receives every worker-thread result on the main thread. Codes -1 to -3 and 746 to 748 drive
	 * the payment steps and return early. Codes 100 to 111 are shop results: failures return after
	 * a toast, and successes fall through to refreshUi at the end.
	 */
	public Handler resultHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// -1 is the Alipay result posted by startAlipay; arg1 carries the order command, 1634
			// for membership or 1641 for candy.
			if (msg.what == -1) {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				alipayPending = false;
				//判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					if (msg.arg1 == 1634) {
						// Existing member: the new months are added on top of the stored expiry
						// date.
						if (index.vipMonths > 0) {
							// Months come from the price picked in showVipDialog: 16 → 3, 28 → 6,
							// 48 → 12, and anything else, such as 8, → 1.
							int month = 0;
							if (App.vipPrice == 16) {
								month = 3;
							} else if (App.vipPrice == 28) {
								month = 6;
							} else if (App.vipPrice == 48) {
								month = 12;
							} else {
								month = 1;
							}
							// Plans of three months or more also get the extra reward notice
							// before the success message.
							if (month >= 3) {
								App.getInstance().showMessage(Shop.this, "赠送奖励将在退出重新登录后生效~");
							}
							App.getInstance().showMessage(Shop.this, "支付成功，会员有效期增加"+month+"个月！");
							index.vipMonths += month;
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							Calendar c = Calendar.getInstance();
							Date date =null;
							// The term is extended from today when the stored expiry is the
							// unknown marker, does not split into three dash-separated parts,
							// fails to parse, or falls outside the checked year, month and day
							// ranges; otherwise it is extended from the stored date.
							if (index.vipExpireDate.equals("未知")) {
								date = new Date();
							} else {
								String[] res;
								res = index.vipExpireDate.split("-");
								if(res != null && res.length == 3) {
									int year=0,month2=0,day=0;
							        try
							        {
							        	year = Integer.parseInt(res[0]);
							        	month2 = Integer.parseInt(res[1]);
							        	day =Integer.parseInt(res[2]);
							        	if (year < 2018 || month2 < 1 || month2 > 12 || day < 1 || day > 31) {
											date = new Date();
										} else {
											// Calendar months are zero-based, hence month2 - 1.
											c.set(year,  month2 - 1, day);
											date=c.getTime();
										}
							        } catch (Throwable t) {
							        	date = new Date();
							        }
							        
								} else {
									date = new Date();
								}
							}
							// Adding MONTH through Calendar keeps the day of month where it can
							// and clamps it to the last day of a shorter target month.
							c.setTime(date);
							c.add(Calendar.MONTH, month);
							date=c.getTime();
							String time = dateFormat.format(date);
							index.vipExpireDate = time;
							// Notifies the server that the membership order was paid;
							// RequestThread retries this notice if it fails.
							new RequestThread(2,1636,alipayOrderId).start();
						} else {
							// Non-member: the term starts today and vipMonths is set rather than
							// added to.
							int month = 0;
							if (App.vipPrice == 16) {
								month = 3;
							} else if (App.vipPrice == 28) {
								month = 6;
							} else if (App.vipPrice == 48) {
								month = 12;
							} else {
								month = 1;
							}
							if (month >= 3) {
								App.getInstance().showMessage(Shop.this, "赠送奖励将在退出重新登录后生效~");
							}
							App.getInstance().showMessage(Shop.this, "支付成功，会员已开通！");
							index.vipMonths = month;
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							Calendar c = Calendar.getInstance();
							Date date = new Date();
							c.setTime(date);
							c.add(Calendar.MONTH, month);
							date=c.getTime();
							String time = dateFormat.format(date);
							index.vipExpireDate = time;
							new RequestThread(2,1636,alipayOrderId).start();
						}
					} else if (msg.arg1 == 1641) {
						// Same tier-to-candy table as onResume and the notice in RequestThread;
						// for example, tier 8 yields 1000, not 800.
						int amount = rechargeTier * 100;
						if (rechargeTier == 5) {
							amount = 600;
						} else if (rechargeTier == 8) {
							amount = 1000;
						} else if (rechargeTier == 14) {
							amount = 2000;
						}
						App.getInstance().showMessage(Shop.this, "支付成功，糖果增加"+amount+"个！");
						index.candy += amount;
						new RequestThread(2,1643,alipayOrderId).start();
					} else {
						// Success for any other command changes nothing and skips the redraw.
						return;
					}
				} else {
					// On any status other than success, notice 1637 with the Alipay order id is
					// sent and the UI is left as it was.
					App.getInstance().showMessage(Shop.this, "支付失败");
					new RequestThread(2,1637,alipayOrderId).start();
					return;
				}
			} else if (msg.what == -2) {
				// -2 means the prepay reply arrived. prepayResult was stored before this message
				// was posted, so sendWxPayRequest can read prepay_id from it; msg.obj is not used.
				payReq = new PayReq();
				sendWxPayRequest();
				return;
			} else if (msg.what == -3) {
				// -3 carries the server's signature over the PayReq fields; with it the request is
				// complete and WeChat can be opened.
				payReq.sign = (String) msg.obj;
				launchWxPay();
				return;
			} else if (msg.what == 100) {
				// 100 means a release-card purchase succeeded. arg1 is the card count, and the
				// same count-to-price table as buyfabu gives the candy to deduct, so 3 cards take
				// 120. A count outside the table deducts nothing.
				int amount = 0;
				if (msg.arg1 == 1) {
					amount = 50;
				} else if (msg.arg1 == 3) {
					amount = 120;
				} else if (msg.arg1 == 5) {
					amount = 180;
				} else if (msg.arg1 == 10) {
					amount = 300;
				}
				// The balance is clamped at zero so the shown count never goes negative.
				index.candy -= amount;
				if (index.candy < 0) {
					index.candy = 0;
				}
				index.fabuCards += msg.arg1;
				App.getInstance().showMessage(Shop.this, "购买成功！获得"+msg.arg1+"张发布卡！");
			}  else if (msg.what == 101) {
				App.getInstance().showToast(Shop.this, "购买失败！糖果数不足或网络连接失败！");
				return;
			}  else if (msg.what == 102) {
				// 102 means a make-up card purchase succeeded; the prices mirror buybuqian, so 5
				// cards take 350. Changing one table without the other makes the shown and
				// deducted amounts differ.
				int amount = 0;
				if (msg.arg1 == 1) {
					amount = 100;
				} else if (msg.arg1 == 3) {
					amount = 240;
				} else if (msg.arg1 == 5) {
					amount = 350;
				} else if (msg.arg1 == 10) {
					amount = 600;
				}
				index.candy -= amount;
				if (index.candy < 0) {
					index.candy = 0;
				}
				index.buqianCards += msg.arg1;
				App.getInstance().showMessage(Shop.this, "购买成功！获得"+msg.arg1+"张补签卡！");
			}  else if (msg.what == 103) {
				// arg1 is the type sent by usefabu. Types 1 and 3 have their own texts, and 2, the
				// remaining button, gets the last one.
				if (msg.arg1 == 1) {
					App.getInstance().showMessage(Shop.this, "使用成功！今日勾线可发布次数+1！");
				} else if (msg.arg1 == 3) {
					App.getInstance().showMessage(Shop.this, "使用成功！今日涂色可发布次数+1！");
				} else {
					App.getInstance().showMessage(Shop.this, "使用成功！今日绘画可发布次数+1！");
				}
				// The local count drops by one for the used card; the server reply already
				// confirmed the use.
				index.fabuCards--;
			}  else if (msg.what == 104) {
				App.getInstance().showToast(Shop.this, "使用失败！卡券数量不足或网络连接失败！");
				return;
			}  else if (msg.what == 105) {
				// The worker wrote the new streak into index.signDays before posting 105, so this
				// text already shows the updated value.
				App.getInstance().showMessage(Shop.this, "使用成功！连续签到天数增加为"+index.signDays+"天！");
				index.buqianCards--;
			}  else if (msg.what == 106) {
				App.getInstance().showToast(Shop.this, "使用成功！");
			}  else if (msg.what == 107) {
				App.getInstance().showToast(Shop.this, "使用失败！挂件未购买或网络连接失败！");
				return;
			}  else if (msg.what == 108) {
				// 108: arg1 is the price that buyguajian passed as param2, deducted here. The
				// worker thread already marked the pendant in owned and pendantFlags.
				index.candy -= msg.arg1;
				if (index.candy < 0) {
					index.candy = 0;
				}
				App.getInstance().showMessage(Shop.this, "购买成功！新增一个挂件！");
			}  else if (msg.what == 109) {
				App.getInstance().showToast(Shop.this, "购买失败！糖果数不足或网络连接失败！");
				return;
			}  else if (msg.what == 110) {
				App.getInstance().showToast(Shop.this, "卸下成功");
				// 0 stands for no pendant worn, matching the i + 1 numbering refreshUi compares
				// against.
				index.usingPendant = 0;
			}  else if (msg.what == 111) {
				App.getInstance().showToast(Shop.this, "卸下失败！挂件不存在或网络连接失败！");
				return;
			}  else if (msg.what == 746) {
				// 746 carries the Alipay order string from the server; arg1 keeps the order
				// command so the payment result can be routed back to the right credit branch.
				startAlipay((String)msg.obj, msg.arg1);
				return;
			} else if (msg.what == 747) {
				App.getInstance().showToast(Shop.this, "系统出错，跳转失败");
				return;
			} else {
				if (msg.what == 748) {
					// 748 carries the WeChat order body from the server, which is posted to
					// unifiedorder through PrepayTask; any other unlisted code is ignored.
					requestPrepay((String)msg.obj);
				}
				return;
			}
			// Reached only by the success branches that did not return, so counters and pendant
			// states are redrawn after each change.
			refreshUi();
		}
	};
	
	/**
	 * Passes a random number below 10000 through Codec.digest and uses the result as the PayReq
	 * nonce.
	 */
	private String newNonce() {
		String nonce = String.valueOf(new Random().nextInt(10000));
		return Codec.digest(nonce);
	}
	
	/**
	 * Fills the PayReq from prepayResult and the fixed ids, then asks the server to sign it with
	 * command 1640. The pairs are listed in ascending key order; buildPayBody turns them into the
	 * body that is sent, and the signature comes back as message -3.
	 */
	private void sendWxPayRequest() {
		payReq.appId = "YOUR_WECHAT_APP_ID";
		payReq.partnerId = "YOUR_WECHAT_PARTNER_ID";
		// Null if the unifiedorder reply carried no prepay_id.
		payReq.prepayId = prepayResult.get("prepay_id");
		payReq.packageValue = "Sign=WXPay";
		payReq.nonceStr = newNonce();
		payReq.timeStamp = String.valueOf(App.getInstance().getTimeStamp());
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", payReq.appId));
		signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
		signParams.add(new BasicNameValuePair("package", payReq.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));
		String payBody = App.getInstance().buildPayBody(signParams);
		new RequestThread(2, 1640, payBody).start();
	}
	
	/**
	 * Registers with WeChat and sends the signed request. Setting wxPayPending lets onResume warn
	 * the user if WeChat returns without a recorded result.
	 */
	private void launchWxPay() {
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		wxApi.sendReq(payReq);
		wxPayPending = true;
	}
	
	/**
	 * Checks login, then shows a plan list whose pick sets App.vipPrice and opens the
	 * payment-method dialog built earlier. The WeChat button sends order 1635 and the Alipay
	 * button sends order 1634, each carrying vipPrice. Both dialogs are non-cancelable, so the
	 * user must pick a button.
	 */
	public void showVipDialog() {
		// Logged in means loginState 2 and an openId of length 28 or 32; chongzhi uses the same
		// test.
		if (!(index.openId.length() == 28 || index.openId.length() == 32) || index.loginState != 2) {
			App.getInstance().showMessage(Shop.this, "尚未登录，登录后才能捐赠哦");
			return;
		}
		// vipPrice is clamped into 5 to 100; the plan list below then overwrites it with 8, 16, 28
		// or 48.
		if (App.vipPrice < 5) {
			App.vipPrice = 5;
		} else if (App.vipPrice > 100) {
			App.vipPrice = 100;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(Shop.this);
        builder.setTitle("开通会员").setIcon(R.drawable.logosmall)
        .setCancelable(false)
        .setMessage("可选择微信支付或者支付宝支付~");
        builder.setPositiveButton("微信支付", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// A fresh WeChat API object for this payment; requestPrepay and launchWxPay reuse
				// it.
				wxApi = WXAPIFactory.createWXAPI(Shop.this, null);
				new RequestThread(2, 1635, App.vipPrice).start();
				App.getInstance().showToast(Shop.this, "即将跳转到微信");
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("kind","shop");
				map.put("fangshi","weixin");
				MobclickAgent.onEvent(Shop.this,"zhifutiaozhuan",map);
			}
        });
        builder.setNegativeButton("支付宝", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {
            	new RequestThread(2, 1634, App.vipPrice).start();
        		App.getInstance().showToast(Shop.this, "即将跳转到支付宝");
        		
        		HashMap<String, String> map = new HashMap<String, String>();
				map.put("kind","shop");
				map.put("fangshi","zhifubao");
				MobclickAgent.onEvent(Shop.this,"zhifutiaozhuan",map);
            } 
        }); 
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which)
            { 
            } 
        });
        
        // This list is shown first; builder is shown only from a click in it, so the price is set
        // before any payment button can be pressed.
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(Shop.this);
        String[] options = new String[]{"1个月: 8元","3个月: 16元(赠送300糖果)","6个月: 28元(赠送500糖果+售价999糖果的挂件一个)","12个月: 48元(赠送1000糖果+售价1999糖果的挂件一个)"};
		builder2.setTitle("开通会员").setIcon(R.drawable.logosmall)
		.setCancelable(false)
	     .setItems(options, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	         	if (which == 0) {
	         		App.vipPrice = 8;
	         	} else if (which == 1) {
	         		App.vipPrice = 16;
	         	} else if (which == 2) {
	         		App.vipPrice = 28;
	         	} else if (which == 3) {
	         		App.vipPrice = 48;
	         	}
	         	builder.show();
	         }
	     }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int which)
	            { 
	            } 
	        });
		builder2.show();
		
		// Analytics event recorded each time the membership flow opens, whether or not a plan is
		// chosen.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind","shop");
		MobclickAgent.onEvent(this,"juanzengclick",map);
	}
	
	/**
	 * Called from message 748 on the main thread; the HTTP call itself runs on PrepayTask's
	 * background thread.
	 */
	public void requestPrepay(String body) {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, null);
		}
		PrepayTask prepayTask = new PrepayTask(body);
		prepayTask.execute(new Void[0]);
	}
	
	/**
	 * Raw AsyncTask. doInBackground posts requestBody to unifiedorder and parses the XML reply
	 * into a map. onPostExecute, on the main thread, stores the map and posts -2, or shows an
	 * error when the result is null.
	 */
	public class PrepayTask extends AsyncTask {

		public String requestBody = "";
		
		public PrepayTask(String requestBody) {
			this.requestBody = requestBody;
		}
		
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Object doInBackground(Object[] params) {
			return requestPrepayTask((Void[])params);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			responsePrepayTask((Map<String, String>)result);
		}
		@Override
        protected void onCancelled() {
            super.onCancelled();
        }
		
		protected Map<String, String> requestPrepayTask(Void... params) {
			String prepayUrl = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String xmlPayInfo = requestBody;
			// An empty body skips the network call and returns null, which responsePrepayTask
			// turns into the error message.
			if (xmlPayInfo.length() > 0) {
				byte[] xmlBytes = HttpUtil.httpPost(prepayUrl, xmlPayInfo);
				// The reply bytes are decoded with the platform default charset before XML
				// parsing.
				String content = new String(xmlBytes);
				Map<String, String> xmlMap = App.getInstance().parseXml(content);
				return xmlMap;
			} else {
				return null;
			}
		}
		protected void responsePrepayTask(Map<String,String> mapResult) {
			if (mapResult != null) {
				// Assigned before posting -2 because sendWxPayRequest reads this field, not
				// msg.obj.
				prepayResult = mapResult;
				Message msg = new Message();
				msg.what = -2;
				msg.obj = mapResult;
				resultHandler.sendMessage(msg);
			} else {
				App.getInstance().showMessage(Shop.this, "系统出错，支付失败");
			}
		}
	}
	
	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result map goes
	 * back as message -1 with the command in arg1, so the handler knows whether to credit
	 * membership or candy.
	 */
	public void startAlipay(final String orderInfo, final int command) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(Shop.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				//本进程调的支付宝
				alipayPending = true;
				//把支付结果发回Handler
				Message msg = new Message();
				msg.what = -1;
				msg.obj = result;
				msg.arg1 = command;
				resultHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
    /**
     * Rebuilds the texts and the pendant grid from index. Bit i of pendantFlags marks pendant i+1
     * as owned. For example, flags 5 (binary 101) with usingPendant 3 shows pendant 1 as 已购买,
     * pendant 2 as 未购买 and pendant 3 as 正在使用.
     */
    public void refreshUi() {
    	if (index.vipMonths > 0) {
			infoText.setText("身份：会员\n到期时间："+index.vipExpireDate+"\n糖果："+index.candy+"个");
		} else {
			infoText.setText("身份：非会员\n糖果："+index.candy+"个");
		}
		fabuText.setText("拥有"+index.fabuCards+"张");
		buqianText.setText("拥有"+index.buqianCards+"张");
		
		//按位读取已购买的挂件
    	int temp = index.pendantFlags;
		// Tests the low bit and then halves, twelve times over, so bits above the twelfth are not
		// read.
		for (int i = 0; i < 12; i ++) {
			if (temp % 2 == 1) {
				if (index.usingPendant == (i + 1)) {
					statusTexts[i].setText("正在使用");
				} else {
					statusTexts[i].setText("已购买");
				}
				buyButtons[i].setImageResource(R.drawable.buygrey_xml);
				useButtons[i].setImageResource(R.drawable.usebright_xml);
				// Kept in step with the buttons so buyguajian and useguajian can check ownership
				// without reading the flags.
				owned[i] = true;
			} else {
				statusTexts[i].setText("未购买");
				buyButtons[i].setImageResource(R.drawable.buy_xml);
				useButtons[i].setImageResource(R.drawable.use_xml);
				owned[i] = false;
			}
			temp /= 2;
		}
    }
	
	/**
	 * Sets the layout, registers the activity with App, sizes and fills the views, then starts
	 * RefreshThread.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        
        // When App's recorded screen height equals 1917 the app is relaunched; the rest of
        // onCreate still runs.
        if(App.getInstance().screenHeight==1917)
		{
			App.getInstance().relaunch(this);
		}
        
        screenWidth = App.getInstance().screenWidth;
		screenHeight = App.getInstance().screenHeight;
		App.prepare();
		App.getInstance().addActivity(this);
        
		// initViews sizes the views from screenWidth and screenHeight, so those must be set first.
		initViews();
		running = true;
		// RefreshThread runs until onDestroy sets running to false.
		new RefreshThread().start();
		
		//友盟统计
		MobclickAgent.onEvent(this,"shop");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
    	// Ends RefreshThread's loop before the activity is unregistered.
    	running = false;
    	App.getInstance().removeActivity(this);
    	super.onDestroy();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// While the donation image is showing, back hides it and drops its bitmap instead of
			// closing the screen; otherwise back finishes the activity.
			if (signButton.getVisibility() == View.VISIBLE) {
				signButton.setVisibility(View.GONE);
				signButton.setImageBitmap(null);
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onPause() {
        super.onPause(); 
        MobclickAgent.onPause(this);
        // Decremented only while above zero; onResume increments it.
        if (App.activeCount > 0) {
        	App.activeCount--;
        }
    }
	
	@Override
	protected void onResume() {
		// App.prepare runs before super.onResume, matching the order in onCreate before the
		// activity is registered.
		App.prepare();
		super.onResume();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		MobclickAgent.onResume(this);
		App.activeCount += 1;
		// index.wxPayResult, read here and reset to 0 below, picks the outcome: 1 credits
		// membership, 2 credits candy, and any other nonzero value sends failure notice 1639.
		if (index.wxPayResult != 0) {
			if (index.wxPayResult == 1) {
				// Same month mapping and expiry extension as the Alipay branch of resultHandler,
				// but the success notice sent here is 1638 with the WeChat order id.
				int month = 0;
				if (App.vipPrice == 16) {
					month = 3;
				} else if (App.vipPrice == 28) {
					month = 6;
				} else if (App.vipPrice == 48) {
					month = 12;
				} else {
					month = 1;
				}
				if (index.vipMonths > 0) {
					if (month >= 3) {
						App.getInstance().showMessage(Shop.this, "赠送奖励将在退出重新登录后生效~");
					}
					App.getInstance().showMessage(Shop.this, "支付成功，会员有效期增加"+month+"个月！");
					index.vipMonths += month;
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();
					Date date =null;
					if (index.vipExpireDate.equals("未知")) {
						date = new Date();
					} else {
						String[] res;
						res = index.vipExpireDate.split("-");
						if(res != null && res.length == 3) {
							int year=0,month2=0,day=0;
					        try
					        {
					        	year = Integer.parseInt(res[0]);
					        	month2 = Integer.parseInt(res[1]);
					        	day =Integer.parseInt(res[2]);
					        	if (year < 2018 || month2 < 1 || month2 > 12 || day < 1 || day > 31) {
									date = new Date();
								} else {
									c.set(year,  month2 - 1, day);
									date=c.getTime();
								}
					        } catch (Throwable t) {
					        	date = new Date();
					        }
					        
						} else {
							date = new Date();
						}
					}
					c.setTime(date);
					c.add(Calendar.MONTH, month);
					date = c.getTime();
					String time = dateFormat.format(date);
					index.vipExpireDate = time;
					new RequestThread(2,1638,wechatOrderId).start();
					refreshUi();
				} else {
					if (month >= 3) {
						App.getInstance().showMessage(Shop.this, "赠送奖励将在退出重新登录后生效~");
					}
					App.getInstance().showMessage(Shop.this, "支付成功，会员已开通！");
					index.vipMonths = month;
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();
					Date date = new Date();
					c.setTime(date);
					c.add(Calendar.MONTH, month);
					date=c.getTime();
					String time = dateFormat.format(date);
					index.vipExpireDate = time;
					new RequestThread(2,1638,wechatOrderId).start();
					refreshUi();
				}
			} else if (index.wxPayResult == 2) {
				int amount = rechargeTier * 100;
				if (rechargeTier == 5) {
					amount = 600;
				} else if (rechargeTier == 8) {
					amount = 1000;
				} else if (rechargeTier == 14) {
					amount = 2000;
				}
				App.getInstance().showMessage(Shop.this, "支付成功，糖果增加"+amount+"个！");
				index.candy += amount;
				new RequestThread(2,1644,wechatOrderId).start();
				refreshUi();
			} else {
				new RequestThread(2,1639,wechatOrderId).start();
			}
			// Reset so the same result is not applied again on the next resume.
			index.wxPayResult = 0;
		} else {
			// No result recorded: the user is warned only if a WeChat payment was launched from
			// this screen.
			if (!wxPayPending) {
				return;
			}
			App.getInstance().showNotice(Shop.this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理", false);
		}
		// Cleared on every path that gets past the early return.
		wxPayPending = false;
	}
	
	/**
	 * Finds the views and sizes the donation image, the two top buttons and the twelve pendant
	 * tiles from the screen size, keeping fixed width-to-height ratios. It ends with refreshUi so
	 * the first frame shows current data.
	 */
	public void initViews() {
        //qiandao3按钮,用来显示捐赠界面
        signButton = (ImageButton)findViewById(R.id.qiandao3);
        ViewGroup.LayoutParams lm = signButton.getLayoutParams();
        lm.width = screenWidth;
		// Starts from full width and 95% of the height, then shrinks whichever side is too large
		// so width/height equals 0.5568815. On a 1080×1920 screen, 1080×1824 has a ratio of 0.59,
		// so the width becomes 1824 × 0.5568815 ≈ 1015.
		lm.height = 95 * screenHeight / 100;
		if (((float)lm.width / (float)lm.height) >= 0.5568815f) {
			lm.width = (int)((float)lm.height * 0.5568815f);
    	} else {
    		lm.height = (int)((float)lm.width / 0.5568815f);
    	}
		signButton.setLayoutParams(lm);
		signButton.setMaxWidth(lm.width);
		signButton.setMaxHeight(lm.height);
		signButton.setImageBitmap(null);
		signButton.setVisibility(View.INVISIBLE);
		
        memberButton = (ImageButton)findViewById(R.id.huiyuan);
        lm = memberButton.getLayoutParams();
        // A fifth of the width by an eighth of the height, fitted to ratio 2.2. On 1080×1920 that
        // gives 216×240, ratio 0.9, so the height becomes 216 / 2.2 ≈ 98.
        lm.width = screenWidth * 1 / 5;
		lm.height = screenHeight * 1 / 8;
		if (((float)lm.width / (float)lm.height) >= 2.2f) {
			lm.width = (int)((float)lm.height * 2.2f);
    	} else {
    		lm.height = (int)((float)lm.width / 2.2f);
    	}
        memberButton.setLayoutParams(lm);
        memberButton.setMaxWidth(lm.width);
        memberButton.setMaxHeight(lm.height);
        
        rechargeButton = (ImageButton)findViewById(R.id.chongzhi);
        // The recharge button reuses the member button's LayoutParams object and so gets the same
        // size.
        rechargeButton.setLayoutParams(lm);
        rechargeButton.setMaxWidth(lm.width);
        rechargeButton.setMaxHeight(lm.height);
        
        accessoryViews[0] = (ImageButton)findViewById(R.id.guajianview1);
        accessoryViews[1] = (ImageButton)findViewById(R.id.guajianview2);
        accessoryViews[2] = (ImageButton)findViewById(R.id.guajianview3);
        accessoryViews[3] = (ImageButton)findViewById(R.id.guajianview4);
        accessoryViews[4] = (ImageButton)findViewById(R.id.guajianview5);
        accessoryViews[5] = (ImageButton)findViewById(R.id.guajianview6);
        accessoryViews[6] = (ImageButton)findViewById(R.id.guajianview7);
        accessoryViews[7] = (ImageButton)findViewById(R.id.guajianview8);
        accessoryViews[8] = (ImageButton)findViewById(R.id.guajianview9);
        accessoryViews[9] = (ImageButton)findViewById(R.id.guajianview10);
        accessoryViews[10] = (ImageButton)findViewById(R.id.guajianview11);
        accessoryViews[11] = (ImageButton)findViewById(R.id.guajianview12);
        
		ViewGroup.LayoutParams lm2 = accessoryViews[0].getLayoutParams();
        // Square tiles: a quarter of the width by 15% of the height, with the larger side cut down
        // to the smaller. On 1080×1920 that gives 270×288, so both sides become 270.
        lm2.width = screenWidth / 4;
		lm2.height = 15 * screenHeight / 100;
		if (((float)lm2.width / (float)lm2.height) >= 1.0f) {
			lm2.width = (int)((float)lm2.height * 1.0f);
    	} else {
    		lm2.height = (int)((float)lm2.width / 1.0f);
    	}
		accessoryViews[0].setLayoutParams(lm2);
		accessoryViews[0].setMaxWidth(lm2.width);
		accessoryViews[0].setMaxHeight(lm2.height);
		
		// All twelve tiles share one LayoutParams instance, so a change to it resizes every tile.
		for (int i = 1; i < 12; i ++) {
			accessoryViews[i].setLayoutParams(lm2);
			accessoryViews[i].setMaxWidth(lm2.width);
			accessoryViews[i].setMaxHeight(lm2.height);
		}
		
		statusTexts[0] = (TextView)findViewById(R.id.textview1);
		statusTexts[1] = (TextView)findViewById(R.id.textview2);
		statusTexts[2] = (TextView)findViewById(R.id.textview3);
		statusTexts[3] = (TextView)findViewById(R.id.textview4);
		statusTexts[4] = (TextView)findViewById(R.id.textview5);
		statusTexts[5] = (TextView)findViewById(R.id.textview6);
		statusTexts[6] = (TextView)findViewById(R.id.textview7);
		statusTexts[7] = (TextView)findViewById(R.id.textview8);
		statusTexts[8] = (TextView)findViewById(R.id.textview9);
		statusTexts[9] = (TextView)findViewById(R.id.textview10);
		statusTexts[10] = (TextView)findViewById(R.id.textview11);
		statusTexts[11] = (TextView)findViewById(R.id.textview12);
		
		infoText = (TextView)findViewById(R.id.text);
		fabuText = (TextView)findViewById(R.id.textfabu);
		buqianText = (TextView)findViewById(R.id.textbuqian);
		
		buyButtons[0] = (ImageButton)findViewById(R.id.buyguajian1);
		buyButtons[1] = (ImageButton)findViewById(R.id.buyguajian2);
		buyButtons[2] = (ImageButton)findViewById(R.id.buyguajian3);
		buyButtons[3] = (ImageButton)findViewById(R.id.buyguajian4);
		buyButtons[4] = (ImageButton)findViewById(R.id.buyguajian5);
		buyButtons[5] = (ImageButton)findViewById(R.id.buyguajian6);
		buyButtons[6] = (ImageButton)findViewById(R.id.buyguajian7);
		buyButtons[7] = (ImageButton)findViewById(R.id.buyguajian8);
		buyButtons[8] = (ImageButton)findViewById(R.id.buyguajian9);
		buyButtons[9] = (ImageButton)findViewById(R.id.buyguajian10);
		buyButtons[10] = (ImageButton)findViewById(R.id.buyguajian11);
		buyButtons[11] = (ImageButton)findViewById(R.id.buyguajian12);
		
		useButtons[0] = (ImageButton)findViewById(R.id.useguajian1);
		useButtons[1] = (ImageButton)findViewById(R.id.useguajian2);
		useButtons[2] = (ImageButton)findViewById(R.id.useguajian3);
		useButtons[3] = (ImageButton)findViewById(R.id.useguajian4);
		useButtons[4] = (ImageButton)findViewById(R.id.useguajian5);
		useButtons[5] = (ImageButton)findViewById(R.id.useguajian6);
		useButtons[6] = (ImageButton)findViewById(R.id.useguajian7);
		useButtons[7] = (ImageButton)findViewById(R.id.useguajian8);
		useButtons[8] = (ImageButton)findViewById(R.id.useguajian9);
		useButtons[9] = (ImageButton)findViewById(R.id.useguajian10);
		useButtons[10] = (ImageButton)findViewById(R.id.useguajian11);
		useButtons[11] = (ImageButton)findViewById(R.id.useguajian12);
		
		// Runs last because refreshUi writes into the arrays filled above.
		refreshUi();
    }
    
	//左上角返回按钮
	public void back(View v) {
		finish();
	}
	
	//捐赠按钮
	public void huiyuan(View v) {
		// Shows the donation image; tapping it calls qiandao3, which opens the membership dialogs.
		signButton.setImageResource(R.drawable.juanzeng);
		signButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same login test and two-dialog flow as showVipDialog, but the list sets rechargeTier and the
	 * method buttons send 1642 (WeChat) or 1641 (Alipay) carrying it. Unlike the membership plan
	 * list, this tier list can be cancelled.
	 */
	public void chongzhi(View v) {
		if (index.loginState != 2 || !(index.openId.length() == 28 || index.openId.length() == 32)) {
			App.getInstance().showMessage(Shop.this, "未登录下无法充值，请在<我>版块的<个人资料>栏目中登录");
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(Shop.this);
        builder.setTitle("充值糖果").setIcon(R.drawable.logosmall)
        .setCancelable(false)
        .setMessage("可选择微信支付或者支付宝支付~");
        builder.setPositiveButton("微信支付", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				wxApi = WXAPIFactory.createWXAPI(Shop.this, null);
				new RequestThread(2, 1642, rechargeTier).start();
				App.getInstance().showToast(Shop.this, "即将跳转到微信");
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("kind","wechat");
				map.put("from","yxtusebizhi");
				MobclickAgent.onEvent(Shop.this,"chongzhi",map);
			}
        });
        builder.setNegativeButton("支付宝", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {
            	new RequestThread(2, 1641, rechargeTier).start();
        		App.getInstance().showToast(Shop.this, "即将跳转到支付宝");
        		
        		HashMap<String, String> map = new HashMap<String, String>();
				map.put("kind","alipay");
				map.put("from","yxtusebizhi");
				MobclickAgent.onEvent(Shop.this,"chongzhi",map);
            } 
        }); 
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which)
            { 
            } 
        });
        
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(Shop.this);
        String[] options = new String[]{"充值3元：获得300糖果","充值5元：获得600糖果","充值8元：获得1000糖果","充值14元：获得2000糖果"};
		builder2.setTitle("充值糖果").setIcon(R.drawable.logosmall)
	     .setItems(options, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) {
	         	if (which == 0) {
	         		rechargeTier = 3;
	         	} else if (which == 1) {
	         		rechargeTier = 5;
	         	} else if (which == 2) {
	         		rechargeTier = 8;
	         	} else if (which == 3) {
	         		rechargeTier = 14;
	         	}
	         	builder.show();
	         }
	     }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int which)
	            { 
	            } 
	        });
		builder2.show();
	}
	
	/**
	 * Shows the count list, converts the chosen row to a count and price, checks the balance, then
	 * confirms and sends 1704 with the count. The reply arrives as message 102 or 101.
	 */
	public void buybuqian(View v) {
		String[] options = new String[]{"1张：100糖果","3张：240糖果","5张：350糖果","10张：600糖果"};
		final AlertDialog.Builder builder = new AlertDialog.Builder(Shop.this);
		builder.setTitle("购买补签").setIcon(R.drawable.logosmall)
	     .setItems(options, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, final int which) {
	         	int number = 1;
	         	if (which == 0) {
	         		number = 1;
	         	} else if (which == 1) {
	         		number = 3;
	         	} else if (which == 2) {
	         		number = 5;
	         	} else if (which == 3) {
	         		number = 10;
	         	}
	         	final int num = number;
	         	int amount = 0;
	         	if (number == 1) {
	         		amount = 100;
	         	} else if (number == 3) {
	         		amount = 240;
	         	} else if (number == 5) {
	         		amount = 350;
	         	} else if (number == 10) {
	         		amount = 600;
	         	}
	         	// Checked locally before asking for confirmation; the server reply decides whether
	         	// the purchase goes through.
	         	if (index.candy < amount) {
					App.getInstance().showToast(Shop.this, "糖果数不足，请先充值糖果哦！");
					return;
				}
	         	new AlertDialog.Builder(Shop.this).setTitle("购买补签卡").setIcon(R.drawable.logosmall)
				.setMessage("确定购买"+number+"张吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// num is the card count, not the list row.
						new RequestThread(2,1704,num).start();
						App.getInstance().showToast(Shop.this, "正在购买~~");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}).show();
	         }
	     }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int which)
	            { 
	            } 
	        });
		builder.show();
		// The toast explaining the card appears at the same time as the list.
		App.getInstance().showToast(this, "补签卡可以补签到最近一次漏签");
	}
	
	/**
	 * Same flow as buybuqian for release cards: the confirmed count goes out as 1703, and the
	 * reply arrives as message 100 or 101.
	 */
	public void buyfabu(View v) {
		String[] options = new String[]{"1张：50糖果","3张：120糖果","5张：180糖果","10张：300糖果"};
		final AlertDialog.Builder builder = new AlertDialog.Builder(Shop.this);
		builder.setTitle("购买发布卡").setIcon(R.drawable.logosmall)
	     .setItems(options, new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, final int which) {
	         	int number = 1;
	         	if (which == 0) {
	         		number = 1;
	         	} else if (which == 1) {
	         		number = 3;
	         	} else if (which == 2) {
	         		number = 5;
	         	} else if (which == 3) {
	         		number = 10;
	         	}
	         	final int num = number;
	         	int amount = 0;
	         	if (number == 1) {
	         		amount = 50;
	         	} else if (number == 3) {
	         		amount = 120;
	         	} else if (number == 5) {
	         		amount = 180;
	         	} else if (number == 10) {
	         		amount = 300;
	         	}
	         	if (index.candy < amount) {
					App.getInstance().showToast(Shop.this, "糖果数不足，请先充值糖果哦！");
					return;
				}
	         	new AlertDialog.Builder(Shop.this).setTitle("购买发布卡").setIcon(R.drawable.logosmall)
				.setMessage("确定购买"+number+"张吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						new RequestThread(2,1703,num).start();
						App.getInstance().showToast(Shop.this, "正在购买~~");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				}).show();
	         }
	     }).setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int which)
	            { 
	            } 
	        });
		builder.show();
		App.getInstance().showTimedToast(this, "发布卡可以使当日的涂色、勾线或绘画的可发布次数+1（投稿次数不能增加哦）", 3000);
	}
	
	/**
	 * Maps the pressed buy button to pendant 1 to 12, refuses an owned pendant, and otherwise
	 * confirms the price before sending 1711.
	 */
	public void buyguajian(View v) {
		int id = 0;
    	switch (v.getId()) {
		case R.id.buyguajian1:
			id = 1;
			break;
		case R.id.buyguajian2:
			id = 2;
			break;
		case R.id.buyguajian3:
			id = 3;
			break;
		case R.id.buyguajian4:
			id = 4;
			break;
		case R.id.buyguajian5:
			id = 5;
			break;
		case R.id.buyguajian6:
			id = 6;
			break;
		case R.id.buyguajian7:
			id = 7;
			break;
		case R.id.buyguajian8:
			id = 8;
			break;
		case R.id.buyguajian9:
			id = 9;
			break;
		case R.id.buyguajian10:
			id = 10;
			break;
		case R.id.buyguajian11:
			id = 11;
			break;
		case R.id.buyguajian12:
			id = 12;
			break;
		default:
			// Unlisted view ids fall back to pendant 1.
			id = 1;
			break;
		}
    	final int num = id;
    	if (owned[id - 1]) {
			App.getInstance().showMessage(Shop.this, "已经获得此挂件！");
		} else {
			int price = 999;
			// Pendants 4, 5, 6, 10, 11 and 12 cost 1999 candy; the rest cost 999.
			if (id == 4 || id == 5 || id == 6 || id == 10 || id == 11 || id == 12) {
				price = 1999;
			}
			final int amount = price;
         	new AlertDialog.Builder(Shop.this).setTitle("购买挂件").setIcon(R.drawable.logosmall)
			.setMessage("此挂件价格:"+price+"糖果，有效期：永久，确定购买吗？")
			.setPositiveButton("购买", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// The balance is read when the purchase is confirmed, not when the dialog
					// opened.
					if (index.candy < amount) {
						App.getInstance().showToast(Shop.this, "糖果数不足，请先充值糖果哦！");
					} else {
						// param1 is the pendant number and param2 the price that message 108
						// deducts.
						new RequestThread(2,1711,num,amount).start();
						App.getInstance().showToast(Shop.this, "正在购买~~");
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			}).show();
		}
	}
	
	/**
	 * Hides the donation image, frees its bitmap and opens the membership flow.
	 */
	public void qiandao3(View v) {
		signButton.setVisibility(View.INVISIBLE);
		signButton.setImageBitmap(null);
		showVipDialog();
	}
	
	/**
	 * After confirmation, sends 1706 with no parameter; a positive reply is the new streak, shown
	 * through message 105.
	 */
	public void usebuqian(View v) {
    	if (index.buqianCards > 0) {
			new AlertDialog.Builder(Shop.this).setTitle("使用补签卡").setIcon(R.drawable.logosmall)
			.setMessage("确定使用1张补签卡吗？将会补签到最近一次漏签~")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					new RequestThread(2,1706).start();
					App.getInstance().showToast(Shop.this, "正在使用~~");
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
				}
			}).show();
		} else {
			App.getInstance().showToast(Shop.this, "没有补签卡！");
		}
    }
    
	/**
	 * The three buttons send 1705 with type 1 (勾线), 2 (绘画) or 3 (涂色); the reply arrives as 103 or
	 * 104.
	 */
	public void usefabu(View v) {
    	if (index.fabuCards > 0) {
			new AlertDialog.Builder(Shop.this).setTitle("使用发布卡").setIcon(R.drawable.logosmall)
			.setMessage("确定使用1张发布卡吗？当日对应作品类型可发布次数将会+1~")
			.setPositiveButton("勾线", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					new RequestThread(2,1705,1).start();
					App.getInstance().showToast(Shop.this, "正在使用~~");
				}
			}).setNegativeButton("绘画", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					new RequestThread(2,1705,2).start();
					App.getInstance().showToast(Shop.this, "正在使用~~");
				}
			}).setNeutralButton("涂色", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					new RequestThread(2,1705,3).start();
					App.getInstance().showToast(Shop.this, "正在使用~~");
				}
			}).show();
		} else {
			App.getInstance().showToast(Shop.this, "没有发布卡！");
		}
    }
	
    /**
     * Maps the pressed use button to pendant 1 to 12, with unlisted ids falling back to 1, and
     * requires ownership first.
     */
    public void useguajian(View v) {
    	int id = 0;
    	switch (v.getId()) {
		case R.id.useguajian1:
			id = 1;
			break;
		case R.id.useguajian2:
			id = 2;
			break;
		case R.id.useguajian3:
			id = 3;
			break;
		case R.id.useguajian4:
			id = 4;
			break;
		case R.id.useguajian5:
			id = 5;
			break;
		case R.id.useguajian6:
			id = 6;
			break;
		case R.id.useguajian7:
			id = 7;
			break;
		case R.id.useguajian8:
			id = 8;
			break;
		case R.id.useguajian9:
			id = 9;
			break;
		case R.id.useguajian10:
			id = 10;
			break;
		case R.id.useguajian11:
			id = 11;
			break;
		case R.id.useguajian12:
			id = 12;
			break;
		default:
			id = 1;
			break;
		}
    	final int num = id;
    	if (!owned[id - 1]) {
			App.getInstance().showMessage(Shop.this, "尚未购买此挂件！");
		} else {
			// Tapping use on the pendant already worn offers to remove it with 1712; any other
			// owned pendant is worn through 1710.
			if (index.usingPendant == num) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Shop.this);
		        builder.setTitle("提示").setIcon(R.drawable.logosmall).setCancelable(false)
		        .setMessage("当前已使用该挂件，要卸下吗？");
		        builder.setPositiveButton("卸下", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new RequestThread(2, 1712, index.usingPendant).start();
						App.getInstance().showToast(Shop.this, "正在卸下");
					}
		        });
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
		            }
		        });
				builder.show();
			} else {
				new RequestThread(2, 1710, num).start();
				App.getInstance().showToast(Shop.this, "正在装扮");
			}
		}
    }
    
    /**
     * One request per thread and per connection: connect to port 51700, write the client version
     * and the command, then the command's fields, read the reply and post a Message to
     * resultHandler. The fields mirror every constructor argument, so a retry can rebuild the same
     * request with a higher retryTimes.
     */
    class RequestThread extends Thread{
		int requestType = 1;
		int command = 0;
		int param1 = 0;
		int param2 = 0;
		int param3 = 0;
		int param4 = 0;
		String strParam1 = "";
		String strParam2 = "";
		String strParam3 = "";
		/**
		 * Attempt counter that lengthens the connect timeout and stops retries once it reaches 5.
		 */
		int retryTimes = 0;
		Bitmap image;
		
    	public RequestThread(int requestType,int command){
			this.requestType = requestType;
			this.command = command;
		}
    	public RequestThread(int requestType,int command,int param1){
    		this.requestType = requestType;
			this.command = command;
			this.param1 = param1;
    	}
    	public RequestThread(int requestType,int command,int param1,int param2){
    		this.requestType = requestType;
			this.command = command;
			this.param1 = param1;
			this.param2 = param2;
    	}
    	public RequestThread(int requestType,int command,int param1,int param2,int param3,int param4,
    			String str1,String str2,String str3,Bitmap bmp,int retryTimes){
    		this.requestType = requestType;
			this.command = command;
			this.param1 = param1;
			this.param2 = param2;
			this.param3 = param3;
			this.param4 = param4;
			this.strParam1 = str1;
			this.strParam2 = str2;
			this.strParam3 = str3;
			this.image = bmp;
			this.retryTimes = retryTimes;
    	}
    	/**
    	 * Stores the string in strParam1, which command 1640 writes as the body to be signed.
    	 */
    	public RequestThread(int requestType,int command,String orderId){
			this.requestType = requestType;
			this.command = command;
			this.strParam1 = orderId;
		}
    	@Override
    	public void run() {
    		
    		Socket socket = new Socket();
    		boolean retryFailed = false;
			try {
				// The connect timeout grows by 500 ms per attempt: 500 ms at 0, 2500 ms at 4, and
				// a flat 8000 ms from 5 on.
				if (retryTimes < 5) {
					socket.connect(new InetSocketAddress(index.serverHost,51700),500 + retryTimes * 500);
				} else {
					socket.connect(new InetSocketAddress(index.serverHost,51700),8000);
				}
			} catch (Throwable t) {
				// On a failed connect with fewer than five attempts, a new thread with retryTimes
				// + 1 takes over, and this one closes its socket and exits.
				try {
					if (retryTimes < 5) {
			    		retryTimes ++;
			    		new RequestThread(requestType,command,param1,param2,param3,param4,strParam1,strParam2,
			    				strParam3,image,retryTimes).start();
			    		socket.close();
			    		return;
			    	}
				} catch (Throwable t2) {
					// Only an exception while starting the retry or closing the socket sets this.
					// With five or more attempts, a failed connect goes on to the stream step
					// below, and its exception is caught there.
					retryFailed = true;
				}
			}
			if (!retryFailed) {
				try {
					DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					DataInputStream dis = new DataInputStream(socket.getInputStream());
					//登记这个连接
					App.getInstance().addConnection(socket, dis, dos, requestType);
					// Only request type 2 is handled, and every call in this class passes 2.
					if(requestType == 2){
						dos.writeInt(index.clientVersion);
						dos.writeInt(command);
						dos.flush();
						Message message;
						// Writes the price or tier and openId, then reads the order id and the
						// order string. A string of five characters or fewer is treated as failure
						// and posts 747.
						if (command == 1634 || command == 1641) {//支付宝支付
							dos.writeInt(param1);
							dos.writeUTF(index.openId);
							// Stored in the static field before the payment starts, so the later
							// notice can send it back.
							alipayOrderId = dis.readInt();
							String orderInfo = dis.readUTF();
							if(orderInfo.length()>5) {
								message = new Message();
								message.what = 746;
								message.obj = orderInfo;
								message.arg1 = command;
								resultHandler.sendMessage(message);
							} else {
								message = new Message();
								message.what = 747;//接收订单号失败
								resultHandler.sendMessage(message);
							}
						} else if (command == 1635 || command == 1642) {//微信支付
							// Records in index.wxPayCommand which WeChat order kind, 1635 or 1642,
							// was started, then follows the same exchange as the Alipay order.
							index.wxPayCommand = command;
							dos.writeInt(param1);
							dos.writeUTF(index.openId);
							wechatOrderId = dis.readInt();
							String orderInfo = dis.readUTF();
							if(orderInfo.length()>5) {
								message = new Message();
								message.what = 748;
								message.obj = orderInfo;
								resultHandler.sendMessage(message);
							} else {
								message = new Message();
								message.what = 747;//接收订单号失败
								resultHandler.sendMessage(message);
							}
						} else if (command == 1638 || command == 1636 || command == 1643 || command == 1644) {//支付成功通知
							// Writes openId, false, the order id and the paid value: the candy
							// amount for 1643 and 1644, vipPrice for 1636 and 1638. It then reads
							// one int reply. The candy amount is recomputed from the current
							// rechargeTier, so the field must still hold the tier that was paid.
							dos.writeUTF(index.openId);
							dos.writeBoolean(false);
							dos.writeInt(param1);
							int amount = rechargeTier * 100;
							if (rechargeTier == 5) {
								amount = 600;
							} else if (rechargeTier == 8) {
								amount = 1000;
							} else if (rechargeTier == 14) {
								amount = 2000;
							}
							dos.writeInt(command == 1643 || command == 1644 ? amount : App.vipPrice);
							dis.readInt();
						} else if (command == 1637 || command == 1639) {//支付失败通知
							// Failure notice: openId and the order id, with no reply read.
							dos.writeUTF(index.openId);
							dos.writeInt(param1);
						} else if (command == 1640) {
							// Sends the PayReq body and reads back the signature; five characters
							// or fewer counts as failure (747).
							dos.writeUTF(strParam1);
							String prepayId = dis.readUTF();
							if (prepayId.length() > 5) {
								message = new Message();
								message.what = -3;
								message.obj = prepayId;
								resultHandler.sendMessage(message);
							} else {
								message = new Message();
								message.what = 747;//接收订单号失败
								resultHandler.sendMessage(message);
							}
						} else if (command == 1645 || command == 1646) {
							// Writes openId and param1 and reads no reply.
							dos.writeUTF(index.openId);
							dos.writeInt(param1);
						} else if (command == 1647) {
							// Writes the two int parameters and reads no reply.
							dos.writeInt(param1);
							dos.writeInt(param2);
						} else if (command == 1703) {//购买发布卡
							dos.writeUTF(index.openId);
							dos.writeInt(param1);
							// A true reply means bought; arg1 carries the count so the handler can
							// credit cards and deduct candy.
							if (dis.readBoolean()) {
								message = new Message();
								message.what = 100;
								message.arg1 = param1;
							} else {
								message = new Message();
								message.what = 101;
							}
							resultHandler.sendMessage(message);
						} else if (command == 1704) {//购买补签卡
							dos.writeUTF(index.openId);
							dos.writeInt(param1);
							if (dis.readBoolean()) {
								message = new Message();
								message.what = 102;
								message.arg1 = param1;
							} else {
								message = new Message();
								message.what = 101;
							}
							resultHandler.sendMessage(message);
						} else if (command == 1705) {//使用发布卡
							dos.writeUTF(index.openId);
							dos.writeInt(param1);
							if (dis.readBoolean()) {
								message = new Message();
								message.what = 103;
								message.arg1 = param1;
							} else {
								message = new Message();
								message.what = 104;
							}
							resultHandler.sendMessage(message);
						} else if (command == 1706) {//使用补签卡
							dos.writeUTF(index.openId);
							// A positive reply is the new consecutive sign-in count, written into
							// index before posting 105; zero or less posts 104.
							int ret = dis.readInt();
							if (ret > 0) {
								message = new Message();
								message.what = 105;
								index.signDays = ret;
								resultHandler.sendMessage(message);
							} else {
								message = new Message();
								message.what = 104;
								resultHandler.sendMessage(message);
							}
						} else if (command == 1710) {//使用挂件
							dos.writeUTF(index.openId);
							dos.writeInt(param1);
							// A reply of 21 counts as success; index.usingPendant is set here, on
							// the worker thread, before 106 is posted.
							if (dis.readInt() == 21) {
								message = new Message();
								message.what = 106;
								index.usingPendant = param1;
								resultHandler.sendMessage(message);
							} else {
								message = new Message();
								message.what = 107;
								resultHandler.sendMessage(message);
							}
						} else if (command == 1711) {//购买挂件
							dos.writeUTF(index.openId);
							dos.writeInt(param1);
							if (dis.readInt() == 21) {
								message = new Message();
								message.what = 108;
								message.arg1 = param2;
								// The guard keeps the index within the twelve slots; the bit set
								// is 1 << (n - 1), so pendant 4 sets 8.
								if (param1 > 0 && param1 <= 12) {
									owned[param1 - 1] = true;
									index.pendantFlags |= 1 << (param1 - 1);
								}
								resultHandler.sendMessage(message);
							} else {
								message = new Message();
								message.what = 109;
								resultHandler.sendMessage(message);
							}
						} else if (command == 1712) {//卸下挂件
							dos.writeUTF(index.openId);
							dos.writeInt(param1);
							if (dis.readInt() == 21) {
								message = new Message();
								message.what = 110;
								resultHandler.sendMessage(message);
							} else {
								message = new Message();
								message.what = 111;
								resultHandler.sendMessage(message);
							}
						}
					}
					// Returns here when the exchange completes; the socket was registered with App
					// above and is not closed on this path.
					return;
				} catch (Throwable t) {
					//失败时按下面的方式处理
				}
			}
			//支付成功通知失败时，等待后重发
			if (command == 1638 || command == 1636 || command == 1643 || command == 1644) {
				// Only payment success notices are retried after a failure, after a 2 s wait,
				// while retryTimes stays below 5; that counter also includes connect retries. Any
				// other command that fails here posts nothing to the handler.
				App.getInstance().sleep(2000);
				retryTimes++;
				if (retryTimes < 5) {
			    	new RequestThread(requestType,command,param1,param2,param3,param4,strParam1,strParam2,
			    			strParam3,image,retryTimes).start();
				}
			}
			try {
				// Closes the socket on the failure paths that reach this point.
				socket.close();
			} catch (Throwable t2) {
			}
    	}
    }
    
    /**
     * Loops with a 50 ms sleep while running is true and does no other work; onDestroy ends it.
     */
    class RefreshThread extends Thread {
    	public RefreshThread() {
    	}
    	@Override
		public void run() {
			while(running) {
				System.currentTimeMillis();
				App.getInstance().sleep(50);
			}
		}
    }
}
