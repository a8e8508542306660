/*
 * Shows the finished line-art result, lets the user sign it, and offers ways to share, save to the
 * album, publish or replay the drawing. It draws on static state from Gougao (the bitmaps bm, bm2
 * and bm6, plus action, actionjs and timeuse) and Index (login state, uid, paths). onCreate checks
 * bm2, loads the saved signature, and sets resultbj directly or after the signature dialog.
 * MyThread2 polls flags such as resultbj, finishbj and tougaobj2 every 100 ms and posts message
 * codes to myHandler. myHandler runs zuotu, which composes bmresult through zhihuiCanvasImg, and
 * it also handles the publish results and closing the page.
 */
package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.ixtezo.App;
import com.ixtezo.structure.DrawAction;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GougaoResult extends BaseActivity {
	public ImageButton qqbutton;
	public ImageButton wechatmbutton;
	public ImageButton wechatbutton;
	public ImageButton qzonebutton;

	/**
	 * Static, so its value outlives this instance. Only home() sets it to true, and onCreate
	 * resets it to false.
	 */
	public static boolean homebj = false;
	public AlertDialog.Builder builder;
	public String name = "";
	
	public ImageButton result;
	
	/**
	 * The share target chosen last: 1 is the WeChat moments share, 2 WeChat, 3 QQ and 4 Qzone.
	 * umShareListener.onStart reads it to pick a toast.
	 */
	public int tzbj=0;
	private Controller guide1;
	public ImageButton changeqianming;
	/**
	 * True from a successful onCreate until onDestroy. fabu is gated on it, and it is passed to
	 * the toasts along with the message.
	 */
	public static boolean gougaoresultactive = false;
	/**
	 * The composed result image built by zuotu. The share methods only act when it is non-null,
	 * and onDestroy recycles it.
	 */
	public Bitmap bmresult = null;
	/**
	 * Set to 1 to ask MyThread2 to post message 2, which redraws bmresult. The thread resets it to
	 * 0 after posting.
	 */
	public int resultbj = 0;
	/**
	 * When true, MyThread2 waits 2 s and then posts 404, which finishes the page. The thread
	 * clears the flag after posting.
	 */
	public boolean finishbj = false;
	
	/**
	 * Stroke count copied from Gougao.actionjs in onCreate. fabu requires at least 100, and ui
	 * changes its message at 200.
	 */
	public int actionjs = 0;
	public String mingming = "";
	public static long timestart2 = 0;

	/**
	 * A pending-publish flag. If it is still set more than 15000 ms after timestartcheck2,
	 * MyThread2 posts 16, the failure message.
	 */
	public boolean tougaobj2 = false;
	public long timestartcheck2 = 0;
	
	
	/**
	 * Folder of the current drawing, built in onCreate from the SD path and Index.picnum and
	 * ending in a slash. huifang looks for c.txt inside it.
	 */
	public String dir0 = "";
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page needs Gougao.bm2 every time it returns to the front. Without it, finishbj lets
		// MyThread2 close the page after a 2 s delay.
		if(Gougao.bm2==null){
			App.getInstance().inform_toast(this, "手机内存不足，退出页面");
			finishbj = true;
		}
	}

	// 分享
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			App.getInstance().inform_toast(GougaoResult.this, gougaoresultactive,
					"分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}

		/**
		 * @descrption 分享开始的回调
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// The values 1 and 2 both get the WeChat toast. The if that follows is separate, so
			// these two values fall through it without a second toast.
			if (tzbj == 1 || tzbj == 2) {
				App.getInstance().inform_toast(GougaoResult.this, gougaoresultactive,
						"正在跳转到微信，请稍后~~");
			}
			if (tzbj == 3) {
				App.getInstance().inform_toast(GougaoResult.this, gougaoresultactive,
						"正在跳转到qq，请稍后~~");
			} else if (tzbj == 4) {
				App.getInstance().inform_toast(GougaoResult.this, gougaoresultactive,
						"正在跳转到qzone，请稍后~~");
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result from GougaoUpload, which fabu starts with code 61. Only a true "finish" extra
		// leads to the dialog offering to open the work wall.
		if (requestCode == 61) {
			if (data.getBooleanExtra("finish", false)) {
				AlertDialog.Builder myDialog = new AlertDialog.Builder(
						GougaoResult.this);
				myDialog.setTitle("提示").setIcon(R.drawable.logosmall).setMessage("作品发布成功，将在作品墙中展现，前往作品墙查看吗？\r\n"
								+ "PS：刚刚发布的作品可能要延迟一分钟才能正常显示");
				myDialog.setPositiveButton("去查看",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 进入作品墙
								Intent intent = new Intent(GougaoResult.this,
										PaperWall.class);
								// PaperWall gets the user id and publishing counters from Index.
								// gouxian is raised to at least 1 through Math.max, so a count of
								// 0 is sent as 1.
								intent.putExtra("uid", Index.uid);
								intent.putExtra("relation", true);
								intent.putExtra("tuse", Index.fbtuse);
								intent.putExtra("gouxian", Math.max(Index.fbgx, 1));
								intent.putExtra("paint",Index.fbjbnum);
								intent.putExtra("xiangao", Index.rxxgnum);
								intent.putExtra("dtnum", 0);
								startActivityForResult(intent, 53);
								overridePendingTransition(R.anim.zoomin,
										R.anim.zoomout);
							}
						});
				myDialog.setNegativeButton("不了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				myDialog.show();
			}
		}
		// 分享
		else if (requestCode == 3) {
			;
		} else {
			UMShareAPI.get(GougaoResult.this).onActivityResult(requestCode, resultCode, data);
		}
	}

	

	/**
	 * All four share methods follow the same steps. Each sends bmresult with a thumbnail scaled
	 * through imageZoom(…, 500, 500), records tzbj, and logs a "gougaofenxiang" event tagged with
	 * the platform.
	 */
	public void wechat(View view) {
		if (this.bmresult != null) {
			UMImage image = new UMImage(GougaoResult.this, this.bmresult);
			Bitmap bm = App.getInstance().imageZoom(bmresult, 500, 500);
			image.setThumb(new UMImage(GougaoResult.this, bm));
			new ShareAction(GougaoResult.this).setPlatform(SHARE_MEDIA.WEIXIN)
					.withText("hello").withMedia(image)
					.setCallback(umShareListener).share();
			tzbj=2;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("kind", "wechat");
			MobclickAgent.onEvent(GougaoResult.this, "gougaofenxiang", map);
		}
	}

	public void wechatm(View view) {
		if (this.bmresult != null) {
			UMImage image = new UMImage(GougaoResult.this, this.bmresult);
			Bitmap bm = App.getInstance().imageZoom(bmresult, 500, 500);
			image.setThumb(new UMImage(GougaoResult.this, bm));
			new ShareAction(GougaoResult.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.withText("hello").withMedia(image)
					.setCallback(umShareListener).share();
			tzbj=1;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("kind", "wechatm");
			MobclickAgent.onEvent(GougaoResult.this, "gougaofenxiang", map);
		}
	}

	public void qq(View view) {
		if (this.bmresult != null) {
			UMImage image = new UMImage(GougaoResult.this, this.bmresult);
			Bitmap bm = App.getInstance().imageZoom(bmresult, 500, 500);
			image.setThumb(new UMImage(GougaoResult.this, bm));
			new ShareAction(GougaoResult.this).setPlatform(SHARE_MEDIA.QQ)
					.withText("hello").withMedia(image)
					.setCallback(umShareListener).share();
			tzbj=3;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("kind", "qq");
			MobclickAgent.onEvent(GougaoResult.this, "gougaofenxiang", map);
		}
	}

	public void qzone(View view) {
		if (this.bmresult != null) {
			UMImage image = new UMImage(GougaoResult.this, this.bmresult);
			Bitmap bm = App.getInstance().imageZoom(bmresult, 500, 500);
			image.setThumb(new UMImage(GougaoResult.this, bm));
			new ShareAction(GougaoResult.this).setPlatform(SHARE_MEDIA.QZONE)
					.withText("hello").withMedia(image)
					.setCallback(umShareListener).share();
			tzbj=4;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("kind", "qzone");
			MobclickAgent.onEvent(GougaoResult.this, "gougaofenxiang", map);
		}
	}

	public void back(View view) {
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is taken, so the page leaves with the same reverse zoom
		// animation as the on-screen back button.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			back(null);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void home(View view) {
		homebj = true;
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	/**
	 * Same signature dialog as in onCreate, but it does not show the guide page. Setting resultbj
	 * to 1 makes MyThread2 redraw bmresult with the new name.
	 */
	public void changeqianming(View view) {
		final EditText inputServer = new EditText(GougaoResult.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(GougaoResult.this);
		builder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall)
				.setView(inputServer).setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				name = inputServer.getText().toString();
				// 存文件
				File file = new File(Index.getSDPath() + "//name/");
				if (file.exists()) {
					App.getInstance().deleteDir(file);
				}
				file.mkdirs();
				try {
					Writer output = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(Index.getSDPath()
									+ "//name/name.txt", false), "UTF-8"));
					output.write(name);
					output.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				resultbj = 1;

			}
		});
		inputServer.setText(name);
		builder.show();
	}

	public void save(View view) {
		// Saves bm2 drawn over bm6 on a white background, sized like bm6. The same src rect is
		// used for both bitmaps, and each is stretched to bm2's size with SRC_OVER blending.
		Bitmap zb = Bitmap.createBitmap(Gougao.bm6.getWidth(),
				Gougao.bm6.getHeight(), Bitmap.Config.ARGB_8888);// 生成一张同样大小的图片
		Canvas zbcanvas = new Canvas(zb);// 以上面那张图片生成一块画布
		zbcanvas.drawColor(Color.WHITE);
		Paint zbpaint = new Paint();
		zbpaint.setAlpha(255);
		zbpaint.setAntiAlias(true);
		zbpaint.setDither(true);
		zbpaint.setFilterBitmap(true);
		zbpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		Rect src2 = new Rect(0, 0, Gougao.bm6.getWidth(),
				Gougao.bm6.getHeight());
		Rect dst2 = new Rect(0, 0, Gougao.bm2.getWidth(),
				Gougao.bm2.getHeight());
		zbcanvas.drawBitmap(Gougao.bm6, src2, dst2, zbpaint);
		zbcanvas.drawBitmap(Gougao.bm2, src2, dst2, zbpaint);
		App.getInstance().savexiangce(GougaoResult.this, zb, false);
		// The merged copy is only needed until savexiangce returns, so it is recycled right away
		// rather than kept.
		if (zb != null && !zb.isRecycled()) {
			zb.recycle(); // 回收图片所占的内存
		}
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("kind", "gouxian");
		MobclickAgent.onEvent(GougaoResult.this, "save", map1);
	}

	public long timepicclick=0;
	// 发布
	public void fabu(View view) {
		// A tap within 1000 ms of the last accepted tap is ignored. timepicclick is shared with
		// huifang, so a tap on either button blocks both.
		if(Math.abs(System.currentTimeMillis() - timepicclick)<1000) return;
		timepicclick = System.currentTimeMillis();
		if (gougaoresultactive) {
			// Publishing needs, in order: loginbj == 2 with a non-empty uid, at least 100 strokes,
			// and a phone number of 8 or more characters. Only then is GougaoUpload opened with
			// request code 61.
			if (Index.loginbj == 2 && !Index.uid.equals("")) {
				if(actionjs<100){
					App.getInstance().inform(this, gougaoresultactive, "笔数需要大于100才能发布");
				}else{
					if(Index.phonenumber.length()<8){
						AlertDialog.Builder myDialog = new AlertDialog.Builder(
								GougaoResult.this);
						myDialog.setTitle("提示")
								.setMessage("您的账号尚未绑定手机号，根据国家政策要求，请您先绑定手机号，才能发布内容。请前往首页面-“我的”-“设置”-“编辑资料”中进行手机号绑定。")
								.setIcon(R.drawable.logosmall);
						myDialog.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						myDialog.setNegativeButton("绑定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												GougaoResult.this,
												PhoneActivity.class);
										GougaoResult.this.startActivityForResult(
												intent, 222);
										overridePendingTransition(
												R.anim.zoomin, R.anim.zoomout);
									}
								});
						myDialog.show();
					}else{
						Intent intent = new Intent(GougaoResult.this,
								GougaoUpload.class);
						startActivityForResult(intent, 61);
						overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
					}
				}
			} else {// 请先登录
				App.getInstance().logininform("需要登录才能发布哦", GougaoResult.this,GougaoResult.this);
			}
		}
	}

	// 回放
	public void huifang(View view) {
		if(Math.abs(System.currentTimeMillis() - timepicclick)<1000) return;
		timepicclick = System.currentTimeMillis();
		// If the drawing folder has c.txt, gxhuifang is handed that folder. Otherwise the playback
		// starts from an empty action list. The strokes in Gougao.action are then appended in
		// order.
		if (new File(dir0 + "c.txt").exists()) {
			App.getInstance().gxhuifang(GougaoResult.this,null, dir0,false);
		}else{
			GougaoPlayBack.action=new ArrayList<DrawAction>();
		}
		if (Gougao.action != null && Gougao.action.size() > 0) {
			for (DrawAction drawAction : Gougao.action) {
				GougaoPlayBack.action.add(drawAction);
			}
		}
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("kind", "self");
		MobclickAgent.onEvent(GougaoResult.this, "gxhf", map1);
		
		// GougaoPlayBack gets its own mutable ARGB_8888 copy of Gougao.bm, so playback never draws
		// on the original bitmap.
		GougaoPlayBack.bm = Gougao.bm
				.copy(Bitmap.Config.ARGB_8888, true);
		// kind 2 and number -1 set the playback mode. Request code 3 makes onActivityResult ignore
		// the return.
		GougaoPlayBack.kind = 2;
		GougaoPlayBack.number = -1;
		Intent intent = new Intent(GougaoResult.this, GougaoPlayBack.class);
		startActivityForResult(intent, 3);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Builds the share card. At the top is the drawing (bm2 over bm6) on a white frame. Below it
	 * come the finishline banner and the QR panel with the signer, painter name and rate, then a
	 * bottom row with time, strokes and date. Every text is a bitmap from wenzibitmap, scaled to a
	 * target height.
	 */
	private Bitmap zhihuiCanvasImg(String zuozheName, String painterName,
									String stringRate,
									String time,
									String strokeNumber,
									String date) {

		Bitmap srcBitmap = Gougao.bm2;
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		//作画部分宽度最小按800计算
		if (srcWidth < 800) {
			srcHeight = srcHeight * 800 / srcBitmap.getWidth();
			srcWidth = 800;
		}

		//作画区域边界空隙是作画部分宽度的2.5%
		int margin = srcWidth * 5 / 200;
		int finalWidth = srcWidth + 2 * margin;

		//生成整张图，下方区域高度为总宽度的45%
		Bitmap canvasImg = Bitmap.createBitmap(finalWidth, (int) (finalWidth * 0.45 + srcHeight + 2 * margin), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasImg);
		Paint paint = new Paint();

		paint.setAlpha(255);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		//背景色
		canvas.drawColor(getResources().getColor(R.color.colorBg));

		//生成空画布
		Rect srcSrc = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		int srcRight = finalWidth - margin;
		int srcBottom = srcHeight + margin;
		Rect srcDest = new Rect(margin, margin, srcRight, srcBottom);
		paint.setColor(Color.WHITE);
		canvas.drawRect(srcDest, paint);//先画出空的矩阵框
		canvas.drawBitmap(Gougao.bm6, srcSrc, srcDest, paint);
		canvas.drawBitmap(Gougao.bm2, srcSrc, srcDest, paint);


		//画上方标志线
		Bitmap logoImg = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
		Rect srcLogo = new Rect(0, 0, logoImg.getWidth(), logoImg.getHeight());
		// The banner is scaled to the full canvas width with its aspect kept. It is placed 1.5
		// margins below the drawing, so it overlaps half of the bottom margin.
		int logoHeight = logoImg.getHeight() * finalWidth / logoImg.getWidth();
		Rect dstLogo = new Rect(0, srcHeight + 3 * margin / 2, finalWidth, logoHeight + srcHeight + 3 * margin / 2);
		canvas.drawBitmap(logoImg, srcLogo, dstLogo, paint);

		//画边框
		Bitmap bianKuangImg = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
		Rect srcBianKuang = new Rect(0, 0, bianKuangImg.getWidth(), bianKuangImg.getHeight());
		int bianKuangHeight = bianKuangImg.getHeight() * (finalWidth - 2 * margin) / bianKuangImg.getWidth();
		// The QR panel starts 2 margins plus the banner height below the drawing. Its width is
		// finalWidth minus 2 margins, and its height keeps the panel image's aspect.
		int bianKuangTop = srcHeight + 2 * margin + logoHeight;
		int bianKuangBottom = bianKuangTop + bianKuangHeight;
		Rect dstBianKuang = new Rect(margin, bianKuangTop, srcRight, bianKuangBottom);
		canvas.drawBitmap(bianKuangImg, srcBianKuang, dstBianKuang, paint);

		//画二维码，宽度为总宽度的五分之一
		Bitmap erweimaIcon = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
		Rect srcewm = new Rect(0, 0, erweimaIcon.getWidth(), erweimaIcon.getHeight());
		// The QR code is a fifth of the canvas wide (168 px for finalWidth 840). It sits 2 margins
		// from the left and bianKuangHeight/12 below the panel top. All text to its right starts
		// at widthina5 + 3*margin.
		int widthina5 = finalWidth / 5;
		int ewmHeight = erweimaIcon.getHeight() * widthina5 / erweimaIcon.getWidth();
		int ewmOffset = bianKuangHeight / 12;
		int ewmTop = bianKuangTop + ewmOffset;
		Rect dstewm = new Rect(2 * margin, ewmTop, 2 * margin + widthina5, ewmTop + ewmHeight);
		canvas.drawBitmap(erweimaIcon, srcewm, dstewm, paint);

		//二维码右侧文字的左边界
		int textLeft = widthina5 + 3 * margin;

		//画勾线者名字
		Bitmap orignialZuozheName = App.getInstance().wenzibitmap("勾线者：" + zuozheName, getResources().getColor(R.color.colorZuozhe), 0);
		Rect srcZuozhe = new Rect(0, 0, orignialZuozheName.getWidth(), orignialZuozheName.getHeight());
		// Each text's size is set from ewmHeight: the signer name is 1/3, the small connecting
		// words 1/4, and the painter name and rate 2/5. Widths follow each bitmap's aspect.
		int zuozheNameHeight = ewmHeight / 3;
		int zuozheNameWidth = orignialZuozheName.getWidth() * zuozheNameHeight / orignialZuozheName.getHeight();
		int zuozheTop = srcHeight + 3 * margin + logoHeight + ewmOffset;
		Rect dstZuozhe = new Rect(textLeft, zuozheTop, zuozheNameWidth + textLeft, zuozheNameHeight + zuozheTop);
		canvas.drawBitmap(orignialZuozheName, srcZuozhe, dstZuozhe, paint);

		//画"的艺术天赋与"
		Bitmap orignialYishuName = App.getInstance().wenzibitmap("的艺术天赋与", getResources().getColor(R.color.colorYishu), 0);
		Rect srcYishu = new Rect(0, 0, orignialYishuName.getWidth(), orignialYishuName.getHeight());
		int smallTextHeight = ewmHeight / 4;
		int yishuNameWidth = orignialYishuName.getWidth() * smallTextHeight / orignialYishuName.getHeight();
		int belowLogo = srcBottom + logoHeight;
		int lineTop = belowLogo + ewmOffset;
		// The small texts sit at 75% of the QR height, with their bottoms on lineBottom. They
		// therefore line up at the bottom of the QR row.
		int smallTextTop = lineTop + ewmHeight * 75 / 100;
		int yishuRight = yishuNameWidth + textLeft;
		int lineBottom = lineTop + ewmHeight;
		Rect dstYishu = new Rect(textLeft, smallTextTop, yishuRight, lineBottom);
		canvas.drawBitmap(orignialYishuName, srcYishu, dstYishu, paint);

		//画画家名字，宽度不超过总宽度的五分之一
		Bitmap orignialName = App.getInstance().wenzibitmap(painterName, getResources().getColor(R.color.colorName), 0);
		Rect srcName = new Rect(0, 0, orignialName.getWidth(), orignialName.getHeight());
		int nameHeight = ewmHeight * 2 / 5;
		int nameWidth = orignialName.getWidth() * nameHeight / orignialName.getHeight();
		int drawNameHeight = nameHeight;
		// A painter name wider than a fifth of the canvas is squeezed to that width. Its height is
		// recomputed from the bitmap's aspect, so the name keeps its shape and its bottom stays on
		// nameBottom.
		if (nameWidth > widthina5) {
			drawNameHeight = orignialName.getHeight() * widthina5 / orignialName.getWidth();
			nameWidth = widthina5;
		}
		int nameBottom = belowLogo + bianKuangHeight / 10 + ewmHeight;
		int nameRight = yishuRight + nameWidth;
		Rect dstName = new Rect(yishuRight + margin / 2, nameBottom - drawNameHeight, nameRight + margin / 2, nameBottom);
		canvas.drawBitmap(orignialName, srcName, dstName, paint);

		//画"仅相差"
		Bitmap orignialSiName = App.getInstance().wenzibitmap("仅相差", getResources().getColor(R.color.colorYishu), 0);
		Rect srcSi = new Rect(0, 0, orignialSiName.getWidth(), orignialSiName.getHeight());
		int siRight = nameRight + orignialSiName.getWidth() * smallTextHeight / orignialSiName.getHeight();
		Rect dstSi = new Rect(nameRight + margin, smallTextTop, siRight + margin, lineBottom);
		canvas.drawBitmap(orignialSiName, srcSi, dstSi, paint);

		//画相差比例
		Bitmap orignialRate = App.getInstance().wenzibitmap(stringRate, getResources().getColor(R.color.colorName), 0);
		Rect srcRate = new Rect(0, 0, orignialRate.getWidth(), orignialRate.getHeight());
		int rateWidth = orignialRate.getWidth() * nameHeight / orignialRate.getHeight();
		// The rate line uses bianKuangHeight/9 instead of /12 as its offset. Its bitmap is drawn
		// from 60% of the QR height down to rateLineTop + ewmHeight.
		int rateLineTop = belowLogo + bianKuangHeight / 9;
		int rateTop = ewmHeight * 60 / 100 + rateLineTop;
		Rect dstRate = new Rect(siRight + 3 * margin / 2, rateTop, siRight + rateWidth + 3 * margin / 2, rateLineTop + ewmHeight);
		canvas.drawBitmap(orignialRate, srcRate, dstRate, paint);

		//边框下方一行：作画时长、笔数、日期
		int bottomTextHeight = ewmHeight * 1 / 4;
		// The bottom row sits 2 margins below the QR panel and is a quarter of the QR height tall.
		// Time starts at the left margin, strokes start at a third of the width plus 3 margins,
		// and the date ends at srcRight.
		int bottomTop = bianKuangBottom + 2 * margin;
		int bottomBottom = bottomTop + bottomTextHeight;

		//画总时长
		Bitmap orignialTime = App.getInstance().wenzibitmap(time, getResources().getColor(R.color.colorWhite), 0);
		Rect srcTime = new Rect(0, 0, orignialTime.getWidth(), orignialTime.getHeight());
		int timeWidth = orignialTime.getWidth() * bottomTextHeight / orignialTime.getHeight();
		Rect dstTime = new Rect(margin, bottomTop, timeWidth + margin, bottomBottom);
		canvas.drawBitmap(orignialTime, srcTime, dstTime, paint);

		//画笔数
		Bitmap orignialPen = App.getInstance().wenzibitmap(strokeNumber, getResources().getColor(R.color.colorWhite), 0);
		Rect srcPen = new Rect(0, 0, orignialPen.getWidth(), orignialPen.getHeight());
		int penWidth = orignialPen.getWidth() * bottomTextHeight / orignialPen.getHeight();
		int penLeft = finalWidth / 3 + 3 * margin;
		Rect dstPen = new Rect(penLeft, bottomTop, penWidth + penLeft, bottomBottom);
		canvas.drawBitmap(orignialPen, srcPen, dstPen, paint);

		//画日期，右对齐
		Bitmap orignialDate = App.getInstance().wenzibitmap(date, getResources().getColor(R.color.colorWhite), 0);
		Rect srcDate = new Rect(0, 0, orignialDate.getWidth(), orignialDate.getHeight());
		int dateLeft = srcRight - orignialDate.getWidth() * bottomTextHeight / orignialDate.getHeight();
		Rect dstDate = new Rect(dateLeft, bottomTop, srcRight, bottomBottom);
		canvas.drawBitmap(orignialDate, srcDate, dstDate, paint);

		return canvasImg;

	}


	/**
	 * Runs on the main thread through message 2. It picks a painter name, formats time, strokes
	 * and date, composes bmresult with a fixed rate of "1%", and shows it in the result view.
	 */
	public void zuotu() {
		if (Gougao.bm2 == null) {
			App.getInstance().inform_toast(this, "手机内存不足，退出页面");
			finishbj = true;
			return;
		} else {
			//先随机一下获得作画者名字
			File file11 = new File(Index.getSDPath() + "//1f");
			String painterName = "达·芬奇";
			// The name is only drawn at random once the "1f" folder exists. The first run creates
			// that folder and keeps the default. Math.random()*20 gives 0–19, so each branch
			// covers one or two values (for example 0–2 is 3 of 20 chances).
			if (file11.exists()) {
				int index = (int) (Math.random() * 20.0);
				if (index == 0 || index == 1 || index == 2) {
					painterName = "宫崎骏";
				} else if (index == 3 || index == 4) {
					painterName = "新海诚";
				}else if (index == 5 || index == 6) {
					painterName = "梵高";
				}else if (index == 7 || index == 8 ) {
					painterName = "达·芬奇";
				}else if (index == 9 || index == 10) {
					painterName = "徐悲鸿";
				}else if (index == 11 || index == 12) {
					painterName = "张大千";
				}else if (index == 13) {
					painterName = "莫奈";
				}else if (index == 14) {
					painterName = "伦勃朗";
				}else if (index == 15) {
					painterName = "毕加索";
				}else if (index == 16) {
					painterName = "米开朗基罗";
				}else if (index == 17) {
					painterName = "吴道子";
				}else if (index == 18) {
					painterName = "顾恺之";
				}else if (index == 19) {
					painterName = "保罗·塞尚";
				}else {
					painterName = "宫崎骏";
				}
			} else {
				file11.mkdirs();
			}
			//作画时间
			String timeuse = "作画时长：";
			// Here minutes are truncated, while ui rounds them. For example, 150000 ms prints 2分钟
			// here and 3分钟 in ui, and 5400000 ms prints 1小时30分钟.
			if (Gougao.timeuse < 3600000) {
				timeuse += (Gougao.timeuse / 60000) + "分钟";
			} else {
				timeuse += (Gougao.timeuse / 3600000) + "小时"
						+ ((Gougao.timeuse % 3600000) / 60000) + "分钟";
			}
			//笔数
			String actionju = "笔数：" + actionjs + "笔";
			//日期
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String shijian = "日期:" + format.format(new Date());
			//绘制
			bmresult = zhihuiCanvasImg(name, painterName, "1%",timeuse, actionju, shijian);

			result.setImageBitmap(bmresult);
		}
	}

	
	/**
	 * The item index picks the target: 0 is qq, 1 wechat, 2 wechatm, 3 qzone. Each is passed a
	 * null view, which the share methods never read.
	 */
	public void fenxiang(View view){
		final String fenxiang[]={"分享到qq","分享到微信好友","分享到微信朋友圈","分享到qzone"};
		new AlertDialog.Builder(this).setTitle("选项").setIcon(R.drawable.logosmall)
		.setItems(fenxiang,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				if(which==0){
					qq(null);
				}else if(which==1){
					wechat(null);
				}else if(which==2){
					wechatm(null);
				}else if(which==3){
					qzone(null);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() { //取消操作
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
	
	private Controller setGuidePage() {
		ImageButton btn_long = findViewById(R.id.huifang);
		Animation enterAnimation = new AlphaAnimation(0f, 1f);
		enterAnimation.setDuration(500);
		enterAnimation.setFillAfter(true);
		Animation exitAnimation = new AlphaAnimation(1f, 0f);
		exitAnimation.setDuration(500);
		exitAnimation.setFillAfter(true);

		// Highlights the playback button with 500 ms fade-in and fade-out. setShowCounts(1) on
		// label "gougaoresult" limits how many times the guide library shows it.
		guide1 = NewbieGuide.with(this)
				.setLabel("gougaoresult")
				.setShowCounts(1)
				.addGuidePage(GuidePage
						.newInstance()
						.addHighLight(btn_long)
						.setLayoutRes(R.layout.view_guide_gougao_playback)
						.setEnterAnimation(enterAnimation)
						.setExitAnimation(exitAnimation))
				.build();

		return guide1;
	}
	
	public void ui() {
		if(Gougao.bm2==null){
			App.getInstance().inform_toast(this, "手机内存不足，退出页面");
			finishbj = true;
			return;
		}else{
			// The result view is given the full width and a height of 2.65 times the width. One
			// side is then shrunk to match the card's aspect, estimated from bm2 with a 0.5-width
			// lower part.
			result = findViewById(R.id.result);
			result.setImageBitmap(bmresult);
			ViewGroup.LayoutParams params = result.getLayoutParams();
			int widthofhome = this.width;
			params.width = widthofhome;
			int height = widthofhome * 265 / 100;
			params.height = height;
			int margin = 5 * Gougao.bm2.getWidth() / 200;
			int totalWidth = Gougao.bm2.getWidth() + 2 * margin;
			// Example: a bm2 of 800×1200 gives margin 20 and totalWidth 840, so beilv = 840/1660 ≈
			// 0.506. On a 1080-wide screen the box is 1080×2862. Its ratio of 0.377 is smaller, so
			// the height becomes 1080/0.506 ≈ 2134.
			float beilv = (float) totalWidth / 
					(int) (totalWidth * 0.5 + Gougao.bm2.getHeight() + 2 * margin);
			if((float) params.width / params.height >= beilv){
				params.width = (int) (beilv * height);
			}else{
				params.height = (int) (params.width / beilv);
			}
			result.setLayoutParams(params);
			result.setMaxWidth(params.width);
			result.setMaxHeight(params.height);
			
			ImageButton fh = findViewById(R.id.back);
			params = fh.getLayoutParams();
			// The back button fits a box of 2/14 of the width minus 1/50, by 8% of the height, at
			// an aspect of 1.5. On a 1080×1920 screen that is 133×153, which shrinks to a height
			// of 88.
			params.width = this.width * 2 / 14 - this.width / 50;
			params.height = this.height * 8 / 100;
			if((float) params.width / params.height >= 1.5f){
				params.width = (int) (params.height * 1.5f);
			}else{
				params.height = (int) (params.width / 1.5f);
			}
			fh.setLayoutParams(params);
			fh.setMaxWidth(params.width);
			fh.setMaxHeight(params.height);
			
			
			ImageButton save = findViewById(R.id.save);
			ImageButton fabu = findViewById(R.id.huifang);
			ImageButton home = findViewById(R.id.fabu);
			ImageButton changeqianming = findViewById(R.id.changeqianming);
			
			// A single LayoutParams object, sized from the save button with an aspect of 2.2, is
			// applied to four buttons. All four therefore share one size.
			params = save.getLayoutParams();
			params.width = this.width * 3 / 14 - this.width / 100;
			params.height = this.height * 8 / 100;
			if((float) params.width / params.height >= 2.2f){
				params.width = (int) (params.height * 2.2f);
			}else{
				params.height = (int) (params.width / 2.2f);
			}
			home.setLayoutParams(params);
			home.setMaxWidth(params.width);
			home.setMaxHeight(params.height);
			
			fabu.setLayoutParams(params);
			fabu.setMaxWidth(params.width);
			fabu.setMaxHeight(params.height);
			
			save.setLayoutParams(params);
			save.setMaxWidth(params.width);
			save.setMaxHeight(params.height);
			
			changeqianming.setLayoutParams(params);
			changeqianming.setMaxWidth(params.width);
			changeqianming.setMaxHeight(params.height);
			
			wechatbutton = findViewById(R.id.wechat);
			wechatmbutton = findViewById(R.id.wechatm);
			qqbutton = findViewById(R.id.qq);
			qzonebutton = findViewById(R.id.qzone);
			
			TextView myTextView5 = findViewById(R.id.myTextView);
			String timeuse = "";
			if (Gougao.timeuse < 3600000) {
				timeuse = Math.round(Gougao.timeuse / 60000f) + "分钟";
			} else {
				timeuse = Gougao.timeuse / 3600000 + "小时"
						+ Math.round((Gougao.timeuse % 3600000) / 60000f)
						+ "分钟";
			}
			// Below 200 strokes only the count and time are shown. From 200 strokes on, a line
			// inviting the user to share is added.
			if(actionjs < 200){
				myTextView5.setText("您的绘画总笔数：" + actionjs+ "笔\r\n"+"总作画时长:" + timeuse);
			}else{
				myTextView5.setText("您的绘画总笔数：" + actionjs + "笔\n"+"总作画时长:" + timeuse+ "\n分享给朋友，让大家看看你的杰作！");
			}
		}
		
	}

	/**
	 * Layout and the bm2 check come first. Returning early on a missing bm2 still starts
	 * MyThread2, so the page closes.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gougaoresult);
		if(Gougao.bm2==null){
			App.getInstance().inform_toast(this, "手机内存不足，退出页面");
			finishbj = true;
			daemonThread=true;
			new MyThread2().start();
			return;
		}
		// dir0 depends on Index.picnum at the moment the page opens. huifang later looks for c.txt
		// in this folder.
		dir0 = Index.getSDPath() + "//gougao/" + Index.picnum + "/";
		homebj = false;
		gougaoresultactive = true;
		actionjs = Gougao.actionjs;
		ui();		
		
		name="";
		// Only the first line of name.txt is used. If the file is missing or unreadable, the name
		// stays empty, and the logged-in user's nickname is used when there is one.
		if((new File(Index.getSDPath() + "//name/name.txt")).exists()){
			//读取
			InputStreamReader read;
			try {
				read = new InputStreamReader(new FileInputStream(
						Index.getSDPath() + "//name/name.txt"), "UTF8");
				BufferedReader bufferedReader = new BufferedReader(read);
				String line;
				try {
					line = bufferedReader.readLine();
					if (line != null) {
						name = line;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				read.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (name.length() == 0 && Index.loginbj == 2 && Index.nicheng.length() > 0) {
			name = Index.nicheng;
		}
		
		//签名输入
		final EditText inputServer = new EditText(GougaoResult.this);
		builder = new AlertDialog.Builder(GougaoResult.this);
		builder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall)
				.setView(inputServer).setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//获得签名
				name = inputServer.getText().toString();
				
				// 存文件
				File file = new File(Index.getSDPath() + "//name/");
				if (file.exists()) {
					App.getInstance().deleteDir(file);
				}
				file.mkdirs();
				try {
					Writer output = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(Index.getSDPath()
									+ "//name/name.txt", false), "UTF-8"));
					output.write(name);
					output.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// After the first signature is entered, the one-time guide for the playback button
				// is shown. Setting resultbj then triggers the first composition of bmresult.
				setGuidePage().show();
				resultbj = 1;
			}
		});
		inputServer.setText(name);
		// With a known name, the dialog is skipped and resultbj starts the composition at once.
		// With an empty name, nothing is drawn until the dialog is confirmed.
		if (name.equals("")) {
			builder.show();
		}else{
			resultbj=1;
		}
		
		daemonThread=true;
		new MyThread2().start();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("kind", ""+Index.picnum);
		MobclickAgent.onEvent(GougaoResult.this, "gougaoresult", map);
	}

	@Override
	protected void onDestroy() {
		// bmresult is released here because it is only held by this page and its result view.
		if(bmresult!=null&&!bmresult.isRecycled()){
			bmresult.recycle();
		}
		gougaoresultactive = false;
		UMShareAPI.get(this).release();
		super.onDestroy();
	}
	
	//线程2
	class MyThread2 extends Thread{
		public MyThread2(){};
		public void run(){
			// Runs while daemonThread stays true, polling every 100 ms. It only posts message
			// codes, and myHandler does the UI work on the main thread.
			while(daemonThread){
				long timestart2=System.currentTimeMillis();
				if(fabucontentbj) {
					String fabucontentstr;
					try{
						if(fabucontent!=null){
							fabucontentstr=fabucontent.getText().toString();
							// A text that ends in "@" with a length not seen before posts 67,
							// which opens the user list for mentions. An empty text throws on
							// substring, and the catch swallows it, so that poll is skipped.
							if(fabucontentstr.substring(fabucontentstr.length()-1).equals("@")){
								if(fabucontentstr.length()!=fabucontentlengthold){
									fabucontentlengthold = fabucontentstr.length();
									Message msg = new Message();
									msg.what = 67;
									myHandler.sendMessage(msg);
								}
							}
						}
					}catch(Throwable e){
					}
				}
				
				//生成结果图
				if(resultbj ==1){
					// The 20 ms pause comes before message 2 is posted. resultbj is reset after
					// posting, so each request produces one composition.
					App.getInstance().delay(20);
					Message msg = new Message();
					msg.what = 2;
					myHandler.sendMessage(msg);
					resultbj = 0;
				}
				if (finishbj) {
					App.getInstance().delay(2000);
					Message msg = new Message();
					msg.what = 404;
					myHandler.sendMessage(msg);
					finishbj = false;
				}
				// Uses the loop's local timestart2, the time of the current poll, not the static
				// field. A publish still pending after 15000 ms is reported once as failed,
				// because the flag is cleared.
				if(tougaobj2 && timestart2 - timestartcheck2  > 15000){
					Message msg = new Message();
					msg.what = 16;
					myHandler.sendMessage(msg);
					tougaobj2=false;
				}
				
				App.getInstance().delay(100);
			}
		};
	}
	
	EditText fabucontent=null;
	public boolean fabucontentbj=false;
	
	public int fbkind = 1;
	public int fabucontentlengthold=0;
	public ArrayList<String> atuid =new ArrayList<String>();
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there and can safely
	 * touch views. Each branch matches one message code from the worker thread or from publishing.
	 */
	public Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 2){
				zuotu();
			}else if(msg.what ==16){
				//发布失败
				if(dialog!=null){
					dialog.cancel();
				}
				tougaobj2=false;
				App.getInstance().inform_toast(GougaoResult.this,gougaoresultactive,"发布失败！请检查网络连接");
			}else if(msg.what ==17){
				//发布失败
				if(dialog!=null){
					dialog.cancel();
				}
				tougaobj2=false;
				App.getInstance().inform_toast(GougaoResult.this,gougaoresultactive,"发布失败，需上次发布5分钟后才能发布");
			}else if(msg.what ==620){
				App.getInstance().inform_toast(GougaoResult.this, "账号信息有误，登录失败");
			}else if(msg.what ==621){
				App.getInstance().inform_toast(GougaoResult.this, "登录超时，请检查网络连接");
			}else if(msg.what >=19 && msg.what <=60){
				if(dialog!=null){
					dialog.cancel();
				}
				tougaobj2=false;
				timestart2=System.currentTimeMillis();
				//发布成功
				if(Index.huiyuan>0){
					App.getInstance().inform_toast(GougaoResult.this,gougaoresultactive,"发布成功！非常感谢您的发布！");
				}else{
					App.getInstance().inform_toast(GougaoResult.this,gougaoresultactive,"发布成功！非常感谢您的发布！您今日还剩"+(msg.what-19)+"次发布机会");
				}
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("kind", "gouxian");
				MobclickAgent.onEvent(GougaoResult.this, "fabu", map2);
			}else if(msg.what ==66){
				//超出每日发送限额，发送失败
				if(dialog!=null){
					dialog.cancel();
				}
				tougaobj2=false;
				timestart2=0;
				App.getInstance().inform_toast(GougaoResult.this,gougaoresultactive,"发布失败！您的每日可发布次数已用完");
			}else if(msg.what ==67){
				// Opens the user list in mention mode (mode 2) with request code 48. That code is
				// not 61 or 3, so its return is passed to the share API in onActivityResult.
				Intent intent = new Intent(GougaoResult.this, UserlistActivity.class);
				intent.putExtra("uid", Index.uid);
				intent.putExtra("mode", 2);//用于at
				startActivityForResult(intent, 48);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}else if (msg.what == 404) {
				finish();
				overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
			}
		}
	};
	
}
