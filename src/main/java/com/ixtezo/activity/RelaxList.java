/*
 * Shows a vertically scrolling list of pictures from a server and reacts to taps. A tap on a
 * picture opens it, first downloading its data files if they are missing. A tap on an author logs
 * in by that author's uid and then opens their page. onCreate starts a background ServerRequest of
 * type 2087, which fills picIds and posts 818 to handler; handler's initList then builds or
 * refreshes the paged RecyclerView, whose PicAdapter calls back through the static instance.
 * Worker threads report by posting numbered Messages to handler, which shows toasts, dismisses the
 * shared progressDialog or starts the next activity. loadPicture sets loadState and startTime, and
 * LoadTimeoutWatcher polls them while running is true to report a download that has taken 15
 * seconds.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import com.ixtezo.data.Constants;
import com.ixtezo.pagingviewmodel.EmptyPagedList;
import com.ixtezo.pagingviewmodel.SimplePagedListAdapterTusegao;
import com.ixtezo.structure.SimpleItem;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.pagingviewmodel.PagingViewModelRelaxList;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceType")
public class RelaxList extends AppCompatActivity {
	/**
	 * Set true near the end of onCreate and false in onDestroy; LoadTimeoutWatcher loops only
	 * while it is true, so clearing it is what ends that thread.
	 */
	public boolean running = false;
	/**
	 * Set in onCreate to the most recently created activity; the static PicAdapter reaches the
	 * activity only through getInstance().
	 */
	private static RelaxList instance;
	/**
	 * Cleared in onDestroy; loadPicture shows its progress dialog before opening a picture only
	 * while this is true.
	 */
	public static boolean active;
	/**
	 * Copied from App in onCreate, after adaptScreen may have run; these size the guide button and
	 * set the scroll distance after which the list snaps.
	 */
	public int screenWidth;
	public int screenHeight;
	public PagingViewModelRelaxList viewModel;
	/**
	 * One dialog shared by the login and download flows; each place that shows a new one dismisses
	 * the old one first, and handler and onResume dismiss it when a flow ends.
	 */
	public ProgressDialog progressDialog = null;
	public ImageButton guideButton;
	public boolean enabled = true;
	/**
	 * Counts taps on the guide image; yindao hides the image on the second tap.
	 */
	public int guideClicks = 0;
	private RecyclerView recyclerView;
	/**
	 * 1 while a picture download is in progress (set by loadPicture), back to 0 when a download
	 * method succeeds or when the watcher reports a timeout.
	 */
	public int loadState = 0;
	/**
	 * Time in milliseconds at which the current download started; compared against the clock by
	 * LoadTimeoutWatcher.
	 */
	public long startTime;
	/**
	 * Starts with 200 slots, set to -1 in onCreate; a list response replaces the whole array with
	 * one sized to the server's result, and the scroll listener compares the last visible position
	 * against its length.
	 */
	public int[] picIds = new int[199+1];
	/**
	 * One-shot thread that opens a TCP connection to Constants.domain on port 51700 and hands the
	 * socket and streams to App. In mode 2 it writes Index.id and the command; for command 1406 it
	 * logs in by the uid held in code and posts 243 to handler on login result 21, or 244
	 * otherwise.
	 */
	class SocketRequest extends Thread {
		int mode = 1;
		int command = 0;
		int extra1 = 0;
		int extra2 = 0;
		int extra3 = 0;
		int extra4 = 0;
		String code = "";
		String label = "";
		String path = "";
		Bitmap bitmap;
		//如果连接失败，重新连接的次数
		int retries = 0;
		/**
		 * Used for retries: it copies every field so that the new thread repeats exactly the same
		 * request with a higher retry count.
		 */
		public SocketRequest(int type, int cmd, int extra1_, int extra2_, int extra3_, int extra4_, String code_, String label_, String path_, Bitmap bitmap_, int retries_)
		{
			mode = type;
			command = cmd;
			extra1 = extra1_;
			extra2 = extra2_;
			extra3 = extra3_;
			extra4 = extra4_;
			code = code_;
			label = label_;
			path = path_;
			bitmap = bitmap_;
			retries = retries_;
		}
		/**
		 * Short form used by openUser; the other fields keep their defaults, so retries starts at
		 * 0 and bitmap is null.
		 */
		public SocketRequest(int type, int cmd, String attach)
		{
			mode = type;
			command = cmd;
			code = attach;
		}

		@Override
		public void run()
		{
			Socket sock = new Socket();
			DataOutputStream fout = null;
			DataInputStream fin = null;
			try{
				// The connect timeout grows with each retry: 500 ms on the first try, then 500 +
				// retries * 500, e.g. 2500 ms when retries is 4; a request built with retries of 5
				// or more waits 8000 ms.
				if(retries < 5)
				{
					sock.connect(new InetSocketAddress(Constants.domain,51700),500 + retries * 500);
				}else
				{
					sock.connect(new InetSocketAddress(Constants.domain,51700),8000);
				}
			}catch(Throwable e1)
			{
				// On a failed connect a fresh thread repeats the request with retries + 1, and
				// this thread closes its socket and returns, so up to five retries follow the
				// first try. Once retries reaches 5 the failure falls through, and getOutputStream
				// on the unconnected socket throws into the catch below, which posts 244.
				try {
					if(retries < 5)
					{
						new SocketRequest(mode, command, extra1, extra2, extra3, extra4, code, label, path, bitmap, retries+1).start();
						sock.close();
						return;
					}
				}catch (Throwable e2) {
				}
			}
			try {
				fout = new DataOutputStream(sock.getOutputStream());
				fin = new DataInputStream(sock.getInputStream());
				// App receives the socket and both streams before any bytes are written.
				App.getInstance().initConnection(sock, fin, fout, mode);
				// Only mode 2 writes anything; in other modes the thread just connects, registers
				// the streams with App and closes the socket.
				if(mode == 2)
				{
					fout.writeInt(Index.id);
					fout.writeInt(command);
					// For this command the uid travels in code; loginByUid performs the exchange
					// on the same streams.
					if(command == 1406)
					{
						String userId = code;
						int loginRs = App.getInstance().loginByUid(userId, fin, fout);
						if(loginRs == 21) {
							//传递消息给主线程，启动Userpage
							Message myMessage=new Message();
							myMessage.what = 243;
							handler.sendMessage(myMessage);
						}else
						{
							//登陆失败
							Message myMessage=new Message();
							myMessage.what = 244;
							handler.sendMessage(myMessage);
						}
					}
					fout.flush();
				}
				sock.close();
			} catch (Throwable e) {
				// Any I/O or login failure posts 244, so the progress dialog that openUser showed
				// is dismissed and an error toast replaces it.
				Message myMessage=new Message();
				myMessage.what = 244;
				handler.sendMessage(myMessage);
				try {
					sock.close();
				} catch (Throwable e2) {
				}
			}
		}
	}
	/**
	 * Synchronous HTTP GET helper whose start() blocks the calling thread, so every caller here
	 * runs it on a worker thread. requestType chooses the URL and how the body is handled: lists
	 * are parsed into arrays, metadata into files, and data files are streamed to disk. Only
	 * picNum and requestType are set by the constructor; keyword and status keep "" and 0 unless
	 * changed.
	 */
	class ServerRequest {
		int picNum = 0;
		int requestType = 0;
		int status = 0;
		int count = 0;
		int index = 0;
		int total = 0;
		String keyword = "";
		String hint = "";
		String tag = "";
		int offset = 0;
		/**
		 * 与服务器进行HTTP方式通信
		 * @param picNum_ 图片编号
		 * @param REQUEST_TYPE 请求类型
		 */
		public ServerRequest(int picNum_, int REQUEST_TYPE)
		{
			this.picNum = picNum_;
			this.requestType = REQUEST_TYPE;
		}

		/**
		 * 发起一次Http请求
		 * @return 请求成功返回true，否则返回false
		 */
		public boolean start() {
			boolean requestSuccessful = false;
			URL url;
			HttpURLConnection connection = null;
			DataInputStream mDataInput = null;
			try {
				// Types 2002, 2005 and 2006 are fetched from Constants.domaincdn, and the others
				// from Constants.domain on port 51701; an unknown type returns false before any
				// connection is made.
				switch (this.requestType) {
					case 2006:
						url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/shilidata?picnum=" + picNum);
						break;
					case 2005:
						url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum=" + picNum);
						break;
					case 2002:
						url = new URL("http://" + Constants.domaincdn + "/pic/tusegao/lunkuodata?picnum=" + picNum);
						break;
					case 2001:
						url = new URL("http://" + Constants.domain + ":51701/data/tusegao?picnum=" + picNum);
						break;
					case 2087:
						// In spare mode the query adds spare=new and the device imei held by App.
						if(App.getInstance().spareMode == false)
						{
							url = new URL("http://" + Constants.domain + ":51701/func/tusegao/relax");
						}else
						{
							url = new URL("http://" + Constants.domain + ":51701/func/tusegao/relax?spare=new&imei=" + App.getInstance().imei);
						}
						break;
					case 2011:
						url = new URL("http://" + Constants.domain + ":51701/func/tusegao/recommend");
						break;
					case 2088:
						url = new URL("http://" + Constants.domain + ":51701/func/tusegao/relaxtest");
						break;
					case 2089:
						url = new URL("http://" + Constants.domain + ":51701/func/tusegao/relaxpass" + "?picnum=" + picNum + "&status=" + status);
						break;
					case 2003:
						// The keyword is URL-encoded as UTF-8, so "a b" is sent as "a+b".
						String encodedKeyword = URLEncoder.encode(this.keyword, "utf-8");
						url = new URL("http://" + Constants.domain + ":51701/func/tusegao/search?&keywords=" + encodedKeyword);
						break;
					case 2004:
						String encodedKeyword_ = URLEncoder.encode(this.keyword, "utf-8");
						url = new URL("http://" + Constants.domain + ":51701/list/tusegao/recent?&keywords=" + encodedKeyword_);
						break;
					case 2009:
						url = new URL("http://" + Constants.domain + ":51701/update/tusegao/pageview?picnum=" + picNum);
						break;
					default:
						return false;
				}
				connection = (HttpURLConnection) url.openConnection();
				// A connect or read taking longer than 5 seconds throws, lands in the catch at the
				// end and makes start return false.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				connection.setRequestMethod("GET");
				mDataInput = new DataInputStream(connection.getInputStream());

				// The JSON "status" is read into a local that shadows the field; a value of 1 or
				// more posts 221 (success toast), anything else posts 222.
				if (requestType == 2089) {
					byte[] data = App.getInstance().readAll(mDataInput);
					String dataStr = new String(data, "UTF-8");
					JSONObject mainObject = new JSONObject(dataStr);
					int status = mainObject.getInt("status");
					if (status >= 1) {
						Message myMessage = new Message();
						myMessage.what = 221;
						handler.sendMessage(myMessage);
					} else {
						Message myMessage = new Message();
						myMessage.what = 222;
						handler.sendMessage(myMessage);
					}
				} else {
					// These three types share one reply shape: a "result" array of ints that
					// replaces picIds outright. A non-empty array posts 818 so the list is built
					// or refreshed, and an empty one posts 819. An element that is not a JSON
					// integer throws on the cast, leaving a partly filled array and a false
					// result.
					if (requestType == 2011 ||
						requestType == 2087 ||
						requestType == 2088
					) {
						byte[] data = App.getInstance().readAll(mDataInput);
						String dataStr = new String(data, "UTF-8");

						JSONObject jobj = new JSONObject(dataStr);
						JSONArray array = jobj.getJSONArray("result");

						int size = array.length();

						if(size >= 1) {
							picIds = new int[size];
							for(int i=0;i<picIds.length;i++)
							{
								picIds[i] = (Integer) array.get(i);
							}
							//传递消息给主线程，通知列表已经获取成功
							Message myMessage = new Message();
							myMessage.what = 818;
							handler.sendMessage(myMessage);
						}else if(size == 0)
						{
							Message myMessage = new Message();
							myMessage.what = 819;
							handler.sendMessage(myMessage);
						}
					} else if (requestType == 2001) {
						byte[] data = App.getInstance().readAll(mDataInput);
						String dataStr = new String(data, "UTF-8");
						JSONObject mainObject = new JSONObject(dataStr);
						String title = mainObject.getString("title");
						String author = mainObject.getString("name");
						String categoryName = mainObject.getString("categoryname");
						String uid = mainObject.getString("uid");
						String keywords = mainObject.getString("keywords");
						mainObject.getString("date");
						String copyright = mainObject.getString("copyright");
						mainObject.getInt("category");
						int section = mainObject.getInt("section");
						int valid = mainObject.getInt("valid");
						mainObject.getInt("dz");
						mainObject.getInt("comment");
						mainObject.getInt("look");
						mainObject.getInt("width");
						mainObject.getInt("height");
						String url1 = mainObject.getString("url");
						String urltitle1 = mainObject.getString("urltitle");
						String url2 = mainObject.getString("url2");
						String urltitle2 = mainObject.getString("urltitle2");
						String adurl = mainObject.getString("adurl");
						String adurltitle = mainObject.getString("adurltitle");
						//基本信息文件
						(new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
						(new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/total/" + section)).mkdirs();
						Writer na = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
								Index.getDataPath() + "//zuixinpic/" + picNum + "/na"), "UTF-8"));
						na.write(author + "\r\n");
						na.write(uid + "\r\n");
						na.write(copyright + "\r\n");

						if (valid > 0) {
							na.write("valid" + "\r\n");
						}
						na.close();
						//标题文件
						Writer fos_t = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
								Index.getDataPath() + "//zuixinpic/" + picNum + "/title"), "UTF-8"));
						fos_t.write(title + "\r\n");
						fos_t.write(categoryName + "\r\n");
						fos_t.write(keywords + "\r\n");
						fos_t.write(url1 + "\r\n");
						fos_t.write(urltitle1 + "\r\n");
						fos_t.write(url2 + "\r\n");
						fos_t.write(urltitle2 + "\r\n");
						fos_t.write(adurl + "\r\n");
						fos_t.write(adurltitle + "\r\n");
						fos_t.close();
						//链接地址文件及广告链接文件
						if (url1.contains("http") || url2.contains("http")) {
							// The url file is written only when either link contains "http";
							// otherwise any url file from an earlier fetch is removed, so old
							// links do not stay on disk.
							Writer urlw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
									Index.getDataPath() + "//zuixinpic/" + picNum + "/url"), "UTF-8"));
							urlw.write(url1 + "\r\n");
							urlw.write(urltitle1 + "\r\n");
							urlw.write(url2 + "\r\n");
							urlw.write(urltitle2 + "\r\n");
							urlw.write(adurl + "\r\n");
							urlw.write(adurltitle + "\r\n");
							urlw.close();
						} else {
							App.getInstance().removeFile(new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/url"));
						}

						MobclickAgent.a(Index.getInstance(), "gettuijianxiangao");
					}else if(requestType == 2002)
					{
						// Types 2002, 2005 and 2006 stream the raw body in 4 KB chunks into
						// lunkuodata, fengedata or shilidata in the picture's directory; finally
						// closes the file, but after a read error a partial file stays on disk and
						// start returns false.
						byte[] data = new byte[4 * 1024];
						(new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
						FileOutputStream out = new FileOutputStream(Index.getDataPath() + "//zuixinpic/" + picNum + "/lunkuodata");
						int size = -1;
						try {
							while ((size = mDataInput.read(data)) != -1) {
								out.write(data, 0, size);
								out.flush();
							}
						} finally {
							out.close();
						}
					}else if(requestType == 2005)
					{
						byte[] data = new byte[4 * 1024];
						(new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
						FileOutputStream out = new FileOutputStream(Index.getDataPath() + "//zuixinpic/" + picNum + "/fengedata");
						int size = -1;
						try {
							while ((size = mDataInput.read(data)) != -1) {
								out.write(data, 0, size);
								out.flush();
							}
						} finally {
							out.close();
						}
					}else if(requestType == 2006)
					{
						byte[] data = new byte[4 * 1024];
						(new File(Index.getDataPath() + "//zuixinpic/" + picNum + "/")).mkdirs();
						FileOutputStream out = new FileOutputStream(Index.getDataPath() + "//zuixinpic/" + picNum + "/shilidata");
						int size = -1;
						try {
							while ((size = mDataInput.read(data)) != -1) {
								out.write(data, 0, size);
								out.flush();
							}
						} finally {
							out.close();
						}
					}
					else if(requestType == 2004)
					{
						// Recent-search ids go into App.picLists[67]; a non-empty array posts 818,
						// an empty one posts 8.
						byte[] data = App.getInstance().readAll(mDataInput);
						String dataStr = new String(data, "UTF-8");

						JSONObject jobj = new JSONObject(dataStr);
						JSONArray array = jobj.getJSONArray("picnum");

						int size = array.length();

						if(size >= 1) {
							App.getInstance().picLists[67] = new int[size];
							for(int i=0;i<App.getInstance().picLists[67].length;i++)
							{
								App.getInstance().picLists[67][i] = (Integer) array.get(i);
							}
							Message myMessage = new Message();
							myMessage.what = 818;
							handler.sendMessage(myMessage);
						}else if(size == 0)
						{
							Message myMessage = new Message();
							myMessage.what = 8;
							handler.sendMessage(myMessage);
						}
					} else if(requestType == 2003)
					{
						// Search results go into App.picLists[61] and post 280 when non-empty or
						// 282 when empty.
						byte[] data = App.getInstance().readAll(mDataInput);
						String dataStr = new String(data, "UTF-8");

						JSONObject jobj = new JSONObject(dataStr);
						JSONArray array = jobj.getJSONArray("result");

						int size = array.length();

						if(size >= 1) {
							App.getInstance().picLists[61] = new int[size];
							for(int i=0;i<App.getInstance().picLists[61].length;i++)
							{
								App.getInstance().picLists[61][i] = (Integer) array.get(i);
							}
							Message myMessage = new Message();
							myMessage.what = 280;
							handler.sendMessage(myMessage);
						}else if(size == 0)
						{
							Message myMessage = new Message();
							myMessage.what = 282;
							handler.sendMessage(myMessage);
						}
					}
				}

				// Reached only when nothing above threw, so true means the body was fully read and
				// handled.
				mDataInput.close();
				connection.disconnect();
				requestSuccessful = true;
			} catch (Throwable e) {
				try {
					if (mDataInput != null) mDataInput.close();
				} catch (Throwable e2) {
				}
				if (connection != null) connection.disconnect();
			}
			return requestSuccessful;
		}
	}
	public float scaleMin = 0.2f;
	public float scaleMax = 1.00f;
	public int zoomLevel = 1;
	public Matrix matrix=new Matrix();
	/**
	 * Created with the activity, so it is bound to the main thread's looper; worker threads hand
	 * their results to it, and all UI work for them happens here.
	 */
	public Handler handler = new Handler()  //申明Handler，便于传递消息
	{
		@Override
		public void handleMessage(Message msg)     //在Handler中传递消息
		{
			if(msg.what == 818)
			{
				initList();
			}
			else if(msg.what == 819)
			{
				App.getInstance().showToast(RelaxList.this, "暂无壁纸欣赏");
			}else if(msg.what == 232)
			{
				// Runs after a download succeeded; passing false means that, if the picture still
				// does not count as downloaded, loadPicture shows a failure toast instead of
				// starting another download, so there is no loop.
				loadPicture(false);
			}else if(msg.what == 217)
			{
				App.getInstance().showToast(RelaxList.this, "加载失败");
			}else if(msg.what == 221) {
				//反馈结果，成功
				App.getInstance().showToast(RelaxList.this, "发送成功");
			}else if(msg.what == 222) {
				App.getInstance().showToast(RelaxList.this, "发送失败");
			}else if(msg.what == 243) {
				// Login succeeded: the dialog shown by openUser is dismissed before Userpage
				// opens.
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				//登陆成功，打开用户页面
				openUserPage();
			}else if(msg.what == 244) {
				//登陆失败
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				App.getInstance().showErrorToast(RelaxList.this, "跳转失败!");
			}
		}
	};

	public static RelaxList getInstance()
	{
		return instance;
	}

	public void initList()
	{
		// A later call, e.g. after a second 818, clears the adapter with an empty paged list and
		// refreshes the existing view model so paging starts over; the first call builds
		// everything once.
		if(viewModel != null && recyclerView != null)
		{
			((PagedListAdapter) recyclerView.getAdapter()).submitList(EmptyPagedList.getInstance());
			ViewModelProviders.of(this).get(PagingViewModelRelaxList.class).refresh();
			recyclerView.setVisibility(View.VISIBLE);
		}else
		{
			final PicAdapter adapter = new PicAdapter();
			viewModel = ViewModelProviders.of(this).get(PagingViewModelRelaxList.class);
			// Each PagedList the view model publishes goes to the adapter, for as long as this
			// activity's lifecycle allows.
			viewModel.pagedList.observe(this, (Observer<PagedList<SimpleItem>>) adapter::submitList);
			recyclerView = findViewById(R.id.recyclerView);

			LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
			recyclerView.setVisibility(View.VISIBLE);
			// Snaps the list so an item lines up with the top, both mid-scroll after about 90% of
			// a screen height and when the scroll comes to rest.
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				private int scrolledDistance = 0;

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Net distance since the last snap; with screenHeight 2000 the bounds are
					// ±1800 px, and the method returns early while inside them.
					scrolledDistance += dy;
					if (scrolledDistance < screenHeight * 0.9 && scrolledDistance > -screenHeight * 0.9)
						return;
					scrolledDistance = 0;
					try {
						RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
						if (layoutManager instanceof LinearLayoutManager) {
							LinearLayoutManager m = (LinearLayoutManager) layoutManager;
							LinearLayoutManager ly = (LinearLayoutManager) layoutManager;
							layoutManager.getItemCount();
							//获取第一个可见view的位置
							int firstItemPosition = m.findFirstVisibleItemPosition();
							//获取最后一个可见view的位置
							ly.findLastVisibleItemPosition();
							View itemView = ly.findViewByPosition(firstItemPosition);
							//获取可视范围内的高度
							int height = itemView.getHeight();
							//当前滑块距离顶部的距离
							int top = itemView.getTop();
							// An item whose top offset equals the padding or twice the padding
							// counts as already aligned. Otherwise, if half of the first item or
							// more has scrolled off, the list moves to the next item; if not, it
							// goes back to the first. Example: height 1000 and top -600 give 600
							// >= 500, so the next item is chosen.
							if (Math.abs(top) != recyclerView.getPaddingTop()&&Math.abs(top)!=recyclerView.getPaddingTop()*2)
								if (Math.abs(top) >= (height / 2f)) {//item区域大于一半
									firstItemPosition = firstItemPosition + 1;
									alignToItem(recyclerView, firstItemPosition);
								} else
									recyclerView.scrollToPosition(firstItemPosition);
						}
					}catch (Throwable ignored){}
				}

				// A target at or above the first visible item, or past the last visible one, is
				// jumped to with scrollToPosition. A visible target is scrolled by its child's top
				// offset so it lands exactly at the top; getChildAt(position - pos) relies on
				// children being laid out in adapter order from the first visible item.
				private void alignToItem(RecyclerView recyclerView, int position) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof LinearLayoutManager) {
						LinearLayoutManager m = (LinearLayoutManager) layoutManager;
						int pos = m.findFirstVisibleItemPosition();
						int pos2 = m.findLastVisibleItemPosition();
						if (position <= pos)
							recyclerView.scrollToPosition(position);
						else if (position <= pos2) {
							int top = recyclerView.getChildAt(position - pos).getTop();
							recyclerView.scrollBy(0, top);
						} else
							recyclerView.scrollToPosition(position);
					}
				}

				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					try {
						// Runs when scrolling stops at the bottom of the list: if the last visible
						// position is below picIds.length - 1, more items are still loading;
						// otherwise the set is finished. Example: with 20 ids and last visible 19,
						// the finished toast shows.
						if (newState == RecyclerView.SCROLL_STATE_IDLE && Index.isScrolledToBottom(recyclerView))
						{
							if(((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() < picIds.length-1)
							{
								App.getInstance().showToast(RelaxList.this, "正在拼命加载~~");
							}else
							{
								App.getInstance().showToast(RelaxList.this, "这一组已经播放完毕了，退出重进可以重新加载~");
							}
						}
						// The idle case repeats the snap from onScrolled. The dragging case resets
						// the counter so a new drag measures its distance from zero.
						switch (newState) {
							case RecyclerView.SCROLL_STATE_IDLE: {
								scrolledDistance = 0;
								RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
								if(layoutManager instanceof LinearLayoutManager) {
									((LinearLayoutManager) layoutManager).getItemCount();
									LinearLayoutManager m=(LinearLayoutManager)layoutManager;
									LinearLayoutManager ly=(LinearLayoutManager)layoutManager;
									//获取第一个可见view的位置
									int firstItemPosition=m.findFirstVisibleItemPosition();
									//获取最后一个可见view的位置
									ly.findLastVisibleItemPosition();
									View itemView = ly.findViewByPosition(firstItemPosition);
									//获取可视范围内的高度
									int height = itemView.getHeight();
									//当前滑块距离顶部的距离
									int top = itemView.getTop();
									if (Math.abs(top) != recyclerView.getPaddingTop()&&Math.abs(top)!=recyclerView.getPaddingTop()*2)
									{
										if (Math.abs(top) >= (height / 2.0f)) {//item区域大于一半
											firstItemPosition = firstItemPosition + 1;
											alignToItem(recyclerView, firstItemPosition);
										} else
											recyclerView.scrollToPosition(firstItemPosition);
									}
								}
								break;
							}
							case RecyclerView.SCROLL_STATE_DRAGGING: {
								scrolledDistance = 0;
								break;
							}
						}
					} catch (Throwable ignored) {
					}
					super.onScrollStateChanged(recyclerView, newState);
				}
			});
		}
	}

	//点击返回
	public void back(View v)
	{
		// Also reached from the back key through onKeyDown, which passes a null view.
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the activities started here are forwarded to App's resultHandler when one is
		// set; otherwise only the default handling runs.
		if(App.getInstance().resultHandler != null) {
			App.getInstance().resultHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the key-down of back is taken, and it is consumed after back() runs; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_DOWN){
			back(null);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	public void openUserPage()
	{
		// Request code 6; the result reaches App's resultHandler through onActivityResult.
		Intent intent=new Intent(RelaxList.this,Userpage.class);
		startActivityForResult(intent, 6);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	//点击两次后隐藏引导图
	public void yindao(View view)
	{
		// The count starts again after the image is hidden, so showing it again needs two more
		// taps.
		guideClicks++;
		if(guideClicks >= 2)
		{
			guideButton.setVisibility(View.GONE);
			guideClicks = 0;
		}
	}

	public void selectPic(int num)
	{
		// Index.picnum is static and is read later by loadPicture, every download method and every
		// ServerRequest, so it must be set before loadPicture runs; true allows a download.
		Index.picnum = num;
		loadPicture(true);
	}

	public void openUser(String uid)
	{
		// Only uids of 28 or 32 characters are sent; any other length fails at once with a toast
		// and no network request.
		if(uid.length() != 28 && uid.length() != 32)
		{
			App.getInstance().showToast(this, "用户信息有误，跳转失败");
		}else
		{
			// The login thread starts before the dialog is shown; its result, 243 or 244, comes
			// back through handler, which dismisses the dialog.
			new SocketRequest(2, 1406, uid).start();
			if(progressDialog != null&&progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			progressDialog = App.getInstance().showProgressDialog(this, progressDialog, "正在加载~~<（￣▽￣）>");
		}
	}

	public void save(View v)
	{
	}

	public void openRelax()
	{
		// Request code 1; onResume dismisses the loading dialog when the user returns.
		Intent intent=new Intent(this,Relax.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * 图集加载
	 */
	public void loadPicture(boolean recommandLoad)
	{
		// If the picture is on disk, a page view is reported in the background, unless spare mode
		// is on and the page was already viewed, and then Relax opens. Otherwise only a call with
		// recommandLoad true and picnum above 100 starts a download; setting startTime and
		// loadState to 1 arms LoadTimeoutWatcher.
		if(App.getInstance().isPicDownloaded(Index.picnum) == true) {
			if(App.getInstance().spareMode == false || App.getInstance().isPageViewed(Index.picnum) == false) {
				Thread packet = new Thread(this::reportPageView);
				packet.start();
			}
			if(progressDialog != null&&progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			if(active == true) {
				progressDialog = App.getInstance().showProgressDialog(this, progressDialog, "正在加载~~<（￣▽￣）>");
			}
			//图集已存在，启动新界面
			openRelax();
		}else
		{
			if(recommandLoad)
			{
				if(Index.picnum > 100) {
					//下载图集
					startTime = System.currentTimeMillis();
					loadState = 1;
					// The type decides which files are fetched: fenge needs fengedata only; shili
					// needs shilidata and fengedata; any other type also needs lunkuodata.
					if (App.getInstance().isFengeType(Index.picnum)) {
						//下载封格类图集
						Thread packet = new Thread(this::downloadPicSet);
						packet.start();
					} else if (App.getInstance().isShiliType(Index.picnum)) {
						//下载视力类图集
						Thread packet = new Thread(this::downloadShiliSet);
						packet.start();
					} else {
						//下载默认类图集
						Thread packet = new Thread(this::downloadFullSet);
						packet.start();
					}
					if(progressDialog != null&&progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					progressDialog = App.getInstance().showProgressDialog(this, progressDialog, "正在获取~~<（￣▽￣）>");
				}else
				{
					App.getInstance().showErrorToast(this, "加载出错！");
				}
			}else
			{
				App.getInstance().showToast(this, "加载失败！");
			}
		}
	}

	private void reportPageView()
	{
		// The result is ignored; this only reports the view.
		ServerRequest request = new ServerRequest(Index.picnum, 2009);
		request.start();
	}

	private void downloadPicSet()
	{
		// Only the fengedata result decides success; metadata (type 2001) is requested only when
		// App has none, and its result is ignored. On success loadState 0 disarms the watcher and
		// 232 makes handler open the picture. On failure nothing is posted, so the watcher's 217
		// toast reports it after 15 s.
		boolean s1 = new ServerRequest(Index.picnum, 2005).start();
		//获取信息
		if(App.getInstance().hasPicInfo(Index.picnum) == false) {
			new ServerRequest(Index.picnum, 2001).start();
		}
		if(s1)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("number", "" + Index.picnum);
			MobclickAgent.a(this, "downxiangao", map);
			loadState = 0;
			Message myMessage = new Message();
			myMessage.what = 232;
			handler.sendMessage(myMessage);
		}
	}

	private void downloadShiliSet()
	{
		// Both requests run even if the first fails, and both must succeed before 232 is posted.
		boolean s2 = new ServerRequest(Index.picnum, 2006).start();
		boolean s1 = new ServerRequest(Index.picnum, 2005).start();
		//获取信息
		if(App.getInstance().hasPicInfo(Index.picnum) == false) {
			new ServerRequest(Index.picnum, 2001).start();
		}
		if(s1 && s2)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("number", "" + Index.picnum);
			MobclickAgent.a(this, "downxiangao", map);
			loadState = 0;
			Message myMessage = new Message();
			myMessage.what = 232;
			handler.sendMessage(myMessage);
		}
	}

	private void downloadFullSet()
	{
		// All three data files are fetched in turn, and all three must succeed.
		boolean s2 = new ServerRequest(Index.picnum, 2006).start();
		boolean s1 = new ServerRequest(Index.picnum, 2005).start();
		boolean s3 = new ServerRequest(Index.picnum, 2002).start();
		//获取信息
		if(App.getInstance().hasPicInfo(Index.picnum) == false) {
			new ServerRequest(Index.picnum, 2001).start();
		}
		if(s1 && s2 && s3)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("number", "" + Index.picnum);
			MobclickAgent.a(this, "downxiangao", map);
			loadState = 0;
			Message myMessage = new Message();
			myMessage.what = 232;
			handler.sendMessage(myMessage);
		}
	}

	public void setupGuideButton()
	{
		// The guide image is sized to fill the screen and starts hidden; onCreate shows it only on
		// first use.
		guideButton = findViewById(R.id.yindao);
		ViewGroup.LayoutParams layoutParams = guideButton.getLayoutParams();
		layoutParams.width = this.screenWidth;
		layoutParams.height = this.screenHeight;
		guideButton.setLayoutParams(layoutParams);
		guideButton.setMaxWidth(layoutParams.width);
		guideButton.setMaxHeight(layoutParams.height);
		guideButton.setVisibility(View.GONE);
	}

	/**
	 * Polls every 100 ms while running is true. When loadState is 1 and at least 15000 ms have
	 * passed since startTime, it posts 217 once and resets loadState so the toast does not repeat.
	 * Example: started at 10000 and checked at 25000 gives 15000, so it fires. A download that
	 * finishes later still posts 232.
	 */
	class LoadTimeoutWatcher extends Thread {
		public LoadTimeoutWatcher() {
		}

		@Override
		public void run() {
			while(running)
			{
				long checkTime = System.currentTimeMillis();
				if(loadState == 1)
				{
					if(checkTime-startTime >= 15*1000)
					{
						//下载失败
						Message myMessage = new Message();
						myMessage.what = 217;
						handler.sendMessage(myMessage);
						loadState = 0;
					}
				}
				App.getInstance().sleepMs(100);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relaxlist);
		// Must be set before the list exists, because PicAdapter's clicks go through
		// getInstance().
		instance = this;
		if(App.getInstance().screenHeight == 1917)
		{
			App.getInstance().adaptScreen(this);
		}
		// Read after adaptScreen so the adapted size is used.
		this.screenWidth = App.getInstance().screenWidth;
		this.screenHeight = App.getInstance().screenHeight;
		App.ensureInitialized();
		App.getInstance().addActivity(this);
		// -1 marks slots that no server id has filled; the 2087 reply replaces the array entirely.
		for(int i=0;i<picIds.length;i++)
		{
			picIds[i] = -1;
		}
		setupGuideButton();
		Thread loader = new Thread(this::fetchRelaxIds);
		loader.start();

		//显示引导页面
		File firstsign = new File(Index.getDataPath() + "//RelaxListfirst");
		// The marker is a directory created on the first visit, so the guide shows only while it
		// does not exist yet.
		if(firstsign.exists() == false)
		{
			if(!firstsign.exists())
				firstsign.mkdirs();
			guideButton.setVisibility(View.VISIBLE);
		}

		// Must be true before the watcher starts, or its loop would end at once.
		running = true;
		LoadTimeoutWatcher watcher = new LoadTimeoutWatcher();
		watcher.start();

		MobclickAgent.a(getInstance(), "RelaxList");
	}

	private void fetchRelaxIds()
	{
		// The 2087 URL carries no picture number, so Index.picnum has no effect on this request.
		ServerRequest request = new ServerRequest(Index.picnum, 2087);
		request.start();
	}

	public void gallery(View v) { openGallery(); }

	public void openGallery()
	{
		Intent intent=new Intent(this,Gallery.class);
		// Request code 57; the result reaches App's resultHandler.
		startActivityForResult(intent,57);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onDestroy() {
		// The watcher sees this within about 100 ms and ends; recyclerView is cleared so initList
		// never reuses a destroyed view.
		running = false;
		active = false;
		App.getInstance().removeActivity(this);
		recyclerView = null;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.a(this);
		// Kept at zero or above, since pauses and resumes may not pair up.
		if(App.activeCount > 0)
		{
			App.activeCount--;
		}
	}

	@Override
	public void onResume() {
		// App is initialised before super.onResume and the night-mode call need it.
		App.ensureInitialized();
		super.onResume();
		App.getInstance().night(this);
		MobclickAgent.b(this);
		App.activeCount++;
		// Dismisses any dialog still showing from a flow that opened another activity, e.g. the
		// loading dialog shown before Relax or Userpage.
		if(progressDialog != null&&progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	/** The list's pages: a tap on a picture opens it, on its author the author's page. */
	static class PicAdapter extends SimplePagedListAdapterTusegao {
		@Override
		protected void onClick(View v, SimpleItem item) {
			// The item's uid goes to openUser and its picnum to selectPic, on whichever activity
			// getInstance returns.
			if (v.getId() == R.id.author) getInstance().openUser(item.uid);
			else getInstance().selectPic(item.picnum);
		}
	}
}
