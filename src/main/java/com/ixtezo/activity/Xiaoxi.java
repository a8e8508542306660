/*
 * Lists server messages ten per page in an Android activity, filtered by a kind spinner, and opens
 * each one as a dialog whose buttons reply, accept or reject requests, vote or open user pages.
 * lockbmgx only raises loadxxbj; the polling MyThread2 loop then starts a MyThread of kind 1432,
 * which saves each message body to a file named by its id under xx and fills zuixinloadnum and
 * readbj. Threads report by posting what codes to myHandler, which updates views on the UI thread,
 * for example through loadtitle. readxiaoxi picks a dialog from a file's first line, and server
 * actions arm flag-plus-timestamp pairs that MyThread2 expires into failure messages.
 */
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.umeng.analytics.MobclickAgent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.graphics.Bitmap;
import com.ixtezo.data.Constants;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

// 消息页
public class Xiaoxi extends BaseActivity {
	/**
	 * Ten buttons filled by ui() in layout order; slot k shows the message whose id is
	 * zuixinloadnum[k], and slot 0 doubles as the status line for the loading, empty and failure
	 * states.
	 */
	public Button[] xiaoxibutton = new Button[10];
	/**
	 * spinner picks the page and is rebuilt by loadtitle from pagemax; spinnerkind picks the
	 * filter, whose position onCreate maps to pagekind.
	 */
	private Spinner spinner, spinnerkind;
	/**
	 * page is 1-based and is sent with kind 1432 and 1451 requests; pagekind is the filter code
	 * sent alongside it; pagemax is overwritten by each kind 1432 reply and is only used to size
	 * the page spinner.
	 */
	public int page = 1, pagekind = 1, pagemax = 1;
	/**
	 * Per-slot read flags: MyThread sets them from the server's flag (21 counts as read),
	 * readxiaoxi sets a slot true the first time it is opened, and loadtitle prefixes unread
	 * titles.
	 */
	public boolean readbj[] = new boolean[10];
	/**
	 * Message id for each slot, also used as the file name under xx; 0 marks an empty slot, which
	 * loadtitle hides and readxiaoxi rejects. MyThread resets and refills it while holding its
	 * monitor.
	 */
	public int[] zuixinloadnum = new int[10];
	/**
	 * Static so the value outlives finish(): onCreate resets it to 0, and the comment and dynamic
	 * dialogs set it to 1 through 5 just before closing the activity.
	 */
	public static int returnback;
	/* 返回键 */
	public ImageButton xiaoxiback, xiaoxiforward;
	/**
	 * Pending user-page request: tzuidload stays 1 from the click until myHandler handles 243 or
	 * 244, and MyThread2 posts 244 itself once tzuidtime is 10 s or more in the past.
	 */
	public long tzuidtime = 0;
	public int tzuidload = 0;
	/**
	 * Pending send for accept, reject, reply and question actions; MyThread2 posts 245 once 10 s
	 * pass with sendload still 1, and the handler branches for 245 to 251 clear it.
	 */
	public long sendtime = 0;
	public int sendload = 0;
	/**
	 * Pending follow-notice setting; a value above 0 that is older than 5 s makes MyThread2 post
	 * 623.
	 */
	public int gznoticebj = 0;
	public long gznoticetime = 0;
	/**
	 * Pending audio-notice setting; expires after 5 s into what 635, the same code as a refused
	 * request.
	 */
	public int audionoticebj = 0;
	public long audionoticetime = 0;
	/**
	 * Shared by fensixiaoxi and collectxiaoxi, so a timeout of either shows the same failure toast
	 * through what 614; MyThread2 tests this flag for exactly 1.
	 */
	public int fensixiaoxibj = 0;
	public long fensixiaoxitime = 0;

	/**
	 * Closes the activity with the reverse of the opening zoom animation; onKeyDown routes the
	 * hardware back key here with a null view.
	 */
	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	// 显示正在加载，并标记开始加载
	public void lockbmgx() {
		// Hiding the page spinner during a load keeps the user from picking another page until
		// myHandler shows it again for what 1 or 2.
		spinner.setVisibility(View.GONE);
		xiaoxibutton[0].setText("正在加载");
		xiaoxibutton[0].setVisibility(View.VISIBLE);
		for (int i = 1; i <= 9; i++) {
			xiaoxibutton[i].setVisibility(View.INVISIBLE);
		}
		// The start time feeds MyThread2's 20 s timeout; raising loadxxbj to 1 is what makes
		// MyThread2 start the kind 1432 request on its next pass, so no request is started here
		// directly.
		loadxxstarttime = System.currentTimeMillis();
		loadxxbj = 1;
	}

	// 跳转到用户页
	public void tzuidpage0() {
		// Request code 8 is used for the result; this runs only from myHandler what 243, after
		// MyThread has fetched the user page data.
		Intent intent = new Intent(this, Userpage.class);
		startActivityForResult(intent, 8);// 调到用户页哪里
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Steps one page back and reloads; page 1 is the floor, so there the user only gets a notice,
	 * passed along with xiaoxiactive.
	 */
	public void xiaoxiback(View view) {
		if (page > 1) {
			page--;
			lockbmgx();
		} else {
			App.getInstance().inform(this, xiaoxiactive, "已经是第一页了");
		}
	}

	/**
	 * The upper bound is the page spinner's item count, which loadtitle sets from pagemax; with 3
	 * pages and page 3 showing, a tap only shows the last-page notice.
	 */
	public void xiaoxiforward(View view) {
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
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				back(null);
				return true;// 返回true表示本方法就此消化事件，对于内部各级元素不再考虑
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps each of the ten button ids to a 1-based position; readxiaoxi subtracts one to index the
	 * slot arrays. An id outside the ten does nothing.
	 */
	public void xiaoxi(View target) {
		int i;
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

	/**
	 * loadxxbj runs 0 idle, 1 requested by lockbmgx, 2 started by MyThread2; myHandler and the 20
	 * s timeout set it back to 0. loadxxstarttime records when the last load was requested.
	 */
	public long loadxxstarttime = 0;
	public int loadxxbj = 0;
	/**
	 * jieshoubj is static and set true after an accepted request. xiaoxiactive is true from
	 * onCreate to onDestroy and gates the setting dialogs.
	 */
	public static boolean jieshoubj,xiaoxiactive;

	// 后台加载时，创建的handle
	public Handler myHandler = new Handler() {
		// Runs on the UI thread, since the Handler is created while the activity is built;
		// background threads post only a what code. Codes 1 to 5 answer page loads, votes and
		// replies, 243 to 251 answer dialog actions, 612 to 640 answer setting dialogs, and a
		// branch that ends a pending action clears its flag so MyThread2 does not later expire it.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// What 1 follows a finished download; loadtitle then rebuilds the buttons and the
				// page spinner from the saved files.
				loadxxbj = 0;
				loadtitle();
			} else if (msg.what == 2) {// 无消息
				// The server returned no messages for this page and kind; the spinner comes back
				// so another page or kind can be chosen, and slot 0 carries the empty notice.
				loadxxbj = 0;
				spinner.setVisibility(View.VISIBLE);

				xiaoxibutton[0].setText("无消息");
				xiaoxibutton[0].setVisibility(View.VISIBLE);
				for (int i = 1; i <= 9; i++) {
					xiaoxibutton[i].setVisibility(View.INVISIBLE);
				}
			} else if (msg.what == 3) {// 网络有问题
				// Posted by MyThread2 after 20 s without a result; only slot 0's text changes and
				// the other buttons stay hidden.
				xiaoxibutton[0].setText("加载失败，请检查网络连接!");
				loadxxbj = 0;
			} else if (msg.what == 4) {// 发送成功
				// What 4 and 5 answer kinds 1430, 1854 and 1855; success reloads the page so vote
				// and reply state is redrawn, and what 5 can also come from MyThread's exception
				// handler.
				App.getInstance().inform_toast(Xiaoxi.this, "发送成功");
				lockbmgx();
			} else if (msg.what == 5) {// 发送失败
				App.getInstance().inform_toast(Xiaoxi.this, "发送失败");
			} else if (msg.what == 243) {// 跳转到用户页
				// The progress dialog was opened by the click that started kind 1406; clearing
				// tzuidload keeps MyThread2 from posting 244 after the jump.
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
				// 245 comes from a refused send or from MyThread2's 10 s expiry of sendload.
				App.getInstance().inform_toast(Xiaoxi.this, "发送失败");
				sendload = 0;
			} else if (msg.what == 246) {// 发送成功
				App.getInstance().inform_toast(Xiaoxi.this, "发送成功！");
				sendload = 0;
			} else if (msg.what == 247) {// 允许接收
				// 247, 250 and 251 set jieshoubj, end the pending send and reload the page so the
				// request's new state shows; 247 answers kind 1542 and 250 answers kind 1567.
				App.getInstance().inform(Xiaoxi.this, "接收成功！在主页‘我’栏徒弟列表中已经可见~");
				jieshoubj = true;
				sendload = 0;
				lockbmgx();
			} else if (msg.what == 248) {// 发送成功
				// 248 is the success code for kind 1840 and for the 1543, 1568, 1657 and 1841
				// group, so a sent reply also reloads the page.
				App.getInstance().inform_toast(Xiaoxi.this, "发送成功！");
				sendload = 0;
				lockbmgx();
			} else if (msg.what == 249) {// 今日接收已满
				// 249 is posted only for kind 1542 when the server answers 22.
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
				// 612 to 614 answer kind 1489, and App.fensixiaoxi mirrors the confirmed choice.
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
				// 621 to 623 answer kind 1559 and set App.gznoticeset only when the server
				// confirms.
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
				// 633 to 635 answer kind 1753 the same way for App.audionoticeset.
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
				// 638 to 640 answer kind 1853 yet clear fensixiaoxibj, because collectxiaoxi arms
				// that same flag.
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



	public void readxiaoxi(final int a) {

        // a is 1 to 10; an id of 0 or less means the slot is empty or the page has not loaded yet.
        if (zuixinloadnum[a - 1] <= 0) {
            App.getInstance().inform(Xiaoxi.this, xiaoxiactive, "读取出错");
        } else {
            // The file was written by kind 1432 and is named by the message id; its first line is
            // the title, and the remaining lines follow a layout chosen by that title.
            File file = new File(Index.getSDPath() + "/xx/" + zuixinloadnum[a - 1]);
            if (file.exists()) {
                try {
                    // The body is decoded as UTF-8; read is closed only after the dialog is built
                    // and the read mark is sent.
                    InputStreamReader read = new InputStreamReader(
                            new FileInputStream(Index.getSDPath() + "//xx/" + zuixinloadnum[a - 1]), "UTF8");
                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt = null;
                    String laststring = "";

                    // Final copy of the id for the dialog listeners, which run after this method
                    // has returned.
                    final int fid = zuixinloadnum[a - 1];

                    // the first line of the message file tells the kind of message
                    final String firstline = bufferedReader.readLine();

                    try {
                        if (Index.debugbj && (Index.loginbj == 2) && (firstline.contains("创建挑战申请"))) {
                            int number = -1;
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                try {
                                    number = Integer.parseInt(lineTxt);
                                } catch (Throwable e) {
                                }
                            }
                            String fuid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                fuid = lineTxt;
                            }
                            // Every remaining line is kept with CRLF endings and becomes the
                            // dialog message.
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            final String beizhu = laststring;

                            final int jnumber = number;
                            final String fuid2 = fuid;
                            final EditText input2 = new EditText(this);
                            // b is the reject-with-reply dialog opened by the reject button; its
                            // text is optional and capped at 50 characters.
                            final AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("回复内容（可不填）").setView(input2).setIcon(R.drawable.logosmall)
                                    .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            String beizhu2 = input2.getText().toString();
                                            if (beizhu2.length() <= 50) {
                                                try {
                                                    // A Dialog closes after a button click only while
                                                    // its private mShowing field is true; forcing it
                                                    // false keeps the dialog open after a too-long reply
                                                    // so it can be shortened, and forcing it true on a
                                                    // valid click lets it close.
                                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                    field.setAccessible(true);//设置mShowing值，欺骗android系统
                                                    field.set(dialog, true);//设置mShowing值，欺骗android系统
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The (int,int,int,String,String) constructor puts
                                                // the number in beiyong, the sender id in beiyongstr
                                                // and the reply in beiyongstr2; the server's answer
                                                // becomes 248 or 245.
                                                new MyThread(2, 1841, jnumber, fuid2, beizhu2).start();
                                                sendtime = System.currentTimeMillis();
                                                sendload = 1;
                                            } else {
                                                try {
                                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                    field.setAccessible(true);//设置mShowing值，欺骗android系统
                                                    field.set(dialog, false);//设置mShowing值，欺骗android系统
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                App.getInstance().inform_toast(Xiaoxi.this, "请输入50字以内");
                                            }
                                        }
                                    });

                            AlertDialog.Builder builder2 = new AlertDialog.Builder(
                                    this).setTitle("创建挑战申请").setIcon(R.drawable.logosmall)
                                    .setMessage(beizhu);
                            // a user id has 28 or 32 characters
                            if ((fuid.length() == 28 || fuid.length() == 32) && !beizhu.contains("已失效")) {
                                // A sender id of another length, or text containing 已失效, gets only
                                // the exit button; otherwise the positive button rejects and the
                                // negative one accepts.
                                builder2.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface arg0,
                                            int arg1) {
                                        if (jnumber >= 0)
                                            b.show();
                                        else App.getInstance().inform_toast(Xiaoxi.this, "编号有误");
                                    }

                                });
                                builder2.setNegativeButton("接受", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface arg0,
                                            int arg1) {
                                        if (jnumber >= 0) {
                                            // Accepting needs no text: the (int,int,int,String)
                                            // constructor sends the number and sender id, and
                                            // success posts 248, which reloads the page.
                                            new MyThread(2, 1840, jnumber, fuid2).start();
                                            sendtime = System.currentTimeMillis();
                                            sendload = 1;
                                        } else App.getInstance().inform_toast(Xiaoxi.this, "编号有误");
                                    }
                                });
                                // Kind 1406 skips the socket in MyThread.run and asks
                                // App.netgetuserpage for the user page; tzuidload arms the 10 s
                                // expiry, and the progress dialog stays until 243 or 244.
                                builder2.setNeutralButton("查看主页", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        new MyThread(2, 1406, fuid2).start();
                                        tzuidtime = System.currentTimeMillis();
                                        tzuidload = 1;
                                        dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                    }
                                });

                            } else {
                                builder2.setPositiveButton("退出",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface arg0,
                                                    int arg1) {

                                            }

                                        });
                            }
                            builder2.show();
                        } else if (Index.debugbj && (Index.loginbj == 2) && (firstline.contains("suggestion"))) {
                            String content = "";
                            String uid = "";
                            int xiaoxibegin = 0;
                            // Reads to end of file; an IOException moves on to the next read
                            // instead of ending the loop.
                            while (true) {
                                try {
                                    lineTxt = bufferedReader.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (lineTxt == null) {
                                    break;
                                }
                                laststring += lineTxt;
                                laststring += "\r\n";
                                xiaoxibegin++;
                                if (xiaoxibegin == 1) {
                                    content = lineTxt;
                                } else if (xiaoxibegin == 2) {
                                    uid = lineTxt;
                                }
                            }

                            final EditText input = new EditText(this);
                            final EditText replyinput = new EditText(this);
                            // builder3 edits a template answer: replyinput is filled by the
                            // template list and sent as the reply when confirmed.
                            final AlertDialog.Builder builder3 = new AlertDialog.Builder(this).setTitle("回复").setIcon(R.drawable.logosmall).setCancelable(true).setView(replyinput);
                            final String zhanghao = uid;
                            final String question = content;
                            builder3.setPositiveButton("ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Goes through the (int,int,int,String,String,String)
                                            // constructor: beiyong is the message id, then the
                                            // sender id, the reply text and the original question;
                                            // kind 1430 answers with what 4 or 5.
                                            new MyThread(2, 1430, fid, zhanghao, replyinput.getText().toString(), question).start();

                                        }
                                    });
                            builder3.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    });

                            // Each index must match a case in builder4's switch; an entry with no
                            // case leaves cs empty, so the reply box opens blank.
                            String[] tremplate = {
                                    "图片保存位置",//0
                                    "涂色历史",
                                    "登录不上",
                                    "卡顿",//3
                                    "闪退",
                                    "怎么勾线",//5
                                    "入选优秀",
                                    "积分减少",//7
                                    "怎么分区",
                                    "怎么发布",//9
                                    "怎么投稿",
                                    "为什么要解锁和收费",//11
                                    "勾线打开闪退",
                                    "勾线丢失",//13
                                    "涂色丢失",
                                    "发布次数",//15
                                    "显示没涂完",
                                    "积分/等级有什么用",//17
                                    "怎么邀请",
                                    "好评没奖励",//19
                                    "发布间隔时间",
                                    "版本过低",//21
                                    "怎么共享/上传作品",
                                    "怎么获得糖果",//23
                                    "网络问题",
                                    "会进行处理",//25
                                    "怎么画画",
                                    "回放有问题",//27
                                    "喜欢和搭档",
                                    "模糊工具",//29
                                    "卸载导致画作丢失",
                                    "糖果有什么用",//31
                                    "会员没生效",
                                    "风纪委员是什么",//33
                                    "会考虑改进",
                                    "系统误识别",//35
                                    "名人堂",
                                    "入选线稿标准",//37
                                    "服务器卡顿",
                                    "角色称号",//39
                                    "怎么没有糖果了",
                                    "什么是伯乐"//41
                            };
                            // builder4 lists the template titles; it is reached from the template
                            // button of the free-text reply dialog.
                            final AlertDialog.Builder builder4 = new AlertDialog.Builder(this).setTitle("回复").setIcon(R.drawable.logosmall).setCancelable(true);
                            // Choosing a template fills replyinput and opens builder3, so the text
                            // can still be edited before it is sent.
                            builder4.setItems(tremplate, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String cs = "";
                                    switch (which) {
                                        case 0:
                                            cs = "您好，图片保存在手机文件系统主目录下名为<彩虹熊绘画>的文件夹中，而手机相册中隔一定时间之后一般也能刷新看到~~";
                                            break;
                                        case 1:
                                            cs = "您好，所有涂过的线稿，在主页涂色版块的“已涂色”栏中里能够看到~~";
                                            break;
                                        case 2:
                                            cs = "您好，如果登录不上，如果是第三方登录，首先确认安装了qq或微信，如果安装了还登不上的话，可能是后台网络不好，可以多试几次~~";
                                            break;
                                        case 3:
                                            cs = "您好，反应慢与卡顿主要与手机性能和机型有关，还请见谅。可以尝试重启手机、降低勾线原图尺寸，如果是涂色中闪退，可以使用低配模式看看是否好转，在主界面个人资料页设置中启用~~";
                                            break;
                                        case 4:
                                            cs = "您好，涂色或勾线、分区过程中闪退主要与手机性能(可用运行内存大小)和机型有关，还请见谅。可以尝试重启手机、降低勾线原图尺寸，如果是涂色中闪退，可以使用低配模式看看是否好转，在主界面个人资料页设置中启用~~";
                                            break;
                                        case 5:
                                            cs = "您好，勾线不是直接涂抹，是点击式的，点击的锚点之间会自动连线。可以在分享栏中查看他人发布的勾线，并查看勾线回放来学习怎么勾线~~";
                                            break;
                                        case 6:
                                            cs = "您好，优秀涂色每天从昨天发布的作品中，按照赞数从高到低并去除重复来进行选择，直到选满一定比例数额为止。优秀勾线和创作则是管理员根据赞数、美观度、创新度、工作量来进行挑选的，因此赞数高的作品有较大的入选优秀作品的机会，但并不意味着赞数高就一定能入选~~";
                                            break;
                                        case 7:
                                            cs = "您好，积分减少主要有三个可能的原因：1）是否最近删除了自己的涂色或勾线发布？如果删除了的话，因为这些作品的赞数不计入积分了，所以会使得积分减少；2）是否近期进行过手机垃圾清理或者卸载过app等操作，如果是的话，可能是由于尚未同步到后台的积分记录缓存文件也被清理了，所以后台并没有更新到最新的积分；3）后台对每个用户的总获赞数有时会偶尔统计出错，但不久后会修正过来，所以这期间积分有可能出现下降；除了这三个原因之外，可能还有别的原因，但不管怎样，都还是因为app的不完善所致，给你造成了麻烦，我们感到非常抱歉，希望你能见谅！";
                                            break;
                                        case 8:
                                            cs = "您好，分区需要先勾出轮廓线稿，封闭的一圈无漏的线条会形成一个独立的原始分区，对原始分区进行合并，把意义相同分区合并即可。如果有些线条分不出原始分区，说明未能形成封闭，可以检查是否是哪里有漏的地方，或者线条过细导致中间中断。";
                                            break;
                                        case 9:
                                            cs = "您好，涂色在涂色完成页可以发布，勾线在勾线试涂页或完成页发布，指绘在指绘完成页发布~~";
                                            break;
                                        case 10:
                                            cs = "您好，创作在主页的创作-创作-创作投稿栏进行投稿，勾线在勾线试涂页投稿，壁纸在壁纸上传页投稿哦";
                                            break;
                                        case 11:
                                            cs = "您好，设置解锁和会员机制，是为了让app能够运转下去，不然没有收入支撑日益增长的服务器费用的话，无法长期支撑下去";
                                            break;
                                        case 12:
                                            cs = "您好，本地勾线如打开闪退，可尝试点击左下角的垃圾箱按钮，然后点击删除分区，再试试看能否正常进入";
                                            break;
                                        case 13:
                                            cs = "您好，如果勾线画板被清空了，可点击勾线界面的工具箱按钮，看看是否还有历史记录，如果有的话，可以恢复出来";
                                            break;
                                        case 14:
                                            cs = "您好，涂色丢失是由于缓存文件丢失导致的，可能与系统垃圾清理有关，卸载app也会导致本地涂色记录丢失";
                                            break;
                                        case 15:
                                            cs = "您好，为了保证发布作品质量，发布次数每天有限制，达到限制就不能再发布了";
                                            break;
                                        case 16:
                                            cs = "您好，显示差一两个分区没涂完，一般是由于有过小的分区还没涂所致，可以在完成区域中放大仔细寻找没涂的蓝色区域";
                                            break;
                                        case 17:
                                            cs = "您好，积分用于提升等级，不同等级对应不同称号，此外暂时没有其他特殊权限";
                                            break;
                                        case 18:
                                            cs = "您好，在个人资料页设置栏中，点分享app，将含自己邀请码的二维码链接通过微信、qq发送给好友，对方安装app并且登录账号输入邀请码，您就可以获得邀请奖励了~";
                                            break;
                                        case 19:
                                            cs = "您好，您可以从个人资料页设置栏里的‘打个五星好评’按钮，跳转到应用市场，再回来看看是否有奖励了";
                                            break;
                                        case 20:
                                            cs = "您好，设置作品发布的间隔时间，是为了防止连续大量发布，好保证作品质量";
                                            break;
                                        case 21:
                                            cs = "您好，您正在使用的app版本过低，请下载最新版哦";
                                            break;
                                        case 22:
                                            cs = "您好，在涂色历史、本地勾线列表、本地指绘列表，点击作品缩略图右上侧的箭头，可以共享给师徒等认识的人";
                                            break;
                                        case 23:
                                            cs = "您好，糖果目前可以通过每日签到领取、充值、他人赠送、挑战奖励等方式获得";
                                            break;
                                        case 24:
                                            cs = "您好，可能是后台网络问题，可以再试试~";
                                            break;
                                        case 25:
                                            cs = "收到，会进行处理，谢谢您的反馈~";
                                            break;
                                        case 26:
                                            cs = "您好，在指绘版块可以自由画画";
                                            break;
                                        case 27:
                                            cs = "您好，回放功能目前的确存在一些问题，可能会记录或播放不正常，我们会尽快优化完善的";
                                            break;
                                        case 28:
                                            cs = "您好，在其他人的个人主页右上角可以标记为喜欢，如果双方都标记为喜欢，则会成为搭档~";
                                            break;
                                        case 29:
                                            cs = "您好，模糊工具为点击式，点一下模糊一下，如果点击区域本来只有一种颜色,包括同一颜色使用不同浓度,可能会看不出变化,因为模糊不会影响浓度,还有注意模糊的图层选择是否正确";
                                            break;
                                        case 30:
                                            cs = "您好，卸载会导致本地勾线、指绘等记录全部丢失；有时候缓存文件也可能被系统当成垃圾误清理，导致部分数据丢失，如果投稿、发布、备份过的作品，还可以下载回来";
                                            break;
                                        case 31:
                                            cs = "您好，糖果目前可用于扩列置顶、购买发布卡、补签卡、赠送他人，还可以在糖果商城中兑换虚拟和实物商品";
                                            break;
                                        case 32:
                                            cs = "您好，可能是后台延迟，现在应该好了~如果还没有的话，可以退出重新登录试下";
                                            break;
                                        case 33:
                                            cs = "您好，风纪委员主要是负责删除违规作品的，如欲详细了解可以加入官方qq群123456789";
                                            break;
                                        case 34:
                                            cs = "收到，会考虑改进";
                                            break;
                                        case 35:
                                            cs = "您好，是系统自动识别系统误识别，已经恢复了，不好意思";
                                            break;
                                        case 36:
                                            cs = "您好，名人堂是对于骨干玩家的专属认证，达到各项要求后，可以在主页‘编辑资料’按钮中认证进入名人堂~~1）在个人主页将获得名人堂标识;2）搜索用户栏中的搜索结果也有名人堂标识;3）名人堂具有昵称专属性、唯一性，也就是进入名人堂后，同昵称的用户不能再进入，除非修改昵称，所以同昵称的用户中，最多只能有一位用户进入名人堂;名人堂入选要求：1）粉丝数超过1000；2）连续签到15天以上；";
                                            break;
                                        case 37:
                                            cs = "您好，入选可涂线稿的标准包括：线稿美观、分区合理、涂色体验较佳、原图合适等等";
                                            break;
                                        case 38:
                                            cs = "您好，近几日由于彩虹熊后台服务器升级，所以有时候可能偶尔会有卡顿，导致连接不上或数据加载出错，一般卡顿不会持续太久，隔一段时间再打开应该就正常了，服务器升级会尽快完成，还希望您能见谅！";
                                            break;
                                        case 39:
                                            cs = "您好，创作家、鉴赏家、活动家、评论家等角色称号目前可以在编辑资料中设置，设置后将在主页显示相应勋章，之后会推出关于角色的更多玩法";
                                            break;
                                        case 40:
                                            cs = "您好，关注、点赞、涂色等糖果奖励已经取消了哦，目前糖果主要依靠每日手动领取获得和推荐他人作品获得伯乐奖励";
                                            break;
                                        case 41:
                                            cs = "您好，在他人作品右上角点分享按钮，然后可以选择成为该作品的伯乐，也就是该作品的发现者、推荐者的意思，每天有3次推荐作品的机会，对于获得高点赞的作品，伯乐将会获得丰厚的糖果奖励，具体规则在点击‘成为伯乐’后可以查看";
                                            break;

                                    }
                                    replyinput.setText(cs);
                                    builder3.show();
                                }

                            });

                            // The free-text reply path sends the same kind 1430 request as
                            // builder3; its template button opens the list instead.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("回复建议").setIcon(R.drawable.logosmall).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    new MyThread(2, 1430, fid, zhanghao, input.getText().toString(), question).start();
                                }
                            }).setNegativeButton("模板", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    builder4.show();
                                }
                            });
                            builder.setView(input);

                            // The message itself is shown first; confirming it opens the reply
                            // dialog.
                            new AlertDialog.Builder(this)
                                    .setTitle("消息")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring)
                                    .setPositiveButton("ok",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    builder.show();
                                                }
                                            }).show();
                        } else if (firstline.contains("【单选】用户投票")) {
                            String labeltab[] = new String[100];
                            for (int i1 = 0; i1 < 100; i1++) {
                                labeltab[i1] = "空";
                            }
                            String number = bufferedReader.readLine();
                            if (number != null) {
                                laststring = number + "\r\n";
                            } else {
                                number = "";
                            }
                            int xuanzenumber = 0;
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                labeltab[xuanzenumber] = lineTxt;
                                laststring += lineTxt;
                                laststring += "\r\n";
                                xuanzenumber++;
                            }
                            // With no option lines, xuanzenumber becomes 1 and the single entry is
                            // the 空 placeholder.
                            if (xuanzenumber <= 0) xuanzenumber = 1;
                            String item1[] = new String[xuanzenumber];
                            for (int j = 0; j < xuanzenumber; j++) {
                                item1[j] = labeltab[j];
                            }
                            // Any text containing 已投 counts as already voted: the title gets a
                            // suffix and a pick only shows a toast instead of sending.
                            final boolean fvote = laststring.contains("已投");
                            String toupiaobiaoti = "用户投票【单选】";
                            if (fvote) {
                                toupiaobiaoti += " 已投票";
                            }
                            final String fnumber = number;
                            new AlertDialog.Builder(this).setTitle(toupiaobiaoti).setIcon(R.drawable.logosmall).setItems(item1,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if (fvote) {
                                                App.getInstance()
                                                        .inform_toast(Xiaoxi.this, "您已经投过票了~");
                                            } else {
                                                App.getInstance()
                                                        .inform_toast(Xiaoxi.this, "正在发送~");
                                                // which is the 0-based option index; the
                                                // (int,int,int,int,String) constructor carries the
                                                // message id, that index and the vote number to kind
                                                // 1854.
                                                new MyThread(2,
                                                        1854,
                                                        fid, which, fnumber)
                                                        .start();
                                            }
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).show();
                        } else if (firstline.contains("【多选】用户投票")) {
                            String labeltab[] = new String[100];
                            for (int i1 = 0; i1 < 100; i1++) {
                                labeltab[i1] = "空";
                            }
                            String number = bufferedReader.readLine();
                            if (number != null) {
                                laststring = number + "\r\n";
                            } else {
                                number = "";
                            }
                            int xuanzenumber = 0;
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                labeltab[xuanzenumber] = lineTxt;
                                laststring += lineTxt;
                                laststring += "\r\n";
                                xuanzenumber++;
                            }
                            if (xuanzenumber <= 0) xuanzenumber = 1;
                            String item1[] = new String[xuanzenumber];
                            for (int j = 0; j < xuanzenumber; j++) {
                                item1[j] = labeltab[j];
                            }
                            final boolean fvote = laststring.contains("已投");
                            // One flag per option, all false, so the dialog opens with nothing
                            // checked.
                            final boolean[] ideg = new boolean[xuanzenumber];
                            for (int i1 = 0; i1 < xuanzenumber; i1++) {
                                ideg[i1] = false;
                            }
                            String toupiaobiaoti = "用户投票【多选】";
                            if (fvote) {
                                toupiaobiaoti += " 已投票";
                            }
                            final String fnumber = number;
                            // the dialog keeps ideg up to date with the checked items
                            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(toupiaobiaoti).setIcon(R.drawable.logosmall).setMultiChoiceItems(item1, ideg,
                                    new DialogInterface.OnMultiChoiceClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which, boolean isChecked) {
                                        }
                                    });

                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // Joins the checked indexes with underscores: options
                                            // 0, 2 and 3 checked give "0_2_3", and none checked
                                            // sends an empty string.
                                            String which2 = "";
                                            for (int i = 0; i < ideg.length; i++) {
                                                if (ideg[i]) {
                                                    if (which2.equals(""))
                                                        which2 = i + "";
                                                    else
                                                        which2 += "_" + i;
                                                }
                                            }
                                            if (fvote) {
                                                App.getInstance()
                                                        .inform_toast(Xiaoxi.this, "您已经投过票了~");
                                            } else {
                                                App.getInstance()
                                                        .inform_toast(Xiaoxi.this, "正在发送~");
                                                // The (int,int,int,String,String) constructor
                                                // carries the message id, the joined choices and the
                                                // vote number; kind 1855 answers with 4 or 5.
                                                new MyThread(2,
                                                        1855,
                                                        fid, which2, fnumber)
                                                        .start();
                                            }
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    });
                            builder.show();
                        } else if (firstline.contains("留言板")) {
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                laststring = lineTxt + "\r\n";
                            }
                            String uid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                uid = lineTxt;
                            }
                            final String touid2 = uid;
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setTitle("消息").setIcon(R.drawable.logosmall).setMessage(laststring).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                            if (uid.length() == 28 || uid.length() == 32) {
                                builder1.setNegativeButton("查看留言板", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Userpage.mode is static and set before the request, so
                                        // it is already in place when what 243 opens Userpage.
                                        Userpage.mode = 1;
                                        new MyThread(2, 1406, touid2).start();
                                        tzuidtime = System.currentTimeMillis();
                                        tzuidload = 1;
                                        dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                    }
                                });
                            }
                            builder1.show();
                        } else if (!firstline.contains("评论") && (firstline.contains("发布提示")
                                || (firstline.contains("@") && (firstline.contains(":创作") || firstline.contains(":绘画")
                                || firstline.contains(":勾线") || firstline.contains(":涂色")
                                || firstline.contains(":上色") || firstline.contains(":动态"))))) {
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                laststring = lineTxt + "\r\n";
                            }
                            String uid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                uid = lineTxt;
                            }
                            final String touid2 = uid;
                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setTitle("消息").setIcon(R.drawable.logosmall).setMessage(laststring).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    });

                            if (uid.length() == 28 || uid.length() == 32) {
                                // Userpage.mode follows the title: 2 for 涂色 or 上色, which are
                                // tested first, 3 for 勾线, 4 for 创作 or 绘画, 5 for 动态; a 发布提示 title
                                // with none of these keywords gets no view button.
                                if (!firstline.contains("涂色") && !firstline.contains("上色")) {
                                    if (firstline.contains("勾线")) {
                                        builder.setNegativeButton("查看作品", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                Userpage.mode = 3;
                                                new MyThread(2, 1406, touid2).start();
                                                tzuidtime = System.currentTimeMillis();
                                                tzuidload = 1;
                                                dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                            }
                                        });
                                    } else if (firstline.contains("创作") || firstline.contains("绘画")) {
                                        builder.setNegativeButton("查看作品", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                Userpage.mode = 4;
                                                new MyThread(2, 1406, touid2).start();
                                                tzuidtime = System.currentTimeMillis();
                                                tzuidload = 1;
                                                dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                            }
                                        });
                                    } else if (firstline.contains("动态")) {
                                        builder.setNegativeButton("查看动态", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                Userpage.mode = 5;
                                                new MyThread(2, 1406, touid2).start();
                                                tzuidtime = System.currentTimeMillis();
                                                tzuidload = 1;
                                                dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                            }
                                        });
                                    }
                                } else {
                                    builder.setNegativeButton("查看作品", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Userpage.mode = 2;
                                            new MyThread(2, 1406, touid2).start();
                                            tzuidtime = System.currentTimeMillis();
                                            tzuidload = 1;
                                            dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                        }
                                    });
                                }
                            }
                            builder.show();
                        } else if (firstline.contains("评论") && (firstline.contains("涂色") || firstline.contains("上色")
                                || firstline.contains("勾线") || firstline.contains("创作")
                                || firstline.contains("绘画") || firstline.contains("线稿"))) {
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                laststring = lineTxt;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                    .setTitle("消息")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }

                                    });

                            if (firstline.contains("线稿")) {
                                builder.setNegativeButton("查看我的评论", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        returnback = 1;
                                        finish();
                                        overridePendingTransition(R.anim.zoominleft,
                                                R.anim.zoomoutright);
                                    }
                                });
                            } else if (firstline.contains("涂色") || firstline.contains("上色")) {
                                builder.setNegativeButton("查看我的评论", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        returnback = 2;
                                        finish();
                                        overridePendingTransition(R.anim.zoominleft,
                                                R.anim.zoomoutright);
                                    }
                                });
                            } else if (firstline.contains("勾线")) {
                                builder.setNegativeButton("查看我的评论", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        returnback = 3;
                                        finish();
                                        overridePendingTransition(R.anim.zoominleft,
                                                R.anim.zoomoutright);
                                    }
                                });
                            } else if (firstline.contains("创作") || firstline.contains("绘画")) {
                                builder.setNegativeButton("查看我的评论", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        returnback = 4;
                                        finish();
                                        overridePendingTransition(R.anim.zoominleft,
                                                R.anim.zoomoutright);
                                    }
                                });
                            }
                            builder.show();
                        } else if (firstline.contains("动态") && firstline.contains("有人")) {
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                laststring = lineTxt;
                            }
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setTitle("消息")
                                    .setIcon(R.drawable.logosmall).setMessage(laststring)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    });
                            builder1
                                    .setNegativeButton("查看参与动态",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface arg0,
                                                        int arg1) {
                                                    returnback = 5;
                                                    finish();
                                                    overridePendingTransition(
                                                            R.anim.zoominleft,
                                                            R.anim.zoomoutright);
                                                }
                                            });
                            builder1.show();
                        } else if (firstline.contains("问题回复")) {
                            // The whole body after the title is shown and kept as answer for a
                            // follow-up question.
                            while (true) {
                                try {
                                    lineTxt = bufferedReader.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (lineTxt == null) {
                                    break;
                                }
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            final EditText input = new EditText(this);
                            final String answer = laststring;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("询问内容").setIcon(R.drawable.logosmall).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    String question = input.getText().toString();
                                    if (!question.equals("")) {
                                        // Kind 1076 sends the question with the earlier answer
                                        // appended, plus the user id, or 未登录 when not logged in;
                                        // an empty question sends nothing and arms no timeout.
                                        new MyThread(2, 1076, question + "        回答:" + answer).start();
                                        sendtime = System.currentTimeMillis();
                                        sendload = 1;
                                    }
                                }
                            });
                            builder.setView(input);
                            new AlertDialog.Builder(this)
                                    .setTitle("问题回复")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    })
                                    .setNegativeButton("继续询问", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            builder.show();
                                        }
                                    }).show();
                        } else if (firstline.contains("拜师申请")) {
                            String uid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                uid = lineTxt;
                            }
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            final EditText input = new EditText(this);

                            // builder4 here is the reply dialog for a rejection; its text is
                            // optional and capped at 50 characters.
                            final AlertDialog.Builder builder4 = new AlertDialog.Builder(this).setTitle("回复内容（可不填）").setView(input).setIcon(R.drawable.logosmall);
                            final String touid2 = uid;
                            builder4.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String beizhu = input.getText().toString();
                                    if (beizhu.length() <= 50) {
                                        try {
                                            // Same mShowing toggle as the challenge reply: a valid
                                            // reply lets the dialog close, while one over 50
                                            // characters keeps it open.
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);//设置mShowing值，欺骗android系统
                                            field.set(dialog, true);//设置mShowing值，欺骗android系统
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Kind 1543 sends message id, sender id and reply, and
                                        // success posts 248; a MobclickAgent event records the
                                        // choice under shituchuli.
                                        new MyThread(2, 1543, fid, touid2, beizhu).start();
                                        sendtime = System.currentTimeMillis();
                                        sendload = 1;
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("kind", "jujue");
                                        MobclickAgent.onEvent(Xiaoxi.this, "shituchuli", map);
                                    } else {
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);//设置mShowing值，欺骗android系统
                                            field.set(dialog, false);//设置mShowing值，欺骗android系统
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        App.getInstance().inform_toast(Xiaoxi.this, "请输入50字以内");
                                    }

                                }
                            });
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(this)
                                    .setTitle("拜师申请")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring);
                            if (uid.length() != 28 && uid.length() != 32) {
                                builder2.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }

                                });
                            } else {
                                if (!laststring.contains("已失效")) {
                                    builder2.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            builder4.show();
                                        }

                                    });
                                    builder2.setNegativeButton("接受", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // Kind 1542 posts 247 on success, 249 when the server
                                            // answers 22, and 245 otherwise.
                                            new MyThread(2, 1542, fid, touid2).start();
                                            sendtime = System.currentTimeMillis();
                                            sendload = 1;
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("kind", "jieshou");
                                            MobclickAgent.onEvent(Xiaoxi.this, "shituchuli", map);
                                        }
                                    });
                                }
                                // The home page button is added whenever the sender id is valid,
                                // whether or not the request is still open.
                                builder2.setNeutralButton("查看主页", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        new MyThread(2, 1406, touid2).start();
                                        tzuidtime = System.currentTimeMillis();
                                        tzuidload = 1;
                                        dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                    }
                                });
                            }
                            builder2.show();
                        } else if (firstline.contains("好友申请") && !firstline.contains("失败")) {
                            // Same flow as the 拜师申请 branch with kinds 1568 for reject and 1567 for
                            // accept (success 250) and the friendchuli event; titles containing 失败
                            // skip to the later branches.
                            String uid = "";
                            lineTxt = bufferedReader.readLine();
                            if (lineTxt != null) {
                                uid = lineTxt;
                            }
                            while ((lineTxt = bufferedReader.readLine()) != null) {
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            final EditText input = new EditText(this);

                            final AlertDialog.Builder builder4 = new AlertDialog.Builder(this).setTitle("回复内容（可不填）").setView(input).setIcon(R.drawable.logosmall);
                            final String touid2 = uid;
                            builder4.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String beizhu = input.getText().toString();
                                    if (beizhu.length() <= 50) {
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);//设置mShowing值，欺骗android系统
                                            field.set(dialog, true);//设置mShowing值，欺骗android系统
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        new MyThread(2, 1568, fid, touid2, beizhu).start();
                                        sendtime = System.currentTimeMillis();
                                        sendload = 1;
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("kind", "jujue");
                                        MobclickAgent.onEvent(Xiaoxi.this, "friendchuli", map);
                                    } else {
                                        try {
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);//设置mShowing值，欺骗android系统
                                            field.set(dialog, false);//设置mShowing值，欺骗android系统
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        App.getInstance().inform_toast(Xiaoxi.this, "请输入50字以内");
                                    }

                                }
                            });
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(this)
                                    .setTitle("好友申请")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage(laststring);
                            if (uid.length() != 28 && uid.length() != 32) {
                                builder2.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }

                                });
                            } else {
                                if (!laststring.contains("已失效")) {
                                    builder2.setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            builder4.show();
                                        }

                                    });
                                    builder2.setNegativeButton("接受", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            new MyThread(2, 1567, fid, touid2).start();
                                            sendtime = System.currentTimeMillis();
                                            sendload = 1;
                                            Map<String, String> map = new HashMap<String, String>();
                                            map.put("kind", "jieshou");
                                            MobclickAgent.onEvent(Xiaoxi.this, "friendchuli", map);
                                        }
                                    });
                                }
                                builder2.setNeutralButton("查看主页", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        new MyThread(2, 1406, touid2).start();
                                        tzuidtime = System.currentTimeMillis();
                                        tzuidload = 1;
                                        dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                    }
                                });
                            }
                            builder2.show();
                        } else if (firstline.contains("新粉丝关注了您") || firstline.contains("发消息了")
                                || firstline.contains("共享") || firstline.contains("通知")
                                || firstline.contains("@")) {
                            try {
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    laststring = lineTxt + "\r\n";
                                }
                                String uid = "";
                                lineTxt = bufferedReader.readLine();
                                if (lineTxt != null) {
                                    uid = lineTxt;
                                }
                                // A 成功拜师 notice raises Index.shifunum from 0 to 1; a nonzero count
                                // is left unchanged.
                                if (firstline.contains("成功拜师") && Index.shifunum == 0) {
                                    Index.shifunum++;
                                }
                                final String touid2 = uid;
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(this).setTitle("消息").setIcon(R.drawable.logosmall).setMessage(laststring).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                                if (uid.length() == 28 || uid.length() == 32) {
                                    builder1.setNegativeButton("查看主页", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            new MyThread(2, 1406, touid2).start();
                                            tzuidtime = System.currentTimeMillis();
                                            tzuidload = 1;
                                            dialog = App.getInstance().dialogshow(Xiaoxi.this, dialog, "正在加载~~<（￣▽￣）>");
                                        }
                                    });
                                }
                                builder1.show();
                            } catch (IOException e) {
                            }
                        } else {
                            // Any other title: the full body is passed to App.inform under a fixed
                            // heading.
                            while (true) {
                                try {
                                    lineTxt = bufferedReader.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                if (lineTxt == null) {
                                    break;
                                }
                                laststring += lineTxt;
                                laststring += "\r\n";
                            }
                            App.getInstance().inform(Xiaoxi.this, "消息", laststring);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The mark is applied once per slot, so Index.xiaoxiweidunum drops by one per
                    // message however often it is opened; kind 1176 tells the server and waits for
                    // no answer.
                    if (!readbj[a - 1]) {
                        readbj[a - 1] = true;
                        // Replacing the text with the plain title removes the 未读: prefix without a
                        // reload.
                        xiaoxibutton[a - 1].setText(firstline);
                        Index.xiaoxiweidunum--;//未读消息数量
                        new MyThread(2, 1176, fid).start();
                    }
                    read.close();

                } catch (UnsupportedEncodingException e) {
                    // Every read failure shows the same notice and skips the read mark.
                    e.printStackTrace();
                    App.getInstance().inform(this, xiaoxiactive, "读取错误！");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    App.getInstance().inform(this, xiaoxiactive, "读取错误！");
                } catch (IOException e) {
                    e.printStackTrace();
                    App.getInstance().inform(this, xiaoxiactive, "读取错误！");
                }
            } else {
                App.getInstance().inform(this, xiaoxiactive, "读取错误！");
            }
        }
	}



	/**
	 * 装载标题
	 */
	public void loadtitle() {
		// Runs on the UI thread after a download; a slot is shown only when its id is at least 1,
		// its file exists and the file has a first line.
		for (int i = 1; i <= 10; i++) {
			if (zuixinloadnum[i - 1] < 1) {
				xiaoxibutton[i - 1].setVisibility(View.INVISIBLE);
			} else if (new File(Index.getSDPath() + "/xx/"
					+ zuixinloadnum[i - 1]).exists()) {
				String title = "";
				InputStreamReader isr = null;
				try {
					isr = new InputStreamReader(new FileInputStream(
							Index.getSDPath() + "//xx/" + zuixinloadnum[i - 1]),
							"UTF8");
					BufferedReader br = new BufferedReader(isr);
					title = br.readLine();
					if (title != null) {
						// Unread titles get 未读: in front; readbj comes from the server flag or
						// from readxiaoxi.
						if (readbj[i - 1]) {
							xiaoxibutton[i - 1].setText(title);
						} else {
							xiaoxibutton[i - 1].setText("未读:" + title);
						}
						// In debug mode a suggestion title gets 已回复 appended when the rest of its
						// file contains 【问题回复】.
						if (Index.debugbj) {
							if (title.contains("suggestion")) {
								String line = "";
								String rest = "";
								// 读取正文其余部分，读取出错时重试
								while (true) {
									try {
										while ((line = br.readLine()) != null) {
											rest = rest + line;
										}
									} catch (IOException e) {
										e.printStackTrace();
										continue;
									}
									if (rest.contains("【问题回复】")) {
										xiaoxibutton[i - 1].setText(xiaoxibutton[i-1].getText()+" 已回复");
									}
									break;
								}
							}
						}
						// Visible only after the title and any suffix are set, so a slot never
						// shows stale text from the previous page.
						xiaoxibutton[i - 1].setVisibility(View.VISIBLE);
					} else {
						xiaoxibutton[i - 1].setVisibility(View.INVISIBLE);
					}
					// The reader is closed only on the success path; exceptions are printed and
					// the slot keeps its earlier visibility.
					isr.close();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				xiaoxibutton[i - 1].setVisibility(View.INVISIBLE);
			}

		}
		// Rebuilding the page spinner selects page - 1; the spinner listener reloads only when the
		// position differs from page, so this does not start another load.
		App.getInstance().loadlistpage(this, pagemax, spinner, page - 1);
		spinner.setVisibility(View.VISIBLE);
	}

	public void yidu(View v) {
		// Items 0 and 1 mark messages read, items 2 and 3 open the fan and follow notice settings.
		String[] items = new String[] { "本页全部设置为已读", "所有全部设置为已读", "新粉丝关注消息设置","关注新作品发布提醒设置" };
		AlertDialog.Builder listDialog = new AlertDialog.Builder(Xiaoxi.this);
		listDialog.setTitle("设置").setIcon(R.drawable.logosmall)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// Marks only this page's slots and lowers the unread count once per
							// slot that was unread, so 3 unread slots lower it by 3; kind 1451
							// then sends the current pagekind and page.
							for (int k = 0; k < readbj.length; k++) {
								if (!readbj[k]) {
									readbj[k] = true;
									Index.xiaoxiweidunum = Index.xiaoxiweidunum - 1;
								}
							}
							loadtitle();
							new MyThread(2, 1451).start();
							App.getInstance().inform_toast(Xiaoxi.this, "设置成功");
						} else if (which == 1) {
							for (int k = 0; k < readbj.length; k++) {
								if (!readbj[k]) {
									readbj[k] = true;
								}
							}
							// Every message counts as read, so the count is set to 0 rather than
							// decremented; kind 1602 sends only the user id.
							Index.xiaoxiweidunum = 0;
							loadtitle();
							new MyThread(2, 1602).start();
							App.getInstance().inform_toast(Xiaoxi.this, "设置成功");
						}else if(which == 2){
							fensixiaoxi();
						}else if(which == 3){
							gznoticeset(null);
						}
					}
				});
		listDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		listDialog.show();
	}

	/**
	 * Opens only while the activity is active and the user is logged in with a non-empty uid.
	 * Receive sends kind 1489 with 1; refuse clears App.fensixiaoxi at once and sends 0; 612 or
	 * 613 confirm, while refusal or the 5 s expiry gives 614.
	 */
	public void fensixiaoxi() {
		if (xiaoxiactive && Index.loginbj == 2 && Index.uid.length() > 0) {
			
			String tip="";
			if(!App.fensixiaoxi){
				tip="不接收";
			}else{
				tip="接收";
			}
			
			new AlertDialog.Builder(this)
			.setTitle("新粉丝关注消息设置")
			.setIcon(R.drawable.logosmall)
			.setMessage("是否接收新粉丝关注您的消息？当前状态:"+tip)
			.setPositiveButton("接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "接收");
							MobclickAgent.onEvent(Xiaoxi.this,
									"fensixiaoxi", map);
							fensixiaoxitime = System.currentTimeMillis();
							fensixiaoxibj = 1;
							new MyThread(2, 1489, 1).start();
						}
					})
			.setNegativeButton("不接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							App.fensixiaoxi=false;
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "不接收");
							MobclickAgent.onEvent(Xiaoxi.this,
									"fensixiaoxi", map);
							fensixiaoxitime = System
									.currentTimeMillis();
							fensixiaoxibj = 1;
							new MyThread(2, 1489, 0).start();
						}
					}).show();
		}
	}
	
	/**
	 * Same scheme as fensixiaoxi but with kind 1853 and App.collectxiaoxi; it arms fensixiaoxibj
	 * and fensixiaoxitime, and its analytics event uses the fensixiaoxi name.
	 */
	public void collectxiaoxi() {
		if (xiaoxiactive && Index.loginbj == 2 && Index.uid.length() > 0) {
			
			String tip="";
			if(!App.collectxiaoxi){
				tip="不接收";
			}else{
				tip="接收";
			}
			
			new AlertDialog.Builder(this)
			.setTitle("作品被收藏消息设置")
			.setIcon(R.drawable.logosmall)
			.setMessage("是否接收作品被收藏的消息？当前状态:"+tip)
			.setPositiveButton("接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "接收");
							MobclickAgent.onEvent(Xiaoxi.this,
									"fensixiaoxi", map);
							fensixiaoxitime = System.currentTimeMillis();
							fensixiaoxibj = 1;
							new MyThread(2, 1853, 1).start();
						}
					})
			.setNegativeButton("不接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							App.collectxiaoxi=false;
							
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "不接收");
							MobclickAgent.onEvent(Xiaoxi.this,
									"fensixiaoxi", map);
							fensixiaoxitime = System
									.currentTimeMillis();
							fensixiaoxibj = 1;
							new MyThread(2, 1853, 0).start();
						}
					}).show();
		}
	}

	/**
	 * Off is sent as 2, not 0: kind 1559 treats 2 as off (what 621) and any other value as on
	 * (622). App.gznoticeset changes only when the server confirms.
	 */
	public void gznoticeset(View v) {
		if (xiaoxiactive && Index.loginbj == 2 && Index.uid.length() > 0) {
			
			String tip="";
			if(!App.gznoticeset){
				tip="不接收";
			}else{
				tip="接收";
			}
			
			new AlertDialog.Builder(this)
			.setTitle("关注新作品发布提醒设置")
			.setIcon(R.drawable.logosmall)
			.setMessage("是否接收关注用户的新作品发布提醒？（仅限勾线与创作作品，星标关注用户每次发布作品都提醒，普通关注用户不一定每次提醒）当前状态:"+tip)
			.setPositiveButton("接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "接收");
							MobclickAgent.onEvent(Xiaoxi.this,
									"gznoticeset", map);
							gznoticetime = System.currentTimeMillis();
							gznoticebj = 1;
							new MyThread(2, 1559, 1).start();
						}
					})
			.setNegativeButton("不接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "不接收");
							MobclickAgent.onEvent(Xiaoxi.this,
									"gznoticeset", map);
							gznoticetime = System
									.currentTimeMillis();
							gznoticebj = 1;
							new MyThread(2, 1559, 2).start();
						}
					}).show();
		}
	}

	/**
	 * Same scheme with kind 1753: 2 is off (633), 1 is on (634), and refusal or the 5 s expiry
	 * gives 635.
	 */
	public void audionoticeset() {
		if (xiaoxiactive && Index.loginbj == 2 && Index.uid.length() > 0) {
			
			String tip="";
			if(!App.audionoticeset){
				tip="不接收";
			}else{
				tip="接收";
			}
			
			new AlertDialog.Builder(this)
			.setTitle("语音签名消息设置")
			.setIcon(R.drawable.logosmall)
			.setMessage("是否接收关注用户、好友、师徒等的更新语音签名提示？当前状态:"+tip)
			.setPositiveButton("接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "接收");
							MobclickAgent.onEvent(Xiaoxi.this,
									"audionoticeset", map);
							audionoticetime = System.currentTimeMillis();
							audionoticebj = 1;
							new MyThread(2, 1753, 1).start();
						}
					})
			.setNegativeButton("不接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "不接收");
							MobclickAgent.onEvent(Xiaoxi.this,
									"audionoticeset", map);
							audionoticetime = System
									.currentTimeMillis();
							audionoticebj = 1;
							new MyThread(2, 1753, 2).start();
						}
					}).show();
		}
	}

	// ui布置
	public void ui() {
		/* 返回键 */
		xiaoxiback = this.findViewById(R.id.xiaoxiback);
		// The two arrow buttons get the same square size, taken from the width and height fields.
		xiaoxiforward = this.findViewById(R.id.xiaoxiforward);

		// 设置空间属性
		ViewGroup.LayoutParams para = xiaoxiback.getLayoutParams();
		ViewGroup.LayoutParams xiaoxiforwardpara = xiaoxiforward
				.getLayoutParams();

		para.width = width / 6;
		para.height = height * 7 / 100;

		// The smaller of a sixth of the width and 7% of the height wins: with width 1080 and
		// height 1920 that is min(180, 134), so both buttons become 134 by 134.
		if ((float) para.width / para.height >= 1.0f) {
			para.width = (int) ((para.height) * 1.0f);
		} else {
			para.height = (int) ((para.width) / 1.0f);
		}

		xiaoxiforwardpara.width = para.width;
		xiaoxiforwardpara.height = para.height;

		xiaoxiback.setLayoutParams(para);
		xiaoxiback.setMaxWidth(para.width);
		xiaoxiback.setMaxHeight(para.height);

		xiaoxiforward.setLayoutParams(xiaoxiforwardpara);
		xiaoxiforward.setMaxWidth(xiaoxiforwardpara.width);
		xiaoxiforward.setMaxHeight(xiaoxiforwardpara.height);

		/* 消息按钮1-10 */
		xiaoxibutton[0] = this.findViewById(R.id.xiaoxi1);
		// Array order follows the ids, so slot k matches position k + 1 in the click handler
		// xiaoxi.
		xiaoxibutton[1] = this.findViewById(R.id.xiaoxi2);
		xiaoxibutton[2] = this.findViewById(R.id.xiaoxi3);
		xiaoxibutton[3] = this.findViewById(R.id.xiaoxi4);
		xiaoxibutton[4] = this.findViewById(R.id.xiaoxi5);
		xiaoxibutton[5] = this.findViewById(R.id.xiaoxi6);
		xiaoxibutton[6] = this.findViewById(R.id.xiaoxi7);
		xiaoxibutton[7] = this.findViewById(R.id.xiaoxi8);
		xiaoxibutton[8] = this.findViewById(R.id.xiaoxi9);
		xiaoxibutton[9] = this.findViewById(R.id.xiaoxi10);

		/* Spinner选择页 */
		spinner = findViewById(R.id.xiaoxipagelist);

		/* Spinner选择分类 */
		spinnerkind = findViewById(R.id.xiaoxikindlist);
		// Positions become pagekind in onCreate: 0 gives 1, 1 gives 2, and later ones position +
		// 2, so 评论 is 4 and 其他 is 7; code 3 is never produced by this list.
		String[] kindList = new String[] { "全部", "通知", "评论", "申请", "@", "其他" };
		// 加载spinner装置
		App.getInstance().loadlistpage2(this, kindList, spinnerkind, 0);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: ui() must find the views before listeners are attached, the xx directory
		// is emptied before the first load writes into it, and daemonThread is raised before
		// MyThread2 starts, which must be running when lockbmgx raises loadxxbj.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		xiaoxiactive = true;
		// Slots start empty and unread so nothing is shown before the first download.
		for (int i = 0; i < 10; i++) {
			zuixinloadnum[i] = 0;
			readbj[i] = false;
		}

		ui();

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The arrows and loadtitle set page before the spinner moves, so only a different
				// user choice reloads.
				if (page != (position + 1)) {
					page = position + 1;
					lockbmgx();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinnerkind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips code 3: position 2 gives 4 and position 5 gives 7. Changing kind always
				// restarts at page 1.
				int k = 0;
				if (position <= 1) {
					k = position + 1;
				} else {
					k = position + 2;
				}
				if (pagekind != k) {
					pagekind = k;
					page = 1;
					lockbmgx();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		page = 1;
		pagekind = 1;

		File file = new File(Index.getSDPath() + "//xx/");
		// Deleting the directory drops message files from an earlier session; mkdirs recreates it
		// for MyThread's FileOutputStream.
		App.getInstance().deleteDir(file);
		new File(Index.getSDPath() + "//xx/").mkdirs();

		// Until the first reply sets pagemax the page spinner holds a single page.
		App.getInstance().loadlistpage(this, 1, spinner, page - 1);

		daemonThread = true;
		new MyThread2().start();

		lockbmgx();
		MobclickAgent.onEvent(this, "xiaoxiopen");
		// returnback starts at 0 each time the activity opens.
		returnback = 0;
	}

	@Override
	protected void onDestroy() {
		// Clearing xiaoxiactive stops the setting dialogs from opening.
		xiaoxiactive = false;
		super.onDestroy();

	}



	         
	    
    	 /**
    	  * Polling loop that every 50 ms expires pending actions by their timestamps and starts
    	  * page loads; it runs while daemonThread is true and reports only through myHandler.
    	  */
    	 class MyThread2 extends Thread{
   	      public MyThread2()
   	      {
   	      }
   	      @Override
   	      public void run()
   	      {
   	    	  while(daemonThread){
   	    		  
   	    		  
	
   	    		long netime=System.currentTimeMillis();   
   	    		
   	    		// Timeouts count from when the action was armed: a setting armed at time t fails
   	    		// on the first pass after t + 5000 ms, so within about 5050 ms.
   	    		if(audionoticebj>0){
   	    			 if(netime-audionoticetime>5*1000){
   	    				audionoticebj=0;
   	    				Message message = new Message();
   	    				message.what = 635;
   	    				myHandler.sendMessage(message); 
   	    			 }  
   	    		}
   	    		
   	    		if(gznoticebj>0){
  	    			 if(netime-gznoticetime>5*1000){
  	    				gznoticebj=0;
  	    				Message message = new Message();
  	    				message.what = 623;
  	    				myHandler.sendMessage(message); 
  	    			 }  
  	    		}
   	    		  
 	    		// This flag is tested for exactly 1, while the audio and follow flags count any
 	    		// positive value.
 	    		if(fensixiaoxibj==1){
   	    			 if(netime-fensixiaoxitime>5*1000){
   	    				fensixiaoxibj=0;
   	    				Message message = new Message();
   	    				message.what = 614;
   	    				myHandler.sendMessage(message); 
   	    			 }  
   	    		}
   	    		  
   	    		 // Moving straight to state 2 in the same pass means one raise of loadxxbj starts
   	    		 // one request; another lockbmgx during a load sets 1 again and starts a second
   	    		 // request.
   	    		 if(loadxxbj==1){
   	    			new MyThread(2,1432).start();
   	    			loadxxbj=2;
   	    		 }
   	    		 if(loadxxbj==2){
   	    			// Measured from lockbmgx, not from the connect; after 20 s slot 0 shows the
   	    			// network failure text.
   	    			if(netime-loadxxstarttime>=20*1000){
   	    				Message message = new Message();
   	     				message.what = 3;
   	     				myHandler.sendMessage(message); 
   	     				loadxxbj=0;
   	    			}
  	    		 }
   	    		if(tzuidload==1){
	    			// 10 s after a user-page click without 243 or 244, the progress dialog is
	    			// dismissed through 244.
	    			if(netime-tzuidtime>=10*1000){
	    				Message message = new Message();
	     				message.what = 244;
	     				myHandler.sendMessage(message); 
	     				tzuidload=0;
	    			}
	    		 }
	    		 if(sendload==1){
	    			// 10 s after a send without a result message, the user sees the send-failed
	    			// toast through 245.
	    			if(netime-sendtime>=10*1000){
	    				Message message = new Message();
	     				message.what = 245;
	     				myHandler.sendMessage(message); 
	     				sendload=0;
	    			}
	    		 }
   	    		 
   	    		 // App.delay sets the 50 ms polling period and so the resolution of every timeout
   	    		 // above.
   	    		 App.getInstance().delay(50);
   	    	  }//while
    

   	      }
   	 
   	 }
	
	
    /**
     * One request per thread. ckind is handed to App.netpublic and only 2 leads into a request
     * body; kind picks the exchange; the beiyong and beiyongstr slots carry its arguments;
     * relinkcout counts connect retries. Which slot an argument lands in depends on the
     * constructor chosen by argument types.
     */
    class MyThread extends Thread{
		
		int ckind=1;
		int kind=0;
		
		int beiyong=0;
		int beiyong2=0;
		int beiyong3=0;
		int beiyong4=0;
		
		int relinkcout=0;
		
		String beiyongstr="";
		String beiyongstr2="";
		String beiyongstr3="";
		
		Bitmap beiyongbm;
		
		public MyThread(int ckind,int kind){
			this.ckind=ckind;
			this.kind=kind;
		}
		public MyThread(int ckind,int kind,int beiyong){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyongstr=beiyongstr;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyongstr=beiyongstr;
		}
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,String beiyongstr,int beiyong3,int beiyong4){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyongstr=beiyongstr;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
		}
		/**
		 * Carries every field plus the raised relinkcout, so a retry repeats the identical
		 * request.
		 */
		public MyThread(int ckind,int kind,int beiyong,int beiyong2,int beiyong3,int beiyong4,String beiyongstr,String beiyongstr2,String beiyongstr3,Bitmap beiyongbm,int relinkcout){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyong2=beiyong2;
			this.beiyong3=beiyong3;
			this.beiyong4=beiyong4;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
			this.beiyongstr3=beiyongstr3;
			this.beiyongbm=beiyongbm;
			this.relinkcout=relinkcout;
		}
		public MyThread(int ckind,int kind,int beiyong,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyongstr=beiyongstr;
		}
		public MyThread(int ckind,int kind,String beiyongstr,String beiyongstr2){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
		}
		public MyThread(int ckind,int kind,int beiyong,String beiyongstr,String beiyongstr2){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
		}
		public MyThread(int ckind,int kind,int beiyong,String beiyongstr,String beiyongstr2,String beiyongstr3){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyong=beiyong;
			this.beiyongstr=beiyongstr;
			this.beiyongstr2=beiyongstr2;
			this.beiyongstr3=beiyongstr3;  
		}
		public MyThread(int ckind,int kind,String beiyongstr){
			this.ckind=ckind;
			this.kind=kind;
			this.beiyongstr=beiyongstr;
		}
		@Override
		public void run(){
			
			Socket socket=null;
			
			// Kind 1406 goes through App.netgetuserpage and never opens this thread's socket; 21
			// there means success.
			if(kind==1406){
				String page=beiyongstr;
				if(App.getInstance().netgetuserpage(page)==21){
					Message message = new Message();
					message.what = 243;
					myHandler.sendMessage(message); 
				}else{
					Message message = new Message();
					message.what = 244;
					myHandler.sendMessage(message); 
				}
				return;
			}
			
			
		                socket = new Socket();
		           try{
			                    // The connect timeout grows with retries: 500 ms, then 1000, 1500,
			                    // 2000 and 2500, and 8000 ms once relinkcout reaches 5.
			                    if(relinkcout<5){
			                    	 socket.connect(new InetSocketAddress(Constants.domain,51700),500+relinkcout*500);
			                     }else{
			                    	 socket.connect(new InetSocketAddress(Constants.domain,51700),8000);
			                     } 		        	  
		           }catch(Throwable t222){
		        	   
		        	   // retry in a new thread with a longer connect timeout
		        	   try{
		        		   // This thread ends after handing off, so up to six threads try in turn.
		        		   // When the 8000 ms attempt also fails, control continues below, the
		        		   // stream calls fail on the unconnected socket, and the outer catch ends
		        		   // the request.
		        		   if(relinkcout<5){
		        		   
		        			   relinkcout++;
		        			   MyThread thread=new MyThread(ckind,kind,beiyong,beiyong2,beiyong3,beiyong4,beiyongstr,beiyongstr2,beiyongstr3,beiyongbm,relinkcout);
		        			   thread.start();
		        			
		        			   socket.close();	
		        			   return;
		        		   }
		        	   }catch(Throwable t3){
		        		   try{
		        			   socket.close();
		        		   }catch(Throwable t){
		        			   
		        		   }
		        		   return;
		        	   }
		           }		        			           
            
	       
		        try{
		        	
		                // App.netpublic runs first on the same socket and streams; the
		                // kind-specific exchange follows only for ckind 2.
		                DataOutputStream out=new DataOutputStream(socket.getOutputStream());
		                DataInputStream in=new DataInputStream(socket.getInputStream());                
                        App.getInstance().netpublic(socket,in,out,ckind);
 		               
                      if(ckind==2){              
		                 // Every request starts with Index.id and the kind as ints, followed by
		                 // the kind's own fields in a fixed order.
		                 out.writeInt(Index.id); 
				         out.writeInt(kind); 
				         if(kind==1432){
				          // The slots are reset and refilled while holding the monitor of
				          // zuixinloadnum. Request: user id, page, pagekind; reply: pagemax, a
				          // count, then for each message its id, read flag, byte length and bytes.
				          synchronized(zuixinloadnum){
				        	 out.writeUTF(Index.uid);
				        	 out.writeInt(page);     
				        	 out.writeInt(pagekind);
				        	 
				        	 for(int i=0;i<10;i++){
						         zuixinloadnum[i]=0;
						         readbj[i]=false;
				             }
				        	 
				        	 pagemax=in.readInt();
				        	 int num=in.readInt();
				        	 // More than 10 messages are clamped to the ten slots.
				        	 if(num>10){
				        		 num=10;  
				        	  }
				        	  
				        	  if(num<=0){  
				        		  Message message = new Message();
					        	  message.what = 2;
					        	  myHandler.sendMessage(message);  
				        	  }else{
				        	  
				        	   for(int i=0;i<num;i++){
				        		   zuixinloadnum[i]=in.readInt();

				        	        int bj=in.readInt();
				        	        if(bj==21){
				        	        	readbj[i]=true;
				        	        }else{
				        	        	readbj[i]=false; 
				        	        }
				        	      
				        	        int len=in.readInt();
				        	        if(len<0){
				        	        	throw new IOException("invalid message length: "+len);
				        	        }
     		                       // Each body goes straight to xx/<id>, replacing any file with
     		                       // the same id.
     		                       File xxfile=new File(Index.getSDPath()+"//xx/"+zuixinloadnum[i]);
     		                       FileOutputStream fi1=null;
     		                       fi1=new FileOutputStream(xxfile);
     		                       try{
     		                           byte msgByte[]=new byte[8192];
     		                           int sycnt=0;
     		                           // Copies exactly len bytes in chunks of at most 8192: a
     		                           // 20000-byte body takes reads of at most 8192, 8192 and
     		                           // 3616 bytes, and an early end of stream throws
     		                           // EOFException.
     		                           while (sycnt < len) {
     		                               int read =in.read(msgByte, 0, Math.min(msgByte.length, len-sycnt));
     		                               if(read<0){
     		                                   throw new EOFException();
     		                               }
     		                               fi1.write(msgByte, 0, read);
     		                               sycnt += read;
     		                           }
     		                       }catch(IOException e){
     		                           // A failed copy closes and deletes the partial file before
     		                           // rethrowing, so readxiaoxi never opens a truncated body;
     		                           // the load then ends through MyThread2's 20 s expiry.
     		                           fi1.close();
     		                           xxfile.delete();
     		                           throw e;
     		                       }
     		                       fi1.close(); 
				        	   }
				        	   
				        	   // Posted only after every file is written, so loadtitle reads
				        	   // complete files.
				        	   Message message = new Message();
			        	       message.what = 1;
			        	       myHandler.sendMessage(message);  
				        	  }

				          }
				         }else if(kind==1076){
				        	 // Kind 1076: the question text, then the user id or 未登录; 21 posts 246
				        	 // and any other answer 245.
				        	 out.writeUTF(beiyongstr);  
				        	 if(Index.uid.equals("")||Index.loginbj!=2){
				        		 out.writeUTF("未登录");  
				        	 }else{
				        		 out.writeUTF(Index.uid);  
				        	 }
		                    
				        	 int canuse=in.readInt(); 
					         if(canuse==21){ 

					        	 Message message = new Message();
					        	 message.what = 246;
					        	 myHandler.sendMessage(message); 
					         }else{  

					        	 Message message = new Message();
					        	 message.what = 245;
					        	 myHandler.sendMessage(message);  
					         }				        
				         }else if(kind==1176){
				        	 // Kind 1176 writes the user id and message id and reads nothing back.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong); 
				         }else if(kind==1430){
				        	 // Kind 1430 field order: user id, sender id, reply, question, then
				        	 // the message id as an int; 21 posts 4, anything else 5.
				        	 out.writeUTF(Index.uid);  
				        	 out.writeUTF(beiyongstr);  
				        	 out.writeUTF(beiyongstr2);  
				        	 out.writeUTF(beiyongstr3);  
				        	 out.writeInt(beiyong);    
			                 out.flush(); 
			                 
			                 int tt=in.readInt(); 
				        	 if(tt==21){ 
				        		 Message message = new Message();
						         message.what = 4;
						         myHandler.sendMessage(message); 
				        	 }else{
				        		 Message message = new Message();
						         message.what = 5;
						         myHandler.sendMessage(message); 
				        	 }
				         }else if(kind==1451){
				        	 // Kinds 1451 and 1602 only write and wait for no answer; the unread
				        	 // count was already adjusted locally.
				        	 out.writeUTF(Index.uid);  
				        	 out.writeInt(pagekind);
				        	 out.writeInt(page);
				        	 out.flush(); 
				         }else if(kind==1602){
				        	 out.writeUTF(Index.uid);             		          
	                    	 out.flush();
				         }else if(kind==1406){
				             String page=beiyongstr;
				             if(App.getInstance().netgetuserpage(page)==21){
				            	 Message message = new Message();
				            	 message.what = 243;
			                	 myHandler.sendMessage(message); 
				             }else{
				            	 Message message = new Message();
				            	 message.what = 244;
			                	 myHandler.sendMessage(message); 
				             }
                        }else if(kind==1541){
                        	out.writeUTF(Index.uid);  
				        	 out.writeUTF(beiyongstr);  
				        	 out.writeUTF(beiyongstr2);  

				        	 int canuse=in.readInt(); 
					         if(canuse==21){ 

					        	 Message message = new Message();
					        	 message.what = 246;
					        	 myHandler.sendMessage(message); 
					         }else{  
 
					        	 Message message = new Message();
					        	 message.what = 245;
					        	 myHandler.sendMessage(message);  
					         }

                        }else if((kind==1542)
				        		 ||(kind==1567)
				        		 ||(kind==1840)){
				        	 // Accept kinds send the user id, the message id or number, and the
				        	 // other user's id; success maps to 247, 250 or 248 by kind, and 22 is
				        	 // special only for 1542.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     out.writeUTF(beiyongstr);
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	
					        	 Message message = new Message();
					        	 if(kind==1542){
					        	      message.what = 247;
					        	 }else if(kind==1567){
					        		  message.what = 250;
					        	 }else if(kind==1840){
					        		  message.what = 248;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else if((kind==1542)&&(canuse==22)){
					        	 Message message = new Message();
					        	  message.what = 249;
					        	 myHandler.sendMessage(message); 
					         }else{  
 
					        	 Message message = new Message();
					        	 message.what = 245;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if((kind==1543)
				        		 ||(kind==1568)
				        		 ||(kind==1657)
				        		 ||(kind==1841)){
				        	 // Reply kinds add the reply text after the other user's id; success
				        	 // is 248 for all four kinds, anything else 245.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     out.writeUTF(beiyongstr);
			        	     out.writeUTF(beiyongstr2);
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 message.what = 248;
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 245;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1489){
				        	 // Kind 1489: the choice 0 or 1 follows the user id; success posts 612
				        	 // for 0 and 613 otherwise, failure 614.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 if(beiyong==0){
					        		 message.what = 612;
					        	 }else{
					        		 message.what = 613;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 614;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1853){
				        	 // Kind 1853 mirrors 1489 with what codes 638, 639 and 640.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 if(beiyong==0){
					        		 message.what = 638;
					        	 }else{
					        		 message.what = 639;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 640;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1559){
				        	 // Kind 1559 uses 2 for off: success posts 621 for 2 and 622 for other
				        	 // values, failure 623.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 if(beiyong==2){
					        		 message.what = 621;
					        	 }else{
					        		 message.what = 622;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 623;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1753){
				        	 // Kind 1753: success posts 633 for 2 and 634 for other values,
				        	 // failure 635.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     
			        	     int canuse=in.readInt(); 
					         if(canuse==21){ 
					        	 Message message = new Message();
					        	 if(beiyong==2){
					        		 message.what = 633;
					        	 }else{
					        		 message.what = 634;
					        	 }
					        	 myHandler.sendMessage(message); 
					         }else{  
					        	 Message message = new Message();
					        	 message.what = 635;
					        	 myHandler.sendMessage(message);  
					         }
				        }else if(kind==1854){
				        	 // Kind 1854 field order: user id, message id, option index, vote
				        	 // number.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     out.writeInt(beiyong2);   
			        	     out.writeUTF(beiyongstr);
			        	     out.flush();
			        	     
			        	     int tt=in.readInt(); 
				        	 if(tt==21){ 
				        		 Message message = new Message();
						         message.what = 4;
						         myHandler.sendMessage(message); 
				        	 }else{
				        		 Message message = new Message();
						         message.what = 5;
						         myHandler.sendMessage(message); 
				        	 }
				        }else if(kind==1855){
				        	 // Kind 1855 field order: user id, message id, joined choices, vote
				        	 // number.
				        	 out.writeUTF(Index.uid);  
			        	     out.writeInt(beiyong);   
			        	     out.writeUTF(beiyongstr);
			        	     out.writeUTF(beiyongstr2);
			        	     out.flush();
			        	     
			        	     int tt=in.readInt(); 
				        	 if(tt==21){ 
				        		 Message message = new Message();
						         message.what = 4;
						         myHandler.sendMessage(message); 
				        	 }else{
				        		 Message message = new Message();
						         message.what = 5;
						         myHandler.sendMessage(message); 
				        	 }
				        }
				        

				        
				         
				     }//if 2   
		                                      
		        }catch(Throwable t2){
		        	// Only the vote and suggestion reply kinds post a failure here at once; other
		        	// kinds rely on MyThread2 expiring their pending flag, and kinds without one,
		        	// such as 1176, show nothing.
		        	if(kind==1430||kind==1854||kind==1855){
		        		myHandler.sendEmptyMessage(5);
		        	}
		        	
		        }		        		
					
		        try{
		        		 // Closing here follows every exchange, whether it succeeded or threw.
		        		 socket.close();	
		        }catch(Throwable t){
		        	
		        }	
	
		}
	}

}
