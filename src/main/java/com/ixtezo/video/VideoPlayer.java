package com.ixtezo.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/** The work's video player: the jzvd standard player. */
public class VideoPlayer extends JzvdStd {

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
