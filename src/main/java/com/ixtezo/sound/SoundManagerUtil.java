/*
 * Plays one of eight raw sound clips through one shared static MediaPlayer. sendSound stops any
 * clip that is playing. getmMediaPlayerByName then maps the number to a resource, and
 * getMediaPlayer releases the old player, creates a new one and attaches both listeners. The
 * listeners release the player when its clip ends or fails and null the shared field, so the next
 * call starts fresh.
 */
package com.ixtezo.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class SoundManagerUtil {
	private static MediaPlayer mMediaPlayer;
	
	//MediaPlayer -- 释放资源 
	public static void stopAndReleaseMeiaPlayer(){
		// Expects mMediaPlayer to be set; once it returns, the field is null.
		mMediaPlayer.stop();
		mMediaPlayer.release();
		mMediaPlayer = null;
	}
	//完成监听
	private static MediaPlayer.OnCompletionListener mListener = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A finished clip frees its player right away instead of keeping it for reuse.
				stopAndReleaseMeiaPlayer();
			}
		};
		
		//错误监听
		private static MediaPlayer.OnErrorListener mErroListener = new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true keeps MediaPlayer from also calling the completion listener, as
				// this player is released here.
				mp.release();
				// Clears the field only if the failing player is still the shared one, so a newer
				// player created since then is kept.
				if (mMediaPlayer == mp) {
					mMediaPlayer = null;
				}
				return true;
			}
		};
		public static void sendSound(Context context,int soundNumber)
		{
			if(mMediaPlayer == null){
				getmMediaPlayerByName(context ,soundNumber);
			}else{
				try{
					
					// isPlaying can throw IllegalStateException in some player states, so the
					// check is wrapped and any exception is ignored.
					if(mMediaPlayer.isPlaying())
					{
					    stopAndReleaseMeiaPlayer();
					}
				}
				catch(Exception e)
				{
					
				}
			}
			// On both branches, a player for soundNumber is built here.
			getmMediaPlayerByName(context ,soundNumber);
			
			// Null here only when soundNumber matches no case and no earlier player remains; if an
			// earlier player is still set, that one is started instead.
			if(mMediaPlayer==null){
				Log.e("kevin", "cant find soundName");
				return;
			}
			mMediaPlayer.start();
		}
		
		
		public static void getmMediaPlayerByName(Context context ,int soundNumber ){
			// Numbers 1 to 8 pick the clips one to eight; any other number leaves mMediaPlayer
			// unchanged.
			switch (soundNumber) {
			case 1:
				mMediaPlayer = getMediaPlayer(context,com.ixtezo.R.raw.one);
				break;
			case 2:
				mMediaPlayer = getMediaPlayer(context,com.ixtezo.R.raw.two);
				break;
			case 3:
				mMediaPlayer = getMediaPlayer(context,com.ixtezo.R.raw.three);
				break;
			case 4:
				mMediaPlayer = getMediaPlayer(context,com.ixtezo.R.raw.four);
				break;
			case 5:
				mMediaPlayer = getMediaPlayer(context,com.ixtezo.R.raw.five);
				break;
			case 6:
				mMediaPlayer = getMediaPlayer(context,com.ixtezo.R.raw.six);
				break;
			case 7:
				mMediaPlayer = getMediaPlayer(context,com.ixtezo.R.raw.seven);
				break;

			case 8:
				mMediaPlayer = getMediaPlayer(context,com.ixtezo.R.raw.eight);
				break;
			}
			
		}
		
		
		public static MediaPlayer getMediaPlayer(Context context ,int soundPath){
			
			// Frees the current player's resources before the shared field is overwritten with the
			// new one.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(context, soundPath);
			mMediaPlayer.setOnCompletionListener(mListener);
			mMediaPlayer.setOnErrorListener(mErroListener);
			return mMediaPlayer;
		}
		
}
