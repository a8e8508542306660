/*
 * Runs a store screen where a logged-in user recharges candy, buys or renews membership, buys and
 * uses make-up sign-in cards, buys, wears or removes pendants, and watches reward ads for candy. A
 * real-money payment starts with MyThread, which asks the app server on port 51700 for an order.
 * myHandler then launches Alipay, WeChat Pay or QQ Wallet. The result comes back through
 * myHandler, onResume (WeChat, via Index.wechatfinish) or onOpenResponse (QQ), which credit the
 * static Index balances, refresh the labels with textgengxin and send a confirmation or failure
 * code back through MyThread. Candy-priced items and ad rewards use HttpServer callbacks instead,
 * and shared state lives in static Index and App fields plus chongzhicoin, addrand and the static
 * order ids.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.adapter.GuajianRvAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.TTAdManagerHolder;
import com.ixtezo.internet.bean.shop.BuqianBean;
import com.ixtezo.internet.bean.shop.CandyResultBean;
import com.ixtezo.internet.bean.shop.guajianBean;
import com.ixtezo.internet.bean.shop.useGuajianBean;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.pay.PayResult;
import com.ixtezo.pay.QpayApi;
import com.ixtezo.tool.MD5;
import com.ixtezo.tool.TToast;
import com.ixtezo.util.Util;
import com.ixtezo.view.GridSpacingItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements IOpenApiListener so that the QQ Wallet SDK, given the launching or new intent in
 * onCreate or onNewIntent, can deliver payment results to onOpenResponse.
 */
public class Shop extends BaseActivity implements IOpenApiListener{

	@BindView(R.id.user_photo)
	ImageView userPhoto;
	@BindView(R.id.user_name)
	TextView userName;
	@BindView(R.id.register)
	TextView registerdate;
	@BindView(R.id.user_vip_huiyuan)
	LinearLayout userVipHuiyuan;
	@BindView(R.id.user_vip_time)
	TextView userVipTime;
	@BindView(R.id.user_vip_feihuiyuan)
	TextView userVipFeihuiyuan;
	@BindView(R.id.buqianka_kucun)
	TextView buqiankaKucun;
	@BindView(R.id.user_vip_mycandy_sum)
	TextView userVipMycandySum;
	@BindView(R.id.user_candy_sum)
	TextView userCandySum;
	/**
	 * Starts as the 3-unit candy package view, but handleImageView reassigns it to whichever
	 * package view was tapped last. It therefore holds the current selection: chongzhi maps its
	 * view id to chongzhicoin, and onCreate gives the first view the selection border.
	 */
	@BindView(R.id.candy_three)
	ImageView candyThree;
	@BindView(R.id.candy_five)
	ImageView candyFive;
	@BindView(R.id.candy_eight)
	ImageView candyEight;
	@BindView(R.id.candy_fourteen)
	ImageView candyFourteen;
	@BindView(R.id.candy_fortynine)
	ImageView candyFortynine;
	@BindView(R.id.candy_ten)
	ImageView candyTen;
	/**
	 * Scroll target for candyRunnable when the screen opens with intent extra kind 1.
	 */
	@BindView(R.id.wodetangguo)
	ImageView wodetangguo;

	/**
	 * Looked up and hidden in ui(). While it is visible, the back key hides it instead of closing
	 * the screen.
	 */
	public ImageView imageview;
	public TextView[] textview=new TextView[24];
	public TextView text;
	/**
	 * Makes candyAdClick run at most once per ad display. onAdShow clears it and the first
	 * onDownloadActive sets it.
	 */
	public boolean downloadflag=false;

	/**
	 * Set by sendPayReq once a WeChat request is handed off. onResume uses it to warn the user
	 * when the screen comes back with no result in Index.wechatfinish, and then clears it.
	 */
	public boolean wechatsend=false;
	/**
	 * Set on the payment thread after payV2 returns, and cleared when myHandler processes that
	 * result.
	 */
	public boolean alipaysend=false;
	/**
	 * Order id that the server returns for an Alipay membership or candy order. It is sent back
	 * with the confirmation (1636, 1643) or the failure report (1637). Because it is static, it
	 * outlives a recreated instance of this activity.
	 */
	public static int alipayid=-1;
	/**
	 * Order id of the current WeChat order. MyThread reads it, and onResume sends it back with
	 * 1638, 1644 or 1639.
	 */
	public static int wechatpayid=-1;

	@BindView(R.id.user_vip)
	Button userVip;
	@BindView(R.id.user_chongzhi)
	Button userChongzhi;
	@BindView(R.id.shop_back)
	ImageView shopBack;
	@BindView(R.id.mscrollView)
	ScrollView mScrollView;
	@BindView(R.id.daoju)
	ImageView daoju;
	@BindView(R.id.daoju_use)
	Button daojuUse;
	@BindView(R.id.daoju_buy)
	Button daojuBuy;
	@BindView(R.id.guajian_rv)
	RecyclerView guajianRv;

	/**
	 * View size, offsets, scaled size and scale, with their starting copies, used by matrixset. It
	 * reads width and height and writes the rest.
	 */
	public int height;
	public int width;
	public float py_x;
	public float py_y;
	public float py_x1;
	public float py_y1;
	public float pwidth;
	public float pheight;
	public float lscale=1;
	public float scale1;
	/**
	 * Candy package size chosen in chongzhi. Every credit path turns it into candy the same way:
	 * size×300 by default, fixed amounts for 5 (1800), 8 (3000), 14 (6000) and 49 (30000), and
	 * addrand for 10. For example, package 3 gives 3×300 = 900 candy.
	 */
	public int chongzhicoin=0;
	/**
	 * Candy amount for package 10. It starts at 3500, and MyThread overwrites it with the value
	 * the server sends when an order for package 10 is created.
	 */
	public int addrand=3500;

	int spanCount=2;
	int spacing=55;
	boolean includeEdge=true;
	public String token="";

	public float scale=0.2f;

	/**
	 * Records which branch matrixset took: 1 when the bitmap is relatively wider than the view, 2
	 * otherwise.
	 */
	public int ckb=1;
	public Matrix matrixstart=new Matrix();

	/**
	 * guanjianList, statusList and guajianhave are parallel lists indexed by adapter position, and
	 * initData rebuilds them together. The adapter holds the first two lists directly, so they are
	 * cleared and refilled in place, never replaced.
	 */
	private GuajianRvAdapter guajianRvAdapter;
	private ArrayList<Boolean> guajianhave;
	private ArrayList<guajianBean.DataBean> guanjianList;
	/**
	 * Status of each pendant: 0 not owned, 1 owned, 2 owned and currently worn (its id equals
	 * Index.guajian).
	 */
	private ArrayList<Integer> statusList;

	/**
	 * Time of the last accepted tap in huiyuan, used for a one-second debounce.
	 */
	public long timepicclick=0l;
	private Controller guide1;
	private TTRewardVideoAd mttRewardVideoAd;
	private TTAdNative mTTAdNative;
	/**
	 * Becomes true once an ad loader exists and a first load was requested, so onCreate and
	 * adgettangguo create the loader only once.
	 */
	public boolean adprepare=false;

	/**
	 * WeChat API handle. The payment dialogs create it before each WeChat order, wechatpay creates
	 * it if still missing, and sendPayReq uses it.
	 */
	IWXAPI msgApi;

	/**
	 * Handles a tap on a pendant. If it is owned and worn, the user is asked whether to take it
	 * off (guajianrelieve). If it is owned but not worn, guajiangUse wears it. If it is not owned,
	 * the server's reason is shown when canbuy is 0; otherwise the price is confirmed and checked
	 * against the local candy balance before guajianBuy runs, so an unaffordable purchase never
	 * reaches the server.
	 */
	public GuajianRvAdapter.OnItemClickListener clickListener=new GuajianRvAdapter.OnItemClickListener() {
		@Override
		public void onClick(View view, int position) {
			if (guajianhave.get(position)){
				if (Index.guajian==guanjianList.get(position).getId()){
					AlertDialog.Builder builder = new AlertDialog.Builder(Shop.this);
					builder.setTitle("提示")
							.setIcon(R.drawable.logosmall)
							.setCancelable(false)
							.setMessage("当前已使用该挂件，要卸下吗？");
					builder.setPositiveButton("卸下", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							guajianrelieve(guanjianList.get(position).getId());
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();
				}
				else {
					guajiangUse(guanjianList.get(position).getId());
				}
			}else {
				if (guanjianList.get(position).getCanbuy()==0){
					App.getInstance().inform_toast(Shop.this, guanjianList.get(position).getReason());
					return;
				}
				new AlertDialog.Builder(Shop.this)
						.setTitle("购买挂件")
						.setIcon(R.drawable.logosmall)
						.setMessage("此挂件价格:"+guanjianList.get(position).getPrice()+"糖果，有效期：永久，确定购买吗？")
						.setPositiveButton("购买", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								if (Index.coin< guanjianList.get(position).getPrice()){
									App.getInstance().inform_toast(Shop.this, "糖果数不足，请先充值糖果哦！");
									return;
								}else {
									guajianBuy(guanjianList.get(position).getId(), guanjianList.get(position).getPrice(), position);
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						})
						.show();
			}
		}
	};

	/**
	 * Message codes for the payment steps in myHandler. They are negative so they cannot clash
	 * with the positive result codes the same handler also handles.
	 */
	private static final int SDK_PAY_FLAG = -1;
	private static final int SDK_WECHATPAY_FLAG = -2;
	private static final int SDK_WECHATPAY_FLAG2 = -3;

	/**
	 * Fields of the WeChat unified-order reply. GetPrepayIdTask stores them before posting
	 * SDK_WECHATPAY_FLAG, and genPayReq reads prepay_id from them.
	 */
	Map<String,String> resultunifiedorder;
	/**
	 * WeChat pay request built in two steps. genPayReq fills everything except the signature; then
	 * the SDK_WECHATPAY_FLAG2 message adds the server-made signature and sends it.
	 */
	PayReq req;

	/**
	 * Runs every UI-facing step on the thread that created the activity. The payment thread,
	 * MyThread and GetPrepayIdTask all post here. msg.what selects the action, while arg1 and obj
	 * carry the order kind, an amount or a server string.
	 */
	public Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Alipay result, with the order kind in arg1: 1634 is a membership order and 1641 a
			// candy order.
			if (msg.what==SDK_PAY_FLAG) {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				alipaysend=false;
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Months of membership come from App.price: 24 gives 3, 42 gives 6, 64 gives
					// 12 and any other price gives 1. These match the tiers juanzeng offers, where
					// 12 is the one-month tier.
					if (msg.arg1 == 1634) {
						int addhuiyuan=0;
						if (App.price==24){
							addhuiyuan=3;
						}else if (App.price==42){
							addhuiyuan=6;
						}else if (App.price==64){
							addhuiyuan=12;
						}else {
							addhuiyuan=1;
						}
						// An existing member has the months added to the stored expiry, parsed as
						// year-month-day. Today is used as the base instead when the expiry is the
						// unknown marker, does not split into three parts, fails to parse, or has
						// a year before 2018, a month outside 1–12 or a day outside 1–31.
						// Calendar.add clamps the day, so an expiry on the 31st plus one month
						// ends on the last day of a 30-day month.
						if (Index.huiyuan > 0) {
							if (addhuiyuan>=3){
								App.getInstance().inform(Shop.this, "赠送奖励将在退出重新登录后生效~");
							}
							App.getInstance().inform(Shop.this, "支付成功，会员有效期增加"+addhuiyuan+"个月！");
							Index.huiyuan += addhuiyuan;
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
							Calendar calendar = Calendar.getInstance();
							if (Index.huiyuanexpire.equals("未知")) {
								calendar.setTime(new Date());
							} else {
								String[] str = Index.huiyuanexpire.split("-");
								if (str != null && str.length == 3) {
									try {
										int year = Integer.parseInt(str[0]);
										int month = Integer.parseInt(str[1]);
										int day = Integer.parseInt(str[2]);
										if (year >= 2018 && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
											calendar.set(year, month - 1, day);
										} else {
											calendar.setTime(new Date());
										}
									} catch (Throwable e) {
										calendar.setTime(new Date());
									}
								} else {
									calendar.setTime(new Date());
								}
							}
							calendar.add(Calendar.MONTH, addhuiyuan);
							Index.huiyuanexpire = sf.format(calendar.getTime());
						} else {
							if (addhuiyuan>=3) {
								App.getInstance().inform(Shop.this, "赠送奖励将在退出重新登录后生效~");
							}
							App.getInstance().inform(Shop.this, "支付成功，会员已开通！");
							Index.huiyuan =addhuiyuan;
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(new Date());
							calendar.add(Calendar.MONTH, addhuiyuan);
							Index.huiyuanexpire = sf.format(calendar.getTime());
						}
						// Reports the credited order back to the server with its id. MyThread
						// retries this confirmation if it fails.
						new MyThread(2,1636,alipayid).start();
						textgengxin();
					}else if (msg.arg1 == 1641){
						// Recomputes the candy amount from chongzhicoin, which must still hold the
						// package chosen when the order was created.
						int addcoin=chongzhicoin*300;
						if (chongzhicoin==5){
							addcoin=1800;
						}else if (chongzhicoin==8){
							addcoin=3000;
						}else if (chongzhicoin==10){
							addcoin=Shop.this.addrand;
						}else if (chongzhicoin==14){
							addcoin=6000;
						}else if (chongzhicoin==49){
							addcoin=30000;
						}
						App.getInstance().inform(Shop.this, "支付成功，糖果增加"+addcoin+"个！");
						Index.coin += addcoin;
						new MyThread(2,1643,alipayid).start();
						textgengxin();
					}
				} else {
					// Any status other than success is reported to the server as a failed order
					// (1637), including the user cancelling.
					App.getInstance().inform(Shop.this, "支付失败");
					new MyThread(2,1637,alipayid).start();
				}
			} else if (msg.what == SDK_WECHATPAY_FLAG) {
				// Step two of WeChat Pay. The prepay order is already in resultunifiedorder, so
				// the request is built and a signature is requested from the server.
				req = new PayReq();
				genPayReq();
			} else if (msg.what == SDK_WECHATPAY_FLAG2) {
				// Step three: the signature from MyThread code 1640 completes req, which the
				// previous step must already have created.
				req.sign = (String) msg.obj;
				sendPayReq();
			}else if (msg.what == 746) {
				// Order strings from MyThread: 746 starts Alipay with the kind in arg1, 748 starts
				// WeChat Pay, and 747 means the server reply was too short to use.
				alipay((String) msg.obj, msg.arg1);
			} else if (msg.what == 747) {
				App.getInstance().inform_toast(Shop.this, "系统出错，跳转失败");
			}else if (msg.what == 748) {
				wechatpay((String) msg.obj);
			}else if (msg.what == 101) {
				App.getInstance().inform_toast(Shop.this, "购买失败！糖果数不足或网络连接失败！");
			}else if (msg.what == 102) {
				// Maps card count to candy price: 1→1000, 3→2100, 5→3000, 10→5000. Any other count
				// deducts nothing, and the balance never goes below zero.
				int coin=0;
				if (msg.arg1 == 1) {
					coin = 1000;
				}else if (msg.arg1 == 3) {
					coin = 2100;
				}else if (msg.arg1 == 5) {
					coin = 3000;
				}else if (msg.arg1 == 10) {
					coin = 5000;
				}
				Index.coin-=coin;
				if (Index.coin<0){
					Index.coin=0;
				}
				Index.buqiancard+=msg.arg1;
				App.getInstance().inform(Shop.this, "购买成功！获得"+msg.arg1+"张补签卡！");
				textgengxin();
			}else if (msg.what == 104) {
				App.getInstance().inform_toast(Shop.this, "使用失败！卡券数量不足或网络连接失败！");
			}else if (msg.what == 105) {
				App.getInstance().inform(Shop.this, "使用成功！连续签到天数增加为" + Index.qdnum + "天！");
				Index.buqiancard--;
				textgengxin();
			}else if (msg.what == 106) {
				App.getInstance().inform_toast(Shop.this, "使用成功！");
				textgengxin();
			}else if (msg.what == 107) {
				App.getInstance().inform_toast(Shop.this, "使用失败！挂件未购买或网络连接失败！");
			}else if (msg.what == 108) {
				// arg1 is the pendant price. It is deducted locally and the balance never goes
				// below zero.
				Index.coin-=msg.arg1;
				if (Index.coin<0){
					Index.coin=0;
				}
				App.getInstance().inform(Shop.this, "购买成功！新增一个挂件！");
				textgengxin();
			}else if (msg.what == 109) {
				App.getInstance().inform_toast(Shop.this, "购买失败！糖果数不足或网络连接失败！");
			}else if (msg.what == 110) {
				App.getInstance().inform_toast(Shop.this, "卸下成功");
				Index.guajian=0;
				textgengxin();
			}else if (msg.what == 111) {
				App.getInstance().inform_toast(Shop.this, "卸下失败！挂件不存在或网络连接失败！");
			}else if (msg.what == 112) {
				// Success of paying for membership with candy (server reply 21 to code 1757). One
				// month is added the same way as a paid month, and then 8000 candy is removed
				// locally.
				App.getInstance().inform_toast(Shop.this, "充值成功！");
				if (Index.huiyuan>0){
					App.getInstance().inform(Shop.this, "支付成功，会员有效期增加1个月！");
					Index.huiyuan++;
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					if (Index.huiyuanexpire.equals("未知")){
						calendar.setTime(new Date());
					}else {
						String[] str=Index.huiyuanexpire.split("-");
						if (str!=null && str.length==3){
							try {
								int year = Integer.parseInt(str[0]);
								int month = Integer.parseInt(str[1]);
								int day = Integer.parseInt(str[2]);
								if (year >= 2018 && month >= 1 && month <= 12 && day >= 1 && day <= 31){
									calendar.set(year, month-1, day);
								}else{
									calendar.setTime(new Date());
								}
							} catch(Throwable e){
								calendar.setTime(new Date());
							}
						}else {
							calendar.setTime(new Date());
						}
					}
					calendar.add(Calendar.MONTH, 1);
					Index.huiyuanexpire = sf.format(calendar.getTime());
				}else {
					App.getInstance().inform(Shop.this, "支付成功，会员已开通！");
					Index.huiyuan=1;
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					calendar.add(Calendar.MONTH, 1);
					Index.huiyuanexpire = sf.format(calendar.getTime());
				}
				// Same 8000 that juanzeng sends with code 1757.
				Index.coin-=8000;
				textgengxin();
			}else if (msg.what == 801) {
				// QQ Wallet order: the server string becomes a PayApi, which is then launched. A
				// parse error and a launch error show different messages, and the result returns
				// through onOpenResponse.
				PayApi api;
				try {
					api = QpayApi.getPayApi((String) msg.obj, "_shop");
				} catch (QpayApi.QpayException e) {
					App.getInstance().inform_toast(Shop.this, "连接失败");
					return;
				}
				try {
					QpayApi.executeApi(Shop.this, api);
				} catch (QpayApi.QpayException e) {
					App.getInstance().inform_toast(Shop.this, "QQ版本不兼容");
				}
			}else if (msg.what == 113) {
				App.getInstance().inform_toast(Shop.this, "糖果充值会员失败！");
			}else if (msg.what==794){
				textgengxin();
			}else if (msg.what == 821) {
				App.getInstance().inform_toast(Shop.this, "设置失败！");
			}else if (msg.what == 822) {
				// 822 and 824 credit arg1 candy only when it is positive.
				if (msg.arg1>0) {
					Index.coin += msg.arg1;
					App.getInstance().inform(Shop.this, "获得"+msg.arg1+"糖果奖励！");
					textgengxin();
				}
			}else if (msg.what == 823) {
				App.getInstance().inform_toast(Shop.this, "已达每日可看视频获糖果的上限，每天只能获得66次糖果");
			}else if (msg.what == 824) {
				if (msg.arg1>0) {
					Index.coin += msg.arg1;
					App.getInstance().inform_toast(Shop.this, "下载成功，获得"+msg.arg1+"糖果额外奖励！");
					textgengxin();
				}
			}
		}
	};

	/**
	 * Fetches the pendant catalogue and rebuilds the three parallel lists. For each pendant it
	 * scans Index.guajianarray for the id, then marks it 2 if worn, 1 if owned and 0 otherwise. A
	 * null or empty reply leaves the old lists on screen, any exception in the callback is
	 * swallowed, and the adapter is notified once at the end.
	 */
	private void initData(){
		HttpServer.getGuajian(new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					guajianBean guajianBean=(guajianBean) object;
					if (guajianBean!=null && !guajianBean.getData().isEmpty()){
						if (guajianhave.size()>0){
							guajianhave.clear();
						}
						statusList.clear();
						for (int i = 0; i < guajianBean.getData().size(); i++) {
							boolean have=false;
							int id=guajianBean.getData().get(i).getId();
							for (int j = 0; j < Index.guajianarray.size(); j++) {
								if (Index.guajianarray.get(j)==id){
									have=true;
									break;
								}
							}
							guajianhave.add(have);
							if (have){
								if (Index.guajian==id){
									statusList.add(2);
								}else {
									statusList.add(1);
								}
							}else {
								statusList.add(0);
							}
						}
						// Both branches leave the list holding exactly the new data. The adapter
						// shares this list instance, so it is refilled rather than reassigned.
						if (guanjianList.size()>0){
							guanjianList.clear();
							guanjianList.addAll(guajianBean.getData());
						}else {
							guanjianList.addAll(guajianBean.getData());
						}
						guajianRvAdapter.notifyDataSetChanged();
					}
				}catch (Throwable e){
				}
			}
		});
	}

	/**
	 * Moves the selection border: clears the old selected view, marks the tapped one and stores it
	 * in candyThree as the new selection that chongzhi reads.
	 */
	public void handleImageView(View view){
		candyThree.setImageDrawable(null);
		ImageView view1=(ImageView)view;
		view1.setImageResource(R.drawable.check_border);
		candyThree=view1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()== KeyEvent.ACTION_DOWN) {
			if (imageview.getVisibility()==View.VISIBLE){
				imageview.setVisibility(View.GONE);
				return true;
			}
			finish();
			overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//微信支付
		if (Index.wechatfinish!=0){
			if (Index.wechatfinish==1){

				// Uses the same month mapping and expiry arithmetic as the Alipay branch of
				// myHandler.
				int addhuiyuan=0;
				if (App.price==24){
					addhuiyuan=3;
				}else if (App.price==42){
					addhuiyuan=6;
				}else if (App.price==64){
					addhuiyuan=12;
				}else {
					addhuiyuan=1;
				}
				if (Index.huiyuan > 0) {
					if (addhuiyuan>=3) {
						App.getInstance().inform(Shop.this, "赠送奖励将在退出重新登录后生效~");
					}
					App.getInstance().inform(Shop.this, "支付成功，会员有效期增加"+addhuiyuan+"个月！");
					Index.huiyuan += addhuiyuan;
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					if (Index.huiyuanexpire.equals("未知")) {
						calendar.setTime(new Date());
					} else {
						String[] str = Index.huiyuanexpire.split("-");
						if (str != null && str.length == 3) {
							try {
								int year = Integer.parseInt(str[0]);
								int month = Integer.parseInt(str[1]);
								int day = Integer.parseInt(str[2]);
								if (year >= 2018 && month >= 1 && month <= 12 && day >= 1 && day <= 31){
									calendar.set(year, month-1, day);
								}else{
									calendar.setTime(new Date());
								}
							} catch (Throwable e){
								calendar.setTime(new Date());
							}
						}else {
							calendar.setTime(new Date());
						}
					}
					calendar.add(Calendar.MONTH, addhuiyuan);
					Index.huiyuanexpire = sf.format(calendar.getTime());
				} else {
					if (addhuiyuan>=3) {
						App.getInstance().inform(Shop.this, "赠送奖励将在退出重新登录后生效~");
					}
					App.getInstance().inform(Shop.this, "支付成功，会员已开通！");
					Index.huiyuan = addhuiyuan;
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(new Date());
					calendar.add(Calendar.MONTH, addhuiyuan);
					Index.huiyuanexpire = sf.format(calendar.getTime());
				}
				new MyThread(2,1638,wechatpayid).start();
				textgengxin();
			}else if (Index.wechatfinish==2){
				// Uses the same package-to-candy rule described at chongzhicoin.
				int addcoin=chongzhicoin*300;
				if (chongzhicoin==5){
					addcoin=1800;
				}else if (chongzhicoin==8){
					addcoin=3000;
				}else if (chongzhicoin==10){
					addcoin=Shop.this.addrand;
				}else if (chongzhicoin==14){
					addcoin=6000;
				}else if (chongzhicoin==49){
					addcoin=30000;
				}
				App.getInstance().inform(Shop.this, "支付成功，糖果增加"+addcoin+"个！");
				Index.coin += addcoin;
				new MyThread(2,1644,wechatpayid).start();
				textgengxin();
			}else {
				new MyThread(2,1639,wechatpayid).start();
			}
			// Reset so that a later resume does not apply the same result twice.
			Index.wechatfinish = 0;
			wechatsend=false;
		}else if (wechatsend){
			App.getInstance().inform(Shop.this, "微信支付结果获取失败，如已支付但尚未生效，请在主页‘我’-‘个人资料’-‘设置’-‘问题反馈’中提交反馈，管理员将进行处理", false);
			wechatsend=false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		textgengxin();
		initData();
	}

	public void back(View view){
		finish();
		overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(intent, this);
	}

	@Override
	public void onOpenResponse(BaseResponse response) {
		if (response instanceof PayResponse) {
			PayResponse payResponse = (PayResponse) response;
			if (response.retCode == 0) {
				if (Index.qqpaykind==1777){
					int addhuiyuan=0;
					if (App.price==24){
						addhuiyuan=3;
					}else if (App.price==42){
						addhuiyuan=6;
					}else if (App.price==64){
						addhuiyuan=12;
					}else {
						addhuiyuan=1;
					}
					if (Index.huiyuan > 0) {
						if (addhuiyuan>=3) {
							App.getInstance().inform(Shop.this, "赠送奖励将在退出重新登录后生效~");
						}
						App.getInstance().inform(Shop.this, "支付成功，会员有效期增加"+addhuiyuan+"个月！");
						Index.huiyuan += addhuiyuan;
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance();
						if (Index.huiyuanexpire.equals("未知")) {
							calendar.setTime(new Date());
						} else {
							String[] str = Index.huiyuanexpire.split("-");
							if (str != null && str.length == 3) {
								try {
									int year = Integer.parseInt(str[0]);
									int month = Integer.parseInt(str[1]);
									int day = Integer.parseInt(str[2]);
									if (year >= 2018 && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
										calendar.set(year, month - 1, day);
									} else {
										calendar.setTime(new Date());
									}
								} catch (Throwable e) {
									calendar.setTime(new Date());
								}
							} else {
								calendar.setTime(new Date());
							}
						}
						calendar.add(Calendar.MONTH, addhuiyuan);
						Index.huiyuanexpire = sf.format(calendar.getTime());
					} else {
						if (addhuiyuan>=3) {
							App.getInstance().inform(Shop.this, "赠送奖励将在退出重新登录后生效~");
						}
						App.getInstance().inform(Shop.this, "支付成功，会员已开通！");
						Index.huiyuan = addhuiyuan;
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(new Date());
						calendar.add(Calendar.MONTH, addhuiyuan);
						Index.huiyuanexpire = sf.format(calendar.getTime());
					}
					new MyThread(2,1779,Index.qqpayid).start();
				}else if (Index.qqpaykind==1778){
					int addcoin=chongzhicoin*300;
					if (chongzhicoin==5){
						addcoin=1800;
					}else if (chongzhicoin==8){
						addcoin=3000;
					}else if (chongzhicoin==10){
						addcoin=Shop.this.addrand;
					}else if (chongzhicoin==14){
						addcoin=6000;
					}else if (chongzhicoin==49){
						addcoin=30000;
					}
					App.getInstance().inform(Shop.this, "支付成功，糖果增加"+addcoin+"个！");
					Index.coin += addcoin;
					new MyThread(2,1780,Index.qqpayid).start();
				}
				textgengxin();
			}else {
				App.getInstance().inform_toast(Shop.this, "支付失败");
				new MyThread(2,1781,Index.qqpayid).start();
			}
		}else {
			App.getInstance().inform_toast(Shop.this, "支付失败");
			new MyThread(2,1781,Index.qqpayid).start();
		}
	}

	/**
	 * Nonce for WeChat Pay: the MD5 digest of a random number from 0 to 9999 written as text.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)));
	}

	/**
	 * Fills req from the prepay reply and lists the signed fields in ascending key order. It then
	 * sends the result of App.genAppSign to the server with code 1640, and the signature returns
	 * as SDK_WECHATPAY_FLAG2.
	 */
	private void genPayReq() {
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(App.getInstance().genTimeStamp());
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		new MyThread(2, 1640, App.getInstance().genAppSign(signParams)).start();
	}

	/**
	 * Registers the app id before sending the request, and marks the request as sent for onResume.
	 */
	private void sendPayReq() {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
		wechatsend=true;
	}

	/**
	 * payV2 blocks until the user finishes in Alipay, so it runs on its own thread. The result map
	 * and the order kind are then posted to myHandler as SDK_PAY_FLAG.
	 */
	public void alipay(final String info,final int kind) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(Shop.this);
				// 调用支付接口，获取支付结果
				Map<String,String> result = alipay.payV2(info,true);
				alipaysend=true;

				Message msg = new Message();
				msg.what=SDK_PAY_FLAG;
				msg.obj = result;
				msg.arg1=kind;
				myHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Creates the WeChat handle if needed and starts GetPrepayIdTask with the order body from the
	 * server.
	 */
	public void wechatpay(String info) {
		if (msgApi == null) {
			msgApi = WXAPIFactory.createWXAPI(this, null);
		}
		GetPrepayIdTask getPrepayId = new GetPrepayIdTask(info);
		getPrepayId.execute();
	}

	/**
	 * Scales the bitmap to the view width and records the result in the matrix fields, using
	 * integer percent ratios for the aspect test. For example, a 2000×1000 bitmap gives 200 and a
	 * 1080×1920 view gives 56, so the scale is 1080/2000 = 0.54 and the image is 540 high, centred
	 * with a 690 offset. Relatively taller images take the other branch and sit at the top. A
	 * bitmap or view height of 0 throws ArithmeticException in the integer division.
	 */
	public void matrixset(ImageView image, Bitmap bitmap){
		Matrix matrix = new Matrix();
		int widthl=bitmap.getWidth();
		int heightl=bitmap.getHeight();
		if ((double)(widthl*100/heightl)>=width*100/height) {
			this.scale = (float)width/widthl;
			ckb=1;
			pheight=scale*heightl;
			py_x=0;
			py_y=(height-pheight)/2;
		}else {
			this.scale = (float)width/widthl;
			ckb=2;
			pwidth=width;
			pheight=scale*heightl;
			py_x=0;
			py_y=0;
		}
		matrix.postScale(scale, scale);
		matrix.postTranslate(py_x, py_y);
		image.setImageMatrix(matrix);
		matrixstart.set(matrix);
		scale1=scale;
		py_x1=py_x;
		py_y1=py_y;
		lscale=1;
	}

	/**
	 * Entry point for reward ads. It requires a logged-in user (uid of 28 or 32 characters and
	 * loginbj 2), and is blocked on platform 1 while videoshow is off.
	 */
	public void tangguo(View view){
		if (!(Index.uid.length()==28 || Index.uid.length()==32) || Index.loginbj!=2){
			App.getInstance().inform(Shop.this, "尚未登录");
		}else {
			if (!App.getInstance().videoshow && Index.platform == 1) {
				App.getInstance().inform(Shop.this, "该功能暂时关闭");
			}else {
				adgettangguo(null);
			}
		}
	}

	/**
	 * Opens VipCharge at most once per second. Taking the absolute difference also covers a clock
	 * that was set backwards.
	 */
	public void huiyuan(View view) {
		if (Math.abs(System.currentTimeMillis()-timepicclick)<1000){
			return;
		}
		timepicclick=System.currentTimeMillis();
		Intent intent = new Intent(Shop.this, VipCharge.class);
		startActivityForResult(intent, 58);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Membership purchase through three dialogs: a tier list first, then either a payment-method
	 * list (builder0) or a confirmation to pay with candy (builder3). App.price is first clamped
	 * to 5–100 and then set by the chosen tier, and the payment handlers read it later to decide
	 * the months.
	 */
	public void juanzeng() {
		if ((Index.uid.length()==28 || Index.uid.length()==32) && Index.loginbj==2){
		}else {
			App.getInstance().inform(Shop.this, "尚未登录，登录后才能充值哦");
			return;
		}
		if (App.price<5){
			App.price=5;
		}else if (App.price>100){
			App.price=100;
		}
		final String[] items0={"微信支付","支付宝","QQ钱包"};
		AlertDialog.Builder builder0 = new AlertDialog.Builder(Shop.this);
		builder0.setTitle("开通会员")
				.setIcon(R.drawable.logosmall)
				.setCancelable(false)
				.setItems(items0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each payment method starts a server order carrying App.price: 1635 for
						// WeChat, 1634 for Alipay and 1777 for QQ. Their replies arrive as 748,
						// 746 and 801.
						if (which == 0) {
							msgApi = WXAPIFactory.createWXAPI(Shop.this, null);
							new MyThread(2, 1635, App.price).start();
							App.getInstance().inform_toastcenter(Shop.this, "即将跳转到微信");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("kind", "shop");
							map.put("fangshi", "weixin");
							MobclickAgent.onEvent(Shop.this, "zhifutiaozhuan", map);
						} else if (which == 1) {
							new MyThread(2, 1634, App.price).start();
							App.getInstance().inform_toastcenter(Shop.this, "即将跳转到支付宝");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("kind", "shop");
							map.put("fangshi", "zhifubao");
							MobclickAgent.onEvent(Shop.this, "zhifutiaozhuan", map);
						} else if (which == 2) {
							App.getInstance().inform_toast(Shop.this, "即将跳转到qq");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("kind", "shop");
							map.put("fangshi", "qq");
							MobclickAgent.onEvent(Shop.this, "zhifutiaozhuan", map);
							new MyThread(2, 1777, App.price).start();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		AlertDialog.Builder builder3 = new AlertDialog.Builder(Shop.this)
				.setTitle("糖果充值会员")
				.setIcon(R.drawable.logosmall)
				.setCancelable(false)
				.setMessage("消耗糖果数：8000，充值会员时长：1个月")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The local balance is checked first, but the server still decides and
						// replies 21 for success.
						if (Index.coin >= 8000) {
							new MyThread(2, 1757, 8000).start();
							MobclickAgent.onEvent(Shop.this, "coinczhuiyuan");
						} else {
							App.getInstance().inform(Shop.this, "您的糖果数不足！");
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		// Positions 0–3 are paid tiers, mapped below to prices 12, 24, 42 and 64. Position 4 opens
		// payment with candy, 5 opens the agreement and 6 declines.
		final String[] items = new String[]{
				"1个月: 12元（原价20元，限时优惠）",
				"3个月: 24元（原价60元，限时优惠，并赠送1000糖果)",
				"6个月: 42元(原价120元，限时优惠，并随机赠送3999糖果挂件一个+2000糖果)",
				"12个月: 64元(原价240元，限时优惠，并随机赠送5999糖果的挂件一个+5000糖果)",
				"用糖果充值",
				"查看会员服务协议(开通会员视为同意)",
				"拒绝会员服务协议"
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(Shop.this);
		builder.setTitle("开通会员")
				.setIcon(R.drawable.logosmall)
				.setCancelable(false)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which==4){
							builder3.show();
						}else if (which == 5) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse("http://www.vendor.example/agreement/vipagreement.pdf");
							intent.setData(content_url);
							startActivity(intent);
							MobclickAgent.onEvent(Shop.this, "vipagreement");
							App.getInstance().inform_toast(Shop.this, "前往浏览器查看会员服务协议");
							// 阻止对话框在点击后关闭
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField(
										"mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (which == 6) {
							App.getInstance().inform_toast(Shop.this, "取消开通会员");
						}else {
							if (which==0){
								App.price=12;
							}else if (which==1){
								App.price=24;
							}else if (which==2){
								App.price=42;
							}else if (which==3){
								App.price=64;
							}
							builder0.show();
						}
						// For every other choice the same field is set back to true, so the list
						// closes as usual after the click.
						if (which != 5) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField(
										"mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField(
									"mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", "shop");
		MobclickAgent.onEvent(Shop.this, "juanzengclick", map);
	}

	/**
	 * Purchase of make-up cards. List index 0–3 becomes 1, 3, 5 or 10 cards, priced 1000, 2100,
	 * 3000 or 5000 candy. The local balance is checked before a confirmation dialog calls
	 * buqiankaBuy, and an explanation message is shown at once beside the list.
	 */
	public void buybuqian(View view){
		final String[] items = new String[]{
				"1张：1000糖果",
				"3张：2100糖果",
				"5张：3000糖果",
				"10张：5000糖果"
		};
		new AlertDialog.Builder(Shop.this)
				.setTitle("购买补签")
				.setIcon(R.drawable.logosmall)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, final int i) {
						int kind=1;
						if (i == 1) {
							kind=3;
						}else if (i == 2) {
							kind=5;
						}else if (i == 3) {
							kind=10;
						}
						// Copied into a final local so that the inner confirmation listener can
						// use it.
						final int kind0=kind;
						int coin=0;
						if (kind0 == 1) {
							coin = 1000;
						}else if (kind0 == 3) {
							coin = 2100;
						}else if (kind0 == 5) {
							coin = 3000;
						}else if (kind0 == 10) {
							coin = 5000;
						}
						if (Index.coin< coin){
							App.getInstance().inform_toast(Shop.this, "糖果数不足，请先充值糖果哦！");
						}else {
							new AlertDialog.Builder(Shop.this)
									.setTitle("购买补签卡")
									.setIcon(R.drawable.logosmall)
									.setMessage("确定购买" + kind+"张吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											buqiankaBuy(kind0);
										}
									})
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
										}
									})
									.show();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				})
				.show();
		App.getInstance().inform(Shop.this, "补签卡可以补签到最近一次漏签（仅对个人主页连续签到天数的显示和积分奖励有效，对糖果奖励没有作用）");
	}

	/**
	 * Offers the confirmation only when the local card count is positive; the server still checks
	 * the real count.
	 */
	public void usebuqian(View view){
		if (Index.buqiancard>0){
			new AlertDialog.Builder(Shop.this)
					.setTitle("使用补签卡")
					.setIcon(R.drawable.logosmall)
					.setMessage("确定使用1张补签卡吗？将会补签到最近一次漏签~")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							buqiankaUse();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					})
					.show();
		}else {
			App.getInstance().inform_toast(Shop.this, "没有补签卡！");
		}
	}

	/**
	 * Candy recharge. After the login check, the selected package view is mapped to chongzhicoin
	 * (3, 5, 8, 14, 49 or 10). The payment-method list then starts an order of that size: 1642 for
	 * WeChat, 1641 for Alipay and 1778 for QQ.
	 */
	public void chongzhi(View view) {
		if (Index.loginbj==2 && (Index.uid.length()==28 || Index.uid.length()==32)){
		}else {
			App.getInstance().inform(Shop.this, "未登录下无法充值，请在<我>版块的<个人资料>栏目中登录");
			return;
		}
		final String[] items0={"微信支付","支付宝","QQ钱包"};
		AlertDialog.Builder builder0 = new AlertDialog.Builder(Shop.this);
		builder0.setTitle("充值糖果")
				.setIcon(R.drawable.logosmall)
				.setCancelable(false)
				.setItems(items0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							msgApi = WXAPIFactory.createWXAPI(Shop.this, null);
							new MyThread(2, 1642, chongzhicoin).start();
							App.getInstance().inform_toastcenter(Shop.this, "即将跳转到微信");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("kind", "wechat");
							map.put("from", "shop");
							MobclickAgent.onEvent(Shop.this, "chongzhi", map);
						} else if (which == 1) {
							new MyThread(2, 1641, chongzhicoin).start();
							App.getInstance().inform_toastcenter(Shop.this, "即将跳转到支付宝");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("kind", "alipay");
							map.put("from", "shop");
							MobclickAgent.onEvent(Shop.this, "chongzhi", map);
						} else if (which == 2) {
							App.getInstance().inform_toast(Shop.this, "即将跳转到qq");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("kind", "qq");
							map.put("from", "shop");
							MobclickAgent.onEvent(Shop.this, "chongzhi", map);
							new MyThread(2, 1778, chongzhicoin).start();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
		// A view id that matches none of the six keeps the previous chongzhicoin.
		if (candyThree.getId()==R.id.candy_three){
			chongzhicoin=3;
		}else if (candyThree.getId()==R.id.candy_five){
			chongzhicoin=5;
		}else if (candyThree.getId()==R.id.candy_eight){
			chongzhicoin=8;
		}else if (candyThree.getId()==R.id.candy_fourteen){
			chongzhicoin=14;
		}else if (candyThree.getId()==R.id.candy_fortynine){
			chongzhicoin=49;
		}else if (candyThree.getId()==R.id.candy_ten){
			chongzhicoin=10;
		}
		builder0.show();
	}

	/**
	 * Refreshes every balance label from the static Index fields, and is called after each change
	 * to candy, cards or membership. Members see their expiry and the renew label; non-members see
	 * the open label.
	 */
	public void textgengxin(){
		buqiankaKucun.setText("拥有："+Index.buqiancard+"张");
		userVipMycandySum.setText(Index.coin+" 糖果");
		userCandySum.setText(Index.coin+" 糖果");
		if (Index.huiyuan>0){
			userVipHuiyuan.setVisibility(View.VISIBLE);
			userVipFeihuiyuan.setVisibility(View.GONE);
			userVipTime.setText(Index.huiyuanexpire);
			userVip.setText("续费");
		}else {
			userVipHuiyuan.setVisibility(View.GONE);
			userVipFeihuiyuan.setVisibility(View.VISIBLE);
			userVip.setText("开通");
		}
	}

	/**
	 * Fills the profile header. If turning the avatar into a rounded bitmap fails, the app logo is
	 * shown instead. The video button is hidden when huaweicheck is set or ads are not permitted.
	 */
	public void ui() {
		//设置显示内容
		if (Index.touxiang!=null){
			try {
				userPhoto.setImageBitmap(App.getInstance().makeRoundCorner(Index.touxiang));
			} catch (Throwable e){
				userPhoto.setImageResource(R.drawable.logosmall);
			}
		}else {
			userPhoto.setImageResource(R.drawable.logosmall);
		}
		userName.setText(Index.nicheng);
		textgengxin();
		registerdate.setText("第一次签到:"+Index.registerdate);
		imageview=findViewById(R.id.imageview);
		imageview.setVisibility(View.GONE);
		Button video = findViewById(R.id.video);
		if (App.getInstance().huaweicheck || !App.getInstance().adPermission) {
			video.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a reward ad when the ad SDK is initialised and the user has agreed to the privacy
	 * policy, granted permissions and allowed ads. The loader is created on first use. A marker
	 * directory under the SD path records that the explanation dialog was accepted, so later calls
	 * go straight to showad.
	 */
	public void adgettangguo(View view){
		if (App.getInstance().sdkInitFlag && App.getInstance().privatePolicyAgree && App.getInstance().isGranted && App.getInstance().adPermission) {
			try {
				if (!adprepare) {
					mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
					loadAd("YOUR_AD_CODE_ID", TTAdConstant.VERTICAL);
					adprepare = true;
				}
			} catch (Throwable e) {
				App.getInstance().inform(Shop.this, "视频初始化失败");
			}
			if (adprepare) {
				// The marker is created with mkdirs only when OK is tapped, so cancelling shows
				// the dialog again next time.
				final File file = new File(Index.getSDPath() + "//flag/adgettangguo");
				if (!file.exists()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Shop.this);
					builder.setTitle("提示")
							.setIcon(R.drawable.logosmall)
							.setMessage("看完一段视频，随机奖励20-200糖果！每天有66次机会哦~~\r\n点击下载安装包额外奖励100-400糖果！");
					builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							file.mkdirs();
							MobclickAgent.onEvent(Shop.this, "viewad_getcoin");
							showad();
							App.getInstance().inform_toastlong(Shop.this, "看完一段视频，随机奖励20-200糖果！每天有66次机会哦~~\n点击下载安装包额外奖励100-400糖果！", 5000);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				} else {
					MobclickAgent.onEvent(Shop.this, "viewad_getcoin");
					showad();
					App.getInstance().inform_toastlong(Shop.this, "看完一段视频，随机奖励20-200糖果！每天有66次机会哦~~\n点击下载安装包额外奖励100-400糖果！", 5000);
				}
			}
		}else {
			App.getInstance().inform(Shop.this, "加载失败！暂时不能加载广告");
		}
	}

	/**
	 * Shows the cached ad and drops the reference so it is not shown twice, then immediately
	 * requests the next ad. With nothing cached, it asks the user to retry. Errors are swallowed.
	 */
	public void showad() {
		try {
			if (mttRewardVideoAd != null) {
				//在获取到广告后展示
				mttRewardVideoAd.showRewardVideoAd(Shop.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
				mttRewardVideoAd = null;
			} else {
				TToast.show(Shop.this, "加载失败,请重试");
			}
			loadAd("YOUR_AD_CODE_ID", TTAdConstant.VERTICAL);
		}catch (Throwable e){

		}
	}

	/**
	 * Requests one reward video for the current uid in the given orientation. When it loads, it is
	 * cached for showad and given listeners: a verified reward calls candyAdView, and the first
	 * active download of each display calls candyAdClick. Load errors and exceptions are ignored,
	 * which leaves no ad cached.
	 */
	private void loadAd(String codeId, int orientation) {
		try {
			//创建广告请求参数AdSlot
			AdSlot adSlot = new AdSlot.Builder()
					.setCodeId(codeId)
					.setSupportDeepLink(true)
					.setImageAcceptedSize(1080, 1920)
					.setRewardName("奖励糖果") //奖励的名称
					.setRewardAmount(1)  //奖励的数量
					.setUserID("" + Index.uid)//用户id
					.setMediaExtra("media_extra") //附加参数
					.setOrientation(orientation) //视频的播放方向
					.build();
			//请求广告
			mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onRewardVideoCached() {
				}

				@Override
				public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
					mttRewardVideoAd = ad;
					mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

						@Override
						public void onAdShow() {
							MobclickAgent.onEvent(Shop.this, "adshow");
							downloadflag=false;
						}

						@Override
						public void onAdVideoBarClick() {
						}

						@Override
						public void onAdClose() {
						}

						//视频广告播放完成的回调，领取糖果奖励
						@Override
						public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,  int errorCode, String errorMsg) {
							MobclickAgent.onEvent(Shop.this, "adfinish");
							if (rewardVerify) {
								candyAdView();
							}
						}

						@Override
						public void onVideoComplete() {
						}

						@Override
						public void onVideoError() {
						}

						@Override
						public void onSkippedVideo() {
						}
					});
					mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
						@Override
						public void onIdle() {
							// onIdle re-arms the downloading toast, which otherwise shows only
							// once.
							mHasShowDownloadActive = false;
						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
							// downloadflag is cleared in onAdShow, which allows one bonus request
							// per display.
							if (!downloadflag) {
								downloadflag = true;
								candyAdClick();
							}
							if (!mHasShowDownloadActive) {
								mHasShowDownloadActive = true;
								TToast.show(Shop.this, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						}

						@Override
						public void onInstalled(String fileName, String appName) {
						}
					});
				}
			});
		} catch (Throwable e) {
		}
	}

	/**
	 * Posted 200 ms after onCreate so the layout has been measured and getTop gives the real
	 * position of the candy section.
	 */
	private Runnable candyRunnable = new Runnable() {
		@Override
		public void run() {
			mScrollView.smoothScrollTo(0, wodetangguo.getTop());
		}
	};

	/**
	 * Same delayed scroll, aimed at the items section for intent extra kind 2.
	 */
	private Runnable buqianRunnable = new Runnable() {
		@Override
		public void run() {
			mScrollView.smoothScrollTo(0, daoju.getTop());
		}
	};

	/**
	 * Empty handler on the main thread, used only to post the delayed scroll runnables.
	 */
	private Handler mHandler = new Handler() {

	};

	/**
	 * Builds a guide that highlights the video button. Its label and a show count of 1 make the
	 * library show it only once, with a 500 ms fade in and a 500 ms fade out.
	 */
	private Controller setGuidePage() {
		Button videobt = findViewById(R.id.video);
		Animation enterAnimation = new AlphaAnimation(0f, 1f);
		enterAnimation.setDuration(500);
		enterAnimation.setFillAfter(true);
		Animation exitAnimation = new AlphaAnimation(1f, 0f);
		exitAnimation.setDuration(500);
		exitAnimation.setFillAfter(true);
		guide1 = NewbieGuide.with(this)
				.setLabel("earntangguo")
				.setShowCounts(1)
				.addGuidePage(GuidePage.newInstance()
						.addHighLight(videobt)
						.setLayoutRes(R.layout.view_guide_shop)
						.setEnterAnimation(enterAnimation)
						.setExitAnimation(exitAnimation)
				)
				.build();
		return guide1;
	}

	/**
	 * Lets the download-progress toast show once, until the download returns to idle.
	 */
	private boolean mHasShowDownloadActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		ButterKnife.bind(this);

		// Members get the 4096 bit set in Index.guajianlist.
		if (Index.huiyuan>0){
			Index.guajianlist |=4096;
		}
		ui();
		candyThree.setImageResource(R.drawable.check_border);

		guanjianList=new ArrayList<>();
		statusList=new ArrayList<>();
		guajianhave=new ArrayList<>();
		initData();
		guajianRv.setLayoutManager(new GridLayoutManager(this,2));
		guajianRvAdapter=new GuajianRvAdapter(guanjianList, statusList, this);
		guajianRvAdapter.setOnItemClickListener(clickListener);
		guajianRv.setAdapter(guajianRvAdapter);

		MobclickAgent.onEvent(Shop.this, "shop");
		// Handles a QQ payment result carried by the launching intent; failures are ignored.
		try {
			//QQ支付
			OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(getIntent(), this);
		}catch (Throwable e){
		}
		try{
			// Preloads an ad when allowed. Unlike adgettangguo, this check does not require
			// adPermission.
			if (!adprepare && App.getInstance().sdkInitFlag && App.getInstance().privatePolicyAgree && App.getInstance().isGranted) {
				mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
				loadAd("YOUR_AD_CODE_ID", TTAdConstant.VERTICAL);
				adprepare = true;
			}
		}catch (Throwable e){
		}
		int presskind=getIntent().getIntExtra("kind",0);
		if (presskind==1){
			mHandler.postDelayed(candyRunnable, 200);
		}else  if (presskind==2){
			mHandler.postDelayed(buqianRunnable, 200);
		}else if (presskind==3){
			if (!App.getInstance().huaweicheck) {
				setGuidePage().show();
			}
		}
		guajianRv.addItemDecoration(new GridSpacingItemDecoration(2, 50, true));
	}


	/**
	 * 检查权限
	 *
	 * @param permissions 需要检查的权限列表
	 * @return true-已全部获取权限，false-权限缺失
	 */
	private boolean checkPermissionAllGranted(String[] permissions) {
		// An empty array passes the loop and returns true.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				// 只要有某个权限没有被授予, 则直接返回 false
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					break;
				}
			}
		}
	}

	/**
	 * Asks the server to grant the reward for viewing an ad. Return code 66 with a positive number
	 * adds that many candy locally, and code 4 means the daily limit was reached. Other codes and
	 * exceptions produce no message.
	 */
	private void candyAdView() {
		Map<String, String> map = new HashMap<>();
		map.put("token", App.token);
		map.put("uid", Index.uid);
		HttpServer.adView(map, new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					CandyResultBean resultBean = (CandyResultBean) object;
					if (resultBean.getReturn_code() == 66) {
						if (resultBean.getNumber() > 0) {
							Index.coin += resultBean.getNumber();
							App.getInstance().inform(Shop.this, "获得" + resultBean.getNumber() + "糖果奖励！");
							textgengxin();
						}
					} else if (resultBean.getReturn_code() == 4) {
						App.getInstance().inform_toast(Shop.this, "已达每日可看视频获糖果的上限，每天只能获得66次糖果");
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * Same exchange for the bonus paid when an advertised download starts.
	 */
	private void candyAdClick() {
		Map<String, String> map = new HashMap<>();
		map.put("token", App.token);
		map.put("uid", Index.uid);
		HttpServer.adClick(map, new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					CandyResultBean resultBean = (CandyResultBean) object;
					if (resultBean.getReturn_code() == 66) {
						if (resultBean.getNumber() > 0) {
							Index.coin += resultBean.getNumber();
							App.getInstance().inform_toast(Shop.this, "下载成功，获得" + resultBean.getNumber() + "糖果额外奖励！");
							textgengxin();
						}
					} else if (resultBean.getReturn_code() == 4) {
						App.getInstance().inform_toast(Shop.this, "已达每日可看视频获糖果的上限，每天只能获得66次糖果");
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * Sets on the server whether the candy count is public (1) or hidden (0), then mirrors the
	 * choice in App.tangguoshow. On code 66, any other status value leaves the flag unchanged and
	 * shows nothing.
	 */
	private void candyHide(int status) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", App.token);
		map.put("uid", Index.uid);
		map.put("status", status + "");
		HttpServer.setCandyHide(map, new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					ResultBean resultBean = (ResultBean) object;
					if (resultBean.getReturn_code() == 66) {
						if (status == 1) {
							App.getInstance().tangguoshow = true;
							App.getInstance().inform_toast(Shop.this, "成功设置为公开");
						} else if (status == 0) {
							App.getInstance().tangguoshow = false;
							App.getInstance().inform_toast(Shop.this, "成功设置为隐藏");
						}
					} else {
						App.getInstance().inform_toast(Shop.this, "设置失败！");
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * The server charges for the cards. On code 66 the price table from buybuqian is applied to
	 * the local balance, which never goes below zero, and the cards are added.
	 */
	private void buqiankaBuy(int kind){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", App.token);
		map.put("uid", Index.uid);
		map.put("number", kind+"");
		HttpServer.buqianBuy(map, new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					ResultBean resultBean = (ResultBean) object;
					if (resultBean.getReturn_code() == 66) {
						int coin=0;
						if (kind == 1) {
							coin = 1000;
						}else if (kind == 3) {
							coin = 2100;
						}else if (kind == 5) {
							coin = 3000;
						}else if (kind == 10) {
							coin = 5000;
						}
						Index.coin-=coin;
						if (Index.coin<0){
							Index.coin=0;
						}
						Index.buqiancard+=kind;
						App.getInstance().inform(Shop.this, "购买成功！获得"+kind+"张补签卡！");
						textgengxin();
					} else {
						App.getInstance().inform_toast(Shop.this, "购买失败！糖果数不足或网络连接失败！");
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * On code 66, the server's new count of consecutive sign-ins replaces Index.qdnum and one card
	 * is removed locally.
	 */
	private void buqiankaUse(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", App.token);
		map.put("uid", Index.uid);
		HttpServer.buqianUse(map, new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					BuqianBean buqianBean=(BuqianBean) object;
					if (buqianBean.getReturn_code() == 66) {
						Index.qdnum=buqianBean.getLogindays();
						App.getInstance().inform(Shop.this, "使用成功！连续签到天数增加为" + Index.qdnum + "天！");
						Index.buqiancard--;
						textgengxin();
					} else {
						App.getInstance().inform_toast(Shop.this, "使用失败！卡券数量不足或网络连接失败！");
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * On code 66 the pendant becomes Index.guajian, App.getguajian fetches its data on a
	 * background thread, and the list is rebuilt so the worn status moves to it.
	 */
	private void guajiangUse(int number){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", App.token);
		map.put("uid", Index.uid);
		map.put("number", number+"");
		HttpServer.useGuajian(map, new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					useGuajianBean useGuajianBean=(useGuajianBean) object;
					if (useGuajianBean.getReturn_code() == 66) {
						Index.guajian = number;
						App.getInstance().inform_toast(Shop.this, "使用成功！");
						new Thread(() -> App.getInstance().getguajian(number)).start();
						textgengxin();
						initData();
					} else {
						App.getInstance().inform_toast(Shop.this, "使用失败！挂件未购买或网络连接失败！");
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * On code 66 nothing is worn any more (Index.guajian becomes 0) and the list is rebuilt.
	 */
	private void guajianrelieve(int number){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", App.token);
		map.put("uid", Index.uid);
		map.put("number", number+"");
		HttpServer.relieveGuajian(map, new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					useGuajianBean useGuajianBean=(useGuajianBean) object;
					if (useGuajianBean.getReturn_code() == 66) {
						App.getInstance().inform_toast(Shop.this, "卸下成功");
						Index.guajian = 0;
						textgengxin();
						initData();
					} else {
						App.getInstance().inform_toast(Shop.this, "卸下失败！挂件不存在或网络连接失败！");
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * Sends the pendant id with platform and code. On code 66 the position is marked owned, the id
	 * joins Index.guajianarray so the following initData sees it, and the price is removed
	 * locally. Codes 4, 5 and 6 show specific reasons.
	 */
	private void guajianBuy(int number, int price, int index){
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", App.token);
		map.put("uid", Index.uid);
		map.put("number", number+"");
		map.put("platform", Index.platform+"");
		map.put("code", Index.code+"");
		HttpServer.buyGuajian(map, new ICallBack() {
			@Override
			public <T> void callback(T object) {
				try {
					useGuajianBean useGuajianBean=(useGuajianBean) object;
					if (useGuajianBean.getReturn_code() == 66) {
						guajianhave.set(index, true);
						Index.guajianarray.add(number);
						Index.coin -= price;
						if (Index.coin < 0) {
							Index.coin = 0;
						}
						App.getInstance().inform(Shop.this, "购买成功！新增一个挂件！");
						textgengxin();
						initData();
					} else if (useGuajianBean.getReturn_code() == 4) {
						App.getInstance().inform_toast(Shop.this, "购买失败！已经拥有该挂件！");
					} else if (useGuajianBean.getReturn_code() == 5) {
						App.getInstance().inform_toast(Shop.this, "购买失败！糖果不足！");
					} else if (useGuajianBean.getReturn_code() == 6) {
						App.getInstance().inform_toast(Shop.this, "购买失败！该挂件目前无法购买！");
					} else {
						App.getInstance().inform_toast(Shop.this, "购买失败！糖果数不足或网络连接失败！");
					}
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * Short-lived socket request to the app server on port 51700. kind is the request code,
	 * beiyong the main integer argument (an amount or an order id) and beiyongstr a string
	 * argument. The other argument slots are only passed along on retries, and relinkcout counts
	 * attempts.
	 */
	class MyThread extends Thread {
		int ckind=1;
		int kind=0,beiyong=0,beiyong2=0,beiyong3=0,beiyong4=0;
		String beiyongstr="",beiyongstr2="",beiyongstr3="";
		Bitmap beiyongbm;
		int relinkcout = 0;

		public MyThread(int ckind, int kind) {
			this.ckind = ckind;
			this.kind = kind;
		}

		public MyThread(int ckind, int kind, int beiyong) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong = beiyong;
		}

		public MyThread(int ckind, int kind, int beiyong, int beiyong2) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong = beiyong;
			this.beiyong2 = beiyong2;
		}

		public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong = beiyong;
			this.beiyong2 = beiyong2;
			this.beiyong3 = beiyong3;
		}

		public MyThread(int ckind, int kind, int beiyong, int beiyong2, int beiyong3, int beiyong4, String beiyongstr, String beiyongstr2, String beiyongstr3, Bitmap beiyongbm, int relinkcout) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong = beiyong;
			this.beiyong2 = beiyong2;
			this.beiyong3 = beiyong3;
			this.beiyong4 = beiyong4;
			this.beiyongstr = beiyongstr;
			this.beiyongstr2 = beiyongstr2;
			this.beiyongstr3 = beiyongstr3;
			this.beiyongbm = beiyongbm;
			this.relinkcout = relinkcout;
		}

		public MyThread(int ckind, int kind, int beiyong, String beiyongstr) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong = beiyong;
			this.beiyongstr = beiyongstr;
		}

		public MyThread(int ckind, int kind, String beiyongstr) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyongstr = beiyongstr;
		}

		/**
		 * Connection timeouts grow with the attempt count: 500, 1000, 1500, 2000 and 2500 ms for
		 * relinkcout 0–4, then 8000 ms. Before that point, a failed connect starts a fresh thread
		 * with the count raised and ends this one.
		 */
		public void run() {
			Socket socket=new Socket();
			try {
				try{
					// 连接超时随重试次数递增
					if (relinkcout < 5) {
						socket.connect(new InetSocketAddress(Constants.domain, 51700), 500 + relinkcout * 500);
					} else {
						socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
					}
				}catch (Throwable e){
					// At relinkcout 5 there is no further retry. Execution continues with the
					// unconnected socket, whose stream calls throw into the outer catch.
					if (relinkcout < 5) {
						relinkcout++;
						new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
						socket.close();
						return;
					}
				}
				DataOutputStream dos=new DataOutputStream(socket.getOutputStream());
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				// App.netpublic runs the shared opening exchange on the connection before any
				// request is written.
				App.getInstance().netpublic(socket, dis, dos,ckind);

				// Only ckind 2 is handled, and every request opens with the user id and the
				// request code.
				if (ckind==2){
					dos.writeInt(Index.id);
					dos.writeInt(kind);
					dos.flush();
					// Alipay order (1634 membership, 1641 candy). It sends the amount and uid,
					// then reads the order id and, for a candy order of size 10, the server's
					// candy amount. A reply string longer than 5 characters is the order info
					// passed to myHandler as 746; anything shorter becomes 747.
					if (kind==1634 || kind==1641){
						dos.writeInt(beiyong);
						dos.writeUTF(Index.uid);
						alipayid=dis.readInt();
						if (beiyong==10 && kind==1641) {
							addrand=dis.readInt();
						}
						String str=dis.readUTF();
						if (str.length()>5) {
							Message msg = new Message();
							msg.what = 746;
							msg.obj = str;
							msg.arg1=kind;
							myHandler.sendMessage(msg);
							return;
						}else {
							Message msg = new Message();
							msg.what = 747;
							myHandler.sendMessage(msg);
							return;
						}
					}else if (kind==1635 || kind==1642){
						// WeChat order (1635, 1642) uses the same exchange, with the result posted
						// as 748. The kind is kept in Index.wechatpaykind.
						Index.wechatpaykind=kind;
						dos.writeInt(beiyong);
						dos.writeUTF(Index.uid);
						wechatpayid=dis.readInt();
						if (beiyong==10 && kind==1642) {
							addrand=dis.readInt();
						}
						String str=dis.readUTF();
						if (str.length()>5) {
							Message msg = new Message();
							msg.what = 748;
							msg.obj = str;
							myHandler.sendMessage(msg);
							return;
						}else {
							Message msg = new Message();
							msg.what = 747;
							myHandler.sendMessage(msg);
							return;
						}
					}else if (kind==1640){
						// 获取微信支付签名
						dos.writeUTF(beiyongstr);
						// Sends the sign string from genPayReq and returns the signature as
						// SDK_WECHATPAY_FLAG2, or 747 for a short reply.
						String str=dis.readUTF();
						if (str.length()>5) {
							Message msg = new Message();
							msg.what = SDK_WECHATPAY_FLAG2;
							msg.obj = str;
							myHandler.sendMessage(msg);
							return;
						}else {
							Message msg = new Message();
							msg.what = 747;
							myHandler.sendMessage(msg);
							return;
						}
					}else if (kind==1777 || kind==1778){
						// QQ order (1777, 1778) uses the same exchange. The order id is kept in
						// Index.qqpayid and the kind in Index.qqpaykind for onOpenResponse, and
						// the result is posted as 801.
						Index.qqpaykind=kind;
						dos.writeInt(beiyong);
						dos.writeUTF(Index.uid);
						Index.qqpayid=dis.readInt();
						if (beiyong==10 && kind==1778) {
							addrand=dis.readInt();
						}
						String str=dis.readUTF();
						if (str.length()>5) {
							Message msg = new Message();
							msg.what = 801;
							msg.obj = str;
							msg.arg1=kind;
							myHandler.sendMessage(msg);
							return;
						}else {
							Message msg = new Message();
							msg.what = 747;
							myHandler.sendMessage(msg);
							return;
						}
					}else if (kind == 1757) {
						// Paying for membership with candy: sends uid and the candy amount. Server
						// reply 21 means success (posted as 112); anything else means failure
						// (113).
						dos.writeUTF(Index.uid);
						dos.writeInt(beiyong);
						int kind=dis.readInt();
						if (kind == 21) {
							Message msg = new Message();
							msg.what = 112;
							myHandler.sendMessage(msg);
							return;
						}else {
							Message msg = new Message();
							msg.what = 113;
							myHandler.sendMessage(msg);
							return;
						}
					}else if (kind == 1645 || kind == 1646) {
						dos.writeUTF(Index.uid);
						dos.writeInt(beiyong);
					}else if (kind==1636 || kind==1638 || kind==1643 || kind==1644 || kind==1779 || kind==1780){
						// Payment confirmations send uid, a false flag and the order id, then the
						// candy amount for candy orders (1643, 1644, 1780) or App.price for
						// membership. The server's integer acknowledgement is read and not used.
						dos.writeUTF(Index.uid);
						dos.writeBoolean(false);
						dos.writeInt(beiyong);
						int addcoin=Shop.this.chongzhicoin*300;
						if (Shop.this.chongzhicoin==5){
							addcoin=1800;
						}else if (Shop.this.chongzhicoin==8){
							addcoin=3000;
						}else if (Shop.this.chongzhicoin==10){
							addcoin=Shop.this.addrand;
						}else if (Shop.this.chongzhicoin==14){
							addcoin=6000;
						}else if (Shop.this.chongzhicoin==49){
							addcoin=30000;
						}
						if (kind==1643 || kind==1644 || kind==1780){
							dos.writeInt(addcoin);
						}else {
							dos.writeInt(App.price);
						}
						dis.readInt();
					}else if (kind==1637 || kind==1639 || kind==1781){
						// Failure reports (1637, 1639, 1781) send only uid and the order id.
						dos.writeUTF(Index.uid);
						dos.writeInt(beiyong);
					}
				}
			} catch (Throwable e){
				// 支付成功确认失败时稍后重试
				if (kind==1636 || kind==1638 || kind==1643 || kind==1644 || kind==1779 || kind==1780) {
					// Waits 2 s on this thread before retrying. relinkcout is shared with the
					// connect retries, so once it reaches 5 no further attempt is made.
					App.getInstance().delay(2000);
					relinkcout++;
					if (relinkcout < 5) {
						new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm, relinkcout).start();
					}
				}
				try {
					socket.close();
				} catch (Throwable e1) {

				}
			} finally {
				try {
					socket.close();
				} catch (Throwable e1) {

				}
			}
		}
	}

	/**
	 * Posts the order body from the server to the WeChat Pay unified-order endpoint off the main
	 * thread and decodes the XML reply into a map. Back on the main thread, it stores the map and
	 * posts SDK_WECHATPAY_FLAG.
	 */
	public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
		public String wechatinfo="";

		public GetPrepayIdTask(String wechatinfo) {
			this.wechatinfo=wechatinfo;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			if (result != null) {
				resultunifiedorder = result;
				Message msg = new Message();
				msg.what = SDK_WECHATPAY_FLAG;
				msg.obj = result;
				myHandler.sendMessage(msg);
			} else {
				App.getInstance().inform(Shop.this, "系统出错，支付失败");
			}
			return;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {

			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			byte[] buf=null;
			String wechatinfo=this.wechatinfo;
			// An empty body skips the request and yields null, which onPostExecute reports as a
			// system error.
			if (wechatinfo.length()>0) {
				buf = Util.httpPost(url, wechatinfo);
				String content = new String(buf);
				Map<String,String> xml=null;
				xml = App.getInstance().decodeXml(content);
				return xml;
			}
			return null;
		}
	}
}
