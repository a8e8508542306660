package com.ixtezo.internet.bean.sharegxbeans;

/** A file to download: its address and where it goes under the SD path, for the local work picnum. */
public class ImgUrlBean {
    private String url;
    private String fileName;
    private int picnum;

    public ImgUrlBean(String url, String fileName, int picnum) {
        this.url = url;
        this.fileName = fileName;
        this.picnum = picnum;
    }

    public String getUrl() { return url; }
    public String getFileName() { return fileName; }
}
