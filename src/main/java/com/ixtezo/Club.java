/*
 * Shows one club's page as an Android activity with three tabs: the club details, a paged member
 * list, and a third paged list whose tab button is hidden from non-members. onCreate copies the
 * club's data from static Index fields. Owner and member actions are collected through dialogs,
 * and each server call then runs on its own RequestThread, which writes a request code and fields
 * over a socket, reads an int result and posts a message code to uiHandler. uiHandler turns those
 * codes into toasts, field updates and redraws on the main thread. PollThread checks every 100 ms
 * for login progress and for loads, edits and actions older than 10 seconds, and posts timeout
 * codes through the same handler. The busy flags and their start times (memberLoading,
 * szrkLoading, editing, acting, pageLoading, loginState) are the state the UI thread and these
 * worker threads share.
 */
package com.ixtezo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtezo.activity.ImageCropActivity;
import com.ixtezo.activity.Index;
import com.ixtezo.activity.Userpage;
import com.ixtezo.data.Constants;
import com.ixtezo.func.QrDecoder;
import com.ixtezo.tool.TencentQqHelper;
import com.ixtezo.view.CropView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

/**
 * The activity registers itself with App in onCreate and removes itself in onDestroy. Its layout
 * is activity_club, and the public methods taking a View are the click targets of that layout's
 * buttons.
 */
@SuppressLint("ResourceType")
public class Club extends Activity {

	/**
	 * Ten list rows. renderList draws row i into pageButtons[i], and starButtons[i] is the owner's
	 * manage button for the same row. txpublic and xingbiaopublic turn a tapped row into a 1-based
	 * position, so row i is read back as index position-1 in the member arrays.
	 */
	public ImageButton[] pageButtons=new ImageButton[10],
			      starButtons=new ImageButton[10];
	public ImageButton 
				joinclubButton,
				clubqqButton,
					infoButton,
					memberButton,
					szrkButton,
					yxzpbackgroundButton,introButton,
					tutorialButton,backtopButton,
					yxzpbackButton,
					yxzpforwardButton;
	public TextView yxzptextView,text2View;
	public LinearLayout picji2Layout;
	public ScrollView hscrollView;
	public boolean running=true;
	/**
	 * currentTab is 1 for details, 2 for the member list and 3 for the other list. lastTab keeps
	 * the previous tab so info, member and szrk can tell a switch from a repeated tap. It starts
	 * at 0, so the info(null) call at the end of onCreate always counts as a switch and draws tab
	 * 1.
	 */
	public int 	currentTab=1,lastTab=0;
	public ProgressDialog progressDialog = null;
	public int screenWidth;
	public int screenHeight; 
	public String userKey="";
	public String clubName="";
	/**
	 * pageSize, rankStart, rankLimit and rankOffset are copied from Index in onCreate and are only
	 * passed on to drawClubIntro. memberCount also sets the member tab's page count in member().
	 */
	public int clubLevel=0,rank=1,memberCount=0,pageSize=20,
	    clubId=-1,
	    rankStart=0,rankLimit=10,rankOffset=0;
	/**
	 * qqGroupLink counts as usable only when it is longer than 10 characters. updateLayout and
	 * clubqq both apply this test. A successful upload in the field-5 edit replaces it with the
	 * text decoded from a QR image.
	 */
	public String headline="",clubTag="",clubIntro="",headquarters="",clubNumber="",qqGroupNumber="",qqGroupLink="";
	public boolean isMember=false,isOwner=false;
	public boolean recruiting=true;
	private Spinner spinner;
	/**
	 * pendingIcon holds the cropped, scaled icon from onActivityResult until the request-1592
	 * thread uploads it. clubIcon is replaced only after the server answers that upload with 21.
	 */
	public Bitmap clubIcon=null,pendingIcon=null;
	public Bitmap banner=null;
	private TencentQqHelper qqHelper;
	/**
	 * The member arrays have 20 slots, but the list requests fill and renderList reads only
	 * indexes 0 to 9. An empty slot holds "" and a null avatar. A slot counts as a real user only
	 * when its id is 28 or 32 characters long.
	 */
	public String[] memberIds=new String[20];
	public String[] memberNames=new String[20];
	public Bitmap[] memberAvatars=new Bitmap[20];
	public int[] memberLevels=new int[20];
	/**
	 * Activity values are only read from the server for the member list (request 1590). They are
	 * drawn only when renderList is called with selIndex 1.
	 */
	public int memberActivity[]=new int[10];
	/**
	 * pageLoading is 1 while a jump to a user page is in flight. PollThread turns it back to 0
	 * with message 244 after 10 seconds, and the 243 and 244 branches of uiHandler reset it when
	 * the answer comes.
	 */
	public long pageLoadStart=0;
	public int pageLoading=0;
	public long memberLoadStart=0;
	/**
	 * memberLoading and szrkLoading are 0 when idle, 1 after a list request is sent, and 2 once
	 * the data arrived and renderList is drawing it. renderList sets them back to 0. memberPage
	 * and szrkPage are 1-based and are read by the worker thread when it sends the request.
	 */
	public int memberLoading=0,memberPage=1;
	public long szrkLoadStart=0;
	public int szrkLoading=0,szrkPage=1,szrkTotal=1;
	/**
	 * Each start time pairs with the flag after it. PollThread compares the start time with the
	 * clock only while the flag is set, and reports a failure once 10 seconds (30 for login) have
	 * passed.
	 */
	public long editStart=0;
	public boolean editing=false;
	public long actionStart=0;
	public boolean acting=false;
	public long loginStart=0;
	/**
	 * loginState is 0 when idle, 1 right after a login is started from showLoginDialog, and 2 once
	 * Index.loginbj has been seen at 1.
	 */
	public int loginState=0;

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. Worker threads post their results here rather than touching views.
	 * Each branch that ends an edit or action clears editing or acting, so PollThread does not
	 * later report a timeout for it. A message whose code matches no branch, such as 0, is
	 * ignored.
	 */
	public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            String text;
            if(msg.what==20){
                text="账号信息有误，登录失败";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what==21){
                text="登录超时，请检查网络连接";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what == 88){
                text="登录成功";
                App.getInstance().showShortToast(Club.this,text);

                //====================================
                //友盟统计
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("kind","club");
                MobclickAgent.onEvent(Club.this,"login",map);
                //====================================

                if(Index.yaoqingnum>0) {Index.exp=Index.exp+2000*Index.yaoqingnum;
                    Index.level= App.getInstance().levelForPoints(Index.exp);
                    int inn= Math.min(Index.level, 20);
                    Index.chenghao= App.getInstance().levelTitles[inn -1];
                    Index.moePoints=Index.moePoints+10*Index.yaoqingnum;
                    App.getInstance().saveUserData();
                    text="非常感谢您邀请了"+Index.yaoqingnum+"位小可爱！恭喜您获得"+2000*Index.yaoqingnum+"积分和"+10*Index.yaoqingnum+"个萌点奖励！";
                    App.getInstance().showMessageDialog(Club.this,"邀请奖励",text);}
                // afterLogin runs on every successful login, whether or not a reward was given.
                App.getInstance().afterLogin(Club.this);


            }else if(msg.what == 618){
                // The dialog cannot be cancelled with back, so one of the two buttons must be
                // picked.
                new AlertDialog.Builder(Club.this)
                        .setIcon(R.drawable.logosmall)
                        .setTitle("提示")
                        .setMessage("是否切换为风纪委员模式？")
                        .setCancelable(false)
                        .setPositiveButton("是" ,new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                // This choice only sets Index.fengjiweiyuan; nothing is sent to the
                                // server here.
                                Index.fengjiweiyuan=true;
                            }
                        })
                        .setNegativeButton("否" ,new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                Index.fengjiweiyuan=false;
                            }
                        })
                        .show();

            }else if(msg.what == 201){
                text="修改成功！";
                App.getInstance().showLongToast(Club.this,text);
                editing=false;
                // Tab 1 is where the edited fields are drawn. On tabs 2 and 3, updateLayout would
                // start a new list request instead, so it is called only on tab 1.
                if(currentTab==1) updateLayout();

                //====================================
                //友盟统计
                MobclickAgent.onEvent(Club.this, "clubdatachange");
                //====================================
            }else if(msg.what == 202){
                text="修改失败！";
                App.getInstance().showShortToast(Club.this,text);
                editing=false;
            }else if(msg.what == 203){
                text="修改失败！新成立或上次改名7天后才能再次改名";
                App.getInstance().showLongToast(Club.this,text);
                editing=false;
            }else if(msg.what == 204){
                text="修改失败！该名称已被使用";
                App.getInstance().showLongToast(Club.this,text);
                editing=false;
            }else if(msg.what == 205){
                text="头像修改成功！";
                App.getInstance().showLongToast(Club.this,text);
                editing=false;
                // clubIcon was already replaced by the upload thread before this message, so the
                // redraw shows the new icon.
                if(currentTab==1) updateLayout();

                //====================================
                //友盟统计
                MobclickAgent.onEvent(Club.this, "clubiconchange");
                //====================================
            }else if(msg.what == 206){
                text="连接超时，头像修改失败！";
                App.getInstance().showShortToast(Club.this,text);
                editing=false;
            }else if(msg.what == 207){
                text="修改失败！该qq群号已被使用";
                App.getInstance().showLongToast(Club.this,text);
                editing=false;
            }else if(msg.what == 208){
                text="操作失败！请检查网络连接";
                App.getInstance().showShortToast(Club.this,text);
                // Code 208 is also the generic timeout that PollThread posts for any action still
                // flagged after 10 seconds.
                acting=false;
            }else if(msg.what == 209){
                //====================================
                //友盟统计
                MobclickAgent.onEvent(Club.this, "clubinform");
                //====================================
                text="公告发送成功";
                App.getInstance().showShortToast(Club.this,text);
                acting=false;
            }else if(msg.what == 210){
                text="公告发送失败!";
                App.getInstance().showShortToast(Club.this,text);
                acting=false;
            }else if(msg.what == 211){
                text="设置为开启招新";
                App.getInstance().showShortToast(Club.this,text);
                // recruiting changes only after the server confirms, so the recruiting dialog
                // reports the state the server accepted.
                recruiting=true;
                acting=false;
            }else if(msg.what == 212){
                text="设置为停止招新";
                App.getInstance().showShortToast(Club.this,text);
                recruiting=false;
                acting=false;
            }else if(msg.what == 213){
                text="设置失败!";
                App.getInstance().showShortToast(Club.this,text);
                acting=false;
            }else if(msg.what== 214){

                //====================================
                //友盟统计
                MobclickAgent.onEvent(Club.this, "clubdismiss");
                //====================================
                text="解散成功";
                App.getInstance().showLongToast(Club.this,text);
                acting=false;
            }else if(msg.what== 215){
                text="解散失败!";
                App.getInstance().showLongToast(Club.this,text);
                acting=false;
            }else if(msg.what== 216){
                text="踢出成功";
                App.getInstance().showShortToast(Club.this,text);
                acting=false;
                // A kick is started from the member list, so updateLayout here reloads the current
                // list page without the removed member.
                updateLayout();
            }else if(msg.what== 217){
                text="设置成功";
                App.getInstance().showShortToast(Club.this,text);
                acting=false;
                // After a title change the member list is reloaded from its first page.
                memberPage=1;
                updateLayout();
            }else if(msg.what== 243){
                // 243 means requestUserPage returned 21. The data it loaded is shown by Userpage,
                // which openUserPage starts.
                if(progressDialog!=null && progressDialog.isShowing()) progressDialog.dismiss();
                openUserPage();
                pageLoading=0;
            }else if(msg.what== 244){
                if(progressDialog!=null && progressDialog.isShowing()) progressDialog.dismiss();
                text="跳转失败!";
                App.getInstance().showLongToast(Club.this,text);
                pageLoading=0;
            }else if(msg.what== 245){
                // 245 arrives when the eligibility check (request 1594) returned 21. The text
                // entered here is then sent with request 1596.
                final EditText et = new EditText(Club.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
                        .setTitle("自我介绍和加入申请（50字以内）")
                        .setView(et)
                        .setIcon(R.drawable.logosmall);
                builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String str=et.getText().toString();
                        if(str.length()<=0 || str.length()>50){
                            String text="请输入1-50个字";
                            try {
                                // Setting the dialog's private mShowing field to false makes the
                                // dismiss that follows a button click see the dialog as already
                                // hidden, so the dialog stays open for a second try. The send and
                                // cancel buttons set it back to true so the dialog can close. If
                                // the reflection fails, the exception is printed and the dialog
                                // closes as usual.
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为false，表示对话框已关闭
                                field.set(dialog, false);
                            } catch (Exception e) {e.printStackTrace();}
                            App.getInstance().showShortToast(Club.this,text);
                        }else{
                            try {
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 将mShowing变量设为true，表示对话框已可关闭
                                field.set(dialog, true);
                            } catch (Exception e) {e.printStackTrace();}
                            // No busy flag is set for this send, so PollThread reports no timeout.
                            // Only the 303 and 304 answers give feedback.
                            new RequestThread(2,1596,str).start();
                            String text="正在发送";
                            App.getInstance().showShortToast(Club.this,text);

                        //====================================
                        //友盟统计
                        MobclickAgent.onEvent(Club.this, "clubjoin");
                        //====================================
                    }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Field field = dialog.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
                // The toast stays for 5000 ms beside the dialog as a hint for what to type.
                text="请输入加入社团申请（50字以内）";
                App.getInstance().showToast(Club.this,text,5000);
            }else if(msg.what== 246){
                text="申请失败！您已经是社团成员了~";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 247){
                text="申请失败！该社团已满员";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 248){
                text="申请失败！该社团设置了暂时不招新";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 249){
                text="申请失败！您目前正在等待中的加入社团申请已达3个上限";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 250){
                text="申请失败！对方目前收到的加入申请已满额，请等待几天后再尝试";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 251){
                text="申请失败！您已经发送过加入申请了，请等待对方处理该申请";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 252){
                text="申请失败！由于您上次的加入申请被拒绝,需等待3天后才能重新发起申请";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 253){
                text="申请失败！在上次加入社团成功的3天后才能继续加入其他社团";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 303){
                text="申请发送成功！等待对方处理，三天内如未处理将退回申请";
                App.getInstance().showLongToast(Club.this,text);
            }else if(msg.what== 304){
                text="申请发送失败！请检查网络连接";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 305){
                text="操作成功";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what== 306){
                text="操作失败！请检查网络连接";
                App.getInstance().showShortToast(Club.this,text);
            }else if(msg.what == 608){
                text="由于24小时内有违规封面上传，目前您的封面暂时无法修改";
                App.getInstance().showLongToast(Club.this,text);
                editing=false;
                updateBanner();
            }else if(msg.what == 609){
                text="连接超时，封面修改失败！";
                App.getInstance().showShortToast(Club.this,text);
                editing=false;
                updateBanner();
            }else if(msg.what == 610){
                text="封面修改成功！";
                App.getInstance().showLongToast(Club.this,text);
                editing=false;

                // The banner view is sized to the full screen width with the height from the
                // banner's aspect ratio. For a 700x460 banner on a 1080-pixel-wide screen, wid is
                // about 1.522 and the height is 709.
                if(banner != null){
                    float wid=(float)banner.getWidth()/(float)banner.getHeight();
                    ImageButton image= findViewById(R.id.banner);
                    ViewGroup.LayoutParams lp;
                    lp=image.getLayoutParams();
                    lp.width=screenWidth;
                    lp.height=(int)((float)lp.width/wid);
                    image.setLayoutParams(lp);
                    image.setMaxWidth(lp.width);
                    image.setMaxHeight(lp.height);
                    image.setImageBitmap(banner);
                }else{
                    // With no bitmap in memory, updateBanner reloads the banner from the saved
                    // file or falls back to the default drawable.
                    updateBanner();
                }

                //====================================
                //友盟统计
                MobclickAgent.onEvent(Club.this, "clubbannerchange");
                //====================================
            }else if(msg.what == 668){
                // 668 is the shared load timeout for both lists. The current tab decides which
                // loading flag is cleared and which list shows the failure text.
                if(currentTab==2){
                    yxzptextView.setText("加载失败");
                    memberLoading=0;
                }else if(currentTab==3){
                    yxzptextView.setText("加载失败");
                    szrkLoading=0;
                }
            }else if(msg.what == 670){
                // The list is drawn only if the user is still on the member tab. Otherwise the
                // data stays in the arrays and is drawn by a later load. Setting memberLoading to
                // 2 first marks the drawing phase, and renderList returns it to 0.
                if(currentTab==2){
                    memberLoading=2;
                    renderList(1);
                }
            }else if(msg.what == 671){
                if(currentTab==3){
                    szrkLoading=2;
                    renderList(2);
                }
            }
        }
    };

    /**
     * Hides every optional view, then shows the ones for the current tab. On tabs 2 and 3 it also
     * sends a new list request for the page held in memberPage or szrkPage. This is why the
     * spinner, page buttons, kick and title changes all call it to reload a page. The rows stay
     * hidden until the answer arrives and renderList draws them.
     */
    public void updateLayout(){//设置布局

		backtopButton.setVisibility(View.GONE);
		text2View.setVisibility(View.GONE);

		picji2Layout.setVisibility(View.GONE);
		joinclubButton.setVisibility(View.GONE);
        clubqqButton.setVisibility(View.GONE);
		
		yxzptextView.setVisibility(View.GONE);
		yxzpbackButton.setVisibility(View.GONE);
		yxzpforwardButton.setVisibility(View.GONE);
		spinner.setVisibility(View.GONE);
		introButton.setVisibility(View.GONE);
		tutorialButton.setVisibility(View.GONE);

		if(currentTab==1){

			// The owner gets the settings button, a member gets the quit button and anyone else
			// the join button. joinclub checks the roles in the same order.
			if(isOwner){
				joinclubButton.setImageResource(R.drawable.set_xml);
			}else if(isMember){
				joinclubButton.setImageResource(R.drawable.quitclub_xml);
			}else{
				joinclubButton.setImageResource(R.drawable.joinclub_xml);
			}

            joinclubButton.setVisibility(View.VISIBLE);

            // A member sees the grey button even without a usable link, so that clubqq can tell
            // them to upload the group QR code.
            if(qqGroupLink.length()>10){
                clubqqButton.setImageResource(R.drawable.clubqq_xml);
                clubqqButton.setVisibility(View.VISIBLE);
            }else if(isMember){
                clubqqButton.setImageResource(R.drawable.clubqqgrey);
                clubqqButton.setVisibility(View.VISIBLE);
            }

			App.getInstance().drawClubIntro(Club.this,introButton,clubIcon,clubName,clubLevel,rank,memberCount
					,pageSize,clubId,headline,clubTag,clubIntro,headquarters,clubNumber,qqGroupNumber,rankStart,rankLimit,rankOffset);
			introButton.setVisibility(View.VISIBLE);
			tutorialButton.setVisibility(View.VISIBLE);
			yxzpbackgroundButton.setVisibility(View.GONE);

		}else{

			yxzptextView.setVisibility(View.VISIBLE);
			yxzpbackButton.setVisibility(View.VISIBLE);
			yxzpforwardButton.setVisibility(View.VISIBLE);

			backtopButton.setVisibility(View.VISIBLE);

			yxzptextView.setText("正在加载中~~");
			picji2Layout.setVisibility(View.VISIBLE);

			yxzpbackgroundButton.setVisibility(View.VISIBLE);
			// All ten rows are hidden until the next renderList, so the rows of the previous page
			// do not show while loading.
			for(int i=0;i<10;i++){
				pageButtons[i].setVisibility(View.GONE);
				starButtons[i].setVisibility(View.GONE);
			}
			if(currentTab==2){
                memberLoadStart=System.currentTimeMillis();
                memberLoading=1;
                new RequestThread(2,1590).start();
            }else{
                szrkLoadStart=System.currentTimeMillis();
                szrkLoading=1;
                new RequestThread(2,1650).start();
            }

		}
		

    }
    /**
     * position is 1-based. Only ids of 28 or 32 characters are accepted, the same test renderList
     * uses to show a row. The worker thread reads memberIds[position-1] again when it runs, so the
     * arrays must not be reloaded in between. The progress dialog is closed by the 243 or 244
     * branch or, at the latest, by onResume.
     */
    public void jumpToUser(final int position){//跳转到个人主页
        int uuser;
        if(memberIds[position -1].length()==28 || memberIds[position -1].length()==32){
            uuser = position;
        }else{
            String text="用户信息有误，跳转失败";
            App.getInstance().showShortToast(Club.this,text);
            return;
        }
		new RequestThread(2,1406,uuser).start();
		pageLoadStart=System.currentTimeMillis();
		pageLoading=1;
		if(progressDialog!=null && progressDialog.isShowing()) progressDialog.dismiss();
		progressDialog = App.getInstance().showProgressDialog(Club.this,progressDialog,"正在加载~~<（￣▽￣）>");
    }
    /**
     * Sets guest values before starting the login. PollThread then watches Index.loginbj from
     * loginStart to decide between success, failure and the 30-second timeout.
     */
    public void showLoginDialog(String text,Context context,Activity activity){//打开对话框，请求登录
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("尚未登录")
                .setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setMessage(text);
        builder.setPositiveButton("qq登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Index.loginplat=1;
                Index.nicheng="游客";
                Index.token="none";
                Index.uid="";
                loginStart=System.currentTimeMillis();
                loginState=1;
                App.getInstance().login(context,activity);
            }
        });
        builder.setNegativeButton("微信登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Index.loginplat=2;
                Index.nicheng="游客";
                Index.token="none";
                Index.uid="";
                loginStart=System.currentTimeMillis();
                loginState=1;
                App.getInstance().login(context,activity);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
    /**
     * Headquarters is field 1 of request 1591. Input made only of spaces, or longer than 15
     * characters, is rejected and the dialog stays open. The field codes the 1591 branch of
     * RequestThread applies are: 0 name, 1 headquarters, 2 tag, 3 slogan, 4 intro, 5 group link, 6
     * group number.
     */
    public void editHeadquarters(){//设置大本营名称
		final EditText et = new EditText(Club.this);
		et.setText(headquarters);
		AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
				.setTitle("请输入大本营")
				.setIcon(R.drawable.logosmall)
				.setView(et);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str=et.getText().toString();
				// replaceAll removes only plain space characters. For example, "   " counts as
				// empty, but a tab or line break does not.
				if(str.replaceAll(" ","").equals("")){
					String  text="修改失败，不能为空";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else if(str.length()>15){
					String  text="修改失败，长度不能超过15个字符";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else{
					String text="正在修改";
					App.getInstance().showShortToast(Club.this,text);
					// The start time is set before the flag. PollThread checks the flag and then
					// measures from editStart, so it never measures from an older edit's start
					// time.
					editStart=System.currentTimeMillis();
					editing=true;
					new RequestThread(2,1591,1,str).start();
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {e.printStackTrace();}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
		
	}
	
	/**
	 * position is the 1-based row from xingbiaopublic. It is passed on unchanged to the title and
	 * kick dialogs.
	 */
	public void manageMember(final int position){//成员管理
		String[] type = {"设置头衔","踢出社团"};
		new AlertDialog.Builder(Club.this).setTitle("成员管理").setIcon(R.drawable.logosmall)
				.setItems(type, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							setMemberTitle(position);
						}else if(which==1){
							kickMember(position);
						}
					}
				}).show();
	}
	
    public void back(View view){//返回

		finish();
		
    }
	/**
	 * The scroll is posted to the view's message queue, so it runs after work already queued
	 * there, such as a layout pass started by updateLayout.
	 */
	public void backtop(View view){//回到顶部


		hscrollView.post(new Runnable() {
			@Override
			public void run() {
				hscrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	/**
	 * Saving is offered only when a banner bitmap was loaded. While the default drawable is shown,
	 * a tap does nothing.
	 */
	public void banner(View view){//保存封面
		if(banner!=null){
			new AlertDialog.Builder(Club.this).setTitle("保存封面吗？").setIcon(R.drawable.logosmall)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							App.getInstance().saveBitmap(Club.this,banner,false);

							//====================================
                            //友盟统计
                            MobclickAgent.onEvent(Club.this, "savebanner");
                            //====================================
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			}).show();
		}
	}
	/**
	 * The tag is field 2 of request 1591, limited to 30 characters. It has the same empty and
	 * length checks as the other text editors.
	 */
	public void editTag(){//设置分类标签
		final EditText et = new EditText(Club.this);
		et.setText(clubTag);
		AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
				.setTitle("请输入社团标签")
				.setIcon(R.drawable.logosmall)
				.setView(et);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str=et.getText().toString();
				if(str.replaceAll(" ","").equals("")){
					String  text="修改失败，不能为空";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else if(str.length()>30){
					String  text="修改失败，长度不能超过30个字符";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else{
					String text="正在修改";
					App.getInstance().showShortToast(Club.this,text);
					editStart=System.currentTimeMillis();
					editing=true;
					new RequestThread(2,1591,2,str).start();
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {e.printStackTrace();}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}
	/**
	 * A user cannot kick themselves; their uid is compared with the row's id. Two confirmations
	 * are needed. In the first dialog the kick choice is on the negative button. The request runs
	 * with acting set, so it ends as 216, 213 or the 10-second timeout 208.
	 */
	public void kickMember(final int position){//踢出社团
		if(Index.uid.equals(memberIds[position -1])){
			App.getInstance().showShortToast(Club.this,"不能将自己踢出社团哦");
			return;
		}
		final AlertDialog.Builder builder2 = new AlertDialog.Builder(Club.this);
		final AlertDialog.Builder builder1 = new AlertDialog.Builder(Club.this).setTitle("踢出社团")
				.setMessage("确定要将‘"+memberNames[position -1]+"’踢出社团吗？")
				.setIcon(R.drawable.logosmall);
		builder1.setNegativeButton("踢出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				builder2.show();
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder2.setTitle("踢出社团")
				.setMessage("再次确认：确定要将‘"+memberNames[position -1]+"’踢出社团吗？")
				.setIcon(R.drawable.logosmall);
		builder2.setPositiveButton("踢出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				actionStart=System.currentTimeMillis();
				acting=true;
				new RequestThread(2,1606,memberIds[position -1]).start();
				//====================================
				//友盟统计
				MobclickAgent.onEvent(Club.this, "clubfire");
				//====================================
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder1.show();

	}
	/**
	 * The menu index picks the editor, so the order of the type array must match the which checks
	 * below.
	 */
	public void changedata(){//修改资料
		String[] type = {"修改名称","修改头像","修改封面","修改大本营","修改社团标签","修改社团口号","修改社团简介","修改qq群号","上传qq群二维码"};
		new AlertDialog.Builder(Club.this).setTitle("修改资料")
				.setIcon(R.drawable.logosmall)
				.setItems(type, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							editName();	
						}else if(which==1){
							pickIcon();
						}else if(which==2){
							pickBanner();
						}else if(which==3){
							editHeadquarters();
						}else if(which==4){
							editTag();
						}else if(which==5){
							editSlogan();
						}else if(which==6){
							editIntro();
						}else if(which==7){
							editQqGroupNumber();
						}else if(which==8){
                            pickQrCode();
                        }
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				 }).show();
	}
    /**
     * Any Throwable from launching the group link is caught. Members get a longer hint than others
     * about uploading the QR code.
     */
    public void clubqq(View view){

        if(qqGroupLink.length()>10){
            try {
                qqHelper.launchGroupJoin(Uri.parse(qqGroupLink));
                //====================================
                //友盟统计
                MobclickAgent.onEvent(Club.this, "gotoclubqq");
                //====================================
            }catch (Throwable e){
                if(!isMember)App.getInstance().showShortToast(Club.this,"跳转失败");
                else {
                    String text="跳转失败,可能是qq群二维码上传出错,请社团创建者在‘修改资料’中上传";
                    App.getInstance().showLongToast(Club.this,text);
                }
            }
        }else{
            if(isMember){
                String text="尚未上传群二维码，无法直接跳转到qq群，请社团创建者在‘修改资料’中上传";
                App.getInstance().showLongToast(Club.this,text);
            }else{
                App.getInstance().showShortToast(Club.this,"尚未上传群二维码，无法直接跳转到qq群");
            }
        }
    }

	/**
	 * The slogan is stored in headline and sent as field 3 of request 1591, limited to 30
	 * characters.
	 */
	public void editSlogan() {//设置社团口号
		final EditText et = new EditText(Club.this);
		et.setText(headline);
		AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
				.setTitle("请输入社团口号")
				.setIcon(R.drawable.logosmall)
				.setView(et);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str = et.getText().toString();
				if (str.replaceAll(" ", "").equals("")) {
					String text = "修改失败，不能为空";
					App.getInstance().showLongToast(Club.this, text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (str.length() > 30) {
					String text = "修改失败，长度不能超过30个字符";
					App.getInstance().showLongToast(Club.this, text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					String text = "正在修改";
					App.getInstance().showShortToast(Club.this, text);
					editStart = System.currentTimeMillis();
					editing = true;
					new RequestThread(2, 1591, 3, str).start();
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();

    }
    /**
     * Sends request 1607 with the member's id and a title of 1 to 12 characters. It uses acting
     * rather than editing, so a server refusal shows 213 and a timeout shows 208. Success (217)
     * reloads the list from page 1.
     */
    public void setMemberTitle(final int position){//设置头衔
        final EditText et = new EditText(Club.this);
        et.setText("");
        AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
                .setTitle("设置头衔")
                .setIcon(R.drawable.logosmall)
                .setView(et);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String str=et.getText().toString();
                if(str.replaceAll(" ","").equals("")){
                    String  text="修改失败，不能为空";
                    App.getInstance().showLongToast(Club.this,text);
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {e.printStackTrace();}
                }else if(str.length()>12){
                    String  text="修改失败，长度过长";
                    App.getInstance().showLongToast(Club.this,text);
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {e.printStackTrace();}
                }else{
                    String text="正在修改";
                    App.getInstance().showShortToast(Club.this,text);
                    actionStart=System.currentTimeMillis();
                    acting=true;
                    new RequestThread(2,1607,memberIds[position -1],str).start();
                    //====================================
                    //友盟统计
                    MobclickAgent.onEvent(Club.this, "clubsettitle");
                    //====================================
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }
    /**
     * The intro is field 4 of request 1591 and may be up to 80 characters.
     */
    public void editIntro(){//设置社团简介
        final EditText et = new EditText(Club.this);
        et.setText(clubIntro);
        AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
                .setTitle("请输入社团简介")
                .setIcon(R.drawable.logosmall)
                .setView(et);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String str=et.getText().toString();
                if(str.replaceAll(" ","").equals("")){
                    String  text="修改失败，不能为空";
                    App.getInstance().showLongToast(Club.this,text);
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {e.printStackTrace();}
                }else if(str.length()>80){
                    String  text="修改失败，长度不能超过80个字符";
                    App.getInstance().showLongToast(Club.this,text);
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {e.printStackTrace();}
                }else{
                    String text="正在修改";
                    App.getInstance().showShortToast(Club.this,text);
                    editStart=System.currentTimeMillis();
                    editing=true;
                    new RequestThread(2,1591,4,str).start();
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {e.printStackTrace();}
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass().getSuperclass()
                            .getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();

    }

    /**
     * Draws each of the ten rows into a 560x70 bitmap: the avatar at 0-70, the name from x=80,
     * then the level badge, then the activity text when selIndex is 1 (the member list). selIndex
     * 2 is the other list. Rows whose id is not 28 or 32 characters are hidden. At the end it
     * clears the loading flag and shows the page spinner.
     */
    public void renderList(final int selIndex){

		for(int bi=0;bi<10;bi++){//设置成员信息

			if(memberIds[bi].length()!=28 && memberIds[bi].length()!=32){
				pageButtons[bi].setVisibility(View.GONE);
				starButtons[bi].setVisibility(View.GONE);
			}else{
				Bitmap tempIcon;
                Canvas canvas;
				tempIcon=Bitmap.createBitmap(560,70, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(tempIcon);
				Paint cPaint = new Paint();
				cPaint.setAlpha(255);
				Rect lS;
                int tx=70,ty=70;
				if(memberAvatars[bi]!=null){
					Bitmap avatar= App.getInstance().processAvatar(memberAvatars[bi]);
					lS = new Rect(0, 0,avatar.getWidth(), avatar.getHeight());
					Rect lD = new Rect(0, 0, tx, ty);
					canvas.drawBitmap(avatar, lS, lD,cPaint);
				}

				String text;

				//昵称
				text = memberNames[bi];
				int color1 = 0xFF7D2500;
				Bitmap nameIcon= App.getInstance().textToBitmap(text,color1,10);
				lS = new Rect(0, 0,nameIcon.getWidth(), nameIcon.getHeight());
				// The name is scaled to a height of 42 with its width capped at 330. For example,
				// a 200x50 name bitmap gives tx=168 and ty=42, drawn from x=80 to 248. A 900x50
				// bitmap hits the cap and gives tx=330 and ty=18.
				tx= nameIcon.getWidth()*42/nameIcon.getHeight();
				ty=42;
				if(tx>330){
					tx=330;
					ty=nameIcon.getHeight()*tx/nameIcon.getWidth();
				}
				// The name is centred vertically on y=35, the middle of the 70-pixel row.
				Rect lD = new Rect(80, 35-(ty/2), 80+tx, 35+ty/2);
				canvas.drawBitmap(nameIcon, lS, lD,cPaint);
				int nextx=80+tx;

				//等级
				InputStream is1 = null;
                // Levels 1 to 20 each have their own badge. A level above 20 uses level0 with the
                // number drawn on top. A level of 0 or less draws no badge.
                int lv= memberLevels[bi];
				if(lv>0){
					if(lv<=1)is1=getResources().openRawResource(R.drawable.level1);
					else if(lv==2)is1=getResources().openRawResource(R.drawable.level2);
					else if(lv==3)is1=getResources().openRawResource(R.drawable.level3);
					else if(lv==4)is1=getResources().openRawResource(R.drawable.level4);
					else if(lv==5)is1=getResources().openRawResource(R.drawable.level5);
					else if(lv==6)is1=getResources().openRawResource(R.drawable.level6);
					else if(lv==7)is1=getResources().openRawResource(R.drawable.level7);
					else if(lv==8)is1=getResources().openRawResource(R.drawable.level8);
					else if(lv==9)is1=getResources().openRawResource(R.drawable.level9);
					else if(lv==10)is1=getResources().openRawResource(R.drawable.level10);
					else if(lv==11)is1=getResources().openRawResource(R.drawable.level11);
					else if(lv==12)is1=getResources().openRawResource(R.drawable.level12);
					else if(lv==13)is1=getResources().openRawResource(R.drawable.level13);
					else if(lv==14)is1=getResources().openRawResource(R.drawable.level14);
					else if(lv==15)is1=getResources().openRawResource(R.drawable.level15);
					else if(lv==16)is1=getResources().openRawResource(R.drawable.level16);
					else if(lv==17)is1=getResources().openRawResource(R.drawable.level17);
					else if(lv==18)is1=getResources().openRawResource(R.drawable.level18);
					else if(lv==19)is1=getResources().openRawResource(R.drawable.level19);
					else if(lv==20)is1=getResources().openRawResource(R.drawable.level20);
					else if(lv>20)is1=getResources().openRawResource(R.drawable.level0);
					Bitmap levelIcon= BitmapFactory.decodeStream(is1);
					try { is1.close(); } catch (IOException ignored) {}
					levelIcon = levelIcon.copy(Bitmap.Config.ARGB_8888, true);
					lS = new Rect(0, 0,levelIcon.getWidth(), levelIcon.getHeight());
					// The badge is scaled to a height of 40 and drawn from y=15 to 55. For
					// example, a 60x30 source becomes 80x40.
					tx= levelIcon.getWidth()*40/levelIcon.getHeight();
					ty=40;
					lD = new Rect(nextx, 15, nextx+tx, 15+ty);
					canvas.drawBitmap(levelIcon, lS, lD,cPaint);
					if(lv>20){
						// 等级数字居中画在等级图标上
						int centerx=nextx+tx/2;
						// The level number is drawn 20 pixels tall (y 28 to 48) and centred on the
						// middle of the badge.
						nameIcon= App.getInstance().textToBitmap(""+lv,color1,0);
						lS = new Rect(0, 0,nameIcon.getWidth(), nameIcon.getHeight());
						tx= nameIcon.getWidth()*20/nameIcon.getHeight();
						lD = new Rect(centerx-tx/2, 28, centerx+tx/2, 48);
						canvas.drawBitmap(nameIcon, lS, lD,cPaint);
					}
					nextx += tx;
				}else{
					// Without a badge, the next item starts right after the name, where nextx
					// already was.
					nextx=80+tx;
				}


                if(selIndex==1){//活跃值
					nameIcon= App.getInstance().textToBitmap(memberActivity[bi]+"活跃值",color1,10);
					lS = new Rect(0, 0,nameIcon.getWidth(), nameIcon.getHeight());
					tx= nameIcon.getWidth()*40/nameIcon.getHeight();
					ty=40;
					// The activity text is shrunk to fit inside 560 pixels with a 20-pixel gap.
					// For example, with nextx=400 and a text 200 wide, tx becomes 560-400-20=140
					// and the height is scaled down by the same factor.
					if(nextx+tx+20>560){
						tx=560-nextx-20;
						ty=nameIcon.getHeight()*tx/nameIcon.getWidth();
					}
					lD = new Rect(nextx+20, 35-(ty/2), nextx+tx+20, 35+ty/2);
					canvas.drawBitmap(nameIcon, lS, lD,cPaint);
				}
				pageButtons[bi].setImageBitmap(tempIcon);
				pageButtons[bi].setVisibility(View.VISIBLE);
				
					// The manage button is shown only to the owner, so only the owner can reach
					// manageMember.
					if(isOwner){//权限
						starButtons[bi].setImageResource(R.drawable.seticon_xml);
						starButtons[bi].setVisibility(View.VISIBLE);
					}else{
						starButtons[bi].setVisibility(View.GONE);
					}
				
			}

		}
		
		// memberPage is clamped to the spinner's range, and the spinner is moved to it. When the
		// selection listener fires for this position, it finds the same page number and returns,
		// so no second load starts.
		if(selIndex==1){
			memberLoading=0;
			if(memberPage<1) memberPage=1;
			else if(memberPage>spinner.getCount()) memberPage=spinner.getCount();
			spinner.setSelection(memberPage -1);
		}else if(selIndex==2){
			szrkLoading=0;
			// The spinner is rebuilt with the page count szrkTotal read from the server, with
			// szrkPage selected.
			App.getInstance().setupPageSpinner(Club.this, szrkTotal, spinner, szrkPage -1);
		}

		spinner.setVisibility(View.VISIBLE);
		yxzptextView.setVisibility(View.GONE);
	}
    /**
     * The group number is field 6 of request 1591 and must be 5 to 12 characters long. A server
     * answer of 25 shows that the number is already taken (207).
     */
    public void editQqGroupNumber(){//设置qq群号
		final EditText et = new EditText(Club.this);
		et.setText(qqGroupNumber);
		AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
				.setTitle("请输入qq群号")
				.setIcon(R.drawable.logosmall)
				.setView(et);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str=et.getText().toString();
				if(str.replaceAll(" ","").equals("")){
					String  text="修改失败，不能为空";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else if(str.length()>12 || str.length()<5){
					String  text="修改失败，群号长度有误";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else{
					String text="正在修改";
					App.getInstance().showShortToast(Club.this,text);
					editStart=System.currentTimeMillis();
					editing=true;
					new RequestThread(2,1591,6,str).start();
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {e.printStackTrace();}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}
    /**
     * The name is field 0 of request 1591, up to 20 characters. Server answers 23 and 24 give the
     * specific messages 203 and 204; any other failure gives 202.
     */
    public void editName(){//设置社团名称
		final EditText et = new EditText(Club.this);
		et.setText(clubName);
		AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
				.setTitle("请输入社团新名称")
				.setIcon(R.drawable.logosmall)
				.setView(et);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str=et.getText().toString();
				if(str.replaceAll(" ","").equals("")){
					String  text="修改失败，不能为空";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else if(str.length()>20){
					String  text="修改失败，长度不能超过20个字符";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else{
					String text="正在修改";
					App.getInstance().showShortToast(Club.this,text);
					editStart=System.currentTimeMillis();
					editing=true;
					new RequestThread(2,1591,0,str).start();
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {e.printStackTrace();}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				try {
					// 获取mShowing属性
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
        
    }
    /**
     * Request code 3 comes back in onActivityResult and leads to a square crop under request code
     * 21.
     */
    public void pickIcon(){//设置头像
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent,3);
    }
    /**
     * Request code 12 leads to a crop under request code 22 and then to the banner upload.
     */
    public void pickBanner() {//设置封面
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 12);
    }
	/**
	 * Tab 1 is redrawn only when switching from another tab, so repeated taps do nothing.
	 */
	public void info(View view){//详情
		currentTab = 1;
		if(currentTab!= lastTab){
			resetTabs();
			updateLayout();
		}
		lastTab = currentTab;
	}
    /**
     * Request code 20 comes back in onActivityResult, where the picked image is read as a QR code.
     */
    public  void pickQrCode(){//上传qq群二维码
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 20);
    }
	/**
	 * A user counts as logged in when Index.loginbj is 2 and uid is not empty. Roles are then
	 * checked owner first, then member, then anyone else. Without a login, the login dialog starts
	 * the flow that PollThread watches.
	 */
	public void joinclub(View view){//加入社团

		if(isOwner && Index.loginbj==2 && !Index.uid.equals("")){
			set();
		}else if(isMember && Index.loginbj==2 && !Index.uid.equals("")){

			quitClub();

		}else if(Index.loginbj==2 && !Index.uid.equals("")){

			applyToJoin();

		}else{
			String text="您尚未登录，请先登录哦";
			showLoginDialog(text,Club.this,Club.this);
		}

    }
    /**
     * The notice is limited to 140 characters and sent with request 1603 while acting is set, so
     * the result is 209, 210 or the timeout 208.
     */
    public void sendNotice(){//设置公告
		final EditText et = new EditText(Club.this);
		et.setText("");
		AlertDialog.Builder builder = new AlertDialog.Builder(Club.this)
				.setTitle("输入公告内容")
				.setIcon(R.drawable.logosmall)
				.setView(et);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String str=et.getText().toString();
				if(str.replaceAll(" ","").equals("")){
					String  text="内容不能为空";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else if(str.length()>140){
					String  text="内容长度不能超过140个字符";
					App.getInstance().showLongToast(Club.this,text);
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {e.printStackTrace();}
				}else{
					String text="正在发送";
					App.getInstance().showShortToast(Club.this,text);
					actionStart=System.currentTimeMillis();
					acting=true;
					new RequestThread(2,1603,str).start();
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {e.printStackTrace();}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
    }
	/**
	 * The message shows the current recruiting state. Either button sends request 1604 with 1 to
	 * open or 0 to stop recruiting. The 211 and 212 branches update recruiting only after the
	 * server confirms.
	 */
	public void toggleRecruiting(){//招新开关
		AlertDialog.Builder builder = new AlertDialog.Builder(Club.this);
		String str;
		if(!recruiting) str="停止";
		else str="开启";
		builder.setTitle("招新开关")
				.setIcon(R.drawable.logosmall)
				.setMessage("如停止招新，其他用户将无法申请加入\r\n当前状态:"+str);
		builder.setPositiveButton("开启招新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String text="正在发送";
				App.getInstance().showShortToast(Club.this,text);
				actionStart=System.currentTimeMillis();
				acting=true;
				new RequestThread(2,1604,1).start();
				//====================================
				//友盟统计
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("kind","开启");
				MobclickAgent.onEvent(Club.this,"clubseton",map);
				//====================================
			}
		});
		builder.setNegativeButton("停止招新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                String text="正在发送";
                App.getInstance().showShortToast(Club.this,text);
                actionStart=System.currentTimeMillis();
                acting=true;
                new RequestThread(2,1604,0).start();
                //====================================
                //友盟统计
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("kind","关闭");
                MobclickAgent.onEvent(Club.this,"clubseton",map);
                //====================================
            }
		});
		builder.show();
    }
	/**
	 * Three dialogs must be confirmed before request 1605 is sent. They are built last to first so
	 * each earlier dialog can show the next one. In the middle dialog the dismiss choice sits on
	 * the negative button.
	 */
	public void dismissClub(){//解散社团
		final AlertDialog.Builder builder2 = new AlertDialog.Builder(Club.this).setTitle("解散社团")
				.setIcon(R.drawable.logosmall)
				.setMessage("真的确定要解散社团吗？(不可撤销，最后一遍)")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).setPositiveButton("解散", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						actionStart=System.currentTimeMillis();
						acting=true;
						new RequestThread(2,1605).start();
					}
				});

		final AlertDialog.Builder builder1 = new AlertDialog.Builder(Club.this).setTitle("解散社团")
				.setIcon(R.drawable.logosmall)
				.setMessage("确定要解散社团吗？(不可撤销)");
		builder1.setNegativeButton("解散", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				builder2.show();
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		new AlertDialog.Builder(Club.this).setTitle("解散社团")
				.setIcon(R.drawable.logosmall)
				.setMessage("要解散社团吗？(不可撤销)")
				.setPositiveButton("解散", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				builder1.show();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();

	}
	/**
	 * The page count is memberCount/10 rounded up, at least 1. For example, 23 members give 3
	 * pages and 0 give 1. The list reloads from page 1 when switching tabs or when no load is
	 * running. A repeated tap during a load only shows a toast.
	 */
	public void member(View view){//成员
		currentTab = 2;
		resetTabs();
		if(memberLoading ==0 || currentTab!= lastTab){
			memberPage=1;
			App.getInstance().setupPageSpinner(Club.this, (int)Math.max(1,Math.ceil((float)memberCount/10)), spinner, 0);
			updateLayout();
		}else{
			String text="正在加载中，请稍等~~";
			App.getInstance().showShortToast(Club.this,text);
		}
		lastTab = currentTab;
	}
	/**
	 * Two confirmations lead to request 1595. No busy flag is set, so only the 305 or 306 answer
	 * gives feedback, and isMember is not changed here.
	 */
	public void quitClub(){//脱离社团
		if(!isMember) return;
		final AlertDialog.Builder builder2 = new AlertDialog.Builder(Club.this);
		final AlertDialog.Builder builder1 = new AlertDialog.Builder(Club.this);
		builder1.setTitle("脱离社团")
				.setMessage("再次确认：确定要脱离社团吗？")
				.setIcon(R.drawable.logosmall);
		builder1.setNegativeButton("脱离", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new RequestThread(2,1595).start();
				//====================================
				//友盟统计
				MobclickAgent.onEvent(Club.this, "clubquit");
				//====================================
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		builder2.setTitle("脱离社团")
				.setMessage("确定要脱离社团吗？")
				.setIcon(R.drawable.logosmall);
		builder2.setPositiveButton("脱离", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				builder1.show();
			}
		});
		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
    }
	/**
	 * Scrolls to the top first, then moves forward one page as the forward button does.
	 */
	public void nextpage(View view){
		hscrollView.post(new Runnable() {
			@Override
			public void run() {
				hscrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		yxzpforward(null);
	}
    /**
     * Request 1594 asks the server whether joining is allowed. Answer 21 opens the application
     * dialog (245), and answers 1 to 8 each map to a refusal message. Any other answer posts
     * nothing.
     */
    public void applyToJoin(){//加入社团
        if(isMember){
            String text="您已经加入了~";
            App.getInstance().showShortToast(this,text);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(Club.this);
            builder.setTitle("加入社团")
                    .setIcon(R.drawable.logosmall)
                    .setMessage("您要发送加入社团申请吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new RequestThread(2,1594).start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

	/**
	 * Picked images go through a crop step before upload. Codes 3 and 21 handle the icon, 12 and
	 * 22 the banner, and 20 the group QR code. CropView.ratio is set before each crop starts.
	 * Failures in the icon and banner branches are caught and ignored without setting editing.
	 * Every result is also passed to qqHelper and to App's resultHandler when one is set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==3){
            if (resultCode== Activity.RESULT_OK) {
                CropView.ratio = 1.0f;
                startActivityForResult(ImageCropActivity.getIntent(this,data.getData()), 21);
            }
        }else if(requestCode==21){
            if (resultCode== Activity.RESULT_OK) {
                try {
                    Uri uri = ImageCropActivity.getResult(data);
                    // The icon is decoded within 450x450 and then scaled to 150x150 before the
                    // upload reads pendingIcon.
                    Bitmap bitmap = App.getInstance().decodeUri(uri, 450, 450);
                    pendingIcon= App.getInstance().scaleBitmap(bitmap,150.0,150.0);
                    if (pendingIcon != null) {
                        editStart = System.currentTimeMillis();
                        editing = true;
                        String text = "正在修改~~";
                        App.getInstance().showShortToast(this, text);
                        new RequestThread(2, 1592).start();
                    }
                } catch (Throwable e) {
                }
            }
        }else if(requestCode==12){
			if (resultCode== Activity.RESULT_OK) {
                // ratio is a static field, so this value stays in effect for later crops until
                // something changes it.
                CropView.ratio = 0.65625f;
                startActivityForResult(ImageCropActivity.getIntent(this,data.getData()), 22);
			}
        }else if(requestCode==22){
            if (resultCode== Activity.RESULT_OK) {
                try {
                    Uri uri = ImageCropActivity.getResult(data);
                    Bitmap bitmap = App.getInstance().decodeUri(uri, 1400, 1400);
                    String text;
                    // Only landscape or square images are accepted. The banner is then resized to
                    // a width of 700 with the height kept in proportion; for example, 1400x920
                    // becomes 700x460.
                    if(bitmap.getWidth()<bitmap.getHeight()){
                        text="请选择横幅图片(宽度大于高度)";
                        App.getInstance().showShortToast(this,text);
                    }else{
                        banner= App.getInstance().resizeBitmap(bitmap, 700, bitmap.getHeight()*700/bitmap.getWidth());
                        if (banner != null) {
                            editStart = System.currentTimeMillis();
                            editing = true;
                            new RequestThread(2, 1593).start();
                            String text0 = "正在修改~~";
                            App.getInstance().showShortToast(this, text0);
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }else if (requestCode == 20) {
			if (resultCode== Activity.RESULT_OK) {
				Uri imgUri = data.getData();
				// The decoded bitmap only checks that the image can be read. The QR code itself is
				// decoded straight from the file descriptor of the picked image.
				Bitmap bitmap = App.getInstance().decodeUri(imgUri, 2000, 2000);
				bitmap= App.getInstance().scaleBitmap(bitmap, 1000.0,1000.0);
				if(bitmap!=null){
				    try {
						String text="";

						// 调用解码的方法
                        ParcelFileDescriptor pfd=getContentResolver().openFileDescriptor(
                                data.getData(), "r");
                        try {
                            text=QrDecoder.decode(pfd.getFileDescriptor());
                        } finally {
                            pfd.close();
                        }


						editStart=System.currentTimeMillis();
						editing=true;

						// The decoded QR text is sent as field 5, which becomes qqGroupLink when
						// the server answers 21.
						new RequestThread(2,1591,5,text).start();
                        MobclickAgent.onEvent(Club.this, "clubuploadqrcore");

					}catch (Throwable e) {
                        String text;
                        text="二维码解析出错，请上传清晰的qq群二维码";
                        App.getInstance().showLongToast(Club.this, text);
					}
					// The bitmap was used only for the check above, so it is recycled whether or
					// not decoding succeeded.
					bitmap.recycle();
				}
			}
		}

        qqHelper.onActivityResult(requestCode);
        if (App.getInstance().resultHandler != null) {
            App.getInstance().resultHandler.onActivityResult(requestCode, resultCode, data);
        }
	}

	/**
	 * Copies the club from Index before initViews, because initViews needs isMember and the screen
	 * size. The spinner listener is added after initViews finds the spinner. PollThread starts
	 * before any request can be made, and info(null) then draws the details tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {//打开活动
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club);
        if(App.getInstance().screenHeight==1917) App.getInstance().measureScreen(this);
		screenWidth = App.getInstance().screenWidth;
		screenHeight= App.getInstance().screenHeight;
        App.checkInit();

        App.getInstance().addActivity(this);

        // All 20 slots are set to "" or null, so the length checks on memberIds never meet a null
        // string.
        for(int i=0;i<20;i++){
			memberAvatars[i]=null;
			memberNames[i]="";
			memberIds[i]="";
		}
		userKey= Index.clubKey;
		clubName= Index.clubName;
		clubLevel= Index.clubLevel;
		clubId= Index.clubId;
		rank= Index.clubRank;
		memberCount= Index.clubMemberCount;
		pageSize= Index.clubPageSize;
		headline= Index.clubHeadline;
		clubTag= Index.clubTag;
		clubIntro= Index.clubIntro;
		headquarters= Index.clubHeadquarters;
		clubNumber= Index.clubNumber;
		qqGroupNumber= Index.clubQqGroupNumber;
		qqGroupLink= Index.clubQqGroupLink;
		isMember= Index.clubIsMember;
		isOwner= Index.clubIsOwner;
		recruiting= Index.clubRecruiting;
		rankStart= Index.clubRankStart;
		rankLimit= Index.clubRankLimit;
		rankOffset= Index.clubRankOffset;
		// A mutable copy, so drawing into clubIcon later does not change Index.clubIcon.
		clubIcon= Index.clubIcon.copy(Bitmap.Config.ARGB_8888, true);

        initViews();//加载控件

		// Spinner positions are 0-based, so position 0 is page 1. Choosing the page already loaded
		// does nothing, and on tab 1 the spinner is ignored.
		spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
			         @Override
			         public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                          int pageNumber=position +1 ;

                          if(currentTab==2){
                              if(memberPage==pageNumber) return;
                              memberPage=pageNumber;
                          }else if(currentTab==3){
                              if(szrkPage==pageNumber) return;
                              szrkPage=pageNumber;
                          }else{
                              return;
                          }
                          updateLayout();


                      }

                      @Override
                      public void onNothingSelected(AdapterView<?> adapterView) {

                      }
                  }

        );

		// running is set before the thread starts. onDestroy sets it to false, which ends the
		// PollThread loop within about 100 ms.
		running=true;
		new PollThread().start();//开启查询线程

		info(null);

		qqHelper=new TencentQqHelper(this);

		MobclickAgent.onEvent(this, "clubview");
	}

	/**
	 * Stops PollThread and releases the banner bitmap. RequestThreads already running are not
	 * stopped and may still post to uiHandler.
	 */
	@Override
	protected void onDestroy() {

		running=false;

        App.getInstance().removeActivity(this);

		if(banner!=null && !banner.isRecycled()){
			 banner.recycle();
			 banner=null;
		}

		super.onDestroy();
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
    	  finish();
    	  return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The shared activeActivities counter is decreased here and increased in onResume. It is never
     * taken below 0.
     */
    @Override
	protected void onPause() {
		super.onPause();

       MobclickAgent.onPause(this);
       if(App.activeActivities>0) App.activeActivities--;
    	
	}

    @Override
	protected void onResume() {

        App.checkInit();
		super.onResume();
		// Closes a progress dialog left from jumpToUser when coming back from the user page.
		if(progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		MobclickAgent.onResume(this);
		App.activeActivities++;
	}
	
	/**
	 * All three tab buttons get their normal image first, then only the current tab gets its
	 * selected image.
	 */
	public void resetTabs(){//复位页面按钮

		infoButton.setImageResource(R.drawable.clubdata_xml);
		memberButton.setImageResource(R.drawable.clubmember_xml);
		szrkButton.setImageResource(R.drawable.szrk_xml);


        if(currentTab ==1){
            infoButton.setImageResource(R.drawable.tabclubdataj);
        }else if(currentTab ==2){
            memberButton.setImageResource(R.drawable.tabclubmemberj);
        }else if(currentTab ==3){
            szrkButton.setImageResource(R.drawable.tabszrkj);
        }

	}
	/**
	 * Request code 8 has no branch of its own in onActivityResult. Its result goes only to
	 * qqHelper and resultHandler.
	 */
	public void openUserPage(){//打开用户页
    	Intent intent = new Intent(Club.this, Userpage.class );
		startActivityForResult(intent, 8);
		
    }
	/**
	 * Reloads the banner from the saved file under the data path, which the 1593 upload writes.
	 * The view takes the full screen width. Without a readable file, the default drawable and
	 * ratio 1.9467084 are used; on a 1080-wide screen that gives a height of 554.
	 */
	public void updateBanner(){//更新横幅
		float wid=1.9467084f;
		ImageButton image= findViewById(R.id.banner);
		ViewGroup.LayoutParams lp;
		lp=image.getLayoutParams();
		lp.width=screenWidth;
		File file=new File(Index.getDataPath() + "//fangwen/banner");
		banner=null;
		if(file.exists()){
			try{
				banner= BitmapFactory.decodeFile(Index.getDataPath() + "//fangwen/banner");
				wid=((float)banner.getWidth())/((float)banner.getHeight());
			}catch (Throwable e){
				banner=null;
			}
		}
		lp.height=(int)((float)lp.width/wid);
		image.setLayoutParams(lp);
		image.setMaxWidth(lp.width);
		image.setMaxHeight(lp.height);		
		if(banner==null) image.setImageResource(R.drawable.banner);
		else{
			image.setImageBitmap(banner);
		}
	
	}
	
    /**
     * Sizes each view from the screen dimensions. For most views a width and height box is set,
     * and then one side is shrunk so width/height equals wid. For example, the tab buttons on a
     * 1080x1920 screen start at 216x192, which is narrower than 1.8365, so the height becomes
     * 216/1.8365=117.
     */
    public void initViews(){//加载资源
		picji2Layout=findViewById(R.id.picji2);
		picji2Layout.setVisibility(View.GONE);
		hscrollView=findViewById(R.id.hscrol);
		float wid=1.9467084f;
        ImageButton image= findViewById(R.id.banner);
		ViewGroup.LayoutParams lp;
        lp=image.getLayoutParams();
        lp.width=screenWidth;
		File file=new File(Index.getDataPath() + "//fangwen/banner");
		banner=null;
		if(file.exists()){
			try{
				banner= BitmapFactory.decodeFile(Index.getDataPath() + "//fangwen/banner");
				wid=((float)banner.getWidth())/((float)banner.getHeight());
			}catch (Throwable e){
				banner=null;
			}
		}
		lp.height=(int)((float)lp.width/wid);
		image.setLayoutParams(lp);
		image.setMaxWidth(lp.width);
		image.setMaxHeight(lp.height);
		if(banner==null) image.setImageResource(R.drawable.banner);
		else{
			image.setImageBitmap(banner);
		}
		infoButton=findViewById(R.id.info);
		memberButton=findViewById(R.id.member);
		szrkButton=findViewById(R.id.szrk);
        wid=1.8365384f;

        lp=infoButton.getLayoutParams();
        lp.width=screenWidth/5;
        lp.height=screenHeight/10;
        if(((float)lp.width/(float)lp.height)>=wid) lp.width=(int)(lp.height*wid);
        else lp.height=(int)(lp.width/wid);
        infoButton.setLayoutParams(lp);
        infoButton.setMaxWidth(lp.width);
        infoButton.setMaxHeight(lp.height);

        lp=memberButton.getLayoutParams();
        // getMaxWidth and getMaxHeight return the values just set on infoButton, so all three tab
        // buttons get the same size.
        lp.width=infoButton.getMaxWidth();
        lp.height=infoButton.getMaxHeight();
        memberButton.setLayoutParams(lp);
        memberButton.setMaxWidth(lp.width);
        memberButton.setMaxHeight(lp.height);

        lp=szrkButton.getLayoutParams();
        lp.width=infoButton.getMaxWidth();
        lp.height=infoButton.getMaxHeight();
        szrkButton.setLayoutParams(lp);
        szrkButton.setMaxWidth(lp.width);
        szrkButton.setMaxHeight(lp.height);

        // INVISIBLE hides the third tab button from non-members but keeps its space in the layout.
        if(!isMember) szrkButton.setVisibility(View.INVISIBLE);
		
        joinclubButton=findViewById(R.id.joinclub);
        lp=joinclubButton.getLayoutParams();
        wid=1.0f;
        lp.width=screenWidth/6;
        lp.height=(int)((float)lp.width/wid);
        joinclubButton.setLayoutParams(lp);
        joinclubButton.setMaxWidth(lp.width);
        joinclubButton.setMaxHeight(lp.height);

        clubqqButton=findViewById(R.id.clubqq);
        lp=clubqqButton.getLayoutParams();
        wid=1.0f;
        lp.width=screenWidth/6;
        lp.height=(int)((float)lp.width/wid);
        clubqqButton.setLayoutParams(lp);
        clubqqButton.setMaxWidth(lp.width);
        clubqqButton.setMaxHeight(lp.height);
		
		yxzpbackgroundButton=findViewById(R.id.yxzpbackground);
        lp=yxzpbackgroundButton.getLayoutParams();
        wid=7.9365077f;
		lp.width=screenWidth*95/100;
		lp.height=(int)((float)lp.width/wid);
        // The list bar is at least 40 dp tall even on narrow screens, where 95% of the width
        // divided by 7.94 would be smaller.
        float minHeight= App.getInstance().dpToPx(this, 40.0f);
        if(lp.height<minHeight) lp.height=(int)minHeight;
		yxzpbackgroundButton.setLayoutParams(lp);
		yxzpbackgroundButton.setMaxWidth(lp.width);
		yxzpbackgroundButton.setMaxHeight(lp.height);
		
		backtopButton=findViewById(R.id.backtop);
		lp=backtopButton.getLayoutParams();
		wid=3.4126985f;
		lp.width=screenWidth/5;
		// The back-to-top button is 70% of the bar height, then shrunk to keep a ratio of 3.41.
		lp.height=yxzpbackgroundButton.getMaxHeight()*7/10;
		if(((float)lp.width/(float)lp.height)>=wid) lp.width=(int)(lp.height*wid);
		else lp.height=(int)(lp.width/wid);
		backtopButton.setLayoutParams(lp);
		backtopButton.setMaxWidth(lp.width);
		backtopButton.setMaxHeight(lp.height);
		
		yxzpbackButton=findViewById(R.id.yxzpback);
		yxzpforwardButton=findViewById(R.id.yxzpforward);
		ViewGroup.LayoutParams lpb,lpf;
		lpb=yxzpbackButton.getLayoutParams();
		lpf=yxzpforwardButton.getLayoutParams();
		// The page buttons are squares 80% of the bar height. With wid 1.0 the ratio check leaves
		// them unchanged.
		lpb.height=yxzpbackgroundButton.getMaxHeight()*8/10;
		lpb.width=lpb.height;
		wid=1.0f;
		if(((float)lpb.width/(float)lpb.height)>=wid) lpb.width=(int)(lpb.height*wid);
		else lpb.height=(int)(lpb.width/wid);
		lpf.width=lpb.width;
		lpf.height=lpb.height;		
		yxzpbackButton.setLayoutParams(lpb);
		yxzpbackButton.setMaxWidth(lpb.width);
		yxzpbackButton.setMaxHeight(lpb.height);

		yxzpforwardButton.setLayoutParams(lpf);
		yxzpforwardButton.setMaxWidth(lpf.width);
		yxzpforwardButton.setMaxHeight(lpf.height);
		
		yxzptextView=findViewById(R.id.yxzptext);
		spinner=findViewById(R.id.spinner);
		text2View=findViewById(R.id.text2);
		text2View.setText("");
		text2View.setVisibility(View.GONE);
		
		pageButtons[0]=findViewById(R.id.tx1);
        pageButtons[1]=findViewById(R.id.tx2);
        pageButtons[2]=findViewById(R.id.tx3);
        pageButtons[3]=findViewById(R.id.tx4);
        pageButtons[4]=findViewById(R.id.tx5);
        pageButtons[5]=findViewById(R.id.tx6);
        pageButtons[6]=findViewById(R.id.tx7);
        pageButtons[7]=findViewById(R.id.tx8);
        pageButtons[8]=findViewById(R.id.tx9);
        pageButtons[9]=findViewById(R.id.tx10);
		
		// Rows fit within 90% of the width and 6% of the height at 8:1. For example, 1080x1920
		// gives a 972x115 box, which is wider than 8:1, so the width becomes 115*8=920.
		wid=8.0f;
		lp=pageButtons[0].getLayoutParams();
		lp.width=screenWidth*9/10;
		lp.height=screenHeight*6/100;
		if(((float)lp.width/(float)lp.height)>=wid) lp.width=(int)(lp.height*wid);
		else lp.height=(int)(lp.width/wid);
		pageButtons[0].setLayoutParams(lp);
		pageButtons[0].setMaxWidth(lp.width);
		pageButtons[0].setMaxHeight(lp.height);
		for(int i=1;i<10;i++){
			lpb=pageButtons[i].getLayoutParams();
			lpb.width=lp.width;
			lpb.height=lp.height;
			pageButtons[i].setLayoutParams(lpb);
			pageButtons[i].setMaxWidth(lpb.width);
			pageButtons[i].setMaxHeight(lpb.height);
		}
		
        
        

        starButtons[0]=findViewById(R.id.xingbiao1);
        starButtons[1]=findViewById(R.id.xingbiao2);
        starButtons[2]=findViewById(R.id.xingbiao3);
        starButtons[3]=findViewById(R.id.xingbiao4);
        starButtons[4]=findViewById(R.id.xingbiao5);
        starButtons[5]= findViewById(R.id.xingbiao6);
        starButtons[6]= findViewById(R.id.xingbiao7);
        starButtons[7]= findViewById(R.id.xingbiao8);
        starButtons[8]= findViewById(R.id.xingbiao9);
        starButtons[9]= findViewById(R.id.xingbiao10);

		// Star buttons are square, the smaller of a tenth of the width and 6% of the height.
		wid=1.0f;
		lp=starButtons[0].getLayoutParams();
		lp.width=screenWidth/10;
		lp.height=screenHeight*6/100;
		if(((float)lp.width/(float)lp.height)>=wid) lp.width=(int)(lp.height*wid);
		else lp.height=(int)(lp.width/wid);
		starButtons[0].setLayoutParams(lp);
		starButtons[0].setMaxWidth(lp.width);
		starButtons[0].setMaxHeight(lp.height);
		for(int i=1;i<10;i++){
			lpb=starButtons[i].getLayoutParams();
			lpb.width=lp.width;
			lpb.height=lp.height;
			starButtons[i].setLayoutParams(lpb);
			starButtons[i].setMaxWidth(lpb.width);
			starButtons[i].setMaxHeight(lpb.height);
		}
		
		introButton=findViewById(R.id.intro);
		lp=introButton.getLayoutParams();
		lp.width=screenWidth;
		// The intro and tutorial images take the full width, with heights from fixed ratios; for
		// example, 1080 wide gives an intro 1853 tall.
		lp.height=screenWidth*1198/698;
		introButton.setLayoutParams(lp);
		introButton.setMaxWidth(lp.width);
		introButton.setMaxHeight(lp.height);
		
		tutorialButton=findViewById(R.id.tutorial);
		lp=tutorialButton.getLayoutParams();
		lp.width=screenWidth;
		lp.height=screenWidth*1346/703;
		tutorialButton.setLayoutParams(lp);
		tutorialButton.setMaxWidth(lp.width);
		tutorialButton.setMaxHeight(lp.height);
		
    }
    /**
     * The owner's settings menu. Its item order must match the which checks.
     */
    public void set(){///设置
		String[] type = {"修改资料","发送公告","招新开关","解散社团"};
		new AlertDialog.Builder(Club.this).setTitle("设置").setIcon(R.drawable.logosmall)
				.setItems(type, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							changedata();
						}else if(which==1){
							sendNotice();
						}else if(which==2){
							toggleRecruiting();
						}else if(which==3){
							dismissClub();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}
	/**
	 * The spinner starts with a single page, because the real page count comes back as szrkTotal
	 * with the first answer and renderList then rebuilds the spinner.
	 */
	public void szrk(View view){
		currentTab = 3;
		resetTabs();
		if(szrkLoading ==0 || currentTab!= lastTab){
			szrkPage=1;
			App.getInstance().setupPageSpinner(Club.this, 1, spinner, 0);
			updateLayout();
		}else{
			String text="正在加载中，请稍等~~";
			App.getInstance().showShortToast(Club.this,text);
		}
		lastTab = currentTab;
	}
	/**
	 * Maps the tapped row view to its 1-based position. Jumps happen only on the two list tabs.
	 */
	public void txpublic(View view){

		int i = 0;
		switch (view.getId()) {
			case R.id.tx1:
				i = 1;
				break;
			case R.id.tx2:
				i= 2;
				break;
			case R.id.tx3:
				i= 3;
				break;
			case R.id.tx4:
				i= 4;
				break;
			case R.id.tx5:
				i= 5;
				break;
			case R.id.tx6:
				i= 6;
				break;
			case R.id.tx7:
				i= 7;
				break;
			case R.id.tx8:
				i= 8;
				break;
			case R.id.tx9:
				i= 9;
				break;
			case R.id.tx10:
				i= 10;
				break;
			default:
				break;
		}

		if(i > 0 ){
			if(currentTab==2 || currentTab==3){
				jumpToUser(i);
			}
		}
	}

	/**
	 * Maps the tapped star view to its 1-based row for the manage menu.
	 */
	public void xingbiaopublic(View view){
		int i = 0;
		switch (view.getId()) {
			case R.id.xingbiao1:
				i= 1;
				break;
			case R.id.xingbiao2:
				i= 2;
				break;
			case R.id.xingbiao3:
				i= 3;
				break;
			case R.id.xingbiao4:
				i= 4;
				break;
			case R.id.xingbiao5:
				i = 5;
				break;
			case R.id.xingbiao6:
				i= 6;
				break;
			case R.id.xingbiao7:
				i= 7;
				break;
			case R.id.xingbiao8:
				i= 8;
				break;
			case R.id.xingbiao9:
				i= 9;
				break;
			case R.id.xingbiao10:
				i = 10;
				break;
			default:
				break;
		}
	 
		manageMember(i);	
			
	}
	/**
	 * Steps back one page and reloads it. On page 1 it only shows a toast.
	 */
	public void yxzpback(View view){//上页
		if(currentTab==2){
			if(memberPage>1){
				memberPage--;
			}else{
				String text="已经是第1页了";
				App.getInstance().showLongToast(Club.this,text);
				return;
			}
		}else if(currentTab==3){
			if(szrkPage>1){
				szrkPage--;
			}else{
				String text="已经是第1页了";
				App.getInstance().showLongToast(Club.this,text);
				return;
			}
		}else{
			return;
		}
		updateLayout();	
	
	}
	/**
	 * The upper limit is the spinner's item count, which member() or renderList set for the
	 * current list.
	 */
	public void yxzpforward(View view){//下页
		if(currentTab==2){
			if(memberPage<spinner.getAdapter().getCount()){
				memberPage++;
			}else{
				String text="不能再往前了";
				App.getInstance().showLongToast(Club.this,text);
				return;
			}
		}else if(currentTab==3){
			if(szrkPage<spinner.getAdapter().getCount()){
				szrkPage++;
			}else{
				String text="不能再往前了";
				App.getInstance().showLongToast(Club.this,text);
				return;
			}
		}else{
			return;
		}
		updateLayout();
	}

	/**
	 * Reads exactly len bytes in chunks of up to 8192. The starting capacity is capped, so a large
	 * length field does not allocate its full size at once. For example, len 20000 takes at least
	 * three reads (8192, 8192, 3616). len 0 returns an empty array, a negative len throws
	 * IOException, and an early end of stream throws EOFException.
	 */
	private static byte[] readBlock(DataInputStream in, int len) throws IOException {
		if (len < 0) throw new IOException("invalid length " + len);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Checks the shared flags about every 100 ms while running is true. Each timeout posts its
	 * message once and clears its own flag, so it is not reported again.
	 */
	class PollThread extends Thread{//计时器
        public void run(){
            while(running) {
				long date=System.currentTimeMillis();

				// The 30-second login limit is checked first and resets loginState, so the checks
				// below do nothing in the same pass.
				if(loginState>0 && date-loginStart>30000){//登录超时
					loginState=0;
					Message msg = new Message();
					msg.what =21;
					uiHandler.sendMessage(msg);
				}
				// Success (Index.loginbj 2) is accepted from state 1 or 2. A status of 0
				// counts as failure only after status 1 was seen, so the 0 right after starting is
				// not taken for a failure.
				if(loginState>0 && Index.loginbj==2){
					loginState=0;
					Message msg = new Message();
					msg.what =88;
					uiHandler.sendMessage(msg);
				}else if(loginState==2 && Index.loginbj==0){//登录失败
					loginState=0;
					Message msg = new Message();
					msg.what =20;
					uiHandler.sendMessage(msg);
				}else if(loginState==1&&Index.loginbj==1){
					loginState=2;
				}
				// A state of 2 (drawing) is timed as well. A load whose answer arrived while
				// another tab was showing stays above 0 until this timeout clears it.
				if(szrkLoading >0){
					if(date-szrkLoadStart>=10000){
						Message msg = new Message();
						msg.what = 668;
						uiHandler.sendMessage(msg);
						szrkLoading =0;
					}
				}
				if(acting){
					if(date-actionStart>=10000){
						Message msg = new Message();
						msg.what = 208;
						uiHandler.sendMessage(msg);
						acting=false;
					}
				}
				if(editing){
					if(date-editStart>=10000){
						Message msg = new Message();
						msg.what = 202;
						uiHandler.sendMessage(msg);
						editing=false;
					}
				}
				if(memberLoading >0){
					if(date-memberLoadStart>=10000){
						Message msg = new Message();
						msg.what = 668;
						uiHandler.sendMessage(msg);
						memberLoading =0;
					}
				}
				if(pageLoading==1){
					if(date-pageLoadStart>=10000){
						Message msg = new Message();
						msg.what = 244;
						uiHandler.sendMessage(msg);
						pageLoading=0;
					}
				}
				App.getInstance().sleepMillis(100);
            }
        }
    }

	/**
	 * One thread per server call. requestCode chooses the operation, and arg1, text1 and text2
	 * carry its inputs. errorCount counts failed connection attempts and is passed to the next
	 * retry.
	 */
	class RequestThread extends Thread{//请求线程

        int requestType=1,//请求类型
				requestCode=0,
				arg1=0,
				arg2=0,
				arg3=0,
				arg4=0;
        String text1="",
                text2="",
                text3="";
		int errorCount=0;
		Bitmap bitmap0;

        public RequestThread(final int type,final int requrstType){
			requestType=type;
			requestCode=requrstType;
        }
		public RequestThread(final int type,final int requrstType,final int size){
			requestType=type;
			requestCode=requrstType;
			arg1=size;
		}
		public RequestThread(final int type,final int requrstType,final String id){
			requestType=type;
			requestCode=requrstType;
			text1=id;
		}
		public RequestThread(final int type,final int requrstType,final String id,final String yurl){
			requestType=type;
			requestCode=requrstType;
			text1=id;
			text2=yurl;
		}
        public RequestThread(final int type,final int requrstType,final int size,final String id){
			requestType=type;
			requestCode=requrstType;
			arg1=size;
			text1=id;
		}
		/**
		 * Used only for retries, so the new thread gets every input of the failed one.
		 */
		public RequestThread(final int type,final int requrstType,final int size0,
							 final int size1,final int size2,final int size3,
							 final String id,final String name,final String hxmm,
							 final Bitmap p_bitmap,final int errorC){
			requestType=type;
			requestCode=requrstType;
			arg1=size0;
			arg2=size1;
			arg3=size2;
			arg4=size3;
			text1=id;
			text2=name;
			text3=hxmm;
			bitmap0=p_bitmap;
			errorCount=errorC;
		}
		/**
		 * The connect timeout grows 500 ms per failure: 500, 1000, 1500, 2000, 2500. After five
		 * failures a new thread is started with errorCount plus 1, and this one ends. From the
		 * sixth attempt a failed connect is not retried: the stream calls below fail, and the
		 * outer catch ends the thread without any message.
		 */
		public void run() {

			Socket s = new Socket();
			try {
                try {
                    if(errorCount<5) s.connect(new InetSocketAddress(Constants.domain, 51700),500+errorCount*500);//如果连接错误5次,将超时设置为8秒
                    else s.connect(new InetSocketAddress(Constants.domain, 51700),8000);
                }catch (Throwable e){//连接错误
                    if(errorCount<5){
						errorCount++;

						new RequestThread(requestType, requestCode, arg1, arg2, arg3, arg4, text1, text2, text3, bitmap0, errorCount).start();

						s.close();
						return;
					}

                }
                DataOutputStream dos = new DataOutputStream(s.getOutputStream());
                DataInputStream dis = new DataInputStream(s.getInputStream());

                    // The handshake runs before any request data is sent.
                    App.getInstance().handshake(s,dis,dos,requestType);//握手

                if(requestType==2){

                    // Every type-2 request starts with the user's Index.id and the request code.
                    dos.writeInt(Index.id);
                    dos.writeInt(requestCode);
                    dos.flush();


                    if(requestCode==1406){//跳转


							// arg1 holds the 1-based row from jumpToUser.
							String addressId = memberIds[arg1 -1];

							int i= App.getInstance().requestUserPage(addressId,dis,dos);
                            Message msg = new Message();
                            if(i==21){
                                msg.what =243;
                            }else{
                                msg.what =244;
                            }
                            uiHandler.sendMessage(msg);


                        return;
                    }else if(requestCode==1590 || requestCode==1650){//请求页面
                        Message msg;
                        // Sends the key and page number, then reads the row count. For request
                        // 1650 it also reads the page total. It then reads up to 10 records: id,
                        // name, level, the activity for 1590 only, and a length-prefixed avatar
                        // image. Unused slots are filled with "" and null.
                        dos.writeUTF(userKey);
                        // The page is read here, when the request is sent, so a later page change
                        // does not affect this request.
                        int pageNumber=szrkPage;
						if(requestCode==1590) pageNumber=memberPage;
						dos.writeInt(pageNumber);//请求页数
                        int allMember= dis.readInt();//本页成员数
						if(requestCode==1650) szrkTotal=dis.readInt();
						String[] IdBuff=new String[10];
						String[] nameBuff=new String[10];
						int[] levelBuff=new int[10];
						int[] activityBuff=new int[10];
						Bitmap[] avatarBuff=new Bitmap[10];
						if(allMember>10) allMember=10;
						for(int i=0;i<10;i++){
							IdBuff[i]="";
							nameBuff[i]="";
							levelBuff[i]=0;
							activityBuff[i]=0;
							avatarBuff[i]=null;
							if(i<allMember){

								IdBuff[i]=dis.readUTF();
								nameBuff[i]=dis.readUTF();
								levelBuff[i]=dis.readInt();
								if(requestCode==1590) activityBuff[i]=dis.readInt();
								int len=dis.readInt();
								byte[] imgArray=readBlock(dis,len);
								avatarBuff[i]=BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length);

							}
						}
						// If the tab changed during the load, the arrays are left alone and the
						// message keeps what=0, which uiHandler ignores.
						msg = new Message();
						// 只在当前页签仍匹配时更新数据
						if((requestCode!=1590 || currentTab==2) && (requestCode!=1650 || currentTab==3)){
							// The shared arrays are written on this worker thread, before the 670
							// or 671 message tells the main thread to draw them.
							for(int i=0;i<10;i++){
								memberIds[i]=IdBuff[i];
								memberNames[i]=nameBuff[i];
								memberLevels[i]=levelBuff[i];
								if(requestCode==1590) memberActivity[i]=activityBuff[i];
								memberAvatars[i]=avatarBuff[i];
							}
							if(requestCode==1590){
								msg.what =670;
							}else{
								msg.what =671;
							}
						}
						uiHandler.sendMessage(msg);
                        return;
					}else if(requestCode==1591){//修改资料
						// Sends the uid, key, field code and new value. On answer 21 the matching
						// local field is updated here, and message 201 refreshes the details tab.
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
						dos.writeInt(arg1);
						dos.writeUTF(text1);
						dos.flush();
                        int ut= dis.readInt();
						Message msg;
						if(ut==21){
							if(arg1==0) clubName=text1;
							else if(arg1==1) headquarters=text1;
							else if(arg1==2) clubTag=text1;
							else if(arg1==3) headline=text1;
							else if(arg1==4) clubIntro=text1;
							else if(arg1==5) qqGroupLink=text1;
							else if(arg1==6) qqGroupNumber=text1;
							msg = new Message();
							msg.what = 201;
						}else{
							msg = new Message();
							// Only the name edit (23, 24) and the group number edit (25) have
							// their own failure messages. Every other answer gives 202.
							if(arg1==0 && ut==23) msg.what = 203;
							else if(arg1==0 && ut==24) msg.what = 204;
							else if(arg1==6 && ut==25) msg.what = 207;
							else msg.what = 202;
						}
                        uiHandler.sendMessage(msg);
						return;
					}else if(requestCode==1592){//上传头像
						// The icon is sent as a JPEG at quality 100. On success, clubIcon is
						// redrawn over a black fill, so transparent pixels of the upload show as
						// black.
						dos.writeUTF(userKey);
						ByteArrayOutputStream bs=new ByteArrayOutputStream();
						pendingIcon.compress(Bitmap.CompressFormat.JPEG,100,bs);
						byte[] photoArray=bs.toByteArray();
						dos.writeInt(photoArray.length);
						dos.write(photoArray);
						dos.flush();
                        Message msg;
                        int ut= dis.readInt();
						if(ut==21){
							clubIcon = Bitmap.createBitmap(pendingIcon.getWidth(), pendingIcon.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas canvas1 = new Canvas(clubIcon);
							canvas1.drawColor(Color.BLACK);
							Paint cPaint = new Paint();
							Rect lS = new Rect(0, 0, pendingIcon.getWidth(), pendingIcon.getHeight());
							Rect lD = new Rect(0, 0, pendingIcon.getWidth(), pendingIcon.getHeight());
							canvas1.drawBitmap(pendingIcon, lS, lD, cPaint);
							msg = new Message();
							msg.what = 205;
						}else{
							msg =  new Message();
							msg.what = 206;
						}
                        uiHandler.sendMessage(msg);
						return;
					}else if(requestCode==1593){//上传封面

						// The banner is sent as a JPEG at quality 88. On answer 21 the same bytes
						// replace the saved banner file, which updateBanner and initViews read
						// later. Answer 23 gives 608, and anything else 609.
						dos.writeUTF(userKey);
                        ByteArrayOutputStream bs=new ByteArrayOutputStream();
                        banner.compress(Bitmap.CompressFormat.JPEG,88,bs);
                        byte[] bArray=bs.toByteArray();
                        dos.writeInt(bArray.length);
                        dos.write(bArray);
                        dos.flush();
                        int ut= dis.readInt();
                        Message msg;
                        if(ut==21){
                            App.getInstance().removeFile(new File(Index.getDataPath() + "/fangwen/banner"));
							FileOutputStream outStream=new FileOutputStream(Index.getDataPath() + "/fangwen/banner");
							outStream.write(bArray,0,bArray.length);
							outStream.close();
							msg = new Message();
							msg.what = 610;
                        }else if(ut==23){
							msg = new Message();
                            msg.what = 608;
                        }else{
                            msg = new Message();
							msg.what = 609;
						}
                        uiHandler.sendMessage(msg);

                    }else if(requestCode==1594){//申请加入
						// Only the eligibility check happens here. The application text is sent
						// later with request 1596.
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
                        int result= dis.readInt();
                        Message msg=new Message();
                        if(result==21) msg.what = 245;
                        else if(result==1) msg.what = 246;
                        else if(result==2) msg.what = 247;
                        else if(result==3) msg.what = 248;
                        else if(result==4) msg.what = 249;
                        else if(result==5) msg.what = 250;
                        else if(result==6) msg.what = 251;
                        else if(result==7) msg.what = 252;
                        else if(result==8) msg.what = 253;
                        else return;

                        uiHandler.sendMessage(msg);
                        return;
					}else if(requestCode==1595){//退出社团
						// Result 305 or 306 is only shown; isMember is not changed.
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
                        int ut= dis.readInt();
                        Message msg;
                        if(ut==21){
							msg = new Message();

							msg.what = 305;
						}else{
							msg = new Message();
							msg.what = 306;
						}
                        uiHandler.sendMessage(msg);
						return;
					}else if(requestCode==1596){//申请加入
						// Sends the application text entered in the 245 dialog.
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
						dos.writeUTF(text1);
                        int ut= dis.readInt();
                        Message msg;
                        if(ut==21){
                            msg = new Message();
                            msg.what = 303;
                        }else{

                            msg = new Message();
                            msg.what = 304;
                        }
                        uiHandler.sendMessage(msg);
						return;
					}else if(requestCode==1603){//发送公告
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
						dos.writeUTF(text1);
                        int ut= dis.readInt();
                        Message msg;
						if(ut==21){
                            msg = new Message();
                            msg.what = 209;
                        }else{
                            msg = new Message();
                            msg.what = 210;
                        }
                        uiHandler.sendMessage(msg);
						return;
					}else if(requestCode==1604){//设置招新开关
						// arg1 is 1 to open or 0 to stop recruiting, and the same value chooses
						// 211 or 212 on success.
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
						dos.writeInt(arg1);
                        int ut= dis.readInt();
                        Message msg;
                        if(ut==21){
                            msg = new Message();
                            if(arg1>0) msg.what = 211;
                            else msg.what = 212;
                        }else{
                            msg = new Message();
							msg.what = 213;
						}
                        uiHandler.sendMessage(msg);
						return;
					}else if(requestCode==1605){//解散社团
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
                        int ut= dis.readInt();
                        Message msg;
                        if(ut==21){
							msg = new Message();
							msg.what = 214;
						}else{
							msg = new Message();
							msg.what = 215;
						}
                        uiHandler.sendMessage(msg);
						return;
					}else if(requestCode==1606){//踢出
						// The kicked member is identified by their id in text1. A failure shares
						// message 213 with the other owner actions.
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
						dos.writeUTF(text1);
                        int ut= dis.readInt();
                        Message msg;
                        if(ut==21){
                            msg = new Message();
                            msg.what = 216;
						}else{
                            msg =  new Message();
							msg.what = 213;
						}
                        uiHandler.sendMessage(msg);
						return;
					}else if(requestCode==1607){//设置头衔
						dos.writeUTF(Index.uid);
						dos.writeUTF(userKey);
						dos.writeUTF(text1);
						dos.writeUTF(text2);
						int ut= dis.readInt();
						Message msg;
						if(ut==21){
							msg = new Message();
							msg.what = 217;
						}else{
							msg =  new Message();
							msg.what = 213;
						}
						uiHandler.sendMessage(msg);
						return;
					}


                }
                // Other request types and codes end here after the handshake without posting
                // anything.
                return;


            } catch (Throwable ignored) {

            } finally {
                // The socket is closed on every path, including the early returns inside the
                // request branches.
                try {
                    s.close();

                } catch (Throwable ignored) {

                }
            }
		}
	}
}
