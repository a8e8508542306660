/*
 * Runs a screen where the user submits the current work image from Index with a caption, keywords,
 * a message, a category and a proof image picked from the gallery. upload checks the fields, then
 * starts a worker thread whose UploadTask of type 2170 POSTs the work as JPEG with the text values
 * in the query string. When the server answers "ok", one thread uploads the proof image (type
 * 2171) using the returned number and another polls proofUploaded, then posts 601 or 602 to the
 * handler. TimeoutThread posts 22 once uploading has lasted 15 seconds, and PaintContributeHandler
 * closes the loading dialog, clears uploading and shows the outcome. The uploading, submitTime and
 * proofUploaded fields are shared between the UI thread and these worker threads.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.view.SwitchButton;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.ixtezo.adapter.TuseRvTagAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.util.RichTextUtils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ResourceType")
public class PaintContribute extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener{
	/**
	 * View fields are filled by ButterKnife.bind in onCreate through PaintContribute_ViewBinding,
	 * and set back to null when it unbinds.
	 */
	public ImageView tuseBack;
	public ImageView tuseFabu;
	public EditText tuseMes;
	public RecyclerView tuseTagRv;
	public ImageButton tuseTag;
	public ImageButton tuseFriend;
	public RelativeLayout tuseTagModule;
	public TagFlowLayout tuseFlowlayout;
	public ImageView tuseTagMore;
	public ImageView tuseImg;

	public CheckBox gouxianCb;
	public TextView gouxianAgree;

	public SwitchButton zhihuiBaozou;

	/**
	 * Its text is sent as the message parameter, and afterTextChanged caps it at 30 characters.
	 */
	public EditText paintShenhemes;	//审核留言
	/**
	 * Must not be empty for upload to proceed; it is sent as the keywords parameter and capped at
	 * 30 characters.
	 */
	public EditText paintGuanjianzimes;	//关键字留言
	public TextView chuangzuoYishangchuan;     //已上传
	public ImageView chuangzuoShangchuan;      //选择
	/**
	 * Its text is sent as the category parameter; while it reads "未选择", upload refuses to submit.
	 */
	public TextView gouxiantougaoFenlei;     //分类
	public Spinner fenleiSpinner;

	public int screenWidth = 0;
	public int screenHeight = 0;
	/**
	 * Set by upload and cleared by the handler or by TimeoutThread; a second tap while it is true
	 * only shows a tip.
	 */
	public boolean uploading = false;
	public boolean paused = false;
	/**
	 * Loop condition of TimeoutThread; onDestroy clears it so the thread ends after its current
	 * 300 ms sleep.
	 */
	public boolean running = false;
	/**
	 * Written by the proof upload thread and polled by the watcher thread; volatile makes the
	 * write visible to the polling loop.
	 */
	public volatile boolean proofUploaded = false;

	public static boolean alive = false;       //该Activity是否仍在显示，传给提示方法

	/**
	 * Static and compared by TimeoutThread against the current time to detect a submission that
	 * has run 15 seconds.
	 */
	public static long submitTime;           //用户点击提交按钮时刻的系统时间
	public ZLoadingDialog progressDialog = null;
	public ArrayList<String> tagList = new ArrayList<String>();

	public String content = "";
	public boolean agreed = true;
	/**
	 * Sent as cantake=1 or 0 and toggled by baozou.
	 */
	public boolean allowSave = true;
	public boolean allowRepost = false;
	/**
	 * Becomes 1 only after a gallery image has been decoded in onActivityResult.
	 */
	public int proofState = 0;           //0未选择，1已选择

	/**
	 * Proof image scaled to 900x900 bounds, compressed for the 2171 upload and recycled in
	 * onDestroy.
	 */
	public Bitmap selectedBitmap;

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread even
	 * when worker threads send messages.
	 */
	public Handler handler = new PaintContributeHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackground(null);    //去掉背景
		setContentView(R.layout.activity_paintcontribute);
		if (App.getInstance().screenHeight == 1917)
			App.getInstance().adjustScreenSize(this);
		screenWidth = App.getInstance().screenWidth;
		screenHeight = App.getInstance().screenHeight;
		App.ensureInstance();
		App.getInstance().addActivity(this);
		BaseActivity.activityCreated = true;
		// Binding has to come before adjustLayout, initTags and initAgreement, because all of them
		// touch bound views.
		ButterKnife.bind(this);
		adjustLayout();
		tuseFlowlayout.setVisibility(View.GONE);
		tuseTagMore.setVisibility(View.GONE);
		tuseFriend.setVisibility(View.GONE);

		initTags();			//初始化子分类列表
		initAgreement();	//初始化投稿协议

		tuseMes.addTextChangedListener(this);
		paintShenhemes.addTextChangedListener(this);
		paintGuanjianzimes.addTextChangedListener(this);

		alive = true;
		// running must be true before TimeoutThread starts, or its loop would exit at once.
		running = true;
		new TimeoutThread().start();            //投稿超时检测线程

		//显示投稿说明
		App.getInstance().showDialogTip(
				this,
				"请确认您提交的作品是自己创作的，禁止盗图、搬运，否则将删除相关内容并封号，" +
						"由此带来的侵权问题，由上传者自负，app不承担任何责任。");
		// Without a work image there is nothing to submit, so the screen closes with result 22,
		// the same code back uses.
		if (Index.getInstance().workBitmap == null) {
			App.getInstance().showToast(this, "数据有误");
			setResult(22);
			finish();
		}
		fenleiSpinner.setOnItemSelectedListener(this);
	}

	/*
	 * 尺寸有变化的元素在此进行调整
	 */
	public void adjustLayout() {
			// The caption box is as wide as the screen minus dpToPx(130); for example, a 1080 px
			// screen where dpToPx returns 390 gives 690 px.
			ViewGroup.LayoutParams params1 = tuseMes.getLayoutParams();
			params1.width = screenWidth - App.getInstance().dpToPx(null, 130.0f);
			params1.height = App.getInstance().dpToPx(null, 160.0f);
			tuseMes.setLayoutParams(params1);

			ViewGroup.LayoutParams params2 = paintGuanjianzimes.getLayoutParams();
			params2.width = screenWidth - App.getInstance().dpToPx(null, 110.0f);
			params2.height = App.getInstance().dpToPx(null, 32.0f);
			paintGuanjianzimes.setLayoutParams(params2);

			// The message box takes the same width and height as the keyword box.
			ViewGroup.LayoutParams params4 = paintShenhemes.getLayoutParams();
			params4.width = params2.width;
			params4.height = params2.height;
			paintShenhemes.setLayoutParams(params4);

			tuseImg.setImageBitmap(Index.getInstance().workBitmap);
	}


	/*
	 * 作品稿与证明图的上传请求
	 */
	class UploadTask {
		/**
		 * Work number returned by the 2170 response; only the 2171 proof URL uses it.
		 */
		public int number = 0;
		/**
		 * 2170 uploads the work and 2171 the proof; any other value takes the GET branch.
		 */
		public int requestType = 0;
		public int status = 0;
		public int retryCount = 0;
		public int extra = 0;
		public int counter = 0;
		public String title = "";
		public String message = "";
		public String keywords = "";
		public int errorCode = 0;

		public UploadTask(int n, int t) {                 //number用于证明图上传时定位作品
			number = n;
			requestType = t;
		}

		//出现异常时返回false
		public boolean execute() {
			// Returns false whenever any step throws, and true otherwise, including when the
			// response code is not 200.
			HttpURLConnection conn = null;
			try {
				title = URLEncoder.encode(title, "utf-8");
				message = URLEncoder.encode(message, "utf-8");
				keywords = URLEncoder.encode(keywords, "utf-8");
				URL url = null;

				// The flags become 0 or 1; with allowSave true and allowRepost false the query
				// carries cantake=1&cangouxian=0.
				if (requestType == 2170) {
					int cantake = 0;
					int cangouxian = 0;
					if (isAllowSave(PaintContribute.this))
						cantake = 1;
					if (isAllowRepost(PaintContribute.this))
						cangouxian = 1;
					// URLEncoder with UTF-8 turns spaces into '+' and non-ASCII characters into
					// %XX escapes, so the text can safely go in the query string.
					String text = URLEncoder.encode(content, "utf-8");

					String mes = URLEncoder.encode(paintShenhemes.getText().toString(),"utf-8");
					String guanjianzi = URLEncoder.encode(paintGuanjianzimes.getText().toString(),"utf-8");
					String category = URLEncoder.encode(gouxiantougaoFenlei.getText().toString(),"utf-8");

					url = new URL("http://" + Constants.domain + ":51702/upload/paint_contribute?uid=" + Index.uid + "&token=" + App.getInstance().token +
							"&title=" + text + "&message=" + mes + "&keywords=" + guanjianzi + "&category="+category+"&cantake=" + cantake + "&cangouxian=" + cangouxian);
				} else if (requestType == 2171) {
					// Ties the proof to the work through the number that the 2170 response
					// returned.
					url = new URL("http://" + Constants.domain + ":51702/upload/paint_contribute/proof?uid=" + Index.uid + "&token=" + App.getInstance().token +
							"&number=" + number);
				}
				conn = (HttpURLConnection) url.openConnection();
				// These are per-connection limits; TimeoutThread separately ends the whole
				// submission after 15 seconds.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);


				if (requestType == 2170 || requestType == 2171) {
					// The POST body is the raw JPEG bytes with no multipart wrapping; the text
					// values travel only in the URL.
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.connect();
					OutputStream out = conn.getOutputStream();

					if (requestType == 2170) {                  //上传作品图
						ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
						// JPEG quality 80; the work bitmap is read from Index at send time.
						Index.getInstance().workBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOut);
						byte[] byteArray = byteArrayOut.toByteArray();
						out.write(byteArray, 0, byteArray.length);
					} else if (requestType == 2171) {       //上传证明图
						ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
						selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOut);
						byte[] byteArray = byteArrayOut.toByteArray();
						out.write(byteArray, 0, byteArray.length);
					}
					out.flush();
					out.close();
					// A non-200 code skips all handling and posts no message, so only
					// TimeoutThread's 22 will end the wait.
					if (conn.getResponseCode() == 200) {
						InputStream in = conn.getInputStream();
						DataInputStream dis = new DataInputStream(in);

						if (requestType == 2170) {            //作品稿
							byte[] byte1 = App.getInstance().readBytes(dis);
							dis.close();
							String str = new String(byte1, "UTF-8");
							// getString and getInt throw when status, return_code or number is
							// missing, and the catch then returns false without posting a message.
							JSONObject jsonObj = new JSONObject(str);

							String resultStr = jsonObj.getString("status");
							int returnCode = jsonObj.getInt("return_code");
							int number = jsonObj.getInt("number");
							if (resultStr != null && resultStr.equals("ok")) {
								// Polls every 100 ms for up to 60 rounds (about 6 s); count -1
								// marks a timeout and leads to 601, otherwise 602 reports success.
								Runnable runnable1 = new Runnable() {
									@Override
									public void run() {
										int count = 0;
										while (proofUploaded == false) {
											//循环检测是否收到服务器应答
											App.getInstance().sleep(100);
											count++;
											if (count >= 60) {
												count = -1;
												break;
											}
										}

										Message msg1;
										if (count == -1) {
											msg1 = new Message();
											msg1.what = 601;
											handler.sendMessage(msg1);
										} else {
											msg1 = new Message();
											msg1.what = 602;
											handler.sendMessage(msg1);
										}
									}
								};
								// Reset before the watcher starts, so a true left over from an
								// earlier submission is not counted as this proof's upload.
								proofUploaded = false;
								new Thread(runnable1).start();
								// Copied into a final local so the anonymous Runnable can capture
								// it.
								final int number2 = number;
								Runnable runnable2 = new Runnable() {
									@Override
									public void run() {
										UploadTask task0 = new UploadTask(number2, 2171);
										task0.execute();//上传证明图
									}
								};
								// The proof upload runs at the same time as the watcher, which is
								// the only code that reports its outcome.
								new Thread(runnable2).start();                //作品稿上传成功，发起证明图上传线程
							} else {
								Message msg1;
								// return_code 4 maps to 608, the "daily submissions used up"
								// message; any other non-ok status maps to 601.
								if (returnCode == 4) {
									msg1 = new Message();
									msg1.what = 608;
									handler.sendMessage(msg1);
								} else {
									msg1 = new Message();
									msg1.what = 601;
									handler.sendMessage(msg1);
								}
							}
						} else if (requestType == 2171) {
							// A proof is counted as uploaded only on a 200 response; any other
							// outcome leaves the flag false and the watcher ends in 601.
							proofUploaded = true;
						}
					}
				} else {
					conn.setRequestMethod("GET");
					InputStream input = conn.getInputStream();
					DataInputStream dis = new DataInputStream(input);
					dis.close();
				}
				conn.disconnect();
				return true;
			} catch (Throwable e) {
				return false;
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
	}

	@Override
	public void onDestroy() {
		running = false;
		alive = false;
		if (selectedBitmap != null && selectedBitmap.isRecycled() == false) {
			selectedBitmap.recycle();
			selectedBitmap = null;
		}
		App.getInstance().removeActivity(this);
		super.onDestroy();
	}


	/*
	 * 投稿超过15秒仍未结束时发送超时消息
	 */
	class TimeoutThread extends Thread {
		public TimeoutThread() {
		}

		/**
		 * Checks every 300 ms; with submitTime 10000 and a current time of 25050, the 15050 ms
		 * difference reaches 15000 and 22 is posted, then uploading is cleared so the message is
		 * sent only once.
		 */
		@Override
		public void run() {
			while (running) {
				long currentTime = System.currentTimeMillis();
				if (uploading && currentTime - submitTime >= 15000L) {
					Message msg1 = new Message();
					msg1.what = 22;
					handler.sendMessage(msg1);
					uploading = false;
				}
				App.getInstance().sleep(300);
			}
		}
	}


	/**
	 * Static accessors that UploadTask uses to read the outer instance's flags when it builds the
	 * query.
	 */
	public static boolean isAllowSave(PaintContribute a) {
		return a.allowSave;
	}

	public static boolean isAllowRepost(PaintContribute a) {
		return a.allowRepost;
	}

	/*
	 * 编辑框改变时的响应函数
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Shared by all three boxes; the limit is checked on each view's text, and the Editable that
	 * was just edited is trimmed. Typing a 61st caption character runs s.delete(60, 61). The
	 * delete fires this method again, which then returns because every box is within its limit.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Toast toast = null;
		if (tuseMes.getText().toString().length() > 60) {
			s.delete(60, s.length());
			toast = Toast.makeText(this, "最多输入60个字哦", Toast.LENGTH_SHORT);
		} else if (paintShenhemes.getText().toString().length() > 30||
				paintGuanjianzimes.getText().toString().length() > 30 ) {
			s.delete(30, s.length());
			toast = Toast.makeText(this, "最多输入30个字哦", Toast.LENGTH_SHORT);
		} else {
			return;
		}
		toast.show();
	}

	/*
	 * 返回键所触发的动作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key goes through back(null), so the result code and exit animation match the back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decrements App.foregroundCount but never below zero; onResume increments it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (App.foregroundCount > 0) {
			App.foregroundCount--;
		}
	}

	/**
	 * Dismisses any loading dialog still showing when the screen returns.
	 */
	@Override
	public void onResume() {
		App.ensureInstance();
		super.onResume();
		App.foregroundCount++;
		if (progressDialog != null)
			progressDialog.dismiss();
	}


	//点击子分类按钮时显示或隐藏列表
	public void tag(View view) {
		// Toggles the sub-category list between shown and gone.
		if (tuseTagModule.getVisibility() == View.GONE)
			tuseTagModule.setVisibility(View.VISIBLE);
		else
			tuseTagModule.setVisibility(View.GONE);
	}

	public void back(View view) {
		// Result code 22 is set on every exit path.
		setResult(22);
		finish();
		overridePendingTransition(R.anim.zoominleft,R.anim.zoomoutright);
	}

	public void fenlei(View view) {
		// Opens the spinner's dropdown; the choice arrives in onItemSelected.
		fenleiSpinner.performClick();
	}

	public void upload(View view) {
		String message = null;
		// Checks run in order and only the first failure is shown, as a toast at the end of the
		// method.
		if (TextUtils.isEmpty(tuseMes.getText().toString())) {
			message = "请输入配文内容（1-60字）";
		}else if (TextUtils.isEmpty(paintGuanjianzimes.getText().toString())) {
			message = "请输入关键词信息";
		}
		else if (!agreed){
			message = "请勾选作品发布协议";
		}
		else if (proofState != 1){
			message = "请选择证明图";
		}
		else if(gouxiantougaoFenlei.getText().toString().equals("未选择")){
			message = "请选择分类";
		}
		else {
			long currentTime = System.currentTimeMillis();
			// The duplicate-submission guard runs only after every field has passed.
			if (uploading) {
				App.getInstance().showTipIfAlive(this, alive, "正在投稿中，请勿重复点击");
				return;
			}
			content = tuseMes.getText().toString();
			if (content.length() > 60) {
				App.getInstance().showToastIfAlive(PaintContribute.this, PaintContribute.alive, "不能超过60个字!");
				return;
			}
			// submitTime and uploading are set before the worker starts, so TimeoutThread measures
			// from this tap.
			submitTime = System.currentTimeMillis();
			uploading = true;

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					UploadTask task0 = new UploadTask(0, 2170);
					task0.execute();//上传作品，同时会自动发起证明稿上传线程
				}
			};
			new Thread(runnable).start();
			if (progressDialog != null)
				progressDialog.dismiss();
			// The loading dialog stays until the handler or onResume dismisses it.
			progressDialog = App.getInstance().showLoadingDialog(this, progressDialog, "正在投稿~~<（￣▽￣）>");
			return;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开用户列表
	 */
	public void at(View view) {
		// Request code 48 is not among the cases onActivityResult acts on.
		Intent intent = new Intent(this, UserlistActivity.class);
		intent.putExtra("uid", Index.uid);
		intent.putExtra("mode", 2);
		startActivityForResult(intent, 48);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	//点击"已上传-请选择证明图"的响应动作
	public void img(View view){
		// Gallery pick with request code 2, handled in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 2);
	}

	public void more(View view) {
		// Opens Challengelist with mode 3 and contentkind 3 under request code 38.
		Intent intent = new Intent(this, Challengelist.class);
		Bundle bundle = new Bundle();
		bundle.putInt("mode", 3);
		bundle.putInt("contentkind", 3);
		intent.putExtras(bundle);
		startActivityForResult(intent, 38);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Only request 2 with RESULT_OK sets a proof. Other results reset the label only when no proof
	 * was chosen before, so an earlier choice survives. A decode failure shows a toast and leaves
	 * proofState as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*选择上传给证明图*/
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// 选择图片
			if ((requestCode == 2) && (resultCode == RESULT_OK)) {
				if (null == data) {
					return;
				}
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}

				// The image is decoded within 2000x2000 bounds and then scaled to fit 900x900.
				Bitmap bitmap = App.getInstance().decodeUri(uri, 2000, 2000);
				bitmap = App.getInstance().scaleBitmap(bitmap, 900, 900);
				selectedBitmap = bitmap;
				chuangzuoYishangchuan.setText("已选择");
				proofState = 1;
			} else if (proofState != 1) {
				chuangzuoYishangchuan.setText("请选择证明图");
				proofState = 0;
			}
		} catch (Throwable e) {
			App.getInstance().showToast(this, "图片读取失败，请重新选择");
		}
	}
	//切换是否允许其他用户保存图片
	public void baozou(View view) {
		// Each tap flips allowSave and the switch together; the value is read only when the 2170
		// URL is built.
		if (allowSave) {
			App.getInstance().showToast(this, "不允许其他用户保存图片");
			zhihuiBaozou.switchOff();
			allowSave = false;
		} else {
			App.getInstance().showToast(this, "允许其他用户保存图片");
			zhihuiBaozou.switchOn();
			allowSave = true;
		}
	}

	/*
	 * 勾选框状态发生变化时的响应动作
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// agreed starts true and afterwards follows the checkbox.
		agreed = isChecked;
	}

	/*
	 * 初始化子分类表
	 */
	public final void initTags() {
		// Fills the sub-category list with 36 fixed tags; a tap on one appends it to the caption
		// through PaintContributeTagListener.
		ArrayList<String> mDatas = new ArrayList<>();
		mDatas.add("#原创");
		mDatas.add("#二创");
		mDatas.add("#临摹");
		mDatas.add("#练习");
		mDatas.add("#描图");
		mDatas.add("#同人");
		mDatas.add("#新闻");
		mDatas.add("#人设");
		mDatas.add("#趣味");
		mDatas.add("#文字");
		mDatas.add("#段子");
		mDatas.add("#漫画");
		mDatas.add("#知识");
		mDatas.add("#生活");
		mDatas.add("#手工");
		mDatas.add("#素描");
		mDatas.add("#照片");
		mDatas.add("#游戏");
		mDatas.add("#装扮");
		mDatas.add("#美食");
		mDatas.add("#沙雕");
		mDatas.add("#手账");
		mDatas.add("#笔记");
		mDatas.add("#思考");
		mDatas.add("#古风");
		mDatas.add("#教程");
		mDatas.add("#故事");
		mDatas.add("#互动");
		mDatas.add("#涂鸦");
		mDatas.add("#表情");
		mDatas.add("#头像");
		mDatas.add("#图形");
		mDatas.add("#像素画");
		mDatas.add("#学校");
		mDatas.add("#老师");
		mDatas.add("#作业");

		tuseTagRv.setLayoutManager(new LinearLayoutManager(this));
		TuseRvTagAdapter mCommonAdapter = new TuseRvTagAdapter(mDatas, this);
		tuseTagRv.setAdapter(mCommonAdapter);
		mCommonAdapter.setOnItemClickListener(new PaintContributeTagListener(this,mDatas));
	}

	/**
	 * 初始化作品投稿协议
	 */
	public final void initAgreement() {
		// LinkMovementMethod makes the link spans in the agreement text respond to taps.
		SpannableString agree = RichTextUtils.getSpannableString(this, "http://www.publisher.example/agreement/publishagreement.pdf");
		gouxianAgree.setMovementMethod(LinkMovementMethod.getInstance());
		gouxianAgree.setText(agree);
		gouxianCb.setOnCheckedChangeListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Index i must have a matching entry in the fenlei_paintcatogery array, or the lookup
		// throws.
		String[] barTitles = getResources().getStringArray(R.array.fenlei_paintcatogery);
		gouxiantougaoFenlei.setText(barTitles[i]);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
	/**
	 * 601, 22 and 608 are failures that re-enable submission and show a tip; 602 is success and
	 * also closes the screen through back. The constructor ignores its argument and works through
	 * the outer instance.
	 */
	class PaintContributeHandler extends Handler {
		PaintContributeHandler(PaintContribute a) {}
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 601 || msg.what == 22 || msg.what == 608) {
				if (progressDialog != null) progressDialog.dismiss();
				uploading = false;
				App.getInstance().showTipIfAlive(PaintContribute.this, alive, msg.what == 608 ? "投稿失败！每天投稿次数已用完~~" : "投稿失败！请检查网络连接");
			} else if (msg.what == 602) {
				if (progressDialog != null) progressDialog.dismiss();
				uploading = false;
				App.getInstance().showTipIfAlive(PaintContribute.this, alive, "发送成功！非常感谢您的投稿！投稿将在1个工作日内审核");
				back(null);
			}
		}
	}

	class PaintContributeTagListener implements TuseRvTagAdapter.OnItemClickListener {
		ArrayList<String> list;
		PaintContributeTagListener(PaintContribute a, ArrayList<String> list) { this.list = list; }
		/**
		 * Appends the tag unless the caption already contains it, then moves the cursor to the
		 * end; text that grows past 60 characters is trimmed by afterTextChanged.
		 */
		public void click(int pos) {
			String s = tuseMes.getText().toString();
			if (!s.contains(list.get(pos))) {
				tuseMes.setText(s + list.get(pos));
			}
			tuseMes.setSelection(tuseMes.getText().toString().length());
		}
	}
}
