/*
 * Hosts one game page in a WebView and answers the page's calls into the native side. The page
 * reaches it through a PaymentBridge registered under the script name "mgc", which calls back into
 * the IMgcListener methods here for favorites, recent lists, login checks, codes and payments.
 * Results go back to the page as "javascript:" URLs through runScript, which always runs on the
 * main thread. Setup runs in a fixed order: inflate the layout, build the AppConfig, bind views,
 * configure the WebView, then load the page URL. The game detail, first from the local cache and
 * then from the network, can supply the page URL and toolbar settings later; a urlLoaded flag
 * keeps the page from loading twice.
 */
package com.vallavan.lib.leto.main;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpParams;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.LetoComponent;
import com.vallavan.lib.leto.LetoScene;
import com.vallavan.lib.leto.MgcAccountManager;
import com.vallavan.lib.leto.api.bean.QueryOrderRequestBean;
import com.vallavan.lib.leto.api.bean.QueryOrderResultBean;
import com.vallavan.lib.leto.api.payment.IMgcListener;
import com.vallavan.lib.leto.api.payment.PaymentBridge;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.mgc.coin.MgcCoinManager;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.TimeUtil;
import com.vallavan.lib.leto.utils.WebLoadAssertUtil;
import com.vallavan.lib.leto.widget.ExitGameDialog;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.bean.BaseRequestBean;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.bean.LoginErrorMsg;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.bean.WebLoadAssert;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.event.MoreGameEvent;
import com.pelnefen.game.base.event.PaymentResultEvent;
import com.pelnefen.game.base.event.RestartGameEvent;
import com.pelnefen.game.base.event.StartGameEvent;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.HttpParamsBuild;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.interact.GetCodeInteract;
import com.pelnefen.game.base.interact.GetGameInfoInteract;
import com.pelnefen.game.base.interact.SyncUserInfoInteract;
import com.pelnefen.game.base.interact.VerifyUserInteract;
import com.pelnefen.game.base.listener.ILoginListener;
import com.pelnefen.game.base.listener.SyncUserInfoListener;
import com.pelnefen.game.base.login.LoginDialogBuilder;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.login.MgcLoginListener;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.ReportTaskManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.LetoFileUtil;
import com.pelnefen.game.base.util.MD5;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.NetUtil;
import com.pelnefen.game.base.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment implements View.OnClickListener, IMgcListener {
	public static final String TAG = "com.vallavan.lib.leto.main.WebViewFragment";
	public WebView webView;
	public TextView backText;
	public ImageView returnIcon, cancelIcon;
	public TextView titleText;
	public String titleString;
	public View topBar;
	public RelativeLayout functionLayout, closeLayout, moreLayout;
	public TextView moreText, moreNumberText;
	public ImageView favoriteIcon;
	public int backIcon;
	public int titleTextColor;
	public int titleBackgroundColor;
	/**
	 * Chooses the theme and the chrome: 1 and 2 use the fullscreen theme, 3 and 4 the no-title
	 * theme; 1 and 3 also hide the top bar and show the function layout instead.
	 */
	public int windowType = 4;
	public HttpParams commonParams;
	// 1 loads the page with GET, anything else posts the parameters
	public int requestMethod = 1;
	public int maxTryNum = 10;
	public boolean showMoreGame = true, showClose = true;
	/**
	 * Zero means no APK download has been started from this screen; both download paths check it
	 * so one tap does not queue a second download.
	 */
	public long downloadId;
	public List<WebLoadAssert> loadAssets = WebLoadAssertUtil.loadAsserts();
	public String gameName, iconUrl, apkUrl, apkPackageName;
	/**
	 * isCollect starts at 2 and isMore at 0 until a game detail overwrites them in onGameLoaded.
	 */
	public int isMore, isCollect = 2;
	public GameModel gameModel;
	public View splitLayout;
	/**
	 * Scene, appId, orientation, compact and clientKey are read in initFragment, so they must be
	 * set before the view is created.
	 */
	public int scene;
	public String srcAppId,appId;
	public MgcCoinManager coinManager;
	public AppConfig appConfig;
	public String orientation;
	public int compact;
    public String clientKey;
	public String pageUrl;
	public FrameLayout loadingPanel;
	/**
	 * Set at the end of bindViews; the suspend, continue and exit statistics are only sent once it
	 * is true, so a screen that failed before that point reports nothing.
	 */
	public boolean started=false;
	public ReportTaskManager reportManager;
	public TextView gameVersionText;
	public TextView letoVersionText;
	public ImageView iconView;
	/**
	 * When true, the loading panel is shown at each page start and hidden at each page finish.
	 */
	public boolean hideLoadingOnFinish=false;
	/**
	 * Guards loadPageUrl so that the page is loaded at most once, whichever of initFragment or
	 * onGameLoaded gets a non-empty pageUrl first.
	 */
	public boolean urlLoaded=false;
	public PaymentBridge paymentBridge;
	public Dialog loginDialog;
	public boolean isFromRecord=false;



	@Keep
	public void setAppId(String appId){
		this.appId=appId;
	}

	@Keep
	public void setTitleBackgroundColor(int color){
		this.titleBackgroundColor=color;
	}
	@Keep
	public void setTitleTextColor(int color){
		this.titleTextColor=color;
	}
	@Keep
	public void setTitleText(String text){
		this.titleString=text;
	}



	@Keep
	public void setBackIcon(int id){
		backIcon=id;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		if(paymentBridge!=null)
			paymentBridge.destroy();
		if (webView!=null) {
			webView.removeAllViews();

			webView.clearCache(true);
			webView.destroy();
			webView=null;
		}
		if(EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		if(!TextUtils.isEmpty(appId) && started) {
			GameStatisticManager.statisticExitGameLog(getContext(), appConfig, coinManager == null ? 0 : coinManager.getCoin(), compact);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().overridePendingTransition(0, 0);
		if(reportManager!=null && !TextUtils.isEmpty(appId) && started)
			reportManager.sendEndLog(getActivity(), appId, StatisticEvent.LETO_GAME_SUSPEND.ordinal(), scene);
	}

	@Override
	public void onResume() {
		super.onResume();

		if(reportManager!=null && !TextUtils.isEmpty(appId) && started)
			reportManager.sendStartLog(getActivity(), appId, StatisticEvent.LETO_GAME_CONTINUE.ordinal(), scene,null);
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "leto_activity_float_web"),
				container, false);
		initFragment(view);
		return view;
	}

	private void applyTheme(){
		// Cases 1 and 2 share the fullscreen theme and 3 and 4 the no-title theme; any other value
		// leaves the activity theme unchanged.
		LetoTrace.e("jdoe","windowType="+windowType);
		switch (windowType){
			case 1:
				getActivity().setTheme(MResource.getIdByName(getActivity(), "R.style.leto_FullscreenTheme"));
				break;

            case 2:
				getActivity().setTheme(MResource.getIdByName(getActivity(), "R.style.leto_FullscreenTheme"));
                break;
			case 3:
				getActivity().setTheme(MResource.getIdByName(getActivity(), "R.style.leto_NoTitle_AppTheme"));
				break;
			case 4:
				getActivity().setTheme(MResource.getIdByName(getActivity(), "R.style.leto_NoTitle_AppTheme"));
				break;
		}
	}
	
	private void initFragment(View view) {
		// AppConfig is built from the user id stored at this moment, so a login that happens later
		// does not change the user id held here.
		applyTheme();
		// The check keeps a second call from registering the same subscriber twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		LoginControl.init(getActivity());
		appConfig = new AppConfig(appId, LoginManager.getUserId(getContext()));
		appConfig.setOrientation(orientation);
		appConfig.setClientKey(clientKey);
		appConfig.setScene(scene);
		appConfig.setPackageType(0);
		appConfig.setMgcVersion("1.0.0");
		appConfig.setCompact(compact);
		// bindViews starts the game detail load, but onGameLoaded posts its work to the main
		// looper, so that work runs after this method returns and after configureWebView has set
		// up the WebView it loads into.
		bindViews(view);
		configureWebView();
		applyTitleStyle();
		// Loads right away only when pageUrl was set by the caller; otherwise the load waits for a
		// game detail to supply the URL.
		loadPageUrl();
	}

	@Override
	public void onClick(View v) {
		// Back walks the WebView history; when there is nothing left it only hides the back
		// controls and does not close the screen.
		if(v.getId()==backText.getId() || v.getId()==returnIcon.getId()) {
			String url=webView.getUrl();
			LetoTrace.e(TAG,"当前页面的url="+url);
			if(webView.canGoBack()) {
				webView.goBack(); // goBack()表示返回webView的上一页面
			} else {
				backText.setVisibility(View.INVISIBLE);
				returnIcon.setVisibility(View.INVISIBLE);
			}
		}else if(v.getId()==cancelIcon.getId()) {
			getActivity().finish();
		}else if(v.getId()==closeLayout.getId()){
			if(gameModel!=null && gameModel.getIs_collect()==1){
				boolean installed=BaseAppUtil.isInstallApp(getActivity(), gameModel.getApkpackagename());
				if(installed){
					getActivity().finish();
				}else {
					ExitGameDialog dialog = new ExitGameDialog();
					dialog.show(getActivity(), gameModel, new ExitGameDialog.ExitGameListener() {
						@Override
						public void onConfirm() {
							String userId=LoginManager.getUserId(getActivity());
							GameUtil.saveGameRecord(getActivity(), userId, 2, gameModel);
							String apkUrl = gameModel.getApkurl();
							// The download or install only runs when the detail has both an APK
							// URL and a package name and the package is still not installed.
							if (!TextUtils.isEmpty(apkUrl) && !TextUtils.isEmpty(gameModel.getApkpackagename()) && !BaseAppUtil.isInstallApp(getActivity(), gameModel.getApkpackagename())) {
								// The local file name is the MD5 of the APK URL, so the same URL
								// always maps to the same file in the app's downloads directory;
								// an existing file is installed instead of being downloaded again.
								File apkFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), MD5.md5(apkUrl));
								if (!apkFile.exists()) {
									if (downloadId == 0) {
										downloadId = BaseAppUtil.downloadApk(getActivity(), apkUrl, gameModel.getName());
										Map<String, String> paramsMap = new HashMap();
										paramsMap.put("SRC_APP_ID", srcAppId);
										paramsMap.put("APP_ID", appId);
										paramsMap.put("PACKAGE_NAME", getActivity().getPackageName());
										ThirdDotManager.sendGameDownloadEvent(getActivity(), paramsMap);
									}
								} else {
									BaseAppUtil.installApk(getActivity(), apkFile);
								}
							}
							LetoTrace.d(TAG, "back exit game："+appId + " " + gameModel.getName());
							getActivity().finish();
						}

						@Override
						public void onCancel() {
							LetoTrace.d(TAG, "back exit game："+appId + " " + gameModel.getName());
							getActivity().finish();
						}
					});
				}
			}else {
				getActivity().finish();
			}
		}else if(v.getId()==moreLayout.getId()){
			MoreGameEvent letoAppEvent=new MoreGameEvent(appId,"");
			letoAppEvent.setOrientation(orientation);
			if(Leto.getInstance()==null) {
				Leto.init(getActivity());
			}
			Leto.getInstance().onMoreGame(getActivity(),letoAppEvent);
		}else if(v.getId()==favoriteIcon.getId()){
			// the first click only installs the download listener
			favoriteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String userId=LoginManager.getUserId(getActivity());
					GameUtil.saveGameRecord(getActivity(), userId, 2, WebViewFragment.this.gameModel);
					if(gameModel!=null) {
						String apkUrl = gameModel.getApkurl();
						if(TextUtils.isEmpty(apkUrl))
							return;
						// A result of 0 from downloadApk means the download did not start, and the
						// storage-permission toast is shown; downloadId then stays 0, so a later
						// tap tries again.
						if(downloadId==0){
							downloadId= BaseAppUtil.downloadApk(getActivity(), apkUrl, gameModel.getName());
							if (downloadId == 0) {
								ToastUtil.s(getActivity(), getResources().getString(MResource.getIdByName(getActivity(), "R.string.leto_toast_open_file_storage_permission")));
							} else {
								ToastUtil.s(getActivity(), getResources().getString(MResource.getIdByName(getActivity(), "R.string.leto_loading_download")));
							}
							Map<String,String> paramsMap=new HashMap();
							paramsMap.put("SRC_APP_ID",srcAppId);
							paramsMap.put("APP_ID",appId);
							paramsMap.put("PACKAGE_NAME",getActivity().getPackageName());
							ThirdDotManager.sendGameDownloadEvent(getActivity(),paramsMap);
						}else{
							LetoTrace.d(TAG, "downloading ...");
						}
					}
				}
			});
		}
	}

	
	/**
	 * Runs on an EventBus background thread; runScript and queryOrder handle the switch to the
	 * main thread themselves.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onPayment(PaymentResultEvent paymentEvent){
		LetoTrace.d(TAG,"eventbus: onPayment");
		// Events for other games are ignored.
		if(appId.equals(paymentEvent.getAppId())) {
			// A result of 1 starts order polling with 2 retries, so at most three queries; any
			// other result tells the page at once with status -1.
			if(paymentEvent.getResult()== 1) {
				queryOrder(paymentEvent.getCpOrderId(),paymentEvent.getOrderId(),paymentEvent.getAmount(),"pay success，order process...",2);
			}else
				runScript("javascript:payNotify('"+paymentEvent.getAppId()+"','-1','"+paymentEvent.getAmount()+"')");
		}
	}


	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onRestart(RestartGameEvent restartEvent) {
		LetoTrace.d(TAG,"rece eventbus: "+new Gson().toJson(restartEvent).toString());
		LetoTrace.d(TAG,"current game id:"+appId+"   gameName: "+gameName);
		LetoTrace.d(TAG,"start game id:"+restartEvent.getAppId()+"   gameName: "+restartEvent.getName());
        if(!restartEvent.getRequestAppId().equals(appId)){
        	return;
		}
		// When the game to start is this same game, the hosting activity is closed first; the
		// start request is then built and sent either way.
		if(restartEvent.getAppId().equals(appId)){
			getActivity().finish();
		}
        // Copies the restart request field by field into a StartGameEvent and hands it to the
        // SDK's restart handler.
        StartGameEvent startEvent=new StartGameEvent(restartEvent.getSrcAppId(),restartEvent.getAppId());
		startEvent.setAppId(restartEvent.getAppId());
		startEvent.setExtraData(restartEvent.getExtraData());
		startEvent.setRequestAppId(restartEvent.getRequestAppId());
		startEvent.setLaunchOption(restartEvent.getLaunchOption());
		startEvent.setGameModel(restartEvent);
		startEvent.setScene(restartEvent.getScene());
		startEvent.setClientKey(restartEvent.getClientKey());
        Leto.getInstance().onRestartGame(startEvent);
	}

	
	@Override
	public void addFavorites(final String appId) {
		GetGameInfoInteract.getGameInfo(getActivity(), appId, new GetGameInfoInteract.GetGameInfoListener() {
			@Override
			public void onFail(String code, String msg) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						final JSONObject object = new JSONObject();
						try {
							object.put("appId", appId);
							object.put("status", 0);
							object.put("msg", getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_message_favorite_fail")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runScript("javascript:syncAddFavorites('" + object.toString() + "')");
					}
				});
			}

			@Override
			public void onSuccess(GameModel m) {
				String userId = LoginManager.getUserId(getActivity());
				GameUtil.saveGameRecord(getActivity(), userId, 2, m);
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						final JSONObject object = new JSONObject();
						try {
							object.put("appId", appId);
							object.put("status", 1);
							object.put("msg", getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_message_favorite_success")));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						runScript("javascript:syncAddFavorites('" + object.toString() + "')");
					}
				});
			}
		});
	}

	@Override
	public void cancelFavorites(String appId) {
		ExecutorService exec = Executors.newSingleThreadExecutor();
		new AsyncTask<String, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showLoading(false, getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_loading")));
			}

			@Override
			protected Void doInBackground(String... strings) {
				String user = LoginManager.getUserId(getActivity());
				List<GameModel> gameModelList = GameUtil.loadGameList(getActivity(), user, 2);
				boolean hasCancel = false;
				// Removes only the first entry whose id matches appId, ignoring case, and rewrites
				// the whole favorites list. The page gets status 1 when an entry was removed and 2
				// when none matched, including when the list is empty.
				if (gameModelList != null && gameModelList.size() > 0) {
					for (int i = 0; i < gameModelList.size(); i++) {
						if (String.valueOf(gameModelList.get(i).getId()).equalsIgnoreCase(appId)) {
							gameModelList.remove(i);
							GameUtil.saveGameList(getActivity(), user, 2, new Gson().toJson(gameModelList));
							hasCancel = true;
							break;
						}
					}
				}
				JSONObject object = new JSONObject();
				try {
					object.put("appId", appId);
					object.put("status", hasCancel == true ? 1 : 2);
					object.put("msg", hasCancel == true ? getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_message_cancel_success")) : getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_message_cancel_fail")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				runScript("javascript:syncCancelFavorites('" + object.toString() + "')");
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				dismissLoading();
			}
		}.executeOnExecutor(exec);
		exec.shutdown();
	}

	@Override
	public void downloadApk(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.BROWSABLE");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public void getRecentList() {
		ExecutorService exec = Executors.newSingleThreadExecutor();
		new AsyncTask<String, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showLoading(false, getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_loading")));
			}

			@Override
			protected Void doInBackground(String... strings) {
				String user = LoginManager.getUserId(getActivity());
				LetoTrace.d(TAG, "getRecentApps user=" + user);
				List<GameModel> recentApps = GameUtil.loadGameList(getActivity(), user, 1);
				if (recentApps != null && recentApps.size() > 0) {
					String json = new Gson().toJson(recentApps);
					LetoTrace.d(TAG, "getRecentApps game List=" + json);
					runScript("javascript:syncRecentList('" + json + "')");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				dismissLoading();
			}
		}.executeOnExecutor(exec);
		exec.shutdown();
	}

	@Override
	public void getFavoritesList() {
		ExecutorService exec = Executors.newSingleThreadExecutor();
		new AsyncTask<String, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showLoading(false, getActivity().getString(MResource.getIdByName(getActivity(), "R.string.leto_loading")));
			}

			@Override
			protected Void doInBackground(String... strings) {
				String user = LoginManager.getUserId(getActivity());
				LetoTrace.d(TAG, "getFavoritesList user=" + user);
				List<GameModel> recentApps = GameUtil.loadGameList(getActivity(), user, 2);
				if (recentApps != null && recentApps.size() > 0) {
					String json = new Gson().toJson(recentApps);
					LetoTrace.d(TAG, "getFavoritesList game List=" + json);
					runScript("javascript:syncFavoritesList('" + json + "')");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				dismissLoading();
			}
		}.executeOnExecutor(exec);
		exec.shutdown();
	}

	@Override
	public void getCode() {
		// Only a non-empty code is passed to the page; a failure is only logged and the page gets
		// no reply.
		GetCodeInteract.getCode(getActivity(), appId, new GetCodeInteract.GetCodeListener() {
			@Override
			public void onSuccess(String code) {
				if (!TextUtils.isEmpty(code)) {
					runScript("javascript:getCodeNotify('" + code + "')");
				}
			}

			@Override
			public void onFail(String code, String msg) {
				LetoTrace.d(TAG, "getCode fail: " + msg);
			}
		});
	}

	@Override
	public void syncUserInfo() {
		String userId = LoginManager.getUserId(getActivity());
		String userToken = LoginManager.getUserToken(getActivity());
		SyncUserInfoInteract.syncUserInfo(getActivity(), userId, userToken, new SyncUserInfoListener() {
			@Override
			public void onSuccess(LoginResultBean result) {
				if (result != null) {
					runScript("javascript:syncUserNotify('" + new Gson().toJson(result) + "')");
					LoginManager.saveLoginInfo(getActivity(), result);
				}
			}

			@Override
			public void onFail(String code, String msg) {

			}
		});
	}

	@Override
	public void startGame(String appId) {
		// Launches the requested game with this screen's source app id and the GAME scene.
		Leto.getInstance().jumpMiniGameWithAppId(getActivity(), srcAppId, appId, LetoScene.GAME);
	}

	@Override
	public void checkUser() {
		BaseRequestBean baseRequestBean = new BaseRequestBean();
		String userToken = LoginManager.getUserToken(getActivity());
		// Only whether a token exists is logged, never the token itself.
		LetoTrace.d(TAG, "user token:" + (TextUtils.isEmpty(userToken) ? "" : "******"));
		baseRequestBean.setUser_token(userToken);
		HttpParamsBuild httpParamsBuild = new HttpParamsBuild(new Gson().toJson(baseRequestBean));
		HttpCallbackDecode<LoginResultBean> checkUserCallback = new HttpCallbackDecode<LoginResultBean>
				(getActivity(), httpParamsBuild.getAuthkey()) {
			@Override
			public void onDataSuccess(LoginResultBean data) {
				if (data != null && !TextUtils.isEmpty(data.getMem_id())) {
					runScript("javascript:checkUserNotify('" + data.getMem_id() + "')");
				}
			}
			@Override
			public void onFailure(String errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// Without a login callback registered on the SDK, the built-in login dialog is
				// used; an old dialog that is still showing is dismissed first so only one is on
				// screen.
				if (Leto.getInstance().getLoginCallBack() == null) {
					if (loginDialog != null && loginDialog.isShowing()) {
						loginDialog.dismiss();
					}
					loginDialog = new LoginDialogBuilder().show(getActivity(), new MgcLoginListener() {
						@Override
						public void loginError(LoginErrorMsg msg) {
							runScript("javascript:checkUserNotify('')");
						}

						@Override
						public void loginSuccess(LoginResultBean userInfo) {
							runScript("javascript:checkUserNotify('" + userInfo.getMem_id() + "')");
						}
					});
				} else {
					// With a login callback registered, the host app's own login is shown, and its
					// credentials are synced into a local account before the page is told.
					Leto.getInstance().showCustomLogin(getActivity(), new ILoginListener() {
						@Override
						public void onCancel() {
							runScript("javascript:checkUserNotify('')");
						}

						@Override
						public void onLoginSuccess(String account, String password, boolean isAutoLogin) {
							MgcAccountManager.syncAccount(getActivity(), account, password, isAutoLogin, new SyncUserInfoListener() {
								@Override
								public void onSuccess(LoginResultBean so) {
									runScript("javascript:checkUserNotify('" + so.getMem_id() + "')");
								}

								@Override
								public void onFail(String errCode, String errStr) {
									LetoTrace.d(TAG, "sync account fail: " + errStr);
									runScript("javascript:checkUserNotify('')");
								}
							});
						}
					});
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				WebViewFragment.this.dismissLoading();
			}
		};
		// Each request shows the loading panel, and onFinish hides it on success and on failure.
		checkUserCallback.setShowTs(true);
		RxVolley.Builder builder = new RxVolley.Builder();
		builder.url(SdkApi.checkUserStatus())
				.params(httpParamsBuild.getHttpParams())
				.httpMethod(1)
				.callback(checkUserCallback)
				.setTag(getActivity())
				.doTask();
		showLoading(false, getResources()
				.getString(MResource.getIdByName(getActivity(), "R.string.leto_loading")));
	}
	@Override
	public void verificationUser() {
		String userToken = LoginManager.getUserToken(getActivity());
		// When the in-memory token is empty, the token saved in the user info file is used and
		// written back into LoginControl for later calls.
		if (TextUtils.isEmpty(userToken)) {
			LoginResultBean userInfo = LetoFileUtil.loadUserInfo(getActivity());
			if (userInfo != null) {
				userToken = userInfo.getUser_token();
				if (!TextUtils.isEmpty(userToken)) {
					LoginControl.saveUserToken(userToken);
				}
			}
		}
		LetoTrace.d(TAG, "user token:" + (TextUtils.isEmpty(userToken) ? "" : "******"));
		VerifyUserInteract.verifyUser(getActivity(), userToken, new VerifyUserInteract.VerifyUserListener() {
			@Override
			public void onSuccess(LoginResultBean result) {
				if (result != null) {
					runScript("javascript:verificationUserNotify('" + new Gson().toJson(result) + "')");
				}
			}

			@Override
			public void onFail(String code, String msg) {
				if (Leto.getInstance().getLoginCallBack() == null) {
					if (loginDialog != null && loginDialog.isShowing()) {
						loginDialog.dismiss();
					}
					loginDialog = new LoginDialogBuilder().show(getActivity(), new MgcLoginListener() {
						@Override
						public void loginError(LoginErrorMsg msg) {
							LetoTrace.d(TAG, "Login fail:" + msg.msg);
							ToastUtil.s(getActivity(), msg.msg);
						}

						@Override
						public void loginSuccess(LoginResultBean userInfo) {
							runScript("javascript:verificationUserNotify('" + new Gson().toJson(userInfo) + "')");
						}
					});
				} else {
					Leto.getInstance().showCustomLogin(getActivity(), new ILoginListener() {
						@Override
						public void onCancel() {
							LetoTrace.d(TAG, "Login cancel");
						}

						@Override
						public void onLoginSuccess(String account, String password, boolean isAutoLogin) {
							MgcAccountManager.syncAccount(getActivity(), account, password, isAutoLogin, new SyncUserInfoListener() {
								@Override
								public void onSuccess(LoginResultBean so) {
									runScript("javascript:verificationUserNotify('" + new Gson().toJson(so) + "')");
								}

								@Override
								public void onFail(String errCode, String errStr) {
									LetoTrace.d(TAG, "Login fail:" + errStr);
								}
							});
						}
					});
				}
			}

			@Override
			public void onFinish() {
				dismissLoading();
			}
		});
		showLoading(false, getResources()
				.getString(MResource.getIdByName(getContext(), "R.string.leto_loading")));

	}


	@Override
	public void paySuccess(String appId, String orderId, float v) {
		queryOrder(appId,orderId,v,"pay success，order process",3);
	}


	@Override
	public void payFail(int errorCode, float v, String msg) {
		if(TextUtils.isEmpty(msg))
			ToastUtil.s(getActivity(),getActivity().getResources().getString(MResource.getIdByName(getActivity(), "R.string.leto_error_pay_fail")));
		else
			ToastUtil.s(getActivity(),msg);
	}

	/**
	 * Besides finding views, this method sets the toolbar visibility, starts the game detail load,
	 * opens the start statistic and marks the screen as started, so it must run once per created
	 * view.
	 */
	private void bindViews(View parent) {
		webView = (WebView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_wv_content"));
		backText = (TextView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_tv_back"));
		returnIcon = (ImageView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_iv_return"));
		cancelIcon = (ImageView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_iv_cancel"));
		// The cancel icon is always hidden and the back controls start invisible until the page
		// has history.
		cancelIcon.setVisibility(View.GONE);
		backText.setVisibility(View.INVISIBLE);
		returnIcon.setVisibility(View.INVISIBLE);
		titleText = (TextView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_tv_charge_title"));
		topBar = (View) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_rl_top"));
		functionLayout = (RelativeLayout) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_ll_function"));
		functionLayout.setVisibility(View.GONE);

		splitLayout = parent.
				findViewById(MResource.getIdByName(getActivity(), "R.id.leto_v_split"));
		favoriteIcon = (ImageView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_iv_favorite"));
		favoriteIcon.setOnClickListener(this);
		favoriteIcon.setVisibility(View.GONE);
		closeLayout = (RelativeLayout) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_rl_close"));
		closeLayout.setOnClickListener(this);
		moreLayout = (RelativeLayout) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_rl_more"));
		moreLayout.setOnClickListener(this);
		moreText = (TextView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_tv_more"));
		moreNumberText = (TextView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_tv_number"));
		moreNumberText.setVisibility(View.GONE);
		backText.setOnClickListener(this);
		cancelIcon.setOnClickListener(this);
		returnIcon.setOnClickListener(this);

		// Window types 1 and 3 use the function layout in place of the top bar; all other types
		// keep the top bar.
		if (windowType!=1 && windowType!=3) {
			topBar.setVisibility(View.VISIBLE);
			functionLayout.setVisibility(View.GONE);
		}else {
			topBar.setVisibility(View.GONE);
			functionLayout.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(titleString)) {
			titleText.setText(titleString);
		}
		loadingPanel = (FrameLayout) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_loading_panel"));
		gameVersionText=(TextView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_tv_game_version"));
		letoVersionText=(TextView) parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_tv_leto_version"));
		iconView=(ImageView)parent.findViewById(MResource.getIdByName(getActivity(), "R.id.leto_iv_icon"));
		// The toolbar is set up from the fields as they are now; loadGameDetail may call
		// applyGameConfig again once the server detail arrives.
		applyGameConfig();
		loadGameDetail();

		if(!TextUtils.isEmpty(appId)) {
			// Without a caller-supplied client key, the current time in milliseconds is used so
			// the statistics for this session share one key.
			if(TextUtils.isEmpty(clientKey))
				clientKey=String.valueOf(System.currentTimeMillis());
			reportManager=new ReportTaskManager(getActivity());
			reportManager.setAppId(appId);
			reportManager.setClientKey(clientKey);
			reportManager.setServiceKey(null);
			reportManager.sendStartLog(getActivity(), appId, StatisticEvent.LETO_GAME_START.ordinal(), scene,null);

			// When an ad manager exists, its config is refreshed and, if its task feature is
			// enabled, its task list is fetched for this game session.
			if(AdManager.getInstance()!=null){
				AdManager.getInstance().refreshConfig();
				if(AdManager.tmTaskEnabled){
					AdManager.getInstance().getTmTaskList(getActivity());
				}
			}

		}
		started=true;
		// Repeats the function-layout rule for window types other than 1 and 3, then hides the
		// loading panel, which only comes back when hideLoadingOnFinish is set.
		if (windowType!=1 && windowType!=3)
			functionLayout.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.GONE);

	}

	/**
	 * Each style value of 0 counts as unset and leaves the layout default; the text color applies
	 * to both the back label and the title.
	 */
	private void applyTitleStyle(){
		if(titleBackgroundColor!=0)
			topBar.setBackgroundColor(titleBackgroundColor);
		if (backIcon!=0)
			returnIcon.setImageResource(backIcon);
		if (titleTextColor!=0){
			backText.setTextColor(titleTextColor);
			titleText.setTextColor(titleTextColor);
		}

	}

	private void configureWebView() {
		// File URLs may be loaded, but scripts in them cannot reach other file or web origins;
		// scripts, DOM storage and an uncapped app cache are on for the game page.
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true); // 支持js
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		paymentBridge=new PaymentBridge(getActivity(),"",this);
		paymentBridge.setAppId(appId);
		paymentBridge.setSrcAppId(srcAppId);
		// The bridge is visible to page scripts as the global object "mgc", and its callbacks come
		// back to this fragment as the IMgcListener.
		webView.addJavascriptInterface(paymentBridge,"mgc");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Resubmits form data without asking the user each time the page is reloaded after
				// a POST.
				resend.sendToTarget();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The cache mode is re-checked after each page so a page loaded offline falls back
				// to the cache.
				configureCache(webView);
				if(hideLoadingOnFinish){
					if(loadingPanel.getVisibility()==View.VISIBLE)
						loadingPanel.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LetoTrace.e("Webview onPageStarted", "url="+url);
				if(hideLoadingOnFinish) {
					if (loadingPanel.getVisibility() == View.GONE)
						loadingPanel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (webView.canGoBack()) {
							backText.setVisibility(View.VISIBLE);
							returnIcon.setVisibility(View.VISIBLE);
						}else {
							backText.setVisibility(View.INVISIBLE);
							returnIcon.setVisibility(View.INVISIBLE);
						}
					}
				});
				return super.shouldInterceptRequest(view, url);
			}
			

			

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LetoTrace.e(TAG, "url=" + url);
				// Only http, https and ftp links on the same host as pageUrl stay in the WebView.
				// Every other link, including a custom scheme or another host, is opened by an
				// outside app, and a toast is shown when no app can take it.
				if ((url.startsWith("http") || url.startsWith("https")
						|| url.startsWith("ftp")) && !TextUtils.isEmpty(pageUrl)
						&& TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
					return false;
				}

				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastUtil.s(view.getContext(), getResources().
							getString(MResource.getIdByName
									(getActivity(), "R.string.leto_error_no_application_to_open_url")));
				}
				return true;
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
	        public void onProgressChanged(WebView view, int progress) {
	            super.onProgressChanged(view, progress);
	        }

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page's own title wins; the caller's titleString is only used when the page
				// title is empty.
				if (!TextUtils.isEmpty(title)) {
					titleText.setText(title);
				} else if (!TextUtils.isEmpty(titleString)) {
					titleText.setText(titleString);
				}
			}
			

		});
		// Sets the first cache mode before any page loads.
		configureCache(webView);
	}



	private void applyGameConfig(){
		// The icon is drawn with a corner radius of 13.
		if(!TextUtils.isEmpty(iconUrl)) {
			GlideUtil.loadRoundedCorner(getActivity(), iconUrl, iconView, 13);
		}
		// More-games is shown only when the game center component is supported and the game detail
		// has is_more equal to 1.
		if (LetoComponent.supportGameCenter()) {
			LetoTrace.d(TAG, "support gamecenter");
			showMoreGame = true;
			if(isMore == 1) {
				showMoreGame = true;
			} else {
				showMoreGame = false;
			}
		}else{
			LetoTrace.d(TAG, "unsupport gamecenter");
			showMoreGame = false;
		}
		updateMoreGameNumber();
		// Screens opened from a record hide the close button.
		if (isFromRecord) {
			showClose = false;
		} else {
			showClose = true;
		}
		updateButtons();
	}

	/**
	 * Maps the two flags to four layouts: both show the split line and half-width backgrounds;
	 * only one shows that button with a full-width background; neither hides both buttons and the
	 * split.
	 */
	public void updateButtons() {
		if (showMoreGame && showClose) {
			splitLayout.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.VISIBLE);
			closeLayout.setVisibility(View.VISIBLE);
			closeLayout.setBackgroundResource(MResource.getIdByName(getActivity(), "R.drawable.leto_btn_close_half_selector"));
			moreLayout.setBackgroundResource(MResource.getIdByName(getActivity(), "R.drawable.leto_btn_more_half_selector"));
		} else if (showMoreGame && !showClose) {
			splitLayout.setVisibility(View.GONE);
			closeLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			moreLayout.setBackgroundResource(MResource.getIdByName(getActivity(), "R.drawable.leto_btn_more_selector"));
		} else if (!showMoreGame && showClose) {
			splitLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			closeLayout.setVisibility(View.VISIBLE);
			closeLayout.setBackgroundResource(MResource.getIdByName(getActivity(), "R.drawable.leto_btn_close_selector"));
		} else {
			splitLayout.setVisibility(View.GONE);
			moreLayout.setVisibility(View.GONE);
			closeLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Manages the badge number on the more-games button, with the number, shown flag and start
	 * time kept in LoginControl across sessions.
	 */
	private void updateMoreGameNumber(){
		long moreGameDate= LoginControl.getMoreGameDate();
		// A stored date of 0 means no badge period has started, so a new number from getNum(1, 9)
		// is shown and saved, the shown flag is cleared and the period starts now.
		if(moreGameDate==0){
			int number=BaseAppUtil.getNum(1,9);
			moreNumberText.setText(""+number);
			moreNumberText.setVisibility(View.VISIBLE);
			LoginControl.setMoreGameNumber(number);
			LoginControl.setMoreGameShow(false);
			LoginControl.setMoreGameDate(System.currentTimeMillis());
		}else {
			long currentTimeMillis=System.currentTimeMillis();
			// While TimeUtil reports the saved date and now inside its window, the saved number is
			// reused, or the badge is hidden and the label centered once the shown flag is set;
			// outside the window a new period starts as for a date of 0.
			if(TimeUtil.isThirtyBetween(moreGameDate,currentTimeMillis)){
				boolean morePostdialog=LoginControl.getMoreGameShow();
				if(morePostdialog) {
					moreNumberText.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams moreTextParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					moreTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					moreText.setLayoutParams(moreTextParams);
				}else{
					int number=LoginControl.getMoreGameNumber();
					moreNumberText.setText(""+number);
					moreNumberText.setVisibility(View.VISIBLE);
				}
			}else{
				int number=BaseAppUtil.getNum(1,9);
				moreNumberText.setText(""+number);
				moreNumberText.setVisibility(View.VISIBLE);
				LoginControl.setMoreGameNumber(number);
				LoginControl.setMoreGameShow(false);
				LoginControl.setMoreGameDate(currentTimeMillis);
			}
		}
	}

	/**
	 * Loads pageUrl once with the SDK's common parameters attached, and does nothing when the URL
	 * is empty or a load already happened.
	 */
	private void loadPageUrl() {
		if(!urlLoaded) {
			if (!TextUtils.isEmpty(pageUrl)) {
				commonParams = SdkApi.getCommonHttpParams("");
				StringBuilder params = commonParams.getUrlParams();
				if (requestMethod == 1) {
					// When the page URL already has a query, the first character of the parameter
					// string is replaced with "&" so the parameters join that query; otherwise the
					// string is appended unchanged.
					if (pageUrl.contains("?")) {
						params = params.replace(0, 1, "&");
						webView.loadUrl(pageUrl + params, commonParams.getHeaderMap());

					} else {
						webView.loadUrl(pageUrl + params, commonParams.getHeaderMap());
					}
					LetoTrace.d(TAG, pageUrl + params.toString() + "====>" + commonParams.getHeaderMap().toString());
				} else {
					// POST mode sends the parameter string without its first character as the
					// request body, and the header map is not sent.
					webView.postUrl(pageUrl, params.substring(1).getBytes());
					LetoTrace.e(TAG, pageUrl + params.toString() + "====>" + commonParams.getHeaderMap().toString());
				}
				LetoTrace.e(TAG, "request_url=" + pageUrl);
				urlLoaded=true;
			}
		}
	}

	
	/**
	 * Connected devices use the normal cache rules; offline, cached content is used when present
	 * even if stale.
	 */
	private void configureCache(WebView webView) {
		if(webView==null)
			return;
		if(NetUtil.isNetWorkConneted(webView.getContext())){
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}

	/**
	 * Every reply to the page goes through here; callers include EventBus background threads,
	 * AsyncTask workers and network callbacks, and WebView calls must happen on the main thread,
	 * hence the post.
	 */
	private void runScript(final String script) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// After onDestroy nulls the WebView, pending scripts are dropped.
				if (webView != null) {
					webView.loadUrl(script);
				}
			}
		});
	}

	
	/**
	 * Polls the order status until it is final or the retries run out. Status "2" is reported to
	 * the page at once. Any other status, no data or a failed request retries with tryNum minus
	 * one. Starting from 2, that means three requests, and only the last result is reported.
	 */
	private void queryOrder(final String appId,final String orderId,final float price,final String msg,final int tryNum){
		QueryOrderRequestBean queryOrderRequestBean=new QueryOrderRequestBean();
		queryOrderRequestBean.setOrder_id(orderId);
		HttpParamsBuild httpParamsBuild=new HttpParamsBuild(new Gson().toJson(queryOrderRequestBean));

		HttpCallbackDecode<QueryOrderResultBean> queryOrderCallback = new HttpCallbackDecode<QueryOrderResultBean>
				(getActivity(), httpParamsBuild.getAuthkey()) {
			@Override
			public void onDataSuccess(QueryOrderResultBean data) {
				if(data!=null) {
					String result = new Gson().toJson(data);
					LetoTrace.d(TAG, "quereyOrder result = " + result);
					LetoTrace.d(TAG, "payNotify result = " + data.getCp_order_id() + "','" + data.getStatus());
					if ("2".equals(data.getStatus())) {
						runScript("javascript:payNotify('" + data.getCp_order_id() + "','" + data.getStatus() + "')");
					} else {
						if (tryNum > 0) {
							queryOrder(appId, orderId, price, msg, tryNum - 1);
						} else
							runScript("javascript:payNotify('" + data.getCp_order_id() + "','" + data.getStatus() + "')");
					}
				}else {
					LetoTrace.d(TAG, "data = null");
					if (tryNum > 0) {
						LetoTrace.d(TAG, "data = null, tryNum>0");
						queryOrder(appId, orderId, price, msg, tryNum - 1);
					} else
						runScript("javascript:payNotify('" + appId + "','-1','" + price + "')");
				}
			}
			@Override
			public void onFailure(String errorNo, String strMsg) {
				super.onFailure(errorNo,strMsg);
				if (tryNum>0){
					// On a failed request, the server's message replaces msg for the next try.
					queryOrder(appId,orderId,price,strMsg,tryNum-1);
				}else
					runScript("javascript:payNotify('"+appId+"','-1','"+price+"')");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				WebViewFragment.this.dismissLoading();
			}

		};
		queryOrderCallback.setShowTs(true);
		RxVolley.Builder builder = new RxVolley.Builder();
		builder.url(SdkApi.getQueryorder())
				.params(httpParamsBuild.getHttpParams())
				.httpMethod(1)
				.callback(queryOrderCallback)
				.setTag(getActivity())
				.doTask();
		showLoading(false, getResources()
				.getString(MResource.getIdByName(getActivity(), "R.string.leto_loading_query_order")));
	}




	/**
	 * Applies a game detail on the main thread: it updates the URL, the APK and more-games fields,
	 * the ad and coin settings in AppConfig, and the version labels. It may be called twice, once
	 * with the cached detail and once with the server detail.
	 */
	public void onGameLoaded(final GameModel game){
		Handler handler=new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(game!=null){
					pageUrl=game.getPackageurl();
					apkUrl=game.getApkurl();
					apkPackageName =game.getApkpackagename();
					isMore=game.getIs_more();
					isCollect = game.getIs_collect();
					appConfig.setAdEnabled(game.is_open_ad==1);
					appConfig.setHighrewardcoin(game.getHighrewardcoin());
					gameVersionText.setText(game.getVersion());
					letoVersionText.setText((SdkApi.isTestServer?"t":"")+ Leto.getVersion());
					// The icon is only reloaded when the icon view is visible.
					if(!TextUtils.isEmpty(game.getIcon()) && iconView.getVisibility()== View.VISIBLE){
						GlideUtil.loadRoundedCorner(getActivity(), game.getIcon(), iconView, 13);
					}
					// Only the first call that brings a non-empty package URL loads the page;
					// later details update the fields but do not reload.
					loadPageUrl();
				}
			}
		});
	}



	public void loadGameDetail() {
		// A cached detail is used at once only when its id matches appId, so a stale cache entry
		// for another game is ignored; the server is asked in every case.
		GameModel detail=GameUtil.getGameDetail(getActivity(),appId);
		if(detail!=null && appId.equals(String.valueOf(detail.getId()))){
			onGameLoaded(detail);
		}
		GetGameInfoInteract.getGameInfo(getActivity(), appId, new GetGameInfoInteract.GetGameInfoListener() {
			@Override
			public void onSuccess(GameModel m) {
				if (m != null) {
					gameModel = m;
					// The server copy replaces the cached detail and becomes the gameModel used by
					// the close and favorite buttons.
					GameUtil.saveGameDetail(getActivity(), m);
					// Screens opened from a record refresh the toolbar from the new flags; others
					// add the game to the type 1 (recent) list.
					if (isFromRecord) {
						if (detail == null || appId.equals(String.valueOf(detail.getId()))) {
							applyGameConfig();
						}
					} else {
						String userId = LoginManager.getUserId(getActivity());
						GameUtil.saveGameRecord(getActivity(), userId, 1, gameModel);
					}
					onGameLoaded(m);
					// The coin manager, when one is set, gets the AppConfig only after the ad and
					// coin fields have been filled.
					if (coinManager != null) {
						coinManager.setAppConfig(appConfig);
					}
				}
			}

			@Override
			public void onFail(String code, String msg) {
				LetoTrace.d(TAG, "get game detail error:" + msg);
			}
		});
	}

}
