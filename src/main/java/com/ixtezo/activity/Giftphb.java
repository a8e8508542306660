/*
 * Shows one page of a gift ranking as a single drawn image. getRankData asks the server for a
 * page; its callback fills the name, count and uid arrays and starts MyAsyncTask to download
 * avatars; onPostExecute hands the avatars to loadphbgift, which paints everything onto a mutable
 * copy of a drawable and sets it on the phb button. Paging through the back and forward buttons or
 * the spinner repeats that path after cancelling the running task. The giftphbbj flag and
 * giftphbtime timestamp are shared with the MyThread2 watchdog, which posts a failure message when
 * a load runs past 10 seconds. Tapping an avatar region maps the touch to canvas coordinates,
 * checks the stored uid and runs MyThread to fetch that user's page before Userpage is opened
 * through myHandler.
 */
package com.ixtezo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.rank.RankBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Giftphb extends BaseActivity {
	// 声明一个标识
	public static boolean giftphbactive = false;
	/**
	 * Set true whenever a page request starts, and cleared when drawing finishes or the watchdog
	 * reports a timeout; giftphbtime holds that start time in milliseconds.
	 */
	public boolean giftphbbj = false;
	public long giftphbtime = 0;
	public ScrollView hscroll;
	public ImageView imageview;
	/**
	 * Target user id from the "uid" intent extra, sent as uidtarget; stays empty when the extra is
	 * absent.
	 */
	public String uid0 = "";
	/**
	 * 1-based page currently shown; list labels are numbered (page - 1) * 10 + slot.
	 */
	public int page = 1;
	public int page2 = 1;
	/**
	 * Handle of the running avatar download, so a new page request can cancel it before it draws
	 * stale results.
	 */
	private android.os.AsyncTask task;
	/**
	 * Slots 0..9 hold the current page's entries; slots 10..12 of the avatar and uid arrays hold
	 * the three winner entries filled by MyAsyncTask.
	 */
	public String[] phbname = new String[20];
	public Bitmap[] phbtx = new Bitmap[20];
	public int[] phbhznum = new int[20];
	public String[] tzuidphb = new String[20];
	/**
	 * Own position returned by the server; 0 is drawn as not yet ranked.
	 */
	public int phbrank = 0;
	public int phbstartmonth = 4;
	public int phbstartday = 4;
	public int phbstartmonth2 = 5;
	public int phbstartday2 = 5;
	public int phbstartmonth3 = 8;
	public int phbstartday3 = 1;
	public int phbstartmonth4 = 11;
	public int phbstartday4 = 13;
	public int phbstartmonth5 = 12;
	public int phbstartday5 = 18;
	public int phbstartmonth6 = 12;
	public int phbstartday6 = 21;
	public int phbstartmonth7 = 2;
	public int phbstartday7 = 7;
	public int phbstartmonth8 = 3;
	public int phbstartday8 = 31;

	public int phbnewnumber = 5;

	public int mode = 0;
	public int enter = 0;

	/**
	 * Time of the last accepted avatar tap, used for the 1000 ms debounce in tzuidphb.
	 */
	public long timepicclick = 0;

	public TextView plus;

	public ImageButton phb;
	public ImageButton yxzpbackground;
	public ImageButton yxzpback;
	public ImageButton yxzpforward;
	public TextView yxzptext;
	public Spinner spinner;


	/**
	 * Closes the activity with the left/right zoom animation; the back key also reaches it,
	 * passing a null view.
	 */
	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	// 声明一个Handler
	public Handler myHandler = new Handler() {
		// 复写handleMessage方法
		public void handleMessage(Message msg) {
			// 243 and 244 come from MyThread after the user-page request, 759 from the MyThread2
			// timeout, and 52 redraws the image from the stored avatars.
			if (msg.what == 243) {
				if (dialog != null) {
					dialog.cancel();
				}
				// 跳转到Userpage
				tzuidpage0();
				// Clearing tzuidload after either outcome marks the user-page request as finished.
				tzuidload = 0;
			} else if (msg.what == 244) {
				if (dialog != null) {
					dialog.cancel();
				}
				App.getInstance().inform(Giftphb.this, "跳转失败!");
				tzuidload = 0;
			} else if (msg.what == 759) {
				giftphbbj = false;
				App.getInstance().inform_toast(Giftphb.this, "加载失败！请检查网络连接~");
			} else if (msg.what == 52) {
				loadphbgift(phbtx);
				giftphbbj = false;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 大图显示时先关闭大图
			if (imageview.getVisibility() == View.VISIBLE) {
				imageview.setVisibility(View.GONE);
				imageview.setImageBitmap(null);
				return true;
			}
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * pos is 1-based, so pos 11 reads uid slot 10, the first winner. Taps within one second of the
	 * last accepted one are dropped. Only uids of length 28 or 32 are accepted; any other length
	 * shows an error toast instead of starting a request.
	 */
	public void tzuidphb(int pos) {
		if (Math.abs(System.currentTimeMillis() - timepicclick) < 1000) {
			return;
		}
		timepicclick = System.currentTimeMillis();
		if (!(tzuidphb[pos - 1].length() == 28 || tzuidphb[pos - 1].length() == 32)) {
			App.getInstance().inform_toastcenter(this, "用户信息有误，跳转失败");
		} else {
			// Runs the user-page request off the main thread; the result comes back as message 243
			// or 244, and either one closes the loading dialog shown below.
			new MyThread(2, 1406, tzuidphb[pos - 1]).start();
			tzuidtime = System.currentTimeMillis();
			tzuidload = 1;
			// 让一个dialog显示一段文字,表明正在加载
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = App.getInstance().dialogshow(Giftphb.this, dialog, "正在加载~~<（￣▽￣）>");
		}
	}

	/**
	 * Background worker whose kind selects the job: kind 1406 only calls netgetuserpage and
	 * reports through myHandler, while other kinds open a socket to Constants.domain port 51700
	 * and, when ckind is 2, write Index.id and kind after netpublic.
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
		/**
		 * Retry count carried into each replacement thread; it also sets the connect timeout.
		 */
		int relinkcout = 0;// 断线重连的次数
		Bitmap beiyongbm;


		public MyThread(int ckind0, int kind0) {
			ckind = ckind0;
			kind = kind0;
		}

		public MyThread(int ckind0, int kind0, int beiyong0) {
			ckind = ckind0;
			kind = kind0;
			beiyong = beiyong0;
		}

		public MyThread(int ckind0, int kind0, int beiyong0, int beiyong20, int beiyong30) {
			ckind = ckind0;
			kind = kind0;
			beiyong = beiyong0;
			beiyong2 = beiyong20;
			beiyong3 = beiyong30;
		}

		public MyThread(int ckind0, int kind0, int beiyong0, int beiyong20, int beiyong30, int beiyong40, String beiyongstr0,
										String beiyongstr20, String beiyongstr30, Bitmap beiyongbm0, int relinkcout0) {
			ckind = ckind0;
			kind = kind0;
			beiyong = beiyong0;
			beiyong2 = beiyong20;
			beiyong3 = beiyong30;
			beiyong4 = beiyong40;
			beiyongstr = beiyongstr0;
			beiyongstr2 = beiyongstr20;
			beiyongstr3 = beiyongstr30;
			beiyongbm = beiyongbm0;
			relinkcout = relinkcout0;
		}

		public MyThread(int ckind0, int kind0, String beiyongstr0) {
			ckind = ckind0;
			kind = kind0;
			beiyongstr = beiyongstr0;
		}

		@Override
		public void run() {
			// The user-page request needs no socket here, so it returns before any connection is
			// made.
			if (kind == 1406) {
				int m = App.getInstance().netgetuserpage(beiyongstr);
				if (m == 21) {// 说明请求成功
					Message m1 = new Message();
					m1.what = 243;
					myHandler.sendMessage(m1); // 发送消息
				} else {
					Message m1 = new Message();
					m1.what = 244;
					myHandler.sendMessage(m1); // 发送消息
				}
				return;
			}
			Socket s = new Socket();
			try {
				// Connect timeout grows with the retry count: 500, 1000, 1500, 2000 and 2500 ms
				// for counts 0 to 4, then 8000 ms once the count reaches 5.
				if (relinkcout < 5) {
					InetSocketAddress isa = new InetSocketAddress(Constants.domain, 51700);
					int i = relinkcout;
					s.connect(isa, (i * 500) + 500);
				} else {
					InetSocketAddress isa = new InetSocketAddress(Constants.domain, 51700);
					s.connect(isa, 8000);
				}
			} catch (Throwable t) {
				try {
					// A failed connect is retried by starting a fresh thread with the count raised
					// by one, and this thread closes its socket and exits. When the count is
					// already 5, no retry starts and execution falls through to the block below,
					// where stream calls on the unconnected socket throw and the socket is closed.
					if (relinkcout < 5) {
						relinkcout++;
						new MyThread(ckind, kind, beiyong, beiyong2, beiyong3, beiyong4, beiyongstr, beiyongstr2, beiyongstr3, beiyongbm,
										relinkcout).start();
						s.close();
						return;
					}
				} catch (Throwable t2) {
					try {
						s.close();
					} catch (Throwable t3) {
					}
					return;
				}
			}
			try {
				DataOutputStream dos = new DataOutputStream(s.getOutputStream());
				DataInputStream dis = new DataInputStream(s.getInputStream());
				// netpublic runs first on every connection; the kind-specific payload follows only
				// for ckind 2.
				App.getInstance().netpublic(s, dis, dos, ckind);
				if (ckind == 2) {// 表示当前有数据要发送
					dos.writeInt(Index.id);
					dos.writeInt(kind);
					if (kind == 1406) {
						int m = App.getInstance().netgetuserpage(beiyongstr);
						if (m == 21) {// 说明请求成功
							Message m1 = new Message();
							m1.what = 243;
							myHandler.sendMessage(m1); // 发送消息
						} else {
							Message m1 = new Message();
							m1.what = 244;
							myHandler.sendMessage(m1); // 发送消息
						}
					}
					dos.flush();
				}
				s.close();
			} catch (Throwable t) {
				try {
					s.close();
				} catch (Throwable t2) {
				}
			}
		}
	}


	public int tzuidload = 0;
	public long tzuidtime = 0;
	/**
	 * Watchdog that polls every 300 ms while daemonThread is true. A load still flagged 10000 ms
	 * after giftphbtime posts message 759 and clears the flag, so a page that never returns ends
	 * in a network error toast.
	 */
	class MyThread2 extends Thread {
		public MyThread2() {
		}

		@Override
		public void run() {
			while (daemonThread) {
				long tz = System.currentTimeMillis();
				// 排行榜加载超时
				if (giftphbbj) {
					if (tz - giftphbtime >= 10000) {
						Message m1 = new Message();
						m1.what = 759;
						myHandler.sendMessage(m1); // 发送消息
						// Clearing the flag here stops the same timed-out load from posting 759
						// again on the next poll.
						giftphbbj = false;
					}
				}
				App.getInstance().delay(300);
			}
		}
	}

	public void tzuidpage0() {// 进入用户主页
		Intent i = new Intent(this, Userpage.class);
		// Request code 8; the result reaches onActivityResult, which forwards it to the share SDK.
		startActivityForResult(i, 8);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Builds the full ranking picture on a mutable copy of the phb drawable, drawing in a
	 * 720-unit-wide space that the touch listener maps back to. Text is rendered to bitmaps by
	 * wenzibitmap and scaled to a fixed height, keeping its aspect ratio. Slots 10..12 of phbtx0
	 * are the winners; slots 0..9 must be non-null for every list entry with a positive count.
	 */
	public void loadphbgift(Bitmap[] phbtx0) {
		ViewGroup.LayoutParams ll = phb.getLayoutParams();
		// Example: width 1080 gives a view 1060 wide and 1060 * 1703 / 720 = 2507 high, matching
		// the 720 by 1703 proportions used in ui.
		ll.width = width - 20;
		ll.height = (ll.width * 1703) / 720;
		phb.setLayoutParams(ll);
		phb.setMaxWidth(ll.width);
		phb.setMaxHeight(ll.height);
		phb.setOnTouchListener(new TouchListenerphb());

		MobclickAgent.onEvent(this, "giftphb");

		Resources res = getResources();
		InputStream phbis = res.openRawResource(R.drawable.phb);
		Bitmap bitmap0 = BitmapFactory.decodeStream(phbis);
		try {
			phbis.close();
		} catch (IOException e) {
		}
		// Decoded resources are immutable and a Canvas needs a mutable bitmap, so drawing goes to
		// a mutable ARGB_8888 copy and the decoded original is recycled.
		Bitmap bitmap = bitmap0.copy(Bitmap.Config.ARGB_8888, true);
		bitmap0.recycle();
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAlpha(255);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);


		Bitmap wenzibitmap11 = App.getInstance().wenzibitmap("赠送排行榜", 0xff7d2500, 0);
		Rect src20 = new Rect(0, 0, wenzibitmap11.getWidth(), wenzibitmap11.getHeight());
		// Width for a 50-unit-high title that keeps the text's aspect ratio; for example, a 300 by
		// 60 text bitmap becomes 250 wide.
		int zbkuan = wenzibitmap11.getWidth() * 50 / wenzibitmap11.getHeight();
		Rect zball20 = new Rect(190, 275, 190 + zbkuan, 325);
		canvas.drawBitmap(wenzibitmap11, src20, zball20, paint);

		// The rank line depends on login state: logged in with a uid shows either the not-ranked
		// text (rank 0) or the rank number; otherwise it shows the not-logged-in text.
		if (Index.loginbj==2&&!Index.uid.equals("")) {
			if (phbrank == 0) {
				Bitmap wenzibitmap7 = App.getInstance().wenzibitmap("尚未入榜", 0xff7d2500, 0);
				Rect src15 = new Rect(0, 0, wenzibitmap7.getWidth(), wenzibitmap7.getHeight());
				int bounskuan = wenzibitmap7.getWidth() * 49 / wenzibitmap7.getHeight();
				Rect bounsall15 = new Rect(190, 359, 190 + bounskuan, 407);
				canvas.drawBitmap(wenzibitmap7, src15, bounsall15, paint);
			} else {
				Bitmap wenzibitmap7 = App.getInstance().wenzibitmap("我的排名：" + phbrank, 0xff7d2500, 0);
				Rect src15 = new Rect(0, 0, wenzibitmap7.getWidth(), wenzibitmap7.getHeight());
				int bounskuan = wenzibitmap7.getWidth() * 49 / wenzibitmap7.getHeight();
				Rect bounsall15 = new Rect(190, 359, 190 + bounskuan, 407);
				canvas.drawBitmap(wenzibitmap7, src15, bounsall15, paint);
			}
		} else {
			Bitmap wenzibitmap7 = App.getInstance().wenzibitmap("未登录", 0xff7d2500, 0);
			Rect src15 = new Rect(0, 0, wenzibitmap7.getWidth(), wenzibitmap7.getHeight());
			int bounskuan = wenzibitmap7.getWidth() * 49 / wenzibitmap7.getHeight();
			Rect bounsall15 = new Rect(190, 359, 190 + bounskuan, 407);
			canvas.drawBitmap(wenzibitmap7, src15, bounsall15, paint);
		}
		// Winner avatars are optional, and any failure while drawing them is swallowed so the rest
		// of the picture is still produced.
		try {
			if (phbtx0[10] != null) {
				Rect src10 = new Rect(0, 0, phbtx0[10].getWidth(), phbtx0[10].getHeight());
				Rect cs = new Rect(298, 505, 362, 569);
				canvas.drawBitmap(phbtx0[10], src10, cs, paint);
			}
			if (phbtx0[11] != null) {
				Rect src11 = new Rect(0, 0, phbtx0[11].getWidth(), phbtx0[11].getHeight());
				int huangkuan = phbtx0[11].getWidth() * 63 / phbtx0[11].getHeight();
				Rect huangall = new Rect(221 - huangkuan / 2, 534, 221 + huangkuan / 2, 596);
				canvas.drawBitmap(phbtx0[11], src11, huangall, paint);
			}
			if (phbtx0[12] != null) {
				Rect src12 = new Rect(0, 0, phbtx0[12].getWidth(), phbtx0[12].getHeight());
				int tongkuan = phbtx0[12].getWidth() * 60 / phbtx0[12].getHeight();
				Rect tongall = new Rect(449 - tongkuan / 2, 552, 449 + tongkuan / 2, 612);
				canvas.drawBitmap(phbtx0[12], src12, tongall, paint);
			}
		} catch (Throwable t) {
		}
		// Ten entries in two columns: odd i use the left column (label at 93, centre 198), even i
		// the right (406, 510), and row (i - 1) / 2 sets top = 796 + 146 * row. Example: i = 4 on
		// page 3 is right column, row 1, top 942, labelled NO.24. Entries whose count is not
		// positive are skipped, which is how emptied slots disappear.
		for (int i = 1; i <= 10; i++) {
			if (phbhznum[i - 1] > 0) {
				Bitmap s = App.getInstance().wenzibitmap("NO." + ((page - 1) * 10 + i) + "", 0xff7d2500, 0);
				Rect src = new Rect(0, 0, s.getWidth(), s.getHeight());
				int left = 93;
				if (i % 2 == 0) {
					left = 406;
				}
				int jname = (i - 1) / 2;
				int top = 796 + 146 * jname;
				int kuann = 25 * s.getWidth() / s.getHeight();
				Rect smallno = new Rect(left, top - 65 - 12, left + kuann, top - 65 + 12);
				canvas.drawBitmap(s, src, smallno, paint);

				int centertx = 198;
				if (i % 2 == 0) {
					centertx = 510;
				}
				Bitmap s2 = App.getInstance().wenzibitmap("" + phbhznum[i - 1] + "糖果", 0xff7d2500, 0);
				Rect src2 = new Rect(0, 0, s2.getWidth(), s2.getHeight());
				int kuann2 = 25 * s2.getWidth() / s2.getHeight();
				Rect jine = new Rect(centertx - kuann2 / 2, top + 40 - 12, centertx + kuann2 / 2, top + 40 + 12);
				canvas.drawBitmap(s2, src2, jine, paint);

				Bitmap s3 = App.getInstance().wenzibitmap("" + phbname[i - 1], 0xff7d2500, 0);
				Rect src3 = new Rect(0, 0, s3.getWidth(), s3.getHeight());
				int kuann3 = 25 * s3.getWidth() / s3.getHeight();
				int gao3 = 25;
				// Long names are capped at 200 units wide and their height shrunk to keep
				// proportions: a 600 by 50 name becomes 200 by 16.
				if (kuann3 > 200) {
					kuann3 = 200;
					gao3 = 200 * s3.getHeight() / s3.getWidth();
				}
				Rect allname = new Rect(centertx - kuann3 / 2, top - 42 - gao3 / 2, centertx + kuann3 / 2, top - 42 + gao3 / 2);
				canvas.drawBitmap(s3, src3, allname, paint);

				Rect src0 = new Rect(0, 0, phbtx0[i - 1].getWidth(), phbtx0[i - 1].getHeight());
				int txkuan = 56 * phbtx0[i - 1].getWidth() / phbtx0[i - 1].getHeight();
				Rect cs0 = new Rect(centertx - txkuan / 2, top - 28, centertx + txkuan / 2, top + 28);
				canvas.drawBitmap(phbtx0[i - 1], src0, cs0, paint);

				// Temporary text bitmaps are recycled per entry, since the loop creates three for
				// each of up to ten entries.
				if (!s.isRecycled()) {
					s.recycle();
				}
				if (!s2.isRecycled()) {
					s2.recycle();
				}
				if (!s3.isRecycled()) {
					s3.recycle();
				}
			}
		}
		phb.setImageBitmap(bitmap);
		phb.setVisibility(View.VISIBLE);
		yxzptext.setVisibility(View.GONE);
		// The spinner is refilled with page - 1 as its index and shown only after the image is
		// ready; the loading dialog opened by getRankData is closed last.
		App.getInstance().loadlistzuixinpage(Giftphb.this, 100, spinner, page - 1);
		spinner.setVisibility(View.VISIBLE);
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * Looks up the views and sizes them from the width field. The ranking image starts full width
	 * at the 720:1703 ratio and empty, and the spinner and enlarged view start hidden until data
	 * arrives.
	 */
	public void ui() {
		plus = findViewById(R.id.plus);
		plus.setVisibility(View.GONE);
		phb = findViewById(R.id.phb);
		ViewGroup.LayoutParams ll = phb.getLayoutParams();
		ll.width = width;
		ll.height = (ll.width * 1703) / 720;
		phb.setLayoutParams(ll);
		phb.setMaxWidth(ll.width);
		phb.setMaxHeight(ll.height);
		phb.setImageBitmap(null);
		yxzpbackground = findViewById(R.id.yxzpbackground);
		ViewGroup.LayoutParams ll20 = yxzpbackground.getLayoutParams();
		ll20.width = width * 95 / 100;
		// Bar height is width / 7.9365077 but never below 40 dp: width 1080 gives a bar 1026 wide
		// and about 129 high.
		ll20.height = (int) (ll20.width / 7.9365077f);
		float doaheight0 = App.getInstance().dp2px(this, 40);
		if ((float) ll20.height < doaheight0) {
			ll20.height = (int) doaheight0;
		}
		yxzpbackground.setLayoutParams(ll20);
		yxzpbackground.setMaxWidth(ll20.width);
		yxzpbackground.setMaxHeight(ll20.height);
		yxzpback = findViewById(R.id.yxzpback);
		yxzpforward = findViewById(R.id.yxzpforward);
		ViewGroup.LayoutParams ll60 = yxzpback.getLayoutParams();
		ViewGroup.LayoutParams ll70 = yxzpforward.getLayoutParams();
		// The arrow buttons are square at 80% of the bar height; since the ratio check compares
		// against 1, both branches keep width equal to height.
		ll60.height = ll20.height * 8 / 10;
		ll60.width = ll60.height;
		float wh0 = (float) (ll60.width) / (float) (ll60.height);
		if (wh0 >= 200.0f / 200.0f) {
			ll60.width = (int) (ll60.height * (200.0f / 200.0f));
		} else {
			ll60.height = (int) (ll60.width / (200.0f / 200.0f));
		}
		ll70.width = ll60.width;
		ll70.height = ll60.height;
		yxzpback.setLayoutParams(ll60);
		yxzpback.setMaxWidth(ll60.width);
		yxzpback.setMaxHeight(ll60.height);
		yxzpforward.setLayoutParams(ll70);
		yxzpforward.setMaxWidth(ll70.width);
		yxzpforward.setMaxHeight(ll70.height);
		yxzptext = findViewById(R.id.yxzptext);
		yxzptext.setText("正在加载中~~");
		spinner = findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);
		hscroll = findViewById(R.id.hscrol);
		imageview = findViewById(R.id.imageview);
		imageview.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Steps one page back, or tells the user when already on page 1. Each page change hides the
	 * spinner, shows the fetching text, marks the load start for the watchdog and cancels any
	 * avatar task before requesting.
	 */
	public void yxzpback(View v) {
		if (page > 1) {
			page = page - 1;
			spinner.setVisibility(View.GONE);
			yxzptext.setVisibility(View.VISIBLE);
			yxzptext.setText("正在获取中");
			giftphbtime = System.currentTimeMillis();
			giftphbbj = true;
			if (task != null) {
				task.cancel(true);
			}
			getRankData(page);
		} else {
			App.getInstance().inform(this, "已经是第1页了");
		}
	}

	public void yxzpforward(View v) {
		// The upper bound is the spinner's item count, so forward paging is limited by whatever
		// loadlistzuixinpage put into it.
		if (page < spinner.getAdapter().getCount()) {
			page = page + 1;
			spinner.setVisibility(View.GONE);
			yxzptext.setVisibility(View.VISIBLE);
			yxzptext.setText("正在获取中");
			giftphbtime = System.currentTimeMillis();
			giftphbbj = true;
			if (task != null) {
				task.cancel(true);
			}
			getRankData(page);
		} else {
			App.getInstance().inform(this, "已经是最后一页了");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftphb);
		ui();
		try {
			// Extras are optional; a missing bundle or a failed read leaves the defaults of mode
			// 0, empty uid and enter 0.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mode = extras.getInt("mode", 0);
				uid0 = extras.getString("uid", "");
				enter = extras.getInt("enter", 0);
				extras.getInt("kind", 1);
			}
		} catch (Throwable t) {
		}
		giftphbactive = true;
		daemonThread = true;

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Skips the first selection callback, which the spinner delivers when it is laid out
			// or filled, so only user choices trigger a reload; choosing the current page also
			// does nothing.
			boolean first = true;

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (first) {
					first = false;
				} else {
					if (!(page == position + 1)) {
						spinner.setVisibility(View.GONE);
						yxzptext.setVisibility(View.VISIBLE);
						yxzptext.setText("正在获取中");
						page = position + 1;
						giftphbtime = System.currentTimeMillis();
						giftphbbj = true;
						if (task != null) {
							task.cancel(true);
						}
						getRankData(page);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The watchdog starts before the first request so the 10-second timeout covers it too.
		new MyThread2().start();

		spinner.setVisibility(View.GONE);
		yxzptext.setVisibility(View.VISIBLE);
		yxzptext.setText("正在获取中");
		page = 1;
		giftphbtime = System.currentTimeMillis();
		giftphbbj = true;
		getRankData(page);

		MobclickAgent.onEvent(this, "GiftPhbActivity");
	}

	@Override
	protected void onDestroy() {
		// Clears the static flag that tells whether this screen is open.
		giftphbactive = false;
		super.onDestroy();
	}



	/**
	 * Downloads avatars for params[0] (this page's uids, into slots 0..9) and params[1] (winner
	 * uids, into slots 10..12, also recording those uids for tapping), rounds their corners, then
	 * draws on the main thread.
	 */
	class MyAsyncTask extends AsyncTask<List<String>, Integer, Void> {
		private Bitmap[] phbtx = null;

		public MyAsyncTask() {
		}

		private Bitmap getBitmap(String urlfile0) {
			try {
				URL url = new URL(urlfile0);
				URLConnection con = url.openConnection();
				// Only the connect step is limited to 3 seconds; any IOException yields null.
				con.setConnectTimeout(3 * 1000);
				con.connect();
				InputStream is = con.getInputStream();
				Bitmap bm = BitmapFactory.decodeStream(is);
				is.close();
				return bm;
			} catch (IOException e) {
				return null;
			}
		}

		/**
		 * Tries the profile image twice and falls back to a 1 by 1 bitmap, so tx never returns
		 * null.
		 */
		private Bitmap tx(String uid) {
			Bitmap bitmap0 = getBitmap("http://pic.example:51701/pic/profile?uid=" + uid);
			if (bitmap0 == null) {
				bitmap0 = getBitmap("http://pic.example:51701/pic/profile?uid=" + uid);
			}
			if (bitmap0 == null) {
				int[] mcolor0 = new int[1];
				bitmap0 = Bitmap.createBitmap(mcolor0, 1, 1, Bitmap.Config.ARGB_8888);
			}
			return bitmap0;
		}

		@Override
		protected Void doInBackground(List<String>... params) {
			List<String> mylist0 = params[0];
			List<String> mylist = params[1];
			phbtx = new Bitmap[13];
			try {
				for (int i = 0; i < mylist0.size(); i++) {
					// Cancellation is checked before each download so a page change stops the work
					// early.
					if (isCancelled()) {// 判断是否被取消了
						return null;
					}
					phbtx[i] = tx(mylist0.get(i));
					phbtx[i] = App.getInstance().makeRoundCorner(phbtx[i]);
				}
				for (int i = 0; i < mylist.size(); i++) {
					if (isCancelled()) {// 判断是否被取消了
						return null;
					}
					phbtx[i + 10] = tx(mylist.get(i));
					phbtx[i + 10] = App.getInstance().makeRoundCorner(phbtx[i + 10]);
					tzuidphb[i + 10] = mylist.get(i);
				}
			} catch (Throwable t) {
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(Void Void) {
			// A cancelled task never draws, so only the latest page's avatars reach the screen.
			if (isCancelled())
				return;
			// Publishes the new avatars to the activity so that taps and message 52 use the same
			// array.
			Giftphb.this.phbtx = phbtx;
			Giftphb.this.loadphbgift(phbtx);
			giftphbbj = false;
		}

	}




	// 获取排行榜数据
	private void getRankData(final int pageIndex) {
		// Sends the viewer's uid, the target uid0, kind 3 and the 1-based page.
		final Map<String, String> rankparam = new HashMap<>();
		rankparam.put("uid", Index.uid);
		rankparam.put("uidtarget", uid0);
		rankparam.put("kind", "3");
		rankparam.put("page", "" + pageIndex);
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = App.getInstance().dialogshow(Giftphb.this, dialog, "正在加载~~<（￣▽￣）>");

		// 发起请求
		HttpServer.rankData(rankparam, new ICallBack() {
			@Override
			public <T> void callback(T t) {
				RankBean data = (RankBean) t;
				// A null result returns without clearing giftphbbj, so the watchdog reports the
				// failure after 10 seconds.
				if (data == null) return;
				// The ten list slots are reset first so a short page leaves zero counts, which
				// loadphbgift skips.
				for (int i = 0; i < 10; i++) {
					phbhznum[i] = 0;
					phbname[i] = "";
					tzuidphb[i] = "";
				}
				int jieshu = data.getUidarray().size();
				if (jieshu > 0) {
					for (int i = 0; i < jieshu; i++) {
						phbhznum[i] = data.getNumberarray().get(i);
						phbname[i] = data.getNamearray().get(i);
						tzuidphb[i] = data.getUidarray().get(i);
					}
				}
				phbrank = data.getRank();
				Log.e("phbrank" , "" + phbrank);
				// The uid list and the winner list become params[0] and params[1] of the task; the
				// stored handle lets the next page change cancel it.
				task = new MyAsyncTask().execute(data.getUidarray(), data.getWinner());
			}
		});
	}




	public void plus(View v) {
	}

	/**
	 * Handles taps on the ranking image. Only an ACTION_UP within 1000 ms of ACTION_DOWN counts as
	 * a tap, and the event is always consumed.
	 */
	private final class TouchListenerphb implements View.OnTouchListener {
		/** 记录是拖拉照片模式还是放大缩小照片模式 */
		private int mode = 0;// 初始状态
		/** 拖拉照片模式 */
		private static final int MODE_DRAG = 1;
		/** 放大缩小照片模式 */
		private static final int MODE_ZOOM = 2;

		/** 用于记录开始时候的坐标位置 */
		private PointF startPoint = new PointF();
		/** 用于记录拖拉图片移动的坐标位置 */
		private Matrix matrix = new Matrix();
		/** 用于记录图片要进行拖拉时候的坐标位置 */
		private Matrix currentMatrix = new Matrix();

		/** 两个手指的开始距离 */
		private float startDis;
		/** 两个手指的中间点 */
		private PointF midPoint;

		private long starttime, endtime;// 触摸事件开始和结束的时间

		public boolean onTouch(View v, MotionEvent event) {
			/** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mode = MODE_DRAG;
					starttime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					mode = MODE_ZOOM;
					break;
				case MotionEvent.ACTION_POINTER_UP:// 抬起
					mode = 0;
					break;
				case MotionEvent.ACTION_UP:
					endtime = System.currentTimeMillis();
					if (endtime - starttime <= 1000) {
						float x = event.getX();
						float y = event.getY();


						ViewGroup.LayoutParams ll = phb.getLayoutParams();
						// Both axes divide by the view width because the image is scaled uniformly
						// into a 720-unit-wide space; for example, a tap at 530,1000 in a
						// 1060-wide view becomes about 360,679.
						x = x * 720f / ((float) (ll.width));
						y = y * 720f / ((float) (ll.width));
						// The three winner boxes are checked first and map to 1-based positions
						// 11, 12 and 13; a box with no avatar or an invalid uid is ignored.
						if (x >= 280 && x <= 390 && y >= 490 && y <= 581) {
							if (phbtx[10] == null || !(tzuidphb[10].length() == 28 || tzuidphb[10].length() == 32)) {
							} else {
								tzuidphb(11);
							}
						} else if (x >= 170 && x <= 275 && y >= 520 && y <= 610) {
							if (phbtx[11] == null || !(tzuidphb[11].length() == 28 || tzuidphb[11].length() == 32)) {
							} else {
								tzuidphb(12);
							}
						} else if (x >= 395 && x <= 505 && y >= 536 && y <= 630) {
							if (phbtx[12] == null || !(tzuidphb[12].length() == 28 || tzuidphb[12].length() == 32)) {
							} else {
								tzuidphb(13);
							}
						} else {
							// List hit boxes match the drawing grid: 211 units wide from the
							// column's left edge, and from 743 + 146 * row down to 848 + 146 *
							// row. A hit ends the search even when the uid is invalid.
							for (int i = 1; i <= 10; i++) {
								int left = 93;
								if (i % 2 == 0) {
									left = 406;
								}
								int jname = (i - 1) / 2;
								int bottom = 848 + 146 * jname;
								int topup = 743 + 146 * jname;
								if (x >= left && x <= left + 211 && y >= topup && y <= bottom) {
									if (!(tzuidphb[i - 1].length() == 28 || tzuidphb[i - 1].length() == 32)) {
									} else {
										tzuidphb(i);
									}
									return true;
								}
							}
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:
					break;

			}

			return true;
		}

		/**
		 * 计算两个手指之间的距离
		 */
		private float distance(MotionEvent event) {
			// Distance between pointer 0 and pointer 1, so the event must carry at least two
			// pointers.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			/** 使用勾股定理返回两点之间的距离 */
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * 计算两个手指之间的中间点
		 */
		private PointF mid(MotionEvent event) {
			// Midpoint of the first two pointers, with the same two-pointer requirement.
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}

	}
}
