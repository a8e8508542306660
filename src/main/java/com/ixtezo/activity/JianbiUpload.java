/*
 * Lets the user publish a drawing with a caption, a category, tags and an optional challenge. It
 * composites the two drawing bitmaps from Jianbi onto white for the preview and the upload, checks
 * the form in upload(), and sends the JPEG and an optional playback file over HTTP on background
 * threads. Those threads never touch views; they send numbered messages to MessageHandler, which
 * closes the loading dialog, updates isUploading, hasPosted and lastPostTime, and finishes with a
 * result. PollingThread is a 15-second watchdog over isUploading, and playbackReady links the
 * thread that reports the publish result to the playback upload.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.ixtezo.internet.HttpServer;
import com.ixtezo.view.SwitchButton;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import com.ixtezo.adapter.TuseRvTagAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.bean.TagBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.ixtezo.util.RichTextUtils;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for the agreement checkbox, caption edits and the category
 * spinner, so those callbacks write straight into the fields below.
 */
@SuppressLint("ResourceType")
public class JianbiUpload extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, AdapterView.OnItemSelectedListener {
	public ImageView tuseImg;
	public ImageView tuseBack;
	public ImageView tuseFabu;
	public EditText tuseMes;
	public ImageButton tuseFriend;
	public ImageButton tuseTag;
	public SwitchButton zhihuiBaozou;
	public Spinner fenleiSpinner;
	public CheckBox zhihuiCb;
	public TextView zhihuiAgree;
	public TextView gouxiantougaoFenlei;
	public RelativeLayout tuseTagModule;
	public TagFlowLayout tuseFlowlayout;
	public RecyclerView tuseTagRv;
	public ImageView tuseTagMore;

	public int screenWidth;
	public int screenHeight;
	/**
	 * Volatile because PollingThread reads it off the main thread; upload() sets it just before
	 * isUploading becomes true.
	 */
	public volatile long uploadStartTime = 0; //稿子上传开始的时间
	/**
	 * Set by upload(), cleared by MessageHandler or by the watchdog; while true, upload() refuses
	 * a second click.
	 */
	public volatile boolean isUploading = false; //稿子是否正在上传
	/**
	 * Once a post succeeds this stays true, so this screen never publishes twice.
	 */
	public boolean hasPosted = false;
	/**
	 * Written by upload threads and polled by the result thread, which waits for it before
	 * reporting success.
	 */
	public volatile boolean playbackReady = false;
	/**
	 * Loop flag for PollingThread; onDestroy clears it so the thread exits within one 300 ms
	 * sleep.
	 */
	public volatile boolean isRunning = false;
	public ZLoadingDialog loadingDialog = null;

	//标签云
	public ArrayList<String> selectedTags = new ArrayList<>();
	/**
	 * Caption snapshot taken in upload(); sendRequest reads it as the title, so it must be set
	 * before the 2187 thread starts.
	 */
	public String content = "";
	public List<String> tagList;
	/**
	 * Parallel to tagList: the challenge id at an index belongs to the flow tag at the same index.
	 */
	public ArrayList<Integer> tagChallengeIds;
	public TagAdapter<String> tagAdapter;
	/**
	 * Index into tagList of the flow tag last written into the caption; -1 means none.
	 */
	public int selectedTagIndex = -1;
	
	/**
	 * Sent as cantake (1 or 0); baozou() flips it together with the switch.
	 */
	public boolean isBaozouOn = true;
	public boolean agreed = true;
	/**
	 * Sent as cangouxian (1 or 0) with the upload.
	 */
	public boolean tagsEnabled = false;
    /**
     * Static, so it is shared by every instance; showTip and showMessage receive it with each
     * message.
     */
    public static boolean isAlive;
    /**
     * Static, so the one-minute gap in upload() still applies after this screen is closed and
     * opened again in the same process.
     */
    public static long lastPostTime;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	public Handler handler = new MessageHandler(this);
	/**
	 * Set from the Challengelist result (request 38); 0 means no challenge was picked.
	 */
	public int challengeNum = 0; //挑战活动编号
	public String challengeTitle = ""; //挑战活动名称
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_jianbiupload);

		if(App.getInstance().screenHeight == 1917){
			App.getInstance().initScreen(this);
		}
		screenWidth = App.getInstance().screenWidth;
		screenHeight = App.getInstance().screenHeight;
		App.checkInit();
		App.getInstance().addActivity(this);
		ButterKnife.bind(this);

		// setupTagFlow must run before loadTags, because the tag callback fills tagList and calls
		// tagAdapter, both of which setupTagFlow creates.
		setupLayout();
		setupTagFlow();
		loadTags();
		setupTagRecycler();
		setupAgreement();

		tuseMes.addTextChangedListener(this);

		isAlive=true;
		isRunning=true;
		// Starts the upload watchdog; it runs until onDestroy clears isRunning.
		new PollingThread().start();
		App.getInstance().showNotice(this,"请勿发布低质作品、半成品、重复发布，共同维护分享区作品质量，谢谢配合！管理员和风纪委员将会删除违规发布，并做出相应处罚。\n发布次数：\n1)每人每天3张\n2)会员可无限制数量发布");
		fenleiSpinner.setOnItemSelectedListener(this);
    }
    
	/**
	 * Checks every 300 ms whether an upload has run too long; it touches no views and only posts
	 * message 22 to the handler.
	 */
	class PollingThread extends Thread {  
        @Override
        public void run() {  
            while(isRunning)  
            {  
                long s=System.currentTimeMillis();   
                if(isUploading){  //稿子通过服务器上传中
                	// Example: started at 10000 ms, a check at 25100 ms sees 15100 ≥ 15000 and
                	// reports a timeout.
                	if(s-uploadStartTime>=15000) {  //稿子通过服务器上传超时
                		Message m=new Message();
                		m.what=22;
                		handler.sendMessage(m);
						// Clearing the flag after posting means one stuck upload produces a single
						// timeout message.
						isUploading=false;
                	}
                }  
                
                App.getInstance().sleep(300); 
            }  
        }  
    }
    
	/**
	 * Holds the parameters of one HTTP request; number is the picture number for 2005 and 2188,
	 * and requestType picks the endpoint.
	 */
	class UploadTask {
		public int number=0;
		public int requestType=0;
		public int challengeId=0;
		public int reservedInt=0;
		public int reservedFlag=0;
		public int reservedValue=0;
		public String category="";
		public String spare="";
		public String reservedText="";
		public int reservedCount=0;
	
		public UploadTask(int n,int type) {
			number=n;
			requestType=type;
		}
		
		public UploadTask(int n,int type,int challengeId,String category,String spare) {
			number=n;
			requestType=type;
			this.challengeId = challengeId;
			this.category = category;
			this.spare = spare;
		}
		
		/**
		 * Runs on a worker thread and returns true unless an exception is thrown, including when
		 * the response is not 200. For 2187 a non-200 reply sends no message, so the watchdog
		 * reports failure after 15 s.
		 */
		public boolean sendRequest(){
			HttpURLConnection urlConn = null;
			try{
	            // The encoded values replace the fields themselves, so the query strings below use
	            // the encoded text.
	            category = URLEncoder.encode(category, "utf-8");
	        	spare = URLEncoder.encode(spare, "utf-8");
	        	reservedText = URLEncoder.encode(reservedText, "utf-8");

				URL url = null;
				//2005:获取分割数据 2187:上传作品 2188:上传回放记录
				if(requestType==2005){
					String uri = "http://"+Constants.domaincdn+"/pic/tusegao/fengedata?picnum="+number;
					url = new URL(uri);
				}
				else if(requestType==2187){
					// The booleans go into the query as 1 or 0, e.g. isBaozouOn true gives
					// cantake=1.
					int cantake = isBaozouOn ? 1 : 0;
					int cangouxian = tagsEnabled ? 1 : 0;
					Log.e("jianbiuploadtest", "challengenum:" + challengeId);
					String title = URLEncoder.encode(content, "utf-8");
					String uri = "http://"+Constants.domain+":51702/upload/paint?uid="+Index.uid+"&token="+App.getInstance().token+"&title="+title+"&challenge="+challengeId+"&spare="+spare+"&category="+category+"&cantake="+cantake+"&cangouxian="+cangouxian;
					url = new URL(uri);
				}
				else if(requestType==2188){
                	String uri = "http://"+Constants.domain+":51702/upload/paint/playback?uid="+Index.uid+"&token="+App.getInstance().token+"&number="+number;
					url = new URL(uri);
				}
				// Five-second connect and read timeouts, well under the 15-second watchdog.
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(5 * 1000);
				urlConn.setReadTimeout(5 * 1000);
				if (requestType==2187 || requestType==2188){
				    urlConn.setDoOutput(true);
				     urlConn.setUseCaches(false);
				     urlConn.setRequestMethod("POST");
				     urlConn.connect();
				     OutputStream out = urlConn.getOutputStream();
				     if(requestType==2187){
						 // Draws the second bitmap and then the main bitmap over an opaque white
						 // background, so transparent areas come out white in the JPEG.
						 Bitmap outB =  Bitmap.createBitmap(Jianbi.secondBitmap.getWidth(),Jianbi.secondBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						 Canvas canvas1 = new Canvas(outB);
						 canvas1.drawColor(Color.WHITE);
						 Paint paint1 = new Paint();
						 paint1.setAlpha(255);
						 paint1.setAntiAlias(true);
						 paint1.setDither(true);
						 paint1.setFilterBitmap(true);
						 Rect src = new Rect(0, 0, Jianbi.mainBitmap.getWidth(),Jianbi.mainBitmap.getHeight());
						 Rect dst = new Rect(0,0,Jianbi.secondBitmap.getWidth(),Jianbi.secondBitmap.getHeight());
						 canvas1.drawBitmap(Jianbi.secondBitmap, src, dst, paint1);
						 canvas1.drawBitmap(Jianbi.mainBitmap, src, dst, paint1);

						 ByteArrayOutputStream baos = new ByteArrayOutputStream();
						 // JPEG at quality 70; the whole image is buffered in memory and written
						 // as the POST body.
						 outB.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						 byte[] buffer = baos.toByteArray();
						 out.write(buffer, 0, buffer.length);
				     }
				     else if(requestType==2188) {
				    	 // The playback file lives under the root path for the current
				    	 // Index.typeId; if it is missing, the POST body is empty.
				    	 String file=Index.getRootPath()+ "//jianbi/"+Index.typeId+"/c.txt";
						 File demoFile=new File(file);
						 if(demoFile.exists()) {
							 FileInputStream fis = new FileInputStream(demoFile);
							 try {
							 // Copies the file in 8 KB chunks instead of loading it whole.
							 byte[] buffer = new byte[8192];
							 int length;
							 while ((length = fis.read(buffer)) != -1)
								 out.write(buffer, 0, length);
							 } finally {
							 fis.close();
							 }
						 }						 
					 }
			         out.flush();

			         // Only a 200 reply is read; for 2187 the JSON must hold status, return_code,
			         // chance and number, otherwise getString/getInt throws and the catch reports
			         // failure.
			         if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
			        	 InputStream in = urlConn.getInputStream();  
			        	 DataInputStream dataInStream = new DataInputStream(in);
			        	 try {
			 
			        	 if(requestType==2187){
							 byte[] strBytes = App.getInstance().readBytes(dataInStream);
			        		 String str = new String(strBytes, "UTF-8");

							 JSONObject jsonObj=new JSONObject(str);
							 String status = jsonObj.getString("status");
							 int errorCode = jsonObj.getInt("return_code");
							 int reward = jsonObj.getInt("chance");
							 int picNumber = jsonObj.getInt("number");
							 // Maps the server error onto handler codes: return_code 6 → 66 (daily
							 // limit), 7 → 17 (five-minute gap), anything else → 16 (generic
							 // failure).
							 if(status==null || !status.equals("ok")) {
								 Message m=new Message();
								 if(errorCode == 6)
								 	m.what = 66;
								 else if(errorCode == 7)
								     m.what = 17;
								 else
								 	m.what = 16;
								 handler.sendMessage(m);
							 }
							 else {
								 // Waits on a separate thread for the playback upload so the
								 // success message is only sent after it completes.
								 Runnable task = new Runnable(){
									 public void run() {
										 int cnt = 0;
										 while(!playbackReady) {
											 App.getInstance().sleep(100);
											 ++cnt;
											 // 60 polls of 100 ms give about 6 seconds; on timeout
											 // cnt becomes -1 and failure (16) is reported.
											 if(cnt == 60) {
												 cnt = -1;
												 break;
											 }
										 }
										 if(cnt == -1) {
											 Message m = new Message();
											 m.what = 16;
											 handler.sendMessage(m);
										 } else {
											 Message m = new Message();
											 // The code carries the remaining chances: chance 2
											 // gives 20, and the handler shows 20 - 18 = 2; the
											 // cap keeps it within the handler's 18..100 range.
											 m.what = 18 + reward;
											 if(m.what > 100)
												 m.what = 100;
											 handler.sendMessage(m);
										 }
									 }
								 };
								 new Thread(task).start();

								 // A positive number identifies the new post; the playback upload
								 // uses it, and a missing playback file marks playback ready at
								 // once.
								 if(picNumber > 0) {
									 String file=Index.getRootPath()+ "//jianbi/"+Index.typeId+"/c.txt";
									 File demoFile=new File(file);
									 if(demoFile.exists()) {
										 playbackReady = false;
										 task = new Runnable(){
											 public void run() {
												 UploadTask mTask=new UploadTask(picNumber,2188);
												 mTask.sendRequest();
											 }
										 };
										 new Thread(task).start();
									 } else
										 playbackReady = true;
								 }
							 }
			        	 }
			        	 else if(requestType==2188) {
			        		 // A 200 reply to the playback upload releases the thread waiting
			        		 // above.
			        		 playbackReady = true;
			        	 }
			        	 } finally {
			        		 dataInStream.close();
			        	 }
			         }
				}
				else {
					// The 2005 request is a plain GET; its stream is opened only to carry out the
					// request and is closed unread.
					urlConn.setRequestMethod("GET");
					InputStream in = urlConn.getInputStream();  
				    DataInputStream dataInStream = new DataInputStream(in);
				    dataInStream.close();
				}
				urlConn.disconnect();
				 
				return true;
			 }
			 catch (Throwable e) {
				 // Any failure is logged; only the main upload tells the user, through code 16.
				 Log.e("jianbiupload", "request " + requestType + " failed", e);
				 if(requestType==2187)
					 handler.sendMessage(handler.obtainMessage(16));
				 return false;
			 }
			 finally {
				 if(urlConn != null)
					 urlConn.disconnect();
			 }
		 }
	}
    
    /**
     * Returns finish=false so the caller knows nothing was published.
     */
    public void back(View v) {
    	Intent intent = new Intent();
    	intent.putExtra("finish",false);
        setResult(Activity.RESULT_OK, intent);
    	finish();
    	overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
    public void at(View v) {
		Intent intent = new Intent(JianbiUpload.this,UserlistActivity.class);
		intent.putExtra("uid",Index.uid);
		intent.putExtra("mode",2);
		startActivityForResult(intent,48);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Shows or hides the tag panel.
     */
    public void tag(View v) {
    	tuseTagModule.setVisibility(tuseTagModule.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
    }
    
    /**
     * Keeps the switch view in step with the flag that is sent as cantake.
     */
    public void baozou(View v) {
    	isBaozouOn = !isBaozouOn;
    	if(isBaozouOn)
    		zhihuiBaozou.openSwitch();
    	else
    		zhihuiBaozou.closeSwitch();
    }
    
    public void fenlei(View v) {
    	fenleiSpinner.performClick();
    }

    /**
     * Checks run in order: caption present, agreement ticked, category chosen, no upload running,
     * one minute since the last post, not already posted, caption at most 60 chars. The first
     * failing check shows its message and returns.
     */
    public void upload(View v) {
    	if(TextUtils.isEmpty(tuseMes.getText().toString())) {
			Toast.makeText(this, "请输入配文内容（1-60字）", Toast.LENGTH_SHORT).show();
			return;
    	}
    	if(!agreed) {
			Toast.makeText(this, "请勾选作品发布协议", Toast.LENGTH_SHORT).show();
			return;
		}
    	if(gouxiantougaoFenlei.getText().toString().equals("未选择")) {
			Toast.makeText(this, "请选择分类", Toast.LENGTH_SHORT).show();
			return;
		}
    	
    	long s=System.currentTimeMillis();
    	if(isUploading) {
			App.getInstance().showTip(this,isAlive,"正在发布中，请勿重复点击");
			return;
		}
		else if(s-lastPostTime<=1*60*1000) {
			// Rounds the wait up to whole minutes: posted 20 s ago gives 40000 / 60000 ≈ 0.67,
			// which rounds up to 1.
			int minLeft=(int)Math.ceil((lastPostTime+1*60*1000-s)/(60.0f*1000.0f));
			App.getInstance().showMessage(this,isAlive,"上次发布后需间隔1分钟才能进行发布，目前还差"+minLeft+"分钟~~");
			return;			
		}
		else if(hasPosted) {
			App.getInstance().showMessage(this,isAlive,"已经发布，不能再重复发布哦~~");
			return;
		}
    	
    	content = tuseMes.getText().toString();
		if(content.length() > 60) {
			App.getInstance().showMessage(this,isAlive,"不能超过60个字!");
			return;
		}

		// Both are set before the worker starts, so the watchdog times from this moment.
		uploadStartTime=System.currentTimeMillis();
		isUploading = true;
		int challengenum = 0;
    	// A flow tag's challenge is used only while its title is still in the caption; otherwise a
    	// picked challenge whose title is in the caption; otherwise 0.
    	if(selectedTagIndex >= 0 && selectedTagIndex < tagChallengeIds.size() && content.contains(tagList.get(selectedTagIndex)))
    		challengenum = tagChallengeIds.get(selectedTagIndex).intValue();
		else if(challengeNum > 0 && content.contains(challengeTitle))
    		challengenum = challengeNum;

		String spare = "";
		if(selectedTags != null) {
			// Joins the selected tags with "_!@!_", e.g. ["a","b"] gives "a_!@!_b"; an empty list
			// leaves "".
			for(int i = 0; i < selectedTags.size(); ++i) {
				if(i == 0)
					spare = selectedTags.get(0);
				else
					spare += "_!@!_" + selectedTags.get(i);
			}
		}
				
		// Copied into effectively final locals so the lambda can capture them.
		int finalChallengenum = challengenum;
		String finalSpare = spare;
		// The network work runs off the main thread; its result comes back through the handler.
		new Thread(()->new UploadTask(0, 2187,finalChallengenum, gouxiantougaoFenlei.getText().toString(), finalSpare).sendRequest()).start();
		try {
			//反射出mShowing字段
			Field field = loadingDialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);//设置为可操作
			field.set(loadingDialog, true);
		}catch (Exception e){

			e.printStackTrace();
		}
		if(loadingDialog != null)
			loadingDialog.cancel();
		// The dialog stays open until a handler message, the watchdog or onResume cancels it.
		loadingDialog = App.getInstance().showLoading(this, loadingDialog, "正在发布~~<（￣▽￣）>");
    }

    /**
     * Opens the challenge list; the pick comes back as request 38.
     */
    public void more(View v) {
    	Intent intent = new Intent(this, Challengelist.class);
		Bundle b=new Bundle();
		b.putInt("mode",3);
		b.putInt("contentkind",3);
		intent.putExtras(b);
		startActivityForResult(intent, 38);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
    
    /**
     * Sizes the caption box from the screen width and shows the same white-backed composite that
     * is uploaded.
     */
    public void setupLayout() {
	    ViewGroup.LayoutParams pramsTmp1 = tuseMes.getLayoutParams();
		// Example: screen width 1080 px, and the caption width is 1080 minus 130 dp in pixels.
		pramsTmp1.width = screenWidth - App.getInstance().dip2px(null,130);
		pramsTmp1.height = App.getInstance().dip2px(null,160);
		tuseMes.setLayoutParams(pramsTmp1);
		
		Bitmap outB =  Bitmap.createBitmap(Jianbi.secondBitmap.getWidth(),Jianbi.secondBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(outB);
		canvas1.drawColor(Color.WHITE);
		Paint paint1 = new Paint();
		paint1.setAlpha(255);
		paint1.setAntiAlias(true);
		paint1.setDither(true);
		paint1.setFilterBitmap(true);
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		Rect src = new Rect(0, 0, Jianbi.secondBitmap.getWidth(),Jianbi.secondBitmap.getHeight());
		Rect dst = new Rect(0,0,Jianbi.mainBitmap.getWidth(),Jianbi.mainBitmap.getHeight());
		canvas1.drawBitmap(Jianbi.secondBitmap, src, dst, paint1);
		canvas1.drawBitmap(Jianbi.mainBitmap, src, dst, paint1);

		tuseImg.setImageBitmap(outB);
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// Any return from the user list triggers the mention step; the handler checks whether
			// a user was chosen.
			if(requestCode==48) {
				Message m = new Message();
				m.what = 168;
				handler.sendMessage(m);
			}
			else if(requestCode == 38 && resultCode == Activity.RESULT_OK) {
				int getChallengeNum = data.getIntExtra("challengenum",0);
				String getChallengeTitle = data.getStringExtra("challengetitle");
				if(getChallengeNum > 0) {
					String beforeText = tuseMes.getText().toString();
					// Removes the old challenge hashtag and then any flow-tag hashtag, so the
					// caption ends with the new challenge only; the flow-tag index is reset so
					// upload() falls back to the challenge.
					if(challengeNum > 0 && beforeText.contains(challengeTitle)) {
						beforeText = beforeText.replace("#"+challengeTitle, "");
					}
					if(selectedTagIndex >= 0) {
						if(beforeText.contains(tagList.get(selectedTagIndex))) {
							beforeText = beforeText.replace("#"+tagList.get(selectedTagIndex), "");
						}
						selectedTagIndex = -1;
					}
					tuseMes.setText(beforeText + "#" + getChallengeTitle);
					tuseMes.setSelection(tuseMes.getText().toString().length());
					challengeNum = getChallengeNum;
					challengeTitle = getChallengeTitle;
				}
			}
		}
		catch (Throwable e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the app-wide foreground counter from going below zero.
		if(App.foregroundCount>0)App.foregroundCount--;
	}

	@Override
	public void onResume() {
		App.checkInit();
		super.onResume();
		App.foregroundCount++;
		// Closes a leftover loading dialog when the screen comes back.
		if(loadingDialog != null)
			loadingDialog.cancel();
	}
	
	@Override
	public void onDestroy() {
		// Stops the watchdog and marks the screen dead so later tips see isAlive false.
		isRunning=false;
		isAlive=false;
		App.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		agreed = isChecked;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Hard cap of 100 chars while typing; upload() then enforces 60.
		if (s.length() > 100) {
			s.delete(100, s.length());
			Toast.makeText(this, "最多输入100个字哦", Toast.LENGTH_SHORT).show();
		}
	}

	public final void loadTags() {
		HashMap<String, String> map = new HashMap<>();
		// Asks the server for tags; TagCallback fills the flow layout.
		map.put("number", "3");
		HttpServer.getTag(map, new TagCallback(this));
	}

	public final void setupTagFlow() {
		tagList = new ArrayList<>();
		tagChallengeIds = new ArrayList<>();
		// The adapter wraps tagList itself, so the callback adds to the list and then calls
		// notifyDataChanged.
		tagAdapter = new TagFlowAdapter(this, tagList);
		tuseFlowlayout.setAdapter(tagAdapter);
		tuseFlowlayout.setOnTagClickListener(new TagClickListener(this));
	}

	public final void setupTagRecycler() {
		ArrayList<String> list = new ArrayList<>();
		//预置标签
		list.add("#原创");
		list.add("#二创");
		list.add("#临摹");
		list.add("#练习");
		list.add("#新闻");
		list.add("#同人");
		list.add("#人设");
		list.add("#趣味");
		list.add("#文字");
		list.add("#段子");
		list.add("#漫画");
		list.add("#知识");
		list.add("#生活");
		list.add("#游戏");
		list.add("#装扮");
		list.add("#美食");
		list.add("#沙雕");
		list.add("#手账");
		list.add("#笔记");
		list.add("#思考");
		list.add("#古风");
		list.add("#教程");
		list.add("#故事");
		list.add("#互动");
		list.add("#涂鸦");
		list.add("#表情");
		list.add("#头像");
		list.add("#图形");
		list.add("#像素画");
		list.add("#学校");
		list.add("#老师");
		list.add("#作业");

		tuseTagRv.setLayoutManager(new LinearLayoutManager(this));
		//设置adapter
		TuseRvTagAdapter adapter = new TuseRvTagAdapter(list, this);
		tuseTagRv.setAdapter(adapter);
		adapter.setOnItemClickListener(new TagItemClickListener(this, list));
	}

	public final void setupAgreement() {
		// The agreement text becomes a link; LinkMovementMethod makes it clickable, and the
		// checkbox feeds agreed.
		SpannableString agreement = RichTextUtils.getSpannableString(this,"http://www.drawing-app.example/agreement/publishagreement.pdf");
		zhihuiAgree.setMovementMethod(LinkMovementMethod.getInstance());
		zhihuiAgree.setText(agreement);
		zhihuiCb.setOnCheckedChangeListener(this);
	}

	/**
	 * Callback method to be invoked when an item in this view has been
	 * selected. This callback is invoked only when the newly selected position is
	 * different from the previously selected position or if there was no selected
	 * item.
	 * <p>
	 * Implementers can call getItemAtPosition(position) if they need to access the
	 * data associated with the selected item.
	 *
	 * @param parent   The AdapterView where the selection happened
	 * @param view     The view within the AdapterView that was clicked
	 * @param position The position of the view in the adapter
	 * @param id       The row id of the item that is selected
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the category array; its text is shown and later sent as the category.
		String[] fenlei = getResources().getStringArray(R.array.fenlei_jianbicatogery);
		gouxiantougaoFenlei.setText(fenlei[position]);
	}

	/**
	 * Callback method to be invoked when the selection disappears from this
	 * view. The selection can disappear for instance when touch is activated
	 * or when the adapter becomes empty.
	 *
	 * @param parent The AdapterView that now contains no selected item.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key to back(), so it also returns finish=false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	class MessageHandler extends Handler {
		MessageHandler(JianbiUpload a) {}
		@Override
		public void handleMessage(Message msg) {
			// Failure codes close the dialog, allow a new upload and show a reason: 17 and 66 have
			// their own texts, while 16 and 22 share the network message.
			if (msg.what == 16 || msg.what == 22 || msg.what == 17 || msg.what == 66) {
				if (loadingDialog != null) loadingDialog.cancel();
				isUploading = false;
				App.getInstance().showTip(JianbiUpload.this, isAlive, msg.what == 17 ? "发布失败，需上次发布5分钟后才能发布"
						: msg.what == 66 ? "发布失败！您的每日可发布次数已用完" : "发布失败！请检查网络连接");
			} else if (msg.what >= 18 && msg.what <= 100) {
				if (loadingDialog != null) loadingDialog.cancel();
				isUploading = false;
				hasPosted = true;
				lastPostTime = System.currentTimeMillis();
				App.getInstance().showTip(JianbiUpload.this, isAlive, Index.huiyuan > 0 ? "发布成功！非常感谢您的发布！"
						: "发布成功！非常感谢您的发布！您今日还剩" + (msg.what - 18) + "次发布机会");
				Intent intent = new Intent();
				intent.putExtra("finish", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (msg.what == 168) {
				// The @name is appended only when the chosen uid has length 28 or 32; other
				// lengths leave the caption unchanged.
				if (UserlistActivity.uidchoose.length() == 28 || UserlistActivity.uidchoose.length() == 32) {
					String str = tuseMes.getText().toString() + "@" + UserlistActivity.namechoose + " ";
					tuseMes.setText(str);
					tuseMes.setSelection(str.length());
				}
			}
		}
	}

	class TagCallback implements ICallBack {
		TagCallback(JianbiUpload a) {}
		public <T> void callback(T data) {
			TagBean tagBean = (TagBean) data;
			List<String> title = tagBean.getTitle();
			List<Integer> num = tagBean.getPicnum();
			// At most six titles are added, bounded by the size of the picnum list.
			for (int i = 0; i < Math.min(6, num.size()); i++) {
				tagList.add(title.get(i));
			}
			// Every id is kept, even those without a shown title, so each title index still
			// matches its id.
			tagChallengeIds.addAll(num);
			tagAdapter.notifyDataChanged();
		}
	}

	class TagFlowAdapter extends TagAdapter<String> {
		TagFlowAdapter(JianbiUpload a, List<String> tags) { super(tags); }
		public View getView(FlowLayout parent, int position, String s) {
			TextView tv = (TextView) LayoutInflater.from(JianbiUpload.this).inflate(R.layout.item_tag, parent, false);
			tv.setText(s);
			return tv;
		}
	}

	class TagClickListener implements TagFlowLayout.OnTagClickListener {
		TagClickListener(JianbiUpload a) {}
		public boolean onTagClick(View view, int position, FlowLayout parent) {
			String s = tuseMes.getText().toString();
			// Strips the previous flow tag and any challenge hashtag before appending the new one,
			// so the caption holds one of them. upload() prefers the flow tag while its title is
			// present.
			if (selectedTagIndex >= 0) s = s.replace("#" + tagList.get(selectedTagIndex), "");
			if (challengeNum > 0) s = s.replace("#" + challengeTitle, "");
			tuseMes.setText(s + "#" + tagList.get(position));
			tuseMes.setSelection(tuseMes.getText().toString().length());
			selectedTagIndex = position;
			return true;
		}
	}

	class TagItemClickListener implements TuseRvTagAdapter.OnItemClickListener {
		ArrayList<String> list;
		TagItemClickListener(JianbiUpload a, ArrayList<String> list) { this.list = list; }
		public void click(int pos) {
			String s = tuseMes.getText().toString();
			// Appends a preset tag only if its text is not already in the caption, so repeated
			// clicks do not duplicate it.
			if (!s.contains(list.get(pos))) {
				tuseMes.setText(s + list.get(pos));
			}
			tuseMes.setSelection(tuseMes.getText().toString().length());
		}
	}
}
