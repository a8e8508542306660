/*
 * Runs the settings screen. It measures and clears cache folders under the path from
 * Index.getSDPath, signs the user out by resetting the static profile fields in Index and App, and
 * changes chat, mentor-request and friend-request options through HttpServer callbacks. It also
 * sends feedback and account-cancellation requests and opens help, agreement, rating and download
 * pages. Several actions set a busy flag and a start time before the request goes out. MyThread2,
 * started in onCreate, checks those flags every 100 ms and posts a failure code to myHandler once
 * more than 5000 ms pass without a callback clearing the flag. myHandler does all UI work for both
 * threads.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.rongcloud.RongCouldApi;
import com.ixtezo.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import com.ixtezo.internet.ReturnCode;

public class Set extends BaseActivity {
	/**
	 * Set to 1 just before the app store opens, and read once in onResume on the way back; it is
	 * reset to 0 there so the thanks dialog shows once per trip to the store.
	 */
	public int rate=0; 

	/**
	 * Static, true from onCreate until onDestroy. Many entry points return early while it is
	 * false, and several inform calls take it as an argument, so dialogs are not raised for a
	 * screen that is gone.
	 */
	public static boolean setactive;
	public ImageButton qiandao4;
	public ImageView imageview;
	public Button logout;
	/**
	 * Holds the last text typed into either the feedback dialog or the cancellation-reason dialog.
	 * It is a field because the nested listeners read it later, for example when the final
	 * cancellation confirmation passes it to userCancellation.
	 */
	public String suggestion="";
	public TextView ratetext;
	/**
	 * Filled by qkhccore as byte totals from getDirSize, then cut to whole megabytes by integer
	 * division, which rounds down: 3,500,000 bytes / 1,048,576 = 3, and anything under 1,048,576
	 * bytes shows as 0M.
	 */
	public long tshcsize=0,gxhcsize=0,fxhcsize=0,jianbihcsize=0;

	/**
	 * qkhcbj is a request flag: qkhc sets it to 1 and MyThread2 resets it to 0 and posts code 4.
	 * fensixiaoxibj marks a mentor or friend setting in flight; with fensixiaoxitime it lets
	 * MyThread2 post 614 after 5000 ms.
	 */
	public int qkhcbj=0,fensixiaoxibj=0;
	public long fensixiaoxitime=0;
	/**
	 * Set to 1 with suggestiontime when feedback is sent; the setSuggestion callback clears it,
	 * and otherwise MyThread2 posts code 8 after 5000 ms.
	 */
	public int suggestionbj=0;
	public long suggestiontime=0;
	public int tzbj2=0;
	public Bitmap bmresult=null;
	public SwitchButton switch_xiaoxi;
	/**
	 * While gznoticebj is above 0, MyThread2 posts 623 once more than 5000 ms have passed since
	 * gznoticetime; handler codes 621 and 622 clear it.
	 */
	public int gznoticebj=0;
	public long gznoticetime=0;
	
	/**
	 * Same timeout pattern as gznoticebj, but MyThread2 reports code 635; handler codes 633 and
	 * 634 clear it.
	 */
	public int audionoticebj=0;
	public long audionoticetime=0;
	/**
	 * While fengjiweiyuanbaoming is 1, MyThread2 posts 627 once more than 5000 ms have passed
	 * since fengjiweiyuantime; handler codes 626 and 627 reset it.
	 */
	public long fengjiweiyuantime=0;
	public int fengjiweiyuanbaoming=0;
	/**
	 * Reset to 0 by handler codes 243 and 244, which end a user-page lookup run by MyThread kind
	 * 1406.
	 */
	public long tzuidtime=0;
	public int tzuidload=0;

	@Override
	protected void onResume() {
		// Only a return from the store after informrate has rate set to 1; any other resume skips
		// the block.
		if(rate==1){
			rate=0;
			// The 10000-point bonus is paid only while App.rate is false; setting App.rate to true
			// afterwards means later ratings get only the thank-you message.
			if(App.rate==false){
				Index.exp += 10000;
				Index.level = App.getInstance().exptolevel(Index.exp);
				// Clamps the level to the number of titles so the index stays in range: level 25
				// with 20 titles reads chenghaolist[19].
				int level2 = Math.min(Index.level, App.getInstance().chenghaolist.length);
				Index.chenghao = App.getInstance().chenghaolist[level2 - 1];
				App.getInstance().inform(Set.this, setactive, "评分成功", "非常感谢您的五星好评！恭喜您获得10000积分奖励！");
				App.rate=true;
				App.getInstance().sp.put(this, "rate", true);
			}else{
				App.getInstance().inform(Set.this, setactive, "评分成功", "非常感谢您的五星好评！");
			}
			// Refreshes ratetext so the label matches the new App.rate value.
			reset();
		}
		super.onResume();
		
	}
	
	/**
	 * Calling overridePendingTransition right after finish applies the slide-out animation to this
	 * exit; onKeyDown uses this as its last step.
	 */
	public void back(View v) {
		this.finish();
		this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}
	
	/**
	 * Time of the last accepted tap on changedata, used to drop repeated taps.
	 */
	public long timepicclick=0;
	public void changedata(View v){
		// Taps within 1000 ms of the last accepted one are ignored: with an accepted tap at 5000
		// ms, a tap at 5600 ms returns here. Math.abs also drops taps if the clock has moved back
		// by less than a second.
		if(Math.abs(System.currentTimeMillis()-timepicclick)<1000){
			return;
		}
		timepicclick=System.currentTimeMillis();
		
		
		// Opening the data screen needs loginbj == 2 and a non-empty uid; otherwise a login prompt
		// is shown.
		if(Index.loginbj==2&&!Index.uid.equals("")){
			Intent intent = new Intent(Set.this, Changedata.class);
			startActivityForResult(intent, 37);
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}else{
			App.getInstance().logininform("未登录下无法查看消息通知，请先登录哦", Set.this, Set.this);
		}
	}
	
	/**
	 * Deletes the browse-cache folders one by one. This list is kept by hand and is not the same
	 * as the list qkhccore measures, so an edit to one does not carry over to the other.
	 */
	public void qkhcpublic(){
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixintuse/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixingx/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinjianbi/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixindt/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//xinshangdata/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//comment/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//audio/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//dzrecord/"));
		
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//challenge/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//txuid/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//fangwen/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//painttougao/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//tougao/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//wdtg/"));
		
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//gougaobf/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//tusehuifang/"));
		App.getInstance().deleteDir(new File(Index.getSDPath()+"//guajian/"));
	}
	/**
	 * Asks first in a dialog that cannot be dismissed by tapping outside, because the folders hold
	 * local line-drawing drafts. Only the clear button deletes anything.
	 */
	public void clearGouxianCache(){
		AlertDialog.Builder builder=new AlertDialog.Builder(Set.this);   
		builder.setTitle("清空缓存").setIcon(R.drawable.logosmall).setCancelable(false).setMessage("将清除所有勾线草稿作品，包括历史记录，清除后不可恢复，确定清除吗？")
				.setPositiveButton("清除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						App.getInstance().deleteDir(new File(Index.getSDPath()+"//gougao/"));
						App.getInstance().inform(Set.this, setactive, "清空成功", "勾线缓存已清空！");
						// A second copy of the drafts folder lives under getSDPath2, so both
						// locations are removed.
						App.getInstance().deleteDir(new File(Index.getSDPath2()+"//ixtezo/gougao/"));
						
						// Sets the static Index.tzbj flag after every cache clear; the event map
						// tells the analytics call which cache was cleared.
						Index.tzbj=true;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "勾线");
						MobclickAgent.onEvent(Set.this, "huancun", map);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}
				).show();
	}
	/**
	 * Same confirm-then-delete flow as clearGouxianCache, but only for the piccache folder of
	 * coloring drafts.
	 */
	public void clearTuseCache(){
		AlertDialog.Builder builder=new AlertDialog.Builder(Set.this);   
		builder.setTitle("清空缓存").setIcon(R.drawable.logosmall).setCancelable(false).setMessage("将清除所有涂色草稿作品，清除后不可恢复，确定清除吗？")
				.setPositiveButton("清除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						App.getInstance().deleteDir(new File(Index.getSDPath()+"//piccache/"));
						App.getInstance().inform(Set.this, setactive, "清空成功", "涂色缓存已清空！");
						
						Index.tzbj=true;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "涂色");
						MobclickAgent.onEvent(Set.this, "huancun", map);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}
				).show();
	}
	/**
	 * Runs without a confirmation step, unlike the two draft caches, because it calls qkhcpublic,
	 * which only removes browse data.
	 */
	public void clearPublicCache(){
		qkhcpublic();
		App.getInstance().inform(Set.this, setactive, "清空成功", "浏览缓存已清空！");
		
		Index.tzbj=true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "分享");
		MobclickAgent.onEvent(this, "huancun", map);
	}
	/**
	 * Runs on the main thread through myHandler code 4. It adds up the sizes of the browse folders
	 * into fxhcsize, measures the two draft folders separately, converts all totals to whole
	 * megabytes and offers the three choices in a list dialog.
	 */
	public void qkhccore(){
		fxhcsize=App.getInstance().getDirSize(new File(Index.getSDPath()+"/zuixinpic"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/zuixintuse"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/zuixingx"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/zuixinjianbi"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/zuixindt"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/xinshangdata"));
		
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/txuid"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/challenge"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/audio"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/fangwen"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/painttougao"));
		
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/tougao"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/wdtgtougao"));
		fxhcsize+=App.getInstance().getDirSize(new File(Index.getSDPath()+"/guajian"));
		
		// jianbihcsize is measured and converted but is not part of the list shown below.
		jianbihcsize=App.getInstance().getDirSize(new File(Index.getSDPath()+"/jianbi"));
		
		tshcsize=App.getInstance().getDirSize(new File(Index.getSDPath()+"/piccache"));
		gxhcsize=App.getInstance().getDirSize(new File(Index.getSDPath()+"/gougao"));
		
		fxhcsize/=(1024*1024);
		tshcsize/=(1024*1024);
		gxhcsize/=(1024*1024);
		jianbihcsize/=(1024*1024);
		
		
		// The order of these entries must match the which checks below: 0 clears browse data, 1
		// coloring drafts, 2 line drafts.
		String[] items=new String[]{"浏览缓存:"+fxhcsize+"M（浏览发现栏等处的缓存数据，清除无负面影响，可定期清除）",
				"涂色草稿数据:"+tshcsize+"M（本地作品，谨慎操作）",
				"勾线草稿数据:"+gxhcsize+"M（本地作品，谨慎操作）"
				};
		new AlertDialog.Builder(Set.this).setTitle("清空缓存").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int which) {
				if(which==0){
					clearPublicCache();
				}else if(which==1){
					clearTuseCache();
				}else if(which==2){
					clearGouxianCache();
				}
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		}).show();
		
	}
	/**
	 * Does not measure anything itself; it sets qkhcbj so MyThread2 posts code 4 within about 100
	 * ms and qkhccore runs from myHandler. A second tap before the loop has picked up the flag
	 * only shows the "calculating" toast.
	 */
	public void qkhc(View v){
		if(setactive==false){
			return;
		}
		if(qkhcbj!=0){
			App.getInstance().inform_toast(Set.this, setactive, "正在计算中");
			return;
		}else{
			App.getInstance().inform_toast(Set.this, setactive, "正在计算缓存大小");
			qkhcbj=1;
		}
	}	
	/**
	 * Works only when loginbj is 2. After confirmation it resets the user fields in Index to guest
	 * values, signs out of RongIM and recomputes points as a guest. It also hides the logout
	 * button and clears App.token.
	 */
	public void logout(View v){
		
		if(Index.loginbj==2){
		}else{
			App.getInstance().inform(this, "您尚未登录");
			return;
		}
		AlertDialog.Builder builder=new AlertDialog.Builder(this);  
		builder.setTitle("提示").setIcon(R.drawable.logosmall).setMessage("确定退出登录吗?");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				Index.nicheng="游客";
				Index.gender="none";
				Index.loginbj=0;
				Index.uid="";
				Index.touxiang=null;
				Index.huiyuan=0;
				Index.yxgxnum=0;
				Index.yxzpnum=0;
				Index.rxxgnum=0;
				Index.qdnum=0;
				Index.guanzhunum=0;
				Index.fensinum=0;
				Index.zpdz=0;
				Index.xzqd=0;
				Index.qianming="";
				Index.biaoqian = "";
				Index.jueselike="";
				Index.comiclike = "";
				Index.idnumber=-1;
				Index.coin=0;
				Index.phonenumber="";
				
				App.rongconnectflag=false;
				// RongIM logout is called only when sdkInitFlag is set; rongconnectflag is cleared
				// either way so later code treats chat as disconnected.
				if(App.getInstance().sdkInitFlag)RongIM.getInstance().logout();
				App.getInstance().sp.remove(Set.this, "uid");
				App.getInstance().sp.remove(Set.this, "name");
				App.getInstance().sp.remove(Set.this, "gender");
				App.getInstance().sp.remove(Set.this, "idnumber");
				App.getInstance().sp.remove(Set.this, "token");
				
				// Guest points start from gengxinr, and the rating bonus is kept: if gengxinr
				// returns 500 and App.rate is true, exp becomes 10500 before it is mapped to a
				// level and a title.
				Index.exprc=App.getInstance().gengxinr();;
				Index.exp=Index.exprc;
				if(App.rate==true)Index.exp+=10000;
				Index.level=App.getInstance().exptolevel(Index.exp);
				int level2=Math.min(Index.level, App.getInstance().chenghaolist.length);
				Index.chenghao=App.getInstance().chenghaolist[level2-1];
				App.getInstance().inform_toast(Set.this, "退出登录");
				// The banner folder is removed so the next user does not see the old cached
				// banners.
				App.getInstance().deleteDir(new File(Index.getSDPath()+"//banner"));
				Index.debugbj=false;
				Index.fengjiweiyuan=false;

				Index.xiaoxiweidunum=0;
				Index.xiaoxiweidunumold=0;
				Index.chatweidunum=0;
				Index.firstlogin=false;

				
				MobclickAgent.onEvent(Set.this, "logout");
				// The button is hidden here because this screen stays open after logout, and ui
				// shows it only when loginbj is 2.
				logout.setVisibility(View.GONE);
				Index.getinstance().fragment=null;

				App.token="";
			}});
		builder.setNegativeButton("我手滑了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int which) {
				
			}
		});
		builder.show();
	}
	/**
	 * Needs a logged-in account and shows the current App.baishiset value in the message. Each
	 * choice records fensixiaoxitime and sets fensixiaoxibj before setMentor, so MyThread2 posts
	 * 614 if no reply clears the flag within 5000 ms.
	 */
	public void baishiset(View v) {
		// 拜师申请是否接收，false不接收
		if(setactive == false) {
			return;
		}

		if ((Index.loginbj != 2) || (Index.uid.length() <= 0)) {
			App.getInstance().logininform("需要登录账号才能设置哦", this, this);
			return;
		} else {
			String baishisetstr = "";
			if (App.baishiset==false){
				baishisetstr = "不接收";
			}else{
				baishisetstr = "接收";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("接收拜师申请设置").setMessage("是否接收拜师申请？当前状态:"+baishisetstr).setIcon(R.drawable.logosmall)
					.setPositiveButton("接收", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							fensixiaoxitime = System.currentTimeMillis();
							fensixiaoxibj = 1;

							setMentor(1);
						}
					}).setNegativeButton("不接收", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					fensixiaoxitime = System.currentTimeMillis();
					fensixiaoxibj = 1;

					setMentor(0);
				}
			}).show();
		}
	}

	/**
	 * Same flow as baishiset for friend requests: the current App.friendset value is shown, and
	 * either choice starts the 5000 ms watchdog through fensixiaoxibj before calling setFriend.
	 */
	public void friendset(View v) {
		// 好友申请是否接收，false不接收
		if(setactive == false) {
			return;
		}

		if ((Index.loginbj != 2) || (Index.uid.length() <= 0)) {
			App.getInstance().logininform("需要登录账号才能设置哦", this, this);
			return;
		} else {

			String friendsetstr = "";
			if (App.friendset==false){
				friendsetstr = "不接收";
			}else{
				friendsetstr = "接收";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("接收好友申请设置").setMessage("是否接收好友申请？当前状态:"+friendsetstr).setIcon(R.drawable.logosmall)
					.setPositiveButton("接收", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "接收");
							fensixiaoxitime = System.currentTimeMillis();
							fensixiaoxibj = 1;

							setFriend(1);
						}
					}).setNegativeButton("不接收", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "不接收");
					fensixiaoxitime = System.currentTimeMillis();
					fensixiaoxibj = 1;

					setFriend(0);
				}
			}).show();
		}
	}

	/**
	 * Cancellation takes three dialogs: a warning, a reason box, and a final confirmation. Only
	 * the last one calls userCancellation with the text kept in suggestion.
	 */
	public void cancelaccount() {
		if(setactive == false) {
			return;
		}

		if ((Index.loginbj != 2) || (Index.uid.length() <= 0)) {
			App.getInstance().logininform("需要登录账号才能操作哦", this, this);
			return;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("账号注销").setIcon(R.drawable.logosmall).setMessage("注销将清除该账号所有用户数据，是否确定注销账号？")
					.setPositiveButton("注销", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(Set.this);
							final EditText inputServer = new EditText(Set.this);
							builder.setTitle("请输入您的注销原因").setIcon(
									R.drawable.logosmall).setView(inputServer);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
															int arg1) {
											// The reason must be 1 to 99 characters long; an empty
											// reason or one of 100 or more only shows a toast and
											// leaves the reason dialog open.
											suggestion = inputServer.getText().toString();
											// 通过反射修改 mShowing，输入不合规时保持对话框不关闭
											if (suggestion.length() == 0){
												App.getInstance().inform_toastcenter(Set.this, "请填写注销理由");
												try {
													// mShowing is looked up on the superclass of the
													// dialog's runtime class, and any lookup error is
													// only printed, in which case the dialog closes as
													// usual.
													Field field = arg0.getClass().getSuperclass()
															.getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(arg0, false);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}else if (suggestion.length() >= 100) {
												App.getInstance().inform_toastcenter(Set.this,
														"请勿超过100个字符！");
												try {
													Field field = arg0.getClass().getSuperclass()
															.getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(arg0, false);
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												new AlertDialog.Builder(Set.this)
														.setTitle("确定注销")
														.setIcon(R.drawable.logosmall)
														.setMessage("最后确认：确定注销本账号吗？")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		userCancellation(suggestion);
																	}
																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		// 用户取消
																	}
																}).show();
												// The flag is set back to true on the accepted path,
												// so this dialog closes normally after the
												// confirmation dialog opens.
												try {
													Field field = arg0.getClass().getSuperclass()
															.getDeclaredField("mShowing");
													field.setAccessible(true);
													field.set(arg0, true);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0,
															int arg1) {
											// The cancel button also restores mShowing to true;
											// without this, a dialog kept open by a rejected entry
											// could not be closed.
											try {
												Field field = arg0.getClass().getSuperclass()
														.getDeclaredField("mShowing");
												field.setAccessible(true);
												field.set(arg0, true);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
							builder.show();
						}
					})
					.setNegativeButton("我手滑了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int which) {

						}
					})
					.show();
		}
	}

	/**
	 * List positions map to actions: 0 chat setting, 1 mentor requests, 2 friend requests, 3
	 * account cancellation. A null View is passed because these handlers do not read it.
	 */
	public void otherset(View v) {
		String[] items = new String[]{"私信开启设置",
				"接收拜师申请设置",
				"接收好友申请设置",
				"账号注销"
		};
		new AlertDialog.Builder(Set.this).setTitle("其他设置").setIcon(R.drawable.logosmall).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int which) {
				if(which==0){
					chatOpenSet(null);
				}else if(which==1){
					baishiset(null);
				}else if(which==2){
					friendset(null);
				}else if(which==3){
					cancelaccount();
				}
			}
		}).show();
	}

	/**
	 * Shows the current App.chatOpen state and sends the choice to setChatOpen. No busy flag is
	 * set here, so MyThread2 never reports a timeout for this request.
	 */
	public void chatOpenSet(View v){
		if (isFinishing()){
			return;
		}

		String chatOpenStatus = "开启";
		if(!App.getInstance().chatOpen){
			chatOpenStatus = "关闭";
		}

		new AlertDialog.Builder(Set.this)
				.setTitle("私信开启设置").setIcon(R.drawable.logosmall).setMessage("是否开启私信功能？当前设置：" + chatOpenStatus)
				.setPositiveButton("开启",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								setChatOpen(1);

							}
						}).setNegativeButton("关闭",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						setChatOpen(0);

					}
				}).show();
	}

	/**
	 * VERIFY_ERR_SUCCESS is success. Opening connects to RongIM only if not already connected.
	 * Closing clears RongCouldApi.token, logs out of RongIM if connected, and stores
	 * chatHaveNotice. Exceptions are swallowed, so a failed parse shows nothing.
	 */
	private void setChatOpen(final int type){
		// The status is sent as the text "1" to open chat or "0" to close it, with the session
		// token and uid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", App.token);
		params.put("uid", Index.uid);
		params.put("status", type + "");

		HttpServer.setChatOpen(params, new ICallBack() {
			@Override
			public <T> void callback(T result) {
				try{
					ResultBean resultBean = (ResultBean)result;
					if (resultBean == null){
						return;
					}

					if(resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
						if(type == 1){
                            App.getInstance().inform_toast(Set.this, "成功设置为开启，有时需要重新登录后才能生效");
                            App.getInstance().chatOpen = true;
                            // A new connection is started only when rongconnectflag says none is
                            // active, so a second connection is not opened.
                            if (!App.getInstance().rongconnectflag) {
                                Index.getinstance().onConnectClick(Set.this, 0, Index.uid);
                            }
                        }else if(type == 0){
                            App.getInstance().inform_toast(Set.this, "成功设置为关闭");
                            App.getInstance().chatOpen = false;
                            RongCouldApi.token = "";
                            if (App.getInstance().rongconnectflag) {
                                RongIM.getInstance().logout();
                                App.getInstance().rongconnectflag = false;
                            }
                            // The chatHaveNotice key is set to true when chat is turned off.
                            App.getInstance().sp.put(Set.this, "chatHaveNotice", true);
                        }
                    }else{
                        App.getInstance().inform_toast(Set.this, "网络请求失败！");
                    }
				}catch (Throwable e){}
			}
		});
	}
	
	/**
	 * Decodes the bundled image and shows it zoomed in imageview on a white background. The stream
	 * is closed in finally even if decoding throws, and any error leaves the screen unchanged.
	 */
	public void manyajiang(View v) {
		try{
			imageview.setBackgroundColor(Color.WHITE);
			InputStream is = getResources().openRawResource(R.drawable.manyajiang);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			App.getInstance().zoompicture(this, bitmap, imageview,true);
			MobclickAgent.onEvent(this, "manyajiang");
		}catch (Throwable e){}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the enlarged image, then the qiandao4
		// overlay, and only then leaves the screen. Clearing the bitmap drops the view's reference
		// to it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(imageview.getVisibility()==View.VISIBLE){
				imageview.setVisibility(View.GONE);
				imageview.setImageBitmap(null);
			}else if(qiandao4.getVisibility()==View.VISIBLE){
				qiandao4.setVisibility(View.GONE);
				qiandao4.setImageBitmap(null);
			}else{
				back(null);
			}
			// Returning true consumes the key, so the system's own back handling does not also
			// finish the activity; back() does that with the animation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * FaqActivity.kind is static and is set to 0 before the screen starts, so FaqActivity reads
	 * the value from this call.
	 */
	public void cjwtbutton(View v){
		FaqActivity.kind=0;
		Intent intent=new Intent(this,FaqActivity.class);
		startActivityForResult(intent, 7);
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		
	}
	/**
	 * An empty entry closes the dialog without sending. Any other text is stored in suggestion and
	 * marks suggestionbj with a start time, so MyThread2 posts code 8, "send failed", if no
	 * callback clears the flag within 5000 ms.
	 */
	public void suggest(View v){
		if(setactive==false){
			return;
		}
		EditText inputServer = new EditText(this); 
		AlertDialog.Builder builder=new AlertDialog.Builder(this);  
		builder.setTitle("请输入您要反馈的建议或问题~~").setIcon(
				R.drawable.logosmall).setView(inputServer);  
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				suggestion=inputServer.getText().toString();
				if(suggestion.equals("")){
					
				}else{
					suggestiontime=System.currentTimeMillis();
					suggestionbj=1;
					setSuggestion(suggestion);
					App.getInstance().inform_toast(Set.this, "正在发送中");
				}
			}});
		builder.setNegativeButton("退出",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
			}});
		builder.show();
		
		// Shown right after the dialog opens, with 5000 passed as the duration argument, to tell
		// users that replies reach only logged-in accounts.
		App.getInstance().inform_toastcenter(this, "如需回复，请在登录状态反馈哦~~",5000);
		
	}

	/**
	 * Opens Webview with the given url and a fixed title. The intent is built with
	 * Index.getinstance() as its context, and request code 42 is used.
	 */
	public void gotoweb(String url){
		Intent intent=new Intent(Index.getinstance(),Webview.class);
		intent.putExtra("url", url);	
		intent.putExtra("title", "查看");
		startActivityForResult(intent, 42);
		this.overridePendingTransition(
				R.anim.zoomin,R.anim.zoomout);
	}
	/**
	 * The reward text is left out when App.rate is already true or Index.platform is 3; the store
	 * flow is the same in both cases.
	 */
	public void rate(View v) {
		if (App.rate||Index.platform==3) {
			informrate("跳转到应用商店，打一个五星好评吧~~");
		} else {
			informrate("跳转到应用商店，打一个五星好评吧~~（奖励10000积分）");
		}
	}
	public void privatepolicy(View v) {
		gotoweb("http://www.app.example/agreement/privatepolicy.png");
	}

	public void banquan(View v) {
		final String[] items = new String[] { "用户服务协议",
				"社区规范", "会员协议", "作品发布协议", "版权声明" };
		new AlertDialog.Builder(Set.this).setTitle("其他设置").setIcon(R.drawable.logosmall)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {
						if (which == 0) {
							gotoweb("http://www.app.example/agreement/useragreement.png");
						} else if (which == 1) {
							gotoweb("http://www.app.example/agreement/communityagreement.png");
						} else if (which == 2) {
							gotoweb("http://www.app.example/agreement/vipagreement.png");
						} else if (which == 3) {
							gotoweb("http://www.app.example/agreement/publishagreement.png");
						} else if (which == 4) {
							App.getInstance().inform(Set.this, "版权声明",
									"1）禁止商用声明：本app内所有创作、线稿、涂色，均为用户在app内创作或投稿而发布，未经作者及原图作者许可，禁止商用，否则后果自负；\n2）免责声明：勾线创作所参考的原图，由勾线创作者上传并完全负责版权，如勾线创作者上传作品有版权争议的，本app不承担任何责任，将删除侵犯版权的相关作品；\r\n3）授权图库：本app已与包括微博动漫、罗小黑制作方、漫漫漫画、魂器学院等在内的多家动漫或游戏版权方取得了版权合作，也已经与青木、白桃、小栗等多位画师取得了可用于涂色与勾线画作的授权合作，部分授权图放置于首页-勾线-授权图库中。");
						}
					}
				}).show();
	}

	/**
	 * rate is set to 1 before the store opens, so onResume can tell that the user came back from
	 * rating.
	 */
	public void informrate(String msg) {
		if (setactive == false) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("五星好评").setIcon(R.drawable.logosmall).setMessage(msg)
				.setPositiveButton("去打好评", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rate=1;
						App.getInstance().tzmarket();
					}
				}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	/**
	 * Opens Userpage with request code 8. It runs from myHandler code 243 after a successful
	 * user-page lookup.
	 */
	public void tzuidpage0(){
		Intent intent=new Intent(this, Userpage.class);
		startActivityForResult(intent, 8);
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
	/**
	 * When Index.newest2 and Index.newest are both true the dialog says the app is current and
	 * offers only OK. Otherwise it shows Index.intro with a browser download button, and adds a
	 * market button only when Index.newest is false.
	 */
	public void version(View v) {
		MobclickAgent.onEvent(this, "version");
		if (Index.newest2 && Index.newest) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("版本情况").setIcon(R.drawable.logosmall)
					.setMessage("当前版本V7.2.8, 发布日期2022-03-07\r\n" + "版本更新内容：\r\n1.优化功能和体验~ \n2.修复了一些bug~\n"
							+ "当前版本是最新版哦~\r\n\r\n" + "\r\n" + "我们非常欢迎您提出宝贵的建议！ 联系邮箱：contact@app.example~~");
			if (Index.newest == false) {
				builder.setPositiveButton("去浏览器下载最新版",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse("http://www.app.example/tuse.apk");
								intent.setData(content_url);
								startActivity(intent);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("kind", "liulanqi");
								MobclickAgent.onEvent(Set.this, "downapk", map);
							}
						});
			}
			else {
				builder.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
			}
			if (Index.newest == false) {
				builder.setNegativeButton("去应用市场下载最新版",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								App.getInstance().tzmarket();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("kind", "market");
								MobclickAgent.onEvent(Set.this, "downapk", map);
							}
						});
			}
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("版本情况").setIcon(R.drawable.logosmall)
					.setMessage("当前版本V7.2.8, 发布日期2022-03-07\r\n" + "版本更新内容：\r\n1.优化功能和体验~ \n2.修复了一些bug~\n"
							+ Index.intro + "\r\n" + "我们非常欢迎您提出宝贵的建议！ 联系邮箱：contact@app.example~~");
			builder.setPositiveButton("去浏览器下载最新版",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse("http://www.app.example/tuse.apk");
							intent.setData(content_url);
							startActivity(intent);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("kind", "liulanqi");
							MobclickAgent.onEvent(Set.this, "downapk", map);
						}
					});
			if (Index.newest == false) {
				builder.setNegativeButton("去应用市场下载最新版",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								App.getInstance().tzmarket();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("kind", "market");
								MobclickAgent.onEvent(Set.this, "downapk", map);
							}
						});
			}
			builder.show();
		}
	}

	/**
	 * Offers a browser or app-market download of the separate painting app; the analytics event
	 * records which route was chosen through the kind value.
	 */
	public void paint(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("画趣指绘").setIcon(R.drawable.logosmall)
				.setMessage("\"画趣指绘\"app是画趣新出的单独指绘工具，定位于绘画初学者和爱好者，设计精炼，操作简单，绘画功能十分丰富好用，快去下载体验吧！");
		builder.setPositiveButton("浏览器下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://paint.app.example:51702/paint.apk");
						intent.setData(content_url);
						startActivity(intent);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("kind", "liulanqi");
						MobclickAgent.onEvent(Set.this, "downPaintApp", map);
					}
				});
		builder.setNegativeButton("应用市场下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						App.getInstance().tzmarketPaint();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("kind", "market");
						MobclickAgent.onEvent(Set.this, "downPaintApp", map);
					}
				});
		builder.show();
	}

	/**
	 * Same two download routes as paint, for the sketch app, logged under its own event name.
	 */
	public void sketch(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("画趣简笔画").setIcon(R.drawable.logosmall)
				.setMessage("画趣简笔画是一款简笔画学习app，通过一步一步的智能引导，手把手教你画简笔画。软件设计精炼，操作简单，任何人都可以轻松掌握，还在犹豫什么？马上下载一起来画简笔画吧！");
		builder.setPositiveButton("浏览器下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://paint.app.example:51702/sketch.apk");
						intent.setData(content_url);
						startActivity(intent);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("kind", "liulanqi");
						MobclickAgent.onEvent(Set.this, "downSketchApp", map);
					}
				});
		builder.setNegativeButton("应用市场下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						App.getInstance().tzmarketSketch();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("kind", "market");
						MobclickAgent.onEvent(Set.this, "downSketchApp", map);
					}
				});
		builder.show();
	}
	/**
	 * Results are forwarded to UMShareAPI so its share and login flows can finish after returning
	 * to this screen.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		UMShareAPI.get(this).onActivityResult(arg0, arg1, arg2);
		
	}
	/**
	 * Called from onResume after a rating so ratetext shows the new App.rate value without
	 * rebuilding the screen.
	 */
	public void reset(){
		if(App.rate)ratetext.setText("已打好评");
		else ratetext.setText("未打好评");
	}
	
	/**
	 * Looks up and sizes the views. It must run in onCreate before any handler touches ratetext,
	 * logout, qiandao4 or imageview, since those fields stay null until then.
	 */
	public void ui(){
		
		ratetext=findViewById(R.id.ratetext);
		if(App.rate)ratetext.setText("已打好评");
		else ratetext.setText("未打好评");

		logout=findViewById(R.id.logout);
		ViewGroup.LayoutParams params_login=logout.getLayoutParams();
		params_login.width = width;
		// The logout button fills the width and takes 8% of the height: with a height of 2000 it
		// is 160 tall.
		params_login.height = height*8/100;
		logout.setLayoutParams(params_login);
		logout.setMaxWidth(params_login.width);
		logout.setMaxHeight(params_login.height);
		if (Index.loginbj != 2) {
			logout.setVisibility(View.GONE);
		}

		// 按固定宽高比缩放
		qiandao4=findViewById(R.id.qiandao4);
		ViewGroup.LayoutParams params=qiandao4.getLayoutParams();
		params.width=width;
		params.height=height*95/100;
		// Keeps the width-to-height ratio at 0.5182119 inside 95% of the screen. A width of 1080
		// with a box height of 1900 gives 0.568, so the width shrinks to 984; a width of 720 gives
		// 0.379, so the height shrinks to 1389.
		if((float)params.width/(float)params.height>=0.5182119f){
			params.width=(int) ((float)params.height*0.5182119f);
		}else{
			params.height=(int) ((float)params.width/0.5182119f);
		}
		qiandao4.setLayoutParams(params);
		qiandao4.setMaxWidth(params.width);
		qiandao4.setMaxHeight(params.height);
		qiandao4.setVisibility(View.GONE);
		
		
		imageview=findViewById(R.id.imageview);
		imageview.setVisibility(View.GONE);

		// The paint and sketch rows are hidden when privateCheck is set or adPermission is false.
		if (App.getInstance().privateCheck || !App.getInstance().adPermission){
			RelativeLayout paint= findViewById(R.id.paint);
			paint.setVisibility(View.GONE);
			RelativeLayout sketch= findViewById(R.id.sketch);
			sketch.setVisibility(View.GONE);
		}

		
	}
	
	/**
	 * setactive and daemonThread must be true before MyThread2 starts, since its loop runs only
	 * while daemonThread holds and many handlers check setactive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ui();
		
		suggestion="";
		setactive=true;
		daemonThread=true;
		MyThread2 thread2=new MyThread2();
		thread2.start();
		
		MobclickAgent.onEvent(this, "setopen");
	}
	

	/**
	 * Clears setactive first so late callbacks and the poller's failure messages skip the
	 * setactive-guarded dialogs, then drops the bitmap references and releases UMShareAPI.
	 */
	@Override
	protected void onDestroy() {
		setactive=false;
		imageview.setImageBitmap(null);
		bmresult=null;
		UMShareAPI.get(this).release();
		super.onDestroy();
	}
	
	/**
	 * Created on the main thread, so every message posted by MyThread2, MyThread or other callers
	 * is handled on the UI thread. Each code either shows a result or clears the matching busy
	 * flag, often both.
	 */
	public Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
				if(msg.what == 3){// 获取失败！
					App.getInstance().inform_toast(Set.this, setactive, "获取失败！");
				}
				else if(msg.what==4){
					// Code 4 comes from MyThread2 after qkhc; the folder measuring in qkhccore
					// then runs on the main thread.
					qkhccore();
				}else if(msg.what==7){
					suggestionbj=0;
					App.getInstance().inform_toast(Set.this, "发送成功！");
				}else if(msg.what==8){//发送失败
					suggestionbj=0;
					App.getInstance().inform_toast(Set.this, "发送失败！");
				}else if(msg.what == 243){
					// dialog is cancelled only if it is set, so a lookup that started without one
					// does not fail here.
					if(dialog!=null){
						dialog.cancel();
					}
					tzuidpage0();
					tzuidload=0;
				}else if(msg.what == 244){
					if(dialog!=null){
						dialog.cancel();
					}
					App.getInstance().inform(Set.this, "跳转失败!");
	
					tzuidload=0;
				}else if(msg.what==611){
					App.getInstance().inform_toast(Set.this, "跳转失败！");
				}else if(msg.what==612){//不接收
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为不接收");
					App.fensixiaoxi=false;
					
				}else if(msg.what==613){//接收
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为接收");
					App.fensixiaoxi=true;
				}else if(msg.what==614){
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "设置失败！请检查网络连接");
				}else if(msg.what==615){//不接收
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为不接收");
					App.baishiset=false;
				}else if(msg.what==616){//接收
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为接收");
					App.baishiset=true;
				}else if(msg.what==617){
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "设置失败！请检查网络连接");
				}else if(msg.what==621){
					gznoticebj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为不接收");
					App.gznoticeset=false;
				}else if(msg.what==622){
					gznoticebj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为接收");
					App.gznoticeset=true;
				}else if(msg.what==623){
					gznoticebj=0;
					App.getInstance().inform_toast(Set.this, "设置失败！请检查网络连接");
				}else if(msg.what==624){//不接收
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为不接收");
					App.friendset=false;
					
				}else if(msg.what==625){//接收
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为接收");
					App.friendset=true;
				}else if(msg.what==626){//报名发送成功
					App.getInstance().inform_toast(Set.this, "报名信息发送成功！反馈信息将通过通知栏传达");
					fengjiweiyuanbaoming=0;
				}else if(msg.what==627){//报名发送失败
					App.getInstance().inform_toast(Set.this, "报名信息发送失败！");
					fengjiweiyuanbaoming=0;
				}
				else if(msg.what==20){
					App.getInstance().inform_toast(Set.this, "账号信息有误，登录失败");
				}
				else if(msg.what==633){
					audionoticebj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为不接收");
					App.audionoticeset=false;
				}else if(msg.what==634){
					audionoticebj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为接收");
					App.audionoticeset=true;
				}else if(msg.what==635){
					audionoticebj=0;
					App.getInstance().inform_toast(Set.this, "设置失败！请检查网络连接");
				}else if(msg.what==636){
					// arg1 carries the number read from the socket by MyThread kind 1804.
					App.getInstance().inform_toast(Set.this, "该用户所填的邀请码是:"+msg.arg1);
				}else if(msg.what==637){
					App.getInstance().inform_toast(Set.this, "该用户尚未填写邀请码");
				}
				else if(msg.what==638){
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为不接收");
					App.collectxiaoxi=false;
				}else if(msg.what==639){
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "成功设置为接收");
					App.collectxiaoxi=true;
				}else if(msg.what==640){
					fensixiaoxibj=0;
					App.getInstance().inform_toast(Set.this, "设置失败！请检查网络连接");
				}
				else if(msg.what==880){
					App.getInstance().inform_toast(Set.this, "获取失败");
				}else if(msg.what == 21){
					App.getInstance().inform_toast(Set.this, "登录超时，请检查网络连接");
				}else if(msg.what==89){
					App.getInstance().inform(Set.this, "发送成功，为避免误操作及账号侵入行为，工作人员将在7个工作日内审核，审核结果将通过系统消息通知。如审核通过，账号才会被注销。");
				}
				else if(msg.what==90){
					suggestionbj=0;
					App.getInstance().inform_toast(Set.this, "发送失败！");
				}
				
		}
	};
	/**
	 * Polls every 100 ms while daemonThread is true. Each check clears its flag before posting, so
	 * one request gives at most one timeout report. For example, with fensixiaoxitime at 10,000
	 * ms, the first pass at 15,001 ms posts 614.
	 */
	class MyThread2 extends Thread {
		@Override
		public void run() {
			long time = 0;
			while (daemonThread) {
				time = System.currentTimeMillis();
				// Not a timeout: this turns the qkhc request into code 4 so the measuring runs
				// from myHandler.
				if(qkhcbj==1){
					qkhcbj=0;
					Message message=new Message();
					message.what=4;
					myHandler.sendMessage(message);
				}
				// audionoticebj and gznoticebj are tested with > 0, while the other flags must
				// equal exactly 1.
				if(audionoticebj>0&&(time-audionoticetime>5000)){
					audionoticebj=0;
					Message message=new Message();
					message.what=635;
					myHandler.sendMessage(message);
				}
				if(gznoticebj>0&&(time-gznoticetime>5000)){
					gznoticebj=0;
					Message message=new Message();
					message.what=623;
					myHandler.sendMessage(message);
				}
				if(fensixiaoxibj==1&&(time-fensixiaoxitime>5000)){
					fensixiaoxibj=0;
					Message message=new Message();
					message.what=614;
					myHandler.sendMessage(message);
				}
				if(suggestionbj==1&&(time-suggestiontime>5000)){
					suggestionbj=0;
					Message message=new Message();
					message.what=8;
					myHandler.sendMessage(message);
				}
				if(fengjiweiyuanbaoming==1&&(time-fengjiweiyuantime>5000)){
					Message message=new Message();
					message.what=627;
					myHandler.sendMessage(message);
					fengjiweiyuanbaoming=0;
				}
				App.getInstance().delay(100);
			}
		}
	}
	
	/**
	 * Runs one socket request selected by ckind and kind, and the optional fields carry its
	 * arguments. Connection failures start a new thread with the same arguments and relinkcout + 1
	 * instead of looping here.
	 */
	class MyThread extends Thread {
		int ckind = 1;
		int kind = 0;
		int beiyong = 0;
		int beiyong2 = 0;
		int beiyong3 = 0;
		int beiyong4 = 0;
		String beiyongstr = "";
		String beiyongstr2 = "";
		String beiyongstr3 = "";
		Bitmap beiyongbm;
		int relinkcout=0;

		public MyThread(int ckind, int kind) {
			this.ckind = ckind;
			this.kind = kind;
		}
		public MyThread(int ckind, int kind,int beiyong) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
		}
		public MyThread(int ckind, int kind,int beiyong,int beiyong2) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
		}
		public MyThread(int ckind, int kind,int beiyong,int beiyong2,int beiyong3) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
		}
		public MyThread(int ckind, int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
		}
		/**
		 * Used by the retry path so every argument, including the count of attempts so far, is
		 * copied into the new thread.
		 */
		public MyThread(int ckind, int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4,String str,String str2,String str3,Bitmap bm,int relinkcout) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
			this.beiyongstr=str;
			this.beiyongstr2=str2;
			this.beiyongstr3=str3;
			this.beiyongbm=bm;
			this.relinkcout=relinkcout;
		}
		public MyThread(int ckind, int kind,String str) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyongstr=str;
		}
		public MyThread(int ckind, int kind,Bitmap bm) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyongbm=bm;
		}
		public MyThread(int ckind, int kind,String str,String str2) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyongstr=str;
			this.beiyongstr2=str2;
		}
		public MyThread(int ckind, int kind,int beiyong,String str,String str2) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
			this.beiyongstr=str;
			this.beiyongstr2=str2;
		}
		public MyThread(int ckind, int kind,int beiyong,int beiyong2,String str) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyongstr=str;
		}
		public MyThread(int ckind, int kind,int beiyong,int beiyong2,String str,int beiyong3,int beiyong4) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyongstr=str;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
		}
		public MyThread(int ckind, int kind,int beiyong,int beiyong2,int beiyong3,String str) {
			this.ckind = ckind;
			this.kind = kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyongstr=str;
		}
		@Override
		public void run() {
			// Kind 1406 is served by netgetuserpage before any socket is opened; a return of 21
			// posts 243 (open the user page), anything else 244.
			if (kind == 1406) {
				String uid = beiyongstr;
				if(App.getInstance().netgetuserpage(uid)==21){
					Message message=new Message();
					message.what=243;
					myHandler.sendMessage(message);
				}else{
					Message message=new Message();
					message.what=244;
					myHandler.sendMessage(message);
				}
				return;
			}
			Socket socket = new Socket();
			try {
				// Connect timeouts grow by 500 ms per retry: 500, 1000, 1500, 2000 and 2500 ms for
				// relinkcout 0 to 4, and 8000 ms once relinkcout reaches 5.
				if(relinkcout<5){
					socket.connect(new InetSocketAddress(Constants.domain,
							51700),500+relinkcout*500);
				}else{
					socket.connect(new InetSocketAddress(Constants.domain,
							51700),8000);
				}
				
				
			} catch (Throwable e) {
				// 连接失败时重试，最多5次
				try {
					// Up to five retries are started. Once relinkcout is 5 a failed connect is not
					// retried; the stream calls below then throw, and the outer catch ends the
					// thread.
					if(relinkcout<5){
						relinkcout++;
						MyThread thread=new MyThread(ckind, kind, beiyong, beiyong2,beiyong3,beiyong4, beiyongstr, beiyongstr2,beiyongstr3, beiyongbm,relinkcout);
						thread.start();
						socket.close();
						return;
					}
				} catch (Throwable e1) {
					try {
						socket.close();
					} catch (Throwable e2) {
					}
					return;
				}
			}
			try {
				DataOutputStream dos = new DataOutputStream(
						socket.getOutputStream());
				DataInputStream dis = new DataInputStream(
						socket.getInputStream());
				// netpublic runs first on every connection. For ckind 2 the request then sends
				// Index.id and kind before the kind-specific payload.
				App.getInstance().netpublic(socket, dis, dos, ckind);
				if (ckind == 2) {
					dos.writeInt(Index.id);
					dos.writeInt(kind);

					if (kind == 1406) {
						String uid = beiyongstr;
						if(App.getInstance().netgetuserpage(uid)==21){
							Message message=new Message();
							message.what=243;
							myHandler.sendMessage(message);
						}else{
							Message message=new Message();
							message.what=244;
							myHandler.sendMessage(message);
						}
						
					}
					else if (kind == 1507) {
						dos.writeUTF(Index.uid);
						dos.writeInt(beiyong);
						int yaoqingbz=dis.readInt();
						if(yaoqingbz==21){
							Message message=new Message();
							message.what=837;
							message.arg1=beiyong;
							myHandler.sendMessage(message);
						}else{
							
							Message message=new Message();
							message.what=838;
							myHandler.sendMessage(message);
						}
						
					}
					else if (kind == 1804) {
						// Kind 1804 sends the uid and beiyong and reads one int back: a value
						// above 0 posts 636 with that number in arg1, and 0 or less posts 637.
						dos.writeUTF(Index.uid);
						dos.writeInt(beiyong);
						int teamid=dis.readInt();
						if(teamid>0){
							Message message=new Message();
							message.what=636;
							message.arg1=teamid;
							myHandler.sendMessage(message);
						}else{
							Message message=new Message();
							message.what=637;
							myHandler.sendMessage(message);
						}
						
					}
					
					dos.flush();
				}
				socket.close();
			} catch (Throwable e) {
			} finally {
				// The socket is closed in finally on every path, including after an exception in
				// the protocol exchange.
				try {
					socket.close();
				} catch (Throwable e1) {
				}
			}
		}
	}
	/**
	 * VERIFY_ERR_SUCCESS is success. Any other non-null result clears fensixiaoxibj and shows the
	 * failure toast. A null result returns without clearing it, which leaves the watchdog to
	 * report the failure.
	 */
	private void setMentor(final int status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", App.token);
		params.put("uid", Index.uid);
		params.put("status", status + "");

		HttpServer.setMentorApply(params, new ICallBack() {
			@Override
			public <T> void callback(T result) {
				try{
					ResultBean resultBean = (ResultBean)result;
					if (resultBean == null){
						return;
					}

					if(resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
						if(status == 1){
							fensixiaoxibj=0;
							App.getInstance().inform_toast(Set.this, "成功设置为接收");
							// Updating App.baishiset here is what makes the next baishiset dialog
							// show the new state.
							App.baishiset=true;
						}else if(status == 0){
							fensixiaoxibj=0;
							App.getInstance().inform_toast(Set.this, "成功设置为不接收");
							App.baishiset=false;
						}
					}else{
						fensixiaoxibj=0;
						App.getInstance().inform_toast(Set.this, "设置失败！请检查网络连接");
					}
				}catch (Throwable e){

				}
			}
		});
	}

	/**
	 * Same pattern as setMentor for friend requests. A success or failure result clears
	 * fensixiaoxibj and updates App.friendset, which friendset shows as the current state. A null
	 * result returns early, leaving the flag set so MyThread2 posts 614 after 5000 ms.
	 */
	private void setFriend(final int status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", App.token);
		params.put("uid", Index.uid);
		params.put("status", status + "");

		HttpServer.setFriendApply(params, new ICallBack() {
			@Override
			public <T> void callback(T result) {
				try{
					ResultBean resultBean = (ResultBean)result;
					if (resultBean == null){
						return;
					}

					if(resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
						if(status == 1){
							fensixiaoxibj=0;
							App.getInstance().inform_toast(Set.this, "成功设置为接收");
							App.friendset=true;
						}else if(status == 0){
							fensixiaoxibj=0;
							App.getInstance().inform_toast(Set.this, "成功设置为不接收");
							App.friendset=false;
						}
					}else{
						fensixiaoxibj=0;
						App.getInstance().inform_toast(Set.this, "设置失败！请检查网络连接");
					}
				}catch (Throwable e){

				}
			}
		});
	}

	/**
	 * VERIFY_ERR_SUCCESS means the request was accepted for review, and 4 means one is already
	 * pending. Other codes show a failure toast, while a null result shows nothing.
	 */
	private void userCancellation(String reason) {
		HttpServer.urlEncode(reason);

		// The reason is sent with the uid and token. If the result is null the callback returns
		// and no dialog or toast is shown.
		HttpServer.cancellation(Index.uid, App.token, reason, new ICallBack() {
			@Override
			public <T> void callback(T result) {
				ResultBean resultBean = (ResultBean)result;
				if (resultBean == null){
					return;
				}

				try{
					if(resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
						App.getInstance().inform(Set.this, "发送成功，为避免误操作及账号侵入行为，工作人员将在7个工作日内审核，审核结果将通过系统消息通知。如审核通过，账号才会被注销。");
					}else if(resultBean.getReturn_code() == 4){
						App.getInstance().inform_toast(Set.this, "已经提交过申请了，正在处理中");
					}else{
						suggestionbj=0;
						App.getInstance().inform_toast(Set.this, "发送失败！");
					}
				}catch (Throwable e){

				}
			}
		});
	}

	/**
	 * Sends feedback text with the uid and a device summary. Either result code clears
	 * suggestionbj; a null result returns early and leaves it set, so MyThread2 reports code 8
	 * after 5000 ms.
	 */
	private void setSuggestion(String keywords) {
		HttpServer.urlEncode(keywords);
		// Joins four values with the separator "_!@!_": a code of 120, platform 2, brand B and
		// model M give "120_!@!_2_!@!_B_!@!_M".
		String sparestr = Index.code + "_!@!_" + Index.platform + "_!@!_" + App.getInstance().brand + "_!@!_" + App.getInstance().model;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Index.uid);
		params.put("keywords", keywords);
		params.put("spare", sparestr);
		Log.i("sparestr", "setSuggestion: " +sparestr);
		HttpServer.submitSuggestion(params, new ICallBack() {
			@Override
			public <T> void callback(T result) {
				ResultBean resultBean = (ResultBean) result;
				if (resultBean == null) {
					return;
				}
				try{
					if(resultBean.getReturn_code() == ReturnCode.VERIFY_ERR_SUCCESS){
						suggestionbj=0;
						App.getInstance().inform_toast(Set.this, "发送成功！");
					}else{
						suggestionbj=0;
						App.getInstance().inform_toast(Set.this, "发送失败！");
					}
				}catch (Throwable e){

				}
			}
		});
	}


}
