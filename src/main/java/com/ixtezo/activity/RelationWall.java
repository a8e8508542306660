/*
 * Shows the signed-in user's relation wall: a list of other users with the relation each side set
 * and an intimacy number, loaded over HTTP. Network work runs on background threads
 * (RelationRequest.execute and SocketRequestThread), which report back only by sending Message
 * codes to handler. handler runs on the main thread, dismisses the loading dialog dg, and updates
 * views or shows toasts. The five static lists hold the wall in parallel, index by index, and are
 * swapped together on the main thread before the adapter is rebuilt. Row buttons and menu items
 * send set, hide and restore requests, and each success reloads the whole wall through refresh,
 * while separate actions draw a share image and send it to one of four share platforms.
 */
package com.ixtezo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.bumptech.glide.Glide;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceType")
public class RelationWall extends BaseActivity {
	
	/**
	 * ButterKnife fills these three fields in bind() through RelationWall_ViewBinding, so they are
	 * null until onCreate calls ButterKnife.bind.
	 */
	@BindView(R.id.relation_rv)
	public RecyclerView relationRv;
	@BindView(R.id.tx)
	public ImageButton tx;
	@BindView(R.id.name)
	public TextView name;
	
	/**
	 * popupImage and blank are looked up by hand in layoutViews, so they can be used only after it
	 * has run.
	 */
	public ImageView popupImage;
	public ImageButton blank;
	
	public int screenWidth;
	public int screenHeight;

	/**
	 * Alive keeps PopupPollThread looping; onCreate sets it true before starting the thread and
	 * onDestroy sets it false, which ends the loop within about 50 ms.
	 */
	public boolean Alive=false;
	/**
	 * dg is the single loading dialog; each request path dismisses the old one before showing a
	 * new one, and handler dismisses it on every message except 2.
	 */
	public ZLoadingDialog dg=null;
	
	public long time0=0;
	public int qq=0;
	
	/**
	 * Parallel lists for the wall, where entry i of each belongs to the same user. They are
	 * static, so they outlive the activity, and RelationRequest replaces all five in one
	 * main-thread task instead of mutating them, so they stay the same length.
	 */
	public static List<String> uid = new ArrayList<String>();
	public static List<String> names = new ArrayList<String>();
	public static List<String> relation1 = new ArrayList<String>();
	public static List<Integer> number = new ArrayList<Integer>();
	public static List<String> relation2 = new ArrayList<String>();
	
	/**
	 * kind is set by the share methods to 1 through 4, according to the platform last chosen.
	 */
	public int kind=0;
	/**
	 * bitmap1 is the share image built by drawimage; each shareTo method does nothing while it is
	 * null.
	 */
	public Bitmap bitmap1=null;
	
	/**
	 * Only success and error show a toast; start and cancel are ignored.
	 */
	public UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			App.getInstance().showToast(RelationWall.this, "分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			App.getInstance().showToast(RelationWall.this, "分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/** The wall's rows: avatar, name, the two relations and the intimacy; a tap opens the user, the buttons set a relation or hide the row. */
	class RelationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		final android.content.Context context;
		/**
		 * Every row shares these listeners and reads them when it is bound, so setting them right
		 * after setAdapter, in the same main-thread task, is enough for them to reach all rows.
		 */
		View.OnClickListener open, hide, set;

		RelationAdapter(android.content.Context context) {
			this.context = context;
		}

		void setOpenListener(View.OnClickListener l) { open = l; }

		void setHideListener(View.OnClickListener l) { hide = l; }

		void setSetListener(View.OnClickListener l) { set = l; }

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; row
			// views are found by id in onBindViewHolder instead of being cached in the holder.
			return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.relationwall_item, parent, false)) {};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			View v = holder.itemView;
			// The avatar comes from the profile picture endpoint on port 51701, keyed by this
			// row's uid, and Glide loads it asynchronously.
			Glide.with(context).load("http://" + Constants.domain + ":51701/pic/profile?uid=" + uid.get(position)).into((ImageView) v.findViewById(R.id.relation_tx));
			((TextView) v.findViewById(R.id.relation_name)).setText(names.get(position));
			((TextView) v.findViewById(R.id.relation_text)).setText("我设置的关系：" + relation1.get(position) + "\r\nTA设置的关系：" + relation2.get(position));
			((TextView) v.findViewById(R.id.relation_fire)).setText("亲密度 " + number.get(position));
			// The adapter position is stored as a tag on the avatar and both buttons, so the
			// shared listeners can read it back with getTag and index the static lists.
			for (int id : new int[]{R.id.relation_tx, R.id.relation_set, R.id.relation_hide}) v.findViewById(id).setTag(position);
			v.findViewById(R.id.relation_tx).setOnClickListener(open);
			v.findViewById(R.id.relation_set).setOnClickListener(set);
			v.findViewById(R.id.relation_hide).setOnClickListener(hide);
		}

		@Override
		public int getItemCount() {
			// The row count follows uid alone, so the other four lists must be at least as long.
			return uid.size();
		}
	}

	/**
	 * Checks every 50 ms whether a popup opened by invite has been closed. When popupshow is true
	 * and popupImage is no longer visible, it clears the flag and sends message 2, on which
	 * handler returns at once.
	 */
	class PopupPollThread extends Thread {
		@Override
		public void run() {
			while (Alive) {
				if (popupshow==true) {
					if (popupImage.getVisibility() != View.VISIBLE) {
						popupshow=false;
						
						Message m = new Message();
						m.what = 2;
						handler.sendMessage(m);
					}
				}
				App.getInstance().sleep(50);
			}
		}
	}

	/**
	 * With code 1406 it looks up a user through App.requestUser and reports 243 on a result of 21,
	 * or 244 otherwise. Any other code opens a TCP connection to port 51700, runs App.handshake,
	 * and for kind 2 sends Index.id and the code.
	 */
	public class SocketRequestThread extends Thread {
		public int kind = 1;
		public int code = 0;
		public int spare1 = 0;//备用1
		public int spare2 = 0;//备用2
		public int spare3 = 0;
		public int spare4 = 0;
		public String text1 = "";
		public String text2 = "";
		public String text3 = "";

		public Bitmap bitmap;
		/**
		 * count is the number of failed connect attempts so far, and it is carried into each retry
		 * thread.
		 */
		public int count = 0;// 连接失败重连次数

		public SocketRequestThread(int kind, int code, int spare1, int spare2, int spare3, int spare4, String text1, String text2, String text3, Bitmap bitmap, int count) {
			super();
			this.kind = kind;
			this.code = code;
			this.spare1 = spare1;
			this.spare2 = spare2;
			this.spare3 = spare3;
			this.spare4 = spare4;
			this.text1 = text1;
			this.text2 = text2;
			this.text3 = text3;
			this.bitmap = bitmap;
			this.count = count;
		}
		
		/**
		 * Short form used for user lookups; the other fields keep their defaults, with count 0 and
		 * bitmap null.
		 */
		public SocketRequestThread(int kind, int code,String text1) {
			super();
			this.kind = kind;
			this.code = code;
			this.text1 = text1;
		}

		@Override
		public void run() {
			// Lookup path with no socket involved; text1 holds the uid to fetch.
			if (code == 1406) {
				if (App.getInstance().requestUser(text1) == 21) {
					Message m = new Message();
					m.what = 243;
					handler.sendMessage(m);
				} else {
					// 错误
					Message m = new Message();
					m.what = 244;
					handler.sendMessage(m);
				}
			} else {

				Socket socket = new Socket();
				
				try {

					// The connect timeout grows with each retry: count 0 to 4 give 500, 1000,
					// 1500, 2000 and 2500 ms, and the try at count 5 waits 8000 ms.
					if (count < 5) {
						socket.connect(new InetSocketAddress(Constants.domain, 51700), (500 + count * 500));
					} else {
						socket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
					}
				} catch (Throwable ex1) {

					// A failed connect starts a fresh thread with count one higher and ends this
					// one, so at most six attempts are made. After the attempt at count 5 fails,
					// it gives up with no message to handler.
					try {
						if (count < 5) {
							count++;

							SocketRequestThread srt = new SocketRequestThread(kind, code, spare1, spare2, spare3, spare4, this.text1, this.text2, this.text3, this.bitmap, count);
							srt.start();

							socket.close();
							return;
						} else {

							socket.close();
							return;
						}
					} catch (Throwable ex2) {
					}
				}

				try {

					// Streams are opened only after a successful connect; any failure from here
					// on, including inside handshake, just closes the socket without notifying
					// handler.
					DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
					DataInputStream dis = new DataInputStream(socket.getInputStream());

					App.getInstance().handshake(socket, dis, dos, kind);

					// Only kind 2 writes a payload after the handshake: two ints, Index.id
					// followed by the request code.
					if (kind == 2) {
					
						dos.writeInt(Index.id);
						dos.writeInt(code);
						dos.flush();

					}
					
					socket.close();
				
				} catch (Throwable ex2) {
					try {
						socket.close();
					} catch (Throwable ex1) {
					}
				}
			}
		}
	}

	/**
	 * Runs on the main thread after message 825, once the new lists are in place, and builds a new
	 * adapter each time. The avatar looks the user up through SocketRequestThread, the set button
	 * opens GuanxiTagActivity for request 116, and the hide button asks for confirmation and then
	 * sends request 2233 with status 1.
	 */
	public final void setupRelationList() {
		relationRv.setVisibility(View.VISIBLE);
		// 设置布局格式
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		relationRv.setLayoutManager(layoutManager);

		RelationAdapter rwa = new RelationAdapter(this);

		relationRv.setAdapter(rwa);
		rwa.setOpenListener(v -> {
			if (dg != null) dg.dismiss();
			dg = App.getInstance().showLoading(this, dg, "正在加载~~<（￣▽￣）>");
			// The tag is the bound position, so the uid read here belongs to the tapped row.
			new SocketRequestThread(2, 1406, uid.get((Integer) v.getTag())).start();
		});
		rwa.setSetListener(v -> {
			// popupclick and currentview carry the tapped row into onActivityResult, which reads
			// popupclick and then clears both.
			popupclick = (Integer) v.getTag();
			currentview = v;
			startActivityForResult(new Intent(this, GuanxiTagActivity.class), 116);
		});
		rwa.setHideListener(v -> {
			// The uid is read at tap time, so the confirm button acts on this user even if the
			// lists are swapped while the dialog is open.
			String target = uid.get((Integer) v.getTag());
			new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("确定在关系墙上隐藏" + names.get((Integer) v.getTag()) + "吗？")
					.setPositiveButton("确定", (d, w) -> new Thread(() -> new RelationRequest(1, 2233, target).execute()).start()).setNegativeButton("取消", null).show();
		});
	}

	/**
	 * Performs one blocking HTTP GET to port 51702, with the path chosen by requestType. 2225
	 * loads the wall, 2226 sets a relation from uidtarget and keywords, 2232 lists hidden users,
	 * and 2233 hides or restores uidtarget according to hideStatus. execute blocks, so callers
	 * here run it on a new thread, and results reach handler as Message codes.
	 */
	public class RelationRequest {
		public int hideStatus = 0;
		public int requestType = 0;
		public int spare1 = 0;
		public int spare2 = 0;
		public int spare3 = 0;
		public int spare4 = 0;
		public String uidtarget = "";
		public String keywords = "";
		public String spare5_string = "";
		public int spare5 = 0;

		public RelationRequest(int hideStatus, int requestType) {
			super();
			this.hideStatus = hideStatus;
			this.requestType = requestType;

		}

		public RelationRequest(int hideStatus, int requestType, String uidtarget) {
			super();
			this.hideStatus = hideStatus;
			this.requestType = requestType;

			this.uidtarget = uidtarget;
		}

		public RelationRequest(int hideStatus, int requestType, String uidtarget, String keywords) {
			super();
			this.hideStatus = hideStatus;
			this.requestType = requestType;

			this.uidtarget = uidtarget;
			this.keywords = keywords;
		}

		
		/**
		 * Returns true only when the request and parsing finished without throwing; the callers
		 * here ignore the value and rely on the handler messages.
		 */
		public boolean execute() {
			boolean issuccess = false;

			URL url = null;
			String Url = null;
			HttpURLConnection conn = null;
			DataInputStream dis = null;
			try {

				// Each field is replaced by its UTF-8 URL-encoded form; for example, a space
				// becomes "+".
				uidtarget = URLEncoder.encode(uidtarget, "utf-8");
				keywords = URLEncoder.encode(keywords, "utf-8");
				spare5_string = URLEncoder.encode(spare5_string, "utf-8");


				// Any requestType other than these four leaves url null, so openConnection throws
				// and the catch reports 829.
				if (requestType == 2225) {
					Url = "http://" + Constants.domain + ":51702/data/relationwall?uid=" + Index.uid + "&token=" + App.token;
					url = new URL(Url);

				} else if (requestType == 2226) {
					Url = "http://" + Constants.domain + ":51702/func/intimacy/relation?uid=" + Index.uid + "&uidtarget=" + uidtarget + "&keywords=" + keywords + "&token=" + App.token;
					url = new URL(Url);
				} else if (requestType == 2232) {
					Url = "http://" + Constants.domain + ":51702/data/relationwall/viewhide?uid=" + Index.uid + "&token=" + App.token;
					url = new URL(Url);
				} else if (requestType == 2233) {
					Url = "http://" + Constants.domain + ":51702/data/relationwall/hide?uid=" + Index.uid + "&uidtarget=" + uidtarget + "&token=" + App.token + "&status=" + hideStatus;
					url = new URL(Url);
				}

				conn = (HttpURLConnection) url.openConnection();

				// Connect and read each time out after 5 seconds; a timeout throws and ends in the
				// catch block's failure message.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				dis = new DataInputStream(conn.getInputStream());

				if (requestType == 2225) {

					byte[] data = App.getInstance().readBytes(dis);
					String response = new String(data, "UTF-8");
					JSONObject jsonObject = new JSONObject(response);

					String status = jsonObject.getString("status");
					// A status other than "ok" is reported as 826, the same message as a network
					// failure.
					if (status.equals("ok")) {
				
						JSONArray uid1s = jsonObject.getJSONArray("uid");
						JSONArray name1s = jsonObject.getJSONArray("name");
						JSONArray relation1s = jsonObject.getJSONArray("relation");

						JSONArray relation2s = jsonObject.getJSONArray("relation2");
						JSONArray numbers = jsonObject.getJSONArray("number");

						List<String> uidNew = new ArrayList<String>();
						List<String> namesNew = new ArrayList<String>();
						List<String> relation1New = new ArrayList<String>();
						List<Integer> numberNew = new ArrayList<Integer>();
						List<String> relation2New = new ArrayList<String>();

						int i = 0;
						// The loop length follows the uid array; if any other array is shorter,
						// getString or getInt throws and the catch sends 826.
						while (i < uid1s.length()) {
							uidNew.add(uid1s.getString(i));
							namesNew.add(name1s.getString(i));
							relation1New.add(relation1s.getString(i));
							numberNew.add(numbers.getInt(i));

							relation2New.add(relation2s.getString(i));

							i++;
						}

						// The swap is posted to handler before message 825 or 827 is sent from
						// this same thread, and the main-thread queue runs them in that order, so
						// setupRelationList reads the new lists.
						handler.post(() -> {
							uid = uidNew;
							names = namesNew;
							relation1 = relation1New;
							number = numberNew;
							relation2 = relation2New;
						});

						// An empty wall is not an error: 827 hides the list and shows the blank
						// placeholder instead.
						if (uidNew.size() > 0) {
							Message m = new Message();
							m.what = 825;
							handler.sendMessage(m);

						} else {
							Message m = new Message();
							m.what = 827;
							handler.sendMessage(m);

						}

					} else {
						Message m = new Message();
						m.what = 826;
						handler.sendMessage(m);

					}

				} else if (requestType == 2226) {
					byte[] data = App.getInstance().readBytes(dis);
					String response = new String(data, "UTF-8");
					JSONObject jsonObject = new JSONObject(response);

					String status = jsonObject.getString("status");

					// On 828 handler shows a toast and reloads the wall; 829 is the shared failure
					// toast.
					if (status.equals("ok")) {
						Message m = new Message();
						m.what = 828;
						handler.sendMessage(m);
					} else {
						Message m = new Message();
						m.what = 829;
						handler.sendMessage(m);
					}
				}else if(requestType == 2233) {
					byte[] data = App.getInstance().readBytes(dis);
					String response = new String(data, "UTF-8");
					JSONObject jsonObject = new JSONObject(response);
					String status = jsonObject.getString("status");
					
					// Hiding and restoring both answer 830 on success, which also reloads the
					// wall.
					if(status.equals("ok")){
						Message m = new Message();
						m.what = 830;
						handler.sendMessage(m);
					}else{
						Message m = new Message();
						m.what = 829;
						handler.sendMessage(m);
					}
					
				} else if (requestType == 2232) {
					byte[] data = App.getInstance().readBytes(dis);
					String response = new String(data, "UTF-8");

					String name2 = "";
					String uid2 = "";

					JSONObject jsonObject = new JSONObject(response);

					String status = jsonObject.getString("status");

					if (status.equals("ok")) {

						// The uids and the names are each joined with the separator "_!@!_" so
						// they fit in one Bundle string; for ["a","b"], uid2 becomes "a_!@!_b".
						// handler splits them back and pairs them by index.
						JSONArray uid_array = jsonObject.getJSONArray("uidarray");
						for (int i2 = 0; i2 < uid_array.length(); i2++) {

							if (uid2.length() == 0) {
								uid2 = uid_array.getString(i2);

							} else {
								uid2 += "_!@!_" + uid_array.getString(i2);

							}

						}

						JSONArray name_array = jsonObject.getJSONArray("namearray");
						for (int i2 = 0; i2 < name_array.length(); i2++) {

							if (name2.length() == 0) {
								name2 = name_array.getString(i2);

							} else {
								name2 += "_!@!_" + name_array.getString(i2);

							}

						}

						Message m = new Message();
						m.what = 832;
						
						Bundle bundle = new Bundle();
						bundle.putString("name", name2);
						bundle.putString("uid", uid2);
						m.setData(bundle);
						
						handler.sendMessage(m);

					} else {

						Message m = new Message();
						m.what = 833;

						handler.sendMessage(m);
					}

				}
				

				// Reached only when every step above succeeded; the catch below closes the same
				// resources and sends the failure code that matches requestType.
				dis.close();
				conn.disconnect();
				issuccess = true;
			} catch (Throwable ex) {
				try {
					if (dis != null) dis.close();
				} catch (Throwable ex1) {
				}
				if (conn != null) conn.disconnect();
				// The failure code depends on the request: 826 for loading the wall, 833 for the
				// hidden list, and 829 for set, hide and restore.
				handler.sendEmptyMessage(requestType == 2225 ? 826 : requestType == 2232 ? 833 : 829);
			}
			return issuccess;

		}
	}

	/**
	 * Row state for a pending relation choice; popupclick is -1 when no choice is pending.
	 */
	public View currentview;
	/**
	 * invite sets popupshow, and PopupPollThread clears it once the popup is gone.
	 */
	public boolean popupshow=false;
	public int popupclick=-1;

	/**
	 * Decodes a raw resource into a Bitmap and closes the stream in every case, ignoring a failed
	 * close. The decode result is returned as is, so it is null when BitmapFactory cannot decode
	 * the data.
	 */
	private Bitmap decodeRaw(int id) {
		InputStream in = getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Builds bitmap1, the share image, from a bundled picture and, when Index.loginbj is 2 and
	 * Index.uid is non-empty, stamps the padded id number on it at a slant.
	 */
	public void drawimage() {

		// The copy is made mutable because a Canvas can only draw into a mutable bitmap, and
		// bitmaps decoded by BitmapFactory are immutable by default.
		bitmap1 = decodeRaw(R.drawable.fenxiangapp).copy(Bitmap.Config.ARGB_8888, true);

		Canvas canvas = new Canvas(bitmap1);
		Paint p = new Paint();
		p.setAlpha(255);

		// 绘制文字
		if (Index.loginbj == 2 && Index.uid.length() > 0) {

			// The id is zero-padded to seven digits; for example, 42 becomes "0000042".
			String str = String.format("%07d", Index.idnumber);

			Bitmap r = App.getInstance().textToBitmap(str, Color.rgb(249, 127, 148), 60);

			r = App.getInstance().rotateBitmap(r, -15.7f);

			if (r != null) {
				int width = r.getWidth();
				int height = r.getHeight();

				Rect src = new Rect(0, 0, width, height);

				// The text is drawn at a fixed height of 90 px (from y 800 to 890), with its width
				// scaled to match and centered on x = 335. For a 300 x 100 bitmap, half = 300 * 90
				// / 100 / 2 = 135, so dst spans 200 to 470.
				int half = width * 90 / height / 2;
				Rect dst = new Rect(335 - half, 800, 335 + half, 890);

				canvas.drawBitmap(r, src, dst, p);
			}
		}

	}


	/**
	 * Order matters here: ButterKnife.bind must come before layoutViews, which resizes the bound
	 * list, and Alive must be true before PopupPollThread starts, or its loop ends at once. The
	 * wall loads on a background thread and appears when handler gets 825 or 827.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		View decorView = window.getDecorView();
		decorView.setBackground(null);

		setContentView(R.layout.activity_relationwall);

		ButterKnife.bind(this);


		if (App.getInstance().screenHeight == 1917) {

			App.getInstance().initScreenSize(this);
		}
		screenWidth = App.getInstance().screenWidth;
		screenHeight = App.getInstance().screenHeight;

		App.ensureInit();
		App.getInstance().addActivity(this);


		// instance exposes the live activity through a static field; onDestroy clears it.
		instance = this;

		layoutViews();

		
		Alive = true;

		(new PopupPollThread()).start();

		name.setText(Index.nicheng);
		tx.setImageBitmap(App.getInstance().toAvatar(Index.touxiang));

		MobclickAgent.onEvent(this, "relationwall");
		if (dg != null) {
			dg.dismiss();
		}
		dg = App.getInstance().showLoading(this, dg, "正在加载~~<（￣▽￣）>");
		
		new Thread(() -> {
          
            RelationWall.this.new RelationRequest(0, 2225).execute();
		
        }).start();


	}

	public static RelationWall instance = null;

	/**
	 * Only forwards to setupRelationList, so it must also be called on the main thread.
	 */
	public static void initRelationList(RelationWall wall) {
		wall.setupRelationList();
	}

	/**
	 * Shows the loading dialog and reloads the wall on a new thread; handler calls it after a
	 * successful set, hide or restore.
	 */
	public void refresh(){
		if (dg != null) {
			dg.dismiss();
		}
		dg = App.getInstance().showLoading(this, dg, "正在加载~~<（￣▽￣）>");
		
		new Thread(() -> {
          
            RelationWall.this.new RelationRequest(0, 2225).execute();
		
        }).start();
	}
	
	public void kuolie(View v){
		
		Intent intent = new Intent(this, KuolieActivity.class);
		startActivityForResult(intent,51);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		
	}
	
	//显示提示说明
	public void shuoming(View v){
		// The first item calls fireshow; the second requests the hidden list (2232), which handler
		// answers with 832 or 833.
		String[] ss={"关系墙说明","恢复隐藏"};
		
		new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.logosmall).setItems(ss, (d, which) -> {
			if (which == 0) {
				fireshow();
			} else {
				new Thread(() -> new RelationRequest(0, 2232).execute()).start();
			}
		}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 点击头像事件
	 * 
	 * @param v
	 */
	public void tx(View v) {
		if (dg != null) {
			dg.dismiss();
		}
		dg = App.getInstance().showLoading(this, dg, "正在加载~~<（￣▽￣）>");
		
		// Looks up the signed-in user through the lookup path of SocketRequestThread; on success
		// handler opens Userpage.
		SocketRequestThread srt = new SocketRequestThread(2,1406,Index.uid);
		srt.start();

	}
	
	/**
	 * Only request 116 with result 117 carries a relation from GuanxiTagActivity. It is accepted
	 * when it is 1 to 9 characters long and a row is pending, and it is confirmed in a dialog
	 * before request 2226 is sent. Every path clears popupclick and currentview, and any other
	 * result is passed to UMShareAPI.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 116) && (resultCode == 117)) {
			try {
				String relation = data.getStringExtra("relation");
				
				if (relation != null && relation.length() > 0 && relation.length() < 10 && popupclick >= 0 && currentview != null) {

					new AlertDialog.Builder(this).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("确定将他/她设置为：" + relation + "吗？\r\n对方也将会收到消息通知").setPositiveButton("确定", (d, w) -> {
						// The uid is read before popupclick is reset, since after the reset the
						// index would be -1.
						String target = uid.get(popupclick);
						popupclick = -1;
						currentview = null;
						new Thread(() -> new RelationRequest(0, 2226, target, relation).execute()).start();
					}).setNegativeButton("取消", (d, w) -> {
						popupclick = -1;
						currentview = null;
					}).show();
				} else {
					popupclick=-1;
					currentview=null;
				}
			} catch (Throwable ex) {
				popupclick=-1;
				currentview=null;
			}

		} else {
			popupclick=-1;
			currentview=null;
			
			// 利用友盟分享需要在调用分享的Activity中，添加重写方法：onActivityResult
			UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		}

	}
	
	public void back(View v) {

		finish();

		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}
	
	/**
	 * Clearing Alive stops PopupPollThread, and instance is set to null so the static field no
	 * longer holds this activity.
	 */
	@Override
	public void onDestroy() {
		Alive = false;

		App.getInstance().removeActivity(this);

		instance = null;

		super.onDestroy();
	}
	
	/**
	 * Sizes views from the screen size read in onCreate, and hides the list, the blank placeholder
	 * and the popup until data arrives.
	 */
	public void layoutViews() {

		ViewGroup.LayoutParams params1 = relationRv.getLayoutParams();
		params1.width = screenWidth;
		// The list spans the full width, and its height is the screen height minus 195 dp
		// converted to pixels.
		params1.height = screenHeight - App.getInstance().dpToPx(this, 195.0f);
		relationRv.setLayoutParams(params1);

		relationRv.setVisibility(View.GONE);
		
		blank = findViewById(R.id.blank);
		ViewGroup.LayoutParams params4 = blank.getLayoutParams();
		params4.width = screenWidth;
		params4.height = screenHeight - App.getInstance().dpToPx(this, 240.0f);

		// The placeholder keeps an 80:107 width-to-height ratio. For an area of 1080 x 1600 px,
		// 1080 / 1600 = 0.675 is below 0.748, so the width stays 1080 and the height becomes about
		// 1080 / 0.748 ≈ 1444. The final height is recomputed from the width in every case.
		float scale = 80.0f / 107;

		if ((float) params4.width / params4.height >= scale) {
			params4.width = (int) (params4.height * scale);
		} else {
			params4.height = (int) (params4.width / scale);
		}

		params4.height = (int) (params4.width / scale);
		blank.setLayoutParams(params4);
		blank.setMaxWidth(params4.width);
		blank.setMaxHeight(params4.height);

		blank.setVisibility(View.GONE);

		popupImage = findViewById(R.id.imageview);

		popupImage.setVisibility(View.GONE);

	}
	
	
	@Override
	public void onResume() {
		App.ensureInit();
		super.onResume();
		App.getInstance().resumeActivity(this);

		MobclickAgent.onResume(this);

		if (dg != null) {
			dg.dismiss();
		}


		// This activity adds one to App.activeCount while resumed; onPause takes it back and never
		// lets it go below zero.
		App.activeCount++;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		if (App.activeCount > 0) {
			App.activeCount--;
		}

	}

	/**
	 * Back first closes an open popup and releases its bitmap; only when no popup is showing does
	 * it leave the activity with the back animation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

				if (popupImage.getVisibility() == View.VISIBLE) {
					
					popupImage.setVisibility(View.GONE);

					popupImage.setImageBitmap(null);
					return true;
				} else {
					back(null);
					return true;
				}
			
			
		}


		return super.onKeyDown(keyCode, event);

	}

	public long time2=0;
	
	public void addressbook(View v){
		
		// The address book opens only when Index.uid is 28 or 32 characters long; any other length
		// does nothing.
		if(Index.uid.length()==28 || Index.uid.length()==32){
			Intent intent = new Intent(this, UserlistActivity.class);
			intent.putExtra("kind", 1);
			intent.putExtra("uid", Index.uid);
			intent.putExtra("mode", 0);
			startActivityForResult(intent, 48);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
		
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread and is where
	 * background results reach the views. Message 2 returns before the loading dialog is
	 * dismissed; every other code dismisses it first.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) return;
			if (dg != null) dg.dismiss();
			if (msg.what == 825) {
				blank.setVisibility(View.GONE);
				setupRelationList();
			} else if (msg.what == 827) {
				relationRv.setVisibility(View.GONE);
				blank.setVisibility(View.VISIBLE);
			} else if (msg.what == 826 || msg.what == 244) {
				App.getInstance().showToast(RelationWall.this, "加载失败，请检查网络连接~");
			} else if (msg.what == 828 || msg.what == 830) {
				App.getInstance().showToast(RelationWall.this, msg.what == 828 ? "设置成功，对方已收到通知" : "操作成功");
				refresh();
			} else if (msg.what == 829) {
				App.getInstance().showToast(RelationWall.this, "操作失败，请重试");
			} else if (msg.what == 833) {
				App.getInstance().showToast(RelationWall.this, "获取失败，请重试");
			} else if (msg.what == 832) {
				String[] hiddenNames = msg.getData().getString("name").split("_!@!_");
				String[] hiddenUids = msg.getData().getString("uid").split("_!@!_");
				// With no hidden users both strings are empty, and splitting an empty string
				// yields a single empty element, which is the case this check catches.
				if (hiddenUids[0].length() == 0) {
					App.getInstance().showToast(RelationWall.this, "没有隐藏的关系");
					return;
				}
				// Choosing a name sends 2233 with status 0 for the uid at the same index, which
				// restores that row.
				new AlertDialog.Builder(RelationWall.this).setTitle("恢复隐藏").setIcon(R.drawable.logosmall).setItems(hiddenNames,
						(d, which) -> new Thread(() -> new RelationRequest(0, 2233, hiddenUids[which]).execute()).start()).setNegativeButton("取消", null).show();
			} else if (msg.what == 243) {
				userpage();
			}
		}
	};
	
	/**
	 * Calls drawimage before each share so bitmap1 is current, then hands off to the share method
	 * picked by menu index.
	 */
	public void qiandao4(View view) {
		String[] items = new String[] {"QQ好友", "微信好友", "微信朋友圈","qq空间"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("分享app").setIcon(R.drawable.logosmall).setItems(items, (d, which) -> {
			drawimage();
			if (which == 0) shareToQq();
			else if (which == 1) shareToWechat();
			else if (which == 2) shareToWechatMoments();
			else shareToQzone();
		}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * The four share methods differ only in platform, kind value and analytics label. Each one
	 * attaches a 500 x 500 scaled copy as the thumbnail, starts the share with umShareListener as
	 * the callback, and then logs an analytics event.
	 */
	public void shareToQq() {
		if (bitmap1 != null) {
			UMImage image1 = new UMImage(this, bitmap1);
			Bitmap bitmap2 = App.getInstance().scaleBitmap(bitmap1, 500, 500);
			UMImage umimage2 = new UMImage(this, bitmap2);
			image1.setThumb(umimage2);
			
			new ShareAction(RelationWall.this).setPlatform(SHARE_MEDIA.QQ).withText("hello").withMedia(image1).setCallback(umShareListener).share();
			kind=3;
			
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("kind", "qq");
			m.put("page", "set");
			MobclickAgent.onEvent(this, "fenxiangapp", m);
		}
	}
	
	public void shareToWechat() {
		if (bitmap1 != null) {
			UMImage  image1= new UMImage(this, bitmap1);
			Bitmap bitmap2 = App.getInstance().scaleBitmap(bitmap1, 500, 500);
			UMImage umimage2 = new UMImage(this, bitmap2);
			image1.setThumb(umimage2);
			
			new ShareAction(RelationWall.this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(image1).setCallback(umShareListener).share();
			kind=2;
			
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("kind", "wechat");
			m.put("page", "set");
			MobclickAgent.onEvent(this, "fenxiangapp", m);
		}
	}

	public void shareToWechatMoments() {
		if (bitmap1 != null) {
			UMImage image1 = new UMImage(this, bitmap1);
			Bitmap bitmap2 = App.getInstance().scaleBitmap(bitmap1, 500, 500);
			UMImage umimage2 = new UMImage(this, bitmap2);
			image1.setThumb(umimage2);
			
			new ShareAction(RelationWall.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(image1).setCallback(umShareListener).share();
			kind=1;
			
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("kind", "wechatm");
			m.put("page", "set");
			MobclickAgent.onEvent(this, "fenxiangapp", m);
		}
	}

	public void shareToQzone() {
		if (bitmap1 != null) {
			UMImage image1 = new UMImage(this, bitmap1);
			Bitmap bitmap2 = App.getInstance().scaleBitmap(bitmap1, 500, 500);
			UMImage umimage2 = new UMImage(this, bitmap2);
			image1.setThumb(umimage2);
			
			new ShareAction(RelationWall.this).setPlatform(SHARE_MEDIA.QZONE).withText("hello").withMedia(image1).setCallback(umShareListener).share();
			kind=4;
			
			HashMap<String, String> m = new HashMap<String, String>();
			m.put("kind", "qzone");
			m.put("page", "set");
			MobclickAgent.onEvent(this, "fenxiangapp", m);
		}
	}
	
	/**
	 * 邀请好友
	 * 
	 * @param v
	 */
	public void invite(View v) {

		// Shows the invite picture in popupImage and sets popupshow so PopupPollThread notices
		// when the popup is closed. Decode and display errors are swallowed, and the tip is shown
		// either way.
		try {
			
			popupImage.setBackgroundColor(Color.TRANSPARENT);
			
			Bitmap bitmap3 = decodeRaw(R.drawable.fenxiangintro);
			App.getInstance().showPopupImage(this, bitmap3, popupImage, true);

			popupshow = true;
		} catch (Throwable ex) {

		}

		App.getInstance().showTip(RelationWall.this, "邀请好友");
	}

	//弹出小图提示
	public void fireshow() {
	
		// Uses a white background and does not set popupshow, so the poll thread ignores this
		// popup.
		try {
			
			popupImage.setBackgroundColor(Color.rgb(255, 255, 255));
			
			Bitmap bitmap3 = decodeRaw(R.drawable.fireiconintro);
			App.getInstance().showPopupImage(this, bitmap3, popupImage, false);
		} catch (Throwable ex) {

		}
	}

	//弹出个人详情页
	public void userpage() {

		// Opens Userpage with request code 8; handler reaches it on message 243, after a
		// successful lookup.
		Intent i = new Intent(this, Userpage.class);

		startActivityForResult(i, 8);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

	}

}
