/*
 * Lists challenges in two tabs, one for line-art search and one for user search, and handles a
 * picked challenge according to the "mode" extra the activity was started with. Depending on the
 * mode it opens the challenge's detail page, enters a work into the challenge, or hands the chosen
 * challenge back to the caller. Blocking network work runs on background threads through the inner
 * httpget class (one HTTP GET per numeric kind) and MyThread (socket calls and user-page loading).
 * Both report back by posting numbered messages to myHandler, which runs on the main thread and
 * does the dialogs, toasts and activity launches. Picture data is cached in folders under
 * Index.getSDPath(), and several steps pass values through static fields on Index, Huatu,
 * Challenge and GougaoPlayBack instead of intent extras. The watchdog thread MyThread2 ends a
 * user-page load that takes longer than 12 seconds.
 */
package com.ixtezo.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.data.Constants;
import com.ixtezo.fragment.search.GxSearchFragment;
import com.ixtezo.fragment.search.UserSearchFragment;
import com.ixtezo.internet.HttpServer;
import com.ixtezo.internet.ICallBack;
import com.ixtezo.internet.gouxianchuangzuo.beans.ResultBean;
import com.ixtezo.internet.messagelist.adapters.MesFragAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixtezo.internet.ReturnCode;

public class Challengelist extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getinstance returns null whenever no list
     * screen is alive.
     */
    private static Challengelist instance ;
	/**
	 * True from onCreate until onDestroy; the timeout toast receives it so the message can depend
	 * on whether the screen is still up.
	 */
	public boolean challengelistactive=false;
	/**
	 * Overlay view that tangguoanimation moves and fades; ui() hides it at startup.
	 */
	public ImageButton numplus;
	/**
	 * Number of the work being entered in mode 1, read from the "tougaonum" extra; mode 1 refuses
	 * to join when it is negative.
	 */
	public int tougaonum=-1;
	/**
	 * Read from the "mode" extra. Modes 0 and 2 open challenge details, mode 1 enters tougaonum
	 * into a challenge, and mode 3 returns the chosen challenge as the activity result. It drops
	 * back to 0 after a successful join, so later taps only open details.
	 */
	public int mode=0;
	/**
	 * Challenge to open right away when mode is 2 and this is above 0.
	 */
	public int challengenum=0;
	/**
	 * Content kind of the work being entered, from the "contentkind" extra (default 1). It must
	 * equal the challenge's own kind; the labels map 2 to line art, 1 to coloring and any other
	 * value to creation.
	 */
	public int contentkind0=3;
	public int kind=1;
	/**
	 * Starts at 2 and becomes 0 for modes 1 to 3. While it is 0, onCreate fetches the recommended
	 * list and an empty result reads as "no challenges" rather than "no users".
	 */
	public int mode0=2;
	/**
	 * Watchdog pair: tzuidpage sets tzuidload to 1 and stamps tzuidtime, and MyThread2 fires a
	 * timeout once 12000 ms have passed with the flag still set.
	 */
	public int tzuidload=0;
	public long tzuidtime=System.currentTimeMillis();
	/**
	 * Set to 1 when a draft download starts and back to 0 on success, alongside the start time
	 * below.
	 */
	public int downxiangaobj=0;
	public long downxiangaotimestart;
	/**
	 * Debounce stamp. gotochallenge, tzuidpage and tjjbpic ignore a tap within 1000 ms of the last
	 * accepted one; the absolute value also rejects taps when the clock has moved backwards.
	 */
	public long timepicclick=0;
	public int applyKind=2;
	public TabLayout challengeTab;
	public ViewPager challengeVp;
	public LinearLayout tiaozhanModule;
	public RecyclerView searchRv;
	@Override
    protected void onDestroy() {
        // Clears the active flag and the static handle before the framework tears the activity
        // down, so getinstance callers get null rather than a destroyed activity.
        challengelistactive=false;
        instance=null;
        super.onDestroy();
    }
	public static Challengelist getinstance() {       
        return instance;      
    }
	/**
	 * Resolves both paths canonically, which removes ".." segments and follows links, and then
	 * compares prefixes. The trailing separator stops a sibling such as ".../uidX" from matching
	 * ".../uid". A target equal to base itself returns false. Example: base /s/uid and target
	 * /s/uid/../x resolve to /s/uid/ and /s/x, so the result is false.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a dialog is referenced, any key cancels it and the event goes to the default
		// handling instead of back().
		if(dialog!=null)
		{
			dialog.cancel();
		}else
		{
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN))
			{
				// A back press with no dialog leaves through back() so the reverse zoom animation
				// plays, and the event is consumed.
				back(null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	public void back(View view) {
		this.finish();
		// The transition call must follow finish() directly to replace the default exit animation.
		this.overridePendingTransition( R.anim.zoominleft,  R.anim.zoomoutright);
	}
	public void ui()
	{
		// Must run after setContentView, otherwise findViewById finds nothing.
		numplus=findViewById(R.id.numplus);
		numplus.setVisibility(View.INVISIBLE);
	}
	/////////

	////
	public void gotochallenge(final int picnum,final String title,final int contentkind)
    {
        // Debounce: a second tap within a second is dropped, and only accepted taps move the
        // stamp.
        if(Math.abs(System.currentTimeMillis()-timepicclick)<1000)
        {
            return;
        }else
        {
            timepicclick=System.currentTimeMillis();
        }
        // httpget.start blocks on the network, so each call is wrapped in its own thread. Kind
        // 2026 parses the details and launches Challenge itself.
        if(mode==0)
        {
            if(picnum>0) new Thread(() -> new httpget(picnum,2026).start()).start();
        }else if(mode==2)
        {
            if(picnum>0) new Thread(() -> new httpget(picnum,2026).start()).start();
        }
        else if(mode==1)
        {
            // Mode 1 asks for confirmation before entering the work, and checks the content kind
            // only after the user confirms.
            if(tougaonum>=0)
            {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("参加挑战").setMessage("确定参加挑战:"+title+" 吗？（一张作品只能参加一次挑战，确定后不能修改，请勿选择不相关的挑战，否则将被系统按照违规处理）").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Example: contentkind0 is 1 and the challenge's contentkind is 2,
                                // so the toast says the challenge is for line art and the work is
                                // a coloring, and nothing is sent.
                                if(contentkind!=contentkind0)
                                {
                                    String chapinci="";String chapinci2="";
                                    if(contentkind0==2) chapinci="勾线";
                                    else if (contentkind0==1) chapinci="涂色";
                                    else chapinci="创作";
                                    if(contentkind==2) chapinci2="勾线";
                                    else if (contentkind==1) chapinci2="涂色";
                                    else chapinci2="创作";
                                    App.getInstance().inform_toast(Challengelist.this,"该挑战是‘"+chapinci2+"’类作品的挑战，您所选的作品是‘"+chapinci+"’类作品，不能参加该挑战");
                                }else {
                                    // The clicked challenge number goes in as the challenge id and
                                    // tougaonum goes in as the work number; joinChallenge shows
                                    // the outcome when the server answers.
                                    joinChallenge(picnum,tougaonum,contentkind0);
                                    Log.e("challengeerror","0:"+tougaonum+" "+picnum+" "+contentkind0);
									MobclickAgent.onEvent(Challengelist.this, "participate");
                                }
                            }
                        });
                // Opens the details without joining, so the user can read the rules first.
                builder.setNeutralButton("查看挑战详情",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(() -> new httpget(picnum,2026).start()).start();
                            }
                            });
                                // Does nothing; the builder dismisses the dialog on any button.
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                        });
                                        builder.show();

                                    }else {
                // tougaonum is negative, so no work is known to enter.
                App.getInstance().inform_toast(Challengelist.this,"数据出错，参加挑战失败！");
            }
        }else if(mode==3)
        {
            // Unlike mode 1, mode 3 checks the content kind before showing the dialog, so a
            // mismatch never reaches confirmation.
            if (contentkind != contentkind0) {
                String chapinci = "";
                String chapinci2 = "";
                if (contentkind0 == 2)
                    chapinci = "勾线";
                else if (contentkind0 == 1)
                    chapinci = "涂色";
                else
                    chapinci = "创作";
                if (contentkind == 2)
                    chapinci2 = "勾线";
                else if (contentkind == 1)
                    chapinci2 = "涂色";
                else
                    chapinci2 = "创作";
                App.getInstance().inform_toast(Challengelist.this, "该挑战是‘" + chapinci2 + "’类作品的挑战，您的作品是‘" + chapinci + "’类作品，不能参加该挑战");

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("参加挑战").setMessage("确定参加挑战:" + title + " 吗？（一张作品只能参加一次挑战，请勿选择不相关的挑战，否则将被系统按照违规处理）").setIcon(R.drawable.logosmall);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the challenge number and title back to the caller.
                                // setResult must come before finish() for the caller's
                                // onActivityResult to see RESULT_OK.
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("challengenum",picnum);
                                returnIntent.putExtra("challengetitle", title);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                builder.setNeutralButton("查看挑战详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(() -> new httpget(picnum,2026).start()).start();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }

    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the default. Results from Userpage (8), Huatu (1), ColorFree (45),
		// Relax (57), VipCharge (58), Challenge (39) and playback (10) get no handling here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/////////////
	public void tangguoanimation(int x,int y,int picnum2)
	{
		// Skips entirely when animations are turned off globally or a coordinate is negative.
		if(!App.animationset) return;
        if(x<0||y<0) return;
		try {
			// Starts one view height above y and rises by one more height. Example: y=500 and
			// height 40 give a move from 460 to 420 over 600 ms while alpha falls from 1 to 0.2.
			float fromY = y - (numplus.getHeight());
			float toY = fromY -numplus.getHeight();
			ObjectAnimator translation = ObjectAnimator.ofFloat(numplus,
					"translationY", fromY, toY);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(numplus,
					"alpha", 1f, 0.2f);
			// Centres the view on x. Example: x=200 and width 60 give a translationX of 170.
			numplus.setTranslationX(x- (numplus.getWidth()/2) );
			AnimatorSet animationset = new AnimatorSet();
			animationset.play(translation).with(alpha);
			animationset.setDuration(600);

			animationset.addListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationEnd(Animator arg0) {
					// Hides the view at the end so the faded overlay does not stay on screen
					// between runs.
					numplus.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationCancel(Animator arg0) {
				}
				@Override
				public void onAnimationRepeat(Animator arg0) {
				}
				@Override
				public void onAnimationStart(Animator arg0) {
				}
			});
			// The view is made visible just before starting; any exception inside the try is
			// swallowed and the animation simply doesn't play.
			numplus.setVisibility(View.VISIBLE);
			animationset.start();
		} catch (Throwable e) {

		}
	}
	////////////
	public void tjjbtzuid(String tuniu)
	{
		// Accepts only user ids of 28 or 32 characters. Kind 1406 loads the user page and posts
		// 243 or 244. No debounce is applied and tzuidload is not set, so the watchdog never times
		// this path out.
		if(tuniu.length()==28||tuniu.length()==32)
		{
			new MyThread(2,1406,tuniu).start();
			if(dialog!=null)
				dialog.cancel();
			// The loading dialog stays up until myHandler handles 243, 244 or 10.
			dialog=App.getInstance().dialogshow(this, dialog, "正在加载~~<（￣▽￣）>");
		}else
    	{
    		App.getInstance().inform_toast(this, "用户信息有误，跳转失败");
    	}
	}
    public void tzuidpage(String tuniu,String introduce)
	{
		// Same as tjjbtzuid but debounced, and it arms the watchdog so a silent failure ends with
		// the "redirect timed out" toast after 12 s.
		if(Math.abs(System.currentTimeMillis()-timepicclick)<1000)
		{
			return;
		}else
		{
			timepicclick=System.currentTimeMillis();
		}
		if(tuniu.length()==28||tuniu.length()==32)
		{
			new MyThread(2,1406,tuniu).start();
			tzuidtime=System.currentTimeMillis();
			tzuidload=1;
			if(dialog!=null)
				dialog.cancel();
			dialog=App.getInstance().dialogshow(this, dialog, "正在加载~~<（￣▽￣）>");
		}else
    	{
    		App.getInstance().inform_toast(this, "用户信息有误");
    	}
	}
	public void tzuidpage0()
	{
		// Reached only from message 243, once the user page data has loaded.
		Intent intent = new Intent(Challengelist.this,Userpage.class);
		startActivityForResult(intent,8);
		this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}
	////////////
	public void tjjbpic(int picnum)
	{
		if(Math.abs(System.currentTimeMillis()-timepicclick)<1000)
		{
			return;
		}else
		{
			timepicclick=System.currentTimeMillis();
		}
		// Index.picnum is the shared picture number that jiesuodone and tzhuatu read, so it must
		// be set before the call. Passing true allows a download when the picture is not cached.
		Huatu.shitu=false;
		Index.picnum=picnum;
		jiesuodone(true);
	}
	///////tu
    public void tzhuatu()
	{
		// Cancels any loading dialog first, so the loading state jiesuodone shows just before is
		// replaced by this picker.
		if(dialog!=null)
			dialog.cancel();
		// Item order matters: position 0 opens Huatu, 1 the relax mode, and 2 ColorFree.
		final String[] arrayFruit = new String[] {"配色模式", "减压模式","独立上色"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("模式选择").setIcon(
            R.drawable.logosmall).setItems(arrayFruit,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
					if(which==2)
					{
						Intent intent = new Intent(Challengelist.this,ColorFree.class);
						startActivityForResult(intent,45);
						Challengelist.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
					}else if(which==0)
                    {
						Intent intent = new Intent(Challengelist.this,Huatu.class);
						startActivityForResult(intent,1);
						Challengelist.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                    }else if(which==1)
                    {
						SimpleDateFormat formatter=new SimpleDateFormat("yyyy_MM_dd");
						String localtime=formatter.format(new Date());
                        // The relax mode opens when the global flag is set, when the user is a
                        // member (huiyuan>0, loginbj 2 and a 28- or 32-character uid), or when
                        // getlistnum reports fewer than 3 entries under flag/relax. Each launch
                        // adds one entry, so a count of 0, 1 or 2 opens it and 3 goes to
                        // VipCharge.
                        if((App.getInstance().jianyamode)||(Index.huiyuan>0&&Index.loginbj==2&&(Index.uid.length()==28||Index.uid.length()==32))||App.getInstance().getlistnum(new File(Index.getSDPath()+"//flag/relax/"))<3)
                        {
							// Non-members using a trial get a toast that the mode is a member
							// feature with three free tries.
							if(!(App.getInstance().jianyamode)&&(Index.huiyuan<=0||Index.loginbj!=2||(Index.uid.length()!=28&&Index.uid.length()!=32)))
							{
								App.getInstance().inform_toast(Challengelist.this,"减压模式为会员功能，可以免费体验三次哦");
							}
							// Records this trial as a folder named by the current milliseconds,
							// which the count above reads back on the next attempt.
							new File(Index.getSDPath()+"//flag/relax/"+System.currentTimeMillis()).mkdirs();
							Intent intent = new Intent(Challengelist.this,Relax.class);
							startActivityForResult(intent,57);
							 Challengelist.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                        }else
                        {
											// Only non-members can land here, so the
											// member-feature toast comes up before the charge
											// screen opens.
											if(!(App.getInstance().jianyamode)&&(Index.huiyuan<=0||Index.loginbj!=2||(Index.uid.length()!=28&&Index.uid.length()!=32)))
											{
												App.getInstance().inform_toast(Challengelist.this,"减压模式为会员功能哦");
											}
                                            Intent intent = new Intent(Challengelist.this,VipCharge.class);
                                            startActivityForResult(intent,58);
                                            Challengelist.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                        }
                    }
                }

            });
		// Loads the cached uid folder and the file count of the "total" folder for the current
		// picture before the picker appears. httpget kind 2001 writes these folders.
		String strpicname=Index.getSDPath() + "//zuixinpic/" + Index.picnum+"/uid";
        App.getInstance().getuid(new File(strpicname));
        File totalfile=new File(Index.getSDPath() + "//zuixinpic/" + Index.picnum+"/total");
        int filenum=App.getInstance().getfilenum(totalfile);
        App.getInstance().judgelevel(filenum);
        builder.show();
	}
	

    /**
     * Pairs a sort key (num, the like count) with a picture number so the challenge entries can be
     * ordered by likes; only the second constructor sets flag.
     */
    public class Pipei
    {
        int num=0;
        boolean flag=false;
        int picnum=0;
		public Pipei(int num,int picnum)
		{
		   this.num=num;this.picnum=picnum;
		}
		public Pipei(int num,int picnum,boolean flag)
		{
		   this.num=num;this.flag=flag;this.picnum=picnum;
		}
    }
	////////////
    public void jiesuodone(boolean downxiangao)
	  {
		// If checkpicnum accepts the cached data, the picture opens at once; otherwise it is
		// downloaded when allowed.
		if(App.getInstance().checkpicnum(Index.picnum))
		{
			// The page-view report (2009) is sent when newbj is off or judgepicnum rejects the
			// picture, without waiting for the result.
			if(!App.getInstance().newbj||!App.getInstance().judgepicnum(Index.picnum))
			{
				new Thread(() -> new httpget(Index.picnum,2009).start()).start();
			}
			if(dialog!=null)
				dialog.cancel();
			dialog=App.getInstance().dialogshow(this, dialog, "正在加载~~<（￣▽￣）>");
			// tzhuatu cancels the loading dialog shown just before and replaces it with the mode
			// picker.
			tzhuatu();
		}else
		{
			// The download is tried only when the caller allows it. Message 232 calls back with
			// false, so data that is still unusable after a download ends with a failure toast
			// instead of another download loop.
			if(downxiangao)
			{
					// Picture numbers of 100 or lower are never downloaded; they report a load
					// error.
					if(Index.picnum>100)
					{
						downxiangaotimestart=System.currentTimeMillis();
						downxiangaobj=1;
                        // checkpicnum3 and checkpicnum2 decide how much to fetch. If checkpicnum3
                        // passes, only fengedata (2005) is fetched; if checkpicnum2 passes,
                        // shilidata (2006) and fengedata; otherwise lunkuodata (2002) as well.
                        // Metadata (2001) is fetched whenever checkpicnum4 fails, but its result
                        // does not affect success.
                        if(App.getInstance().checkpicnum3(Index.picnum))
                        {
                            new Thread(() -> {
                                boolean flag2005=new httpget(Index.picnum,2005).start();
                                // Runs on the same worker after fengedata, so the metadata folders
                                // are usually present before message 232 reopens the picture.
                                if(!App.getInstance().checkpicnum4(Index.picnum)) new httpget(Index.picnum,2001).start();
                                if (flag2005) {
                                    HashMap<String, String> hashmap = new HashMap();
                                    hashmap.put("number", "" + Index.picnum);
                                    // Sends an analytics event tagged with the picture number.
                                    // Message 232 then re-enters jiesuodone(false) on the main
                                    // thread to open the newly cached picture.
                                    MobclickAgent.onEvent(this, "downxiangao", hashmap);
                                    downxiangaobj = 0;
                                    Message msg = new Message();
                                    msg.what = 232;
                                    myHandler.sendMessage(msg);
                                } else {
                                    // Message 279 closes the dialog and shows a fetch-failed
                                    // notice.
                                    myHandler.sendEmptyMessage(279);
                                }
                            }).start();
                        }else {
                            // All required files must succeed before 232 is posted; one failed
                            // download is enough to take the 279 path.
                            if (App.getInstance().checkpicnum2(Index.picnum))
                            {
                                new Thread(() -> {
                                    boolean flag2006 = new httpget(Index.picnum,2006).start();
                                    boolean flag2005=new httpget(Index.picnum,2005).start();
                                    if(!App.getInstance().checkpicnum4(Index.picnum)) new httpget(Index.picnum,2001).start();
                                    if (flag2006&&flag2005) {
                                        HashMap<String, String> hashmap = new HashMap();
                                        hashmap.put("number", "" + Index.picnum);
                                        MobclickAgent.onEvent(this, "downxiangao", hashmap);
                                        downxiangaobj = 0;
                                        Message msg = new Message();
                                        msg.what = 232;
                                        myHandler.sendMessage(msg);
                                    } else {
                                        myHandler.sendEmptyMessage(279);
                                    }
                                }).start();
                            }
                            else {
                                // Full download: outline, region and sample data in sequence on
                                // one worker, each written under zuixinpic/<picnum>/.
                                new Thread(() -> {
                                    boolean flag2006 = new httpget(Index.picnum,2006).start();
                                    boolean flag2005=new httpget(Index.picnum,2005).start();
                                    boolean flag2002 = new httpget(Index.picnum,2002).start();
                                    if(!App.getInstance().checkpicnum4(Index.picnum)) new httpget(Index.picnum,2001).start();
                                    if (flag2006&&flag2005&&flag2002) {
                                        HashMap<String, String> hashmap = new HashMap();
                                        hashmap.put("number", "" + Index.picnum);
                                        MobclickAgent.onEvent(this, "downxiangao", hashmap);
                                        downxiangaobj = 0;
                                        Message msg = new Message();
                                        msg.what = 232;
                                        myHandler.sendMessage(msg);
                                    } else {
                                        myHandler.sendEmptyMessage(279);
                                    }
                                }).start();
                            }
                        }

                        // The loading dialog comes up on the main thread right after the worker
                        // starts; whichever message the worker posts later cancels it.
                        if(dialog!=null)
							dialog.cancel();
						dialog=App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
					}
					else
					{
						// A dialog-style notice rather than a toast, and nothing is downloaded.
						App.getInstance().inform(this, "加载出错！");
						return;
					}
			}
            else {
				App.getInstance().inform_toast(Challengelist.this, "加载失败！");
			}
		}
	}
    /**
     * When both the record (c.txt) and the original picture (yuantu) are already cached, playback
     * starts by posting 277 directly, so the cached and downloaded paths share one handler branch.
     */
    public void tjjbgxhf(int number)
    {
		if(new File(Index.getSDPath() + "/zuixingx/" + number+"/c.txt").exists()&&(new File(Index.getSDPath() + "/zuixingx/"+number+"/yuantu")).exists())
		{
			// MyThread5 reads gxhfnumber, so it must be set before 277 is handled.
			gxhfnumber=number;
			Message msg=new Message();
			msg.what=277;
			myHandler.sendMessage(msg);
			return;
		}
        // Kind 2021 downloads the record and then either fetches yuantu (2020) or posts 277
        // itself. Any failure posts 279. Messages are handled on the main thread after this method
        // returns, so gxhfnumber is already set when they arrive.
        new Thread(() -> new httpget(number,2021).start()).start();
        gxhfstarttime=System.currentTimeMillis();
        gxhfnumber=number;
        gxhfloadbj=1;
        if(dialog!=null){
            dialog.cancel();
        }
        // This dialog is cancelled by 277, 849 or 279 in myHandler.
        dialog=App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
    }
    public void tjtougaohf(int number)
    {
        // Submission playback needs only c.txt under tougao/<number>; a cached file goes straight
        // to 849.
        if(new File(Index.getSDPath() + "/tougao/" + number+"/c.txt").exists())
        {
            gxhfnumber=number;
            Message msg=new Message();
            msg.what=849;
            myHandler.sendMessage(msg);
            return;
        }
        // Kind 2080 unzips the record into tougao/<number>/c.txt and posts 849, or posts 279 on
        // failure.
        new Thread(() -> new httpget(number,2080).start()).start();
        gxhfstarttime=System.currentTimeMillis();
        gxhfnumber=number;
        gxhfloadbj=1;
        if(dialog!=null){
            dialog.cancel();
        }
        dialog=App.getInstance().dialogshow(this, dialog, "正在获取~~<（￣▽￣）>");
    }
    /**
     * Number of the record being played back, shared between the starters above and
     * MyThread5/MyThread10.
     */
    public int gxhfnumber=0;
    public long gxhfstarttime=0;
    /**
     * Titles are indexed by tab position and must stay in the same order as the fragments added in
     * initView.
     */
    private String[] titles = {"线稿",
            "用户",
    };
    /**
     * Inflates a custom tab view. Tab 0 starts pink at size 18 to look selected; after the first
     * selection change the listener in initView uses size 16 for every tab.
     */
    public View SetTabTitle(int num) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.tablayout, null);
        TextView tabTitle = tabView.findViewById(R.id.tab_tv);
        tabTitle.setText(titles[num]);
        if(num==0)
        {
            tabTitle.setTextSize(18);
            tabTitle.setTextColor(ContextCompat.getColor(this, R.color.pink));
        }
        return tabView;
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before ButterKnife.bind and ui(), both of which look up views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challengelist);
        ButterKnife.bind(this);
		// Published before the threads below start, so code that reaches the list through
		// getinstance during startup finds it.
		instance=this;
	    /////////////////
	    ui();
        ////////
        Bundle bundle = this.getIntent().getExtras();
	    // getExtras is used without a null check, so callers must always start this screen with
	    // extras.
	    mode=bundle.getInt("mode",0);
	    challengenum=bundle.getInt("challengenum",0);
	    // The default here is 0, not the field's -1, so a missing extra still passes mode 1's
	    // non-negative check.
	    tougaonum=bundle.getInt("tougaonum",0);
        contentkind0=bundle.getInt("contentkind",1);
        // Any mode from 1 to 3 clears mode0, which triggers the recommended-list request (2027).
        challengelistactive=true;if(mode==1||mode==2||mode==3) mode0=0;
        if(mode0==0) {
			new Thread(() -> new httpget(0, 2027).start()).start();
			// Mode 2 with a challenge number opens that challenge's details as soon as the screen
			// starts.
			if (mode==2 && challengenum > 0) new Thread(() -> new httpget(challengenum, 2026).start()).start();
        }
        MobclickAgent.onEvent(this, "challengelist");
        // The watchdog loop keeps running while daemonThread stays true.
        daemonThread=true;
        new MyThread2().start();
        initView();
    }
    /**
     * Polls every 50 ms. When a load is flagged and more than 12000 ms have passed since
     * tzuidtime, it clears the flag and posts 10. Example: tzuidtime 1000 and a check at 13050
     * post the timeout once, because the flag is cleared first.
     */
    class MyThread2 extends Thread {
        public MyThread2()
        {
        }
        public void run(){
            while (daemonThread)
            {
                long tmptime=System.currentTimeMillis();
                if(tzuidload>0&&(tmptime-tzuidtime)>12000)
                {
                    tzuidload=0;
                    Message msg=new Message();
                    msg.what=10;
                    myHandler.sendMessage(msg);
                }
				App.getInstance().delay(50);
            }
        }
    }
    /**
     * Created without a Looper while the activity is being constructed, so it handles messages on
     * the main thread. Worker threads use it for every UI change.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // Result codes for a join: 6 success, 7 already entered, 18 ended, 19 free-coloring
            // only, 22 published too early, 23 column only, 24 video only, 25 specific draft only;
            // 5 means sending failed.
            if(msg.what==  6)
            {
                App.getInstance().inform_toast(Challengelist.this,"参加成功！");
				// After a successful join, later taps only open details, so the same work cannot
				// be sent twice from this screen.
				mode=0;
            }
            else if(msg.what==  7)
            {
                App.getInstance().inform_toast(Challengelist.this,"参加失败！该作品已经参加过挑战");
            }
            else if(msg.what==  10)
            {
                // Timeout from the watchdog: close the loading dialog, tell the user, and clear
                // the flag again.
                if(dialog!=null)
                {
                    dialog.cancel();
                }
                App.getInstance().inform_toast(Challengelist.this,challengelistactive,"跳转超时！");
                tzuidload=0;
            }
            else if(msg.what==  5)
            {
                App.getInstance().inform_toast(Challengelist.this,"发送失败！");
            }
            else if(msg.what==  18)
            {
                App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战已经结束了。");
            }else if(msg.what==  19)
            {
                App.getInstance().inform_toast(Challengelist.this,"参加失败！该涂色挑战需要是独立上色作品才能参加。");
            }else if(msg.what==  22)
            {
                App.getInstance().inform_toast(Challengelist.this,"参加失败！作品发布时间在挑战启动之前。");
            }else if(msg.what==  23)
            {
                App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战属于专栏，非专栏作者不能上传。");
            }else if(msg.what==  24)
            {
                App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战需要视频类创作才能参加。");
            }else if(msg.what==  25)
            {
                App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战需要是指定线稿的涂色作品才能参加。");
            }
            else if(msg.what==  232)
    		{
    			// Download finished: re-check and open the picture, with further downloads
    			// disabled so this cannot loop.
    			Huatu.shitu=false;
    			jiesuodone(false);
    		}
    		else if(msg.what== 281)
    		{
    			//取消对话框
    			if(dialog!=null)
    			{
    				dialog.cancel();
    			}
    			App.getInstance().inform(Challengelist.this, "搜索失败！");
    		}
    		else if(msg.what== 282)
    		{
    			//取消对话框
    			if(dialog!=null)
    			{
    				dialog.cancel();
    			}
    			App.getInstance().inform(Challengelist.this, "没有找到");
    		}
    		else if(msg.what== 820)
    		{
				// Opens Challenge without extras and shows the picture number from arg1 as a
				// toast.
				Intent intent = new Intent(Challengelist.this,Challenge.class);
				startActivityForResult(intent,39);
				Challengelist.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
				App.getInstance().inform_toast(Challengelist.this,"picnum:"+msg.arg1);
            }
			else if(msg.what== 826)
			{
				// Empty-result text follows mode0: challenges when 0, users otherwise.
				if (mode0==0) {
					App.getInstance().inform_toast(Challengelist.this,"暂无相关挑战哦");
				}else {
					App.getInstance().inform_toast(Challengelist.this,"暂无用户哦");
				}
				if(dialog!=null)
				{
					dialog.cancel();
				}
			}
    		else if(msg.what== 243)//跳转到用户主页
    		{
    			if(dialog!=null)
    			{
    				dialog.cancel();
    			}
    			// Opening the page and clearing tzuidload together stop the watchdog from also
    			// reporting a timeout later.
    			tzuidpage0();
    			tzuidload=0;
    		}
    		else if(msg.what== 244)//跳转失败
    		{
    			if(dialog!=null)
    			{
    				dialog.cancel();
    			}
    			App.getInstance().inform(Challengelist.this, "跳转失败!");
    			tzuidload=0;
    		}else if(msg.what== 849)//投稿回放
            {
                // Submission record ready: clear the pending flag, show loading, send an analytics
                // event, and start playback of tougao/<gxhfnumber>.
                gxhfloadbj=0;
                if(dialog!=null)
                    dialog.cancel();
                dialog=App.getInstance().dialogshow(Challengelist.this, dialog, "正在加载~~<（￣▽￣）>");

                MobclickAgent.onEvent(Challengelist.this,"tusegaohf");
                // MyThread10 is not a Thread; its start() runs right here on the main thread.
                new MyThread10().start();
            }else if(msg.what== 277)//最新勾线作品回放
            {
                if(dialog!=null)
                    dialog.cancel();
                dialog=App.getInstance().dialogshow(Challengelist.this, dialog, "正在加载~~<（￣▽￣）>");
                // Line-art record and original picture ready: the same steps for
                // zuixingx/<gxhfnumber> through MyThread5.
                gxhfloadbj=0;
                MobclickAgent.onEvent(Challengelist.this,"tusegaohf");
                new MyThread5().start();
            }else if(msg.what== 279)
            {
                // Shared failure path for the draft and playback downloads: close the dialog,
                // clear the pending flag, and show "fetch failed".
                if(dialog!=null)
                    dialog.cancel();
                gxhfloadbj=0;
                App.getInstance().inform(Challengelist.this, "获取失败！");
            }
    		///////////////////////////////////
        }
    };
	//////////
    public int gxhfloadbj=0;
    /**
     * Runs inline, not as a thread. gxhuifang prepares playback from zuixingx/<gxhfnumber> with
     * the flag true, and only when it succeeds are the static playback parameters set and
     * GougaoPlayBack opened.
     */
    class MyThread5
    {
        public MyThread5()
        {
        }
        public void start(){
            if(  App.getInstance().gxhuifang(Challengelist.this,dialog,Index.getSDPath() + "/zuixingx/"+gxhfnumber,true))
            {
                /////////设置参数
                GougaoPlayBack.kind=3;
                // Parameters go through static fields, not intent extras, so they must be set
                // before startActivityForResult.
                GougaoPlayBack.number=gxhfnumber;
                ///////////跳转
                Intent intent = new Intent(Challengelist.this,GougaoPlayBack.class);
                // Request code 10; onActivityResult does nothing special with the result.
                startActivityForResult(intent,10);
                Challengelist.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
            }
        }
    }
    /**
     * Same as MyThread5 but for the submission folder tougao/<gxhfnumber>, passing false to
     * gxhuifang.
     */
    class MyThread10
    {
        public MyThread10()
        {
        }
        public void start(){
            // Reached only from message 849, after c.txt has been cached or downloaded.
            if(  App.getInstance().gxhuifang(Challengelist.this,dialog,Index.getSDPath() + "/tougao/"+gxhfnumber,false))
            {
                /////////设置参数
                GougaoPlayBack.kind=3;
                GougaoPlayBack.number=gxhfnumber;
                ///////////跳转
                Intent intent = new Intent(Challengelist.this,GougaoPlayBack.class);
                startActivityForResult(intent,10);
                Challengelist.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
            }
        }
    }
    /**
     * Performs one blocking GET chosen by kind and handles the response for that kind by writing
     * cache files, filling shared arrays, posting messages or launching Challenge. Callers run
     * start() on a worker thread. Of the extra constructor fields, start() reads only beiyongstr,
     * as search keywords.
     */
    class httpget {
		///////////
        int picnum=0;int kind=0;
    	/**
    	 * Spare arguments kept by the overloaded constructors below.
    	 */
    	int beiyong=0;//参数没过时可以用来备用
    	int beiyong2=0;
    	int beiyong3=0;
    	int beiyong4=0;
    	String beiyongstr="";
        String beiyongstr2="";
        String beiyongstr3="";
		Bitmap beiyongbm;
		/**
		 * Carried by the constructors; start() never reads it.
		 */
		int relinkcout=0;
		public httpget() 
		{
		}
		/**
		 * The constructor used throughout this screen: a picture or challenge number plus the
		 * request kind.
		 */
		public httpget(int picnuma, int kinda) 
		{
			picnum=picnuma;kind=kinda;
		}
		public httpget(int picnuma, int kinda,int beiyonga) 
		{
			picnum=picnuma;kind=kinda;beiyong=beiyonga;
		}
		public httpget(int picnuma, int kinda,int beiyonga,int beiyong2a) 
		{
			picnum=picnuma;kind=kinda;beiyong=beiyonga;beiyong2=beiyong2a;
		}
		public httpget(int picnuma, int kinda,int beiyonga,int beiyong2a,int beiyong3a) 
		{
			picnum=picnuma;kind=kinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyong3=beiyong3a;
		}
		public httpget(int picnuma, int kinda,int beiyonga,int beiyong2a,int beiyong3a,int beiyong4a) 
		{
			picnum=picnuma;kind=kinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyong3=beiyong3a;beiyong4=beiyong4a;
		}
		public httpget(int picnuma, int kinda,int beiyonga,int beiyong2a,int beiyong3a,int beiyong4a,
				String str1a,String str2a,String str3a,Bitmap beiyongbma,int relinkcouta) 
		{
			picnum=picnuma;kind=kinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyong3=beiyong3a;beiyong4=beiyong4a;beiyongstr=str1a;beiyongstr2=str2a;
			beiyongstr3=str3a;beiyongbm=beiyongbma;relinkcout=relinkcouta;
		}
		public httpget(int picnuma, int kinda,int beiyonga,int beiyong2a,int beiyong3a,
				String str1a) 
		{
			picnum=picnuma;kind=kinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyong3=beiyong3a;beiyongstr=str1a;
		}
		public httpget(int picnuma, int kinda,int beiyonga,int beiyong2a,
				String str1a) 
		{
			picnum=picnuma;kind=kinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyongstr=str1a;
		}
		public httpget(int picnuma, int kinda,int beiyonga,String str1a) 
		{
			picnum=picnuma;kind=kinda;
			beiyongstr=str1a;beiyong=beiyonga;
		}
		public httpget(int picnuma, int kinda,int beiyonga,String str1a,String str2a) 
		{
			picnum=picnuma;kind=kinda;beiyong=beiyonga;
			beiyongstr=str1a;beiyongstr2=str2a;
		}
		public httpget(int picnuma, int kinda,Bitmap bm)
		{
			picnum=picnuma;kind=kinda;beiyongbm=bm;
		}
		public httpget(int picnuma, int kinda,String str1a) 
		{
			picnum=picnuma;kind=kinda;
			beiyongstr=str1a;
		}
		public httpget(int picnuma, int kinda,String str1a,String str2a) 
		{
			picnum=picnuma;kind=kinda;
			beiyongstr=str1a;beiyongstr2=str2a;
		}
		/**
		 * Returns false for an unknown kind or when any step throws, and true once the whole
		 * kind-specific handling has finished.
		 */
		public boolean start()
		{
			DataInputStream in=null;
			HttpURLConnection conn=null;
			// Points at the file being streamed so the catch can delete a partial download. It is
			// reset to null once a file is complete, so finished files are kept.
			File part=null;
			try 
			{
				URL url = null;
				// Each kind maps to one endpoint. Search kinds URL-encode beiyongstr as UTF-8, so
				// for example "a b" is sent as "a+b".
				if(kind==2070)
				{
					String keywords = URLEncoder.encode(beiyongstr, "utf-8");
					url=new URL("http://" + Constants.domain + ":51701/func/search/user?keywords="+keywords);
				}
				else if(kind==2041)
				{
					url=new URL("http://" + Constants.domain + ":51701/list/challenge/category?picnum="+picnum);
				}
				else if(kind==2040)
				{
					url=new URL("http://" + Constants.domain + ":51701/list/challenge/recent");
				}
                else if(kind==2036)
                {
                    String keywords = URLEncoder.encode(beiyongstr, "utf-8");
                    url=new URL("http://" + Constants.domain + ":51701/func/challenge/search?keywords="+keywords);
                }
                else if(kind==2027)
                {
                    url=new URL("http://" + Constants.domain + ":51701/list/challenge/recommend");
                }
                else if(kind==2026)
				{
					// Challenge details plus its entries, handled further down by opening
					// Challenge.
					url=new URL("http://" + Constants.domain + ":51701/data/challenge?keywords=all&picnum="+picnum);
				}
                else if(kind==2003)
				{
					String keywords=URLEncoder.encode(beiyongstr, "utf-8");
					url=new URL("http://" + Constants.domain + ":51701/func/tusegao/search?&keywords="+keywords);
				}
                else if(kind==2002)
				{
					// Draft data comes from the CDN host without a port, while the API calls use
					// port 51701 on the main domain.
					url=new URL("http://" + Constants.domaincdn + "/pic/tusegao/lunkuodata?picnum="+picnum);
				}
				else if(kind==2005)
				{
					url=new URL("http://" + Constants.domaincdn + "/pic/tusegao/fengedata?picnum="+picnum);
				}
				else if(kind==2006)
				{
					url=new URL("http://" + Constants.domaincdn + "/pic/tusegao/shilidata?picnum="+picnum);
				}
				else if(kind==2009)
				{
					url=new URL("http://" + Constants.domain + ":51701/update/tusegao/pageview?picnum="+picnum);
				}
                else if(kind==2001)
				{
					url=new URL( "http://" + Constants.domain + ":51701/data/tusegao?picnum="+picnum);
				}
                else if(kind==2080)
                {
                    url=new URL( "http://" + Constants.domaincdn + "/data/tougaorecord?picnum="+picnum);
                }
                else if(kind==2021)
                {
                    url=new URL( "http://" + Constants.domaincdn + "/data/gouxianrecord?picnum="+picnum);
                }else if(kind==2020)
				{
					url=new URL( "http://" + Constants.domaincdn + "/pic/ori_gouxian?picnum="+picnum);
				}
				else
				{
					// Any other kind does nothing and reports failure without opening a
					// connection.
					return false;
				}
				conn = (HttpURLConnection) url.openConnection();
                // Five-second connect and read limits; a timeout throws and is handled by the
                // catch like any other failure.
                conn.setConnectTimeout(5* 1000);
                conn.setReadTimeout(5* 1000);
				conn.setRequestMethod("GET");
				// On an HTTP error status getInputStream throws, so only successful responses
				// reach the per-kind handling.
				in=new DataInputStream(conn.getInputStream());
				// Picture metadata. getString and getInt throw when a key is missing, so every key
				// read here is required; one missing key skips all the cache writes.
				if(kind==2001)
				{
					byte[] result=App.getInstance().getByInputStream(in);
					String resultjson=new String(result,"UTF-8");
					JSONObject jsobjet2= new JSONObject(resultjson);
					String title=jsobjet2.getString("title");
					String name=jsobjet2.getString("name");
					String categoryname=jsobjet2.getString("categoryname");
					String uid=jsobjet2.getString("uid");
					String keywords=jsobjet2.getString("keywords");
					String date=jsobjet2.getString("date");
					String copyright=jsobjet2.getString("copyright");
					int category=jsobjet2.getInt("category");
					int section=jsobjet2.getInt("section");
					int valid=jsobjet2.getInt("valid");
					int dz=jsobjet2.getInt("dz");
					int comment=jsobjet2.getInt("comment");
					int look=jsobjet2.getInt("look");
					int width=jsobjet2.getInt("width");
					int height=jsobjet2.getInt("height");
                    int gouxian=jsobjet2.getInt("gouxian");
					int paintnumber=jsobjet2.getInt("paintnumber");
					String paintuid=jsobjet2.getString("paintuid");
					int dynamic=jsobjet2.getInt("dynamic");
                    ///////////////写入文件

					new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/").mkdirs();
					//清空
					App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/total/"));
					// Values are stored as folder names: each folder is wiped and one subfolder
					// named after the value is created. Example: section 4 leaves only total/4,
					// which tzhuatu reads back through getfilenum.
					new File(Index.getSDPath()+"//zuixinpic/" + picnum+"/total/"+section).mkdirs();
					App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/uid/"));
					File uidDir = new File(Index.getSDPath()+"//zuixinpic/" + picnum+"/uid/"+uid);
					// The uid comes from the response, so its folder is created only when the
					// canonical path stays inside uid/. Otherwise no uid folder is left after the
					// wipe.
					if(isInsideDir(new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/uid/"), uidDir)) uidDir.mkdirs();
                    App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/gouxian/"));
                    new File(Index.getSDPath()+"//zuixinpic/" + picnum+"/gouxian/"+gouxian).mkdirs();
					App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/paintnumber/"));
					new File(Index.getSDPath()+"//zuixinpic/" + picnum+"/paintnumber/"+paintnumber).mkdirs();
					App.getInstance().deleteDir(new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/dynamic/"));
					// Only the folder's presence records that dynamic is above 0; no value is
					// stored.
					if(dynamic>0)   new File(Index.getSDPath()+"//zuixinpic/" + picnum+"/dynamic/").mkdirs();
					try (Writer writer3 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/na"), "UTF-8"))) {
					writer3.write(name+"\r\n");
					writer3.write(uid+"\r\n");
					writer3.write(copyright+"\r\n");
					if(valid>0) writer3.write("valid\r\n");
					else writer3.write("none\r\n");
                    writer3.write(paintuid+"\r\n");
                    }
					// The "title" file gets three lines: title, category name and keywords.
					try (Writer writer4 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(Index.getSDPath()+"//zuixinpic/"+picnum+"/title"), "UTF-8"))) {
					writer4.write(title+"\r\n");
					writer4.write(categoryname+"\r\n");
					writer4.write(keywords+"\r\n");
                    }
					// Analytics event reported against the Index activity as its context.
					MobclickAgent.onEvent(Index.getinstance(),"gettuijianxiangao");
				}else
                {
                    if(kind==2080)
                    {
                        // The record arrives compressed; it is unzipped into c.txt and 849 is
                        // posted to start submission playback.
                        byte[] result=App.getInstance().getByInputStream(in);
                        byte[] result2=App.getInstance().unZip(result);
						new File(Index.getSDPath() + "//tougao/"+picnum).mkdirs();
						try (FileOutputStream fos = new FileOutputStream(new File(Index.getSDPath() + "//tougao/"+picnum+"/c.txt"))) {
							fos.write(result2, 0, result2.length);
						}
						Message msg=new Message();
						msg.what=849;
						myHandler.sendMessage(msg);
                    }else if(kind==2002)
					{
						// Streams the body straight to the file in 4 KB chunks, so large outline
						// data is never held in memory. On failure the partial file is deleted
						// through part.
						int count = 0;byte buf[] = new byte[1024*4];
						new File(Index.getSDPath() + "//zuixinpic/"+picnum+"/").mkdirs();
						try (FileOutputStream out = new FileOutputStream(part=new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/lunkuodata"))) {
						while((count = in.read(buf))!=-1)///将访问到的信息暂存到out
						{
							out.write(buf, 0, count);
							// Flushed after every chunk, so whatever has been copied is on disk
							// even if a later read fails.
							out.flush();
						}
						}
						part=null;
					}
					else if(kind==2005)
					{
						int count = 0;byte buf[] = new byte[1024*4];
						new File(Index.getSDPath() + "//zuixinpic/"+picnum+"/").mkdirs();
						try (FileOutputStream out = new FileOutputStream(part=new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/fengedata"))) {
						while((count = in.read(buf))!=-1)///将访问到的信息暂存到out
						{
							out.write(buf, 0, count);
							out.flush();
						}
						}
						part=null;
					}
					else if(kind==2003)
					{
						// Search result: the ids go into slot 61 of the shared bhlist array. 280
						// is posted when there are results and 282 when the list is empty.
						byte[] result=App.getInstance().getByInputStream(in);
                    	String resultjson=new String(result, "UTF-8");
                    	JSONObject jsonObject = new JSONObject(resultjson);
                    	JSONArray jsonarray = jsonObject.getJSONArray("result");
                    	int bhlistnum=jsonarray.length();
                    	if(bhlistnum>=1)
                        {
                        	// A new array is made for each result, replacing the previous search's
                        	// ids; each element must be an Integer or the cast throws.
                        	App.getInstance().bhlist[61]= new int[bhlistnum];
                            for(int i=0;i<bhlistnum;i++)
                            {
                                App.getInstance().bhlist[61][i]=(Integer)jsonarray.get(i);
                            }
                            Message msg=new Message();
        		            msg.what=280;
        		            myHandler.sendMessage(msg);
        		       }
		               else if(bhlistnum==0)
		               {
		                 Message msg=new Message();
		               		msg.what=282;
		               		myHandler.sendMessage(msg);
                       }
					}
					else if(kind==2006)
					{
						int count = 0;byte buf[] = new byte[1024*4];
						new File(Index.getSDPath() + "//zuixinpic/"+picnum+"/").mkdirs();
						try (FileOutputStream out = new FileOutputStream(part=new File(Index.getSDPath()+"//zuixinpic/"+picnum+"/shilidata"))) {
						while((count = in.read(buf))!=-1)///将访问到的信息暂存到out
                    	{
                    		out.write(buf, 0, count);
                    		out.flush();
                    	}
                    	}
                    	part=null;
					}
                    else if(kind==2021)
                    {
                        // Line-art record: unzip it into c.txt, then fetch the original picture
                        // (2020) on another worker if it is not cached yet. Either way the flow
                        // ends in 277, or 279 on failure.
                        byte[] result=App.getInstance().getByInputStream(in);
                        byte[] result2=App.getInstance().unZip(result);
                        new File(Index.getSDPath() + "//zuixingx/"+picnum).mkdirs();
                        try (FileOutputStream fos = new FileOutputStream(new File(Index.getSDPath() + "//zuixingx/"+picnum+"/c.txt"))) {
                            fos.write(result2, 0, result2.length);
                        }
                        //////
						if(!(new File(Index.getSDPath() + "//zuixingx/"+picnum+"/yuantu")).exists())
						{
							new Thread(() -> new httpget(picnum,2020).start()).start();
						}else {
							Message msg=new Message();
							msg.what=277;
							myHandler.sendMessage(msg);
						}
                        ////////////
                    }
                    else if(kind==2020)
					{
						// Original line-art picture streamed to yuantu; 277 is posted only after
						// the file is complete.
						int count = 0;byte buf[] = new byte[1024*4];
						new File(Index.getSDPath() + "//zuixingx/"+picnum).mkdirs();
						try (FileOutputStream out = new FileOutputStream(part=new File(Index.getSDPath()+"//zuixingx/"+picnum+"/yuantu"))) {
						while((count = in.read(buf))!=-1)///将访问到的信息暂存到out
						{
							out.write(buf, 0, count);
							out.flush();
						}
						}
						part=null;
						/////
						Message msg=new Message();
						msg.what=277;
						myHandler.sendMessage(msg);
						//////
					} else if(kind==2003)
					{
						byte[] result=App.getInstance().getByInputStream(in);
						String resultjson=new String(result, "UTF-8");JSONObject jsonObject = new JSONObject(resultjson);
						JSONArray jsonarray = jsonObject.getJSONArray("result");
						int bhlistnum=jsonarray.length();
						if(bhlistnum>=1)
						{
							App.getInstance().bhlist[61]= new int[bhlistnum];
							for(int i=0;i<bhlistnum;i++)
							{
								App.getInstance().bhlist[61][i]=(Integer)jsonarray.get(i);
							}
							Message msg=new Message();
							msg.what=280;
							myHandler.sendMessage(msg);
						}
						else if(bhlistnum==0)
						{
							Message msg=new Message();
							msg.what=282;
							myHandler.sendMessage(msg);
						}
					}
					else if(kind==2026)
                    {
						// Both entry lists are reset to 100 placeholders of -1 before parsing, so
						// a failure afterwards leaves placeholders rather than the previous
						// challenge's numbers.
						Challenge.recyclenumber= new int[100];
						for(int i=0;i<Challenge.recyclenumber.length;i++)
						{
							Challenge.recyclenumber[i]=-1;
						}
						Challenge.recyclenumber2=new int[100];
						for(int i=0;i<Challenge.recyclenumber2.length;i++)
						{
							Challenge.recyclenumber2[i]=-1;
						}
						byte[] result=App.getInstance().getByInputStream(in);
                        String resultjson=new String(result, "UTF-8");
                        // getString and getInt throw when a key is absent, so all these keys are
                        // required. That includes share_url, since the non-null check below runs
                        // on a getString call that has already succeeded.
                        JSONObject jsobjet2= new JSONObject(resultjson);
                        String title = jsobjet2.getString("title");
                        String name = jsobjet2.getString("name");
                        String uid = jsobjet2.getString("uid");
                        int number = jsobjet2.getInt("number");
                        String introduce = jsobjet2.getString("introduce");
                        String date = jsobjet2.getString("date");
						String wxtoken = jsobjet2.getString("url");
						int bonu = jsobjet2.getInt("bonu");
						int ad = jsobjet2.getInt("ad");
						int popular = jsobjet2.getInt("popular");
						int category = jsobjet2.getInt("category");
						int contentkind = jsobjet2.getInt("contentkind");
						int tusegao = jsobjet2.getInt("tusegao");
						String resultstr = jsobjet2.getString("result");
						String introduce_standard = jsobjet2.getString("introduce_standard");
						String introduce_bonu = jsobjet2.getString("introduce_bonu");
						String introduce_date = jsobjet2.getString("introduce_date");
						String sharewxtoken = "";
						if(jsobjet2.getString("share_url")!=null)
						{
							sharewxtoken= jsobjet2.getString("share_url");
						}
						////
						boolean ad0=false;
						if(ad>0) ad0=true;
						// Integer flags above 0 become booleans for the detail screen.
						boolean pic=false;int pic0 = jsobjet2.getInt("pic");if(pic0>0) pic=true;
						boolean popular0=false;
						if(popular>0) popular0=true;
						//////////////
						try
						{
							// recyclenumber holds the entry numbers in reverse order, and
							// recyclenumber2 holds them sorted by likes from most to fewest.
							// Example: picnum [11,12,13] with like [5,9,1] gives [13,12,11] and
							// [12,11,13].
							JSONArray jsonarray = jsobjet2.getJSONArray("picnum");
							JSONArray jsonarray2 = jsobjet2.getJSONArray("like");
							int num=jsonarray.length();
							if(num>=1)
			                {
								Challenge.recyclenumber= new int[num];
								Challenge.recyclenumber2= new int[num];
			                	
			                	Pipei[] pipeiarray=new Pipei[num];;
			                	for(int i=0;i<Challenge.recyclenumber.length;i++)
				    			{
									try {
										Challenge.recyclenumber[Challenge.recyclenumber.length-i-1]=(Integer)jsonarray.get(i);
										int like=0;
										// A missing or non-integer like count becomes 0 instead of
										// failing the entry.
										try{like=(Integer)jsonarray2.get(i);}catch(Throwable eaa){}
										pipeiarray[i]=new Pipei(like,(Integer)jsonarray.get(i));
									}catch(Throwable eaaa){
										break;
									}
				    			}
								// Sorting objects with Arrays.sort is stable, so entries with
								// equal likes keep their server order. If an entry broke off the
								// loop above, the null slots make the sort throw and the catch
								// below restores the placeholders.
								Arrays.sort(pipeiarray, new Comparator<Pipei>() {
									@Override
									public int compare(Pipei o1, Pipei o2) {
										//降序（从大到小）的比较器
										return o2.num - o1.num;
									}
								});
								for(int i=0;i<Challenge.recyclenumber2.length;i++)
								{Challenge.recyclenumber2[i]=pipeiarray[i].picnum;}
			                }else
			                {
								// An empty picnum array leaves the 100-entry placeholder lists.
								Challenge.recyclenumber= new int[100];
								for(int i=0;i<Challenge.recyclenumber.length;i++)
								{
									Challenge.recyclenumber[i]=-1;
								}
								Challenge.recyclenumber2=new int[100];
								for(int i=0;i<Challenge.recyclenumber2.length;i++)
								{
									Challenge.recyclenumber2[i]=-1;
								}
			                }
						}
						catch(Throwable ee)
						{
							// Any parsing failure in the entry arrays ends with placeholder lists;
							// the details are still shown.
							Challenge.recyclenumber= new int[100];
							for(int i=0;i<Challenge.recyclenumber.length;i++)
							{
								Challenge.recyclenumber[i]=-1;
							}
							Challenge.recyclenumber2=new int[100];
							for(int i=0;i<Challenge.recyclenumber2.length;i++)
							{
								Challenge.recyclenumber2[i]=-1;
							}
						}
							/////////////////
							Bundle bundle=new Bundle();
							// Every detail field goes to Challenge as extras; only the entry lists
							// travel through its static fields.
							bundle.putString("title", title);
							bundle.putString("name", name);
							bundle.putString("uid", uid);
							bundle.putString("introduce", introduce);
							bundle.putString("date", date);
							bundle.putInt("number", number);
							bundle.putInt("bonu", bonu);
							bundle.putInt("challengenum", picnum);
							bundle.putBoolean("ad", ad0);
							bundle.putBoolean("pic", pic);
							bundle.putString("url", wxtoken);
							bundle.putBoolean("popular", popular0);
							bundle.putString("result", resultstr);
							bundle.putString("introduce_bonu", introduce_bonu);
							bundle.putString("introduce_standard", introduce_standard);
							bundle.putString("introduce_date", introduce_date);
							bundle.putInt("category", category);
							bundle.putInt("contentkind", contentkind);
							bundle.putInt("tusegao", tusegao);
							bundle.putString("share_url", sharewxtoken);
							Intent intent = new Intent(Challengelist.this,Challenge.class);
							intent.putExtras(bundle);
							// Request code 39; this happens on the worker thread that ran the
							// request.
							startActivityForResult(intent,39);
							Challengelist.this.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
					}
				}
				
				in.close();
				conn.disconnect();
			} 
			catch (Throwable e)
			{
				// Deletes any half-written file. Only the playback kinds post 279; the other kinds
				// fail quietly and report failure through the return value, which the draft
				// download checks.
				if(part!=null) part.delete();
				if(kind==2021||kind==2020||kind==2080)
				{
					Message msg=new Message();
					msg.what=279;
					myHandler.sendMessage(msg);
				}
				return false;
			}
			finally
			{
				try { if(in!=null) in.close(); } catch (Throwable e2) {}
				if(conn!=null) conn.disconnect();
			}
			// Reached only when the request and its handling have both completed.
			return true;
		}
	}
	////////////////
	class MyThread extends Thread {
		/**
		 * kind picks the operation; ckind is passed to netpublic and, when it is 2, also makes the
		 * request id and kind go out on the socket.
		 */
		int kind=0;
    	/**
    	 * Default channel kind; both callers in this screen pass 2.
    	 */
    	int ckind=1;
    	int beiyong=0;//参数没过时可以用来备用
    	int beiyong2=0;
    	int beiyong3=0;
    	int beiyong4=0;
    	String beiyongstr="";
        String beiyongstr2="";
        String beiyongstr3="";
		Bitmap beiyongbm;
		/**
		 * Number of connection retries so far; it lengthens the connect timeout and caps how many
		 * times the thread starts a copy of itself.
		 */
		int relinkcout=0;
		public MyThread(int ckinda, int kinda) 
		{
			kind=kinda;ckind=ckinda;
		}
		public MyThread(int ckinda, int kinda,int beiyonga) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;
		}
		public MyThread(int ckinda, int kinda,int beiyonga,int beiyong2a) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;beiyong2=beiyong2a;
		}
		public MyThread(int ckinda, int kinda,int beiyonga,int beiyong2a,int beiyong3a) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyong3=beiyong3a;
		}
		public MyThread(int ckinda, int kinda,int beiyonga,int beiyong2a,int beiyong3a,int beiyong4a) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyong3=beiyong3a;beiyong4=beiyong4a;
		}
		public MyThread(int ckinda, int kinda,int beiyonga,int beiyong2a,int beiyong3a,int beiyong4a,
				String str1a,String str2a,String str3a,Bitmap beiyongbma,int relinkcouta) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyong3=beiyong3a;beiyong4=beiyong4a;beiyongstr=str1a;beiyongstr2=str2a;
			beiyongstr3=str3a;beiyongbm=beiyongbma;relinkcout=relinkcouta;
		}
		public MyThread(int ckinda, int kinda,int beiyonga,int beiyong2a,int beiyong3a,
				String str1a) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyong3=beiyong3a;beiyongstr=str1a;
		}
		public MyThread(int ckinda, int kinda,int beiyonga,int beiyong2a,
				String str1a) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyongstr=str1a;
		}
		public MyThread(int ckinda, int kinda,int beiyonga,int beiyong2a,
		String str1a,int beiyong3a,int beiyong4a) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;beiyong2=beiyong2a;
			beiyongstr=str1a;beiyong3=beiyong3a;beiyong4=beiyong4a;
		}
		public MyThread(int ckinda, int kinda,int beiyonga,String str1a,String str2a) 
		{
			kind=kinda;ckind=ckinda;beiyong=beiyonga;
			beiyongstr=str1a;beiyongstr2=str2a;
		}
		public MyThread(int ckinda, int kinda,String str1a) 
		{
			kind=kinda;ckind=ckinda;
			beiyongstr=str1a;
		}
		public MyThread(int ckinda, int kinda,
				String str1a,String str2a) 
		{
			kind=kinda;ckind=ckinda;
			beiyongstr=str1a;beiyongstr2=str2a;
		}
		@Override
		public void run() 
		{
			// Loading a user page does not use this socket; netgetuserpage returning 21 means
			// success (243), and any other value means failure (244).
			if(kind==1406)
			{
				String address=beiyongstr;
            	if(App.getInstance().netgetuserpage(address)==21)
            	{						
            		Message msg=new Message();
            	    msg.what=243;
            	    myHandler.sendMessage(msg);
            	}
            	else
            	{
            		Message msg=new Message();
            	    msg.what=244;
            	    myHandler.sendMessage(msg);
            	}
            	return;
			}
			Socket mysocket=new Socket();
			try 
			{
				// The connect timeout grows with each retry: 500, 1000, 1500, 2000 and 2500 ms for
				// attempts 0 to 4, then 8000 ms.
				if(relinkcout<5) mysocket.connect(new InetSocketAddress(Constants.domain, 51700),500+relinkcout*500);
				else mysocket.connect(new InetSocketAddress(Constants.domain, 51700), 8000);
			} 
			catch (Throwable e) 
			{
				try {
					if(relinkcout<5)
					{
						// Retries by starting a fresh thread with the count raised by one and
						// ending this one. Once 5 retries have been used, it falls through with
						// whatever the socket state is.
						relinkcout++;
						new MyThread(ckind, kind,beiyong,beiyong2,beiyong3,beiyong4
								,beiyongstr,beiyongstr2,beiyongstr3,beiyongbm,relinkcout).start();
						mysocket.close();return;
					}
				} catch (Throwable e1) {
				}
			}
			try 
			{
				// Stream creation throws on an unconnected socket, and the empty catch below then
				// just closes it.
				DataOutputStream myout=new DataOutputStream(mysocket.getOutputStream());
				DataInputStream myin=new DataInputStream(mysocket.getInputStream());
            	// netpublic must run first on the new connection; the request fields follow it.
            	App.getInstance().netpublic(mysocket,myin,myout,ckind);
            	//////////////////////////
            	if(ckind==2)
            	{
            		// Sends the global id and then the operation kind as two big-endian ints.
            		myout.writeInt(Index.id);myout.writeInt(kind);
            		if(kind==1406)
            		{
            			String address=beiyongstr;
                    	if(App.getInstance().netgetuserpage(address)==21)
                    	{						
                    		Message msg=new Message();
                    	    msg.what=243;
                    	    myHandler.sendMessage(msg);
                    	}
                    	else
                    	{
                    		Message msg=new Message();
                    	    msg.what=244;
                    	    myHandler.sendMessage(msg);
                    	}
            		}
            		// Flushed before closing so the buffered ints actually go out.
            		myout.flush();
            	}
                ///////////////                
            	mysocket.close();
            	return;
			} 
			catch (Throwable e)
			{
			}
			try
			{
				mysocket.close();
			}
			catch (Throwable e) 
			{
			}
		}
	}
    
    //////////////////
        
    private void joinChallenge(int challengeId,int picnum,int kind) {
       // Builds the join request. "picnum" carries the challenge id, "number" carries the work,
       // and "kind" carries the work's content kind. The callback turns the server's return code
       // into a toast.
       Map<String, String> params=new HashMap<String, String>();
       params.put("token", App.token);
       params.put("uid", Index.uid);
       params.put("picnum", challengeId+"");
       params.put("kind", kind+"");//contentkind
       params.put("number",picnum+"");
       HttpServer.joinChallenge(params, new ICallBack() {
            @Override
            public <T> void callback(T result) {
            	ResultBean rs=(ResultBean)result;
            	// A null result shows nothing at all, so the user gets no message in that case.
            	if (rs==null) {
            		return ;
            	}
                try {
                	
	                // Success switches the screen back to mode 0 so further taps only open
	                // details.
	                if (rs.getReturn_code()==ReturnCode.VERIFY_ERR_SUCCESS) {
				    	App.getInstance().inform_toast(Challengelist.this,"参加成功！");
						mode=0;
				    }
	                else if (rs.getReturn_code()==5) {
					    	// Codes 5 to 12 each map to one specific refusal toast; any other code
					    	// gets a generic failure toast.
					    	App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战已关闭");
				    }
	                else if (rs.getReturn_code()==6) {
				    	App.getInstance().inform_toast(Challengelist.this,"参加失败！作品发布时间早于挑战开始时间");
				    } else if (rs.getReturn_code()==7) {
				    	App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战为视频类挑战，需要视频类作品才能参加");
				    } else if (rs.getReturn_code()==8) {
				    	App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战为专栏，需要专栏作者才能参加");
				    } else if (rs.getReturn_code()==9) {
				    	App.getInstance().inform_toast(Challengelist.this,"参加失败！该作品已经参加过挑战了");
				    } else if (rs.getReturn_code()==11) {
				    	App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战仅允许独立上色参加");
				    } else if (rs.getReturn_code()==12) {
				    	App.getInstance().inform_toast(Challengelist.this,"参加失败！该挑战仅允许特定涂色稿的作品参加");
				    } 
				    else {
				    	App.getInstance().inform_toast(Challengelist.this,"参加失败！");
	                }
                }catch (Throwable e){}
            }
        });
    }
    /**
     * Sets up the two search tabs. Fragment order must match the titles array, because SetTabTitle
     * looks up its text by position.
     */
    private void initView() {
        TabLayout tabLayout=findViewById(R.id.find_tab);
        ViewPager viewPager=findViewById(R.id.find_vp);
        ArrayList<Fragment> mFragmentList=new ArrayList<>();
        GxSearchFragment gxsearchfragment=new GxSearchFragment();
		UserSearchFragment usersearchfragment=new UserSearchFragment();
        mFragmentList.add(gxsearchfragment);
		mFragmentList.add(usersearchfragment);
        MesFragAdapter mAdapter=new MesFragAdapter(getSupportFragmentManager(),mFragmentList);
        viewPager.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so custom views must be attached
        // after this call or they would be replaced.
        tabLayout.setupWithViewPager(viewPager);
        // The indicator is hidden; selection is shown only by text color.
        tabLayout.setSelectedTabIndicatorHeight(0);
        for(int i=0;i<mFragmentList.size();i++)
        {
            // One tab exists per fragment, so getTabAt returns a tab for each index here.
            tabLayout.getTabAt(i).setCustomView(SetTabTitle(i));
        }
        // Selected tabs turn pink and unselected ones dark blue, both at size 16; reselecting
        // changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_tv);
                tabTitle.setTextSize(16);
                tabTitle.setTextColor(ContextCompat.getColor(Challengelist.this,R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_tv);
                tabTitle.setTextSize(16);
                tabTitle.setTextColor(ContextCompat.getColor(Challengelist.this,R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
