package com.ixtezo.video;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/** The player's media engine, on the platform MediaPlayer that jzvd ships (no ExoPlayer in the build). */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
