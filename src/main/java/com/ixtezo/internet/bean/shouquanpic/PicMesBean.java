package com.ixtezo.internet.bean.shouquanpic;

/**
 * A picture's number together with a name string and a title string.
 */
public class PicMesBean {
    private int picnum;
    private String name;
    private String title;

    public int getPicnum() { return picnum; }
    public String getName() { return name; }
    public String getTitle() { return title; }
}
