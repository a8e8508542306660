/*
 * Shows one web page in a WebView, using the url and title passed in the launching intent, and
 * handles back navigation, downloads and full-screen video. onCreate reads the extras and ui looks
 * up the views and configures the WebView with its client, chrome client and download listener.
 * Only after that is the page loaded and its layout shown. The chrome client and onKeyDown share
 * the video container and the stored callback: showing a custom view swaps the page for the
 * container and flips orientation, and the back key first closes that video before stepping back
 * through page history or finishing.
 */
package com.ixtezo.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtezo.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class Webview extends BaseActivity {
    public String url = "";
    public String title = "";
    public LinearLayout webviewlayout;
    private WebView webView;
    private FrameLayout flVideoContainer, top;
    private MyWebChromeClient chromeClient;
    public TextView textview;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While a video is full screen, back only asks the page to leave full screen through
            // the stored callback, which leads to onHideCustomView restoring the normal layout.
            if (flVideoContainer.getVisibility() == View.VISIBLE && chromeClient != null && chromeClient.mCallback != null) {
                chromeClient.mCallback.onCustomViewHidden();
                return true;
            }
            if (webviewlayout.getVisibility() == View.VISIBLE) {
                if (webView.canGoBack()) {
                    // Steps back in the page history only when the current entry is past the first
                    // one. Otherwise the WebView is paused and hidden before the activity closes.
                    if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                        webView.goBack();
                    } else {
                        webView.onPause();
                        webviewlayout.setVisibility(View.GONE);
                        finish();
                    }
                } else {
                    webView.onPause();
                    webviewlayout.setVisibility(View.GONE);
                    finish();
                }
            } else {
                // When the page layout is not showing, back finishes with the same slide animation
                // as the back method.
                finish();
                overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Pauses the WebView and hides its layout before finishing, unlike back, which finishes with
     * the slide animation.
     */
    public void webviewback(View v) {
        webView.onPause();
        webviewlayout.setVisibility(View.GONE);
        finish();
    }

    /**
     * Accepts only non-empty strings that contain "http" and do not contain "s.click". A string
     * with "http" that also has "s.click" gives false, as does one without "http". A null url
     * returns false without being dereferenced.
     */
    private boolean checkUrlValid(String url) {
        if (url != null && !url.equals("") && url.contains("http")) {
            if (url.contains("s.click")) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Must run before any other use of webView, flVideoContainer or top, since it is where they
     * are assigned; onCreate calls it before loading the page.
     */
    public void ui() {
        textview = findViewById(R.id.title);
        textview.setText(title);
        webviewlayout = findViewById(R.id.webviewlayout);
        // The page layout stays hidden until onCreate has started loading the url.
        webviewlayout.setVisibility(View.GONE);
        webView = findViewById(R.id.webView);
        flVideoContainer = findViewById(R.id.flVideoContainer);
        top = findViewById(R.id.top);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the superclass result lets this WebView load the link itself instead
                // of handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时取消加载
                handler.cancel();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 监听下载功能，当用户点击下载链接的时候，直接调用系统的浏览器来下载
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Every download link is handed to whatever activity handles a browsable VIEW
                // intent for that url; if none exists, startActivity throws
                // ActivityNotFoundException.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // 设置参数
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        //加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        //让ZOOM自适应屏幕大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //是否可访问本地文件
        webView.getSettings().setAllowFileAccess(true);
        //自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 and above the setting is looked up by reflection and set to false. If
                // the lookup or the call throws, the stack trace is printed and setup goes on with
                // the remaining settings.
                Method m1 = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m1 != null) {
                    m1.invoke(webView.getSettings(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        chromeClient = new MyWebChromeClient();
        // Kept in a field so onKeyDown can reach the callback of a video that is currently full
        // screen.
        webView.setWebChromeClient(chromeClient);//视频播放全屏
        // On API 21 and above, a page loaded over HTTPS may not pull in HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Moves HTML5 video into flVideoContainer when the page asks for full screen, and puts the
     * page and title bar back when it ends.
     */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Set when a custom view is shown and read by onKeyDown. It is not cleared on hide, so
         * onKeyDown also checks that the container is visible before using it.
         */
        CustomViewCallback mCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // fullScreen flips the requested orientation, so entering video turns a portrait
            // screen to landscape and the same call in onHideCustomView turns it back.
            fullScreen();
            webView.setVisibility(View.GONE);
            top.setVisibility(View.GONE);
            flVideoContainer.setVisibility(View.VISIBLE);
            flVideoContainer.addView(view);
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            fullScreen();
            webView.setVisibility(View.VISIBLE);
            top.setVisibility(View.VISIBLE);
            flVideoContainer.setVisibility(View.GONE);
            // Removing the views detaches the video view, so the container is empty for the next
            // full-screen request.
            flVideoContainer.removeAllViews();
            super.onHideCustomView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any other orientation leaves the window flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // 竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // In portrait the window is forced out of full screen and the title bar is shown,
                // and landscape does the reverse, so the bar follows the rotation that fullScreen
                // requests.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                top.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // 横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                top.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Requests the orientation the screen is not in now: portrait asks for landscape, and
     * landscape or any other value asks for portrait.
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    //使用系统下载管理器下载
    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        // 在通知栏中显示，下载完成后仍显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Together with the Wi-Fi-only network type set below, the download waits for an unmetered
        // Wi-Fi connection. Roaming is allowed, but the download is hidden from the system
        // Downloads list.
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        /**
         * 设置在这个下载所在的网络连接类型条件下允许下载，可以设置多种类型的组合,
         * 默认是所有网络类型皆可下载，这里说下有哪些网络类型:
         * Request.NETWORK_MOBILE 移动网络
         * Request.NETWORK_WIFI WIFI网络
         * Request.NETWORK_BLUETOOTH 蓝牙网络
         */
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 获取文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);

        // 保存在Download文件夹，fileName就是文件名
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // enqueue hands the request to the system service, which runs it in the background; the
        // returned id is not kept.
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        try {
            // getStringExtra returns null for an absent key, so without a "url" or "title" extra
            // these fields become null instead of keeping their initial values.
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        } catch (Throwable e) {
        }
        // Has to come before webView is used below, since ui assigns that field.
        ui();
        webView.onResume();
        webView.loadUrl(url);
        // Shown only after the load has started, undoing the hiding done in ui.
        webviewlayout.setVisibility(View.VISIBLE);
        // Records a "Webview" event with the Umeng analytics agent each time the screen is
        // created.
        MobclickAgent.onEvent(this, "Webview");
    }
}
