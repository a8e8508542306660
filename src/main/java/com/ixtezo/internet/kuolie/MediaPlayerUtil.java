/*
 * Plays one audio URL at a time through a single MediaPlayer, held by a shared instance that is
 * created on first use. nowPlaySongUrl records the URL being played and is emptied whenever
 * playback stops or finishes, and playOrStop reads it to choose between stopping and switching.
 * player prepares the source asynchronously, then starts playback and shows a toast once it is
 * ready. stopPlay and the completion listener both release the MediaPlayer and drop the reference,
 * so the next call to player builds a new one.
 */
package com.ixtezo.internet.kuolie;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.ixtezo.App;

import java.io.IOException;

public class MediaPlayerUtil {
    /**
     * 当前正在播放的Url
     */
    public static String nowPlaySongUrl;
    public Context context;
    public MediaPlayer mPlayer;
    public static String TAG = "TAG.Util.MediaPlay";
    /**
     * It is volatile so the double-checked creation in getMediaPlayer hands other threads a fully
     * built instance.
     */
    public static volatile MediaPlayerUtil mediaPlayer;
    public MediaPlayerUtil(Context context){
        this.context = context;
    }

    /**
     * Only the context from the first call is kept, and every later call returns that same
     * instance whatever context it passes.
     */
    public static MediaPlayerUtil getMediaPlayer(Context context){
        if (mediaPlayer == null){
            synchronized (MediaPlayerUtil.class){
                if (mediaPlayer == null){
                    mediaPlayer = new MediaPlayerUtil(context);
                }
            }
        }
        return mediaPlayer;
    }


    public void playOrStop(String url){
        // Example: tapping URL A while A plays stops it, and tapping B while A plays stops A and
        // then starts B.
        if (TextUtils.equals(url,nowPlaySongUrl)){
            // 正在播放的 url重复
            if (mPlayer != null){
                // 停止播放
                stopPlay();
            }else {
                player(url);
            }
        }else {
            if (mPlayer != null){
                stopPlay();
                player(url);
            }else player(url);
        }
    }


    public void player(String url){
        if (TextUtils.equals(url,nowPlaySongUrl)){
            Log.d(TAG, "player: 重复的url");
            return;
        }
        // Any earlier player is released first, and the new URL is recorded only afterwards
        // because stopPlay clears nowPlaySongUrl.
        stopPlay();
        nowPlaySongUrl = url;
        if (mPlayer == null){ mPlayer = new MediaPlayer();}
        try {
            Log.d(TAG, "player: 当前要播放的歌曲Url === "+url);
            // reset puts the player into the idle state that setDataSource requires.
            mPlayer.reset();
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.d(TAG, "onPrepared: 播放 "+mediaPlayer.getDuration());
                    // 开始播放
                    mediaPlayer.start();
                    App.getInstance().showToast(context,"正在播放语音签名~点击头像跳转主页");
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Clearing the URL on completion lets the same clip be played again later.
                    nowPlaySongUrl = "";
                    if (mPlayer != null){mPlayer.release();}
                    if (mPlayer != null){mPlayer = null;}
                }
            });
        }catch (IOException e) {
            Log.d(TAG, " 播放音乐异常" + e.getMessage());
        }
    }


    public void stopPlay(){
        nowPlaySongUrl = "";
        try {
            if (mPlayer != null){ mPlayer.stop(); }
        }catch (Exception e){
            Log.e(TAG, "stopPlay: "+e.toString());
        }finally {
            if (mPlayer != null){ mPlayer.release(); }
            if (mPlayer != null){ mPlayer = null; }
        }
    }
}
