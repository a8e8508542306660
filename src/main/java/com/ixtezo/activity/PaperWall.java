package com.ixtezo.activity;

/**
 * The works wall: a user's colourings, line-arts and sketches with their collections.
 */
public class PaperWall extends BaseActivity {
    private static PaperWall instance;

    public static PaperWall getinstance() {
        return instance;
    }

    public static PaperWall getInstance() {
        return instance;
    }
}
