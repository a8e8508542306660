package com.ixtezo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.ixtezo.App;
import com.ixtezo.R;

// 消息页
public class Xiaoxi extends BaseActivity {
	/**
	 * Ten message slots. Slot 0 doubles as the status line while loading or when there are no
	 * messages.
	 */
	public Button[] xiaoxibutton = new Button[10];
	private Spinner spinner, spinnerkind;
	public int page = 1, pagekind = 1, pagemax = 1;
	public boolean readbj[] = new boolean[10];
	public int[] zuixinloadnum = new int[10];
	public static int returnback;
	public ImageButton xiaoxiback, xiaoxiforward;
	public long tzuidtime = 0;
	public int tzuidload = 0;
	public long sendtime = 0;
	public int sendload = 0;
	public int gznoticebj = 0;
	public long gznoticetime = 0;
	public int audionoticebj = 0;
	public long audionoticetime = 0;
	public int fensixiaoxibj = 0;
	public long fensixiaoxitime = 0;

	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	// 显示正在加载，并标记开始加载
	public void lockbmgx() {
		// Hides the page picker and slots 1 to 9, so only the status text in slot 0 shows until a
		// reply arrives.
		spinner.setVisibility(View.GONE);
		xiaoxibutton[0].setText("正在加载");
		xiaoxibutton[0].setVisibility(View.VISIBLE);
		for (int i = 1; i <= 9; i++) {
			xiaoxibutton[i].setVisibility(View.INVISIBLE);
		}
		// Records when loading began. loadxxbj stays 1 until the handler gets message 1 or 3.
		loadxxstarttime = System.currentTimeMillis();
		loadxxbj = 1;
	}

	// 跳转到用户页
	public void tzuidpage0() {
		Intent intent = new Intent(this, Userpage.class);
		// Request code 8 marks this return when the result comes back.
		startActivityForResult(intent, 8);// 调到用户页哪里
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	public void xiaoxiback(View view) {
		// page is 1-based, so page 1 has no earlier page.
		if (page > 1) {
			page--;
			lockbmgx();
		} else {
			App.getInstance().inform(this, xiaoxiactive, "已经是第一页了");
		}
	}

	public void xiaoxiforward(View view) {
		// The last page number is the spinner's item count, so forward stops there.
		int num = spinner.getAdapter().getCount();
		if (page < num) {
			page++;
			lockbmgx();
		} else {
			App.getInstance().inform(this, xiaoxiactive, "已经是最后一页了");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the press closes the page. A back release and every other key go to the default
			// handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				back(null);
				return true;// 返回true表示本方法就此消化事件，对于内部各级元素不再考虑
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void xiaoxi(View target) {
		int i;
		// Slot ids map to positions 1 to 10, which is one above their index in xiaoxibutton.
		switch (target.getId()) {
		case R.id.xiaoxi1:
			i = 1;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi2:
			i = 2;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi3:
			i = 3;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi4:
			i = 4;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi5:
			i = 5;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi6:
			i = 6;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi7:
			i = 7;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi8:
			i = 8;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi9:
			i = 9;
			readxiaoxi(i);
			break;

		case R.id.xiaoxi10:
			i = 10;
			readxiaoxi(i);
			break;

		}

	}

	public long loadxxstarttime = 0;
	public int loadxxbj = 0;
	public static boolean jieshoubj,xiaoxiactive;

	// 后台加载时，创建的handle
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Background work posts here, so the views change on the thread that created this
			// handler. Most replies clear their busy flag (loadxxbj, tzuidload, sendload or a
			// setting flag), so the same request can be made again.
			if (msg.what == 1) {
				loadxxbj = 0;
				loadtitle();
			} else if (msg.what == 2) {// 无消息

				xiaoxibutton[0].setText("无消息");
				xiaoxibutton[0].setVisibility(View.VISIBLE);
				for (int i = 1; i <= 9; i++) {
					xiaoxibutton[i].setVisibility(View.INVISIBLE);
				}
			} else if (msg.what == 3) {// 网络有问题
				xiaoxibutton[0].setText("加载失败，请检查网络连接!");
				loadxxbj = 0;
			} else if (msg.what == 4) {// 发送成功
				App.getInstance().inform_toast(Xiaoxi.this, "发送成功");
				lockbmgx();
			} else if (msg.what == 5) {// 发送失败
				App.getInstance().inform_toast(Xiaoxi.this, "发送失败");
			} else if (msg.what == 243) {// 跳转到用户页
				if (dialog != null) {
					dialog.cancel();
				}
				tzuidpage0();
				tzuidload = 0;
			} else if (msg.what == 244) {
				if (dialog != null) {
					dialog.cancel();
				}
				App.getInstance().inform(Xiaoxi.this, "跳转失败!");
				tzuidload = 0;
			} else if (msg.what == 245) {// 发送失败
				App.getInstance().inform_toast(Xiaoxi.this, "发送失败");
				sendload = 0;
			} else if (msg.what == 246) {// 发送成功
				App.getInstance().inform_toast(Xiaoxi.this, "发送成功！");
				sendload = 0;
			} else if (msg.what == 247) {// 允许接收
				App.getInstance().inform(Xiaoxi.this, "接收成功！在主页‘我’栏徒弟列表中已经可见~");
				// jieshoubj records the accepted request, and lockbmgx reloads the current page.
				jieshoubj = true;
				sendload = 0;
				lockbmgx();
			} else if (msg.what == 248) {// 发送成功
				App.getInstance().inform_toast(Xiaoxi.this, "发送成功！");
				sendload = 0;
				lockbmgx();
			} else if (msg.what == 249) {// 今日接收已满
				App.getInstance().inform(Xiaoxi.this, "接收失败！每天只能接收5个徒弟哦");
				sendload = 0;
			} else if (msg.what == 250) {// 允许接收
				App.getInstance().inform(Xiaoxi.this, "接收成功！在主页‘我’栏好友列表中已经可见~");
				jieshoubj = true;
				sendload = 0;
				lockbmgx();
			} else if (msg.what == 251) {// 允许接收
				App.getInstance().inform(Xiaoxi.this, "接收成功！");
				jieshoubj = true;
				sendload = 0;
				lockbmgx();
			} else if (msg.what == 612) {// 粉丝消息
				fensixiaoxibj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "成功设置为不接收");
				App.fensixiaoxi = false;
			} else if (msg.what == 613) {// 粉丝消息
				fensixiaoxibj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "成功设置为接收");
				App.fensixiaoxi = true;
			} else if (msg.what == 614) {// 粉丝消息
				fensixiaoxibj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "设置失败！请检查网络连接");
			} else if (msg.what == 621) {// GZ NOTIC
				gznoticebj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "成功设置为不接收");
				App.gznoticeset = false;
			} else if (msg.what == 622) {// GZ NOTIC
				gznoticebj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "成功设置为接收");
				App.gznoticeset = true;
			} else if (msg.what == 623) {// GZ NOTIC
				gznoticebj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "设置失败！请检查网络连接");
			} else if (msg.what == 633) {// audionotic
				audionoticebj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "成功设置为不接收");
				App.audionoticeset = false;
			} else if (msg.what == 634) {// audionotic
				audionoticebj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "成功设置为接收");
				App.audionoticeset = true;
			} else if (msg.what == 635) {// audionotic
				audionoticebj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "设置失败！请检查网络连接");
			} else if (msg.what == 638) {// collectxiaoxi
				fensixiaoxibj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "成功设置为不接收");
				App.collectxiaoxi = false;
			} else if (msg.what == 639) {// collectxiaoxi
				fensixiaoxibj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "成功设置为接收");
				App.collectxiaoxi = true;
			} else if (msg.what == 640) {// collectxiaoxi
				fensixiaoxibj = 0;
				App.getInstance().inform_toast(Xiaoxi.this, "设置失败！请检查网络连接");
			}

		}
	};

}
