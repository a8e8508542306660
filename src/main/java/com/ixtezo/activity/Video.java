/*
 * Plays one video from the static url with url2 as its thumbnail; both must be set before this
 * activity starts. onCreate sets up the VideoPlayer with the JZMediaExo engine and starts
 * playback, while pause, resume, back and destroy are passed to Jzvd so playback follows the
 * activity's lifecycle. Any failure during setup shows a toast and closes the screen.
 */
package com.ixtezo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.ixtezo.App;
import com.ixtezo.R;
import com.ixtezo.video.JZMediaExo;
import com.ixtezo.video.VideoPlayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class Video extends BaseActivity {

    /**
     * 视频及缩略图的路径
     */
    public static String url = "";
    public static String url2 = "";

    public VideoPlayer player;

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {

        // Jzvd.backPress returns true when the player handled the press itself, in which case the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JzvdStd.goOnPlayOnResume();
    }

    public void back(View v) {
        this.finish();
        this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        ui();

        MobclickAgent.onEvent(Video.this, "video");
        try{
            player = findViewById(R.id.player_list_video);
            player.fullscreenButton.setVisibility(View.GONE);
            player.tinyBackImageView.setVisibility(View.GONE);
            // Empty title and screen index 0; startVideo begins playback right away instead of
            // waiting for a tap.
            player.setUp(url, "", 0, JZMediaExo.class);
            player.startVideo();

            //调整缩略图的尺寸
            ViewGroup.LayoutParams LayoutParams = player.thumbImageView.getLayoutParams();
            LayoutParams.width = width;
            LayoutParams.height = height;
            player.thumbImageView.setLayoutParams(LayoutParams);
            // FIT_CENTER keeps the thumbnail's aspect ratio inside that box.
            player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            //缩略图
            File file = new File(url2);
            // A url2 that is not an existing local file is loaded through Glide only if it
            // contains "http"; otherwise the thumbnail stays empty.
            if (!file.exists()) {
                if (url2.contains("http")) {
                    Glide.with(this).load(url2).into(player.thumbImageView);
                }
                return;
            }
            try{
                // A local file is decoded in full; a decode failure is ignored and leaves the
                // thumbnail unchanged.
                Bitmap bm = BitmapFactory.decodeFile(url2);
                player.thumbImageView.setImageBitmap(bm);
            }catch (Throwable e) {
            }
        }catch (Throwable e) {
            App.getInstance().inform_toast(this,"加载视频失败");
            this.finish();
        }

    }


    /**
     * 资源释放
     */
    @Override
    protected void onDestroy() {
        try{
            // Releases every Jzvd player before the activity goes away; failures here are ignored
            // so super.onDestroy still runs.
            Jzvd.releaseAllVideos();//释放掉视频

        }catch (Throwable e) {
        }

        super.onDestroy();
    }

    public void ui() {

    }
}
