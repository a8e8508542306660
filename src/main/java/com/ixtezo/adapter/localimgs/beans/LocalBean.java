package com.ixtezo.adapter.localimgs.beans;

/** A saved work on the device: its folder name (the picture number), folder path and date. */
public class LocalBean {
    private String picName;
    private String filepath;
    private String time;

    public LocalBean(String picName, String filepath, String time) {
        this.picName = picName;
        this.filepath = filepath;
        this.time = time;
    }

    public String getPicName() { return picName; }
    public String getFilepath() { return filepath; }
    public String getTime() { return time; }
}
