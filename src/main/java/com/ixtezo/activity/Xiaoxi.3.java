package com.ixtezo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.ixtezo.App;
import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Message list screen with ten title buttons per page. Each title comes from a cached file under
 * the SD path's xx directory, named by its message number.
 */
public class Xiaoxi extends BaseActivity {
	public static boolean xiaoxiactive;
	/* 返回键 */
	public ImageButton xiaoxiback;

	public ImageButton xiaoxiforward;

	/* 消息按钮 */
	public Button[] xiaoxibutton = new Button[10];

	private Spinner spinner;
	private Spinner spinnerkind;
	public int page = 1;
	public int pagekind = 1;
	public int pagemax = 1;

	/**
	 * The slot flags and message numbers run in parallel to xiaoxibutton, with index 0 to 9 as the
	 * slot on the page.
	 */
	public boolean[] readbj = new boolean[10];
	public int[] zuixinloadnum = new int[10];

	public static int returnback = 0;

	public int gznoticebj = 0;
	public long gznoticetime = 0;

	public int audionoticebj = 0;
	public long audionoticetime = 0;

	public int fensixiaoxibj = 0;
	public long fensixiaoxitime = 0;

	/**
	 * 装载标题
	 */
	public void loadtitle() {
		for (int i = 1; i <= 10; i++) {
			// A number below 1 marks an empty slot, and its button is hidden.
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
					// Only the first line of the file is the title. An empty file gives null and
					// hides the button.
					title = br.readLine();
					if (title != null) {
						if (readbj[i - 1]) {
							xiaoxibutton[i - 1].setText(title);
						} else {
							xiaoxibutton[i - 1].setText("未读:" + title);
						}
						if (Index.debugbj) {
							// Only in debug mode, a title containing "suggestion" gets " 已回复" when
							// the rest of the body holds the reply marker.
							if (title.contains("suggestion")) {
								String line = "";
								String rest = "";
								// 读取正文其余部分，读取出错时重试
								while (true) {
									try {
										while ((line = br.readLine()) != null) {
											// Lines are joined with no separator, so the marker is
											// searched in one string of the whole body.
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
						xiaoxibutton[i - 1].setVisibility(View.VISIBLE);
					} else {
						xiaoxibutton[i - 1].setVisibility(View.INVISIBLE);
					}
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
		// Rebuilds the page spinner with pagemax entries and selects page - 1, because spinner
		// positions start at zero.
		App.getInstance().loadlistpage(this, pagemax, spinner, page - 1);
		spinner.setVisibility(View.VISIBLE);
	}

	public void yidu(View v) {
		String[] items = new String[] { "本页全部设置为已读", "所有全部设置为已读", "新粉丝关注消息设置","关注新作品发布提醒设置" };
		AlertDialog.Builder listDialog = new AlertDialog.Builder(Xiaoxi.this);
		listDialog.setTitle("设置").setIcon(R.drawable.logosmall)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							for (int k = 0; k < readbj.length; k++) {
								if (!readbj[k]) {
									readbj[k] = true;
									// Each slot on this page that was still unread lowers the
									// global unread count by one. Three unread slots lower it by
									// three.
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
							// Only this page's flags are set here, but the global unread count is
							// cleared to zero.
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
	 * Does nothing unless this screen is active, loginbj is 2 and uid is not empty.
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
							// The third argument is 1 for "接收" and 0 for "不接收".
							new MyThread(2, 1489, 1).start();
						}
					})
			.setNegativeButton("不接收",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Only declining changes App.fensixiaoxi at once. Accepting leaves the
							// flag as it was.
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
	 * Same login and active checks as fensixiaoxi.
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
							// Declining this setting passes 2, not 0.
							new MyThread(2, 1559, 2).start();
						}
					}).show();
		}
	}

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
							// Declining passes 2, the same as in gznoticeset.
							new MyThread(2, 1753, 2).start();
						}
					}).show();
		}
	}

	// ui布置
	public void ui() {
		/* 返回键 */
		xiaoxiback = (ImageButton) this.findViewById(R.id.xiaoxiback);
		xiaoxiforward = (ImageButton) this.findViewById(R.id.xiaoxiforward);

		// 设置空间属性
		ViewGroup.LayoutParams para = xiaoxiback.getLayoutParams();
		ViewGroup.LayoutParams xiaoxiforwardpara = xiaoxiforward
				.getLayoutParams();

		// The buttons start at one sixth of the width and 7% of the height, then shrink to a
		// square on the smaller side. On a 1080x1920 screen that gives 180x134, so the width drops
		// to 134 and the button is 134x134.
		para.width = width / 6;
		para.height = height * 7 / 100;

		if ((float) para.width / para.height >= 1.0f) {
			para.width = (int) ((para.height) * 1.0f);
		} else {
			para.height = (int) ((para.width) / 1.0f);
		}

		// The forward button always takes the same size as the back button.
		xiaoxiforwardpara.width = para.width;
		xiaoxiforwardpara.height = para.height;

		xiaoxiback.setLayoutParams(para);
		xiaoxiback.setMaxWidth(para.width);
		xiaoxiback.setMaxHeight(para.height);

		xiaoxiforward.setLayoutParams(xiaoxiforwardpara);
		xiaoxiforward.setMaxWidth(xiaoxiforwardpara.width);
		xiaoxiforward.setMaxHeight(xiaoxiforwardpara.height);

		/* 消息按钮1-10 */
		xiaoxibutton[0] = (Button) this.findViewById(R.id.xiaoxi1);
		xiaoxibutton[1] = (Button) this.findViewById(R.id.xiaoxi2);
		xiaoxibutton[2] = (Button) this.findViewById(R.id.xiaoxi3);
		xiaoxibutton[3] = (Button) this.findViewById(R.id.xiaoxi4);
		xiaoxibutton[4] = (Button) this.findViewById(R.id.xiaoxi5);
		xiaoxibutton[5] = (Button) this.findViewById(R.id.xiaoxi6);
		xiaoxibutton[6] = (Button) this.findViewById(R.id.xiaoxi7);
		xiaoxibutton[7] = (Button) this.findViewById(R.id.xiaoxi8);
		xiaoxibutton[8] = (Button) this.findViewById(R.id.xiaoxi9);
		xiaoxibutton[9] = (Button) this.findViewById(R.id.xiaoxi10);

		/* Spinner选择页 */
		spinner = (Spinner) findViewById(R.id.xiaoxipagelist);

		/* Spinner选择分类 */
		spinnerkind = (Spinner) findViewById(R.id.xiaoxikindlist);
		String[] kindList = new String[] { "全部", "通知", "评论", "申请", "@", "其他" };
		// 加载spinner装置
		App.getInstance().loadlistpage2(this, kindList, spinnerkind, 0);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		// This static flag is checked by the settings dialogs, so it must be set before any of
		// them can open.
		xiaoxiactive = true;
		// Every slot starts empty and unread until the first load fills it.
		for (int i = 0; i < 10; i++) {
			zuixinloadnum[i] = 0;
			readbj[i] = false;
		}

		ui();

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reloads only when the page really changes, so selecting the current page again
				// does not fetch it again.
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
				// Maps the category spinner to kind codes and skips 3. Positions 0 and 1 give 1
				// and 2, and positions 2 to 5 give 4 to 7. For example, "评论" at position 2 becomes
				// kind 4.
				int k = 0;
				if (position <= 1) {
					k = position + 1;
				} else {
					k = position + 2;
				}
				if (pagekind != k) {
					pagekind = k;
					// A new category starts again from its first page.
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

		// The xx cache directory is wiped and recreated on every open, so titles only come from
		// files written in this session.
		File file = new File(Index.getSDPath() + "//xx/");
		App.getInstance().deleteDir(file);
		new File(Index.getSDPath() + "//xx/").mkdirs();

		// The page spinner starts with a single page until pagemax is known.
		App.getInstance().loadlistpage(this, 1, spinner, page - 1);

		daemonThread = true;
		new MyThread2().start();

		lockbmgx();
		MobclickAgent.onEvent(this, "xiaoxiopen");
		returnback = 0;
	}

	@Override
	protected void onDestroy() {
		// Cleared before teardown so the settings dialogs no longer open for this screen.
		xiaoxiactive = false;
		super.onDestroy();

	}

}
